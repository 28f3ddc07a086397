/*
 * Click handler that flips the settings screen's watermark switch image and stores its new state
 * as the remove-watermark status.
 */
package com.pelvomex.daka.activity;

import android.view.View;
import android.widget.ImageView;

import com.pelvomex.daka.utils.SharePreferenceUtils;

public final class SettingWatermarkToggleListener implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingWatermarkToggleListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        SettingActivity settingActivity = this.activity;
        ImageView imgWatermarkSwitch = settingActivity.mViewDataBinding.imgWatermarkSwitch;
        // The selected flag doubles as the on/off state. It is flipped first so that the value
        // saved below is the new state: a selected switch becomes unselected and false is saved.
        imgWatermarkSwitch.setSelected(!imgWatermarkSwitch.isSelected());
        SharePreferenceUtils.saveRemoveWatermarkStatus(settingActivity, imgWatermarkSwitch.isSelected());
    }
}
