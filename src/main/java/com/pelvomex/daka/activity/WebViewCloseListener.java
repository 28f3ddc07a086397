/*
 * Click handler that closes the web view screen by calling finish on it, not through
 * onBackPressed.
 */
package com.pelvomex.daka.activity;

import android.view.View;

public final class WebViewCloseListener implements View.OnClickListener {
    public final WebViewActivity activity;

    public WebViewCloseListener(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
