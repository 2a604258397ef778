/*
 * Keeps language data as JSON strings in a SharedPreferences file named after the class. Three
 * fixed keys hold the list of available languages, the list items and the selected language, and
 * each language pack is stored under its language's tag. Readers parse the JSON back with
 * JSONParser. When the key is absent or parsing yields null, they fall back to the shared empty
 * lists, an empty map, "" or null. updateLanguagePack loads a stored pack into the application
 * object.
 */
package com.syvivan.syvivan.common.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.LanguageListItem;
import com.syvivan.syvivan.common.model.languageResponse;
import com.syvivan.syvivan.common.parser.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguagePackManager implements ILanguagePackManager {

    /**
     * An empty array object used only as the monitor for getInstance.
     */
    private static final Object $LOCK = new Object[0];
    private static LanguagePackManager sLangPackManager = null;

    /**
     * These lists are returned to every caller that finds no data; they are shared and mutable, so
     * additions by one caller are seen by the next.
     */
    public static final List<Language> EMPTY = new ArrayList<Language>();
    public static final List<LanguageListItem> EMPTY2 = new ArrayList<LanguageListItem>();
    private SharedPreferences mPref;
    private Context mContext;

    /**
     * The first Context wins, and later calls ignore their argument. The public constructor can
     * still create more instances over the same preferences file.
     */
    public static LanguagePackManager getInstance(Context context) {
        synchronized ($LOCK) {
            if (sLangPackManager == null) {
                sLangPackManager = new LanguagePackManager(context);
            }

            return sLangPackManager;
        }
    }

    public LanguagePackManager(Context context) {
        mContext = context;
        mPref = mContext.getSharedPreferences(LanguagePackManager.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    @Override
    public void saveLanguagePack(Language language, languageResponse data) {
        // commit writes synchronously and replaces any earlier pack stored under the same tag.
        mPref.edit().putString(language.getTag(), JSONParser.toJson(data)).commit();
    }

    public void saveLangauges(List<Language> list) {
        mPref.edit().putString("com.syvivan.syvivan.PREF_KEY_LANGUAGE_AVAILABLE", JSONParser.toJson(list)).commit();
    }

    public void saveLanguageListItem(List<LanguageListItem> list) {
        mPref.edit().putString("com.syvivan.syvivan.PREF_KEY_LANGUAGE_LIST_AVAILABLE", JSONParser.toJson(list)).commit();
    }

    /**
     * Returns false without touching the application when the language is null, no pack is stored
     * or parsing yields null. On success the strings are set before the ready flag.
     */
    public boolean updateLanguagePack(SyvivanApplicaiton application, Language language) {
        if (language == null) {
            return false;
        }
        String data = mPref.getString(language.getTag(), "");
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        languageResponse response = JSONParser.parse(data, languageResponse.class);

        if (response == null) {
            return false;
        }

        application.updateLanguage(response.getStrings(),response.getStatus());
        application.setLanguageReady(true);
        return true;
    }

    public Map<String, String> getLangaugeStrings(Language language) {

        Map<String, String> map = new HashMap<String, String>();

        if (language == null) {
            return map;
        }

        String data = mPref.getString(language.getTag(), "");
        if (TextUtils.isEmpty(data)) {
            return map;
        }

        languageResponse response = JSONParser.parse(data, languageResponse.class);

        if (response == null) {
            return map;
        }

        // The strings are copied into a fresh map, so a caller's changes do not reach the parsed
        // response.
        map.putAll(response.getStrings());
        return map;
    }

    @Override
    public List<Language> getAvailableLanguages() {
        String data = mPref.getString("com.syvivan.syvivan.PREF_KEY_LANGUAGE_AVAILABLE", "");
        if (TextUtils.isEmpty(data)) {
            return EMPTY;
        }

        // The anonymous TypeToken subclass carries the full List<Language> type, so the parser
        // knows the element class.
        List<Language> list = (List<Language>) JSONParser.parse(data, new TypeToken<List<Language>>() {
        }.getType());

        return list != null ? list : EMPTY;
    }

    public String getLangaugeJson(Language language) {
        // Unlike the other readers, this one needs a non-null language.
        String data = mPref.getString(language.getTag(), "");
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return data;
    }

    public List<LanguageListItem> getAvailableLanguageListItem() {
        String data = mPref.getString("com.syvivan.syvivan.PREF_KEY_LANGUAGE_LIST_AVAILABLE", "");
        if (TextUtils.isEmpty(data)) {
            return EMPTY2;
        }

        List<LanguageListItem> list = (List<LanguageListItem>) JSONParser.parse(data, new TypeToken<List<LanguageListItem>>() {
        }.getType());

        return list != null ? list : EMPTY2;
    }

    @Override
    public Language getSelectedLanguage() {
        // Returns null only when no language was ever selected; a stored value is parsed from its
        // JSON.
        if (mPref.contains("com.syvivan.syvivan.PREF_KEY_LANGUAGE_CURRENT")) {
            Language selectedLanguage = JSONParser.parse(mPref.getString("com.syvivan.syvivan.PREF_KEY_LANGUAGE_CURRENT", ""), Language.class);
            return JSONParser.parse(mPref.getString("com.syvivan.syvivan.PREF_KEY_LANGUAGE_CURRENT", ""), Language.class);
        } else {
            return null;
        }
    }

    public void setSelectedLanguage(Language language) {
        // Writes under the same key that getSelectedLanguage reads.
        mPref.edit().putString("com.syvivan.syvivan.PREF_KEY_LANGUAGE_CURRENT", JSONParser.toJson(language)).commit();
    }
}
