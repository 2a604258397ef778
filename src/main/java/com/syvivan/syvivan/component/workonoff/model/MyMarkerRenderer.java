/*
 * Draws custom map marker icons for clustered PeopleAndSpot items on a Google Map. Before each
 * single item is rendered, a small layout is inflated, given a label and an icon, converted to a
 * bitmap, and set as the marker icon. People and spot items use different layouts. Items of any
 * other type keep whatever icon the parent renderer leaves.
 */
package com.syvivan.syvivan.component.workonoff.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.hotspot.model.HotSpotOutLine;
import com.syvivan.syvivan.component.people.model.People;

import java.util.Set;

public class MyMarkerRenderer extends DefaultClusterRenderer<PeopleAndSpot> {

    private Context mContext;
    private BaseActivity baseActivity;

    public MyMarkerRenderer(Context context, GoogleMap map, ClusterManager<PeopleAndSpot> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
        // The cast requires the context to be a BaseActivity, which supplies the logged-in user's
        // email; any other Context fails here with a ClassCastException.
        baseActivity = (BaseActivity) mContext;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<PeopleAndSpot>> clusters) {
        super.onClustersChanged(clusters);
    }

    @Override
    protected void onBeforeClusterItemRendered(PeopleAndSpot item, MarkerOptions markerOptions) {
        // The parent runs first, so the icon set below is the one that takes effect.
        super.onBeforeClusterItemRendered(item, markerOptions);

        //회원 아이템인 경우
        if ("people".equals(item.type)) {
            People people = item.people;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated with no parent because the view is only drawn into a bitmap, never attached
            // to a window.
            View view = inflater.inflate(R.layout.map_item_work_onoff_my_loc, null);
            ImageView img = (ImageView) view.findViewById(R.id.work_onoff_map_loc_img);
            TextView txt = (TextView) view.findViewById(R.id.work_onoff_map_loc_txt);
            // Shows the display name, or the email when the display name is empty.
            txt.setText(StringUtils.isEmpty(people.getDisplayName()) ?
                    people.getEmail() : people.getDisplayName());
            // The member whose work info email matches the logged-in user gets the my-location
            // icon regardless of work type.
            if (people.getWork_info().getEmail().equals(baseActivity.getUserEmail())) {
                img.setImageResource(R.drawable.ic_my_location);
            } else {
                // Only the exact work type "IN" shows the work-on icon; null, empty or any other
                // value shows work-off.
                if (people.getWork_info().getWorkType() != null
                        && people.getWork_info().getWorkType().equals("IN")) {
                    img.setImageResource(R.drawable.ic_work_on);
                } else {
                    img.setImageResource(R.drawable.ic_work_off);
                }
            }
            // The filled view is drawn into a bitmap because marker options take a bitmap
            // descriptor, not a live view.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapUtils.createDrawableFromView(mContext, view)));
        }

        //핫스팟 아이템인 경우
        else if("spot".equals(item.type))
        {
            HotSpotOutLine spot = item.spot;
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.map_item_hotspot_my_loc, null);
            ImageView img = (ImageView) view.findViewById(R.id.work_onoff_map_loc_img);
            TextView txt = (TextView) view.findViewById(R.id.work_onoff_map_loc_txt);
            // When the spot has no name this falls back to getTitle(), which PeopleAndSpot returns
            // as null, so the label shows empty.
            txt.setText(StringUtils.isEmpty(spot.getName()) ?
                    item.getTitle() : spot.getName());

            // Every spot uses the same my-location icon.
            img.setImageResource(R.drawable.ic_my_location);

            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(
                    BitmapUtils.createDrawableFromView(mContext, view)));
        }
    }

    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<PeopleAndSpot> listener) {
        super.setOnClusterItemClickListener(listener);
    }
}
