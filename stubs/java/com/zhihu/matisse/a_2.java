// Stand-in for the Matisse image picker: the entry point bound to the calling activity.
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

public class a_2 {
    private final Activity activity;

    public a_2(Activity activity) {
        this.activity = activity;
    }

    public c a(Set<b> mimeTypes) {
        return new c(activity, mimeTypes);
    }
}
