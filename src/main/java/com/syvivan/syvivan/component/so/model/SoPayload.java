/*
 * Bundles two flags with a list of SOItemInfo entries. The constructor fixes the flags and copies
 * the given entries, and only getters follow, so the flags cannot change afterwards.
 */
package com.syvivan.syvivan.component.so.model;

import java.util.ArrayList;
import java.util.List;

public class SoPayload {
    List<SOListResponse.SOItemInfo> soItems = new ArrayList<>();
    private boolean isLocalObjects;
    private boolean isLocalDelete;

    @Override
    public String toString() {
        return "SoPayload(" +
                "isLocalObjects=" + isLocalObjects() +
                ", isLocalDelete=" + isLocalDelete() +
                ", soItems=" + getSoItems() +
                ")";
    }

    public boolean isLocalObjects() {
        return isLocalObjects;
    }

    public boolean isLocalDelete() {
        return isLocalDelete;
    }

    /**
     * A null or empty list leaves soItems as the empty list made at its declaration, so getSoItems
     * never returns null.
     */
    public SoPayload(boolean isLocalObjects, boolean isLocalDelete, List<SOListResponse.SOItemInfo> list) {
        this.isLocalObjects = isLocalObjects;
        this.isLocalDelete = isLocalDelete;
        if (list != null && !list.isEmpty()) {
            soItems.addAll(list);
        }
    }

    /**
     * Returns the held list itself, so changes made through it affect this payload.
     */
    public List<SOListResponse.SOItemInfo> getSoItems() {
        return soItems;
    }
}
