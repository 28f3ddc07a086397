/*
 * Maps each filter type to a fixed colour matrix that transforms only red, green and blue and
 * keeps alpha. The caller applies it to every pixel; a null result means frames stay unfiltered.
 */
package com.pelvomex.daka.gpufilter.helper;

import com.pelvomex.daka.gpufilter.basefilter.GPUImageFilter;

public class MagicFilterFactory {

    /** The colour filter of a type; null for NONE. */
    public static GPUImageFilter initFilters(MagicFilterType type) {
        // Worked example, TRAVEL on pixel (200, 100, 50): red 1.1*200+10 = 230, green 100+5 = 105,
        // blue 0.85*50 = 42.5, rounded to 43 by the filter's clamp.
        switch (type) {
            case TRAVEL:
                return rgb(1.1f, 0, 0, 10, 0, 1.0f, 0, 5, 0, 0, 0.85f, 0);
            case ANTIQUE:
                return rgb(0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0);
            case INKWELL:
                // All three rows are equal, so every output channel gets the same weighted sum and
                // the result is grey.
                return rgb(0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0);
            case BRANNAN:
                return rgb(0.2f, 0.5f, 0.1f, 40.8f, 0.2f, 0.5f, 0.1f, 40.8f, 0.2f, 0.5f, 0.1f, 40.8f);
            case N1977:
                return rgb(1.1f, 0, 0, 20, 0, 0.9f, 0, 0, 0, 0, 1.0f, 10);
            case FREUD:
                // Channel values of 29 or less fall below 0 and clamp to black (1.3*29-38 = -0.3);
                // 225 gives 254.5, clamped to 255.
                return rgb(1.3f, 0, 0, -38, 0, 1.3f, 0, -38, 0, 0, 1.3f, -38);
            case HEFE:
                return rgb(1.2f, 0, 0, 15, 0, 1.05f, 0, 10, 0, 0, 0.9f, 0);
            case HUDSON:
                return rgb(0.9f, 0, 0, 10, 0, 1.1f, 0, 10, 0, 0, 0.9f, 10);
            case NASHVILLE:
                return rgb(1.0f, 0, 0, 30, 0, 0.9f, 0, 15, 0, 0, 0.95f, 25);
            case COOL:
                return rgb(0.85f, 0, 0, 0, 0, 1.0f, 0, 0, 0, 0, 1.2f, 15);
            // NONE ends here, giving no filter.
            default:
                return null;
        }
    }

    /** Three rows of (r, g, b, offset); alpha kept. */
    private static GPUImageFilter rgb(float... v) {
        // The alpha weight is zero in the three colour rows, and the last row copies alpha
        // unchanged.
        return new GPUImageFilter(new float[]{
                v[0], v[1], v[2], 0, v[3],
                v[4], v[5], v[6], 0, v[7],
                v[8], v[9], v[10], 0, v[11],
                0, 0, 0, 1, 0});
    }
}
