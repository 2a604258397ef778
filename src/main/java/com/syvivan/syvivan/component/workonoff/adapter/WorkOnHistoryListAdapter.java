/*
 * Shows commute logs in a RecyclerView, one row per log, using two row layouts: a start-only row
 * when the log has no end entry, and a start-and-end row with the worked time when it has one.
 * Callers fill the owned list through setDataSource or appendDataSource. getItemViewType and
 * onBindViewHolder both branch on getEndData, so each row gets the matching holder. Dates and
 * times are formatted by the log's own getters using the shared UTC flag. Tapping an entry checks
 * GPS and location permissions, then opens a map fragment for that entry on the hosting activity.
 */
package com.syvivan.syvivan.component.workonoff.adapter;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.workonoff.fragment.WorkOnHistoryFragment;
import com.syvivan.syvivan.component.workonoff.fragment.WorkOnMapFragment;
import com.syvivan.syvivan.component.workonoff.model.Commute;
import com.syvivan.syvivan.component.workonoff.model.CommuteLog;

import java.util.ArrayList;
import java.util.List;

public class WorkOnHistoryListAdapter extends RecyclerView.Adapter {
    /**
     * Passed as the request tag to checkPermission in the click handlers.
     */
    private String TAG = WorkOnHistoryListAdapter.class.getName();

    private Context mContext;
    private LanguagePackManager mLangMgr;
    /**
     * The list the adapter renders. It is created once and only its contents change, so a
     * reference returned by getDataSource stays the one being shown.
     */
    private List<CommuteLog> list;
    /**
     * The person shown on the map when a row is tapped. It is set by setDataSource, created on the
     * first tap if still null, and reused by every later tap with its work info overwritten.
     */
    private People mPeople;
    private WorkOnHistoryFragment workOnHistoryFragment;

    /**
     * Passed to every date and time getter during binding, so a change only shows on rows bound
     * after it.
     */
    boolean isUtcMode = false;

    public boolean isUtcMode() {
        return isUtcMode;
    }

    public void setUtcMode(boolean utcMode) {
        isUtcMode = utcMode;
    }

    /**
     * The context is later cast to BaseActivity for the GPS, permission and fragment calls. It
     * must be a BaseActivity, or a tap throws ClassCastException.
     */
    public WorkOnHistoryListAdapter(Context context, WorkOnHistoryFragment workOnHistoryFragment) {
        this.workOnHistoryFragment = workOnHistoryFragment;

        mContext = context;
        mLangMgr = LanguagePackManager.getInstance(context);
        list = new ArrayList<CommuteLog>();
    }

    /**
     * Removes all logs without sending a change notification, so the rows update only at the next
     * notify.
     */
    public void clearDataSource() {
        list.clear();
    }

    /**
     * Returns the live internal list rather than a copy, so edits through it change what is
     * rendered after the next notify.
     */
    public List<CommuteLog> getDataSource() {
        return list;
    }

    /**
     * Adds the logs after the current ones in their given order and redraws every row. The person
     * set earlier is left as it is.
     */
    public void appendDataSource(List<CommuteLog> l) {
        list.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with the given logs and records the person they belong to. The elements
     * are copied into the owned list, so later adds or removes on the passed list do not affect
     * the adapter.
     */
    public void setDataSource(List<CommuteLog> l, People people) {
        mPeople = people;
        list.clear();
        list.addAll(l);
        notifyDataSetChanged();
    }

    public CommuteLog getItem(int position) {
        return list.get(position);
    }

    /**
     * Type 0 is a log with no end entry (start row) and type 1 is a log with one (start-and-end
     * row). onCreateViewHolder and onBindViewHolder depend on exactly these two values.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.get(position).getEndData() == null)
            return 0;
        else
            return 1;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * The item view is inflated without a parent, which drops the root's layout attributes. Full
     * width and wrap-content height are therefore set here explicitly.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_work_on_his_time_start, null, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new HisTimeStartViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_work_on_his_time_end, null, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new HisTimeEndViewHolder(view);
        }
            return null;
    }

    /**
     * The branch uses the same getEndData test as getItemViewType, which keeps each cast in line
     * with the holder created for that type. Every colour is picked from the static dark-theme
     * flag at bind time. Each visibility is set in both directions because holders are reused
     * across rows.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final CommuteLog data = getItem(position);
        // Null means the work period has only a start entry.
        final CommuteLog dataEnd = getItem(position).getEndData();

        if (dataEnd == null) {
            HisTimeStartViewHolder holderReal = (HisTimeStartViewHolder) holder;

            holderReal.startRoot.setBackgroundColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.darktheme_background_level1 : R.color.background_level1));

            // 날짜표시
            if (data.isItemTypeDS()) {
                // Only logs flagged by isItemTypeDS get the date header. The else branch hides it
                // so a recycled holder does not keep an earlier row's date.
                holderReal.dateParent.setVisibility(View.VISIBLE);
                holderReal.dateParent.setBackgroundColor(
                        mContext.getResources().getColor(AllThemes.darkTheme ? R.color.darktheme_background_level5 : R.color.background_level2));
                holderReal.dateSection.setText(data.getDateDis(isUtcMode));
                holderReal.dateSection.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.background_level1 : R.color.textcolor_black21));
            } else
                holderReal.dateParent.setVisibility(View.GONE);


            // The start entry's time zone label, time and place name are each formatted by the log
            // according to the UTC flag.
            holderReal.startTimeLocal.setText(data.getTimeZonStr2(isUtcMode));
            holderReal.startTimeLocal.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_textcolor_white_level4 : R.color.textcolor_black_level4));
            holderReal.startTime.setText(data.getTimeDis(isUtcMode));
            holderReal.startTime.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_textcolor_white_level3 : R.color.textcolor_black_level2));
            holderReal.startAddr.setText(data.getName());
            holderReal.startAddr.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_textcolor_white_level4 : R.color.textcolor_black_level4));
            // A start-only row has no worked time, so the total is blanked.
            holderReal.totalTime.setText("");
            holderReal.startLine.setBackgroundColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_background_level1 : R.color.divider_level2));
            holderReal.startLine2.setBackgroundColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_background_level1 : R.color.divider_level2));
            // The listener captures this row's log. Setting it on each bind replaces the listener
            // of the row the holder showed before.
            holderReal.startParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing opens when checkGPSSetting returns false.
                    if (!((BaseActivity)mContext).checkGPSSetting())
                        return;

                    boolean apm = ((BaseActivity)mContext).checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG);
                    // Coarse permission is checked only after fine permission is granted, and both
                    // must be granted to continue.
                    boolean acm = apm && ((BaseActivity)mContext).checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, TAG);
                    if (apm && acm) {
                        // The map fragment takes a list, so the single person is wrapped in a
                        // one-element list.
                        List<People> mPeopleList = new ArrayList<>();
                        if (mPeople == null)
                            mPeople = new People();

                        // Wraps the tapped log as the person's work info. Its email, name and
                        // status become the commute's email, name and work type.
                        Commute mCommute = new Commute();
                        mCommute.setEmail(data.getEmail());
                        mCommute.setName(data.getName());
                        mCommute.setWorkType(data.getStatus());
                        mCommute.setWorkOn(data);
                        mPeople.setWork_info(mCommute);

                        mPeopleList.add(mPeople);

                        // A new map fragment is created on every tap and handed to the activity
                        // under the map fragment's tag.
                        WorkOnMapFragment workOnMapFragment = new WorkOnMapFragment();
                        workOnMapFragment.setPeopleList(mPeopleList);

                        ((BaseActivity)mContext).addFragment(workOnMapFragment, WorkOnMapFragment.TAG);
                    }
                }
            });

        } else {
            // Rows with an end entry show the start log in the start views and the attached end
            // log in the end views.
            HisTimeEndViewHolder holderReal = (HisTimeEndViewHolder) holder;

            holderReal.endRoot.setBackgroundColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.darktheme_background_level1 : R.color.background_level1));

            // 날짜표시
            if (data.isItemTypeDS()) {
                holderReal.dateParent.setVisibility(View.VISIBLE);
                holderReal.dateParent.setBackgroundColor(
                        mContext.getResources().getColor(AllThemes.darkTheme ? R.color.darktheme_background_level5 : R.color.background_level2));
                holderReal.dateSection.setText(data.getDateDis(isUtcMode));
                holderReal.dateSection.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ? R.color.background_level1 : R.color.textcolor_black21));
            } else
                holderReal.dateParent.setVisibility(View.GONE);

            holderReal.startTimeLocal.setText(data.getTimeZonStr2(isUtcMode));
            holderReal.startTimeLocal.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_textcolor_white_level4 : R.color.textcolor_black_level4));
            holderReal.startTime.setText(data.getTimeDis(isUtcMode));
            holderReal.startTime.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_textcolor_white_level3 : R.color.textcolor_black_level2));
            holderReal.startAddr.setText(data.getName());
            holderReal.startAddr.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_textcolor_white_level4 : R.color.textcolor_black_level4));

            // End entry fields come from the attached end log, not from the start log.
            holderReal.endTimeLocal.setText(dataEnd.getTimeZonStr2(isUtcMode));
            holderReal.endTimeLocal.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_textcolor_white_level4 : R.color.textcolor_black_level4));
            holderReal.endTime.setText(dataEnd.getTimeDis(isUtcMode));
            holderReal.endTime.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_textcolor_white_level3 : R.color.textcolor_black_level2));
            holderReal.endAddr.setText(dataEnd.getName());
            holderReal.endAddr.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_textcolor_white_level4 : R.color.textcolor_black_level4));

            // Worked time is taken from the end log and split as minutes. 125 gives hour 2 and min
            // 5, shown as 02:05; 600 gives 10:00.
            int hour = dataEnd.getWorkTime() / 60;
            int min = dataEnd.getWorkTime() % 60;
            holderReal.totalTime.setText(String.format("%02d", hour) + ":" + String.format("%02d", min));
            holderReal.totalTime.setTextColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_textcolor_white_level3 : R.color.textcolor_black_level2));

            holderReal.BtLine1.setBackgroundColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_background_level1 : R.color.divider_level2));
            holderReal.BtLine2.setBackgroundColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_background_level1 : R.color.divider_level2));
            holderReal.BtLine3.setBackgroundColor(mContext.getResources().getColor(AllThemes.darkTheme ?
                    R.color.darktheme_background_level1 : R.color.divider_level2));

            // Tapping the start part maps the start log, the same as in the start-only row.
            holderReal.startParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((BaseActivity)mContext).checkGPSSetting())
                        return;

                    boolean apm = ((BaseActivity)mContext).checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG);
                    boolean acm = apm && ((BaseActivity)mContext).checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, TAG);
                    if (apm && acm) {
                        List<People> mPeopleList = new ArrayList<>();
                        if (mPeople == null)
                            mPeople = new People();

                        Commute mCommute = new Commute();
                        mCommute.setEmail(data.getEmail());
                        mCommute.setName(data.getName());
                        mCommute.setWorkType(data.getStatus());
                        mCommute.setWorkOn(data);
                        mPeople.setWork_info(mCommute);

                        mPeopleList.add(mPeople);

                        WorkOnMapFragment workOnMapFragment = new WorkOnMapFragment();
                        workOnMapFragment.setPeopleList(mPeopleList);

                        ((BaseActivity)mContext).addFragment(workOnMapFragment, WorkOnMapFragment.TAG);
                    }
                }
            });
            // Tapping the end part maps the end log instead, building the commute from the end
            // log's email, name and status.
            holderReal.endParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!((BaseActivity)mContext).checkGPSSetting())
                        return;

                    boolean apm = ((BaseActivity)mContext).checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG);
                    boolean acm = apm && ((BaseActivity)mContext).checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, TAG);
                    if (apm && acm) {
                        List<People> mPeopleList = new ArrayList<>();
                        if (mPeople == null)
                            mPeople = new People();

                        Commute mCommute = new Commute();
                        mCommute.setEmail(dataEnd.getEmail());
                        mCommute.setName(dataEnd.getName());
                        mCommute.setWorkType(dataEnd.getStatus());
                        mCommute.setWorkOn(dataEnd);
                        mPeople.setWork_info(mCommute);

                        mPeopleList.add(mPeople);

                        WorkOnMapFragment workOnMapFragment = new WorkOnMapFragment();
                        workOnMapFragment.setPeopleList(mPeopleList);

                        ((BaseActivity)mContext).addFragment(workOnMapFragment, WorkOnMapFragment.TAG);
                    }
                }
            });
        }
    }

    /**
     * Uses the adapter position as the id, so ids follow positions rather than particular logs.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder for type 0 rows. Views are looked up once here, so binding does not search the view
     * tree again.
     */
    public class HisTimeStartViewHolder extends RecyclerView.ViewHolder {

        LinearLayout startRoot;

        LinearLayout dateParent;
        TextView dateSection;
        LinearLayout startParent, endParent;

        View startLine, startLine2;

        ImageView startChk;
        TextView startTimeLocal;
        TextView startTime;
        TextView startAddr;

        LinearLayout totalTimeLay;
        TextView totalTime;


        public HisTimeStartViewHolder(View itemView) {
            super(itemView);

            startRoot = (LinearLayout) itemView.findViewById(R.id.list_item_work_on_his_start_root);

            dateParent = (LinearLayout) itemView.findViewById(R.id.list_item_work_on_his_data_parent);
            dateSection = (TextView) itemView.findViewById(R.id.list_item_work_on_his_data_txt);
            startParent = (LinearLayout) itemView.findViewById(R.id.list_item_work_on_his_start_lay);
            endParent = (LinearLayout) itemView.findViewById(R.id.list_item_work_on_his_end_lay);

            startLine = itemView.findViewById(R.id.list_item_work_on_his_bt_line_1);
            startLine2 = itemView.findViewById(R.id.list_item_work_on_his_bt_line_2);

            startChk = (ImageView) itemView.findViewById(R.id.list_item_work_on_his_on_chk);
            startTimeLocal = (TextView) itemView.findViewById(R.id.list_item_work_on_his_on_time_local);
            startTime = (TextView) itemView.findViewById(R.id.list_item_work_on_his_on_time);
            startAddr = (TextView) itemView.findViewById(R.id.list_item_work_on_his_on_title);

            totalTimeLay = (LinearLayout) itemView.findViewById(R.id.list_item_work_on_his_total_time_lay);

            totalTime = (TextView) itemView.findViewById(R.id.list_item_work_on_his_total_time);

        }
    }

    /**
     * Holder for type 1 rows. It holds both the start and end views plus the three divider lines
     * that onBindViewHolder recolours.
     */
    public class HisTimeEndViewHolder extends RecyclerView.ViewHolder {

        LinearLayout endRoot;

        LinearLayout dateParent;
        TextView dateSection;
        LinearLayout startParent, endParent;

        ImageView startChk;
        TextView startTimeLocal;
        TextView startTime;
        TextView startAddr;

        View endLine;
        ImageView endChk;
        TextView endTimeLocal;
        TextView endTime;
        TextView endAddr;

        LinearLayout totalTimeLay;
        TextView totalTime;

        View BtLine1, BtLine2, BtLine3;

        public HisTimeEndViewHolder(View itemView) {
            super(itemView);

            endRoot = (LinearLayout) itemView.findViewById(R.id.list_item_work_on_his_end_root);

            dateParent = (LinearLayout) itemView.findViewById(R.id.list_item_work_on_his_data_parent);
            dateSection = (TextView) itemView.findViewById(R.id.list_item_work_on_his_data_txt);
            startParent = (LinearLayout) itemView.findViewById(R.id.list_item_work_on_his_start_lay);
            endParent = (LinearLayout) itemView.findViewById(R.id.list_item_work_on_his_end_lay);

            startChk = (ImageView) itemView.findViewById(R.id.list_item_work_on_his_on_chk);
            startTimeLocal = (TextView) itemView.findViewById(R.id.list_item_work_on_his_on_time_local);
            startTime = (TextView) itemView.findViewById(R.id.list_item_work_on_his_on_time);
            startAddr = (TextView) itemView.findViewById(R.id.list_item_work_on_his_on_title);

            endLine = itemView.findViewById(R.id.list_item_work_on_his_off_line);
            endChk = (ImageView) itemView.findViewById(R.id.list_item_work_on_his_off_chk);
            endTimeLocal = (TextView) itemView.findViewById(R.id.list_item_work_on_his_off_time_local);
            endTime = (TextView) itemView.findViewById(R.id.list_item_work_on_his_off_time);
            endAddr = (TextView) itemView.findViewById(R.id.list_item_work_on_his_off_title);

            totalTimeLay = (LinearLayout) itemView.findViewById(R.id.list_item_work_on_his_total_time_lay);

            totalTime = (TextView) itemView.findViewById(R.id.list_item_work_on_his_total_time);

            BtLine1 = itemView.findViewById(R.id.list_item_work_on_his_start_bt_line);
            BtLine3 = itemView.findViewById(R.id.list_item_work_on_his_bt_line);
            BtLine2 = itemView.findViewById(R.id.list_item_work_on_his_bt_line_2);
        }
    }
}
