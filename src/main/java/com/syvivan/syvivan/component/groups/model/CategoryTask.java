package com.syvivan.syvivan.component.groups.model;

import java.util.List;

/**
 * A task category with its statuses. Id -1 marks the "all" entry that the topic lists drop.
 */
public class CategoryTask {
    private int id;
    private String title;
    private String description;
    private List<CategoryStatus> statusList;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<CategoryStatus> getStatusList() {
        return statusList;
    }
}
