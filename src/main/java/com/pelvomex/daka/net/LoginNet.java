/*
 * Holds one lazily built plain OkHttpClient for login calls. clear drops it, so the next client()
 * call builds a new one. Both methods synchronize on the single instance.
 */
package com.pelvomex.daka.net;

import okhttp3.OkHttpClient;

/** The client for login calls (no token). */
public class LoginNet {
    private static final LoginNet INSTANCE = new LoginNet();
    private OkHttpClient client;

    public static LoginNet get() {
        return INSTANCE;
    }

    public synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public synchronized void clear() {
        client = null;
    }
}
