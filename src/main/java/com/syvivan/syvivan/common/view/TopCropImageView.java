/*
 * Places the drawable by a pure translation in the image matrix. recomputeImgMatrix runs on every
 * frame change and every layout, and the MATRIX scale type set in init makes the view draw with
 * that matrix.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that centers the drawable horizontally and aligns it to the top,
 * so the top of the image stays visible and the rest is cut off.
 */
public class TopCropImageView extends AppCompatImageView {

    public TopCropImageView(Context context)
    {
        super(context);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }
    private void init()
    {
        setScaleType(ScaleType.MATRIX);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right ,bottom);
        recomputeImgMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        // Runs before super.setFrame updates the bounds, so it still sees the old size; the call
        // in onLayout repeats the work with the new size.
        recomputeImgMatrix();
        return super.setFrame(l, t, r, b);
    }

    private void recomputeImgMatrix()
    {
        final Drawable d = getDrawable();
        if (d == null)
        { // nothing to do, wait for a drawable
            return;
        }
        final Matrix matrix = getImageMatrix();
        final int    viewWidth   = (getWidth() - getPaddingLeft() -
                getPaddingRight());
        final int    viewHeight  = (getHeight() - getPaddingTop() -
                getPaddingBottom());
        final int    drawableWidth  = d.getIntrinsicWidth();
        final int    drawableHeight = d.getIntrinsicHeight();

        // Nothing is scaled, so the image keeps its intrinsic size. Example: a view 400 px wide
        // and a drawable 600 px wide give dx = -100, cutting 100 px off each side. dy is always 0
        // because the difference is multiplied by 0, which pins the image to the top.
        final int dx = Math.round((viewWidth-drawableWidth)*.5f);
        final int dy = Math.round((viewHeight-drawableHeight)*0f);

            matrix.setTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
