/*
 * Shows station entries (FlexInfo paired with a Long id) in a drag-to-reorder RecyclerView built
 * on DragItemAdapter. The constructor stores the row layout, the grab-handle id and the long-press
 * flag, enables stable ids and hands the list to setItemList. onCreateViewHolder passes the handle
 * id and flag on to each StationListOrderViewHolder. onBindViewHolder fills in the name,
 * description and cover, takes colors from the fragment's color manager or AllThemes.darkTheme,
 * and shows the move handle only for items that allow dragging. getItemId returns the pair's first
 * value, which is the identity RecyclerView uses to follow rows as they move.
 */
package com.syvivan.syvivan.component.plex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.component.home.dragpods.DragItemAdapter;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.plex.model.StationListOrderViewHolder;

import java.util.ArrayList;

public class StationListOrderAdapter extends DragItemAdapter<Pair<Long, FlexInfo>, StationListOrderViewHolder> {
    private String TAG = StationListOrderAdapter.class.getName();

    private Context mContext;
    private BaseModalFragment mFragment = null;

    private int mLayoutId;
    private int mGrabHandleId;
    private boolean mDragOnLongPress;

    public StationListOrderAdapter(Context context, BaseModalFragment fragment, ArrayList<Pair<Long, FlexInfo>> list, int layoutId, int grabHandleId, boolean dragOnLongPress){
        mContext = context;
        mFragment = fragment;
        mLayoutId = layoutId;
        mGrabHandleId = grabHandleId;
        mDragOnLongPress = dragOnLongPress;
        // Stable ids are enabled before setItemList so RecyclerView can track each row by
        // getItemId while items are dragged to new positions. RecyclerView rejects this call once
        // the adapter has observers, so it belongs in the constructor.
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public StationListOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new StationListOrderViewHolder(view, mGrabHandleId, mDragOnLongPress);
    }

    @Override
    public void onBindViewHolder(StationListOrderViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // mItemList is the list inherited from DragItemAdapter and filled by setItemList.
        // Pair.second holds the station data and Pair.first its id.
        final FlexInfo mStationInfo = mItemList.get(position).second;

        holder.stationItemParent.setBackgroundResource(mFragment.getColorManager().getBackground_Level1_3());

        holder.stationName.setTextColor(mFragment.getColorManager().getTextColor_Level3_4());
        holder.stationName.setText(mStationInfo.getCompany());

        holder.stationContent.setTextColor(mFragment.getColorManager().getTextColor_gray_Level1_6());
        // TextUtils.isEmpty treats null as empty, so a missing or blank description removes the
        // line entirely. Both branches set visibility because holders are recycled.
        if (TextUtils.isEmpty(mStationInfo.getCompanyDescription())) {
            holder.stationContent.setVisibility(View.GONE);
        }
        else {
            holder.stationContent.setVisibility(View.VISIBLE);
            holder.stationContent.setText(mStationInfo.getCompanyDescription());
        }

        // Without a cover URL the placeholder is set directly and Glide is skipped. With a URL,
        // the signature built from the cover update date gives Glide a new cache key whenever that
        // date changes, so a replaced image at the same URL is fetched again; load failures fall
        // back to the same placeholder.
        if (TextUtils.isEmpty(mStationInfo.getCompanyCoverUrl())) {
            holder.stationMainImg.setImageResource(R.drawable.station_error);
        }
        else {
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.station_error)
                    .signature(new ObjectKey(mStationInfo.getCompanyCoverUpdateDate()));

            Glide.with(mContext).load(mStationInfo.getCompanyCoverUrl())
                    .apply(options)
                    .into(holder.stationMainImg);
        }

        holder.stationAddress.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white2 : R.color.textcolor_black13));
        holder.stationAddress.setVisibility(View.GONE);

        holder.stationMove.setVisibility(View.VISIBLE);

        holder.stationItemBottomView.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_divider : R.color.wt_divider7);

        // The move handle is shown or hidden per item, so a row flagged by isDragMove() is the
        // only kind that displays it.
        if(mStationInfo.isDragMove()) {
            holder.stationMove.setVisibility(View.VISIBLE);
        }
        else {
            holder.stationMove.setVisibility(View.GONE);
        }

        holder.stationAddCheckbox.setVisibility(View.GONE);

        holder.itemView.setTag(mStationInfo.getCompany());
    }

    @Override
    public long getItemId(int position) {
        // Pair.first is unboxed from Long, so a null id throws NullPointerException here.
        return mItemList.get(position).first;
    }
}
