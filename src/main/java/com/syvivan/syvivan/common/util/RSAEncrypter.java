package com.syvivan.syvivan.common.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAEncrypter {

    private RSAEncrypter() {
    }

    /**
     * RSA/ECB/PKCS1Padding of the text's UTF-8 bytes with publicKey (Base64 of an X.509
     * SubjectPublicKeyInfo; PEM header lines and whitespace are skipped). The result is Base64
     * without line breaks, or "" on failure.
     */
    public static String encryptRSA(String text, String publicKey) {
        if (text == null || publicKey == null) {
            return "";
        }
        try {
            String b64 = publicKey.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(b64, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(Charset.forName("UTF-8"))), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
