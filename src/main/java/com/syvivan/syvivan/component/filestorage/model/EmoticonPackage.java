package com.syvivan.syvivan.component.filestorage.model;

/**
 * One emoticon package: its id and the name of the image that stands for it.
 */
public class EmoticonPackage {
    private String id;
    private String defaultImageURL;

    public String getId() {
        return id;
    }

    public String getDefaultImageURL() {
        return defaultImageURL;
    }
}
