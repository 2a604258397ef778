/*
 * Reply model for the topic count request that adds two flags and a nested TopicCount to
 * BaseResponse; the widget list reads itemsCount.
 */
package com.syvivan.syvivan.component.widget.model;

import com.syvivan.syvivan.common.model.BaseResponse;

public class TopicCountResponse extends BaseResponse {

    private boolean check;
    private boolean chatCheck;
    /**
     * Null when the reply has no counts; the widget then shows "0" in every row.
     */
    private TopicCount itemsCount;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isChatCheck() {
        return chatCheck;
    }

    public void setChatCheck(boolean chatCheck) {
        this.chatCheck = chatCheck;
    }

    public TopicCount getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(TopicCount itemsCount) {
        this.itemsCount = itemsCount;
    }
}
