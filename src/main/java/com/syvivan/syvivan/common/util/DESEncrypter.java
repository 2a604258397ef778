package com.syvivan.syvivan.common.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES (DESede/ECB/PKCS5Padding) over UTF-8 text, Base64 (standard alphabet, no line
 * breaks) on the wire. The key is either a 24-character string used as is (encryptKeySet), or
 * derived from a seed (encryptMD5KeySet and the one-argument constructor): the 16 MD5 bytes of the
 * seed followed by their first 8 bytes.
 */
public class DESEncrypter {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private SecretKey mKey;

    public DESEncrypter() {
    }

    public DESEncrypter(String keySeed) {
        encryptMD5KeySet(keySeed);
    }

    /**
     * Uses the first 24 bytes of the key string. False when it is shorter.
     */
    public boolean encryptKeySet(String key) {
        if (key == null) {
            return false;
        }
        return setKey(key.getBytes(UTF8));
    }

    public boolean encryptMD5KeySet(String seed) {
        if (seed == null) {
            return false;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(seed.getBytes(UTF8));
            byte[] key = new byte[24];
            System.arraycopy(md5, 0, key, 0, 16);
            System.arraycopy(md5, 0, key, 16, 8);
            return setKey(key);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns "" when no key is set or encryption fails.
     */
    public String encrypt(String plain) {
        if (mKey == null || plain == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey);
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns "error" when no key is set or the text does not decrypt with the key.
     */
    public String decrypt(String encrypted) {
        if (mKey == null || encrypted == null) {
            return "error";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, mKey);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT)), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }
    }

    private boolean setKey(byte[] key) {
        try {
            mKey = SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mKey = null;
            return false;
        }
    }
}
