/*
 * Feeds the settings list shown before login from the DataProvider_PreLogin arrays. It uses the
 * location set when locationInfo is "Y" and the no-location set otherwise. getView fills each
 * recycled row from parallel icon and key arrays indexed by position, then finds special rows by
 * comparing the displayed text with localized strings. Two of those rows show a checkbox whose
 * listener writes its preference and updates the matching field; the topic-number one also posts a
 * config event on EventBuses.BUS_CONFIG. The two boolean fields mirror those preferences, so
 * rebinding restores each checkbox.
 */
package com.syvivan.syvivan.component.settings.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.manager.PreferenceManager;

public class SettingListAdapter_PreLogin extends BaseAdapter {

    /**
     * locationInfo must be non-null because every call compares it with "Y". Any other value,
     * including "y", picks the no-location arrays.
     */
    String companyName, locationInfo;
    private LayoutInflater mInflater;
    /**
     * These defaults are overwritten in the constructor, where the topic-number switch reads true
     * when unsaved and location sharing reads false.
     */
    private boolean isTopicNumberView = false;
    private boolean isLocationShare = true;

    /**
     * The inflater's context is used for every preference read and color lookup in this adapter.
     */
    public SettingListAdapter_PreLogin(LayoutInflater inflater, String lInfo, String cName) {
        mInflater = inflater;
        locationInfo = lInfo;
        companyName = cName;
        // Both switches start from their saved values; the toggles below keep the fields in step, so
        // a rebind shows the last choice.
        isTopicNumberView = PreferenceManager.getInstance(inflater.getContext()).read("com.syvivan.syvivan.PREF_KEY_TOPIC_NUM_VIEW", true);
        isLocationShare = PreferenceManager.getInstance(inflater.getContext()).read("com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.DISTANCE", false);
    }

    @Override
    public int getCount() {
        if (locationInfo.equals("Y")) {
            // The row count comes from the icon arrays, so the key arrays that getView indexes by
            // the same position must be at least as long.
            return DataProvider_PreLogin.PRELOGIN_ICONS.length;
        } else {
            return DataProvider_PreLogin.PRELOGIN_ICONS_NOLOCATION.length;
        }
    }

    @Override
    public Object getItem(int i) {
        // Returns the row's boxed icon value, not its label.
        if (locationInfo.equals("Y")) {
            return DataProvider_PreLogin.PRELOGIN_ICONS[i];
        } else {
            return DataProvider_PreLogin.PRELOGIN_ICONS_NOLOCATION[i];
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_settings, null);
            holder.plexSection = (RelativeLayout) convertView.findViewById(R.id.setting_section_plex_parent);
            holder.plexText = (TextView) convertView.findViewById(R.id.setting_section_plex);
            holder.section = (TextView) convertView.findViewById(R.id.setting_section_name);
            holder.leftIcon = (TextView) convertView.findViewById(R.id.setting_icon);
            holder.itemText = (TextView) convertView.findViewById(R.id.setting_text);
            holder.itemSubText = (TextView) convertView.findViewById(R.id.setting_text_sub);
            holder.itemTopicNumChk = (CheckBox) convertView.findViewById(R.id.setting_topic_num_check);
            holder.itemMoreImg = (ImageView) convertView.findViewById(R.id.setting_item_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows keep their old visibility, so the section header and checkbox are hidden
        // first and re-shown below only where needed.
        holder.section.setVisibility(View.GONE);
        holder.itemTopicNumChk.setVisibility(View.GONE);

        if (locationInfo.equals("Y")) {
            // A negative icon entry marks a row that shows the localized lang_symbol text instead
            // of a drawable. The background is cleared so a recycled row's drawable does not
            // remain.
            if (DataProvider_PreLogin.PRELOGIN_ICONS[position] < 0) {
                holder.leftIcon.setText(DataProvider_PreLogin.getLocalizedString("lang_symbol"));
                holder.leftIcon.setBackgroundDrawable(null);
            } else {
                holder.leftIcon.setBackgroundResource(DataProvider_PreLogin.PRELOGIN_ICONS[position]);
                holder.leftIcon.setText(null);
            }

            // The label comes from the key at the same index as the icon, so the two arrays must
            // stay aligned.
            holder.itemText.setText(DataProvider_PreLogin.getLocalizedString(DataProvider_PreLogin.PRELOGIN_LANG_KEYS[position]));

            if ("set_language".equals(DataProvider_PreLogin.PRELOGIN_LANG_KEYS[position])) {
                String txtsub = DataProvider_PreLogin.getLocalizedString("languageString");
                holder.itemSubText.setText(txtsub);
                holder.itemSubText.setVisibility(View.VISIBLE);
            } else if ("mn_home".equals(DataProvider_PreLogin.PRELOGIN_LANG_KEYS[position])) {
                // A stored value of 0, which is also the default when unset, shows as 24. A stored
                // 6 shows "6" directly followed by the localized hours suffix.
                int Hours = PreferenceManager.getInstance(mInflater.getContext()).read("timeLineHours", 0);
                String txtSub = "";
                if (Hours == 0) {
                    txtSub = "24" + DataProvider_PreLogin.getLocalizedString("set_timeline_hours");
                } else {
                    txtSub = String.valueOf(Hours) + DataProvider_PreLogin.getLocalizedString("set_timeline_hours");
                }
                holder.itemSubText.setText(txtSub);
                holder.itemSubText.setVisibility(View.VISIBLE);
            } else {
                holder.itemSubText.setVisibility(View.GONE);
            }

        } else {
            // Same steps as the location branch, applied to the no-location arrays.
            if (DataProvider_PreLogin.PRELOGIN_ICONS_NOLOCATION[position] < 0) {
                holder.leftIcon.setText(DataProvider_PreLogin.getLocalizedString("lang_symbol"));
                holder.leftIcon.setBackgroundDrawable(null);
            } else {
                holder.leftIcon.setBackgroundResource(DataProvider_PreLogin.PRELOGIN_ICONS_NOLOCATION[position]);
                holder.leftIcon.setText(null);
            }
            holder.itemText.setText(DataProvider_PreLogin.getLocalizedString(DataProvider_PreLogin.PRELOGIN_LANG_KEYS_NOLOCATION[position]));
            if ("set_language".equals(DataProvider_PreLogin.PRELOGIN_LANG_KEYS_NOLOCATION[position])) {
                String txtsub = DataProvider_PreLogin.getLocalizedString("languageString");
                holder.itemSubText.setText(txtsub);
                holder.itemSubText.setVisibility(View.VISIBLE);
            } else if ("mn_home".equals(DataProvider_PreLogin.PRELOGIN_LANG_KEYS_NOLOCATION[position])) {
                int Hours = PreferenceManager.getInstance(mInflater.getContext()).read("timeLineHours", 0);
                String txtSub = "";
                if (Hours == 0) {
                    txtSub = "24" + DataProvider_PreLogin.getLocalizedString("set_timeline_hours");
                } else {
                    txtSub = String.valueOf(Hours) + DataProvider_PreLogin.getLocalizedString("set_timeline_hours");
                }
                holder.itemSubText.setText(txtSub);
                holder.itemSubText.setVisibility(View.VISIBLE);
            } else {
                holder.itemSubText.setVisibility(View.GONE);
            }
        }

        // topic number switch function
        if (holder.itemText.getText().equals(DataProvider_PreLogin.getLocalizedString("txt_setting_topic_number"))) {
            // The match is on displayed text, so it holds only while no other row's label
            // translates to the same string as txt_setting_topic_number.
            holder.itemTopicNumChk.setVisibility(View.VISIBLE);
            holder.itemMoreImg.setVisibility(View.GONE);
            // The listener is attached before setChecked below. Binding a recycled box whose state
            // differs therefore fires it, saving the unchanged value again and posting the config
            // event.
            holder.itemTopicNumChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Saves the value and updates the field so a later rebind shows it.
                    PreferenceManager src = PreferenceManager.getInstance(mInflater.getContext());
                    src.save("com.syvivan.syvivan.PREF_KEY_TOPIC_NUM_VIEW", isChecked);
                    isTopicNumberView = isChecked;
                    // refresh all topic list UI
                    EventBuses.EventConfig event = new EventBuses.EventConfig();
                    event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_SETTINGS_TOPIC_NUM_VIEW);
                    EventBuses.BUS_CONFIG.post(event);
                }
            });
        } else if (holder.itemText.getText().equals(DataProvider_PreLogin.getLocalizedString("set_location_share"))) {
            // The location-share row reuses the same checkbox view with its own listener, which
            // replaces the topic-number listener on a recycled row.
            holder.itemTopicNumChk.setVisibility(View.VISIBLE);
            holder.itemMoreImg.setVisibility(View.GONE);
            holder.itemTopicNumChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the preference and the field change here; unlike the topic-number
                    // switch, no event is posted.
                    PreferenceManager src = PreferenceManager.getInstance(mInflater.getContext());
                    src.save("com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION.DISTANCE", isChecked);
                    isLocationShare = isChecked;
                }
            });
        } else {
            // Rows without a switch show the more arrow instead.
            holder.itemTopicNumChk.setVisibility(View.GONE);
            holder.itemMoreImg.setVisibility(View.VISIBLE);
        }

        if (holder.itemText.getText().equals(DataProvider_PreLogin.getLocalizedString("txt_setting_topic_number"))) {
            holder.itemTopicNumChk.setChecked(isTopicNumberView);
        } else if (holder.itemText.getText().equals(DataProvider_PreLogin.getLocalizedString("set_location_share"))) {
            holder.itemTopicNumChk.setChecked(isLocationShare);
        }
        if (holder.itemText.getText().equals(DataProvider_PreLogin.getLocalizedString("set_notification"))) {
            holder.plexSection.setVisibility(View.GONE);
        } else {
            holder.plexSection.setVisibility(View.GONE);
        }

        if (holder.itemText.getText().equals(DataProvider_PreLogin.getLocalizedString("set_logout"))) {
            // Text color is set on every bind because rows are recycled. The logout row is red and
            // all other rows are bluegray.
            holder.itemText.setTextColor(mInflater.getContext().getResources().getColor(R.color.menu_text_red));
        } else {
            holder.itemText.setTextColor(mInflater.getContext().getResources().getColor(R.color.bluegray));
        }
        return convertView;
    }

    /**
     * Caches the row's child views in the convert view's tag so that rebinding skips findViewById.
     */
    static class ViewHolder {
        RelativeLayout plexSection;
        TextView plexText;
        TextView section;
        TextView leftIcon;
        TextView itemText;
        TextView itemSubText;
        CheckBox itemTopicNumChk;
        ImageView itemMoreImg;
    }
}
