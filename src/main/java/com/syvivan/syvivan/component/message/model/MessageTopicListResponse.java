/*
 * Response for a page of a board's topics. It holds the topic items with the board id and title,
 * first and last names, the requesting user, flags for notification and ownership, and a paging
 * flag. Every field has a plain getter and setter except hasMore, which can only be read here, and
 * isReadOnly, which is derived.
 */
package com.syvivan.syvivan.component.message.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.people.model.People;

import java.util.List;

public class MessageTopicListResponse extends BaseResponse {
    private People user;
    private int boardId;
    private String boardTitle;
    private String firstName;
    private String lastName;
    private String defaultFolderName;
    private boolean isNotificationSubscribed;
    /**
     * Defaults to false until setOwner is called.
     */
    private boolean isOwner = false;
    private boolean hasMore;

    /**
     * Stays null until setItems is called, so callers must not assume a list exists.
     */
    private List<MessageTopic> items;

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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDefaultFolderName() {
        return defaultFolderName;
    }

    public void setDefaultFolderName(String defaultFolderName) {
        this.defaultFolderName = defaultFolderName;
    }

    public List<MessageTopic> getItems() {
        return items;
    }

    public void setItems(List<MessageTopic> items) {
        this.items = items;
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

    public People getUser() {
        return user;
    }

    public void setUser(People user) {
        this.user = user;
    }

    /**
     * No setter exists, so the value comes only from direct population of the field; it defaults
     * to false.
     */
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * True exactly when defaultFolderName is non-empty, for example false for null or "".
     */
    public boolean isReadOnly() {
        return !StringUtils.isEmpty(this.defaultFolderName);
    }
}
