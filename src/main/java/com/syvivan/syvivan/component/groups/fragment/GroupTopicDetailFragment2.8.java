package com.syvivan.syvivan.component.groups.fragment;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.adapter.TopicDetailBottomMenuAdapter;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.job.MessageRequestJob;
import com.syvivan.syvivan.component.message.job.MessagesAddJob;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * This fragment shows a topic's detail: the status row, the comment input with voice recording and
 * the attachment popup, and sharing files to recipients.
 */
public class GroupTopicDetailFragment2 extends BaseFragment {

    public static final String TAG;

    private RecyclerView mRecyclerView;
    private MessageBoardDetailAdapter mAdapter;
    private EditText commentInputEdit;
    private MediaRecorder mRecorder = null;
    public MediaPlayer mPlayer = null;
    private String recordAudioName = "";
    private PopupWindow popupWindow;
    private ViewPager bottomViewPager;
    private ImageView bottomViewIndi1, bottomViewIndi2;
    private LinearLayout bottomChatMenu, bottomVoiceLay;
    private View bottomMenuLay;
    private RelativeLayout commentTagArea;
    private FloatingActionsMenu mFABtn_1;
    private TextView recordCount, recordUse, recordReRecord, recordPost;
    private ImageView recordStatus, recordPlayStatus;

    private Timer audioTimer;

    private boolean isSoftKeyboardVisible, isVoiceLayVisible;
    private boolean isRecordPlaying, isRecordPlayMode;
    List<Recipient> sharePeoples;
    ArrayList<Attachment> shareAttachment;
    ImageButton chatMenuButton;

    private Context mContext;
    View view;
    private View popUpView;

    /**
     * This holds the last keyboard height accepted by changeKeyboardHeight.
     */
    int previousHeightDiffrence = 0;
    private int keyboardHeight;

    private RecordAudioTimeThread recordAudioTimeThread;

    /**
     * These are fields, not locals, so values from an earlier setStatusLayout call carry over
     * whenever no branch below assigns them.
     */
    String drawableName = "";
    String statusName = "";
    String startEnd = "";

    public void setStatusLayout(final Topic data) {
        final LinearLayout statusLay = (LinearLayout) getView().findViewById(R.id.group_topic_status_lay);
        final ImageView statusImg = (ImageView) getView().findViewById(R.id.group_topic_status_img);
        final TextView statusTxt = (TextView) getView().findViewById(R.id.group_topic_status_txt);
        final TextView tagTxt = (TextView) getView().findViewById(R.id.msg_board_topic_comment_tag);
        final TextView topListItemTime = (TextView) getView().findViewById(R.id.home_list_item_txt_top_time);
        List<WorkFlowStatus> data1;

        int visibleCount = 0;
        boolean isTaskOverDue = false;
        String format = getLocalizedString("cm_name_format");

        // Operator precedence makes this (category and status both set) OR (schedule set), so a
        // schedule alone is enough to show the status row.
        if (!StringUtils.isEmpty(data.getCategoryCode())
                && !StringUtils.isEmpty(data.getStatus()) || !StringUtils.isEmpty(data.getSchedule())) {

            if (!StringUtils.isEmpty(data.getSchedule())) {

                java.util.Date currentDate = new java.util.Date(System.currentTimeMillis());
                String startTime = data.getSchedule();
                // Date(String) parses with the legacy Date.parse rules and throws
                // IllegalArgumentException on text it cannot read.
                java.util.Date startDate = new java.util.Date(startTime);

                Calendar currentCal = Calendar.getInstance();
                Calendar startCal = Calendar.getInstance();

                currentCal.setTime(currentDate);
                startCal.setTime(startDate);
                // Despite its name, currentGMT holds the scheduled time. The task counts as
                // overdue once that time is earlier than now.
                long currentGMT = startCal.getTimeInMillis();
                if (currentGMT < currentCal.getTimeInMillis()) {
                    isTaskOverDue = true;
                }

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

                topListItemTime.setText(dateFormat.format(startDate));
                topListItemTime.setVisibility(View.VISIBLE);
                visibleCount++;
            } else {
                topListItemTime.setVisibility(View.GONE);
            }

            statusImg.setVisibility(View.VISIBLE);
            statusTxt.setVisibility(View.VISIBLE);

            try {
                if (!StringUtils.isEmpty(data.getSchedule())) {
                    if (!StringUtils.isEmpty(data.getCategoryCode())
                            && !StringUtils.isEmpty(data.getStatus())) {
                        data1 = getSyvivanApplication().getWorkFlowData().getWorkFlow().get(data.getCategoryCode());
                        // Status is a 1-based position in the category's workflow list, so status
                        // "2" reads element 1. Only an out-of-range index is caught, and it leaves
                        // drawableName, statusName and startEnd as the previous call set them.
                        WorkFlowStatus schedule = data1.get(Integer.parseInt(data.getStatus()) - 1);
                        drawableName = schedule.getImage();
                        statusName = schedule.getStatusName();
                        startEnd = schedule.getStartEnd();
                    } else {
                        if (AllThemes.darkTheme) {
                            drawableName = "bk_duedate_icon";
                        } else {
                            drawableName = "ic_group_state_calender";
                        }
                        statusName = "txt_status_due";
                        startEnd = "";
                    }
                } else {
                    data1 = getSyvivanApplication().getWorkFlowData().getWorkFlow().get(data.getCategoryCode());
                    WorkFlowStatus schedule = data1.get(Integer.parseInt(data.getStatus()) - 1);
                    drawableName = schedule.getImage();
                    statusName = schedule.getStatusName();
                    startEnd = schedule.getStartEnd();

                }
            } catch (IndexOutOfBoundsException e) {
            }

            String overDueStatus = "task_overdue";
            // The overdue icon and text replace the workflow ones only when the due date has
            // passed and the step is a "start" step or still pending work. This is the one branch
            // that does not add to visibleCount.
            if ((isTaskOverDue) && (("start".equals(startEnd) || (statusName.equals("txt_status_work_pending"))))) {
                drawableName = "ic_task_overdue";
                statusName = overDueStatus;
                isTaskOverDue = true;
            } else {
                visibleCount++;
                isTaskOverDue = false;
            }

            if (!StringUtils.isEmpty(drawableName)) {
                // The icon is looked up by resource name at runtime, so drawableName must match a
                // drawable in this package.
                int resId = mContext.getResources().getIdentifier(drawableName, "drawable", mContext.getPackageName());
                statusImg.setImageDrawable(mContext.getResources().getDrawable(resId));

                if (drawableName.equalsIgnoreCase("ic_group_state_calender") || drawableName.equalsIgnoreCase("bk_duedate_icon")) {
                    // Both the light and dark calendar icons get one shared tag, so the click
                    // listener can tell a plain due-date row apart with a single check.
                    statusImg.setTag("ic_group_state_calender");
                }
            }

            statusTxt.setText(getLocalizedString(statusName));
            if (drawableName.equalsIgnoreCase("ic_task_complete") || drawableName.equalsIgnoreCase("ic_task_pending")) {
                statusTxt.setVisibility(View.VISIBLE);
            }

        } else {
            statusImg.setVisibility(View.GONE);
            statusTxt.setVisibility(View.GONE);
            topListItemTime.setVisibility(View.GONE);
        }

        final List<TagList> handelTagList = data.getHandlerList();
        final List<TagList> mention = data.getTagList();

        // For a completed task the row appears when the tag list is non-empty, but the text is
        // built from the handler list.
        if (drawableName.equalsIgnoreCase("ic_task_complete")) {
            if (!StringUtils.isEmpty(data.getCategoryCode())
                    && !StringUtils.isEmpty(data.getStatus())
                    && mention.size() > 0) {
                visibleCount++;
                tagTxt.setVisibility(View.VISIBLE);
                int pfCount = data.getTagList().size();
                String and = getLocalizedString("pf_text_and");
                tagTxt.setText(and + " " + pfCount + " ");
                // With two or more handlers the text is the first name plus the count of the rest.
                // For example, 3 handlers gives "<first name> <and> 2 ".
                if (handelTagList.size() >= 2) {
                    tagTxt.setText(handelTagList
                            .get(0).getDisplayName(format, getLanguagePackManager().getSelectedLanguage())
                            + " " + and + " " + (handelTagList.size() - 1) + " ");
                } else {
                    tagTxt.setText(handelTagList.
                            get(0).getDisplayName(format, getLanguagePackManager().getSelectedLanguage()));
                }
            } else {
                tagTxt.setVisibility(View.GONE);
            }
        } else {
            if (!StringUtils.isEmpty(data.getCategoryCode())
                    && !StringUtils.isEmpty(data.getStatus())
                    && handelTagList.size() > 0) {
                visibleCount++;
                tagTxt.setVisibility(View.VISIBLE);
                int pfCount = data.getHandlerList().size();
                String and = getLocalizedString("pf_text_and");
                tagTxt.setText(and + " " + pfCount + " ");
                if (handelTagList.size() >= 2) {
                    tagTxt.setText(handelTagList
                            .get(0).getDisplayName(format, getLanguagePackManager().getSelectedLanguage())
                            + " " + and + " " + (handelTagList.size() - 1) + " ");
                } else {
                    tagTxt.setText(handelTagList.
                            get(0).getDisplayName(format, getLanguagePackManager().getSelectedLanguage()));
                }
            } else {
                tagTxt.setVisibility(View.GONE);
            }
        }

        // visibleCount counts the date, status and tag parts actually shown. With none of them,
        // the whole row is hidden.
        if (visibleCount == 0) {
            statusLay.setVisibility(View.GONE);
        } else {
            statusLay.setVisibility(View.VISIBLE);
            statusLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isMemoMode()) {
                        // A due-date-only row (calendar tag) does not open the member list, and
                        // nothing opens in memo mode.
                        if (!"ic_group_state_calender".equals(statusImg.getTag())) {
                            GroupStatusMemberListFragment frag2 = new GroupStatusMemberListFragment();
                            frag2.setTopic(data);
                            frag2.setComment(null);
                            frag2.setBoardId(String.valueOf(data.getId()), (data.getHandlerList().size() > 0));
                            frag2.setContactAction(ContactAction.PickPeopleTagPic);
                            addFragment(frag2, GroupStatusMemberListFragment.TAG);
                        }
                    }
                }
            });
        }

        // Precedence makes this (status is 1, 2 or 3) OR overdue. Either case selects the second
        // workflow icon.
        if (!StringUtils.isEmpty(data.getStatus())
                && (data.getStatus().equalsIgnoreCase("1")
                || data.getStatus().equalsIgnoreCase("2")
                || data.getStatus().equalsIgnoreCase("3"))
                || isTaskOverDue) {
            mFABtn_1.setDefaultIcon(R.drawable.fl_workfllow_icon_02);
        } else {
            mFABtn_1.setDefaultIcon(R.drawable.fl_workfllow_icon_01);
        }
    }

    public void setNotiEvent() {
        // This scrolls to a position equal to the item count, which is the end of the list.
        if (mAdapter != null)
            mRecyclerView.scrollToPosition(mAdapter.getItemCount());
    }

    public void shareFileToMessage(final List<Recipient> people) {

        // Nothing is shared when there are no attachments. The recipients are copied into a new
        // list so removals do not touch the caller's list.
        if (shareAttachment == null)
            return;
        if (shareAttachment.size() < 1)
            return;

        sharePeoples = new ArrayList<>();
        sharePeoples.addAll(people);
        checkSendUserRemainder();
    }

    public void sendAttachMessage(MessageTopicListResponse response) {
        int CurUser = -1;

        // The user in the response is dropped from the pending list. The id match ignores case,
        // and only the first match is removed.
        for (int i = 0; i < sharePeoples.size(); i++) {
            if (sharePeoples.get(i).getId().equalsIgnoreCase(response.getUser().getId())) {
                CurUser = i;
                break;
            }
        }

        if (CurUser != -1)
            sharePeoples.remove(CurUser);

        // The attachment message is posted only when the menu message flag is on. Otherwise the
        // recipient is just removed.
        if (!ThemeManager.getInstance(getApplicationContext()).getMenuMsgYN())
            return;

        Map<String, String> params = new HashMap<>();
        params.put("token", getDfToken());
        // The text is empty because the message content is the attachments in shareAttachment.
        params.put("message", "");
        params.put("id", String.valueOf(response.getBoardId()));
        params.put("fslinks", "");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("publicView", "N");
        Language lang = getLanguagePackManager().getSelectedLanguage();
        if (lang == null)
            lang = Language.getAlternativeLanguage();
        params.put("language", lang.getLanguageCode());

        String url = getRequestUrl(R.string.url_messages_topic_add, true);
        MessagesAddJob job = new MessagesAddJob(getBaseActivity(), url, params, shareAttachment);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    public void checkSendUserRemainder() {

        dismissLoadingBar();

        // With the menu message flag on, or no recipients left, this only reports that files were
        // sent. Otherwise one message request job is started for each remaining recipient.
        if (ThemeManager.getInstance(getApplicationContext()).getMenuMsgYN()
                || sharePeoples.size() < 1) {
            getBaseActivity().showShortToast(
                    getLocalizedString("txt_sent_files"));
            return;
        }

        for (int i = 0; i < sharePeoples.size(); i++) {
            Map<String, String> params = new HashMap<>();
            params.put("token", getDfToken());
            params.put("loginId", getUserName());
            params.put("memberId", sharePeoples.get(i).getId());

            String url = getRequestUrl(R.string.url_message_request, true);
            MessageRequestJob job = new MessageRequestJob(url, params);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }

    }

    public void notiFinish() {
        finish();
    }

    private void popupWindowDismiss() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    private void enablePopUpView() {

        bottomViewPager = (ViewPager) popUpView.findViewById(R.id.message_bottom_viewpager);
        bottomViewPager.setAdapter(new TopicDetailBottomMenuAdapter(getApplicationContext(), this));
        bottomViewIndi1 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_1);
        bottomViewIndi2 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_2);

        bottomViewIndi1.setVisibility(View.GONE);
        bottomViewIndi2.setVisibility(View.GONE);
        // The popup has a fixed height of 862 px and does not take focus, so input stays with the
        // comment field.
        popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, 862, false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                bottomChatMenu.setVisibility(View.GONE);
                chatMenuButton.setImageResource(R.drawable.mcing_menu_attach);
                commentTagArea.setVisibility(View.GONE);
                parentInputLayoutParams();
            }
        });

    }

    private void removeRecordingFile() {
        File mVoiceFile = new File(recordAudioName);
        if (mVoiceFile.exists()) {
            mVoiceFile.delete();
        }
        recordAudioName = "";
    }

    private void setVoiceMode(boolean state) {
        if (state) {
            keyboardIsOff();

            // The playback of any earlier recording is released before switching into voice mode.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }

            isVoiceLayVisible = true;
            isRecordPlayMode = false;

            popupWindowDismiss();

            // The layout swap runs 200 ms after the keyboard-hide and popup-dismiss calls above
            // have been issued.
            Handler uiHandler = new Handler();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomMenuLay.setVisibility(View.GONE);
                    bottomVoiceLay.setVisibility(View.VISIBLE);
                    recordUse.setVisibility(View.VISIBLE);
                    recordStatus.setVisibility(View.VISIBLE);
                    recordStatus.setImageResource(R.drawable.voice_start);
                    recordPlayStatus.setVisibility(View.GONE);
                    recordReRecord.setVisibility(View.VISIBLE);
                    recordReRecord.setEnabled(false);
                    recordPost.setVisibility(View.VISIBLE);
                    recordPost.setEnabled(false);
                    recordCount.setVisibility(View.GONE);
                    recordUse.setText(getLocalizedString("txt_tap_to_record"));
                }
            }, 200);
        } else {
            bottomMenuLay.setVisibility(View.VISIBLE);
            bottomVoiceLay.setVisibility(View.GONE);
            isVoiceLayVisible = false;
        }
    }

    private void startRecording() {
        recordAudioName = getBaseActivity().getExternalCacheDir().getAbsolutePath();
        java.util.Date currentDate = new java.util.Date(System.currentTimeMillis());
        // Names have one-second resolution ("yyyyMMdd_HHmmss.m4a"), so two recordings started in
        // the same second share a file.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateString = format.format(currentDate);
        recordAudioName += ("/" + currentDateString + ".m4a");
        Log.e("Record", "recordAudioName = " + recordAudioName);

        // MediaRecorder needs this call order: source, then format, then output file and encoder,
        // then prepare, then start. Reordering throws IllegalStateException.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(recordAudioName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder recorder, int what, int extra) {
                Log.e("Record", "OnInfoListener what : " + what + "  extra : " + extra);
            }
        });

        mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder recorder, int what, int extra) {
                Log.e("Record", "OnErrorListener");
            }
        });

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("Record", "prepare() failed");
        }

        recordCount.setVisibility(View.VISIBLE);
        recordUse.setVisibility(View.GONE);
        recordReRecord.setEnabled(false);
        recordPost.setEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            recordCount.setTextColor(getResources().getColor(R.color.voice_record_red, null));
        else
            recordCount.setTextColor(getResources().getColor(R.color.voice_record_red));

        audioTimer = new Timer();
        // The first tick fires at once, then every 1000 ms, until stopRecording cancels the timer.
        audioTimer.scheduleAtFixedRate(new RecordTimerTask(), 0, 1000);
        mRecorder.start();
        recordStatus.setImageResource(R.drawable.voice_stop);
    }

    public void setRecordedAudio() {
        mPlayer = new MediaPlayer();
        try {
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("t", getToken());
            mPlayer.setDataSource(getBaseActivity(), Uri.parse(recordAudioName), headerMap);
            mPlayer.setOnCompletionListener(audioOnCompletionListener);
            mPlayer.setOnPreparedListener(audioOnPreparedListener);
            mPlayer.setLooping(false);

            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("Audio", "prepare() failed");
        }
    }

    private void stopRecording() {
        // The recorder is stopped and released before the player is built, so the file is complete
        // when the player reads it.
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;

        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }

        setRecordedAudio();
    }

    private void setRecordPlayMode() {
        recordPlayStatus.setVisibility(View.VISIBLE);
        recordStatus.setVisibility(View.GONE);
        recordPlayStatus.setImageResource(R.drawable.voice_play);
        recordReRecord.setEnabled(true);
        recordPost.setEnabled(true);

        // getDuration is in milliseconds and is truncated to whole seconds. 75000 ms gives 75 s,
        // shown as "1:15", and 65 s is shown as "1:05".
        int playTime = mPlayer.getDuration() / 1000;
        int minute = playTime / 60;
        int second = playTime % 60;
        String minuteString = "" + minute;
        String secondString = "";
        if (second < 10)
            secondString = "0";
        secondString += ("" + second);
        recordCount.setText(minuteString + ":" + secondString);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            recordCount.setTextColor(getResources().getColor(R.color.voice_record_black, null));
        else
            recordCount.setTextColor(getResources().getColor(R.color.voice_record_black));
        isRecordPlayMode = true;
    }

    private void sendRecordingFile() {
        File voiceFile = new File(recordAudioName);
        Attachment attachment = new Attachment();
        attachment.setName(voiceFile.getName());
        attachment.setUri(voiceFile.getPath());
        attachment.setSize(voiceFile.length());
        newCommentSound();
        addFileStorageFile(attachment);

        // The name is cleared without deleting the file, because the attachment still points at
        // that path.
        recordAudioName = "";
        setVoiceMode(false);
    }

    private void startRecordPlaying() {
        recordPlayStatus.setImageResource(R.drawable.voice_stop);

        recordAudioTimeThread = new RecordAudioTimeThread();

        if (!mPlayer.isPlaying())
            mPlayer.start();
        recordAudioTimeThread.start();
        isRecordPlaying = true;
    }

    private void stopRecordPlaying() {
        recordPlayStatus.setImageResource(R.drawable.voice_play);
        recordAudioTimeThread.setStop();
        recordAudioTimeThread = null;
        mPlayer.stop();
        // A stopped MediaPlayer must be prepared again before start, so it is re-prepared here for
        // the next play.
        mPlayer.prepareAsync();
        isRecordPlaying = false;
    }

    private void parentInputLayoutParams() {
        LinearLayout.LayoutParams layoutParams;
        // While the tag area is shown, the bottom menu gets a fixed height from dimens. Otherwise
        // it wraps its content.
        if (commentTagArea.getVisibility() == View.VISIBLE) {
            float scaleHeight = getResources().getDimension(R.dimen.input_layout_params);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) scaleHeight);
        } else {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        bottomMenuLay.setLayoutParams(layoutParams);
    }

    private void changeKeyboardHeight(int keyBoardHeight) {

        // A height of 100 px or less is ignored and treated as no keyboard, so small layout shifts
        // do not resize the chat menu.
        if (keyBoardHeight > 100) {
            keyboardHeight = keyBoardHeight;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);

            bottomChatMenu.setLayoutParams(params);
            previousHeightDiffrence = keyboardHeight;
        }
    }

    private void checkKeyboardHeight() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private void keyboardIsOn() {
        // The soft keyboard is not shown while the voice recording layout is open.
        if (isVoiceLayVisible)
            return;
        commentInputEdit.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(commentInputEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void keyboardIsOff() {
        isSoftKeyboardVisible = false;
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                commentInputEdit.getWindowToken(), 0);
    }

    void showImageOptions() {
        final String options[] = {getLocalizedString("file_take_photo"),
                getLocalizedString("file_take_video"),
                getLocalizedString("btn_cancel")};

        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), 3);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Map the dialog position to the attachment option code
                if (item == 1) {
                    item = 2;
                } else if (item == 2) {
                    item = 6;
                }

                // Positions 0, 1 and 2 become codes 0, 2 and 6. Cancel is also passed on as code
                // 6.
                performAttachmentOption(item);

                // Close dialog
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        // The dialog closes only through one of its items, never by an outside touch.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
