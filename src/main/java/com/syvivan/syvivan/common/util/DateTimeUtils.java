package com.syvivan.syvivan.common.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    private DateTimeUtils() {
    }

    /**
     * The date in UTC as "yyyy-MM-dd HH:mm:ss".
     */
    public static String utcFormatDateTime(Context context, Date date) {
        return utc("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * The date in UTC as "yyyyMMdd_HHmmss", usable as a file name.
     */
    public static String utcFormatDateTime2(Context context, Date date) {
        return utc("yyyyMMdd_HHmmss").format(date);
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
