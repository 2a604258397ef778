/*
 * Settings screen where the user turns four notification subscriptions on or off: email, message
 * board, messages and offline status. When the activity is created, the fragment registers on the
 * component event bus, fills the checkboxes from stored preferences and asks the server for
 * subscription status. When that status arrives, the views are rebuilt from preferences 300 ms
 * later. Each checkbox change sends a subscribe or unsubscribe job, and the EventConfig reply then
 * either saves the box's new state or flips it back. The message-board box also drives an
 * all/tagged sub-option, which is held in podSubVisible and podSubToggle and drawn by togglePods.
 */
package com.syvivan.syvivan.component.settings.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.component.settings.job.NotificationJob;
import com.syvivan.syvivan.component.settings.job.NotificationStatusJob;
import com.syvivan.syvivan.component.settings.model.SettingStatusPayload;

import java.util.HashMap;
import java.util.Map;

public class SettingsNotificationFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = SettingsNotificationFragment.class.getName();

    private CheckBox mEmailNotiCheck;

    private CheckBox mMBNotiCheck;

    private CheckBox mMsgNotiCheck;

    private CheckBox mStatNotiCheck;

    /**
     * Rows for the message-board sub-option; they are looked up again on every initViews call.
     */
    LinearLayout mPodSubLay;
    LinearLayout mPodSubAllLay;
    LinearLayout mPodSubTaggedLay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_notification, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("SettingsNotificationFragment");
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
        // Registering before any request is sent lets the SettingStatusPayload and EventConfig
        // replies reach the onEventMainThread handlers; onDestroyView undoes this registration.
        EventBuses.BUS_COMPONENTS.register(this);
        super.onActivityCreated(savedInstanceState);
        initViews();

        // The "doubleTab" preference decides whether the notification-status row shows; if the key
        // is missing, the default of false hides it.
        boolean showDoubleTab = getPreferenceManager().read("doubleTab", false);
        LinearLayout myLayout = (LinearLayout)getView().findViewById(R.id.notifiction_status);

        if(!showDoubleTab){
            myLayout.setVisibility(View.GONE);
        } else{
            myLayout.setVisibility(View.VISIBLE);
        }

        asyncCheckUserSettings();
    }

    ThemeManager mThemeManager;

    /**
     * Shows the loading bar and posts the session token and dfToken to the subscription-status
     * URL. The SettingStatusPayload handler dismisses the bar once the reply arrives.
     */
    void asyncCheckUserSettings() {
        showLoadingBar();

        String url = getRequestUrl(R.string.url_setting_subscription_status);

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("token", getToken());
        postParams.put("dfToken", getDfToken());

        NotificationStatusJob job = new NotificationStatusJob(url, postParams);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated, so that no bus events reach a fragment
        // whose view is gone.
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateActionBar();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("set_notification");
    }

    @Override
    public void localize() {
        super.localize();

        updateActionBarTitle("set_notification");

        String url = getServerUrl();

        String url2 = url.toLowerCase();
        // The match ignores case because the URL is lowercased first, so a server URL containing
        // "joins" gets the combined label "mb_name/txt_board", while every other server gets
        // "mb_name" alone.
        if (url2.contains("joins")) {
            TextView titleView = (TextView) getView().findViewById(R.id.setting_mb_text);
            titleView.setText(getLocalizedString("mb_name") + "/" + getLocalizedString("txt_board"));

        } else {
            applyLocalizedLangauge(R.id.setting_mb_text, "mb_name");
        }

        applyLocalizedLangauge(R.id.setting_email_text, "con_email");
        applyLocalizedLangauge(R.id.setting_msg_text, "mb_message");
        applyLocalizedLangauge(R.id.setting_stat_text, "set_offline_notification");
        applyLocalizedLangauge(R.id.setting_pod_all_text, "txt_notification_pods_message");
        applyLocalizedLangauge(R.id.setting_pod_tagged_text, "txt_notification_pods_tagged");
    }

    /**
     * Dismisses the loading bar and then calls initViews 300 ms later through a Handler on the
     * calling (main) thread. The getView() check matters because the view may be destroyed inside
     * that delay, and initViews dereferences getView() throughout.
     */
    public synchronized void onEventMainThread(SettingStatusPayload event) {
        dismissLoadingBar();

        // Re-read the settings shortly after the status response arrives
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (getView() != null) {
                    initViews();
                }
            }
        }, 300);
    }


    /**
     * podSubVisible mirrors the message-board checkbox; podSubToggle is true for "tagged" and
     * false for "all".
     */
    private boolean podSubVisible = false;
    private boolean podSubToggle = false;

    /**
     * Runs from onActivityCreated and again after each status reply, so it must be repeatable: it
     * rebinds the same views and re-reads the preferences each time.
     */
    private void initViews() {

        mThemeManager = ThemeManager.getInstance(getApplicationContext());

        log("tester message no yes: " + (mThemeManager.get().getMenuMsgYN().equals("N")));
        // A theme value of exactly "N" hides the messages row; no other value, including null-safe
        // alternatives, changes the row's visibility here.
        boolean menuMsgNo = mThemeManager.get().getMenuMsgYN().equals("N");
        LinearLayout myLayout = (LinearLayout)getView().findViewById(R.id.notifiction_message);

        if(menuMsgNo){
            myLayout.setVisibility(View.GONE);
        }

        mEmailNotiCheck = (CheckBox) getView().findViewById(R.id.setting_email_noti_check);
        mMBNotiCheck = (CheckBox) getView().findViewById(R.id.setting_mb_check);
        mMsgNotiCheck = (CheckBox) getView().findViewById(R.id.setting_msg_check);
        mStatNotiCheck = (CheckBox) getView().findViewById(R.id.setting_stat_check);

        // Listeners are detached before setChecked, so that restoring saved values does not fire
        // onCheckedChanged and send a subscribe or unsubscribe job for every box.
        mEmailNotiCheck.setOnCheckedChangeListener(null);
        mMBNotiCheck.setOnCheckedChangeListener(null);
        mMsgNotiCheck.setOnCheckedChangeListener(null);
        mStatNotiCheck.setOnCheckedChangeListener(null);

        // Email is stored as a boolean, while the other three are stored as the strings
        // "true"/"false" and compared with a case-sensitive equals. A missing key counts as on for
        // all four.
        mEmailNotiCheck.setChecked(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_EMAIL", true));

        final String notiStatus = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_STATUS", "true");
        mStatNotiCheck.setChecked("true".equals(notiStatus));

        final String notiMsg = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGES", "true");
        mMsgNotiCheck.setChecked("true".equals(notiMsg));


        final String notiMb = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGE_BOARD", "true");
        podSubVisible = notiMb.equals("true");

        // If the sub-option key is missing, the default of "false" selects "all".
        final String notiMbSub = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGE_BOARD_SUB", "false");
        podSubToggle = notiMbSub.equals("true");

        mMBNotiCheck.setChecked(podSubVisible);

        mPodSubLay = (LinearLayout) getView().findViewById(R.id.setting_pod_sub_layout);
        mPodSubAllLay = (LinearLayout) getView().findViewById(R.id.setting_pod_all_layout);
        mPodSubTaggedLay = (LinearLayout) getView().findViewById(R.id.setting_pod_tagged_layout);

        mPodSubAllLay.setOnClickListener(podSubClickListener);
        mPodSubTaggedLay.setOnClickListener(podSubClickListener);

        togglePods();

        // Listeners are reattached only after every box holds its stored value, so from here on
        // only user changes trigger network jobs.
        mEmailNotiCheck.setOnCheckedChangeListener(this);
        mMBNotiCheck.setOnCheckedChangeListener(this);
        mMsgNotiCheck.setOnCheckedChangeListener(this);
        mStatNotiCheck.setOnCheckedChangeListener(this);

        ThemeManager tm = ThemeManager.getInstance(getApplicationContext());
        // For the untyped connect type the whole email row is hidden, although its checkbox is
        // still bound and listened to.
        boolean isConnectTypeUntype = tm.getConnectTypeUntype();
        if (isConnectTypeUntype) {
            LinearLayout emailLay = (LinearLayout) getView().findViewById(R.id.setting_email_lay);
            emailLay.setVisibility(View.GONE);
        }
    }

    /**
     * Choosing "all" or "tagged" sets podSubToggle, resends an "mb" subscribe request and redraws
     * the indicators. It saves the choice to preferences straight away, without waiting for the
     * server reply the checkboxes wait for.
     */
    public View.OnClickListener podSubClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.setting_pod_all_layout:
                    podSubToggle = false;
                    registerNotification("mb");
                    togglePods();
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGE_BOARD_SUB", "false");
                    break;
                case R.id.setting_pod_tagged_layout:
                    podSubToggle = true;
                    registerNotification("mb");
                    togglePods();
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGE_BOARD_SUB", "true");
                    break;
            }
        }
    };

    /**
     * mPodSubLay is set to GONE in both branches. When podSubVisible is true, exactly one
     * indicator image shows: the tagged image if podSubToggle is true, otherwise the all image.
     */
    public void togglePods() {

        if (podSubVisible) {
            mPodSubLay.setVisibility(View.GONE);

            if (podSubToggle) {
                ((ImageView) getView().findViewById(R.id.setting_pod_tagged_img)).setVisibility(View.VISIBLE);
                ((ImageView) getView().findViewById(R.id.setting_pod_all_img)).setVisibility(View.GONE);

            } else {
                ((ImageView) getView().findViewById(R.id.setting_pod_tagged_img)).setVisibility(View.GONE);
                ((ImageView) getView().findViewById(R.id.setting_pod_all_img)).setVisibility(View.VISIBLE);
            }
        } else {
            mPodSubLay.setVisibility(View.GONE);
        }
    }

    /**
     * The type is one of "email", "mb", "message" or "offline". The push token comes from the
     * stored GCM registration id, or an empty string if none is saved. The EventConfig handler
     * dismisses the loading bar.
     */
    private void registerNotification(String type) {
        showLoadingBar();

        String gcmToken = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_GCM_REGISTER_ID", "");

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("token", getToken());
        postParams.put("dfToken", getDfToken());
        postParams.put("type", type);
        postParams.put("platform", "Android");
        postParams.put("push_token", gcmToken);

        NotificationJob job = new NotificationJob(
                getRequestUrl(R.string.url_setting_subscribe_notification, false), postParams);

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    /**
     * Sends the same token, dfToken and type as registerNotification, but without the platform or
     * push_token fields.
     */
    private void unRegisterNotification(String type) {
        showLoadingBar();


        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("token", getToken());
        postParams.put("dfToken", getDfToken());
        postParams.put("type", type);

        NotificationJob job = new NotificationJob(
                getRequestUrl(R.string.url_setting_unsubscribe_notification, false), postParams);

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    /**
     * The reply code is parsed only if the response is non-empty and all digits, otherwise it
     * stays 0. So "0", "" or "ok" each count as success and save the box, while "1" reverts it. By
     * this point the box already shows the user's new choice, which is why isChecked() is what
     * gets saved.
     */
    public void onEventMainThread(EventBuses.EventConfig event) {
        dismissLoadingBar();

        int resCode = 0;

        if (!TextUtils.isEmpty(event.getResponse()) && TextUtils.isDigitsOnly(event.getResponse())) {
            resCode = Integer.parseInt(event.getResponse());
        }

        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_EMAIL:
                if (resCode == 0) {
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_EMAIL", mEmailNotiCheck.isChecked());
                } else {
                    // revert state
                    revertCheck(mEmailNotiCheck);
                }
                break;
            case EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_MB:
                if (resCode == 0) {
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGE_BOARD", Boolean.toString(mMBNotiCheck.isChecked()));
                } else {
                    // revert state
                    revertCheck(mMBNotiCheck);
                    // After the revert, podSubVisible is re-synced from the box and the pods are
                    // redrawn, so the sub-option indicators match the restored state.
                    podSubVisible = mMBNotiCheck.isChecked();
                    togglePods();
                }
                break;
            case EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_MSG:
                if (resCode == 0) {
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGES", Boolean.toString(mMsgNotiCheck.isChecked()));
                } else {
                    // revert state
                    revertCheck(mMsgNotiCheck);
                }
                break;
            case EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_STAT_CATEGORY:
                if (resCode == 0) {
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_STATUS", Boolean.toString(mStatNotiCheck.isChecked()));
                } else {
                    // revert state
                    revertCheck(mStatNotiCheck);
                }
                break;
        }

    }

    /**
     * The listener is detached around the flip; otherwise the programmatic change would call
     * onCheckedChanged and send a second request in the opposite direction.
     */
    private void revertCheck(CheckBox box) {
        box.setOnCheckedChangeListener(null);
        box.setChecked(!box.isChecked());
        box.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Maps each box to its server type. For the message-board box, turning it on resets the
        // sub-option to "all", and podSubVisible is updated straight away, before the server
        // replies. If the reply fails, the EventConfig handler restores it.
        switch (buttonView.getId()) {
            case R.id.setting_email_noti_check:
                if (isChecked) {
                    registerNotification("email");
                } else {
                    unRegisterNotification("email");
                }
                break;
            case R.id.setting_mb_check:
                if (isChecked) {
                    podSubToggle = false;
                    registerNotification("mb");
                } else {
                    unRegisterNotification("mb");
                }
                podSubVisible = isChecked;
                togglePods();
                break;
            case R.id.setting_msg_check:
                if (isChecked) {
                    registerNotification("message");
                } else {
                    unRegisterNotification("message");
                }
                break;
            case R.id.setting_stat_check:
                if (isChecked) {
                    registerNotification("offline");
                } else {
                    unRegisterNotification("offline");
                }
                break;
        }

    }

}
