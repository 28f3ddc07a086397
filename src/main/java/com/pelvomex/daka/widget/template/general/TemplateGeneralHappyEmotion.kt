/*
 * Shows a watermark with a place name, an hour-minute time, and a month-day-weekday line written
 * with Chinese units. onDataUpdated reads the 时间 and 地点 entries from the attribute map. It sends
 * the time through onTimeUpdated and the place straight to its view, and onLocationUpdated does
 * the same for the place alone. Status flags are never read, so both parts always receive text.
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
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TemplateGeneralHappyEmotion: ConstraintLayout, TemplateView.Impl {

    private val tvLocation: TextView
    private val tvTime: TextView
    private val tvDate: TextView

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.listitem_template_general_happy_emotion, this)

        tvLocation = findViewById(R.id.tv_locate)
        tvTime = findViewById(R.id.tv_time)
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
        // Input that does not match yyyy.MM.dd HH:mm falls back to the current time.
        val date = try {
            SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).parse(time)
        } catch (e: Exception) { Date() }
        tvTime.text = DateUtils.getDateOfHM(date)
        // Calendar.getInstance uses the default time zone, the same one the parser used, so the
        // month and day match the parsed value.
        val calendar = Calendar.getInstance()
        calendar.time = date
        // Calendar.MONTH is zero-based, hence the +1: MONTH 0 with DAY_OF_MONTH 5 prints 1月5日,
        // then a space and the weekday.
        tvDate.text = "${calendar[Calendar.MONTH] + 1}月${calendar[Calendar.DAY_OF_MONTH]}日 ${DateUtils.getWeekOfDateXQ(date)}"
    }

    override fun onLocationUpdated(location: String) {
        tvLocation.text = location
    }
}
