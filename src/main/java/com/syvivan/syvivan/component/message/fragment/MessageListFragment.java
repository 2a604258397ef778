/*
 * Drives one direct-message conversation screen. It loads the conversation from the server into a
 * pull-to-refresh list and lets the user compose text, links, photos, videos, files, contacts,
 * locations and voice recordings, sending each as a background server job. An outgoing message is
 * appended to the list at once as a pending item with a tempId and is held in mUploadingMessages
 * until a success, failure, delete or resend event settles it. Server results arrive as event-bus
 * events handled by the onEventMainThread overloads, which refill the adapter, retitle the action
 * bar and switch the input area on or off. Permission requests return through a PermissionPayload
 * event, so boolean flags are set before each check to record which action should resume. The
 * keyboard height measured on layout changes sizes the attachment popup, while two worker threads
 * and a Timer push playback and recording times to the UI thread.
 */
package com.syvivan.syvivan.component.message.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.AudioFileDownTask;
import com.syvivan.syvivan.common.job.FileFetcherAndUploadTask2;
import com.syvivan.syvivan.common.job.FileFetcherMailTask;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.map.MapActivity;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.media.model.ResampleData;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.HTMLParser;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.common.util.FilePathUtils;
import com.syvivan.syvivan.common.util.GalleryUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.common.view.ShowLinkDialog;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement3;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.fragment.GroupImagePagerViewFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupListFragment;
import com.syvivan.syvivan.component.groups.fragment.PeoplePickerDomainFragment;
import com.syvivan.syvivan.component.groups.helper.ForumHelper;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.home.model.FlexInfoRespone;
import com.syvivan.syvivan.component.mail.callback.OnAttachmentDeleteListener;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.adapter.MessageBottomChatMenuAdapter;
import com.syvivan.syvivan.component.message.adapter.MessageTopicAdapter2;
import com.syvivan.syvivan.component.message.job.MemberOutJob;
import com.syvivan.syvivan.component.message.job.MessageAttachShareRequestJob;
import com.syvivan.syvivan.component.message.job.MessageListJob;
import com.syvivan.syvivan.component.message.job.MessageRequestJob;
import com.syvivan.syvivan.component.message.job.MessageResendDeleteJob;
import com.syvivan.syvivan.component.message.job.MessagesAddJob;
import com.syvivan.syvivan.component.message.job.MessagesAddOnlyLinkJob;
import com.syvivan.syvivan.component.message.job.SendContactJob;
import com.syvivan.syvivan.component.message.job.SystemMsgAddJob;
import com.syvivan.syvivan.component.message.job.TopicDeleteJob;
import com.syvivan.syvivan.component.message.job.TopicSearchJob;
import com.syvivan.syvivan.component.message.model.MessageContact;
import com.syvivan.syvivan.component.message.model.MessageTopic;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.preset.fragment.PresetListFragment;
import com.syvivan.syvivan.component.preset.model.PresetMode;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment to display a topic list of a message board
 */
public class MessageListFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener,
        SlidePullToRefreshListView.OnSlideItemLongClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Passed with the permission checks in this class and compared against
     * PermissionPayload.getFragmentTAG(), so a permission result is acted on here only when it was
     * requested under this tag.
     */
    public static final String TAG = MessageListFragment.class.getName();
    private Context mContext;
    /**
     * Arms the load-more trigger in the scroll listener. It is cleared when the first row becomes
     * visible, so one scroll to the top asks for one older page, and it is set back to true once a
     * full list or a more-page response has been handled.
     */
    private boolean firstScrollChk = true;
    private SlidePullToRefreshListView mTopicList;
    private MessageTopicAdapter2 mAdapter;
    /**
     * 1024 * 1024 = 1,048,576 bytes. IMAGE_SIZE uses it as the photo resize threshold, and
     * sendMessageJob multiplies it by 10 (10,485,760 bytes) to decide whether a video gets the
     * quality dialog.
     */
    private static final long BYTES_IN_MEGABYTE = 1024 * 1024L;
    public static final int REQUEST_CODE_PICK_FOLDER = 23;
    private TextView mNewBtnTitle;
    private LinearLayout mNewBtnLayout;
    private RelativeLayout parentLayout;
    private LinearLayout mInputAreaParent, parentInputLayout, parentDisableInfo, bottomChatMenu, voiceLayout, editTextLayout;
    private TextView recordCancel, recordReRecord, recordPost, recordCount, recordUse, txtDisableInfo;
    private ImageView recordStatus, recordPlayStatus, bottomViewIndi1, bottomViewIndi2;
    private ViewPager bottomViewPager;
    private PopupWindow popupWindow;
    ImageButton addPresetMessageButton, chatMenuButton;
    private RelativeLayout recordingLay;
    private EditText mEtChatInput;
    private View popUpView;
    private MediaRecorder mRecorder = null;
    /**
     * Soft keyboard height in pixels. It starts from the stored preference, is overwritten by
     * changeKeyboardHeight whenever a height above 100 is measured, and sizes both the attachment
     * popup and the bottomChatMenu spacer that stands in for the keyboard.
     */
    private int keyboardHeight;
    /**
     * isKeyBoardVisible follows the global layout measurement in checkKeyboardHeight;
     * isVoiceLayVisible and isPttMode describe the recording panel; useSoftNavigation decides
     * whether the popup is lifted by heightSoftKey.
     */
    private boolean isKeyBoardVisible, isVoiceLayVisible, isPttMode, useSoftNavigation;
    /**
     * Height of the on-screen navigation bar. On soft-navigation devices it is captured from the
     * first layout measurement and subtracted from later ones, and it stays 0 until then.
     */
    private int heightSoftKey = 0;
    /**
     * Copied from the server's hasMore flag. The scroll listener sets it to false before calling
     * loadTopicMore, so a second scroll to the top cannot start another page request until a
     * response sets it again.
     */
    private boolean mHasmore = false;
    private boolean mNotificationSubscribed = false;
    private boolean mSearchHasmore = false;
    /**
     * True from an older-page response until the next full list response. While true,
     * TopicListRefresh reloads through loadTopicMore instead of the whole list.
     */
    private boolean mloadMoreChk = false;

    private boolean mSearchBy = false;
    private Board mBoard = new Board();
    /**
     * The other participant. When set before the first load it selects messageRequest, and the
     * full list response replaces it with the user object the server reports.
     */
    private People targetId = null;
    /**
     * Conversation id handed in from a push notification. While non-null it takes priority in
     * TopicListRefresh, and onActivityCreated clears the activity's notification payload when it
     * is set.
     */
    private String PushId = null;
    /**
     * Attachments handed in through setPicAttachments before the list loads. After the list
     * response, unless a profile message is pending, each one is sent through addFileStorageFile
     * and the list is emptied.
     */
    private List<Attachment> picAttachments = new ArrayList<Attachment>();
    /**
     * Attachments of the message being composed. The same list instance is shared with
     * OnAttachmentDeleteListener, and sendMessageJob copies its contents into the outgoing job
     * before clearing it.
     */
    private List<Attachment> mAttachments = new ArrayList<Attachment>();
    private List<Attachment> mRemovedAttachments = new ArrayList<Attachment>();
    /**
     * Selects a video thumbnail instead of a bitmap decode for attachment previews. The capture,
     * album and gallery paths set it, and showLocalAttachmentOnUiChkVideo also switches it on for
     * any path containing "mp4".
     */
    private boolean isVideoAlbum = false;
    LinearLayout mAttachParent;
    LinearLayout linkAttachmentsParent;
    private OnAttachmentDeleteListener mAttachmentDeleteListener;
    /**
     * Attachment targeted by the open, save and upload actions; save(String) reads it after the
     * folder picker returns.
     */
    private Attachment mAttachmentToSave;
    /**
     * mPlayer plays a message's audio attachment and is released and nulled by stopPlaying.
     * mRecordPlayer replays the user's own recording before it is posted and is re-prepared after
     * each stop so it can be played again.
     */
    public MediaPlayer mPlayer = null, mRecordPlayer = null;
    /**
     * Posts playerPauseWaitRun five seconds after a pause, and pausePlaying and startDownAudio
     * remove that callback, so a pause left alone ends playback.
     */
    private Handler playerPauseHandler = new Handler();
    /**
     * During a push-to-talk gesture, whether the finger is still inside the record area; it
     * decides at ACTION_UP between sending and discarding.
     */
    private boolean isTouchInside = false;
    /**
     * isRecordPlayMode turns true once the finished recording is prepared for playback,
     * isRecordPlaying is true while it plays, and isAutoSend marks that the timer has already
     * ended the recording so the later finger lift is ignored.
     */
    private boolean isRecordPlayMode, isRecordPlaying, isAutoSend;
    /**
     * Absolute path of the current recording file in the external cache directory; reset to an
     * empty string after the file is sent or deleted.
     */
    private String recordAudioName = "";
    /**
     * Seconds counted by RecordTimerTask, reset to 0 in its constructor and incremented once per
     * tick on the timer thread.
     */
    private int recordTime = 0;
    SyvivanApplicaiton mApp;
    /**
     * Holds the resample task started from the video size dialog so onDestroyView can cancel it.
     * The task started for videos under 10 MB is not stored here.
     */
    ResampleAsyncTask2 mResampleAsyncTask;
    private boolean isDmAllowed = false;
    /**
     * Set by sendLocation and cleared by clearData. While it is true and mGoogleApiClient is
     * connected, sendMessageJob attaches the last known coordinates to the message.
     */
    boolean isShareLocationEnable = false;
    GoogleApiClient mGoogleApiClient;
    Location mCurrentLocation;
    /**
     * showLink is the current link input dialog helper. A non-null linkAlertdialog stops
     * showLinkDialog from opening a second dialog, and the dialog's result callback sets it back
     * to null.
     */
    ShowLinkDialog showLink = null;
    AlertDialog linkAlertdialog = null;
    /**
     * Set before leaving for the camera, a picker or the contact list, so that the next
     * onFragmentResume skips the list reload; onFragmentResume resets it.
     */
    private boolean isTakeFileView = false;
    /**
     * isPickGallery, isPickVideo, isFileDown, isWriteContact, isPickLocal and isPickRecordPtt are
     * pending-action flags. They are set before a permission check so the PermissionPayload
     * handler knows which action to resume once the permission is granted.
     */
    private boolean isPickGallery = false;
    private boolean isPickVideo = false;
    private boolean isFileDown = false;
    private boolean isWriteContact = false;
    /**
     * Download path consumed by DownloadManagerRun when the storage permission is granted while
     * isFileDown is true.
     */
    public String downLoadPath = "";
    private boolean isPickLocal = false;
    private boolean isPickRecordPtt = false;
    ArrayList<String> mCalselLinkList = new ArrayList<String>();
    /**
     * Link preview data handed to HTMLParser along with the typed text. sendMessageJob reads index
     * 0 as the URL, index 2 as the title and index 3 as the origin, sends an empty image, then
     * clears the list.
     */
    private ArrayList<String> mLinkDatas = new ArrayList<String>();
    /**
     * Messages sent but not yet confirmed, in send order. Their tempIds grow from the last entry,
     * success events remove them, failures keep them for resend, and a full list reload appends
     * them again after the server items.
     */
    private ArrayList<MessageTopic> mUploadingMessages = new ArrayList<MessageTopic>();
    /**
     * Adapter position of the audio item that is playing or downloading; -1 when there is none.
     * stopPlaying returns early while it is -1.
     */
    private int currentAudioPosition = -1;
    /**
     * Storage file picked through addFileStorageId. Its fid becomes the storageId request
     * parameter of the next message, and clearData resets it.
     */
    private StorageFile selectedStorageFile = null;
    /**
     * Computed in the scroll listener. A refresh event reloads at once when the end of the list is
     * visible and otherwise shows the "new" button.
     */
    private boolean isVisibleLastItem = false;
    /**
     * Routes the LOCATION permission result to openLocationMap instead of sendLocation. It stays
     * true while that permission is pending and is reset after the map is opened.
     */
    private boolean isShowLocationDM = false;
    /**
     * Set when a refresh by push id starts. The list response handler scrolls to the last row once
     * more and clears it.
     */
    private boolean pushInsert;
    /**
     * Private preferences file whose "image" key holds "image" while an attachment is being shown.
     * onFragmentResume resets it to an empty string.
     */
    private SharedPreferences passcodeOffIfImages;
    /**
     * Message whose location openLocationMap opens; it must be set before that method runs,
     * because the method reads its location and creator without a null check.
     */
    public MessageTopic onClickItemData;

    /**
     * Byte limit compared with single file sizes in showVideo and the attachment preview methods,
     * and with the running local total plus the new file in addFileStorageFile and
     * ImageResizeTask.
     */
    private static final long ATTACHMENT_LIMIT = 209715200000L;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult to pick the result
     * handler.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2;
    static final int ALBUM_VIDEO_ACTIVITY_REQUEST_CODE = 3;
    static final int LOCAL_STORAGE_ACTIVITY_REQUEST_CODE = 4;
    static final int LOCAL_CONTACT_ACTIVITY_REQUEST_CODE = 5;
    /**
     * Photos larger than this (1,048,576 bytes) get the resize dialog; smaller ones are attached
     * unchanged.
     */
    static final long IMAGE_SIZE = BYTES_IN_MEGABYTE;
    /**
     * MediaStore URI inserted by takePhoto and passed to the camera as EXTRA_OUTPUT.
     * onActivityResult falls back to it when the camera returns no data. Being static, it is
     * shared by every instance of this fragment in the process.
     */
    static Uri lastCaptureImage;
    private static final long LOCATION_INTERVAL = 10000;
    private static final long LOCATION_FASTEST_INTERVAL = 5000;

    private static boolean isSendCreateMessage = false;
    /**
     * Makes onFragmentResume reload the list once per resume; it is set after the reload and
     * cleared in onPause.
     */
    boolean isFirstChk = false;
    /**
     * Keyboard height from the previous layout pass. A drop of more than 50 pixels against it
     * dismisses the popup.
     */
    int previousHeightDiffrence = 0;

    public People getTargetId() {
        return targetId;
    }

    public Attachment getMAttachmentToSave() {
        return mAttachmentToSave;
    }

    public void setPicAttachments(List<Attachment> picAttachments) {
        this.picAttachments = picAttachments;
    }

    public boolean isVideoAlbum() {
        return isVideoAlbum;
    }

    public void setVideoAlbum(boolean videoAlbum) {
        isVideoAlbum = videoAlbum;
    }

    public void setSendProfileChk(boolean sendProfileChk) {
        this.sendProfileChk = sendProfileChk;
    }

    /**
     * When true, the next list response sends the profile message, and sendMessageJob adds
     * profile=Y to that message and clears the flag.
     */
    private boolean sendProfileChk;

    public AlertDialog getLinkAlertDialog() {
        return this.linkAlertdialog;
    }

    public void setLinkAlertDialog(AlertDialog alertdialog) {
        this.linkAlertdialog = alertdialog;
    }

    public void setFileDown(boolean fileDown) {
        isFileDown = fileDown;
    }

    public void setDownLoadPath(String path) {
        this.downLoadPath = path;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_topic_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = getSyvivanApplication();
        // Sends one screen-view hit to the app tracker each time this fragment is created.
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("MessageListFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Kept for the adapter, the bottom menu adapter and the activity launches in
        // openLocationMap.
        mContext = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The stored keyboard height is read before initViews, so the popup and the spacer are
        // created at the last known height instead of the dimension default.
        keyboardHeight = getPreferenceManager().read(Constants.PREF_KEY_WINDOWS_KEYBOARDHEIGHT, 0);
        // Registered before initViews and the first load so that the list, permission and send
        // events those calls lead to reach this fragment; onDestroyView unregisters it.
        EventBuses.BUS_COMPONENTS.register(this);
        passcodeOffIfImages = getActivity().getSharedPreferences("passcodeOffIfImages", Context.MODE_PRIVATE);
        // Marks the screen as not loaded; the list response handler sets it back to true.
        setFullyLoaded(false);
        super.onActivityCreated(savedInstanceState);

        initViews();
        updateActionBar();

        // initialize the new topic field with attachments
        mAttachParent = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
        // The listener receives the same mAttachments and mRemovedAttachments instances, so
        // removing an attachment in its UI changes what the next send carries.
        mAttachmentDeleteListener = new OnAttachmentDeleteListener(mAttachParent, mAttachments, mRemovedAttachments, this);
        mAttachmentDeleteListener.setAttachmentActionBar(getView().findViewById(R.id.talk_write_bottom_attach));
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // When the stored talkNotification value is 1, notification id 1 is cancelled, the value
        // is reset to 0 and the activity's payload is cleared. Otherwise the payload is cleared
        // when this screen was opened with a push id.
        int notificationId = settings.getInt("talkNotification", 0);
        NotificationManager notifier = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationId == 1) {
            notifier.cancel(notificationId);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("talkNotification", 0);
            editor.commit();
            getBaseActivity().clearNotificationPayload();
        } else {
            if (!StringUtils.isEmpty(PushId)) {
                getBaseActivity().clearNotificationPayload();
            }
        }
    }

    /**
     * Connects location services when sharing is on and tears them down when it is off. The client
     * is built once and reused, connect is called only when it is not already connected, and
     * switching off disconnects it and sets it to null so the next enable builds a new one.
     */
    private void checkShareLocation() {
        Log.e("share", "checkShareLocation " + isShareLocationEnable);
        if (isShareLocationEnable) {
            if (mGoogleApiClient == null) {
                BaseActivity activity = getBaseActivity();
                mGoogleApiClient = new GoogleApiClient.Builder(activity)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            }
        } else {
            if (mGoogleApiClient != null) {
                if (mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.disconnect();
                }
                mGoogleApiClient = null;
            }
        }
    }

    /**
     * Chooses how to reload the conversation, in priority order: push id, then target person, then
     * the older-page request after a more-page response, then the full board list together with
     * the DM-permission lookup. PushId is not cleared here, so while it is set every refresh goes
     * through messagePushRequest.
     */
    private void TopicListRefresh() {
        if (this.PushId != null) {
            messagePushRequest();
        } else if (this.targetId != null) {
            messageRequest();
        } else if (this.mloadMoreChk) {
            loadTopicMore();
        } else {
            showLoadingBar();
            loadExternalDmAllowed(mBoard.getEmail());
            loadTopicList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this makes the next onFragmentResume reload the list.
        isFirstChk = false;
    }

    @Override
    public void onFragmentStop() {
        // Dismisses the attachment popup before the fragment stops so that it does not stay
        // attached to the window.
        popupWindowDismiss();
        super.onFragmentStop();
    }

    @Override
    public void onFragmentResume() {
        Log.e(TAG, "onFragmentResume ");
        if (hasStopped()) {
            updateActionBar();
        }
        super.onFragmentResume();
        // Keeps the keyboard hidden on entry and resizes the window when it opens, which is what
        // makes the height difference measured in checkKeyboardHeight appear.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Reloads once per resume. The reload is skipped when returning from the camera, a picker
        // or the contact list, because those results add an attachment and send it themselves.
        if (isFirstChk == false) {
            if (isTakeFileView == false) {
                TopicListRefresh();
            }
            isTakeFileView = false;
            mAdapter.notifyDataSetInvalidated();
            isFirstChk = true;
        }

        // Reset the flag that keeps the passcode screen away while an image is shown.
        if ( passcodeOffIfImages.getString("image", "").equals("image") ) {
            passcodeIfImage("");
        }
    }

    @Override
    public boolean isFinishEnabled() {
        // A back press first closes an open slide item and returns false to keep the screen;
        // otherwise the base class decides.
        if (mTopicList.hasItemViewOpen()) {
            mTopicList.closeAnimation();
        } else {
            return super.isFinishEnabled();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("reques code" + requestCode);
        // Cancelled or failed results are ignored before any request code is examined.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // A camera capture and a file-storage pick share this branch. A camera that saved to
            // EXTRA_OUTPUT may return no data, so the URI saved by takePhoto is used instead.
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
            case Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE_ID: {
                if (data != null && data.getData() != null) {
                    showPhoto(data.getData());
                } else {
                    showPhoto(lastCaptureImage);
                }
                break;
            }

            case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null) {
                    showVideo(data.getData());
                }
                break;
            // The picked contact is read from the device and sent straight away as a contact
            // message.
            case LOCAL_CONTACT_ACTIVITY_REQUEST_CODE: {
                if (data == null) {
                    return;
                }
                MessageContact messageContact = ContactUtils.getLocalContact(getApplicationContext(), data.getData());
                sendContact(messageContact);
                break;
            }
            case ALBUM_VIDEO_ACTIVITY_REQUEST_CODE: {
                if (data != null && data.getData() != null) {
                    showVideo(data.getData());
                }
                break;
            }
            // Files from the two cloud providers whose URI prefixes are tested below are first
            // copied into the external cache and attached from there; other URIs go straight to
            // showLocalFile.
            case LOCAL_STORAGE_ACTIVITY_REQUEST_CODE: {
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String packageName = data.getData().toString();
                    if (packageName.startsWith("content://com.google.android.apps.docs.storage/document/")
                            || packageName.startsWith("content://com.google.android.apps.photos.content")) {
                        // cloud files are copied into the cache directory first
                        Cursor returnCursor = null;
                        InputStream selectedInputStream = null;
                        FileOutputStream out = null;
                        try {
                            // The MIME type supplies the extension that is appended to the display
                            // name when the name lacks it.
                            String mimeType = getContentResolver().getType(uri);
                            String extension = MimeTypeMap.getSingleton()
                                    .getExtensionFromMimeType(mimeType);

                            returnCursor =
                                    getContentResolver().query(uri, null, null, null, null);
                            // The display name column gives the file name under which the copy is
                            // saved.
                            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            returnCursor.moveToFirst();

                            // save to cache
                            Uri mySelectedUri = data.getData();
                            selectedInputStream =
                                    getActivity().getContentResolver().openInputStream(mySelectedUri);

                            String resultTemp = returnCursor.getString(nameIndex);
                            // The extension is appended unless the name already
                            // ends with it, ignoring case. For example, "report" with
                            // application/pdf becomes "report.pdf", while "photo.JPG" with
                            // image/jpeg stays unchanged.
                            resultTemp = !resultTemp.substring(resultTemp.lastIndexOf('.') + 1)
                                    .equalsIgnoreCase(extension) ? resultTemp + "." + extension : resultTemp;
                            // cacheFileFor keeps the copy directly inside the external cache
                            // directory whatever the display name contains.
                            File myselectedfile = cacheFileFor(getContext().getExternalCacheDir(), resultTemp);
                            BufferedInputStream in = new BufferedInputStream(selectedInputStream);
                            out = new FileOutputStream(myselectedfile, false);
                            // copy
                            byte[] buf = new byte[1024];
                            int len;
                            // Copies the content in 1 KB chunks until read returns -1 at the end
                            // of the stream.
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }

                            //clear
                            out.flush();
                            out.close();
                            in.close();
                            returnCursor.close();
                            // The cached copy is attached through its file URI, which
                            // showLocalFile can resolve to a real path.
                            showLocalFile(Uri.fromFile(myselectedfile));

                        } catch (FileNotFoundException ex) {
                            ex.printStackTrace();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            // An I/O failure shows the invalid-file toast; a missing file is only
                            // logged.
                            showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));
                        } finally {
                            // Releases the output stream, input stream and cursor if an exception
                            // left them open; closeQuietly skips nulls and ignores an IOException
                            // from close.
                            closeQuietly(out);
                            closeQuietly(selectedInputStream);
                            closeQuietly(returnCursor);
                        }

                    } else {
                        showLocalFile(uri);
                    }
                } else {
                    getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
                }
                break;
            }
            case Const.REQUEST_CODE_FILE_PICKER_LOCAL: {
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                showFile(uri);
                break;
            }
        }
    }

    /**
     * Maps a provider-supplied name to a file directly inside dir. new File(displayName).getName()
     * keeps the last path component, so "a/b/c.pdf" becomes dir/c.pdf, and the canonical-path
     * check throws FileNotFoundException when the result still leaves dir, as it does for a name
     * of "..".
     */
    private static File cacheFileFor(File dir, String displayName) throws IOException {
        File file = new File(dir, new File(displayName).getName());
        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new FileNotFoundException(displayName);
        }
        return file;
    }

    /**
     * Closes the stream or cursor if it is non-null and ignores an IOException, so cleanup in
     * finally blocks cannot replace the original exception.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Opens the video album; the pick comes back as ALBUM_VIDEO_ACTIVITY_REQUEST_CODE, and
     * isTakeFileView stops the following resume from reloading the list.
     */
    private void takeVideoAlbum() {
        isTakeFileView = true;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/video");
        startActivityForResult(intent, ALBUM_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Attaches a captured or picked video. The extension must be mp4, MP4, 3gp or 3GP exactly, so
     * "clip.Mp4" is rejected. A file above ATTACHMENT_LIMIT shows the limit alert; otherwise the
     * video is attached and sent after a one-second delay, using its length at that time.
     */
    private void showVideo(Uri uri) {
        if (!TextUtils.isEmpty(uri.getLastPathSegment())) {
            String filePath = Utils.getFilePathFromContentUri(uri, getContentResolver());
            long fileSize = new File(filePath).length();
            String fileType = fileType(getFilenameFromUrl(filePath));
            if(fileType.equals("mp4") || fileType.equals("MP4") || fileType.equals("3gp") || fileType.equals("3GP")) {
                if (fileSize > ATTACHMENT_LIMIT) {
                    showAlertInformDialog(getLocalizedString("alert_file_exceed_limit").replace("{limit}", getString(R.string.attch_limit)), null);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(filePath);
                            showLocalAttachmentOnUi(filePath, file.length(),true);

                        }
                    }, 1000);

                }
            }else{
                showAlertInformDialog(getLocalizedString("alert_unsupported_file_type"), null);
            }
        }
    }

    /**
     * Returns the text after the last slash, e.g. "/x/y/a.mp4" gives "a.mp4". A string whose only
     * slash is at index 0, such as "/a.mp4", is returned whole because the check needs an index
     * above 0.
     */
    private static String getFilenameFromUrl(String url) {
        if (url.lastIndexOf('/') > 0) {
            return url.substring(url.lastIndexOf('/') + 1);
        } else {
            return url;
        }
    }

    /**
     * Returns the text after the last dot, e.g. "clip.final.MP4" gives "MP4". A name without a dot
     * is returned whole, so "readme" yields "readme".
     */
    public static String fileType(String path) {
        String[] words = path.split("\\.");
        String type = words[words.length - 1];
        return type;
    }

    @Override
    public void onDestroyView() {
        // Posts the member-refresh config event on the config bus before this fragment stops
        // listening on the component bus.
        EventBuses.BUS_CONFIG.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_MEMBER_REFRESH));
        EventBuses.BUS_COMPONENTS.unregister(this);
        // The resample task, both players and the location client are stopped here so they do not
        // outlive the view they update.
        if (mResampleAsyncTask != null && !mResampleAsyncTask.isCancelled()) {
            mResampleAsyncTask.cancel(true);
            mResampleAsyncTask = null;
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            stopPlaying();
        }
        if (mRecordPlayer != null && mRecordPlayer.isPlaying()) {
            stopRecordPlaying();
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu so this screen shows no options items.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the topmost input UI, checked as voice panel, then attachment popup, then
        // keyboard, and returns true; with none of them showing it returns false.
        if (isVoiceLayVisible) {
            setVoiceMode(false, false);
            return true;
        } else if (popupWindow.isShowing()) {
            popupWindowDismiss();
            return true;
        } else if (isKeyBoardVisible) {
            cancelInputMethod();
            return true;
        }
        return false;
    }

    /**
     * Opens MessageAddFragment for the current board.
     */
    protected void callEditFragment() {
        // forward to edit a new topic
        MessageAddFragment fragment = new MessageAddFragment();
        fragment.setBoard(mBoard);
        addFragment(fragment, MessageAddFragment.TAG);
    }

    public void sendProfileMessage() {
        // Sends the localized con_profile text as an ordinary message; the pending sendProfileChk
        // flag makes sendMessageJob add profile=Y to it.
        sendMessage("" + getBaseActivity().getLocalizedString("con_profile"));
    }

    /**
     * Process text message with possible attachments.
     *
     * @param message
     */
    public void sendMessage(String message) {
        sendMessageJob(message, false);
    }

    public void sendMessage(String message, boolean isVideo) {
        sendMessageJob(message, isVideo);
    }

    /**
     * Sends two messages: the link text through the link-only job, then an empty message that
     * carries the current attachments and link data.
     */
    public void sendMessageLink(String message) {
        sendMessageOnlyLink(message);
        sendMessage("");
    }

    /**
     * Sends a link-only message. The pending item goes to the end of the list and of
     * mUploadingMessages under the next tempId, and MessagesAddOnlyLinkJob runs with an empty
     * attachment list; its success event removes the pending entry without calling clearData.
     */
    public void sendMessageOnlyLink(String message) {
        Log.d("sendmsg ", " sendMessageOnlyLink");
        setDuplicateRunChk(true);
        if (mPlayer != null) {
            stopPlaying();
        }
        if (mRecordPlayer != null) {
            stopRecording();
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", getDfToken());
        params.put("message", message);
        params.put("id", String.valueOf(mBoard.getId()));
        params.put("fslinks", "");
        params.put("timestamp", System.currentTimeMillis() + "");
        Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
        if (selectedLanguage == null) {
            selectedLanguage = Language.getAlternativeLanguage();
        }
        params.put("language", selectedLanguage.getLanguageCode());
        params.put("publicView", "N");

        MessageTopic item = new MessageTopic();
        item.setMessage(message);

        com.syvivan.syvivan.component.message.model.Creator creator = new com.syvivan.syvivan.component.message.model.Creator();

        creator.setFirstName(getUserEmail());
        creator.setId(getUserEmail());
        creator.setThumb(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB", null));
        item.setCreator(creator);
        item.setCreationDate(new Date().toString());
        item.setUpdated(false);

        // tempId is 1 for an empty pending list and otherwise the last pending message's tempId
        // plus one, e.g. a last tempId of 3 gives 4. The same number goes into the request so the
        // server's answer can be matched back.
        if (mUploadingMessages.size() == 0) {
            item.setTempId(1);
            params.put("tempId", "" + 1);
        } else {
            int max = mUploadingMessages.get(mUploadingMessages.size() - 1).getTempId() + 1;
            item.setTempId(max);
            params.put("tempId", "" + max);
        }

        ArrayList<Attachment> attachs = new ArrayList<Attachment>();

        mAdapter.appendDataItem(item);
        mAdapter.notifyDataSetChanged();

        item.setTempParams(params);
        mUploadingMessages.add(item);

        // send request to the server to add the topic
        MessagesAddOnlyLinkJob addJob = new MessagesAddOnlyLinkJob(
                getBaseActivity(),
                getRequestUrl(R.string.url_messages_topic_add, true), params, attachs);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);

    }

    /**
     * Builds and sends one message with the current attachments, link preview, profile flag,
     * storage file and location. The pending item is appended and shown before the request goes
     * out, and a single video attachment is first resampled, either with the quality the user
     * picks or, under 10 MB, with option 2.
     */
    public void sendMessageJob(String message, boolean isVideo) {
        setDuplicateRunChk(true);

        if (mPlayer != null) {
            stopPlaying();
        }

        // Nothing is sent while the hosting activity is finishing.
        if (isFinishActivity() == true) {
            return;
        }
        Log.d("sendmsg ", " sendMessageJob(String message, boolean isVideo)");
        // local variables
        Map<String, String> params = new HashMap<>();
        params.put("token", getDfToken());
        params.put("message", message);
        params.put("id", String.valueOf(mBoard.getId()));
        params.put("fslinks", "");
        params.put("timestamp", System.currentTimeMillis() + "");
        Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
        if (selectedLanguage == null) {
            selectedLanguage = Language.getAlternativeLanguage();
        }
        params.put("language", selectedLanguage.getLanguageCode());
        // mLinkDatas is filled by the link preview step; index 1 is not read here.
        if (mLinkDatas != null && !mLinkDatas.isEmpty()) {
            params.put("linkUrl", mLinkDatas.get(0));
            params.put("linkImage", "");
            params.put("linkTitle", mLinkDatas.get(2));
            params.put("linkOrigin", mLinkDatas.get(3));
        }
        if (sendProfileChk) {
            params.put("profile", "Y");
            sendProfileChk = false;
        }

        // With location sharing on, the send stops without a message when neither location
        // permission is granted, and when no last location is known it shows a toast and stops.
        if (isShareLocationEnable && mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mCurrentLocation != null) {
                // The location is sent as "latitude,longitude", the same string openLocationMap
                // later puts into a geo: URI.
                params.put("location", mCurrentLocation.getLatitude() + "," + mCurrentLocation.getLongitude());
            } else {
                Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
                return;
            }
        }
        params.put("publicView", "N");

        List<Attachment> attachs = new ArrayList<Attachment>();

        MessageTopic item = new MessageTopic();
        item.setMessage(message);
        String location = params.get("location");
        com.syvivan.syvivan.component.message.model.Creator creator = new com.syvivan.syvivan.component.message.model.Creator();
        creator.setFirstName(getUserName());
        creator.setId(getUserEmail());
        creator.setThumb(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB", null));
        item.setCreator(creator);
        item.setCreationDate(new Date().toString());
        item.setUpdated(false);

        // link
        if ((mLinkDatas != null) && (!mLinkDatas.isEmpty())) {
            item.setLinkUrl(mLinkDatas.get(0));
            item.setLinkImage("");
            item.setLinkTitle(mLinkDatas.get(2));
            item.setLinkOrigin(mLinkDatas.get(3));
        }
        if (mUploadingMessages.size() == 0) {
            item.setTempId(1);
            params.put("tempId", "" + 1);
        } else {
            int max = mUploadingMessages.get(mUploadingMessages.size() - 1).getTempId() + 1;
            item.setTempId(max);
            params.put("tempId", "" + max);
        }

        // Cleared after copying so the next message does not carry the same link preview.
        mLinkDatas.clear();

        // A file picked from storage is sent by reference as storageId instead of as an upload.
        if (this.selectedStorageFile != null && !TextUtils.isEmpty(this.selectedStorageFile.getFid())) {
            params.put("storageId", "" + this.selectedStorageFile.getFid());
            item.setTempStorageFile(this.selectedStorageFile);
        }
        // addAll copies the references into attachs, so clearing mAttachments further down does
        // not empty the list given to the job or stored on the item.
        attachs.addAll(mAttachments);
        // A location message is shown locally with one blank Attachment instead of the composed
        // attachments, while the job still receives attachs.
        if (!TextUtils.isEmpty(location)) {
            ArrayList<Attachment> attachmentArrayList = new ArrayList<>();
            attachmentArrayList.add(new Attachment());
            item.setFileAttachments(attachmentArrayList);
        } else {
            item.setFileAttachments(attachs);
        }

        // The full request parameters stay on the pending item so MSG_RESEND_TEMP can send it
        // again with a fresh timestamp.
        item.setTempParams(params);
        // add it to the list of topics
        mAdapter.appendDataItem(item);

        mAdapter.notifyDataSetChanged();
        // Scrolls to the new pending message at the end of the list.
        mTopicList.getRefreshableView().setSelection(mAdapter.getCount() - 1);

        // clear the attachments
        mAttachments.clear();
        // Registered after the append so the list response handler can re-append it and the result
        // events can find it by tempId.
        mUploadingMessages.add(item);

        // A single attachment sent as video is resampled first. Files of 10,485,760 bytes or more
        // get a small, medium, actual or cancel choice, and smaller files are resampled with
        // option 2.
        if (isVideo && attachs.size() == 1) {
            final String path = attachs.get(0).getUri();
            if (attachs.get(0).getSize() >= (10 * BYTES_IN_MEGABYTE)) {
                final String[] items = {
                        getLocalizedString("cm_resize_image_small"),
                        getLocalizedString("cm_resize_image_medium"),
                        getLocalizedString("cm_resize_image_actual"),
                        getLocalizedString("btn_cancel")
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                        AlertDialog.THEME_HOLO_LIGHT);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();
                        // The last entry is cancel; the pending item stays in the list and in
                        // mUploadingMessages.
                        if (item == items.length - 1) {
                            return;
                        } else if (item < 0) {
                            return;
                        }
                        // The chosen index 0, 1 or 2 is passed to the resample task together with
                        // the prepared params; the ResampleData handler in this class sends an
                        // attachment with the params carried by its event.
                        mResampleAsyncTask = new ResampleAsyncTask2(getContext(), item,
                                Uri.parse(path).getLastPathSegment(), Uri.parse(path), params);
                        mResampleAsyncTask.execute();
                    }
                });
                builder.setCancelable(false);
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                new ResampleAsyncTask2(getContext(), 2, Uri.parse(path).getLastPathSegment(), Uri.parse(path), params).execute();
            }
        } else {
            // send request to the server to add the topic
            sendMessageJobRun(params, attachs);
        }
    }

    /**
     * Runs the add-message job. sendMessageJob, the ResampleData handler and MSG_RESEND_TEMP all
     * send through here.
     */
    public void sendMessageJobRun(Map<String, String> params, List<Attachment> attachs) {
        Log.d("sendmsg ", " sendMessageJobRun(Map<String, String> params, List<Attachment> attachs)");
        // send request to the server to add the topic
        MessagesAddJob addJob = new MessagesAddJob(getBaseActivity(),
                getRequestUrl(R.string.url_messages_topic_add, true), params, attachs);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);
    }

    /**
     * Resets the composer after a send. true empties the input, while false only updates the send
     * icon; both re-enable the send button and clear the storage file, attachments, location
     * sharing and link preview.
     */
    private void clearData(boolean isText) {
        if (isText) {
            mEtChatInput.setText("");
        } else {
            if (mEtChatInput != null) {
                if (mEtChatInput.getText().toString().length() > 0) {
                    ((ImageButton) getView().findViewById(R.id.message_topic_comment_send)).setImageResource(R.drawable.button_selector_comment_send);
                }
            } else {
                ((ImageButton) getView().findViewById(R.id.message_topic_comment_send)).setImageResource(R.drawable.button_selector_voice_send);
            }
        }
        // Re-enables the send button that the text send path disables.
        getView().findViewById(R.id.message_topic_comment_send).setEnabled(true);
        selectedStorageFile = null;
        mAttachments.clear();
        mRemovedAttachments.clear();
        isShareLocationEnable = false;

        setImageUploadOrder(0);
        if (showLink != null) {
            showLink.clearLink();
        }
    }

    @Override
    public void onControlClick(View view) {
        // Any control click first closes an open slide item.
        if (mTopicList != null) {
            mTopicList.closeAnimation();
        }
        switch (view.getId()) {
            case R.id.action_bar_title_layout: {
                // The header opens the other person's profile unless the id is "admin" or empty.
                if (targetId != null && !targetId.getId().equalsIgnoreCase("admin") && !TextUtils.isEmpty(targetId.getId())) {
                    PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();
                    fragment.setLoginId(targetId.getId());
                    fragment.setTempName(getTargetName(targetId.getFirstName(), targetId.getLastName(), targetId.getId()));
                    addFragment(fragment, PeopleProfileDetailFragment2.TAG);
                }
                break;
            }
            case R.id.msg_board_topic_comment_edit:
                popupWindowDismiss();
                break;
            case R.id.action_close: {
                // Closing with pending uploads asks for confirmation first; the confirm button
                // finishes the screen.
                if (!mUploadingMessages.isEmpty()) {
                    showAlertConfirmDialog(getLocalizedString("txt_dm_sending_file"),
                            getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                } else {
                    finish();
                }
                break;
            }
            case R.id.action_folers:
                // Opens the room list with this fragment as target so the list can call back, e.g.
                // through switchFolder.
                MessagesRoomListFragment fragment = new MessagesRoomListFragment();
                fragment.setShownBoardId(mBoard.getId());
                addFragment(fragment, MessagesRoomListFragment.TAG);
                fragment.setTargetFragment(this, 0);
                break;
            // The slide delete button carries its MessageTopic in the view tag; deletion runs only
            // on the positive button.
            case R.id.list_item_slide_delete: {
                final MessageTopic topic = (MessageTopic) view.getTag();
                showAlertConfirmDialog(getLocalizedString("alert_delete_original_conversation"), getLocalizedString("btn_done"),
                        getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    deleteTopic(topic);
                                }
                            }
                        });
                break;
            }
            // Cancel deletes the recording and closes the panel, re-record deletes it and reopens
            // the panel in normal mode, and post sends it; all three act only while the panel is
            // open.
            case R.id.message_input_area_voice_cancel:
                if (isVoiceLayVisible) {
                    removeRecordingFile();
                    setVoiceMode(false, false);
                }
                break;
            case R.id.message_input_area_voice_rerecord:
                if (isVoiceLayVisible) {
                    removeRecordingFile();
                    setVoiceMode(true, false);
                }
                break;
            case R.id.message_input_area_voice_post:
                if (isVoiceLayVisible) {
                    sendRecordingFile(false);
                }
                break;
            case R.id.message_topic_preset_add_view:
                PresetListFragment plFragment = new PresetListFragment();
                plFragment.setPresetBoard(mBoard);
                plFragment.setFragmentCallChk(PresetMode.MsgMode);
                addFragment(plFragment, PresetListFragment.TAG);
                break;
            // Non-blank text disables the button until clearData re-enables it. Text that is one
            // URL on a line goes to HTMLParser with mLinkDatas, and other text is sent at once; an
            // empty input opens push-to-talk recording instead.
            case R.id.message_topic_comment_send:
                String content = mEtChatInput.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    getView().findViewById(R.id.message_topic_comment_send).setEnabled(false);
                    String url = UrlHtml(content);

                    if (!StringUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                        new HTMLParser(MessageListFragment.this, mLinkDatas, content).execute(url);
                    } else {
                        sendMessage(content);
                    }
                    // The input is cleared straight away, even while HTMLParser is still working
                    // on the link.
                    clearData(true);

                } else {
                    // Set before the permission check so a granted MICROPHONE result reopens the
                    // panel in push-to-talk mode through the PermissionPayload handler.
                    isPickRecordPtt = true;
                    if (getBaseActivity().checkPermission(Manifest.permission.RECORD_AUDIO, TAG)) {
                        cancelInputMethod();
                        setVoiceMode(true, isPickRecordPtt);
                    }
                }
                break;
            default:
                super.onControlClick(view);
        }
    }

    @Override
    public SlidePullToRefreshListView getSlidePullToRefreshListView() {
        return mTopicList;
    }

    public Board getBoard() {
        return mBoard;
    }

    /**
     * Set the current message board for this fragment
     *
     * @param board
     *            board instance
     */
    public void setBoard(Board board) {
        mBoard = board;
    }

    /**
     * Initialize views.
     */
    private void initViews() {
        mNewBtnLayout = (LinearLayout) getView().findViewById(R.id.NewBtn_Layout);
        mNewBtnLayout.setVisibility(View.GONE);
        mNewBtnTitle = (TextView) getView().findViewById(R.id.NewBtn_Title);
        mNewBtnTitle.setText(getLocalizedString("mb_search_status_new"));
        parentLayout = (RelativeLayout) getView().findViewById(R.id.message_main_parent);

        mTopicList = (SlidePullToRefreshListView) getView().findViewById(R.id.msg_board_topic_list);
        // No empty view; TRANSCRIPT_MODE_NORMAL makes the list follow new rows only while its last
        // row is visible.
        mTopicList.setEmptyView(null);
        mTopicList.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        mInputAreaParent = (LinearLayout) getView().findViewById(R.id.message_input_parent);
        parentInputLayout = (LinearLayout) getView().findViewById(R.id.message_input_parent_area);
        parentDisableInfo = (LinearLayout) getView().findViewById(R.id.message_topic_disible_info_parent);
        txtDisableInfo = (TextView) getView().findViewById(R.id.message_topic_disible_info);
        bottomChatMenu = (LinearLayout)getView().findViewById(R.id.chatmenu_bottom);

        // Voice Message Layout
        editTextLayout = (LinearLayout) getView().findViewById(R.id.message_input_area_edit);
        voiceLayout = (LinearLayout) getView().findViewById(R.id.message_input_area_voice);
        recordCancel = (TextView) getView().findViewById(R.id.message_input_area_voice_cancel);
        recordReRecord = (TextView) getView().findViewById(R.id.message_input_area_voice_rerecord);
        recordPost = (TextView) getView().findViewById(R.id.message_input_area_voice_post);
        recordStatus = (ImageView) getView().findViewById(R.id.message_input_area_record_status);
        recordPlayStatus = (ImageView) getView().findViewById(R.id.message_input_area_record_play_status);
        recordUse = (TextView) getView().findViewById(R.id.message_input_area_record_use);
        recordCount = (TextView) getView().findViewById(R.id.message_input_area_record_count);
        recordingLay = (RelativeLayout) getView().findViewById(R.id.message_input_area_record_lay);
        // The record area handles push-to-talk gestures and taps through recordTouchListener.
        recordingLay.setOnTouchListener(recordTouchListener);

        voiceLayout.setVisibility(View.GONE);
        recordCancel.setOnClickListener(getOnClickListener());
        recordReRecord.setOnClickListener(getOnClickListener());
        recordPost.setOnClickListener(getOnClickListener());
        // create popup view
        popUpView = getLayoutInflater().inflate(R.layout.viewlet_message_chatmenu2, null);

        mEtChatInput = (EditText) getView().findViewById(R.id.msg_board_topic_comment_edit);
        mEtChatInput.setEnabled(true);
        mEtChatInput.requestFocus();
        // Focusing the text input closes the attachment popup and the voice panel so they do not
        // overlap the keyboard.
        mEtChatInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    popupWindowDismiss();
                    setVoiceMode(false, false);
                }
            }
        });
        mEtChatInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowDismiss();
            }
        });

        // Seeds the spacer with the dimension default; changeKeyboardHeight applies it only when
        // it exceeds 100 pixels.
        changeKeyboardHeight((int) getResources().getDimension(R.dimen.keyboard_height));
        // Soft navigation is read from the platform's config_showNavigationBar resource when it
        // exists; otherwise it is assumed when the device lacks a hardware back or home key.
        int id = getContext().getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            useSoftNavigation = getContext().getResources().getBoolean(id);
        } else {
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
            useSoftNavigation = !hasBackKey || !hasHomeKey;
        }

        // the send button shows a voice icon while the input is empty
        getView().findViewById(R.id.message_topic_comment_send).setEnabled(true);
        ((ImageButton) getView().findViewById(R.id.message_topic_comment_send)).setImageResource(R.drawable.button_selector_voice_send);
        // The send button shows the send icon while there is text and the voice icon otherwise.
        // afterTextChanged runs last and removes spaces and newlines first, so input of "   "
        // shows the voice icon.
        mEtChatInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ((ImageButton) getView().findViewById(R.id.message_topic_comment_send)).setImageResource(R.drawable.button_selector_comment_send);
                } else {
                    ((ImageButton) getView().findViewById(R.id.message_topic_comment_send)).setImageResource(R.drawable.button_selector_voice_send);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().replaceAll(" ", "").replace("\n", ""))) {
                    ((ImageButton) getView().findViewById(R.id.message_topic_comment_send)).setImageResource(R.drawable.button_selector_comment_send);
                } else {
                    ((ImageButton) getView().findViewById(R.id.message_topic_comment_send)).setImageResource(R.drawable.button_selector_voice_send);
                }
            }
        });
        mEtChatInput.setHint(getLocalizedString("txt_place_holder_text_message", "메시지를 입력하세요."));
        recordCancel.setText(getLocalizedString("btn_cancel"));
        recordReRecord.setText(getLocalizedString("txt_voice_re-record"));
        recordPost.setText(getLocalizedString("btn_confirm"));

        // build a list of topics
        mAdapter = new MessageTopicAdapter2(this, mContext, new ArrayList<MessageTopic>(),
                getSmartDateFormat(), getLocalizedString("cm_name_format"), getThemeColor());
        mAdapter.setUserName(getUserName());
        mAdapter.setDeletedUserFlag(false);

        mAdapter.setCompareKey(getUserName());
        // set adapter and events for the list
        mTopicList.setEmptyViewVisibile(false);
        // Pulling from the end reloads the full list; playback switches the mode to DISABLED and
        // stopPlaying restores it.
        mTopicList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mTopicList.setAdapter(mAdapter);
        mTopicList.setOnSlideItemClickListener(this);
        mTopicList.setOnSlideItemLongClickListener(this);
        mTopicList.setOnSlideScrollListener(new SlidePullToRefreshListView.OnSlideScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Scroll callbacks are ignored while the list is empty or audio is playing.
                if (mAdapter.getCount() == 0) {
                    return;
                }

                // disable touch if audio player is on
                if (mPlayer != null && mPlayer.isPlaying()) {
                    return;
                }

                // start loading more at the top of list
                if (firstVisibleItem == 0 && firstScrollChk) {
                    firstScrollChk = false;
                    if (mHasmore) {
                        mHasmore = false;
                        loadTopicMore();
                    }
                }
                // Needs more than 3 rows and the last or second-to-last row on screen, e.g. 20
                // rows with first visible 15 and 4 visible gives 19 >= 19, so true.
                if (totalItemCount > 3 && firstVisibleItem + visibleItemCount >= (totalItemCount - 1)) {
                    isVisibleLastItem = (true);
                } else {
                    isVisibleLastItem = (false);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        // refresh the list
        mTopicList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<IndexerScrollListView> listView) {
                // disable touch if audio player is on
                if (mPlayer != null && mPlayer.isPlaying()) {
                    return;
                }
                if (mNewBtnLayout.getVisibility() == View.VISIBLE) {
                    mNewBtnLayout.setVisibility(View.GONE);
                }
                loadTopicList();
            }
        });

        if (keyboardHeight == 0) {
            getResources().getDimension(R.dimen.keyboard_height);
        }
        // the '+'button handler
        addPresetMessageButton = (ImageButton) getView().findViewById(R.id.message_topic_preset_add_view);
        chatMenuButton = (ImageButton) getView().findViewById(R.id.message_topic_call_menu);
        // Toggles the attachment popup. It opens at keyboard height at the bottom of the input,
        // lifted by heightSoftKey on soft-navigation devices; bottomChatMenu is shown when the
        // keyboard is hidden so the popup does not cover the input.
        chatMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtChatInput.requestFocus();
                if (!popupWindow.isShowing()) {
                    if (isVoiceLayVisible) {
                        setVoiceMode(false, false);
                    }
                    chatMenuButton.setImageResource(R.drawable.ma_menu_cancel);
                    popupWindow.setHeight(keyboardHeight);
                    if (isKeyBoardVisible) {
                        bottomChatMenu.setVisibility(View.GONE);
                    } else {
                        bottomChatMenu.setVisibility(View.VISIBLE);
                    }
                    bottomViewPager.getAdapter().notifyDataSetChanged();
                    bottomViewPager.setCurrentItem(0);
                    popupWindow.showAtLocation(parentInputLayout, Gravity.BOTTOM, 0, useSoftNavigation ? heightSoftKey : 0);

                } else {
                    popupWindow.dismiss();
                }
            }
        });

        isSendCreateMessage = false;
        // The layout listener uses popupWindow, which enablePopUpView creates next; the listener
        // fires on a later layout pass, after both calls have run.
        checkKeyboardHeight(parentInputLayout);
        enablePopUpView();
    }

    public String UrlHtml(String html) {
        String url = "";
        Pattern urlPatt;
        urlPatt = Pattern.compile("^(((http(s?))\\:\\/\\/)?)([0-9a-zA-Z\\-]+\\.)+[a-zA-Z]{2,6}(\\:[0-9]+)?(\\/\\S*)?$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Matcher matcher = urlPatt.matcher(html);
        if (matcher.find()) {
            url = matcher.group(0).toString();
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
        }
        return url;
    }

    /**
     * Opens the link input dialog unless one is already open. The labels go to ShowLinkDialog in
     * this order, and its result callback forgets the dialog so the next call can open another.
     */
    private void showLinkDialog() {
        linkAttachmentsParent = null;

        View alertDialogView = getLayoutInflater().inflate(R.layout.view_alert_dialog_link_input,
                null);
        View view = getView().findViewById(R.id.talk_write_bottom_link);

        String url_fail = getLocalizedString("txt_link_url_failed_read");
        String try_again = getLocalizedString("txt_try_again");
        String link_url_input = getLocalizedString("txt_link_url_input");
        String done = getLocalizedString("btn_done");
        String next = getLocalizedString("txt_next");
        String add = getLocalizedString("txt_link_add");
        ArrayList<String> dialogLabels = new ArrayList<>();
        dialogLabels.add(url_fail);
        dialogLabels.add(try_again);
        dialogLabels.add(link_url_input);
        dialogLabels.add(done);
        dialogLabels.add(next);
        dialogLabels.add(add);

        showLink = new ShowLinkDialog(getBaseActivity(), this, alertDialogView,
                linkAttachmentsParent, view, dialogLabels);
        if (getLinkAlertDialog() == null) {
            showLink.showAddFolderDialog();
            setLinkAlertDialog(showLink.getDialog());
            showLink.setDialogResult(new ShowLinkDialog.DialogResult() {
                @Override
                public void finish(String result) {
                    setLinkAlertDialog(null);
                }
            });

        }
    }

    /**
     * Handles a picker URI whose last segment is all digits, as media-store IDs are; other URIs
     * are ignored. Files above IMAGE_SIZE get the resize dialog, and smaller ones are attached and
     * sent unchanged.
     */
    private void showFile(Uri uri) {
        log("showFile" + uri);
        String fileName = uri.getLastPathSegment();
        if (!TextUtils.isEmpty(fileName) && TextUtils.isDigitsOnly(fileName)) {
            String filePath = GalleryUtils.getFilePath(getBaseActivity(), uri);
            log("showFile" + filePath);
            long fileSize = new File(filePath).length();
            log("showFile length " + fileSize);
            if (fileSize > (IMAGE_SIZE)) {
                showResizeOptions(filePath, fileSize);
            } else {
                // add the thumbnail to the list
                showLocalAttachmentOnUi(filePath, new File(filePath).length());
            }
        }
    }

    /**
     * Show file options dialog
     *
     * @param filePathArray
     */
    public void showFiles(final ArrayList<String> filePathArray) {
        if (filePathArray == null || filePathArray.size() == 0) {
            return;
        }
        final String[] items = {
                String.format("%s", getLocalizedString("cm_resize_image_small")),
                String.format("%s", getLocalizedString("cm_resize_image_medium")),
                String.format("%s", getLocalizedString("cm_resize_image_actual")),
                getLocalizedString("btn_cancel")
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();

                if (item == items.length - 1) {
                    return;
                } else if (item < 0) {
                    return;
                }
                performResizeOption(filePathArray, item);
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same size rule as showFile, for a camera or storage URI resolved through
     * Utils.getFilePathFromContentUri.
     */
    private void showPhoto(Uri uri) {
        if (!TextUtils.isEmpty(uri.getLastPathSegment())) {
            String filePath = Utils.getFilePathFromContentUri(uri, getContentResolver());
            log("showPhoto" + filePath);
            long fileSize = new File(filePath).length();
            log("showPhoto length " + fileSize);
            if (fileSize > (IMAGE_SIZE)) {
                showResizeOptions(filePath, fileSize);
            } else {
                // add the thumbnail to the list
                showLocalAttachmentOnUi(filePath, new File(filePath).length());
            }
        }
    }

    /**
     * Attaches a locally picked file. Without a scheme the URI is rejected with a toast. When the
     * real path cannot be resolved (IllegalStateException), SaveCacheFile copies the content into
     * the cache and attaches the copy; the pre-N branch shows a loading bar while it does.
     */
    private void showLocalFile(Uri uri) {
        if (uri.getScheme() == null) {
            getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                log("nougat local file");
                File file = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), uri));

                Attachment attachment = new Attachment();
                attachment.setName(uri.getLastPathSegment());
                attachment.setUri(file.getPath());
                attachment.setSize(file.length());

                addFileStorageFile(attachment, false);
            } catch (java.lang.IllegalStateException e) {
                log("nougat not local file");
                // not a local file: copy it into the cache first
                new SaveCacheFile(uri).execute();
            }
        } else {
            try {
                log("not nougat local file");
                FilePathUtils.getPath(getBaseActivity(), uri);
                FilePathUtils.getFileNameFromContentUri(uri, getContentResolver());
                File file = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), uri));

                Attachment attachment = new Attachment();
                attachment.setName(uri.getLastPathSegment());
                attachment.setUri(file.getPath());
                attachment.setSize(file.length());

                addFileStorageFile(attachment, false);
            } catch (java.lang.IllegalStateException e) {
                log("not nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(uri).execute();

            } catch (java.lang.NullPointerException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Offers three sizes with estimated results, e.g. for 8,000,000 bytes the small option shows
     * the formatted 1,000,000 (size/8) and the medium one 2,000,000 (size/4).
     */
    private void showResizeOptions(final String filePath, final long fileSize) {
        //create resize options
        final String fileSizeOriginal = ForumHelper.humanReadableByteCount(fileSize, true);
        String fileSizeDivideBy4 = ForumHelper.humanReadableByteCount(fileSize / 4, true);
        String fileSizeDivideBy8 = ForumHelper.humanReadableByteCount(fileSize / 8, true);

        TextView titleText = new TextView(getBaseActivity());
        float padding = titleText.getTextSize();
        // With a text size of 42.0, padding/2 truncates to 21 and times 1.5 gives 31.5, cast to 31
        // pixels.
        int sidePadding = (int) ((int) (padding / 2) * 1.5);
        titleText.setPadding(sidePadding, (int) padding, sidePadding, (int) padding);

        final String[] items = {
                String.format("%s (%s)", getLocalizedString("cm_resize_image_small"), fileSizeDivideBy8),
                String.format("%s (%s)", getLocalizedString("cm_resize_image_medium"), fileSizeDivideBy4),
                String.format("%s (%s)", getLocalizedString("cm_resize_image_actual"), fileSizeOriginal),
                getLocalizedString("btn_cancel")
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();

                // The last item is cancel and a negative index is ignored; 0, 1 and 2 go to
                // performResizeOption.
                if (item == items.length - 1) {
                    return;
                } else if (item < 0) {
                    return;
                }
                performResizeOption(filePath, item);
            }
        });
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Perform resize options (small, medium, actual)
     *
     * @param filePath
     * @param item
     */
    void performResizeOption(String filePath, int item) {
        String newFilePath;
        switch (item) {
            case 0:
                //scale 8
                newFilePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 8, true);
                log("scale by 8 " + newFilePath);
                showLocalAttachmentOnUi(newFilePath, new File(newFilePath).length());
                break;
            case 1:
                //scale 4
                log("resize by 4");
                newFilePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 4, true);
                log("resize by 4 " + newFilePath);
                showLocalAttachmentOnUi(newFilePath, new File(newFilePath).length());
                break;
            case 2:
                //scale 1
                newFilePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 1, true);
                showLocalAttachmentOnUi(newFilePath, new File(newFilePath).length());
                break;
            case 3:
                break;
        }
    }

    /**
     * Index 0 opens file storage and 1 picks from the device; cancel has no case, and the dialog
     * is dismissed after the choice.
     */
    void showAttachmentOptions() {
        final String[] items = {
                getLocalizedString("mn_storage"),
                getLocalizedString("file_choose_local_storage", "디바이스에서 선택"),
                getLocalizedString("btn_cancel")
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                performAttachmentOption(item);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    void showImageOptions() {
        final String[] items = {
                getLocalizedString("file_take_photo"),
                getLocalizedString("file_take_video"),
                getLocalizedString("btn_cancel")
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                performImageOption(item);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The flags are set before the camera permission check so a later grant knows whether to
     * capture a photo or a video, and they are cleared at once when permission is already granted.
     */
    void performImageOption(int item) {
        switch (item) {
            case 0:
                isPickGallery = true;
                isPickVideo = false;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    isPickGallery = false;
                    takePhoto();
                    setVideoAlbum(false);
                }
                break;
            case 1:
                isPickVideo = true;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    isPickVideo = false;
                    takeVideo();
                    setVideoAlbum(true);
                }
                break;
            case 2:
                break;
        }
    }

    /**
     * The picker reports back with the file-storage request code, which onActivityResult routes to
     * showPhoto.
     */
    void openFileStorage() {
        FileStoragePickerFragement3 fragement = new FileStoragePickerFragement3();
        fragement.setTargetFragment(MessageListFragment.this, Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE_ID);
        fragement.setAttachmentPickerMode(true);
        addFragment(fragement, FileStoragePickerFragement3.TAG);
    }

    /**
     * isTakeFileView keeps the next resume from reloading the list; the result comes back as
     * LOCAL_STORAGE_ACTIVITY_REQUEST_CODE.
     */
    void takeLocal() {
        isTakeFileView=true;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, LOCAL_STORAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Turns on location sharing, connects the client when Play Services are available, and after
     * 1.5 seconds sends the localized place text if the client has connected by then, which makes
     * sendMessageJob attach the coordinates. If it has not connected, nothing is sent and sharing
     * stays on until clearData.
     */
    void sendLocation() {
        isShareLocationEnable = true;
        Integer isGpsAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        if (isGpsAvailable == ConnectionResult.SUCCESS) {
            checkShareLocation();
        } else {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(isGpsAvailable, getActivity(), 0);
            if (errorDialog != null) {
                errorDialog.show();
            }
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    sendMessage("" + getBaseActivity().getLocalizedString("txt_place"));
                }
            }
        }, 1500);
    }

    /**
     * Opens the clicked message's location in a map app through a geo: URI such as
     * "geo:37.5,127.0?q=37.5,127.0(Name)". When no app handles it, MapActivity gets the raw
     * location and name. The flag stays true while a permission request is pending so the LOCATION
     * result comes back here.
     */
    public void openLocationMap() {
        isShowLocationDM = true;
        if (!getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MessageListFragment.TAG)) {
            return;
        }
        String strUri = "geo:" + onClickItemData.getLocation() + "?q="
                + onClickItemData.getLocation() + "("
                + onClickItemData.getCreator().getDisplayName(
                getLocalizedString("cm_name_format"), getLanguagePackManager().getSelectedLanguage()).trim() + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent openmap = new Intent(mContext, MapActivity.class);
            openmap.putExtra("location_str", onClickItemData.getLocation());
            openmap.putExtra("location_tip_str", onClickItemData.getCreator().getFirstName() + onClickItemData.getCreator().getLastName());
            mContext.startActivity(openmap);
        }
        isShowLocationDM = false;
    }

    /**
     * Storage permission is checked before picking a local file; the flag lets a later grant call
     * takeLocal.
     */
    void performAttachmentOption(int item) {
        switch (item) {
            case 0:
                openFileStorage();
                break;
            case 1:
                isPickLocal = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MessageListFragment.TAG)) {
                    takeLocal();
                }
                break;
        }
    }

    void showLocalAttachmentOnUi(String filePath, long fileSize) {
        showLocalAttachmentOnUiChkVideo(filePath, fileSize,false);
    }
    void showLocalAttachmentOnUi(String filePath, long fileSize,boolean isVideo) {
        showLocalAttachmentOnUiChkVideo(filePath, fileSize,isVideo);
    }

    /**
     * Builds a preview for one file and sends it at once. Duplicates (same path, ignoring case,
     * and size) and local files over the limit are rejected; the attachment is added only when a
     * bitmap or video thumbnail could be made, but sendAttachment runs either way.
     */
    void showLocalAttachmentOnUiChkVideo(String filePath, long fileSize,boolean isVideo){
        if (isFileAttached(mAttachments, filePath, fileSize)) {
            return;
        }
        boolean fromLocalFile = filePath.startsWith("/");
        if (fromLocalFile &&
                fileSize > ATTACHMENT_LIMIT) {
            showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit").replace("{limit}", getString(R.string.attch_limit)), null);
            return;
        }

        // create an attachment with a filePath and add it to the list to view
        Attachment attachment = new Attachment();
        attachment.setFromLocalFile(fromLocalFile);
        attachment.setName(Uri.parse(filePath).getLastPathSegment());
        attachment.setSize(fileSize);
        attachment.setUri(filePath);
        // A path containing "mp4" anywhere turns video mode on, and this method never turns it
        // off.
        if(filePath.contains("mp4")){
            isVideoAlbum = true;
        }
        Bitmap image;
        String fileDescription = "";
        if (!isVideoAlbum) {
            image = BitmapFactory.decodeFile(attachment.getUri());
            fileDescription = getLocalizedString("pf_photo");
            log("@@@ isVideoAlbum1 ");
        } else {
            image = ThumbnailUtils.createVideoThumbnail(attachment.getUri(), MediaStore.Video.Thumbnails.MICRO_KIND);
            fileDescription = getLocalizedString("txt_video");
            log("@@@ isVideoAlbum2 ");
        }

        if (image != null) {
            mAttachments.add(attachment);
            log("@@@ image != null ");
        }

        sendAttachment("",isVideo);
    }

    /**
     * Show resized attached images
     *
     * @param filePathArray
     */
    void performResizeOption(final ArrayList<String> filePathArray, int item) {
        if (item == 3) {
            return; // cancel
        }

        String[] filePaths = new String[filePathArray.size()];

        for (String filePath : filePathArray) {
            new ImageResizeTask().execute(filePath, "" + item);
        }
    }

    /**
     * Like the single-file preview, but it replaces mAttachments with this one file and does not
     * send it.
     */
    void showLocalAttachmentImages(String filePath, long fileSize) {
        if (isFileAttached(mAttachments, filePath, fileSize)) {
            return;
        }
        boolean fromLocalFile = filePath.startsWith("/");
        if (fromLocalFile &&
                fileSize > ATTACHMENT_LIMIT) {
            showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit").replace("{limit}", getString(R.string.attch_limit)), null);

            return;
        }

        // create an attachment with a filePath and add it to the list to view
        Attachment attachment = new Attachment();
        attachment.setFromLocalFile(fromLocalFile);
        attachment.setName(Uri.parse(filePath).getLastPathSegment());
        attachment.setSize(fileSize);
        attachment.setUri(filePath);
        Bitmap image;
        if (!isVideoAlbum()) {
            image = BitmapFactory.decodeFile(attachment.getUri());
        } else {
            image = ThumbnailUtils.createVideoThumbnail(attachment.getUri(), MediaStore.Video.Thumbnails.MICRO_KIND);
        }

        if (image != null) {
            mAttachments.clear();
            mAttachments.add(attachment);
        }
    }

    /**
     * Return the total size of all local files attached in the message
     *
     * @return
     */
    long getLocalAttachmentSize() {
        long totalSize = 0;
        for (Attachment attachment : mAttachments) {
            String path = attachment.getUri();
            if (path.startsWith("http://") || path.startsWith("https://")) {
                continue;
            }
            totalSize += attachment.getSize();
        }
        return totalSize;
    }

    /**
     * Check whether a given file is already attached.
     *
     * @param attachments
     * @param filePath
     * @return
     */
    boolean isFileAttached(List<Attachment> attachments, String filePath, long fileSize) {
        log("isFileAttached......." + attachments);
        for (Attachment attachment : attachments) {
            if (attachment.getUri().equalsIgnoreCase(filePath) && attachment.getSize() == fileSize) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts a new MediaStore image row, remembers its URI in lastCaptureImage and asks the
     * camera to write into it.
     */
    private void takePhoto() {
        isTakeFileView = true;
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = CreateFileName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        lastCaptureImage = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private void takeVideo() {
        isTakeFileView = true;
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_VIDEO_QUALITY 0 requests the camera's low-quality setting.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Returns "P_" plus the local date and time in yyyyMMdd_HHmmss form plus ".jpg".
     */
    String CreateFileName() {
        String returnFileName;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd_HHmmss");
        returnFileName = "P_" + fmt.format(new Date()) + ".jpg";
        return returnFileName;
    }

    public void cancelInputMethod() {
        // The flag is cleared immediately instead of waiting for the next layout measurement.
        isKeyBoardVisible = false;
        hideKeyboard();
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Exceptions from hiding the keyboard are swallowed, e.g. when the fragment is
            // detached.
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEtChatInput.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the localized name format with first and last name and drops the middle name, e.g.
     * "{first_name} {middle_name} {last_name}" with "First" and "Last" gives "First Last". An
     * empty result or exactly two spaces falls back to the email id, or to " " when there is none.
     */
    public String getTargetName(String firstName, String lastName, String emailId) {

        String formatStr = "";
        Language selectedLanguage = LanguagePackManager.getInstance(getActivity()).getSelectedLanguage();
        if (selectedLanguage == null) {
            selectedLanguage = Language.getAlternativeLanguage();
        }
        formatStr = getLocalizedString("cm_name_format");
        formatStr = formatStr.replace("{first_name}", firstName == null ? "" : firstName);
        formatStr = formatStr.replace(" {middle_name}", "").replace("{middle_name}", "");
        formatStr = formatStr.replace("{last_name}", lastName == null ? "" : lastName);

        String name = formatStr;
        if (StringUtils.isEmpty(name) || name.equals("  ")) {
            if (StringUtils.isEmpty(emailId)) {
                if (StringUtils.isEmpty(name)) {
                    name = " ";
                }
            } else {
                name = emailId;
            }
        }
        // For KR or CN, Unicode separator characters are removed from the name when the last name
        // is not purely Latin letters; an empty last name returns the name unchanged.
        if (selectedLanguage != null && !name.equals(" ") && (selectedLanguage.getCountryCode().equalsIgnoreCase("KR") || selectedLanguage.getCountryCode().equalsIgnoreCase("CN"))) {    // South Korea korean writing
            if (!TextUtils.isEmpty(lastName)) {
                lastName = lastName.replaceAll("/(\\s*)/g|\\p{Z}", "");
            } else {
                return name;
            }
            if (!Pattern.matches("^[a-zA-Z]*$", lastName)) {
                name = name.replaceAll("/(\\s*)/g|\\p{Z}", "");
            }
        }

        return name;
    }

    @Override
    public void updateActionBar() {
        // Titles the bar with the target person's name when known, otherwise with the board's
        // stored names.
        TextView actionBarTitle = (TextView) getView().findViewById(R.id.action_bar_title_name);
        String name = "";
        if (targetId != null) {
            name = getTargetName(targetId.getFirstName(), targetId.getLastName(), targetId.getId());
        } else {
            name = getTargetName(mBoard.getFirstName(), mBoard.getLastName(), mBoard.getMemberId());
        }
        getBaseActivity().updateActionBarTitle(actionBarTitle, name, name);
    }

    /**
     * Asks the server for the conversation with the target person; the response is handled by the
     * same branch as the topic list.
     */
    private void messageRequest() {
        showLoadingBar();
        mTopicList.setEmptyViewVisibile(false);
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", getDfToken());
        param.put("loginId", getUserName());
        param.put("memberId", targetId.getId());

        MessageRequestJob addJob = new MessageRequestJob(
                getRequestUrl(R.string.url_message_request, true), param);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);
    }

    /**
     * Loads the conversation named by the push id through the topic list URL.
     */
    private void messagePushRequest() {
        showLoadingBar();
        mTopicList.setEmptyViewVisibile(false);
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", getDfToken());
        param.put("id", PushId);

        MessageRequestJob addJob = new MessageRequestJob(
                getRequestUrl(R.string.url_messages_topic_list, true), param);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);
    }

    /**
     * Load the existing topic list from the server
     */
    private void loadTopicList() {
        mTopicList.setEmptyViewVisibile(false);
        // request parameters
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", getDfToken());

        if (mBoard.getId() >= 0) {
            param.put("id", String.valueOf(mBoard.getId()));
            MessageListJob listJob = new MessageListJob(
                    getRequestUrl(R.string.url_messages_topic_list, true), param);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), listJob);
        }
    }

    /**
     * Load more topic list from the server
     */
    private void loadTopicMore() {
        showLoadingBar();
        MessageTopic topic = (MessageTopic) mTopicList.getRefreshableView().getItemAtPosition(1);
        //request parameters
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", getDfToken());
        if (mBoard.getId() >= 0) {
            param.put("id", String.valueOf(mBoard.getId()));
        }
        param.put("lid", String.valueOf(topic.getId()));

        MessageListJob listJob = new MessageListJob(getRequestUrl(R.string.url_messages_topic_list, true), param);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), listJob);
    }

    /**
     * Requests more search results for the current board through TopicSearchJob.
     */
    private void searchMessageBoardMore() {
        showLoadingBar();
        MessageTopic topic = (MessageTopic) mTopicList.getRefreshableView().getItemAtPosition(mAdapter.getCount());
        //request parameters
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", getToken());
        param.put("id", String.valueOf(mBoard.getId()));
        param.put("lid", String.valueOf(topic));

        TopicSearchJob listJob = new TopicSearchJob(getRequestUrl(R.string.url_msgboard_topic_search), param);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), listJob);
    }

    /**
     * Delete a topic
     *
     * @param topic
     *            a topic instance.
     */
    private void deleteTopic(MessageTopic topic) {
        // request parameters
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", getToken());
        param.put("id", String.valueOf(topic.getId()));

        TopicDeleteJob deleteJob = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_delete), param);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), deleteJob);
    }

    /**
     * Switch a message board
     *
     * @param Board
     *            a new message board to switch
     */
    public void switchFolder(Board Board) {
        if (mBoard.getId() == Board.getId()) {
            return;
        }

        //switch folder
        mBoard.copyFrom(Board);

        //update action bar
        updateActionBar();

        //display progress and clear existing list
        mAdapter.clearDataSource();
        mAdapter.notifyDataSetChanged();

        //reload topic list
        showLoadingBar();
        loadTopicList();
    }

    /**
     * Sends a resampled video as a single attachment that carries only its URI, using the params
     * the event carries; an empty path shows a toast instead.
     */
    public synchronized void onEventMainThread(ResampleData action) {
        dismissLoadingBar();
        if (action == null) {
            return;
        }
        log("onEventMainThread(ResampleData action)");
        if (StringUtils.isEmpty(action.getStrPath())) {
            showShortToast(getLocalizedString("48"));
            return;
        }

        // send a single file as an attachment
        List<Attachment> singlelocalAttachments = new ArrayList<Attachment>();
        Attachment attachment = new Attachment();
        attachment.setUri(action.getStrPath());
        singlelocalAttachments.add(attachment);
        // send request to the server to add the topic
        sendMessageJobRun(action.getParams(), singlelocalAttachments);
    }

    /**
     * A deleted topic reloads the list, an added topic shows a toast and clears the input, and a
     * retried delete reloads the list.
     */
    public void onEventMainThread(MessagesRoomAction action) {
        if (action == MessagesRoomAction.DeleteTopic) {
            showShortToast(getLocalizedString("toast_msgboard_topic_deleted"));
            loadTopicList();
        } else if (action == MessagesRoomAction.AddTopic) {
            getBaseActivity().showShortToast(getLocalizedString("txt_sent_files"));
            Log.e("addTopic", "check addtopic");
            clearData(true);

        } else if (action == MessagesRoomAction.RetryDeleteMessage) {
            loadTopicList();
        }
    }

    /**
     * Handles string commands of the form "NAME==value", e.g. "MSG_RESEND_TEMP==3". MSG_DELETE and
     * MSG_RESEND act on server message ids, and the _TEMP variants act on pending messages found
     * by tempId.
     */
    public void onEventMainThread(String event) {
        if (!TextUtils.isEmpty(event)) {
            String[] temp = event.split("==");

            switch (temp[0]) {
                case "MSG_DELETE":
                    Map<String, String> delete_topic = new HashMap<String, String>();
                    delete_topic.put("token", getToken());
                    delete_topic.put("topicId", String.valueOf(temp[1]));
                    MessageResendDeleteJob deleteJob = new MessageResendDeleteJob(getRequestUrl(R.string.url_message_delete), delete_topic);
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), deleteJob);
                    break;
                case "MSG_RESEND":

                    Map<String, String> resend_topic = new HashMap<String, String>();
                    resend_topic.put("token", getToken());
                    resend_topic.put("topicId", String.valueOf(temp[1]));
                    MessageResendDeleteJob resendJob = new MessageResendDeleteJob(getRequestUrl(R.string.url_message_resend), resend_topic);
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), resendJob);
                    break;
                case "MSG_DELETE_TEMP": {
                    int position = -1;
                    String id = String.valueOf(temp[1]);

                    // Finds the pending message whose tempId matches, then marks it deleted in the
                    // adapter and drops it from the pending list.
                    for (int i = 0; i < mUploadingMessages.size(); i++) {
                        if (id.equalsIgnoreCase("" + mUploadingMessages.get(i).getTempId())) {
                            position = i;
                            break;
                        }
                    }
                    if (position > -1) {
                        mAdapter.setUploadingDeleteItem(id);
                        mAdapter.notifyDataSetChanged();
                        mUploadingMessages.remove(position);
                    }
                    break;
                }
                case "MSG_RESEND_TEMP": {
                    int position = -1;
                    String id = String.valueOf(temp[1]);
                    for (int i = 0; i < mUploadingMessages.size(); i++) {
                        if (id.equalsIgnoreCase("" + mUploadingMessages.get(i).getTempId())) {
                            position = i;
                            break;
                        }
                    }
                    // The stored params get a fresh timestamp and are sent again with the stored
                    // attachments; the item stays pending until a success event removes it.
                    if (position > -1) {
                        mAdapter.setUploadingStartItem(id);
                        mAdapter.notifyDataSetChanged();
                        Map<String, String> param = mUploadingMessages.get(position).getTempParams();
                        param.put("timestamp", System.currentTimeMillis() + "");
                        sendMessageJobRun(param, mUploadingMessages.get(position).getFileAttachments());
                    }
                    break;
                }
            }
        }
    }

    public void onEventMainThread(PermissionPayload payload) {
        // Results requested under another fragment's tag are ignored.
        if (!payload.getFragmentTAG().equalsIgnoreCase(MessageListFragment.TAG)) {
            return;
        }
        switch (payload.getPermissionType()) {
            // The pending flags choose the action to resume: video or photo for the camera, send
            // or map for location, and album, gallery, local pick or download for storage.
            case CAMERA:
                if (payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                    if (isPickVideo) {
                        takeVideo();
                        setVideoAlbum(true);
                    } else {
                        takePhoto();
                    }
                }
                break;
            case LOCATION:
                if (payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                    if (!isShowLocationDM) {
                        sendLocation();
                    } else {
                        openLocationMap();
                    }
                }
                break;
            case STORAGE:
                if (payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                    if (isPickVideo) {
                        takeVideoAlbum();
                    }
                    if (isPickGallery) {
                        PhotoFolderListFragment fragment = new PhotoFolderListFragment();
                        fragment.setTargetFragment(this, 0);
                        addFragment(fragment, PhotoFolderListFragment.TAG);
                        setVideoAlbum(false);
                    }
                    if (isPickLocal) {
                        takeLocal();
                    }
                    if (isFileDown) {
                        //file down
                        DownloadManagerRun(downLoadPath);
                    }

                }
                // The storage flags are reset whether or not the permission was granted.
                isFileDown = isPickGallery = isPickVideo = isPickLocal = false;
                break;

            case MICROPHONE:
                if (payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                    setVoiceMode(true, isPickRecordPtt);
                }
                break;
            case CONTACTS:
                if (payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                    // isWriteContact chooses between saving the clicked contact and picking one to
                    // send.
                    if (isWriteContact) {
                        saveContact(tempContact);
                    } else {
                        getContactInfo();
                    }
                }
                break;
            default:
                break;
        }
    }

    public synchronized void onEventMainThread(EventBuses.EventConfig action) {
        int eventId = action.getConfigType();
        switch (eventId) {
            case EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_MB_CATEGORY: {
                loadTopicList();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_MEMBER_OUT: {
                if (!isVisible()) return; // the rooms list over this chat left a room
                // Closes whichever input UI is on top before finishing, in the same order as
                // onBackPressed.
                if (isVoiceLayVisible) {
                    setVoiceMode(false, false);
                } else if (popupWindow.isShowing()) {
                    popupWindowDismiss();
                } else if (isKeyBoardVisible) {
                    cancelInputMethod();
                }
                finish(); // to exit the current screen
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_SYSTEM_MSG: {
                if (!isVisible()) return; // the rooms list over this chat sends its own member out
                memberOutFromRoom(action.getResponse());
                break;
            }
            // Rebuilds the screen from a full list response: the board fields, target person and
            // title are updated, the server items replace the adapter data and pending uploads are
            // re-appended after them so they stay at the end.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_TOPIC_LIST:
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_REQUEST: {
                Log.e("EventBus", "EVMSG isSendCreateMessage " + isSendCreateMessage);
                setFullyLoaded(true);
                // Ends the older-page mode and the pull-to-refresh animation before the response
                // is parsed.
                mloadMoreChk = false;
                mSearchHasmore = false;
                mTopicList.onRefreshComplete();
                MessageTopicListResponse response = JSONParser.parse(action.getResponse(),
                        MessageTopicListResponse.class);

                mNotificationSubscribed = response.isNotificationSubscribed();
                mHasmore = response.hasMore();
                // The application is told which board is open, using the board id from the
                // response.
                mApp.setGcmMsgId(String.valueOf(response.getBoardId()));
                mBoard.setId(response.getBoardId());
                mBoard.setTitle(response.getBoardTitle());
                mBoard.setOwner(response.isOwner());

                mBoard.setFirstName(response.getFirstName());
                mBoard.setLastName(response.getLastName());

                // reset input with the new value
                targetId = response.getUser();

                updateActionBar();
                // keep the list of latest topics
                mAdapter.setDataSource(response.getItems());
                if (!mUploadingMessages.isEmpty()) {
                    for (MessageTopic item : response.getItems()) {

                    }
                }

                for (MessageTopic item : mUploadingMessages) {
                    mAdapter.appendDataItem(item);
                }
                // notify the adapter
                mAdapter.notifyDataSetChanged();
                mNewBtnLayout.setVisibility(View.GONE);

                // Jumps to the newest row after the reload.
                mTopicList.getRefreshableView().setSelection(mAdapter.getCount() - 1);

                if (pushInsert) {
                    mTopicList.getRefreshableView().setSelection(mAdapter.getCount() - 1);
                    pushInsert = false;
                }

                if (mBoard != null) {
                    // Removes this board's notification entry now that it has been shown.
                    deleteNotificationItem(mBoard.getId(), false);
                }
                // update the option menu options
                getBaseActivity().invalidateOptionsMenu();
                // Re-enables the send button in case a text send left it disabled.
                getView().findViewById(R.id.message_topic_comment_send).setEnabled(true);
                dismissLoadingBar();
                // A pending profile message is sent first; otherwise queued picture attachments
                // are sent one by one through addFileStorageFile and the queue is emptied.
                if (sendProfileChk) {
                    sendProfileMessage();
                } else {
                    if (picAttachments.size() > 0) {
                        for (int i = 0; picAttachments.size() > i; i++) {
                            addFileStorageFile(picAttachments.get(i), false);
                        }
                        picAttachments.clear();
                    }
                }
                // Re-arms the load-more trigger after a reload.
                if (!firstScrollChk) {
                    firstScrollChk = true;
                }
                // The input area is hidden when the other person is flagged as deleted.
                if (targetId.isDeletedFlag()) {
                    mInputAreaParent.setVisibility(View.GONE);
                }
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_TOPIC_LIST_FAIL: {
                // On failure the board is reset to a default board and the list is requested
                // again.
                mBoard = Board.newDefaultBoard();
                loadTopicList();
                break;
            }
            // Handles an older page: load-more mode stays on so a refresh keeps paging, the items
            // go to the adapter, and unless the first-scroll flag and the visible end are both
            // true the list jumps to position page size minus 1 and the trigger is re-armed.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_TOPIC_LIST_MORE: {
                mloadMoreChk = true;
                // get more results
                MessageTopicListResponse response = JSONParser.parse(action.getResponse(),
                        MessageTopicListResponse.class);
                mHasmore = response.hasMore();
                mAdapter.appendDataSource(response.getItems());
                mAdapter.notifyDataSetChanged();
                //top
                if (!(firstScrollChk && isVisibleLastItem)) {
                    mTopicList.getRefreshableView().setSelection(response.getItems().size() - 1);
                    firstScrollChk = true;
                }
                dismissLoadingBar();

                break;
            }
            // A new-message signal reloads at once when the user is at the end of the list and
            // otherwise shows the "new" button that reloads on tap. A non-empty push id switches
            // the reload to the push path and scrolls to the end afterwards.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_TOPIC_REFRESH: {
                String pId = action.getResponse();
                if (isVisibleLastItem == true) {
                    if (TextUtils.isEmpty(pId)) {
                        loadTopicList();
                    } else {
                        PushId = pId;
                        pushInsert = true;
                        TopicListRefresh();
                    }
                } else {
                    mNewBtnLayout.setVisibility(View.VISIBLE);
                    mNewBtnLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(pId)) {
                                loadTopicList();
                            } else {
                                PushId = pId;
                                pushInsert = true;
                                TopicListRefresh();
                            }
                        }
                    });
                }
                break;
            }
            // Configures the input from the DM-permission lookup. It closes the voice panel, hides
            // the input for a missing response, a deleted user or a missing theme, shows a policy
            // message when the theme or the channel disallows external DMs, and otherwise enables
            // the text input.
            case EventBuses.EventConfig.BUS_CONFIG_DM_ALLOWED_EVENT: {
                FlexInfoRespone response = JSONParser.parse(action.getResponse(),
                        FlexInfoRespone.class);

                if(isVoiceLayVisible) {
                    voiceLayout.setVisibility(View.GONE);
                    isVoiceLayVisible = false;
                }

                if (response == null) {
                    txtDisableInfo.setText(getLocalizedString("txt_direct_message_my_policy"));
                    txtDisableInfo.setVisibility(View.VISIBLE);
                    editTextLayout.setVisibility(View.GONE);
                    return;
                }

                if(response.isDeletedFlag()) {
                    mInputAreaParent.setVisibility(View.GONE);
                    mAdapter.setDeletedUserFlag(true);
                    mAdapter.notifyDataSetChanged();

                    return;
                }

                isDmAllowed = response.getMChannel().isExternalDmAllowed();
                Theme theme = getBaseActivity().getThemeManager().get();
                if (theme == null) {
                    mInputAreaParent.setVisibility(View.GONE);
                    return;
                }

                if (!theme.isExternalDmAllowed()) {
                    txtDisableInfo.setText(getLocalizedString("txt_direct_message_my_policy"));
                    txtDisableInfo.setVisibility(View.VISIBLE);
                    editTextLayout.setVisibility(View.GONE);
                } else if (!isDmAllowed) {
                    txtDisableInfo.setText(getLocalizedString("63"));
                    txtDisableInfo.setVisibility(View.VISIBLE);
                    editTextLayout.setVisibility(View.GONE);
                } else {
                    txtDisableInfo.setVisibility(View.INVISIBLE);
                    editTextLayout.setVisibility(View.VISIBLE);
                }
                mInputAreaParent.setVisibility(View.VISIBLE);
                break;
            }
            // A confirmed send resets the composer and drops the matching pending message by
            // tempId.
            case EventBuses.EventConfig.BUS_CONFIG_ADD_MESSAGE_SUCESS: {
                clearData(false);
                String id = action.getResponse();
                Log.e("EventBus", " BUS_CONFIG_ADD_MESSAGE_SUCESS : " + id);
                for (int i = 0; i < mUploadingMessages.size(); i++) {
                    if (id.equalsIgnoreCase("" + mUploadingMessages.get(i).getTempId())) {
                        mUploadingMessages.remove(i);
                        break;
                    }
                }
                break;
            }
            // A confirmed link-only send drops its pending message without touching the composer.
            case EventBuses.EventConfig.BUS_CONFIG_ADD_MESSAGE_ONLYLINK_SUCESS: {
                String id = action.getResponse();
                for (int i = 0; i < mUploadingMessages.size(); i++) {
                    if (id.equalsIgnoreCase("" + mUploadingMessages.get(i).getTempId())) {
                        mUploadingMessages.remove(i);
                        break;
                    }
                }
                break;
            }
            // A failed send stays in mUploadingMessages and is marked failed in the adapter, so
            // MSG_RESEND_TEMP or MSG_DELETE_TEMP can act on it later.
            case EventBuses.EventConfig.BUS_CONFIG_ADD_MESSAGE_FAIL: {
                clearData(false);
                String id = action.getResponse();
                for (int i = 0; i < mUploadingMessages.size(); i++) {
                    if (id.equalsIgnoreCase("" + mUploadingMessages.get(i).getTempId())) {
                        mAdapter.setUploadingFailItem(id);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            }
            // A share request's response names the board to which the shared attachment is then
            // sent.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_ATTACHSHARE_REQUEST: {
                sendAttachMessage(JSONParser.parse(action.getResponse(), MessageTopicListResponse.class));
                break;
            }
        }
    }

    /**
     * Refresh the topic list. Typically, when topics are added or removed.
     */
    @Override
    public void refresh(RefreshBroadcast refreshBroadcast) {
        boolean isTopFragment = BaseActivity.peekTopFragment().equalsIgnoreCase(TAG);
        if (ApplicationComponent.ForumTopics == refreshBroadcast.component
                || (RefreshBroadcast.INSTANCE_TOP_FRAGMENT == refreshBroadcast && isTopFragment)) {
            if (mTopicList != null) {
                mTopicList.setRefreshing();
            }
        }
    }

    public void setRoom(Board Board) {
        this.mBoard = Board;
    }

    // whether the given id is the current room id
    public boolean getRooId(String id) {
        if (mBoard == null) {
            return false;
        } else {
            return (mBoard.getId() == Integer.parseInt(id)) ? true : false;
        }
    }

    public void setPeopleId(People people) {
        this.targetId = people;
    }

    /**
     * Builds a People holding only the id, enough for messageRequest and the profile shortcut.
     */
    public void setPeopleId(String id) {
        People people = new People();
        people.setId(id);
        this.targetId = people;
    }

    public void setPushId(String pushId) {
        this.PushId = pushId;
    }

    // for passcode( open a photo screen )
    public void passcodeIfImage(String flag) {
        SharedPreferences.Editor storImage = passcodeOffIfImages.edit();
        storImage.putString("image", flag);
        storImage.commit();
    }

    /**
     * Opens the image pager over the first image attachment of each loaded message. The starting
     * index is the one whose thumbId matches the tapped attachment, and selectPosition is used
     * when none matches.
     */
    public void showAttachmentsOnViewPager(final List<Attachment> attachments, int selectPosition) {
        if (mPlayer != null) {
            stopPlaying();
        }
        if (mRecordPlayer != null) {
            stopRecording();
        }

        int index = selectPosition;
        List<Attachment> attachmentList = new ArrayList<>();
        List<MessageTopic> tempTopicList = new ArrayList<>();
        // collect the first image attachment of each topic
        tempTopicList.addAll(mAdapter.getMTopics());
        for (MessageTopic item : tempTopicList) {
            if(item.getFileAttachments().size() > 0) {
                if (checkImageType(item.getFileAttachments().get(0))) {
                    attachmentList.add(item.getFileAttachments().get(0));
                }
            }
        }

        for (int idx = 0; idx < attachmentList.size(); idx++) {
            if (attachmentList.get(idx).getThumbId().equalsIgnoreCase(attachments.get(0).getThumbId())) {
                index = idx;
                break;
            }
        }

        GroupImagePagerViewFragment mFragment = new GroupImagePagerViewFragment();
        mFragment.setInattachments(attachmentList);
        mFragment.setAttachmentIndex(index);
        addFragment(mFragment, GroupImagePagerViewFragment.TAG);
    }

    /**
     * Accepts jpg, png, tif, gif, bmp and jpeg in all-lowercase or all-uppercase form, taken from
     * the content id; "Jpg" is rejected.
     */
    private boolean checkImageType(Attachment attachment){
        String fileExtension = fileType(getFilenameFromUrl(attachment.getContentId()));

        if(fileExtension.equals("jpg") || fileExtension.equals("png") || fileExtension.equals("tif") || fileExtension.equals("gif") || fileExtension.equals("bmp") || fileExtension.equals("jpeg") ||
                fileExtension.equals("JPG") || fileExtension.equals("PNG") || fileExtension.equals("TIF") || fileExtension.equals("GIF") || fileExtension.equals("BMP") ||fileExtension.equals("JPEG")  ) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * Stops audio, names the attachment from its content id when it has no name, downloads and
     * opens it with a progress dialog, and sets the flag that keeps the passcode screen away.
     */
    public void showAttachmentFile(View view, Attachment attachment) {
        if (mPlayer != null) {
            stopPlaying();
        }
        if (mRecordPlayer != null) {
            stopRecording();
        }

        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(mAttachmentToSave.getName())) {
            mAttachmentToSave.setName(Uri.parse(
                    mAttachmentToSave.getContentId()).getLastPathSegment());
        }
        BaseActivity activity = getBaseActivity();
        final ProgressDialog pDialog = new ProgressDialog(activity);
        FileFetcherTask fetcherTask = new FileFetcherTask(this, mAttachmentToSave.getContentId(), pDialog);
        fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
        fetcherTask.setFileSize(mAttachmentToSave.getSize());
        fetcherTask.setFileName(mAttachmentToSave.getName());
        fetcherTask.setErrorMessage(getLocalizedString("1"));
        fetcherTask.setDownloadProgress(true);
        fetcherTask.execute();
        // keep the passcode screen away while the image is shown
        passcodeIfImage("image");
    }

    /**
     * Opens the storage picker in upload mode with the attachment's name; the chosen folder comes
     * back through save.
     */
    public void saveAttachmentFile(View view, Attachment attachment) {
        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(mAttachmentToSave.getName())) {
            mAttachmentToSave.setName(Uri.parse(mAttachmentToSave.getContentId()).getLastPathSegment());
        }

        FileStoragePickerFragement3 fragement = new FileStoragePickerFragement3();
        // REQUEST_CODE_PICK_FOLDER is the code the storage picker reports back with.
        fragement.setTargetFragment(this, REQUEST_CODE_PICK_FOLDER);
        fragement.setFileName(mAttachmentToSave.getName());
        fragement.setActionType(WebDavActionType.UPLOAD);
        addFragment(fragement, FileStoragePickerFragement3.TAG);
    }

    // send attachment file
    public void snedAttachmentFile(View view, Attachment attachment, ApplicationComponent component) {
        Map<String, String> headers = new HashMap<>();
        Attachment mAttachmentSend = new Attachment();
        mAttachmentSend.setName(getFilenameFromUrl(attachment.getContentId()));
        mAttachmentSend.setUri(attachment.getContentId());
        mAttachmentSend.setSize(attachment.getSize());

        headers.put("Cookie", "MLSTORAGE=" + getDfToken());
        WebDAVOperation operation = new WebDAVOperation(headers, getUsernamePasswordCredentials());

        final ProgressDialog pDialog = new ProgressDialog(getBaseActivity());
        FileFetcherMailTask fetcherTask = new FileFetcherMailTask(this, mAttachmentSend.getUri(), pDialog, operation, component);
        fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
        fetcherTask.setFileSize(mAttachmentSend.getSize());
        fetcherTask.setFileName(mAttachmentSend.getName());
        fetcherTask.setErrorMessage(getLocalizedString("1"));
        fetcherTask.execute();
    }

    /**
     * Uploads mAttachmentToSave into the chosen storage folder; a null attachment or a null or
     * empty folder does nothing.
     */
    public void save(String currentDirectory) {
        log("save (String currentDirectory)");
        if (mAttachmentToSave == null || currentDirectory == null) {
        } else if (TextUtils.isEmpty(currentDirectory)) {
        } else {
            final ProgressDialog pDialog = new ProgressDialog(getActivity());
            FileFetcherAndUploadTask2 fetcherTask = new FileFetcherAndUploadTask2(mAttachmentToSave.getContentId(),
                    currentDirectory, getRequestUrl(R.string.url_storage_upload_file), pDialog, this);
            fetcherTask.setFileSize(mAttachmentToSave.getSize());
            fetcherTask.execute();
            log("save   fetcherTask.execute ()");
        }
    }

    /**
     * Sends an empty message that references the picked storage file by id.
     */
    public void addFileStorageId(StorageFile file) {
        this.selectedStorageFile = file;
        sendAttachment("");
    }

    /**
     * Adds a file and sends it at once. A file whose URI is already attached is ignored, and one
     * that would push the local total over ATTACHMENT_LIMIT shows the limit alert.
     */
    public void addFileStorageFile(Attachment file, boolean isMessage) {
        log("file storage file : " + file);
        if (isFileStorageAttached(mAttachments, file.getUri())) {
            return;
        } else if (getLocalAttachmentSize() + file.getSize() > ATTACHMENT_LIMIT) {
            showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                    .replace("{limit}", getString(R.string.attch_limit)), null);
            return;
        }
        mAttachments.add(file);
        sendAttachment("");
    }

    /**
     * Sends the composed attachments and hides the keyboard; the two-argument form marks the send
     * as video.
     */
    private void sendAttachment(String message) {
        sendMessage(message);
        cancelInputMethod();
    }

    private void sendAttachment(String message,boolean isVideo) {
        sendMessage(message,isVideo);
        cancelInputMethod();
    }

    public void showProfileDetail() {
        if (mPlayer != null) {
            stopPlaying();
        }
        if (mRecordPlayer != null) {
            stopRecording();
        }

        // Stops audio first, then opens the profile under the same admin and empty-id rules as the
        // header tap.
        if (targetId != null && !targetId.getId().equalsIgnoreCase("admin") && !TextUtils.isEmpty(targetId.getId())) {
            PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();
            fragment.setLoginId(targetId.getId());
            fragment.setTempName(getTargetName(targetId.getFirstName(), targetId.getLastName(), targetId.getId()));
            addFragment(fragment, PeopleProfileDetailFragment2.TAG);
        }
    }

    /**
     * Draws the given attachments into the composer's attachment row, with delete handled by
     * mAttachmentDeleteListener.
     */
    void visualizeAttachments(List<Attachment> attachments) {
        LinearLayout parent = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
        ForumHelper.showAttachmentsOnUri(getApplicationContext(),
                R.layout.viewlet_mail_attachment_frame_dismissable_forum,
                parent, attachments, mAttachmentDeleteListener, false);
    }

    /**
     * Duplicate test by URI alone, ignoring case and size.
     */
    boolean isFileStorageAttached(List<Attachment> attachments, String filePath) {
        log("isFileAttached......." + attachments);
        for (Attachment attachment : attachments) {
            if (attachment.getUri().equalsIgnoreCase(filePath)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Confirms leaving the room; the positive button posts a system message naming the user and
     * shows a toast.
     */
    private void showOutDialog(int folierId,int targetId) {
        final int boardId =folierId;
        final int statusTargetId = targetId;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(getLocalizedString("alert_confirm_message_memberout"));

        String load=getLocalizedString("btn_done");
        String cancel=getLocalizedString("btn_cancel");

        DialogInterface.OnClickListener clickListener  = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:

                        sendSystemMsg(boardId,statusTargetId,getDisplayName());
                        Toast.makeText(getBaseActivity(), getLocalizedString("txt_message_outOk"), Toast.LENGTH_SHORT).show();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };
        builder.setPositiveButton(load, clickListener);
        builder.setNegativeButton(cancel, clickListener);
        builder.show();
    }

    /**
     * Asks the server to remove the current user from the given folder.
     */
    private void memberOutFromRoom(String folderId) {

        showLoadingBar();
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", getDfToken());
        param.put("folderId", folderId);
        param.put("login_id",getUserName());
        MemberOutJob deleteJob = new MemberOutJob(getRequestUrl(R.string.url_message_member_out,true),param);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), deleteJob);

    }

    /**
     * Posts a system message (sysmsg=Y) made of the name, the honorific text and the leave text to
     * the given board.
     */
    private void sendSystemMsg(int boardId, int statusTargetId,String targetName) {
        showLoadingBar();
        Map<String, String> params = new HashMap<>();
        params.put("token", getDfToken());
        params.put("sysmsg", "Y");
        params.put("message", targetName +  getLocalizedString("txt_who_honorific") + " "
                + getLocalizedString("txt_message_outOk"));
        params.put("id", String.valueOf(boardId));
        params.put("fslinks", "");
        params.put("publicView", "N");

        Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
        if (selectedLanguage == null) {
            selectedLanguage = Language.getAlternativeLanguage();
        }
        params.put("language", selectedLanguage.getLanguageCode());

        SystemMsgAddJob addJob = new SystemMsgAddJob(
                getBaseActivity(),
                getRequestUrl(R.string.url_messages_topic_add, true), params, boardId);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);
    }

    /**
     * Measures the keyboard on every layout pass as the root height minus the visible frame's
     * bottom, less the navigation bar. E.g. root 2000 and bottom 1100 give 900, minus a captured
     * bar of 120 gives 780: above 100 marks the keyboard visible and stores 780, and a drop of
     * more than 50 from the last value dismisses the popup.
     */
    private void checkKeyboardHeight(final View parentLayout) {
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        Rect r = new Rect();
                        parentLayout.getWindowVisibleDisplayFrame(r);

                        int screenHeight = parentLayout.getRootView().getHeight();
                        int heightDifference = screenHeight
                                - (r.bottom);
                        // On soft-navigation devices the first measured difference is taken as the
                        // navigation bar height, which assumes the keyboard is closed on the first
                        // pass.
                        if (useSoftNavigation && heightSoftKey == 0) {
                            heightSoftKey = heightDifference;
                        }
                        int resultHeight = heightDifference - heightSoftKey;
                        if (previousHeightDiffrence - resultHeight > 50) {
                            popupWindow.dismiss();
                        }

                        previousHeightDiffrence = resultHeight;
                        if (resultHeight > 100) {
                            isKeyBoardVisible = true;
                            changeKeyboardHeight(resultHeight);
                        } else {
                            isKeyBoardVisible = false;
                        }

                    }
                });

    }

    /**
     * Heights of 100 pixels or less are ignored so a closed keyboard keeps the last real height;
     * the spacer is resized to match.
     */
    private void changeKeyboardHeight(int height) {
        if (height > 100) {
            keyboardHeight = height;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
            bottomChatMenu.setLayoutParams(params);
        }
    }

    /**
     * Builds the two-page attachment menu; its indicators swap images for page 0 and page 1.
     */
    private void enablePopUpView() {
        bottomViewPager = (ViewPager) popUpView.findViewById(R.id.message_bottom_viewpager);
        bottomViewPager.setAdapter(new MessageBottomChatMenuAdapter(mContext, this));
        bottomViewIndi1 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_1);
        bottomViewIndi2 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_2);

        bottomViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    bottomViewIndi1.setImageResource(R.drawable.message_in_1);
                    bottomViewIndi2.setImageResource(R.drawable.message_in_2);
                } else {
                    bottomViewIndi1.setImageResource(R.drawable.message_in_2);
                    bottomViewIndi2.setImageResource(R.drawable.message_in_1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The popup is created without focus, so the text input keeps focus and the keyboard while
        // it shows.
        popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight, false);
        // Dismissing by any route hides the spacer and restores the menu icon.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //change icon
                bottomChatMenu.setVisibility(View.GONE);
                chatMenuButton.setImageResource(R.drawable.mcing_menu_attach);
            }
        });

    }

    private void popupWindowDismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        popupWindowDismiss();
    }

    /**
     * Handles the attachment menu buttons. Each one closes the popup before opening its picker,
     * and the permission-gated ones set their flag first so a later grant resumes them.
     */
    public View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.talk_write_bottom_camera:
                    popupWindowDismiss();
                    showImageOptions();
                    break;
                case R.id.talk_write_bottom_gallery_photo: {
                    popupWindowDismiss();
                    isPickGallery = true;
                    if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MessageListFragment.TAG)) {
                        PhotoFolderListFragment fragment = new PhotoFolderListFragment();
                        fragment.setTargetFragment(MessageListFragment.this, 0);
                        addFragment(fragment, PhotoFolderListFragment.TAG);
                        setVideoAlbum(false);
                    }
                    break;
                }
                case R.id.talk_write_bottom_link:
                    popupWindowDismiss();
                    showLinkDialog();

                    break;
                case R.id.talk_write_bottom_attach:
                    popupWindowDismiss();
                    showAttachmentOptions();
                    break;
                case R.id.talk_write_bottom_contact:
                    popupWindowDismiss();
                    isWriteContact = false;
                    if (getBaseActivity().checkPermission(Manifest.permission.READ_CONTACTS, MessageListFragment.TAG)) {
                        getContactInfo();
                    }

                    break;

                case R.id.talk_write_bottom_share_location:
                    popupWindowDismiss();
                    if (getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, MessageListFragment.TAG)) {
                        sendLocation();
                    }
                    break;
                case R.id.talk_write_bottom_take_video: {
                    isPickVideo = true;
                    popupWindowDismiss();
                    if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MessageListFragment.TAG)) {
                        takeVideoAlbum();
                    }
                    break;
                }
                case R.id.talk_write_bottom_voice: {
                    isPickRecordPtt = false;
                    if (getBaseActivity().checkPermission(Manifest.permission.RECORD_AUDIO, TAG)) {
                        setVoiceMode(true, isPickRecordPtt);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Plays an audio attachment. Tapping the current item pauses or resumes it. With add true a
     * different item resets the previous item's audio state and becomes current; otherwise the
     * current player is stopped, a pending auto-reset is cancelled and the file is downloaded.
     */
    public void startDownAudio(Attachment attachment, int position, boolean add) {
        boolean isCurrentAudio = currentAudioPosition == position;
        if (add) {
            if (currentAudioPosition != -1 && currentAudioPosition != position) {
                mAdapter.getItem(currentAudioPosition).setAudioPlaying(false);
                mAdapter.getItem(currentAudioPosition).setAudioPausing(false);
                mAdapter.getItem(currentAudioPosition).setTimeText("");
            }
            currentAudioPosition = position;
        }
        if (isCurrentAudio) {
            pausePlaying();
            return;
        }
        if (mPlayer != null) {
            stopPlaying();
        }
        playerPauseHandler.removeCallbacks(playerPauseWaitRun);
        if (TextUtils.isEmpty(attachment.getName())) {
            attachment.setName(Uri.parse(attachment.getContentId()).getLastPathSegment());
        }
        BaseActivity activity = getBaseActivity();
        final ProgressDialog pDialog = new ProgressDialog(activity);
        AudioFileDownTask fetcherTask = new AudioFileDownTask(this, attachment.getContentId(), pDialog, position);
        fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
        fetcherTask.setFileSize(attachment.getSize());
        fetcherTask.setFileName(attachment.getName());
        fetcherTask.setErrorMessage(getLocalizedString("1"));
        fetcherTask.execute();
    }

    /**
     * Creates a new player for the downloaded audio and prepares it asynchronously with the token
     * in header "t"; playback starts from audioOnPreparedListener.
     */
    public void setAudio(Attachment attachment, int position) {
        currentAudioPosition = position;
        mPlayer = new MediaPlayer();

        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("t", getToken());
            mPlayer.setDataSource(getBaseActivity(), Uri.parse(attachment.getUri()), param);
            mPlayer.setOnCompletionListener(audioOnCompletionListener);
            mPlayer.setOnPreparedListener(audioOnPreparedListener);
            mPlayer.setOnErrorListener(audioOnErrorListener);
            mPlayer.setLooping(false);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("Audio", "prepare() failed");
        }
    }

    /**
     * Prepares the finished recording for replay; the prepared listener switches the panel into
     * play mode.
     */
    public void setRecordedAudio() {
        mRecordPlayer = new MediaPlayer();

        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("t", getToken());
            mRecordPlayer.setDataSource(getBaseActivity(), Uri.parse(recordAudioName), param);
            mRecordPlayer.setOnCompletionListener(audioRecordOnCompletionListener);
            mRecordPlayer.setOnPreparedListener(audioRecordOnPreparedListener);
            mRecordPlayer.setOnErrorListener(audioRecordOnErrorListener);
            mRecordPlayer.setLooping(false);
            mRecordPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("Audio", "prepare() failed");
        }
    }

    /**
     * Prepared starts playback, while completion and errors both stop it and reset the item; the
     * error listener returns false.
     */
    MediaPlayer.OnPreparedListener audioOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e(TAG, "Audio : OnPreparedListener");
            startPlaying();

        }
    };

    MediaPlayer.OnCompletionListener audioOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e(TAG, "Audio : OnCompletionListener");
            stopPlaying();
        }
    };

    MediaPlayer.OnErrorListener audioOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e(TAG, "Audio : OnCompletionListener");
            stopPlaying();
            return false;
        }
    };

    /**
     * Listeners for replaying the recording: prepared enables the play controls, and completion or
     * an error stops replay.
     */
    MediaPlayer.OnPreparedListener audioRecordOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.e(TAG, "AudioRecord: OnPreparedListener");
            setRecordPlayMode();
        }
    };

    MediaPlayer.OnCompletionListener audioRecordOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.e(TAG, "AudioRecord : OnCompletionListener");
            stopRecordPlaying();
        }
    };

    MediaPlayer.OnErrorListener audioRecordOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.e(TAG, "AudioRecord : OnCompletionListener");
            stopRecordPlaying();
            return false;
        }
    };

    /**
     * Starts replaying the recording with a fresh position thread and shows the stop icon.
     */
    private void startRecordPlaying() {
        recordPlayStatus.setImageResource(R.drawable.voice_stop);
        recordAudioTimeThread = new RecordAudioTimeThread(this);
        if (!mRecordPlayer.isPlaying()) {
            mRecordPlayer.start();
        }
        recordAudioTimeThread.start();
        isRecordPlaying = true;
    }

    /**
     * Stops replay and prepares the player again so the next tap can start it; the prepared
     * callback runs setRecordPlayMode again.
     */
    private void stopRecordPlaying() {
        recordPlayStatus.setImageResource(R.drawable.voice_play);
        recordAudioTimeThread.setStop();
        recordAudioTimeThread = null;
        mRecordPlayer.stop();
        mRecordPlayer.prepareAsync();
        isRecordPlaying = false;
    }

    /**
     * Start audio
     */
    private void startPlaying() {
        // Marks the item as playing, starts its countdown thread and disables pull-to-refresh
        // while audio plays.
        if (mPlayer != null) {
            mAdapter.getItem(currentAudioPosition).setAudioPlaying(true);
            audioTimeThread = new AudioTimeThread(this, currentAudioPosition);
            if (!mPlayer.isPlaying()) {
                mPlayer.start();
            }
            audioTimeThread.start();
            mTopicList.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * Pause current audio or resume
     */
    private void pausePlaying() {
        // Pause freezes the countdown and schedules playerPauseWaitRun in 5 seconds; resume
        // restarts playback and cancels that callback.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                audioTimeThread.setPause();
                mPlayer.pause();
                mAdapter.getItem(currentAudioPosition).setAudioPausing(true);
                mAdapter.notifyDataSetChanged();
                playerPauseHandler.postDelayed(playerPauseWaitRun, 5000);
            } else {
                audioTimeThread.setResume();
                mPlayer.start();
                mAdapter.getItem(currentAudioPosition).setAudioPausing(false);
                mAdapter.notifyDataSetChanged();
                playerPauseHandler.removeCallbacks(playerPauseWaitRun);
            }
        }
    }

    /**
     * Stop audio
     */
    public void stopPlaying() {
        Log.e(TAG, "Audio : stopPlaying");
        // Pull-to-refresh is restored first, even when no item is current.
        mTopicList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        if (currentAudioPosition == -1) {
            return;
        }
        audioTimeThread.setStop();
        audioTimeThread = null;
        mPlayer.stop();
        mPlayer.release();
        mPlayer = null;
        mAdapter.getItem(currentAudioPosition).setAudioPlaying(false);
        mAdapter.getItem(currentAudioPosition).setAudioPausing(false);
        mAdapter.getItem(currentAudioPosition).setTimeText("");
        mAdapter.notifyDataSetChanged();
        currentAudioPosition = -1;
    }

    /**
     * Ends playback after a pause that lasted 5 seconds, resetting the adapter's audio display
     * first.
     */
    Runnable playerPauseWaitRun = new Runnable() {
        @Override
        public void run() {
            Log.e("audio", "reset");
            if (mPlayer != null) {
                mAdapter.resetAudioMode();
                mAdapter.notifyDataSetChanged();
                stopPlaying();
            }
        }
    };

    /**
     * Every 500 ms, while playing, writes the remaining time of mPlayer to the current item as
     * mm:ss; setStop ends the loop and setPause or setResume gate the updates.
     */
    public class AudioTimeThread extends Thread {
        MessageListFragment messageListFragment;
        int position;

        public AudioTimeThread(MessageListFragment messageListFragment, int position) {
            super();
            this.position = position;
            this.messageListFragment = messageListFragment;
        }

        public void setStop() {
            this.isStop = true;
        }

        public void setPause() {
            this.isPlaying = false;
        }

        public void setResume() {
            this.isPlaying = true;
        }

        volatile boolean isPlaying = true, isStop = false;

        @Override
        public void run() {
            while (isStop == false) {
                // Reads mPlayer once per pass, because stopPlaying may null the field from the UI
                // thread.
                MediaPlayer player = mPlayer;
                try {
                    if (isPlaying && player != null && player.isPlaying()) {
                        // E.g. duration 125 s and position 30 s leave 95 s, which is 1 minute and
                        // 35 seconds, shown as "01:35".
                        int duration = player.getDuration() / 1000;
                        int current = player.getCurrentPosition() / 1000;
                        final int minutes = (duration - current) / 60;
                        final int seconds = (duration - current) % 60;
                        final String minutesString = (minutes < 10 ? "0" : "") + minutes;
                        final String secondsString = (seconds < 10 ? "0" : "") + seconds;
                        // show the remaining time on the item
                        messageListFragment.getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI thread so an update queued before
                                // stopPlaying cannot write a time onto the reset item.
                                if (isStop) {
                                    return;
                                }
                                mAdapter.getItem(currentAudioPosition).setTimeText(minutesString + ":" + secondsString);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (IllegalStateException e) {
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* voice layout*/
    private RecordAudioTimeThread recordAudioTimeThread;
    private AudioTimeThread audioTimeThread;

    /**
     * Opening waits 300 ms after hiding the keyboard when the input had focus, then shows the
     * record button. In push-to-talk mode re-record and post are hidden; otherwise they are shown
     * disabled until setRecordPlayMode enables them. Closing restores the text input.
     */
    private void setVoiceMode(boolean isVisible, boolean isPtt) {
        if (isVisible) {
            int delay = 0;
            if (mEtChatInput.hasFocus()) {
                delay = 300;
            }
            cancelInputMethod();
            popupWindowDismiss();
            if (mPlayer != null) {
                stopPlaying();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    parentDisableInfo.setVisibility(View.GONE);
                    editTextLayout.setVisibility(View.GONE);
                    voiceLayout.setVisibility(View.VISIBLE);
                    recordUse.setVisibility(View.VISIBLE);
                    recordStatus.setVisibility(View.VISIBLE);
                    recordStatus.setImageResource(R.drawable.voice_start);
                    recordPlayStatus.setVisibility(View.GONE);
                    recordCount.setVisibility(View.GONE);
                    recordUse.setText(getLocalizedString("txt_tap_to_record"));
                    isRecordPlayMode = false;
                    isVoiceLayVisible = true;
                    isPttMode = isPtt;
                    if (isPttMode) {
                        recordReRecord.setVisibility(View.INVISIBLE);
                        recordPost.setVisibility(View.INVISIBLE);
                    } else {
                        recordReRecord.setVisibility(View.VISIBLE);
                        recordReRecord.setEnabled(false);
                        recordPost.setVisibility(View.VISIBLE);
                        recordPost.setEnabled(false);
                    }
                }
            }, delay);
        } else {
            parentDisableInfo.setVisibility(View.VISIBLE);
            editTextLayout.setVisibility(View.VISIBLE);
            voiceLayout.setVisibility(View.GONE);
            isVoiceLayVisible = false;
        }
    }

    /**
     * Records from the microphone into a timestamped .m4a file in the external cache, switches the
     * counter to red, starts a one-second timer that begins at once, then starts the recorder.
     */
    private void startRecording() {
        recordAudioName = getBaseActivity().getExternalCacheDir().getAbsolutePath();

        String currentDateandTime = "";
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
        currentDateandTime = sdfNow.format(now);
        recordAudioName += "/" + currentDateandTime + ".m4a";

        Log.e("Record", "recordAudioName = " + recordAudioName);

        mRecorder = new MediaRecorder();
        // The MediaRecorder setters run in the order the platform requires: source before output
        // format, and format before output file and encoder, all before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(recordAudioName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                Log.e("Record", "OnInfoListener" + " what : " + what + "  extra : " + extra);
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

        if (isPttMode) {
            recordCount.setVisibility(View.VISIBLE);
        } else {
            recordCount.setVisibility(View.VISIBLE);
            recordUse.setVisibility(View.GONE);
        }

        recordReRecord.setEnabled(false);
        recordPost.setEnabled(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            recordCount.setTextColor(getResources().getColor(R.color.voice_record_red, null));
        } else {
            recordCount.setTextColor(getResources().getColor(R.color.voice_record_red));
        }
        audioTimer = new Timer();
        audioTimer.scheduleAtFixedRate(new RecordTimerTask(), 0, 1000);

        mRecorder.start();
        recordStatus.setImageResource(R.drawable.voice_stop);
    }

    Timer audioTimer;

    /**
     * Stops and releases the recorder and timer, then prepares the file for replay; it does
     * nothing when no recording is running.
     */
    private void stopRecording() {
        if (mRecorder == null) {
            return;
        }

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
     * Shows the play button, enables re-record and post, and displays the length, e.g. 65,000 ms
     * gives 65 s, shown as "1:05".
     */
    private void setRecordPlayMode() {
        recordPlayStatus.setVisibility(View.VISIBLE);
        recordStatus.setVisibility(View.GONE);
        recordPlayStatus.setImageResource(R.drawable.voice_play);
        recordReRecord.setEnabled(true);
        recordPost.setEnabled(true);

        // show the length of the recording
        int temp = mRecordPlayer.getDuration() / 1000;
        int minute = temp / 60;
        int sec = temp % 60;
        String minutes = "" + minute;
        String seconds = "" + (sec < 10 ? "0" : "") + sec;

        recordCount.setText(minutes + ":" + seconds);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            recordCount.setTextColor(getResources().getColor(R.color.voice_record_black, null));
        } else {
            recordCount.setTextColor(getResources().getColor(R.color.voice_record_black));
        }
        isRecordPlayMode = true;
    }

    /**
     * Every 500 ms, while the recording replays, writes its position to the counter as m:ss.
     */
    public class RecordAudioTimeThread extends Thread {
        MessageListFragment messageListFragment;

        public RecordAudioTimeThread(MessageListFragment messageListFragment) {
            super();
            this.messageListFragment = messageListFragment;
        }

        public void setStop() {
            this.isStop = true;
        }

        public void setPause() {
            this.isPlaying = false;
        }

        public void setResume() {
            this.isPlaying = true;
        }

        boolean isPlaying = true, isStop = false;

        @Override
        public void run() {
            while (isStop == false) {

                if (isPlaying && mRecordPlayer != null && mRecordPlayer.isPlaying()) {

                    int current = mRecordPlayer.getCurrentPosition() / 1000;

                    final int minutes = current / 60;
                    final int seconds = current % 60;
                    final String minutesString = (minutes) + "";
                    final String secondsString = (seconds < 10 ? "0" : "") + seconds;
                    // show the playback position of the recording
                    messageListFragment.getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recordCount.setText(minutesString + ":" + secondsString);
                        }
                    });
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * In push-to-talk mode a press starts recording, moving tracks whether the finger is inside,
     * and lifting sends or discards. Otherwise a tap starts or stops recording and, once the
     * recording exists, starts or stops replay. Any playing attachment audio is stopped first, and
     * false is returned on every path.
     */
    private View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getActionMasked();
            if (mPlayer != null) {
                stopPlaying();
            }
            if (isPttMode) {
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        isTouchInside = true;
                        isAutoSend = false;
                        recordUse.setText(getLocalizedString("txt_send_voice_tap", "손을 놓으면 전송됩니다"));
                        startRecording();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        // Inside means within 0 to twice the pivot on each axis, which equals the
                        // view's size while the pivot is at its default centre.
                        if (event.getX() > 0 && event.getX() < v.getPivotX() * 2 && event.getY() > 0 && event.getY() < v.getPivotY() * 2) {
                            isTouchInside = true;
                            recordUse.setText(getLocalizedString("txt_send_voice_tap", "손을 놓으면 전송됩니다"));
                        } else {
                            isTouchInside = false;
                            recordUse.setText(getLocalizedString("txt_send_voice_tap_cancel", "손을 놓으면 취소됩니다"));
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // The timer has already sent the recording at its time limit, so this lift
                        // does nothing.
                        if (isAutoSend) {
                            break;
                        }
                        if (isTouchInside) {
                            stopRecordingAndSend(true);
                            break;
                        } else {
                            stopRecordingAndSend(false);
                        }
                        break;
                    }
                }
            } else {
                if (recordPlayStatus.getVisibility() == View.GONE) {
                    switch (action) {
                        case MotionEvent.ACTION_UP: {
                            if (mRecorder == null) {
                                startRecording();
                            } else {
                                // A stop tap is ignored until the timer has ticked twice, about
                                // one second after the start, as ticks run at 0 s and 1 s.
                                if (recordTime <= 1) {
                                    return false;
                                }
                                stopRecording();
                            }
                            break;
                        }
                    }
                } else {
                    switch (action) {
                        case MotionEvent.ACTION_UP: {
                            if (isRecordPlayMode) {
                                if (!isRecordPlaying) {
                                    startRecordPlaying();
                                } else {
                                    stopRecordPlaying();
                                }
                            }
                            break;
                        }
                    }
                }
            }
            return false;
        }
    };

    /**
     * Ends a push-to-talk recording and either sends it or resets the panel and deletes the file.
     */
    private void stopRecordingAndSend(boolean send) {
        boolean tempSend = send;

        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }

        try {
            if (mRecorder == null) {
                return;
            }
            // MediaRecorder.stop throws a RuntimeException when too little was recorded; the
            // recording is then discarded instead of sent.
            mRecorder.stop();
        } catch (RuntimeException e) {
            tempSend = false;
            e.printStackTrace();
        }
        mRecorder.release();
        mRecorder = null;
        getBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recordStatus.setImageResource(R.drawable.voice_start);
            }
        });

        if (tempSend) {
            sendRecordingFile(true);
        } else {
            recordUse.setText(getLocalizedString("txt_tap_to_record"));
            recordCount.setText("0:00");
            recordCount.setVisibility(View.GONE);
            removeRecordingFile();
        }
    }

    /**
     * Deletes the current recording file if it exists and forgets its path.
     */
    private void removeRecordingFile() {
        File file = new File(recordAudioName);
        if (file.exists()) {
            file.delete();
        }
        recordAudioName = "";
    }

    /**
     * Attaches the recording file by path and size and sends it. Push-to-talk reopens the panel
     * for the next message, and normal mode closes it.
     */
    private void sendRecordingFile(boolean isPtt) {
        File file = new File(recordAudioName);
        Attachment attachment = new Attachment();
        attachment.setName(file.getName());
        attachment.setUri(file.getPath());
        attachment.setSize(file.length());

        addFileStorageFile(attachment, false);
        recordAudioName = "";
        if (isPtt) {
            setVoiceMode(true, true);
        } else {
            setVoiceMode(false, false);
        }
    }

    /**
     * Last contact clicked in a message; the CONTACTS permission result saves it when
     * isWriteContact is set.
     */
    MessageContact tempContact = null;

    public void getContactInfo() {
        isTakeFileView = true;
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), LOCAL_CONTACT_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Sends the picked contact's fields as a contact message to the current board.
     */
    public void sendContact(MessageContact tempContact) {
        Map<String, String> map = new HashMap<>();
        map.put("token", "" + getDfToken());
        map.put("id", "" + mBoard.getId());
        map.put("firstName", "" + tempContact.getFirstName());
        map.put("middleName", "" + tempContact.getMiddleName());
        map.put("lastName", "" + tempContact.getLastName());
        map.put("phoneNumber", "" + tempContact.getMobilePhone());
        map.put("email", "" + tempContact.getEmail());
        map.put("company", "" + tempContact.getCompany());

        Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
        if (selectedLanguage == null) {
            selectedLanguage = Language.getAlternativeLanguage();
        }
        map.put("language", selectedLanguage.getLanguageCode());
        SendContactJob sendContact = new SendContactJob(
                getRequestUrl(R.string.url_messages_contact_add, true), map, getBaseActivity());
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), sendContact);
    }

    /**
     * Keeps the last non-null contact and saves it once the contacts permission is granted.
     */
    public void clickContact(MessageContact contact) {
        if(contact!=null){
            tempContact=contact;
        }
        isWriteContact = true;
        if (getBaseActivity().checkPermission(Manifest.permission.READ_CONTACTS, MessageListFragment.TAG)) {
            saveContact(tempContact);
        }
    }

    /**
     * Copies the contact's fields into a People and hands it to ContactUtils.createLocalSave; a
     * null contact is ignored.
     */
    public void saveContact(final MessageContact tempContact) {
        isWriteContact = false;
        if (tempContact == null) {
            return;
        }

        People people = new People();
        people.setFirstName(tempContact.getFirstName());
        people.setMiddleName(tempContact.getMiddleName());
        people.setLastName(tempContact.getLastName());
        people.setMobilePhone(tempContact.getMobilePhone());
        people.setCompany(tempContact.getCompany());
        people.setEmail(tempContact.getEmail());

        ContactUtils.createLocalSave(this, people);
    }

    public void lastPhotoUpdate(int position) {
        mTopicList.getRefreshableView().setSelection(position);
    }

    //share photo to message
    ArrayList<Attachment> shareAttachment;
    /**
     * shareAttachment holds the attachment being shared, and sharePeoples holds the recipients
     * still waiting for their conversation; sendAttachMessage removes them one by one.
     */
    List<Recipient> sharePeoples;

    /**
     * An attachment shared for Messages opens a people picker with request code 121212, which
     * setPickedRecipient matches; one shared for ShareTopic opens the group list in picker mode
     * with the file wrapped in a Topic.
     */
    public synchronized void onEventMainThread(Attachment object) {

        if (object != null && object.getApplicationComponent() == ApplicationComponent.Messages) {
            shareAttachment = new ArrayList<>();
            shareAttachment.add(object);

            PeopleGroup peopleGroup = new PeopleGroup();
            peopleGroup.setId("");
            peopleGroup.setName(mBoard.getTitle());
            peopleGroup.setLoginId(getUserName());

            PeoplePickerDomainFragment fragment = new PeoplePickerDomainFragment();
            fragment.setTargetFragment(this, 121212);
            fragment.setContactAction(ContactAction.PickPeopleMessageMemberShare);
            fragment.setPeopleGroup(peopleGroup);
            addFragment(fragment, PeoplePickerDomainFragment.TAG);

        } else if (object != null && object.getApplicationComponent() == ApplicationComponent.ShareTopic) {

            ArrayList<Attachment> fileAttachments = new ArrayList<>();
            fileAttachments.add(object);

            Topic attachTopic = new Topic();
            attachTopic.setFileAttachments(fileAttachments);

            GroupListFragment fragment = new GroupListFragment();
            fragment.setTargetFragment(this, 0);
            fragment.setPickerMode(true);
            fragment.setTopic(attachTopic);
            addFragment(fragment, GroupListFragment.TAG);
        }
    }

    /**
     * Only results for request code 121212 with at least one recipient start the share.
     */
    public void setPickedRecipient(List<Recipient> peopleAndGroupData, int requestCode) {

        if (requestCode == 121212) {
            if (peopleAndGroupData != null && peopleAndGroupData.size() > 0) {
                shareFileToMessage(peopleAndGroupData);
            } else {
                Log.e(TAG, "공유실패");
            }
        }
    }

    /**
     * Nothing happens without an attachment to share; otherwise the recipients are copied and
     * their conversations are requested.
     */
    public void shareFileToMessage(List<Recipient> shareTargets) {

        if (shareAttachment == null) {
            return;
        } else if (shareAttachment.size() < 1) {
            return;
        }

        sharePeoples = new ArrayList<>();
        sharePeoples.addAll(shareTargets);

        checkSendUserRemainder();

    }

    /**
     * Starts one conversation request per remaining recipient; with none left it shows the sent
     * toast.
     */
    public void checkSendUserRemainder() {

        dismissLoadingBar();
        if (sharePeoples.size() > 0) {

            showLoadingBar();
            for (int i = 0; i < sharePeoples.size(); i++) {
                Map<String, String> param = new HashMap<String, String>();
                param.put("token", getDfToken());
                param.put("loginId", getUserName());
                param.put("memberId", sharePeoples.get(i).getId());

                MessageAttachShareRequestJob requestJob = new MessageAttachShareRequestJob(getRequestUrl(R.string.url_message_request, true), param);
                JobRunner.runIfConnectedToNetwork(getApplicationContext(), requestJob);
            }
        } else {
            getBaseActivity().showShortToast(getLocalizedString("txt_sent_files"));
        }
    }

    /**
     * Removes the responding user from the pending recipients and posts the shared attachment as
     * an empty message to the board named in the response.
     */
    public void sendAttachMessage(MessageTopicListResponse response) {
        Log.d("sendmsg ", " sendAttachMessage");
        // drop the target user from the pending list
        int targetIndex = -1;
        for (int i = 0; i < sharePeoples.size(); i++) {
            if (sharePeoples.get(i).getId().equalsIgnoreCase(response.getUser().getId())) {
                targetIndex = i;
                break;
            }
        }
        if (targetIndex != -1) {
            sharePeoples.remove(targetIndex);
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", getDfToken());
        params.put("message", "");
        params.put("id", String.valueOf(response.getBoardId()));
        params.put("fslinks", "");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("publicView", "N");

        Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
        if (selectedLanguage == null) {
            selectedLanguage = Language.getAlternativeLanguage();
        }
        params.put("language", selectedLanguage.getLanguageCode());

        MessagesAddJob addJob = new MessagesAddJob(
                getBaseActivity(),
                getRequestUrl(R.string.url_messages_topic_add, true), params, shareAttachment);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);

    }

    /**
     * The connection callbacks do nothing; sendLocation checks isConnected after its 1.5-second
     * delay instead.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, SlideItemView slideItemView, int i,
                            long l) {

    }

    /**
     * Long clicks are consumed without any action, and hasAuthority returns false.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, SlideItemView slideItemView,
                                   int i, long l) {
        return true;
    }

    @Override
    public boolean hasAuthority(AdapterView<?> adapterView, SlideItemView slideItemView,
                                int position, long id) {
        return false;
    }

    /**
     * Resizes one image in the background with params (path, option index), then attaches and
     * sends the result on the UI thread.
     */
    private class ImageResizeTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String filePath = params[0];
            String resizeFrom = params[1];

            if (getContext() == null) {
                return "";
            }
            String newFilePath = null;
            String fileName = filePath;
            // GIFs are forced to option 3 and kept unchanged.
            if (fileName.toLowerCase().lastIndexOf(".gif") > -1) {
                resizeFrom = "3";
            }
            switch (resizeFrom) {
                case "0":
                    //scale 8
                    newFilePath = BitmapUtils.getResizedFileByScale(getContext(), filePath, 8, true);
                    break;
                case "1":
                    //scale 4
                    newFilePath = BitmapUtils.getResizedFileByScale(getContext(), filePath, 4, true);
                    break;
                case "2":
                    //scale 1
                    newFilePath = BitmapUtils.getResizedFileByScale(getContext(), filePath, 1, true);
                    break;
                case "3":
                    // keep the original file
                    newFilePath = filePath;
                    break;
            }

            // A result that cannot be decoded as a bitmap returns "", which onPostExecute ignores.
            if (BitmapFactory.decodeFile(newFilePath) != null) {
                return newFilePath;
            } else {
                return "";
            }
        }

        /**
         * Skips duplicates; when the file would push the local total over ATTACHMENT_LIMIT it
         * clears the composer and shows the alert, and otherwise it replaces mAttachments with
         * this image and sends it.
         */
        @Override
        protected void onPostExecute(String filePath) {
            if (TextUtils.isEmpty(filePath)) {
                return;
            }

            long fileSize = new File(filePath).length();

            if (isFileAttached(mAttachments, filePath, fileSize)) {
                return;
            }

            boolean fromLocalFile = filePath.startsWith("/");
            if (fromLocalFile &&
                    getLocalAttachmentSize() + fileSize > ATTACHMENT_LIMIT) {

                clearData(true);

                String attchError = getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                        .replace("{limit}", getString(R.string.attch_limit));

                showAlertInformDialog(attchError, null);
                return;
            }
            showLocalAttachmentImages(filePath, fileSize);

            sendAttachment("");
        }
    }

    /**
     * Runs once a second on the timer thread, shows elapsed time on the UI thread and ends the
     * recording at the limit.
     */
    public class RecordTimerTask extends TimerTask {

        public RecordTimerTask() {
            recordTime = 0;
        }

        @Override
        public void run() {
            try {
                // E.g. 7 gives "0:07", 42 gives "0:42" and 60 gives "1:00".
                String time = recordTime == 60 ? "1:00" : (recordTime < 10) ? "0:0" + recordTime : "0:" + recordTime;
                // On the 62nd tick, when the count reaches 61, the timer cancels itself, marks
                // auto-send and either sends the push-to-talk recording or stops a normal one.
                if (recordTime == 61) {
                    cancel();
                    getBaseActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isAutoSend = true;
                            if (isPttMode) {
                                stopRecordingAndSend(true);
                            } else {
                                stopRecording();
                            }
                        }
                    });
                    return;
                }
                final String lastTime = time;
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordCount.setText(lastTime);
                    }
                });
                recordTime++;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies a content URI that has no local path into the external cache. The result is the
     * copy's path, "" for an empty copy or null after an error, and the copy is attached and sent.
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
        protected String doInBackground(Uri... params) {
            // copy the content into the external cache directory
            InputStream input = null;
            OutputStream output = null;
            try {
                FilePathUtils.getFileNameFromContentUri(uri, getContentResolver());
                File root = getApplicationContext().getExternalCacheDir();
                // cacheFileFor keeps the provider's file name inside the cache directory.
                File file = cacheFileFor(root, FilePathUtils.getFileNameFromContentUri(uri, getContentResolver()));

                input = getBaseActivity().getContentResolver().openInputStream(uri);
                output = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                // Copies until read returns 0 or -1.
                while ((len = input.read(buffer)) > 0) {
                    output.write(buffer, 0, len);
                }
                output.close();
                input.close();

                // An empty copy counts as failure so a zero-byte attachment is not sent.
                if (file.length()==0){
                    return "";
                }else{
                    return file.getPath();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(output);
                closeQuietly(input);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);

            // A null or empty result shows the invalid-file toast instead of attaching.
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);

                Attachment attachment = new Attachment();
                attachment.setName(file.getName());
                attachment.setUri(file.getPath());
                attachment.setSize(file.length());
                addFileStorageFile(attachment, false);
            }else{
                showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));
            }
        }
    }
}
