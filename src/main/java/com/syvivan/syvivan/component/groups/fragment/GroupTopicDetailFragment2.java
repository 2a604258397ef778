/*
 * Shows one topic and its comments in a RecyclerView and runs the quick-comment composer under
 * them. Loads and edits go out as jobs through JobRunner, and their results come back as EventBus
 * onEventMainThread callbacks. Those callbacks are registered in onActivityCreated and
 * unregistered in onDestroyView, and most of them act only while this fragment sits on top. Picked
 * photos, videos and files pass through attachSimpleAttachListThread and simpleHandler into
 * addComment, which sends a SimpleCommentAddJob. Workflow status buttons, built from
 * WorkFlowResponse, send status comments through createNewComment and addCommentByStatus. Unsent
 * text is kept in shared preferences as a JSON list keyed by server, board and topic.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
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
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement3;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.adapter.TopicDetailBottomMenuAdapter;
import com.syvivan.syvivan.component.groups.helper.AdapterBackClickListener;
import com.syvivan.syvivan.component.groups.job.CommentAddJob;
import com.syvivan.syvivan.component.groups.job.CommentDeleteJob;
import com.syvivan.syvivan.component.groups.job.CommentJob;
import com.syvivan.syvivan.component.groups.job.CommentSingleJob;
import com.syvivan.syvivan.component.groups.job.GroupFavoriteJob;
import com.syvivan.syvivan.component.groups.job.GroupLikeJob;
import com.syvivan.syvivan.component.groups.job.SimpleCommentAddJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.job.TopicDetailJob;
import com.syvivan.syvivan.component.groups.job.TopicDetailSingleJob;
import com.syvivan.syvivan.component.groups.job.WorkflowStatusJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.CommentAutoSave;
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
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.mail.view.CustomPopupWindow;
import com.syvivan.syvivan.component.message.job.MessageRequestJob;
import com.syvivan.syvivan.component.message.job.MessagesAddJob;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileLikeListFragment2;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileReceiveListFragment2;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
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

/*
 * Fragment that handles topic detail and comments: attachment choice (camera, video,
 * gallery and local storage), handling of picked files and photos, location and
 * people tagging, and sending a comment.
 */
/**
 * 상세보기-답글 전송 완료
 */
public class GroupTopicDetailFragment2 extends BaseFragment {
    /* Constants */
    private static final long ATTACHMENT_LIMIT = 200L * 1024L * 1024L * 1000L;
    /**
     * Used as Message.what when attachSimpleAttachListThread reports that its files are ready;
     * simpleHandler then calls addComment.
     */
    private static final int SIMPLE_ATTACH_SAVE_RESULT = 1;
    /**
     * Its value is 2, the same as ATTACH_SAVE_RESULT. The two do not clash, because this one is
     * only placed in Message.arg1, and simpleHandler tells message kinds apart by Message.what.
     */
    private static final int SIMPLE_ATTACH_SAVE_RESULT_COMPLETE = SIMPLE_ATTACH_SAVE_RESULT + 1;
    private static final int ATTACH_SAVE_RESULT = 2;
    private static final int ATTACH_SAVE_RESULT_1 = 3;

    private static final int ATTACH_SAVE_RESULT_2 = 4;
    private static final int ATTACH_SAVE_RESULT_3 = 5;
    private static final int ATTACH_SAVE_RESULT_EMPTY = 6;
    private static final int ATTACH_SAVE_RESULT_COMPLETE = 7;
    private static final int ATTACH_SAVE_RESULT_REMOVE = 8;
    private static final int ATTACH_SAVE_RESULT_4 = 9;
    /**
     * Message.what for the location results that reach simpleHandler, the handler passed to
     * FusedLocationUtil in checkShareLocation.
     */
    private static final int GET_LOCATION_RESULT = 11;
    /**
     * The arg1 value that marks a location fix as found. Any other arg1 with GET_LOCATION_RESULT
     * makes simpleHandler show a toast and switch location sharing back off.
     */
    private static final int GET_LOCATION_RESULT_COMPLETE = 12;
    private static final long BYTES_IN_MEGABYTE = 1024L * 1024L;
    private static final int GET_LOCATION_RESULT_NOT_COMPLETE = -12;
    /**
     * Request code for the camera capture started by takePhoto. onActivityResult handles it and
     * falls back to lastCaptureImage when the result intent carries no data.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 111;
    /**
     * Request code for takeVideo. A result without a data URI is dropped in onActivityResult.
     */
    static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 112;
    /**
     * Request code for the gallery video picker started by takeVideoAlbum. Like the capture code,
     * it only proceeds when a data URI comes back.
     */
    static final int ALBUM_VIDEO_ACTIVITY_REQUEST_CODE = 113;
    // Request code for Local Storage Select Activity.
    static final int LOCAL_STORAGE_ACTIVITY_REQUEST_CODE = 114;
    /**
     * Target request code given to both storage folder pickers, opened from saveAttachmentFile and
     * from the save entries of the option popups.
     */
    public static final int REQUEST_CODE_PICK_FOLDER = 16;

    /**
     * Serves as the back-stack tag for this fragment and as the key passed with every permission
     * check. onEventMainThread(PermissionPayload) ignores results for any other tag, and
     * onEventMainThread(ResampleData) runs only while the top fragment carries this tag.
     */
    public static final String TAG = GroupTopicDetailFragment2.class.getName();

    // Back stack tags
    public static final String TAG_STACK_LINKED = GroupTopicDetailFragment2.class.getName() + "_STACK_LINKED";
    public static final String TAG_STACK_MEMO = GroupTopicDetailFragment2.class.getName() + "_STACK_MEMO";
    /**
     * These tag lists are static, so every instance of this fragment shares them and they outlive
     * a single fragment.
     */
    //태그된 리스트
    private static List<Recipient> mSimpleTaggedList = new ArrayList<>();

    /**
     * Static, so it is shared by every instance. It gathers the people tagged for workflow status
     * comments. The setPicked... methods append to it, and it is emptied only when the floating
     * workflow menu expands.
     */
    private static List<Recipient> mTaggedList = new ArrayList<Recipient>();

    /**
     * Emails of the last batch given to setNewPickedRecipient or setPickedRecipient. mTaggedList
     * keeps growing across batches, but this array is replaced each time.
     */
    private static String[] mTagList;
    /**
     * Emails of mSimpleTaggedList, rebuilt by setSimplePickedRecipient. addComment reads it only
     * when mSimpleTaggedList is not empty, so the two must be updated together.
     */
    private static String[] mSimpleTagList;

    /**
     * MediaStore row created by takePhoto and passed to the camera as EXTRA_OUTPUT. It is static,
     * so the value is shared by all instances and is still there when the capture result comes
     * back.
     */
    static Uri lastCaptureImage = null;

    /* Variables */
    private RelativeLayout commentTagArea;
    private LinearLayout commentEditArea;
    private ImageButton commentLoca, commentTagMember, commentAddDetail;
    /**
     * Selects memo behaviour throughout. Requests then use getDfToken(), send memoYN "Y" and take
     * their URLs from getRequestUrl(..., true). The composer bar is hidden and the edit button is
     * shown instead.
     */
    private boolean memoMode = false;
    private boolean homeSearchMode = false;
    private boolean mMyWorkYn = false;
    /**
     * Topic to return to on back in home-board mode. The value -1 means there is none, and
     * onBackPressed resets it to -1 after using it.
     */
    private int startTopicId = -1;
    //Status
    private WorkFlowStatus mStatus; // 저장할 Status
    private Topic mTopic;
    private Board mBoard;
    private String mBoardTitle = "";
    private String confirmationYN = "N";
    /**
     * Starts as an empty Board so the getters used by the click and text handlers have an object
     * to read before the first detail response. In non-memo mode that response replaces it.
     */
    private Board mBoardInfo = new Board();
    private ImageView bottomViewIndi1, bottomViewIndi2;
    private ViewPager bottomViewPager;
    private View bottomMenuLay;
    private LinearLayout bottomChatMenu, bottomVoiceLay;
    private boolean mDefaultBoard;
    private boolean mHomeBoard = false;
    private boolean mHasmore = false;

	/**
	 * The value -1 means not yet known; the first detail response then sets it to the topic's
	 * board id. The value 0 is read everywhere as a public board, so the edit and add screens get
	 * setIsPublic(true).
	 */
	private int mFolderBoardId = -1;
    /**
     * Board id parsed from the last detail response. It is part of the key used for draft comments
     * and is passed to the status and link screens.
     */
    private int mBoardId = 0;
    /**
     * Set by setTopic. When true, tapping the action bar title opens the board's topic list, as it
     * also does when the fragment below is StationHomeFragment.
     */
    private boolean runWigetChk = false;
    /**
     * When true, the next CommentList response keeps the current scroll position instead of
     * jumping to the last item, and the flag is cleared there. It is set by pull-refresh, by
     * comment adds and by the topic-refresh bus event.
     */
    private boolean mLastItemPosionChk = false;
    /**
     * One-shot flag. When true, loadTopicDetail skips showing its own loading bar, and
     * loadTopicDetail always clears it again.
     */
    private boolean isLoadingbarVisible = false;
    /**
     * Recomputed in onScrolled. Notification events use it to decide between reloading at once and
     * showing the "new" button.
     */
    private boolean isVisibleLastItem = false;
    private String hasInBoundApiKey = "";
    /**
     * When true, the next LoadTopicDetail response skips loadCommentList once and clears the flag.
     */
    private boolean refreshComment = false;
    /**
     * Set in onActivityCreated so that the first CommentList response does not scroll to the end.
     * The response handler clears it.
     */
    private boolean firstRun = false;
    /**
     * Set before opening a viewer, picker or capture screen. When the fragment resumes,
     * onFragmentResume clears it and skips the reload that it would otherwise do.
     */
    private boolean isCallViewer = false;
    private LinearLayout topCommenterLayout, topCommenterLikeLayout;
    private TextView topCommenterCmt, topCommenterLike;
    private ImageView topCommenterCmtIcon;
	private CheckBox topCommenterLikeChkBox = null;
    private LinearLayout topCommentLikeBtn;

    private Context mContext = null;

    // ui
    //Layout
    private RecyclerView mRecyclerView;
    /**
     * Plays back the voice clip just recorded. setRecordedAudio creates it and setVoiceMode(true)
     * releases it.
     */
    public MediaPlayer mPlayer = null;

    //Adapter
    private MessageBoardDetailAdapter mAdapter;

    ////////////////녹음 관련
    private LinearLayout mSimpleTagLay;
    private MediaRecorder mRecorder = null;
    /**
     * Absolute path of the clip being recorded, in the external cache directory. It is empty when
     * there is no clip.
     */
    private String recordAudioName = ""; //녹음 파일 명
    /**
     * Seconds counted by RecordTimerTask. The touch listener allows a stop only once this is above
     * 1.
     */
    private int recordTime = 0;  //현재 녹음 시간(sec)

    //음성 레이아웃 보여지는 상태
    private boolean isSoftKeyboardVisible, isVoiceLayVisible;
    //녹음파일 play 상태
    //녹음 파일 play 모드
    private boolean isRecordPlaying, isRecordPlayMode;
    /**
     * Touch target for the record, stop and play gestures, handled by recordTouchListener.
     */
    private RelativeLayout recordingLay;
    private ImageView recordStatus, recordPlayStatus;
    private TextView recordPost, recordCancel, recordCount, recordReRecord, recordUse;
    /**
     * Updates the playback time label. It is created for each play and dropped on stop.
     */
    private RecordAudioTimeThread recordAudioTimeThread;
    private Timer audioTimer;

    /**
     * First inset measured by the layout listener on devices with soft navigation. It is
     * subtracted from later measurements so that the navigation bar is not mistaken for the
     * keyboard.
     */
    private int heightSoftKey = 0;
    /**
     * Private preference file whose "image" key is set to "image" while an attachment viewer is
     * open and cleared on resume and on destroy.
     */
    private SharedPreferences passcodeOffIfImages;

    /**
     * The keyboard flag is kept by mOnGlobalLayoutListener. useSoftNavigation is worked out once
     * in initViews from the system config, or from the hardware keys when that config is missing.
     */
    private boolean isKeyBoardVisible, useSoftNavigation;

	/**
	 * Group id sent to edit, status and tag screens. It is the board id when mFolderBoardId is 0,
	 * and mFolderBoardId otherwise.
	 */
	private int mCurrantMyGroupId; //로그인 한 유저의 메모관련
    private CheckBox mTitleFavChk;
    private TextView mNewBtnTitle;

    //Pull-refresh layout
    private SwipeBottomRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mNewBtnLayout;

    int previousHeightDiffrence = 0;
    /**
     * Last keyboard height above 100 px, in pixels. It is used as the height of the attachment
     * popup and of the bottom chat menu.
     */
    private int keyboardHeight;                        // Pixel size of keyboard
    private boolean isPopupWindowShow;
    private FloatingActionButton mEditItem;
	private EditText commentInputEdit = null;
    /**
     * Wrapper that hands the current simple tags to the people picker.
     */
    private TagPeopleList mSimpleTagPeople = new TagPeopleList();

	/**
	 * Files ready to go with the next quick comment. attachSimpleAttachListThread clears and
	 * refills it, and a text-only addComment replaces it with an empty list.
	 */
	private List<Attachment> mAttachments = new ArrayList<Attachment>();
	private LinearLayout parentInputLayout = null;
    private FrameLayout presetAddLayout;
    private ImageButton messageSendBtn;
    private FloatingActionsMenu mFABtn_1;
	private FrameLayout mFabBackLay = null;
    private MyFirebaseMessagingService myFirebaseMessagingService;
    private View popUpView;
    private PopupWindow popupWindow;
    private ImageView mLinkTipic;
    /**
     * Last comment id asked for by CommentMore, parsed from its string argument.
     */
    private int mCommentLid;
    private boolean isVideoAlbum = false;
    private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<>();
    private ArrayList<GroupAutoSaveFileList> mUploadingAttchList = new ArrayList<>();
    private ArrayList<Attachment> mStartUploadAttchList = new ArrayList<>();
    /**
     * Set when attachSimpleAttachListThread has prepared files. Until the simple-save event clears
     * it, pull-refresh and the detail-input button do nothing.
     */
    private boolean isFileAttach = false;
    /**
     * Marks a pending video attachment, so the new-comment sound plays when the resize choice is
     * made instead of when the thread starts.
     */
    private boolean isVideoFile = false;
    /**
     * Storage file picked for the next comment. Its fid is sent as "attachId", and the placeholder
     * row shows its name and thumbnail.
     */
    private StorageFile selectedStorageFile = null;

    // 음성 메모
    ResampleAsyncTask2 mResampleAsyncTask;
    /**
     * Attachment that save() uploads. The view, save and option methods set it first, because
     * save() reads only this field.
     */
    private Attachment mAttachmentToSave;

    /**
     * Together with mTopicIdList this forms a history of topic ids that onBackPressed walks back
     * one entry at a time.
     */
    private boolean isAddTopicIdList = false;
    private ArrayList<String> mTopicIdList = null;

    ArrayList<Attachment> shareAttachment;
    List<Recipient> sharePeoples;

    /**
     * These three are fields rather than locals of setStatusLayout. When that method's lookup
     * throws IndexOutOfBoundsException they keep the values from the previous call.
     */
    String drawableName = "";
    String statusName = "";
    String startEnd = "";

    /**
     * Tags of the current topic, copied in by createNewComment and cleared when the workflow menu
     * expands.
     */
    private List<TagList> mTags = new ArrayList<TagList>();
    /**
     * Names or emails of the people picked for a status comment. addCommentByStatus sends it as
     * statusTagList and resets it, so each value is used once.
     */
    private String mTagNameList = "";

    /// Boolean
    private boolean isPickGallery, isPickLocal, isPickVideo;

    private int tempKeyboardShowScreenHeight;
    ImageButton chatMenuButton;
    private ImageButton rightMenu;
    private int tempKeyboardHideScreenHeight;
    /**
     * Today's date, handed to the date picker as its starting value.
     */
    int year, month, day;

    private ImageView mSimpleTagImg;
    private TextView mSimpleTagText;

    /**
     * Replaced with a new instance on each checkShareLocation call. addComment reads the last fix
     * from it.
     */
    FusedLocationUtil mFusedLocationUtil;

    /**
     * mData holds the picked due date as "yyyy-MM-dd 23:59:59", or "0" to clear the date, or ""
     * for none. addCommentByStatus reads it.
     */
    String mDisplayData = "";
    String mData = "";
    /**
     * Floating buttons added for the current workflow, so that the next WorkFlowResponse can
     * remove them before it adds new ones.
     */
    List<FloatingActionButton> buttons = new ArrayList<>();

    /**
     * Turns the picked date into the display form and the request form, then posts the status
     * comment. The month from the picker is 0-based, so a monthOfYear of 2 with day 7 gives m "03"
     * and d "07".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String y = String.valueOf(year);
            String m = (monthOfYear + 1) < 10 ? "0" + String.valueOf(monthOfYear + 1) : String.valueOf(monthOfYear + 1);
            String d = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);

            Locale mLocale = getLocale();

            // Locales whose country is kr or cn show year.month.day, and all others show
            // month.day.year, for example "03.07." followed by the year.
            if (mLocale.getCountry().equalsIgnoreCase("kr") || mLocale.getCountry().equalsIgnoreCase("cn"))
                mDisplayData = "" + year + "." + m + "." + d;
            else
                mDisplayData = "" + m + "." + d + "." + year;

            // Always the end of the chosen day, local time. addCommentByStatus later converts it
            // to UTC for the "schedule" parameter.
            mData = "" + year + "-" + m + "-" + d + " " + "23:59:59";
            addCommentByStatus(mStatus);
        }
    };

    public String downLoadPath = "";

    /**
     * Measures the keyboard from how much of the root view is covered. The keypad height is the
     * root height minus the bottom of the visible frame. With a root of 2000 px, a first frame
     * bottom of 1880 stores heightSoftKey 120. A later bottom of 1100 gives 900 minus 120, which
     * is 780 and above the 100 px threshold, so the keyboard counts as visible.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);

            int screenHeight = view.getRootView().getHeight();
            int keypadHeight = screenHeight - r.bottom;
            // Only the first measurement is stored. If that measurement is 0, the check keeps
            // running and stores the next one.
            if (useSoftNavigation && heightSoftKey == 0) {
                heightSoftKey = keypadHeight;
            }
            keypadHeight = keypadHeight - heightSoftKey;

            previousHeightDiffrence = keypadHeight;
            if (keypadHeight > 100) {
                isKeyBoardVisible = true;
                changeKeyboardHeight(keypadHeight);

            } else if (isKeyBoardVisible) {
                // When the keyboard closes, the attachment popup shown above it is dismissed, so
                // it does not stay open on its own.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                isKeyBoardVisible = false;
            }

        }
    };
    /**
     * prepareAsync calls end here. The play-mode layout is shown only if the voice panel is still
     * open. stopRecordPlaying prepares again, so this also runs after each stop.
     */
    MediaPlayer.OnPreparedListener audioOnPreparedListener = new MediaPlayer.OnPreparedListener(){
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e("Audio", "OnPreparedListener");
            if(isVoiceLayVisible){
                setRecordPlayMode();
            }
        }
    };
    /**
     * Playback that ends by itself goes through the same stop path as a tap on stop, which resets
     * the icon and prepares the player again.
     */
    MediaPlayer.OnCompletionListener audioOnCompletionListener = new MediaPlayer.OnCompletionListener(){

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e("Audio", "OnCompletionListener");
            if(isVoiceLayVisible){
                stopRecordPlaying();
            }
        }
    };
    //녹음 클릭 리스너
    private View.OnClickListener recordBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.message_input_area_voice_cancel:
                    if(isVoiceLayVisible){
                        removeRecordingFile();
                        setVoiceMode(false);
                        // Waits 200 ms before showing the keyboard, the same delay setVoiceMode
                        // uses to swap layouts. keyboardIsOn does nothing while isVoiceLayVisible
                        // is still true.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (commentInputEdit == null) return;
                                keyboardIsOn();
                            }
                        }, 200);
                    }


                    break;
                case R.id.message_input_area_voice_post:
                    if(isVoiceLayVisible){
                        sendRecordingFile();
                    }
                    break;
                case R.id.message_input_area_voice_rerecord:
                    if(isVoiceLayVisible){
                        removeRecordingFile();
                        setVoiceMode(true);
                    }
                    break;
            }
        }
    };

    //record, play touch 리스너
    private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int eventAction = event.getActionMasked();

            if (recordPlayStatus.getVisibility() == View.GONE) {
                if (eventAction == MotionEvent.ACTION_UP) {
                    if (mRecorder != null) {
                        if (recordTime > 1)
                            stopRecording();
                    } else {
                        startRecording();
                    }
                }
            } else {
                // Once a clip exists, a tap toggles playback. isRecordPlayMode is set only after
                // the player has been prepared.
                if (eventAction == MotionEvent.ACTION_UP && isRecordPlayMode) {
                    if (!isRecordPlaying) {
                        startRecordPlaying();
                    } else {
                        stopRecordPlaying();
                    }
                }

            }
            return false;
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

    public void setStartTopicId(int startTopicId) {
        this.startTopicId = startTopicId;
    }

    public Topic getMTopic() {
        return mTopic;
    }

    public Board getMBoard() {
        return mBoard;
    }

    public void setMBoard(Board mBoard) {
        this.mBoard = mBoard;
    }

    public void setMBoardInfo(Board mBoardInfo) {
        this.mBoardInfo = mBoardInfo;
    }

    public Board getMBoardInfo() {
        return this.mBoardInfo;
    }


    public void setMLastItemPosionChk(boolean mLastItemPosionChk) {
        this.mLastItemPosionChk = mLastItemPosionChk;
    }

    public void setHasInBoundApiKey(String hasInBoundApiKey) {
        this.hasInBoundApiKey = hasInBoundApiKey;
    }

    public String getHasInBoundApiKey() {
        return this.hasInBoundApiKey;
    }


    public boolean isVideoAlbum() {
        return isVideoAlbum;
    }

    public void setVideoAlbum(boolean videoAlbum) {
        isVideoAlbum = videoAlbum;
    }

    /**
     * The context is the attaching activity. Views later use it for drawables and resource
     * lookups.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reports a screen view to the app's analytics tracker each time the fragment is created.
        super.onCreate(savedInstanceState);
        Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("GroupTopicDetailFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Refreshes the location icon and restarts or closes location tracking to match
     * isShareLocationEnable.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkShareLocation();
    }

    @Override
    public void onStart() {
        // When both board and topic are known, passes the server number, board id and topic id to
        // the messaging service's setMdMessage. onStop passes zeros.
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
        if (mBoard != null && mTopic != null) {
            if (myFirebaseMessagingService == null) {
                myFirebaseMessagingService = new MyFirebaseMessagingService();
            }
            myFirebaseMessagingService.setMdMessage(getThemeServerNo(), mBoard.getId(), mTopic.getId());
        }
    }

    @Override
    public void onStop() {
        // Ends location sharing and clears the stored fix, so a fix from an earlier session is not
        // attached later.
        super.onStop();
        mFusedLocationUtil.closeShareLocation();
        mFusedLocationUtil.clearCurrentLocation();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());

        if (myFirebaseMessagingService == null) {
            myFirebaseMessagingService = new MyFirebaseMessagingService();
        }
        myFirebaseMessagingService.setMdMessage(0, 0, 0);
    }

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated root is kept in the view field, because the global-layout listener and the
        // popup anchor use it.
        view = inflater.inflate(R.layout.fragment_group_topic_detail3, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration must come before the first load, because every job result reaches this
        // fragment only as an EventBus event.
        super.onActivityCreated(savedInstanceState);
        //bus 
        EventBuses.BUS_COMPONENTS.register(this);

        passcodeOffIfImages = getActivity().getSharedPreferences("passcodeOffIfImages", Context.MODE_PRIVATE);

        super.dismissLoadingBar();

        // Set before any load, so the first comment list does not jump to the bottom.
        firstRun = true;
        if (!isMemoMode()) {
            checkShareLocationFirstOpened();
        }

        // initViews must run first, because the collapse listener set up by bottomViews uses
        // parentInputLayout, which initViews looks up.
        initViews();   // ui 초기화
        bottomViews();

        if(mTopic != null) {
            deleteNotificationItem(mTopic.getId(), true);
        } 
        getBaseActivity().clearNotificationPayload();
        passcodeIfImage("");

        // A stored "talkNotification" value of 1 means notification id 1 is still shown. It is
        // cancelled and the value is reset to 0.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int notificationId = sharedPref.getInt("talkNotification", 0);
        NotificationManager notifManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationId == 1) {
            notifManager.cancel(notificationId);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("talkNotification", 0);
            editor.commit();
            getBaseActivity().clearNotificationPayload();
        }
    }

    /**
     * Writes the given text under the "image" key. It is "image" while an attachment viewer is
     * open and "" otherwise.
     */
    public void passcodeIfImage(String bool) {
        SharedPreferences.Editor editor1 = passcodeOffIfImages.edit();
        editor1.putString("image", bool);
        editor1.commit();
    }

    /**
     * 하단 메뉴 클릭 리스너
     */
    public View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.talk_write_bottom_gallery_photo:  // 갤러리
                    popupWindowDismiss();
                    performAttachmentOption(1);
                    break;
                case R.id.talk_write_bottom_camera:  // 카메라
                    popupWindowDismiss();
                    showImageOptions();
                    break;
                case R.id.talk_write_bottom_take_video:  // 동영상 찍기
                    popupWindowDismiss();
                    performAttachmentOption(3);
                    break;
                case R.id.talk_write_bottom_attach:  // 파일 업로드
                    popupWindowDismiss();
                    showAttachmentOptions();
                    break;
                case R.id.talk_write_bottom_voice: // 음성 녹음
                    // If the microphone permission is not granted yet, nothing more happens here.
                    // The MICROPHONE branch of the PermissionPayload handler turns voice mode on
                    // after a grant.
                    if(!getBaseActivity().checkPermission(Manifest.permission.RECORD_AUDIO, TAG)) return;
                    setVoiceMode(true);
                    break;


            }
        }
    };

	/**
	 * Set before the permission check on the location button. A later LOCATION grant then toggles
	 * sharing instead of opening the map.
	 */
	boolean isClickShareLocation = false; // 위치공유 클릭 유무
	// 위치정보 서비스 사용 여부
	boolean isShareLocationEnable = false; // 위치 공유 활성화, 비활성화

    // 첨부 저장 완료 및 위치 조회 결과 처리
    final Handler simpleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (commentInputEdit == null) return;

            switch (msg.what) {
                case SIMPLE_ATTACH_SAVE_RESULT:
                    if (msg == null) return;
                    if (getContext() == null) return;
                    // When the attachment thread completes, addComment runs while
                    // isSimpleAttachThreading is still true. addComment therefore keeps
                    // mAttachments and does not add a second placeholder row.
                    if (msg.arg1 == SIMPLE_ATTACH_SAVE_RESULT_COMPLETE) {
                        addComment();
                    }
                    break;
                case GET_LOCATION_RESULT:
                    // Any result other than a found fix shows a toast and turns sharing off.
                    // checkShareLocation then shows the off icon and closes tracking.
                    if (msg.arg1 != GET_LOCATION_RESULT_COMPLETE) {
                        Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
                        checkShareLocationFirstOpened();
                        checkShareLocation();
                    }
                    dismissLoadingBar();
                    break;
            }
        }
    };

    /**
     * Placeholder row shown while a comment uploads. tempParams and tempAttachments keep what was
     * sent, so resendAddComment can send it again after a failure.
     */
    Comment tempComment = null;
    Map<String, String> tempParams = null;
	private List<Attachment> tempAttachments = new ArrayList<Attachment>();
    /**
     * Set when attachSimpleAttachListThread is created and cleared by addComment. It tells
     * addComment that the files and the placeholder row were already prepared.
     */
    boolean isSimpleAttachThreading = false;


    @Override
    public boolean onBackPressed() {

        if (isVoiceLayVisible) {
            setVoiceMode(false);
            return true;
        }

        if (popupWindow.isShowing()) {
            popupWindowDismiss();
            return true;
        } else if (isKeyBoardVisible) {
            keyboardIsOff();
            return true;
        }

        // Goes back one topic in the history. For the list ["10", "25", "31"], "31" is removed and
        // topic 25 is loaded. On the next press "25" is removed and 10 is loaded; only one entry
        // is left then, so the history is dropped.
        if (mTopicIdList != null && mTopicIdList.size() > 1) {
            mTopicIdList.remove(mTopicIdList.size() - 1);
            mTopic.setId(Integer.valueOf(mTopicIdList.get(mTopicIdList.size() - 1)));
            loadTopicDetail();

            if (mTopicIdList.size() == 1) {
                mTopicIdList = null;
                isAddTopicIdList = false;
            }

            return true;
        } else if (mHomeBoard && startTopicId != -1) {
            Topic topic = new Topic();
            topic.setId(startTopicId);
            mTopic.setId(startTopicId);

            loadTopicDetail();
            startTopicId = -1;

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        // Resize mode lets the composer follow the keyboard, which the height measurement in
        // mOnGlobalLayoutListener relies on.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Coming back from a viewer or picker keeps the current list, so a returned attachment is
        // not thrown away by a reload.
        if (isCallViewer) {
            isCallViewer = false;
        } else {
            super.setSlideMenuEnabled(false);
            if (!hasStopped()) loadTopicDetail();

            // Clears the guard against double workflow taps, in case an earlier request never got
            // a response.
            setDuplicateRunChk(false);

            updateActionBar();

            if ("image".equals(passcodeOffIfImages.getString("image", "")))
                passcodeIfImage("");

        }
    }


    @Override
    public void onFragmentDrawerOpenStart() {
        // The popup window does not belong to the fragment's view tree, so it is closed by hand
        // before the drawer opens or the fragment stops.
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
        // Unregisters before the views go away, so a late job result cannot touch views that no
        // longer exist.
        EventBuses.BUS_COMPONENTS.unregister(this);
        passcodeIfImage("");
        // 음성 메모
        if (mResampleAsyncTask != null && !mResampleAsyncTask.isCancelled()) {
            mResampleAsyncTask.cancel(true);
            mResampleAsyncTask = null;
        }
        if (mAdapter != null) {
            mAdapter.clearAudio();
        }

        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // This screen uses its own action bar views, so the standard options menu is emptied.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Memo mode only sets the title. Otherwise the visibility of the receivers button and the tag
     * button follows the board type. P and O boards hide both. D and T boards show the receivers
     * button only for private topics. Any other non-empty type shows it, and an empty type hides
     * it.
     */
    @Override
    public void updateActionBar() {
        if (isMemoMode()) {
            updateActionBarTitle("mn_memo");
            return;
        }

        if (mTopic == null) return;

        rightMenu.setVisibility(View.GONE);
        mLinkTipic.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mBoardInfo.getType())) {
            if (mBoardInfo.getType().equalsIgnoreCase("P")
                    || mBoardInfo.getType().equalsIgnoreCase("O")) {
                LinearLayout tagPeopleLayout = (LinearLayout) getView().findViewById(R.id.talk_write_bottom_tag_people_lay);
                if (tagPeopleLayout != null) {
                    tagPeopleLayout.setVisibility(View.GONE);
                }
            }

            if (mBoardInfo.getType().equalsIgnoreCase("P") || mBoardInfo.getType().equalsIgnoreCase("O")) {
                rightMenu.setVisibility(View.GONE);
            } else if (mBoardInfo.getType().equalsIgnoreCase("D") || mBoardInfo.getType().equalsIgnoreCase("T")) {
                if (mTopic != null && !TextUtils.isEmpty(mTopic.getPrivateYN()) &&
                        mTopic.getPrivateYN().equals("Y")) {
                    rightMenu.setVisibility(View.VISIBLE);
                } else {
                    rightMenu.setVisibility(View.GONE);
                }
            } else {
                rightMenu.setVisibility(View.VISIBLE);
            }

        } else {
            rightMenu.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(mBoardInfo.getFavoriteYN())) {
            if (mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")) mTitleFavChk.setChecked(true);
            else mTitleFavChk.setChecked(false);

        } else {
            mTitleFavChk.setChecked(false);
        }


        // In home-board mode the title depends on publicView. "Y" uses the default-board or board
        // title and resets mFolderBoardId to 0. "N" keeps the folder, and a board titled "ALL"
        // shows the default-board label instead.
        if (mHomeBoard) {
            mTitleFavChk.setVisibility(View.GONE);

            if (StringUtils.isEmpty(mTopic.getPublicView())) {
                updateActionBarTitle("", "");
                return;
            } else if (mTopic.getPublicView().equals("Y")) {
                mFolderBoardId = 0;
                if (mDefaultBoard) {
                    updateActionBarTitle("mn_default");
                } else {
                    updateActionBarTitle("", mBoardTitle);
                }
            } else if (mFolderBoardId == 0 && mTopic.getPublicView().equals("N")) {
                if ("ALL".equals(mBoardTitle)) {
                    updateActionBarTitle("mn_default");
                } else {
                    updateActionBarTitle("", mBoardTitle);
                }
            } else if (mFolderBoardId != 0 && mTopic.getPublicView().equals("N")) {
                updateActionBarTitle("", mBoardTitle);
            }

            if (!isMemoMode()) {
                mLinkTipic.setVisibility(View.GONE);
            }
        } else {
            if (mDefaultBoard) {
                updateActionBarTitle("mn_default");
            } else if (!mDefaultBoard && mFolderBoardId == 0) {
                updateActionBarTitle("", mBoardTitle);
            } else {
                updateActionBarTitle("", mBoardTitle);
                StringUtils.isEmpty(mBoardTitle);
            }
        }

        // Shows the topic number as "#id". A tap opens the topic list searched for that number.
        if (!isMemoMode()) {
            TextView actionTopicId = (TextView) getView().findViewById(R.id.action_bar_sub);
            if (mTopic != null) {
                if (!TextUtils.isEmpty(String.valueOf(mTopic.getId()))) {
                    actionTopicId.setVisibility(View.VISIBLE);
                    actionTopicId.setText("#" + String.valueOf(mTopic.getId()));
                    actionTopicId.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showTopicListFragment(String.valueOf(mTopic.getId()), false);
                        }
                    });
                } else {
                    actionTopicId.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Opens the linked topic on top of this screen and drops the keep-position flag, so the list
     * scrolls to the end when it is next loaded.
     */
    public void openLinkedTopic(int topicId) {
        GroupLinkedTopicDetailFragment linkedTopicDetailFragment = new GroupLinkedTopicDetailFragment();
        linkedTopicDetailFragment.setLinkedId(topicId);
        linkedTopicDetailFragment.setTopic(mTopic, false);
        linkedTopicDetailFragment.setLastItemPosionChk(false);
        linkedTopicDetailFragment.setMemoMode(isMemoMode());

        addFragment(linkedTopicDetailFragment, GroupLinkedTopicDetailFragment.TAG);
        mLastItemPosionChk = false;
    }


    public void openPeopleLikeTopic() {
        // The list of people who liked the topic opens only when there is at least one like.
        if (mTopic != null && mTopic.getLikeCount() > 0) {
            PeopleProfileLikeListFragment2 peopleProfileLikeListFragment = new PeopleProfileLikeListFragment2();
            peopleProfileLikeListFragment.setTargetFragment(GroupTopicDetailFragment2.this, Constants.REQEUST_CODE_GROUP_RECEIVE);
            peopleProfileLikeListFragment.setTopic(mTopic);

            addFragment(peopleProfileLikeListFragment, PeopleProfileLikeListFragment2.TAG);

        }

    }


    /**
     * Without the location permission nothing opens here. The LOCATION branch of the
     * PermissionPayload handler calls this method again after a grant, as long as
     * isClickShareLocation is false.
     */
    public void openLocationMap() {
        if (!getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG))
            return;

        // Builds a geo URI that any map app can handle. For a location of "37.5,127.0" the result
        // is "geo:37.5,127.0?q=37.5,127.0(Name)", with the creator's formatted name in the
        // brackets.
        String datail = "geo:" + mTopic.getLocation() + "?q=" + mTopic.getLocation() + "(" + mTopic.getCreator()
                .getDisplayName(getLocalizedString("cm_name_format"),
                        getLanguagePackManager()
                                .getSelectedLanguage()).trim() + ")";
        Uri uri = Uri.parse(datail);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            mContext.startActivity(intent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent mapIntent = new Intent(mContext, MapActivity.class);
            mapIntent.putExtra("location_str",
                    mTopic.getLocation());
            mapIntent.putExtra("location_tip_str",
                    mTopic.getCreator().getFirstName() + mTopic.getCreator().getLastName());

            mContext.startActivity(mapIntent);
        }

    }

    /**
     * A null comment means the topic itself was long-pressed. Ownership is decided by comparing
     * the creator id with the user's email. "auth" means the user owns the topic but did not write
     * the item. Comments that are not complete count as drafts, and system messages go to the
     * "nonauth" menu.
     */
    public boolean onItemLongClick(Comment comment) {

        if (mTopic != null && comment == null) {
            if (mTopic.getCreator().getId().equals(getUserEmail()))
                showLongClickOptions(mTopic, "mine");
            else if (mTopic.isOwner() && !mTopic.getCreator().getId().equals(getUserEmail()))
                showLongClickOptions(mTopic, "auth");
            else
                showLongClickOptions(mTopic, "nonauth");
        } else if (comment != null && mTopic != null && !comment.getSysMsg().equals("Y")) {
            if (!comment.isComplete()) //임시저장
                showCommentOwnerOptions(comment, "draft");
            else if (comment.getCreator().getId().equals(getUserEmail()))
                showCommentOwnerOptions(comment, "mine");
            else if (mTopic.isOwner() && !comment.getCreator().getId().equals(getUserEmail()))
                showCommentOwnerOptions(comment, "auth");
            else
                showCommentOwnerOptions(comment, "nonauth");
        } else {
            showCommentOwnerOptions(comment, "nonauth");
        }

        return true;
    }

    /**
     * The item lists and the click handler must branch the same way, because choices are read by
     * position: 0 copy, 1 edit, 2 delete. In non-memo mode only the author on P and O boards gets
     * edit and delete.
     */
    void showLongClickOptions(final Topic topic, final String isAuth) {

        CharSequence[] items = null;

        if (!isMemoMode()) {
            if (isAuth.equals("mine")) {
                switch (mBoardInfo.getType()) {
                    case "C":
                    case "S":
                    case "D":
                    case "T":
                        items = new CharSequence[]{
                                getLocalizedString("txt_copy_text"),
                                getLocalizedString("btn_cancel")
                        };
                        break;

                    case "P":
                    case "O":
                        items = new CharSequence[]{
                                getLocalizedString("txt_copy_text"),
                                getLocalizedString("btn_edit"),
                                getLocalizedColorString("btn_delete"),
                                getLocalizedString("btn_cancel")
                        };
                        break;
                }

            } else {
                items = new CharSequence[]{
                        getLocalizedString("txt_copy_text"),
                        getLocalizedString("btn_cancel")
                };
            }
        } else {
            items = new CharSequence[]{
                    getLocalizedString("txt_copy_text"),
                    getLocalizedString("btn_edit"),
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel")
            };
        }


        // The dialog cannot be cancelled by touching outside it, so the user has to pick an entry
        // or Cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isMemoMode()) {
                            if (isAuth.equals("mine")) {
                                switch (mBoardInfo.getType()) {
                                    case "C":
                                    case "S":
                                    case "D":
                                    case "T":
                                        if (which == 0) {
                                            copyComment(topic.getMessage(getLangStrings(),
                                                    getLanguagePackManager().getSelectedLanguage()));
                                        }

                                        break;
                                    case "O":
                                    case "P":
                                        if (which == 0) {
                                            copyComment(topic.getMessage(getLangStrings(),
                                                    getLanguagePackManager().getSelectedLanguage()));
                                        } else if (which == 1) {
                                            editTopic(topic);
                                        } else if (which == 2) {
                                            deleteTopic(topic);
                                        }

                                        break;
                                }

                            } else {
                                if (which == 0) {
                                    copyComment(topic.getMessage(getLangStrings(),
                                            getLanguagePackManager().getSelectedLanguage()));
                                }
                            }

                        } else {
                            if (which == 0) {
                                copyComment(topic.getMessage(getLangStrings(),
                                        getLanguagePackManager().getSelectedLanguage()));
                            } else if (which == 1) {
                                editTopic(topic);
                            } else if (which == 2) {
                                deleteTopic(topic);
                            }
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog menuDialog = builder.create();
        menuDialog.setCanceledOnTouchOutside(false);
        menuDialog.show();

    }

    /**
     * Same position rules as showLongClickOptions. A draft offers only delete at position 0. Memo
     * mode gives the author copy, edit and delete, and gives everyone else copy only.
     */
    void showCommentOwnerOptions(final Comment comment, final String isAuth) {

        CharSequence[] items = null;

        if (isAuth.equals("draft")) {
            items = new CharSequence[]{
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel")
            };
        } else if (isMemoMode()){
            if (isAuth.equals("mine")) {
                items = new CharSequence[]{
                        getLocalizedString("txt_copy_text"),
                        getLocalizedString("btn_edit"),
                        getLocalizedColorString("btn_delete"),
                        getLocalizedString("btn_cancel")
                };
            } else {
                items = new CharSequence[]{
                        getLocalizedString("txt_copy_text"),
                        getLocalizedString("btn_cancel")
                };
            }
        } else {
            if (isAuth.equals("mine")) {
                switch (mBoardInfo.getType()) {
                    case "C":
                    case "D":
                    case "S":
                    case "T":
                        items = new CharSequence[]{
                                getLocalizedString("txt_copy_text"),
                                getLocalizedString("btn_cancel")
                        };
                        break;
                    case "P":
                    case "O":
                        items = new CharSequence[]{
                                getLocalizedString("txt_copy_text"),
                                getLocalizedString("btn_edit"),
                                getLocalizedColorString("btn_delete"),
                                getLocalizedString("btn_cancel")
                        };
                        break;
                }

            } else {
                items = new CharSequence[]{
                        getLocalizedString("txt_copy_text"),
                        getLocalizedString("btn_cancel")
                };
            }
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the draft by its id through the normal comment delete request.
                        if (isAuth.equals("draft")) {
                            if (which == 0) {
                                deleteComment(String.valueOf(comment.getId()));
                            }
                        } else if (isMemoMode()) {
                            if (isAuth.equals("mine")) {
                                //내가 만든 것
                                if (which == 0) {
                                    copyComment(comment.getDescription(getLangStrings(),
                                            getLanguagePackManager().getSelectedLanguage()));
                                } else if (which == 1) {
                                    editComment(comment);
                                } else if (which == 2) {
                                    deleteComment(String.valueOf(comment.getId()));
                                }
                            } else {
                                if (which == 0) {
                                    copyComment(comment.getDescription(getLangStrings(),
                                            getLanguagePackManager().getSelectedLanguage()));
                                }
                            }

                        } else if (isAuth.equals("mine")) {
                            switch (mBoardInfo.getType()) {
                                case "P":
                                case "O":
                                    //내가 만든 것
                                    if (which == 0) {
                                        copyComment(comment.getDescription(getLangStrings(),
                                                getLanguagePackManager().getSelectedLanguage()));
                                    } else if (which == 1) {
                                        editComment(comment);
                                    } else if (which == 2) {
                                        deleteComment(String.valueOf(comment.getId()));
                                    }
                                    break;
                                case "C":
                                case "D":
                                case "S":
                                case "T":
                                    if (which == 0) {
                                        copyComment(comment.getDescription(getLangStrings(),
                                                getLanguagePackManager().getSelectedLanguage()));
                                    }
                            }
                        } else if (which == 0) {
                            copyComment(comment.getDescription(getLangStrings(),
                                    getLanguagePackManager().getSelectedLanguage()));
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog menuDialog = builder.create();
        menuDialog.setCanceledOnTouchOutside(false);
        menuDialog.show();

    }


    /**
     * Shares the topic to a messaging app named by package through an explicit component. If that
     * package is missing, the app tries a second package by name, and if that is missing too it
     * opens a web page.
     */
    private void shareJoinsTalk(Topic topic) {
        if (Utils.getPackageList(getContext(), "ezq.android.JoinsTalk") && topic != null) {
            try {
                Log.e("shareJoinsTalk", StringUtils.isEmpty(topic.getBoardTitle()) ? mBoardTitle : topic.getBoardTitle() + " :: " +
                        topic.getMessage() + " :: " + topic.getLinkUrl() + " :: "  + topic.getCreator().getDeptName() +
                        " :: " + topic.getCreationDate() + " :: "  + topic.getCreator().getDisplayName(getLocalizedString("cm_name_format"),
                        getLanguagePackManager().getSelectedLanguage()));
                ComponentName comp = new ComponentName("ezq.android.JoinsTalk", "ezq.android.JoinsTalk.Message.MessageSendActivity");
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shareIntent.putExtra("title", StringUtils.isEmpty(topic.getBoardTitle()) ? mBoardTitle : topic.getBoardTitle());
                shareIntent.putExtra("content", topic.getMessage());
                shareIntent.putExtra("link", topic.getLinkUrl());
                shareIntent.putExtra("division", topic.getCreator().getDeptName());
                shareIntent.putExtra("time", topic.getCreationDate());
                shareIntent.putExtra("writer", topic.getCreator().getDisplayName(getLocalizedString("cm_name_format")
                        , getLanguagePackManager().getSelectedLanguage()));
                shareIntent.setType("text/plain");
                shareIntent.setComponent(comp);
                startActivity(shareIntent);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("ezq.android.JoinsTalk");
                intent.setAction(Intent.ACTION_MAIN);
                startActivity(intent);
            }

        } else if (Utils.getPackageList(getContext(), "com.joins.appstore")) {
            Intent intent = getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.joins.appstore");
            intent.setAction(Intent.ACTION_MAIN);
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://apps.corp-store.example")));
        }
    }

    private void copyComment(String text) {
        // Puts plain text with the label "text" on the system clipboard.
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);

    }


    @Override
    public boolean isFinishEnabled() {
        if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
            return false;
        } else {
            return super.isFinishEnabled();
        }
    }


	@Override
	public void onControlClick(View view) {
		if (mRecyclerView != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
		Comment comment = (Comment) view.getTag();
		switch (view.getId()) {
			case R.id.action_bar_like:
				// Updates favourite state locally right away, then redraws the action bar. The
				// server result comes back later as BUS_CONFIG_GROUP_FAVORITE.
				if (mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")) {
					groupFavoriteDelete(mBoardInfo.getId());
					mBoardInfo.setFavoriteYN("N");
				} else {
					groupFavoriteAdd(mBoardInfo.getId());
					mBoardInfo.setFavoriteYN("Y");
				}
				updateActionBar();
				break;
			case R.id.action_bar_title:
				if (getBaseActivity().lastCutFragment() instanceof StationHomeFragment || runWigetChk) {
					GroupTopicListFragment fragment = new GroupTopicListFragment();
					Board folderBoard = new Board();
					folderBoard.setId(mBoardId);
					fragment.setMemoMode(false);
					fragment.newGroupSwitchFolder(folderBoard);
					addFragment(fragment, GroupTopicListFragment.TAG);
				}
				break;
			case R.id.bottom_fab_back_lay:
				if (mFABtn_1 != null && mFABtn_1.isExpanded()) mFABtn_1.toggle();
				break;
			case R.id.home_list_item_like_lay:
				if (mTopic == null) {
					return;
				}
				// Updates the like count on screen before the request returns, working from the
				// count already loaded. With 4 likes, an unlike shows 3. BUS_CONFIG_GROUP_LIKE
				// then reloads the topic row.
				if (mTopic.getLikeYN().equals("Y")) {
					likeTopicJob(mTopic.getId(), "N");
					topCommenterLikeChkBox.setChecked(false);
					topCommenterLike.setText(""+(mTopic.getLikeCount()-1));
				} else {
					likeTopicJob(mTopic.getId(), "Y");
					topCommenterLikeChkBox.setChecked(true);
					topCommenterLike.setText(""+(mTopic.getLikeCount()+1));
				}

				break;
			// The send button's id is swapped at run time by the text watcher. With text typed it
			// sends, and when empty it carries the workflow or voice id, which lead to the cases
			// below.
			case R.id.message_topic_comment_send:
				addComment();
				break;
			case R.id.list_item_slide_edit:
				GroupTopicEditFragment groupTopicEditFragment = new GroupTopicEditFragment();
				groupTopicEditFragment.setTargetFragment(this, 0);
				groupTopicEditFragment.setComment(comment);

				// Folder 0 means a public board. Otherwise the edit screen gets a group built from
				// mCurrantMyGroupId and the user name.
				if (mFolderBoardId == 0) {
					groupTopicEditFragment.setIsPublic(true);
				} else {
					PeopleGroup personalGroupInfo = new PeopleGroup();
					personalGroupInfo.setId(mCurrantMyGroupId+"");
					personalGroupInfo.setLoginId(getUserName());
					groupTopicEditFragment.setCurrentGroup(personalGroupInfo);
					groupTopicEditFragment.setIsPublic(false);
				}

				addFragment(groupTopicEditFragment, GroupTopicEditFragment.TAG);
				break;
			case R.id.list_item_slide_delete:
				deleteComment(String.valueOf(comment.getId()));
				break;
			case R.id.group_top_creator_like_count_layout:
				openPeopleLikeTopic();
				break;
			case R.id.msg_board_topic_comment_edit:
				GroupTopicAddFragment addCommentFragment = new GroupTopicAddFragment();
				addCommentFragment.setBoardId(mBoardInfo.getId());
				addCommentFragment.setTopic(mTopic, MessageBoardAction.CommentAdd);
				addCommentFragment.setPrivateStatusComment(mTopic.getPrivateYN());
				addCommentFragment.setMemoMode(isMemoMode());

				addCommentFragment.setHasInBoundApiKey(getHasInBoundApiKey());
				addCommentFragment.setGroupType(isMemoMode() ? "": mBoardInfo.getType());
				addCommentFragment.setDetailMode(true);

				if (mFolderBoardId == 0) {
					addCommentFragment.setIsPublic(true);
				} else {
					PeopleGroup personalGroupInfo = new PeopleGroup();
					personalGroupInfo.setId(mCurrantMyGroupId+"");
					personalGroupInfo.setLoginId(getUserName());
					addCommentFragment.setCurrentGroup(personalGroupInfo);
					addCommentFragment.setIsPublic(false);
				}

				addFragment(addCommentFragment, GroupTopicAddFragment.TAG);
				break;
			case R.id.msg_board_topic_comment_layout:
				break;
			// Opens the full comment editor with the current text and tags, then clears the
			// composer and its saved draft, because that editor now owns the input.
			case R.id.msg_board_topic_simple_comment_add_detail: //상세 입력
				// detail input is not opened while a file is attached
				if(isFileAttach) {
					return;
				}
				GroupTopicAddFragment simpleAddCmdfr = new GroupTopicAddFragment();
				simpleAddCmdfr.setBoardId(mBoardInfo.getId());
				simpleAddCmdfr.setTopic(mTopic, MessageBoardAction.CommentAdd);
				simpleAddCmdfr.setPrivateStatusComment(mTopic.getPrivateYN());
				simpleAddCmdfr.setMemoMode(isMemoMode());

				simpleAddCmdfr.setHasInBoundApiKey(getHasInBoundApiKey());
				simpleAddCmdfr.setGroupType(isMemoMode() ? "": mBoardInfo.getType());
				simpleAddCmdfr.setBackOwner(isMemoMode() ? false : mBoardInfo.isOwner());
				simpleAddCmdfr.setDetailMode(true);

				simpleAddCmdfr.setSimpleCommentAddDetail(true);

				if(commentInputEdit != null
						&& commentInputEdit.getText().length() > 0) simpleAddCmdfr.setMSimpleInputText(commentInputEdit.getText().toString());

				// The tags are copied, because mSimpleTaggedList is static and clearSendData
				// empties it right after.
				if(mSimpleTaggedList.size() > 0) {
					List<Recipient> taggedList = new ArrayList<>();
					taggedList.addAll(mSimpleTaggedList);
					simpleAddCmdfr.setSimpleTagList(taggedList);
				}

				if (mFolderBoardId == 0) {
					simpleAddCmdfr.setIsPublic(true);
				} else {
					PeopleGroup personalGroupInfo = new PeopleGroup();
					personalGroupInfo.setId(mCurrantMyGroupId+"");
					personalGroupInfo.setLoginId(getUserName());
					simpleAddCmdfr.setCurrentGroup(personalGroupInfo);
					simpleAddCmdfr.setIsPublic(false);
				}

				clearSendData();
				addFragment(simpleAddCmdfr, GroupTopicAddFragment.TAG);
				break;
			case R.id.message_topic_comment_voice:
				if(getBaseActivity().checkPermission(Manifest.permission.RECORD_AUDIO, TAG)) setVoiceMode(true);
				break;
			case R.id.talk_write_bottom_share_location:
				isClickShareLocation = true;
				if(!getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG)) return;
				// The toggle is applied before the Play services check, so the icon changes even
				// when location services are missing.
				if(isShareLocationEnable) {
					isShareLocationEnable = false;
					commentLoca.setImageResource(R.drawable.gw_place_off);
				} else {
					isShareLocationEnable = true;
					commentLoca.setImageResource(R.drawable.gw_place_on);
					showShortToast(getLocalizedString("toast_workspace_share_location"));
				}

				// Play services must be available for location. Otherwise the platform's error
				// dialog is shown when there is one.
				Integer errStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
				if (errStatus == ConnectionResult.SUCCESS) {
					checkShareLocation();
				} else {
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errStatus, getActivity(), 0 /* requestCode */);
					if (dialog != null) {
						dialog.show();
					}
				}
				break;
			case R.id.message_topic_comment_workflow:
				// Input is disabled and the keyboard hidden before the workflow menu expands 300
				// ms later, so a tap reaching the text box cannot bring the keyboard back.
				commentInputEdit.setEnabled(false);
				keyboardIsOff();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mFABtn_1.expand();
						commentInputEdit.setEnabled(true);
					}
				}, 300);
				break;
			case R.id.group_topic_preset_add_view:

				// Boards marked as having an inbound API key do not open the status screen.
				if("true".equals(getHasInBoundApiKey())){
					break;
				}

				GroupTaskStatusListFragment statusFragment = new GroupTaskStatusListFragment();
				statusFragment.setTargetFragment(this, 0);
				statusFragment.setMemoMode(isMemoMode());
				// The status screen is public only on folder 0 with publicViewUpdateYN "N". Every
				// other case gets the personal group.
				if (mFolderBoardId == 0 && mTopic.getPublicViewUpdateYN().equals("N")) {
					statusFragment.setIsPublic(true);
				} else {
					statusFragment.setIsPublic(false);
					PeopleGroup personalGroupInfo = new PeopleGroup();
					personalGroupInfo.setId(mCurrantMyGroupId+"");
					personalGroupInfo.setLoginId(getUserName());
					statusFragment.setCurrentGroup(personalGroupInfo);
				}
				statusFragment.setMyWorkYn(mMyWorkYn);
				statusFragment.setTopic(mTopic);
				statusFragment.setBoardId(mBoardId);
				statusFragment.setBoardId(mFolderBoardId);
				statusFragment.setHasInBoundApiKey(getHasInBoundApiKey());

				addFragment(statusFragment, GroupTaskStatusListFragment.TAG);
				break;
			// Both tag controls open the simple tag picker with the tag button's id as the request
			// code.
			case R.id.simple_tag_layout:
				popupWindowDismiss();
				keyboardIsOff();
				moveToTagPicker(R.id.talk_write_simple_bottom_tag_people);
				break;
			case R.id.talk_write_simple_bottom_tag_people:
				popupWindowDismiss();
				keyboardIsOff();
				moveToTagPicker(view.getId());
				break;
			default:
				super.onControlClick(view);
				break;

		}
	}

	/**
	 * Shows a list dialog of fixed entries. Picking one opens a second dialog that shows the
	 * chosen entry.
	 */
	public void showDialog() {
		// init dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle("Select One Name:-");

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.select_dialog_singlechoice);

		arrayAdapter.add("Avery");
		arrayAdapter.add("Blake");
		arrayAdapter.add("Casey");
		arrayAdapter.add("Devon");
		arrayAdapter.add("Emery");


		builder.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int position) {
						String strName = arrayAdapter.getItem(position);

						AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
						builderInner.setMessage(strName);
						builderInner.setTitle("Your Selected Item is");
						builderInner.setPositiveButton(
								"Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builderInner.show();
					}
				});
		builder.show();
	}

	/**
	 * In memo mode the edit button and the workflow menu are visible, and in other modes both
	 * start hidden. Expanding the menu clears the tag and date state of the last status comment.
	 * Collapsing the menu shows the composer again only on boards whose comment option is 1.
	 */
	private void bottomViews() {
		mFabBackLay = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);
		mEditItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_comment_edit);

		if (isMemoMode()) {
			mEditItem.setIcon(R.drawable.fl_write_pen_icon);
		} else {
			mEditItem.setVisibility(View.GONE);
			mEditItem.setIcon(R.drawable.fl_write_icon);
		}

		mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn);

		if (!isMemoMode()) {
			mFABtn_1.setVisibility(View.GONE);
		} else {
			mFABtn_1.setVisibility(View.VISIBLE);
		}

		mFABtn_1.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
			@Override
			public void onMenuExpanded() {
				mTags.clear();
				mTagList = null;
				mTaggedList.clear();
				mData = "";
				mFabBackLay.setVisibility(View.VISIBLE);
				if (!isMemoMode()) {
					mFABtn_1.setVisibility(View.VISIBLE);
					parentInputLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onMenuCollapsed() {
				mFabBackLay.setVisibility(View.GONE);
				if (!isMemoMode()) {
					mFABtn_1.setVisibility(View.GONE);
					if (mBoardInfo.getCommentOption() == 1)
						parentInputLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

    /**
     * Looks up every view and wires the composer, voice panel, popup, header bar, list and
     * pull-refresh. It needs mTopic already set, because restoring the draft reads the topic id.
     */
    private void initViews() {
        mNewBtnLayout = (LinearLayout) getView().findViewById(R.id.NewBtn_Layout);
        mNewBtnLayout.setVisibility(View.GONE);
        mNewBtnTitle = ( TextView ) getView().findViewById(R.id.NewBtn_Title);
        mNewBtnTitle.setText(getLocalizedString("mb_search_status_new"));
        parentInputLayout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_edit_message_bottom_lay);

        // The simple tag list is static, so tags left by another instance are cleared for this
        // screen.
        mSimpleTaggedList.clear();
        mSimpleTagText = (TextView) getView().findViewById(R.id.simple_tag_text);
        mSimpleTagImg = (ImageView) getView().findViewById(R.id.simple_tag_icon);
        mSimpleTagLay = (LinearLayout) getView().findViewById(R.id.simple_tag_layout);
        mSimpleTagLay.setOnClickListener(getOnClickListener());

        bottomMenuLay = getView().findViewById(R.id.message_input_area_edit);			// 일반 포스팅 화면
        bottomVoiceLay = (LinearLayout) getView().findViewById(R.id.message_input_area_voice);		// 음성 녹음 포스팅 화면
        bottomMenuLay.setVisibility(View.VISIBLE);
        bottomVoiceLay.setVisibility(View.GONE);

        recordCancel = (TextView) getView().findViewById(R.id.message_input_area_voice_cancel);
        recordReRecord = (TextView) getView().findViewById(R.id.message_input_area_voice_rerecord);
        recordPost = (TextView) getView().findViewById(R.id.message_input_area_voice_post);
        recordStatus = (ImageView)getView().findViewById(R.id.message_input_area_record_status);
        recordPlayStatus = (ImageView)getView().findViewById(R.id.message_input_area_record_play_status);
        recordUse = (TextView) getView().findViewById(R.id.message_input_area_record_use);
        recordCount = (TextView) getView().findViewById(R.id.message_input_area_record_count);
        recordingLay = (RelativeLayout) getView().findViewById(R.id.message_input_area_record_lay);

        recordCancel.setText(getLocalizedString("btn_cancel"));
        recordReRecord.setText(getLocalizedString("txt_voice_re-record"));
        recordPost.setText(getLocalizedString("btn_confirm"));
        recordingLay.setOnTouchListener(recordTouchListener);
        recordCancel.setOnClickListener(recordBtnClickListener);
        recordReRecord.setOnClickListener(recordBtnClickListener);
        recordPost.setOnClickListener(recordBtnClickListener);

        commentEditArea = (LinearLayout) getView().findViewById(R.id.message_input_area_edit_content);
        commentInputEdit = (EditText) getView().findViewById(R.id.msg_board_topic_simple_comment_edit);
        messageSendBtn = (ImageButton) getView().findViewById(R.id.message_topic_comment_send);
        messageSendBtn.setImageResource(R.drawable.button_selector_workflow_send);
        // The empty composer starts on the workflow button. The text watcher and the detail
        // response switch it to voice when the board has no task option.
        messageSendBtn.setId(R.id.message_topic_comment_workflow);

        // A saved draft for this server, board and topic is put back, with the cursor at its end.
        if (!TextUtils.isEmpty(getCommentAutoSave())) {
            commentInputEdit.setText(getCommentAutoSave());
            commentInputEdit.setSelection(commentInputEdit.length());
        }
        commentInputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow.isShowing()) {
                    return;
                } else {
                    popupWindowDismiss();
                }
            }
        });
        commentInputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any text turns the button into send. An empty box shows workflow on boards with
                // a task option and voice on all others.
                if (charSequence.length() > 0) {
                    messageSendBtn.setImageResource(R.drawable.button_selector_comment_send);
                    messageSendBtn.setId(R.id.message_topic_comment_send);
                }
                else{
                    if( mBoardInfo.isTaskOption() ) {
                        messageSendBtn.setImageResource(R.drawable.button_selector_workflow_send);
                        messageSendBtn.setId(R.id.message_topic_comment_workflow);
                    }
                    else{
                        messageSendBtn.setImageResource(R.drawable.button_selector_voice_send);
                        messageSendBtn.setId(R.id.message_topic_comment_voice);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text made only of spaces and newlines counts as empty here, so the button does
                // not become send for blank input.
                if (TextUtils.isEmpty(editable.toString().replaceAll(" ", "").replace("\n", ""))) {
                    if( mBoardInfo.isTaskOption() ) {
                        messageSendBtn.setImageResource(R.drawable.button_selector_workflow_send);
                        messageSendBtn.setId(R.id.message_topic_comment_workflow);
                    }
                    else{
                        messageSendBtn.setImageResource(R.drawable.button_selector_voice_send);
                        messageSendBtn.setId(R.id.message_topic_comment_voice);
                    }
                } else {
                    messageSendBtn.setImageResource(R.drawable.button_selector_comment_send);
                    messageSendBtn.setId(R.id.message_topic_comment_send);
                }
                // The stored draft has every space and newline removed, so "see you" is saved and
                // later restored as "seeyou".
                setCommentAutoSave(editable.toString().replaceAll(" ", "").replace("\n", ""));
            }
        });
        commentInputEdit.setHint(getLocalizedString("txt_place_holder_text_message", "메시지를 입력하세요."));

        commentTagArea = (RelativeLayout) getView().findViewById(R.id.message_input_area_edit_tag);
        commentLoca = (ImageButton) getView().findViewById(R.id.talk_write_bottom_share_location);
        commentTagMember = (ImageButton) getView().findViewById(R.id.talk_write_simple_bottom_tag_people);
        commentAddDetail = (ImageButton) getView().findViewById(R.id.msg_board_topic_simple_comment_add_detail);

        commentLoca.setOnClickListener(getOnClickListener());
        commentTagMember.setOnClickListener(getOnClickListener());
        commentAddDetail.setOnClickListener(getOnClickListener());

        commentTagArea.setVisibility( View.GONE);

        parentInputLayoutParams();

        // Reads the platform's config_showNavigationBar when it exists. Otherwise soft navigation
        // is assumed if the device lacks a hardware back or home key.
        final int softNavigationBarResourceId = getContext().getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (softNavigationBarResourceId > 0) {
            useSoftNavigation = getContext().getResources().getBoolean(softNavigationBarResourceId);
        } else {
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            useSoftNavigation = !hasBackKey || !hasHomeKey;
        }

        // load the popup view
        popUpView = getLayoutInflater().inflate(R.layout.viewlet_message_chatmenu2, null);
        chatMenuButton = (ImageButton) getView().findViewById(R.id.message_topic_call_menu);
        bottomChatMenu = (LinearLayout) getView().findViewById(R.id.msg_board_topic_menu_bottom);

        enablePopUpView();

        // Starts with the default keyboard height from dimens until the layout listener measures
        // the real one.
        changeKeyboardHeight((int) getResources().getDimension(R.dimen.keyboard_height));

        chatMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // toggle state (popup)
                if (!popupWindow.isShowing()) {
                    commentTagArea.setVisibility( View.VISIBLE);
                    parentInputLayoutParams();

                    int softKeyHeight = 0;
                    Resources r = getResources();
                    final int id = r.getIdentifier("navigation_bar_height", "dimen", "android");
                    if (id > 0) {
                        softKeyHeight += r.getDimensionPixelSize(id);
                    }

                    // getSoft key hide or show, popup height
                    Display display = getBaseActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);

                    chatMenuButton.setImageResource(R.drawable.ma_menu_cancel);
                    if (isKeyBoardVisible) {
                        bottomChatMenu.setVisibility(View.GONE);
                        // With the keyboard up, the popup covers it exactly when a fifth of... no
                        // soft keys exist or the nav height equals width/8. Otherwise it is raised
                        // by width/8 and grows by the difference. At width 1080 with a 126 px bar,
                        // the height becomes keyboardHeight − 9 and the popup sits 135 px up.
                        if(size.x / 8 == softKeyHeight || !hasSoftKeys()) {
                            popupWindow.setHeight(keyboardHeight);
                            popupWindow.showAtLocation(GroupTopicDetailFragment2.this.view, Gravity.BOTTOM, 0, 0);
                        } else {
                            popupWindow.setHeight(keyboardHeight + softKeyHeight - size.x / 8);
                            popupWindow.showAtLocation(GroupTopicDetailFragment2.this.view, Gravity.BOTTOM, 0, size.x / 8);
                        }
                    } else {
                        // Without the keyboard, the bottom chat menu keeps room below the input
                        // bar while the popup uses the last measured keyboard height.
                        bottomChatMenu.setVisibility(View.VISIBLE);
                        popupWindow.setHeight(keyboardHeight);
                        popupWindow.showAtLocation(GroupTopicDetailFragment2.this.view, Gravity.BOTTOM, 0, 0);
                    }

                    bottomViewPager.getAdapter().notifyDataSetChanged();
                    bottomViewPager.setCurrentItem(0);
                } else {
                    popupWindow.dismiss();
                }
            }
        });

        checkKeyboardHeight();

        topCommenterLayout = (LinearLayout) getView().findViewById(R.id.group_topic_commenter_lay);
        topCommenterLikeLayout = (LinearLayout) getView().findViewById(R.id.group_top_creator_like_count_layout);
        topCommenterLike = (TextView) getView().findViewById(R.id.group_topic_commenter_like);
        topCommenterCmt = (TextView) getView().findViewById(R.id.group_topic_commenter_comment);
        topCommenterCmtIcon = (ImageView) getView().findViewById(R.id.group_topic_commenter_comment_icon);
        topCommentLikeBtn = (LinearLayout) getView().findViewById(R.id.home_list_item_like_lay);
        topCommenterLikeChkBox = (CheckBox) getView().findViewById(R.id.home_list_item_like);

        // Memo topics have no likes, so the like counter is hidden and a different comment icon is
        // used.
        if (!memoMode) {
            topCommenterCmtIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_selecter_com_counter_icon));
        } else {
            topCommenterLikeLayout.setVisibility(View.GONE);
            topCommenterCmtIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.write_counter_icon_normal));
        }

        mSwipeRefreshLayout = (SwipeBottomRefreshLayout) getView().findViewById(R.id.comment_list_swipe_layout);
        mRecyclerView = (RecyclerView)getView().findViewById(R.id.comment_list);
        mLinkTipic = (ImageView) getView().findViewById(R.id.action_bar_link_tipic);
        mTitleFavChk = (CheckBox) getView().findViewById(R.id.action_bar_like);

        rightMenu = (ImageButton) getView().findViewById(R.id.action_right_menu);
        rightMenu.setImageResource(R.drawable.button_selecter_action_recevie);

        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowDismiss();
                PeopleProfileReceiveListFragment2 peopleProfileFragment = new PeopleProfileReceiveListFragment2();
                peopleProfileFragment.setTargetFragment(GroupTopicDetailFragment2.this, Constants.REQEUST_CODE_GROUP_RECEIVE);
                peopleProfileFragment.setTopic(mTopic);
                addFragment(peopleProfileFragment, PeopleProfileReceiveListFragment2.TAG_STACKABLE);
            }
        });

        // setup recycler View
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter calls back into this fragment for clicks and long presses. A back click in
        // it opens the topic list searched for the given post number.
        mAdapter = new MessageBoardDetailAdapter( GroupTopicDetailFragment2.this, getContext(), new ArrayList<>(), getSmartDateFormat(), getLocalizedString("cm_name_format"), getThemeColor(), new AdapterBackClickListener() {
            @Override
            public void onBackClick(String postTypeNo) {
                showTopicListFragment(postTypeNo, false);
            }
        } , getServerUrl());
        mAdapter.setCompareKey(getUserName());
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);
        mRecyclerView.setAdapter( mAdapter);
        mRecyclerView.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (mFABtn_1 == null || mEditItem == null) {
                    return;
                }

                int totalY = mFABtn_1.getScrollY();

                // While the list moves, both floating buttons slide down 400 px. At rest they go
                // back to the workflow menu's scroll offset.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationYBy(400);

                    mEditItem.animate().cancel();
                    mEditItem.animate().translationYBy(400);
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationY(totalY);

                    mEditItem.animate().cancel();
                    mEditItem.animate().translationY(totalY);

                }

                if (!mRecyclerView.canScrollVertically(-1)) {
                    Log.i(TAG, "Top of list");
                } else if (!mRecyclerView.canScrollVertically(1)) {
                    Log.i(TAG, "End of list");
                } else {
                    Log.i(TAG, "idle");
                }
            }

            @Override
            public void onScrolled( RecyclerView recyclerView, int i, int i2 ) {
                // At the top of the list only the bottom pull-refresh works and the creator bar is
                // hidden. Further down, both directions work and the bar is shown.
                if( layoutManager.findFirstVisibleItemPosition() == 0){
                    mSwipeRefreshLayout.setDirection( SwipyRefreshLayoutDirection.BOTTOM);
                    if( topCommenterLayout.getVisibility() == View.VISIBLE ) topCommenterLayout.setVisibility( View.GONE);
                }
                else{
                    if( topCommenterLayout.getVisibility() == View.GONE ) topCommenterLayout.setVisibility( View.VISIBLE);
                    mSwipeRefreshLayout.setDirection( SwipyRefreshLayoutDirection.BOTH);
                }

                // Counts as near the end from the fourth row on. For example, first visible 5 with
                // 4 children and 10 items gives 9 >= 9, which is true. With first visible 2 it is
                // always false.
                isVisibleLastItem = ( layoutManager.findFirstVisibleItemPosition() >= 3 && layoutManager.findFirstVisibleItemPosition() + layoutManager.getChildCount() >= layoutManager.getItemCount() - 1 );
            }
        } );

        mSwipeRefreshLayout.setOnRefreshListener( new SwipeBottomRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh( SwipyRefreshLayoutDirection direction){
                // Pull-refresh is ignored while attachments are prepared, so a reload does not
                // replace the placeholder row. Otherwise it reloads and keeps the position.
                if( isFileAttach ) return;
                mLastItemPosionChk = true;
                if( mNewBtnLayout.getVisibility() == View.VISIBLE ) mNewBtnLayout.setVisibility( View.GONE);
                loadTopicDetail();
            }
        });

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float dp = displaymetrics.density;
        // Screen density lets the adapter size its rows.
        if( dp > 0 ) mAdapter.setDpi( dp);
    }

    // Getting the screen height of the device and checks if the navigation bar is shown.
    public boolean hasSoftKeys() {
        // From API 17 on, soft keys are present when the real display is larger than the usable
        // area. On older versions they are present when the device has neither a permanent menu
        // key nor a back key.
        boolean hasSoftwareKeys = true;

        if (Build.VERSION.SDK_INT >= 17){
            Display d = getActivity().getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            hasSoftwareKeys =  (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }

        return hasSoftwareKeys;
    }

    // Opens the topic list, flagged when the text contains a topic id such as "No123".
    public void isTopicIDCheck( String str ){
        // The result is true when any "No" followed by digits appears, since each match is tested
        // again with the same pattern and matches. "ref No123" gives true and "hello" gives false.
        Pattern pattern = Pattern.compile("([n,N][o,O])(\\d+)");
        Matcher matcher = pattern.matcher(str);

        boolean isHashTopicCheck = false;
        while (matcher.find()) {

            Pattern pattern2 = Pattern.compile("([n,N][o,O])(\\d+)");
            Matcher matcher2 = pattern2.matcher( matcher.group().trim());

            if( !matcher2.find() ) {
                Log.e( TAG, "isTopicIDCheck: \"@@@ HashTag = " + matcher.group().trim());
                isHashTopicCheck = false;
            }
            else{
                Log.e( TAG, "isTopicIDCheck: \"### HashTag TopicID = " + matcher.group().trim());
                isHashTopicCheck = true;
            }
        }

        if( isHashTopicCheck ) showTopicListFragment( str, true);
        else showTopicListFragment( str, false);
    }


    public void setHomeFrom(boolean from) {
        mHomeBoard = from;
    }

    public void showTopicListFragment(String topic, boolean hashtag) {
        // The search string always gets a "#" prefix. With no board set, home-board mode is
        // switched off for good, so the list falls back to mBoardInfo only in home search mode.
        GroupTopicListFragment frag = new GroupTopicListFragment();
        frag.setHashTagSearch("#" + topic);
        if (mBoard == null) {
            mHomeBoard = false;
        }
        if(mHomeBoard) {
            frag.setBoard(mBoard);
        } else {
            if(isHomeSearchMode()) {
                frag.setBoard(mBoardInfo);
            }
        }
        if(isMemoMode()) {
            frag.setMemoMode(true);
        }

        frag.setMBoardInfo(mBoardInfo);

        addFragment(frag, GroupTopicListFragment.TAG);
    }

    public void setBoardId(int boardId) {
        mFolderBoardId = boardId;
    }

    /**
     * The topic must not be null. A board titled "ALL" is shown with no title, and the
     * default-board flag picks the localized default title in updateActionBar.
     */
    public void setTopic(Topic topic, boolean runChk) {
        mTopic = topic;
        if ("ALL".equals(topic.getBoardTitle())) {
            mBoardTitle = "";
        } else {
            mBoardTitle = topic.getBoardTitle();
        }
        mDefaultBoard = topic.isDefaultBoard();
        runWigetChk = runChk;
    }

    private void loadWorkflowList() {
        // The result arrives as a WorkFlowResponse event, which rebuilds the floating status
        // buttons.
        showLoadingBar();

        Map<String, String> params = new HashMap<>();
        params.put("token", getDfToken());
        params.put("MLKey", Uri.encode(getActivity().getPackageName()));
        WorkflowStatusJob job = new WorkflowStatusJob(getRequestDfUrl(R.string.url_task_workflow), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void groupFavoriteAdd(int topicId) {
        // The id sent is the board's, as onControlClick passes mBoardInfo.getId(). The result
        // comes back as BUS_CONFIG_GROUP_FAVORITE.
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", String.valueOf(topicId));

        GroupFavoriteJob job = new GroupFavoriteJob(getRequestUrl(R.string.url_groups_favorite_add), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void groupFavoriteDelete(int topicId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", String.valueOf(topicId));

        GroupFavoriteJob job = new GroupFavoriteJob(getRequestUrl(R.string.url_groups_favorite_delete), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Loads the topic. Its LoadTopicDetail response refreshes the header and then loads the
     * comments, unless refreshComment is set.
     */
    public void loadTopicDetail() {
        if (mTopic == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("id", String.valueOf(mTopic.getId()));
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        if (!isLoadingbarVisible) {
            showLoadingBar();
        }
        isLoadingbarVisible = false;
        TopicDetailJob job = new TopicDetailJob(getRequestUrl(R.string.url_msgboard_topic_view, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Same request as loadTopicDetail, but the LoadTopicSingleDetail response only updates the
     * topic row and does not reload the comments.
     */
    public void loadSingleTopicDetail() {
        if (mTopic == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("id", String.valueOf(mTopic.getId()));
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        TopicDetailSingleJob job = new TopicDetailSingleJob(getRequestUrl(R.string.url_msgboard_topic_view, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Removes one comment row locally from a delete notification. The payload's comment id must be
     * numeric.
     */
    public void delSingleComment(NotificationPayload payload) {
        if (mTopic == null) {
            return;
        }

        if(mAdapter != null) {
            mAdapter.setDelSingleComment(Integer.parseInt(payload.getCommentId()));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches one comment by the id in the payload. Used when the notification came from this
     * device.
     */
    public void loadSingleCommentList(NotificationPayload payload) {
        if (mTopic == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("id", payload.getCommentId());

        CommentSingleJob job = new CommentSingleJob(getRequestUrl(R.string.url_msgboard_commnent_detail, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void loadCommentList() {
        if (mTopic == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("id", String.valueOf(mTopic.getId()));
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();
        CommentJob job = new CommentJob(getRequestUrl(R.string.url_msgboard_commnent_list, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Loads the next page of comments after the given id. The MoreCommentList response appends
     * them. The id must be numeric or parseInt throws.
     */
    public void CommentMore(String lid) {
        if (mTopic == null) {
            return;
        }

        mCommentLid = Integer.parseInt(lid);

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("id", String.valueOf(mTopic.getId()));
        params.put("lid", lid);
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();
        CommentJob job = new CommentJob(getRequestUrl(R.string.url_msgboard_commnent_list, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void deleteComment(String commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("id", commentId);
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();

        CommentDeleteJob job = new CommentDeleteJob(getRequestUrl(R.string.url_msgboard_commnent_delete, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Sends the comment id to the thread disconnect URL rather than the delete URL, through the
     * same delete job type.
     */
    private void deleteThreadComment(Comment comment) {
        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("commentId", comment.getId()+"");
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();

        CommentDeleteJob job = new CommentDeleteJob(getRequestUrl(R.string.url_msgboard_topic_thread_diss_connect, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Plays the like sound first. This job is started with JobRunner.run rather than the
     * connectivity-checked runner the other requests use.
     */
    public void likeTopicJob(int topicId, String likeYN) {
        SoundPoolManager.getInstance(getApplicationContext()).PlaySoundPool(1);

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("id", topicId + "");
        params.put("likeYN", likeYN);
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        GroupLikeJob likeJob = new GroupLikeJob(getRequestUrl(R.string.url_groups_like, isMemoMode()), params);
        JobRunner.run(likeJob);
    }

    /**
     * Opens the editor on an existing comment. The editor is public when the topic's
     * publicViewUpdateYN is "N", and otherwise gets the writer's own login as its group.
     */
    private void editComment(Comment comment) {
        Board board = getMBoard();

        GroupTopicAddFragment frag = new GroupTopicAddFragment();
        frag.setTargetFragment(this, 0);
        frag.setComment(mTopic.getId(), comment, MessageBoardAction.CommentEdit);
        frag.setMemoMode(isMemoMode());
        frag.setBoardId(board.getId());
        frag.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
        if (WellKnownFolderName.ALL == board.getDefaultFolderName()) {
            frag.setIsAll(true);
        } else {
            frag.setIsAll(false);
        }
        if (mTopic.getPublicViewUpdateYN().equals("N")) {
            frag.setIsPublic(true);
        } else {
            PeopleGroup commentWriter = new PeopleGroup();
            commentWriter.setLoginId(getUserName());
            frag.setCurrentGroup(commentWriter);
            frag.setIsPublic(false);
        }
        addFragment(frag, GroupTopicAddFragment.TAG);
    }

    private void editTopic(Topic topic) {
        GroupTopicAddFragment frag = new GroupTopicAddFragment();
        frag.setTargetFragment(this, 0);
        frag.setTopic(topic, MessageBoardAction.TopicEdit);

        frag.setMemoMode(isMemoMode());
        frag.setBoardId(mBoard.getId());
        frag.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
        if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName()) {
            frag.setIsAll(true);
        } else {
            frag.setIsAll(false);
        }
        if (topic.getPublicViewUpdateYN().equals("N")) {
            frag.setIsPublic(true);
        } else {
            PeopleGroup commentWriter = new PeopleGroup();
            commentWriter.setLoginId(getUserName());
            frag.setCurrentGroup(commentWriter);
            frag.setIsPublic(false);
        }
        addFragment(frag, GroupTopicAddFragment.TAG);
    }

    /**
     * Asks for confirmation. Only the positive button sends the delete request for the topic.
     */
    private void deleteTopic(Topic topic) {
        showAlertConfirmDialog(getLocalizedString("alert_delete_original_conversation"),
                getLocalizedString("btn_done"),
                getLocalizedString("btn_cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Map<String, String> params = new HashMap<>();
                            params.put("token", isMemoMode() ? getDfToken() : getToken());
                            params.put("id", String.valueOf(topic.getId()));
                            params.put("memoYN", isMemoMode() ? "Y" : "N");

                            TopicDeleteJob job = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_delete, isMemoMode()), params);
                            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
                        }
                    }
                });
    }

    public void setListSelection(final int selection) {
        // Posts the scroll so it runs after the adapter's pending layout pass.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(selection);
            }
        });
    }

    /**
     * Rebuilds the floating status buttons from the workflow data. The flows are merged in this
     * order: allWorkFlow, then commonFlow. The buttons from the previous response are removed
     * first, so repeated responses do not pile up.
     */
    public void onEventMainThread(WorkFlowResponse workflow) {

        if (!sitsOnTop()) {
            return;
        }

        dismissLoadingBar();

        if (workflow == null) {
            return;
        }

        String curStatus = mTopic.getStatus();
        String categoryCode = mTopic.getCategoryCode();

        List<WorkFlowStatus> allWorkFlow = new ArrayList<>();
        Map<String, List<WorkFlowStatus>> flows = new HashMap<>();
        List<WorkFlowStatus> commonFlow = new ArrayList<>();

        if (workflow.getWorkFlow() != null) {
            flows.putAll(workflow.getWorkFlow());
        }
        if (workflow.getCommonFlow() != null) {
            commonFlow.addAll(workflow.getCommonFlow());
        }
        if (workflow.getAllWorkFlow() != null) {
            allWorkFlow.addAll(workflow.getAllWorkFlow());
        }

        List<WorkFlowStatus> mWorkList = new ArrayList<>();

        for(WorkFlowStatus item : allWorkFlow) {
            mWorkList.add(item);
        }

        if(commonFlow.size()>0) {
            mWorkList.addAll(commonFlow);
        }

        for(FloatingActionButton item : buttons) {
            mFABtn_1.removeButton(item);
        }

        buttons.clear();

        for (final WorkFlowStatus data : mWorkList) {
            // The connect and approval-request statuses never get a button.
            if (data.getDescription().equalsIgnoreCase("txt_connect_exisitng")
                || data.getDescription().equalsIgnoreCase("txt_connect_new")
                || data.getDescription().equalsIgnoreCase("txt_message_approval_requested")) {
                continue;
            }

            FloatingActionButton mFABtn = new FloatingActionButton(getApplicationContext());
            if(!StringUtils.isEmpty(data.getImage())) {
                try {
                    // Each button's icon is the drawable named by the status image plus "_1". A
                    // failed lookup leaves the button without an icon.
                    mFABtn.setIcon(mContext.getResources().getIdentifier(data.getImage() + "_1", "drawable", mContext.getPackageName()));
                } catch (Exception e) {
                }
            }
            mFABtn.setTitle(getLocalizedString(data.getStatusName()));
            // In memo mode two statuses are renamed to note-style labels, and the "working" status
            // is dropped.
            if(isMemoMode()) {
                if(data.getDescription().equalsIgnoreCase("txt_message_request_work")) {
                    mFABtn.setTitle(getLocalizedString("txt_note_work_todo"));
                }
                if(data.getDescription().equalsIgnoreCase("txt_message_work_completed")) {
                    mFABtn.setTitle(getLocalizedString("txt_note_work_done"));
                }
                if(data.getDescription().equalsIgnoreCase("txt_message_working")) {
                    continue;
                }
            }

            mFABtn.setColorNormal(getResources().getColor(R.color.fab_sub_color_d));
            mFABtn.setColorPressed(getResources().getColor(R.color.fab_sub_color_p));
            mFABtn.setSize(FloatingActionButton.SIZE_MINI);
            mFABtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guard is set by addCommentByStatus and cleared by the AddComment
                    // response, by errors and by onFragmentResume, so a second tap cannot send
                    // twice.
                    if(isDuplicateRunChk()) {
                        return;
                    }
                    createNewComment(data);
                }
            });
            // A topic whose status is "4" gets no due-date button.
            if("4".equals(mTopic.getStatus())) {
                if(mFABtn.getTitle().equals(getLocalizedString("txt_status_due"))) {
                    continue;
                }
            }
            buttons.add(mFABtn);
            mFABtn_1.addButton(mFABtn);
        }

        if (workflow.isChargeOnlyChk(mTopic.getCategoryCode(), mTopic.getStatus()) && mMyWorkYn) {

        } else if (workflow.isChargeOnlyChk(mTopic.getCategoryCode(), mTopic.getStatus())) {
            if (isMemoMode()) {

            }
        }
    }

    /**
     * Routes a tapped status by its option. Preset, empty, "me" and "cancel" post at once. "date"
     * opens the date picker. "tag" opens a people picker, whose callbacks post through
     * addCommentByStatus. "link" and "addlink" open the topic-add and thread screens.
     */
    private void createNewComment(WorkFlowStatus status) {

        mStatus = status;

        if (mStatus == null) {
            return;
        }

        // The topic's current tags are first loaded into mTaggedList through setPickedRecipient
        // with code 0, so the picker starts with them selected.
        if(mTopic != null && mTopic.getTagList() != null) {
            mTags.addAll(mTopic.getTagList());
            setPickedRecipient(getEditTagList(), 0);
        }

        if (mStatus.isPreset() || TextUtils.isEmpty(mStatus.getOption())) {
            addCommentByStatus(mStatus);
        } else if (mStatus.getOption().equals("me") || mStatus.getOption().equals("cancel")) {
            addCommentByStatus(mStatus);
        } else if (mStatus.getOption().equals("date")) {
            //날자 셋팅
            datePicker();
        } else if (mStatus.getOption().equals("tag")) {
            if(isMemoMode()) {
                addCommentByStatus(mStatus);
            } else {
                // The "work requested" status opens the picker without working mode. Every other
                // tag status passes true, which hands over the current tags and the handler list.
                if (mStatus.getStatusName().equalsIgnoreCase("txt_status_work_requested")) {
                    moveToTagPicker(123, false);
                } else {
                    moveToTagPicker(123, true);
                }
            }
        } else if (mStatus.getOption().equals("link")) {
            PeopleGroup commentWriter = new PeopleGroup();
            commentWriter.setId(String.valueOf(mCurrantMyGroupId));
            commentWriter.setLoginId(getUserName());
            GroupTopicAddFragment frag = new GroupTopicAddFragment();
            frag.setBackListener(new BackListener3());
            frag.setTargetFragment(this, 0);
            frag.setBoardId(mBoardId);
            frag.setTopic(mTopic, MessageBoardAction.TopicAdd);
            frag.setMemoMode(isMemoMode());
            frag.setHasInBoundApiKey(getHasInBoundApiKey());
            frag.setCurrentGroup(commentWriter);
            addFragment(frag, GroupTopicAddFragment.TAG);
        } else if (mStatus.getOption().equals("addlink")) {
            Board board = new Board();
            board.setId(mBoardId);
            GroupTopicListThreadFragment frag = new GroupTopicListThreadFragment();
            frag.setThreadId(mTopic.getId());
            frag.setBoard(board);
            frag.setMemoMode(isMemoMode());
            addFragment(frag, GroupTopicListThreadFragment.TAG);
        }
    }


    /**
     * Given to the link editor so that its back action closes this detail screen.
     */
    public class BackListener3 implements BackClickListener {

        @Override
        public void onBackClick() {
            finish();
        }
    }

    /**
     * Theme orgYN "Y" on a public folder opens the organisation picker. Anything else opens the
     * board-member picker with the topic and the user's group.
     */
    void moveToTagPicker(int requestCode, boolean workChk) {
        TagPeopleList tagModel = new TagPeopleList();
        tagModel.setTagPeople(mTaggedList);

        final Theme theme = getBaseActivity().getThemeManager().get();
        if (theme != null && theme.getOrgYN().equals("Y") && mFolderBoardId == 0) {
            PeoplePickerOrganFragment frag = new PeoplePickerOrganFragment();
            frag.setTargetFragment(this, requestCode);
            frag.setEdit();
            frag.setContactAction(ContactAction.PickPeopleGroupTaskTag);

            frag.setTagMemberList(tagModel);
            addFragment(frag, PeoplePickerOrganFragment.TAG);
        } else {
            PeopleGroup commentWriter = new PeopleGroup();
            commentWriter.setId(String.valueOf(mCurrantMyGroupId));

            commentWriter.setTopicId(String.valueOf(mTopic.getId()));
            commentWriter.setLoginId(getUserName());
            PeoplePickerFragment frag = new PeoplePickerFragment();
            frag.setTargetFragment(this, requestCode);
            frag.setEdit();
            frag.setContactAction(ContactAction.PickPeopleGroupTaskTag);
            frag.setPeopleGroup(commentWriter);
            if (workChk) {
                frag.setWorking(workChk);
                frag.setTagMemberList(tagModel);
                frag.setHandlerMemberList(mTopic.getHandlerList());
            }
            addFragment(frag, PeoplePickerFragment.TAG);

        }
    }

    /**
     * Dates before today cannot be picked. A neutral "clear date" button appears only when the
     * topic already has a schedule, and it posts with mData "0".
     */
    private void datePicker() {
        GregorianCalendar calendar = new GregorianCalendar();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar currentDate = Calendar.getInstance();
        DatePickerDialog dpDialog;
        dpDialog = new DatePickerDialog(getBaseActivity(), dateSetListener, year, month, day);
        dpDialog.getDatePicker().setMinDate(currentDate.getTimeInMillis());

        if(!TextUtils.isEmpty(mTopic.getSchedule())) {
            dpDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getLocalizedString("txt_cancel_set_date"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mData = "0";
                    addCommentByStatus(mStatus);
                }
            });
        }

        dpDialog.show();
    }

    /**
     * Builds statusTagList from display names. Picking A and B gives "A,B". mTaggedList keeps
     * growing, while mTagList holds only this batch's emails.
     */
    public void setNewPickedRecipients(List<Recipient> recipients) {
        List<String> tagListArray = new ArrayList<>();
        mTagNameList = "";
        mTaggedList.addAll(recipients);
        for (int i = 0; i < recipients.size(); i++) {
            tagListArray.add(i, recipients.get(i).getEmail());
            mTagNameList += recipients.get(i).getDiaplayName();
            if (recipients.size() > i + 1) {
                mTagNameList += ",";
            }
        }
        mTagList = tagListArray.toArray(new String[tagListArray.size()]);
        addCommentByStatus(mStatus);
    }

    /**
     * Same as setNewPickedRecipients, but joins the emails. Two people give "a@x,b@x". The join
     * runs only when mTaggedList is not empty.
     */
    public void setNewPickedRecipient(List<Recipient> recipients, int pickedRecipientRequestCode) {
        ArrayList<String> emailList = new ArrayList<String>();
        mTaggedList.addAll(recipients);
        for (int i = 0; i < recipients.size(); i++) {
            emailList.add(i, recipients.get(i).getEmail());
        }

        mTagList = emailList.toArray(new String[emailList.size()]);
        String[] listTag = mTagList;

        //tag
        mTagNameList = "";

        if (mTaggedList.size() > 0) {
            for (int i = 0; i < listTag.length; i++) {
                mTagNameList += listTag[i];
                if (i < listTag.length - 1) {
                    mTagNameList += ",";
                }
            }
        }

        addCommentByStatus(mStatus);
    }

    /**
     * Joins mTagList with commas when any people are tagged. It is static, because the arrays it
     * reads are static.
     */
    public static String tagListResult() {

        //tag : receiverList
        String tagList = "";

        if (mTaggedList.size() > 0) {
            for (int i = 0; i < mTagList.length; i++) {
                tagList += mTagList[i];
                if (i < mTagList.length - 1) {
                    tagList += ",";
                }
            }
        }

        return tagList;
    }

    /**
     * return : List<Recipient>
     */
    public List<Recipient> getEditTagList() {
        List<Recipient> recipientList = new ArrayList<Recipient>();

        for (int i = 0; i < mTags.size(); i++) {
            Recipient item = new Recipient(mTags.get(i).getDisplayName(getLocalizedString("cm_name_format")), mTags.get(i).getMemberId());
            item.setId(mTags.get(i).getMemberId());
            recipientList.add(item);
        }
        return recipientList;
    }


    /**
     * Code 121212 marks the file-share picker opened for a Messages attachment; its people go to
     * shareFileToMessage. Any other code only records the tags, without sending.
     */
    public void setPickedRecipient(List<Recipient> recipients, int pickedRecipientRequestCode) {

        if (pickedRecipientRequestCode != 121212) {
            ArrayList<String> emailList = new ArrayList<String>();
            mTaggedList.addAll(recipients);
            for (int i = 0; i < recipients.size(); i++) {
                emailList.add(i, recipients.get(i).getEmail());
            }
            mTagList = emailList.toArray(new String[emailList.size()]);
        } else {
            if (recipients != null && recipients.size() > 0) {
                shareFileToMessage(recipients);
            } else {
                Log.e(TAG, "공유실패");
            }
        }
    }

    //Status Comment send
    private void addCommentByStatus(WorkFlowStatus status) {
        setDuplicateRunChk(true);

        String tagList = mTagNameList;

        mTagNameList = "";
        Map<String, String> params = new HashMap<>();

        params.put("memoYN", isMemoMode() ? "Y" : "N");
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("fslinks", "");
        params.put("location", "");

        Language languageCode = getLanguagePackManager().getSelectedLanguage();
        if (languageCode == null) {
            languageCode = Language.getAlternativeLanguage();
        }

        params.put("language", languageCode.getLanguageCode());

        //date
        if (mData.equalsIgnoreCase("0")) {

            params.put("schedule", mData);
            params.put("text", getLocalizedString("txt_cancel_set_date_message"));

        } else {
            // Workflow 텍스트 뒤에 String "MMM dd, yyyy" + " (" + timezone + ")" 추가 부분.
            //SetTimezone WorkFlow save
            String scheduleTime = "";

            // The local end-of-day time is converted to UTC. In a UTC+9 zone, 23:59:59 becomes
            // 14:59:59 of the same day. When mData is "" the parse fails, and the raw value is
            // sent.
            try {
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = fmt.parse(mData);
                String newPattern = "yyyy-MM-dd HH:mm:ss";
                fmt = new SimpleDateFormat(newPattern);
                fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formatted = fmt.format(date);
                scheduleTime = formatted;
            } catch (ParseException ex) {
            }

            if (!TextUtils.isEmpty(scheduleTime)) {
                params.put("schedule", scheduleTime);
            } else {
                params.put("schedule", mData);
            }

            if (isMemoMode()) {
                String text = "";
                // Memo text is the status name with its prefix, then the date in dots, so
                // "yyyy-MM-dd ..." becomes "yyyy.MM.dd". This needs the space that the date picker
                // always puts into mData.
                text = status.getStatusName() == null ? "" : setPrefixString(status.getStatusName(), "st") + " " + (StringUtils.isEmpty(mData) ? "" : mData.substring(0, mData.indexOf(" ")).replaceAll("-", "."));

                params.put("text", text);

            } else {
                String korDate = "";
                String engDate = "";
                String dateText = "";

                Calendar calendar = Calendar.getInstance();
                TimeZone timeZone = TimeZone.getDefault();
                String gmt = timeZone.getDisplayName(false, TimeZone.SHORT);
                String timezoneCity = timeZone.getID();

                // Keeps the city part of the zone id, so "Europe/Paris" becomes "Paris".
                int indexCity = timezoneCity.indexOf("/");
                if (indexCity != -1) {
                    timezoneCity = timezoneCity.substring(indexCity + 1, timezoneCity.length());
                }

                gmt = gmt.replace("GMT", "UTC");
                Language languagePack = getLanguagePackManager().getSelectedLanguage();
                if (languagePack == null) {
                    languagePack = Language.getAlternativeLanguage();
                }

                // The Korean language pack shows the date with dots. Other packs use "MMM dd,
                // yyyy" in US English, such as "Mar 07, " plus the year, and fall back to dots if
                // parsing fails.
                if ("ko".equalsIgnoreCase(languagePack.getTag())) {
                    korDate = StringUtils.isEmpty(mData) ? "" : mData.substring(0, mData.indexOf(" ")).replaceAll("-", ".");
                    dateText = korDate;
                } else {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = sdf.parse(mData);

                        sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                        engDate = sdf.format(date);
                        dateText = engDate;

                    } catch (Exception e) {
                        korDate = StringUtils.isEmpty(mData) ? "" : mData.substring(0, mData.indexOf(" ")).replaceAll("-", ".");
                        dateText = korDate;
                    }
                }

                String text = status.getDescription() == null ? "" : setPrefixString(status.getDescription(), "st") + " " + (StringUtils.isEmpty(mData) ? "" : dateText + " (" + timezoneCity + ")");
                params.put("text", text);
            }
        }

        params.put("category_code", status.getCategoryCode()); //workflow
        params.put("tagList", "");

        //Set Task Status
        if (!status.isPreset() || !TextUtils.isEmpty(status.getOption())) {
            if (!StringUtils.isEmpty(mData)) {
                params.put("status", "");
            } else {
                params.put("status", status.getId());
            }
        }

        params.put("statusTagList", tagList);
        params.put("id", String.valueOf(mTopic.getId()));

        // Goes out with an empty attachment list. The AddComment response clears the guard and
        // reloads the topic.
        CommentAddJob job = new CommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), params, new ArrayList<Attachment>());
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }


    /**
     * Result of the video resize started by addComment. It runs only while this fragment's tag is
     * on top. The original request parameters are sent with the resized file as the single
     * attachment.
     */
    public void onEventMainThread(ResampleData event) {

        String currentTopTag = getBaseActivity().lastFragment().getTag();

        if (!TAG.equals(currentTopTag)) return;

        if (event == null) return;

        //ui thread start
        dismissLoadingBar();

        // An empty path only adds a toast. The request still goes out with that path.
        if (StringUtils.isEmpty(event.getStrPath()))
            showShortToast(getLocalizedString("48"));

        List<Attachment> attachments = new ArrayList<Attachment>();
        Attachment item = new Attachment();
        item.setUri(event.getStrPath());
        attachments.add(item);

        addCommentJobRun(event.getParams(), attachments);
        //ui thread end
    }

    public void onEventMainThread(TopicCommentResponse response) {
        if (!this.sitsOnTop()) return;

        MessageBoardAction action = response.getAction();
        dismissLoadingBar();

        switch (action) {
            // Replaces the comments. The list jumps to the end only when neither the keep-position
            // flag nor the first-run flag was set, and whichever flag was used is cleared.
            case CommentList:

                mTopic.setComments(response.getItems());

                mHasmore = response.isHasMore();

                mAdapter.setDataSource(mTopic, mBoardInfo, mHasmore);
                mAdapter.notifyDataSetChanged();

                if (mLastItemPosionChk) {
                    mLastItemPosionChk = false;
                } else if (firstRun) {
                    firstRun = false;
                } else {
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount());
                }

                break;

            // Appends a page loaded by CommentMore and updates whether more remain.
            case MoreCommentList:
                List<Comment> comments = new ArrayList<>();

                comments.addAll(response.getItems());
                mHasmore = response.isHasMore();

                mAdapter.appendDataSource(comments, mHasmore);
                mAdapter.notifyDataSetChanged();
                break;

            // Releases the double-tap guard after a failed status comment.
            case AddError:
                dismissLoadingBar();
                setDuplicateRunChk(false);

                break;

        }
    }

    public void onEventMainThread(TopicDetailResponse response) {

        if (!this.sitsOnTop()) return;

        MessageBoardAction action = response.getAction();
        dismissLoadingBar();

        switch (action) {

            // Both loads replace mTopic with the server copy and refresh the board data, the
            // composer, the action bar and the status header. The full load then fetches the
            // comments, and the single load only redraws the topic row.
            case LoadTopicDetail:
            case LoadTopicSingleDetail:
                List<Comment> comments = new ArrayList<>();
                mSwipeRefreshLayout.setRefreshing(false);

                mTopic = response.getItem();
                mTopic.setOwner(response.isOwner());

                mBoardId = Integer.parseInt(response.getBoardId());

                setHasInBoundApiKey(response.getBoardInfo()!=null? response.getBoardInfo().getHasInBoundApiKey():"");

                // The first response fixes the folder id when none was given. Later responses keep
                // it.
                if (mFolderBoardId < 0)
                    mFolderBoardId = Integer.parseInt(response.getBoardId());

                mCurrantMyGroupId = mFolderBoardId == 0 ? Integer.parseInt(response.getBoardId()) : mFolderBoardId;
                checkShareLocation();

                //Layout
                if (!memoMode) {
                    // The composer is shown when the comment option is 1 or when the user owns the
                    // board. In memo mode it is hidden, and the edit button replaces it.
                    mBoardInfo = response.getBoardInfo();

                    if (commentInputEdit != null && commentInputEdit.getText().length() > 0) {
                        messageSendBtn.setImageResource(R.drawable.button_selector_comment_send);
                        messageSendBtn.setId(R.id.message_topic_comment_send);
                    } else {
                        if (mBoardInfo.isTaskOption()) {
                            messageSendBtn.setImageResource(R.drawable.button_selector_workflow_send);
                            messageSendBtn.setId(R.id.message_topic_comment_workflow);
                        } else {
                            messageSendBtn.setImageResource(R.drawable.button_selector_voice_send);
                            messageSendBtn.setId(R.id.message_topic_comment_voice);
                        }
                    }

                    if (mBoardInfo.getCommentOption() == 1) {
                        parentInputLayout.setVisibility(View.VISIBLE);
                    } else {
                        parentInputLayout.setVisibility(View.GONE);
                    }

                    if (mBoardInfo.isOwner()) {
                        parentInputLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    parentInputLayout.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.VISIBLE);
                }

                // A response only replaces the title and default flag when the topic was not
                // already on the default board.
                if (!mDefaultBoard) {
                    mBoardTitle = response.getBoardTitle();
                    mDefaultBoard = response.isDefaultBoard();
                }

                confirmationYN = mTopic.getConfirmationYN();

                // mMyWorkYn becomes true when any tag belongs to the user. It keeps its earlier
                // value when the tag list is empty.
                if (!StringUtils.isEmpty(mTopic.getCategoryCode())) {
                    for (TagList item : mTopic.getTagList()) {
                        if (item.getMemberId().equals(getUserName())) {
                            mMyWorkYn = true;
                            break;
                        }
                        mMyWorkYn = false;
                    }
                }

                if (!isMemoMode() && !mHomeBoard) {
                    mTitleFavChk.setVisibility(View.GONE);
                } else {
                    mTitleFavChk.setVisibility(View.GONE);
                }


                // This order matters: the action bar uses the new board info, and the status
                // header reads the topic that was just replaced.
                updateActionBar();
                loadWorkflowList();
                //Status
                setStatusLayout(mTopic);

                //Commenter
                setTopCommenterLayout(mTopic, response.getBoardInfo());

                switch (action) {
                    case LoadTopicDetail:
                        if (!refreshComment)
                            loadCommentList();
                        else
                            refreshComment = false;
                        break;
                    case LoadTopicSingleDetail:
                        mAdapter.setDataSingleTopic(mTopic);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                break;

            // A status comment was saved. The guard is cleared, the menu collapsed and the topic
            // reloaded without a second loading bar, keeping the position.
            case AddComment:
                setDuplicateRunChk(false);
                mLastItemPosionChk = true;

                if (mFABtn_1 != null && mFABtn_1.isExpanded()) mFABtn_1.toggle();

                isLoadingbarVisible = true;

                loadTopicDetail();

                break;

            case EditComment:
            case EditTopic:
            case DeleteComment://삭제시 refresh

                loadTopicDetail();

                break;
        }
    }

    /**
     * Branches on the ordinal of MessageBoardAction, so changing the order of that enum's
     * constants changes which branch runs. One value marks the placeholder row as failed so the
     * resend popup can be used; others reload, finish the screen, or release the guard and
     * collapse the menu.
     */
    public void onEventMainThread(MessageBoardAction action) {
        if (!this.sitsOnTop()) return;

        dismissLoadingBar();

        // Cases are matched on the ordinal of MessageBoardAction
        switch (action.ordinal()) {
            case 19:
                if (tempComment != null) {
                    tempComment.setUploadFailed(true);
                    mAdapter.setUploadFail(tempComment);
                }
                setDuplicateRunChk(false);
                break;

            case 20:
            case 27:
            case 12:
                loadTopicDetail();
                break;

            case 9:
                finish();
                break;

            case 33:
                setDuplicateRunChk(false);
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) mFABtn_1.toggle();
                break;
        }

    }

	public void setDownLoadPath(String downLoadPath) {
		this.downLoadPath = downLoadPath;
	}

	public void onEventMainThread(final EventBuses.EventConfig event) {
		// The keep-position flag is set before the top-of-stack check, so a refresh requested
		// while another screen is open still keeps the position later.
		if (event.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_REFRESH) {
			mLastItemPosionChk = true;
		}

		// Since EventBus is a singleton, only the top-most fragment in the
		// backstack should process the event
		if (!sitsOnTop())
			return;

		switch (event.getConfigType()) {
		case EventBuses.EventConfig.BUS_CONFIG_GROUP_FAVORITE:
			TopicListResponse response = JSONParser.parse(event.getResponse(),
					TopicListResponse.class);

			// Takes the favourite state from the server only when the response is for the board
			// shown.
			if (mBoardInfo.getId() == response.getBoardInfo().getId()) {
				mBoardInfo.setFavoriteYN(response.getBoardInfo()
						.getFavoriteYN());
				updateActionBar();
			}

			break;

		case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE:
			String groupId = String.valueOf(mBoardInfo.getId());

			// When the shown board was deleted, the screen closes after 500 ms.
			if (groupId.equals(event.getResponse())) {
				if (groupId.equals(event.getResponse()))
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							GroupTopicDetailFragment2.this.finish();
						}
					}, 500);
			}

			break;

		// One response for each MessageRequestJob started by checkSendUserRemainder.
		case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_REQUEST:
			sendAttachMessage(JSONParser.parse(event.getResponse(),
					MessageTopicListResponse.class));
			break;

		case EventBuses.EventConfig.BUS_CONFIG_CURRENT_GROUP_REFRESH:
			Log.e(TAG, "*** BUS_CONFIG_CURRENT_GROUP_REFRESH");

			final NotificationPayload notificationPayload2 = JSONParser.parse(
					event.getResponse(), NotificationPayload.class);

			if (notificationPayload2 == null)
				return;

			if (notificationPayload2.getNotificationType().equalsIgnoreCase(
					"comment")) {

				// Acts only on notifications for this topic while a GroupTopicDetailFragment is
				// the last fragment.
				if (mTopic.getId() == Integer
						.parseInt(notificationPayload2.getId())
						&& getBaseActivity().lastFragment() instanceof GroupTopicDetailFragment) {
					newCommentSound();

					// Near the end of the list, changes are loaded at once: "create" and "update"
					// reload all comments, and "delete" removes the row locally.
					if (isVisibleLastItem) {
						loadSingleTopicDetail();

						switch (notificationPayload2.getActionKey()) {
						case "create":

							loadCommentList();

							break;
						case "delete":
							delSingleComment(notificationPayload2);
							break;
						case "update":
							loadCommentList();
							break;
						}

					} else if (!isVisibleLastItem) {

						try { // 새로고침
							// Changes from another device show the "new" button, which runs the
							// same loads when tapped. Changes from this device load only the one
							// affected comment.
							if (!AndroidDevice.getDeviceId(getApplicationContext())
									.equals(notificationPayload2.getMacAddress())) {
								mNewBtnLayout.setVisibility(View.VISIBLE);

								mNewBtnLayout
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												mNewBtnLayout
														.setVisibility(View.GONE);

												loadSingleTopicDetail();

												switch (notificationPayload2
														.getActionKey()) {
												case "create":

													loadCommentList();

													break;
												case "delete":
													delSingleComment(notificationPayload2);
													break;
												case "update":
													loadCommentList();
													break;
												}
											}
										});
							} else if (AndroidDevice
									.getDeviceId(getApplicationContext())
									.equals(notificationPayload2
											.getMacAddress())) {
								loadSingleTopicDetail();

								switch (notificationPayload2.getActionKey()) {
								case "create":

									loadSingleCommentList(notificationPayload2);

									break;
								case "delete":
									delSingleComment(notificationPayload2);
									break;
								case "update":
									loadSingleCommentList(notificationPayload2);
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			} else if (notificationPayload2.getNotificationType()
					.equalsIgnoreCase("topic")) {
				// Topic notifications reload on "update" and close the screen on "delete", either
				// at once near the end of the list or from the "new" button.
				if (mTopic.getId() == Integer.parseInt(notificationPayload2
						.getId())
						&& getBaseActivity().lastFragment() instanceof GroupTopicDetailFragment) {
					newCommentSound();

					if (isVisibleLastItem) {

						switch (notificationPayload2.getActionKey()) {
						case "update":
							loadTopicDetail();
							break;
						case "delete":
							finish();
							break;
						}
					} else if (!isVisibleLastItem) {
						mNewBtnLayout.setVisibility(View.VISIBLE);

						mNewBtnLayout
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mNewBtnLayout.setVisibility(View.GONE);

										switch (notificationPayload2
												.getActionKey()) {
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

			break;
		// A quick comment was saved. The attachment state is reset, the composer and draft are
		// cleared, and the topic reloads with the position kept.
		case EventBuses.EventConfig.BUS_CONFIG_ADD_COMMENT_SIMPLE_SAVE:

			isFileAttach = false;
			isVideoFile = false;
			mLastItemPosionChk = true;
			clearSendData();

			isLoadingbarVisible = true;
			loadTopicDetail();
			break;

		case EventBuses.EventConfig.BUS_CONFIG_GROUP_LIKE:

			if (JSONParser.parse(event.getResponse(), BaseResponse.class).isOK()) {
				loadSingleTopicDetail();
			}

			break;
		case EventBuses.EventConfig.BUS_CONFIG_TOPIC_NOT_ALLOWED:
			// The response text is used as a key for the alert message. Two specific keys go to
			// the home screen 300 ms after the dialog closes, and all others close this screen.
			String data = "" + event.getResponse();

			getBaseActivity().showAlertInformOutSideTouchDialog(
					getLocalizedString(data),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if ("60".equalsIgnoreCase(data)
											|| "49".equalsIgnoreCase(data)) {
										BaseFragment homeFragment = new StationHomeFragment();
										homeFragment
												.setShouldCloseMenuAfterCreate(true);
										homeFragment.setFullyLoaded(false);
										addFragment(homeFragment,
												StationHomeFragment.TAG);
									} else {
										finish();
									}
								}
							}, 300);
						}
					});
			break;

		// Adds one comment row and scrolls to it.
		case EventBuses.EventConfig.BUS_CONFIG_CURRENT_SINGLE_COMMENT_ADD:
			TopicCommentResponse commentResponse = JSONParser.parse(
					event.getResponse(), TopicCommentResponse.class);

			if (commentResponse.getItem() != null) {
				mAdapter.setDataSingleComment(commentResponse.getItem());
				mAdapter.notifyDataSetChanged();
				mRecyclerView.scrollToPosition(mAdapter.getItemCount()); // Comment 추가된 항목 보여주기
			}

			break;

		}

	}

	public synchronized void onEventMainThread(final MessagesRoomAction event) {

		if (event == MessagesRoomAction.AddTopic) {
			getBaseActivity().showShortToast(
					getLocalizedString("txt_sent_files"));
		}

	}

	/**
	 * Shows the like and comment counts. The like button is hidden for boards whose status is
	 * Deleted or Archive, and the checkbox is on only for likeYN "Y".
	 */
	public void setTopCommenterLayout(Topic topic, Board boardInfo) {
		topCommenterLike.setText(topic.getLikeCount() + "");
		topCommenterCmt.setText(topic.getCommentCount() + "");

		if ("Deleted".equals(boardInfo.getStatus())
				|| "Archive".equals(boardInfo.getStatus())) {
			topCommentLikeBtn.setVisibility(View.GONE);
		} else {
			topCommentLikeBtn.setVisibility(View.VISIBLE);
		}

		topCommenterLikeChkBox.setChecked(!StringUtils.isEmpty(topic
				.getLikeYN()) && topic.getLikeYN().equalsIgnoreCase("Y"));
	}

	// 권한 요청 결과 처리.
	public synchronized void onEventMainThread(final PermissionPayload event) {
		if (!event.getFragmentTAG()
				.equalsIgnoreCase(TAG)) {
			return;
		}
		if (!sitsOnTop()) {
			return;
		}
		switch (event.getPermissionType()) {
		case CAMERA:
			if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
				// Camera grants resume a video capture or a photo capture. Both flags are reset
				// afterwards, so a later grant does not repeat them.
				if (isPickVideo) {
					takeVideo();
					setVideoAlbum(true);
				}

				if (isPickGallery) {
					takePhoto();
					setVideoAlbum(false);
				}
				isPickGallery = false;
				isPickVideo = false;
			}
			break;
		case LOCATION:
			if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
				if (isClickShareLocation) {
					if (isShareLocationEnable) {
						isShareLocationEnable = false;
						commentLoca.setImageResource(R.drawable.gw_place_off);
					} else {
						isShareLocationEnable = true;
						commentLoca.setImageResource(R.drawable.gw_place_on);
						showShortToast(getLocalizedString("toast_workspace_share_location"));
					}

				} else {
					openLocationMap();
				}

			}
			break;
		case STORAGE:
			if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
				if (isPickVideo) {
					takeVideoAlbum();
					setVideoAlbum(true);
				} else if (isPickGallery) {
					isCallViewer = true;
					PhotoFolderListFragment photoFolderListFragment = new PhotoFolderListFragment();
					photoFolderListFragment.setTargetFragment(this, 0);
					addFragment(photoFolderListFragment,
							PhotoFolderListFragment.TAG);
					setVideoAlbum(false);
				} else if (isPickLocal) {
					takeLocal();
				} else {
					isPickGallery = false;
					isPickVideo = false;
					isPickLocal = false;
					DownloadManagerRun(downLoadPath);
				}

			}
			break;
		case MICROPHONE:
			if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
				setVoiceMode(true);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A Messages attachment opens the people picker with code 121212, which setPickedRecipient
	 * sends on to shareFileToMessage. A ShareTopic attachment opens the group list to share it
	 * into another topic.
	 */
	public synchronized void onEventMainThread(final Attachment attachment) {
		if (attachment != null
				&& attachment.getApplicationComponent() == ApplicationComponent.Messages) {
			shareAttachment = new ArrayList<>();
			shareAttachment.add(attachment);

			PeopleGroup peopleGroup = new PeopleGroup();
			peopleGroup.setId("");
			peopleGroup.setName(mBoard.getTitle());
			peopleGroup.setLoginId(getUserName());

			PeoplePickerDomainFragment peoplePickerFragment = new PeoplePickerDomainFragment();
			peoplePickerFragment.setTargetFragment(this, 121212);
			peoplePickerFragment
					.setContactAction(ContactAction.PickPeopleGroupMemberShare);
			peoplePickerFragment.setPeopleGroup(peopleGroup);
			addFragment(peoplePickerFragment, PeoplePickerDomainFragment.TAG);
		} else if (attachment != null
				&& attachment.getApplicationComponent() == ApplicationComponent.ShareTopic) {
			ArrayList<Attachment> attachments = new ArrayList<>();
			attachments.add(attachment);

			Topic shareTopic = new Topic();
			shareTopic.setFileAttachments(attachments);

			GroupListFragment groupListFragment = new GroupListFragment();
			groupListFragment.setTargetFragment(this, 0);
			groupListFragment.setPickerMode(true);
			groupListFragment.setStartTopicId(mTopic.getId());
			groupListFragment.setTopic(shareTopic);
			addFragment(groupListFragment, GroupListFragment.TAG);
		}
	}

	public void showAttachmentsOnViewPager(List<Attachment> attachments,
			int index) {
		// Marks a viewer call so that the list is not reloaded when the viewer closes.
		isCallViewer = true;

		GroupImagePagerViewFragment mGroupImagePagerViewFragment = new GroupImagePagerViewFragment();
		mGroupImagePagerViewFragment.setInattachments(attachments);
		mGroupImagePagerViewFragment.setAttachmentIndex(index);
		addFragment(mGroupImagePagerViewFragment,
				GroupImagePagerViewFragment.TAG);
	}

	/**
	 * Downloads the file with a progress dialog for viewing. A missing name is taken from the last
	 * path segment of the content id. The "image" flag is set while the viewer is open.
	 */
	public void showAttachmentFile(View anchorView, Attachment attachment) {
		isCallViewer = true;

		mAttachmentToSave = attachment;

		// If file name is not available, extract it from url last path segment
		if (TextUtils.isEmpty(attachment.getName())) {
			attachment.setName(Uri.parse(attachment.getContentId())
					.getLastPathSegment());
		}

		BaseActivity baseActivity = getBaseActivity();
		ProgressDialog progressDialog = new ProgressDialog(baseActivity);

		FileFetcherTask fetcherTask = new FileFetcherTask(this,
				attachment.getContentId(), progressDialog);

		fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
		fetcherTask.setFileSize(attachment.getSize());
		fetcherTask.setFileName(attachment.getName());
		fetcherTask.setErrorMessage(getLocalizedString("1"));

		fetcherTask.setDownloadProgress(true);
		fetcherTask.execute();
		passcodeIfImage("image");
	}

	/**
	 * Fetches the file so it can be passed on to the given component. The name is the text after
	 * the last "/" of the content id.
	 */
	public void snedMailAttachmentFile(View anchorView, Attachment attachment,
			ApplicationComponent applicationComponent) {

		Attachment newAttachment = new Attachment();

		newAttachment.setName(getFilenameFromUrl(attachment.getContentId()));
		newAttachment.setUri(attachment.getContentId());
		newAttachment.setSize(attachment.getSize());

		ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
		FileFetcherMailTask fetcherTask = new FileFetcherMailTask(this,
				newAttachment.getUri(), progressDialog, null,
				applicationComponent);

		fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));

		fetcherTask.setFileSize(newAttachment.getSize());
		fetcherTask.setFileName(newAttachment.getName());
		fetcherTask.setErrorMessage(getLocalizedString("1"));

		fetcherTask.execute();
	}

	/**
	 * Returns the text after the last "/". "a/b/c.mp4" gives "c.mp4". A slash only at index 0 is
	 * kept, so "/x.mp4" is returned unchanged, and text without a slash comes back whole.
	 */
	private String getFilenameFromUrl(String url) {
		int i = url.lastIndexOf('/');
		if (i > 0) {
			return url.substring(i + 1);
		} else {
			return url;
		}
	}

	/**
	 * Remembers the attachment and opens the storage folder picker. save then uploads
	 * mAttachmentToSave to the chosen folder.
	 */
	public void saveAttachmentFile(View anchorView, Attachment attachment) {
		mAttachmentToSave = attachment;

		// If file name is not available, extract it from url last path segment
		if (TextUtils.isEmpty(attachment.getName())) {
			attachment.setName(Uri.parse(attachment.getContentId())
					.getLastPathSegment());
		}

		FileStoragePickerFragement3 fileStoragePickerFragement = new FileStoragePickerFragement3();
		fileStoragePickerFragement.setTargetFragment(this, REQUEST_CODE_PICK_FOLDER);
		fileStoragePickerFragement.setActionType(WebDavActionType.UPLOAD);
		fileStoragePickerFragement.setFileName(attachment.getName());
		addFragment(fileStoragePickerFragement, FileStoragePickerFragement3.TAG);

	}

	public CustomPopupWindow showOptionsForViewableFile(View anchorView,
			final Attachment attachment) {
		mAttachmentToSave = attachment;

		// If file name is not available, extract it from url last path segment
		if (TextUtils.isEmpty(attachment.getName())) {
			attachment.setName(Uri.parse(attachment.getContentId())
					.getLastPathSegment());
		}

		final String[] optionsArray = { getLocalizedString("btn_view"),
				getLocalizedString("btn_save"), };

		BaseActivity baseActivity = getBaseActivity();
		final CustomPopupWindow popupWindow = new CustomPopupWindow(
				baseActivity, optionsArray);

		popupWindow
				.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {
					@Override
					public void onItemClick(CustomPopupWindow dialog,
							int eventId, long packedPosition) {
						// Position 0 opens the file for viewing and position 1 opens the folder
						// picker for saving.
						switch (eventId) {
						case 0:
							showAttachmentFile(null, attachment);
							break;
						case 1:
							FileStoragePickerFragement fileStoragePickerFragement = new FileStoragePickerFragement();
							fileStoragePickerFragement.setTargetFragment(
									GroupTopicDetailFragment2.this, REQUEST_CODE_PICK_FOLDER);
							fileStoragePickerFragement
									.setActionType(WebDavActionType.UPLOAD);
							addFragment(fileStoragePickerFragement,
									FileStoragePickerFragement.TAG);
							break;
						}
						dialog.hide();
					}
				});
		popupWindow.show(anchorView);

		return popupWindow;
	}
	
	public CustomPopupWindow showOptionsForNonViewableFile(View anchorView,
			final Attachment attachment) {
		mAttachmentToSave = attachment;

		// If file name is not available, extract it from url last path segment
		if (TextUtils.isEmpty(attachment.getName())) {
			attachment.setName(Uri.parse(attachment.getContentId())
					.getLastPathSegment());
		}

		final String[] optionsArray = { getLocalizedString("btn_save") };

		BaseActivity baseActivity = getBaseActivity();
		final CustomPopupWindow popupWindow = new CustomPopupWindow(
				baseActivity, optionsArray);

		popupWindow
				.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {
					@Override
					public void onItemClick(CustomPopupWindow dialog,
							int eventId, long packedPosition) {
						// The only entry is save, so any click opens the folder picker.
						FileStoragePickerFragement fileStoragePickerFragement = new FileStoragePickerFragement();
						fileStoragePickerFragement.setTargetFragment(
								GroupTopicDetailFragment2.this, REQUEST_CODE_PICK_FOLDER);
						fileStoragePickerFragement
								.setActionType(WebDavActionType.UPLOAD);
						addFragment(fileStoragePickerFragement,
								FileStoragePickerFragement.TAG);
						dialog.hide();
					}
				});
		popupWindow.show(anchorView);

		return popupWindow;
	}

	/**
	 * Uploads the remembered attachment into the given storage folder. Nothing happens when no
	 * attachment is remembered or the folder is null or empty.
	 */
	public void save(String currentDirectory) {
		log("save (String currentDirectory) = " + currentDirectory);
		if (mAttachmentToSave == null) {
			return;
		}

		if (currentDirectory == null) {
			return;
		}

		if (TextUtils.isEmpty(currentDirectory)) {
			return;
		}

		getDfServerUrl().equals(getServerUrl());

		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		FileFetcherAndUploadTask2 fetcherTask = new FileFetcherAndUploadTask2(
				mAttachmentToSave.getContentId(), currentDirectory,
				getRequestUrl(R.string.url_storage_upload_file),
				progressDialog, this);

		fetcherTask.setFileSize(mAttachmentToSave.getSize());
		fetcherTask.execute();

		log("save   fetcherTask.execute ()");
	}


    /**
     * Draws the status header: due date, status icon and label, and the handler line. With
     * category and status set, or with a schedule, the status comes from the app's workflow table.
     * A status of "3" reads index 2 of the category's list, and if no entry exists at that index
     * the last icon and label are kept.
     */
    public void setStatusLayout(final Topic data) {
        final LinearLayout statusLay = (LinearLayout) getView().findViewById(R.id.group_topic_status_lay);
        final ImageView statusImg = (ImageView) getView().findViewById(R.id.group_topic_status_img);
        final TextView statusTxt = (TextView) getView().findViewById(R.id.group_topic_status_txt);
        final TextView tagTxt = (TextView) getView().findViewById(R.id.msg_board_topic_comment_tag);
        final TextView topListItemTime = (TextView) getView().findViewById(R.id.home_list_item_txt_top_time);
        List<WorkFlowStatus> data1;

        int visibleCount = 0;
        boolean isTaskOverDue = false;
        String format = getLocalizedString("cm_name_format");

        if (!StringUtils.isEmpty(data.getCategoryCode())
                && !StringUtils.isEmpty(data.getStatus()) || !StringUtils.isEmpty(data.getSchedule())) {

            if (!StringUtils.isEmpty(data.getSchedule())) {

                java.util.Date currentDate = new java.util.Date(System.currentTimeMillis());
                String startTime = data.getSchedule();
                java.util.Date startDate = new java.util.Date(startTime);

                Calendar currentCal = Calendar.getInstance();
                Calendar startCal = Calendar.getInstance();

                currentCal.setTime(currentDate);
                startCal.setTime(startDate);
                long currentGMT = startCal.getTimeInMillis();
                // The task counts as overdue when its schedule lies before the current time.
                if (currentGMT < currentCal.getTimeInMillis()) {
                    isTaskOverDue = true;
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

                topListItemTime.setText(dateFormat.format(startDate));
                topListItemTime.setVisibility(View.VISIBLE);
                visibleCount++;
            } else {
                topListItemTime.setVisibility(View.GONE);
            }

            statusImg.setVisibility(View.VISIBLE);
            statusTxt.setVisibility(View.VISIBLE);

            try {
                if (!StringUtils.isEmpty(data.getSchedule())) {
                    if (!StringUtils.isEmpty(data.getCategoryCode())
                            && !StringUtils.isEmpty(data.getStatus())) {
                        data1 = getSyvivanApplication().getWorkFlowData().getWorkFlow().get(data.getCategoryCode());
                        WorkFlowStatus schedule = data1.get(Integer.parseInt(data.getStatus()) - 1);
                        drawableName = schedule.getImage();
                        statusName = schedule.getStatusName();
                        startEnd = schedule.getStartEnd();
                    } else {
                        if (AllThemes.darkTheme) {
                            drawableName = "bk_duedate_icon";
                        } else {
                            drawableName = "ic_group_state_calender";
                        }
                        statusName = "txt_status_due";
                        startEnd = "";
                    }
                } else {
                    data1 = getSyvivanApplication().getWorkFlowData().getWorkFlow().get(data.getCategoryCode());
                    WorkFlowStatus schedule = data1.get(Integer.parseInt(data.getStatus()) - 1);
                    drawableName = schedule.getImage();
                    statusName = schedule.getStatusName();
                    startEnd = schedule.getStartEnd();

                }
            } catch (IndexOutOfBoundsException e) {
            }

            String overDueStatus = "task_overdue";
            // Overdue replaces the icon and label only for statuses that mark a start or are
            // pending. Each of the date, the status and the handler line adds 1 to visibleCount.
            if ((isTaskOverDue) && (("start".equals(startEnd) || (statusName.equals("txt_status_work_pending"))))) {
                drawableName = "ic_task_overdue";
                statusName = overDueStatus;
                isTaskOverDue = true;
            } else {
                visibleCount++;
                isTaskOverDue = false;
            }

            if (!StringUtils.isEmpty(drawableName)) {
                int resId = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
                statusImg.setImageDrawable(mContext.getResources().getDrawable(resId));

                // The calendar tag makes a tap on the header do nothing instead of opening the
                // member list.
                if (drawableName.equalsIgnoreCase("ic_group_state_calender") || drawableName.equalsIgnoreCase("bk_duedate_icon")) {
                    statusImg.setTag("ic_group_state_calender");
                }
            }

            statusTxt.setText(getLocalizedString(statusName));
            if (drawableName.equalsIgnoreCase("ic_task_complete") || drawableName.equalsIgnoreCase("ic_task_pending")) {
                statusTxt.setVisibility(View.VISIBLE);
            }

        } else {
            statusImg.setVisibility(View.GONE);
            statusTxt.setVisibility(View.GONE);
            topListItemTime.setVisibility(View.GONE);
        }

        final List<TagList> handelTagList = data.getHandlerList();
        final List<TagList> mention = data.getTagList();

        if (drawableName.equalsIgnoreCase("ic_task_complete")) {
            if (!StringUtils.isEmpty(data.getCategoryCode())
                    && !StringUtils.isEmpty(data.getStatus())
                    && mention.size() > 0) {
                visibleCount++;
                tagTxt.setVisibility(View.VISIBLE);
                int pfCount = data.getTagList().size();
                String and = getLocalizedString("pf_text_and");
                tagTxt.setText(and + " " + pfCount + " ");
                // Two or more handlers show the first name, the localized "and" and the rest
                // count. Three handlers give "Name and 2". One handler gives just the name.
                if (handelTagList.size() >= 2) {
                    tagTxt.setText(handelTagList
                            .get(0).getDisplayName(format, getLanguagePackManager().getSelectedLanguage())
                            + " " + and + " " + (handelTagList.size() - 1) + " ");
                } else {
                    tagTxt.setText(handelTagList.
                            get(0).getDisplayName(format, getLanguagePackManager().getSelectedLanguage()));
                }
            } else {
                tagTxt.setVisibility(View.GONE);
            }
        } else {
            if (!StringUtils.isEmpty(data.getCategoryCode())
                    && !StringUtils.isEmpty(data.getStatus())
                    && handelTagList.size() > 0) {
                visibleCount++;
                tagTxt.setVisibility(View.VISIBLE);
                int pfCount = data.getHandlerList().size();
                String and = getLocalizedString("pf_text_and");
                tagTxt.setText(and + " " + pfCount + " ");
                if (handelTagList.size() >= 2) {
                    tagTxt.setText(handelTagList
                            .get(0).getDisplayName(format, getLanguagePackManager().getSelectedLanguage())
                            + " " + and + " " + (handelTagList.size() - 1) + " ");
                } else {
                    tagTxt.setText(handelTagList.
                            get(0).getDisplayName(format, getLanguagePackManager().getSelectedLanguage()));
                }
            } else {
                tagTxt.setVisibility(View.GONE);
            }
        }

        // The header is hidden when none of its three parts is shown.
        if (visibleCount == 0) {
            statusLay.setVisibility(View.GONE);
        } else {
            statusLay.setVisibility(View.VISIBLE);
            statusLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isMemoMode()) {
                        if (!"ic_group_state_calender".equals(statusImg.getTag())) {
                            GroupStatusMemberListFragment frag2 = new GroupStatusMemberListFragment();
                            frag2.setTopic(data);
                            frag2.setComment(null);
                            frag2.setBoardId(String.valueOf(data.getId()), (data.getHandlerList().size() > 0));
                            frag2.setContactAction(ContactAction.PickPeopleTagPic);
                            addFragment(frag2, GroupStatusMemberListFragment.TAG);
                        }
                    }
                }
            });
        }

        // Statuses "1" to "3", or an overdue task, use the second workflow icon. All others use
        // the first.
        if (!StringUtils.isEmpty(data.getStatus())
                && (data.getStatus().equalsIgnoreCase("1")
                || data.getStatus().equalsIgnoreCase("2")
                || data.getStatus().equalsIgnoreCase("3"))
                || isTaskOverDue) {
            mFABtn_1.setDefaultIcon(R.drawable.fl_workfllow_icon_02);
        } else {
            mFABtn_1.setDefaultIcon(R.drawable.fl_workfllow_icon_01);
        }
    }

    public void setNotiEvent() {
        if (mAdapter != null)
            mRecyclerView.scrollToPosition(mAdapter.getItemCount());
    }

    /**
     * Does nothing without an attachment to share. The people are copied before
     * checkSendUserRemainder sends the message requests.
     */
    public void shareFileToMessage(final List<Recipient> people) {

        if (shareAttachment == null)
            return;
        if (shareAttachment.size() < 1)
            return;

        sharePeoples = new ArrayList<>();
        sharePeoples.addAll(people);
        checkSendUserRemainder();
    }

    /**
     * Removes the person named in this response from the pending share list, then posts the
     * attachment into that person's message board.
     */
    public void sendAttachMessage(MessageTopicListResponse response) {
        int CurUser = -1;

        for (int i = 0; i < sharePeoples.size(); i++) {
            if (sharePeoples.get(i).getId().equalsIgnoreCase(response.getUser().getId())) {
                CurUser = i;
                break;
            }
        }

        if (CurUser != -1)
            sharePeoples.remove(CurUser);

        if (!ThemeManager.getInstance(getApplicationContext()).getMenuMsgYN())
            return;

        Map<String, String> params = new HashMap<>();
        params.put("token", getDfToken());
        params.put("message", "");
        params.put("id", String.valueOf(response.getBoardId()));
        params.put("fslinks", "");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("publicView", "N");
        Language lang = getLanguagePackManager().getSelectedLanguage();
        if (lang == null)
            lang = Language.getAlternativeLanguage();
        params.put("language", lang.getLanguageCode());

        String url = getRequestUrl(R.string.url_messages_topic_add, true);
        MessagesAddJob job = new MessagesAddJob(getBaseActivity(), url, params, shareAttachment);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    /**
     * When the menu-message flag is on, or no one remains, this only shows the "sent" toast.
     * Otherwise it sends one MessageRequestJob per person, and each answer arrives as
     * BUS_CONFIG_MESSAGE_REQUEST.
     */
    public void checkSendUserRemainder() {

        dismissLoadingBar();

        if (ThemeManager.getInstance(getApplicationContext()).getMenuMsgYN()
                || sharePeoples.size() < 1) {
            getBaseActivity().showShortToast(
                    getLocalizedString("txt_sent_files"));
            return;
        }

        for (int i = 0; i < sharePeoples.size(); i++) {
            Map<String, String> params = new HashMap<>();
            params.put("token", getDfToken());
            params.put("loginId", getUserName());
            params.put("memberId", sharePeoples.get(i).getId());

            String url = getRequestUrl(R.string.url_message_request, true);
            MessageRequestJob job = new MessageRequestJob(url, params);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }

    }

    public void notiFinish() {
        finish();
    }

    private void popupWindowDismiss() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    /**
     * The popup starts at 862 px, and the chat menu button sets its height from the measured
     * keyboard before each show. Dismissing it resets the chat menu, the button icon and the tag
     * row.
     */
    private void enablePopUpView() {

        bottomViewPager = (ViewPager) popUpView.findViewById(R.id.message_bottom_viewpager);
        bottomViewPager.setAdapter(new TopicDetailBottomMenuAdapter(getApplicationContext(), this));
        bottomViewIndi1 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_1);
        bottomViewIndi2 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_2);

        bottomViewIndi1.setVisibility(View.GONE);
        bottomViewIndi2.setVisibility(View.GONE);
        popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, 862, false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                bottomChatMenu.setVisibility(View.GONE);
                chatMenuButton.setImageResource(R.drawable.mcing_menu_attach);
                commentTagArea.setVisibility(View.GONE);
                parentInputLayoutParams();
            }
        });

    }

    /**
     * Deletes the clip file if it exists and forgets its path, so the next post cannot send an old
     * clip.
     */
    private void removeRecordingFile() {
        File mVoiceFile = new File(recordAudioName);
        if (mVoiceFile.exists()) {
            mVoiceFile.delete();
        }
        recordAudioName = "";
    }

    /**
     * Turning voice mode on hides the keyboard, releases any player and dismisses the popup, then
     * swaps to the record panel after 200 ms with re-record and post disabled. Turning it off
     * shows the text composer again at once.
     */
    private void setVoiceMode(boolean state) {
        if (state) {
            keyboardIsOff();

            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }

            isVoiceLayVisible = true;
            isRecordPlayMode = false;

            popupWindowDismiss();

            Handler uiHandler = new Handler();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomMenuLay.setVisibility(View.GONE);
                    bottomVoiceLay.setVisibility(View.VISIBLE);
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

    /**
     * Records to "yyyyMMdd_HHmmss.m4a" in the external cache, using an MPEG-4 container with
     * AMR-NB audio. The one-second timer starts at the same moment.
     */
    private void startRecording() {
        recordAudioName = getBaseActivity().getExternalCacheDir().getAbsolutePath();
        java.util.Date currentDate = new java.util.Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateString = format.format(currentDate);
        recordAudioName += ("/" + currentDateString + ".m4a");
        Log.e("Record", "recordAudioName = " + recordAudioName);

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(recordAudioName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder recorder, int what, int extra) {
                Log.e("Record", "OnInfoListener what : " + what + "  extra : " + extra);
            }
        });

        mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder recorder, int what, int extra) {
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            recordCount.setTextColor(getResources().getColor(R.color.voice_record_red, null));
        else
            recordCount.setTextColor(getResources().getColor(R.color.voice_record_red));

        audioTimer = new Timer();
        audioTimer.scheduleAtFixedRate(new RecordTimerTask(), 0, 1000);
        mRecorder.start();
        recordStatus.setImageResource(R.drawable.voice_stop);
    }

    /**
     * Prepares the clip for playback asynchronously. audioOnPreparedListener switches to play mode
     * once it is ready.
     */
    public void setRecordedAudio() {
        mPlayer = new MediaPlayer();
        try {
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("t", getToken());
            mPlayer.setDataSource(getBaseActivity(), Uri.parse(recordAudioName), headerMap);
            mPlayer.setOnCompletionListener(audioOnCompletionListener);
            mPlayer.setOnPreparedListener(audioOnPreparedListener);
            mPlayer.setLooping(false);

            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("Audio", "prepare() failed");
        }
    }

    /**
     * Stops and releases the recorder before the clip is opened for playback, and cancels the
     * timer so no tick fires afterwards.
     */
    private void stopRecording() {
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;

        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }

        setRecordedAudio();
    }

    /**
     * Shows the clip length as minutes and zero-padded seconds. A length of 75,400 ms becomes
     * "1:15", and 9 s becomes "0:09". It also enables re-record and post.
     */
    private void setRecordPlayMode() {
        recordPlayStatus.setVisibility(View.VISIBLE);
        recordStatus.setVisibility(View.GONE);
        recordPlayStatus.setImageResource(R.drawable.voice_play);
        recordReRecord.setEnabled(true);
        recordPost.setEnabled(true);

        int playTime = mPlayer.getDuration() / 1000;
        int minute = playTime / 60;
        int second = playTime % 60;
        String minuteString = "" + minute;
        String secondString = "";
        if (second < 10)
            secondString = "0";
        secondString += ("" + second);
        recordCount.setText(minuteString + ":" + secondString);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            recordCount.setTextColor(getResources().getColor(R.color.voice_record_black, null));
        else
            recordCount.setTextColor(getResources().getColor(R.color.voice_record_black));
        isRecordPlayMode = true;
    }

    /**
     * Sends the clip through the same path as any picked file: addFileStorageFile, then the
     * attachment thread, then addComment.
     */
    private void sendRecordingFile() {
        File voiceFile = new File(recordAudioName);
        Attachment attachment = new Attachment();
        attachment.setName(voiceFile.getName());
        attachment.setUri(voiceFile.getPath());
        attachment.setSize(voiceFile.length());
        newCommentSound();
        addFileStorageFile(attachment);

        recordAudioName = "";
        setVoiceMode(false);
    }

    /**
     * The time thread polls the player every 500 ms and updates the label while it plays.
     */
    private void startRecordPlaying() {
        recordPlayStatus.setImageResource(R.drawable.voice_stop);

        recordAudioTimeThread = new RecordAudioTimeThread();

        if (!mPlayer.isPlaying())
            mPlayer.start();
        recordAudioTimeThread.start();
        isRecordPlaying = true;
    }

    /**
     * Stopping prepares the player again, so the next tap can start from the beginning.
     */
    private void stopRecordPlaying() {
        recordPlayStatus.setImageResource(R.drawable.voice_play);
        recordAudioTimeThread.setStop();
        recordAudioTimeThread = null;
        mPlayer.stop();
        mPlayer.prepareAsync();
        isRecordPlaying = false;
    }

    /**
     * The input bar gets a fixed height while the tag row is visible, and wraps its content
     * otherwise.
     */
    private void parentInputLayoutParams() {
        LinearLayout.LayoutParams layoutParams;
        if (commentTagArea.getVisibility() == View.VISIBLE) {
            float scaleHeight = getResources().getDimension(R.dimen.input_layout_params);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) scaleHeight);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        bottomMenuLay.setLayoutParams(layoutParams);
    }

    /**
     * Heights of 100 px or less are ignored, so a hidden keyboard does not shrink the chat menu to
     * nothing.
     */
    private void changeKeyboardHeight(int keyBoardHeight) {

        if (keyBoardHeight > 100) {
            keyboardHeight = keyBoardHeight;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);

            bottomChatMenu.setLayoutParams(params);
            previousHeightDiffrence = keyboardHeight;
        }
    }

    private void checkKeyboardHeight() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private void keyboardIsOn() {
        if (isVoiceLayVisible)
            return;
        commentInputEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(commentInputEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void keyboardIsOff() {
        isSoftKeyboardVisible = false;
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                commentInputEdit.getWindowToken(), 0);
    }

    /**
     * Maps the dialog rows onto performAttachmentOption codes. Row 0 (photo) keeps code 0, row 1
     * (video) becomes 2, and row 2 (cancel) becomes 6, which does nothing.
     */
    void showImageOptions() {
        final String options[] = {getLocalizedString("file_take_photo"),
                getLocalizedString("file_take_video"),
                getLocalizedString("btn_cancel")};

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), 3);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Map the dialog position to the attachment option code
                if (item == 1) {
                    item = 2;
                } else if (item == 2) {
                    item = 6;
                }

                performAttachmentOption(item);

                // Close dialog
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Row 0 opens the app's file storage picker (code 4), row 1 the device file picker (code 5),
     * and cancel becomes 6.
     */
    void showAttachmentOptions() {
        String[] options = {getLocalizedString("mn_storage"),
                getLocalizedString("file_choose_local_storage", "디바이스에서 선택"),
                getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Map the dialog rows onto the options of performAttachmentOption
                if (which == 0) {
                    which = 4;
                } else if (which == 1) {
                    which = 5;
                } else if (which == 2) {
                    which = 6;
                }
                performAttachmentOption(which);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Codes: 0 camera photo, 1 photo folder list, 2 camera video, 3 video from album, 4 file
     * storage picker, 5 device files. The pick flags are set before each permission check, so a
     * grant later resumes the same action.
     */
    void performAttachmentOption(int which) {
        switch (which) {
            case 0:
                isPickGallery = true;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    takePhoto();
                    setVideoAlbum(false);
                }
                break;
            case 1:
                isPickGallery = true;
                if (getBaseActivity().checkPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    isCallViewer = true;
                    PhotoFolderListFragment fragment = new PhotoFolderListFragment();
                    fragment.setTargetFragment(this, 0);
                    fragment.setAddedAttachmentCount(mAttachments.size());
                    addFragment(fragment, PhotoFolderListFragment.TAG);
                    setVideoAlbum(false);
                }
                break;
            case 2:
                isPickVideo = true;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    takeVideo();
                    setVideoAlbum(true);
                }
                break;
            case 3:
                isPickVideo = true;
                if (getBaseActivity().checkPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    takeVideoAlbum();
                    setVideoAlbum(true);
                }
                break;
            case 4:
                isCallViewer = true;
                FileStoragePickerFragement3 fragment = new FileStoragePickerFragement3();
                fragment.setTargetFragment(this, Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE);
                fragment.setAttachmentPickerMode(true);
                addFragment(fragment, FileStoragePickerFragement3.TAG);
                break;
            case 5:
                isPickLocal = true;
                if (getBaseActivity().checkPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    takeLocal();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null) {
                    showPhoto(data.getData());
                } else {
                    showPhoto(lastCaptureImage);
                }
                break;
            case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null) {
                    showVideo(data.getData());
                } else {
                    return;
                }
                break;
            case ALBUM_VIDEO_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null) {
                    showVideo(data.getData());
                } else {
                    return;
                }
                break;
            case Const.REQUEST_CODE_IMAGE_CAPTURE:
                if (data != null && data.getData() != null) {
                    showPhoto(data.getData());
                } else {
                    showPhoto(lastCaptureImage);
                }

                break;

            case LOCAL_STORAGE_ACTIVITY_REQUEST_CODE:
                if(data != null && data.getData() != null) {
					// URIs from two specific provider authorities are copied into the external
					// cache first, and the copy is attached. All other URIs go to showFile as they
					// are.
					String uriTest = data.getData().toString();
					// Files from Google Drive / Google Photos are copied into the cache dir first
					if ( uriTest.startsWith("content://com.google.android.apps.docs.storage/document/")
							|| uriTest.startsWith("content://com.google.android.apps.photos.content")){
                        InputStream inputStream = null;
                        FileOutputStream outputStream = null;

                        try {
                            String mimeType = getContentResolver().getType(data.getData());
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

                            Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                            cursor.moveToFirst();

                            inputStream = getActivity().getContentResolver().openInputStream(data.getData());

                            // The MIME type's extension is appended when the display name does not
                            // already end with it. "report" with a PDF MIME type becomes
                            // "report.pdf", because a name without a dot yields the whole name as
                            // its extension.
                            String fileName = new File(cursor.getString(nameIndex)).getName();
                            String thumbFileName = fileName.substring(fileName.lastIndexOf('.') + 1);
                            if (!thumbFileName.equalsIgnoreCase(extension)) {
                                fileName += "." + extension;
                            }

                            File outputFile = new File(getContext().getExternalCacheDir(), fileName);

                            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                            outputStream = new FileOutputStream(outputFile, false);

                            byte[] buf = new byte[1024];
                            int len = -1;
                            while ((len = bufferedInputStream.read(buf)) != -1) {
                                outputStream.write(buf, 0, len);
                            }

                            outputStream.flush();
                            outputStream.close();
                            bufferedInputStream.close();

                            cursor.close();

                            showFile(Uri.fromFile(outputFile));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
					else {
						showFile(data.getData());
					}
                } else {
                    getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
                }
    			
    			break;
        }
    }

    /**
     * A MediaStore row is created first and passed as the output, so the photo can be read from
     * lastCaptureImage when the camera returns no data.
     */
    private void takePhoto() {
        isCallViewer = true;

        String timeStamp = CreateFileName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, timeStamp);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        lastCaptureImage = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);
        intent.putExtra("android.intent.extra.videoQuality", 1);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private void takeVideo() {
        isCallViewer = true;
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        intent.putExtra("android.intent.extra.videoQuality", 1);
        startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    private void takeVideoAlbum() {
        isCallViewer = true;
        Intent videoPickerIntent = new Intent(Intent.ACTION_PICK);
        videoPickerIntent.setType("vnd.android.cursor.dir/video");
        startActivityForResult(videoPickerIntent, ALBUM_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Opens the system picker for any openable content type.
     */
    private void takeLocal() {
        isCallViewer = true;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, LOCAL_STORAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Builds a photo title like "P_" + "yyyyMMdd_HHmmss" + ".jpg" from the current time.
     */
    String CreateFileName() {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");
        Date now = new Date();
        String fileName = "P_" + timeStampFormat.format(now) + ".jpg";
        return fileName;
    }

    /**
     * Sends a quick comment with the typed text, any tags, location and prepared files. The text
     * is cut from the first to the last visible character, so "\n  hello  \n" is sent as "hello".
     * Videos may be resized first.
     */
    public void addComment() {

        String commentText = "";
        int commentTextLength = commentInputEdit.getText().toString().trim().length();
        if (commentTextLength > 0) {
            commentText = commentInputEdit.getText().toString();

            String only_white_trim_str = commentInputEdit.getText().toString().trim();
            String cleansedoff_str = only_white_trim_str.replaceAll("\\n|\\r", " ");
            cleansedoff_str = cleansedoff_str.trim();

            int len_cleansedoff_str = cleansedoff_str.length();
            int len_commentText = commentText.length();

            if (len_cleansedoff_str > 0) {
                char firstChar = cleansedoff_str.charAt(0);
                char finChar = cleansedoff_str.charAt(len_cleansedoff_str > 0 ? len_cleansedoff_str - 1 : len_cleansedoff_str);

                // Cut the original text from the first to the last non-blank character
                int stIdx = 0;
                int finIdx = len_commentText;
                int index = 0;
                boolean flagfirst = true;
                while (flagfirst) {
                    // The first occurrence of the first visible character is always its position
                    // after any leading blanks, so the scan cannot stop earlier.
                    char curChar = commentText.charAt(index);
                    if (curChar == firstChar) {
                        stIdx = index;
                        flagfirst = false;
                    }
                    index++;
                }

                index = commentText.length() - 1;
                boolean flaglsat = true;
                while (flaglsat) {
                    char curChar = commentText.charAt(index);
                    if (curChar == finChar) {
                        finIdx = index;
                        flaglsat = false;
                    }
                    index--;
                }


                commentText = commentText.substring(stIdx, finIdx + 1);
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("memoYN", "N");
        params.put("complete", "Y");

        // With sharing on, the last fix is sent as "lat,lng". If no fix exists, an empty location
        // is sent and a toast is shown.
        if(isShareLocationEnable) {
            Location location = mFusedLocationUtil.getLocation();
            if(location != null) {
                params.put("location", location.getLatitude() + "," + location.getLongitude());
            }
            else {
                params.put("location", "");
                Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
            }
        }
        else {
            params.put("location", "");
        }

        if (selectedStorageFile != null && !TextUtils.isEmpty(selectedStorageFile.getFid()))
            params.put("attachId", "" + selectedStorageFile.getFid());

        String[] separateds = mSimpleTagList;

        int i, len = mSimpleTaggedList.size();
        String recipientEmail = "";
        if (len > 0) {
            for (i = 0; i < separateds.length; i++) {
                recipientEmail += separateds[i];
                if (i < separateds.length - 1) {
                    recipientEmail += ",";
                }
            }
        }

        // Text-only sends clear the attachments and add the placeholder row here. When the
        // attachment thread called this method, it had already done both.
        if (isSimpleAttachThreading == false) {
            mAttachments = new ArrayList<>();
            addUploadingCommentItem(false, null);
        }
        isSimpleAttachThreading = false;

        params.put("text", commentText);
        params.put("id", "" + mTopic.getId());
        params.put("commentId", "");
        params.put("publicView", "N");
        params.put("tagList", recipientEmail);

        Language language = getLanguagePackManager().getSelectedLanguage();
        if(language == null)
            language = Language.getAlternativeLanguage();
        params.put("language", language.getLanguageCode());

        if (mTopic != null) params.put("privateYN", "Y".equals(mTopic.getPrivateYN()) ? "Y" : "N");
        else params.put("privateYN", "N");

        // Kept for resendAddComment. The composer is emptied before the request finishes.
        tempParams = params;
        selectedStorageFile = null;
        commentInputEdit.setText("");
        tempAttachments.clear();
        tempAttachments.addAll(mAttachments);
        String filename = "";
        if (mAttachments != null && mAttachments.size() == 1) {
            filename = mAttachments.get(0).getUri();
        }

        String fileType = fileType(getFilenameFromUrl(filename));
        // A single mp4 or 3gp attachment is resized before sending. A clip of 10 MiB or more asks
        // for the size first, so a 12 MB clip shows the dialog while a 4 MB clip goes straight to
        // option 2. The result comes back as a ResampleData event.
        if ((fileType.equals("mp4") || fileType.equals("MP4")) ||
                (fileType.equals("3gp") || fileType.equals("3GP"))) {
            if (mAttachments.get(0).getSize() >= (10 * 1024 * 1024)) {
                String[] options = {getLocalizedString("cm_resize_image_small"), getLocalizedString("cm_resize_image_medium"),
                        getLocalizedString("cm_resize_image_actual"), getLocalizedString("btn_cancel")};
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                final String finalFilePath = filename;
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The last entry is cancel. It stops any running resize and reloads the
                        // topic, which removes the placeholder.
                        if (which != (options.length - 1) && which >= 0) {
                            if (isVideoFile) {
                                newCommentSound();
                                isVideoFile = false;
                            }
                            mResampleAsyncTask = new ResampleAsyncTask2(getContext(), which,
                                    Uri.parse(finalFilePath).getLastPathSegment(), Uri.parse(finalFilePath), params);
                            mResampleAsyncTask.execute();
                        } else {
                            if (mResampleAsyncTask != null) mResampleAsyncTask.cancel(true);
                            loadTopicDetail();
                        }
                    }
                });
                builder.setCancelable(false);
                AlertDialog dlg = builder.create();
                dlg.show();
                return;
            }
            mResampleAsyncTask = new ResampleAsyncTask2(getContext(), 2,
                    Uri.parse(filename).getLastPathSegment(), Uri.parse(filename), params);
            mResampleAsyncTask.execute();
            return;
        }
        addCommentJobRun(params, mAttachments);
    }

    /**
     * Posts the quick comment with its files to the comment-add URL for the current mode.
     */
    public void addCommentJobRun(Map<String, String> params, List<Attachment> attachments) {

        SimpleCommentAddJob newJobRequest = new SimpleCommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), params, attachments);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), newJobRequest);
    }

    /**
     * Resets everything the composer holds, including the saved draft for this topic.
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

    /**
     * Creates a new location helper that reports to simpleHandler. When sharing is on, it shows
     * the loading bar, which the handler dismisses when a result arrives.
     */
    private void checkShareLocation() {
        if(isShareLocationEnable)
            commentLoca.setImageResource(R.drawable.gw_place_on);
        else
            commentLoca.setImageResource(R.drawable.gw_place_off);

        commentLoca.setEnabled(true);

        mFusedLocationUtil = new FusedLocationUtil(getBaseActivity(), simpleHandler);
        if(isShareLocationEnable) {
            showLoadingBar();
            mFusedLocationUtil.start();
        } else {
            mFusedLocationUtil.closeShareLocation();
        }
    }

    /**
     * Opens the simple tag picker seeded with the current tags. The code given as which is used as
     * the request code.
     */
    void moveToTagPicker(int which) {

        mSimpleTagPeople.setTagPeople(mSimpleTaggedList);
        PeoplePickerFragment fragment = new PeoplePickerFragment();
        fragment.setTargetFragment(this, which);
        fragment.setContactAction(ContactAction.PickPeopleTag);
        PeopleGroup people = new PeopleGroup();

        people.setTopicId(String.valueOf(mTopic.getId()));
        people.setLoginId(getUserName());

        fragment.setPeopleGroup(people);
        fragment.setTagMemberList(mSimpleTagPeople);
        addFragment(fragment, PeoplePickerFragment.TAG);
    }

    /**
     * Receives the people picked as tags for the comment.
     *
     * @param tagPeople
     */
    public void setSimplePickedRecipient(List<Recipient> tagPeople, int which) {

        ArrayList<String> tagEmails = new ArrayList<>();

        mSimpleTaggedList.clear();
        mSimpleTaggedList.addAll(tagPeople);
        for (int i = 0; i < tagPeople.size(); i++) {
            tagEmails.add(i, tagPeople.get(i).getEmail());
        }

        mSimpleTagList = tagEmails.toArray(new String[tagEmails.size()]);


        if (tagPeople.size() > 0) {
            String text = "";
            if (tagPeople.size() > 1)
                text = tagPeople.get(0).getDiaplayName()
                        + " " + getLocalizedString("pf_text_and") + " " + (tagPeople.size() - 1);
            else
                text = tagPeople.get(0).getDiaplayName();

            mSimpleTagText.setText(text);
            mSimpleTagLay.setVisibility(View.VISIBLE);
        }
        else {
            mSimpleTagLay.setVisibility(View.GONE);
        }

        if(mTopic.getPrivateYN().equalsIgnoreCase("Y"))
            mSimpleTagImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag_red));
        else
            mSimpleTagImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag));

        keyboardIsOn();
    }

    /**
     * Resolves the file path and attaches the photo with item -1, which falls to the default
     * full-scale resize.
     */
    private void showPhoto(final Uri selectedImageUri) {
        if (!TextUtils.isEmpty(selectedImageUri.getLastPathSegment())) {

            String filePath = Utils.getFilePathFromContentUri(selectedImageUri,
                    getContentResolver());
            log("showPhoto" + filePath);
            log("showPhoto length " + new File(filePath).length());


            ArrayList<String> filePathArray = new ArrayList<String>();
            filePathArray.add(filePath);
            attachSimpleAttachListThread mAttachSimpleAttachListThread = new attachSimpleAttachListThread(filePathArray, -1, false);
            mAttachSimpleAttachListThread.start();
        }
    }

    /**
     * Only mp4 and 3gp files are accepted. Files over ATTACHMENT_LIMIT, 200 × 1024 × 1024 × 1000
     * bytes, stop with an alert. isVideoFile is set so the sound waits for the resize choice.
     */
    private void showVideo(Uri selectedVideoUri) {
        if (!TextUtils.isEmpty(selectedVideoUri.getLastPathSegment())) {
            String filePath = Utils.getFilePathFromContentUri(selectedVideoUri,
                    getContentResolver());

            long totalSize = new File(filePath).length();
            String fileType = fileType(getFilenameFromUrl(filePath));
            if ((fileType.equals("mp4") || fileType.equals("MP4")) ||
                    (fileType.equals("3gp") || fileType.equals("3GP"))) {
                // ATTACHMENT_LIMIT is 200 × 1000 × 1024 × 1024
                // = 209,715,200,000 bytes. Only mp4 and 3gp files reach this check.
                if (totalSize > ATTACHMENT_LIMIT) {
                    showAlertInformDialog(getLocalizedString("alert_file_exceed_limit")
                            .replace("{limit}", getString(R.string.attch_limit)), null);
                    return;
                }
                ArrayList<String> filePathArray = new ArrayList<>();
                filePathArray.add(filePath);
                isVideoFile = true;
                attachSimpleAttachListThread mAttachSimpleAttachListThread = new attachSimpleAttachListThread(filePathArray, -1, false);
                mAttachSimpleAttachListThread.start();
            } else {
                showAlertInformDialog(getLocalizedString("alert_unsupported_file_type"), null);
            }
        }
    }

    /**
     * Row 0 scales images by 8, row 1 by 4, row 2 keeps scale 1, and the last row cancels and
     * reloads.
     */
    public void showFile(final ArrayList<String> filePathArray) {
        if (filePathArray == null || filePathArray.size() == 0)
            return;

        String[] options = {String.format("%s", getLocalizedString("cm_resize_image_small")),
                String.format("%s", getLocalizedString("cm_resize_image_medium")),
                String.format("%s", getLocalizedString("cm_resize_image_actual")), getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which != (options.length - 1) && which >= 0) {
                    attachSimpleAttachListThread mAttachSimpleAttachListThread = new attachSimpleAttachListThread(filePathArray, which, false);
                    mAttachSimpleAttachListThread.start();
                } else {
                    loadTopicDetail();
                }
            }
        });
        builder.setCancelable(false);
        AlertDialog dlg = builder.create();
        dlg.show();
    }


    /* Resolves the picked file's name, full path and size and passes them to
       addFileStorageFile(Attachment); files that are not local are cached first. */

    private void showFile(final Uri selectedFileUri) {
        if(selectedFileUri.getScheme() == null) {
            getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
            return;
        }
        
        if (Build.VERSION.SDK_INT >= 24) {
            try {

                log("nougat local file");

                File fMyFile = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), selectedFileUri));

                Attachment tempAttachment = new Attachment();
                tempAttachment.setName(selectedFileUri.getLastPathSegment());
                tempAttachment.setUri(fMyFile.getPath());
                tempAttachment.setSize(fMyFile.length());

                addFileStorageFile(tempAttachment);
            } catch (IllegalStateException e) {//Not local file

                log("nougat not local file");
                new SaveCacheFile(selectedFileUri).execute();

            }
        } else {
            try {

                log("not nougat local file");

                FilePathUtils.getPath(getBaseActivity(), selectedFileUri);
                FilePathUtils.getFileNameFromContentUri(selectedFileUri, getContentResolver());
                File fMyFile = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), selectedFileUri));
                Attachment tempAttachment = new Attachment();
                tempAttachment.setName(selectedFileUri.getLastPathSegment());
                tempAttachment.setUri(fMyFile.getPath());
                tempAttachment.setSize(fMyFile.length());
                addFileStorageFile(tempAttachment);
            } catch (IllegalStateException e) {//Not local file

                log("not nougat not local file");

                new SaveCacheFile(selectedFileUri).execute();

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Returns the text after the last dot. "a.b.mp4" gives "mp4", and a name without a dot is
     * returned whole.
     */
    public static String fileType(String fName) {
        String[] strArray = fName.split("\\.");
        return strArray[strArray.length - 1];
    }

    /**
     * Sends the picked storage file at once as its own comment, with empty text and no tags.
     */
    public void addFileStorageId(StorageFile storageFile) {
        selectedStorageFile = storageFile;
        commentInputEdit.setText("");
        mSimpleTaggedList.clear();
        mSimpleTagLay.setVisibility(View.GONE);
        addComment();
    }

	public interface BackDetailListener {
		void onBackClick();
	}
	/**
	 * Draws its text in a fixed blue, ARGB (255, 33, 138, 254), in place of the paint's link
	 * colour.
	 */
	public class Hashtag extends ClickableSpan {
		Context context;
		TextPaint textPaint;
		public Hashtag(Context context) {
			this.context = context;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			textPaint = ds;
			ds.setColor(textPaint.linkColor);
			ds.setARGB(255, 33, 138, 254);
		}

		@Override
		public void onClick(View widget) {
			Spanned s = (Spanned) ((TextView) widget).getText();
			String hashtag = s.subSequence(s.getSpanStart(this) + 1, s.getSpanEnd(this)).toString();
		}
	}

	public interface BackClickListener {
		void onBackClick();
	}


	/**
	 * The constructor resets recordTime to 0. Ticks print "0:00" through "0:09", then "0:10" and
	 * on, and "1:00" at 60. The tick at 61 cancels the timer and stops recording, which caps clips
	 * at about a minute.
	 */
	public class RecordTimerTask extends TimerTask {

		public RecordTimerTask() {
			recordTime = 0;
		}

		@Override
		public void run() {
			try{
				String newtime = "";
				if(recordTime == 60){
					newtime = "1:00";
				}
				else if(recordTime < 10){
					newtime = "0:0" + recordTime;
				}
				else {
					newtime = "0:" + recordTime;
				}
				if(recordTime == 61) {
					cancel();
					// Timer ticks run on the timer's thread, so the stop and the label updates are
					// posted to the UI thread.
					getBaseActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							stopRecording();
						}
					});
				}
				else {
					final String fNewtime = newtime;
					getBaseActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							recordCount.setText(fNewtime);
						}
					});
					recordTime++;

				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Polls the player every 500 ms and shows the playback position, for example 75,400 ms as
	 * "1:15". setStop ends the loop on its next check.
	 */
	public class RecordAudioTimeThread extends Thread {
		boolean isPlaying = true;
		boolean isStop = false;
		public void setStop() {
			this.isStop = true;
		}
		public void setPause() {
			this.isPlaying = false;
		}
		public void setResume() {
			this.isPlaying = true;
		}
		public void run() {

			while (this.isStop == false) {
				if (this.isPlaying == true && mPlayer != null && mPlayer.isPlaying()) {
					int thisTime = mPlayer.getCurrentPosition();
					int thisSec = thisTime / 1000;

					int min = thisSec / 60;
					int sec = thisSec % 60;

					final String minStr = "" + min;
					final String secStr = (sec < 10 ? "0" : "") + sec;

					getBaseActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							recordCount.setText(minStr + ":" + secStr);
						}
					});
				}

				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Skips a file whose path is already attached. Files over 209,715,200,000 bytes get an alert,
	 * and all others go to the attachment thread with item -1.
	 */
	public void addFileStorageFile(Attachment attachment)
	{
		log("file storage file : " + attachment);
		if(isFileStorageAttached(mAttachments, attachment.getUri())) {
			return;
		}
		// 사이즈 처리
		if(attachment.getSize() > 209715200000L)
		{
			String alertMsg = getLocalizedString("alert_confirm_email_attachment_exceed_limit");
	    	alertMsg = alertMsg.replace("{limit}", getString(R.string.attch_limit));
	    	showAlertInformDialog(alertMsg, null);
		}
		else {
			ArrayList<String> urls = new ArrayList<>();
			urls.add(attachment.getUri());
			new attachSimpleAttachListThread(urls, -1, false).start();  // BitmapUtils.getResizedFileByScale 으로 처리
		}
	}

	/**
	 * Compares by path only. isFileAttached also requires the same size.
	 */
	boolean isFileStorageAttached(List<Attachment> existingAttachments, String uri) {
		log("isFileAttached......." + existingAttachments);
		for(Attachment info : existingAttachments) {
			if(info.getUri().equalsIgnoreCase(uri)) {
				return true;
			}
		}
		return false;
	}

	boolean isFileAttached(List<Attachment> existingAttachments, String uri, long size) {
		log("isFileAttached......." + existingAttachments);
		for(Attachment info : existingAttachments) {
			if(info.getUri().equalsIgnoreCase(uri) &&
					info.getSize() == size) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The constructor runs on the calling thread and sets up the UI side: it raises the threading
	 * flag, clears mAttachments, plays the sound unless a video waits and adds the placeholder
	 * row. run() resizes on the background thread and posts the ready message to simpleHandler.
	 */
	class attachSimpleAttachListThread extends Thread {
		ArrayList<String> mFilePathArray;
		ArrayList<String> mResultFilePathArray;
		ArrayList<Long> mResultFileSizeArray;
		int mItem;
		boolean mAppend;
		public attachSimpleAttachListThread(ArrayList<String> filePathArray, int item, boolean append) {
			this.mFilePathArray = filePathArray;
			this.mItem = item;
			this.mAppend = append;
			this.mResultFilePathArray = new ArrayList<String>();
			this.mResultFileSizeArray = new ArrayList<Long>();

			isSimpleAttachThreading = true;

			mAttachments.clear();

			if(isVideoFile == false) {
				newCommentSound();
			}

			addUploadingCommentItem(true, mFilePathArray);

		}
		public void run() {
			super.run();
			int theCount = mFilePathArray.size();
			String[] realPath = new String[theCount];
			int realPathIndex = 0;
			for (String filePath : mFilePathArray) {
				// a gif switches the rest of the list to "keep as is"
				if(filePath.toLowerCase().lastIndexOf(".gif") > -1) {
					mItem = 4;
				}
				int useItem = mItem;

				String thePath = null;
				boolean preResized = true;
				switch (useItem) {
					case 0:
						thePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 8, preResized);
						log("scale by 8 " + thePath);
						break;
					case 1:
						thePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 4, preResized);
						break;
					case 2:
						thePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 1, preResized);
						break;
					case 3:
						// Item 3 ends the thread without posting, so addComment is never called.
						return;
					case 4:
						thePath = filePath;
						break;
					default:
						thePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 1, preResized);
						break;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(thePath, options);

				if(options.outWidth > 0) {
					realPath[realPathIndex] = thePath;
				}
				else {
					realPath[realPathIndex] = thePath;
				}
				realPathIndex++;
			}
			for(String filePath : realPath) {
				long size;
				size = new File(filePath).length();

				// Paths already present with the same size are skipped. A local file over the
				// limit shows an alert and ends the run without sending.
				if(isFileAttached(mAttachments, filePath, size) == false) {
					boolean local = filePath.startsWith("/");
					if (local && size > 209715200000L)
					{
						String alertMsg = getLocalizedString("alert_confirm_email_attachment_exceed_limit");
						alertMsg = alertMsg.replace("{limit}", getString(R.string.attch_limit));
						showAlertInformDialog(alertMsg, null);
						return;
					}
					Attachment attachment = new Attachment();
					attachment.setFromLocalFile(local);
					attachment.setName(Uri.parse(filePath).getLastPathSegment());
					attachment.setSize(size);
					attachment.setUri(filePath);

					if(StringUtils.isEmpty(attachment.getUri()) == false) {
						mAttachments.add(attachment);
					}
				}
			}

			// Posts the ready message so that addComment runs on the main thread.
			isFileAttach = true;
			// 첨부 준비 완료를 핸들러에 알림
			Message mMsg = simpleHandler.obtainMessage();
			mMsg.what = SIMPLE_ATTACH_SAVE_RESULT;
			mMsg.arg1 = SIMPLE_ATTACH_SAVE_RESULT_COMPLETE;
			simpleHandler.sendMessage(mMsg);
		}
	}

	/**
	 * Adds a preview row with id 0 at the end of the list and scrolls to it. File sends list the
	 * files; text sends show the trimmed text, the tag names and any picked storage file.
	 */
	public void addUploadingCommentItem(boolean hasFileAttachment, ArrayList<String> filePathArray) {
		// uploading 중 표기
		com.syvivan.syvivan.component.groups.model.Creator creator = getBaseActivity().getMyCreator();
		// Email, department and company are blanked on the creator object getMyCreator returns, so
		// the preview row shows only the name.
		if(creator != null) {
			if(!TextUtils.isEmpty(creator.getEmail())) {
				creator.setEmail("");
			}
			if(!TextUtils.isEmpty(creator.getDeptName())) {
				creator.setDeptName("");
			}
			if(!TextUtils.isEmpty(creator.getCompany())) {
				creator.setCompany("");
			}
		}
		tempComment = new Comment();
		tempComment.setId(0);
		tempComment.setComplete(true);
		tempComment.setCreator(creator);
		tempComment.setPreview(true);
		tempComment.setUploadFailed(false);
		Date date = new Date();
		date.setTime(System.currentTimeMillis());
		if(mTopic != null) {
			tempComment.setPrivateYN(mTopic.getPrivateYN());
		}
		else {
			tempComment.setPrivateYN("N");
		}

		String desc = "";
		if(commentInputEdit.getText().toString().trim().length() > 0) {
			desc = commentInputEdit.getText().toString();
			String trim_desc = commentInputEdit.getText().toString().trim().replaceAll("\\n|\\r", " ").trim(); // 엔터모드

			if(trim_desc.length() > 0) {
				// cut the raw text to the span between the first and last visible characters
				char start_c = trim_desc.charAt(0);
				char end_c = trim_desc.charAt(trim_desc.length() > 0 ? trim_desc.length()-1 : trim_desc.length());
				int start_pos = 0;
				int end_pos = desc.length();
				boolean end_pos_check = true, start_pos_check = true;
				for(int index=0; start_pos_check == true; index++) {
					if(desc.charAt(index) == start_c) {
						start_pos = index;
						start_pos_check = false;
					}
				}
				for(int index= desc.length()-1; end_pos_check; index--) {
					if(desc.charAt(index) == end_c) {
						end_pos = index;
						end_pos_check = false;
					}
				}
				desc = desc.substring(start_pos, end_pos + 1);
			}

		}


		if(hasFileAttachment == true) {
			List<Attachment> fileAttachments = new ArrayList<Attachment>();
			for(String filePath : filePathArray) {

				long size;
				size = new File(filePath).length();

				boolean local = filePath.startsWith("/");
				Attachment attachment = new Attachment();
				attachment.setName(Uri.parse(filePath).getLastPathSegment());
				attachment.setSize(size);
				attachment.setUri(filePath);

				attachment.setContentId(filePath);

				if(StringUtils.isEmpty(attachment.getUri()) == false) {
					fileAttachments.add(attachment);
				}
			}
			tempComment.setFileAttachments(fileAttachments);
		}
		else {
			tempComment.setDescription(desc);

			List<TagList> tagList = new ArrayList<TagList>();
			for(int i=0; i<mSimpleTaggedList.size(); i++){
				TagList tag = new TagList();
				tag.setFirstName(mSimpleTaggedList.get(i).getFirstName());
				tag.setMiddleName(mSimpleTaggedList.get(i).getMiddleName());
				tag.setLastName(mSimpleTaggedList.get(i).getLastName());
				tagList.add(tag);
			}
			tempComment.setTagList(tagList);

			if(selectedStorageFile != null) {
				List<Attachment> fileAttachments = new ArrayList<Attachment>();

				Attachment attachment = new Attachment();
				attachment.setContentId(selectedStorageFile.getFileName());
				attachment.setName(selectedStorageFile.getFileName());
				attachment.setThumbId(selectedStorageFile.getThumbId());
				fileAttachments.add(attachment);

				tempComment.setFileAttachments(fileAttachments);
			}

		}

		mAdapter.setDataSingleComment(tempComment);
		mAdapter.notifyDataSetChanged();
		mRecyclerView.scrollToPosition(mAdapter.getItemCount());

	}
	/**
	 * Sends the stored request again with the same parameters and files.
	 */
	public void resendAddComment() {
		mAdapter.setResend();
		SimpleCommentAddJob registJob = new SimpleCommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), tempParams, tempAttachments);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), registJob);
	}

	/**
	 * Removes the placeholder row, which always has id 0, and clears the composer.
	 */
	public void resendDelComment() {
		// 리스트 삭제 수정
		mAdapter.setDelSingleComment(0);
		mAdapter.notifyDataSetChanged();
		clearSendData();
	}


	public void resendPopup() {
		final CharSequence[] resendPopItems = {getLocalizedString("btn_resend"),
				getLocalizedString("btn_delete"),
				getLocalizedString("btn_cancel")};

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), AlertDialog.THEME_HOLO_LIGHT);

		builder.setItems(resendPopItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int itemId) {
				if (itemId == 0) {
					resendAddComment();

				} else if (itemId == 1) {
					resendDelComment();

				}
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}


	public void newCommentSound() {
		SoundPoolManager.getInstance(getContext()).playDefaultRingTone();
	}

	/**
	 * Drafts live in one JSON list in preferences, one entry per server URL, board id and topic
	 * id. A matching entry is replaced and a new one appended, so typing in two topics keeps two
	 * entries.
	 */
	public void setCommentAutoSave(String comment) {
		List<CommentAutoSave> listComment = new ArrayList<CommentAutoSave>();
		if(TextUtils.isEmpty(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""))) {
			CommentAutoSave commentAutoSave = new CommentAutoSave();
			commentAutoSave.setStation(getServerUrl());
			commentAutoSave.setBoardId(mBoardId);
			commentAutoSave.setTopicId(mTopic.getId());
			commentAutoSave.setComment(comment);

			listComment.add(commentAutoSave);
		}
		else {
			Type type = new TypeToken<ArrayList<CommentAutoSave>>() {
			}.getType();
			listComment = (ArrayList<CommentAutoSave>) JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""), type);

			CommentAutoSave commentAutoSave = new CommentAutoSave();
			commentAutoSave.setStation(getServerUrl());
			commentAutoSave.setBoardId(mBoardId);
			commentAutoSave.setTopicId(mTopic.getId());
			commentAutoSave.setComment(comment);

			boolean existed = false;
			for (int i=0 ; i<listComment.size() ; i++) {
				if(listComment.get(i).getStation().equals(getServerUrl())
						&& listComment.get(i).getBoardId() == mBoardId
						&& listComment.get(i).getTopicId() == mTopic.getId()) {
					listComment.set(i, commentAutoSave);
					existed = true;
					break;
				}
			}
			if(!existed) {
				listComment.add(commentAutoSave);
			}
		}

		String commentList = JSONParser.toJson(listComment);
		getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", commentList);
	}

	/**
	 * Returns the draft for the current server, board and topic, or "" when there is none.
	 */
	public String getCommentAutoSave() {
		List<CommentAutoSave> listComment = new ArrayList<CommentAutoSave>();

		Type type = new TypeToken<ArrayList<CommentAutoSave>>() {
		}.getType();
		listComment = (ArrayList<CommentAutoSave>) JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""), type);

		String comment = "";
		if(listComment != null && listComment.size() > 0) {
			for (int i = 0; i < listComment.size(); i++) {
				if (listComment.get(i).getStation().equals(getServerUrl())
						&& listComment.get(i).getBoardId() == mBoardId
						&& listComment.get(i).getTopicId() == mTopic.getId()) {
					if(!TextUtils.isEmpty(listComment.get(i).getComment())) {
						comment = listComment.get(i).getComment();
					}
					break;
				}
			}
		}
		return comment;
	}

	/**
	 * Removes the entry for this topic. The list is written back only when it had entries.
	 */
	public void removeCommentAutoSave() {
		List<CommentAutoSave> listComment = new ArrayList<CommentAutoSave>();

		Type type = new TypeToken<ArrayList<CommentAutoSave>>() {
		}.getType();
		listComment = (ArrayList<CommentAutoSave>) JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""), type);

		if(listComment != null && listComment.size() > 0) {
			for (int i = 0; i < listComment.size(); i++) {
				if (listComment.get(i).getStation().equals(getServerUrl())
						&& listComment.get(i).getBoardId() == mBoardId
						&& listComment.get(i).getTopicId() == mTopic.getId()) {
					listComment.remove(i);
					break;
				}
			}

			String commentList = JSONParser.toJson(listComment);
			getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", commentList);
		}
	}



	/**
	 * Copies a content URI that is not a local file into the external cache and attaches the copy.
	 * A name whose canonical path lands outside the cache directory makes the task return null.
	 */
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
			//copy temporary cache
			try {
				String fileName = new File(FilePathUtils.getFileNameFromContentUri(uri, getContentResolver())).getName();
				File cacheDir = getApplicationContext().getExternalCacheDir();
				File file = new File(cacheDir, fileName);
				if (cacheDir != null
						&& !file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
					return null;
				}
				InputStream in = getBaseActivity().getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();

				// An empty copy returns "". onPostExecute treats "" and null alike and shows the
				// invalid-file toast.
				if(file.length() == 0) {
					return "";
				}
				else {
					return file.getPath();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String filePath) {
			super.onPostExecute(filePath);
			// A usable copy is attached through addFileStorageFile, which starts the attachment
			// thread.
			if(!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				Attachment appAttachment = new Attachment();
				appAttachment.setName(file.getName());
				appAttachment.setUri(file.getPath());
				appAttachment.setSize(file.length());
				addFileStorageFile(appAttachment);
			}
			else {
				showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));
			}
		}
	}

	/**
	 * Holds a drawable, an attachment, a bitmap, three colour components and a path in one object.
	 */
	private class ImageRef {
		public GradientDrawable gd;
		public Attachment attatchItem;
		public Bitmap bitmap;
		public int r;
		public int g;
		public int b;
		public String path;
		public ImageRef(GradientDrawable gd, Attachment attatchItem, Bitmap bitmap, int r, int g, int b, String path) {
			this.gd = gd;
			this.attatchItem = attatchItem;
			this.bitmap = bitmap;
			this.r = r;
			this.g = g;
			this.b = b;
			this.path = path;
		}
	}
}
