package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.mail.callback.OnAttachmentDeleteListener;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GroupTopicAddFragment extends BaseFragment {
    public static final String TAG = GroupTopicAddFragment.class.getName();

    private boolean memoMode = false;
    public boolean isMemoMode() {
        return memoMode;
    }
    public void setMemoMode(boolean memoMode) {
        this.memoMode = memoMode;
    }

    private boolean fabMode;
    public void setFabMode(boolean fabMode) {
        this.fabMode = fabMode;
    }
    public boolean isFabMode() {
        return fabMode;
    }

    private int startTopicId = -1;
    public void setStartTopicId(int topicId) {
        startTopicId = topicId;
    }

    private String groupType = "C";
    public void setGroupType(String group_type) {
        this.groupType = group_type;
    }

    String mSimpleInputText = "";
    public void setMSimpleInputText(String inputText) {
        this.mSimpleInputText = inputText;
    }

    boolean isBackOwner = false;
    public void setBackOwner(boolean isBackOwner) {
        this.isBackOwner = isBackOwner;
    }

    private String topicRedirectId;
    public void setTopicRedirectId(String id) {
        topicRedirectId = id;
    }
    public String getTopicRedirectId() {
        return topicRedirectId;
    }
    
    private String commentRedirectId;
    public void setCommentRedirectId(String id) {
        commentRedirectId = id;
    }
    public String getCommentRedirectId() {
        return commentRedirectId;
    }

    private PopupWindow popupWindow;

    private LinearLayout mAttachmentsParent;
    private EditText mTopicMessageInput;
    ImageButton emoticonButton;
    RelativeLayout mHashTagLayout;

    int currentSpanStart = -1;
    public int getCurrentSpanStart() {
        return currentSpanStart;
    }
    public void setCurrentSpanStart(int currentSpanStart) {
        this.currentSpanStart = currentSpanStart;
    }

    int currentSpanEnd = -1;
    public int getCurrentSpanEnd() {
        return currentSpanEnd;
    }
    public void setCurrentSpanEnd(int currentSpanEnd) {
        this.currentSpanEnd = currentSpanEnd;
    }

    int currentSpanLast = -1;
    public int getCurrentSpanLast() {
        return currentSpanLast;
    }
    public void setCurrentSpanLast(int currentSpanLast) {
        this.currentSpanLast = currentSpanLast;
    }

    private String currentEditWord = "";
    public String getCurrentEditWord() {
        return currentEditWord;
    }
    public void setCurrentEditWord(String currentWord) {
        this.currentEditWord = currentWord;
    }

    private String theWord = "";
    public String getTheWord() {
        return theWord;
    }
    public void setTheWord(String theWord) {
        this.theWord = theWord;
    }
    private boolean isVideoAlbum = false;
    public boolean isVideoAlbum() {
        return isVideoAlbum;
    }
    public void setVideoAlbum(boolean videoAlbum) {
        isVideoAlbum = videoAlbum;
    }

    int hashTagStart = 0;
    public int getHashTagStart() {
        return hashTagStart;
    }
    public void setHashTagStart(int hashTagStart) {
        this.hashTagStart = hashTagStart;
    }

    PeopleGroup currentGroup = new PeopleGroup();
    public PeopleGroup getCurrentGroup() {
        return currentGroup;
    }
    public void setCurrentGroup(PeopleGroup currentGroup) {
        this.currentGroup = currentGroup;
    }

    private boolean isDetailMode = false;
    public void setDetailMode(boolean detailMode) {
        isDetailMode = detailMode;
    }

    private boolean isShareMode = false;
    public void setShareMode(boolean shareMode) {
        this.isShareMode = shareMode;
    }

    private Board mBoard;
    public Board getMBoard() {
        return mBoard;
    }
    public void setMBoard(Board mBoard) {
        this.mBoard = mBoard;
    }

    private Board mBoardInfo;
    public Board getMBoardInfo() {
        return mBoardInfo;
    }
    public void setMBoardInfo(Board mBoardInfo) {
        this.mBoardInfo = mBoardInfo;
    }

    /**
     * This public field has the same name as the class BaseFragment. In type positions, such as
     * the local variable in onBackPressed, the name still resolves to the class.
     */
    public Fragment BaseFragment = new Fragment();
    public Fragment getBaseFragment() {
        return BaseFragment;
    }
    public void setBaseFragment(Fragment baseFragment) {
        BaseFragment = baseFragment;
    }

    private String hasInBoundApiKey = "";

    public void setHasInBoundApiKey(String hasInBoundApiKey) {
        this.hasInBoundApiKey = hasInBoundApiKey;
    }

    public String getHasInBoundApiKey() {
        return this.hasInBoundApiKey;
    }


    private MediaRecorder mRecorder = null;
    private int recordTime = 0;

    int limitsize = 1024;
    private long ATTACHMENT_LIMIT = 209715200000L;

    private List<Attachment> mAttachments = new ArrayList<>();
    public List<Attachment> getMAttachments() {
        return mAttachments;
    }

    private List<Attachment> mShareAttachments = new ArrayList<>();
    public List<Attachment> getMShareAttachments() {
        return mShareAttachments;
    }
    public void setMShareAttachments(List<Attachment> mShareAttachments) {
        this.mShareAttachments = mShareAttachments;
    }

    private ArrayList<String> filePathArrays = new ArrayList<>();
    public ArrayList<String> getFilePathArrays() {
        return filePathArrays;
    }
    public void setFilePathArrays(ArrayList<String> filePathArrays) {
        this.filePathArrays = filePathArrays;
    }

    private List<Attachment> mRemovedAttachments = new ArrayList<>();
    private OnAttachmentDeleteListener mAttachmentDeleteListener;
    Timer mAutoSaveTimer;
    TimerTask mAutoSaveTimerTask;
    boolean mDisabledInput;

    Map<String, ResampleAsyncTask2> resampleAsyncTasks = new HashMap<>();

    Language mLanguage;

    /**
     * Static: the tag list is shared by every instance of this fragment. setSimpleTagList writes
     * this shared list, and onActivityCreated clears it for any instance that was not given a
     * simple tag list.
     */
    private static List<Recipient> mTaggedList = new ArrayList<>();
    private boolean isSimpleTagged = false;
    public void setSimpleTagList(List<Recipient> mTaggedList) {
        this.mTaggedList = mTaggedList;
        isSimpleTagged = true;
    }
    private List<People> mTaggedPeoples = new ArrayList<>();
    public List<People> getMTaggedPeoples() {
        return mTaggedPeoples;
    }
    public void setMTaggedPeoples(List<People> mTaggedPeoples) {
        this.mTaggedPeoples = mTaggedPeoples;
    }

    //Service for share location
    FusedLocationUtil mFusedLocationUtil;

    private boolean isShareLocationEnable = false;
    public void setShareLocationEnable(boolean shareLocationEnable) {
        isShareLocationEnable = shareLocationEnable;
    }
    private boolean useSoftNavigation;
    private int heightSoftKey = 0;

    boolean oneSideFinish;
    boolean oneSideFinishGoHome;

    int previousHeightDiffrence = 0;

    AlertDialog dialog = null;
    private String currentWord = "";
    private boolean backspace = false;

    View view;

    /**
     * Static, so the last captured image URI is shared by all instances and outlives any one of
     * them.
     */
    static Uri lastCaptureImage = null;

    private String privateStatus;
    private String privateStatusComment;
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

    private int keyboardHeight;
    private int tempKeyboardHideScreenHeight;
    private int tempKeyboardShowScreenHeight;

    private boolean isKeyBoardVisible;

    private GroupTopicDetailFragment.BackListener2 listener = null;
    private GroupLinkedTopicDetailFragment.BackListener3 listener2 = null;
    private GrouTopicPushDetailFragment.BackListener4 listener3 = null;
    private GroupTopicDetailFragment2.BackListener3 listener4 = null;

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

    private GridView bottomEmoticonMenu;

    private boolean duplicatePostChk = false;

    public boolean isDuplicatePostChk() {
        return duplicatePostChk;
    }

    public void setDuplicatePostChk(boolean duplicatePostChk) {
        this.duplicatePostChk = duplicatePostChk;
    }


    private boolean isSimpleCommentAddDetail = false;
    public void setSimpleCommentAddDetail(boolean simpleCommentAddDetail) {
        isSimpleCommentAddDetail = simpleCommentAddDetail;
    }


    private String PackageName = "";
    public void setPackageName(String packageName) {
        this.PackageName = packageName;
    }


    private ArrayList<String> EmoticonList = new ArrayList<>();

    public void setEmoticonList(ArrayList<String> emoticonList) {
        EmoticonList = emoticonList;
    }

    private ArrayList<String> AddEmoticonList = new ArrayList<>();
    private boolean addEmoticonMode = false;

    boolean isCallDeleteComment = false;

    private ImageView recordPlayStatus;
    private boolean isRecordPlayMode;
    private boolean isVoiceLayVisible;
    private boolean isRecordPlaying;

    /**
     * Only the timer is null-checked, so the task must be non-null whenever the timer is. Both are
     * nulled so a later call does nothing.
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

        // A screen view hit is sent each time the fragment is created.
        Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("GroupTopicAddFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message_board_topic_edit2, container, false);
        return view;
    }

    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);

            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);

            // Keyboard detection: the root view's full height minus the height this view still
            // shows on screen. With SOFT_INPUT_ADJUST_RESIZE the view shrinks while the keyboard
            // is open, so the gap grows by roughly the keyboard height.
            int heightDiff = view.getRootView().getHeight() - (rect.bottom - rect.top);
            int necessityDiff= r.bottom - rect.bottom;

            // The soft navigation bar height is recorded once, on the first layout pass that runs
            // with soft navigation. Later passes keep that first value.
            if (useSoftNavigation && heightSoftKey == 0){
                heightSoftKey = necessityDiff;
            }

            // A gap above 500 pixels counts as the keyboard being shown. Anything smaller, such as
            // status and navigation bars, counts as hidden.
            if (heightDiff > 500) {

                // When the keyboard opens while the emoticon menu is showing, the menu is hidden
                // and the button icon reset. This stops both from taking up the bottom of the
                // screen at once.
                if (addEmoticonMode && !isKeyBoardVisible){
                    emoticonButton.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_ex_dark_normal : R.drawable.ic_emoticon_ex_normal);
                    addEmoticonMode = false;
                    bottomEmoticonMenu.setVisibility(View.GONE);
                }
                isKeyBoardVisible = true;
                changeKeyboardHeight(necessityDiff);

                tempKeyboardShowScreenHeight = rect.bottom;
                // The keyboard height is the last bottom edge seen while hidden minus the current
                // bottom edge. For example, 1800 - 1000 gives 800. This only holds after at least
                // one hidden layout pass has set tempKeyboardHideScreenHeight; before that the
                // field is 0 and the result is negative.
                keyboardHeight = tempKeyboardHideScreenHeight - tempKeyboardShowScreenHeight;

            } else {
                // The popup is dismissed only on the transition from visible to hidden keyboard.
                if (isKeyBoardVisible) {
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                }

                isKeyBoardVisible = false;
                tempKeyboardHideScreenHeight = rect.bottom;
                // While hidden, keyboardHeight falls back to previousHeightDiffrence.
                keyboardHeight = previousHeightDiffrence;

                // In emoticon mode the menu takes the keyboard's place once the keyboard closes.
                if (addEmoticonMode){
                    emoticonButton.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_ex_dark_press : R.drawable.ic_emoticon_ex_press);
                    bottomEmoticonMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Both media callbacks act only while the voice panel is visible, so a callback that arrives
     * after it closes changes nothing.
     */
    MediaPlayer.OnPreparedListener audioOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e("Audio", "OnPreparedListener");
            if (isVoiceLayVisible) {
                setRecordPlayMode();
            }
        }
    };

    MediaPlayer.OnCompletionListener audioOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e("Audio", "OnCompletionListener");
            if (isVoiceLayVisible) {
                stopRecordPlaying();
            }
        }
    };

    /**
     * Returns false in every case, so the touch is never consumed and the view's own handling
     * still runs. A GONE play-status icon means the panel is in recording mode.
     */
    private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            if (recordPlayStatus.getVisibility() == View.GONE) {
                // Recording mode: a tap starts recording, or stops it once recordTime has passed 1
                if (action == MotionEvent.ACTION_UP) {
                    if (mRecorder != null) {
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
            return false;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBuses.BUS_COMPONENTS.register(this);
        mLanguage = LanguagePackManager.getInstance(getContext()).getSelectedLanguage();
        if (mLanguage == null) {
            mLanguage = Language.getAlternativeLanguage();
        }


        // If the stored value is not a valid integer, limitsize keeps its previous value, which is
        // 1024 unless changed earlier.
        try {
            limitsize = Integer.valueOf(getBaseActivity().getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_UPLOAD_LIMIT", "1024"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "*** e : " + e);
        }

        // The preference is in megabytes. Multiplying by a long keeps the product from overflowing
        // int; the default of 1024 gives 1073741824 bytes. This replaces the field's initial
        // value.
        ATTACHMENT_LIMIT = limitsize*1048576L;

        Log.e(TAG, "*** ATTACHMENT_LIMIT : " + String.valueOf(ATTACHMENT_LIMIT));

        initViews();
        bottomView();

        checkShareLocationFirstOpened();

        // Built after initViews because it holds mAttachmentsParent and the attachment lists.
        // Those same list objects are shared with this fragment, so deletions there show up here.
        mAttachmentDeleteListener = new OnAttachmentDeleteListener(mAttachmentsParent, mAttachments, mRemovedAttachments, resampleAsyncTasks, this);
        mAttachmentDeleteListener.setAttachmentActionBar(getView().findViewById(R.id.talk_write_bottom_attach));

        if (!isSimpleTagged){
            mTaggedList.clear();
        }else {
            setPickedRecipient(mTaggedList, 0);
        }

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
        sutoSaveTimerCancel();

        // Location sharing is closed and the current location cleared on every stop.
        // mFusedLocationUtil must be set before the first onStop.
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
        checkShareLocation();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // ADJUST_RESIZE is what lets mOnGlobalLayoutListener see the visible area change size when
        // the keyboard opens or closes.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        updateActionBar();
        applyLanguage();
        checkLocation();

        // Posts message 0 to handler after a 500 ms delay, each time the fragment resumes.
        handler.sendEmptyMessageDelayed(0, 500);

        // Any running auto-save timer is cancelled on resume as well as in onStop.
        sutoSaveTimerCancel();

        // A comment privacy of "N" or "M" (any case) is applied only while no recipients are
        // tagged; with tags present, privateStatus is left unchanged. Any other value, including
        // null, resets the status to "Y".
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

    /**
     * Memo mode always turns location sharing off. This runs in onActivityCreated, before onResume
     * checks sharing.
     */
    private void checkShareLocationFirstOpened(){
        if (isMemoMode()) {
            isShareLocationEnable = false;
        }
    }

    public boolean getCheckDraft(){
        if (getMode() == MessageBoardAction.TopicAdd){
            return false;
        }
        return false;
    }

    /**
     * Returning true consumes the back press. The checks run in priority order, so an open hash
     * tag list, the draft dialog, the voice panel, the popup and the keyboard are each closed
     * before the screen itself is left.
     */
    @Override
    public boolean onBackPressed() {

        // In one-sided finish mode the other checks are skipped. The screen either opens the
        // station home or returns false so the default back handling runs.
        if(oneSideFinish){

            if (oneSideFinishGoHome){
                BaseFragment fragment = new StationHomeFragment();
                fragment.setShouldCloseMenuAfterCreate(true);
                fragment.setFullyLoaded(false);
                addFragment(fragment, StationHomeFragment.TAG);

                return true;
            }

            return false;
        }

        if (mHashTagLayout.getVisibility() == View.VISIBLE){

            // Closing the hash tag list also removes the "#" that opened it. For example, "hi #"
            // becomes "hi " with the cursor at the end, and a lone "#" becomes empty.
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

            // Leaving without the draft dialog throws away server-side drafts tied to this screen.
            // A comment draft is deleted unless a delete has already been requested on this
            // resume, and a topic draft is always deleted. In comment-add mode the comment is
            // deleted only when the input is empty.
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

            return false;
        }
    }
}
