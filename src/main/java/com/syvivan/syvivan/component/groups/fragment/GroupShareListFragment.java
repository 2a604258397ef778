/*
 * Shows a pull-to-refresh list of boards the current topic can be copied to, lets the user select
 * several, and sends one copy request for all of them. onActivityCreated registers on the
 * component bus, builds the list and starts BoardListJob, and the BoardResponse that arrives on
 * the main thread is filtered before it reaches the adapter. The save button leads to
 * postShareTopic, which joins the selected board ids for BoardShareJob. The share-complete config
 * event then builds a toast from the adapter's selections and closes the fragment. setShareTopic
 * and setMBoardInfo must be called before the view is created, because the filter and the request
 * both read them.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;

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
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.groups.adapter.GroupShareListAdapter;
import com.syvivan.syvivan.component.groups.job.BoardListJob;
import com.syvivan.syvivan.component.groups.job.BoardShareJob;
import com.syvivan.syvivan.component.groups.model.BoardResponse;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupShareListFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideScrollListener{

    public static final String TAG = GroupShareListFragment.class.getName();

    private SlidePullToRefreshListView mFolderList;
    /**
     * Topic being copied; only its id is sent, as topicId, in postShareTopic.
     */
    private Topic shareTopic;
    /**
     * Board the topic is in now; its id is left out of the destination list.
     */
    private Board mBoardInfo;

    private GroupShareListAdapter mAdapter;

    public void setShareTopic(Topic shareTopic) {
        this.shareTopic = shareTopic;
    }

    public void setMBoardInfo(Board mBoardInfo) {
        this.mBoardInfo = mBoardInfo;
    }

    /**
     * Looked up in initViews; its clicks reach onControlClick under R.id.action_save.
     */
    ImageButton mSaveBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_list_group, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyvivanApplicaiton syvivanApplicaiton = getSyvivanApplication();
        // Obtain the shared Tracker instance.
        Tracker t = syvivanApplicaiton.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("GroupListFragment");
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
        // Registering before loadBoardList runs means the BoardResponse the job produces can reach
        // onEventMainThread; the matching unregister is in onDestroyView.
        EventBuses.BUS_COMPONENTS.register(this);
        super.onActivityCreated(savedInstanceState);
        initViews();
        showLoadingBar();
        loadBoardList();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateActionBar();
    }

    @Override
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("txt_pod_share_topic");
    }

    /**
     * A tap only closes an item view that is slid open; it does not select or share anything here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
        if (mFolderList.hasItemViewOpen()) {
            mFolderList.closeAnimation();
        }
    }

    public void onEventMainThread(BoardResponse data) {
        // The loading bar is dismissed for every BoardResponse, but the list is rebuilt only for
        // LoadBoardList; notifyDataSetChanged still runs for other actions.
        dismissLoadingBar();
        if (data.getAction() == MessageBoardAction.LoadBoardList) {
            mFolderList.onRefreshComplete();
            List<Board> shareLists = new ArrayList<>();
            List<Board> boardLists = data.getItems();
            // Filter order matters: the current board and any board whose status is not 2 are
            // dropped before any keep rule. A board of type "C" is then kept whatever its topic
            // option or owner. Any other board is kept when its topic option is 1 or the user owns
            // it, and dropped otherwise. Example: a type "X" board with status 2, topic option 0
            // and no ownership is dropped.
            for(Board shareLIst : boardLists)
            {
                //remove destinations that share to right now
                if (shareLIst.getId() == mBoardInfo.getId()) continue;
                //remove INACTIVE plexes
                if (shareLIst.getStatusNo() != 2) continue;
                //Group has no restriction
                if (shareLIst.getType().equalsIgnoreCase("C")) {
                    shareLists.add(shareLIst);
                    continue;
                }
                //Admin mode has restriction
                if (shareLIst.getTopicOption() == 1) {
                    shareLists.add(shareLIst);
                    continue;
                }
                if (shareLIst.isOwner()) {
                    shareLists.add(shareLIst);
                    continue;
                }
            }
            mAdapter.setDataSource(shareLists);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The toast names only the first selected board and counts the rest. With three boards
     * selected, first titled "A", the message is "A", the localized "and", then 2. With one
     * selected it is "A". With none it is an empty string put in place of {pod_name}.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {
        if (eventConfig.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_TOPIC_SHARE_COMPLETE) {
            dismissLoadingBar();
            int shareCount = 0;
            String shareNames = "";
            if (mAdapter != null) {
                for (int i = 0; i < mAdapter.getMBoards().size(); i++) {
                    if (mAdapter.getMBoards().get(i).isSelected()) {
                        shareCount++;
                        if (TextUtils.isEmpty(shareNames)) {
                            shareNames = mAdapter.getMBoards().get(i).getTitle();
                        }
                    }
                }
            }
            String shareMsg = shareCount > 1
                    ? shareNames + " " + getLocalizedString("pf_text_and") + " " + (shareCount - 1)
                    : shareNames;
            showShortToast(getLocalizedString("txt_pod_share_topic_popup").replace("{pod_name}", shareMsg));
            finish();
        }

    }

    /**
     * Needs getView() to be non-null, so it runs from onActivityCreated after onCreateView has
     * inflated the layout. The adapter starts with an empty list that the first BoardResponse
     * replaces.
     */
    private void initViews() {

        mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
        mSaveBtn.setImageResource(AllThemes.darkTheme
                ? R.drawable.bk_button_selector_group_send : R.drawable.button_selector_group_send);

        mFolderList = (SlidePullToRefreshListView) getView().findViewById(R.id.msg_board_folder_list);
        mFolderList.setBackgroundResource(getColorManager().getBackground_Level1_3());
        mAdapter = new GroupShareListAdapter(this, new ArrayList<Board>(), getThemeColor());
        mFolderList.setAdapter(mAdapter);
        mFolderList.setOnSlideItemClickListener(this);
        mFolderList.setOnSlideScrollListener(this);
        // A pull reruns the same request; its result comes back through onEventMainThread, which
        // calls onRefreshComplete.
        mFolderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
                loadBoardList();
            }
        });
    }

    /**
     * Empty bodies meet the OnSlideScrollListener contract; scrolling needs no handling here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public SlidePullToRefreshListView getSlidePullToRefreshListView() {
        return mFolderList;
    }

    /**
     * Hides the empty view while the request is pending and sends only the token and package name;
     * the board list comes back as a BoardResponse event, not as a return value.
     */
    private void loadBoardList(){
        mFolderList.setEmptyViewVisibile(false);
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", getToken());
        datas.put("appId", getPackageName());
        BoardListJob httpJob = new BoardListJob(
                getRequestUrl(R.string.url_groups_list), datas);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), httpJob);
    }

    @Override
    public void onControlClick(View v) {
        log("GroupList onControlClcik" + v.getId());

        // Any item view left slid open is closed before the click is handled, whichever control
        // was tapped.
        if (mFolderList != null && mFolderList.hasItemViewOpen()) {
            mFolderList.closeAnimation();
        }
        switch (v.getId()) {
            case R.id.action_save:
                postShareTopic();
                break;
            default:
                super.onControlClick(v);
                break;
        }
    }

    @Override
    public boolean isFinishEnabled() {
        // While an item view is slid open, the first finish attempt only closes it and returns
        // false, so the fragment stays.
        if (mFolderList != null && mFolderList.hasItemViewOpen()) {
            mFolderList.closeAnimation();
            return false;
        }
        return super.isFinishEnabled();
    }
    // share topic
    public void postShareTopic() {
        // The loading bar stays up until the share-complete event dismisses it. Selected ids are
        // joined with a trailing comma: selecting ids 5 and 9 gives "5,9,". With nothing selected,
        // an empty toBoardId is still sent.
        showLoadingBar();
        String shareStr = "";
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getMBoards().size(); i++) {
                if (mAdapter.getMBoards().get(i).isSelected()) {
                    shareStr += mAdapter.getMBoards().get(i).getId() + ",";
                }
            }
        }
        Map<String, String> datas = new HashMap<String, String>();
        datas.put("token", getToken());
        datas.put("toBoardId", shareStr);
        datas.put("topicId", String.valueOf(shareTopic.getId()));
        datas.put("appId", getPackageName());
        BoardShareJob httpJob = new BoardShareJob(
                getRequestUrl(R.string.url_msgboard_topic_copy), datas);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), httpJob);

    }

}
