/*
 * Shows a watermark built only from the time: the day of month, the hour and minute, and a
 * date-plus-weekday line. onDataUpdated pulls the 时间 entry from the attribute map and hands its
 * value to onTimeUpdated. That method parses it once and fills all three views from the same Date.
 * The entry's status flag is not consulted, and location updates have no effect.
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
 * 关注模板
 */
class TemplateGeneralConcern: ConstraintLayout, TemplateView.Impl {

    private val tvDay: TextView
    private val tvTime: TextView
    private val tvDate: TextView

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.listitem_template_general_concern, this)

        tvDay = findViewById(R.id.tv_day)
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
    }

    /**
     * 时间更新
     */
    override fun onTimeUpdated(time: String) {
        // The pattern is yyyy.MM.dd HH:mm. A string that fails to parse is replaced by the current
        // time rather than passing the exception on.
        val date = try {
            SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).parse(time)
        } catch (e: Exception) { Date() }
        tvDay.text = DateUtils.getDateOfD(date)
        tvTime.text = DateUtils.getDateOfHM(date)
        tvDate.text = "${DateUtils.getDateOfYMD(date)} ${DateUtils.getWeekOfDateXQ(date)}"
    }

    /**
     * Empty because no place view is bound in this layout.
     */
    override fun onLocationUpdated(location: String) {

    }
}
