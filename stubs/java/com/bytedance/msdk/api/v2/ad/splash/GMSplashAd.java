// Stand-in for the ad SDK (not rebuilt): a splash ad that never loads.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

import java.util.Collections;
import java.util.List;

public class GMSplashAd {

    public GMSplashAd(Activity activity, String adUnitId) {
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
    }

    public void setMinWindowListener(GMSplashMinWindowListener listener) {
    }

    /** Fails on the main looper: the ad service is not reachable. */
    public void loadAd(GMAdSlotSplash slot, GMNetworkRequestInfo networkRequestInfo, GMSplashAdLoadCallback callback) {
        // Always fails with code -1 and sends no request, whereas the ad SDK fetches a splash ad
        // from its service.
        new Handler(Looper.getMainLooper()).post(() -> callback.onSplashAdLoadFail(new AdError(-1, "ad service not reachable")));
    }

    public void showAd(ViewGroup container) {
    }

    public void splashMinWindowAnimationFinish() {
    }

    public int getAdNetworkPlatformId() {
        return 0;
    }

    public String getAdNetworkRitId() {
        return null;
    }

    public String getPreEcpm() {
        return null;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return null;
    }

    public List<Object> getAdLoadInfoList() {
        return Collections.emptyList();
    }

    public void destroy() {
    }
}
