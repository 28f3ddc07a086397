/*
 * Click handler that opens WebViewActivity from the login screen through goWebView with the fixed
 * argument 1. Its zero-argument sibling passes 0 instead.
 */
package com.pelvomex.daka.activity;

import android.view.View;

public final class LoginWxWebViewOneListener implements View.OnClickListener {
    public final LoginWxActivity activity;

    public LoginWxWebViewOneListener(LoginWxActivity loginWxActivity) {
        this.activity = loginWxActivity;
    }

    @Override
    public final void onClick(View view) {
        WebViewActivity.goWebView(this.activity, 1);
    }
}
