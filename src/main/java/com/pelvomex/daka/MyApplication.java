/*
 * Keeps the process-wide state that screens and helpers read through static members: the running
 * instance, the WeChat API handle, the latest location fix, the signed-in user and a few one-shot
 * flags. onCreate resets that state, records the screen size in Constants and registers the WeChat
 * app. It then watches activity starts and stops to tell when the whole app comes back from the
 * background. On such a return it relaunches the splash screen, unless a permission request was
 * flagged first. The static getters turn currentLocation and the stored user into values that are
 * never null.
 */
package com.pelvomex.daka;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.pelvomex.daka.activity.HomeSplashActivity;
import com.pelvomex.daka.bean.UserInfo;
import com.pelvomex.daka.net.LoginNet;
import com.pelvomex.daka.net.Net;
import com.pelvomex.daka.utils.SharePreferenceUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Set at the start of onCreate, so getmInstance and every helper that reads it return null
     * before that point.
     */
    private static MyApplication mInstance;
    public static IWXAPI api;
    public static BDLocation currentLocation;
    public static String oaId;
    public static HashMap<String, Boolean> innerADMap;
    public static boolean isNeedShowVipCouponDialog = true;
    private static UserInfo userInfo;
    /**
     * One-shot flag. setIsQuestPermission(true) before a permission dialog makes the next return
     * to the foreground skip the splash once, and the flag is cleared when that happens.
     */
    private static boolean isQuestPermission;
    /**
     * Count of activities between onStart and onStop. Zero means no activity of the app is
     * visible.
     */
    private int startedCount;
    /**
     * Becomes true the first time the count falls to zero. Nothing shown here sets it back to
     * false, so from then on every return from zero counts as a return from the background.
     */
    private boolean wasInBackground;

    public static MyApplication getmInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // a new process starts with fresh state
        currentLocation = null;
        oaId = null;
        innerADMap = null;
        isNeedShowVipCouponDialog = true;
        userInfo = null;
        isQuestPermission = false;
        Net.get().clear();
        LoginNet.get().clear();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Constants.screenWidth = dm.widthPixels;
        Constants.screenHeight = dm.heightPixels;
        // The app id comes from resources. LoginWxActivity sends its auth request through this
        // handle, so it must exist before any screen uses it.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        api.registerApp(getString(R.string.wx_app_id));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old value, so this is true only for the first
                // activity to start. On a cold start wasInBackground is still false and no splash
                // is launched. After a return, with count 0 and wasInBackground true, the splash
                // is launched.
                if (startedCount++ == 0 && wasInBackground) {
                    if (isQuestPermission) {
                        isQuestPermission = false;
                    } else if (!(activity instanceof HomeSplashActivity)) {
                        HomeSplashActivity.launcher(activity, true);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement makes this true exactly when the last started activity stops,
                // for example when the user presses Home.
                if (--startedCount == 0) {
                    wasInBackground = true;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Place prefix: city + district of the current fix, "" when none. */
    public static String getLocation() {
        if (currentLocation == null) {
            return "";
        }
        String city = currentLocation.getCity();
        String district = currentLocation.getDistrict();
        // Missing parts become empty. A city "A" with a null district gives "A", and a null fix
        // gives "" above.
        return (city == null ? "" : city) + (district == null ? "" : district);
    }

    /** Name of the nearest POI of the current fix, else its street, "" when none. */
    public static String getLocationPoi() {
        if (currentLocation == null) {
            return "";
        }
        List<Poi> pois = currentLocation.getPoiList();
        // Takes the first POI the fix lists. If that list is missing or empty, or the first name
        // is null, it falls back to the street.
        if (pois != null && !pois.isEmpty() && pois.get(0).getName() != null) {
            return pois.get(0).getName();
        }
        String street = currentLocation.getStreet();
        return street == null ? "" : street;
    }

    /** Named so because Context already has a hidden instance getUserId() in the host's android jar. */
    public static String getUserId_2() {
        // Goes through mInstance, so it works only after onCreate has run.
        return SharePreferenceUtils.getUserId(mInstance);
    }

    public static void setUserId(String userId) {
        SharePreferenceUtils.saveUserId(mInstance, userId);
    }

    /** Never null: a visitor who is no member until the server answers. */
    public static UserInfo getUserInfo() {
        // A new visitor object is built on each call, so changes made to it are not kept. Real
        // data must be stored with setUserInfo.
        if (userInfo == null) {
            UserInfo visitor = new UserInfo();
            // Status "0" is the non-member value that ADPlayerUtils checks before showing an ad.
            visitor.setMemberStatus("0");
            visitor.setVisitor(true);
            return visitor;
        }
        return userInfo;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public static void setIsQuestPermission(boolean questPermission) {
        isQuestPermission = questPermission;
    }
}
