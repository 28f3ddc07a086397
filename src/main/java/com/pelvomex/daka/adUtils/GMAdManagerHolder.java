package com.pelvomex.daka.adUtils;

import android.content.Context;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;

/**
 * Starts the ad mediation SDK once per process.
 */
public class GMAdManagerHolder {
    // No ad account is configured in this build.
    private static final String APP_ID = "";
    private static boolean sInit;

    public static void init(Context context) {
        if (sInit) {
            return;
        }
        GMMediationAdSdk.initialize(context, new GMAdConfig.Builder()
                .setAppId(APP_ID)
                .setAppName(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString())
                .build());
        sInit = true;
    }
}
