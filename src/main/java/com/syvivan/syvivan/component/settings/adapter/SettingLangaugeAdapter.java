/*
 * Backs the language picker list in settings with entries from LanguagePackManager. Each entry is
 * identified by a tag cut from its download URL, which is the text between the last "/" and the
 * last ".". The constructor loads the selected language, falling back to
 * Language.getAlternativeLanguage(), moves the matching entry to the top, and loads that
 * language's strings for the row descriptions. getView checks the row whose tag matches the
 * selected language and records that tag. updateLanguage compares against the recorded tag, so
 * picking the already-checked language does not set it again.
 */
package com.syvivan.syvivan.component.settings.adapter;

import android.content.Context;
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

public class SettingLangaugeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holds whichever row getView bound last; it is reassigned on every call, so it is only
     * meaningful within a single getView.
     */
    private ViewHolder mHolder;
    private BaseModalFragment mFragment = null;
    private LanguagePackManager mLangMgr;
    private Language mSelLang;
    private List<LanguageListItem> langs = new ArrayList<>();
    /**
     * Localized strings of the language selected at construction, keyed like
     * txt_language_name_PT_BR; notifyDataSetChanged does not reload them.
     */
    private Map<String, String> langStrings = new HashMap<>();
    /**
     * Tag of the last bound row that matched the selected language; it stays null until such a row
     * is bound.
     */
    private String mSelLangTag;

    public SettingLangaugeAdapter(Context context, BaseModalFragment fragment,
                                  LayoutInflater inflater, LanguagePackManager langMgr) {
        mContext = context;
        mFragment = fragment;
        mInflater = inflater;
        mLangMgr = langMgr;
        mSelLang = mLangMgr.getSelectedLanguage();
        if (mSelLang == null) mSelLang = Language.getAlternativeLanguage();
        langStrings.putAll(langMgr.getLangaugeStrings(mSelLang));

        // Move the currently selected language to the top of the list
        List<LanguageListItem> tmpLangs = mLangMgr.getAvailableLanguageListItem();
        for (int i = 0; i < tmpLangs.size(); i++) {
            // Every download URL must have a "." after its last "/", or substring throws; for
            // example, a URL ending "/lang/pt-BR.zip" gives the tag "pt-BR".
            String temp = tmpLangs.get(i).getDownloadUrl().substring(tmpLangs.get(i).getDownloadUrl().lastIndexOf("/") + 1, tmpLangs.get(i).getDownloadUrl().lastIndexOf("."));
            if (mSelLang.getTag().equalsIgnoreCase(temp)) {
                LanguageListItem item = tmpLangs.get(i);
                // Only the first match moves to index 0, and the rest keep their relative order.
                tmpLangs.remove(i);
                tmpLangs.add(0, item);
                break;
            }
        }
        langs.addAll(tmpLangs);
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloads the entries in the manager's order without the constructor's move-to-top step.
        // It re-reads the selected language so the check marks follow a new choice.
        langs.clear();
        langs.addAll(mLangMgr.getAvailableLanguageListItem());
        mSelLang = mLangMgr.getSelectedLanguage();
        if (mSelLang == null) mSelLang = Language.getAlternativeLanguage();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return langs.size();
    }

    @Override
    public LanguageListItem getItem(int i) {
        return langs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_settings_language, null);
            mHolder = new ViewHolder();
            mHolder.languageLayout = (LinearLayout) convertView.findViewById(R.id.setting_language_layout);
            mHolder.langSymbol = (TextView) convertView.findViewById(R.id.setting_language_symbol);
            mHolder.langDesc = (TextView) convertView.findViewById(R.id.setting_language_desc);
            mHolder.langLabel = (TextView) convertView.findViewById(R.id.setting_language_label);
            mHolder.selected = (CheckBox) convertView.findViewById(R.id.setting_language_check);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        LanguageListItem lang = langs.get(position);

        mHolder.languageLayout.setBackgroundResource(mFragment.getColorManager().getBackground_Level1_3());
        mHolder.langLabel.setText(lang.getName());
        mHolder.langLabel.setTextColor(mFragment.getColorManager().getTextColor_Level2_2());
        String langTag = lang.getDownloadUrl().substring(lang.getDownloadUrl().lastIndexOf("/") + 1,
                lang.getDownloadUrl().lastIndexOf("."));
        // This is the same tag cut as in the constructor. A tag "pt-BR" becomes the key
        // txt_language_name_PT_BR, and a key missing from langStrings leaves the description
        // empty.
        String langStringKey = "txt_language_name_"
                + (langTag.contains("-") ? langTag.replace("-", "_") : langTag).toUpperCase();
        mHolder.langDesc.setText(langStrings.get(langStringKey));
        mHolder.langDesc.setTextColor(mFragment.getColorManager().getTextColor_Level4_6());
        LoggingUtils.error("mSelLang=>", mSelLang.toString());
        LoggingUtils.error("lang=>", lang.toString());
        // The checkbox drawable follows the global dark-theme flag; it is set on every bind
        // because rows are recycled.
        if (AllThemes.darkTheme)
            mHolder.selected.setButtonDrawable(R.drawable.bk_pressed_selector_common);
        else
            mHolder.selected.setButtonDrawable(R.drawable.pressed_selector_common);
        // The comparison ignores case, so a selected tag "pt-br" still checks the "pt-BR" row.
        if (mSelLang.getTag().equalsIgnoreCase(langTag)) {
            mHolder.selected.setChecked(true);
            mSelLangTag = langTag;
        } else {
            mHolder.selected.setChecked(false);
        }
        return convertView;
    }

    public void updateLanguage(Language selected) {
        // equalsIgnoreCase with a null mSelLangTag returns false, so before any checked row has
        // been bound the language is always set.
        if (!selected.getTag().equalsIgnoreCase(mSelLangTag)) {
            mLangMgr.setSelectedLanguage(selected);
        }
    }

    private static class ViewHolder {
        LinearLayout languageLayout;
        TextView langSymbol;
        TextView langDesc;
        TextView langLabel;
        CheckBox selected;
    }
}
