/*
 * Handles a pick in the address-level list. It posts the chosen string as an EB_AddressLevel event
 * on the default EventBus, then closes the address screen.
 */
package com.pelvomex.daka.activity;

import com.pelvomex.daka.bean.EB_AddressLevel;

import org.greenrobot.eventbus.EventBus;

public final class SettingAddressLevelClickListener implements SettingAddressActivity.AddressLevelAdapter.OnItemClickListener {
    public final SettingAddressActivity activity;

    public SettingAddressLevelClickListener(SettingAddressActivity settingAddressActivity) {
        this.activity = settingAddressActivity;
    }

    @Override
    public final void onClick(String str) {
        // The event is posted before finish, so subscribers get the choice while this screen is
        // still open.
        EventBus.getDefault().post(new EB_AddressLevel(str));
        this.activity.finish();
    }
}
