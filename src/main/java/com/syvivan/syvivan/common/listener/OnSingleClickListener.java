/*
 * Drops any click that comes within 600 ms of the one before it and forwards the rest to
 * onSingleClick.
 */
package com.syvivan.syvivan.common.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;
    private long mLastClickTime;

    public abstract void onSingleClick(View v);

    public final void onClick(View v) {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - mLastClickTime;
        // The time is stored even for dropped clicks, so taps every 500 ms fire only the first: no
        // gap ever exceeds 600.
        mLastClickTime = currentClickTime;

        // there are at most MIN_CLICK_INTERVAL between two clicks
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }

        onSingleClick(v);
    }

}
