// Stand-in for the ad SDK (not rebuilt): the ad service is not reachable, so its config never loads.
package com.bytedance.msdk.api.v2;

import android.content.Context;

public class GMMediationAdSdk {

    /** Accepted; the config is never fetched. */
    public static void initialize(Context context, GMAdConfig config) {
    }

    public static boolean configLoadSuccess() {
        return false;
    }
}
