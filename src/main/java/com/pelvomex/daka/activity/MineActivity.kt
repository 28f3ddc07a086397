/*
 * Shows the profile screen from the user info in MyApplication and sends taps on to other
 * activities. initView reads the package version name into appVersionName and displays it, then
 * calls updateVipUI. updateVipUI sets the avatar, the name, the membership text and a top margin,
 * based on visitor and member status. Several taps start activities for a result, and
 * onActivityResult reruns updateVipUI when a login returns 200 or any child returns 201, so
 * changes made elsewhere appear here. The about-us tap forwards appVersionName as the "version"
 * extra, so initView must have filled it first.
 */
package com.pelvomex.daka.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.svkj.basemvvm.base.MvvmActivity
import com.pelvomex.daka.MyApplication
import com.pelvomex.daka.R
import com.pelvomex.daka.databinding.ActivityMineBinding
import com.pelvomex.daka.utils.ImageLoadUtils
import com.pelvomex.daka.viewmodel.MineViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MineActivity : MvvmActivity<ActivityMineBinding, MineViewModel>(){

    override fun enableToolbar() = false

    override fun getBindingVariable(): Int = 4

    override fun getLayoutId(): Int = R.layout.activity_mine

    override fun getViewModel(): MineViewModel =  provideViewModel(MineViewModel::class.java)


    /**
     * Empty until initView runs; the about-us click passes whatever it holds at tap time.
     */
    private var appVersionName = ""
    /**
     * Reads versionName from the PackageManager entry for this app's own package; any exception
     * during lookup is printed and turns into an empty string instead of propagating.
     */
    private fun getAppVersionName(context: Context): String {
        var versionName: String
        try {
            // ---get the package info---
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            versionName = ""
        }
        return versionName
    }

    /**
     * Each call reads MyApplication.getUserInfo() again, so calling it after a login or a
     * membership change brings every profile view up to date.
     */
    private fun updateVipUI() {
        val userInfo = MyApplication.getUserInfo()
        Log.d("lzy", "updateVipUI: $userInfo")
//        是否是游客
        if (!userInfo.isVisitor) {
            val path = MyApplication.getUserInfo().iconPath
            val nikeName = MyApplication.getUserInfo().nikeName
            ImageLoadUtils.loadRoundImage(getContext(), path, mViewDataBinding.avatar)
            mViewDataBinding.tvLogin.setText(nikeName)
        } else {
            mViewDataBinding.tvLogin.setText("暂未登录")
            mViewDataBinding.avatar.setImageResource(R.drawable.ic_mine_avatar)
        }

//        1是vip
        if ("1" == userInfo.memberStatus) {
            // Only the exact string "1" counts as a member; any other status, including null,
            // takes the non-VIP branch below.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val date = Date(
                userInfo.memberEnd
            )
            mViewDataBinding.imgVipLogo.visibility = View.VISIBLE
            mViewDataBinding.tvVip.visibility = View.GONE
            mViewDataBinding.tvLoginTips.setText("会员到期时间:${simpleDateFormat.format(date)}")
            mViewDataBinding.imgVip.visibility = View.GONE
            // The cast needs nvMidden's parent to be a ConstraintLayout, or it throws
            // ClassCastException. Members get a dp_38 top margin and non-members dp_88, and the
            // params are assigned back so the view lays out again with the new margin.
            val layoutParams = mViewDataBinding.nvMidden.layoutParams
            val layoutParamsConstraintLayout = layoutParams as ConstraintLayout.LayoutParams
            layoutParamsConstraintLayout.topMargin = getContext().getResources().getDimension(R.dimen.dp_38).toInt()
            mViewDataBinding.nvMidden.layoutParams = layoutParamsConstraintLayout
        } else {// 非VIP
            mViewDataBinding.imgVipLogo.visibility = View.GONE
            mViewDataBinding.tvVip.visibility = View.VISIBLE
            mViewDataBinding.tvLoginTips.setText("暂未拥有Vip特权")
            mViewDataBinding.imgVip.visibility = View.VISIBLE
            val layoutParams = mViewDataBinding.nvMidden.layoutParams
            val layoutParamsConstraintLayout =layoutParams  as ConstraintLayout.LayoutParams
            layoutParamsConstraintLayout.topMargin = getContext().getResources().getDimension(R.dimen.dp_88).toInt()
            mViewDataBinding.nvMidden.layoutParams = layoutParamsConstraintLayout
        }
    }

    override fun initData() {
    }

    override fun initListener() {
//        开通会员
        mViewDataBinding.imgVip.setOnClickListener {
            // Request code 103; the screen refreshes afterwards only if VipActivity finishes with
            // result code 201.
            this.startActivityForResult(  Intent(this, VipActivity::class.java), 103)
        }
//        建议
        mViewDataBinding.rlSuggest.setOnClickListener {
            startActivity( Intent(this, SuggestionActivity::class.java))
        }
//        客服
        mViewDataBinding.rlCustomer.setOnClickListener {
            startActivity( Intent(this, ContactUsActivity::class.java))
        }
//        关于我们
        mViewDataBinding.rlVersion.setOnClickListener {
            startActivity( Intent(this, AboutUsActivity::class.java)
                .putExtra("version", appVersionName))
        }
//        设置
        mViewDataBinding.rlSetting.setOnClickListener {
            // Request code 102 likewise refreshes the screen only when SettingActivity returns
            // result 201.
            startActivityForResult( Intent(this, SettingActivity::class.java), 102)
        }
//        点击头像
        mViewDataBinding.tvLogin.setOnClickListener {
            // Taps from a logged-in user do nothing; only visitors are sent to login, with request
            // code 100.
            if (!MyApplication.getUserInfo().isVisitor) return@setOnClickListener
            startActivityForResult( Intent(
                this,
                LoginWxActivity::class.java
            ), 100)
        }
    }

    override fun initView() {
        // Must run before the about-us click can send a non-empty version.
        appVersionName = getAppVersionName(this)
        mViewDataBinding.tvVersion.text = "当前版本：${appVersionName}"
        updateVipUI()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("lzy", "resultCode: $resultCode")
        // Example: request 100 with result 200 refreshes; request 103 with result 200 does not;
        // any request with result 201 does.
        if (requestCode == 100 && resultCode == 200) {
            updateVipUI()
        } else if (resultCode == 201) {
            updateVipUI()
        }
    }
}
