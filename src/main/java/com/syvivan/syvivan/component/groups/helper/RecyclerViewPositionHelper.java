/*
 * Holds a RecyclerView together with the layout manager it had when the helper was made. The
 * createHelper factory is the public way in, and it rejects a null view.
 */
package com.syvivan.syvivan.component.groups.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a RecyclerView and its layout manager for position queries.
 */
public class RecyclerViewPositionHelper {
    final RecyclerView recyclerView;
    final RecyclerView.LayoutManager layoutManager;

    RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Read only once here, so a layout manager set on the view later is not seen.
        this.layoutManager = recyclerView.getLayoutManager();
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }
}
