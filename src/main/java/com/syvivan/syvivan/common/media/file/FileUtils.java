/*
 * Copies the file at a URI's path into the app's external cache, under a "tmep" folder with the
 * given name, and returns the copy. Any IOException during the copy is logged, the partial copy is
 * deleted and null is returned; both streams are closed either way.
 */
package com.syvivan.syvivan.common.media.file;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    private static final String TAG = "FileUtils";

    public static File saveTempFile(String name, Context context, Uri uri) {
        //输入通道
        InputStream inputStream = null;
        //输出文件
        FileOutputStream outputStream = null;
        File tempFile = null;
        ContentResolver resolver = context.getContentResolver();
        // Only the path part of the URI is used, wrapped again as a file URI, so the source must
        // be a file path the ContentResolver can open.
        File uriFile = new File(uri.getPath());
        try {
            inputStream = resolver.openInputStream(Uri.fromFile(uriFile));
            //文件目录
            File tempDir = new File(context.getExternalCacheDir() + File.separator + "tmep/");
            // mkdir creates one level only, so the external cache directory itself must already
            // exist.
            if (!tempDir.exists()) {
                tempDir.mkdir();
            }
            tempFile = new File(context.getExternalCacheDir() + File.separator + "tmep/", name);
            //打开输出通道
            outputStream = new FileOutputStream(tempFile, false);
            byte[] buffer = new byte[1024];
            int byteRead;
            //开始读入输入流
            while ((byteRead = inputStream.read(buffer)) != -1) {
                // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                outputStream.write(buffer, 0, byteRead);
            }
            outputStream.flush();
        } catch (IOException e) {
            Log.e(TAG, "", e);
            // Still null if opening the input failed, since tempFile is set only after the input
            // stream opens.
            if (tempFile != null) {
                tempFile.delete();
                tempFile = null;
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "", e);
                }
            }
        }
        return tempFile;
    }
}
