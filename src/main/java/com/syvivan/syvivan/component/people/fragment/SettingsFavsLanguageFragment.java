/*
 * Lists languages and turns a tap into a language tag taken from the item's download URL. In
 * download mode it requests the language pack and waits for BUS_CONFIG_LANGUAGE_FAVS. It then
 * stores the selected language's country code, updates the pack and posts
 * BUS_CONFIG_LANGUAGE_FAVS_SET with the tag. In preference mode it posts that event at once.
 * Either way the screen then closes. Both setters must be called before onActivityCreated, because
 * the mode and the tag are read in initViews and onItemClick.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.syvivan.syvivan.common.job.LanguagePackJob2;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.LanguageListItem;
import com.syvivan.syvivan.component.people.adapter.SettingFavsLangaugeAdapter;

import java.util.HashMap;
import java.util.Map;

public class SettingsFavsLanguageFragment extends BaseFragment {

    public static final String TAG = SettingsFavsLanguageFragment.class.getCanonicalName();

    private SettingFavsLangaugeAdapter mAdapter;
    private ListView mLangList;

    // preferred language를 가져올지, download하기위한 언어팩을 가져올지 결정
    private boolean isDownloadLang = true;  //true면 download언어팩, false면 preferred
    /**
     * Passed to the adapter in initViews, then overwritten by each tap with the tag derived from
     * the URL.
     */
    private String selectedLangTag = null;  //선택된 언어팩 저장

    public void setDownloadLang(boolean isDownloadLang) {
        this.isDownloadLang = isDownloadLang;
    }

    public void setSelectedLangTag(String selectedLangTag) {
        this.selectedLangTag = selectedLangTag;
    }


    public SettingsFavsLanguageFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_language, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyvivanApplicaiton application = getSyvivanApplication();
        Tracker tracker = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("SettingsFavsLanguageFragment");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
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
        // getView is already available here because onCreateView has run; the list and adapter are
        // set up before the base class's onActivityCreated.
        initViews();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onFragmentResume () {
        super.onFragmentResume();
        super.setSlideMenuEnabled( false);
        updateActionBar();
    }

    @Override
    public void updateActionBar() {
        // Download mode shows the "txt_preferred_lan" key and preference mode shows
        // "set_language".
        if ( isDownloadLang){
            updateActionBarTitle("txt_preferred_lan");
        } else{
            updateActionBarTitle("set_language");
        }
    }

    private void initViews() {

        mLangList = (ListView) getView().findViewById(R.id.settings_lang_list);
        mLangList.setBackgroundResource(getColorManager().getBackground_Level1_3());
        mLangList.setDivider(getResources().getDrawable(getColorManager().getDivider_Level1_1()));
        // The divider height is in pixels.
        mLangList.setDividerHeight(2);

        LayoutInflater li = getActivity().getLayoutInflater();
        LanguagePackManager languagePackManager = getLanguagePackManager();
        mAdapter = new SettingFavsLangaugeAdapter(getBaseActivity(), this, li, languagePackManager, selectedLangTag);

        mLangList.setAdapter(mAdapter);
        mLangList.setOnItemClickListener(getOnItemClickListener());
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        LanguageListItem item = (LanguageListItem) adapterView.getItemAtPosition(position);
        if (item == null) return;

        // Takes the text between the last "/" and the last "." of the URL, so the URL must have a
        // dot after its last slash. For example, ".../en-US.json" gives "en-US".
        String languagePackFileName = item.getDownloadUrl().substring(item.getDownloadUrl().lastIndexOf("/") + 1, item.getDownloadUrl().lastIndexOf("."));
        // Hyphens become underscores in the tag, so "en-US" becomes "en_US"; the unchanged file
        // name is still what loadLangInfo receives.
        selectedLangTag = languagePackFileName.contains("-") ? languagePackFileName.replace("-", "_") : languagePackFileName;

        if( isDownloadLang){
            // for Download
            showLoadingBarFullScreen();
            loadLangInfo(languagePackFileName);

        } else {
             // for Preference
            EventBuses.EventConfig eventConfig = new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_LANGUAGE_FAVS_SET);
            eventConfig.setResponse(selectedLangTag);
            EventBuses.BUS_CONFIG.post(eventConfig);
            finish();
        }

    }

    private void reInitLangInfo() {

        SyvivanApplicaiton application = getSyvivanApplication();
        LanguagePackManager languagePackManager = getLanguagePackManager();

        Language language = languagePackManager.getSelectedLanguage();
        // Falls back to the alternative language when none is selected.
        if (language == null) {
            language = Language.getAlternativeLanguage();
        }


        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", 0).edit();
        editor.putString("language", language.getCountryCode());
        // commit writes the preference synchronously, before the language pack is updated.
        editor.commit();

        languagePackManager.updateLanguagePack(application, language);

        getBaseActivity().clearLoadingBar();
    }



    private void loadLangInfo(String languagePackFileName) {

        Map<String, String> requestParams = new HashMap<>();
        // The only parameter is the app's package name, URI-encoded.
        requestParams.put("MLKey", Uri.encode(getActivity().getPackageName()));


        //라우트 전달해야한다.
        String url = getRequestUrl(R.string.url_languages); //주소값을 넣어
        LanguagePackJob2 job = new LanguagePackJob2(url, requestParams, getLanguagePackManager(), languagePackFileName, true);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }


    public void onEventMainThread(EventBuses.EventConfig eventConfig) {
        switch (eventConfig.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_LANGUAGE_FAVS: {
                dismissLoadingBar();
                // The preference is saved and the pack updated before the tag is posted, so
                // listeners of BUS_CONFIG_LANGUAGE_FAVS_SET see the new language in place.
                reInitLangInfo();

                EventBuses.EventConfig eventConfig2 = new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_LANGUAGE_FAVS_SET);
                eventConfig2.setResponse(selectedLangTag);
                EventBuses.BUS_CONFIG.post(eventConfig2);
                finish();
                break;
            }
        }
    }


}
