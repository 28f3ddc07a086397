package com.pelvomex.daka.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The work tab of the template dialog: shows page 0.
 */
public class WorkTabClickListener implements View.OnClickListener {
    private final ViewPager viewPager;

    public WorkTabClickListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onClick(View v) {
        viewPager.setCurrentItem(0);
    }
}
