/*
 * An AutoCompleteTextView that picks its typeface from a font-name attribute in XML or from
 * setFont. The name must exactly match a Const.RebotoFont constant, and that constant's ordinal
 * selects the asset path in Const.FONT_ASSETS, so the two must stay in the same order.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.model.TypeFaces;
import com.syvivan.syvivan.common.util.StringUtils;

public class FontAutoCompleteTextView extends AutoCompleteTextView {

	public FontAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context, attrs);
	}

	public FontAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context, attrs);
	}

	/**
	 * Views created from code have no attributes, so no font is applied until setFont is called.
	 */
	public FontAutoCompleteTextView(Context context) {
		super(context);
	}

	public void setFont(Const.RebotoFont font) {
		if (font == null)
			return;
		setTypeface(TypeFaces.getTypeFace(getContext(),
				Const.FONT_ASSETS[font.ordinal()]));
	}

	private void applyFont(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FontTextView);

		// Reads the first attribute of the FontTextView styleable. Enum valueOf throws for any
		// name that is not an exact constant name, case included.
		String fontName = a.getString(0);
		if (!StringUtils.isEmpty(fontName)) {
			setFont(Const.RebotoFont.valueOf(fontName));
		}

		a.recycle();
	}

}
