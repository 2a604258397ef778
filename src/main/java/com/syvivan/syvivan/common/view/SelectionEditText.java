/*
 * Edit text that collapses any selection into a plain cursor at the selection's start whenever the
 * field holds text.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SelectionEditText extends AppCompatEditText {
	public SelectionEditText(Context context) {
		super(context);
	}

	public SelectionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectionEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs after the superclass has recorded the change; for example, selecting 2 to 5 becomes a
	 * cursor at 2. An IndexOutOfBoundsException from setSelection is printed and ignored.
	 */
	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		if (length() > 0) {
			try {
				setSelection(selStart);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

}
