/*
 * Shows type labels as tappable cells, each one a third of the screen width after 20dp is taken
 * off. The selected state lives only in the views' isSelected flags. The adapter keeps no record
 * of which types are chosen.
 */
package com.pelvomex.daka.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.svkj.weatherlib.SVUtils
import com.pelvomex.daka.R

/**
 * @Description: 建议里面的类型
 */
class SuggestTypeAdapter(
    val context: Context,
    val types: List<String>
) : RecyclerView.Adapter<SuggestTypeAdapter.CustomViewHolder>() {
    /**
     * Example: on a 1080px screen where dip2px turns 20dp into 60px, each cell is (1080 - 60) / 3
     * = 340px wide.
     */
    private val itemWidth =
        (SVUtils.getScreenWidth(context) - SVUtils.dip2px(context, 20f)) / 3

    override fun getItemCount(): Int = types.size

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        // 设置宽度
        val layoutParams = holder.clContent.layoutParams as ConstraintLayout.LayoutParams
        // The width is set on every bind, because the inflated layout's own width is replaced
        // here.
        layoutParams.width = itemWidth
        holder.clContent.layoutParams = layoutParams

        holder.tvType.text = types[position]

        holder.bgView.setOnClickListener {
            // Flips the background and the label together, so both carry the same selected state.
            holder.bgView.isSelected = !holder.bgView.isSelected
            holder.tvType.isSelected = !holder.tvType.isSelected
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.listitem_suggest_type, parent, false)
        return CustomViewHolder(view)
    }

    class CustomViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val tvType: TextView = rootView.findViewById(R.id.tv_type)
        val clContent: ConstraintLayout = rootView.findViewById(R.id.cl_content)
        val bgView: View = rootView.findViewById(R.id.view_bg)
    }
}
