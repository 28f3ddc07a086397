/*
 * Settings screen built on MvvmActivity. initView sets result 201 before anything else, so the
 * caller sees 201 however the screen is closed. It then shows the saved keep-original and
 * remove-watermark states as the selected state of two switch images. It hands each control to a
 * listener class that receives this activity.
 */
package com.pelvomex.daka.activity;

import com.pelvomex.daka.R;
import com.pelvomex.daka.databinding.ActivitySettingBinding;
import com.pelvomex.daka.utils.SharePreferenceUtils;
import com.pelvomex.daka.viewmodel.SettingViewModel;
import com.svkj.basemvvm.base.MvvmActivity;

/** Settings: keep-original and remove-watermark switches, agreement and privacy links. */
public class SettingActivity extends MvvmActivity<ActivitySettingBinding, SettingViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public int getBindingVariable() {
        return 0;
    }

    @Override
    public SettingViewModel getViewModel() {
        return provideViewModel(SettingViewModel.class);
    }

    @Override
    public boolean enableToolbar() {
        return false;
    }

    @Override
    public void initView() {
        // MineActivity refreshes on 201.
        setResult(201);
        // The selected state of each switch image is what shows as on or off. It is loaded from
        // the saved preferences each time the screen opens.
        mViewDataBinding.imgKeepOriginSwitch.setSelected(SharePreferenceUtils.getKeepOriginStatus(this));
        mViewDataBinding.imgWatermarkSwitch.setSelected(SharePreferenceUtils.getRemoveWatermarkStatus(this));
        // The toggle listeners get the activity so they can change these views and the saved
        // values.
        mViewDataBinding.imgKeepOriginSwitch.setOnClickListener(new SettingKeepOriginToggleListener(this));
        mViewDataBinding.imgWatermarkSwitch.setOnClickListener(new SettingWatermarkToggleListener(this));
        mViewDataBinding.close.setOnClickListener(new SettingCloseListener(this));
        mViewDataBinding.agreement.setOnClickListener(new SettingWebViewZeroListener(this));
        mViewDataBinding.privacy.setOnClickListener(new SettingWebViewOneListener(this));
    }

    @Override
    public void initData() {
    }
}
