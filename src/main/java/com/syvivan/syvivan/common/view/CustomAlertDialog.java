/*
 * Builds an AlertDialog with a message, a positive and a negative button, and an optional title
 * and icon. It returns the dialog without showing it, so the caller calls show().
 */
package com.syvivan.syvivan.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Builds the app's confirm dialogs.
 */
public class CustomAlertDialog {

    /**
     * @param icon an icon resource, or a value of 0 or less for none.
     */
    public static Dialog createConfirmDialog(Context context, String title, String message, String okText, String cancelText,
                                             DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel, int icon) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okText, onOk)
                .setNegativeButton(cancelText, onCancel);
        // A null or empty title leaves the title out rather than showing an empty header.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A value of 0 or below sets no icon.
        if (icon > 0) {
            builder.setIcon(icon);
        }
        return builder.create();
    }
}
