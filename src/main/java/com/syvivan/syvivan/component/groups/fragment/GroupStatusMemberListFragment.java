/*
 * Shows the people linked to a topic, to a comment on a topic, or to a people group in a sliding
 * pull-to-refresh list, with a search box that filters the loaded rows. The load methods build a
 * parameter map with the token and the relevant id, then run a PeopleListJob. Rows reach the
 * adapter only in the people-list branch of onEventMainThread, where the parsed list becomes
 * mPeoples, is sorted and is passed to the adapter. Callers must set the topic, comment and board
 * id before the activity is created, because onActivityCreated starts the first load from those
 * fields. The action bar shows a workflow status icon and title derived from the topic's category
 * code, status and schedule.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.common.util.EmailUtils;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.message.fragment.MessagesRoomListFragment;
import com.syvivan.syvivan.component.people.adapter.PeopleProfileAdapter;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.job.PeopleListJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleCreateGroupResponse;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupStatusMemberListFragment extends BaseFragment implements
        SlidePullToRefreshListView.OnSlideItemClickListener,
        SlidePullToRefreshListView.OnSlideItemLongClickListener,
        TextWatcher {

    private enum Type {
        NO_SAME_FORUM, EXIST_SAME_FORUM
    }

    public static final String TAG = GroupStatusMemberListFragment.class.getCanonicalName();
    public static final String TAG_STACKABLE = TAG + "_IN_STACK";

    /**
     * Starts as DefaultContact. setContactAction can change it; PickPeopleTagPic makes
     * updateActionBar show only the cancel button.
     */
    private ContactAction mBaseContactMode = ContactAction.DefaultContact;
    /**
     * Starts as an empty group. Its id becomes the folderId in loadPeoples unless the group is
     * default. The PeopleGroup event and refresh(PeopleGroup) replace it, and each people-list
     * response writes its badge.
     */
    PeopleGroup currentGroup = new PeopleGroup();
    private EditText mSearchInput;
    private View mEmptyView;
    private SlidePullToRefreshListView mPeopleList;

    private PeopleProfileAdapter mAdapter;
    private ImageButton mBtnCancel;
    private TextView tvTitle;
    private ImageButton mBtnLeftSlide;
    private LinearLayout mBtnRightSlide;
    /**
     * The unfiltered result of the last people-list response, or null before the first one. Search
     * builds a separate list, so this one keeps every loaded row.
     */
    private List<People> mPeoples;
    private Menu peopleMenu;
    private ThemeManager mThemeManager;

    private Topic mTopic;
    private Comment mComment;
    /**
     * Read filter, "Y" or "N", last sent by loadTopicPeoples. setUpEmptyView uses it to pick the
     * empty text, and refresh() reuses it for topic reloads.
     */
    private String mSelectRecevieBtnChk = "Y";

    /**
     * Set through setBoardId. A non-empty value makes pull-to-refresh reload the topic or comment
     * tag list instead of the group list.
     */
    private String mTagId = "";
    /**
     * When true, the tag requests send type "W"; otherwise they send an empty type.
     */
    private boolean mBoardType = false;

    private LinearLayout peopleProfileListParentLayout;

    public PeopleGroup getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(PeopleGroup currentGroup) {
        this.currentGroup = currentGroup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views in this layout are looked up later, in initViews, once the activity exists.
        return inflater.inflate(R.layout.fragment_people_profile_status_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends one screen-view hit to the app tracker each time the fragment is created.
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("GroupTaggedMemberListFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees matching start and stop
        // calls.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registers before any load begins so the response event can be received. The matching
        // unregister is in onDestroyView.
        EventBuses.BUS_COMPONENTS.register(this);

        mThemeManager = new ThemeManager(getApplicationContext());

        showLoadingBar();
        setFullyLoaded(false);
        // initViews must run before updateActionBar and the adapter call below, since both use
        // views and the adapter that it creates.
        initViews();
        updateActionBar();
        // Clears this adapter flag before the first load fills the list.
        mAdapter.setGroupReceiveChk(false);
        loadTopicTagPeopleList();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Picks the endpoint. A topic without a comment loads the topic's tagged people; a topic with
     * a comment loads the comment's tagged people. With no topic, no request is sent.
     */
    public void loadTopicTagPeopleList(){
        if (mTopic != null && mComment == null){
            loadTopicTagPeoples();
        }else if (mTopic != null && mComment != null){
            loadTopicCommentTagPeoples();
        }
    }

    @Override
    public void onDestroyView() {
        // Makes the title visible again, since groupReceiveUpdateActionBar hides it when a topic
        // is set.
        groupReceiveBtnVisible();
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reapplies the query still in the search box to the current mPeoples, so the rows match
        // the query again on return.
        if (mSearchInput.getText().length()>0){
            setSearchPeopleList();
        }
    }

    @Override
    public void onPause() {
        groupReceiveBtnVisible();
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // With a topic the bar shows only the cancel button; without one the full update runs.
        if (mTopic != null){
            groupReceiveUpdateActionBar();
        }else {
           updateActionBar();
        }
    }

    @Override
    public boolean isFinishEnabled() {
        // While a slide row is open, back only closes it and returns false, so this fragment
        // stays. A second back then goes to the base check.
        if (mPeopleList != null && mPeopleList.hasItemViewOpen()) {
            mPeopleList.closeAnimation();
            return false;
        } else {
            return super.isFinishEnabled();
        }
    }

    public void setTopic(Topic topic){
        mTopic = topic;
    }

    public void setComment(Comment comment){
        mComment = comment;
    }

    public void setBoardId(String boardId, boolean type){
        mTagId = boardId;
        mBoardType = type;
    }

    /**
     * Acts only when a topic is set. It is called before leaving the list by row tap, slide
     * action, cancel, pause or view destruction.
     */
    public void groupReceiveBtnVisible(){
        if (mTopic != null){
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void groupReceiveUpdateActionBar(){
        tvTitle.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnLeftSlide.setVisibility(View.GONE);
        mBtnRightSlide.setVisibility(View.GONE);
    }

    @Override
    public void updateActionBar() {

        // Becomes true only when the topic has a schedule that is earlier than now.
        boolean over = false ;

        // Needs getView() to be non-null, so this runs only after the view has been created.
        ImageView imageView = (ImageView) getView().findViewById(R.id.action_bar_status_img);

        String stringKey ="";
        String imageName = "";

        // Without a topic only the buttons are updated. The status icon and title are set only when both the
        // category code and the status are non-empty.
        if (mTopic != null && !StringUtils.isEmpty(mTopic.getCategoryCode()) && !StringUtils.isEmpty(mTopic.getStatus())) {
            if (!StringUtils.isEmpty(mTopic.getSchedule())){
                Date currentDate = new Date(System.currentTimeMillis());
                final String SPECIFY_DATE = mTopic.getSchedule();
                // The schedule string is parsed with the legacy Date string constructor, which
                // throws IllegalArgumentException for text it cannot parse; nothing here catches
                // it.
                Date specificDate = new Date(SPECIFY_DATE);
                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                cal1.setTime(currentDate);
                // Both instants are wrapped in calendars only to compare their millisecond values.
                // For example, a schedule one hour ago gives a smaller cal2 value, so over becomes
                // true.
                cal2.setTime(specificDate);
                // the schedule lies in the past
                if (cal2.getTimeInMillis() < cal1.getTimeInMillis()) {
                    over = true;
                } else {
                    over = false;
                }
            }

            // Statuses are listed per category code, and the topic's status is a 1-based position
            // in that list.
            List<WorkFlowStatus> workFlowStatus = getSyvivanApplication().getWorkFlowData().getWorkFlow().get(mTopic.getCategoryCode());
            try {
                // Status "1" selects element 0. Status "0" gives index -1, which the catch below
                // absorbs, leaving the image and key empty. A non-numeric status throws
                // NumberFormatException, which is not caught here.
                WorkFlowStatus statusObj = workFlowStatus.get(Integer.parseInt(mTopic.getStatus()) - 1);
                imageName = statusObj.getImage();
                stringKey = statusObj.getStatusName();

                // The overdue icon and text replace the normal ones only when the schedule has
                // passed and the status is either a start status or the pending-work key.
                if (over && ("start".equals(statusObj.getStartEnd()) || stringKey.equals("txt_status_work_pending"))) {
                    imageName = "ic_task_overdue";
                    stringKey = "task_overdue";
                }

            } catch(IndexOutOfBoundsException e) {
            }

            if(!StringUtils.isEmpty(imageName)) {

                // The drawable is looked up by name at runtime. getIdentifier returns 0 when no
                // such drawable exists, and getDrawable(0) then throws
                // Resources.NotFoundException.
                int iconId = getResources().getIdentifier(imageName, "drawable",
                        getApplicationContext().getPackageName());
                imageView.setImageDrawable(getResources().getDrawable(iconId));
                imageView.setVisibility(View.VISIBLE);
            }

            String localizedString = getLocalizedString(stringKey);
            updateActionBarTitle(localizedString, localizedString);

        }

        // Both picking modes show only cancel; any other mode shows the two slide buttons instead.
        if(getTargetRequestCode()==Constants.REQEUST_CODE_PEOPLE_PICK){
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnLeftSlide.setVisibility(View.GONE);
            mBtnRightSlide.setVisibility(View.GONE);
        }else if(mBaseContactMode == ContactAction.PickPeopleTagPic){
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnLeftSlide.setVisibility(View.GONE);
            mBtnRightSlide.setVisibility(View.GONE);
        }else {
            mBtnCancel.setVisibility(View.GONE);
            mBtnLeftSlide.setVisibility(View.VISIBLE);
            mBtnRightSlide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void localize() {
        // Resets the hint after a language change, in addition to the hint set in initViews.
        mSearchInput.setHint(getLocalizedString("cm_search"));
        super.localize();
    }

    public void setContactAction(ContactAction mode) {
        mBaseContactMode = mode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
        // A tap while a slide row is open only closes it; no profile is opened.
        if (mPeopleList.hasItemViewOpen()) {
            mPeopleList.closeAnimation();
        } else {
            People people = (People) parent.getItemAtPosition(position);
            String emailID = people.getId();
            // Rows whose id equals "admin", ignoring case, are ignored; an empty id also opens
            // nothing.
            if (emailID.equalsIgnoreCase("admin")) {
                return;
            } else if (!TextUtils.isEmpty(emailID)) {
                groupReceiveBtnVisible();
                PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();
                fragment.setLoginId(people.getId());
                fragment.setTempName(people.getDisplayName());
                // Opens the detail screen with the id and the display name already shown in the
                // row.
                addFragment(fragment, PeopleProfileDetailFragment2.TAG);
            }

        }


    }

    @Override
    public boolean hasAuthority(AdapterView<?> parent, SlideItemView view, int position, long id) {
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
        People people = (People) parent.getItemAtPosition(position);
        // A long press on the user's own row opens no menu but still returns true, so the event
        // counts as handled.
        if (people.getEmail().equals(getUserEmail())) {
            return true;
        }

        showTopicOptions(people);
        return true;
    }

    void showTopicOptions(final People people) {

        // Because this sets the flag to "N", the choice between the two lists below depends only
        // on whether the person's id equals the user's email.
        people.setAnotherServerUser("N");
        final String[] optionList;

        // The own-row list has five entries and the other list has six. Index 4 means message in
        // the long list and cancel in the short list.
        if (people.getId().equals(getUserEmail())
                || people.getAnotherServerUser().equals("Y")) {
            optionList = new String[]{
                    getLocalizedString("txt_call"),
                    getLocalizedString("txt_send_sms"),
                    getLocalizedString("txt_send_mail"),
                    getLocalizedString("txt_profile_view"),
                    getLocalizedString("btn_cancel")

            };
        } else {
            optionList = new String[]{
                    getLocalizedString("txt_call"),
                    getLocalizedString("txt_send_sms"),
                    getLocalizedString("txt_send_mail"),
                    getLocalizedString("txt_profile_view"),
                    getLocalizedString("txt_message"),
                    getLocalizedString("btn_cancel")

            };
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(optionList, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int option) {
                if (option == (0)) {
                    ContactUtils.showCallNumberDialog(GroupStatusMemberListFragment.this, people);
                } else if (option == (1)) {
                    // SMS opens only when the person has a mobile number.
                    if (!StringUtils.isEmpty(people.getMobilePhone())) {
                        ContactUtils.smsSend(GroupStatusMemberListFragment.this, people.getMobilePhone());
                    }

                    // Send mail
                } else if (option == (2)) {
                    // Mail opens only when mThemeManager.getConnectTypeUntype() returns true.
                    if (mThemeManager.getConnectTypeUntype()) {
                        EmailUtils.sendEmail(GroupStatusMemberListFragment.this, new String[]{people.getEmail()});

                    }
                } else if (option == (3)) {
                    // Profile view goes through the activity's people menu, keyed by email rather
                    // than id.
                    getBaseActivity().openPeopleMenu(people.getEmail());


                } else if (option == (4)){

                    // 메시지 - 채팅
                    if (!people.getId().equals(getUserEmail())
                            && !people.getAnotherServerUser().equals("Y")) {
                        MessageListFragment fragment = new MessageListFragment();
                        fragment.setPeopleId(people);
                        addFragment(fragment, MessageListFragment.TAG);

                    }
                }

                // The dialog is dismissed after every option, including cancel and options whose
                // condition failed.
                arg0.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        // Touching outside does not close the dialog, so the user must pick an entry.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onControlClick(View v) {
        // Any control click first closes an open slide row.
        if (mPeopleList != null) {
            mPeopleList.closeAnimation();
        }
        // Slide buttons carry their row's People in the view tag. Action-bar controls do not use
        // it.
        final People people = (People) v.getTag();
        switch (v.getId()) {
            case R.id.action_cancel:
                // In people-pick mode, the target fragment is cast to MessagesRoomListFragment,
                // added again, and then this fragment finishes. Otherwise cancel behaves like
                // back.
                if(getTargetRequestCode()==Constants.REQEUST_CODE_PEOPLE_PICK){
                    groupReceiveBtnVisible();
                    MessagesRoomListFragment  fragment = (MessagesRoomListFragment)getTargetFragment();
                    addFragment(fragment, MessagesRoomListFragment.TAG);

                    finish();
                }else if (mTopic != null){
                    groupReceiveBtnVisible();
                    getBaseActivity().onBackPressed();
                }else {
                    groupReceiveBtnVisible();
                    getBaseActivity().onBackPressed();
                }

                break;
            case R.id.list_item_slide_call:
                groupReceiveBtnVisible();

                ContactUtils.showCallNumberDialog(this, people);
                break;
            case R.id.list_item_slide_sms:
                groupReceiveBtnVisible();
                if (!StringUtils.isEmpty(people.getMobilePhone())) {
                    ContactUtils.smsSend(GroupStatusMemberListFragment.this, people.getMobilePhone());
                }

                break;
            case R.id.list_item_slide_mail:
                groupReceiveBtnVisible();
                if (mThemeManager.getConnectTypeUntype()) {
                    // Like the dialog's mail option, this intent carries the chosen
                    // person's address.
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("text/plain");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{people.getEmail()});
                    /* Send it off to the Activity-Chooser */
                    startActivity(Intent.createChooser(emailIntent, "send mail"));

                }
                break;
            case R.id.action_bar_custom_base_action_receive:
                showLoadingBar();
                // Reloads the topic's members filtered as read. loadTopicPeoples stores "Y" before
                // setUpEmptyView reads it, so the empty text matches the new filter.
                loadTopicPeoples("Y");
                setUpEmptyView();

                break;
            case R.id.action_bar_custom_base_action_not_receive:
                showLoadingBar();
                // Same as the receive case, but with "N", so the empty text becomes the unread
                // variant.
                loadTopicPeoples("N");
                setUpEmptyView();

                break;
            case R.id.common_search:
                // Tapping the field enables search input through the base class.
                super.setSearchInputEnabled(true, true);
                break;
            case R.id.common_search_icon:
                // The search icon applies the query to the current mPeoples right away.
                setSearchPeopleList();
                break;
            default:
                super.onControlClick(v);
        }

    }

    @Override
    public SlidePullToRefreshListView getSlidePullToRefreshListView() {
        // Gives the base class access to this fragment's list.
        return mPeopleList;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchText = s.toString();
        // An empty query turns pull-to-refresh back on and shows all loaded rows again, sorted. If
        // mPeoples is null or empty, the adapter keeps the rows of the last filter.
        if (searchText.length() == 0 || "".equals(searchText)) {
            enableRefresh();

            if (mPeoples != null && mPeoples.size() > 0) {
                sortSectionPeoples(mPeoples);

                mAdapter.setDataSource(mPeoples);
                mAdapter.notifyDataSetChanged();
                mPeopleList.setEmptyViewVisibile(mAdapter.isEmpty());
            }
        } else {
            // While a query is present, pull-to-refresh is off and each keystroke filters again.
            disableRefresh();
            setSearchPeopleList();
        }
    }

    private void enableRefresh() {
        mPeopleList.setPullToRefreshEnabled(true);
    }

    private void disableRefresh() {
        mPeopleList.setPullToRefreshEnabled(false);
    }

    private void initViews() {

        peopleProfileListParentLayout = (LinearLayout)getView().findViewById(R.id.people_profile_list_parent_layout);
        // The background follows the global dark-theme flag.
        peopleProfileListParentLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.app_background_color);

        mPeopleList = (SlidePullToRefreshListView) getView().findViewById(
                R.id.people_profile_list);

        tvTitle = (TextView) getView().findViewById(R.id.action_bar_title);
        mBtnCancel = (ImageButton) getView().findViewById(R.id.action_cancel);
        mBtnRightSlide = (LinearLayout) getView().findViewById(R.id.action_right_slide);
        mBtnLeftSlide = (ImageButton) getView().findViewById(R.id.action_left_slide);

        // Must follow the list lookup, because it attaches the empty view to the list's parent. At
        // this point the read filter is still "Y", so the read text is used.
        setUpEmptyView();
        mSearchInput = (EditText) getView().findViewById(R.id.common_search);
        mSearchInput.setHint(getLocalizedString("cm_search"));


        // The adapter starts empty. Rows arrive only through the people-list event.
        mAdapter = new PeopleProfileAdapter(this, getSmartDateFormat(), new ArrayList<People>(), getThemeColor());


        mPeopleList.setOnSlideItemClickListener(this);
        mPeopleList.setOnSlideItemLongClickListener(this);
        mPeopleList.setOnSlideScrollListener(null);

        // Fast scroll is set on the inner list view, not on the pull-to-refresh wrapper.
        mPeopleList.getRefreshableView().setFastScrollEnabled(true);
        mPeopleList.setEmptyViewVisibile(false);
        mPeopleList.setAdapter(mAdapter);

        mPeopleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
                // A set board id reloads the tag list, which again depends on mTopic and mComment.
                // Otherwise the current group is reloaded.
                if (!StringUtils.isEmpty(mTagId)){
                    loadTopicTagPeopleList();
                }else {
                    loadPeoples();
                }
            }
        });

        mSearchInput.addTextChangedListener(this);
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key filters and hides the keyboard. Other actions return
                // false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setSearchPeopleList();
                    SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
                    return true;
                }
                return false;
            }
        });
    }

    private void setSearchPeopleList() {
        // Nothing is filtered before mPeoples is loaded. The query is lowercased and compared as a substring of
        // the name, email, message, company, department, job title and website fields. Phone
        // fields are compared without lowercasing. Spaces are removed from the display name and
        // the query for it, so "john smith" matches "John Smith".
        String searchStr = mSearchInput.getText().toString().toLowerCase();
        // An empty query only re-enables search input through the base class and leaves the
        // adapter unchanged.
        if (TextUtils.isEmpty(searchStr)) {
            setSearchInputEnabled(true, false);
            return;
        }
        if (mPeoples == null) {
            return;
        }
        List<People> tempList = new ArrayList<>();
        int elemSize = mPeoples.size();
        for (int i = 0; i < elemSize; i++) {
            People elem = mPeoples.get(i);

            if (elem.getLastName().toLowerCase().contains(searchStr)
                    || elem.getFirstName().toLowerCase().contains(searchStr)
                    || elem.getMiddleName().toLowerCase().contains(searchStr)
                    || elem.getDisplayName().toLowerCase().replaceAll(" ", "").contains(searchStr.replaceAll(" ", ""))
                    || elem.getMessage().toLowerCase().contains(searchStr)
                    || elem.getEmail().toLowerCase().contains(searchStr)
                    || elem.getMobilePhone().contains(searchStr)
                    || elem.getHomePhone().contains(searchStr)
                    || elem.getOfficePhone().contains(searchStr)
                    || elem.getCompany().toLowerCase().contains(searchStr)
                    || elem.getDepartment().toLowerCase().contains(searchStr)
                    || elem.getJobTitle().toLowerCase().contains(searchStr)
                    || elem.getWebsite().toLowerCase().contains(searchStr)) {
                tempList.add(elem);
            }
        }
        // Only the temporary list is sorted and shown; mPeoples keeps every row.
        sortSectionPeoples(tempList);

        mAdapter.setDataSource(tempList);
        // The empty view appears when nothing matches.
        mPeopleList.setEmptyViewVisibile(mAdapter.isEmpty());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Display names are rebuilt with the localized name format and locale. Then the given list is
     * sorted in place by People's natural ordering, so passing mPeoples reorders mPeoples itself.
     */
    private void sortSectionPeoples(List<People> peoples) {
        for (People people : peoples) {
            people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
        }

        Collections.sort(peoples);

    }

    private List<People> getSectionList(List<People> peoples) {
        sortSectionPeoples(peoples);

        List<People> sectionPeople = new ArrayList<People>();
        List<People> hangulPeople = new ArrayList<People>();
        List<People> engPeople = new ArrayList<People>();
        List<People> etcPeople = new ArrayList<People>();

        String hangulFirst = getString(R.string.hangul_first_char);
        String hangulLast = getString(R.string.hangul_last_char);

        Language currLang = getLanguagePackManager().getSelectedLanguage();
        if (currLang == null) {
            currLang = Language.getAlternativeLanguage();
        }

        String countryCode = currLang.getCountryCode();
        boolean isKorean = countryCode.equals("KR");

        char oldSection = 0;
        People groupDivider = null;
        for (int i = 0; i < peoples.size(); i++) {
            People curElement = peoples.get(i);
            char section = Normalizer.normalize(curElement.getDisplayName(), Normalizer.Form.NFKD)
                    .toUpperCase().charAt(0);

            if (oldSection != section) {
                People sectionElem = new People();
                sectionElem.setSection(true);
                sectionElem.setSectionName(String.valueOf(section));
                if (section >= 'A' && section <= 'Z') {
                    engPeople.add(sectionElem);
                    engPeople.add(curElement);
                } else if (isKorean
                        && section >= Normalizer.normalize(hangulFirst, Normalizer.Form.NFKD).charAt(
                                0)
                        && section <= Normalizer.normalize(hangulLast, Normalizer.Form.NFKD)
                                .charAt(0)) {
                    hangulPeople.add(sectionElem);
                    hangulPeople.add(curElement);
                } else {
                    // 그 외
                    if (groupDivider == null) {
                        groupDivider = new People();
                        groupDivider.setSection(true);
                        groupDivider.setSectionName("#");
                        etcPeople.add(groupDivider);
                    }
                    etcPeople.add(curElement);
                }
                oldSection = section;
            } else {
                if (oldSection >= 'A' && oldSection <= 'Z') {
                    engPeople.add(curElement);
                } else if (isKorean
                        && oldSection >= Normalizer.normalize(hangulFirst, Normalizer.Form.NFKD)
                                .charAt(0)
                        && oldSection <= Normalizer.normalize(hangulLast, Normalizer.Form.NFKD)
                                .charAt(0)) {
                    hangulPeople.add(curElement);
                } else {
                    etcPeople.add(curElement);
                }
            }
        }
        sectionPeople.addAll(hangulPeople);
        sectionPeople.addAll(engPeople);
        sectionPeople.addAll(etcPeople);

        return sectionPeople;
    }

    private void loadPeoples() {
        // Rows are applied to the adapter only in the BUS_CONFIG_PEOPLE_LIST branch of
        // onEventMainThread, not here.
        log("loadPeoples Id : " + currentGroup.getId());

        // The empty view stays hidden while a request is pending.
        mPeopleList.setEmptyViewVisibile(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        // A default group sends no folderId; any other group sends its id as folderId.
        if (!currentGroup.isDefault()) {
            params.put("folderId", currentGroup.getId());
        }

        PeopleListJob job = new PeopleListJob(getRequestUrl(R.string.url_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void loadTopicTagPeoples() {

        log("loadPeoples TopicTag Id : " + currentGroup.getId());

        mPeopleList.setEmptyViewVisibile(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        // The topic id is sent as a string, and type is "W" only when the board flag is set.
        params.put("id", ""+mTopic.getId());
        params.put("type",mBoardType? "W":"");

        PeopleListJob job = new PeopleListJob(getRequestUrl(R.string.url_topic_tag_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void loadTopicCommentTagPeoples() {

        log("loadPeoples TopicCommentTag Id : " + currentGroup.getId());

        mPeopleList.setEmptyViewVisibile(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        // Same request as the topic tag load, but keyed by the comment's id and sent to the
        // comment tag endpoint.
        params.put("id", ""+mComment.getId());
        params.put("type",mBoardType? "W":"");

        PeopleListJob job = new PeopleListJob(getRequestUrl(R.string.url_topic_comment_tag_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void loadTopicPeoples(String readChk) {

        mPeopleList.setEmptyViewVisibile(false);
        // Stores the filter before the request so that refresh() and setUpEmptyView use the same
        // value.
        mSelectRecevieBtnChk = readChk;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("id", Integer.toString(mTopic.getId()));
        params.put("read", readChk);

        PeopleListJob job = new PeopleListJob(getRequestUrl(R.string.url_topic_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void setUpEmptyView() {
        // Inflates a new empty view on each call. The text depends on the stored filter: "Y"
        // selects the read text, and any other value selects the unread text.
        mEmptyView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.common_list_empty_2, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mEmptyView.setLayoutParams(params);

        if(mSelectRecevieBtnChk.equals("Y")){
            final String emptyMemberString =  getLocalizedString("txt_read_non_members");
            ((TextView) mEmptyView.findViewById(R.id.common_list_empty_data2))
                    .setText(emptyMemberString);
        } else {
            final String emptyMemberString =  getLocalizedString("txt_unread_non_members");
            ((TextView) mEmptyView.findViewById(R.id.common_list_empty_data2))
                    .setText(emptyMemberString);
        }


        ((ViewGroup) mPeopleList.getParent()).addView(mEmptyView);
        // The new view is attached next to the list and set as the list's empty view, replacing
        // the previous one.
        mPeopleList.setEmptyView(mEmptyView);

    }

    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        // Every event type, handled or not, ends with the loading bar dismissed below.
        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST:
                super.setFullyLoaded(true);
                // Stops the pull-to-refresh spinner before the new rows are applied.
                mPeopleList.onRefreshComplete();

                log("peoplelist : " + event.getResponse());
                PeopleListResponse model2 = JSONParser.parse(event.getResponse(),
                        PeopleListResponse.class);

                // Replaces the full list. A query still in the search box is not applied here;
                // onFragmentResume and typing apply it later.
                mPeoples = model2.getPeoples();

                sortSectionPeoples(mPeoples);

                mAdapter.setDataSource(mPeoples);
                // isDefault is false only for a group with a non-empty id that is not default.
                if (currentGroup != null && currentGroup.getId().length() != 0
                        && !currentGroup.isDefault()) {
                    mAdapter.setIsDefault(false);
                } else {
                    mAdapter.setIsDefault(true);
                }
                mAdapter.notifyDataSetChanged();

                // The group's badge becomes the loaded count; for example, 12 rows give a badge of
                // 12.
                currentGroup.setFolderBadge(mPeoples.size());
                break;

            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST: {
                BaseResponse baseResponse = JSONParser.parse(event.getResponse(),
                        BaseResponse.class);
                if (baseResponse.getResultCode() == 0) {
                    Type.NO_SAME_FORUM.toString();
                } else {
                    Type.EXIST_SAME_FORUM.toString();
                }
            }
            break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP: {
                // After a talk group is created, the new board's topic list opens and this
                // fragment finishes. If the response has no board, the group list is reloaded
                // instead.
                Toast.makeText(getBaseActivity(), getLocalizedString("toast_forum_created"),
                        Toast.LENGTH_SHORT).show();
                Board forum = new Board();
                PeopleCreateGroupResponse forumResponse = JSONParser.parse(
                        event.getResponse(), PeopleCreateGroupResponse.class);
                if (forumResponse.getBoard() != null) {
                    forum.copyFromOtherBoard(forumResponse.getBoard());
                    GroupTopicListFragment fragment = new GroupTopicListFragment();
                    fragment.setBoard(forum);
                    addFragment(fragment, GroupTopicListFragment.TAG);
                    finish();
                } else {
                    loadPeoples();
                }
            }
            break;
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE: {
                // A deleted message board triggers a reload of the current group.
                loadPeoples();
            }
            break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_DELETE: {
                // A removed group member also triggers a reload, so the list and the badge update.
                loadPeoples();
            }
            break;
        }
        dismissLoadingBar();
    }

    /**
     * Switches to the posted group. It empties both lists, sets the adapter's default flag from
     * the group, then loads that group's people.
     */
    public synchronized void onEventMainThread(PeopleGroup peopleGroup) {
        log("moveToList( PeopleGroup [" + peopleGroup.getName() + "," + peopleGroup.getId() + "]");

        // Update current view
        mPeoples.clear();
        mAdapter.clear();
        currentGroup = peopleGroup;
        mAdapter.setIsDefault(peopleGroup.isDefault());

        mAdapter.notifyDataSetChanged();
        log("moveToList( loadPeoples [" + peopleGroup.getName() + "," + peopleGroup.getId() + "]");

        // Load peoples and update listview
        loadPeoples();

    }

    public void refresh(PeopleGroup peopleGroup) {
        // Replaces the current group before reloading, so loadPeoples uses the new id.
        currentGroup = peopleGroup;
        refresh();
    }

    /**
     * Clears the shown rows, then reloads. With a topic it reloads the topic's members with the
     * last read filter; otherwise it reloads the current group.
     */
    public void refresh() {
        showLoadingBar();
        log("moveToList( PeopleGroup [" + currentGroup.getName() + "," + currentGroup.getId() + "]");

        if (mPeoples != null) {
            mPeoples.clear();
        }

        if (mAdapter != null) {
            mAdapter.clearDataSource();
            mAdapter.notifyDataSetChanged();
        }

        if (mTopic != null){
            loadTopicPeoples(mSelectRecevieBtnChk);
        }else {
            loadPeoples();
        }
    }

    public void setPickedRecipient(List<Recipient> recipients, String requestEmail, int requestCode) {
        // Acts only for request code 123456; any other code does nothing.
        if (requestCode == 123456) {

            if (recipients == null || recipients.size() <= 0) {
                log("jdoe null");
            } else {
                int i = 0;
                String recipientEmails = "";

                // Joins the recipient ids with commas. For example, ids "a", "b" and "c" give
                // "a,b,c".
                for (Recipient recipient : recipients) {
                    if (i == 0) {
                        recipientEmails += recipient.getId();
                    } else {
                        recipientEmails += "," + recipient.getId();
                    }

                    i++;
                    log("jdoe " + recipient.getDiaplayName() + ":::" + recipient.getId());
                }
                addPeopleGroupMember(recipientEmails, requestEmail);
            }
        }

    }

    public void sendGroupSMS(String mobiles) {

        // Passes the given string to ContactUtils.smsSend as is.
        ContactUtils.smsSend(this,mobiles);
    }

    public void sendGroupMail(List<Recipient> recipients, String requestEmail) {
    }

    protected void addPeopleGroupMember(String peopleId, String parentId) {
        showLoadingBar();

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("folderId", parentId);
        params.put("id", peopleId);
    }
    @Override
    public void refresh( RefreshBroadcast refreshBroadcast ) {
        getBaseActivity();
        // Compares this fragment's TAG with the top fragment tag, ignoring case.
        boolean onTopFragment = BaseActivity.peekTopFragment().equalsIgnoreCase( TAG );
        // Responds to a Profile broadcast, or to a top-fragment broadcast while this fragment is
        // on top.
        if ( ApplicationComponent.Profile == refreshBroadcast.component || ( RefreshBroadcast.INSTANCE_TOP_FRAGMENT == refreshBroadcast && onTopFragment ) ) {
            if ( null != mPeopleList ){
                // Puts the list into its refreshing state. What gets reloaded is decided by the
                // refresh listener set in initViews.
                mPeopleList.setRefreshing();
            }
        }
    }
}
