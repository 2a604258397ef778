/*
 * Response that lists boards in two separate lists, items and groupItems. It is tagged with the
 * MessagesRoomAction it answers and a hasMore paging flag. toString includes the BaseResponse part
 * through super.toString().
 */
package com.syvivan.syvivan.component.message.model;

import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;

import java.util.List;

public class RoomResponse extends BaseResponse {
    private List<Board> items;
    private List<Board> groupItems;
    MessagesRoomAction action;
    /**
     * No setter exists, so this keeps its default of false unless the field is populated directly.
     */
    private boolean hasMore;

    @Override
    public String toString() {
        return "RoomResponse(super=" + super.toString() + ", items=" + this.getItems() + ", groupItems=" + this.getGroupItems() + ", action=" + this.getAction() + ", hasMore=" + this.hasMore + ")";
    }

    public List<Board> getItems() {
        return items;
    }

    public void setItems(List<Board> items) {
        this.items = items;
    }

    public List<Board> getGroupItems() {
        return groupItems;
    }

    public void setGroupItems(List<Board> groupItems) {
        this.groupItems = groupItems;
    }

    public MessagesRoomAction getAction() {
        return action;
    }

    public void setAction(MessagesRoomAction action) {
        this.action = action;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
