/*
 * Runs the launch screen: it may first wait on an OAID callback and remote switches, then logs in
 * or loads the user, then drives a progress bar with a self-reposting runnable. That runnable
 * requests and shows a splash ad from the mediation SDK, and the flow ends by opening
 * GuideActivity or RecordedActivity. onCreate picks one of three entries: the task brought to
 * front by the launcher icon, a start through launcher() with the backToFront extra, or a normal
 * start. The network steps run as a strict chain (getOaid, getAdConfig, getSystemConfig, then
 * login or getUserInfo), and only getUserInfo starts the ticker. maxCount is a budget of splash
 * ads shared by the ticker, the ad listener and goToMainActivity; its isAdFinish check lets
 * navigation go ahead unless the screen came in with backToFront or the decrement leaves one ad
 * still allowed.
 */
package com.pelvomex.daka.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.baidu.location.LocationClient;
import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashMinWindowListener;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.svkj.lib_track.TrackManager;
import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.R;
import com.pelvomex.daka.adUtils.GMAdManagerHolder;
import com.pelvomex.daka.adUtils.SplashMinWindowManager;
import com.pelvomex.daka.adUtils.SplashUtils;
import com.pelvomex.daka.bean.EB_BackToFront;
import com.pelvomex.daka.bean.LoginInfo;
import com.pelvomex.daka.bean.MyAppServerConfigInfo;
import com.pelvomex.daka.bean.UserInfo;
import com.pelvomex.daka.net.LoginNet;
import com.pelvomex.daka.net.Net;
import com.pelvomex.daka.net.ServerApi;
import com.pelvomex.daka.net.interceptors.OnResponseListener;
import com.pelvomex.daka.utils.DataUtils;
import com.pelvomex.daka.utils.JsonParser;
import com.pelvomex.daka.utils.SharePreferenceUtils;
import com.pelvomex.daka.utils.ToastUtil;
import com.pelvomex.daka.utils.Utils;

import java.lang.ref.SoftReference;

/**
 * Implements the permission callback, so the answer to requestPermission, which asks with request
 * code 0, arrives in onRequestPermissionsResult.
 */
public class HomeSplashActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private FrameLayout mSplashContainer;
    private ProgressBar progressBar;
    /**
     * Milliseconds passed to the ad slot's setTimeOut in loadSplashAd; the ticker keeps its own
     * timing.
     */
    private static final int AD_TIME_OUT = 3000;
    private static final String TAG = "Keyboard_" + HomeSplashActivity.class.getSimpleName();
    private static final int MSG_GO_MAIN = 1;
    private boolean mForceGoMain;//是否强制跳转到主页面

    //开屏广告是否已请求
    private boolean mHasLoaded = false;
    /**
     * Set on each successful load from the network platform id. Together with baiduSplashAdClicked
     * and onPaused, it makes onAdDismiss leave navigation to onResume.
     */
    private boolean isBaiduSplashAd = false;
    //开屏广告点击标志
    private boolean baiduSplashAdClicked = false;
    //app是否切换到后台标志
    private boolean onPaused = false;
    /**
     * Built in getAdConfig from the tracking switch, and its value overrides the server's before
     * the config is saved; the backToFront branch of onCreate replaces it with the saved config.
     */
    public MyAppServerConfigInfo configInfo;
    private boolean showInCurrent = false;
    /**
     * Set by onAdShow. While true, the ticker neither reposts itself nor navigates, and isAdFinish
     * clears it when a second ad is allowed.
     */
    private boolean isShowAd = false;
    /**
     * Splash ads still allowed: 2 on a normal start, set to 1 when the screen returns to front.
     * isAdFinish decrements it on every goToMainActivity call, so a normal start passes through
     * goToMainActivity twice before navigating.
     */
    public int maxCount = 2;
    /**
     * Ad unit given to each new GMSplashAd in loadSplashAd.
     */
    private String mAdUnitId ="102383938";
    public int phoneType;

    /**
     * Registers a callback with the tracking library instead of returning a value, and the rest of
     * the startup chain runs inside that callback. An empty value falls back to getSwitchValue().
     * Example: "1" is non-zero, so "0" is stored, getValue() is 0, the ad manager is initialized
     * and getSystemConfig follows. "0" or empty stores "1" and skips the initialization.
     */
    private void getAdConfig() {
        TrackManager.getInstance().setTrackSwitchCallback((value, msg) -> {
            System.out.println("获取广告上报开关:" + value);
            configInfo = new MyAppServerConfigInfo();
            if (TextUtils.isEmpty(value)) {
                value = TrackManager.getInstance().getSwitchValue();
            }
            if (!TextUtils.isEmpty(value) && Integer.parseInt(value) != 0) {
                configInfo.setValue("0");
            } else {
                configInfo.setValue("1");
            }
            if (configInfo.getValue() == 0) {
                GMAdManagerHolder.init(MyApplication.getmInstance().getApplicationContext());
            }
            getSystemConfig();
        });
    }

    /**
     * Both outcomes save a config and then continue, to login when no token is stored or to
     * getUserInfo otherwise, so a server failure does not stop startup.
     */
    private void getSystemConfig() {
        ServerApi.getSystemConfig(new OnResponseListener() {
            @Override
            public void onError(String code, String error, String backUrl) {
                MyAppServerConfigInfo configInfoTemp = new MyAppServerConfigInfo();
                if (configInfo != null) {
                    configInfoTemp.setValue(configInfo.getValue() + "");
                }
                SharePreferenceUtils.saveSystemConfigInfo(HomeSplashActivity.this, configInfo);
                // 登录
                if (TextUtils.isEmpty(SharePreferenceUtils.getToken(HomeSplashActivity.this))) {
                    login();
                } else {
                    getUserInfo();
                }

            }

            @Override
            public void onSuccess(Object response) {
                MyAppServerConfigInfo configInfoTemp = (MyAppServerConfigInfo) response;
                if (configInfo != null) {
                    // The switch value from getAdConfig wins over the server's value. getValue()
                    // is numeric, hence the concatenation to a string.
                    configInfoTemp.setValue(configInfo.getValue() + "");
                }
                if (configInfoTemp != null) {
                    SharePreferenceUtils.saveSystemConfigInfo(HomeSplashActivity.this, configInfoTemp);
                }
                System.out.println("configInfo" + "======:" + JsonParser.toJson(configInfoTemp));
                if (TextUtils.isEmpty(SharePreferenceUtils.getToken(HomeSplashActivity.this))) {
                    login();
                } else {
                    getUserInfo();
                }
            }

        });

    }

    /**
     * Success and failure both start the ticker after 30 ms, so this is where the normal-start
     * chain hands over to runnable.
     */
    private void getUserInfo() {

        ServerApi.getUserInfo(MyApplication.getUserId_2(), new OnResponseListener() {
            @Override
            public void onSuccess(Object response) {
                // 保存用户信息
                MyApplication.setUserInfo((UserInfo) response);

                new Handler().postDelayed(runnable, 30);
            }

            @Override
            public void onError(String code, String error, String backUrl) {
                new Handler().postDelayed(runnable, 30);
            }
        });
    }

    /**
     * Rechecks the stored token, so a call made while a token exists skips the request. A failed
     * request only shows a toast and does not start the ticker.
     */
    private void login() {
        if (TextUtils.isEmpty(SharePreferenceUtils.getToken(this))) {
            ServerApi.login(new OnResponseListener() {
                @Override
                public void onError(String code, String error, String backUrl) {
                    ToastUtil.showToast(HomeSplashActivity.this, "请先检查网络");
                }

                @Override
                public void onSuccess(Object response) {
                    // The result is handled on the main thread. Net and LoginNet are cleared
                    // before the new token and user id are written and getUserInfo is called.
                    runOnUiThread(() -> {
                        String result = (String) response;
                        Net.get().clear();
                        LoginNet.get().clear();
                        if (result != null) {
                            // With a null body nothing further runs; otherwise the Authorization
                            // value becomes the stored token.
                            LoginInfo loginInfo = JsonParser.fromJson(result, LoginInfo.class);
                            SharePreferenceUtils.saveToken(MyApplication.getmInstance(), loginInfo.getAuthorization());
                            MyApplication.setUserId(loginInfo.getUserId());
                            getUserInfo();
                        }
                    });
                }
            });
        } else {
            getUserInfo();
        }
    }

    private void showToast(String error) {
        ToastUtil.showToast(this  ,error);
    }

    /**
     * Ticks every 30 ms while no ad is showing. Before an ad loads, progress rises by 1 per tick,
     * so reaching 100 takes at least 100 ticks, about 3 s. After a load, progress is held below 30
     * for the first ad (maxCount 2) and below 90 for the second (maxCount 1). At 100 with no ad on
     * screen, it calls goToMainActivity and does not repost.
     */
    public Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // Example with no ad: progress reaches 100, and goToMainActivity drops maxCount from 2
            // to 1, so isAdFinish reposts the ticker. The next tick sees 100 again, maxCount drops
            // to 0 and the screen navigates.
            if(progressBar.getProgress()==100){

                if (isShowAd == false) {
                    goToMainActivity();
                }
            }else{
                if(mHasLoaded==false){
                    progressBar.setProgress(progressBar.getProgress()+1);
                }else{
                    if(progressBar.getProgress()<30&&maxCount==2){
                        progressBar.setProgress(progressBar.getProgress()+1);
                    }else if(progressBar.getProgress()<90&&maxCount==1){
                        progressBar.setProgress(progressBar.getProgress()+1);
                    }
                }

                // The repost happens before the ad check. So the tick that calls loadSplashAd
                // keeps the ticker running until onAdShow sets isShowAd.
                if (isShowAd == false) {
                    new Handler().postDelayed(runnable,30);
                }
                // 开屏广告系统开关开启
                MyAppServerConfigInfo configInfo = SharePreferenceUtils.getSystemConfigInfo(HomeSplashActivity.this);
                if (configInfo != null && configInfo.canShowScreenAD()) {
                    if (GMMediationAdSdk.configLoadSuccess()) {
                        // 判断开屏是否已经请求过
                        if (!mHasLoaded) {
                            if(SharePreferenceUtils.getAppStart(HomeSplashActivity.this)){
                                if("0".equals(MyApplication.getUserInfo().getMemberStatus())){
                                    loadSplashAd();
                                }
                            }
                        }
                    }
                }
            }

        }
    };
    public boolean backToFront = false;
    /**
     * Does nothing for VIP users. Otherwise it starts this screen with the backToFront extra,
     * which onCreate reads to choose the returning-user path.
     */
    public static void launcher(Context context,boolean backToFront){
      if (DataUtils.isVip()) {
         return;
      }
        context.startActivity(new Intent(context,HomeSplashActivity.class).putExtra("backToFront",backToFront));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //从桌面程序图标进入时不显示本activity
        View decorView = getWindow().getDecorView(); //设置应用默认全屏，状态栏会显示在应用上
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        getWindow().setStatusBarColor(Color.TRANSPARENT); //设置状态栏为透明色
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.activity_splash);
        mSplashContainer = (FrameLayout) findViewById(R.id.splash_container);
        progressBar = findViewById(R.id.progressBar);
        int flags = getIntent().getFlags();
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launcher-icon tap on an existing task. The screen
        // stays only when the mediation config has loaded, the saved config allows the screen ad
        // and member status is "0"; then one ad is allowed and the ticker starts. Every other case
        // finishes at once.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (GMMediationAdSdk.configLoadSuccess()) {
                MyAppServerConfigInfo configInfo=SharePreferenceUtils.getSystemConfigInfo(this);
                if(configInfo == null || !configInfo.canShowScreenAD() ){
                    finish();
                }else{
                        if("0".equals(MyApplication.getUserInfo().getMemberStatus())){
                            isClickHome = true;
                            System.out.println("点击APP启动图标");
                            maxCount=1;
                            new Handler().postDelayed(runnable,30);
                        }else{
                            finish();
                        }
                }
            }else{
                finish();
            }
        } else {
            // With no intent, onCreate returns here and none of the startup steps run.
            if (getIntent() == null) {
                return;
            }
            if(getIntent().getExtras()!=null){
                 backToFront  = getIntent().getBooleanExtra("backToFront",false);
            }
            // This path adds the app-start flag to the same checks and also allows only one ad.
            // Afterwards, isAdFinish posts EB_BackToFront and finishes this screen instead of
            // navigating.
            if(backToFront){
                this.configInfo= SharePreferenceUtils.getSystemConfigInfo(this);
                if(configInfo == null || !configInfo.canShowScreenAD() ){
                    finish();
                }else{
                    if (GMMediationAdSdk.configLoadSuccess()) {
                        if("0".equals(MyApplication.getUserInfo().getMemberStatus())){
                            if(SharePreferenceUtils.getAppStart(this)){
                                maxCount=1;
                                new Handler().postDelayed(runnable,30);
                            }else{
                                finish();
                            }
                        }else{
                            finish();
                        }
                    }else{
                        finish();
                    }
                }
            }else {
                // A first start (app-start flag unset) asks for the permissions and goes on once they
                // are granted. The clean style skips the OAID and config requests and starts the
                // ticker directly.
                if(SharePreferenceUtils.getAppStart(this)){
                    if (DataUtils.isCleanStyle()){
                        new Handler().postDelayed(runnable,30);
                    }else {
                        getOaid();
                    }
                } else if (requestPermission()) {
                    goToMainActivity();
                }
            }
        }
    }
    /**
     * Both callbacks continue to getAdConfig; only the complete callback writes
     * MyApplication.oaId.
     */
    public void getOaid(){
        com.github.gzuliyujiang.oaid.a_2.d(this, new com.github.gzuliyujiang.oaid.c() {
            @Override
            public void onOAIDGetError(Exception e) {
                getAdConfig();
            }

            @Override
            public void onOAIDGetComplete(String oaId) {
                MyApplication.oaId=oaId;
                getAdConfig();
            }
        });
    }
    /**
     * Empties the ad container and destroys the current ad, if one was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mSplashContainer.removeAllViews();
        if (mTTSplashAd != null) {
            mTTSplashAd.destroy();
        }
    }

    /**
     * Recorded so that onResume and onAdDismiss can tell when a clicked ad took the user away.
     */
    @Override
    public void onPause() {
        super.onPause();
        onPaused = true;
    }

    /**
     * Navigation from here happens only when the app-start flag is set: after onStop has set
     * mForceGoMain, or when isBaiduSplashAd, onPaused and baiduSplashAdClicked are all true.
     * goToMainActivity still runs through isAdFinish, so on a normal start the first return only
     * resets the screen for a second ad.
     */
    @Override
    public void onResume() {
        if(!SharePreferenceUtils.getAppStart(this)){
            super.onResume();
        }else{
            if (mForceGoMain) {
                goToMainActivity();
            }
            if (isBaiduSplashAd && onPaused && baiduSplashAdClicked) {
                goToMainActivity();
            }
            super.onResume();
        }
    }

    /**
     * Any stop, such as a clicked ad opening another screen, makes the next onResume move on
     * instead of waiting for the ticker.
     */
    @Override
    public void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    private boolean sdkAvailable = true;
    private boolean isClickHome=false;
    /**
     * Replaced on every loadSplashAd call. The listener reads it for eCPM reports, and isAdFinish
     * hands it to SplashMinWindowManager.
     */
    private GMSplashAd mTTSplashAd;

    /**
     * Always uses one unit of maxCount. It returns false, stopping navigation, in two cases: on
     * the backToFront path, after posting EB_BackToFront and finishing; and when the decrement
     * leaves 1, after resetting mHasLoaded and isShowAd and restarting the ticker for another ad.
     */
    public boolean isAdFinish(){
        maxCount--;
        if (!showInCurrent || !SplashMinWindowManager.getInstance().isSupportSplashMinWindow()) {
            // The ad view is handed over only if showAd actually placed one in the container. The
            // container is then emptied unless the min window is supported and showInCurrent is
            // set.
            if (mTTSplashAd != null && mSplashContainer != null && mSplashContainer.getChildCount() > 0) {
                SplashMinWindowManager.getInstance().setSplashInfo(mTTSplashAd, mSplashContainer.getChildAt(0), getWindow().getDecorView());
            }
            overridePendingTransition(0, 0);
            mSplashContainer.removeAllViews();
        }
        if (backToFront ) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EB_BackToFront(true));
            finish();
            return false;
        }
        if(maxCount==1){
            this.mHasLoaded=false;
            this.isShowAd=false;
            new Handler().postDelayed(runnable,30);
            return false;
        }
        return true;
    }

    /**
     * Attached to each ad created in loadSplashAd. Dismiss, skip and show-fail all move the flow
     * on, while show and click only report and set flags.
     */
    public GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {
        @Override
        public void onAdDismiss() {
            Log.d(TAG, "onAdDismiss");
            // maxCount is still 2 only while the first ad of a normal start is closing, so
            // preLoadAd gets 1 there and 0 for any later ad.
            if(maxCount==2){
                Utils.preLoadAd(HomeSplashActivity.this,1);
            }else{
                Utils.preLoadAd(HomeSplashActivity.this,0);
            }
            // When isBaiduSplashAd, onPaused and baiduSplashAdClicked are all true, navigation is
            // left to onResume, which checks the same three flags.
            if (isBaiduSplashAd && onPaused && baiduSplashAdClicked) {
                return;
            }
            goToMainActivity();
        }

        @Override
        public void onAdShow() {
            // Stops the ticker from reposting, so progress freezes until isAdFinish clears this
            // flag.
            isShowAd = true;
            // Both reports pass 0 on show, while onAdClicked passes 1 to Utils.postAd in the same
            // position.
            ServerApi.postAdToServer(0);
            if (mTTSplashAd == null) {
                return;
            }
            GMAdEcpmInfo showEcpm = mTTSplashAd.getShowEcpm();
            if (showEcpm != null) {
                Utils.postAd(mSplashContainer, showEcpm, 0, 0 );
            }
            Log.d(TAG, "onAdShow");
        }

        @Override
        public void onAdShowFail(AdError adError) {
            Log.d(TAG, "onAdShowFail");
            // A show failure at once requests a new ad, which replaces mTTSplashAd.
            loadSplashAd();
        }

        @Override
        public void onAdSkip() {
            Log.d(TAG, "onAdSkip");
            if(maxCount==2){
                Utils.preLoadAd(HomeSplashActivity.this,1);
            }else{
                Utils.preLoadAd(HomeSplashActivity.this,0);
            }
            goToMainActivity();
        }

        @Override
        public void onAdClicked() {
            //开屏广告点击标志
            baiduSplashAdClicked = true;
            Log.d(TAG, "onAdClicked");
            if (mTTSplashAd != null && mTTSplashAd.getShowEcpm() != null) {
                GMAdEcpmInfo showEcpm = mTTSplashAd.getShowEcpm();
                Utils.postAd(mSplashContainer, showEcpm, 1, 0 );
            }
        }
    };


    /**
     * Turns the min window off for the new ad and builds a full-screen slot with the AD_TIME_OUT
     * limit. mHasLoaded is set before the request, so the ticker cannot send another request while
     * this one is pending.
     */
    private void loadSplashAd() {
        //初始化开屏的广告setMuted(false) 开屏广告是否静音设置。
        SplashMinWindowManager.getInstance().setSupportSplashMinWindow(false);
        mTTSplashAd = new GMSplashAd(this, mAdUnitId);
        //设置开屏广告的响应监听器
        mTTSplashAd.setAdSplashListener(mSplashAdListener);
        //代码位的详细配置
        GMAdSlotSplash gMAdSlotSplash = new GMAdSlotSplash.Builder()
                .setImageAdSize(UIUtils.getScreenWidth(this), UIUtils.getScreenHeight(this))
                .setSplashPreLoad(true)
                .setMuted(false)
                .setVolume(1)
                .setTimeOut(AD_TIME_OUT)
                .setSplashButtonType(1)
                .setDownloadType(1)
                //设置SDK固有样式下开屏摇一摇按钮是否显示
                .setSplashShakeButton(true)

                .build();
        SplashUtils.getGMNetworkRequestInfo();
        mHasLoaded = true;
        mTTSplashAd.loadAd(gMAdSlotSplash, null, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadSuccess() {
                if (mTTSplashAd != null) {
                    // 9: Klevin
                    if (mTTSplashAd.getAdNetworkPlatformId() == 9) {
                        Log.e(TAG, "GMNetworkPlatformConst.SDK_NAME_KLEVIN");
                    }
                    // showAd fills mSplashContainer first, because initSplashMinWindowData
                    // attaches its listener only when the container already has a child.
                    mTTSplashAd.showAd(mSplashContainer);
                    initSplashMinWindowData(mTTSplashAd, mSplashContainer);
                    // 6: Baidu
                    isBaiduSplashAd = (mTTSplashAd.getAdNetworkPlatformId() == 6);
                    Log.e(TAG, "adNetworkPlatformId: " + mTTSplashAd.getAdNetworkPlatformId() + "   adNetworkRitId：" + mTTSplashAd.getAdNetworkRitId() + "   preEcpm: " + mTTSplashAd.getPreEcpm());
                    Log.d(TAG, "ad load infos: " + mTTSplashAd.getAdLoadInfoList());
                }
                Log.e(TAG, "load splash ad success ");
            }

            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.d(TAG, adError.message);
                mHasLoaded = true;
                Log.e(TAG, "load splash ad error : " + adError.code + ", " + adError.message);
                goToMainActivity();
                if (mTTSplashAd != null) {
                    Log.d(TAG, "ad load infos: " + mTTSplashAd.getAdLoadInfoList().toString());
                }
            }

            @Override
            public void onAdLoadTimeout() {
                Log.e(TAG, "load splash ad onAdLoadTimeout ");
            }
        });
    }

    /**
     * 设置开屏广告迷你窗的数据，以及回调监听
     */
    private void initSplashMinWindowData(GMSplashAd ad, ViewGroup container) {
        if (ad == null || container == null) {
            return;
        }
        // The listener keeps the ad view that showAd placed as the container's first child.
        if (container.getChildCount() > 0) {
            mSplashMinWindowListener = new SplashMinWindowListener(this, ad, container.getChildAt(0), showInCurrent);
            ad.setMinWindowListener(mSplashMinWindowListener);
        }
    }

    private SplashMinWindowListener mSplashMinWindowListener;

    /**
     * Handles the ad's min-window events. On start, it either animates the ad view inside this
     * screen or navigates; on play finish, when showing in this screen, it clears the manager's
     * static data and opens RecordedActivity. The activity is held through a SoftReference, so
     * each use checks get() for null.
     */
    public class SplashMinWindowListener implements GMSplashMinWindowListener {
        private SoftReference<Activity> mActivity;//当前activity
        private GMSplashAd mSplashAd;//开屏广告对象
        private View mSplashView;//开屏广告的view
        private boolean mShowInCurrent = false;//是否调用开屏缩小窗

        public SplashMinWindowListener(Activity activity, GMSplashAd mSplashAd, View mSplashView, boolean showInCurrent) {
            mActivity = new SoftReference<>(activity);
            this.mSplashAd = mSplashAd;
            this.mSplashView = mSplashView;
            this.mShowInCurrent = showInCurrent;
        }

        @Override
        public void onMinWindowStart() {
            Log.d(TAG, "onMinWindowStart");
            {
                // Marks the min window as supported, which makes isAdFinish keep the container
                // contents when showInCurrent is also true.
                SplashMinWindowManager.getInstance().setSupportSplashMinWindow(true);
                if (mShowInCurrent) {
                    Log.d(TAG, "onMinWindowStart mShowInCurrent true");
                    startSplashAnimationStart();
                } else {
                    Log.d(TAG, "onMinWindowStart mShowInCurrent false");
                    goToMainActivity();
                }
            }

        }

        @Override
        public void onMinWindowPlayFinish() {
            Log.d(TAG, "onMinWindowPlayFinish");
            if (mShowInCurrent) {
                SplashMinWindowManager.getInstance().clearSplashStaticData();
                finishActivity();
            }
        }


        /**
         * 迷你窗缩小的动画
         */
        private void startSplashAnimationStart() {
            if (mActivity.get() == null || mSplashAd == null || mSplashView == null) {
                return;
            }
            // Passes the activity's content view as both view arguments to showMinWindow, and
            // tells the ad when the shrink animation has ended.
            SplashMinWindowManager instance = SplashMinWindowManager.getInstance();
            ViewGroup content = mActivity.get().findViewById(android.R.id.content);
            instance.showMinWindow(mSplashAd, mSplashView, content, content, new SplashMinWindowManager.AnimationCallBack() {
                @Override
                public void animationStart(int animationTime) {

                }

                @Override
                public void animationEnd() {
                    if (mSplashAd != null) {
                        mSplashAd.splashMinWindowAnimationFinish();//动画播放完毕
                    }
                }
            });
        }

        /**
         * 进入app的逻辑
         */
        private void finishActivity() {
            if (mActivity.get() == null) {
                return;
            }
            // Opens RecordedActivity directly, bypassing goToMainActivity and its count.
            Intent intent = new Intent(mActivity.get().getApplicationContext(), RecordedActivity.class);
            mActivity.get().startActivity(intent);
            mActivity.get().finish();
        }
    }

    /**
     * 广告流程结束后进入引导页或主页面
     */
    public void goToMainActivity() {
        // Every caller passes through this budget check. A false result means the screen either
        // finished itself or restarted the ticker for another ad.
        if(!isAdFinish()){
            return;
        }
        // The location library's privacy agreement is set just before the next screen opens.
        LocationClient.setAgreePrivacy(true);
        // An unset app-start flag opens the guide screen; otherwise RecordedActivity opens.
        if (!SharePreferenceUtils.getAppStart(this)){
            startActivity(new Intent(HomeSplashActivity.this , GuideActivity.class));
        }else {
            startActivity(new Intent(HomeSplashActivity.this , RecordedActivity.class));
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("lzy" , "onRequestPermissionsResult: ");
        // Code 0 is the one requestPermission uses. An empty permissions array also continues.
        // Only the first grant result is read: a denied first permission finishes the screen, and
        // any other result continues.
        if (requestCode == 0) {
            if (permissions.length == 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goToMainActivity();
            } else {
                //权限被用户禁止了
                finish();
            }
        }
    }

    /**
     * Opens this app's system details page in a new task.
     */
    private void openSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Returns true when the device is below API 23 or all five permissions are already granted.
     * Otherwise it asks for all five with request code 0 and returns false, leaving the next step
     * to onRequestPermissionsResult.
     */
    private boolean requestPermission() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        )) {
            requestPermissions(permissions, 0);
            return false;

        }
        return true;
    }
}
