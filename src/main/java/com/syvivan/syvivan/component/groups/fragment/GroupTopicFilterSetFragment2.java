/*
 * Lets the user build a topic search filter and hands it to the topic list screen that opened it.
 * The shared state is one TopicFilterSearch held in a field. onCreateView picks a memo or normal
 * layout. initViews binds the rows and restores the hidden checkboxes, status set, search text and
 * member label from that filter. Each row tap or checkbox change then rewrites filter fields. Most
 * row taps pass the search text and filter straight to the target GroupTopicListFragment or
 * GroupTopicListThreadFragment and close this screen, but some status taps by an owner first open
 * a people picker. Callers must set the mode flags, type, manager and owner flags, filter and
 * group before the view is created, because onCreateView and initViews read them.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.component.message.model.TopicFilterSearch;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 토픽 검색 옵션 선택 Fragment
 */
public class GroupTopicFilterSetFragment2 extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    public static final String TAG = GroupTopicFilterSetFragment2.class.getName();

    /**
     * Free-text search field kept as a field because the editor listener, the done button and the
     * row taps read its current text later. That text, not searchWord, is what gets sent to the
     * list screen.
     */
    private TextView searchText;
    /**
     * Shows the member summary built by getDisPlayMemberString. initViews refreshes it, and so
     * does setPickedRecipient whenever the filter's members are replaced.
     */
    private TextView tagMember;

    /**
     * Chooses the memo layout in onCreateView and the memo labels and hidden rows in initViews, so
     * it must be set before the view is created. Changing it afterwards has no visible effect.
     */
    private boolean memoMode = false;
    private boolean homeSearchMode = false;
    /**
     * Initial text placed in the search field by initViews. Edits in the field are not written
     * back here; the field's text is read directly when a search is applied.
     */
    private String searchWord = "";
    /**
     * Action bar title used outside memo mode. An empty value falls back to a default Korean label
     * in updateActionBar.
     */
    private String title = "";
    /**
     * When this is "A" and the user is not a manager, initViews also hides the alarm, interest and
     * private rows together with their divider lines.
     */
    private String type = "C";//C:Common, A:alarm
    /**
     * Defaults to true. When it is false and memo mode is off, initViews hides the assigned-to-me
     * row, the four task-status rows and the due-date ordering row.
     */
    private boolean isPodTodoManager = true;
    /**
     * Combined with a status choice in onClick, decides whether a target-member picker opens
     * before the search is applied.
     */
    private boolean isOwner = false;
    /**
     * Group handed to both people pickers so they work within this group.
     */
    private PeopleGroup currentGroup = new PeopleGroup();
    /**
     * Carrier for the filter's picked members. It is refilled from filter.getMembers each time the
     * member-selection arrow opens the picker.
     */
    private TagPeopleList mTagPeople = new TagPeopleList();
    /**
     * Compared against the literal "true" in filterUiVisible. Any other value, including the empty
     * default, leaves the option list visible.
     */
    private String hasInBoundApiKey = "";
    /**
     * Flags read first by statusChkeIdel, in order from chk1 to chk5. The first true flag decides
     * which status checkbox stays checked and which ones are unchecked.
     */
    private boolean chk1 = false;
    private boolean chk2 = false;
    private boolean chk3 = false;
    private boolean chk4 = false;
    private boolean chk5 = false;
    /**
     * Record which of the three exclusive "me" checkboxes was last checked. onCheckedChanged sets
     * one of them and clears the other two.
     */
    private boolean my1 = false;
    private boolean my2 = false;
    private boolean my3 = false;
    /**
     * Same role for the interest, importance-order and due-date-order checkboxes, also consumed by
     * statusChkeIdel.
     */
    private boolean impor1 = false;
    private boolean impor2 = false;
    private boolean impor3 = false;

    public boolean isMemoMode() {
        return memoMode;
    }

    public void setMemoMode(boolean memoMode) {
        this.memoMode = memoMode;
    }

    public boolean isHomeSearchMode() {
        return homeSearchMode;
    }

    public void setHomeSearchMode(boolean homeSearchMode) {
        this.homeSearchMode = homeSearchMode;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isPodTodoManager() {
        return isPodTodoManager;
    }

    public void setPodTodoManager(boolean podTodoManager) {
        isPodTodoManager = podTodoManager;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public PeopleGroup getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(PeopleGroup currentGroup) {
        this.currentGroup = currentGroup;
    }

    public void setHasInBoundApiKey(String hasInBoundApiKey) {
        this.hasInBoundApiKey = hasInBoundApiKey;
    }

    public String getHasInBoundApiKey() {
        return hasInBoundApiKey;
    }

    /**
     * Hidden checkboxes that only hold state. initViews sets them GONE and restores their checked
     * state from the filter, and statusChkeIdel toggles them to keep each group exclusive.
     */
    private CheckBox checkTagMe, checkTagMeEdit, checkTagMyTask, checkImpor, checkImporOder, checkImporComplete, checkImporDraft, checkImporPrivate;

    /**
     * Boxes 1, 4 and 5 mirror task status codes 1, 3 and 4, while box 3 mirrors bizTopic "D". No
     * checkbox field stands for status code 2.
     */
    private CheckBox checkTagStatus1, checkTagStatus3, checkTagStatus4, checkTagStatus5;

    /**
     * Tappable rows that all route to onClick, which writes the filter and then either applies the
     * search or opens a picker.
     */
    LinearLayout checkTagMeLay, checkTaggedMeLay, checkUnreadLay, checkTagMeEditLay, checkTagMyTaskLay,
            checkImporLay, checkImporOderLay, checkImporCompleteLay, checkImporDraftLay, checkImporPrivateLay,
            checkTagStatus1Lay, checkTagStatus3Lay, checkTagStatus4Lay, checkTagStatus5Lay,
            checkAlarmLay, checkWorkHis, checkRecent;


    /**
     * Returns the filter object this screen edits in place as the user taps.
     */
    public TopicFilterSearch getFilter() {
        return filter;
    }

    /**
     * Must be called before onActivityCreated. initViews reads this filter to restore the
     * checkboxes, status set and member label.
     */
    public void setFilter(TopicFilterSearch filter) {
        this.filter = filter;
    }

    /**
     * The one filter that every tap edits. It is passed to the list screens and to the
     * target-member picker.
     */
    private TopicFilterSearch filter = new TopicFilterSearch();

    //task status flag
    private Set<Integer> statusSet = new HashSet<>();

    /**
     * Boxed codes that are added to and removed from statusSet. Their values are the tokens
     * written into the filter's taskStatus string.
     */
    private Integer status1 = 1;
    private Integer status2 = 2;

    /**
     * Reads memoMode only at inflation time. The memo and normal layouts must share the view ids
     * that initViews looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (isMemoMode()) {
            view = inflater.inflate(R.layout.fragment_group_filter_set_memo, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_group_filter_set2, container, false);
        }
        return view;
    }

    private LinearLayout filterSetRootParentLay;
    private LinearLayout mRootLayout;

    /**
     * Sends one screen-view hit to the application's analytics tracker each time this fragment is
     * created, under a fixed screen name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GA Send Screen Name
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        // GA Set Screen Name
        tracker.setScreenName("GroupTopicFilterSetFragment2");
        // GA Set count
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Pairs with reportActivityStart in onStart, so analytics covers the host activity while this
     * fragment is started.
     */
    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this.getBaseActivity()).reportActivityStop(this.getBaseActivity());
    }

    /**
     * filterUiVisible must run after initViews because it uses mRootLayout, which initViews
     * assigns. The bus registration here is undone in onDestroyView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBuses.BUS_COMPONENTS.register(this);
        initViews();

        filterUiVisible();
    }

    /**
     * Runs on every resume, not just the first. It disables the slide menu and re-applies the
     * title and the done-button text.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        super.setSlideMenuEnabled(false);

        updateActionBar();
        initBottomMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this.getBaseActivity()).reportActivityStart(this.getBaseActivity());
    }

    /**
     * Balances the registration in onActivityCreated, so each view lifetime registers once and
     * unregisters once.
     */
    @Override
    public void onDestroyView() {

        // Unregister event
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    /**
     * update action bar
     */
    @Override
    public void updateActionBar() {
        ImageButton actionClose = (ImageButton) getView().findViewById(R.id.action_close);
        // The close button may be absent from the layout, so the icon is set only when the lookup
        // finds it.
        if (actionClose != null) {
            //set Action Bar Image
            actionClose.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);
        }

        if (isMemoMode()) {
            updateActionBarTitle("txt_conditional_search");
        } else {
            if (StringUtils.isEmpty(getTitle())) {
                updateActionBarTitle("txt_conditional_search", "검색필터 설정");
            } else {
                updateActionBarTitle("txt_conditional_search", getTitle());
            }
        }
    }

    /**
     * Hides the option list when the inbound key flag equals the string "true". Because equals is
     * called on the literal, a null flag also just leaves the list visible.
     */
    private void filterUiVisible() {

        if ("true".equals(getHasInBoundApiKey())) {
            mRootLayout.setVisibility(View.GONE);
        } else {

            mRootLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * init BottomMenu
     */
    private void initBottomMenu() {
        TextView bottomMenu = (TextView) getView().findViewById(R.id.group_action_filter_done);
        bottomMenu.setText(getLocalizedString("cm_search", "검색"));
    }

    /**
     * Finds and themes every view, wires row clicks to onClick, and hides rows by mode and role.
     * It then restores the hidden checkboxes, status set, search text and member label from
     * filter. It relies on getView being non-null, which holds from onActivityCreated onward.
     */
    private void initViews() {
        TextView titile = (TextView) getView().findViewById(R.id.action_bar_title);
        titile.setTextColor(getColorManager().getTextColor_Level2_2());

        filterSetRootParentLay = (LinearLayout) getView().findViewById(R.id.filter_set_root_parent_lay);
        filterSetRootParentLay.setBackgroundResource(getColorManager().getBackground_Level1_3());

        mRootLayout = (LinearLayout) getView().findViewById(R.id.filter_set_root_lay);
        mRootLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

        RelativeLayout searchBarContainerLay = (RelativeLayout) getView().findViewById(R.id.search_bar_container_relativelayout);
        searchBarContainerLay.setBackgroundResource(getColorManager().getBackground_Level1_3());

        LinearLayout filterSetParentLay = (LinearLayout) getView().findViewById(R.id.search_field_parent_layout);
        filterSetParentLay.setBackgroundResource(getColorManager().getBackground_Level1_3());
        searchText = (TextView) getView().findViewById(R.id.common_cancel_search);
        searchText.setTextColor(getColorManager().getTextColor_Level3_6());
        searchText.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
        TextView searchCancelText = (TextView) getView().findViewById(R.id.common_search_cancel_txt);
        searchCancelText.setText(getLocalizedString("btn_cancel", "취소"));


        ImageView filterSetParentBar = (ImageView) getView().findViewById(R.id.search_field_parent_bar);
        filterSetParentBar.setBackgroundResource(getColorManager().getDivider_Level4_4());
        RelativeLayout searchBarContainerLay2 = (RelativeLayout) getView().findViewById(R.id.search_bar_container_bottom_bar);
        searchBarContainerLay2.setBackgroundResource(getColorManager().getDivider_Level3_3());


        // The keyboard's done action only hides the keyboard; the search itself runs when a row or
        // the done button is tapped. Other actions return false so their default handling still
        // runs.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    SoftKeyboardUtils.hideSoftKeyBoardForView(searchText);
                    return true; // consume the event
                }
                return false;
            }
        });

        checkTagMe = (CheckBox) getView().findViewById(R.id.filter_set_tag_me_check);
        checkTagMeEdit = (CheckBox) getView().findViewById(R.id.filter_set_tag_me_edit_check);
        checkTagMyTask = (CheckBox) getView().findViewById(R.id.filter_set_tag_my_task_check);
        tagMember = (TextView) getView().findViewById(R.id.filter_set_tag_member_selec_view);
        checkImpor = (CheckBox) getView().findViewById(R.id.filter_set_inpo_posts_check);
        checkImporOder = (CheckBox) getView().findViewById(R.id.filter_set_inpo_order_check);
        checkImporComplete = (CheckBox) getView().findViewById(R.id.filter_set_date_complete_check);
        checkImporDraft = (CheckBox) getView().findViewById(R.id.filter_set_draft_check);
        checkImporPrivate = (CheckBox) getView().findViewById(R.id.filter_set_private_check);

        checkTagStatus1 = (CheckBox) getView().findViewById(R.id.filter_set_tag_status_check1);
        checkTagStatus3 = (CheckBox) getView().findViewById(R.id.filter_set_tag_status_check3);
        checkTagStatus4 = (CheckBox) getView().findViewById(R.id.filter_set_tag_status_check4);
        checkTagStatus5 = (CheckBox) getView().findViewById(R.id.filter_set_tag_status_check5);

        checkTagMeLay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_me_lay);
        checkTaggedMeLay = (LinearLayout) getView().findViewById(R.id.filter_set_tagged_me_lay);
        checkUnreadLay = (LinearLayout) getView().findViewById(R.id.filter_set_unread_lay);
        checkTagMeEditLay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_me_edit_lay);
        checkTagMyTaskLay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_my_task_lay);
        checkImporLay = (LinearLayout) getView().findViewById(R.id.filter_set_inpo_posts_lay);
        checkImporOderLay = (LinearLayout) getView().findViewById(R.id.filter_set_inpo_order_lay);
        checkImporCompleteLay = (LinearLayout) getView().findViewById(R.id.filter_set_date_complete_lay);
        checkImporDraftLay = (LinearLayout) getView().findViewById(R.id.filter_set_draft_lay);
        checkImporPrivateLay = (LinearLayout) getView().findViewById(R.id.filter_set_private_lay);
        checkTagStatus1Lay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_status_txt1_lay);
        checkTagStatus3Lay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_status_txt3_lay);
        checkTagStatus4Lay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_status_txt4_lay);
        checkTagStatus5Lay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_status_txt5_lay);
        // checkAlarmLay refers to the same view id that the memo branch below looks up again as
        // filterSetAlarmLay.
        checkAlarmLay = (LinearLayout) getView().findViewById(R.id.filter_set_alarm_lay);
        checkWorkHis = (LinearLayout) getView().findViewById(R.id.filter_set_work_his_txt_lay);
        checkRecent = (LinearLayout) getView().findViewById(R.id.filter_set_recent_txt_lay);

        // Every row shares this fragment as its click listener, so onClick tells them apart by
        // view id.
        checkTagMeLay.setOnClickListener(this);
        checkTaggedMeLay.setOnClickListener(this);
        checkUnreadLay.setOnClickListener(this);
        checkTagMeEditLay.setOnClickListener(this);
        checkTagMyTaskLay.setOnClickListener(this);
        checkImporLay.setOnClickListener(this);
        checkImporOderLay.setOnClickListener(this);
        checkImporCompleteLay.setOnClickListener(this);
        checkImporDraftLay.setOnClickListener(this);
        checkImporPrivateLay.setOnClickListener(this);
        checkTagStatus1Lay.setOnClickListener(this);
        checkTagStatus3Lay.setOnClickListener(this);
        checkTagStatus4Lay.setOnClickListener(this);
        checkTagStatus5Lay.setOnClickListener(this);
        checkAlarmLay.setOnClickListener(this);
        checkWorkHis.setOnClickListener(this);
        checkRecent.setOnClickListener(this);

        // The checkboxes stay invisible. They act as state holders read by statusChkeIdel and the
        // option checks, not as visible controls.
        checkTagMe.setVisibility(View.GONE);
        checkTagMeEdit.setVisibility(View.GONE);
        checkTagMyTask.setVisibility(View.GONE);
        checkImpor.setVisibility(View.GONE);
        checkImporOder.setVisibility(View.GONE);
        checkImporComplete.setVisibility(View.GONE);
        checkImporDraft.setVisibility(View.GONE);
        checkImporPrivate.setVisibility(View.GONE);
        checkTagStatus1.setVisibility(View.GONE);
        checkTagStatus3.setVisibility(View.GONE);
        checkTagStatus4.setVisibility(View.GONE);
        checkTagStatus5.setVisibility(View.GONE);

        // Memo mode hides the tag, importance-order, status 2, alarm and private rows and their
        // divider lines. The memo layout must contain all of these ids, or the lookups return
        // null.
        if (isMemoMode()) {
            LinearLayout filterSetTagLay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_lay);
            LinearLayout filterSetInpoOrderLay = (LinearLayout) getView().findViewById(R.id.filter_set_inpo_order_lay);
            LinearLayout filterSetTagStatusTxt2Lay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_status_txt2_lay);
            LinearLayout filterSetAlarmLay = (LinearLayout) getView().findViewById(R.id.filter_set_alarm_lay);
            getView().findViewById(R.id.filter_set_tag_status_todo_progess_lay_line).setVisibility(View.GONE);
            checkImporPrivateLay.setVisibility(View.GONE);
            getView().findViewById(R.id.filter_set_private_line).setVisibility(View.GONE);
            getView().findViewById(R.id.filter_set_tag_status_txt2_lay_line).setVisibility(View.GONE);
            getView().findViewById(R.id.filter_set_alarm_line).setVisibility(View.GONE);
            filterSetTagLay.setVisibility(View.GONE);
            filterSetInpoOrderLay.setVisibility(View.GONE);
            filterSetTagStatusTxt2Lay.setVisibility(View.GONE);
            filterSetAlarmLay.setVisibility(View.GONE);
        }


        ((ImageView) getView().findViewById(R.id.filter_set_alarm_icon)).setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_f_alerts : R.drawable.ic_f_alerts));

        ((ImageView) getView().findViewById(R.id.filter_set_tagged_icon)).setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_f_tagged : R.drawable.ic_f_tagged));
        ((ImageView) getView().findViewById(R.id.filter_set_unread_icon)).setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_f_unread : R.drawable.ic_f_unread));
        ((ImageView) getView().findViewById(R.id.filter_set_tag_my_task_icon)).setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_f_mytasks : R.drawable.ic_f_mytasks));
        ((ImageView) getView().findViewById(R.id.filter_set_inpo_posts_icon)).setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_f_interests : R.drawable.ic_f_interests));
        ((ImageView) getView().findViewById(R.id.filter_set_tag_me_edit_icon)).setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_f_mytopics : R.drawable.ic_f_mytopics));
        ((ImageView) getView().findViewById(R.id.filter_set_draft_icon)).setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_f_drafts : R.drawable.ic_f_drafts));
        ((ImageView) getView().findViewById(R.id.filter_set_private_icon)).setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_f_privates : R.drawable.ic_f_privates));
        ((ImageView) getView().findViewById(R.id.filter_set_tag_status_icon1)).setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_f_request : R.drawable.ic_f_request));
        ((ImageView) getView().findViewById(R.id.filter_set_tag_status_icon3)).setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_f_overdue : R.drawable.ic_f_overdue));
        ((ImageView) getView().findViewById(R.id.filter_set_tag_status_icon4)).setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_f_onhold : R.drawable.ic_f_onhold));
        ((ImageView) getView().findViewById(R.id.filter_set_tag_status_icon5)).setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_f_done : R.drawable.ic_f_done));


        ((ImageView) getView().findViewById(R.id.filter_set_work_his_icon)).setImageResource((AllThemes.darkTheme ? R.drawable.d_ic_f_todays_record : R.drawable.ic_f_todays_record));
        ((ImageView) getView().findViewById(R.id.filter_set_recent_icon)).setImageResource((AllThemes.darkTheme ? R.drawable.d_ic_f_recently : R.drawable.ic_f_recently));

        // Row labels come from localized keys with Korean fallback text. The interest,
        // first-status and last-status labels switch to memo keys in memo mode.
        TextView filterSetAlarmTxt = (TextView) getView().findViewById(R.id.filter_set_alarm_txt);
        filterSetAlarmTxt.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        filterSetAlarmTxt.setText(getLocalizedString("txt_filter_alarmed", "알림"));

        TextView filterSetUnRead = (TextView) getView().findViewById(R.id.filter_set_unread_txt);
        filterSetUnRead.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        filterSetUnRead.setText(getLocalizedString("txt_search_unread", "읽지 않음"));

        TextView filterSetTagMyTaskTxt = (TextView) getView().findViewById(R.id.filter_set_tag_my_task_txt);
        filterSetTagMyTaskTxt.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        filterSetTagMyTaskTxt.setText(getLocalizedString("mb_search_assigned", "내 담당 토픽"));

        TextView filterSetInpoPostsTxt = (TextView) getView().findViewById(R.id.filter_set_inpo_posts_txt);
        filterSetInpoPostsTxt.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        if (isMemoMode()) {
            filterSetInpoPostsTxt.setText(getLocalizedString("txt_note_filter_starred", "중요 메모"));
        } else {
            filterSetInpoPostsTxt.setText(getLocalizedString("mb_search_order_my_importance", "관심 토픽"));
        }

        TextView filterSetTagMeEditTxt = (TextView) getView().findViewById(R.id.filter_set_tag_me_edit_txt);
        filterSetTagMeEditTxt.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        filterSetTagMeEditTxt.setText(getLocalizedString("mb_search_my_topic", "내 토픽"));

        TextView filterSetDraftTxt = (TextView) getView().findViewById(R.id.filter_set_draft_txt);
        filterSetDraftTxt.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        filterSetDraftTxt.setText(getLocalizedString("txt_note_filter_drafts", "임시저장"));

        TextView filterSetPrivateTxt = (TextView) getView().findViewById(R.id.filter_set_private_txt);
        filterSetPrivateTxt.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        filterSetPrivateTxt.setText(getLocalizedString("txt_topic_tagged_people", "비공개"));

        TextView filterSetStatusTxt1 = (TextView) getView().findViewById(R.id.filter_set_tag_status_txt1);
        filterSetStatusTxt1.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        if (isMemoMode()) {
            filterSetStatusTxt1.setText(getLocalizedString("txt_note_work_todo", "요청"));
        } else {
            filterSetStatusTxt1.setText(getLocalizedString("mb_search_status_requested", "요청"));
        }

        TextView filterSetStatusTxt3 = (TextView) getView().findViewById(R.id.filter_set_tag_status_txt3);
        filterSetStatusTxt3.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        filterSetStatusTxt3.setText(getLocalizedString("mb_search_status_task_overdue", "지연"));

        TextView filterSetStatusTxt4 = (TextView) getView().findViewById(R.id.filter_set_tag_status_txt4);
        filterSetStatusTxt4.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        filterSetStatusTxt4.setText(getLocalizedString("mb_search_status_task_pended", "보류"));

        TextView filterSetStatusTxt5 = (TextView) getView().findViewById(R.id.filter_set_tag_status_txt5);
        filterSetStatusTxt5.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        if (isMemoMode()) {
            filterSetStatusTxt5.setText(getLocalizedString("txt_note_work_done", "완료"));
        } else {
            filterSetStatusTxt5.setText(getLocalizedString("mb_search_status_task_completed", "완료"));
        }

        TextView filterSetWorkHisTxt = (TextView) getView().findViewById(R.id.filter_set_work_his_txt);
        filterSetWorkHisTxt.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        filterSetWorkHisTxt.setText(getLocalizedString("txt_work_report", "업무 기록"));

        TextView filterSetRecentTxt = (TextView) getView().findViewById(R.id.filter_set_recent_txt);
        filterSetRecentTxt.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
        filterSetRecentTxt.setText(getLocalizedString("txt_recent_topic", "최근 토픽"));

        TextView filterSetTagMe = (TextView) getView().findViewById(R.id.filter_set_tag_me_txt);
        TextView filterSetTaggedMe = (TextView) getView().findViewById(R.id.filter_set_tagged_me_txt);
        TextView filterSetTagMember = (TextView) getView().findViewById(R.id.filter_set_tag_member_selec_txt);
        filterSetTagMe.setText(getLocalizedString("mb_search_related", "나와 관련된 글"));
        // This label uses the one-argument lookup, so no fallback text is supplied for it.
        filterSetTaggedMe.setText(getLocalizedString("my_tagged_topics"));
        filterSetTagMember.setText(getLocalizedString("mb_search_member_select", "담당자 선택"));

        filterSetTaggedMe.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());

        TextView filterSetInpoOrderTxt = (TextView) getView().findViewById(R.id.filter_set_inpo_order_txt);
        TextView filterSetDataCompleteTxt = (TextView) getView().findViewById(R.id.filter_set_date_complete_txt);
        filterSetInpoOrderTxt.setText(getLocalizedString("mb_search_order_importance", "중요도 높은 순으로"));
        filterSetDataCompleteTxt.setText(getLocalizedString("mb_search_order_schedule", "완료 예정일 순으로"));


        // Divider lines are kept in locals because the manager check below hides some of them
        // along with their rows.
        View line01 = getView().findViewById(R.id.filter_set_alarm_line);
        line01.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line02 = getView().findViewById(R.id.filter_set_my_tagged_line);
        line02.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line03 = getView().findViewById(R.id.filter_set_unread_line);
        line03.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line04 = getView().findViewById(R.id.filter_set_tag_my_task_lay_line);
        line04.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line05 = getView().findViewById(R.id.filter_set_inpo_posts_line);
        line05.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line06 = getView().findViewById(R.id.filter_set_tag_me_edit_line);
        line06.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line07 = getView().findViewById(R.id.filter_set_draft_line);
        line07.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line08 = getView().findViewById(R.id.filter_set_private_line);
        line08.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line09 = getView().findViewById(R.id.filter_set_tag_status_txt1_lay_line);
        line09.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line10 = getView().findViewById(R.id.filter_set_tag_status_txt3_lay_line);
        line10.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line11 = getView().findViewById(R.id.filter_set_tag_status_txt4_lay_line);
        line11.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line12 = getView().findViewById(R.id.filter_set_tag_status_txt5_lay_line);
        line12.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line13 = getView().findViewById(R.id.filter_set_work_his_txt_lay_line);
        line13.setBackgroundResource(getColorManager().getDivider_Level1_1());
        View line14 = getView().findViewById(R.id.filter_set_recent_txt_lay_line);
        line14.setBackgroundResource(getColorManager().getDivider_Level1_1());


        // Non-managers outside memo mode lose every task-status row and the due-date ordering row.
        // Memo mode keeps those rows whatever the manager flag says.
        if (!isMemoMode() && !isPodTodoManager) {
            // 매니저가 아닐 경우 ( Memo 모드도 아님 )
            checkTagMyTaskLay.setVisibility(View.GONE); // 내담당 토픽 보기.
            line04.setVisibility(View.GONE);

            checkTagStatus1Lay.setVisibility(View.GONE); // 요청
            line09.setVisibility(View.GONE);

            checkTagStatus3Lay.setVisibility(View.GONE); // 지연
            line10.setVisibility(View.GONE);

            checkTagStatus4Lay.setVisibility(View.GONE); // 보류
            line11.setVisibility(View.GONE);

            checkTagStatus5Lay.setVisibility(View.GONE); // 완료
            line12.setVisibility(View.GONE);

            checkImporCompleteLay.setVisibility(View.GONE); // 완료예정일 순..
            getView().findViewById(R.id.filter_set_date_complete_lay_line).setVisibility(View.GONE);

            if ("A".equals(type)) { // 넘어온 타입이 A (알람)은선이랑 알람 숨김.
                checkAlarmLay.setVisibility(View.GONE);
                line01.setVisibility(View.GONE);

                // 관심 토픽
                checkImporLay.setVisibility(View.GONE);
                line05.setVisibility(View.GONE);

                // 비공개
                checkImporPrivateLay.setVisibility(View.GONE);
                line08.setVisibility(View.GONE);

            }

        }


        // Rebuilds statusSet and the status boxes from the stored "::"-joined codes. For example,
        // "1::4::" splits into "1" and "4", because split drops the trailing empty token. That
        // checks boxes 1 and 5 and adds 1 and 4 to the set. Code 3 maps to box 4, and code 2 only
        // enters the set, since no box shows it.
        String taskStatus = filter.getTaskStatus();

        if (!StringUtils.isEmpty(taskStatus)) {
            String[] taskStatuArry = taskStatus.split("::");
            for (int i = 0; i < taskStatuArry.length; i++) {
                if ("1".equals(taskStatuArry[i])) {
                    checkTagStatus1.setChecked(true);
                    statusSet.add(status1);
                } else if ("2".equals(taskStatuArry[i])) {
                    statusSet.add(status2);
                } else if ("3".equals(taskStatuArry[i])) {
                    checkTagStatus4.setChecked(true);
                    statusSet.add(status3);
                } else if ("4".equals(taskStatuArry[i])) {
                    checkTagStatus5.setChecked(true);
                    statusSet.add(status4);
                }
            }
        }

        // The third status box is driven by bizTopic "D", not by a taskStatus code.
        if (filter.getBizTopic().equals("D")) {
            checkTagStatus3.setChecked(true);
        }


        // Only one of the three "me" boxes is restored, in priority order relateToMe, then
        // myTopic, then assignToMe. This matches their exclusivity in onCheckedChanged.
        if (filter.getRelateToMe().equals("Y")) {
            checkTagMe.setChecked(true);
        } else if (filter.getMyTopic().equals("Y")) {
            checkTagMeEdit.setChecked(true);
        } else if (filter.getAssignToMe().equals("Y")) {
            checkTagMyTask.setChecked(true);
        }

        // searchWord seeds the field, and the member label is derived from filter.getMembers.
        searchText.setText(searchWord);
        tagMember.setText(getDisPlayMemberString());

        // Importance "C" wins over "O". Schedule is restored only when importance is neither of
        // them.
        if (filter.getImportance().equals("C")) {
            checkImpor.setChecked(true);
        } else if (filter.getImportance().equals("O")) {
            checkImporOder.setChecked(true);
        } else if (filter.getSchedule().equals("Y")) {
            checkImporComplete.setChecked(true);
        }

    }


    /**
     * Declared alongside status1 and status2. Code 3 pairs with status box 4, and code 4 pairs
     * with status box 5.
     */
    private Integer status3 = 3;
    private Integer status4 = 4;


    /**
     * Adds or removes one status code, then rewrites taskStatus from the whole set, with each code
     * followed by "::". For example, with {1} and a check of code 3, the set becomes {1, 3} and
     * taskStatus becomes both codes with separators, such as "1::3::". Removing every code leaves
     * an empty string. Adding a code that is present, or removing one that is absent, leaves the
     * set unchanged.
     */
    private void resetStatuValus(Integer stauts, boolean isChecked) {
        if (isChecked) {
            if (!statusSet.contains(stauts)) {
                statusSet.add(stauts);
            }
        } else {
            if (statusSet.contains(stauts)) {
                statusSet.remove(stauts);
            }
        }

        // HashSet promises no iteration order, so anything reading taskStatus should not depend on
        // the order of the codes.
        String selectStatus = "";
        Iterator<Integer> it = statusSet.iterator();
        while (it.hasNext()) {
            selectStatus += it.next() + "::";
        }
        filter.setTaskStatus(selectStatus);
    }


    //CheckBox
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Status boxes update statusSet and taskStatus, except box 3, which toggles bizTopic
        // between "D" and empty. The three "me" boxes form an exclusive group. Checking one sets
        // its field to "Y", clears the other two fields and flags, then calls statusChkeIdel. The
        // three ordering boxes set only their own field and clear the other two flags.
        switch (buttonView.getId()) {
            case R.id.filter_set_tag_status_check1:
                resetStatuValus(status1, isChecked);
                break;
            case R.id.filter_set_tag_status_check2:
                resetStatuValus(status2, isChecked);
                break;
            case R.id.filter_set_tag_status_check3:
                if (isChecked) {
                    filter.setBizTopic("D");
                } else {
                    filter.setBizTopic("");
                }
                break;
            case R.id.filter_set_tag_status_check4:
                resetStatuValus(status3, isChecked);
                break;
            case R.id.filter_set_tag_status_check5:
                resetStatuValus(status4, isChecked);
                break;

            case R.id.filter_set_tag_me_check: //나와 관련된 글
                my1 = isChecked;
                my2 = false;
                my3 = false;
                if (isChecked) {
                    filter.setRelateToMe("Y");
                    filter.setMyTopic("");
                    filter.setAssignToMe("");
                    // statusChkeIdel then re-checks the box matching the flag just set and
                    // unchecks its siblings, unless an earlier chk flag takes precedence.
                    statusChkeIdel();
                } else {
                    filter.setRelateToMe("");
                }
                break;
            case R.id.filter_set_tag_me_edit_check: //내토픽
                my2 = isChecked;
                my1 = false;
                my3 = false;
                if (isChecked) {
                    filter.setMyTopic("Y");
                    filter.setRelateToMe("");
                    filter.setAssignToMe("");
                    statusChkeIdel();
                } else {
                    filter.setMyTopic("");
                }
                break;
            case R.id.filter_set_tag_my_task_check: // 내 담당토픽 보기
                my3 = isChecked;
                my1 = false;
                my2 = false;
                if (isChecked) {
                    filter.setAssignToMe("Y");
                    filter.setMyTopic("");
                    filter.setRelateToMe("");
                    statusChkeIdel();
                } else {
                    filter.setAssignToMe("");
                }
                break;
            case R.id.filter_set_inpo_posts_check: // 중요메모
                impor1 = isChecked;
                impor2 = false;
                impor3 = false;
                if (isChecked) {
                    filter.setImportance("C");
                    statusChkeIdel();
                } else {
                    // Importance is cleared only when neither importance box is still checked, so
                    // unchecking one box while the other stays checked keeps the value.
                    imporOptionChke();
                }
                break;
            case R.id.filter_set_inpo_order_check: // 중요 순으로...
                impor2 = isChecked;
                impor1 = false;
                impor3 = false;
                if (isChecked) {
                    filter.setImportance("O");
                    statusChkeIdel();
                } else {
                    imporOptionChke();
                }
                break;
            case R.id.filter_set_date_complete_check: // 완료예정일 순으로..
                impor3 = isChecked;
                impor1 = false;
                impor2 = false;
                if (isChecked) {
                    filter.setSchedule("Y");
                    statusChkeIdel();
                } else {
                    // Unchecking the due-date box clears schedule. It also clears importance if
                    // neither importance box is checked.
                    filter.setSchedule("");
                    imporOptionChke();
                }

                break;
        }

    }


    /**
     * Builds the member label. One member gives that member's name. More give the first name, the
     * localized "and" word and the remaining count, so three members give the first name, the word
     * and 2. An empty list gives an empty string.
     */
    private String getDisPlayMemberString() {
        String memberString = "";

        if (filter.getMembers().size() > 0 && filter.getMembers().size() < 2) {
            memberString = memberString + filter.getMembers().get(0).getDiaplayName();
        } else if (filter.getMembers().size() > 1) {
            memberString = filter.getMembers().get(0).getDiaplayName() + " " + getLocalizedString("pf_text_and", "외") + " " + (filter.getMembers().size() - 1);
        }

        return memberString;
    }


    /**
     * Replaces the filter's member list with the given recipients and refreshes the label.
     * tagMember must already be bound by initViews.
     */
    public void setPickedRecipient(List<Recipient> recipientsTo) {
        filter.setMembers(recipientsTo);
        tagMember.setText(getDisPlayMemberString());
    }

    @Override
    public void onControlClick(View v) {
        // Handles the search-bar controls, the member arrow and the done button. Any other id
        // falls through to the base class.
        switch (v.getId()) {
            case R.id.common_cancel_search: {
                super.setSearchInputCancelEnabled(true, true);

            }
            break;
            case R.id.common_search_cancel_txt: {

                // Cancel clears the caller's search word, resets this screen's filter with
                // FilterSetClear, hands that filter to the caller and turns off its load-more
                // flag. It then closes without asking the list to refresh.
                if (getTargetFragment() instanceof GroupTopicListFragment) {
                    GroupTopicListFragment groupTopicListFragment = (GroupTopicListFragment) getTargetFragment();
                    groupTopicListFragment.setSearchWord("");
                    filter.FilterSetClear();
                    groupTopicListFragment.setFilter(filter);
                    groupTopicListFragment.setSearchloadMoreCh(false);
                } else if (getTargetFragment() instanceof GroupTopicListThreadFragment) {
                    GroupTopicListThreadFragment groupTopicListThreadFragment = (GroupTopicListThreadFragment) getTargetFragment();
                    groupTopicListThreadFragment.setSearchWord("");
                    filter.FilterSetClear();
                    groupTopicListThreadFragment.setFilter(filter);
                    groupTopicListThreadFragment.setSearchloadMoreCh(false);
                }
                finish();
            }
            break;
            case R.id.filter_set_tag_member_selec_arrow_lay: {
                // Copies the filter's current members into mTagPeople before handing it to the
                // picker. The view id doubles as the picker's target request code.
                mTagPeople.setTagPeople(filter.getMembers());

                PeoplePickerFragment peoplePickerFragment = new PeoplePickerFragment();
                peoplePickerFragment.setTargetFragment(this, R.id.filter_set_tag_member_selec_arrow_lay);
                peoplePickerFragment.setContactAction(ContactAction.PickPeopleGroupFilterSearch);
                peoplePickerFragment.setPeopleGroup(currentGroup);
                peoplePickerFragment.setTagMemberList(mTagPeople);
                addFragment(peoplePickerFragment, PeoplePickerFragment.TAG);
            }
            break;
            case R.id.group_action_filter_done:

                // Done sends the field's current text and the filter to whichever list type opened
                // this screen. It resets that list's load-more flag, asks it to refresh, then
                // closes.
                if (getTargetFragment() instanceof GroupTopicListFragment) {


                    GroupTopicListFragment groupTopicListFragment = (GroupTopicListFragment) getTargetFragment();


                    if (groupTopicListFragment == null) {
                        // FilterSet 필터 Data 를 넘겨줘라..
                        GroupTopicListFragment topicListFragment = new GroupTopicListFragment();
                        topicListFragment.setSearchWord(searchText.getText().toString());
                        topicListFragment.setFilter(filter);
                        addFragment(topicListFragment, GroupTopicListFragment.TAG);
                    } else {
                        groupTopicListFragment.setSearchWord(searchText.getText().toString());
                        groupTopicListFragment.setFilter(filter);
                        groupTopicListFragment.setSearchloadMoreCh(false);
                        groupTopicListFragment.TopicListRefresh();

                    }
                } else if (getTargetFragment() instanceof GroupTopicListThreadFragment) {
                    GroupTopicListThreadFragment groupTopicListThreadFragment = (GroupTopicListThreadFragment) getTargetFragment();
                    if (groupTopicListThreadFragment == null) {
                        GroupTopicListThreadFragment topicListThreadFragment = new GroupTopicListThreadFragment();
                        topicListThreadFragment.setSearchWord(searchText.getText().toString());
                        topicListThreadFragment.setFilter(filter);
                        addFragment(topicListThreadFragment, GroupTopicListThreadFragment.TAG);
                    } else {
                        groupTopicListThreadFragment.setSearchWord(searchText.getText().toString());
                        groupTopicListThreadFragment.setFilter(filter);
                        groupTopicListThreadFragment.setSearchloadMoreCh(false);
                        groupTopicListThreadFragment.TopicListRefresh();

                    }

                }



                // finish runs for every target type, including when neither list type matched.
                finish();
                break;
            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * Bus callbacks are delivered on the main thread. This one only dismisses the loading bar.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {
        dismissLoadingBar();
        eventConfig.getConfigType();
    }

    /**
     * A topic detail response hides the loading bar and then closes this screen.
     */
    public void onEventMainThread(TopicDetailResponse topicDetailResponse) {
        dismissLoadingBar();
        finish();
    }

    /**
     * A message room action does the same: it hides the loading bar and closes the screen.
     */
    public void onEventMainThread(MessagesRoomAction messagesRoomAction) {
        dismissLoadingBar();
        finish();
    }

    /**
     * Clears taskStatus when none of status boxes 1, 4 and 5 is checked. Box 3 is not consulted
     * because it maps to bizTopic.
     */
    private void statusOptionChke() {
        if (!checkTagStatus1.isChecked() && !checkTagStatus4.isChecked() && !checkTagStatus5.isChecked()) {
            filter.setTaskStatus("");
        }

    }

    /**
     * Clears importance when neither importance box is checked. The due-date box has its own
     * schedule field and is not part of this test.
     */
    private void imporOptionChke() {
        if (!checkImpor.isChecked() && !checkImporOder.isChecked()) {
            filter.setImportance("");
        }

    }

    /**
     * Walks the flags in a fixed order: chk1 to chk5, then my1 to my3, then impor1 to impor3. Only
     * the first true flag is applied: its box is checked and the other boxes of its group are
     * unchecked. A true chk flag therefore stops any my or impor flag from applying in the same
     * call. chk2 unchecks all four status boxes because box 2 has no field here.
     */
    private void statusChkeIdel() {

        if (chk1) {
            checkTagStatus1.setChecked(true);
            checkTagStatus3.setChecked(false);
            checkTagStatus4.setChecked(false);
            checkTagStatus5.setChecked(false);
        } else if (chk2) {
            checkTagStatus1.setChecked(false);
            checkTagStatus3.setChecked(false);
            checkTagStatus4.setChecked(false);
            checkTagStatus5.setChecked(false);
        } else if (chk3) {
            checkTagStatus1.setChecked(false);
            checkTagStatus3.setChecked(true);
            checkTagStatus4.setChecked(false);
            checkTagStatus5.setChecked(false);
        } else if (chk4) {
            checkTagStatus1.setChecked(false);
            checkTagStatus3.setChecked(false);
            checkTagStatus4.setChecked(true);
            checkTagStatus5.setChecked(false);
        } else if (chk5) {
            checkTagStatus1.setChecked(false);
            checkTagStatus3.setChecked(false);
            checkTagStatus4.setChecked(false);
            checkTagStatus5.setChecked(true);
        } else if (my1) {
            checkTagMe.setChecked(true);
            checkTagMeEdit.setChecked(false);
            checkTagMyTask.setChecked(false);
        } else if (my2) {
            checkTagMe.setChecked(false);
            checkTagMeEdit.setChecked(true);
            checkTagMyTask.setChecked(false);
        } else if (my3) {
            checkTagMe.setChecked(false);
            checkTagMeEdit.setChecked(false);
            checkTagMyTask.setChecked(true);
        } else if (impor1) {
            checkImpor.setChecked(true);
            checkImporOder.setChecked(false);
            checkImporComplete.setChecked(false);
        } else if (impor2) {
            checkImpor.setChecked(false);
            checkImporOder.setChecked(true);
            checkImporComplete.setChecked(false);
        } else if (impor3) {
            checkImpor.setChecked(false);
            checkImporOder.setChecked(false);
            checkImporComplete.setChecked(true);

        }
    }

    //LinearLayout
    @Override
    public void onClick(View v) {
        // Records which status row was tapped, using codes 1 to 4, and stays 0 for every other
        // row. The owner check below depends on it.
        int statusChk = 0;
        // Eight view rows are mutually exclusive: related-to-me, tagged, unread, my topic,
        // assigned, alarm, work report and recent. Each sets its own field to "Y" and clears the
        // other seven. The importance, schedule, draft and private rows set only their own field,
        // so they stack with whichever view is active.
        switch (v.getId()) {
            case R.id.filter_set_tag_me_lay: // 나와 관련된 글
                filter.setRelateToMe("Y");
                filter.setMyTopic("");
                filter.setAssignToMe("");
                filter.setUnRead("");
                filter.setTagToMe("");
                filter.setAlarmToMe("");
                filter.setWorkReport("");
                filter.setRecent("");
                break;
            case R.id.filter_set_tagged_me_lay: // 나태그 글
                filter.setTagToMe("Y");
                filter.setAssignToMe("");
                filter.setMyTopic("");
                filter.setRelateToMe("");
                filter.setUnRead("");
                filter.setAlarmToMe("");
                filter.setWorkReport("");
                filter.setRecent("");
                break;
            case R.id.filter_set_unread_lay: // 안읽음
                filter.setUnRead("Y");
                filter.setAssignToMe("");
                filter.setMyTopic("");
                filter.setRelateToMe("");
                filter.setTagToMe("");
                filter.setAlarmToMe("");
                filter.setWorkReport("");
                filter.setRecent("");

                break;
            case R.id.filter_set_tag_me_edit_lay: // 내토픽
                filter.setMyTopic("Y");
                filter.setRelateToMe("");
                filter.setAssignToMe("");
                filter.setUnRead("");
                filter.setTagToMe("");
                filter.setAlarmToMe("");
                filter.setWorkReport("");
                filter.setRecent("");

                break;
            case R.id.filter_set_tag_my_task_lay: // 내담당 토픽
                filter.setAssignToMe("Y");
                filter.setMyTopic("");
                filter.setRelateToMe("");
                filter.setUnRead("");
                filter.setTagToMe("");
                filter.setAlarmToMe("");
                filter.setWorkReport("");
                filter.setRecent("");

                break;
            case R.id.filter_set_inpo_posts_lay: // 중요메모
                filter.setImportance("C");
                break;
            case R.id.filter_set_inpo_order_lay: // 중요 순으로...
                filter.setImportance("O");
                break;
            case R.id.filter_set_date_complete_lay: // 완료예정일 순으로...
                filter.setSchedule("Y");
                break;
            case R.id.filter_set_draft_lay: // 임시 저장글...
                filter.setTemporary("Y");
                break;
            case R.id.filter_set_private_lay: // 비공개
                filter.setPrivateYN("Y");
                break;
            // Status rows add their code by calling resetStatuValus with true, so tapping a row
            // never removes a status. The txt4 row records code 3 and the txt5 row records code 4.
            case R.id.filter_set_tag_status_txt1_lay:
                statusChk = 1;
                resetStatuValus(status1, true);
                break;
            case R.id.filter_set_tag_status_txt2_lay:
                statusChk = 2;
                resetStatuValus(status2, true);
                break;
            // The txt3 row sets bizTopic instead of adding a status code, so statusChk stays 0.
            case R.id.filter_set_tag_status_txt3_lay:
                filter.setBizTopic("D");
                break;
            case R.id.filter_set_tag_status_txt4_lay:
                statusChk = 3;
                resetStatuValus(status3, true);
                break;
            case R.id.filter_set_tag_status_txt5_lay:
                statusChk = 4;
                resetStatuValus(status4, true);
                break;
            case R.id.filter_set_alarm_lay:
                filter.setUnRead("");
                filter.setAssignToMe("");
                filter.setMyTopic("");
                filter.setRelateToMe("");
                filter.setTagToMe("");
                filter.setAlarmToMe("Y");
                filter.setWorkReport("");
                filter.setRecent("");

                break;
            case R.id.filter_set_work_his_txt_lay:
                filter.setWorkReport("Y");
                filter.setRelateToMe("");
                filter.setMyTopic("");
                filter.setAssignToMe("");
                filter.setUnRead("");
                filter.setTagToMe("");
                filter.setAlarmToMe("");
                filter.setRecent("");


                break;
            case R.id.filter_set_recent_txt_lay:
                filter.setRecent("Y");
                filter.setWorkReport("");
                filter.setRelateToMe("");
                filter.setMyTopic("");
                filter.setAssignToMe("");
                filter.setUnRead("");
                filter.setTagToMe("");
                filter.setAlarmToMe("");

                break;
        }

        // An owner gets a target-member picker, and this screen stays open under it, in two cases.
        // The first is a tap on a status row giving statusChk 1 to 3 (txt1, txt2 or txt4). The
        // second is a filter whose bizTopic is "D" from any earlier choice. For example, if an
        // owner taps txt5, statusChk is 4, so the picker opens only if bizTopic is already "D".
        // Everyone else takes the same apply-and-close path as the done button.
        if (isOwner && (statusChk > 0 && statusChk < 4 || filter.getBizTopic().equals("D"))) {
            PeoplePickerFragment peoplePickerFragment = new PeoplePickerFragment();
            // Uses a fixed request code, separate from the view-id code used by the member-arrow
            // picker.
            peoplePickerFragment.setTargetFragment(this, 123456);
            peoplePickerFragment.setContactAction(ContactAction.PickPeopleGroupTargetMember);
            peoplePickerFragment.setPeopleGroup(currentGroup);
            peoplePickerFragment.setSearchWord(searchText.getText().toString());
            // The picker receives the search text and this screen's filter, so it can carry both
            // forward along with the chosen members.
            peoplePickerFragment.setFilter(filter);
            peoplePickerFragment.setNotTagged(true);
            addFragment(peoplePickerFragment, PeoplePickerFragment.TAG);
        } else {
            // Same apply path as the done button: the field text and filter go to the list that
            // opened this screen, which refreshes with its load-more flag off.
            if (getTargetFragment() instanceof GroupTopicListFragment) {


                GroupTopicListFragment groupTopicListFragment = (GroupTopicListFragment) getTargetFragment();


                if (groupTopicListFragment == null) {
                    // FilterSet 필터 Data 를 넘겨줘라..
                    GroupTopicListFragment topicListFragment = new GroupTopicListFragment();
                    topicListFragment.setSearchWord(searchText.getText().toString());
                    topicListFragment.setFilter(filter);
                    addFragment(topicListFragment, GroupTopicListFragment.TAG);
                } else {
                    groupTopicListFragment.setSearchWord(searchText.getText().toString());
                    groupTopicListFragment.setFilter(filter);
                    groupTopicListFragment.setSearchloadMoreCh(false);
                    groupTopicListFragment.TopicListRefresh();

                }
            } else if (getTargetFragment() instanceof GroupTopicListThreadFragment) {
                GroupTopicListThreadFragment groupTopicListThreadFragment = (GroupTopicListThreadFragment) getTargetFragment();
                if (groupTopicListThreadFragment == null) {
                    GroupTopicListThreadFragment topicListThreadFragment = new GroupTopicListThreadFragment();
                    topicListThreadFragment.setSearchWord(searchText.getText().toString());
                    topicListThreadFragment.setFilter(filter);
                    addFragment(topicListThreadFragment, GroupTopicListThreadFragment.TAG);
                } else {
                    groupTopicListThreadFragment.setSearchWord(searchText.getText().toString());
                    groupTopicListThreadFragment.setFilter(filter);
                    groupTopicListThreadFragment.setSearchloadMoreCh(false);
                    groupTopicListThreadFragment.TopicListRefresh();
                }

            }
            // Closes only on the apply path. The picker path leaves this screen in place under the
            // picker.
            finish();
        }
    }

    /**
     * Applies a search word, filter and target members to the GroupTopicListFragment target, or
     * adds a new one when there is no target, then closes this screen. The target must be a
     * GroupTopicListFragment or absent, because the cast fails for any other fragment type. The
     * filter passed in is used as given, not this screen's own filter field.
     */
    public void addGroupTopicListFragment(String searchWord, TopicFilterSearch filterSearch, List<People> peoples) {

        GroupTopicListFragment groupTopicListFragment = (GroupTopicListFragment) getTargetFragment();
        if (groupTopicListFragment == null) {
            // FilterSet 필터 Data 를 넘겨줘라..
            GroupTopicListFragment topicListFragment = new GroupTopicListFragment();
            topicListFragment.setSearchWord(searchWord);
            topicListFragment.setFilter(filterSearch);
            // Target members are set only on this path; done and row taps leave the list's target
            // members untouched.
            topicListFragment.setTargetMembers(peoples);
            addFragment(topicListFragment, GroupTopicListFragment.TAG);
        } else {
            groupTopicListFragment.setSearchWord(searchWord);
            groupTopicListFragment.setFilter(filterSearch);
            groupTopicListFragment.setTargetMembers(peoples);
            groupTopicListFragment.setSearchloadMoreCh(false);
            groupTopicListFragment.TopicListRefresh();


        }

        finish();
    }
}
