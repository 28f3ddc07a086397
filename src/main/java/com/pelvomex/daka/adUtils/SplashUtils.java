package com.pelvomex.daka.adUtils;

import com.bytedance.msdk.api.v2.GMNetworkRequestInfo;

public class SplashUtils {

    /**
     * Fallback ad network for the splash request; none is configured, so null.
     */
    public static GMNetworkRequestInfo getGMNetworkRequestInfo() {
        return null;
    }
}
