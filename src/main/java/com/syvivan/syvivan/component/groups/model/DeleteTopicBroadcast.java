/*
 * Carries an item id and a deleted flag for a topic deletion; the constructor sets both, and
 * Lombok adds getters only.
 */
package com.syvivan.syvivan.component.groups.model;

import lombok.Getter;
import lombok.ToString;

@ToString
public class DeleteTopicBroadcast {
    @Getter
    private String itemId;
    @Getter
    private boolean isDeleted;

    public DeleteTopicBroadcast(String itemId, boolean isDeleted) {
        this.itemId = itemId;
        this.isDeleted = isDeleted;
    }
}
