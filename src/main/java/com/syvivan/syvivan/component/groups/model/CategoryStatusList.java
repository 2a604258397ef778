/*
 * Wraps one list of category statuses; CategoryStatusListResponse uses it as its element type.
 */
package com.syvivan.syvivan.component.groups.model;

import java.util.List;

public class CategoryStatusList {
    private List<CategoryStatus> items;

    public List<CategoryStatus> getItems() {
        return items;
    }

    public void setItems(List<CategoryStatus> items) {
        this.items = items;
    }
}
