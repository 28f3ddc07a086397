/*
 * Click handler for the address settings screen's back control: it calls onBackPressed, so the
 * same back handling runs as for the system back key.
 */
package com.pelvomex.daka.activity;

import android.view.View;

public final class SettingAddressBackListener implements View.OnClickListener {
    public final SettingAddressActivity activity;

    public SettingAddressBackListener(SettingAddressActivity settingAddressActivity) {
        this.activity = settingAddressActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
