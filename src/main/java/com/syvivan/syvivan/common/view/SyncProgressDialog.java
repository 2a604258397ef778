/*
 * Shows a borderless dialog with an animated loading image, a loading text, a percentage text and
 * a text button that dismisses it. The static show overloads all lead to the six-argument version,
 * which builds, animates and shows the dialog in one call. The update and setter methods find
 * their views in the layout that show sets, so they depend on the dialog having been made through
 * show.
 */
package com.syvivan.syvivan.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivan.syvivan.R;

public class SyncProgressDialog extends Dialog {

    public SyncProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public SyncProgressDialog(Context context, boolean cancelable,
                       OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SyncProgressDialog(Context context) {
        // show creates its dialog through this constructor, so shown dialogs use
        // R.style.BorderLessDialog.
        super(context, R.style.BorderLessDialog);
    }

    public static SyncProgressDialog show(Context context, CharSequence title,
                                      CharSequence message) {
        return show(context, title, message, false);
    }

    public static SyncProgressDialog show(Context context, CharSequence title,
                                      CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static SyncProgressDialog show(Context context, CharSequence title,
                                      CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static SyncProgressDialog show(Context context, CharSequence title,
                                      CharSequence message, boolean indeterminate,
                                      boolean cancelable, OnCancelListener cancelListener) {
        final SyncProgressDialog dialog = new SyncProgressDialog(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);

        dialog.setOnCancelListener(cancelListener);
        dialog.setContentView(R.layout.view_sync_dialog);

       final ImageView img = (ImageView)dialog.findViewById(R.id.sync_loading_progress);
        // Set as the background so that getBackground below returns it; the cast to
        // AnimationDrawable needs sync_anim_drawable to be a frame animation.
        img.setBackgroundResource(R.drawable.sync_anim_drawable);

        final TextView btnSyncInvisible = (TextView) dialog.findViewById(R.id.btn_sync_visible);
        // Any touch on this text, even the first press, dismisses the dialog; returning false lets
        // the view handle the event as well.
        btnSyncInvisible.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return false;
            }
        });

        AnimationDrawable animationDrawable = (AnimationDrawable) img.getBackground();
        animationDrawable.start();

        dialog.show();
        return dialog;
    }

    /**
     * Shows current out of max as a whole percentage capped at 100. Example: 3 of 8 gives 37.5,
     * which rounds to 38. With max 0 the float division gives Infinity for a positive current,
     * rounded to Integer.MAX_VALUE and capped to 100, or NaN for a current of 0, which rounds to
     * 0.
     */
    public void update(int current, int max) {
        final int percent = Math.min(100,
                Math.round(current * 100F / max));

        final TextView txt = (TextView) findViewById(R.id.sync_loading_percent);
        txt.setText(String.valueOf(percent));
    }

    /**
     * Shows the value as given, with no scaling and no cap.
     */
    public void update(int current) {

        final TextView txt = (TextView) findViewById(R.id.sync_loading_percent);
        txt.setText(String.valueOf(current));
    }

    public void setLoadingText(String txtLoading){
        final TextView txt = (TextView) findViewById(R.id.sync_loading_text);
        txt.setText(txtLoading);
    }
    /**
     * text display when sync happened at background
     * @param txtSync
     */
    public void setSyncVisibleButtonText(String txtSync){
        final TextView txt = (TextView) findViewById(R.id.btn_sync_visible);
        txt.setText(txtSync);
    }
}
