/*
 * RecyclerView adapter for a place list showing name and address. setNewData swaps the whole list
 * and redraws. A tap reports the row's current adapter position to the listener, which then looks
 * up its own list.
 */
package com.pelvomex.daka.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvomex.daka.R;
import com.pelvomex.daka.bean.MyPoiInfo;

import java.util.List;

/** The place list of SearchCityActivity: name and address per row; a tap reports the row index. */
public class SearchCityResultAdapter extends RecyclerView.Adapter<SearchCityResultAdapter.ViewHolder> {
    private final RecyclerView recyclerView;
    /**
     * Not final, because setNewData replaces it. A null list shows zero rows.
     */
    private List<MyPoiInfo> list;
    private final OnItemChooseListener listener;

    public interface OnItemChooseListener {
        void onListener(int item);
    }

    public SearchCityResultAdapter(RecyclerView recyclerView, List<MyPoiInfo> list, OnItemChooseListener listener) {
        this.recyclerView = recyclerView;
        this.list = list;
        this.listener = listener;
    }

    /** The caller may pass the very list it built the adapter with; it is kept, not copied. */
    public void setNewData(List<MyPoiInfo> list) {
        this.list = list;
        // Full redraw with no item animations, because the size of the change is unknown.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the RecyclerView's context instead of the parent's.
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.listitem_search_city, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyPoiInfo info = list.get(position);
        holder.tvName.setText(info.poiName);
        holder.tvAddress.setText(info.address);
        // The position is read at tap time, so it follows moves. It is RecyclerView.NO_POSITION
        // (-1) if the row is no longer in the data.
        holder.itemView.setOnClickListener(v -> listener.onListener(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty instead of failing.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvAddress;

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvAddress = view.findViewById(R.id.tv_address);
        }
    }
}
