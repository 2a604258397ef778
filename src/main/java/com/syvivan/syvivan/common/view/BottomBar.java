/*
 * A vertical bottom bar that gets added into an activity's main layout and holds a ViewFlipper,
 * which switches between an action bar and a loading bar. attachToActivity inserts the bar only
 * when the content view's first child is a LinearLayout and no view with the bar's id exists yet.
 * It then syncs both inner bars and shows the action bar. The loadingEnabled flag is shared state:
 * showLoadingBar, dismissLoadingBar and updateBottomBar set it, and then updateHeight recomputes
 * the bar height from it. Height changes apply only once the bar has layout params, that is, after
 * it has a parent.
 */
package com.syvivan.syvivan.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;

public class BottomBar extends LinearLayout implements IBottomBar {

    private BottomLoadingBar loadingBar;
    private BottomActionBar actionBar;
    private ViewFlipper viewFlipper;
    /**
     * Flipper indices. setup adds the action bar first and the loading bar second so that these
     * indices match, and setDisplayedChild depends on that order.
     */
    private int BOTTOM_ACTION_BAR = 0;
    private int BOTTOM_LOADING_BAR = 1;
    /**
     * Written by showLoadingBar, dismissLoadingBar and updateBottomBar, and read by updateHeight
     * and attachToActivity.
     */
    private boolean loadingEnabled;


    public boolean isLoadingEnabled() {
        return loadingEnabled;
    }

    public void setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
    }

    public BottomLoadingBar getLoadingBar() {
        return loadingBar;
    }

    public BottomActionBar getActionBar() {
        return actionBar;
    }

    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    public BottomBar(Context context) {
        super(context);
        setup();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }


    private void setup() {
        this.setOrientation(LinearLayout.VERTICAL);
        // This fixed id is what isAttached searches for, so a bar already in the activity is not
        // added a second time.
        this.setId(R.id.action_bar_custom_bottom);
        loadingBar = new BottomLoadingBar(getContext());
        actionBar = new BottomActionBar(getContext());
        viewFlipper = new ViewFlipper(getContext());
        viewFlipper.addView(actionBar, BOTTOM_ACTION_BAR);
        viewFlipper.addView(loadingBar, BOTTOM_LOADING_BAR);
        addView(viewFlipper);

    }

    @Override
    public void show() {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof ViewSwitcher) {
                child.setVisibility(View.VISIBLE);
            }
        }
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof ViewSwitcher) {
                child.setVisibility(View.GONE);
            }
        }
        setVisibility(View.GONE);
    }

    @Override
    public int getActonBarHeight() {
        // getDimension already returns pixels; rounding turns a fractional density result into
        // whole pixels.
        return Math.round(getResources().getDimension(R.dimen.action_bar_height));
    }

    /**
     * Unlike showLoadingBar, this changes only the flag and the height and leaves the flipper's
     * displayed child as it is.
     */
    public void updateBottomBar(boolean canShow) {
        setLoadingEnabled(canShow);
        updateHeight();
    }

    public void updateBottonBarHeight() {
        updateHeight();
    }

    @Override
    public void updateHeight() {
        // With loading off and an empty action bar, height stays 0 and the bar collapses. Loading
        // on, or at least one action child, gives exactly one action_bar_height.
        int height = 0;
        // Layout params are null until the bar has a parent; in that case the height is left
        // untouched.
        if (this.getLayoutParams() != null) {
            if (isLoadingEnabled()) {
                height += Math.round(getResources().getDimension(R.dimen.action_bar_height));
            } else if (actionBar.getChildCount() != 0) {
                height += Math.round(getResources().getDimension(R.dimen.action_bar_height));
            }
            this.getLayoutParams().height = height;
            // The height is changed on the existing params object, so a layout pass must be
            // requested for it to take effect.
            this.requestLayout();
        }

    }

    public boolean hasChildInBottomActionBar() {
        return actionBar.getChildCount() != 0;
    }

    public void showLoadingBar() {
        setLoadingEnabled(true);
        // The height is set before flipping, so the loading bar has room even when the action bar
        // is empty.
        updateHeight();
        viewFlipper.setDisplayedChild(BOTTOM_LOADING_BAR);
    }

    public void dismissLoadingBar() {
        setLoadingEnabled(false);
        updateHeight();
        viewFlipper.setDisplayedChild(BOTTOM_ACTION_BAR);
    }


    public void attachToActivity(BaseActivity activity, Menu menu) {
        final ViewGroup contentView = (ViewGroup) activity
                .findViewById(android.R.id.content);
        // This is null when the content view has no children; the instanceof test below then fails
        // and the bar is not added.
        final View mainLayout = contentView.getChildAt(0);

        // Repeated calls, such as one per menu refresh, reuse the bar already in place instead of
        // adding another.
        if (mainLayout instanceof LinearLayout && !isAttached(activity)) {
            final int actonBarHeight = Math.round(getResources().getDimension(R.dimen.action_bar_height));
            ((LinearLayout) mainLayout).addView(this, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actonBarHeight));
        }

        loadingBar.update(isLoadingEnabled());
        actionBar.invalidateActionBar(activity, menu);
        // The action bar is always shown here, even if loadingEnabled is true.
        viewFlipper.setDisplayedChild(BOTTOM_ACTION_BAR);
        // Runs after the action bar is rebuilt, so the child count that updateHeight reads is
        // current.
        updateHeight();
    }

    private boolean isAttached(Activity activity) {
        return (activity.findViewById(R.id.action_bar_custom_bottom) != null);

    }

}
