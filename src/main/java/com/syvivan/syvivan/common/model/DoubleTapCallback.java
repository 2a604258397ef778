/*
 * Callback with separate handlers for single and double clicks.
 */
package com.syvivan.syvivan.common.model;

import android.view.View;

public interface DoubleTapCallback {
    void onSingleClick(View v);
    void onDoubleClick(View v);
}
