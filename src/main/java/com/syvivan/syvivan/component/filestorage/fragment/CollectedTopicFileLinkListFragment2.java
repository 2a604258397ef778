/*
 * Shows a paged list of files or links gathered from a board's topics, with a FILE/LINK tab bar, a
 * search box and a check mode for acting on several items at once. Loads are posted as
 * CollectedTopicFileListJob jobs, and their results come back as TopicFileLinkResponse events on
 * EventBuses.BUS_COMPONENTS, handled by onEventMainThread. The fields page, SearchMode, hasMore,
 * mTabMode and mCheckMode are shared by the loaders, the response handler and the click handlers,
 * and together they decide which request runs next and how the bars look. Long-pressing an item,
 * or checking items and using the bottom bar, lets the user mail, save or open the owning topic.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseChackableListFragment2;
import com.syvivan.syvivan.common.job.FileFetcherAndUploadTask2;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.CheckMode;
import com.syvivan.syvivan.component.filestorage.adapter.CheckableTopicFileLinkListAdapter2;
import com.syvivan.syvivan.component.filestorage.helper.FileLinkActionHelper;
import com.syvivan.syvivan.component.filestorage.job.CollectedTopicFileListJob;
import com.syvivan.syvivan.component.filestorage.model.FileLinkMode;
import com.syvivan.syvivan.component.filestorage.model.TopicFileLink;
import com.syvivan.syvivan.component.filestorage.model.TopicFileLinkResponse;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileReceiveListFragment2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectedTopicFileLinkListFragment2 extends BaseChackableListFragment2<CheckableTopicFileLinkListAdapter2> {
    public static final String TAG = CollectedTopicFileLinkListFragment2.class.getName();
    /**
     * Reuses the stackable tag from PeopleProfileReceiveListFragment2 instead of defining a
     * separate value.
     */
    public static final String TAG_STACKABLE = PeopleProfileReceiveListFragment2.TAG_STACKABLE;

    public static final int REQUEST_CODE_SEND_EMAIL = 4545;
    public static final int REQUEST_CODE_PICK_FOLDER = 32;

    /**
     * These listeners are static, so they are shared across instances; initView assigns them and
     * onDestroyView sets them to null so they stop pointing at this fragment once its view is
     * gone.
     */
    public static CheckableTopicFileLinkListAdapter2.ItemClickListener itemClickListener;
    public static CheckableTopicFileLinkListAdapter2.ItemLongClickListener itemLongClickListener;

    /**
     * The active tab. It picks the list or search URL, and onEventMainThread uses it to drop
     * responses meant for the other tab.
     */
    private FileLinkMode mTabMode = FileLinkMode.FILE;
    private CheckMode mCheckMode = CheckMode.DISABLED;

    /**
     * Board id taken from the latest response. The "go to topic" action passes it to
     * GroupTopicDetailFragment.
     */
    private int targetBoardId;
    /**
     * Set to the long-pressed item. When it is non-null, save() uploads only this item instead of
     * the checked list; the bottom Save button clears it first.
     */
    private TopicFileLink saveFileLink;


    public FrameLayout mListEmptyContainer;

    /**
     * Reference to this fragment, used inside the anonymous dialog listeners where a plain "this"
     * would point to the listener.
     */
    private CollectedTopicFileLinkListFragment2 mFragment;

    /**
     * Starts as a default board so that board.getId() and getType() work even if setBoard is never
     * called.
     */
    private Board board = Board.newDefaultBoard();
    private boolean memoMode = false;
    private int topicId = 0;
    /**
     * Current page, starting at 1. A value of 1 replaces the adapter and a larger value appends,
     * so every fresh load resets it to 1 first.
     */
    private int page = 1;

    public Board getBoard() {
        return board;
    }

    public boolean isMemoMode() {
        return memoMode;
    }

    public void setMemoMode(boolean memoMode) {
        this.memoMode = memoMode;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }


    /**
     * Copies the given board into the existing instance instead of replacing the reference. A null
     * argument leaves the default board unchanged.
     */
    public void setBoard(Board board) {
        if (board != null) {
            this.board.copyFrom(board);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sends one analytics screen view each time the fragment is created.
        super.onCreate(savedInstanceState);

        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        String d = "CollectedTopicFileLinkListFragment2";
        t.setScreenName(d);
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

        // Registering before any load is started ensures the response event from the first job has
        // a subscriber.
        EventBuses.BUS_COMPONENTS.register(this);

        mFragment = this;

        // initView must run first, because the bar update methods below read getAdapter() and the
        // empty container that it sets up.
        initView();

        initActionBar();
        // updateActionBarByMode finds the tabs through getView(), so it can only run after
        // initActionBar has passed the bar to setActionBarContainer.
        updateActionBarByMode();
        initEditView();
        setVisibleSearchLayout(true);

        initBottomBar();
        updateBottomBarByMode();

        // When the fragment is scoped to a topic, the first load goes through the search endpoint
        // with the current search word, and SearchMode is still false at this point.
        if (topicId != 0) {
            page = 1;
            loadSearchListByMode(page);
        } else {
            loadListByMode();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Turns off the slide menu every time the fragment becomes visible again.
        super.setSlideMenuEnabled(false);
    }

    /**
     * Starts a fresh, non-search load from page 1.
     */
    private void loadListByMode() {
        page = 1;
        loadListByMode(page);
    }

    /**
     * Builds the request for one page of the normal list. Memo mode switches both the token
     * (getDfToken instead of getToken) and the memoYN flag, and it is also passed to
     * getRequestUrl.
     */
    private void loadListByMode(int nextPage) {
        showLoadingBar();
        // Clearing SearchMode here means later load-more calls keep paging the normal list instead
        // of the search results.
        SearchMode = false;

        String pageStr = String.valueOf(nextPage);
        String id = String.valueOf(board.getId());
        Map<String, String> params = new HashMap<>();
        params.put("token", memoMode ? getDfToken() : getToken());
        params.put("id", id);
        params.put("refreshYN", "N");
        params.put("pageNum", pageStr);
        params.put("memoYN", memoMode ? "Y" : "N");
        if(topicId != 0) {
            params.put("topicId", Integer.toString(topicId));
        }

        CollectedTopicFileListJob job = null;
        switch (mTabMode) {
            case FILE:
                // The empty view is replaced before each load, so it matches the tab if the result
                // turns out to be empty.
                setFileEmptyView();
                job = new CollectedTopicFileListJob(getRequestUrl(R.string.url_topic_file_list, memoMode), params);
                break;
            case LINK:
                setLinkEmptyView();
                job = new CollectedTopicFileListJob(getRequestUrl(R.string.url_topic_link_list, memoMode), params);
                break;
        }
        if (job != null) {
            job.setMode(mTabMode);
            // The job runs only when there is a network connection. Otherwise no response arrives,
            // and the loading bar stays up unless something else dismisses it.
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }
    }

    /**
     * True while paging search results. onLoadMoreAction reads it to choose between the two
     * loaders, and it is passed on to the search job.
     */
    private boolean SearchMode;

    /**
     * Same parameters as loadListByMode, plus the keyword from the search box. The search empty
     * view is used for both tabs.
     */
    private void loadSearchListByMode(int nextPage) {
        showLoadingBar();
        String pageStr = String.valueOf(nextPage);
        String id = String.valueOf(board.getId());
        String keyword = getSearchWord();

        Map<String, String> params = new HashMap<>();
        params.put("token", memoMode ? getDfToken() : getToken());
        params.put("id", id);
        params.put("refreshYN", "N");
        params.put("pageNum", pageStr);
        params.put("keyword", keyword);
        params.put("memoYN", memoMode ? "Y" : "N");
        if(topicId != 0) {
            params.put("topicId", Integer.toString(topicId));
        }

        setSearchEmptyView();
        CollectedTopicFileListJob job = null;
        switch (mTabMode) {
            case FILE:
                job = new CollectedTopicFileListJob(getRequestUrl(R.string.url_attach_filesearch,memoMode), params);
                break;
            case LINK:
                job = new CollectedTopicFileListJob(getRequestUrl(R.string.url_attach_linksearch,memoMode), params);
                break;
        }
        if (job != null) {
            // The job receives SearchMode as it is at this moment, which is false for the first
            // topic-scoped load in onActivityCreated.
            job.setFileLinkSearchMode(SearchMode);
            job.setMode(mTabMode);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }
    }

    private boolean hasSearchMore;

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        getRecyclerView().setLayoutManager(layoutManager);

        page = 1;
        // Starts with an empty adapter so getAdapter() is non-null before the first response
        // arrives.
        setAdapter(new CheckableTopicFileLinkListAdapter2(this, new ArrayList<TopicFileLink>(),
                page, getSmartDateFormat(), getLocalizedString("cm_name_format"), getThemeColor(), memoMode,board.getType()));
        mListEmptyContainer = (FrameLayout) getView().findViewById(R.id.list_empty_container);
        getSwipeRefreshLayout().setVisibility(View.VISIBLE);
        setEmptyViewVisibile(false);
        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1. A non-empty search box turns search mode on;
                // otherwise topic-scoped lists still use the search endpoint and other lists use
                // the plain one.
                if (searchInputChk()) {
                    SearchMode = true;
                    page = 1;
                    loadSearchListByMode(page);
                } else {
                    page = 1;
                    if (topicId != 0) {
                        loadSearchListByMode(page);
                    } else {
                        loadListByMode(page);
                    }
                }
            }
        });


        itemClickListener = new CheckableTopicFileLinkListAdapter2.ItemClickListener() {
            @Override
            public void onItemClick(View view, TopicFileLink item, int position) {
                switch (mCheckMode) {
                    case ENABLED:
                        // The list index toggled is one less than the click position, so a tap at
                        // position 3 toggles item 2. The bottom bar is refreshed afterwards so
                        // Save and Mail follow whether anything is checked.
                        getAdapter().setToggleChecked(position - 1);
                        getAdapter().notifyDataSetChanged();
                        updateBottomBarByMode();
                        break;
                    default:
                        // Outside check mode, a tap opens the item through FileLinkActionHelper.
                        FileLinkActionHelper.open(CollectedTopicFileLinkListFragment2.this, item);

                        break;
                }
            }
        };

        itemLongClickListener = new CheckableTopicFileLinkListAdapter2.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, TopicFileLink item, final int position) {
                saveFileLink = item;
                // Wraps the single pressed item in a list because the mail helpers take a list.
                final List<TopicFileLink> singFile = new ArrayList<>();
                singFile.add(saveFileLink);
                switch (mTabMode) {
                    case FILE:
                        final CharSequence[] fileOptions = {getLocalizedString("txt_send_mail", "메일보내기"), getLocalizedString("txt_user_contentsview", "토픽가기"), getLocalizedString("btn_cancel", "취소")};
                        final AlertDialog.Builder fileBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                        fileBuilder.setItems(fileOptions, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The last option is Cancel, so with three options an index of 2,
                                // or any negative index, only closes the dialog.
                                if (which == fileOptions.length - 1 || which < 0) {
                                    return;
                                }
                                switch (which) {
                                    case 0:
                                        // Theme settings decide which mail path is used:
                                        // toUntypeMail or the regular mail helper.
                                        if (ThemeManager.getInstance(getApplicationContext()).getDfConnectTypeUntype()) {
                                            FileLinkActionHelper.toUntypeMail(mFragment, singFile);
                                        } else {
                                            FileLinkActionHelper.mail(mFragment, singFile);
                                        }
                                        break;
                                    case 1:
                                        Topic topic = new Topic();
                                        // The topic id is stored as a string on the item and is
                                        // parsed here; a non-numeric value would throw
                                        // NumberFormatException.
                                        topic.setId(Integer.parseInt(saveFileLink.getTopicId()));
                                        GroupTopicDetailFragment fragment = new GroupTopicDetailFragment();
                                        fragment.setTopic(topic, false);
                                        fragment.setBoardId(targetBoardId);
                                        fragment.setMemoMode(memoMode);
                                        addFragment(fragment, GroupTopicDetailFragment.TAG);
                                        break;
                                }
                            }
                        });
                        // Only the file dialog is made non-cancelable; the link dialog below keeps
                        // the default.
                        fileBuilder.setCancelable(false);
                        fileBuilder.create().show();
                        break;
                    case LINK:
                        final CharSequence[] linkOptions = {getLocalizedString("txt_send_mail", "메일보내기"), getLocalizedString("txt_user_contentsview", "토픽가기"), getLocalizedString("btn_cancel", "취소")};
                        AlertDialog.Builder linkBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                        linkBuilder.setItems(linkOptions, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == linkOptions.length - 1 || which < 0) {
                                    return;
                                }
                                switch (which) {
                                    case 0:
                                        if (ThemeManager.getInstance(getApplicationContext()).getDfConnectTypeUntype()) {
                                            FileLinkActionHelper.toUntypeMail(mFragment, singFile);
                                        } else {
                                            FileLinkActionHelper.mail(mFragment, singFile);
                                        }
                                        break;
                                    case 1:
                                        Topic topic = new Topic();
                                        topic.setId(Integer.parseInt(saveFileLink.getTopicId()));
                                        GroupTopicDetailFragment fragment = new GroupTopicDetailFragment();
                                        fragment.setTopic(topic, false);
                                        fragment.setBoardId(targetBoardId);
                                        fragment.setMemoMode(memoMode);
                                        addFragment(fragment, GroupTopicDetailFragment.TAG);
                                        break;
                                }
                            }
                        });
                        linkBuilder.create().show();
                        break;
                }
            }
        };
    }

    private void initActionBar() {
        // Inflates the custom bar with File and Link tabs and a cancel/back button; all three send
        // clicks to onControlClickListener, which ends up in onControlClick.
        final View actionBar = getLayoutInflater().inflate(R.layout.actionbar_tab_mode, null);
        ((RelativeLayout) actionBar.findViewById(R.id.layout_title_bar)).setBackgroundResource(getColorManager().getBackground_Level1_3());
        final TextView leftTab = (TextView) actionBar.findViewById(R.id.action_tab_left);
        final TextView rightTab = (TextView) actionBar.findViewById(R.id.action_tab_right);
        final ImageButton actionCancel = (ImageButton) actionBar.findViewById(R.id.action_cancel);

        // Starting styles assume the File tab is selected; updateActionBarByMode then sets the
        // colours for the actual tab.
        leftTab.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_receive : R.drawable.button_selector_receive);
        leftTab.setTextColor(getColorManager().getTextColor_white_Level2_1());
        leftTab.setText(getLocalizedString("txt_file", "파일"));

        rightTab.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_not_receive : R.drawable.button_selector_not_receive);
        rightTab.setTextColor(getColorManager().getTextColor_Level2_2());
        rightTab.setText(getLocalizedString("txt_link", "링크"));

        View setTitleBarBackGround = actionBar.findViewById(R.id.layout_title_bar_bottom_view);
        setTitleBarBackGround.setBackgroundResource(getColorManager().getDivider_Level3_3());
        leftTab.setOnClickListener(onControlClickListener);
        rightTab.setOnClickListener(onControlClickListener);
        actionCancel.setOnClickListener(onControlClickListener);
        setActionBarContainer(actionBar);

    }

    /**
     * Highlights the selected tab. In check mode the left button shows a cancel icon, otherwise a
     * back arrow, with dark-theme variants of each.
     */
    private void updateActionBarByMode() {
        TextView left = ((TextView) getView().findViewById(R.id.action_tab_left));
        TextView right = ((TextView) getView().findViewById(R.id.action_tab_right));
        switch (mTabMode) {
            case FILE:
                left.setTextColor(getColorManager().getTextColor_white_Level2_black_Level1());
                left.setSelected(true);
                right.setTextColor(getColorManager().getTextColor_Level2_2());
                right.setSelected(false);
                break;
            case LINK:
                left.setTextColor(getColorManager().getTextColor_Level2_2());
                left.setSelected(false);
                right.setTextColor(getColorManager().getTextColor_white_Level2_black_Level1());
                right.setSelected(true);
                break;
        }

        boolean checkMode = CheckMode.ENABLED == mCheckMode;
        ((ImageButton) getView().findViewById(R.id.action_cancel)).setImageResource(checkMode ? (AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel) : (AllThemes.darkTheme ? R.drawable.bk_button_selecter_arrow_left_icon : R.drawable.button_selecter_arrow_left_icon));
    }

    private void initBottomBar() {
        // The stock bottom bar container is hidden and replaced by the file/link bar given to
        // setBottomBarContainer.
        getView().findViewById(R.id.bottombar_container).setVisibility(View.GONE);

        final View bottomBar = getLayoutInflater().inflate(R.layout.bottombar_filelink_list, null);
        final View btnCheck = bottomBar.findViewById(R.id.bottom_check);
        final View btnSave = bottomBar.findViewById(R.id.bottom_save);
        final View btnMail = bottomBar.findViewById(R.id.bottom_mail);
        btnCheck.setOnClickListener(onControlClickListener);
        btnSave.setOnClickListener(onControlClickListener);
        btnMail.setOnClickListener(onControlClickListener);
        setBottomBarContainer(bottomBar);
    }

    private void updateBottomBarByMode() {
        // The container is hidden again on every update, so this method only changes the buttons'
        // enabled state.
        getView().findViewById(R.id.bottombar_container).setVisibility(View.GONE);

        final View btnCheck = getView().findViewById(R.id.bottom_check);
        final View btnSave = getView().findViewById(R.id.bottom_save);
        final View btnMail = getView().findViewById(R.id.bottom_mail);
        // Save only applies to files. INVISIBLE keeps its space in the link tab, so the other
        // buttons don't move.
        btnSave.setVisibility(FileLinkMode.FILE == mTabMode ? View.VISIBLE : View.INVISIBLE);

        switch (mCheckMode) {
            case ENABLED:
                btnCheck.setEnabled(false);
                // In check mode, Save and Mail are enabled only when at least one item is checked,
                // and Check itself is disabled.
                btnSave.setEnabled(!getAdapter().getCheckedList().isEmpty());
                btnMail.setEnabled(!getAdapter().getCheckedList().isEmpty());
                break;
            case DISABLED:
                // Outside check mode, Check is enabled only if the list has items.
                btnCheck.setEnabled(!getAdapter().getDataSource().isEmpty());
                btnSave.setEnabled(false);
                btnMail.setEnabled(false);
                break;
        }
    }

    /**
     * Set from each response. When false, no further pages are requested.
     */
    private boolean hasMore;

    @Override
    protected boolean onLoadMoreAction(int currentPage) {
        // No paging happens in check mode, so checked positions stay the same while the user is
        // selecting.
        if (hasMore && CheckMode.DISABLED == mCheckMode) {
            if (SearchMode) {
                loadSearchListByMode(++page);
            } else {
                loadListByMode(++page);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.action_tab_left:
                // A tab switch is ignored in check mode or when the tab is already selected;
                // otherwise the list reloads from page 1 for the new tab.
                if (CheckMode.DISABLED == mCheckMode && FileLinkMode.LINK == mTabMode) {
                    mTabMode = FileLinkMode.FILE;
                    updateActionBarByMode();
                    if (topicId != 0) {
                        page = 1;
                        loadSearchListByMode(page);
                    } else {
                        loadListByMode();
                    }
                }
                break;
            case R.id.action_tab_right:
                if (CheckMode.DISABLED == mCheckMode && FileLinkMode.FILE == mTabMode) {
                    mTabMode = FileLinkMode.LINK;
                    updateActionBarByMode();
                    if (topicId != 0) {
                        page = 1;
                        loadSearchListByMode(page);
                    } else {
                        loadListByMode();
                    }
                }
                break;
            case R.id.bottom_check:
                // Only enters check mode; leaving it goes through isFinishEnabled or the refresh
                // event.
                if (CheckMode.DISABLED == mCheckMode) {
                    mCheckMode = CheckMode.ENABLED;
                    updateActionBarByMode();
                    updateBottomBarByMode();
                }
                break;
            case R.id.bottom_mail:
                if (ThemeManager.getInstance(getApplicationContext()).getDfConnectTypeUntype()) {
                    FileLinkActionHelper.toUntypeMail(this, getAdapter().getCheckedList());
                } else {
                    FileLinkActionHelper.mail(this, getAdapter().getCheckedList());
                }
                break;
            case R.id.bottom_save:
                // Clearing the long-pressed item makes save() use the checked list.
                saveFileLink = null;
                // FileLinkActionHelper.save receives the checked list, while the upload itself
                // happens in save(String), which picks its files on its own.
                FileLinkActionHelper.save(this, getAdapter().getCheckedList());
                break;
            //검색 input창 부분
            case R.id.common_search:

                setSearchInputEnabled(true, true);
                break;
            case R.id.common_search_icon:
                // Search icon: runs a search from page 1 if there is text in the box, otherwise
                // reloads the plain list.
                setSearchInputEnabled(true, false);
                setEmptyViewVisibile(getAdapter().isEmpty());
                page = 1;
                if (searchInputChk()) {
                    SearchMode = true;
                    loadSearchListByMode(page);
                } else {
                    loadListByMode(page);
                }
                break;
            default:
                super.onControlClick(v);
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled; any other action returns false and is left to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            page = 1;
            if (searchInputChk()) {
                SearchMode = true;
                loadSearchListByMode(page);
            } else {
                loadListByMode(page);
            }
            hideSoftKey();
            return true;
        }
        return false;
    }

    /**
     * A file-storage refresh event takes the fragment out of check mode and resets both bars.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig e) {
        switch (e.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_FILESTORAGE_REFRESH:
                if (CheckMode.ENABLED == mCheckMode) {
                    mCheckMode = CheckMode.DISABLED;
                    updateActionBarByMode();
                    updateBottomBarByMode();
                }
                break;
        }
    }

    public synchronized void onEventMainThread(final TopicFileLinkResponse response) {
        // Drops responses for the other tab, so a reply that arrives after a tab switch does not
        // overwrite the list being shown.
        if (response.getMode() != mTabMode) {
            return;
        }
        dismissLoadingBar();
        mSwipeRefreshLayout.setRefreshing(false);
        // hasMore gates the next load-more call, and targetBoardId is used by the long-press "go
        // to topic" action.
        hasMore = response.isHasMore();
        targetBoardId = response.getBoardId();
        List<TopicFileLink> source = new ArrayList<>();
        switch (response.getMode()) {
            case FILE:
                source.addAll(response.getFileList());
                break;
            case LINK:
                source.addAll(response.getUrlList());
                break;
        }
        // Pages after the first are appended to the adapter. Page 1 gets a new adapter, which also
        // clears any checks.
        if (page > 1) {
            getAdapter().appendDataSource(source, page);
            getAdapter().notifyDataSetChanged();
        } else {
            setAdapter(new CheckableTopicFileLinkListAdapter2(this, source, page, getSmartDateFormat(), getLocalizedString("cm_name_format"), getThemeColor(), memoMode,board.getType()));
        }
        // Shows the empty view when the adapter has no items, then refreshes both bars for the new
        // data.
        setEmptyViewVisibile(getAdapter().isEmpty());
        updateActionBarByMode();
        updateBottomBarByMode();
    }

    @Override
    public boolean isFinishEnabled() {
        if (searchInputChk()) {
            SearchMode = false;
            setSearchWord("");
            page = 1;
            if (topicId != 0) {
                loadSearchListByMode(page);
            } else {
                loadListByMode(page);
            }
            return false;
        }
        switch (mCheckMode) {
            case ENABLED:
                mCheckMode = CheckMode.DISABLED;
                updateActionBarByMode();
                updateBottomBarByMode();
                return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the bus registered in onActivityCreated and clears the static
        // listeners.
        EventBuses.BUS_COMPONENTS.unregister(this);
        itemClickListener = null;
        itemLongClickListener = null;
    }

    /**
     * Uploads the chosen files into currentDirectory. An empty or null directory, or an empty
     * selection, returns without doing anything.
     */
    public void save(final String currentDirectory) {
        log("save (String currentDirectory)");

        if (TextUtils.isEmpty(currentDirectory)) {
            return;
        }

        List<TopicFileLink> parentFiles;

        if (saveFileLink != null) {
            parentFiles = new ArrayList<>();
            parentFiles.add(saveFileLink);
        } else {
            parentFiles = getAdapter().getCheckedList();
        }

        if (parentFiles == null || parentFiles.isEmpty()) {
            return;
        }

        // Content ids are copied into an array before any task starts, using the same index order
        // as parentFiles.
        final int selectedSize = parentFiles.size();
        final String[] contentIds = new String[selectedSize];
        for (int i = 0; i < selectedSize; i++) {
            contentIds[i] = new String(parentFiles.get(i).getContentId());
        }

        // Each selected file is uploaded
        for (int i = 0; i < selectedSize; i++) {
            // Each file gets its own progress dialog and upload task, so selecting three files
            // starts three separate tasks.
            ProgressDialog progressDialog = new ProgressDialog(getActivity());
            FileFetcherAndUploadTask2 fetcherTask = new FileFetcherAndUploadTask2(contentIds[i], currentDirectory, getRequestUrl(R.string.url_storage_upload_file), progressDialog,this);
            // The size is taken from the same item whose content id is uploaded.
            fetcherTask.setFileSize(parentFiles.get(i).getSize());
            fetcherTask.execute();
        }
        log("save   fetcherTask.execute ()");
    }

    /**
     * Replaces the empty-container content with the "no files" image and text.
     */
    public void setFileEmptyView() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ImageView img = (ImageView) view.findViewById(R.id.home_list_footer_img);
        TextView title = (TextView) view.findViewById(R.id.home_list_footer_title_txt);
        img.setImageResource(R.drawable.no_file_image);
        title.setTextColor(getColorManager().getTextColor_Level2_3());
        title.setText(getLocalizedString("txt_empty_file", "파일이 없습니다."));
        mListEmptyContainer.removeAllViews();
        mListEmptyContainer.addView(view);
    }

    /**
     * Same as the file variant, with the link image and text.
     */
    public void setLinkEmptyView() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ImageView img = (ImageView) view.findViewById(R.id.home_list_footer_img);
        TextView title = (TextView) view.findViewById(R.id.home_list_footer_title_txt);
        img.setImageResource(R.drawable.no_link_image);
        title.setTextColor(getColorManager().getTextColor_Level2_3());
        title.setText(getLocalizedString("txt_empty_link", "링크가 비어 있어요."));

        mListEmptyContainer.removeAllViews();
        mListEmptyContainer.addView(view);
    }

    /**
     * Search-result variant. Unlike the other two, it leaves the title colour unchanged.
     */
    public void setSearchEmptyView() {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ImageView img = (ImageView) view.findViewById(R.id.home_list_footer_img);
        TextView title = (TextView) view.findViewById(R.id.home_list_footer_title_txt);
        img.setImageResource(R.drawable.no_search_image);
        title.setText(getLocalizedString("txt_empty_page_noresult_title", "검색된 결과가 없습니다."));
        mListEmptyContainer.removeAllViews();
        mListEmptyContainer.addView(view);
    }

    /**
     * Shows the empty container or the list, never both, since each branch hides the other one.
     */
    public void setEmptyViewVisibile(boolean b) {
        if (b) {
            mListEmptyContainer.setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
        } else {
            mListEmptyContainer.setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
        }
    }
}
