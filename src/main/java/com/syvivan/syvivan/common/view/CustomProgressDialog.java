/*
 * A borderless, title-free dialog whose only content is an indeterminate ProgressBar. Its colour
 * can be changed through setCircleColor.
 */
package com.syvivan.syvivan.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading indicator dialog: a spinning circle on a transparent window.
 */
public class CustomProgressDialog extends Dialog {
    private final ProgressBar mProgressBar;

    public CustomProgressDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView; Android rejects it once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mProgressBar = new ProgressBar(context);
        setContentView(mProgressBar);
        if (getWindow() != null) {
            // Clearing the window background leaves only the spinner visible over the screen.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static CustomProgressDialog buildDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        // Back and outside taps can't close it, so whoever shows it must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    public void setCircleColor(int color) {
        // Tints the spinning indicator with a single colour for every state.
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
