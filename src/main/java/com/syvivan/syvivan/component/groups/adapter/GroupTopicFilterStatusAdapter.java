/*
 * Shows category statuses as rows with a name, a description and a checkbox, and keeps the checked
 * state in a boolean array parallel to the status list. The array is created only in
 * setDataSource, sized to the new list with every entry false. setAllChecked, setUserChecked,
 * setChecked and getChecked all need that call first. Callers change the marks through these
 * methods and read back the checked positions. getSlideView draws the mark for each position only
 * once the array exists and is non-empty.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.groups.model.CategoryStatus;
import com.syvivan.syvivan.component.groups.model.CategoryTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTopicFilterStatusAdapter extends SlideBaseAdapter {
    Map<String, String> langStrings = new HashMap<String, String>();
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * One flag per row, indexed by position. It must be resized whenever the list changes, and
     * only setDataSource does that.
     */
    private boolean isCheckedConfrim[];
    private List<CategoryStatus> infoList;

    public GroupTopicFilterStatusAdapter(Context context, ArrayList<CategoryStatus> infoList, int maxCount) {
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
    public CategoryStatus getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearDataSource() {
        infoList.clear();
    }

    public List<CategoryStatus> getDataSource() {
        return infoList;
    }

    /**
     * Empties the previous list in place, switches to the new reference and resets every check
     * mark to false.
     */
    public void setDataSource(List<CategoryStatus> dataSouce) {
        clearDataSource();
        infoList = dataSouce;
        isCheckedConfrim = new boolean[infoList.size()];

    }

    public void setAllChecked(boolean isCheck) {
        int length = isCheckedConfrim.length;

        for (int i = 0; i < length; i++) {
            isCheckedConfrim[i] = isCheck;
        }
    }

    /**
     * Marks each row whose status id equals the id of one of the task's statuses. It never clears
     * a mark, so calling setAllChecked(false) first gives exactly the task's selection.
     */
    public void setUserChecked(CategoryTask item) {
        for (CategoryStatus statusItem : item.getStatusList()) {
            int index = 0;

            for (CategoryStatus categoryStatus : infoList) {
                if (statusItem.getId() == categoryStatus.getId()) {
                    isCheckedConfrim[index] = true;
                }
                index ++;
            }
        }
    }

    /**
     * Flips a single row's mark. The position must be within the array created by setDataSource.
     */
    public void setChecked(int position) {
        isCheckedConfrim[position] = !isCheckedConfrim[position];
    }

    /**
     * Returns positions, not statuses. For example, the flags [true, false, true] give [0, 2].
     */
    public ArrayList<Integer> getChecked() {
        int length = isCheckedConfrim.length;
        ArrayList<Integer> checked = new ArrayList<Integer>();

        for (int i = 0; i < length; i++) {
            if (isCheckedConfrim[i]) {
                checked.add(i);
            }
        }

        return checked;
    }

    @Override
    public SlideItemView getSlideView(int position, SlideItemView slideItemView, ViewGroup parent) {
        ViewHolder holder;
        SlideItemView itemView;
        if (slideItemView == null) {
            holder = new ViewHolder();
            View contentView = mInflater.inflate(R.layout.list_item_filter_status, null);
            View menuView = mInflater.inflate(R.layout.list_item_preset_slide_actions, null);
            holder.boardTitle = (TextView) contentView.findViewById(R.id.status_list_text);
            holder.boardDisc = (TextView) contentView.findViewById(R.id.status_list_desc);
            holder.boardCheck = (CheckBox) contentView.findViewById(R.id.status_check_tag);

            itemView = new SlideItemView(mContext, menuView, contentView, getThemeColor());
            itemView.setBackgroundResource(R.drawable.shape_transparent);
            itemView.showColorLine();
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) slideItemView.getTag();
            itemView = slideItemView;
        }

        holder.boardTitle.setText(getItem(position).getStatusName());
        holder.boardDisc.setText(getItem(position).getDescription());

        // The checkbox is neither clickable nor focusable, so taps reach the row and the box only
        // mirrors the flag array.
        holder.boardCheck.setClickable(false);
        holder.boardCheck.setFocusable(false);
        // Before setDataSource the array is null, so the box keeps whatever state the view already
        // had.
        if (null != isCheckedConfrim && isCheckedConfrim.length > 0) {
            holder.boardCheck.setChecked(isCheckedConfrim[position]);
        }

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

    private static class ViewHolder {
        TextView boardTitle;
        TextView boardDisc;
        CheckBox boardCheck;
    }
}
