/*
 * Shows a watermark made of four view groups, each an icon or title plus text, and each driven by
 * one watermark attribute. onDataUpdated turns the attribute list into a map. For each key it
 * fills and shows the group when the attribute's status is true, or sets it to GONE otherwise. The
 * time group goes through onTimeUpdated, which outside callers also use, and onLocationUpdated
 * overwrites the location text directly.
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

class TemplateWorkAntiEpidemic @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    :ConstraintLayout(context, attrs, defStyleAttr), TemplateView.Impl{

    init {
        // Inflation must precede the findViewById properties below, because Kotlin runs
        // initializers in declaration order; otherwise the lookups would find no children.
        inflate(context, R.layout.layout_template_work_anti_epidemic, this)
    }

    private val tvOrganTitle: View = findViewById(R.id.tv_organTitle)
    private val tvOrgan: TextView = findViewById(R.id.tv_organ)
    private val tvPeopleTitle: View = findViewById(R.id.tv_peopleTitle)
    private val tvPeople: TextView = findViewById(R.id.tv_people)
    private val imgTime: View = findViewById(R.id.img_time)
    private val tvDate: TextView = findViewById(R.id.tv_date)
    private val tvWeek: TextView = findViewById(R.id.tv_week)
    private val imgLocation: View = findViewById(R.id.img_location)
    private val tvLocation: TextView = findViewById(R.id.tv_location)

    // Runs block and shows the views when the attribute is enabled, hides them otherwise
    private inline fun BaseWatermarkAttributes.initView(vararg views: View, block: BaseWatermarkAttributes.() -> Unit) {
        // GONE rather than INVISIBLE frees the group's space in the ConstraintLayout. The block
        // only runs for enabled attributes, so disabled ones keep old text behind hidden views.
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
        // Every key looked up below must be present in the map, since !! throws
        // NullPointerException for a missing one.
        val map = DataUtils.attrsToMap(attrs)
        // 单位名称
        map["\u5355\u4f4d\u540d\u79f0"]!!.initView(tvOrganTitle, tvOrgan) { tvOrgan.text = value }
        // 工作人员
        map["\u5de5\u4f5c\u4eba\u5458"]!!.initView(tvPeopleTitle, tvPeople) { tvPeople.text = value }
        // 时间
        map["\u65f6\u95f4"]!!.initView(imgTime, tvDate, tvWeek) { onTimeUpdated(value) }
        // 地点
        map["\u5730\u70b9"]!!.initView(imgLocation, tvLocation) { tvLocation.text = value }

    }

    override fun onLocationUpdated(location: String) {
        // Writes even when the location attribute is disabled; the text then stays hidden until
        // the group is shown again.
        tvLocation.text = location
    }

    override fun onTimeUpdated(time: String) {
        // Expects yyyy.MM.dd HH:mm text. Any exception, including text that does not match, falls
        // back to the current time.
        val date = try {
            SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).parse(time)!!
        } catch (ex: Exception) {
            Date()
        }
        // Only the date and weekday are shown; the hour and minute parsed above are not displayed
        // by this template.
        tvDate.text = DateUtils.getDateOfYMD(date)
        tvWeek.text = DateUtils.getWeekOfDateXQ(date)
    }
}
