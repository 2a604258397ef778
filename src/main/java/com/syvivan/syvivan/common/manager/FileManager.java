/*
 * Stores and reads byte data in the app's private directories, which Context.getDir creates on
 * demand. read, readAsBitmap and delete take a directory name that they resolve through getDir.
 * save takes a ready directory path, so callers pass getDir(name).getPath(), as ImageManager does.
 * inputStreamToByteArray is the shared reader: it drains a stream into memory and closes it, and
 * save(InputStream) chains it into save(byte[]). Instances built with the no-argument constructor
 * have no Context, so of the instance methods only save works with them.
 */
package com.syvivan.syvivan.common.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 存储数据，缺省为内部存储
 */
public class FileManager {

    /**
     * These are names for getDir, not paths; getDir maps each one to a private directory under the
     * app's data folder.
     */
    public static final String DIR_SO = "so";
    public static final String DIR_ZIP = "zip";
    public static final String DIR_PICTURE = "pictures";

    /**
     * 1024 * 1024 = 1,048,576 bytes, used both as the output buffer in save and as the chunk size
     * in inputStreamToByteArray.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;
    private Context mContext;

    public FileManager() {
    }

    public FileManager(Context context) {
        mContext = context;
    }

    public File getDir(String dirName) {
        return mContext.getDir(dirName, Context.MODE_PRIVATE);
    }

    /**
     * dirPath is a getDir name here, and a missing file raises FileNotFoundException;
     * inputStreamToByteArray closes the stream.
     */
    public byte[] read(String dirPath, String fileName) throws FileNotFoundException, IOException {
        File dir = getDir(dirPath);
        File file = new File(dir, fileName);
        InputStream in = new FileInputStream(file);
        return inputStreamToByteArray(in);
    }

    /**
     * Unlike read, dirPath is a filesystem path, and an existing file is overwritten. An
     * IOException from write is printed, not thrown, and the File is returned either way.
     */
    public File save(String dirPath, String fileName, byte[] data) throws FileNotFoundException {
        File file = new File(dirPath, fileName);
        FileOutputStream out = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(out, BUFFER_SIZE);

        try {
            bos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // This runs in finally, so the bytes still in the buffer reach the file before
                // close releases it, even after a failed write.
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 将输入流存储为本地文件
     *
     * @param dirPath 存储的目标文件目录
     * @param fileName 本地文件名称
     * @param in 输入流
     */
    public void save(String dirPath, String fileName, InputStream in) throws IOException {
        // The whole stream is held in memory before anything is written.
        byte[] buffer = inputStreamToByteArray(in);
        save(dirPath, fileName, buffer);
    }

    /**
     * 文件读取为Bitmap，如出错，返回透明的背景色Bitmap
     *
     * @param dirPath 文件所在目录
     * @param fileName 文件名称
     */
    public Bitmap readAsBitmap(String dirPath, String fileName) throws FileNotFoundException {
        File dir = getDir(dirPath);
        File file = new File(dir, fileName);
        // A missing file gives a transparent bitmap the size of the screen, not null or an
        // exception.
        if (!file.exists()) {
            return createColorBitmap(mContext, Color.TRANSPARENT);
        }

        BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            // decodeStream returns null for data it cannot decode, and that null is passed back;
            // only a thrown exception falls through to the transparent bitmap.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return createColorBitmap(mContext, Color.TRANSPARENT);
    }

    private static Bitmap createColorBitmap(Context context, int color) {
        // 创建Bitmap
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // The size follows the screen at 4 bytes per pixel for ARGB_8888, so 1080x1920 takes
        // 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; MEDIA_MOUNTED_READ_ONLY and every other state give false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 解压占位，暂未实现
     */
    public static void unzip(String path, String zipFile, String name) {

    }

    /**
     * Null input gives an empty array. A read error is printed and thrown.
     * The stream is always closed.
     */
    public static byte[] inputStreamToByteArray(InputStream in) throws IOException{
        if (in == null) {
            return new byte[] {};
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[BUFFER_SIZE];
        int len = 0;

        try {
            // Each read returns up to BUFFER_SIZE bytes and -1 at the end, so a 2.5 MiB stream
            // needs at least three reads before the -1.
            while ((len = in.read(b, 0, BUFFER_SIZE)) != -1) {
                out.write(b, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The error is rethrown after printing so callers see it, and the finally block still
            // closes in.
            throw e;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return out.toByteArray();
    }

    /**
     * 删除指定文件
     */
    public boolean delete(String dirPath, String fileName) {
        File file = new File(getDir(dirPath), fileName);
        // Returns false if the file does not exist; getDir may create the directory as a side
        // effect.
        return file.delete();
    }
}
