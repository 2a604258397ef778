/*
 * Keeps four location-sharing checkboxes in sync with boolean preferences, and runs a Google API
 * location client while at least one of them is on. Turning a box on first asks the host activity
 * for fine-location permission. If that permission is not yet held, the box is unchecked and
 * flagged, and the permission result that arrives later on BUS_COMPONENTS saves each flagged box.
 * Every save goes through chkBoxClicked, which calls checkShareLocation to redraw the boxes from
 * the preferences and then connect or drop the client. onStart reconnects the client, onStop
 * disconnects it, and a failed connection turns the first box off.
 */
package com.syvivan.syvivan.component.settings.fragment;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.PermissionPayload;

public class SettingsShareLocationFragment extends BaseFragment implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = SettingsShareLocationFragment.class.getName();

    /**
     * The boxes are bound in initViews, so they stay null until onActivityCreated has run; initUI
     * and the listeners assume they are set.
     */
    private CheckBox ShareLocationCheck;
    private CheckBox ShareLocationCheckMsg;
    private CheckBox ShareLocationCheckMemo;
    private CheckBox ShareLocationCheckDist;
    /**
     * Built lazily by checkShareLocation the first time any box is on, and reused across onStart
     * and onStop. It is set back to null only when every box is off.
     */
    GoogleApiClient mLocationClient = null;
    /**
     * Only read for logging in updateActionBar; it stays Pod until setComponent is called.
     */
    ApplicationComponent component = ApplicationComponent.Pod;
    /**
     * Each key field is reassigned to the same literal in its listener, and checkShareLocation
     * reads the literals directly. Changing a key here alone would split what the boxes show from
     * what drives the client.
     */
    private String prefKey = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION";
    private String prefKeyMsg = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.MESSAGE";
    private String prefKeyMemo = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.MEMO";
    private String prefKeyDist = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.DISTANCE";
    /**
     * Pending-permission flags, one per box. A flag is true only between a check that had to wait
     * for permission and the next LOCATION PermissionPayload for this TAG.
     */
    private boolean isGroupChk, isMsgChk, isMemoChk, isDisChk;


    public void setComponent(ApplicationComponent component) {
        this.component = component;
        if (this.component == ApplicationComponent.Messages){

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports one screen view per fragment creation, not per resume.
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("SettingsShareLocationFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_share_location,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered before the listeners exist, so a permission result can always reach
        // onEventMainThread; it is undone in onDestroyView.
        EventBuses.BUS_COMPONENTS.register(this);
        // initViews must run first because initUI dereferences the boxes. Since the listeners are
        // already attached, any box whose stored value is true fires its listener when initUI
        // checks it.
        initViews();
        initUI();

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        updateActionBar();
        applyLanguage();

    }

    @Override
    public void onStart() {
        log("location onStart");
        super.onStart();
        // Re-reads the preferences and reconnects the client if any box is on, pairing with the
        // disconnect in onStop.
        checkShareLocation();

        // Google Analytics
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnects but keeps the client object, so onStart can reconnect it without rebuilding
        // it.
        closeShareLocation();

        // Google Analytics
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBuses.BUS_COMPONENTS.unregister(this);
    }

    private void closeShareLocation() {
        if (mLocationClient != null) {
            if (mLocationClient.isConnected()) {
                mLocationClient.disconnect();
            }
        }
    }

    @Override
    public void updateActionBar() {
        log("component: " + component);
        updateActionBarTitle("set_location_share");

        log("prefKey: " + prefKey);
    }

    @Override
    public void localize() {
        super.localize();

        applyLanguage();
    }

    private void initViews() {
        ShareLocationCheck = (CheckBox) getView()
                .findViewById(R.id.setting_share_location_check);
        ShareLocationCheckMsg = (CheckBox) getView()
                .findViewById(R.id.setting_msg_check);
        ShareLocationCheckMemo = (CheckBox) getView()
                .findViewById(R.id.setting_memo_check);
        ShareLocationCheckDist = (CheckBox) getView()
                .findViewById(R.id.setting_distance_check);

        /** Add checked listener to share location switch */

        ShareLocationCheckMsg
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Cleared on every change and set only once a permission request starts,
                        // so the result handler saves only the boxes that asked.
                        isMsgChk = false;
                        prefKeyMsg = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.MESSAGE";
                        log("prefKey: " + prefKeyMsg);
                        if(isChecked){
                            // On true the box is saved at once. On false the box is reverted, and
                            // the outcome is left to the PermissionPayload handler.
                            if (getBaseActivity().checkPermission(permission.ACCESS_FINE_LOCATION, TAG)) {
                                chkBoxClicked(prefKeyMsg, isChecked);
                            } else {
                                // setChecked(false) re-enters this listener with isChecked false,
                                // which clears the flag and saves false. That is why the flag is
                                // raised only after this call, leaving the box pending for
                                // onEventMainThread.
                                ShareLocationCheckMsg.setChecked(false);
                                isMsgChk = true;
                            }
                        } else {
                            // Turning a box off needs no permission, so it is saved straight away.
                            chkBoxClicked(prefKeyMsg, isChecked);
                        }


                    }
                });

        ShareLocationCheckMemo
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        isMemoChk = false;
                        prefKeyMemo = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.MEMO";
                        log("prefKey: " + prefKeyMemo);
                        if (isChecked){
                            if (getBaseActivity().checkPermission(permission.ACCESS_FINE_LOCATION, TAG)) {
                                chkBoxClicked(prefKeyMemo, isChecked);
                            } else {
                                // Same uncheck-then-flag order as the message box, for the same
                                // reason.
                                ShareLocationCheckMemo.setChecked(false);
                                isMemoChk = true;
                            }
                        } else {
                            chkBoxClicked(prefKeyMemo, isChecked);
                        }


                    }
                });

        ShareLocationCheckDist
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        isDisChk = false;
                        prefKeyDist = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.DISTANCE";
                        log("prefKey: " + prefKeyDist);
                        if (isChecked){
                            if (getBaseActivity().checkPermission(permission.ACCESS_FINE_LOCATION, TAG)) {
                                chkBoxClicked(prefKeyDist, isChecked);
                            } else {
                                ShareLocationCheckDist.setChecked(false);
                                isDisChk = true;
                            }
                        } else {
                            chkBoxClicked(prefKeyDist, isChecked);
                        }

                    }
                });

        ShareLocationCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        isGroupChk = false;
                        prefKey = "com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION";
                        log("prefKey: " + prefKey);
                        if(isChecked){
                            if (getBaseActivity().checkPermission(permission.ACCESS_FINE_LOCATION, TAG)) {
                                chkBoxClicked(prefKey, isChecked);
                            } else {
                                // Same uncheck-then-flag order as the message box, for the same
                                // reason.
                                ShareLocationCheck.setChecked(false);
                                isGroupChk = true;
                            }
                        } else {
                            chkBoxClicked(prefKey, isChecked);
                        }
                    }
                });

    }

    /**
     * Persists one box's state, then re-evaluates the client through checkShareLocation. The value
     * is saved before the Play services check, so a true stays stored even when services are
     * unavailable and only the error dialog is shown.
     */
    private void chkBoxClicked(String prefKeyToSave, boolean isChecked){
        getPreferenceManager().save(prefKeyToSave, isChecked);

        /** If switch is on, make sure Google Play services are available
         *  (showing their error dialog if not) before updating the location client */
        if (isChecked) {
            Integer GPS_status = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(getActivity());
            if (GPS_status == ConnectionResult.SUCCESS) {
                checkShareLocation();
            } else {
                // Uses request code 0; getErrorDialog can return null, hence the guard before
                // show.
                Dialog mDialog = GooglePlayServicesUtil.getErrorDialog(
                        GPS_status, getActivity(), 0);
                if (mDialog != null) {
                    mDialog.show();
                }
            }
        } else {
            checkShareLocation();
        }
    }

    /**
     * Works out whether sharing is on by OR-ing all four preferences, redraws the boxes, then
     * connects or tears down the client. For example, if only MEMO is true, isShare is true, so
     * the client is built if it is null and connect() is called if it is not connected. If all
     * four are false, the client is disconnected and the reference is dropped.
     */
    private void checkShareLocation() {

        boolean isShare = (getPreferenceManager()
                .read("com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION", false) || getPreferenceManager()
                .read("com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.MESSAGE", false) || getPreferenceManager()
                .read("com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.MEMO", false) || getPreferenceManager()
                .read("com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.DISTANCE", false));
        // Redrawing here can fire box listeners when a stored value differs from what is shown.
        // For example, a key saved true from onEventMainThread checks its box and runs that box's
        // listener again.
        initUI();
        if (isShare) {

            if (mLocationClient == null) {
                BaseActivity activity = getBaseActivity();
                mLocationClient = new GoogleApiClient.Builder(activity)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }
            // connect() is asynchronous. onConnected does nothing, so the connection is only held
            // open, and failures arrive in onConnectionFailed.
            if (!mLocationClient.isConnected()) {
                mLocationClient.connect();
            }
        } else {
            if (mLocationClient != null) {
                if (mLocationClient.isConnected()) {
                    mLocationClient.disconnect();
                }
                mLocationClient = null;
            }
        }

    }

    /**
     * Sets each box from its preference, defaulting to false. setChecked notifies a box's listener
     * only when its state actually changes.
     */
    private void initUI() {
        ShareLocationCheck.setChecked(getPreferenceManager().read(prefKey, false));
        ShareLocationCheckMsg.setChecked(getPreferenceManager().read(prefKeyMsg, false));
        ShareLocationCheckMemo.setChecked(getPreferenceManager().read(prefKeyMemo, false));
        ShareLocationCheckDist.setChecked(getPreferenceManager().read(prefKeyDist, false));
    }

    /**
     * Re-applies the localized labels; it is called both on resume and from localize, so the
     * labels follow language changes.
     */
    private void applyLanguage() {
        applyLocalizedLangauge(R.id.setting_share_location_text, "mb_name");
        applyLocalizedLangauge(R.id.setting_msg_text, "mb_message");
        applyLocalizedLangauge(R.id.setting_memo_text, "mn_memo");
        applyLocalizedLangauge(R.id.setting_distance_text, "con_profile");
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        String message = getLocalizedString("alert_location_unavailable");
        String errorString = getLocalizedString("alert_location_disabled");
        // State is cleared only in the dialog's click handler, and only the first box's preference
        // is reset there. Unchecking that box also fires its listener, which saves false again and
        // runs checkShareLocation before closeShareLocation runs.
        showAlertInformDialog(errorString,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPreferenceManager().save(prefKey, false);
                        ShareLocationCheck.setChecked(false);

                        closeShareLocation();
                    }
                });
    }

    /**
     * Receives permission results posted on BUS_COMPONENTS; the case-insensitive TAG match keeps
     * out results meant for other fragments. For LOCATION, each flagged box is saved as granted or
     * denied through chkBoxClicked, then all flags are cleared so a later result cannot re-apply
     * them. For example, if message and memo are both waiting and permission is granted, true is
     * saved twice, and checkShareLocation then checks both boxes from the preferences.
     */
    public void onEventMainThread(PermissionPayload payload) {
        if (!payload.getFragmentTAG().equalsIgnoreCase(TAG)) {
            return;
        }
        switch (payload.getPermissionType()) {
            case LOCATION:
                if (payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                    if (isGroupChk)
                        chkBoxClicked(prefKey, true);
                    if (isMsgChk)
                        chkBoxClicked(prefKeyMsg, true);
                    if (isMemoChk)
                        chkBoxClicked(prefKeyMemo, true);
                    if (isDisChk)
                        chkBoxClicked(prefKeyDist, true);
                } else {
                    // On denial each flagged box is saved false, which also re-runs
                    // checkShareLocation.
                    if (isGroupChk)
                        chkBoxClicked(prefKey, false);
                    if (isMsgChk)
                        chkBoxClicked(prefKeyMsg, false);
                    if (isMemoChk)
                        chkBoxClicked(prefKeyMemo, false);
                    if (isDisChk)
                        chkBoxClicked(prefKeyDist, false);
                }
                isGroupChk = false;
                isMsgChk = false;
                isMemoChk = false;
                isDisChk = false;
                break;
            default:
                break;
        }
    }
}
