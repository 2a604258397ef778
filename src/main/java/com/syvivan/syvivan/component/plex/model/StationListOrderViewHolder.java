/*
 * Holds the views of one station row in a draggable list, looking each one up once in the
 * constructor so the adapter can bind data through the public fields. Drag behaviour comes from
 * DragItemAdapter.ViewHolder, which receives the handle resource id and whether dragging starts on
 * long press. Clicks do nothing here, and onItemLongClicked returns true.
 */
package com.syvivan.syvivan.component.plex.model;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.component.home.dragpods.DragItemAdapter;

public class StationListOrderViewHolder extends DragItemAdapter.ViewHolder {
	public TextView stationName;
	public TextView stationContent;
	public TextView stationAddress;
	public ImageView stationMainImg;
	public CheckBox stationAddCheckbox;
	public ImageView stationMove;
	public LinearLayout stationItemParent;
	public View stationItemBottomView;

	public StationListOrderViewHolder(final View itemView, int handleResId,
			boolean dragOnLongPress) {
		super(itemView, handleResId, dragOnLongPress);
		stationItemParent = (LinearLayout) itemView
				.findViewById(R.id.station_item_parent);
		stationName = (TextView) itemView.findViewById(R.id.station_title);
		stationContent = (TextView) itemView.findViewById(R.id.station_content);
		stationAddress = (TextView) itemView
				.findViewById(R.id.station_address);
		stationMainImg = (ImageView) itemView
				.findViewById(R.id.station_main_img);
	    stationMove = (ImageView)itemView.findViewById(R.id.station_move_img);
		stationAddCheckbox = (CheckBox) itemView
				.findViewById(R.id.station_add_checkbox);
		// A field stays null if the inflated layout lacks the matching id, because findViewById
		// returns null rather than throwing.
		stationItemBottomView = itemView.findViewById(R.id.station_item_bottom_view);
	}

	@Override
	public void onItemClicked(View view) {
	}

	@Override
	public boolean onItemLongClicked(View view) {
		return true;
	}

}
