/*
 * Shows the topic list of the current board, or the user's memos in memo mode, with keyword and
 * filter search, slide-to-delete rows, a floating menu for member actions, and dialogs for board
 * rename, delete and leave. Each loader puts request parameters in a map and hands a job to
 * JobRunner; results return through the event bus to onEventMainThread(EventConfig), which parses
 * TopicListResponse, fills the adapter and updates the page counters and flags. The fields
 * searchWord, filter, mPageNum, mSearchPageNum, mHasmore, mSearchHasmore, mloadMoreChk,
 * mSearchloadMoreChk and mRefreshYN are shared by every loader and decide which request
 * TopicListRefresh sends. onActivityCreated must build the views before any load, and it registers
 * the bus that onDestroyView unregisters.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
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
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.CollectedTopicFileLinkListFragment2;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardMemoAdapter;
import com.syvivan.syvivan.component.groups.job.BoardDeleteJob;
import com.syvivan.syvivan.component.groups.job.BoardListJob;
import com.syvivan.syvivan.component.groups.job.GroupFavoriteJob;
import com.syvivan.syvivan.component.groups.job.GroupLikeJob;
import com.syvivan.syvivan.component.groups.job.GroupMemberAddJob;
import com.syvivan.syvivan.component.groups.job.GroupRenameJob;
import com.syvivan.syvivan.component.groups.job.MemberOutJob;
import com.syvivan.syvivan.component.groups.job.TopicAddJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.job.TopicSearchJob;
import com.syvivan.syvivan.component.groups.job.ToplicListJob;
import com.syvivan.syvivan.component.groups.model.CategoryTask;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.model.IncomingWebhook;
import com.syvivan.syvivan.component.message.model.TopicFilterSearch;
import com.syvivan.syvivan.component.message.model.WebHookResponse;
import com.syvivan.syvivan.component.people.fragment.PeopleInvateFragment;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.settings.job.NotificationJob;
import com.syvivan.syvivan.connector.HttpConnector;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 이슈보드 목록
 *
 */
public class MemoTopicListFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener, View.OnClickListener, SlidePullToRefreshListView.OnSlideItemLongClickListener {

    /**
     * Used as the back-stack tag and compared with BaseActivity.peekTopFragment(), so bus results
     * and top-fragment refresh broadcasts are acted on only while this fragment is on top.
     */
    public static final String TAG = MemoTopicListFragment.class.getName();
    public static final String TAG_STACK = TAG + "_STACK";
    public static final String TAG_STACK_MEMO = TAG + "_STACK_MEMO";

    static final String DevBotToken = "<DEV_BOT_TOKEN>";         //개발
    static final String StaBotToken = "<STAGING_BOT_TOKEN>";         //스테이징
    static final String GssBotToken = "<PARTNER_BOT_TOKEN>";

    static final String GsshopHeader = "https://dev.example/partner/webhook/";

    /**
     * Picks getDfToken over getToken, sends memoYN "Y" instead of "N", selects the memo variant of
     * each request URL and is passed to the adapter in initViews, so it has to be set before
     * onActivityCreated.
     */
    private boolean memoMode = false;
    /**
     * Set through isNewlyCreated; onFragmentResume reads it once, shows the creation toast, posts
     * a system message and clears it.
     */
    private boolean isNew = false;
    /**
     * Taken from each non-memo list response; onScroll clears it before calling loadMore, so the
     * repeated scroll callbacks that follow reaching the bottom cannot send a second request while
     * the first is pending.
     */
    private boolean mHasmore = false;
    /**
     * Becomes true once a further page has been appended, making TopicListRefresh fetch the next
     * page instead of reloading page 1; a first-page response and navigation to the folder, add or
     * side screens set it back to false.
     */
    private boolean mloadMoreChk = false;
    /**
     * Search counterpart of mloadMoreChk: true after a further search page arrived, false after a
     * first search page or navigation away.
     */
    private boolean mSearchloadMoreChk = false;
    private boolean mNotificationSubscribed = false;
    private boolean mSearchHasmore = false;
    private Board mBoard = new Board();
    /**
     * Set when the user opens, edits, adds or deletes a topic; the next further-page request sends
     * it as refreshYN and passes it to appendDataSource, and that response clears it.
     */
    private boolean mRefreshYN = false;
    /**
     * Running number of search rows: a first search page sets it to its item count and every
     * further page adds its own, e.g. 20 then 15 gives 35.
     */
    private int mSearchCount = 0;
    /**
     * Replaced by the board info of each non-memo list response; it feeds the workspace panel, the
     * favorite toggle and the invite screen, and an id of -1 hides the panel.
     */
    private Board mBoardInfo = new Board();
    /**
     * Next list page to request; loadTopicList resets it to 1 and each list response sets it to
     * the returned page plus one, so a reply for page 2 makes the next request ask for page 3.
     */
    private int mPageNum = 1;
    private int mSearchPageNum = 1;
    /**
     * A non-empty value puts the fragment in search mode, because searchInputChk looks only at
     * this field.
     */
    private String searchWord = "";
    /**
     * Its toggle flag also puts the fragment in search mode, and its fields become the filter
     * parameters of both search requests.
     */
    private TopicFilterSearch filter = new TopicFilterSearch();
    private String hashTagSearch = "";
    private List<CategoryTask> taskList = new ArrayList<CategoryTask>();
    /**
     * The exact string "true" suppresses the long-press menu; the value is forwarded to the
     * detail, add, folder and search screens.
     */
    private String hasInBoundApiKey = "";
    private CheckBox mTitleFavChk;
    private TextView mTitleTextView, mFilterTextView;
    Button btnIncomingWebhook = null;
    Button btnOutgoingWebhook = null;

    public boolean isMemoMode() {
        return memoMode;
    }
    public void setMemoMode(boolean memoMode) {
        this.memoMode = memoMode;
    }

    public Board getMBoard() {
        return mBoard;
    }

    public Board getMBoardInfo() {
        return mBoardInfo;
    }

    public void setMBoardInfo(Board mBoardInfo) {
        this.mBoardInfo = mBoardInfo;
    }

    private EditText mSearchInput;
    private SlidePullToRefreshListView mTopicList;
    private ImageButton mSearchIcon;
    private MessageBoardMemoAdapter mAdapter;

    public TopicFilterSearch getFilter() {
        return filter;
    }

    public void setFilter(TopicFilterSearch filter) {
        this.filter = filter;
    }

    public String getHashTagSearch() {
        return hashTagSearch;
    }

    public void setHashTagSearch(String hashTagSearch) {
        this.hashTagSearch = hashTagSearch;
    }

    public void setHasInBoundApiKey(String hasInBoundApiKey) {
        this.hasInBoundApiKey = hasInBoundApiKey;
    }

    public String getHasInBoundApiKey() {
        return hasInBoundApiKey;
    }

    boolean isActivityCreated=false;

    public void setSearchloadMoreCh(boolean chk){
        mSearchloadMoreChk=chk;
    }

    /**
     * The id -1 entries are removed from the caller's own list through its iterator before
     * copying, so the argument is changed too and must be modifiable; ids [-1, 3, 5] leave both
     * lists as [3, 5].
     */
    public void setFilterCategotyList(List<CategoryTask> result){
        taskList.clear();
        // id가 -1인 항목은 제외
        Iterator<CategoryTask> iterator = result.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId()==-1){
                iterator.remove();
            }
        }
        taskList.addAll(result);
    }
    public void setClearFilter(){
        // Resets the filter in place and empties taskList, which takes the fragment out of
        // filter-based search mode.
        filter.FilterSetClear();
        taskList.clear();
    }

    public Board getBoard() {
        return mBoard;
    }

    public void setBoard(Board board) {
        // Copies into the existing Board instead of reassigning, so the object already handed to
        // the adapter in initViews stays the one this fragment keeps updating.
        if(mBoard==null) {
            mBoard = new Board();
        }
        mBoard.copyFrom(board);
    }

    public void setSearchWord(String searchWord) {
        // Before the views exist only the field is stored; afterwards the input box is kept in
        // step, and a null word is stored without touching the box.
        this.searchWord = searchWord;
        if (mSearchInput!=null && searchWord!=null) {
            mSearchInput.setText(searchWord);
        }
    }



    private FloatingActionsMenu mFABtn_1;
    private FloatingActionButton mAddMemberBtn, mAddInviteBtn, mAddLeaderBtn;
    private FloatingActionButton notiItem;
    private FloatingActionButton mEditItem;

    private FrameLayout mFabBackLay;
    private RelativeLayout mFabBackInfoParent;
    private ImageView mFabBackInfoEdit;
    private TextView mFabBackInfoTitle;
    private TextView mFabBackInfoDesc;
    private TextView mFabBackInfoCreate;
    private TextView mFabBackInfoPosts;
    private TextView mFabBackInfoMembers;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_memo_topic_list, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // [START shared_tracker]
        // Obtain the shared Tracker instance.
        SyvivanApplicaiton application = getSyvivanApplication();
        // One screen view is sent per fragment creation, under a fixed screen name.
        Tracker mTracker = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("GroupTopicListFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END shared_tracker]
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees each start and stop of the
        // host activity.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // An id of zero or less means no board was handed in, so the last board is read from
        // preferences; a real id is saved instead, to be reused next time.
        if (mBoard.getId() <= 0) {
            mBoard.readFolderFromCache(getPreferenceManager());
        } else {
            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_GROUP_LIST_INDEX", mBoard.getId());
        }

        // Views must exist before the folder id is given to the activity and before the bus is
        // registered, because bus results touch mTopicList and mAdapter.
        initViews();
        initBottomMenu();

        getBaseActivity().setFolderId(mBoard.getId());
        super.onActivityCreated(savedInstanceState);

        EventBuses.BUS_COMPONENTS.register(this);
    }

    private void initBottomMenu() {

        // Only looks up views; runs again on every non-memo list response, which is why the menu
        // is hidden again at the end each time.
        mFabBackLay = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);
        mFabBackInfoParent = (RelativeLayout) getView().findViewById(R.id.ws_detail_info_parent);
        mFabBackInfoEdit = (ImageView) getView().findViewById(R.id.ws_detail_info_edit);
        mFabBackInfoTitle = (TextView) getView().findViewById(R.id.ws_detail_info_title);
        mFabBackInfoDesc = (TextView) getView().findViewById(R.id.ws_detail_info_desc);
        mFabBackInfoCreate = (TextView) getView().findViewById(R.id.ws_detail_info_create);
        mFabBackInfoPosts = (TextView) getView().findViewById(R.id.ws_detail_info_post);
        mFabBackInfoMembers = (TextView) getView().findViewById(R.id.ws_detail_info_member);

        mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn);
        // Expanding the menu shows a backdrop layer whose tap collapses it again through
        // onControlClick.
        mFABtn_1.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                mFabBackLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                mFabBackLay.setVisibility(View.GONE);
            }
        });


        mEditItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_add);
        mAddMemberBtn = (FloatingActionButton) getView().findViewById(R.id.people_add_member);
        mAddInviteBtn = (FloatingActionButton) getView().findViewById(R.id.bottom_fab_btn_right_1);
        mAddLeaderBtn = (FloatingActionButton) getView().findViewById(R.id.group_leader_change);
        notiItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_notification);

        mFABtn_1.setVisibility(View.GONE);
    }




    private void updateBottombar() {
        // Only the owner of a non-default board gets the add-member, invite and leader-change
        // buttons; every other case hides all three. The buttons come from initBottomMenu, which
        // must run first.
        if(mBoard!=null && !mBoard.isDefault()) {
            if (mBoard!=null && mBoard.isOwner()) {
                mAddMemberBtn.setVisibility(View.VISIBLE);
                mAddInviteBtn.setVisibility(View.VISIBLE);
                mAddLeaderBtn.setVisibility(View.VISIBLE);
            } else {
                mAddMemberBtn.setVisibility(View.GONE);
                mAddInviteBtn.setVisibility(View.GONE);
                mAddLeaderBtn.setVisibility(View.GONE);
            }
        } else {
            mAddMemberBtn.setVisibility(View.GONE);
            mAddInviteBtn.setVisibility(View.GONE);
            mAddLeaderBtn.setVisibility(View.GONE);
        }
    }

    private void NotificationSet() {
        // The preference is compared with "true" exactly, so any other stored text or a missing
        // entry hides the button; the icon shows the last subscription state reported by the
        // server.
        final String notification = getPreferenceManager().read(
                "com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGE_BOARD", "false");

        if (notification.equals("true")) {
            notiItem.setVisibility(View.VISIBLE);
            if (mNotificationSubscribed) {
                notiItem.setIcon(R.drawable.fl_notification_icon_on);
            } else {
                notiItem.setIcon(R.drawable.fl_notification_icon_off);
            }
        } else {
            notiItem.setVisibility(View.GONE);
        }

    }

    /**
     * 주제 목록 refresh
     */
    public void TopicListRefresh(){
        //검색후 새로고침__ 영역
        if(searchInputChk() || getFilter().isToggleChk()) {
            // In search mode, a search that has already paged continues with its next page instead
            // of restarting; otherwise the search restarts from page 1.
            if(mSearchloadMoreChk){
                searchMessageBoardMore();
            }else{
                searchMessageBoard();
            }

        } else {
            // In list mode, a list that has already paged fetches its next page; otherwise any
            // leftover keyword or hashtag is cleared and page 1 is reloaded.
            if (mloadMoreChk) {
                loadMore();
            } else {
                resetSearchInput();
                loadTopicList();
            }
        }
    }

    @Override
    public void onFragmentResume() {
        log("group topic list onFragmentResume "+isMemoMode());

        // The creation message is shown once and also posted to the board through sendSystemMsg,
        // whose duplicate guard may drop it.
        if (isNew) {
            isNew = false;
            Toast.makeText(getBaseActivity(), getLocalizedString("toast_group_created"), Toast.LENGTH_LONG).show();
            sendSystemMsg(getLocalizedString("toast_group_created"));
        }
        TopicListRefresh();
        updateActionBar();
        super.onFragmentResume();
    }

    void resetSearchInput() {
        // Clears the box, searchWord and hashTagSearch but not the filter; callers that leave
        // search completely also clear the filter themselves.
        if (mSearchInput!=null && mSearchInput.length() > 0) {
            mSearchInput.setText("");
        }
        if (!StringUtils.isEmpty(searchWord)) {
            searchWord="";
        }
        if (!StringUtils.isEmpty(hashTagSearch)) {
            hashTagSearch="";
        }
    }

    @Override
    public boolean isFinishEnabled() {
        // Back is handled in this order: collapse the floating menu, close an open slid row, leave
        // search by clearing keyword and filter and reloading page 1, and only then defer to the
        // base class; false means the back press was used here.
        if (mFABtn_1!=null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
            return false;
        }

        if (mTopicList.hasItemViewOpen()) {
            mTopicList.closeAnimation();
        }
        else if (searchInputChk() || getFilter().isToggleChk()) {
            resetSearchInput();
            getFilter().FilterSetClear();
            loadTopicList();
        }else {
            return super.isFinishEnabled();
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBuses.BUS_COMPONENTS.unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, SlideItemView view, int position, long id) {

        // A tap while a row is slid open only closes that row, so it cannot open a topic by
        // accident.
        if (mTopicList.hasItemViewOpen()) {
            mTopicList.closeAnimation();
            return;
        }

        Topic topic = (Topic) parent.getItemAtPosition(position);
        openDetail(topic, false);
    }

    public void openDetail(Topic topic, boolean isLast) {
        if (topic == null) {
            return;
        }
        // Any return from the detail or editor screen should make the next paged request carry
        // refreshYN "Y".
        mRefreshYN = true;

        topic.setDefaultBoard(mBoard.isDefault());
        // Complete topics open the detail screen; incomplete ones reopen the editor with the
        // TopicDraft action.
        if (topic.isComplete()) {

            final GroupTopicDetailFragment message = new GroupTopicDetailFragment();
            message.setMBoard(mBoard);
            message.setTopic(topic, false);
            message.setMemoMode(isMemoMode());
            message.setMLastItemPosionChk(isLast);
            message.setHasInBoundApiKey(getHasInBoundApiKey());

            addFragment(message, GroupTopicDetailFragment.TAG);
        } else {
            editTopic(topic, MessageBoardAction.TopicDraft);
        }
    }

    public boolean ItemLongClick(Topic topic){

        // Every path returns true, so the long press is always consumed; an inbound key of "true"
        // shows nothing, the creator gets the "mine" menu, and the board owner gets the "auth"
        // menu for others' topics.
        if("true".equals(getHasInBoundApiKey())){
            return true;
        }

        // Compares the creator id with the user's email, so the creator and its id must be
        // non-null.
        if (topic.getCreator().getId().equals(getUserEmail())) {
            showTopicOptions(topic, "mine");
            return true;
        }

        if (mBoard.isOwner()) {
            showTopicOptions(topic, "auth");
        }
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
        Topic topic = (Topic) parent.getItemAtPosition(position);
        return ItemLongClick(topic);
    }

    void showTopicOptions(final Topic topic, final String authType) {
        CharSequence[] items = null;
        // For both kinds of user a menu exists only when the topic has a linked id: delete link
        // and cancel; an unlinked topic yields an empty array and no dialog.
        if (authType.equals("mine")) {
			if (topic.getLinkedId() == 0) {
				items = new CharSequence[] {};
			} else {
				items = new CharSequence[] { getLocalizedString("txt_link_delete"), getLocalizedString("btn_cancel") };
			}
        } else {
			if (topic.getLinkedId() == 0) {
				items = new CharSequence[] {};
			} else {
				items = new CharSequence[] { getLocalizedString("txt_link_delete"), getLocalizedString("btn_cancel") };
			}
        }

        if (items.length == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (authType.equals("mine")) {
                    // Index 0 is the delete-link entry; cancel at index 1 only dismisses.
                    if (topic.getLinkedId() != 0 && which == 0) {
                        deleteThreadTopic(topic);
                    }
                } else {
                    if (topic.getLinkedId() != 0 && which == 0) {
                        deleteThreadTopic(topic);
                    }
                }
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        // Outside touches do not cancel, so the dialog closes only through one of its entries.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void connectThreadTopic(Topic topic) {
        // Opens the thread list for the topic's id with the current board and memo mode.
        GroupTopicListThreadFragment thread = new GroupTopicListThreadFragment();
        thread.setThreadId(topic.getId());
        thread.setBoard(mBoard);
        thread.setMemoMode(isMemoMode());
        addFragment(thread, GroupTopicListThreadFragment.TAG);
    }

    private void editTopic(Topic topic, MessageBoardAction action) {
        GroupTopicAddFragment addtopic = new GroupTopicAddFragment();
        addtopic.setTargetFragment(this, 0);
        addtopic.setTopic(topic, action);
        addtopic.setMemoMode(isMemoMode());
        addtopic.setBoardId(mBoard.getId());

        // The editor is told whether the current board is the ALL default folder.
        if(WellKnownFolderName.ALL==mBoard.getDefaultFolderName()){
            addtopic.setIsAll(true);
        }else {
            addtopic.setIsAll(false);
        }

        // "N" marks the topic public with no group; any other value attaches a group built from
        // the user's login and keeps it private. The value must be non-null.
        if (topic.getPublicViewUpdateYN().equals("N")) {
            addtopic.setIsPublic(true);
        } else {
            PeopleGroup groupToEdit = new PeopleGroup();
            groupToEdit.setLoginId(getUserName());
            addtopic.setCurrentGroup(groupToEdit);
            addtopic.setIsPublic(false);
        }

        addFragment(addtopic, GroupTopicAddFragment.TAG);
        mRefreshYN = true;
    }

    private String getTitle(String title) {
        // Keeps the text before the first '|', which is escaped because split takes a regular
        // expression; "Plan|2" gives "Plan".
        return title.contains("|") ? title.split("\\|")[0] : title;
    }

    @Override
    public void onControlClick(View view) {
        // An open slid row is closed before any control acts; the tag holds a Topic only for the
        // row's delete control.
        if (mTopicList != null) {
            mTopicList.closeAnimation();
        }

        final Topic topic = (Topic) view.getTag();
        switch (view.getId()) {
            case R.id.msg_board_topic_folder: {
                GroupListFragment folderFragment = new GroupListFragment();
                folderFragment.setShownBoardId(mBoard.getId());
                folderFragment.setHasInBoundApiKey(getHasInBoundApiKey());

                addFragment(folderFragment, GroupListFragment.TAG);
                // The target is set after addFragment so the folder list can report its choice
                // back; paging flags and search are reset so the next resume reloads page 1.
                folderFragment.setTargetFragment(this, 0);

                mloadMoreChk = false;
                mSearchloadMoreChk = false;
                resetSearchInput();
                break;
            }

            case R.id.msg_board_topic_add:
            case R.id.msg_board_topic_add2: {
                GroupTopicAddFragment addtopic = new GroupTopicAddFragment();
                addtopic.setBoardId(mBoard.getId());
                addtopic.setTopic(null, MessageBoardAction.TopicAdd);
                addtopic.setMemoMode(isMemoMode());
                addtopic.setHasInBoundApiKey(getHasInBoundApiKey());

                // A new topic starts private, in the current board, owned by a group built from
                // the user's login.
                if(WellKnownFolderName.ALL==mBoard.getDefaultFolderName()){
                    addtopic.setIsAll(true);
                }else {
                    addtopic.setIsAll(false);
                }
                addtopic.setIsPublic(false);

                PeopleGroup groupToAdd = new PeopleGroup();
                groupToAdd.setLoginId(getUserName());
                addtopic.setCurrentGroup(groupToAdd);

                addFragment(addtopic, GroupTopicAddFragment.TAG);

                mRefreshYN = true;
                mloadMoreChk = false;
                mSearchloadMoreChk = false;
                resetSearchInput();
                break;
            }

            case R.id.msg_board_people_group:
                PeopleGroup ownerGroup = new PeopleGroup();
                ownerGroup.setName(mBoard.getTitle());
                ownerGroup.setLoginId(getUserName());

                log("ownerGroup " + mBoard.getId());
                log("ownerGroup " + ownerGroup.getId());

                GroupMemberListFragment addmember = new GroupMemberListFragment();
                this.addFragment(addmember, GroupMemberListFragment.TAG);
                // The member list gets a group carrying the board title and the user's login, and
                // this fragment as target.
                addmember.setCurrentGroup(ownerGroup);
                addmember.setTargetFragment(MemoTopicListFragment.this, 0);
                if (mFABtn_1!=null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                break;

            case R.id.people_add_member:

                final Theme theme = getBaseActivity().getThemeManager().get();
                PeopleGroup group = new PeopleGroup();
                group.setName(mBoard.getTitle());
                group.setLoginId(getUserName());
                // A theme whose OrgYN is "N" uses the plain people picker; any other value, or no
                // theme, uses the organization picker. Request code 123456 is what
                // setPickedRecipient checks.
                if (theme != null && theme.getOrgYN().equals("N")) {
                    PeoplePickerFragment picker = new PeoplePickerFragment();
                    picker.setTargetFragment(this, 123456);
                    picker.setContactAction(ContactAction.PickPeopleGroupMemberAdd);
                    picker.setPeopleGroup(group);
                    addFragment(picker, PeoplePickerFragment.TAG);
                } else {
                    PeoplePickerOrganFragment picker = new PeoplePickerOrganFragment();
                    picker.setTargetFragment(this, 123456);
                    picker.setContactAction(ContactAction.PickPeopleGroupMemberAdd);
                    picker.setPeopleGroup(group);
                    addFragment(picker, PeoplePickerOrganFragment.TAG);
                }
                break;


            case R.id.list_item_slide_delete:
                deleteTopic(topic);
                break;

            // The icon does nothing; tapping the search box opens the keyword search screen
            // instead of typing in place.
            case R.id.common_search_icon:
                break;

            case R.id.common_search:
                moveKeywordSearchFragment();
                break;
            case R.id.action_bar_like:
                favLikeToggleClick();
                break;

            case R.id.action_right_slide:
                // Opening the side menu drops paging state and search, so returning starts from
                // page 1 of the plain list.
                mloadMoreChk = false;
                mSearchloadMoreChk = false;
                //검색 해제
                resetSearchInput();
                super.onControlClick(view);
                break;

            case R.id.msg_board_notification:

                // The icon is switched at once, while mNotificationSubscribed changes only when
                // the server's answer arrives as BUS_CONFIG_NOTIFICATION_MB_CATEGORY.
                if (mNotificationSubscribed) {
                    unRegisterNotification("mbCategory");
                    notiItem
                            .setIcon(R.drawable.fl_notification_icon_off);
                } else {
                    registerNotification("mbCategory");
                    notiItem
                            .setIcon(R.drawable.fl_notification_icon_on);
                }
                break;

            case R.id.msg_board_topic_collect:

                // Opens the collected files and links of this board in the current mode, then
                // collapses the menu.
                CollectedTopicFileLinkListFragment2 co = new CollectedTopicFileLinkListFragment2();
                co.setBoard(mBoard);
                co.setMemoMode(isMemoMode());
                addFragment(co, CollectedTopicFileLinkListFragment2.TAG);
                if (mFABtn_1!=null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                break;

            case R.id.bottom_fab_btn_right_1: {
                PeopleGroup inviteGroup = new PeopleGroup();
                inviteGroup.setName(mBoard.getTitle());
                inviteGroup.setLoginId(getUserName());

                PeopleInvateFragment picker2 = new PeopleInvateFragment();
                picker2.setTargetFragment(this, 123456);
                // The invite screen receives mBoardInfo as its current group and reports back with
                // request code 123456.
                picker2.setCurrentGroup(mBoardInfo);
                addFragment(picker2, PeopleInvateFragment.TAG);
                break;
            }

            case R.id.group_leader_change: {
                PeopleGroup leaderGroup = new PeopleGroup();
                leaderGroup.setName(mBoard.getTitle());
                leaderGroup.setLoginId(getUserName());

                PeoplePickerFragment peopleFrag = new PeoplePickerFragment();
                peopleFrag.setTargetFragment(this, 123456);
                // The picker is opened for a leader change; the result arrives as
                // BUS_CONFIG_GROUP_LEADER_CHANGE.
                peopleFrag.setContactAction(ContactAction.PickPeopleForLeaderChange);
                peopleFrag.setPeopleGroup(leaderGroup);
                addFragment(peopleFrag, PeoplePickerFragment.TAG);
                break;
            }

            case R.id.action_search_filter:
                moveFilterSetFragment();
                break;

            case R.id.bottom_fab_back_lay:
                if (mFABtn_1!=null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                break;

            default:
                super.onControlClick(view);
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        }
    }

    @Override
    public SlidePullToRefreshListView getSlidePullToRefreshListView() {
        return mTopicList;
    }

    /**
     *  상세 검색 필터 fragment 이동
     */
    private void moveFilterSetFragment(){
        PeopleGroup ownerGroup = new PeopleGroup();
        ownerGroup.setLoginId(getUserName());

        GroupTopicFilterSetFragment2 mg = new GroupTopicFilterSetFragment2();
        mg.setTargetFragment(this, 0);

        // The filter screen starts from a fresh, empty filter but with the current keyword and
        // board title.
        mg.setFilter(new TopicFilterSearch());
        mg.setTitle(mBoard.getTitle());
        mg.setCurrentGroup(ownerGroup);
        mg.setSearchWord(searchWord);
        mg.setMemoMode(isMemoMode());
        mg.setHasInBoundApiKey(getHasInBoundApiKey());
        addFragment(mg, GroupTopicFilterSetFragment2.TAG);
    }

    /**
     *  키워드 검색 fragment 이동
     */
    private void moveKeywordSearchFragment(){
        PeopleGroup ownerGroup = new PeopleGroup();
        ownerGroup.setLoginId(getUserName());


        GroupTopicFilterSetFragmentKeyword mg = new GroupTopicFilterSetFragmentKeyword();
        mg.setTargetFragment(this, 0);

        // Same setup as the filter screen, for keyword entry.
        mg.setFilter(new TopicFilterSearch());
        mg.setTitle(mBoard.getTitle());
        mg.setCurrentGroup(ownerGroup);
        mg.setSearchWord(searchWord);
        mg.setMemoMode(isMemoMode());
        mg.setHasInBoundApiKey(getHasInBoundApiKey());

        addFragment(mg, GroupTopicFilterSetFragmentKeyword.TAG);
    }

    /**
     *  뷰 초기화 세팅
     */
    private void initViews() {

        mFilterTextView = (TextView) getView().findViewById(R.id.action_bar_custom_base_filter_title);
        mTitleTextView = (TextView) getView().findViewById(R.id.action_bar_title);
        mTitleFavChk =(CheckBox) getView().findViewById(R.id.action_bar_like);
        mTitleFavChk.setVisibility(View.GONE);

        mSearchIcon =(ImageButton)  getView().findViewById(R.id.common_search_icon);
        mSearchInput =(EditText) getView().findViewById(R.id.common_search);
        mSearchInput.setHint(getLocalizedString("cm_search"));
        mTopicList = (SlidePullToRefreshListView) getView().findViewById(R.id.msg_board_topic_list);
        // The adapter is built with mBoard, the date format, theme color and memo mode, so memo
        // mode must already be set; the user name is the key it compares against.
        mAdapter = new MessageBoardMemoAdapter(getApplicationContext(), this, new ArrayList<Topic>(), mBoard,
                getSmartDateFormat(), getThemeColor(),isMemoMode());
        mAdapter.setTopicListFragment(this);
        mAdapter.setCompareKey(getUserName());
        // setNestedScrollingEnabled exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTopicList.setNestedScrollingEnabled(true);
        }

        mTopicList.setEmptyViewVisibile(false);
        mTopicList.setAdapter(mAdapter);
        mTopicList.setOnSlideItemClickListener(this);
        mTopicList.setOnSlideItemLongClickListener(this);

        mTopicList.setOnSlideScrollListener(new SlidePullToRefreshListView.OnSlideScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The menu's own scroll offset is the resting position the buttons return to.
                int scrollY = mFABtn_1.getScrollY();

                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || i == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // 감출 때
                    mFABtn_1.animate().cancel();
                    // Each drag or fling state moves both buttons 400 pixels further down,
                    // cancelling any running animation first; idle brings them back to the resting
                    // offset.
                    mFABtn_1.animate().translationYBy(400f);
                    mEditItem.animate().cancel();
                    mEditItem.animate().translationYBy(400f);
                }
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 보일 때
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationY(scrollY);
                    mEditItem.animate().cancel();
                    mEditItem.animate().translationY(scrollY);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Arguments are first visible row, visible count and total; the bottom is reached
                // when they meet, e.g. 15 + 5 == 20. An empty adapter is ignored, and list paging
                // wins over search paging.
                if(mAdapter.getCount() == 0)
                    return;

                if ((i + i1 == i2)) {
                    if (mHasmore) {
                        mHasmore = false;
                        loadMore();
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
                // A pull always restarts from page 1 of either the search or the list.
                if(searchInputChk() || getFilter().isToggleChk()) {
                    searchMessageBoard();
                }else {
                    loadTopicList();
                }
            }
        });

        DisplayMetrics metrics = new DisplayMetrics();
        getBaseActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        // Density is passed only when positive.
        if (metrics.density > 0)
            mAdapter.setDpi(metrics.density);

        // A preset hashtag becomes the keyword and fills the search box, so the first refresh runs
        // as a search.
        searchWord = getHashTagSearch();
        setSearchWord(searchWord);
    }

    /**
     * 검색어가 설정되어 있는지 확인
     *
     * @return boolean
     */
    public boolean searchInputChk(){
        // The result depends only on the searchWord field, not on what the input box shows.
        if(StringUtils.isEmpty(searchWord)){
            return false;
        }

        if(!StringUtils.isEmpty(mSearchInput.getText().toString())){
        }
        return true;
    }

    @Override
    public void updateActionBar() {

        if (getView() != null) {
            ImageView imageView = (ImageView)getView().findViewById(R.id.action_right_slide_img);
            String thumbUrl = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB", "");
            String lastModified = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_UPDATE", "");
            // The avatar loads only when both the URL and the update stamp are stored; the stamp
            // is the cache signature, so a new stamp fetches a fresh image.
            if (imageView != null && !StringUtils.isEmpty(thumbUrl) && !StringUtils.isEmpty(lastModified)) {
                Glide.with(this)
                        .load(thumbUrl)
                        .apply(new RequestOptions().placeholder(R.drawable.ic_nop)
                                .error(R.drawable.ic_nop) //이미지 로드 실패 시 보여줄 이미지
                                .signature(new ObjectKey(lastModified)))
                        .into(imageView);
            }
        }

        // In memo mode the title is replaced with the memo title.
        if (isMemoMode()) {
            updateActionBarTitle("mn_memo");
        }
    }

    public void setWorkspaceInfo() {

        // An id of -1 means no workspace info, so the panel is hidden.
        if (mBoardInfo!=null && mBoardInfo.getId() != -1) {
            mFabBackInfoParent.setVisibility(View.VISIBLE);
            mFabBackInfoTitle.setText(mBoardInfo.getTitle());
            mFabBackInfoDesc.setText(mBoardInfo.getDescription());

            String created = getLocalizedString("txt_created_info");
            String nameFormat = getLocalizedString("cm_name_format");
            Language lang = LanguagePackManager.getInstance(getBaseActivity()).getSelectedLanguage();
            if (lang == null) {
                lang = Language.getAlternativeLanguage();
            }

            // The creator text falls back from the display name to the email and then to an empty
            // string before filling {name}.
            String whoCreateName = "";
            whoCreateName += mBoardInfo.getDisplayName(nameFormat, lang);
            if(TextUtils.isEmpty(whoCreateName)) whoCreateName += mBoardInfo.getEmail();
            if(TextUtils.isEmpty(whoCreateName)) whoCreateName += "";
            created = created.replace("{name}", whoCreateName);

            String whoCreateDate = "";
            SmartDateFormat formatter = getSmartDateFormat();
            // An empty creation date leaves {date} blank; otherwise the string is parsed by
            // Date(String), so it must be in a form that constructor accepts.
            whoCreateDate += ( (TextUtils.isEmpty(mBoardInfo.getCreationDate())) ? "" : formatter.getHumanReadableDate2(new Date(mBoardInfo.getCreationDate())));
            created = created.replace("{date}", whoCreateDate);

            SpannableStringBuilder strb = new SpannableStringBuilder(created);
            // The first occurrence of the name is colored; a 5-character name found at index 11
            // colors 11 to 16.
            int start = created.indexOf(whoCreateName);
            int end = whoCreateName.length() + start;
            if (start != -1) {
                strb.setSpan(new ForegroundColorSpan(Color.rgb(0x25, 0xae, 0xf5)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mFabBackInfoCreate.setText(strb);

            mFabBackInfoPosts.setText(getLocalizedString("txt_total_number") + " : " + mBoardInfo.getTopicCount());
            mFabBackInfoMembers.setText(getLocalizedString("txt_groupname_title") + " : " + mBoardInfo.getMemberCount());

            // Only the owner gets the edit icon, which opens the board editor on mBoardInfo.
            if (mBoard!=null && mBoard.isOwner()) {
                mFabBackInfoEdit.setVisibility(View.VISIBLE);
                mFabBackInfoEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GroupFolderAddFragment folderAdd = new GroupFolderAddFragment();
                        folderAdd.setRecipients(new ArrayList<Recipient>());
                        folderAdd.setBoard(mBoardInfo);
                        addFragment(folderAdd, GroupFolderAddFragment.TAG);
                    }
                });
            } else {
                mFabBackInfoEdit.setVisibility(View.GONE);
            }
        } else {
            if (mFabBackInfoParent!=null) {
                mFabBackInfoParent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 필터 selected list to text
     * @param from
     * @param to
     * @param active
     * @return string
     */
    private String getAllFilters(String from,String to,String active){

        String result="";


        // An empty "from" yields an empty result regardless of the others; ("a", "", "b") gives
        // "a,b" and ("a", "b", "") gives "a,b". None may be null.
        if(from.equals("")){
            return result;
        }

        if(to.equals("")){
            if(active.equals("")){
                result=from;
            }else{
                result=from+","+active;
            }
        }else{
            if(active.equals("")){
                result=from+","+to;
            }else {
                result=from+","+to+","+active;
            }
        }

        return result;
    }

    /**
     *  주제 목록 refresh api 호출
     */
    public void loadTopicList() {
        // Does nothing before initViews has created the list.
        if (mTopicList == null) {
            return;
        }

        mTopicList.setEmptyViewVisibile(false);
        mPageNum = 1;

        Map<String, String> params = new HashMap<String, String>();
        String token = isMemoMode() ? getDfToken() : getToken();
        params.put("token", token);

        if (!isMemoMode()) {
            // The board id is sent only outside memo mode and only when not negative; with -1 the
            // server chooses the board, and the list response then sets mBoard's id and title.
            if (mBoard.getId() >= 0) {
                params.put("id", String.valueOf(mBoard.getId()));
            }
        }
        String testToken = (isMemoMode() ? "Y" : "N");
        params.put("memoYN", testToken);
        params.put("refreshYN", "N");
        params.put("pageNum", String.valueOf(mPageNum));
        params.put("appId", getPackageName());

        // The loading bar is dismissed by the list and search cases of the event handler.
        showLoadingBar();
        ToplicListJob request = new ToplicListJob(getRequestUrl(R.string.url_msgboard_topic_list, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);
    }

    /**
     *  즐겨찾기 추가 api 호출
     * @param boardId
     */
    public void groupFavoriteAdd(int boardId){
        Map<String, String> params = new HashMap<String, String>();
        // Favorites always use getToken, even in memo mode.
        params.put("token", getToken());
        params.put("id", String.valueOf(boardId));
        params.put("appId", getPackageName());

        GroupFavoriteJob request = new GroupFavoriteJob(getRequestUrl(R.string.url_groups_favorite_add), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);
    }

    /**
     *  즐겨찾기 삭제 api 호출
     * @param boardId
     */
    public void groupFavoriteDelete(int boardId){
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("id", String.valueOf(boardId));
        params.put("appId", getPackageName());

        GroupFavoriteJob request = new GroupFavoriteJob(getRequestUrl(R.string.url_groups_favorite_delete), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);
    }

    /**
     * 보드 멤버 탈퇴 api
     * @param boardId
     */
    private void memberOutFromBoard(int boardId){
        showLoadingBar();
        // Leaves the given board as the current user; the result arrives as
        // BUS_CONFIG_GROUP_MEMBER_OUT.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("folderId", String.valueOf(boardId));
        params.put("login_id", getUserName());
        params.put("appId", getPackageName());

        MemberOutJob request = new MemberOutJob(getRequestUrl(R.string.url_groups_member_out), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);
    }

    /**
     *  주제 목록 페이지 기본 설정 갯수 만큼 추가 api 호출
     */
    public void loadMore(){

        // Unlike loadTopicList there is no null check on the list, and the id is sent even when it
        // is -1.
        mTopicList.setEmptyViewVisibile(false);
        Map<String, String> params = new HashMap<String, String>();
        String token;
            token = isMemoMode() ? getDfToken() : getToken();


        params.put("token", token);
        params.put("id", String.valueOf(mBoard.getId()));
        params.put("pageNum",String.valueOf(mPageNum));
        // Carries whether the user changed something since the last page, together with the page
        // number set by the last response.
        params.put("refreshYN", mRefreshYN?"Y":"N");
        params.put("appId", getPackageName());
        params.put("memoYN", (isMemoMode()?"Y":"N"));
        showLoadingBar();
        ToplicListJob request = new ToplicListJob(getRequestUrl(R.string.url_msgboard_topic_list, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);
    }

    /**
     * 보드 목록 갱신 api 호출
     */
    public void loadBoardList(){
        // Requests the board list with the plain token.
        mTopicList.setEmptyViewVisibile(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("appId", getPackageName());

        BoardListJob request = new BoardListJob(getRequestUrl(R.string.url_groups_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);
    }

    /**
     * 구독 등록 api 호출
     * @param folderName
     */
    private void registerNotification(String folderName) {
        showLoadingBar();

        // An empty string is sent when no push registration id has been stored.
        String pushToken = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_GCM_REGISTER_ID", "");

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("type", folderName);
        params.put("platform", "Android");
        params.put("push_token", pushToken);
        params.put("boardId", String.valueOf(mBoard.getId()));
        params.put("appId", getPackageName());

        NotificationJob request = new NotificationJob(
                getRequestUrl(R.string.url_setting_subscribe_notification),
                params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);

    }

    /**
     * 구독 해제 api 호출
     * @param folderName
     */
    private void unRegisterNotification(String folderName) {
        showLoadingBar();

        // Same board and type as the subscribe call, without a push token.
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("type", folderName);
        params.put("boardId", String.valueOf(mBoard.getId()));
        params.put("appId", getPackageName());

        NotificationJob request = new NotificationJob(
                getRequestUrl(R.string.url_setting_unsubscribe_notification),
                params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);

    }

    /**
     * 주제검색 api 호출
     */
    private void searchMessageBoard() {

        // The adapter is emptied before the request so old rows are not shown under the new
        // search; count and page restart at 0 and 1.
        mAdapter.clearDataSource();
        mAdapter.notifyDataSetChanged();
        mTopicList.setEmptyViewVisibile(false);
        mSearchCount = 0;
        mSearchPageNum = 1;

        String searchWord = (this.searchWord);

        Map<String, String> params = new HashMap<String, String>();

        params.put("myTopic", filter.getMyTopic());
        params.put("assignToMe", filter.getAssignToMe());
        params.put("relateToMe", filter.getRelateToMe());
        params.put("importance", filter.getImportance());
        params.put("schedule", filter.getSchedule());
        params.put("member", filter.getMemberString());
        params.put("taskStatus", filter.getTaskStatus());
        params.put("bizTopic", filter.getBizTopic());


        String token;
        token = isMemoMode() ? getDfToken() : getToken();

        params.put("token", token);
        params.put("id", String.valueOf(mBoard.getId()));
        params.put("keyword", searchWord);

        params.put("refreshYN", "N");
        params.put("pageNum", String.valueOf(mSearchPageNum));
        params.put("appId", getPackageName());
        params.put("memoYN", (isMemoMode()?"Y":"N"));

        showLoadingBar();

        TopicSearchJob request = new TopicSearchJob(getRequestUrl(R.string.url_msgboard_topic_search, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);
    }

    /**
     * 주제검색 api 호출
     */
    private void searchMessageBoardMore() {

        // Same parameters as searchMessageBoard, except the adapter is kept and refreshYN follows
        // mRefreshYN; the page is the one set by the last search response.
        showLoadingBar();

        String searchWord = (this.searchWord);


        Map<String, String> params = new HashMap<String, String>();

        params.put("myTopic", filter.getMyTopic());
        params.put("assignToMe", filter.getAssignToMe());
        params.put("relateToMe", filter.getRelateToMe());
        params.put("importance", filter.getImportance());
        params.put("schedule", filter.getSchedule());
        params.put("member", filter.getMemberString());
        params.put("bizTopic", filter.getBizTopic());
        params.put("taskStatus", filter.getTaskStatus());

        String token;
        token = isMemoMode() ? getDfToken() : getToken();

        params.put("token", token);
        params.put("id", String.valueOf(mBoard.getId()));
        params.put("keyword", searchWord);
        params.put("refreshYN", mRefreshYN?"Y":"N");
        params.put("pageNum",String.valueOf(mSearchPageNum));
        params.put("appId", getPackageName());
        params.put("memoYN", (isMemoMode()?"Y":"N"));


        TopicSearchJob request = new TopicSearchJob(getRequestUrl(R.string.url_msgboard_topic_search, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);

    }

    /**
     *주제와 업무 일괄 삭제 (연결 끊기) api 호출
     * @param topic
     */
    private void deleteThreadTopic(final Topic topic) {
        // Sends topicId rather than id, with no confirmation and no loading bar; it removes the
        // topic's link.
        Map<String, String> params = new HashMap<String, String>();
        String token;
        token = isMemoMode() ? getDfToken() : getToken();
        params.put("token", token);
        params.put("topicId", String.valueOf(topic.getId()));
        params.put("appId", getPackageName());
        params.put("memoYN", (isMemoMode()?"Y":"N"));

        TopicDeleteJob request = new TopicDeleteJob(
                getRequestUrl(R.string.url_msgboard_topic_thread_diss_connect, isMemoMode()),
                params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);
    }

    /**
     * 주제,업무 삭제 api 호출
     * @param topic
     */
    private void deleteTopic(final Topic topic) {
        // Only the positive button sends the delete, and it marks the list for a refresh on the
        // next paged load.
        showAlertConfirmDialog(getLocalizedString("alert_delete_original_conversation"),getLocalizedString("btn_done"), getLocalizedString("btn_cancel"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {

                            mRefreshYN = true;
                            Map<String, String> params = new HashMap<String, String>();

                            String token;
                            token = isMemoMode() ? getDfToken() : getToken();
                            params.put("token", token);
                            params.put("id", String.valueOf(topic.getId()));
                            params.put("appId", getPackageName());
                            params.put("memoYN", (isMemoMode()?"Y":"N"));
                            TopicDeleteJob request = new TopicDeleteJob(getRequestUrl(
                                    R.string.url_msgboard_topic_delete, isMemoMode()), params);
                            JobRunner.runIfConnectedToNetwork(
                                    getApplicationContext(), request);
                        }
                    }
                });
    }

    /**
     * 보드 삭제 api 호출
     * @param boardId
     */
    private void deleteBoardList(int boardId) {
        // Deletes the board with the given id; the owner's current board is reset when
        // BUS_CONFIG_MESSAGE_BOARD_DELETE arrives.
        showLoadingBar();

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("id", String.valueOf(boardId));
        params.put("appId", getPackageName());

        BoardDeleteJob request = new BoardDeleteJob(
                getRequestUrl(R.string.url_msgboard_delete_board), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);
    }

    /**
     * 보드 이름 변경 api 호출
     * @param groupId
     * @param newGroupName
     */
    protected void renameGroup(int groupId, String newGroupName) {

        // Called only after isValidPath accepted the trimmed name in the rename dialog.
        showLoadingBar();

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("id", String.valueOf(groupId));
        params.put("boardName", newGroupName);
        params.put("appId", getPackageName());

        GroupRenameJob request = new GroupRenameJob(getRequestUrl(R.string.url_msgboard_rename_board), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);
    }

    /**
     * 좋아요 api 호출
     * @param topicId
     * @param type
     */
    public void likeTopicJob(int topicId, String type) {

        // Sent through JobRunner.run rather than the network-checked runner, without appId;
        // BUS_CONFIG_GROUP_LIKE refreshes the list when the reply is OK.
        Map<String, String> params = new HashMap<String, String>();
        String token;
        token = isMemoMode() ? getDfToken() : getToken();

        params.put("token", token);
        params.put("id", topicId+"");
        params.put("likeYN", type);
        params.put("memoYN", isMemoMode()?"Y":"N");

        GroupLikeJob req = new GroupLikeJob(getRequestUrl(R.string.url_groups_like, isMemoMode()), params);
        JobRunner.run(req);
    }

    /**
     * 보드 멤버추가 api 호출
     * @param recipients
     * @param boardId
     */
    protected void addPeopleGroupMember(List<Recipient> recipients, String boardId) {
        // Joins the recipient ids with commas, e.g. ids 7, 9 and 12 give "7,9,12".
        String selectMembersUid="";
        int j=0;
        String msgContent ="";
        for (Recipient r : recipients) {
            if(j==0){
                selectMembersUid+=r.getId();
            }else {
                selectMembersUid += ("," + (r.getId()));
            }
            j++;
            log("jdoe "+r.getDiaplayName()+":::"+r.getId());
        }
        Locale locale = getBaseActivity().getLocale();

        // One recipient gives the single-invite message; English with two names both; English with
        // three or more names the first plus the others' count; other languages with two or more
        // name the first plus the count. Zero recipients leave the message empty.
        if (j == 1) {
            Recipient r = recipients.get(0);
            msgContent = (r.getDiaplayName() + getLocalizedString("txt_who_honorific") + getLocalizedString("txt_invitation_group"));
        } else if (locale.getLanguage().equals("en") && j>1 && 3 > j) {

            Recipient r = recipients.get(0);
            msgContent = getLocalizedString("txt_invitation_group_peoples").replace("{name}", r.getDiaplayName());
            r = recipients.get(1);
            msgContent = msgContent + " "+getLocalizedString("pf_text_and")+" " +
                    r.getDiaplayName() + " "+getLocalizedString("mn_people");
        } else if (locale.getLanguage().equals("en") && j > 1 && 2 < j) {

            Recipient r = recipients.get(0);
            msgContent = getLocalizedString("txt_invitation_group_peoples").replace("{name}", r.getDiaplayName());
            msgContent = msgContent + " "+getLocalizedString("pf_text_and")+" " + (j-1)+ " "+getLocalizedString("txt_invitation_people");
        } else if(j > 1){

            Recipient r = recipients.get(0);
            msgContent = (r.getDiaplayName() + " "+getLocalizedString("pf_text_and")+" " + (j - 1) + getLocalizedString("txt_invitation_people") + " "+getLocalizedString("txt_invitation_group"));
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("folderId", boardId);
        params.put("id", selectMembersUid);
        params.put("appId", getPackageName());

        showLoadingBar();
        GroupMemberAddJob add = new GroupMemberAddJob(getRequestUrl(R.string.url_people_member_add), params, msgContent);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), add);
    }

    /**
     * 즐겨찾기 토글 실행
     */
    public void favLikeToggleClick(){
        // The flag flips locally before the server answers; BUS_CONFIG_GROUP_FAVORITE later writes
        // the server's value back. The stored value must be non-null.
        if (mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")) {
            groupFavoriteDelete(mBoardInfo.getId());
            mBoardInfo.setFavoriteYN("N");
        } else {
            groupFavoriteAdd(mBoardInfo.getId());
            mBoardInfo.setFavoriteYN("Y");
        }

        updateActionBar();
    }

    public void setPickedRecipient(List<Recipient> recipients, String groupId, int id) {

        // Only request code 123456, used by the pickers opened here, adds members; an empty or
        // null list only logs.
        if (id == 123456) {
            if (recipients != null && recipients.size() > 0) {
                addPeopleGroupMember(recipients, groupId);
            } else {
                log("setPickedRecipient : null");
            }
        }

    }


    /**
     * 게시판 다른 워크스페이스로 변경
     * @param board
     */
    public void setDeleteFolder(Board board) {

        log("setDeleteFolder Curr "+mBoard.getFolderName());
        log("setDeleteFolder "+board.getFolderName());

        // Acts only when the removed board is the current one: it becomes an empty board with id
        // -1, is saved as the cached folder and reloaded, so loadTopicList sends no id.
        if (mBoard.getId()==board.getId()) {

            mBoard.copyFrom(new Board());
            mBoard.setId(-1);
            getBaseActivity().setFolderId(mBoard.getId());
            mBoard.saveFolderInCache(getPreferenceManager());
            updateActionBarTitle("mn_default");

            mAdapter.clearDataSource();
            mAdapter.notifyDataSetChanged();
            loadTopicList();
        }

    }

    /**
     * 홈-> 주제.업무 워크스페이스 전환 보드 호출
     * @param board
     */
    public void switchFolder(Board board) {

        // The menu collapses even when the same board is chosen again, which otherwise changes
        // nothing.
        if (mFABtn_1!=null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
        }

        if (mBoard.getId() == board.getId()) {
            return;
        }

        // The board is copied before loading so loadTopicList sends the new id; old rows are
        // cleared and the filter reset so the previous board's results are not shown.
        mBoard.copyFrom(board);
        if (searchInputChk()) {
            resetSearchInput();
        }
        if (mAdapter!=null) {
            mAdapter.clearDataSource();
            mAdapter.notifyDataSetChanged();
        }
        if (mTopicList!=null) {
            mTopicList.setEmptyViewVisibile(false);
        }

        updateActionBar();
        setClearFilter();
        loadTopicList();
    }

    /**
     * 게시판 다른 워크스페이스로 전환
     * @param board
     */
    public void newGroupSwitchFolder(Board board) {
        switchFolder(board);
    }

    public void onEventMainThread(MessageBoardAction action) {

        // AddError releases the duplicate-send guard that sendSystemMsg sets; unlike the
        // EventConfig handler this one does not check the top fragment.
        if (action == MessageBoardAction.AddError) {
            // 중복 요청 방어 코드
            dismissLoadingBar();
            setDuplicateRunChk(false);
        } else if (action == MessageBoardAction.DeleteTopic || action == MessageBoardAction.EnableTopic || action == MessageBoardAction.RecoverTopic) {
            TopicListRefresh();
        }

    }

    /**
     * 비동기 작업 결과 이벤트 리시버
     * @param config
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig config) {

        // 현재 최상위 프래그먼트일 때만 처리
        if (!BaseActivity.peekTopFragment().equalsIgnoreCase(MemoTopicListFragment.TAG)) {
            return;
        }

        switch (config.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_MB_CATEGORY:
                dismissLoadingBar();
                // Reaching here confirms the toggle, so the stored state flips and the matching
                // toast is shown.
                if (mNotificationSubscribed) {
                    showShortToast(getLocalizedString("toast_forum_notification_unsubscribed"));
                    mNotificationSubscribed = false;
                } else {
                    showShortToast(getLocalizedString("toast_forum_notification_subscribed"));
                    mNotificationSubscribed = true;
                }
                invalidateOptionsMenu();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE:
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_MEMBER_OUT:

                // Only the owner's current board is reset, and only when the response holds its
                // id, e.g. board 42 and response "42".
                if (mBoard.isOwner() && String.valueOf(mBoard.getId()).equals(config.getResponse())) {
                    setDeleteFolder(mBoard);
                }

                break;

            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST: {
                dismissLoadingBar();
                // A first page resets the list paging flag and search paging, so scroll-paging and
                // refresh follow the plain list.
                setFullyLoaded(true);
                mloadMoreChk = false;
                mSearchHasmore = false;
                mTopicList.onRefreshComplete();

                TopicListResponse result = JSONParser.parse(config.getResponse(), TopicListResponse.class);
                if (result.getItems().size() == 0) {
                    setIssueEmptyView();
                    mTopicList.setEmptyViewVisibile(true);
                }
                // In memo mode only the rows are replaced; page number, mHasmore and board fields
                // are left as they were.
                if (isMemoMode()) {
                    mAdapter.setDataSource(result.getItems());
                    mAdapter.notifyDataSetChanged();
                }
                else {
                    // Outside memo mode the server decides the board, so id, title, owner flag,
                    // info and favorite are taken from the response; board info must be present.
                    // Only "ALL" changes the default folder name.
                    initBottomMenu();
                    mNotificationSubscribed = result.isNotificationSubscribed();
                    mHasmore = result.hasMore();
                    mPageNum = result.getPageNum() + 1;

                    mBoard.setId(result.getBoardId());
                    mBoard.setTitle(result.getBoardTitle());
                    mBoard.setOwner(result.isOwner());
                    mBoardInfo = result.getBoardInfo();

                    mBoard.setFavoriteYN(result.getBoardInfo().getFavoriteYN());
                    if ("ALL".equalsIgnoreCase(result.getDefaultFolderName())) {
                        mBoard.setDefaultFolderName(WellKnownFolderName.ALL);
                    }
                    updateBottombar();
                    NotificationSet();

                    mAdapter.setDataSource(result.getItems());
                    mAdapter.notifyDataSetChanged();

                    getBaseActivity().invalidateOptionsMenu();
                }

                // A fresh page always starts at the top.
                mTopicList.getRefreshableView().setSelection(0);

                updateActionBar();
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_MORE: {
                // The flag makes later refreshes continue paging; rows are appended using
                // mRefreshYN, which is then cleared.
                mloadMoreChk = true;
                mTopicList.onRefreshComplete();
                TopicListResponse result = JSONParser.parse(config.getResponse(), TopicListResponse.class);
                mHasmore = result.hasMore();
                mPageNum = result.getPageNum() + 1;
                mAdapter.appendDataSource(mRefreshYN, result.getItems());
                mAdapter.notifyDataSetChanged();

                dismissLoadingBar();
                updateActionBar();
                mRefreshYN=false;
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_FAIL:
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_DELETED:
                // 기본 워크스페이스로 전환 후 주제 목록 요청
                mBoard.copyFrom(Board.newDefaultBoard());
                loadTopicList();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_REFRESH:
                // Releases the duplicate guard before refreshing, so a later system message can be
                // sent.
                setDuplicateRunChk(false);
                TopicListRefresh();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_SEARCH: {
                mTopicList.onRefreshComplete();
                mSearchloadMoreChk = false;
                // mHasmore is cleared so onScroll pages the search results instead of the list.
                mHasmore = false;
                TopicListResponse result2 = JSONParser.parse(config.getResponse(), TopicListResponse.class);
                if (result2.getItems().size() == 0) {
                    setSearchEmptyView();
                    mTopicList.setEmptyViewVisibile(true);
                }

                if (!isMemoMode()) {
                    mNotificationSubscribed = result2.isNotificationSubscribed();
                    NotificationSet();
                }
                mSearchHasmore = result2.hasMore();
                mSearchPageNum = result2.getPageNum() + 1;
                mAdapter.setDataSource(result2.getItems());
                mAdapter.notifyDataSetChanged();
                dismissLoadingBar();

                mSearchCount = result2.getItems().size();

                mTopicList.getRefreshableView().setSelection(0);
                updateActionBar();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_SEARCH_MORE: {
                mTopicList.onRefreshComplete();
                mSearchloadMoreChk = true;
                // The running count adds this page's rows.
                TopicListResponse result2 = JSONParser.parse(config.getResponse(), TopicListResponse.class);
                mSearchHasmore = result2.hasMore();
                mSearchPageNum = result2.getPageNum() + 1;
                mAdapter.appendDataSource(mRefreshYN, result2.getItems());
                mAdapter.notifyDataSetChanged();
                dismissLoadingBar();

                mSearchCount = mSearchCount + result2.getItems().size();
                updateActionBar();
                mRefreshYN=false;
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_GROUP_LIKE: {
                BaseResponse result3 = JSONParser.parse(config.getResponse(), BaseResponse.class);
                // Only an OK reply refreshes the list.
                if (result3.isOK()) {
                    TopicListRefresh();
                }
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_GROUP_FAVORITE: {
                TopicListResponse likeResult = JSONParser.parse(config.getResponse(), TopicListResponse.class);
                // Applied only when the reply is for the board being shown.
                if (mBoardInfo.getId()==likeResult.getBoardInfo().getId()) {
                    mBoardInfo.setFavoriteYN(likeResult.getBoardInfo().getFavoriteYN());
                    updateActionBar();
                }
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_GROUP_LEADER_CHANGE: {
                if (mFABtn_1!=null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                Toast.makeText(getBaseActivity(), getLocalizedString("toast_group_admin"), Toast.LENGTH_LONG).show();
                // The response text becomes the system message posted to the board.
                sendSystemMsg(config.getResponse());
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_ADD: {
                if (mFABtn_1!=null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                // The response text is both shown and posted as a system message.
                Toast.makeText(getBaseActivity(), config.getResponse(), Toast.LENGTH_LONG).show();
                sendSystemMsg(config.getResponse());
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void refresh(RefreshBroadcast refreshBroadcast) {

        getBaseActivity();
        // The list enters its refreshing state when the broadcast targets forum topics, or targets
        // the top fragment while this fragment is on top.
        boolean isTopFragment = BaseActivity.peekTopFragment().equalsIgnoreCase(TAG);
        if ((ApplicationComponent.ForumTopics == refreshBroadcast.component || (RefreshBroadcast.INSTANCE_TOP_FRAGMENT == refreshBroadcast && isTopFragment))
                && mTopicList != null) {
            mTopicList.setRefreshing();
        }

    }

    public void isNewlyCreated(boolean isNew) {
        // Read and cleared by onFragmentResume.
        this.isNew = isNew;
    }

    private void sendSystemMsg(String fmsg) {
        // The board id is captured when called.
        int selectedGroup_id = mBoard.getId();

        // 중복 요청 방어 로직
        if (isDuplicateRunChk()) {
            return;
        }

        setDuplicateRunChk(true);
        showLoadingBar();

        Map<String, String> params = new HashMap<String, String>();

        TopicAddJob request = null;
        params.put("token", getToken());
        params.put("fslinks", "");
        params.put("location", "");



        params.put("message", fmsg );
        // Posted as a non-public system message with empty links and location.
        params.put("sysmsg", "Y" );

        params.put("id", String.valueOf(selectedGroup_id));
        params.put("publicView", "N");
        params.put("appId", getPackageName());
        request = new TopicAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_topic_add), params, null);

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), request);
    }

    public void showDeleteDialog(final int groupId) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(getLocalizedString("alert_confirm_group_forum_delete"));

        String positText = getLocalizedString("btn_done");
        String natText = getLocalizedString("btn_cancel");

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The toast appears at once, before the server confirms the delete.
                        deleteBoardList(groupId);
                        Toast.makeText(getBaseActivity(), getLocalizedString("toast_group_deleted"), Toast.LENGTH_SHORT).show();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        builder.setPositiveButton(positText, listener);
        builder.setNegativeButton(natText, listener);
        builder.show();
    }

    public void showRenameGroupDialog(final int groupId, String groupName) {
        final View inputTitleView = getLayoutInflater().inflate(R.layout.view_alert_dialog_input, null);
        final EditText input = (EditText) inputTitleView.findViewById(R.id.view_alert_dialog_edit_input);
        // A single line with a Done action lets the keyboard submit the name.
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setHint(groupName);
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newGroupName = input.getText().toString().trim();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (!isValidPath(newGroupName)) {
                            showAlertInformDialog(getLocalizedString("alert_group_invalid_name"));
                            return;
                        }
                        renameGroup(groupId, newGroupName);
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(getLocalizedString("rename_the_group"));
        builder.setView(inputTitleView);
        String positText = getLocalizedString("btn_done");
        String natText = getLocalizedString("btn_cancel");
        builder.setPositiveButton(positText, listener);
        builder.setNegativeButton(natText, listener);
        final android.app.AlertDialog dialog = builder.show();
        // The positive button's handler is replaced after show so an invalid name can keep the
        // dialog open; the default handler would close it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });

        // show keyboard.
        SoftKeyboardUtils.showSoftKeyBoardForView(input);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done with an empty box does nothing; otherwise it runs the same check as the
                    // positive button.
                    if (v.length() == 0) {
                        return true;
                    }
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    return true;
                }
                return false;
            }
        });
    }

    boolean isValidPath(String newGroupName) {
        String defaultFolderName = getLocalizedString("mn_default");
        // Rejects empty or blank names and, ignoring case, the localized default folder name.
        if (TextUtils.isEmpty(newGroupName)) {
            return false;
        }

        if (TextUtils.isEmpty(newGroupName.trim())) {
            return false;
        }

        if (defaultFolderName.equalsIgnoreCase(newGroupName)) {
            newGroupName = getLocalizedString("alert_confirm_group_forum_delete");
            return false;
        }

        return true;
    }

    public void showOutDialog(final int groupId) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(getLocalizedString("alert_confirm_group_out"));

        String positText = getLocalizedString("btn_done");
        String natText = getLocalizedString("btn_cancel");

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // Leaves the board and shows the toast at once, before the server answers.
                        memberOutFromBoard(groupId);
                        Toast.makeText(getBaseActivity(), getLocalizedString("alert_confirm_group_outOk"), Toast.LENGTH_SHORT).show();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        builder.setPositiveButton(positText, listener);
        builder.setNegativeButton(natText, listener);
        builder.show();
    }

    public void setIssueEmptyView() {
        // A fresh match-parent empty view is inflated each time; memo mode uses the note image and
        // text, otherwise the issue ones, with built-in fallback text.
        View empty = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        empty.setLayoutParams(params);

        ImageView footerImg = (ImageView) empty.findViewById(R.id.home_list_footer_img);
        TextView footerTitle = (TextView) empty.findViewById(R.id.home_list_footer_title_txt);

        if (isMemoMode()) {
            footerImg.setImageResource(R.drawable.no_note_image);
            footerTitle.setText(getLocalizedString("txt_empty_page_note_title", "중요한 일을 놓치지 마세요"));
        }
        else {
            footerImg.setImageResource(R.drawable.no_issue_image);
            footerTitle.setText(getLocalizedString("txt_empty_page_timeline_title", "읽지 않은 이슈가 없습니다."));
        }

        if (mTopicList!=null) {
            mTopicList.setEmptyView(empty);
        }
    }

    public void setSearchEmptyView() {
        // Same layout as the issue empty view, with the no-result image and text.
        View empty = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        empty.setLayoutParams(params);

        ImageView footerImg = (ImageView) empty.findViewById(R.id.home_list_footer_img);
        TextView footerTitle = (TextView) empty.findViewById(R.id.home_list_footer_title_txt);

        footerImg.setImageResource(R.drawable.no_search_image);
        footerTitle.setText(getLocalizedString("txt_empty_page_noresult_title", "검색한 결과가 없습니다."));

        if (mTopicList!=null) {
            mTopicList.setEmptyView(empty);
        }
    }

    @Override
    public boolean hasAuthority(AdapterView<?> parent, SlideItemView view, int position, long id) {
        return false;
    }



    private void addWebHook() {

    }

    /**
     * Requests an incoming token for the current board: the loading bar shows on the UI thread,
     * the POST runs in the background, and the dialog reports the token or a failure text.
     */
    public class WebHookIncomingSet extends AsyncTask<String, Void, String> {

        private HttpConnector connector = new HttpConnector();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingBar();
        }

        @Override
        protected String doInBackground(String... strings) {

            // The board id is added only when not negative; type and level are fixed.
            String url = getRequestUrl(R.string.url_webhook_incoming_set);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("token", getToken());
            parameters.put("type", "syvivan");
            parameters.put( "level", "1" );

            if (mBoard.getId() >= 0) {
                parameters.put("id", String.valueOf(mBoard.getId()));
            }

            try {
                String resultString = HttpConnector.convertInputStreamToString(connector.connect(url, parameters, "POST"));
                log("RESPONSE received");

                // A null parse or any exception yields null, which onPostExecute reports as a
                // failure; the connection is closed in finally on every path.
                IncomingWebhook responseData = JSONParser.parse(resultString, IncomingWebhook.class);
                if ( responseData == null )
                    return null;

                return responseData.getIc_token();

            } catch (Exception e) {
                return null;
            } finally {
                connector.closeConnection();
            }

        }

        @Override
        protected void onPostExecute(String token) {
            super.onPostExecute(token);

            dismissLoadingBar();

            String alertString = "token generate fail  ";
            if (token != null) {
                alertString = "your token is " + token;
                Log.d("WebHookIncomingAdd","Incoming token received");
            }

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            alertBuilder.setMessage( alertString );
            alertBuilder.setCancelable( true );
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    /**
     * Registers an outgoing hook for the current board with a fixed URL and type, then shows URL,
     * the type field and the returned token in a dialog.
     */
    public class WebHookOutgoingSet extends AsyncTask<String, Void, String> {

        private HttpConnector connector = new HttpConnector();
        private String telegramurl = "https://api.telegram.org/bot<BOT_TOKEN>/sendMessage";
        private String type = "syvivan";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingBar();
        }

        @Override
        protected String doInBackground(String... strings) {

            // The request's type is its own literal, separate from the type field used only in the
            // dialog text.
            String url = getRequestUrl(R.string.url_webhook_outgoing_set);
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("token", getToken());
            parameters.put("url", telegramurl);
            parameters.put("type", "telegram");

            if (mBoard.getId() >= 0) {
                parameters.put("id", String.valueOf(mBoard.getId()));
            }

            try {
                String resultString = HttpConnector.convertInputStreamToString(connector.connect(url, parameters, "POST"));
                log("RESPONSE received");

                WebHookResponse responseData = JSONParser.parse(resultString, WebHookResponse.class);
                if ( responseData == null )
                    return null;

                return responseData.getToken();

            } catch (Exception e) {
                return null;
            } finally {
                connector.closeConnection();
            }

        }

        @Override
        protected void onPostExecute(String token) {
            super.onPostExecute(token);

            dismissLoadingBar();
            if (token != null) {
                String alertString = "your token is " + token;
                Log.d("WebHookOutgoingAdd","outgoing token received");
            }

            // The dialog is shown even on failure, when string concatenation prints the token as
            // "null".
            String alertString = "your url is ["+ telegramurl + "]\n[" + type + "] token is[" + token + "]";
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            alertBuilder.setMessage( alertString );
            alertBuilder.setCancelable( true );
            AlertDialog alertDialog = alertBuilder.create();
            alertDialog.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }




}
