package com.syvivan.syvivan.component.groups.fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.listener.OnSingleClickListener;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardTopicAdapterTwo;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import java.util.ArrayList;

public class GroupTopicListFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = GroupTopicListFragment.class.getSimpleName();

    private ImageButton mBtnLeftSlide;
    private LinearLayout mBtnRightSlide;

    private ImageButton mFilterIcon;

    private LinearLayout mFabBackInfoCountLayout;
    private TextView mFabBackInfoSplit;
    private TextView mFabBackInfoMembers;

    private TextView mFabBackInfoCreate;
    private TextView mFabBackInfoArchiveStatus;


    private EditText mSearchInput;

    private LinearLayout mNewBtnLayout;

    private FloatingActionButton mEditItem;
    private FloatingActionButton mAddLeaderBtn;
    private FloatingActionButton mAddInviteBtn;
    private FloatingActionButton mAddMemberBtn;

    private FloatingActionsMenu mFABtn_1;

    private FloatingActionButton notiItem;
    private FloatingActionButton peopleGroupItem;

    private MessageBoardTopicAdapterTwo mAdapter;

    private boolean isNew = false;

    private boolean mloadMoreChk = false;
    private boolean mSearchloadMoreChk = false;
    private int msubscribeStatus = 0;

    private Board mBoard = new Board();

    private boolean mRefreshYN = false;

    private Board mBoardInfo = new Board();

    boolean isSearchCancel = false;
    private String searchWord = "";
    private String hashTagSearch = "";

    private boolean isDeleteBoard = false;
    private boolean isBottomInit = false;
    private String topicId = "";

    private String redirectTopicId = "";
    private boolean isTopicRedirectGoToDetail = false;

    boolean isFirstSearch = false;

    private void updateBottombar() {
        // A null type throws NullPointerException from this String switch, and any type not listed
        // here leaves every view as it was.
        switch (mBoardInfo.getType()) {
            case "A":
                if (!isHomeSearchMode() || "A".equalsIgnoreCase(mBoardInfo.getType())) {
                    mFilterIcon.setVisibility(View.GONE);
                }
                mEditItem.setVisibility(View.VISIBLE);

                mFabBackInfoCountLayout.setVisibility(View.VISIBLE);

                mFabBackInfoCreate.setVisibility(View.GONE);
                // Status 2 is the only status that hides the archive label; any other value shows
                // it.
                if (mBoardInfo.getStatusNo() != 2) {
                    mFabBackInfoArchiveStatus.setVisibility(View.VISIBLE);
                } else {
                    mFabBackInfoArchiveStatus.setVisibility(View.GONE);
                }
                mAddLeaderBtn.setVisibility(View.GONE);
                notiItem.setVisibility(View.VISIBLE);
                peopleGroupItem.setVisibility(View.GONE);
                mAddMemberBtn.setVisibility(View.GONE);
                mAddInviteBtn.setVisibility(View.GONE);
                break;
            case "O":
                if (!isHomeSearchMode()) {
                    mFilterIcon.setVisibility(View.GONE);
                }
                mEditItem.setVisibility(View.VISIBLE);

                mFabBackInfoCountLayout.setVisibility(View.GONE);

                mFabBackInfoCreate.setVisibility(View.GONE);
                if (mBoardInfo.getStatusNo() != 2) {
                    mFabBackInfoArchiveStatus.setVisibility(View.VISIBLE);
                } else {
                    mFabBackInfoArchiveStatus.setVisibility(View.GONE);
                }
                if (mBoardInfo.getTopicOption() == 1) {
                    mEditItem.setVisibility(View.VISIBLE);
                } else {
                    mEditItem.setVisibility(View.GONE);
                }
                // Ownership is checked after topicOption, so an owner gets the edit button even
                // when topicOption is not 1.
                if (mBoardInfo.isOwner()) {
                    mAddLeaderBtn.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.VISIBLE);
                } else {
                    mAddLeaderBtn.setVisibility(View.GONE);
                }
                notiItem.setVisibility(View.GONE);
                peopleGroupItem.setVisibility(View.GONE);
                mAddMemberBtn.setVisibility(View.GONE);
                mAddInviteBtn.setVisibility(View.GONE);
                // This runs last on purpose: for any status other than 2 it hides editing even for
                // owners, overriding the checks above.
                if (mBoardInfo.getStatusNo() != 2) {
                    mAddLeaderBtn.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.GONE);
                }
                break;
            case "P":
                if (!isHomeSearchMode()) {
                    mFilterIcon.setVisibility(View.GONE);
                }
                mEditItem.setVisibility(View.VISIBLE);

                mFabBackInfoCountLayout.setVisibility(View.GONE);

                mFabBackInfoCreate.setVisibility(View.GONE);
                if (mBoardInfo.getStatusNo() != 2) {
                    mFabBackInfoArchiveStatus.setVisibility(View.VISIBLE);
                } else {
                    mFabBackInfoArchiveStatus.setVisibility(View.GONE);
                }
                if (mBoardInfo.getTopicOption() == 1) {
                    mEditItem.setVisibility(View.VISIBLE);
                } else {
                    mEditItem.setVisibility(View.GONE);
                }
                if (mBoardInfo.isOwner()) {
                    mAddLeaderBtn.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.VISIBLE);
                } else {
                    mAddLeaderBtn.setVisibility(View.GONE);
                }
                notiItem.setVisibility(View.VISIBLE);
                peopleGroupItem.setVisibility(View.GONE);
                mAddMemberBtn.setVisibility(View.GONE);
                mAddInviteBtn.setVisibility(View.GONE);
                if (mBoardInfo.getStatusNo() != 2) {
                    mAddLeaderBtn.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.GONE);
                }
                break;
            case "D":
            case "S":
            case "T":
                if (!isHomeSearchMode()) {
                    mFilterIcon.setVisibility(View.VISIBLE);
                }
                // Share mode hides the filter even when the check above just made it visible.
                if (isShareMode()) {
                    mFilterIcon.setVisibility(View.GONE);
                }

                mFabBackInfoCountLayout.setVisibility(View.VISIBLE);

                mFabBackInfoSplit.setVisibility(View.GONE);
                mFabBackInfoMembers.setVisibility(View.GONE);
                mFabBackInfoCreate.setVisibility(View.VISIBLE);

                mEditItem.setVisibility(View.VISIBLE);

                if (mBoardInfo.getTopicOption() == 1) {
                    mEditItem.setVisibility(View.VISIBLE);
                } else {
                    mEditItem.setVisibility(View.GONE);
                }
                if (mBoardInfo.isOwner()) {
                    mAddLeaderBtn.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.VISIBLE);
                } else {
                    mAddLeaderBtn.setVisibility(View.GONE);
                }
                notiItem.setVisibility(View.VISIBLE);
                peopleGroupItem.setVisibility(View.GONE);
                mAddMemberBtn.setVisibility(View.GONE);
                mAddInviteBtn.setVisibility(View.GONE);
                if (mBoardInfo.getStatusNo() != 2) {
                    mAddLeaderBtn.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.GONE);
                    notiItem.setVisibility(View.GONE);
                    mFabBackInfoArchiveStatus.setVisibility(View.VISIBLE);
                } else {
                    mFabBackInfoArchiveStatus.setVisibility(View.GONE);
                }
                break;
            case "C":
                if (!isHomeSearchMode()) {
                    mFilterIcon.setVisibility(View.VISIBLE);
                }
                if (isShareMode()) {
                    mFilterIcon.setVisibility(View.GONE);
                }

                mFabBackInfoCountLayout.setVisibility(View.VISIBLE);
                mFabBackInfoSplit.setVisibility(View.VISIBLE);
                mFabBackInfoMembers.setVisibility(View.VISIBLE);
                mFabBackInfoCreate.setVisibility(View.VISIBLE);
                mEditItem.setVisibility(View.VISIBLE);

                // Only the owner of a non-default board gets the member, invite and leader
                // buttons. This checks mBoard, not mBoardInfo.
                if (mBoard != null && !mBoard.isDefault() && (mBoard != null && mBoard.isOwner())) {
                    mAddMemberBtn.setVisibility(View.VISIBLE);
                    mAddInviteBtn.setVisibility(View.VISIBLE);
                    mAddLeaderBtn.setVisibility(View.VISIBLE);
                } else {
                    mAddMemberBtn.setVisibility(View.GONE);
                    mAddInviteBtn.setVisibility(View.GONE);
                    mAddLeaderBtn.setVisibility(View.GONE);
                }

                notiItem.setVisibility(View.VISIBLE);
                peopleGroupItem.setVisibility(View.VISIBLE);

                // For any status other than 2, the owner buttons, notification item and edit
                // button set above are hidden again, and the archive label is shown.
                if (mBoardInfo.getStatusNo() != 2) {
                    mAddMemberBtn.setVisibility(View.GONE);
                    mAddInviteBtn.setVisibility(View.GONE);
                    mAddLeaderBtn.setVisibility(View.GONE);
                    notiItem.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.GONE);
                    mFabBackInfoArchiveStatus.setVisibility(View.VISIBLE);
                } else {
                    mFabBackInfoArchiveStatus.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void NotificationSet() {
        notiItem.setVisibility(View.VISIBLE);
        // Subscribe codes differ by board type. For "A", 1 means alert all. For other types, 2
        // means alert all and 1 means important only. Every other value shows as muted.
        if ("A".equalsIgnoreCase(mBoard.getType())) {
            if (msubscribeStatus == 1) {
                notiItem.setIcon(R.drawable.fl_notification_icon_on);
                notiItem.setTitle(getLocalizedString("txt_pods_alertall"));
            } else {
                notiItem.setIcon(R.drawable.fl_notification_icon_off);
                notiItem.setTitle(getLocalizedString("txt_pods_muteall"));
            }
        } else {
            if (msubscribeStatus == 2) {
                notiItem.setIcon(R.drawable.fl_notification_icon_on);
                notiItem.setTitle(getLocalizedString("txt_pods_alertall"));
            } else if (msubscribeStatus == 1) {
                notiItem.setIcon(R.drawable.fl_notification_icon_on);
                notiItem.setTitle(getLocalizedString("txt_pods_important"));
            } else {
                notiItem.setIcon(R.drawable.fl_notification_icon_off);
                notiItem.setTitle(getLocalizedString("txt_pods_muteall"));
            }
        }
    }

    /**
     * Picks one loader. Home search comes first, then an active search or filter, then the plain
     * list. Each path has a "more" variant when paging was in progress.
     */
    public void TopicListRefresh() {

        Log.e(TAG, " *** TopicListRefresh()");
        if (!isMemoMode()) {
            mNewBtnLayout.setVisibility(View.GONE);
        }

        // 검색상태에서의 새로고침
        if (isHomeSearchMode()) {
            if (mSearchloadMoreChk) {
                searchHomeMessageBoardMore();
            } else {
                searchHomeMessageBoard();
            }
        } else {
            // 검색상태가 아닌경우에서의 새로고침
            if (searchInputChk() || getFilter().isToggleChk()) {
                if (mSearchloadMoreChk) {
                    searchMessageBoardMore();
                } else {
                    searchMessageBoard();
                }
            } else {
                if (mloadMoreChk) {
                    loadMore();
                } else {
                    // The input is cleared before loading, so the plain list never shows stale
                    // search text.
                    resetSearchInput();
                    loadTopicList();
                }
            }
        }

        setFilterModeView();
    }

    @Override
    public void onFragmentResume() {

        log("group topic list onFragmentResume " + isMemoMode());

        if (isDeleteBoard) {
            finish();
        }
        // The flag is cleared before the toast, so the created message appears only once.
        if (isNew) {
            isNew = false;
            Toast.makeText(getBaseActivity(), getLocalizedString("toast_group_created"), Toast.LENGTH_LONG).show();

            // A null mBoard also sends the system message; only boards of type "A" skip it.
            if(mBoard == null || !mBoard.getType().equals("A"))
                sendSystemMsg(getLocalizedString("toast_group_created"));
        }

        if (isBottomInit) {
            setWorkspaceInfo();
            initBottomMenu();
            updateBottombar();
        }
        // In home search mode a resume does not reload results; they stay as they were.
        if (!isHomeSearchMode()) {
            TopicListRefresh();
        }

        updateActionBar();

        if (getBaseActivity().consumedNotificaiton) {
            getBaseActivity().loadProfile();
        }
        // Memo mode turns off both slide menus and skips loading the board list.
        if (!isMemoMode()) {
            super.setSlideMenuEnabled(true);
            super.setRightSlideMenuEnabled(true);
            loadBoardList();
        } else {
            super.setSlideMenuEnabled(false);
            super.setRightSlideMenuEnabled(false);
        }

        // A redirect to a topic either opens its detail right away or, if the adapter has no data
        // yet, loads the list first.
        if (!TextUtils.isEmpty(redirectTopicId)) {
            if (isTopicRedirectGoToDetail) {
                Topic topic = new Topic();
                topic.setComplete(true);
                // redirectTopicId must hold a decimal integer, otherwise Integer.valueOf throws
                // NumberFormatException.
                topic.setId(Integer.valueOf(redirectTopicId));
                openDetail(topic, false);
                // The flag is cleared so the next resume does not open the same detail again.
                isTopicRedirectGoToDetail = false;
                // Returning here skips the memo reload, setFilterModeView and
                // super.onFragmentResume for this resume.
                return;
            } else if (mAdapter.getDataSource() == null) {
                TopicListRefresh();
            }
        } else {
            isTopicRedirectGoToDetail = false;
            redirectTopicId = "";
        }

        // In memo mode, only the topic last opened through openDetail is reloaded, and only while
        // this fragment is on top.
        if (isMemoMode() && getBaseActivity().lastFragment() != null && getBaseActivity().lastFragment() instanceof GroupTopicListFragment && !TextUtils.isEmpty(topicId)) {
            loadSingleTopic(topicId);
        }
        setFilterModeView();

        super.onFragmentResume();
    }

    /**
     * Precedence is home search, then an active filter, then share mode, then the normal view.
     * Only the first matching branch applies.
     */
    public void setFilterModeView() {
        if (isHomeSearchMode()) {
            mEditItem.setVisibility(View.GONE);
            mFABtn_1.setVisibility(View.GONE);
        } else if (getFilter().isToggleChk()) {
            mEditItem.setVisibility(View.GONE);
            mFABtn_1.setVisibility(View.GONE);
            mFilterIcon.setVisibility(View.INVISIBLE);
            // The filter branch changes the left button's id and icon. The normal branch below
            // restores the id and icon set here.
            mBtnLeftSlide.setId(R.id.action_close);
            mBtnLeftSlide.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selecter_arrow_left_icon : R.drawable.button_selecter_arrow_left_icon);
            mBtnRightSlide.setVisibility(View.INVISIBLE);
        } else if (isShareMode()) {
            mEditItem.setVisibility(View.GONE);
            mFABtn_1.setVisibility(View.GONE);
            mFilterIcon.setVisibility(View.GONE);
            mBtnRightSlide.setVisibility(View.GONE);
            // In share mode the left button leaves this list and opens the group list carrying the
            // shared attachments.
            mBtnLeftSlide.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // This fragment finishes before the group list is added.
                    GroupTopicListFragment.this.finish();

                    // Topic 설정
                    Topic topic = new Topic();
                    topic.setFileAttachments(GroupTopicListFragment.this.getMShareAttachments());

                    GroupListFragment fragment = new GroupListFragment();
                    fragment.setTargetFragment(fragment.getTargetFragment(), 16);
                    fragment.setShareMode(true);
                    fragment.setTopic(topic);
                    GroupTopicListFragment.this.addFragment(fragment, GroupListFragment.TAG);
                }
            });
        } else {
            mEditItem.setVisibility(View.VISIBLE);
            mFABtn_1.setVisibility(View.VISIBLE);
            mFilterIcon.setVisibility(View.VISIBLE);
            mBtnLeftSlide.setId(R.id.action_left_slide);
            mBtnLeftSlide.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selecter_left_navi_menu : R.drawable.button_selecter_left_navi_menu);
            mBtnRightSlide.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides the text fields, this also resets isFirstSearch, so the next search counts as a
     * first search again.
     */
    void resetSearchInput() {
        if (mSearchInput != null && mSearchInput.length() > 0) {
            mSearchInput.setText("");
        }
        if (!StringUtils.isEmpty(searchWord)) {
            searchWord = "";
        }
        if (!StringUtils.isEmpty(hashTagSearch)) {
            hashTagSearch = "";
        }
        isFirstSearch = false;
    }

    @Override
    public boolean isFinishEnabled() {

        Log.e(TAG, " *** isFinishEnabled()");
        if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
            return false;
        }
        if (!isHomeSearchMode() && (isSearchCancel() || searchInputChk() || getFilter().isToggleChk())) {
            setSearchCancel(false);
            resetSearchInput();
            getFilter().FilterSetClear();
            setFilterModeView();
            loadTopicList();
            return false;
        } else {
            return super.isFinishEnabled();
        }
    }

    @Override
    public void onDestroyView() {
        if (!isMemoMode()) {
            deleteActionBarStatus();
        }
        isDeleteBoard = false;
        // The folder is cached before super.onDestroyView; the event bus is unregistered after it.
        mBoard.saveFolderInCache(getPreferenceManager());
        super.onDestroyView();
        EventBuses.BUS_COMPONENTS.unregister(this);
    }

    public void openDetail(Topic topic, boolean lastItemPosionChk) {

        if (topic == null)
            return;
        if (isShareMode()) {
            openShareDetail(topic);
            return;
        }
        // topicId is what onFragmentResume uses to reload this single topic in memo mode.
        topicId = String.valueOf(topic.getId());
        mRefreshYN = true;
        topic.setDefaultBoard(mBoard.isDefault());
        // Incomplete topics are drafts, so they open in the editor, not in the detail view.
        if (topic.isComplete()) {
            // The ringtone plays only when the detail is opened through a pending redirect.
            if (isTopicRedirectGoToDetail && !TextUtils.isEmpty(redirectTopicId)) {
                SoundPoolManager.getInstance(getContext()).playDefaultRingTone();
            }
            final GroupTopicDetailFragment fragment = new GroupTopicDetailFragment();
            fragment.setMBoard(mBoard);
            fragment.setMBoardInfo(mBoardInfo);
            fragment.setTopic(topic, false);
            fragment.setMemoMode(isMemoMode());
            fragment.setHomeSearchMode(isHomeSearchMode());
            fragment.setMLastItemPosionChk(lastItemPosionChk);
            fragment.setHasInBoundApiKey(getHasInBoundApiKey());
            // Memo mode uses its own back-stack tag, so memo details are told apart from board
            // details.
            addFragment(fragment,isMemoMode() ?  GroupTopicDetailFragment.TAG_STACK_MEMO : GroupTopicDetailFragment.TAG);
        } else {
            editTopic(topic, MessageBoardAction.TopicDraft);
        }
    }

    public void openShareDetail(Topic topic) {
        final GroupTopicAddFragment fragment = new GroupTopicAddFragment();
        fragment.setBoardId(mBoardInfo.getId());
        fragment.setTopic(topic, MessageBoardAction.CommentAdd);
        fragment.setPrivateStatusComment(topic.getPrivateYN());
        fragment.setMemoMode(isMemoMode());
        fragment.setHasInBoundApiKey(getHasInBoundApiKey());
        // In memo mode the group type is left empty and owner rights are not passed on.
        fragment.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
        fragment.setBackOwner(isMemoMode() ? false : mBoardInfo.isOwner());
        fragment.setDetailMode(true);
        fragment.setShareMode(true);
        fragment.setBaseFragment( GroupTopicListFragment.this);
        fragment.setSimpleCommentAddDetail(true);
        ArrayList<String> mSharePathList = new ArrayList<>();
        // Only the first share attachment's URI is passed on, so at least one attachment must
        // exist.
        mSharePathList.add(getMShareAttachments().get(0).getUri());
        fragment.setFilePathArrays(mSharePathList);
        fragment.setMBoard(mBoard);
        fragment.setMBoardInfo(mBoardInfo);
        addFragment(fragment, GroupTopicAddFragment.TAG);
        // Share mode is turned off after the hand-off, so the list works normally again when it is
        // shown next.
        setShareMode(false);
    }

    
    public boolean ItemLongClick(Topic topic) {
        // When this returns the string "true", the long-click is consumed but no options are
        // shown.
        if("true".equals(getHasInBoundApiKey())) return true;

        // Checks run in order. Memo mode comes first, then the topic's creator (matched by user
        // email), then the board owner in home search, then the current board's owner.
        if (isMemoMode()) {
            showTopicOptions(topic, "");
        } else if (topic.getCreator().getId().equals(getUserEmail())) {
            showTopicOptions(topic, "mine");
        } else if (isHomeSearchMode() && topic.getBoard().isOwner()) {
            // In home search mode the owner of the topic's board gets the owner options
            showTopicOptions(topic, "auth");
        } else if (mBoard.isOwner()) {
            showTopicOptions(topic, "auth");
        } else {
            showTopicOptions(topic, "other");
        }
        return true;
    }

    /**
     * The second argument is the fallback text used when no localized value exists. Keys not
     * listed here return null.
     */
    String getStringOption(String key) {
        switch (key) {
            case "btn_edit":
                return getLocalizedString(key, "수정");
            case "btn_restore":
                return getLocalizedString(key, "복구");
            case "txt_workspace_mark_unread":
                return getLocalizedString(key, "읽지않는상태로 표시");
            case "mail_read":
                return getLocalizedString(key, "읽은 상태로 표시");

            case "REMINDER":
                return getLocalizedString(key, "리마인더");
            case "txt_set_reminder":
                return getLocalizedString(key, "리마인더 설정");
            case "txt_delete_reminder":
                return getLocalizedString(key, "리마인더 제거");


            case "txt_topic_pin":
                return getLocalizedString(key, "공지 하기");
            case "txt_topic_unpin":
                return getLocalizedString(key, "공지 내리기");
            case "txt_pod_share_post":
                return getLocalizedString(key, "공유하기");
            case "txt_topic_pin_personal":
                return getLocalizedString(key, "핀 하기");
            case "txt_topic_unpin_personal":
                return getLocalizedString(key, "핀 해제");


        }
        return null;
    }

    CharSequence[] getSettingOptions(Topic topic, String[] options) {

        // One extra slot holds the trailing cancel entry. For example, 3 options give a 4-entry
        // array with cancel at index 3.
        CharSequence[] optionsMnu = new CharSequence[options.length + 1];
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals("btn_delete")) {
                optionsMnu[i] = getLocalizedColorString("btn_delete");
            } else if (options[i].equals("btn_del_forever")) {
                optionsMnu[i] = getLocalizedColorString("btn_del_forever");
            } else if (options[i].equals("txt_topic_id_number")) {
                // The {topic_id} placeholder becomes the topic's numeric id, e.g. id 42 gives the
                // text with "42" in its place.
                optionsMnu[i] = getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId()));
            } else if (options[i].equals("REMINDER")) {
                // A topic with an empty reminder offers "set", otherwise "delete".
                optionsMnu[i] = getLocalizedString(topic.getReminder().isEmpty() ? "txt_set_reminder" : "txt_delete_reminder");
            } else {
                // Keys that getStringOption does not know leave a null entry in the menu.
                optionsMnu[i] = getStringOption(options[i]);
            }
        }
        optionsMnu[options.length] = getLocalizedString("btn_cancel");
        return optionsMnu;
    }

}
