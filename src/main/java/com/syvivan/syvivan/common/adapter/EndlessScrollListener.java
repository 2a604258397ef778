package com.syvivan.syvivan.common.adapter;

import android.widget.AbsListView;

/**
 * Asks for the next page when a list is scrolled to its last item: first through
 * onLoadMore(page), and when that does not load, through onLoadMore(firstVisibleItem,
 * visibleItemCount). It asks once per list size, until the list grows.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private int currentPage = 0;
    private int previousTotal = -1;

    public abstract boolean onLoadMore(int page);

    public abstract boolean onLoadMore(int firstVisibleItem, int visibleItemCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount || totalItemCount == previousTotal) {
            return;
        }
        previousTotal = totalItemCount;
        if (onLoadMore(currentPage + 1)) {
            currentPage++;
        } else {
            onLoadMore(firstVisibleItem, visibleItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
