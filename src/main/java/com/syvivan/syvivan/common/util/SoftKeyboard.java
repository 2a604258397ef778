/*
 * Turns layout passes of a root view into keyboard show and hide callbacks. The constructor
 * registers a global layout listener at once. Each pass compares the visible window height with
 * the root view height and fires a callback only when the open state flips.
 * unRegisterSoftKeyboardCallback undoes both the registration and the callback. closeSoftKeyboard
 * asks the input method manager to hide the keyboard for the layout's window.
 */
package com.syvivan.syvivan.common.util;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Watches the layout of a root view and reports when the soft keyboard opens or closes: the
 * keyboard counts as open while the visible part of the window is more than a quarter shorter
 * than the root view.
 */
public class SoftKeyboard {

    public interface SoftKeyboardChanged {
        void onSoftKeyboardHide();

        void onSoftKeyboardShow();
    }

    private final ViewGroup mLayout;
    private final InputMethodManager mImm;
    private SoftKeyboardChanged mCallback;
    /**
     * Starts false, so a keyboard already open at construction is reported as a show on the first
     * layout pass. A flip seen while no callback is set still updates this, so that change is
     * never reported later.
     */
    private boolean mShown;

    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            mLayout.getWindowVisibleDisplayFrame(visible);
            int height = mLayout.getRootView().getHeight();
            // For example, a root height of 1920 and a visible height of 1000 leave 920 hidden,
            // which is more than 480, so the keyboard counts as shown. A root height of 0 before
            // the first layout always counts as hidden.
            boolean shown = height > 0 && height - visible.height() > height / 4;
            // Layout passes come often, so repeated passes in the same state return here without
            // calling back.
            if (shown == mShown) {
                return;
            }
            mShown = shown;
            if (mCallback != null) {
                if (shown) {
                    mCallback.onSoftKeyboardShow();
                } else {
                    mCallback.onSoftKeyboardHide();
                }
            }
        }
    };

    public SoftKeyboard(ViewGroup layout, InputMethodManager imm) {
        mLayout = layout;
        mImm = imm;
        mLayout.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    public void setSoftKeyboardCallback(SoftKeyboardChanged callback) {
        mCallback = callback;
    }

    public void closeSoftKeyboard() {
        // With a null manager, closing does nothing.
        if (mImm != null) {
            mImm.hideSoftInputFromWindow(mLayout.getWindowToken(), 0);
        }
    }

    public void unRegisterSoftKeyboardCallback() {
        mLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        mCallback = null;
    }
}
