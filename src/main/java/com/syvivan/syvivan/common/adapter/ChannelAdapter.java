/*
 * Shows a list of channels, each row with an icon, a name and a read count when it is non-zero,
 * and switches the app to a channel when its row is tapped. The constructor copies the channel
 * list and loads the strings of the selected language, or of an alternative language when none is
 * selected. getView recycles rows through a ViewHolder that also stores the row's channel, and
 * onClick and onLongClick read it back from the view tag. A tap on a channel with a different
 * server URL saves that channel's details to preferences and restarts the app.
 */
package com.syvivan.syvivan.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.component.home.model.Channel;
import com.syvivan.syvivan.component.navigation.helper.NavigationContextMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    private List<Channel> mStatus = new ArrayList<Channel>();
    private Channel selectedItem;
    private LayoutInflater mInflater;
    float scale =1;
    Map<String,String> langStrings = new HashMap<String, String>();

    private BaseActivity activity;

    public ChannelAdapter(BaseActivity activity,ArrayList<Channel> mStatus) {
        this.activity = activity;
        this.mInflater = LayoutInflater.from(this.activity);
        this.mStatus.addAll(mStatus);

        LanguagePackManager lpm = LanguagePackManager.getInstance(this.activity);
        Language selLang = lpm.getSelectedLanguage();
        if (selLang == null) {
            selLang =Language.getAlternativeLanguage();
        }
        // putAll copies the entries into this adapter's own map.
        langStrings.putAll(lpm.getLangaugeStrings(selLang));
    }

    public List<Channel> getmStatus() {
        return mStatus;
    }

    @Override
    public int getCount() {
        return mStatus.size();
    }

    @Override
    public Channel getItem(int paramInt) {
        return mStatus.get(paramInt);
    }

    @Override
    public long getItemId(int paramInt) {
        return paramInt;
    }
    /**
     * Removes the channel at the given position and redraws; an out-of-range position makes
     * List.remove throw.
     */
    public void selecteItem(int paramInt){
        if(mStatus==null) return;

        mStatus.remove(paramInt);
        notifyDataSetChanged();
    }


    /**
     * Empties the list without calling notifyDataSetChanged, so the view keeps showing the old
     * rows until the next notify.
     */
    public void clearDataSource() {
        mStatus.clear();
    }

    @Override
    public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
        ViewHolder holder;
        // The holder and both listeners are attached only when a row is first inflated; recycled
        // rows keep them, and the holder's channel is refreshed below for each position.
        if (convertView== null) {
            holder = new ViewHolder();
            convertView =  mInflater.inflate(R.layout.slide_list_section_group_item,null);
            holder.image = (ImageView) convertView.findViewById(R.id.group_item_icon);
            holder.imageGotoList = (ImageView) convertView.findViewById(R.id.base_folder_icon);
            holder.imageGotoListParent = (RelativeLayout) convertView.findViewById(R.id.base_folder_icon_lay);
            holder.name = (TextView) convertView.findViewById(R.id.group_item_title);
            holder.groupReadCount = (TextView)convertView.findViewById(R.id.group_item_count);
            convertView.setTag(holder);
            convertView.setOnClickListener(ChannelAdapter.this);
            convertView.setOnLongClickListener(ChannelAdapter.this);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Channel channel = getItem(paramInt);
        // Every visible state is set again on each bind, because a recycled row may still carry
        // the previous channel's settings; the two go-to-list views are always hidden here.
        holder.image.setVisibility(View.VISIBLE);
        holder.imageGotoList.setVisibility(View.GONE);
        holder.imageGotoListParent.setVisibility(View.GONE);
        holder.image.setImageResource(channel.getIconId());
        holder.name.setText(channel.getName());
        // Stored so the click handlers can find the channel through the row's tag.
        holder.channel =channel;
        // A zero count hides the badge with GONE; a count of 5 shows the text 5.
        if (channel.getReadCount() != 0) {
            holder.groupReadCount.setVisibility(View.VISIBLE);
            holder.groupReadCount.setText(channel.getReadCount() + "");
        } else {
            holder.groupReadCount.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        RelativeLayout imageGotoListParent;
        ImageView image;
        TextView name;
        ImageView imageGotoList;
        TextView groupReadCount;
        Channel channel;
    }
    @Override
    public void onClick(View v) {
        // The tag is the ViewHolder set in getView, which is why the listeners are registered on
        // the row view itself.
        final ViewHolder holder = (ViewHolder) v.getTag();
        if (holder.channel == null) {
            return;
        }
        Channel clickInfo= holder.channel;
        // Tapping the channel already in use does nothing. Otherwise the name, server URL and
        // public flag are saved before toReStartApp is called.
        if(activity.getServerUrl().equals(clickInfo.getServerUrl())) return;
        activity.getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME",clickInfo.getName());
        activity.getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL",clickInfo.getServerUrl());
        activity.getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_ISPUBLIC",clickInfo.getPublicYN());

        activity.toReStartApp(true);
    }

    @Override
    public boolean onLongClick(View paramView) {
        ViewHolder holder = (ViewHolder) paramView.getTag();
        if (holder.channel == null) {
            return true;
        }
        // The menu is built for the activity only; the holder's channel is not passed to it.
        new NavigationContextMenu(activity);

        // Returning true consumes the long press, so Android does not also run onClick when the
        // finger lifts.
        return true;
    }
}
