/*
 * Shows a watermark with a time, date and weekday group and an icon plus location line, each group
 * toggled by one watermark attribute. onDataUpdated maps the attributes and fills and shows a
 * group when its status is true, or hides it with GONE otherwise. onTimeUpdated parses one time
 * string and derives all three time texts from it. onLocationUpdated sets the location text
 * directly.
 */
package com.pelvomex.daka.widget.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.pelvomex.daka.R
import com.pelvomex.daka.bean.templateWatermark.BaseWatermarkAttributes
import com.pelvomex.daka.utils.DataUtils
import com.pelvomex.daka.utils.DateUtils
import com.pelvomex.daka.widget.TemplateView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TemplateWorkClockIn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), TemplateView.Impl {
    
    init {
        // Inflating first lets the findViewById properties below find the layout's children;
        // initializers run in declaration order.
        inflate(context, R.layout.layout_template_work_clock_in, this)
    }
    
    private val tvTime: TextView = findViewById(R.id.tv_time)
    private val tvDate: TextView = findViewById(R.id.tv_date)
    private val tvWeek: TextView = findViewById(R.id.tv_week)
    private val vLocationIcon: View = findViewById(R.id.v_locationIcon)
    private val tvLocation: TextView = findViewById(R.id.tv_location)
    
    // Runs block and shows the views when the attribute is enabled, hides them otherwise
    private inline fun BaseWatermarkAttributes.initView(vararg views: View, block: BaseWatermarkAttributes.() -> Unit) {
        // GONE removes hidden groups from the ConstraintLayout's layout. The block is skipped for
        // disabled attributes, so their stale text stays behind hidden views.
        val visibility = if (status) {
            block.invoke(this)
            View.VISIBLE
        } else {
            View.GONE
        }
        views.forEach {
            it.visibility = visibility
        }
    }
    
    override fun onDataUpdated(attrs: List<BaseWatermarkAttributes>) {
        // Both keys looked up below must exist in the map, because !! throws NullPointerException
        // otherwise.
        val map = DataUtils.attrsToMap(attrs)
        
        // 时间
        map["\u65f6\u95f4"]!!.initView(tvTime, tvDate, tvWeek) { onTimeUpdated(value) }
        // 地点
        map["\u5730\u70b9"]!!.initView(vLocationIcon, tvLocation) { tvLocation.text = value }
    }
    
    override fun onLocationUpdated(location: String) {
        // Updates the text even while the location group is GONE; it only becomes visible when the
        // group is shown again.
        tvLocation.text = location
    }
    
    override fun onTimeUpdated(time: String) {
        // Expects yyyy.MM.dd HH:mm text; on any exception the current time is used instead.
        val date = try {
            SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).parse(time)!!
        } catch (ex: Exception) {
            Date()
        }
        // All three texts come from one Date, so the time, date and weekday stay consistent with
        // each other.
        tvTime.text = DateUtils.getDateOfHM(date)
        tvDate.text = DateUtils.getDateOfYMD(date)
        tvWeek.text = DateUtils.getWeekOfDateXQ(date)
    }
    
}
