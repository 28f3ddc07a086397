/*
 * Lists filter types, each with an image and a name, and marks at most one of them as selected. A
 * click sets currentPosition. Its setter sends the bgChangedLoads payload to the old row and the
 * new row, and the click then reports the choice to selectedCallback. The payload overload of
 * onBindViewHolder catches that payload and changes only the selected background, so the image and
 * text are not rebound. Any other payload, or no payload, falls back to a full bind.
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
import com.pelvomex.daka.bean.FilterType

/**
 * @Description: 滤镜类型
 */
class FilterTypeAdapter(
    val context: Context,
    val filterTypes: List<FilterType>
) : RecyclerView.Adapter<FilterTypeAdapter.CustomViewHolder>() {
    val bgChangedLoads = 200

    /**
     * A value of -1 means nothing is selected, and the setter then skips the old-row refresh. For
     * example, moving from 2 to 5 refreshes rows 2 and 5 and then stores 5.
     */
    var currentPosition = -1
        set(value) {
            if (field != -1)
                notifyItemChanged(field, bgChangedLoads)
            notifyItemChanged(value, bgChangedLoads)
            field = value
        }

    var selectedCallback: ((filterType: Int) -> Unit)? = null

    override fun getItemCount(): Int = filterTypes.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.listitem_filter_type, parent, false)
        return CustomViewHolder(view)
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        holder.imgFilterType.setImageResource(filterTypes[position].resourceId)
        holder.name.text = filterTypes[position].name
        holder.itemView.setOnClickListener {
            currentPosition = position
            if (selectedCallback != null)
                // Reports position + 1, so the first filter arrives as 1 and not 0.
                selectedCallback?.invoke(position + 1)
        }
        holder.selectedBg.visibility =
            if (currentPosition == position) View.VISIBLE else View.GONE
    }

    override fun onBindViewHolder(
        holder: CustomViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is examined. An Int other than bgChangedLoads leaves the row as
        // it is.
        if (payloads.isNotEmpty()) {
            when (val obj = payloads[0]) {
                is Int -> {
                    if (obj == bgChangedLoads)
                        holder.selectedBg.visibility =
                            if (currentPosition == position) View.VISIBLE else View.GONE
                }
                else -> {
                    // The base implementation calls the two-argument bind, which redraws the whole
                    // row.
                    super.onBindViewHolder(holder, position, payloads)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    class CustomViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imgFilterType: ImageView = rootView.findViewById(R.id.img_filter)
        val name: TextView = rootView.findViewById(R.id.tv_name)
        val selectedBg: View = rootView.findViewById(R.id.selected_bg)
    }
}
