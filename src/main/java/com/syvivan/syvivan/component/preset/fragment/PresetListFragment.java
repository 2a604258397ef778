/*
 * Shows the user's preset messages in a pull-to-refresh slide list and lets a tap send one as a
 * comment or a message. loadPresetList posts a PresetListJob, and the WorkFlowPresetResponse
 * handler replaces the adapter data; pulling to refresh and each resume reload the list. Before
 * use, the caller sets the mode with setFragmentCallChk and supplies the Topic or Board through
 * setPresetTopic or setPresetBoard. A tap posts a comment on that topic in GroupMede mode or a
 * message to that board in MsgMode, and the reply to either send closes the fragment. Deleting
 * goes through a row's slide action, a confirmation dialog and a PresetDeleteJob, and its
 * completion event triggers a reload.
 */
package com.syvivan.syvivan.component.preset.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.groups.job.CommentAddJob;
import com.syvivan.syvivan.component.groups.model.CategoryStatus2;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowPresetResponse;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.message.job.MessagesAddJob;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.component.preset.adapter.PresetAdapter;
import com.syvivan.syvivan.component.preset.jop.PresetDeleteJob;
import com.syvivan.syvivan.component.preset.jop.PresetListJob;
import com.syvivan.syvivan.component.preset.model.Preset;
import com.syvivan.syvivan.component.preset.model.PresetMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PresetListFragment extends BaseFragment implements
        SlidePullToRefreshListView.OnSlideItemClickListener,
        SlidePullToRefreshListView.OnSlideItemLongClickListener,
        SlidePullToRefreshListView.OnSlideScrollListener {

    public static final String TAG = "com.syvivan.syvivan.component.preset.fragment.PresetListFragment";

    private SlidePullToRefreshListView mPresetPTRListView;
    private PresetAdapter mAdapter;

    /**
     * Passed as the attachment list to each send; this class adds nothing to it, so sends from
     * here carry no attachments.
     */
    private List<Attachment> mAttachments = new ArrayList<Attachment>();

    private ArrayList<Preset> infoTestList;
    private ArrayList<Preset> infoPresetTestList;
    /**
     * Holds the preset last picked for deletion from a row's slide action.
     */
    private Preset mPresetDelete = new Preset();
    private Preset mPresetList;

    private List<CategoryStatus2> mCategoryStatus;
    private LinkedHashMap<String, List<LinkedHashMap<String, String>>> mStatusList;

    private Topic mTopic;

    /**
     * Decides what a tap does; when it is neither GroupMede nor MsgMode, including null,
     * onItemClick sends nothing.
     */
    private PresetMode mFragmentCallCHK; //board/msg에서 호출됐는지 확인용
    private Board mBoard;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preset_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get tracker.
        Tracker t = getSyvivanApplication().getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("PresetListFragment");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart()
    {
        super.onStart();

        //Google Analytics
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop()
    {
        super.onStop();

        //Google Analytics
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered once the view exists and unregistered in onDestroyView, so the
        // onEventMainThread handlers only update a live list.
        EventBuses.BUS_COMPONENTS.register(this);

        initViews();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Clears the duplicate-run flag that onItemClick sets when sending, so taps work again
        // when this screen comes back.
        setDuplicateRunChk(false);

        updateActionBar();

        // Reloading on every resume picks up a preset just added on PresetListAddFragment.
        loadPresetList();
    }

    @Override
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("freesetmessage_default_title");
    }

    @Override
    public SlidePullToRefreshListView getSlidePullToRefreshListView() {
        return mPresetPTRListView;
    }

    private void initViews() {
        mPresetPTRListView = (SlidePullToRefreshListView) getView().findViewById(R.id.preset_list);

        // The adapter starts with an empty list; the WorkFlowPresetResponse handler swaps in the
        // loaded data.
        mAdapter = new PresetAdapter(getApplicationContext(), new ArrayList<Preset>(), getThemeColor());
        mPresetPTRListView.setAdapter(mAdapter);

        mPresetPTRListView.setOnSlideItemClickListener(this);
        mPresetPTRListView.setOnSlideScrollListener(this);
        mPresetPTRListView.setOnSlideItemLongClickListener(this);
        mPresetPTRListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
                loadPresetList();
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void loadPresetList()
    {
        showLoadingBar();
        // The empty view is hidden while loading, and the list handler shows it again only if the
        // loaded list is empty.
        mPresetPTRListView.setEmptyViewVisibile(false);

        Map<String, String> params = new HashMap<String, String>();

        params.put("token", getToken());
        params.put("appId", getPackageName());

        PresetListJob job = new PresetListJob(getRequestUrl(R.string.url_preset_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void deletePresetList(String id)
    {
        showLoadingBar();

        mPresetPTRListView.setEmptyViewVisibile(false);

        Map<String, String> params = new HashMap<String, String>();

        params.put("token", getToken());
        params.put("id", id);
        params.put("appId", getPackageName());

        PresetDeleteJob job = new PresetDeleteJob(getRequestUrl(R.string.url_preset_delete), params);

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, SlideItemView view, int position, long id)
    {
        // A long press attaches the fragment's click listener and this row's position to the row's
        // action items, so a tap on one of them reaches onControlClick.
        view.setOnActionItemClickListener(getOnClickListener(), position);

        return true;
    }

    @Override
    public boolean hasAuthority(AdapterView<?> parent, SlideItemView view, int position, long id)
    {
        // Reports the row preset's isUserCHK flag to the list view for this row.
        Preset preset = (Preset) parent.getItemAtPosition(position);

        if (preset.isUserCHK() == false) {
            return false;
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, SlideItemView view, int position, long id)
    {

        if (isDuplicateRunChk() == true) {
            return;
        }

        // When a row is slid open, the first tap only closes it and sends nothing.
        if (mPresetPTRListView.hasItemViewOpen()) {
            mPresetPTRListView.closeAnimation();
            return;
        }

        Preset prest = (Preset) parent.getItemAtPosition(position);
        String sendMessage = prest.getMessage();

        // GroupMede posts the preset text as a comment on mTopic with empty fslinks and location,
        // so mTopic must be set in this mode; the TopicDetailResponse handler then closes the
        // fragment.
        if (PresetMode.GroupMede == mFragmentCallCHK) {
            setDuplicateRunChk(true);

            showLoadingBar();

            Map<String, String> params = new HashMap<String, String>();

            params.put("token", getToken());
            params.put("fslinks", "");
            params.put("location", "");
            params.put("text",  sendMessage);
            params.put("id", String.valueOf(mTopic.getId()));
            params.put("appId", getPackageName());

            CommentAddJob job = new CommentAddJob(
                    getBaseActivity(),
                    getRequestUrl(R.string.url_msgboard_commnent_add),
                    params,
                    mAttachments);

            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

        } else if (PresetMode.MsgMode == mFragmentCallCHK) {

            // In MsgMode the send is skipped when getMenuMsgYN is false. This return comes before
            // the duplicate-run flag is set, so later taps are still checked.
            if(!ThemeManager.getInstance(getApplicationContext()).getMenuMsgYN()) {
                return;
            }

            setDuplicateRunChk(true);

            showLoadingBar();

            Map<String, String> params = new HashMap<String, String>();

            params.put("token", getToken());
            params.put("message", sendMessage);
            params.put("id", String.valueOf(mBoard.getId()));
            params.put("fslinks", "");
            params.put("location", "");
            params.put("publicView", "N");

            MessagesAddJob job = new MessagesAddJob(
                    getBaseActivity(), getRequestUrl(R.string.url_messages_topic_add), params, mAttachments);

            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }
    }

    @Override
    public void onControlClick(View v) {

        if (null != mPresetPTRListView) {
            if (mPresetPTRListView.hasItemViewOpen()) {
                mPresetPTRListView.closeAnimation();
            }
        }

        switch (v.getId()) {
            case R.id.action_save:
                PresetListAddFragment fragment = new PresetListAddFragment();
                addFragment(fragment, PresetListAddFragment.TAG);
                break;

            // The tag is read as a position one past the data index, so a tag of 3 selects element
            // 2 of the adapter's list. A tag beyond the end of the list is ignored and no dialog
            // appears.
            case R.id.list_item_group_preset_board_slide_delete:
                int appNo = (Integer) v.getTag();
                if (appNo - 1 < mAdapter.getCount()) {
                    mPresetDelete = mAdapter.getDataSource().get(appNo - 1);
                    showDeleteDialog(mPresetDelete.getId());
                }
                break;

            default:
                super.onControlClick(v);
        }
    }

    /**
     * Only the positive button deletes; the negative button just dismisses. Either way the list
     * stays unchanged until the delete event reloads it.
     */
    private void showDeleteDialog(final String id) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialog.setMessage(getLocalizedString("freesetmessage_confirm_delete"));

        String confirmBtnLabel = getLocalizedString("btn_done");
        String cancelBtnLabel = getLocalizedString("btn_cancel");

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {

                    case DialogInterface.BUTTON_POSITIVE: //"YES" btn
                        deletePresetList(id);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE: //"NO" btn
                        dialog.dismiss();
                        break;
                }
            }
        };

        alertDialog.setPositiveButton(confirmBtnLabel, listener);
        alertDialog.setNegativeButton(cancelBtnLabel, listener);

        alertDialog.show();
    }

    public void setPresetTopic(Topic topic) { this.mTopic = topic; }
    public void setFragmentCallChk(PresetMode chk) {
        this.mFragmentCallCHK = chk;
    }
    public void setPresetBoard(Board board) { this.mBoard = board; }


    /**
     * Dismisses the loading bar for any EventConfig, and only a BUS_CONFIG_PRESET_DELETE event
     * reloads the list so the removed preset disappears.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig config) {

        dismissLoadingBar();

        if( config.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_PRESET_DELETE)
        {
            loadPresetList();
        }

    }


    /**
     * Copies the response's preset list into a new ArrayList before handing it to the adapter,
     * which clears its previous list. onRefreshComplete ends the pull-to-refresh indicator, and
     * the empty view follows the new count.
     */
    public void onEventMainThread(WorkFlowPresetResponse response) {
        dismissLoadingBar();
        mPresetPTRListView.onRefreshComplete();
        mAdapter.setDataSource(new ArrayList<Preset>(response.getMessageUser()));
        mAdapter.notifyDataSetChanged();
        mPresetPTRListView.setEmptyViewVisibile(mAdapter.isEmpty());
    }

    public void onEventMainThread(TopicDetailResponse response) {
        dismissLoadingBar();
        finish();
    }


    public void onEventMainThread(MessagesRoomAction roomAction) {
        dismissLoadingBar();
        finish();
    }

    /**
     * Back first closes an open row and stops there; only when no row is open does the base class
     * decide whether the fragment finishes.
     */
    @Override
    public boolean isFinishEnabled() {

        if (null != mPresetPTRListView) {
            if (mPresetPTRListView.hasItemViewOpen()) {
                mPresetPTRListView.closeAnimation();
                return false;
            }
        }
        return super.isFinishEnabled();
    }
}
