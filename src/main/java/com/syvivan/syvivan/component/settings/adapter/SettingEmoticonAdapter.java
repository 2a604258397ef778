/*
 * Shows the images of one emoticon set, one row per file name. Each image is loaded with Glide
 * from the server URL plus /emoticon/ and the name. The first four and last four positions get an
 * extra 10dp top or bottom margin. mSetDatas replaces the names and needs notifyDataSetChanged to
 * redraw.
 */
package com.syvivan.syvivan.component.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.syvivan.syvivan.R;

import java.util.ArrayList;
import java.util.List;

public class SettingEmoticonAdapter extends BaseAdapter {

    private final List<String> mItems = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private String ServerUrl;
    private String PackageName;

    public SettingEmoticonAdapter(LayoutInflater mInflater, Context context, String serverUrl, String packageName) {
        this.mInflater = mInflater;
        this.context = context;
        this.ServerUrl = serverUrl;
        this.PackageName = packageName;
    }

    public void mSetDatas(List<String> datas) {
        mItems.clear();
        mItems.addAll(datas);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public String getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder from a recycled view is kept, but the view itself is replaced by a fresh
        // inflation below.
        if (convertView == null) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Converts 10dp to pixels; for example, density 2.0 gives 20.
        int bottomMargin = Math.round(10 * context.getResources().getDisplayMetrics().density);
        // A new view is inflated on every call, so margins start from the layout's values each
        // time.
        convertView = mInflater.inflate(R.layout.list_item_emoticon, null);
        holder.IvEmoticonBannerImg = (ImageView) convertView.findViewById(R.id.iv_emoticon_banner_img);
        Glide.with(context).load(ServerUrl + "/emoticon/" + getItem(position)).into(holder.IvEmoticonBannerImg);
        // Positions 0 to 3 get the top margin, and the else-if gives the last four a bottom
        // margin, for example positions 6 to 9 of 10. A position in both ranges gets only the top
        // margin.
        if (position < 4) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.IvEmoticonBannerImg.getLayoutParams();
            lp.topMargin = bottomMargin;
            holder.IvEmoticonBannerImg.setLayoutParams(lp);
        } else if (position > getCount() - 5) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.IvEmoticonBannerImg.getLayoutParams();
            lp.bottomMargin = bottomMargin;
            holder.IvEmoticonBannerImg.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.IvEmoticonBannerImg.getLayoutParams();
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            holder.IvEmoticonBannerImg.setLayoutParams(lp);
        }
        // The tag is stored so later calls can recover the holder.
        convertView.setTag(holder);
        return convertView;
    }

    private static class ViewHolder {
        ImageView IvEmoticonBannerImg;
    }
}
