/*
 * Lists the devices registered for the current token and lets the user remove any device other
 * than this one. initViews sets up the list, its footer and adapter, then loadDeviceList sends
 * SettingDeviceListJob; replies arrive as EventConfig events on BUS_COMPONENTS, which the fragment
 * joins in onActivityCreated and leaves in onDestroyView. A long press on another device leads
 * through an options dialog and a confirm dialog to SettingDeviceDeleteJob. A delete reply
 * triggers a fresh list load, and a list reply replaces the adapter's data.
 */
package com.syvivan.syvivan.component.settings.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.syvivan.syvivan.component.settings.adapter.SettingDeviceAdapter;
import com.syvivan.syvivan.component.settings.job.SettingDeviceDeleteJob;
import com.syvivan.syvivan.component.settings.job.SettingDeviceListJob;
import com.syvivan.syvivan.component.settings.model.SettingDevice;
import com.syvivan.syvivan.component.settings.model.SettingDeviceListResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SettingsDeviceFragment extends BaseFragment implements  AdapterView.OnItemLongClickListener {

    public final static String TAG = SettingsDeviceFragment.class.getCanonicalName();

    private SettingDeviceAdapter mAdapter;
    private ListView mDeviceList;
    private View deviceFooter;

    /**
     * Root layout of the list screen, given the default background in initViews.
     */
    LinearLayout settingsLangListParentLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_device, container,
                false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("SettingsDeviceFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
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
        // Registration comes before initViews sends the first list request and lasts until
        // onDestroyView.
        EventBuses.BUS_COMPONENTS.register(this);
        initViews();

        super.onActivityCreated(savedInstanceState);
    }



    @Override
	public void onFragmentResume() {
		super.onFragmentResume();;
		// The slide menu stays disabled while this screen is in front.
		super.setSlideMenuEnabled(false);
		updateActionBar();
	}


    @Override
    public void onDestroyView() {
        // Unregistering here stops later replies from reaching a fragment whose views are gone.
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }


    @Override
    public void updateActionBar() {

        updateActionBarTitle("txt_setting_my_device");
    }

    private void initViews() {
        TextView headerText = (TextView) getView().findViewById(R.id.action_bar_title);
        headerText.setTextColor(getColorManager().getTextColor_Level2_2());

        settingsLangListParentLayout = (LinearLayout) getView().findViewById(R.id.settings_lang_list_parent_layout);
        settingsLangListParentLayout.setBackgroundResource(getColorManager().getBackground_default_Level1_2());

        mDeviceList = (ListView) getView().findViewById(R.id.settings_lang_list);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        getLanguagePackManager();

        deviceFooter = getLayoutInflater().inflate(R.layout.list_item_device_bottominfo, null);
        final ImageView iconImg = (ImageView)deviceFooter.findViewById(R.id.setting_device_bottom_info_icon);
        // Picks the dark or light logo to match AllThemes.darkTheme.
        iconImg.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_s_syvivan : R.drawable.s_syvivan);

        final TextView footerText = (TextView) deviceFooter.findViewById(R.id.setting_device_bottom_info_text);
        footerText.setTextColor(getColorManager().getTextColor_Level2_2());
        footerText.setText(getLocalizedString("txt_setting_my_device_info"));
        // The footer is added as not selectable and before setAdapter, which older Android
        // releases require for footer views.
        mDeviceList.addFooterView(deviceFooter, null, false);

        // 어답터 초기화하기
        mAdapter = new SettingDeviceAdapter(inflater, this, getApplicationContext(), getDefaultLongDateFormat(), getLanguagePackManager());

		// 어답터 지정하기
        mDeviceList.setAdapter(mAdapter);
        // Long presses go to onItemLongClick below.
        mDeviceList.setOnItemLongClickListener(this);

        // 서버로 부터 받아오기.
        loadDeviceList();
    }

    /**
     * Each request shows the loading bar, and onEventMainThread hides it when any reply arrives.
     */
    private void loadDeviceList() {
        showLoadingBar();
        Map<String, String> fields = new HashMap<>();
        fields.put("token", getToken());
        SettingDeviceListJob job = new SettingDeviceListJob(getRequestUrl(R.string.url_setting_device_list), fields);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void postDeviceDelete(SettingDevice device) {
        showLoadingBar();
        Map<String, String> fields = new HashMap<>();
        fields.put("token", getToken());
        // Concatenating with "" turns a null address into the text "null".
        fields.put("mac_address", "" + device.getMacAddress());
        SettingDeviceDeleteJob job = new SettingDeviceDeleteJob(getRequestUrl(R.string.url_setting_device_delete), fields);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }


    private void deleteDevicePopup(final SettingDevice device) {
        showAlertConfirmDialog(getLocalizedString("txt_setting_my_device_popup"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button sends the delete request; the cancel button just closes
                // the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE){
                    postDeviceDelete(device);
                }
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView,
                                   View itemView, int position, long id) {

        SettingDevice device = (SettingDevice) adapterView.getItemAtPosition(position);

        // If reading the device ID fails, currentDeviceId stays "", so no entry is treated as this
        // device unless its address is empty.
        String currentDeviceId = "";
        try {
            currentDeviceId = AndroidDevice.getDeviceId(getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This device's own entry is protected: returning false leaves the long press unconsumed
        // and no dialog opens.
        if (device.getMacAddress().equals(currentDeviceId))
            return false;

        showDeleteOption(device);
        return true;
    }

    public void onEventMainThread(EventBuses.EventConfig event) {
        // Dismissed before the switch for every event type, including ones this fragment ignores.
        dismissLoadingBar();

        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_SETTING_DEVICE_DELETE: {
                // A finished delete reloads the whole list, which shows the loading bar again.
                loadDeviceList();
            }
            break;
            case EventBuses.EventConfig.BUS_CONFIG_SETTING_DEVICE_LIST: {

                SettingDeviceListResponse response = JSONParser.parse(event.getResponse(), SettingDeviceListResponse.class);
                // Replaces the adapter's rows with the parsed list and redraws it.
                mAdapter.mSetDatas(response.getDeviceList());
                mAdapter.notifyDataSetChanged();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Offers two items: index 0 leads to the confirm dialog, and index 1, the cancel entry, only
     * closes the menu.
     */
    void showDeleteOption(final SettingDevice device){

        final CharSequence[] options = new CharSequence[2];
        options[0] = getLocalizedString("txt_setting_my_device_longtap");
        options[1] = getLocalizedString("btn_cancel");

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),android.app.AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0){
                    deleteDevicePopup(device);
                }
                dialog.dismiss();
            }
        });

        AlertDialog alertD = alertDialogBuilder.create();
        // A touch outside the dialog does not close it.
        alertD.setCanceledOnTouchOutside(false);
        alertD.show();
    }
}
