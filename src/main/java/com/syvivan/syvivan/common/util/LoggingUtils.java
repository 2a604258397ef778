/*
 * Thin wrappers over android.util.Log that replace a null message with the text "null" before
 * logging.
 */
package com.syvivan.syvivan.common.util;

import android.util.Log;

public class LoggingUtils {

    private LoggingUtils() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg == null ? "null" : msg);
    }
}
