/*
 * Response holding StorageFile entries plus two counts, currSize and totalSize, along with the
 * BaseResponse fields. The counts are plain ints set on their own; nothing here ties them to the
 * list's length.
 */
package com.syvivan.syvivan.component.filestorage.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class StorageFileListResponse extends BaseResponse {
    private int currSize;
    private int totalSize;

    /**
     * Starts as an empty ArrayList, so getFileInfoList returns non-null unless a setter passes
     * null.
     */
    private List<StorageFile> fileInfoList = new ArrayList<StorageFile>();

    public int getCurrSize() {
        return currSize;
    }

    public void setCurrSize(int currSize) {
        this.currSize = currSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public List<StorageFile> getFileInfoList() {
        return fileInfoList;
    }

    public void setFileInfoList(List<StorageFile> fileInfoList) {
        this.fileInfoList = fileInfoList;
    }
}
