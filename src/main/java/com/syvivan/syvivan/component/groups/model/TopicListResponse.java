/*
 * Response model for a list of topics in a board. It holds the board title, id and info, the page
 * number and total count, and notification, owner and goToTopic values, on top of the BaseResponse
 * fields. Two topic lists, items and item, are kept separately. Neither has an initializer, so
 * both stay null until their setters are called.
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.util.StringUtils;

import java.util.List;

public class TopicListResponse extends BaseResponse {
    private String boardTitle;
    private String defaultFolderName;
    private List<Topic> items;
    private List<Topic> item;
    /**
     * boardId is an int here, while TopicDetailResponse stores it as a String.
     */
    private int boardId;
    private boolean isNotificationSubscribed;
    private boolean isOwner = false;
    private int pageNum;
    private int totalCnt;
    private boolean goToTopic = false;
    private int notiStatus;
    private Board boardInfo;
    private boolean hasMore;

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

    public String getDefaultFolderName() {
        return defaultFolderName;
    }

    public void setDefaultFolderName(String defaultFolderName) {
        this.defaultFolderName = defaultFolderName;
    }

    public List<Topic> getItems() {
        return items;
    }

    public void setItems(List<Topic> items) {
        this.items = items;
    }

    public List<Topic> getItem() {
        return item;
    }

    public void setItem(List<Topic> item) {
        this.item = item;
    }

    public boolean isNotificationSubscribed() {
        return isNotificationSubscribed;
    }

    public void setNotificationSubscribed(boolean notificationSubscribed) {
        isNotificationSubscribed = notificationSubscribed;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public int getNotiStatus() {
        return notiStatus;
    }

    public void setNotiStatus(int notiStatus) {
        this.notiStatus = notiStatus;
    }

    public boolean isGoToTopic() {
        return goToTopic;
    }

    public void setGoToTopic(boolean goToTopic) {
        this.goToTopic = goToTopic;
    }

    public Board getBoardInfo() {
        return boardInfo;
    }

    public void setBoardInfo(Board boardInfo) {
        this.boardInfo = boardInfo;
    }

    /**
     * This class has no setter for hasMore, so the value starts false and is only read here.
     */
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * True exactly when defaultFolderName is non-empty, the same test
     * TopicDetailResponse.isDefaultBoard uses.
     */
    public boolean isReadOnly() {
        return !StringUtils.isEmpty(defaultFolderName);
    }
}
