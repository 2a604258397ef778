package com.syvivan.syvivan.component.people.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvivan.syvivan.common.fragment.BaseModalFragment;

/**
 * The preset status messages offered under the profile status line. Items are language-pack
 * status keys; each row shows the localized text, or the key itself when the pack has none.
 */
public class StatusMessageAdapter extends BaseAdapter {

    public static String[] messages = {"available", "busy", "in_a_meeting", "away", "on_vacation"};

    private static final int ROW_HEIGHT_DP = 48;

    private final BaseModalFragment mFragment;
    private final LayoutInflater mInflater;

    public StatusMessageAdapter(BaseModalFragment fragment, LayoutInflater inflater) {
        this.mFragment = fragment;
        this.mInflater = inflater;
    }

    /** Height in pixels of the given number of rows, for a list placed inside a ScrollView. */
    public int getFullHeight(float rows) {
        return Math.round(rows * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT_DP,
                mInflater.getContext().getResources().getDisplayMetrics()));
    }

    @Override
    public int getCount() {
        return messages.length;
    }

    @Override
    public String getItem(int position) {
        return messages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            convertView.setMinimumHeight(getFullHeight(1));
        }
        String key = getItem(position);
        String text = mFragment.getLocalizedStatus(key);
        ((TextView) convertView).setText(text == null ? key : text);
        return convertView;
    }
}
