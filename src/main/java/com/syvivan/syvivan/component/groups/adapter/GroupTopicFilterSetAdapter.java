/*
 * Lists saved filter sets as slide-able rows whose slide menu holds a delete action. Each row
 * shows the task title followed by its status names in parentheses, and this label is rebuilt on
 * every bind. Rows are built once and their holders are cached in the tag, as in the other slide
 * adapters. The adapter works directly on the list handed to its constructor, so the clear, set
 * and append methods change the caller's list too.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.groups.model.CategoryStatus;
import com.syvivan.syvivan.component.groups.model.CategoryTask;

import java.util.ArrayList;
import java.util.List;

public class GroupTopicFilterSetAdapter extends SlideBaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The empty list created here is replaced by the constructor argument, so the list in use is
     * always the caller's.
     */
    private List<CategoryTask> infoList = new ArrayList<>();

    public GroupTopicFilterSetAdapter(Context context, ArrayList<CategoryTask> infoList, int maxCount) {
        super(maxCount);
        mContext = context;
        mInflater = LayoutInflater.from(context);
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearDataSource() {
        infoList.clear();
    }

    public List<CategoryTask> getDataSource() {
        return infoList;
    }

    /**
     * Copies into the current list after clearing it, so the argument must be a different list
     * instance. Passing getDataSource() itself leaves the adapter empty.
     */
    public void setDataSource(List<CategoryTask> dataSouce) {
        clearDataSource();
        infoList.addAll(dataSouce);
    }

    /**
     * With clearBeforeAdd set to true this acts like setDataSource. With false it adds the new
     * tasks after the existing ones, for example for paging.
     */
    public void appendDataSource(boolean clearBeforeAdd, List<CategoryTask> dataSouce) {
        if (clearBeforeAdd) {
            infoList.clear();
        }
        infoList.addAll(dataSouce);
    }

    @Override
    public SlideItemView getSlideView(int position, SlideItemView slideItemView, ViewGroup parent) {
        ViewHolder holder;
        SlideItemView itemView;
        if (slideItemView == null) {
            holder = new ViewHolder();
            View contentView = mInflater.inflate(R.layout.list_item_filter_set, null);
            View menuView = mInflater.inflate(R.layout.list_item_filter_set_slide_actions, null);
            holder.boardTitle = (TextView) contentView.findViewById(R.id.set_list_text);
            holder.deleteIcon = (ImageView) menuView.findViewById(R.id.list_item_filter_set_slide_delete);

            itemView = new SlideItemView(mContext, menuView, contentView, getThemeColor());
            itemView.setBackgroundResource(R.drawable.shape_transparent);
            itemView.showColorLine();
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) slideItemView.getTag();
            itemView = slideItemView;
        }

        // The delete action is always shown, so the width pass counts one visible view and gives
        // it 93dp.
        holder.deleteIcon.setVisibility(View.VISIBLE);
        applySlideActionMenuWidth(holder.deleteIcon);

        String title = getItem(position).getTitle();
        String statusContent = "";

        // Joins the status names with ", " and wraps them in parentheses. j is the index of the
        // current status, and a separator is added only while it is below the last index. For
        // example, "Open" with statuses New and Done shows "Open(New, Done)". A null or empty
        // status list shows only the title.
        if(getItem(position).getStatusList() != null && getItem(position).getStatusList().size() > 0){
            int j =0;
            for(CategoryStatus categoryStatus: getItem(position).getStatusList()){
                statusContent += categoryStatus.getStatusName().toString();
                if(getItem(position).getStatusList().size() - 1 > j){
                    statusContent += ", ";
                }
                j++;
            }
            statusContent = "("+ statusContent +")";
        }

        holder.boardTitle.setText(title + statusContent);

        // Returns false so the touch is not consumed and the row's own touch handling still runs.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent off) {
                boolean handle = false;
                return handle;
            }
        });

        return itemView;
    }

    /**
     * Gives each visible action 52, 70 or 93dp when 3, 2 or 1 of them are visible, and 0 for any
     * other count. The value is converted to pixels with the display metrics before being applied,
     * and only visible views are resized.
     */
    private void applySlideActionMenuWidth(View...views) {
        int enableCount = 0;
        int deletedViewWidth = 0;
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                enableCount ++;
            }
        }
        if (enableCount == 3) {
            deletedViewWidth = 52;
        } else if (enableCount == 2) {
            deletedViewWidth = 70;
        } else if (enableCount == 1) {
            deletedViewWidth = 93;
        }

        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE) {
                int width = deletedViewWidth;
                int pixelWidth = Math.round(TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, width, mContext
                                .getResources().getDisplayMetrics()));
                view.getLayoutParams().width = pixelWidth;
                view.requestLayout();
            }
        }
    }

    private static class ViewHolder {
        TextView boardTitle;
        ImageView deleteIcon;
    }
}
