/*
 * Static helpers that show or hide the soft keyboard for one view through the input method
 * service. A null view or a missing service makes either call do nothing.
 */
package com.syvivan.syvivan.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtils {

    private SoftKeyboardUtils() {
    }

    /**
     * Does nothing for a null view.
     */
    public static void hideSoftKeyBoardForView(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A view not yet attached to a window has no token to hide the keyboard for.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyBoardForView(View view) {
        if (view == null) {
            return;
        }
        // Focus comes first, because the input method shows the keyboard for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
