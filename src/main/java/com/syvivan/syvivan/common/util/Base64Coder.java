package com.syvivan.syvivan.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Coder {

    private Base64Coder() {
    }

    /**
     * Base64 (standard alphabet, no line breaks) of the string's UTF-8 bytes.
     */
    public static String encodeString(String s) {
        return Base64.encodeToString(s.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
