package com.syvivan.syvivan.common.util;

import android.app.camera.CropImage;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    private BitmapUtils() {
    }

    /**
     * True when the file at path decodes as an image.
     */
    public static boolean LocalImageBitmapAvailable(String path) {
        if (StringUtils.isEmpty(path) || !new File(path).exists()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * The three bitmaps side by side, left to right, top-aligned. With recycle the inputs are
     * recycled afterwards.
     */
    public static Bitmap combineImage(Bitmap left, Bitmap center, Bitmap right, boolean recycle) {
        int width = left.getWidth() + center.getWidth() + right.getWidth();
        int height = Math.max(left.getHeight(), Math.max(center.getHeight(), right.getHeight()));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(left, 0, 0, null);
        canvas.drawBitmap(center, left.getWidth(), 0, null);
        canvas.drawBitmap(right, left.getWidth() + center.getWidth(), 0, null);
        if (recycle) {
            left.recycle();
            center.recycle();
            right.recycle();
        }
        return result;
    }

    /**
     * Lays the view out at its wrapped size and draws it into a bitmap (map marker icons).
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A blurred copy: a box blur of the given radius, run twice horizontally and vertically.
     */
    public static Bitmap getBlurBitmap(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (radius < 1 || w == 0 || h == 0) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, w, h, radius);
            boxBlur(buffer, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each row of in (w x h) and writes it transposed to out (h x w).
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius) {
        int div = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int a = 0, r = 0, g = 0, b = 0;
            int row = y * w;
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(w - 1, Math.max(i, 0))];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int p1 = in[row + Math.min(x + radius + 1, w - 1)];
                int p2 = in[row + Math.max(x - radius, 0)];
                a += (p1 >>> 24) - (p2 >>> 24);
                r += ((p1 >> 16) & 0xff) - ((p2 >> 16) & 0xff);
                g += ((p1 >> 8) & 0xff) - ((p2 >> 8) & 0xff);
                b += (p1 & 0xff) - (p2 & 0xff);
            }
        }
    }

    /**
     * Writes a copy of the image decoded at 1/sampleScale of its size to the cache directory and
     * returns its path. With applyOrientation the EXIF rotation is applied to the pixels, since
     * the copy carries no EXIF data. A scale of 1 or less returns the original path, and so does
     * any failure.
     */
    public static String getResizedFileByScale(Context context, String path, int sampleScale, boolean applyOrientation) {
        if (sampleScale <= 1 || StringUtils.isEmpty(path)) {
            return path;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleScale;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return path;
            }
            if (applyOrientation) {
                bitmap = rotate(bitmap, CropImage.rotationForImage(null, Uri.fromFile(new File(path))));
            }
            return save(context, bitmap, "scale" + sampleScale + "_" + new File(path).getName());
        } catch (Exception e) {
            LoggingUtils.error(TAG, "getResizedFileByScale failed: " + e);
            return path;
        }
    }

    /**
     * Writes a copy scaled to the given width to the cache directory and returns its path, or
     * null when the image cannot be read or written.
     */
    public static String getResizedFileByWidth(Context context, String path, int width) {
        try {
            Bitmap bitmap = resizeImageByWidth(path, width);
            if (bitmap == null) {
                return null;
            }
            return save(context, bitmap, "w" + width + "_" + new File(path).getName());
        } catch (Exception e) {
            LoggingUtils.error(TAG, "getResizedFileByWidth failed: " + e);
            return null;
        }
    }

    /**
     * The image at path (a file path or file:// URI) scaled to the given width, keeping its
     * aspect ratio; null when it cannot be decoded.
     */
    public static Bitmap resizeImageByWidth(String path, int width) {
        if (StringUtils.isEmpty(path) || width <= 0) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        if (decoded.getWidth() == width) {
            return decoded;
        }
        int height = Math.max(1, (int) ((long) decoded.getHeight() * width / decoded.getWidth()));
        return Bitmap.createScaledBitmap(decoded, width, height, true);
    }

    /**
     * The bitmap turned clockwise by degrees; the same bitmap for 0 or on failure.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        try {
            Matrix matrix = new Matrix();
            matrix.setRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            LoggingUtils.error(TAG, "rotate failed: " + e);
            return bitmap;
        }
    }

    private static String save(Context context, Bitmap bitmap, String name) throws IOException {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, name);
        boolean png = name.toLowerCase().endsWith(".png");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
