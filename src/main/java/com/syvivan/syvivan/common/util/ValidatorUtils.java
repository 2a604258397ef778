/*
 * Input checks that return false for null or empty text and otherwise test the whole string
 * against the Android Patterns for email, domain, phone number or web URL. The class holds no
 * state and has a private constructor, so it is used only through its static methods.
 */
package com.syvivan.syvivan.common.util;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidatorUtils {
    private ValidatorUtils() {
    }

    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // matches() needs the whole string to fit the pattern, so surrounding spaces make an
        // otherwise valid address fail.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();

    }

    public static boolean isValidDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        return Patterns.DOMAIN_NAME.matcher(domain).matches();
    }

    public static boolean isValidPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        return Patterns.PHONE.matcher(phoneNumber).matches();
    }

    public static boolean isValidWebSite(String webSite) {
        if (TextUtils.isEmpty(webSite)) {
            return false;
        }
        return Patterns.WEB_URL.matcher(webSite).matches();
    }
}
