/*
 * Shows people from a list, and the device's own position, as clustered markers on a Google map
 * embedded in a MapView whose lifecycle calls this fragment forwards by hand. Once the map is
 * ready, onMapReady sets up a ClusterManager and starts a fused location lookup whose result comes
 * back through LoadHandler. A completed lookup runs loadDefaultLocation, which marks the current
 * position and folds entries lying within 50 m of an earlier one into that entry. It then adds
 * what remains to the cluster manager and moves the camera. setPeopleList must be called before a
 * location result arrives, since loadDefaultLocation reads peopleList without a null check; a hot
 * spot list event on the bus also reruns loadDefaultLocation.
 */
package com.syvivan.syvivan.component.workonoff.fragment;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.syvivan.syvivan.component.hotspot.model.HotSpotOutLine;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.workonoff.model.CommuteLog;
import com.syvivan.syvivan.component.workonoff.model.MyMarkerRenderer;
import com.syvivan.syvivan.component.workonoff.model.PeopleAndSpot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkOnMapFragment extends BaseFragment implements OnMapReadyCallback {

    public static final String TAG = WorkOnMapFragment.class.getName();

    private static final int HANDLER_LOCATION_DELAY = 123;
    /**
     * Value of message.what that LoadHandler acts on; arg1 then carries
     * GET_LOCATION_RESULT_COMPLETE or GET_LOCATION_RESULT_NOT_COMPLETE.
     */
    private static final int GET_LOCATION_RESULT = 11;

    private static final int HANDLER_MYLOCATION_INPUT_DELAY = 456;

    private MapView mMapView;
    /**
     * Null until onMapReady runs; loadDefaultLocation draws on it, so it must only run after the
     * map callback.
     */
    GoogleMap googleMap;
    private List<People> peopleList;
    /**
     * Rebuilt from peopleList on every loadDefaultLocation call and only read inside that call.
     */
    private List<PeopleAndSpot> peopleAndSpotList;
    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up in the
     * next loadDefaultLocation run.
     */
    public void setPeopleList(List<People> peoples){
        peopleList=peoples;
    }
    public List<People> getPeopleList(){
        return peopleList;
    }

    /**
     * Created in onMapReady and fed in loadDefaultLocation; it also serves as the map's camera
     * idle and marker click listener.
     */
    private ClusterManager mClusterManager;
    private List<HotSpotOutLine> spotListToMap;

    /**
     * Passed to FusedLocationUtil, which reports the location outcome through it.
     */
    private LoadHandler mHandler;

    /**
     * Stays null until loadLocation runs from onMapReady, which is why onStop checks it.
     */
    FusedLocationUtil mFusedLocationUtil;

    private static final int GET_LOCATION_RESULT_COMPLETE = 12;
    private static final int GET_LOCATION_RESULT_NOT_COMPLETE = -12;

    public WorkOnMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the MapView is looked up later in initViews, once getView()
        // returns this layout.
        return inflater.inflate(R.layout.fragment_work_on_mapview, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get tracker.
        Tracker t = getSyvivanApplication().getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("WorkOnLocationFragment");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
        // mMapView was set in onActivityCreated, which runs before onStart, so the call is made on
        // a real view.
        mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // The map may not have become ready before the first stop, so the location helper may not
        // exist yet.
        if (mFusedLocationUtil != null){
            // loadLocation is reached only through onMapReady, so a later restart of the fragment
            // does not start a new location lookup by itself.
            mFusedLocationUtil.closeShareLocation();
            mFusedLocationUtil.clearCurrentLocation();
        }

        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
        mMapView.onStop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registration lets onEventMainThread receive hot spot results; it is undone in
        // onDestroyView, so events arrive only while the view exists.
        EventBuses.BUS_COMPONENTS.register(this);
        // initViews must come first because it assigns mMapView, which the next lines use.
        initViews();
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
        }
    }

    public void initViews() {
        mMapView = (MapView) getView().findViewById(R.id.work_on_map_mapview);
        // Map readiness arrives later through onMapReady; nothing else here touches googleMap
        // before that.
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
        // Lets the MapView store its own state next to the fragment's state.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean isFinishEnabled() {
        return super.isFinishEnabled();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("", "\uc704\uce58");
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Starting view at zoom 8 on a fixed point, kept until loadDefaultLocation moves the
        // camera.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.575358, 126.977183), 8));

        mClusterManager = new ClusterManager<PeopleAndSpot>(getContext(), googleMap);
        mClusterManager.setRenderer(new MyMarkerRenderer(getContext(), googleMap, mClusterManager));
        // Returning true marks the click as handled, so the map's default reaction to a marker tap
        // does not run.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<PeopleAndSpot>() {
            @Override
            public boolean onClusterItemClick(PeopleAndSpot item) {
                return true;
            }
        });

        // The ClusterManager must receive camera idle events to recluster as the zoom changes, and
        // marker clicks so that its item click listener fires.
        googleMap.setOnCameraIdleListener(mClusterManager);
        googleMap.setOnMarkerClickListener(mClusterManager);

        // Started last because the location result leads to loadDefaultLocation, which needs both
        // googleMap and mClusterManager.
        loadLocation();

    }

    private void loadDefaultLocation() {
        peopleAndSpotList = new ArrayList<>();
        Location currentLocation = mFusedLocationUtil.getLocation();
        // Without a fix, the user gets a toast and no people are placed at all.
        if (currentLocation != null){
            LatLng currentPosition = new LatLng(currentLocation.getLatitude(),
                    currentLocation.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(currentPosition);
            googleMap.addMarker(markerOptions);
        } else {
            Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
            return;
        }
        // An empty list still leaves the current position marker on the map.
        if(peopleList.isEmpty()) return;

        for (int i=0;i<peopleList.size();i++){
            // Entries without an email are dropped here, so later email comparisons only see
            // people that have one.
            if(peopleList.get(i).getEmail()==null || TextUtils.isEmpty(peopleList.get(i).getEmail())) continue;
            PeopleAndSpot peopleAndSpot = new PeopleAndSpot();
            peopleAndSpot.setType("people");
            peopleAndSpot.setPeople(peopleList.get(i));
            peopleAndSpotList.add(peopleAndSpot);
        }

        final List<PeopleAndSpot> items = new ArrayList<PeopleAndSpot>();

        // Merges nearby entries: for example, if A is already kept and B sits 30 m away, A's name
        // becomes "A\nB" and B is not added, while C at 80 m from every kept item is added as its
        // own item.
        for (int i=0;i<peopleAndSpotList.size();i++ )
        {
            People People1 = new People();
            HotSpotOutLine Spot1 = new HotSpotOutLine();
            double temp_lat_compare = 0;
            double temp_lng_compare = 0;
            if("people".equals(peopleAndSpotList.get(i).getType())){
                People1 = peopleAndSpotList.get(i).getPeople();
                String[] position = People1.getPosition2();
                // People with no usable two-part position are skipped; spot coordinates are parsed
                // without such a check.
                if(position==null || position.length<2)
                    continue;
                temp_lat_compare = Double.parseDouble(position[0]);
                temp_lng_compare = Double.parseDouble(position[1]);
                People1.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
            }else if("spot".equals(peopleAndSpotList.get(i).getType())){
                Spot1 = peopleAndSpotList.get(i).getSpot();
                temp_lat_compare = Double.parseDouble(Spot1.getLatitude());
                temp_lng_compare = Double.parseDouble(Spot1.getLongitude());
            }


            boolean duplicate = false;
            for(PeopleAndSpot item : items)
            {
                double temp_lat = 0;
                double temp_lng = 0;
                CommuteLog commuteLog = null;

                if("people".equals(item.getType())){
                    People People2 = item.getPeople();
                    String email = People2.getEmail();

                    // A second entry for the same email is discarded without any merging.
                    if(email.equals(People1.getEmail())){
                        // the same person is already on the map
                        duplicate = true;
                        break;
                    }else{
                        String[] position = People2.getPosition2();
                        commuteLog = People2.getCommuteLog();
                        temp_lat = Double.parseDouble(position[0]);
                        temp_lng = Double.parseDouble(position[1]);
                    }
                }else if("spot".equals(item.getType())){
                    HotSpotOutLine Spot2 = item.getSpot();
                    temp_lat = Double.parseDouble(Spot2.getLatitude());
                    temp_lng = Double.parseDouble(Spot2.getLongitude());
                }else{
                    continue;
                }

                double range = getDistance(temp_lat, temp_lng, temp_lat_compare, temp_lng_compare);
                // 50 is in meters, as getDistance returns Location.distanceTo results.
                if (range < 50) {

                    if("people".equals(item.getType())){
                        People People2 = item.getPeople();
                        // When the incoming person is the signed-in user, the kept item is flagged
                        // as theirs, since the user's own entry is not added separately.
                        if(People1.getWork_info().getEmail().equals(getUserEmail())){
                            People2.getWork_info().setMe(true);
                        }
                        // Appends the incoming name; if that name is empty, it appends the email
                        // from the kept person's commute log instead.
                        People2.setDisplayName(People2.getDisplayName()+"\n"+(StringUtils.isEmpty(People1.getDisplayName())?commuteLog.getEmail():People1.getDisplayName()));

                        // markerType becomes false only when both people have work type "OUT"; for
                        // example OUT with OUT gives false, while OUT with any other or empty type
                        // gives true.
                        if(StringUtils.isEmpty(People2.getWork_info().getWorkType()) || !People2.getWork_info().getWorkType().equals("OUT")
                                || StringUtils.isEmpty(People1.getWork_info().getWorkType()) || !People1.getWork_info().getWorkType().equals("OUT")){
                            People2.getWork_info().setMarkerType(true);
                        }else{
                            People2.getWork_info().setMarkerType(false);
                        }
                    }
                    // A nearby spot also absorbs the incoming entry, but no name is appended.
                    duplicate = true;
                    break;
                }

            }

            if(!duplicate){
                if("people".equals(peopleAndSpotList.get(i).getType()))
                {
                    PeopleAndSpot peopleAndSpot = new PeopleAndSpot();
                    peopleAndSpot.setType("people");
                    peopleAndSpot.setPeople(People1);
                    items.add(peopleAndSpot);
                }
                else
                {
                    if("spot".equals(peopleAndSpotList.get(i).getType())){
                        PeopleAndSpot peopleAndSpot = new PeopleAndSpot();
                        peopleAndSpot.setType("spot");
                        peopleAndSpot.setSpot(Spot1);
                        items.add(peopleAndSpot);
                    }
                }
            }
        }


        // rank counts items from 1 so the last item can be recognized. The camera goes to the
        // user's own item at zoom 15 when it is the only item and 11 otherwise. With no own item
        // earlier in the list, the camera goes to the last item; for example, with three items and
        // the user's at position 1, the camera stays on the user.
        int rank = 1;
        boolean mine_selected = false;
        for (PeopleAndSpot item : items) {
            if("people".equals(item.getType())){
                People people = item.getPeople();
                String[] position = item.getPosition2();
                double lat = Double.parseDouble(position[0]);
                double lng = Double.parseDouble(position[1]);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(lat, lng), items.size()==1?15:11);
                if(people.getWork_info().getEmail().equals(getUserEmail())){
                    googleMap.moveCamera(cameraUpdate);
                    mine_selected = true;
                }else if(!mine_selected && rank==items.size()){
                    googleMap.moveCamera(cameraUpdate);
                }
            }else if("spot".equals(item.getType())){
            }
            rank++;

            // Every kept item goes to the cluster manager, including spots, which get no camera
            // handling.
            mClusterManager.addItem(item);
        }
    }

    private void loadLocation() {
        // Shows the loading bar until LoadHandler gets the location result and dismisses it.
        mHandler = new LoadHandler(getBaseActivity());
        mFusedLocationUtil = new FusedLocationUtil(getBaseActivity(), mHandler);
        mFusedLocationUtil.start();
        showLoadingBar();
    }

    /**
     * A request is made only when a location fix exists; in the other branch the empty latitude
     * and longitude are put into params, but nothing is sent. A response comes back as an
     * EventConfig handled by onEventMainThread.
     */
    private void loadHotSpotList(){
        Map<String, String> params = new HashMap<>();
        params.put("token", getDfToken());
        params.put("appId", getPackageName());
        params.put("scale", "all");
        Location currentLocation = mFusedLocationUtil.getLocation();
        if (currentLocation != null){
            params.put("latitude", currentLocation.getLatitude()+"");
            params.put("longitude", currentLocation.getLongitude()+"");
            showLoadingBar();
            HotSpotListJob mHotSpotListJob = new HotSpotListJob(getRequestUrl(R.string.url_spot_list), params);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), mHotSpotListJob);
        } else {
            params.put("latitude", "");
            params.put("longitude", "");
            Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the distance in meters between the two coordinates via Location.distanceTo; the
     * provider names only label the two Location objects.
     */
    public double getDistance(double lat1, double lon1, double lat2, double lon2)
    {
        Location locationA = new Location("point A");

        locationA.setLatitude(lat1);
        locationA.setLongitude(lon1);

        Location locationB = new Location("point B");

        locationB.setLatitude(lat2);
        locationB.setLongitude(lon2);

        double distance = (double)locationA.distanceTo(locationB);

        return distance;
    }

    /**
     * Called by the event bus rather than by code in this class, which is why the unused warning
     * is suppressed.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(EventBuses.EventConfig eventConfig) {
        if (eventConfig.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_HOT_SPOT_LIST) {
            dismissLoadingBar();
            // With an empty response the loading bar still goes away, but the markers are not
            // rebuilt.
            if (eventConfig != null && !StringUtils.isEmpty(eventConfig.getResponse())){
                HotSpotListResponse response = JSONParser.parse(eventConfig.getResponse(), HotSpotListResponse.class);
                spotListToMap = new ArrayList<>();
                // Markers are rebuilt from peopleList alone; the parsed response is not passed on.
                loadDefaultLocation();
            }
        }
    }


    /**
     * Keeps only a weak reference to the activity, so a pending message does not keep a closed
     * activity alive.
     */
    private class LoadHandler extends Handler {
        private final WeakReference<BaseActivity> ref;

        public LoadHandler(BaseActivity com) {
            super();
            this.ref = new WeakReference<>(com);
        }

        @Override
        public void handleMessage(Message message) {
            final BaseActivity com = ref.get();
            // Results that arrive after the activity is gone or finishing are dropped, and the
            // loading bar is left as it is.
            if (com == null || com.isFinishing())
                return;

            if (message.what == GET_LOCATION_RESULT) {
                // Markers are built only on a completed result; in both cases the loading bar
                // shown by loadLocation is dismissed afterwards.
                if (message.arg1 == GET_LOCATION_RESULT_COMPLETE){
                    loadDefaultLocation();
                } else {
                    Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
                }

                dismissLoadingBar();
            }
        }

    }

}
