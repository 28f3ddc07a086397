/*
 * Loads and shows an interstitial ad on the activity it was built with, only for a non-member when
 * the saved server config allows screen ads and the mediation SDK has its config. The ad is shown
 * as soon as it loads, and a failed load is only logged.
 */
package com.pelvomex.daka.adUtils;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.bean.MyAppServerConfigInfo;
import com.pelvomex.daka.utils.SharePreferenceUtils;

/**
 * Shows the interstitial ad to non-members when the saved config allows ads.
 */
public class ADPlayerUtils {
    private static final String TAG = "ADPlayerUtils";
    private final Activity activity;

    public ADPlayerUtils(Activity activity) {
        this.activity = activity;
    }

    public void showInnerFullAd(String adUnitId) {
        MyAppServerConfigInfo configInfo = SharePreferenceUtils.getSystemConfigInfo(activity);
        // Returns early if the user is a member (status not "0"), the config is missing, the
        // config forbids screen ads, or the SDK config has not loaded.
        if (!"0".equals(MyApplication.getUserInfo().getMemberStatus())
                || configInfo == null || !configInfo.canShowScreenAD()
                || !GMMediationAdSdk.configLoadSuccess()) {
            return;
        }
        GMInterstitialFullAd ad = new GMInterstitialFullAd(activity, adUnitId);
        ad.loadAd(new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullAdLoad() {
                // Shown right after loading, on the activity captured at construction. That
                // activity may have finished by then.
                ad.showAd(activity);
            }

            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                // A load failure only logs the code and message. Nothing is shown to the user.
                Log.d(TAG, "load interstitial ad error : " + adError.code + ", " + adError.message);
            }
        });
    }
}
