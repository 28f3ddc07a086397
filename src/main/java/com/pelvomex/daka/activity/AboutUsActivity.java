/*
 * About screen: shows the version passed in by the caller and closes on back.
 */
package com.pelvomex.daka.activity;

import com.pelvomex.daka.R;
import com.pelvomex.daka.databinding.ActivityAboutUsBinding;
import com.pelvomex.daka.viewmodel.AboutUsViewModel;
import com.svkj.basemvvm.base.MvvmActivity;

/** About: app name and the version passed in the "version" extra. */
public class AboutUsActivity extends MvvmActivity<ActivityAboutUsBinding, AboutUsViewModel> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public int getBindingVariable() {
        return 0;
    }

    @Override
    public AboutUsViewModel getViewModel() {
        return provideViewModel(AboutUsViewModel.class);
    }

    @Override
    public boolean enableToolbar() {
        return false;
    }

    @Override
    public void initView() {
        // If the "version" extra is missing, string concatenation appends the text "null".
        mViewDataBinding.tvVersion.setText("当前版本：" + getIntent().getStringExtra("version"));
        mViewDataBinding.tvBack.setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
    }
}
