/*
 * Shows a list of bitmaps, one ImageView per row, from a private list that is replaced only
 * through setImags.
 */
package com.pelvomex.daka.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.pelvomex.daka.R

class SuggestImgAdapter(val context: Context) :
    RecyclerView.Adapter<SuggestImgAdapter.CustomViewHolder>() {
    private val imags = ArrayList<Bitmap>()

    override fun getItemCount(): Int {
        return imags.size
    }

    /**
     * Copies the given bitmaps into the adapter's own list, so later changes to the caller's list
     * do not reach it, then redraws every row.
     */
    fun setImags(imagList: List<Bitmap>) {
        imags.clear()
        imags.addAll(imagList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: CustomViewHolder, position: Int) {
        holder.imgAlbum.setImageBitmap(imags[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.listitem_suggest_img, parent, false)
        return CustomViewHolder(view)
    }

    class CustomViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val imgAlbum: ImageView = rootView.findViewById(R.id.img_album)

    }
}
