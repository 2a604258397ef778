package com.syvivan.syvivan.component.groups.fragment;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.fork.FloatingActionsMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.reflect.TypeToken;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.MyFirebaseMessagingService;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.FileFetcherAndUploadTask2;
import com.syvivan.syvivan.common.job.FileFetcherMailTask;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.map.MapActivity;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.media.model.ResampleData;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.FilePathUtils;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.common.view.swipebottomrefreshlayout.SwipeBottomRefreshLayout;
import com.syvivan.syvivan.common.view.swipebottomrefreshlayout.SwipyRefreshLayoutDirection;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.CollectedTopicFileLinkListFragment2;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement3;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.filestorage.job.EmoticonListJob;
import com.syvivan.syvivan.component.filestorage.model.EmoticonListResponse;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.adapter.TopicDetailBottomMenuAdapter;
import com.syvivan.syvivan.component.groups.helper.AdapterBackClickListener;
import com.syvivan.syvivan.component.groups.helper.RecyclerViewPositionHelper;
import com.syvivan.syvivan.component.groups.job.CommentAddJob;
import com.syvivan.syvivan.component.groups.job.CommentDeleteJob;
import com.syvivan.syvivan.component.groups.job.CommentEnableJob;
import com.syvivan.syvivan.component.groups.job.CommentJob;
import com.syvivan.syvivan.component.groups.job.CommentRestoreJob;
import com.syvivan.syvivan.component.groups.job.CommentSingleJob;
import com.syvivan.syvivan.component.groups.job.GroupFavoriteJob;
import com.syvivan.syvivan.component.groups.job.GroupGoodJob;
import com.syvivan.syvivan.component.groups.job.GroupLikeJob;
import com.syvivan.syvivan.component.groups.job.GroupUnReadJob;
import com.syvivan.syvivan.component.groups.job.SimpleCommentAddJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.job.TopicDetailJob;
import com.syvivan.syvivan.component.groups.job.TopicDetailSingleJob;
import com.syvivan.syvivan.component.groups.job.TopicEnableJob;
import com.syvivan.syvivan.component.groups.job.TopicPinJob;
import com.syvivan.syvivan.component.groups.job.TopicRecoverJob;
import com.syvivan.syvivan.component.groups.job.WorkflowStatusJob;
import com.syvivan.syvivan.component.groups.model.AnnonymousUser;
import com.syvivan.syvivan.component.groups.model.AnnonymousUsers;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.CommentAutoSave;
import com.syvivan.syvivan.component.groups.model.Creator;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.home.job.ReminderSetJob;
import com.syvivan.syvivan.component.home.model.ReminderDelPayload;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.mail.view.CustomPopupWindow;
import com.syvivan.syvivan.component.message.job.MessageRequestJob;
import com.syvivan.syvivan.component.message.job.MessagesAddJob;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.pdf.fragment.PDFViewFragment;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileLikeListFragment2;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileReceiveListFragment2;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.settings.adapter.SettingEmoticonAdapter;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows one group topic: its header counters, the comment list with bottom pull-to-refresh, and
 * the comment input bar with emoticons, tags, voice and location.
 */
/**
 * 토픽 상세 정보 조회
 */
/**
 * Fragment that shows the option menu for a single topic on a board. The menu has two halves that
 * must stay in step: showTopicOptions builds the list from the topic's state, and the click
 * listener maps the chosen position back to an action by checking that same state again.
 */
/**
 * Shows one group topic with its comments, and hosts the comment composer: text, emoticons, tags,
 * voice recording, attachments, location sharing and workflow status or reminder dates.
 */
public class GroupTopicDetailFragment extends BaseFragment {

    public final static String TAG = GroupTopicDetailFragment.class.getName();
    public static final String TAG_STACK_LINKED = GroupTopicDetailFragment.class.getName() + "_STACK_LINKED";
    public static final String TAG_STACK_MEMO = GroupTopicDetailFragment.class.getName() + "_STACK_MEMO";

    /**
     * Static, shared by every instance of this fragment.
     */
    /**
     * These tag fields are static, so every instance of this fragment shares them.
     */
    /**
     * Static, so tag state outlives a single fragment instance. initViews clears the tagged list.
     */
    private static String[] mSimpleTagList;
    private static String[] mTagList;

    /**
     * These request codes identify which activity result comes back, so each one must stay
     * distinct.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 111;
    static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 112;
    static final int ALBUM_VIDEO_ACTIVITY_REQUEST_CODE = 113;
    static final int LOCAL_STORAGE_ACTIVITY_REQUEST_CODE = 114;
    public static final int REQUEST_CODE_PICK_FOLDER = 16;

    /**
     * simpleHandler matches SIMPLE_ATTACH_SAVE_RESULT and GET_LOCATION_RESULT against msg.what,
     * and the *_COMPLETE values against msg.arg1. A new code only has to differ from the other
     * codes read from the same field.
     */
    private static final int SIMPLE_ATTACH_SAVE_RESULT = 1;
    private static final int SIMPLE_ATTACH_SAVE_RESULT_COMPLETE = 2;
    private static final int ATTACH_SAVE_RESULT = 2;
    private static final int ATTACH_SAVE_RESULT_1 = 3;
    private static final int ATTACH_SAVE_RESULT_2 = 4;
    private static final int ATTACH_SAVE_RESULT_3 = 5;
    private static final int ATTACH_SAVE_RESULT_4 = 9;
    private static final int ATTACH_SAVE_RESULT_EMPTY = 6;
    private static final int ATTACH_SAVE_RESULT_COMPLETE = 7;
    private static final int ATTACH_SAVE_RESULT_REMOVE = 8;
    private static final int GET_LOCATION_RESULT = 11;
    private static final int GET_LOCATION_RESULT_COMPLETE = 12;
    private static final int GET_LOCATION_RESULT_NOT_COMPLETE = -12;

    /**
     * Static, so the capture URI is shared by all instances of this fragment in the process. It is
     * set in takePhoto before the camera starts and read back when result 111 or 14082 has no
     * data.
     */
    /**
     * Static, so the URI survives recreation of this fragment and is shared by all its instances.
     */
    static Uri lastCaptureImage = null;

    View view;
    private Context mContext;
    private String PackageName;
    private SharedPreferences passcodeOffIfImages;
    private MyFirebaseMessagingService myFirebaseMessagingService;
    FusedLocationUtil mFusedLocationUtil;
    ResampleAsyncTask2 mResampleAsyncTask;
	private Board 		mBoard; 							// entire board
	private Topic 		mTopic; 							//topic

	private boolean 	mDefaultBoard; 						//default browse mode
    private int mCommentLid;
    private Attachment mAttachmentToSave;

    private boolean mMyWorkYn = false;
    private int startTopicId = -1;
	private String   	mBoardTitle = ""; 					//board title
    private String confirmationYN = "N";
    private Board mBoardInfo = new Board();
    private boolean mHomeBoard = false;
    private boolean mHasmore = false;
    /**
     * This stays at -1 until setBoardId is called.
     */
    private int mFolderBoardId = -1;
    private int mBoardId = 0;
    private boolean runWigetChk = false;
    private boolean mLastItemPosionChk = false;


    private boolean isLoadingbarVisible = false;
    private boolean isVisibleLastItem = false;
    /**
     * Holds a notification received while the user was away from the bottom. It is applied in
     * onScrolled once the last item is visible and the "new" banner is showing.
     */
    NotificationPayload tmpNotificationPayload = null;
    private String hasInBoundApiKey = "";
    private boolean refreshComment = false;
    private boolean firstRun = false;

    Language mLanguage;
    private boolean isCallViewer = false;
    public MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;
    private String recordAudioName = "";
    private int recordTime = 0;
    private Timer audioTimer;
    private RecordAudioTimeThread recordAudioTimeThread;

    private boolean isRecordPlayMode = false;
    private boolean isRecordPlaying = false;
    private boolean isVoiceLayVisible = false;

    private LinearLayout bottomVoiceLay;
    private LinearLayout bottomVoiceTopLay;
    private RelativeLayout recordingLay;//음성녹음과 차단 제스쳐를 한 레이아웃
    private ImageView recordStatus;      //음성녹음 사진 상태
    private ImageView recordPlayStatus;
    private TextView recordCount;

    private TextView recordCancel;      //음성녹음 글 상태
    private TextView recordPost;
    private TextView recordReRecord;
    private TextView recordUse;


    private boolean isKeyBoardVisible;

    private int keyboardHeight = 0;
    private int heightSoftKey = 0;
    int previousHeightDiffrence = 0;
    private int tempKeyboardHideScreenHeight;
    private int tempKeyboardShowScreenHeight;

    private boolean isPopupWindowShow;
    private View popUpView;
    private PopupWindow popupWindow;
    private boolean workflowDisable                             = false;
    private TagPeopleList mSimpleTagPeople = new TagPeopleList();

    private List<Attachment> mAttachments = new ArrayList<Attachment>();

    private boolean isVideoAlbum = false;
    private boolean isPickGallery;
    private boolean isPickLocal;
    private boolean isPickVideo;

    private boolean useSoftNavigation;
	//Tag
    private List<TagList> mTags = new ArrayList<TagList>();
    private String mTagNameList = "";

    boolean isShareLocationEnable = false;
    Location tmpLocation = null;
    private String topicId = "";

	// bottom buttons
	private FrameLayout mFabBackLay;
    private FloatingActionsMenu mFABtn_1;
    private FloatingActionButton mEditItem;
    /**
     * This holds every workflow button created, including the ones kept out of the menu. buttons
     * holds only those currently in the menu.
     */
    private ArrayList<FloatingActionButton> actionCList = new ArrayList<>();

    private RecyclerView mRecyclerView;
    RecyclerViewPositionHelper mRecyclerViewHelper;
    private MessageBoardDetailAdapter mAdapter;
    private SwipeBottomRefreshLayout mSwipeRefreshLayout;

    private LinearLayout mNewBtnLayout;
    private TextView mNewBtnTitle;

    private CheckBox mTitleFavChk;
    private ImageView mLinkTipic;
    private ImageView topicPinIamge;
    private ImageButton rightMenu;                  //receive list
    private ImageView groupTopCreatorLikeCountIcon;

	// simple comment
	private LinearLayout parentInputLayout;
    private LinearLayout bottomChatMenu;
    private View bottomMenuLay;
    private ViewPager bottomViewPager;
    private ImageView bottomViewIndi1;
    private ImageView bottomViewIndi2;
    private FrameLayout presetAddLayout;
    private ImageButton messageSendBtn;
    private ImageButton commentTagMember;
    private ImageButton commentAddDetail;

    // Layout View
	// comment input edit
	private EditText commentInputEdit;
    private ImageView commentAddEmoticon;

	// emoticon
	private GridView AddEmoticonSelectMenuList;
    private SettingEmoticonAdapter EmoticonAdapter;
    private ImageView commentLoca;
    private RelativeLayout commentTagArea;
    private LinearLayout commentEditArea;

    private LinearLayout mSimpleTagLay;                // 태깅 리스트를 감싸고 있는 레이아웃
    private ImageView mSimpleTagImg;                // 태깅 아이콘
    private TextView mSimpleTagText;                // 태깅 리스트

    private LinearLayout topCommenterCommentLayout;
    private ImageView topCommenterCmtIcon;
    private TextView topCommenterCmt;
    private LinearLayout topCommenterFileLayout;
    private ImageView topCommenterFileIcon;
    private TextView topCommenterFile;

	// comment like
	private LinearLayout topCommenterLayout;
    private CheckBox topCommenterLikeChkBox;
    private TextView topCommenterLike;
    private LinearLayout topCommentLikeBtn;

    private LinearLayout topCommenterLikeLayout;
    private LinearLayout topCommenterReminderLayout;
    private ImageView topCommenterReminder;

    /**
     * 1024 * 1024 is evaluated as int and then widened to long. 1,048,576 fits, so no overflow
     * occurs.
     */
    private static final long BYTES_IN_MEGABYTE = 1024 * 1024;

    // Adapter DataStore
    /**
     * These lists are static, so every instance of this fragment shares them and they outlive
     * fragment recreation until the process ends.
     */
    private static List<Recipient> mSimpleTaggedList = new ArrayList<Recipient>();
	/**
	 * Static, so these lists are shared by every instance of this fragment.
	 */
    /**
     * These are static, so they are shared by every instance and readable from tagListResult.
     * mTaggedList is appended to by the pickers and never cleared here.
     */
    private static List<Recipient> mTaggedList = new ArrayList<Recipient>();
    private boolean memoMode = false;
    private boolean homeSearchMode = false;
    private boolean shareMode = false;

	private ArrayList<String> filePathArrays = new ArrayList<String>();

    int limitsize = 1024;

	/**
	 * Replaced with the stored limit when getSharePreferencesData runs in onActivityCreated.
	 */
    /**
     * The L on the first operand makes the whole product long: 200 * 1024 * 1024 * 1000 =
     * 209,715,200,000 bytes. The int multiplications would overflow.
     */
    private long ATTACHMENT_LIMIT = 200L * 1024 * 1024 * 1000;
    private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<GroupAutoSaveFileList>();
    private ArrayList<GroupAutoSaveFileList> mUploadingAttchList = new ArrayList<GroupAutoSaveFileList>();
    private ArrayList<Attachment> mStartUploadAttchList = new ArrayList<Attachment>();

    private boolean isFileAttach = false;
    private boolean isVideoFile = false;
    private boolean isSoftKeyboardVisible = false;
    private StorageFile selectedStorageFile = null;
    private boolean isAddTopicIdList = false;
    private ArrayList<String> mTopicIdList = null;
    /**
     * True when the last adapter item is fully visible. Recomputed on every scroll and read by the
     * comment text watcher.
     */
    private boolean isLastPositionList = false;
    private boolean addEmoticonMode = false;
    private ArrayList<String> EmoticonList = new ArrayList<String>();
    String drawableName = "";
    String statusName = "";
    String startEnd = "";
    String mDisplayData = "";
    /**
     * mData holds the picked schedule as "yyyy-MM-dd HH:mm:ss", or "0" to cancel a set date.
     */
    String mData = "";

    List<FloatingActionButton> buttons = new ArrayList<FloatingActionButton>();

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            String y = String.valueOf(year);
            // DatePicker months are zero-based, so January arrives as 0 and is stored as 1. Month
            // and day are padded to two digits, e.g. 3 becomes "03".
            monthOfYear++;
            String m;
            if (monthOfYear < 10)
                m = "0" + monthOfYear;
            else
                m = String.valueOf(monthOfYear);

            String d;
            if (dayOfMonth < 10)
                d = "0" + dayOfMonth;
            else
                d = String.valueOf(dayOfMonth);

            Locale currentLocale = getLocale();
            // Countries "kr" and "cn" see year.month.day; every other locale sees month.day.year.
            // Only mDisplayData depends on locale.
            if (currentLocale.getCountry().equalsIgnoreCase("kr") || currentLocale.getCountry().equalsIgnoreCase("cn") )
                mDisplayData = y + "." + m + "." + d;
            else
                mDisplayData = m + "." + d + "." + y;

            // The stored value is always year-month-day with the time fixed at 23:59:59, the last
            // second of the picked day.
            mData = y + "-" + m + "-" + d + " 23:59:59";
            addCommentByStatus(mStatus);
        }
    };
    /**
     * Adds a time to mData and then posts a comment for the current workflow status.
     */
    private TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // This appends to whatever mData already holds. Hour and minute are not zero-padded,
            // so 9 and 5 give "9:5:00".
            mData = mData + " " + String.valueOf(hourOfDay) + ":" + String.valueOf(minute) + ":" + "00";
            addCommentByStatus(mStatus);
        }

    };


    public String downLoadPath = "";

    /**
     * Detects the soft keyboard from layout changes and keeps the emoticon grid and popup in step
     * with it.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);

            // The root view height minus the bottom of the visible frame covers both the keyboard
            // and, with soft navigation, the navigation bar.
            int heightDiff = view.getRootView().getHeight() - r.bottom;
            // The first difference seen is kept as the navigation-bar height and later subtracted,
            // so it must be measured while the keyboard is closed. Otherwise heightSoftKey would
            // include the keyboard and every later difference would come out too small.
            if(useSoftNavigation && (heightSoftKey == 0))
                heightSoftKey = heightDiff;

            int heightDiffrence = heightDiff - heightSoftKey;
            previousHeightDiffrence = heightDiffrence;
            if (heightDiffrence > 100) { // if more than 100 pixels, its probably a keyboard...
                changeKeyboardHeight(heightDiffrence);
                // The keyboard and the emoticon grid take the same space. When the keyboard
                // appears in emoticon mode, the grid is hidden and the mode cleared. The flag
                // check limits this to the moment the keyboard first shows.
                if (addEmoticonMode && !isKeyBoardVisible) {
                    commentAddEmoticon.setImageResource(AllThemes.darkTheme?R.drawable.ic_emoticon_dark_normal : R.drawable.ic_emoticon_normal);
                    addEmoticonMode = false;
                    AddEmoticonSelectMenuList.setVisibility(View.GONE);
                }
                isKeyBoardVisible = true;
            } else {
                // The popup is dismissed only when the keyboard changes from shown to hidden, not
                // on every layout pass with no keyboard.
                if(isKeyBoardVisible && popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
                isKeyBoardVisible = false;
                // The grid is shown only once the keyboard is reported closed, so it takes the
                // keyboard's place instead of stacking above it.
                if (addEmoticonMode) {
                    commentAddEmoticon.setImageResource(AllThemes.darkTheme?R.drawable.ic_emoticon_dark_press : R.drawable.ic_emoticon_press);
                    AddEmoticonSelectMenuList.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    MediaPlayer.OnPreparedListener audioOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e("Audio", "OnPreparedListener");
            // Player callbacks are ignored once the voice panel is hidden, so a player that
            // finishes later does not change the record controls.
            if(isVoiceLayVisible)
                setRecordPlayMode();
        }
    };

    MediaPlayer.OnCompletionListener audioOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e("Audio", "OnCompletionListener");
            if(isVoiceLayVisible)
                stopRecordPlaying();
        }
    };

    private View.OnClickListener recordBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.message_input_area_voice_rerecord:
                case R.id.message_input_area_voice_rerecord2: {
                    if (isVoiceLayVisible) {
                        removeRecordingFile();
                        setVoiceMode(true);
                    }
                    break;
                }
                case R.id.message_input_area_voice_post:
                case R.id.message_input_area_voice_post2: {
                    if (isVoiceLayVisible) {
                        sendRecordingFile();
                    }
                    break;
                }
                case R.id.message_input_area_voice_cancel:
                case R.id.message_input_area_voice_cancel2: {
                    if (isVoiceLayVisible) {
                        removeRecordingFile();
                        setVoiceMode(false);
                        // Reopening the keyboard waits 200 ms after the voice panel is switched
                        // off. The null check skips it if the input view was cleared in the
                        // meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (commentInputEdit == null)
                                    return;

                                keyboardIsOn();
                            }
                        }, 200);
                    }
                    break;
                }
            }
        }
    };

    private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();

            // A gone play icon means the recording phase; otherwise the panel is in playback. Only
            // ACTION_UP acts in either phase.
            if (recordPlayStatus.getVisibility() == View.GONE) {
                switch (action) {
                    case MotionEvent.ACTION_UP: {
                        // The first release starts recording. A later release stops it only once
                        // recordTime is above 1; earlier releases are ignored and recording
                        // continues.
                        if (mRecorder == null)
                            startRecording();
                        else if (recordTime > 1)
                            stopRecording();
                        break;
                    }
                }
            } else {
                if (action == MotionEvent.ACTION_UP) {
                    if (isRecordPlayMode) {
                        if (!isRecordPlaying) {
                            startRecordPlaying();
                        } else {
                            stopRecordPlaying();
                        }
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view's own touch and click
            // handling still runs.
            return false;
        }
    };

    /**
     * Every attachment choice closes the popup before opening its own option; the voice button
     * does not. Voice mode opens only when checkPermission returns true for RECORD_AUDIO.
     */
    public View.OnClickListener bottomClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.talk_write_bottom_camera: { // 카메라
                    popupWindowDismiss();
                    showImageOptions();
                    break;
                }
                case R.id.talk_write_bottom_gallery_photo: { // 갤러리 사진

                    popupWindowDismiss();
                    performAttachmentOption(1);
                    break;
                }
                case R.id.talk_write_bottom_take_video: {
                    popupWindowDismiss();
                    performAttachmentOption(3);
                    break;
                }
                case R.id.talk_write_bottom_attach: { //첨부
                    popupWindowDismiss();
                    showAttachmentOptions();
                    break;
                }
                case R.id.talk_write_bottom_voice: { //음성
                    if(getBaseActivity().checkPermission(Manifest.permission.RECORD_AUDIO, TAG))
                        setVoiceMode(true);
                    break;
                }

                default:
                    break;
            }
        }
    };

    boolean isClickShareLocation = false;

    /**
     * This is bound to the main looper, so messages sent from any thread are handled on the UI
     * thread. A null commentInputEdit means the views are gone, and the message is dropped.
     */
    final Handler simpleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            if(commentInputEdit == null)
                return;

            switch (msg.what) {
                case SIMPLE_ATTACH_SAVE_RESULT:
                    if (msg == null) {
                        return;
                    }

                    if(getContext() == null)
                        return;

                    if (msg.arg1 == SIMPLE_ATTACH_SAVE_RESULT_COMPLETE) {
                        addComment();
                    }
                    break;

                case GET_LOCATION_RESULT:
                    // Any arg1 other than GET_LOCATION_RESULT_COMPLETE, including
                    // GET_LOCATION_RESULT_NOT_COMPLETE, is handled as failure. The loading bar is
                    // dismissed on both paths.
                    if (msg.arg1 == GET_LOCATION_RESULT_COMPLETE) {
                    }
                    else {
                        Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
                        checkShareLocationFirstOpened();
                        checkShareLocation();
                    }
                    dismissLoadingBar();
                    break;

            }
        }
    };

    Comment tempComment = null;
    Map<String, String> tempParams = null;
    private List<Attachment> tempAttachments = new ArrayList<>();
    boolean isSimpleAttachThreading = false;

    boolean isUploading = false;

    private int mCurrantMyBoardId;

    private WorkFlowStatus mStatus;

    ArrayList<Attachment> shareAttachment;
    List<Recipient> sharePeoples;


    int year, month, day, hours, minute, second;
    int yearReminder, monthReminder, dayReminder;
    String mDisplayDataReminder = "";
    String mDataReminder = "";
    String mReminderDate = "";


    boolean isModify = false;
    /**
     * The reminder date is formatted the same way as the status date above, but it goes to the
     * reminder fields and leads on to the time picker.
     */
    private DatePickerDialog.OnDateSetListener dateReminderSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            String y = String.valueOf(year);
            monthOfYear++;
            String m;
            if (monthOfYear < 10) {
                m = "0" + monthOfYear;
            }
            else {
                m = String.valueOf(monthOfYear);
            }
            String d;
            if (dayOfMonth < 10) {
                d = "0" + dayOfMonth;
            } else {
                d = String.valueOf(dayOfMonth);
            }

            Locale currentLocale = getLocale();
            if (currentLocale.getCountry().equalsIgnoreCase("kr")||currentLocale.getCountry().equalsIgnoreCase("cn")) {
                mDisplayDataReminder = y + "." + m + "." + d;
            }else{
                mDisplayDataReminder = m + "." + d + "." + y;
            }
            // The reminder keeps only the date part here. The time is chosen next in timePicker().
            mDataReminder = y + "-" + m + "-" + d;

            timePicker();

        }
    };




    // Cancelling the date picker discards the date that was building up.
    private DialogInterface.OnCancelListener dateReminderCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the date dialog clears the reminder date, so no half-picked value stays
            // behind.
            mDataReminder = "";
        }
    };

    private DialogInterface.OnDismissListener dateReminderDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {

        }
    };

    public boolean isMemoMode() {
        return memoMode;
    }

	public void setMemoMode(boolean memoMode) {
		this.memoMode = memoMode;
	}

	public boolean isHomeSearchMode() {
		return homeSearchMode;
	}

	public void setHomeSearchMode(boolean homeSearchMode) {
		this.homeSearchMode = homeSearchMode;
	}

	public boolean isShareMode() {
		return shareMode;
	}

	public void setShareMode(boolean shareMode) {
		this.shareMode = shareMode;
	}

	public ArrayList<String> getFilePathArrays() {
		return filePathArrays;
	}

	public void setFilePathArrays(ArrayList<String> filePathArrays) {
		this.filePathArrays = filePathArrays;
	}

	public void setStartTopicId(int startTopicId) {
		this.startTopicId = startTopicId;
	}

	public Topic getMTopic() {
		return mTopic;
	}
	public Board getMBoard() { return mBoard; }
	public void setMBoard(Board mBoard) { this.mBoard = mBoard; }
	public void setMBoardInfo(Board mBoardInfo) {this.mBoardInfo = mBoardInfo;}
	public Board getMBoardInfo() { return this.mBoardInfo; }
	public void setMLastItemPosionChk(boolean mLastItemPosionChk) {this.mLastItemPosionChk = mLastItemPosionChk;}
	public void setHasInBoundApiKey(String hasInBoundApiKey) {this.hasInBoundApiKey = hasInBoundApiKey;}
	public String getHasInBoundApiKey() {return hasInBoundApiKey;}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Tracker	tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		tracker.setScreenName(GroupTopicDetailFragment.class.getSimpleName());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	@Override
	public void onResume(){
		super.onResume();
		checkShareLocation();
	}

	@Override
	public void onStart() {
		super.onStart();

		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
		// Hands the current server, board and topic to the messaging service only when both board
		// and topic are set; onStop resets all three to 0.
		if(mBoard != null && mTopic != null) {
			if (myFirebaseMessagingService == null) myFirebaseMessagingService = new MyFirebaseMessagingService();
			myFirebaseMessagingService.setMdMessage(getThemeServerNo(), mBoard.getId(), mTopic.getId());
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		mFusedLocationUtil.closeShareLocation();
		mFusedLocationUtil.clearCurrentLocation();

		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());

		if(myFirebaseMessagingService == null) myFirebaseMessagingService = new MyFirebaseMessagingService();
		myFirebaseMessagingService.setMdMessage(0, 0, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_group_topic_detail2, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mLanguage = LanguagePackManager.getInstance(mContext).getSelectedLanguage();
		// Falls back to an alternative language when no language pack is selected, so later
		// lookups never see a null mLanguage.
		if (mLanguage == null) mLanguage = Language.getAlternativeLanguage();


		EventBuses.BUS_COMPONENTS.register(this);
		passcodeOffIfImages = this.getActivity().getSharedPreferences("passcodeOffIfImages", Context.MODE_PRIVATE);
		super.dismissLoadingBar();

		isUploading = false;
		firstRun = true;
		if(!isMemoMode()) checkShareLocationFirstOpened();

		getSharePreferencesData();
		initViews();
		bottomViews();

		if(getBaseActivity().isTablet())
			getBaseActivity().loadFavoriteGroups();

		if(mTopic!=null) deleteNotificationItem(mTopic.getId(),true);
		getBaseActivity().clearNotificationPayload();

		passcodeIfImage("");
		SharedPreferences notificationSettingPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int talkNotification = notificationSettingPreference.getInt("talkNotification",0);
		NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// The stored value doubles as the notification id, so only notification 1 is cancelled;
		// the flag is then reset to 0 so this runs once per posted notification.
		if (talkNotification == 1 ) {
			nm.cancel(talkNotification);
			SharedPreferences.Editor edit = notificationSettingPreference.edit();
			edit.putInt("talkNotification", 0);
			edit.commit();
			getBaseActivity().clearNotificationPayload();
		}

	}

	public void passcodeIfImage(String path){
		SharedPreferences.Editor editor = passcodeOffIfImages.edit();
		editor.putString("image", path);
		editor.commit();
	}

	/**
	 * Checks run in a fixed order: voice layout, popup, keyboard, topic history, then the home
	 * board start topic. Each consumes the back press, and only when none applies does the
	 * activity handle it.
	 */
	@Override
	public boolean onBackPressed() {
		if (isVoiceLayVisible) {
			setVoiceMode(false);
			return true;
		}
		else if(popupWindow != null && popupWindow.isShowing()) {
			popupWindowDismiss();
			return true;
		}
		else if(isKeyBoardVisible) {
			keyboardIsOff();
			return true;
		}
		else if( mTopicIdList != null && mTopicIdList.size() > 1) {


			// Size is above 1 before this removal, so at least one entry remains and the previous
			// topic id can be read and reloaded.
			mTopicIdList.remove(mTopicIdList.size()-1);
			mTopic.setId(Integer.valueOf( mTopicIdList.get(mTopicIdList.size()-1)) );
			loadTopicDetail();
			// With one entry left there is no further history, so the list is dropped and the next
			// back press falls through to the later checks.
			if( mTopicIdList.size() == 1) {
				mTopicIdList = null;
				isAddTopicIdList = false;
			}
			return true;
		} else if (mHomeBoard && startTopicId != -1) {
			Topic mNextTopic = new Topic();
			mNextTopic.setId(startTopicId);

			this.mTopic.setId(startTopicId);
			loadTopicDetail();
			this.startTopicId = -1;

			return true;
		}

		return false;

	}

	/**
	 * The first resume after isCallViewer was set skips reloading and the action bar update.
	 */
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		if(isCallViewer){
			isCallViewer = false;
			return;
		}
		super.setSlideMenuEnabled(false);
		// The topic is not reloaded while an upload is in progress, nor after the fragment has
		// stopped.
		if(!hasStopped() && !isUploading) {
			loadTopicDetail();
		}
		setDuplicateRunChk(false);
        updateActionBar();

        // A stored value of exactly "image" is cleared on resume; other paths are kept.
        if("image".equals(passcodeOffIfImages.getString("image", ""))) passcodeIfImage("");
	}

	@Override
	public void onFragmentDrawerOpenStart() {
		popupWindowDismiss();
		super.onFragmentDrawerOpenStart();
	}

	@Override
	public void onFragmentStop() {
		popupWindowDismiss();
		super.onFragmentStop();
	}

	@Override
	public void onDestroyView() {
		EventBuses.BUS_COMPONENTS.unregister(this);
		passcodeIfImage("");
		// Passing true interrupts the running resample task as well as cancelling it.
		if(mResampleAsyncTask != null && !mResampleAsyncTask.isCancelled()){
			mResampleAsyncTask.cancel(true);
			mResampleAsyncTask = null;
		}

		if(mAdapter != null){
			mAdapter.clearAudio();
		}

		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items left by the previous fragment before the base class adds its own.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void updateActionBar() {

		// Memo mode sets only the title and returns before touching the topic views.
		if (isMemoMode()) {
			updateActionBarTitle("mn_memo");
			return;
		}

		if (mTopic == null) return;

		rightMenu.setVisibility(View.GONE);
		mLinkTipic.setVisibility(View.GONE);

		// Board type codes: P and O hide the people tag row; O, A and S hide comment tagging; P,
		// O, A and S hide the right menu, and any other non-empty type shows it. An empty type
		// hides it.
		if(!TextUtils.isEmpty(mBoardInfo.getType())) {
			if (mBoardInfo.getType().equalsIgnoreCase("P") || mBoardInfo.getType().equalsIgnoreCase("O")) {
				LinearLayout tagPeopleLayout = (LinearLayout) getView().findViewById(R.id.talk_write_bottom_tag_people_lay);
				if(tagPeopleLayout != null) tagPeopleLayout.setVisibility(View.GONE);
			}

			if (mBoardInfo.getType().equalsIgnoreCase("O") || mBoardInfo.getType().equalsIgnoreCase("A") || mBoardInfo.getType().equalsIgnoreCase("S")) {
				commentTagMember.setVisibility(View.GONE);
			} else {
				commentTagMember.setVisibility(View.VISIBLE);
			}

			if (mBoardInfo.getType().equalsIgnoreCase("P") || mBoardInfo.getType().equalsIgnoreCase("O") || mBoardInfo.getType().equalsIgnoreCase("A") || mBoardInfo.getType().equalsIgnoreCase("S")) {
				rightMenu.setVisibility(View.GONE);
			} else {

				if (mBoardInfo.getType().equalsIgnoreCase("D") || mBoardInfo.getType().equalsIgnoreCase("T")) {
					rightMenu.setVisibility(View.VISIBLE);
				} else {
					rightMenu.setVisibility(View.VISIBLE);
				}
			}
		} else {
			rightMenu.setVisibility(View.GONE);
		}
		// A delete status of 0 hides the right menu whatever the board type.
		if(mTopic.getDeleteStatus() == 0) {
			rightMenu.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(mBoardInfo.getFavoriteYN())) {
			if(mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")){
				mTitleFavChk.setChecked(true);
			}else {
				mTitleFavChk.setChecked(false);
			}
		}else{
			mTitleFavChk.setChecked(false);
		}

		if (mHomeBoard) {
			mTitleFavChk.setVisibility(View.GONE);
			if(StringUtils.isEmpty(mTopic.getPublicView())){
				updateActionBarTitle("", "");
			} else {

				if(mTopic.getPublicView().equals("Y")){
					// A public topic resets mFolderBoardId to 0, which the following "N" branches
					// then test.
					mFolderBoardId = 0;
					if (mDefaultBoard) {
						updateActionBarTitle("mn_default");
					} else {
						updateActionBarTitle("", mBoardTitle);
					}
				}else if(mFolderBoardId == 0 && mTopic.getPublicView().equals("N")) {
					if("ALL".equals(mBoardTitle)){
						updateActionBarTitle("mn_default");
					} else{
						updateActionBarTitle("", mBoardTitle);
					}
				}else if(mFolderBoardId != 0 && mTopic.getPublicView().equals("N")) {
					updateActionBarTitle("", mBoardTitle);
				}
			}

			if(!isMemoMode()) mLinkTipic.setVisibility(View.GONE);

		} else {
			if (mDefaultBoard) {
				updateActionBarTitle("mn_default");
			} else {
				if(!mDefaultBoard && mFolderBoardId == 0) {
					updateActionBarTitle("", mBoardTitle);
				}else{
					updateActionBarTitle("", mBoardTitle);
					StringUtils.isEmpty(mBoardTitle);
				}
			}
		}

		if (!isMemoMode()) {
			final TextView actionBarSub = (TextView) getView().findViewById(R.id.action_bar_sub);



			if(mTopic != null && !TextUtils.isEmpty(String.valueOf(mTopic.getId()))) {
				actionBarSub.setVisibility(View.VISIBLE);

				actionBarSub.setText("#" + String.valueOf(mTopic.getId()));


				// The topic number opens the topic list only when the delete status is 2 or the
				// deleting user's first name is empty.
				if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {

					actionBarSub.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showTopicListFragment(String.valueOf(mTopic.getId()), false);
						}

					});


				} else {
					// swallow touches so the topic number is not clickable
					actionBarSub.setOnTouchListener(new View.OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});

				}
			} else {
				actionBarSub.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the stored emoticon package and the upload limit in megabytes. If the stored limit is
	 * not a number, the previous limitsize (initially 1024) is kept.
	 */
	public void getSharePreferencesData() {
		SharedPreferences emoticonPack = getActivity().getSharedPreferences("emoticon_package", Context.MODE_PRIVATE);
		PackageName = emoticonPack.getString("emoticon_package_id", "");

		if(!PackageName.equals("")){
			loadEmoticonList(PackageName);
		}
		try {
			limitsize = Integer.valueOf(getBaseActivity().getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_UPLOAD_LIMIT", "1024"));
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "*** e : " + e);
		}
		// The long factor keeps the product from overflowing int: 1024 MB gives 1,073,741,824
		// bytes, while 2048 MB would already pass the int maximum.
		ATTACHMENT_LIMIT = limitsize * BYTES_IN_MEGABYTE;
	}

	public void openLinkedTopic(int mBoardId) {
		GroupLinkedTopicDetailFragment mNextFragment = new GroupLinkedTopicDetailFragment();
		mNextFragment.setLinkedId(mBoardId);
		mNextFragment.setTopic(mTopic, false);
		mNextFragment.setLastItemPosionChk(false);
		mNextFragment.setMemoMode(isMemoMode());
		addFragment(mNextFragment, GroupLinkedTopicDetailFragment.TAG);

		// Reset after opening a linked topic so this fragment does not keep the last-item position
		// flag.
		this.mLastItemPosionChk = false;
	}

	//In specific topic
	//Desc : Open people topic like list
	public void openPeopleLikeTopic() {
		if(mTopic != null && mTopic.getLikeCount() > 0){
			PeopleProfileLikeListFragment2 people = new PeopleProfileLikeListFragment2();
			// Set as target fragment so the like list can return its result here.
			people.setTargetFragment(GroupTopicDetailFragment.this, Constants.REQEUST_CODE_GROUP_RECEIVE);
			people.setTopic(mTopic);
			addFragment(people, PeopleProfileLikeListFragment2.TAG);
		}
	}

	/**
	 * Expects location as "lat lon" separated by a space. For example, "37.5 127.0" becomes "37.5,
	 * 127.0" and the URI "geo:37.5, 127.0?q=37.5, 127.0".
	 */
	public void openLocationMap(String location, String txt){

		if(!getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG)) return;

		/* pinpoint */
		String mLatlong = location.replace(" ", ", ");
		String urlString = "geo:"+ mLatlong + "?q=" + mLatlong;

		Intent MapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
		try {
			// Without a comma, indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException, which is handled like a non-numeric value.
			String lat = mLatlong.substring(0, mLatlong.indexOf(","));
			String lon = mLatlong.substring(mLatlong.lastIndexOf(",")+1);

			// Parsing only validates the coordinates before any map is launched; Float.valueOf
			// ignores the space left before the longitude.
			Float.valueOf(lat);
			Float.valueOf(lon);

			mContext.startActivity(MapIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Intent mIntent = new Intent(mContext, MapActivity.class);
			mIntent.putExtra("location_str", mTopic.getLocation());
			mIntent.putExtra("location_tip_str", mTopic.getCreator().getFirstName() + mTopic.getCreator().getLastName());
			mContext.startActivity(mIntent);
		}catch (NumberFormatException e){
			Log.e(TAG, "*** openLocationMap e : " + e);
			showAlertInformDialog(getLocalizedString(String.valueOf(50)));
		}catch (StringIndexOutOfBoundsException e){
			Log.e(TAG, "*** openLocationMap e : " + e);
			showAlertInformDialog(getLocalizedString(String.valueOf(50)));
		}
	}

	/**
	 * A null comment means the topic itself was long-pressed. The role passed on is "mine" for the
	 * author, "auth" for a topic owner who is not the author, and "nonauth" otherwise.
	 */
	public boolean onItemLongClick(Comment mComment) {
		if(mTopic != null && mComment == null) {
			if (mTopic.getCreator().getId().equals(getUserEmail())) {
				showLongClickOptions(mTopic,"mine");
			} else {
				if(mTopic.isOwner() && !mTopic.getCreator().getId().equals(getUserEmail())) {
					showLongClickOptions(mTopic,"auth");
				} else {
					showLongClickOptions(mTopic,"nonauth");
				}
			}
			return true;
		}else {
			if(mTopic != null && mComment != null && !mComment.getSysMsg().equals("Y")) {
				// Incomplete comments get draft options whoever wrote them.
				if(!mComment.isComplete()) {
					showCommentOwnerOptions(mComment,"draft");
					return true;
				}
				if (mComment.getCreator().getId().equals(getUserEmail())) {
					showCommentOwnerOptions(mComment,"mine");
				} else {
					if(mTopic.isOwner() && !mComment.getCreator().getId().equals(getUserEmail())) {
						showCommentOwnerOptions(mComment,"auth");
					}else{
						showCommentOwnerOptions(mComment,"nonauth");
					}
				}
				return true;
			}
		}
		// Reached for system messages and when there is no topic; the press is always reported as
		// handled.
		showCommentOwnerOptions(mComment,"nonauth");
		return true;
	}

	public boolean isVideoAlbum() {
		return isVideoAlbum;
	}

	public void setVideoAlbum(boolean videoAlbum) {
		isVideoAlbum = videoAlbum;
	}

	public ArrayList<String> getEmoticonList() { return EmoticonList; }

    /**
     * Builds the long-press menu for a topic. The click handler maps list positions back to
     * actions, so each array here must keep the same item order as its branch in onClick. Cancel
     * is always last and has no branch of its own.
     */
    void showLongClickOptions(final Topic topic, final String isAuth) {

        CharSequence[] data = null;
        if (isMemoMode()) {
            data = new CharSequence[] {
                getLocalizedString("txt_copy_text"),
                getLocalizedString("btn_edit"),
                getLocalizedColorString("btn_delete"),
                getLocalizedString("btn_cancel") };
        } else {
            // isAuth must be non-null because equals is called on it. Only "mine" can edit or
            // delete, and only on board types "O" and "P".
            if(isAuth.equals("mine")) {
                String topicType = mBoardInfo.getType();

                // getType() must be non-null, since a switch on a null String throws
                // NullPointerException. For a type not listed here, data stays null.
                switch (topicType) {
                    case "O":
                    case "P":
                        data = new CharSequence[] {
                            getLocalizedString("txt_copy_text"),
                            getLocalizedString("btn_edit"),
                            getLocalizedColorString("btn_delete"),
                            getLocalizedString("btn_cancel")};
                        break;
                    case "C":
                    case "D":
                    case "S":
                    case "T":
                        data = new CharSequence[] {
                            getLocalizedString("txt_copy_text"),
                            getLocalizedString("btn_cancel")};
                        break;
                }
            }
            else {
                data = new CharSequence[]{
                    getLocalizedString("txt_copy_text"),
                    getLocalizedString("btn_cancel")};
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);

        // In the four-item lists, 0 is copy, 1 is edit and 2 is delete. In the two-item lists,
        // position 1 is Cancel and falls through to the dismiss below.
        builder.setItems(data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (isMemoMode()) {
                    if (position == 0) {
                        copyComment(topic.getMessage(getLangStrings(), mLanguage));
                    }
                    else if (position == 1) {
                        editTopic(topic);
                    }
                    else if (position == 2) {
                        deleteTopic(topic);
                    }
                }
                else {
                    if (isAuth.equals("mine")) {
                        String topicType = mBoardInfo.getType();

                        switch (topicType) {
                            case "O":
                            case "P":
                                if (position == 0) {
                                    copyComment(topic.getMessage(getLangStrings(), mLanguage));
                                }
                                else if (position == 1) {
                                    editTopic(topic);
                                }
                                else if (position == 2) {
                                    deleteTopic(topic);
                                }
                                break;
                            case "C":
                            case "D":
                            case "S":
                            case "T":
                                if (position == 0) {
                                    copyComment(topic.getMessage(getLangStrings(), mLanguage));
                                }
                                break;
                        }
                    } else {
                        if (position == 0) {
                            copyComment(topic.getMessage(getLangStrings(), mLanguage));
                        }
                    }
                }
                // Runs for every position, Cancel included, so every choice closes the dialog.
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        // A touch outside the dialog does not close it. Only a listed item, or the back key under
        // the dialog's default cancelable setting, closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Builds the long-press menu for a comment. "draft" is checked first, so a draft gets only
     * delete and cancel, even in memo mode.
     */
    void showCommentOwnerOptions(final Comment comment, final String isAuth) {

        CharSequence[] data = null;
        if (isAuth.equals("draft")) {
            data = new CharSequence[] {
                getLocalizedColorString("btn_delete"),
                getLocalizedString("btn_cancel") };
        }
        else if (isMemoMode()) {
            if (isAuth.equals("mine")) {
                data = new CharSequence[] {
                    getLocalizedString("txt_copy_text"),
                    getLocalizedString("btn_edit"),
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel") };
            } else {
                data = new CharSequence[] {
                    getLocalizedString("txt_copy_text"),
                    getLocalizedString("btn_cancel") };
            }
        }
        else {

            // Both "mine" and "auth" reach this menu in board mode. Board types outside the listed
            // set end up with null data.
            if (isAuth.equals("mine") || isAuth.equals("auth")) {
                String topicType = mBoardInfo.getType();

                switch (topicType) {
                    case "A":
                    case "C":
                    case "D":
                    case "O":
                    case "P":
                    case "S":
                    case "T":
                        // System messages (getSysMsg() "Y") can only be copied. Deleted comments
                        // get restore, delete forever and copy, and other comments get copy and
                        // delete.
                        if (!comment.getSysMsg().equals("Y")) {

                            if (!comment.isDelete()) {
                                data = new CharSequence[]{
                                        getLocalizedString("txt_copy_text"),
                                        getLocalizedColorString("btn_delete"),
                                        getLocalizedString("btn_cancel")
                                };
                            } else {
                                // Copy comes third in this list, so the handler's positions are 0
                                // restore, 1 delete forever, 2 copy.
                                data = new CharSequence[]{
                                        getLocalizedString("btn_restore"),
                                        getLocalizedColorString("btn_del_forever"),
                                        getLocalizedString("txt_copy_text"),
                                        getLocalizedString("btn_cancel")
                                };
                            }
                        } else {
                            data = new CharSequence[]{
                                    getLocalizedString("txt_copy_text"),
                                    getLocalizedString("btn_cancel")
                            };
                        }
                        break;
                    default:
                        data = null;
                        break;
                }
            } else {
                data = new CharSequence[]{
                    getLocalizedString("txt_copy_text"),
                    getLocalizedString("btn_cancel")};
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);

        builder.setItems(data, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (isAuth.equals("draft")) {
                    if (position == 0) {
                        // deleteComment takes the id as a String, and the draft path and the
                        // delete-forever path both call it.
                        deleteComment(String.valueOf(comment.getId()));
                    }
                }
                else if (isMemoMode()) {
                    if (isAuth.equals("mine") || isAuth.equals("auth")) {
                        if (position == 0) {
                            copyComment(comment.getDescription(getLangStrings(), mLanguage));
                        } else if (position == 1) {
                            editComment(comment);
                        } else if (position == 2) {
                            deleteComment(String.valueOf(comment.getId()));
                        }
                    } else {
                        if (position == 0) {
                            copyComment(comment.getDescription(getLangStrings(), mLanguage));
                        }
                    }
                }
                else {
                    if (isAuth.equals("mine") || isAuth.equals("auth")) {
                        String topicType = mBoardInfo.getType();

                        switch (topicType) {
                            case "A":
                            case "C":
                            case "D":
                            case "O":
                            case "P":
                            case "S":
                            case "T":
                                if (!comment.getSysMsg().equals("Y")) {
                                    if (!comment.isDelete()) {
                                        if (position == 0) {
                                            copyComment(comment.getDescription(getLangStrings(), mLanguage));
                                        } else if (position == 1) {
                                            enableComment(String.valueOf(comment.getId()));
                                        }
                                    }
                                    else {
                                        if (position == 0) {
                                            restoreComment(String.valueOf(comment.getId()));
                                        }
                                        else if (position == 1) {
                                            deleteComment(String.valueOf(comment.getId()));
                                        }
                                        else if (position == 2) {
                                            copyComment(comment.getDescription(getLangStrings(), mLanguage));
                                        }
                                    }
                                } else {
                                    if (position == 0) {
                                        copyComment(comment.getDescription(getLangStrings(), mLanguage));
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (position == 0) {
                            copyComment(comment.getDescription(getLangStrings(), mLanguage));
                        }
                    }
                }
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends the topic to another app through an explicit component. If that activity can't be
     * resolved, it launches the app itself. If the app isn't reported installed, or topic is null,
     * it opens a store package or falls back to a web page.
     */
    private void shareJoinsTalk(Topic topic) {

        if(Utils.getPackageList(getContext(), "ezq.android.JoinsTalk")
            && topic != null) {
            try
            {
                // Because of ?: precedence, the log holds only mBoardTitle when the topic's board
                // title is empty. Otherwise it holds the whole " :: "-joined line.
                Log.e("shareJoinsTalk", StringUtils.isEmpty(topic.getBoardTitle()) ? mBoardTitle :
                        topic.getBoardTitle() + " :: " + topic.getMessage()
                        + " :: " + topic.getLinkUrl() + " :: " + topic.getCreator().getDeptName()
                        + " :: " + topic.getCreationDate()+ " :: " + topic.getCreator().getDisplayName(getLocalizedString("cm_name_format"), mLanguage));

                // An explicit component sends the intent straight to this activity, so no chooser
                // is shown.
                ComponentName cn = new ComponentName("ezq.android.JoinsTalk",
                        "ezq.android.JoinsTalk.Message.MessageSendActivity");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // An empty board title on the topic falls back to this fragment's mBoardTitle.
                intent.putExtra("title", StringUtils.isEmpty(topic.getBoardTitle()) ? mBoardTitle : topic.getBoardTitle());
                intent.putExtra("content", topic.getMessage());
                intent.putExtra("link", topic.getLinkUrl());
                intent.putExtra("division", topic.getCreator().getDeptName());
                intent.putExtra("time", topic.getCreationDate());
                intent.putExtra("writer", topic.getCreator().getDisplayName(getLocalizedString("cm_name_format"), mLanguage));
                intent.setType("text/plain");
                intent.setComponent(cn);
                startActivity(intent);
            }
            catch(ActivityNotFoundException ex)
            {
                ex.printStackTrace();
                // Reached when the explicit activity isn't found. ACTION_MAIN on the package's
                // launch intent opens the app's entry screen, without the topic extras.
                Intent launchIntent = getApplicationContext().getPackageManager().
                        getLaunchIntentForPackage("ezq.android.JoinsTalk");
                launchIntent.setAction(Intent.ACTION_MAIN);
                startActivity(launchIntent);
            }
        }
        else {

            // Used when the target app isn't reported installed, and also when topic is null.
            if(Utils.getPackageList(getContext(), "com.joins.appstore")) {

                Intent launchIntent = getApplicationContext().getPackageManager().
                        getLaunchIntentForPackage("com.joins.appstore");
                launchIntent.setAction(Intent.ACTION_MAIN);
                startActivity(launchIntent);
            }
            else {
                // store app not installed: open the download page in a browser
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://appstore.example")));
            }
        }
    }

    /**
     * Puts the text on the clipboard as plain text with the label "text", replacing the current
     * primary clip.
     */
    private void copyComment(String comment) {
        ClipboardManager ClipboardManager = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", comment);
        ClipboardManager.setPrimaryClip(clip);
    }

    @Override
    public boolean isFinishEnabled() {
        // While the floating action menu is expanded, a finish request only collapses the menu.
        // Returning false keeps the screen open, so finishing needs a second request.
        if(mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
            return false;
        }
        else {
            return super.isFinishEnabled();
        }
    }



	// The pod's list; on an anonymous pod with no name kept for it, the list asks for one (setAnnonymousProfile).
	private void openTopicList() {
		GroupTopicListFragment fragment = new GroupTopicListFragment();
		Board mFolder = new Board();
		mFolder.setId(mBoardId);
		fragment.setMemoMode(false);
		fragment.newGroupSwitchFolder(mFolder);
		addFragment(fragment, GroupTopicListFragment.TAG);
	}

	@Override
	public void onControlClick(View v) {
		// Any click ends the pull-to-refresh indicator before the click is handled.
		if (mRecyclerView !=null)
			mSwipeRefreshLayout.setRefreshing(false);

		// Only the slide delete and edit cases read this. Other views may carry no tag, and the
		// cast passes null through.
		final Comment comment = (Comment)v.getTag();

		switch (v.getId()) {
			case R.id.action_bar_title: {
				// The title links back to the topic list only when this screen was opened from the
				// station home or a widget.
				if (getBaseActivity().lastCutFragment() instanceof StationHomeFragment || runWigetChk) {
					openTopicList();
				}
			}
			break;

			case R.id.action_bar_like: {
				// The local flag flips right after the request is issued, and the action bar is
				// redrawn from it. getFavoriteYN must not be null.
				if (mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")) {
					groupFavoriteDelete(mBoardInfo.getId());
					mBoardInfo.setFavoriteYN("N");
				}
				else {
					groupFavoriteAdd(mBoardInfo.getId());
					mBoardInfo.setFavoriteYN("Y");
				}
				updateActionBar();
			}
			break;

			case R.id.list_item_slide_delete:
				deleteComment(String.valueOf(comment.getId()));
				break;

			case R.id.list_item_slide_edit:
				GroupTopicEditFragment editFragment = new GroupTopicEditFragment();
				editFragment.setTargetFragment(this, 0);
				editFragment.setComment(comment);
				// A folder id of 0 opens the editor as public. Any other value, including the
				// initial -1, passes a group built from mCurrantMyBoardId and the login.
				if (mFolderBoardId == 0) {
					editFragment.setIsPublic(true);
				}
				else {
					PeopleGroup group = new PeopleGroup();
					group.setId(""+mCurrantMyBoardId);
					group.setLoginId(getUserName());
					editFragment.setCurrentGroup(group);
					editFragment.setIsPublic(false);
				}
				addFragment(editFragment, GroupTopicEditFragment.TAG);
				break;

			case R.id.bottom_fab_back_lay:
				if (mFABtn_1 != null && mFABtn_1.isExpanded())
					mFABtn_1.toggle();
				break;

			case R.id.msg_board_topic_comment_edit:
				GroupTopicAddFragment fragment = new GroupTopicAddFragment();
				fragment.setBoardId(mBoardInfo.getId());
				fragment.setTopic(mTopic, MessageBoardAction.CommentAdd);
				fragment.setPrivateStatusComment(mTopic.getPrivateYN());
				fragment.setMemoMode(isMemoMode());
				fragment.setHasInBoundApiKey(getHasInBoundApiKey());
				fragment.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
				fragment.setDetailMode(true);
				if (mFolderBoardId == 0) {
					fragment.setIsPublic(true);
				}
				else {
					PeopleGroup group = new PeopleGroup();
					group.setId(""+mCurrantMyBoardId);
					group.setLoginId(getUserName());
					fragment.setCurrentGroup(group);
					fragment.setIsPublic(false);
				}
				addFragment(fragment, GroupTopicAddFragment.TAG);
				break;

			case R.id.msg_board_topic_comment_layout:
				break;

			case R.id.msg_board_topic_simple_comment_add_detail: {
				// While a file attachment is pending, the simple comment cannot move to the
				// detailed editor.
				if (isFileAttach) {
					return;
				}

				fragment = new GroupTopicAddFragment();
				fragment.setBoardId(mBoardInfo.getId());
				fragment.setTopic(mTopic, MessageBoardAction.CommentAdd);
				fragment.setPrivateStatusComment(mTopic.getPrivateYN());
				fragment.setMemoMode(isMemoMode());
				fragment.setHasInBoundApiKey(getHasInBoundApiKey());
				fragment.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
				fragment.setBackOwner(isMemoMode() ? false : mBoardInfo.isOwner());
				fragment.setDetailMode(true);
				fragment.setSimpleCommentAddDetail(true);
				fragment.setShareLocationEnable(isShareLocationEnable);
				fragment.setPackageName(PackageName);
				fragment.setEmoticonList(EmoticonList);
				// These checks run after setShareLocationEnable, so the fragment receives the flag
				// as it stood before them.
				checkShareLocationFirstOpened();
				checkShareLocation();

				String inputText;
				if (commentInputEdit != null && commentInputEdit.getText().length() > 0) {
					inputText = commentInputEdit.getText().toString();
					fragment.setMSimpleInputText(inputText);
				}

				if (mSimpleTaggedList.size() > 0) {
					// The fragment gets its own copy, so it no longer depends on the static list
					// that is shared by every instance of this fragment.
					List<Recipient> users = (List<Recipient>) new ArrayList<Recipient>();
					users.addAll(mSimpleTaggedList);
					fragment.setSimpleTagList(users);
				}

				if (mFolderBoardId == 0) {
					fragment.setIsPublic(true);
				}
				else {
					PeopleGroup group = new PeopleGroup();
					group.setId(""+mCurrantMyBoardId);
					group.setLoginId(getUserName());
					fragment.setCurrentGroup(group);
					fragment.setIsPublic(false);
				}

				// This runs only after the input text and tags have been handed to the new
				// fragment.
				clearSendData();
				addFragment(fragment, GroupTopicAddFragment.TAG);
			}
			break;

			case R.id.msg_board_topic_simple_comment_add_emoticon: {
				if (addEmoticonMode) {
					commentAddEmoticon.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_dark_normal : R.drawable.ic_emoticon_normal);
					addEmoticonMode = false;
					AddEmoticonSelectMenuList.setVisibility(View.GONE);
				}
				else {
					addEmoticonMode = true;
					keyboardIsOff();
					// The mode is set even when the keyboard is still visible. In that case the
					// icon and panel stay unchanged.
					if (!isKeyBoardVisible) {
						commentAddEmoticon.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_dark_press : R.drawable.ic_emoticon_press);
						AddEmoticonSelectMenuList.setVisibility(View.VISIBLE);
					}
				}
			}
			break;

			case R.id.home_list_item_like_lay:
				if (mTopic == null && (topCommenterLayout == null || !topCommenterLayout.isShown()))
					break;

				if (mTopic.getLikeYN().equals("Y")) {
					likeTopicJob(mTopic.getId(), "N");
					topCommenterLikeChkBox.setChecked(false);
					// The sum is computed before the string is appended, so a count of 5 shows "4"
					// when unliking and "6" when liking; mTopic itself keeps its old count and
					// like flag.
					topCommenterLike.setText(mTopic.getLikeCount() - 1 + "");
				} else {
					likeTopicJob(mTopic.getId(), "Y");
					topCommenterLikeChkBox.setChecked(true);
					topCommenterLike.setText(mTopic.getLikeCount() + 1 + "");
				}

				break;

			case R.id.group_top_creator_like_count_layout:
				openPeopleLikeTopic();
				break;

			case R.id.simple_tag_layout:
				popupWindowDismiss();
				keyboardIsOff();
				// Tapping the tag row behaves the same as the tag-people button.
				moveToTagPicker(R.id.talk_write_simple_bottom_tag_people);
				break;

			case R.id.talk_write_simple_bottom_tag_people:
				popupWindowDismiss();
				keyboardIsOff();
				moveToTagPicker(v.getId());
				break;

			case R.id.talk_write_bottom_camera:
				// The attachment buttons are ignored while an upload is in progress.
				if (!isUploading) {
					popupWindowDismiss();
					showImageOptions();
				}
				break;

			case R.id.talk_write_bottom_gallery_photo:
				if (!isUploading) {
					popupWindowDismiss();
					performAttachmentOption(1);
				}
				break;

			case R.id.talk_write_bottom_take_video:
				if (!isUploading) {
					popupWindowDismiss();
					performAttachmentOption(3);
				}
				break;

			case R.id.talk_write_bottom_attach:
				if (!isUploading) {
					popupWindowDismiss();
					showAttachmentOptions();
				}
				break;

			case R.id.talk_write_bottom_voice:
				if (!isUploading && getBaseActivity().checkPermission(android.Manifest.permission.RECORD_AUDIO, TAG)) {
					setVoiceMode(true);
				}
				break;

			case R.id.talk_write_bottom_share_location:
				// This is recorded before the permission check, so it stays set when the check
				// returns early.
				isClickShareLocation = true;
				if (!getBaseActivity().checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, TAG))
					return;

				if (isShareLocationEnable) {
					isShareLocationEnable = false;
					commentLoca.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_off : R.drawable.gw_place_off);
				} else {
					// Turning sharing on requires GPS. If the check fails, sharing stays off and
					// the icon is unchanged.
					if (!checkGPSSetting()) {
						return;
					}
					isShareLocationEnable = true;
					commentLoca.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_on : R.drawable.gw_place_on);
					showShortToast(getLocalizedString("toast_workspace_share_location"));
				}

				// Play Services is checked on both toggles. getErrorDialog may return null, and
				// then nothing is shown.
				Integer status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
				if (status == ConnectionResult.SUCCESS) {
					checkShareLocation();
				} else {
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 0);
					if (dialog != null) {
						dialog.show();
					}
				}
				break;

            case R.id.message_topic_comment_voice:
				if (getBaseActivity().checkPermission(android.Manifest.permission.RECORD_AUDIO, TAG))
					setVoiceMode(true);
                break;

            case R.id.message_topic_comment_send:
                addComment();
                break;

			case R.id.message_topic_comment_workflow:
				if (!workflowDisable) {
					commentInputEdit.setEnabled(false);
					keyboardIsOff();
					// open the menu once the keyboard has closed
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mFABtn_1.expand();
							commentInputEdit.setEnabled(true);
						}
					}, 300);
				}
				break;

			case R.id.group_topic_preset_add_view:
				// With an inbound API key of "true", this button does nothing.
				if ("true".equals(getHasInBoundApiKey())) {

				}else {
					GroupTaskStatusListFragment taskStatusListFragment = new GroupTaskStatusListFragment();
					taskStatusListFragment.setTargetFragment(this, 0);
					taskStatusListFragment.setMemoMode(isMemoMode());
					// The task list opens as public only when the folder id is 0 and the topic's
					// public view update flag is "N". Otherwise it uses the current group.
					if (mFolderBoardId == 0 && mTopic.getPublicViewUpdateYN().equals("N")) {
						taskStatusListFragment.setIsPublic(true);
					}
					else {
						taskStatusListFragment.setIsPublic(false);
						PeopleGroup group = new PeopleGroup();
						group.setId(""+mCurrantMyBoardId);
						group.setLoginId(getUserName());
						taskStatusListFragment.setCurrentGroup(group);
					}
					taskStatusListFragment.setMyWorkYn(mMyWorkYn);
					taskStatusListFragment.setTopic(mTopic);
					taskStatusListFragment.setBoardId(mBoardId);
					taskStatusListFragment.setHasInBoundApiKey(getHasInBoundApiKey());
					addFragment(taskStatusListFragment, GroupTaskStatusListFragment.TAG);
				}
				break;

			case R.id.group_topic_commenter_file_layout: {
				CollectedTopicFileLinkListFragment2 fileLinkListFragment = new CollectedTopicFileLinkListFragment2();
				fileLinkListFragment.setBoard(mBoard);
				fileLinkListFragment.setMemoMode(isMemoMode());
				fileLinkListFragment.setTopicId(mTopic.getId());
				addFragment(fileLinkListFragment, CollectedTopicFileLinkListFragment2.TAG);
				// The file list is added first, then the menu is collapsed if it is open.
				if (mFABtn_1 != null && mFABtn_1.isExpanded())
					mFABtn_1.toggle();
			}
			break;

			default:
				super.onControlClick(v);
				break;
		}
	}

	/**
	 * Shows a single-choice list. Picking an entry opens a second dialog that shows the chosen
	 * name.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle("Select One Name:-");
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);
		arrayAdapter.add("Alice");
		arrayAdapter.add("Bruno");
		arrayAdapter.add("Carla");
		arrayAdapter.add("Dmitri");
		arrayAdapter.add("Elena");

		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strName = arrayAdapter.getItem(which);
				AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
				builderInner.setMessage(strName);
				builderInner.setTitle("Your Selected Item is");
				builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builderInner.show();
			}
		});
		builder.show();
	}

	/**
	 * Binds the bottom buttons. Call this only after the view exists, since getView() is used
	 * directly.
	 */
	private void bottomViews() {
		mFabBackLay = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);

		mEditItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_comment_edit);

		// The edit button is visible only in memo mode.
		if (isMemoMode())
			mEditItem.setIcon(R.drawable.fl_write_pen_icon);
		else {
			mEditItem.setVisibility(View.GONE);
			mEditItem.setIcon(R.drawable.fl_write_icon);
		}

        // Dark and light themes use separate menu views, so mFABtn_1 refers to whichever matches
        // the theme.
        if (!AllThemes.darkTheme)
		    mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn);
        else
            mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bk_bottom_fab_right_more_btn);

		// The final visibility depends only on memo mode.
		mFABtn_1.setVisibility(View.VISIBLE);
		if (!isMemoMode())
			mFABtn_1.setVisibility(View.GONE);
		else
			mFABtn_1.setVisibility(View.VISIBLE);

		mFABtn_1.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
			@Override
			public void onMenuExpanded() {

				// Expanding the menu throws away pending tags and tag data. mTaggedList is static
				// and must be non-null here.
				mTags.clear();
				mTagList = null;
	            mTaggedList.clear();
				mData = "";

				mFabBackLay.setVisibility(View.VISIBLE);
				if (!isMemoMode()) {
					mFABtn_1.setVisibility(View.VISIBLE);
					parentInputLayout.setVisibility(View.GONE);
				}


				// This check comes after the visibility set above, so it hides the input even
				// outside memo mode.
				if(mTopic.getDeleteStatus() == 0 && !mTopic.getDeleteUser().getFirstName().equals("")){
					parentInputLayout.setVisibility(View.GONE);
				}

			}

			@Override
			public void onMenuCollapsed() {

				mFabBackLay.setVisibility(View.GONE);
				if (!isMemoMode()) {
					mFABtn_1.setVisibility(View.GONE);
					// Outside memo mode, the input comes back on collapse only when the board's
					// comment option is 1.
					if (mBoardInfo.getCommentOption() == 1)
						parentInputLayout.setVisibility(View.VISIBLE);
				}

				// This check comes last, so it overrides the input being shown just above.
				if(mTopic.getDeleteStatus() == 0 && !mTopic.getDeleteUser().getFirstName().equals("")){
					parentInputLayout.setVisibility(View.GONE);
				}

			}
		});
	}



    /**
     * View 들 초기화.
     */
    private void initViews() {

        // Runs after the view exists, since every lookup goes through getView(). mContext and
        // PackageName must already be set; PackageName is compared with "" below.
        LinearLayout GroupDetailParent = (LinearLayout) getView().findViewById(R.id.group_topic_parent_lay);
        GroupDetailParent.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.white);
        LinearLayout GroupStatusLay = (LinearLayout) getView().findViewById(R.id.group_topic_status_lay);
        GroupStatusLay.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.white);

        //TopicDetail 우측 상단 '...' 버튼
        ImageView optionMenu = (ImageView) getView().findViewById(R.id.msg_board_topic_more);
        optionMenu.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_ic_topic_action : R.drawable.ic_topic_action);
        optionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The string "true" from getHasInBoundApiKey disables the topic menu entirely.
                if ("true".equals(getHasInBoundApiKey()))
                    return;

                // Memo mode passes an empty role. Otherwise the first match wins: creator, then
                // board owner in home search mode (checked on the topic's own board), then owner
                // of mBoard, else a plain user.
                if(isMemoMode()) {
                    showTopicOptions(mTopic, "");
                }else {
                    // 상황에 따른 메뉴 구성
                    if (mTopic.getCreator().getId().equals(getUserEmail())) {
                        // 작성자인 경우
                        showTopicOptions(mTopic, "mine");
                    } else if (isHomeSearchMode() && mTopic.getBoard().isOwner()) {
                        // 작성자는 아니지만 검색 모드인 경우: mTopic.getBoard() 로 권한을 확인
                        showTopicOptions(mTopic, "auth");
                    } else if (mBoard.isOwner()) {
                        // 관리자인 경우
                        showTopicOptions(mTopic, "auth");
                    } else {
                        // 일반사용자
                        showTopicOptions(mTopic, "other");
                    }
                }
            }
        });

        // Hidden at start. The onScrolled and onRefresh handlers both hide it again when they act
        // on pending changes.
        mNewBtnLayout = (LinearLayout) getView().findViewById(R.id.NewBtn_Layout);
        mNewBtnLayout.setVisibility(View.GONE);

        mNewBtnTitle = (TextView) getView().findViewById(R.id.NewBtn_Title);
        mNewBtnTitle.setText(getLocalizedString("mb_search_status_new"));

        parentInputLayout = ((LinearLayout) getView().findViewById(R.id.msg_board_topic_edit_message_bottom_lay));
        // This list is static and shared by every instance of this fragment. Clearing it on each
        // view setup drops tags left from an earlier topic.
        mSimpleTaggedList.clear();
        mSimpleTagText = (TextView) getView().findViewById(R.id.simple_tag_text);
        mSimpleTagImg = (ImageView) getView().findViewById(R.id.simple_tag_icon);
        mSimpleTagLay = (LinearLayout) getView().findViewById(R.id.simple_tag_layout);

        ((LinearLayout) getView().findViewById(R.id.talk_write_bottom_layout_top_line)).setBackgroundResource(getColorManager().getDivider_Level3_3());
        ((LinearLayout) getView().findViewById(R.id.talk_write_bottom_layout)).setBackgroundResource(getColorManager().getBackground_Level1_3());
        ((LinearLayout) getView().findViewById(R.id.talk_write_bottom_layout_bottom_line)).setBackgroundResource(getColorManager().getDivider_Level3_3());

        ((ImageView) getView().findViewById(R.id.talk_write_bottom_gallery_photo)).setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_menu_photo : R.drawable.button_selector_menu_photo);
        ((ImageView) getView().findViewById(R.id.talk_write_bottom_take_video)).setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_menu_video : R.drawable.button_selector_menu_video);
        ((ImageView) getView().findViewById(R.id.talk_write_bottom_camera)).setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_menu_camera : R.drawable.button_selector_menu_camera);
        ((ImageView) getView().findViewById(R.id.talk_write_bottom_voice)).setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_menu_voice : R.drawable.button_selector_menu_voice);
        ((ImageView) getView().findViewById(R.id.talk_write_bottom_attach)).setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_menu_files : R.drawable.button_selector_menu_files);
        ((ImageView) getView().findViewById(R.id.talk_write_bottom_share_location)).setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_menu_place : R.drawable.button_selector_menu_place);

        bottomMenuLay = getView().findViewById(R.id.message_input_area_edit);
        bottomMenuLay.setBackgroundResource(getColorManager().getBackground_Level1_3());
        bottomVoiceLay = (LinearLayout) getView().findViewById(R.id.message_input_area_voice);
        bottomVoiceTopLay = (LinearLayout) getView().findViewById(R.id.message_input_area_voice_top_layout);
        bottomMenuLay.setVisibility(View.VISIBLE);
        bottomVoiceLay.setVisibility(View.GONE);

        // Dark theme uses a second set of record buttons with "2" ids. Listeners and labels below
        // attach to whichever set was picked.
        if (!AllThemes.darkTheme) {
            recordCancel = (TextView) getView().findViewById(R.id.message_input_area_voice_cancel);
        } else {
            recordCancel = (TextView) getView().findViewById(R.id.message_input_area_voice_cancel2);
        }
        recordCancel.setVisibility(View.VISIBLE);

        if (!AllThemes.darkTheme) {
            recordReRecord = (TextView) getView().findViewById(R.id.message_input_area_voice_rerecord);
        } else {
            recordReRecord = (TextView) getView().findViewById(R.id.message_input_area_voice_rerecord2);
        }
        recordReRecord.setVisibility(View.VISIBLE);

        if (!AllThemes.darkTheme) {
            recordPost = (TextView) getView().findViewById(R.id.message_input_area_voice_post);
        } else {
            recordPost = (TextView) getView().findViewById(R.id.message_input_area_voice_post2);
        }
        recordPost.setVisibility(View.VISIBLE);

        recordStatus = (ImageView) getView().findViewById(R.id.message_input_area_record_status);
        recordPlayStatus = (ImageView) getView().findViewById(R.id.message_input_area_record_play_status);

        recordUse = (TextView) getView().findViewById(R.id.message_input_area_record_use);
        recordCount = (TextView) getView().findViewById(R.id.message_input_area_record_count);
        recordingLay = (RelativeLayout) getView().findViewById(R.id.message_input_area_record_lay);

        bottomVoiceLay.setBackgroundResource(getColorManager().getBackground_Level3_4());
        bottomVoiceTopLay.setBackgroundResource(getColorManager().getBackground_Level1_3());
        recordCancel.setText(getLocalizedString("btn_cancel"));
        recordReRecord.setText(getLocalizedString("txt_voice_re-record"));
        recordPost.setText(getLocalizedString("btn_confirm"));
        recordingLay.setOnTouchListener(recordTouchListener);
        recordCancel.setOnClickListener(recordBtnClickListener);
        recordReRecord.setOnClickListener(recordBtnClickListener);
        recordPost.setOnClickListener(recordBtnClickListener);

        // 작성영역
        commentEditArea = (LinearLayout) getView().findViewById(R.id.message_input_area_edit_content);

        LinearLayout commentEditLayout = (LinearLayout) getView().findViewById(R.id.message_input_area_edit_layout);
        commentEditLayout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_i_text_box : R.drawable.i_text_box);


        commentInputEdit = (EditText) getView().findViewById(R.id.msg_board_topic_simple_comment_edit);
        commentInputEdit.setTextColor(getColorManager().getTextColor_Level3_6());
        commentInputEdit.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
        messageSendBtn = (ImageButton) getView().findViewById(R.id.message_topic_comment_send);
        // The button's view id doubles as its mode. It starts as the workflow id, and the text
        // watcher below swaps it between the send and workflow ids. After this line a lookup by
        // its layout id no longer finds it.
        messageSendBtn.setId(R.id.message_topic_comment_workflow);

        // Restores a saved draft and puts the cursor at its end.
        if (!TextUtils.isEmpty(getCommentAutoSave())) {
            commentInputEdit.setText(getCommentAutoSave());
            commentInputEdit.setSelection(commentInputEdit.length());
        }

        commentInputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 팝업이 떠 있으면 그대로 둔다
                if (popupWindow != null && popupWindow.isShowing())
                    return;

                popupWindowDismiss();
            }
        });

        commentInputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Log.e(TAG, "::::::::::::::::::::::::::::::onFocusChange hasFocus : " + b);
            }
        });

        // 입력되는 글자수에 따른 전송: Workflow or 입력
        commentInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i2, int i3) {
                // Any character, even a space, enables send here. With the task option and an
                // empty field, only the icon and id change. The enabled state is left as it was.
                if (s.length() > 0) {
                    messageSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_comment_send : R.drawable.button_selector_comment_send);
                    messageSendBtn.setId(R.id.message_topic_comment_send);
                    messageSendBtn.setEnabled(true);

                } else {
                    // 기존 버튼을 Workflow 관련 아이콘으로 변경
                    if (mBoardInfo.isTaskOption()) {
                        setWorkflowImage();
                        messageSendBtn.setId(R.id.message_topic_comment_workflow);
                    } else {
                        messageSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_comment_send : R.drawable.button_selector_comment_send);
                        messageSendBtn.setId(R.id.message_topic_comment_send);
                        messageSendBtn.setEnabled(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // afterTextChanged runs after onTextChanged, so its result wins. Only spaces and
                // newlines are stripped, so "  \n" counts as empty and resets the button, while a
                // tab still counts as text.
                String trimString = editable.toString().replaceAll(" ", "").replace("\n", "");

                if (TextUtils.isEmpty(trimString)) {
                    if (mBoardInfo.isTaskOption()) {
                        setWorkflowImage();
                        messageSendBtn.setId(R.id.message_topic_comment_workflow);
                    } else {
                        messageSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_comment_send : R.drawable.button_selector_comment_send);
                        messageSendBtn.setId(R.id.message_topic_comment_send);
                        messageSendBtn.setEnabled(false);
                    }
                } else {
                    messageSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_comment_send : R.drawable.button_selector_comment_send);
                    messageSendBtn.setId(R.id.message_topic_comment_send);
                    messageSendBtn.setEnabled(true);

                }

                // While the list rests on its last item, every edit also calls setNotiEvent.
                if (isLastPositionList)
                    setNotiEvent();

                // The saved draft has every space and newline removed. "see you" is saved as
                // "seeyou", and that is what the restore at 278 puts back.
                setCommentAutoSave(editable.toString().replaceAll(" ", "").replace("\n", ""));
            }
        });
        commentInputEdit.setHint(getLocalizedString("txt_place_holder_text_message", "메시지를 입력하세요."));

        commentTagArea = (RelativeLayout) getView().findViewById(R.id.message_input_area_edit_tag);

        commentLoca = (ImageView) getView().findViewById(R.id.talk_write_bottom_share_location);

        commentTagMember = (ImageButton) getView().findViewById(R.id.talk_write_simple_bottom_tag_people);
        commentTagMember.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_tag_member : R.drawable.button_selector_tag_member);

        commentAddDetail = (ImageButton) getView().findViewById(R.id.msg_board_topic_simple_comment_add_detail);
        commentAddDetail.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_edit_detail : R.drawable.button_selector_edit_detail);

        commentAddEmoticon = (ImageView) getView().findViewById(R.id.msg_board_topic_simple_comment_add_emoticon);
        commentAddEmoticon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_add_emoticon : R.drawable.button_selector_add_emoticon);

        // An empty package name hides the emoticon button. The emoticon adapter is still built
        // with that value.
        if (PackageName.equals(""))
            commentAddEmoticon.setVisibility(View.GONE);

        commentTagArea.setVisibility(View.GONE);

        parentInputLayoutParams();
        // getIdentifier returns 0 when the platform has no config_showNavigationBar resource. Only
        // then do we fall back to key detection, where a missing hardware back or home key means
        // soft navigation.
        int softNavigationId = getContext().getResources()
                .getIdentifier("config_showNavigationBar", "bool", "android");
        if (softNavigationId > 0) {
            useSoftNavigation = getContext().getResources().getBoolean(softNavigationId);
        } else {
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            useSoftNavigation = !hasBackKey || !hasHomeKey;
        }
        popUpView = getLayoutInflater().inflate(R.layout.viewlet_message_chatmenu2, null);
        bottomChatMenu = (LinearLayout) getView().findViewById(R.id.msg_board_topic_menu_bottom);
        AddEmoticonSelectMenuList = (GridView) getView().findViewById(R.id.add_emoticon_select_menu_list);
        EmoticonAdapter = new SettingEmoticonAdapter(getActivity().getLayoutInflater(), getApplicationContext(), getServerUrl(), PackageName);
        AddEmoticonSelectMenuList.setAdapter(EmoticonAdapter);
        AddEmoticonSelectMenuList.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, String> params = new HashMap<>();
                params.put("token", getToken());
                params.put("memoYN", "N");
                params.put("complete", "Y");
                // Boards of type "A" post under the stored anonymous profile for this board id,
                // not the user's own name and photo; with none kept (a sign-out wipes them) nothing
                // is sent and the pod's list asks for one.
                if ("A".equals(mBoardInfo.getType())) {
                    AnnonymousUsers annonymousUsers = new AnnonymousUsers(getPreferenceManager());
                    AnnonymousUser user = annonymousUsers.getAnnonymousUser(mBoardId);
                    if (user == null) { openTopicList(); return; }
                    params.put("aNick", user.getName());
                    params.put("aImg", user.getPhoto());
                }
                // When sharing is on, a location is sent as "lat,lng", e.g. "37.5,127.0". With no
                // fix yet an empty value is sent and the user is told. When sharing is off the
                // value is always empty.
                if (isShareLocationEnable) {
                    Location mLocation = mFusedLocationUtil.getLocation();
                    if (mLocation != null) {
                        params.put("location", mLocation.getLatitude() + "," + mLocation.getLongitude());
                    } else {
                        params.put("location", "");
                        Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
                    }
                    checkShareLocationFirstOpened();
                    checkShareLocation();
                } else {
                    params.put("location", "");
                }
                // attachId is sent only when a storage file is selected and its fid is non-empty.
                if (selectedStorageFile != null && !TextUtils.isEmpty(selectedStorageFile.getFid())) {
                    params.put("attachId", "" + selectedStorageFile.getFid());
                }
                // tag 추가
                String[] tag_addTemp = mSimpleTagList;

                int taggedSize = mSimpleTaggedList.size();
                String tag_add = "";

                // mSimpleTaggedList only gates the join. The names come from mSimpleTagList, comma
                // separated, with no trailing comma: {"a","b"} gives "a,b".
                if (taggedSize > 0) {
                    for (int i2 = 0; i2 < tag_addTemp.length; i2++) {
                        tag_add += tag_addTemp[i2];
                        if (i2 < tag_addTemp.length - 1)
                            tag_add += ",";
                    }
                }

                // A fresh attachment list and an uploading placeholder are added unless a
                // simple-attach send is in flight. The flag is then cleared, so only one emoticon
                // send reuses the current attachments.
                if (!isSimpleAttachThreading) {
                    mAttachments = new ArrayList<>();
                    addUploadingCommentItem(false, null);
                }
                isSimpleAttachThreading = false;
                // The emoticon name is wrapped as "^|em:…|^" with spaces as %20, so "smile 1"
                // becomes "^|em:smile%201|^". Grid position i must index the same entry in
                // EmoticonList.
                params.put("text", "^|em:" + EmoticonList.get(i).replaceAll(" ", "%20") + "|^");
                params.put("id", "" + mTopic.getId());
                params.put("commentId", "");
                params.put("publicView", "N");
                params.put("tagList", "" + tag_add);
                params.put("language", mLanguage.getLanguageCode());
                if (mTopic != null)
                    params.put("privateYN", mTopic.getPrivateYN());
                else
                    params.put("privateYN", "N");
                addCommentJobRun(params, mAttachments);
            }
        });
        enablePopUpView();
        // Seeds the keyboard height from the dimension resource before checkKeyboardHeight runs.
        changeKeyboardHeight((int) getResources().getDimension(R.dimen.keyboard_height));
        checkKeyboardHeight();

        topCommenterLayout = (LinearLayout) getView().findViewById(R.id.group_topic_commenter_lay);
        topCommenterLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.white);

        RelativeLayout topCommenterTopLine = ((RelativeLayout) getView().findViewById(R.id.group_topic_commenter_lay_top_line));
        topCommenterTopLine.setBackgroundResource(getColorManager().getDivider_Level2_2());

        // create side
        groupTopCreatorLikeCountIcon = (ImageView) getView().findViewById(R.id.group_top_creator_like_count_icon);
        groupTopCreatorLikeCountIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_star_counter_icon_normal : R.drawable.star_counter_icon);

        ImageView groupTopicCommenterCommentIcon = (ImageView) getView().findViewById(R.id.group_topic_commenter_comment_icon);
        groupTopicCommenterCommentIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selecter_com_counter_icon : R.drawable.button_selecter_com_counter_icon);

        topicPinIamge = (ImageView) getView().findViewById(R.id.home_list_item_pin);
        topCommenterReminderLayout = (LinearLayout) getView().findViewById(R.id.home_list_item_reminder_lay);
        topCommenterReminder = (ImageView) getView().findViewById(R.id.home_list_item_reminder);
        topCommenterLikeLayout = (LinearLayout) getView().findViewById(R.id.group_top_creator_like_count_layout);
        topCommenterLike = (TextView) getView().findViewById(R.id.group_topic_commenter_like);
        topCommenterLike.setTextColor(getColorManager().getTextColor_Level4_6());
        topCommenterCommentLayout = (LinearLayout) getView().findViewById(R.id.group_topic_commenter_comment_layout);
        topCommenterCmt = (TextView) getView().findViewById(R.id.group_topic_commenter_comment);
        topCommenterCmt.setTextColor(getColorManager().getTextColor_Level4_6());
        topCommenterCmtIcon = (ImageView) getView().findViewById(R.id.group_topic_commenter_comment_icon);
        topCommenterFileLayout = (LinearLayout) getView().findViewById(R.id.group_topic_commenter_file_layout);
        topCommenterFile = (TextView) getView().findViewById(R.id.group_topic_commenter_file);
        topCommenterFile.setTextColor(getColorManager().getTextColor_Level4_6());
        topCommenterFileIcon = (ImageView) getView().findViewById(R.id.group_topic_commenter_file_icon);

        topCommentLikeBtn = (LinearLayout) getView().findViewById(R.id.home_list_item_like_lay);
        topCommenterLikeChkBox = (CheckBox) getView().findViewById(R.id.home_list_item_like);
        topCommenterLikeChkBox.setButtonDrawable(AllThemes.darkTheme ? R.drawable.bk_button_selector_favorite : R.drawable.button_selector_favorite);

        // Memo mode hides the pin, reminder, like, comment and file counters, and shows the write
        // counter icon.
        if (!memoMode) {
            topCommenterCmtIcon.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_button_selecter_com_counter_icon : R.drawable.button_selecter_com_counter_icon));
        } else {
            topicPinIamge.setVisibility(View.GONE);
            topCommenterReminderLayout.setVisibility(View.GONE);
            topCommenterLikeLayout.setVisibility(View.GONE);

            topCommenterCommentLayout.setVisibility(View.GONE);
            topCommenterFileLayout.setVisibility(View.GONE);

            topCommenterCmtIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.write_counter_icon_normal));
        }

        topCommenterFileIcon.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.d_ic_file_link : R.drawable.ic_file_link));

        topCommenterReminderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date picker opens only for a topic that already has a reminder.
                if (!mTopic.getReminder().isEmpty()) {
                    datePicker(mTopic);
                }
            }
        });
        // 하단 라인
        ((RelativeLayout) getView().findViewById(R.id.group_topic_commenter_lay_bottom_line)).setBackgroundResource(getColorManager().getDivider_Level2_2());
        mSwipeRefreshLayout = (SwipeBottomRefreshLayout) getView().findViewById(R.id.comment_list_swipe_layout);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.comment_list);

        mLinkTipic = (ImageView) getView().findViewById(R.id.action_bar_link_tipic);
        mTitleFavChk = (CheckBox) getView().findViewById(R.id.action_bar_like);
        rightMenu = (ImageButton) getView().findViewById(R.id.action_right_menu);
        rightMenu.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selecter_action_recevie : R.drawable.button_selecter_action_recevie);
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindowDismiss();

                PeopleProfileReceiveListFragment2 fragmentPeopleProfileReceiveList2 = new PeopleProfileReceiveListFragment2();
                // The receive list reports back to this fragment under request code 32769.
                fragmentPeopleProfileReceiveList2.setTargetFragment(GroupTopicDetailFragment.this, Constants.REQEUST_CODE_GROUP_RECEIVE);
                fragmentPeopleProfileReceiveList2.setTopic(mTopic);
                addFragment(fragmentPeopleProfileReceiveList2, PeopleProfileReceiveListFragment2.TAG_STACKABLE);
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new MessageBoardDetailAdapter(GroupTopicDetailFragment.this,
                getContext(), new ArrayList<>(),
                getSmartDateFormat(),
                getLocalizedString("cm_name_format"),
                getThemeColor(), new AdapterBackClickListener() {
            @Override
            public void onBackClick(String msg) {
                showTopicListFragment(msg, false);
            }
        }, getServerUrl(), PackageName);
        // The adapter compares entries against the current user's name.
        mAdapter.setCompareKey(getUserName());

        // Starts with bottom-only refresh. onScrolled switches to both directions once the first
        // item scrolls out of view.
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mFABtn_1 == null || mEditItem == null)
                    return;

                // Read before any animation starts. Each drag start moves both buttons a further
                // 400 px, because translationYBy is relative. Idle sets an absolute translation
                // equal to this value.
                int scrollY = mFABtn_1.getScrollY();

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationYBy(400);
                    mEditItem.animate().cancel();
                    mEditItem.animate().translationYBy(400);
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationY(scrollY);
                    mEditItem.animate().cancel();
                    mEditItem.animate().translationY(scrollY);
                }

                if (!mRecyclerView.canScrollVertically(-1)) {
                } else if (!mRecyclerView.canScrollVertically(1)) {
                } else {
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A new position helper is built on every scroll event.
                mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(mRecyclerView);
                // The last fully visible index plus one is compared with the item count. With 20
                // items, index 19 gives true. On an empty list the position is -1, so -1 + 1 == 0
                // also gives true.
                isLastPositionList = layoutManager.findLastCompletelyVisibleItemPosition() + 1 == mAdapter.getItemCount();

                // 첫 아이템이 보이면 상단 작성자 영역을 숨기고 아래 방향 새로고침만 허용
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
                    if (topCommenterLayout.getVisibility() == View.VISIBLE)
                        topCommenterLayout.setVisibility(View.GONE);
                } else {
                    mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    if (topCommenterLayout.getVisibility() == View.GONE)
                        topCommenterLayout.setVisibility(View.VISIBLE);
                }

                isVisibleLastItem = isLastPositionList;

                // 마지막 아이템이 보이고 새 글 버튼이 떠 있으면 대기 중인 알림을 반영
                if (isVisibleLastItem && mNewBtnLayout.getVisibility() == View.VISIBLE && tmpNotificationPayload != null) {
                    mNewBtnLayout.setVisibility(View.GONE);
                    loadSingleTopicDetail();

                    // Create and update reload the comment list, and delete removes one comment.
                    // Any other action key only refreshes the topic header loaded just above.
                    switch (tmpNotificationPayload.getActionKey()) {
                        case "create":
                            loadCommentList();
                            break;

                        case "delete":
                            delSingleComment(tmpNotificationPayload);
                            break;

                        case "update":
                            loadCommentList();
                            break;
                    }
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeBottomRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulls are ignored while a file attachment is in progress. Otherwise the flag is
                // set and the "new" banner hidden before the full topic reload.
                if (isFileAttach) {
                    return;
                }
                mLastItemPosionChk = true;
                if (mNewBtnLayout.getVisibility() == View.VISIBLE)
                    mNewBtnLayout.setVisibility(View.GONE);
                loadTopicDetail();
            }
        });

        DisplayMetrics dmetrics = new DisplayMetrics();
        getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(dmetrics);

        // The adapter's density is set only when the display reports a positive value.
        if (dmetrics.density > 0) {
            mAdapter.setDpi(dmetrics.density);
        }
    }


    public void setWorkflowImage() {

        if (workflowDisable)
            this.messageSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_i_ic_workflow_disable : R.drawable.i_ic_workflow_disable);
        else
            this.messageSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_i_ic_workflow_normal : R.drawable.i_ic_workflow_normal);

        // The type check runs after the workflow image is set, so boards of type "A" or "S" always
        // end up with the send selector, whatever workflowDisable says.
        if ("A".equalsIgnoreCase(this.mBoardInfo.getType()) || "S".equalsIgnoreCase(this.mBoardInfo.getType())) {
            this.messageSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_comment_send : R.drawable.button_selector_comment_send);
        }

    }

    public void isTopicIDCheck(String str) {
        // Any match such as "no123" or "NO7" sets the flag. Input with no match at all passes
        // false. The full string, not the matched part, is always handed on as the search text.
        Matcher matcher = Pattern.compile("([n,N][o,O])(\\d+)").matcher(str);
        boolean isTopicIDChk = false;
        while (matcher.find()) {
            Matcher m = Pattern.compile("([n,N][o,O])(\\d+)").matcher(matcher.group().trim());
            if (m.find()) {
                Log.e(TAG, "isTopicIDCheck: \"### HashTag TopicID = " + matcher.group().trim());
                isTopicIDChk = true;
            } else {
                // 토픽 ID가 아닌 해시태그를 만나면 판정을 초기화한다.
                Log.e(TAG, "isTopicIDCheck: \"@@@ HashTag = " + matcher.group().trim());
                isTopicIDChk = false;
            }
        }
        // This is always called, match or not. Only the topic-ID flag depends on the pattern.
        showTopicListFragment(str, isTopicIDChk);
    }

    public void showTopicListFragment(String mTopicListHashTagSearch, boolean mTopicIDChk) {
        GroupTopicListFragment mGroupTopicListFragment = new GroupTopicListFragment();

        // 토픽리스트 검색은 앞에 #을 추가해서 검색한다.
        mGroupTopicListFragment.setHashTagSearch("#" + mTopicListHashTagSearch);

        // A null board forces the non-home path, so setBoard(mBoard) is never called with null.
        // This overwrites mHomeBoard for later calls as well.
        if (mBoard == null)
            mHomeBoard = false;

        if (mHomeBoard) {
            mGroupTopicListFragment.setBoard(mBoard);
        } else {
            // 홈 검색 모드에서는 보드 정보를 넘긴다.
            if (isHomeSearchMode()) {
                mGroupTopicListFragment.setBoard(mBoardInfo);
            }
        }
        if (isMemoMode()) mGroupTopicListFragment.setMemoMode(true);
        // The board info is passed in every mode, even when setBoard was skipped above.
        mGroupTopicListFragment.setMBoardInfo(mBoardInfo);


        addFragment(mGroupTopicListFragment, GroupTopicListFragment.TAG);
    }


    public void setTopic(Topic topic, boolean runWigetChk) {
        mTopic = topic;
        // The "ALL" board title is shown as empty. A null topic throws here before any field is
        // set.
        if ("ALL".equals(topic.getBoardTitle())) {
            mBoardTitle = "";
        } else {
            mBoardTitle = topic.getBoardTitle();
        }
        mDefaultBoard = topic.isDefaultBoard();
        this.runWigetChk = runWigetChk;
    }

    public void setHomeFrom(boolean homeBoard) {
        mHomeBoard = homeBoard;
    }

    public void setBoardId(int folderBoardId) {
        mFolderBoardId = folderBoardId;
    }


    /**
     *  파일보관함 - 파일서비스 (이모티콘패키지 리스트 조회)
     *  성공시 EmoticonListJob.java 작업
     */
    private void loadEmoticonList(String packageId){

        showLoadingBar();

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();

        // Add Parameter ( 이모티콘패키지 조회 요청 파라미터 추가 )
        params.put("token", getToken());
        // The package id is passed as given. Null is stored in the map without a check.
        params.put("packageID", packageId);


        // setting url
        String servletURL = getRequestUrl(R.string.url_emoticon_list);

        // 요청 Json 작업객체 생성
        EmoticonListJob job = new EmoticonListJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     *  작업흐름 조회
     *  성공시 WorkflowStatusJob.java 작업
     */
    private void loadWorkflowList(){

        // The loading bar is shown before the request is queued, whether or not the network check
        // lets it run.
        showLoadingBar();

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();

        // Add Parameter ( 작업흐름 조회 요청 파라미터 추가 )
        params.put("token", getDfToken());
        // The package name is URI-encoded because it goes out as the MLKey value. getActivity()
        // must be non-null, so this only works while the fragment is attached.
        params.put("MLKey", Uri.encode( getActivity().getPackageName()));

        // setting url
        String servletURL = getRequestDfUrl(R.string.url_task_workflow);

        // 요청 Json 작업객체 생성
        WorkflowStatusJob job = new WorkflowStatusJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }



    /**
     * 즐겨찾기 등록
     *
     * @param topicId
     */
    public void groupFavoriteAdd(int topicId) {

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", String.valueOf(topicId)); // 토픽 id

        // Add and delete build the same parameters and use the same job type. Only the URL
        // resource differs.
        String servletURL = getRequestUrl(R.string.url_groups_favorite_add);

        GroupFavoriteJob job = new GroupFavoriteJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    /**
     * 즐겨찾기 해제
     *
     * @param topicId
     */
    public void groupFavoriteDelete(int topicId) {
        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", String.valueOf(topicId)); // 토픽 id

        String servletURL = getRequestUrl(R.string.url_groups_favorite_delete);

        GroupFavoriteJob job = new GroupFavoriteJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    /**
     * 토픽 상세 보기
     */
    public void loadTopicDetail() {
        // Without a topic there is no id to send, so nothing is requested and no loading bar
        // appears.
        if (mTopic == null) return;

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", String.valueOf(mTopic.getId())); // 토픽 id
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        // When the flag is set, the loading bar is taken to be already showing and is not shown
        // again. The flag is then cleared, so the next load shows the bar as usual.
        if (!isLoadingbarVisible) showLoadingBar();
        isLoadingbarVisible = false;

        // setting url
        String servletURL = getRequestUrl(R.string.url_msgboard_topic_view, isMemoMode());

        // 요청 Json 작업객체 생성
        TopicDetailJob topicDetailJob = new TopicDetailJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicDetailJob);
    }

    /**
     * 토픽 상세 보기
     * 단일 토픽 호출
     */
    public void loadSingleTopicDetail() {
        // This sends the same URL and parameters as loadTopicDetail, but through a different job
        // and without showing the loading bar.
        if (mTopic == null) return;

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", String.valueOf(mTopic.getId())); // 토픽 id
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        // setting url
        String servletURL = getRequestUrl(R.string.url_msgboard_topic_view, isMemoMode());

        // 요청 Json 작업객체 생성
        TopicDetailSingleJob topicDetailSingleJob = new TopicDetailSingleJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicDetailSingleJob);
    }

    /**
     * 알림의 댓글 id로 리스트에서 댓글 한건 삭제
     */
    public void delSingleComment(NotificationPayload notification) {
        // The topic check comes first. With no adapter yet, the notification is ignored.
        if (mTopic == null) return;

        if (mAdapter != null) {
            // The notification's comment id must be numeric. Otherwise parseInt throws before the
            // adapter is touched.
            mAdapter.setDelSingleComment(Integer.parseInt(notification.getCommentId()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 알림의 댓글 id로 단일 코멘트 호출
     */
    public void loadSingleCommentList(NotificationPayload notification) {
        if (mTopic == null) return;

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        // The id goes through as the raw string from the notification, with no parsing.
        params.put("id", notification.getCommentId());

        // setting url
        String servletURL = getRequestUrl(R.string.url_msgboard_commnent_detail, isMemoMode());

        // 요청 Json 작업객체 생성
        CommentSingleJob commentSingleJob = new CommentSingleJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentSingleJob);
    }


    /**
     * 댓글 메시보드 리스트 로딩.. 처음
     */
    public void loadCommentList() {
        if (mTopic == null) return;

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", String.valueOf(mTopic.getId())); // 토픽 id
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();

        // setting url
        String servletURL = getRequestUrl(R.string.url_msgboard_commnent_list, isMemoMode());

        // 요청 Json 작업객체 생성
        CommentJob commentJob = new CommentJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentJob);
    }

    /**
     * loc_num으로 이전 리스트 더보기 호출
     */
    public void CommentMore(String loc_num) {
        if (mTopic == null) return;

        // The paging point is stored before the request is sent. A non-numeric loc_num throws
        // NumberFormatException here and no request goes out.
        mCommentLid = Integer.parseInt(loc_num);

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", String.valueOf(mTopic.getId())); // 토픽 id
        // Sending "lid" is the only difference from loadCommentList. It asks the same list URL for
        // the earlier page.
        params.put("lid", loc_num); // locnum
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();

        // setting url
        String servletURL = getRequestUrl(R.string.url_msgboard_commnent_list, isMemoMode());

        // 요청 Json 작업객체 생성
        CommentJob commentJob = new CommentJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentJob);
    }


    private void enableComment(final String commentId) {
        showAlertConfirmDialog(getLocalizedString("alert_confirm_global_delete"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    // Parameter 설정
                    Map<String, String> params = new HashMap<String, String>();
                    // Add Parameter
                    params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
                    params.put("id", commentId);
                    params.put("memoYN", isMemoMode() ? "Y" : "N");
                    // This uses the same delete URL as deleteComment. Only forceYN differs: "N"
                    // here, "Y" for the permanent delete.
                    params.put("forceYN", "N");

                    showLoadingBar();

                    // setting url
                    String servletURL = getRequestUrl(R.string.url_msgboard_commnent_delete, isMemoMode());

                    // 요청 Json 작업객체 생성
                    CommentEnableJob commentJob = new CommentEnableJob(servletURL, params);
                    // Job 실행
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentJob);
                }

            }

        });
    }

    private void restoreComment(final String commentId) {
        showAlertConfirmDialog(getLocalizedString("txt_comment_restore_confirm", "댓글을 복구하시겠습니까?"), getLocalizedString("cm_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    // Parameter 설정
                    Map<String, String> params = new HashMap<String, String>();
                    // Add Parameter
                    params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
                    // Restore sends no memoYN and shows no loading bar. Memo mode only changes the
                    // token and URL choice.
                    params.put("id", commentId);

                    // setting url
                    String servletURL = getRequestUrl(R.string.url_msgboard_commnent_restore, isMemoMode());

                    // 요청 Json 작업객체 생성
                    CommentRestoreJob commentJob = new CommentRestoreJob(servletURL, params);
                    // Job 실행
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentJob);
                }

            }

        });
    }


    private void deleteComment(final String commentId) {
        showAlertConfirmDialog(getLocalizedString("txt_comment_del_forever_confirm", "댓글을 완전 삭제하시겠습니까?"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    // Parameter 설정
                    Map<String, String> params = new HashMap<String, String>();
                    // Add Parameter
                    params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
                    params.put("id", commentId);
                    params.put("memoYN", isMemoMode() ? "Y" : "N");
                    // "Y" marks the forced delete. enableComment sends "N" to the same endpoint.
                    params.put("forceYN", "Y");

                    showLoadingBar();

                    // setting url
                    String servletURL = getRequestUrl(R.string.url_msgboard_commnent_delete, isMemoMode());

                    // 요청 Json 작업객체 생성
                    CommentDeleteJob commentJob = new CommentDeleteJob(servletURL, params);
                    // Job 실행
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentJob);
                }

            }

        });
    }

    /**
     * 스레드 댓글삭제
     *
     * @param comment
     */
    private void deleteThreadComment(Comment comment) {

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        // The key is "commentId" here, not "id" as in the other comment requests.
        params.put("commentId", "" + comment.getId());
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();

        // setting url
        String servletURL = getRequestUrl(R.string.url_msgboard_topic_thread_diss_connect, isMemoMode());

        // 요청 Json 작업객체 생성
        CommentDeleteJob commentJob = new CommentDeleteJob(servletURL, params);
        // Job 실행
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), commentJob);
    }

    /**
     * 좋아요 하기
     *
     * @param topicId
     * @param likeYn
     */
    public void likeTopicJob(int topicId, String likeYn) {
        SoundPoolManager.getInstance(getApplicationContext()).PlaySoundPool(1);

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter_좋아요 등록 파라미터 추가
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", "" + topicId);
        params.put("likeYN", likeYn);
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        // 좋아요 Job 실행
        JobRunner.run(new GroupLikeJob(getRequestUrl(R.string.url_groups_like, isMemoMode()), params));
    }

    /**
     * GOOD!
     *
     * @param topicId
     * @param goodYn
     */
    public void goodTopicJob(int topicId, String goodYn) {
        SoundPoolManager.getInstance(getApplicationContext()).PlaySoundPool(1);

        // Parameter 설정
        Map<String, String> params = new HashMap<String, String>();
        // Add Parameter_GOOD 등록 파라미터 추가
        params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
        params.put("id", "" + topicId);
        params.put("goodYN", goodYn);
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        // GOOD Job 실행
        JobRunner.run(new GroupGoodJob(getRequestUrl(R.string.url_groups_good, isMemoMode()), params));
    }

    private void editComment(Comment comment) {
        // Board comes from getMBoard(), not mBoard as in editTopic. Both must be non-null, or the
        // getId calls below throw.
        Board board = getMBoard();
        GroupTopicAddFragment groupTopicAddFragment = new GroupTopicAddFragment();
        groupTopicAddFragment.setTargetFragment(GroupTopicDetailFragment.this, 0);
        groupTopicAddFragment.setComment(mTopic.getId(), comment, MessageBoardAction.CommentEdit);
        groupTopicAddFragment.setMemoMode(isMemoMode());
        groupTopicAddFragment.setBoardId(board.getId());
        // Memo mode sends an empty group type instead of the board info type.
        groupTopicAddFragment.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());

        if (WellKnownFolderName.ALL == board.getDefaultFolderName()) {
            groupTopicAddFragment.setIsAll(true);
        } else {
            groupTopicAddFragment.setIsAll(false);
        }

        // Only board id 0 with publicViewUpdateYN of exactly "N" opens the editor as public. A
        // null publicViewUpdateYN throws here.
        if (board.getId() == 0 && mTopic.getPublicViewUpdateYN().equals("N")) {
            groupTopicAddFragment.setIsPublic(true);
        } else {
            // Every other case gets a group built from the board id and the current user name.
            PeopleGroup currentGroup = new PeopleGroup();
            currentGroup.setId("" + board.getId());
            currentGroup.setLoginId(getUserName());

            groupTopicAddFragment.setCurrentGroup(currentGroup);
            groupTopicAddFragment.setIsPublic(false);
        }

        addFragment(groupTopicAddFragment, GroupTopicAddFragment.TAG);
    }

    private void editTopic(Topic topic) {
        GroupTopicAddFragment groupTopicAddFragment = new GroupTopicAddFragment();
        groupTopicAddFragment.setTargetFragment(GroupTopicDetailFragment.this, 0);
        groupTopicAddFragment.setTopic(topic, MessageBoardAction.TopicEdit);
        groupTopicAddFragment.setMemoMode(isMemoMode());
        // mBoard must be set before editing a topic. A null board throws here.
        groupTopicAddFragment.setBoardId(mBoard.getId());
        groupTopicAddFragment.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());

        if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName()) {
            groupTopicAddFragment.setIsAll(true);
        } else {
            groupTopicAddFragment.setIsAll(false);
        }

        // This follows the same public rule as editComment, using the topic's flag and mBoard's
        // id.
        if (mBoard.getId() == 0 && topic.getPublicViewUpdateYN().equals("N")) {
            groupTopicAddFragment.setIsPublic(true);
        } else {
            PeopleGroup currentGroup = new PeopleGroup();
            currentGroup.setId("" + mBoard.getId());
            currentGroup.setLoginId(getUserName());

            groupTopicAddFragment.setCurrentGroup(currentGroup);
            groupTopicAddFragment.setIsPublic(false);
        }

        addFragment(groupTopicAddFragment, GroupTopicAddFragment.TAG);
    }

    private void deleteTopic(final Topic topic) {
        showAlertConfirmDialog(getLocalizedString("alert_delete_original_conversation"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Parameter 설정
                    Map<String, String> params = new HashMap<String, String>();
                    // Add Parameter
                    params.put("token", isMemoMode() ? getDfToken() : getToken());  // 로그인시 서버에서 생성한 token 값
                    params.put("id", String.valueOf(topic.getId()));
                    params.put("memoYN", isMemoMode() ? "Y" : "N");
                    // Topic delete is always forced and shows no loading bar before the request.
                    params.put("forceYN", "Y");

                    // 토픽삭제 요청 Json 작업객체 생성
                    TopicDeleteJob topicDeleteJob = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_delete, isMemoMode()), params);
                    // Job 실행
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicDeleteJob);
                }

            }

        });
    }

    public void setListSelection(final int selection) {
        // Posting defers the scroll until the RecyclerView has processed its pending work.
        // mRecyclerView must already be set.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollToPosition(selection);
            }
        });
    }


    public class BackListener2 implements BackClickListener {
        public BackListener2() {
        }

        @Override
        public void onBackClick() {
            finish();
        }
    }

    public void onEventMainThread(WorkFlowResponse response) {
        if (!sitsOnTop()) {
            return;
        }
        isUploading = false;
        dismissLoadingBar();
        if (response == null) {
            return;
        }
        String topicStatus = mTopic.getStatus();
        String category = mTopic.getCategoryCode();

        List<WorkFlowStatus> allworkFlows = new ArrayList<>();
        Map<String, List<WorkFlowStatus>> workFlowStatus = new HashMap<>();
        List<WorkFlowStatus> commonFlow = new ArrayList<>();

        if (response.getWorkFlow() != null) {
            workFlowStatus.putAll(response.getWorkFlow());
        }
        if (response.getCommonFlow() != null) {
            commonFlow.addAll(response.getCommonFlow());
        }
        if (response.getAllWorkFlow() != null) {
            allworkFlows.addAll(response.getAllWorkFlow());
        }

        List<WorkFlowStatus> workFlows = null;

        workFlows = new ArrayList<>();
        // The buttons list is allWorkFlow followed by commonFlow, in that order.
        for (WorkFlowStatus data : allworkFlows) {
            workFlows.add(data);
        }
        if (commonFlow.size() > 0) {
            workFlows.addAll(commonFlow);
        }

        // Buttons from an earlier response are removed before the new ones are added. Without
        // this, every response would stack another copy in the menu.
        for (FloatingActionButton button : buttons) {
            mFABtn_1.removeButton(button);
        }
        buttons.clear();
        for (final WorkFlowStatus data : workFlows){
            // These five descriptions never get a button, in either memo or normal mode.
            if (data.getDescription().equalsIgnoreCase("txt_connect_exisitng")
                    || data.getDescription().equalsIgnoreCase("txt_connect_new")
                    || data.getDescription().equalsIgnoreCase("txt_message_approval_requested")
                    || data.getDescription().equalsIgnoreCase("txt_message_working")
                    || data.getDescription().equalsIgnoreCase("txt_message_cancel")) {
                continue;
            }

            if (!workflowDisable) {
                final FloatingActionButton action = new FloatingActionButton(getApplicationContext());

                if (!StringUtils.isEmpty(data.getImage())) {
                    try {
                        // The icon is the drawable named after the status image plus "_1", looked
                        // up by name in the app package.
                        int flowImage = mContext.getResources().getIdentifier(data.getImage() + "_1", "drawable", mContext.getPackageName());
                        action.setIcon(flowImage);
                    } catch (Exception e) {
                    }
                }
                action.setTitle(getLocalizedString(data.getStatusName()));
                if (isMemoMode()){
                    if (data.getDescription().equalsIgnoreCase("txt_message_request_work")) {
                        action.setTitle(getLocalizedString("txt_note_work_todo"));
                    }

                    if (data.getDescription().equalsIgnoreCase("txt_message_work_completed")) {
                        action.setTitle(getLocalizedString("txt_note_work_done"));
                    }
                    //스케쥴 써 노트인경우 진행중을 안보여준다.
                    if (data.getDescription().equalsIgnoreCase("txt_message_working")) {
                        continue;
                    }
                }
                action.setColorNormal(getResources().getColor(R.color.fab_sub_color_d));
                action.setColorPressed(getResources().getColor(R.color.fab_sub_color_p));
                action.setSize(FloatingActionButton.SIZE_MINI);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isDuplicateRunChk()) return;
                        createNewComment(data);
                    }
                });
                // While the topic status is "4", the button titled as the due status is left out
                // of the menu. It is still added to actionCList, so TaskControl still visits it.
                if (!"4".equals(mTopic.getStatus()) || !action.getTitle().equals(getLocalizedString("txt_status_due"))) {
                    buttons.add(action);
                    mFABtn_1.addButton(action);
                }
                actionCList.add(action);
            }
        }
        if ((!response.isChargeOnlyChk(category, topicStatus) || !mMyWorkYn)
                && response.isChargeOnlyChk(category, topicStatus)) {
            isMemoMode();
        }
    }

    public void TaskControl() {

        // This is set to 1 when the current user's email matches a tagged member id on any comment
        // of the topic.
        int TaskCheck = 0;

        if (mTopic.getComments() == null || mTopic.getComments().size() == 0 ){
            return;
        }else{
            for (final FloatingActionButton button : actionCList) {
                for (Comment comment : mTopic.getComments()) {
                    for (TagList tag : comment.getTagList()) {
                        if (getUserEmail().equals(tag.getMemberId())) {
                            TaskCheck = 1;
                        }
                    }
                }
                // This only takes effect when workflowDisable is set. Every button except the
                // task-requested one is hidden. The in-progress and calendar buttons come back
                // only for a user tagged in some comment.
                if (workflowDisable) {
                    if (!button.getTitle().equals(getLocalizedString("mb_search_status_task_requested"))) {
                        button.setVisibility(View.GONE);
                        if (button.getTitle().equals(getLocalizedString("mb_search_status_in_progress")) || button.getTitle().equals(getLocalizedString("mn_cal"))) {
                            if (TaskCheck == 1) {
                                button.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }
    private void createNewComment(WorkFlowStatus status) {
        // The status is kept because the date dialog and the people pickers post their comments
        // later, through mStatus.
        mStatus = status;
        if (mStatus == null) return;

        if (mTopic != null && mTopic.getTagList() != null) {
            mTags.addAll(mTopic.getTagList());
            // Request code 0 takes the tag branch of setPickedRecipient, which loads the topic's
            // existing tags into mTagList.
            setPickedRecipient(getEditTagList(), 0);
        }
        // Preset statuses, statuses with no option, and the "me" and "cancel" options post at
        // once. "date" and "tag" post only after a pick.
        if (status.isPreset() || TextUtils.isEmpty(status.getOption())) {
            addCommentByStatus(status);
        } else {
            if (status.getOption().equals("me") || status.getOption().equals("cancel")) {
                addCommentByStatus(status);
            } else if (status.getOption().equals("date")) {
                datePicker();
            } else if (status.getOption().equals("tag")) {
                if (isMemoMode()){
                    addCommentByStatus(status);
                }else{
                    if (status.getStatusName().equalsIgnoreCase("txt_status_work_requested")) {
                        // Only the work-requested status opens the picker without the existing tag
                        // and handler lists.
                        moveToTagPicker(123, false);
                    }
                    else{
                        moveToTagPicker(123, true);
                    }
                }

            } else if (status.getOption().equals("link")) {//연결새로만들기
                PeopleGroup group = new PeopleGroup();
                group.setId(mCurrantMyBoardId + "");
                group.setLoginId(getUserName());
                //새글 작성창으로 이동
                GroupTopicAddFragment groupTopicAddFragment = new GroupTopicAddFragment();
                // BackListener2 finishes this fragment when the user backs out of the new topic
                // screen.
                groupTopicAddFragment.setBackListener(new BackListener2());
                groupTopicAddFragment.setTargetFragment(this, 0);
                groupTopicAddFragment.setBoardId(mBoardId);
                groupTopicAddFragment.setTopic(mTopic, MessageBoardAction.TopicAdd);
                groupTopicAddFragment.setMemoMode(isMemoMode());
                groupTopicAddFragment.setHasInBoundApiKey(getHasInBoundApiKey());
                groupTopicAddFragment.setCurrentGroup(group);
                addFragment(groupTopicAddFragment, GroupTopicAddFragment.TAG);

            } else if (status.getOption().equals("addlink")) {//연결 리스트에서 선택
                Board socialMessageBoard = new Board();
                socialMessageBoard.setId(mBoardId);
                //해당 게시판에 내 링크된 리스트 중에 선택하는 화면
                GroupTopicListThreadFragment groupTopicListThreadFragment = new GroupTopicListThreadFragment();
                groupTopicListThreadFragment.setThreadId(mTopic.getId());
                groupTopicListThreadFragment.setBoard(socialMessageBoard);
                groupTopicListThreadFragment.setMemoMode(isMemoMode());
                addFragment(groupTopicListThreadFragment, GroupTopicListThreadFragment.TAG);
            }
        }
    }
    void moveToTagPicker(int pickCode, boolean isWorking) {
        TagPeopleList model = new TagPeopleList();
        model.setTagPeople(mTaggedList);
        Theme currTheme = getBaseActivity().getThemeManager().get();

        // The org chart picker is used only for an org theme and a folder board id of exactly 0.
        // The field starts at -1, so the group member picker is the default.
        if (currTheme != null && currTheme.getOrgYN().equals("Y") && mFolderBoardId == 0) {
            // 조직도에서 선택
            PeoplePickerOrganFragment peoplePickerOrganFragment = new PeoplePickerOrganFragment();
            peoplePickerOrganFragment.setTargetFragment(this, pickCode);
            peoplePickerOrganFragment.setEdit();
            peoplePickerOrganFragment.setContactAction(ContactAction.PickPeopleGroupTaskTag);
            peoplePickerOrganFragment.setTagMemberList(model);
            addFragment(peoplePickerOrganFragment, PeoplePickerOrganFragment.TAG);
        }
        else { // 게시판 그룹 멤버 중에서 선택
            PeopleGroup group = new PeopleGroup();
            group.setId("" + mCurrantMyBoardId);
            group.setTopicId(String.valueOf(mTopic.getId()));
            group.setLoginId(getUserName());
            PeoplePickerFragment peoplePickerFragment = new PeoplePickerFragment();
            peoplePickerFragment.setTargetFragment(this,pickCode);
            peoplePickerFragment.setEdit();
            peoplePickerFragment.setContactAction(ContactAction.PickPeopleGroupTaskTag);
            peoplePickerFragment.setPeopleGroup(group);

            //작업 지정인 경우 기존에 있는 리스트 넣어줌.
            if (isWorking) {
                peoplePickerFragment.setWorking(isWorking);
                peoplePickerFragment.setTagMemberList(model);
                peoplePickerFragment.setHandlerMemberList(mTopic.getHandlerList());
            }
            addFragment(peoplePickerFragment, PeoplePickerFragment.TAG);
        }
    }
    private void datePicker() {
        GregorianCalendar calendar = new GregorianCalendar();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        Calendar minDate = Calendar.getInstance();

        // The dialog opens on tomorrow. The minimum date is now, so past days cannot be picked.
        DatePickerDialog dialog = new DatePickerDialog(getBaseActivity(), dateSetListener, year, month, day + 1);

        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        // The cancel-date button is offered only when the topic already has a schedule.
        if (!TextUtils.isEmpty(mTopic.getSchedule())) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getLocalizedString("txt_cancel_set_date"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mData = "0";
                            addCommentByStatus(mStatus);
                        }
                    });
        }
        dialog.show();
    }

    private void workFlowTimePicker() {
        // The dialog starts at 00:00 in 12-hour format.
        TimePickerDialog dialog = new TimePickerDialog(getBaseActivity(), listener, 0, 0, false);
        dialog.show();

    }

    public void setNewPickedRecipients(List<Recipient> data) {
        List<String> tagList = new ArrayList<String>();
        mTagNameList = "";
        mTaggedList.addAll(data);
        int i = 0;
        // i is advanced inside the comma check, so only names after the first get a separating
        // comma. "a", "b", "c" gives "a,b,c".
        while (i < data.size()) {
            tagList.add(i, data.get(i).getEmail());
            mTagNameList += data.get(i).getDiaplayName();
            if (data.size() > ++i) {
                mTagNameList += ",";
            }
        }

        String[] toList = tagList.toArray(new String[tagList.size()]);
        mTagList = toList;

        addCommentByStatus(mStatus);
    }

    public void setNewPickedRecipient(List<Recipient> data, int requestCode) {
        List<String> tagList = new ArrayList<String>();

        mTaggedList.addAll(data);

        for (int i = 0; i < data.size(); i++) {
            tagList.add(i, data.get(i).getEmail());
        }
        String[] toList = tagList.toArray(new String[tagList.size()]);
        mTagList = toList;
        mTagNameList = "";
        // This checks the cumulative mTaggedList, not this pick. The joined text holds emails, not
        // display names.
        if (mTaggedList.size() > 0) {
            for (int i = 0; i < toList.length; i++) {
                mTagNameList += toList[i];
                if (i < toList.length - 1)
                    mTagNameList += ",";
            }
        }
        addCommentByStatus(mStatus);
    }

    /**
     * This joins the last picked emails with commas and returns "" while mTaggedList is empty.
     */
    public static String tagListResult() {
        String text = "";

        String[] toList = mTagList;
        if (mTaggedList.size() > 0) {
            for (int i = 0; i < toList.length; i++) {
                text += toList[i];
                if (i < toList.length - 1)
                    text += ",";
            }
        }
        return text;
    }

    public List<Recipient> getEditTagList() {
        List<Recipient> data = new ArrayList<Recipient>();
        for (int i = 0; i < mTags.size(); i++) {
            // The display name follows the localized name format. The member id serves as both the
            // address and the id.
            Recipient d = new Recipient(mTags.get(i).getDisplayName(getLocalizedString("cm_name_format")), mTags.get(i).getMemberId());
            d.setId(mTags.get(i).getMemberId());
            data.add(d);
        }
        return data;
    }

    public void setPickedRecipient(List<Recipient> data, int requestCode) {
        // 121212 is the request code for sharing a file. Any other code replaces mTagList with the
        // emails of this pick.
        if (requestCode == 121212)
        {
            if (data != null && data.size() > 0) {
                shareFileToMessage(data);
            } else {
                Log.e(TAG, "공유실패");
            }
        } else {
            List<String> tagList = new ArrayList<String>();

            mTaggedList.addAll(data);

            for (int i = 0; i < data.size(); i++) {
                tagList.add(i, data.get(i).getEmail());
            }

            String[] toList = tagList.toArray(new String[tagList.size()]);
            mTagList = toList;
        }
    }

    private void addCommentByStatus(WorkFlowStatus status) {
        // This blocks further workflow button clicks. Among the responses shown, only AddError
        // releases the block.
        setDuplicateRunChk(true);
        // The pending tag names are taken once and cleared, so a later comment does not carry the
        // same names.
        String statusTagList = mTagNameList;
        mTagNameList = "";

        Map<String, String> params = new HashMap<String, String>();
        params.put("memoYN", isMemoMode() ? "Y" : "N");
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("fslinks", "");
        params.put("location", "");
        params.put("language", mLanguage.getLanguageCode());

        // A value of "0" is the marker set by the date dialog's cancel button. It sends schedule
        // "0" with the cancel message in place of a date.
        if (mData.equalsIgnoreCase("0")) {
            params.put("schedule", mData);
            params.put("text", getLocalizedString("txt_cancel_set_date_message"));
        } else {
            //스케쥴 메모용으로 변환하는 부분
            String schedule = "";
            String Time = "";
            // 선택한 시간을 UTC 시간으로 변환
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat(" HH:mm:ss");
            Date date;

            try {
                date = sdf.parse(mData);
                Time = String.valueOf(sdf2.format(date));
                SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));
                schedule = sdf3.format(date);
            } catch (ParseException e) {
                Log.e(TAG, "ParseException ***  e : " + e);
            }

            if (!TextUtils.isEmpty(schedule)) {
                params.put("schedule", schedule);
            } else {
                params.put("schedule", mData);
            }

            if (isMemoMode()) {
                // When mData is not empty it must contain a space. The date part before it has
                // dashes turned into dots, so "yyyy-MM-dd HH:mm:ss" gives "yyyy.MM.dd".
                params.put("text", status.getStatusName() == null ? "" : setPrefixString(status.getStatusName(), "st") + " " +
                        (StringUtils.isEmpty(mData) ? "" : mData.substring(0, mData.indexOf(" ")).replaceAll("-", ".")));
            } else {
                Calendar calendar = Calendar.getInstance();
                TimeZone timezone = TimeZone.getDefault();

                String textImg="";

                String currTimeZone = (timezone.getDisplayName(false, TimeZone.SHORT));
                String currTimezoneId = timezone.getID();

                // Only the text after the first slash is kept, so "America/Argentina/Buenos_Aires"
                // becomes "Argentina/Buenos_Aires".
                if (currTimezoneId.indexOf("/") != -1)
                    currTimezoneId = currTimezoneId.substring(currTimezoneId.indexOf("/") + 1, currTimezoneId.length());
                currTimeZone = currTimeZone.replace("GMT", "UTC");

                String strSchedule = mData;
                if (StringUtils.isEmpty(strSchedule)) strSchedule = "";
                else
                    strSchedule = strSchedule.substring(0, strSchedule.indexOf(" "));

                // Only these four descriptions get an icon prefix. Every other status gets none.
                switch (status.getDescription()) {
                    case "txt_message_due":
                        textImg = setPrefixString("ic_task_duedate", "img");
                        break;
                    case "txt_message_request_work":
                        textImg = setPrefixString("ic_task_request", "img");
                        break;
                    case "txt_message_work_pending":
                        textImg = setPrefixString("ic_task_pending", "img");
                        break;
                    case "txt_message_work_completed":
                        textImg = setPrefixString("ic_task_complete", "img");
                        break;
                }

                // Time holds the local time with a leading space, so the date and time join as
                // "yyyy-MM-dd HH:mm:ss" before the "dt" prefix is applied.
                params.put("text", status.getDescription() == null ? "" : textImg + setPrefixString(status.getDescription(), "st") + " " + (StringUtils.isEmpty(mData) ? "" : setPrefixString(strSchedule + Time, "dt") + " " + "(" + currTimezoneId + ")")
                        );


            }
        }
        params.put("category_code", status.getCategoryCode());
        params.put("tagList","");
        // A status field is sent unless the status is preset with no option. It is blank when a
        // date is carried and the status id otherwise.
        if (!status.isPreset() || !TextUtils.isEmpty(status.getOption())) {
            if (!StringUtils.isEmpty(mData))
                params.put("status", "");
            else
                params.put("status", status.getId());
        }
        params.put("statusTagList", statusTagList);
        params.put("id", String.valueOf(mTopic.getId()));

        log(params.get("text"));

        List<Attachment> attachments = new ArrayList<Attachment>();

        CommentAddJob job = new CommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), params, attachments);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void onEventMainThread(ResampleData data) {
        // Only the fragment currently on top of the stack handles the resample result.
        String currentTag = getBaseActivity().lastFragment().getTag();

        if (!TAG.equals(currentTag)) {
            return;
        }

        if (data == null) {
            return;
        }
        if (StringUtils.isEmpty(data.getStrPath())) {
            showShortToast(getLocalizedString("48"));
        }
        List<Attachment> newList = new ArrayList<Attachment>();
        Attachment attachment = new Attachment();
        attachment.setUri(data.getStrPath());
        newList.add(attachment);

        addCommentJobRun(data.getParams(), newList);
        isUploading = false;
        dismissLoadingBar();
    }

    public void onEventMainThread(TopicCommentResponse response) {
        if (!sitsOnTop()) {
            return;
        }

        MessageBoardAction action = response.getAction();
        isUploading = false;
        dismissLoadingBar();

        switch (action) {
            case CommentList:
                // The comments are replaced, so TaskControl must run again, because button
                // visibility depends on comment tags.
                mTopic.setComments(response.getItems());
                mHasmore = response.isHasMore();
                mAdapter.setDataSource(mTopic, mBoardInfo, mHasmore);
                mAdapter.notifyDataSetChanged();
                // After a jump request the list moves straight to the end. The first load does not
                // scroll. Later reloads smooth-scroll to the end.
                if (mLastItemPosionChk) {
                    mLastItemPosionChk = false;
                    setListSelection(mAdapter.getItemCount());
                } else {
                    if (firstRun) {
                        firstRun = false;
                    } else {
                        mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
                    }
                }

                TaskControl();
                break;
            case MoreCommentList:
                List<Comment> moreComments = new ArrayList<Comment>();
                moreComments.addAll(response.getItems());

                mHasmore = response.isHasMore();
                mAdapter.appendDataSource(moreComments, mHasmore);

                mAdapter.notifyDataSetChanged();
                break;
            case AddError:
                dismissLoadingBar();
                // A failed add releases the duplicate-run block so the user can try again.
                setDuplicateRunChk(false);
                break;
        }
    }


    /**
     * Handles topic detail results. It is ignored unless this fragment sitsOnTop, and every action
     * clears isUploading and the loading bar before branching.
     */
    public void onEventMainThread(TopicDetailResponse response) {
        if (!sitsOnTop()) return;
        final ArrayList<Topic> mList = new ArrayList<>();

        MessageBoardAction action = response.getAction();
        isUploading = false;
        dismissLoadingBar();
        switch (action) {
            case LoadTopicSingleDetail:
            case LoadTopicDetail:
                mSwipeRefreshLayout.setRefreshing(false);
                mTopic = response.getItem();
                mTopic.setOwner(response.isOwner());
                // Integer.parseInt throws NumberFormatException if the board id is not numeric, so
                // the response must carry a numeric id.
                mBoardId = Integer.parseInt(response.getBoardId());

                // Without board info an empty string is passed instead of reading through a null
                // board.
                setHasInBoundApiKey(response.getBoardInfo() != null? response.getBoardInfo().getHasInBoundApiKey() : "");

                // mFolderBoardId starts at -1, so only the first response sets it; later responses
                // keep that first value.
                if (0 > mFolderBoardId) {
                    mFolderBoardId = Integer.parseInt(response.getBoardId());
                }

                // A folder id of 0 falls back to the response board id. For example, folder 0 with
                // board "12" gives 12, while folder 5 gives 5.
                mCurrantMyBoardId = mFolderBoardId == 0 ? Integer.parseInt(response.getBoardId()) : mFolderBoardId;

                checkShareLocation();
                if (!memoMode) {
                    mBoardInfo = response.getBoardInfo();
                    mTopic.setBoard(mBoardInfo);

                    // Workflow stays enabled for the topic creator or the board owner; everyone
                    // else starts disabled.
                    if (mTopic.getCreator().getEmail().equals(getUserEmail())) {
                        workflowDisable = false;
                    } else {

                        if (mBoardInfo.isOwner()) {
                            workflowDisable = false;
                        } else {
                            workflowDisable = true;
                        }
                    }

                    // Any handler whose member id equals the user's email re-enables workflow.
                    // This loop only ever turns it on, never off.
                    for (int i = 0; i < mTopic.getHandlerList().size(); i++) {
                        if (mTopic.getHandlerList().get(i).getMemberId().equals(getUserEmail())) {
                            workflowDisable = false;
                        }
                    }

                    // The same button carries either the send id or the workflow id. Typed text
                    // always wins; otherwise a task-option board shows workflow, and anything else
                    // shows a disabled send button.
                    if (null != commentInputEdit && 0 < commentInputEdit.getText().length()) {
                        messageSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_comment_send : R.drawable.button_selector_comment_send);
                        messageSendBtn.setId(R.id.message_topic_comment_send);
                        messageSendBtn.setEnabled(true);
                    } else if (mBoardInfo.isTaskOption()) {
                        setWorkflowImage();
                        messageSendBtn.setId(R.id.message_topic_comment_workflow);
                    } else {
                        messageSendBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_comment_send : R.drawable.button_selector_comment_send);
                        messageSendBtn.setId(R.id.message_topic_comment_send);
                        messageSendBtn.setEnabled(false);
                    }

                    // The input row is shown for type "A" boards, boards with comment option 1, or
                    // the board owner.
                    if ("A".equalsIgnoreCase(mBoardInfo.getType()) || mBoardInfo.getCommentOption() == 1 || mBoardInfo.isOwner()) {
                        parentInputLayout.setVisibility(View.VISIBLE);
                    } else {
                        parentInputLayout.setVisibility(View.GONE);
                    }

                } else {
                    // In memo mode the board info is not replaced, the input row is hidden and the
                    // edit button is shown.
                    parentInputLayout.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.VISIBLE);
                }

                // Title and default flag are only taken while mDefaultBoard is false; once a
                // response reports a default board, later titles are not copied.
                if (!mDefaultBoard) {
                    mBoardTitle = response.getBoardTitle();
                    mDefaultBoard = response.isDefaultBoard();
                }

                confirmationYN = mTopic.getConfirmationYN();

                // mMyWorkYn is recomputed only when a category code exists. An empty tag list
                // leaves the previous value, and the loop stops at the first tag matching the user
                // name.
                if (!StringUtils.isEmpty(mTopic.getCategoryCode())) {

                    for (TagList mTagList : mTopic.getTagList()) {
                        if (mTagList.getMemberId().equals(getUserName())) {
                            mMyWorkYn = true;
                            break;
                        } else {
                            mMyWorkYn = false;
                        }
                    }
                }

                if (isMemoMode() || mHomeBoard) {
                    mTitleFavChk.setVisibility(View.GONE);
                } else {
                    mTitleFavChk.setVisibility(View.GONE);
                }

                updateActionBar();

                loadWorkflowList();

                setStatusLayout(mTopic);
                setTopCommenterLayout(mTopic, response.getBoardInfo());

                // A single-detail load only refreshes the adapter. A full load also fetches
                // comments unless refreshComment is set, and that flag is used up after one skip.
                switch (action) {
                    case LoadTopicSingleDetail:
                        mAdapter.setDataSingleTopic(mTopic);
                        mAdapter.notifyDataSetChanged();
                        break;

                    case LoadTopicDetail:

                        if (!refreshComment) {
                            loadCommentList();
                        } else {
                            refreshComment = false;
                        }
                        break;
                }

                break;

            case AddComment:
                setDuplicateRunChk(false);
                mLastItemPosionChk = true;

                // The floating menu is collapsed after a comment is added so it does not stay open
                // over the refreshed list.
                if (null != mFABtn_1 && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }

                // Set before the reload so the following detail load shows the loading bar.
                isLoadingbarVisible = true;
                loadTopicDetail();
                break;

            // Edit and delete of a comment fall through to the same full reload as a topic edit.
            case EditComment:
            case DeleteComment:

            case EditTopic:
                loadTopicDetail();
                break;
        }
    }

    /**
     * Because branches are matched on ordinals, adding or reordering MessageBoardAction constants
     * changes which branch runs.
     */
    public void onEventMainThread(MessageBoardAction action) {
        if (!sitsOnTop()) return;
        isUploading = false;
        dismissLoadingBar();

        // Matched on the action's ordinal value
        switch (action.ordinal()) {
            // Marks the pending comment, if any, as failed in the adapter, then allows another
            // send.
            case 19:
                if(tempComment != null) {
                    tempComment.setUploadFailed(true);
                    mAdapter.setUploadFail(tempComment);
                }
                setDuplicateRunChk(false);
                break;
            case 9:
                finish();
                break;

            case 20:
            case 27:
            case 11:
            case 10:
            case 12:
            case 18:
            case 17:
                loadTopicDetail();
                break;
            case 33:
                setDuplicateRunChk(false);

                if (null != mFABtn_1 && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                break;
        }
    }

    public void onEventMainThread(final EventBuses.EventConfig config) {
        // This flag is set before the sitsOnTop check, so it applies even when another screen is
        // on top.
        if (config.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_REFRESH) {
            mLastItemPosionChk = true;
        }
        if (!sitsOnTop()) return;
        switch (config.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_REQUEST:
                // attachment message result
                sendAttachMessage(JSONParser.parse(config.getResponse(), MessageTopicListResponse.class));
                break;

            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_NOT_ALLOWED:
                // error code returned by the server
                String code = "" + config.getResponse();
                getBaseActivity().showAlertInformOutSideTouchDialog(getLocalizedString(code), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // Navigation waits 300 ms after the alert is dismissed. Codes "60" and
                        // "49" open the station home; any other code closes this screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (("60".equalsIgnoreCase(code)) || "49".equalsIgnoreCase(code)) {
                                    BaseFragment mFragment = new StationHomeFragment();
                                    mFragment.setShouldCloseMenuAfterCreate(true);
                                    mFragment.setFullyLoaded(false);
                                    addFragment(mFragment, StationHomeFragment.TAG);
                                } else {
                                    finish();
                                }
                            }
                        }, 300);
                    }
                });

                break;

            case EventBuses.EventConfig.BUS_CONFIG_EMOTICON_LIST:
                // emoticon list

                dismissLoadingBar();

                final EmoticonListResponse Response = JSONParser.parse(config.getResponse(), EmoticonListResponse.class);
                // The emoticon list is appended to, not replaced, so each response adds to what
                // earlier ones loaded.
                EmoticonList.addAll(Response.getEmoticonList()); //api 로  받아온 리스트
                EmoticonAdapter.mSetDatas(EmoticonList);
                EmoticonAdapter.notifyDataSetChanged();

                break;

            case EventBuses.EventConfig.BUS_CONFIG_ADD_COMMENT_SIMPLE_SAVE:
                isFileAttach = false;
                isVideoFile = false;
                mLastItemPosionChk = true;
                clearSendData();
                isLoadingbarVisible = true;
                loadTopicDetail();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_CURRENT_GROUP_REFRESH:
                // push notification about a comment or topic

                NotificationPayload msgResponse = JSONParser.parse(config.getResponse(), NotificationPayload.class);

                // Stored before the null check, so a payload that fails to parse also clears the
                // stored one.
                tmpNotificationPayload = msgResponse;

                if (msgResponse == null) {
                    return;
                }
                if (msgResponse.getNotificationType().equalsIgnoreCase("comment")) {
                    // Comment notifications are acted on only for this topic and only while this
                    // fragment is the last one. The id must parse as an integer.
                    if (mTopic.getId() == Integer.parseInt(msgResponse.getId()) && getBaseActivity().lastFragment() instanceof GroupTopicDetailFragment) {

                        newCommentSound();
                        // When the last item is visible the change is applied at once. Otherwise a
                        // "new" button defers it until tapped.
                        if (isVisibleLastItem) {
                            loadSingleTopicDetail();

                            switch (msgResponse.getActionKey()) {
                                case "create":
                                    loadCommentList();
                                    break;

                                case "delete":
                                    delSingleComment(msgResponse);
                                    break;

                                case "update":
                                    loadCommentList();
                                    break;
                            }
                        } else {
                            if (!isVisibleLastItem) {
                                try {
                                    // Notifications raised from another device wait behind the
                                    // "new" button. A notification whose mac address equals this
                                    // device's id is applied straight away.
                                    if (!AndroidDevice.getDeviceId(getApplicationContext()).equals(msgResponse.getMacAddress())) {
                                        mNewBtnLayout.setVisibility(View.VISIBLE);
                                        mNewBtnLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mNewBtnLayout.setVisibility(View.GONE);
                                                loadSingleTopicDetail();

                                                switch (msgResponse.getActionKey()) {
                                                    case "create":
                                                        loadCommentList();
                                                        break;

                                                    case "delete":
                                                        delSingleComment(msgResponse);
                                                        break;

                                                    case "update":
                                                        loadCommentList();
                                                        break;
                                                }
                                            }
                                        });

                                    } else {
                                        if (AndroidDevice.getDeviceId(getApplicationContext()).equals(msgResponse.getMacAddress())) {

                                            loadSingleTopicDetail();

                                            switch (msgResponse.getActionKey()) {
                                                case "create":
                                                    // For this device's own create or update, only the
                                                    // single comment is fetched rather than the whole
                                                    // list.
                                                    loadSingleCommentList(msgResponse);
                                                    break;

                                                case "delete":
                                                    delSingleComment(msgResponse);
                                                    break;

                                                case "update":
                                                    loadSingleCommentList(msgResponse);
                                                    break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else if (msgResponse.getNotificationType().equalsIgnoreCase("topic")) {
                    if (mTopic.getId() == Integer.parseInt(msgResponse.getId())) {

                        if ((getBaseActivity().lastFragment() instanceof GroupTopicDetailFragment)) {
                            newCommentSound();

                            // Topic notifications reload the detail on update and close the screen
                            // on delete, immediately or after the "new" button is tapped.
                            if (isVisibleLastItem) {

                                switch (msgResponse.getActionKey()) {
                                    case "update":
                                        loadTopicDetail();
                                        break;

                                    case "delete":
                                        finish();
                                        break;
                                }
                            } else {
                                if (!isVisibleLastItem) {
                                    mNewBtnLayout.setVisibility(View.VISIBLE);

                                    mNewBtnLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mNewBtnLayout.setVisibility(View.GONE);
                                            switch (msgResponse.getActionKey()) {
                                                case "update":
                                                    loadTopicDetail();
                                                    break;

                                                case "delete":
                                                    finish();
                                                    break;
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                break;

            case EventBuses.EventConfig.BUS_CONFIG_CURRENT_SINGLE_COMMENT_ADD:
                // single comment loaded

                TopicCommentResponse topicCommentResponse = JSONParser.parse(config.getResponse(), TopicCommentResponse.class);

                // A response without an item leaves the list untouched.
                if (topicCommentResponse.getItem() != null) {
                    mAdapter.setDataSingleComment(topicCommentResponse.getItem());
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
                }

                break;

            case EventBuses.EventConfig.BUS_CONFIG_GROUP_LIKE:
                BaseResponse BoardChange = JSONParser.parse(config.getResponse(), BaseResponse.class);

                if(BoardChange.isOK()){
                    loadSingleTopicDetail();
                }

                break;

            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_PIN_SET:
                // 맨위로 변경 이벤트
                if ("Y".equalsIgnoreCase(config.getResponse())) {
                    showShortToast(getLocalizedString("txt_topic_pin_floating"));
                } else {
                    showShortToast(getLocalizedString("txt_topic_pin_personal_floating"));
                }
                loadSingleTopicDetail();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_PIN_UNSET:
                if ("Y".equalsIgnoreCase(config.getResponse())) {
                    showShortToast(getLocalizedString("txt_topic_unpin_floating"));
                } else {
                    showShortToast(getLocalizedString("txt_topic_unpin_personal_floating"));
                }
                loadSingleTopicDetail();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_GROUP_FAVORITE:

                TopicListResponse BoardFolder = JSONParser.parse(config.getResponse(), TopicListResponse.class);
                // The favourite flag is copied only when the event concerns the board shown here.
                if (mBoardInfo.getId() == BoardFolder.getBoardInfo().getId()) {
                    mBoardInfo.setFavoriteYN(BoardFolder.getBoardInfo().getFavoriteYN());
                    updateActionBar();
                }

                break;

            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE:
                // close the screen when this board is the one reported
                String boardId = String.valueOf(mBoardInfo.getId());
                if (boardId.equals(config.getResponse()) && boardId.equals(config.getResponse())) {
                    // Closing is delayed by 500 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                }
                break;

            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_REMINDER_SET: {

                BaseResponse reminderResponse = JSONParser.parse(config.getResponse(), BaseResponse.class);
                if (reminderResponse.isOK()) {
                    loadSingleTopicDetail();
                    showShortToast(getLocalizedString("txt_reminder_set"));
                }
            }
            break;

            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_REMINDER_DEL:

                ReminderDelPayload reminderDelResponse = JSONParser.parse(config.getResponse(), ReminderDelPayload.class);
                // Both an OK result and a non-empty topic id are required before reloading.
                if (reminderDelResponse.isOK() && !reminderDelResponse.getTopicId().isEmpty()) {
                    loadSingleTopicDetail();
                    showShortToast(getLocalizedString("txt_reminder_disable"));
                }
        }


    }

    /**
     * Only AddTopic produces feedback here; other room actions are ignored.
     */
    public synchronized void onEventMainThread(MessagesRoomAction action) {
        if(action == MessagesRoomAction.AddTopic){
            getBaseActivity().showShortToast(getLocalizedString("txt_sent_files"));
        }

    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath;
    }

    public synchronized void onEventMainThread(PermissionPayload payload) {
        // Permission results for other fragments are dropped by tag before the top-of-stack check.
        if (!payload.getFragmentTAG().equalsIgnoreCase(TAG)) {
            return;
        }
        if (!sitsOnTop()) return;

        switch(payload.getPermissionType()) {
            case CAMERA:

                // Only a result of 0 proceeds; any other result leaves the pick flags as they
                // were.
                if(payload.getPermissionResult() == 0) {

                    // Video and gallery are checked independently, so both run if both flags are
                    // set. The flags are cleared afterwards.
                    if(isPickVideo){
                        takeVideo();
                        setVideoAlbum(true);
                    }

                    if(isPickGallery) {
                        takePhoto();
                        setVideoAlbum(false);
                    }

                    isPickGallery = false;
                    isPickVideo = false;
                }
                break;

            case MICROPHONE:
                if(payload.getPermissionResult() == 0) {
                    setVoiceMode(true);
                }
                break;

            case STORAGE:
                if(payload.getPermissionResult() == 0) {

                    // Storage results are taken in priority order: video, then gallery, then local
                    // file. Each returns early without clearing its flag.
                    if(isPickVideo) {
                        takeVideoAlbum();
                        setVideoAlbum(true);
                        return;
                    }

                    if(isPickGallery) {
                        isCallViewer = true;
                        PhotoFolderListFragment mFragment = new PhotoFolderListFragment();
                        mFragment.setTargetFragment(GroupTopicDetailFragment.this, 0);
                        addFragment(mFragment, PhotoFolderListFragment.TAG);
                        setVideoAlbum(false);
                        return;
                    }

                    if(isPickLocal) {
                        takeLocal();
                        return;
                    }

                    // Only when no pick flag is set does the result fall through to downloading
                    // downLoadPath, the value given to setDownLoadPath.
                    isPickGallery = false;
                    isPickVideo = false;
                    isPickLocal = false;

                    //파일 다운로드
                    DownloadManagerRun(downLoadPath);
                }
                break;

            case LOCATION:
                if(payload.getPermissionResult() == 0) {

                    // A share-location tap toggles sharing. Any other location grant opens the map
                    // for the topic's location.
                    if (isClickShareLocation) {
                        if (isShareLocationEnable) {
                            isShareLocationEnable = false;
                            commentLoca.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_off : R.drawable.gw_place_off);
                        } else {
                            // Turning sharing on requires checkGPSSetting to pass; otherwise
                            // sharing stays off with its icon unchanged.
                            if (!checkGPSSetting()) {
                                return;
                            }

                            isShareLocationEnable = true;
                            commentLoca.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_on : R.drawable.gw_place_on);
                            showShortToast(getLocalizedString("toast_workspace_share_location"));
                        }
                    } else {
                        // The creator's display name is trimmed before being passed to the map.
                        openLocationMap(mTopic.getLocation(), mTopic.getCreator().getDisplayName(getLocalizedString("cm_name_format"), mLanguage).trim());
                    }
                }

                break;

        }
    }


    /**
     * Routes a posted attachment by its component: Messages opens the people picker to share it,
     * ShareTopic opens the group list in picker mode, and anything else, including a null
     * attachment, goes to the PDF viewer.
     */
    public synchronized void onEventMainThread(Attachment attachment) {
        if (attachment != null && attachment.getApplicationComponent() == ApplicationComponent.Messages) {
            shareAttachment = new ArrayList<>();
            shareAttachment.add(attachment);
            PeopleGroup peopleGroup = new PeopleGroup();
            // The group has an empty id and only carries the board title and the current login as
            // its name and owner.
            peopleGroup.setId("");
            peopleGroup.setName(mBoard.getTitle());
            peopleGroup.setLoginId(getUserName());
            PeoplePickerDomainFragment pickerFragment = new PeoplePickerDomainFragment();
            // Request code 121212 tags the picker's result for this share flow.
            pickerFragment.setTargetFragment(this, 121212);
            pickerFragment.setContactAction(ContactAction.PickPeopleGroupMemberShare);
            pickerFragment.setPeopleGroup(peopleGroup);
            addFragment(pickerFragment, PeoplePickerDomainFragment.TAG);
        } else if (attachment != null && attachment.getApplicationComponent() == ApplicationComponent.ShareTopic) {
            ArrayList<Attachment> attach = new ArrayList<>();
            attach.add(attachment);
            Topic topic = new Topic();
            topic.setFileAttachments(attach);
            GroupListFragment fragGroupTaskRequester = new GroupListFragment();
            fragGroupTaskRequester.setTargetFragment(this, 0);
            fragGroupTaskRequester.setPickerMode(true);
            // Needs mTopic to be set, since its id is passed as the starting topic.
            fragGroupTaskRequester.setStartTopicId(mTopic.getId());
            fragGroupTaskRequester.setTopic(topic);
            addFragment(fragGroupTaskRequester, GroupListFragment.TAG);
        } else {
            PDFViewFragment pdfViewFragment = new PDFViewFragment();
            pdfViewFragment.setFile(attachment);
            addFragment(pdfViewFragment, PDFViewFragment.TAG);
        }
    }

    public void showAttachmentsOnViewPager(List<Attachment> attachmentList, int index) {
        isCallViewer = true;
        GroupImagePagerViewFragment groupImagePagerViewFragment = new GroupImagePagerViewFragment();
        groupImagePagerViewFragment.setInattachments(attachmentList);
        groupImagePagerViewFragment.setAttachmentIndex(index);
        addFragment(groupImagePagerViewFragment, GroupImagePagerViewFragment.TAG);

    }

    /**
     * Fills in a missing name before fetching, so the fetch task always gets a file name.
     */
    public void showAttachmentFile(View view, Attachment attachment) {
        isCallViewer = true;
        mAttachmentToSave = attachment;

        if (TextUtils.isEmpty(attachment.getName())) {
            // The name falls back to the last path segment of the content id, e.g.
            // ".../files/report.pdf" gives "report.pdf".
            Uri uri = Uri.parse(attachment.getContentId());
            attachment.setName(uri.getLastPathSegment());
        }
        BaseActivity activity = getBaseActivity();
        ProgressDialog loadingDialog = new ProgressDialog(activity);
        FileFetcherTask fetcherTask = new FileFetcherTask(this, attachment.getContentId(), loadingDialog);
        fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
        fetcherTask.setFileSize(attachment.getSize());
        fetcherTask.setFileName(attachment.getName());
        fetcherTask.setErrorMessage(getLocalizedString("1"));
        fetcherTask.setDownloadProgress(true);
        fetcherTask.execute();
        passcodeIfImage("image");
    }

    public void snedMailAttachmentFile(View view, Attachment attachment, ApplicationComponent applicationComponent) {

        Attachment attachment2 = new Attachment();
        attachment2.setName(getFilenameFromUrl(attachment.getName()));
        attachment2.setUri(attachment.getContentId());
        attachment2.setSize(attachment.getSize());

        ProgressDialog loadingDialog = new ProgressDialog(getBaseActivity());
        FileFetcherMailTask fetcherTask = new FileFetcherMailTask(this, attachment2.getUri(), loadingDialog, null, applicationComponent);
        fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
        fetcherTask.setFileSize(attachment2.getSize());
        fetcherTask.setFileName(attachment2.getName());
        fetcherTask.setErrorMessage(getLocalizedString("1"));
        fetcherTask.execute();
    }

    /**
     * Returns the text after the last '/', e.g. "dir/a.pdf" gives "a.pdf" and "dir/" gives "". A
     * name whose only '/' is at index 0, like "/a.pdf", is returned unchanged.
     */
    private String getFilenameFromUrl(String name) {
        if (name.contains("/")) {
            int lastIndex = name.lastIndexOf('/');
            if (lastIndex > 0)
                return name.substring(lastIndex + 1);
            return name;
        }
        return name;
    }

    /**
     * Remembers the attachment so that save() knows what to upload once a folder is picked.
     */
    public void saveAttachmentFile(View view, Attachment attachment) {
        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(attachment.getName())) {
            Uri uri = Uri.parse(attachment.getContentId());
            attachment.setName(uri.getLastPathSegment());
        }

        FileStoragePickerFragement3 fileStoragePickerFragement = new FileStoragePickerFragement3();
        // Request code 16 is used by every save path in this class.
        fileStoragePickerFragement.setTargetFragment(this, REQUEST_CODE_PICK_FOLDER);
        fileStoragePickerFragement.setActionType(WebDavActionType.UPLOAD);
        fileStoragePickerFragement.setFileName(attachment.getName());
        addFragment(fileStoragePickerFragement, FileStoragePickerFragement3.TAG);
    }

    public CustomPopupWindow showOptionsForViewableFile(View buttonsContainerView, final Attachment attachment) {
        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(attachment.getName())) {
            Uri uri = Uri.parse(attachment.getContentId());
            attachment.setName(uri.getLastPathSegment());
        }

        String[] options;
        options = new String[]{getLocalizedString("btn_view"), getLocalizedString("btn_save")};
        BaseActivity activity = getBaseActivity();
        final CustomPopupWindow window = new CustomPopupWindow(activity, options);
        window.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {
            @Override
            public void onItemClick(CustomPopupWindow window, int position, long id) {

                // Positions follow the options array: 0 is View and 1 is Save. Reordering the
                // array needs the same change here.
                switch (position) {
                    case 0:
                        showAttachmentFile(null, attachment);
                        break;
                    case 1:
                        FileStoragePickerFragement fileStoragePickerFragement = new FileStoragePickerFragement();
                        fileStoragePickerFragement.setTargetFragment(GroupTopicDetailFragment.this, REQUEST_CODE_PICK_FOLDER);
                        fileStoragePickerFragement.setActionType(WebDavActionType.UPLOAD);
                        addFragment(fileStoragePickerFragement, FileStoragePickerFragement.TAG);

                        break;
                }
                window.hide();
            }
        });
        window.show(buttonsContainerView);
        return window;
    }

    public CustomPopupWindow showOptionsForNonViewableFile(View buttonsContainerView, Attachment attachment) {
        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(attachment.getName())) {
            Uri uri = Uri.parse(attachment.getContentId());
            attachment.setName(uri.getLastPathSegment());
        }

        String[] options;
        options = new String[]{getLocalizedString("btn_save")};
        BaseActivity activity = getBaseActivity();
        final CustomPopupWindow window = new CustomPopupWindow(activity, options);
        window.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {
            @Override
            public void onItemClick(CustomPopupWindow window, int position, long id) {
                // There is only one option, so any position starts the save picker.
                FileStoragePickerFragement fileStoragePickerFragement = new FileStoragePickerFragement();
                fileStoragePickerFragement.setTargetFragment(GroupTopicDetailFragment.this, REQUEST_CODE_PICK_FOLDER);
                fileStoragePickerFragement.setActionType(WebDavActionType.UPLOAD);
                addFragment(fileStoragePickerFragement, FileStoragePickerFragement.TAG);
                window.hide();
            }
        });
        window.show(buttonsContainerView);
        return window;
    }

    /**
     * Works on mAttachmentToSave, which one of the show or save methods above must have set. A
     * null or empty directory does nothing.
     */
    public void save(String currentDirectory) {
        log("save (String currentDirectory) = " + currentDirectory);
        if (mAttachmentToSave != null && currentDirectory != null) {
            if (TextUtils.isEmpty(currentDirectory)) {
                return;
            }
            getDfServerUrl().equals(getServerUrl());

            ProgressDialog loadingDialog = new ProgressDialog(getActivity());
            FileFetcherAndUploadTask2 fetcherTask = new FileFetcherAndUploadTask2(mAttachmentToSave.getContentId(), currentDirectory, getRequestUrl(R.string.url_storage_upload_file), loadingDialog, this);
            fetcherTask.setFileSize(mAttachmentToSave.getSize());
            fetcherTask.execute();
            log("save   fetcherTask.execute ()");

        }
    }

    public void setTopCommenterLayout(Topic topic, final Board board) {

        topCommenterLike.setText("" + topic.getLikeCount());
        topCommenterCmt.setText("" + topic.getCommentCount());
        // The file count adds attachments and links, e.g. 3 attachments and 2 links show "5".
        topCommenterFile.setText(Integer.toString(topic.getTotalAttachmentCount() + topic.getTotalLinkCount()));


        // Deleted or archived boards, and boards of type "O" or "A", hide only the like button.
        // Every other row stays visible in all branches.
        if ("Deleted".equals(board.getStatus()) || "Archive".equals(board.getStatus())) {
            topCommenterLikeLayout.setVisibility(View.VISIBLE);
            topCommentLikeBtn.setVisibility(View.GONE);
            topCommenterCommentLayout.setVisibility(View.VISIBLE);
            topCommenterFileLayout.setVisibility(View.VISIBLE);
        } else {
            if ("O".equalsIgnoreCase(board.getType()) || "A".equalsIgnoreCase(board.getType())) {
                topCommenterLikeLayout.setVisibility(View.VISIBLE);
                topCommentLikeBtn.setVisibility(View.GONE);
                topCommenterCommentLayout.setVisibility(View.VISIBLE);
                topCommenterFileLayout.setVisibility(View.VISIBLE);
            } else {
                topCommenterLikeLayout.setVisibility(View.VISIBLE);
                topCommentLikeBtn.setVisibility(View.VISIBLE);
                topCommenterCommentLayout.setVisibility(View.VISIBLE);
                topCommenterFileLayout.setVisibility(View.VISIBLE);
            }
        }

        // Pin order 2 shows the solid pin and 1 the outlined pin. Any other order, or no pin,
        // hides the icon.
        if (topic.getPin() != null) {
            if (topic.getPin().getPinOrder() == 2) {
                topicPinIamge.setVisibility(View.VISIBLE);
                topicPinIamge.setImageResource(R.drawable.i_ic_pin_red);
            } else if (topic.getPin().getPinOrder() == 1) {
                topicPinIamge.setVisibility(View.VISIBLE);
                topicPinIamge.setImageResource(R.drawable.i_ic_pin_red_line);
            } else {
                topicPinIamge.setVisibility(View.GONE);
            }
        } else {
            topicPinIamge.setVisibility(View.GONE);
        }

        if (topCommenterReminderLayout != null) {
            // Reads mTopic, not the topic parameter, and needs getReminder() to be non-null.
            if (!mTopic.getReminder().isEmpty()) {
                topCommenterReminderLayout.setVisibility(View.VISIBLE);
            } else {
                topCommenterReminderLayout.setVisibility(View.GONE);
            }
        }
        // Checked only when likeYN is "Y" in any case. A null or empty value unchecks the box.
        topCommenterLikeChkBox.setChecked(!StringUtils.isEmpty(topic.getLikeYN()) && topic.getLikeYN().equalsIgnoreCase("Y") ? true : false);
    }

    /**
     * Needs getView() to be non-null, so it can only run after the view is created.
     */
    public void setStatusLayout(final Topic data) {

        LinearLayout statusView = (LinearLayout) getView().findViewById(R.id.group_topic_status_lay);
        statusView.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.white);
        final ImageView statusImg = (ImageView) getView().findViewById(R.id.group_topic_status_img);
        TextView statustxt = (TextView) getView().findViewById(R.id.group_topic_status_txt);
        statustxt.setTextColor(getColorManager().getTextColor_Level2_2());
        TextView taskTXt = (TextView) getView().findViewById(R.id.msg_board_topic_comment_tag);
        taskTXt.setTextColor(getColorManager().getTextColor_Level2_2());
        TextView assignTXt = (TextView) getView().findViewById(R.id.home_list_item_txt_top_time);
        assignTXt.setTextColor(getColorManager().getTextColor_Level2_2());

        String format = getLocalizedString("cm_name_format");
        boolean visible = false;
        boolean isOverdue = false;
        boolean isOverdueTask = false;
        // The status row is hidden when there is no schedule and either the category or the status
        // is missing. A schedule alone is enough to show it.
        if ((StringUtils.isEmpty(data.getCategoryCode()) || StringUtils.isEmpty(data.getStatus())) &&
                StringUtils.isEmpty(data.getSchedule())) {
            statusImg.setVisibility(View.GONE);
            statustxt.setVisibility(View.GONE);
            assignTXt.setVisibility(View.GONE);

        } else {
            if (!StringUtils.isEmpty(data.getSchedule())) {
                Date d1 = new Date(System.currentTimeMillis());
                String date = data.getSchedule();
                // The schedule must be a string that the Date(String) constructor can parse, or it
                // throws IllegalArgumentException.
                Date d2 = new Date(date);
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                c1.setTime(d1);
                c2.setTime(d2);
                // The task is overdue only when the schedule is strictly earlier than now.
                if (c2.getTimeInMillis() < c1.getTimeInMillis()) {
                    isOverdue = true;
                }
                assignTXt.setText(getDefaultDateFormat().format(d2));
                assignTXt.setVisibility(View.VISIBLE);
                visible = true;
            } else {
                assignTXt.setVisibility(View.GONE);
            }
            statusImg.setVisibility(View.VISIBLE);
            statustxt.setVisibility(View.GONE);

            try {
                if (!StringUtils.isEmpty(data.getSchedule())) {
                    if (StringUtils.isEmpty(data.getCategoryCode()) || StringUtils.isEmpty(data.getStatus())) {
                        // A schedule without a workflow shows the theme's calendar icon and the
                        // due label.
                        drawableName = AllThemes.darkTheme ? "bk_duedate_icon" : "ic_group_state_calender";
                        statusName = "txt_status_due";
                        startEnd = "";
                    } else {
                        // Status is 1-based, so status "3" picks index 2 of the category's
                        // workflow list. Only an out-of-range index is caught below;
                        // Integer.parseInt needs a numeric status, and the category must exist in
                        // the workflow map.
                        WorkFlowStatus workFlowStatus = getSyvivanApplication().getWorkFlowData().getWorkFlow().get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus()) - 1);
                        drawableName = workFlowStatus.getImage();
                        statusName = workFlowStatus.getStatusName();
                        startEnd = workFlowStatus.getStartEnd();
                        // Overdue replaces the workflow icon and label but keeps that step's
                        // startEnd value.
                        if(isOverdue) {
                            drawableName = "ic_task_overdue";
                            statusName = "task_overdue";
                            isOverdueTask = true;
                        }
                    }
                } else {
                    WorkFlowStatus workFlowStatus = getSyvivanApplication().getWorkFlowData().getWorkFlow().get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus()) - 1);
                    drawableName = workFlowStatus.getImage();
                    statusName = workFlowStatus.getStatusName();
                    startEnd = workFlowStatus.getStartEnd();
                    if(isOverdue) {
                        drawableName = "ic_task_overdue";
                        statusName = "task_overdue";
                        isOverdueTask = true;
                    }
                }
            } catch (IndexOutOfBoundsException ioBEx) {
                // unknown status index: the previous status values are kept
            }

            // isOverdue can only be true when a schedule exists, and that step already set
            // visible. So visible is always true once this line is reached.
            if (!isOverdue || !("start".equals(startEnd) || statusName.equals("txt_status_work_pending"))) // in progress 일 경우
                visible = true;
            if (!StringUtils.isEmpty(drawableName)) {
                // drawableName must match a drawable resource name in this package. getIdentifier
                // returns 0 for an unknown name, and getDrawable(0) throws
                // Resources.NotFoundException.
                int imgId = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
                statusImg.setImageDrawable(mContext.getResources().getDrawable(imgId));
                if(drawableName.equalsIgnoreCase("ic_group_state_calender") || drawableName.equalsIgnoreCase("bk_duedate_icon")) {
                    // Both calendar icons share one tag so that the status click listener can skip
                    // the member list for due-date-only entries. This method never clears the tag.
                    statusImg.setTag("ic_group_state_calender");
                }
            }
            statustxt.setText(getLocalizedString(statusName));
            statustxt.setVisibility(View.VISIBLE);
        }

        List handlerList = data.getHandlerList();
        List<TagList> tagList = data.getTagList();
        // Completed tasks are counted from tagList and all others from handlerList. The list being
        // checked must be non-null.
        if (drawableName.equalsIgnoreCase("ic_task_complete")) {
            if ((!StringUtils.isEmpty(data.getCategoryCode()) && !StringUtils.isEmpty(data.getStatus()) && tagList.size() > 0)) {
                visible = true;
                taskTXt.setVisibility(View.VISIBLE);

                int cnt = data.getTagList().size();
                final String flag = getLocalizedString("pf_text_and");
                // This is placeholder text with the count only, e.g. "and 4 ". In the completed
                // branch it stays if handlerList is empty or null.
                taskTXt.setText(flag + " " + cnt + " ");

                if (handlerList != null && handlerList.size() > 0) {
                    // With handlers [A, B, C] the text becomes A's display name, then the
                    // localized "and", then 2.
                    if (handlerList.size() >= 2) {
                        TagList t = (TagList) handlerList.get(0);
                        cnt = handlerList.size() - 1;
                        taskTXt.setText(t.getDisplayName(format, mLanguage) + " " + flag + " " + cnt + " ");
                    } else {
                        TagList t = (TagList) handlerList.get(0);
                        taskTXt.setText(t.getDisplayName(format, mLanguage));
                    }
                }

            } else {
                taskTXt.setVisibility(View.GONE);
            }
        } else {
            if ((!StringUtils.isEmpty(data.getCategoryCode()) && !StringUtils.isEmpty(data.getStatus()) && handlerList.size() > 0)) {
                visible = true;
                taskTXt.setVisibility(View.VISIBLE);

                int cnt = data.getHandlerList().size();
                final String flag = getLocalizedString("pf_text_and");
                taskTXt.setText(flag + " " + cnt + " ");


                if (handlerList.size() >= 2) {
                    TagList t = (TagList) handlerList.get(0);
                    cnt = handlerList.size() - 1;
                    taskTXt.setText(t.getDisplayName(format, mLanguage) + " " + flag + " " + cnt + " ");
                } else {

                    TagList t = (TagList) handlerList.get(0);
                    taskTXt.setText(t.getDisplayName(format, mLanguage));
                }

            } else {
                taskTXt.setVisibility(View.GONE);
            }
        }

        if (visible) {
            statusView.setVisibility(View.VISIBLE);
            // The listener is attached only when the topic is not shown as deleted: delete status
            // 2, or a deleter with an empty first name.
            if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
                statusView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isMemoMode() && !"ic_group_state_calender".equals(statusImg.getTag())) {
                            GroupStatusMemberListFragment groupStatusMemberListFragment = new GroupStatusMemberListFragment();
                            groupStatusMemberListFragment.setTopic(data);
                            groupStatusMemberListFragment.setComment(null);
                            groupStatusMemberListFragment.setBoardId(String.valueOf(data.getId()), data.getHandlerList().size() > 0);
                            groupStatusMemberListFragment.setContactAction(ContactAction.PickPeopleTagPic);
                            addFragment(groupStatusMemberListFragment, GroupStatusMemberListFragment.TAG);
                        }
                    }
                });
            }
        }

        // Deleted display needs status 0 and a named deleter. With status 1 and a named deleter,
        // neither this block nor the listener blocks apply, and alpha goes back to 1.
        if (mTopic.getDeleteStatus() == 0 && !mTopic.getDeleteUser().getFirstName().equals("")) {
            statusImg.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.ic_delete_white : R.drawable.ic_delete));
            statusView.setVisibility(View.VISIBLE);
            statusImg.setVisibility(View.VISIBLE);
            statustxt.setVisibility(View.VISIBLE);
            taskTXt.setVisibility(View.GONE);
            // A deletion by the creator shows the creator's name. Otherwise the names come from
            // mBoardInfo, which starts as an empty Board.
            if (mTopic.getDeleteUser().getEmail().equals(mTopic.getCreator().getEmail())) {
                statustxt.setText(getLocalizedString("txt_del_by").replace("{User}", mTopic.getCreatorName()));
            } else {
                statustxt.setText(getLocalizedString("txt_del_by").replace("{User}",
                        mBoardInfo.getFirstName() + " " + mBoardInfo.getLastName()));
            }
            ((RelativeLayout) getView().findViewById(R.id.group_topic_lay)).setAlpha(AllThemes.darkTheme ? 0.35f : 0.5f);
        } else {
            ((RelativeLayout) getView().findViewById(R.id.group_topic_lay)).setAlpha(1f);
        }

        // Status "1", "2" or "3", or an overdue workflow task, selects icon 02. Every other case
        // selects icon 01.
        if ((!StringUtils.isEmpty(data.getStatus()) && (data.getStatus().equalsIgnoreCase("1")
                || data.getStatus().equalsIgnoreCase("2") || data.getStatus().equalsIgnoreCase("3"))) || isOverdueTask) {
            mFABtn_1.setDefaultIcon(R.drawable.fl_workfllow_icon_02);
        } else {
            mFABtn_1.setDefaultIcon(R.drawable.fl_workfllow_icon_01);
        }

        // Same not-deleted test as the status click listener above. When it fails, listeners that
        // an earlier call set on these views are not removed.
        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
            mSimpleTagLay.setOnClickListener(getOnClickListener());
        }

        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
            commentLoca.setOnClickListener(getOnClickListener());
            commentTagMember.setOnClickListener(getOnClickListener());
            commentAddDetail.setOnClickListener(getOnClickListener());
            commentAddEmoticon.setOnClickListener(getOnClickListener());
        }

        if (mTopic.getDeleteStatus() == 0 && !mTopic.getDeleteUser().getFirstName().equals("")) {
            // Returning true consumes every touch, so the like and comment rows do nothing on a
            // deleted topic.
            topCommenterLikeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            topCommentLikeBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            topCommenterCommentLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // Returning false replaces any earlier consuming listener, so touches reach the normal
            // click handling again.
            topCommenterLikeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            topCommentLikeBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            topCommenterCommentLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    public void setNotiEvent() {
        // Does nothing until the adapter exists.
        if (mAdapter != null) {
            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
        }
    }

    public void shareFileToMessage(List<Recipient> recipients) {
        // Does nothing when there are no attachments to share. The recipients are copied into a
        // new list.
        if (shareAttachment == null) return;
        if (shareAttachment.size() < 1) return;

        sharePeoples = new ArrayList<>();
        sharePeoples.addAll(recipients);
        checkSendUserRemainder();
    }

    public void sendAttachMessage(MessageTopicListResponse response) {

        // Only the first recipient whose id matches the responding user, ignoring case, is removed
        // from the pending list.
        int index = -1;
        for (int i = 0; i < sharePeoples.size(); i++) {
            if (sharePeoples.get(i).getId().equalsIgnoreCase(response.getUser().getId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            sharePeoples.remove(index);
        }

        // When getMenuMsgYN is false, the recipient is removed but no message with the attachments
        // is posted.
        if (!ThemeManager.getInstance(getApplicationContext()).getMenuMsgYN()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", getDfToken());
        params.put("message", "");
        params.put("id", String.valueOf(response.getBoardId()));
        params.put("fslinks", "");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("publicView", "N");
        params.put("language", mLanguage.getLanguageCode());

        // Posts an empty, non-public message carrying shareAttachment to the board in the
        // response.
        MessagesAddJob messagesAddJob = new MessagesAddJob(getBaseActivity(), getRequestUrl(R.string.url_messages_topic_add, true), params, shareAttachment);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), messagesAddJob);
    }

    public void checkSendUserRemainder() {
        isUploading = false;
        dismissLoadingBar();
        // When getMenuMsgYN is false, or no recipients are pending, only the sent toast is shown.
        // Otherwise one request job is sent per pending recipient.
        if (!ThemeManager.getInstance(getApplicationContext()).getMenuMsgYN() || sharePeoples.size() <= 0) {
            getBaseActivity().showShortToast(getLocalizedString("txt_sent_files"));
            return;
        } else {
            for (int i = 0; i < sharePeoples.size(); i++) {
                Map<String, String> params = new HashMap<>();
                params.put("token", getDfToken());  //user token
                params.put("loginId", getUserName());
                params.put("memberId", sharePeoples.get(i).getId());
                MessageRequestJob messageRequestJob = new MessageRequestJob(getRequestUrl(R.string.url_message_request, true), params);
                JobRunner.runIfConnectedToNetwork(getApplicationContext(), messageRequestJob);
            }
        }
    }

    public void notiFinish() {
        finish();
    }

    private void popupWindowDismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    private void enablePopUpView() {
        bottomViewPager = (ViewPager) popUpView.findViewById(R.id.message_bottom_viewpager);
        TopicDetailBottomMenuAdapter messageBottomMenuAdapter = new TopicDetailBottomMenuAdapter(getApplicationContext(), GroupTopicDetailFragment.this);
        bottomViewPager.setAdapter(messageBottomMenuAdapter);

        bottomViewIndi1 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_1);
        bottomViewIndi2 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_2);
        bottomViewIndi1.setVisibility(View.GONE);
        bottomViewIndi2.setVisibility(View.GONE);

        // The popup takes its height from keyboardHeight at creation time. Heights measured later
        // do not resize an existing popup.
        popupWindow = new PopupWindow(
                popUpView,
                RelativeLayout.LayoutParams.FILL_PARENT,
                keyboardHeight,
                false
        );
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The tag area is hidden before parentInputLayoutParams runs, because that method
                // picks its height from this visibility.
                bottomChatMenu.setVisibility(View.GONE);
                commentTagArea.setVisibility(View.GONE);
                parentInputLayoutParams();
            }
        });
    }

    private void removeRecordingFile() {
        File file = new File(recordAudioName);
        if (file.exists()) {
            file.delete();
        }
        // Clearing the name keeps later calls from acting on a file that has just been deleted.
        recordAudioName = "";
    }

    private void setVoiceMode(boolean isVoice) {
        if (isVoice) {
            keyboardIsOff();
            // Any playing preview is stopped and released before a new recording session begins.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            isVoiceLayVisible = true;
            isRecordPlayMode = false;
            popupWindowDismiss();
            // The layout swap runs 200 ms after the keyboard-hide and popup-dismiss requests
            // above, not in the same pass.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomMenuLay.setVisibility(View.GONE);
                    bottomVoiceLay.setVisibility(View.VISIBLE);
                    recordUse.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.bk_voice_record_black : R.color.voice_record_black));
                    recordUse.setVisibility(View.VISIBLE);
                    recordStatus.setVisibility(View.VISIBLE);
                    recordStatus.setImageResource(R.drawable.voice_start);
                    recordPlayStatus.setVisibility(View.GONE);
                    recordReRecord.setVisibility(View.VISIBLE);
                    recordReRecord.setEnabled(false);
                    recordPost.setVisibility(View.VISIBLE);
                    recordPost.setEnabled(false);
                    recordCount.setVisibility(View.GONE);
                    recordUse.setText(getLocalizedString("txt_tap_to_record"));
                }
            }, 200);

        } else {
            bottomMenuLay.setVisibility(View.VISIBLE);
            bottomVoiceLay.setVisibility(View.GONE);
            isVoiceLayVisible = false;
        }
    }

    private void startRecording() {
        recordAudioName = getBaseActivity().getExternalCacheDir().getAbsolutePath();
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currTime = sdf.format(nowTime);
        // The file is named from the current time to the second, for example "yyyyMMdd_HHmmss.m4a"
        // in the external cache directory. Two recordings started within the same second get the
        // same path.
        recordAudioName += "/" + currTime + ".m4a";
        Log.e("Record", "recordAudioName = " + recordAudioName);
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare. setOutputFile and setAudioEncoder are only valid after
        // setOutputFormat.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(recordAudioName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                Log.e("Record", "OnInfoListener what : " + what + "  extra : " + extra);
            }
        });
        mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                Log.e("Record", "OnErrorListener");
            }
        });
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("Record", "prepare() failed");
        }
        recordCount.setVisibility(View.VISIBLE);
        recordUse.setVisibility(View.GONE);
        recordReRecord.setEnabled(false);
        recordPost.setEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recordCount.setTextColor(getResources().getColor(!AllThemes.darkTheme ? R.color.voice_record_red : R.color.bk_voice_record_red, null));
        } else {
            recordCount.setTextColor(getResources().getColor(!AllThemes.darkTheme ? R.color.voice_record_red : R.color.bk_voice_record_red));
        }

        audioTimer = new Timer();
        // Fires at once and then every 1000 ms, so the counter updates from the start of
        // recording.
        audioTimer.scheduleAtFixedRate(new RecordTimerTask(), 0, 1000);

        mRecorder.start();
        recordStatus.setImageResource(R.drawable.voice_stop);
    }

    public void setRecordedAudio() {
        // Preparation is asynchronous, so the duration is known only once audioOnPreparedListener
        // runs.
        mPlayer = new MediaPlayer();
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("t", getToken());
            mPlayer.setDataSource(getBaseActivity(), Uri.parse(recordAudioName), headers);
            mPlayer.setOnCompletionListener(audioOnCompletionListener);
            mPlayer.setOnPreparedListener(audioOnPreparedListener);
            mPlayer.setLooping(false);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("Audio", "prepare() failed");
        }
    }

    private void stopRecording() {
        // The recorder is stopped and released before setRecordedAudio opens the same file, so
        // playback reads the finished file rather than one still being written.
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;

        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }

        setRecordedAudio();
    }

    private void setRecordPlayMode() {
        recordPlayStatus.setVisibility(View.VISIBLE);
        recordStatus.setVisibility(View.GONE);
        recordPlayStatus.setImageResource(R.drawable.voice_play);
        // Re-record and post stay disabled from setVoiceMode and startRecording until this point,
        // when a recording exists.
        recordReRecord.setEnabled(true);
        recordPost.setEnabled(true);

        // getDuration needs a prepared player and returns milliseconds, shown here as m:ss. For
        // example, 75400 ms gives 75 s, shown as "1:15", and 9000 ms gives "0:09". Minutes are not
        // padded.
        int audioTime = mPlayer.getDuration() / 1000;
        int m = audioTime / 60;
        int s = audioTime % 60;
        String minute = m + "";
        String second = s < 10 ? "0" + s : s + "";
        recordCount.setText(minute + ":" + second);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recordCount.setTextColor(getResources().getColor(!AllThemes.darkTheme ? R.color.voice_record_black : R.color.bk_voice_record_black, null));
        } else {
            recordCount.setTextColor(getResources().getColor(!AllThemes.darkTheme ? R.color.voice_record_black : R.color.bk_voice_record_black));
        }

        isRecordPlayMode = true;
    }

    private void sendRecordingFile() {
        File audio = new File(recordAudioName);
        Attachment audioAttachment = new Attachment();
        audioAttachment.setName(audio.getName());
        audioAttachment.setUri(audio.getPath());
        audioAttachment.setSize(audio.length());

        newCommentSound();
        addFileStorageFile(audioAttachment);
        // Only the name is cleared and the file is kept, because the attachment added above still
        // points at its path.
        recordAudioName = "";
        setVoiceMode(false);
    }

    private void startRecordPlaying() {
        recordPlayStatus.setImageResource(R.drawable.voice_stop);
        // A new time thread is created on every play because stopRecordPlaying stops the old one
        // and drops it.
        recordAudioTimeThread = new RecordAudioTimeThread();
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
        }
        recordAudioTimeThread.start();
        isRecordPlaying = true;
    }

    private void stopRecordPlaying() {
        recordPlayStatus.setImageResource(R.drawable.voice_play);
        recordAudioTimeThread.setStop();
        recordAudioTimeThread = null;
        // A stopped MediaPlayer cannot start again until it is prepared again. prepareAsync makes
        // the same recording replayable on the next play.
        mPlayer.stop();
        mPlayer.prepareAsync();
        isRecordPlaying = false;
    }

    private void parentInputLayoutParams() {
        LinearLayout.LayoutParams params;
        // With the tag area visible the bottom menu gets a fixed dimension height; otherwise it
        // wraps its content.
        if (commentTagArea.getVisibility() == View.VISIBLE) {
            float tagViewHeight = getResources().getDimension(R.dimen.input_layout_params);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) tagViewHeight);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        bottomMenuLay.setLayoutParams(params);
    }

    private void changeKeyboardHeight(int height) {
        // Heights of 100 px or less are ignored, so a closed or nearly closed keyboard never
        // shrinks the menu.
        if (height > 100) {
            keyboardHeight = height;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            bottomChatMenu.setLayoutParams(params);
            previousHeightDiffrence = keyboardHeight;
        }
    }

    private void checkKeyboardHeight() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private void keyboardIsOn() {
        // The keyboard is not shown while the voice-recording layout is visible.
        if (isVoiceLayVisible) return;

        commentInputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentInputEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void keyboardIsOff() {
        isSoftKeyboardVisible = false;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInputEdit.getWindowToken(), 0);
    }

    void showImageOptions() {
        final String[] attachmentOptions = new String[3];
        attachmentOptions[0] = getLocalizedString("file_take_photo");
        attachmentOptions[1] = getLocalizedString("file_take_video");
        attachmentOptions[2] = getLocalizedString("btn_cancel");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(attachmentOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                int selectedOption = item;
                // Maps dialog rows to performAttachmentOption codes: row 0 to 0 (take photo), row
                // 1 to 2 (take video), row 2 to 6 (cancel). No case handles 6, so choosing cancel
                // only dismisses the dialog.
                if (selectedOption == 1) {
                    selectedOption = 2;
                } else if (selectedOption == 2) {
                    selectedOption = 6;
                }
                performAttachmentOption(selectedOption);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    void showAttachmentOptions() {
        final String[] attachmentOptions = new String[3];
        attachmentOptions[0] = getLocalizedString("mn_storage");
        attachmentOptions[1] = getLocalizedString("file_choose_local_storage", "디바이스에서 선택");
        attachmentOptions[2] = getLocalizedString("btn_cancel");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(attachmentOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                int selectedOption = item;
                // Maps dialog rows to codes: 0 to 4 (storage picker), 1 to 5 (device picker), 2 to
                // 6 (cancel, handled by no case).
                if (selectedOption == 0) {
                    selectedOption = 4;
                } else if (selectedOption == 1) {
                    selectedOption = 5;
                } else if (selectedOption == 2) {
                    selectedOption = 6;
                }
                performAttachmentOption(selectedOption);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        // The dialog is not shown; the device picker opens directly.
        onSelectingForDevice();
    }

    void performAttachmentOption(int selectedOption) {
        // Each case sets its pick flag before the permission check, so the flag stays set even
        // when permission still has to be granted. Codes outside 0 to 5 do nothing.
        switch (selectedOption) {
            case 0:
                isPickGallery = true;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    isPickGallery = false;
                    takePhoto();
                    setVideoAlbum(false);
                }
                break;
            case 1:
                isPickGallery = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    isCallViewer = true;
                    PhotoFolderListFragment photoFolderListFragment = new PhotoFolderListFragment();
                    photoFolderListFragment.setTargetFragment(GroupTopicDetailFragment.this, 0);
                    photoFolderListFragment.setAddedAttachmentCount(mAttachments.size());
                    addFragment(photoFolderListFragment, PhotoFolderListFragment.TAG);
                    setVideoAlbum(false);
                }
                break;
            case 2:
                isPickVideo = true;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    isPickVideo = false;
                    takeVideo();
                    setVideoAlbum(true);
                }
                break;
            case 3:
                isPickVideo = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    takeVideoAlbum();
                    setVideoAlbum(true);
                }
                break;
            case 4:
                isCallViewer = true;
                FileStoragePickerFragement3 fileStoragePickerFragement3 = new FileStoragePickerFragement3();
                // The picker reports back to this fragment under request code 14081.
                fileStoragePickerFragement3.setTargetFragment(GroupTopicDetailFragment.this, Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE);
                fileStoragePickerFragement3.setAttachmentPickerMode(true);
                addFragment(fileStoragePickerFragement3, FileStoragePickerFragement3.TAG);
                break;
            case 5:
                onSelectingForDevice();
        }
    }

    private void onSelectingForDevice() {
        isPickLocal = true;
        if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
            takeLocal();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled picker, is ignored for every
        // request code.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
            case Const.REQUEST_CODE_IMAGE_CAPTURE:
                if (data != null && data.getData() != null) {
                    Uri captureImage = data.getData();
                    showPhoto(captureImage);

                } else {
                    // The camera may return no data URI when EXTRA_OUTPUT was given. In that case
                    // the photo sits at the MediaStore row that takePhoto inserted before
                    // launching the camera.
                    showPhoto(lastCaptureImage);
                }
                break;
            case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null) {
                    Uri video = data.getData();
                    showVideo(video);
                }
                break;
            case ALBUM_VIDEO_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null) {
                    Uri video = data.getData();
                    showVideo(video);
                }
                break;
            case LOCAL_STORAGE_ACTIVITY_REQUEST_CODE:
                // The 114 result covers files picked from the device. Document and photo provider
                // URIs are first copied into the external cache and shared as file URIs; any other
                // URI is passed to showFile unchanged. A result without data shows the
                // unsupported-type toast.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String str = data.getData().toString();

                    // Files from these providers are copied to the cache directory first
                    if (str.startsWith("content://com.google.android.apps.docs.storage/document/") || str.startsWith("content://com.google.android.apps.photos.content")) {
                        try {
                            String type = getContentResolver().getType(uri);
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);

                            Cursor c = getContentResolver().query(uri, null, null, null, null);
                            int nameIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            c.moveToFirst();

                            Uri uri2 = data.getData();

                            InputStream is = getActivity().getContentResolver().openInputStream(uri2);
                            String fName = new File(c.getString(nameIndex)).getName();
                            // When the name has no dot, lastIndexOf returns -1 and mName becomes
                            // the whole name. For example, "report" with type application/pdf
                            // gives mName "report", which does not match "pdf", so the file is
                            // saved as "report.pdf".
                            String mName = fName.substring(fName.lastIndexOf('.') + 1);
                            if (!mName.equalsIgnoreCase(extension)) {
                                fName = fName + "." + extension;
                            }
                            File aFile = new File(getContext().getExternalCacheDir(), fName);

                            BufferedInputStream inputStream = new BufferedInputStream(is);
                            // Passing false truncates the file, so an earlier cache copy with the
                            // same display name is overwritten.
                            OutputStream outputStream = new FileOutputStream(aFile, false);
                            byte data2[] = new byte[1024];

                            int count;
                            // Copies in 1024-byte chunks until read returns -1. The final chunk
                            // writes only the count bytes actually read.
                            while ((count = inputStream.read(data2)) != -1) {
                                outputStream.write(data2, 0, count);
                            }
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            c.close();

                            uri = Uri.fromFile(aFile);
                            showFile(uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showFile(uri);
                    }
                } else {
                    getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
                }
                break;
        }
    }
    private void takePhoto() {
        isCallViewer = true;
        String filename = CreateFileName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        // Inserts an empty MediaStore image row first so the camera has a content URI to write
        // into.
        lastCaptureImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private void takeVideo() {
        isCallViewer = true;
        final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A quality value of 1 asks the capture app for high quality. The result arrives under
        // request code 112.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    private void takeVideoAlbum() {
        isCallViewer = true;
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Opens a picker limited to video entries. The result arrives under request code 113.
        intent.setType("vnd.android.cursor.dir/video");
        startActivityForResult(intent, ALBUM_VIDEO_ACTIVITY_REQUEST_CODE);
    }


    private void takeLocal() {
        // Set before the picker opens. The request code 114 identifies this pick when its result
        // comes back.
        isCallViewer = true;
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, LOCAL_STORAGE_ACTIVITY_REQUEST_CODE);
    }

    String CreateFileName() {
        // The name has one-second resolution, so two calls within the same second return the same
        // name.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = timeStampFormat.format(new Date());
        return "P_" + timeStamp + ".jpg";
    }

    public void addComment() {
        // Stays empty when the input is only whitespace, and the request is still built and sent
        // with an empty text.
        String commentText = "";
        if (commentInputEdit.getText().toString().trim().length() > 0) {
            String str = commentInputEdit.getText().toString();
            String trimmed = commentInputEdit.getText().toString().trim();
            String encodeText = trimmed.replaceAll("\\n|\\r", " ").trim();
            if (encodeText.length() > 0) {
                char front = encodeText.charAt(0);
                char back = encodeText.charAt(encodeText.length() > 0 ? encodeText.length() - 1
                        : encodeText.length());
                // The two scans map the trimmed text back onto the raw input so that interior line
                // breaks survive. Only whitespace or control characters come before the first
                // non-whitespace character, so the first match of front is where the trim starts,
                // and the last match of back is where it ends. Both characters come from str, so
                // the loops always stop. Example: raw "  hi\nthere \n" gives i = 2 and j = 9, so
                // the text sent is "hi\nthere".
                int i = 0, j = str.length();
                boolean first = true;
                int t = 0;
                while (first) {
                    if (str.charAt(t) == front) {
                        i = t;
                        first = false;
                    }
                    t++;
                }
                t = str.length() - 1;
                first = true;
                while (first) {
                    if (str.charAt(t) == back) {
                        first = false;
                        j = t;
                    }
                    t--;
                }
                commentText = str.substring(i, j + 1);
            }

        }

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("memoYN", "N");
        params.put("complete", "Y");
        // On boards of type "A", the per-board anonymous nickname and photo are sent instead of
        // the user's identity; with none kept (a sign-out wipes them) nothing is sent and the
        // pod's list asks for one.
        if ("A".equals(mBoardInfo.getType())) {
            AnnonymousUser user = new AnnonymousUsers(getPreferenceManager()).getAnnonymousUser(mBoardId);
            if (user == null) { openTopicList(); return; }
            params.put("aNick", user.getName());
            params.put("aImg", user.getPhoto());
        }
        
        // Share location
        if (isShareLocationEnable) {
            Location location = mFusedLocationUtil.getLocation();
            if (location != null) {
                params.put("location", location.getLatitude() + "," + location.getLongitude());
            } else {
                // An empty location is still sent, so the key is always present.
                params.put("location", "");

                Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
            }
            checkShareLocationFirstOpened();
            checkShareLocation();
        } else {
            params.put("location", "");
        }



        // A storage file is referenced by its id and only when that id is non-empty. It is cleared
        // below so that the next comment does not carry it.
        if (selectedStorageFile != null && !TextUtils.isEmpty(selectedStorageFile.getFid())) {
            params.put("attachId", selectedStorageFile.getFid() + "");
        }

        String tag_str = "";
        String tags[] = mSimpleTagList;
        // Tags are joined only while the tagged list is non-empty. For example, ["a@x", "b@y"]
        // gives "a@x,b@y".
        if (mSimpleTaggedList.size() > 0) {
            for (int index = 0; index < tags.length; index++) {
                tag_str += tags[index];
                if (index < tags.length - 1) {
                    tag_str += ",";
                }
            }
        }
        // When no attachment thread is running, earlier attachments are dropped and a placeholder
        // item is added. The flag is always reset afterwards.
        if (!isSimpleAttachThreading) {
            mAttachments = new ArrayList<>();
            addUploadingCommentItem(false, null);
        }
        isSimpleAttachThreading = false;
        params.put("text", commentText);
        params.put("id", mTopic.getId() + "");
        params.put("commentId", "");
        params.put("publicView", "N");
        params.put("tagList", tag_str);
        params.put("language", mLanguage.getLanguageCode());
        if (mTopic != null) {
            params.put("privateYN", mTopic.getPrivateYN());
        } else {
            params.put("privateYN", "N");
        }

        // The params and a copy of the attachments are kept after the input is cleared, and
        // clearSendData discards them.
        tempParams = params;
        selectedStorageFile = null;
        commentInputEdit.setText("");
        tempAttachments.clear();
        tempAttachments.addAll(mAttachments);

        String toresampleFilePath = "";
        // Only a single attachment is ever resampled. With several attachments the path stays
        // empty and the job is sent directly.
        if (mAttachments != null && mAttachments.size() == 1) {
            toresampleFilePath = mAttachments.get(0).getUri();
        }

        // Only these four exact spellings match. A mixed-case extension such as "Mp4" takes the
        // direct job path.
        if (fileType(getFilenameFromUrl(toresampleFilePath)).equals("mp4")
                || fileType(getFilenameFromUrl(toresampleFilePath)).equals("MP4")
                || fileType(getFilenameFromUrl(toresampleFilePath)).equals("3gp")
                || fileType(getFilenameFromUrl(toresampleFilePath)).equals("3GP")) {


            // 10485760 bytes = 10 * 1024 * 1024. At or above this size the user picks a quality;
            // below it, quality index 2 (actual) is used.
            if (mAttachments.get(0).getSize() >= 10485760L) {
                final String filePath = toresampleFilePath;

                final String[] items = {getLocalizedString("cm_resize_image_small"),
                        getLocalizedString("cm_resize_image_medium"),
                        getLocalizedString("cm_resize_image_actual"),
                        getLocalizedString("btn_cancel")};

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), !AllThemes.darkTheme ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();

                        // The last item is cancel. It stops any running resample task and reloads
                        // instead of sending.
                        if (item != items.length - 1 && item >= 0) {
                            // The new-comment sound plays once per picked video, and then the flag
                            // is reset.
                            if(isVideoFile) {
                                newCommentSound();
                                isVideoFile = false;
                            }

                            mResampleAsyncTask = new ResampleAsyncTask2(getContext(), item, Uri.parse(filePath).getLastPathSegment(), Uri.parse(filePath), params);
                            mResampleAsyncTask.execute();
                        } else {
                            if (mResampleAsyncTask != null) {
                                mResampleAsyncTask.cancel(true);
                            }
                            loadTopicDetail();
                        }
                    }
                });
                builder.setCancelable(false);
                AlertDialog popup = builder.create();
                popup.show();
            } else {
                mResampleAsyncTask = new ResampleAsyncTask2(getContext(), 2, Uri.parse(toresampleFilePath).getLastPathSegment(),
                        Uri.parse(toresampleFilePath), params);
                mResampleAsyncTask.execute();
            }
        } else {
            addCommentJobRun(params, mAttachments);
        }
    }

    public void addCommentJobRun(final Map<String, String> params, final List<Attachment> attachments) {
        SimpleCommentAddJob job = new SimpleCommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), params, attachments);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Resets every pending send state, including the comment auto-save.
     */
    public void clearSendData() {
        tempComment = null;
        tempParams = null;
        selectedStorageFile = null;
        commentInputEdit.setText("");
        mSimpleTaggedList.clear();
        mSimpleTagLay.setVisibility(View.GONE);
        mUploadAttchList.clear();
        mUploadingAttchList.clear();
        mStartUploadAttchList.clear();
        mAttachments.clear();
        tempAttachments.clear();
        removeCommentAutoSave();
    }

    private void checkShareLocationFirstOpened() {
        isShareLocationEnable = false;
    }

    private void checkShareLocation() {
        if (isShareLocationEnable) {
            commentLoca.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_on : R.drawable.gw_place_on);
        } else {
            commentLoca.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_off : R.drawable.gw_place_off);
        }
        commentLoca.setEnabled(true);

        // A new FusedLocationUtil is created on every call. When sharing is on, the loading bar
        // stays up while a fix is requested.
        mFusedLocationUtil = new FusedLocationUtil(getBaseActivity(), simpleHandler);
        if (isShareLocationEnable) {
            showLoadingBar();
            mFusedLocationUtil.start();
        } else {
            mFusedLocationUtil.closeShareLocation();
            mFusedLocationUtil.clearCurrentLocation();
        }
    }

    void moveToTagPicker(int requestcode) {
        // The current tags are passed in so the picker opens with them preselected. The result
        // comes back to this fragment under requestcode.
        mSimpleTagPeople.setTagPeople(mSimpleTaggedList);

        PeoplePickerFragment fragment = new PeoplePickerFragment();
        fragment.setTargetFragment(GroupTopicDetailFragment.this, requestcode);
        fragment.setContactAction(ContactAction.PickPeopleTag);
        fragment.setTopic(mTopic);

        PeopleGroup group = new PeopleGroup();
        group.setId(mBoardInfo.getId() + "");
        group.setTopicId(String.valueOf(mTopic.getId()));
        group.setLoginId(getUserName());
        fragment.setPeopleGroup(group);
        fragment.setTagMemberList(mSimpleTagPeople);
        addFragment(fragment, PeoplePickerFragment.TAG);
    }

    public void setSimplePickedRecipient(List<Recipient> members, int requestcode) {
        List<String> pickedRecipients = new ArrayList<>();
        mSimpleTaggedList.clear();
        mSimpleTaggedList.addAll(members);
        for (int index = 0; index < members.size(); index++) {
            pickedRecipients.add(index, members.get(index).getEmail());
        }
        // An empty member list leaves an empty array, and the tag bar is hidden.
        mSimpleTagList = pickedRecipients.toArray(new String[pickedRecipients.size()]);
        if (members.size() > 0) {
            String tagText = "";
            if (members.size() > 1) {
                // With three members this shows the first display name, the localized "and", then
                // 2.
                tagText = members.get(0).getDiaplayName() + " "
                        + getLocalizedString("pf_text_and") + " "
                        + (members.size() - 1);
            } else {
                tagText = members.get(0).getDiaplayName();
            }
            mSimpleTagText.setText(tagText);
            mSimpleTagLay.setVisibility(View.VISIBLE);
        } else {
            mSimpleTagLay.setVisibility(View.GONE);
        }
        // Private topics show the red tag icon.
        if (mTopic.getPrivateYN().equalsIgnoreCase("Y")) {
            mSimpleTagImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag_red));
        } else {
            mSimpleTagImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag));
        }

        keyboardIsOn();
    }

    private void showPhoto(Uri source) {
        // URIs without a last path segment are ignored.
        if (!TextUtils.isEmpty(source.getLastPathSegment())) {
            String filePath = Utils.getFilePathFromContentUri(source, getContentResolver());
            log("showPhoto" + filePath);
            log("showPhoto length " + new File(filePath).length());
            ArrayList<String> list = new ArrayList<>();
            list.add(filePath);
            attachSimpleAttachListThreadRun attRun = new attachSimpleAttachListThreadRun(list, -1, false);
            attRun.start();
        }
    }

    private void showVideo(Uri source) {
        if (!TextUtils.isEmpty(source.getLastPathSegment())) {
            String filePath = Utils.getFilePathFromContentUri(source, getContentResolver());

            long size = new File(filePath).length();

            if (fileType(getFilenameFromUrl(filePath)).equals("mp4")
                    || fileType(getFilenameFromUrl(filePath)).equals("MP4")
                    || fileType(getFilenameFromUrl(filePath)).equals("3gp")
                    || fileType(getFilenameFromUrl(filePath)).equals("3GP")) {

                // The size is read from the resolved path. A missing file reports 0 and passes
                // this check.
                if (size <= ATTACHMENT_LIMIT) {

                    ArrayList<String> list = new ArrayList<String>();
                    list.add(filePath);
                    // This flag makes sending play the new-comment sound.
                    isVideoFile = true;

                    attachSimpleAttachListThreadStart attRun = new attachSimpleAttachListThreadStart(list, -1, false);
                    attRun.start();
                } else
                    showAlertInformDialog(getLocalizedString("alert_file_exceed_limit")
                            .replace("{limit}", limitsize + "MB"), null);
            } else {
                showAlertInformDialog(getLocalizedString("alert_unsupported_file_type"), null);
            }
        }
    }

    public void showFile(final ArrayList<String> filePathArray) {

        if (filePathArray == null || filePathArray.size() == 0)
            return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePathArray.get(filePathArray.size() - 1), options);

        Log.e(TAG, "*** showFile filePathArray.get(filePathArray.size()-1).length() : " + String
                .valueOf(filePathArray.get(filePathArray.size() - 1).length()));
        Log.e(TAG, "*** options.outWidth : " + String.valueOf(options.outWidth));
        // Only the last path is measured, and both conditions test the path string's length and
        // decoded width. A file that cannot be decoded as a bitmap reports an outWidth of -1, so
        // it attaches at once with mode 4 and no resizing.
        if (filePathArray.get(filePathArray.size() - 1).length() < 1000000
                || options.outWidth < 1000) {
            Log.e(TAG, "*** attachSimpleAttachListThreadStart 1-2 ");
            attachSimpleAttachListThreadStart attRun = new attachSimpleAttachListThreadStart(filePathArray, 4, false);
            attRun.start();
            return;
        }
        final String[] items = {String.format("%s", getLocalizedString("cm_resize_image_small")),
                String.format("%s", getLocalizedString("cm_resize_image_medium")),
                String.format("%s", getLocalizedString("cm_resize_image_actual")),
                getLocalizedString("btn_cancel")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), !AllThemes.darkTheme ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                // Indexes 0, 1 and 2 become resampling modes: scale by 8, scale by 4, or
                // unchanged. The last index cancels and reloads the topic.
                if (item != items.length - 1 && item >= 0) {
                    Log.e(TAG, "*** attachSimpleAttachListThreadStart 1-2 ");
                    attachSimpleAttachListThreadStart attRun = new attachSimpleAttachListThreadStart(filePathArray, item, false);
                    attRun.start();
                } else {
                    loadTopicDetail();
                }

            }
        });
        // The dialog cannot be dismissed without a choice, so every path either attaches or
        // reloads.
        builder.setCancelable(false);
        AlertDialog popup = builder.create();
        popup.show();

    }

    private void showFile(Uri source) {
        // URIs without a scheme are rejected before any path lookup.
        if (source.getScheme() == null) {
            getBaseActivity().showShortToast( getLocalizedString("alert_unsupported_file_type"));
            return;
        }
        // On N and later, an IllegalStateException while resolving a real path is treated as a
        // non-local source, and the content is copied through SaveCacheFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        	try {
        		log("nougat local file");
        		File file = new File(FilePathUtils
                        .getRealPathFromURI(getBaseActivity(), source));
        		
        		Attachment att = new Attachment();
        		att.setName(source.getLastPathSegment());
        		att.setUri(file.getPath());
        		att.setSize(file.length());
        		
        		addFileStorageFile(att);
        	} catch (IllegalStateException e) {
        		log("nougat not local file");
        		SaveCacheFile task = new SaveCacheFile(source);
        		task.execute();
        	}
            
        } else {
            try {
                log("not nougat local file");
                FilePathUtils.getPath(getBaseActivity(), source);
                FilePathUtils.getFileNameFromContentUri(source, getContentResolver());
                File file = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), source));
        		
        		Attachment att = new Attachment();
        		att.setName(source.getLastPathSegment());
        		att.setUri(file.getPath());
        		att.setSize(file.length());
        		
        		addFileStorageFile(att);
            } catch (IllegalStateException e) {
            	log("not nougat not local file");
                SaveCacheFile task = new SaveCacheFile(source);
                task.execute();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text after the last dot. "a.tar.gz" gives "gz", a name without a dot is returned
     * whole, and "" gives "".
     */
    public static String fileType(String fn) {
        String[] token = fn.split("\\.");
        return token[token.length - 1];
    }

    public void attachSimpleAttachListThreadClass(final ArrayList<String> fileNameArray,
                                                  int resampling, boolean attachonly) {
        String filePath;
        String resultpath;
        String[] filePathArray = new String[fileNameArray.size()];

        int cnt = 0;
        for (String fileName : fileNameArray) {
            filePath = fileName;
            // Once a name containing ".gif" is seen, resampling stays 4 for every later file in
            // the same call, so those files are not resized either.
            if (filePath.toLowerCase().lastIndexOf(".gif") > -1)
                resampling = 4;
            switch (resampling) {
                case 0:
                    resultpath = BitmapUtils.getResizedFileByScale(getApplicationContext(), fileName,
                            8, true);
                    log("scale by 8 " + resultpath);
                    filePath = resultpath;
                    break;
                case 1:
                    resultpath = BitmapUtils.getResizedFileByScale(getApplicationContext(), fileName,
                            4, true);

                    filePath = resultpath;
                    break;
                case 2:
                    break;
                case 3:
                    // Mode 3 returns before anything is attached and before the handler is
                    // notified.
                    return;
                case 4:
                    break; // no resizing, e.g. gif

                // Modes outside 0 to 4, such as the -1 used by the pickers, re-encode the file at
                // scale 1.
                default:
                    resultpath = BitmapUtils.getResizedFileByScale(getApplicationContext(), fileName,
                            1, true);
                    filePath = resultpath;
                    break;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (options.outWidth > 0) {
                filePathArray[cnt++] = filePath;
            } else {
                filePathArray[cnt++] = filePath;
            }

        }// for loop

        for (String fileName : filePathArray) {
            long fileSize = new File(fileName).length();
            if (!isFileAttached(mAttachments, fileName, fileSize)) {
                // Only absolute paths count as local, and only local files are checked against the
                // size limit.
                boolean islocalPhoto = fileName.startsWith("/");
                if (islocalPhoto && fileSize > ATTACHMENT_LIMIT) {
                    showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                            .replace("{limit}", limitsize + "MB"), null);

                    // Files already added earlier in this call stay in mAttachments, and the
                    // handler message below is not sent.
                    return;
                }
                Attachment attachment = new Attachment();

                attachment.setFromLocalFile(islocalPhoto);
                String encode;
                try {
                    // The last path segment is URL-encoded, so "my photo.jpg" becomes
                    // "my+photo.jpg". If encoding throws, the name is left unset.
                    encode = URLEncoder.encode(
                            Uri.parse(fileName).getLastPathSegment(), "utf-8");
                    attachment.setName(encode);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                attachment.setSize(fileSize);
                attachment.setUri(fileName);
                if (!StringUtils.isEmpty(attachment.getUri()))
                    mAttachments.add(attachment);
            }
        }
        // Sent even when every file was skipped as a duplicate.
        isFileAttach = true;
        Message msg = simpleHandler.obtainMessage();
        msg.what = SIMPLE_ATTACH_SAVE_RESULT;
        msg.arg1 = SIMPLE_ATTACH_SAVE_RESULT_COMPLETE;
        simpleHandler.sendMessage(msg);
    }

    /**
     * The input and tags are cleared before sending, so the comment carries only the storage
     * file's id.
     */
    public void addFileStorageId(StorageFile storageFile) {
        selectedStorageFile = storageFile;
        commentInputEdit.setText("");
        mSimpleTaggedList.clear();
        mSimpleTagLay.setVisibility(View.GONE);
        addComment();
    }

    public void addFileStorageFile(Attachment attachment) {
        log("file storage file : " + attachment);
        // Storage files are de-duplicated by URI alone (case-insensitive). isFileAttached also
        // requires an equal size.
        if (isFileStorageAttached(mAttachments, attachment.getUri())) {
            return;
        }
        if (attachment.getSize() > ATTACHMENT_LIMIT) {
            showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                    .replace("{limit}", limitsize + "MB"), null);
            return;
        }

        ArrayList<String> list = new ArrayList<>();
        list.add(attachment.getUri());
        attachSimpleAttachListThreadRun attRun = new attachSimpleAttachListThreadRun(list, -1, false);
        attRun.start();
    }

    boolean isFileStorageAttached(List<Attachment> list, String path) {
        log("isFileAttached......." + list);
        for (Attachment att : list) {
            if (att.getUri().equalsIgnoreCase(path))
                return true;
        }
        return false;
    }

    boolean isFileAttached(List<Attachment> list, String path, long fileSize) {
        log("isFileAttached......." + list);
        for (Attachment att : list) {
            if (att.getUri().equalsIgnoreCase(path)
                    && att.getSize().longValue() == fileSize)
                return true;
        }
        return false;

    }

    public void addUploadingCommentItem(boolean isFile, ArrayList<String> fileStringList) {
        // The creator shown on the preview comment has its email, department and company set to
        // "".
        Creator mCreator = getBaseActivity().getMyCreator();

        if (mCreator != null) {
            if (!TextUtils.isEmpty(mCreator.getEmail())) {
                mCreator.setEmail("");//userEmail
            }

            if (!TextUtils.isEmpty(mCreator.getDeptName())) {
                mCreator.setDeptName(""); //userDept
            }

            if (!TextUtils.isEmpty(mCreator.getCompany())) {
                mCreator.setCompany("");//userCompany
            }

        }

        tempComment = new Comment();

        // Id 0 and the preview flag mark this as a local item still being sent.
        tempComment.setId(0);
        tempComment.setComplete(true);
        tempComment.setCreator(mCreator);

        tempComment.setPreview(true);
        isUploading = true;

        tempComment.setUploadFailed(false);
        Date date = new Date();
        date.setTime(System.currentTimeMillis());

        if (mTopic != null) {
            tempComment.setPrivateYN(mTopic.getPrivateYN());
        } else {
            tempComment.setPrivateYN("N");
        }

        // This local mData hides the field of the same name, so the field is not changed here.
        String mData = "";
        if (commentInputEdit.getText().toString().trim().length() > 0) {
            mData = commentInputEdit.getText().toString();

            // 양쪽 공백 제거
            String mDataTrim = commentInputEdit.getText().toString().trim();
            // 개행문자 제거
            mDataTrim = mDataTrim.replaceAll("\\n|\\r", " ").trim();

            if (mDataTrim.length() > 0) {
                char s = mDataTrim.charAt(0);
                char e = mDataTrim.charAt(mDataTrim.length() - 1);

                // Cuts the raw text from the first occurrence of the trimmed text's first
                // character to the last occurrence of its last character. This drops surrounding
                // blanks but keeps inner line breaks. For example, "  a\nb  " trims to "a b", so s
                // is 'a', e is 'b', and the result is "a\nb". Both loops always stop, because trim
                // leaves non-blank characters at both ends and those characters occur in mData.
                int mSavePositionS = 0, mSavePositionE = 0;
                boolean mFlag = true;
                mSavePositionE = mData.length();
                for (int i = 0; mFlag == true; ) {

                    if (mData.charAt(i) == s) {
                        mSavePositionS = i;
                        mFlag = false;
                    }

                    i++;
                }

                mFlag = true;
                for (int i = mData.length() - 1; mFlag == true; ) {

                    if (mData.charAt(i) == e) {
                        mSavePositionE = i;
                        mFlag = false;
                    }

                    i--;
                }

                mData = mData.substring(mSavePositionS, mSavePositionE + 1);
            }
        }

        // A file comment carries only its attachments. The description and tags are set only for
        // text comments.
        if (isFile) {
            List<Attachment> mAttachments = new ArrayList<Attachment>();

            String uri;
            long fileSize;

            Attachment mAttachment;
            File file;
            for (String mFile : fileStringList) {

                file = new File(mFile);
                fileSize = file.length();

                uri = mFile;

                if (uri.startsWith("/")) {

                }

                Uri fileUri = Uri.parse(uri);
                // The attachment name is the last path segment of the file path.
                String newStr = fileUri.getLastPathSegment();

                mAttachment = new Attachment();
                mAttachment.setName(newStr);
                mAttachment.setSize(fileSize);
                mAttachment.setUri(uri);
                mAttachment.setContentId(uri);

                if (!StringUtils.isEmpty(mAttachment.getUri())) {
                    mAttachments.add(mAttachment);
                }
            }

            tempComment.setFileAttachments(mAttachments);

        } else {

            tempComment.setDescription(mData);

            TagList mTag;
            List<TagList> mTagList = new ArrayList<TagList>();
            // mSimpleTaggedList is static, so it is shared by all instances and must be non-null
            // here. Only names are copied into the tags.
            for (int i = 0; i < mSimpleTaggedList.size(); i++) {
                mTag = new TagList();
                mTag.setFirstName(mSimpleTaggedList.get(i).getFirstName());
                mTag.setMiddleName(mSimpleTaggedList.get(i).getMiddleName());
                mTag.setLastName(mSimpleTaggedList.get(i).getLastName());

                mTagList.add(mTag);
            }
            tempComment.setTagList(mTagList);

            if (selectedStorageFile != null) {
                List<Attachment> mAttachments = new ArrayList<Attachment>();

                Attachment mAttachment = new Attachment();
                mAttachment.setContentId(selectedStorageFile.getFileName());
                mAttachment.setName(selectedStorageFile.getFileName());
                mAttachment.setThumbId(selectedStorageFile.getThumbId());
                mAttachments.add(mAttachment);

                tempComment.setFileAttachments(mAttachments);
            }

        }
        mAdapter.setDataSingleComment(tempComment);
        mAdapter.notifyDataSetChanged();

        // getItemCount is one past the last index. This scrolls to the end of the list.
        mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
    }

    public void resendAddComment() {
        mAdapter.setResend();
        // A resend reuses the parameters and attachments kept from the earlier send. It runs only
        // when the network is connected.
        SimpleCommentAddJob job = new SimpleCommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), tempParams, tempAttachments);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void resendDelComment() {
        mAdapter.setDelSingleComment(0);
        mAdapter.notifyDataSetChanged();
        clearSendData();
    }

    public void resendPopup() {
        // The order of these items must match switch cases 0, 1 and 2.
        final CharSequence[] items = {
                getLocalizedString("btn_resend"), getLocalizedString("btn_delete"), getLocalizedString("btn_cancel")
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        resendAddComment();
                    }
                    break;
                    case 1: {
                        resendDelComment();
                    }
                    break;
                    case 2: {
                        // Close
                    }
                    break;
                }
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        // Touching outside does not close the dialog, so the user must choose an item.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    public void setCommentAutoSave(String mComment) {
        // Drafts are saved only for a topic with an id above 0.
        if (mTopic != null && mTopic.getId() > 0) {
            ArrayList<CommentAutoSave> mListComment = new ArrayList<CommentAutoSave>();

            // Drafts are stored as one JSON list. There is one entry per server URL, board id and
            // topic id. A matching entry is replaced in place, otherwise a new one is appended.
            if (!TextUtils.isEmpty(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""))) {
                Type type = new TypeToken<ArrayList<CommentAutoSave>>() {
                }.getType();

                mListComment = (ArrayList<CommentAutoSave>) JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""), type);

                CommentAutoSave mAutoItem = new CommentAutoSave();
                mAutoItem.setStation(getServerUrl());
                mAutoItem.setBoardId(mBoardId);
                mAutoItem.setTopicId(mTopic.getId());
                mAutoItem.setComment(mComment);

                boolean isModify = false;

                for (int i = 0; i < mListComment.size(); i++) {
                    if (mListComment.get(i).getStation().equals(getServerUrl())
                            && mListComment.get(i).getBoardId() == mBoardId
                            && mListComment.get(i).getTopicId() == mTopic.getId()) {
                        mListComment.set(i, mAutoItem);
                        isModify = true;
                        break;
                    }
                }
                if (!isModify) {
                    mListComment.add(mAutoItem);
                }
            } else {
                CommentAutoSave mAutoItem = new CommentAutoSave();
                mAutoItem.setStation(getServerUrl());
                mAutoItem.setBoardId(mBoardId);
                mAutoItem.setTopicId(mTopic.getId());
                mAutoItem.setComment(mComment);

                mListComment.add(mAutoItem);

            }

            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", JSONParser.toJson(mListComment));
        }
    }

    public String getCommentAutoSave() {
        String mComment = "";


        ArrayList<CommentAutoSave> mListComment = new ArrayList<CommentAutoSave>();
        Type type = new TypeToken<ArrayList<CommentAutoSave>>() {
        }.getType();

        // mTopic must be non-null here, since its id is read on every entry.
        mListComment = (ArrayList<CommentAutoSave>) JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""), type);

        if (mListComment != null && mListComment.size() > 0) {
            for (int i = 0; i < mListComment.size(); i++) {
                if (mListComment.get(i).getStation().equals(getServerUrl())
                        && mListComment.get(i).getBoardId() == mBoardId
                        && mListComment.get(i).getTopicId() == mTopic.getId()) {
                    if (!TextUtils.isEmpty(mListComment.get(i).getComment())) {
                        mComment = mListComment.get(i).getComment();
                    }
                    break;
                }
            }
        }

        return mComment;
    }

    public void removeCommentAutoSave() {
        ArrayList<CommentAutoSave> mListComment = new ArrayList<CommentAutoSave>();
        Type type = new TypeToken<ArrayList<CommentAutoSave>>() {
        }.getType();
        mListComment = (ArrayList<CommentAutoSave>) JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""), type);

        if (mListComment != null && mListComment.size() > 0) {
            for (int i = 0; i < mListComment.size(); i++) {
                if (mListComment.get(i).getStation().equals(getServerUrl())
                        && mListComment.get(i).getBoardId() == mBoardId
                        && mListComment.get(i).getTopicId() == mTopic.getId()) {
                    // Only the first matching entry is removed. The list is written back only if
                    // it was non-empty when read.
                    mListComment.remove(i);
                    break;
                }
            }

            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", JSONParser.toJson(mListComment));
        }

    }

    public void newCommentSound() {
        // 음원 재생
        SoundPoolManager.getInstance(this.getContext()).playDefaultRingTone();
    }

    public void datePicker(Topic topic) {

        topicId = String.valueOf(topic.getId());

        Calendar setMinValue = Calendar.getInstance();
        // An empty reminder means none is set yet. isModify then controls how the minute is
        // rounded in timePicker.
        if (topic.getReminder().isEmpty()) {

            isModify = false;
            GregorianCalendar mCal = new GregorianCalendar();

            yearReminder = mCal.get(Calendar.YEAR);
            monthReminder = mCal.get(Calendar.MONTH);
            // A new reminder defaults to the day after today at 00:00:00.
            dayReminder = mCal.get(Calendar.DATE) + 1;
            hours = 0;
            minute = 0;
            second = 0;
        } else {
            isModify = true;
            try {
                String mReminder = topic.getReminder();
                // Reminders arrive with English day and month names after a "UTC " prefix, which
                // is stripped before parsing.
                SimpleDateFormat Reminder = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
                mReminder = mReminder.replace("UTC ", "");
                Date d = Reminder.parse(mReminder);
                d = gmttoLocalDate(d);

                Log.e(TAG, "*** datePicker() date : " + d);

                // Date.getYear counts from 1900. getMonth is 0-based, which matches
                // DatePickerDialog.
                yearReminder = d.getYear() + 1900;
                monthReminder = d.getMonth();
                dayReminder = d.getDate();
                hours = d.getHours();
                minute = d.getMinutes();
                second = d.getSeconds();

            } catch (Exception ex) {
            }

        }

        DatePickerDialog reminderDate = new DatePickerDialog(getBaseActivity(), dateReminderSetListener, yearReminder, monthReminder, dayReminder);
        // Days before today cannot be picked.
        reminderDate.getDatePicker().setMinDate(setMinValue.getTimeInMillis());
        reminderDate.setOnCancelListener(dateReminderCancelListener);
        reminderDate.setOnDismissListener(dateReminderDismissListener);
        reminderDate.show();

    }

    private void timePicker() {

        Dialog dialog = new Dialog(getBaseActivity());
        dialog.setContentView(R.layout.dialog_timepicker);
        dialog.show();
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.simpleTimePicker);
        // The picker uses a 12-hour display. getHour and setHour still use 0–23.
        timePicker.setIs24HourView(false);

        if (Build.VERSION.SDK_INT >= 23) {
            int h = hours;
            // An hour of 0 counts as unset, so the picker keeps its current hour. A saved reminder
            // at midnight therefore opens at the current hour.
            if (h == 0) {
                h = timePicker.getHour();
            }
            timePicker.setHour(h);


            int min = minute;
            // When modifying, a saved minute of 0 is kept. Only a new reminder takes the picker's
            // current minute.
            if (min == 0 && !isModify) {
                min = timePicker.getMinute();
            }


            Log.e(TAG, "*** onTimeChanged() minute : " + minute);
            Log.e(TAG, "*** onTimeChanged() tmpMin : " + min);

            // 분 선택값은 30분 단위의 인덱스
            int m = 0;
            if (min != 0) {
                // The minute picker holds a 30-minute slot index, not minutes. For a new reminder
                // the index is rounded up to the next slot: 20 gives 1 (:30), 40 gives 2, which
                // moves to the next hour at :00. When modifying, the saved minute maps directly:
                // 30 gives 1.
                m = (isModify ? 0 : 1) + min / 30;
            } else if (!isModify) {
                m = 1;
            }

            Log.e(TAG, "*** onTimeChanged() m : " + m);
            setTimePickerInterval(timePicker);
            // Index 2 is past the last slot, so it wraps to :00. Only a new reminder moves the
            // hour forward.
            if (m >= 2) {
                if (!isModify) {
                    timePicker.setHour(timePicker.getHour() + 1);
                }
                m = 0;
            }

            Log.e(TAG, "*** onTimeChanged() m : " + m);
            timePicker.setMinute(m);
        } else {
            int h = hours;
            if (h == 0) {
                h = timePicker.getCurrentHour();
            }
            timePicker.setCurrentHour(h);

            int min = minute;
            if (min == 0 && !isModify) {
                min = timePicker.getCurrentMinute();
            }


            Log.e(TAG, "*** onTimeChanged() minute : " + minute);
            Log.e(TAG, "*** onTimeChanged() tmpMin : " + min);

            int m = 0;
            if (min != 0) {
                m = (isModify ? 0 : 1) + min / 30;
            } else if (!isModify) {
                m = 1;
            }

            Log.e(TAG, "*** onTimeChanged() m : " + m);
            setTimePickerInterval(timePicker);
            if (m >= 2) {
                if (!isModify) {
                    timePicker.setCurrentHour(timePicker.getCurrentHour() + 1);
                }
                m = 0;
            }

            timePicker.setCurrentMinute(m);
        }
        final RelativeLayout cancelLayout = (RelativeLayout) dialog.findViewById(R.id.buttonCancel);
        final TextView button_cancel_txt = (TextView) dialog.findViewById(R.id.button_cancel_txt);

        button_cancel_txt.setText(getLocalizedString("btn_cancel"));
        button_cancel_txt.setTextColor(getColorManager().getTextColor_Level2_2());

        final RelativeLayout okLayout = (RelativeLayout) dialog.findViewById(R.id.buttonOk);
        final TextView button_ok_txt = (TextView) dialog.findViewById(R.id.button_ok_txt);

        button_ok_txt.setText(getLocalizedString("btn_save"));
        button_ok_txt.setTextColor(getColorManager().getTextColor_Level2_2());


        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, final int hour, int minute) {
                final String mHour = String.valueOf(hour);
                // Converts the slot index back to minutes, e.g. index 1 becomes "30".
                final String mMinute = String.valueOf(minute * 30);

                // mDataReminder must already begin with a 10-character "yyyy-MM-dd" date, or
                // substring throws. Only the time part after it is rebuilt.
                mDataReminder = mDataReminder.substring(0, 10);
                mDataReminder = mDataReminder + " " + (mHour.length() > 1 ? mHour : "0" + mHour) + ":" + (mMinute.length() > 1 ? mMinute : "0" + mMinute) + ":00";

                Date date1 = null;
                Date date2 = null;

                try {
                    date2 = new Date(System.currentTimeMillis());
                    date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").parse(mDataReminder);

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    format.format(date1);

                    Log.e(TAG, "*** onTimeChanged() mData : " + mData);
                    Log.e(TAG, "*** onTimeChanged() date1 : " + date2);
                    Log.e(TAG, "*** onTimeChanged() date2 : " + date1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // 현재 시각이 선택한 시각과 같거나 이후일 때.
                if (date2.after(date1) || date2.compareTo(date1) == 0) {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_gray_Level2_1());
                } else {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_Level2_2());
                }
            }
        });


        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mHour = "";
                String mMinute = "";

                if (Build.VERSION.SDK_INT >= 23) {
                    mHour = String.valueOf(timePicker.getHour());
                    mMinute = String.valueOf(timePicker.getMinute() * 30);
                } else {
                    mHour = String.valueOf(timePicker.getCurrentHour());
                    mMinute = String.valueOf(timePicker.getCurrentMinute() * 30);
                }

                mDataReminder = mDataReminder.substring(0, 10);
                mDataReminder = mDataReminder + " " + (mHour.length() > 1 ? mHour : "0" + mHour) + ":" + (mMinute.length() > 1 ? mMinute : "0" + mMinute) + ":00";
                Log.e(TAG, "*** setOnClickListener() mDataReminder : " + mDataReminder);

                SimpleDateFormat format;
                String reminderDate;
                Date date1 = null;
                Date date2 = null;

                try {
                    date2 = new Date(System.currentTimeMillis());
                    // Seconds are zeroed so that picking the current minute still counts as not in
                    // the future.
                    date2.setSeconds(0);
                    date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").parse(mDataReminder);


                    // The picked time is parsed in the device time zone and sent as UTC. For
                    // example, 09:00 local on a UTC+9 device becomes 00:00:00.
                    format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    reminderDate = format.format(date1);

                } catch (ParseException e) {
                    e.printStackTrace();
                    reminderDate = "";
                }
                Log.e(TAG, "*** onTimeChanged() mData : " + mData);
                Log.e(TAG, "*** onTimeChanged() date1 : " + date2);
                Log.e(TAG, "*** onTimeChanged() date2 : " + date1);

                // 현재 시각이 선택한 시각과 같거나 이후일 때.
                if (date2.after(date1) || date2.compareTo(date1) == 0) {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_gray_Level2_1());
                } else {
                    // If formatting failed, the local string is sent instead.
                    if (!TextUtils.isEmpty(reminderDate)) {
                        mReminderDate = reminderDate;
                    } else {
                        mReminderDate = mDataReminder;
                    }
                    //============================================================================================================
                    // # Job : 유저 리마인더 설정 JOB
                    //============================================================================================================

                    topicReminderSetJob(topicId, mReminderDate);
                    dialog.dismiss();
                }

            }
        });


    }

    /**
     * bId is the topic id. The token depends on memo mode.
     */
    public  void topicReminderSetJob(final String bId, final String reminder) {
        SoundPoolManager.getInstance(getApplicationContext()).PlaySoundPool(1);

        Map<String, String> params = new HashMap<String, String>();

        if (isMemoMode()) {
            params.put("token", getDfToken());
        } else {
            params.put("token", getToken());
        }

        params.put("topicId", "" + bId);
        params.put("schedule", reminder);

        String url = getRequestUrl(R.string.url_topic_reminder_set, isMemoMode());

        ReminderSetJob job = new ReminderSetJob(url, params);

        JobRunner.run(job);
    }

    /**
     * Builds the option list for a topic from the board type, ownership, read state and pin order,
     * and shows it in a dialog that dispatches the chosen action.
     */
    void showTopicOptions(Topic topic, String isAuth) {
        CharSequence[] options;

        Board board;
        // In home search mode the topic can come from any board, so the board must come from the
        // topic itself, and topic.getBoard() must be non-null there. Everywhere else the
        // fragment's own board is used. The listener captures the chosen board, so a click is
        // resolved against the same board that built the list.
        if (isHomeSearchMode())
            board = topic.getBoard();
        else
            board = mBoardInfo;

        // This is set before any early return. The field changes even when no dialog ends up being
        // shown, for example when the pin order is not 1 or 2.
        topicId = String.valueOf(topic.getId());

        // Incomplete topics skip every board, ownership and pin rule. They always get exactly two
        // entries, delete and cancel. These entries are built directly, not through
        // getSettingOptions.
        if (!topic.isComplete()) {
            options = new CharSequence[]{
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel")};
        } else if (isMemoMode()) {
            // In memo mode only pin order 1 swaps the personal pin entry for the unpin entry. A
            // null pin or pin order 2 both show the pin entry. Neither the board type nor
            // ownership is consulted.
            if (topic.getPin() != null && topic.getPin().getPinOrder() == 1) {
                options = getSettingOptions(topic, new String[]{"btn_edit", "txt_topic_unpin_personal", "REMINDER"});
            } else {
                options = getSettingOptions(topic, new String[]{"btn_edit", "txt_topic_pin_personal", "REMINDER"});
            }
        } else if (board.isOwner() && !topic.getPrivateYN().equalsIgnoreCase("Y")) {
            // The owner menu applies only when the board reports ownership and the topic is not
            // marked private. getPrivateYN is compared case-insensitively, so "y" counts as
            // private. A null value would throw here. A private topic on an owned board gets the
            // non-owner menu below. A null board type throws from the string switch.
            switch (board.getType()) {
                case "S":
                case "T":
                case "C":
                case "D":
                    // isAuth must be non-null, because equals is called on it. Only "mine" and
                    // "auth" are special. Any other value, including an empty string, gets the
                    // general viewer list in the last else.
                    if (isAuth.equals("mine")) {
                        // In every branch of this method, a deleteStatus of 0 selects the
                        // three-entry restore, delete-forever and read-toggle list. The pin state
                        // and comment count are not consulted there. Any other deleteStatus gets
                        // the normal menu.
                        if (topic.getDeleteStatus() == 0) {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                            }
                        } else {
                            // A comment count of zero adds the btn_delete key just before
                            // REMINDER. Any comment at all drops it from these S, T, C and D
                            // lists.
                            if (topic.getCommentCount() == 0) {
                                if (topic.getPin() == null) {
                                    // readYn has three outcomes everywhere in this method. "O"
                                    // shows no read toggle, "Y" shows mark-unread, and any other
                                    // value, including an empty string, shows mark-read. The
                                    // comparison ignores case, and a null readYn would throw.
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 1) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                        }
                                    }
                                } else {
                                    // Pin orders other than 1 and 2 get no menu. The null here is
                                    // caught by the check after the switch.
                                    options = null;
                                }
                            } else {
                                if (topic.getPin() == null) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_pin", "txt_topic_pin_personal", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_pin_personal", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_pin", "txt_topic_pin_personal", "REMINDER"});
                                        }
                                    }

                                } else if (topic.getPin().getPinOrder() == 1) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_pin", "txt_topic_unpin_personal", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_unpin_personal", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_pin", "txt_topic_unpin_personal", "REMINDER"});
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_unpin", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_unpin", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_unpin", "REMINDER"});
                                        }
                                    }
                                } else {
                                    options = null;
                                }
                            }
                        }

                    } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                        if (topic.getDeleteStatus() == 0) {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                            }
                        } else {
                            options = null;
                        }
                    } else {
                        // This covers owners who are neither "mine" nor "auth" on S, T, C or D
                        // boards. The list matches the "mine" list with no share entry. btn_delete
                        // is offered regardless of the comment count.
                        if (topic.getPin() == null) {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                }
                            }

                        } else if (topic.getPin().getPinOrder() == 1) {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                }
                            }
                        } else if (topic.getPin().getPinOrder() == 2) {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_unpin", "btn_delete", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                }
                            }
                        } else {
                            options = null;
                        }
                    }
                    break;
                // On P and O boards the owner "mine" list adds btn_edit after share. It does not
                // vary by readYn, so these lists never carry a read toggle outside the restore
                // list.
                case "P":
                case "O":
                    if (isAuth.equals("mine")) {
                        if (topic.getDeleteStatus() == 0) {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                            }
                        } else {
                            if (topic.getCommentCount() == 0) {
                                if (topic.getPin() == null) {
                                    // The key order here is id, share, edit, pin entries, delete,
                                    // reminder. The P and O dispatch below reads positions 0 to 5
                                    // in that order.
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                } else if (topic.getPin().getPinOrder() == 1) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                } else {
                                    options = null;
                                }
                            } else {
                                if (topic.getPin() == null) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_pin", "txt_topic_pin_personal", "REMINDER"});
                                } else if (topic.getPin().getPinOrder() == 1) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_pin", "txt_topic_unpin_personal", "REMINDER"});
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_unpin", "btn_delete", "REMINDER"});
                                } else {
                                    options = null;
                                }
                            }
                        }

                    } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                        if (topic.getDeleteStatus() == 0) {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                            }
                        } else {
                            options = null;
                        }
                    } else {
                        // For other owners on P and O boards the list starts with the pin entries.
                        // It has no id or share row, so index 0 is the first pin entry.
                        if (topic.getPin() == null) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                        } else if (topic.getPin().getPinOrder() == 1) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                        } else if (topic.getPin().getPinOrder() == 2) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_unpin", "btn_delete", "REMINDER"});
                        } else {
                            options = null;
                        }
                    }

                    break;
                // On A boards the "mine" and "auth" values are not consulted. Only the pin order
                // and readYn shape the owner list.
                case "A":
                    if (topic.getPin() == null) {
                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_pin", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                            }
                        }

                    } else if (topic.getPin().getPinOrder() == 1) {
                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_pin", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 2) {
                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_unpin", "btn_delete", "REMINDER"});
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_unpin", "btn_delete", "REMINDER"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_unpin", "btn_delete", "REMINDER"});
                            }
                        }
                    } else {
                        options = null;
                    }
                    break;
                // Board types other than S, T, C, D, P, O and A produce no menu.
                default:
                    options = null;
                    break;
            }
        } else {
            // In the non-owner half the pin order is checked first and isAuth inside it. The owner
            // half nests the other way round. The same key lists therefore appear in a different
            // order of branches, so check both halves when changing one combination.
            switch (board.getType()) {
                case "S":
                case "T":
                case "C":
                case "D":
                    // Non-owner lists never include the txt_topic_pin or txt_topic_unpin keys.
                    // Only the personal pin entries appear, and pin order 2 shows neither.
                    if (topic.getPin() == null) {
                        if (isAuth.equals("mine")) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                if (topic.getCommentCount() == 0) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                        }
                                    }
                                } else {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_pin_personal", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_pin_personal", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_pin_personal", "REMINDER"});
                                        }
                                    }
                                }
                            }
                        } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                options = null;
                            }
                        } else {
                            // For viewers who are neither "mine" nor "auth", the list is reduced
                            // to id, read toggle, personal pin and reminder.
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_pin_personal", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_pin_personal", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number","mail_read", "txt_topic_pin_personal", "REMINDER"});
                                }
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 1) {
                        if (isAuth.equals("mine")) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                if (topic.getCommentCount() == 0) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                        }
                                    }
                                } else {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_topic_unpin_personal", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "txt_topic_unpin_personal", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "txt_topic_unpin_personal", "REMINDER"});
                                        }
                                    }
                                }
                            }
                        } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                options = null;
                            }
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_unpin_personal", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_unpin_personal", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read","txt_topic_unpin_personal", "REMINDER"});
                                }
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 2) {
                        if (isAuth.equals("mine")) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                if (topic.getCommentCount() == 0) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_delete", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "btn_delete", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "btn_delete", "REMINDER"});
                                        }
                                    }
                                } else {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "REMINDER"});
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "txt_workspace_mark_unread", "REMINDER"});
                                        } else {
                                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "mail_read", "REMINDER"});
                                        }
                                    }
                                }
                            }
                        } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                options = null;
                            }
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number","REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number","txt_workspace_mark_unread", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number","mail_read", "REMINDER"});
                                }
                            }
                        }
                    } else {
                        // As in the owner half, pin orders other than 1 and 2 produce no menu.
                        options = null;
                    }
                    break;
                case "P":
                case "O":
                    if (topic.getPin() == null) {
                        if (isAuth.equals("mine")) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                if (topic.getCommentCount() == 0) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_pin_personal", "btn_delete", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_pin_personal", "REMINDER"});
                                }
                            }
                        } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                options = null;
                            }
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number","txt_topic_pin_personal", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_pin_personal", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number","mail_read", "txt_topic_pin_personal", "REMINDER"});
                                }
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 1) {
                        if (isAuth.equals("mine")) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                if (topic.getCommentCount() == 0) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_unpin_personal", "btn_delete", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "txt_topic_unpin_personal", "REMINDER"});
                                }
                            }
                        } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                options = null;
                            }
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_topic_unpin_personal", "REMINDER"});
                            } else {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "txt_topic_unpin_personal", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "txt_topic_unpin_personal", "REMINDER"});
                                }
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 2) {
                        if (isAuth.equals("mine")) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                if (topic.getCommentCount() == 0) {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "btn_delete", "REMINDER"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_pod_share_post", "btn_edit", "REMINDER"});
                                }
                            }
                        } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                            if (topic.getDeleteStatus() == 0) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "txt_workspace_mark_unread"});
                                } else {
                                    options = getSettingOptions(topic, new String[]{"btn_restore", "btn_del_forever", "mail_read"});
                                }
                            } else {
                                options = null;
                            }
                        } else {
                            // This is an empty array, not null. It still ends in the early return
                            // after the switch, so these viewers get no dialog for this topic.
                            options = new CharSequence[]{};
                        }
                    } else {
                        options = null;
                    }

                    break;
                // A boards in the non-owner half ignore isAuth entirely. Only the pin order and
                // readYn matter.
                case "A":
                    if (topic.getPin() == null) {
                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number","txt_topic_pin_personal", "REMINDER"});
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number","txt_workspace_mark_unread", "txt_topic_pin_personal", "REMINDER"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number","mail_read", "txt_topic_pin_personal", "REMINDER"});
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 1) {
                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number","txt_topic_unpin_personal", "REMINDER"});
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number","txt_workspace_mark_unread", "txt_topic_unpin_personal", "REMINDER"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number","mail_read", "txt_topic_unpin_personal", "REMINDER"});
                            }
                        }
                    } else if (topic.getPin().getPinOrder() == 2) {
                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                            options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "REMINDER"});
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "txt_workspace_mark_unread", "REMINDER"});
                            } else {
                                options = getSettingOptions(topic, new String[]{"txt_topic_id_number", "mail_read", "REMINDER"});
                            }
                        }
                    } else {
                        options = null;
                    }
                    break;
                default:
                    options = null;
                    break;
            }
        }

        // Every branch that has no menu leaves options null or empty. That includes an unknown
        // board type, a pin order other than 1 or 2, and the empty array for other viewers of a P
        // or O topic with pin order 2. In those cases no dialog is built and nothing else changes.
        if (options == null || options.length == 0) {
            return;
        }


        // The theme is read once, when the dialog is built. Changing AllThemes.darkTheme while the
        // dialog is open does not restyle it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        // The anonymous listener can only capture effectively final locals. options is assigned in
        // many branches, so it is not effectively final, and it is copied here so the listener can
        // read its length.
        CharSequence[] finalOptions = options;

        // Dispatch is by position only. The listener gets the index of the tapped row and runs the
        // nested conditions from the list-building half again to pick an action. Adding, removing
        // or reordering a key in any array above moves every later index in that list, so the
        // matching branch below must be changed too. Where the two halves line up, the usual pairs
        // are: txt_topic_id_number with copyTopicId, txt_pod_share_post with shareTopic, btn_edit
        // with editTopic, mail_read with setTopicRead, txt_workspace_mark_unread with
        // setTopicUnread, btn_restore with restoreTopic, and btn_del_forever with deleteTopic.
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // This mirrors the two-entry list for incomplete topics. Only id 0 acts. Id 1, the
                // cancel entry, falls through to the dismiss below.
                if (!topic.isComplete()) {
                    if (id == 0) {
                        deleteTopic(topic);
                    }
                } else {
                    // The memo branch dispatches three fixed positions, the same three as the memo
                    // list. The reminder check after the switch also applies here, because it sits
                    // outside the if-chain.
                    if (isMemoMode()) {
                        if (id == 0) {
                            editTopic(topic, MessageBoardAction.TopicEdit);
                        } else if (id == 1) {
                            deleteTopic(topic);
                        } else if (id == 2) {
                            postTopicPinStatus(topic);
                        }
                    } else if (board.isOwner() && !topic.getPrivateYN().equalsIgnoreCase("Y")) {
                        // The owner dispatch repeats the owner condition, so it lands in the same
                        // half that built the list. It reads the topic's fields at click time, so
                        // both halves must use the same fields and comparisons.
                        switch (board.getType()) {
                            case "S":
                            case "T":
                            case "C":
                            case "D":
                                // The "mine" restore branch maps 0, 1 and 2 to restore, delete and
                                // the read toggle. The read toggle direction follows readYn
                                // exactly as in the list.
                                if (isAuth.equals("mine")) {
                                    if (topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    } else if (topic.getCommentCount() == 0) {
                                        // A null pin and pin order 1 share one dispatch here,
                                        // because both lists have the same length and positions.
                                        // Only the pin key at one position differs. In these owner
                                        // lists the position of the txt_topic_pin key is handled
                                        // by postTopicNoticeStatus, the personal pin position by
                                        // postTopicPinStatus, and the btn_delete position by
                                        // enableTopic.
                                        if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 4) {
                                                    enableTopic(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 4) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 5) {
                                                    enableTopic(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 4) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 5) {
                                                    enableTopic(topic);
                                                }
                                            }
                                        } else if (topic.getPin().getPinOrder() == 2) {
                                            // With pin order 2 the lists hold one pin-related key,
                                            // not two. Every later position shifts down by one
                                            // compared with the null-or-1 branch.
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 3) {
                                                    enableTopic(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 4) {
                                                    enableTopic(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 4) {
                                                    enableTopic(topic);
                                                }
                                            }
                                        }
                                    } else {
                                        // Topics with comments have one fewer entry, because
                                        // btn_delete is dropped. The dispatch therefore stops one
                                        // index earlier than in the zero-comment branch.
                                        if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 4) {
                                                    postTopicPinStatus(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                } else if (id == 4) {
                                                    postTopicPinStatus(topic);
                                                }
                                            }
                                        } else if (topic.getPin().getPinOrder() == 2) {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicNoticeStatus(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicNoticeStatus(topic);
                                                }
                                            }
                                        }
                                    }
                                } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                                    if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        if (id == 0) {
                                            restoreTopic(topic);
                                        } else if (id == 1) {
                                            deleteTopic(topic);
                                        } else if (id == 2) {
                                            setTopicUnread(topic);
                                        }
                                    } else {
                                        if (id == 0) {
                                            restoreTopic(topic);
                                        } else if (id == 1) {
                                            deleteTopic(topic);
                                        } else if (id == 2) {
                                            setTopicRead(topic);
                                        }
                                    }
                                } else {
                                    // These are general owners on S, T, C or D boards. There is no
                                    // share row, so index 1 is the read toggle or, for readYn "O",
                                    // the notice action.
                                    if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                postTopicNoticeStatus(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            } else if (id == 3) {
                                                enableTopic(topic);
                                            }
                                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicUnread(topic);
                                            } else if (id == 2) {
                                                postTopicNoticeStatus(topic);
                                            } else if (id == 3) {
                                                postTopicPinStatus(topic);
                                            } else if (id == 4) {
                                                enableTopic(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicRead(topic);
                                            } else if (id == 2) {
                                                postTopicNoticeStatus(topic);
                                            } else if (id == 3) {
                                                postTopicPinStatus(topic);
                                            } else if (id == 4) {
                                                enableTopic(topic);
                                            }
                                        }
                                    } else if (topic.getPin().getPinOrder() == 2) {
                                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                postTopicNoticeStatus(topic);
                                            } else if (id == 2) {
                                                enableTopic(topic);
                                            }
                                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicUnread(topic);
                                            } else if (id == 2) {
                                                postTopicNoticeStatus(topic);
                                            } else if (id == 3) {
                                                enableTopic(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicRead(topic);
                                            } else if (id == 2) {
                                                postTopicNoticeStatus(topic);
                                            } else if (id == 3) {
                                                enableTopic(topic);
                                            }
                                        }
                                    }
                                }
                                break;
                            case "P":
                            case "O":
                                // The P and O owner dispatch does not branch on readYn or the
                                // comment count outside the restore list. The positions follow the
                                // edit-bearing key order: id, share, edit, then pin actions.
                                if (isAuth.equals("mine")) {
                                    if (topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    } else if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            shareTopic(topic);
                                        } else if (id == 2) {
                                            editTopic(topic, MessageBoardAction.TopicEdit);
                                        } else if (id == 3) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 4) {
                                            postTopicPinStatus(topic);
                                        } else if (id == 5) {
                                            enableTopic(topic);
                                        }
                                    } else if (topic.getPin().getPinOrder() == 2) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            shareTopic(topic);
                                        } else if (id == 2) {
                                            editTopic(topic, MessageBoardAction.TopicEdit);
                                        } else if (id == 3) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 4) {
                                            enableTopic(topic);
                                        }
                                    }
                                } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                                    if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        if (id == 0) {
                                            restoreTopic(topic);
                                        } else if (id == 1) {
                                            deleteTopic(topic);
                                        } else if (id == 2) {
                                            setTopicUnread(topic);
                                        }
                                    } else {
                                        if (id == 0) {
                                            restoreTopic(topic);
                                        } else if (id == 1) {
                                            deleteTopic(topic);
                                        } else if (id == 2) {
                                            setTopicRead(topic);
                                        }
                                    }
                                } else if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                    if (id == 0) {
                                        postTopicNoticeStatus(topic);
                                    } else if (id == 1) {
                                        postTopicPinStatus(topic);
                                    } else if (id == 2) {
                                        enableTopic(topic);
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    if (id == 0) {
                                        postTopicNoticeStatus(topic);
                                    } else if (id == 1) {
                                        enableTopic(topic);
                                    }
                                }
                                break;
                            case "A":
                                // The A-board owner dispatch again merges a null pin with pin
                                // order 1. Pin order 2 lists are one entry shorter.
                                if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 2) {
                                            postTopicPinStatus(topic);
                                        } else if (id == 3) {
                                            enableTopic(topic);
                                        }
                                    } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicUnread(topic);
                                        } else if (id == 2) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 3) {
                                            postTopicPinStatus(topic);
                                        } else if (id == 4) {
                                            enableTopic(topic);
                                        }
                                    } else {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicRead(topic);
                                        } else if (id == 2) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 3) {
                                            postTopicPinStatus(topic);
                                        } else if (id == 4) {
                                            enableTopic(topic);
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 2) {
                                            enableTopic(topic);
                                        }
                                    } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicUnread(topic);
                                        } else if (id == 2) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 3) {
                                            enableTopic(topic);
                                        }
                                    } else {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicRead(topic);
                                        } else if (id == 2) {
                                            postTopicNoticeStatus(topic);
                                        } else if (id == 3) {
                                            enableTopic(topic);
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // The non-owner dispatch nests pin order outside isAuth, the same way as
                        // the non-owner list above. It has no notice action, because those lists
                        // have no txt_topic_pin or txt_topic_unpin key.
                        switch (board.getType()) {
                            case "S":
                            case "T":
                            case "C":
                            case "D":
                                // For a null pin, index 2 or 3, depending on whether a read toggle
                                // is present, maps to postTopicPinStatus. That is the personal pin
                                // position in these lists.
                                if (topic.getPin() == null) {
                                    if (isAuth.equals("mine")) {
                                        if (topic.getDeleteStatus() == 0) {
                                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    restoreTopic(topic);
                                                } else if (id == 1) {
                                                    deleteTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    restoreTopic(topic);
                                                } else if (id == 1) {
                                                    deleteTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                }
                                            }
                                        } else if (topic.getCommentCount() == 0) {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 3) {
                                                    enableTopic(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 4) {
                                                    enableTopic(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 4) {
                                                    enableTopic(topic);
                                                }
                                            }
                                        } else {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicPinStatus(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                }
                                            }
                                        }
                                    } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicUnread(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicRead(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            }
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 1) {
                                    // For pin order 1 under "mine" with deleteStatus 0, only ids 0
                                    // and 1 are acted on here.
                                    if (isAuth.equals("mine")) {
                                        if (topic.getDeleteStatus() == 0) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            }
                                        } else if (topic.getCommentCount() == 0) {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 3) {
                                                    enableTopic(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                } else if (id == 4) {
                                                    enableTopic(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                }
                                            }
                                        } else {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    postTopicPinStatus(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    postTopicPinStatus(topic);
                                                }
                                            }
                                        }
                                    } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicUnread(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicRead(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            }
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    if (isAuth.equals("mine")) {
                                        if (topic.getDeleteStatus() == 0) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            }
                                        } else if (topic.getCommentCount() == 0) {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    enableTopic(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                } else if (id == 3) {
                                                    enableTopic(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                } else if (id == 3) {
                                                    enableTopic(topic);
                                                }
                                            }
                                        } else {
                                            if (topic.getReadYn().equalsIgnoreCase("O")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                }
                                            } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicUnread(topic);
                                                }
                                            } else {
                                                if (id == 0) {
                                                    copyTopicId(topic.getId());
                                                } else if (id == 1) {
                                                    shareTopic(topic);
                                                } else if (id == 2) {
                                                    setTopicRead(topic);
                                                }
                                            }
                                        }
                                    } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            }
                                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    }
                                }
                                break;
                            case "P":
                            case "O":
                                // P and O non-owners share one dispatch for a null pin and pin
                                // order 1. Inside the restore branch the pin is checked again, so
                                // the read toggle at id 2 is acted on only when there is no pin.
                                if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                    if (isAuth.equals("mine")) {
                                        if (topic.getDeleteStatus() == 0) {
                                            if (topic.getPin() == null) {
                                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                                    if (id == 0) {
                                                        restoreTopic(topic);
                                                    } else if (id == 1) {
                                                        deleteTopic(topic);
                                                    } else if (id == 2) {
                                                        setTopicUnread(topic);
                                                    }
                                                } else {
                                                    if (id == 0) {
                                                        restoreTopic(topic);
                                                    } else if (id == 1) {
                                                        deleteTopic(topic);
                                                    } else if (id == 2) {
                                                        setTopicRead(topic);
                                                    }
                                                }
                                            } else {
                                                if (id == 0) {
                                                    restoreTopic(topic);
                                                } else if (id == 1) {
                                                    deleteTopic(topic);
                                                }
                                            }
                                        } else if (topic.getCommentCount() == 0) {
                                            // For P and O "mine" with no comments, the code
                                            // dispatches enableTopic at id 3 and
                                            // postTopicPinStatus at id 4.
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                shareTopic(topic);
                                            } else if (id == 2) {
                                                editTopic(topic, MessageBoardAction.TopicEdit);
                                            } else if (id == 3) {
                                                enableTopic(topic);
                                            } else if (id == 4) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                shareTopic(topic);
                                            } else if (id == 2) {
                                                editTopic(topic, MessageBoardAction.TopicEdit);
                                            } else if (id == 3) {
                                                postTopicPinStatus(topic);
                                            }
                                        }
                                    } else if (isAuth.equals("auth") && topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    } else {
                                        if (topic.getReadYn().equalsIgnoreCase("O")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicUnread(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                setTopicRead(topic);
                                            } else if (id == 2) {
                                                postTopicPinStatus(topic);
                                            }
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    // For pin order 2 the "mine" branch drops the pin action, so
                                    // the highest acted-on index is one lower than in the
                                    // null-or-1 branch.
                                    if (isAuth.equals("mine")) {
                                        if (topic.getDeleteStatus() == 0) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            }
                                        } else if (topic.getCommentCount() == 0) {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                shareTopic(topic);
                                            } else if (id == 2) {
                                                editTopic(topic, MessageBoardAction.TopicEdit);
                                            } else if (id == 3) {
                                                enableTopic(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                copyTopicId(topic.getId());
                                            } else if (id == 1) {
                                                shareTopic(topic);
                                            } else if (id == 2) {
                                                editTopic(topic, MessageBoardAction.TopicEdit);
                                            }
                                        }
                                    } else if (topic.getDeleteStatus() == 0) {
                                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicUnread(topic);
                                            }
                                        } else {
                                            if (id == 0) {
                                                restoreTopic(topic);
                                            } else if (id == 1) {
                                                deleteTopic(topic);
                                            } else if (id == 2) {
                                                setTopicRead(topic);
                                            }
                                        }
                                    }
                                }
                                break;
                            case "A":
                                // A-board non-owners have no share or edit rows. The read toggle,
                                // when present, is always at index 1.
                                if (topic.getPin() == null || topic.getPin().getPinOrder() == 1) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            postTopicPinStatus(topic);
                                        }
                                    } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicUnread(topic);
                                        } else if (id == 2) {
                                            postTopicPinStatus(topic);
                                        }
                                    } else {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicRead(topic);
                                        } else if (id == 2) {
                                            postTopicPinStatus(topic);
                                        }
                                    }
                                } else if (topic.getPin().getPinOrder() == 2) {
                                    if (topic.getReadYn().equalsIgnoreCase("O")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        }
                                    } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicUnread(topic);
                                        }
                                    } else {
                                        if (id == 0) {
                                            copyTopicId(topic.getId());
                                        } else if (id == 1) {
                                            setTopicRead(topic);
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    // The reminder entry sits second to last in the option list.
                    if (topic.getDeleteStatus() != 0 && id == finalOptions.length - 2) {
                        // This check runs after the switch has handled the same id. If a switch
                        // branch also acted on this index, both actions run for one tap. The index
                        // is taken from finalOptions, which is the array returned by
                        // getSettingOptions, not the key array. For a six-entry list it fires on
                        // id 4, and for a three-entry list on id 1. getReminder must be non-null.
                        // An empty value opens the date picker to set a reminder, and any other
                        // value removes the reminder for this topic id.
                        if (topic.getReminder().isEmpty()) {
                            datePicker(topic);
                        } else {
                            topicReminderDelJob(String.valueOf(topic.getId()));
                        }
                    }
                }
                // Every tap ends here, including taps on cancel or on indexes no branch handles.
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Taps outside the dialog do not close it. The back key still can, since the dialog stays
        // cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    private void editTopic(Topic topic, MessageBoardAction action) {
        GroupTopicAddFragment fragment = new GroupTopicAddFragment();
        fragment.setTargetFragment(this, 0);
        fragment.setTopic(topic, action);
        fragment.setMemoMode(isMemoMode());
        fragment.setBoardId(mBoard.getId());
        // In memo mode the group type is always empty.
        fragment.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
        if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName()) {
            fragment.setIsAll(true);
        } else {
            fragment.setIsAll(false);
        }

        // The call is short-circuited, so getPublicViewUpdateYN() is read only for board id 0 and
        // must be non-null there. Every other case edits within a group built from the board id
        // and the login.
        if (mBoard.getId() == 0 && topic.getPublicViewUpdateYN().equals("N")) {
            fragment.setIsPublic(true);
        } else {
            PeopleGroup peopleGroup = new PeopleGroup();
            peopleGroup.setId(mBoard.getId() + "");
            peopleGroup.setLoginId(getUserName());
            fragment.setCurrentGroup(peopleGroup);
            fragment.setIsPublic(false);
        }

        addFragment(fragment, GroupTopicAddFragment.TAG);
    }

    public void postTopicPinStatus(Topic topic) {
        Map<String, String> bodys = new HashMap<>();
        // Memo mode switches the token, the memoYN flag and the request URL together, and all
        // three must stay in step.
        bodys.put("token", isMemoMode() ? getDfToken() : getToken());
        // A pin order of 1 means the request sends "N", and any other order or a null pin sends
        // "Y". The same endpoint therefore toggles the pin.
        bodys.put("fixedYN", topic.getPin() != null && topic.getPin().getPinOrder() == 1 ? "N" : "Y");
        bodys.put("memoYN", isMemoMode() ? "Y" : "N");
        bodys.put("id", topic.getId() + "");

        TopicPinJob topicPinJob = new TopicPinJob(getRequestUrl(R.string.url_pod_pin_set, isMemoMode()), bodys, false);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicPinJob);
    }

    private void enableTopic(Topic topic) {
        // This asks for the delete confirmation and posts to the delete URL with forceYN "N".
        // Nothing is sent unless the positive button is pressed.
        showAlertConfirmDialog(getLocalizedString("txt_delete_topic_confirm"), getLocalizedString("cm_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Map<String, String> bodys = new HashMap<>();

                    bodys.put("token", isMemoMode() ? getDfToken() : getToken());
                    bodys.put("id", String.valueOf(topic.getId()));
                    bodys.put("memoYN", isMemoMode() ? "Y" : "N");
                    bodys.put("forceYN", "N");

                    TopicEnableJob topicEnableJob = new TopicEnableJob(getRequestUrl(R.string.url_msgboard_topic_delete, isMemoMode()), bodys);
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicEnableJob);
                }
            }
        });
    }


    CharSequence[] getSettingOptions(Topic mainTopic, String[] options) {
        // There is one extra slot, so "btn_cancel" is always the last item. For example, three
        // options give four items.
        CharSequence[] items = new CharSequence[options.length + 1];

        for (int i = 0; i < options.length; i++) {
            if (options[i].equals("btn_delete")) {
                items[i] = getLocalizedColorString("btn_delete");
            } else if (options[i].equals("btn_del_forever")) {
                items[i] = getLocalizedColorString("btn_del_forever");
            } else if (options[i].equals("txt_topic_id_number")) {
                items[i] = getLocalizedString("txt_topic_id_number").replace("{topic_id}", mainTopic.getId() + "");
            } else if (options[i].equals("REMINDER")) {
                // getReminder() must be non-null here. An empty reminder offers "set", and any
                // other value offers "delete".
                items[i] = getLocalizedString(mainTopic.getReminder().isEmpty() ? "txt_set_reminder" : "txt_delete_reminder");
            } else {
                // Names not listed in getStringOption give a null item.
                items[i] = getStringOption(options[i]);

            }
        }

        items[options.length] = getLocalizedString("btn_cancel");

        return items;
    }

    String getStringOption(String name) {
        switch (name) {
            case "btn_edit":
                // Each key is passed with its own default text. Keys without a case return null.
                return getLocalizedString(name, "수정");
            case "txt_topic_pin":
                return getLocalizedString(name, "공지 하기");
            case "txt_topic_pin_personal":
                return getLocalizedString(name, "핀 하기");
            case "txt_topic_unpin":
                return getLocalizedString(name, "공지 내리기");
            case "txt_topic_unpin_personal":
                return getLocalizedString(name, "핀 해제");
            case "REMINDER":
                return getLocalizedString(name, "리마인더");
            case "txt_set_reminder":
                return getLocalizedString(name, "리마인더 설정");
            case "txt_delete_reminder":
                return getLocalizedString(name, "리마인더 제거");
            case "mail_read":
                return getLocalizedString(name, "읽은 상태로 표시");
            case "txt_workspace_mark_unread":
                return getLocalizedString(name, "읽지않는상태로 표시");
            case "txt_pod_share_post":
                return getLocalizedString(name, "공유하기");
            case "btn_restore":
                return getLocalizedString(name, "복구");
            default:
                return null;
        }
    }

    public void postTopicNoticeStatus(Topic topic) {
        Map<String, String> bodys = new HashMap<>();
        bodys.put("token", isMemoMode() ? getDfToken() : getToken());
        bodys.put("noticeYN", "Y");
        // Notices use pin order 2 and send noticeYN "Y". The trailing true in the job constructor
        // separates them from the personal pin.
        bodys.put("fixedYN", topic.getPin() != null && topic.getPin().getPinOrder() == 2 ? "N" : "Y");
        bodys.put("memoYN", isMemoMode() ? "Y" : "N");
        bodys.put("id", topic.getId() + "");

        TopicPinJob topicPinJob = new TopicPinJob(getRequestUrl(R.string.url_pod_pin_set, isMemoMode()), bodys, true);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicPinJob);

        topic.getReminder();
    }

    public void copyTopicId(int topicId) {
        // A topicId of 17 copies "#17", and the same text fills {Topic:id} in the toast.
        String textToCopy = "#" + topicId;
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
                getActivity().CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", textToCopy);
        clipboard.setPrimaryClip(clip);
        showShortToast(getLocalizedString("txt_topic_id_popup").replace("{Topic:id}", textToCopy));
    }

    public void shareTopic(Topic selectedTopic) {
        GroupShareListFragment fragment = new GroupShareListFragment();
        fragment.setShareTopic(selectedTopic);
        fragment.setMBoardInfo(mBoardInfo);
        addFragment(fragment, GroupShareListFragment.TAG);
    }

    public void setTopicUnread(Topic topic) {
        Map<String, String> bodys = new HashMap<>();
        bodys.put("token", isMemoMode() ? getDfToken() : getToken());
        bodys.put("id", String.valueOf(topic.getId()));

        // Marking as unread sends only the topic id. Marking as read below also needs the board
        // id.
        GroupUnReadJob groupUnReadJob = new GroupUnReadJob(getRequestUrl(R.string.url_group_topic_unread, isMemoMode()), bodys, false);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), groupUnReadJob);
    }

    public void setTopicRead(Topic topic) {
        // In home search mode the board is taken from the topic itself instead of mBoard.
        Board targetBoard = isHomeSearchMode() ? topic.getBoard() : mBoard;
        int boardId = targetBoard.getId();

        Map<String, String> bodys = new HashMap<>();
        bodys.put("token", isMemoMode() ? getDfToken() : getToken());
        bodys.put("boardId", String.valueOf(boardId));
        bodys.put("topicId", String.valueOf(topic.getId()));

        GroupUnReadJob groupUnReadJob = new GroupUnReadJob(getRequestUrl(R.string.url_group_topic_read, isMemoMode()), bodys, true);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), groupUnReadJob);
    }

    private void restoreTopic(Topic topic) {
        showAlertConfirmDialog(getLocalizedString("txt_topic_restore_confirm"), getLocalizedString("cm_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Map<String, String> bodys = new HashMap<>();

                    bodys.put("token", isMemoMode() ? getDfToken() : getToken());
                    bodys.put("id", String.valueOf(topic.getId()));

                    TopicRecoverJob topicRecoverJob = new TopicRecoverJob(getRequestUrl(R.string.url_msgboard_topic_recover, isMemoMode()), bodys);
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicRecoverJob);
                }
            }
        });

    }

    private class ImageRef {
        public GradientDrawable gd;
        public Attachment attatchItem;
        public Bitmap bitmap;
        public int r, g, b;
        public String path;

        public ImageRef(GradientDrawable gradientDrawable1, Attachment attachment, Bitmap bitmap, int r, int g, int b, String path) {
            this.gd = gradientDrawable1;
            this.attatchItem = attachment;
            this.bitmap = bitmap;
            this.r = r;
            this.g = g;
            this.b = b;
            this.path = path;
        }
    }


    public interface BackDetailListener {
        public void onBackClick();
    }

    public class Hashtag extends ClickableSpan {
        TextPaint textpaint;
        Context context;

        public Hashtag(Context c) {
            context = c;
        }

        @Override
        public void updateDrawState(TextPaint textpaint) {
            this.textpaint = textpaint;
            textpaint.setColor(textpaint.linkColor);
            // setARGB runs after the link color is applied, so the fixed blue is what is drawn.
            textpaint.setARGB(255, 33, 138, 254);
        }

        @Override
        public void onClick(View widget) {
            Spanned sp = (Spanned) ((TextView) widget).getText();
            int start = sp.getSpanStart(this);
            int end = sp.getSpanEnd(this);
            // The text is taken without the span's first character.
            sp.subSequence(start + 1, end).toString();
        }
    }

    public class RecordAudioTimeThread extends Thread {

        boolean isPlaying = true;
        boolean isStop = false;

        public void setStop() {
            isStop = true;
        }

        public void setPause() {
            isPlaying = false;
        }

        public void setResume() {
            isPlaying = true;
        }

        @Override
        public void run() {

            // The loop polls every 500 ms until setStop(). While paused the thread stays alive but
            // skips updates.
            while (!isStop) {
                if (isPlaying) {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        // A position of 125000 ms gives 125 s, which is shown as "2:05". Minutes
                        // are not padded and seconds are padded to two digits.
                        int recTime = mPlayer.getCurrentPosition() / 1000;
                        int min = recTime / 60;
                        int sec = recTime % 60;

                        final String minStr = min + "";
                        final String secStr = (sec < 10 ? "0" : "") + sec;

                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recordCount.setText(minStr + ":" + secStr);
                            }
                        });
                    }
                }

                try {
                    sleep(500);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public class RecordTimerTask extends TimerTask {

        /**
         * This writes the fragment's shared recordTime, so creating a new task restarts the count
         * for any task still scheduled.
         */
        public RecordTimerTask() {
            recordTime = 0;
        }

        public void run() {
            try {
                // One tick per run gives 5 -> "0:05", 42 -> "0:42" and 60 -> "1:00". At 61 the
                // task cancels itself and stops recording on the UI thread, so the label ends at
                // "1:00".
                final String lastTime = recordTime == 60 ? "1:00" : (recordTime < 10 ? "0:0" + recordTime : "0:" + recordTime);

                if (recordTime == 61) {
                    cancel();
                    getBaseActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            stopRecording();
                        }
                    });
                    return;
                }

                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordCount.setText(lastTime);
                    }
                });
                // The counter is incremented after posting, so the first tick shows "0:00".
                recordTime++;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public interface BackClickListener {
        public void onBackClick();
    }
    class attachSimpleAttachListThreadStart extends Thread {
        ArrayList<String> mFilePathArray = null;
        int mItem = 0;
        boolean mAppend = false;

        ArrayList<String> mResultFilePathArray = null;
        ArrayList<Long> mResultFileSizeArray = null;

        public attachSimpleAttachListThreadStart(ArrayList<String> files, int type, boolean bAppend) {
            mFilePathArray = files;
            mItem = type;
            mAppend = bAppend;

            mResultFilePathArray = new ArrayList<>();
            mResultFileSizeArray = new ArrayList<>();

            // Creating either attach thread clears mAttachments and raises isSimpleAttachThreading
            // before anything is started. The sound plays only for non-video attachments.
            isSimpleAttachThreading = true;
            mAttachments.clear();
            if(!isVideoFile) newCommentSound();
            addUploadingCommentItem(true, mFilePathArray);
            showLoadingBar();
        }

        @Override
        public void start() {
            // run() is not overridden, so the started thread has nothing to do. The attach work
            // below runs on whichever thread called start().
            super.start();
            attachSimpleAttachListThreadClass(mFilePathArray, mItem, mAppend);
        }
    }

    class attachSimpleAttachListThreadRun extends Thread {
        ArrayList<String> mFilePathArray = null;
        int mItem = 0;
        boolean mAppend = false;

        ArrayList<String> mResultFilePathArray = null;
        ArrayList<Long> mResultFileSizeArray = null;

        public attachSimpleAttachListThreadRun(ArrayList<String> files, int type, boolean bAppend) {
            mFilePathArray = files;
            mItem = type;
            mAppend = bAppend;

            mResultFilePathArray = new ArrayList<>();
            mResultFileSizeArray = new ArrayList<>();

            isSimpleAttachThreading = true;
            mAttachments.clear();
            if(!isVideoFile) newCommentSound();
            addUploadingCommentItem(true, mFilePathArray);
            showLoadingBar();
        }

        @Override
        public void run() {
            // Here the attach work runs on the new thread. The constructor's UI calls still run on
            // the thread that created this object.
            super.run();
            attachSimpleAttachListThreadClass(mFilePathArray, mItem, mAppend);
        }
    }

    class SaveCacheFile extends AsyncTask<Uri, Void, String> {

        private Uri uri;
        public SaveCacheFile(Uri uri) {
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            InputStream sourceStream = null;
            try{

                String filename = FilePathUtils.getFileNameFromContentUri(uri, getContentResolver());

                File exCacheDir = getApplicationContext().getExternalCacheDir();
                File cacheFile = new File(exCacheDir, filename);
                File baseDir = (exCacheDir != null ? exCacheDir : new File("")).getCanonicalFile();
                // The canonical path must lie strictly inside the cache directory, so a file name
                // such as "../a.txt" resolves outside it and gives "". When getExternalCacheDir()
                // returns null, the base falls back to the canonical working directory.
                if (!cacheFile.getCanonicalPath().startsWith(baseDir.getPath() + File.separator)) {
                    return "";
                }
                sourceStream= getBaseActivity().getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(cacheFile);

                byte[] buf = new byte[1024];
                int len;
                // The loop stops when read() returns -1 at end of stream.
                while ((len = sourceStream.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

                out.close();
                sourceStream.close();

                // An empty copy gives "" and an IOException gives null. onPostExecute treats both
                // the same through TextUtils.isEmpty and shows the invalid-file toast.
                if(cacheFile.length() == 0) return "";
                return cacheFile.getPath();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if(!TextUtils.isEmpty(path)) {

                File attachment = new File(path);
                Attachment attachment1 = new Attachment();
                attachment1.setName(attachment. getName());
                attachment1.setUri(attachment.getPath());
                attachment1.setSize(attachment.length());

                addFileStorageFile(attachment1);

            } else {
                showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));
            }
        }
    }
}
