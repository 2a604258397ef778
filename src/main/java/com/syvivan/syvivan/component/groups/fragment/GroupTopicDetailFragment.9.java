package com.syvivan.syvivan.component.groups.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.FileFetcherAndUploadTask2;
import com.syvivan.syvivan.common.job.FileFetcherMailTask;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement3;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.view.CustomPopupWindow;
import com.syvivan.syvivan.component.pdf.fragment.PDFViewFragment;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GroupTopicDetailFragment extends BaseFragment {

    public static final String TAG;

    private FloatingActionsMenu mFABtn_1;
    private CheckBox topCommenterLikeChkBox;
    private TextView topCommenterLike;
    private TextView topCommenterCmt;
    private TextView topCommenterFile;
    private LinearLayout topCommenterLikeLayout;
    private LinearLayout topCommentLikeBtn;
    private LinearLayout topCommenterCommentLayout;
    private LinearLayout topCommenterFileLayout;
    private LinearLayout mSimpleTagLay;
    private Board mBoard;
    private Board mBoardInfo = new Board();
    private Context mContext;
    private Topic mTopic;
    private LinearLayout topCommenterReminderLayout;
    private ImageView topicPinIamge;
    private ImageView commentLoca;
    private ImageButton commentAddDetail;
    private ImageButton commentTagMember;
    private ImageView commentAddEmoticon;
    Language mLanguage;
    private Attachment mAttachmentToSave;
    ArrayList<Attachment> shareAttachment;
    private boolean isCallViewer = false;
    String drawableName = "";
    String statusName = "";
    String startEnd = "";

    /**
     * Routes a posted attachment by its component: Messages opens the people picker to share it,
     * ShareTopic opens the group list in picker mode, and anything else, including a null
     * attachment, goes to the PDF viewer.
     */
    public synchronized void onEventMainThread(Attachment attachment) {
        if (attachment != null && attachment.getApplicationComponent() == ApplicationComponent.Messages) {
            shareAttachment = new ArrayList<>();
            shareAttachment.add(attachment);
            PeopleGroup peopleGroup = new PeopleGroup();
            // The group has an empty id and only carries the board title and the current login as
            // its name and owner.
            peopleGroup.setId("");
            peopleGroup.setName(mBoard.getTitle());
            peopleGroup.setLoginId(getUserName());
            PeoplePickerDomainFragment pickerFragment = new PeoplePickerDomainFragment();
            // Request code 121212 tags the picker's result for this share flow.
            pickerFragment.setTargetFragment(this, 121212);
            pickerFragment.setContactAction(ContactAction.PickPeopleGroupMemberShare);
            pickerFragment.setPeopleGroup(peopleGroup);
            addFragment(pickerFragment, PeoplePickerDomainFragment.TAG);
        } else if (attachment != null && attachment.getApplicationComponent() == ApplicationComponent.ShareTopic) {
            ArrayList<Attachment> attach = new ArrayList<>();
            attach.add(attachment);
            Topic topic = new Topic();
            topic.setFileAttachments(attach);
            GroupListFragment fragGroupTaskRequester = new GroupListFragment();
            fragGroupTaskRequester.setTargetFragment(this, 0);
            fragGroupTaskRequester.setPickerMode(true);
            // Needs mTopic to be set, since its id is passed as the starting topic.
            fragGroupTaskRequester.setStartTopicId(mTopic.getId());
            fragGroupTaskRequester.setTopic(topic);
            addFragment(fragGroupTaskRequester, GroupListFragment.TAG);
        } else {
            PDFViewFragment pdfViewFragment = new PDFViewFragment();
            pdfViewFragment.setFile(attachment);
            addFragment(pdfViewFragment, PDFViewFragment.TAG);
        }
    }

    public void showAttachmentsOnViewPager(List<Attachment> attachmentList, int index) {
        isCallViewer = true;
        GroupImagePagerViewFragment groupImagePagerViewFragment = new GroupImagePagerViewFragment();
        groupImagePagerViewFragment.setInattachments(attachmentList);
        groupImagePagerViewFragment.setAttachmentIndex(index);
        addFragment(groupImagePagerViewFragment, GroupImagePagerViewFragment.TAG);

    }

    /**
     * Fills in a missing name before fetching, so the fetch task always gets a file name.
     */
    public void showAttachmentFile(View view, Attachment attachment) {
        isCallViewer = true;
        mAttachmentToSave = attachment;

        if (TextUtils.isEmpty(attachment.getName())) {
            // The name falls back to the last path segment of the content id, e.g.
            // ".../files/report.pdf" gives "report.pdf".
            Uri uri = Uri.parse(attachment.getContentId());
            attachment.setName(uri.getLastPathSegment());
        }
        BaseActivity activity = getBaseActivity();
        ProgressDialog loadingDialog = new ProgressDialog(activity);
        FileFetcherTask fetcherTask = new FileFetcherTask(this, attachment.getContentId(), loadingDialog);
        fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
        fetcherTask.setFileSize(attachment.getSize());
        fetcherTask.setFileName(attachment.getName());
        fetcherTask.setErrorMessage(getLocalizedString("1"));
        fetcherTask.setDownloadProgress(true);
        fetcherTask.execute();
        passcodeIfImage("image");
    }

    public void snedMailAttachmentFile(View view, Attachment attachment, ApplicationComponent applicationComponent) {

        Attachment attachment2 = new Attachment();
        attachment2.setName(getFilenameFromUrl(attachment.getName()));
        attachment2.setUri(attachment.getContentId());
        attachment2.setSize(attachment.getSize());

        ProgressDialog loadingDialog = new ProgressDialog(getBaseActivity());
        FileFetcherMailTask fetcherTask = new FileFetcherMailTask(this, attachment2.getUri(), loadingDialog, null, applicationComponent);
        fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
        fetcherTask.setFileSize(attachment2.getSize());
        fetcherTask.setFileName(attachment2.getName());
        fetcherTask.setErrorMessage(getLocalizedString("1"));
        fetcherTask.execute();
    }

    /**
     * Returns the text after the last '/', e.g. "dir/a.pdf" gives "a.pdf" and "dir/" gives "". A
     * name whose only '/' is at index 0, like "/a.pdf", is returned unchanged.
     */
    private String getFilenameFromUrl(String name) {
        if (name.contains("/")) {
            int lastIndex = name.lastIndexOf('/');
            if (lastIndex > 0)
                return name.substring(lastIndex + 1);
            return name;
        }
        return name;
    }

    /**
     * Remembers the attachment so that save() knows what to upload once a folder is picked.
     */
    public void saveAttachmentFile(View view, Attachment attachment) {
        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(attachment.getName())) {
            Uri uri = Uri.parse(attachment.getContentId());
            attachment.setName(uri.getLastPathSegment());
        }

        FileStoragePickerFragement3 fileStoragePickerFragement = new FileStoragePickerFragement3();
        // Request code 16 is used by every save path in this class.
        fileStoragePickerFragement.setTargetFragment(this, 16);
        fileStoragePickerFragement.setActionType(WebDavActionType.UPLOAD);
        fileStoragePickerFragement.setFileName(attachment.getName());
        addFragment(fileStoragePickerFragement, FileStoragePickerFragement3.TAG);
    }

    public CustomPopupWindow showOptionsForViewableFile(View buttonsContainerView, final Attachment attachment) {
        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(attachment.getName())) {
            Uri uri = Uri.parse(attachment.getContentId());
            attachment.setName(uri.getLastPathSegment());
        }

        String[] options;
        options = new String[]{getLocalizedString("btn_view"), getLocalizedString("btn_save")};
        BaseActivity activity = getBaseActivity();
        final CustomPopupWindow window = new CustomPopupWindow(activity, options);
        window.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {
            @Override
            public void onItemClick(CustomPopupWindow window, int position, long id) {

                // Positions follow the options array: 0 is View and 1 is Save. Reordering the
                // array needs the same change here.
                switch (position) {
                    case 0:
                        showAttachmentFile(null, attachment);
                        break;
                    case 1:
                        FileStoragePickerFragement fileStoragePickerFragement = new FileStoragePickerFragement();
                        fileStoragePickerFragement.setTargetFragment(GroupTopicDetailFragment.this, 16);
                        fileStoragePickerFragement.setActionType(WebDavActionType.UPLOAD);
                        addFragment(fileStoragePickerFragement, FileStoragePickerFragement.TAG);

                        break;
                }
                window.hide();
            }
        });
        window.show(buttonsContainerView);
        return window;
    }

    public CustomPopupWindow showOptionsFoNonrViewableFile(View buttonsContainerView, Attachment attachment) {
        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(attachment.getName())) {
            Uri uri = Uri.parse(attachment.getContentId());
            attachment.setName(uri.getLastPathSegment());
        }

        String[] options;
        options = new String[]{getLocalizedString("btn_save")};
        BaseActivity activity = getBaseActivity();
        final CustomPopupWindow window = new CustomPopupWindow(activity, options);
        window.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {
            @Override
            public void onItemClick(CustomPopupWindow window, int position, long id) {
                // There is only one option, so any position starts the save picker.
                FileStoragePickerFragement fileStoragePickerFragement = new FileStoragePickerFragement();
                fileStoragePickerFragement.setTargetFragment(GroupTopicDetailFragment.this, 16);
                fileStoragePickerFragement.setActionType(WebDavActionType.UPLOAD);
                addFragment(fileStoragePickerFragement, FileStoragePickerFragement.TAG);
                window.hide();
            }
        });
        window.show(buttonsContainerView);
        return window;
    }

    /**
     * Works on mAttachmentToSave, which one of the show or save methods above must have set. A
     * null or empty directory does nothing.
     */
    public void save(String currentDirectory) {
        log("save (String currentDirectory) = " + currentDirectory);
        if (mAttachmentToSave != null && currentDirectory != null) {
            if (TextUtils.isEmpty(currentDirectory)) {
                return;
            }
            getDfServerUrl().equals(getServerUrl());

            ProgressDialog loadingDialog = new ProgressDialog(getActivity());
            FileFetcherAndUploadTask2 fetcherTask = new FileFetcherAndUploadTask2(mAttachmentToSave.getContentId(), currentDirectory, getRequestUrl(R.string.url_storage_upload_file), loadingDialog, this);
            fetcherTask.setFileSize(mAttachmentToSave.getSize());
            fetcherTask.execute();
            log("save   fetcherTask.execute ()");

        }
    }

    public void setTopCommenterLayout(Topic topic, final Board board) {

        topCommenterLike.setText("" + topic.getLikeCount());
        topCommenterCmt.setText("" + topic.getCommentCount());
        // The file count adds attachments and links, e.g. 3 attachments and 2 links show "5".
        topCommenterFile.setText(Integer.toString(topic.getTotalAttachmentCount() + topic.getTotalLinkCount()));


        // Deleted or archived boards, and boards of type "O" or "A", hide only the like button.
        // Every other row stays visible in all branches.
        if ("Deleted".equals(board.getStatus()) || "Archive".equals(board.getStatus())) {
            topCommenterLikeLayout.setVisibility(View.VISIBLE);
            topCommentLikeBtn.setVisibility(View.GONE);
            topCommenterCommentLayout.setVisibility(View.VISIBLE);
            topCommenterFileLayout.setVisibility(View.VISIBLE);
        } else {
            if ("O".equalsIgnoreCase(board.getType()) || "A".equalsIgnoreCase(board.getType())) {
                topCommenterLikeLayout.setVisibility(View.VISIBLE);
                topCommentLikeBtn.setVisibility(View.GONE);
                topCommenterCommentLayout.setVisibility(View.VISIBLE);
                topCommenterFileLayout.setVisibility(View.VISIBLE);
            } else {
                topCommenterLikeLayout.setVisibility(View.VISIBLE);
                topCommentLikeBtn.setVisibility(View.VISIBLE);
                topCommenterCommentLayout.setVisibility(View.VISIBLE);
                topCommenterFileLayout.setVisibility(View.VISIBLE);
            }
        }

        // Pin order 2 shows the solid pin and 1 the outlined pin. Any other order, or no pin,
        // hides the icon.
        if (topic.getPin() != null) {
            if (topic.getPin().getPinOrder() == 2) {
                topicPinIamge.setVisibility(View.VISIBLE);
                topicPinIamge.setImageResource(R.drawable.i_ic_pin_red);
            } else if (topic.getPin().getPinOrder() == 1) {
                topicPinIamge.setVisibility(View.VISIBLE);
                topicPinIamge.setImageResource(R.drawable.i_ic_pin_red_line);
            } else {
                topicPinIamge.setVisibility(View.GONE);
            }
        } else {
            topicPinIamge.setVisibility(View.GONE);
        }

        if (topCommenterReminderLayout != null) {
            // Reads mTopic, not the topic parameter, and needs getReminder() to be non-null.
            if (!mTopic.getReminder().isEmpty()) {
                topCommenterReminderLayout.setVisibility(View.VISIBLE);
            } else {
                topCommenterReminderLayout.setVisibility(View.GONE);
            }
        }
        // Checked only when likeYN is "Y" in any case. A null or empty value unchecks the box.
        topCommenterLikeChkBox.setChecked(!StringUtils.isEmpty(topic.getLikeYN()) && topic.getLikeYN().equalsIgnoreCase("Y") ? true : false);
    }

    /**
     * Needs getView() to be non-null, so it can only run after the view is created.
     */
    public void setStatusLayout(final Topic data) {

        LinearLayout statusView = (LinearLayout) getView().findViewById(R.id.group_topic_status_lay);
        statusView.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.white);
        final ImageView statusImg = (ImageView) getView().findViewById(R.id.group_topic_status_img);
        TextView statustxt = (TextView) getView().findViewById(R.id.group_topic_status_txt);
        statustxt.setTextColor(getColorManager().getTextColor_Level2_2());
        TextView taskTXt = (TextView) getView().findViewById(R.id.msg_board_topic_comment_tag);
        taskTXt.setTextColor(getColorManager().getTextColor_Level2_2());
        TextView assignTXt = (TextView) getView().findViewById(R.id.home_list_item_txt_top_time);
        assignTXt.setTextColor(getColorManager().getTextColor_Level2_2());

        String format = getLocalizedString("cm_name_format");
        boolean visible = false;
        boolean isOverdue = false;
        boolean isOverdueTask = false;
        // The status row is hidden when there is no schedule and either the category or the status
        // is missing. A schedule alone is enough to show it.
        if ((StringUtils.isEmpty(data.getCategoryCode()) || StringUtils.isEmpty(data.getStatus())) &&
                StringUtils.isEmpty(data.getSchedule())) {
            statusImg.setVisibility(View.GONE);
            statustxt.setVisibility(View.GONE);
            assignTXt.setVisibility(View.GONE);

        } else {
            if (!StringUtils.isEmpty(data.getSchedule())) {
                Date d1 = new Date(System.currentTimeMillis());
                String date = data.getSchedule();
                // The schedule must be a string that the Date(String) constructor can parse, or it
                // throws IllegalArgumentException.
                Date d2 = new Date(date);
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                c1.setTime(d1);
                c2.setTime(d2);
                // The task is overdue only when the schedule is strictly earlier than now.
                if (c2.getTimeInMillis() < c1.getTimeInMillis()) {
                    isOverdue = true;
                }
                assignTXt.setText(getDefaultDateFormat().format(d2));
                assignTXt.setVisibility(View.VISIBLE);
                visible = true;
            } else {
                assignTXt.setVisibility(View.GONE);
            }
            statusImg.setVisibility(View.VISIBLE);
            statustxt.setVisibility(View.GONE);

            try {
                if (!StringUtils.isEmpty(data.getSchedule())) {
                    if (StringUtils.isEmpty(data.getCategoryCode()) || StringUtils.isEmpty(data.getStatus())) {
                        // A schedule without a workflow shows the theme's calendar icon and the
                        // due label.
                        drawableName = AllThemes.darkTheme ? "bk_duedate_icon" : "ic_group_state_calender";
                        statusName = "txt_status_due";
                        startEnd = "";
                    } else {
                        // Status is 1-based, so status "3" picks index 2 of the category's
                        // workflow list. Only an out-of-range index is caught below;
                        // Integer.parseInt needs a numeric status, and the category must exist in
                        // the workflow map.
                        WorkFlowStatus workFlowStatus = getSyvivanApplication().getWorkFlowData().getWorkFlow().get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus()) - 1);
                        drawableName = workFlowStatus.getImage();
                        statusName = workFlowStatus.getStatusName();
                        startEnd = workFlowStatus.getStartEnd();
                        // Overdue replaces the workflow icon and label but keeps that step's
                        // startEnd value.
                        if(isOverdue) {
                            drawableName = "ic_task_overdue";
                            statusName = "task_overdue";
                            isOverdueTask = true;
                        }
                    }
                } else {
                    WorkFlowStatus workFlowStatus = getSyvivanApplication().getWorkFlowData().getWorkFlow().get(data.getCategoryCode()).get(Integer.parseInt(data.getStatus()) - 1);
                    drawableName = workFlowStatus.getImage();
                    statusName = workFlowStatus.getStatusName();
                    startEnd = workFlowStatus.getStartEnd();
                    if(isOverdue) {
                        drawableName = "ic_task_overdue";
                        statusName = "task_overdue";
                        isOverdueTask = true;
                    }
                }
            } catch (IndexOutOfBoundsException ioBEx) {
                // unknown status index: the previous status values are kept
            }

            // isOverdue can only be true when a schedule exists, and that step already set
            // visible. So visible is always true once this line is reached.
            if (!isOverdue || !("start".equals(startEnd) || statusName.equals("txt_status_work_pending"))) // in progress 일 경우
                visible = true;
            if (!StringUtils.isEmpty(drawableName)) {
                // drawableName must match a drawable resource name in this package. getIdentifier
                // returns 0 for an unknown name, and getDrawable(0) throws
                // Resources.NotFoundException.
                int imgId = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
                statusImg.setImageDrawable(mContext.getResources().getDrawable(imgId));
                if(drawableName.equalsIgnoreCase("ic_group_state_calender") || drawableName.equalsIgnoreCase("bk_duedate_icon")) {
                    // Both calendar icons share one tag so that the status click listener can skip
                    // the member list for due-date-only entries. This method never clears the tag.
                    statusImg.setTag("ic_group_state_calender");
                }
            }
            statustxt.setText(getLocalizedString(statusName));
            statustxt.setVisibility(View.VISIBLE);
        }

        List handlerList = data.getHandlerList();
        List<TagList> tagList = data.getTagList();
        // Completed tasks are counted from tagList and all others from handlerList. The list being
        // checked must be non-null.
        if (drawableName.equalsIgnoreCase("ic_task_complete")) {
            if ((!StringUtils.isEmpty(data.getCategoryCode()) && !StringUtils.isEmpty(data.getStatus()) && tagList.size() > 0)) {
                visible = true;
                taskTXt.setVisibility(View.VISIBLE);

                int cnt = data.getTagList().size();
                final String flag = getLocalizedString("pf_text_and");
                // This is placeholder text with the count only, e.g. "and 4 ". In the completed
                // branch it stays if handlerList is empty or null.
                taskTXt.setText(flag + " " + cnt + " ");

                if (handlerList != null && handlerList.size() > 0) {
                    // With handlers [A, B, C] the text becomes A's display name, then the
                    // localized "and", then 2.
                    if (handlerList.size() >= 2) {
                        TagList t = (TagList) handlerList.get(0);
                        cnt = handlerList.size() - 1;
                        taskTXt.setText(t.getDisplayName(format, mLanguage) + " " + flag + " " + cnt + " ");
                    } else {
                        TagList t = (TagList) handlerList.get(0);
                        taskTXt.setText(t.getDisplayName(format, mLanguage));
                    }
                }

            } else {
                taskTXt.setVisibility(View.GONE);
            }
        } else {
            if ((!StringUtils.isEmpty(data.getCategoryCode()) && !StringUtils.isEmpty(data.getStatus()) && handlerList.size() > 0)) {
                visible = true;
                taskTXt.setVisibility(View.VISIBLE);

                int cnt = data.getHandlerList().size();
                final String flag = getLocalizedString("pf_text_and");
                taskTXt.setText(flag + " " + cnt + " ");


                if (handlerList.size() >= 2) {
                    TagList t = (TagList) handlerList.get(0);
                    cnt = handlerList.size() - 1;
                    taskTXt.setText(t.getDisplayName(format, mLanguage) + " " + flag + " " + cnt + " ");
                } else {

                    TagList t = (TagList) handlerList.get(0);
                    taskTXt.setText(t.getDisplayName(format, mLanguage));
                }

            } else {
                taskTXt.setVisibility(View.GONE);
            }
        }

        if (visible) {
            statusView.setVisibility(View.VISIBLE);
            // The listener is attached only when the topic is not shown as deleted: delete status
            // 2, or a deleter with an empty first name.
            if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
                statusView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!isMemoMode() && !"ic_group_state_calender".equals(statusImg.getTag())) {
                            GroupStatusMemberListFragment groupStatusMemberListFragment = new GroupStatusMemberListFragment();
                            groupStatusMemberListFragment.setTopic(data);
                            groupStatusMemberListFragment.setComment(null);
                            groupStatusMemberListFragment.setBoardId(String.valueOf(data.getId()), data.getHandlerList().size() > 0);
                            groupStatusMemberListFragment.setContactAction(ContactAction.PickPeopleTagPic);
                            addFragment(groupStatusMemberListFragment, GroupStatusMemberListFragment.TAG);
                        }
                    }
                });
            }
        }

        // Deleted display needs status 0 and a named deleter. With status 1 and a named deleter,
        // neither this block nor the listener blocks apply, and alpha goes back to 1.
        if (mTopic.getDeleteStatus() == 0 && !mTopic.getDeleteUser().getFirstName().equals("")) {
            statusImg.setImageDrawable(mContext.getResources().getDrawable(AllThemes.darkTheme ? R.drawable.ic_delete_white : R.drawable.ic_delete));
            statusView.setVisibility(View.VISIBLE);
            statusImg.setVisibility(View.VISIBLE);
            statustxt.setVisibility(View.VISIBLE);
            taskTXt.setVisibility(View.GONE);
            // A deletion by the creator shows the creator's name. Otherwise the names come from
            // mBoardInfo, which starts as an empty Board.
            if (mTopic.getDeleteUser().getEmail().equals(mTopic.getCreator().getEmail())) {
                statustxt.setText(getLocalizedString("txt_del_by").replace("{User}", mTopic.getCreatorName()));
            } else {
                statustxt.setText(getLocalizedString("txt_del_by").replace("{User}",
                        mBoardInfo.getFirstName() + " " + mBoardInfo.getLastName()));
            }
            ((RelativeLayout) getView().findViewById(R.id.group_topic_lay)).setAlpha(AllThemes.darkTheme ? 0.35f : 0.5f);
        } else {
            ((RelativeLayout) getView().findViewById(R.id.group_topic_lay)).setAlpha(1f);
        }

        // Status "1", "2" or "3", or an overdue workflow task, selects icon 02. Every other case
        // selects icon 01.
        if ((!StringUtils.isEmpty(data.getStatus()) && (data.getStatus().equalsIgnoreCase("1")
                || data.getStatus().equalsIgnoreCase("2") || data.getStatus().equalsIgnoreCase("3"))) || isOverdueTask) {
            mFABtn_1.setDefaultIcon(R.drawable.fl_workfllow_icon_02);
        } else {
            mFABtn_1.setDefaultIcon(R.drawable.fl_workfllow_icon_01);
        }

        // Same not-deleted test as the status click listener above. When it fails, listeners that
        // an earlier call set on these views are not removed.
        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
            mSimpleTagLay.setOnClickListener(getOnClickListener());
        }

        if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {
            commentLoca.setOnClickListener(getOnClickListener());
            commentTagMember.setOnClickListener(getOnClickListener());
            commentAddDetail.setOnClickListener(getOnClickListener());
            commentAddEmoticon.setOnClickListener(getOnClickListener());
        }

        if (mTopic.getDeleteStatus() == 0 && !mTopic.getDeleteUser().getFirstName().equals("")) {
            // Returning true consumes every touch, so the like and comment rows do nothing on a
            // deleted topic.
            topCommenterLikeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            topCommentLikeBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            topCommenterCommentLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            // Returning false replaces any earlier consuming listener, so touches reach the normal
            // click handling again.
            topCommenterLikeLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            topCommentLikeBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            topCommenterCommentLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }
}
