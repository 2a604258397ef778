/*
 * Base for Runnable background jobs, giving subclasses error-level logging tagged with their
 * runtime class name. log wraps text in asterisks and prints ":(" for null.
 */
package com.syvivan.syvivan.common.job;

import android.util.Log;

import com.syvivan.syvivan.common.util.LoggingUtils;

public abstract class BaseBackgroundJob implements Runnable {

    public void log(Object str){
        LoggingUtils.error(this.getClass().getName(),String.format("*** %s ***",str != null ? str.toString() : ":("));
    }

    public void logLargeString(String str) {
        // Splits long text so each log call carries at most 3000 characters; 7000 characters log
        // as 3000, 3000 and 1000 through recursion.
        if (str.length() > 3000) {
            Log.e(this.getClass().getName(), String.format("*** %s ", (str.substring(0, 3000) != null? str.substring(0, 3000) : ":(")));
            logLargeString(str.substring(3000));
        } else {
            Log.e(this.getClass().getName(), String.format("*** %s ", (str != null? str : ":(")));
        }
    }
}
