/*
 * Shows one drawable, passed in through the argument bundle, in a single ImageView.
 */
package com.pelvomex.daka.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelvomex.daka.R;

/** A guide page showing one full-page image. */
public class GuideImgFragment extends Fragment {
    private static final String ARG_DRAWABLE = "drawable";

    /**
     * The empty constructor lets the system recreate the fragment; the image then comes back from
     * the saved arguments.
     */
    public GuideImgFragment() {
    }

    public GuideImgFragment(int drawableRes) {
        Bundle args = new Bundle();
        args.putInt(ARG_DRAWABLE, drawableRes);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_img, container, false);
        // With no arguments, the ImageView keeps whatever the layout sets.
        if (getArguments() != null) {
            ((ImageView) view.findViewById(R.id.img_guide)).setImageResource(getArguments().getInt(ARG_DRAWABLE));
        }
        return view;
    }
}
