/*
 * A TimePickerDialog whose two constructors, with and without a theme resource, pass their
 * arguments unchanged to the platform dialog. Its onStop only delegates to the superclass.
 */
package com.syvivan.syvivan.common.view;

import android.app.TimePickerDialog;
import android.content.Context;

public class CCTimePickerDialog extends TimePickerDialog {

    /**
     * hourOfDay is always 0–23; is24HourView only changes how the time is displayed.
     */
    public CCTimePickerDialog(Context context, OnTimeSetListener callBack,
                              int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    public CCTimePickerDialog(Context context, int theme, OnTimeSetListener callBack,
                              int hourOfDay, int minute, boolean is24HourView) {
        super(context, theme, callBack, hourOfDay, minute, is24HourView);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
