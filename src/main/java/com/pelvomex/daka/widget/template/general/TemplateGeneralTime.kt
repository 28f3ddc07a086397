/*
 * Shows a watermark with hour and minute, a date line with weekday, and a location line.
 * onDataUpdated feeds 时间 through onTimeUpdated and writes 地点 straight to the location view.
 * onLocationUpdated changes only the location, so a new location leaves the shown time as it was.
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

/**
 * 时间水印模板
 */
class TemplateGeneralTime: ConstraintLayout, TemplateView.Impl {

    private val tvTime: TextView
    private val tvDate: TextView
    private val tvLocation: TextView

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.listitem_template_general_time, this)

        tvTime = findViewById(R.id.tv_time)
        tvDate = findViewById(R.id.tv_date)
        tvLocation = findViewById(R.id.tv_locate)
    }

    /**
     * 数据更新
     */
    override fun onDataUpdated(attrs: MutableList<BaseWatermarkAttributes>) {
        // 时间 is required, and !! throws without it. If 地点 is absent, the location text is set to
        // null and shows empty.
        val map = DataUtils.attrsToMap(attrs)

        // 时间
        val timeAttr = map["时间"]!!
        // The time is applied before the location, so a missing 时间 throws before the location view
        // changes.
        onTimeUpdated(timeAttr.value)

        // 地点
        val locationAttr = map["地点"]
        tvLocation.text = locationAttr?.value
    }

    /**
     * 时间更新
     */
    override fun onTimeUpdated(time: String) {
        // Expects "yyyy.MM.dd HH:mm". Any parse failure shows the current time instead.
        val date = try {
            // Parsing begins at the start of the string, and any text after the minutes is
            // ignored. A string that does not begin in this form falls back to the current time.
            SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).parse(time)
        } catch (e: Exception) { Date() }
        tvTime.text = DateUtils.getDateOfHM(date)
        tvDate.text = "${DateUtils.getDateOfYMD(date)} ${DateUtils.getWeekOfDateXQ(date)}"
    }

    override fun onLocationUpdated(location: String) {
        tvLocation.text = location
    }
}
