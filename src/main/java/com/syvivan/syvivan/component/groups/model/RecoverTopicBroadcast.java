/*
 * Carries one item id that can be set only through the constructor; Lombok @ToString prints it.
 */
package com.syvivan.syvivan.component.groups.model;

import lombok.ToString;

@ToString
public class RecoverTopicBroadcast {
    private String itemId;

    public String getItemId() {
        return itemId;
    }

    public RecoverTopicBroadcast(String itemId) {
        this.itemId = itemId;
    }

}
