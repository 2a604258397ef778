/*
 * Composes a new group topic or comment, and reopens existing topics, comments and drafts for
 * editing. It adds hashtag suggestions, link previews, photo, video, file and voice attachments,
 * people tagging, privacy and location sharing. Callers set it up through setters such as
 * setTopic, setComment, setMode and setBoardId before onActivityCreated, because initViews reads
 * that state to decide what to load and show. Typing runs enableSaveIfNotEmpty, which schedules
 * one delayed auto-save on the main-looper handler; auto-save and the send button both end in
 * addAutoSaveTopic, which posts a network job whose reply returns through the onEventMainThread
 * overloads. Attachments are prepared on attachLocalUiThread, drawn through ATTACH_SAVE_RESULT
 * messages and uploaded one at a time, each upload reply starting the next. Shared state lives in
 * fields used by many methods: the attachment lists, linkDatas, the redirect ids, and the
 * duplicate-run and auto-save flags.
 */
package com.syvivan.syvivan.component.groups.fragment;

import static com.syvivan.syvivan.common.util.Utils.closeQuietly;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.camera.CropImage;
import android.app.camera.Util;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.listener.OnSingleClickListener;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.media.model.ResampleData;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.parser.HTMLParser;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.FilePathUtils;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.SoftKeyboard;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.common.view.ShowLinkDialog;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement3;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.groups.adapter.GroupTopicHashTagAdapter;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardBottomMenuAdapter;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardEmoticonAdapter;
import com.syvivan.syvivan.component.groups.helper.ForumHelperEdit;
import com.syvivan.syvivan.component.groups.job.AttachmentAddJob;
import com.syvivan.syvivan.component.groups.job.AttachmentDelJob;
import com.syvivan.syvivan.component.groups.job.CommentAddJob;
import com.syvivan.syvivan.component.groups.job.CommentAutoSaveAddJob;
import com.syvivan.syvivan.component.groups.job.CommentDeleteJob;
import com.syvivan.syvivan.component.groups.job.HashTagJob;
import com.syvivan.syvivan.component.groups.job.LinkComJob;
import com.syvivan.syvivan.component.groups.job.TopicAddJob;
import com.syvivan.syvivan.component.groups.job.TopicAutoSaveAddJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.job.TopicDetailJob;
import com.syvivan.syvivan.component.groups.model.AnnonymousUser;
import com.syvivan.syvivan.component.groups.model.AnnonymousUsers;
import com.syvivan.syvivan.component.groups.model.CategoryStatus;
import com.syvivan.syvivan.component.groups.model.CategoryStatusResponse;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileResponse;
import com.syvivan.syvivan.component.groups.model.HashTag;
import com.syvivan.syvivan.component.groups.model.HashTagResponse;
import com.syvivan.syvivan.component.groups.model.LinkComResponse;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicAutoSaveAddResponse;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.mail.callback.OnAttachmentDeleteListener;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.orgpeople.fragment.OrgPeopleListFragment;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.settings.adapter.SettingEmoticonAdapter;
import com.syvivan.syvivan.component.settings.model.LocationResponse;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Add New Topic Screen
 */
public class GroupTopicAddFragment extends BaseFragment {
    /**
     * Used as the back-stack tag of this screen. It is compared with the activity's top fragment
     * before the keyboard is raised or a loaded topic is applied, and matched against
     * PermissionPayload events so only permission requests made here are resumed.
     */
    public static final String TAG = GroupTopicAddFragment.class.getName();

	private Board mBoardInfo;
	private Board mBoard;
	private LinearLayout mCategoryLayout;
    /**
     * Emails of the tagged recipients, rebuilt by setPickedRecipient and joined by tagListResult
     * for the tagList request field. Being static, it is shared by every instance of this screen,
     * like mTaggedList.
     */
    private static String[] mTagList;
	private TextView mTopicTagList;
	/**
	 * Supplies the status and id for groupTaskStatusCommentAdd, which builds a status-change
	 * comment from it. In the code here it is only default-constructed.
	 */
	private Topic mCategoryTopic = new Topic();
	private boolean isAll = false;
	private boolean isPublic = false;
	/**
	 * Either "Y" or "N". checkLocation sets it from ThemeManager and a location settings reply
	 * overwrites it; together with the inbound key it decides whether the location button is
	 * shown.
	 */
	private String locationInfo = "N";
	/**
	 * Server id of the topic draft. setTopic seeds it from an existing topic and every topic
	 * auto-save reply replaces it, so later saves send it as topicId and update the same draft
	 * instead of creating another; discarding uses it to delete that draft.
	 */
	private String topicRedirectId;
	/**
	 * Same role as topicRedirectId for comments: seeded by setComment, replaced by comment
	 * auto-save replies, sent as commentId, and used to delete the comment draft on discard or
	 * back.
	 */
	private String commentRedirectId;
	/**
	 * Only passed on to GroupTopicDetailFragment when a post succeeds in fab mode.
	 */
	private int startTopicId = -1;
	private LinearLayout mTagLayout;
	/**
	 * Group type code. "A" turns off auto-save and the draft dialog and adds the anonymous
	 * nickname and image to saves; "O", "A" and "S" hide the tag-people button; "S" restricts the
	 * privacy row for users who are not the owner.
	 */
	private String groupType = "C";
    View view;
    ImageButton chatMenuButton, locationButton;
	ImageButton emoticonButton;
	ImageButton checkAllButton;
	private ProgressBar mAttachmentsProgress;

	private ImageView mTagListIcon;
	private ImageView mTagIcon;

	/**
	 * Text placed into the message input by initViews when it is not empty, with the cursor at its
	 * end.
	 */
	String mSimpleInputText = "";
	private LinearLayout mAttachmentsParent;
	private LinearLayout mailAttachmentsParent;
	private LinearLayout parentInputLayout;
	private LinearLayout parentRootLayout;
	/**
	 * Set after a post, a refused post or a deletion. From then on onBackPressed stops handling
	 * back itself, and oneSideFinishGoHome makes it open the home fragment instead of just
	 * leaving.
	 */
	boolean oneSideFinish;
	boolean oneSideFinishGoHome;
	/**
	 * Marks the user as owner; it lets an owner change privacy in "S" groups and keeps one
	 * refused-post code from sending the user home.
	 */
	boolean isBackOwner = false;
    /**
     * isLinkExist is recomputed by enableSaveIfNotEmpty from linkDatas. isAutoSaveRun is true
     * while an auto-save is scheduled or running, so at most one DELAY_TIME_AUTOSAVE message waits
     * in the handler at a time.
     */
    boolean isLinkExist, isAutoSaveRun = false;
	RelativeLayout mHashTagLayout;
	public ImageButton mSaveBtn;
	TextView mHashTagEditLine;
	/**
	 * Start and end of a two-character hashtag ending at the cursor, as found by backHashTag;
	 * currentSpanLast is the end of the last hashtag in the text. -1 means nothing was found.
	 * closeHashView2 reads all three.
	 */
	int currentSpanStart = -1;
	int currentSpanEnd = -1;
	int currentSpanLast = -1;
	/**
	 * Cursor position saved when a '#' is typed or the hashtag box empties; inputBlank and
	 * closeHashView2 read it back.
	 */
	private int mMessageInputSelection = 0;
	/**
	 * Set when loadTopicFromList fills the input with saved text and cleared by the next text
	 * change.
	 */
	private boolean mFirstMessageSet = false;

	private boolean fabMode;
	private String currentEditWord ="";
	private int currentTextLeng;

	private String theWord ="";

	GroupTopicHashTagAdapter adapter;
	ListView mHashTagList;
	EditText mHashTagEdit;
	private boolean isVideoAlbum = false;

	private Topic mTopic;

	/**
	 * True when there is something to post: text, a link, an attachment or an emoticon.
	 * enableSaveIfNotEmpty recomputes it; onBackPressed offers the draft dialog while it is true,
	 * and a successful or discarded post resets it to false.
	 */
	boolean mDisabledInput;

	Language mLanguage;

    //Service for share location
    FusedLocationUtil mFusedLocationUtil;

	/**
	 * Board the post goes to. In addAutoSaveTopic a value of 0 or less outside memo mode sends a
	 * comment instead of a topic; memo mode always sends "0" as boardId.
	 */
	private int mBoardId;

	private Comment mComment;
	int hashTagStart =0;

	/**
	 * What the screen is doing: adding, editing or drafting a topic or a comment. Nearly every
	 * save, delete, title and back decision branches on it.
	 */
	private MessageBoardAction mode;

	/**
	 * Group passed to the people pickers; when its id is still "0", a loaded topic fills in the
	 * board and topic ids.
	 */
	PeopleGroup currentGroup = new PeopleGroup();

	private EditText mTopicMessageInput;

	private TagPeopleList mTagPeople = new TagPeopleList();

	/**
	 * Horizontal strip that shows the chosen emoticon. It stays null when PackageName is empty,
	 * and its click listener clears the selection.
	 */
	private MessageBoardEmoticonAdapter BoardEmoticonAdapter;
	private boolean isDetailMode = false;
	private boolean isShareMode = false;

    /**
     * Fragment cast to GroupTopicListFragment in share mode, to reopen a detail view or reset its
     * share mode after this screen closes.
     */
    public Fragment BaseFragment = new Fragment();

	/**
	 * Plays back the recorded voice clip; created by setRecordedAudio and released by setVoiceMode
	 * or onDestroyView.
	 */
	public MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	/**
	 * Absolute path of the current voice recording in the external cache folder; reset to "" after
	 * the file is deleted or attached.
	 */
	private String recordAudioName = "";

	private RelativeLayout recordingLay;

    private ImageView recordStatus; // Recording status icon button (start / stop)

	private TextView recordCount;
    private TextView recordReRecord, recordPost;
	private TextView recordCancel;
    private TextView recordUse; // Bottom title

	/**
	 * Remember which picker was asked for while a permission request is pending, so the
	 * PermissionPayload handler can open it once the permission is granted.
	 */
	private boolean isPickGallery, isPickVideo, isPickLocal;
    private ImageView recordPlayStatus; // Record Play status icon button (playing / stop)

    private boolean isRecordPlaying; // true while the recorded audio is playing

	/**
	 * Seconds counted by RecordTimerTask, reset to 0 each time a task is constructed; recording
	 * stops itself when it reaches 61.
	 */
	private int recordTime = 0;
	/**
	 * The string "true" hides every bottom tool button and, through checkLocation, the location
	 * button outside memo mode.
	 */
	private String hasInBoundApiKey = "";

    /**
     * The MB figure put into the limit alert's {limit} placeholder.
     */
    // MB
    int limitsize = 1024;
    /**
     * Size limit in bytes. onActivityCreated always replaces this start value with limitsize times
     * BYTES_IN_MEGABYTE, so with the default limitsize of 1024 the limit becomes 1,073,741,824
     * bytes.
     */
    private long ATTACHMENT_LIMIT = (long) 1024 * 1024 * 200 * 1000;
	/**
	 * 1024 * 1024 = 1,048,576 bytes.
	 */
	private static final long BYTES_IN_MEGABYTE = 1024*1024;

	private List<CategoryStatus> mCategoryStatus = new ArrayList<>();
    private LinkedHashMap<String, List<LinkedHashMap<String, String>>> mStatusList;

	private PopupWindow popupWindow;
	private View popUpView;
    private boolean isRecordPlayMode; // Record Play Mode : true ; Recording Mode : false

	/**
	 * Every attachment shown in the editor, in display order; a frame's index in the attachment
	 * list matches the attachment's position here.
	 */
	private List<Attachment> mAttachments = new ArrayList<Attachment>();
	/**
	 * Attachments handed in by a share; initViews starts one attachLocalUiThread per entry.
	 */
	private List<Attachment> mShareAttachments = new ArrayList<Attachment>();
    /**
     * Attachments the server has confirmed, with their server ids. Their ids are what a save sends
     * as attachId, and any name found here is treated as already uploaded everywhere else.
     */
    private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<GroupAutoSaveFileList>();
	/**
	 * Attachments whose upload request has been sent but not yet confirmed; while it is non-empty
	 * the save button is not re-enabled by the upload reply.
	 */
	private ArrayList<GroupAutoSaveFileList> mUploadingAttchList = new ArrayList<>();
	/**
	 * Attachments addAttachment has already started, matched by name so the same file is never
	 * uploaded twice.
	 */
	private ArrayList<Attachment> mStartUploadAttchList = new ArrayList<>();
	/**
	 * Message code for the delayed auto-save; addAutoSaveTopic removes pending ones by the literal
	 * 1, so the two must stay equal.
	 */
	private final static int DELAY_TIME_AUTOSAVE = 1;
	/**
	 * Message code that raises the keyboard, sent with a 500 ms delay from initViews and
	 * onFragmentResume.
	 */
	private final static int KEY_BOARD_ON = 0;
	/**
	 * Milliseconds between the change that makes the post non-empty and the auto-save it
	 * schedules.
	 */
	private static final int AUTOSAVE_DELAY_TIME = 5000;

	private RecyclerView EmoticonsParent;
	private boolean isVoiceLayVisible;
	private LinearLayout bottomVoiceLay;
	private View bottomMenuLay;
    private ImageView bottomViewIndi1, bottomViewIndi2;
	private LinearLayout bottomVoiceTopLay;
	private View bottomMenuChange;

	private ViewPager bottomViewPager;

	private SettingEmoticonAdapter EmoticonAdapter;

	private GridView bottomEmoticonMenu;

	private LinearLayout bottomChatMenu;

	/**
	 * Request codes for startActivityForResult, dispatched in onActivityResult.
	 */
	static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;

	static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2;

	static final int ALBUM_VIDEO_ACTIVITY_REQUEST_CODE = 3;

	static final int LOCAL_STORAGE_ACTIVITY_REQUEST_CODE = 4;

	/**
	 * The what code of every attachment-rendering message; the ATTACH_SAVE_RESULT_ constants below
	 * go in arg1 and choose how the frame is filled.
	 */
	private static final int ATTACH_SAVE_RESULT = 2;
	private static final int ATTACH_SAVE_RESULT_1 = 3;
	private static final int ATTACH_SAVE_RESULT_2 = 4;
	private static final int ATTACH_SAVE_RESULT_3 = 5;
	private static final int ATTACH_SAVE_RESULT_4 = 9;
	private static final int ATTACH_SAVE_RESULT_COMPLETE = 7;
	private static final int ATTACH_SAVE_RESULT_EMPTY = 6;
	private static final int ATTACH_SAVE_RESULT_REMOVE = 8;
	private static final int ATTACH_SAVE_RESULT_FID = 10;
	/**
	 * The what code of the location result; arg1 equals GET_LOCATION_RESULT_COMPLETE on success,
	 * and any other value shows the unavailable toast.
	 */
	private static final int GET_LOCATION_RESULT = 11;
	private static final int GET_LOCATION_RESULT_COMPLETE = 12;
	private static final int GET_LOCATION_RESULT_NOT_COMPLETE = -12;

	Timer mAutoSaveTimer;
	TimerTask mAutoSaveTimerTask;
	private OnAttachmentDeleteListener mAttachmentDeleteListener;
	private boolean isPickerKeyboardStatus;

	private HTMLParser mJobHtmlParser;

    /**
     * MediaStore entry created by takePhoto for the camera to write into. onActivityResult falls
     * back to it when the result intent carries no data; it is static, so it outlives this
     * instance.
     */
    static Uri lastCaptureImage = null;
	final static long IMAGE_SIZE = 1048576L;
	/**
	 * Video resample tasks keyed by file name, so onDestroyView can cancel the unfinished ones.
	 */
	Map<String, ResampleAsyncTask2> resampleAsyncTasks = new HashMap<String, ResampleAsyncTask2>();
	/**
	 * Paths shared into the screen; onActivityCreated shows them when share mode is on.
	 */
	private ArrayList<String> filePathArrays = new ArrayList<>();;
	/**
	 * Passed to OnAttachmentDeleteListener together with mAttachments and the task map.
	 */
	private List<Attachment> mRemovedAttachments = new ArrayList<Attachment>();

	/**
	 * Set by setSimpleTagList. When false, onActivityCreated empties the static tagged list so
	 * tags from an earlier screen do not carry over.
	 */
	private boolean isSimpleTagged = false;
	private List<People> mTaggedPeoples = new ArrayList<>();
	private boolean isShareLocationEnable = false;

	ShowLinkDialog showLink = null;

	private int heightSoftKey = 0;
	/**
	 * When true, the next successful auto-save reply closes the screen. The draft dialog's save
	 * and a successful post set it; refused posts and errors clear it.
	 */
	private boolean mAutoSaveFinish = false;

	/**
	 * Last keyboard height accepted by changeKeyboardHeight, reused as keyboardHeight while the
	 * keyboard is hidden.
	 */
	int previousHeightDiffrence = 0;

	/**
	 * The open link dialog, or null; onControlClick opens a new one only while this is null.
	 */
	AlertDialog dialog = null;

	private String currentWord ="";
	/**
	 * Set by a manual save and cleared by failure events; while it is set, addAutoSaveTopic
	 * returns before sending, so the same post is not sent twice.
	 */
	private boolean duplicatePostChk = false;
	private boolean backspace = false;
	/**
	 * Callbacks of the detail screens that opened this one; after a successful post with a topic
	 * id, the first non-null of listener, listener2 and listener3 is told to go back.
	 */
	private GroupTopicDetailFragment.BackListener2 listener = null;
	private GrouTopicPushDetailFragment.BackListener4 listener3 = null;
	private GroupLinkedTopicDetailFragment.BackListener3 listener2 = null;
	private GroupTopicDetailFragment2.BackListener3 listener4 = null;
    /**
     * Links whose preview the user closed; UrlHtml skips any URL that one of these contains.
     */
    ArrayList<String> mCalselLinkList = new ArrayList<String>();

	/**
	 * False while an attachment is being prepared or uploaded; enableSaveIfNotEmpty keeps the save
	 * button off until it is true again.
	 */
	private boolean isAttachFinished = true;
    /**
     * Resize choice handed to ResampleAsyncTask2: the index picked in showVideo's dialog, or 2
     * when the video is under 10 MB.
     */
    private int videoResizeOption = 2;

	private SoftKeyboard softKeyboard;
	private int keyboardHeight;

	/**
	 * Thread that shows the playback position; replaced on each play and stopped on stop or
	 * destroy.
	 */
	private RecordAudioTimeThread recordAudioTimeThread;
	private Timer audioTimer;

	private RelativeLayout privateLayout;

	/**
	 * Privacy sent with a topic save: "Y" restricts the post to tagged people, and "N" and "M"
	 * also occur. privateStatusComment is the value the caller hands in.
	 */
	private String privateStatus;
	private String privateStatusComment;

	private TextView privateText;
    private boolean isSimpleCommentAddDetail = false;

	/**
	 * Bottom edge of this fragment's view with the keyboard shown and with it hidden; their
	 * difference becomes keyboardHeight.
	 */
	private int tempKeyboardShowScreenHeight;
	private int tempKeyboardHideScreenHeight;
	private boolean isSoftKeyboardVisible;
	
	// url address variable
	private ArrayList<String> linkDatas;
	/**
	 * True when the device draws on-screen navigation keys, as decided in initViews.
	 */
	private boolean useSoftNavigation;
	int tmpCount = 0;
	/**
	 * Emoticon package name. When empty, the emoticon button and panel are hidden and no emoticon
	 * adapters are created.
	 */
	private String PackageName = "";
	/**
	 * All emoticons of the package, shown in the bottom grid.
	 */
	private ArrayList<String> EmoticonList = new ArrayList<String>();
     /**
      * Emoticons attached to the post. The grid listener clears it before adding, so picking
      * leaves one entry; loadTopicFromList can add several from a saved comment. A save puts them
      * in front of the text.
      */
     private ArrayList<String> AddEmoticonList = new ArrayList<String>();

	private boolean isKeyBoardVisible;

    /**
     * Recipients tagged on the post. Static, so it survives between instances: setSimpleTagList
     * replaces it, onActivityCreated clears it otherwise, and a successful post clears it.
     */
    private static List<Recipient> mTaggedList = new ArrayList<>();
	private boolean memoMode = false;
	/**
	 * Topic id that a comment belongs to, or the edited topic's id; addTopic creates a new topic
	 * when it is empty.
	 */
	private String mTopicId;
	private boolean addEmoticonMode = false;

	/**
	 * Whether the input had text at the last delete key event; see the key listener in initViews.
	 */
	boolean hasTopicMessageInput = false;
	/**
	 * Set when a comment delete is requested, so onBackPressed does not request it again; reset on
	 * every resume.
	 */
	boolean isCallDeleteComment = false;


	/**
	 * Main-looper handler for location results, attachment rendering, auto-save and keyboard
	 * display. loadTopicFromList and attachLocalUiThread call handleMessage directly instead of
	 * sending, so the per-attachment branches wrap their view changes in handler.post to run them
	 * on the main thread in order.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped until initViews has bound the message input.
			if (mTopicMessageInput == null) {
				return;
			}
			switch (msg.what) {
				case GET_LOCATION_RESULT:
					int error = msg.arg1;
					// Any status other than complete shows the unavailable toast, turns sharing
					// off in memo mode and restarts the location helper; the loading bar shown by
					// checkShareLocation is dismissed either way.
					if (error != GET_LOCATION_RESULT_COMPLETE) {
						Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
						checkShareLocationFirstOpened();
						checkShareLocation();
					}
					dismissLoadingBar();
					break;

				case ATTACH_SAVE_RESULT:
					// arg2 is the attachment's index in mAttachments, used by the viewer and the
					// delete tag; obj carries the ImageRef with the attachment, tile color and
					// preview.
					int index = msg.arg2;
					if ( msg == null )
						return;

					if ( getContext() == null )
						return;

					// 15 dp converted to pixels for the frame's top margin, e.g. 45 px at a screen
					// density of 3.
					int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
					final View attachementFrame = getLayoutInflater().inflate(R.layout.viewlet_mail_attachment_frame_dismissable_forum, null);
					final ImageView imageView = (ImageView) attachementFrame.findViewById(R.id.forum_selected_attachment_img_user_photo);
					final TextView fileView = (TextView) attachementFrame.findViewById(R.id.forum_attachent_from_mdrive);
					final ProgressBar progView = (ProgressBar) attachementFrame.findViewById(R.id.forum_attachent_from_prog);
					final ImageRef ref  = (ImageRef) msg.obj;

					// Nothing to show: hide the list and spinner and let the user save again.
					if (msg.arg1 == ATTACH_SAVE_RESULT_EMPTY) {
						mAttachmentsParent.setVisibility(View.GONE);
						mAttachmentsProgress.setVisibility(View.GONE);
						mSaveBtn.setEnabled(true);
						isAttachFinished = true;
						return;
					}else if(msg.arg1 == ATTACH_SAVE_RESULT_1) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ForumHelperEdit.setBackgroundAndBorderColor(ref.gd,fileView,ref.r, ref.g, ref.b);
								ForumHelperEdit.setFileNameAndType(ref.attatchItem,fileView);

								boolean isUploaded = true;
								ArrayList<GroupAutoSaveFileList> uploadFile = mUploadAttchList;
								for(GroupAutoSaveFileList item : uploadFile){
									if(ref.attatchItem.getName().equals(item.getName())){
										isUploaded = false;
									}
								}
								if(isUploaded){
									progView.setVisibility(View.VISIBLE);
									mSaveBtn.setEnabled(false);
									isAttachFinished = false;
								}else {
									progView.setVisibility(View.GONE);
									mSaveBtn.setEnabled(true);
									isAttachFinished = true;
								}

								// The name tag is how upload replies and updateAttachImage find
								// this frame again among the children of mAttachmentsParent.
								attachementFrame.setTag(ref.attatchItem.getName());
							}
						});
					}else if(msg.arg1 == ATTACH_SAVE_RESULT_2) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageURI(null);
								imageView.setImageURI(Uri.parse(ref.path));
								boolean isUploaded = true;
								ArrayList<GroupAutoSaveFileList> uploadFile = mUploadAttchList;
								for(GroupAutoSaveFileList item : uploadFile){
									if(ref.attatchItem.getName().equals(item.getName())){
										isUploaded = false;
									}
								}
								if(isUploaded){
									progView.setVisibility(View.VISIBLE);
									mSaveBtn.setEnabled(false);
									isAttachFinished = false;
								}else {
									progView.setVisibility(View.GONE);
									mSaveBtn.setEnabled(true);
									isAttachFinished = true;
								}

								attachementFrame.setTag(ref.attatchItem.getName());
							}
						});
					}
					else if(msg.arg1 == ATTACH_SAVE_RESULT_3) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ForumHelperEdit.setBackgroundAndBorderColor(ref.gd,imageView,ref.r, ref.g, ref.b);
								imageView.setPadding(2, 2, 2, 2);
								imageView.setImageBitmap(ref.bitmap);
								boolean isUploaded = true;
								ArrayList<GroupAutoSaveFileList> uploadFile = mUploadAttchList;
								for(GroupAutoSaveFileList item : uploadFile){
									if(ref.attatchItem.getName().equals(item.getName())){
										isUploaded = false;
									}
								}
								if(isUploaded){
									progView.setVisibility(View.VISIBLE);
									mSaveBtn.setEnabled(false);
									isAttachFinished = false;
								}else {
									progView.setVisibility(View.GONE);
									mSaveBtn.setEnabled(true);
									isAttachFinished = true;
								}

								attachementFrame.setTag(ref.attatchItem.getName());
							}
						});
					}
					else if(msg.arg1 == ATTACH_SAVE_RESULT_4)
					{
						handler.post(new Runnable() {
							@Override
							public void run() {

								Glide.with(getApplicationContext())
										.load(ref.attatchItem.getThumbId())
										.into(new SimpleTarget<Drawable>() {
											@Override
											public void onLoadStarted(@Nullable Drawable placeholder) {
												super.onLoadStarted(placeholder);
												progView.setVisibility(View.VISIBLE);
												mSaveBtn.setEnabled(false);
												isAttachFinished = false;
											}

											@Override
											public void onLoadFailed(@Nullable Drawable errorDrawable) {
												super.onLoadFailed(errorDrawable);
												ForumHelperEdit.setBackgroundAndBorderColor(ref.gd,fileView,ref.r, ref.g, ref.b);
												ForumHelperEdit.setFileNameAndType(ref.attatchItem,fileView);
												progView.setVisibility(View.GONE);
												mSaveBtn.setEnabled(true);
												isAttachFinished = true;
											}

											@Override
											public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
												progView.setVisibility(View.GONE);
												imageView.setImageDrawable(resource);
												mSaveBtn.setEnabled(true);
												isAttachFinished = true;
											}

											@Override
											public void onLoadCleared(@Nullable Drawable placeholder) {
												super.onLoadCleared(placeholder);
												progView.setVisibility(View.GONE);
												mSaveBtn.setEnabled(true);
												isAttachFinished = true;
											}
										});

								attachementFrame.setTag(ref.attatchItem.getName());
							}
						});
					}
					else if(msg.arg1 == ATTACH_SAVE_RESULT_FID){
						handler.post(new Runnable() {
							@Override
							public void run() {
								progView.setVisibility(View.GONE);
								mSaveBtn.setEnabled(true);
								isAttachFinished = true;
								Glide.with(getBaseActivity())
										.asBitmap()
										.load(getHeaderTokenUrl(ref.attatchItem.getThumbId()))
										.into(new SimpleTarget<Bitmap>() {
											@Override
											public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
												imageView.setVisibility(View.VISIBLE);
												imageView.setImageBitmap(resource);
											}

											@Override
											public void onLoadFailed(@Nullable Drawable errorDrawable) {
												ForumHelperEdit.setBackgroundAndBorderColor(ref.gd,fileView,ref.r, ref.g, ref.b);
												ForumHelperEdit.setFileNameAndType(ref.attatchItem,fileView);
												imageView.setVisibility(View.GONE);
												fileView.setVisibility(View.VISIBLE);
											}
										});
								attachementFrame.setTag(ref.attatchItem.getName());
							}
						});
					}else if(msg.arg1 == ATTACH_SAVE_RESULT_COMPLETE) {
						mAttachmentsParent.setVisibility(View.VISIBLE);
						mAttachmentsProgress.setVisibility(View.GONE);
						mSaveBtn.setEnabled(true);
						isAttachFinished = true;
						enableSaveIfNotEmpty();
						keyboardIsOn();
						boolean isUploaded = true;
						ArrayList<GroupAutoSaveFileList> uploadFile = mUploadAttchList;

						// upload the first attachment that is not in the uploaded list yet
						List<Attachment> attachList = mAttachments;
						for (Attachment attachItem : attachList) {
							isUploaded = true;
							for(GroupAutoSaveFileList item : uploadFile){
								if(attachItem.getName().equals(item.getName())){
									isUploaded = false;
								}
							}
							if(isUploaded){
								addAttachment(String.valueOf(mBoardId), attachItem);
								break;
							}
						}
						return;
					}else if(msg.arg1 == ATTACH_SAVE_RESULT_REMOVE) {
						mAttachmentsParent.removeAllViews();
						mAttachmentsProgress.setVisibility(View.VISIBLE);
						return;
					}

					// Only per-attachment codes get here: tapping the frame opens the viewer at
					// its index, and the action button deletes it.
					attachementFrame.findViewById(R.id.forum_selected_attachment_img_lay).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showAttachmentsOnViewPager(index);
						}
					});

					// Created here when a message arrives before onActivityCreated has built the
					// listener.
					if (mAttachmentDeleteListener == null) {
						mAttachmentDeleteListener = new OnAttachmentDeleteListener(mAttachmentsParent, mAttachments, mRemovedAttachments, resampleAsyncTasks,GroupTopicAddFragment.this);
					}

					final View attachAction = attachementFrame.findViewById(R.id.mail_attachment_action);
					attachAction.setOnClickListener(mAttachmentDeleteListener);
					// The delete listener reads the index and the attachment serialized as JSON
					// from these two tags.
					attachAction.setTag(R.id.tag_key_attachment_index, msg.arg2);
					attachAction.setTag(JSONParser.toJson(ref.attatchItem));



					final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					llp.topMargin = padding;
					// Added through the main queue, so frames appear in the order their messages
					// were handled and after any REMOVE queued before them.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mAttachmentsParent.addView(attachementFrame, llp);
						}
					});
					break;

				case DELAY_TIME_AUTOSAVE:
					// Runs AUTOSAVE_DELAY_TIME ms after enableSaveIfNotEmpty scheduled it;
					// clearing the flag afterwards lets the next change schedule another save.
					addAutoSaveTopic(false);
					isAutoSaveRun = false;
					break;
				case KEY_BOARD_ON:
					if(mTopicMessageInput == null){
						return;
					}
					// Only when this fragment is on top, so a delayed message does not raise the
					// keyboard over another screen.
					if(getBaseActivity().peekTopFragment().equalsIgnoreCase(TAG)) {
						keyboardIsOn();
					}
					break;
			}

		}
	};


	/**
	 * Watches the message input: a newline may start a link preview, a typed '#' opens the hashtag
	 * panel, and afterwards hashtags are recolored and the save button rechecked.
	 */
	TextWatcher messageTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.e(TAG,"*** onTextChanged messageTextWatcher : "+ s +", "+start + ", " + before + ", " + count);
			try {
				String text = s.toString();
				// \p{Z} removes every Unicode space separator, so text made only of spaces counts
				// as empty here.
				String textWithoutSpaces = text.replaceAll("\\p{Z}","");
				// The character just inserted. When nothing was inserted at the end of the text,
				// start equals the length and the exception ends this callback through the catch
				// below.
				char ch = s.charAt(start);

				if (!StringUtils.isEmpty(textWithoutSpaces)) {
					// Only on Enter: UrlHtml scans the whole text and returns the first URL the
					// user has not closed, or "".
					if (textWithoutSpaces.length() > 0 && ch == '\n'){
						String urlLink = UrlHtml(text);
						Log.e(TAG, "*** onTextChanged urlLink = "+urlLink);
						// Results containing '@' are taken as mail addresses and never previewed.
						if (StringUtils.isEmpty(urlLink) || urlLink.contains("@")) {
							return;
						}
						if (urlLink.startsWith("http://") || urlLink.startsWith("https://")) {
							CkUrlDomain(urlLink);
							// linkDatas index 0 is the URL already previewed, so the same link is
							// not fetched again on every Enter.
							if (linkDatas != null) {
								if (!urlLink.equals(linkDatas.get(0))){
									loadUrlDatas(urlLink);
								}
							}else {
								loadUrlDatas(urlLink);
							}
						}
					}
				}

				// One '#' typed opens the hashtag panel and saves the cursor. The exception is a
				// draft whose whole text is that single '#', typed into an empty input.
				if (s.charAt(start) == '#' && count == 1) {
					mMessageInputSelection = mTopicMessageInput.getSelectionStart();
					if (s.length() == 1 && s.charAt(start) == '#' && start == 0 && before == 0 && (getMode() == MessageBoardAction.TopicDraft || getMode() == MessageBoardAction.CommenDraft)) {
						return;
					} else {
						openHashView();
					}
				}

				if (mFirstMessageSet)
					mFirstMessageSet = false;
			} catch (Exception e) {
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Skipped when the text is blank apart from CR and LF; otherwise backHashTag refreshes
			// the span fields and hashtags get their color. enableSaveIfNotEmpty runs on every
			// change, which is what schedules auto-saves.
			if (!TextUtils.isEmpty(s.toString().trim().replaceAll("\r", "").replaceAll("\n", ""))) {
				String hashtextResult = s.toString();
				int currentCursor = mTopicMessageInput.getSelectionStart();
				backHashTag(currentCursor, hashtextResult);
				currentTextLeng = s.length();
				setHashTagColor(s);
			}
			enableSaveIfNotEmpty();
		}
	};


	boolean hashTagEdit = false;
	/**
	 * Watches the hashtag box opened by openHashView, whose text starts with '#'.
	 */
	TextWatcher mHashTagTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The box was emptied after editing began, meaning the user deleted its '#': a
			// trailing '#' in the message goes too and the panel closes.
			if (hashTagEdit && (s.toString().length() == 0)) {
				mMessageInputSelection = mTopicMessageInput.getSelectionStart();
				if (mTopicMessageInput.getText().toString().endsWith("#")) {
					mTopicMessageInput.setText(mTopicMessageInput.getText().toString().substring(0, mTopicMessageInput.getText().toString().lastIndexOf("#")));
					mTopicMessageInput.setSelection(mTopicMessageInput.length());
				}
				mHashTagLayout.setVisibility(View.GONE);
				keyboardIsOn();
				 mSaveBtn.setVisibility(View.VISIBLE);
				hashTagEdit = false;
			} else {

				// Any other change: a second '#' at the end is removed, a trailing space finishes
				// the tag, and otherwise suggestions are requested.
				hashTagEdit = true;
				final int length = s.length();
				// e.g. "#ab#" of length 4 becomes "#ab"; the delete triggers this watcher again
				// with the shorter text.
				if ((length > 1) && (s.charAt(length - 1) == '#')) {
					s.delete(length - 1, length);
					return;
				} else if (s.toString().endsWith(" ")) {
					// closeHashView inserts the box text, trailing space included, into the
					// message.
					closeHashView();
				} else {
					mHashTagLayout.setVisibility(View.VISIBLE);
					keyboardIsOnHash();
					clearAdapter();
					// The query is the whole box text, leading '#' included; each reply rebuilds
					// the suggestion adapter.
					if (s.toString().length() >= 1)
						loadHashTag(s.toString());
				}
			}

			// Paint the hashtag strings with a different color
			setHashTagColor(s);
		}
	};

	/**
	 * Buttons of the bottom popup menu; gallery and video album go straight to options 1 and 3 of
	 * performAttachmentOption.
	 */
	public View.OnClickListener bottomClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.talk_write_bottom_attach:
					popupWindowDismiss();
					showAttachmentOptions();
					break;
				case R.id.talk_write_bottom_camera:
					popupWindowDismiss();
					showImageOptions();
					break;
				case R.id.talk_write_bottom_gallery_photo:
					popupWindowDismiss();
					performAttachmentOption(1);
					break;
				case R.id.talk_write_bottom_take_video:
					popupWindowDismiss();
					performAttachmentOption(3);
					break;
				case R.id.talk_write_bottom_voice:
					// Without microphone permission the request is made instead; the MICROPHONE
					// permission event then opens voice mode.
					if (getBaseActivity().checkPermission("android.permission.RECORD_AUDIO", TAG)) {
						setVoiceMode(true);
					}
					break;
				default:
					break;
			}
		}
	};
    private List<TagList> mTags = new ArrayList<TagList>();
    public boolean isMemoMode() {
        return memoMode;
    }
    public void setMemoMode(boolean memoMode) {
        this.memoMode = memoMode;
    }
    public void setFabMode(boolean fabMode) {
        this.fabMode = fabMode;
    }
    public boolean isFabMode() {
        return fabMode;
    }
    public void setStartTopicId(int topicId) {
        startTopicId = topicId;
    }
    public void setGroupType(String group_type) {
        this.groupType = group_type;
    }
    public void setMSimpleInputText(String inputText) {
        this.mSimpleInputText = inputText;
    }
    public void setBackOwner(boolean isBackOwner) {
        this.isBackOwner = isBackOwner;
    }
    public void setTopicRedirectId(String id) {
        topicRedirectId = id;
    }
    public String getTopicRedirectId() {
        return topicRedirectId;
    }
    public void setCommentRedirectId(String id) {
        commentRedirectId = id;
    }
    public String getCommentRedirectId() {
        return commentRedirectId;
    }
    public int getCurrentSpanStart() {
        return currentSpanStart;
    }
    public void setCurrentSpanStart(int currentSpanStart) {
        this.currentSpanStart = currentSpanStart;
    }
    public int getCurrentSpanEnd() {
        return currentSpanEnd;
    }
    public void setCurrentSpanEnd(int currentSpanEnd) {
        this.currentSpanEnd = currentSpanEnd;
    }
    public int getCurrentSpanLast() {
        return currentSpanLast;
    }
    public void setCurrentSpanLast(int currentSpanLast) {
        this.currentSpanLast = currentSpanLast;
    }
    public String getCurrentEditWord() {
        return currentEditWord;
    }
    public void setCurrentEditWord(String currentWord) {
        this.currentEditWord = currentWord;
    }
    public String getTheWord() {
        return theWord;
    }
    public void setTheWord(String theWord) {
        this.theWord = theWord;
    }
    public boolean isVideoAlbum() {
        return isVideoAlbum;
    }
    public void setVideoAlbum(boolean videoAlbum) {
        isVideoAlbum = videoAlbum;
    }
    public int getHashTagStart() {
        return hashTagStart;
    }
    public void setHashTagStart(int hashTagStart) {
        this.hashTagStart = hashTagStart;
    }
    public PeopleGroup getCurrentGroup() {
        return currentGroup;
    }
    public void setCurrentGroup(PeopleGroup currentGroup) {
        this.currentGroup = currentGroup;
    }
    public void setDetailMode(boolean detailMode) {
        isDetailMode = detailMode;
    }
    public void setShareMode(boolean shareMode) {
        this.isShareMode = shareMode;
    }
    public Board getMBoard() {
        return mBoard;
    }
    public void setMBoard(Board mBoard) {
        this.mBoard = mBoard;
    }
    public Board getMBoardInfo() {
        return mBoardInfo;
    }
    public void setMBoardInfo(Board mBoardInfo) {
        this.mBoardInfo = mBoardInfo;
    }
    public Fragment getBaseFragment() {
        return BaseFragment;
    }
    public void setBaseFragment(Fragment baseFragment) {
        BaseFragment = baseFragment;
    }

    public void setHasInBoundApiKey(String hasInBoundApiKey) {
        this.hasInBoundApiKey = hasInBoundApiKey;
    }

    public String getHasInBoundApiKey() {
        return this.hasInBoundApiKey;
    }
    public List<Attachment> getMAttachments() {
        return mAttachments;
    }
    public List<Attachment> getMShareAttachments() {
        return mShareAttachments;
    }
    public void setMShareAttachments(List<Attachment> mShareAttachments) {
        this.mShareAttachments = mShareAttachments;
    }
    public ArrayList<String> getFilePathArrays() {
        return filePathArrays;
    }
    public void setFilePathArrays(ArrayList<String> filePathArrays) {
        this.filePathArrays = filePathArrays;
    }
    /**
     * Replaces the static tagged list and marks it as preset, so onActivityCreated applies it
     * instead of clearing it.
     */
    public void setSimpleTagList(List<Recipient> mTaggedList) {
        this.mTaggedList = mTaggedList;
        isSimpleTagged = true;
    }
    public List<People> getMTaggedPeoples() {
        return mTaggedPeoples;
    }
    public void setMTaggedPeoples(List<People> mTaggedPeoples) {
        this.mTaggedPeoples = mTaggedPeoples;
    }
    public void setShareLocationEnable(boolean shareLocationEnable) {
        isShareLocationEnable = shareLocationEnable;
    }
    public void setPrivateStatusComment(String privateStatusComment) {
        this.privateStatusComment = privateStatusComment;
    }

    public boolean getBackspace() {
        return backspace;
    }

    public void setBackspace(boolean backspace) {
        this.backspace = backspace;
    }

    public String getCurrentWord() {
        return currentWord;
    }

    public void setCurrentWord(String currentWord) {
        this.currentWord = currentWord;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void setBackListener(GroupTopicDetailFragment.BackListener2 listener){
        this.listener = listener;
    }

    public void setBackListener(GroupLinkedTopicDetailFragment.BackListener3 listener2){
        this.listener2 = listener2;
    }

    public void setBackListener(GrouTopicPushDetailFragment.BackListener4 listener3){
        this.listener3 = listener3;
    }

    public void setBackListener(GroupTopicDetailFragment2.BackListener3 listener4){
        this.listener4 = listener4;
    }

    public boolean isDuplicatePostChk() {
        return duplicatePostChk;
    }

    public void setDuplicatePostChk(boolean duplicatePostChk) {
        this.duplicatePostChk = duplicatePostChk;
    }
    public void setSimpleCommentAddDetail(boolean simpleCommentAddDetail) {
        isSimpleCommentAddDetail = simpleCommentAddDetail;
    }
    public void setPackageName(String packageName) {
        this.PackageName = packageName;
    }

    public void setEmoticonList(ArrayList<String> emoticonList) {
        EmoticonList = emoticonList;
    }

    /**
     * Cancels and drops the auto-save timer and its task; it expects the task to be set whenever
     * the timer is.
     */
    private void sutoSaveTimerCancel() {
        if (mAutoSaveTimer != null) {
            mAutoSaveTimerTask.cancel();
            mAutoSaveTimerTask = null;
            mAutoSaveTimer.cancel();
            mAutoSaveTimer = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reports a screen view for this screen to the application's analytics tracker.
        Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("GroupTopicAddFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message_board_topic_edit2, container, false);
        return view;
    }

    /**
     * Detects the soft keyboard on every layout pass by comparing the root view height with the
     * visible height of this fragment's view: e.g. a 2000 px root with a 1200 px visible area
     * gives 800 > 500, so the keyboard counts as shown.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);

            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);

            int heightDiff = view.getRootView().getHeight() - (rect.bottom - rect.top);
            // Gap between the window's visible bottom and this view's bottom, passed on as the
            // keyboard height.
            int necessityDiff= r.bottom - rect.bottom;

            // Recorded once, on the first layout pass after on-screen navigation keys are
            // detected.
            if (useSoftNavigation && heightSoftKey == 0){
                heightSoftKey = necessityDiff;
            }

            if (heightDiff > 500) {

                // The keyboard came up while the emoticon panel was open, so emoticon mode ends
                // and the panel closes.
                if (addEmoticonMode && !isKeyBoardVisible){
                    emoticonButton.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_ex_dark_normal : R.drawable.ic_emoticon_ex_normal);
                    addEmoticonMode = false;
                    bottomEmoticonMenu.setVisibility(View.GONE);
                }
                isKeyBoardVisible = true;
                changeKeyboardHeight(necessityDiff);

                tempKeyboardShowScreenHeight = rect.bottom;
                // Bottom edge with the keyboard hidden minus the edge with it shown, e.g. 1900 -
                // 1100 = 800 px.
                keyboardHeight = tempKeyboardHideScreenHeight - tempKeyboardShowScreenHeight;

            } else {
                // The menu popup sized to the keyboard is closed when the keyboard goes away.
                if (isKeyBoardVisible) {
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                }

                isKeyBoardVisible = false;
                tempKeyboardHideScreenHeight = rect.bottom;
                keyboardHeight = previousHeightDiffrence;

                // Emoticon mode asked for the keyboard to hide; now that it has gone, the panel
                // takes its place.
                if (addEmoticonMode){
                    emoticonButton.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_ex_dark_press : R.drawable.ic_emoticon_ex_press);
                    bottomEmoticonMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    MediaPlayer.OnPreparedListener audioOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e("Audio", "OnPreparedListener");
            // Fires after every prepareAsync, including the one stopRecordPlaying makes, so
            // playback mode is re-applied after each stop.
            if (isVoiceLayVisible) {
                setRecordPlayMode();
            }
        }
    };

    MediaPlayer.OnCompletionListener audioOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e("Audio", "OnCompletionListener");
            // When playback ends on its own, the UI and position thread are reset just as if stop
            // had been tapped.
            if (isVoiceLayVisible) {
                stopRecordPlaying();
            }
        }
    };

    private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            if (recordPlayStatus.getVisibility() == View.GONE) {
                // Recording mode: a tap starts recording, or stops it once recordTime has passed 1
                if (action == MotionEvent.ACTION_UP) {
                    if (mRecorder != null) {
                        // recordTime counts timer ticks from 0, so a stop tap is ignored until the
                        // tick one second after start has run.
                        if (recordTime > 1) {
                            stopRecording();
                        }
                    } else {
                        startRecording();
                    }
                }
            } else if (action == MotionEvent.ACTION_UP && isRecordPlayMode) {
                // Playback mode: a tap toggles playing the recording
                if (!isRecordPlaying) {
                    startRecordPlaying();
                } else {
                    stopRecordPlaying();
                }
            }
            // Returning false leaves the event to the layout's other handlers.
            return false;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView; every onEventMainThread overload
        // depends on this registration.
        EventBuses.BUS_COMPONENTS.register(this);
        mLanguage = LanguagePackManager.getInstance(getContext()).getSelectedLanguage();
        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }


        try {
            // Upload limit in MB from preferences, "1024" when unset; a value that is not a number
            // keeps the current limitsize.
            limitsize = Integer.valueOf(getBaseActivity().getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_UPLOAD_LIMIT", "1024"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "*** e : " + e);
        }

        // e.g. a stored "200" gives 200 * 1,048,576 = 209,715,200 bytes.
        ATTACHMENT_LIMIT = limitsize*BYTES_IN_MEGABYTE;

        Log.e(TAG, "*** ATTACHMENT_LIMIT : " + String.valueOf(ATTACHMENT_LIMIT));

        // initViews binds the views that bottomView, the delete listener and the location check
        // use, so it must run first.
        initViews();
        bottomView();

        checkShareLocationFirstOpened();

        // Always rebuilt here with the bound views and lists, replacing any listener the handler
        // made earlier.
        mAttachmentDeleteListener = new OnAttachmentDeleteListener(mAttachmentsParent, mAttachments, mRemovedAttachments, resampleAsyncTasks, this);
        mAttachmentDeleteListener.setAttachmentActionBar(getView().findViewById(R.id.talk_write_bottom_attach));

        // The static list outlives this instance; unless a tag list was preset, tags of an earlier
        // screen are cleared.
        if (!isSimpleTagged){
            mTaggedList.clear();
        }else {
            setPickedRecipient(mTaggedList, 0);
        }

        // Shared paths go through the same resize and attach path as picked files.
        if(isShareMode) showFile(getFilePathArrays());
    }

    @Override
    public void onStart() {
        log("location onStart");
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the auto-save timer and location updates while the screen is hidden; onResume
        // restarts location through checkShareLocation.
        sutoSaveTimerCancel();

        mFusedLocationUtil.closeShareLocation();
        mFusedLocationUtil.clearCurrentLocation();

        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the location helper and starts it when sharing is on.
        checkShareLocation();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Resize mode keeps the input above the keyboard and lets the layout listener measure the
        // keyboard.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        updateActionBar();
        applyLanguage();
        checkLocation();

        // Raises the keyboard once the screen is back in front, unless another fragment is on top
        // by then.
        handler.sendEmptyMessageDelayed(KEY_BOARD_ON, 500);

        sutoSaveTimerCancel();

        // "N" or "M" from the caller becomes the privacy only when nobody is tagged; any other
        // value, null included, makes it "Y". With "N" or "M" and existing tags, the current value
        // is kept.
        if ((privateStatusComment != null) && (privateStatusComment.equalsIgnoreCase("N") || privateStatusComment.equalsIgnoreCase("M"))) {
            if (mTaggedList.size() == 0) {
                privateStatus = privateStatusComment;
                setPrivateLayout();
            }
        } else {
            privateStatus = "Y";
        }

        isCallDeleteComment = false;
    }

    private void checkShareLocationFirstOpened(){
        // Location is never shared in memo mode.
        if (isMemoMode()) {
            isShareLocationEnable = false;
        }
    }

    /**
     * Returns false in every mode.
     */
    public boolean getCheckDraft(){
        if (getMode() == MessageBoardAction.TopicAdd){
            return false;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {

        // Set after a post, a refusal or a deletion; back then goes to the host, or home when
        // oneSideFinishGoHome is set.
        if(oneSideFinish){

            if (oneSideFinishGoHome){
                // The home fragment is asked to close its menu and load again from scratch.
                BaseFragment fragment = new StationHomeFragment();
                fragment.setShouldCloseMenuAfterCreate(true);
                fragment.setFullyLoaded(false);
                addFragment(fragment, StationHomeFragment.TAG);

                return true;
            }

            return false;
        }

        // Back first closes the hashtag panel, dropping a '#' the user left at the end of the
        // message.
        if (mHashTagLayout.getVisibility() == View.VISIBLE){

            if (mTopicMessageInput.getText().toString().endsWith("#")){
                if ("#".equals(mTopicMessageInput.getText().toString())){
                    mTopicMessageInput.setText("");
                }else {
                    mTopicMessageInput.setText(mTopicMessageInput.getText().toString().substring(0, mTopicMessageInput.length()-1));
                    mTopicMessageInput.setSelection(mTopicMessageInput.length());
                }
            }

            mHashTagLayout.setVisibility(View.GONE);
            keyboardIsOn();
            mSaveBtn.setVisibility(View.VISIBLE);
            return true;
        }else if (!"A".equalsIgnoreCase(groupType) && (mDisabledInput || AddEmoticonList.size() > 0) && (getMode() != MessageBoardAction.TopicEdit && getMode() != MessageBoardAction.CommentEdit)) {
            showDraftOptionsDialog();
            return true;
        }else if (isVoiceLayVisible){
            setVoiceMode(false);
            return true;
        }else if (popupWindow.isShowing()) {
            popupWindowDismiss();
            return true;
        } else if (isKeyBoardVisible) {
            keyboardIsOff();
            return true;
        } else {

            // Nothing to post: drafts the auto-save created on the server are deleted. A comment
            // draft is skipped if its delete was already requested, and a new comment's draft only
            // goes when the input is empty.
            if (!mDisabledInput){
                if (getMode() == MessageBoardAction.CommenDraft && !StringUtils.isEmpty(getCommentRedirectId()) && !isCallDeleteComment) {
                    deleteComment(getCommentRedirectId());
                }
                if (getMode() == MessageBoardAction.TopicDraft && !StringUtils.isEmpty(getTopicRedirectId())){
                    deleteTopic(getTopicRedirectId());
                }
                if (getMode() == MessageBoardAction.CommentAdd && !StringUtils.isEmpty(getCommentRedirectId())){
                    if (mTopicMessageInput.length() == 0){
                        deleteComment(getCommentRedirectId());
                    }
                }
            }

            // false lets the host activity pop the screen.
            return false;
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(mTopicMessageInput.getWindowToken(), 0);
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in initViews and onActivityCreated before the view goes
        // away.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        this.softKeyboard.closeSoftKeyboard();
        this.softKeyboard.unRegisterSoftKeyboardCallback();
        EventBuses.BUS_COMPONENTS.unregister(this);
        // Unfinished video resamples are cancelled, then the map is dropped.
        if (resampleAsyncTasks != null) {
            Set<String> keys = resampleAsyncTasks.keySet();
            for (String key : keys) {
                ResampleAsyncTask2 task = resampleAsyncTasks.get(key);
                if (task != null && !task.isCancelled()) {
                    task.cancel(true);
                }
            }
            resampleAsyncTasks.clear();
            resampleAsyncTasks = null;
        }
        if (handler != null) {
            // Drops pending auto-save, keyboard and attachment messages so none of them runs
            // against the destroyed view.
            handler.removeCallbacksAndMessages(null);
        }
        // The player is stopped while playing, and released in any state.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
        if (recordAudioTimeThread != null) {
            recordAudioTimeThread.setStop();
            recordAudioTimeThread = null;
        }
        // Restores the save button and the attachment flag to their idle values.
        mSaveBtn.setEnabled(true);
        isAttachFinished = true;
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears menu items left by other fragments; this screen's buttons are handled in
        // onControlClick.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void updateActionBar() {
        // Titles are language keys: comment screens use the comment or note-add title, and all
        // other modes the post or new-note title.
        if (getMode() == MessageBoardAction.CommenDraft|| getMode() == MessageBoardAction.CommentAdd) {
            if (!isMemoMode()) {
                updateActionBarTitle("txt_workspace_comment_navi");
            } else {
                updateActionBarTitle("txt_note_add_title");
            }
        } else {
            if (!isMemoMode()) {
                updateActionBarTitle("txt_post");
            } else {
                updateActionBarTitle("txt_note_new_title");
            }
        }
        enableSaveIfNotEmpty();
    }

    @Override
    public void onControlClick(final View v) {
        // Dispatches clicks from views bound to getOnClickListener; unknown ids go to the base
        // fragment.
        switch (v.getId()) {
            case R.id.action_close:
                // The button is disabled and the keyboard hidden, then the screen closes 300 ms
                // later and the button is re-enabled, so repeated taps cannot close it twice.
                final ImageButton closeBtn = (ImageButton) getView().findViewById(R.id.action_close);
                closeBtn.setEnabled(false);
                keyboardIsOff();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeBtn.setEnabled(true);
                        finish();
                    }
                }, 300);
                break;
            case R.id.action_save:
                // Manual save: the same path as auto-save but with complete=Y, after an alert when
                // there is nothing to send.
                if (isSaveMsgEmpty()) {
                    return;
                }
                addAutoSaveTopic(true);
                break;
            case R.id.msg_board_topic_tag_people:

                keyboardIsOff();
                moveToTagPicker(v.getId());
                break;
            case R.id.talk_write_bottom_voice:
                break;
            case R.id.talk_write_bottom_check_all:
                if(checkAllButton.isSelected())
                    checkAllButton.setSelected(false);
                else
                    checkAllButton.setSelected(true);
                break;
            case R.id.talk_write_bottom_share_location:
                // Without location permission the request is made instead; the LOCATION permission
                // event repeats this click once granted.
                if (!getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG)) {
                    return;
                }
                if (isShareLocationEnable) {
                    isShareLocationEnable = false;
                    locationButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_off : R.drawable.gw_place_off);
                } else {
                    // Turning sharing on requires the GPS setting; turning it off never does.
                    if(!checkGPSSetting()){
                        return;
                    }
                    isShareLocationEnable = true;
                    locationButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_on : R.drawable.gw_place_on);
                    showShortToast(getLocalizedString("toast_workspace_share_location"));
                }
                // Either way the location helper is restarted, or Play services' own error dialog
                // is shown when they are not available.
                int checkPlayService = GooglePlayServicesUtil
                        .isGooglePlayServicesAvailable(getActivity());
                if (checkPlayService == ConnectionResult.SUCCESS) {
                    checkShareLocation();
                } else {
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
                            checkPlayService, getActivity(), 0);
                    if (dialog != null)
                        dialog.show();
                }
                break;
            case R.id.talk_write_bottom_emoticon_location:
                // Toggles the emoticon panel. While the keyboard is still up the panel waits, and
                // the layout listener shows it once the keyboard hides.
                if (addEmoticonMode){
                    emoticonButton.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_ex_dark_normal : R.drawable.ic_emoticon_ex_normal);
                    addEmoticonMode = false;
                    bottomEmoticonMenu.setVisibility(View.GONE);
                } else {
                    addEmoticonMode = true;
                    keyboardIsOff();
                    if (!isKeyBoardVisible){
                        emoticonButton.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_ex_dark_press : R.drawable.ic_emoticon_ex_press);
                        bottomEmoticonMenu.setVisibility(View.VISIBLE);
                    }
                    if (popupWindow.isShowing()) {
                        popupWindowDismiss();
                    }
                }
                break;
            case R.id.talk_write_bottom_tag_people:
                keyboardIsOff();
                moveToTagPicker(v.getId());
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                break;
            case R.id.talk_write_bottom_link:
                if (mailAttachmentsParent == null)
                    mailAttachmentsParent = (LinearLayout) getView().findViewById(R.id.talk_links_parent);
                // Only one link can be attached at a time, so the button does nothing while a
                // preview exists.
                if (mailAttachmentsParent.getChildCount() == 0) {
                    // Only one link may be attached; open the link input dialog
                    LayoutInflater inflater1 = getLayoutInflater();
                    final View toastLayout = inflater1.inflate(R.layout.view_alert_dialog_link_input, null);

                    final View linkInputBtn = getView().findViewById(R.id.talk_write_bottom_link);
                    final EditText editText = (EditText) toastLayout.findViewById(R.id.view_alert_dialog_edit_input);
                    SoftKeyboardUtils.showSoftKeyBoardForView(editText);
                    String failed_read = getLocalizedString("txt_link_url_failed_read");
                    String txt_try_again = getLocalizedString("txt_try_again");
                    String txt_link_url_input = getLocalizedString("txt_link_url_input");
                    String btn_done = getLocalizedString("btn_done");
                    String txt_next = getLocalizedString("txt_next");
                    String txt_link_add = getLocalizedString("txt_link_add");
                    // Labels handed to ShowLinkDialog by position, so their order must stay as it
                    // is.
                    ArrayList<String> labell = new ArrayList<>();
                    labell.add(failed_read);
                    labell.add(txt_try_again);
                    labell.add(txt_link_url_input);
                    labell.add(btn_done);
                    labell.add(txt_next);
                    labell.add(txt_link_add);
                    showLink = new ShowLinkDialog(getBaseActivity(), GroupTopicAddFragment.this, toastLayout, mailAttachmentsParent, linkInputBtn, labell);
                    // Guard against stacking dialogs; the result callback clears it and rechecks
                    // the save button.
                    if (getDialog() == null) {
                        showLink.showAddFolderDialog();
                        setDialog(showLink.getDialog());
                        showLink.setDialogResult(new ShowLinkDialog.DialogResult()
                        {
                            @Override
                            public void finish(String url)
                            {
                                GroupTopicAddFragment.this.enableSaveIfNotEmpty();
                                GroupTopicAddFragment.this.setDialog(null);
                            }
                        });

                    }
                }

                break;
            case R.id.talk_write_bottom_attach:
                keyboardIsOff();
                showAttachmentOptions();
                break;
            case R.id.talk_attachments_parent:
                enableSaveIfNotEmpty();
                break;
            case R.id.message_input_area_voice_rerecord:
            case R.id.message_input_area_voice_rerecord2:
                // Re-record
                if (isVoiceLayVisible) {
                    removeRecordingFile();
                    setVoiceMode(true);
                }
                break;
            case R.id.message_input_area_voice_cancel:
            case R.id.message_input_area_voice_cancel2:
                if (isVoiceLayVisible) {
                    removeRecordingFile();
                    // Return back to the input mode
                    setVoiceMode(false);
                    // The keyboard comes back 200 ms later, after the voice layout has been
                    // swapped out.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mTopicMessageInput == null) {
                                return;
                            }
                            keyboardIsOn();
                        }
                    }, 200);


                }
                break;
            case R.id.message_input_area_voice_post:
            case R.id.message_input_area_voice_post2:
                if (isVoiceLayVisible) {
                    // Attaches the recorded clip and leaves voice mode.
                    sendRecordingFile();
                }
                break;
            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * Moves focus from the message to the hashtag box.
     */
    private void keyboardIsOnHash() {
        mHashTagEdit.requestFocus();
        mHashTagEdit.requestFocusFromTouch();
        mTopicMessageInput.clearFocus();
    }

    private void keyboardIsOff() {
        isSoftKeyboardVisible = false;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTopicMessageInput.getWindowToken(), 0);
    }

    /**
     * Never raises the keyboard in voice mode; with the hashtag panel open, focus goes to its box
     * first.
     */
    private void keyboardIsOn() {
        if (isVoiceLayVisible) {
            return;
        }
        if (mHashTagLayout.getVisibility() == View.GONE) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            mTopicMessageInput.requestFocus();
            mHashTagEdit.clearFocus();
            imm.showSoftInput(mTopicMessageInput, InputMethodManager.SHOW_IMPLICIT);
        } else {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            keyboardIsOnHash();
            imm.showSoftInput(mTopicMessageInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Opens one of three people pickers with the current tags: the organisation picker for public
     * boards, the org people list when the user's org sync flag is "Y", and otherwise the plain
     * picker, scoped to the edited topic when there is one. Each gets this fragment as target with
     * the clicked view id as request code.
     */
    void moveToTagPicker(int id) {
        mTagPeople.setTagPeople(mTaggedList);
        if (isPublic) {
            PeoplePickerOrganFragment peoplePickerFragment = new PeoplePickerOrganFragment();
            peoplePickerFragment.setTargetFragment(this, id);
            peoplePickerFragment.setContactAction(ContactAction.PickPeopleTag);
            peoplePickerFragment.setPeopleGroup(currentGroup);
            peoplePickerFragment.setTagMemberList(mTagPeople);

            addFragment(peoplePickerFragment, PeoplePickerOrganFragment.TAG);
        } else {
            getBaseActivity().getThemeManager().get();
            if (getUserSyncOrg() != null && "Y".equals(getUserSyncOrg())) {
                OrgPeopleListFragment orgPeopleListFragment = new OrgPeopleListFragment();
                orgPeopleListFragment.setTargetFragment(this, id);
                orgPeopleListFragment.setContactAction(ContactAction.PickPeopleTag);
                orgPeopleListFragment.setCurrentPodId(mBoardId);
                orgPeopleListFragment.setTagMemberList(mTagPeople);
                orgPeopleListFragment.setTabEnableMode(true,false,true);
                addFragment(orgPeopleListFragment, OrgPeopleListFragment.TAG);
            } else {
                PeoplePickerFragment peoplePickerFragment = new PeoplePickerFragment();
                peoplePickerFragment.setTargetFragment(this, id);
                peoplePickerFragment.setContactAction(ContactAction.PickPeopleTag);
                if (mTopic != null) {
                    PeopleGroup group = new PeopleGroup();
                    group.setTopicId(String.valueOf(mTopic.getId()));
                    group.setLoginId(getUserName());
                    peoplePickerFragment.setPeopleGroup(group);
                } else {
                    peoplePickerFragment.setPeopleGroup(currentGroup);
                }
                peoplePickerFragment.setTagMemberList(mTagPeople);
                addFragment(peoplePickerFragment, PeoplePickerFragment.TAG);
            }

        }
    }

    /**
     * Stores the picked recipients, their emails and the label shown in the tag row; an empty pick
     * hides the row and sets privacy to "N".
     */
    public void setPickedRecipient(List<Recipient> pickedRecipient, int viewId) {
        List<String> theListString = new ArrayList<>();
        // Copied first because callers may pass mTaggedList itself, which is cleared two lines
        // down.
        List<Recipient> theListRecipient = new ArrayList<>();
        theListRecipient.addAll(pickedRecipient);
        mTaggedList.clear();
        mTaggedList.addAll(theListRecipient);
        for (int i = 0; i < theListRecipient.size(); i++)
            theListString.add(i, theListRecipient.get(i).getEmail());

        // Rebuilt together with mTaggedList, which tagListResult relies on.
        mTagList = theListString.toArray(new String[theListString.size()]);
        // Label: one recipient shows the name; more show the first name, the localized "and" and
        // the count of others, e.g. three recipients give "Name and 2".
        if (theListRecipient.size() > 0) {
            String tagNames = "";
            if (theListRecipient.size() == 2) {
                tagNames = theListRecipient.get(0).getDiaplayName() + " " + getLocalizedString("pf_text_and") + " " + (theListRecipient.size() - 1);

            } else if (theListRecipient.size() > 2) {
                tagNames = theListRecipient.get(0).getDiaplayName() + " " + getLocalizedString("pf_text_and") + " " + (theListRecipient.size() - 1);
            } else {
                tagNames = theListRecipient.get(0).getDiaplayName();
            }
            mTopicTagList.setText(tagNames);
            mTagLayout.setVisibility(View.VISIBLE);
        } else {
            mTagLayout.setVisibility(View.GONE);
        }

        if (theListRecipient.size() == 0) {
            privateStatus = "N";
            setPrivateLayout();
        }
    }

    /**
     * Comma-joined emails of the tagged people, e.g. "a@x,b@x", or "" when nobody is tagged. It
     * reads mTagList but checks mTaggedList, so both must come from the same setPickedRecipient
     * call.
     */
    public String tagListResult() {
        String[] result = mTagList;
        String onlyTaglist = "";
        if (mTaggedList.size() > 0) {
            for (int i = 0; i < result.length; i++) {
                onlyTaglist += result[i];
                if (i < result.length - 1) {
                    onlyTaglist += ",";
                }
            }
        }

        return onlyTaglist;
    }

    /**
     * Replaces the found hashtag span with the box text, or appends the tag when the saved cursor
     * is at or past the end, then adds a space and closes the panel.
     */
    private void closeHashView2() {
        int startPos = this.mMessageInputSelection;
		String source = mTopicMessageInput.getText().toString();
        String tag = mHashTagEdit.getText().toString();
        if (startPos >= getCurrentSpanLast() && getCurrentSpanStart() != -1 && getCurrentSpanEnd() != -1) {
            String target = source.subSequence(getCurrentSpanStart(), getCurrentSpanEnd()).toString();
            source = source.replace(target, tag + " ");
        }
        if (source.length() <= startPos) {
            source = source + tag;
        }
        mTopicMessageInput.setText(source + " ");
        int length = mTopicMessageInput.getText().length();
        mTopicMessageInput.setSelection(length);
        clearAdapter();
        mHashTagLayout.setVisibility(View.GONE);
        keyboardIsOn();
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Puts the hashtag box text in place of the '#' before the cursor and closes the panel, e.g.
     * "hi #" with the cursor at 4 and box "#tag" gives "hi #tag " with the cursor at 8.
     */
    private void closeHashView() {
        int cursor = mTopicMessageInput.getSelectionStart(); // Current
        // position
        String tmp = mTopicMessageInput.getText().toString();
        String hashTag = mHashTagEdit.getText().toString();
        // The '#' check needs a cursor past the first character; with the cursor at 0 nothing
        // before it is removed.
        if (cursor > 0 && (tmp.endsWith("#") || tmp.charAt(cursor - 1) == '#')) {
            tmp = tmp.substring(0, cursor - 1);
        } else {
            tmp = tmp.substring(0, cursor);
        }
        String preHash = tmp;
        tmp += hashTag + " ";
        String next = preHash + hashTag + " ";
        tmp += mTopicMessageInput.getText().toString().substring(cursor, mTopicMessageInput.getText().toString().length());
        mTopicMessageInput.setText(tmp);
        mTopicMessageInput.setSelection((next).length());

        // The box is emptied before the panel closes, which the box's own watcher also sees.
        mHashTagEdit.setText("");
        clearAdapter();
        mHashTagLayout.setVisibility(View.GONE);
        keyboardIsOn();
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Re-sets the text and the cursor saved in mMessageInputSelection, attaches the message
     * watcher and recolors hashtags.
     */
    private void inputBlank() {
        int startPos = this.mMessageInputSelection;
        String target = mTopicMessageInput.getText().toString();
        mTopicMessageInput.setText("" + target);
        mTopicMessageInput.setSelection(startPos);
        mTopicMessageInput.addTextChangedListener(messageTextWatcher);
        setInputMessageHashTagColor();
    }


    public boolean CkUrlDomain(String url) {
        switch (url.split("\\.")[url.split("\\.").length - 1]) {
            case "com":
            case "net":
            case "org":
            case "gov":
            case "edu":
            case "mil":
            case "int":
            case "arpa":
            return true;
        }
        if (url.split("\\.")[url.split("\\.").length - 1].length() == 2) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first run matched by the domain pattern, or "".
     */
    public String UrlHtml2(String urlString) {
        StringBuffer FinalUrl = new StringBuffer();
        String regex = "[(http(s)?):\\/\\/(www\\.)?a-zA-Z0-9@:%._\\+~#=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)";
        Pattern patten = Pattern.compile(regex,
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = patten.matcher(urlString);
        if (matcher.find()) {
            FinalUrl.append(matcher.group(0).toString());
        }
        return FinalUrl.toString();
    }

    public String UrlHtml(String urlString) {
        StringBuffer FinalUrl = new StringBuffer();
        List<String> urlArrayList = new ArrayList<>();
        String str = urlString;
        // The leading brackets form a character class, so the pattern matches 2 to 256 of those
        // characters, a dot, 2 to 6 letters and an optional path; regex1 does the same for dotted
        // IPv4-like numbers.
        String regex = "[(http(s)?):\\/\\/(www\\.)?-a-zA-Z0-9@:%._\\+~#=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)";
        String regex1 = "[(http(s)?):\\/\\/]([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)";
        Pattern patten = Pattern.compile(regex,
                Pattern.CASE_INSENSITIVE);
        Pattern patten1 = Pattern.compile(regex1,
                Pattern.CASE_INSENSITIVE);
        boolean result = true;
        boolean result1 = true;
        // Each match is recorded and removed from the text so the next search finds a later one;
        // the loop ends when nothing more matches or the match was the whole remaining text.
        while (result) {
            Matcher matcher = patten.matcher(str);
            if (matcher.find()) {
                String matcherUrl = matcher.group(0).toString();
                urlArrayList.add(matcherUrl);
                if (StringUtils.isEmpty(matcherUrl))
                    break;
                System.out.println("url===" + matcherUrl);
                str = str.replace(matcherUrl, "");
                System.out.println("str===" + str);
                if (str.length() == matcherUrl.length())
                    result = false;
            } else {
                result = false;
            }
        }

        while (result1) {
            Matcher matcher = patten1.matcher(str);
            if (matcher.find()) {
                String matcher1 = matcher.group(0).toString();
                urlArrayList.add(matcher1);
                if (StringUtils.isEmpty(matcher1))
                    break;
                System.out.println("===" + matcher1);
                str = str.replace(matcher1, "");
                System.out.println("===" + str);

                if (str.length() == matcher1.length())
                    result1 = false;
            } else {
                result1 = false;
            }
        }
        int num = 0;
        for ( String ip : urlArrayList) {
            System.out.println(num + "===" + ip);
            if (StringUtils.isEmpty(ip.trim()))
                continue;
            if (!ip.startsWith("http")) {
                if (ip.substring(0, 1).equals("/")) {
                    ip = ip.replaceFirst("/", "");
                }
                ip = "http://" + ip;
            }
            // With no closed links, the first URL wins.
            if (mCalselLinkList.size() <= 0) {
                FinalUrl.append(ip);
                break;
            } else {
                // True only when no closed link contains this URL; a containing entry ends the
                // scan with false.
                boolean isNotCancelled = false;
                for (int k = 0; mCalselLinkList.size() > k; k++) {
                    if (mCalselLinkList.get(k).contains(ip)) {
                        isNotCancelled = false;
                        break;
                    } else {
                        isNotCancelled = true;
                    }
                }
                if (isNotCancelled) {
                    return FinalUrl.append(ip).toString();
                }
            }
            num++;
        }
        System.out.println("return ===" + FinalUrl.toString());

        return FinalUrl.toString();
    }

    /**
     * Shows a link frame that HTMLParser fills for actualLink, unless a link frame already exists.
     */
    private void setUrlDatas(final String actualLink) {
        if(mailAttachmentsParent == null){
            mailAttachmentsParent = (LinearLayout) getView().findViewById(R.id.talk_links_parent);
        }
        if(mailAttachmentsParent.getChildCount()==0){
            mailAttachmentsParent.setVisibility(View.VISIBLE);
        }else{
            return;
        }
        final View attachementLinkFrame = LayoutInflater.from(getContext()).inflate(R.layout.viewlet_group_link_frame_dismissable_topic_add, null);
        TextView linkTitleTv = (TextView)attachementLinkFrame.findViewById(R.id.tv_link_attachment_title);
        TextView linkUrlTv = (TextView) attachementLinkFrame.findViewById(R.id.tv_link_attachment_url);
        TextView linkErrorTv = (TextView)attachementLinkFrame.findViewById(R.id.tv_link_error);
        ImageView linkImv = (ImageView) attachementLinkFrame.findViewById(R.id.imv_link_image);
        ProgressBar progressBar = (ProgressBar) attachementLinkFrame.findViewById(R.id.global_loading_indicator_link);
        final ImageButton imageButton = (ImageButton) attachementLinkFrame.findViewById(R.id.message_attachment_link_action);
        attachementLinkFrame.setVisibility(View.VISIBLE);


        // Closing remembers the URL in mCalselLinkList so UrlHtml will not offer it again.
        imageButton.setOnClickListener(new View.OnClickListener() {// dismiss the link preview and remember the removed link
            @Override
            public void onClick(View view) {
                String actualLink = "";
                if (linkDatas != null && linkDatas.size() >0){
                    actualLink = linkDatas.get(0);
                }
                if(!StringUtils.isEmpty(actualLink))
                    mCalselLinkList.add(actualLink);
                linkDatas.clear();
                mailAttachmentsParent.removeAllViews();
                attachementLinkFrame.setVisibility(View.GONE);
            }
        });
        // The parser fills this new list in place, which is how linkDatas gets the fetched values.
        linkDatas = new ArrayList<String>();
        mJobHtmlParser = new HTMLParser(GroupTopicAddFragment.this , linkDatas, linkImv, linkTitleTv, linkUrlTv, linkErrorTv, progressBar, mailAttachmentsParent, attachementLinkFrame);
        mJobHtmlParser.execute(actualLink);
    }

    /**
     * Shows the hashtag panel with a blue "#" in its box, focuses the box and hides the save
     * button until the tag is finished.
     */
    private void openHashView() {
        mHashTagLayout.setVisibility(View.VISIBLE);
        String node = "#";
        SpannableStringBuilder msg = new SpannableStringBuilder(node);
        msg.setSpan(new ForegroundColorSpan(Color.rgb(51, 107, 199)), 0, msg.length(), Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE);

        mHashTagEdit.setText("");
        mHashTagEdit.setText(msg);

        mHashTagEdit.setSelection(mHashTagEdit.length());
        keyboardIsOnHash();

        mSaveBtn.setVisibility(View.INVISIBLE);
    }
    /**
     * Colors every '#' followed by non-space characters in the message input.
     */
    private void setInputMessageHashTagColor() {
        Spannable s = mTopicMessageInput.getText();

        ArrayList<int[]> parsedUrlList = new ArrayList<>();
        Pattern pattern = Pattern.compile("" + '#' + "\\S+");
        Matcher matcher = pattern.matcher(mTopicMessageInput.getText());
        while(matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();

            s.setSpan(new ForegroundColorSpan(Color.rgb(51, 107, 199)), matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    /**
     * Same coloring for the editable passed in by a watcher.
     */
    private void setHashTagColor(Editable s) {
        Pattern pattern = Pattern.compile("" + '#' + "\\S+");
        Matcher matcher = pattern.matcher(s);

        while(matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();

            s.setSpan(new ForegroundColorSpan(Color.rgb(51, 107, 199)), matchStart, matchEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
    /**
     * Looks for a two-character hashtag such as "#a" ending exactly at index; e.g. text "x #a"
     * with the cursor at 4 gives span [2,4]. It also records the end of the last hashtag in the
     * text.
     */
    private boolean backHashTag(int index, String currentHashTag ){

        boolean isHashTag = false;
        ArrayList<int[]> splitArray = getSpans(currentHashTag.toString() ,'#');
        int hashTagLength = splitArray.size();
        for (int[] s : splitArray){
            if( ((s[1] - s[0]) == 2 ) && s[1] == index){
                setCurrentSpanStart(s[0]);
                setCurrentSpanEnd(s[1]);
                isHashTag = true;
                break;
            }
        }

        if(hashTagLength != 0){
            setCurrentSpanLast(splitArray.get(hashTagLength-1)[1]);
        }

        return isHashTag;
    }

    /**
     * Start and end of each prefix followed by word characters, e.g. "#ab cd #e" gives [0,3] and
     * [7,9].
     */
    public ArrayList<int[]> getSpans(String body , char prefix) {
        ArrayList<int[]> spans = new ArrayList<int[]>();

        Pattern pattern = Pattern.compile(prefix + "\\w+");
        Matcher matcher = pattern.matcher(body);

        // Check all occurrences
        while (matcher.find()) {
            int[] currentSpan = new int[2];
            currentSpan[0] = matcher.start();
            currentSpan[1] = matcher.end();
            spans.add(currentSpan);
        }

        return spans;
    }
    /**
     * Joins every word but the last, each with a leading space: "a b c" gives " a b".
     */
    private String setHashTagText(String string){
        String[] splitText = string.split(" ");
        String resultText = "";
        int currentHashTagLength = string.split(" ").length;
        if(currentHashTagLength == 0){
            return resultText;
        }
        // joins every word but the last, each prefixed with a space
        for (int i = 0; i < splitText.length - 1 ; i++){
            resultText += " " + splitText[i];
        }
        return resultText;
    }

    /**
     * Sets the bottom tool buttons: disabled while the duplicate-run flag is set, hidden for an
     * inbound API key, and the tag button hidden for "O", "A" and "S" groups. Post results call it
     * again to re-enable them.
     */
    private void bottomView(){
        ImageButton hashTag = (ImageButton) getView().findViewById(R.id.talk_write_bottom_tag_people);

        ImageButton linkTag = (ImageButton)getView().findViewById(R.id.talk_write_bottom_link);
        linkTag.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_link : R.drawable.button_selector_link);

        ImageButton files = (ImageButton)getView().findViewById(R.id.talk_write_bottom_attach );
        files.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_atttach : R.drawable.button_selector_atttach);

        ImageButton voiceSend = (ImageButton)getView().findViewById(R.id.talk_write_bottom_voice );
        voiceSend.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_voice_send : R.drawable.button_selector_voice_send);

            if (isDuplicateRunChk()) {
                checkAllButton.setEnabled(false);
                locationButton.setEnabled(false);
                hashTag.setEnabled(false);
                linkTag.setEnabled(false);
                files.setEnabled(false);
                voiceSend.setEnabled(false);
            } else {
                checkAllButton.setEnabled(true);
                locationButton.setEnabled(true);
                hashTag.setEnabled(true);
                linkTag.setEnabled(true);
                files.setEnabled(true);
                voiceSend.setEnabled(true);
            }
            String hasInKey = getHasInBoundApiKey();

            if ("true".equals(hasInKey)) {
                checkAllButton.setVisibility(View.GONE);
                locationButton.setVisibility(View.GONE);
                hashTag.setVisibility(View.GONE);
                linkTag.setVisibility(View.GONE);
                files.setVisibility(View.GONE);
                voiceSend.setVisibility(View.GONE);
            } else {
                // The check-all button is hidden in both branches.
                checkAllButton.setVisibility(View.GONE);
                locationButton.setVisibility(View.VISIBLE);
                hashTag.setVisibility(View.VISIBLE);
                linkTag.setVisibility(View.VISIBLE);
                files.setVisibility(View.VISIBLE);
                voiceSend.setVisibility(View.VISIBLE);
            }

            if (groupType.equalsIgnoreCase("O") || groupType.equalsIgnoreCase("A") || groupType.equalsIgnoreCase("S")) {
                LinearLayout bottomBtnParent = (LinearLayout) getView().findViewById(R.id.talk_write_bottom_tag_people_lay);
                if (bottomBtnParent != null) {
                    bottomBtnParent.setVisibility(View.GONE);
                }
            }

    }



    /**
     * Lets other components mark attachment work finished or pending and update the save button in
     * one step.
     */
    public void setEnableSaveBtn(boolean isEnableSaveBtn) {
        isAttachFinished = isEnableSaveBtn;
        mSaveBtn.setEnabled(isAttachFinished);
    }


     /**
      * Click listener for the selected-emoticon strip. It shares the list it was given,
      * AddEmoticonList, so clearing it removes the emoticon from the post.
      */
     private class EmoticonItemClickListener  implements View.OnClickListener{

 		ArrayList<String> item;

 		public EmoticonItemClickListener(ArrayList<String> item){
 			this.item=item;
 		}

 		@Override
 		public void onClick(View v) {

            if(item!=null&&item.size()>0){
                item.clear();
                BoardEmoticonAdapter.mSetDatas(item);
                BoardEmoticonAdapter.notifyDataSetChanged();
                enableSaveIfNotEmpty();
            }

 		}

 	}

	/**
	 * Binds and themes every view, wires listeners, fills the input according to mode and topic,
	 * starts shared attachments and builds the menu popup. It reads fields the caller set, so the
	 * setters must run before onActivityCreated.
	 */
	private void initViews() {

		((TextView) getView().findViewById(R.id.action_bar_title)).setTextColor(getColorManager().getTextColor_Level2_2());
		
        mailAttachmentsParent = (LinearLayout) getView().findViewById(R.id.talk_links_parent);
		
		privateLayout = (RelativeLayout) getView().findViewById(R.id.msg_board_topic_edit_private_layout);
		privateText = (TextView) getView().findViewById(R.id.msg_board_topic_edit_private_text);
		privateText.setTextColor(getColorManager().getTextColor_Level2_2());
		ImageView privateImg = (ImageView) getView().findViewById(R.id.msg_board_topic_edit_private_more);
		privateImg.setImageResource(AllThemes.darkTheme?R.drawable.bk_button_selector_profile_edit_icon:R.drawable.button_selector_profile_edit_icon);

		((RelativeLayout) getView().findViewById(R.id.msg_board_topic_edit_private_line)).setBackgroundResource(getColorManager().getDivider_Level2_2());
		parentRootLayout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_edit_root_layout);
		parentRootLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

		mAttachmentsParent = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
		mAttachmentsProgress = (ProgressBar) getView().findViewById(R.id.talk_attachments_prog);

		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Tracks keyboard visibility through callbacks on the root layout.
		softKeyboard = new SoftKeyboard(parentRootLayout, imm);

		softKeyboard.setSoftKeyboardCallback(new SoftKeyboard.SoftKeyboardChanged(){
			@Override
			public void onSoftKeyboardHide() {
				isSoftKeyboardVisible = false;
			}

			@Override
			public void onSoftKeyboardShow() {
				isSoftKeyboardVisible = true;
			}
		});
		parentInputLayout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_edit_message_bottom_lay);
		((LinearLayout) getView().findViewById(R.id.msg_board_topic_edit_message_bottom_top_line)).setBackgroundResource(getColorManager().getDivider_Level3_3());

		bottomMenuLay = getView().findViewById(R.id.msg_board_topic_edit_message_bottom);
		bottomVoiceLay = (LinearLayout) getView().findViewById(R.id.message_input_area_voice);
		bottomVoiceTopLay = (LinearLayout) getView().findViewById(R.id.message_input_area_voice_top_layout);

		bottomMenuLay.setVisibility(View.VISIBLE);
		bottomVoiceLay.setVisibility(View.GONE);

		// The dark theme has its own copies of the voice buttons, so one of each pair is bound.
		if(!AllThemes.darkTheme){
			recordCancel = (TextView) getView().findViewById(R.id.message_input_area_voice_cancel);
		} else {
			recordCancel = (TextView) getView().findViewById(R.id.message_input_area_voice_cancel2);
		}
		recordCancel.setVisibility(View.VISIBLE);

		if(!AllThemes.darkTheme){
			recordReRecord = (TextView) getView().findViewById(R.id.message_input_area_voice_rerecord);
		} else {
			recordReRecord = (TextView) getView().findViewById(R.id.message_input_area_voice_rerecord2);
		}
		recordReRecord.setVisibility(View.VISIBLE);
		if(!AllThemes.darkTheme){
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

		mTagListIcon = (ImageView) getView().findViewById(R.id.talk_write_bottom_tag_people);
		mTagIcon = (ImageView) getView().findViewById(R.id.msg_board_topic_tag_people_img);

		bottomVoiceLay.setBackgroundResource(getColorManager().getBackground_Level3_4());
		bottomVoiceTopLay.setBackgroundResource(getColorManager().getBackground_Level1_3());

		recordCancel.setText(getLocalizedString("btn_cancel"));
 		recordReRecord.setText(getLocalizedString("txt_voice_re-record"));
		recordPost.setText(getLocalizedString("btn_confirm"));
		
		// The record area's touch listener both starts and stops recording and playback.
		recordingLay.setOnTouchListener(recordTouchListener);
		recordCancel.setOnClickListener(getOnClickListener());
		recordReRecord.setOnClickListener(getOnClickListener());
		recordPost.setOnClickListener(getOnClickListener());
		
		mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
		mSaveBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_group_send : R.drawable.button_selector_group_send);
		// Off until enableSaveIfNotEmpty finds content.
		mSaveBtn.setEnabled(false);

		Utils.setImage(getView().findViewById(R.id.msg_board_topic_edit_line),
				getBaseActivity().getThemeManager().getBackground(getApplicationContext()));

		mHashTagLayout = (RelativeLayout) getView().findViewById(R.id.msg_topic_edit_hash_tag);
		mHashTagLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
		mHashTagLayout.setVisibility(View.GONE);

        mHashTagList = (ListView) getView().findViewById(R.id.msg_board_topic_hash_tag_list);
        // Tapping a suggestion writes it into the message in place of the '#' before the cursor:
        // "hi #" with the cursor after '#' becomes "hi " plus the suggestion plus a space, then
        // the panel closes.
        mHashTagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = mTopicMessageInput.getText().toString();
                String addStr = adapter.getItem(position).getHashtag();
                int index = mTopicMessageInput.getSelectionStart();

                // If a hashtag mark is right before the cursor, the hashtag mark is replaced.
                String first;
                if (str.endsWith("#") || str.charAt(index-1) == '#') {
                    first = str.substring(0, index-1);
                } else {
                    first = str.substring(0, index);
                }
                String end = str.substring(index, str.length());
                str = first + addStr + " " + end;
                mTopicMessageInput.setText(str);
                // The cursor goes right after the inserted tag and its space, not to the end of
                // the text.
                mTopicMessageInput.setSelection((first+addStr+" ").length());
                mHashTagEdit.setText("");
                clearAdapter();
                mHashTagLayout.setVisibility(View.GONE);
                keyboardIsOn();
                mSaveBtn.setVisibility(View.VISIBLE);
            }
        });
        mHashTagEdit = (EditText) getView().findViewById(R.id.msg_board_topic_edit_message_hashtag);
        mHashTagEdit.setTextColor(getColorManager().getTextColor_hashblue_Level2_2());
		mHashTagEditLine = (TextView) getView().findViewById(R.id.msg_board_topic_edit_message_line);
		mHashTagEditLine.setBackgroundResource(getColorManager().getDivider_Level2_2());
        mHashTagEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeHashView();
                    handled = true;
                }
                return handled;
            }
        });
        mHashTagEdit.addTextChangedListener(mHashTagTextWatcher);
        mHashTagEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String log = "onFocusChange: 2076";
				log += "\n mHashTagEdit hasFocus = " + hasFocus;
				if (GroupTopicAddFragment.this.getActivity() != null && GroupTopicAddFragment.this.getActivity().getCurrentFocus() != null)
					log += "\n getActivity().getCurrentFocus() = " + GroupTopicAddFragment.this.getActivity().getCurrentFocus().toString();
				if (GroupTopicAddFragment.this.getBaseActivity() != null && GroupTopicAddFragment.this.getBaseActivity().getCurrentFocus() != null)
					log += "\n getBaseActivity().getCurrentFocus() = " + GroupTopicAddFragment.this.getBaseActivity().getCurrentFocus().toString();
				Log.e(TAG, log);
			}
		});
		
		if (!AllThemes.darkTheme) {
			ScrollView scrollView = (ScrollView) getView().findViewById(R.id.msg_board_topic_edit_scrollview);
			scrollView.setBackgroundResource(R.drawable.bg_cell_home);
		}

		mTopicMessageInput = (EditText) getView().findViewById(R.id.msg_board_topic_edit_message_edit);
		mTopicMessageInput.setBackgroundResource(getColorManager().getBackground_Level1_3());
		mTopicMessageInput.setTextColor(getColorManager().getTextColor_Level3_6());
		mTopicMessageInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
		// The keyboard appears 500 ms after setup, once the layout has settled.
		handler.sendEmptyMessageDelayed(KEY_BOARD_ON, 500);
		if (!TextUtils.isEmpty(mSimpleInputText)) {
			mTopicMessageInput.setText(mSimpleInputText);
			mTopicMessageInput.setSelection(mSimpleInputText.length());
		}
		mTopicMessageInput.setHint(getLocalizedString("txt_place_holder_text_workspace", "새로운 메시지"));
		mTopicMessageInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if(event.getAction() == MotionEvent.ACTION_DOWN){
					mTopicMessageInput.requestFocus();
				}
				return false;
			}
		});
		mTopicMessageInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindowDismiss();
			}
		});

		mTagLayout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_tag_layout);
		mTopicTagList = (TextView) getView().findViewById(R.id.msg_board_topic_tag_people);
		mTopicTagList.setTextColor(getColorManager().getTextColor_Level2_4());
		mTopicTagList.setOnClickListener(getOnClickListener());
		mTopicMessageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// 6 is EditorInfo.IME_ACTION_DONE; Done sends a manual save unless the input is
				// empty, in which case the action is consumed without saving.
				if (actionId == 6) {
					if(v.length()==0) return true;
					addAutoSaveTopic(true);
					handled = true;
				}
				return handled;
			}
		});
		mTopicMessageInput.addTextChangedListener(messageTextWatcher);

		mTopicMessageInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result =false;
				// The key event that empties the text records that text was present, so only a
				// later delete on an already empty input clears the chosen emoticon.
				if(keyCode==KeyEvent.KEYCODE_DEL){
					if(mTopicMessageInput.getText().length()>0){
						hasTopicMessageInput =true;
					}else{
						if(AddEmoticonList!=null&&AddEmoticonList.size()>0&&hasTopicMessageInput==false) {
							AddEmoticonList.clear();
							BoardEmoticonAdapter.mSetDatas(AddEmoticonList);
							BoardEmoticonAdapter.notifyDataSetChanged();
							enableSaveIfNotEmpty();
						}
						hasTopicMessageInput = false ;
					}
				}

			// false lets the editor still handle the key itself.
			return result;

			}
		});

		mTopicMessageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String log = "onFocusChange: 2128";
				log += "\n mTopicMessageInput hasFocus = " + hasFocus;
				if (GroupTopicAddFragment.this.getActivity() != null && GroupTopicAddFragment.this.getActivity().getCurrentFocus() != null)
					log += "\n getActivity().getCurrentFocus() = " + GroupTopicAddFragment.this.getActivity().getCurrentFocus().toString();
				if (GroupTopicAddFragment.this.getBaseActivity() != null && GroupTopicAddFragment.this.getBaseActivity().getCurrentFocus() != null)
					log += "\n getBaseActivity().getCurrentFocus() = " + GroupTopicAddFragment.this.getBaseActivity().getCurrentFocus().toString();
				Log.e(TAG, log);
			}
		});

		getView().findViewById(R.id.talk_write_bottom_attach).setOnClickListener(getOnClickListener());
		getView().findViewById(R.id.talk_write_bottom_voice).setOnClickListener(getOnClickListener());
		emoticonButton = (ImageButton) getView().findViewById(R.id.talk_write_bottom_emoticon_location);
		emoticonButton.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_ex_dark_normal : R.drawable.ic_emoticon_ex_normal);
		
		 bottomEmoticonMenu = (GridView) getView().findViewById(R.id.emoticon_board_topic_menu_bottom);
		 EmoticonsParent = (RecyclerView)getView().findViewById(R.id.talk_emoticon_parent);
		 emoticonButton.setOnClickListener(getOnClickListener());
		 // Without an emoticon package the emoticon button, grid and adapters are left unset.
		 if(PackageName.equals("")||PackageName.isEmpty()) {
			 emoticonButton.setVisibility(View.GONE);
		 }
		 
		 bottomEmoticonMenu.setBackgroundResource(getColorManager().getBackground_Level1_3());
			if(PackageName.equals("")) {
				bottomEmoticonMenu.setVisibility(View.GONE);	
			}
			else {
				 LayoutInflater inflater = getActivity().getLayoutInflater();
				 EmoticonAdapter = new SettingEmoticonAdapter(inflater,getApplicationContext(),getServerUrl(),PackageName);
				 BoardEmoticonAdapter = new MessageBoardEmoticonAdapter(getApplicationContext(),getServerUrl(),new GroupTopicAddFragment.EmoticonItemClickListener(AddEmoticonList));
				 LinearLayoutManager listManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
				 EmoticonsParent.setLayoutManager(listManager);
				 EmoticonsParent.setAdapter(BoardEmoticonAdapter);
				 bottomEmoticonMenu.setAdapter(EmoticonAdapter);
				 EmoticonAdapter.mSetDatas(EmoticonList);
				 EmoticonAdapter.notifyDataSetChanged();
                 bottomEmoticonMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						mSaveBtn.setEnabled(true);
						if(AddEmoticonList!=null && AddEmoticonList.size()>0){
							AddEmoticonList.clear();
						}
						AddEmoticonList.add(EmoticonList.get(position));
						BoardEmoticonAdapter.mSetDatas(AddEmoticonList);
						BoardEmoticonAdapter.notifyDataSetChanged();
					}
				 });
			}
			
		locationButton = (ImageButton) getView().findViewById(R.id.talk_write_bottom_share_location);
		locationButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gt_place : R.drawable.gt_place);

		locationButton.setOnClickListener(getOnClickListener());
		getView().findViewById(R.id.talk_write_bottom_link).setOnClickListener(getOnClickListener());
		LinearLayout tagLayout = (LinearLayout) getView().findViewById(R.id.talk_write_bottom_tag_people_lay);
		if (isMemoMode())
			tagLayout.setVisibility(View.GONE);
		else
			tagLayout.setVisibility(View.VISIBLE);
		ImageButton mTagListBtn = (ImageButton) getView().findViewById(R.id.talk_write_bottom_tag_people);

		mTagListBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_tag_member : R.drawable.button_selector_tag_member);
		
		mTagListBtn.setOnClickListener(getOnClickListener());
		mTagListBtn.setVisibility(AllThemes.darkTheme?View.VISIBLE:View.VISIBLE);
		
		TextView txt = (TextView) getView().findViewById(R.id.talk_write_bottom_text);
		checkAllButton = (ImageButton) getView().findViewById(R.id.talk_write_bottom_check_all);
		checkAllButton.setOnClickListener(getOnClickListener());
		checkAllButton.setSelected(false);
		// Check-all is hidden when replying to a topic or when isAll is set.
		if (mTopic != null || isAll) {
			checkAllButton.setVisibility(View.GONE);
			txt.setVisibility(View.INVISIBLE);
		}
		// Opened from the topic list: the topic is fetched again and the input stays hidden until
		// LoadTopicDetail arrives. Edit and draft modes fill the editor from mTopic or mComment
		// right away.
		if (getTargetFragment() instanceof GroupTopicListFragment) {
			loadTopicDetail();
			mTopicMessageInput.setVisibility(View.INVISIBLE);
		} else if (MessageBoardAction.TopicEdit == getMode() || MessageBoardAction.TopicDraft == getMode() || MessageBoardAction.CommenDraft == getMode() || MessageBoardAction.CommentEdit == getMode()) {
			loadTopicFromList(mTopic);
		}
		
		// Each shared attachment is started on its own thread with a single-element list of its uri.
		if (mShareAttachments.size() > 0) {
			for (Attachment attach : mShareAttachments) {
				ArrayList<String> uris = new ArrayList<String>();
				uris.add(attach.getUri());
				Log.e(TAG, "*** attachLocalUiThread 1-1 ");
				new attachLocalUiThread(uris, -1, false).start();
			}
		}

		// Soft navigation is read from the system's config_showNavigationBar resource when it
		// exists, and otherwise assumed when the device lacks a hardware back or home key.
		int hasNavigationBar = getContext().getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		if (hasNavigationBar > 0 ) {
			useSoftNavigation = getContext().getResources().getBoolean(hasNavigationBar);
		} else {
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
			useSoftNavigation = !(hasBackKey && hasHomeKey);
		}

		popUpView = getLayoutInflater().inflate(R.layout.viewlet_message_chatmenu2, null);

		RelativeLayout bottomLayout = (RelativeLayout) getView().findViewById(R.id.global_loading_bar_bottom_layout);
		bottomLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

		chatMenuButton = (ImageButton) getView().findViewById(R.id.talk_write_bottom_menu);
		chatMenuButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_mcing_menu_attach_normal : R.drawable.mcing_menu_attach);
		bottomChatMenu = (LinearLayout) getView().findViewById(R.id.msg_board_topic_menu_bottom);
		bottomChatMenu.setBackgroundResource(getColorManager().getBackground_Level3_4());

		// Starting keyboard height from resources, so the bottom menu has a size before the real
		// keyboard is measured.
		changeKeyboardHeight((int) getResources().getDimension(R.dimen.keyboard_height));

		chatMenuButton.setOnClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Opens the menu popup over the keyboard area, or closes it if it is open.
				if (!popupWindow.isShowing()){
					if(bottomEmoticonMenu.getVisibility()==View.VISIBLE){
						emoticonButton.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_ex_dark_normal : R.drawable.ic_emoticon_ex_normal);
						addEmoticonMode = false;
						bottomEmoticonMenu.setVisibility(View.GONE);
					}
					Resources resources = getResources();
					int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
					int SoftKeysHeight = (resourceId > 0) ? resources.getDimensionPixelSize(resourceId) : 0;
					Display display = GroupTopicAddFragment.this.getBaseActivity().getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					chatMenuButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gl_cancle : R.drawable.ma_menu_cancel);
					// Over the keyboard the popup takes its height. When the nav bar differs from
					// width/8 on a phone with soft keys, it grows by nav bar minus width/8 and
					// sits width/8 up, e.g. width 1080 and nav bar 144 give keyboard+9 and offset
					// 135.
					if (isKeyBoardVisible) {
						bottomChatMenu.setVisibility(View.GONE);
						if ((size.x/8 == SoftKeysHeight) || !hasSoftKeys() || (getBaseActivity().isTablet())) {
							popupWindow.setHeight(GroupTopicAddFragment.this.keyboardHeight);
							popupWindow.showAtLocation(GroupTopicAddFragment.this.parentInputLayout, Gravity.BOTTOM, 0, 0);
						} else {
							popupWindow.setHeight(GroupTopicAddFragment.this.keyboardHeight + SoftKeysHeight - size.x/8);
							popupWindow.showAtLocation(GroupTopicAddFragment.this.parentInputLayout, Gravity.BOTTOM, 0, size.x/8);
						}
					} else {
						// With no keyboard, an empty bottom panel of the same height is shown so
						// the popup does not cover the input.
						bottomChatMenu.setVisibility(View.VISIBLE);
						popupWindow.setHeight(GroupTopicAddFragment.this.keyboardHeight);
						popupWindow.showAtLocation(GroupTopicAddFragment.this.parentInputLayout, Gravity.BOTTOM, 0, 0);
					}
					bottomViewPager.getAdapter().notifyDataSetChanged();
					bottomViewPager.setCurrentItem(0);
				} else {
					popupWindow.dismiss();
				}
			}
		});

		// Caller values "Y" and "M" show the red tag icon.
		if (privateStatusComment != null && (privateStatusComment.equalsIgnoreCase("Y") || privateStatusComment.equalsIgnoreCase("M"))) {
			mTagIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag_red));
		} else {
			mTagIcon.setImageDrawable(getResources().getDrawable(AllThemes.darkTheme?R.drawable.bk_ic_f_privates:R.drawable.ic_tp_tag));
		}
		setPrivateLayout();
		
		// The layout listener reads popupWindow, which enablePopUpView creates right after; the
		// first layout pass runs later, once setup is done.
		checkKeyboardHeight();
		enablePopUpView();
	}
	

    /**
     * Soft keys exist when the real display is larger than the usable area, e.g. 2340 px real
     * against 2210 px usable; before API 17 it is when there is neither a menu key nor a back key.
     */
    public boolean hasSoftKeys() {
        boolean hasSoftwareKeys = true;
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            Display d = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);
            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);
            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;
            hasSoftwareKeys = ((realWidth - displayWidth) > 0) || ((realHeight - displayHeight) > 0);
        } else {
            boolean hasMenuKey = ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }
        return hasSoftwareKeys;
    }

    /**
     * Also returns focus to the message input.
     */
    private void popupWindowDismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        mTopicMessageInput.requestFocus();
    }

    /**
     * Creates the menu popup holding the bottom-menu pager; its height is reset on each show, and
     * closing it hides the placeholder panel and restores the menu icon.
     */
    private void enablePopUpView() {
        bottomViewPager = (ViewPager) popUpView.findViewById(R.id.message_bottom_viewpager);
        bottomViewPager.setAdapter(new MessageBoardBottomMenuAdapter(getApplicationContext(), GroupTopicAddFragment.this));
        bottomViewIndi1 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_1);
        bottomViewIndi2 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_2);
        bottomViewIndi1.setVisibility(View.GONE);
        bottomViewIndi2.setVisibility(View.GONE);


        RelativeLayout viewPagerLine = (RelativeLayout) popUpView.findViewById(R.id.message_bottom_viewpager_line);
        viewPagerLine.setBackgroundResource(getColorManager().getDivider_Level3_3());

        // create the popup window
        int windowWidth = WindowManager.LayoutParams.MATCH_PARENT;
        int windowHeight = keyboardHeight;
        popupWindow = new PopupWindow(popUpView, windowWidth, windowHeight, false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bottomChatMenu.setVisibility(View.GONE);
                chatMenuButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_mcing_menu_attach_normal : R.drawable.mcing_menu_attach);
            }
        });
    }

    /**
     * Asks the server for a link's title and image; memo mode uses the other token and URL set, as
     * the other requests here do.
     */
    public void loadUrlDatas(String linkUrl) {
        Map<String, String> args = new HashMap<>();
        args.put("link", linkUrl);
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        showLoadingBar();
        LinkComJob job = new LinkComJob(
                getRequestUrl(R.string.url_topic_meta_tag_data, isMemoMode()),
                args
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Reloads the topic being replied to and does nothing without one; the reply arrives as a
     * TopicDetailResponse with LoadTopicDetail.
     */
    public void loadTopicDetail() {
        if (mTopic == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        args.put("id", String.valueOf(mTopic.getId()));
        args.put("memoYN", isMemoMode() ? "Y" : "N");
        args.put("isWrite", "Y");
        showLoadingBar();
        TopicDetailJob job = new TopicDetailJob(
                getRequestUrl(R.string.url_msgboard_topic_view, isMemoMode()),
                args
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Shows the privacy row unless in memo or detail mode. For non-owners of "S" groups it shows a
     * fixed manager-only text with no arrow; otherwise "tagged" for "Y" and "all" for anything
     * else, hidden for "O" and "A" groups. Clicking opens the privacy screen only for owners or
     * non-"S" groups.
     */
    public void setPrivateLayout() {
        if (!isMemoMode() && !isDetailMode) {
            privateLayout.setVisibility(View.VISIBLE);

            if (!isBackOwner && groupType.equalsIgnoreCase("S")) {
                privateText.setText(getLocalizedString("txt_manager_tagged", "플래닛 관리자만"));
                ImageView privateArrow = (ImageView) getView().findViewById(R.id.msg_board_topic_edit_private_more);
                privateArrow.setVisibility(View.GONE);
                mTagIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag_red));
            } else {
                if (privateStatus != null && privateStatus.equalsIgnoreCase("Y")) {
                    privateText.setText(getLocalizedString("txt_privacy_tagged"));
                    mTagIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag_red));
                } else {
                    privateText.setText(getLocalizedString("txt_privacy_all"));
                    mTagIcon.setImageDrawable(getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_ic_tp_tag : R.drawable.ic_tp_tag));
                }
                if (groupType.equalsIgnoreCase("O") || groupType.equalsIgnoreCase("A")) {
                    privateLayout.setVisibility(View.GONE);
                }
            }
        } else {
            privateLayout.setVisibility(View.GONE);
        }
        privateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBackOwner || !groupType.equalsIgnoreCase("S")) {
                    GroupTopicPrivacyFragment topicPrivacyFragment = new GroupTopicPrivacyFragment();
                    topicPrivacyFragment.setPrivacy(privateStatus.equalsIgnoreCase("Y")); // Pass private status for pre populating.
                    addFragment(topicPrivacyFragment, GroupTopicPrivacyFragment.TAG);
                }
            }
        });
    }

    /**
     * Converts the loaded topic's tag entries into recipients, using each member id as both
     * address and id.
     */
    public List<Recipient> getEditTagList(){
        List<Recipient> p = new ArrayList<Recipient>();
        for(int k = 0; k < mTags.size(); k++)
        {
            Recipient recipient = new Recipient(mTags.get(k).getDisplayName(getLocalizedString("cm_name_format")),mTags.get(k).getMemberId());
            recipient.setId(mTags.get(k).getMemberId());
            p.add(recipient);
        }

        return p;
    }

    public void setMode(MessageBoardAction mode) {
        this.mode = mode;
    }

    public MessageBoardAction getMode() {
        return mode;
    }

    /**
     * Fills the editor from an existing topic, or from mComment when topic is null: text with
     * hashtag color, link preview, tags, privacy and attachments, then replays each attachment
     * into the handler.
     */
    private void loadTopicFromList(Topic topic) {
        mailAttachmentsParent.setVisibility(View.VISIBLE);
        LinearLayout talkAttachmentParent = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
        talkAttachmentParent.setVisibility(View.VISIBLE);
        if (topic != null) {
                mFirstMessageSet = true;
                Spannable wordtoSpan = new SpannableStringBuilder(topic.getMessage());
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(33, 138, 254)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Spannable edtContent = setUpHashTagColor(new SpannableStringBuilder(topic.getMessage(getLangStrings(), mLanguage)));
                mTopicMessageInput.setText(edtContent);
                mTopicMessageInput.setSelection(edtContent.length());
                keyboardIsOn();
            linkDatas = new ArrayList<>();
            linkDatas.add(topic.getLinkUrl());
            linkDatas.add(topic.getLinkImage());
            linkDatas.add(topic.getLinkTitle());
            linkDatas.add(topic.getLinkOrigin());
            linkDatas.add(topic.getUpdateDate());

            if (topic.getTagList() != null) {
                mTags.addAll(topic.getTagList());
                setPickedRecipient(getEditTagList(), 0);
            }
            // Attachments are only taken when the topic carries no old-data marker.
            if(StringUtils.isEmpty(topic.getOldData()))
                mAttachments.addAll(topic.getFileAttachments());
            if (topic.getPrivateYN() != null) {
                privateStatus = topic.getPrivateYN();
                setPrivateLayout();
            }
        } else {
            Spannable wordtoSpan = new SpannableStringBuilder(mComment.getDescription());
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(33, 138, 254)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String save = mComment.getDescription(getLangStrings(), mLanguage);

            // Saved comments keep emoticons as segments separated by "|^". e.g.
            // "^|em:smile|^hello" splits into "^|em:smile" and "hello": the first gets its "|^"
            // back and becomes the emoticon "smile", the second stays text, so the input shows
            // "hello".
            if (save.contains("|^")) {
                boolean isLastEmoticon = save.substring(save.length()-2,save.length()).equals("|^") ? true : false;
                String[] strConversation = save.split("\\|\\^");
                if (strConversation.length > 0) {
                    String strComment = "";

                    for (int emoticoni = 0; emoticoni < strConversation.length; emoticoni++) {

                        // Splitting drops the separators, so every segment but the last gets one
                        // back, and the last too when the text ended with one.
                        if (isLastEmoticon){
                            strConversation[emoticoni]= strConversation[emoticoni]+"|^";
                        }else if(emoticoni !=strConversation.length-1){
                            strConversation[emoticoni]= strConversation[emoticoni]+"|^";
                        }

                        if (strConversation[emoticoni].contains("^|em:")) {
                            AddEmoticonList.add(strConversation[emoticoni].replace("^|em:", "").replace("|^", ""));
                        } else {
                            strComment = strComment + strConversation[emoticoni];
                        }
                    }
                    if (BoardEmoticonAdapter != null) {
                        BoardEmoticonAdapter.mSetDatas(AddEmoticonList);
                        BoardEmoticonAdapter.notifyDataSetChanged();
                    }
                    save  = strComment;
                }else if (isLastEmoticon){
                    save  = "|^";
                }else {
                    save = "";
                }
            }

            Spannable edtcontent = setUpHashTagColor(new SpannableStringBuilder(save));
            mTopicMessageInput.setText(edtcontent);
            mTopicMessageInput.setSelection(edtcontent.length());
            linkDatas = new ArrayList<>();
            linkDatas.add(mComment.getLinkUrl());
            linkDatas.add(mComment.getLinkImage());
            linkDatas.add(mComment.getLinkTitle());
            linkDatas.add(mComment.getLinkOrigin());
            linkDatas.add(mComment.getUpdateDate());

            if (mComment.getTagList() != null) {
                mTags.addAll(mComment.getTagList());
                setPickedRecipient(getEditTagList(), 0);
            }
            if(mComment.getFileAttachments() != null && mComment.getFileAttachments().size() > 0)
                mAttachments.addAll(mComment.getFileAttachments());

        }

        // Shown only when URL, title and origin (index 3) are all non-empty.
        if(!linkDatas.get(0).equals("") && !linkDatas.get(2).equals("") && !linkDatas.get(3).equals("")) {
            showLinkAttachment(
                    getApplicationContext(),
                    R.layout.viewlet_group_link_frame_dismissable_topic_add,
                    mailAttachmentsParent,
                    linkDatas
            );
        }

        // The link button stays usable only while there is no preview.
        if(mailAttachmentsParent.getChildCount() == 0)
            getView().findViewById(R.id.talk_write_bottom_link).setEnabled(true);
        else
            getView().findViewById(R.id.talk_write_bottom_link).setEnabled(false);
        if(mAttachments.size() > 0){

            int index = 0;
            for(Attachment a: mAttachments) {

                // Attachments without a name take the last path segment of their content id.
                if(TextUtils.isEmpty(a.getName())) {
                    a.setName(Uri.parse(a.getContentId()).getLastPathSegment());
                    a.setUri(a.getContentId());
                    setImageUploadOrder(getImageUploadOrder()+1);
                }
                // Loaded attachments are already on the server, so they go straight into
                // mUploadAttchList and are never uploaded again.
                GroupAutoSaveFileList uList = new GroupAutoSaveFileList();
                uList.setId(StringUtils.isEmpty(a.getId()) ? null : a.getId());
                uList.setName(a.getName());
                uList.setAttachment(a.getContentId());
                mUploadAttchList.add(uList);

                Message msg = handler.obtainMessage();

                GradientDrawable dw = new GradientDrawable();
                ImageRef r = new ImageRef(dw, a, null, "");
                // Remote images get the Glide preview and everything else the file tile.
                if(a.getContentId().startsWith("http://") || a.getContentId().startsWith("https://")) {
                    String urlName = getFilenameFromUrl(a.getContentId());
                    String fileType = fileType(urlName);
                    if (fileType.equals("jpg") || fileType.equals("png")
                            || fileType.equals("tif") || fileType.equals("gif")
                            || fileType.equals("bmp") || fileType.equals("jpeg") || fileType.equals("JPG")
                            || fileType.equals("PNG") || fileType.equals("TIF")
                            || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG"))
                        msg.arg1 = ATTACH_SAVE_RESULT_4;
                    else
                        msg.arg1 = ATTACH_SAVE_RESULT_1;
                } else {
                    msg.arg1 = ATTACH_SAVE_RESULT_1;
                }

                msg.what = ATTACH_SAVE_RESULT;
                msg.arg2 = index;
                msg.obj = r;
                // Called directly, so on the main thread: one message per attachment with its
                // index, then a COMPLETE message.
                handler.handleMessage(msg);
                index++;
            }

            Message msg = handler.obtainMessage();
            msg.arg1 = ATTACH_SAVE_RESULT_COMPLETE;
            msg.what = ATTACH_SAVE_RESULT;
            handler.handleMessage(msg);
        }
        getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(true);
    }

    /**
     * Colors '#' followed by a run of word or of non-word characters, in a brighter blue than the
     * typing-time color.
     */
    private Spannable setUpHashTagColor(Editable edt){
        Pattern p = Pattern.compile("#(\\w+|\\W+)");
        Matcher matcher = p.matcher(edt);
        Spannable wordToSpan = edt;
        while(matcher.find()) {
            int startIndexOfMatch = matcher.start();
            int index  = matcher.end();
            wordToSpan.setSpan(new ForegroundColorSpan(Color.rgb(33, 138, 254)), startIndexOfMatch, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return wordToSpan;
    }

    /**
     * Ignores heights of 100 px or less; a larger value becomes keyboardHeight, sizes the
     * placeholder panel and is kept for when the keyboard hides.
     */
    private void changeKeyboardHeight(int heightDiff) {

        // Threshold
        if (heightDiff > 100) {
            keyboardHeight = heightDiff;
            /* change the bottom menu layout */
            LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
            bottomChatMenu.setLayoutParams(localObject);
            previousHeightDiffrence = keyboardHeight;
        }
    }

    private void checkKeyboardHeight() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    /**
     * Resets the suggestion list to an empty adapter.
     */
    private void clearAdapter() {
        ArrayList<HashTag> mHashTags = new ArrayList<>();
        adapter = new GroupTopicHashTagAdapter(getActivity(),this,mHashTags,"");
        mHashTagList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the word after the '#' that starts exactly 2 characters before the cursor, storing
     * that start too, or "" when there is none.
     */
    private String getCurrentHashWord(Editable s) {

        int currentCursor = mTopicMessageInput.getSelectionStart();
        ArrayList<int[]> spanList = getSpans(s.toString(), '#');

        for (int j = 0; j < spanList.size(); j++) {
            int[] span = spanList.get(j);
            int hashTagStart = span[0];
            int hashTagEnd = span[1];
            if (currentCursor - hashTagStart == 2) {
                setHashTagStart(hashTagStart);
                return s.subSequence(hashTagStart + 1, hashTagEnd).toString();
            } else {
                continue;
            }
        }
        return "";
    }

    /**
     * Same as getCurrentHashWord, but for a '#' 5 characters before the cursor.
     */
    private String getCurrentHashWordBackspace(Editable s) {

        int currentCursor = mTopicMessageInput.getSelectionStart();
        ArrayList<int[]> spanList = getSpans(s.toString(), '#');

        for (int j = 0; j < spanList.size(); j++) {
            int[] span = spanList.get(j);
            int hashTagStart = span[0];
            int hashTagEnd = span[1];
            log("dev getSelectionStart " + currentCursor);
            log("dev hashTagStart " + hashTagStart);
            if (currentCursor - hashTagStart == 5) {
                setHashTagStart(hashTagStart);
                return s.subSequence(hashTagStart + 1, hashTagEnd).toString();
            } else {
                continue;
            }
        }
        return "";
    }

    /**
     * Recomputes mDisabledInput from text, link, attachments and emoticon, sets the save button,
     * and in add and draft modes schedules one auto-save when there is content.
     */
    void enableSaveIfNotEmpty() {
        mDisabledInput = false;
        isLinkExist   = false;

        // A preview counts only when its URL, index 0, is non-empty.
        if(linkDatas != null && !linkDatas.isEmpty() && !StringUtils.isEmpty(linkDatas.get(0)))
            isLinkExist = true;
        String strContent;
        strContent = mTopicMessageInput.getText().toString();
        mDisabledInput = ((mTopicMessageInput != null && !TextUtils.isEmpty(strContent)) || isLinkExist || mAttachments.size() > 0 || AddEmoticonList.size() > 0 );
        // While an attachment is still pending, saving stays off even with content.
        if (isAttachFinished)
            mSaveBtn.setEnabled(mDisabledInput);
        else
            mSaveBtn.setEnabled(false);
        // e.g. a first keystroke at t=0 schedules a save for t=5 s; further typing schedules
        // nothing while isAutoSaveRun is set, and the handler clears it when the save runs.
        // Anonymous groups never auto-save.
        if ((MessageBoardAction.TopicAdd == getMode() || MessageBoardAction.CommentAdd == getMode() || MessageBoardAction.TopicDraft == getMode()|| MessageBoardAction.CommenDraft == getMode()) && mDisabledInput && !isAutoSaveRun && !"A".equalsIgnoreCase(groupType)) {
            isAutoSaveRun = true;
            Message msg  = handler.obtainMessage();
            msg.what = DELAY_TIME_AUTOSAVE;
            handler.sendMessageDelayed(msg, AUTOSAVE_DELAY_TIME);
        }
    }

    /**
     * Syncs the button icon, then replaces the location helper; a full-screen loading bar shows
     * until the handler gets the location result.
     */
    private void checkShareLocation() {

        if (isShareLocationEnable) {
            locationButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_on : R.drawable.gw_place_on);
        } else {
            locationButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_off : R.drawable.gw_place_off);
        }

        locationButton.setEnabled(true);
        if (mFusedLocationUtil != null) {
            mFusedLocationUtil.closeShareLocation();
        }
        mFusedLocationUtil = new FusedLocationUtil(getBaseActivity(), handler);
        if (isShareLocationEnable) {
            showLoadingBarFullScreen();
            mFusedLocationUtil.start();
        } else {
            mFusedLocationUtil.closeShareLocation();
        }
    }

    /**
     * Fetches suggestions for the given hashtag text; the reply rebuilds the adapter in the
     * hashtag event case.
     */
    private void loadHashTag(String hashKey) {
        Map<String, String> args = new HashMap<>();
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        args.put("hashtag", hashKey);
        args.put("memoYN", isMemoMode() ? "Y" : "N");
        HashTagJob job = new HashTagJob(
                getRequestUrl(R.string.url_hash_tag, isMemoMode()),
                args
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Shows the missing-message alert and returns true when there is no link, no uploaded
     * attachment, no emoticon and only blank text. Attachments still uploading do not count yet.
     */
    private boolean isSaveMsgEmpty(){
        if(!isLinkExist && mUploadAttchList.isEmpty() && TextUtils.isEmpty(mTopicMessageInput.getText().toString().trim().replaceAll("\r","").replaceAll("\n","")) && AddEmoticonList.size() == 0){
            showAlertInformDialog(getLocalizedString("alert_topic_message_missing"));
            return true;
        }else{
            return  false;
        }
    }

    /**
     * Builds and sends a topic or comment save. isMenualSave is true for the send button and the
     * Done key, sending complete=Y; it is false for timed auto-saves and the draft dialog's save,
     * which keep the post a draft.
     */
    private void addAutoSaveTopic(boolean isMenualSave) {
        // Auto-saves are skipped while a post is in flight.
        if ((!isMenualSave && isDuplicateRunChk()) || (mTopicMessageInput == null && AddEmoticonList.size() == 0)) {
            log("addAutoSaveTopic is return...\n isMenualSave = " + isMenualSave
                    + "\n isDuplicateRunChk() = " + isDuplicateRunChk()
                    + "\n mTopicMessageInput = " + (mTopicMessageInput == null ? null : mTopicMessageInput.getText().toString()));
            return;
        }

        // A manual save cancels the pending auto-save message, code 1.
        if (isMenualSave && isAutoSaveRun) {
            if (!mAutoSaveFinish && handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
        }
        // Marks a run in flight; result and error events clear it.
        setDuplicateRunChk(true);

        // After a manual save, every further call stops here until a failure clears the flag.
        if (isDuplicatePostChk()) {
            log("addAutoSaveTopic is return... \n isDuplicatePostChk is true !!!");
            return;
        }
        if (isMenualSave) {
            keyboardIsOff();
            popupWindowDismiss();

            // Only manual saves set this, so a repeated tap on send cannot post twice.
            setDuplicatePostChk(true);
        }
        // A link from the link dialog counts as content, so the empty check below is skipped.
        if ((showLink != null && showLink.getLinkDatas() != null && showLink.getLinkDatas().isEmpty() == false)) {

        } else if (mAttachments == null || mAttachments.size() <= 0) {
            // No attachment, text, link or emoticon: nothing is sent, both flags are released, and
            // a manual save shows an alert.
            if (mTopicMessageInput.getText().length() <= 0 && !isLinkExist && AddEmoticonList.size() <= 0) {

                if (isMenualSave) {
                    showAlertInformDialog(getLocalizedString("alert_confirm_comment_missing"));
                }
                setDuplicateRunChk(false);
                setDuplicatePostChk(false);
                return;
            }
        }

        sutoSaveTimerCancel();
        String text = "";
        if (mTopicMessageInput.getText().length() > 0 || AddEmoticonList.size() > 0) {
            text = mTopicMessageInput.getText().toString();
            // Trimmed text with line breaks turned into spaces, used only to find where the real
            // content starts and ends.
            String result = mTopicMessageInput.getText()
                    .toString()
                    .trim()
                    .replaceAll("\\n|\\r", " ")
                    .trim();

            if (result.length() > 0) {
                int first = result.charAt(0);
                int last = result.charAt(result.length()>0 ? (result.length()-1) : result.length());

                // locate the trimmed content inside the original text
                int startIndex = 0;
                boolean isFirstBreak = true;
                int f_check = 0;
                // e.g. "\n  hi there \n": the first 'h' is found at 3 and the last 'e' from the
                // end at 10, so the kept text is "hi there" with any inner line breaks intact.
                while (isFirstBreak) {
                    if (text.charAt(f_check) == first) {
                        startIndex = f_check;
                        isFirstBreak = false;
                    }
                    f_check++;
                }

                int endIndex = text.length();
                boolean isLastBreak = true;
                int l_check = text.length()-1;
                while (isLastBreak) {
                    if (text.charAt(l_check) == last) {
                        endIndex = l_check;
                        isLastBreak = false;
                    }
                    l_check--;
                }

                String replaceString = "";
                // Emoticons go in front of the text, with spaces in their names sent as %20.
                for (int i = 0; i < AddEmoticonList.size(); i++) {
                    replaceString += setPrefixString(AddEmoticonList.get(i).replaceAll(" ", "%20"), "em");
                }
                text = replaceString + text.substring(startIndex, endIndex + 1);
            } else if (result.length() == 0) {
                // Whitespace-only text with an emoticon sends the emoticon alone.
                if (AddEmoticonList.size() > 0) {
                    String emo = "";
                    for (int i = 0; i < AddEmoticonList.size(); i++) {
                        emo += setPrefixString(AddEmoticonList.get(i).replaceAll(" ", "%20"), "em");
                    }
                    text = emo;
                }
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", isMemoMode()? getDfToken() : getToken());
        map.put("memoYN", isMemoMode()? "Y":"N");
        map.put("complete", isMenualSave ? "Y" : "N");

        // Anonymous groups send the nickname and image stored for this board.
        if("A".equals(groupType)) {
            AnnonymousUsers annonymousUsers = new AnnonymousUsers(getPreferenceManager());
            AnnonymousUser annonymousUser = annonymousUsers.getAnnonymousUser(mBoardId);
            map.put("aNick",annonymousUser.getName());
            map.put("aImg",annonymousUser.getPhoto());
        }

        Language language = getLanguagePackManager().getSelectedLanguage();
        if (language == null) language = Language.getAlternativeLanguage();
        map.put("language", language.getLanguageCode());

        // An open link dialog's data replaces linkDatas.
        if (showLink != null) {
            linkDatas = showLink.getLinkDatas();
        }
        if ( linkDatas != null && linkDatas.isEmpty() == false) {
            map.put("linkUrl", linkDatas.get(0));
            map.put("linkImage", linkDatas.get(1));
            map.put("linkTitle", linkDatas.get(2));
            map.put("linkOrigin", linkDatas.get(3));

            log("image url: " + linkDatas.get(1));
        }

        if (isShareLocationEnable) {
            // input user location
            Location location = mFusedLocationUtil.getLocation();
            if (location != null) {
                // 정상처리.
                map.put("location", location.getLatitude() + "," + location.getLongitude());
            } else {
                // 알림처리
                map.put("location", "");
                Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
            }
        } else {
            // not input user location
            map.put("location", "");
        }
        // Sends the server ids of uploaded attachments joined by "::", e.g. "11::12". Before any
        // upload reply, each attachment's own id is used instead.
        if (mAttachments.size() > 0) {

            String attchList = "";
            for (Attachment attach : mAttachments) {
                if (mUploadAttchList.size() > 0) {
                    for (GroupAutoSaveFileList saveFileList : mUploadAttchList) {
                        if (!TextUtils.isEmpty(saveFileList.getId()) && attach.getName().equals(saveFileList.getName())){
                            attchList = attchList + (StringUtils.isEmpty(attchList) ? "" : "::") + String.valueOf(saveFileList.getId());
                        }
                    }
                } else {

                    if (!StringUtils.isEmpty(attach.getId())) {
                        attchList = attchList + (StringUtils.isEmpty(attchList) ? "" : "::") + String.valueOf(attach.getId());
                    }
                }

            }

            map.put("attachId", attchList);
        } else {
            map.put("attachId", "");
        }


        showLoadingBar();

        // A comment is sent when editing a comment, when there is no board outside memo mode, or
        // in comment-add mode.
        if (mComment != null
                || (!isMemoMode() && mBoardId <= 0)
                || MessageBoardAction.CommentAdd == getMode()) { // Comment Mode

            map.put("text", text);
            map.put("topicId", mTopicId);
            // The redirect id makes the server update the existing draft.
            map.put("commentId", (StringUtils.isEmpty(getCommentRedirectId())) ? "" : String.valueOf(getCommentRedirectId()));
            map.put("publicView", "N");
            map.put("tagList", tagListResult());
            if (mComment != null) {
                // Comments keep the privacy of the comment or topic they belong to, "N" otherwise.
                map.put("privateYN", mComment.getPrivateYN());
            } else if (mTopic != null) {
                map.put("privateYN", mTopic.getPrivateYN());
            } else {
                map.put("privateYN", "N");
            }

            // The last argument is true for auto-saves.
            CommentAutoSaveAddJob addJob = new CommentAutoSaveAddJob(getRequestUrl(R.string.url_groups_comment_file_auto_save, isMemoMode()),
                    map,
                    !isMenualSave);

            JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);



        } else { // Topic Mode
            map.put("message", text);
            // Topics go to board "0" in memo mode.
            map.put("boardId", (isMemoMode())? "0" :String.valueOf(mBoardId));
            map.put("topicId", (StringUtils.isEmpty(getTopicRedirectId())) ? "" : String.valueOf(getTopicRedirectId()));
            map.put("tagList", tagListResult());
            map.put("privateYN", privateStatus);
            map.put("publicView", "N");

            if (checkAllButton.isSelected()) {
            }

            if (!isMenualSave) { // Auto save topic
                // Flags the topic auto-save in flight; its reply clears the flag.
                isAutoSaveRun = true;
            }

            TopicAutoSaveAddJob addJob = new TopicAutoSaveAddJob(getRequestUrl(R.string.url_groups_topic_file_auto_save, isMemoMode()),
                    map,
                    !isMenualSave);

            JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);
        }
    }

    /**
     * Starts one attachment's upload unless a file with the same name was already started. Videos
     * are resampled first; the result returns as a ResampleData event and is uploaded with the
     * args built here.
     */
    private void addAttachment(String boardID, Attachment file) {

        //start upload attch list
        for (Attachment mAttach : mStartUploadAttchList) {
            if (mAttach.getName().equals(file.getName())) return;
        }

        // Saving stays off until the upload reply arrives.
        mSaveBtn.setEnabled(false);
        isAttachFinished = false;
        mStartUploadAttchList.add(file);

        int type = 0;
        // "T" for topic modes and "C" for comment modes.
        if (MessageBoardAction.TopicAdd == getMode() ||
                MessageBoardAction.TopicDraft == getMode() ||
                MessageBoardAction.TopicEdit == getMode()
                ) {
            type = 1;
        }

        Map<String, String> args = new HashMap<String, String>();
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        args.put("boardId", isMemoMode() ? "0" : boardID);
        args.put("type", type == 1 ? "T" : "C");

        Language language = getLanguagePackManager().getSelectedLanguage();
        if (language == null) language = Language.getAlternativeLanguage();
        args.put("language", language.getLanguageCode());

        // Storage items send their storage id, size and thumbnail instead of file data.
        if (!TextUtils.isEmpty(file.getFid())) {
            args.put("storageId", String.valueOf("" + file.getFid()));
            args.put("storageSize", String.valueOf(file.getSize()));
            if (!TextUtils.isEmpty(file.getThumbId())) {
                args.put("storageThumbId", file.getThumbId());
            }
        }
        if (file.isVideo()) {
            String fileUri = Uri.encode(file.getUri());
            Uri uri = Uri.parse(fileUri);
            String fileName;
            String mainFilename;
            String path = file.getUri();
            fileName = path.substring(path.lastIndexOf('/') + 1);
            mainFilename = fileName.substring(0, fileName.lastIndexOf("."));

            // Resized according to videoResizeOption.
            ResampleAsyncTask2 resampleAsyncTask = new ResampleAsyncTask2(this.getContext(), videoResizeOption, fileName, uri, args);
            resampleAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            resampleAsyncTasks.put(fileName, resampleAsyncTask);
        } else {
            addAttachmentJobRun(args, file);
        }
    }

    public void addAttachmentJobRun(Map<String, String> args, Attachment file) {

        AttachmentAddJob attachmentAddJob = new AttachmentAddJob(
                getBaseActivity(),
                getRequestUrl(R.string.url_groups_topic_file_add, isMemoMode()),
                args,
                file
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), attachmentAddJob);

    }

    /**
     * Removes a file from all three upload lists, and deletes it on the server only when an upload
     * reply already gave it an id.
     */
    public void delAttachment(Attachment deleteFile) {
        //start upload attch list
        for (int j = 0; j < mStartUploadAttchList.size(); j++) {
            if (mStartUploadAttchList.get(j).getName().equals(deleteFile.getName())) {
                mStartUploadAttchList.remove(j);
                break;
            }
        }
        //  uploaded attch list
        GroupAutoSaveFileList mDelFile = null;
        int mNum = 0;
        for (GroupAutoSaveFileList mFile : mUploadAttchList) {
            if (deleteFile.getName().equals(mFile.getName())) {
                mDelFile = mUploadAttchList.remove(mNum);
                break;
            }
            mNum++;
        }

        //  uploading attch list
        int ii = 0;
        for (GroupAutoSaveFileList mFile : mUploadingAttchList) {
            if (deleteFile.getName().equals(mFile.getName())) {
                mUploadingAttchList.remove(ii);
                break;
            }
            ii++;
        }

        // An empty uploading list marks attachment work finished; the button itself is updated
        // elsewhere.
        if (mUploadingAttchList.isEmpty()) {
            isAttachFinished = true;
        }

        if (mDelFile == null) {
            return;
        }

        Map<String, String> args = new HashMap<String, String>();
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        args.put("attachId", String.valueOf(mDelFile.getId()));

        AttachmentDelJob addJob = new AttachmentDelJob(getRequestUrl(R.string.url_groups_topic_file_del, isMemoMode()),
                args
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);

    }

    /**
     * Posts a topic or a comment with its attachments in a single job, disabling the bottom
     * buttons until a result event arrives.
     */
    private void addTopic() {
        if (!isDuplicateRunChk() && mTopicMessageInput != null) {
            setDuplicateRunChk(true);
            bottomView();
            showLoadingBar();

            String text = mTopicMessageInput.getText().toString();
            if (mTopicMessageInput.getText().length() > 0) {
                String result = mTopicMessageInput.getText()
                        .toString()
                        .trim()
                        .replaceAll("\\n|\\r", " ")
                        .trim();
                // Same first-and-last-character trim as in addAutoSaveTopic.
                int first = result.charAt(0);
                int last = result.charAt(result.length() - 1);

                // locate the trimmed content inside the original text
                int startIndex = 0;
                boolean isFirstBreak = true;
                int f_check = 0;
                while (isFirstBreak) {
                    if (text.charAt(f_check) == first) {
                        startIndex = f_check;
                        isFirstBreak = false;
                    }
                    f_check++;
                }

                int endIndex = text.length();
                boolean isLastBreak = true;
                int l_check = text.length() - 1;
                while (isLastBreak) {
                    if (text.charAt(l_check) == last) {
                        endIndex = l_check;
                        isLastBreak = false;
                    }
                    l_check--;
                }

                text = text.substring(startIndex, endIndex + 1);
            }

            Map<String, String> map = new HashMap<String, String>();

            map.put("token", isMemoMode() ? getDfToken() : getToken());
            map.put("fslinks", "");
            map.put("memoYN",  isMemoMode() ? "Y":"N");


            ShowLinkDialog showLink = this.showLink;
            if (showLink != null) {
                linkDatas = showLink.getLinkDatas();
            }
            if (linkDatas != null && linkDatas.isEmpty() == false) {
                map.put("linkUrl", linkDatas.get(0));
                map.put("linkImage", linkDatas.get(1));
                map.put("linkTitle", linkDatas.get(2));
                map.put("linkOrigin", linkDatas.get(3));

                log("image url: " + linkDatas.get(1));

            }

            if (isShareLocationEnable) {
                // input user location
                Location location = mFusedLocationUtil.getLocation();
                if (location != null) {
                    map.put("location", location.getLatitude() + "," + location.getLongitude());
                } else {
                    // 알림처리
                    map.put("location", "");
                    Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
                }
            } else {
                // not input user location
                map.put("location", "");
            }

            // A known topic without mTopicId gets a comment; otherwise a topic is added, as a
            // thread when mTopicId is set.
            if (mTopic != null && StringUtils.isEmpty(mTopicId)) {
                map.put("text", text);
                map.put("id", String.valueOf(mTopic.getId()));
                map.put("title", "");
                map.put("publicView", "N");

                map.put("tagList", tagListResult());

                map.put("privateYN", "Y".equals(mTopic.getPrivateYN())  ? "Y" : "N");

                CommentAddJob addJob = new CommentAddJob(getBaseActivity(),
                        getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()),
                        map,
                        mAttachments
                );
                JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);
            } else {
                map.put("message", text);
                map.put("id", String.valueOf(mBoardId));

                map.put("tagList", tagListResult());
                // Private exactly when someone is tagged.
                map.put("privateYN", (StringUtils.isEmpty(tagListResult()) ? "N" : "Y"));

                if (!StringUtils.isEmpty(mTopicId)) {
                    map.put("topicId", mTopicId);
                    TopicAddJob topicAddJob = new TopicAddJob(getBaseActivity(),
                            getRequestUrl(R.string.url_msgboard_topic_thread_add, isMemoMode()),
                            map,
                            mAttachments);
                    map.put("title", "");
                    map.put("publicView", "N");
                    if (checkAllButton.isSelected()) {
                    }
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicAddJob);
                } else {
                    TopicAddJob topicAddJob = new TopicAddJob(getBaseActivity(),
                            getRequestUrl(R.string.url_msgboard_topic_add, isMemoMode()),
                            map,
                            mAttachments);
                    map.put("title", "");
                    map.put("publicView", "N");
                    if (checkAllButton.isSelected()) {
                    }
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicAddJob);
                }

            }
        }
    }

    /**
     * Posts a comment with fixed category and status codes and empty link and location fields.
     */
    private void addCommentToTopic(String text, String RecentMsgSeq) {

        showLoadingBar();

        Map<String, String> args = new HashMap<String, String>();
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        args.put("fslinks", "");
        args.put("tagList", tagListResult());
        args.put("linkUrl", "");
        args.put("linkImage", "");
        args.put("linkTitle", "");
        args.put("linkOrigin", "");
        args.put("location", "");
        args.put("category_code", "1");
        args.put("status", "1");
        args.put("text", text);
        args.put("id", RecentMsgSeq);
        args.put("title", "");
        args.put("publicView", "N");

        CommentAddJob addJob = new CommentAddJob(getBaseActivity(),
                getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()),
                args,
                mAttachments
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);
    }

    /**
     * Posts a status-change comment on mCategoryTopic. The localized text has "xxx" and "yyy"
     * placeholders filled with the status name; with tags, "yyy" also gets the names, e.g.
     * "Done(A,B)".
     */
    private void groupTaskStatusCommentAdd() {

        String text = "";

        text = getLocalizedString("txt_topic_status_Changed");
        String displayName = setNewPickedRecipient(mTaggedList);

        if (!StringUtils.isEmpty(tagListResult()) && !StringUtils.isEmpty(displayName)) {

            text = text.replace("xxx", mCategoryTopic.getStatus(mCategoryStatus, "statusName", "")).replace("yyy", mCategoryTopic.getStatus(mCategoryStatus, "statusName", "") + "(" + displayName + ")");
        } else {
            text = text.replace("xxx", mCategoryTopic.getStatus(mCategoryStatus, "statusName", "")).replace("yyy", mCategoryTopic.getStatus(mCategoryStatus, "statusName", ""));
        }

        Map<String, String> args = new HashMap<String, String>();
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        args.put("fslinks", "");
        args.put("location", "");
        args.put("text", text);
        args.put("tagList", "");

        args.put("status", mCategoryTopic.getStatus());
        args.put("statusTagList", tagListResult());

        args.put("id", String.valueOf(mCategoryTopic.getId()));
        args.put("memoYN", isMemoMode()? "Y":"N");

        CommentAddJob job = new CommentAddJob(getBaseActivity(),
                getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()),
                args,
                new ArrayList<Attachment>()
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }


    /**
     * Comma-joined display names, e.g. "A,B" for two recipients.
     */
    public String setNewPickedRecipient(List<Recipient> list) {
        List<String> emailList = new ArrayList<>();
        String displayName = "";
        for (int i = 0; i < list.size(); i++) {
            emailList.add(i, list.get(i).getEmail());
            displayName += list.get(i).getDiaplayName();
            if (list.size() > i + 1) {
                displayName += ",";
            }
        }
        return displayName;
    }

    /**
     * The button shows when location sharing is allowed and there is no inbound key, or in memo
     * mode.
     */
    private void checkLocation() {
        locationInfo = ThemeManager.getInstance(getApplicationContext()).getLocationInfo() ? "Y" : "N";
        if (!"true".equals(getHasInBoundApiKey()) && locationInfo.equals("Y")) {
            locationButton.setVisibility(View.VISIBLE);
        } else if(isMemoMode() && locationInfo.equals("Y")){
            locationButton.setVisibility(View.VISIBLE);
        }else{
            locationButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        log("reques code" + requestCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // Camera and storage results may come without data; the uri prepared by takePhoto is
            // used then.
            case Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE_ID:
                if (data != null && data.getData() != null) {
                    showPhoto(data.getData());
                } else {
                    showPhoto(lastCaptureImage);
                }
                break;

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
                }
                break;

            case ALBUM_VIDEO_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null) {
                    showVideo(data.getData());
                }
                break;

            case LOCAL_STORAGE_ACTIVITY_REQUEST_CODE:   // file
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();

                    String uritoCheckDrive = data.getData().toString();

                    // Documents from two remote content providers are first copied to the external
                    // cache under their display name, then attached from there.
                    if (uritoCheckDrive.startsWith("content://com.google.android.apps.docs.storage/document/") || uritoCheckDrive.startsWith("content://com.google.android.apps.photos.content")) {
                        // Copy the remote document into the cache dir before attaching it
                        Cursor cursor = null;
                        InputStream is = null;
                        OutputStream out = null;
                        try {
                            String mimetype = getContentResolver().getType(uri);
                            String mFileExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);

                            cursor = getContentResolver().query(uri, null, null, null, null);
                            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            cursor.moveToFirst();

                            Uri mFileUri = data.getData();

                            File outputDirectory = getContext().getExternalCacheDir();

                            is = getActivity().getContentResolver().openInputStream(mFileUri);
                            final String fileName = new File(cursor.getString(nameIndex)).getName();
                            String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
                            String outputFileName;
                            // The MIME type's extension is added when the name's differs, e.g.
                            // "report" with a PDF type becomes "report.pdf", since a name without
                            // a dot yields itself as extension.
                            if (!extension.equalsIgnoreCase(mFileExt)) {
                                outputFileName = fileName + "." + mFileExt;
                            } else {
                                outputFileName = fileName;
                            }
                            File outputFile = new File(outputDirectory, outputFileName);
                            BufferedInputStream in = new BufferedInputStream(is);

                            out = new FileOutputStream(outputFile, false);


                            byte[] buf = new byte[1024];
                            int len;
                            // Copies in 1 KB blocks until the stream ends.
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                            out.flush();
                            out.close();
                            in.close();
                            cursor.close();

                            Uri fileStorageUri = Uri.fromFile(outputFile);

                            showFile(fileStorageUri);


                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closed again in finally so stream and cursor are released on every
                            // path, including errors.
                            closeQuietly(out);
                            closeQuietly(is);
                            closeQuietly(cursor);
                        }
                    } else {
                        showFile(uri);
                    }
                } else {
                    getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Decides from the last path only: a file of at least 1,000,000 bytes and 1000 px wide gets a
     * resize dialog whose choice is passed as the mode; otherwise mode 4 keeps the files as they
     * are.
     */
    public void showFile(ArrayList<String> filePathArray) {
        if (filePathArray != null && filePathArray.size() != 0) {
            log("filepatharraysize = " + filePathArray.size());

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePathArray.get(filePathArray.size() - 1), options);
            Log.e(TAG, "*** showFile filePathArray.get(filePathArray.size()-1).length() : " + String.valueOf(filePathArray.get(filePathArray.size() - 1).length()));
            Log.e(TAG, "*** showFile options.outWidth : " + String.valueOf(options.outWidth));

            if (new File(filePathArray.get(filePathArray.size() - 1)).length() >= 1000 * 1000 && options.outWidth >= 1000) {
                String[] mAppCategorizedItems = new String[4];
                mAppCategorizedItems[0] = String.format("%s", getLocalizedString("cm_resize_image_small"));
                mAppCategorizedItems[1] = String.format("%s", getLocalizedString("cm_resize_image_medium"));
                mAppCategorizedItems[2] = String.format("%s", getLocalizedString("cm_resize_image_actual"));
                mAppCategorizedItems[3] = getLocalizedString("btn_cancel");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                        AllThemes.darkTheme == false ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK);
                builder.setItems(mAppCategorizedItems, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The last item is Cancel.
                        if (which == mAppCategorizedItems.length - 1) {
                            return;
                        }
                        if (which < 0) {
                            return;
                        }

                        mSaveBtn.setEnabled(false);
                        isAttachFinished = false;
                        Log.e(TAG, "*** attachLocalUiThread 1-2 ");
                        new attachLocalUiThread(filePathArray, which, false).start();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            } else {
                mSaveBtn.setEnabled(false);
                isAttachFinished = false;

                new attachLocalUiThread(filePathArray, 4, false).start();

            }
        }
    }

    /**
     * Resizes every path by factor 8, 4 or 1, keeps those that decode as images, and shows each
     * one unless already attached or over the limit, which stops the whole batch.
     */
    void performResizeOption(ArrayList<String> filePathArray, int which) {
        Log.e(TAG, "*** performResizeOption ");
        int size = filePathArray.size();
        String[] resizedFilePathArray = new String[size];
        int attachedCount = 0;
        for (String f : filePathArray) {
            String fileFullPath = null;
            switch (which) {
                case 0:
                    fileFullPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), f, 8, true);
                    log("scale by 8 " + fileFullPath);
                    break;

                case 1:
                    fileFullPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), f, 4, true);
                    log("resize by 4 " + fileFullPath);
                    break;

                case 2:
                    fileFullPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), f, 1, true);
                    break;

                case 3:
                    return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileFullPath, options);

            // Keep only the files that decoded as images
            if (options.outWidth > 0) {

                resizedFilePathArray[attachedCount] = fileFullPath;
                attachedCount = attachedCount + 1;
            }
        }
        for (int i = 0; i < attachedCount; i++) {
            String fileFullPath = resizedFilePathArray[i];

            long size2 = new File(fileFullPath).length();

            // Saves the processed size to preferences; it is reset to 0 when a file is refused.
            PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(size2));

            if (isFileAttached(mAttachments, fileFullPath, size2)) {
                continue;
            }

            if (fileFullPath.startsWith("/") && size2 > ATTACHMENT_LIMIT) {
                showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                        .replace("{limit}", limitsize + "MB"), null);
                PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
                return;
            }

            showLocalAttachmentOnUi(fileFullPath, size2);
        }
    }

    /**
     * Adds a local file when it decodes as an image or video thumbnail, then rebuilds every frame
     * in mailAttachmentsParent with previews or colored tiles by type.
     */
    void showLocalAttachmentOnUi(String fileFullPath, long size) {
        log("showLocalAttachmentOnUi(String fileFullPath, long size)");
        if (isFileAttached(mAttachments, fileFullPath, size)) {
            return;
        }

        // Paths beginning with '/' are local and count against the limit.
        boolean isFromLocal = fileFullPath.startsWith("/");

        PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(size));

        if (isFromLocal && size > ATTACHMENT_LIMIT) {
            showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                    .replace("{limit}", limitsize + "MB"), null);
            PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
            return;
        }


        final Attachment attachment = new Attachment();
        attachment.setFromLocalFile(isFromLocal);
        attachment.setName(fileFullPath.substring(fileFullPath.lastIndexOf("/") + 1));
        attachment.setSize(size);
        attachment.setUri(fileFullPath);




        Bitmap theBitMap = null;
        if(!isVideoAlbum) {
            theBitMap = BitmapFactory.decodeFile(attachment.getUri());
        } else {
            theBitMap = ThumbnailUtils.createVideoThumbnail(attachment.getUri(), MediaStore.Images.Thumbnails.MICRO_KIND);
        }
        if (theBitMap != null) {
            mAttachments.add(attachment);
            setImageUploadOrder(getImageUploadOrder() + 1);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (mAttachments == null || mAttachments.isEmpty()) {
            mailAttachmentsParent.setVisibility(View.GONE);
            return;
        }

        mailAttachmentsParent.removeAllViews();

        int index = 0;
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
        for (Attachment attatchItem : mAttachments) {
            View frameItemView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_dismissable_forum, null);
            ImageView mailAttachImagePreviewView = (ImageView) frameItemView.findViewById(R.id.forum_selected_attachment_img_user_photo);
            TextView forumattachmentsDownload = (TextView) frameItemView.findViewById(R.id.forum_attachent_from_mdrive);

            Log.e(TAG, "*** fileType getFilenameFromUrl(attatchItem.getUri() 5 : " + getFilenameFromUrl(attatchItem.getUri()));
            String ext = fileType(getFilenameFromUrl(attatchItem.getUri()));
            GradientDrawable shape;
            shape = new GradientDrawable();


            if (!attatchItem.getUri().startsWith("http://") && !attatchItem.getUri().startsWith("https://")) { // Local
                try {
                    Bitmap bitmap = null;

                    // Local previews are scaled to 1024 px wide and turned by the image's
                    // rotation.
                    bitmap = BitmapUtils.resizeImageByWidth(attatchItem.getUri(), 1024);

                    int orientation = CropImage.rotationForImage(getContext(), Uri.fromFile(new File(attatchItem.getUri())));

                    if (orientation != 0) {
                        bitmap = Util.rotateImage(bitmap, orientation);
                    }

                    if (bitmap != null) {
                        ForumHelperEdit.setBackgroundAndBorderColor(shape, mailAttachImagePreviewView, 255, 255, 255);
                        mailAttachImagePreviewView.setPadding(2, 2, 2, 2);
                        if (bitmap.getHeight() < 4096 && bitmap.getWidth() < 4096) {
                            mailAttachImagePreviewView.setImageBitmap(bitmap);
                        } else {
                            mailAttachImagePreviewView.setImageBitmap(bitmap);
                        }
                    } else {
                        shape.setStroke(2, Color.rgb(255, 255, 255));
                        ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 229, 140, 0);
                        ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            } else if ((ext.equals("xlsx")) || (ext.equals("xls")) || (ext.equals("XLSX")) || (ext.equals("XLS"))) {
                ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 73, 121, 46);
                ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
            } else if ((ext.equals("pptx")) || (ext.equals("ppt")) || (ext.equals("PPTX")) || (ext.equals("PPT"))) {
                ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 230, 80, 14);
                ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
            } else if ((ext.equals("pdf")) || (ext.equals("PDF"))) {
                ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 213, 23, 23);
                ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
            } else if ((ext.equals("docx")) || (ext.equals("doc")) || (ext.equals("DOCX")) || (ext.equals("DOC"))) {
                ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 19, 136, 219);
                ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
            } else if ((ext.equals("jpg")) || (ext.equals("png")) || (ext.equals("tif")) || (ext.equals("gif")) || (ext.equals("bmp")) || (ext.equals("jpeg"))
                    || (ext.equals("JPG")) || (ext.equals("PNG")) || (ext.equals("TIF")) || (ext.equals("GIF")) || (ext.equals("BMP")) || (ext.equals("JPEG"))) {
                // Remote image: preview from a cached copy if there is one
                File cachedFile = new File(getContext().getExternalCacheDir(), attatchItem.getName().toLowerCase());
                if (cachedFile.exists() && cachedFile.length() > 0) {
                    String resizedFilePath = BitmapUtils.getResizedFileByWidth(getContext(), cachedFile.getPath(), 147);

                    if (resizedFilePath != null) {
                        mailAttachImagePreviewView.setImageURI(null);
                        mailAttachImagePreviewView.setImageURI(Uri.parse(resizedFilePath));
                    } else {
                        ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 229, 140, 0);
                        ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
                    }

                } else {
                    ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 229, 140, 0);
                    ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);

                }
            } else {
                ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 96, 96, 96);
                ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
            }


            View mailAttachmentAction = frameItemView.findViewById(R.id.mail_attachment_action);
            mailAttachmentAction.setOnClickListener(mAttachmentDeleteListener);

            mailAttachmentAction.setTag(R.id.tag_key_attachment_index, index);
            mailAttachmentAction.setTag(JSONParser.toJson(attatchItem));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = px;
            mailAttachmentsParent.addView(frameItemView, layoutParams);
            index++;
        }
        mailAttachmentsParent.setVisibility(View.VISIBLE);

    }
    /**
     * Resolves a content uri to a path and prepares it with mode -1, which rewrites it at factor
     * 1.
     */
    private void showPhoto(Uri uri) {

        if (!TextUtils.isEmpty(uri.getLastPathSegment())) {
            String realPath = Utils.getFilePathFromContentUri(uri, getContentResolver());
            log("showPhoto" + realPath);
            File imgpath = new File(realPath);
            long size = imgpath.length();
            log("showPhoto length " + size);

            ArrayList<String> mFileList = new ArrayList<String>();
            mFileList.add(realPath);
            Log.e(TAG, "*** attachLocalUiThread 1-3 ");
            new attachLocalUiThread(mFileList, -1, false).start();
        }

    }

    /**
     * Accepts mp4 and 3gp only. Over the limit it alerts; at 10 MB (10,485,760 bytes) or more a
     * dialog sets videoResizeOption; otherwise it is 2.
     */
    private void showVideo(Uri uri) {
        if (!TextUtils.isEmpty(uri.getLastPathSegment())) {
            final String filePath = Utils.getFilePathFromContentUri(uri, getContentResolver());

            final long size = new File(filePath).length();
            PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(size));

            Log.e(TAG, "*** fileType getFilenameFromUrl(filePath 6 : " + getFilenameFromUrl(filePath));
            String ext = fileType(getFilenameFromUrl(filePath));

            if ((ext.equals("mp4"))
                    || (ext.equals("MP4"))
                    || (ext.equals("3gp"))
                    || (ext.equals("3GP"))) {

                if (size > ATTACHMENT_LIMIT) {
                    showAlertInformDialog(getLocalizedString("alert_file_exceed_limit")
                            .replace("{limit}", limitsize + "MB"), null);
                    PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
                    return;
                }

                if (size >= 10 * 1024 * 1024) {
                    String[] mAppCategorizedItems = new String[4];
                    mAppCategorizedItems[0] = getLocalizedString("cm_resize_image_small");
                    mAppCategorizedItems[1] = getLocalizedString("cm_resize_image_medium");
                    mAppCategorizedItems[2] = getLocalizedString("cm_resize_image_actual");
                    mAppCategorizedItems[3] = getLocalizedString("btn_cancel");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                            AllThemes.darkTheme == false ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK);
                    builder.setItems(mAppCategorizedItems, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == mAppCategorizedItems.length - 1) {
                                return;
                            }
                            if (which < 0) {
                                return;
                            }

                            videoResizeOption = which;

                            ArrayList<String> mFileList = new ArrayList<String>();
                            mFileList.add(filePath);
                            Log.e(TAG, "*** attachLocalUiThread 1-4 ");
                            new attachLocalUiThread(mFileList, -1, false).start();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    videoResizeOption = 2;
                    ArrayList<String> mFileList = new ArrayList<String>();
                    mFileList.add(filePath);
                    Log.e(TAG, "*** attachLocalUiThread 1-5 ");
                    new attachLocalUiThread(mFileList, -1, false).start();
                }
            } else {
                showAlertInformDialog(getLocalizedString("alert_unsupported_file_type"), null);
            }

        }

    }

    /**
     * Attaches a picked file by its real path; when no path can be resolved, SaveCacheFile copies
     * it into the cache first.
     */
    private void showFile(Uri uri) {
        if (uri.getScheme() == null) {
            getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                log("nougat local file");

                String filePath = FilePathUtils.getRealPathFromURI(getBaseActivity(), uri);
                File imgpath = new File(filePath);
                Attachment attachment = new Attachment();
                attachment.setName(uri.getLastPathSegment());
                attachment.setUri(imgpath.getPath());
                attachment.setSize(imgpath.length());

                addFileStorageFile(attachment);

            } catch (IllegalStateException e) {
                log("nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(uri).execute();
            }
        } else {
            try {
                log("not nougat local file");

                FilePathUtils.getPath(getBaseActivity(), uri);
                FilePathUtils.getFileNameFromContentUri(uri, getContentResolver());
                String filePath = FilePathUtils.getRealPathFromURI(getBaseActivity(), uri);
                File imgpath = new File(filePath);
                Attachment attachment = new Attachment();
                attachment.setName(uri.getLastPathSegment());
                attachment.setUri(imgpath.getPath());
                attachment.setSize(imgpath.length());

                addFileStorageFile(attachment);
            } catch (IllegalStateException e) {
                log("not nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(uri).execute();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private static String getFilenameFromUrl(String url) {
        return (url != null && url.lastIndexOf('/') > 0) ? url.substring(url.lastIndexOf('/') + 1) : url;
    }

    /**
     * Text after the last '.', e.g. "a.tar.gz" gives "gz"; a name without a dot comes back whole,
     * and null or "" gives "".
     */
    public static String fileType(String fileName) {
        Log.e(TAG, "*** fileType fileName : " + fileName);

        if (fileName == null || "".equals(fileName)) {
            return "";
        }

        String[] splits = fileName.split("\\.");
        return splits[splits.length - 1];
    }

    /**
     * Offers three sizes with estimates: e.g. 8,000,000 bytes shows 1,000,000 for small (size/8)
     * and 2,000,000 for medium (size/4) in readable form.
     */
    private void showResizeOptions(final String fileFullPath, final long size) {
        String size1 = ForumHelperEdit.humanReadableByteCount(size, true);
        String size2 = ForumHelperEdit.humanReadableByteCount(size / 4, true);
        String size3 = ForumHelperEdit.humanReadableByteCount(size / 8, true);

        TextView msgTv = new TextView(getBaseActivity());
        float px = msgTv.getTextSize();
        int pxBorder = (int) (px / 2);

        int padding = (int) (pxBorder * 1.5);
        msgTv.setPadding(padding, (int) px, padding, (int) px);

        String[] mAppCategorizedItems = new String[4];

        mAppCategorizedItems[0] = String.format("%s (%s)", getLocalizedString("cm_resize_image_small"), size3);
        mAppCategorizedItems[1] = String.format("%s (%s)", getLocalizedString("cm_resize_image_medium"), size2);
        mAppCategorizedItems[2] = String.format("%s (%s)", getLocalizedString("cm_resize_image_actual"), size1);
        mAppCategorizedItems[3] = getLocalizedString("btn_cancel");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme == false ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK);
        builder.setItems(mAppCategorizedItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == mAppCategorizedItems.length - 1) {
                    return;
                }
                if (which < 0) {
                    return;
                }

                performResizeOption(fileFullPath, which);
            }
        });
        builder.create().show();
    }


	/**
	 * Same factors as the list version, for one file; option 2 reports the original file's size.
	 */
	void performResizeOption(String file, int pos) {
		String resized;
		switch(pos) {
			case 0:
				resized = BitmapUtils.getResizedFileByScale(getApplicationContext(), file,8, true);
				log("scale by 8 " + resized);
				showLocalAttachmentOnUi(resized, new File(resized).length());
				break;
			case 1:
				log("resize by 4");
				resized = BitmapUtils.getResizedFileByScale(getApplicationContext(), file,4, true);
				log("resize by 4 " +  resized);
				showLocalAttachmentOnUi(resized, new File(resized).length());
				break;
			case 2:
				resized = BitmapUtils.getResizedFileByScale(getApplicationContext(), file, 1, true);
				showLocalAttachmentOnUi(resized, new File(file).length());
				break;
		}
	}

	/**
	 * Maps the choice to performAttachmentOption: photo stays 0, video becomes 2, and cancel
	 * becomes 6, which no case handles. 2 and 3 are the holo dark and light theme ids.
	 */
	void showImageOptions() {
		String[] b = {
				getLocalizedString("file_take_photo"),
				getLocalizedString("file_take_video"),
				getLocalizedString("btn_cancel")
		};
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? 2 : 3);

		builder.setItems(b, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				if (which == 1) {
					which = 2;
				} else if (which == 2) {
					// Cancel selection
					which = 6;
				}
				performAttachmentOption(which);
				dialogInterface.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

	void showAttachmentOptions() {
		CharSequence[] b =
				new CharSequence[2];

		b[0] = getLocalizedString("file_choose_local_storage", "디바이스에서 선택");
		b[1] = getLocalizedString("btn_cancel");

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? 2 : 3);

		builder.setItems(b, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Local storage maps to 5 and cancel to 6.
				if (which == 0) {
					// Local Storage
					which = 5;
				}
				else if (which == 1) {
					which = 6;
				}
				performAttachmentOption(which);
				dialogInterface.dismiss();
			}
		});

		// The dialog is built but not shown; device selection starts directly.
		builder.create().setCanceledOnTouchOutside(false);
		onSelectingForDevice();
	}

	/**
	 * 0 camera photo, 1 gallery, 2 camera video, 3 video album, 4 storage picker, 5 device file.
	 * The pick flags are set before the permission check so the permission event can finish the
	 * action, and cleared when the permission is already there.
	 */
	void performAttachmentOption(int AttachmentType) {
		switch (AttachmentType) {
			case 0:
				// Camera photo
				isPickGallery = true;
				if (getBaseActivity().checkCameraPermission(TAG)) {
					isPickGallery = false;
					takePhoto();
					setVideoAlbum(false);
				}
				break;
			case 1:
				// Gallery
				isPickGallery = true;
				if (getBaseActivity().checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
					PhotoFolderListFragment photoFolderPickerFragment = new PhotoFolderListFragment();
					photoFolderPickerFragment.setTargetFragment(GroupTopicAddFragment.this, 0);
					photoFolderPickerFragment.setAddedAttachmentCount(mAttachments.size());
					addFragment(photoFolderPickerFragment, PhotoFolderListFragment.TAG);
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
				if (getBaseActivity().checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
					takeVideoAlbum();
					setVideoAlbum(true);
				}
				break;
			case 4:
				// The storage picker's request code depends on whether the server is the default
				// one.
				if (getServerUrl().equals(getDfServerUrl()))
				{
					FileStoragePickerFragement3 fragment = new FileStoragePickerFragement3();
					fragment.setTargetFragment(GroupTopicAddFragment.this, Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE_ID);
					fragment.setAttachmentPickerMode(true);
					fragment.setAddedAttachmentCount(mAttachments.size());
					addFragment(fragment, FileStoragePickerFragement3.TAG);
				}
				else
				{
					FileStoragePickerFragement3 fragment = new FileStoragePickerFragement3();
					fragment.setTargetFragment(GroupTopicAddFragment.this, Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE);
					fragment.setAttachmentPickerMode(true);
					fragment.setAddedAttachmentCount(mAttachments.size());
					addFragment(fragment, FileStoragePickerFragement3.TAG);
				}
				break;
			case 5:
				onSelectingForDevice();
		}
	}

	private void onSelectingForDevice() {
		isPickLocal = true;
		if (getBaseActivity().checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
			takeLocal();
		}
	}

	/**
	 * Pre-creates a MediaStore image for the camera to write into, kept in lastCaptureImage
	 * because the result may not include its uri.
	 */
	private void takePhoto() {

		String fname = CreateFileName();

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fname);
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		lastCaptureImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);
		// EXTRA_VIDEO_QUALITY 1 asks for high quality.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	private void takeVideo() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
	}

	private void takeVideoAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Picks from the video collection.
		intent.setType("vnd.android.cursor.dir/video");
		startActivityForResult(intent, ALBUM_VIDEO_ACTIVITY_REQUEST_CODE);
	}

	private void takeLocal() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any openable content type.
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, LOCAL_STORAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Name made of "P_", the pattern yyyyMMdd_HHmmss and ".jpg".
	 */
	String CreateFileName()
	{
		String s = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());

		return "P_" + s + ".jpg";
	}

	/**
	 * Attaches a storage item by id unless already attached or over the limit; the thread gets the
	 * item so it uses its size and thumbnail.
	 */
	public void addFileStorageId(StorageFile file) {
		if (isFileStorageAttached(mAttachments, file.getFid())) {
			// ALREADY ATTACHED
			return;
		}

		PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(file.getSize()));

		if (file.getSize() > ATTACHMENT_LIMIT) {
			// EXCEEDED ATTACHMENT LIMIT
			String msg = getLocalizedString("alert_confirm_email_attachment_exceed_limit").replace("{limit}", limitsize + "MB");
			showAlertInformDialog(msg, null);
			PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
			return;
		}

		ArrayList<String> localAttachments = new ArrayList<String>();
		localAttachments.add(file.getFid());

		new attachLocalUiThread(localAttachments, -1, false, file).start();
	}

	/**
	 * Attaches one file by path unless already attached or over the limit; voice clips and picked
	 * or cached files come through here.
	 */
	public void addFileStorageFile(Attachment file) {
		log("file storage file : " + file);
		if (isFileStorageAttached(mAttachments, file.getUri())) {
			// ALREADY ATTACHED
			return;
		}

		PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(file.getSize()));

		if (file.getSize() > ATTACHMENT_LIMIT) {
			// EXCEEDED ATTACHMENT LIMIT
			String msg = getLocalizedString("alert_confirm_email_attachment_exceed_limit").replace("{limit}", limitsize + "MB");
			showAlertInformDialog(msg, null);
			PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
			return;
		}

		ArrayList<String> localAttachments = new ArrayList<String>();
		localAttachments.add(file.getUri());

		Log.e(TAG, "*** attachLocalUiThread 1-6 ");
		new attachLocalUiThread(localAttachments, -1, false).start();
	}

	/**
	 * Same checks per file; a file over the limit stops the loop, so later files are not attached.
	 */
	public void addFileStorageFiles(ArrayList<Attachment> files) {

		for (Attachment file : files) {
			log("file storage file : " + file);
			if (isFileStorageAttached(mAttachments, file.getUri())) {
				// ALREADY ATTACHED
				continue;
			}

			PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(file.getSize()));

			if (file.getSize() > ATTACHMENT_LIMIT) {
				// EXCEEDED ATTACHMENT LIMIT
				String msg = getLocalizedString("alert_confirm_email_attachment_exceed_limit").replace("{limit}", limitsize + "MB");
				showAlertInformDialog(msg, null);
				PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
				return;
			}

			ArrayList<String> localAttachments = new ArrayList<String>();
			localAttachments.add(file.getUri());

			Log.e(TAG, "*** attachLocalUiThread 1-7 ");
			new attachLocalUiThread(localAttachments, -1, false).start();
		}
	}

	void visualizeAttachments(List<Attachment> attachments) {
		LinearLayout attachmentLayout = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
		ForumHelperEdit.showAttachmentsOnUri(getApplicationContext(), R.layout.viewlet_mail_attachment_frame_dismissable_forum, attachmentLayout, attachments, mAttachmentDeleteListener, false);
		enableSaveIfNotEmpty();
	}

	/**
	 * Compares paths ignoring case.
	 */
	boolean isFileStorageAttached(List<Attachment> attachments, String file) {
		log("isFileAttached......." + attachments);
		for (Attachment s : attachments) {
			if (s.getUri().equalsIgnoreCase(file)) return true;
		}

		return false;
	}

	/**
	 * Same path, ignoring case, and same size.
	 */
	boolean isFileAttached(List<Attachment> attachments, String file, long fileSize) {
		log("isFileAttached......." + attachments);
		for (Attachment s : attachments) {
			if (s.getUri().equalsIgnoreCase(file) && s.getSize() == fileSize) return true;
		}

		return false;
	}

	/**
	 * Sums the sizes of attachments that are not http or https URLs.
	 */
	long getLocalAttachmentSize() {
		long total_size = 0;

		for (Attachment attachment : mAttachments) {
			String uri = attachment.getUri();
			if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
				total_size += attachment.getSize();
			}
		}

		return total_size;
	}

	public void setBoardId(int boardId) {
		mBoardId = boardId;
	}

	/**
	 * Topic id 0 means a new topic, so both ids become "".
	 */
	public void setTopic(Topic topic, MessageBoardAction mode) {
		this.mTopic = topic;
		setMode(mode);
		if (mTopic != null) {
			if (0 != mTopic.getId()) {
				mTopicId = String.valueOf(mTopic.getId());
				setTopicRedirectId(String.valueOf(mTopic.getId()));
			} else {
				mTopicId = "";
				setTopicRedirectId("");
			}
		}
	}

	/**
	 * A comment with a location turns sharing on; its id becomes the comment redirect id so saves
	 * update it.
	 */
	public void setComment(int topicId, Comment comment, MessageBoardAction mode) {
		this.mComment = comment;
		setMode(mode);

		if (!StringUtils.isEmpty(mComment.getLocation())) {
			isShareLocationEnable = true;
		}

		if (null != comment) {
			mTopicId = String.valueOf(topicId);
		}

		setCommentRedirectId(String.valueOf(mComment.getId()));
	}

	/**
	 * 사진 ResampleImage Event
	 */
	public void onEventMainThread(ResampleData event) {
		// Ends the video resample: an empty path shows an error toast, otherwise the resampled
		// file is uploaded with the args built in addAttachment.
		if (null == event) {
			return;
		}

		dismissLoadingBar();

		if (StringUtils.isEmpty(event.getStrPath())) {
			showShortToast(getLocalizedString("48"));
			return;
		}

		Attachment attachment = new Attachment();
		attachment.setUri(event.getStrPath());

		addAttachmentJobRun(event.getParams(), attachment);
	}

	/**
	 * Handles network replies by config type; every reply dismisses the loading bar first.
	 */
	public void onEventMainThread(EventBuses.EventConfig event) {
		dismissLoadingBar();
		switch (event.getConfigType()) {
			// hashtag search result
			case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_HASH_TAG:
				GroupTopicAddFragment.this.log("hashtag  " + event.toString());
				// The suggestion list is replaced by the server's hashtags, with the current query
				// passed for display.
				HashTagResponse hashTagResponse = JSONParser.parse(event.getResponse(), HashTagResponse.class);
				if (hashTagResponse != null) {
					GroupTopicAddFragment.this.log("hashtag respose:  " + hashTagResponse.getHashtagList().size());
					adapter = new GroupTopicHashTagAdapter(getActivity(),GroupTopicAddFragment.this, hashTagResponse.getHashtagList(), mHashTagEdit.getText().toString());
					mHashTagList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				break;

			// location sharing setting
			case EventBuses.EventConfig.BUS_CONFIG_LOCATION:

				GroupTopicAddFragment.this.log("location  " + event.toString());

				LocationResponse locationResponse = JSONParser.parse(event.getResponse(), LocationResponse.class);

				if (locationResponse != null)
				{
					// Same visibility rule as checkLocation.
					locationInfo = locationResponse.getLocationInfo();

					if("true".equals(getHasInBoundApiKey()) || !locationInfo.equals("Y"))
					{
						if(isMemoMode() && locationInfo.equals("Y"))
						{
							locationButton.setVisibility(View.VISIBLE);
						}else {
							locationButton.setVisibility(View.GONE);
						}

					}
					else
					{
						locationButton.setVisibility(View.VISIBLE);
					}
				}


				break;

			// topic auto save
			case EventBuses.EventConfig.BUS_CONFIG_ADD_TOPIC_AUTO_SAVE:
				dismissLoadingBar();
				GroupTopicAddFragment.this.log(">>>>>>>>>>>>>BUS_CONFIG_ADD_TOPIC_AUTO_SAVE<<<<<<<<<<<<<<  " + event.toString());

				// Keeps the new draft id so later saves update it. With mAutoSaveFinish set by the
				// draft dialog's save, the screen posts TopicDraft and closes; a reply without an
				// id changes nothing.
				TopicAutoSaveAddResponse autoSaveResponse = JSONParser.parse(event.getResponse(), TopicAutoSaveAddResponse.class);

				if(autoSaveResponse  == null || StringUtils.isEmpty(autoSaveResponse.getRedirectId())){

					return;

				}else {

					setTopicRedirectId(autoSaveResponse.getRedirectId());

					isAutoSaveRun = false;
					if(mAutoSaveFinish){

						oneSideFinish = true;
						mDisabledInput = false;

						EventBuses.BUS_COMPONENTS.post(MessageBoardAction.TopicDraft);
						finish();

					}

				}



				break;



			// task status list for comments
			case EventBuses.EventConfig.BUS_CONFIG_GROUP_STATUS_LIST :

				// The status list feeds the status-change comment.
				CategoryStatusResponse categoryStatusResponse = JSONParser.parse(event.getResponse(), CategoryStatusResponse.class);

				mCategoryStatus = categoryStatusResponse.getStatusList();

				groupTaskStatusCommentAdd();

				break;




			// comment auto save
			case EventBuses.EventConfig.BUS_CONFIG_ADD_COMMENT_AUTO_SAVE:
				dismissLoadingBar();
				GroupTopicAddFragment.this.log(">>>>>>>>>>>>>BUS_CONFIG_ADD_COMMENT_AUTO_SAVE<<<<<<<<<<<<<<  " + event.toString());
				autoSaveResponse = JSONParser.parse(event.getResponse(), TopicAutoSaveAddResponse.class);

				if(autoSaveResponse  == null || StringUtils.isEmpty(autoSaveResponse.getRedirectId()))
				{
					return;
				}
				else
				{
				    // Same flow as the topic case, for comment drafts.
				    setCommentRedirectId(autoSaveResponse.getRedirectId());

					isAutoSaveRun = false;

					if(mAutoSaveFinish)
					{
						oneSideFinish = true;
						mDisabledInput = false;

						EventBuses.BUS_COMPONENTS.post(MessageBoardAction.TopicDraft);
						finish();

					}

				}


				break;


			// private status of the board
			case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_PRIVACY:
				// Privacy picked on the privacy screen; "Y" opens the tag picker straight away.
				privateStatus = event.getResponse();
				setPrivateLayout();

				if (privateStatus != null && privateStatus.equalsIgnoreCase("Y")) {
					moveToTagPicker(com.syvivan.syvivan.R.id.talk_write_bottom_tag_people);
					keyboardIsOff();
				}

				break;


			// topic or comment posted
			case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_REFRESH:
				dismissLoadingBar();
				// A post succeeded: fab mode opens the new topic; otherwise a redirect event
				// carries its id (topic add only) and the screen closes.
				BaseResponse resultObj = JSONParser.parse(event.getResponse(), BaseResponse.class);


				mTaggedList.clear();


				if(isFabMode()){

					Topic callTopic = new Topic();
					callTopic.setId(Integer.parseInt(resultObj.getRedirectId()));

					GroupTopicDetailFragment groupTopicDetailFragment = new GroupTopicDetailFragment();
					groupTopicDetailFragment.setTopic(callTopic, true);
					groupTopicDetailFragment.setHomeFrom(true);
					groupTopicDetailFragment.setStartTopicId(startTopicId);

					addFragment(groupTopicDetailFragment,GroupTopicDetailFragment.TAG);
				}else {
					EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();

					if(getMode()== MessageBoardAction.TopicAdd){
						eventConfig.setResponse("" + resultObj.getRedirectId());
					}else {
						eventConfig.setResponse("");
					}

					eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_ADD_TOPIC_REDIRECT);
					EventBuses.BUS_COMPONENTS.post(eventConfig);

					// Marks the screen done so neither back nor a late auto-save reopens the draft
					// flow.
					oneSideFinish = true;
					mDisabledInput = false;

					mAutoSaveFinish = true;
					isAutoSaveRun = false;

					// Plays the default sound for quick replies from the detail screen.
					if (isSimpleCommentAddDetail){
						SoundPoolManager.getInstance(getContext()).playDefaultRingTone();
					}

					finish();

					if (isShareMode && isDetailMode){
						((GroupTopicListFragment)getBaseFragment()).openDetail(mTopic, false);
					}
				}

				// At most one detail listener is told to go back, checked in this order.
				if(!StringUtils.isEmpty(mTopicId)&&listener!=null){
					listener.onBackClick();
					return;
				}
				if(!StringUtils.isEmpty(mTopicId)&&listener2!=null){
					listener2.onBackClick();
					return;
				}
				if(!StringUtils.isEmpty(mTopicId)&&listener3!=null){
					listener3.onBackClick();
				}


				break;

			// posting failed
			case EventBuses.EventConfig.BUS_CONFIG_TOPIC_NOT_ALLOWED:
				// Post refused: flags are reset so the user can try again, back now leaves, and
				// the response code becomes the alert's language key. Codes "60", unless owner,
				// and "49" send the user home on back.
				mSaveBtn.setEnabled(false);
				mAutoSaveFinish = false;
			    isAutoSaveRun = false;

				setDuplicateRunChk(false);
				setDuplicatePostChk(false);

				oneSideFinish = true;

				if("60".equalsIgnoreCase(event.getResponse())){

					if(!isBackOwner)
					oneSideFinishGoHome  = true;

				}else if("49".equalsIgnoreCase(event.getResponse())){
					oneSideFinishGoHome  = true;
				}


				showAlertInformDialog(getLocalizedString(""+event.getResponse()));

				break;

			// link preview
			case EventBuses.EventConfig.BUS_CONFIG_TOPIC_ADD_MATATAG:

				LinkComResponse linkComResponse = JSONParser.parse(event.getResponse(), LinkComResponse.class);

				// Entries are positional. Index 0 is the url, 1 the image, 2 the title, 3 the
				// domain, then the update date when a topic or comment is set.
				linkDatas = new ArrayList<>();
				linkDatas.add(linkComResponse.getUrl());
				linkDatas.add(linkComResponse.getLinkImage());
				linkDatas.add(linkComResponse.getLinkTitle());
				if(mTopic !=null){
					linkDatas.add(mTopic.getUpdateDate());
				}else if(mComment != null){
					linkDatas.add(mComment.getUpdateDate());
				}

				String domain = "";
				try {
					URL newUrl = new URL(linkComResponse.getUrl());
					domain =
							newUrl.getAuthority();
				} catch (MalformedURLException e) {
				}

				// add(3, ...) puts the domain before the update date, which moves to index 4,
				// where showLinkAttachment uses it as the image cache key.
				linkDatas.add(3, domain);

				try {
					if(linkDatas.get(0).equals("") || linkDatas.get(2).equals("") || linkDatas.get(3).equals("")) {
					}else{
						mailAttachmentsParent.setVisibility(View.VISIBLE);
						showLinkAttachment(getApplicationContext(), com.syvivan.syvivan.R.layout.viewlet_group_link_frame_dismissable_topic_add, mailAttachmentsParent, linkDatas);
					}
				}catch (Exception e){
					e.printStackTrace();

				}
				break;
		}
	}

	/**
	 * DeleteComment closes the screen; LoadTopicDetail fills the editor when this screen is on
	 * top; any other action closes it after clearing tags.
	 */
	public void onEventMainThread(TopicDetailResponse event){

		MessageBoardAction response = event.getAction();

		if (response == MessageBoardAction.DeleteComment){
			oneSideFinish = true;

			if(AddEmoticonList != null && AddEmoticonList.size() > 0)
				AddEmoticonList.clear();

			finish();
		}else if(response == MessageBoardAction.LoadTopicDetail){
			if (!getBaseActivity().peekTopFragment().equalsIgnoreCase(TAG)){
				return;
			}

			dismissLoadingBar();

			mTopic = event.getItem();

			mTopicMessageInput.setVisibility(View.VISIBLE);

			if(!StringUtils.isEmpty(mTopic.getLocation())){
				isShareLocationEnable = true;
			}
			checkShareLocation();

			// A group without an id takes the board and topic of the loaded topic, for the
			// pickers.
			if (currentGroup != null && currentGroup.getId().equals("0")){
				currentGroup.setId(event.getBoardId());
				currentGroup.setTopicId(String.valueOf(mTopic.getId()));
			}

			loadTopicFromList(mTopic);

		}else{
			dismissLoadingBar();
			if (mTaggedList != null && mTaggedList.size() > 0)
				mTaggedList.clear();

			finish();
		}
	}

	/**
	 * Upload reply: hides spinners, records confirmed files, swaps storage items for their server
	 * copies, drops failed files, starts the next upload, and re-enables saving when all are done.
	 */
	public void onEventMainThread(GroupAutoSaveFileResponse response) {

		for(GroupAutoSaveFileList item : mUploadAttchList) {

			for (int i = 0; i < mAttachmentsParent.getChildCount(); i++) {

				View child = mAttachmentsParent.getChildAt(i);

				if (child != null) {
					// Reads a keyed tag, while frames are tagged with setTag(name); empty tags are
					// skipped.
					String tag = (String) child.getTag(111);

					if (StringUtils.isEmpty(tag))
						continue;

					if (tag.equals(item.getName())) {


						ProgressBar proggress = child.findViewById(com.syvivan.syvivan.R.id.forum_attachent_from_prog);
						if (proggress != null) {
							proggress.setVisibility(View.GONE);
						}
					}
				}
			}

		}

		if(response.getFileList()!= null){



			for( GroupAutoSaveFileList item : response.getFileList()) {

				for (int i = 0; i < mAttachmentsParent.getChildCount(); i++) {

					View child = mAttachmentsParent.getChildAt(i);

					String tag = (String) child.getTag();

					if (StringUtils.isEmpty(tag))
						continue;

					// Frames match by the name tag set in the handler.
					if (tag.equals(item.getName())) {

						ProgressBar proggress = child.findViewById(com.syvivan.syvivan.R.id.forum_attachent_from_prog);
						if (proggress != null) {
							proggress.setVisibility(View.GONE);

							// skip files that are already in the uploaded list
							boolean isSkip =false;
							// A name already recorded is not added twice.
							for(GroupAutoSaveFileList item2 : mUploadAttchList){

								if(item2.getName().equals(item.getName())){

									isSkip = true;

								}

							}

							if(!isSkip) {
								mUploadAttchList.add(item);

								// A storage item is replaced by an attachment carrying server id,
								// storage id, thumbnail and size, and its frame reloads the
								// thumbnail.
								if (response.isStorage()) {
									int checkIndex = -1;

									for (int k = 0 ;k  < mAttachments.size() ; k++ ) {

										final Attachment attachment = mAttachments.get(k);

										if ( attachment.getName().equals(item.getName())) {

											checkIndex = k;
											break;
										}
									}

									if (checkIndex != -1) {
										Attachment fileAttachment = new Attachment();
										fileAttachment.setId(item.getId());
										fileAttachment.setUri(response.getFId());
										fileAttachment.setName(item.getName());
										fileAttachment.setContentId(item.getAttachment());
										fileAttachment.setThumbId("" + response.getThumbId());
										fileAttachment.setSize(response.getSize());
										fileAttachment.setFid(response.getFId());


										// replace with the stored file
										mAttachments.remove(checkIndex);
										mAttachments.add(checkIndex, fileAttachment);

										updateAttachImage(checkIndex, fileAttachment);
									}
								}

							}

							// the upload is done, drop it from the in-progress list
							int removeIndex = 0;
							// Done uploading, so it leaves the in-progress list.
							for (GroupAutoSaveFileList removeItem : mUploadingAttchList){
								if (item.getName().equals(removeItem.getName())){
									mUploadingAttchList.remove(removeIndex);

									break;
								}
								removeIndex++;
							}
						}
					}
				}

			}
		}

		if(response.getFailedList()!= null){

			Log.e(TAG, " *** response.getFailedList().size() : " +  response.getFailedList().size());
			Log.e(TAG, " *** response.getFailedList() : " +  response.getFailedList() );

			// A failed file's frame is removed by clicking its own delete button, then the file
			// leaves every list so it is not retried.
			for(GroupAutoSaveFileList failed : response.getFailedList()){

				Log.e(TAG, " *** mAttachmentsParent.getChildCount() : " +   mAttachmentsParent.getChildCount());

				for (int i = 0; i < mAttachmentsParent.getChildCount(); i++) {
					View failView = mAttachmentsParent.getChildAt(i);

					final String tag = (String) failView.getTag();

					Log.e(TAG, " *** StringUtils.isEmpty(tag) : " +   StringUtils.isEmpty(tag));
					Log.e(TAG, " *** tag.equals(failed.getName() : " + tag.equals(failed.getName()));
					Log.e(TAG, " *** !StringUtils.isEmpty(tag) && tag.equals(failed.getName()) : " + (!StringUtils.isEmpty(tag) && tag.equals(failed.getName()) ) );

					if (!StringUtils.isEmpty(tag) && tag.equals(failed.getName())) {

						ImageButton closeBtn = (ImageButton) failView.findViewById(com.syvivan.syvivan.R.id.mail_attachment_action);

						if (closeBtn != null) {

							closeBtn.callOnClick();

							mUploadAttchList.remove(failed);

							Log.e(TAG, " *** mAttachments.size() : " + mAttachments.size());

							for(int k=0;k<mAttachments.size();k++){

								if(mAttachments.get(k).getName().equals(failed.getName())) {
									mAttachments.remove(k);

									break;
								}
							}

							Log.e(TAG, " *** mStartUploadAttchList.size() : " + mStartUploadAttchList.size());

							for(int k=0;k<mStartUploadAttchList.size();k++){

								if(mStartUploadAttchList.get(k).getName().equals(failed.getName())) {
									mStartUploadAttchList.remove(k);
									break;
								}
							}

							Log.e(TAG, " *** mUploadingAttchList.size() : " + mUploadingAttchList.size());

							for (GroupAutoSaveFileList uploadingRemoveItem : mUploadingAttchList) {

								if (failed.getName().equals(uploadingRemoveItem.getName())){

									mUploadingAttchList.remove(uploadingRemoveItem);
									break;

								}
							}
						}
					}

				}

			}



		}


		// Starts the first attachment that is neither uploaded nor uploading; the break keeps only
		// one upload in flight.
		for (Attachment item2 : mAttachments){
			boolean checkNeed = true;

			for (GroupAutoSaveFileList item3 : mUploadAttchList){

				if(item2.getName().equals(item3.getName())){
					checkNeed = false;
				}
			}

			for (GroupAutoSaveFileList item3 : mUploadingAttchList) {
				if (item2.getName().equals(item3.getName())){
					checkNeed = false;
				}
			}

			if(checkNeed){

				GroupAutoSaveFileList listItem = new GroupAutoSaveFileList();
				listItem.setName(item2.getName());
				listItem.setAttachment(item2.getUri());
				mUploadingAttchList.add(listItem);
				addAttachment(String.valueOf(mBoardId), item2);

				break;

			}
		}


		// e.g. 3 frames with 3 uploaded files and none in flight enable saving.
		if(mUploadAttchList.size() == mAttachmentsParent.getChildCount()&& mUploadingAttchList.size() == 0 ){

			mSaveBtn.setEnabled(true);
			isAttachFinished = true;
		}
	}

	/**
	 * Results of posts and deletions; ignored once the activity is finishing.
	 */
	public void onEventMainThread(MessageBoardAction event){


		if(isFinishActivity()) {

			return;
		}

		dismissLoadingBar();

		// Success or error releases the duplicate flags and re-enables the bottom buttons.
		if(event == MessageBoardAction.AddTopic){

			setDuplicateRunChk(false);
			setDuplicatePostChk(false);
			bottomView();

		}else if (event == MessageBoardAction.AddComment){
			setDuplicateRunChk(false);
			setDuplicatePostChk(false);
			bottomView();
		}else if(event == MessageBoardAction.AddError){

			// On error the auto-save state resets too.
			mAutoSaveFinish = false;
			isAutoSaveRun = false;
			setDuplicateRunChk(false);
			setDuplicatePostChk(false);
			bottomView();

		}else if (event == MessageBoardAction.DeleteAttachment){

		}else if (event == MessageBoardAction.DeleteComment){
			oneSideFinish = true;
			finish();
		}else if (event == MessageBoardAction.DeleteTopic || event == MessageBoardAction.EnableTopic || event == MessageBoardAction.RecoverTopic){
			oneSideFinish = true;
			finish();
		}

	}

	/**
	 * Resumes the action waiting on a permission, only for requests made by this fragment.
	 */
	public synchronized void onEventMainThread(PermissionPayload event){
		if (!event.getFragmentTAG().equalsIgnoreCase(TAG))
			return;

		switch (event.getPermissionType()){



			case MICROPHONE:
				if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED){
					setVoiceMode(true);
				}

				break;
			case CAMERA:
				if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED){
					// Video first, then photo, whichever flag was set.
					if (isPickVideo){
						takeVideo();
						setVideoAlbum(true);
					}

					if (isPickGallery){
						takePhoto();
						setVideoAlbum(false);
					}

					isPickGallery = false;
					isPickVideo = false;
				}

				break;
			case STORAGE:
				if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED){
					if (isPickVideo){
						takeVideoAlbum();
						setVideoAlbum(true);
					}

					if (isPickGallery){

						PhotoFolderListFragment addFragment = new PhotoFolderListFragment();
						addFragment.setTargetFragment(this, 0);

						addFragment(addFragment, PhotoFolderListFragment.TAG);
						setVideoAlbum(false);


					}

					if (isPickLocal){
						takeLocal();
					}

				}

				// Storage flags are cleared whatever the result.
				isPickGallery = false;
				isPickVideo = false;
				isPickLocal = false;
				break;

			case LOCATION:

				if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED)
				{

					// Replays the location click, which now passes the permission check.
					onControlClick(locationButton);
				}


				break;
		}

	}

	public void setIsAll(boolean val)
	{
		this.isAll = val;
	}

	public void setIsPublic(boolean val)
	{
		this.isPublic = val;
	}


    /**
     * Voice mode hides the keyboard, releases any player and, 200 ms later, shows the recorder in
     * its ready state with re-record and send disabled. Leaving it restores the bottom menu.
     */
    private void setVoiceMode(boolean isVoiceMode) {

        if (isVoiceMode) {
            // Voice (Sound) 모드
            keyboardIsOff();
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }

            isVoiceLayVisible = true;
            isRecordPlayMode = false; // 녹음 준비 모드
            popupWindowDismiss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomMenuLay.setVisibility(View.GONE);
                    bottomVoiceLay.setVisibility(View.VISIBLE);
                    recordUse.setTextColor(getColorManager().getTextColor_Level3_6());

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
            }, 200L);
        } else {
            // UnVoice (Sound) Mode
            bottomMenuLay.setVisibility(View.VISIBLE);
            bottomVoiceLay.setVisibility(View.GONE);
            isVoiceLayVisible = false;
        }
    }

    /**
     * Records from the microphone to a timestamped .m4a in the external cache as AAC in MPEG-4;
     * the recorder is configured and prepared before start, and a timer ticks every second.
     */
    private void startRecording() {

        recordAudioName = getBaseActivity().getExternalCacheDir().getAbsolutePath();

        long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String mTime = mFormat.format(mReDate);
        recordAudioName += "/" + mTime + ".m4a";

        Log.e("Record", "recordAudioName = " + recordAudioName);

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(recordAudioName);

        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
                Log.e("Record", "OnInfoListener what : " + i + "  extra : " + i1);
            }
        });
        mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mediaRecorder, int i, int i1) {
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
            recordCount.setTextColor(
                    getResources().getColor(R.color.textcolor_red_level2, null));
        } else {
            recordCount.setTextColor(
                    getResources().getColor(R.color.textcolor_red_level2));
        }

        audioTimer = new Timer();
        audioTimer.scheduleAtFixedRate(new RecordTimerTask(), 0, 1000);

        mRecorder.start();
        recordStatus.setImageResource(R.drawable.voice_stop);
    }

    /**
     * Stops and releases the recorder, stops the timer and prepares playback of the clip.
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
     * prepareAsync reports through audioOnPreparedListener, which switches the UI to playback.
     */
    public void setRecordedAudio() {

        mPlayer = new MediaPlayer();

        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("t", getToken());
            mPlayer.setDataSource(getBaseActivity(), Uri.parse(recordAudioName), headers);
            mPlayer.setOnCompletionListener(audioOnCompletionListener);
            mPlayer.setOnPreparedListener(audioOnPreparedListener);
            mPlayer.setLooping(false); // Set looping
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("Audio", "prepare() failed");
        }

    }

    /**
     * A new position thread starts on every play.
     */
    private void startRecordPlaying() {

        recordPlayStatus.setImageResource(R.drawable.voice_stop);

        recordAudioTimeThread = new RecordAudioTimeThread();

        if (mPlayer.isPlaying()) {
            // Nothing
        } else {
            mPlayer.start();
        }
        recordAudioTimeThread.start();

        isRecordPlaying = true;
    }

    /**
     * A stopped MediaPlayer must be prepared again before it can restart, hence prepareAsync,
     * which also re-applies playback mode.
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
     * Shows the play button and clip length as m:ss, e.g. 75,400 ms gives 75 s and "1:15", and 5 s
     * gives "0:05".
     */
    private void setRecordPlayMode() {

        recordPlayStatus.setVisibility(View.VISIBLE);
        recordStatus.setVisibility(View.GONE);
        recordPlayStatus.setImageResource(R.drawable.voice_play);

        recordReRecord.setEnabled(true);
        recordPost.setEnabled(true);

        int duration = mPlayer.getDuration() / 1000;
        int duraMinute = duration  / 60;
        int duraSecond = duration % 60;
        String minute = duraMinute + "";
        String second = (duraSecond < 10) ? ("0" + duraSecond) : ("" + duraSecond);
        recordCount.setText(minute + ":" + second);
        recordCount.setTextColor(getColorManager().getTextColor_Level3_6());

        isRecordPlayMode = true;
    }

    /**
     * Deletes the clip if it exists.
     */
    private void removeRecordingFile() {
        File file = new File(recordAudioName);
        if (file.exists()) {
            file.delete();
        }
        recordAudioName = "";
    }

    /**
     * Attaches the clip like a picked file, so the size limit and duplicate check apply.
     */
    private void sendRecordingFile() {

        File file = new File(recordAudioName);

        Attachment attachment = new Attachment();
        attachment.setName(file.getName());
        attachment.setUri(file.getPath());
        attachment.setSize(file.length());

        addFileStorageFile(attachment);

        recordAudioName = "";

        setVoiceMode(false);
    }

    /**
     * Replaces the parent's content with one link frame from linkData: image at 1 with index 4 as
     * cache key when present, title at 2, origin at 3. Closing it clears linkDatas and re-enables
     * the link button.
     */
    public void showLinkAttachment(Context context, int viewResId, final LinearLayout parent, ArrayList<String> linkData) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View attachmentView = layoutInflater.inflate(viewResId, null);

        TextView title = (TextView) attachmentView.findViewById(R.id.tv_link_attachment_title);

        TextView contents = (TextView) attachmentView.findViewById(R.id.tv_link_attachment_url);

        ImageView imageView = (ImageView) attachmentView.findViewById(R.id.imv_link_image);
        imageView.setVisibility(View.VISIBLE);

        if (!isFinishActivity()) {
            if(linkData.size() > 4) {
                Glide.with(GroupTopicAddFragment.this)
                        .load(linkData.get(1))
                        .apply(new RequestOptions().signature(new ObjectKey(linkData.get(4))))
                        .into(imageView);
            } else {
                Glide.with(GroupTopicAddFragment.this)
                        .load(linkData.get(1))
                        .into(imageView);
            }
        }

        if(!linkData.get(2).equals("")) {
            title.setText(linkData.get(2));
        }
        if(!linkData.get(3).equals("")) {
            contents.setText(linkData.get(3));
        }

        ImageButton buttonCancel = (ImageButton) attachmentView.findViewById(R.id.message_attachment_link_action);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linkDatas.clear();
                parent.removeAllViews();
                parent.setVisibility(View.GONE);
                getView().findViewById(R.id.talk_write_bottom_link).setEnabled(true);
            }
        });

        parent.removeAllViews();
        parent.addView(attachmentView);
    }

    /**
     * Save, discard or cancel. Save removes pending handler work and auto-saves with
     * mAutoSaveFinish set, so its reply closes the screen. Discard deletes the first matching
     * server draft, or closes after 300 ms when there is none.
     */
    void showDraftOptionsDialog() {

        CharSequence[] items = new CharSequence[] {getLocalizedString("mail_draft_save"), getLocalizedColorString("mail_draft_delete"), getLocalizedString("btn_cancel")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), (AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0 :
                        // Save

                        if (isSaveMsgEmpty()) {
                            return;
                        }

                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }

                        keyboardIsOff();
                        mAutoSaveFinish = true;
                        addAutoSaveTopic(false);
                        break;

                    case 1 :
                        // Discard
                        mAutoSaveFinish = true;
                        mDisabledInput = false;
                        keyboardIsOff();

                        if (AddEmoticonList != null && AddEmoticonList.size() > 0) {
                            AddEmoticonList.clear();
                        }

                        if (!StringUtils.isEmpty(getTopicRedirectId()) && (MessageBoardAction.TopicEdit == getMode() || MessageBoardAction.TopicDraft == getMode())) {
                            deleteTopic(getTopicRedirectId());
                        } else if (!StringUtils.isEmpty(getCommentRedirectId()) && (MessageBoardAction.CommentEdit == getMode() || MessageBoardAction.CommenDraft == getMode())) {
                            deleteComment(getCommentRedirectId());
                        } else if (mTopic != null && (MessageBoardAction.TopicEdit == getMode() || MessageBoardAction.TopicDraft == getMode())) {
                            deleteTopic(String.valueOf(mTopic.getId()));
                        } else if (mComment != null && (MessageBoardAction.CommentEdit == getMode() || MessageBoardAction.CommenDraft == getMode())) {
                            deleteComment(String.valueOf(mComment.getId()));
                        } else if (MessageBoardAction.CommentAdd == getMode() && (!StringUtils.isEmpty(getCommentRedirectId()))) {
                            deleteComment(getCommentRedirectId());
                        } else if (MessageBoardAction.TopicAdd == getMode() && (!StringUtils.isEmpty(getTopicRedirectId()))) {
                            deleteTopic(getTopicRedirectId());
                        } else {
                            if (isShareMode) {
                                ((GroupTopicListFragment) getBaseFragment()).setShareMode(true);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 300);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 300);
                            }
                        }
                        break;

                    case 2 :
                        // Cancel
                        break;
                }
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialogAlert = builder.create();
        dialogAlert.setCanceledOnTouchOutside(false);
        dialogAlert.show();
    }

    /**
     * Marks the delete so back does not send it again.
     */
    private void deleteComment(String id) {
        isCallDeleteComment = true;

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("id", id);
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();
        CommentDeleteJob job = new CommentDeleteJob(getRequestUrl(R.string.url_msgboard_commnent_delete, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void deleteTopic(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("id", id);
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        TopicDeleteJob job = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_delete, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Downloads and opens the file with a progress dialog; "1" is the language key of its error
     * message.
     */
    public void showAttachmentFile(Attachment attachment) {
        if (TextUtils.isEmpty(attachment.getName())) {
            attachment.setName(Uri.parse(attachment.getContentId()).getLastPathSegment());
        }
        BaseActivity baseActivity = getBaseActivity();
        ProgressDialog progressDialog = new ProgressDialog(baseActivity);
        FileFetcherTask fetcherTask = new FileFetcherTask(this, attachment.getContentId(), progressDialog);
        fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
        fetcherTask.setFileSize(0L);
        fetcherTask.setFileName(attachment.getName());
        fetcherTask.setErrorMessage(getLocalizedString("1"));
        fetcherTask.execute();
    }

    /**
     * The index counts entries of mUploadAttchList. Images open a viewer of all remote image
     * uploads at the tapped one; videos open as a file; other types do nothing.
     */
    public void showAttachmentsOnViewPager(int attachmentIndex){
        if(mUploadAttchList.size() == 0){
            return;
        }
        String attachmentUrl = "";
        String fileTypeStr = "";
        try {
            attachmentUrl = mUploadAttchList.get(attachmentIndex).getAttachment();
            Log.e(TAG, "*** fileType getFilenameFromUrl(mUploadAttchList.get(attachmentIndex).getAttachment() 7 : " + getFilenameFromUrl(mUploadAttchList.get(attachmentIndex).getAttachment()));
            fileTypeStr = fileType(getFilenameFromUrl(mUploadAttchList.get(attachmentIndex).getAttachment()));
        } catch (Exception e){
            return;
        }
        List<Attachment> images = new ArrayList<>();
        if (fileTypeStr.equals("jpg") || fileTypeStr.equals("png") ||fileTypeStr.equals("tif") || fileTypeStr.equals("gif") ||fileTypeStr.equals("bmp") ||fileTypeStr.equals("jpeg") ||
                fileTypeStr.equals("JPG") || fileTypeStr.equals("PNG") ||fileTypeStr.equals("TIF") || fileTypeStr.equals("GIF") ||fileTypeStr.equals("BMP") ||fileTypeStr.equals("JPEG")) {
            for (int i = 0; i < mUploadAttchList.size(); i++) {
                if(mUploadAttchList.get(i).getAttachment().startsWith("http://") || mUploadAttchList.get(i).getAttachment().startsWith("https://")) {
                    Log.e(TAG, "*** fileType getFilenameFromUrl(mUploadAttchList.get(i).getAttachment() 8 : " + getFilenameFromUrl(mUploadAttchList.get(i).getAttachment()));
                    String fileType = fileType(getFilenameFromUrl(mUploadAttchList.get(i).getAttachment()));

                    if (fileType.equals("jpg") || fileType.equals("png") || fileType.equals("tif") || fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg") ||
                            fileType.equals("JPG") || fileType.equals("PNG") || fileType.equals("TIF") || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG")) {
                        Attachment attachment = new Attachment();
                        attachment.setContentId(mUploadAttchList.get(i).getAttachment());
                        images.add(attachment);
                    }
                }
            }
        } else if(fileTypeStr.equals("mp4") ||  fileTypeStr.equals("MP4") ||  fileTypeStr.equals("3gp") ||  fileTypeStr.equals("3GP")){
            Attachment attachment = new Attachment();
            attachment.setContentId(mUploadAttchList.get(attachmentIndex).getAttachment());
            showAttachmentFile(attachment);
            return;
        } else {
            return;
        }

        int attachmentIndex_ = 0;
        for(int i = 0; i < images.size(); ++i){
            if(images.get(i).getContentId().equals(attachmentUrl)){
                attachmentIndex_ = i;
                break;
            }
        }
        if(images.size() > 0 && !TextUtils.isEmpty(attachmentUrl)) {
            GroupImagePagerViewFragment pagerViewFragment = new GroupImagePagerViewFragment();
            pagerViewFragment.setInattachments(images);
            pagerViewFragment.setAttachmentIndex(attachmentIndex_);
            addFragment(pagerViewFragment, GroupImagePagerViewFragment.TAG);
        }

    }

    /**
     * True for the image extensions accepted elsewhere, in lower or upper case.
     */
    public boolean fileImageCheck(String path){
        Log.e(TAG, "*** fileType getFilenameFromUrl(path) 9 : " + getFilenameFromUrl(path));
        String fileType = fileType(getFilenameFromUrl(path));
        return fileType.equals("jpg") || fileType.equals("png") || fileType.equals("tif") || fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg") ||
                fileType.equals("JPG") || fileType.equals("PNG") || fileType.equals("TIF") || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG");
    }

    /**
     * Reloads the thumbnail of the frame at position when its tag still matches the attachment's
     * name.
     */
    public void updateAttachImage(int position, Attachment attachment) {
        Log.e(TAG, " *** updateAttachImage()");

        if(TextUtils.isEmpty(attachment.getThumbId())) return;
        if(mAttachmentsParent == null) return;

        View child = mAttachmentsParent.getChildAt(position);
        if(child == null) return;
        String tag = (String) child.getTag();
        if(StringUtils.isEmpty(tag)) return;

        if(tag.equals(attachment.getName())){
            final ImageView imageView = child.findViewById(R.id.forum_selected_attachment_img_user_photo);
            final TextView fileView = child.findViewById(R.id.forum_attachent_from_mdrive);
            final ProgressBar pbLoading = child.findViewById(R.id.forum_attachent_from_prog);

            pbLoading.setVisibility(View.GONE);
            fileView.setVisibility(View.GONE);

            com.bumptech.glide.load.model.GlideUrl thumbId = getHeaderTokenUrl(attachment.getThumbId());
            Glide.with(getBaseActivity())
                    .asBitmap()
                    .load(thumbId)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(resource);
                        }
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            fileView.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void applyLanguage() {

    }

    /**
     * Updates the position text every 500 ms while playing, until setStop is called.
     */
    public class RecordAudioTimeThread extends Thread {
        volatile boolean isPlaying = true, isStop = false;

        public void setStop() {
            isStop = true;
        }

        public void setPause() {
            isPlaying = false;
        }

        public void setResume() {
            isPlaying = true;
        }

        public void run() {
            while (!isStop) {
                if (isPlaying) {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        int position = mPlayer.getCurrentPosition();
                        // e.g. 83,000 ms gives "1:23".
                        int musicMinuteDuration = position / 1000 / 60; //分
                        int musicSecondDuration = (position / 1000) % 60; //秒

                        final String minStr = ""+ musicMinuteDuration;
                        final String secStr = musicSecondDuration < 10 ? "0"+ musicSecondDuration : musicSecondDuration+"";

                        // View changes go to the UI thread.
                        getBaseActivity().runOnUiThread(new Runnable() {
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

    /**
     * Ticks once a second from 0: shows "0:07" for 7, "0:42" for 42 and "1:00" for 60, and on the
     * tick at 61 cancels itself and stops recording on the UI thread, capping clips at about a
     * minute.
     */
    public class RecordTimerTask extends TimerTask {

        public RecordTimerTask() {
            recordTime = 0;
        }

        @Override
        public void run() {
            try {
                String time = "";
                if (recordTime == 60) {
                    time = "1:00";
                } else if (recordTime < 10) {
                    time = "0:0" + recordTime;
                } else {
                    time = "0:" + recordTime;
                }

                final String finalTime;
                if (recordTime == 61) {
                    this.cancel();
                    getBaseActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            stopRecording();
                        }
                    });
                    return;
                } else {
                    finalTime = time;
                    getBaseActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            recordCount.setText(finalTime);
                        }
                    });
                }

                recordTime++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies a content uri to the external cache under its display name on a background thread,
     * then attaches the copy; null or an empty file shows the invalid-file toast.
     */
    class SaveCacheFile extends AsyncTask<Uri, Void, String> {
        private Uri uri = null;

        public SaveCacheFile(Uri uri){
            this.uri = uri;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Uri... params) {

            try {

                String fileName = FilePathUtils.getFileNameFromContentUri(uri, getContentResolver());
                File picture_dir = getApplicationContext().getExternalCacheDir();
                File file = new File(picture_dir, fileName);
                // Rejects a display name that would resolve outside the cache folder.
                if (!isInsideDir(picture_dir, file)) {
                    return null;
                }
                // 2、保存文件
                InputStream fis = getBaseActivity().getContentResolver().openInputStream(uri);
                OutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int byteread = 0;
                    while ((byteread = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, byteread);
                    }
                    fos.close();
                    fis.close();
                } finally {
                    closeQuietly(fos);
                    closeQuietly(fis);
                }

                // 3、获取url
                if(file.length()==0){
                    return "";
                }
                return file.getPath();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Compares canonical paths, so "/cache/../x" resolves to "/x" and fails the "/cache/"
         * prefix.
         */
        private boolean isInsideDir(File dir, File file) throws IOException {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(!TextUtils.isEmpty(s)){
                File file = new File(s);
                Attachment attachment = new Attachment();
                attachment.setName(file.getName());
                attachment.setUri(file.getPath());
                attachment.setSize(file.length());

                addFileStorageFile(attachment);

            }else{
                showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));

            }


        }
    }

    /**
     * Bundle sent as msg.obj to the handler: the attachment, a shape, an optional decoded preview
     * or file path, and the tile color.
     */
    private class ImageRef {

        public GradientDrawable gd;
        public Attachment attatchItem;
        public Bitmap bitmap;
        public int r,g,b;
        public String path;

        /**
         * Colors are stored as given.
         */
        public ImageRef(GradientDrawable GradientDrawable, Attachment attatchItem, Bitmap bitmap,int r ,int g, int b, String path) {
            this.gd = GradientDrawable;
            this.attatchItem = attatchItem;
            this.bitmap = bitmap;
            this.r = r;
            this.g = g;
            this.b = b;
            this.path = path;
        }
        /**
         * Picks the tile color from the extension: e.g. "a.pdf" gives (213,23,23), spreadsheets
         * (73,121,46), slides (230,80,14), documents (19,136,219), others (96,96,96). Uris
         * starting with "s" take the extension from the name instead.
         */
        public ImageRef(GradientDrawable GradientDrawable, Attachment attatchItem, Bitmap bitmap, String path) {
            this.gd = GradientDrawable;
            this.attatchItem = attatchItem;
            this.bitmap = bitmap;
            this.path = path;
            if(attatchItem.getUri().startsWith("s")){
                Log.e(TAG, "*** fileType getFilenameFromUrl(attatchItem.getName() 3 : "+getFilenameFromUrl(attatchItem.getName()));
                String kind = fileType(getFilenameFromUrl(attatchItem.getName()));
                if(kind.equals("xlsx")||kind.equals("xls") || kind.equals("XLSX")||kind.equals("XLS")) {
                    this.r = 73;
                    this.g = 121;
                    this.b = 46;
                }else if(kind.equals("pptx")||kind.equals("ppt") || kind.equals("PPTX")||kind.equals("PPT")) {
                    this.r = 230;
                    this.g = 80;
                    this.b = 14;
                }else if(kind.equals("pdf") || kind.equals("PDF")) {
                    this.r = 213;
                    this.g = 23;
                    this.b = 23;
                }else if(kind.equals("docx") ||kind.equals("doc") || kind.equals("DOCX") ||kind.equals("DOC")) {
                    this.r = 19;
                    this.g = 136;
                    this.b = 219;
                }else {
                    this.r = 96;
                    this.g = 96;
                    this.b = 96;
                }

            }else {
                Log.e(TAG, "*** fileType getFilenameFromUrl(attatchItem.getUri() 4 : "+getFilenameFromUrl(attatchItem.getUri()));
                String kind = fileType(getFilenameFromUrl(attatchItem.getUri()));
                if(kind.equals("xlsx")||kind.equals("xls") || kind.equals("XLSX")||kind.equals("XLS")) {
                    this.r = 73;
                    this.g = 121;
                    this.b = 46;
                }else if(kind.equals("pptx")||kind.equals("ppt") || kind.equals("PPTX")||kind.equals("PPT")) {
                    this.r = 230;
                    this.g = 80;
                    this.b = 14;
                }else if(kind.equals("pdf") || kind.equals("PDF")) {
                    this.r = 213;
                    this.g = 23;
                    this.b = 23;
                }else if(kind.equals("docx") ||kind.equals("doc") || kind.equals("DOCX") ||kind.equals("DOC")) {
                    this.r = 19;
                    this.g = 136;
                    this.b = 219;
                }else {
                    this.r = 96;
                    this.g = 96;
                    this.b = 96;
                }

            }




        }
    }
    /**
     * Prepares files off the main thread: resize by mode, size check, Attachment creation, then
     * per-attachment render messages and a final COMPLETE.
     */
    class attachLocalUiThread extends Thread {

        ArrayList<String> mResultFilePathArray;
        ArrayList<String> mFilePathArray;
        ArrayList<Long> mResultFileSizeArray;
        int mItem;
        boolean mAppend;
        boolean isStorage = false;
        StorageFile storageFile;

        /**
         * Built on the calling thread, so it can hide the list and show the spinner right away.
         */
        public attachLocalUiThread(ArrayList<String> mFilePathArray, int mItem, boolean mAppend) {
            Log.e(TAG, "*** attachLocalUiThread 1 ");
            this.mFilePathArray = mFilePathArray;
            this.mItem = mItem;
            this.mAppend = mAppend;
            mResultFilePathArray = new ArrayList<>();
            mResultFileSizeArray = new ArrayList<>();
            mAttachmentsParent.setVisibility(View.GONE);
            mAttachmentsProgress.setVisibility(View.VISIBLE);
        }

        public attachLocalUiThread(ArrayList<String> mFilePathArray, int mItem, boolean mAppend,StorageFile storageFile) {
            Log.e(TAG, "*** attachLocalUiThread 2 ");
            this.mFilePathArray = mFilePathArray;
            this.mItem = mItem;
            this.mAppend = mAppend;
            mResultFilePathArray = new ArrayList<>();
            mResultFileSizeArray = new ArrayList<>();

            // Only a storage file with an id switches the thread to storage mode.
            if (storageFile != null && !TextUtils.isEmpty(storageFile.getFid())) {
                this.storageFile = storageFile;
                isStorage = true;
            }

            mAttachmentsParent.setVisibility(View.GONE);
            mAttachmentsProgress.setVisibility(View.VISIBLE);
        }

        public void run() {
            super.run();
            // An empty list reports EMPTY; the loops then do nothing and COMPLETE follows.
            if (mFilePathArray != null && mFilePathArray.size() == 0) {
                Message msg = handler.obtainMessage();
                msg.what = ATTACH_SAVE_RESULT;
                msg.arg1 = ATTACH_SAVE_RESULT_EMPTY;
                handler.sendMessage(msg);
            }

            int len = mFilePathArray.size();
            String[] _FilePathArray = new String[len];

            int i = 0;
            for (String filePath : mFilePathArray) {
                Log.e(TAG, "*** filePath : " + filePath);


                // A gif switches the mode to 4, so it and the files after it are not resized.
                if (filePath.toLowerCase().lastIndexOf(".gif") > -1)
                    mItem = 4;

                // Mode 0 shrinks by 8, 1 by 4, 2 and 4 keep the file, 3 stops, and any other, e.g.
                // -1, rewrites it at factor 1.
                switch (mItem) {
                    case 0:
                        filePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 8, true);

                        log("scale by 8 " + filePath);
                        break;
                    case 1:
                        filePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 4, true);
                        break;
                    case 2:
                        break;
                    case 3:
                        return;
                    case 4:
                        break;
                    default:
                        filePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 1, true);
                }
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);

                if (options.outWidth > 0) {
                    _FilePathArray[i] = filePath;
                } else {
                    _FilePathArray[i] = filePath;
                }
                i++;
            }

            for (i = 0; i < len; i++) {
                String filePath = _FilePathArray[i];
                long fileSize = 0l;
                if (!isStorage) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        fileSize = file.length();
                    } else {
                        Log.e(TAG, "*** file not exist");
                    }
                    // Files already attached with the same path and size are skipped.
                    if (isFileAttached(mAttachments, filePath, fileSize)) {
                        continue;
                    }
                } else {
                    fileSize = storageFile.getSize();

                }
                PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(fileSize));
                // Local paths start with '/' and are checked against the limit; storage items were
                // checked by addFileStorageId.
                boolean isLocal = filePath.startsWith("/");
                if (isLocal) {
                    if (fileSize > ATTACHMENT_LIMIT) {
                        final String message = getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                                .replace("{limit}", limitsize + "MB");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showAlertInformDialog(message, null);
                            }
                        });
                        PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
                        // Returning here drops the remaining paths. The arg1 7 message restores
                        // the list and save state. The stored size has already been reset to 0.
                        Message limitMsg = handler.obtainMessage();
                        limitMsg.what = ATTACH_SAVE_RESULT;
                        limitMsg.arg1 = ATTACH_SAVE_RESULT_COMPLETE;
                        handler.sendMessage(limitMsg);
                        return;
                    }
                }
                Attachment attachment = new Attachment();
                if (!isStorage) {
                    attachment.setFromLocalFile(isLocal);
                    attachment.setName(filePath.substring(filePath.lastIndexOf("/") + 1));
                    attachment.setSize(fileSize);
                    String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
                    String encoded = Uri.encode(fileName);
                    encoded = filePath.replace(fileName, "") + encoded;
                    attachment.setUri(filePath);
                } else {

                    attachment.setSize(storageFile.getSize());
                    if (!TextUtils.isEmpty(storageFile.getThumbId())) {
                        attachment.setUri(storageFile.getFid());
                        attachment.setThumbId(storageFile.getThumbId());

                    } else {
                        attachment.setUri(storageFile.getFid());
                    }
                    attachment.setFid(storageFile.getFid());
                    attachment.setId(storageFile.getFid());

                }

                Bitmap bitmap = null;

                // A preview is decoded to learn whether the file is an image, falling back to a
                // video thumbnail.
                if(!isVideoAlbum) {
                    bitmap = BitmapFactory.decodeFile(attachment.getUri());
                } else {
                    bitmap = ThumbnailUtils.createVideoThumbnail(attachment.getUri(), MediaStore.Video.Thumbnails.MICRO_KIND);
                }

                if (bitmap == null)
                    bitmap = ThumbnailUtils.createVideoThumbnail(attachment.getUri(), MediaStore.Video.Thumbnails.MICRO_KIND);

                // Added whenever the uri is non-empty.
                if ((bitmap != null) || ((!StringUtils.isEmpty(attachment.getUri())))) {

                    mAttachments.add(attachment);

                    setImageUploadOrder(getImageUploadOrder() + 1);
                }

                if ((mAttachments == null) || (mAttachments.isEmpty())) {
                    Message msg = handler.obtainMessage();
                    msg.what = ATTACH_SAVE_RESULT;
                    msg.arg1 = ATTACH_SAVE_RESULT_EMPTY;
                    handler.sendMessage(msg);
                    return;
                }



                // Every attachment is re-rendered, so old frames are removed first unless
                // appending.
                if (!mAppend) {
                    Message msg = handler.obtainMessage();
                    msg.what = ATTACH_SAVE_RESULT;
                    msg.arg1 = ATTACH_SAVE_RESULT_REMOVE;
                    handler.sendMessage(msg);
                }
                int index = 0;
                for (Attachment attachItem : mAttachments) {
                    Message msg = handler.obtainMessage();
                    ImageRef imageRef = null;
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    Log.e(TAG, "*** fileType getFilenameFromUrl(attatchItem.getUri() 2 : "+getFilenameFromUrl(attachItem.getUri()));
                    String kind = fileType(getFilenameFromUrl(attachItem.getUri()));

                    // Remote attachments get a type-colored tile, or an image preview from a
                    // cached copy or from the network.
                    if (attachItem.getUri().startsWith("http://") || attachItem.getUri().startsWith("https://")) {

                        if (kind.equals("xlsx")||kind.equals("xls") || kind.equals("XLSX")||kind.equals("XLS")) {
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = ATTACH_SAVE_RESULT_1;
                        }else if(kind.equals("pptx")||kind.equals("ppt") || kind.equals("PPTX")||kind.equals("PPT")) {
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = ATTACH_SAVE_RESULT_1;
                        }else if(kind.equals("pdf") || kind.equals("PDF")) {
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = ATTACH_SAVE_RESULT_1;
                        }else if(kind.equals("docx") ||kind.equals("doc") || kind.equals("DOCX") ||kind.equals("DOC")) {
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = ATTACH_SAVE_RESULT_1;
                        }else if(kind.equals("jpg") ||kind.equals("png") || kind.equals("tif") || kind.equals("gif") || kind.equals("bmp") || kind.equals("jpeg")  ||
                                kind.equals("JPG") ||kind.equals("PNG") || kind.equals("TIF") || kind.equals("GIF") || kind.equals("BMP") || kind.equals("JPEG")){

                            File picture_dir = getContext().getExternalCacheDir();
                            File file = new File(picture_dir, attachItem.getName().toLowerCase());
                            if(file.exists() &&file.length()>0){
                                String filePath1 = BitmapUtils.getResizedFileByWidth(getContext(),file.getPath(),147);
                                if(filePath1==null){
                                    imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                                    msg.arg1 = ATTACH_SAVE_RESULT_1;
                                }else {
                                    imageRef = new ImageRef(gradientDrawable, attachItem, null, filePath1);
                                    msg.arg1 = ATTACH_SAVE_RESULT_2;
                                }

                            }else{
                                imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                                msg.arg1 = ATTACH_SAVE_RESULT_4;
                            }

                        }else{
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = ATTACH_SAVE_RESULT_1;
                        }



                    } else if (!TextUtils.isEmpty(attachItem.getFid())){
                        if (!TextUtils.isEmpty(attachItem.getThumbId())){
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = ATTACH_SAVE_RESULT_FID;
                        }else {
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = ATTACH_SAVE_RESULT_1;
                        }

                    } else {

                        // Local files: videos are marked and get a thumbnail, images are decoded
                        // and turned by their rotation; anything undecodable becomes a tile.
                        try {

                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(attachItem.getUri(), options);

                            Log.e(TAG, "*** else options.outWidth : "+String.valueOf(options.outWidth));

                            bitmap = null;
                            if (kind.equals("mp4") ||kind.equals("MP4") || kind.equals("3gp") ||kind.equals("3GP")) {
                                attachItem.setVideo(true);
                                bitmap = ThumbnailUtils.createVideoThumbnail(attachItem.getUri(), MediaStore.Video.Thumbnails.MICRO_KIND);

                            } else {
                                bitmap = BitmapFactory.decodeFile(attachItem.getUri());
                            }

                            int degree = CropImage.rotationForImage(getContext(), Uri.fromFile(new File(attachItem.getUri())));

                            if (degree != 0) {
                                bitmap = Util.rotateImage(bitmap, degree);
                            }

                            if (bitmap != null) {
                                imageRef = new ImageRef(gradientDrawable, attachItem, bitmap, "");
                                msg.arg1 = ATTACH_SAVE_RESULT_3;

                            }else if (!TextUtils.isEmpty(attachItem.getFid())){
                                if (!TextUtils.isEmpty(attachItem.getContentId())){

                                    if(fileImageCheck(attachItem.getContentId())){
                                        gradientDrawable.setStroke(2, Color.rgb(255, 255, 255));
                                        imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                                        msg.arg1 = ATTACH_SAVE_RESULT_FID;
                                    }else{
                                        gradientDrawable.setStroke(2, Color.rgb(255, 255, 255));
                                        imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                                        msg.arg1 = ATTACH_SAVE_RESULT_1;
                                    }

                                }else {
                                    gradientDrawable.setStroke(2, Color.rgb(255, 255, 255));
                                    imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                                    msg.arg1 = ATTACH_SAVE_RESULT_1;
                                }

                            }else {
                                gradientDrawable.setStroke(2, Color.rgb(255, 255, 255));
                                imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                                msg.arg1 = ATTACH_SAVE_RESULT_1;
                            }
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                    }

                    msg.what = ATTACH_SAVE_RESULT;
                    msg.arg2 = index++;
                    msg.obj = imageRef;
                    // Handled directly on this thread; the handler posts the view work to the main
                    // queue.
                    handler.handleMessage(msg);
                }
            }

            // Sent through the queue after all frames were posted, so it runs after they are added
            // and then starts the first upload.
            Message msg = handler.obtainMessage();
            msg.what = ATTACH_SAVE_RESULT;
            msg.arg1 = ATTACH_SAVE_RESULT_COMPLETE;
            handler.sendMessage(msg);
        }
    }
}
