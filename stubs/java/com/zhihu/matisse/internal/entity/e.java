// Stand-in for the Matisse image picker: the selection spec singleton.
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.engine.ImageEngine;

public class e {
    /** Set by callers; the system picker has no use for them. */
    public boolean f;
    public int e;
    public ImageEngine m;

    public static class b {
        public static final e a = new e();
    }
}
