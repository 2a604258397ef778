/*
 * Picks one of two number picker styles by wrapping the context in a theme before the base picker
 * reads its attributes.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.NumberPicker;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.model.AllThemes;

/**
 * {@link NumberPicker} customized to follow the theme
 */
public class ThemedNumberPicker extends NumberPicker {

    public ThemedNumberPicker(Context context) {
        this(context, null);
    }

    public ThemedNumberPicker(Context context, AttributeSet attrs) {
        // AllThemes.darkTheme is read only here, so a picker built before the flag changes keeps
        // its old style.
        super(new ContextThemeWrapper(context, AllThemes.darkTheme ? R.style.numberPickerCustomDark : R.style.numberPickerCustom2White), attrs);
    }
}
