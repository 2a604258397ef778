/*
 * Holds a list of SO items copied from the constructor argument. A null or empty argument leaves
 * an empty list, never null.
 */
package com.syvivan.syvivan.component.home.model;

import java.util.ArrayList;
import java.util.List;

public class HomeSoPayload {
    List<HomeSOItemInfo> soItems = new ArrayList<>();

    public HomeSoPayload(List<HomeSOItemInfo> items)
    {
        if(items != null && !items.isEmpty())
        {
            soItems.addAll(items);
        }
    }

    public List<HomeSOItemInfo> getSoItems() {
        return soItems;
    }

}
