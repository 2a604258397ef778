/*
 * Shows a grid of emoticon packages fetched from the server and remembers which one the user
 * picked. When the activity is created, the fragment registers on the component event bus, reads
 * the saved selection from the "emoticon_package" preferences and builds the grid, then starts a
 * job to load the package list. The job's result comes back through onEventMainThread, which fills
 * the adapter. A tap moves the highlight to the tapped cell and writes the package id and grid
 * position straight back to the same preferences.
 */
package com.syvivan.syvivan.component.settings.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.component.filestorage.job.EmoticonPackageListJob;
import com.syvivan.syvivan.component.filestorage.model.EmoticonPackage;
import com.syvivan.syvivan.component.filestorage.model.EmoticonPackageListResponse;
import com.syvivan.syvivan.component.settings.adapter.SettingEmoticonPackageAdapter;
import com.syvivan.syvivan.component.settings.model.SettingDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SettingsEmoticonFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = SettingsEmoticonFragment.class.getName();

    LinearLayout settingsEmoticonListParentLayout;
    private GridView mEmoticonList;
    private SettingEmoticonPackageAdapter mAdapter;
    private View deviceFooter;
    /**
     * Grid position of the chosen package, where -1 means nothing is chosen; it is restored from
     * preferences, passed to the adapter when the adapter is built, and replaced on each tap.
     */
    private int SelectPosition = -1;
    /**
     * Must be set through setServerUrl before onActivityCreated, because initViews passes the
     * current value to the adapter only once, at construction.
     */
    private String ServerUrl;
    /**
     * Assigned only in onItemClick, so savePackageData writes a real id only after a tap.
     */
    private String SelectPackageNumber;
    /**
     * Packages from each list response are appended here, and the whole list is handed to the
     * adapter.
     */
    private ArrayList<EmoticonPackage> EmoticonPackageList = new ArrayList<EmoticonPackage>();

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_emoticon, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get tracker.
        Tracker t = getSyvivanApplication().getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("SettingsEmoticonFragment");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration comes before initViews because initViews starts the list job, and its
        // response reaches this fragment only as a bus event.
        EventBuses.BUS_COMPONENTS.register(this);
        // Must run before initViews so that the adapter is built with the saved position instead
        // of -1.
        getSharePreferencesData();
        initViews();
        super.onActivityCreated(savedInstanceState);
    }

    public void setServerUrl(String serverUrl) {
        this.ServerUrl = serverUrl;
    }

    public void getSharePreferencesData() {
        SharedPreferences prefs = getActivity().getSharedPreferences("emoticon_package", Context.MODE_PRIVATE);
        // Returns -1 when no selection has been saved yet, which matches the field's "none
        // selected" value.
        SelectPosition = prefs.getInt("emoticon_package_position", -1);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        super.setSlideMenuEnabled(false);
        updateActionBar();
    }

    @Override
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    /**
     * Stores the package id and the grid position together so they stay paired; commit writes
     * synchronously, so both are on disk before the tap handler returns.
     */
    public void savePackageData() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("emoticon_package", Context.MODE_PRIVATE).edit();
        editor.putString("emoticon_package_id", SelectPackageNumber);
        editor.putInt("emoticon_package_position", SelectPosition);
        editor.commit();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("txt_emoticon_right_menu");
    }

    private void initViews() {
        TextView actionbarTitle = (TextView) getView().findViewById(R.id.action_bar_title);
        actionbarTitle.setTextColor(getColorManager().getTextColor_Level2_2());
        settingsEmoticonListParentLayout = (LinearLayout) getView().findViewById(R.id.settings_emoticon_list_parent_layout);
        settingsEmoticonListParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
        mEmoticonList = (GridView) getView().findViewById(R.id.settings_emoticon_list);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        getLanguagePackManager();
        deviceFooter = getLayoutInflater().inflate(R.layout.list_item_device_bottominfo, null);
        if (AllThemes.darkTheme)
            ((ImageView) deviceFooter.findViewById(R.id.setting_device_bottom_info_icon)).setBackgroundResource(R.drawable.bk_s_syvivan);
        else
            ((ImageView) deviceFooter.findViewById(R.id.setting_device_bottom_info_icon)).setBackgroundResource(R.drawable.s_syvivan);
        TextView tv = (TextView) deviceFooter.findViewById(R.id.setting_device_bottom_info_text);
        tv.setTextColor(getColorManager().getTextColor_Level2_2());
        tv.setText(getLocalizedString("txt_setting_my_device_info"));
        // The adapter receives ServerUrl and SelectPosition only here, so later changes to either
        // field do not reach it.
        mAdapter = new SettingEmoticonPackageAdapter(inflater, getApplicationContext(), ServerUrl, SelectPosition);
        mEmoticonList.setAdapter(mAdapter);
        mEmoticonList.setOnItemClickListener(this);
        loadEmoticonPackageList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The old highlight is cleared only if a selection exists and a different cell was tapped;
        // tapping the selected cell just re-applies its highlight.
        if (SelectPosition > -1 && SelectPosition != position) {
            // child views are indexed from the first visible item
            View previous = mEmoticonList.getChildAt(SelectPosition - mEmoticonList.getFirstVisiblePosition());
            // getChildAt returns null when the old cell is scrolled out of view, and then there is
            // no drawn highlight to clear.
            if (previous != null) {
                previous.setBackgroundResource(R.color.transparent);
            }
        }
        SelectPosition = position;
        SelectPackageNumber = mAdapter.getItem(position).getId();
        // The highlight drawable follows the current theme, matching the dark/light choice made
        // for the footer icon.
        view.setBackgroundResource(AllThemes.darkTheme ? R.drawable.img_emoticon_select_dark : R.drawable.img_emoticon_select);
        // The choice is saved on every tap, so no separate confirm step is needed.
        savePackageData();
    }

    private void loadEmoticonPackageList() {
        // The loading bar shown here is dismissed by onEventMainThread.
        showLoadingBar();
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        EmoticonPackageListJob j = new EmoticonPackageListJob(getRequestUrl(R.string.url_emoticon_package_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), j);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SettingDevice d = (SettingDevice) parent.getItemAtPosition(position);
        String CurrDeviceId = "";
        try {
            CurrDeviceId = AndroidDevice.getDeviceId(getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
            CurrDeviceId = "";
        }
        // Returning false leaves the long press unconsumed when the entry's MAC address matches
        // this device's id; if reading the id failed, the comparison is made against the empty
        // fallback.
        if (d.getMacAddress().equals(CurrDeviceId))
            return false;
        showDeleteOption(d);
        return true;
    }

    public void onEventMainThread(final EventBuses.EventConfig event) {
        // The bar is dismissed for every config event, not only for the package-list type.
        dismissLoadingBar();
        if (event.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_EMOTICON_PACKAGE_LIST) {
            EmoticonPackageListResponse r = JSONParser.parse(event.getResponse(), EmoticonPackageListResponse.class);
            // Responses are appended to what is already in EmoticonPackageList, not put in its
            // place.
            for (int i = 0; i < r.getPackageList().size(); i++) {
                EmoticonPackageList.add(r.getPackageList().get(i));
            }
            mAdapter.mSetDatas(EmoticonPackageList);
            mAdapter.notifyDataSetChanged();
        }
    }

    void showDeleteOption(SettingDevice device) {
        final CharSequence[] items = {getLocalizedString("txt_setting_my_device_longtap"), getLocalizedString("btn_cancel")};
        // Both dialog items only dismiss the dialog, and a touch outside it does not close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

}
