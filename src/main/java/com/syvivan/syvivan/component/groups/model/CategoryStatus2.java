package com.syvivan.syvivan.component.groups.model;

/**
 * A task status as the preset and task-status lists keep it.
 */
public class CategoryStatus2 {
    private int id;
    private String statusName;

    public int getId() {
        return id;
    }

    public String getStatusName() {
        return statusName;
    }
}
