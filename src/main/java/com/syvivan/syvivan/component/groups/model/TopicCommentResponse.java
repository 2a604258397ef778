package com.syvivan.syvivan.component.groups.model;

import com.syvivan.syvivan.common.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment list reply (items, hasMore) or single comment reply (item). action is set by the job
 * that posts it, to tell a first page from a further page.
 */
public class TopicCommentResponse extends BaseResponse {
    List<Comment> items = new ArrayList<Comment>();
    Comment item;
    boolean hasMore;
    MessageBoardAction action;

    public List<Comment> getItems() {
        return items;
    }

    public Comment getItem() {
        return item;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public MessageBoardAction getAction() {
        return action;
    }

    public void setAction(MessageBoardAction action) {
        this.action = action;
    }
}
