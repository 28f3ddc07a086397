/*
 * Feeds a grid of function tiles, each an icon and a title taken by position from two parallel
 * arrays and drawn with the griditem_fun layout.
 */
package com.pelvomex.daka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvomex.daka.R;

public class Functions2Adapter extends BaseAdapter {
	/**
	 * The eight titles line up one to one with the eight icons, and both arrays are indexed by the
	 * same position.
	 */
	public String[] titles = {"视频测速", "游戏测速", "直播测速", "资讯测速", "Ping测试", "WIFI安全体检","手机详情","流量监控"};
	public int[] imageViews = {
			R.drawable.ic_list_icon_7,
			R.drawable.ic_list_icon_8,
			R.drawable.ic_list_icon_9,
			R.drawable.ic_list_icon_10,
			R.drawable.ic_list_icon_11,
			R.drawable.ic_list_icon_12,
			R.drawable.ic_list_icon_13,
			R.drawable.ic_list_icon_14
	};
	public Context context;

	public Functions2Adapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh tile on each call instead of reusing convertView.
		View view = LayoutInflater.from(context).inflate(R.layout.griditem_fun, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(titles[position]);
		imageView.setImageResource(imageViews[position]);
		return view;
	}
}
