package com.syvivan.syvivan.common.util;

import android.app.Activity;
import android.net.Uri;

public class GalleryUtils {

    private GalleryUtils() {
    }

    /**
     * A local file path for an image picked from the gallery.
     */
    public static String getFilePath(Activity activity, Uri uri) {
        return FilePathUtils.getPath(activity, uri);
    }
}
