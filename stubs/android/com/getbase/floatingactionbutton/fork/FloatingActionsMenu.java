// Stand-in for the members of the app's fork of com.getbase:floatingactionbutton that the served 1.10.1 lacks
// (no registry serves the fork), for this app's build and tests: the served FloatingActionsMenu plus the main
// button's normal/pressed background images and its icon. Only the members the app calls.
package com.getbase.floatingactionbutton.fork;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import com.getbase.floatingactionbutton.AddFloatingActionButton;

public class FloatingActionsMenu extends com.getbase.floatingactionbutton.FloatingActionsMenu {

    private int mBackgroundNormal;
    private int mBackgroundPressed;
    private int mIcon;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackgroundMenuNormal(int drawableRes) {
        mBackgroundNormal = drawableRes;
        updateBackground();
    }

    public void setBackgroundMenuPressed(int drawableRes) {
        mBackgroundPressed = drawableRes;
        updateBackground();
    }

    /** The main button's icon, shown in place of its plus. */
    public void setDefaultIcon(int drawableRes) {
        mIcon = drawableRes;
        updateBackground();
    }

    public void setHomeDefaultIcon(int drawableRes) {
        setDefaultIcon(drawableRes);
    }

    /** Redraws the main button with the background images and icon set, once any is set. */
    public void updateBackground() {
        AddFloatingActionButton main = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AddFloatingActionButton) {
                main = (AddFloatingActionButton) child;
            }
        }
        if (main == null || mBackgroundNormal == 0 && mBackgroundPressed == 0 && mIcon == 0) {
            return;
        }
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[] { android.R.attr.state_pressed },
                drawable(mBackgroundPressed, main.getColorPressed()));
        background.addState(new int[0], drawable(mBackgroundNormal, main.getColorNormal()));
        main.setBackground(background);
        if (mIcon != 0) {
            main.setImageResource(mIcon);
        }
    }

    private Drawable drawable(int drawableRes, int fallbackColor) {
        if (drawableRes != 0) {
            return getResources().getDrawable(drawableRes);
        }
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(fallbackColor);
        return circle;
    }
}
