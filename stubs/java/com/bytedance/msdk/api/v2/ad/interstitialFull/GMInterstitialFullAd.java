// Stand-in for the ad SDK (not rebuilt): an interstitial ad that never loads.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;

public class GMInterstitialFullAd {

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
    }

    /** Fails on the main looper: the ad service is not reachable. */
    public void loadAd(GMInterstitialFullAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onInterstitialFullLoadFail(new AdError(-1, "ad service not reachable")));
    }

    public void showAd(Activity activity) {
    }
}
