package com.syvivan.syvivan.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5andSH256Encrypter {

    private MD5andSH256Encrypter() {
    }

    /**
     * Base64 (standard alphabet, no line breaks) of the SHA-256 of the text's UTF-8 bytes.
     */
    public static String sHA256Base64(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        return Base64.encodeToString(digest, Base64.NO_WRAP);
    }
}
