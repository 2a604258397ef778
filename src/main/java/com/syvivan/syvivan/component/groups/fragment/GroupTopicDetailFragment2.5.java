package com.syvivan.syvivan.component.groups.fragment;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.job.CommentDeleteJob;
import com.syvivan.syvivan.component.groups.job.CommentJob;
import com.syvivan.syvivan.component.groups.job.CommentSingleJob;
import com.syvivan.syvivan.component.groups.job.GroupFavoriteJob;
import com.syvivan.syvivan.component.groups.job.GroupLikeJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.job.TopicDetailJob;
import com.syvivan.syvivan.component.groups.job.TopicDetailSingleJob;
import com.syvivan.syvivan.component.groups.job.WorkflowStatusJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.WorkFlowResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Topic detail screen. It loads the topic and its comments, runs like, favorite and delete jobs,
 * and turns the workflow response into mini buttons in the floating actions menu. In memo mode
 * every request uses the Df token, memoYN "Y" and the memo URL.
 */
public class GroupTopicDetailFragment2 extends BaseFragment {

    private RecyclerView mRecyclerView;

    private FloatingActionsMenu mFABtn_1;

    private MessageBoardDetailAdapter mAdapter;

    private Topic mTopic;

    private Board mBoard;

    private Context mContext;

    private boolean mDefaultBoard;

    private int mCommentLid;

    private boolean mMyWorkYn = false;

    private WorkFlowStatus mStatus;

    private String mBoardTitle = "";
    private Board mBoardInfo = new Board();

    private boolean mHomeBoard = false;

    private int mFolderBoardId = -1;
    private int mBoardId = 0;

    public void setHomeFrom(boolean from) {
        mHomeBoard = from;
    }

    private boolean runWigetChk = false;

    public void showTopicListFragment(String topic, boolean hashtag) {
        GroupTopicListFragment frag = new GroupTopicListFragment();
        frag.setHashTagSearch("#" + topic);
        // Without a board the home branch is never taken, so setBoard never receives a null
        // mBoard.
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

        // Board info is passed whichever branch ran above.
        frag.setMBoardInfo(mBoardInfo);

        addFragment(frag, GroupTopicListFragment.TAG);
    }

    public void setBoardId(int boardId) {
        mFolderBoardId = boardId;
    }

    public void setTopic(Topic topic, boolean runChk) {
        mTopic = topic;
        // The board title "ALL" is stored as an empty title.
        if ("ALL".equals(topic.getBoardTitle())) {
            mBoardTitle = "";
        } else {
            mBoardTitle = topic.getBoardTitle();
        }
        mDefaultBoard = topic.isDefaultBoard();
        runWigetChk = runChk;
    }

    private void loadWorkflowList() {
        showLoadingBar();

        Map<String, String> params = new HashMap<>();
        params.put("token", getDfToken());
        // The package name is URI-encoded before being sent as MLKey.
        params.put("MLKey", Uri.encode(getActivity().getPackageName()));
        WorkflowStatusJob job = new WorkflowStatusJob(getRequestDfUrl(R.string.url_task_workflow), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void groupFavoriteAdd(int topicId) {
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

    private boolean isLoadingbarVisible = false;

    public void loadTopicDetail() {
        if (mTopic == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("id", String.valueOf(mTopic.getId()));
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        // The flag hides the loading bar for one call only. It is cleared on every call, so the
        // next call shows the bar again unless the flag is set true once more.
        if (!isLoadingbarVisible) {
            showLoadingBar();
        }
        isLoadingbarVisible = false;
        TopicDetailJob job = new TopicDetailJob(getRequestUrl(R.string.url_msgboard_topic_view, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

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

    public void delSingleComment(NotificationPayload payload) {
        if (mTopic == null) {
            return;
        }

        if(mAdapter != null) {
            // The comment id must be numeric, or parseInt throws before the adapter is touched.
            mAdapter.setDelSingleComment(Integer.parseInt(payload.getCommentId()));
            mAdapter.notifyDataSetChanged();
        }
    }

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

    public void CommentMore(String lid) {
        if (mTopic == null) {
            return;
        }

        // A non-numeric lid throws here, before any request is built.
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

    private void deleteThreadComment(Comment comment) {
        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        // This request sends the key "commentId", where the other comment calls send "id".
        params.put("commentId", comment.getId()+"");
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();

        CommentDeleteJob job = new CommentDeleteJob(getRequestUrl(R.string.url_msgboard_topic_thread_diss_connect, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void likeTopicJob(int topicId, String likeYN) {
        // The sound plays before the request, and JobRunner.run is used without the connectivity
        // wrapper the other jobs go through.
        SoundPoolManager.getInstance(getApplicationContext()).PalySiundPool(1);

        Map<String, String> params = new HashMap<>();
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("id", topicId + "");
        params.put("likeYN", likeYN);
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        GroupLikeJob likeJob = new GroupLikeJob(getRequestUrl(R.string.url_groups_like, isMemoMode()), params);
        JobRunner.run(likeJob);
    }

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
        // "N" opens the editor as public. Any other value limits it to the current user as writer.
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

    private void deleteTopic(Topic topic) {
        showAlertConfirmDialog(getLocalizedString("alert_delete_original_conversation"),
                getLocalizedString("btn_done"),
                getLocalizedString("btn_cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the delete. Cancel just closes the
                        // dialog.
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
        // Posted to the view's queue so the scroll runs after work already queued, such as a
        // layout from an adapter change.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(selection);
            }
        });
    }

    public void onEventMainThread(WorkFlowResponse workflow) {

        // Responses that arrive while another fragment is on top are ignored.
        if (!sitsOnTop()) {
            return;
        }

        // The bar is dismissed before the null check, so a null response still clears it.
        dismissLoadingBar();

        if (workflow == null) {
            return;
        }

        String curStatus = mTopic.getStatus();
        String categoryCode = mTopic.getCategoryCode();

        List<WorkFlowStatus> allWorkFlow = new ArrayList<>();
        Map<String, List<WorkFlowStatus>> flows = new HashMap<>();
        List<WorkFlowStatus> commonFlow = new ArrayList<>();

        // Missing lists in the response are treated as empty.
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

        // All-workflow statuses come first and common statuses after them. The buttons keep that
        // order.
        for(WorkFlowStatus item : allWorkFlow) {
            mWorkList.add(item);
        }

        if(commonFlow.size()>0) {
            mWorkList.addAll(commonFlow);
        }

        // Buttons from an earlier response are removed before rebuilding, so repeated workflow
        // responses do not stack duplicate buttons in the menu.
        for(FloatingActionButton item : buttons) {
            mFABtn_1.removeButton(item);
        }

        buttons.clear();

        for (final WorkFlowStatus data : mWorkList) {
            // These three statuses never get a button.
            if (data.getDescription().equalsIgnoreCase("txt_connect_exisitng")
                || data.getDescription().equalsIgnoreCase("txt_connect_new")
                || data.getDescription().equalsIgnoreCase("txt_message_approval_requested")) {
                continue;
            }

            FloatingActionButton mFABtn = new FloatingActionButton(getApplicationContext());
            if(!StringUtils.isEmpty(data.getImage())) {
                try {
                    // The icon is looked up by name with "_1" appended, so image "ic_done" loads
                    // drawable "ic_done_1". A failed lookup is swallowed and leaves the button
                    // without an icon.
                    mFABtn.setIcon(mContext.getResources().getIdentifier(data.getImage() + "_1", "drawable", mContext.getPackageName()));
                } catch (Exception e) {
                }
            }
            mFABtn.setTitle(getLocalizedString(data.getStatusName()));
            // In memo mode two titles are replaced and the working status gets no button.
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
                    // Repeated taps are dropped while a run is already in progress.
                    if(isDuplicateRunChk()) {
                        return;
                    }
                    createNewComment(data);
                }
            });
            // With topic status "4", the button is dropped by comparing its localized title, not
            // its description, against the localized "txt_status_due".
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

    private void createNewComment(WorkFlowStatus status) {

        // The status is stored before the null check, so a null status also clears the previous
        // one.
        mStatus = status;

        if (mStatus == null) {
            return;
        }

        // The topic's tags are appended to mTags on every call, not replaced.
        if(mTopic != null && mTopic.getTagList() != null) {
            mTags.addAll(mTopic.getTagList());
            setPickedRecipient(getEditTagList(), 0);
        }

        // The option decides the next step. Preset, empty, "me" and "cancel" post at once; "date"
        // and "tag" first ask for input; an unknown option does nothing.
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
                if (mStatus.getStatusName().equalsIgnoreCase("txt_status_work_requested")) {
                    // Only the work-requested status opens the picker without the work lists. The
                    // picker reports back to this fragment under request code 123.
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
            // Going back from the add screen finishes this fragment.
            frag.setBackListener(new BackListener3());
            frag.setTargetFragment(this, 0);
            frag.setBoardId(mBoardId);
            frag.setTopic(mTopic, MessageBoardAction.TopicAdd);
            frag.setMemoMode(isMemoMode());
            frag.setHasInBoundApiKey(getHasInBoundApiKey());
            frag.setCurrentGroup(commentWriter);
            addFragment(frag, GroupTopicAddFragment.TAG);
        } else if (mStatus.getOption().equals("addlink")) {
            // A bare board carrying only mBoardId is passed to the thread list.
            Board board = new Board();
            board.setId(mBoardId);
            GroupTopicListThreadFragment frag = new GroupTopicListThreadFragment();
            frag.setThreadId(mTopic.getId());
            frag.setBoard(board);
            frag.setMemoMode(isMemoMode());
            addFragment(frag, GroupTopicListThreadFragment.TAG);
        }
    }


    public class BackListener3 implements BackClickListener {

        @Override
        public void onBackClick() {
            finish();
        }
    }

    void moveToTagPicker(int requestCode, boolean workChk) {
        TagPeopleList tagModel = new TagPeopleList();
        tagModel.setTagPeople(mTaggedList);

        final Theme theme = getBaseActivity().getThemeManager().get();
        // The organization picker is used only when the theme has orgYN "Y" and mFolderBoardId is
        // 0. The default of -1 means a fragment never given setBoardId always takes the other
        // branch.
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
            // Tagged and handler members are preloaded only in work mode.
            if (workChk) {
                frag.setWorking(workChk);
                frag.setTagMemberList(tagModel);
                frag.setHandlerMemberList(mTopic.getHandlerList());
            }
            addFragment(frag, PeoplePickerFragment.TAG);

        }
    }

    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    private static String[] mTagList;
    private String mTagNameList = "";
    /**
     * Static, so one list is shared by every instance, and it is appended to rather than reset.
     */
    private static List<Recipient> mTaggedList;
    private List<TagList> mTags = new ArrayList<>();
    int year;
    int month;
    int day;

    private void datePicker() {
        GregorianCalendar calendar = new GregorianCalendar();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        Calendar currentDate = Calendar.getInstance();
        DatePickerDialog dpDialog;
        dpDialog = new DatePickerDialog(getBaseActivity(), dateSetListener, year, month, day);
        // Dates before today cannot be picked. The month passed in is Calendar's zero-based month.
        dpDialog.getDatePicker().setMinDate(currentDate.getTimeInMillis());

        // The clear-date button is offered only when the topic already has a schedule. It posts
        // the status comment without asking for a date.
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

    String mData = "";
    List<FloatingActionButton> buttons = new ArrayList<>();

    /**
     * Builds mTagList from the emails and a comma-joined list of display names, with no trailing
     * comma. For example, recipients Ann and Bo give "Ann,Bo". The recipients are added to the
     * shared mTaggedList, then the pending mStatus comment is posted.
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

    private int mCurrantMyGroupId;
}
