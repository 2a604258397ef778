/*
 * Returns true as soon as any one listed path exists, and false when none do; the list also holds
 * a superuser app's file, not only su binaries.
 */
package com.syvivan.syvivan.common.helper;

import java.io.File;

/**
 * Rooted-phone check: looks for an su binary in the usual places.
 */
public class CellphoneRoutingCheck {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk"
    };

    public static boolean checkSuperUser() {
        for (String path : SU_PATHS) {
            // exists() is true for a directory too, so a directory at any listed path also counts.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
