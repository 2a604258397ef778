/*
 * ViewPager whose touch paging can be switched off: when disabled, both touch callbacks return
 * false, so the pager neither intercepts nor handles swipes and touches pass on to its child
 * views.
 */
package com.syvivan.syvivan.component.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NonSwipeableViewPager extends ViewPager {

    /**
     * Starts true, so the pager acts as a normal ViewPager until setPagingEnable(false) is called.
     */
    private boolean mPagingEnable = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPagingEnable) {
            return super.onTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mPagingEnable) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    public void setPagingEnable(boolean pagingEnable) {
        mPagingEnable = pagingEnable;
    }
}
