/*
 * Shows the notices of one board as a paged, swipeable list, with keyword search and create, edit
 * and delete actions. Pull-to-refresh, the keyboard search key, the search icon, resume and
 * several bus events all pick between a full-list load and a search, based on whether the search
 * box holds text. Every request runs as a job through JobRunner, and the adapter changes only in
 * onEventMainThread(EventConfig) and in switchFolder. The first page replaces the rows, later
 * pages are appended and the next-page flags are stored. Scrolling to the last row uses up one of
 * those flags to fetch the page after the last item's id. The fragment joins the component bus in
 * onActivityCreated and leaves it in onDestroyView.
 */
package com.syvivan.syvivan.component.notice.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.notice.adapter.NoticeBoardTopicAdapter;
import com.syvivan.syvivan.component.notice.job.NoticeAddJob;
import com.syvivan.syvivan.component.notice.job.NoticeDeleteJob;
import com.syvivan.syvivan.component.notice.job.NoticeListJob;
import com.syvivan.syvivan.component.notice.job.NoticeSearchJob;
import com.syvivan.syvivan.component.notice.model.MessageBoardAction;
import com.syvivan.syvivan.component.notice.model.Notice;
import com.syvivan.syvivan.component.notice.model.NoticeListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NoticeListFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideItemLongClickListener {
    public static final String TAG = NoticeListFragment.class.getName();
    public static final String TAG_STACK = TAG + "_STACK";
    /**
     * Floating button that opens the new-notice editor; its visibility follows mNoticeOwner and
     * the scroll listener slides it out of the way while the list moves.
     */
    FloatingActionButton menuBtn;
    private NoticeBoardTopicAdapter mAdapter;
    private SlidePullToRefreshListView mTopicList;
    private EditText mSearchInput;
    /**
     * True when the last full-list page said more exist; a list response sets it, a search
     * response clears it, and onScroll clears it before asking for the next page.
     */
    private boolean mHasmore = false;

    /**
     * Stored from each full-list response but not read anywhere in this class.
     */
    private boolean mNotificationSubscribed = false;
    /**
     * Copied from each full-list response; updateBottom shows the create button only while it is
     * true.
     */
    private boolean mNoticeOwner = false;
    /**
     * Next-page flag for search results, kept apart from mHasmore: a full-list response clears it
     * and a search response sets it, so onScroll pages only the mode on screen.
     */
    private boolean mSearchHasmore = false;

    /**
     * Board whose notices are listed; switchFolder and list responses update this same object, but
     * the delete and fail events replace it with a new default board.
     */
    private Board mBoard = new Board();
    private boolean isNew = false;
    /**
     * Stops a group-leader-change event from sending its system message more than once; resume,
     * item clicks and control clicks clear it.
     */
    boolean sysmsgSended = false;

    public Board getBoard() {return mBoard;}
    public void setBoard(Board board) {mBoard = board;}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice_board_topic_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One screen-view hit is sent per fragment creation, not per resume.
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("NoticeListFragment");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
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
        // Registers before any load starts, so the job results posted back on the bus reach this
        // fragment; the matching unregister is in onDestroyView.
        EventBuses.BUS_COMPONENTS.register(this);
        // Cleared here and set again only when a full-list response arrives.
        setFullyLoaded(false);

        // initViews runs before initBottom, so menuBtn is still null when the scroll listener is
        // attached; that is why the listener checks it for null.
        initViews();
        initBottom();

        showLoadingBar();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onFragmentResume() {
        // Each resume re-runs the query the search box implies, so coming back from the detail or
        // edit screen shows fresh data in the same mode.
        if (searchInputChk()) searchMessageBoard();
        else loadNoticeList();

        updateActionBar();
        // A new visit may send the system message once again.
        sysmsgSended = false;

        super.onFragmentResume();
    }

    void resetSearchInput() {
        // Does nothing when the box is already empty, so there is no extra setSearchInputEnabled
        // call.
        if (mSearchInput != null && mSearchInput.length() > 0) {
            mSearchInput.setText("");
            setSearchInputEnabled(true, false);
        }
    }

    @Override
    public boolean isFinishEnabled() {
        if (mTopicList.hasItemViewOpen()) {
            mTopicList.closeAnimation();
            return false;
        }

        if (mSearchInput != null && mSearchInput.length() > 0) {
            mSearchInput.getEditableText().clear();
            setSearchInputEnabled(true, false);
            loadNoticeList();
            return false;
        }

        return super.isFinishEnabled();
    }

    @Override
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    private void initBottom(){
        // Needs the layout from onCreateView, so it can only run once getView() is non-null.
        menuBtn = (FloatingActionButton) getView().findViewById(R.id.message_send);

        menuBtn.setVisibility(View.VISIBLE);
        // Right after it is made visible the button is hidden again, because mNoticeOwner stays
        // false until the first full-list response.
        updateBottom();
    }

    void updateBottom() {
        if (mNoticeOwner) menuBtn.setVisibility(View.VISIBLE);
        else menuBtn.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
        // Clearing the flag lets the next leader-change event send its message again.
        sysmsgSended = false;
        mTopicList.closeAnimation();
        Notice topic = (Notice) parent.getItemAtPosition(position);
        // Passes the board's default flag onto the notice before the detail screen receives it.
        topic.setDefaultBoard(mBoard.isDefault());

        NoticeDetailFragment f = new NoticeDetailFragment();
        f.setTopic(topic);
        addFragment(f, NoticeDetailFragment.TAG);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
        // Long presses are consumed with no action, so they do not also count as a click.
        return true;
    }

    @Override
    public boolean hasAuthority(final AdapterView<?> parent, SlideItemView slideItemView, final int position, long id) {
        Notice topic = (Notice) parent.getItemAtPosition(position);
        if (!getUserName().equals(topic.getCreator().getId())) return false;

        View deleteView = slideItemView.findViewById(R.id.list_item_slide_delete);
        deleteView.setTag(topic);
        // Delete goes through the shared click listener, which brings it back to onControlClick
        // with the notice as the view tag.
        deleteView.setOnClickListener(getOnClickListener());

        View editView = slideItemView.findViewById(R.id.list_item_slide_edit);
        editView.setTag(topic);
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the search first means the resume on return reloads the full list, not
                // the old search.
                mSearchInput.setText("");
                mTopicList.closeAnimation();

                // Reads the row again through the adapter at the position captured when the row
                // slid; the instanceof check skips any row that is not a Notice.
                Object obj = parent.getAdapter().getItem(position);
                if (obj instanceof Notice) {
                    Notice notice = (Notice) obj;
                    NoticeEditFragment f = new NoticeEditFragment();
                    f.setEditMode(notice);
                    f.setEvent(notice);

                    addFragment(f, NoticeEditFragment.TAG);
                }
            }
        });

        return true;
    }

    @Override
    public void onControlClick(View v) {
        // Any control click first closes an open slide row.
        if (mTopicList != null) mTopicList.closeAnimation();

        sysmsgSended = false;
        switch (v.getId()) {
            case R.id.common_search:
                super.setSearchInputEnabled(true, true);
                break;
            case R.id.common_search_icon:
                // With an empty box the icon acts as "show all": it resets the input and reloads
                // the full list.
                if (searchInputChk()) searchMessageBoard();
                else {
                    resetSearchInput();
                    loadNoticeList();
                }
                break;
            case R.id.list_item_slide_delete:
                final Notice topic = (Notice) v.getTag();
                showAlertConfirmDialog(getLocalizedString("alert_confirm_notice_delete"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button deletes; any other button does nothing.
                        if (which != DialogInterface.BUTTON_POSITIVE) return;
                        deleteTopic(topic);
                    }
                });
                break;
            case R.id.message_send:
                // The search is cleared so that the resume after creating a notice reloads the
                // full list.
                mSearchInput.setText("");
                NoticeEditFragment createFragment = new NoticeEditFragment();
                createFragment.setBoardId(mBoard.getId());

                // The editor is told to target all folders only when the board's default folder is
                // ALL.
                if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName()) createFragment.setIsAll(true);
                else createFragment.setIsAll(false);

                addFragment(createFragment, NoticeEditFragment.TAG);
                break;
            default:
                super.onControlClick(v);
                break;
        }
    }

    @Override
    public SlidePullToRefreshListView getSlidePullToRefreshListView() {
        return mTopicList;
    }

    private void initViews() {
        mSearchInput = (EditText) getView().findViewById(R.id.common_search);
        mSearchInput.setHint(getLocalizedString("cm_search"));
        mTopicList = (SlidePullToRefreshListView) getView().findViewById(R.id.msg_board_topic_list);

        mAdapter = new NoticeBoardTopicAdapter(getApplicationContext(), new ArrayList<Notice>(), getSmartDateFormat(), getLocalizedString("cm_name_format"), getThemeColor());
        // The adapter gets the current user name as its compare key.
        mAdapter.setCompareKey(getUserName());

        mTopicList.setEmptyViewVisibile(false);

        mTopicList.setAdapter(mAdapter);
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other actions return false so the
                // default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchInputChk()) searchMessageBoard();
                    else loadNoticeList();
                    return true;
                } else {
                    return false;
                }
            }
        });
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTopicList.setOnSlideItemClickListener(this);
        mTopicList.setOnSlideItemLongClickListener(this);

        mTopicList.setOnSlideScrollListener(new SlidePullToRefreshListView.OnSlideScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (menuBtn == null) return;
                // Read before the animations start; it becomes the target for the idle reset.
                // Touch scrolling or flinging cancels any running animation and then adds 400
                // pixels to the downward offset. Idle animates back to the absolute value read
                // here.
                int scrollY = menuBtn.getScrollY();
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || i == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    menuBtn.animate().cancel();
                    menuBtn.animate().translationYBy(400);
                }
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    menuBtn.animate().cancel();
                    menuBtn.animate().translationY(scrollY);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows, 0 + 0 == 0 would look like the bottom and start a page request.
                if (mAdapter.getCount() == 0) return;

                // The last row is visible, e.g. first 10 + visible 5 == total 15. The flag is
                // cleared before the request so that repeated callbacks at the bottom start only
                // one request.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // The list flag is checked first; one callback starts at most one request.
                    if (mHasmore) {
                        mHasmore = false;
                        loadNoticeListMore();
                    } else if (mSearchHasmore) {
                        mSearchHasmore = false;
                        searchMessageBoardMore();
                    }
                }
            }
        });

        mTopicList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
                // A pull reloads whichever mode the search box currently implies.
                if (searchInputChk()) searchMessageBoard();
                else loadNoticeList();
            }
        });
    }

    public boolean searchInputChk() {
        // Search mode is on exactly when this text is non-empty; the other callers use this check
        // to choose between searching and listing.
        return !StringUtils.isEmpty(mSearchInput.getText().toString());
    }

    @Override
    public void updateActionBar() {
        super.updateActionBarTitle("mn_home_notice");
    }

    /**
     * Loads the first page with no lid, so the result replaces the adapter contents when it
     * returns.
     */
    public void loadNoticeList() {
        mTopicList.setEmptyViewVisibile(false);
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        // A negative board id is left out of the request; the list handler then copies the board
        // id from the response into mBoard.
        if (mBoard.getId() >= 0) {
            params.put("id", String.valueOf(mBoard.getId()));
        }
        NoticeListJob job = new NoticeListJob(getRequestUrl(R.string.url_notice_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void loadNoticeListMore() {
        showLoadingBar();
        // Takes the row at the position equal to the adapter count; its id goes out as lid, the
        // point after which the next page is fetched.
        Notice lastTopic = (Notice) mTopicList.getRefreshableView().getItemAtPosition(mAdapter.getCount());

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        if (mBoard.getId() >= 0) {
            params.put("id", String.valueOf(mBoard.getId()));
        }
        params.put("lid", String.valueOf(lastTopic.getId()));
        NoticeListJob job = new NoticeListJob(getRequestUrl(R.string.url_notice_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void searchMessageBoard() {
        mTopicList.setEmptyViewVisibile(false);
        String keyword = mSearchInput.getText().toString();
        // An empty keyword sends no request; the input is just re-enabled with the second flag
        // true.
        if (TextUtils.isEmpty(keyword)) {
            setSearchInputEnabled(true, true);
            return;
        }

        showLoadingBar();
        setSearchInputEnabled(true, false);
        // Dropping focus after a search starts keeps the box from going on with editing while
        // results load.
        mSearchInput.clearFocus();

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        // Unlike the list requests, the search always sends the board id, even when it is
        // negative.
        params.put("id", String.valueOf(mBoard.getId()));
        params.put("keyword", keyword);

        NoticeSearchJob job = new NoticeSearchJob(getRequestUrl(R.string.url_notice_search), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void searchMessageBoardMore() {
        showLoadingBar();
        String keyword = mSearchInput.getText().toString();
        // Gets its paging point the same way as loadNoticeListMore, and keeps the same keyword so
        // that following pages match the first.
        Notice lastTopic = (Notice) mTopicList.getRefreshableView().getItemAtPosition(mAdapter.getCount());

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", String.valueOf(mBoard.getId()));
        params.put("keyword", keyword);
        params.put("lid", String.valueOf(lastTopic.getId()));
        NoticeSearchJob job = new NoticeSearchJob(getRequestUrl(R.string.url_notice_search), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void deleteTopic(final Notice topic) {
        // Only sends the delete request; the visible list changes when a refresh event is handled
        // later.
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", String.valueOf(topic.getId()));
        NoticeDeleteJob job = new NoticeDeleteJob(getRequestUrl(R.string.url_notice_delete), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void switchFolder(Board board) {
        // Switching to the board already shown does nothing. Otherwise the new board's data is
        // copied into the existing mBoard, and the old rows are cleared at once so they do not
        // show while the new board loads.
        if (mBoard.getId() == board.getId()) return;
        showLoadingBar();

        mBoard.copyFrom(board);
        updateActionBar();
        mAdapter.clearDataSource();
        mAdapter.notifyDataSetChanged();
        loadNoticeList();
    }

    public void onEventMainThread(MessageBoardAction action) {
        // Only these three actions reload the list or search now on screen; any other action is
        // ignored.
        if (action == MessageBoardAction.DeleteTopic || action == MessageBoardAction.EnableTopic || action == MessageBoardAction.RecoverTopic) {
            showLoadingBar();
            if (searchInputChk()) searchMessageBoard();
            else {
                resetSearchInput();
                loadNoticeList();
            }
        }
    }

    /**
     * One switch on the config type; types not listed here are ignored.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {
        int eventId = eventConfig.getConfigType();
        switch (eventId) {
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_LEADER_CHANGE:
                Toast.makeText(getBaseActivity(), eventConfig.getResponse(), Toast.LENGTH_LONG).show();
                // Shows the toast every time, but posts the message only once until the flag is
                // cleared.
                if (!sysmsgSended) {
                    sendSystemMsg(eventConfig.getResponse());
                    sysmsgSended = true;
                }

                break;
            case EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_MB_CATEGORY:
            // Both types reload the full list whatever the search box holds.
            case EventBuses.EventConfig.BUS_CONFIG_NOTICE_TOPIC_REFRESH:
                loadNoticeList();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_ADD:
                Toast.makeText(getBaseActivity(), eventConfig.getResponse(), Toast.LENGTH_LONG).show();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_DELETED:
            case EventBuses.EventConfig.BUS_CONFIG_NOTICE_TOPIC_LIST_FAIL:
                // Replaces the object rather than updating it, so a Board taken earlier from
                // getBoard no longer follows this fragment's board.
                mBoard = Board.newDefaultBoard();
                loadNoticeList();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_SEARCH:
                // Search results replace the rows and clear the list's next-page flag, so
                // scrolling pages the search only.
                setSearchInputEnabled(true, false);
                mHasmore = false;
                mTopicList.onRefreshComplete();

                NoticeListResponse response = JSONParser.parse(eventConfig.getResponse(), NoticeListResponse.class);
                mSearchHasmore = response.hasMore();
                mAdapter.setDataSource(response.getItems());
                mAdapter.notifyDataSetChanged();
                dismissLoadingBar();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_SEARCH_MORE:
                NoticeListResponse moreResponse = JSONParser.parse(eventConfig.getResponse(), NoticeListResponse.class);
                mSearchHasmore = moreResponse.hasMore();
                // Adds the page below the existing rows; the paging flag was cleared when the
                // request started and is set again here from the response.
                mAdapter.appendDataSource(moreResponse.getItems());
                mAdapter.notifyDataSetChanged();
                dismissLoadingBar();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_NOTICE_TOPIC_LIST_MORE:
                NoticeListResponse loadMoreResponse = JSONParser.parse(eventConfig.getResponse(), NoticeListResponse.class);
                mHasmore = loadMoreResponse.hasMore();
                mAdapter.appendDataSource(loadMoreResponse.getItems());
                mAdapter.notifyDataSetChanged();
                dismissLoadingBar();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_NOTICE_TOPIC_LIST:
                // A full-list response marks the fragment loaded, turns off search paging and
                // copies the board's id, title, owner state and folder from the response.
                setFullyLoaded(true);
                mSearchHasmore = false;
                mTopicList.onRefreshComplete();

                NoticeListResponse listResponse = JSONParser.parse(eventConfig.getResponse(), NoticeListResponse.class);
                mNotificationSubscribed = listResponse.isNotificationSubscribed();
                mHasmore = listResponse.hasMore();
                mNoticeOwner = listResponse.isNoticeOwner();
                mBoard.setId(listResponse.getBoardId());
                mBoard.setTitle(listResponse.getBoardTitle());
                mBoard.setOwner(listResponse.isOwner());
                // The folder is set only when the response says ALL, in any letter case; any other
                // value keeps the earlier folder.
                if ("ALL".equalsIgnoreCase(listResponse.getDefaultFolderName())) mBoard.setDefaultFolderName(WellKnownFolderName.ALL);
                mAdapter.setDataSource(listResponse.getItems());
                mAdapter.notifyDataSetChanged();

                // Must come after mNoticeOwner is updated above, or the button would show the
                // previous ownership.
                updateBottom();
                dismissLoadingBar();
                break;
        }
    }

    @Override
    public void refresh(RefreshBroadcast broadcast) {
        // Starts a pull-refresh when the broadcast targets the Notice component, or when it is the
        // top-fragment broadcast and this fragment's tag is on top of the stack.
        boolean running = BaseActivity.peekTopFragment().equalsIgnoreCase(TAG);
        if (ApplicationComponent.Notice == broadcast.component || (RefreshBroadcast.INSTANCE_TOP_FRAGMENT == broadcast && running)) {
            if (mTopicList != null) mTopicList.setRefreshing();
        }
    }

    public void isNewlyCreated(boolean isNew) {
        // Only stores the flag; nothing in this class reads it.
        this.isNew = isNew;
    }

    private void sendSystemMsg(String msg) {
        // Posts msg as a new notice on the current board, with empty fslinks and location and
        // homeview "N". The board id is read before the duplicate-run check, which returns early
        // while a send is running.
        int id = mBoard.getId();
        if (isDuplicateRunChk()) return;
        setDuplicateRunChk(true);
        showLoadingBar();

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("fslinks", "");
        params.put("location", "");
        params.put("message", msg);
        params.put("id", String.valueOf(id));
        params.put("homeview", "N");
        NoticeAddJob job = new NoticeAddJob(getBaseActivity(), getRequestUrl(R.string.url_notice_add), params, null);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }
}
