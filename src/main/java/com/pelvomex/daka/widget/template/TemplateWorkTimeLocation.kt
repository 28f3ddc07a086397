/*
 * Renders a watermark with time, date, weekday, a place name and a coordinate pair, using views
 * from an inflated layout that are looked up once in the constructor. onDataUpdated turns the
 * attribute list into a map keyed by name. It then shows or hides the time group and the location
 * group as wholes, each according to its entry's status flag, and fills text only for a group that
 * is shown. onTimeUpdated and onLocationUpdated can also be called on their own to refresh text;
 * they never change visibility, so a group hidden by the last data update stays hidden.
 */
package com.pelvomex.daka.widget.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelvomex.daka.MyApplication
import com.pelvomex.daka.R
import com.pelvomex.daka.bean.templateWatermark.BaseWatermarkAttributes
import com.pelvomex.daka.utils.DataUtils
import com.pelvomex.daka.utils.DateUtils
import com.pelvomex.daka.widget.TemplateView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import okhttp3.internal.Util

/**
 * 带坐标、时间和地点的模板
 */
class TemplateWorkTimeLocation: ConstraintLayout, TemplateView.Impl {

    /**
     * Time group: these four views always share one visibility, set from the 时间 entry's status in
     * onDataUpdated.
     */
    private val vTimeIcon: View
    private val tvTime: TextView
    private val tvDate: TextView
    private val tvWeek: TextView
    /**
     * Location group: the place and coordinate views share the 地点 entry's visibility, so turning
     * that entry off also hides the coordinate.
     */
    private val imgLocation: View
    private val tvLocation: TextView
    private val imgCoordinate: View
    private val tvCoordinate: TextView

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    /**
     * The layout is inflated before the lookups below; without it the ids would not be found under
     * this view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_template_work_time_location, this)

        vTimeIcon = findViewById(R.id.v_timeIcon)
        tvTime = findViewById(R.id.tv_time)
        tvDate = findViewById(R.id.tv_date)
        tvWeek = findViewById(R.id.tv_week)
        imgLocation = findViewById(R.id.img_location)
        tvLocation = findViewById(R.id.tv_location)
        imgCoordinate = findViewById(R.id.img_coordinate)
        tvCoordinate = findViewById(R.id.tv_coordinate)
    }

    private fun initView(attributes: BaseWatermarkAttributes, action: (BaseWatermarkAttributes) -> Unit, vararg views: View) {
        val visibility: Int
        if (attributes.status) {
            visibility = View.VISIBLE
            action(attributes)
        } else {
            visibility = View.GONE
        }
        for (v in views) {
            v.visibility = visibility
        }
    }

    /**
     * 数据更新
     */
    override fun onDataUpdated(attrs: MutableList<BaseWatermarkAttributes>) {
        // A missing 时间 or 地点 entry makes the !! below throw a NullPointerException, so the list
        // must contain both.
        val map = DataUtils.attrsToMap(attrs)

        // 时间
        val timeAttr = map["时间"]!!
        val timeViews = arrayOf(vTimeIcon, tvTime, tvDate, tvWeek)
        val timeVisibility: Int
        if (timeAttr.status) {
            timeVisibility = View.VISIBLE
            // Text is refreshed only while the group is visible; a disabled group keeps whatever
            // text it last had.
            onTimeUpdated(timeAttr.value)
        } else {
            timeVisibility = View.GONE
        }
        for (view in timeViews) {
            view.visibility = timeVisibility
        }

        // 地点
        val locationAttr = map["地点"]!!
        val locationViews = arrayOf(imgLocation, tvLocation, imgCoordinate, tvCoordinate)
        val locationVisibility: Int
        if (locationAttr.status) {
            locationVisibility = View.VISIBLE
            tvLocation.text = locationAttr.value
        } else {
            locationVisibility = View.GONE
        }
        for (view in locationViews) {
            view.visibility = locationVisibility
        }
    }

    /**
     * 时间更新
     */
    override fun onTimeUpdated(time: String) {
        // Any parse failure of the yyyy.MM.dd HH:mm string falls back to the current time instead
        // of throwing.
        val date = try {
            SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).parse(time)
        } catch (e: Exception) { Date() }
        tvTime.text = DateUtils.getDateOfHM(date)
        tvDate.text = DateUtils.getDateOfYMD(date)
        tvWeek.text = DateUtils.getWeekOfDateXQ(date)
    }

    /**
     * 位置更新
     */
    override fun onLocationUpdated(location: String) {
        tvLocation.text = location

        // The coordinate comes from the location held in MyApplication, not from the string passed
        // in; with no location yet a placeholder is shown.
        val bdLocation = MyApplication.currentLocation
        val coordinateStr = if (bdLocation == null) {
            "正在定位"
        } else {
            val lat = bdLocation.latitude
            val lon = MyApplication.currentLocation.longitude
            // Each value is its absolute value to two decimals plus a hemisphere letter, and
            // longitude comes first. For example, lat -23.456 and lon 113.264 give 113.26E,23.46S,
            // and an exact 0 gets no letter.
            val latString = "${Util.format("%.2f", abs(lat))}${if (lat > 0) "N" else if (lat < 0) "S" else ""}"
            val lonString = "${Util.format("%.2f", abs(lon))}${if (lon > 0) "E" else if (lon < 0) "W" else ""}"
            "$lonString,$latString"
        }
        tvCoordinate.text = coordinateStr
    }

}
