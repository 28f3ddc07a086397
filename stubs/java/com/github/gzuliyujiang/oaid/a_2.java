// Stand-in for the OAID library: this device has no OAID, so every request answers with an error.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class a_2 {

    public static void d(Context context, c listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onOAIDGetError(new UnsupportedOperationException("OAID not supported on this device")));
    }
}
