/*
 * Keeps a list row's title view and passes the grab handle id and the long-press setting to the
 * drag base holder. Clicks do nothing, and long clicks report themselves handled by returning
 * true.
 */
package com.syvivan.syvivan.component.home.dragpods;

import android.view.View;
import android.widget.TextView;

import com.syvivan.syvivan.R;

public class PodMenuOrderViewHolder extends DragItemAdapter.ViewHolder {

    public TextView mText;


    public PodMenuOrderViewHolder(final View itemView, int handleResId, boolean dragOnLongPress) {
        super(itemView, handleResId, dragOnLongPress);

        mText = itemView.findViewById(R.id.group_item_title);
    }

    @Override
    public void onItemClicked(View view) {
    }

    @Override
    public boolean onItemLongClicked(View view) {
        return true;
    }

}
