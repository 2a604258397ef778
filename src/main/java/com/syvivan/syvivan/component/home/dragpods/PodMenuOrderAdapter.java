/*
 * Supplies a reorderable list of (id, title) pairs to the drag-enabled list, like the plain
 * variant, but it also tints each row's title by theme. Each row is inflated from the caller's
 * layout into a PodMenuOrderViewHolder. Binding sets the title, its theme color and the row tag,
 * and each pair's Long serves as the stable row id.
 */
package com.syvivan.syvivan.component.home.dragpods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.model.AllThemes;

import java.util.ArrayList;

public class PodMenuOrderAdapter extends DragItemAdapter<Pair<Long, String>, PodMenuOrderViewHolder> {

    /**
     * Used only to resolve the title color while a row is bound.
     */
    Context mContext;
    private String TAG = PodMenuOrderAdapter.class.getName();

    private int mLayoutId;

    private int mGrabHandleId;

    private boolean mDragOnLongPress;

    public PodMenuOrderAdapter(Context context, ArrayList<Pair<Long, String>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        mContext = context;
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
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

        // AllThemes.darkTheme is read on every bind, so rows that are bound again after a theme
        // switch pick up the new color.
        holder.mText.setTextColor( mContext.getResources().getColor(true == AllThemes.darkTheme ? R.color.bk_calendar_daynames_text_color : R.color.calendar_daynames_text_color) );
        holder.mText.setText(text);
        holder.itemView.setTag(text);
    }

    @Override
    public long getItemId(int position) {
        return mItemList.get(position).first;
    }

}
