// Stand-in for the Matisse image picker: the thumbnail loader interface (nothing calls it here).
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
