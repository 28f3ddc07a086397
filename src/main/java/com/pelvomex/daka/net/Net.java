package com.pelvomex.daka.net;

import android.text.TextUtils;

import com.pelvomex.daka.MyApplication;
import com.pelvomex.daka.utils.SharePreferenceUtils;

import okhttp3.OkHttpClient;

/** The client for user calls: sends "Authorization: <token>" with the token saved when it was built. */
public class Net {
    private static final Net INSTANCE = new Net();
    private OkHttpClient client;

    public static Net get() {
        return INSTANCE;
    }

    public synchronized OkHttpClient client() {
        if (client == null) {
            String token = SharePreferenceUtils.getToken(MyApplication.getmInstance());
            client = new OkHttpClient.Builder().addInterceptor(chain -> TextUtils.isEmpty(token)
                    ? chain.proceed(chain.request())
                    : chain.proceed(chain.request().newBuilder().header("Authorization", token).build())).build();
        }
        return client;
    }

    /** Drops the client, so the next call builds one with the current token. */
    public synchronized void clear() {
        client = null;
    }
}
