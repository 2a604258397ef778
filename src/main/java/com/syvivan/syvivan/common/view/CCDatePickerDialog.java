/*
 * A DatePickerDialog with the platform's two constructors, one of them taking a theme resource;
 * its only change is the onStop override.
 */
package com.syvivan.syvivan.common.view;

import android.app.DatePickerDialog;
import android.content.Context;

public class CCDatePickerDialog extends DatePickerDialog {
    /**
     * monthOfYear is zero-based, as in the platform dialog, so 0 means January.
     */
    public CCDatePickerDialog(Context context, OnDateSetListener callBack,
                              int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    public CCDatePickerDialog(Context context, int theme,
                              OnDateSetListener callBack, int year, int monthOfYear,
                              int dayOfMonth) {
        super(context, theme, callBack, year, monthOfYear, dayOfMonth);
    }

    @Override
    protected void onStop() {
        // deliberately skips the default onStop handling
    }
}
