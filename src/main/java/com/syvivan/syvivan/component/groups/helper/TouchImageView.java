/*
 * An ImageView that feeds every touch to a pinch detector and a gesture detector. It keeps a zoom
 * matrix and a scale in mScale. Zooming in switches the view to matrix scaling. A double tap, or
 * pinching back to 1x, returns it to fit-center. While zoomed, it stops the parent from stealing
 * touches, so drags pan the image instead of moving the parent.
 */
package com.syvivan.syvivan.component.groups.helper;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for the image pagers: pinch to zoom (1x to 4x), drag while zoomed, double tap to
 * reset; a single tap is passed on as a click.
 */
public class TouchImageView extends ImageView {
    static final float MIN_SCALE = 1f;
    static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    private float mScale = MIN_SCALE;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The new scale is clamped to 1 to 4. For example, at 3.5 a pinch factor of 1.5
                // gives 5.25, clamped to 4. The applied factor then becomes 4 / 3.5 ≈ 1.143, so
                // the matrix lands exactly on the clamped scale.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
                if (newScale == MIN_SCALE) {
                    resetZoom();
                    return true;
                }
                factor = newScale / mScale;
                mScale = newScale;
                // Has to run before postScale, so the zoom is applied on top of the fit-center
                // matrix and not on an identity matrix.
                startZoom();
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the detector knows no second tap is coming, so a double tap
                // never counts as a click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x a drag is not consumed, which leaves swipes to the parent.
                if (mScale > MIN_SCALE) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(mMatrix);
                    return true;
                }
                return false;
            }
        });
    }

    /** Switches to matrix scaling, starting from what the normal fit-center shows. */
    private void startZoom() {
        if (getScaleType() != ScaleType.MATRIX) {
            // Copies the matrix that fit-center is using now, so the image doesn't jump when the
            // scale type changes.
            mMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
    }

    private void resetZoom() {
        mScale = MIN_SCALE;
        mMatrix.reset();
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Checked after the detectors have run, so a pinch that just zoomed in already keeps the
        // parent from intercepting this gesture.
        if (mScale > MIN_SCALE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }
}
