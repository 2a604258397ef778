/*
 * Wraps a content view and an optional action view in a RelativeLayout, so the action view can be
 * revealed by sliding the content left. openActionView translates the content by the action view's
 * width and shows the action view when the animation ends; closeActionView hides it and slides the
 * content back. A move gesture over the shown action view also triggers the close. The action view
 * is added with zero height, and it and the optional 3 dp color line on the right edge are resized
 * to the row's measured height in draw.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class SlideItemView extends android.widget.RelativeLayout {

    private View mActionView;

    private View mContentView;

    private View mThemeColorLineView;

    /**
     * Set when an open or close starts, not when its animation ends; isShownActionView reads it.
     */
    private boolean mOpened;

    private int mThemeColor;

    /**
     * No theme color is given here, so no color line is created and the color-line methods do
     * nothing.
     */
    public SlideItemView(Context context, View actionView, View contentView) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        addContentView(contentView);
        addActionView(actionView);

        mActionView = actionView;
        mContentView = contentView;

    }

    public SlideItemView(Context context, View actionView, View contentView, int themeColor) {
        super(context);

        mThemeColor = themeColor;

        mActionView = actionView;
        mContentView = contentView;

        setGravity(Gravity.CENTER_VERTICAL);
        addContentView(contentView);
        addActionView(actionView);
        addColorLineView();
    }

    /**
     * Rebuilds the children from scratch in the constructors' order: content, then the new action
     * view if any, then a fresh color line only if one existed. With null, open does nothing and
     * close only clears mOpened.
     */
    public void replaceActionView(View actionView3) {

        removeAllViews();

        addContentView(mContentView);
        if (actionView3 != null) {
            addActionView(actionView3);
            mActionView = actionView3;
        } else {
            mActionView = null;
        }

        if (mThemeColorLineView != null) {
            addColorLineView();
        }
    }

    /**
     * Zeroes the stored heights so the next draw sees a mismatch and resizes both views to the
     * current measured height. No layout is requested here.
     */
    public void initSize() {
        if (mActionView != null) {
            LayoutParams actionLayoutParams = (LayoutParams) mActionView.getLayoutParams();
            actionLayoutParams.height = 0;
        }
        if (mThemeColorLineView != null) {
            LayoutParams colorViewLayoutParams = (LayoutParams) mThemeColorLineView.getLayoutParams();
            colorViewLayoutParams.height = 0;
        }
    }

    private void addContentView(View contentView) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(contentView, lp);
    }

    private void addActionView(View actionView) {
        if (actionView != null) {
            // Height 0 until draw copies the row's measured height; it starts GONE so it takes no
            // room until shown.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);

            actionView.setVisibility(GONE);
            addView(actionView, lp);
        }
    }

    private void addColorLineView() {

        View colorLineView = new View(getContext());

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // 3 dp converted to pixels, e.g. 9 px at a density of 3.0.
        int viewWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getContext().getResources().getDisplayMetrics()));
        lp.width = viewWidth;
        colorLineView.setBackgroundColor(mThemeColor);
        colorLineView.setVisibility(View.INVISIBLE);
        addView(colorLineView, lp);

        mThemeColorLineView = colorLineView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A move event inside the shown action view's bounds slides the row closed, but only while
        // no animation is attached to the content view.
        if (MotionEvent.ACTION_MOVE == event.getAction()) {
            if (mActionView != null && isShownActionView()) {
                Rect actionViewRect = new Rect(mActionView.getLeft(), mActionView.getTop(),
                        mActionView.getRight(), mActionView.getBottom());
                if (actionViewRect.contains((int) event.getX(), (int) event.getY())
                        && mContentView.getAnimation() == null) {
                    closeActionView();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isShownActionView() {
        // True only when an action view exists and the last call was an open.
        return mActionView != null && mOpened ? true : false;
    }

    public void dismissActionView() {
        if (mActionView != null) {
            mActionView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // After each draw, a change in the row's measured height is copied to the action view and
        // color line and a new layout is requested. For example, a row measured at 120 px gives
        // both views height 120. Once the heights match, no further layout is requested.
        if (mActionView != null && mActionView.getLayoutParams().height != getMeasuredHeight()) {
            LayoutParams actionLayoutParams = (LayoutParams) mActionView.getLayoutParams();
            actionLayoutParams.height = getMeasuredHeight();
            mActionView.requestLayout();
        }

        if (mThemeColorLineView != null
                && mThemeColorLineView.getLayoutParams().height != getMeasuredHeight()) {
            LayoutParams colorViewLayoutParams = (LayoutParams) mThemeColorLineView
                    .getLayoutParams();
            colorViewLayoutParams.height = getMeasuredHeight();
            mThemeColorLineView.requestLayout();
        }

    }

    public void hideColorLine() {
        if (mThemeColorLineView != null) {
            mThemeColorLineView.setVisibility(View.INVISIBLE);
        }
    }

    public void showColorLine() {
    }

    public void showActionView() {
        if (mActionView != null) {
            mActionView.setVisibility(View.VISIBLE);
        }
    }

    public void openActionView() {
        if (mActionView == null) {
            return;
        }
        mOpened = true;
        // Slides the content left by the action view's width, e.g. 200 px wide moves from 0 to
        // -200, and fill-after holds it there. The action view only becomes visible when the 100
        // ms animation ends.
        Animation openAnim = new TranslateAnimation(0, -mActionView.getWidth(), 0, 0);
        openAnim.setDuration(100);
        openAnim.setFillAfter(true);
        openAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                showColorLineVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showActionView();
            }
        });
        mContentView.startAnimation(openAnim);
    }

    public void closeActionView() {
        mOpened = false;

        if (mActionView == null) {
            return;
        }

        Animation closeAnim = new TranslateAnimation(-mActionView.getWidth(), 0, 0, 0);
        closeAnim.setDuration(100);
        closeAnim.setFillAfter(true);
        closeAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showColorLineVisibility(View.VISIBLE);
            }
        });
        // The action view is hidden first, then the content slides back from -width to 0.
        dismissActionView();
        mContentView.startAnimation(closeAnim);
    }

    /**
     * Every direct child of a ViewGroup action view gets the same listener and tag, so the
     * listener can read obj from the clicked view's tag. A non-ViewGroup or empty action view is
     * left untouched.
     */
    public void setOnActionItemClickListener(View.OnClickListener listener, Object obj) {
        if (mActionView instanceof ViewGroup) {
            ViewGroup actionBartitemsLayout = (ViewGroup) mActionView;
            if (actionBartitemsLayout.getChildCount() == 0) {
                return;
            }
            for (int i = 0, count = actionBartitemsLayout.getChildCount(); i < count; i++) {
                View view = actionBartitemsLayout.getChildAt(i);
                view.setOnClickListener(listener);
                view.setTag(obj);
            }
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public View getActionView() {
        return mActionView;
    }

    private void showColorLineVisibility(int visibility) {
    }

}
