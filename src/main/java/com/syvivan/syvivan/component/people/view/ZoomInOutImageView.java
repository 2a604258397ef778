/*
 * Keeps the whole picture transform in one Matrix. fitToView resets that matrix whenever a bitmap
 * is set or the view size changes, and it records the fitted scale. A pinch scales about the
 * fingers within one to four times that scale, and a one-finger drag moves the picture. After each
 * change, keepInside pulls the picture back before the matrix is applied. Any new bitmap or size
 * change drops the current zoom and position.
 */
package com.syvivan.syvivan.component.people.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView for the full-size profile photo: the picture starts fitted to the view, can be
 * zoomed with two fingers (1x to 4x) and dragged with one while zoomed.
 */
public class ZoomInOutImageView extends android.widget.ImageView {

    /**
     * The limit is relative to the fitted scale, not an absolute scale.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Scale that fits the whole picture in the view. It stays 1 until the first successful fit.
     */
    private float mBaseScale = 1f;
    /**
     * mLastX and mLastY hold the previous touch point, from which each drag step is computed.
     */
    private float mLastX;
    private float mLastY;

    public ZoomInOutImageView(Context context) {
        this(context, null);
    }

    public ZoomInOutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes ImageView draw with mMatrix instead of its own scaling.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // For example, with a base of 0.5 the range is 0.5 to 2.0. At a current scale of
                // 1.8 and a factor of 1.25, the target 2.25 is clamped to 2.0, and the factor
                // becomes 2.0/1.8 ≈ 1.11, so the picture stops exactly at the limit.
                float target = Math.max(mBaseScale, Math.min(mBaseScale * MAX_SCALE, current * factor));
                factor = target / current;
                // Scaling about the focus point keeps the spot between the fingers in place.
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout arrives here with a real size, which completes any fit that fitToView
        // skipped earlier.
        fitToView();
    }

    private void fitToView() {
        // Before layout the size is 0, so the fit waits for onSizeChanged.
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // CENTER scales the picture uniformly until it fits, then centres it. For example,
        // 2000x1000 in a 1000x1000 view becomes 1000x500 with 250 free above and below.
        mMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        mBaseScale = currentScale();
        setImageMatrix(mMatrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        mMatrix.getValues(values);
        // The matrix only ever gets uniform scales and translations here, so the X scale is the
        // zoom level.
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture back so that it never leaves an empty band while it is larger than the view. */
    private void keepInside() {
        if (getDrawable() == null) {
            return;
        }
        RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        mMatrix.mapRect(r);
        float dx = 0, dy = 0;
        // A picture narrower than the view is centred. For example, a width of 500 in a 1000-wide
        // view at left 100 moves 150. A wider picture has any gap at its left or right edge
        // closed. The vertical rule below works the same way.
        if (r.width() <= getWidth()) dx = (getWidth() - r.width()) / 2 - r.left;
        else if (r.left > 0) dx = -r.left;
        else if (r.right < getWidth()) dx = getWidth() - r.right;
        if (r.height() <= getHeight()) dy = (getHeight() - r.height()) / 2 - r.top;
        else if (r.top > 0) dy = -r.top;
        else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
        mMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // When one of two fingers lifts, the last point moves to the finger that stays, so the
        // next drag does not jump.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            mLastX = event.getX(remaining);
            mLastY = event.getY(remaining);
        }
        if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // At the fitted scale keepInside re-centres the picture, which cancels the
                    // move, so dragging only has an effect while zoomed.
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    keepInside();
                    setImageMatrix(mMatrix);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                default:
                    break;
            }
        }
        // Consuming every event keeps the MOVE and POINTER events coming to this view.
        return true;
    }
}
