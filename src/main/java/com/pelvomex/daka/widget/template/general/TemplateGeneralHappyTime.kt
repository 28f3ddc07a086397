/*
 * Shows a watermark with a place name and a year-month-day date. onDataUpdated reads the 时间 and 地点
 * entries from the attribute map. The time is parsed by onTimeUpdated, and the place is set
 * directly, as onLocationUpdated also does for place-only changes. Neither entry's status flag is
 * checked, so both views are always filled.
 */
package com.pelvomex.daka.widget.template.general

import android.content.Context
import android.util.AttributeSet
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

class TemplateGeneralHappyTime: ConstraintLayout, TemplateView.Impl {

    private val tvLocation: TextView
    private val tvDate: TextView

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.listitem_template_general_happy_time, this)

        tvLocation = findViewById(R.id.tv_locate)
        tvDate = findViewById(R.id.tv_date)
    }

    /**
     * 数据更新
     */
    override fun onDataUpdated(attrs: MutableList<BaseWatermarkAttributes>) {
        val map = DataUtils.attrsToMap(attrs)

        // 时间
        val timeAttr = map["时间"]!!
        onTimeUpdated(timeAttr.value)

        // 地点
        val locationAttr = map["地点"]
        tvLocation.text = locationAttr?.value
    }

    override fun onTimeUpdated(time: String) {
        // A string that does not match yyyy.MM.dd HH:mm is replaced by the current time. Only
        // year, month and day reach the view; the parsed hour and minute are dropped.
        val date = try {
            SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).parse(time)
        } catch (e: Exception) { Date() }
        tvDate.text = DateUtils.getDateOfYMD(date)
    }

    override fun onLocationUpdated(location: String) {
        tvLocation.text = location
    }
}
