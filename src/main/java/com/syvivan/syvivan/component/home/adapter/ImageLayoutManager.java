/*
 * Lays items out in a line like LinearLayoutManager, but reports that it cannot scroll vertically,
 * so the RecyclerView does not scroll vertically; the constructors pass straight through to the
 * parent.
 */
package com.syvivan.syvivan.component.home.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ImageLayoutManager extends LinearLayoutManager {
    public ImageLayoutManager(Context context) {
        super(context);
    }

    public ImageLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ImageLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
