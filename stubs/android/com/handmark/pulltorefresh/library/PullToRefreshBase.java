// Stand-in for the app's customised fork of the pull-to-refresh library (com.handmark.pulltorefresh), which no
// registry serves, for this app's build and tests: a vertical layout that wraps a refreshable view and hands a
// header and a footer label to it (a list takes them as its header and footer rows), notices an over-pull at the
// top (or bottom) and calls the OnRefreshListener; onRefreshComplete ends the refresh. Only the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The labels shown while pulling, once the pull is far enough, and while refreshing. */
    public class LoadingLayoutProxy {
        CharSequence pull = "Pull to refresh", release = "Release to refresh", refreshing = "Loading...";

        public void setPullLabel(CharSequence label) { pull = label; }

        public void setReleaseLabel(CharSequence label) { release = label; }

        public void setRefreshingLabel(CharSequence label) { refreshing = label; }

        public void setTextTypeface(Typeface typeface) {
            mHeaderLabel.setTypeface(typeface);
            mFooterLabel.setTypeface(typeface);
        }
    }

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final TextView mHeaderLabel;
    private final TextView mFooterLabel;
    private final FrameLayout mFooterFrame;
    private final LoadingLayoutProxy mLoadingLayoutProxy = new LoadingLayoutProxy();
    private final int mTouchSlop;
    private final int mRefreshDistance;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
        mHeaderLabel = newLabel(context);
        FrameLayout headerFrame = new FrameLayout(context);
        headerFrame.addView(mHeaderLabel);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(mRefreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooterFrame = new FrameLayout(context);
        mFooterLabel = newLabel(context);
        mFooterFrame.addView(mFooterLabel);
        addLoadingFrames(headerFrame, mFooterFrame);
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the frames of the header and the footer label in or around the refreshable view. */
    protected abstract void addLoadingFrames(FrameLayout header, FrameLayout footer);

    /** True when the refreshable view shows its first row at the top, so a pull down can start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row at the bottom, so a pull up can start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    protected FrameLayout getFooterLoadingFrame() {
        return mFooterFrame;
    }

    public LoadingLayoutProxy getLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the refreshing label and calls the refresh listener, as a pull far enough does. */
    public void setRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        showLabel(mLoadingLayoutProxy.refreshing);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mBeingDragged = false;
        mHeaderLabel.setVisibility(GONE);
        mFooterLabel.setVisibility(GONE);
    }

    private void showLabel(CharSequence text) {
        TextView label = mMode == Mode.PULL_FROM_END ? mFooterLabel : mHeaderLabel;
        label.setText(text);
        label.setVisibility(VISIBLE);
    }

    /** The distance pulled in the direction the mode allows, or 0. */
    private float pulled(MotionEvent event) {
        float dy = event.getY() - mInitialY;
        if (mMode == Mode.PULL_FROM_START && isReadyForPullStart()) {
            return Math.max(dy, 0);
        }
        if (mMode == Mode.PULL_FROM_END && isReadyForPullEnd()) {
            return Math.max(-dy, 0);
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialY = event.getY();
            mBeingDragged = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pulled(event) > mTouchSlop) {
            mBeingDragged = true;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float pulled = pulled(event);
                mBeingDragged = mBeingDragged || pulled > mTouchSlop;
                if (mBeingDragged) {
                    showLabel(pulled / 2 >= mRefreshDistance ? mLoadingLayoutProxy.release : mLoadingLayoutProxy.pull);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = mBeingDragged && event.getActionMasked() == MotionEvent.ACTION_UP
                        && pulled(event) / 2 >= mRefreshDistance;
                onRefreshComplete();
                if (release) {
                    setRefreshing();
                }
                return true;
            default:
                return true;
        }
    }
}
