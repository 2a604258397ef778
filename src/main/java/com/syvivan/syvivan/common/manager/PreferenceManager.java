/*
 * Implements IPreferenceManager over one SharedPreferences file. Every write uses commit and
 * returns its boolean result, and reads return the given default for missing keys.
 */
package com.syvivan.syvivan.common.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储设定值，安卓的设定值基于SharedPreferences实现
 */
public class PreferenceManager implements IPreferenceManager{

    private static final String EMPTY = "";
    private static final String PREF_NAME = "PreferenceManager";

    /**
     * Once created, this instance is returned whatever name is passed later: getInstance(ctx)
     * followed by getInstance(ctx, "other") still uses "PreferenceManager".
     */
    private static PreferenceManager sPrefMgr;
    private Context mContext;
    private SharedPreferences prefs;

    public static PreferenceManager getInstance(Context context) {
        return getInstance(context, PREF_NAME);
    }

    public static PreferenceManager getInstance(Context context, String name) {
        if (sPrefMgr == null) {
            sPrefMgr = new PreferenceManager(context, name);
        }
        return sPrefMgr;
    }

    private PreferenceManager(Context context, String name) {
        mContext = context;
        prefs = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean save(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean save(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean save(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public String read(String key, String defValue) {
        // A null default becomes "", so a missing key never yields null here.
        return prefs.getString(key, defValue == null ? EMPTY : defValue);
    }

    public boolean read(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int read(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean contrains(String key) {
        return prefs.contains(key);
    }

    public boolean remove(String key) {
        return prefs.edit().remove(key).commit();
    }

    public void removeAll() {
        // This clears every key in the file, including those written by other users of this
        // instance, such as the image versions kept by ImageManager.
        prefs.edit().clear().commit();
    }
}
