/*
 * Carries one page of auto-saved file entries on top of BaseResponse: pageNum and totalCnt for
 * paging, fileList for the entries and failedList for the failed ones. It also holds a board id,
 * ownership, notification, group and storage flags, a size, and thumbnail and file ids. There is
 * no logic; every value arrives through the setters or field mapping, and nothing here checks that
 * the counts agree with the lists.
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.ArrayList;

public class GroupAutoSaveFileResponse extends BaseResponse {

    private int pageNum;
    private int boardId;
    /**
     * Field isOwner pairs with isOwner()/setOwner(), so the bean property is named owner while the
     * field is named isOwner; isNotificationSubscribed and isStorage follow the same split.
     */
    private boolean isOwner;
    private boolean isNotificationSubscribed;
    private boolean groupWhether;
    private int totalCnt;
    /**
     * Neither list has an initializer, so both stay null until set and callers must null-check
     * before iterating.
     */
    private ArrayList<GroupAutoSaveFileList> fileList;
    private ArrayList<GroupAutoSaveFileList> failedList;
    /**
     * A long, unlike the int counters, so values beyond the int range fit.
     */
    private long size;
    private boolean isStorage;
    private String thumbId;
    private String fId;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public boolean isNotificationSubscribed() {
        return isNotificationSubscribed;
    }

    public void setNotificationSubscribed(boolean notificationSubscribed) {
        isNotificationSubscribed = notificationSubscribed;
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

    public ArrayList<GroupAutoSaveFileList> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<GroupAutoSaveFileList> fileList) {
        this.fileList = fileList;
    }

    public ArrayList<GroupAutoSaveFileList> getFailedList() {
        return failedList;
    }

    public void setFailedList(ArrayList<GroupAutoSaveFileList> failedList) {
        this.failedList = failedList;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isStorage() {
        return isStorage;
    }

    public void setStorage(boolean storage) {
        isStorage = storage;
    }

    public String getFId() {
        return fId;
    }

    public void setFId(String fId) {
        this.fId = fId;
    }

    public String getThumbId() {
        return thumbId;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }
}
