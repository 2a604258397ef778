/*
 * Feeds PodList items into a RecyclerView using the topic_list_item layout for every row, with
 * each item's podViewType serving as the row's view type. Items arrive either appended through
 * setTopicData or wholesale through setData. Only rows whose type is TOPIC_REFRESH are passed to
 * the holder's bind step.
 */
package com.syvivan.syvivan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.activity.TopicListActivity;
import com.syvivan.syvivan.model.PodList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * topic list adapter
 */
public class TopicListAdapter extends RecyclerView.Adapter {

    /**
     * Type codes matched against PodList.getPodViewType(); the numbers equal PodListAdapter's
     * PAD_TITLE and PAD_VIEW.
     */
    public static final int TOPIC_REFRESH = 1;
    public static final int TOPIC_VIEW = 2;

    private ArrayList<PodList> mListItems = new ArrayList<>();

    private TopicListActivity mainActivity;
    private Map<String, String> mLangStrings;
    private Context mContext;

    /**
     * The list starts empty; items must be supplied through setTopicData or setData before any
     * rows appear.
     */
    public TopicListAdapter(TopicListActivity activity, Map<String, String> mLangStrings) {
        this.mainActivity = activity;
        this.mLangStrings = mLangStrings;
        mContext = activity.getApplicationContext();
    }

    /**
     * Appends without clearing, so calling this twice with the same three items yields six rows.
     */
    public void setTopicData(List<PodList> list) {
        mListItems.addAll(list);
    }

    public PodList getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mListItems == null ? 0 : mListItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TOPIC_REFRESH) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.topic_list_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.topic_list_item, parent, false);
        }
        return new PadViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mListItems.isEmpty()) {
            return;
        }
        PodList itemData = mListItems.get(position);
        int viewType = itemData.getPodViewType();
        // Unlike PodListAdapter, binding here is keyed on type 1; TOPIC_VIEW rows are not bound.
        if (viewType == TOPIC_REFRESH) {
            PadViewHolder padViewHolder = (PadViewHolder) holder;
            padViewHolder.bind(itemData);
        }
    }

    /**
     * Replaces the current items; unlike setTopicData it clears first, and it does not notify the
     * RecyclerView.
     */
    public void setData(ArrayList<PodList> list) {
        mListItems.clear();
        mListItems.addAll(list);
    }

    @Override
    public int getItemViewType(int position) {
        return mListItems.get(position).getPodViewType();
    }

    private class PadViewHolder extends RecyclerView.ViewHolder {
        private int viewType;
        private ImageView taskIcon;
        private TextView taskContent;
        private TextView taskNum;

        public PadViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
        }

        public void bind(final PodList item) {
        }
    }
}
