/*
 * Shows one cell per emoticon package, loading each package's default image with Glide from the
 * server URL plus /emoticon/. The cell at SelectPosition, fixed when the adapter is built, gets a
 * theme-dependent highlight background. Every other cell gets back the background its layout
 * started with.
 */
package com.syvivan.syvivan.component.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.component.filestorage.model.EmoticonPackage;

import java.util.ArrayList;
import java.util.List;

public class SettingEmoticonPackageAdapter extends BaseAdapter {

    private final List<EmoticonPackage> mItems = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private String ServerUrl;
    /**
     * There is no setter here, so the highlight stays on this index for the adapter's whole life.
     */
    private int SelectPosition = 0;

    public SettingEmoticonPackageAdapter(LayoutInflater mInflater, Context context, String serverUrl, int selectPosition) {
        this.mInflater = mInflater;
        this.context = context;
        this.ServerUrl = serverUrl;
        this.SelectPosition = selectPosition;
    }

    public void mSetDatas(List<EmoticonPackage> datas) {
        mItems.clear();
        mItems.addAll(datas);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public EmoticonPackage getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.list_item_emoticon_package, null);
            holder.IvEmoticonBannerImg = (ImageView) convertView.findViewById(R.id.iv_emoticon_banner_img);
            // Captured before any highlight is applied, so a recycled cell that was highlighted
            // can be returned to its original background.
            holder.DefaultBackground = convertView.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Glide.with(context).load(ServerUrl + "/emoticon/" + getItem(position).getDefaultImageURL()).into(holder.IvEmoticonBannerImg);
        // Checked on every bind because a recycled cell may have held the highlight.
        if (SelectPosition == position) {//选中状态
            convertView.setBackgroundResource(AllThemes.darkTheme ? R.drawable.img_emoticon_select_dark : R.drawable.img_emoticon_select);
        } else {
            convertView.setBackgroundDrawable(holder.DefaultBackground);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView IvEmoticonBannerImg;
        /**
         * The background of the freshly inflated cell, restored for unselected rows.
         */
        android.graphics.drawable.Drawable DefaultBackground;
    }
}
