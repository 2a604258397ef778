package com.syvivan.syvivan.component.groups.fragment;
import android.content.Context;
import android.location.Location;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.view.swipebottomrefreshlayout.SwipeBottomRefreshLayout;
import com.syvivan.syvivan.common.view.swipebottomrefreshlayout.SwipyRefreshLayoutDirection;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.helper.AdapterBackClickListener;
import com.syvivan.syvivan.component.groups.helper.RecyclerViewPositionHelper;
import com.syvivan.syvivan.component.groups.model.AnnonymousUser;
import com.syvivan.syvivan.component.groups.model.AnnonymousUsers;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileReceiveListFragment2;
import com.syvivan.syvivan.component.settings.adapter.SettingEmoticonAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one group topic: its header counters, the comment list with bottom pull-to-refresh, and
 * the comment input bar with emoticons, tags, voice and location.
 */
public class GroupTopicDetailFragment extends BaseFragment {

    public static final String TAG;

    private Context mContext;
    private Board mBoard;
    private Board mBoardInfo = new Board();

    private LinearLayout topCommenterLayout;

    private LinearLayout topCommenterLikeLayout;
    private TextView topCommenterLike;
    private LinearLayout topCommenterCommentLayout;
    private TextView topCommenterCmt;
    private ImageView topCommenterCmtIcon;
    private ImageView topCommenterFileIcon;
    private ImageView topCommenterReminder;
    private LinearLayout topCommenterReminderLayout;
    private ImageView topicPinIamge;
    private ImageView groupTopCreatorLikeCountIcon;
    private LinearLayout topCommenterFileLayout;
    private TextView topCommenterFile;
    private LinearLayout topCommentLikeBtn;
    private CheckBox topCommenterLikeChkBox;

    private SwipeBottomRefreshLayout mSwipeRefreshLayout;
    private MessageBoardDetailAdapter mAdapter;
    /**
     * True when the last adapter item is fully visible. Recomputed on every scroll and read by the
     * comment text watcher.
     */
    private boolean isLastPositionList = false;

    private LinearLayout mNewBtnLayout;
    private TextView mNewBtnTitle;

    private LinearLayout parentInputLayout;
    private LinearLayout commentEditArea;
    private ImageButton commentTagMember;

    private View bottomMenuLay;
    private LinearLayout bottomVoiceLay;
    private LinearLayout bottomVoiceTopLay;
    private ImageButton commentAddDetail;
    private ImageView commentAddEmoticon;
    private EditText commentInputEdit;
    private ImageButton messageSendBtn;

    private LinearLayout bottomChatMenu;

    private RelativeLayout commentTagArea;
    private ImageView commentLoca;

    /**
     * Static, so tag state outlives a single fragment instance. initViews clears the tagged list.
     */
    private static String[] mSimpleTagList;
    private static List<Recipient> mSimpleTaggedList;

    private TextView recordCancel;      //음성녹음 글 상태
    private TextView recordReRecord;
    private TextView recordPost;
    private ImageView recordStatus;      //음성녹음 사진 상태
    private ImageView recordPlayStatus;
    private TextView recordUse;
    private TextView recordCount;
    private RelativeLayout recordingLay;//음성녹음과 차단 제스쳐를 한 레이아웃

    private LinearLayout mSimpleTagLay;                // 태깅 리스트를 감싸고 있는 레이아웃
    private TextView mSimpleTagText;                // 태깅 리스트
    private ImageView mSimpleTagImg;                // 태깅 아이콘

    private ImageView mLinkTipic;
    private CheckBox mTitleFavChk;
    private ImageButton rightMenu;                  //receive list

    private RecyclerView mRecyclerView;
    private FloatingActionButton mEditItem;
    private FloatingActionsMenu mFABtn_1;

    private Topic mTopic;
    private int mBoardId = 0;

    private boolean mLastItemPosionChk = false;

    private boolean isVisibleLastItem = false;
    /**
     * Holds a notification received while the user was away from the bottom. It is applied in
     * onScrolled once the last item is visible and the "new" banner is showing.
     */
    NotificationPayload tmpNotificationPayload = null;

    private List<Attachment> mAttachments = new ArrayList<>();
    private boolean isFileAttach = false;
    private StorageFile selectedStorageFile = null;
    private String PackageName;
    private ArrayList<String> EmoticonList = new ArrayList<>();
    private SettingEmoticonAdapter EmoticonAdapter;

    private boolean useSoftNavigation;
    private boolean memoMode = false;
    private PopupWindow popupWindow;
    private View popUpView;

    boolean isShareLocationEnable = false;
    FusedLocationUtil mFusedLocationUtil;

    private GridView AddEmoticonSelectMenuList;
    RecyclerViewPositionHelper mRecyclerViewHelper;
    Language mLanguage;
    boolean isSimpleAttachThreading = false;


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
                // not the user's own name and photo.
                if ("A".equals(mBoardInfo.getType())) {
                    AnnonymousUsers annonymousUsers = new AnnonymousUsers(getPreferenceManager());
                    AnnonymousUser user = annonymousUsers.getAnnonymousUser(mBoardId);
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
                fragmentPeopleProfileReceiveList2.setTargetFragment(GroupTopicDetailFragment.this, 32769);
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
}
