/*
 * Click handler that opens WebViewActivity from the login screen through goWebView with the fixed
 * argument 0. Its sibling listener passes 1 instead.
 */
package com.pelvomex.daka.activity;

import android.view.View;

public final class LoginWxWebViewZeroListener implements View.OnClickListener {
    public final LoginWxActivity activity;

    public LoginWxWebViewZeroListener(LoginWxActivity loginWxActivity) {
        this.activity = loginWxActivity;
    }

    @Override
    public final void onClick(View view) {
        WebViewActivity.goWebView(this.activity, 0);
    }
}
