/*
 * Response model that adds a single topic id, kept as a string, to BaseResponse.
 */
package com.syvivan.syvivan.component.home.model;

import com.syvivan.syvivan.common.model.BaseResponse;

public class ReminderDelPayload extends BaseResponse{
    String topicId;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
