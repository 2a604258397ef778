package com.syvivan.syvivan.component.filestorage.model;

/**
 * One entry of a WebDAV folder listing: the absolute URL of the resource (folders end with "/"),
 * its decoded name and its content length (-1 for folders).
 */
public class DAVFile {
    private String path;
    private String filename;
    private long fileSize = -1;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isFolder() {
        return path != null && path.endsWith("/");
    }

    @Override
    public String toString() {
        return "DAVFile{path=" + path + ", filename=" + filename + ", fileSize=" + fileSize + "}";
    }
}
