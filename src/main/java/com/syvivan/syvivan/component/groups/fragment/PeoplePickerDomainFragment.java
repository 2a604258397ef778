/*
 * Lets the user pick people grouped by email domain. The list first shows domain rows, then the
 * people of one domain, with free-text search, paged loading and a bar of picked people that
 * slides in above the list. Each server call is a job run through JobRunner, and its result comes
 * back as a bus event in onEventMainThread. That handler rebuilds mMembers and mDepts, sorts
 * people into lettered sections and hands both lists to the adapter. Message partners are merged
 * in twice: their email domains become extra domain rows, and the partners at the opened domain
 * become extra people. Depth is held in mUpperDept (null at the domain level, a "/" organ inside a
 * domain), and the mode set by setContactAction before onActivityCreated picks the first request,
 * the selection-bar behaviour and where the picked recipients go on save.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.IndexedListView;
import com.syvivan.syvivan.common.view.SelectedPeopleViewGroup;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.adapter.PeoplePickerDomainAdapter;
import com.syvivan.syvivan.component.groups.job.DMListJob;
import com.syvivan.syvivan.component.groups.model.GroupMemberListResponse;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.navigation.model.PeopleListWithMessageResponse;
import com.syvivan.syvivan.component.people.job.PeopleDomainListJob;
import com.syvivan.syvivan.component.people.job.PeopleSearchListJob;
import com.syvivan.syvivan.component.people.job.PeopleSelectJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleDomainListResponse;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;
import com.syvivan.syvivan.component.people.model.PeopleOrgan;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Screen fragment that also acts as the TextWatcher of its own search box, so every edit of the
 * query reaches afterTextChanged and starts a new request.
 */
public class PeoplePickerDomainFragment extends BaseFragment implements
        TextWatcher, AdapterView.OnItemClickListener {

    public static final String TAG = PeoplePickerDomainFragment.class.getName();

    TextView folderName;
    // Codes for different status
    static final int ISCLOSE = 1;
    /**
     * The four codes form the cycle ISCLOSE, ISOPENING, ISOPEN, ISCLOSING and back, held in
     * STATUS. The two transitional values tell updateAnimation that an animation is running, so it
     * leaves the end handlers to react to later changes.
     */
    static final int ISOPENING = 2;
    static final int ISOPEN = 3;
    static final int ISCLOSING = 4;
    private String getCompany;

    // selected members and departments
    private List<People> mLeaders;
    /**
     * Rows of people currently listed. The event handlers replace this reference with a parsed
     * server list, or append to it for later pages, so code that keeps an older reference may hold
     * a list that is no longer shown.
     */
    private List<People> mMembers = new ArrayList<People>();
    /**
     * Null while the domain list is shown and set to a new organ named "/" once a domain's people
     * are loaded. Back handling, the navigation icon and an emptied search box use it to decide
     * between reloading the domain list and reloading the current domain.
     */
    private PeopleOrgan mUpperDept;
    /**
     * Domain rows. Each PeopleOrgan's id is the bare domain, and its name is the server's display
     * name or, when that is empty, "@" followed by the domain.
     */
    private List<PeopleOrgan> mDepts = new ArrayList<PeopleOrgan>();
    /**
     * Message partners from the DM list request, kept so their domains can be added as rows and
     * they can be added as people of the domain that is opened.
     */
    private List<Board> dmPeople = new ArrayList<Board>();
    // adapter
    private PeoplePickerDomainAdapter mAdapter;
    private LinearLayout peoplePickerListLayout;
    private EditText mSearchInput;
    private IndexedListView mPeopleListView;
    private SelectedPeopleViewGroup mSelectedViewGroup;
    private ContactAction mBaseContactMode = ContactAction.DefaultContact;
    /**
     * Larger of the adapter's and the selection bar's counts, recomputed by
     * updateActionTitleCount; the save action is ignored while it is zero, except in PickPeopleTag
     * mode.
     */
    private int selectedItemCount;
    /**
     * Stays -1 until the first event or selection change captures the list layout's measured
     * height. The same check captures imageListHeight, so both are measured only once.
     */
    private int fullheight = -1;
    private int STATUS = ISCLOSE;
    /**
     * Length in milliseconds of both the open and the close slide of the list.
     */
    private int ANIM_DURATION = 800;
    /**
     * False only in PickPeopleGroupMemberAction mode, where the selection bar is not shown and
     * updateAnimation does nothing.
     */
    private boolean hasPhotoViewGroup = true;
    private boolean isEditMode = false;
    /**
     * Set by finishFragment so that isFinishEnabled lets the screen close even while a search
     * query is still typed.
     */
    private boolean isFinish = false;
    private PeopleGroup mPeopleGroup;

    /**
     * Next page to request for the opened domain, set to the response's page number plus one. For
     * example, after page 2 arrives it holds 3.
     */
    private int mPageNum = 1;
    private int mSearchPageNum = 1;
    /**
     * Cleared just before a follow-up page is requested and restored from the response's hasMore
     * flag. Repeated onScroll calls at the list end therefore cannot request the same page twice
     * while a request is running.
     */
    private boolean mHasmore = false;
    private boolean mSearchHasmore = false;
    private ImageView mNavigation;
    /**
     * Domain whose people are shown. At the domain level it is a placeholder named "/" with no id,
     * and after a domain click it is replaced by mTempOrganization once the response arrives.
     */
    private PeopleOrgan mOrganization;
    /**
     * Domain that was just clicked and whose people are still loading; the people event reads it
     * for partner matching and then moves it into mOrganization.
     */
    private PeopleOrgan mTempOrganization;
    private TagPeopleList mTagPeople;
    /**
     * Static, so the measured height of the selection bar is shared by every instance. It is both
     * the distance of the slide animations and the top margin of the list while the bar is open.
     */
    static int imageListHeight = -1;
    private ThemeManager mThemeManager;

    ImageButton mSaveBtn;
    private FloatingActionButton mFAB_right_1;
    private LinearLayout mNavigatorsParent;

    /**
     * Callbacks shared by the selection bar and the adapter. They keep the adapter's selected
     * list, the rows' selected flags, the bar animation and the title count in step.
     */
    private SelectedPeopleViewGroup.OnCheckStateChangeListener mCheckStateChangeListener = new SelectedPeopleViewGroup.OnCheckStateChangeListener() {

        @Override
        public void notifyPeopleDeleted(People people) {
            // Removes the deleted person from the adapter's selection by id. It then clears that
            // person's flag in mMembers and refreshes the bar state, the list and the title count.
            List<People> selected = mAdapter.getmSelectedMembers();
            for (int i = 0; i < selected.size(); i++) {
                if (selected.get(i).getId().equals(people.getId())) {
                    selected.remove(selected.get(i));
                }
            }
            mAdapter.setmSelectedMembers(selected);
            setChangeCheck(people);
            updateAnimation();
            mAdapter.notifyDataSetChanged();
            updateActionTitleCount();
        }

        // show the selected people bar when someone is picked, hide it when nobody is left
        private void updateAnimation() {
            if (!hasPhotoViewGroup) {
                return;
            }
            int totalCount = mSelectedViewGroup.getTotalCount();
            if (totalCount == 0) {
                if (STATUS == ISOPEN) {
                    closeAnimation();
                }
            } else if (totalCount > 0 && STATUS == ISCLOSE) {
                openAnimation();
            }
        }

        @Override
        public void notifyPeopleChanged() {
            // The first callback after layout records the list and bar heights that the slide
            // animations need.
            if (fullheight < 1) {
                fullheight = peoplePickerListLayout.getMeasuredHeight();
                imageListHeight = mSelectedViewGroup.getMeasuredHeight();
            }
            updateAnimation();
            updateActionTitleCount();
        }

        @Override
        public List<People> getCheckedItems() {
            // The bar's checked list is the one source of what is picked; the adapter reads it
            // through this method.
            return mSelectedViewGroup.getCheckedItemList();
        }
    };

    /**
     * Iterate through the members check whether exists, if so, not checked
     * anymore
     *
     * @param people
     */
    private void setChangeCheck(People people) {
        // Only mMembers is touched here; the caller removes the person from the adapter's own
        // selected list. Section header rows are skipped, and the loop stops at the first person
        // with the same id.
        String peopleId = people.getId();
        for (int i = 0; i < mMembers.size(); i++) {
            People p = mMembers.get(i);
            if (!p.isSection() && peopleId.equals(p.getId())) {
                p.setSelected(false);
                break;
            }
        }
    }

    /**
     * Closes the selection bar. The list is first given full height at the top, then drawn from
     * imageListHeight below and slid back to zero, so it appears to move up into the space of the
     * bar. For example, with a 120 px bar it starts 120 px down and reaches the top after 800 ms.
     * If someone is picked again while it slides, the end handler opens the bar again.
     */
    private void closeAnimation() {
        STATUS = ISCLOSING;
        // Stops any slide still running so that its end handler cannot set STATUS after this one
        // has started.
        peoplePickerListLayout.clearAnimation();
        mSelectedViewGroup.setVisibility(View.INVISIBLE);
        listViewUp();
        TranslateAnimation anim = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, imageListHeight,
                Animation.ABSOLUTE, 0);

        anim.setDuration(ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                peoplePickerListLayout.clearAnimation();
                // STATUS is still ISCLOSING here, so finishedAnimation keeps the list lifted; only
                // then is the state marked closed.
                finishedAnimation();
                STATUS = ISCLOSE;
                if (mSelectedViewGroup.getTotalCount() > 0) {
                    openAnimation();
                }
            }
        });

        peoplePickerListLayout.startAnimation(anim);
    }

    /**
     * Opens the selection bar by sliding the list from zero down to imageListHeight. A
     * TranslateAnimation moves only the drawing and not the layout, so the end handler sets the
     * top margin to keep the list in its new place. If everything was unpicked during the slide,
     * the bar closes again at once.
     */
    private void openAnimation() {
        STATUS = ISOPENING;
        peoplePickerListLayout.clearAnimation();
        mSelectedViewGroup.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, imageListHeight);

        anim.setDuration(ANIM_DURATION);
        anim.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                peoplePickerListLayout.clearAnimation();
                // Runs while STATUS is still ISOPENING, so finishedAnimation also moves the list
                // down; STATUS becomes ISOPEN only afterwards.
                listViewDown();
                finishedAnimation();
                STATUS = ISOPEN;
                if (mSelectedViewGroup.getTotalCount() == 0) {
                    closeAnimation();
                }
            }
        });
        peoplePickerListLayout.startAnimation(anim);
    }

    /**
     * Reuses the list's current RelativeLayout params and only adds a top margin the height of the
     * selection bar, so that the bar is not covered.
     */
    public void listViewDown() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) peoplePickerListLayout
                .getLayoutParams();
        lp.setMargins(0, imageListHeight, 0, 0);
        peoplePickerListLayout.setLayoutParams(lp);

    }

    /**
     * Replaces the params with a new MATCH_PARENT set, which drops the top margin and any other
     * rule held by the previous params object.
     */
    public void listViewUp() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        peoplePickerListLayout.setLayoutParams(lp);
    }

    /**
     * Only ISOPENING moves the list down; every other status, including ISCLOSING, lifts it to the
     * top.
     */
    public synchronized void finishedAnimation() {
        // listview lifts on the top / goes down
        if (STATUS == ISOPENING) {
            listViewDown();
        } else {
            listViewUp();
        }
    }

    /**
     * Read in onActivityCreated and initViews, so it has to be set before the view is created to
     * choose the first request and the bar behaviour.
     */
    public void setContactAction(ContactAction baseContactAction) {

        mBaseContactMode = baseContactAction;
    }

    /**
     * The group's id is sent as folderId in PickPeopleGroupMemberAdd requests and passed to the
     * target on save. Its folder name is used in the title. The log line dereferences the
     * argument, so a null group throws a NullPointerException.
     */
    public void setPeopleGroup(PeopleGroup peopleGroup) {
        log("peoplegroup add " + peopleGroup.getFolderName() + ", " + peopleGroup.getId());
        mPeopleGroup = peopleGroup;
    }

    public void onCreate(Bundle savedInstanceState) {
        // Created before the view exists with an empty list, so initViews and onDestroyView can
        // rely on a non-null adapter.
        mAdapter = new PeoplePickerDomainAdapter(this, new ArrayList<>(), mCheckStateChangeListener);
        super.onCreate(savedInstanceState);
        // google analytics
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("PeoplePickerOrganFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void onStart() {
        super.onStart();
        // reportActivityStart here and reportActivityStop in onStop are a matched pair and report
        // the hosting activity to the analytics library.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_people_picker_domain, container,
                false);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // Registered before the views exist; onEventMainThread drops events while the fragment is
        // not visible. The registration is undone in onDestroyView and in finishFragment.
        EventBuses.BUS_COMPONENTS.register(this);
        mThemeManager = new ThemeManager(getApplicationContext());
        super.onActivityCreated(savedInstanceState);
        initViews();
        setSearchInputEnabled(true, false);
        // In PickPeopleGroupMemberAdd mode the domain list is requested directly. In the other
        // modes the message partners are requested first, and their event requests the domain list
        // so the partner domains can be merged in. When the message menu flag is off, setupDMList
        // returns without a request.
        if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAdd) {
            setupDomainList();
        } else {
            setupDMList();
        }
        mNavigation.setVisibility(View.GONE);
        getCompany = "";
    }

    /**
     * Shows the name of the opened domain in the navigator text view.
     */
    private void setNavigationBar2(String folderName) {
        this.folderName.setText(folderName);
    }

    private void setNavigationBar(String folderName) {
        LayoutInflater vi = getLayoutInflater();
        LinearLayout navigator = (LinearLayout) (getView()
                .findViewById(R.id.forum_navigator_organ));
        navigator.removeAllViews();

        LinearLayout organLayout = (LinearLayout) vi.inflate(
                R.layout.viewlet_file_storage_folder_navigation_organ, null);
        organLayout.setTag(folderName);
        TextView ftext = (TextView) organLayout
                .findViewById(R.id.file_storage_navigator_middle_text_organ);
        ftext.setText(folderName);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int shadowWidth = getResources().getDimensionPixelSize(
                R.dimen.shadow_width);
        lp.setMargins(shadowWidth, 0, 0, 0);
        ftext.setLayoutParams(lp);

        navigator.addView(organLayout);
    }

    /**
     * The save button is hidden in PickPeopleGroupMemberAction mode. With
     * SOFT_INPUT_ADJUST_NOTHING the keyboard opens over the window without resizing or panning it.
     */
    public void onFragmentResume() {
        super.onFragmentResume();
        if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode) {

            log("jdoe: PickPeopleGroupMemberAction");
            mSaveBtn.setVisibility(View.GONE);
        } else {
            mSaveBtn.setVisibility(View.VISIBLE);
        }
        updateActionTitleCount();
        getBaseActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * Unregisters first so that no bus event reaches this fragment while its views are torn down,
     * and empties the adapter before the base class destroys the view.
     */
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        mAdapter.clear();
        super.onDestroyView();
        mSaveBtn.setEnabled(true);
    }

    /**
     * Needs getView() to be non-null, so it is only called from onActivityCreated, after
     * onCreateView has inflated the layout.
     */
    void initViews() {
        mFAB_right_1 = (FloatingActionButton) getView().findViewById(R.id.bottom_fab_btn_right_1);
        mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
        folderName = (TextView) getView().findViewById(R.id.forum_navigator_organ_txt);
        peoplePickerListLayout = (LinearLayout) getView().findViewById(R.id.people_picker_search_listviewset_organ);
        mPeopleListView = (IndexedListView) getView().findViewById(R.id.contact_list_organ);
        // The list uses the list layout as its empty view; each request hides it, and each
        // response shows it again if the adapter is empty.
        mPeopleListView.setUpEmptyView(peoplePickerListLayout);
        mSearchInput = (EditText) getView().findViewById(R.id.common_search);
        mSearchInput.setHint(getLocalizedString("cm_search"));
        mSearchInput.addTextChangedListener(this);
        mNavigatorsParent = (LinearLayout) getView().findViewById(R.id.fs_navigators_parent);
        mNavigation = (ImageView) getView().findViewById(R.id.forum_root_organ);
        // Up button while inside a domain. It clears the listed rows and requests the domain list
        // again, and the domain list event then resets mUpperDept to null. Outside a domain
        // mUpperDept is null and the click does nothing.
        mNavigation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mUpperDept != null) {
                    mMembers.clear();
                    mDepts.clear();
                    if (mUpperDept.getName().equals("/")) {
                        mNavigation.setVisibility(View.VISIBLE);
                    } else {

                        mNavigation.setVisibility(View.GONE);
                        setNavigationBar2(mUpperDept.getName());
                    }
                    setupDomainList();

                }
            }
        });

        // Keyboard search action: the query is lowercased and sent with the current search page
        // number, and an empty query sends nothing. The keyboard is hidden either way, and
        // returning true consumes the action.
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String queryString = mSearchInput.getText().toString()
                            .toLowerCase();
                    if (queryString.length() != 0 && !"".equals(queryString)) {
                        loadForPeopleSearch(queryString);
                    }

                    SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);

                    return true;
                } else {
                    return false;
                }
            }
        });

        mSelectedViewGroup = (SelectedPeopleViewGroup) getView()
                .findViewById(R.id.contact_people_picker_selected_viewgroup_organ);
        mSelectedViewGroup
                .setOnCheckStateChangeListener(mCheckStateChangeListener);
        checkUseGroupView(mBaseContactMode);
        mAdapter.setSelectedPeopleViewGroup(mSelectedViewGroup);
        // Hides the floating button while the list is dragged or flung by shifting it 400 px
        // further down. When scrolling stops it moves back to the button's getScrollY() value,
        // which is read at the start of the callback.
        mPeopleListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int scrollY = mFAB_right_1.getScrollY();

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    mFAB_right_1.animate().cancel();
                    mFAB_right_1.animate().translationYBy(400);
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mFAB_right_1.animate().cancel();
                    mFAB_right_1.animate().translationY(scrollY);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // With an empty adapter the sum below is 0 == 0, which would count as reaching the
                // end; this return stops paging requests for an empty list.
                if (mAdapter.getCount() == 0) {
                    return;
                }

                // The last row is visible. Domain paging is tried before search paging, and each
                // flag is cleared before its request so the next page is asked for only once.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    // check whether it has more
                    if (mHasmore) {
                        mHasmore = false;
                        setupPeopleContacts(mOrganization.getId());
                    } else if (mSearchHasmore) {
                        mSearchHasmore = false;
                        String queryString = mSearchInput.getText().toString()
                                .toLowerCase();
                        loadForPeopleSearch(queryString);
                    }
                }
            }
        });
        mPeopleListView.setFastScrollEnabled(false);
        // A domain row resets both lists and both page counters, requests page 1 of that domain,
        // and shows its name with the up button. The clicked domain is kept in mTempOrganization
        // until the people event moves it into mOrganization.
        mPeopleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                People people = null;
                if (parent.getItemAtPosition(position) instanceof People) {
                    people = (People) (parent.getItemAtPosition(position));
                }
                if (parent.getItemAtPosition(position) instanceof PeopleOrgan) {
                    PeopleOrgan organization = (PeopleOrgan) (parent
                            .getItemAtPosition(position));
                    Log.d("jdoe: ", "id: " + organization.getId());
                    mMembers.clear();
                    mDepts.clear();
                    mPageNum = 1;
                    mSearchPageNum = 1;
                    setupPeopleContacts(organization.getId());
                    mTempOrganization = (PeopleOrgan) (parent).getItemAtPosition(position);
                    setNavigationBar2(organization.getName());
                    mNavigation.setVisibility(View.VISIBLE);
                }
            }
        });

        mPeopleListView.setAdapter(mAdapter);

        mSaveBtn.setVisibility(View.VISIBLE);

    }

    /**
     * Back handling; true lets the screen close. At the domain level, closing is allowed when the
     * search box is empty or finishFragment has run; otherwise the query is cleared and the domain
     * list reloaded. Inside a domain, a typed query is only cleared, and afterTextChanged then
     * reloads that domain. With an empty query it goes back to the domain list.
     */
    @Override
    public boolean isFinishEnabled() {
        if (mUpperDept == null) {
            if (isFinish == true || mSearchInput.getText().length() <= 0) {
                return true;
            } else {
                mSearchInput.setText("");
                setupDomainList();
                return false;
            }
        } else {
            if (mSearchInput.getText().length() > 0) {
                mSearchInput.setText("");
                return false;
            }
            mMembers.clear();
            mDepts.clear();
            if (mUpperDept.getName().equals("/")) {
                mNavigation.setVisibility(View.VISIBLE);
            } else {
                setNavigationBar2(mUpperDept.getName());
                mNavigation.setVisibility(View.GONE);
            }
            setupDomainList();
            return false;
        }
    }

    /**
     * The mode is read from mBaseContactMode; the result is pushed to both the bar and the adapter
     * so they agree on whether picked people are shown as a bar.
     */
    private void checkUseGroupView(ContactAction contactMode) {
        if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode) {
            hasPhotoViewGroup = false;
        } else {
            hasPhotoViewGroup = true;
        }
        mSelectedViewGroup.setDisplayMode(hasPhotoViewGroup);
        mAdapter.setHasPhotoViewGroup(hasPhotoViewGroup);
    }

    /**
     * Requests one page of people for a domain; the argument is the domain id. withOutHomeLess is
     * "Y" and folderId is sent only in PickPeopleGroupMemberAdd mode, folderId only when the group
     * has a non-empty id. The result arrives as a bus event.
     */
    void setupPeopleContacts(String query) {
        log("selectPeoples......" + mBaseContactMode);
        mPeopleListView.setEmptyViewVisibile(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("domain", query);
        params.put("pageNum", String.valueOf(mPageNum));
        if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAdd) {
            params.put("withOutHomeLess", "Y");
        } else {
            params.put("withOutHomeLess", "N");
        }
        if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAdd) {
            if (mPeopleGroup != null && !StringUtils.isEmpty(mPeopleGroup.getId())) {
                params.put("folderId", mPeopleGroup.getId());
            }
        }
        showLoadingBar();
        PeopleSelectJob job = new PeopleSelectJob(
                getRequestUrl(R.string.url_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Requests the message partners with the Df token and URL variants; the event handler stores
     * them in dmPeople and then requests the domain list.
     */
    void setupDMList() {
        if (ThemeManager.getInstance(getApplicationContext()).getMenuMsgYN() == false) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getDfToken());
        DMListJob job = new DMListJob(
                getRequestDfUrl(R.string.url_people_with_message_favorite_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Requests the domain list. Its event resets paging, the selection bar and the navigation
     * depth, and shows the domain level.
     */
    void setupDomainList() {
        log("selectPeoples......" + mBaseContactMode);
        mPeopleListView.setEmptyViewVisibile(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        showLoadingBar();
        PeopleDomainListJob job = new PeopleDomainListJob(
                getRequestUrl(R.string.url_people_domain_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Handles every bus event for this screen. When the fragment is not visible it returns before
     * dismissLoadingBar, so the event is dropped and the loading bar set by the request stays up.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig config) {

        if (!isVisible()) {
            return;
        }
        switch (config.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_DOMAIN_LIST: // domain list loaded
                PeopleDomainListResponse mResponse = JSONParser.parse(config.getResponse(), PeopleDomainListResponse.class);
                mPageNum = 1;
                mSearchPageNum = 1;
                mSearchHasmore = false;
                mHasmore = false;
                mMembers.clear();
                setMemberData(mMembers);
                mSelectedViewGroup.removeAllPeople();
                // The heights are captured on the first event that finds fullheight still below 1,
                // so later loads keep the first measurement.
                if (fullheight < 1) {
                    fullheight = peoplePickerListLayout.getMeasuredHeight();
                    imageListHeight = mSelectedViewGroup.getMeasuredHeight();
                }
                mDepts.clear();
                for (int i = 0; i < mResponse.getDomainList().size(); i++) {
                    PeopleOrgan org = new PeopleOrgan();
                    if (!TextUtils.isEmpty(mResponse.getDomainList().get(i).getPlexName())) {
                        org.setName(mResponse.getDomainList().get(i).getPlexName());
                    } else {
                        org.setName("@" + mResponse.getDomainList().get(i).getDomain());
                    }
                    org.setId(mResponse.getDomainList().get(i).getDomain());
                    mDepts.add(org);
                }

                // add the domains of message partners that are not listed yet
                for (int i = 0; i < dmPeople.size(); i++) {
                    String str = "";
                    if(dmPeople.get(i).getEmail().contains("@")) {
                        str = dmPeople.get(i).getEmail().split("@")[1];
                    }
                    boolean b = false;
                    for(int j=0; j<mDepts.size(); j++) {
                        if(str.isEmpty() || mDepts.get(j).getId().equalsIgnoreCase(str)) {
                            b = true;
                            break;
                        }
                    }
                    if(b) {
                        continue;
                    } else {
                        PeopleOrgan org = new PeopleOrgan();
                        org.setName("@" + str);
                        org.setId(str);
                        mDepts.add(org);
                    }
                }

                log("size of depts: " + mDepts.size());
                // Marks the domain level: no upper domain, and a placeholder organ named "/" as
                // the current one, so the navigator bar is hidden.
                mUpperDept = null;
                mOrganization = new PeopleOrgan();
                mOrganization.setName("/");
                mAdapter.setDataSource(getSectionList(mMembers), mDepts);
                log("getSectionList(mMembers):  " + getSectionList(mMembers).size());
                updateActionTitleCount();
                if (mUpperDept == null) {
                    mNavigatorsParent.setVisibility(View.GONE);
                } else {
                    mNavigatorsParent.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                mPeopleListView.setEmptyViewVisibile(mAdapter.isEmpty());
                break;
            // Replaces the partner list and then requests the domain list, whose handler merges
            // the partner domains into the rows.
            case EventBuses.EventConfig.BUS_CONFIG_DM_LIST: // message partners loaded
                PeopleListWithMessageResponse peopleWithdmResponse = JSONParser.parse(
                        config.getResponse(), PeopleListWithMessageResponse.class);
                dmPeople.clear();
                dmPeople.addAll(peopleWithdmResponse.getGroupItems());
                setupDomainList();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST: // search result
                log("peoplelist 2 : " + config.getResponse());
                PeopleListResponse orgSearchResponse = JSONParser.parse(
                        config.getResponse(), PeopleListResponse.class);
                mSearchHasmore = orgSearchResponse.isHasMore();
                // Pages are numbered from the response. For example, page 1 with hasMore true sets
                // the next search page to 2, which the scroll listener requests when the last row
                // shows.
                mSearchPageNum = orgSearchResponse.getPageNumber() + 1;
                if (orgSearchResponse.getPeoples() != null) {
                    // The parsed list becomes mMembers itself. The current user's own entry is
                    // then removed (the first match by exact id), and no domain rows are shown
                    // during a search.
                    mMembers = orgSearchResponse.getPeoples();
                    log("size of peoples: " + mMembers.size());
                } else {
                    mMembers.clear();
                }

                mDepts.clear();
                if (!mMembers.isEmpty()) {
                    for (People people : mMembers) {
                        //Who am I? Don't include me!
                        if(people.getId().equals(getUserName())) {
                            mMembers.remove(people);
                            break;
                        }
                    }
                }
                mAdapter.setDataSource(getSectionList(mMembers), mDepts);
                mAdapter.notifyDataSetChanged();
                log("size of getSelectioinList: " + getSectionList(mMembers).size());
                mPeopleListView.setEmptyViewVisibile(mAdapter.isEmpty());
                mNavigatorsParent = (LinearLayout) getView().findViewById(R.id.fs_navigators_parent);
                mNavigatorsParent.setVisibility(View.GONE);
                break;

            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SELECT: // people of a domain
                super.setFullyLoaded(false);
                log("peopleselect 1 : " + config.getResponse());

                GroupMemberListResponse response = JSONParser.parse(
                        config.getResponse(), GroupMemberListResponse.class);

                mLeaders = response.getAdminPeoples();
                mHasmore = response.isHasMore();
                mPageNum = response.getPageNumber() + 1;
                // The domain whose people these are: the clicked one still waiting in
                // mTempOrganization, or else the current one.
                String openedDomain = mTempOrganization != null ? mTempOrganization.getId() : mOrganization.getId();
                if (response.getPeoples() != null) {
                    log("member items: " + response.getPeoples().size());
                    mMembers = response.getPeoples();
                    for (People peopl : mMembers) {
                        if(peopl.getId().equals(getUserName())) {
                            mMembers.remove(peopl);
                            break;
                        }
                    }
                    // Message partners whose email address is at the opened domain are added as
                    // People with id = email. They are skipped when a listed member's id equals
                    // that email, ignoring case. The opened domain is the pending click's, or else
                    // the current one.
                    for (Board p : dmPeople) {
                        if (isInDomain(p.getEmail(), openedDomain)) {
                            boolean b = true;
                            for (People peop : mMembers) {
                                if (peop.getId().equalsIgnoreCase(p.getEmail())) {
                                    b = false;
                                    break;
                                }
                            }
                            if (b) {
                                People peo = new People();
                                peo.setId(p.getEmail());
                                peo.setEmail(p.getEmail());
                                peo.setFirstName(p.getFirstName());
                                peo.setMiddleName(p.getMiddleName());
                                peo.setLastName(p.getLastName());
                                peo.setThumb(p.getThumb());
                                mMembers.add(peo);
                            }
                        }
                    }
                    setMemberData(mMembers);
                } else {
                    log("member items are null ");
                    // Without a people list the domain shows only the message partners whose email
                    // is at that domain.
                    mMembers.clear();
                    for (Board p : dmPeople) {
                        if (isInDomain(p.getEmail(), openedDomain)) {
                            boolean b = true;
                            for (People peop : mMembers) {
                                if (peop.getId().equalsIgnoreCase(p.getEmail())) {
                                    b = false;
                                    break;
                                }
                            }
                            if (b) {
                                People peo = new People();
                                peo.setId(p.getEmail());
                                peo.setEmail(p.getEmail());
                                peo.setFirstName(p.getFirstName());
                                peo.setMiddleName(p.getMiddleName());
                                peo.setLastName(p.getLastName());
                                peo.setThumb(p.getThumb());
                                mMembers.add(peo);
                            }
                        }
                    }
                    setMemberData(mMembers);
                }
                // Every domain load empties the selection bar, so people picked under another
                // domain or from a search are dropped here.
                mSelectedViewGroup.removeAllPeople();
                if (fullheight < 1) {
                    fullheight = peoplePickerListLayout.getMeasuredHeight();
                    imageListHeight = mSelectedViewGroup.getMeasuredHeight();
                }

                mDepts.clear();
                // A "/" organ marks that a domain is open; back handling and an emptied search box
                // then reload the domain list or this domain.
                mUpperDept = new PeopleOrgan();
                mUpperDept.setName("/");
                if (mTempOrganization != null) {
                    mOrganization = new PeopleOrgan();
                    mOrganization = mTempOrganization;
                    mTempOrganization = null;
                }

                mAdapter.setDataSource(getSectionList(mMembers), mDepts);
                log("getSectionList(mMembers):  " + getSectionList(mMembers).size());
                updateActionTitleCount();
                if (mUpperDept == null) {
                    mNavigatorsParent.setVisibility(View.GONE);
                } else {
                    mNavigatorsParent.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                mPeopleListView.setEmptyViewVisibile(mAdapter.isEmpty());
                break;
            // Appends the next search page to mMembers and then removes the first entry whose id
            // equals the current user's. Unlike domain paging, no duplicate check is made.
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SEARCH_LIST_MORE: // more search results
                log("peoplelist 2 : " + config.getResponse());
                PeopleListResponse orgSearchMoreResponse = JSONParser.parse(
                        config.getResponse(), PeopleListResponse.class);
                mSearchHasmore = orgSearchMoreResponse.isHasMore();
                mSearchPageNum = orgSearchMoreResponse.getPageNumber() + 1;
                if (orgSearchMoreResponse.getPeoples() != null) {
                    mMembers.addAll(orgSearchMoreResponse.getPeoples());
                }
                mDepts.clear();
                if (!mMembers.isEmpty()) {
                    for (People people : mMembers) {
                        if (people.getId().equals(getUserName())) {
                            mMembers.remove(people);
                            break;
                        }
                    }
                }
                mAdapter.setDataSource(getSectionList(mMembers), mDepts);
                mAdapter.notifyDataSetChanged();
                log("size of getSelectioinList: " + getSectionList(mMembers).size());
                mPeopleListView.setEmptyViewVisibile(mAdapter.isEmpty());
                mNavigatorsParent = (LinearLayout) getView().findViewById(R.id.fs_navigators_parent);
                mNavigatorsParent.setVisibility(View.GONE);
                break;
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST_MORE: // more people of a domain
                GroupMemberListResponse responseMore = JSONParser.parse(
                        config.getResponse(), GroupMemberListResponse.class);
                mLeaders = responseMore.getAdminPeoples();
                mHasmore = responseMore.isHasMore();
                mPageNum = responseMore.getPageNumber() + 1;
                if (responseMore.getPeoples() != null) {
                    log("member items: " + responseMore.getPeoples().size());
                    List<People> morePeoples = responseMore.getPeoples();
                    for (People peopl : morePeoples) {
                        if (peopl.getId().equals(getUserName())) {
                            morePeoples.remove(peopl);
                            break;
                        }
                    }
                    // drop people that are already listed
                    for (People listed : mMembers) {
                        Iterator<People> iterator = morePeoples.iterator();
                        while (iterator.hasNext()) {
                            if (listed.getId().equalsIgnoreCase(iterator.next().getId())) {
                                iterator.remove();
                            }
                        }
                    }
                    setMemberDataMore(morePeoples);
                } else {
                    log("member items are null ");
                    setMemberDataMore(new ArrayList<People>());
                }
                mSelectedViewGroup.removeAllPeople();
                if (fullheight < 1) {
                    fullheight = peoplePickerListLayout.getMeasuredHeight();
                    imageListHeight = mSelectedViewGroup.getMeasuredHeight();
                }
                mDepts.clear();
                mUpperDept = new PeopleOrgan();
                mUpperDept.setName("/");
                if (mTempOrganization != null) {
                    mOrganization = new PeopleOrgan();
                    mOrganization = mTempOrganization;
                    mTempOrganization = null;
                }
                mAdapter.setDataSource(getSectionList(mMembers), mDepts);
                log("getSectionList(mMembers):  " + getSectionList(mMembers).size());
                updateActionTitleCount();
                if (mUpperDept == null) {
                    mNavigatorsParent.setVisibility(View.GONE);
                } else {
                    mNavigatorsParent.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
                mPeopleListView.setEmptyViewVisibile(mAdapter.isEmpty());
                break;
            // The response body is the new group's id as decimal text; Integer.parseInt throws
            // NumberFormatException if it is not a number. The new group's topic list is opened
            // and this picker closed.
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_ADD: // group added
                log("GROUP_ADD : " + config.getResponse());
                String groupId = config.getResponse();
                GroupTopicListFragment fragment = new GroupTopicListFragment();
                int nGroupId = Integer.parseInt(groupId);
                Board board = new Board();
                board.setId(nGroupId);
                fragment.isNewlyCreated(true);
                fragment.newGroupSwitchFolder(board);
                log("add fragment : " + config.getResponse());
                addFragment(fragment, GroupTopicListFragment.TAG);
                finish();
                break;
            // A leader change closes the picker through finishFragment, which also stops further
            // events.
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_LEADER_CHANGE:
                GroupMemberListFragment targetFragment = (GroupMemberListFragment) getTargetFragment();
                finishFragment();
                break;
            // Stores the admins and lists only the members named in the tag list given by
            // setTagMemberList.
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_MEMBER_LIST: // group member list
                GroupMemberListResponse mResponse1 = JSONParser.parse(config.getResponse(), GroupMemberListResponse.class);
                mLeaders = mResponse1.getAdminPeoples();
                setTagMemberData(mResponse1.getPeoples());
                break;
        }
        // Reached for every event type that passes the visibility check, including types no case
        // handles.
        dismissLoadingBar();
    }

    /**
     * The given list becomes mMembers itself, not a copy. Each row whose email equals that of a
     * person in the selection bar is flagged as selected, so picks survive a reload. Removal of
     * the current user acts only in PickPeopleTag mode and removes the first collected entry from
     * the members and the first match from the leaders.
     */
    private void setMemberData(List<People> temp_member) {
        List<People> delItems = new ArrayList<People>();
        mMembers = temp_member;
        for (int i = 0; i < mMembers.size(); i++) {
            People people = mMembers.get(i);
            if (mBaseContactMode == ContactAction.PickPeopleTag && people.getId().equals(getUserName())) {
                delItems.add(people);
            } else if (ContactAction.PickPeopleTag == mBaseContactMode) {
            } else if (ContactAction.PickPeopleGroupTaskTag == mBaseContactMode) {
            } else if (ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode && people.getId().equals(getUserName()) == true) {
                delItems.add(people);
            }
            // mark members that are already picked in the selected view group
            if (mSelectedViewGroup.getCheckedItemList() != null) {
                ArrayList<String> s = new ArrayList<String>();
                for (int j = 0; j < mSelectedViewGroup.getCheckedItemList().size(); j++) {
                    s.add(j, mSelectedViewGroup.getCheckedItemList().get(j).getEmail());
                }
                // Matching uses exact, case-sensitive email equality, not the id.
                if (s.contains(people.getEmail())) {
                    people.setSelected(true);
                }
            }
        }

        if (mMembers != null && mMembers.size() > 0) {
            for (People people : delItems) {
                if (mBaseContactMode == ContactAction.PickPeopleTag && people.getId().equals(getUserName())) {
                    mMembers.remove(people);
                    break;
                }
            }
        }

        if (mLeaders != null && mLeaders.size() > 0) {
            for (People people : mLeaders) {
                if (mBaseContactMode == ContactAction.PickPeopleTag && people.getId().equals(getUserName())) {
                    mLeaders.remove(people);
                    break;
                }
            }
        }
    }

    /**
     * Same marking and removal as setMemberData, but it appends to the existing mMembers and then
     * scans the whole list again, so earlier rows are also flagged anew.
     */
    private void setMemberDataMore(List<People> temp_member) {
        List<People> delItems = new ArrayList<People>();
        mMembers.addAll(temp_member);
        for (int i = 0; i < mMembers.size(); i++) {
            People people = mMembers.get(i);
            if (mBaseContactMode == ContactAction.PickPeopleTag && people.getId().equals(getUserName())) {
                delItems.add(people);
            } else if (ContactAction.PickPeopleTag == mBaseContactMode) {
            } else if (ContactAction.PickPeopleGroupTaskTag == mBaseContactMode) {
            } else if (ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode && people.getId().equals(getUserName()) == true) {
                delItems.add(people);
            }
            // mark members that are already picked in the selected view group
            if (mSelectedViewGroup.getCheckedItemList() != null) {
                ArrayList<String> s = new ArrayList<String>();
                for (int j = 0; j < mSelectedViewGroup.getCheckedItemList().size(); j++) {
                    s.add(j, mSelectedViewGroup.getCheckedItemList().get(j).getEmail());
                }
                if (s.contains(people.getEmail())) {
                    people.setSelected(true);
                }
            }
        }

        if (mMembers != null && mMembers.size() > 0) {
            for (People people : delItems) {
                if (mBaseContactMode == ContactAction.PickPeopleTag && people.getId().equals(getUserName())) {
                    mMembers.remove(people);
                    break;
                }
            }
        }

        if (mLeaders != null && mLeaders.size() > 0) {
            for (People people : mLeaders) {
                if (mBaseContactMode == ContactAction.PickPeopleTag && people.getId().equals(getUserName())) {
                    mLeaders.remove(people);
                    break;
                }
            }
        }
    }

    /**
     * Lists only the group members whose email appears in the tag list. For example, tag emails
     * {a, b} and members a and c show only a. With no tag list nobody is shown. The bar opens when
     * someone is shown and the adapter has no checked recipients yet.
     */
    private void setTagMemberData(List<People> temp_member) {

        ArrayList<String> s = new ArrayList<String>();
        List<People> peoples = new ArrayList<People>();

        for (People people : temp_member) {
            // 사용자 이름 설정에 따른 보여주는 이름 변경
            people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
        }

        if (mTagPeople != null) {
            for (int j = 0; j < mTagPeople.getTagPeople().size(); j++) {
                s.add(j, mTagPeople.getTagPeople().get(j).getEmail());
            }
        }

        for (int i = 0; i < temp_member.size(); i++) {
            People people = temp_member.get(i);
            if (s.contains(people.getEmail())) {
                peoples.add(people);
            }
        }

        mAdapter.setDataSource(peoples);
        updateActionTitleCount();
        if (peoples.size() > 0 && mAdapter.getCheckedRecipients().size() == 0) {
            openAnimation();
        }
    }

    /**
     * Must be called before the group member event arrives to have any effect; a null argument
     * throws in the log line.
     */
    public void setTagMemberList(TagPeopleList selectMember) {
        mTagPeople = selectMember;
        Log.d("TagList : ", "" + mTagPeople.getTagPeople());
    }

    public void setEdit() {
        isEditMode = true;
    }

    /**
     * Case-insensitive suffix test on "@" plus the domain, so a subdomain address does not match
     * its parent domain. A null email throws a NullPointerException.
     */
    private boolean isInDomain(String email, String domain) {
        return email.toLowerCase().endsWith("@" + domain.toLowerCase());
    }

    /**
     * Sorts the list in place, so the caller's list, mMembers, is reordered.
     */
    private void sortSectionPeoples(List<People> localFetchedList) {
        for (People people : localFetchedList) {
            // 사용자 이름 설정에 따른 보여주는 이름 변경
            people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
        }

        Collections.sort(localFetchedList);
    }

    /**
     * Builds the adapter's rows. Each time the first letter changes a header row is added, and
     * rows go to one of three groups: Latin A to Z, Hangul (only when the language's country code
     * is "KR"), or the rest under a single "#" header. For example, sorted names Amy, Ann, Bob
     * give A, Amy, Ann, B, Bob. The result puts Hangul first, then Latin, then "#". An empty
     * display name makes charAt(0) throw StringIndexOutOfBoundsException.
     */
    @SuppressLint("DefaultLocale")
    private List<People> getSectionList(List<People> localFetchedList) {

        sortSectionPeoples(localFetchedList);

        List<People> converted = new ArrayList<People>();
        List<People> converteds = new ArrayList<People>();
        List<People> converteds2 = new ArrayList<People>();

        People people;
        People p;
        People otherHeader = null;
        char prevChar = '\0';

        String hanglueFirstChar, hangleLastChar;
        hanglueFirstChar = getString(R.string.hangul_first_char);
        hangleLastChar = getString(R.string.hangul_last_char);

        Language targetLanguage = getLanguagePackManager().getSelectedLanguage();

        // Without a selected language the alternative language decides whether the Hangul group is
        // used.
        if (targetLanguage == null) {
            targetLanguage = Language.getAlternativeLanguage();
        }

        // 현재 사용자의 언어중 현재 문자가 온전히 표현할수 있는지를 판별
        boolean isHangeule = targetLanguage.getCountryCode().equals("KR");

        char alpha;
        for (int i = 0; i < localFetchedList.size(); i++) {
            people = localFetchedList.get(i);
            // 초대되기 전인 사용자의 경우 그룹핑 되지 않도록

            if ("I".equals(people.getInviteStatus()) || "B".equals(people.getInviteStatus())) {
                // People with invite status "I" or "B" are left out of the returned list entirely,
                // not only out of the grouping.
                continue;
            }

            // 현재 이름의 맨 처음글자 획득
            alpha = Normalizer.normalize(people.getDisplayName(),
                    Normalizer.Form.NFKD).toUpperCase().charAt(0);

            // NFKD decomposes an accented letter so that "É" files under "E". A Hangul syllable
            // decomposes to its leading jamo, which is why the range bounds from resources are
            // normalized the same way before comparing.
            if (prevChar != alpha) {
                p = new People();
                p.setSection(true);
                p.setSectionName(String.valueOf(alpha));

                if (alpha >= 'A' && alpha <= 'Z') {
                    converted.add(p);
                    converted.add(people);

                } else if (isHangeule && alpha >= Normalizer.normalize(hanglueFirstChar, Normalizer.Form.NFKD).charAt(0)
                        && alpha <= Normalizer.normalize(hangleLastChar, Normalizer.Form.NFKD).charAt(0)) {
                    converteds.add(p);
                    converteds.add(people);
                } else {
                    // the "#" header is added only once, for the first such name
                    if (otherHeader == null) {
                        otherHeader = new People();
                        otherHeader.setSection(true);
                        otherHeader.setSectionName("#");
                        converteds2.add(otherHeader);
                    }
                    converteds2.add(people);
                }
                prevChar = alpha;
            } else {
                // A row with the same first letter as the previous one joins that letter's group,
                // with no new header.
                if (prevChar >= 'A' && prevChar <= 'Z') {
                    converted.add(people);
                } else if (isHangeule
                        && prevChar >= Normalizer.normalize(hanglueFirstChar, Normalizer.Form.NFKD).charAt(0)
                        && prevChar <= Normalizer.normalize(hangleLastChar, Normalizer.Form.NFKD).charAt(0)) {
                    converteds.add(people);
                } else {
                    converteds2.add(people);
                }
            }
        }
        List<People> temp = new ArrayList<People>();
        temp.addAll(converteds);
        temp.addAll(converted);
        temp.addAll(converteds2);
        return temp;
    }

    /**
     * Cancel resets the depth and query and closes the screen. Save is ignored while nothing is
     * picked, except in PickPeopleTag mode; otherwise it requests the domain list again and hands
     * the picks to the target. Tapping the search box enables input through the base class.
     */
    @Override
    public void onControlClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.action_cancel:
                mUpperDept = null;
                mSearchInput.setText("");
                finish();
                break;
            case R.id.action_save:
                if (selectedItemCount <= 0 && ContactAction.PickPeopleTag != mBaseContactMode) {
                    return;
                }

                setupDomainList();
                gatherRecipientsAndExit(R.id.action_save);
                break;
            case R.id.common_search:
                super.setSearchInputEnabled(true, true);
                break;
            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * Runs after every edit. An emptied box reloads the domain list at the domain level, or page 1
     * of the current domain inside one. Any other text starts a search from page 1 and turns off
     * domain paging, so a scroll to the end pages the search instead.
     */
    @Override
    public void afterTextChanged(Editable editText) {
        String queryString = editText.toString();
        if (queryString.length() == 0 || "".equals(queryString)) {
            if (mUpperDept == null) {
                setupDomainList();
            } else {
                mMembers.clear();
                mDepts.clear();
                if (mUpperDept.getName().equals("/")) {
                    mNavigation.setVisibility(View.VISIBLE);
                } else {

                    setNavigationBar2(mUpperDept.getName());
                    mNavigation.setVisibility(View.GONE);
                }
                mPageNum = 1;
                mSearchPageNum = 1;
                setupPeopleContacts(mOrganization.getId());
            }
        } else {
            mSearchPageNum = 1;
            mHasmore = false;
            loadForPeopleSearch(queryString);

        }
    }

    /**
     * The count is the larger of the adapter's and the bar's counts. In
     * PickPeopleGroupMemberAction mode the title is the group name plus the count with a space,
     * for example "Team (3)", and the save button is left as it is. In the tag modes and the other
     * modes the count follows without a space and only when above zero, and save is enabled only
     * when the count is above zero.
     */
    void updateActionTitleCount() {
        selectedItemCount = mAdapter.getSelectedItemCount();
        if (mSelectedViewGroup != null) {
            int totalCount = mSelectedViewGroup.getTotalCount();
            if (totalCount > selectedItemCount) {
                selectedItemCount = totalCount;
            }
        }

        if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode) {
            String orighnalTitle = "";
            if (mPeopleGroup != null) {
                orighnalTitle = mPeopleGroup.getFolderName();
            }

            String countStr = String.format(" (%d)", selectedItemCount);
            updateActionBarTitle(orighnalTitle + countStr, orighnalTitle + countStr);
        } else if (ContactAction.PickPeopleTag == mBaseContactMode || ContactAction.PickPeopleGroupTaskTag == mBaseContactMode
                || ContactAction.PickPeopleLinkedGroupTaskTag == mBaseContactMode) {
            String orighnalTitle = getLocalizedString("txt_tag_member_select");
            String countStr = String.format("(%d)", selectedItemCount);

            if (selectedItemCount > 0) {
                updateActionBarTitle(orighnalTitle + countStr, orighnalTitle + countStr);
                mSaveBtn.setEnabled(true);
            } else {
                updateActionBarTitle(orighnalTitle, orighnalTitle);
                mSaveBtn.setEnabled(false);
            }
        } else {
            String orighnalTitle = "";
            if (ContactAction.PickPeopleSOMemberAdd == mBaseContactMode) {
                if (mPeopleGroup != null) {
                    orighnalTitle = mPeopleGroup.getFolderName();
                }
            } else {
                orighnalTitle = getLocalizedString("cm_select_people");
            }
            String countStr = String.format("(%d)", selectedItemCount);

            if (selectedItemCount > 0) {

                updateActionBarTitle(orighnalTitle + countStr, orighnalTitle + countStr);

            } else {
                updateActionBarTitle(orighnalTitle, orighnalTitle);
            }

            if (mSelectedViewGroup != null && selectedItemCount > 0) {
                mSaveBtn.setEnabled(true);
            } else {
                mSaveBtn.setEnabled(false);
            }
        }

    }

    /**
     * The adapter supplies the picks in PickPeopleGroupMemberAction mode and the selection bar in
     * every other mode. Merging into a HashMap keeps one recipient per key, and the returned list
     * follows the map's order, not the order of picking.
     */
    private List<Recipient> gatherRecipients() {
        Map<String, Recipient> picked = new HashMap<String, Recipient>();
        if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAction) {
            picked.putAll(mAdapter.getCheckedRecipients());
        } else {
            picked.putAll(mSelectedViewGroup.getCheckedRecipients());
        }
        return new ArrayList<Recipient>(picked.values());
    }

    /**
     * Hands the recipients to the target fragment, whose type depends on the mode, and closes the
     * picker. In PickPeopleGroupMemberAdd mode mPeopleGroup must have been set, since its id goes
     * with the recipients. In modes without a branch nothing is delivered and the picker stays
     * open.
     */
    private void gatherRecipientsAndExit(int actionId) {
        int requestCode = getTargetRequestCode();
        List<Recipient> recipients = gatherRecipients();
        if (mBaseContactMode == ContactAction.PickPeopleGroupMemberShare) {
            GroupTopicDetailFragment mFragment = ((GroupTopicDetailFragment) getTargetFragment());
            mFragment.setPickedRecipient(recipients, requestCode);
            finishFragment();
        } else if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAdd) {
            GroupTopicListFragment mFragment = ((GroupTopicListFragment) getTargetFragment());
            mFragment.setPickedRecipient(recipients, mPeopleGroup.getId(), requestCode);
            finishFragment();
        } else if (mBaseContactMode == ContactAction.PickPeopleMessageMemberShare) {
            MessageListFragment mFragment = ((MessageListFragment) getTargetFragment());
            mFragment.setPickedRecipient(recipients, requestCode);
            finishFragment();
        }
    }

    /**
     * Setting isFinish lets isFinishEnabled allow the close even with a query typed. Unregistering
     * here stops late responses from reaching the screen while it closes.
     */
    private void finishFragment() {
        mUpperDept = null;
        isFinish = true;
        EventBuses.BUS_COMPONENTS.unregister(this);
        finish();
    }

    /**
     * Starts a search page. On page 1 the listed people are cleared; on later pages the handler
     * appends, and domain rows and the navigator bar are always hidden. The request uses the same
     * URL as setupPeopleContacts, with a searchKeyword instead of a domain.
     */
    private void loadForPeopleSearch(String queryString) {
        mNavigatorsParent = (LinearLayout) getView().findViewById(R.id.fs_navigators_parent);
        mNavigatorsParent.setVisibility(View.GONE);
        mDepts.clear();
        if (mSearchPageNum == 1) {
            mMembers.clear();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());

        params.put("searchKeyword", queryString);
        params.put("pageNum", String.valueOf(mSearchPageNum));
        if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAdd) {
            params.put("withOutHomeLess", "Y");
        } else {
            params.put("withOutHomeLess", "N");
        }
        showLoadingBar();
        PeopleSearchListJob job = new PeopleSearchListJob(
                getRequestUrl(R.string.url_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Required by TextWatcher; requests start only in afterTextChanged, once the edit is complete.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

}
