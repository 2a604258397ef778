/*
 * Passes every touch event to a GestureDetector whose inner listener turns flings into the four
 * swipe hooks and double taps into onDoubleTapClick; the hooks are empty for subclasses to
 * override. The isScroll flag, fixed at construction, limits which flings count and whether they
 * consume the event.
 */
package com.syvivan.syvivan.common.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

	private final GestureDetector gestureDetector;
	private final boolean isScroll;

	public OnSwipeTouchListener(Context context, boolean isScroll) {
		gestureDetector = new GestureDetector(context, new GestureListener());
		this.isScroll = isScroll;
	}

	public boolean onTouch(final View v, final MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private static final int SWIPE_THRESHOLD = 100;
		private static final int SWIPE_VELOCITY_THRESHOLD = 100;

		/**
		 * Claiming each down event keeps the detector receiving the rest of the gesture, which
		 * flings and double taps need.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			onDoubleTapClick();
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			if (null == e1 || null == e2) {
				return false;
			}
			try {
				float y1 = e1.getY();
				float y2 = e2.getY();
	            // With isScroll set, a fling whose start and end y values are both under 900 is
	            // ignored, e.g. y1 = 400, y2 = 850 returns false.
	            if(isScroll && y2<900 && y1<900 ){
	                return false;
	            }
				float diffY = y2 - y1;
				float diffX = e2.getX() - e1.getX();
				// The larger displacement picks the axis, and distance and speed must both exceed
				// 100: diffX = 150, diffY = -40, velocityX = 300 calls onSwipeRight.
				if (Math.abs(diffX) > Math.abs(diffY)) {
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
					}
				} else {
					if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
						if (diffY > 0) {
							onSwipeBottom();
						} else {
							onSwipeTop();
						}
	                    // Only vertical swipes without isScroll consume the fling; horizontal ones
	                    // leave result false.
	                    result = !isScroll;
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return result;
		}
	}
	public void onDoubleTapClick() {
		
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}
}
