package com.syvivan.syvivan.component.filestorage.model;

/**
 * One entry of the storage API's file list: fid identifies the file on the server, fileName is the
 * name inside path (the parent folder; folder names end with "/"), thumbId an absolute image URL
 * or empty.
 */
public class StorageFile {
    private String fid;
    private String fileName;
    private String path;
    private boolean isDir;
    private long size;
    private String thumbId;

    public String getFid() {
        return fid;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public boolean isDir() {
        return isDir;
    }

    public long getSize() {
        return size;
    }

    public String getThumbId() {
        return thumbId;
    }
}
