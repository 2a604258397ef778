/*
 * Shows emoticon images in a RecyclerView, each one loaded by Glide from the server URL given at
 * construction plus "/emoticon/" plus the item's name. The caller picks a constructor to supply
 * click and long-click listeners, then fills the rows with mSetDatas. Every bound image view gets
 * the same listener objects and no position or tag, so a listener only receives the tapped view
 * itself.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syvivan.syvivan.R;

import java.util.ArrayList;
import java.util.List;

public class MessageBoardEmoticonAdapter extends RecyclerView.Adapter {
    private Context mContext;

    /**
     * Emoticon names in display order; the list is final, so mSetDatas replaces its contents
     * rather than the reference.
     */
    private final List<String> mItems = new ArrayList<>();
    private String ServerUrl;

    private View.OnClickListener clickListener;

    private View.OnLongClickListener longClickListener;

    /**
     * With this constructor both listeners stay null, so bound images get null listeners.
     */
    public MessageBoardEmoticonAdapter(Context context, String url) {
        mContext = context;
        ServerUrl = url;
    }

    public MessageBoardEmoticonAdapter(Context context, String url,View.OnClickListener listener) {
        mContext = context;
        ServerUrl = url;
        clickListener = listener;
        longClickListener = longClickListener;
    }

    public MessageBoardEmoticonAdapter(Context context, String url,View.OnClickListener listener, View.OnLongClickListener longClick) {
        mContext = context;
        ServerUrl = url;
        clickListener = listener;
        longClickListener = longClick;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the parent's layout params apply while
        // RecyclerView does the attaching itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_emoticon, parent, false);
        return new MessageBoardEmoticonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageBoardEmoticonViewHolder) {
            MessageBoardEmoticonViewHolder messageBoardMessageViewHolder = (MessageBoardEmoticonViewHolder) holder;
            // The URL is plain concatenation, e.g. base "S" and item "a.png" give
            // "S/emoticon/a.png", so the base should carry no trailing slash.
            Glide.with(mContext)
                    .load(ServerUrl +"/emoticon/"+mItems.get(position))
                    .into(messageBoardMessageViewHolder.IvEmoticonBannerImg);
            messageBoardMessageViewHolder.IvEmoticonBannerImg.setOnClickListener(clickListener);
            messageBoardMessageViewHolder.IvEmoticonBannerImg.setOnLongClickListener(longClickListener);
        }
    }

    @Override
    public int getItemCount() {
        if (mItems == null) return 0;
        return mItems.size();
    }

    private class MessageBoardEmoticonViewHolder extends RecyclerView.ViewHolder {
        private ImageView IvEmoticonBannerImg;

        public MessageBoardEmoticonViewHolder(View itemView) {
            super(itemView);
            IvEmoticonBannerImg = itemView.findViewById(R.id.iv_emoticon_banner_img);

        }
    }

    /**
     * Copies the elements of list into mItems, but the adapter is not notified here, so the caller
     * has to trigger a refresh for the RecyclerView to show them.
     */
    public void mSetDatas(List<String> list) {
        mItems.clear();
        mItems.addAll(list);
    }
}
