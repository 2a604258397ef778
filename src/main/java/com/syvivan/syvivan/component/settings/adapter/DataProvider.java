/*
 * Holds the static row tables for the settings list and a process-wide cache of their localized
 * labels. ICONS and LANG_KEYS describe the full list, and the NOLOCATION pair describes the same
 * list without location sharing. localize fills the cache from a fragment, and getLocalizedString
 * reads it. Until localize runs, every key yields an empty string.
 */
package com.syvivan.syvivan.component.settings.adapter;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.model.Language;

import java.util.HashMap;
import java.util.Map;

public class DataProvider {
    private DataProvider() {
    }

    /**
     * Parallel to LANG_KEYS: icon i belongs to row key i, so both arrays keep the same length and
     * order. The -1 beside set_language is not a drawable id.
     */
    public static final int ICONS[] =

    new int[]{

    -1,

    R.drawable.se_location_icon,

    R.drawable.s_mobile,

    R.drawable.s_timeline,

    R.drawable.cv_mail,

    R.drawable.se_passcode_icon,

    R.drawable.se_about_icon,

    R.drawable.se_device_icon,

    R.drawable.se_notification_icon,

    R.drawable.se_logout_icon

    };

    /**
     * Ten keys. Index 1, set_location_share, is the one entry missing from LANG_KEYSNOLOCATION,
     * which otherwise holds the same keys in the same order.
     */
    public static final String LANG_KEYS[] = new String[]{

    "set_language",

    "set_location_share",

    "set_local_save",

    "mn_home",

    "con_email",

    "set_passcode_lock",

    "txt_about_motinkinfo",

    "txt_setting_my_device",

    "set_notification",

    "set_logout"

    };

    /**
     * The same rows without the location entry. Parallel to LANG_KEYSNOLOCATION.
     */
    public static final int ICONSNOLOCATION[] =

    new int[]{

    -1,

    R.drawable.s_mobile,

    R.drawable.s_timeline,

    R.drawable.cv_mail,

    R.drawable.se_passcode_icon,

    R.drawable.se_about_icon,

    R.drawable.se_device_icon,

    R.drawable.se_notification_icon,

    R.drawable.se_logout_icon

    };

    public static final String LANG_KEYSNOLOCATION[] = new String[]{

    "set_language",

    "set_local_save",

    "mn_home",

    "con_email",

    "set_passcode_lock",

    "txt_about_motinkinfo",

    "txt_setting_my_device",

    "set_notification",

    "set_logout"

    };

    public static final String GENERAL = "set_general";

    public static final String TIMELINE = "mn_home";

    public static final String LANGUAGE = "set_language";

    public static final String MENU = "set_menu_setting";

    public static final String ABOUT = "txt_about_info";

    /**
     * LANG_STRING and LANG_SYMBOL are cache keys only; their values come from the Language object,
     * not from getLocalizedString.
     */
    public static final String LANG_STRING = "languageString";

    public static final String LANG_SYMBOL = "lang_symbol";

    /**
     * Static and never cleared. Each localize call overwrites entries, so the language of the last
     * fragment passed in wins.
     */
    private static final Map<String, String> localizedLang = new HashMap<String, String>();

    public static final void localize(BaseModalFragment f) {
        Language selLanguage = f.getLanguagePackManager().getSelectedLanguage();
        // With no selected language, the symbol and name come from
        // Language.getAlternativeLanguage.
        if (selLanguage == null) {
            selLanguage = Language.getAlternativeLanguage();
        }

        localizedLang.put(LANG_SYMBOL, selLanguage.getLanguageSymbol());
        localizedLang.put(DataProvider.GENERAL,
                f.getLocalizedString(DataProvider.GENERAL));
        localizedLang.put(DataProvider.MENU,
                f.getLocalizedString(DataProvider.MENU));
        localizedLang.put(DataProvider.ABOUT,
                f.getLocalizedString(DataProvider.ABOUT));
        localizedLang.put(DataProvider.LANG_STRING, selLanguage.getLanguageString());
        // Stored on its own because it is in neither key array.
        String key = "set_timeline_hours";
        localizedLang.put(key,
                f.getLocalizedString(key));

        // Looping over LANG_KEYS also covers every key of LANG_KEYSNOLOCATION, as well as TIMELINE
        // and LANGUAGE, since all of them are contained in it.
        for (String k : DataProvider.LANG_KEYS) {
            localizedLang.put(k,
                    f.getLocalizedString(k));
        }
    }

    public static final String getLocalizedString(String key) {

        if (localizedLang.containsKey(key)) {
            return localizedLang.get(key);
        }

        // Unknown keys, or any key looked up before localize, give an empty string.
        return "";
    }

}
