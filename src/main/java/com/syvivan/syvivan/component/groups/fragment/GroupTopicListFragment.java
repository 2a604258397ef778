package com.syvivan.syvivan.component.groups.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.helper.SmartDateFormat;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.listener.OnSingleClickListener;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.AnonymousPodDialog;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.CollectedTopicFileLinkListFragment2;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardTopicAdapterTwo;
import com.syvivan.syvivan.component.groups.job.BoardDeleteJob;
import com.syvivan.syvivan.component.groups.job.BoardListJob;
import com.syvivan.syvivan.component.groups.job.CommentSingleJob;
import com.syvivan.syvivan.component.groups.job.GroupFavoriteJob;
import com.syvivan.syvivan.component.groups.job.GroupGoodJob;
import com.syvivan.syvivan.component.groups.job.GroupLikeJob;
import com.syvivan.syvivan.component.groups.job.GroupMemberAddJob;
import com.syvivan.syvivan.component.groups.job.GroupRenameJob;
import com.syvivan.syvivan.component.groups.job.GroupUnReadJob;
import com.syvivan.syvivan.component.groups.job.SingleTopicDetailJob;
import com.syvivan.syvivan.component.groups.job.TopicAddJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.job.TopicEnableJob;
import com.syvivan.syvivan.component.groups.job.TopicPinJob;
import com.syvivan.syvivan.component.groups.job.TopicRecoverJob;
import com.syvivan.syvivan.component.groups.job.TopicSearchJob;
import com.syvivan.syvivan.component.groups.job.ToplicListJob;
import com.syvivan.syvivan.component.groups.model.AnnonymousUsers;
import com.syvivan.syvivan.component.groups.model.CategoryTask;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicAutoSaveAddResponse;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.home.job.ReminderSetJob;
import com.syvivan.syvivan.component.home.model.ReminderDelPayload;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.model.IncomingWebhook;
import com.syvivan.syvivan.component.message.model.TopicFilterSearch;
import com.syvivan.syvivan.component.message.model.WebHookResponse;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.orgpeople.fragment.OrgPeopleListFragment;
import com.syvivan.syvivan.component.people.fragment.PeopleInvateFragment;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.settings.job.NotificationJob;
import com.syvivan.syvivan.connector.HttpConnector;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Topic list fragment for group folder.
 */
public class GroupTopicListFragment extends BaseFragment implements View.OnClickListener {
    static final String DevBotToken = "YOUR_DEV_BOT_TOKEN";
    static final String GssBotToken = "YOUR_GSS_BOT_TOKEN";
    static final String GsshopHeader = "https://webhook.example/hook/";
    static final String StaBotToken = "YOUR_STA_BOT_TOKEN";

    /**
     * Compared with BaseActivity.peekTopFragment() in the non-memo list-response branch and in
     * refresh(), so board state from a list response, and top-fragment refresh broadcasts, are
     * applied only while this fragment is the top of the stack.
     */
    public final static String TAG = GroupTopicListFragment.class.getName();
    final public static String TAG_STACK = GroupTopicListFragment.class.getName() + "_STACK";
    final public static String TAG_STACK_MEMO = GroupTopicListFragment.class.getName() + "_STACK_MEMO";

    /**
     * Set through isNewlyCreated. onFragmentResume consumes it once and clears it before showing
     * the creation toast, so a later resume does not repeat the toast or the creation system
     * message.
     */
    private boolean isNew = false;
    /**
     * Raised by sendSystemMsg just before the add request is queued. Outside memo mode the
     * AddTopic bus action is acted on only while this is true; that handler clears it and reloads
     * page one so the new system message appears.
     */
    private boolean isNewSysMsg = false;

    private LinearLayout textClearBtnLay;

    /**
     * Built in initViews and given the mBoard object. Responses change its rows through
     * setDataSource, appendDataSource, setDataSingTopic, setRead, setUnread or setDelSingTopic,
     * each followed by notifyDataSetChanged.
     */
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

    /**
     * True while the server reports another page of the plain (non-search) list. The scroll
     * listener clears it before calling loadMore, so repeated scroll callbacks at the bottom
     * cannot request the same page twice; the next list or list-more response sets it again from
     * hasMore.
     */
    private boolean mHasmore = false;
    /**
     * True once a later page of the plain list has been appended. TopicListRefresh then refreshes
     * through loadMore instead of resetting to page one. Cleared by a first-page list response,
     * the new-topics button, the right slide, opening the add screen and the all-read or archive
     * events.
     */
    private boolean mloadMoreChk = false;
    /**
     * Search counterpart of mloadMoreChk: set by a search-more response, cleared by a first-page
     * search response, and read by TopicListRefresh to choose between the first-page and next-page
     * search calls.
     */
    private boolean mSearchloadMoreChk = false;
    private boolean mNotificationSubscribed = false;
    private TextView mFilterTextView;
    private TextView mTitleTextView;
    private CheckBox mTitleFavChk;
    private ImageButton mSearchIcon;
    private ImageButton mFilterIcon;
    private EditText mSearchInput;
    private boolean mSearchHasmore = false;
    /**
     * Notification level for this board, taken from each list response and sent by
     * registerNotification. Boards of type A use 0 for mute and 1 for all; other boards use 0
     * mute, 1 important and 2 all, so the click handler wraps at different limits.
     */
    private int msubscribeStatus = 0;
    /**
     * Board on screen. Its id goes into list, search and membership requests; it is saved in
     * preferences on destroy and read back in onActivityCreated when the id is not positive.
     * setBoard and switchFolder change it in place with copyFrom, so the adapter, which was handed
     * this object, keeps seeing current values.
     */
    private Board mBoard = new Board();
    /**
     * Set when a topic is opened, added, drafted, deleted or soft-deleted. loadMore and the
     * search-more calls send it as refreshYN, and the more-responses pass it to appendDataSource
     * before resetting it to false.
     */
    private boolean mRefreshYN = false;
    /**
     * Total hit count of the latest search, shown in the action-bar subtitle. A first-page search
     * zeroes it before the request, and updateActionBar zeroes it when neither a keyword nor a
     * filter is active.
     */
    private int mSearchCount = 0;

    private LinearLayout mListEmptyView;
    private ImageView mListEmptyViewImg;
    private TextView mListEmptyViewTxt;

    private boolean shareMode = false;
    /**
     * Attachments handed in for share mode. openShareDetail reads only the first entry's uri;
     * setFilterModeView's share branch passes the whole list back to the board picker.
     */
    private List<Attachment> mShareAttachments = new ArrayList<>();

	/**
	 * Server board details: type, owner flag, status number, posting options, counts and favorite
	 * flag. It starts as an empty Board and is replaced by each non-memo list response taken while
	 * on top; its type and statusNo drive updateBottombar, showTopicOptions and setWorkspaceInfo.
	 */
	private Board mBoardInfo = new Board();
    /**
     * When set, a back press outside home search resets the keyword and filter and reloads page
     * one even if neither is active any more; isFinishEnabled clears it.
     */
    boolean isSearchCancel = false;

    private RecyclerView mRecyclerView;
    /**
     * Next page of the plain list. loadTopicList sends 1, and each list or list-more response sets
     * it to the returned page plus one, so loadMore asks for the following page. Example: a
     * response for page 1 leaves 2.
     */
    private int mPageNum = 1;
    /**
     * Next page of the current search. The first-page search calls send 1, and each search
     * response sets it to the returned page plus one.
     */
    private int mSearchPageNum = 1;
    /**
     * Current keyword. searchInputChk treats any non-empty value as an active search, which routes
     * refreshes, swipe refresh and back presses through the search paths.
     */
    private String searchWord = "";
    private TopicFilterSearch filter = new TopicFilterSearch();
    /**
     * Hashtag handed in from another screen; initViews copies it into searchWord outside home
     * search, and resetSearchInput empties it.
     */
    private String hashTagSearch = "";
    /**
     * Category filter entries from setFilterCategotyList, which drops any entry whose id is -1
     * before adding; setClearFilter empties it.
     */
    private List<CategoryTask> taskList = new ArrayList<>();
    /**
     * Compared with the string "true": that value hides the file-collection button, stops the
     * long-press menu and is passed on to the add, detail, board-list and filter screens. List
     * responses overwrite it only with a non-empty value.
     */
    private String hasInBoundApiKey = "";

    /**
     * Home search lists topics from many boards: search requests omit the board id and use the
     * home endpoint, menus and read requests use each topic's own board, and onFragmentResume
     * skips the automatic list reload.
     */
    private boolean homeSearchMode = false;
    /**
     * Memo mode uses the memo layout, the dftoken and memoYN Y, and shows reduced menus; it must
     * be set before onCreateView picks the layout.
     */
    private boolean memoMode = false;
    /**
     * Set by the leave-group and board-delete events. loadTopicList then returns at once and the
     * next onFragmentResume closes the fragment; onDestroyView clears it.
     */
    private boolean isDeleteBoard = false;

    /**
     * Becomes true on the first initBottomMenu call; onFragmentResume rebuilds the bottom menu
     * only after that, because before it the menu and info-panel views have not been looked up.
     */
    private boolean isBottomInit = false;

	/**
	 * Id of the topic last opened, long-pressed, liked, marked good or given a reminder. The
	 * reminder-set, like and good results reload exactly this id, and memo resumes reload it too,
	 * so a second action before the first result arrives changes which row is refreshed.
	 */
	private String topicId = "";
    /**
     * Topic id received with ADD_TOPIC_REDIRECT. A non-memo list response scrolls to that topic,
     * or to the top when it is not in the loaded page, and then empties it.
     */
    private String redirectTopicId = "";
    /**
     * When true, the next onFragmentResume opens the redirected topic's detail and returns early;
     * the redirect event sets it only when it carries a non-empty id.
     */
    private boolean isTopicRedirectGoToDetail = false;

    /**
     * People picked as search targets; getTargerMembers joins their ids for the first-page board
     * search, and moveKeywordSearchFragment empties the list before opening the keyword screen.
     */
    private List<People> targetMembers = new ArrayList<People>();
    private int topicPosition;
    private int homeSearchTopicPosition;

    /**
     * When true, the next search response scrolls the list back to the top. setSearchWord and
     * searchInputChk set it; resetSearchInput clears it.
     */
    boolean isFirstSearch = false;
    Button btnIncomingWebhook = null;
    Button btnOutgoingWebhook = null;
    boolean isActivityCreated = false;

    AnonymousPodDialog mPodDialog;
    /**
     * Date and time parts for the reminder pickers. datePicker fills them, with the month
     * zero-based as Calendar counts it, and timePicker reads hours and minute to preselect a time.
     */
    int year, month, day, hours, minute, second;

    String mDisplayData = "";
    /**
     * Holds the picked day as yyyy-MM-dd after the date dialog; the time dialog keeps its first 10
     * characters and appends " HH:mm:00". mReminderDate keeps the value last sent to the server.
     */
    String mData = "";
    String mReminderDate = "";
    /**
     * True when the topic already had a reminder; it stops timePicker from moving the preselected
     * time forward to the next half hour.
     */
    boolean isModify = false;

    /**
     * Title text that setWorkspaceInfo shows; updateActionBar sets it to the board's folder name,
     * or to the all-pods search title in home search.
     */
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

    /**
     * Row tap: remembers the tapped position (kept separately in home search) and the topic id
     * that later single-topic reloads use, then opens the detail screen or the draft editor.
     */
    private MessageBoardTopicAdapterTwo.ItemClickListener itemClickListener = new MessageBoardTopicAdapterTwo.ItemClickListener() {
        @Override
        public void onItemClick(View view, Topic item, int position) {
            if (isHomeSearchMode()) {
                homeSearchTopicPosition = position;
            }

            topicId = String.valueOf(item.getId());
            topicPosition = position;
            openDetail(item, false);
        }
    };

    /**
     * Long press only forwards to ItemLongClick, which chooses the role and shows the options
     * dialog.
     */
    private MessageBoardTopicAdapterTwo.ItemLongClickListener itemLongClickListener = new MessageBoardTopicAdapterTwo.ItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, Topic item, int position) {
            ItemLongClick(item);
        }
    };

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
            // Builds zero-padded parts: monthOfYear 0 and dayOfMonth 5 give "01" and "05".
            // DatePicker months start at 0, which is why 1 is added below before padding.
            String yearStr = String.valueOf(selectedYear);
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
            if (!locale.getCountry().equalsIgnoreCase("kr") && !locale.getCountry().equalsIgnoreCase("cn")) {
                mDisplayData = monthStr + "." + dayStr + "." + yearStr;
            } else {
                mDisplayData = yearStr + "." + monthStr + "." + dayStr;
            }
            // mData must be exactly 10 characters here, because both time-dialog handlers keep
            // only substring(0, 10) and append the chosen time to it.
            mData = yearStr + "-" + monthStr + "-" + dayStr;
            // The time dialog is opened only from here, after a day has been accepted, so it
            // always starts with a 10-character mData.
            timePicker();
        }
    };

    /**
     * Cancelling the date dialog empties mData, so no earlier day is carried into a later
     * reminder.
     */
    private DialogInterface.OnCancelListener dateCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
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

    /**
     * Lets another screen record that search paging has started, so the next TopicListRefresh
     * fetches the next search page instead of the first.
     */
    public void setSearchloadMoreCh(boolean chk) {
        mSearchloadMoreChk = chk;
    }

    /**
     * Stores the category filter list. Entries with id -1 are removed from the caller's own list
     * object, not from a copy, before the remainder is added to taskList.
     */
    public void setFilterCategotyList(List<CategoryTask> list) {
        taskList.clear();

        // Walking from the end keeps the remaining indexes valid while removing; a forward loop
        // would skip the element that slides into a removed slot.
        for (int i = list.size() - 1; i >= 0; i--) {
            if ( list.get(i).getId() == -1 ) {
                list.remove(i);
            }
        }

        taskList.addAll(list);
    }

    /**
     * Reapplies localized texts after a language change. It dereferences mSearchInput without a
     * check, so it relies on initViews having run.
     */
    @Override
    public void localize() {
        super.localize();

        if (mAdapter != null) {
            mAdapter.langUpdate();
        }
        mSearchInput.setHint(getLocalizedString("cm_search"));
    }

    /**
     * Clears the filter toggles and the category list together, so getFilter().isToggleChk() stops
     * routing refreshes into the search paths.
     */
    public void setClearFilter() {
        filter.FilterSetClear();
        taskList.clear();
    }

    public Board getBoard() {
        return mBoard;
    }

    /**
     * Copies the given board into the existing mBoard instead of replacing the reference; the
     * adapter was given this same object in initViews, so it sees the new values.
     */
    public void setBoard(Board mBoard) {
        if (this.mBoard == null) {
            this.mBoard = new Board();
        }
        this.mBoard.copyFrom(mBoard);
    }

    /**
     * Stores the keyword and, once views exist, shows it in the field with the clear button
     * visible only for non-empty text. A null word still replaces the field but leaves the input
     * as it was. isFirstSearch is set in every case so the next search result scrolls to the top.
     */
    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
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

    /**
     * Joins the target member ids with a trailing comma: ids 3 and 7 give "3,7,". A null or empty
     * list gives an empty string.
     */
    public String getTargerMembers() {
        String peopleStr = "";
        if (targetMembers != null && targetMembers.size() > 0) {
            for (int i = 0; i < targetMembers.size(); i ++) {
                peopleStr = peopleStr + targetMembers.get(i).getId() + ",";
            }
        }
        return peopleStr;
    }

    /**
     * The layout depends on memo mode, so setMemoMode has to be called before the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (isMemoMode()) {
            return inflater.inflate(R.layout.fragment_memo_topic_list, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_group_topic_list, container, false);
        }

    }

    /**
     * Sends one analytics screen-view hit per fragment creation; onStart and onStop bracket the
     * visible period with activity start and stop reports.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register google analytics stats
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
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

        if (!isHomeSearchMode()) {
            // A board id of 0 or less means no board was handed in, so the last cached board is
            // read back; otherwise this id is saved as the last opened group.
            if (mBoard.getId() <= 0) {
                mBoard.readFolderFromCache(getPreferenceManager());
            } else {
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_GROUP_LIST_INDEX", mBoard.getId());
            }
        }

        // Views must be looked up first: initBottomMenu, deleteNotificationItem's caller chain and
        // the later event handlers use the list, search field and buttons that initViews assigns.
        initViews();
        initBottomMenu();
        deleteNotificationItem(mBoard.getId(), true);
        getBaseActivity().setFolderId(mBoard.getId());

        super.onActivityCreated(savedInstanceState);

        // Registration follows view setup so that the bus handlers, which touch views without null
        // checks, cannot run earlier.
        EventBuses.BUS_COMPONENTS.register(this);

        // In home search the search field's click listener is invoked at once, exactly as a tap
        // would; onControlClick handles that field's id by opening the keyword search screen.
        if (isHomeSearchMode()) {
            mSearchInput.callOnClick();
        }
    }

    /**
     * Applies only to anonymous boards (type A): when no anonymous id is stored for this board and
     * no profile dialog is already showing, opens the profile dialog, which an outside tap cannot
     * close.
     */
    private void setAnnonymousProfile() {
        if (mBoard.getType().equals("A")) {

            if (!new AnnonymousUsers(getPreferenceManager()).isAnnonymousIdChk(mBoard.getId())) {
                if (mPodDialog == null || !mPodDialog.isShowing()) {
                    mPodDialog = new AnonymousPodDialog(this, false);
                    mPodDialog.setCanceledOnTouchOutside(false);
                    mPodDialog.show();
                }
            }
        }
    }

    /**
     * Looks up the bottom floating menu and the board info panel, taking dark-theme ids when
     * AllThemes.darkTheme is set, and sets which menu items show for memo, anonymous and other
     * boards. It runs again on resume and after each non-memo list response, once the board type
     * is known.
     */
    private void initBottomMenu() {
        /**
         * BottomMenu Setting
         * */
        isBottomInit = true;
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
        if (!AllThemes.darkTheme) {
            mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn);
        } else {
            mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.darktheme_bottom_fab_right_more_btn);
        }

        // Expanding refreshes the notification item's icon and title from msubscribeStatus and
        // shows the dimming backdrop; collapsing hides the backdrop again.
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
        // Memo mode sets only the edit icon and the collect item's title; the notification,
        // member, invite, leader and anonymous items are looked up only in the board branch below.
        if (isMemoMode()) {
            mEditItem.setIcon(R.drawable.fl_write_pen_icon);
            if (!AllThemes.darkTheme) {
                collect = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_collect);
            } else {
                collect = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_collect2);
            }
            collect.setTitle(getLocalizedString("txt_topic_menu_file_link"));
        } else {

            // The light theme looks up the board items including the anonymous one; the dark
            // branch looks up the anonymous item only for type A boards, so annonyItem can stay
            // null there.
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

            // Anonymous boards hide notification, member, invite and leader items and show the
            // anonymous-profile item; other boards do the reverse. The null checks cover the
            // dark-theme case where annonyItem was not looked up.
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

            if ( "A".equalsIgnoreCase(mBoard.getType()) ) {
                annonyItem.setTitle(getLocalizedString("txt_edit_anonymous_profile"));
            }

            collect.setTitle(getLocalizedString("txt_topic_menu_file_link"));
            // Called here so the notification item already matches msubscribeStatus when the menu
            // is built, not only when it is expanded.
            NotificationSet();

            // An inbound API key of "true" hides file collection; this overrides the collect
            // visibility set just above.
            if ("true".equals(getHasInBoundApiKey())) {
                collect.setVisibility(View.GONE);
            } else {
                collect.setVisibility(View.VISIBLE);
            }

            // The member-group item is hidden at the end of each non-memo build; updateBottombar
            // shows it again for type C boards.
            peopleGroupItem.setVisibility(View.GONE);
        }

        /**
         * BottomMenu Setting Done
         * */

    }

    /**
     * Sets the filter icon, edit button, info-panel parts and menu items from mBoardInfo's type.
     * statusNo 2 is treated as the active state: any other status hides editing and shows the
     * archive or deleted line. Later assignments win, so the order of checks inside each case
     * decides the result.
     */
    private void updateBottombar() {
        switch (mBoardInfo.getType()) {
            // For type A the inner test is always true (the switch already matched A), so the
            // filter icon is hidden, counts show and membership items are hidden, while the
            // notification item stays visible.
            case "A":
                if (!isHomeSearchMode() || "A".equalsIgnoreCase(mBoardInfo.getType())) {
                    mFilterIcon.setVisibility(View.GONE);
                }
                mEditItem.setVisibility(View.VISIBLE);

                mFabBackInfoCountLayout.setVisibility(View.VISIBLE);

                mFabBackInfoCreate.setVisibility(View.GONE);
                if (mBoardInfo.getStatusNo() != 2) {
                    mFabBackInfoArchiveStatus.setVisibility(View.VISIBLE);
                } else {
                    mFabBackInfoArchiveStatus.setVisibility(View.GONE);
                }
                mAddLeaderBtn.setVisibility(View.GONE);
                notiItem.setVisibility(View.VISIBLE);
                peopleGroupItem.setVisibility(View.GONE);
                mAddMemberBtn.setVisibility(View.GONE);
                mAddInviteBtn.setVisibility(View.GONE);
                break;
            case "O":
                if (!isHomeSearchMode()) {
                    mFilterIcon.setVisibility(View.GONE);
                }
                mEditItem.setVisibility(View.VISIBLE);

                mFabBackInfoCountLayout.setVisibility(View.GONE);

                mFabBackInfoCreate.setVisibility(View.GONE);
                if (mBoardInfo.getStatusNo() != 2) {
                    mFabBackInfoArchiveStatus.setVisibility(View.VISIBLE);
                } else {
                    mFabBackInfoArchiveStatus.setVisibility(View.GONE);
                }
                // O and P boards: topicOption 1 lets members post, the owner can post either way,
                // and a non-active status hides the edit button last. Example: type P, topicOption
                // 0, not owner, statusNo 2 gives hidden; the owner gives shown; statusNo 1 gives
                // hidden regardless.
                if (mBoardInfo.getTopicOption() == 1) {
                    mEditItem.setVisibility(View.VISIBLE);
                } else {
                    mEditItem.setVisibility(View.GONE);
                }
                if (mBoardInfo.isOwner()) {
                    mAddLeaderBtn.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.VISIBLE);
                } else {
                    mAddLeaderBtn.setVisibility(View.GONE);
                }
                // O boards hide the notification item; P boards below keep it visible.
                notiItem.setVisibility(View.GONE);
                peopleGroupItem.setVisibility(View.GONE);
                mAddMemberBtn.setVisibility(View.GONE);
                mAddInviteBtn.setVisibility(View.GONE);
                if (mBoardInfo.getStatusNo() != 2) {
                    mAddLeaderBtn.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.GONE);
                }
                break;
            case "P":
                if (!isHomeSearchMode()) {
                    mFilterIcon.setVisibility(View.GONE);
                }
                mEditItem.setVisibility(View.VISIBLE);

                mFabBackInfoCountLayout.setVisibility(View.GONE);

                mFabBackInfoCreate.setVisibility(View.GONE);
                if (mBoardInfo.getStatusNo() != 2) {
                    mFabBackInfoArchiveStatus.setVisibility(View.VISIBLE);
                } else {
                    mFabBackInfoArchiveStatus.setVisibility(View.GONE);
                }
                // Same posting rule as for O boards: topicOption 1 or ownership shows the edit
                // button, and the archive check below can still hide it.
                if (mBoardInfo.getTopicOption() == 1) {
                    mEditItem.setVisibility(View.VISIBLE);
                } else {
                    mEditItem.setVisibility(View.GONE);
                }
                if (mBoardInfo.isOwner()) {
                    mAddLeaderBtn.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.VISIBLE);
                } else {
                    mAddLeaderBtn.setVisibility(View.GONE);
                }
                notiItem.setVisibility(View.VISIBLE);
                peopleGroupItem.setVisibility(View.GONE);
                mAddMemberBtn.setVisibility(View.GONE);
                mAddInviteBtn.setVisibility(View.GONE);
                if (mBoardInfo.getStatusNo() != 2) {
                    mAddLeaderBtn.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.GONE);
                }
                break;
            // D, S and T boards: the filter shows outside home search but is hidden in share mode;
            // the member count and its separator are hidden and the creator line shown.
            case "D":
            case "S":
            case "T":
                if (!isHomeSearchMode()) {
                    mFilterIcon.setVisibility(View.VISIBLE);
                }
                if (isShareMode()) {
                    mFilterIcon.setVisibility(View.GONE);
                }

                mFabBackInfoCountLayout.setVisibility(View.VISIBLE);

                mFabBackInfoSplit.setVisibility(View.GONE);
                mFabBackInfoMembers.setVisibility(View.GONE);
                mFabBackInfoCreate.setVisibility(View.VISIBLE);

                mEditItem.setVisibility(View.VISIBLE);

                if (mBoardInfo.getTopicOption() == 1) {
                    mEditItem.setVisibility(View.VISIBLE);
                } else {
                    mEditItem.setVisibility(View.GONE);
                }
                if (mBoardInfo.isOwner()) {
                    mAddLeaderBtn.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.VISIBLE);
                } else {
                    mAddLeaderBtn.setVisibility(View.GONE);
                }
                notiItem.setVisibility(View.VISIBLE);
                peopleGroupItem.setVisibility(View.GONE);
                mAddMemberBtn.setVisibility(View.GONE);
                mAddInviteBtn.setVisibility(View.GONE);
                // A non-active D, S or T board also hides the notification item, which O and P
                // boards leave as set above.
                if (mBoardInfo.getStatusNo() != 2) {
                    mAddLeaderBtn.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.GONE);
                    notiItem.setVisibility(View.GONE);
                    mFabBackInfoArchiveStatus.setVisibility(View.VISIBLE);
                } else {
                    mFabBackInfoArchiveStatus.setVisibility(View.GONE);
                }
                break;
            // Type C boards show member counts, the creator line and the member-group item.
            case "C":
                if (!isHomeSearchMode()) {
                    mFilterIcon.setVisibility(View.VISIBLE);
                }
                if (isShareMode()) {
                    mFilterIcon.setVisibility(View.GONE);
                }

                mFabBackInfoCountLayout.setVisibility(View.VISIBLE);
                mFabBackInfoSplit.setVisibility(View.VISIBLE);
                mFabBackInfoMembers.setVisibility(View.VISIBLE);
                mFabBackInfoCreate.setVisibility(View.VISIBLE);
                mEditItem.setVisibility(View.VISIBLE);

                // Membership management (add, invite, leader change) appears only for the owner of
                // a non-default board: the owner of a default board gets none of the three.
                if (mBoard != null && !mBoard.isDefault() && (mBoard != null && mBoard.isOwner())) {
                    mAddMemberBtn.setVisibility(View.VISIBLE);
                    mAddInviteBtn.setVisibility(View.VISIBLE);
                    mAddLeaderBtn.setVisibility(View.VISIBLE);
                } else {
                    mAddMemberBtn.setVisibility(View.GONE);
                    mAddInviteBtn.setVisibility(View.GONE);
                    mAddLeaderBtn.setVisibility(View.GONE);
                }

                notiItem.setVisibility(View.VISIBLE);
                peopleGroupItem.setVisibility(View.VISIBLE);

                // A non-active C board hides editing, membership and notification items whatever
                // ownership decided above, and shows the archive line.
                if (mBoardInfo.getStatusNo() != 2) {
                    mAddMemberBtn.setVisibility(View.GONE);
                    mAddInviteBtn.setVisibility(View.GONE);
                    mAddLeaderBtn.setVisibility(View.GONE);
                    notiItem.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.GONE);
                    mFabBackInfoArchiveStatus.setVisibility(View.VISIBLE);
                } else {
                    mFabBackInfoArchiveStatus.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Sets the notification item's icon and title from msubscribeStatus. Type A: 1 shows
     * alert-all, else mute. Other types: 2 alert-all, 1 important, else mute; both 1 and 2 use the
     * "on" icon.
     */
    private void NotificationSet() {
        notiItem.setVisibility(View.VISIBLE);
        if ("A".equalsIgnoreCase(mBoard.getType())) {
            if (msubscribeStatus == 1) {
                notiItem.setIcon(R.drawable.fl_notification_icon_on);
                notiItem.setTitle(getLocalizedString("txt_pods_alertall"));
            } else {
                notiItem.setIcon(R.drawable.fl_notification_icon_off);
                notiItem.setTitle(getLocalizedString("txt_pods_muteall"));
            }
        } else {
            if (msubscribeStatus == 2) {
                notiItem.setIcon(R.drawable.fl_notification_icon_on);
                notiItem.setTitle(getLocalizedString("txt_pods_alertall"));
            } else if (msubscribeStatus == 1) {
                notiItem.setIcon(R.drawable.fl_notification_icon_on);
                notiItem.setTitle(getLocalizedString("txt_pods_important"));
            } else {
                notiItem.setIcon(R.drawable.fl_notification_icon_off);
                notiItem.setTitle(getLocalizedString("txt_pods_muteall"));
            }
        }
    }

    /**
     * Reloads whatever the list shows: home-search results, board search results when a keyword or
     * filter is active, or the plain list. The load-more flags choose between fetching the next
     * page and starting over; the plain first-page path also empties the keyword first.
     */
    public void TopicListRefresh() {

        Log.e(TAG, " *** TopicListRefresh()");
        if (!isMemoMode()) {
            // Hides the new-topics button because the reload brings those topics in; the button
            // exists only outside memo mode, where initViews assigns it.
            mNewBtnLayout.setVisibility(View.GONE);
        }

        // 검색상태에서의 새로고침
        if (isHomeSearchMode()) {
            if (mSearchloadMoreChk) {
                searchHomeMessageBoardMore();
            } else {
                searchHomeMessageBoard();
            }
        } else {
            // 검색상태가 아닌경우에서의 새로고침
            if (searchInputChk() || getFilter().isToggleChk()) {
                if (mSearchloadMoreChk) {
                    searchMessageBoardMore();
                } else {
                    searchMessageBoard();
                }
            } else {
                if (mloadMoreChk) {
                    loadMore();
                } else {
                    resetSearchInput();
                    loadTopicList();
                }
            }
        }

        // Filter state changes the header buttons, so it is reapplied after the reload path has
        // been chosen.
        setFilterModeView();
    }

    /**
     * Runs each time the list comes back to the front. Order: close if the board is gone, announce
     * a newly created board, rebuild the bottom menu and info panel, reload the list, action bar
     * and board list, then handle a pending redirect or a memo topic reload.
     */
    @Override
    public void onFragmentResume() {

        log("group topic list onFragmentResume " + isMemoMode());

        // A leave or delete event may have arrived while another screen was on top; finish()
        // closes this list, and the rest of the method still runs.
        if (isDeleteBoard) {
            finish();
        }
        if (isNew) {
            isNew = false;
            Toast.makeText(getBaseActivity(), getLocalizedString("toast_group_created"), Toast.LENGTH_LONG).show();

            // The creation system message is posted for every board type except anonymous (A).
            if(mBoard == null || !mBoard.getType().equals("A"))
                sendSystemMsg(getLocalizedString("toast_group_created"));
        }

        // Only after the first initBottomMenu, so the info panel and menu views are non-null.
        if (isBottomInit) {
            setWorkspaceInfo();
            initBottomMenu();
            updateBottombar();
        }
        // Home-search results are left as they are; other lists reload on every resume.
        if (!isHomeSearchMode()) {
            TopicListRefresh();
        }

        updateActionBar();

        // If the activity consumed a notification, the profile is reloaded.
        if (getBaseActivity().consumedNotificaiton) {
            getBaseActivity().loadProfile();
        }
        // Memo mode disables both slide menus; board lists enable them and request the board list
        // again.
        if (!isMemoMode()) {
            super.setSlideMenuEnabled(true);
            super.setRightSlideMenuEnabled(true);
            loadBoardList();
        } else {
            super.setSlideMenuEnabled(false);
            super.setRightSlideMenuEnabled(false);
        }

        // A pending redirect opens its detail straight away through a stub topic marked complete,
        // so openDetail chooses the detail screen rather than the draft editor, or reloads the
        // list when the adapter has no data yet. The early return skips the memo reload,
        // setFilterModeView and super.onFragmentResume for that resume.
        if (!TextUtils.isEmpty(redirectTopicId)) {
            if (isTopicRedirectGoToDetail) {
                Topic topic = new Topic();
                topic.setComplete(true);
                topic.setId(Integer.valueOf(redirectTopicId));
                openDetail(topic, false);
                isTopicRedirectGoToDetail = false;
                return;
            } else if (mAdapter.getDataSource() == null) {
                TopicListRefresh();
            }
        } else {
            isTopicRedirectGoToDetail = false;
            redirectTopicId = "";
        }

        // Memo mode: when a GroupTopicListFragment is last on the stack and a topic was opened
        // earlier, that topic is fetched again to pick up edits made in its detail screen.
        if (isMemoMode() && getBaseActivity().lastFragment() != null && getBaseActivity().lastFragment() instanceof GroupTopicListFragment && !TextUtils.isEmpty(topicId)) {
            loadSingleTopic(topicId);
        }
        setFilterModeView();

        super.onFragmentResume();
    }

    /**
     * Sets header and floating buttons for one of four states, tested in this order: home search,
     * active filter, share mode, normal. Each branch sets only its own buttons, so returning to
     * the normal look depends on reaching the last branch.
     */
    public void setFilterModeView() {
        if (isHomeSearchMode()) {
            mEditItem.setVisibility(View.GONE);
            mFABtn_1.setVisibility(View.GONE);
        } else if (getFilter().isToggleChk()) {
            mEditItem.setVisibility(View.GONE);
            mFABtn_1.setVisibility(View.GONE);
            mFilterIcon.setVisibility(View.INVISIBLE);
            // Clicks are dispatched by view id, so giving the left button the action_close id
            // makes the same button close the list instead of opening the menu; the normal branch
            // gives it back its action_left_slide id.
            mBtnLeftSlide.setId(R.id.action_close);
            mBtnLeftSlide.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selecter_arrow_left_icon : R.drawable.button_selecter_arrow_left_icon);
            mBtnRightSlide.setVisibility(View.INVISIBLE);
        } else if (isShareMode()) {
            mEditItem.setVisibility(View.GONE);
            mFABtn_1.setVisibility(View.GONE);
            mFilterIcon.setVisibility(View.GONE);
            mBtnRightSlide.setVisibility(View.GONE);
            // In share mode the left button closes this list and reopens the board picker, passing
            // a new topic that carries the share attachments so the user can pick another board.
            mBtnLeftSlide.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    GroupTopicListFragment.this.finish();

                    // Topic 설정
                    Topic topic = new Topic();
                    topic.setFileAttachments(GroupTopicListFragment.this.getMShareAttachments());

                    GroupListFragment fragment = new GroupListFragment();
                    fragment.setTargetFragment(fragment.getTargetFragment(), 16);
                    fragment.setShareMode(true);
                    fragment.setTopic(topic);
                    GroupTopicListFragment.this.addFragment(fragment, GroupListFragment.TAG);
                }
            });
        } else {
            mEditItem.setVisibility(View.VISIBLE);
            mFABtn_1.setVisibility(View.VISIBLE);
            mFilterIcon.setVisibility(View.VISIBLE);
            mBtnLeftSlide.setId(R.id.action_left_slide);
            mBtnLeftSlide.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selecter_left_navi_menu : R.drawable.button_selecter_left_navi_menu);
            mBtnRightSlide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the input text, the keyword and the hashtag, each only when non-empty, and resets
     * isFirstSearch.
     */
    void resetSearchInput() {
        if (mSearchInput != null && mSearchInput.length() > 0) {
            mSearchInput.setText("");
        }
        if (!StringUtils.isEmpty(searchWord)) {
            searchWord = "";
        }
        if (!StringUtils.isEmpty(hashTagSearch)) {
            hashTagSearch = "";
        }
        isFirstSearch = false;
    }

    /**
     * Back-press hook. It first collapses an open floating menu. Then, outside home search, an
     * active keyword, filter or pending cancel is reset and page one reloaded instead of closing.
     * Returning false keeps the fragment open.
     */
    @Override
    public boolean isFinishEnabled() {

        Log.e(TAG, " *** isFinishEnabled()");
        if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
            return false;
        }
        if (!isHomeSearchMode() && (isSearchCancel() || searchInputChk() || getFilter().isToggleChk())) {
            setSearchCancel(false);
            resetSearchInput();
            getFilter().FilterSetClear();
            setFilterModeView();
            loadTopicList();
            return false;
        } else {
            return super.isFinishEnabled();
        }
    }

    /**
     * Saves the current board in preferences so a later instance created without a board id
     * restores it in onActivityCreated; the bus is unregistered after the view teardown.
     */
    @Override
    public void onDestroyView() {
        if (!isMemoMode()) {
            deleteActionBarStatus();
        }
        isDeleteBoard = false;
        mBoard.saveFolderInCache(getPreferenceManager());
        super.onDestroyView();
        EventBuses.BUS_COMPONENTS.unregister(this);
    }

    /**
     * Opens a topic. In share mode the comment composer opens instead. A complete topic opens the
     * detail screen with the board, board info and mode flags; an incomplete one is a draft and
     * opens the editor with TopicDraft. lastItemPosionChk is passed to the detail screen
     * unchanged.
     */
    public void openDetail(Topic topic, boolean lastItemPosionChk) {

        if (topic == null)
            return;
        if (isShareMode()) {
            openShareDetail(topic);
            return;
        }
        topicId = String.valueOf(topic.getId());
        // Marks the list as possibly stale, so the next page request after returning asks the
        // server to refresh.
        mRefreshYN = true;
        topic.setDefaultBoard(mBoard.isDefault());
        if (topic.isComplete()) {
            // A ringtone plays only when this open came from a redirect.
            if (isTopicRedirectGoToDetail && !TextUtils.isEmpty(redirectTopicId)) {
                SoundPoolManager.getInstance(getContext()).playDefaultRingTone();
            }
            final GroupTopicDetailFragment fragment = new GroupTopicDetailFragment();
            fragment.setMBoard(mBoard);
            fragment.setMBoardInfo(mBoardInfo);
            fragment.setTopic(topic, false);
            fragment.setMemoMode(isMemoMode());
            fragment.setHomeSearchMode(isHomeSearchMode());
            fragment.setMLastItemPosionChk(lastItemPosionChk);
            fragment.setHasInBoundApiKey(getHasInBoundApiKey());
            addFragment(fragment,isMemoMode() ?  GroupTopicDetailFragment.TAG_STACK_MEMO : GroupTopicDetailFragment.TAG);
        } else {
            editTopic(topic, MessageBoardAction.TopicDraft);
        }
    }

    /**
     * Opens the comment composer on the tapped topic with the shared file attached, then leaves
     * share mode. getMShareAttachments must hold at least one entry, since get(0) throws on an
     * empty list.
     */
    public void openShareDetail(Topic topic) {
        final GroupTopicAddFragment fragment = new GroupTopicAddFragment();
        fragment.setBoardId(mBoardInfo.getId());
        fragment.setTopic(topic, MessageBoardAction.CommentAdd);
        fragment.setPrivateStatusComment(topic.getPrivateYN());
        fragment.setMemoMode(isMemoMode());
        fragment.setHasInBoundApiKey(getHasInBoundApiKey());
        fragment.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
        fragment.setBackOwner(isMemoMode() ? false : mBoardInfo.isOwner());
        fragment.setDetailMode(true);
        fragment.setShareMode(true);
        fragment.setBaseFragment( GroupTopicListFragment.this);
        fragment.setSimpleCommentAddDetail(true);
        ArrayList<String> mSharePathList = new ArrayList<>();
        mSharePathList.add(getMShareAttachments().get(0).getUri());
        fragment.setFilePathArrays(mSharePathList);
        fragment.setMBoard(mBoard);
        fragment.setMBoardInfo(mBoardInfo);
        addFragment(fragment, GroupTopicAddFragment.TAG);
        setShareMode(false);
    }

    
    /**
     * Chooses the role for showTopicOptions, first match wins: memo gives "", the topic's creator
     * gets "mine", a home-search hit on a board the user owns or any topic on a board the user
     * owns gets "auth", anyone else gets "other", which matches neither role test and falls into
     * the default menus. It returns true in every case, so the press is consumed even when the
     * inbound-key check shows nothing.
     */
    public boolean ItemLongClick(Topic topic) {
        if("true".equals(getHasInBoundApiKey())) return true;

        if (isMemoMode()) {
            showTopicOptions(topic, "");
        } else if (topic.getCreator().getId().equals(getUserEmail())) {
            showTopicOptions(topic, "mine");
        } else if (isHomeSearchMode() && topic.getBoard().isOwner()) {
            // In home search mode the owner of the topic's board gets the owner options
            showTopicOptions(topic, "auth");
        } else if (mBoard.isOwner()) {
            showTopicOptions(topic, "auth");
        } else {
            showTopicOptions(topic, "other");
        }
        return true;
    }

    /**
     * Maps option keys to localized text with a built-in fallback; any other key returns null. The
     * delete, delete-forever and topic-id keys are styled in getSettingOptions before this is
     * reached.
     */
    String getStringOption(String key) {
        switch (key) {
            case "btn_edit":
                return getLocalizedString(key, "수정");
            case "btn_restore":
                return getLocalizedString(key, "복구");
            case "txt_workspace_mark_unread":
                return getLocalizedString(key, "읽지않는상태로 표시");
            case "mail_read":
                return getLocalizedString(key, "읽은 상태로 표시");

            case "REMINDER":
                return getLocalizedString(key, "리마인더");
            case "txt_set_reminder":
                return getLocalizedString(key, "리마인더 설정");
            case "txt_delete_reminder":
                return getLocalizedString(key, "리마인더 제거");


            case "txt_topic_pin":
                return getLocalizedString(key, "공지 하기");
            case "txt_topic_unpin":
                return getLocalizedString(key, "공지 내리기");
            case "txt_pod_share_post":
                return getLocalizedString(key, "공유하기");
            case "txt_topic_pin_personal":
                return getLocalizedString(key, "핀 하기");
            case "txt_topic_unpin_personal":
                return getLocalizedString(key, "핀 해제");


        }
        return null;
    }

    /**
     * Turns option keys into dialog labels and appends Cancel, so the result is one longer than
     * the input. Example: {"txt_topic_id_number", "REMINDER"} for topic 42 without a reminder
     * gives the id label with {topic_id} replaced by 42, the set-reminder label, then Cancel.
     */
    CharSequence[] getSettingOptions(Topic topic, String[] options) {

        CharSequence[] optionsMnu = new CharSequence[options.length + 1];
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals("btn_delete")) {
                // Delete labels use the colored variant, which marks them apart from the other
                // entries.
                optionsMnu[i] = getLocalizedColorString("btn_delete");
            } else if (options[i].equals("btn_del_forever")) {
                optionsMnu[i] = getLocalizedColorString("btn_del_forever");
            } else if (options[i].equals("txt_topic_id_number")) {
                optionsMnu[i] = getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId()));
            } else if (options[i].equals("REMINDER")) {
                // The reminder entry toggles: set-reminder when the topic has none,
                // remove-reminder when it has one; the dialog handler repeats the same test before
                // acting.
                optionsMnu[i] = getLocalizedString(topic.getReminder().isEmpty() ? "txt_set_reminder" : "txt_delete_reminder");
            } else {
                optionsMnu[i] = getStringOption(options[i]);
            }
        }
        optionsMnu[options.length] = getLocalizedString("btn_cancel");
        return optionsMnu;
    }


	/**
	 * Builds the long-press menu from board type (A, C/D/S/T, O/P), ownership, role, delete
	 * status, pin order and read state, then maps the tapped index back to an action. The builder
	 * and the click handler repeat the same nesting, so adding or moving an entry on one side
	 * needs the same change on the other.
	 */
	void showTopicOptions(Topic topic, String isAuth) {

		CharSequence[] options = null;
		// Home search lists topics from many boards, so ownership and type come from the topic's
		// own board there and from mBoardInfo otherwise.
		Board board = isHomeSearchMode() ? topic.getBoard() : mBoardInfo;
		topicId = String.valueOf(topic.getId());

		// An incomplete topic, a draft, gets only delete and Cancel.
		if (!topic.isComplete()) {
			options = new CharSequence[]{
					getLocalizedColorString("btn_delete"),
					getLocalizedString("btn_cancel"),
			};
		} else if (isMemoMode()) { // memo
			// Memo pins: pinOrder 1 counts as pinned and offers unpin; no pin or any other order
			// offers pin.
			if (topic.getPin() == null || topic.getPin().getPinOrder() != 1) {
				options = getSettingOptions(topic, new String[]{
						"txt_topic_pin_personal", "REMINDER",
				});
			} else {
				options = getSettingOptions(topic, new String[]{
						"txt_topic_unpin_personal", "REMINDER",
				});
			}
		} else { // not memo
			// Owner menus apply only to non-private topics; a topic with privateYN Y gets the
			// non-owner menus even for the owner.
			if (board.isOwner() && !topic.getPrivateYN().equalsIgnoreCase("Y")) { //일반권한 owner(세부)
				switch (board.getType()) {
					case "A":
						if (topic.getPin() == null) {
							// readYn O gets no read toggle, Y offers mark-unread, and any other
							// value offers mark-read. Example for an unread topic here: id, mark
							// read, notice, personal pin, delete, reminder, Cancel.
							if (topic.getReadYn().equalsIgnoreCase("O")) {
								options = getSettingOptions(topic, new String[]{
										"txt_topic_id_number",
										"txt_topic_pin",
										"txt_topic_pin_personal",
										"btn_delete",
										"REMINDER",
								});
							} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
								// A read topic puts mark-unread second, pushing notice, personal
								// pin, delete and reminder one slot down; the handler's Y branch
								// has the same shift.
								options = getSettingOptions(topic, new String[]{
										"txt_topic_id_number",
										"txt_workspace_mark_unread",
										"txt_topic_pin",
										"txt_topic_pin_personal",
										"btn_delete",
										"REMINDER",
								});
							} else {
								// Any readYn other than O or Y offers mark-read in the same slot
								// that mark-unread takes for Y.
								options = getSettingOptions(topic, new String[]{
										"txt_topic_id_number",
										"mail_read",
										"txt_topic_pin",
										"txt_topic_pin_personal",
										"btn_delete",
										"REMINDER",
								});
							}
						} else {
							// pinOrder 1 is the personal pin: the menu keeps notice and swaps
							// personal pin for unpin-personal. pinOrder 2 is a notice: only
							// unpin-notice is offered and no personal pin.
							if (topic.getPin().getPinOrder() == 1) {
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_topic_pin",
											"txt_topic_unpin_personal",
											"btn_delete",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"txt_topic_pin",
											"txt_topic_unpin_personal",
											"btn_delete",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"txt_topic_pin",
											"txt_topic_unpin_personal",
											"btn_delete",
											"REMINDER",
									});
								}
							} else if (topic.getPin().getPinOrder() == 2) {
								// A notice on an anonymous board: id, unpin notice, delete,
								// reminder, with the read toggle inserted after id for Y and other
								// values.
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_topic_unpin",
											"btn_delete",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"txt_topic_unpin",
											"btn_delete",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"txt_topic_unpin",
											"btn_delete",
											"REMINDER",
									});
								}
							}
						}
						break;
					// For C, D, S and T boards the owner's menu also depends on role: "mine" adds
					// share, and a deleted topic (deleteStatus 0) gets restore, delete forever and
					// a read toggle.
					case "C":
					case "D":
					case "S":
					case "T":
						if (isAuth.equals("mine")) { // 내 글
							if (topic.getDeleteStatus() == 0) { // 삭제된 글
								if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"txt_workspace_mark_unread",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"mail_read",
									});
								}
							} else { // 기본글
								// Author's live topic without a pin: id, share, notice, personal
								// pin, delete, reminder, with a read toggle after share unless
								// readYn is O.
								if (topic.getPin() == null) {
									if (topic.getReadYn().equalsIgnoreCase("O")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"txt_topic_pin",
												"txt_topic_pin_personal",
												"btn_delete",
												"REMINDER",
										});
									} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"txt_workspace_mark_unread",
												"txt_topic_pin",
												"txt_topic_pin_personal",
												"btn_delete",
												"REMINDER",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"mail_read",
												"txt_topic_pin",
												"txt_topic_pin_personal",
												"btn_delete",
												"REMINDER",
										});
									}
								} else {
									// A personal pin keeps notice and swaps personal pin for
									// unpin-personal; a notice (below) keeps only unpin-notice
									// among pin entries.
									if (topic.getPin().getPinOrder() == 1) {
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_topic_pin",
													"txt_topic_unpin_personal",
													"btn_delete",
													"REMINDER",
											});
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_workspace_mark_unread",
													"txt_topic_pin",
													"txt_topic_unpin_personal",
													"btn_delete",
													"REMINDER",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"mail_read",
													"txt_topic_pin",
													"txt_topic_unpin_personal",
													"btn_delete",
													"REMINDER",
											});
										}
									} else if (topic.getPin().getPinOrder() == 2) {
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_topic_unpin",
													"btn_delete",
													"REMINDER",
											});
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_workspace_mark_unread",
													"txt_topic_unpin",
													"btn_delete",
													"REMINDER",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"mail_read",
													"txt_topic_unpin",
													"btn_delete",
													"REMINDER",
											});
										}
									}
								}
							}
						} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
							if (topic.getDeleteStatus() == 0) { // 삭제된 글
								if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"txt_workspace_mark_unread",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"mail_read",
									});
								}
							} else {
								options = null;
							}
						} else { // 기본
							if (topic.getPin() == null) {
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_topic_pin",
											"txt_topic_pin_personal",
											"btn_delete",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"txt_topic_pin",
											"txt_topic_pin_personal",
											"btn_delete",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"txt_topic_pin",
											"txt_topic_pin_personal",
											"btn_delete",
											"REMINDER",
									});
								}
							} else {
								if (topic.getPin().getPinOrder() == 1) {
									if (topic.getReadYn().equalsIgnoreCase("O")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_topic_pin",
												"txt_topic_unpin_personal",
												"btn_delete",
												"REMINDER",
										});
									} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_workspace_mark_unread",
												"txt_topic_pin",
												"txt_topic_unpin_personal",
												"btn_delete",
												"REMINDER",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"mail_read",
												"txt_topic_pin",
												"txt_topic_unpin_personal",
												"btn_delete",
												"REMINDER",
										});
									}
								} else if (topic.getPin().getPinOrder() == 2) {
									if (topic.getReadYn().equalsIgnoreCase("O")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_topic_unpin",
												"btn_delete",
												"REMINDER",
										});
									} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_workspace_mark_unread",
												"txt_topic_unpin",
												"btn_delete",
												"REMINDER",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"mail_read",
												"txt_topic_unpin",
												"btn_delete",
												"REMINDER",
										});
									}
								}
							}
						}
						break;
					// O and P owner menus have no read toggle at all, so slot positions do not
					// depend on readYn.
					case "O":
					case "P":
						if (isAuth.equals("mine")) { // 내 글
							if (topic.getDeleteStatus() == 0) { // 삭제된 글
								if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"txt_workspace_mark_unread",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"mail_read",
									});
								}
							} else { // 기본글
								// O/P author menu: id, share, notice, personal pin, delete,
								// reminder.
								if (topic.getPin() == null) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_pod_share_post",
											"txt_topic_pin",
											"txt_topic_pin_personal",
											"btn_delete",
											"REMINDER",
									});
								} else {
									if (topic.getPin().getPinOrder() == 1) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"txt_topic_pin",
												"txt_topic_unpin_personal",
												"btn_delete",
												"REMINDER",
										});
									} else if (topic.getPin().getPinOrder() == 2) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"txt_topic_unpin",
												"btn_delete",
												"REMINDER",
										});
									}
								}
							}
						} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
							if (topic.getDeleteStatus() == 0) { // 삭제된 글
								if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"txt_workspace_mark_unread",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"btn_restore",
											"btn_del_forever",
											"mail_read",
									});
								}
							} else {
								options = null;
							}
						} else { // 기본
							if (topic.getPin() == null) {
								// Default owner menu on O/P starts with notice; there is no
								// topic-id entry here, so index 0 is notice.
								options = getSettingOptions(topic, new String[]{
										"txt_topic_pin",
										"txt_topic_pin_personal",
										"btn_delete",
										"REMINDER",
								});
							} else {
								if (topic.getPin().getPinOrder() == 1) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_pin",
											"txt_topic_unpin_personal",
											"btn_delete",
											"REMINDER",
									});
								} else if (topic.getPin().getPinOrder() == 2) {
									// A notice on O/P under the default role: unpin notice,
									// delete, reminder.
									options = getSettingOptions(topic, new String[]{
											"txt_topic_unpin",
											"btn_delete",
											"REMINDER",
									});
								}
							}
						}
						break;

				}
			} else {
				// Non-owners, or owners looking at private topics, on type A boards get neither
				// notice nor delete; a notice leaves only id, read toggle and reminder.
				switch (board.getType()) {
					case "A":
						// Non-owner anonymous topic without pin: id, read toggle, personal pin,
						// reminder.
						if (topic.getPin() == null) {
							if (topic.getReadYn().equalsIgnoreCase("O")) {
								options = getSettingOptions(topic, new String[]{
										"txt_topic_id_number",
										"txt_topic_pin_personal",
										"REMINDER",
								});
							} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
								options = getSettingOptions(topic, new String[]{
										"txt_topic_id_number",
										"txt_workspace_mark_unread",
										"txt_topic_pin_personal",
										"REMINDER",
								});
							} else {
								options = getSettingOptions(topic, new String[]{
										"txt_topic_id_number",
										"mail_read",
										"txt_topic_pin_personal",
										"REMINDER",
								});
							}
						} else {
							if (topic.getPin().getPinOrder() == 1) {
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_topic_unpin_personal",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"txt_topic_unpin_personal",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"txt_topic_unpin_personal",
											"REMINDER",
									});
								}
							} else if (topic.getPin().getPinOrder() == 2) {
								// A notice leaves non-owners id, the read toggle when readYn is
								// not O, and reminder.
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"REMINDER",
									});
								}
							}
						}
						break;
					// Non-owner C/D/S/T: pin state is tested first, then role. An author can
					// delete a live topic only while it has no comments (commentCount 0).
					case "C":
					case "D":
					case "S":
					case "T":
						if (topic.getPin() == null) {
							if (isAuth.equals("mine")) { // 내 글
								if (topic.getDeleteStatus() == 0) { // 삭제된 글
									if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"txt_workspace_mark_unread",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"mail_read",
										});
									}
								} else {
									// No comments yet, so delete stays in the author's menu
									// between personal pin and reminder.
									if (topic.getCommentCount() == 0) {
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_topic_pin_personal",
													"btn_delete",
													"REMINDER",
											});
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_workspace_mark_unread",
													"txt_topic_pin_personal",
													"btn_delete",
													"REMINDER",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"mail_read",
													"txt_topic_pin_personal",
													"btn_delete",
													"REMINDER",
											});
										}
									} else {
										// With comments present the delete entry is dropped from
										// the author's menu.
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_topic_pin_personal",
													"REMINDER",
											});
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_workspace_mark_unread",
													"txt_topic_pin_personal",
													"REMINDER",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"mail_read",
													"txt_topic_pin_personal",
													"REMINDER",
											});
										}
									}
								}
							} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
								if (topic.getDeleteStatus() == 0) { // 삭제된 글
									if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"txt_workspace_mark_unread",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"mail_read",
										});
									}
								} else {
									options = null;
								}
							} else { // 기본
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_topic_pin_personal",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"txt_topic_pin_personal",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"txt_topic_pin_personal",
											"REMINDER",
									});
								}
							}
						} else {
							// A personal pin on C/D/S/T for non-owners: the same role split, with
							// unpin-personal in place of personal pin.
							if (topic.getPin().getPinOrder() == 1) {
								if (isAuth.equals("mine")) { // 내 글
									if (topic.getDeleteStatus() == 0) { // 삭제된 글
										if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"txt_workspace_mark_unread",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"mail_read",
											});
										}
									} else {
										if (topic.getCommentCount() == 0) {
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"txt_topic_unpin_personal",
														"btn_delete",
														"REMINDER",
												});
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"txt_workspace_mark_unread",
														"txt_topic_unpin_personal",
														"btn_delete",
														"REMINDER",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"mail_read",
														"txt_topic_unpin_personal",
														"btn_delete",
														"REMINDER",
												});
											}
										} else {
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"txt_topic_unpin_personal",
														"REMINDER",
												});
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"txt_workspace_mark_unread",
														"txt_topic_unpin_personal",
														"REMINDER",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"mail_read",
														"txt_topic_unpin_personal",
														"REMINDER",
												});
											}
										}
									}
								} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
									if (topic.getDeleteStatus() == 0) { // 삭제된 글
										if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"txt_workspace_mark_unread",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"mail_read",
											});
										}
									} else {
										options = null;
									}
								} else { // 기본
									// Other members with a personal pin: id, read toggle,
									// unpin-personal, reminder.
									if (topic.getReadYn().equalsIgnoreCase("O")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_topic_unpin_personal",
												"REMINDER",
										});
									} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_workspace_mark_unread",
												"txt_topic_unpin_personal",
												"REMINDER",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"mail_read",
												"txt_topic_unpin_personal",
												"REMINDER",
										});
									}
								}
							} else {
								// A notice here has no pin entries at all for non-owners, since
								// only owners can change notices.
								if (topic.getPin().getPinOrder() == 2) {
									if (isAuth.equals("mine")) { // 내 글
										if (topic.getDeleteStatus() == 0) { // 삭제된 글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"txt_workspace_mark_unread",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"mail_read",
												});
											}
										} else {
											// The author of a notice can delete it only without
											// comments; there are no pin entries.
											if (topic.getCommentCount() == 0) {
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													options = getSettingOptions(topic, new String[]{
															"txt_topic_id_number",
															"txt_pod_share_post",
															"btn_delete",
															"REMINDER",
													});
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													options = getSettingOptions(topic, new String[]{
															"txt_topic_id_number",
															"txt_pod_share_post",
															"txt_workspace_mark_unread",
															"btn_delete",
															"REMINDER",
													});
												} else {
													options = getSettingOptions(topic, new String[]{
															"txt_topic_id_number",
															"txt_pod_share_post",
															"mail_read",
															"btn_delete",
															"REMINDER",
													});
												}
											} else {
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													options = getSettingOptions(topic, new String[]{
															"txt_topic_id_number",
															"txt_pod_share_post",
															"REMINDER",
													});
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													options = getSettingOptions(topic, new String[]{
															"txt_topic_id_number",
															"txt_pod_share_post",
															"txt_workspace_mark_unread",
															"REMINDER",
													});
												} else {
													options = getSettingOptions(topic, new String[]{
															"txt_topic_id_number",
															"txt_pod_share_post",
															"mail_read",
															"REMINDER",
													});
												}
											}
										}
									} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
										if (topic.getDeleteStatus() == 0) { // 삭제된 글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"txt_workspace_mark_unread",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"mail_read",
												});
											}
										} else {
											options = null;
										}
									} else { // 기본
										// Other members viewing a notice: id, read toggle,
										// reminder.
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"REMINDER",
											});
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_workspace_mark_unread",
													"REMINDER",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"mail_read",
													"REMINDER",
											});
										}
									}
								}
							}
						}
						break;
					// Non-owner O/P: same structure as C/D/S/T, but the author's live-topic menus
					// carry no read toggle.
					case "O":
					case "P":
						if (topic.getPin() == null) {
							if (isAuth.equals("mine")) { // 내 글
								if (topic.getDeleteStatus() == 0) { // 삭제된 글
									if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"txt_workspace_mark_unread",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"mail_read",
										});
									}
								} else {
									// Without comments the author may still delete; with comments
									// the menu keeps id, share, personal pin and reminder.
									if (topic.getCommentCount() == 0) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"txt_topic_pin_personal",
												"btn_delete",
												"REMINDER",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_pod_share_post",
												"txt_topic_pin_personal",
												"REMINDER",
										});
									}
								}
							} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
								if (topic.getDeleteStatus() == 0) { // 삭제된 글
									if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"txt_workspace_mark_unread",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"btn_restore",
												"btn_del_forever",
												"mail_read",
										});
									}
								} else {
									options = null;
								}
							} else { // 기본
								if (topic.getReadYn().equalsIgnoreCase("O")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_topic_pin_personal",
											"REMINDER",
									});
								} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"txt_workspace_mark_unread",
											"txt_topic_pin_personal",
											"REMINDER",
									});
								} else {
									options = getSettingOptions(topic, new String[]{
											"txt_topic_id_number",
											"mail_read",
											"txt_topic_pin_personal",
											"REMINDER",
									});
								}
							}
						} else {
							if (topic.getPin().getPinOrder() == 1) {
								if (isAuth.equals("mine")) { // 내 글
									if (topic.getDeleteStatus() == 0) { // 삭제된 글
										if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"txt_workspace_mark_unread",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"mail_read",
											});
										}
									} else {
										if (topic.getCommentCount() == 0) {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_topic_unpin_personal",
													"btn_delete",
													"REMINDER",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"txt_topic_id_number",
													"txt_pod_share_post",
													"txt_topic_unpin_personal",
													"REMINDER",
											});
										}
									}
								} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
									if (topic.getDeleteStatus() == 0) { // 삭제된 글
										if (topic.getReadYn().equalsIgnoreCase("Y")) {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"txt_workspace_mark_unread",
											});
										} else {
											options = getSettingOptions(topic, new String[]{
													"btn_restore",
													"btn_del_forever",
													"mail_read",
											});
										}
									} else {
										options = null;
									}
								} else { // 기본
									if (topic.getReadYn().equalsIgnoreCase("O")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_topic_unpin_personal",
												"REMINDER",
										});
									} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"txt_workspace_mark_unread",
												"txt_topic_unpin_personal",
												"REMINDER",
										});
									} else {
										options = getSettingOptions(topic, new String[]{
												"txt_topic_id_number",
												"mail_read",
												"txt_topic_unpin_personal",
												"REMINDER",
										});
									}
								}
							} else {
								if (topic.getPin().getPinOrder() == 2) {
									if (isAuth.equals("mine")) { // 내 글
										if (topic.getDeleteStatus() == 0) { // 삭제된 글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"txt_workspace_mark_unread",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"mail_read",
												});
											}
										} else {
											if (topic.getCommentCount() == 0) {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"btn_delete",
														"REMINDER",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"txt_topic_id_number",
														"txt_pod_share_post",
														"REMINDER",
												});
											}
										}
									} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
										if (topic.getDeleteStatus() == 0) { // 삭제된 글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"txt_workspace_mark_unread",
												});
											} else {
												options = getSettingOptions(topic, new String[]{
														"btn_restore",
														"btn_del_forever",
														"mail_read",
												});
											}
										} else {
											options = null;
										}
									} else { // 기본: no options, so no dialog
										options = new CharSequence[0];
									}
								}
							}
						}
						break;
				}
			}
		}
		// A null or empty option array means nothing to offer, so no dialog is shown.
		if (options == null || options.length == 0) return;

		final CharSequence[] finalOptions = options;
		// The Holo dark or light dialog theme follows AllThemes.darkTheme.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
		// The handler retraces the builder's branches and walks the same entries in order: each
		// which == index++ compares with the current slot and then advances, so the first test
		// matches 0, the next 1, and so on. Cancel lies past the last test and only dismisses.
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Slot counter for the chained tests below; it starts at 0 for every tap.
				int index = 0;

				if (topic.isComplete()) {
					if (!isMemoMode()) {
						// Same condition as the builder, so both sides take the owner or non-owner
						// layout alike.
						if (board.isOwner() && !topic.getPrivateYN().equalsIgnoreCase("Y")) {
							switch (board.getType()) {
								case "A":
									if (topic.getPin() == null) {
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											// Example for readYn O without pin: 0 copy id, 1
											// notice, 2 personal pin, 3 soft delete; slot 4
											// (reminder) is handled after the switch.
											if (which == index++) { // Copy topic id
												copyTopicId(topic.getId());
											} else if (which == index++) { // Notice
												postTopicNoticeStatus(topic);
											} else if (which == index++) { // pin
												postTopicPinStatus(topic);
											} else if (which == index++) { // delete
												enableTopic(topic);
											}
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											// readYn Y: 0 copy, 1 mark unread, 2 notice, 3 pin, 4
											// soft delete; reminder at 5 is handled below.
											if (which == index++) { // Copy topic id
												copyTopicId(topic.getId());
											} else if (which == index++) { // unread
												setTopicUnread(topic);
											} else if (which == index++) { // Notice
												postTopicNoticeStatus(topic);
											} else if (which == index++) { // pin
												postTopicPinStatus(topic);
											} else if (which == index++) { // delete
												enableTopic(topic);
											}
										} else {
											if (which == index++) { // Copy topic id
												copyTopicId(topic.getId());
											} else if (which == index++) { // mark as read
												setTopicRead(topic);
											} else if (which == index++) { // Notice
												postTopicNoticeStatus(topic);
											} else if (which == index++) { // pin
												postTopicPinStatus(topic);
											} else if (which == index++) { // delete
												enableTopic(topic);
											}
										}
									} else {
										// With a personal pin the slots are the same;
										// postTopicPinStatus sees pinOrder 1 and sends unpin.
										if (topic.getPin().getPinOrder() == 1) {
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											}
										} else if (topic.getPin().getPinOrder() == 2) {
											// A notice: 0 copy, then notice, where
											// postTopicNoticeStatus sees pinOrder 2 and sends
											// fixedYN N, then soft delete; the read toggle shifts
											// these by one for Y and other values.
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											}
										}
									}
									break;
								case "C":
								case "D":
								case "S":
								case "T":
									// C/D/S/T owner handlers: deleted topics map restore, delete
									// forever and the read toggle; live topics map copy, share,
									// optional read toggle, notice, pin and soft delete in menu
									// order.
									if (isAuth.equals("mine")) { // 내 글
										if (topic.getDeleteStatus() == 0) { // 삭제된 글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicUnread(topic);
												}
											} else {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicRead(topic);
												}
											}
										} else {
											// Author, no pin, readYn O: 0 copy, 1 share, 2 notice,
											// 3 pin, 4 soft delete.
											if (topic.getPin() == null) { // 기본글
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Share topic
														shareTopic(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // Enable topic
														enableTopic(topic);
													}
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Share topic
														shareTopic(topic);
													} else if (which == index++) { // unread
														setTopicUnread(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // Enable topic
														enableTopic(topic);
													}
												} else {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Share topic
														shareTopic(topic);
													} else if (which == index++) { // mark as read
														setTopicRead(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // Enable topic
														enableTopic(topic);
													}
												}
											} else {
												if (topic.getPin().getPinOrder() == 1) {
													if (topic.getReadYn().equalsIgnoreCase("O")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // Notice
															postTopicNoticeStatus(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // unread
															setTopicUnread(topic);
														} else if (which == index++) { // Notice
															postTopicNoticeStatus(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // mark as read
															setTopicRead(topic);
														} else if (which == index++) { // Notice
															postTopicNoticeStatus(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													}
												} else if (topic.getPin().getPinOrder() == 2) {
													// A notice by the author has no pin slot, so soft
													// delete follows notice directly.
													if (topic.getReadYn().equalsIgnoreCase("O")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // Notice
															postTopicNoticeStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // unread
															setTopicUnread(topic);
														} else if (which == index++) { // Notice
															postTopicNoticeStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // mark as read
															setTopicRead(topic);
														} else if (which == index++) { // Notice
															postTopicNoticeStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													}
												}
											}
										}
									} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
										if (topic.getReadYn().equalsIgnoreCase("Y")) {
											if (which == index++) {
												restoreTopic(topic);
											} else if (which == index++) {
												deleteTopic(topic);
											} else if (which == index++) {
												setTopicUnread(topic);
											}
										} else {
											if (which == index++) {
												restoreTopic(topic);
											} else if (which == index++) {
												deleteTopic(topic);
											} else if (which == index++) {
												setTopicRead(topic);
											}
										}
									} else { // 기본
										// Default owner role without share: copy, optional read
										// toggle, notice, pin, soft delete.
										if (topic.getPin() == null) {
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											}
										} else {
											if (topic.getPin().getPinOrder() == 1) {
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // delete
														enableTopic(topic);
													}
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // unread
														setTopicUnread(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // delete
														enableTopic(topic);
													}
												} else {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // mark as read
														setTopicRead(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // delete
														enableTopic(topic);
													}
												}
											} else if (topic.getPin().getPinOrder() == 2) {
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // delete
														enableTopic(topic);
													}
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // unread
														setTopicUnread(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // delete
														enableTopic(topic);
													}
												} else {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // mark as read
														setTopicRead(topic);
													} else if (which == index++) { // Notice
														postTopicNoticeStatus(topic);
													} else if (which == index++) { // delete
														enableTopic(topic);
													}
												}
											}
										}
									}
									break;
								// O/P owner handlers follow the same order as C/D/S/T but with no
								// read-toggle slot.
								case "O":
								case "P":
									if (isAuth.equals("mine")) { // 내 글
										if (topic.getDeleteStatus() == 0) { // 삭제된 글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicUnread(topic);
												}
											} else {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicRead(topic);
												}
											}
										} else {
											// Author's live topic on O/P: 0 copy, 1 share, 2
											// notice, 3 pin, 4 soft delete.
											if (topic.getPin() == null) { // 기본글
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // Share topic
													shareTopic(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // Enable topic
													enableTopic(topic);
												}
											} else if (topic.getPin().getPinOrder() == 1) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // Share topic
													shareTopic(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // Enable topic
													enableTopic(topic);
												}
											} else if (topic.getPin().getPinOrder() == 2) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // Share topic
													shareTopic(topic);
												} else if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // Enable topic
													enableTopic(topic);
												}
											}
										}
									} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
										if (topic.getReadYn().equalsIgnoreCase("Y")) {
											if (which == index++) {
												restoreTopic(topic);
											} else if (which == index++) {
												deleteTopic(topic);
											} else if (which == index++) {
												setTopicUnread(topic);
											}
										} else {
											if (which == index++) {
												restoreTopic(topic);
											} else if (which == index++) {
												deleteTopic(topic);
											} else if (which == index++) {
												setTopicRead(topic);
											}
										}
									} else { // 기본
										// Default owner role on O/P has no copy slot, so index 0
										// is notice.
										if (topic.getPin() == null) {
											if (which == index++) { // Notice
												postTopicNoticeStatus(topic);
											} else if (which == index++) { // pin
												postTopicPinStatus(topic);
											} else if (which == index++) { // delete
												enableTopic(topic);
											}
										} else {
											if (topic.getPin().getPinOrder() == 1) {
												if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											} else if (topic.getPin().getPinOrder() == 2) {
												if (which == index++) { // Notice
													postTopicNoticeStatus(topic);
												} else if (which == index++) { // delete
													enableTopic(topic);
												}
											}
										}
									}
									break;

							}
						} else {
							// Non-owner handlers have no notice slot; the pin entry is the
							// personal pin toggle.
							switch (board.getType()) {
								case "A":
									// Non-owner anonymous topic, readYn O: 0 copy, 1 personal pin.
									if (topic.getPin() == null) {
										if (topic.getReadYn().equalsIgnoreCase("O")) {
											if (which == index++) { // Copy topic id
												copyTopicId(topic.getId());
											} else if (which == index++) { // Pin
												postTopicPinStatus(topic);
											}
										} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
											if (which == index++) { // Copy topic id
												copyTopicId(topic.getId());
											} else if (which == index++) { // unread
												setTopicUnread(topic);
											} else if (which == index++) { // pin
												postTopicPinStatus(topic);
											}
										} else {
											if (which == index++) { // Copy topic id
												copyTopicId(topic.getId());
											} else if (which == index++) { // mark as read
												setTopicRead(topic);
											} else if (which == index++) { // pin
												postTopicPinStatus(topic);
											}
										}
									} else {
										if (topic.getPin().getPinOrder() == 1) {
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											}
										} else if (topic.getPin().getPinOrder() == 2) {
											// A notice on an anonymous board leaves non-owners
											// only copy and the read toggle.
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												}
											}
										}
									}
									break;
								case "C":
								case "D":
								case "S":
								case "T":
									if (topic.getPin() == null) {
										if (isAuth.equals("mine")) { // 내 글
											if (topic.getDeleteStatus() == 0) { // 삭제된 글
												if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicUnread(topic);
													}
												} else {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicRead(topic);
													}
												}
											} else {
												// Author without comments: 0 copy, 1 share, optional
												// read toggle, then pin and soft delete; with
												// comments the delete slot is absent.
												if (topic.getCommentCount() == 0) {
													if (topic.getReadYn().equalsIgnoreCase("O")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // unread
															setTopicUnread(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // mark as read
															setTopicRead(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													}
												} else {
													// With comments the author's slots stop after the
													// pin entry.
													if (topic.getReadYn().equalsIgnoreCase("O")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														}
													} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // unread
															setTopicUnread(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														}
													} else {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // mark as read
															setTopicRead(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														}
													}
												}
											}
										} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicUnread(topic);
												}
											} else {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicRead(topic);
												}
											}
										} else { // 기본
											// Other members: copy, optional read toggle, personal
											// pin.
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											}
										}
									} else {
										if (topic.getPin().getPinOrder() == 1) {
											if (isAuth.equals("mine")) { // 내 글
												if (topic.getDeleteStatus() == 0) { // 삭제된 글
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													}
												} else {
													if (topic.getCommentCount() == 0) {
														if (topic.getReadYn().equalsIgnoreCase("O")) {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // pin
																postTopicPinStatus(topic);
															} else if (which == index++) { // Enable topic
																enableTopic(topic);
															}
														} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // unread
																setTopicUnread(topic);
															} else if (which == index++) { // pin
																postTopicPinStatus(topic);
															} else if (which == index++) { // Enable topic
																enableTopic(topic);
															}
														} else {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // mark as read
																setTopicRead(topic);
															} else if (which == index++) { // pin
																postTopicPinStatus(topic);
															} else if (which == index++) { // Enable topic
																enableTopic(topic);
															}
														}
													} else {
														if (topic.getReadYn().equalsIgnoreCase("O")) {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // pin
																postTopicPinStatus(topic);
															}
														} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // unread
																setTopicUnread(topic);
															} else if (which == index++) { // pin
																postTopicPinStatus(topic);
															}
														} else {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // mark as read
																setTopicRead(topic);
															} else if (which == index++) { // pin
																postTopicPinStatus(topic);
															}
														}
													}
												}
											} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
												if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicUnread(topic);
													}
												} else {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicRead(topic);
													}
												}
											} else { // 기본
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // unread
														setTopicUnread(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												} else {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // mark as read
														setTopicRead(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												}
											}
										} else {
											if (topic.getPin().getPinOrder() == 2) {
												if (isAuth.equals("mine")) { // 내 글
													if (topic.getDeleteStatus() == 0) { // 삭제된 글
														if (which == index++) {
															restoreTopic(topic);
														} else if (which == index++) {
															deleteTopic(topic);
														}
													} else {
														if (topic.getCommentCount() == 0) {
															if (topic.getReadYn().equalsIgnoreCase("O")) {
																if (which == index++) { // Copy topic id
																	copyTopicId(topic.getId());
																} else if (which == index++) { // Share topic
																	shareTopic(topic);
																} else if (which == index++) { // Enable topic
																	enableTopic(topic);
																}
															} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
																if (which == index++) { // Copy topic id
																	copyTopicId(topic.getId());
																} else if (which == index++) { // Share topic
																	shareTopic(topic);
																} else if (which == index++) { // unread
																	setTopicUnread(topic);
																} else if (which == index++) { // Enable topic
																	enableTopic(topic);
																}
															} else {
																if (which == index++) { // Copy topic id
																	copyTopicId(topic.getId());
																} else if (which == index++) { // Share topic
																	shareTopic(topic);
																} else if (which == index++) { // mark as read
																	setTopicRead(topic);
																} else if (which == index++) { // Enable topic
																	enableTopic(topic);
																}
															}
														} else {
															if (topic.getReadYn().equalsIgnoreCase("O")) {
																if (which == index++) { // Copy topic id
																	copyTopicId(topic.getId());
																} else if (which == index++) { // Share topic
																	shareTopic(topic);
																}
															} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
																if (which == index++) { // Copy topic id
																	copyTopicId(topic.getId());
																} else if (which == index++) { // Share topic
																	shareTopic(topic);
																} else if (which == index++) { // unread
																	setTopicUnread(topic);
																}
															} else {
																if (which == index++) { // Copy topic id
																	copyTopicId(topic.getId());
																} else if (which == index++) { // Share topic
																	shareTopic(topic);
																} else if (which == index++) { // mark as read
																	setTopicRead(topic);
																}
															}
														}
													}
												} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
													if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) {
															restoreTopic(topic);
														} else if (which == index++) {
															deleteTopic(topic);
														} else if (which == index++) {
															setTopicUnread(topic);
														}
													} else {
														if (which == index++) {
															restoreTopic(topic);
														} else if (which == index++) {
															deleteTopic(topic);
														} else if (which == index++) {
															setTopicRead(topic);
														}
													}
												} else { // 기본
													// Other members on a notice: copy and the read
													// toggle.
													if (topic.getReadYn().equalsIgnoreCase("O")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														}
													} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // unread
															setTopicUnread(topic);
														}
													} else {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // mark as read
															setTopicRead(topic);
														}
													}
												}
											}
										}
									}
									break;
								case "O":
								case "P":
									if (topic.getPin() == null) {
										if (isAuth.equals("mine")) { // 내 글
											if (topic.getDeleteStatus() == 0) { // 삭제된 글
												if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicUnread(topic);
													}
												} else {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicRead(topic);
													}
												}
											} else {
												// O/P author, no comments: 0 copy, 1 share, 2 pin, 3
												// soft delete; the reminder at 4 is handled below.
												if (topic.getCommentCount() == 0) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Share topic
														shareTopic(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													} else if (which == index++) { // Enable topic
														enableTopic(topic);
													}
												} else {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // Share topic
														shareTopic(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												}
											}
										} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
											if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicUnread(topic);
												}
											} else {
												if (which == index++) {
													restoreTopic(topic);
												} else if (which == index++) {
													deleteTopic(topic);
												} else if (which == index++) {
													setTopicRead(topic);
												}
											}
										} else { // 기본
											// Other members on O/P: copy, optional read toggle,
											// personal pin.
											if (topic.getReadYn().equalsIgnoreCase("O")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // unread
													setTopicUnread(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											} else {
												if (which == index++) { // Copy topic id
													copyTopicId(topic.getId());
												} else if (which == index++) { // mark as read
													setTopicRead(topic);
												} else if (which == index++) { // pin
													postTopicPinStatus(topic);
												}
											}
										}
									} else {
										if (topic.getPin().getPinOrder() == 1) {
											if (isAuth.equals("mine")) { // 내 글
												if (topic.getDeleteStatus() == 0) { // 삭제된 글
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													}
												} else {
													if (topic.getCommentCount() == 0) {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														} else if (which == index++) { // Enable topic
															enableTopic(topic);
														}
													} else {
														if (which == index++) { // Copy topic id
															copyTopicId(topic.getId());
														} else if (which == index++) { // Share topic
															shareTopic(topic);
														} else if (which == index++) { // pin
															postTopicPinStatus(topic);
														}
													}
												}

											} else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) { // 권한부여글
												if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicUnread(topic);
													}
												} else {
													if (which == index++) {
														restoreTopic(topic);
													} else if (which == index++) {
														deleteTopic(topic);
													} else if (which == index++) {
														setTopicRead(topic);
													}
												}
											} else { // 기본
												if (topic.getReadYn().equalsIgnoreCase("O")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												} else if (topic.getReadYn().equalsIgnoreCase("Y")) {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // unread
														setTopicUnread(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												} else {
													if (which == index++) { // Copy topic id
														copyTopicId(topic.getId());
													} else if (which == index++) { // mark as read
														setTopicRead(topic);
													} else if (which == index++) { // pin
														postTopicPinStatus(topic);
													}
												}
											}
										} else {
											// Notice on O/P for non-owners: the author keeps copy,
											// share and, without comments, soft delete.
											if (topic.getPin().getPinOrder() == 2) {
												if (isAuth.equals("mine")) { // 내 글
													if (topic.getDeleteStatus() == 0) { // 삭제된 글
														if (which == index++) {
															restoreTopic(topic);
														} else if (which == index++) {
															deleteTopic(topic);
														}
													} else {
														if (topic.getCommentCount() == 0) {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															} else if (which == index++) { // Enable topic
																enableTopic(topic);
															}
														} else {
															if (which == index++) { // Copy topic id
																copyTopicId(topic.getId());
															} else if (which == index++) { // Share topic
																shareTopic(topic);
															}
														}
													}
												} else if (topic.getDeleteStatus() == 0) { // 삭제된 글
													if (topic.getReadYn().equalsIgnoreCase("Y")) {
														if (which == index++) {
															restoreTopic(topic);
														} else if (which == index++) {
															deleteTopic(topic);
														} else if (which == index++) {
															setTopicUnread(topic);
														}
													} else {
														if (which == index++) {
															restoreTopic(topic);
														} else if (which == index++) {
															deleteTopic(topic);
														} else if (which == index++) {
															setTopicRead(topic);
														}
													}
												}
											}
										}
									}
									break;
							}
						}
					} else {
						// Memo menus start with the personal pin toggle at index 0.
						if (which == index++) { // pin memo
							postTopicPinStatus(topic);
						}
					}

					// Reminder is found by position: menus for live topics end with REMINDER and
					// then Cancel, so REMINDER is second to last. Example: 6 labels put it at
					// index 4. Deleted topics (deleteStatus 0) skip this test.
					if (topic.getDeleteStatus() != 0) {
						if (which == finalOptions.length - 2) {  // Reminder
							if (topic.getReminder().isEmpty()) {
								datePicker(topic);
							} else {
								topicReminderDelJob(String.valueOf(topic.getId()));
							}
						}
					}
				} else {
					// An incomplete topic's only action is delete at index 0; index 1 is Cancel.
					if (which == index++) { // delete incomplete
						deleteTopic(topic);
					}
				}
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		// Outside taps do not close the menu.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}


    /**
     * Opens the date dialog for a reminder. Without a reminder it preselects tomorrow at midnight;
     * with one it parses the stored value into local date and time parts and flags the edit as a
     * modification. Days before today cannot be chosen.
     */
    public void datePicker(Topic item) {
        // Stores the id that the OK handler sends and that the reminder-set result reloads.
        topicId = String.valueOf(item.getId());
        Calendar default_start = Calendar.getInstance();

        if (item.getReminder().isEmpty()) {
            isModify = false;
            GregorianCalendar calendar = new GregorianCalendar();

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            // DAY_OF_MONTH + 1 preselects the next day.
            day = calendar.get(Calendar.DAY_OF_MONTH) + 1;

            hours = 0;
            minute = 0;
            second = 0;

        } else {
            isModify = true;

            try {
                String mMeetDate = item.getReminder();
                SimpleDateFormat dateFmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
                // The stored value is an English date string containing a "UTC " marker; removing
                // the marker lets the pattern parse it, and gmttoLocalDate then moves it to local
                // time.
                Date meetdate_date = gmttoLocalDate(dateFmt.parse(mMeetDate.replace("UTC ", "")));

                Log.e(TAG, "*** datePicker() date : " + meetdate_date);
                // java.util.Date getters count years from 1900 and months from 0; the zero-based
                // month is what DatePickerDialog expects.
                year = meetdate_date.getYear() + 1900;
                month = meetdate_date.getMonth();
                day = meetdate_date.getDate();

                hours = meetdate_date.getHours();
                minute = meetdate_date.getMinutes();
                second = meetdate_date.getSeconds();
            } catch (Exception e) {
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getBaseActivity(), dateSetListener, year, month, day);

        // The minimum date is the current moment, so only today and later days are selectable.
        datePickerDialog.getDatePicker().setMinDate(default_start.getTimeInMillis());

        datePickerDialog.setOnCancelListener(dateCancelListener);
        datePickerDialog.setOnDismissListener(dateDismissListener);
        datePickerDialog.show();

    }

    /**
     * Shows a time dialog whose minute column works in 30-minute slots, preselects a time, and on
     * OK appends the chosen time to the picked day in mData, converts it to UTC and sends it as
     * the reminder.
     */
    private void timePicker() {
        final Dialog dialog = new Dialog(getBaseActivity());
        dialog.setContentView(R.layout.dialog_timepicker);
        dialog.show();

        final TimePicker timePicker = dialog.findViewById(R.id.simpleTimePicker);
        // The picker runs in 12-hour mode with AM/PM.
        timePicker.setIs24HourView(false); // used to display AM/PM mode

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // hours is 0 for a new reminder (datePicker sets it), so the picker keeps its current
            // hour; an edited reminder shows its stored hour.
            int _hours = hours == 0 ? timePicker.getHour() : hours;
            timePicker.setHour(_hours);

            int _minute = minute == 0 && !isModify ? timePicker.getMinute() : minute;
            Log.e(TAG, "*** onTimeChanged() minute : " + minute);
            Log.e(TAG, "*** onTimeChanged() tmpMin : " + _minute);
            // Converts minutes to a half-hour slot. New reminder: current minute 10 gives 10/30 +
            // 1 = 1 (the :30 slot); minute 40 gives 1 + 1 = 2, which wraps below; minute 0 gives
            // 1. Editing: stored minute 30 gives 1, stored minute 0 gives 0.
            int m = _minute != 0 ? _minute / 30 + (!isModify ? 1 : 0) : (!isModify ? 1 : 0);
            Log.e(TAG, "*** onTimeChanged() m : " + m);

            // Applied before the minute is set, so the value set below is a slot index rather than
            // minutes.
            setTimePickerInterval(timePicker);

            // Slot 2 does not exist: a new reminder moves to slot 0 of the next hour, while an
            // edit stays in its hour at slot 0.
            if (m >= 2) {
                m = 0;
                if (!isModify) {
                    _hours = timePicker.getHour() + 1;
                    timePicker.setHour(_hours);
                }
            }
            Log.e(TAG, "*** onTimeChanged() m : " + m);
            timePicker.setMinute(m);
        } else {
            // Below API level M the getCurrent/setCurrent forms of the same calls are used; the
            // slot arithmetic is identical.
            int _hours = hours == 0 ? timePicker.getCurrentHour() : hours;
            timePicker.setCurrentHour(_hours);

            int _minute = minute == 0 && !isModify ? timePicker.getCurrentMinute() : minute;
            Log.e(TAG, "*** onTimeChanged() minute : " + minute);
            Log.e(TAG, "*** onTimeChanged() tmpMin : " + _minute);
            int m = _minute != 0 ? _minute / 30 + (!isModify ? 1 : 0) : (!isModify ? 1 : 0);
            Log.e(TAG, "*** onTimeChanged() m : " + m);

            setTimePickerInterval(timePicker);

            if (m >= 2) {
                m = 0;
                if (!isModify) {
                    _hours = timePicker.getCurrentHour() + 1;
                    timePicker.setCurrentHour(_hours);
                }
            }
            timePicker.setCurrentMinute(m);
        }

        RelativeLayout cancel = dialog.findViewById(R.id.buttonCancel);
        TextView button_cancel_txt = dialog.findViewById(R.id.button_cancel_txt);
        button_cancel_txt.setText(getLocalizedString("btn_cancel"));
        button_cancel_txt.setTextColor(getColorManager().getTextColor_Level2_2());
        RelativeLayout ok = dialog.findViewById(R.id.buttonOk);
        final TextView button_ok_txt = dialog.findViewById(R.id.button_ok_txt);
        button_ok_txt.setText(getLocalizedString("btn_save"));
        button_ok_txt.setTextColor(getColorManager().getTextColor_Level2_2());

        // Greys the OK text while the selected time is not later than now and restores it
        // otherwise; it only recolors, since the OK handler repeats the check before saving.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int _hours, int _minute) {
                String hourDisplay = String.valueOf(_hours);
                Log.e(TAG, "*** onTimeChanged() minute : " + String.valueOf(_minute));
                // the picker works in 30-minute steps, so its value is an index
                String m = String.valueOf(_minute * 30);
                // Keeps yyyy-MM-dd and replaces any time appended by an earlier change, so
                // repeated changes do not grow the string.
                mData = mData.substring(0, 10);
                mData += " " + (hourDisplay.length() <= 1 ? "0" + hourDisplay : hourDisplay) +
                        ":" + (m.length() <= 1 ? "0" + m : m) + ":00";

                Date date1 = new Date();
                Date date2 = null;

                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    date1 = new Date(currentTimeMillis);
                    date2 = (new SimpleDateFormat("yyyy-MM-dd HH:mm:00")).parse(mData);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    sdf.format(date2);

                    Log.e(TAG, "*** onTimeChanged() mData : " + mData);
                    Log.e(TAG, "*** onTimeChanged() date1 : " + date1);
                    Log.e(TAG, "*** onTimeChanged() date2 : " + date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (date1.after(date2) || date1.compareTo(date2) == 0) {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_gray_Level2_1());
                } else {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_Level2_2());
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        // OK rebuilds the date-time from the picker, compares it with the current minute and saves
        // only a future time; a past or current time greys the button and leaves the dialog open.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String hourDisplay;
                String m;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hourDisplay = String.valueOf(timePicker.getHour());
                    // Slot index times 30 gives 0 or 30 minutes; "0" is padded to "00" when the
                    // string is built.
                    m = String.valueOf(timePicker.getMinute() * 30);
                } else {
                    hourDisplay = String.valueOf(timePicker.getCurrentHour());
                    m = String.valueOf(timePicker.getCurrentMinute() * 30);
                }
                mData = mData.substring(0, 10);
                mData += " " + (hourDisplay.length() <= 1 ? "0" + hourDisplay : hourDisplay) +
                        ":" + (m.length() <= 1 ? "0" + m : m) + ":00";

                Log.e(TAG, "*** setOnClickListener() mData: " + mData);
                Date date1 = new Date();
                Date date2 = null;
                String remindDate = "";

                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    date1 = new Date(currentTimeMillis);
                    // Seconds are zeroed so that a time in the current minute counts as not in the
                    // future.
                    date1.setSeconds(0);
                    // Parsed in the device's default time zone and then formatted in UTC. Example:
                    // on a device at UTC+9, a local 10:30 is sent as 01:30 UTC.
                    date2 = (new SimpleDateFormat("yyyy-MM-dd HH:mm:00")).parse(mData);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    remindDate = sdf.format(date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Log.e(TAG, "*** onTimeChanged() mData : " + mData);
                Log.e(TAG, "*** onTimeChanged() date1 : " + date1);
                Log.e(TAG, "*** onTimeChanged() date2 : " + date2);
                if (date1.after(date2) || date1.compareTo(date2) == 0) {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_gray_Level2_1());
                } else {
                    // If the UTC string stayed empty because parsing failed, the local string is
                    // sent as it is.
                    if (!TextUtils.isEmpty(remindDate)) {
                        mReminderDate = remindDate;
                    } else {
                        mReminderDate = mData;
                    }
                    // Uses the topicId field that datePicker stored, not the topic passed to the
                    // menu.
                    topicReminderSetJob(topicId, mReminderDate);
                    dialog.dismiss();
                }
            }
        });
    }

    private void connectThreadTopic(Topic topic) {
        GroupTopicListThreadFragment f = new GroupTopicListThreadFragment();
        f.setThreadId(topic.getId());
        f.setBoard(mBoard);
        f.setMemoMode(isMemoMode());
        addFragment(f, GroupTopicListThreadFragment.TAG);
    }

    /**
     * Opens the editor for an existing topic with the given action and board context.
     */
    private void editTopic(Topic topic, MessageBoardAction action) {
        GroupTopicAddFragment f = new GroupTopicAddFragment();
        f.setTargetFragment(this, 0);
        f.setTopic(topic, action);
        f.setMemoMode(isMemoMode());
        f.setBoardId(mBoard.getId());
        f.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
        // An ALL default folder marks the editor as all-board.
        if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName()) {
            f.setIsAll(true);
        } else {
            f.setIsAll(false);
        }
        // Board 0 with publicViewUpdateYN N opens the editor as public; otherwise the current
        // group (board id and user) is passed and public is off.
        if (mBoard.getId() == 0 && topic.getPublicViewUpdateYN().equals("N")) {
            f.setIsPublic(true);
        } else {
            PeopleGroup currentGroup = new PeopleGroup();
            currentGroup.setId(mBoard.getId() + "");
            currentGroup.setLoginId(getUserName());
            f.setCurrentGroup(currentGroup);
            f.setIsPublic(false);
        }


        addFragment(f, GroupTopicAddFragment.TAG);
        // Returning from the editor should ask the server to refresh on the next page request.
        mRefreshYN = true;
    }

    private String getTitle(String owner) {
        if (owner.contains("|")) {
            String[] strs = owner.split("\\|");
            return strs[0];
        }
        return owner;
    }

    /**
     * Dispatches header, floating-menu and row control taps by view id; unknown ids go to the base
     * class. The swipe spinner is stopped first so a tap does not leave it running.
     */
    @Override
    public void onControlClick(View v) {
        if (mRecyclerView != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Only the slide-delete case below uses this tag.
        Topic topic = (Topic) v.getTag();
        switch (v.getId()) {
            case R.id.msg_board_notification:
            case R.id.msg_board_notification2: {
                // Cycles the notification level and sends it at once: type A boards go 0, 1, 0;
                // others go 0, 1, 2, 0. The toast, icon and title follow when the
                // NOTIFICATION_MB_CATEGORY result arrives.
                if ("A".equalsIgnoreCase(mBoard.getType())) {
                    msubscribeStatus++;
                    if (msubscribeStatus > 1) msubscribeStatus = 0;
                } else {
                    msubscribeStatus++;
                    if (msubscribeStatus > 2) msubscribeStatus = 0;
                }

                // "mbCategory" is the subscription type sent with the level.
                registerNotification("mbCategory");

                SoundPoolManager.getInstance(getApplicationContext()).PlaySoundPool(1);
                break;
            }
            case R.id.action_bar_like:
                favLikeToggleClick();
                break;
            case R.id.msg_board_topic_annonymous_user:
            case R.id.msg_board_topic_annonymous_user2: {
                AnonymousPodDialog d = new AnonymousPodDialog(GroupTopicListFragment.this, true);
                d.setCanceledOnTouchOutside(false);
                d.show();
                break;
            }
            // Opening the right slide resets both paging flags and the keyword, so a later refresh
            // starts from page one.
            case R.id.action_right_slide:
                mloadMoreChk = false;
                mSearchloadMoreChk = false;
                resetSearchInput();
                super.onControlClick(v);
                break;
            case R.id.msg_board_topic_add:
            case R.id.msg_board_topic_add2:
            case R.id.darktheme_msg_board_topic_add: {
                // Opens the add screen for a new topic on this board.
                GroupTopicAddFragment f = new GroupTopicAddFragment();
                f.setBoardId(mBoard.getId());//boardid 설정
                f.setTopic(null, MessageBoardAction.TopicAdd);
                // S boards start new topics with private status M, other boards with N.
                f.setPrivateStatusComment(mBoard.getType().equalsIgnoreCase("S") ? "M" : "N");
                f.setMemoMode(isMemoMode());
                f.setHasInBoundApiKey(getHasInBoundApiKey());
                // Memo mode passes no group type and no ownership; boards pass mBoardInfo's.
                f.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
                f.setBackOwner(isMemoMode() ? false : mBoardInfo.isOwner());
                if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName()) {
                    f.setIsAll(true);
                } else {
                    f.setIsAll(false);
                }
                // Board id 0 is treated as the public board.
                if (mBoard.getId() == 0) {
                    f.setIsPublic(true);
                } else {
                    f.setIsPublic(false);
                }

                PeopleGroup currentGroup = new PeopleGroup();
                currentGroup.setId(mBoard.getId() + "");
                currentGroup.setLoginId(getUserName());
                f.setCurrentGroup(currentGroup);

                addFragment(f, GroupTopicAddFragment.TAG);
                // The list is marked stale and paging and search state reset, so the reload after
                // returning starts from page one.
                mRefreshYN = true;

                mloadMoreChk = false;
                mSearchloadMoreChk = false;
                resetSearchInput();
                break;
            }
            // Opens the board list with the current board marked as shown; the target fragment is
            // set after the add call.
            case R.id.msg_board_topic_folder: {
                GroupListFragment f = new GroupListFragment();
                f.setShownBoardId(mBoard.getId());
                f.setHasInBoundApiKey(getHasInBoundApiKey());
                addFragment(f, GroupListFragment.TAG);
                f.setTargetFragment(this, 0);

                mloadMoreChk = false;
                mSearchloadMoreChk = false;
                resetSearchInput();
                break;
            }
            // Opens the file and link collection of this board and collapses the floating menu.
            case R.id.msg_board_topic_collect:
            case R.id.msg_board_topic_collect2: {
                CollectedTopicFileLinkListFragment2 f = new CollectedTopicFileLinkListFragment2();
                f.setBoard(mBoard);
                f.setMemoMode(isMemoMode());
                addFragment(f, CollectedTopicFileLinkListFragment2.TAG);
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                break;
            }
            case R.id.people_add_member:
            case R.id.people_add_member2: {

                getBaseActivity().getThemeManager().get();
                PeopleGroup currentGroup = new PeopleGroup();
                currentGroup.setId(mBoard.getId() + "");
                currentGroup.setName(mBoard.getTitle());
                currentGroup.setLoginId(getUserName());
                // Users whose org sync flag is "Y" pick from the organization tree, others from
                // the plain people picker; both use request code 123456, the code
                // setPickedRecipient accepts.
                if (getUserSyncOrg() != null && "Y".equals(getUserSyncOrg())) {
                    OrgPeopleListFragment f = new OrgPeopleListFragment();
                    f.setTargetFragment(this, 123456);
                    f.setContactAction(ContactAction.PickPeopleGroupMemberAdd);
                    f.setPeopleGroup(currentGroup);
                    f.setCurrentPodId(mBoard.getId());
                    f.setTabEnableMode(true, false, true);
                    addFragment(f, OrgPeopleListFragment.TAG);
                } else {
                    PeoplePickerFragment f = new PeoplePickerFragment();
                    f.setTargetFragment(this, 123456);
                    f.setContactAction(ContactAction.PickPeopleGroupMemberAdd);
                    f.setPeopleGroup(currentGroup);
                    addFragment(f, PeoplePickerFragment.TAG);
                }
                break;
            }
            // Leader change opens the people picker for this board with PickPeopleForLeaderChange.
            case R.id.group_leader_change:
            case R.id.group_leader_change2: {
                PeopleGroup currentGroup = new PeopleGroup();
                currentGroup.setId(mBoard.getId() + "");
                currentGroup.setName(mBoard.getTitle());
                currentGroup.setLoginId(getUserName());

                PeoplePickerFragment f = new PeoplePickerFragment();
                f.setTargetFragment(this, 123456);
                f.setContactAction(ContactAction.PickPeopleForLeaderChange);
                f.setPeopleGroup(currentGroup);
                addFragment(f, PeoplePickerFragment.TAG);
                break;
            }

            // Opens the member list for this board and collapses the floating menu.
            case R.id.msg_board_people_group:
            case R.id.msg_board_people_group2: {
                PeopleGroup currentGroup = new PeopleGroup();
                currentGroup.setId(mBoard.getId() + "");
                currentGroup.setFolderId(mBoard.getId() + "");//folderId 할당
                currentGroup.setName(mBoard.getTitle());
                currentGroup.setLoginId(getUserName());//userName 할당

                log("ownerGroup " + mBoard.getId());
                log("ownerGroup " + currentGroup.getId());
                GroupMemberListFragment f = new GroupMemberListFragment();
                addFragment(f, GroupMemberListFragment.TAG);
                f.setCurrentGroup(currentGroup);
                f.setTargetFragment(this, 0);
                // A non-active board (statusNo other than 2) flags the member list as archived.
                if (mBoardInfo.getStatusNo() != 2) {
                    f.setArchived(true);
                }
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }

                break;
            }
            // Tapping the search field, which is not focusable, opens the keyword search screen
            // instead of editing in place.
            case R.id.common_cancel_search:
            case R.id.common_search: {
                moveKeywordSearchFragment();
                break;
            }
            // The search icon itself does nothing.
            case R.id.common_search_icon:
                break;

            case R.id.action_search_filter: {
                moveFilterSetFragment();
                break;
            }
            // Tapping the backdrop collapses the expanded menu.
            case R.id.bottom_fab_back_lay:
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                break;
            // Invite uses mBoardInfo for id, title and description, so it needs a list response to
            // have filled the board details.
            case R.id.bottom_fab_btn_right_1:
            case R.id.bottom_fab_btn_right2: {
                PeopleGroup currentGroup = new PeopleGroup();
                currentGroup.setId(mBoardInfo.getId() + "");
                currentGroup.setName(mBoardInfo.getTitle());
                currentGroup.setDesc(mBoardInfo.getDescription());
                currentGroup.setLoginId(getUserName());//userName 할당

                PeopleInvateFragment f = new PeopleInvateFragment();
                f.setTargetFragment(this, 123456);//requestCode
                f.setCurrentGroup(mBoardInfo);
                addFragment(f, PeopleInvateFragment.TAG);

                break;
            }
            // Slide-delete permanently deletes the tagged topic after confirmation.
            case R.id.list_item_slide_delete: {
                deleteTopic(topic);
                break;
            }
            default:
                super.onControlClick(v);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // Main View
    /////////////////////////////////////////////////////////////////////////////////////////

    private void moveFilterSetFragment() {
        // Opens the filter screen with the board, keyword, type, ownership and inbound key.
        Log.e(TAG, "*** moveFilterSetFragment");

        PeopleGroup tgPg = new PeopleGroup();
        tgPg.setId("" + mBoard.getId());
        tgPg.setName(mBoard.getTitle());
        tgPg.setLoginId(getUserName());

        GroupTopicFilterSetFragment2 groupTopicFilterSetFragment = new GroupTopicFilterSetFragment2();
        groupTopicFilterSetFragment.setTargetFragment(this, 0);
        // The filter screen gets a fresh TopicFilterSearch rather than the current filter object.
        groupTopicFilterSetFragment.setFilter(new TopicFilterSearch());
        groupTopicFilterSetFragment.setHomeSearchMode(isHomeSearchMode());
        groupTopicFilterSetFragment.setTitle(mBoard.getTitle());
        groupTopicFilterSetFragment.setCurrentGroup(tgPg);
        groupTopicFilterSetFragment.setSearchWord(searchWord);
        groupTopicFilterSetFragment.setMemoMode(isMemoMode());

        groupTopicFilterSetFragment.setType(mBoardInfo.getType());
        groupTopicFilterSetFragment.setOwner(mBoardInfo.isOwner());
        groupTopicFilterSetFragment.setHasInBoundApiKey(getHasInBoundApiKey());
        // The to-do option is forced on in home search and taken from the board otherwise.
        groupTopicFilterSetFragment.setPodTodoManager(isHomeSearchMode() ? true : mBoardInfo.isTaskOption());

        addFragment(groupTopicFilterSetFragment, GroupTopicFilterSetFragment2.TAG);
    }

    /**
     * Opens the keyword screen with the current filter object and keyword.
     */
    private void moveKeywordSearchFragment() {
        Log.e(TAG, "*** moveKeywordSearchFragment");

        PeopleGroup tgPg = new PeopleGroup();
        tgPg.setId("" + mBoard.getId());
        tgPg.setLoginId(getUserName());

        // Target members are cleared before a new keyword search.
        targetMembers.clear();

        GroupTopicFilterSetFragmentKeyword groupTopicFilterSetFragmentKeyword = new GroupTopicFilterSetFragmentKeyword();
        groupTopicFilterSetFragmentKeyword.setTargetFragment(this, 0);
        groupTopicFilterSetFragmentKeyword.setFilter(filter);
        groupTopicFilterSetFragmentKeyword.setHomeSearchMode(isHomeSearchMode());
        groupTopicFilterSetFragmentKeyword.setTitle(mBoard.getTitle());
        groupTopicFilterSetFragmentKeyword.setCurrentGroup(tgPg);
        groupTopicFilterSetFragmentKeyword.setSearchWord(searchWord);
        groupTopicFilterSetFragmentKeyword.setMemoMode(isMemoMode());
        groupTopicFilterSetFragmentKeyword.setHasInBoundApiKey(getHasInBoundApiKey());
        addFragment(groupTopicFilterSetFragmentKeyword, GroupTopicFilterSetFragmentKeyword.TAG);
    }

    /**
     * Looks up the title bar, list, empty view, search bar and header buttons, with dark-theme
     * list ids when needed, builds the adapter over mBoard and wires scrolling, swipe refresh and
     * the new-topics button. mSearchInput is assigned before initEditView and textClearBtnLay
     * before the setSearchWord call at the end, both of which use them.
     */
    private void initViews() {

        RelativeLayout title_bar = (RelativeLayout) getView().findViewById(R.id.layout_title_bar);
        if(title_bar != null) {
            title_bar.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_actionbar_bg : R.color.actionbar_bg);
        }

        mBtnLeftSlide = (ImageButton) getView().findViewById(R.id.action_left_slide);
        int img = AllThemes.darkTheme ? R.drawable.bk_button_selecter_left_navi_menu : R.drawable.button_selecter_left_navi_menu;
        mBtnLeftSlide.setImageResource(img);

        mBtnRightSlide = (LinearLayout) getView().findViewById(R.id.action_right_slide);

        mBtnCloseSlide = (ImageButton) getView().findViewById(R.id.action_close);

        // Memo and share lists replace the menu button with a close button and hide the right
        // slide.
        if (isMemoMode() || isShareMode()) {
            log("isShareMode");
            mBtnLeftSlide.setId(R.id.action_close);
            mBtnLeftSlide.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);
            mBtnRightSlide.setVisibility(View.GONE);
        }

        View v = getView().findViewById(R.id.layout_title_bar_bottom_view);
        if (v != null){
            v.setBackgroundResource(getColorManager().getDivider_Level3_3());
        }

        LinearLayout msg_board_topic_list_parent_layout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_list_parent_layout);
        msg_board_topic_list_parent_layout.setBackgroundResource(getColorManager().getBackground_default_Level1_2());

        if (!AllThemes.darkTheme) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.msg_board_topic_list_swipe_layout);
            mRecyclerView = (RecyclerView) getView().findViewById(R.id.msg_board_topic_list);
        } else {
            mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.darktheme_msg_board_topic_list_swipe_layout);
            mRecyclerView = (RecyclerView) getView().findViewById(R.id.darktheme_msg_board_topic_list);
        }

        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        if (AllThemes.darkTheme) {
            mSwipeRefreshLayout.setBackgroundResource(R.color.bk_background);
        }

        mListEmptyView = (LinearLayout) getView().findViewById(R.id.station_home_empty_view);
        if (AllThemes.darkTheme) {
            mListEmptyView.setBackgroundResource(R.color.bk_background);
        }

        mListEmptyViewTxt = (TextView) getView().findViewById(R.id.home_list_footer_title_txt);
        mListEmptyViewImg = (ImageView) getView().findViewById(R.id.home_list_footer_img);

        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_timeline_title", "새 이슈가 없습니다."));
        mListEmptyViewImg.setImageResource(R.drawable.no_search_image);

        mFilterTextView = (TextView) getView().findViewById(R.id.action_bar_custom_base_filter_title);

        mTitleTextView = (TextView) getView().findViewById(R.id.action_bar_title);
        mTitleTextView.setTextColor(getColorManager().getTextColor_Level2_2());
        TextView mSubTextView = (TextView) getView().findViewById(R.id.action_bar_sub);

        mSubTextView.setTextColor(getColorManager().getTextColor_Level4_6());

        mTitleFavChk = (CheckBox) getView().findViewById(R.id.action_bar_like);
        // The favorite checkbox is hidden in both modes.
        if(!isMemoMode()) {
            mTitleFavChk.setVisibility(View.GONE);
        } else {
            mTitleFavChk.setVisibility(View.GONE);
        }

        mFilterIcon = (ImageButton) getView().findViewById(R.id.action_search_filter);
        img = AllThemes.darkTheme ? R.drawable.bk_button_selecter_navi_filter_icon : R.drawable.button_selecter_navi_filter_icon;
        mFilterIcon.setImageResource(img);
        // Disabled until a list response enables it, so the filter cannot open before board
        // details are known.
        mFilterIcon.setEnabled(false);

        // Home search and anonymous boards have no filter icon.
        if(isHomeSearchMode() || "A".equalsIgnoreCase(mBoardInfo.getType())) {
            mFilterIcon.setVisibility(View.GONE);
        }

        // The search field is made non-focusable below, so a tap opens no keyboard and is handled
        // as a click.
        mSearchInput = (EditText) getView().findViewById(R.id.common_cancel_search);
        mSearchInput.setTextColor(getColorManager().getTextColor_Level3_6());
        mSearchInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());

        mSubTextView.setTextColor(getColorManager().getTextColor_Level4_6());

        //KeyPad Hide
        mSearchInput.setFocusable(false);
        mSearchInput.setFocusableInTouchMode(false);
        mSearchInput.setHint(getLocalizedString("cm_search"));

        mSearchIcon = (ImageButton) getView().findViewById(R.id.common_search_icon);

        // initEditView
        initEditView();

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter is given the mBoard object, the memo flag and the user name it compares
        // creators against.
        mAdapter = new MessageBoardTopicAdapterTwo(getApplicationContext(), this, new ArrayList<Topic>(), mBoard, getSmartDateFormat(), getThemeColor(), isMemoMode(), getServerUrl());
        mAdapter.setTopicListFragment(this);
        mAdapter.setHomeSearchMode(isHomeSearchMode());
        mAdapter.setCompareKey(getUserName());

        // Outside memo mode a "new topics" button appears when another device posts; tapping it
        // resets both paging flags and reloads from page one.
        if (!isMemoMode()) {
            mNewBtnLayout = (LinearLayout) getView().findViewById(R.id.NewBtn_Layout);
            mNewBtnLayout.setBackgroundResource(R.drawable.button_selector_topic_refresh);

            mNewBtnLayout.setVisibility(View.GONE);

            mNewBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isMemoMode()) {
                        mSearchloadMoreChk = false;
                        mloadMoreChk = false;

                        TopicListRefresh();
                    }
                }
            });

            mNewBtnTitle = (TextView) getView().findViewById(R.id.NewBtn_Title);
            mNewBtnTitle.setText(getLocalizedString("mb_search_status_new"));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRecyclerView.setNestedScrollingEnabled(true);
        }

        mListEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(itemClickListener);
        mAdapter.setItemLongClickListener(itemLongClickListener);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Nothing to page in an empty list.
                int totalItemCount = mAdapter.getItemCount();

                if (totalItemCount == 0) {
                    return;
                }

                // This holds the first visible position; first visible plus visible child count
                // equals the item count exactly when the last row is on screen. Example: first 15,
                // 5 children, 20 items requests the next page.
                int lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = linearLayoutManager.getChildCount();

                if ((lastVisibleItem + visibleItemCount) == linearLayoutManager.getItemCount()) {
                    // The plain list is paged before search results; home search pages through the
                    // home endpoint.
                    if (mHasmore) {
                        mHasmore = false;
                        loadMore();
                    } else if (mSearchHasmore) {
                        mSearchHasmore = false;
                        if(isHomeSearchMode()) {
                            searchHomeMessageBoardMore();
                        } else {
                            searchMessageBoardMore();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerVie, int newState) {
                // The menu's own scroll offset, used below as the resting translation once
                // scrolling stops.
                int scrollY = mFABtn_1.getScrollY();
                //Scrolling
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // Each drag or settle state cancels the running animation and moves both
                    // buttons a further 400 pixels down, out of the list's way.
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationYBy(400f);

                    mEditItem.animate().cancel();
                    mEditItem.animate().translationYBy(400f);
                }
                //Stop
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When the list stops, both buttons animate back to the resting translation.
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationY(scrollY);

                    mEditItem.animate().cancel();
                    mEditItem.animate().translationY(scrollY);
                }
            }
        });

        // Pull-to-refresh reloads the first page of whichever list is shown: home search, board
        // search, or the plain list.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        if (isHomeSearchMode() || searchInputChk() || getFilter().isToggleChk()){
                            if (isHomeSearchMode()) {
                                searchHomeMessageBoard();
                            } else {
                                searchMessageBoard();
                            }
                        } else {
                            loadTopicList();
                        }
                    }
                }
        );

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float dpi = displayMetrics.density;
        // Screen density is passed to the adapter only when positive.
        if (dpi > 0f) {
            mAdapter.setDpi(dpi);
        }

        // Outside home search the hashtag, possibly empty, becomes the keyword and isFirstSearch
        // is set; home search only shows a keyword it already has.
        if (!isHomeSearchMode()) {
            searchWord = getHashTagSearch();
            setSearchWord(searchWord);
        }else {
            if (!StringUtils.isEmpty(searchWord)) {
                mSearchInput.setText(searchWord);
                if (mSearchInput.getText().length() > 0) {
                    textClearBtnLay.setVisibility(View.VISIBLE);
                } else {
                    textClearBtnLay.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Styles the search bar and wires the clear button. mSearchInput must already be assigned,
     * since the clear button's visibility is read from its text.
     */
    protected final void initEditView() {
        RelativeLayout search_bar_container_relativelayout = (RelativeLayout) getView().findViewById(R.id.search_bar_container_relativelayout);
        search_bar_container_relativelayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_listbg: R.color.listbg);

        LinearLayout search_field_parent_layout = (LinearLayout) getView().findViewById(R.id.search_field_parent_layout);
        search_field_parent_layout.setBackgroundResource(!AllThemes.darkTheme ? R.color.listbg : R.color.bk_listbg);

        //search icon
        ImageButton common_search_icon = (ImageButton) getView().findViewById(R.id.common_search_icon);
        common_search_icon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_navi_search_icon_normal : R.drawable.navi_search_icon_normal);

        //Edittext Del
        textClearBtnLay = (LinearLayout) getView().findViewById(R.id.search_field_parent_right);

        ImageView common_search_del = (ImageView) getView().findViewById(R.id.common_search_del);
        common_search_del.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_profile_edit_x_icon: R.drawable.button_selector_profile_edit_x_icon);
        // Clear empties the field, keeps an empty keyword and reopens the keyword search screen.
        textClearBtnLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchInput.setText("");
                mSearchInput.requestFocus();

                searchWord = mSearchInput.getText().toString();
                moveKeywordSearchFragment();
            }
        });

        // The clear button is visible only while the field has text; INVISIBLE keeps its space in
        // the layout.
        if (mSearchInput.getText().length() > 0) {
            textClearBtnLay.setVisibility(View.VISIBLE);
        } else {
            textClearBtnLay.setVisibility(View.INVISIBLE);
        }

        ImageView v2 = (ImageView) getView().findViewById(R.id.search_field_parent_bar);
        v2.setBackgroundResource(getColorManager().getDivider_Level3_3());

        RelativeLayout v3 = (RelativeLayout) getView().findViewById(R.id.search_bar_container_bottom_bar);
        v3.setBackgroundResource(getColorManager().getDivider_Level3_3());
    }

    /**
     * True when a keyword is set. As a side effect, a non-empty input also sets isFirstSearch, so
     * callers that only test the state also make the next search result scroll to the top.
     */
    public boolean searchInputChk() {
        if (StringUtils.isEmpty(searchWord)) {
            return false;
        }else {
            if (!StringUtils.isEmpty(mSearchInput.getText().toString())) {
                isFirstSearch = true;
            }
        }
        return true;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // Common
    /////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void updateActionBar() {
        // Refreshes the title bar: profile thumbnail, search subtitle and board title. The
        // subtitle text and title are computed even when no view exists; setWorkspaceInfo checks
        // the view itself.
        View actionbar = getView();
        TextView mSubTextView = null;

        if (actionbar != null) {
            getBaseActivity().initActionBarPhotoView();
            ImageView profileThumb = (ImageView) getView().findViewById(R.id.action_right_slide_img);
            String lastThumb = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB", "");
            String lastTime = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_UPDATE", "");

            // The last update time is the Glide signature, so a changed time loads a new thumbnail
            // instead of the cached image.
            if (profileThumb != null && !StringUtils.isEmpty(lastThumb) && !StringUtils.isEmpty(lastTime)) {
                Glide.with(this)
                        .load(getHeaderTokenUrl(lastThumb))
                        .apply(new RequestOptions().placeholder(R.drawable.ic_nop).transform(new RoundedCorners(20)).error(R.drawable.ic_nop).signature(new ObjectKey(lastTime)))
                        .into(profileThumb);
            } else {
                if (profileThumb != null) {
                    // Without a stored thumbnail or time, an empty load shows the placeholder.
                    Glide.with(this)
                            .load("")
                            .apply(new RequestOptions().placeholder(R.drawable.ic_nop).transform(new RoundedCorners(20)))
                            .into(profileThumb);
                }
            }

            mSubTextView = (TextView) getView().findViewById(R.id.action_bar_sub);
        }

        mBoard.applyWellKnownFolder(this);

        // Subtitle formats: filter and keyword give "<filter>, <word> (<count>)", filter only
        // "<filter> (<count>)", keyword only "(<count>)". Example: keyword foo, no filter, 3 hits
        // gives "(3)".
        if (searchInputChk() || getFilter().isToggleChk()) {
            if (mSubTextView != null) {
                mSubTextView.setVisibility(View.VISIBLE);
            }

            String searchNotify = "";
            if (getFilter().isToggleChk() && searchInputChk()){
                searchNotify = String.format("%s, %s (%s)",
                        getLocalizedString(getFilter().getStatusLangText(isMemoMode())),
                        searchWord,
                        mSearchCount);
            } else if (getFilter().isToggleChk()) {
                searchNotify = String.format("%s (%s)",
                        getLocalizedString(getFilter().getStatusLangText(isMemoMode())),
                        mSearchCount);
            } else if (searchInputChk()) {
                searchNotify = String.format("(%s)", mSearchCount);
            } else {
                if (mSubTextView != null) {
                    mSubTextView.setVisibility(View.GONE);
                }
            }
            
            if (mSubTextView != null) {
                mSubTextView.setText(searchNotify);
            }

            peopleListTitle = mBoard.getFolderName();
        } else {
            // No keyword or filter: count reset and subtitle hidden.
            mSearchCount = 0;

            peopleListTitle = mBoard.getFolderName();
            if (mSubTextView != null) {
                mSubTextView.setVisibility(View.GONE);
            }
        }

        // Memo mode uses a fixed title; boards fill the title and info panel through
        // setWorkspaceInfo.
        if (isMemoMode()) {
            updateActionBarTitle("mn_memo");
        } else {
            if (isHomeSearchMode()) {
                peopleListTitle = getLocalizedString("txt_title_search_all_pod");
            }

            setWorkspaceInfo();
        }
    }


    /**
     * Fills the title bar and the board info panel from mBoardInfo, both only while the view
     * exists. The panel is shown only for a board whose id is not -1.
     */
    public void setWorkspaceInfo() {
        View view = getView();
        if (view != null) {
            // 타이틀 바의 타이틀 텍스트를 변경한다
            mTitleTextView.setText(peopleListTitle);
            // The favorite checkbox mirrors favoriteYN: Y checks it, anything else including empty
            // clears it.
            if (!TextUtils.isEmpty(mBoardInfo.getFavoriteYN())) {
                if (mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")) {
                    mTitleFavChk.setChecked(true);
                } else {
                    mTitleFavChk.setChecked(false);
                }
            } else {
                mTitleFavChk.setChecked(false);
            }
        }

        // mBoardInfo starts as a new Board, so the null test rarely decides anything. Id -1 is
        // what hides the whole info panel. Before the view exists (a list switched to a pod before
        // it is added) the panel is left alone; it is filled once the view is up.
        if (view != null && mBoardInfo != null && mBoardInfo.getId() != -1) {
            mFabBackInfoParent.setVisibility(View.VISIBLE);
            // Icon by board type; any unknown type uses the public icon.
            if (mBoardInfo.getType().equalsIgnoreCase("C")) {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_project);
            } else if (mBoardInfo.getType().equalsIgnoreCase("D")) {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_domain);
            } else if (mBoardInfo.getType().equalsIgnoreCase("P")) {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_station);
            } else if (mBoardInfo.getType().equalsIgnoreCase("T")) {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_tenant);
            } else if (mBoardInfo.getType().equalsIgnoreCase("S")) {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_cs);
            } else if (mBoardInfo.getType().equalsIgnoreCase("A")) {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_anoymity);
            } else {
                mFabBackInfoIcon.setImageResource(R.drawable.list_ic_public);
            }

            mFabBackInfoTitle.setText(mBoardInfo.getTitle().trim());
            mFabBackInfoDesc.setText(mBoardInfo.getDescription());

            // statusNo 0 shows the deleted notice and 1 the archive notice, each with {date}
            // replaced by the status change date as yyyy.MM.dd; any failure empties the line.
            if (mBoardInfo.getStatusNo() == 0) {
                try {
                    String text = getLocalizedString("txt_pod_info_delete");
                    Date changeDate = new Date(mBoardInfo.getStatusChangeDate());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                    text = text.replace("{date}", sdf.format(changeDate));
                    mFabBackInfoArchiveStatus.setText(text);
                } catch (Exception e) {
                    mFabBackInfoArchiveStatus.setText("");
                }
            } else if (mBoardInfo.getStatusNo() == 1) {
                try {
                    String text = getLocalizedString("txt_pod_info_archive");
                    Date changeDate = new Date(mBoardInfo.getStatusChangeDate());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                    text = text.replace("{date}", sdf.format(changeDate));
                    mFabBackInfoArchiveStatus.setText(text);
                } catch (Exception e) {
                    mFabBackInfoArchiveStatus.setText("");
                }
            } else {
                //휴지통도 아니고 보관함도 아닌 경우
                mFabBackInfoArchiveStatus.setText("");
            }

            // Creator line: {name} is the display name in the selected language, or the
            // alternative language when none is selected, falling back to the email; {date} is the
            // readable creation date, or empty.
            String text = getLocalizedString("txt_created_info");
            String namePreference = getLocalizedString("cm_name_format");
            String name = "";
            final Language language = LanguagePackManager.getInstance(getBaseActivity()).getSelectedLanguage();
            Language imsiLanguage = null;
            if (language == null) {
                imsiLanguage = Language.getAlternativeLanguage();
            } else {
                imsiLanguage = language;
            }
            name += mBoardInfo.getDisplayName(namePreference, imsiLanguage);

            if (TextUtils.isEmpty(name)) {
                name += mBoardInfo.getEmail();
            }

            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            text = text.replace("{name}", name);

            SmartDateFormat smartDateFormat = getSmartDateFormat();
            String creationDate = "";

            if (!TextUtils.isEmpty(mBoardInfo.getCreationDate())) {
                // The creation date is passed to the Date constructor and formatted by the shared
                // SmartDateFormat.
                creationDate += smartDateFormat.getHumanReadableDate2(new Date(mBoardInfo.getCreationDate()));
            }
            text = text.replace("{date}", creationDate);

            final String name_temp = name;
            SpannableStringBuilder clickSpan = new SpannableStringBuilder(text);
            // When the name is found in the text it becomes a link that opens that person's
            // profile, except for the admin account.
            int startPoint = clickSpan.toString().indexOf(name);
            if (startPoint != -1) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setARGB(255, 37, 174, 245);
                    }

                    @Override
                    public void onClick(View widget) {
                        if (mBoardInfo.getEmail().equalsIgnoreCase("admin")) {
                        } else if (!TextUtils.isEmpty(mBoardInfo.getEmail())) {
                            PeopleProfileDetailFragment2 peopleDetailFragment = new PeopleProfileDetailFragment2();
                            peopleDetailFragment.setLoginId(mBoardInfo.getEmail());
                            peopleDetailFragment.setTempName(name_temp);
                            addFragment(peopleDetailFragment, PeopleProfileDetailFragment2.TAG);
                        }
                    }
                };
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge
                // does not join the link.
                clickSpan.setSpan(clickableSpan, startPoint, startPoint + name.length(), 33);
            }

            // A board whose status is Deleted hides the creator line.
            if (mBoardInfo.getStatus().equalsIgnoreCase("Deleted")) {
                mFabBackInfoCreate.setVisibility(View.GONE);
            }
            mFabBackInfoCreate.setText(clickSpan);
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            mFabBackInfoCreate.setMovementMethod(LinkMovementMethod.getInstance());

            mFabBackInfoPosts.setText(getLocalizedString("txt_total_number") + " : " + mBoardInfo.getTopicCount());
            mFabBackInfoMembers.setText(getLocalizedString("txt_groupname_title") + " : " + mBoardInfo.getMemberCount());


            // The edit button shows only to the owner of an active board (statusNo 2) and opens
            // the board settings editor prefilled with type, posting options and the to-do
            // setting.
            if (mBoard != null && mBoard.isOwner()) {
                if (mBoardInfo.getStatusNo() != 2) {
                    mFabBackInfoEditLay.setVisibility(View.GONE);
                } else {
                    mFabBackInfoEditLay.setVisibility(View.VISIBLE);
                    mFabBackInfoEditLay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupFolderAddFragment fragment = new GroupFolderAddFragment();
                            fragment.setRecipients(new ArrayList<>());
                            fragment.setBoard(mBoardInfo);
                            fragment.setPodType(mBoardInfo.getType());
                            fragment.setTopicPost(mBoardInfo.getTopicOption() == 1);
                            fragment.setCommentPost(mBoardInfo.getCommentOption() == 1);
                            fragment.setTodoManage(mBoardInfo.isTaskOption());
                            addFragment(fragment, GroupFolderAddFragment.TAG);
                        }
                    });
                }
            } else {
                mFabBackInfoEditLay.setVisibility(View.GONE);
            }


        } else {
            if (mFabBackInfoParent != null)
                mFabBackInfoParent.setVisibility(View.GONE);
        }
    }

    private String getAllFilters(String myTopic, String unRead, String tagToMe) {

        if (myTopic.equals("")) {
            return "";
        }

        if (unRead.equals("")) {
            if (tagToMe.equals("")) {
                return myTopic;
            }
            return myTopic + "," + tagToMe;
        }

        if (tagToMe.equals("")) {
            return myTopic + "," + unRead;
        }
        return myTopic + "," + unRead + "," + tagToMe;

    }

    /**
     * Requests page one of the plain list. It does nothing before views exist or after the board
     * was left or deleted. Memo lists use the dftoken and send no board id; a negative board id is
     * also left out.
     */
    public void loadTopicList() {
        if (mRecyclerView == null || isDeleteBoard) {
            return;
        }

            if (!isMemoMode()) {
                mNewBtnLayout.setVisibility(View.GONE);
            }

            mListEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

        Language language = getLanguagePackManager().getSelectedLanguage();
        if (language == null) {
            language = Language.getAlternativeLanguage();
        }

        mPageNum = 1;
        Map<String, String> params = new HashMap<>();
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());

        if (!isMemoMode() && mBoard.getId() >= 0)
            params.put("id", String.valueOf(mBoard.getId()));

        params.put("memoYN", isMemoMode() ? "Y" : "N");
        params.put("refreshYN", "N");
        params.put("pageNum", String.valueOf(mPageNum));
        params.put("language", language.getLanguageCode());

        showLoadingBar();

        ToplicListJob job = new ToplicListJob(getRequestUrl(R.string.url_msgboard_topic_list, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Add and delete both use GroupFavoriteJob and differ only in endpoint.
     */
    public void groupFavoriteAdd(int id) {

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", String.valueOf(id));
        GroupFavoriteJob job = new GroupFavoriteJob(getRequestUrl(R.string.url_groups_favorite_add), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void groupFavoriteDelete(int id) {


        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", String.valueOf(id));
        GroupFavoriteJob job = new GroupFavoriteJob(getRequestUrl(R.string.url_groups_favorite_delete), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Requests the page in mPageNum, which the previous response advanced; refreshYN carries
     * mRefreshYN. Unlike loadTopicList, the board id is always sent.
     */
    public void loadMore() {
        mListEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("id", String.valueOf(mBoard.getId()));

        params.put("pageNum", String.valueOf(mPageNum));
        params.put("refreshYN", mRefreshYN ? "Y" : "N");
        params.put("memoYN", (isMemoMode()) ? "Y" : "N");

        showLoadingBar();

        ToplicListJob job = new ToplicListJob(getRequestUrl(R.string.url_msgboard_topic_list, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    /**
     * Requests the list of boards; only the token is sent.
     */
    public void loadBoardList() {
        mListEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());


        BoardListJob job = new BoardListJob(getRequestUrl(R.string.url_groups_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Sends the chosen level with the push registration id saved in preferences (empty when none)
     * and the board id.
     */
    private void registerNotification(String notify) {
        showLoadingBar();

        String regId = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_GCM_REGISTER_ID", "");
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("type", notify);
        params.put("platform", "Android");
        params.put("status", String.valueOf(msubscribeStatus));
        params.put("push_token", regId);
        params.put("boardId", String.valueOf(mBoard.getId()));

        NotificationJob job = new NotificationJob(getRequestUrl(R.string.url_setting_subscribe_notification), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void unRegisterNotification(String notify) {
        showLoadingBar();

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("type", notify);
        params.put("boardId", String.valueOf(mBoard.getId()));

        NotificationJob job = new NotificationJob(getRequestUrl(R.string.url_setting_unsubscribe_notification), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * First page of a board search: resets the count and page, then sends the filter fields,
     * keyword, board id and joined target members.
     */
    private void searchMessageBoard() {
        Log.e(TAG, "*** searchMessageBoard");

        showLoadingBar();
        mListEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mSearchCount = 0;
        mSearchPageNum = 1;

        String keyword = searchWord;
        Map<String, String> params = new HashMap<>();
        params.put("myTopic", filter.getMyTopic());
        params.put("unRead", filter.getUnRead());
        params.put("tagToMe", filter.getTagToMe());
        params.put("assignToMe", filter.getAssignToMe());
        params.put("relateToMe", filter.getRelateToMe());
        params.put("alaramTopic", filter.getAlarmToMe());
        params.put("importance", filter.getImportance());
        params.put("schedule", filter.getSchedule());
        params.put("temporary", filter.getTemporary());
        params.put("privateYN", filter.getPrivateYN());
        params.put("member", filter.getMemberString());
        params.put("taskStatus", filter.getTaskStatus());
        params.put("workReport", filter.getWorkReport());
        params.put("recent", filter.getRecent());
        params.put("bizTopic", filter.getBizTopic());

        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("id", String.valueOf(mBoard.getId()));
        params.put("keyword", keyword);
        params.put("refreshYN", "N");
        params.put("pageNum", String.valueOf(mSearchPageNum));
        // Target members go only into the first-page request.
        params.put("targetList", getTargerMembers());
        params.put("memoYN", (isMemoMode()) ? "Y" : "N");

        TopicSearchJob job = new TopicSearchJob(getRequestUrl(R.string.url_msgboard_topic_search, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);


    }

    /**
     * Next page of the board search at mSearchPageNum; it sends mRefreshYN and no target list.
     */
    private void searchMessageBoardMore() {
        Log.e(TAG, "*** searchMessageBoardMore");

        showLoadingBar();

        String keyword = searchWord;
        Map<String, String> params = new HashMap<>();
        params.put("myTopic", filter.getMyTopic());
        params.put("unRead", filter.getUnRead());
        params.put("tagToMe", filter.getTagToMe());
        params.put("assignToMe", filter.getAssignToMe());
        params.put("relateToMe", filter.getRelateToMe());
        params.put("alaramTopic", filter.getAlarmToMe());
        params.put("importance", filter.getImportance());
        params.put("schedule", filter.getSchedule());
        params.put("temporary", filter.getTemporary());
        params.put("privateYN", filter.getPrivateYN());
        params.put("member", filter.getMemberString());
        params.put("bizTopic", filter.getBizTopic());
        params.put("taskStatus", filter.getTaskStatus());
        params.put("workReport", filter.getWorkReport());
        params.put("recent", filter.getRecent());

        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("id", String.valueOf(mBoard.getId()));
        params.put("keyword", keyword);
        params.put("refreshYN", mRefreshYN ? "Y" : "N");
        params.put("pageNum", String.valueOf(mSearchPageNum));
        params.put("memoYN", (isMemoMode()) ? "Y" : "N");

        TopicSearchJob job = new TopicSearchJob(getRequestUrl(R.string.url_msgboard_topic_search, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);


    }

    /**
     * First page of the search across boards: the same filter fields, no board id, home-search
     * endpoint.
     */
    private void searchHomeMessageBoard() {
        Log.e(TAG, "*** searchHomeMessageBoard");
        mListEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mSearchCount = 0;
        mSearchPageNum = 1;


        String keyword = searchWord;
        Map<String, String> params = new HashMap<>();
        params.put("myTopic", filter.getMyTopic());
        params.put("unRead", filter.getUnRead());
        params.put("tagToMe", filter.getTagToMe());
        params.put("assignToMe", filter.getAssignToMe());
        params.put("relateToMe", filter.getRelateToMe());
        params.put("alaramTopic", filter.getAlarmToMe());
        params.put("importance", filter.getImportance());
        params.put("schedule", filter.getSchedule());
        params.put("temporary", filter.getTemporary());
        params.put("privateYN", filter.getPrivateYN());
        params.put("member", filter.getMemberString());
        params.put("taskStatus", filter.getTaskStatus());
        params.put("workReport", filter.getWorkReport());
        params.put("recent", filter.getRecent());
        params.put("bizTopic", filter.getBizTopic());
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("keyword", keyword);
        params.put("refreshYN", "N");
        params.put("pageNum", String.valueOf(mSearchPageNum));
        params.put("memoYN", (isMemoMode()) ? "Y" : "N");

        showLoadingBar();

        TopicSearchJob job = new TopicSearchJob(getRequestUrl(R.string.url_home_topic_search, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Next page of the search across boards at mSearchPageNum.
     */
    private void searchHomeMessageBoardMore() {
        Log.e(TAG, "*** searchHomeMessageBoardMore");

        showLoadingBar();



        String keyword = searchWord;
        Map<String, String> params = new HashMap<>();
        params.put("myTopic", filter.getMyTopic());
        params.put("unRead", filter.getUnRead());
        params.put("tagToMe", filter.getTagToMe());
        params.put("assignToMe", filter.getAssignToMe());
        params.put("relateToMe", filter.getRelateToMe());
        params.put("alaramTopic", filter.getAlarmToMe());
        params.put("importance", filter.getImportance());
        params.put("schedule", filter.getSchedule());
        params.put("temporary", filter.getTemporary());
        params.put("privateYN", filter.getPrivateYN());
        params.put("member", filter.getMemberString());
        params.put("bizTopic", filter.getBizTopic());
        params.put("taskStatus", filter.getTaskStatus());
        params.put("workReport", filter.getWorkReport());
        params.put("recent", filter.getRecent());

        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("keyword", keyword);
        params.put("refreshYN", mRefreshYN ? "Y" : "N");
        params.put("pageNum", String.valueOf(mSearchPageNum));
        params.put("memoYN", (isMemoMode()) ? "Y" : "N");


        TopicSearchJob job = new TopicSearchJob(getRequestUrl(R.string.url_home_topic_search, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);


    }

    private void deleteThreadTopic(Topic topic) {

        Map<String, String> params = new HashMap<>();
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("topicId", String.valueOf(topic.getId()));
        params.put("memoYN", (isMemoMode()) ? "Y" : "N");


        TopicDeleteJob job = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_thread_diss_connect, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    /**
     * Marks a topic unread; GroupUnReadJob gets false here and true in setTopicRead.
     */
    public void setTopicUnread(Topic topic) {

        Map<String, String> params = new HashMap<>();
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("id", String.valueOf(topic.getId()));

        GroupUnReadJob job = new GroupUnReadJob(getRequestUrl(R.string.url_group_topic_unread, isMemoMode()), params, false);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }


    /**
     * Marks a topic read on its board: the topic's own board in home search, otherwise the current
     * board.
     */
    public void setTopicRead(final Topic topic) {
        int boardId=isHomeSearchMode()?topic.getBoard().getId():mBoard.getId();
        Map<String, String> data = new HashMap<>();
        data.put("token", isMemoMode() ? getDfToken() : getToken());
        data.put("boardId", String.valueOf(boardId));
        data.put("topicId", String.valueOf(topic.getId()));
        GroupUnReadJob job = new GroupUnReadJob(getRequestUrl(R.string.url_group_topic_read, isMemoMode()), data, true);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Permanent delete after confirmation: forceYN Y on the topic delete endpoint. Used for
     * drafts, delete-forever of deleted topics and slide-delete.
     */
    private void deleteTopic(final Topic topic) {
        String msg = getLocalizedString("alert_delete_original_conversation");
        showAlertConfirmDialog(msg,
                getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mRefreshYN = true;
                            Map<String, String> data = new HashMap<>();
                            data.put("token", isMemoMode() ? getDfToken() : getToken());
                            data.put("id", String.valueOf(topic.getId()));
                            data.put("memoYN", isMemoMode() ? "Y" : "N");
                            data.put("forceYN", "Y");
                            TopicDeleteJob job = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_delete, isMemoMode()), data);
                            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
                        }
                    }
                });
    }

    /**
     * Soft delete: the same endpoint with forceYN N after a yes/no confirmation; the menus label
     * it as delete.
     */
    private void enableTopic(final Topic topic) {
        String msg = getLocalizedString("txt_delete_topic_confirm");
        showAlertConfirmDialog(msg,
                getLocalizedString("cm_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mRefreshYN = true;
                            Map<String, String> data = new HashMap<>();
                            data.put("token", isMemoMode() ? getDfToken() : getToken());
                            data.put("id", String.valueOf(topic.getId()));
                            data.put("memoYN", isMemoMode() ? "Y" : "N");
                            data.put("forceYN", "N");
                            TopicEnableJob job = new TopicEnableJob(getRequestUrl(R.string.url_msgboard_topic_delete, isMemoMode()), data);
                            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
                        }
                    }
                });
    }

    /**
     * Restores a deleted topic after confirmation; no memoYN is sent.
     */
    private void restoreTopic(final Topic topic) {
        final String msg = getLocalizedString("txt_topic_restore_confirm");
        showAlertConfirmDialog(msg,
                getLocalizedString("cm_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Map<String, String> data = new HashMap<>();
                            data.put("token", isMemoMode() ? getDfToken() : getToken());
                            data.put("id", String.valueOf(topic.getId()));
                            TopicRecoverJob job = new TopicRecoverJob(getRequestUrl(R.string.url_msgboard_topic_recover, isMemoMode()), data);
                            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
                        }
                    }
                });
    }

    /**
     * Deletes a board by id; showDeleteDialog calls it on confirm.
     */
    private void deleteBoardList(int boardID) {
        showLoadingBar();
        Map<String, String> data = new HashMap<>();
        data.put("token", getToken());
        data.put("id", String.valueOf(boardID));
        BoardDeleteJob job = new BoardDeleteJob(getRequestUrl(R.string.url_msgboard_delete_board), data);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Renames a board; showRenameGroupDialog calls it after validation.
     */
    protected void renameGroup(int boardId, String newName) {
        showLoadingBar();
        Map<String, String> data = new HashMap<>();
        data.put("token", getToken());
        data.put("id", String.valueOf(boardId));
        data.put("boardName", newName);
        GroupRenameJob job = new GroupRenameJob(getRequestUrl(R.string.url_msgboard_rename_board), data);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * String.valueOf of an int is never empty, so topicId always becomes this id before the
     * request, and a successful like result reloads that row. A click sound plays and
     * JobRunner.run is used rather than the network-checked variant.
     */
    public void likeTopicJob(int id, String likeYN) {
        if (!TextUtils.isEmpty(String.valueOf(id)))
            this.topicId = String.valueOf(id);

        SoundPoolManager mgr = SoundPoolManager.getInstance(getApplicationContext());
        mgr.PlaySoundPool(1);

        Map<String, String> map = new HashMap<>();
        map.put("token", isMemoMode() ? getDfToken() : getToken());
        map.put("id", id + "");
        map.put("likeYN", likeYN);
        map.put("memoYN", isMemoMode() ? "Y" : "N");

        GroupLikeJob groupLikeJob = new GroupLikeJob(getRequestUrl(R.string.url_groups_like, isMemoMode()), map);
        JobRunner.run(groupLikeJob);
    }

    /**
     * Same flow as likeTopicJob for the good mark.
     */
    public void goodTopicJob(int id, String goodYN) {
        if (!TextUtils.isEmpty(String.valueOf(id)))
            this.topicId = String.valueOf(id);

        SoundPoolManager mgr = SoundPoolManager.getInstance(getApplicationContext());
        mgr.PlaySoundPool(1);

        Map<String, String> map = new HashMap<>();
        map.put("token", isMemoMode() ? getDfToken() : getToken());
        map.put("id", id + "");
        map.put("goodYN", goodYN);
        map.put("memoYN", isMemoMode() ? "Y" : "N");

        GroupGoodJob groupGoodJob = new GroupGoodJob(getRequestUrl(R.string.url_groups_good, isMemoMode()), map);
        JobRunner.run(groupGoodJob);
    }

    /**
     * Sends a reminder; reminder is the UTC yyyy-MM-dd HH:mm:ss string from the time dialog.
     */
    public void topicReminderSetJob(String topicId, String reminder) {

        SoundPoolManager mgr = SoundPoolManager.getInstance(getApplicationContext());
        mgr.PlaySoundPool(1);

        Map<String, String> map = new HashMap<>();
        map.put("token", isMemoMode() ? getDfToken() : getToken());
        map.put("topicId", topicId + "");
        map.put("schedule", reminder);

        ReminderSetJob reminderSetJob = new ReminderSetJob(getRequestUrl(R.string.url_topic_reminder_set, isMemoMode()), map);
        JobRunner.run(reminderSetJob);

    }

    /**
     * Adds picked people to a group. Ids are joined without a trailing comma (3 and 7 give "3,7"),
     * and the confirmation text replaces {name} with "name(email)" entries joined by ", "; an
     * empty list leaves the message empty.
     */
    protected void addPeopleGroupMember(List<Recipient> recipients, String groupId) {

        int i = 0;
        String recipientId = "";
        for (Recipient recipient : recipients) {
            if (i == 0) {
                recipientId += String.valueOf(recipient.getId());
            } else {
                recipientId += "," + String.valueOf(recipient.getId());
            }
            i++;
            log("tester " + recipient.getDiaplayName() + ":::" + recipient.getId());
        }

        getBaseActivity().getLocale();
        String confirmMsg = "";
        // Invitation message lists each invited person as "name(email)"
        if (i == 1) {
            confirmMsg = getLocalizedString("txt_invitation_group_peoples");
            confirmMsg = confirmMsg.replace("{name}", recipients.get(0).getDiaplayName() + "(" + recipients.get(0).getEmail() + ")");
        } else if (i > 1) {
            String userList = "";
            for (int j = 0; j < recipients.size(); j++) {
                if (j == recipients.size() - 1) {
                    userList += recipients.get(j).getDiaplayName() + "(" + recipients.get(j).getEmail() + ")";
                } else {
                    userList += recipients.get(j).getDiaplayName() + "(" + recipients.get(j).getEmail() + "), ";
                }
            }

            confirmMsg = getLocalizedString("txt_invitation_group_peoples");
            confirmMsg = confirmMsg.replace("{name}", userList);
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("folderId", groupId);
        params.put("id", recipientId);

        Language sLangauge = getLanguagePackManager().getSelectedLanguage();
        if (sLangauge == null) {
            sLangauge = Language.getAlternativeLanguage();
        }
        params.put("language", sLangauge.getTag());

        showLoadingBar();
        GroupMemberAddJob groupMemberAddJob = new GroupMemberAddJob(getRequestUrl(R.string.url_people_member_add), params, confirmMsg);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), groupMemberAddJob);
    }

    /**
     * Toggles favorite: changes favoriteYN locally before the request returns and redraws the
     * title bar. It does nothing while favoriteYN is empty.
     */
    public void favLikeToggleClick() {
        if (this.mBoardInfo == null || StringUtils.isEmpty(this.mBoardInfo.getFavoriteYN()))
            return;

        if (this.mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")) {
            groupFavoriteDelete(this.mBoardInfo.getId());
            this.mBoardInfo.setFavoriteYN("N");
        } else {
            groupFavoriteAdd(this.mBoardInfo.getId());
            this.mBoardInfo.setFavoriteYN("Y");
        }

        updateActionBar();
    }

    /**
     * Only results for request code 123456, the member-add pickers, are used; an empty pick just
     * logs.
     */
    public void setPickedRecipient(List<Recipient> pickedRecipient, String groupId, int requestCode) {
        if (requestCode == 123456) {
            if (pickedRecipient != null && pickedRecipient.size() > 0) {
                addPeopleGroupMember(pickedRecipient, groupId);
            } else {
                log("setPickedRecipient : null");
            }
        }
    }

    /**
     * If the deleted board is the one shown, switches to a new board with id -1, caches it, clears
     * the rows and loads again.
     */
    public void setDeleteFolder(Board selectBoard) {
        log("setDeleteFolder Curr " + this.mBoard.getFolderName());
        log("setDeleteFolder " + selectBoard.getFolderName());

        if (this.mBoard.getId() == selectBoard.getId()) {
            this.mBoard = new Board();
            this.mBoard.setId(-1);
            getBaseActivity().setFolderId(this.mBoard.getId());
            this.mBoard.saveFolderInCache(getPreferenceManager());
            updateActionBarTitle("mn_default");
            this.mAdapter.clearDataSource();
            this.mAdapter.notifyDataSetChanged();
            loadTopicList();
        }

    }

    /**
     * Switches to another board. Open menus and the anonymous dialog are closed first so they do
     * not carry over. Picking the current board only scrolls to the top.
     */
    public void switchFolder(Board selectBoard) {
        if (this.mFABtn_1 != null) {
            if (this.mFABtn_1.isExpanded())
                this.mFABtn_1.toggle();
        }
        if (mPodDialog != null) {
            if (mPodDialog.isShowing())
                mPodDialog.dismiss();

            mPodDialog = null;
        }

        if (this.mBoard.getId() == selectBoard.getId()) {
            if (this.mRecyclerView != null)
                this.mRecyclerView.scrollToPosition(0);
            return;
        }

        // Copied into mBoard in place, so the adapter's reference stays current.
        this.mBoard.copyFrom(selectBoard);

        if (searchInputChk()) {
            resetSearchInput();
        }

        if (this.mRecyclerView != null) {
            this.mListEmptyView.setVisibility(View.GONE);
            this.mRecyclerView.setVisibility(View.VISIBLE);
        }

        if (this.mAdapter != null) {
            this.mAdapter.setHomeSearchMode(this.isHomeSearchMode());
            this.mAdapter.clearDataSource();
            this.mAdapter.notifyDataSetChanged();
        }

        // Picking a board ends home search.
        if(isHomeSearchMode()){
            setHomeSearchMode(false);

            if (mSearchInput.getText().length() > 0) {
                textClearBtnLay.setVisibility(View.VISIBLE);
            } else {
                textClearBtnLay.setVisibility(View.INVISIBLE);
            }

        }

        // Disabled until the new board's list arrives.
        if (this.mFilterIcon != null) {
            this.mFilterIcon.setEnabled(false);
        }

        updateActionBar();
        setClearFilter();
        loadTopicList();
    }

    public void newGroupSwitchFolder(Board selectBoard) {
        switchFolder(selectBoard);
    }

    /**
     * Reacts to topic actions from other screens: drafts, deletes, soft deletes and restores
     * reload the list, and AddError releases the loading state and the duplicate guard.
     */
    public void onEventMainThread(MessageBoardAction action) {
        if (action == MessageBoardAction.TopicDraft) {
            TopicListRefresh();

        } else if (action == MessageBoardAction.AddError) {
            dismissLoadingBar();
            setDuplicateRunChk(false);

        } else if (action == MessageBoardAction.DeleteTopic ||
                action == MessageBoardAction.EnableTopic ||
                action == MessageBoardAction.RecoverTopic) {

            TopicListRefresh();

        } else {
            if (isMemoMode()) {
                if (action == MessageBoardAction.AddTopic) {
                    TopicListRefresh();
                } else if (action == MessageBoardAction.AddComment || action == MessageBoardAction.AddCommentComplete) {
                    if (!TextUtils.isEmpty(topicId)) {
                        loadSingleTopic(topicId);
                    }
                }
            } else {
                // Boards reload on a new topic only after this list posted a system message.
                if (action == MessageBoardAction.AddTopic && isNewSysMsg) {
                    isNewSysMsg = false;
                    loadTopicList();
                }
            }
        }
    }



    // Event bus config types are handled by their raw numeric codes.
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        // Handles results and app events from the bus. Most cases parse event.getResponse() as
        // JSON into a response type and update rows, paging counters or menus.
        switch (event.getConfigType()) {

            // Posts the invite result as a system message after closing the menu.
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_INVITE_OUTER_USER_COMPLETE: {
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                sendSystemMsg(event.getResponse());
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_GROUP_LEADER_CHANGE: {
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                // a thread list over this list (its member list's leader change) shows the toast and posts the system message itself
                if (BaseActivity.mFragmentTags.lastIndexOf(GroupTopicListThreadFragment.TAG) > BaseActivity.mFragmentTags.lastIndexOf(getTag())) return;
                Toast.makeText(getBaseActivity(), getLocalizedString("toast_group_admin"), Toast.LENGTH_LONG).show();
                sendSystemMsg(event.getResponse());
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_ADD: {
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                Toast.makeText(getBaseActivity(), event.getResponse(), Toast.LENGTH_LONG).show();
                // the member list over this list posts the system message of its own add (isVisible()
                // may still be true then: the picker's pop shows this list again until it is hidden anew)
                if (!sitsOnTop()) return;
                sendSystemMsg(event.getResponse());
                break;
            }

            // Reloads the row of topicId, set when the reminder dialog opened, only when the
            // server answered OK.
            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_REMINDER_SET: {
                if (JSONParser.parse(event.getResponse(), BaseResponse.class).isOK()) {
                    loadSingleTopicForList(topicId);
                    showShortToast(getLocalizedString("txt_reminder_set"));
                }
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_REMINDER_DEL: {
                // The removal result carries its own topic id, so that id is reloaded rather than
                // topicId.
                ReminderDelPayload data = JSONParser.parse(event.getResponse(), ReminderDelPayload.class);
                if (data.isOK() && !data.getTopicId().isEmpty()) {
                    loadSingleTopicForList(data.getTopicId());
                    showShortToast(getLocalizedString("txt_reminder_disable"));
                }
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_LIKE: {
                if (JSONParser.parse(event.getResponse(), BaseResponse.class).isOK()) {
                    loadSingleTopicForList(topicId);
                }
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_GROUP_GOOD: {
                if (JSONParser.parse(event.getResponse(), BaseResponse.class).isOK()) {
                    loadSingleTopicForList(topicId);
                }
                break;
            }


            // Renames and archive refreshes reload whatever is shown.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_RENAME:
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_ARCHIVE_REFRESH: {
                TopicListRefresh();
                break;
            }
            // Applies the favorite state only when the response's board is the one shown.
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_FAVORITE: {
                TopicListResponse topic = JSONParser.parse(event.getResponse(), TopicListResponse.class);
                if (mBoardInfo.getId() == topic.getBoardInfo().getId()) {
                    mBoardInfo.setFavoriteYN(topic.getBoardInfo().getFavoriteYN());
                    updateActionBar();
                }
                break;
            }
            // In home search only the topic last touched is reloaded. On a board, a change for
            // this board reloads that row; with a my-task filter the whole search runs again.
            // Integer.parseInt throws on a non-numeric board id.
            case EventBuses.EventConfig.BUS_CONFIG_CURRENT_GROUP_UNREAD: {
                NotificationPayload payload = JSONParser.parse(event.getResponse(), NotificationPayload.class);
                if (payload == null) return;
                if (isHomeSearchMode()) {
                    if (topicId.equals(payload.getId())) {
                        loadSingleTopicForList(String.valueOf(payload.getId()));
                    }
                    return;
                }
                if (mBoardInfo.getId() == Integer.parseInt(payload.getBoardId())) {
                    if (!searchInputChk() && !getFilter().isToggleChk()) {
                        loadSingleTopicForList(String.valueOf(payload.getId()));
                    } else {
                        loadSingleTopicForList(String.valueOf(payload.getId()));
                        if (getFilter().isMyTask()) {
                            TopicListRefresh();
                        }
                    }
                }
                break;
            }

            // A response of Y means notice, anything else personal pin; the list reloads to
            // reorder pinned rows.
            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_PIN_SET:
                if ("Y".equalsIgnoreCase(event.getResponse())) {
                    showShortToast(getLocalizedString("txt_topic_pin_floating"));
                } else {
                    showShortToast(getLocalizedString("txt_topic_pin_personal_floating"));
                }
                TopicListRefresh();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_PIN_UNSET:
                if ("Y".equalsIgnoreCase(event.getResponse())) {
                    showShortToast(getLocalizedString("txt_topic_unpin_floating"));
                } else {
                    showShortToast(getLocalizedString("txt_topic_unpin_personal_floating"));
                }
                TopicListRefresh();
                break;

            // Clears the duplicate guard set by sendSystemMsg, but only for a result of the same
            // memo mode.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_REFRESH:
                dismissLoadingBar();
                TopicAutoSaveAddResponse autoSave = JSONParser.parse(event.getResponse(), TopicAutoSaveAddResponse.class);
                if (isMemoMode() != autoSave.isMemoMode()) {
                    return;
                }
                setDuplicateRunChk(false);
                break;

            // Leaving the group marks the board gone; the next resume closes the list.
            case EventBuses.EventConfig.BUS_CONFIG_LEAVE_GROUP_SYSTEM_MSG:
                isDeleteBoard = true;
                break;

            // Closes after 500 ms when the deleted board is this one.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE: {
                if (String.valueOf(mBoard.getId()).equals(event.getResponse())) {
                    isDeleteBoard = true;
                    new Handler().postDelayed(() -> finish(), 500);
                }
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_FAIL:
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_DELETED: {
                // The response is used as a localization key for the alert; confirming opens the
                // station home 300 ms later.
                getBaseActivity().showAlertInformOutSideTouchDialog(getLocalizedString("" + event.getResponse()),
                        (dialog, which) -> new Handler().postDelayed(() -> {
                            BaseFragment fragment = new StationHomeFragment();
                            fragment.setShouldCloseMenuAfterCreate(true);
                            fragment.setFullyLoaded(false);
                            addFragment(fragment, StationHomeFragment.TAG);
                        }, 300));


                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_READ: {

                // Marks the row with the redirect id read; tablets also reload favorite groups.
                BaseResponse redirectAlarmResponse = JSONParser.parse(event.getResponse(), BaseResponse.class);
                mAdapter.setRead(redirectAlarmResponse.getRedirectId());
                mAdapter.notifyDataSetChanged();
                if (getBaseActivity().isTablet()) {
                    getBaseActivity().loadFavoriteGroups();
                }
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_UNREAD: {
                BaseResponse redirectAlarmResponse = JSONParser.parse(event.getResponse(), BaseResponse.class);
                // Marks the row with the redirect id unread, with the same tablet reload.
                mAdapter.setUnread(redirectAlarmResponse.getRedirectId());
                mAdapter.notifyDataSetChanged();
                if (getBaseActivity().isTablet()) {
                    getBaseActivity().loadFavoriteGroups();
                }

                break;
            }

            // All marked read: both paging flags reset so the reload starts at page one.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_ALLREAD:
                mloadMoreChk = false;
                mSearchloadMoreChk = false;
                TopicListRefresh();
                break;

            // Reloads from page one only when the archived board is this one.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_ARCHIVE:
                if (String.valueOf(mBoard.getId()).equals(event.getResponse())) {
                    mloadMoreChk = false;
                    mSearchloadMoreChk = false;
                    TopicListRefresh();
                }
                break;

            // The detail opens on the next resume, and the next list response scrolls to the
            // topic.
            case EventBuses.EventConfig.BUS_CONFIG_ADD_TOPIC_REDIRECT:
                redirectTopicId = event.getResponse();
                if (!TextUtils.isEmpty(redirectTopicId)) {
                    isTopicRedirectGoToDetail = true;
                }
                break;

            // Another client created, updated or deleted something. Changes from this device,
            // matched by device id, are applied to rows directly; changes from other devices only
            // show the new-topics button, and not while searching.
            case EventBuses.EventConfig.BUS_CONFIG_CURRENT_GROUP_REFRESH: {
                Log.e(TAG, "*** BUS_CONFIG_CURRENT_GROUP_REFRESH");

                NotificationPayload payload = JSONParser.parse(event.getResponse(), NotificationPayload.class);
                if (payload == null) return;
                if (payload.getNotificationType().equalsIgnoreCase("comment")) {
                    if (mBoardInfo.getId() == Integer.parseInt(payload.getBoardId())) {
                        // While searching, comments by other authors are ignored.
                        if ((searchInputChk() || getFilter().isToggleChk()) && !payload.getAuthor().equals(getUserEmail())) {
                            break;
                        }
                        try {
                            if (!isMemoMode()) {
                                // This device's comment create reloads the topic row.
                                if (AndroidDevice.getDeviceId(getApplicationContext()).equals(payload.getMacAddress())) {
                                    switch (payload.getActionKey()) {
                                        case "create":
                                            loadSingleTopicForList(String.valueOf(payload.getId()));
                                            break;
                                    }
                                } else if (!searchInputChk() && !getFilter().isToggleChk()) {
                                    // Another device's comment shows the new-topics button only
                                    // when no search or filter is active.
                                    mNewBtnLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                    }
                } else if (payload.getNotificationType().equalsIgnoreCase("topic")) {
                    if (mBoardInfo.getId() != Integer.parseInt(payload.getBoardId())) {
                        return;
                    }
                    boolean isSearching = false;
                    // While searching, topic changes are handled only when the temporary filter is
                    // set.
                    if (searchInputChk() || getFilter().isToggleChk()) {
                        if (StringUtils.isEmpty(getFilter().getTemporary())) {
                            return;
                        }
                        isSearching = true;
                    }
                    try {
                        if (!isMemoMode()) {
                            // Another device's change shows the button when the payload carries an
                            // action key and a device id.
                            if (!TextUtils.isEmpty(payload.getActionKey()) && !TextUtils.isEmpty(payload.getMacAddress()) && !AndroidDevice.getDeviceId(getApplicationContext()).equals(payload.getMacAddress())) {
                                mNewBtnLayout.setVisibility(View.VISIBLE);
                            } else if (AndroidDevice.getDeviceId(getApplicationContext()).equals(payload.getMacAddress()) && payload.getAuthor().equals(getUserEmail())) {
                                switch (payload.getActionKey()) {
                                    case "create":
                                        if (searchInputChk() || getFilter().isToggleChk()) {
                                            loadSingleTopicForList(String.valueOf(payload.getId()));
                                        } else {
                                            loadTopicList();
                                        }
                                        break;
                                    case "update":
                                        if (isSearching) {
                                            delSingleTopic(payload.getId());
                                        } else {
                                            if (searchInputChk() || getFilter().isToggleChk()) {
                                                loadSingleTopicForList(String.valueOf(payload.getId()));
                                            } else {
                                                loadTopicList();
                                            }
                                        }
                                        break;
                                    case "delete":
                                        delSingleTopic(payload.getId());
                                        break;
                                }
                            }
                        }
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
                break;
            }


            // First page of the plain list. Stops loading indicators and search paging and shows
            // the empty view for zero items.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST: {
                dismissLoadingBar();
                setFullyLoaded(true);
                mloadMoreChk = false;
                mSearchHasmore = false;
                mSwipeRefreshLayout.setRefreshing(false);
                TopicListResponse topics = JSONParser.parse(event.getResponse(), TopicListResponse.class);
                // An empty response shows the empty view and hides the list; one with items shows
                // the list again.
                if (topics.getItems().size() == 0) {
                    mListEmptyView.setVisibility(View.VISIBLE);
                    if (isMemoMode()) {
                        mListEmptyViewImg.setImageResource(R.drawable.no_note_image);
                        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_note_title", "중요한 일을 놓치지 마세요"));
                    } else {
                        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_timeline_title", "읽지 않은 이슈가 없습니다."));
                    }
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    mListEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                // Outside memo mode, board state from the response is applied only while this
                // fragment is on top.
                if (!isMemoMode()) {
                    if (BaseActivity.peekTopFragment().equalsIgnoreCase(TAG)) {
                        if (!TextUtils.isEmpty(topics.getBoardInfo().getHasInBoundApiKey())) {
                            setHasInBoundApiKey(topics.getBoardInfo().getHasInBoundApiKey());
                        }

                        // The board type is stored before initBottomMenu so the rebuilt menu
                        // matches it.
                        mBoard.setType(topics.getBoardInfo().getType());
                        initBottomMenu();
                        msubscribeStatus = topics.getNotiStatus();
                        mNotificationSubscribed = topics.isNotificationSubscribed();
                        mHasmore = topics.hasMore();
                        // The next page is the returned page plus one: page 1 gives 2.
                        mPageNum = topics.getPageNum() + 1;

                        mBoard.setId(topics.getBoardId());
                        mBoard.setTitle(topics.getBoardTitle());
                        mBoard.setOwner(topics.isOwner());
                        mBoardInfo = topics.getBoardInfo();
                        mBoard.setFavoriteYN(topics.getBoardInfo().getFavoriteYN());
                        // Only an ALL folder name changes the default folder; other names leave it
                        // as it was.
                        if ("ALL".equalsIgnoreCase(topics.getDefaultFolderName())) {
                            mBoard.setDefaultFolderName(WellKnownFolderName.ALL);
                        }
                        updateBottombar();
                        NotificationSet();

                        setAnnonymousProfile();
                        // Rows kept: deleteStatus 2 in every case; any other status only when the
                        // user created the topic or owns the board. A deleted topic by someone
                        // else on a board the user does not own is dropped.
                        List<Topic> boardTopicResponses = new ArrayList<>();
                        for (int i = 0; i < topics.getItems().size(); i++) {
                            if (topics.getItems().get(i).getDeleteStatus() == 2) {
                                boardTopicResponses.add(topics.getItems().get(i));
                            } else if (topics.getItems().get(i).getCreator().getEmail().equals(getUserEmail()) || mBoardInfo.isOwner()) {
                                boardTopicResponses.add(topics.getItems().get(i));
                            }
                        }

                        mAdapter.setDataSource(boardTopicResponses, mBoardInfo);
                        mAdapter.setGotoTopic(false);
                        mAdapter.notifyDataSetChanged();
                        // Scrolls to the redirected topic, or to the top when it is not in this
                        // page, and then forgets it.
                        if (!TextUtils.isEmpty(redirectTopicId)) {
                            int position = mAdapter.getTopicPosition(Integer.valueOf(redirectTopicId));
                            if (position != -1) {
                                mRecyclerView.scrollToPosition(position);
                            } else {
                                mRecyclerView.scrollToPosition(0);
                            }
                            redirectTopicId = "";
                        }
                        getBaseActivity().invalidateOptionsMenu();
                    }
                } else {
                    // Memo list (board id 0 or less): rows replaced unfiltered and the list
                    // scrolled to the top.
                    if (topics.getBoardId() <= 0) {
                        mHasmore = topics.hasMore();
                        mPageNum = topics.getPageNum() + 1;
                        mAdapter.setDataSource(topics.getItems(), mBoardInfo);
                        mAdapter.setGotoTopic(false);
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        if (topics.getItems().size() == 0) {
                            mListEmptyView.setVisibility(View.VISIBLE);
                            if (isMemoMode()) {
                                mListEmptyViewImg.setImageResource(R.drawable.no_note_image);
                                mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_note_title", "중요한 일을 놓치지 마세요"));
                            } else {
                                mListEmptyViewImg.setImageResource(R.drawable.no_issue_image);
                                mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_timeline_title", "읽지 않은 이슈가 없습니다."));
                            }
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }

                // Non-anonymous boards show the empty view whenever the adapter has no rows,
                // including after filtering removed all of them.
                if (!"A".equalsIgnoreCase(mBoardInfo.getType())) {
                    if (mAdapter == null || mAdapter.getItemCount() == 0) {

                        mListEmptyView.setVisibility(View.VISIBLE);
                        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_timeline_title", "새 이슈가 없습니다."));
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }

                updateActionBar();
                // The filter becomes usable once a list has loaded.
                mFilterIcon.setEnabled(true);
                break;
            }

            // Next page of the plain list, appended with mRefreshYN, which resets afterwards.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_MORE: {
                mloadMoreChk = true;
                mSwipeRefreshLayout.setRefreshing(false);
                TopicListResponse paging = JSONParser.parse(event.getResponse(), TopicListResponse.class);
                mHasmore = paging.hasMore();
                mPageNum = paging.getPageNum() + 1;


                mAdapter.appendDataSource(mRefreshYN, paging.getItems());
                mAdapter.notifyDataSetChanged();
                dismissLoadingBar();
                updateActionBar();
                mRefreshYN = false;
                break;
            }

            // First page of search results replaces the rows; the total count feeds the subtitle.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_SEARCH: {
                mSwipeRefreshLayout.setRefreshing(false);
                mSearchloadMoreChk = false;
                mHasmore = false;
                TopicListResponse topics = JSONParser.parse(event.getResponse(), TopicListResponse.class);

                if (topics.getItems().size() == 0) {
                    mListEmptyView.setVisibility(View.VISIBLE);
                    mListEmptyViewImg.setImageResource(R.drawable.no_search_image);
                    mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_noresult_title", "검색한 결과가 없습니다."));
                    mRecyclerView.setVisibility(View.GONE);
                }

                if (!isMemoMode()) {
                    mNotificationSubscribed = topics.isNotificationSubscribed();
                    NotificationSet();
                }

                // Search paging advances from the returned page.
                mSearchHasmore = topics.hasMore();
                mSearchPageNum = topics.getPageNum() + 1;

                mAdapter.clearDataSource();
                mAdapter.setDataSource(topics.getItems(), mBoardInfo);
                mAdapter.setGotoTopic(topics.isGoToTopic());
                mAdapter.notifyDataSetChanged();
                dismissLoadingBar();
                mSearchCount = topics.getTotalCnt();

                // Scrolls to the top for a new search.
                if (isFirstSearch) {
                    mRecyclerView.scrollToPosition(0);
                }

                setFilterModeView();
                updateActionBar();
                if (isHomeSearchMode()) {
                    mFilterIcon.setEnabled(true);
                }
                break;
            }

            // Next page of search results is appended and the count refreshed.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_SEARCH_MORE: {
                mSwipeRefreshLayout.setRefreshing(false);
                mSearchloadMoreChk = true;
                TopicListResponse paging = JSONParser.parse(event.getResponse(), TopicListResponse.class);
                mSearchHasmore = paging.hasMore();
                mSearchPageNum = paging.getPageNum() + 1;
                mAdapter.appendDataSource(mRefreshYN, paging.getItems());
                mAdapter.notifyDataSetChanged();
                dismissLoadingBar();
                mSearchCount = paging.getTotalCnt();
                updateActionBar();
                mRefreshYN = false;
                break;
            }

            // Single-topic reload: memo rows (board 0) replace their row, and board rows do too
            // outside memo mode.
            case EventBuses.EventConfig.BUS_CONFIG_CURRENT_SINGLE_TOPIC_LOAD: {
                dismissLoadingBar();
                TopicDetailResponse topic = JSONParser.parse(event.getResponse(), TopicDetailResponse.class);
                if (isMemoMode() && "0".equals(topic.getBoardId())) {
                    mAdapter.setDataSingTopic(topic.getItem());
                    mAdapter.notifyDataSetChanged();
                } else {
                    if(!"0".equals(topic.getBoardId())) {
                        // In home search the row gets its board so menus can use the topic's own
                        // board.
                        if(homeSearchMode){
                            mBoardInfo = topic.getBoardInfo();
                            topic.getItem().setBoardTitle(topic.getBoardTitle());
                            topic.getItem().setBoard(topic.getBoardInfo());
                        }

                        mAdapter.setDataSingTopic(topic.getItem());
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_SETTINGS_TOPIC_NUM_VIEW: {
                mAdapter.notifyDataSetChanged();
                break;
            }

            // The server confirmed the notification level; toast, icon and title follow the
            // mapping NotificationSet uses.
            case EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_MB_CATEGORY: {
                dismissLoadingBar();
                if ("A".equalsIgnoreCase(mBoard.getType())) {
                    if (msubscribeStatus == 1) {
                        showShortToast(getLocalizedString("toast_pods_alertall"));
                        notiItem.setIcon(R.drawable.fl_notification_icon_on);
                        notiItem.setTitle(getLocalizedString("txt_pods_alertall"));
                    } else {
                        showShortToast(getLocalizedString("toast_pods_muteall"));
                        notiItem.setIcon(R.drawable.fl_notification_icon_off);
                        notiItem.setTitle(getLocalizedString("txt_pods_muteall"));
                    }
                } else{
                    if (msubscribeStatus == 2) {
                        showShortToast(getLocalizedString("toast_pods_alertall"));
                        notiItem.setIcon(R.drawable.fl_notification_icon_on);
                        notiItem.setTitle(getLocalizedString("txt_pods_alertall"));
                    } else if (msubscribeStatus == 1){
                        showShortToast(getLocalizedString("toast_pods_important"));
                        notiItem.setIcon(R.drawable.fl_notification_icon_on);
                        notiItem.setTitle(getLocalizedString("txt_pods_important"));
                    } else {
                        showShortToast(getLocalizedString("toast_pods_muteall"));
                        notiItem.setIcon(R.drawable.fl_notification_icon_off);
                        notiItem.setTitle(getLocalizedString("txt_pods_muteall"));
                    }
                }
                invalidateOptionsMenu();
                break;
            }
        }
    }


    public void isNewlyCreated(boolean newlyCreated) {
        isNew = newlyCreated;
    }

    /**
     * Shows the swipe spinner for topic-component broadcasts, or for top-fragment broadcasts while
     * this list is on top.
     */
    @Override
    public void refresh(RefreshBroadcast broadcast) {
        boolean isTopFragment = BaseActivity.peekTopFragment().equalsIgnoreCase(TAG);

        if ((ApplicationComponent.ForumTopics == broadcast.component
                || (RefreshBroadcast.INSTANCE_TOP_FRAGMENT == broadcast && isTopFragment) )) {
            if (mRecyclerView != null) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

    }

    /**
     * Posts a system message into the current board as a topic with sysmsg Y.
     */
    private void sendSystemMsg( String message ){
        final int msgBoardId = mBoard.getId();

        // The duplicate guard drops a second call until AddError or a matching TOPIC_REFRESH
        // result clears it.
        if (isDuplicateRunChk()) {
            return;
        }
        setDuplicateRunChk(true);

        showLoadingBar();

        String url = getRequestUrl(R.string.url_msgboard_topic_add);
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("fslinks", "");
        params.put("location", "");
        params.put("message", message);
        params.put("sysmsg", "Y");
        params.put("id", String.valueOf(msgBoardId));
        params.put("publicView", "N");


        // 등록 이후 시스템메세지 true
        this.isNewSysMsg = true;

        TopicAddJob topicAddJob = new TopicAddJob(getBaseActivity(), url, params, null);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicAddJob);
    }

    /**
     * Confirm dialog for deleting a board; OK sends the delete and toasts at once.
     */
    public void showDeleteDialog(final int boardId) {
        AlertDialog.Builder dialogBuilderConfirm = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        String msg = getLocalizedString("alert_confirm_group_forum_delete");
        dialogBuilderConfirm.setMessage(msg);
        String okText = getLocalizedString("btn_done");
        String cancelText = getLocalizedString("btn_cancel");
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteBoardList(boardId);
                        Toast.makeText(getBaseActivity(), getLocalizedString("toast_group_deleted"), Toast.LENGTH_SHORT).show();

                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        dialogBuilderConfirm.setPositiveButton(okText, clickListener);
        dialogBuilderConfirm.setNegativeButton(cancelText, clickListener);
        dialogBuilderConfirm.show();
    }

    /**
     * Rename dialog with a single-line input whose hint is the current name.
     */
    public void showRenameGroupDialog(final int boardId, final String boardName) {
        LayoutInflater inflater = getLayoutInflater();
        final View innerView = inflater.inflate(R.layout.view_alert_dialog_input, null);
        final EditText inputEditText = (EditText) innerView.findViewById(R.id.view_alert_dialog_edit_input);
        inputEditText.setSingleLine(true);
        inputEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputEditText.setHint(boardName);

        final DialogInterface.OnClickListener okBtnOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String path = inputEditText.getText().toString().trim();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (isValidPath(path) == false) {
                            showAlertInformDialog(getLocalizedString("alert_group_invalid_name"));
                        } else {
                            renameGroup(boardId, path);
                            dialog.dismiss();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        String msg = getLocalizedString("rename_the_group");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        alertDialog.setMessage(msg);
        alertDialog.setView(innerView);
        String okText = getLocalizedString("btn_done");
        String cancelText = getLocalizedString("btn_cancel");
        alertDialog.setPositiveButton(okText, okBtnOnClickListener);
        alertDialog.setNegativeButton(cancelText, okBtnOnClickListener);
        final AlertDialog alertDialogObject = alertDialog.show();

        // The positive button's listener is replaced after show(), when the button exists, so a
        // rejected name leaves the dialog open.
        Button okButton = alertDialogObject.getButton(AlertDialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okBtnOnClickListener.onClick(alertDialogObject, AlertDialog.BUTTON_POSITIVE);
            }
        });

        SoftKeyboardUtils.showSoftKeyBoardForView(inputEditText);

        //키패드 확인버튼 눌렀을때
        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The Done key submits like OK; an empty field is consumed without action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() == 0) {
                        return true;
                    } else {
                        okBtnOnClickListener.onClick(alertDialogObject, AlertDialog.BUTTON_POSITIVE);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Rejects empty or blank names and the localized default board name, compared
     * case-insensitively.
     */
    boolean isValidPath(String path) {
        String defaultName = getLocalizedString("mn_default");

        if (TextUtils.isEmpty(path)) {
            return false;
        } else if (TextUtils.isEmpty(path.trim())) {
            return false;
        } else if (defaultName.equalsIgnoreCase(path)) {
            getLocalizedString("alert_confirm_group_forum_delete");
            return false;
        }
        return true;
    }

    public void setInitEmptyView() {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView noContentImg = (ImageView) layout.findViewById(R.id.home_list_footer_img);

        TextView noContentTxt = (TextView) layout.findViewById(R.id.home_list_footer_title_txt);
        noContentTxt.setText(getLocalizedString( "txt_error_page_explain" ));
    }

    public void setIssueEmptyView() {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView noContentImg = (ImageView) layout.findViewById(R.id.home_list_footer_img);
        TextView noContentTxt = (TextView) layout.findViewById(R.id.home_list_footer_title_txt);
        if (isMemoMode()) {
            noContentImg.setImageResource(R.drawable.no_note_image);
            noContentTxt.setText(getLocalizedString( "txt_empty_page_note_title", "중요한 일을 놓치지 마세요" ));
        } else {
            noContentImg.setImageResource(R.drawable.no_issue_image);
            noContentTxt.setText(getLocalizedString( "txt_empty_page_timeline_title", "읽지 않은 이슈가 없습니다." ));
        }
    }

    public void setSearchEmptyView() {
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView noContentImg = (ImageView) layout.findViewById(R.id.home_list_footer_img);
        TextView noContentTxt = (TextView) layout.findViewById(R.id.home_list_footer_title_txt);
        noContentImg.setImageResource(R.drawable.no_search_image);
        noContentTxt.setText(getLocalizedString( "txt_empty_page_noresult_title", "검색한 결과가 없습니다." ));
    }


    /**
     * Scrolls the list to the top.
     */
    public void setNotiEvent() {
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Fetches one topic from the detail endpoint.
     */
    public void loadSingleTopic(String id){

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() == true ? getDfToken() : getToken() );
        params.put("id", id);
        params.put("memoYN", isMemoMode() == true ? "Y" : "N");

        SingleTopicDetailJob singleTopicDetailJob = new SingleTopicDetailJob(getRequestUrl(R.string.url_msgboard_topic_view2, isMemoMode() ), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), singleTopicDetailJob);

    }

    /**
     * The same request on the list-row endpoint; the bus handlers use it to refresh a row.
     */
    public void loadSingleTopicForList(String id){

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() == true ? getDfToken() : getToken() );
        params.put("id", id);
        params.put("memoYN", isMemoMode() == true ? "Y" : "N");

        SingleTopicDetailJob singleTopicDetailJob = new SingleTopicDetailJob(getRequestUrl(R.string.url_msgboard_topic_view_for_list, isMemoMode() ), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), singleTopicDetailJob);

    }

    /**
     * Removes a row by id; parseInt throws on a non-numeric id.
     */
    public void delSingleTopic(String id){

        if( mAdapter != null){
            mAdapter.setDelSingTopic(Integer.parseInt(id));
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Fetches one comment by its id.
     */
    public void loadSingleCommentList(final NotificationPayload notificationPayload) {

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() == true ? getDfToken() : getToken() );
        params.put("id", notificationPayload.getCommentId());

        CommentSingleJob commentSingleJob = new CommentSingleJob(getRequestUrl(R.string.url_msgboard_topic_view_for_list, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentSingleJob);

    }

    /**
     * "Y" marks the row read, anything else unread.
     */
    public void setRecevieRead(String id, String type){

        if( mAdapter != null ){
            if(type.equalsIgnoreCase("Y")){
                mAdapter.setRead(id);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.setUnread(id);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void addWebHook(){


    }

    /**
     * Opens the share screen for a topic with the board details.
     */
    public void shareTopic(Topic topic) {
        GroupShareListFragment groupShareListFragment = new GroupShareListFragment();
        groupShareListFragment.setShareTopic(topic);
        groupShareListFragment.setMBoardInfo(mBoardInfo);
        addFragment(groupShareListFragment, GroupShareListFragment.TAG);
    }

    /**
     * Copies "#" plus the id (42 gives "#42") to the clipboard and shows it in the toast via
     * {Topic:id}.
     */
    public void copyTopicId(int topicId) {
        String topicIdStr = "#" + topicId;
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getBaseActivity().CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", topicIdStr);
        clipboard.setPrimaryClip(clip);

        String txt_topic_id_popup = getLocalizedString("txt_topic_id_popup");
        showShortToast(txt_topic_id_popup.replace("{Topic:id}", topicIdStr));

    }
    /**
     * Toggles the personal pin: fixedYN N when pinOrder is 1, else Y; TopicPinJob gets false here
     * and true for notices.
     */
    public void postTopicPinStatus(Topic topic){
        Map<String, String> postPra = new HashMap<>();

        postPra.put("token", isMemoMode() == true ? getDfToken() : getToken() );

        String curFixedYN = "Y";

        if( topic.getPin() != null && topic.getPin().getPinOrder() == 1 ){
            curFixedYN = "N";
        }

        postPra.put("fixedYN", curFixedYN );
        postPra.put("memoYN", isMemoMode() == true ? "Y" : "N" );

        postPra.put("id", topic.getId() + "");

        TopicPinJob api = new TopicPinJob( getRequestUrl(R.string.url_pod_pin_set, isMemoMode() ), postPra, false );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), api);
    }
    /**
     * Toggles the notice: noticeYN is always Y, and fixedYN becomes N when the topic already is a
     * notice (pinOrder 2).
     */
    public void postTopicNoticeStatus(Topic topic){
        Map<String, String> postPra = new HashMap<>();

        postPra.put("token", isMemoMode() == true ? getDfToken() : getToken() );

        String curNoticeYN = "Y";
        String curFixedYN = "Y";

        if( topic.getPin() != null && topic.getPin().getPinOrder() == 2 ){
            curFixedYN = "N";
        }

        postPra.put("noticeYN", curNoticeYN );
        postPra.put("fixedYN", curFixedYN );
        postPra.put("memoYN", isMemoMode() == true ? "Y" : "N" );

        postPra.put("id", topic.getId() + "");

        TopicPinJob api = new TopicPinJob( getRequestUrl(R.string.url_pod_pin_set, isMemoMode() ), postPra, true );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), api);

        topic.getReminder();

    }


    /**
     * Delegates to the activity.
     */
    @Override
    public String getCurrentCompanyName() {
        return getBaseActivity().getCurrentCompanyName();
    }

    /**
     * Registers an incoming webhook for the board in the background and shows the returned token,
     * or a failure text when none came back.
     */
    public class WebHookIncomingSet extends AsyncTask<String, Void, String> {

        private HttpConnector connector = new HttpConnector();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoadingBar();
        }

        @Override
        protected String doInBackground(String... data) {

            String url = getRequestUrl(R.string.url_webhook_incoming_set);
            Map<String, String> params = new HashMap<>();
            params.put("token", getToken());
            params.put("type", "syvivan");
            params.put("level", "1");
            // A negative board id is left out.
            if (mBoard.getId() >= 0) {
                params.put("id", String.valueOf(mBoard.getId()));
            }

            InputStream response;
            String token = null;
            try {
                // Any exception yields a null token; the connection is closed in finally.
                response = connector.connect(url, params, "POST");
                final String responseString = HttpConnector.convertInputStreamToString(response);
                log("RESPONSE \n" + responseString);
                IncomingWebhook result = JSONParser.parse(responseString, IncomingWebhook.class);
                if (result != null) {
                    token = result.getIc_token();
                }
            } catch (Exception e) {
                token = null;
            } finally {
                connector.closeConnection();
            }
            return token;
        }

        @Override
        protected void onPostExecute(String  token) {
            super.onPostExecute(token);
            dismissLoadingBar();

            String msg = "token generate fail  ";
            if (null != token) {
                msg = "your token is " + token;
                Log.d("WebHookIncomingAdd", "Incoming token received");
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),
                    AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
            alertDialog.setMessage(msg);
            alertDialog.setCancelable(true);
            AlertDialog alertDialogObject = alertDialog.create();
            alertDialogObject.show();
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Registers an outgoing webhook that posts to the telegramurl field and shows that URL, the
     * type and the returned token.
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
        protected String doInBackground(String... data) {

            String url = getRequestUrl(R.string.url_webhook_outgoing_set);
            Map<String, String> params = new HashMap<>();
            params.put("token", getToken());

            if (mBoard.getId() >= 0) {
                params.put("id", String.valueOf(mBoard.getId()));
            }
            params.put("url", telegramurl);
            params.put("type", "telegram");


            InputStream response;
            String token = null;
            try {
                response = connector.connect(url, params, "POST");
                final String responseString = HttpConnector.convertInputStreamToString(response);
                log("RESPONSE \n" + responseString);
                WebHookResponse result = JSONParser.parse(responseString, WebHookResponse.class);
                if (result != null) {
                    token = result.getToken();
                }
            } catch (Exception e) {
                token = null;
            } finally {
                connector.closeConnection();
            }
            return token;
        }

        @Override
        protected void onPostExecute( String token) {
            super.onPostExecute(token);
            dismissLoadingBar();

            String msg = "your token is " + token;
            if (null != token) {
                msg = "your token is " + token;
                Log.d("WebHookOutgoingAdd", "outgoing token received");
            }

            // A null token prints as "null" in this message.
            String msgUrl = "your url is [" + telegramurl + "]\n[";

            msg = msgUrl + type + "] token is[" + token + "]";

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(),
                    AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
            alertDialog.setMessage(msg);
            alertDialog.setCancelable(true);
            AlertDialog alertDialogObject = alertDialog.create();
            alertDialogObject.show();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }




}
