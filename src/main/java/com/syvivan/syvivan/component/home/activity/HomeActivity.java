/*
 * Hosts the main screen and stacks fragments according to how the activity was started: a
 * home-screen widget extra, a shared-file upload, or a stored notification payload. onCreate,
 * onNewIntent and the channel-move bus event all route through consumeNotification. That method
 * picks a group, topic, notice, message or file-picker fragment, and returns false when the home
 * fragment should be used instead. Alongside this it opens up to two WebSocket connections on
 * worker threads, which a pair of self-rescheduling Handler loops reconnect while the screen is
 * shown. Socket text and bus events become EventBuses posts or a short popup dialog that dismisses
 * itself.
 */
package com.syvivan.syvivan.component.home.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.MainMenu;
import com.syvivan.syvivan.common.model.MainMenuResponse;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.CustomAlertDialog;
import com.syvivan.syvivan.component.authenticate.activity.LoginActivity;
import com.syvivan.syvivan.component.authenticate.activity.TermsNConditionsActivity2;
import com.syvivan.syvivan.component.authenticate.job.TermsAgree;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement3;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.fragment.GroupListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.model.PodSocketReceived;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.message.fragment.MessagesRoomListFragment;
import com.syvivan.syvivan.component.message.model.MessageReceived;
import com.syvivan.syvivan.component.notice.fragment.NoticeDetailFragment;
import com.syvivan.syvivan.component.notice.model.Notice;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.settings.activity.SettingsPasscodeLockActivity;
import com.syvivan.syvivan.component.settings.job.NotificationStatusJob;
import com.syvivan.syvivan.component.so.model.SOListResponse;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main Activity
 */
public class HomeActivity extends BaseActivity {

    public static final String TAG = HomeActivity.class.getName();
    /**
     * Fixed to true, so every if (DEBUG) log call in this class runs.
     */
    private static final boolean DEBUG = true;
    /**
     * Log tag shared by both socket connections and their listener callbacks, so one filter shows
     * the whole connection history.
     */
    private static final String SOCKET_TAG = "MOTI_SOCKET";

    /**
     * Set to true by the popup click path when it relaunches through an intent; onNewIntent
     * combines it with the passcode setting to decide whether the lock screen comes first.
     */
    public static final String INTENT_EXTRA_PRESENT_LOCK = "PRESENT_LOCK";
    /**
     * When this extra is true on the launch or new intent, the passcode bypass is switched on with
     * setBypassesPasslock(true).
     */
    public static final String INTENT_EXTRA_LOCK_CHECK = "CHECK_LOCK";
    /**
     * Read in consumeNotification: when false and a passcode is set, the ForumTopics, Notice and
     * Files cases open the lock screen instead of their content.
     */
    public static final String INTENT_EXTRA_RE_CONSUME_NOTIFICATION = "RE_CONSUME_NOTIFICATION";
    /**
     * consumeNotification parses this as an index into the cached home menu, so it must hold
     * digits to open anything.
     */
    String widgetString = null;//widgetString chk 하는 변수 선언
    /**
     * Board parcelable from the "board" extra of the last checked intent; when it is non-null,
     * consumeNotification opens that board's group menu and stops there.
     */
    Board widgetBoard = null;
    /**
     * True only when the last intent that had extras carried a "widget" string; an intent with no
     * extras at all leaves it unchanged, so onNewIntent can still see the earlier value.
     */
    private boolean widgetStartChk = false;
    /**
     * 화면이 표시 중인지 여부
     */
    private boolean isViewOnDisplay;
    /**
     * WEB Socket 전역 변수 설정
     */
    private WebSocket mWebSocketClient;
    /**
     * Second socket, created only when the channel server URL differs from the default server URL;
     * while it stays null the other check loop never reconnects.
     */
    private WebSocket mOtherWebSocketClient;

    /**
     * Last state reported by the first socket's listener, written on the library's thread and read
     * by the check loop on the main thread; null until the first state change.
     */
    private WebSocketState socketStatusValue;
    /**
     * Same as socketStatusValue, but for the second socket; only its listener writes it.
     */
    private WebSocketState otherSocketStatusValue;
    /**
     * Self-rescheduling watchdog for the second socket: each message posts the next one 7 seconds
     * later, so a single loop runs while the screen is shown.
     */
    private Handler otherWebSocketConnectingCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Marks the loop as running, so connectOtherWebSocket does not schedule a loop of its
            // own and onResume knows to restart it.
            isOtherSocketCheckHandlerStart = true;
            // While paused the loop ends here without re-posting; onResume restarts it 5 seconds
            // after the screen returns.
            if (!isViewOnDisplay) {
                return;
            }
            // Reconnects only when the socket object exists and its last state is neither OPEN nor
            // CONNECTING, for example CLOSED after a drop; a null state, meaning no callback yet,
            // also matches.
            if (mOtherWebSocketClient != null && otherSocketStatusValue != WebSocketState.OPEN && otherSocketStatusValue != WebSocketState.CONNECTING) {
                //소켓 접속 끊어졌음 다시 접속 요청
                connectOtherWebSocket();
            }
            // This line is the only place the loop continues, one check every 7000 ms.
            otherWebSocketConnectingCheckHandler.sendEmptyMessageDelayed(0, 7000);

        }
    };
    /**
     * Same watchdog for the first socket, which connectWebSocket starts after 7 seconds.
     */
    private Handler webSocketConnectingCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Lets connectWebSocket skip scheduling again and lets onResume restart the loop after
            // a pause.
            isSocketCheckHandlerStart = true;
            if (!isViewOnDisplay) {
                return;
            }
            // A null socket, before the worker thread has assigned it, is skipped; any state other
            // than OPEN or CONNECTING, including null, triggers connectWebSocket again.
            if (mWebSocketClient != null && socketStatusValue != WebSocketState.OPEN && socketStatusValue != WebSocketState.CONNECTING) {
                //소켓 접속 끊어졌음 다시 접속 요청
                connectWebSocket();
            }
            webSocketConnectingCheckHandler.sendEmptyMessageDelayed(0, 7000);

        }
    };
    /**
     * Both flags are set on a loop's first tick and never cleared, so onResume restarts only loops
     * that have run at least once.
     */
    private boolean isSocketCheckHandlerStart;
    private boolean isOtherSocketCheckHandlerStart;

    /**
     * Closes the splash and login activities through the lifecycle bus and registers for component
     * events. It then picks the layout: the pick layout in file-upload mode without a payload, the
     * home layout otherwise. Next come intent routing and, when a session token exists, the
     * settings and reminder requests. After that it sets up analytics and the user-info header,
     * connects both sockets, shows the terms screen once if flagged, and on Lollipop and later
     * paints black system bars under the dark theme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (DEBUG) {
            log("HomeActivity onCreate");
        }
        super.onCreate(savedInstanceState);
        EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(SplashActivity.class));
        EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(LoginActivity.class));
        // Paired with the unregister in onDestroy; bus events for this activity reach it only
        // after this call.
        EventBuses.BUS_COMPONENTS.register(this);
        // Upload mode with a payload still takes the home layout, because consumeNotification then
        // hands the file to a share-mode group list.
        if (modeFileUpload && getNotificationPayload() == null) {
            setContentView(R.layout.activity_pick);
        } else {
            setContentView(R.layout.activity_home);
        }
        setHasOptionsMenu(true);
        // Read from the launch intent only; onNewIntent does not update it.
        mFirstAppRun = getIntent().getBooleanExtra("com.syvivan.syvivan.EXTRA_FIRST_APP_RUN", false);
        if (getIntent().getBooleanExtra(INTENT_EXTRA_LOCK_CHECK, false)) {
            setBypassesPasslock(true);
        }
        // Routes the launch intent; the result decides below whether the home fragment goes under
        // whatever was opened.
        consumedNotificaiton = consumeNotification(getIntent());
        //widget 관련 캐시 콜
        if (!getIntent().getBooleanExtra("com.syvivan.syvivan.EXTRA_APP_WIDGET_RESTART", false)) {
            // Without the widget restart extra, a consumed intent clears the stored payload and
            // adds no home fragment, while an unconsumed one gets the home fragment.
            if (consumedNotificaiton) {
                clearNotificationPayload();
            } else {
                addFragment(new StationHomeFragment(), StationHomeFragment.TAG);
            }
        } else {
            // A widget restart adds the home fragment even when consumeNotification already opened
            // something above.
            addFragment(new StationHomeFragment(), StationHomeFragment.TAG);
        }
        // Both requests need the session token; with no token neither is sent.
        if (getToken() != null) {
            asyncCheckUserSettings();
            loadReminderList();
        }

        // Sends one screen view hit under the name HomeActivity to the app tracker each time the
        // activity is created.
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("HomeActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // The header joins the user email and the device id with "_", for example name_deviceid;
        // if reading the device id throws, the fixed suffix "_android" is used instead. It is set
        // here, before the socket connections below send a uInfo header.
        try {
            getSyvivanApplication()
                    .setUserInfoHeader(getUserEmail()
                            + "_"
                            + AndroidDevice.getDeviceId(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
            getSyvivanApplication().setUserInfoHeader(getUserEmail() + "_android");
        }
        // Both calls start worker threads and return at once; the sockets open later, and their
        // check loops start after 7 and 6 seconds.
        connectWebSocket();
        connectOtherWebSocket();
        // One-shot flag: it is reset to false before the terms screen starts, so the screen opens
        // once each time the flag is set. The stored agreed version, 0 by default, is passed with
        // the pre-login flag set to false.
        if (getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_TERMS_SHOW", false)) {
            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_TERMS_SHOW", false);
            Intent i = new Intent(this, TermsNConditionsActivity2.class);
            i.putExtra("com.syvivan.syvivan.PREF_KEY_TERMS_AGREE_VER", getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_TERMS_AGREE_VER", 0));
            i.putExtra("com.syvivan.syvivan.EXTRA_TERMS_PRELOGIN_CHK", false);
            startActivity(i);
        }

        // Status and navigation bar colours exist from API 21; clearing
        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR keeps the navigation icons light over the black bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (AllThemes.darkTheme) {
                getWindow().setStatusBarColor(Color.parseColor("#000000"));
                getWindow().setNavigationBarColor(Color.parseColor("#000000"));
                getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

    }

    /**
     * Shows the loading bar and queues a subscription-status request carrying the session token,
     * the dfToken and the package name; JobRunner runs the job only when a network connection
     * exists.
     */
    void asyncCheckUserSettings() {
        showLoadingBar();
        String url = getRequestUrl(R.string.url_setting_subscription_status);
        Map<String, String> putData = new HashMap<>();
        putData.put("token", getToken());
        putData.put("dfToken", getDfToken());
        putData.put("appId", getPackageName());
        NotificationStatusJob job = new NotificationStatusJob(url, putData);
        JobRunner.runIfConnectedToNetwork(
                getApplicationContext(),
                job
        );
    }

    /**
     * Unregisters from the component bus, dismisses a popup that is still showing, and stops the
     * shared sound pool before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if (DEBUG) {
            log("HomeActivity onDestroy");
        }
        EventBuses.BUS_COMPONENTS.unregister(this);
        if (dialogFCM != null && dialogFCM.isShowing()) {
            dialogFCM.dismiss();
            dialogFCM = null;
        }
        SoundPoolManager.getInstance(getSyvivanApplication()).StopSoundPool();
        super.onDestroy();
    }

    /**
     * Handles a new intent while the activity is alive. A widget restart pushes a fresh home
     * fragment that closes the menu after creation, then returns. Other intents first read the
     * widget extras; a widget or board launch turns the passcode bypass off. A plain intent can
     * instead set the bypass, or, when it asks for the lock and a passcode is set, process the
     * payload, show the lock screen and return. Otherwise the base handles the intent, the payload
     * is processed and routed, and it is cleared once consumed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        //widget 관련 캐시 콜
        if (intent.getBooleanExtra("com.syvivan.syvivan.EXTRA_APP_WIDGET_RESTART", false)) {
            log("widgetString is onNewIntent StationHomeFragment!!!!!!!!!");
            BaseFragment fragment = new StationHomeFragment();
            fragment.setShouldCloseMenuAfterCreate(true);
            fragment.setFullyLoaded(false);
            addFragment(fragment, StationHomeFragment.TAG);
            return;
        }
        log("onNewIntent !!!!!!!!");
        // These overwrite widgetString and widgetBoard, and widgetStartChk when extras exist;
        // consumeNotification below reads the same extras again.
        widgetIntentChk(intent);//widgetString chk
        widgetBoardIntentChk(intent);

        // widgetStartChk can still be true from an earlier widget intent when this intent has no
        // extras, since widgetIntentChk leaves it unchanged then.
        if (widgetStartChk || widgetBoard != null){
            setBypassesPasslock(false);
        }else {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.getBoolean(INTENT_EXTRA_LOCK_CHECK)) {
                setBypassesPasslock(true);
            }
            boolean shouldPresentPasslock = intent.getBooleanExtra(INTENT_EXTRA_PRESENT_LOCK, false);
            boolean isPasslockEnabled = SettingsPasscodeLockActivity.isPasslocked(getApplicationContext());
            if (DEBUG) {
                log("HomeActivity called onNewIntent shouldPresentPasslock " + shouldPresentPasslock);
                log("HomeActivity called onNewIntent isPasslockEnabled " + isPasslockEnabled);
            }
            // Both are needed: a lock request with no passcode set falls through to normal
            // routing, and so does a set passcode without the request extra.
            if (shouldPresentPasslock && isPasslockEnabled) {
                if (DEBUG) {
                    log("HomeActivity processNotificationPayload ");
                }
                // The payload is processed before the lock screen opens; super.onNewIntent and
                // consumeNotification are skipped on this path.
                processNotificationPayload(intent);
                goToPassLock();
                return;
            }
        }

        // The base runs first, then processNotificationPayload, then consumeNotification, which
        // routes whatever payload is stored by then.
        super.onNewIntent(intent);
        processNotificationPayload(intent);

        // Clearing after a successful route stops the same payload from being routed again by a
        // later call.
        if (consumeNotification(intent)) {
            clearNotificationPayload();
        }
    }

    /**
     * Reads the "board" parcelable; the result is null when the intent has no extras or no such
     * key, and then consumeNotification skips the board path.
     */
    public void widgetBoardIntentChk(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetBoard = (Board) extras.getParcelable("board");
        } else {
            widgetBoard = null;
        }
    }

    /**
     * Copies the "widget" string extra into widgetString and sets widgetStartChk to whether it was
     * present; with no extras at all only widgetString is reset, to null.
     */
    public void widgetIntentChk(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetString = extras.getString("widget");
            if (widgetString != null) {
                widgetStartChk = true;
                log("widgetString home is " + widgetString);
            } else {
                widgetStartChk = false;
                log("widgetString home is " + widgetString);
            }
        } else {
            widgetString = null;
            log("widgetString  home extras is null");
        }
    }

    /**
     * Chooses what to show for an intent, in this order: a widget board, a widget menu index,
     * file-upload mode, then the stored payload by component. Returns true when the intent was
     * handled, which includes a lock-screen redirect and a widget index that cannot be parsed or
     * is out of range. Returns false when there is no payload or no component, or when a
     * channel-change prompt appears instead. onCreate adds the home fragment only on false.
     */
    public boolean consumeNotification(Intent intent) {
        if (DEBUG) {
            log("HomeActivity consumeNotification");
        }

        // Re-reads the widget extras because onCreate and onEventMainThread call this without
        // calling the checkers first.
        widgetIntentChk(intent);
        widgetBoardIntentChk(intent);
        // A board from a widget wins over every other route, including a pending notification
        // payload.
        if (widgetBoard != null) {
            openGroupMenu(widgetBoard);
            return true;
        }

        // A non-empty widget string first asks for a fresh menu list for a logged-in user, then
        // maps the string onto the menu cached in preferences.
        if (!TextUtils.isEmpty(widgetString)) {
            log("widgetString home is !TextUtils.isEmpty(widgetString)");
            if (!StringUtils.isEmpty(getUserEmail())) {
                //mainmenu 갯신 체크
                sendRequestMenuList();
            }
            naviMenuIndex = widgetString; //widget에서 소환된거면 idx별 다이렉트로 분기 시키기..
            // Reads the menu saved under PREF_KEY_SAVE_HOME_MENU; when parsing yields null or no
            // items, the widget path is skipped and routing falls through to the upload and
            // payload checks.
            MainMenuResponse mainMenuResponse = JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_MENU", ""), MainMenuResponse.class);
            List<MainMenu> items = null;
            if (mainMenuResponse != null) {
                items = mainMenuResponse.getItems();
            }
            if (items != null && items.size() != 0) {
                if (items != null && items.size() != 0) {
                    if (widgetString != null && !widgetString.equals("")) {
                        int widgetIdx = 0;
                        // Example: widget "2" with five cached items opens items.get(2), while
                        // "abc" or "7" returns true without opening anything, so onCreate still
                        // skips the home fragment.
                        try {
                            widgetIdx = Integer.parseInt(widgetString);
                        } catch (NumberFormatException e) {
                            return true;
                        }
                        if (widgetIdx < 0 || widgetIdx >= items.size()) {
                            return true;
                        }
                        MainMenu menu = items.get(widgetIdx);
                        // An entry with an SO item opens it when it is downloaded and has no newer
                        // version, and otherwise starts the download. Other entries are matched by
                        // menu name, the message entry case-insensitively; an unmatched name
                        // leaves the widget block and routing continues below.
                        if (menu.getSo() != null) {
                            SOListResponse.SOItemInfo soItem = menu.getSo();
                            if (soItem.isDownloaded() && !soItem.isNewerVerionAvailable()) {
                                //app install 체크
                                openSO(soItem);
                            } else {
                                asyncDownloadSO(soItem);
                            }
                            return true;
                        } else if (menu.getMenu_name().equals("con_email")) {
                            //이메일 선택시
                            callEmailWidget();
                            return true;
                        } else if (menu.getMenu_name().equals("mn_cal")) {
                            //Calendar 선택시
                            callCalendarWidget();
                            return true;
                        } else if (menu.getMenu_name().equals("mn_contacts")) {
                            //contacts 선책시
                            callContactWidget();
                            return true;
                        } else if (menu.getMenu_name().equals("task_title")) {
                            //Tasks 선택시
                            callTaskWidget();
                            return true;
                        } else if (menu.getMenu_name().equals("mn_people")) {
                            //people 선책시
                            callPeopleWidget();
                            return true;
                        } else if (menu.getMenu_name().equals("mb_name")) {
                            //Groups 선책시
                            callGroupWidget();
                            return true;
                        } else if (menu.getMenu_name().equals("mn_memo")) {
                            //memo 선책시
                            callMemoWidget();
                            return true;
                        } else if (menu.getMenu_name().equals("mn_home_notice")) {
                            //notice 선택시
                            callNoticeWidget();
                            return true;
                        } else if (menu.getMenu_name().equals("mn_settings")) {
                            //설정 선책시
                            callSettingWidget();
                            return true;
                        } else if (menu.getMenu_name().toLowerCase().equals("mb_message".toLowerCase())) {
                            //Message 선책시
                            callMessageWidget();
                            return true;
                        }
                    }
                }
            }
        }


        // Upload mode with a payload treats its link path as one shared file. The name is the text
        // after the last '/', so /sdcard/a/b.pdf gives b.pdf, and the size comes from File.length,
        // which is 0 for a missing file. The file goes into a Topic for a share-mode group list.
        // Without a payload the upload picker opens instead. Both branches return true.
        if (modeFileUpload) {
            if (getNotificationPayload() != null) {
                File file = new File(getNotificationPayload().getLinkFilePath());

                log("share name : " + getNotificationPayload().getLinkFilePath().substring(getNotificationPayload().getLinkFilePath().lastIndexOf('/') + 1)
                        + "\nshare path : " + getNotificationPayload().getLinkFilePath()
                        + "\nshare file size : " + file.length());

                Attachment mAttachment = new Attachment();
                mAttachment.setName(getNotificationPayload().getLinkFilePath().substring(getNotificationPayload().getLinkFilePath().lastIndexOf('/') + 1));
                mAttachment.setUri(getNotificationPayload().getLinkFilePath());
                mAttachment.setSize(file.length());

                ArrayList<Attachment> mArray = new ArrayList<>();
                mArray.add(mAttachment);

                Topic item = new Topic();
                item.setFileAttachments(mArray);
                GroupListFragment listFragments = new GroupListFragment();
                listFragments.setTargetFragment(listFragments.getTargetFragment(), 16);
                listFragments.setShareMode(true);
                listFragments.setTopic(item);
                addFragment(listFragments, GroupListFragment.TAG);
            } else {
                FileStoragePickerFragement3 fragement = new FileStoragePickerFragement3();
                fragement.setTargetFragment(fragement.getTargetFragment(), 16);
                fragement.setActionType(WebDavActionType.UPLOAD);
                addFragment(fragement, FileStoragePickerFragement3.TAG);
            }
            return true;
        }

        // No payload and nothing else matched, so false is returned and onCreate adds the home
        // fragment.
        if (getNotificationPayload() == null) {
            if (DEBUG) {
                log("home is getNotificationPayload() == null");
            }
            return false;
        }
        Context context = getApplicationContext();
        // With this extra set, the ForumTopics, Notice and Files cases open their content even
        // when a passcode is set; without it they open the lock screen.
        boolean shouldConsumeNotification = intent.getBooleanExtra(INTENT_EXTRA_RE_CONSUME_NOTIFICATION, false);
        boolean isPasslockEnabled = SettingsPasscodeLockActivity.isPasslocked(context);
        if (DEBUG) {
            log("consumeNotification called from Home hasPayLoad " + shouldConsumeNotification);
            log("consumeNotification called from Home isPasslockEnabled " + isPasslockEnabled);
        }
        if (getNotificationPayload().getComponent() == null) {
            if (DEBUG) {
                log("home is =getNotificationPayload().getComponent() == null");
            }
            return false;
        }
        // A non-message payload from another server asks whether to switch. Yes saves the
        // payload's channel as the channel server URL and restarts the app; No does nothing. false
        // is returned at once, because the answer comes later through the listeners.
        if (ApplicationComponent.Messages != getNotificationPayload().getComponent()
                && !getServerUrl().equals(getNotificationPayload().getChannel())) {
            // 다른 채널의 push 이면 채널을 변경 한다.
            final String channelUrl = getNotificationPayload().getChannel();
            CustomAlertDialog
                    .createConfirmDialog(this, "",
                            getLocalizedString("txt_push_change_channel"), getLocalizedString("cm_yes"),
                            getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getPreferenceManager().save(
                                            "com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL",
                                            channelUrl);
                                    toReStartApp(true);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // nothing
                                }
                            }, -1).show();
            return false;
        }
        switch (getNotificationPayload().getComponent()) {
            case ForumTopics:
                // Records whether a topic list was pushed in this call; that decides whether the
                // detail is added now or 300 ms later.
                boolean isAddTopicList = false;
                if (!shouldConsumeNotification
                        && isPasslockEnabled) {
                    goToPassLock();
                    return true;
                }
                // The payload id becomes the topic id; a negative value such as -1 skips the
                // detail and pushes the group list instead.
                final Topic finalTopic = new Topic();
                finalTopic.setId(Integer.parseInt(getNotificationPayload().getId()));
                //fragement가 currentfragment일때 확인 하여 같은 id일패는 finalTopic만 설정해 준다.
                if (lastFragment() instanceof GroupTopicDetailFragment) {
                    GroupTopicDetailFragment mDetailFragment = (GroupTopicDetailFragment) lastFragment();
                    if (mDetailFragment != null) { //상세 보는 토픽이 들어온 토픽과 같을 경우
                        try {
                            // When the open detail shows the same topic id, it is only notified in
                            // place. A different id, or any exception while comparing, closes it
                            // and pushes the topic list.
                            if (mDetailFragment.getMTopic().getId() == Integer.parseInt(getNotificationPayload().getId())) {
                                mDetailFragment.setNotiEvent();
                            } else {//다른 토픽 같을 경우 현재 뷰를 종료 하고 GroupTopicList 를 띄워준다.
                                mDetailFragment.notiFinish();
                                isAddTopicList = true;
                                addGroupTopicListFragment();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mDetailFragment.notiFinish();
                            isAddTopicList = true;
                            addGroupTopicListFragment();
                        }
                    }
                } else if (lastFragment() instanceof GroupTopicListFragment) {//GroupTopicList 일 경우에는 리스트를 새로 띄우지 않는다.
                    GroupTopicListFragment groupTopicListFragment = (GroupTopicListFragment) lastFragment();
                } else {//GroupTopicList도 아니고 GroupTopicDetailFragment 도 아닐때 GroupTopicList 요청
                    isAddTopicList = true;
                    addGroupTopicListFragment();
                }
                // When a list was just pushed, the detail is posted 300 ms later, after the list
                // add; when the current list or detail stays, it is added at once.
                if (finalTopic.getId() >= 0) {
                    if (isAddTopicList) {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GroupTopicDetailFragment fragment = new GroupTopicDetailFragment();
                                fragment.setTopic(finalTopic, true);
                                fragment.setHomeFrom(true);
                                fragment.setMLastItemPosionChk(true);
                                addFragment(fragment, GroupTopicDetailFragment.TAG);
                            }
                        }, 300);
                    } else {
                        GroupTopicDetailFragment fragment = new GroupTopicDetailFragment();
                        fragment.setTopic(finalTopic, true);
                        fragment.setHomeFrom(true);
                        fragment.setMLastItemPosionChk(true);
                        addFragment(fragment, GroupTopicDetailFragment.TAG);
                    }
                } else {
                    addFragment(new GroupListFragment(), GroupListFragment.TAG);
                }

                return true;

            // Pod payloads skip the passcode check. A non-negative id adds the topic list, or the
            // group list when the payload has no board id, and then the detail with no delay. A
            // negative id pushes the group list and then whatever addGroupTopicListFragment
            // chooses.
            case Pod:
                Log.e("message ", "precess Group Payload" +getNotificationPayload().getId() );
                Topic topic = new Topic();
                topic.setId(Integer.parseInt(getNotificationPayload().getId()));
                if (topic.getId() >= 0) {
                    addGroupTopicListFragment();
                    GroupTopicDetailFragment fragment = new GroupTopicDetailFragment();
                    fragment.setTopic(topic, true);
                    fragment.setHomeFrom(true);
                    addFragment(fragment, GroupTopicDetailFragment.TAG);
                } else {
                    addFragment(new GroupListFragment(), GroupListFragment.TAG);
                    addGroupTopicListFragment();
                }
                return true;

            // Sets the action bar title to the notice menu, then opens the notice whose id comes
            // from the payload.
            case Notice:
                if (!shouldConsumeNotification
                        && isPasslockEnabled) {
                    goToPassLock();
                    return true;
                }
                Notice item = new Notice();
                updateActionBarTitle("mn_home_notice");
                item.setId(Integer.parseInt(getNotificationPayload().getId()));

                NoticeDetailFragment noticeFragment = new NoticeDetailFragment();
                noticeFragment.setTopic(item);
                addFragment(noticeFragment, NoticeDetailFragment.TAG);
                return true;

            // Shows the board's topic list when the payload has a board id, and the group list
            // otherwise.
            case InvitePod:
                addGroupTopicListFragment();
                return true;

            // Message payloads were exempt from the channel check above, and the passcode check
            // does not apply here.
            case Messages:
                //메인 ROOM 이면 토스트를 띄운다.
                //MESSAGE LIST 이면 리스트 아이템을 갱신한다.
                //나머지 경우에는 MessageListFragment로 이동한다.
                Log.e("message " ,"precess Message Payload");
                String topFragmentTag = peekTopFragment();
                Log.e("message " ,"precess Message Payload " +topFragmentTag);
                // The room list on top gets a toast payload on BUS_CONFIG; an open message list
                // gets a topic-refresh event carrying the payload id; any other top fragment leads
                // to a new message list opened for that id.
                if (topFragmentTag.equals(MessagesRoomListFragment.TAG)) {
                    EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                    eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_LIST_REFRESH);
                    EventBuses.BUS_CONFIG.post(new ToastPayload("alert_message_push_msg"));

                } else if (topFragmentTag.equals(MessageListFragment.TAG)) {
                    //MessageListFragment를 이미 진입한 상태에서 push alert를 받은 경우 메세지 추가 이벤트로 전달한다.
                    EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                    eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_TOPIC_REFRESH);
                    eventConfig.setResponse(getNotificationPayload().getId());
                    EventBuses.BUS_CONFIG.post(eventConfig);

                } else {
                    Log.e("message " ,"precess to  messageListFragment "+getNotificationPayload().getId());
                    MessageListFragment fragment = new MessageListFragment();
                    fragment.setPushId(getNotificationPayload().getId());
                    addFragment(fragment, MessageListFragment.TAG);
                }

                return true;

            // Calendar payloads count as consumed without opening any screen, so onCreate skips
            // the home fragment for them.
            case Calendar:
                return true;
            // After the passcode check, the file payload opens the storage picker in upload mode,
            // like the picker in upload mode above.
            case Files:
                if (!shouldConsumeNotification
                        && isPasslockEnabled) {
                    goToPassLock();
                    return true;
                }
                FileStoragePickerFragement fragement = new FileStoragePickerFragement();
                fragement.setTargetFragment(fragement.getTargetFragment(), 16);
                fragement.setActionType(WebDavActionType.UPLOAD);
                addFragment(fragement, FileStoragePickerFragement.TAG);
                return true;

        }
        // Reached only for components without a case; false lets onCreate add the home fragment.
        return false;
    }

    /**
     * Needs a non-null stored payload. A non-empty board id is parsed and a topic list for that
     * board is pushed; if that list is then the last fragment, the board's group menu opens too.
     * An empty or null id, or the text "-1", pushes the group list instead.
     */
    public void addGroupTopicListFragment() {
        //push로 들어 왔을때 boardId값이 존재하면 해당 보드 리스트, 그렇지 않으면 그룹 리스트 부름
        String boardId = getNotificationPayload().getBoardId();
        Log.e("message " ,"precess Invite Pod" +getNotificationPayload().getBoardId());
        int parsedBoardId = !TextUtils.isEmpty(boardId) ? Integer.parseInt(boardId) : -1;
        if (parsedBoardId != -1) {
            GroupTopicListFragment fragment = new GroupTopicListFragment();
            fragment.getBoard().setId(parsedBoardId);
            addFragment(fragment, GroupTopicListFragment.TAG);
            Board board = new Board();
            board.setId(parsedBoardId);

            if (lastFragment() instanceof GroupTopicListFragment)
                openGroupMenu(board);
        } else {
            addFragment(new GroupListFragment(), GroupListFragment.TAG);
        }
    }

    /**
     * Logs only whether a Firebase token exists. Marks the screen as shown and, for each check
     * loop that has run before, replaces any pending check with one 5 seconds out, which restarts
     * a loop that ended while paused. When the application state is not OK, reinitAppState runs
     * before the base resume.
     */
    @Override
    protected void onResume() {
        // Refresh된 Firebase Token을 받아옵니다.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("HomeActivity", "Refreshed token received: " + (refreshedToken != null));
        isViewOnDisplay = true;
        if (isSocketCheckHandlerStart) {
            webSocketConnectingCheckHandler.removeMessages(0);
            webSocketConnectingCheckHandler.sendEmptyMessageDelayed(0, 5000);
        }
        if (isOtherSocketCheckHandlerStart) {
            otherWebSocketConnectingCheckHandler.removeMessages(0);
            otherWebSocketConnectingCheckHandler.sendEmptyMessageDelayed(0, 5000);
        }
        if (!getSyvivanApplication().isAppStateOK()) {
            reinitAppState();
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees the activity's visible span.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        if (DEBUG) {
            log("HomeActivity onStop");
        }
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Socket disconnects are delayed: if the screen is still hidden 60 seconds later, both open
     * sockets disconnect. A return within that time sets isViewOnDisplay to true again and the
     * delayed task does nothing. The check loops end on their next tick, because isViewOnDisplay
     * is false.
     */
    @Override
    protected void onPause() {
        isViewOnDisplay = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isViewOnDisplay) {
                    if (mWebSocketClient != null && mWebSocketClient.isOpen()) {
                        mWebSocketClient.disconnect();
                    }
                    if (mOtherWebSocketClient != null && mOtherWebSocketClient.isOpen()) {
                        mOtherWebSocketClient.disconnect();
                    }
                }

            }
        }, 60000);
        if (DEBUG) {
            log("HomeActivity onPause");
        }
        super.onPause();
    }

    /**
     * Runs after the base handling, one event at a time because it is synchronized. A channel-move
     * event stores the parsed payload and routes it; a popup event shows the dialog; a temporary
     * terms event sends the agreement request. Unparsable payloads end handling early.
     */
    @Override
    public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {
        super.onEventMainThread(eventConfig);
        switch (eventConfig.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_PUSH_CHANNEL_MOVE: {
                NotificationPayload response = JSONParser.parse(eventConfig.getResponse(), NotificationPayload.class);
                if (response == null) {
                    return;
                }
                setNotificationPayload(response);
                // consumeNotification checks widget extras on getIntent() before the stored
                // payload, so a widget board or index on that intent still takes priority over
                // this payload.
                consumeNotification(getIntent());
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_FCM_PUSH_POPUP: {
                NotificationPayload response = JSONParser.parse(eventConfig.getResponse(), NotificationPayload.class);
                if (response == null) {
                    return;
                }
                showFCMDialog(response);
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_TERMS_OF_USER_AGREE_TEMP: {
                requestTermsStationAgree();
                break;
            }
        }
    }

    /**
     * Sets the passcode bypass after any child result, whatever the request or result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DEBUG) {
            log("HomeActivity onActivityResult");
        }
        super.onActivityResult(requestCode, resultCode, data);
        setBypassesPasslock(true);
    }

    /**
     * Same bypass as onActivityResult, applied when a child activity finishes.
     */
    @Override
    public void finishFromChild(Activity child) {
        if (DEBUG) {
            log("HomeActivity finishFromChild");
        }
        super.finishFromChild(child);
        setBypassesPasslock(true);
    }

    private void connectWebSocket() {
        String ip;
        if (isHomeLess()) {
            ip = getServerUrl();
        } else {
            ip = getDfServerUrl();
        }
        final String uri;

        if (ip.startsWith("https")) {
            uri = "wss" + ip.substring(ip.indexOf("://")) + "/wsServlet";
        } else {
            uri = "ws" + ip.substring(ip.indexOf("://")) + "/wsServlet";
        }

        Log.e(SOCKET_TAG, "socket connect Start!! " + uri);
        new Thread() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(uri)) {
                    return;
                }
                try {
                    // Assigned on the worker thread; until this line runs, the check loop on the
                    // main thread sees the older socket or null.
                    mWebSocketClient = new WebSocketFactory()
                            .createSocket(uri)
                            .addHeader("uInfo", SyvivanApplicaiton.userInfoHeader)
                            .addListener(new WebSocketAdapter() {
                                @Override
                                public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {
                                    super.onStateChanged(websocket, newState);
                                    // The library calls this on its own thread; the value stored
                                    // here is what the check loop compares with OPEN and
                                    // CONNECTING.
                                    HomeActivity.this.socketStatusValue = newState;
                                    Log.e(SOCKET_TAG, "socket onStateChanged!! = " + newState);
                                }

                                @Override
                                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                                    super.onConnected(websocket, headers);
                                    Log.e(SOCKET_TAG, "socket onConnected!!");
                                }

                                @Override
                                public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
                                    super.onConnectError(websocket, exception);
                                    Log.e(SOCKET_TAG, "socket onConnectError!! " + exception.getMessage());
                                }

                                @Override
                                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                                    super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
                                    Log.e(SOCKET_TAG, "socket onDisconnected!! " + closedByServer);
                                }

                                @Override
                                public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
                                    super.onError(websocket, cause);
                                    Log.e(SOCKET_TAG, "socket onError!! " + cause.getMessage());
                                }

                                @Override
                                public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
                                    super.onSendError(websocket, cause, frame);
                                    Log.e(SOCKET_TAG, "socket onSendError!! " + cause.getMessage());
                                }

                                @Override
                                public void onTextMessage(WebSocket websocket, String text) {
                                    Log.e(SOCKET_TAG, "socket onTextMessage : " + text);
                                    // Called on the socket's reading thread, so
                                    // executeSocketMessage runs off the main thread.
                                    executeSocketMessage(text);
                                }
                            });
                    // IDENTIFY, fixed padding and the token go out as soon as the handshake
                    // succeeds, using the token that matches the server chosen above. When connect
                    // throws, nothing is sent, and the check loop retries later if the recorded
                    // state is not OPEN or CONNECTING.
                    mWebSocketClient.connect()
                            .sendText("IDENTIFY                                                        " + (isHomeLess() ? getToken() : getDfToken()));
                } catch (WebSocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // After the first tick has set the flag, reconnects made by the loop itself do not
        // schedule a second loop.
        if (!isSocketCheckHandlerStart) {
            webSocketConnectingCheckHandler.sendEmptyMessageDelayed(0, 7000);
        }
    }

    /**
     * Sends fixed "Y" agreements with version "0" for both sagree and pagree, plus the token and
     * package name, as a TermsAgree job that runs only with a network connection.
     */
    private void requestTermsStationAgree() {
        Map<String, String> data = new HashMap<>();
        data.put("sagree", "Y");
        data.put("sver", "0");
        data.put("pagree", "Y");
        data.put("pver", "0");
        data.put("token", getToken());
        data.put("appId", getPackageName());
        String url = getRequestUrl(R.string.url_term_agree);

        TermsAgree job = new TermsAgree(url, data);
        JobRunner.runIfConnectedToNetwork(
                getApplicationContext(),
                job
        );
    }

    private Object getBaseActivity() {
        return null;
    }
    /**
     * Runs only when the channel server differs from the default server, and then always uses the
     * channel server and the session token. When homeless, the first socket also targets the
     * channel server, so both connect there. Its check loop starts after 6 seconds rather than 7.
     */
    private void connectOtherWebSocket() {

        if (getServerUrl().equals(getDfServerUrl())) {
            return;
        }

        String ip;
        ip = getServerUrl();

        final String uri;

        if (ip.startsWith("https")) {
            uri = "wss" + ip.substring(ip.indexOf("://")) + "/wsServlet";
        } else {
            uri = "ws" + ip.substring(ip.indexOf("://")) + "/wsServlet";
        }

        Log.e(SOCKET_TAG, "other socket  connect Start!! " + uri);
        new Thread() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(uri)) {
                    return;
                }
                try {
                    mOtherWebSocketClient = new WebSocketFactory()
                            .createSocket(uri)
                            .addHeader("uInfo", SyvivanApplicaiton.userInfoHeader)
                            .addListener(new WebSocketAdapter() {
                                @Override
                                public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {
                                    super.onStateChanged(websocket, newState);
                                    HomeActivity.this.otherSocketStatusValue = newState;
                                    Log.e(SOCKET_TAG, "other socket  onStateChanged!! = " + newState);
                                }

                                @Override
                                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                                    super.onConnected(websocket, headers);
                                    Log.e(SOCKET_TAG, "other socket  onConnected!!");
                                }

                                @Override
                                public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
                                    super.onConnectError(websocket, exception);
                                    Log.e(SOCKET_TAG, "other socket  onConnectError!! " + exception.getMessage());
                                }

                                @Override
                                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                                    super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer);
                                    Log.e(SOCKET_TAG, "other socket  onDisconnected!! " + closedByServer);
                                }

                                @Override
                                public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
                                    super.onError(websocket, cause);
                                    Log.e(SOCKET_TAG, "other socket  onError!! " + cause.getMessage());
                                }

                                @Override
                                public void onSendError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
                                    super.onSendError(websocket, cause, frame);
                                    Log.e(SOCKET_TAG, "other socket  onSendError!! " + cause.getMessage());
                                }

                                @Override
                                public void onTextMessage(WebSocket websocket, String text) {
                                    Log.e(SOCKET_TAG, "other socket onTextMessage : " + text);
                                    executeSocketMessage(text);
                                }
                            });
                    // Identifies with getToken() on every connect, whatever isHomeLess() returns.
                    mOtherWebSocketClient.connect()
                            .sendText("IDENTIFY                                                        " + getToken());
                } catch (WebSocketException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        if (!isOtherSocketCheckHandlerStart) {
            otherWebSocketConnectingCheckHandler.sendEmptyMessageDelayed(0, 6000);
        }
    }

    /**
     * Dispatches server text by substring, testing MESSAGE_ first, then POD_RECEIVED, POD_READ and
     * POD_UNREAD, so text containing several keys takes the first match. The JSON is read from the
     * first '{' to the end, for example "POD_READ {...}" parses from "{". Nothing happens while
     * the screen is hidden, and text matching no key is ignored.
     */
    public void executeSocketMessage(final String text) {

        if (!isViewOnDisplay) {
            return;
        }

        if (text.contains("MESSAGE_")) {
            final MessageReceived response = JSONParser.parse(text.substring(text.indexOf("{"), text.length()), MessageReceived.class);

            if (response == null) {
                return;
            }

            // When a message list is open and the message belongs to the conversation stored in
            // the application, only a topic refresh is posted, directly from the socket thread,
            // and the drawer refresh is skipped.
            if (BaseActivity.isMessageList()) {
                SyvivanApplicaiton application = getSyvivanApplication();
                if (response.getConversationId().equals(application.getGcmMsgId())) {
                    EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                    eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_TOPIC_REFRESH);
                    EventBuses.BUS_CONFIG.post(eventConfig);
                    return;
                }
            }
            // Every other message refreshes the drawer, posted to the main looper so bus
            // subscribers run on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                    eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PUSH_DRAWERLAYOUT_REFRESH);//MESSAGE_ROOM_UPDATE
                    EventBuses.BUS_CONFIG.post(eventConfig);
                }
            });
        } else if (text.contains("POD_RECEIVED")) {
            //socket으로 들어온 data를 최신화 한다.
            final PodSocketReceived response = JSONParser.parse(text.substring(text.indexOf("{"), text.length()), PodSocketReceived.class);
            // A received pod is rebuilt as a push-shaped NotificationPayload with component
            // ForumTopics and the raw socket text as its message. A drawer refresh is posted, then
            // the current-group refresh with that payload as JSON, both from the main looper.
            final NotificationPayload finalToNotificationPayload = new NotificationPayload();
            //서버 채널 URL
            finalToNotificationPayload.setChannel(response.getPlexURL());
            //채널의 플렉스 이름
            finalToNotificationPayload.setChannelName(response.getPlexName());
            //메세지 내용
            finalToNotificationPayload.setMessage(text);
            //Topic ID
            finalToNotificationPayload.setId(response.getTopic_id());
            //해당 펏이 속한 Board(Workspace) id
            finalToNotificationPayload.setBoardId(response.getWorkspace_id());
            //ForumTopics를 Default로 한다.
            finalToNotificationPayload.setComponent(ApplicationComponent.ForumTopics);
            //notification type
            finalToNotificationPayload.setNotificationType(response.getNotification_type());
            //comment id
            finalToNotificationPayload.setCommentId(response.getComment_id());
            //action key
            finalToNotificationPayload.setActionKey(response.getActionKey());
            //pod자신이 올린거인지
            finalToNotificationPayload.setAuthor(response.getAuthor().getAuthor_id());
            //mac address
            finalToNotificationPayload.setMacAddress(response.getMacAddress());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                    eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PUSH_DRAWERLAYOUT_REFRESH);//MESSAGE_ROOM_UPDATE
                    EventBuses.BUS_CONFIG.post(eventConfig);
                    EventBuses.EventConfig reqConfig = new EventBuses.EventConfig();
                    reqConfig.setResponse(JSONParser.toJson(finalToNotificationPayload));
                    reqConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_CURRENT_GROUP_REFRESH);//pod update
                    EventBuses.BUS_CONFIG.post(reqConfig);
                }
            });
        } else if (text.contains("POD_READ")) {
            //socket으로 들어온 data를 최신화 한다.
            final PodSocketReceived response = JSONParser.parse(text.substring(text.indexOf("{"), text.length()), PodSocketReceived.class);
            // POD_READ and POD_UNREAD build the same reduced payload, differing only in readYN,
            // "Y" here and "N" below; both post BUS_CONFIG_CURRENT_GROUP_UNREAD without a drawer
            // refresh.
            final NotificationPayload finalToNotificationPayload = new NotificationPayload();
            //서버 채널 URL
            finalToNotificationPayload.setChannel(response.getPlexURL());
            //채널의 플렉스 이름
            finalToNotificationPayload.setChannelName(response.getPlexName());
            //Topic ID
            finalToNotificationPayload.setId(response.getTopic_id());
            //해당 펏이 속한 Board(Workspace) id
            finalToNotificationPayload.setBoardId(response.getWorkspace_id());
            //읽었는지 유무
            finalToNotificationPayload.setReadYN("Y");
            //ForumTopics를 Default로 한다.
            finalToNotificationPayload.setComponent(ApplicationComponent.ForumTopics);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBuses.EventConfig reqConfig = new EventBuses.EventConfig();
                    reqConfig.setResponse(JSONParser.toJson(finalToNotificationPayload));
                    reqConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_CURRENT_GROUP_UNREAD);//pod update
                    EventBuses.BUS_CONFIG.post(reqConfig);
                }
            });
        } else if (text.contains("POD_UNREAD")) {
            //socket으로 들어온 data를 최신화 한다.
            final PodSocketReceived response = JSONParser.parse(text.substring(text.indexOf("{"), text.length()), PodSocketReceived.class);
            // The unread counterpart of the POD_READ branch; the channel, name, topic and board
            // fields come from the same PodSocketReceived fields.
            final NotificationPayload finalToNotificationPayload = new NotificationPayload();
            //서버 채널 URL
            finalToNotificationPayload.setChannel(response.getPlexURL());
            //채널의 플렉스 이름
            finalToNotificationPayload.setChannelName(response.getPlexName());
            //Topic ID
            finalToNotificationPayload.setId(response.getTopic_id());
            //해당 펏이 속한 Board(Workspace) id
            finalToNotificationPayload.setBoardId(response.getWorkspace_id());
            //읽었는지 유무
            finalToNotificationPayload.setReadYN("N");
            //ForumTopics를 Default로 한다.
            finalToNotificationPayload.setComponent(ApplicationComponent.ForumTopics);

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    EventBuses.EventConfig reqConfig = new EventBuses.EventConfig();
                    reqConfig.setResponse(JSONParser.toJson(finalToNotificationPayload));
                    reqConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_CURRENT_GROUP_UNREAD);//pod update
                    EventBuses.BUS_CONFIG.post(reqConfig);
                }
            });
        }
    }

    /**
     * While the popup is showing, the first ACTION_DOWN anywhere dismisses it and is consumed, so
     * that touch never reaches the views beneath; other actions, and all touches while no popup
     * shows, pass through.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (dialogFCM != null && dialogFCM.isShowing()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                dialogFCM.dismiss();
                handler.removeMessages(0);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }


    /**
     * Holds at most one popup at a time; each showFCMDialog call replaces it.
     */
    Dialog dialogFCM;
    /**
     * Main-thread handler that owns the 3-second auto-dismiss posted by showFCMDialog.
     */
    Handler handler = new Handler();
    // FCM을 통한 Popup
    public void showFCMDialog(final NotificationPayload notificationPayload) {
        // A popup that is already showing is dismissed, and its pending messages removed, before a
        // new one takes its place.
        if (dialogFCM != null && dialogFCM.isShowing()) {
            dialogFCM.dismiss();
            dialogFCM = null;
            handler.removeMessages(0);
        }
        // The window is transparent, not dimmed and not focusable, and leaves the soft input state
        // as it is, so input focus and the keyboard stay with the screen beneath.
        dialogFCM = new Dialog(HomeActivity.this);
        dialogFCM.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFCM.setContentView(R.layout.push_toast);
        dialogFCM.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogFCM.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogFCM.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        dialogFCM.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        LinearLayout mLayout = (LinearLayout) dialogFCM.findViewById(R.id.toast_click_layout);
        TextView mMessage = (TextView) dialogFCM.findViewById(R.id.toast_message);

        // For message pushes only the first ':' becomes a line break, so "sender: hi" shows
        // "sender" above "hi".
        if (ApplicationComponent.Messages == notificationPayload.getComponent()) {
            notificationPayload.setMessage(notificationPayload.getMessage().replaceFirst(":", "\n"));
        }

        // Spaces become no-break spaces and hyphens become non-breaking hyphens, so the text does
        // not wrap at those characters.
        mMessage.setText(notificationPayload.getMessage().replace(" ", "\u00A0").replace("\u002D", "\u2011"));

        // A click does nothing without a channel, or while the topic add screen is on top.
        // Otherwise, when this app's task is found running, a channel-move event carries the
        // payload back to onEventMainThread. If not, a PUSH action intent with the lock flag and
        // the payload JSON is started as a new, cleared task. In both cases the system
        // notification with the payload's id is cancelled and the popup closes.
        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(notificationPayload.getChannel())) {
                    return;
                }
                // 현재 화면이 GroupTopicAddFragment 일 때는 이벤트 전송 X
                if (BaseActivity.peekTopFragment().equalsIgnoreCase(GroupTopicAddFragment.TAG)) {
                    return;
                }
                if (isStartedApp(getApplicationContext())) {
                    final EventBuses.EventConfig response = new EventBuses.EventConfig();
                    response.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PUSH_CHANNEL_MOVE);
                    response.setResponse(JSONParser.toJson(notificationPayload));
                    EventBuses.BUS_CONFIG.post(response);
                } else {
                    Intent mIntent = new Intent("com.syvivan.syvivan.action.PUSH");
                    if (isStartedApp(getApplicationContext())) {
                        mIntent = new Intent(getApplicationContext(), HomeActivity.class);
                    }
                    mIntent.putExtra(INTENT_EXTRA_PRESENT_LOCK, true);
                    mIntent.putExtra(NotificationPayload.INTENT_EXTRA, JSONParser.toJson(notificationPayload));
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                }
                NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(notificationPayload.getNotiId());
                dialogFCM.dismiss();
                handler.removeMessages(0);
            }
        });
        dialogFCM.show();
        // The popup closes itself after 3000 ms unless a touch or click has already dismissed it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialogFCM != null && dialogFCM.isShowing()) {
                    dialogFCM.dismiss();
                    dialogFCM = null;
                    handler.removeMessages(0);
                }
            }
        }, 3000);
    }

    /**
     * Returns true when any of up to 15 running tasks reported by ActivityManager has a top
     * activity from this package, compared without regard to case; an empty task list gives false.
     */
    public static boolean isStartedApp(Context mContext) {
        boolean isStart = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(15);

        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            String packageName = mContext.getPackageName();
            if (packageName.equalsIgnoreCase(taskInfo.topActivity.getPackageName())) {
                isStart = true;
                break;
            }
        }
        return isStart;
    }
}
