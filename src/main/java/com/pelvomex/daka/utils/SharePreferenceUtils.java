/*
 * Reads and writes the app's settings in one private SharedPreferences file. The settings are
 * launch flags, the cached server config as JSON, the login token and user id, a generated device
 * id, and two capture toggles. Every write uses apply, so it returns at once and the disk write
 * happens in the background, while later reads already see the new value.
 */
package com.pelvomex.daka.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvomex.daka.bean.MyAppServerConfigInfo;

import java.util.UUID;

public class SharePreferenceUtils {
    private static final String FILE = "daka_prefs";

    /**
     * Android caches each named preferences file, so every call returns the same instance.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getAppStart(Context context) {
        return sp(context).getBoolean("app_start", false);
    }

    public static void saveAppStart(Context context, boolean start) {
        sp(context).edit().putBoolean("app_start", start).apply();
    }

    public static boolean getFirstEnterHome(Context context) {
        // Defaults to true, so a fresh install counts as the first visit until it is set
        // otherwise.
        return sp(context).getBoolean("first_enter_home", true);
    }

    public static void setFirstEnterHome(Context context, boolean first) {
        sp(context).edit().putBoolean("first_enter_home", first).apply();
    }

    public static MyAppServerConfigInfo getSystemConfigInfo(Context context) {
        String json = sp(context).getString("system_config", null);
        // Gson turns the stored JSON back into a config; the result is null when nothing was
        // saved.
        return json == null ? null : JsonParser.fromJson(json, MyAppServerConfigInfo.class);
    }

    /** A null info removes the saved one. */
    public static void saveSystemConfigInfo(Context context, MyAppServerConfigInfo info) {
        if (info == null) {
            sp(context).edit().remove("system_config").apply();
        } else {
            sp(context).edit().putString("system_config", JsonParser.toJson(info)).apply();
        }
    }

    public static String getToken(Context context) {
        // An empty string when nothing was saved; Net then sends no Authorization header.
        return sp(context).getString("token", "");
    }

    public static void saveToken(Context context, String token) {
        sp(context).edit().putString("token", token).apply();
    }

    public static String getUserId(Context context) {
        return sp(context).getString("user_id", "");
    }

    public static void saveUserId(Context context, String userId) {
        sp(context).edit().putString("user_id", userId).apply();
    }

    /** A random id made once and kept, for devices without ANDROID_ID. */
    public static String getDeviceId(Context context) {
        String id = sp(context).getString("device_id", null);
        // isEmpty also makes a new id when an empty one was stored.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // Saved so that later calls return the same id.
            sp(context).edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static boolean getKeepOriginStatus(Context context) {
        return sp(context).getBoolean("keep_origin", false);
    }

    public static void saveKeepOriginStatus(Context context, boolean status) {
        sp(context).edit().putBoolean("keep_origin", status).apply();
    }

    public static boolean getRemoveWatermarkStatus(Context context) {
        return sp(context).getBoolean("remove_watermark", false);
    }

    public static void saveRemoveWatermarkStatus(Context context, boolean status) {
        sp(context).edit().putBoolean("remove_watermark", status).apply();
    }
}
