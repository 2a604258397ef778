/*
 * Same shape for topics: an item id and deleted flag, fixed at construction because no setters
 * exist.
 */
package com.syvivan.syvivan.component.notice.model;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@Getter @ToString @AllArgsConstructor
public class DeleteTopicBroadcast {
    private String itemId;
    private boolean isDeleted;
}
