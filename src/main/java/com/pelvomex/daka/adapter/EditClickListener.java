/*
 * Handles a tap on the edit button of a selected work template and reports it to the pager
 * adapter's onClickTemplate with vip set to true.
 */
package com.pelvomex.daka.adapter;

import android.view.View;

public class EditClickListener implements View.OnClickListener {
    private final BottomDialogPagerAdapter bottomDialogPagerAdapter;
    private final BottomDialogPagerAdapter.TemplateViewHolder viewHolder;

    public EditClickListener(BottomDialogPagerAdapter bottomDialogPagerAdapter, BottomDialogPagerAdapter.TemplateViewHolder viewHolder) {
        this.bottomDialogPagerAdapter = bottomDialogPagerAdapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The callback and the holder's isWork and position are read at tap time, not when the
        // listener was created.
        if (bottomDialogPagerAdapter.onClickTemplate != null) {
            bottomDialogPagerAdapter.onClickTemplate.onClick(viewHolder.isWork, viewHolder.position, true);
        }
    }
}
