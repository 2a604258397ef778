/*
 * Draws each unclustered HotSpotOutLine on a Google map as a custom bitmap marker. The marker is
 * built from an inflated layout that shows the item's name, or its title, beside a location icon.
 * Clusters are drawn by the default renderer, because only the single-item hook changes behavior.
 * The overrides of onClustersChanged and setOnClusterItemClickListener only delegate to the
 * superclass.
 */
package com.syvivan.syvivan.component.hotspot.model;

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

import java.util.Set;

public class HotSpotMarkerRenderer extends DefaultClusterRenderer<HotSpotOutLine> {

    private Context mContext;
    private BaseActivity baseActivity;
    public HotSpotMarkerRenderer(Context context, GoogleMap map, ClusterManager<HotSpotOutLine> clusterManager) {
        super(context, map, clusterManager);
        this.mContext = context;
        // The context must be a BaseActivity, or construction fails with a ClassCastException.
        this.baseActivity = (BaseActivity)context;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<HotSpotOutLine>> clusters) {
        super.onClustersChanged(clusters);
    }

    @Override
    protected void onBeforeClusterItemRendered(HotSpotOutLine item, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);
        // A new layout is inflated for every item, with no parent, so it is never attached to a
        // window.
        View inflate2 = LayoutInflater.from(mContext).inflate(R.layout.map_item_hotspot_my_loc, null);
        ImageView imageView = (ImageView) inflate2.findViewById(R.id.work_onoff_map_loc_img);
        TextView textTv = (TextView) inflate2.findViewById(R.id.work_onoff_map_loc_txt);
        // An empty or null name falls back to the title.
        textTv.setText(StringUtils.isEmpty(item.getName()) ? item.getTitle() : item.getName());

        // Every item gets the same icon; only the text differs.
        imageView.setImageResource(R.drawable.ic_my_location);

        // The view is drawn into a bitmap because a marker icon takes a BitmapDescriptor, not a
        // View. This replaces any icon set by the super call.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.createDrawableFromView(mContext, inflate2)));
    }



    @Override
    public void setOnClusterItemClickListener(ClusterManager.OnClusterItemClickListener<HotSpotOutLine> listener) {
        super.setOnClusterItemClickListener(listener);
    }
}
