/*
 * Shows the settings menu as a list and opens a sub-screen, or a logout confirmation, for the
 * tapped row. The connector-type flag and the location flag are read in onAttach; they choose the
 * adapter built in onCreate, the adapter bound in onActivityCreated, and the icon array that
 * onItemClick reads to map a row position to an action. Logout, location and theme-setting work
 * runs as network jobs whose results come back as EventBuses.EventConfig events handled in
 * onEventMainThread. That handler clears stored tokens and app state, or rebuilds the list
 * adapter, depending on the event's config type.
 */
package com.syvivan.syvivan.component.settings.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.job.SettingThemeJob;
import com.syvivan.syvivan.common.manager.AutoLoginManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.authenticate.activity.LoginActivity;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.settings.adapter.DataProvider;
import com.syvivan.syvivan.component.settings.adapter.DataProvider_PreLogin;
import com.syvivan.syvivan.component.settings.adapter.SettingListAdapter_PreLogin;
import com.syvivan.syvivan.component.settings.adapter.SettingsListAdapter;
import com.syvivan.syvivan.component.settings.job.LocationJob;
import com.syvivan.syvivan.component.settings.job.LogoutJob;
import com.syvivan.syvivan.component.settings.model.LocationResponse;

import java.util.HashMap;
import java.util.Map;

public class SettingsListFragment extends BaseFragment {

    public static final String TAG = SettingsListFragment.class.getName();

    private SettingsListAdapter mAdapter;
    private SettingListAdapter_PreLogin mAdapter_PreLogin;
    private ListView mSettingList;
    /**
     * When true, the pre-login adapter and DataProvider_PreLogin are used throughout instead of
     * SettingsListAdapter and DataProvider; every branch on this flag must agree with the adapter
     * that was built.
     */
    private boolean mConnectorType = false;
    /**
     * Holds "Y" or "N" from the theme manager, or the value later parsed from a location response;
     * "Y" selects the icon arrays that include the location row.
     */
    String locationInfo = "N";

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SettingsListFragment() {
    }

    /**
     * Stays null when the no-argument constructor is used, as when the fragment manager recreates
     * the fragment; it is only passed to the pre-login adapter.
     */
    private String mCompanyName;

    public SettingsListFragment(String companyName) {
        mCompanyName = companyName;
    }

    @Override
    public void onAttach(Activity activity) {
        // Both flags are read here, before onCreate runs, because onCreate uses them to decide
        // which adapter to build.
        mConnectorType = ThemeManager.getInstance(getApplicationContext()).getConnectTypeUntype();
        locationInfo = ThemeManager.getInstance(getApplicationContext()).getLocationInfo() == true ? "Y" : "N";
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter is created before super.onCreate, so it already exists when
        // onActivityCreated binds it to the list.
        if (mConnectorType == true) {
            mAdapter_PreLogin = new SettingListAdapter_PreLogin(getLayoutInflater(), locationInfo, mCompanyName);
            DataProvider_PreLogin.localize(this);
        } else {
            mAdapter = new SettingsListAdapter(getLayoutInflater(), locationInfo);
            DataProvider.localize(this);
        }
        super.onCreate(savedInstanceState);
        // Reports one screen view to the app tracker each time the fragment is created.
        final Tracker tracker = getSyvivanApplication().getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);

        tracker.setScreenName("SettingsListFragment");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees the host activity start and
        // stop together with this fragment.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_settings_list, container,
                false);

        return contentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The adapter chosen in onCreate is attached here, once the inflated view exists.
        mSettingList = (ListView) getView().findViewById(R.id.settings_list);
        View footerView = new View(getBaseActivity().getApplicationContext());
        // A one-pixel, full-width empty view is added as a list footer.
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mSettingList.addFooterView(footerView);


        if (mConnectorType == true) {
            mSettingList.setAdapter(mAdapter_PreLogin);
        } else {
            mSettingList.setAdapter(mAdapter);
        }

        mSettingList.setOnItemClickListener(getOnItemClickListener());
        // The title is set on first display; onFragmentResume only repeats this after the fragment
        // has been stopped.
        updateActionBar();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onFragmentResume() {
        // The title and rows are refreshed only after the fragment has been stopped, since
        // onActivityCreated already set them on first display; a screen above may have changed a
        // row's value.
        if (hasStopped()) {
            updateActionBar();
            localize();
        }

        super.onFragmentResume();
    }

    @Override
    public void localize() {
        super.localize();

        // Re-localizes the data source matching the current adapter and then notifies that
        // adapter, so the visible rows pick up the new strings.
        if (mConnectorType == true) {
            DataProvider_PreLogin.localize(this);
            mAdapter_PreLogin.notifyDataSetChanged();
        } else {
            DataProvider.localize(this);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("mn_settings");
    }

    /**
     * The row position is used as an index into the same icon array the adapter was built from, so
     * the location flag must match the adapter's; the icon at that index, not the position itself,
     * decides the action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        super.onItemClick(parent, view, position, id);
        if (mConnectorType == true) {
            int iconValue;
            // For example, with locationInfo "Y" position 0 reads PRELOGIN_ICONS[0]; if that entry
            // is se_location_icon, the share-location screen is opened.
            if (locationInfo.equals("Y")) {
                iconValue = DataProvider_PreLogin.PRELOGIN_ICONS[position];
            } else {
                iconValue = DataProvider_PreLogin.PRELOGIN_ICONS_NOLOCATION[position];
            }
            switch (iconValue) {
                case R.drawable.se_location_icon:
                    addFragment(new SettingsShareLocationFragment(), SettingsShareLocationFragment.TAG);
                    break;
                case R.drawable.se_device_icon:
                    addFragment(new SettingsDeviceFragment(), SettingsDeviceFragment.TAG);
                    break;
                case R.drawable.se_notification_icon:
                    addFragment(new SettingsNotificationFragment(), SettingsNotificationFragment.TAG);
                    break;
                case R.drawable.se_passcode_icon:
                    addFragment(new SettingsPasscodeFragment(), SettingsPasscodeFragment.TAG);
                    break;
                case R.drawable.s_timeline:
                    addFragment(new SettingsTimeLineFragment(), SettingsTimeLineFragment.TAG);
                    break;
                case R.drawable.s_syvivan:
                    addFragment(new SettingsAboutFragment(), SettingsAboutFragment.TAG);
                    break;
                // A -1 entry in the icon array marks the language row, which has no drawable.
                case -1:
                    addFragment(new SettingsLanguageFragment(), SettingsLanguageFragment.TAG);
                    break;
                case R.drawable.se_logout_icon:
                    // Logout is not started directly; the user must first confirm it in a dialog.
                    showDeleteDialog(1);
                    break;
                // Icons with no case here, such as cv_mail or se_about_icon in this pre-login
                // branch, do nothing when tapped.
                default:
                    break;
            }
        } else {
            int iconValue;
            if (locationInfo.equals("Y")) {
                iconValue = DataProvider.ICONS[position];
            } else {
                iconValue = DataProvider.ICONSNOLOCATION[position];
            }
            switch (iconValue) {
                case R.drawable.se_location_icon:
                    addFragment(new SettingsShareLocationFragment(), SettingsShareLocationFragment.TAG);
                    break;
                case R.drawable.se_device_icon:
                    addFragment(new SettingsDeviceFragment(), SettingsDeviceFragment.TAG);
                    break;
                case R.drawable.se_notification_icon:
                    addFragment(new SettingsNotificationFragment(), SettingsNotificationFragment.TAG);
                    break;
                case R.drawable.cv_mail:
                    addFragment(new SettingsMailSignatureFragment(), SettingsMailSignatureFragment.TAG);
                    break;
                case R.drawable.se_passcode_icon:
                    addFragment(new SettingsPasscodeFragment(), SettingsPasscodeFragment.TAG);
                    break;
                case R.drawable.s_timeline:
                    addFragment(new SettingsTimeLineFragment(), SettingsTimeLineFragment.TAG);
                    break;
                // Both the about icon and the app icon open the same about screen.
                case R.drawable.se_about_icon:
                case R.drawable.s_syvivan:
                    addFragment(new SettingsAboutFragment(), SettingsAboutFragment.TAG);
                    break;
                case -1:
                    addFragment(new SettingsLanguageFragment(), SettingsLanguageFragment.TAG);
                    break;
                case R.drawable.se_logout_icon:
                    showDeleteDialog(1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Any items already in the menu are removed before the menu is passed to the base class.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onDestroyView() {
        // Stops config events from reaching this fragment once its view is gone; the location
        // branch of onEventMainThread writes to mSettingList.
        EventBuses.BUS_CONFIG.unregister(SettingsListFragment.this);
        super.onDestroyView();
    }

    @Override
    public void onControlClick(View v) {
        v.getId();

        super.onControlClick(v);
    }

    /**
     * Builds a two-button confirmation dialog with the Holo light theme and localized strings; one
     * listener serves both buttons and tells them apart by the `which` value.
     */
    private void showDeleteDialog(final int type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        String message = getLocalizedString("alert_confirm_setting_logout");

        alert.setMessage(message);

        String ok = getLocalizedString("btn_done");
        String cancel = getLocalizedString("btn_cancel");

        DialogInterface.OnClickListener clickListener = new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The first logout uses the df token and, unless the user is
                                // home-less, the df logout URL; the result arrives as a
                                // BUS_CONFIG_LOGOUT event.
                                boolean isDfPlatform = !isHomeLess();
                                logout(getDfToken(), isDfPlatform);

                                dialog.dismiss();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }

                };
        alert.setPositiveButton(ok, clickListener);
        alert.setNegativeButton(cancel, clickListener);
        alert.show();

    }

    /**
     * Shows the loading bar and queues a LogoutJob that sends the token as the only request
     * parameter; onEventMainThread hides the loading bar when a config event comes back.
     */
    private void logout(String token, boolean isDfPlatform) {
        showLoadingBar();
        getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_INFO", "");
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);

        // isDfPlatform picks the df request URL; otherwise the regular request URL is used for the
        // same url_logout resource.
        LogoutJob logoutJob = new LogoutJob(isDfPlatform ? getRequestDfUrl(R.string.url_logout) :
                getRequestUrl(R.string.url_logout), params);

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), logoutJob);
    }

    /**
     * Sends the current token to the check-location URL; the response is handled under
     * BUS_CONFIG_LOCATION.
     */
    private void checkLocation() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());

        LocationJob locationJob = new LocationJob(getRequestUrl(R.string.url_check_location), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), locationJob);
    }


    /**
     * Handles config events on the main thread. The loading bar is hidden first for every event
     * type, whatever the outcome.
     */
    public void onEventMainThread(EventBuses.EventConfig event) {
        dismissLoadingBar();
        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_LOGOUT:
                // Logout can take two rounds. If a df token exists, differs from the main token
                // and the user is not home-less, the app's df token is cleared and a second logout
                // is sent with the main token to the non-df URL. Local cleanup happens only on a
                // logout event that fails this test. For example, with dfToken "A" and token "B",
                // the first event arrives after "A" was logged out, and "B" is then logged out.
                if (!StringUtils.isEmpty(getDfToken()) && !getToken().equals(getDfToken()) && !isHomeLess()) {
                    SyvivanApplicaiton app = getSyvivanApplication();
                    app.setDfToken("");
                    logout(getToken(), false);

                } else {
                    // Both stored tokens are blanked and committed synchronously before
                    // preferences and app state are wiped, so the restarted app finds no saved
                    // session.
                    final SharedPreferences sharedPreferences = getApplicationContext()
                            .getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN",
                                    Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("token", "");
                    editor.putString("dfToken", "");
                    editor.commit();
                    getPreferenceManager().removeAll();
                    SyvivanApplicaiton app = getSyvivanApplication();
                    app.clearState2();
                    app.oderSharedPreferencesClear();
                    // The onboarding-guide flag is saved again after removeAll, so the guide is
                    // marked as seen after restart.
                    PreferenceManager.getInstance(getApplicationContext()).save(
                            "com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK",
                            true);
                    getBaseActivity().toReStartApp(false);
                }
                break;
            case EventBuses.EventConfig.BUS_CONFIG_LOCATION:
                log("location  " + event.toString());
                // A null parse result leaves the list and locationInfo unchanged.
                LocationResponse locationResponse = JSONParser.parse(event.getResponse(), LocationResponse.class);
                if (locationResponse != null) {
                    // The new value also changes which icon array onItemClick reads, so the
                    // adapter is rebuilt here with the same value to keep rows and actions
                    // aligned.
                    this.locationInfo = locationResponse.getLocationInfo();
                    if (mConnectorType == true) {
                        mAdapter_PreLogin = new SettingListAdapter_PreLogin(getLayoutInflater(), this.locationInfo, mCompanyName);
                        mSettingList.setAdapter(mAdapter_PreLogin);
                        mAdapter_PreLogin.notifyDataSetChanged();
                        DataProvider_PreLogin.localize(this);
                    } else {
                        mAdapter = new SettingsListAdapter(getLayoutInflater(), this.locationInfo);
                        mSettingList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        DataProvider.localize(this);
                    }
                }
                break;
            case EventBuses.EventConfig.BUS_CONFIG_THEME_SETTING:
                SyvivanApplicaiton app = getSyvivanApplication();
                // The theme and connector data are copied into the app, the saved main token and
                // the df token are cleared, and then the login screen is opened.
                initAppTheme();
                final SharedPreferences.Editor editor = getApplicationContext()
                        .getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN",
                                Context.MODE_PRIVATE).edit();
                editor.putString("token", "");
                editor.commit();
                // Stored auto-login data for the current server URL is deleted only for home-less
                // users.
                if (isHomeLess()) {
                    AutoLoginManager.getInstance(getContext()).delAutoLoginInfo(getServerUrl());
                }
                app.setDfToken("");
                app.setThemeReady(true);
                initConnectorInfo();
                goToLogin();
                break;
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing LoginActivity to the front and removes
     * activities above it. The extra carries the BUS_CONFIG_LOGOUT constant so the login screen
     * can tell it was reached by logout.
     */
    private void goToLogin() {
        final Intent intent = new Intent(getBaseActivity(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("notification_logout_success",
                EventBuses.EventConfig.BUS_CONFIG_LOGOUT);
        getBaseActivity().startActivity(intent);

        // The host activity is finished only when it is HomeActivity; any other host stays in
        // place.
        if (getBaseActivity() instanceof HomeActivity) {
            getBaseActivity().finish();
        }
    }

    /**
     * Sends the default display's width and height in pixels as parameters. Home-less users use
     * the regular init-info URL and others use the df one.
     */
    private void loadThemeInfo() {
        Display display = getBaseActivity().getWindowManager().getDefaultDisplay();
        Map<String, String> params = new HashMap<String, String>();
        params.put("width", String.valueOf(display.getWidth()));
        params.put("height", String.valueOf(display.getHeight()));

        SettingThemeJob loadThemeJob = new SettingThemeJob(getApplicationContext(),
                isHomeLess() ? getRequestUrl(R.string.url_init_info) :
                        getRequestDfUrl(R.string.url_init_info),
                params, getBaseActivity().getThemeManager(), getPreferenceManager(), !getServerUrl().equals(getDfServerUrl()));

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), loadThemeJob);
    }


    /**
     * Copies file storage, server type and both connector types from the stored themes into the
     * application, then saves the company name and channel server URL. If there is no main theme,
     * nothing is changed.
     */
    private void initAppTheme() {
        SyvivanApplicaiton application = getSyvivanApplication();

        Theme theme = getBaseActivity().getThemeManager().get();
        Theme dftheme = getBaseActivity().getThemeManager().getDfTheme();

        log("theme : " + theme);
        if (theme != null) {
            application.setFileStorageUrl(theme.getFileStorage());
            application.setServerType(theme.getServerType());
            application.setConnectorType(theme.getConnectorType().toString());
            application.setDfConnectorType(dftheme.getConnectorType().toString());
            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", theme.getCompany().getOrganization());
            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", application.getDfServerUrl());
        }
    }

    /**
     * Re-initializes the application from the saved customer summary and marks its server info
     * ready. When the summary is empty, nothing is initialized and the base server URL is not
     * saved.
     */
    private void initConnectorInfo() {
        SyvivanApplicaiton application = getSyvivanApplication();

        String customerSummary = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CUSTOMER", "");
        if (!customerSummary.isEmpty()) {
            getSyvivanApplication().init(customerSummary);
            application.setServerInfoReady(true);
            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", getSyvivanApplication().getServerUrl());
        }
    }


}
