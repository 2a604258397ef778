package com.syvivan.syvivan.component.groups.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.MyFirebaseMessagingService;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.view.swipebottomrefreshlayout.SwipeBottomRefreshLayout;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * Topic detail screen with the comment input bar, voice recording, attachment menu,
 * keyboard-height tracking and location sharing.
 */
public class GroupTopicDetailFragment2 extends BaseFragment {
    /* Constants */
    private static final long ATTACHMENT_LIMIT = 200L * 1024L * 1024L * 1000L;
    private static final int SIMPLE_ATTACH_SAVE_RESULT = 1;
    private static final int SIMPLE_ATTACH_SAVE_RESULT_COMPLETE = SIMPLE_ATTACH_SAVE_RESULT + 1;
    private static final int ATTACH_SAVE_RESULT = 2;
    private static final int ATTACH_SAVE_RESULT_1 = 3;

    private static final int ATTACH_SAVE_RESULT_2 = 4;
    private static final int ATTACH_SAVE_RESULT_3 = 5;
    private static final int ATTACH_SAVE_RESULT_EMPTY = 6;
    private static final int ATTACH_SAVE_RESULT_COMPLETE = 7;
    private static final int ATTACH_SAVE_RESULT_REMOVE = 8;
    private static final int ATTACH_SAVE_RESULT_4 = 9;
    private static final int GET_LOCATION_RESULT = 11;
    private static final int GET_LOCATION_RESULT_COMPLETE = 12;
    /**
     * 1024 * 1024 = 1,048,576 bytes.
     */
    private static final long BYTES_IN_MEGABYTE = 1024L * 1024L;
    private static final int GET_LOCATION_RESULT_NOT_COMPLETE = -12;
    /**
     * Activity request codes; each must stay distinct so results can be routed back to the right
     * handler.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 111;
    static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 112;
    static final int ALBUM_VIDEO_ACTIVITY_REQUEST_CODE = 113;
    // Request code for Local Storage Select Activity.
    static final int LOCAL_STORAGE_ACTIVITY_REQUEST_CODE = 114;
    public static final int REQUEST_CODE_PICK_FOLDER = 16;

    public static final String TAG = GroupTopicDetailFragment2.class.getName();

    // Back stack tags
    public static final String TAG_STACK_LINKED = GroupTopicDetailFragment2.class.getName() + "_STACK_LINKED";
    public static final String TAG_STACK_MEMO = GroupTopicDetailFragment2.class.getName() + "_STACK_MEMO";
    /**
     * These tag lists are static, so every instance of this fragment shares them and they outlive
     * a single fragment.
     */
    private static List<Recipient> mSimpleTaggedList = new ArrayList<>();
    private static List<Recipient> mTaggedList = new ArrayList<>();
    private static String[] mTagList;
    private static String[] mSimpleTagList;

    /**
     * Static, so the last captured image URI survives recreation of this fragment within the same
     * process.
     */
    static Uri lastCaptureImage = null;

    /* Variables */
    private RelativeLayout commentTagArea;
    private LinearLayout commentEditArea;
    private ImageButton commentTagMember;
    private ImageButton commentLoca;
    private ImageButton commentAddDetail;
    private boolean memoMode = false;
    private boolean homeSearchMode = false;
    private boolean mMyWorkYn = false;
    private int startTopicId = -1;
    private WorkFlowStatus mStatus; // 저장할 Status
    private Topic mTopic;
    private Board mBoard;
    private String mBoardTitle = "";
    private String confirmationYN = "N";
    private Board mBoardInfo = new Board();
    private ImageView bottomViewIndi1, bottomViewIndi2;
    private ViewPager bottomViewPager;
    private View bottomMenuLay;
    private LinearLayout bottomChatMenu, bottomVoiceLay;
    private boolean mDefaultBoard;
    private boolean mHomeBoard = false;
    private boolean mHasmore = false;
    private int mFolderBoardId = -1;
    private int mBoardId = 0;
    private boolean runWigetChk = false;
    private boolean mLastItemPosionChk = false;
    private boolean isLoadingbarVisible = false;
    private boolean isVisibleLastItem = false;
    private String hasInBoundApiKey = "";
    private boolean refreshComment = false;
    private boolean firstRun = false;
    private boolean isCallViewer = false;
    private LinearLayout topCommenterLayout, topCommenterLikeLayout;
    private TextView topCommenterCmt, topCommenterLike;
    private ImageView topCommenterCmtIcon;
    private CheckBox topCommenterLikeChkBox;
    private LinearLayout topCommentLikeBtn;
    private Context mContext;
    // ui
    private RecyclerView mRecyclerView;
    public MediaPlayer mPlayer = null;
    private MessageBoardDetailAdapter mAdapter;

    ////////////////녹음 관련
    private LinearLayout mSimpleTagLay;
    private MediaRecorder mRecorder = null;
    private String recordAudioName = ""; //녹음 파일 명
    private int recordTime = 0;  //현재 녹음 시간(sec)
    private boolean isVoiceLayVisible;  //음성 레이아웃 보여지는 상태
    private boolean isRecordPlaying;    //녹음파일 play 상태
    private boolean isRecordPlayMode;   //녹음 파일 play 모드
    private RelativeLayout recordingLay;
    private ImageView recordStatus, recordPlayStatus;
    private TextView recordPost, recordCancel, recordCount, recordReRecord, recordUse;
    private RecordAudioTimeThread recordAudioTimeThread;
    private Timer audioTimer;
    private boolean isSoftKeyboardVisible;

    private int heightSoftKey = 0;
    private SharedPreferences passcodeOffIfImages;
    private boolean useSoftNavigation;
    private int mCurrantMyGroupId;
    private CheckBox mTitleFavChk;
    private TextView mNewBtnTitle;
    private SwipeBottomRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mNewBtnLayout;
    int previousHeightDiffrence = 0;
    private int keyboardHeight;
    private boolean isKeyBoardVisible;
    private boolean isPopupWindowShow;
    private FloatingActionButton mEditItem;
    private EditText commentInputEdit;
    private TagPeopleList mSimpleTagPeople = new TagPeopleList();
    private List<Attachment> mAttachments = new ArrayList<>();
    private LinearLayout parentInputLayout;
    private FrameLayout presetAddLayout;
    private ImageButton messageSendBtn;
    private FloatingActionsMenu mFABtn_1;
    private FrameLayout mFabBackLay;
    private MyFirebaseMessagingService myFirebaseMessagingService;
    private View popUpView;
    private PopupWindow popupWindow;
    private ImageView mLinkTipic;
    private int mCommentLid;
    private boolean isVideoAlbum = false;
    private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<>();
    private ArrayList<GroupAutoSaveFileList> mUploadingAttchList = new ArrayList<>();
    private ArrayList<Attachment> mStartUploadAttchList = new ArrayList<>();
    private boolean isFileAttach = false;
    private boolean isVideoFile = false;
    private StorageFile selectedStorageFile = null;

    ResampleAsyncTask2 mResampleAsyncTask;
    private Attachment mAttachmentToSave;

    private boolean isAddTopicIdList = false;
    private ArrayList<String> mTopicIdList = null;

    ArrayList<Attachment> shareAttachment;
    List<Recipient> sharePeoples;

    String drawableName = "";
    String statusName = "";
    String startEnd = "";
    private List<TagList> mTags = new ArrayList<>();
    private String mTagNameList = "";

    /// Boolean
    private boolean isPickGallery, isPickLocal, isPickVideo;

    private int tempKeyboardShowScreenHeight;
    ImageButton chatMenuButton;
    private ImageButton rightMenu;
    private int tempKeyboardHideScreenHeight;
    int year, month, day;

    private ImageView mSimpleTagImg;
    private TextView mSimpleTagText;

    FusedLocationUtil mFusedLocationUtil;

    String mDisplayData = "";
    String mData = "";
    List<FloatingActionButton> buttons = new ArrayList<>();

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String y = String.valueOf(year);
            // monthOfYear is zero-based, so 1 is added before padding; monthOfYear 2 and
            // dayOfMonth 5 give m "03" and d "05".
            String m = (monthOfYear + 1) < 10 ? "0" + String.valueOf(monthOfYear + 1) : String.valueOf(monthOfYear + 1);
            String d = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);

            Locale mLocale = getLocale();

            // Korean and Chinese locales show year.month.day (year 2030 gives "2030.03.05"); all
            // others show month.day.year ("03.05.2030").
            if (mLocale.getCountry().equalsIgnoreCase("kr") || mLocale.getCountry().equalsIgnoreCase("cn"))
                mDisplayData = "" + year + "." + m + "." + d;
            else
                mDisplayData = "" + m + "." + d + "." + year;

            // The stored value is always year-month-day with 23:59:59, so the chosen day counts up
            // to its last second.
            mData = "" + year + "-" + m + "-" + d + " " + "23:59:59";
            // mData and mDisplayData must be assigned before this call, which posts a comment for
            // the current mStatus.
            addCommentByStatus(mStatus);
        }
    };

    public String downLoadPath = "";

    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);

            // The gap between the root view height and the visible frame bottom is taken as the
            // keyboard height.
            int screenHeight = view.getRootView().getHeight();
            int keypadHeight = screenHeight - r.bottom;
            // With soft navigation, the first measured gap is kept as the navigation bar height
            // and subtracted from every later reading. Example: root 2000 and bottom 1880 store
            // 120; bottom 1100 later gives 900 - 120 = 780.
            if (useSoftNavigation && heightSoftKey == 0) {
                heightSoftKey = keypadHeight;
            }
            keypadHeight = keypadHeight - heightSoftKey;

            previousHeightDiffrence = keypadHeight;
            // Gaps of 100 px or less are treated as no keyboard, so small insets don't count as an
            // open keyboard.
            if (keypadHeight > 100) {
                isKeyBoardVisible = true;
                changeKeyboardHeight(keypadHeight);

            } else if (isKeyBoardVisible) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                isKeyBoardVisible = false;
            }

        }
    };
    MediaPlayer.OnPreparedListener audioOnPreparedListener = new MediaPlayer.OnPreparedListener(){
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e("Audio", "OnPreparedListener");
            // Play mode is entered only if the voice layout is still showing when preparation
            // finishes.
            if(isVoiceLayVisible){
                setRecordPlayMode();
            }
        }
    };
    MediaPlayer.OnCompletionListener audioOnCompletionListener = new MediaPlayer.OnCompletionListener(){

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e("Audio", "OnCompletionListener");
            // When playback ends, the play state is reset only while the voice layout is visible.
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
                        // Reopens the keyboard 200 ms after leaving voice mode; skipped if the
                        // input field no longer exists by then.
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
                        // The current recording is deleted first, so re-recording starts from an
                        // empty file.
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

            // While the play icon is hidden, the touch drives recording; once it is visible, the
            // same touch toggles playback.
            if (recordPlayStatus.getVisibility() == View.GONE) {
                if (eventAction == MotionEvent.ACTION_UP) {
                    // A second release stops recording only after recordTime exceeds 1 second;
                    // shorter recordings keep running.
                    if (mRecorder != null) {
                        if (recordTime > 1)
                            stopRecording();
                    } else {
                        startRecording();
                    }
                }
            } else {
                // Playback toggles only in play mode, so taps before the player is prepared are
                // ignored.
                if (eventAction == MotionEvent.ACTION_UP && isRecordPlayMode) {
                    if (!isRecordPlaying) {
                        startRecordPlaying();
                    } else {
                        stopRecordPlaying();
                    }
                }

            }
            // Returning false leaves the touch unconsumed so the view's normal handling still
            // runs.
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

    public void setMBoardInfo(Board getMBoardInfo) {
        this.mBoardInfo = getMBoardInfo;
    }

    public Board getMBoardInfo() {
        return this.mBoardInfo;
    }


    public void setMLastItemPosionChk(boolean mLastItemPosionChk) {
        this.mLastItemPosionChk = mLastItemPosionChk;
    }

    public void setHasInBoundApiKey(String getApiKey) {
        this.hasInBoundApiKey = getApiKey;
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

    @Override
    public void onAttach(Activity activity) {
        // mContext is the attaching activity and stays set after detach.
        super.onAttach(activity);
        this.mContext = activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("GroupTopicDetailFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onResume() {
        super.onResume();
        checkShareLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
        if (mBoard != null && mTopic != null) {
            // The messaging service instance is created on first use; it is given the current
            // server, board and topic ids here and cleared with zeros in onStop.
            if (myFirebaseMessagingService == null) {
                myFirebaseMessagingService = new MyFirebaseMessagingService();
            }
            myFirebaseMessagingService.setMdMessage(getThemeServerNo(), mBoard.getId(), mTopic.getId());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // mFusedLocationUtil must be assigned before the fragment first stops, because it is
        // dereferenced here without a check.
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

        // Kept in a field because the global layout listener reads the window frame through it.
        view = inflater.inflate(R.layout.fragment_group_topic_detail3, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //bus 
        EventBuses.BUS_COMPONENTS.register(this);

        passcodeOffIfImages = getActivity().getSharedPreferences("passcodeOffIfImages", Context.MODE_PRIVATE);

        super.dismissLoadingBar();

        firstRun = true;
        // Memo mode skips the location check on first open.
        if (!isMemoMode()) {
            checkShareLocationFirstOpened();
        }

        initViews();   // ui 초기화
        bottomViews();

        // Only the notification item for the opened topic is removed, and only when a topic is
        // set.
        if(mTopic != null) {
            deleteNotificationItem(mTopic.getId(), true);
        } 
        getBaseActivity().clearNotificationPayload();
        // Resets the "image" preference to an empty string each time the view is set up.
        passcodeIfImage("");

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int card = sharedPref.getInt("talkNotification", 0);
        NotificationManager notifManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only a stored value of 1 cancels notification id 1; the flag is then reset to 0 and
        // written synchronously with commit.
        if (card == 1) {
            notifManager.cancel(card);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt("talkNotification", 0);
            editor.commit();
            getBaseActivity().clearNotificationPayload();
        }
    }

    public void passcodeIfImage(String bool) {
        SharedPreferences.Editor editor1 = passcodeOffIfImages.edit();
        editor1.putString("image", bool);
        // commit writes synchronously, so the value is stored before this method returns.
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
                    // Voice mode opens only when RECORD_AUDIO is already granted; otherwise the
                    // click leaves the UI unchanged.
                    if(!getBaseActivity().checkPermission(Manifest.permission.RECORD_AUDIO, TAG)) return;
                    setVoiceMode(true);
                    break;


            }
        }
    };
    boolean isClickShareLocation = false;
    boolean isShareLocationEnable = false;

    // 첨부 저장 완료 및 위치 조회 결과 처리
    final Handler simpleHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // All messages are dropped once the input field is gone, so no comment is posted
            // without views.
            if (commentInputEdit == null) return;

            switch (msg.what) {
                case SIMPLE_ATTACH_SAVE_RESULT:
                    if (msg == null) return;
                    if (getContext() == null) return;
                    // A comment is posted only when the save reports completion in arg1.
                    if (msg.arg1 == SIMPLE_ATTACH_SAVE_RESULT_COMPLETE) {
                        addComment();
                    }
                    break;
                case GET_LOCATION_RESULT:
                    // Any location result other than complete shows a toast and restarts the
                    // sharing checks; the loading bar is dismissed in both cases.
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

    Comment tempComment = null;
    Map<String, String> tempParams = null;
    private List<Attachment> tempAttachments = new ArrayList<>();
    boolean isSimpleAttachThreading = false;

}
