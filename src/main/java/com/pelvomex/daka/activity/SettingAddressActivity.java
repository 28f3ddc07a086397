/*
 * Offers the current location at several lengths of address, and the user taps one to use as the
 * place prefix. The list is computed once, in onCreate, from MyApplication.currentLocation. A tap
 * reports the chosen text, not its position, to SettingAddressLevelClickListener.
 */
package com.pelvomex.daka.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.R;

import java.util.ArrayList;
import java.util.List;

/** Lets the user choose how much of the current address is the watermark's place prefix. */
public class SettingAddressActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_setting_address);
        findViewById(R.id.img_back).setOnClickListener(new SettingAddressBackListener(this));
        RecyclerView rvLevel = findViewById(R.id.rv_level);
        rvLevel.setLayoutManager(new LinearLayoutManager(this));
        // The levels are computed once. A fix that arrives later does not refresh this list, and a
        // null fix leaves it empty.
        rvLevel.setAdapter(new AddressLevelAdapter(getLevels(MyApplication.currentLocation),
                new SettingAddressLevelClickListener(this)));
    }

    /** Province; province+city; city; city+district; city+district+street, without blanks or repeats. */
    private static List<String> getLevels(BDLocation location) {
        List<String> levels = new ArrayList<>();
        if (location == null) {
            return levels;
        }
        String p = location.getProvince(), c = location.getCity(), d = location.getDistrict(), s = location.getStreet();
        // Each row lists the address parts joined for one level, in order from coarse to fine.
        String[][] parts = {{p}, {p, c}, {c}, {c, d}, {c, d, s}};
        for (String[] level : parts) {
            StringBuilder sb = new StringBuilder();
            String last = null;
            for (String part : level) {
                // Skips empty parts, and a part equal to the one just appended, such as a province
                // equal to its city.
                if (!TextUtils.isEmpty(part) && !part.equals(last)) {
                    sb.append(part);
                    last = part;
                }
            }
            // Drops empty results and repeats. Take province "P", city "P", district "D", no
            // street. {p} gives "P"; {p,c} and {c} also give "P" and are dropped; {c,d} gives
            // "PD"; {c,d,s} gives "PD" again. The result is ["P", "PD"].
            if (sb.length() > 0 && !levels.contains(sb.toString())) {
                levels.add(sb.toString());
            }
        }
        return levels;
    }

    /**
     * Plain list adapter over the level strings. It keeps the list passed in and never changes it.
     */
    public static class AddressLevelAdapter extends RecyclerView.Adapter<AddressLevelAdapter.Holder> {
        private final List<String> levels;
        private final OnItemClickListener listener;

        public interface OnItemClickListener {
            void onClick(String level);
        }

        public AddressLevelAdapter(List<String> levels, OnItemClickListener listener) {
            this.levels = levels;
            this.listener = listener;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_setting_address_level, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            String level = levels.get(position);
            holder.tvLevel.setText(level);
            // The click captures the bound string, so the listener gets the text of the row.
            holder.itemView.setOnClickListener(v -> listener.onClick(level));
        }

        @Override
        public int getItemCount() {
            return levels.size();
        }

        public static class Holder extends RecyclerView.ViewHolder {
            final TextView tvLevel;

            Holder(View view) {
                super(view);
                tvLevel = view.findViewById(R.id.tv_level);
            }
        }
    }
}
