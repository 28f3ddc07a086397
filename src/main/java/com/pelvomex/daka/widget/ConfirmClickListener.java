package com.pelvomex.daka.widget;

import android.view.View;

/**
 * Confirm of the template dialog: the choice is already applied, so it only closes the dialog.
 */
public class ConfirmClickListener implements View.OnClickListener {
    private final TemplateView templateView;

    public ConfirmClickListener(TemplateView templateView) {
        this.templateView = templateView;
    }

    @Override
    public void onClick(View v) {
        templateView.closeBottomDialog();
    }
}
