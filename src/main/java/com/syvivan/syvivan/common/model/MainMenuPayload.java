/*
 * Event bundling menu items with two flags, isLocalObjects and isLocalDelete, that can only be set
 * at construction.
 */
package com.syvivan.syvivan.common.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
public class MainMenuPayload {

    @Getter private boolean isLocalObjects;
    @Getter private boolean isLocalDelete;

    @Getter @Setter List<MainMenu> menuItems = new ArrayList<>();

    /**
     * Adds the given items to its own new list, so later changes to the caller's list don't show
     * here. Null or empty input leaves the list empty.
     */
    public MainMenuPayload(boolean isLocalObjects, boolean isLocalDelete, List<MainMenu> menuItems) {
        this.isLocalObjects = isLocalObjects;
        this.isLocalDelete  = isLocalDelete;
        if (null != menuItems && !menuItems.isEmpty()) {
            this.menuItems.addAll(menuItems);
        }
    }
}
