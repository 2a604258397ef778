/*
 * Shows hot spots on a Google map around the device's current location. When the map is ready,
 * onMapReady sets a start camera and a ClusterManager and then starts FusedLocationUtil. Its
 * result reaches LoadHandler, and a completed fix sends a HotSpotListJob. The job's response comes
 * back as an EventBuses event to onEventMainThread, which parses the spots and calls
 * loadDefaultLocation to mark the device position, drop spots within 50 m of one already kept and
 * cluster the rest. Each lifecycle callback is forwarded to the MapView, as the Maps library
 * requires, and onStop releases the location helper.
 */
package com.syvivan.syvivan.component.hotspot.fragment;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.hotspot.job.HotSpotListJob;
import com.syvivan.syvivan.component.hotspot.model.HotSpotListResponse;
import com.syvivan.syvivan.component.hotspot.model.HotSpotMarkerRenderer;
import com.syvivan.syvivan.component.hotspot.model.HotSpotOutLine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotSpotMapFragment extends BaseFragment implements OnMapReadyCallback {
    public static final String TAG = HotSpotMapFragment.class.getName();

    /**
     * Set in initViews from onActivityCreated. onStart and the later callbacks use it without a
     * null check and rely on that order.
     */
    private MapView mMapView;

    GoogleMap googleMap;

    /**
     * Created in onMapReady. loadDefaultLocation adds spots to it, so spots can only be shown
     * after the map is ready.
     */
    private ClusterManager mClusterManager;

    private static final int GET_LOCATION_RESULT = 0x0B;	//위치정보 확인 후

    private static final int GET_LOCATION_RESULT_COMPLETE = 0x0C;		// 위치정보 > 완료 > Job
    private static final int GET_LOCATION_RESULT_NOT_COMPLETE = -0x0C;	// 위치정보 > 미완료 > Message

    private static final int HANDLER_LOCATION_DELAY = 0x7B;
    private static final int HANDLER_MYLOCATION_INPUT_DELAY = 0x1C8;

    /**
     * Receives the location result from FusedLocationUtil; a new one is made on each loadLocation
     * call.
     */
    private LoadHandler mHandler;

    FusedLocationUtil mFusedLocationUtil;

    /**
     * Spots from the last hot spot list response, before the 50 m filtering.
     */
    private List<HotSpotOutLine> spotList;

    public List<HotSpotOutLine> getSpotList() {
        return spotList;
    }

    public void setSpotList(List<HotSpotOutLine> spotList) {
        this.spotList = spotList;
    }

    public FusedLocationUtil getMFusedLocationUtil() {
        return mFusedLocationUtil;
    }

    public void setMFusedLocationUtil(FusedLocationUtil mFusedLocationUtil) {
        this.mFusedLocationUtil = mFusedLocationUtil;
    }

    /**
     * Only inflates the layout; the map view is looked up later in initViews, once getView() can
     * return this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_work_on_mapview, container, false);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reports this screen to the app tracker once per fragment creation.
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("HotSpotMapFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
        mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops location sharing and clears the stored fix when the fragment leaves the screen.
        // The helper stays null until the map has become ready.
        if(mFusedLocationUtil != null) {
            mFusedLocationUtil.closeShareLocation();
            mFusedLocationUtil.clearCurrentLocation();
        }

        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
        mMapView.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so hot spot list events are handled
        // only while the view exists.
        EventBuses.BUS_COMPONENTS.register(this);

        initViews();

        if(mMapView != null)
            mMapView.onCreate(savedInstanceState);
    }

    /**
     * Requests the map asynchronously; onMapReady runs once it is available and drives the rest of
     * the loading.
     */
    public void initViews(){
        mMapView = (MapView)getView().findViewById(R.id.work_on_map_mapview);
        mMapView.getMapAsync(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBuses.BUS_COMPONENTS.unregister(this);
        // The map view goes with this view; one recreated from the back stack gets a new map view.
        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateActionBar();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean isFinishEnabled() {
        return super.isFinishEnabled();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("", "위치");
    }

    /**
     * Starts the load chain. loadLocation is called only here, so no spot request is made before
     * the map exists.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        // 초기 카메라 위치를 지정한다.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(37.55708, 127.206145),
                13));

        // 1. clustor manager 를 생성한다.
        mClusterManager = new ClusterManager(getContext(), googleMap);

        // 2. clustor item을 clustor 단위로 묶을 renderer를 지정한다.
        mClusterManager.setRenderer(new HotSpotMarkerRenderer(getContext(), googleMap, mClusterManager));

        // 3. clustor manager에 onClusterItemClick() 콜백을 지정한다.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<HotSpotOutLine>() {
            // Returning true marks a single-spot click as handled, so the map's default marker
            // click behaviour is skipped.
            @Override
            public boolean onClusterItemClick(HotSpotOutLine hotSpotOutLine) {
                return true;
            }
        });

        // 4. 지도의 OnCameraIdleListener() / OnMarkerClickListener() 콜백을 clustor manager에 전달한다.
        map.setOnCameraIdleListener(mClusterManager);
        map.setOnMarkerClickListener(mClusterManager);

        loadLocation();
    }


    /**
     * 현재 위치 마커 표시 후, 50m 이내로 겹치는 스팟을 제외한 핫스팟을 클러스터에 추가
     */
    private void loadDefaultLocation() {

        // Reads the fix that FusedLocationUtil already obtained; without one, only a toast is
        // shown.
        Location location = mFusedLocationUtil.getLocation();

        if(location != null){
            LatLng defaultLatLng = new LatLng(location.getLatitude(), location.getLongitude());

            MarkerOptions mo = new MarkerOptions();
            mo.position(defaultLatLng);
            googleMap.addMarker(mo);

            List<HotSpotOutLine> spotOutLines;

            // Greedy filter: each spot is compared only with the spots already kept and is kept
            // only if all of them are at least 50 m away. Take A, then B 30 m from A, then C 80 m
            // from A and 40 m from B: A is kept, B is dropped, and C is kept because B is not in
            // the kept list. A coordinate string that is not a number makes Double.parseDouble
            // throw NumberFormatException.
            if(spotList != null && !spotList.isEmpty()){
                spotOutLines = new ArrayList<>();

                for(int i = 0 ; i < spotList.size() ; i++){
                    HotSpotOutLine spot = spotList.get(i);

                    double lat = Double.parseDouble(spot.getLatitude());
                    double lng = Double.parseDouble(spot.getLongitude());

                    boolean isDupleCheck = false;
                    for(HotSpotOutLine item : spotOutLines){
                        double swap_lat = Double.parseDouble(item.getLatitude());
                        double swap_lng = Double.parseDouble(item.getLongitude());

                        double distance = getDistance(swap_lat, swap_lng, lat, lng);

                        if(distance < 50.0){
                            isDupleCheck = true;

                            break;
                        }
                    }

                    if(!isDupleCheck){
                        spotOutLines.add(spot);
                    }
                }

                int i = 1;
                for(HotSpotOutLine outLine : spotOutLines) {
                    double lat = Double.parseDouble(outLine.getLatitude());
                    double lng = Double.parseDouble(outLine.getLongitude());

                    // Zoom is 15 when only one spot survives the filter and 11 otherwise. The
                    // camera moves only for the first kept spot, where i is 1.
                    float zoom = (spotOutLines.size() == 1) ? 15f : 11f;

                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom);
                    if(i == 1) {
                        googleMap.moveCamera(cameraUpdate);
                    }

                    mClusterManager.addItem(outLine);
                    i++;
                }
            }
        }else{
            Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The handler is created before FusedLocationUtil so the helper can post its result to it. The
     * loading bar shown here is dismissed in LoadHandler.
     */
    private void loadLocation(){
        mHandler = new LoadHandler(getBaseActivity());
        mFusedLocationUtil = new FusedLocationUtil(getBaseActivity(), mHandler);
        mFusedLocationUtil.start();
        showLoadingBar();
    }

    /**
     * Sends the token, type "A", the package name as appId and the current coordinates to the spot
     * list URL through JobRunner.runIfConnectedToNetwork. The answer comes back to
     * onEventMainThread.
     */
    private void loadHotSpotList(){
        Map<String, String> params = new HashMap<>();

        params.put("token", getToken());
        params.put("type", "A");

        params.put("appId", getPackageName());

        Location location = mFusedLocationUtil.getLocation();

        if(location != null){
            params.put("latitude", location.getLatitude() + "");
            params.put("longitude", location.getLongitude() + "");

            showLoadingBar();
            HotSpotListJob hotSpotListJob = new HotSpotListJob(getRequestUrl(R.string.url_spot_list), params);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), hotSpotListJob);
        }else{
            params.put("latitude", "");
            params.put("longitude", "");

            Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acts only on the hot spot list event and ignores other config types. The loading bar is
     * dismissed before parsing, and loadDefaultLocation runs only when the parsed list has at
     * least one spot.
     */
    public void onEventMainThread(EventBuses.EventConfig event)
    {
        if (event.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_HOT_SPOT_LIST) {
            Log.e(TAG, "*** BUS_CONFIG_HOT_SPOT_LIST");

            dismissLoadingBar();

            if(event != null && !StringUtils.isEmpty(event.getResponse())){
                spotList = new ArrayList<>();

                HotSpotListResponse hotSpotListResponse = JSONParser.parse(event.getResponse(), HotSpotListResponse.class);
                Log.e(TAG, "*** BUS_CONFIG_HOT_SPOT_LIST response : " + hotSpotListResponse);

                spotList = hotSpotListResponse.getData();

                if(spotList != null && spotList.size() > 0){
                    loadDefaultLocation();
                }
            }
        }
    }

    /**
     * Distance in metres between two points, computed by Location.distanceTo. The provider names
     * only label the two Location objects.
     */
    public double getDistance(double lat1, double lon1, double lat2, double lon2) {
        Location locationA = new Location("point A");
        locationA.setLatitude(lat1);
        locationA.setLongitude(lon1);

        Location locationB = new Location("point B");
        locationB.setLatitude(lat2);
        locationB.setLongitude(lon2);

        double distance = locationA.distanceTo(locationB);

        return distance;
    }


    /**
     * 현재 위치 요청 및 응답
     */
    private class LoadHandler extends Handler {
        /**
         * Weak reference, so a pending message does not keep the activity alive. handleMessage
         * stops once the activity is gone or finishing.
         */
        private final WeakReference<BaseActivity> ref;
        public LoadHandler(BaseActivity context) {
            // The no-argument Handler constructor binds to the Looper of the creating thread.
            // loadLocation creates this handler from onMapReady, which runs on the main thread.
            super();
            ref = new WeakReference<BaseActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            BaseActivity activity = ref.get();

            if (activity == null || activity.isFinishing()) return;

            // Only GET_LOCATION_RESULT is handled. An arg1 of GET_LOCATION_RESULT_COMPLETE starts
            // the spot request, and any other arg1 shows the location-unavailable toast. Either
            // way, the loading bar is then dismissed.
            if (msg.what == GET_LOCATION_RESULT) {
                if (msg.arg1 == GET_LOCATION_RESULT_COMPLETE) {
                    loadHotSpotList();
                } else {
                    Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();

                }

                dismissLoadingBar();
            }
        }
    }
}
