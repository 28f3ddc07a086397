// Stand-in for the Matisse image picker: the media kinds that can be picked.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum b {
    IMAGE("image/*"),
    VIDEO("video/*");

    public final String mimeType;

    b(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Images. */
    public static Set<b> c() {
        return EnumSet.of(IMAGE);
    }

    /** Videos. */
    public static Set<b> d() {
        return EnumSet.of(VIDEO);
    }
}
