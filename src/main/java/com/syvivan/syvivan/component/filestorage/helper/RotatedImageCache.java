/*
 * Rotates one picker photo by a further 90 degrees on a background thread and writes the result as
 * a JPEG into the app cache. It records the new angle and the copy's path in PhotoDataDelegate.
 * The callback receives the path to show, on the main thread, together with the position the task
 * was started for.
 */
package com.syvivan.syvivan.component.filestorage.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.syvivan.syvivan.common.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RotatedImageCache extends AsyncTask<Void, Void, String> {

    private Context context;
    private int position;
    private Callback callback;

    public RotatedImageCache(Context context, int position, Callback callback) {
        this.callback = callback;
        this.context = context;
        this.position = position;
    }

    @Override
    protected String doInBackground(Void... params) {
        PhotoDataDelegate delegate = PhotoDataDelegate.getInstance();
        // Always decodes the original rather than the previous rotated copy and applies the
        // running total, so repeated turns do not re-encode an already compressed copy.
        String source = delegate.getOriginal(position);
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        int degree = delegate.getDegree(source);
        // The stored angle keeps growing and only the value passed to rotate is wrapped: a stored
        // 270 becomes 360 here and is rotated by 0.
        degree += 90;
        Bitmap mapped = BitmapUtils.rotate(bitmap, degree % 360);
        if (bitmap != mapped) {
            // 旋转后图片有变化
            File file = getFileForSave(source);
            // A failed save falls through to the reset below, so the delegate then points back at
            // the original.
            if (saveBitmap(file, mapped)) {
                // file save ok
                String target = file.getAbsolutePath();

                // 更新旋转角度
                delegate.setDegree(source, degree);

                // 保存旋转后的地址
                delegate.setRotated(source, target);
                return target;
            }
        }

        // 清除旋转角度及旋转后图片地址
        delegate.setDegree(source, 0);
        delegate.setRotated(source, null);

        return source;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A cancelled task or a missing callback drops the result, but the delegate was already
        // updated in the background.
        if (!isCancelled() && callback != null) {
            callback.onResult(result, position);
        }
    }

    private boolean saveBitmap(File file, Bitmap bitmap) {
        boolean result = true;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Written as quality-100 JPEG whatever the source format.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        } finally {
            // The rotated bitmap is recycled whether or not the write succeeded, so it must not be
            // used after saveBitmap returns.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return result;
    }

    private File getFileForSave(String source) {
        // Example: "/sdcard/DCIM/IMG_1.jpg" is saved as "IMG_1_R.jpg" in the cache directory, and
        // each later turn of the same photo overwrites that file.
        String fileName = source.substring(source.lastIndexOf("/") + 1);
        // Names that already contain "_R." are kept unchanged.
        if (!fileName.contains("_R.")) {
            String ext = fileName.substring(fileName.lastIndexOf("."));
            fileName = fileName.replace(ext, "_R" + ext);
        }
        return new File(context.getCacheDir(), fileName);
    }

    public interface Callback {
        void onResult(String rotated, int position);
    }
}
