/*
 * Runs the start-up sequence that decides where the app goes after launch: the intro and
 * permission guides, email validation, terms, login, or the home screen. Each step sends a request
 * through JobRunner, and the next step runs from a bus event handler. The handlers call each other
 * in this order: language, version check, theme, default-station or pre-login lookup,
 * allowed-email profile, public key, login, user check, workflow, channel list and HomeActivity.
 * The steps share this activity's fields (themes, account, customer response, public key,
 * pre-login and email flags), the application object and several preference stores, and later
 * steps read what earlier ones wrote. The Home, screen-off and isOnPause flags stop events from
 * moving the chain on while another screen is in front or the app is in the background, and
 * onStart restarts the chain after a return from Home or the lock screen.
 */
package com.syvivan.syvivan.component.splash.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.MyFirebaseMessagingService;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.account.Account;
import com.syvivan.syvivan.common.account.AccountProvider;
import com.syvivan.syvivan.common.account.ExchangeAccount;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.helper.CellphoneRoutingCheck;
import com.syvivan.syvivan.common.job.AllowedEmailJob;
import com.syvivan.syvivan.common.job.DefaultCheckJob;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.job.LanguagePackSplashJob;
import com.syvivan.syvivan.common.job.PreLoginJob;
import com.syvivan.syvivan.common.job.RASEncryptionKeyJob;
import com.syvivan.syvivan.common.job.ThemeJob;
import com.syvivan.syvivan.common.job.VersionCheckJob;
import com.syvivan.syvivan.common.manager.AutoLoginManager;
import com.syvivan.syvivan.common.manager.FileManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.model.DefaultCheckResponse;
import com.syvivan.syvivan.common.model.ExchangeLoginResponse;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.LoadingbarBroadcast;
import com.syvivan.syvivan.common.model.Policy;
import com.syvivan.syvivan.common.model.ServerType;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.ThemeResponse;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.model.VersionCheckResponse;
import com.syvivan.syvivan.common.model.WorkFlowData;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.DESEncrypter;
import com.syvivan.syvivan.common.util.GCMUtil;
import com.syvivan.syvivan.common.util.RSAEncrypter;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.authenticate.activity.AppAccessPermissionGuidesActivity;
import com.syvivan.syvivan.component.authenticate.activity.LoginActivity;
import com.syvivan.syvivan.component.authenticate.activity.OnboardingGuideActivity;
import com.syvivan.syvivan.component.authenticate.activity.PreDomainActivity;
import com.syvivan.syvivan.component.authenticate.activity.PreLoginStationSelectActivity;
import com.syvivan.syvivan.component.authenticate.activity.ProLoginAuthenticationMailSendActivity;
import com.syvivan.syvivan.component.authenticate.activity.TermsNConditionsActivity2;
import com.syvivan.syvivan.component.authenticate.activity.UserEmailValdateActivity;
import com.syvivan.syvivan.component.authenticate.activity.UserInfoInputActivity;
import com.syvivan.syvivan.component.authenticate.job.PreDomainJob;
import com.syvivan.syvivan.component.authenticate.job.TermsAgree;
import com.syvivan.syvivan.component.authenticate.model.TermInfo;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVResult;
import com.syvivan.syvivan.component.groups.job.WorkflowStatusJob;
import com.syvivan.syvivan.component.groups.model.WorkFlowResponse;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.home.job.ChkVerifyUserJob;
import com.syvivan.syvivan.component.home.model.Channel;
import com.syvivan.syvivan.component.home.model.ChannelList;
import com.syvivan.syvivan.component.home.model.ChkVerifyUser;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.ProfileDetailResponse;
import com.syvivan.syvivan.component.settings.activity.SettingsPasscodeLockActivity;

import de.greenrobot.event.EventBusException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    /**
     * Also used as the analytics screen name in onCreate.
     */
    static final String TAG = "SplashActivity";

    /**
     * Read from EXTRA_APP_RESTART_RUN; when true, the language request starts with no delay even
     * in pre-login, and the value goes to HomeActivity as EXTRA_FIRST_APP_RUN.
     */
    private boolean mAppRestartRun;
    /**
     * Read from EXTRA_APP_WIDGET_RESTART and passed on unchanged to HomeActivity under the same
     * key.
     */
    private boolean mWidgetStartRun;

    private TextView mSplashUserDesc;
    private ImageView mSplashUserPic;
    /**
     * Current theme and default-station theme from the theme manager, refreshed in the
     * BUS_CONFIG_THEME handler; initAppTheme copies them into the application, and the default
     * connector type falls back to mTheme when mDfTheme is null.
     */
    private Theme mTheme = null;
    private Theme mDfTheme = null;
    /**
     * Public key taken from the encryption-key event; newToken uses it to RSA-encrypt the
     * per-login DES key, and it is cleared when no theme is available.
     */
    private String mPublicKey = "";
    private String newVersion;
    private String oldVersion;
    private PackageInfo pInfo;
    /**
     * Kept as a field because the update dialog listeners read the store URL from it after the
     * event handler has returned.
     */
    private VersionCheckResponse verCheckResp;
    /**
     * Customer from the latest pre-login or station-change event; saveAllowedEmail and the
     * open-policy theme branch save it as the stored customer and the single private channel, then
     * initConnectorInfo reads it back from preferences.
     */
    private CustomerResponse mCustomerResponse;
    /**
     * True from a pre-login customer lookup until saveAllowedEmail runs; it sends the theme
     * handler to allowedEmail instead of defaultCheck, turns on the terms check in the
     * allowed-email handler, and blocks the auto-login path while set.
     */
    private boolean isPreLogin = false;

    /**
     * Set by onUserLeaveHint or by a screen-off while the app runs; while either is true every
     * event handler returns early, and onStart uses them to restart the chain. onResume and
     * delayStartingApp clear both.
     */
    boolean onHomeBtnChk = false;
    boolean onLockBtnChk = false;
    /**
     * Set when the server side already knows the user's domain (default station, no-domain result,
     * pre-login or station change); saveAllowedEmail uses it to choose between the email screen
     * and the authentication-mail screen.
     */
    boolean isEmailValidate = false;
    /**
     * Set when this activity opens another screen and cleared in onResume; while true,
     * initAppState does nothing, onStart does not restart, and onUserLeaveHint does not count as a
     * Home press.
     */
    boolean isOnPause = false;
    boolean isStop = false;
    private ProfileDetailResponse mProfileDetailResponse;
    private Account mAccount;
    /**
     * Created in screenOnOffChk; it stays null when onCreate finishes early, which is why
     * onDestroy checks it.
     */
    private BroadcastReceiver screenOnOffReceiver;

    /**
     * Builds the screen, applies the start-up checks, registers for bus events and screen
     * broadcasts, restores server settings, then schedules the first request; the launcher
     * duplicate check returns before any registration happens.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BaseActivity.IsMemoryReleased = false;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // The dark-theme flag goes into the shared AllThemes field before any colour is chosen,
        // because showSplash and showSplashText read it.
        AllThemes.darkTheme = PreferenceManager.getInstance(this).read("com.syvivan.syvivan.PREF_KEY_DARK_THEME", false);

        if (CellphoneRoutingCheck.checkSuperUser()) { // rooting 폰 체크
            String title = getResources().getString(R.string.information);
            String msg = getResources().getString(R.string.rooting);
            String pBtn = getResources().getString(R.string.confirm);
            // The dialog does not stop onCreate: start-up carries on behind it, and only
            // confirming it finishes the activity.
            showAlertConfirmDialog(title, msg, pBtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    IgawCommon.protectSessionTracking(SplashActivity.this);
                    SplashActivity.this.finish();
                }
            });
        }

        // When the app is already running and the launcher sends another MAIN/LAUNCHER intent,
        // this instance is not the task root, so it finishes instead of starting a second launch
        // sequence on top of the existing task. Intents that lack that category or action continue
        // normally.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                log("isTaskRoot false!!!! finish!!!!");
                finish();
                return;
            }
        }
        boolean isEmailValid = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_VALIDATED", false);
        boolean isLaterLogin = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LATER_LOGIN", false);
        // A user who has seen the onboarding guide but never validated an email and did not choose
        // later-login counts as an unfinished registration. All preferences and application state
        // are wiped, then only the onboarding flag is written back, so initAppState treats the
        // guide as already seen.
        if (!isEmailValid && getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK", false) && !isLaterLogin) {
            getPreferenceManager().removeAll();
            getSyvivanApplication().clearState();
            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK", true);
        }

        SyvivanApplicaiton application = getSyvivanApplication();

        Tracker t = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Registration comes before any request is sent, so no response event can arrive without a
        // subscriber; onStart may register again and ignores the duplicate error.
        EventBuses.BUS_COMPONENTS.register(this);
        screenOnOffChk();
        super.setHasOptionsMenu(false);
        this.setSlideMenuEnabled(false);
        mAppRestartRun = getIntent().getBooleanExtra("com.syvivan.syvivan.EXTRA_APP_RESTART_RUN", false);
        mWidgetStartRun = getIntent().getBooleanExtra("com.syvivan.syvivan.EXTRA_APP_WIDGET_RESTART", false);

        // Restores the server URLs from the saved customer before the first request and before
        // isPreLoginProcess is read in delayStartingApp and onResume; false leaves the saved base
        // server URL as it is.
        initConnectorInfo(false);
        delayStartingApp();

        setStatusBarNavigationBar();

    }

    /**
     * After a return from Home or the lock screen, the events that arrived meanwhile were dropped
     * by the handlers, so the whole chain is restarted from the language request. When a screen
     * launched by this activity is in front (isOnPause), nothing is restarted.
     */
    @Override
    public void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);

        if (onHomeBtnChk || onLockBtnChk) {
            if (!isOnPause) {
                // The activity normally stays registered from onCreate to onDestroy, and
                // greenrobot EventBus throws EventBusException when a subscriber registers twice,
                // so the exception is ignored.
                try {
                    EventBuses.BUS_COMPONENTS.register(SplashActivity.this);
                } catch (EventBusException e) {
                }
                delayStartingApp();

            }
        }
        // Only the lock flag is cleared here; onResume clears both flags right after.
        onLockBtnChk = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;
        onHomeBtnChk = false;
        onLockBtnChk = false;

        if (!isPreLoginProcess()) {
            showSplash();
        } else {
            setFirstSplash();
        }
    }

    @Override
    protected void onDestroy() {

        // The receiver is only created after the launcher duplicate check, so an activity that
        // finished early has nothing to unregister.
        if (screenOnOffReceiver != null) {
            unregisterReceiver(screenOnOffReceiver);
        }

        EventBuses.BUS_COMPONENTS.unregister(this);

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        isStop = true;

        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // A Home press while this activity has a child screen open is not recorded, so coming back
        // from that screen does not restart the chain in onStart.
        if (isOnPause == false) {
            onHomeBtnChk = true;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Clears the background flags, then posts the language-pack request that begins the chain.
     * Example: a pre-login start waits 3000 ms, but the same start with EXTRA_APP_RESTART_RUN
     * waits 0 ms, because the restart check runs last and overrides the delay.
     */
    private void delayStartingApp() {
        onLockBtnChk = false;
        onHomeBtnChk = false;
        int DELAY = 0;
        if (isPreLoginProcess()) {
            DELAY = 3000;
        }
        if (mAppRestartRun) {
            DELAY = 0;
        }
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLangInfo();
                getPreferenceManager().remove(Constants.PREF_KEY_WINDOWS_KEYBOARDHEIGHT);
            }
        }, DELAY);
    }

    /**
     * Continues start-up once the version check allows it: initAppState picks the next screen or
     * the theme request. The value returned by GCMUtil.getGcmId is not used here.
     */
    private void startingApp() {
        initAppState();
        GCMUtil.getGcmId(this);
    }

    /**
     * SCREEN_OFF and SCREEN_ON are only delivered to receivers registered at runtime, so this one
     * lives with the activity and is removed in onDestroy.
     */
    private void screenOnOffChk() {
        IntentFilter theFilter = new IntentFilter();
        theFilter.addAction("android.intent.action.SCREEN_OFF");
        theFilter.addAction("android.intent.action.SCREEN_ON");

        screenOnOffReceiver = new BroadcastReceiver() {
            public static final String ScreenOff = "android.intent.action.SCREEN_OFF";
            public static final String ScreenOn = "android.intent.action.SCREEN_ON";

            @Override
            public void onReceive(Context context, Intent intent) {
                // A screen-off while the app is running counts like a Home press: onLockBtnChk
                // makes the handlers drop events, and onStart restarts the chain after unlock.
                if (intent.getAction().equals(ScreenOff)) {
                    if (MyFirebaseMessagingService.isApplicationRunning(getApplicationContext())) {
                        onLockBtnChk = true;
                    }

                } else if (intent.getAction().equals(ScreenOn)) {

                }
            }

        };

        registerReceiver(screenOnOffReceiver, theFilter);

    }

    /**
     * Chooses the first pre-login screen or, otherwise, loads the saved account and requests the
     * theme. It returns at once when a child screen is already open, so a late event cannot push a
     * second screen.
     */
    private void initAppState() {
        if (isOnPause) {
            return;
        }

        if (isPreLoginProcess()) {

            String mMsg = "";

            if (getSyvivanApplication().isPreloginPassMode() && !StringUtils.isEmpty(mMsg)) {
                callPreDomain(mMsg);
                return;
            }

            // With later-login chosen, neither screen below opens and start-up continues on the
            // normal path, using whatever server URLs initConnectorInfo restored.
            boolean isOnboardingGuideChk = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK", false);
            boolean isLaterLogin = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LATER_LOGIN", false);

            if (!isOnboardingGuideChk && !isLaterLogin) { // 인트로 가이드 및 권한 설정 안내 창.
                goToAppAccessPermissionGuidesActivity();
                return;
            }
            if (isOnboardingGuideChk && !isLaterLogin) { // 인트로 가이드 및 권한 설정 창을 보고 왔으면 이메일 화면으로 이동함.
                goToUserEmailValdate();
                return;
            }
        }

        SyvivanApplicaiton application = getSyvivanApplication();

        // Fills mAccount from the saved account only for exchange connectors; for other types
        // mAccount keeps its previous value.
        setAccount(application);

        CustomerResponse customerResponse = JSONParser.parse(
                getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CUSTOMER", ""), CustomerResponse.class);
        // When a customer is saved, the username set by setAccount also becomes the user's email
        // address in the application.
        if (customerResponse != null && customerResponse.getCustomer() != null) {
            application.setUserEmailaddr(application.getUsername());
        }

        // Both branches request the theme. Without an auto-login password, the request is posted
        // with zero delay, so it runs on a later pass of the looper after the current callback
        // returns.
        if (mAccount != null) {
            if (mAccount.isAutoLogin() && !StringUtils.isEmpty(mAccount.getPassword())) {
                loadThemeInfo();
            } else {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadThemeInfo();
                    }
                }, 0);
            }
        } else {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadThemeInfo();
                }
            }, 0);
        }
    }

    /**
     * Looks up the account type for the default connector. An exchange account is parsed from the
     * saved JSON and becomes both the application account and mAccount; a missing or unparsable
     * entry changes nothing.
     */
    private void setAccount(SyvivanApplicaiton application) {
        Account account;
        if ("exchange".equalsIgnoreCase(AccountProvider
                .getAccount(application.getDfConnectorType()).getType())) {
            account = JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_ACCOUNT", ""),
                    ExchangeAccount.class);
            if (account != null) {
                application.setUsername(account.getUser());
                application.setAccount(account);
                mAccount = account;
            }
        }
    }

    /**
     * Copies server settings from mTheme into the application. The default connector type comes
     * from mDfTheme when a default theme exists, otherwise from mTheme. doubleTab is true only
     * when the offline flag equals Y, ignoring case; without a theme, doubleTab is reset to false
     * and the public key is cleared.
     */
    private void initAppTheme() {

        SyvivanApplicaiton application = getSyvivanApplication();

        if (mTheme != null) {
            application.setFileStorageUrl(mTheme.getFileStorage());
            application.setServerType(mTheme.getServerType());
            application.setConnectorType(mTheme.getConnectorType().toString());
            application.setDfConnectorType(
                    (mDfTheme == null) ? mTheme.getConnectorType().toString() : mDfTheme.getConnectorType().toString()
            );

            if (!StringUtils.isEmpty(mTheme.getOfflineYN()) && mTheme.getOfflineYN().equalsIgnoreCase("Y")) {
                getPreferenceManager().save("doubleTab", true);
            } else {
                getPreferenceManager().save("doubleTab", false);
            }

            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", mTheme.getCompany().getOrganization());
        } else {
            mPublicKey = "";
            getPreferenceManager().save("doubleTab", false);
        }
    }

    /**
     * Rebuilds server settings from preferences. With a saved customer, the saved channel URL
     * wins; if there is none, the application parses the customer JSON itself. The resulting URL
     * is copied to the token preferences, the public flag is true only for Y (ignoring case), and
     * server info is marked ready. isUpdate true also stores the channel URL as the base URL.
     * Without a customer, only a later-login user gets URLs restored.
     */
    private void initConnectorInfo(boolean isUpdate) {
        SyvivanApplicaiton application = getSyvivanApplication();
        String customerSummary = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CUSTOMER", "");
        if (!customerSummary.isEmpty()) {
            String serverUrl = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", "");
            String serverIsPublic = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_ISPUBLIC", "");
            if (!StringUtils.isEmpty(serverUrl)) {
                application.setServerUrl(serverUrl);
                if (isUpdate) {
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", serverUrl);
                }
            } else {
                application.init(customerSummary);
            }
            SharedPreferences sharedPreferences = getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
            String serverUrlSet = sharedPreferences.getString("serverurl", "");

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("serverurl", application.getServerUrl());
            editor.commit();

            if (!StringUtils.isEmpty(serverIsPublic)) {
                if ("Y".equalsIgnoreCase(serverIsPublic)) {
                    application.setServerIsPublic(true);
                } else {
                    application.setServerIsPublic(false);
                }
            } else {
                application.setServerIsPublic(false);
            }
            application.setServerInfoReady(true);

            String baseServerUrl = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", "");
            // The first run stores the current URL as the base; later runs load the stored base
            // into the default server URL. Example: with an empty channel URL and base B stored,
            // the server URL comes from the customer JSON and the default URL becomes B.
            if (StringUtils.isEmpty(baseServerUrl)) {
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", application.getServerUrl());
            } else {
                application.setDfServerUrl(baseServerUrl);
            }

        } else if (getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LATER_LOGIN", false)) {
            // A later-login user has no saved customer but may have URLs saved from before; empty
            // strings pass through when they are missing.
            setServerUrl(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", ""));
            setDfServerUrl(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", ""));
        }

    }

    /**
     * Stores profile fields twice: as separate strings in the email_name preferences, and as one
     * JSON map with device data under PREF_KEY_USER_INFO. A failed device-id lookup falls back to
     * the literal android.
     */
    private void initUserInfo(People people) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Map<String, String> userInfoMap = new HashMap<>();

        try {
            userInfoMap.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
            userInfoMap.put("macAddress", "android");
        }

        userInfoMap.put("deviceName", AndroidDevice.getDeviceName(getApplicationContext()));
        userInfoMap.put("platform", "Android");
        userInfoMap.put("push_token", GCMUtil.getGcmId(this));
        userInfoMap.put("phoneNumber", people.getMobilePhone());
        userInfoMap.put("firstName", people.getFirstName());
        userInfoMap.put("lastName", people.getLastName());
        userInfoMap.put("email", people.getEmail());


        editor.putString("phoneNumber", people.getMobilePhone());
        editor.putString("firstName", people.getFirstName());
        editor.putString("lastName", people.getLastName());
        editor.putString("email", people.getEmail());
        editor.commit();

        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_INFO", JSONParser.toJson(userInfoMap));
    }


    /**
     * Sends the domain to the pre-domain endpoint; the package name goes both URL-encoded as MLKey
     * and raw as appId, as in the other requests here.
     */
    protected void callPreDomain(String domainMsg) {
        Map<String, String> param = new HashMap<>();

        param.put("domain", domainMsg);
        param.put("MLKey", Uri.encode(getPackageName()));
        param.put("appId", getPackageName());

        PreDomainJob job = new PreDomainJob(getRequestUrl(R.string.url_predomain), param, getPreferenceManager());
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Falls back to Language.getAlternativeLanguage when no language is selected, stores its
     * country code under language in the account-token preferences, and has the language manager
     * apply the pack to the application.
     */
    private void initLangInfo() {
        Language lang = getLanguagePackManager().getSelectedLanguage();
        SyvivanApplicaiton application = getSyvivanApplication();

        if (lang == null) {
            lang = Language.getAlternativeLanguage();
        }

        SharedPreferences pref = getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("language", lang.getCountryCode());
        editor.commit();

        getLanguagePackManager().updateLanguagePack(application, lang);
    }

    /**
     * Requests the server's public key, from the current server for homeless users and from the
     * default server otherwise. If reading the device id throws IOException, no request is sent
     * and the chain stops here.
     */
    private void publicKeyRes() {
        try {
            Map<String, String> param = new HashMap<>();
            param.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
            param.put("appId", getPackageName());

            RASEncryptionKeyJob job = new RASEncryptionKeyJob(
                    isHomeLess() ? getRequestUrl(R.string.url_raskey_public) : getRequestDfUrl(R.string.url_raskey_public), param, getSyvivanApplication());
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the login tokens to the user-check endpoint with device, push, app and language
     * details; a device-id failure only leaves mac_address out.
     */
    private void verifyUser(String authToken, String authToken2) {
        Map<String, String> param = new HashMap<>();

        param.put("authToken", authToken);
        param.put("authToken2", authToken2);
        param.put("email", getUserEmail());
        param.put("device_name", AndroidDevice.getDeviceName(getApplicationContext()));
        param.put("device_platform", "Android");
        param.put("push_token", GCMUtil.getGcmId(this));
        param.put("appId", getPackageName());
        param.put("appName", getString(R.string.app_name));

        Language lang = getLanguagePackManager().getSelectedLanguage();

        if (lang == null) {
            lang = Language.getAlternativeLanguage();
        }

        param.put("language", lang.getLanguageCode());

        try {
            param.put("mac_address", AndroidDevice.getDeviceId(getApplicationContext()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The second token picks the server. Example: notHome uses getRequestUrl, any other
        // non-empty value such as a server token uses getRequestDfUrl, and an empty value uses
        // getRequestUrl.
        String targetUrl = "notHome".equals(authToken2) ?
                getRequestUrl(R.string.url_channel_user_chk) : !StringUtils.isEmpty(authToken2) ?
                getRequestDfUrl(R.string.url_channel_user_chk) : getRequestUrl(R.string.url_channel_user_chk);

        ChkVerifyUserJob job = new ChkVerifyUserJob(targetUrl, param);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Builds the login request for the account with the key just received. The stored password is
     * DES-decrypted with a key set from the user id plus the company logo URL, then re-encrypted
     * with a cryptKey from StringUtils.asciiout(24), and that cryptKey is RSA-encrypted with
     * pubkey so both travel together. It ends with account.authenticate against the default
     * server.
     */
    private void newToken(Account account, String pubkey) {
        Theme theme;
        // Homeless users use the current theme and their auto-login store; everyone else uses the
        // default-station theme and the account's own password.
        if (isHomeLess()) {
            theme = getThemeManager().get();
        } else {
            theme = getThemeManager().getDfTheme();
        }

        String userName = account.getUser();
        String userId = account.getUser();

        // With FullEmailYN set to N, login_id is only the part before the first @, while
        // login_fullid keeps the whole value.
        if (!StringUtils.isEmpty(theme.getFullEmailYN()) && theme.getFullEmailYN().equalsIgnoreCase("N")) {
            if (userName.contains("@")) userName = userName.split("@")[0];
        }

        String password;
        if (isHomeLess()) {
            password = AutoLoginManager.getInstance(this).getAutoLoginInfo(getServerUrl());
        } else {
            password = account.getPassword();
        }
        String savePassword = password;
        String companyLogoUrl = theme.getCompanyLogoUrl();

        log("CompanyLogoUrl :  " + companyLogoUrl);
        DESEncrypter des = new DESEncrypter();
        // Because the MD5 key comes from userId + companyLogoUrl, a different logo URL in the
        // theme gives a different decryption key.
        boolean isSetMd5Key = des.encryptMD5KeySet(userId + companyLogoUrl);

        String decryptedPassword = null;
        if (isSetMd5Key) {
            decryptedPassword = des.decrypt(password);
        }

        // A decrypt result of error ends the attempt without sending any request; a null result,
        // when the key could not be set, carries on with no password.
        if (decryptedPassword != null) {
            if ("error".equals(decryptedPassword)) {
                return;
            }
        }

        String cryptKey = StringUtils.asciiout(24);

        password = null;
        // The password is re-encrypted and the key RSA-wrapped only when decryption gave a value
        // and the new key could be set; otherwise cryptKey is empty and password becomes the
        // literal empty.
        if (decryptedPassword != null && des.encryptKeySet(cryptKey)) {
            password = des.encrypt(decryptedPassword);
            cryptKey = RSAEncrypter.encryptRSA(cryptKey, pubkey);
        } else {
            cryptKey = "";
        }
        if (StringUtils.isEmpty(password)) password = "empty";

        log("Password DES Encrypter (password) : " + password);
        log("PublicKey RSA Encrypter (cryptKey) : " + cryptKey);

        Map<String, String> param = new HashMap<>();
        param.put("login_id", userName);
        param.put("login_fullid", userId);
        param.put("password", password);
        param.put("savepassword", savePassword);

        param.put("device_name", AndroidDevice.getDeviceName(getApplicationContext()));
        param.put("device_platform", "Android");
        param.put("push_token", GCMUtil.getGcmId(this));
        param.put("cryptKey", cryptKey);
        param.put("authorityUrl", getDfServerUrl());
        param.put("appId", getPackageName());


        // A user signed in through a non-default server also sends that server as authorityUrl2;
        // homeless users and users on the default server send only authorityUrl.
        if (!isHomeLess() && !getServerUrl().equalsIgnoreCase(getDfServerUrl())) {
            param.put("authorityUrl2", getServerUrl());
        }

        // The app's version name goes in appVer; if the package cannot be found, an empty string
        // is sent.
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            String version = pInfo.versionName;
            param.put("appVer", version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            param.put("appVer", "");
        }

        try {
            param.put("mac_address", AndroidDevice.getDeviceId(getApplicationContext()));
        } catch (IOException e) {
            e.getStackTrace();
            param.put("mac_address", "");
        }

        account.authenticate(getRequestDfUrl(R.string.url_login), param);

    }

    private void appStoreChk(String url) {
        if (StringUtils.isEmpty(url)) {

            startingApp();

        } else if (url.startsWith("http://") || url.startsWith("https://")) {

            Intent goToMarket = null;
            goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            startActivity(goToMarket);
            finish();

        } else {
            if (url.contains("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                finish();
            } else if (url.contains(getPackageName())
                    || url.equals(getPackageName())) {
                PackageManager manager = getBaseContext().getPackageManager();
                try {
                    // getApplicationInfo serves as an installed check; it throws
                    // NameNotFoundException for an unknown package, and that finishes the
                    // activity.
                    manager.getApplicationInfo(
                            url.toLowerCase(), PackageManager.GET_META_DATA);
                    Intent i = manager.getLaunchIntentForPackage(
                            url.toLowerCase());
                    if (i != null) {
                        startActivity(i);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    finish();
                }

            }
        }
    }


    /**
     * Reads the installed version name and sends it, with the model and package name, to the
     * version-check endpoint. An empty package name instead shows a dialog that moves the task
     * back, finishes and kills the process.
     */
    private void appVersionCheck() {
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            oldVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (getPackageName().equals("") || getPackageName().isEmpty()) {

            showAlertInformDialog(getLocalizedString("12"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            moveTaskToBack(true);
                            finish();

                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
        } else {
            Map<String, String> param = new HashMap<>();
            param.put("modelNm", AndroidDevice.getDeviceName(getApplicationContext()));
            param.put("platform", "A");
            // The OSVer parameter carries the app's versionName read above.
            param.put("OSVer", oldVersion.toString());
            param.put("MLKey", Uri.encode(getPackageName()));
            param.put("appId", getPackageName());

            VersionCheckJob job = new VersionCheckJob(getApplicationContext(), getRequestUrl(R.string.url_appverchk), param);

            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }
    }

    // 이용약관 및 정책동의
    private void requestTermsStationAgree() {

        Map<String, String> params = new HashMap<>();

        params.put("sagree", "Y");
        params.put("sver", "");
        params.put("pagree", "Y");
        params.put("pver", "");
        params.put("token", getToken());
        params.put("appId", getPackageName());

        TermsAgree agree = new TermsAgree(getRequestUrl(R.string.url_term_agree), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), agree);
    }

    /**
     * Requests the workflow status with the current token; called after user verification or after
     * terms agreement.
     */
    private void loadWorkflow() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("MLKey", Uri.encode(getPackageName()));
        params.put("appId", getPackageName());

        WorkflowStatusJob taskWorkflow = new WorkflowStatusJob(getRequestUrl(R.string.url_task_workflow), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), taskWorkflow);
    }

    /**
     * Requests theme and init info from the current server with the screen size. The last ThemeJob
     * argument is true only when the current server URL differs from the default URL, while
     * loadDfThemeInfo always passes true and uses the default server. An IOException from the
     * device id skips the request.
     */
    private void loadThemeInfo() {
        try {

            Display display = getWindowManager().getDefaultDisplay();

            Map<String, String> params = new HashMap<>();
            params.put("width", String.valueOf(display.getWidth()));
            params.put("height", String.valueOf(display.getHeight()));
            params.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
            params.put("appId", getPackageName());

            ThemeJob job;

            job = new ThemeJob(getApplicationContext(), getRequestUrl(R.string.url_init_info), params, getThemeManager(), getPreferenceManager(), !getServerUrl().equals(getDfServerUrl()));

            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadDfThemeInfo() {
        try {
            Display display = getWindowManager().getDefaultDisplay();

            Map<String, String> params = new HashMap<>();
            params.put("width", String.valueOf(display.getWidth()));
            params.put("height", String.valueOf(display.getHeight()));
            params.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
            params.put("appId", getPackageName());

            ThemeJob job = new ThemeJob(getApplicationContext(), getRequestDfUrl(R.string.url_init_info), params, getThemeManager(), getPreferenceManager(), true);

            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether the stored email belongs to a default station; without a stored email it
     * returns before sending, so nothing continues from here.
     */
    private void defaultCheck() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
        String email = sharedPreferences.getString("email", "");
        Map<String, String> params = new HashMap<>();
        if (email.isEmpty()) {
            return;
        } else {
            params.put("loginId", email);
            params.put("appId", getPackageName());
        }

        DefaultCheckJob job = new DefaultCheckJob(getRequestUrl(R.string.url_default_station_chk), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Requests the allowed-email profile from the default server. closedAuthYN comes from the
     * current theme, or is empty when no theme was loaded; a missing stored email is still sent as
     * an empty string.
     */
    private void allowedEmail() {
        String closeYN = "";
        if (mTheme != null) {
            closeYN = mTheme.getClosedAuthYN();
        }
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
        String email = sharedPreferences.getString("email", "");
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("appId", getPackageName());
        params.put("device_platform", "Android");

        try {
            params.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
            params.put("macAddress", "android");
        }

        AllowedEmailJob job = new AllowedEmailJob(getRequestDfUrl(R.string.url_allowed_email), params, closeYN);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    /**
     * Sends the pre-login lookup for the stored email with empty phone and name fields; the device
     * id falls back to android when it cannot be read.
     */
    private void requestConnectorInfo() {

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
        String email = sharedPreferences.getString("email", "");
        Map<String, String> param = new HashMap<>();

        try {
            param.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
            param.put("macAddress", "android");
        }

        param.put("deviceName", AndroidDevice.getDeviceName(getApplicationContext()));
        param.put("platform", "Android");
        param.put("push_token", GCMUtil.getGcmId(this));
        param.put("MLKey", Uri.encode(getPackageName()));
        param.put("appId", getPackageName());
        param.put("email", email);
        param.put("phoneNumber", "");
        param.put("firstName", "");
        param.put("lastName", "");

        PreLoginJob job = new PreLoginJob(getRequestUrl(R.string.url_prelogin), param, true);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * First request of the chain; the language handler in onEvent goes on to the version check.
     */
    private void loadLangInfo() {
        Map<String, String> param = new HashMap<>();
        param.put("MLKey", Uri.encode(getPackageName()));
        param.put("appId", getPackageName());

        LanguagePackSplashJob job = new LanguagePackSplashJob(getRequestUrl(R.string.url_languages), param, getLanguagePackManager());
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }


    public void imageViewLogo() {
        if (mSplashUserPic != null && mSplashUserPic.isShown()) {
            return;
        }
        findViewById(R.id.splash_center_logo_lay).setVisibility(View.VISIBLE);
        findViewById(R.id.splash_center_logo_imageview).setVisibility(View.VISIBLE);
        findViewById(R.id.splash_copyright).setVisibility(View.VISIBLE);

    }

    public void setFirstSplash() {
        imageViewLogo();
    }

    /**
     * Posted to the UI thread because onEvent, which may run off the main thread, also calls it.
     * It returns quietly if showSplash has not yet looked up the text view.
     */
    private void showSplashText() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSplashUserDesc == null) {
                    return;
                }

                mSplashUserDesc.setVisibility(View.VISIBLE);
                mSplashUserDesc.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.darktheme_textcolor_white_level1 : R.color.textcolor_black_level1));
                // During an app restart for a theme change, the text says the theme is changing
                // instead of the usual splash text.
                if (PreferenceManager.getInstance(SplashActivity.this).read("com.syvivan.syvivan.PREF_KEY_DARK_THEME_APP_RESTART", false)) {
                    mSplashUserDesc.setText(getLocalizedString("txt_theme_changing"));
                } else {
                    mSplashUserDesc.setText(getLocalizedString("txt_splash"));
                }
            }
        });
    }


    /**
     * Applies the dark or light backgrounds and the theme drawable, then shows the company logo
     * when the theme has a type and a logo URL. With no theme, it returns before the splash text
     * is set.
     */
    private void showSplash() {
        View view = (RelativeLayout) findViewById(R.id.splash_user_parent);
        view.setBackgroundResource(AllThemes.darkTheme ? R.color.darktheme_background_level2 : R.color.background_level1);
        view.setVisibility(View.VISIBLE);
        view = (TextView) findViewById(R.id.splash_copyright);
        view.setBackgroundResource(AllThemes.darkTheme ? R.drawable.d_splash_copyright : R.drawable.splash_copyright);
        view.setVisibility(View.VISIBLE);

        view = findViewById(R.id.splash_color_bg);
        Utils.setImage(view, getThemeDrawable());

        mSplashUserPic = (ImageView) findViewById(R.id.splash_user_pic);
        mSplashUserDesc = (TextView) findViewById(R.id.splash_user_desc);

        ImageView splashDefaultImage = (ImageView) findViewById(R.id.splash_logo);

        Display display = getWindowManager().getDefaultDisplay();

        Theme theme = getThemeManager().get();

        if (theme == null) {
            return;
        }

        if (!TextUtils.isEmpty(theme.getThemeType())) {

            if (!TextUtils.isEmpty(theme.getCompanyLogoUrl())) {

                try {
                    // The logo is read from the pictures folder by the last segment of its URL,
                    // for example a URL ending in /logo/company.png reads pictures/company.png; if
                    // anything throws, the default logo stays.
                    String fileNameFromUri = extractNameFromUri(theme.getCompanyLogoUrl());
                    FileManager fileManager = new FileManager(getApplicationContext());
                    Bitmap bitmap = fileManager.readAsBitmap("pictures", fileNameFromUri);
                    mSplashUserPic.setImageBitmap(bitmap);
                    findViewById(R.id.splash_center_logo_lay).setVisibility(View.GONE);
                    mSplashUserPic.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    log(e.getMessage());
                }

            }
        }

        showSplashText();

    }

    /**
     * Acts only while the splash is the top activity and not in the background; an upload result
     * becomes a success or error toast, and other action types are ignored.
     */
    public void onEventMainThread(WebDAVResult result) {
        if (!Utils.isTopActivity(getApplicationContext(), SplashActivity.class.getName())) {
            return;
        }
        if (onHomeBtnChk || onLockBtnChk) {
            return;
        }
        dismissLoadingBar();

        switch (result.getActionType()) {
            case UPLOAD:
                if (result.isOK()) {
                    EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_folder_saved"));
                } else {
                    EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_file_error"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Accepted while either the splash or the email-validation screen is on top. A non-null
     * response is copied into WorkFlowData on the application; the channel list loads even when
     * the response is null.
     */
    public void onEventMainThread(WorkFlowResponse response) {
        if (isFinishing()) {
            return;
        }

        if (!Utils.isTopActivity(getApplicationContext(), SplashActivity.class.getName()) && !Utils.isTopActivity(getApplicationContext(), UserEmailValdateActivity.class.getName())) {
            return;
        }

        if (onHomeBtnChk || onLockBtnChk) {
            return;
        }

        if (response != null) {
            WorkFlowData workFlowData = new WorkFlowData();
            workFlowData.setCommonFlow(response.getCommonFlow());
            workFlowData.setWorkFlow(response.getWorkFlow());
            getSyvivanApplication().setWorkFlowData(workFlowData);
        }

        loadChannelList(true);
    }


    /**
     * Handles configuration events on the main thread. Being synchronized, it shares the
     * activity's monitor with onEventMainThread(ChkVerifyUser), so the two never run at the same
     * time.
     */
    @Override
    synchronized public void onEventMainThread(EventBuses.EventConfig config) {
        if (isFinishing()) {
            return;
        }
        if (onHomeBtnChk || onLockBtnChk) {
            return;
        }

        switch (config.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_APP_VERSION_CHECK: {

                log(" *** BUS_CONFIG_APP_VERSION_CHECK");
                // A missing package, an empty installed version, an empty server version or an
                // updateCases result of null all continue start-up directly.
                verCheckResp = JSONParser.parse(config.getResponse(), VersionCheckResponse.class);

                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    oldVersion = pInfo.versionName.trim();

                    // The store URL is saved even when no update is offered.
                    getPreferenceManager().save("appStoreUrl", verCheckResp.getAppUrl());

                } catch (PackageManager.NameNotFoundException e) {
                    startingApp();
                    break;
                }

                if (TextUtils.isEmpty(oldVersion)) {
                    startingApp();
                    break;
                }

                newVersion = verCheckResp.getAppVer() == null ? "" : verCheckResp.getAppVer().trim();

                if (TextUtils.isEmpty(newVersion)) {
                    startingApp();
                    break;
                }

                // Only the results null, userUpdate and mainUpdate are handled; any other value
                // shows no dialog and does not continue start-up.
                String versionCheckingResult = Utils.updateCases(newVersion, oldVersion);

                if (versionCheckingResult.equalsIgnoreCase("null")) {
                    startingApp();
                    break;
                }

                // A server message is added after a blank line to whichever dialog is shown.
                String comment = "";
                if (!StringUtils.isEmpty(verCheckResp.getMessage())) {
                    comment = "\n\n" + verCheckResp.getMessage();
                }

                if (versionCheckingResult.equalsIgnoreCase("userUpdate")) { // 선택적 업데이트

                    // Confirm opens the store URL through appStoreChk; cancel continues start-up
                    // with the installed version.
                    showAlertConfirmDialog(getLocalizedString("alert_inform_new_version") + comment, getLocalizedString("btn_verification"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String appStoreUrl = verCheckResp.getAppUrl();
                            appStoreChk(appStoreUrl);

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startingApp();

                        }
                    });

                } else if (versionCheckingResult.equalsIgnoreCase("mainUpdate")) { // 강제적 업데이트

                    // The forced dialog has a single action that goes to appStoreChk, so start-up
                    // continues only when the store URL is empty.
                    showAlertInformDialog(getLocalizedString("alert_update_new_version") + comment, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            String appStoreUrl = verCheckResp.getAppUrl();
                            appStoreChk(appStoreUrl);

                        }
                    });

                }
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_RAS_ENCRYPTION_KEYS: {
                mPublicKey = config.getResponse();
                // newToken uses mAccount, which setAccount filled in initAppState for exchange
                // accounts.
                newToken(mAccount, mPublicKey);
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_ALLOWED_EMAIL: {
                mProfileDetailResponse = JSONParser.parse(config.getResponse(), ProfileDetailResponse.class);
                TermInfo termInfo = mProfileDetailResponse.getTermInfo();
                // Example: in pre-login, an agreed version of 2 against a current version of 3
                // opens the terms screen with 2. Outside pre-login, or with equal versions, the
                // profile is processed at once.
                if (isPreLogin && termInfo.getAgreeTSVer() < termInfo.getTermSVer()) {
                    dismissLoadingBar();
                    goToTermsConditions(termInfo.getAgreeTSVer());
                } else {
                    saveAllowedEmail();
                }
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_THEME_COMPANY_LOGO_READY: {
                showSplash();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_START_PLEX_DEFAULT: {
                // Applies the current theme to the application, saves the default server URL as
                // the channel URL, marks the theme ready, re-parses the saved customer and storing
                // its URL as the base, then asks the default server for its theme.
                Log.e("SplashActivity", "*** BUS_CONFIG_START_PLEX_DEFAULT");
                SyvivanApplicaiton application = getSyvivanApplication();
                Theme theme = getThemeManager().get();
                Theme dfTheme = getThemeManager().getDfTheme();
                log("theme : " + theme);
                if (theme != null) {
                    application.setFileStorageUrl(theme.getFileStorage());
                    application.setServerType(theme.getServerType());
                    application.setConnectorType(theme.getConnectorType().toString());
                    application.setDfConnectorType(
                            (dfTheme == null) ? theme.getConnectorType().toString() : dfTheme.getConnectorType().toString()
                    );
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", theme.getCompany().getOrganization());
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", application.getDfServerUrl());

                }
                application.setThemeReady(true);

                String customerSummary = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CUSTOMER", "");
                if (!StringUtils.isEmpty(customerSummary)) {

                    getSyvivanApplication().init(customerSummary);
                    application.setServerInfoReady(true);

                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", getSyvivanApplication().getServerUrl());
                }
                loadDfThemeInfo();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_STATION_FLEXINFO_LIST_COMPLETE_EVENT: {
                goToHome();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_DF_STATION_CHK: {
                DefaultCheckResponse defaultCheckResponse = JSONParser.parse(config.getResponse(), DefaultCheckResponse.class);
                // A default-station or homeless user counts as validated: server settings are
                // refreshed with the base URL updated and the allowed-email request follows.
                // Everyone else gets the pre-login lookup.
                if (defaultCheckResponse.isDefaultStation() || getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_HOMELESS", false)) {
                    isEmailValidate = true;
                    initConnectorInfo(true);
                    allowedEmail();
                } else {
                    requestConnectorInfo();
                }
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_SPLASH_NODOMAIN: {
                // Same path as a default-station result.
                isEmailValidate = true;
                initConnectorInfo(true);
                allowedEmail();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_SPLASH_PRELOGIN_C: {
                // The parsed customer response goes to the station-selection screen along with the
                // user name.
                CustomerResponse customerResponse = JSONParser.parse(config.getResponse(), CustomerResponse.class);
                goToStationSelect(customerResponse);
                break;
            }
        }
    }


    /**
     * Handles configuration events on the posting thread, which is why showSplashText posts to the
     * UI thread. It returns early in the same cases as the main-thread handler.
     */
    public void onEvent(EventBuses.EventConfig config) {


        if (isFinishing()) {
            return;
        }
        if (onHomeBtnChk || onLockBtnChk) {
            return;
        }

        SyvivanApplicaiton application = getSyvivanApplication();

        switch (config.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_EXCHANGE_LOGIN: {
                // The login response is parsed twice, once for the tokens and once for the theme
                // fields carried in the same JSON.
                ExchangeLoginResponse exchangeLoginResponse = JSONParser.parse(config.getResponse(), ExchangeLoginResponse.class);
                String homeToken = exchangeLoginResponse.getAuthToken();
                String homeServer = exchangeLoginResponse.getAuthToken2();

                ThemeResponse themeResponse = JSONParser.parse(config.getResponse(), ThemeResponse.class);
                if(themeResponse.getWorkOn() != null) {
                    // The work-on flag from a login goes under the home-station key, separate from
                    // the station key written by the theme event.
                    PreferenceManager.getInstance(SplashActivity.this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_HOME_STATION_FLAG", "Y".equals(themeResponse.getWorkOn()) ? true : false);
                }
                if(themeResponse.getUploadSize() != null) {
                    PreferenceManager.getInstance(SplashActivity.this).save("com.syvivan.syvivan.PREF_KEY_UPLOAD_LIMIT", themeResponse.getUploadSize());
                }
                log("exchange login");
                log("SplachActivity check yes or no modeFileUpload"+modeFileUpload);
                verifyUser(homeToken, homeServer);
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_STATION_CHANGE_PRELOGIN: {
                CustomerResponse savedCustomerResponse = JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CUSTOMER", ""), CustomerResponse.class);
                mCustomerResponse = JSONParser.parse(config.getResponse(), CustomerResponse.class);
                // Only a change of ML server URL between the saved customer and the new one
                // switches into pre-login mode and rewrites the token preferences. In both cases,
                // server info is marked ready and the allowed-email request follows.
                if (!savedCustomerResponse.getCustomer().getMlServerUrl().equalsIgnoreCase(mCustomerResponse.getCustomer().getMlServerUrl())) {
                    isPreLogin = true;
                    isEmailValidate = true;

                    String serverUrl = "";
                    String connectorType = "";
                    serverUrl = mCustomerResponse.getCustomer().getMlServerUrl();
                    connectorType = mCustomerResponse.getCustomer().getMlConnectorType().getType();

                    SharedPreferences pref = getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    if (!TextUtils.isEmpty(serverUrl)) {
                        editor.putString("serverurl", serverUrl);
                    }
                    if (!TextUtils.isEmpty(connectorType)) {
                        editor.putString("servertype", connectorType);
                    }

                    // For exchange connectors, the stored email is rebuilt as emailName plus @
                    // plus DomainInput when the typed domain differs from the validated one; an
                    // empty typed domain rewrites nothing.
                    if (connectorType.equalsIgnoreCase(ServerType.exchange.toString())) {
                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
                        String emailValidate = sharedPreferences.getString("emailValidateDomain", "");
                        String emailName = sharedPreferences.getString("emailName", "");
                        String emailDomain = sharedPreferences.getString("DomainInput", "");
                        if (!StringUtils.isEmpty(emailDomain) && !(emailDomain.equalsIgnoreCase(emailValidate))) {
                            SharedPreferences.Editor saveUserinfo = sharedPreferences.edit();
                            saveUserinfo.putString("email", emailName + "@" + emailDomain);
                            saveUserinfo.putString("emailDomain", emailDomain);
                            saveUserinfo.commit();
                        }
                    }
                    editor.commit();
                }
                application.setServerInfoReady(true);

                allowedEmail();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_TERMS_OF_USER_AGREE: {
                loadWorkflow();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_TERMS_OF_USER_AGREE_TEMP: {
                saveAllowedEmail();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_THEME: {
                Log.e("SplashActivity", "*** BUS_CONFIG_THEME");
                // Stores the work-on flag and upload limit, refreshes both themes, applies them to
                // the application and marks the theme ready, then picks the next request.
                ThemeResponse themeResponse = JSONParser.parse(config.getResponse(), ThemeResponse.class);
                if (themeResponse.getWorkOn() != null) {
                    PreferenceManager.getInstance(SplashActivity.this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_STATION_FLAG", "Y".equals(themeResponse.getWorkOn()) ? true : false);
                }
                if(themeResponse.getUploadSize() != null) {
                    PreferenceManager.getInstance(SplashActivity.this).save("com.syvivan.syvivan.PREF_KEY_UPLOAD_LIMIT", themeResponse.getUploadSize());
                }
                log("theme ready");

                mTheme = getThemeManager().get();
                mDfTheme = getThemeManager().getDfTheme();

                initAppTheme();

                application.setThemeReady(true);

                boolean isPreLoginPassMode = application.isPreloginPassMode();
                String predomainMsg = "";

                // The open-policy branch also needs a non-empty pre-domain message. In it, a
                // pending pre-login customer is saved as the single private channel before
                // choosing between auto-login and the login screen.
                if (!StringUtils.isEmpty(predomainMsg) && mTheme.getPolicy().equals(Policy.open)) {
                    if (isPreLogin) {
                        isPreLogin = false;

                        if (mCustomerResponse != null) {
                            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CUSTOMER", JSONParser.toJson(mCustomerResponse));
                            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", mCustomerResponse.getCustomer().getMlServerUrl());

                            ChannelList list = new ChannelList();
                            Channel channel = new Channel(Integer.valueOf(mCustomerResponse.getCustomer().getId()), mCustomerResponse.getCustomer().getOrganization(), mCustomerResponse.getCustomer().getMlServerUrl(), mCustomerResponse.getCustomer().getMlServerDomain());
                            list.getPrivateChannel().add(channel);
                            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_STATION_FLEXINFO_LIST", JSONParser.toJson(list));
                        }
                        initConnectorInfo(false);
                    }

                    if (!isPreLogin && application.isServerInfoReady() && application.isLanguageReady() && mAccount != null && mAccount.isAutoLogin() && !StringUtils.isEmpty(mAccount.getPassword())) {
                        publicKeyRes();
                    } else {
                        goToLogin();
                    }
                } else if (isPreLogin && isPreLoginPassMode) {
                    getSyvivanApplication().setPreloginPassMode(false);
                    initAppState();
                    return;
                } else if (isPreLogin) {
                    allowedEmail();
                } else if (!getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LATER_LOGIN", false)) {
                    defaultCheck();
                } else {
                    loadChannelList(true);
                }
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_LANGUAGE: {
                // Applies the selected language, redraws the splash text with it, then starts the
                // version check.
                initLangInfo();
                showSplashText();
                appVersionCheck();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_PRELOGIN_CLOSE:
                // The clear comes first, so the pre-login case below rebuilds server state from
                // the new response only.
                getSyvivanApplication().clearApplicationDataPreLogin();
                initConnectorInfo(true);
                // falls through to the pre-login handling below
            case EventBuses.EventConfig.BUS_CONFIG_PRELOGIN: {
                Log.e("SplashActivity", "*** BUS_CONFIG_PRELOGIN");

                mCustomerResponse = JSONParser.parse(config.getResponse(), CustomerResponse.class);
                String connectorType;
                // With an ML server URL, the application parses the full response, and the URL and
                // connector type go to the token preferences, with a missing type stored as
                // untype. Without one, the user is marked homeless and connectorType stays empty,
                // so the exchange email step is skipped.
                if (mCustomerResponse.getCustomer() != null && !StringUtils.isEmpty(mCustomerResponse.getCustomer().getMlServerUrl())) {
                    application.init(config.getResponse());
                    String serverUrl = mCustomerResponse.getCustomer().getMlServerUrl();

                    if (mCustomerResponse.getCustomer().getMlConnectorType() != null) {
                        connectorType = mCustomerResponse.getCustomer().getMlConnectorType().getType();
                    } else {
                        connectorType = "untype";
                    }

                    SharedPreferences pref = getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    if (!TextUtils.isEmpty(serverUrl)) {
                        editor.putString("serverurl", serverUrl);
                    }
                    if (!TextUtils.isEmpty(connectorType)) {
                        editor.putString("servertype", connectorType);
                    }
                    editor.commit();
                } else {
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_HOMELESS", true);
                    connectorType = "";
                }

                // Either way, server info is ready and the user counts as validated in pre-login
                // mode, so the theme handler later takes the allowedEmail path.
                application.setServerInfoReady(true);

                isPreLogin = true;
                isEmailValidate = true;
                if (connectorType.equalsIgnoreCase(ServerType.exchange.toString())) {
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);

                    String emailValidate = sharedPreferences.getString("emailValidateDomain", "");
                    String emailName = sharedPreferences.getString("emailName", "");
                    String emailDomain = sharedPreferences.getString("DomainInput", "");

                    if (!StringUtils.isEmpty(emailDomain) && !(emailDomain.equalsIgnoreCase(emailValidate))) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("email", emailName + "@" + emailDomain);
                        editor.putString("emailDomain", emailDomain);
                        editor.commit();
                    }
                }

                loadThemeInfo();
                break;
            }
        }
    }

    /**
     * Stores the verified tokens, then loads the workflow. A null user or an empty token goes
     * straight to the workflow; an empty stored email stops without loading it.
     */
    synchronized public void onEventMainThread(ChkVerifyUser user) {
        if (isFinishing()) {
            return;
        }

        if (!Utils.isTopActivity(getApplicationContext(), SplashActivity.class.getName()) && !Utils.isTopActivity(getApplicationContext(), UserEmailValdateActivity.class.getName())) {
            return;
        }

        if (onHomeBtnChk || onLockBtnChk) {
            return;
        }

        if (user != null && !StringUtils.isEmpty(user.getToken())) {
            String email = getUserEmail();
            if (StringUtils.isEmpty(email)) {
                return;
            }
            String token = user.getToken();
            String authToken2 = user.getAuthToken2();
            SyvivanApplicaiton application = getSyvivanApplication();

            // Example: an agreed terms version of 1 against a current version of 2 sets the
            // terms-show flag; the agreed version is saved either way.
            if (user.getTermInfo().getAgreeTSVer() < user.getTermInfo().getTermSVer()) {
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_TERMS_SHOW", true);
            }
            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_TERMS_AGREE_VER", user.getTermInfo().getAgreeTSVer());

            SharedPreferences pref = getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // An empty second token makes one token serve as both token and dfToken. notHome
            // stores only token for the current server. Any other value stores dfToken, calls
            // verifyUser(authToken2, "notHome") and returns without loading the workflow.
            if (StringUtils.isEmpty(authToken2)) {
                application.setDfToken(token);
                application.setToken(token);

                editor.putString("serverurl", application.getServerUrl());
                editor.putString("user_email", email);
                editor.putString("token", token);
                editor.putString("dfToken", token);
                editor.commit();
            } else if ("notHome".equals(authToken2)) {
                application.setToken(token);

                editor.putString("serverurl", application.getServerUrl());
                editor.putString("token", token);
                editor.commit();
            } else {
                application.setDfToken(token);

                editor.putString("user_email", email);
                editor.putString("dfToken", token);
                editor.commit();
                verifyUser(authToken2, "notHome");
                return;
            }
        }

        loadWorkflow();
    }

    /**
     * Turns the allowed-email profile into the next step. A pending pre-login customer is saved
     * first and isPreLogin is cleared, so the auto-login test below can pass on the same call. The
     * homeless flag from the profile is stored before that test reads it.
     */
    private void saveAllowedEmail() {
        Account account;

        if (isPreLogin) {
            isPreLogin = false;
            if (mCustomerResponse != null) {
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CUSTOMER", JSONParser.toJson(mCustomerResponse));
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", mCustomerResponse.getCustomer().getMlServerUrl());

                ChannelList list = new ChannelList();
                Channel channel = new Channel(Integer.valueOf(mCustomerResponse.getCustomer().getId()), mCustomerResponse.getCustomer().getOrganization(), mCustomerResponse.getCustomer().getMlServerUrl(), mCustomerResponse.getCustomer().getMlServerDomain());
                list.getPrivateChannel().add(channel);
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_STATION_FLEXINFO_LIST", JSONParser.toJson(list));
            }
            initConnectorInfo(false);
        }
        // reset the timeline hours setting to the 24-hour default
        boolean is24Hour = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_TIME_LINE_24HOURS", false);
        int timeLineHours = getPreferenceManager().read("timeLineHours", 0);
        // The timeline is reset to 0 with the 24-hour flag on when 24-hour mode is off or the
        // stored value is 72; 24-hour mode with any other value is kept.
        if (!is24Hour || timeLineHours == 72) {
            getPreferenceManager().save("timeLineHours", 0);
            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_TIME_LINE_24HOURS", true);
        }

        SyvivanApplicaiton application = getSyvivanApplication();
        application.setHomeLess(mProfileDetailResponse.isHomeLess());
        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_HOMELESS", mProfileDetailResponse.isHomeLess());

        // Auto-login path: it needs a saved password, ready server and language, and a user who is
        // not homeless; homeless users fall through to the checks below.
        if (!isPreLogin && application.isServerInfoReady() && application.isLanguageReady()
                && mAccount != null && mAccount.isAutoLogin() && !StringUtils.isEmpty(mAccount.getPassword())) {
            if (!getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_HOMELESS", false)) {

                String nextFlag = mProfileDetailResponse.getNextFlag();

                // With nextFlag Y, the saved and in-memory passwords and tokens are blanked, the
                // profile is saved, and the user goes to email validation or the
                // authentication-mail screen; any other value goes on to the public-key request.
                if (nextFlag.equals("Y")) {
                    account = JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_ACCOUNT", ""),
                            ExchangeAccount.class);
                    if (getSyvivanApplication().getAccount() != null) {
                        ExchangeAccount account2 = new ExchangeAccount();
                        account2.setUser(getSyvivanApplication().getAccount().getUser());
                        account2.setEmail(getSyvivanApplication().getAccount().getEmail());
                        account2.setPassword("");
                        account2.setAccessToken("");
                        getSyvivanApplication().setAccount(account2);
                        getSyvivanApplication().setToken("");
                    }
                    if (account != null) {
                        account.setPassword("");
                        account.setAccessToken("");
                        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_ACCOUNT", JSONParser.toJson(account));
                    }

                    People people = mProfileDetailResponse.getPeople();

                    if (people != null) {
                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
                        people.setEmail(sharedPreferences.getString("email", ""));
                        initUserInfo(people);
                    }

                    // Without a validated email, auto-login is switched off for this account
                    // before the email screen opens.
                    if (!isEmailValidate) {
                        if (mAccount != null) {
                            if (mAccount.isAutoLogin()) {
                                mAccount.setAutoLogin(false);
                            }
                        }
                        goToUserEmailValdate();
                    } else if (isEmailValidate) {
                        String showPage = mProfileDetailResponse.getShowPage();
                        switch (showPage) {
                            case "D":
                                goToAuthenticationMailSend(false, "D");
                                break;
                            case "N":
                                goToAuthenticationMailSend(true, "N");
                                break;
                            case "P":
                                goToAuthenticationMailSend(false, "P");
                                break;
                            case "T":
                                goToAuthenticationMailSend(false, "T");
                                break;
                            default:
                                // Unknown showPage values pass emailValiFirst true when there is
                                // no profile, it is marked deleted, or both names are empty.
                                // Example: first and last name both empty gives true, but only one
                                // empty gives false.
                                goToAuthenticationMailSend((people == null || people.isDeletedFlag() || (TextUtils.isEmpty(people.getFirstName()) && TextUtils.isEmpty(people.getLastName()))) ? true : false, "");
                                break;
                        }


                        return;
                    }
                } else {
                    publicKeyRes();
                }
                return;
            }
        }
        // Non-auto-login path: a stored auto-login entry for this server with nextFlag N still
        // goes to the public-key login. nextFlag N without one marks the email validated, saves
        // the profile, opens login and posts the destructor event for the email-validation screen.
        if (AutoLoginManager.getInstance(this).isAutoLoginInfo(getServerUrl()) && mProfileDetailResponse.getNextFlag().equals("N")) {
            publicKeyRes();
        } else {
            if (mProfileDetailResponse.getNextFlag().equals("N")) {
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_VALIDATED", true);
                People people = mProfileDetailResponse.getPeople();
                if (people != null) {
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
                    people.setEmail(sharedPreferences.getString("email", ""));
                    initUserInfo(people);
                }
                goToLogin();
                EventBuses.BUS_COMPONENTS_LIFE.post(
                        new EventBuses.EventActivityDestructor(UserEmailValdateActivity.class));
            } else {
                People people = mProfileDetailResponse.getPeople();
                if (people != null) {
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
                    people.setEmail(sharedPreferences.getString("email", ""));
                    initUserInfo(people);
                }
                // The loading bar is hidden before a screen is chosen for the remaining nextFlag
                // values.
                EventBuses.BUS_CONFIG.post(LoadingbarBroadcast.newHideBroadcast());
                if (mProfileDetailResponse.getNextFlag().equals("Y")) {
                    if (!isEmailValidate) {
                        if (mAccount != null) {
                            if (mAccount.isAutoLogin()) {
                                mAccount.setAutoLogin(false);
                            }
                        }
                        goToUserEmailValdate();
                        return;
                    } else if (isEmailValidate) {
                        switch (mProfileDetailResponse.getShowPage()) {
                            case "D":
                                goToAuthenticationMailSend(false, "D");
                                break;
                            case "N":
                                goToAuthenticationMailSend(true, "N");
                                break;
                            case "P":
                                goToAuthenticationMailSend(false, "P");
                                break;
                            case "T":
                                goToAuthenticationMailSend(false, "T");
                                break;
                            default:
                                goToAuthenticationMailSend((people == null || people.isDeletedFlag() || (TextUtils.isEmpty(people.getFirstName()) && TextUtils.isEmpty(people.getLastName()))) ? true : false, "");
                                break;
                        }
                    }

                    return;
                } else {
                    publicKeyRes();
                }
            }
        }

    }

    private void saveVerifyUser(String authToken, String authToken2) {
        String email = getUserEmail();
        if (StringUtils.isEmpty(email)) {
            return;
        }

        SyvivanApplicaiton application = getSyvivanApplication();

        SharedPreferences pref = getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        if (StringUtils.isEmpty(authToken2)) {
            application.setDfToken(authToken);
            application.setToken(authToken);

            editor.putString("serverurl", application.getServerUrl());
            editor.putString("user_email", email);
            editor.putString("token", authToken);
            editor.putString("dfToken", authToken);
            editor.commit();
        } else if ("notHome".equals(authToken2)) {
            application.setToken(authToken);

            editor.putString("serverurl", application.getServerUrl());
            editor.putString("token", authToken);
            editor.commit();
        } else {
            application.setDfToken(authToken);

            editor.putString("user_email", email);
            editor.putString("dfToken", authToken);
            editor.commit();
            showLoadingBar();
            verifyUser(authToken2, "notHome");
            return;
        }

        loadWorkflow();
    }


    /**
     * Returns the last path segment of the URI, or null for a URI without path segments;
     * showSplash passes the result to FileManager inside its try.
     */
    public static String extractNameFromUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        return uri.getLastPathSegment();
    }

    private void goToPreDomain() {
        startActivity(new Intent(this,
                PreDomainActivity.class));
    }

    /**
     * Each screen opened from the splash sets isOnPause first, so events that arrive while it is
     * on top do not open a second screen; the splash stays in the back stack.
     */
    void goToUserEmailValdate() {
        isOnPause = true;
        startActivity(new Intent(this, UserEmailValdateActivity.class));
    }

    void goToOnboardingGuide() {
        isOnPause = true;
        startActivity(new Intent(this, OnboardingGuideActivity.class));
    }

    void goToAppAccessPermissionGuidesActivity() {
        isOnPause = true;
        startActivity(new Intent(this, AppAccessPermissionGuidesActivity.class));
    }


    void goToUserInfoInputActivity() {
        isOnPause = true;
        startActivity(new Intent(this, UserInfoInputActivity.class));
    }

    /**
     * Clears activities above LoginActivity, reuses it if it is on top, and finishes the splash so
     * Back does not return here.
     */
    void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Restarts the splash with the first-run flag and the given login id; an empty value does
     * nothing.
     */
    public void goToReLogin(String msg) {
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.syvivan.syvivan.EXTRA_FIRST_APP_RUN", true);
        intent.putExtra("loginId", msg);
        startActivity(intent);
        finish();
    }

    /**
     * Passes the customer response and user name to station selection; the splash stays open
     * underneath.
     */
    private void goToStationSelect(CustomerResponse customerResponse) {
        Intent intent = new Intent(this,
                PreLoginStationSelectActivity.class);
        intent.putExtra("ARG_CUSTOMER_LIST_DATA", customerResponse);
        intent.putExtra("ARG_USER_EMAIL_DATA", getUserName());
        startActivity(intent);
    }

    /**
     * Opens the home screen with the restart and widget flags, forwarding the widget extra only
     * when the launching intent had a non-empty one, then finishes the splash.
     */
    void goToHome() {
        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false);
        Bundle bundle = getIntent().getExtras();

        String widgetString = null;
        if (bundle != null) {
            widgetString = bundle.getString("widget");
            log("widgetString is " + widgetString);
        } else {
            log("widgetString extras is null");
        }

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("com.syvivan.syvivan.EXTRA_FIRST_APP_RUN", mAppRestartRun);
        intent.putExtra("com.syvivan.syvivan.EXTRA_APP_WIDGET_RESTART", mWidgetStartRun);

        log("NotificationPayload extras is jsonPayload : " + getIntent().getStringExtra(NotificationPayload.INTENT_EXTRA));

        if (!TextUtils.isEmpty(widgetString)) {
            intent.putExtra("widget", widgetString);
        }

        startActivity(intent);
        finish();
    }

    void goToPassCodeLock() {
        startActivity(new Intent(this,
                SettingsPasscodeLockActivity.class));

        finish();
    }

    /**
     * P opens the screen in reset mode; D, N, T and empty pass emailValiFirst; any other value
     * passes neither extra.
     */
    void goToAuthenticationMailSend(boolean emailValiFirst, String showPage) {
        isOnPause = true;
        Intent intent = null;
        intent = new Intent(this, ProLoginAuthenticationMailSendActivity.class);
        switch (showPage) {
            case "D":
            case "N":
            case "T":
            case "":
                intent.putExtra("com.syvivan.syvivan.PREF_KEY_EMAIL_VALI_FIRST", emailValiFirst);
                break;
            case "P":
                intent.putExtra("com.syvivan.syvivan.PREF_KEY_EMAIL_VALI_RESET", true);
                break;
        }

        startActivity(intent);
    }

    /**
     * Passes the agreed terms version and marks the screen as opened from pre-login.
     */
    void goToTermsConditions(int agreeVer) {
        isOnPause = true;
        Intent intent = new Intent(this, TermsNConditionsActivity2.class);
        intent.putExtra("com.syvivan.syvivan.PREF_KEY_TERMS_AGREE_VER", agreeVer);
        intent.putExtra("com.syvivan.syvivan.EXTRA_TERMS_PRELOGIN_CHK", true);
        startActivity(intent);
    }

    /**
     * Pre-login means no server is known yet, as decided by StringUtils.isAllEmpty over the server
     * URL and connector type. It controls the start delay, the first screen in initAppState and
     * which splash onResume draws.
     */
    boolean isPreLoginProcess() {
        SyvivanApplicaiton application = getSyvivanApplication();
        return StringUtils.isAllEmpty(application.getServerUrl(), application.getConnectorType());
    }

    /**
     * Example: a server URL S gives S/storage/.
     */
    public String getFileStorageRootUrl() {
        String fileStorageDirectory = "storage/";
        return String.format("%s/%s", getSyvivanApplication().getServerUrl(), fileStorageDirectory);
    }
}
