/*
 * Lists watermark attributes as rows, each with a show/hide switch, a title and a hint. Titles
 * listed in immutableAttr lose their edit icon and ignore row clicks. Other rows pass their
 * position, title and value to onUpdateCallback. The caller hands the new list back through
 * setDatas, which fully rebinds one row, or through setDatasChangeTime, whose payload rewrites
 * only the hint when it equals timeChangeCode. The switch writes its state straight into the
 * attribute object, so anything holding that object sees the change.
 */
package com.pelvomex.daka.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvomex.daka.R
import com.pelvomex.daka.bean.templateWatermark.BaseWatermarkAttributes

/**
 * @Description: 水印编辑页面
 */
class TemplateEditAdapter(
    val context: Context,
    var attrs: List<BaseWatermarkAttributes>
) : RecyclerView.Adapter<TemplateEditAdapter.CustomViewHolder>() {
    /**
     * setDatasChangeTime must be given this value as time for the payload bind to act.
     */
    val timeChangeCode = 200
    // 这些属性不可修改
    var immutableAttr: List<String> = listOf("经纬度", "海拔", "天气")

    var onUpdateCallback: (
        (position: Int, name: String, value: String) -> Unit)? = null

    override fun getItemCount(): Int = attrs.size

    fun setDatas(datas: List<BaseWatermarkAttributes>, position: Int) {
        // Replaces the whole list but redraws only the given row. Other rows show their old
        // content until they are bound again.
        attrs = datas
        notifyItemChanged(position)
    }

    fun setDatasChangeTime(datas: List<BaseWatermarkAttributes>, position: Int, time: Int) {
        attrs = datas
        // time becomes the payload. Only 200 (timeChangeCode) triggers the hint-only update; any
        // other Int leaves the row unchanged.
        notifyItemChanged(position, time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.listitem_template_edit, parent, false)
        return CustomViewHolder(view)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        val attribute = attrs[position]

        holder.switch.isSelected = attribute.status
        holder.title.text = attribute.title

        // 如果这个属性值不为 null，则不可修改
        val isCanNotUpdateVar = immutableAttr.firstOrNull {
            it == attribute.title
        }
        // isCanNotUpdateVar holds the matching title, or null. INVISIBLE keeps the icon's space,
        // so the rows stay aligned.
        holder.imgUpdate.visibility = if (isCanNotUpdateVar != null) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        // Hint priority: a hidden row shows "已隐藏", a blank value shows a prompt built from the
        // title, and otherwise the stored value is shown.
        holder.hint.text = if (!holder.switch.isSelected) {
            "已隐藏"
        } else if (attrs[position].value.isBlank()) {
            "点击输入${attribute.title}"
        } else {
            attrs[position].value
        }


        holder.rootView.setOnClickListener {
            // 如果这个属性值不为 null，则不可修改
            if (isCanNotUpdateVar == null) {
                // Sends the title and value captured when the row was bound.
                if (onUpdateCallback != null) onUpdateCallback?.invoke(
                    position,
                    attribute.title,
                    attribute.value
                )
            }
        }

        holder.switch.setOnClickListener {
            holder.switch.isSelected = !holder.switch.isSelected
            // Writes the toggled state into the attribute, so later binds, including the payload
            // bind, read it.
            attribute.status = holder.switch.isSelected

            // Recomputes the hint with the same rules as the bind, so the row updates at once
            // without a notify.
            holder.hint.text = if (!holder.switch.isSelected) {
                "已隐藏"
            } else if (attrs[position].value.isBlank()) {
                "点击输入${attribute.title}"
            } else {
                attrs[position].value
            }
        }
    }

    override fun onBindViewHolder(
        holder: CustomViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty()) {
            when (val obj = payloads[0]) {
                is Int -> {
                    if (obj == timeChangeCode) {
                        // Only the hint text is rewritten; a hidden row keeps "已隐藏".
                        holder.hint.text = if (!attrs[position].status) "已隐藏" else attrs[position].value
                    }
                }
                else -> {
                    super.onBindViewHolder(holder, position, payloads)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }


    class CustomViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val switch: ImageView = rootView.findViewById(R.id.img_switch)
        val title: TextView = rootView.findViewById(R.id.tv_title)
        val hint: TextView = rootView.findViewById(R.id.tv_hint)
        val imgUpdate: View = rootView.findViewById(R.id.img_update)
    }
}
