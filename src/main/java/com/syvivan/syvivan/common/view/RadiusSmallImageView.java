/*
 * Smaller-cornered twin of the rounded image view: each draw clips the canvas to the view's bounds
 * with rounded corners, then lets ImageView paint.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RadiusSmallImageView extends ImageView {

	/**
	 * Static and shared by every instance of this class, separate from the other view's radius; a
	 * change applies to all of them at their next draw.
	 */
	public static float radius = 10.0f;

	public RadiusSmallImageView(Context context) {
		super(context);
	}

	public RadiusSmallImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadiusSmallImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is built from the current width and height each time, and the clip is applied
		// before super.onDraw so the image stays inside the rounded corners.
		Path clipPath = new Path();
		RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}

}
