/*
 * A status of a task category with an id, name and description. It has getters only, no setters.
 */
package com.syvivan.syvivan.component.groups.model;

/**
 * One status of a task category.
 */
public class CategoryStatus {
    private int id;
    private String statusName;
    private String description;

    public int getId() {
        return id;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getDescription() {
        return description;
    }
}
