/*
 * Checks the three paths through JSONParser.parse: an encrypted reply that must be decrypted
 * first, plain JSON written by JSONParser.toJson, and broken input. encrypt() builds the encrypted
 * form the first test feeds in: a random IV followed by the AES/CBC ciphertext, Base64-encoded as
 * one string. The third test shows that a parse error yields a new default instance rather than
 * null or an exception.
 */
package com.syvivan.syvivan.common.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syvivan.syvivan.common.account.ExchangeAccount;
import com.syvivan.syvivan.common.model.ExchangeLoginResponse;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every server reply and every saved object is read back through JSONParser.parse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSONParserTest {

    /** Base64(IV + AES/CBC/PKCS5Padding), key = first 16 bytes of SHA-256 of the key string. */
    private static String encrypt(String plain, String key) throws Exception {
        // The AES-128 key is the SHA-256 digest of the key string's UTF-8 bytes cut to its first
        // 16 bytes, so equal strings always give equal keys.
        byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        byte[] iv = new byte[16];
        // A fresh random IV is used on each call, so encrypting the same text twice gives
        // different output; it is prefixed to the output so the reader can split off the first 16
        // bytes.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // The output is the 16 IV bytes followed by the ciphertext; e.g. a 35-byte plaintext pads
        // to 48 bytes, giving 64 bytes before Base64.
        byte[] all = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, all, 0, iv.length);
        System.arraycopy(body, 0, all, iv.length, body.length);
        return Base64.getEncoder().encodeToString(all);
    }

    @Test
    public void encryptedReplyIsDecryptedBeforeParsing() throws Exception {
        // The test passes only if parse decrypts with the same key string as the one passed here.
        String reply = encrypt("{\"resultCode\":0,\"authToken\":\"tok-1\"}", "AES_SECRET_KEY_PLACEHOLDER");

        ExchangeLoginResponse response = JSONParser.parse(reply, ExchangeLoginResponse.class);

        assertTrue(response.isOK());
        assertEquals("tok-1", response.getAuthToken());
    }

    @Test
    public void savedAccountReadsBackAsPlainJson() {
        ExchangeAccount account = new ExchangeAccount();
        account.setUser("user@example.com");
        account.setPassword("c2F2ZWQ=");
        account.setAutoLogin(true);

        // The saved side is plain JSON from toJson with no encryption, and parse accepts that too.
        ExchangeAccount restored = JSONParser.parse(JSONParser.toJson(account), ExchangeAccount.class);

        assertEquals("user@example.com", restored.getUser());
        assertEquals("c2F2ZWQ=", restored.getPassword());
        assertTrue(restored.isAutoLogin());
    }

    @Test
    public void syntaxErrorGivesNewInstance() {
        // The truncated JSON fails to parse, so resultCode is 0, not 5, and authToken is null, the
        // values of a new instance.
        ExchangeLoginResponse response = JSONParser.parse("{\"resultCode\":5,\"authToken\":", ExchangeLoginResponse.class);

        assertNotNull(response);
        assertEquals(0, response.getResultCode());
        assertNull(response.getAuthToken());
    }
}
