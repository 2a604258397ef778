/*
 * A TextView whose typeface comes from a font-name attribute in XML or from setFont, using its own
 * RebotoFont enum and asset list. A constant's ordinal indexes FONT_ASSETS, so Light maps to the
 * first file and Thin to the third; adding a constant needs a matching entry at the same position.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.model.TypeFaces;
import com.syvivan.syvivan.common.util.StringUtils;

public class FontTextView extends TextView {

	public final static String[] FONT_ASSETS = { "Roboto-Light.ttf",
			"Roboto-Medium.ttf", "Roboto-Thin.ttf" };

	public enum RebotoFont {
		Light, Medium, Thin
	}

	public FontTextView(Context context) {
		super(context);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context, attrs);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context, attrs);
	}

	public void setFont(RebotoFont font) {
		if (font == null)
			return;
		setTypeface(TypeFaces.getTypeFace(getContext(),
				FONT_ASSETS[font.ordinal()]));
	}

	private void applyFont(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FontTextView);

		// The first attribute of the FontTextView styleable holds the font name; an empty or
		// missing value keeps the default typeface.
		String fontName = a.getString(0);
		if (!StringUtils.isEmpty(fontName)) {
			setFont(RebotoFont.valueOf(fontName));
		}

		a.recycle();
	}

}
