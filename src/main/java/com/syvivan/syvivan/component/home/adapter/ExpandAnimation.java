/*
 * Animates a view's layout height from a start value to a target value. On each frame it writes
 * the new height into the view's layout params and requests layout. willChangeBounds tells the
 * animation system that the view's bounds change.
 */
package com.syvivan.syvivan.component.home.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandAnimation extends Animation {
    final int targetHeight;
    View view;
    int startHeight;
    boolean isExpand;

    public ExpandAnimation(View view, int targetHeight, int startHeight, boolean isExpand) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
        this.isExpand = isExpand;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int newHeight;
        if(isExpand) {
            // Both branches move the height linearly from startHeight at time 0 to targetHeight at
            // time 1; for example, start 400, target 100 and time 0.5 give 400 - 150 = 250.
            newHeight = startHeight - (int) (((float) (startHeight - targetHeight) * interpolatedTime));
        }else {
            newHeight = startHeight + (int) (((float) (targetHeight - startHeight) * interpolatedTime));
        }
        view.getLayoutParams().height = newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
