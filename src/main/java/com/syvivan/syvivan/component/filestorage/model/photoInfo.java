package com.syvivan.syvivan.component.filestorage.model;

import java.io.File;

/**
 * One photo album of the device: its bucket id, its name, the newest image (shown as the album
 * cover) and the number of images in it.
 */
public class photoInfo {
    private String id;
    private String pathName;
    private String albumImage;
    public int count = 1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getAlbumImage() {
        return albumImage;
    }

    public void setAlbumImage(String albumImage) {
        this.albumImage = albumImage;
    }

    /** The folder that holds the album's images. */
    public String getPath() {
        return albumImage == null ? null : new File(albumImage).getParent();
    }
}
