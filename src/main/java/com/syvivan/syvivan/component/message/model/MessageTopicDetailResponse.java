/*
 * Response for one topic's detail, carrying the MessageTopic with its board's id, title and
 * default folder name. It also carries the MessagesRoomAction the response answers.
 */
package com.syvivan.syvivan.component.message.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.util.StringUtils;

public class MessageTopicDetailResponse extends BaseResponse {
    String boardId;
    String boardTitle;
    String defaultFolderName;
    boolean defaultBoard = false;
    MessageTopic item;
    MessagesRoomAction action;

    public void setDefaultBoard(boolean defaultBoard) {
        this.defaultBoard = defaultBoard;
    }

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

    public MessageTopic getItem() {
        return item;
    }

    public void setItem(MessageTopic item) {
        this.item = item;
    }

    public MessagesRoomAction getAction() {
        return action;
    }

    public void setAction(MessagesRoomAction action) {
        this.action = action;
    }

    /**
     * Derived from defaultFolderName alone: null or "" gives false, and any non-empty name gives
     * true.
     */
    public boolean isDefaultBoard() {
        return !StringUtils.isEmpty(this.defaultFolderName);
    }
}
