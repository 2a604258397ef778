/*
 * Lists the languages the LanguagePackManager reports as available, each row showing its name, a
 * description taken from the string table of the language selected at construction, and a
 * checkbox. A row is checked when the key derived from its download URL or tag matches the tag
 * passed to the constructor. notifyDataSetChanged reloads the language list and the selected
 * language from the manager before redrawing, while the description table and the checked tag stay
 * as they were at construction. updateLanguage writes a new selection back to the manager.
 */
package com.syvivan.syvivan.component.people.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.LanguageListItem;
import com.syvivan.syvivan.common.util.LoggingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingFavsLangaugeAdapter extends BaseAdapter
{
	private BaseModalFragment mFragment = null;
	private List<LanguageListItem> langs = new ArrayList<LanguageListItem>();
    private Map<String,String> langStrings = new HashMap<String,String>();

	private LayoutInflater mInflater;
	private Language mSelLang;
	private LanguagePackManager mLangMgr; 
	private String mSelLangTag;
	private Context mContext;
	/**
	 * Holds the holder of the row being bound; it is reassigned on every getView call, so it is
	 * only meaningful inside that call.
	 */
	private ViewHolder mHolder;
	
	
	public SettingFavsLangaugeAdapter(Context context, BaseModalFragment fragment, LayoutInflater inflater, LanguagePackManager langmgr, String sellang) {
		
		this.mContext = context;
		this.mFragment = fragment;
		this.mInflater = inflater;
		this.mLangMgr = langmgr;
		//Step1: Prepare list of language
		langs.addAll(langmgr.getAvailableLanguageListItem());
		
		//Step2: decide which is to be selected
		mSelLangTag = sellang;
		
		//Step3: Get language data
		mSelLang = langmgr.getSelectedLanguage();
		if(mSelLang == null) {
			mSelLang = Language.getAlternativeLanguage();
		}
		langStrings.putAll(langmgr.getLangaugeStrings(mSelLang));
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Rebuilds the list from the manager before delegating so the redraw uses the languages
		// now available; langStrings is not reloaded here.
		langs.clear();
		langs.addAll(mLangMgr.getAvailableLanguageListItem());
		mSelLang = mLangMgr.getSelectedLanguage();
		if(mSelLang == null) {
			mSelLang = Language.getAlternativeLanguage();
		}
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return langs.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public LanguageListItem getItem(int position)
	{
		return langs.get(position);
	}
	
	private static class ViewHolder {
		LinearLayout languageLayout;
		CheckBox selected;
		TextView langSymbol;
		TextView langDesc;
		TextView langLabel;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		if(convertView == null) {
			// A new row stores its holder as the view tag, and a recycled row reads it back
			// instead of repeating the lookups.
			convertView = mInflater.inflate(R.layout.list_item_settings_language, null);
			mHolder = new ViewHolder();
			mHolder.languageLayout = (LinearLayout)convertView.findViewById(R.id.setting_language_layout);
			mHolder.langSymbol = (TextView)convertView.findViewById(R.id.setting_language_symbol);
			mHolder.langDesc = (TextView)convertView.findViewById(R.id.setting_language_desc);
			mHolder.langLabel = (TextView)convertView.findViewById(R.id.setting_language_label);
			mHolder.selected = (CheckBox)convertView.findViewById(R.id.setting_language_check);
			
			convertView.setTag(mHolder);
		}
		else {
			mHolder = (ViewHolder)convertView.getTag();
		}
		
		LanguageListItem lang = langs.get(position);

        mHolder.languageLayout.setBackgroundResource(mFragment.getColorManager().getBackground_Level1_3());

		mHolder.langLabel.setText(lang.getName());
        mHolder.langLabel.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());

        //Step1: Create string key
        String tag = lang.getDownloadUrl().substring(lang.getDownloadUrl().lastIndexOf("/") + 1, lang.getDownloadUrl().lastIndexOf("."));
        // The file name between the last '/' and the last '.' of the download URL decides the key:
        // a name with a hyphen such as "en-US" becomes "en_US", and otherwise the item's own tag
        // is used. The key is then "txt_language_name_" plus the uppercased value, e.g.
        // "txt_language_name_EN_US". The URL's last '.' must come after its last '/'. A key
        // missing from langStrings gives a null description.
        String temp = lang.getTag();
        if( tag.contains("-") ) {
            temp = tag.replace("-", "_");
        }
        String strKey = "txt_language_name_" + temp.toUpperCase();
        mHolder.langDesc.setText(langStrings.get(strKey));
        mHolder.langDesc.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());

        LoggingUtils.error("mSelLang=>", mSelLang.toString());
        LoggingUtils.error("lang=>", lang.toString());

        mHolder.selected.setButtonDrawable(AllThemes.darkTheme ? R.drawable.bk_pressed_selector_common : R.drawable.pressed_selector_common);
		Log.e("vv", "tatta = " + mSelLangTag + "," + temp);
		// The value derived above, either the rewritten file name or the item's tag, is compared
		// with the tag given at construction while ignoring case, so "en_US" matches "EN_US".
		if (temp.equalsIgnoreCase(mSelLangTag)) {
            mHolder.selected.setChecked(true);
		}
		else {
			mHolder.selected.setChecked(false);
		}
		
		return convertView;
	}

	/**
	 * The manager is updated only when the new tag differs from the manager's currently selected language.
	 */
	public void updateLanguage(Language lang) {
		// A null current selection counts as different, so the new language is set; this method
		// refreshes neither the list nor mSelLangTag.
		Language current = mLangMgr.getSelectedLanguage();
		if(current == null || !lang.getTag().equalsIgnoreCase(current.getTag())) {
			mLangMgr.setSelectedLanguage(lang);
		}
	}
}
