/*
 * Wraps one PodCount; getItemsCount returns null until setItemsCount has been called.
 */
package com.syvivan.syvivan.model;

public class PodListResponse {
    private PodCount itemsCount;

    public PodCount getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(PodCount itemsCount) {
        this.itemsCount = itemsCount;
    }
}
