// Stand-in for the maker's tracking library: the remote ad switch, which is not set here.
package com.svkj.lib_track;

import android.os.Handler;
import android.os.Looper;

public class TrackManager {
    private static final TrackManager INSTANCE = new TrackManager();

    public interface TrackSwitchCallback {
        void onResult(String value, String msg);
    }

    public static TrackManager getInstance() {
        return INSTANCE;
    }

    /** Answers on the main looper; no remote switch is set, so the value is empty. */
    public void setTrackSwitchCallback(TrackSwitchCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(getSwitchValue(), "no switch set"));
    }

    public String getSwitchValue() {
        return "";
    }
}
