package com.syvivan.syvivan.component.groups.fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.media.model.ResampleData;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.swipebottomrefreshlayout.SwipeBottomRefreshLayout;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.job.CommentAddJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GroupTopicDetailFragment2 extends BaseFragment {
    public static final String TAG = com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment2.class.getSimpleName();

    /**
     * Static, so every instance shares it; the shown code only appends to it, so it grows with
     * each pick, while mTagList holds only the latest pick.
     */
    private static List<Recipient> mTaggedList = new ArrayList<Recipient>();

    //Layout
    private RecyclerView mRecyclerView;
    private FloatingActionButton mEditItem;
    private LinearLayout parentInputLayout;
    private ImageButton messageSendBtn;
    private EditText commentInputEdit;

    //Adapter
    private MessageBoardDetailAdapter mAdapter;

    //Status
    private WorkFlowStatus mStatus;
    private boolean memoMode = false;
    private CheckBox mTitleFavChk;
    private boolean mMyWorkYn = false;

    //Pull-refresh layout
    private SwipeBottomRefreshLayout mSwipeRefreshLayout;

    private int mCurrantMyGroupId;

    private boolean mDefaultBoard;
    private String mBoardTitle = "";

    private String confirmationYN = "N";
    private Board mBoardInfo = new Board();

    private boolean mHomeBoard = false;

    private boolean mHasmore = false;
    private FloatingActionsMenu mFABtn_1;

    private int mFolderBoardId = -1;

    private int mBoardId = 0;

    private static String[] mTagList;

    private boolean mLastItemPosionChk = false;

    private boolean isLoadingbarVisible = false;

    private boolean refreshComment = false;

    private Topic mTopic;

    private boolean firstRun = false;

    private List<TagList> mTags = new ArrayList<TagList>();

    private String mTagNameList = "";

    String mData = "";

    Comment tempComment = null;

    /**
     * Stores the picked recipients' emails as the tag list, then sends a status comment at once,
     * so mStatus must be set before this is called.
     */
    public void setNewPickedRecipient(List<Recipient> recipients, int pickedRecipientRequestCode) {
        ArrayList<String> emailList = new ArrayList<String>();
        mTaggedList.addAll(recipients);
        for (int i = 0; i < recipients.size(); i++) {
            emailList.add(i, recipients.get(i).getEmail());
        }

        mTagList = emailList.toArray(new String[emailList.size()]);
        String[] listTag = mTagList;

        //tag
        mTagNameList = "";

        if (mTaggedList.size() > 0) {
            // Joins emails with commas, e.g. ["a@x", "b@y"] becomes "a@x,b@y"; an empty pick
            // leaves "".
            for (int i = 0; i < listTag.length; i++) {
                mTagNameList += listTag[i];
                if (i < listTag.length - 1) {
                    mTagNameList += ",";
                }
            }
        }

        addCommentByStatus(mStatus);
    }

    public static String tagListResult() {

        //tag : receiverList
        String tagList = "";

        if (mTaggedList.size() > 0) {
            for (int i = 0; i < mTagList.length; i++) {
                tagList += mTagList[i];
                if (i < mTagList.length - 1) {
                    tagList += ",";
                }
            }
        }

        return tagList;
    }

    /**
     * return : List<Recipient>
     */
    public List<Recipient> getEditTagList() {
        List<Recipient> recipientList = new ArrayList<Recipient>();

        for (int i = 0; i < mTags.size(); i++) {
            Recipient item = new Recipient(mTags.get(i).getDisplayName(getLocalizedString("cm_name_format")), mTags.get(i).getMemberId());
            item.setId(mTags.get(i).getMemberId());
            recipientList.add(item);
        }
        return recipientList;
    }


    public void setPickedRecipient(List<Recipient> recipients, int pickedRecipientRequestCode) {

        // Request code 121212 sends the picked recipients to file sharing; any other code only
        // records them as tags and sends nothing.
        if (pickedRecipientRequestCode != 121212) {
            ArrayList<String> emailList = new ArrayList<String>();
            mTaggedList.addAll(recipients);
            for (int i = 0; i < recipients.size(); i++) {
                emailList.add(i, recipients.get(i).getEmail());
            }
            mTagList = emailList.toArray(new String[emailList.size()]);
        } else {
            if (recipients != null && recipients.size() > 0) {
                shareFileToMessage(recipients);
            } else {
                Log.e(TAG, "공유실패");
            }
        }
    }

    //Status Comment send
    private void addCommentByStatus(WorkFlowStatus status) {
        setDuplicateRunChk(true);

        String tagList = mTagNameList;

        // Cleared before sending so these tags go only on this status comment and not on the next
        // one.
        mTagNameList = "";
        Map<String, String> params = new HashMap<>();

        params.put("memoYN", isMemoMode() ? "Y" : "N");
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("fslinks", "");
        params.put("location", "");

        Language languageCode = getLanguagePackManager().getSelectedLanguage();
        if (languageCode == null) {
            languageCode = Language.getAlternativeLanguage();
        }

        params.put("language", languageCode.getLanguageCode());

        //date
        if (mData.equalsIgnoreCase("0")) {

            params.put("schedule", mData);
            params.put("text", getLocalizedString("txt_cancel_set_date_message"));

        } else {
            // Workflow 텍스트 뒤에 String "MMM dd, yyyy" + " (" + timezone + ")" 추가 부분.
            //SetTimezone WorkFlow save
            String scheduleTime = "";

            try {
                // Parses the date as local time and writes it back in UTC, e.g. 09:00:00 in a
                // UTC+9 default zone becomes 00:00:00. On a parse failure scheduleTime stays empty
                // and the raw mData is sent instead.
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = fmt.parse(mData);
                String newPattern = "yyyy-MM-dd HH:mm:ss";
                fmt = new SimpleDateFormat(newPattern);
                fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                String formatted = fmt.format(date);
                scheduleTime = formatted;
            } catch (ParseException ex) {
            }

            if (!TextUtils.isEmpty(scheduleTime)) {
                params.put("schedule", scheduleTime);
            } else {
                params.put("schedule", mData);
            }

            if (isMemoMode()) {
                String text = "";
                // A non-empty mData must contain a space, since the date is cut at the first
                // space; "yyyy-MM-dd HH:mm:ss" becomes "yyyy.MM.dd".
                text = status.getStatusName() == null ? "" : setPrefixString(status.getStatusName(), "st") + " " + (StringUtils.isEmpty(mData) ? "" : mData.substring(0, mData.indexOf(" ")).replaceAll("-", "."));

                params.put("text", text);

            } else {
                String korDate = "";
                String engDate = "";
                String dateText = "";

                Calendar calendar = Calendar.getInstance();
                TimeZone timeZone = TimeZone.getDefault();
                String gmt = timeZone.getDisplayName(false, TimeZone.SHORT);
                String timezoneCity = timeZone.getID();

                // Keeps the part after the first slash, e.g. "America/Argentina/Buenos_Aires"
                // becomes "Argentina/Buenos_Aires"; an ID with no slash is used whole.
                int indexCity = timezoneCity.indexOf("/");
                if (indexCity != -1) {
                    timezoneCity = timezoneCity.substring(indexCity + 1, timezoneCity.length());
                }

                gmt = gmt.replace("GMT", "UTC");
                Language languagePack = getLanguagePackManager().getSelectedLanguage();
                if (languagePack == null) {
                    languagePack = Language.getAlternativeLanguage();
                }

                if ("ko".equalsIgnoreCase(languagePack.getTag())) {
                    korDate = StringUtils.isEmpty(mData) ? "" : mData.substring(0, mData.indexOf(" ")).replaceAll("-", ".");
                    dateText = korDate;
                } else {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = sdf.parse(mData);

                        // Non-Korean languages get "MMM dd, yyyy" with US month names; if parsing
                        // fails, the dotted form is used instead.
                        sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                        engDate = sdf.format(date);
                        dateText = engDate;

                    } catch (Exception e) {
                        korDate = StringUtils.isEmpty(mData) ? "" : mData.substring(0, mData.indexOf(" ")).replaceAll("-", ".");
                        dateText = korDate;
                    }
                }

                String text = status.getDescription() == null ? "" : setPrefixString(status.getDescription(), "st") + " " + (StringUtils.isEmpty(mData) ? "" : dateText + " (" + timezoneCity + ")");
                params.put("text", text);
            }
        }

        params.put("category_code", status.getCategoryCode()); //workflow
        params.put("tagList", "");

        //Set Task Status
        if (!status.isPreset() || !TextUtils.isEmpty(status.getOption())) {
            if (!StringUtils.isEmpty(mData)) {
                params.put("status", "");
            } else {
                params.put("status", status.getId());
            }
        }

        params.put("statusTagList", tagList);
        params.put("id", String.valueOf(mTopic.getId()));

        CommentAddJob job = new CommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), params, new ArrayList<Attachment>());
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }


    /**
     * Only the fragment whose tag matches the top fragment's tag handles this event, so instances
     * further down the back stack ignore it.
     */
    public void onEventMainThread(ResampleData event) {

        String currentTopTag = getBaseActivity().lastFragment().getTag();

        if (!TAG.equals(currentTopTag)) return;

        if (event == null) return;

        //ui thread start
        dismissLoadingBar();

        // An empty path shows a toast, but the attachment is still built and sent with that path.
        if (StringUtils.isEmpty(event.getStrPath()))
            showShortToast(getLocalizedString("48"));

        List<Attachment> attachments = new ArrayList<Attachment>();
        Attachment item = new Attachment();
        item.setUri(event.getStrPath());
        attachments.add(item);

        addCommentJobRun(event.getParams(), attachments);
        //ui thread end
    }

    public void onEventMainThread(TopicCommentResponse response) {
        if (!this.sitsOnTop()) return;

        MessageBoardAction action = response.getAction();
        dismissLoadingBar();

        switch (action) {
            case CommentList:

                mTopic.setComments(response.getItems());

                mHasmore = response.isHasMore();

                mAdapter.setDataSource(mTopic, mBoardInfo, mHasmore);
                mAdapter.notifyDataSetChanged();

                // AddComment sets this flag so the reload after posting keeps the scroll position.
                // The first load also keeps it, and any other reload scrolls to the end.
                if (mLastItemPosionChk) {
                    mLastItemPosionChk = false;
                } else if (firstRun) {
                    firstRun = false;
                } else {
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount());
                }

                break;

            case MoreCommentList:
                List<Comment> comments = new ArrayList<>();

                comments.addAll(response.getItems());
                mHasmore = response.isHasMore();

                mAdapter.appendDataSource(comments, mHasmore);
                mAdapter.notifyDataSetChanged();
                break;

            case AddError:
                dismissLoadingBar();
                setDuplicateRunChk(false);

                break;

        }
    }

    public void onEventMainThread(TopicDetailResponse response) {

        if (!this.sitsOnTop()) return;

        MessageBoardAction action = response.getAction();
        dismissLoadingBar();

        switch (action) {

            case LoadTopicDetail:
            case LoadTopicSingleDetail:
                List<Comment> comments = new ArrayList<>();
                mSwipeRefreshLayout.setRefreshing(false);

                mTopic = response.getItem();
                mTopic.setOwner(response.isOwner());

                // parseInt throws if the board ID is not numeric.
                mBoardId = Integer.parseInt(response.getBoardId());

                setHasInBoundApiKey(response.getBoardInfo()!=null? response.getBoardInfo().getHasInBoundApiKey():"");

                // -1 marks "not yet set", so only the first response fills it; later responses
                // keep the folder from the first load.
                if (mFolderBoardId < 0)
                    mFolderBoardId = Integer.parseInt(response.getBoardId());

                // A folder ID of 0 falls back to the response's board ID.
                mCurrantMyGroupId = mFolderBoardId == 0 ? Integer.parseInt(response.getBoardId()) : mFolderBoardId;
                checkShareLocation();

                //Layout
                if (!memoMode) {
                    mBoardInfo = response.getBoardInfo();

                    // The button's ID is swapped along with its image, so whatever handles clicks
                    // on this button sees the ID set here. Typed text means send, a task board
                    // means workflow, and anything else means voice.
                    if (commentInputEdit != null && commentInputEdit.getText().length() > 0) {
                        messageSendBtn.setImageResource(R.drawable.button_selector_comment_send);
                        messageSendBtn.setId(R.id.message_topic_comment_send);
                    } else {
                        if (mBoardInfo.isTaskOption()) {
                            messageSendBtn.setImageResource(R.drawable.button_selector_workflow_send);
                            messageSendBtn.setId(R.id.message_topic_comment_workflow);
                        } else {
                            messageSendBtn.setImageResource(R.drawable.button_selector_voice_send);
                            messageSendBtn.setId(R.id.message_topic_comment_voice);
                        }
                    }

                    // Input shows when commentOption is 1, and always for the board owner.
                    if (mBoardInfo.getCommentOption() == 1) {
                        parentInputLayout.setVisibility(View.VISIBLE);
                    } else {
                        parentInputLayout.setVisibility(View.GONE);
                    }

                    if (mBoardInfo.isOwner()) {
                        parentInputLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    parentInputLayout.setVisibility(View.GONE);
                    mEditItem.setVisibility(View.VISIBLE);
                }

                // Title and flag are taken from each response until one reports a default board;
                // after that they are kept.
                if (!mDefaultBoard) {
                    mBoardTitle = response.getBoardTitle();
                    mDefaultBoard = response.isDefaultBoard();
                }

                confirmationYN = mTopic.getConfirmationYN();

                // The loop leaves mMyWorkYn true only when a tag matches the current user. An
                // empty tag list or an empty category code leaves the previous value in place.
                if (!StringUtils.isEmpty(mTopic.getCategoryCode())) {
                    for (TagList item : mTopic.getTagList()) {
                        if (item.getMemberId().equals(getUserName())) {
                            mMyWorkYn = true;
                            break;
                        }
                        mMyWorkYn = false;
                    }
                }

                if (!isMemoMode() && !mHomeBoard) {
                    mTitleFavChk.setVisibility(View.GONE);
                } else {
                    mTitleFavChk.setVisibility(View.GONE);
                }


                updateActionBar();
                loadWorkflowList();
                //Status
                setStatusLayout(mTopic);

                //Commenter
                setTopCommenterLayout(mTopic, response.getBoardInfo());

                switch (action) {
                    case LoadTopicDetail:
                        // refreshComment suppresses one comment reload and is then reset, so only
                        // the next detail load skips it.
                        if (!refreshComment)
                            loadCommentList();
                        else
                            refreshComment = false;
                        break;
                    case LoadTopicSingleDetail:
                        // A single-topic load updates the adapter in place and does not refetch
                        // comments.
                        mAdapter.setDataSingleTopic(mTopic);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
                break;

            case AddComment:
                setDuplicateRunChk(false);
                // Makes the CommentList that follows this reload keep its scroll position instead
                // of jumping to the end.
                mLastItemPosionChk = true;

                if (mFABtn_1 != null && mFABtn_1.isExpanded()) mFABtn_1.toggle();

                isLoadingbarVisible = true;

                loadTopicDetail();

                break;

            case EditComment:
            case EditTopic:
            case DeleteComment://삭제시 refresh

                loadTopicDetail();

                break;
        }
    }

    public void onEventMainThread(MessageBoardAction action) {
        if (!this.sitsOnTop()) return;

        dismissLoadingBar();

        // Cases are matched on the ordinal of MessageBoardAction
        switch (action.ordinal()) {
            // Renumbering MessageBoardAction constants changes which branch runs. This branch
            // marks tempComment as failed, when one is held, and clears the duplicate-run flag so
            // another send can start.
            case 19:
                if (tempComment != null) {
                    tempComment.setUploadFailed(true);
                    mAdapter.setUploadFail(tempComment);
                }
                setDuplicateRunChk(false);
                break;

            case 20:
            case 27:
            case 12:
                loadTopicDetail();
                break;

            case 9:
                finish();
                break;

            // Clears the duplicate-run flag and collapses the floating menu if it is open.
            case 33:
                setDuplicateRunChk(false);
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) mFABtn_1.toggle();
                break;
        }

    }
}
