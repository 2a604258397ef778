package com.syvivan.syvivan.component.groups.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.AnonymousPodDialog;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardTopicAdapterTwo;
import com.syvivan.syvivan.component.groups.job.BoardDeleteJob;
import com.syvivan.syvivan.component.groups.job.GroupGoodJob;
import com.syvivan.syvivan.component.groups.job.GroupLikeJob;
import com.syvivan.syvivan.component.groups.job.GroupMemberAddJob;
import com.syvivan.syvivan.component.groups.job.GroupRenameJob;
import com.syvivan.syvivan.component.groups.job.GroupUnReadJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.job.TopicEnableJob;
import com.syvivan.syvivan.component.groups.job.TopicRecoverJob;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.home.job.ReminderSetJob;
import com.syvivan.syvivan.component.mail.model.Recipient;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTopicListFragment extends BaseFragment implements View.OnClickListener {

    private MessageBoardTopicAdapterTwo mAdapter;

    private FloatingActionsMenu mFABtn_1;

    private ImageButton mFilterIcon;

    private LinearLayout mListEmptyView;

    private RecyclerView mRecyclerView;

    private EditText mSearchInput;

    private LinearLayout textClearBtnLay;

    private boolean isNewSysMsg = false;

    AnonymousPodDialog mPodDialog;

    private Board mBoard = new Board();

    private boolean mRefreshYN = false;

    private Board mBoardInfo = new Board();

    public void setTopicRead(final Topic topic) {
        // In home search mode the list mixes topics from several boards, so the board id comes
        // from the topic itself. Otherwise it comes from the folder currently shown.
        int boardId=isHomeSearchMode()?topic.getBoard().getId():mBoard.getId();
        Map<String, String> data = new HashMap<>();
        // Memo mode signs requests with getDfToken() instead of getToken(). Every topic request
        // here follows the same rule.
        data.put("token", isMemoMode() ? getDfToken() : getToken());
        data.put("boardId", String.valueOf(boardId));
        data.put("topicId", String.valueOf(topic.getId()));
        GroupUnReadJob job = new GroupUnReadJob(getRequestUrl(R.string.url_group_topic_read, isMemoMode()), data, true);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void deleteTopic(final Topic topic) {
        String msg = getLocalizedString("alert_delete_original_conversation");
        showAlertConfirmDialog(msg,
                getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Set only once the user confirms, before the job is queued.
                            mRefreshYN = true;
                            Map<String, String> data = new HashMap<>();
                            data.put("token", isMemoMode() ? getDfToken() : getToken());
                            data.put("id", String.valueOf(topic.getId()));
                            data.put("memoYN", isMemoMode() ? "Y" : "N");
                            // Deletion and enabling post to the same url_msgboard_topic_delete
                            // endpoint with the same fields. Only forceYN differs: "Y" here, "N"
                            // in enableTopic.
                            data.put("forceYN", "Y");
                            TopicDeleteJob job = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_delete, isMemoMode()), data);
                            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
                        }
                    }
                });
    }

    private void enableTopic(final Topic topic) {
        String msg = getLocalizedString("txt_delete_topic_confirm");
        showAlertConfirmDialog(msg,
                getLocalizedString("cm_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            mRefreshYN = true;
                            Map<String, String> data = new HashMap<>();
                            data.put("token", isMemoMode() ? getDfToken() : getToken());
                            data.put("id", String.valueOf(topic.getId()));
                            data.put("memoYN", isMemoMode() ? "Y" : "N");
                            data.put("forceYN", "N");
                            TopicEnableJob job = new TopicEnableJob(getRequestUrl(R.string.url_msgboard_topic_delete, isMemoMode()), data);
                            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
                        }
                    }
                });
    }

    private void restoreTopic(final Topic topic) {
        final String msg = getLocalizedString("txt_topic_restore_confirm");
        showAlertConfirmDialog(msg,
                getLocalizedString("cm_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike delete and enable, restoring does not set mRefreshYN.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            Map<String, String> data = new HashMap<>();
                            data.put("token", isMemoMode() ? getDfToken() : getToken());
                            data.put("id", String.valueOf(topic.getId()));
                            TopicRecoverJob job = new TopicRecoverJob(getRequestUrl(R.string.url_msgboard_topic_recover, isMemoMode()), data);
                            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
                        }
                    }
                });
    }

    private void deleteBoardList(int boardID) {
        showLoadingBar();
        Map<String, String> data = new HashMap<>();
        // Board delete and rename always use getToken() and the non-memo URL, whatever the memo
        // mode.
        data.put("token", getToken());
        data.put("id", String.valueOf(boardID));
        BoardDeleteJob job = new BoardDeleteJob(getRequestUrl(R.string.url_msgboard_delete_board), data);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    protected void renameGroup(int boardId, String newName) {
        showLoadingBar();
        Map<String, String> data = new HashMap<>();
        data.put("token", getToken());
        data.put("id", String.valueOf(boardId));
        data.put("boardName", newName);
        GroupRenameJob job = new GroupRenameJob(getRequestUrl(R.string.url_msgboard_rename_board), data);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private String topicId = "";

    public void likeTopicJob(int id, String likeYN) {
        // String.valueOf of an int is never empty, so topicId is always overwritten with this id.
        // onEventMainThread reads it in memo mode to reload just this topic after a comment event.
        if (!TextUtils.isEmpty(String.valueOf(id)))
            this.topicId = String.valueOf(id);

        SoundPoolManager mgr = SoundPoolManager.getInstance(getApplicationContext());
        mgr.PalySiundPool(1);

        Map<String, String> map = new HashMap<>();
        map.put("token", isMemoMode() ? getDfToken() : getToken());
        map.put("id", id + "");
        map.put("likeYN", likeYN);
        map.put("memoYN", isMemoMode() ? "Y" : "N");

        GroupLikeJob groupLikeResponse = new GroupLikeJob(getRequestUrl(R.string.url_groups_like, isMemoMode()), map);
        // Like, good and reminder jobs go through JobRunner.run, not runIfConnectedToNetwork, so
        // they are queued without a connectivity check.
        JobRunner.run(groupLikeResponse);
    }

    public void goodTopicJob(int id, String goodYN) {
        if (!TextUtils.isEmpty(String.valueOf(id)))
            this.topicId = String.valueOf(id);

        SoundPoolManager mgr = SoundPoolManager.getInstance(getApplicationContext());
        mgr.PalySiundPool(1);

        Map<String, String> map = new HashMap<>();
        map.put("token", isMemoMode() ? getDfToken() : getToken());
        map.put("id", id + "");
        map.put("goodYN", goodYN);
        map.put("memoYN", isMemoMode() ? "Y" : "N");

        GroupGoodJob groupGoodResponse = new GroupGoodJob(getRequestUrl(R.string.url_groups_good, isMemoMode()), map);
        JobRunner.run(groupGoodResponse);
    }

    public void topicReminderSetJob(String topicId, String reminder) {

        SoundPoolManager mgr = SoundPoolManager.getInstance(getApplicationContext());
        mgr.PalySiundPool(1);

        Map<String, String> map = new HashMap<>();
        map.put("token", isMemoMode() ? getDfToken() : getToken());
        map.put("topicId", topicId + "");
        map.put("schedule", reminder);

        ReminderSetJob reminderSetJob = new ReminderSetJob(getRequestUrl(R.string.url_topic_reminder_set, isMemoMode()), map);
        JobRunner.run(reminderSetJob);

    }

    protected void addPeopleGroupMember(List<Recipient> recipients, String groupId) {

        // When the loop ends, i equals recipients.size(). It picks between the single and
        // multi-person message below.
        int i = 0;
        String recipientId = "";
        for (Recipient recipient : recipients) {
            if (i == 0) {
                // Ids are joined with commas and no spaces. For example, ids 3, 7 and 9 give
                // "3,7,9".
                recipientId += String.valueOf(recipient.getId());
            } else {
                recipientId += "," + String.valueOf(recipient.getId());
            }
            i++;
            log("tester " + recipient.getDiaplayName() + ":::" + recipient.getId());
        }

        // The return value is not used.
        getBaseActivity().getLocale();
        String confirmMsg = "";
        // Invitation message lists each invited person as "name(email)"
        if (i == 1) {
            confirmMsg = getLocalizedString("txt_invitation_group_peoples");
            confirmMsg = confirmMsg.replace("{name}", recipients.get(0).getDiaplayName() + "(" + recipients.get(0).getEmail() + ")");
        } else if (i > 1) {
            String userList = "";
            for (int j = 0; j < recipients.size(); j++) {
                // The last entry gets no trailing ", ", so two people give "n1(e1), n2(e2)".
                if (j == recipients.size() - 1) {
                    userList += recipients.get(j).getDiaplayName() + "(" + recipients.get(j).getEmail() + ")";
                } else {
                    userList += recipients.get(j).getDiaplayName() + "(" + recipients.get(j).getEmail() + "), ";
                }
            }

            confirmMsg = getLocalizedString("txt_invitation_group_peoples");
            confirmMsg = confirmMsg.replace("{name}", userList);
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("folderId", groupId);
        params.put("id", recipientId);

        Language sLangauge = getLanguagePackManager().getSelectedLanguage();
        // If no language has been picked, the request still sends the alternative language's tag.
        if (sLangauge == null) {
            sLangauge = Language.getAlternativeLanguage();
        }
        params.put("language", sLangauge.getTag());

        showLoadingBar();
        GroupMemberAddJob groupMemberAddJob = new GroupMemberAddJob(getRequestUrl(R.string.url_people_member_add), params, confirmMsg);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), groupMemberAddJob);
    }

    public void favLikeToggleClick() {
        // Does nothing when board info is missing or has no favourite flag, so the toggle never
        // guesses a state.
        if (this.mBoardInfo == null || StringUtils.isEmpty(this.mBoardInfo.getFavoriteYN()))
            return;

        // Any value other than "Y" (in any case) counts as not favourite. The local flag is
        // flipped right after the job is started, without waiting for its result, so the action
        // bar updates at once.
        if (this.mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")) {
            groupFavoriteDelete(this.mBoardInfo.getId());
            this.mBoardInfo.setFavoriteYN("N");
        } else {
            groupFavoriteAdd(this.mBoardInfo.getId());
            this.mBoardInfo.setFavoriteYN("Y");
        }

        updateActionBar();
    }

    public void setPickedRecipient(List<Recipient> pickedRecipient, String groupId, int requestCode) {
        // Picker results with any other request code are ignored.
        if (requestCode == 123456) {
            if (pickedRecipient != null && pickedRecipient.size() > 0) {
                addPeopleGroupMember(pickedRecipient, groupId);
            } else {
                log("setPickedRecipient : null");
            }
        }
    }

    public void setDeleteFolder(Board selectBoard) {
        log("setDeleteFolder Curr " + this.mBoard.getFolderName());
        log("setDeleteFolder " + selectBoard.getFolderName());

        // Only acts when the deleted folder is the one on screen. The fragment then falls back to
        // a fresh board with id -1.
        if (this.mBoard.getId() == selectBoard.getId()) {
            this.mBoard = new Board();
            this.mBoard.setId(-1);
            getBaseActivity().setFolderId(this.mBoard.getId());
            // The fallback is written to the activity and the preference cache, so it is not
            // restored as the deleted folder later.
            this.mBoard.saveFolderInCache(getPreferenceManager());
            updateActionBarTitle("mn_default");
            // Rows are cleared before the reload so the deleted folder's topics are not shown
            // while loading.
            this.mAdapter.clearDataSource();
            this.mAdapter.notifyDataSetChanged();
            loadTopicList();
        }

    }

    public void switchFolder(Board selectBoard) {
        // The FAB menu and pod dialog are closed on every switch, even when the same folder is
        // picked again.
        if (this.mFABtn_1 != null) {
            if (this.mFABtn_1.isExpanded())
                this.mFABtn_1.toggle();
        }
        if (mPodDialog != null) {
            if (mPodDialog.isShowing())
                mPodDialog.dismiss();

            mPodDialog = null;
        }

        // Picking the current folder again only scrolls to the top. There is no reload and no
        // filter reset.
        if (this.mBoard.getId() == selectBoard.getId()) {
            if (this.mRecyclerView != null)
                this.mRecyclerView.scrollToPosition(0);
            return;
        }

        // The existing mBoard instance is updated rather than replaced.
        this.mBoard.copyFrom(selectBoard);

        if (searchInputChk()) {
            resetSearchInput();
        }

        if (this.mRecyclerView != null) {
            this.mListEmptyView.setVisibility(View.GONE);
            this.mRecyclerView.setVisibility(View.VISIBLE);
        }

        if (this.mAdapter != null) {
            this.mAdapter.setHomeSearchMode(this.isHomeSearchMode());
            this.mAdapter.clearDataSource();
            this.mAdapter.notifyDataSetChanged();
        }

        // Selecting a folder leaves home search mode. The clear button is shown only if search
        // text is still present.
        if(isHomeSearchMode()){
            setHomeSearchMode(false);

            if (mSearchInput.getText().length() > 0) {
                textClearBtnLay.setVisibility(View.VISIBLE);
            } else {
                textClearBtnLay.setVisibility(View.INVISIBLE);
            }

        }

        if (this.mFilterIcon != null) {
            this.mFilterIcon.setEnabled(false);
        }

        updateActionBar();
        // The filter is cleared before loading so the new folder's list is fetched unfiltered.
        setClearFilter();
        loadTopicList();
    }

    public void newGroupSwitchFolder(Board selectBoard) {
        switchFolder(selectBoard);
    }

    public void onEventMainThread(MessageBoardAction action) {
        if (action == MessageBoardAction.TopicDraft) {
            TopicListRefresh();

        } else if (action == MessageBoardAction.AddError) {
            dismissLoadingBar();
            // Clears the duplicate-run guard so the user can submit again after a failed add.
            setDuplicateRunChk(false);

        } else if (action == MessageBoardAction.DeleteTopic ||
                action == MessageBoardAction.EnableTopic ||
                action == MessageBoardAction.RecoverTopic) {

            TopicListRefresh();

        } else {
            if (isMemoMode()) {
                if (action == MessageBoardAction.AddTopic) {
                    TopicListRefresh();
                } else if (action == MessageBoardAction.AddComment || action == MessageBoardAction.AddCommentComplete) {
                    if (!TextUtils.isEmpty(topicId)) {
                        // Reloads only the topic last liked or marked good, and only when such an
                        // id has been stored.
                        loadSingleTopic(topicId);
                    }
                }
            } else {
                if (action == MessageBoardAction.AddTopic && isNewSysMsg) {
                    // The flag is cleared before reloading, so one system-message add triggers
                    // exactly one full reload. Other AddTopic events are ignored outside memo
                    // mode.
                    isNewSysMsg = false;
                    loadTopicList();
                }
            }
        }
    }


}
