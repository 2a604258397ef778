/*
 * Shows workflow statuses as slide-able rows with a title and an optional drawable icon.
 * filterData builds the displayed list from several sources: the list currently shown, a
 * per-category workflow map, a common workflow list and preset messages. It then replaces the
 * rendered list through updateData, which does not notify the view. The update methods have to be
 * called before filterData for their data to take part. A separate CategoryStatus2 list is kept
 * alongside, and the data-source methods act only on that list, never on the rows shown. getCount,
 * getItem and getSlideView read workFlowStatuses alone.
 */
package com.syvivan.syvivan.component.groups.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.SlideBaseAdapter;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.component.groups.model.CategoryStatus2;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTaskListAdapter extends SlideBaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The list actually rendered. getCount and getItem read from it, and filterData both reads and
     * replaces it.
     */
    private List<WorkFlowStatus> workFlowStatuses = new ArrayList<WorkFlowStatus>();

    private List<WorkFlowStatus> presetMessages = new ArrayList<WorkFlowStatus>();

    private Map<String, List<WorkFlowStatus>> categoryWorkFlow = new HashMap<String, List<WorkFlowStatus>>();

    private List<WorkFlowStatus> commonWorkFlow = new ArrayList<WorkFlowStatus>();

    private List<CategoryStatus2> infoList;

    /**
     * A null map just clears the stored entries. putAll copies the entries but shares the value
     * lists, so later edits to those lists show through.
     */
    public void updateCategoryWorkFlow(Map<String, List<WorkFlowStatus>> categoryWorkFlow) {
        this.categoryWorkFlow.clear();
        if (null != categoryWorkFlow) {
            this.categoryWorkFlow.putAll(categoryWorkFlow);
        }
    }

    public void updateCommonWorkFlow(List<WorkFlowStatus> commonWorkFlow) {
        this.commonWorkFlow.clear();
        if (null != commonWorkFlow) {
            this.commonWorkFlow.addAll(commonWorkFlow);
        }
    }

    /**
     * Unlike the two methods above, there is no null check here, so a non-null list is expected.
     */
    public void updatePresetMessages(List<WorkFlowStatus> presetMessages) {
        this.presetMessages.clear();
        this.presetMessages.addAll(presetMessages);
    }

    /**
     * Builds the new row list in three stages: a base set, then common entries, then every preset
     * message. In the first branch, with a non-empty current list and a level that is empty, "0",
     * "3" or "4", the current rows are narrowed to "start" entries and entries with a login id.
     * Because that branch reads the list from the previous call, earlier rows survive only if they
     * pass this test. Otherwise the category's own list is used, provided the level is not "4".
     * For example, with level "2", code "A", A mapped to [x, y], common [s(start), e] and presets
     * [p], the result is x, y, s, e, p.
     */
    public void filterData(String categoryCode, String categoryLevel, boolean isOnline) {
        List<WorkFlowStatus> workFlowStatusList = new ArrayList<WorkFlowStatus>();
        if (workFlowStatuses.size() > 0 && (StringUtils.isEmpty(categoryLevel) || "0".equalsIgnoreCase(categoryLevel) || "4".equalsIgnoreCase(categoryLevel) || "3".equalsIgnoreCase(categoryLevel))) {
            for (WorkFlowStatus workFlowStatus : workFlowStatuses) {
                if ("start".equalsIgnoreCase(workFlowStatus.getStartEnd())) {
                    workFlowStatusList.add(workFlowStatus);
                } else if (!TextUtils.isEmpty(workFlowStatus.getLoginId())) {
                    workFlowStatusList.add(workFlowStatus);
                }
            }
        } else if (categoryWorkFlow.size() > 0 && !"4".equalsIgnoreCase(categoryLevel) && null != categoryWorkFlow.get(categoryCode)) {
            for (WorkFlowStatus workFlowStatus : categoryWorkFlow.get(categoryCode)) {
                // Stamps the category code on the shared WorkFlowStatus objects themselves, so the
                // map's entries keep that code afterwards.
                workFlowStatus.setCategoryCode(categoryCode);
                workFlowStatusList.add(workFlowStatus);
            }
        }

        if (commonWorkFlow.size() > 0) {
            // All common entries are appended only when a base set exists, the category code is
            // non-empty and the level is neither "3" nor "4". In every other case only the common
            // "start" entries are added. For example, level "3" with common [s(start), e] adds
            // just s.
            if (workFlowStatusList.size() > 0 && !StringUtils.isEmpty(categoryCode) && !"4".equalsIgnoreCase(categoryLevel)
                    && !"3".equalsIgnoreCase(categoryLevel)) {
                workFlowStatusList.addAll(commonWorkFlow);
            } else {
                for (WorkFlowStatus workFlowStatus : commonWorkFlow) {
                    if ("start".equalsIgnoreCase(workFlowStatus.getStartEnd())) {
                        workFlowStatusList.add(workFlowStatus);
                    }
                }
            }
        }

        workFlowStatusList.addAll(presetMessages);
        // Replaces the rendered rows without notifying the view, so the caller must refresh the
        // list.
        updateData(workFlowStatusList);
    }

    public GroupTaskListAdapter(Context context, List<CategoryStatus2> infoList, int maxCount) {
        super(maxCount);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.infoList = infoList;
    }


    public int getCount() {
        return workFlowStatuses.size();
    }

    public WorkFlowStatus getItem(int position) {
        return workFlowStatuses.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Acts on the CategoryStatus2 list, not on the rows shown by getCount.
     */
    public void clearDataSource() {
        infoList.clear();
    }

    public List<CategoryStatus2> getDataSource() {
        return infoList;
    }

    /**
     * A null argument leaves the current rows untouched rather than clearing them.
     */
    public void updateData(List<WorkFlowStatus> dataSouce) {
        if (null != dataSouce) {
            workFlowStatuses.clear();
            workFlowStatuses.addAll(dataSouce);
        }
    }

    public void addData(List<WorkFlowStatus> workFlowStatuses) {
        if (null != workFlowStatuses) {
            this.workFlowStatuses.addAll(workFlowStatuses);
        }
    }

    /**
     * Empties the old list in place before switching the reference, so other holders of the old
     * list see it cleared.
     */
    public void setDataSource(List<CategoryStatus2> dataSouce) {
        clearDataSource();
        infoList = dataSouce;
    }

    public SlideItemView getSlideView(int position, SlideItemView slideItemView, ViewGroup parent) {
        ViewHolder holder;
        SlideItemView itemView;
        if (slideItemView == null) {
            holder = new ViewHolder();
            View contentView = mInflater.inflate(R.layout.list_item_status, null);
            View menuView = mInflater.inflate(R.layout.list_item_preset_slide_actions, null);

            holder.boardTitle = (TextView) contentView
                    .findViewById(R.id.group_preset_list_text);
            holder.editIcon = (ImageView) contentView.findViewById(R.id.group_preset_list_add_icon);
            holder.deleteIcon = (ImageView) menuView.findViewById(R.id.list_item_group_preset_board_slide_delete);
            itemView = new SlideItemView(mContext, menuView, contentView, getThemeColor());
            itemView.setBackgroundResource(R.drawable.shape_transparent);
            itemView.showColorLine();
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) slideItemView.getTag();
            itemView = slideItemView;
        }

        holder.boardTitle.setText(getItem(position).getDescription());

        // The delete action is always hidden here. As a result, the width pass below counts no
        // visible view and sets no width.
        holder.deleteIcon.setVisibility(View.GONE);

        applySlideActionMenuWidth(holder.deleteIcon);

        // The image field holds a drawable resource name that is looked up in the app's own
        // package. Any exception during lookup or assignment hides the icon instead of failing the
        // row.
        if(!StringUtils.isEmpty(getItem(position).getImage())){
            try{
                int iconId = mContext.getResources().getIdentifier(getItem(position).getImage(), "drawable", mContext.getPackageName());
                holder.editIcon.setImageResource(iconId);
                holder.editIcon.setVisibility(View.VISIBLE);
            }catch (Exception e){
                holder.editIcon.setVisibility(View.GONE);
            }
        }else{
            holder.editIcon.setVisibility(View.GONE);
        }

        return itemView;
    }

    /**
     * "Review|Pending" gives "Review".
     */
    private String getTitle(String content) {
        String[] contentArray;

        contentArray = content.split("\\|");

        return contentArray[0];
    }

    /**
     * "Review|Pending" gives "Pending".
     */
    private String getDesc(String content) {
        String[] contentArray;

        contentArray = content.split("\\|");

        return contentArray[1];
    }

    /**
     * Divides the slide-menu width among its visible actions: 3 visible give 52dp each, 2 give
     * 70dp and 1 gives 93dp. Any other count gives 0. The dp value is converted with the display
     * metrics; for example, 93dp at density 2.0 becomes 186px. Only visible views are resized, and
     * requestLayout makes the new width take effect.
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
        ImageView editIcon;
        ImageView deleteIcon;
    }

    /**
     * Localizes only entries without a login id, using the current name and description both as
     * the lookup key and as the fallback. The objects are changed in place, and the view is not
     * notified.
     */
    public void updateDataLanguagePack(BaseFragment fragment) {
        int size = workFlowStatuses.size();
        for (int i = 0; i < size; i++) {
            WorkFlowStatus workFlowStatus = workFlowStatuses.get(i);
            if (TextUtils.isEmpty(workFlowStatus.getLoginId())) {
                workFlowStatus.setStatusName(fragment.getLocalizedString(workFlowStatus.getStatusName(), workFlowStatus.getStatusName()));
                workFlowStatus.setDescription(fragment.getLocalizedString(workFlowStatus.getDescription(), workFlowStatus.getDescription()));

            }
        }
    }
}
