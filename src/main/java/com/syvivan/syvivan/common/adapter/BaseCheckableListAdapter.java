/*
 * Abstract adapter that joins SlideBaseAdapter with SectionIndexer, whose methods subclasses must
 * supply; the constructor only forwards the row layout id.
 */
package com.syvivan.syvivan.common.adapter;

import android.widget.SectionIndexer;

/**
 * @see SlideBaseAdapter
 */
public abstract class BaseCheckableListAdapter extends SlideBaseAdapter implements SectionIndexer {

    public BaseCheckableListAdapter(int listViewItemLayoutId) {
        super(listViewItemLayoutId);
    }

}
