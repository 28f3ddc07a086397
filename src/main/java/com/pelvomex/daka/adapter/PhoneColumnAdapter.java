/*
 * ListView or GridView adapter that shows each PhoneAttributeColumnBean as a name/value cell. It
 * reuses the recycled view it is handed when one exists.
 */
package com.pelvomex.daka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvomex.daka.R;
import com.pelvomex.daka.bean.PhoneAttributeColumnBean;

import java.util.List;

/** Grid cells of a phone attribute group: column name and value. */
public class PhoneColumnAdapter extends BaseAdapter {
    private final Context context;
    private final List<PhoneAttributeColumnBean> columns;

    public PhoneColumnAdapter(Context context, List<PhoneAttributeColumnBean> columns) {
        this.context = context;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView still expect a real list.
        return columns == null ? 0 : columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled cell when there is one. The two text views are looked up again on
        // every bind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.griditem_phone_column, parent, false);
        PhoneAttributeColumnBean bean = columns.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) view.findViewById(R.id.tv_value)).setText(bean.getValue());
        return view;
    }
}
