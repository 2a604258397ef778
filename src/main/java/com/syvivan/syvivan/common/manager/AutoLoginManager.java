/*
 * Keeps a map of auto-login entries as one JSON string in preferences. Every call re-reads and
 * re-parses that string, so the methods share no cached state, and each write saves the whole JSON
 * again. getInstance returns a process-wide instance; the read and write methods need the
 * preference manager that only the Context constructor sets.
 */
package com.syvivan.syvivan.common.manager;

import android.content.Context;

import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.authenticate.job.AutoLoginInfo;

public class AutoLoginManager {

    /**
     * The preference store is named after PreferenceManager's simple class name.
     */
    private static final String PREF_NAME = PreferenceManager.class.getSimpleName();

    private static AutoLoginManager sAutoLoginInfo;

    private PreferenceManager mPrefMgr;
    Context mContext;
    BaseActivity mBaseActivity;;

    /**
     * The application context of the first context is kept for the life of the process, and
     * contexts passed later are ignored.
     */
    public static final AutoLoginManager getInstance(Context context) {
        if (sAutoLoginInfo == null) {
            AutoLoginManager manager = new AutoLoginManager(context);
            manager.mContext = context.getApplicationContext();
            // The singleton keeps no activity reference, but the constructor's cast has already
            // run, so the first context passed must be a BaseActivity.
            manager.mBaseActivity = null;
            sAutoLoginInfo = manager;
        }
        return sAutoLoginInfo;
    }

    public AutoLoginManager(){
    };

    public AutoLoginManager(Context context) {
        mContext =context;
        mBaseActivity = (BaseActivity)mContext;
        mPrefMgr = PreferenceManager.getInstance(context, PREF_NAME);
    }
    
    public String getAutoLoginInfo(String key) {
        String json = mPrefMgr.read("com.syvivan.syvivan.PREF_KEY_USER_AUTO_LIGIN_INFO", "");
        AutoLoginInfo autoInfo = JSONParser.parse(json, AutoLoginInfo.class);
        // Returns "" only when nothing parses or the map is empty; otherwise the map lookup's own
        // result is returned, even for an absent key.
        if (autoInfo != null&& !autoInfo.getAutoLoginInfo().isEmpty()) {
            return autoInfo.getAutoLoginInfo().get(key);
        }
        return "";
    }
    
    public boolean isAutoLoginInfo(String key) {
        String json = mPrefMgr.read("com.syvivan.syvivan.PREF_KEY_USER_AUTO_LIGIN_INFO", "");
        AutoLoginInfo autoInfo = JSONParser.parse(json, AutoLoginInfo.class);
        // True needs both the key in the map and the separate boolean flag preference, which
        // defaults to false.
        if (autoInfo != null && !autoInfo.getAutoLoginInfo().isEmpty() && autoInfo.getAutoLoginInfo().containsKey(key) && mPrefMgr.read("com.syvivan.syvivan.PREF_KEY_USER_HOMELESS", false)) {
            return true;
        }
        return false;
    }

    
    public void putAutoLoginInfo(String key,String value) {
        String json = mPrefMgr.read("com.syvivan.syvivan.PREF_KEY_USER_AUTO_LIGIN_INFO", "");
        AutoLoginInfo autoInfo = JSONParser.parse(json, AutoLoginInfo.class);
        if (autoInfo == null) {
            autoInfo = new AutoLoginInfo();
        }
        autoInfo.getAutoLoginInfo().put(key, value);
        mPrefMgr.save("com.syvivan.syvivan.PREF_KEY_USER_AUTO_LIGIN_INFO", JSONParser.toJson(autoInfo));
    }
    
    public void delAutoLoginInfo(String key) {
        String json = mPrefMgr.read("com.syvivan.syvivan.PREF_KEY_USER_AUTO_LIGIN_INFO", "");
        AutoLoginInfo autoInfo = JSONParser.parse(json, AutoLoginInfo.class);
        // Nothing is written when the stored map is missing or empty; removing an absent key from
        // a non-empty map still rewrites the JSON.
        if (autoInfo != null && !autoInfo.getAutoLoginInfo().isEmpty()) {
            autoInfo.getAutoLoginInfo().remove(key);
            mPrefMgr.save("com.syvivan.syvivan.PREF_KEY_USER_AUTO_LIGIN_INFO", JSONParser.toJson(autoInfo));
        }
    }
    
    
}
