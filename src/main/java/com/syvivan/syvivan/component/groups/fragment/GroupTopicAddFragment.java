package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.parser.HTMLParser;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.SoftKeyboard;
import com.syvivan.syvivan.common.view.ShowLinkDialog;
import com.syvivan.syvivan.component.groups.adapter.GroupTopicHashTagAdapter;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardEmoticonAdapter;
import com.syvivan.syvivan.component.groups.model.CategoryStatus;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.callback.OnAttachmentDeleteListener;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.settings.adapter.SettingEmoticonAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the state for adding a group topic: message input, hashtags, tagged people, attachments
 * with upload lists, audio recording, emoticon menus, location and the auto-save timer.
 */
public class GroupTopicAddFragment extends BaseFragment {

	public static final String TAG;

	private Board mBoardInfo;
	private Board mBoard;
	private LinearLayout mCategoryLayout;
    /**
     * Static, so the tag list is shared by every instance of this fragment and outlives any single
     * view.
     */
    private static String[] mTagList;
	private TextView mTopicTagList;
	private Topic mCategoryTopic = new Topic();
	private boolean isAll = false;
	private boolean isPublic = false;
	private String locationInfo = "N";
	private String topicRedirectId;
	private String commentRedirectId;
	private int startTopicId = -1;
	private LinearLayout mTagLayout;
	private String groupType = "C";
    View view;
	ImageButton locationButton;
	ImageButton emoticonButton;
	ImageButton chatMenuButton;
	ImageButton checkAllButton;
	private ProgressBar mAttachmentsProgress;

	private ImageView mTagListIcon;
	private ImageView mTagIcon;

	String mSimpleInputText = "";
	private LinearLayout mAttachmentsParent;
	private LinearLayout mailAttachmentsParent;
	private LinearLayout parentInputLayout;
	private LinearLayout parentRootLayout;
	boolean oneSideFinish;
	boolean oneSideFinishGoHome;
	boolean isBackOwner = false;
	boolean isLinkExist;
	RelativeLayout mHashTagLayout;
	public ImageButton mSaveBtn;
	TextView mHashTagEditLine;
	int currentSpanStart = -1;
	int currentSpanEnd = -1;
	int currentSpanLast = -1;
	private int mMessageInputSelection = 0;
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

	boolean mDisabledInput;

	Language mLanguage;

	FusedLocationUtil mFusedLocationUtil;

	private int mBoardId;

	private Comment mComment;
	int hashTagStart =0;

	private MessageBoardAction mode;

	PeopleGroup currentGroup = new PeopleGroup();

	private EditText mTopicMessageInput;

	private TagPeopleList mTagPeople = new TagPeopleList();

	private MessageBoardEmoticonAdapter BoardEmoticonAdapter;
	private boolean isDetailMode = false;
	private boolean isShareMode = false;
	public Fragment BaseFragment = new Fragment();

	public MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	private String recordAudioName = "";

	private RelativeLayout recordingLay;

	private ImageView recordStatus;

	private TextView recordCount;
	private TextView recordPost;
	private TextView recordReRecord;
	private TextView recordCancel;
	private TextView recordUse;

	private boolean isPickGallery, isPickVideo, isPickLocal;

	private ImageView recordPlayStatus;

	private boolean isRecordPlaying;

	private int recordTime = 0;
	private String hasInBoundApiKey = "";
	int limitsize = 1024;
	/**
	 * Must stay a long, since the value does not fit in an int. In megabytes it is 209715200000 /
	 * 1048576 = 200000.
	 */
	private long ATTACHMENT_LIMIT = 209715200000L;
	/**
	 * 1024 * 1024 = 1048576 bytes, the same value as IMAGE_SIZE below.
	 */
	private static final long BYTES_IN_MEGABYTE = 1024*1024;

	private List<CategoryStatus> mCategoryStatus = new ArrayList<>();
    /**
     * A LinkedHashMap, so iterating the status lists follows the order in which the keys were
     * first put.
     */
    private LinkedHashMap<String, List<LinkedHashMap<String, String>>> mStatusList;

	private PopupWindow popupWindow;
	private View popUpView;

	private boolean isRecordPlayMode;

	private List<Attachment> mAttachments = new ArrayList<>();

	private List<Attachment> mShareAttachments = new ArrayList<>();
	private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<>();
	private ArrayList<GroupAutoSaveFileList> mUploadingAttchList = new ArrayList<>();
	private ArrayList<Attachment> mStartUploadAttchList = new ArrayList<>();
	/**
	 * Auto-save and keyboard codes; these two must differ from each other.
	 */
	private final static int DELAY_TIME_AUTOSAVE = 1;
	private final static int KEY_BOARD_ON = 0;
	private static final int AUTOSAVE_DELAY_TIME = 5000;

	private RecyclerView EmoticonsParent;
	private boolean isVoiceLayVisible;
	private LinearLayout bottomVoiceLay;
	private View bottomMenuLay;
	private ImageView bottomViewIndi1;
	private ImageView bottomViewIndi2;
	private LinearLayout bottomVoiceTopLay;
	private View bottomMenuChange;

	private ViewPager bottomViewPager;

	private SettingEmoticonAdapter EmoticonAdapter;

	private GridView bottomEmoticonMenu;

	private LinearLayout bottomChatMenu;

	/**
	 * Request codes 1 to 4 must stay distinct from each other so each activity result maps back to
	 * one request.
	 */
	static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;

	static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2;

	static final int ALBUM_VIDEO_ACTIVITY_REQUEST_CODE = 3;

	static final int LOCAL_STORAGE_ACTIVITY_REQUEST_CODE = 4;

	/**
	 * Values 2 to 4 match the activity request codes above, so these results and those codes
	 * cannot be told apart if they share one switch. The values within this group are all distinct
	 * (2 to 12 and -12) and must stay that way.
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
	private static final int GET_LOCATION_RESULT = 11;
	private static final int GET_LOCATION_RESULT_COMPLETE = 12;
	/**
	 * The negative of GET_LOCATION_RESULT_COMPLETE, so the two location outcomes never collide.
	 */
	private static final int GET_LOCATION_RESULT_NOT_COMPLETE = -12;

	Timer mAutoSaveTimer;
	TimerTask mAutoSaveTimerTask;
	private OnAttachmentDeleteListener mAttachmentDeleteListener;
	private boolean isPickerKeyboardStatus;

	private HTMLParser mJobHtmlParser;

	/**
	 * Static, so the last captured image URI is shared across instances rather than tied to one
	 * fragment.
	 */
	static Uri lastCaptureImage;
	/**
	 * 1048576 bytes, which is one megabyte (1024 * 1024).
	 */
	final static long IMAGE_SIZE = 1048576L;

	/**
	 * Keyed by string, so a second task put under the same key replaces the first in the map.
	 */
	Map<String, ResampleAsyncTask2> resampleAsyncTasks = new HashMap<>();
	private ArrayList<String> filePathArrays = new ArrayList<>();;
	private List<Attachment> mRemovedAttachments = new ArrayList<>();

	private boolean isSimpleTagged = false;
	private List<People> mTaggedPeoples = new ArrayList<>();
	private boolean isShareLocationEnable = false;

	ShowLinkDialog showLink = null;

	private int heightSoftKey = 0;
	private boolean mAutoSaveFinish = false;

	int previousHeightDiffrence = 0;

	AlertDialog dialog = null;

	private String currentWord ="";
	private boolean duplicatePostChk = false;
	private boolean backspace = false;
	private GroupTopicDetailFragment.BackListener2 listener = null;
	private GrouTopicPushDetailFragment.BackListener4 listener3 = null;
	private GroupLinkedTopicDetailFragment.BackListener3 listener2 = null;
	private GroupTopicDetailFragment2.BackListener3 listener4 = null;

	ArrayList<String> mCalselLinkList = new ArrayList<>();

	private boolean isAttachFinished = true;

	private int videoResizeOption = 2;

	private SoftKeyboard softKeyboard;
	private int keyboardHeight;

	private RecordAudioTimeThread recordAudioTimeThread;
	private Timer audioTimer;

	private RelativeLayout privateLayout;

	private String privateStatus;
	private String privateStatusComment;

	private TextView privateText;
    private boolean isSimpleCommentAddDetail = false;

	private int tempKeyboardShowScreenHeight;
	private int tempKeyboardHideScreenHeight;
	private boolean isSoftKeyboardVisible;

	private ArrayList<String> linkDatas;
	private boolean useSoftNavigation;
	boolean isAutoSaveRun = false;
	int tmpCount = 0;
	private String PackageName = "";
	private ArrayList<String> EmoticonList = new ArrayList<>();
	private ArrayList<String> AddEmoticonList = new ArrayList<>();

	private boolean isKeyBoardVisible;

	/**
	 * Static like mTagList, so the tagged recipients are shared by all instances.
	 */
	private static List<Recipient> mTaggedList;
	private boolean memoMode = false;
	private String mTopicId;
	private boolean addEmoticonMode = false;

	boolean hasTopicMessageInput = false;
	boolean isCallDeleteComment = false;
}
