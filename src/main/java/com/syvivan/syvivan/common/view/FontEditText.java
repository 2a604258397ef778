/*
 * An EditText with an XML-selectable typeface and two optional keyboard behaviours. When the
 * next-button override is on, the IME Next action is consumed and a SoftKeyAction.Next is posted
 * on the component bus for some other component to handle. When the hide-cursor flag is on,
 * pressing Back while the keyboard is up makes the field non-focusable.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.SoftKeyAction;
import com.syvivan.syvivan.common.model.TypeFaces;
import com.syvivan.syvivan.common.util.StringUtils;

public class FontEditText extends EditText {

	private boolean mHidesCursorOnKeyboardDismiss;
	private boolean mNextButtonOverride;

	public void setHidesCursorOnKeyboardDismiss(boolean bool) {
		mHidesCursorOnKeyboardDismiss = bool;
	}

	public void setNextButtonOverride(boolean bool) {
		mNextButtonOverride = bool;
	}

	public FontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont(context, attrs);
		setupListener();
	}

	public FontEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(context, attrs);
		setupListener();
	}

	/**
	 * This constructor applies no font and installs no editor listener, so the Next override does
	 * nothing unless setupListener is called.
	 */
	public FontEditText(Context context) {
		super(context);
	}

	public void setFont(Const.RebotoFont font) {
		if (font == null)
			return;
		setTypeface(TypeFaces.getTypeFace(getContext(),
				Const.FONT_ASSETS[font.ordinal()]));
	}

	/**
	 * Replaces any editor-action listener already set on this view.
	 */
	public void setupListener() {
		setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				// Returning true consumes Next, so the default move to the next field does not
				// happen; bus subscribers decide where focus goes. Every other action returns
				// false and keeps its default handling.
				if (mNextButtonOverride) {
					if (EditorInfo.IME_ACTION_NEXT == actionId) {
						EventBuses.BUS_COMPONENTS.post(SoftKeyAction.Next);
						return true;
					}
				}
				return false;
			}
		});
	}

	private void applyFont(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FontTextView);

		String fontName = a.getString(0);
		if (!StringUtils.isEmpty(fontName)) {
			setFont(Const.RebotoFont.valueOf(fontName));
		}

		a.recycle();
	}

	// Screen keyboard handle
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Turning focusability off drops focus and the cursor. Returning false lets Back go on to
		// close the keyboard as usual.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& mHidesCursorOnKeyboardDismiss) {
			setFocusable(false);
			setFocusableInTouchMode(false);
			return false;
		}
		return super.onKeyPreIme(keyCode, event);
	}

}
