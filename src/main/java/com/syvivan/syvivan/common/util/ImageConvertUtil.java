/*
 * Small conversions for image handling: a bitmap to lossless PNG bytes, and density-independent
 * pixels to device pixels.
 */
package com.syvivan.syvivan.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageConvertUtil {

    private ImageConvertUtil() {
    }

    /**
     * PNG bytes of the bitmap; null for a null bitmap.
     */
    public static byte[] convertBitmapToByeteArray(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static float convertDpToPixel(float dp, Context context) {
        // 160 dpi is the baseline density. For example, 8 dp on a 480 dpi screen gives 8 × 480 /
        // 160 = 24 px.
        return dp * context.getResources().getDisplayMetrics().densityDpi / 160f;
    }
}
