/*
 * Lists the available language packs and switches the app to the one the user taps. A tap takes a
 * language tag from the file name in the item's download URL, shows a full-screen loading bar, and
 * runs a job that fetches that pack. When a BUS_CONFIG_LANGUAGE event arrives, the fragment sends
 * the tag to the server and saves the selected language's country code in preferences. It then
 * applies the pack to the application, announces the change with BUS_CONFIG_LANGUAGE_SET_NEW and
 * closes. mLangTag carries the tag from the tap to that later server call.
 */
package com.syvivan.syvivan.component.settings.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.syvivan.syvivan.common.job.LanguagePackJob2;
import com.syvivan.syvivan.common.job.SetLangJob;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.LanguageListItem;
import com.syvivan.syvivan.component.settings.adapter.SettingLangaugeAdapter;

import java.util.HashMap;
import java.util.Map;

public class SettingsLanguageFragment extends BaseFragment {

    public static final String TAG = SettingsLanguageFragment.class.getName();

    //language
    private ListView mLangList;
    private SettingLangaugeAdapter mAdapter;
    /**
     * Set by loadLangInfo and read by loadSetLang, so it holds the last tapped tag until the
     * language event arrives.
     */
    String mLangTag = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_language, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get tracker.
        Tracker t = getSyvivanApplication().getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("SettingsLanguageFragment");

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
        // Views are built before the base class's onActivityCreated runs.
        initViews();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        super.setSlideMenuEnabled(false);
        updateActionBar();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("set_language");
    }

    private void initViews() {
        TextView actionbarTitle = (TextView) getView().findViewById(R.id.action_bar_title);
        actionbarTitle.setTextColor(getColorManager().getTextColor_Level2_2());

        mLangList = (ListView) getView().findViewById(R.id.settings_lang_list);

        mLangList.setBackgroundResource(getColorManager().getBackground_Level1_3());
        mLangList.setDivider(getResources().getDrawable(getColorManager().getDivider_Level1_1()));
        // The divider drawable comes from the color manager, with a fixed height of 2 pixels.
        mLangList.setDividerHeight(2);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LanguagePackManager mLangPackManager = getLanguagePackManager();
        // The adapter gets this fragment and the language pack manager, not only an inflater.
        mAdapter = new SettingLangaugeAdapter(this.getBaseActivity(), this, inflater, mLangPackManager);
        mLangList.setAdapter(mAdapter);
        mLangList.setOnItemClickListener(getOnItemClickListener());
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        LanguageListItem item = (LanguageListItem) parent.getItemAtPosition(position);
        // A null item returns before the loading bar is shown, so no bar is left on screen.
        if (item == null) return;
        String url = item.getDownloadUrl();
        // The tag is the file name between the last slash and the last dot; for example, a
        // download URL ending in "/ko.json" gives "ko".
        String lang = url.substring(item.getDownloadUrl().lastIndexOf("/") + 1, item.getDownloadUrl().lastIndexOf("."));
        // The full-screen bar stays up until the language event handler dismisses it.
        showLoadingBarFullScreen();
        loadLangInfo(lang);
    }

    private void reInitLangInfo() {
        SyvivanApplicaiton application = getSyvivanApplication();
        //get the selected language, falling back to the alternative one
        Language language = getLanguagePackManager().getSelectedLanguage();
        if (language == null)
            language = Language.getAlternativeLanguage();

        //store the selected language
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("language", language.getCountryCode());
        editor.commit();

        //apply the selected language pack to the application
        getLanguagePackManager().updateLanguagePack(application, language);
        // Clears the activity's loading bar as a final step, after dismissLoadingBar in the event
        // handler.
        getBaseActivity().clearLoadingBar();
    }

    private void loadLangInfo(String lang) {
        mLangTag = lang;
        Map<String, String> params = new HashMap<>();
        // The app's package name is URL-encoded so it can be sent safely as a request parameter.
        params.put("MLKey", Uri.encode(getActivity().getPackageName()));
        // The tag is passed to the job together with the pack manager, which the job uses when
        // fetching the selected pack.
        LanguagePackJob2 j = new LanguagePackJob2(getRequestUrl(R.string.url_languages), params, getLanguagePackManager(), lang);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), j);
    }

    public void loadSetLang() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        // Sends the tag stored by the most recent loadLangInfo call, so this only makes sense
        // after a tap has started a pack download.
        params.put("lang", mLangTag);
        SetLangJob j = new SetLangJob(getRequestUrl(R.string.url_set_lang), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), j);
    }

    public void onEventMainThread(final EventBuses.EventConfig event) {
        if (event.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_LANGUAGE) {
            // The server is told the new tag before the local state changes; this call only queues
            // a job and does not wait for it.
            loadSetLang();
            dismissLoadingBar();
            reInitLangInfo();
            // The SET_NEW event is posted only after reInitLangInfo has saved and applied the
            // pack, so listeners that react to it can use the new strings.
            EventBuses.BUS_CONFIG.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_LANGUAGE_SET_NEW));
            // The fragment closes for every BUS_CONFIG_LANGUAGE event, whichever pack it carries.
            finish();
        }
    }

}
