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

public class Functions1Adapter extends BaseAdapter {
	/**
	 * The item count comes from titles, so position i reads titles[i] and imageViews[i] only for i
	 * from 0 to 5.
	 */
	public String[] titles = {"WIFI信号测试", "蹭网检测", "网络诊断", "噪音检测", "手机归属地","购物测速"};
	public int[] imageViews = {R.drawable.ic_list_icon_1,
			R.drawable.ic_list_icon_2,
			R.drawable.ic_list_icon_3,
			R.drawable.ic_list_icon_4,
			R.drawable.ic_list_icon_5,
			R.drawable.ic_list_icon_6,
			R.drawable.ic_list_icon_7,
			R.drawable.ic_list_icon_8,
			R.drawable.ic_list_icon_9,
			R.drawable.ic_list_icon_10,
			R.drawable.ic_list_icon_11,
			R.drawable.ic_list_icon_12,
			R.drawable.ic_list_icon_13,
			R.drawable.ic_list_icon_14};
	public Context context;

	public Functions1Adapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	/**
	 * getItem and getItemId return no data, so the grid identifies items only by position.
	 */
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
		// A new tile is inflated on every call because convertView is not reused, and it is
		// inflated with no parent.
		View view = LayoutInflater.from(context).inflate(R.layout.griditem_fun, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(titles[position]);
		imageView.setImageResource(imageViews[position]);
		return view;
	}
}
