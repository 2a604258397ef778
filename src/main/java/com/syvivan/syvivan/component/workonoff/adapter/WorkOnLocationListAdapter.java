/*
 * Lists saved work spots in a RecyclerView. Each row shows the spot's name, its check state, a
 * hot-spot marker and its distance from a reference point. The reference coordinates are set
 * through the three-argument setDataSource and used for every row when it is bound.
 */
package com.syvivan.syvivan.component.workonoff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.LocationDistanceUtils;
import com.syvivan.syvivan.component.workonoff.fragment.WorkOnLocationFragment;
import com.syvivan.syvivan.component.workonoff.model.Spot;

import java.util.ArrayList;
import java.util.List;

public class WorkOnLocationListAdapter extends RecyclerView.Adapter {
    private String TAG = WorkOnLocationListAdapter.class.getName();

    private Context mContext;
    private LanguagePackManager mLangMgr;
    private List<Spot> list;
    private WorkOnLocationFragment workOnLocationFragment;
    private int chkPosition;

    /**
     * Reference point for distances. Both values stay 0.0 until the three-argument setDataSource
     * sets them, and the one-argument form keeps the previous values.
     */
    double lat, lon;

    public WorkOnLocationListAdapter(Context context) {
        mContext = context;
        mLangMgr = LanguagePackManager.getInstance(context);
        list = new ArrayList<Spot>();
    }

    public void clearDataSource() {
        list.clear();
    }

    public List<Spot> getDataSource() {
        return list;
    }

    /**
     * Adds spots to the end without a change notification, so they appear after the next notify.
     */
    public void appendDataSource(List<Spot> l) {
        list.addAll(l);
    }

    public void setDataSource(List<Spot> l) {
        list.clear();
        list.addAll(l);
        notifyDataSetChanged();
    }

    public void setDataSource(List<Spot> l, double Lat, double Lon) {
        list.clear();
        list.addAll(l);
        lat = Lat;
        lon = Lon;
        notifyDataSetChanged();
    }

    public Spot getItem(int position) {
        return list.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_work_on_loc, null);
        return new LocViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocViewHolder holderReal = (LocViewHolder) holder;

        final Spot data = getItem(position);

        holderReal.locationTitle.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.wt_divider5 : R.color.textcolor_black21));
        holderReal.locationAddr.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white15 : R.color.textcolor_black_level4));

        holderReal.line.setBackgroundColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.darktheme_background_level5 : R.color.divider_level2));

        holderReal.locationTitle.setText(data.getName());

        // The check box only mirrors the spot's isChk value; binding attaches no listener.
        holderReal.locationChk.setChecked(data.isChk());

        // Coordinates are stored as strings. Double.parseDouble throws NumberFormatException for
        // text that is not a number and NullPointerException for null.
        double getItemLat = Double.parseDouble(data.getLatitude());
        double getItemLon = Double.parseDouble(data.getLongitude());

        double dist = LocationDistanceUtils.getLocationDistance(lat, lon, getItemLat, getItemLon);

        // The distance is truncated toward zero, not rounded, and labelled in metres. For example,
        // 153.8 is shown as "153m | " followed by the spot's location.
        holderReal.locationAddr.setText((int)dist + "m | " + data.getLocation());

        // The marker's visibility is set both ways because the holder may have shown a hot spot
        // before.
        if (data.isHotSpot()) {
            holderReal.locationHotImg.setVisibility(View.VISIBLE);
        } else {
            holderReal.locationHotImg.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class LocViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rootParent;

        TextView locationTitle;
        TextView locationAddr;
        CheckBox locationChk;
        View line;
        ImageView locationHotImg;

        public LocViewHolder(View itemView) {
            super(itemView);

            rootParent = (LinearLayout) itemView.findViewById(R.id.list_item_work_on_loc_parent);
            locationTitle = (TextView) itemView.findViewById(R.id.list_item_work_on_loc_title);
            locationAddr = (TextView) itemView.findViewById(R.id.list_item_work_on_loc_addr);
            locationChk = (CheckBox) itemView.findViewById(R.id.list_item_work_on_loc_chk);
            locationHotImg = (ImageView) itemView.findViewById(R.id.list_item_work_on_loc_hot_img);
            line = itemView.findViewById(R.id.list_item_work_on_loc_line);
        }
    }
}
