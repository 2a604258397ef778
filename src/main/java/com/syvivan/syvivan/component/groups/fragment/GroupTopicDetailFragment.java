package com.syvivan.syvivan.component.groups.fragment;
import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.MyFirebaseMessagingService;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.view.swipebottomrefreshlayout.SwipeBottomRefreshLayout;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.helper.RecyclerViewPositionHelper;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.settings.adapter.SettingEmoticonAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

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

    private Board mBoard;
    private Topic mTopic;
    private boolean mDefaultBoard;
    private int mCommentLid;
    private Attachment mAttachmentToSave;

    private boolean mMyWorkYn = false;
    private int startTopicId = -1;
    private String mBoardTitle = "";
    private String confirmationYN = "N";
    private Board mBoardInfo = new Board();
    private boolean mHomeBoard = false;
    private boolean mHasmore = false;
    private int mFolderBoardId = -1;
    private int mBoardId = 0;
    private boolean runWigetChk = false;
    private boolean mLastItemPosionChk = false;


    private boolean isLoadingbarVisible = false;
    private boolean isVisibleLastItem = false;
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
    private RelativeLayout recordingLay;
    private ImageView recordStatus;
    private ImageView recordPlayStatus;
    private TextView recordCount;
    private TextView recordCancel;
    private TextView recordPost;
    private TextView recordReRecord;
    private TextView recordUse;


    private boolean isKeyBoardVisible;
    private int keyboardHeight;
    private int heightSoftKey = 0;
    int previousHeightDiffrence = 0;
    private int tempKeyboardHideScreenHeight;
    private int tempKeyboardShowScreenHeight;

    private boolean isPopupWindowShow;
    private View popUpView;
    private PopupWindow popupWindow;

    private boolean workflowDisable;
    private TagPeopleList mSimpleTagPeople = new TagPeopleList();

    private List<Attachment> mAttachments = new ArrayList<Attachment>();

    private boolean isVideoAlbum = false;
    private boolean isPickGallery;
    private boolean isPickLocal;
    private boolean isPickVideo;

    private boolean useSoftNavigation;
    private List<TagList> mTags = new ArrayList<TagList>();
    private String mTagNameList = "";

    boolean isShareLocationEnable = false;
    Location tmpLocation = null;
    private String topicId = "";

    private FrameLayout mFabBackLay;
    private FloatingActionsMenu mFABtn_1;
    private FloatingActionButton mEditItem;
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
    private ImageButton rightMenu;
    private ImageView groupTopCreatorLikeCountIcon;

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
    private EditText commentInputEdit;
    private ImageView commentAddEmoticon;
    private GridView AddEmoticonSelectMenuList;
    private SettingEmoticonAdapter EmoticonAdapter;
    private ImageView commentLoca;
    private RelativeLayout commentTagArea;
    private LinearLayout commentEditArea;

    private LinearLayout mSimpleTagLay;
    private ImageView mSimpleTagImg;
    private TextView mSimpleTagText;

    private LinearLayout topCommenterCommentLayout;
    private ImageView topCommenterCmtIcon;
    private TextView topCommenterCmt;
    private LinearLayout topCommenterFileLayout;
    private ImageView topCommenterFileIcon;
    private TextView topCommenterFile;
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

    /**
     * These lists are static, so every instance of this fragment shares them and they outlive
     * fragment recreation until the process ends.
     */
    private static List<Recipient> mSimpleTaggedList = new ArrayList<Recipient>();
    private static List<Recipient> mTaggedList = new ArrayList<Recipient>();
    private boolean memoMode = false;
    private boolean homeSearchMode = false;
    private boolean shareMode = false;
    private ArrayList<String> filePathArrays = new ArrayList<>();

    int limitsize = 1024;
    private long ATTACHMENT_LIMIT = 209715200000L;
    private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<GroupAutoSaveFileList>();
    private ArrayList<GroupAutoSaveFileList> mUploadingAttchList = new ArrayList<GroupAutoSaveFileList>();
    private ArrayList<Attachment> mStartUploadAttchList = new ArrayList<Attachment>();

    private boolean isFileAttach = false;
    private boolean isVideoFile = false;
    private boolean isSoftKeyboardVisible;
    private StorageFile selectedStorageFile = null;
    private boolean isAddTopicIdList = false;
    private ArrayList<String> mTopicIdList = null;
    private boolean isLastPositionList = false;
    private boolean addEmoticonMode = false;
    private ArrayList<String> EmoticonList = new ArrayList<String>();
    String drawableName = "";
    String statusName = "";
    String startEnd = "";
    String mDisplayData = "";
    String mData = "";
    List<FloatingActionButton> buttons = new ArrayList<>();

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
}
