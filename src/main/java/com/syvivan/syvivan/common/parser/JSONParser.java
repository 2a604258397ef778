/*
 * Converts between JSON and objects with one shared Gson instance. parse(String, Class) decrypts
 * its input with AESEncrypter before mapping; on malformed JSON it returns a fresh instance from
 * the no-arg constructor, or null if none can be created. parse(String, Type) reads plain JSON
 * without decryption and lets JsonSyntaxException propagate.
 */
package com.syvivan.syvivan.common.parser;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.syvivan.syvivan.common.util.AESEncrypter;

import java.lang.reflect.Type;

public class JSONParser {

    private static final Gson GSON = new Gson();

    public static <T> T parse(String json, Class<T> clazz) {
        T result;

        try {
            String decryptedStr = AESEncrypter.decrypt(json, "AES_SECRET_KEY_PLACEHOLDER");

            result = GSON.fromJson(decryptedStr, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();

            try {
                // The default object lets callers read fields without a null check.
                result = clazz.newInstance();
            } catch (InstantiationException e1) {
                e1.printStackTrace();

                result = null;
            } catch (IllegalAccessException e1) {
                e1.printStackTrace();

                result = null;
            }
        }

        return result;
    }

    public static <T> T parse(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
