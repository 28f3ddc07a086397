/*
 * Formats a date with a fixed pattern in the CHINA locale, using the current time when the date is
 * null. Each no-argument method forwards null to its Date overload. A new SimpleDateFormat is
 * built on every call, so no formatter is shared between threads.
 */
package com.pelvomex.daka.utils;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date texts of now, or of a given date (null = now). */
public class DateUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one. Calendar counts Sunday as 1, so Sunday comes
     * first.
     */
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(String pattern, @Nullable Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date == null ? new Date() : date);
    }

    public static String getDateOfYMDHM() {
        return getDateOfYMDHM(null);
    }

    public static String getDateOfYMDHM(@Nullable Date date) {
        // HH is the zero-padded 24-hour clock, so 9:07 in the evening prints as 21:07.
        return format("yyyy.MM.dd HH:mm", date);
    }

    public static String getDateOfYMD() {
        return getDateOfYMD(null);
    }

    public static String getDateOfYMD(@Nullable Date date) {
        return format("yyyy.MM.dd", date);
    }

    public static String getDateOfHM() {
        return getDateOfHM(null);
    }

    public static String getDateOfHM(@Nullable Date date) {
        return format("HH:mm", date);
    }

    public static String getDateOfHMS() {
        return getDateOfHMS(null);
    }

    public static String getDateOfHMS(@Nullable Date date) {
        return format("HH:mm:ss", date);
    }

    public static String getDateOfHour() {
        return getDateOfHour(null);
    }

    public static String getDateOfHour(@Nullable Date date) {
        return format("HH", date);
    }

    public static String getDateOfMin() {
        return getDateOfMin(null);
    }

    public static String getDateOfMin(@Nullable Date date) {
        return format("mm", date);
    }

    public static String getDateOfMD() {
        return getDateOfMD(null);
    }

    public static String getDateOfMD(@Nullable Date date) {
        return format("MM.dd", date);
    }

    public static String getDateOfD() {
        return getDateOfD(null);
    }

    public static String getDateOfD(@Nullable Date date) {
        return format("dd", date);
    }

    public static String getWeekOfDateXQ() {
        return getWeekOfDateXQ(null);
    }

    /** "星期一".."星期日" */
    public static String getWeekOfDateXQ(@Nullable Date date) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(date == null ? new Date() : date);
        // E.g. a Monday gives DAY_OF_WEEK 2, hence index 1, the second entry.
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
