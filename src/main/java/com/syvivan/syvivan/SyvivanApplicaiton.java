/*
 * Android application object that holds the app's process-wide session state in memory: server and
 * channel URLs, tokens, connector types, language tables, readiness flags and the signed-in user's
 * profile. Screens read and write it through getters and setters, and the "df" getters fall back
 * to the primary token, URL or connector type the first time theirs is empty. init() derives the
 * server URL from a parsed customer response, and getRequestUri() builds request URLs from
 * string-resource templates with that URL. The clear methods reset different subsets of this state
 * and of stored preferences and people data; relaunch() restarts from the splash screen and ends
 * the process.
 */
package com.syvivan.syvivan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syvivan.syvivan.common.account.Account;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.model.ServerType;
import com.syvivan.syvivan.common.model.WorkFlowData;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.home.model.ChannelPayload;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.people.provider.PeopleContract;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;
import com.syvivan.syvivan.component.workonoff.model.Commute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SyvivanApplicaiton extends MultiDexApplication {
    public static final boolean TESTMODE = false;
    public static final String PRELOGIN_DOMAIN = "";

    private String TAG = getClass().getSimpleName();

    private Account account;
    private String connectorType;
    private String dfConnectorType;
    private String cnServerUrl;
    private String serverUrl;
    private String dfServerUrl;
    private String fileStorageUrl;
    private boolean isLanguageReady;
    private boolean isServerInfoReady;
    private boolean isThemeReady;
    private boolean homeLess;
    private boolean bypassesPasslock;
    private boolean settingPasscodeMode;
    private boolean preloginPassMode = false;
    private ServerType serverType;
    private String token, dfToken;
    private String creatorStr;
    private String serverId;
    public static String userInfoHeader = "";

    private Map<String , String> langStrings = new HashMap<>();
    private Map<String , String> langStatus = new HashMap<>();

    private WorkFlowData workFlowData = new WorkFlowData();

    // 用于flex的数据传递
    ArrayList<FlexInfo> flexInfos = new ArrayList<>();

    private String username;
    private String userInvitation;
    private String displayName;
    private String userEmailaddr;
    private String userSyncOrg;
    /**
     * Stays -1 until setUserPlexLevel() is called, so callers can tell "not loaded" from any level
     * the server sends.
     */
    private int userPlexLevel=-1;
    private Bitmap userAvatar;
    private String filestorageUploadCurrentDirectory;
    private String gcmMsgId;

    private Commute work_Info;

    private boolean termsInPlay;
    private boolean termsAgree;

    public boolean isPreloginPassMode() {
        return preloginPassMode;
    }

    public void setPreloginPassMode(boolean preloginPassMode) {
        this.preloginPassMode = preloginPassMode;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers are seen by
     * getLocalizedString() and getLangSize().
     */
    public Map<String, String> getLangStrings() {
        return langStrings;
    }

    public Map<String, String> getLangStatus() {
        return langStatus;
    }

    public WorkFlowData getWorkFlowData() {
        return workFlowData;
    }

    public void setWorkFlowData(WorkFlowData workFlowData) {
        this.workFlowData = workFlowData;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getConnectorType() {
        return connectorType;
    }

    public void setConnectorType(String connectorType) {
        this.connectorType = connectorType;
    }

    public void setDfConnectorType(String dfConnectorType) {
        this.dfConnectorType = dfConnectorType;
    }

    public boolean isBypassesPasslock() {
        return bypassesPasslock;
    }

    public void setBypassesPasslock(boolean bypassesPasslock) {
        this.bypassesPasslock = bypassesPasslock;
    }

    public boolean isSettingPasscodeMode() {
        return settingPasscodeMode;
    }

    public void setSettingPasscodeMode(boolean settingPasscodeMode) {
        this.settingPasscodeMode = settingPasscodeMode;
    }

    public ArrayList<FlexInfo> getFlexInfos() {
        return flexInfos;
    }

    /**
     * Accepts null; setFlexInfo() recreates an empty list in that case, but getFlexInfos() will
     * return null until then.
     */
    public void setFlexInfos(ArrayList<FlexInfo> flexInfos) {
        this.flexInfos = flexInfos;
    }

    public static boolean isResultSearching() {
        return resultSearching;
    }

    public boolean isTermsAgree() {
        return termsAgree;
    }

    public void setTermsAgree(boolean termsAgree) {
        this.termsAgree = termsAgree;
    }

    public boolean isTermsInPlay() {
        return termsInPlay;
    }

    public void setTermsInPlay(boolean termsInPlay) {
        this.termsInPlay = termsInPlay;
    }

    public static void resultSearchingTrue() {
        resultSearching = true;
    }

    public static void resultSearchingFalse() {
        resultSearching = false;
    }

    /**
     * Appends rather than replaces, so adding the same FlexInfo twice keeps two entries.
     */
    public void setFlexInfo(FlexInfo fi){
        if ( flexInfos == null ) {
            flexInfos = new ArrayList<FlexInfo>();
        }

        flexInfos.add(fi);
    }

    /**
     * ArrayList.remove(Object) drops only the first element equal to fi; the null and empty checks
     * make this a no-op before any list exists.
     */
    public void removeFlexInfo(FlexInfo fi){

        if (flexInfos == null) return;
        if (flexInfos.isEmpty()) return;

        flexInfos.remove(fi);
    }

    /**
     * Static, so the searching flag is shared by all code in the process and survives
     * clearState(); only the two static toggles above change it.
     */
    public static boolean resultSearching = false;

    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    /**
     * Synchronized so two threads asking for the same name cannot both build and store a tracker.
     * Any name other than APP_TRACKER and GLOBAL_TRACKER, including null, gets a tracker built
     * from the ecommerce XML config and cached under that key.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {

        // Trackers are created lazily and cached per name
        if ( !mTrackers.containsKey(trackerId) ) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;

            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            }
            else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }

            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * The first call with an empty value copies the current connector type into dfConnectorType.
     * Later changes to connectorType do not reach it until clearState() or clearState2() nulls it
     * again.
     */
    public String getDfConnectorType() {
        if(StringUtils.isEmpty(dfConnectorType)) {
            dfConnectorType = getConnectorType();
        }
        return dfConnectorType;
    }

    public void setServerChannelUrl(String cnServerUrl) {
        this.cnServerUrl = cnServerUrl;
    }

    public String getCnServerUrl() {
        return cnServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    private boolean serverIsPublic;

    public boolean isServerIsPublic() {
        return serverIsPublic;
    }

    public void setServerIsPublic(boolean serverIsPublic) {
        this.serverIsPublic = serverIsPublic;
    }

    public void setDfServerUrl(String dfServerUrl) {
        this.dfServerUrl = dfServerUrl;
    }

    /**
     * Same lazy fallback as the connector type: an empty dfServerUrl takes serverUrl's value once,
     * and keeps it after that.
     */
    public String getDfServerUrl() {
        if(StringUtils.isEmpty(dfServerUrl)) {
            dfServerUrl = getServerUrl();
        }
        return dfServerUrl;
    }

    public String getFileStorageUrl() {
        return fileStorageUrl;
    }

    public void setFileStorageUrl(String fileStorageUrl) {
        this.fileStorageUrl = fileStorageUrl;
    }

    public ServerType getServerType() {
        return serverType;
    }

    public void setServerType(ServerType serverType) {
        this.serverType = serverType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Falls back to the main token once when empty; if token is also empty at that moment, the
     * empty value is stored and the fallback is tried again on the next call.
     */
    public String getDfToken() {
        if(StringUtils.isEmpty(dfToken)) {
            dfToken = getToken();
        }
        return dfToken;
    }

    public String getCreatorStr() {
        return creatorStr;
    }

    public void setCreatorStr(String creatorStr) {
        this.creatorStr = creatorStr;
    }

    public boolean isHomeLess() {
        return homeLess;
    }

    public void setHomeLess(boolean homeLess) {
        this.homeLess = homeLess;
    }

    public void setDfToken(String dfToken) {
        this.dfToken = dfToken;
    }

    public boolean isLanguageReady() {
        return isLanguageReady;
    }

    public void setLanguageReady(boolean isLanguageReady) {
        this.isLanguageReady = isLanguageReady;
    }

    public boolean isServerInfoReady() {
        return isServerInfoReady;
    }

    public void setServerInfoReady(boolean isServerInfoReady) {
        this.isServerInfoReady = isServerInfoReady;
    }

    public boolean isThemeReady() {
        return isThemeReady;
    }

    public void setThemeReady(boolean isThemeReady) {
        this.isThemeReady = isThemeReady;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserInvitation(String userInvitation){
        this.userInvitation = userInvitation;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUserEmailaddr() {
        return userEmailaddr;
    }

    public void setUserEmailaddr(String userEmailaddr) {
        this.userEmailaddr = userEmailaddr;
    }

    public String getUserSyncOrg() {
        return userSyncOrg;
    }

    public void setUserSyncOrg(String userSyncOrg) {
        this.userSyncOrg = userSyncOrg;
    }

    public int getUserPlexLevel() {
        return userPlexLevel;
    }

    public void setUserPlexLevel(int userPlexLevel) {
        this.userPlexLevel = userPlexLevel;
    }

    public Bitmap getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(Bitmap userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getFilestorageUploadCurrentDirectory() {
        return filestorageUploadCurrentDirectory;
    }

    public void setFilestorageUploadCurrentDirectory(String filestorageUploadCurrentDirectory) {
        this.filestorageUploadCurrentDirectory = filestorageUploadCurrentDirectory;
    }

    public String getGcmMsgId() {
        return gcmMsgId;
    }

    public void setGcmMsgId(String gcmMsgId) {
        this.gcmMsgId = gcmMsgId;
    }

    public Commute getWork_Info() {
        return work_Info;
    }

    public void setWork_Info(Commute work_Info) {
        this.work_Info = work_Info;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    ChannelPayload channelPayload = new ChannelPayload();

    public void loadChannelPayload(){
    }

    public void saveChannelPayload(){
    }

    public ChannelPayload getChannelPayload() {
        return channelPayload;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // the channel server that answers before a station is known; the host may point it elsewhere
        setServerChannelUrl(System.getProperty("syvivan.server", BuildConfig.Channel_Server_Url));
    }

    /**
     * A null username is replaced by "" and stored, so callers never get null from this getter.
     */
    public String getUsername() {
        if (username == null) {
            username = "";
        }
        return username;
    }

    public String getUserInvitation(){
        if (userInvitation == null) {
            userInvitation = "";
        }
        return userInvitation;
    }

    /**
     * Writes the static field through an instance method, so the header is shared across the
     * process and no clear method resets it.
     */
    public void setUserInfoHeader(String userInfoHeader) {
        SyvivanApplicaiton.userInfoHeader = userInfoHeader;
    }

    @Override
    public void startActivity(Intent intent) {
        // The application is not an Activity context, and Android rejects starting an activity
        // from such a context without FLAG_ACTIVITY_NEW_TASK. Adding the flag here lets any caller
        // start screens through the application object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }

    /**
     * A null parse result, or a response without a customer, leaves all state unchanged. Only a
     * non-null customer reaches init(Customer).
     */
    public void init(String response) {
        CustomerResponse cr = JSONParser.parse(response, CustomerResponse.class);

        if ( cr != null
                && (cr.getCustomer() != null
                || (cr.getResultCode() == 13 && "Y".equals(cr.getNotDomain()))) ) {
            if (cr.getCustomer() != null) {
                init(cr.getCustomer());
            }
        }
    }

    /**
     * Requires a non-null customer whose server URL is non-null, since endsWith() is called on it
     * directly. The URL becomes serverUrl, and dfServerUrl gets it only when dfServerUrl is still
     * empty, so an existing value is kept.
     */
    public void init(Customer customer) {
        String serverUrls = customer.getMlServerUrl();
        // Strip the trailing slash from the server url
        if(serverUrls.endsWith("/")) {
            // Because the string ends with '/', lastIndexOf finds that final slash and exactly one
            // is cut: "host/api/" becomes "host/api". "host/api//" becomes "host/api/", with one
            // slash left.
            serverUrl = serverUrls.substring(0, serverUrls.lastIndexOf('/'));
            if(StringUtils.isEmpty(dfServerUrl)) {
                dfServerUrl = serverUrl;
            }
            log("@@@ serverUrl:1 " + serverUrl);
        } else {
            serverUrl = serverUrls;
            if(StringUtils.isEmpty(dfServerUrl)) {
                dfServerUrl = serverUrl;
            }
            log("@@@ serverUrl:2 " + serverUrl);
        }
    }

    /**
     * Needs both ready flags set by their setters and a non-empty main token. The "df" values are
     * not checked.
     */
    public boolean isInitialzed() {
        return isServerInfoReady() && isLanguageReady() && isTokenReady();
    }

    public boolean isTokenReady() {
        return !TextUtils.isEmpty(token);
    }

    /**
     * Merges rather than replaces: keys missing from the new maps keep their old values, and a
     * null argument leaves that table untouched. Only clearState() empties the tables.
     */
    public void updateLanguage(Map<String, String> langStrings, Map<String, String> langStatus) {
        if (langStrings != null) {
            this.langStrings.putAll(langStrings);
        }

        if (langStatus != null) {
            this.langStatus.putAll(langStatus);
        }
    }

    public String getLocalizedString(String key) {
        return this.langStrings.get(key);
    }

    public int getLangSize(){
        return this.langStrings.size();
    }

    public String getLocalizedStatus(String key) {
        return this.langStatus.get(key);
    }


    /**
     * Writes at error level. A null argument is shown as ":(", so log("x") writes "*** x ***" and
     * log(null) writes "*** :( ***".
     */
    public void log(Object log) {
        LoggingUtils.error(getClass().getName(), String.format("*** %s ***", log == null ? ":(" : log.toString()));
    }

    /**
     * Differs from isInitialzed(): it checks the connector type, server URL and loaded language
     * strings, but not the token or the ready flags.
     */
    public boolean isAppStateOK() {
        if(TextUtils.isEmpty(connectorType)) {
            return false;
        }

        if(TextUtils.isEmpty(serverUrl)) {
            return false;
        }

        if(langStrings.isEmpty()) {
            return false;
        }

        return true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks the runtime for a collection; the JVM may ignore the request.
        Runtime.getRuntime().gc();
    }

    /**
     * The extra and the flags are set on the intent before the start request, and System.exit(0)
     * then ends the current process at once. All in-memory state, static fields included, is lost
     * rather than cleared.
     */
    public static void relaunch(Context context) {
        Intent relaunchIntent = new Intent(context, SplashActivity.class);
        relaunchIntent.putExtra("com.syvivan.syvivan.EXTRA_APP_RESTART_RUN", true);
        relaunchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(relaunchIntent);
        System.exit(0);
    }

    /**
     * Full reset of the session fields and language tables. It leaves cnServerUrl, the user
     * profile fields, workFlowData, flexInfos, the terms flags and the static fields as they were.
     */
    public void clearState() {
        account = null;
        connectorType = null;
        this.dfConnectorType = null;
        fileStorageUrl = null;
        isLanguageReady = false;
        isServerInfoReady = false;
        isThemeReady = false;
        homeLess = false;
        langStrings.clear();
        langStatus.clear();
        serverType = null;
        serverUrl = null;
        this.dfServerUrl = null;
        token = null;
        this.dfToken = null;
    }

    /**
     * Lighter reset than clearState(): it keeps the language tables, isLanguageReady and homeLess,
     * so loaded translations survive while the server, account and token state is dropped.
     */
    public void clearState2() {
        account = null;
        connectorType = null;
        this.dfConnectorType = null;
        fileStorageUrl = null;
        isServerInfoReady = false;
        isThemeReady = false;
        serverType = null;
        serverUrl = null;
        this.dfServerUrl = null;
        token = null;
        this.dfToken = null;
    }

    /**
     * commit() writes synchronously, so both preference files are empty on disk once this returns.
     */
    public void oderSharedPreferencesClear(){
        getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", MODE_PRIVATE).edit()
                .clear()
                .commit();
        getSharedPreferences("email_name", MODE_PRIVATE).edit()
                .clear()
                .commit();
    }

    /**
     * Order: stored preferences first, then the people and group rows, then the in-memory fields,
     * including the language tables.
     */
    public void clearApplicationData() {
        clearPrefData();
        clearDbData();
        clearState();
    }

    public void clearApplicationData2() {
        clearPrefData();
        clearDbData();
        clearState2();
    }

    /**
     * Touches only memory. Stored preferences and database rows stay, and so do the language
     * tables, as in clearState2().
     */
    public void clearApplicationDataPreLogin() {
        clearState2();
    }

    void clearDbData() {
        // Null selection and arguments delete every row behind each URI, groups first and then
        // people.
        getApplicationContext().getContentResolver().delete(PeopleContract.Groups.CONTENT_URI_SILENT, null, null);
        getApplicationContext().getContentResolver().delete(PeopleContract.Peoples.CONTENT_URI_SILENT, null, null);
    }

    /**
     * Clears the preference file named after the PreferenceManager class. The two files cleared in
     * oderSharedPreferencesClear() are left alone.
     */
    void clearPrefData() {
        getSharedPreferences(PreferenceManager.class.getSimpleName(), MODE_PRIVATE).edit()
                .clear()
                .commit();
    }

    public String getRequestUri(int resId) {
        // The string resource is used as a format string, with the base URL as the first argument
        // and the connector type as the second. The channel URL set in onCreate() is used while
        // serverUrl is empty. For example, with serverUrl empty, cnServerUrl "c" and connector
        // type "t", a resource "%s/%s/x" gives "c/t/x".
        return String.format(getApplicationContext().getString(resId), StringUtils.isEmpty(getServerUrl()) ? cnServerUrl : getServerUrl(), this.getConnectorType());
    }

    /**
     * Static flag that only activityResumed() and activityPaused() change. It reflects the most
     * recent of those calls, not a count of visible screens.
     */
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    static GoogleApiClient mLocationClient;
}
