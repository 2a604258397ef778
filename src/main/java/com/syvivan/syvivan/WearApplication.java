/*
 * Holds one language-string map for the process. setLang replaces its contents in place, so any
 * reference from getLangStrings sees later updates.
 */
package com.syvivan.syvivan;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class WearApplication extends Application {

    Map<String, String> mLangStrings = new HashMap<>();

    public void setLang(Map<String, String> langStrings) {
        mLangStrings.clear();
        mLangStrings.putAll(langStrings);
    }

    public Map<String, String> getLangStrings() {
        return mLangStrings;
    }

}
