/*
 * Inflates the closing guide page with two buttons. One opens the membership screen and leaves the
 * guide beneath it. The other starts the recording screen and finishes the hosting activity.
 */
package com.pelvomex.daka.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvomex.daka.R;
import com.pelvomex.daka.activity.RecordedActivity;
import com.pelvomex.daka.activity.VipActivity;

/** Last guide page: offers membership or goes on to the camera. */
public class GuideVipFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_vip, container, false);
        view.findViewById(R.id.tv_open_vip).setOnClickListener(v ->
                startActivity(new Intent(requireActivity(), VipActivity.class)));
        view.findViewById(R.id.tv_enter).setOnClickListener(v -> {
            startActivity(new Intent(requireActivity(), RecordedActivity.class));
            // Finishing the host means Back from the recording screen does not return to the
            // guide.
            requireActivity().finish();
        });
        return view;
    }
}
