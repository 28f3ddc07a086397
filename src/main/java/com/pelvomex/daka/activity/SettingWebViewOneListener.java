/*
 * Click handler that opens WebViewActivity from the settings screen through goWebView with the
 * fixed argument 1. Its sibling passes 0.
 */
package com.pelvomex.daka.activity;

import android.view.View;

public final class SettingWebViewOneListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingWebViewOneListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        WebViewActivity.goWebView(this.activity, 1);
    }
}
