/*
 * Formats a seconds count as zero-padded minutes and seconds, e.g. 125 gives 02:05.
 */
package com.pelvomex.daka.utils;

import java.util.Locale;

public class StringUtils {
    /** seconds -> "mm:ss" */
    public static String getRecordTimeText(long seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
