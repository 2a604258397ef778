/*
 * Feeds the settings list from the DataProvider arrays, using the location set when locationInfo
 * is "Y" and the no-location set otherwise. getView fills each recycled row from a parallel icon
 * array and key array indexed by position. It adds a subtitle for the language and home rows and
 * colors the logout row red. Unlike the pre-login list, it binds no checkboxes and only reads
 * preferences.
 */
package com.syvivan.syvivan.component.settings.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.manager.PreferenceManager;

public class SettingsListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Must be non-null; only the exact value "Y" selects the location arrays.
     */
    private String locationInfo;

    public SettingsListAdapter(LayoutInflater inflater, String lInfo) {
        mInflater = inflater;
        locationInfo = lInfo;
    }

    @Override
    public int getCount() {
        if (locationInfo.equals("Y")) {
            // The count comes from the icon array, so the matching key array must be at least as
            // long.
            return DataProvider.ICONS.length;
        } else {
            return DataProvider.ICONSNOLOCATION.length;
        }
    }

    @Override
    public Object getItem(int i) {
        if (locationInfo.equals("Y")) {
            return DataProvider.ICONS[i];
        } else {
            return DataProvider.ICONSNOLOCATION[i];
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
            holder.section = (TextView) convertView.findViewById(R.id.setting_section_name);
            holder.leftIcon = (TextView) convertView.findViewById(R.id.setting_icon);
            holder.itemText = (TextView) convertView.findViewById(R.id.setting_text);
            holder.itemSubText = (TextView) convertView.findViewById(R.id.setting_text_sub);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The section header is hidden on every bind because convert views may come from earlier
        // rows.
        holder.section.setVisibility(View.GONE);

        if (locationInfo.equals("Y")) {

            // A negative icon marks a row that shows the localized lang_symbol text instead of a
            // drawable. Clearing the background keeps a recycled row's drawable from showing.
            if (DataProvider.ICONS[position] < 0) {
                holder.leftIcon.setText(DataProvider.getLocalizedString("lang_symbol"));
                holder.leftIcon.setBackgroundDrawable(null);
            } else {
                holder.leftIcon.setBackgroundResource(DataProvider.ICONS[position]);
                holder.leftIcon.setText(null);
            }
            // The label key sits at the same index as the icon, which keeps icon and text aligned.
            holder.itemText.setText(DataProvider.getLocalizedString(DataProvider.LANG_KEYS[position]));

            if ("set_language".equals(DataProvider.LANG_KEYS[position])) {
                String txtsub = DataProvider.getLocalizedString("languageString");
                holder.itemSubText.setText(txtsub);
                holder.itemSubText.setVisibility(View.VISIBLE);
            } else if ("mn_home".equals(DataProvider.LANG_KEYS[position])) {
                // An unset or 0 value shows as 24 hours. A stored 12 gives "12" followed by the
                // localized suffix, with no separator added.
                int Hours = PreferenceManager.getInstance(mInflater.getContext()).read("timeLineHours", 0);
                String txtSub = "";
                if (Hours == 0) {
                    txtSub = "24" + DataProvider.getLocalizedString("set_timeline_hours");
                } else {
                    txtSub = String.valueOf(Hours) + DataProvider.getLocalizedString("set_timeline_hours");
                }
                holder.itemSubText.setText(txtSub);
                holder.itemSubText.setVisibility(View.VISIBLE);
            } else {
                // Other rows hide the subtitle, which a recycled row may still be showing.
                holder.itemSubText.setVisibility(View.GONE);
            }

            // Logout is found by its displayed text, so this holds only while no other key
            // translates to the same string. The color is set on each bind because rows are
            // recycled.
            if (holder.itemText.getText().equals(DataProvider.getLocalizedString("set_logout"))) {
                holder.itemText.setTextColor(mInflater.getContext().getResources().getColor(R.color.menu_text_red));
            } else {
                holder.itemText.setTextColor(mInflater.getContext().getResources().getColor(R.color.bluegray));
            }

        } else {
            // Same steps as the location branch, applied to ICONSNOLOCATION and
            // LANG_KEYSNOLOCATION.
            if (DataProvider.ICONSNOLOCATION[position] < 0) {

                holder.leftIcon.setText(DataProvider.getLocalizedString("lang_symbol"));
                holder.leftIcon.setBackgroundDrawable(null);
            } else {
                holder.leftIcon.setBackgroundResource(DataProvider.ICONSNOLOCATION[position]);
                holder.leftIcon.setText(null);
            }

            holder.itemText.setText(DataProvider.getLocalizedString(DataProvider.LANG_KEYSNOLOCATION[position]));
            if ("set_language".equals(DataProvider.LANG_KEYSNOLOCATION[position])) {
                String txtsub = DataProvider.getLocalizedString("languageString");
                holder.itemSubText.setText(txtsub);
                holder.itemSubText.setVisibility(View.VISIBLE);
            } else if ("mn_home".equals(DataProvider.LANG_KEYSNOLOCATION[position])) {
                int Hours = PreferenceManager.getInstance(mInflater.getContext()).read("timeLineHours", 0);
                String txtSub = "";
                if (Hours == 0) {
                    txtSub = "24" + DataProvider.getLocalizedString("set_timeline_hours");
                } else {
                    txtSub = String.valueOf(Hours) + DataProvider.getLocalizedString("set_timeline_hours");
                }
                holder.itemSubText.setText(txtSub);
                holder.itemSubText.setVisibility(View.VISIBLE);
            } else {
                holder.itemSubText.setVisibility(View.GONE);
            }

            if (holder.itemText.getText().equals(DataProvider.getLocalizedString("set_logout"))) {
                holder.itemText.setTextColor(mInflater.getContext().getResources().getColor(R.color.menu_text_red));
            } else {
                holder.itemText.setTextColor(mInflater.getContext().getResources().getColor(R.color.bluegray));
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views in its tag so that rebinding skips the view lookups.
     */
    static class ViewHolder {
        TextView section;
        TextView leftIcon;
        TextView itemText;
        TextView itemSubText;
    }
}
