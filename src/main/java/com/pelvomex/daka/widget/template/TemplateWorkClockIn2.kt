/*
 * Shows a clock-in watermark with time, date, weekday and location views inside an inflated
 * ConstraintLayout. onDataUpdated looks up the time and location attributes, and initView either
 * fills and shows each group of views or hides it. Time text goes through onTimeUpdated, which
 * parses one string into three fields. onLocationUpdated writes the location directly and does not
 * change visibility.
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

class TemplateWorkClockIn2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle), TemplateView.Impl {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the layout is
     * inflated before the findViewById calls below look up its children.
     */
    init {
        inflate(context, R.layout.layout_template_work_clock_in_2, this)
    }

    private val imgTime: View = findViewById<View>(R.id.img_time)
    private val tvTime: TextView = findViewById<TextView>(R.id.tv_time)
    private val tvDate: TextView = findViewById<TextView>(R.id.tv_date)
    private val tvWeek: TextView = findViewById<TextView>(R.id.tv_week)
    private val imgLocation: View = findViewById<View>(R.id.img_location)
    private val tvLocation: TextView = findViewById<TextView>(R.id.tv_location)

    /**
     * 根据属性状态显示或隐藏视图，显示时执行 innerRun
     */
    private fun initView(attr: BaseWatermarkAttributes, innerRun: (attr: BaseWatermarkAttributes) -> Unit, vararg views: View) {
        var visbility = View.GONE
        // innerRun runs only for a visible group, so hiding a group leaves its last text in place.
        if (attr.status) {
            visbility = View.VISIBLE
            innerRun(attr)
        }
        for (view in views) {
            view.visibility = visbility
        }
    }

    /**
     * 更新模版数据
     */
    override fun onDataUpdated(attrs: MutableList<BaseWatermarkAttributes>) {
        // Both keys are read with !!, so a list without a 时间 or 地点 entry throws
        // NullPointerException. The time group is handled first.
        val attrMap = DataUtils.attrsToMap(attrs)

        // 打卡时间
        attrMap["时间"]!!.let { attr ->
            initView(attr, { onTimeUpdated(attr.value) }, imgTime, tvTime, tvDate, tvWeek)
        }

        // 打卡地点
        attrMap["地点"]!!.let { attr -> initView(attr, { tvLocation.text = attr.value }, imgLocation, tvLocation) }
    }

    /**
     * 更新地点
     */
    override fun onLocationUpdated(location: String) {
        tvLocation.text = location
    }

    /**
     * 更新时间
     */
    override fun onTimeUpdated(time: String) {
        // Input must match yyyy.MM.dd HH:mm. When parse throws, the views show the current time
        // instead.
        val date = try {
            // 输入
            val inputFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA)
            inputFormat.parse(time)
        } catch (e: Exception) {
            Date()
        }
        // 输出
        tvTime.text = DateUtils.getDateOfHM(date)
        tvDate.text = DateUtils.getDateOfYMD(date)
        tvWeek.text = DateUtils.getWeekOfDateXQ(date)
    }
}
