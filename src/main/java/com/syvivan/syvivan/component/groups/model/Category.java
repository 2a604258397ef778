package com.syvivan.syvivan.component.groups.model;

/**
 * Whether the category selector of the editor is switched on.
 */
public class Category {
    private boolean categorySelector;

    public boolean isCategorySelector() {
        return categorySelector;
    }

    public void setCategorySelector(boolean categorySelector) {
        this.categorySelector = categorySelector;
    }
}
