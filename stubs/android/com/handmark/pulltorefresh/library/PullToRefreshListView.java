// Stand-in for the app's fork of the pull-to-refresh library's list (com.handmark.pulltorefresh), which no
// registry serves, for this app's build and tests: an IndexerScrollListView inside PullToRefreshBase, with the
// list calls the app makes on it passed on to the list. The loading labels are the list's header and footer rows
// (not selectable), so a data row's list position is its adapter index + 1, as the app's callers count.
// Only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;

public class PullToRefreshListView extends PullToRefreshBase<IndexerScrollListView> {

    private View mAddedEmptyView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected IndexerScrollListView createRefreshableView(Context context, AttributeSet attrs) {
        IndexerScrollListView list = new IndexerScrollListView(context, attrs);
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected void addLoadingFrames(FrameLayout header, FrameLayout footer) {
        getRefreshableView().addHeaderView(header, null, false);
        getRefreshableView().addFooterView(footer, null, false);
    }

    @Override
    protected boolean isReadyForPullStart() {
        IndexerScrollListView list = getRefreshableView();
        View first = list.getChildAt(0);
        return list.getCount() == 0 || first == null
                || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        IndexerScrollListView list = getRefreshableView();
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getCount() == 0 || last == null || list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * The empty view is shown over the list, taken from where the caller put it (some add it beside the list first);
     * null removes the one added before.
     */
    public void setEmptyView(View emptyView) {
        if (mAddedEmptyView != null && mAddedEmptyView != emptyView) {
            getRefreshableViewWrapper().removeView(mAddedEmptyView);
            mAddedEmptyView = null;
        }
        if (emptyView != null && emptyView.getParent() != getRefreshableViewWrapper()) {
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            getRefreshableViewWrapper().addView(emptyView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mAddedEmptyView = emptyView;
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        getRefreshableView().setOnItemLongClickListener(listener);
    }
}
