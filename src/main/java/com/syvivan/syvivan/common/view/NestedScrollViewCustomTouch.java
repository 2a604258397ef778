/*
 * A NestedScrollView whose touch interception can be limited to a region and switched off. When a
 * list top position is set, a gesture that starts above that line, or anywhere while scrolling is
 * disabled, is left entirely to the children for its later move and up events. Without a list top,
 * disabling scrolling stops all interception, and other cases fall through to the normal
 * behaviour.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class NestedScrollViewCustomTouch extends NestedScrollView {
	private boolean disableScrolling = false;
	private static final int OFF_SET = 10;
	private int mListTopLoc = 0;
	/**
	 * Set on each ACTION_DOWN when a list top is set. True means this view declines to take the
	 * rest of that gesture.
	 */
	boolean isIntercept;

	public NestedScrollViewCustomTouch(Context context) {
		super(context);
	}

	public NestedScrollViewCustomTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDesableScoll(boolean flag) {
		disableScrolling = flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (mListTopLoc > 0) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// For example, with a list top of 300, a touch starting at y = 120 sets the flag,
				// and its MOVE and UP events return false, so the scroll view never takes over.
				if (ev.getY() < mListTopLoc) {
					isIntercept = true;
					return false;
				} else {
					if (disableScrolling) {
						isIntercept = true;
						return false;
					} else {
						isIntercept = false;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (isIntercept) {
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (isIntercept) {
					return false;
				}
				break;
			}
		} else{
			// With no list top set, the flag alone decides, so disabling scrolling leaves every
			// event to the children.
			if (disableScrolling) {
				return false;
			}	
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return super.onTouchEvent(ev);
	}

	/**
	 * A value of zero or less turns off the region check.
	 */
	public void setListTopLocation(int listTopLoc) {
		mListTopLoc = listTopLoc;
	}

}
