/*
 * Shrinks its text size inside onDraw until the laid-out text fits within three lines, and only
 * then draws it.
 */
package com.syvivan.syvivan.component.people.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文本字体大小自适应，使其能在指定范围内完全显示
 *
 */
public class AutoResizeTextView extends TextView {

    /**
     * 自动调整大小时允许的行数
     */
    private int mAutoSizeMaxLine = 3;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 直到让行数正好包含这些文字
        while (getLineCount() != 0) {
            // Each pass sets the size to half the current pixel size minus one, e.g. 40px becomes
            // 19px, then 8.5px.
            if (getLineCount() > mAutoSizeMaxLine) {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() / 2 - 1);
            } else {
                // Drawing happens only when the line count is between 1 and the limit; a count of
                // 0 skips the loop, so nothing is drawn.
                super.onDraw(canvas);
                break;
            }
        }
    }
}
