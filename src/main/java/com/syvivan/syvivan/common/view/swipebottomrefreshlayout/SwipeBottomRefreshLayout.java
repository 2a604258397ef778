/*
 * Adds a bottom pull-to-refresh to SwipeRefreshLayout by watching raw touches in
 * dispatchTouchEvent. The base class still handles the top pull, and its callback is forwarded as
 * TOP. The direction enables or disables the base pull and switches the bottom detection on or
 * off. Every event still goes on to the base class.
 */
package com.syvivan.syvivan.common.view.swipebottomrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that also refreshes from the bottom: pulling up when the content is
 * scrolled to its end reports BOTTOM, the usual pull down at the top reports TOP. The direction
 * setting chooses which pulls are taken.
 */
public class SwipeBottomRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private SwipyRefreshLayoutDirection mDirection = SwipyRefreshLayoutDirection.TOP;
    private OnRefreshListener mListener;
    private final int mPullDistance;
    private float mDownY;
    private boolean mBottomPull;

    public SwipeBottomRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeBottomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bottom pull must travel eight times the touch slop. For example, a slop of 24 px
        // needs an upward move of more than 192 px.
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
        // The base listener is bound once here; the public setOnRefreshListener only swaps
        // mListener, so top refreshes reach whichever listener is current.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListener != null) {
                    mListener.onRefresh(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });
        applyDirection();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        mDirection = direction;
        applyDirection();
    }

    private void applyDirection() {
        // BOTTOM alone switches off the base layout's own top pull; TOP and BOTH keep it.
        setEnabled(mDirection != SwipyRefreshLayoutDirection.BOTTOM);
    }

    private boolean takesBottom() {
        return mDirection == SwipyRefreshLayoutDirection.BOTTOM || mDirection == SwipyRefreshLayoutDirection.BOTH;
    }

    private boolean contentAtEnd() {
        View child = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        // Only the last child is checked. With no child, the content never counts as at its end.
        return child != null && !child.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a refresh is running no bottom pull is tracked, so a second bottom refresh can't
        // start until the listener calls setRefreshing(false).
        if (takesBottom() && !isRefreshing()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = ev.getY();
                    mBottomPull = contentAtEnd();
                    break;
                case MotionEvent.ACTION_UP:
                    // The content must be at its end both when the finger goes down and when it
                    // lifts, and the finger must have moved up (down y minus up y) by more than
                    // the pull distance.
                    if (mBottomPull && contentAtEnd() && mDownY - ev.getY() > mPullDistance) {
                        setRefreshing(true);
                        if (mListener != null) {
                            mListener.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
                        }
                    }
                    mBottomPull = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mBottomPull = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
