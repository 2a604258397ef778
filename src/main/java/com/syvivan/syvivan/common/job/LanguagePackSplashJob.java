/*
 * Used on the first screen to fetch the language list with a GET and store every list item. It
 * then downloads the single pack whose download-URL file name matches a target code. The target is
 * the constructor's selected code if it is non-empty, then the manager's current selection code,
 * then the device language. A pack is fetched only when it is absent locally or its stored version
 * compares lower than the listed one. When the list response fails, the error code becomes 56 if
 * the response or its language list is null. onlySelected stops the job from changing the
 * selection and sends the favourites config event instead.
 */
package com.syvivan.syvivan.common.job;

import com.google.gson.JsonSyntaxException;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.LanguageListItem;
import com.syvivan.syvivan.common.model.LanguageListResponse;
import com.syvivan.syvivan.common.model.languageResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 语言包下载在首屏所用
 */
public class LanguagePackSplashJob extends BaseHttpJob {

    private Map<String, String> mParams;
    private String mUrl;
    private LanguagePackManager mLangMgr;
    /**
     * Set only by the five-argument constructor. When true, the manager's selection is left alone
     * and success posts BUS_CONFIG_LANGUAGE_FAVS.
     */
    private boolean onlySelected = false;
    /**
     * Explicit target code, checked before the current selection and the device language.
     */
    private String mSelLan = null;

    public LanguagePackSplashJob(String url, Map<String, String> params, LanguagePackManager langMgr) {
        super(url, params);
        mParams = new HashMap<>();
        mUrl = new String(url);
        if (params != null) {
            mParams.putAll(params);
        }
        mLangMgr = langMgr;
    }

    /**
     * Adds an explicit target code; onlySelected keeps its false default.
     */
    public LanguagePackSplashJob(String url, Map<String, String> params, LanguagePackManager langMgr, String selectedLanguage) {
        super(url, params);
        mParams = new HashMap<>();
        mUrl = new String(url);
        mSelLan = selectedLanguage;
        if (params != null) {
            mParams.putAll(params);
        }
        mLangMgr = langMgr;
    }

    /**
     * Full form, also setting onlySelected.
     */
    public LanguagePackSplashJob(String url, Map<String, String> params, LanguagePackManager langMgr, String selectedLanguage, boolean mOnlySelected) {
        super(url, params);
        mParams = new HashMap<>();
        mUrl = new String(url);
        mSelLan = selectedLanguage;
        if (params != null) {
            mParams.putAll(params);
        }
        mLangMgr = langMgr;
        onlySelected = mOnlySelected;
    }


    @Override
    public void run() {
        // Device language code only, such as "en", without the country.
        String localeStr = Locale.getDefault().getLanguage();
        String languageCode = "";
        if (mLangMgr.getSelectedLanguage() != null) {
            languageCode = mLangMgr.getSelectedLanguage().getLanguageCode();
        }
        // The explicit code wins, then the existing selection's code; the device language is used
        // only when both are empty.
        if (!StringUtils.isEmpty(mSelLan)) {
            localeStr = mSelLan;
        } else {
            if (!StringUtils.isEmpty(languageCode)) {
                localeStr = languageCode;
            }
        }
        try {
            InputStream is = getConnector().connect(mUrl, mParams, "GET");
            String response = HttpConnector.convertInputStreamToString(is);
            LanguageListResponse listResp = null;
            // Closed before parsing, because the same connector is opened again for the pack
            // download.
            getConnector().closeConnection();
            listResp = JSONParser.parse(response, LanguageListResponse.class);
            // && binds tighter than ||, so processing goes on for an OK response or for result
            // code 38.
            if (listResp == null || !listResp.isOK() && listResp.getResultCode() != 38) {

                // A null response or a null language list reports 56; otherwise the server's own
                // result code is posted.
                int code = listResp == null || listResp.getLanguages() == null ? 56 : listResp.getResultCode();
                BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(code);
                EventBuses.BUS_EXCEPTION.post(exception);
                return;
            }
            List<LanguageListItem> saveLanguageListItems = new ArrayList<LanguageListItem>();
            // Holds only the items whose packs are downloaded in this pass.
            List<LanguageListItem> updateLanguageList = new ArrayList<>();
            Language currentSelectLanguage = null;

            List<Language> langList = new ArrayList<>();
            langList.addAll(mLangMgr.getAvailableLanguages());
            boolean updateLang = false;
            Map<String, Language> langMap = new HashMap<>();
            for (Language l : langList) {
                langMap.put(l.getLanguageString(), l);
            }
            for (LanguageListItem listItem : listResp.getLanguages()) {
                saveLanguageListItems.add(listItem);
                // 下载地址的文件名即语言代码
                String lanItem = listItem.getDownloadUrl().substring(listItem.getDownloadUrl().lastIndexOf("/") + 1, listItem.getDownloadUrl().lastIndexOf("."));
                // The compared value is the URL's file name minus its extension; a path ending in
                // "/lang/zh.json" gives "zh". A URL without a dot after its last slash makes
                // substring throw, and that exception is reported as a network exception.
                if (lanItem.equals(localeStr)) {
                    Language lang = null;
                    if (langMap.containsKey(listItem.getName())) {
                        // 检查版本号
                        lang = langMap.get(listItem.getName());
                        // Set before the version check, so a current local pack can still be
                        // selected even though its download is skipped.
                        currentSelectLanguage = lang;
                        if (lang.getVersion().compareTo(listItem.getVersion()) >= 0) {
                            continue;
                        }
                        log("update language :" + lang.getLanguageString());
                    }
                    is = getConnector().connect(listItem.getDownloadUrl(), "POST");
                    response = HttpConnector.convertInputStreamToString(is);
                    getConnector().closeConnection();
                    languageResponse lanRes = JSONParser.parse(response, languageResponse.class);
                    lang = lanRes.getLanguage();
                    mLangMgr.saveLanguagePack(lang, lanRes);
                    // Updates the map so the saved list below uses the newly downloaded pack.
                    langMap.put(lang.getLanguageString(), lang);
                    currentSelectLanguage = lang;
                    updateLanguageList.add(listItem);
                    updateLang = true;
                }

            }
            // Sets the selection only when none exists yet or a code was given explicitly, and
            // only if a pack matched.
            if ((mLangMgr.getSelectedLanguage() == null || !StringUtils.isEmpty(mSelLan)) && currentSelectLanguage != null) {
                if (!onlySelected)
                    mLangMgr.setSelectedLanguage(currentSelectLanguage);
            }

            // Stored even when nothing was downloaded.
            mLangMgr.saveLanguageListItem(saveLanguageListItems);


            // saveLangauges gets only the packs downloaded in this run.
            if (updateLang) {
                langList.clear();
                for (LanguageListItem li : updateLanguageList) {
                    langList.add(langMap.get(li.getName()));
                }
                mLangMgr.saveLangauges(langList);
            }

            // Result code 38 still saves the data above but ends with an exception event.
            if (listResp.getResultCode() != 38) {
                if (!onlySelected) {
                    EventBuses.EventConfig config = new EventBuses.EventConfig();
                    config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_LANGUAGE);
                    EventBuses.BUS_CONFIG.post(config);
                } else {
                    EventBuses.EventConfig config = new EventBuses.EventConfig();
                    config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_LANGUAGE_FAVS);
                    EventBuses.BUS_CONFIG.post(config);
                }
            } else {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(38));
            }

        } catch (JsonSyntaxException jse) {
            // A parse failure is printed only; no event reaches the buses.
            jse.printStackTrace();
        } catch (Exception e) {
            super.postNetworkException();
            e.printStackTrace();
        } finally {
            // Closes the connector on the early-return and exception paths too.
            getConnector().closeConnection();
        }
    }
}
