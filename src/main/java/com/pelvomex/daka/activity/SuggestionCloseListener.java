/*
 * Click handler that closes the suggestion screen by calling finish directly, bypassing any
 * onBackPressed handling the activity may have.
 */
package com.pelvomex.daka.activity;

import android.view.View;

public final class SuggestionCloseListener implements View.OnClickListener {
    public final SuggestionActivity activity;

    public SuggestionCloseListener(SuggestionActivity suggestionActivity) {
        this.activity = suggestionActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
