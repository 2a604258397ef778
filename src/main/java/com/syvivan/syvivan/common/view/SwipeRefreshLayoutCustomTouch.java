/*
 * Stops the swipe-to-refresh gesture from starting when a touch begins above a set list top or
 * while scrolling is disabled, and otherwise leaves interception to SwipeRefreshLayout. The choice
 * is made on ACTION_DOWN and kept in isIntercept for the moves and the release of the same
 * gesture.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutCustomTouch extends SwipeRefreshLayout {

    float oldY ;
    private static final int OFF_SET = 10;
    private float preY;

    private boolean disableScrolling = false;
    /**
     * Vertical position in pixels, in this view's coordinates, where the list begins. At 0 every
     * check below is skipped and each event goes straight to SwipeRefreshLayout.
     */
    private int mListTopLoc = 0;
    private GestureDetector gestureDetector;
    boolean isIntercept ;
    public SwipeRefreshLayoutCustomTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshLayoutCustomTouch(Context context) {
        super(context);
    }

    public void setDesableScoll(boolean value){
        disableScrolling = value;
    }

    public void setGetsure(GestureDetector gestureDetector){
        this.gestureDetector = gestureDetector;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch(action & MotionEvent.ACTION_MASK){
            //check if the y coordinate is above the list view
            case MotionEvent.ACTION_DOWN:
                // Example with mListTopLoc 200: a press at y 150 disables refresh, and a press at
                // y 300 enables it again unless disableScrolling is set. setEnabled(false) lasts
                // until a later press passes both checks.
                if (mListTopLoc > 0) {
                    float y = event.getY();
                    oldY = event.getY();
                    if(y < mListTopLoc) {
                        setRefreshing(false);
                        setEnabled(false);
                        isIntercept = true;
                        return false;
                    } else {
                        if (disableScrolling) {
                            setRefreshing(false);
                            setEnabled(false);
                            isIntercept = true;
                            return false;
                        }
                        else {
                            if (!isEnabled()) {
                                setEnabled(true);
                            }
                            isIntercept = false;

                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // A true isIntercept means the gesture was turned away on the press, so its
                // remaining events are not intercepted.
                if (mListTopLoc > 0 && isIntercept) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mListTopLoc > 0 && isIntercept) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    public void setListTopLocation(int loc) {
        mListTopLoc = loc;
    }
}
