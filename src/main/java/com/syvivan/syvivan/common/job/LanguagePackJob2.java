/*
 * Fetches the language list with a GET, saves every list item, and downloads only the one pack
 * whose download-URL file name equals a target code. The target is the constructor's selected
 * language if it is non-empty; otherwise it is the manager's current selection code, and failing
 * that the device language code. A pack is fetched only when it is missing locally or its version
 * compares lower than the listed one. Only the updated packs are passed to saveLangauges. The
 * onlySelected flag stops the job from changing the manager's selection and switches the posted
 * event to the favourites config type.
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
 * 语言包下载Job
 */
public class LanguagePackJob2 extends BaseHttpJob {

    private Map<String, String> mParams;
    private String mUrl;
    private LanguagePackManager mLangMgr;
    /**
     * When true, the matched language is never made the selected one, and success posts
     * BUS_CONFIG_LANGUAGE_FAVS instead of BUS_CONFIG_LANGUAGE.
     */
    private boolean onlySelected = false;
    /**
     * Explicit target language code; when non-empty it wins over both the current selection and
     * the device language.
     */
    private String mSelLan = null;

    public LanguagePackJob2(String url, Map<String, String> params, LanguagePackManager langMgr) {
        super(url, params);
        mParams = new HashMap<>();
        mUrl = new String(url);
        if (params != null) {
            mParams.putAll(params);
        }
        mLangMgr = langMgr;
    }

    /**
     * Same as the three-argument form, but with an explicit target code; onlySelected stays false.
     */
    public LanguagePackJob2(String url, Map<String, String> params, LanguagePackManager langMgr, String selectedLanguage) {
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
     * Full form; the last argument sets onlySelected.
     */
    public LanguagePackJob2(String url, Map<String, String> params, LanguagePackManager langMgr, String selectedLanguage, boolean mOnlySelected) {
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
        // Device language only, with no country, for example "en".
        String localeStr = Locale.getDefault().getLanguage();
        String languageCode = "";
        if (mLangMgr.getSelectedLanguage() != null) {
            languageCode = mLangMgr.getSelectedLanguage().getLanguageCode();
        }
        // Priority order: explicit code, then the selected language's code, then the device
        // language.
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
            // Closed before parsing because the connector is reused for the pack download inside
            // the loop.
            getConnector().closeConnection();
            listResp = JSONParser.parse(response, LanguageListResponse.class);
            // Goes on when the response is OK or has result code 38; a null parse result reports
            // code 1.
            if (listResp == null || !listResp.isOK() && listResp.getResultCode() != 38) {
                int code = listResp != null ? listResp.getResultCode() : 1;
                BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(code);
                EventBuses.BUS_EXCEPTION.post(exception);
                return;
            }
            List<LanguageListItem> saveLanguageListItems = new ArrayList<LanguageListItem>();
            // Only the items whose pack was actually downloaded in this run.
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
                // Compares the URL's file name without its extension; a path ending in
                // "/packs/en.json" yields "en". The substring call throws if the URL has no dot
                // after its last slash.
                if (lanItem.equals(localeStr)) {
                    Language lang = null;
                    if (langMap.containsKey(listItem.getName())) {
                        // 检查版本号
                        lang = langMap.get(listItem.getName());
                        // Recorded before the version check, so an up-to-date local pack can still
                        // become the selection even though the loop skips the download.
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
                    langMap.put(lang.getLanguageString(), lang);
                    currentSelectLanguage = lang;
                    updateLanguageList.add(listItem);
                    updateLang = true;
                }

            }
            // The match becomes the selection only if none is set yet or a code was passed
            // explicitly, and only when a pack was matched.
            if ((mLangMgr.getSelectedLanguage() == null || !StringUtils.isEmpty(mSelLan)) && currentSelectLanguage!=null) {
                if (!onlySelected)
                    mLangMgr.setSelectedLanguage(currentSelectLanguage);
            }

            // Saved on each run that gets past the response check, even when no pack was
            // downloaded.
            mLangMgr.saveLanguageListItem(saveLanguageListItems);


            // The list passed to saveLangauges holds only the packs downloaded in this run, not
            // every available language.
            if (updateLang) {
                langList.clear();
                for (LanguageListItem li : updateLanguageList) {
                    langList.add(langMap.get(li.getName()));
                }
                mLangMgr.saveLangauges(langList);
            }

            // Result code 38 keeps the saved data but reports an exception instead of a config
            // event.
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
            // A parse failure here is only printed; no event is posted.
            jse.printStackTrace();
        } catch (Exception e) {
            super.postNetworkException();
            e.printStackTrace();
        } finally {
            // Runs after the early return and after exceptions as well, closing the connector on
            // every path.
            getConnector().closeConnection();
        }
    }
}
