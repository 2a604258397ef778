/*
 * Callback for taps and long presses on an item, given its view and position.
 */
package com.syvivan.syvivan.common.listener;

import android.view.View;

public interface ClickListener {

	public void onClick(View view, int position);

	public void onLongClick(View view, int position);
}
