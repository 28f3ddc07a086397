package com.pelvomex.daka.widget;

import android.view.View;

import com.pelvomex.daka.adapter.BottomDialogPagerAdapter;

/**
 * Cancel of the template dialog: clears the selected template's edit overlay and closes the dialog.
 */
public class CancelClickListener implements View.OnClickListener {
    private final TemplateView templateView;
    private final BottomDialogPagerAdapter adapter;

    public CancelClickListener(TemplateView templateView, BottomDialogPagerAdapter adapter) {
        this.templateView = templateView;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.clearSelected();
        templateView.closeBottomDialog();
    }
}
