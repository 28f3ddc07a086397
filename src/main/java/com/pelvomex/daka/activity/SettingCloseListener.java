/*
 * Click handler that closes the settings screen by calling finish directly, not through
 * onBackPressed as the back listeners in this package do.
 */
package com.pelvomex.daka.activity;

import android.view.View;

public final class SettingCloseListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingCloseListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
