/*
 * Shows CategoryTask items as swipeable rows, each built from a title and description view laid
 * over a back view of slide actions, drawn with the theme colour handed to SlideBaseAdapter. Rows
 * are recycled through a ViewHolder kept as the row's tag, and every bind rewrites both texts from
 * the task at that position.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.groups.model.CategoryTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTopicFilterTaskAdapter extends SlideBaseAdapter {

    Map<String, String> langStrings = new HashMap<>();
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CategoryTask> infoList;


    public GroupTopicFilterTaskAdapter(Context context, ArrayList<CategoryTask> infoList, int themeColor) {
        super(themeColor);

        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        return infoList.size();
    }

    @Override
    public CategoryTask getItem(int position) {
        return infoList.get(position);
    }

    public void clearDataSource() {
        infoList.clear();
    }

    public List<CategoryTask> getDataSource() {
        return infoList;
    }

    public void setDataSource(List<CategoryTask> datas) {
        // The list held so far is emptied in place before the new one is adopted, so anyone still
        // holding the old list object now sees zero items; the new list is kept as given, not
        // copied.
        clearDataSource();
        this.infoList = datas;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public SlideItemView getSlideView(int position, SlideItemView convertView, ViewGroup parent) {

        SlideItemView slideItemView;
        ViewHolder holder;

        // A row is built only when no recycled view is offered; otherwise the holder saved in the
        // tag gives the text views without another lookup.
        if (convertView == null) {
            holder = new ViewHolder();

            View contentView = mInflater.inflate(R.layout.list_item_filter_task, null);
            View backView = mInflater.inflate(R.layout.list_item_preset_slide_actions, null);

            holder.boardTitle = (TextView) contentView.findViewById(R.id.task_list_text);
            holder.boardDisc = (TextView) contentView.findViewById(R.id.task_list_desc);

            slideItemView = new SlideItemView(mContext, backView, contentView, getThemeColor());

            slideItemView.setBackgroundResource(R.drawable.shape_transparent);
            slideItemView.showColorLine();

            slideItemView.setTag(holder);
        } else {
            slideItemView = convertView;

            holder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every call because a recycled row still shows the previous task.
        holder.boardTitle.setText(getItem(position).getTitle());
        holder.boardDisc.setText(getItem(position).getDescription());

        // The listener returns false, so it consumes no touch and events go on to the view's own
        // handling; a new listener object is attached on each bind.
        slideItemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });


        return slideItemView;
    }

    private static class ViewHolder {
        TextView boardTitle;
        TextView boardDisc;
    }
}
