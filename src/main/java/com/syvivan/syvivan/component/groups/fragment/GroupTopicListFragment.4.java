package com.syvivan.syvivan.component.groups.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.view.AnonymousPodDialog;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.CollectedTopicFileLinkListFragment2;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.orgpeople.fragment.OrgPeopleListFragment;
import com.syvivan.syvivan.component.people.fragment.PeopleInvateFragment;
import com.syvivan.syvivan.component.people.model.PeopleGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class GroupTopicListFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = GroupTopicListFragment.class.getSimpleName();

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private Board mBoard = new Board();
    private Board mBoardInfo = new Board();

    String mData = "";
    /**
     * Seed values shared between the date step and the time step. hours and minute of 0 mean that
     * no time is seeded.
     */
    int year, month, day, hours, minute, second;
    String mReminderDate = "";
    /**
     * True when the topic already had a reminder. It switches the time step from "next free slot"
     * to "show the stored slot".
     */
    boolean isModify = false;
    private String topicId = "";

    private FloatingActionsMenu mFABtn_1;

    private boolean mRefreshYN = false;
    private boolean mloadMoreChk = false;
    private boolean mSearchloadMoreChk = false;
    private int msubscribeStatus = 0;

    private DialogInterface.OnCancelListener dateCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling clears the pending date, so mData holds a date prefix only after a date
            // was set.
            mData = "";
        }
    };

    private DialogInterface.OnDismissListener dateDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    };

    public void datePicker(Topic item) {
        // Kept so that the time dialog's save handler knows which topic gets the reminder.
        topicId = String.valueOf(item.getId());
        Calendar default_start = Calendar.getInstance();

        if (item.getReminder().isEmpty()) {
            isModify = false;
            GregorianCalendar calendar = new GregorianCalendar();

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            // A new reminder defaults to tomorrow at 00:00. The zero hour and minute make the time
            // step fall back to the current time.
            day = calendar.get(Calendar.DAY_OF_MONTH) + 1;

            hours = 0;
            minute = 0;
            second = 0;

        } else {
            isModify = true;

            try {
                String mMeetDate = item.getReminder();
                SimpleDateFormat dateFmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
                // The stored reminder looks like "UTC Mon Jan 05 14:30:00 2015". Its "UTC " marker
                // is removed because the English "EEE MMM dd HH:mm:ss yyyy" pattern cannot parse
                // it.
                Date meetdate_date = gmttoLocalDate(dateFmt.parse(mMeetDate.replace("UTC ", "")));

                Log.e(TAG, "*** datePicker() date : " + meetdate_date);
                // Date.getYear counts from 1900. getMonth is zero-based, which matches what
                // DatePickerDialog expects.
                year = meetdate_date.getYear() + 1900;
                month = meetdate_date.getMonth();
                day = meetdate_date.getDate();

                hours = meetdate_date.getHours();
                minute = meetdate_date.getMinutes();
                second = meetdate_date.getSeconds();
            } catch (Exception e) {
            }
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(getBaseActivity(), dateSetListener, year, month, day);

        // Only dates from today onward can be chosen.
        datePickerDialog.getDatePicker().setMinDate(default_start.getTimeInMillis());

        datePickerDialog.setOnCancelListener(dateCancelListener);
        datePickerDialog.setOnDismissListener(dateDismissListener);
        datePickerDialog.show();

    }

    private void timePicker() {
        final Dialog dialog = new Dialog(getBaseActivity());
        dialog.setContentView(R.layout.dialog_timepicker);
        dialog.show();

        final TimePicker timePicker = dialog.findViewById(R.id.simpleTimePicker);
        timePicker.setIs24HourView(false); // used to display AM/PM mode

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // An hours value of 0 means no hour is seeded, so the picker keeps the hour it opened
            // with. This also applies to a stored reminder at midnight.
            int _hours = hours == 0 ? timePicker.getHour() : hours;
            timePicker.setHour(_hours);

            // A stored minute of 0 is kept when editing. Only for a new reminder does 0 fall back
            // to the picker's current minute.
            int _minute = minute == 0 && !isModify ? timePicker.getMinute() : minute;
            Log.e(TAG, "*** onTimeChanged() minute : " + minute);
            Log.e(TAG, "*** onTimeChanged() tmpMin : " + _minute);
            // For a new reminder, m is the next 30-minute slot after the current minute. At 10:17,
            // 17/30 = 0, plus 1 gives slot 1, so 10:30. At 10:45, 1 + 1 = 2, which wraps below.
            // When editing, m is the stored slot: a stored :30 gives 1 and :00 gives 0.
            int m = _minute != 0 ? _minute / 30 + (!isModify ? 1 : 0) : (!isModify ? 1 : 0);
            Log.e(TAG, "*** onTimeChanged() m : " + m);

            // The interval is applied before setMinute, so m is read as a slot index rather than a
            // minute value.
            setTimePickerInterval(timePicker);

            // Slot 2 does not exist, so it rolls over to :00 of the next hour. The hour is bumped
            // only for a new reminder; when editing, m can never reach 2 because a stored minute
            // is below 60.
            if (m >= 2) {
                m = 0;
                if (!isModify) {
                    _hours = timePicker.getHour() + 1;
                    timePicker.setHour(_hours);
                }
            }
            Log.e(TAG, "*** onTimeChanged() m : " + m);
            timePicker.setMinute(m);
        } else {
            int _hours = hours == 0 ? timePicker.getCurrentHour() : hours;
            timePicker.setCurrentHour(_hours);

            int _minute = minute == 0 && !isModify ? timePicker.getCurrentMinute() : minute;
            Log.e(TAG, "*** onTimeChanged() minute : " + minute);
            Log.e(TAG, "*** onTimeChanged() tmpMin : " + _minute);
            int m = _minute != 0 ? _minute / 30 + (!isModify ? 1 : 0) : (!isModify ? 1 : 0);
            Log.e(TAG, "*** onTimeChanged() m : " + m);

            setTimePickerInterval(timePicker);

            if (m >= 2) {
                m = 0;
                if (!isModify) {
                    _hours = timePicker.getCurrentHour() + 1;
                    timePicker.setCurrentHour(_hours);
                }
            }
            timePicker.setCurrentMinute(m);
        }

        RelativeLayout cancel = dialog.findViewById(R.id.buttonCancel);
        TextView button_cancel_txt = dialog.findViewById(R.id.button_cancel_txt);
        button_cancel_txt.setText(getLocalizedString("btn_cancel"));
        button_cancel_txt.setTextColor(getColorManager().getTextColor_Level2_2());
        RelativeLayout ok = dialog.findViewById(R.id.buttonOk);
        final TextView button_ok_txt = dialog.findViewById(R.id.button_ok_txt);
        button_ok_txt.setText(getLocalizedString("btn_save"));
        button_ok_txt.setTextColor(getColorManager().getTextColor_Level2_2());

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int _hours, int _minute) {
                String hourDisplay = String.valueOf(_hours);
                Log.e(TAG, "*** onTimeChanged() minute : " + String.valueOf(_minute));
                // the picker works in 30-minute steps, so its value is an index
                String m = String.valueOf(_minute * 30);
                // Keeps the first 10 characters, the "yyyy-MM-dd" part set by the date step, and
                // replaces the time. mData must therefore hold at least 10 characters when the
                // time is changed.
                mData = mData.substring(0, 10);
                mData += " " + (hourDisplay.length() <= 1 ? "0" + hourDisplay : hourDisplay) +
                        ":" + (m.length() <= 1 ? "0" + m : m) + ":00";

                Date date1 = new Date();
                Date date2 = null;

                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    date1 = new Date(currentTimeMillis);
                    date2 = (new SimpleDateFormat("yyyy-MM-dd HH:mm:00")).parse(mData);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    sdf.format(date2);

                    Log.e(TAG, "*** onTimeChanged() mData : " + mData);
                    Log.e(TAG, "*** onTimeChanged() date1 : " + date1);
                    Log.e(TAG, "*** onTimeChanged() date2 : " + date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A time that is not strictly after now greys the save label. Here the current
                // time keeps its seconds, so the current minute still counts as future until that
                // minute ends.
                if (date1.after(date2) || date1.compareTo(date2) == 0) {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_gray_Level2_1());
                } else {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_Level2_2());
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String hourDisplay;
                String m;
                // getHour/getMinute exist from API 23 (M). Older devices use the deprecated
                // getCurrentHour/getCurrentMinute pair, which returns the same values. Both
                // branches read slot indices, not minutes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hourDisplay = String.valueOf(timePicker.getHour());
                    m = String.valueOf(timePicker.getMinute() * 30);
                } else {
                    hourDisplay = String.valueOf(timePicker.getCurrentHour());
                    m = String.valueOf(timePicker.getCurrentMinute() * 30);
                }
                mData = mData.substring(0, 10);
                mData += " " + (hourDisplay.length() <= 1 ? "0" + hourDisplay : hourDisplay) +
                        ":" + (m.length() <= 1 ? "0" + m : m) + ":00";

                Log.e(TAG, "*** setOnClickListener() mData: " + mData);
                Date date1 = new Date();
                Date date2 = null;
                String remindDate = "";

                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    date1 = new Date(currentTimeMillis);
                    // Seconds are zeroed so that picking the current minute compares as equal to
                    // now and is rejected.
                    date1.setSeconds(0);
                    // mData is parsed in the device time zone and formatted in UTC for the
                    // reminder. On a UTC+9 device, a local 09:30 is sent as 00:30 UTC.
                    date2 = (new SimpleDateFormat("yyyy-MM-dd HH:mm:00")).parse(mData);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    remindDate = sdf.format(date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Log.e(TAG, "*** onTimeChanged() mData : " + mData);
                Log.e(TAG, "*** onTimeChanged() date1 : " + date1);
                Log.e(TAG, "*** onTimeChanged() date2 : " + date2);
                // A past or current time only greys the label. The dialog stays open and no
                // reminder job is started.
                if (date1.after(date2) || date1.compareTo(date2) == 0) {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_gray_Level2_1());
                } else {
                    // An empty remindDate means the parse failed, so the local, unconverted mData
                    // is sent instead.
                    if (!TextUtils.isEmpty(remindDate)) {
                        mReminderDate = remindDate;
                    } else {
                        mReminderDate = mData;
                    }
                    topicReminderSetJob(topicId, mReminderDate);
                    dialog.dismiss();
                }
            }
        });
    }

    private void connectThreadTopic(Topic topic) {
        GroupTopicListThreadFragment f = new GroupTopicListThreadFragment();
        f.setThreadId(topic.getId());
        f.setBoard(mBoard);
        f.setMemoMode(isMemoMode());
        addFragment(f, GroupTopicListThreadFragment.TAG);
    }

    private void editTopic(Topic topic, MessageBoardAction action) {
        GroupTopicAddFragment f = new GroupTopicAddFragment();
        f.setTargetFragment(this, 0);
        f.setTopic(topic, action);
        f.setMemoMode(isMemoMode());
        f.setBoardId(mBoard.getId());
        f.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
        if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName()) {
            f.setIsAll(true);
        } else {
            f.setIsAll(false);
        }
        // Only the public board (id 0) with "N" in publicViewUpdateYN opens as public without a
        // group. Any other topic is edited in the context of the current board's group.
        if (mBoard.getId() == 0 && topic.getPublicViewUpdateYN().equals("N")) {
            f.setIsPublic(true);
        } else {
            PeopleGroup currentGroup = new PeopleGroup();
            currentGroup.setId(mBoard.getId() + "");
            currentGroup.setLoginId(getUserName());
            f.setCurrentGroup(currentGroup);
            f.setIsPublic(false);
        }


        addFragment(f, GroupTopicAddFragment.TAG);
        mRefreshYN = true;
    }

    /**
     * Returns the text before the first "|": "Team|42" gives "Team". A value without "|" is
     * returned unchanged. owner must not be null.
     */
    private String getTitle(String owner) {
        if (owner.contains("|")) {
            String[] strs = owner.split("\\|");
            return strs[0];
        }
        return owner;
    }

    @Override
    public void onControlClick(View v) {
        if (mRecyclerView != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // The tag is cast before the switch, so every view routed here must carry a Topic or no
        // tag. Only the delete case uses it.
        Topic topic = (Topic) v.getTag();
        switch (v.getId()) {
            case R.id.msg_board_notification:
            case R.id.msg_board_notification2: {
                // Boards of type "A" cycle the subscription status through 0 and 1. All other
                // boards cycle through 0, 1 and 2.
                if ("A".equalsIgnoreCase(mBoard.getType())) {
                    msubscribeStatus++;
                    if (msubscribeStatus > 1) msubscribeStatus = 0;
                } else {
                    msubscribeStatus++;
                    if (msubscribeStatus > 2) msubscribeStatus = 0;
                }

                registerNotification("mbCategory");

                SoundPoolManager.getInstance(getApplicationContext()).PalySiundPool(1);
                break;
            }
            case R.id.action_bar_like:
                favLikeToggleClick();
                break;
            case R.id.msg_board_topic_annonymous_user:
            case R.id.msg_board_topic_annonymous_user2: {
                AnonymousPodDialog d = new AnonymousPodDialog(GroupTopicListFragment.this, true);
                d.setCanceledOnTouchOutside(false);
                d.show();
                break;
            }
            case R.id.action_right_slide:
                // Paging and search state are reset before leaving the list, so loading more does
                // not continue with stale flags.
                mloadMoreChk = false;
                mSearchloadMoreChk = false;
                resetSearchInput();
                super.onControlClick(v);
                break;
            case R.id.msg_board_topic_add:
            case R.id.msg_board_topic_add2:
            case R.id.darktheme_msg_board_topic_add: {
                GroupTopicAddFragment f = new GroupTopicAddFragment();
                f.setBoardId(mBoard.getId());//boardid 설정
                f.setTopic(null, MessageBoardAction.TopicAdd);
                // Boards of type "S" pass "M". Every other type passes "N".
                f.setPrivateStatusComment(mBoard.getType().equalsIgnoreCase("S") ? "M" : "N");
                f.setMemoMode(isMemoMode());
                f.setHasInBoundApiKey(getHasInBoundApiKey());
                f.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
                f.setBackOwner(isMemoMode() ? false : mBoardInfo.isOwner());
                if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName()) {
                    f.setIsAll(true);
                } else {
                    f.setIsAll(false);
                }
                // Board id 0 is treated as the public board.
                if (mBoard.getId() == 0) {
                    f.setIsPublic(true);
                } else {
                    f.setIsPublic(false);
                }

                PeopleGroup currentGroup = new PeopleGroup();
                currentGroup.setId(mBoard.getId() + "");
                currentGroup.setLoginId(getUserName());
                f.setCurrentGroup(currentGroup);

                addFragment(f, GroupTopicAddFragment.TAG);
                mRefreshYN = true;

                mloadMoreChk = false;
                mSearchloadMoreChk = false;
                resetSearchInput();
                break;
            }
            case R.id.msg_board_topic_folder: {
                GroupListFragment f = new GroupListFragment();
                f.setShownBoardId(mBoard.getId());
                f.setHasInBoundApiKey(getHasInBoundApiKey());
                addFragment(f, GroupListFragment.TAG);
                f.setTargetFragment(this, 0);

                mloadMoreChk = false;
                mSearchloadMoreChk = false;
                resetSearchInput();
                break;
            }
            case R.id.msg_board_topic_collect:
            case R.id.msg_board_topic_collect2: {
                CollectedTopicFileLinkListFragment2 f = new CollectedTopicFileLinkListFragment2();
                f.setBoard(mBoard);
                f.setMemoMode(isMemoMode());
                addFragment(f, CollectedTopicFileLinkListFragment2.TAG);
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                break;
            }
            case R.id.people_add_member:
            case R.id.people_add_member2: {

                getBaseActivity().getThemeManager().get();
                PeopleGroup currentGroup = new PeopleGroup();
                currentGroup.setId(mBoard.getId() + "");
                currentGroup.setName(mBoard.getTitle());
                currentGroup.setLoginId(getUserName());
                // Users whose organisation sync flag is "Y" pick members from the organisation
                // list. Everyone else uses the plain people picker.
                if (getUserSyncOrg() != null && "Y".equals(getUserSyncOrg())) {
                    OrgPeopleListFragment f = new OrgPeopleListFragment();
                    // Member add, leader change and invite all use request code 123456. The
                    // contact action set on each picker is what tells them apart.
                    f.setTargetFragment(this, 123456);
                    f.setContactAction(ContactAction.PickPeopleGroupMemberAdd);
                    f.setPeopleGroup(currentGroup);
                    f.setCurrentPodId(mBoard.getId());
                    f.setTabEnableMode(true, false, true);
                    addFragment(f, OrgPeopleListFragment.TAG);
                } else {
                    PeoplePickerFragment f = new PeoplePickerFragment();
                    f.setTargetFragment(this, 123456);
                    f.setContactAction(ContactAction.PickPeopleGroupMemberAdd);
                    f.setPeopleGroup(currentGroup);
                    addFragment(f, PeoplePickerFragment.TAG);
                }
                break;
            }
            case R.id.group_leader_change:
            case R.id.group_leader_change2: {
                PeopleGroup currentGroup = new PeopleGroup();
                currentGroup.setId(mBoard.getId() + "");
                currentGroup.setName(mBoard.getTitle());
                currentGroup.setLoginId(getUserName());

                PeoplePickerFragment f = new PeoplePickerFragment();
                f.setTargetFragment(this, 123456);
                f.setContactAction(ContactAction.PickPeopleForLeaderChange);
                f.setPeopleGroup(currentGroup);
                addFragment(f, PeoplePickerFragment.TAG);
                break;
            }

            case R.id.msg_board_people_group:
            case R.id.msg_board_people_group2: {
                PeopleGroup currentGroup = new PeopleGroup();
                currentGroup.setId(mBoard.getId() + "");
                currentGroup.setFolderId(mBoard.getId() + "");//folderId 할당
                currentGroup.setName(mBoard.getTitle());
                currentGroup.setLoginId(getUserName());//userName 할당

                log("ownerGroup " + mBoard.getId());
                log("ownerGroup " + currentGroup.getId());
                GroupMemberListFragment f = new GroupMemberListFragment();
                addFragment(f, GroupMemberListFragment.TAG);
                f.setCurrentGroup(currentGroup);
                f.setTargetFragment(this, 0);
                // Any board status other than 2 opens the member list as archived.
                if (mBoardInfo.getStatusNo() != 2) {
                    f.setArchived(true);
                }
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }

                break;
            }
            case R.id.common_cancel_search:
            case R.id.common_search: {
                moveKeywordSearchFragment();
                break;
            }
            // The click is consumed here and deliberately not passed to the base class.
            case R.id.common_search_icon:
                break;

            case R.id.action_search_filter: {
                moveFilterSetFragment();
                break;
            }
            case R.id.bottom_fab_back_lay:
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                break;
            case R.id.bottom_fab_btn_right_1:
            case R.id.bottom_fab_btn_right2: {
                PeopleGroup currentGroup = new PeopleGroup();
                currentGroup.setId(mBoardInfo.getId() + "");
                currentGroup.setName(mBoardInfo.getTitle());
                currentGroup.setDesc(mBoardInfo.getDescription());
                currentGroup.setLoginId(getUserName());//userName 할당

                PeopleInvateFragment f = new PeopleInvateFragment();
                f.setTargetFragment(this, 123456);//requestCode
                f.setCurrentGroup(mBoardInfo);
                addFragment(f, PeopleInvateFragment.TAG);

                break;
            }
            case R.id.list_item_slide_delete: {
                deleteTopic(topic);
                break;
            }
            default:
                super.onControlClick(v);
        }
    }
}
