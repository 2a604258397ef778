/*
 * Supplies a reorderable list of (id, title) pairs to the drag-enabled list. Each row is inflated
 * from a layout the caller chooses and is held by a PodMenuOrderViewHolder. Binding shows the
 * title and stores it as the row tag. Each pair's Long is reported as the row's stable id.
 */
package com.syvivan.syvivan.component.home.dragpods;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import java.util.ArrayList;

public class PlexMenuOrderAdapter extends DragItemAdapter<Pair<Long, String>, PodMenuOrderViewHolder> {


    private int mLayoutId;

    private int mGrabHandleId;

    private boolean mDragOnLongPress;

    public PlexMenuOrderAdapter(ArrayList<Pair<Long, String>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        // Stable ids come from each pair's Long in getItemId, so two pairs with the same Long
        // would share one id.
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public PodMenuOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(mLayoutId, parent, false);
        return new PodMenuOrderViewHolder(view, mGrabHandleId, mDragOnLongPress);
    }

    @Override
    public void onBindViewHolder(PodMenuOrderViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        String text = mItemList.get(position).second;

        holder.mText.setText(text);
        // The tag holds the title string, not the pair's id.
        holder.itemView.setTag(text);
    }

    @Override
    public long getItemId(int position) {
        return mItemList.get(position).first;
    }

}
