/*
 * Static row tables and a label cache for the settings list shown before login, kept apart from
 * the cache in DataProvider. PRELOGIN_ICONS and PRELOGIN_LANG_KEYS pair by index. Either localize
 * overload fills the cache, one from a fragment and one from an activity, and getLocalizedString
 * reads it. A key returns an empty string until a localize call has stored it.
 */
package com.syvivan.syvivan.component.settings.adapter;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.model.Language;

import java.util.HashMap;
import java.util.Map;

public class DataProvider_PreLogin {
	private DataProvider_PreLogin() {
	}

	/**
	 * Parallel to PRELOGIN_LANG_KEYS by index. The -1 beside set_language is not a
	 * drawable id.
	 */
	public static final int PRELOGIN_ICONS[] =

	new int[] {

	-1,

	R.drawable.se_passcode_icon,

	R.drawable.se_device_icon,

	R.drawable.s_syvivan,

	R.drawable.se_tag_icon,

	R.drawable.se_notification_icon,

	R.drawable.se_logout_icon

	};

	/**
	 * Seven keys, one for each icon in PRELOGIN_ICONS.
	 */
	public static final String PRELOGIN_LANG_KEYS[] = new String[] {

	"set_language",

	"set_passcode_lock",

	"txt_setting_my_device",

	"txt_about_motinkinfo",

	"txt_setting_topic_number",

	"set_notification",

	"set_logout"

	};

	/**
	 * Holds the same entries as PRELOGIN_ICONS, in the same order as
	 * PRELOGIN_LANG_KEYS_NOLOCATION.
	 */
	public static final int PRELOGIN_ICONS_NOLOCATION[] =

	new int[] {

	-1,

	R.drawable.se_passcode_icon,

	R.drawable.se_device_icon,

	R.drawable.s_syvivan,

	R.drawable.se_tag_icon,

	R.drawable.se_notification_icon,

	R.drawable.se_logout_icon

	};

	/**
	 * The same seven keys in the same order as PRELOGIN_LANG_KEYS, since this list has no location
	 * row to drop.
	 */
	public static final String PRELOGIN_LANG_KEYS_NOLOCATION[] = new String[] {

	"set_language",

	"set_passcode_lock",

	"txt_setting_my_device",

	"txt_about_motinkinfo",

	"txt_setting_topic_number",

	"set_notification",

	"set_logout"

	};

	public static final String PRELOGIN_GENERAL = "set_general";

	public static final String PRELOGIN_TIMELINE = "mn_home";

	public static final String PRELOGIN_LANGUAGE = "set_language";

	public static final String PRELOGIN_MENU = "set_menu_setting";

	public static final String PRELOGIN_ABOUT = "txt_about_info";

	/**
	 * PRELOGIN_LANG_STRING and PRELOGIN_LANG_SYMBOL hold values taken from the Language object
	 * rather than localized strings.
	 */
	public static final String PRELOGIN_LANG_STRING = "languageString";

	public static final String PRELOGIN_LANG_SYMBOL = "lang_symbol";

	/**
	 * This key is also in PRELOGIN_LANG_KEYS, so localize stores it twice from the same lookup,
	 * and the write from the loop is the one kept.
	 */
	public static final String PRELOGIN_TOPIC_NUM = "txt_setting_topic_number";

	/**
	 * Stored by the key loop, since it is in PRELOGIN_LANG_KEYS.
	 */
	public static final String PRELOGIN_DEVICE_INFO = "txt_setting_my_device";

	/**
	 * Static and shared by both localize overloads; entries are overwritten but never removed.
	 */
	private static final Map<String, String> localizedLang = new HashMap<String, String>();

	public static final void localize(BaseModalFragment f) {
		Language selLanguage = f.getLanguagePackManager().getSelectedLanguage();
		if (selLanguage == null) {
			selLanguage = Language.getAlternativeLanguage();
		}

		localizedLang.put(PRELOGIN_LANG_SYMBOL, selLanguage.getLanguageSymbol());
		localizedLang.put(DataProvider_PreLogin.PRELOGIN_MENU,
				f.getLocalizedString(DataProvider_PreLogin.PRELOGIN_MENU));
		localizedLang.put(DataProvider_PreLogin.PRELOGIN_ABOUT,
				f.getLocalizedString(DataProvider_PreLogin.PRELOGIN_ABOUT));
		localizedLang.put(DataProvider_PreLogin.PRELOGIN_LANG_STRING,
				selLanguage.getLanguageString());
		localizedLang.put(DataProvider_PreLogin.PRELOGIN_TOPIC_NUM,
				f.getLocalizedString(DataProvider_PreLogin.PRELOGIN_TOPIC_NUM));
		String key = "set_timeline_hours";
		localizedLang.put(key,
				f.getLocalizedString(key));

		// Only PRELOGIN_LANG_KEYS is walked, because the NOLOCATION list adds no other keys.
		for (String k : DataProvider_PreLogin.PRELOGIN_LANG_KEYS) {
			localizedLang.put(k,
					f.getLocalizedString(k));
		}
	}

	/**
	 * Same steps and keys as the fragment overload, for callers that hold a BaseActivity.
	 * Whichever overload ran last decides the cached language.
	 */
	public static final void localize(BaseActivity f) {
		Language selLanguage = f.getLanguagePackManager().getSelectedLanguage();
		if (selLanguage == null) {
			selLanguage = Language.getAlternativeLanguage();
		}

		localizedLang.put(PRELOGIN_LANG_SYMBOL, selLanguage.getLanguageSymbol());
		localizedLang.put(DataProvider_PreLogin.PRELOGIN_MENU,
				f.getLocalizedString(DataProvider_PreLogin.PRELOGIN_MENU));
		localizedLang.put(DataProvider_PreLogin.PRELOGIN_ABOUT,
				f.getLocalizedString(DataProvider_PreLogin.PRELOGIN_ABOUT));
		localizedLang.put(DataProvider_PreLogin.PRELOGIN_LANG_STRING,
				selLanguage.getLanguageString());
		localizedLang.put(DataProvider_PreLogin.PRELOGIN_TOPIC_NUM,
				f.getLocalizedString(DataProvider_PreLogin.PRELOGIN_TOPIC_NUM));
		String key = "set_timeline_hours";
		localizedLang.put(key,
				f.getLocalizedString(key));

		for (String k : DataProvider_PreLogin.PRELOGIN_LANG_KEYS) {
			localizedLang.put(k,
					f.getLocalizedString(k));
		}
	}

	public static final String getLocalizedString(String key) {

		if (localizedLang.containsKey(key)) {
			return localizedLang.get(key);
		}

		// Keys that were never stored give an empty string.
		return "";
	}

}
