/*
 * Auto-complete field for recipients that filters only on the text after the last space, so names
 * already typed earlier in the field don't take part in the match.
 */
package com.syvivan.syvivan.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.util.LoggingUtils;

public class RecipientAutoCompleteTextView extends FontAutoCompleteTextView {

	private static final String TAG = RecipientAutoCompleteTextView.class.getName();

	public RecipientAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecipientAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecipientAutoCompleteTextView(Context context) {
		super(context);
	}

	@Override
	public void performFiltering(CharSequence query, int keyCode) {
		/**
		 * 마지막 " " 이후의 추가적인 입력부분을 토대로 자동완성을 지원합니다. <br>
		 * 예를들면, 사용자가 여러 수신자를 입력한 뒤 공백 이후에 새 입력을 한 경우,
		 * 마지막 공백 이후의 입력만을 가지고 소량의 데이터로 자동완성리스트를 생성합니다.
		 */
		int indx = 0;
		Object index = getTag(R.id.tag_key_recipient_end_indx);
		if (index != null) {
			indx = (Integer) index;
		}

		// The end index comes from a view tag and defaults to 0; once the text is longer than the
		// threshold but no longer than that index, e.g. length 8 with index 10, the list closes
		// and no filtering runs.
		if (query.length() > getThreshold()) {
			if (query.length() <= indx) {
				dismissDropDown();
				return;
			}
		}

		String orgQuery = query.toString();
		// For "kim lee" the last space is at 3, so the query becomes "lee"; a space only at
		// position 0 leaves the text as it is.
		int key = orgQuery.lastIndexOf(" ");
		if (key > 0) {
			orgQuery = orgQuery.substring(key).trim();
		}

		LoggingUtils.error(TAG, String.format("orginal text = %s, modified text = %s", query, orgQuery));

		// Text that is only spaces after the last space trims to empty and closes the list instead
		// of filtering.
		if (orgQuery.length() == 0) {
			dismissDropDown();
		} else {
			showDropDown();
			super.performFiltering(orgQuery, keyCode);
		}
	}

	/**
	 * Only ACTION_UP reaches the superclass; every other action is consumed by returning true, and
	 * an exception from the superclass is printed and also ends in true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			try {
				return super.onTouchEvent(event);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return true;
	}
}
