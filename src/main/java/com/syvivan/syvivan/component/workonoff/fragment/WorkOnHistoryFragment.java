/*
 * Shows a paged commute log history in a RecyclerView. Each onFragmentResume, and each tap on
 * action_save (which flips UTC mode), sends a page-1 request through WorkLogListJob. Scrolling to
 * the end while more pages remain requests the next page. Responses return on the event bus to
 * onEventMainThread, which replaces or extends dataList and runs it through selectList before
 * handing it to the adapter. The fragment is registered on the bus from onActivityCreated until
 * onDestroyView.
 */
package com.syvivan.syvivan.component.workonoff.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.workonoff.adapter.WorkOnHistoryListAdapter;
import com.syvivan.syvivan.component.workonoff.job.WorkLogListJob;
import com.syvivan.syvivan.component.workonoff.model.CommuteLog;
import com.syvivan.syvivan.component.workonoff.model.CommuteLogResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class WorkOnHistoryFragment extends BaseFragment {
    public static final String TAG = WorkOnHistoryFragment.class.getCanonicalName();
    @Override
    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * When null or empty, requests send an empty user_id.
     */
    private String userEmail;

    /**
     * Raw logs from every page loaded since the last page-1 response; selectList reprocesses the
     * whole list on each page.
     */
    List<CommuteLog> dataList = new ArrayList<CommuteLog>();
    /**
     * Page number the next "more" request sends, set to the server's pageNum plus one after each
     * response.
     */
    private int pageNum = 1;
    /**
     * Gates paging: cleared before a "more" request is sent and set again only from a response, so
     * repeated scroll callbacks cannot queue duplicate requests.
     */
    private boolean mHasmore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_work_on_history_list, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reports a screen view under a fixed screen name, independent of this class's name.
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("WorkOnLocationFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, so bus responses arrive only while
        // the view exists.
        EventBuses.BUS_COMPONENTS.register(this);
        initViews();
    }

    @Override
    public void onControlClick(View view) {
        switch (view.getId()) {
        case R.id.action_save:
            // Toggling reloads from page 1 so the server returns dates in the newly chosen
            // timezone.
            isUtcMode = ! isUtcMode;
            loadWorkHistoryList();
            break;
        default:
            super.onControlClick(view);
        }
    }

    private RecyclerView mRecyclerView;
    private WorkOnHistoryListAdapter mAdapter;
    private ImageButton mSendBtn;
    /**
     * Member data from the latest page-1 response, reused when later pages are appended.
     */
    People mPeople;

    public void initViews() {
        LinearLayout rootLayout = (LinearLayout) getView().findViewById(R.id.work_on_his_list_root_parent);
        rootLayout.setBackgroundResource(getColorManager().getBackground_default_Level1_2());
        mSendBtn = (ImageButton) getView().findViewById(R.id.action_save);
        mSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.d_ic_check : R.drawable.ic_check);

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.work_on_his_list);

        // Reverse layout with stack-from-end puts adapter position 0 at the bottom, so the list
        // fills upward.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        mRecyclerView.setLayoutManager(layoutManager);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The adapter is created further down in this method, before any scroll can fire,
                // so it is non-null here.
                if (mAdapter.getItemCount() == 0) { return; }

                // The sum reaches the item count once the last adapter position is on screen,
                // which is the end of the loaded data.
                if (layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() == layoutManager.getItemCount() && mHasmore) {
                    mHasmore = false;
                    loadWorkHistoryListMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        // The adapter's UTC mode is set again on every page-1 response, because the user may
        // toggle it after this point.
        mAdapter = new WorkOnHistoryListAdapter(getContext(), this);
        mAdapter.setUtcMode(isUtcMode);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBuses.BUS_COMPONENTS.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateActionBar();
        loadWorkHistoryList();
    }

    @Override
    public boolean isFinishEnabled() {
        return super.isFinishEnabled();
    }

    @Override
    public void updateActionBar() {
        // Called from onFragmentResume, so the title is restored each time the fragment returns to
        // the front.
        updateActionBarTitle("", "업무 기록");
    }

    boolean isUtcMode = false;
    private void loadWorkHistoryList() {
        // A fresh load always restarts at page 1; the "more" path reuses pageNum instead.
        pageNum = 1;
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("pageNum", "" + pageNum);
        // Sends either "UTC" or the device zone ID, such as "Asia/Seoul", matching the mode the
        // adapter will display.
        params.put("timezone", isUtcMode ? "UTC" : TimeZone.getDefault().getID());
        params.put("user_id", !StringUtils.isEmpty(userEmail) ? userEmail : "");

        params.put("appId", getPackageName());

        showLoadingBar();
        WorkLogListJob job = new WorkLogListJob(getRequestUrl(R.string.url_work_page_log_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void loadWorkHistoryListMore() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("pageNum", "" + pageNum);
        params.put("timezone", isUtcMode ? "UTC" : TimeZone.getDefault().getID());
        params.put("user_id", !StringUtils.isEmpty(userEmail) ? userEmail : "");

        params.put("appId", getPackageName());

        showLoadingBar();
        WorkLogListJob job = new WorkLogListJob(getRequestUrl(R.string.url_work_page_log_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventBuses.EventConfig config) {
        switch (config.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_WORK_ONOFF_HISTORY_LIST_MORE:
                dismissLoadingBar();
                CommuteLogResponse commuteLogResponse = JSONParser.parse(
                        config.getResponse(), CommuteLogResponse.class);
                // Example: a response with pageNum 2 makes the next scroll-triggered request ask
                // for page 3.
                pageNum = commuteLogResponse.getPageNum() + 1;
                mHasmore = commuteLogResponse.isHasMore();
                // Appends this page to the accumulated list and keeps mPeople from the last full
                // load.
                dataList.addAll(commuteLogResponse.getData());
                log("dataList , mHasmore : " + commuteLogResponse.getData().size() + ", " + mHasmore);
                // The adapter's UTC mode is not reset here; it keeps the value from the last
                // page-1 response.
                mAdapter.setDataSource(this.selectList(dataList), mPeople);
                break;

            case EventBuses.EventConfig.BUS_CONFIG_WORK_ONOFF_HISTORY_LIST:
                dismissLoadingBar();
                CommuteLogResponse commuteLogResponses = JSONParser.parse(
                        config.getResponse(), CommuteLogResponse.class);
                pageNum = commuteLogResponses.getPageNum() + 1;
                mHasmore = commuteLogResponses.isHasMore();
                log("dataList , mHasmore : " + dataList.size() + ", " + mHasmore);
                dataList = new ArrayList<>();
                // Replaces rather than appends, discarding pages loaded under the previous request
                // or timezone.
                dataList = commuteLogResponses.getData();
	            mPeople = commuteLogResponses.getMember();
                mAdapter.setUtcMode(isUtcMode);
                mAdapter.setDataSource(this.selectList(dataList), mPeople);
                // Position 0 sits at the bottom because of the reverse layout.
                mRecyclerView.scrollToPosition(0);
                break;
        }
    }

    // Pairs IN logs with their OUT logs, then groups and orders the entries by date for display.
    private List<CommuteLog> selectList(List<CommuteLog> arrayList) {
        // step1 holds the paired IN entries, step2 those entries with each same-date run reversed,
        // and step3 the same order with itemTypeDS flags.
        List<CommuteLog> step1 = new ArrayList<>();
        List<CommuteLog> step2 = new ArrayList<>();
        List<CommuteLog> step3 = new ArrayList<>();

        List<CommuteLog> result = new ArrayList<>();
        CommuteLog org = null;
        CommuteLog middle = null;

        for (int i = 0; i < arrayList.size(); i++) {
            middle = arrayList.get(i);

            if (org == null) {
                // With no OUT pending, an IN entry is kept unpaired and any other status becomes
                // the pending OUT.
                if (middle.getStatus().equals("IN")) {
                    step1.add(middle);
                }
                else{
                    org = middle;
                }
            } else {
                // While an entry is pending, non-IN entries are dropped. The first pending OUT is
                // attached to the next IN. Example: [OUT a, IN b, OUT d, OUT e, IN f] gives b(end
                // a) and f(end d); e is lost.
                if (org.getStatus().equals("OUT") && middle.getStatus().equals("IN")) {
                    middle.setEndData(org);
                    step1.add(middle);
                    org = null;
                }
            }
        }

        org = null;
        int stackIndex = 0;

        // stackIndex marks where the current run of equal dates starts in step2. step2.size()
        // equals i before each add, so i is the index of an appended entry.
        for (int i = 0; i < step1.size(); i++){
            middle = step1.get(i);

            if (org == null) {
                step2.add(middle);
            } else {
                if(org.getDate(isUtcMode).equals(middle.getDate(isUtcMode))){
                    // Inserting at the run start reverses each run of consecutive equal dates.
                    // Example: dates [D1 x, D1 y, D2 z, D2 w] give [y, x, w, z].
                    step2.add(stackIndex, middle);
                }
                else{
                    step2.add(middle);
                    stackIndex = i;
                }
            }
            org = middle;
        }

        org = null;

        for (CommuteLog log : step2) {
            if (org == null) {
                // itemTypeDS is true for the first entry and for each date change, and false
                // within a run or where an IN is followed by an OUT.
                log.setItemTypeDS(true);
            } else {
                if(org.getDate(isUtcMode).equals(log.getDate(isUtcMode))){
                    log.setItemTypeDS(false);
                }
                else{
                    if (org.getStatus().equals("IN") && log.getStatus().equals("OUT")) {
                        log.setItemTypeDS(false);
                    } else {
                        log.setItemTypeDS(true);
                    }
                }
            }

            step3.add(log);
            org = log;
        }

        org = null;
        // stackIndex counts the entries placed so far in the current run. Both branches below
        // insert at i - stackIndex, the run's start in result.
        stackIndex = 1;

        for (int i = 0; i < step3.size(); i++) {
            middle = step3.get(i);
            if (org == null) {
                result.add(middle);
            } else {
                if(stackIndex > 1){
                    if(org.getDate(isUtcMode).equals(middle.getDate(isUtcMode))){
                        // Re-inserting at the run start reverses each run again, restoring step1's
                        // order. Example: step3 [y(true), x(false), z(true)] becomes [x, y, z], so
                        // the flagged entry ends up last in its date run.
                        result.add(i - stackIndex, middle);
                        stackIndex++;
                    }
                    else{
                        result.add(middle);
                        stackIndex = 1;
                    }
                }
                else{
                    if(org.getDate(isUtcMode).equals(middle.getDate(isUtcMode))){
                        result.add(i - 1, middle);
                        stackIndex++;
                    }else{
                        result.add(middle);
                        stackIndex = 1;
                    }
                }
            }
            org = middle;
        }

        return result;
    }
}
