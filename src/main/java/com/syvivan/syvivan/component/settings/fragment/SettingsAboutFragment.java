/*
 * Shows the About screen and works out whether a newer build of the app exists. When the activity
 * is created, appVersionCheck sends the installed versionName, device model and package name to
 * the version-check URL through VersionCheckJob, and a loading bar is shown. The reply comes back
 * as an EventConfig to onEventMainThread, which compares the server version with the installed one
 * part by part, records the result in the static mVersion, hides the bar and only then fills the
 * views in initViews. VersionCheckTask and checkVersion form a second route that reads the Play
 * Store page instead and ends in the same comparison and view setup.
 */
package com.syvivan.syvivan.component.settings.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syvivan.syvivan.common.job.VersionCheckJob;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.VersionCheckResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.component.settings.model.Version;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class SettingsAboutFragment extends BaseFragment {


    public final static String TAG = SettingsAboutFragment.class.getCanonicalName();
    /**
     * Static, so one Version object is shared by every instance of this fragment in the process;
     * getVersionName writes the installed version into it and both comparison paths write its
     * check and update flags.
     */
    private static Version mVersion = new Version();
    /**
     * oldVersion holds the installed versionName and newVersion the version text from the server
     * reply; both are reassigned on each version-check event.
     */
    private String oldVersion, newVersion;


    /**
     * Download link from the last version-check reply, trimmed; it stays null until
     * onEventMainThread has handled a reply, so goAppUrl depends on that having happened first.
     */
    private String appUrl;
    /**
     * Checked for null in onBackPressed before it is cancelled there.
     */
    private VersionCheckTask mCheckTask;
    private VersionCheckResponse verCheckResp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_about, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request goes out before the loading bar is shown; the views are filled in only after
        // a reply is handled, which is also where the bar is dismissed.
        appVersionCheck();

        showLoadingBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("SettingsAboutFragment");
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
    public void onFragmentResume() {
        super.onFragmentResume();
        // The slide menu is disabled while this screen is in front.
        super.setSlideMenuEnabled(false);
        updateActionBar();
    }

    @Override
    public void updateActionBar() {

        updateActionBarTitle("txt_about_motinkinfo");
    }

    @Override
    public void onControlClick(View view) {
        super.onControlClick(view);
        switch (view.getId()) {
            // The underlined license text is the control; tapping it pushes
            // SettingsAboutLicenseFragment on top of this screen.
            case R.id.setting_about_license:
                addFragment(new SettingsAboutLicenseFragment(), SettingsAboutLicenseFragment.TAG);
                break;
        }
    }

    /**
     * Colors the layouts and fills the version and license texts; it needs getView() to be
     * non-null and is called only once a version check has finished.
     */
    private void initViews() {
        TextView headerText = (TextView) getView().findViewById(R.id.action_bar_title);
        headerText.setTextColor(getColorManager().getTextColor_Level2_2());

        LinearLayout parentLayout = (LinearLayout)getView().findViewById(R.id.setting_about_linear_perent_layout);
        parentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
        LinearLayout mainLayout = (LinearLayout)getView().findViewById(R.id.setting_about_linear);
        LinearLayout childLayout = (LinearLayout)getView().findViewById(R.id.setting_about_linear_child);
        mainLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
        childLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

        ImageView imgView = (ImageView) getView().findViewById(R.id.setting_about_top_logo);

        Language lang = getLanguagePackManager().getSelectedLanguage();
        if (lang != null) {
        }
        else {
            lang = Language.getAlternativeLanguage();
        }

        TextView versionText = (TextView) getView().findViewById(R.id.setting_about_version);
        TextView versionTextContent = (TextView) getView().findViewById(R.id.setting_about_version_text);
        TextView bottomText = (TextView) getView().findViewById(R.id.settings_about_bottom_text);
        TextView versionLicenseText = (TextView)getView().findViewById(R.id.setting_about_license);
        versionText.setTextColor(getColorManager().getTextColor_Level2_2());
        versionText.setText(getLocalizedString("txt_about_versioninfo"));
        versionTextContent.setTextColor(getColorManager().getTextColor_Level2_2());
        // Shows the installed versionName; calling getVersionName here also refreshes the version
        // stored in mVersion.
        versionTextContent.setText(	SettingsAboutFragment.getVersionName( getApplicationContext() ));
        bottomText.setTextColor(getColorManager().getTextColor_Level4_6());
        bottomText.setText( getLocalizedString("txt_about_android_version") );
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the existing paint flags and adds an underline so
        // the license entry reads as a link.
        versionLicenseText.setPaintFlags(versionLicenseText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        versionLicenseText.setTextColor(getColorManager().getTextColor_gray_Level1_1());

        versionLicenseText.setText( getLocalizedString("txt_about_sourcelicense") );
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        // Cancels the store-page task, if one was started, so its result no longer updates
        // mVersion or the views after leaving.
        if (mCheckTask != null) {
            mCheckTask.cancel(true);
        }
        return false;
    }

    /**
     * Parses store page HTML and sets mVersion's update flag when the store version is newer than
     * the installed one; input under 10 characters, a missing marker or empty version text returns
     * early and leaves mVersion untouched.
     */
    public void checkVersion(String input){
        if( input == null || input.length() < 10 )
            return;



        String start = "softwareVersion\">";

        String end = "<";
        String newVer = "";
        String str = "";


        int range = 100;
        int index = input.indexOf(start);

        // Version text follows the softwareVersion marker on the store page
        if( index != -1) {
            // Takes a fixed 100-character window after the marker, so the page must hold at least
            // that much text after it, then cuts at the first "<"; e.g. softwareVersion"> 2.1.0
            // </div> yields " 2.1.0 ", trimmed to "2.1.0".
            str = input.substring(index + start.length(), index + start.length() + range);
            newVer = str.substring(0, str.indexOf(end)).trim();
        }


        if (newVer.length() < 1) {
            return;
        }

        String curVer = new String(newVer);
        // Each dot-separated part goes into a fixed three-slot array, so a version can have at
        // most three parts and missing parts stay 0, e.g. "2.1" becomes [2, 1, 0]; each part must
        // be a decimal integer for Integer.valueOf.
        int newVerArr[] = new int[3];

        int startPoint = 0;
        StringTokenizer strTemp = new StringTokenizer(curVer, ".");
        while (strTemp.hasMoreElements()) {
            String comp = strTemp.nextToken();
            if (comp.length() > 0)
                newVerArr[startPoint] = Integer.valueOf(comp);
            startPoint++;
        }

        String versionName = SettingsAboutFragment.getVersionName( getApplicationContext() );


        int versionArr[] = new int[3];
         if( versionName.length() < 1 )
         return;

        String versionInfo = new String(versionName);

        startPoint = 0;
        StringTokenizer strComp = new StringTokenizer(versionInfo, ".");
        while (strComp.hasMoreElements()) {
            String comp = strComp.nextToken();
            if (comp.length() > 0)
                versionArr[startPoint] = Integer.valueOf(comp);
            startPoint++;
        }

        Log.d(TAG, "*** VersionCheck  Store: " + newVer + ", Device: " + versionName);

        boolean isUpdate = false;
        // Compares from the most significant part and stops at the first difference; e.g. store
        // 2.1.3 against device 2.1.10: parts 0 and 1 tie, 3 < 10, so there is no update. If all
        // three parts tie, isUpdate stays false.
        for (int i = 0; i < 3; i++) {
            if (newVerArr[i] > versionArr[i]) {
                isUpdate = true;
                break;
            }
            else if (newVerArr[i] < versionArr[i]){
                isUpdate = false;
                break;
            }
            else
                continue;
        }

        // The check flag is set whenever both versions were parsed, whether or not an update
        // exists.
        mVersion.setVersionCheck(true);
        if (isUpdate)
            mVersion.setUpdate(true);
        else
            mVersion.setUpdate(false);
    }

    /**
     * Reads versionName from the package manager and also stores it in the static mVersion; it
     * returns null when the lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);

            mVersion.setVersion(packageInfo.versionName);

            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void goMarket(Context context) {
        String packageName = context.getPackageName();
        // The market: scheme opens the store listing for this app's own package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        startActivity(intent);
    }


    public void goAppUrl(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        startActivity(intent);
    }


    /**
     * Sends the version-check request; the reply arrives later as BUS_CONFIG_APP_VERSION_CHECK in
     * onEventMainThread.
     */
    private void appVersionCheck(){
        oldVersion = SettingsAboutFragment.getVersionName( getApplicationContext() );
        // An empty package name ends the screen instead: a localized message is shown, its button
        // finishes the fragment, and no request is sent.
        if (getActivity().getPackageName().equals("")||getActivity().getPackageName().isEmpty()){
            showAlertInformDialog(getLocalizedString("12"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        }else {
            // Request fields are the device model, the fixed platform code "A", the installed
            // versionName under "OSVer", and the package name, both URL-encoded as "MLKey" and raw
            // as "appId".
            Map<String, String> fields = new HashMap<>();
            fields.put("modelNm", AndroidDevice.getDeviceName(getApplicationContext()) );
            fields.put("platform", "A");
            fields.put("OSVer", oldVersion.toString());
            fields.put("MLKey", Uri.encode(getActivity().getPackageName()));
            fields.put("appId",getActivity().getPackageName());

            log("app version check string: " + oldVersion.toString());
            VersionCheckJob job = new VersionCheckJob(getApplicationContext(), getRequestUrl(R.string.url_appverchk) , fields);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }
    }

    /**
     * Handles the version-check reply by parsing it into VersionCheckResponse, re-reading the
     * installed version, comparing the two and setting mVersion's flags, then dismissing the
     * loading bar and filling the views; other event types are ignored.
     */
    public void onEventMainThread(EventBuses.EventConfig event) {
        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_APP_VERSION_CHECK: {
                verCheckResp = JSONParser.parse(event.getResponse(), VersionCheckResponse.class);
                oldVersion = SettingsAboutFragment.getVersionName(getApplicationContext());
                // getAppVer and getAppUrl are trimmed straight away, so the reply must carry both
                // values.
                newVersion = verCheckResp.getAppVer().trim();
                appUrl = verCheckResp.getAppUrl().trim();


                // A missing installed or server version skips the comparison but still hides the
                // bar and fills the views, leaving mVersion as it was.
                if( oldVersion == null || oldVersion.isEmpty() ){
                    dismissLoadingBar();
                    initViews();
                    return;
                }
                if( newVersion == null || newVersion.isEmpty() ){
                    Log.d("newVersion null", "newVersion null");
                    dismissLoadingBar();
                    initViews();
                    return;
                }

                String curVer = new String(newVersion);
                // Same parsing as in checkVersion: at most three integer parts, with missing ones
                // left at 0.
                int newVerArr[] = new int[3];

                int startPoint = 0;

                if( newVersion.length() < 1 )
                    return;
                StringTokenizer strTemp = new StringTokenizer(curVer, ".");
                while (strTemp.hasMoreElements()) {
                    String comp = strTemp.nextToken();
                    if (comp.length() > 0)
                        newVerArr[startPoint] = Integer.valueOf(comp);
                    startPoint++;
                }



                int versionArr[] = new int[3];
                if( oldVersion.length() < 1 )
                    return;

                String versionInfo = new String(oldVersion);

                startPoint = 0;
                StringTokenizer strComp = new StringTokenizer(versionInfo, ".");
                while (strComp.hasMoreElements()) {
                    String comp = strComp.nextToken();
                    if (comp.length() > 0)
                        versionArr[startPoint] = Integer.valueOf(comp);
                    startPoint++;
                }

                Log.d(TAG, "*** VersionCheck  Server: " + newVersion + ", Device: " + oldVersion);

                boolean isUpdate = false;
                // Same most-significant-first comparison; e.g. server 1.4.0 against device 1.3.9:
                // part 0 ties, 4 > 3, so isUpdate becomes true.
                for (int i = 0; i < 3; i++) {
                    if (newVerArr[i] > versionArr[i]) {
                        isUpdate = true;
                        break;
                    }
                    else if (newVerArr[i] < versionArr[i]){
                        isUpdate = false;
                        break;
                    }
                    else
                        continue;
                }

                mVersion.setVersionCheck(true);
                if (isUpdate)
                    mVersion.setUpdate(true);
                else
                    mVersion.setUpdate(false);

                    dismissLoadingBar();
                initViews();
            }
            break;
        }
    }


    /**
     * Fetches the Play Store details page of a fixed package on a background thread and hands the
     * page text to checkVersion on the UI thread.
     */
    private class VersionCheckTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String urlConnect ="https://play.google.com/store/apps/details?id=com.syvivan.syvivan";
            String inputLine;
            StringBuilder queryResult = new StringBuilder();

            if( isCancelled() ) {
                return null;
            }

            try {
                URL url = new URL(urlConnect);
                HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();

                if (httpUrl != null) {
                    // The 10-second limit applies to connecting only.
                    httpUrl.setConnectTimeout(10000);
                    httpUrl.setUseCaches(false);

                    httpUrl.setRequestProperty("Connection", "close");

                    int resCode = httpUrl.getResponseCode();


                    Log.i("Store connect:", "status code : " + resCode);

                    // The body is read only for status 200. Any other status gives an empty
                    // result, and an exception returns whatever was read before it; checkVersion
                    // rejects text under 10 characters.
                    if (resCode == 200) {
                        BufferedReader bufreader = new BufferedReader(new InputStreamReader(httpUrl.getInputStream()));

                        while ((inputLine = bufreader.readLine()) != null) {
                            // readLine strips line endings, so "\n" is added back to keep the
                            // page's line breaks.
                            queryResult.append(inputLine + "\n");
                        }

                        bufreader.close();
                    }

                    httpUrl.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return queryResult.toString();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            mCheckTask.cancel(true);
        }

        @Override
        protected void onPostExecute(String result) {
            // Only a task that was not cancelled updates mVersion, fills the views and hides the
            // loading bar.
            if( isCancelled() == false ) {
                super.onPostExecute(result);
                checkVersion(result);

                initViews();
                dismissLoadingBar();
            }
            else {
                mCheckTask.cancel(true);
            }
        }
    }

}
