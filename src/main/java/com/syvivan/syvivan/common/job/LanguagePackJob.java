/*
 * Fetches the server's language list with a GET and checks each entry against the packs the
 * manager already holds. It downloads and saves each pack that is missing or whose local version
 * compares lower than the listed one, then stores the refreshed list and posts a language config
 * event. The one connector is opened and closed for every request in turn, and closed again in the
 * finally block. A JSON parse failure posts error code 1, and any other exception posts the base
 * network exception.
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
public class LanguagePackJob extends BaseHttpJob {

    /**
     * Private copy of the caller's parameters; a null map from the caller leaves it empty.
     */
    private Map<String, String> mParams;
    private String mUrl;
    private LanguagePackManager mLangMgr;

    public LanguagePackJob(String url, Map<String, String> params, LanguagePackManager langMgr) {
        super(url, params);
        mParams = new HashMap<>();
        mUrl = new String(url);
        if (params != null) {
            mParams.putAll(params);
        }
        mLangMgr = langMgr;
    }


    @Override
    public void run() {
        Locale locale = Locale.getDefault();
        String localeStr = String.format("%s_%s", locale.getLanguage(), locale.getCountry());
        try {
            InputStream is = getConnector().connect(mUrl, mParams, "GET");
            String response = HttpConnector.convertInputStreamToString(is);
            LanguageListResponse listResp = null;
            // Closed right after reading, because the same connector is opened again for each pack
            // download in the loop.
            getConnector().closeConnection();
            listResp = JSONParser.parse(response, LanguageListResponse.class);
            // Since && binds tighter than ||, the job goes on when the response is OK or when its
            // result code is 38. A null parse result stops with code 1.
            if (listResp == null || !listResp.isOK() && listResp.getResultCode() != 38) {
                int code = listResp != null ? listResp.getResultCode() : 1;
                BaseExceptionEvent exception = BaseExceptionEvent.eventWithErrorCode(code);
                EventBuses.BUS_EXCEPTION.post(exception);
                return;
            }
            List<Language> langList = new ArrayList<>();
            langList.addAll(mLangMgr.getAvailableLanguages());
            // Keyed by getLanguageString and looked up by the list item's getName, so the two must
            // produce the same text for a pack to count as already present.
            Map<String, Language> langMap = new HashMap<>();
            for (Language l : langList) {
                langMap.put(l.getLanguageString(), l);
            }
            boolean updateLang = false;
            for (LanguageListItem listItem : listResp.getLanguages()) {
                Language lang = null;
                if (langMap.containsKey(listItem.getName())) {
                    // 检查版本号
                    lang = langMap.get(listItem.getName());
                    // Skips the download when the stored version compares equal to or higher than
                    // the listed one.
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
                // Puts the fresh pack in the map so the list rebuilt below picks it up instead of
                // the older entry.
                langMap.put(lang.getLanguageString(), lang);
                // Auto-selects a downloaded pack only when it matches the device locale and
                // nothing is selected yet, so a user's existing choice is kept.
                if (localeStr.equalsIgnoreCase(String.format("%s_%s", lang.getLanguageCode(), lang.getCountryCode()))
                        && mLangMgr.getSelectedLanguage() == null) {
                    // 当前系统语言对应了支持的，更新设置当前语言
                    mLangMgr.setSelectedLanguage(lang);
                }
                updateLang = true;
            }

            if (updateLang) {
                langList.clear();
                // Rebuilds the saved list in the server's order from the map, which now mixes
                // unchanged local packs with fresh downloads.
                for (LanguageListItem li : listResp.getLanguages()) {
                    langList.add(langMap.get(li.getName()));
                }
                mLangMgr.saveLangauges(langList);
            }

            // Result code 38 still lets the packs above be saved, but ends with an exception event
            // instead of the config event.
            if (listResp.getResultCode() != 38){
                EventBuses.EventConfig config = new EventBuses.EventConfig();
                config.setConfigType(EventBuses.EventConfig.BUS_CONFIG_LANGUAGE);
                EventBuses.BUS_CONFIG.post(config);
            } else {
                EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(38));
            }

        } catch (JsonSyntaxException jse) {
            EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(1));
            jse.printStackTrace();
        } catch (Exception e) {
            super.postNetworkException();
            e.printStackTrace();
        } finally {
            // Also runs after the early return and after exceptions, so the connection is closed
            // on every path.
            getConnector().closeConnection();
        }
    }
}
