/*
 * Response for one page of a board's topic files and links. It keeps file entries and link entries
 * in two separate TopicFileLink lists, next to board details, paging values and viewer flags.
 * Values are only stored and returned; nothing here checks the lists against totalCnt or pageNum.
 */
package com.syvivan.syvivan.component.filestorage.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class TopicFileLinkResponse extends BaseResponse {

    private boolean hasMore;
    private int pageNum;
    private String defaultFolderName;
    /**
     * Held as an int here, while TopicFileLink keeps boardId as a String, so comparing the two
     * needs a conversion.
     */
    private int boardId;
    private String boardTitle;
    private boolean isNotificationSubscribed;
    private boolean groupWhether;
    private int totalCnt;
    private boolean isOwner;

    /**
     * Package-private, so code in the same package can read it directly. It holds FILE, LINK, or
     * null when never set.
     */
    FileLinkMode mode;

    public FileLinkMode getMode() {
        return mode;
    }

    public void setMode(FileLinkMode mode) {
        this.mode = mode;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getDefaultFolderName() {
        return defaultFolderName;
    }

    public void setDefaultFolderName(String defaultFolderName) {
        this.defaultFolderName = defaultFolderName;
    }

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public String getBoardTitle() {
        return boardTitle;
    }

    public void setBoardTitle(String boardTitle) {
        this.boardTitle = boardTitle;
    }

    /**
     * Both lists start empty, so their getters return non-null lists unless a setter is given
     * null. File entries and link entries stay in separate lists and are not mixed.
     */
    private List<TopicFileLink> fileList = new ArrayList<TopicFileLink>();
    private List<TopicFileLink> urlList = new ArrayList<TopicFileLink>();

    public List<TopicFileLink> getFileList() {
        return fileList;
    }

    public void setFileList(List<TopicFileLink> fileList) {
        this.fileList = fileList;
    }

    public List<TopicFileLink> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<TopicFileLink> urlList) {
        this.urlList = urlList;
    }

    public boolean isNotificationSubscribed() {
        return isNotificationSubscribed;
    }

    public void setNotificationSubscribed(boolean isNotificationSubscribed) {
        this.isNotificationSubscribed = isNotificationSubscribed;
    }

    public boolean isGroupWhether() {
        return groupWhether;
    }

    public void setGroupWhether(boolean groupWhether) {
        this.groupWhether = groupWhether;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public boolean isOwner() {
        return isOwner;
    }
}
