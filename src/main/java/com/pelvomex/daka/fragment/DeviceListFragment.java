/*
 * Inflates a RecyclerView with a vertical linear layout and fills it through DeviceListAdapter
 * with every device entry DataUtils returns. The optional "type" argument is copied into the
 * public field; the list itself is always built from the full device set.
 */
package com.pelvomex.daka.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvomex.daka.R;
import com.pelvomex.daka.adapter.DeviceListAdapter;
import com.pelvomex.daka.utils.DataUtils;

/** A page of HomeFragmentAdapter listing the devices; "type" is the page id. */
public class DeviceListFragment extends Fragment {
    public int type;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments, type keeps its previous value, which is 0 on a new instance.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // The layout's root is the RecyclerView itself, hence the cast; attachToRoot false leaves
        // adding it to the container to the fragment manager.
        RecyclerView rvDevice = (RecyclerView) inflater.inflate(R.layout.fragment_device_list, container, false);
        rvDevice.setLayoutManager(new LinearLayoutManager(getContext()));
        rvDevice.setAdapter(new DeviceListAdapter(DataUtils.getAllDeviceInfo()));
        return rvDevice;
    }
}
