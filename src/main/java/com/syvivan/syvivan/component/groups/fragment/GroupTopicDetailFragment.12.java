package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.reflect.TypeToken;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.job.SimpleCommentAddJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.CommentAutoSave;
import com.syvivan.syvivan.component.groups.model.Creator;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.home.job.ReminderSetJob;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class GroupTopicDetailFragment extends BaseFragment {
    public static final String TAG;

    // Layout View
    private EditText commentInputEdit;
    private RecyclerView mRecyclerView;

    // Adapter DataStore
    private static List<Recipient> mSimpleTaggedList;
    private MessageBoardDetailAdapter mAdapter;
    private Topic mTopic;
    private int mBoardId = 0;

    private StorageFile selectedStorageFile = null;
    String mData = "";
    Comment tempComment = null;
    Map<String, String> tempParams = null;
    private List<Attachment> tempAttachments = new ArrayList<>();
    boolean isUploading = false;
    private String topicId = "";
    String mDataReminder = "";
    String mReminderDate = "";
    boolean isModify = false;

    int yearReminder;
    int monthReminder;
    int dayReminder;
    int hours;
    int minute;
    int second;

    private DialogInterface.OnCancelListener dateReminderCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the date picker discards the date that was building up.
            mDataReminder = "";
        }
    };

    private DialogInterface.OnDismissListener dateReminderDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    };

    public void addUploadingCommentItem(boolean isFile, ArrayList<String> fileStringList) {
        // The creator shown on the preview comment has its email, department and company set to
        // "".
        Creator mCreator = getBaseActivity().getMyCreator();

        if (mCreator != null) {
            if (!TextUtils.isEmpty(mCreator.getEmail())) {
                mCreator.setEmail("");//userEmail
            }

            if (!TextUtils.isEmpty(mCreator.getDeptName())) {
                mCreator.setDeptName(""); //userDept
            }

            if (!TextUtils.isEmpty(mCreator.getCompany())) {
                mCreator.setCompany("");//userCompany
            }

        }

        tempComment = new Comment();

        // Id 0 and the preview flag mark this as a local item still being sent.
        tempComment.setId(0);
        tempComment.setComplete(true);
        tempComment.setCreator(mCreator);

        tempComment.setPreview(true);
        isUploading = true;

        tempComment.setUploadFailed(false);
        Date date = new Date();
        date.setTime(System.currentTimeMillis());

        if (mTopic != null) {
            tempComment.setPrivateYN(mTopic.getPrivateYN());
        } else {
            tempComment.setPrivateYN("N");
        }

        // This local mData hides the field of the same name, so the field is not changed here.
        String mData = "";
        if (commentInputEdit.getText().toString().trim().length() > 0) {
            mData = commentInputEdit.getText().toString();

            // 양쪽 공백 제거
            String mDataTrim = commentInputEdit.getText().toString().trim();
            // 개행문자 제거
            mDataTrim = mDataTrim.replaceAll("\\n|\\r", " ").trim();

            if (mDataTrim.length() > 0) {
                char s = mDataTrim.charAt(0);
                char e = mDataTrim.charAt(mDataTrim.length() - 1);

                // Cuts the raw text from the first occurrence of the trimmed text's first
                // character to the last occurrence of its last character. This drops surrounding
                // blanks but keeps inner line breaks. For example, "  a\nb  " trims to "a b", so s
                // is 'a', e is 'b', and the result is "a\nb". Both loops always stop, because trim
                // leaves non-blank characters at both ends and those characters occur in mData.
                int mSavePositionS = 0, mSavePositionE = 0;
                boolean mFlag = true;
                mSavePositionE = mData.length();
                for (int i = 0; mFlag == true; ) {

                    if (mData.charAt(i) == s) {
                        mSavePositionS = i;
                        mFlag = false;
                    }

                    i++;
                }

                mFlag = true;
                for (int i = mData.length() - 1; mFlag == true; ) {

                    if (mData.charAt(i) == e) {
                        mSavePositionE = i;
                        mFlag = false;
                    }

                    i--;
                }

                mData = mData.substring(mSavePositionS, mSavePositionE + 1);
            }
        }

        // A file comment carries only its attachments. The description and tags are set only for
        // text comments.
        if (isFile) {
            List<Attachment> mAttachments = new ArrayList<Attachment>();

            String uri;
            long fileSize;

            Attachment mAttachment;
            File file;
            for (String mFile : fileStringList) {

                file = new File(mFile);
                fileSize = file.length();

                uri = mFile;

                if (uri.startsWith("/")) {

                }

                Uri fileUri = Uri.parse(uri);
                // The attachment name is the last path segment of the file path.
                String newStr = fileUri.getLastPathSegment();

                mAttachment = new Attachment();
                mAttachment.setName(newStr);
                mAttachment.setSize(fileSize);
                mAttachment.setUri(uri);
                mAttachment.setContentId(uri);

                if (!StringUtils.isEmpty(mAttachment.getUri())) {
                    mAttachments.add(mAttachment);
                }
            }

            tempComment.setFileAttachments(mAttachments);

        } else {

            tempComment.setDescription(mData);

            TagList mTag;
            List<TagList> mTagList = new ArrayList<TagList>();
            // mSimpleTaggedList is static, so it is shared by all instances and must be non-null
            // here. Only names are copied into the tags.
            for (int i = 0; i < mSimpleTaggedList.size(); i++) {
                mTag = new TagList();
                mTag.setFirstName(mSimpleTaggedList.get(i).getFirstName());
                mTag.setMiddleName(mSimpleTaggedList.get(i).getMiddleName());
                mTag.setLastName(mSimpleTaggedList.get(i).getLastName());

                mTagList.add(mTag);
            }
            tempComment.setTagList(mTagList);

            if (selectedStorageFile != null) {
                List<Attachment> mAttachments = new ArrayList<Attachment>();

                Attachment mAttachment = new Attachment();
                mAttachment.setContentId(selectedStorageFile.getFileName());
                mAttachment.setName(selectedStorageFile.getFileName());
                mAttachment.setThumbId(selectedStorageFile.getThumbId());
                mAttachments.add(mAttachment);

                tempComment.setFileAttachments(mAttachments);
            }

        }
        mAdapter.setDataSingleComment(tempComment);
        mAdapter.notifyDataSetChanged();

        // getItemCount is one past the last index. This scrolls to the end of the list.
        mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
    }

    public void resendAddComment() {
        mAdapter.setResend();
        // A resend reuses the parameters and attachments kept from the earlier send. It runs only
        // when the network is connected.
        SimpleCommentAddJob job = new SimpleCommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), tempParams, tempAttachments);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void resendDelComment() {
        mAdapter.setDelSingleComment(0);
        mAdapter.notifyDataSetChanged();
        clearSendData();
    }

    public void resendPopup() {
        // The order of these items must match switch cases 0, 1 and 2.
        final CharSequence[] items = {
                getLocalizedString("btn_resend"), getLocalizedString("btn_delete"), getLocalizedString("btn_cancel")
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0: {
                        resendAddComment();
                    }
                    break;
                    case 1: {
                        resendDelComment();
                    }
                    break;
                    case 2: {
                        // Close
                    }
                    break;
                }
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        // Touching outside does not close the dialog, so the user must choose an item.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    public void setCommentAutoSave(String mComment) {
        // Drafts are saved only for a topic with an id above 0.
        if (mTopic != null && mTopic.getId() > 0) {
            ArrayList<CommentAutoSave> mListComment = new ArrayList<CommentAutoSave>();

            // Drafts are stored as one JSON list. There is one entry per server URL, board id and
            // topic id. A matching entry is replaced in place, otherwise a new one is appended.
            if (!TextUtils.isEmpty(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""))) {
                Type type = new TypeToken<ArrayList<CommentAutoSave>>() {
                }.getType();

                mListComment = (ArrayList<CommentAutoSave>) JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""), type);

                CommentAutoSave mAutoItem = new CommentAutoSave();
                mAutoItem.setStation(getServerUrl());
                mAutoItem.setBoardId(mBoardId);
                mAutoItem.setTopicId(mTopic.getId());
                mAutoItem.setComment(mComment);

                boolean isModify = false;

                for (int i = 0; i < mListComment.size(); i++) {
                    if (mListComment.get(i).getStation().equals(getServerUrl())
                            && mListComment.get(i).getBoardId() == mBoardId
                            && mListComment.get(i).getTopicId() == mTopic.getId()) {
                        mListComment.set(i, mAutoItem);
                        isModify = true;
                        break;
                    }
                }
                if (!isModify) {
                    mListComment.add(mAutoItem);
                }
            } else {
                CommentAutoSave mAutoItem = new CommentAutoSave();
                mAutoItem.setStation(getServerUrl());
                mAutoItem.setBoardId(mBoardId);
                mAutoItem.setTopicId(mTopic.getId());
                mAutoItem.setComment(mComment);

                mListComment.add(mAutoItem);

            }

            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", JSONParser.toJson(mListComment));
        }
    }

    public String getCommentAutoSave() {
        String mComment = "";


        ArrayList<CommentAutoSave> mListComment = new ArrayList<CommentAutoSave>();
        Type type = new TypeToken<ArrayList<CommentAutoSave>>() {
        }.getType();

        // mTopic must be non-null here, since its id is read on every entry.
        mListComment = (ArrayList<CommentAutoSave>) JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""), type);

        if (mListComment != null && mListComment.size() > 0) {
            for (int i = 0; i < mListComment.size(); i++) {
                if (mListComment.get(i).getStation().equals(getServerUrl())
                        && mListComment.get(i).getBoardId() == mBoardId
                        && mListComment.get(i).getTopicId() == mTopic.getId()) {
                    if (!TextUtils.isEmpty(mListComment.get(i).getComment())) {
                        mComment = mListComment.get(i).getComment();
                    }
                    break;
                }
            }
        }

        return mComment;
    }

    public void removeCommentAutoSave() {
        ArrayList<CommentAutoSave> mListComment = new ArrayList<CommentAutoSave>();
        Type type = new TypeToken<ArrayList<CommentAutoSave>>() {
        }.getType();
        mListComment = (ArrayList<CommentAutoSave>) JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""), type);

        if (mListComment != null && mListComment.size() > 0) {
            for (int i = 0; i < mListComment.size(); i++) {
                if (mListComment.get(i).getStation().equals(getServerUrl())
                        && mListComment.get(i).getBoardId() == mBoardId
                        && mListComment.get(i).getTopicId() == mTopic.getId()) {
                    // Only the first matching entry is removed. The list is written back only if
                    // it was non-empty when read.
                    mListComment.remove(i);
                    break;
                }
            }

            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", JSONParser.toJson(mListComment));
        }

    }

    public void newCommentSound() {
        // 음원 재생
        SoundPoolManager.getInstance(this.getContext()).playDefaultRingTone();
    }

    public void datePicker(Topic topic) {

        topicId = String.valueOf(topic.getId());

        Calendar setMinValue = Calendar.getInstance();
        // An empty reminder means none is set yet. isModify then controls how the minute is
        // rounded in timePicker.
        if (topic.getReminder().isEmpty()) {

            isModify = false;
            GregorianCalendar mCal = new GregorianCalendar();

            yearReminder = mCal.get(Calendar.YEAR);
            monthReminder = mCal.get(Calendar.MONTH);
            // A new reminder defaults to the day after today at 00:00:00.
            dayReminder = mCal.get(Calendar.DATE) + 1;
            hours = 0;
            minute = 0;
            second = 0;
        } else {
            isModify = true;
            try {
                String mReminder = topic.getReminder();
                // Reminders arrive with English day and month names after a "UTC " prefix, which
                // is stripped before parsing.
                SimpleDateFormat Reminder = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
                mReminder = mReminder.replace("UTC ", "");
                Date d = Reminder.parse(mReminder);
                d = gmttoLocalDate(d);

                Log.e(TAG, "*** datePicker() date : " + d);

                // Date.getYear counts from 1900. getMonth is 0-based, which matches
                // DatePickerDialog.
                yearReminder = d.getYear() + 1900;
                monthReminder = d.getMonth();
                dayReminder = d.getDate();
                hours = d.getHours();
                minute = d.getMinutes();
                second = d.getSeconds();

            } catch (Exception ex) {
            }

        }

        DatePickerDialog reminderDate = new DatePickerDialog(getBaseActivity(), dateReminderSetListener, yearReminder, monthReminder, dayReminder);
        // Days before today cannot be picked.
        reminderDate.getDatePicker().setMinDate(setMinValue.getTimeInMillis());
        reminderDate.setOnCancelListener(dateReminderCancelListener);
        reminderDate.setOnDismissListener(dateReminderDismissListener);
        reminderDate.show();

    }

    private void timePicker() {

        Dialog dialog = new Dialog(getBaseActivity());
        dialog.setContentView(R.layout.dialog_timepicker);
        dialog.show();
        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.simpleTimePicker);
        // The picker uses a 12-hour display. getHour and setHour still use 0–23.
        timePicker.setIs24HourView(false);

        if (Build.VERSION.SDK_INT >= 23) {
            int h = hours;
            // An hour of 0 counts as unset, so the picker keeps its current hour. A saved reminder
            // at midnight therefore opens at the current hour.
            if (h == 0) {
                h = timePicker.getHour();
            }
            timePicker.setHour(h);


            int min = minute;
            // When modifying, a saved minute of 0 is kept. Only a new reminder takes the picker's
            // current minute.
            if (min == 0 && !isModify) {
                min = timePicker.getMinute();
            }


            Log.e(TAG, "*** onTimeChanged() minute : " + minute);
            Log.e(TAG, "*** onTimeChanged() tmpMin : " + min);

            // 분 선택값은 30분 단위의 인덱스
            int m = 0;
            if (min != 0) {
                // The minute picker holds a 30-minute slot index, not minutes. For a new reminder
                // the index is rounded up to the next slot: 20 gives 1 (:30), 40 gives 2, which
                // moves to the next hour at :00. When modifying, the saved minute maps directly:
                // 30 gives 1.
                m = (isModify ? 0 : 1) + min / 30;
            } else if (!isModify) {
                m = 1;
            }

            Log.e(TAG, "*** onTimeChanged() m : " + m);
            setTimePickerInterval(timePicker);
            // Index 2 is past the last slot, so it wraps to :00. Only a new reminder moves the
            // hour forward.
            if (m >= 2) {
                if (!isModify) {
                    timePicker.setHour(timePicker.getHour() + 1);
                }
                m = 0;
            }

            Log.e(TAG, "*** onTimeChanged() m : " + m);
            timePicker.setMinute(m);
        } else {
            int h = hours;
            if (h == 0) {
                h = timePicker.getCurrentHour();
            }
            timePicker.setCurrentHour(h);

            int min = minute;
            if (min == 0 && !isModify) {
                min = timePicker.getCurrentMinute();
            }


            Log.e(TAG, "*** onTimeChanged() minute : " + minute);
            Log.e(TAG, "*** onTimeChanged() tmpMin : " + min);

            int m = 0;
            if (min != 0) {
                m = (isModify ? 0 : 1) + min / 30;
            } else if (!isModify) {
                m = 1;
            }

            Log.e(TAG, "*** onTimeChanged() m : " + m);
            setTimePickerInterval(timePicker);
            if (m >= 2) {
                if (!isModify) {
                    timePicker.setCurrentHour(timePicker.getCurrentHour() + 1);
                }
                m = 0;
            }

            timePicker.setCurrentMinute(m);
        }
        final RelativeLayout cancelLayout = (RelativeLayout) dialog.findViewById(R.id.buttonCancel);
        final TextView button_cancel_txt = (TextView) dialog.findViewById(R.id.button_cancel_txt);

        button_cancel_txt.setText(getLocalizedString("btn_cancel"));
        button_cancel_txt.setTextColor(getColorManager().getTextColor_Level2_2());

        final RelativeLayout okLayout = (RelativeLayout) dialog.findViewById(R.id.buttonOk);
        final TextView button_ok_txt = (TextView) dialog.findViewById(R.id.button_ok_txt);

        button_ok_txt.setText(getLocalizedString("btn_save"));
        button_ok_txt.setTextColor(getColorManager().getTextColor_Level2_2());


        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, final int hour, int minute) {
                final String mHour = String.valueOf(hour);
                // Converts the slot index back to minutes, e.g. index 1 becomes "30".
                final String mMinute = String.valueOf(minute * 30);

                // mDataReminder must already begin with a 10-character "yyyy-MM-dd" date, or
                // substring throws. Only the time part after it is rebuilt.
                mDataReminder = mDataReminder.substring(0, 10);
                mDataReminder = mDataReminder + " " + (mHour.length() > 1 ? mHour : "0" + mHour) + ":" + (mMinute.length() > 1 ? mMinute : "0" + mMinute) + ":00";

                Date date1 = null;
                Date date2 = null;

                try {
                    date2 = new Date(System.currentTimeMillis());
                    date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").parse(mDataReminder);

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    format.format(date1);

                    Log.e(TAG, "*** onTimeChanged() mData : " + mData);
                    Log.e(TAG, "*** onTimeChanged() date1 : " + date2);
                    Log.e(TAG, "*** onTimeChanged() date2 : " + date1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // 현재 시각이 선택한 시각과 같거나 이후일 때.
                if (date2.after(date1) || date2.compareTo(date1) == 0) {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_gray_Level2_1());
                } else {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_Level2_2());
                }
            }
        });


        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mHour = "";
                String mMinute = "";

                if (Build.VERSION.SDK_INT >= 23) {
                    mHour = String.valueOf(timePicker.getHour());
                    mMinute = String.valueOf(timePicker.getMinute() * 30);
                } else {
                    mHour = String.valueOf(timePicker.getCurrentHour());
                    mMinute = String.valueOf(timePicker.getCurrentMinute() * 30);
                }

                mDataReminder = mDataReminder.substring(0, 10);
                mDataReminder = mDataReminder + " " + (mHour.length() > 1 ? mHour : "0" + mHour) + ":" + (mMinute.length() > 1 ? mMinute : "0" + mMinute) + ":00";
                Log.e(TAG, "*** setOnClickListener() mDataReminder : " + mDataReminder);

                SimpleDateFormat format;
                String reminderDate;
                Date date1 = null;
                Date date2 = null;

                try {
                    date2 = new Date(System.currentTimeMillis());
                    // Seconds are zeroed so that picking the current minute still counts as not in
                    // the future.
                    date2.setSeconds(0);
                    date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").parse(mDataReminder);


                    // The picked time is parsed in the device time zone and sent as UTC. For
                    // example, 09:00 local on a UTC+9 device becomes 00:00:00.
                    format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    reminderDate = format.format(date1);

                } catch (ParseException e) {
                    e.printStackTrace();
                    reminderDate = "";
                }
                Log.e(TAG, "*** onTimeChanged() mData : " + mData);
                Log.e(TAG, "*** onTimeChanged() date1 : " + date2);
                Log.e(TAG, "*** onTimeChanged() date2 : " + date1);

                // 현재 시각이 선택한 시각과 같거나 이후일 때.
                if (date2.after(date1) || date2.compareTo(date1) == 0) {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_gray_Level2_1());
                } else {
                    // If formatting failed, the local string is sent instead.
                    if (!TextUtils.isEmpty(reminderDate)) {
                        mReminderDate = reminderDate;
                    } else {
                        mReminderDate = mDataReminder;
                    }
                    //============================================================================================================
                    // # Job : 유저 리마인더 설정 JOB
                    //============================================================================================================

                    topicReminderSetJob(topicId, mReminderDate);
                    dialog.dismiss();
                }

            }
        });


    }

    /**
     * bId is the topic id. The token depends on memo mode.
     */
    public  void topicReminderSetJob(final String bId, final String reminder) {
        SoundPoolManager.getInstance(getApplicationContext()).PalySiundPool(1);

        Map<String, String> params = new HashMap<String, String>();

        if (isMemoMode()) {
            params.put("token", getDfToken());
        } else {
            params.put("token", getToken());
        }

        params.put("topicId", "" + bId);
        params.put("schedule", reminder);

        String url = getRequestUrl(R.string.url_topic_reminder_set, isMemoMode());

        ReminderSetJob job = new ReminderSetJob(url, params);

        JobRunner.run(job);
    }
}
