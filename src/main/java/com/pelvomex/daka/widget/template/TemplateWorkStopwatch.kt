/*
 * Shows a stopwatch-style clock-in watermark with content text, a date, a time and a location.
 * onDataUpdated reads the 内容, 时间 and 地点 attributes in that order. For each one, initView shows and
 * fills the group when its status is true and hides it otherwise. The date and time views are
 * filled together by onTimeUpdated from one parsed string.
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

class TemplateWorkStopwatch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle), TemplateView.Impl {
    init {
        inflate(context, R.layout.layout_template_work_stopwatch, this)
    }

    private val tvDate: TextView = findViewById<TextView>(R.id.tv_date)
    private val tvTime: TextView = findViewById<TextView>(R.id.tv_time)
    private val tvContent: TextView = findViewById<TextView>(R.id.tv_content)
    private val imgLocation: View = findViewById<View>(R.id.img_location)
    private val tvLocation: TextView = findViewById<TextView>(R.id.tv_location)

    /**
     * 根据属性状态显示或隐藏视图，显示时执行 innerRun
     */
    private fun initView(attr: BaseWatermarkAttributes, innerRun: (attr: BaseWatermarkAttributes) -> Unit, vararg views: View) {
        var visbility = View.GONE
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
        // Every lookup uses !!, so a missing 内容, 时间 or 地点 key throws NullPointerException and the
        // groups after it are not updated.
        val attrMap = DataUtils.attrsToMap(attrs)

        // 打卡内容
        attrMap["内容"]!!.let { attr -> initView(attr, { tvContent.text = attr.value }, tvContent) }

        // 打卡时间
        attrMap["时间"]!!.let { attr -> initView(attr, { onTimeUpdated(attr.value) }, tvDate, tvTime) }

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
        // An unparseable string does not throw out of this method; the current time is shown
        // instead.
        val date = try {
            // 输入
            val inputFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA)
            inputFormat.parse(time)
        } catch (e: Exception) {
            Date()
        }
        // 输出
        tvDate.text = DateUtils.getDateOfYMD(date)
        // The input pattern stops at minutes, so a parsed Date has zero seconds. Only the Date()
        // fallback carries real seconds.
        tvTime.text = DateUtils.getDateOfHMS(date)
    }

}
