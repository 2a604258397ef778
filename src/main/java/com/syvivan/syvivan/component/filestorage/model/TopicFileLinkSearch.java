/*
 * Models one entry returned by a search, either a file or a link. It follows the same kind rules
 * and helpers as TopicFileLink but has no name parts or display-name logic. A non-empty contentId
 * makes it a file, otherwise a non-empty linkUrl makes it a link, and each helper checks the file
 * case first. The image for a file comes from attachment rather than from a thumbnail id.
 */
package com.syvivan.syvivan.component.filestorage.model;

import android.text.TextUtils;

public class TopicFileLinkSearch {

    private String name;

    private String id;

    private String boardId;

    private String contentId;

    private String loginId;

    /**
     * Returned by getImageUrl as the image for file entries, the role thumbId plays in
     * TopicFileLink.
     */
    private String attachment;

    private String linkUrl;

    private String linkImage;

    private String linkTitle;

    private String linkOrigin;

    private String createdDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkOrigin() {
        return linkOrigin;
    }

    public void setLinkOrigin(String linkOrigin) {
        this.linkOrigin = linkOrigin;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isFile() {
        return !TextUtils.isEmpty(contentId);
    }

    public boolean isLink() {
        return !TextUtils.isEmpty(linkUrl);
    }

    /**
     * Returns the text after the last slash of contentId, or of linkImage for links, so
     * "a/b/photo.jpg" gives "photo.jpg". A value with no slash is returned whole, and an entry
     * that is neither gives an empty string.
     */
    public String getFileName() {
        if (isFile()) {
            try {
                int idx = contentId.lastIndexOf("/");
                if (idx > -1) {
                    return contentId.substring(idx + 1);
                }
            } catch (Exception e) {

            }
            return contentId;
        }
        if (isLink()) {
            try {
                int idx = linkImage.lastIndexOf("/");
                if (idx > -1) {
                    return linkImage.substring(idx + 1);
                }
            } catch (Exception e) {

            }
            return linkImage;
        }
        return "";
    }

    /**
     * Files are titled by name and links by linkTitle. An entry that is neither gives null, while
     * getFileName gives "" for the same entry.
     */
    public String getDisplayTitle() {
        if (isFile()) {
            return getName();
        }
        if (isLink()) {
            return linkTitle;
        }
        return null;
    }

    /**
     * An entry with both contentId and linkUrl counts as a file here and returns attachment, even
     * when linkImage is set.
     */
    public String getImageUrl() {
        if (isFile()) {
            return attachment;
        }
        if (isLink()) {
            return linkImage;
        }
        return null;
    }
}
