/*
 * Shows a watermark whose only changing content is a place name. onDataUpdated and
 * onLocationUpdated both write to that single view; the former takes its text from the 地点 entry of
 * the attribute map. Time updates do nothing because no time view is bound.
 */
package com.pelvomex.daka.widget.template.general

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelvomex.daka.R
import com.pelvomex.daka.bean.templateWatermark.BaseWatermarkAttributes
import com.pelvomex.daka.utils.DataUtils
import com.pelvomex.daka.widget.TemplateView

class TemplateGeneralFood: ConstraintLayout, TemplateView.Impl {

    private val tvLocation: TextView

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.listitem_template_general_food, this)

        tvLocation = findViewById(R.id.tv_locate)
    }

    /**
     * 数据更新
     */
    override fun onDataUpdated(attrs: MutableList<BaseWatermarkAttributes>) {
        val map = DataUtils.attrsToMap(attrs)

        // 地点
        val locationAttr = map["地点"]
        tvLocation.text = locationAttr?.value
    }

    /**
     * Empty because this layout binds no time view.
     */
    override fun onTimeUpdated(time: String) {

    }

    override fun onLocationUpdated(location: String) {
        tvLocation.text = location
    }
}
