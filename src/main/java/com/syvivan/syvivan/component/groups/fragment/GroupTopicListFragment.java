package com.syvivan.syvivan.component.groups.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.view.AnonymousPodDialog;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardTopicAdapterTwo;
import com.syvivan.syvivan.component.groups.model.AnnonymousUsers;
import com.syvivan.syvivan.component.groups.model.CategoryTask;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.message.model.TopicFilterSearch;
import com.syvivan.syvivan.component.people.model.People;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Topic list fragment for group folder.
 */
public class GroupTopicListFragment extends BaseFragment implements View.OnClickListener {
    static final String DevBotToken = "YOUR_DEV_BOT_TOKEN";
    static final String GssBotToken = "YOUR_GSS_BOT_TOKEN";
    static final String GsshopHeader = "https://webhook.example/hook/";
    static final String StaBotToken = "YOUR_STA_BOT_TOKEN";

    public final static String TAG = GroupTopicListFragment.class.getName();
    final public static String TAG_STACK = GroupTopicListFragment.class.getName() + "_STACK";
    final public static String TAG_STACK_MEMO = GroupTopicListFragment.class.getName() + "_STACK_MEMO";

    private boolean isNew = false;
    private boolean isNewSysMsg = false;

    private LinearLayout textClearBtnLay;

    private MessageBoardTopicAdapterTwo mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private FloatingActionsMenu mFABtn_1;
    private FloatingActionButton notiItem, peopleGroupItem, mAddMemberBtn, mAddInviteBtn, mAddLeaderBtn, mEditItem, annonyItem;
    private ImageButton mBtnCloseSlide, mBtnLeftSlide;
    private LinearLayout mBtnRightSlide;
    private LinearLayout mNewBtnLayout;
    private TextView mNewBtnTitle;
    private FrameLayout mFabBackLay;
    private RelativeLayout mFabBackInfoParent;
    private RelativeLayout mFabBackInfoEditLay;
    private ImageView mFabBackInfoEdit;
    private ImageView mFabBackInfoIcon;
    private TextView mFabBackInfoTitle;
    private TextView mFabBackInfoDesc;
    private TextView mFabBackInfoCreate;
    private TextView mFabBackInfoArchiveStatus;
    private LinearLayout mFabBackInfoCountLayout;
    private TextView mFabBackInfoPosts;
    private TextView mFabBackInfoMembers;
    private TextView mFabBackInfoSplit;
    private boolean mHasmore = false;
    private boolean mloadMoreChk = false;
    private boolean mSearchloadMoreChk = false;
    private boolean mNotificationSubscribed = false;
    private TextView mFilterTextView;
    private TextView mTitleTextView;
    private CheckBox mTitleFavChk;
    private ImageButton mSearchIcon;
    private ImageButton mFilterIcon;
    private EditText mSearchInput;
    private boolean mSearchHasmore = false;
    private int msubscribeStatus = 0;
    private Board mBoard = new Board();
    private boolean mRefreshYN = false;
    private int mSearchCount = 0;

    private LinearLayout mListEmptyView;
    private ImageView mListEmptyViewImg;
    private TextView mListEmptyViewTxt;

    private boolean shareMode = false;
    private List<Attachment> mShareAttachments = new ArrayList<>();

    private Board mBoardInfo = new Board();
    boolean isSearchCancel = false;

    private RecyclerView mRecyclerView;
    private int mPageNum = 1;
    private int mSearchPageNum = 1;
    private String searchWord = "";
    private TopicFilterSearch filter = new TopicFilterSearch();
    private String hashTagSearch = "";
    private List<CategoryTask> taskList = new ArrayList<>();
    private String hasInBoundApiKey = "";

    private boolean homeSearchMode = false;
    private boolean memoMode = false;
    private boolean isDeleteBoard = false;

    private boolean isBottomInit = false;

    private String topicId = "";
    private String redirectTopicId = "";
    private boolean isTopicRedirectGoToDetail = false;

    private List<People> targetMembers = new ArrayList<>();
    private int topicPosition;
    private int homeSearchTopicPosition;

    boolean isFirstSearch = false;
    Button btnIncomingWebhook = null;
    Button btnOutgoingWebhook = null;
    boolean isActivityCreated = false;

    AnonymousPodDialog mPodDialog;

    int year;
    int month;
    int day;
    int hours;
    int minute;
    int second;

    String mDisplayData = "";
    String mData = "";
    String mReminderDate = "";
    boolean isModify = false;

    String peopleListTitle = null;

    public boolean isHomeSearchMode() {
        return homeSearchMode;
    }

    public void setHomeSearchMode(boolean homeSearchMode) {
        this.homeSearchMode = homeSearchMode;
    }

    public boolean isMemoMode() {
        return memoMode;
    }

    public void setMemoMode(boolean memoMode) {
        this.memoMode = memoMode;
    }

    public Board getMBoard() {
        return mBoard;
    }

    public boolean isShareMode() {
        return shareMode;
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode = shareMode;
    }

    public List<Attachment> getMShareAttachments() {
        return mShareAttachments;
    }

    public void setMShareAttachments(List<Attachment> mShareAttachments) {
        this.mShareAttachments = mShareAttachments;
    }

    private MessageBoardTopicAdapterTwo.ItemClickListener itemClickListener = new MessageBoardTopicAdapterTwo.ItemClickListener() {
        @Override
        public void onItemClick(View view, Topic item, int position) {
            if (isHomeSearchMode()) {
                homeSearchTopicPosition = position;
            }

            // The id is kept as a string, and the position is recorded before the detail is
            // opened. homeSearchTopicPosition changes only in home search mode.
            topicId = String.valueOf(item.getId());
            topicPosition = position;
            openDetail(item, false);
        }
    };

    private MessageBoardTopicAdapterTwo.ItemLongClickListener itemLongClickListener = new MessageBoardTopicAdapterTwo.ItemLongClickListener() {

        @Override
        public void onItemLongClick(View v, Topic item, int position) {
            ItemLongClick(item);
        }
    };

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
            String yearStr = String.valueOf(selectedYear);
            // DatePicker months are zero-based, so monthOfYear 8 becomes 9. Month and day are
            // zero-padded to two digits, so 9 becomes "09" and 7 becomes "07".
            int monthValue = monthOfYear + 1;
            String monthStr;
            if (monthValue < 10) {
                monthStr = "0" + monthValue;
            } else {
                monthStr = String.valueOf(monthValue);
            }
            String dayStr;
            if (dayOfMonth < 10) {
                dayStr = "0" + dayOfMonth;
            } else {
                dayStr = String.valueOf(dayOfMonth);
            }

            // Korea and China show year first, others month first
            Locale locale = getLocale();
            // Only the display string depends on the locale's country code. Any country other than
            // KR or CN gets month.day.year.
            if (!locale.getCountry().equalsIgnoreCase("kr") && !locale.getCountry().equalsIgnoreCase("cn")) {
                mDisplayData = monthStr + "." + dayStr + "." + yearStr;
            } else {
                mDisplayData = yearStr + "." + monthStr + "." + dayStr;
            }
            // mData keeps the fixed year-month-day form whatever the locale, padded as above. The
            // time picker runs only after a date is chosen.
            mData = yearStr + "-" + monthStr + "-" + dayStr;
            timePicker();
        }
    };

    private DialogInterface.OnCancelListener dateCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the date dialog clears mData, so an earlier choice is not carried over.
            mData = "";
        }
    };

    private DialogInterface.OnDismissListener dateDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    };

    public void setMBoardInfo(Board mBoardInfo) {
        this.mBoardInfo = mBoardInfo;
    }

    public Board getMBoardInfo() {
        return mBoardInfo;
    }

    public void setSearchCancel(boolean searchCancel) {
        isSearchCancel = searchCancel;
    }

    public boolean isSearchCancel() {
        return isSearchCancel;
    }

    public String getSearchWord() {
        return searchWord;
    }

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

    public void setSearchloadMoreCh(boolean chk) {
        mSearchloadMoreChk = chk;
    }

    public void setFilterCategotyList(List<CategoryTask> list) {
        taskList.clear();

        // Walks backwards so that removing an entry does not shift the indexes still to be
        // visited. Entries with id -1 are dropped from the caller's own list before the rest are
        // copied into taskList.
        for (int i = list.size() - 1; i >= 0; i--) {
            if ( list.get(i).getId() == -1 ) {
                list.remove(i);
            }
        }

        taskList.addAll(list);
    }

    @Override
    public void localize() {
        super.localize();

        if (mAdapter != null) {
            mAdapter.langUpdate();
        }
        // mSearchInput must already be bound, so this is only valid after the views are
        // initialised.
        mSearchInput.setHint(getLocalizedString("cm_search"));
    }

    public void setClearFilter() {
        filter.FilterSetClear();
        taskList.clear();
    }

    public Board getBoard() {
        return mBoard;
    }

    public void setBoard(Board mBoard) {
        // Copies into the existing instance instead of replacing it, so callers still holding the
        // reference from getBoard or getMBoard see the new values. A null field is replaced with
        // an empty Board first.
        if (this.mBoard == null) {
            this.mBoard = new Board();
        }
        this.mBoard.copyFrom(mBoard);
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
        // Before the view exists, only the field is stored and the input box is left alone.
        // isFirstSearch is set in every case, even when searchWord is null.
        if (mSearchInput != null && searchWord != null) {
            mSearchInput.setText(searchWord);
            if (mSearchInput.getText().length() > 0) {
                textClearBtnLay.setVisibility(View.VISIBLE);
            } else {
                textClearBtnLay.setVisibility(View.INVISIBLE);
            }
        }
        isFirstSearch = true;
    }

    public void setTargetMembers(List<People> targetMembers) {
        this.targetMembers = targetMembers;
    }

    public String getTargerMembers() {
        String peopleStr = "";
        // Each id is followed by a comma, including the last: ids 3 and 7 give "3,7,". A null or
        // empty member list gives "".
        if (targetMembers != null && targetMembers.size() > 0) {
            for (int i = 0; i < targetMembers.size(); i ++) {
                peopleStr = peopleStr + targetMembers.get(i).getId() + ",";
            }
        }
        return peopleStr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // memoMode has to be set before the view is created, because it decides which layout is
        // inflated.
        if (isMemoMode()) {
            return inflater.inflate(R.layout.fragment_memo_topic_list, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_group_topic_list, container, false);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register google analytics stats
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        // Sends one screen view per fragment creation, not per return to the screen.
        t.setScreenName("GroupTopicListFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // start google analytics record activity
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop google analytics record activity
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Home search mode neither reads nor saves the board id. Any other mode with an id of zero
        // or less restores the folder from the preference cache. A positive id is saved as the
        // last opened group.
        if (!isHomeSearchMode()) {
            if (mBoard.getId() <= 0) {
                mBoard.readFolderFromCache(getPreferenceManager());
            } else {
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_GROUP_LIST_INDEX", mBoard.getId());
            }
        }

        // initViews runs before initBottomMenu, and both run before the board id is used below, so
        // the id they see is already final.
        initViews();
        initBottomMenu();
        deleteNotificationItem(mBoard.getId(), true);
        getBaseActivity().setFolderId(mBoard.getId());

        super.onActivityCreated(savedInstanceState);

        // Registers on the component bus only after the views exist, so bus events never reach
        // unbuilt widgets.
        EventBuses.BUS_COMPONENTS.register(this);

        // In home search mode the search box is clicked on the user's behalf so searching can
        // start at once.
        if (isHomeSearchMode()) {
            mSearchInput.callOnClick();
        }
    }

    private void setAnnonymousProfile() {
        // Only boards of type "A" need an anonymous profile. The dialog opens when no anonymous id
        // is stored for this board.
        if (mBoard.getType().equals("A")) {

            if (!new AnnonymousUsers(getPreferenceManager()).isAnnonymousIdChk(mBoard.getId())) {
                // Keeps a second dialog from being stacked over one that is still showing.
                if (mPodDialog == null || !mPodDialog.isShowing()) {
                    mPodDialog = new AnonymousPodDialog(this, false);
                    // Touching outside does not close the dialog, so it can only be left through
                    // its own controls.
                    mPodDialog.setCanceledOnTouchOutside(false);
                    mPodDialog.show();
                }
            }
        }
    }

    private void initBottomMenu() {
        /**
         * BottomMenu Setting
         * */
        isBottomInit = true;
        // getView() is non-null here only because this runs from onActivityCreated, after
        // onCreateView has returned.
        mFabBackLay = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);
        mFabBackInfoParent = (RelativeLayout) getView().findViewById(R.id.ws_detail_info_parent);
        mFabBackInfoEditLay = (RelativeLayout) getView().findViewById(R.id.ws_detail_info_edit_lay);
        mFabBackInfoEdit = (ImageView) getView().findViewById(R.id.ws_detail_info_edit);
        mFabBackInfoIcon = (ImageView) getView().findViewById(R.id.ws_detail_info_img);
        mFabBackInfoTitle = (TextView) getView().findViewById(R.id.ws_detail_info_title);
        mFabBackInfoDesc = (TextView) getView().findViewById(R.id.ws_detail_info_desc);
        mFabBackInfoCreate = (TextView) getView().findViewById(R.id.ws_detail_info_create);
        mFabBackInfoArchiveStatus = (TextView) getView().findViewById(R.id.ws_detail_info_archive_status);
        mFabBackInfoCountLayout = (LinearLayout) getView().findViewById(R.id.ws_detail_info_count_layout);
        mFabBackInfoPosts = (TextView) getView().findViewById(R.id.ws_detail_info_post);
        mFabBackInfoMembers = (TextView) getView().findViewById(R.id.ws_detail_info_member);
        mFabBackInfoSplit = (TextView) getView().findViewById(R.id.ws_detail_info_split);
        // Light and dark themes use separate menu widgets with their own ids, so every lookup
        // below branches on the theme.
        if (!AllThemes.darkTheme) {
            mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn);
        } else {
            mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.darktheme_bottom_fab_right_more_btn);
        }

        // The backdrop behind the menu is shown while the menu is open and hidden when it closes.
        // The notification item is refreshed each time it opens.
        mFABtn_1.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                //열렸을때 펼쳐질수록 검게 하고 싶으면 Visibilty Gone => visible로 바꾸어준다.
                NotificationSet();
                mFabBackLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                //닫혔을때 닫아지면서 투명해 지고싶으면 Visible => Gone 하게 한다.
                mFabBackLay.setVisibility(View.GONE);
            }
        });

        if (!AllThemes.darkTheme) {
            mEditItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_add);
        } else {
            mEditItem = (FloatingActionButton) getView().findViewById(R.id.darktheme_msg_board_topic_add);
        }

        FloatingActionButton collect;
        // In memo mode only the edit and collect buttons are set up. notiItem, peopleGroupItem,
        // the member buttons and annonyItem stay unset.
        if (isMemoMode()) {
            mEditItem.setIcon(R.drawable.fl_write_pen_icon);
            if (!AllThemes.darkTheme) {
                collect = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_collect);
            } else {
                collect = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_collect2);
            }
            collect.setTitle(getLocalizedString("txt_topic_menu_file_link"));
        } else {

            if (!AllThemes.darkTheme) {
                mEditItem.setIcon(R.drawable.fl_write_topic_icon);
                notiItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_notification);
                peopleGroupItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_people_group);
                collect = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_collect);
                mAddMemberBtn = (FloatingActionButton) getView().findViewById(R.id.people_add_member);
                applyLocalizedLangaugeFab(R.id.people_add_member, "txt_add_member");
                mAddInviteBtn = (FloatingActionButton) getView().findViewById(R.id.bottom_fab_btn_right_1);
                applyLocalizedLangaugeFab(R.id.bottom_fab_btn_right_1, "txt_people_invite_title");
                mAddLeaderBtn = (FloatingActionButton) getView().findViewById(R.id.group_leader_change);
                applyLocalizedLangaugeFab(R.id.group_leader_change, "txt_group_leaderchange");
                annonyItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_annonymous_user);
            } else {

                mEditItem.setIcon(R.drawable.bk_fl_write_topic_icon);

                // With the dark theme the anonymous item is looked up only for type "A" boards, so
                // annonyItem may be null for other boards. The light theme always looks it up.
                if ( "A".equalsIgnoreCase(mBoard.getType()) ) {
                    annonyItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_annonymous_user2);
                }
                notiItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_notification2);
                peopleGroupItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_people_group2);
                collect = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_collect2);
                mAddMemberBtn = (FloatingActionButton) getView().findViewById(R.id.people_add_member2);
                applyLocalizedLangaugeFab(R.id.people_add_member2, "txt_add_member");
                mAddInviteBtn = (FloatingActionButton) getView().findViewById(R.id.bottom_fab_btn_right2);
                applyLocalizedLangaugeFab(R.id.bottom_fab_btn_right2, "txt_people_invite_title");
                mAddLeaderBtn = (FloatingActionButton) getView().findViewById(R.id.group_leader_change2);
                applyLocalizedLangaugeFab(R.id.group_leader_change2, "txt_group_leaderchange");
            }

            // Type "A" boards hide notification, group and member management, and show the
            // anonymous profile item instead.
            if ( "A".equalsIgnoreCase(mBoard.getType()) ) {
                notiItem.setVisibility(View.GONE);
                peopleGroupItem.setVisibility(View.GONE);
                mAddMemberBtn.setVisibility(View.GONE);
                mAddInviteBtn.setVisibility(View.GONE);
                mAddLeaderBtn.setVisibility(View.GONE);
                if (collect != null) collect.setVisibility(View.VISIBLE);
                if (annonyItem != null) annonyItem.setVisibility(View.VISIBLE);
            } else {
                notiItem.setVisibility(View.VISIBLE);
                peopleGroupItem.setVisibility(View.VISIBLE);
                mAddMemberBtn.setVisibility(View.VISIBLE);
                mAddInviteBtn.setVisibility(View.VISIBLE);
                mAddLeaderBtn.setVisibility(View.VISIBLE);
                if (collect != null) collect.setVisibility(View.VISIBLE);
                if (annonyItem != null) annonyItem.setVisibility(View.GONE);
            }

            mFABtn_1.setVisibility(View.VISIBLE);

            peopleGroupItem.setTitle(getLocalizedString("txt_groupname_title"));

            // annonyItem is only given a title for type "A" boards, which is where it is visible.
            if ( "A".equalsIgnoreCase(mBoard.getType()) ) {
                annonyItem.setTitle(getLocalizedString("txt_edit_anonymous_profile"));
            }

            collect.setTitle(getLocalizedString("txt_topic_menu_file_link"));
            NotificationSet();

            // The flag is a string, and only the exact value "true" hides collect. This overrides
            // the visibility set a few lines above.
            if ("true".equals(getHasInBoundApiKey())) {
                collect.setVisibility(View.GONE);
            } else {
                collect.setVisibility(View.VISIBLE);
            }

            // The group item ends up hidden in every non-memo case, whatever the type check above
            // set.
            peopleGroupItem.setVisibility(View.GONE);
        }

        /**
         * BottomMenu Setting Done
         * */

    }
}
