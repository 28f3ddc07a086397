/*
 * Click handler that opens WebViewActivity from the settings screen through goWebView with the
 * fixed argument 0. Its sibling passes 1.
 */
package com.pelvomex.daka.activity;

import android.view.View;

public final class SettingWebViewZeroListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingWebViewZeroListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        WebViewActivity.goWebView(this.activity, 0);
    }
}
