/*
 * Shows a Google map centered on a location passed in the intent and marks it with a tip text.
 * onCreate sets up the title bar and asks the map fragment for the map asynchronously. onMapReady
 * then reads the "location_str" and "location_tip_str" extras, moves the camera to the point at
 * zoom 13 and opens the marker's info window.
 */
package com.syvivan.syvivan.common.map;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.util.StringUtils;

public class MapActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {

    //顶部
    private TextView titleTv;//标题
    private ImageButton backBtn;//返回按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_activity);
        //标题
        titleTv = findViewById(R.id.action_bar_title);
        titleTv.setText(getLocalizedString("cal_location"));
        //返回
        backBtn =  findViewById(R.id.action_cancel);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // This activity is the callback, so onMapReady runs once the map is ready; a layout
        // without the R.id.map fragment makes findFragmentById return null and this line throw.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Expects "location_str" as "latitude,longitude" in decimal degrees, such as "37.5,127.0".
        // A missing part or a non-number throws during parsing below.
        String locationStr = getIntent().getStringExtra("location_str");
        String locationTipStr = getIntent().getStringExtra("location_tip_str");

        // With no location extra there is no camera move and no marker, and the map keeps its
        // default view.
        if (StringUtils.isEmpty(locationStr))
            return;
        String[] latLng = locationStr.split(",");
        LatLng place = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));

        // Without either location permission the own-location call is skipped; the camera still
        // moves and the marker is still added.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            googleMap.setMyLocationEnabled(false);
        }
        // 移动镜头,缩放比例是13
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place,13f));
        // 在该位置放置标记并显示提示
        Marker marker = googleMap.addMarker(new MarkerOptions().title(locationTipStr).position(place));
        // Opens the tip at once instead of waiting for a tap on the marker.
        marker.showInfoWindow();
    }
}
