/*
 * Shows a clock-in watermark whose time fills a single combined date-time view, plus a location
 * line. onDataUpdated maps the attribute list by key and passes each attribute to initView.
 * initView sets the text and shows the view only when the attribute's status is true, and hides it
 * otherwise. onTimeUpdated and onLocationUpdated can also be called on their own to refresh text
 * without changing visibility.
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

class TemplateWorkClockIn3 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle), TemplateView.Impl {
    init {
        // This must run before the field initializers so that their findViewById calls find the
        // inflated children.
        inflate(context, R.layout.layout_template_work_clock_in_3, this)
    }

    private val tvDatetime: TextView = findViewById<TextView>(R.id.tv_datetime)
    private val tvLocation: TextView = findViewById<TextView>(R.id.tv_location)

    /**
     * 根据属性状态显示或隐藏视图，显示时执行 innerRun
     */
    private fun initView(attr: BaseWatermarkAttributes, innerRun: (attr: BaseWatermarkAttributes) -> Unit, vararg views: View) {
        var visbility = View.GONE
        // A false status sets GONE without calling innerRun, so the old text stays until the next
        // visible update.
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
        val attrMap = DataUtils.attrsToMap(attrs)

        // 打卡时间
        attrMap["时间"]!!.let { attr -> initView(attr, { onTimeUpdated(attr.value) }, tvDatetime) }

        // 打卡地点
        attrMap["地点"]!!.let { attr -> initView(attr, { tvLocation.text = attr.value }, tvLocation) }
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
        // A parse failure is caught and replaced by the current time, so the view never shows an
        // unparsed string.
        val date = try {
            // 输入
            val inputFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA)
            inputFormat.parse(time)
        } catch (e: Exception) {
            Date()
        }
        // 输出
        tvDatetime.text = DateUtils.getDateOfYMDHM(date)
    }
}
