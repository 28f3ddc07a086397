/*
 * Click handler that flips the settings screen's keep-origin switch image and stores its new state
 * through SharePreferenceUtils.
 */
package com.pelvomex.daka.activity;

import android.view.View;
import android.widget.ImageView;

import com.pelvomex.daka.utils.SharePreferenceUtils;

public final class SettingKeepOriginToggleListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingKeepOriginToggleListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity settingActivity = this.activity;
        ImageView imgKeepOriginSwitch = settingActivity.mViewDataBinding.imgKeepOriginSwitch;
        // The image's selected flag serves as the switch's on/off state. Because it is flipped
        // before saving, the stored value is the new one: an unselected switch becomes selected
        // and true is saved.
        imgKeepOriginSwitch.setSelected(!imgKeepOriginSwitch.isSelected());
        SharePreferenceUtils.saveKeepOriginStatus(settingActivity, imgKeepOriginSwitch.isSelected());
    }
}
