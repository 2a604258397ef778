/*
 * Response model for a single topic's detail. It holds the Topic in item, the board's id, title
 * and info, an action object, and owner and memo-mode flags, on top of the BaseResponse fields.
 * Most fields are package-private, so other classes in this package can set them directly.
 */
package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.util.StringUtils;

public class TopicDetailResponse extends BaseResponse {
    String boardId;
    String boardTitle;
    String defaultFolderName;
    boolean isOwner;
    boolean defaultBoard = false;

    public void setDefaultBoard(boolean defaultBoard) {
        this.defaultBoard = defaultBoard;
    }

    Topic item;
    MessageBoardAction action;
    Board boardInfo;
    private boolean isMemoMode;

    public String getBoardId() {
        return boardId;
    }

    public void setBoardId(String boardId) {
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

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public Topic getItem() {
        return item;
    }

    public void setItem(Topic item) {
        this.item = item;
    }

    public MessageBoardAction getAction() {
        return action;
    }

    public void setAction(MessageBoardAction action) {
        this.action = action;
    }

    public Board getBoardInfo() {
        return boardInfo;
    }

    public void setBoardInfo(Board boardInfo) {
        this.boardInfo = boardInfo;
    }

    public boolean isMemoMode() {
        return isMemoMode;
    }

    public void setMemoMode(boolean memoMode) {
        isMemoMode = memoMode;
    }

    /**
     * True exactly when defaultFolderName is non-empty. The defaultBoard field written by
     * setDefaultBoard is not read here.
     */
    public boolean isDefaultBoard() {
        return !StringUtils.isEmpty(defaultFolderName);
    }
}
