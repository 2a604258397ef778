package com.syvivan.syvivan.common.model;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font from the assets once and hands out the cached Typeface afterwards.
 */
public class TypeFaces {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static Typeface getTypeFace(Context context, String assetPath) {
        synchronized (CACHE) {
            Typeface typeface = CACHE.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                    CACHE.put(assetPath, typeface);
                } catch (Exception e) {
                    // A font missing from the assets leaves the view on its default typeface.
                    return null;
                }
            }
            return typeface;
        }
    }
}
