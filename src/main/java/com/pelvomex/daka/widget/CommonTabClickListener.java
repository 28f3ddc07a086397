package com.pelvomex.daka.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The general tab of the template dialog: shows page 1.
 */
public class CommonTabClickListener implements View.OnClickListener {
    private final ViewPager viewPager;

    public CommonTabClickListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onClick(View v) {
        viewPager.setCurrentItem(1);
    }
}
