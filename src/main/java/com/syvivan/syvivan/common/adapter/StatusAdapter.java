/*
 * Backs a list view of status rows, each shown as an icon drawable and a name. The constructor
 * seeds two rows, and setDataSource can replace them. getView inflates slide_status_item only for
 * rows it cannot recycle, and keeps the row's image and text views in a ViewHolder tag. The
 * constructor also copies the selected language pack's strings into langStrings.
 */
package com.syvivan.syvivan.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusAdapter extends BaseAdapter {


    private LayoutInflater mInflater;
    private Context mContext;
    private List<Status> mStatus;

    float scale = 1;
    Map <String, String> langStrings = new HashMap<>();

    public StatusAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mStatus = new ArrayList<>();
        mStatus.add(new Status(R.drawable.rm_bar_state_list_green, "online", "\uc628\ub77c\uc778"));
        mStatus.add(new Status(R.drawable.rm_bar_state_list_gray, "offline", "\uc624\ud504\ub77c\uc778"));
        LanguagePackManager languagePackManager = LanguagePackManager.getInstance(mContext);
        Language selectedLanguage = languagePackManager.getSelectedLanguage();
        // When no language is selected, the alternative language is used instead of passing a null
        // selection on.
        if (selectedLanguage == null)
            selectedLanguage = Language.getAlternativeLanguage();

        langStrings.putAll(languagePackManager.getLangaugeStrings(selectedLanguage));
    }

    @Override
    public int getCount() {
        return mStatus.size();
    }

    @Override
    public Status getItem(int position) {
        return mStatus.get(position);
    }

    /**
     * Empties the current list in place, so getCount returns 0 until setDataSource supplies new
     * rows.
     */
    public void clearDataSource() {
        mStatus.clear();
    }

    /**
     * Copies lights into a fresh list, so later changes to the caller's list do not reach the
     * adapter; a null list makes addAll throw NullPointerException.
     */
    public void setDataSource(List<Status> lights) {
        mStatus = new ArrayList<Status>();
        mStatus.addAll(lights);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so once the data source changes an ID names a row slot
        // rather than a particular Status.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View rowView = convertView;

        // Only a freshly inflated row looks up its child views; a recycled convertView reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = mInflater.inflate(R.layout.slide_status_item, null);
            holder.image = (ImageView) rowView.findViewById(R.id.slide_status_image);
            holder.name = (TextView) rowView.findViewById(R.id.slide_status_text);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        Status item = getItem(position);
        holder.image.setImageResource(item.icon);
        holder.name.setText(item.name);
        return rowView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView name;
    }

}
