/*
 * Turns a picked file's URI into a path that file APIs can open, trying each route in turn. The
 * first route handles primary external-storage documents, the second file-scheme or scheme-less
 * paths, and the third a media-store path that is readable here. The last route copies the content
 * into the app's cache directory, named with the provider's display name.
 * getFileNameFromContentUri supplies that name and can also be called on its own.
 */
package com.syvivan.syvivan.common.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePathUtils {
    private static final String TAG = "FilePathUtils";

    private FilePathUtils() {
    }

    /**
     * A local file path for a picked file. Primary external-storage documents map to their path;
     * other URIs go through getRealPathFromURI.
     */
    public static String getPath(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(activity, uri)
                && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // Document ids from this provider have the form volume:relative-path. A limit of 2
            // keeps any later colons in the path, so "primary:Download/a.pdf" becomes <external
            // storage>/Download/a.pdf. Ids on other volumes fall through to the generic lookup.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        }
        return getRealPathFromURI(activity, uri);
    }

    /**
     * A local file path for the URI: its own path for file URIs, the media store's path for a
     * content URI that has one, else a copy of the content in the cache directory. Never null;
     * "" when nothing can be read.
     */
    public static String getRealPathFromURI(Activity activity, Uri uri) {
        if (uri == null) {
            return "";
        }
        // A URI with no scheme is treated as a plain file path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return StringUtils.wrapNullString(uri.getPath());
        }
        String path = Utils.getFilePathFromContentUri(uri, activity);
        // A media-store path that cannot be read here is not returned, and the content is copied
        // instead.
        if (!StringUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(activity, uri);
    }

    /**
     * The display name the provider gives, else the URI's last path segment.
     */
    public static String getFileNameFromContentUri(Uri uri, ContentResolver resolver) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // The projection has a single column, so the name is read from index 0.
                cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String name = cursor.getString(0);
                    if (!StringUtils.isEmpty(name)) {
                        return name;
                    }
                }
            } catch (Exception e) {
                LoggingUtils.error(TAG, "display name query failed: " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Also reached for non-content URIs, when the query fails, or when the name is empty. The
        // result may be null.
        return uri.getLastPathSegment();
    }

    private static String copyToCache(Activity activity, Uri uri) {
        String name = getFileNameFromContentUri(uri, activity.getContentResolver());
        if (StringUtils.isEmpty(name)) {
            name = "picked_file";
        }
        // getName() removes any directory parts from the provider's name, so "dir/x.jpg" becomes
        // "x.jpg" and the copy lands directly in the cache directory. A later pick with the same
        // name overwrites the earlier copy.
        File file = new File(activity.getCacheDir(), new File(name).getName());
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                // Both streams are closed even if copying throws. The exception then reaches the
                // outer catch, which returns "".
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LoggingUtils.error(TAG, "copy failed: " + e);
            return "";
        }
    }
}
