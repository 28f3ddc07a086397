package com.pelvomex.daka.net.interceptors;

/** Answer of a server call, always delivered on the main thread. */
public interface OnResponseListener {
    void onSuccess(Object response);

    void onError(String code, String error, String backUrl);
}
