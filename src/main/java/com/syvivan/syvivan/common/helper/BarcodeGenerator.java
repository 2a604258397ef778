/*
 * Static-only helper: the private constructor blocks instances, so callers use encodeBarcodeBitmap
 * through the class.
 */
package com.syvivan.syvivan.common.helper;

import android.graphics.Bitmap;

public class BarcodeGenerator {
    private static String TAG = BarcodeGenerator.class.getName();

    private BarcodeGenerator() {

    }

    public static Bitmap encodeBarcodeBitmap(String contents, int width, int height){
        return null;
    }
}
