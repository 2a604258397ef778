package com.syvivan.syvivan.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The language pack the phone sends to the watch; only its strings are read.
 */
public class LanguageResponse {
    private Map<String, String> strings = new HashMap<>();

    public Map<String, String> getStrings() {
        return strings;
    }
}
