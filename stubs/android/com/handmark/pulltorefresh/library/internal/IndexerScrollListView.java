// Stand-in for the pull-to-refresh fork's IndexerScrollListView (no registry serves the library), for this
// app's build and tests: the list inside PullToRefreshListView and the base of IndexedListView, a ListView whose
// fast scroll (setFastScrollEnabled) indexes through the adapter's SectionIndexer as ListView does.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IndexerScrollListView extends ListView {

    public IndexerScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
