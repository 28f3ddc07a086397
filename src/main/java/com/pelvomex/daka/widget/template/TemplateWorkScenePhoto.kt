/*
 * Shows a scene-photo watermark with a date-time line, a location line and a coordinate line built
 * from the app-wide current location. onDataUpdated looks up the time and location attributes by
 * key and hands them to initView, which shows or hides each view group according to the
 * attribute's status. The location attribute's status also controls the coordinate icon and text.
 * onLocationUpdated refreshes both the address and the coordinates from
 * MyApplication.currentLocation.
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

class TemplateWorkScenePhoto @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle), TemplateView.Impl {
    init {
        inflate(context, R.layout.layout_template_work_scene_photo, this)
    }

    private val imgTime: View = findViewById<View>(R.id.img_time)
    private val tvDatetime: TextView = findViewById<TextView>(R.id.tv_datetime)
    private val imgLocation: View = findViewById<View>(R.id.img_location)
    private val tvLocation: TextView = findViewById<TextView>(R.id.tv_location)
    private val imgCoordinate: View = findViewById<View>(R.id.img_coordinate)
    private val tvCoordinate: TextView = findViewById<TextView>(R.id.tv_coordinate)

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
        // The 地点 attribute's value only sets the address. The coordinate text is filled by
        // onLocationUpdated.
        val attrMap = DataUtils.attrsToMap(attrs)

        // 打卡时间
        attrMap["时间"]!!.let { attr -> initView(attr, { onTimeUpdated(attr.value) }, imgTime, tvDatetime) }

        // 打卡地点
        attrMap["地点"]!!.let { attr ->
            initView(
                attr,
                { tvLocation.text = attr.value },
                imgLocation,
                tvLocation,
                imgCoordinate,
                tvCoordinate
            )
        }
    }

    /**
     * 更新地点
     */
    override fun onLocationUpdated(location: String) {
        tvLocation.text = location

        // 经纬度
        val locData = MyApplication.currentLocation
        // Until a location is stored, the coordinate view shows 正在定位 instead of numbers.
        if (locData == null) {
            tvCoordinate.text = "正在定位"
        } else {
            val latitude = locData.latitude
            val longitude = MyApplication.currentLocation.longitude
            // Each value is printed as its absolute value to two decimals, followed by a
            // hemisphere letter. For example, latitude -33.456 gives 33.46S, and exactly 0 gets no
            // letter.
            val latString = "${Util.format("%.2f", abs(latitude))}${if (latitude > 0) "N" else if (latitude < 0) "S" else ""}"
            val lngString = "${Util.format("%.2f", abs(longitude))}${if (longitude > 0) "E" else if (longitude < 0) "W" else ""}"
            // Longitude comes first, so longitude 121.5 and latitude 31.2 display as
            // 121.50E,31.20N.
            tvCoordinate.text = "$lngString,$latString"
        }
    }

    /**
     * 更新时间
     */
    override fun onTimeUpdated(time: String) {
        // Falls back to the current time if the time string is not in yyyy.MM.dd HH:mm form.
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
