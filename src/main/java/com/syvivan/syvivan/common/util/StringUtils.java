package com.syvivan.syvivan.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StringUtils {

    /**
     * Characters a file or folder name may not contain. Single-character strings; whitespace is
     * not in the set.
     */
    public static final Set<String> disAllowedCharSet = Collections.unmodifiableSet(new HashSet<String>(
            Arrays.asList("\\", "/", ":", "*", "?", "\"", "<", ">", "|")));

    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * True when every given string is null or empty.
     */
    public static boolean isAllEmpty(String... strings) {
        if (strings == null) {
            return true;
        }
        for (String s : strings) {
            if (!isEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    public static String wrapNullString(String s) {
        return s == null ? "" : s;
    }

    /**
     * A random string of len printable ASCII characters ('!' to '~').
     */
    public static String asciiout(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append((char) ('!' + RANDOM.nextInt('~' - '!' + 1)));
        }
        return sb.toString();
    }

    /**
     * Reads the stream as UTF-8 and closes it. Line breaks are kept.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        try {
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    /**
     * Returns the URL with each space encoded as %20.
     */
    public static String isUrlSpacebarParser(String url) {
        if (url == null) {
            return null;
        }
        return url.replace(" ", "%20");
    }

    public static String stripHtmlTags(String html) {
        if (html == null) {
            return "";
        }
        return html.replaceAll("(?s)<[^>]*>", "");
    }
}
