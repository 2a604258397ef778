/*
 * Lets the user pick people to invite or tag by browsing department ("D") and group ("G")
 * hierarchies or a flat people ("P") list, and by drilling into nested organizations. Each load
 * builds a parameter map and hands a job to JobRunner. The reply comes back through
 * onEventMainThread on the components bus, which rebuilds the shared orgsMembers rows and a new
 * RecyclerView adapter. Picks live in the SelectedPeopleViewGroup strip, and
 * mCheckStateChangeListener copies them back into orgsMembers, refreshes the title count and
 * slides the strip open or closed. The setters must run before onActivityCreated, because
 * initViews and the first load read them. Save hands the gathered recipients to the target
 * fragment, chosen by contact action or request code.
 */
package com.syvivan.syvivan.component.orgpeople.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.view.SelectedPeopleViewGroup;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicEditFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.job.GroupMemberListJob;
import com.syvivan.syvivan.component.groups.model.GroupMemberListResponse;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.orgpeople.adapter.OrgPeopleListAdapter;
import com.syvivan.syvivan.component.orgpeople.job.OrgListJob;
import com.syvivan.syvivan.component.orgpeople.model.OrgListResponse;
import com.syvivan.syvivan.component.orgpeople.model.Orgs;
import com.syvivan.syvivan.component.orgpeople.model.OrgsMembers;
import com.syvivan.syvivan.component.people.job.PeopleSelectJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Row taps reach this fragment through the adapter's ItemClickListener field below, which drills
 * into an organization.
 */
public class OrgPeopleListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * The canonical class name, used as the log tag throughout.
     */
    public static final String TAG = OrgPeopleListFragment.class.getCanonicalName();
    public static final String TAG_STACK = OrgPeopleListFragment.class.getName() + "_STACK";
    public static final String TAG_STACK_MEMO = OrgPeopleListFragment.class.getName() + "_STACK_MEMO";

    /**
     * isCloseBtn and isSaveBtn are set just before finishing. They make isFinishEnabled let the
     * fragment close instead of taking the back press to clear the search or go up a level.
     */
    private boolean isCloseBtn = false;
    private boolean isSaveBtn = false;

    /**
     * These tab flags are filled by setTabEnableMode and read by initViews and the tab click
     * handlers, which skip the views of disabled tabs.
     */
    private boolean isTabDepart = false;
    private boolean isTabGroup = false;
    private boolean isTabPeople = false;
    /**
     * Set true by updateSelectDepartmentLayout while the breadcrumb shows a drilled-in level, and
     * false again at the top level.
     */
    private boolean isSubDeapartment = false;

    /**
     * The organization type sent as "orgType". It is "D", "G" or "P" from the tabs, or the type of
     * a tapped organization row while drilled in. "P" switches searches and reloads to the people
     * endpoints.
     */
    private String selectedType = "D";
    /**
     * The tab type that was active when the first drill-down started. The back icon restores it
     * when the drill depth returns to zero.
     */
    private String selectedTabType = "D";
    /**
     * The id of the organization now shown. An empty id means the top level, and it is only sent
     * as "orgId" when it is non-empty.
     */
    private String selectedId;
    private String selectedName;
    /**
     * The normalized search keyword, sent as "key" by loadOrgList. clearSearchMode empties it.
     */
    private String selectKeyword;
    /**
     * Sent as "podId" for organization lists and as "folderId" for people lists.
     */
    private int podId = 0;
    /**
     * The "mode" request value. "invite" gives a normal listing, and "allinv" is a select-all
     * request whose members go straight into the selection strip. An empty mode is used for tag
     * picking, and the org response handler treats it like "invite".
     */
    private String mode = "";
    private int page = 0;
    /**
     * Static, so every instance of this fragment shares this toggle. initSelectedAll and
     * updateSelectedAll reset and flip it.
     */
    private static boolean isSelectAll = false;
    /**
     * A stack of the organization ids drilled into. Its size is kept equal to count, and the back
     * icon pops it.
     */
    private List<String> tmpSelectedNameList = new ArrayList<>();

    private List<Orgs> orgList = new ArrayList<>();
    private List<People> membersList = new ArrayList<>();
    /**
     * The latest organization response. setDepartmentListView and updateSelectDepartmentLayout
     * read its name for the breadcrumb.
     */
    private OrgListResponse orgListResponse;

    private ContactAction mBaseContactMode = ContactAction.DefaultContact;

    public void setCurrentPodId(int podId) {
        this.podId = podId;
    }

    /**
     * Maps the action to a request mode. Group member add gives "invite" and tag picking gives "",
     * while any other action leaves mode as it was. initSelectedAll later sets mode back to
     * "invite" whenever tabs change.
     */
    public void setContactAction(ContactAction action) {
        if (action == ContactAction.PickPeopleGroupMemberAdd) {
            this.mode = "invite";
        } else if (action == ContactAction.PickPeopleTag) {
            this.mode = "";
        }
        this.mBaseContactMode = action;
    }

    public void setPeopleGroup(PeopleGroup mPeopleGroup) {
        this.mPeopleGroup = mPeopleGroup;
    }

    /**
     * people must be non-null because it is read for the log line. It must be set before initViews
     * runs, so that updateTaggedPeopleLayout can put these people into the strip as already
     * selected.
     */
    public void setTagMemberList(TagPeopleList people) {
        log("TagList : " + people.getTagPeople());
        this.mTagPeople = people;
    }

    /**
     * Must be called before the view is built. initViews shows the tab row only if at least one
     * flag is true, and it only wires up the tabs that are enabled.
     */
    public void setTabEnableMode(boolean isDepart, boolean isGroup, boolean isPeople) {
        this.isTabDepart = isDepart;
        this.isTabGroup = isGroup;
        this.isTabPeople = isPeople;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_orgpeople_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName(OrgPeopleListFragment.class.getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports start and stop to the analytics instance, so the session follows this fragment's
        // visible lifetime.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registers with the bus before any request is sent, so that no reply is lost.
        // onDestroyView and finishFragment undo this.
        EventBuses.BUS_COMPONENTS.register(this);

        // The views must exist before loading, because the response handler writes into them at
        // once.
        initViews();

        updateActionBar();

        // selectedType starts as "D", so the first load is normally the organization list.
        if (!"P".equalsIgnoreCase(selectedType)) {
            loadOrgList();
        } else {
            loadPeopleList();
        }

        updateActionTitleCount();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onDestroyView() {
        // Matches the register call in onActivityCreated, so a view that has been torn down gets
        // no more bus replies.
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean isFinishEnabled() {
        if (isCloseBtn || isSaveBtn) {
            return super.isFinishEnabled();
        } else {
            if (mSearchInput.getText().length() > 0) {
                clearSearchMode(true);
                return false;
            }

            if (count.get() > 0) {
                mSelectDepartmentIcon.performClick();
                return false;
            }
        }
        return super.isFinishEnabled();
    }

    @SuppressWarnings("unchecked")
    public synchronized void onEventMainThread(final EventBuses.EventConfig event) {
        Log.e(TAG, "onEventMainThread: 296 ### event.getConfigType() = " + event.getConfigType());
        dismissLoadingBar();
        int BUS_CONFIG = event.getConfigType();
        switch (BUS_CONFIG) {
            // group member list
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_MEMBER_LIST:
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SELECT:
                Log.e(TAG, "*** BUS_CONFIG_GROUP_MEMBER_LIST");
                GroupMemberListResponse response = JSONParser.parse(event.getResponse(), GroupMemberListResponse.class);
                mSearchHasmore = false;
                mHasmore = response.hasMore();
                mPageNum = response.getPageNumber();

                // clear() empties the previous list objects in place. Any other field that still
                // points to them (setMemberData stores mPeoples into selectedMemberList) becomes
                // empty too, until the new lists are assigned below.
                if (mAdminPeoples != null && mAdminPeoples.size() > 0) {
                    mAdminPeoples.clear();
                }

                if (mPeoples != null && mPeoples.size() > 0) {
                    mPeoples.clear();
                }
                mAdminPeoples = response.getAdminPeoples();
                mPeoples = response.getPeoples();

                // Removes the signed-in user from the list. The i-- makes sure the element that
                // shifts into slot i is checked next. For example, with [a, me, b], "me" is
                // removed at index 1, i goes back to 0 and then up to 1, so b is still checked.
                for (int i = 0; i < mPeoples.size(); i++) {
                    if (!TextUtils.isEmpty(getUserEmail())) {
                        if (getUserEmail().equalsIgnoreCase(mPeoples.get(i).getEmail())) {
                            mPeoples.remove(i);
                            i--;
                        }
                    }
                }

                for (People people : mPeoples) {
                    // Display names must be arranged before setPeoplesData copies them into the
                    // rows.
                    people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
                }
                setPeoplesData(mPeoples);

                // Marks again any person who is already checked in the strip, matching by id. This
                // only ever sets selected to true and never clears it.
                if (mSelectedPeopleViewGroup != null) {
                    for (int j = 0; j < mSelectedPeopleViewGroup.getCheckedItemList().size(); j++) {
                        for (int k = 0; k < mPeoples.size(); k++) {
                            if (mSelectedPeopleViewGroup.getCheckedItemList().get(j).getId().equals(mPeoples.get(k).getId())) {
                                if (mSelectedPeopleViewGroup.getCheckedItemList().get(j).isSelected()) {
                                    mPeoples.get(k).setSelected(true);
                                }
                            }
                        }
                    }
                }

                setMemberData(mPeoples, mAdminPeoples);

                // With no admins and no members, the empty view is shown.
                if ((mAdminPeoples == null || mAdminPeoples.size() <= 0) && (mPeoples == null || mPeoples.size() <= 0)) {
                    EmptyDataView();
                    return;
                }
                break;
            // people list (more)
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST_MORE:
                Log.e(TAG, "*** BUS_CONFIG_PEOPLE_LIST_MORE");
                response = JSONParser.parse(event.getResponse(), GroupMemberListResponse.class);
                mHasmore = response.hasMore();
                mPageNum = response.getPageNumber();

                if (mAdminPeoples != null && mAdminPeoples.size() > 0) {
                    mAdminPeoples.clear();
                }

                if (mPeoples != null && mPeoples.size() > 0) {
                    mPeoples.clear();
                }

                mAdminPeoples = response.getAdminPeoples();
                mPeoples = response.getPeoples();

                for (int i = 0; i < mPeoples.size(); i++) {
                    if (!TextUtils.isEmpty(getUserEmail())) {
                        if (getUserEmail().equalsIgnoreCase(mPeoples.get(i).getEmail())) {
                            mPeoples.remove(i);
                            i--;
                        }
                    }
                }

                for (People people : mPeoples) {
                    people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
                }
                setPeoplesData(mPeoples);
                setMemberData(mPeoples, mAdminPeoples);

                closeSelectedPeopleLayout();

                // fullheight starts at -1, so it is only measured from the list layout the first
                // time through. imageListHeight is set to 0 at the same moment.
                if (fullheight < 1) {
                    fullheight = mListViewLayout.getMeasuredHeight();
                    imageListHeight = 0;
                }

                break;
            // org list
            case EventBuses.EventConfig.BUS_CONFIG_ORG_LIST:
                Log.e(TAG, "*** BUS_CONFIG_ORG_LIST ");
                orgListResponse = JSONParser.parse(event.getResponse(), OrgListResponse.class);
                if (orgListResponse.getOrgs() != null && orgListResponse.getOrgs().size() > 0) {
                    orgList.clear();
                }

                orgList = orgListResponse.getOrgs();
                if (orgListResponse.getMembers() != null && orgListResponse.getMembers().size() > 0) {
                    membersList.clear();
                }

                // In the normal or tag modes the rows are rebuilt. The call
                // updateSelectedPeopleLayout(null) returns straight away, because that method
                // ignores null input.
                if (mode.equals("invite") || TextUtils.isEmpty(mode)) {
                    membersList = orgListResponse.getMembers();
                    setOrgsMembersData(orgListResponse);
                    updateSelectedPeopleLayout(null);
                } else if (mode.equals("allinv")) {
                    if (orgListResponse.getMembers() != null && orgListResponse.getMembers().size() > 0)
                        updateSelectedPeopleLayout(orgListResponse.getMembers());
                }


                // Passing false keeps the typed text but resets selectKeyword and isSearchMode.
                // Later loads, such as a drill-down, are therefore not filtered by the old
                // keyword.
                clearSearchMode(false);

                break;
        }
    }

    /**
     * Finds every view, applies the theme colors and wires the listeners. The department tab
     * starts bold with its indicator shown, which matches the default selectedType "D". Last of
     * all, the pre-tagged people are put into the strip.
     */
    private void initViews() {
        TextView title = (TextView) getView().findViewById(R.id.action_bar_title);
        title.setText(getLocalizedString("txt_add_member", "초대하기"));

        mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
        // Save stays disabled until there is a selection or a tag list. updateTaggedPeopleLayout
        // at the end of this method turns it on.
        mSaveBtn.setEnabled(false);
        if (AllThemes.darkTheme) {
            mSaveBtn.setImageResource(R.drawable.bk_button_selector_group_send);
        } else {
            mSaveBtn.setImageResource(R.drawable.button_selector_group_send);
        }

        // The tab row is hidden unless one of the tab branches below makes it visible.
        mTabLayout = (LinearLayout) getView().findViewById(R.id.department_group_tab_layout);
        mTabLayout.setVisibility(View.GONE);
        mDepartmentLayout = (LinearLayout) getView().findViewById(R.id.department_layout);

        if (isTabDepart) {
            mTabLayout.setVisibility(View.VISIBLE);
            mDepartmentLayout.setVisibility(View.VISIBLE);
            mDepartmentLayout.setOnClickListener(this.onMenuClickListener);
            mDepartmentTitle = (TextView) getView().findViewById(R.id.department_title);
            mDepartmentTitle.setText(getLocalizedString("txt_department_invite", "부서"));
            mDepartmentTitle.setTypeface(null, Typeface.BOLD);
            mDepartmentIndicator = (ImageView) getView().findViewById(R.id.department_indicator);
            mDepartmentIndicator.setVisibility(View.VISIBLE);
        } else {
            mDepartmentLayout.setVisibility(View.GONE);
        }
        mGroupLayout = (LinearLayout) getView().findViewById(R.id.group_layout);
        if (isTabGroup) {
            mTabLayout.setVisibility(View.VISIBLE);
            mGroupLayout.setVisibility(View.VISIBLE);
            mGroupLayout.setOnClickListener(this.onMenuClickListener);
            mGroupTitle = (TextView) getView().findViewById(R.id.group_title);
            mGroupTitle.setText(getLocalizedString("txt_group_invite", "그룹"));
            mGroupIndicator = (ImageView) getView().findViewById(R.id.group_indicator);
            mGroupIndicator.setVisibility(View.GONE);
        } else {
            mGroupLayout.setVisibility(View.GONE);
        }
        mPeopleLayout = (LinearLayout) getView().findViewById(R.id.people_layout);
        if (isTabPeople) {
            mTabLayout.setVisibility(View.VISIBLE);
            mPeopleLayout.setVisibility(View.VISIBLE);
            mPeopleLayout.setOnClickListener(this.onMenuClickListener);
            mPeopleTitle = (TextView) getView().findViewById(R.id.people_title);
            mPeopleTitle.setText(getLocalizedString("txt_invite_people", "피플"));
            mPeopleIndicator = (ImageView) getView().findViewById(R.id.people_indicator);
            mPeopleIndicator.setVisibility(View.GONE);
        } else {
            mPeopleLayout.setVisibility(View.GONE);
        }

        mSelectedPeopleLayout = (RelativeLayout) getView().findViewById(R.id.selected_people_layout);
        mSelectedPeopleLayout.setVisibility(View.GONE);

        mSelectedPeopleScrollView = (HorizontalScrollView) getView().findViewById(R.id.selected_people_scrollview);
        mSelectedPeopleViewGroup = (SelectedPeopleViewGroup) getView().findViewById(R.id.selected_people_viewgroup);
        if (AllThemes.darkTheme) {
            mSelectedPeopleViewGroup.setBackgroundResource(R.color.bk_fs_list_item_navi);
        }
        // The strip reports additions and removals to mCheckStateChangeListener, which keeps the
        // rows, the title and the animation in step with it.
        mSelectedPeopleViewGroup.setDisplayMode(true);
        mSelectedPeopleViewGroup.setOnCheckStateChangeListener(mCheckStateChangeListener);

        mSearchInput = (EditText) getView().findViewById(R.id.common_cancel_search);
        mSearchInput.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.bk_calendar_daynames_text_color : R.color.calendar_daynames_text_color));
        mSearchInput.setHintTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.bk_text_color_hint2 : R.color.textcolor_gray_level2));
        mSearchInput.setHint(getLocalizedString("txt_department_search", "시티즌 또는 부서를 검색하세요."));
        // The cancel control is shown only while the box has text, and becomes INVISIBLE (not
        // GONE) when the box is empty.
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mSearchCancel.setVisibility(View.VISIBLE);
                } else {
                    mSearchCancel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only applies to the people tab. When the text becomes empty, it turns the search
                // input back on and hides the keyboard, without reloading the list.
                Log.e(TAG, "*** afterTextChanged selectedType : " + selectedType);
                if (!"P".equalsIgnoreCase(selectedType)) {
                    return;
                }
                String nameKeyword = s.toString();
                if (nameKeyword.length() == 0 || "".equals(nameKeyword)) {
                    final int count = (mPeoples != null) ? mPeoples.size() : 0;
                    setSearchInputEnabled(true, true);
                    SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
                }
            }
        });

        // The keyboard's search key starts a server search for the current tab and consumes the
        // event. Other editor actions return false so the default handling runs.
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if ("P".equalsIgnoreCase(selectedType)) {
                        searchPeopleList();
                    } else {
                        searchDepartmentList();
                    }
                    SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
                    return true;
                }
                return false;
            }
        });

        mSearchCancel = (LinearLayout) getView().findViewById(R.id.search_field_parent_right);
        mSearchCancel.setOnClickListener(this.onMenuClickListener);

        // The breadcrumb row. Its icon goes up one drill level when tapped, and isFinishEnabled
        // taps it on back press.
        mSelectDepartmentLayout = (LinearLayout) getView().findViewById(R.id.select_department_title_layout);
        mSelectDepartmentIcon = (ImageView) getView().findViewById(R.id.select_department_back_icon);
        mSelectDepartmentIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selecter_arrow_left_icon : R.drawable.button_selecter_arrow_left_icon);
        mSelectDepartmentIcon.setOnClickListener(this.onMenuClickListener);
        mSelectDepartmentTitle = (TextView) getView().findViewById(R.id.select_department_title_textview);
        mSelectDepartmentTitle.setTextColor(AllThemes.darkTheme ? Color.parseColor("#c7c7c7") : Color.parseColor("#1e2126"));

        // Select-all starts hidden. initSelectedAll and updateSelectedAll only show it while count
        // > 0, that is, inside a drilled-in organization.
        mSelectAllText = (TextView) getView().findViewById(R.id.select_all_text);
        mSelectAllText.setVisibility(View.GONE);
        mSelectAllText.setText(getLocalizedString("txt_select_all", "전체 선택"));
        mSelectAllText.setOnClickListener(this.onMenuClickListener);
        mSelectAllText.setTextColor(AllThemes.darkTheme ? Color.parseColor("#c7c7c7") : Color.parseColor("#1e2126"));

        mListEmptyView = (LinearLayout) getView().findViewById(R.id.station_home_empty_view);
        mListEmptyViewImg = (ImageView) getView().findViewById(R.id.home_list_footer_img);
        mListEmptyViewImg.setImageResource(R.drawable.no_search_image);
        mListEmptyViewTxt = (TextView) getView().findViewById(R.id.home_list_footer_title_txt);
        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_noresult_title", "검색된 결과가 없습니다."));

        // mPeopleListLayout starts hidden, but it is still the view that the open and close
        // animations move and resize.
        mListViewLayout = (RelativeLayout) getView().findViewById(R.id.department_group_people_list_layout);
        mListViewLayout.setVisibility(View.VISIBLE);
        mDepartmentGroupListLayout = (LinearLayout) getView().findViewById(R.id.department_group_list_layout);
        mDepartmentGroupListLayout.setVisibility(View.VISIBLE);
        mPeopleListLayout = (LinearLayout) getView().findViewById(R.id.people_list_layout);
        mPeopleListLayout.setVisibility(View.GONE);

        // updateTaggedPeopleLayout reads mTagPeople itself and does not use the list passed here.
        updateTaggedPeopleLayout(mTagPeople.getTagPeople());
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            // Set before finish() so that isFinishEnabled skips its search and drill-down checks.
            case R.id.action_close:
                isCloseBtn = true;
                finish();
                break;
            case R.id.action_save:
                // With nothing selected, save only goes ahead in the tag-pick and
                // group-filter-search modes, which allows an empty result. For example, group
                // member add with 0 selected returns here and nothing happens.
                if (selectedItemCount <= 0 && (ContactAction.PickPeopleTag != mBaseContactMode && ContactAction.PickPeopleGroupFilterSearch != mBaseContactMode)) {
                    return;
                }
                isSaveBtn = true;
                gatherRecipientsAndExit(R.id.action_save);
                break;
            // Clears the keyword and text, then reloads the current tab at the current selectedId
            // without a filter.
            case R.id.search_field_parent_right:
                clearSearchMode(true);
                Log.e(TAG, "*** search_field_parent_right");

                if ("P".equalsIgnoreCase(selectedType)) {
                    loadPeopleList();
                } else {
                    loadOrgList();
                }

                break;
            case R.id.common_cancel_search:
                super.setSearchInputCancelEnabled(true, true);
                break;
            // Tapping the active tab does nothing. A drilled type such as a sub-organization type
            // is not "D", so tapping Department while drilled in resets to the top. count is
            // zeroed before initSelectedAll so that select-all hides. The id stack itself is
            // cleared by updateSelectDepartmentLayout once the reply arrives.
            case R.id.department_layout:
            case R.id.department_title:
                if ("D".equalsIgnoreCase(selectedType)) {
                    return;
                }
                if (count.get() > 0) count.set(0);
                selectedType = "D";
                selectedId = "";
                selectKeyword = "";
                initSelectedAll();

                if (isTabDepart) {
                    mDepartmentTitle.setTypeface(null, Typeface.BOLD);
                    mDepartmentIndicator.setVisibility(View.VISIBLE);
                }

                if (isTabGroup) {
                    mGroupTitle.setTypeface(null, Typeface.NORMAL);
                    mGroupIndicator.setVisibility(View.GONE);
                }
                if (isTabPeople) {
                    mPeopleTitle.setTypeface(null, Typeface.NORMAL);
                    mPeopleIndicator.setVisibility(View.GONE);
                }

                clearSearchMode(true);
                loadOrgList();
                updateActionTitleCount();
                break;
            // Works like the department tab, but with type "G". The group title becomes bold and
            // the other tabs go back to normal.
            case R.id.group_layout:
            case R.id.group_title:
                if ("G".equalsIgnoreCase(selectedType)) {
                    return;
                }
                if (count.get() > 0) count.set(0);
                selectedType = "G";
                selectedId = "";
                selectKeyword = "";
                initSelectedAll();

                if (isTabDepart) {
                    mDepartmentTitle.setTypeface(null, Typeface.NORMAL);
                    mDepartmentIndicator.setVisibility(View.GONE);
                }
                if (isTabGroup) {
                    mGroupTitle.setTypeface(null, Typeface.BOLD);
                    mGroupIndicator.setVisibility(View.VISIBLE);
                }
                if (isTabPeople) {
                    mPeopleTitle.setTypeface(null, Typeface.NORMAL);
                    mPeopleIndicator.setVisibility(View.GONE);
                }

                clearSearchMode(true);
                loadOrgList();
                updateActionTitleCount();
                break;
            // Switching to people clears the adapter's rows at once and always zeroes the drill
            // depth. The breadcrumb is hidden because the people list has no hierarchy.
            case R.id.people_layout:
            case R.id.people_title:
                if ("P".equalsIgnoreCase(selectedType)) {
                    return;
                }
                if (mAdapter != null) {
                    mAdapter.clearDataSource();
                }
                count.set(0);
                selectedType = "P";
                selectedId = "";
                selectKeyword = "";
                initSelectedAll();

                if (isTabDepart) {
                    mDepartmentTitle.setTypeface(null, Typeface.NORMAL);
                    mDepartmentIndicator.setVisibility(View.GONE);
                }
                if (isTabGroup) {
                    mGroupTitle.setTypeface(null, Typeface.NORMAL);
                    mGroupIndicator.setVisibility(View.GONE);
                }
                if (isTabPeople) {
                    mPeopleTitle.setTypeface(null, Typeface.BOLD);
                    mPeopleIndicator.setVisibility(View.VISIBLE);
                }

                clearSearchMode(true);
                loadPeopleList();
                updateActionTitleCount();
                mSelectDepartmentLayout.setVisibility(View.GONE);
                break;
            case R.id.select_all_text:
                updateSelectedAll();
                break;
            // Goes up one level. For example, after drilling into A and then B, the stack is [A,
            // B] and count is 2. The first back sets count to 1, pops B and selects A. The next
            // back sets count to 0, pops A, clears the id and restores selectedTabType. mode is
            // forced to "invite", so a select-all level goes back to a normal listing. At count 0
            // nothing happens.
            case R.id.select_department_back_icon:
                if (isSearchMode) {
                    clearSearchMode(true);
                }
                if (count.get() > 0) {
                    count.decrementAndGet();
                    if (tmpSelectedNameList != null && tmpSelectedNameList.size() > 0) {
                        tmpSelectedNameList.remove(count.get());
                        if (count.get() > 0)
                            selectedId = tmpSelectedNameList.get(count.get() - 1);
                        else {
                            selectedId = "";
                            selectedType = selectedTabType;
                            initSelectedAll();
                        }
                    }
                    this.mode = "invite";

                    Log.e(TAG, "*** select_department_back_icon");
                    loadOrgList();
                }
                break;
            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * A new adapter is built by setDepartmentListView on every non-empty render, and it is null
     * after an empty one. Code that uses it therefore checks for null, except for the strip and
     * animation paths.
     */
    private OrgPeopleListAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayout mTabLayout;
    private LinearLayout mDepartmentLayout;
    private TextView mDepartmentTitle;
    private ImageView mDepartmentIndicator;
    private LinearLayout mGroupLayout;
    private TextView mGroupTitle;
    private ImageView mGroupIndicator;
    private LinearLayout mPeopleLayout;
    private TextView mPeopleTitle;
    private ImageView mPeopleIndicator;

    private RelativeLayout mSelectedPeopleLayout;
    private HorizontalScrollView mSelectedPeopleScrollView;
    private SelectedPeopleViewGroup mSelectedPeopleViewGroup;

    private EditText mSearchInput;
    private LinearLayout mSearchCancel;
    private LinearLayout mSelectDepartmentLayout;
    private ImageView mSelectDepartmentIcon;
    private TextView mSelectDepartmentTitle;
    private TextView mSelectAllText;
    private LinearLayout mListEmptyView;
    private ImageView mListEmptyViewImg;
    private TextView mListEmptyViewTxt;
    private RelativeLayout mListViewLayout;
    private LinearLayout mDepartmentGroupListLayout;
    private LinearLayout mPeopleListLayout;
    private ImageButton mSaveBtn;

    /**
     * The number of people in the strip. It gates the save guard and the "(n)" title suffix.
     */
    private int selectedItemCount;
    /**
     * In group member add mode its id is passed to the target fragment on save, so it must be set
     * in that mode.
     */
    private PeopleGroup mPeopleGroup;
    private TagPeopleList mTagPeople = new TagPeopleList();
    private boolean isEditMode = false;

    /**
     * Drills into a tapped organization row. Person rows (type "P") and rows with a null type are
     * ignored. On the first drill the current tab type is remembered. count is never negative, so
     * the load only depends on the id being non-empty. If the id is empty, the type, name and id
     * still change, but no request is sent.
     */
    private OrgPeopleListAdapter.ItemClickListener itemClickListener = new OrgPeopleListAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, List<OrgsMembers> data, int position) {
            clearSearchMode(true);
            if ("P".equalsIgnoreCase(data.get(position).getOrgsType()) || data.get(position).getOrgsType() == null) {
                return;
            }
            if (count.get() == 0) selectedTabType = selectedType;
            selectedType = data.get(position).getOrgsType();
            selectedName = data.get(position).getOrgsName();
            selectedId = data.get(position).getOrgsId();

            if (count.get() >= 0 && !TextUtils.isEmpty(selectedId)) {
                count.incrementAndGet(); //increment
                mSelectAllText.setVisibility(View.VISIBLE);
                tmpSelectedNameList.add(selectedId);
                loadOrgList();
            }
        }
    };

    /**
     * Long presses are accepted but do nothing.
     */
    private OrgPeopleListAdapter.ItemLongClickListener itemLongClickListener = new OrgPeopleListAdapter.ItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, List<OrgsMembers> data, int position) {}
    };

    /**
     * Arranges each display name with the localized name format first, because Collections.sort
     * uses People's natural order.
     */
    private void sortSectionPeoples(List<People> peoples) {
        for (People people : peoples) {
            people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
        }

        Collections.sort(peoples);
    }

    /**
     * Builds a list with section headers. Each header is a People object marked as a section.
     * Sections are ordered with the Korean range first, then A–Z, then one "#" section for
     * everything else. It relies on the sort, so that people with the same first character sit
     * next to each other.
     */
    private List<People> getSectionList(List<People> peoples) {
        sortSectionPeoples(peoples);

        List<People> sectionPeoples = new ArrayList<>();
        List<People> sectionPeopleKo = new ArrayList<>();
        List<People> sectionPeopleEn = new ArrayList<>();
        List<People> sectionPeopleEtc = new ArrayList<>();

        // The bounds of the Korean range come from resources and are compared after NFKD
        // normalization, just like the names, so that only the leading base character of each
        // string is compared.
        final String firstLetter = getString(R.string.hangul_first_char);
        final String lastLetter = getString(R.string.hangul_last_char);
        Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
        if (selectedLanguage == null) {
            selectedLanguage = Language.getAlternativeLanguage();
        }
        // Korean sections are only made when the selected language's country code is "KR".
        // Otherwise those names fall into the "#" section.
        boolean isKorean = selectedLanguage.getCountryCode().equals("KR");
        char sectionChar = 0;
        People sectionTag = null;
        People sectionTagEtc = null;
        for (int i = 0; i < peoples.size(); i++) {
            People people = peoples.get(i);

            // skip invited ("I") and requested ("B") people
            String inviteStatus = people.getInviteStatus();
            if ("I".equals(inviteStatus)) {
                continue;
            } else if ("B".equals(inviteStatus)) {
                continue;
            }

            // The key is the first character after NFKD decomposition and upper-casing. For
            // example, "émile" decomposes to "e" followed by a combining accent, so the key is "E"
            // and the name goes in the English section. A display name that is empty after
            // normalization would throw here.
            char charName = Normalizer.normalize(people.getDisplayName(), Normalizer.Form.NFKD).toUpperCase().charAt(0);
            // A new key starts a section. In the "#" bucket the new header is not added, because
            // every other name shares the single "#" header made the first time.
            if (sectionChar != charName) {
                sectionTag = new People();
                sectionTag.setSection(true);
                sectionTag.setSectionName(String.valueOf(charName));
                sectionChar = charName;

                if (charName >= 'A' && charName <= 'Z') {
                    sectionPeopleEn.add(sectionTag);
                    sectionPeopleEn.add(people);
                } else if (isKorean && (charName >= Normalizer.normalize(firstLetter, Normalizer.Form.NFKD).charAt(0) && charName <= Normalizer.normalize(lastLetter, Normalizer.Form.NFKD).charAt(0))) {
                    sectionPeopleKo.add(sectionTag);
                    sectionPeopleKo.add(people);
                } else {
                    if (sectionTagEtc == null) {
                        sectionTagEtc = new People();
                        sectionTagEtc.setSection(true);
                        sectionTagEtc.setSectionName("#");
                        sectionPeopleEtc.add(sectionTagEtc);
                    }
                    sectionPeopleEtc.add(people);
                }
            } else {
                // The key is the same as the previous person's, so this person goes into the same
                // bucket as that section.
                if (sectionChar >= 'A' && sectionChar <= 'Z') {
                    sectionPeopleEn.add(people);
                } else if (isKorean && (sectionChar >= Normalizer.normalize(firstLetter, Normalizer.Form.NFKD).charAt(0) && sectionChar <= Normalizer.normalize(lastLetter, Normalizer.Form.NFKD).charAt(0))) {
                    sectionPeopleKo.add(people);
                } else {
                    sectionPeopleEtc.add(people);
                }
            }
        }

        sectionPeoples.addAll(sectionPeopleKo);
        sectionPeoples.addAll(sectionPeopleEn);
        sectionPeoples.addAll(sectionPeopleEtc);
        return sectionPeoples;
    }

    /**
     * Static, so all instances share it and it outlives the fragment. setOrgsMembersData and
     * setPeoplesData replace it with a new list, and the strip callbacks change the selected flags
     * of its members.
     */
    private static List<OrgsMembers> orgsMembers = new ArrayList<>();

    private List<People> mAdminPeoples = new ArrayList<>();
    private List<People> mPeoples = new ArrayList<People>();
    private boolean isSearchMode = false;
    private boolean mSearchHasmore = false;
    private boolean mHasmore = false;
    private int mPageNum = 0;

    /**
     * Points to different lists over time: the response members, the strip's checked list, or a
     * list built in updateSelectedPeopleLayout. The adapter receives it as its selected set.
     */
    private List<People> selectedMemberList = new ArrayList<People>();

    /**
     * Marks members and admins whose email is in the tag list as selected, and gives each one an
     * indexed id of the form id + "at" + position. For example, memberId "m7" at index 2 becomes
     * "m7at2". Members use getMemberId and admins use getId. Nothing is done when members is null.
     */
    private void setMemberData(List<People> members, List<People> adminMembers) {
        if (null != members) {

            selectedMemberList = members;
            mAdminPeoples = adminMembers;
            int i;
            List<String> selectedContacts = new ArrayList<>();
            List<People> removeMembers = new ArrayList<People>();
            if (mTagPeople != null) {
                for (i = 0; i < mTagPeople.getTagPeople().size(); i++) {
                    selectedContacts.add(i, mTagPeople.getTagPeople().get(i).getEmail());
                }
            }

            for (i = 0; i < selectedMemberList.size(); i++) {
                People people = selectedMemberList.get(i);
                people.setIndexedId(people.getMemberId() + "at" + i);
                if (selectedContacts.contains(people.getEmail())) {
                    people.setSelected(true);
                }
            }

            for (People people : removeMembers) {
                selectedMemberList.remove(people);
            }
            removeMembers.clear();

            // Among the admins, tag mode drops the admin whose id equals the signed-in user name,
            // and leader-change mode preselects every admin. The removals go through removeMembers
            // so the list is not changed while the for-each loop walks it.
            if (mAdminPeoples != null && mAdminPeoples.size() > 0) {
                i = 0;
                for (People people : mAdminPeoples) {
                    people.setIndexedId(people.getId() + "at" + i);
                    if (mBaseContactMode == ContactAction.PickPeopleTag && people.getId().equals(getUserName())) {
                        //관리자가 자기자신은 태그 불가능
                        removeMembers.add(people);
                    } else if (mBaseContactMode == ContactAction.PickPeopleForLeaderChange) {
                        people.setSelected(true);
                    } else {
                        if (people != null) {
                            if (selectedContacts.contains(people.getEmail())) {
                                people.setSelected(true);
                            }
                        }
                    }
                    i++;
                }

                for (People people : removeMembers) {
                    mAdminPeoples.remove(people);
                }
                removeMembers.clear();
            }
        }
    }

    /**
     * The drill depth. 0 means the top level of the current tab. It gates the select-all text,
     * back-press handling and the breadcrumb, and tmpSelectedNameList holds the same number of
     * ids.
     */
    private AtomicInteger count = new AtomicInteger();

    /**
     * When the strip has checked people, it pulls the total and the checked list from the strip
     * and pushes them into the adapter. It then adds a "(n)" count to the title in member-add and
     * tag modes, so 3 selected shows the title followed by "(3)". When the strip is empty,
     * selectedItemCount keeps its previous value.
     */
    private void updateActionTitleCount() {
        if (mSelectedPeopleViewGroup != null && mSelectedPeopleViewGroup.getCheckedItemList() != null && mSelectedPeopleViewGroup.getCheckedItemList().size() > 0) {
            selectedItemCount = mSelectedPeopleViewGroup.getTotalCount();
            selectedMemberList = mSelectedPeopleViewGroup.getCheckedItemList();
            if (mAdapter != null) {
                mAdapter.setSelectedMembers(selectedMemberList);
                mAdapter.notifyDataSetChanged();
            }
        }

        if (ContactAction.PickPeopleGroupMemberAdd == mBaseContactMode) {
            String title = getLocalizedString("txt_add_member", "초대하기");
            // This local String shadows the count field for the rest of this block.
            String count = String.format("(%d)", selectedItemCount);
            if (selectedItemCount > 0) {
                updateActionBarTitle(title + count, title + count);
                mSaveBtn.setEnabled(true);
            } else {
                updateActionBarTitle(title, title);
                // With no selection, save is left as it is when there are pre-tagged people, and
                // is turned on otherwise.
                if (mTagPeople != null && mTagPeople.getTagPeople() != null && mTagPeople.getTagPeople().size() > 0)
                    return;
                mSaveBtn.setEnabled(true);
            }
        }

        if (ContactAction.PickPeopleTag == mBaseContactMode || ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode || ContactAction.PickPeopleGroupFilterSearch == mBaseContactMode) {
            String title = getLocalizedString("txt_tag_member_select", "태그 시티즌 선택");
            String count = String.format("(%d)", selectedItemCount);
            if (selectedItemCount > 0) {
                updateActionBarTitle(title + count, title + count);
                mSaveBtn.setEnabled(true);
            } else {
                updateActionBarTitle(title, title);
                if (mTagPeople != null && mTagPeople.getTagPeople() != null && mTagPeople.getTagPeople().size() > 0)
                    return;
                mSaveBtn.setEnabled(true);
            }
        }
    }

    /**
     * Turns each tagged recipient into a selected People object and adds it to the strip. The
     * recipient's photo is used for both photo and thumb, and the id is indexed by position.
     * notifyPeopleChanged then measures the layout, may open the strip and updates the title. Save
     * is turned on even when the tag list is empty.
     */
    private void updateTaggedPeopleLayout(List<Recipient> taggedMember) {
        for (int i = 0; i < mTagPeople.getTagPeople().size(); i++) {
            People people = new People();
            people.setSelected(true);
            people.setIndexedId(mTagPeople.getTagPeople().get(i).getId() + "at" + i);
            people.setId(mTagPeople.getTagPeople().get(i).getId());
            people.setDisplayName(mTagPeople.getTagPeople().get(i).getName());
            people.setEmail(mTagPeople.getTagPeople().get(i).getEmail());
            people.setPhoto(mTagPeople.getTagPeople().get(i).getPhoto());
            people.setThumb(mTagPeople.getTagPeople().get(i).getPhoto());
            mSelectedPeopleViewGroup.addPeopleInfo(this, people);
        }

        mCheckStateChangeListener.notifyPeopleChanged();
        mSaveBtn.setEnabled(true);
    }

    /**
     * Resets the select-all toggle and its label, and sets mode back to "invite". The text stays
     * visible only while drilled in, so count must already be updated before this is called.
     */
    private void initSelectedAll() {
        if (count.get() > 0) mSelectAllText.setVisibility(View.VISIBLE);
        else mSelectAllText.setVisibility(View.GONE);
        isSelectAll = false;
        mSelectAllText.setText(getLocalizedString("txt_select_all", "전체 선택"));
        this.mode = "invite";
    }

    /**
     * Toggles select-all for the current level. Turning it on sets mode to "allinv" and reloads,
     * and the reply then fills the strip with this level's members. Turning it off empties the
     * whole strip, including people picked at other levels. At the top level it only hides the
     * text.
     */
    private void updateSelectedAll() {
        if (count.get() > 0) {
            mSelectAllText.setVisibility(View.VISIBLE);
            if (isSelectAll) {
                isSelectAll = false;
                mSelectAllText.setText(getLocalizedString("txt_select_all", "전체 선택"));
                this.mode = "invite";
                closeSelectedPeopleLayout();
            } else {
                isSelectAll = true;
                mSelectAllText.setText(getLocalizedString("txt_deselect", "전체 선택 해제"));
                this.mode = "allinv";
                loadOrgList();
                if (mAdapter != null) {
                    mAdapter.isSelectedAll(true);
                }
            }
        } else mSelectAllText.setVisibility(View.GONE);
    }

    /**
     * Null or empty input returns at once, which is why the org reply handler can pass null. It
     * first takes out of members everyone already in the strip, matching by id, so nobody is added
     * twice. This changes the caller's list. For example, with [a] in the strip and members [a, b,
     * c], the list becomes [b, c] with indexed ids "bat0" and "cat1".
     */
    private void updateSelectedPeopleLayout(List<People> members) {
        if (members == null || members.size() == 0) {
            return;
        }
        List<People> tmpSelectedMem = new ArrayList<People>();
        tmpSelectedMem.addAll(members);
        selectedMemberList.clear();
        if (mSelectedPeopleViewGroup.getCheckedItemList() != null && mSelectedPeopleViewGroup.getCheckedItemList().size() > 0) {
            //이미 선택된 People은 제외하고 추가
            for (int i = 0; i < tmpSelectedMem.size(); i++) {
                for (int j = 0; j < mSelectedPeopleViewGroup.getCheckedItemList().size(); j++) {
                    if (tmpSelectedMem.get(i).getId().equals(mSelectedPeopleViewGroup.getCheckedItemList().get(j).getId())) {
                        members.remove(tmpSelectedMem.get(i));
                    }
                }
            }

            // Each new person is marked selected, given a display name arranged for the locale,
            // and gets that name copied into firstName before going into selectedMemberList.
            for (int i = 0; i < members.size(); i++) {
                members.get(i).setSelected(true);
                People p = members.get(i);
                p.setIndexedId(p.getId() + "at" + i);
                p.setId(p.getId());

                p.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
                p.setFirstName(p.getDisplayName());
                p.setEmail(p.getEmail());
                p.setPhoto(p.getPhoto());
                p.setThumb(p.getThumb());
                selectedMemberList.add(p);
            }
        } else {  //처음 생성시 모든 목록 추가
            for (int i = 0; i < members.size(); i++) {
                members.get(i).setSelected(true);
                People p = members.get(i);
                p.setIndexedId(p.getId() + "at" + i);
                p.setId(p.getId());
                p.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
                p.setFirstName(p.getDisplayName());
                p.setEmail(p.getEmail());
                p.setPhoto(p.getPhoto());
                p.setThumb(p.getThumb());
                selectedMemberList.add(p);
            }
        }

        // All added people go into the strip before notifyPeopleChanged, so the open animation and
        // the title count see the new total.
        for (int i = 0; i < selectedMemberList.size(); i++) {
            mSelectedPeopleViewGroup.addPeopleInfo(this, selectedMemberList.get(i));
        }

        mCheckStateChangeListener.notifyPeopleChanged();

        // Copies the strip's selected flags back onto the new people and onto the matching person
        // rows in orgsMembers, matching by id, so the list checkboxes agree with the strip.
        if (mSelectedPeopleViewGroup.getCheckedItemList() != null && mSelectedPeopleViewGroup.getCheckedItemList().size() > 0) {
            for (int i = 0; i < mSelectedPeopleViewGroup.getCheckedItemList().size(); i++) {
                for (int j = 0; j < selectedMemberList.size(); j++) {
                    if (mSelectedPeopleViewGroup.getCheckedItemList().get(i).getId().equals(selectedMemberList.get(j).getId())) {
                        selectedMemberList.get(j).setSelected(mSelectedPeopleViewGroup.getCheckedItemList().get(i).isSelected());
                    }
                }
                for (int j = 0; j < orgsMembers.size(); j++) {
                    if (mSelectedPeopleViewGroup.getCheckedItemList().get(i).getId().equals(orgsMembers.get(j).getMembersId())) {
                        orgsMembers.get(j).getMember().setSelected(mSelectedPeopleViewGroup.getCheckedItemList().get(i).isSelected());
                    }
                }
            }
        }
        // Uses mAdapter without a null check, so an earlier non-empty render must have created it.
        mAdapter.setDataSource(orgsMembers);
        mAdapter.setSelectedMembers(selectedMemberList);
        mAdapter.notifyDataSetChanged();

        updateActionTitleCount();
    }

    /**
     * Callbacks from the strip and the adapter, so both stay in step with the selection.
     */
    private SelectedPeopleViewGroup.OnCheckStateChangeListener mCheckStateChangeListener = new SelectedPeopleViewGroup.OnCheckStateChangeListener() {
        @Override
        public void notifyPeopleDeleted(People memberInfo) {
            setChangeCheck(memberInfo);
            if (mAdapter != null) {
                mAdapter.setDataSource(orgsMembers);
                mAdapter.notifyDataSetChanged();
            }
            updateAnimation();

            updateActionTitleCount();
        }

        @Override
        public void notifyPeopleChanged() {
            // fullheight starts at -1, so the height is measured only once, and imageListHeight is
            // set to 0 at the same time.
            if (fullheight < 1) {
                //레이아웃 높이는 최초 한번만 계산합니다
                fullheight = mPeopleListLayout.getMeasuredHeight();
                imageListHeight = 0;
            }
            updateAnimation();

            updateActionTitleCount();
        }

        @Override
        public List<People> getCheckedItems() {
            return mSelectedPeopleViewGroup.getCheckedItemList();
        }

        // Updates selectedItemCount from the strip. It closes the strip when the total reaches 0
        // while it is open, and opens it when the total is above 0 while it is closed. While the
        // strip is opening or closing nothing starts here, and the animation-end handlers check
        // the total again. For example, if the last person is removed during opening,
        // onAnimationEnd sees 0 and closes.
        private void updateAnimation() {
            if (!hasPhotoViewGroup) return;

            int count = mSelectedPeopleViewGroup.getTotalCount();
            selectedItemCount = count;

            if (count == 0) {
                if (STATUS == ISOPEN) {
                    closeAnimation();
                    closeSelectedPeopleLayout();
                }
            } else if (count > 0) {
                if (STATUS == ISCLOSE) {
                    openAnimation();
                    if (selectedItemCount > 0) {
                        mSaveBtn.setEnabled(true);
                    }
                }
            }
            updateActionTitleCount();
        }
    };

    /**
     * Always ends search mode and empties selectKeyword. With clearText false the typed text
     * stays, which is how the org reply handler uses it. Drilled-in types "T" and "S" share the
     * department hint.
     */
    private void clearSearchMode(boolean clearText) {
        setSearchInputEnabled(false, false);
        SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);

        if (clearText) {
            mSearchInput.setText("");
            switch (selectedType) {
                case "G":
                    mSearchInput.setHint(getLocalizedString("txt_group_search", "시티즌 또는 그룹을 검색하세요."));
                    break;
                case "D":
                case "T":
                case "S":
                    mSearchInput.setHint(getLocalizedString("txt_department_search", "시티즌 또는 부서를 검색하세요."));
                    break;
                case "P":
                    mSearchInput.setHint(getLocalizedString("cm_search", "검색"));
                    break;
                default:
                    mSearchInput.setHint(getLocalizedString("txt_department_search", "시티즌 또는 부서를 검색하세요."));
                    break;
            }
        }

        mSearchInput.clearFocus();
        selectKeyword = "";

        isSearchMode = false;
        SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
    }

    /**
     * At the top level it empties the drill stack and id. On the department tab it shows the root
     * organization's name with a building icon, unless a search is running. On the group tab, or
     * when the title is empty, it hides the row. When drilled in with a title and not searching,
     * it shows that title with a back arrow. It does nothing before the first org reply.
     */
    private void updateSelectDepartmentLayout(String title) {
        if (orgListResponse == null) {
            return;
        }
        if (count.get() == 0) {
            isSubDeapartment = false;
            tmpSelectedNameList.clear();
            count.set(0);
            selectedId = "";
            selectedName = "";

            if ("D".equalsIgnoreCase(selectedType)) {
                if (orgListResponse != null && !TextUtils.isEmpty(orgListResponse.getName())) {
                    if (!isSearchMode) {
                        mSelectDepartmentLayout.setVisibility(View.VISIBLE);
                        mSelectDepartmentTitle.setText(orgListResponse.getName());
                        mSelectDepartmentIcon.setImageResource(R.drawable.ic_gr_build);
                    } else {
                        mSelectDepartmentLayout.setVisibility(View.GONE);
                    }
                }
            } else if ("G".equalsIgnoreCase(selectedType) || TextUtils.isEmpty(title)) {
                mSelectDepartmentLayout.setVisibility(View.GONE);
            }
        } else if (count.get() > 0 && !TextUtils.isEmpty(title)) {
            if (!isSearchMode) {
                isSubDeapartment = true;
                mSelectDepartmentLayout.setVisibility(View.VISIBLE);
                mSelectDepartmentTitle.setText(title);
                mSelectDepartmentIcon.setImageResource(R.drawable.button_selecter_arrow_left_icon);
            }

        }
    }

    /**
     * Removes every space and lowercases the text before sending it as "key". For example, "Sales
     * Team" becomes "salesteam". The breadcrumb is hidden while the filtered list is shown.
     */
    private void searchDepartmentList() {
        String searchKey = this.mSearchInput.getText().toString();
        searchKey = searchKey.replaceAll(" ", "").toLowerCase();

        if (searchKey == null) {
            clearSearchMode(true);
            return;
        }
        this.isSearchMode = true;
        mSelectDepartmentLayout.setVisibility(View.GONE);
        this.selectKeyword = searchKey;

        loadOrgList();
    }

    /**
     * Looks up the RecyclerView if it is not set yet. It shows the empty view when there is no
     * adapter or the adapter has no items, and shows the list otherwise.
     */
    private void EmptyDataView() {
        if (mRecyclerView == null) mRecyclerView = (RecyclerView) getView().findViewById(R.id.department_list);
        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
            mDepartmentGroupListLayout.setVisibility(View.GONE);
            mListEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mDepartmentGroupListLayout.setVisibility(View.VISIBLE);
            mListEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flattens an org reply into rows: first one row per organization, with its type, name, id,
     * email and link, then one "P" row per member. Every row carries the parent organization's
     * name, id and parent id. For example, 2 organizations and 3 members give 5 rows. The member
     * indexed ids count from 0 within the members only, such as "xat0" to "zat2".
     */
    private void setOrgsMembersData(OrgListResponse response) {
        if (response == null) {
            return;
        }
        orgsMembers = new ArrayList<>();
        orgsMembers.clear();
        if (response.getOrgs() != null && response.getOrgs().size() > 0) {
            for (int i = 0; i < response.getOrgs().size(); i++) {
                OrgsMembers orgMems = new OrgsMembers();
                //조직 정보
                orgMems.setName(response.getName());
                orgMems.setOrgId(response.getOrgId());
                orgMems.setParentId(response.getParentId());
                orgMems.setOrgsType(response.getOrgs().get(i).getType());
                orgMems.setOrgsName(response.getOrgs().get(i).getName());
                orgMems.setOrgsId(response.getOrgs().get(i).getId());
                orgMems.setOrgsEmail(response.getOrgs().get(i).getEmail());
                orgMems.setOrgsTestlink(response.getOrgs().get(i).getTestlink());

                orgsMembers.add(orgMems);
            }
        }
        if (response.getMembers() != null && response.getMembers().size() > 0) {
            for (int i = 0; i < response.getMembers().size(); i++) {
                OrgsMembers orgMems = new OrgsMembers();
                orgMems.setName(response.getName());
                orgMems.setOrgId(response.getOrgId());
                orgMems.setParentId(response.getParentId());
                orgMems.setIndexedId(response.getMembers().get(i).getId() + "at" + i);
                orgMems.setSelected(false);
                orgMems.setMembersType("P");
                orgMems.setMembersId(response.getMembers().get(i).getId());
                // Arranges the member's display name on the reply object itself, so the row's
                // first name and the attached People agree.
                response.getMembers().get(i).arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
                orgMems.setMembersFirstName(response.getMembers().get(i).getDisplayName());
                orgMems.setMembersEmail(response.getMembers().get(i).getEmail());
                orgMems.setMembersDeptName(response.getMembers().get(i).getDeptName());
                orgMems.setMembersDepartCode(response.getMembers().get(i).getDepartCode());
                orgMems.setMembersPhoto(response.getMembers().get(i).getPhoto());
                orgMems.setMembersThumb(response.getMembers().get(i).getThumb());
                orgMems.setMember(response.getMembers().get(i));

                orgsMembers.add(orgMems);
            }
        }

        // Copies the strip's selected flags onto the matching person rows, matching by id, before
        // the rows are rendered. Organization rows are skipped by the "P" check.
        if (mSelectedPeopleViewGroup.getCheckedItemList() != null && mSelectedPeopleViewGroup.getCheckedItemList().size() > 0) {
            for (int i = 0; i < mSelectedPeopleViewGroup.getCheckedItemList().size(); i++) {
                for (int j = 0; j < orgsMembers.size(); j++) {
                    if ("P".equals(orgsMembers.get(j).getMembersType())) {
                        if (mSelectedPeopleViewGroup.getCheckedItemList().get(i).getId().equals(orgsMembers.get(j).getMembersId())) {
                            orgsMembers.get(j).getMember().setSelected(mSelectedPeopleViewGroup.getCheckedItemList().get(i).isSelected());
                        }
                    }
                }
            }
        }
        setDepartmentListView(orgsMembers);
    }

    /**
     * An empty list returns without changing the shared rows or the view. The caller's
     * EmptyDataView then decides what is shown from the adapter that already exists. Display names
     * must already be arranged by the caller.
     */
    private void setPeoplesData(List<People> list) {
        if (null == list || list.size() == 0) {
            return;
        }
        orgsMembers = new ArrayList<>();
        orgsMembers.clear();

        for (int i = 0; i < list.size(); i++) {
            OrgsMembers orgMems = new OrgsMembers();
            orgMems.setIndexedId(list.get(i).getId() + "at" + i);
            orgMems.setSelected(false);
            orgMems.setMembersType("P");
            orgMems.setMembersId(list.get(i).getId());
            orgMems.setMembersFirstName(list.get(i).getDisplayName());
            orgMems.setMembersEmail(list.get(i).getEmail());
            orgMems.setMembersDeptName(list.get(i).getDeptName());
            orgMems.setMembersDepartCode(list.get(i).getDepartCode());
            orgMems.setMembersPhoto(list.get(i).getPhoto());
            orgMems.setMembersThumb(list.get(i).getThumb());
            orgMems.setMember(list.get(i));
            orgsMembers.add(orgMems);
        }

        if (mSelectedPeopleViewGroup.getCheckedItemList() != null && mSelectedPeopleViewGroup.getCheckedItemList().size() > 0) {
            for (int i = 0; i < mSelectedPeopleViewGroup.getCheckedItemList().size(); i++) {
                for (int j = 0; j < orgsMembers.size(); j++) {
                    if (mSelectedPeopleViewGroup.getCheckedItemList().get(i).getId().equals(orgsMembers.get(j).getMembersId())) {
                        orgsMembers.get(j).getMember().setSelected(mSelectedPeopleViewGroup.getCheckedItemList().get(i).isSelected());
                    }
                }
            }
        }
        setDepartmentListView(orgsMembers);
    }

    /**
     * Sends the request for the current level. For example, the department tab at the top level
     * with no search sends token, orgType=D, podId and mode=invite, and adds orgId and key only
     * when they are non-empty. The loading bar is hidden again when the reply reaches
     * onEventMainThread.
     */
    private void loadOrgList() {
        showLoadingBar();

        Map<String, String> params = new HashMap<>();
        final String token = getToken();

        params.put("token", token);
        params.put("orgType", selectedType);
        if (selectedId != null && !TextUtils.isEmpty(selectedId)) {
            params.put("orgId", selectedId);
        }
        if (selectKeyword != null && !TextUtils.isEmpty(selectKeyword)) {
            params.put("key", selectKeyword);
        }
        params.put("podId", String.valueOf(this.podId));
        params.put("mode", this.mode);

        OrgListJob orgListJob = new OrgListJob(getRequestUrl(R.string.url_org_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), orgListJob);
    }

    /**
     * Reads orgListResponse, so an org reply must have arrived before any call. Each non-empty
     * render builds a new layout manager and adapter, turns off pull-to-refresh (its listener is
     * empty) and wires in the click listeners and the strip. An empty list leaves mAdapter null so
     * that EmptyDataView shows the empty state.
     */
    private void setDepartmentListView(List<OrgsMembers> members) {
        Log.e(TAG, "*** setDepartmentListView");
        if (!TextUtils.isEmpty(orgListResponse.getName())) {
            updateSelectDepartmentLayout(orgListResponse.getName());
        } else {
            updateSelectDepartmentLayout("");
        }
        if (members != null && members.size() > 0) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.department_list_swipe_layout);
            mSwipeRefreshLayout.setEnabled(false);
            mRecyclerView = (RecyclerView) getView().findViewById(R.id.department_list);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new OrgPeopleListAdapter(this, mCheckStateChangeListener);
            mAdapter.setDataSource(members);
            mAdapter.isSearchMode(isSearchMode);
            mAdapter.setHasPhotoViewGroup(true);
            mAdapter.setSelectedPeopleViewGroup(mSelectedPeopleViewGroup);

            mAdapter.setItemClickListener(itemClickListener);
            mAdapter.setItemLongClickListener(itemLongClickListener);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mRecyclerView.setNestedScrollingEnabled(true);
            }
            mRecyclerView.setAdapter(mAdapter);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                }
            });
        } else {
            mAdapter = null;
        }

        EmptyDataView();
    }

    /**
     * HashMap.put replaces the value, so the page number from the if/else is what gets sent. The
     * next page is only requested when mSearchHasmore is set and mPageNum > 0, and the flag is
     * then cleared. For example, with mPageNum 2 it sends "3", and otherwise "1".
     */
    private void loadPeopleList() {
        showLoadingBar();

        Map<String, String> params = new HashMap<>();
        final String token = getToken();
        params.put("token", token);
        params.put("folderId", String.valueOf(this.podId));
        final int pageNum = mPageNum;
        params.put("pageNum", String.valueOf(mPageNum));
        if (mSearchHasmore && pageNum > 0) {
            mSearchHasmore = false;
            params.put("pageNum", String.valueOf(pageNum + 1));
        } else {
            params.put("pageNum", String.valueOf(1));
        }

        PeopleSelectJob job = new PeopleSelectJob(getRequestUrl(R.string.url_people_select), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Normalizes the keyword the same way as the department search, and follows the same page rule
     * as loadPeopleList. The reply arrives as a group member list event.
     */
    private void searchPeopleList() {
        showLoadingBar();

        Map<String, String> params = new HashMap<>();
        final String token = getToken();
        params.put("token", token);
        params.put("folderId", String.valueOf(this.podId));
        String searchKey = this.mSearchInput.getText().toString();
        searchKey = searchKey.replaceAll(" ", "").toLowerCase();
        params.put("searchKeyword", searchKey);
        final int pageNum = mPageNum;
        if (mSearchHasmore && pageNum > 0) {
            mSearchHasmore = false;
            params.put("pageNum", String.valueOf(pageNum + 1));
        } else {
            params.put("pageNum", String.valueOf(1));
        }

        GroupMemberListJob job = new GroupMemberListJob(getRequestUrl(R.string.url_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Unchecks every row whose member id matches the removed person. The id must be non-null.
     * Organization rows compare against their own member id, so they do not match a person.
     */
    private void setChangeCheck(People member) {
        String chkMemId = member.getId();
        for (int i = 0; i < orgsMembers.size(); i++) {
            if (chkMemId.equals(orgsMembers.get(i).getMembersId())) {
                orgsMembers.get(i).getMember().setSelected(false);
            }
        }
    }

    /**
     * Empties the strip and notifies the listener, which closes the strip if it is open. It then
     * resets the count, the selected list and the select-all state, unchecks every person row and
     * redraws the adapter with select-all turned off.
     */
    private void closeSelectedPeopleLayout() {
        mSelectedPeopleViewGroup.removeAllPeople();
        mCheckStateChangeListener.notifyPeopleChanged();
        selectedItemCount = 0;
        selectedMemberList.clear();
        initSelectedAll();
        if (mAdapter != null) {
            if (orgsMembers != null || orgsMembers.size() > 0) {
                for (int i = 0; i < orgsMembers.size(); i++) {
                    if ("P".equals(orgsMembers.get(i).getMembersType())) {
                        orgsMembers.get(i).getMember().setSelected(false);
                    }
                }
                mAdapter.setDataSource(orgsMembers);
            }

            mAdapter.isSelectedAll(false);
            mAdapter.setSelectedMembers(selectedMemberList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The strip's slide states, in order: ISCLOSE, ISOPENING, ISOPEN, ISCLOSING, then back to
     * ISCLOSE. updateAnimation only starts a slide from the two resting states.
     */
    static final int ISCLOSE = 1;
    static final int ISOPENING = 2;
    static final int ISOPEN = 3;
    static final int ISCLOSING = 4;

    private boolean hasPhotoViewGroup = true;

    /**
     * Static and shared by all instances. It is the slide distance and the list's top margin. It
     * is set to 0 when fullheight is first measured, so from then on both animations move 0 px and
     * listViewDown sets a 0 margin.
     */
    static int imageListHeight = -1;
    private int fullheight = -1;
    private int STATUS = ISCLOSE;
    /**
     * Length of each slide in milliseconds.
     */
    private int ANIM_DURATION = 800;

    /**
     * Shows the strip at once and slides the list down. At the end it sets the strip background
     * and the list margin and marks the strip open. If the strip was emptied during the slide, it
     * closes straight away.
     */
    private void openAnimation() {
        this.STATUS = ISOPENING;
        mPeopleListLayout.clearAnimation();
        mSelectedPeopleLayout.setVisibility(View.VISIBLE);
        mSelectedPeopleViewGroup.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, imageListHeight);
        anim.setDuration(ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mSelectedPeopleScrollView != null) {
                    mSelectedPeopleScrollView.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_app_background_color3 : R.color.app_background_color4);
                }

                mPeopleListLayout.clearAnimation();
                listViewDown();
                // STATUS is still ISOPENING at this point, so finishedAnimation applies the margin
                // again. The state must not be set to ISOPEN before this call.
                finishedAnimation();
                STATUS = ISOPEN;

                if (mSelectedPeopleViewGroup.getTotalCount() == 0) {
                    closeAnimation();
                    selectedItemCount = 0;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mPeopleListLayout.startAnimation(anim);
    }

    /**
     * Hides the strip and gives the list its full size at once, then plays the reverse slide. At
     * the end it marks the strip closed and opens it again if people were added while it was
     * closing.
     */
    private void closeAnimation() {
        this.STATUS = ISCLOSING;
        mPeopleListLayout.clearAnimation();
        mSelectedPeopleLayout.setVisibility(View.GONE);
        mSelectedPeopleViewGroup.setVisibility(View.GONE);
        listViewUp();

        TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, imageListHeight, Animation.ABSOLUTE, 0);

        anim.setDuration(ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mSelectedPeopleScrollView != null)
                    mSelectedPeopleScrollView.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_app_background_color3 : R.color.app_background_color3);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPeopleListLayout.clearAnimation();
                // STATUS is still ISCLOSING here, so finishedAnimation resets the list to full
                // size.
                finishedAnimation();
                STATUS = ISCLOSE;

                if (mSelectedPeopleViewGroup.getTotalCount() > 0) {
                    openAnimation();  //닫는 중에 다시 선택된 경우 다시 펼침
                    // Reads the count from mAdapter without a null check, so the list must have an
                    // adapter when this runs.
                    selectedItemCount = mAdapter.getSelectedMemberCount();
                    if (selectedItemCount > 0) {
                        mSaveBtn.setEnabled(true);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mPeopleListLayout.startAnimation(anim);
    }

    /**
     * Replaces the list's layout params with new MATCH_PARENT ones, dropping any margin and rules
     * it had.
     */
    public void listViewUp() {
        RelativeLayout.LayoutParams alp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mPeopleListLayout.setLayoutParams(alp);
    }

    /**
     * Keeps the current params and only sets the top margin. The cast needs mPeopleListLayout's
     * parent to be a RelativeLayout.
     */
    public void listViewDown() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mPeopleListLayout.getLayoutParams();
        params.setMargins(0, imageListHeight, 0, 0);
        mPeopleListLayout.setLayoutParams(params);
    }

    /**
     * Lays the list out for the current state: pushed down while opening, full size otherwise.
     */
    public synchronized void finishedAnimation() {
        if (STATUS == ISOPENING) {
            listViewDown();
        } else {
            listViewUp();
        }
    }

    /**
     * Copies the strip's checked recipients through a HashMap, so the order follows the map and
     * not the order of selection.
     */
    private List<Recipient> gatherRecipients() {
        Map<String, Recipient> recipientMap = new HashMap<>();
        recipientMap.putAll(mSelectedPeopleViewGroup.getCheckedRecipients());
        return new ArrayList<>(recipientMap.values());
    }

    /**
     * Chooses the receiver by contact action first, then by request code. Member add goes to the
     * group topic list with the group id. The two tag codes go to the add fragment, or to the edit
     * fragment when the target is one. The simple tag code goes to the detail fragment. Each cast
     * needs the target fragment to be of that type, and any other request code leaves the fragment
     * open.
     */
    private void gatherRecipientsAndExit(final int menuItemId) {
        int requestCode = getTargetRequestCode();
        List<Recipient> peoples = gatherRecipients();
        if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAdd) {
            ((GroupTopicListFragment) getTargetFragment()).setPickedRecipient(peoples, mPeopleGroup.getId(), requestCode);
            finishFragment();
        } else if (requestCode == R.id.talk_write_bottom_tag_people || requestCode == R.id.msg_board_topic_tag_people) {
            if (!isEditMode && !(getTargetFragment() instanceof GroupTopicEditFragment)) {
                ((GroupTopicAddFragment) getTargetFragment()).setPickedRecipient(peoples, requestCode);
            } else {
                ((GroupTopicEditFragment) getTargetFragment()).setPickedRecipient(peoples, requestCode);
            }

            finishFragment();
        } else if (requestCode == R.id.talk_write_simple_bottom_tag_people) {
            ((GroupTopicDetailFragment) getTargetFragment()).setSimplePickedRecipient(peoples, requestCode);
            finishFragment();
        }
    }

    /**
     * Unregisters first so that no reply still in flight reaches a fragment that is finishing.
     */
    private void finishFragment() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        finish();
    }
}
