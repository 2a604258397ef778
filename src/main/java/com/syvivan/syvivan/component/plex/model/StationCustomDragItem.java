/*
 * Fills the floating view shown while a station row is dragged. onBindDragView copies the title,
 * content text and main image from the dragged row into the drag view and gives it a separate
 * background colour. It then shows the move handle and hides the address and the add checkbox.
 */
package com.syvivan.syvivan.component.plex.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.home.dragpods.DragItem;

public class StationCustomDragItem extends DragItem {

	private Context mContext;

	public StationCustomDragItem(Context context, int layoutId) {
		super(context, layoutId);
		mContext = context;
	}

	@Override
	public void onBindDragView(View certainView, View myView) {
		// certainView is the row being dragged and myView is the drag view. Both layouts must
		// contain these ids, because findViewById returns null for a missing id and the cast call
		// that follows would then throw.
		LinearLayout parentLayout = (LinearLayout) myView
				.findViewById(R.id.station_item_parent);
		parentLayout.setBackgroundColor(ContextCompat.getColor(
				myView.getContext(), R.color.drag_item_station));

		String content = ((TextView) certainView
				.findViewById(R.id.station_content)).getText().toString();
		// Empty text is replaced with "" before it is copied, so the drag view never shows stale
		// text from an earlier bind.
		content = StringUtils.isEmpty(content) ? "" : content;
		((TextView) myView.findViewById(R.id.station_content)).setText(content);

		String title = ((TextView) certainView.findViewById(R.id.station_title))
				.getText().toString();
		title = StringUtils.isEmpty(title) ? "" : title;
		((TextView) myView.findViewById(R.id.station_title)).setText(title);
		
		// The same Drawable instance is set on both image views rather than a copy.
		Drawable mainImage = ((ImageView) certainView
				.findViewById(R.id.station_main_img)).getDrawable();
		((ImageView) myView.findViewById(R.id.station_main_img))
		.setImageDrawable(mainImage);

		 ((TextView)myView.findViewById(R.id.station_address)).setVisibility(View.GONE);
	      ((ImageView)myView.findViewById(R.id.station_move_img)).setVisibility(View.VISIBLE);
	      ((CheckBox)myView.findViewById(R.id.station_add_checkbox)).setVisibility(View.GONE);
	}
}
