/*
 * Shows FlexInfo stations in a RecyclerView where each row is a SlideItemView. The SlideItemView
 * wraps the station layout together with a button layout and is tinted with the theme color given
 * at construction. setDataSouce copies in the whole list, and setAddStationChk swaps one item and
 * redraws everything. Binding fills in the name, description, cover image and alert icon. A long
 * press on the row and a tap on the cover both forward the view, position and item to the
 * registered ClickListener. getItemViewType always returns 0, so every row is built through the
 * slide-view branch of onCreateViewHolder.
 */
package com.syvivan.syvivan.component.plex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.home.model.FlexInfo;

import java.util.ArrayList;

public class StationSelectListAdapter extends RecyclerView.Adapter {
    String TAG = StationSelectListAdapter.class.getName();
    private Context mContext;
    private BaseModalFragment mFragment = null;
    private int mMovePosition = -1;
    private String mStationUrl;
    /**
     * Passed to every SlideItemView created in onCreateViewHolder.
     */
    private int mThemeColor;

    private ArrayList<FlexInfo> mItems = new ArrayList<>();

    /**
     * The view argument is the row parent for a long press and the cover image for a tap. Position
     * and item are the values captured when the row was last bound.
     */
    public interface ClickListener {
        void onClick(View view, int position, FlexInfo mFlexInfo);
    }
    private StationSelectListAdapter.ClickListener clickListener;

    /**
     * Leaves context, fragment and theme color unset. Binding reads the fragment's color manager,
     * so rows can only be bound when the adapter is built with the three-argument constructor.
     */
    public StationSelectListAdapter( ) {
    }
    public StationSelectListAdapter(Context context, BaseModalFragment fragment, int themeColor) {
        mContext = context;
        mFragment = fragment;
        mThemeColor = themeColor;
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller's edits change what is displayed
     * without any notification.
     */
    public ArrayList<FlexInfo> getMItems() {
        return mItems;
    }

    /**
     * A null list is ignored and the previous items stay. No notify call is made here, so the
     * caller must trigger the redraw.
     */
    public void setDataSouce(ArrayList<FlexInfo> data) {
        if (data == null) {
            return;
        }
        mItems.clear();
        mItems.addAll(data);
    }

    /**
     * ArrayList.set throws IndexOutOfBoundsException unless 0 <= position < size.
     * notifyDataSetChanged then rebinds every row, not only the replaced one.
     */
    public void setAddStationChk(int position, FlexInfo mChkInfo) {
        mItems.set(position, mChkInfo);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 0) {
            // Both layouts are inflated without a parent, and SlideItemView combines them.
            // StationViewHolder then finds the station views by id inside that combined view.
            View shareContentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_slide_button_2_1, null);
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_station, null);
            SlideItemView slideItemView = new SlideItemView(mContext, shareContentView, layoutView, mThemeColor);

            return new StationViewHolder(slideItemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof StationViewHolder) {
            StationViewHolder stationViewHolder = (StationViewHolder) holder;
            final FlexInfo mStationInfo = mItems.get(position);
            stationViewHolder.stationItemParent.setBackgroundResource(mFragment.getColorManager().getBackground_Level1_3());

            stationViewHolder.stationName.setTextColor(mFragment.getColorManager().getTextColor_Level3_4());
            stationViewHolder.stationName.setText(mStationInfo.getCompany());

            stationViewHolder.stationContent.setTextColor(mFragment.getColorManager().getTextColor_gray_Level1_6());
            if (TextUtils.isEmpty(mStationInfo.getCompanyDescription())) {
                stationViewHolder.stationContent.setVisibility(View.GONE);
            }
            else {
                stationViewHolder.stationContent.setVisibility(View.VISIBLE);
                stationViewHolder.stationContent.setText(mStationInfo.getCompanyDescription());
            }

            if (TextUtils.isEmpty(mStationInfo.getCompanyCoverUrl())) {
                stationViewHolder.stationMainImg.setImageResource(R.drawable.station_error);
            }
            else {
                RequestOptions options = new RequestOptions()
                        .error(R.drawable.station_error)
                        .signature(new ObjectKey(mStationInfo.getCompanyCoverUpdateDate()));

                Glide.with(mContext).load(mStationInfo.getCompanyCoverUrl())
                        .apply(options)
                        .into(stationViewHolder.stationMainImg);
            }

            // The alert icon appears only for a positive push count; a count of zero or less hides
            // it.
            if(mStationInfo.getPushCnt() > 0) {
                stationViewHolder.stationWorkCntImg.setVisibility(View.VISIBLE);
            }
            else{
                stationViewHolder.stationWorkCntImg.setVisibility(View.GONE);
            }

            // The icon background is chosen from the global dark-theme flag, not from the
            // fragment's color manager.
            stationViewHolder.stationWorkCntImg.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_ic_station_list_alerts : R.drawable.ic_station_list_alerts);

            stationViewHolder.stationAddress.setTextColor(mFragment.getColorManager().getTextColor_gray_Level1_6());
            stationViewHolder.stationAddress.setVisibility(View.GONE);

            // This list has no drag handle or add checkbox, so both are hidden on every bind.
            stationViewHolder.stationMove.setVisibility(View.GONE);

            stationViewHolder.stationItemBottomView.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());

            stationViewHolder.stationAddCheckbox.setVisibility(View.GONE);

            // Clearing the click listener means a plain tap on the row reports nothing. Only a
            // long press on the row and a tap on the cover reach clickListener, and both check for
            // a missing listener.
            stationViewHolder.stationItemParent.setOnClickListener(null);
            ((StationViewHolder)holder).stationItemParent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, position, mStationInfo);
                    }
                    // Returning false leaves the long press unconsumed, so the view still treats
                    // it as not handled after the listener runs.
                    return false;
                }
            });
            stationViewHolder.stationMainImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, position, mStationInfo);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mItems == null) return 0;
        if (mItems.isEmpty()) return 0;
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setClickListener(StationSelectListAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Looks up each station child view once by id from the SlideItemView given to the constructor.
     * Each bind then reuses these fields instead of searching the view tree again.
     */
    public class StationViewHolder extends RecyclerView.ViewHolder {
        LinearLayout stationItemParent;

        TextView stationName;
        TextView stationContent;
        TextView stationAddress;

        ImageView stationMainImg;
        ImageView stationWorkCntImg;
        ImageView stationMove;

        CheckBox stationAddCheckbox;

        View stationItemBottomView;

        public StationViewHolder(final View view) {
            super(view);
            stationItemParent = (LinearLayout)view.findViewById(R.id.station_item_parent);
            stationName = (TextView) view.findViewById(R.id.station_title);
            stationContent = (TextView) view.findViewById(R.id.station_content);
            stationAddress = (TextView) view.findViewById(R.id.station_address);

            stationMainImg = (ImageView) view.findViewById(R.id.station_main_img);
            stationWorkCntImg = (ImageView) view.findViewById(R.id.station_workcnt_img);
            stationMove = (ImageView)view.findViewById(R.id.station_move_img);

            stationAddCheckbox = (CheckBox)view.findViewById(R.id.station_add_checkbox);

            stationItemBottomView = view.findViewById(R.id.station_item_bottom_view);
        }
    }
}
