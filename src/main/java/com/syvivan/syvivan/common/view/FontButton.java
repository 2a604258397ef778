/*
 * A Button that takes its typeface from the same font attribute as the other font views, or from
 * setFont. The attribute value is turned into a Const.RebotoFont constant, and its ordinal indexes
 * Const.FONT_ASSETS, so the enum order and the array order must match.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.model.TypeFaces;
import com.syvivan.syvivan.common.util.StringUtils;

public class FontButton extends Button{
	
	public FontButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyFont(context, attrs);
	}
	
	public FontButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context, attrs);
	}
	
	public FontButton(Context context) {
		super(context);
	}
	
	/**
	 * A null font leaves the current typeface unchanged.
	 */
	public void setFont(Const.RebotoFont font){
		if(font == null)
			return;
		setTypeface(TypeFaces.getTypeFace(getContext(), Const.FONT_ASSETS[font.ordinal()]));		
	}
	private void applyFont(Context context, AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(
				attrs, R.styleable.FontTextView);		

		String fontName = a.getString(0);
		if(!StringUtils.isEmpty(fontName)){
			setFont(Const.RebotoFont.valueOf(fontName));
		}
		
		a.recycle();
	}
}
