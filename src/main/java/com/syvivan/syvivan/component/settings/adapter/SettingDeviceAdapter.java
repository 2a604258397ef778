/*
 * Feeds a list of the user's devices, one row per SettingDevice, showing the app name, device name
 * and last login time. The constructor copies the selected language's strings once, so labels do
 * not follow a later language change. mSetDatas replaces the rows, and getView binds each row
 * through a cached ViewHolder. Colors come from the fragment's color manager, and the row
 * background comes from the current theme.
 */
package com.syvivan.syvivan.component.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.component.settings.model.SettingDevice;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingDeviceAdapter extends BaseAdapter {

    /**
     * The adapter's own copy; mSetDatas refills it rather than keeping the caller's list.
     */
    private final List<SettingDevice> mItems = new ArrayList<SettingDevice>();

    /**
     * Formats each last-login time before the last three characters are cut off.
     */
    private DateFormat mDateFormat;

    private LayoutInflater mInflater;

    private BaseFragment mFragment = null;

    private Context context;

    private Map<String, String> langStrings = new HashMap<>();

    public SettingDeviceAdapter(LayoutInflater mInflater,
                                BaseFragment mFragment, Context context, DateFormat dateFormat, LanguagePackManager languagePackManager) {
        this.mInflater = mInflater;
        this.context = context;
        this.mFragment = mFragment;
        mDateFormat = dateFormat;
        Language lang = languagePackManager.getSelectedLanguage();
        // Falls back to Language.getAlternativeLanguage when no language is selected.
        if (lang == null) {
            lang = Language.getAlternativeLanguage();
        }
        // Copied once here, so label keys missing from the pack read as null.
        langStrings.putAll(languagePackManager.getLangaugeStrings(lang));
    }

    /**
     * Clears and refills the rows, and the caller must call notifyDataSetChanged afterwards for
     * the list to redraw. A null list throws after the old rows have already been cleared.
     */
    public void mSetDatas(List<SettingDevice> datas) {
        mItems.clear();
        mItems.addAll(datas);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public SettingDevice getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its views are looked up once. Recycled rows reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_device, null);
            holder.deviceStationParentLayout = (LinearLayout) convertView
                    .findViewById(R.id.deviceStation_parent_layout);
            holder.deviceNameParent = (LinearLayout) convertView
                    .findViewById(R.id.deviceNameParent);
            holder.deviceStation = (TextView) convertView
                    .findViewById(R.id.deviceStation);
            holder.deviceNameLabel = (TextView) convertView
                    .findViewById(R.id.deviceNameLabel);
            holder.deviceNameTxt = (TextView) convertView
                    .findViewById(R.id.deviceNameTxt);
            holder.deviceLastLoginLabel = (TextView) convertView
                    .findViewById(R.id.deviceLastLoginLabel);
            holder.deviceLastLoginTxt = (TextView) convertView
                    .findViewById(R.id.deviceLastLoginTxt);
            holder.line = convertView.findViewById(R.id.setting_device_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SettingDevice item = getItem(position);

        // Set on every bind, so a recycled row picks up the current theme.
        holder.deviceStationParentLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_listbg : R.color.listbg);

        // 我的设备：
        holder.deviceNameLabel.setTextColor(mFragment.getColorManager()
                .getTextColor_Level3_4());
        holder.deviceNameLabel.setText(langStrings.get("txt_setting_my_device_list"));

        // 上次登录时间：
        holder.deviceLastLoginLabel.setTextColor(mFragment.getColorManager()
                .getTextColor_Level3_4());
        holder.deviceLastLoginLabel.setText(langStrings.get("txt_setting_my_device_last_login"));

        // 操作站：

        holder.deviceStation.setVisibility(View.VISIBLE);
        // Visibility is reset to VISIBLE on each bind so recycled rows always show these fields.
        holder.deviceStation.setTextColor(mFragment.getColorManager()
                .getTextColor_Level2_2());
        holder.deviceStation.setText(item.getAppName());

        // 设备名
        holder.deviceNameParent.setVisibility(View.VISIBLE);
        holder.deviceNameTxt.setTextColor(mFragment.getColorManager()
                .getTextColor_gray_Level1_1());
        holder.deviceNameTxt.setText(item.getDeviceName());

        // 上次登录时间
        String time = item.getLastLogin();

        // The Date(String) constructor parses the last-login value as a date string, and text it
        // cannot parse throws IllegalArgumentException.
        Date convertedCurrentDate = new Date(time);

        String date = "" + mDateFormat.format(convertedCurrentDate);
        // Drops the last three characters of the formatted text; for example, a 16-character
        // result keeps its first 13. Texts of three characters or fewer are kept whole.
        if (date.length() > 3) {
            date = date.substring(0, date.length() - 3);
        }
        holder.deviceLastLoginTxt.setTextColor(mFragment.getColorManager()
                .getTextColor_gray_Level1_1());
        holder.deviceLastLoginTxt.setText(date);
        holder.line.setBackgroundResource(mFragment.getColorManager().getDivider_Level1_1());

        // In the light theme the last row hides its divider; with 5 items, only position 4 does.
        // The dark theme shows the divider on every row. The else branch restores visibility on
        // recycled rows.
        if (!AllThemes.darkTheme && (position == mItems.size() - 1)) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches a row's views between binds.
     */
    private static class ViewHolder {
        LinearLayout deviceStationParentLayout;
        /**
         * 操作站
         */
        TextView deviceStation;
        /**
         * 我的设备:
         */
        TextView deviceNameLabel;
        /**
         * 设备名
         */
        TextView deviceNameTxt;
        /**
         * 上次登录时间：
         */
        TextView deviceLastLoginLabel;
        /**
         * 上次登录时间
         */
        TextView deviceLastLoginTxt;
        /**
         * 布局:
         */
        LinearLayout deviceNameParent;

        View line;
    }
}
