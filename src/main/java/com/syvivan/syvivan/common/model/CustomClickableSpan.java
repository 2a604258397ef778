/*
 * Abstract text span that draws its text in the paint's link color with an underline. Click and
 * long-click handling is left to subclasses. It is not a ClickableSpan, so the caller must deliver
 * touches to onClick and onLongClick itself.
 */
package com.syvivan.syvivan.common.model;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.View;

import com.syvivan.syvivan.common.activity.BaseActivity;

public abstract class CustomClickableSpan extends CharacterStyle implements UpdateAppearance {

    public abstract void onClick(View v);
    public abstract void onLongClick(BaseActivity activity, Context context, View v);

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(true);
    }
}
