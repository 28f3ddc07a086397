/*
 * Click handler for the WeChat login screen's back control: it calls the activity's onBackPressed,
 * so the same back handling runs as for the system back key.
 */
package com.pelvomex.daka.activity;

import android.view.View;

public final class LoginWxBackListener implements View.OnClickListener {
    public final LoginWxActivity activity;

    public LoginWxBackListener(LoginWxActivity loginWxActivity) {
        this.activity = loginWxActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
