/*
 * Displays PodList entries as rows in a RecyclerView, one row per item, with each item's
 * podViewType choosing both the view type and whether the row is bound. All rows inflate
 * pod_list_item. Only PAD_VIEW rows get an icon picked by pod index, a label looked up in the
 * language map, and a count. Tapping a label hands the item's pod index to
 * MainActivity.goTopicList.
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
import com.syvivan.syvivan.activity.MainActivity;
import com.syvivan.syvivan.model.PodList;

import java.util.ArrayList;
import java.util.Map;

/**
 * pod list adapter
 */
public class PodListAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes compared with PodList.getPodViewType(); PAD_VIEW (2) rows are bound,
     * PAD_TITLE (1) rows are not.
     */
    public static final int PAD_TITLE = 1;
    public static final int PAD_VIEW = 2;

    private ArrayList<PodList> mListItems = new ArrayList<>();

    private MainActivity mainActivity;
    private Map<String, String> mLangStrings;
    private Context mContext;

    /**
     * Copies the given items into the adapter's own list, so later additions or removals on the
     * caller's list do not change what is shown.
     */
    public PodListAdapter(MainActivity activity, Map<String, String> mLangStrings, ArrayList<PodList> list) {
        this.mainActivity = activity;
        this.mLangStrings = mLangStrings;
        mListItems.addAll(list);
        mContext = activity.getApplicationContext();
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
        // Both branches inflate the same layout; the view type only travels on into the holder.
        if (viewType == PAD_TITLE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pod_list_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pod_list_item, parent, false);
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
        // Only PAD_VIEW items are bound; an item with any other type keeps whatever its holder's
        // views already show.
        if (viewType == PAD_VIEW) {
            PadViewHolder padViewHolder = (PadViewHolder) holder;
            padViewHolder.bind(itemData);
        }
    }

    /**
     * Replaces the whole list; nothing here notifies the RecyclerView, so a redraw has to be
     * requested separately.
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
            taskIcon = (ImageView) itemView.findViewById(R.id.list_icon);
            taskContent = (TextView) itemView.findViewById(R.id.list_content);
            taskNum = (TextView) itemView.findViewById(R.id.list_num);
        }

        public void bind(final PodList item) {
            // icon chosen by pod index
            switch (item.getPodIndex()) {
                case 0:
                    taskIcon.setImageResource(R.drawable.i_st_alarm);
                    break;
                case 1:
                    taskIcon.setImageResource(R.drawable.i_cm_todo);
                    break;
                case 2:
                    taskIcon.setImageResource(R.drawable.i_cm_inpro);
                    break;
                case 3:
                    taskIcon.setImageResource(R.drawable.i_st_overdue);
                    break;
                case 4:
                    taskIcon.setImageResource(R.drawable.i_st_relevant);
                    break;
            }

            // The empty-string concatenation makes a key missing from the map show as the text
            // "null".
            taskContent.setText("" + mLangStrings.get(item.getPodNameKey()));
            // The item is captured so a tap opens the topic list for that row's pod index.
            taskContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.goTopicList(item.getPodIndex());
                }
            });

            // Concatenation turns the int into text; passing the int directly would be treated as
            // a string resource id.
            taskNum.setText(item.getPodCount() + "");
        }
    }
}
