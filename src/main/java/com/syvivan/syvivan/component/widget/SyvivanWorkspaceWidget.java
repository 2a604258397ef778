/*
 * Drives a home-screen widget that shows a company name, a refresh button and a list filled by
 * SyvivanWorkspaceWidgetService. loadFavoriteGroups reads the account preferences. With no session
 * it clears the cached list and shows a login message; otherwise it runs a TopicCountJop with the
 * token, or, when offline, schedules a Timer that retries every 10 seconds. While registered on
 * BUS_COMPONENTS, onEventMainThread handles BUS_CONFIG_WIDGET_LISTVIEW events. It stores the
 * response JSON under PREF_KEY_WORKSPACE_LIST_WIDGET, switches the progress and refresh views, and
 * then unregisters. Every view change reaches the screen through refreshWidgetView, which reruns
 * onUpdate for all widget ids.
 */
package com.syvivan.syvivan.component.widget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.FileManager;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.NetworkConnectivityUtils;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;
import com.syvivan.syvivan.component.widget.job.TopicCountJop;
import com.syvivan.syvivan.component.widget.model.TopicCountResponse;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SyvivanWorkspaceWidget extends AppWidgetProvider {

    /**
     * onReceive compares incoming actions against this string to tell refresh-button presses apart
     * from system widget broadcasts.
     */
    public static String SYVIVAN_WIDGET_REFRESH = "syvivan.action.refresh";

    /**
     * Android normally creates a new receiver instance for each broadcast, so these fields, except
     * the shared mTimer, hold state only for the instance that set them.
     */
    Context mContext;

    /**
     * One RemoteViews per instance, reused across calls. Visibility set before refreshWidgetView
     * is carried into the updateAppWidget calls made by onUpdate.
     */
    private RemoteViews views;

    /**
     * Static, so a later receiver instance can cancel the retry timer an earlier one scheduled.
     * The cancel-then-replace step in loadFavoriteGroups keeps at most one timer referenced here.
     */
    static Timer mTimer;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Log.d("SyvivanWorkspaceWidget", "onUpdate");

        // Kept because refreshWidgetView and the event handler use mContext rather than a
        // parameter.
        mContext = context;

        // update every widgetView
        if(views == null) views = new RemoteViews(mContext.getPackageName(), R.layout.syvivan_workspace_widget);

        int appWidgetIdsSize = appWidgetIds.length;

        SyvivanApplicaiton mSyvivanApplicaiton
                = (SyvivanApplicaiton)context.getApplicationContext();

        for(int i=0; i < appWidgetIdsSize; i++) {
            int mAppWidgetId = appWidgetIds[i];

            // load the serverUrl from SharedPreferences
            SharedPreferences prefAccountToken
                    = context.getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", 0);
            String logo = prefAccountToken.getString("logo", "");

            final String preferenceServerUrl = prefAccountToken.getString("serverurl", "");
            final String account = prefAccountToken.getString("user_email", "");
            final String company = prefAccountToken.getString("company", "");
            // The company text is reset on every pass, so a changed organization shows on the next
            // update.
            getCompanyInfo(context, views);

            Log.d("SyvivanWorkspaceWidget", "onUpdate serverUrl : " + preferenceServerUrl);

            // setting refresh button PendingIntent
            Intent intentBtn = new Intent(context, SyvivanWorkspaceWidget.class);
            intentBtn.setAction(SYVIVAN_WIDGET_REFRESH);
            // The request code and FLAG_UPDATE_CURRENT make each update reuse one refresh
            // PendingIntent rather than create another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, R.id.ws_widget_refresh, intentBtn, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.ws_widget_refresh, pendingIntent);

            // setting logo or parent RemoteViews Item PendingIntent
            Intent widgetIntent = new Intent(context, SplashActivity.class);
            widgetIntent.putExtra("com.syvivan.syvivan.EXTRA_APP_WIDGET_RESTART", true);
            // This same PendingIntent opens SplashActivity from the widget body and also serves as
            // the click template for list rows below.
            PendingIntent activityPendingIntent = PendingIntent.getActivity(mContext, 0, widgetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.ws_widget_parent, activityPendingIntent);

            // list items use the PendingIntent template instead of setOnClickPendingIntent
            Intent svcIntent = new Intent(mContext, SyvivanWorkspaceWidgetService.class);
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Setting the intent's own URI as its data makes each widget id's adapter intent
            // distinct under Intent.filterEquals, so the system does not share one adapter across
            // ids.
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.ws_widget_listview, svcIntent);
            views.setPendingIntentTemplate(R.id.ws_widget_listview, activityPendingIntent);

            // Tells the list's data source to reload before the views are pushed, so the list
            // reflects whatever loadFavoriteGroups or the event handler last cached.
            appWidgetManager.notifyAppWidgetViewDataChanged(mAppWidgetId, R.id.ws_widget_listview);
            appWidgetManager.updateAppWidget(mAppWidgetId, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches standard widget actions to onUpdate, onEnabled and onDisabled. An
        // APPWIDGET_UPDATE broadcast therefore runs onUpdate through super and loadFavoriteGroups
        // below.
        super.onReceive(context, intent);

        String action = intent.getAction();
        Log.d("SyvivanWorkspaceWidget", "onReceive Intent Action : " + action);

        mContext = context;
        if(views == null) {
            views = new RemoteViews(mContext.getPackageName(), R.layout.syvivan_workspace_widget);
        }

        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
            // This area will be called on the first widget loading
            loadFavoriteGroups(context, false);
        } else if(action.equals(SYVIVAN_WIDGET_REFRESH)) {
            // This area will be called (by pressing Refresh Button on widget)
            loadFavoriteGroups(context, true);
        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            loadFavoriteGroups(context, false);
        }
    }

    /**
     * Falls back to the app name. Any exception anywhere in the ThemeManager chain keeps that
     * default.
     */
    public void getCompanyInfo(Context context, RemoteViews v) {
        String mCompanyNm = context.getString(R.string.app_name);

        ThemeManager themeManager = new ThemeManager(context);
        try {
            mCompanyNm = themeManager.get().getCompany().getOrganization();
        }catch (Exception ex) {
        }

        v.setTextViewText(R.id.ws_widget_company, mCompanyNm);
    }

    /**
     * Reads the logo from the "pictures" location. A null bitmap or a missing file leaves the icon
     * as it was and is only logged.
     */
    private void setLogoImage(Context context, RemoteViews v, String logo) {
        FileManager fileManager = new FileManager(context.getApplicationContext());
        try {
            Bitmap logoBitmap = fileManager.readAsBitmap("pictures", logo);
            if(logoBitmap != null) {
                v.setImageViewBitmap(R.id.ws_widget_icon, logoBitmap);

                android.util.Log.d("", "alex logo: " + logo + " bitmap is fine");
            }else {
                android.util.Log.d("", "alex logo: " + logo + " bitmap is null");
            }
        } catch (FileNotFoundException e) {
            android.util.Log.d("", "alex logo: " + logo + " bitmap not found");
        }
    }

    /**
     * True when any of up to 15 running tasks has its top activity in this package.
     */
    public static boolean isStartedApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(15);

        for (ActivityManager.RunningTaskInfo info : taskInfo) {
            if (context.getPackageName().equalsIgnoreCase(info.topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onEnabled(Context context) {
        Log.d("SyvivanWorkspaceWidget", "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        Log.d("SyvivanWorkspaceWidget", "onDisabled");
    }

    /**
     * Registers on the bus first so the job's result can be received. The logout branch
     * unregisters before returning; otherwise unregistering is left to onEventMainThread.
     */
    void loadFavoriteGroups(Context context, boolean isPressedRefreshButton) {
        EventBuses.BUS_COMPONENTS.register(this);

        // load the serverUrl from SharedPreferences
        SharedPreferences preferenceAccountToken
                = context.getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", 0);
        SyvivanApplicaiton mSyvivanApplicaiton
                = (SyvivanApplicaiton)context.getApplicationContext();

        final String preferenceServerUrl = preferenceAccountToken.getString("serverurl", "");
        final String preferenceToken = preferenceAccountToken.getString("token", "");
        final String preferenceAccount = preferenceAccountToken.getString("user_email", "");
        final String preferenceLogo = preferenceAccountToken.getString("logo", "");

        Log.d("SyvivanWorkspaceWidget", "loadFavoriteGroups serverUrl : " + preferenceServerUrl);

        // The session counts as gone when either the stored email or the token is empty.
        boolean isLogout = TextUtils.isEmpty(preferenceAccount) || TextUtils.isEmpty(preferenceToken);

        // Loads the selected language pack only when no localized strings are loaded yet, so
        // getLocalizedString below has text to return.
        if(mSyvivanApplicaiton.getLangStrings().isEmpty()) {
            Language language
                    = LanguagePackManager.getInstance(mContext).getSelectedLanguage();
            LanguagePackManager.getInstance(mContext)
                    .updateLanguagePack(mSyvivanApplicaiton, language);
        }

        getCompanyInfo(context, views);

        // Without session status
        if(isLogout) {
            EventBuses.BUS_COMPONENTS.unregister(this);

            // clear at home grid favorite workspace list datas
            PreferenceManager.getInstance(mContext)
                    .save("com.syvivan.syvivan.PREF_KEY_WORKSPACE_LIST_WIDGET", "");

            views.setViewVisibility(R.id.ws_widget_listview, View.GONE);
            views.setViewVisibility(R.id.ws_widget_login_text, View.VISIBLE);
            views.setTextViewText(R.id.ws_widget_login_text, mSyvivanApplicaiton.getLocalizedString("txt_widget_notification_message"));
            refreshWidgetView();

            // Without session status & Refresh button pressed
            if(isPressedRefreshButton) {
                // With no session, a refresh press also opens the app, but only after the login
                // message has been pushed to the widget.
                startApp(context);
            }
            return;
        } else {
            views.setViewVisibility(R.id.ws_widget_listview, View.VISIBLE);
            views.setViewVisibility(R.id.ws_widget_login_text, View.GONE);
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", preferenceToken);

        // The server URL from preferences fills the url_topic_count format string.
        String finalUrl = String.format(
                context.getString(R.string.url_topic_count), preferenceServerUrl);

        boolean isAvailableNetwork
                = NetworkConnectivityUtils.isConnectedToNetwork(context);

        // Online, the spinner replaces the refresh button before the job starts, and
        // onEventMainThread swaps them back.
        if (isAvailableNetwork) {
            views.setViewVisibility(R.id.ws_widget_progress_1, View.VISIBLE);
            views.setViewVisibility(R.id.ws_widget_refresh, View.GONE);
            refreshWidgetView();
            final TopicCountJop job = new TopicCountJop(finalUrl, params);
            JobRunner.runIfConnectedToNetwork(context.getApplicationContext(), job);
        } else {
            CustomTimer customTimer = new CustomTimer(context, finalUrl, params);
            // Cancels any earlier retry timer before scheduling a new one, so repeated offline
            // refreshes do not pile up timers.
            if (mTimer != null) mTimer.cancel();
            mTimer = new Timer();
            // The first try is after 10 s, then one every 10 s. If the device comes online at 25
            // s, the ticks at 10 s and 20 s run while offline, and the tick at 30 s runs the job
            // and cancels the timer.
            mTimer.schedule(customTimer, 10000, 10000);
        }
    }

    private void startApp(Context context) {
        // start Activity
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Loading widget views
     */
    private void refreshWidgetView() {
        AppWidgetManager gm = AppWidgetManager.getInstance(mContext);
        int[] ids = gm.getAppWidgetIds(new ComponentName(mContext, SyvivanWorkspaceWidget.class));
        onUpdate(mContext, gm, ids);
    }

    public class CustomTimer extends TimerTask {

        Context context;
        String finalUrl;
        Map<String, String> params;

        public CustomTimer(Context context, String finalUrl, Map<String, String> params) {
            this.context = context;
            this.finalUrl = finalUrl;
            this.params = params;
        }

        @Override
        public void run() {
            // Runs on the Timer thread. It locks the same widget instance as the synchronized
            // onEventMainThread, so view changes from the two threads do not interleave.
            synchronized (SyvivanWorkspaceWidget.this) {
                views.setViewVisibility(R.id.ws_widget_progress_1, View.VISIBLE);
                views.setViewVisibility(R.id.ws_widget_refresh, View.GONE);
                refreshWidgetView();
            }

            // The job is handed to JobRunner on every tick. Only the connectivity check afterwards
            // decides whether retries stop.
            final TopicCountJop job = new TopicCountJop(finalUrl, params);
            JobRunner.runIfConnectedToNetwork(context.getApplicationContext(), job);

            boolean isAvailableNetwork
                    = NetworkConnectivityUtils.isConnectedToNetwork(context);

            if(isAvailableNetwork)
                mTimer.cancel();
        }
    }

    /**
     * Only BUS_CONFIG_WIDGET_LISTVIEW events change the views. Any event type still unregisters at
     * the end, so each registration handles one event.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {

        Log.d("SyvivanWorkspaceWidget", "onEventMainThread ConfigType : " + event.getConfigType());

        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_WIDGET_LISTVIEW:
                Log.d("SyvivanWorkspaceWidget", "onEventMainThread BUS_CONFIG_WIDGET_LISTVIEW");
                boolean isSuccessful = false;
                String strTopicCount = event.getResponse();
                if(!TextUtils.isEmpty(strTopicCount)){

                    // The raw response is cached before parsing. If it then fails to parse as an
                    // OK response, the block below overwrites it with "".
                    PreferenceManager.getInstance(mContext)
                            .save("com.syvivan.syvivan.PREF_KEY_WORKSPACE_LIST_WIDGET", strTopicCount);

                    TopicCountResponse mTopicCountList
                            = JSONParser.parse(strTopicCount, TopicCountResponse.class);

                    // Success needs a non-empty response that parses to a TopicCountResponse whose
                    // isOK is true. Then the list is shown and the login text hidden.
                    if ((mTopicCountList != null) && mTopicCountList.isOK()) {
                        isSuccessful = true;

                        views.setViewVisibility(R.id.ws_widget_progress_1, View.GONE);
                        views.setViewVisibility(R.id.ws_widget_refresh, View.VISIBLE);
                        views.setViewVisibility(R.id.ws_widget_listview, View.VISIBLE);
                        views.setViewVisibility(R.id.ws_widget_login_text, View.GONE);
                        refreshWidgetView();

                    }
                }

                // On failure the cached list is cleared and the refresh button returns, but the
                // list and login text keep whatever visibility they last had.
                if(!isSuccessful) {
                    // clear at home grid favorite workspace list datas
                    PreferenceManager.getInstance(mContext)
                            .save("com.syvivan.syvivan.PREF_KEY_WORKSPACE_LIST_WIDGET", "");

                    views.setViewVisibility(R.id.ws_widget_progress_1, View.GONE);
                    views.setViewVisibility(R.id.ws_widget_refresh, View.VISIBLE);
                    refreshWidgetView();
                }
                break;
        }

        EventBuses.BUS_COMPONENTS.unregister(this);
    }
}
