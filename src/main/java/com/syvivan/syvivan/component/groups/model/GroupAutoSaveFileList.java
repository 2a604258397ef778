package com.syvivan.syvivan.component.groups.model;

/**
 * One pre-uploaded attachment of a draft: the server's file id, the file name (used as its
 * identity on screen), its uri and the local content id it was uploaded from.
 */
public class GroupAutoSaveFileList {
    private String id;
    private String name;
    private String uri;
    private String attachment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
