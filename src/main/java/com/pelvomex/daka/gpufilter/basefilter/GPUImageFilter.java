package com.pelvomex.daka.gpufilter.basefilter;

/**
 * A colour filter: a 4x5 matrix (rows R, G, B, A; the fifth column is an offset in 0..255)
 * applied on the CPU to ARGB pixels.
 */
public class GPUImageFilter {
    private final float[] matrix;

    public GPUImageFilter() {
        this(new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0});
    }

    public GPUImageFilter(float[] matrix) {
        this.matrix = matrix;
    }

    /** Applies the matrix to every pixel of argb in place. */
    public void apply(int[] argb) {
        float[] m = matrix;
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            int a = c >>> 24, r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            argb[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
        }
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5f);
    }
}
