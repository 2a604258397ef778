package com.syvivan.syvivan.common.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server replies: Base64 (standard alphabet) of IV (16 bytes) + AES/CBC/PKCS5Padding ciphertext,
 * key = first 16 bytes of SHA-256 of the key string's UTF-8 bytes.
 */
public class AESEncrypter {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private AESEncrypter() {
    }

    /**
     * Plain JSON (trimmed text starting with '{' or '[') comes back unchanged, and so does the
     * input on any failure.
     */
    public static String decrypt(String data, String key) {
        if (data == null) {
            return null;
        }
        String trimmed = data.trim();
        if (trimmed.length() == 0 || trimmed.startsWith("{") || trimmed.startsWith("[")) {
            return data;
        }
        try {
            byte[] raw = Base64.decode(trimmed, Base64.DEFAULT);
            if (raw.length <= 16) {
                return data;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(raw, 0, 16));
            return new String(cipher.doFinal(raw, 16, raw.length - 16), UTF8);
        } catch (Exception e) {
            return data;
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
