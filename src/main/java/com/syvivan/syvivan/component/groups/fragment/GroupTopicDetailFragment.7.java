package com.syvivan.syvivan.component.groups.fragment;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.job.CommentAddJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 토픽 상세 정보 조회
 */
public class GroupTopicDetailFragment extends BaseFragment {
    public static final String TAG;

    private FloatingActionsMenu mFABtn_1;
    /**
     * This holds every workflow button created, including the ones kept out of the menu. buttons
     * holds only those currently in the menu.
     */
    private ArrayList<FloatingActionButton> actionCList = new ArrayList<>();

    private List<TagList> mTags = new ArrayList<TagList>();
    private boolean workflowDisable                             = false;

    private boolean mMyWorkYn = false;
    private Context mContext;

    private Board mBoardInfo = new Board();
    private boolean mHasmore = false;
    private int mFolderBoardId = -1;

    private int mBoardId = 0;
    private int mCurrantMyBoardId;
    private boolean mLastItemPosionChk = false;
    private MessageBoardDetailAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private boolean firstRun = false;
    private Topic mTopic;
    private WorkFlowStatus mStatus;

    private String mTagNameList      = "";

    /**
     * These are static, so they are shared by every instance and readable from tagListResult.
     * mTaggedList is appended to by the pickers and never cleared here.
     */
    private static List<Recipient> mTaggedList;
    private static String[]        mTagList;

    Language mLanguage;

    boolean isUploading = false;

    public class BackListener2 implements BackClickListener {
        @Override
        public void onBackClick() {
            finish();
        }
    }

    public void onEventMainThread(WorkFlowResponse response) {
        if (!sitsOnTop()) {
            return;
        }
        isUploading = false;
        dismissLoadingBar();
        if (response == null) {
            return;
        }
        String topicStatus = mTopic.getStatus();
        String category = mTopic.getCategoryCode();

        List<WorkFlowStatus> allworkFlows = new ArrayList<>();
        Map<String, List<WorkFlowStatus>> workFlowStatus = new HashMap<>();
        List<WorkFlowStatus> commonFlow = new ArrayList<>();

        if (response.getWorkFlow() != null) {
            workFlowStatus.putAll(response.getWorkFlow());
        }
        if (response.getCommonFlow() != null) {
            commonFlow.addAll(response.getCommonFlow());
        }
        if (response.getAllWorkFlow() != null) {
            allworkFlows.addAll(response.getAllWorkFlow());
        }

        List<WorkFlowStatus> workFlows = null;

        workFlows = new ArrayList<>();
        // The buttons list is allWorkFlow followed by commonFlow, in that order.
        for (WorkFlowStatus data : allworkFlows) {
            workFlows.add(data);
        }
        if (commonFlow.size() > 0) {
            workFlows.addAll(commonFlow);
        }

        // Buttons from an earlier response are removed before the new ones are added. Without
        // this, every response would stack another copy in the menu.
        for (FloatingActionButton button : buttons) {
            mFABtn_1.removeButton(button);
        }
        buttons.clear();
        for (final WorkFlowStatus data : workFlows){
            // These five descriptions never get a button, in either memo or normal mode.
            if (data.getDescription().equalsIgnoreCase("txt_connect_exisitng")
                    || data.getDescription().equalsIgnoreCase("txt_connect_new")
                    || data.getDescription().equalsIgnoreCase("txt_message_approval_requested")
                    || data.getDescription().equalsIgnoreCase("txt_message_working")
                    || data.getDescription().equalsIgnoreCase("txt_message_cancel")) {
                continue;
            }

            if (!workflowDisable) {
                final FloatingActionButton action = new FloatingActionButton(getApplicationContext());

                if (!StringUtils.isEmpty(data.getImage())) {
                    try {
                        // The icon is the drawable named after the status image plus "_1", looked
                        // up by name in the app package.
                        int flowImage = mContext.getResources().getIdentifier(data.getImage() + "_1", "drawable", mContext.getPackageName());
                        action.setIcon(flowImage);
                    } catch (Exception e) {
                    }
                }
                action.setTitle(getLocalizedString(data.getStatusName()));
                if (isMemoMode()){
                    if (data.getDescription().equalsIgnoreCase("txt_message_request_work")) {
                        action.setTitle(getLocalizedString("txt_note_work_todo"));
                    }

                    if (data.getDescription().equalsIgnoreCase("txt_message_work_completed")) {
                        action.setTitle(getLocalizedString("txt_note_work_done"));
                    }
                    //스케쥴 써 노트인경우 진행중을 안보여준다.
                    if (data.getDescription().equalsIgnoreCase("txt_message_working")) {
                        continue;
                    }
                }
                action.setColorNormal(getResources().getColor(R.color.fab_sub_color_d));
                action.setColorPressed(getResources().getColor(R.color.fab_sub_color_p));
                action.setSize(FloatingActionButton.SIZE_MINI);
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isDuplicateRunChk()) return;
                        createNewComment(data);
                    }
                });
                // While the topic status is "4", the button titled as the due status is left out
                // of the menu. It is still added to actionCList, so TaskControl still visits it.
                if (!"4".equals(mTopic.getStatus()) || !action.getTitle().equals(getLocalizedString("txt_status_due"))) {
                    buttons.add(action);
                    mFABtn_1.addButton(action);
                }
                actionCList.add(action);
            }
        }
        if ((!response.isChargeOnlyChk(category, topicStatus) || !mMyWorkYn)
                && response.isChargeOnlyChk(category, topicStatus)) {
            isMemoMode();
        }
    }

    public void TaskControl() {

        // This is set to 1 when the current user's email matches a tagged member id on any comment
        // of the topic.
        int TaskCheck = 0;

        if (mTopic.getComments() == null || mTopic.getComments().size() == 0 ){
            return;
        }else{
            for (final FloatingActionButton button : actionCList) {
                for (Comment comment : mTopic.getComments()) {
                    for (TagList tag : comment.getTagList()) {
                        if (getUserEmail().equals(tag.getMemberId())) {
                            TaskCheck = 1;
                        }
                    }
                }
                // This only takes effect when workflowDisable is set. Every button except the
                // task-requested one is hidden. The in-progress and calendar buttons come back
                // only for a user tagged in some comment.
                if (workflowDisable) {
                    if (!button.getTitle().equals(getLocalizedString("mb_search_status_task_requested"))) {
                        button.setVisibility(View.GONE);
                        if (button.getTitle().equals(getLocalizedString("mb_search_status_in_progress")) || button.getTitle().equals(getLocalizedString("mn_cal"))) {
                            if (TaskCheck == 1) {
                                button.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        }
    }
    private void createNewComment(WorkFlowStatus status) {
        // The status is kept because the date dialog and the people pickers post their comments
        // later, through mStatus.
        mStatus = status;
        if (mStatus == null) return;

        if (mTopic != null && mTopic.getTagList() != null) {
            mTags.addAll(mTopic.getTagList());
            // Request code 0 takes the tag branch of setPickedRecipient, which loads the topic's
            // existing tags into mTagList.
            setPickedRecipient(getEditTagList(), 0);
        }
        // Preset statuses, statuses with no option, and the "me" and "cancel" options post at
        // once. "date" and "tag" post only after a pick.
        if (status.isPreset() || TextUtils.isEmpty(status.getOption())) {
            addCommentByStatus(status);
        } else {
            if (status.getOption().equals("me") || status.getOption().equals("cancel")) {
                addCommentByStatus(status);
            } else if (status.getOption().equals("date")) {
                datePicker();
            } else if (status.getOption().equals("tag")) {
                if (isMemoMode()){
                    addCommentByStatus(status);
                }else{
                    if (status.getStatusName().equalsIgnoreCase("txt_status_work_requested")) {
                        // Only the work-requested status opens the picker without the existing tag
                        // and handler lists.
                        moveToTagPicker(123, false);
                    }
                    else{
                        moveToTagPicker(123, true);
                    }
                }

            } else if (status.getOption().equals("link")) {//연결새로만들기
                PeopleGroup group = new PeopleGroup();
                group.setId(mCurrantMyBoardId + "");
                group.setLoginId(getUserName());
                //새글 작성창으로 이동
                GroupTopicAddFragment groupTopicAddFragment = new GroupTopicAddFragment();
                // BackListener2 finishes this fragment when the user backs out of the new topic
                // screen.
                groupTopicAddFragment.setBackListener(new BackListener2());
                groupTopicAddFragment.setTargetFragment(this, 0);
                groupTopicAddFragment.setBoardId(mBoardId);
                groupTopicAddFragment.setTopic(mTopic, MessageBoardAction.TopicAdd);
                groupTopicAddFragment.setMemoMode(isMemoMode());
                groupTopicAddFragment.setHasInBoundApiKey(getHasInBoundApiKey());
                groupTopicAddFragment.setCurrentGroup(group);
                addFragment(groupTopicAddFragment, GroupTopicAddFragment.TAG);

            } else if (status.getOption().equals("addlink")) {//연결 리스트에서 선택
                Board socialMessageBoard = new Board();
                socialMessageBoard.setId(mBoardId);
                //해당 게시판에 내 링크된 리스트 중에 선택하는 화면
                GroupTopicListThreadFragment groupTopicListThreadFragment = new GroupTopicListThreadFragment();
                groupTopicListThreadFragment.setThreadId(mTopic.getId());
                groupTopicListThreadFragment.setBoard(socialMessageBoard);
                groupTopicListThreadFragment.setMemoMode(isMemoMode());
                addFragment(groupTopicListThreadFragment, GroupTopicListThreadFragment.TAG);
            }
        }
    }
    void moveToTagPicker(int pickCode, boolean isWorking) {
        TagPeopleList model = new TagPeopleList();
        model.setTagPeople(mTaggedList);
        Theme currTheme = getBaseActivity().getThemeManager().get();

        // The org chart picker is used only for an org theme and a folder board id of exactly 0.
        // The field starts at -1, so the group member picker is the default.
        if (currTheme != null && currTheme.getOrgYN().equals("Y") && mFolderBoardId == 0) {
            // 조직도에서 선택
            PeoplePickerOrganFragment peoplePickerOrganFragment = new PeoplePickerOrganFragment();
            peoplePickerOrganFragment.setTargetFragment(this, pickCode);
            peoplePickerOrganFragment.setEdit();
            peoplePickerOrganFragment.setContactAction(ContactAction.PickPeopleGroupTaskTag);
            peoplePickerOrganFragment.setTagMemberList(model);
            addFragment(peoplePickerOrganFragment, PeoplePickerOrganFragment.TAG);
        }
        else { // 게시판 그룹 멤버 중에서 선택
            PeopleGroup group = new PeopleGroup();
            group.setId("" + mCurrantMyBoardId);
            group.setTopicId(String.valueOf(mTopic.getId()));
            group.setLoginId(getUserName());
            PeoplePickerFragment peoplePickerFragment = new PeoplePickerFragment();
            peoplePickerFragment.setTargetFragment(this,pickCode);
            peoplePickerFragment.setEdit();
            peoplePickerFragment.setContactAction(ContactAction.PickPeopleGroupTaskTag);
            peoplePickerFragment.setPeopleGroup(group);

            //작업 지정인 경우 기존에 있는 리스트 넣어줌.
            if (isWorking) {
                peoplePickerFragment.setWorking(isWorking);
                peoplePickerFragment.setTagMemberList(model);
                peoplePickerFragment.setHandlerMemberList(mTopic.getHandlerList());
            }
            addFragment(peoplePickerFragment, PeoplePickerFragment.TAG);
        }
    }
    int year, month, day;
    /**
     * mData holds the picked schedule as "yyyy-MM-dd HH:mm:ss", or "0" to cancel a set date.
     */
    String mData = "";
    private void datePicker() {
        GregorianCalendar calendar = new GregorianCalendar();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        Calendar minDate = Calendar.getInstance();

        // The dialog opens on tomorrow. The minimum date is now, so past days cannot be picked.
        DatePickerDialog dialog = new DatePickerDialog(getBaseActivity(), dateSetListener, year, month, day + 1);

        dialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
        // The cancel-date button is offered only when the topic already has a schedule.
        if (!TextUtils.isEmpty(mTopic.getSchedule())) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getLocalizedString("txt_cancel_set_date"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mData = "0";
                            addCommentByStatus(mStatus);
                        }
                    });
        }
        dialog.show();
    }

    private void workFlowTimePicker() {
        // The dialog starts at 00:00 in 12-hour format.
        TimePickerDialog dialog = new TimePickerDialog(getBaseActivity(), listener, 0, 0, false);
        dialog.show();

    }

    public void setNewPickedRecipients(List<Recipient> data) {
        List<String> tagList = new ArrayList<String>();
        mTagNameList = "";
        mTaggedList.addAll(data);
        int i = 0;
        // i is advanced inside the comma check, so only names after the first get a separating
        // comma. "a", "b", "c" gives "a,b,c".
        while (i < data.size()) {
            tagList.add(i, data.get(i).getEmail());
            mTagNameList += data.get(i).getDiaplayName();
            if (data.size() > ++i) {
                mTagNameList += ",";
            }
        }

        String[] toList = tagList.toArray(new String[tagList.size()]);
        mTagList = toList;

        addCommentByStatus(mStatus);
    }

    public void setNewPickedRecipient(List<Recipient> data, int requestCode) {
        List<String> tagList = new ArrayList<String>();

        mTaggedList.addAll(data);

        for (int i = 0; i < data.size(); i++) {
            tagList.add(i, data.get(i).getEmail());
        }
        String[] toList = tagList.toArray(new String[tagList.size()]);
        mTagList = toList;
        mTagNameList = "";
        // This checks the cumulative mTaggedList, not this pick. The joined text holds emails, not
        // display names.
        if (mTaggedList.size() > 0) {
            for (int i = 0; i < toList.length; i++) {
                mTagNameList += toList[i];
                if (i < toList.length - 1)
                    mTagNameList += ",";
            }
        }
        addCommentByStatus(mStatus);
    }

    /**
     * This joins the last picked emails with commas and returns "" while mTaggedList is empty.
     */
    public static String tagListResult() {
        String text = "";

        String[] toList = mTagList;
        if (mTaggedList.size() > 0) {
            for (int i = 0; i < toList.length; i++) {
                text += toList[i];
                if (i < toList.length - 1)
                    text += ",";
            }
        }
        return text;
    }

    public List<Recipient> getEditTagList() {
        List<Recipient> data = new ArrayList<Recipient>();
        for (int i = 0; i < mTags.size(); i++) {
            // The display name follows the localized name format. The member id serves as both the
            // address and the id.
            Recipient d = new Recipient(mTags.get(i).getDisplayName(getLocalizedString("cm_name_format")), mTags.get(i).getMemberId());
            d.setId(mTags.get(i).getMemberId());
            data.add(d);
        }
        return data;
    }

    public void setPickedRecipient(List<Recipient> data, int requestCode) {
        // 121212 is the request code for sharing a file. Any other code replaces mTagList with the
        // emails of this pick.
        if (requestCode == 121212)
        {
            if (data != null && data.size() > 0) {
                shareFileToMessage(data);
            } else {
                Log.e(TAG, "공유실패");
            }
        } else {
            List<String> tagList = new ArrayList<String>();

            mTaggedList.addAll(data);

            for (int i = 0; i < data.size(); i++) {
                tagList.add(i, data.get(i).getEmail());
            }

            String[] toList = tagList.toArray(new String[tagList.size()]);
            mTagList = toList;
        }
    }

    List<FloatingActionButton> buttons = new ArrayList<FloatingActionButton>();

    private void addCommentByStatus(WorkFlowStatus status) {
        // This blocks further workflow button clicks. Among the responses shown, only AddError
        // releases the block.
        setDuplicateRunChk(true);
        // The pending tag names are taken once and cleared, so a later comment does not carry the
        // same names.
        String statusTagList = mTagNameList;
        mTagNameList = "";

        Map<String, String> params = new HashMap<String, String>();
        params.put("memoYN", isMemoMode() ? "Y" : "N");
        params.put("token", isMemoMode() ? getDfToken() : getToken());
        params.put("fslinks", "");
        params.put("location", "");
        params.put("language", mLanguage.getLanguageCode());

        // A value of "0" is the marker set by the date dialog's cancel button. It sends schedule
        // "0" with the cancel message in place of a date.
        if (mData.equalsIgnoreCase("0")) {
            params.put("schedule", mData);
            params.put("text", getLocalizedString("txt_cancel_set_date_message"));
        } else {
            //스케쥴 메모용으로 변환하는 부분
            String schedule = "";
            String Time = "";
            // 선택한 시간을 UTC 시간으로 변환
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat(" HH:mm:ss");
            Date date;

            try {
                date = sdf.parse(mData);
                Time = String.valueOf(sdf2.format(date));
                SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf3.setTimeZone(TimeZone.getTimeZone("UTC"));
                schedule = sdf3.format(date);
            } catch (ParseException e) {
                Log.e(TAG, "ParseException ***  e : " + e);
            }

            if (!TextUtils.isEmpty(schedule)) {
                params.put("schedule", schedule);
            } else {
                params.put("schedule", mData);
            }

            if (isMemoMode()) {
                // When mData is not empty it must contain a space. The date part before it has
                // dashes turned into dots, so "yyyy-MM-dd HH:mm:ss" gives "yyyy.MM.dd".
                params.put("text", status.getStatusName() == null ? "" : setPrefixString(status.getStatusName(), "st") + " " +
                        (StringUtils.isEmpty(mData) ? "" : mData.substring(0, mData.indexOf(" ")).replaceAll("-", ".")));
            } else {
                Calendar calendar = Calendar.getInstance();
                TimeZone timezone = TimeZone.getDefault();

                String textImg="";

                String currTimeZone = (timezone.getDisplayName(false, TimeZone.SHORT));
                String currTimezoneId = timezone.getID();

                // Only the text after the first slash is kept, so "America/Argentina/Buenos_Aires"
                // becomes "Argentina/Buenos_Aires".
                if (currTimezoneId.indexOf("/") != -1)
                    currTimezoneId = currTimezoneId.substring(currTimezoneId.indexOf("/") + 1, currTimezoneId.length());
                currTimeZone = currTimeZone.replace("GMT", "UTC");

                String strSchedule = mData;
                if (StringUtils.isEmpty(strSchedule)) strSchedule = "";
                else
                    strSchedule = strSchedule.substring(0, strSchedule.indexOf(" "));

                // Only these four descriptions get an icon prefix. Every other status gets none.
                switch (status.getDescription()) {
                    case "txt_message_due":
                        textImg = setPrefixString("ic_task_duedate", "img");
                        break;
                    case "txt_message_request_work":
                        textImg = setPrefixString("ic_task_request", "img");
                        break;
                    case "txt_message_work_pending":
                        textImg = setPrefixString("ic_task_pending", "img");
                        break;
                    case "txt_message_work_completed":
                        textImg = setPrefixString("ic_task_complete", "img");
                        break;
                }

                // Time holds the local time with a leading space, so the date and time join as
                // "yyyy-MM-dd HH:mm:ss" before the "dt" prefix is applied.
                params.put("text", status.getDescription() == null ? "" : textImg + setPrefixString(status.getDescription(), "st") + " " + (StringUtils.isEmpty(mData) ? "" : setPrefixString(strSchedule + Time, "dt") + " " + "(" + currTimezoneId + ")")
                        );


            }
        }
        params.put("category_code", status.getCategoryCode());
        params.put("tagList","");
        // A status field is sent unless the status is preset with no option. It is blank when a
        // date is carried and the status id otherwise.
        if (!status.isPreset() || !TextUtils.isEmpty(status.getOption())) {
            if (!StringUtils.isEmpty(mData))
                params.put("status", "");
            else
                params.put("status", status.getId());
        }
        params.put("statusTagList", statusTagList);
        params.put("id", String.valueOf(mTopic.getId()));

        log(params.get("text"));

        List<Attachment> attachments = new ArrayList<Attachment>();

        CommentAddJob job = new CommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), params, attachments);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void onEventMainThread(ResampleData data) {
        // Only the fragment currently on top of the stack handles the resample result.
        String currentTag = getBaseActivity().lastFragment().getTag();

        if (!TAG.equals(currentTag)) {
            return;
        }

        if (data == null) {
            return;
        }
        if (StringUtils.isEmpty(data.getStrPath())) {
            showShortToast(getLocalizedString("48"));
        }
        List<Attachment> newList = new ArrayList<Attachment>();
        Attachment attachment = new Attachment();
        attachment.setUri(data.getStrPath());
        newList.add(attachment);

        addCommentJobRun(data.getParams(), newList);
        isUploading = false;
        dismissLoadingBar();
    }

    public void onEventMainThread(TopicCommentResponse response) {
        if (!sitsOnTop()) {
            return;
        }

        MessageBoardAction action = response.getAction();
        isUploading = false;
        dismissLoadingBar();

        switch (action) {
            case CommentList:
                // The comments are replaced, so TaskControl must run again, because button
                // visibility depends on comment tags.
                mTopic.setComments(response.getItems());
                mHasmore = response.isHasMore();
                mAdapter.setDataSource(mTopic, mBoardInfo, mHasmore);
                mAdapter.notifyDataSetChanged();
                // After a jump request the list moves straight to the end. The first load does not
                // scroll. Later reloads smooth-scroll to the end.
                if (mLastItemPosionChk) {
                    mLastItemPosionChk = false;
                    setListSelection(mAdapter.getItemCount());
                } else {
                    if (firstRun) {
                        firstRun = false;
                    } else {
                        mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
                    }
                }

                TaskControl();
                break;
            case MoreCommentList:
                List<Comment> moreComments = new ArrayList<Comment>();
                moreComments.addAll(response.getItems());

                mHasmore = response.isHasMore();
                mAdapter.appendDataSource(moreComments, mHasmore);

                mAdapter.notifyDataSetChanged();
                break;
            case AddError:
                dismissLoadingBar();
                // A failed add releases the duplicate-run block so the user can try again.
                setDuplicateRunChk(false);
                break;
        }
    }

}
