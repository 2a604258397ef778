// Stand-in for the app's backend, for local runs and tests: the reply and password crypto.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replies: AES/CBC/PKCS5Padding, key = first 16 bytes of SHA-256(key string), random 16-byte IV
 * put before the cipher text, all Base64 (standard alphabet). Passwords: the app DES-encrypts
 * (DESede/ECB/PKCS5Padding, key = the 24-char key's UTF-8 bytes, Base64) with a random key that
 * it sends RSA-encrypted (RSA/ECB/PKCS1Padding, Base64) under the public key handed out here.
 */
public final class Crypto {
    public static final String REPLY_KEY = "AES_SECRET_KEY_PLACEHOLDER";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final KeyPair rsa;

    Crypto() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(1024);
            rsa = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** X.509 public key, Base64. */
    String publicKey() {
        return Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
    }

    /** Decrypts a Base64 RSA cipher text made with publicKey(); null when it fails. */
    String rsaDecrypt(String b64) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(c.doFinal(b64(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** DESede decrypt with a 24-char key; null when it fails. */
    static String desDecrypt(String b64, String key) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
            return new String(c.doFinal(b64(b64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] b64(String s) {
        String t = s.replaceAll("\\s", "");
        try {
            return Base64.getDecoder().decode(t);
        } catch (IllegalArgumentException e) {
            return Base64.getUrlDecoder().decode(t);
        }
    }

    private static SecretKeySpec aesKey(String key) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        byte[] k = new byte[16];
        System.arraycopy(h, 0, k, 0, 16);
        return new SecretKeySpec(k, "AES");
    }

    static String aesEncrypt(String plain) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, aesKey(REPLY_KEY), new IvParameterSpec(iv));
            byte[] ct = c.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[16 + ct.length];
            System.arraycopy(iv, 0, all, 0, 16);
            System.arraycopy(ct, 0, all, 16, ct.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reverse of aesEncrypt; plain JSON passes through. */
    public static String aesDecrypt(String text) {
        String t = text.trim();
        if (t.startsWith("{") || t.startsWith("[")) return text;
        try {
            byte[] all = Base64.getDecoder().decode(t);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, aesKey(REPLY_KEY), new IvParameterSpec(all, 0, 16));
            return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String randomToken() {
        byte[] b = new byte[18];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    static String code() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }
}
