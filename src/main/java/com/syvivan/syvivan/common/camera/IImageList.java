/*
 * Declares an indexed, Parcelable collection of IImage items, with lookup by Uri or position and
 * an open/close lifecycle against a ContentResolver.
 */
package com.syvivan.syvivan.common.camera;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

/**
 * The interface for a list of images.
 */
public interface IImageList extends Parcelable {
    public IImage getImageForUri(Uri uri);

    public IImage getImageAt(int i);

    public int getImageIndex(IImage image);

    public boolean isEmpty();

    public int getCount();

    public void close();

    public void open(ContentResolver resolver);

    /**
     * Declared to throw IOException, so callers checking a thumbnail must catch or propagate it.
     */
    public void checkThumbnail(int i) throws IOException;

    public void deactivate();

    public HashMap<String, String> getBucketIds();

    boolean removeImage(IImage image);
    boolean removeImageAt(int index);
}
