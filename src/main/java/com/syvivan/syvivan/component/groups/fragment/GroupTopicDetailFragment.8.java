package com.syvivan.syvivan.component.groups.fragment;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.swipebottomrefreshlayout.SwipeBottomRefreshLayout;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.filestorage.model.EmoticonListResponse;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.home.model.ReminderDelPayload;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.settings.adapter.SettingEmoticonAdapter;
import java.util.ArrayList;

public class GroupTopicDetailFragment extends BaseFragment {

    public static final String TAG = GroupTopicDetailFragment.class.getSimpleName();

    private SettingEmoticonAdapter EmoticonAdapter;
    private EditText commentInputEdit;
    private ImageView commentLoca;
    private boolean isPickGallery;
    private boolean isPickLocal;
    private boolean isPickVideo;

    private Topic mTopic;

    private MessageBoardDetailAdapter mAdapter;
    private int mCurrantMyBoardId;
    private FloatingActionButton mEditItem;
    Language mLanguage;

    private boolean isLoadingbarVisible = false;
    private boolean isVisibleLastItem = false;

    private boolean mLastItemPosionChk = false;
    private FloatingActionsMenu mFABtn_1;

    private ImageButton messageSendBtn;
    private LinearLayout parentInputLayout;
    private boolean workflowDisable;

    private SwipeBottomRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private boolean mDefaultBoard;
    private String mBoardTitle = "";
    private CheckBox mTitleFavChk;
    private LinearLayout mNewBtnLayout;

    private boolean memoMode = false;
    private boolean mMyWorkYn = false;
    private String confirmationYN = "N";
    private Board mBoardInfo = new Board();
    private boolean mHomeBoard = false;
    private int mFolderBoardId = -1;
    private int mBoardId = 0;

    NotificationPayload tmpNotificationPayload = null;
    private boolean refreshComment = false;
    private boolean isCallViewer = false;
    private boolean isFileAttach = false;
    private boolean isVideoFile = false;
    private ArrayList<String> EmoticonList = new ArrayList<>();
    public String downLoadPath = "";
    boolean isClickShareLocation = false;
    boolean isShareLocationEnable = false;

    Comment tempComment = null;
    boolean isUploading = false;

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
        if (config.getConfigType() == 4116) {
            mLastItemPosionChk = true;
        }
        if (!sitsOnTop()) return;
        switch (config.getConfigType()) {
            case 4134:
                // attachment message result
                sendAttachMessage(JSONParser.parse(config.getResponse(), MessageTopicListResponse.class));
                break;

            case 4386:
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

            case 4466:
                // emoticon list

                dismissLoadingBar();

                final EmoticonListResponse Response = JSONParser.parse(config.getResponse(), EmoticonListResponse.class);
                // The emoticon list is appended to, not replaced, so each response adds to what
                // earlier ones loaded.
                EmoticonList.addAll(Response.getEmoticonList()); //api 로  받아온 리스트
                EmoticonAdapter.mSetDatas(EmoticonList);
                EmoticonAdapter.notifyDataSetChanged();

                break;

            case 4371:
                isFileAttach = false;
                isVideoFile = false;
                mLastItemPosionChk = true;
                clearSendData();
                isLoadingbarVisible = true;
                loadTopicDetail();
                break;

            case 4255:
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

            case 4353:
                // single comment loaded

                TopicCommentResponse topicCommentResponse = JSONParser.parse(config.getResponse(), TopicCommentResponse.class);

                // A response without an item leaves the list untouched.
                if (topicCommentResponse.getItem() != null) {
                    mAdapter.setDataSingleComment(topicCommentResponse.getItem());
                    mAdapter.notifyDataSetChanged();
                    mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
                }

                break;

            case 4220:
                BaseResponse BoardChange = JSONParser.parse(config.getResponse(), BaseResponse.class);

                if(BoardChange.isOK()){
                    loadSingleTopicDetail();
                }

                break;

            case 4377:
                // 맨위로 변경 이벤트
                if ("Y".equalsIgnoreCase(config.getResponse())) {
                    showShortToast(getLocalizedString("txt_topic_pin_floating"));
                } else {
                    showShortToast(getLocalizedString("txt_topic_pin_personal_floating"));
                }
                loadSingleTopicDetail();
                break;

            case 4378:
                if ("Y".equalsIgnoreCase(config.getResponse())) {
                    showShortToast(getLocalizedString("txt_topic_unpin_floating"));
                } else {
                    showShortToast(getLocalizedString("txt_topic_unpin_personal_floating"));
                }
                loadSingleTopicDetail();
                break;

            case 4205:

                TopicListResponse BoardFolder = JSONParser.parse(config.getResponse(), TopicListResponse.class);
                // The favourite flag is copied only when the event concerns the board shown here.
                if (mBoardInfo.getId() == BoardFolder.getBoardInfo().getId()) {
                    mBoardInfo.setFavoriteYN(BoardFolder.getBoardInfo().getFavoriteYN());
                    updateActionBar();
                }

                break;

            case 4120:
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

            case 4449: {

                BaseResponse reminderResponse = JSONParser.parse(config.getResponse(), BaseResponse.class);
                if (reminderResponse.isOK()) {
                    loadSingleTopicDetail();
                    showShortToast(getLocalizedString("txt_reminder_set"));
                }
            }
            break;

            case 4450:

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

}
