/*
 * Shows the members of one people group as a sectioned list and lets the user search, contact,
 * add, delete and promote members. loadPeoples starts a GroupMemberListJob, and the reply comes
 * back on the event bus to onEventMainThread. That handler replaces the shared lists mPeoples,
 * mLeaders and mInvitePeoples and the board mBoard, then getSectionList turns them into header and
 * person rows for the adapter. Long presses open option dialogs whose item positions depend on
 * mBoard ownership and board type; the chosen action starts a network job whose result event
 * usually triggers a reload. The floating menu opens PeoplePickerFragment screens, which report
 * their choice back through setPickedRecipient; adding members then posts a system message to the
 * board through sendSystemMsg. onActivityCreated must run first: it registers for bus events and
 * builds every view this class later reads.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.common.util.EmailUtils;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.adapter.PeopleProfileGroupMemberAdapter;
import com.syvivan.syvivan.component.groups.job.GroupMemberAddJob;
import com.syvivan.syvivan.component.groups.job.GroupMemberListJob;
import com.syvivan.syvivan.component.groups.job.LeaderChangeJob;
import com.syvivan.syvivan.component.groups.job.TopicAddJob;
import com.syvivan.syvivan.component.groups.model.GroupMemberListResponse;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.job.PeopleCreateTalkGroupJob;
import com.syvivan.syvivan.component.people.job.PeopleGroupMemberDeleteJob;
import com.syvivan.syvivan.component.people.job.PeopleSameBoardExistJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleCreateGroupResponse;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.workonoff.fragment.WorkOnMapFragment;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Callers set currentGroup, isArchived and isMyCoworker through the setters. Each flag is read
 * again each time it is needed, so a change applies to the next list load, long press or title
 * refresh.
 */
public class GroupMemberListFragment extends BaseFragment {

    public final static String TAG = GroupMemberListFragment.class.getCanonicalName();

    /**
     * For a top-level class getName and getCanonicalName return the same text, so this is TAG with
     * the _IN_STACK suffix added.
     */
    public final static String TAG_STACKABLE = GroupMemberListFragment.class.getName() + "_IN_STACK";
    /**
     * The pickers this class opens use the literal request codes 123456 and 123678, not these
     * constants.
     */
    public static final int REQUEST_CODE_SWITCH_GROUPS = 769;
    public static final int REQUEST_CODE_MEMBER_MOVE = 770;
    public static final int REQUEST_CODE_MEMBER_COPY = 771;
    public static final int REQUEST_CODE_GO_TALK = 772;
    private ThemeManager mThemeManager;

    ImageButton listOptionBtn2;
    ImageButton listOptionBtn;
    ImageButton leaderChangeBtn;

    private RecyclerView mRecyclerView;
    private PeopleProfileGroupMemberAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mListEmptyView;
    private TextView mListEmptyViewTxt;
    private ImageView mListEmptyViewImg;
    private ImageView mLoctionBtn;

    private EditText mSearchInput;
    private LinearLayout textClearBtnLay;

    /**
     * It starts as an empty group, not null, so loadPeoples and the title code have an object to
     * read before setCurrentGroup or a PeopleGroup event supplies the real one.
     */
    PeopleGroup currentGroup = new PeopleGroup();

    /**
     * These three lists are replaced as a whole by whatever the parser returns on each member-list
     * event. getSectionList reads all three, and the search filter reads mPeoples and mLeaders, so
     * the lists must be assigned before the adapter is rebuilt.
     */
    private List<People> mPeoples = new ArrayList<>();
    private List<People> mLeaders = new ArrayList<>();
    private List<People> mInvitePeoples = new ArrayList<>();

    private FloatingActionButton addMemberBtn;
    private FloatingActionsMenu mFABtn_1;
    private FloatingActionButton mFABtn_SendMail;
    private FloatingActionButton mFABtn_SendSms;

    /**
     * Board details from the latest member-list response. isOwner decides which options the
     * long-press dialogs show and how a tapped index is mapped. The board stays null until the
     * first response arrives, and the dialogs and sendSystemMsg expect it to be set by then.
     */
    private Board mBoard;

    private FrameLayout mFabBackLay;
    /**
     * This becomes true on the first member-list event and nothing in this class resets it. Until
     * then updateActionBarTitle leaves the member count out of the title.
     */
    private boolean isListLoaded = false;
    /**
     * When true, onItemLongClick returns at once, so no option dialog can start a delete or a
     * leader change.
     */
    private boolean isArchived = false;
    /**
     * When true, loadPeoples sends coworker=Y, long presses do nothing, and the action-bar
     * subtitle is blank instead of showing the group name.
     */
    private boolean isMyCoworker = false;

    public PeopleGroup getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(PeopleGroup currentGroup) {
        this.currentGroup = currentGroup;
    }

    public void setArchived(boolean archived) {
        isArchived = archived;
    }

    public boolean isArchived() {
        return isArchived;
    }

    public void setMyCoworker(boolean myCoworker) {
        isMyCoworker = myCoworker;
    }

    public boolean isMyCoworker() {
        return isMyCoworker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_people_profile_list3, container, false);
        return view;
    }

    private Menu peopleMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen view is sent once per fragment creation, not on every resume or return from
        // another fragment.
        SyvivanApplicaiton application = getSyvivanApplication();
        Tracker tracker = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("GroupMemberListFragment");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is paired with reportActivityStop in onStop, so activity timing is reported only
        // while this fragment is started.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Registration lets the onEventMainThread overloads below receive job results. It is
        // undone in onDestroyView, so events posted after the view is destroyed no longer reach
        // this fragment.
        EventBuses.BUS_COMPONENTS.register(this);

        // The list_item_slide_mail case of onControlClick reads its connect-type setting.
        mThemeManager = new ThemeManager(super.getApplicationContext());

        showLoadingBar();
        updateActionBarTitle(getCurrentGroup());
        // This must come before initViews because the scroll listener set up there animates
        // mFABtn_1, which is assigned here.
        initBottombar();
        // The flag stays false until the first member-list event calls setFullyLoaded(true).
        setFullyLoaded(false);
        updateActionBar();
        showLoadingBar();
        // The views, the adapter and the search box are built here; onFragmentResume,
        // isFinishEnabled and localize all read mSearchInput without a null check, so they rely on
        // this call.
        initViews();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onFragmentResume() {
        updateActionBar();
        loadPeoples();
        // This resets a static flag shared with GroupTopicListThreadFragment; onControlClick
        // resets it too before handling any control.
        GroupTopicListThreadFragment.sysmsgSended = false;
        super.onFragmentResume();

        if(mSearchInput.getText().length()>0){

            setSearchPeopleList();
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        updateActionBar();
    }

    @Override
    public boolean isFinishEnabled() {
        // Back is handled in stages. The first press collapses an open floating menu, the next
        // clears a search keyword, and only after that does BaseFragment decide. Returning false
        // consumes the back press.
        if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
            return false;
        } else if (mSearchInput.getText().length() > 0) {
            mSearchInput.setText("");
            return false;
        }
        return super.isFinishEnabled();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle(currentGroup);
    }

    @Override
    public void localize() {
        // The title is rebuilt only when hasStopped reports true, while the search hint is
        // localized again on every call.
        if (hasStopped()) {
            updateActionBarTitle(currentGroup);
        }
        mSearchInput.setHint(getLocalizedString("cm_search"));
        super.localize();
    }

    /**
     * The title is the localized group label, plus a count once the list has loaded. For example,
     * 5 members and 2 leaders give "label (7)"; invited people are not counted. A null group
     * leaves the bar unchanged.
     */
    public void updateActionBarTitle(final PeopleGroup group) {
        if (group == null) {
            return;
        }
        Log.e(TAG, "*** updateActionBarTitle group.getFolderName() : " + group.getFolderName());
        Log.e(TAG, "*** updateActionBarTitle group.getDefaultFolderName() : " + group.getDefaultFolderName());
        // This renames the passed group object itself, so the currentGroup used as the subtitle
        // takes the localized label whenever the folder name is empty or a default folder name
        // exists.
        if (TextUtils.isEmpty(group.getFolderName()) || group.getDefaultFolderName() != null) {
            group.setName(getLocalizedString("txt_groupname_title", ""));
        }

        // getView must already exist, which holds for onActivityCreated and the event handlers
        // that call this method.
        ImageButton actionClose = (ImageButton) getView().findViewById(R.id.action_close);
        if (actionClose != null) {
            actionClose.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);
        }
        int lstCnt = mPeoples == null ? 0 : mPeoples.size();
        lstCnt += mLeaders == null ? 0 : mLeaders.size();
        String title = "";
        if (isListLoaded) {
            if (lstCnt > 0) {
                title = String.format("%s (%s)", getLocalizedString("txt_groupname_title", ""), lstCnt);
            } else {
                title = getLocalizedString("txt_groupname_title", "");
            }
        } else {
            title = getLocalizedString("txt_groupname_title", "");
        }
        // The bar is only touched while this fragment is running or on top of the stack, so a
        // background instance cannot overwrite another screen's title.
        if ((!hasStopped() || sitsOnTop()))
            updateActionBarTitle(title, title, "", isMyCoworker ? "" : group.getName());
    }

    /**
     * The backdrop layer is visible only while the floating menu is expanded. Tapping it reaches
     * the bottom_fab_back_lay case of onControlClick, which collapses the menu.
     */
    private void initBottombar() {
        mFabBackLay = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);
        applyLocalizedLangaugeFab(R.id.bottom_fab_right_send_mail, "txt_send_mail");
        applyLocalizedLangaugeFab(R.id.bottom_fab_right_send_sms, "pf_sms");

        mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn);
        mFABtn_1.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                mFabBackLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                mFabBackLay.setVisibility(View.GONE);
            }
        });
    }

    private void updateBottombar() {

        if (currentGroup == null || currentGroup.getId().isEmpty() || currentGroup.isDefault()) {
            return;
        }

        if (mPeoples != null && mPeoples.size() > 0) {
        }
        if (mLeaders != null && mLeaders.size() > 0) {
        }

        if (mBoard != null) {
            if (mBoard.isOwner()) {

            }
        }
    }


    /**
     * A tap opens the profile detail screen. Rows whose id is "admin", rows with an empty id and
     * invited rows (status "I") are ignored. The id must be non-null, because equalsIgnoreCase
     * runs before the emptiness check.
     */
    public void onItemClick(final People people) {
        String id = people.getId();

        if (!id.equalsIgnoreCase("admin") && !TextUtils.isEmpty(id)) {

            if (!people.getInviteStatus().equalsIgnoreCase("I")) {
                final PeopleProfileDetailFragment2 peopleProfileDetailFragment2 = new PeopleProfileDetailFragment2();

                peopleProfileDetailFragment2.setLoginId(people.getId());
                peopleProfileDetailFragment2.setTempName(people.getDisplayName());
                addFragment(peopleProfileDetailFragment2, PeopleProfileDetailFragment2.TAG);

            }
        }

    }
    /**
     * The method always returns true, so the long press is consumed even when nothing is shown.
     * Archived groups, the user's own row (matched by email) and the coworker view open no dialog.
     * Invited people get the smaller invite dialog, and everyone else gets showTopicOptions.
     */
    public boolean onItemLongClick(final People people) {
        if (isArchived()) {
            return true;
        } else if (people.getEmail().equals(getUserEmail())) {
            return true;
        } else if (isMyCoworker()) {
            return true;
        } else {
            if (people.getInviteStatus().equalsIgnoreCase("I")) {
                showInviteOptions(people);
            } else {
                if (people.isLeader()) {
                    showTopicOptions(people);
                } else {
                    showTopicOptions(people);
                }
            }
        }
        return true;
    }


    /**
     * The owner sees mail, profile, delete and cancel; others see mail, profile and cancel. The
     * click handler checks isOwner again to map the tapped index to the same layout. Cancel
     * matches no branch and just falls through to dismiss.
     */
    void showInviteOptions(final People people) {
        CharSequence[] cs = null;

        if (mBoard.isOwner()) {
            cs = new CharSequence[]{getLocalizedString("txt_send_mail"),
                    getLocalizedString("txt_profile_view"),
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel"),};
        } else {
            cs = new CharSequence[]{getLocalizedString("txt_send_mail"),
                    getLocalizedString("txt_profile_view"),
                    getLocalizedString("btn_cancel"),};
        }

        // The theme argument follows AllThemes.darkTheme, as in every dialog built in this class.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? 2
                : 3);
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (mBoard.isOwner()) {
                    if (which == 0) {
                        EmailUtils.sendEmail(GroupMemberListFragment.this, new String[]{people.getEmail()});
                    } else if (which == 1) {
                        getBaseActivity().openPeopleMenu(people.getEmail());
                    } else if (which == 2) {
                        deleteGroupMember(people.getMemberId());

                    }

                } else {
                    if (which == 0) {
                        EmailUtils.sendEmail(GroupMemberListFragment.this, new String[]{people.getEmail()});

                    } else if (which == 1) {

                        getBaseActivity().openPeopleMenu(people.getEmail());

                    }
                }

                dialog.dismiss();
            }

        });
        AlertDialog dlg = builder.create();
        // Touching outside does not close the dialog; only picking an item does, through the
        // dismiss call in the listener.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();

    }

    /**
     * The option array and the index checks in its click listener must be kept in step. For the
     * owner on a board whose type is neither D nor T, index 0 is the leader toggle: "dismiss
     * manager" for a leader, "leader change" for anyone else. Non-leaders also get delete at index
     * 5. The user's own row and non-owners get call, SMS, mail and profile from index 0.
     */
    void showTopicOptions(final People people) {
        CharSequence[] cs = null;

        // The flag is set on the People object held in the adapter's list, before any contact
        // action picked from this dialog uses it.
        people.setAnotherServerUser("N");
        // Here "self" means the id equals the user's email, whereas onItemLongClick compared the
        // email field.
        if (people.getId().equals(getUserEmail())) {
            cs = new CharSequence[]{
                    getLocalizedString("txt_call"),
                    getLocalizedString("txt_send_sms"),
                    getLocalizedString("txt_send_mail"),
                    getLocalizedString("txt_profile_view"),
                    getLocalizedString("btn_cancel"),};

        } else {
            if (mBoard.isOwner()) {
                if (people.isLeader()) {

                    String boardType = mBoard.getType();

                    // Boards of type D or T never offer the leader toggle, so their arrays start
                    // with call.
                    if (!boardType.equals("D") && !boardType.equals("T")) {
                        cs = new CharSequence[]{getLocalizedString("txt_dismiss_manager"),
                                getLocalizedString("txt_call"),
                                getLocalizedString("txt_send_sms"),
                                getLocalizedString("txt_send_mail"),
                                getLocalizedString("txt_profile_view"),
                                getLocalizedString("btn_cancel"),};
                    } else {

                        cs = new CharSequence[]{
                                getLocalizedString("txt_call"),
                                getLocalizedString("txt_send_sms"),
                                getLocalizedString("txt_send_mail"),
                                getLocalizedString("txt_profile_view"),
                                getLocalizedString("btn_cancel"),};

                    }
                } else {

                    String boardType = mBoard.getType();

                    if (!boardType.equals("D") && !boardType.equals("T")) {
                        cs = new CharSequence[]{getLocalizedString("txt_group_leaderchange"),
                                getLocalizedString("txt_call"),
                                getLocalizedString("txt_send_sms"),
                                getLocalizedString("txt_send_mail"),
                                getLocalizedString("txt_profile_view"),
                                getLocalizedColorString("btn_delete"),
                                getLocalizedString("btn_cancel"),};
                    } else {

                        cs = new CharSequence[]{
                                getLocalizedString("txt_call"),
                                getLocalizedString("txt_send_sms"),
                                getLocalizedString("txt_send_mail"),
                                getLocalizedString("txt_profile_view"),
                                getLocalizedColorString("btn_delete"),
                                getLocalizedString("btn_cancel"),};

                    }

                }
            } else {
                if (people.getInviteStatus().equalsIgnoreCase("I")) {

                    if (people.isLeader()) {
                        cs = new CharSequence[]{getLocalizedString("txt_send_mail"),
                                getLocalizedString("txt_profile_view"),
                                getLocalizedColorString("btn_delete"),
                                getLocalizedString("btn_cancel"),};
                    } else {
                        cs = new CharSequence[]{getLocalizedString("txt_send_mail"),
                                getLocalizedString("txt_profile_view"),
                                getLocalizedString("btn_cancel"),};
                    }

                } else {
                    String str = mBoard.getType();

                    if (!str.equals("D") && !str.equals("T")) {
                        cs = new CharSequence[]{
                                getLocalizedString("txt_call"),
                                getLocalizedString("txt_send_sms"),
                                getLocalizedString("txt_send_mail"),
                                getLocalizedString("txt_profile_view"),
                                getLocalizedString("btn_cancel"),};
                    } else {

                        cs = new CharSequence[]{
                                getLocalizedString("txt_call"),
                                getLocalizedString("txt_send_sms"),
                                getLocalizedString("txt_send_mail"),
                                getLocalizedString("txt_profile_view"),
                                getLocalizedString("btn_cancel"),};
                    }
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? 2 : 3);
        builder.setItems(cs, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                boolean isLeaderChange = false;
                if (people.getId().equals(getUserEmail())) {
                    if (which == 0) {
                        ContactUtils.showCallNumberDialog(GroupMemberListFragment.this, people);

                    } else if (which == 1) {

                        if (!StringUtils.isEmpty(people.getMobilePhone())) {
                            ContactUtils.smsSend(GroupMemberListFragment.this, people.getMobilePhone());
                        }

                    } else if (which == 2) {

                        EmailUtils.sendEmail(GroupMemberListFragment.this, new String[]{people.getEmail()});

                    } else if (which == 3) {

                        getBaseActivity().openPeopleMenu(people.getEmail());

                    }
                } else {
                    // The owner branch maps indexes for the owner arrays built above: 0 toggles
                    // leadership, 1 to 4 are contact actions, 5 is delete.
                    if (mBoard.isOwner()) {
                        if (which == 0) {
                            // mLeaders is edited in place before the confirmation dialog, and the
                            // whole list goes to the server. For example, with leaders [A],
                            // promoting B makes [A, B], and changeLeader sends both member ids.
                            // The next member-list load replaces mLeaders with the server's copy.
                            if (people.isLeader()) {
                                isLeaderChange = false;
                                mLeaders.remove(people);
                            } else {
                                isLeaderChange = true;
                                mLeaders.add(people);
                            }
                            showLeaderChangeDialog(mLeaders, isLeaderChange);
                        } else if (which == 1) {

                            ContactUtils
                                    .showCallNumberDialog(GroupMemberListFragment.this, people);

                        } else if (which == 2) {

                            if (!StringUtils.isEmpty(people.getMobilePhone())) {
                                ContactUtils.smsSend(GroupMemberListFragment.this, people.getMobilePhone());
                            }

                        } else if (which == 3) {

                            EmailUtils.sendEmail(GroupMemberListFragment.this, new String[]{people.getEmail()});

                        } else if (which == 4) {

                            getBaseActivity().openPeopleMenu(people.getEmail());

                        } else if (which == 5) {
                            // Even at index 5, deletion runs only for an owner acting on a
                            // non-leader whose id is not the user's email.
                            if (!people.getId().equals(getUserEmail())) {
                                if (mBoard.isOwner()) {
                                    if (!people.isLeader()) {
                                        deleteGroupMember(people.getMemberId());
                                    }
                                }

                            }
                        }

                    } else {
                        // A non-owner can delete an invited person flagged as leader, at index 2,
                        // matching the four-item array built for that case.
                        if (people.getInviteStatus().equalsIgnoreCase("I")) {
                            if (people.isLeader()) {
                                if (which == 0) {
                                    EmailUtils.sendEmail(GroupMemberListFragment.this, new String[]{people.getEmail()});

                                } else if (which == 1) {

                                    getBaseActivity().openPeopleMenu(people.getEmail());

                                } else if (which == 2) {

                                    deleteGroupMember(people.getMemberId());

                                }
                            } else {
                                if (which == 0) {
                                    EmailUtils.sendEmail(GroupMemberListFragment.this, new String[]{people.getEmail()});

                                } else if (which == 1) {

                                    getBaseActivity().openPeopleMenu(people.getEmail());

                                }
                            }
                        } else {
                            if (which == 0) {
                                ContactUtils
                                        .showCallNumberDialog(GroupMemberListFragment.this, people);

                            } else if (which == 1) {

                                if (!StringUtils.isEmpty(people.getMobilePhone())) {
                                    ContactUtils.smsSend(GroupMemberListFragment.this, people.getMobilePhone());
                                }

                            } else if (which == 2) {

                                EmailUtils.sendEmail(GroupMemberListFragment.this, new String[]{people.getEmail()});

                            } else if (which == 3) {

                                getBaseActivity().openPeopleMenu(people.getEmail());

                            }
                        }
                    }
                }

                dialog.dismiss();
            }

        });
        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();

    }

    /**
     * The map opens only when the GPS setting check passes and both location permissions are
     * granted. Otherwise nothing opens here; the PermissionPayload handler at the end of this
     * class calls this method again for a LOCATION result tagged with this TAG.
     */
    void moveWorkOnMapFragment() {
        if (!checkGPSSetting()) return;
        if (getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG)
                && getBaseActivity().checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, TAG)) {
            WorkOnMapFragment workOnMapFragment = new WorkOnMapFragment();
            // The map gets the adapter's current rows, so an active search filter, or section
            // header rows, are passed along as they are.
            workOnMapFragment.setPeopleList(mAdapter.getDataSource());
            addFragment(workOnMapFragment, WorkOnMapFragment.TAG);
        }
    }

    @Override
    public void onControlClick(final View v) {
        // initViews assigns the recycler view and the swipe layout together, so this check means
        // the views have been built; any control tap stops a running refresh indicator.
        if (mRecyclerView != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        if (mFABtn_1 != null
                && (mFABtn_1.isExpanded())) {
            mFABtn_1.toggle();
        }

        GroupTopicListThreadFragment.sysmsgSended = false;

        // Only the list_item_slide cases read this value; other controls are handled without a
        // People tag.
        final People people = (People) v.getTag();
        switch (v.getId()) {

            // This picker uses request code 123678, which setPickedRecipient does not handle,
            // since it only acts on 123456.
            case R.id.group_leader_change:
                PeoplePickerFragment peoplePickerLeader = new PeoplePickerFragment();
                peoplePickerLeader.setTargetFragment(this, 123678);
                peoplePickerLeader.setContactAction(ContactAction.PickPeopleForLeaderChange);
                peoplePickerLeader.setPeopleGroup(currentGroup);
                addFragment(peoplePickerLeader, PeoplePickerFragment.TAG);
                break;
            case R.id.common_search:
                super.setSearchInputEnabled(true, true);
                break;

            case R.id.common_search_icon:
                setSearchPeopleList();
                break;
            case R.id.list_item_slide_call:

                ContactUtils.showCallNumberDialog(this, people);
                break;

            case R.id.list_item_slide_sms:

                if ((!StringUtils.isEmpty(people.getMobilePhone()))) {
                    ContactUtils.smsSend(this, people.getMobilePhone());
                }

                break;
            case R.id.list_item_slide_mail:
                // The slide mail action opens a mail chooser only when the theme manager reports
                // the connect-type flag; otherwise the tap does nothing.
                boolean isConnectTypeUntype = mThemeManager.getConnectTypeUntype();
                if (isConnectTypeUntype) {
                    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{people.getEmail()});
                    startActivity(Intent.createChooser(emailIntent, "send mail"));
                }


                break;
            case R.id.list_item_slide_delete:
                deleteGroupMember(people.getMemberId());
                break;

            case R.id.action_save:
                moveWorkOnMapFragment();
                break;

            case R.id.bottom_fab_back_lay:

                if (mFABtn_1 != null
                        && (mFABtn_1.isExpanded())) {
                    mFABtn_1.toggle();
                }
                break;
            case R.id.bottom_fab_right_send_sms:
                PeoplePickerFragment peopleSMS = new PeoplePickerFragment();
                peopleSMS.setTargetFragment(this, 123456);
                peopleSMS.setContactAction(ContactAction.PickPeopleGroupMemberSendSmsAction);
                peopleSMS.setPeopleGroup(currentGroup);
                addFragment(peopleSMS, PeoplePickerFragment.TAG);

                break;
            case R.id.bottom_fab_right_send_mail:
                PeoplePickerFragment peopleMail = new PeoplePickerFragment();
                peopleMail.setTargetFragment(this, 123456);
                peopleMail.setContactAction(ContactAction.PickPeopleGroupMemberSendMailAction);
                peopleMail.setPeopleGroup(currentGroup);
                addFragment(peopleMail, PeoplePickerFragment.TAG);

                break;
            case R.id.people_add_member:
                // A theme whose org flag is "N" gets the flat people picker; a null theme or any
                // other value gets the organisation picker. Both report back with code 123456,
                // which setPickedRecipient turns into addPeopleGroupMember.
                Theme theme = getBaseActivity().getThemeManager().get();
                if (theme != null && theme.getOrgYN().equals("N")) {
                    PeoplePickerFragment peoplePicker = new PeoplePickerFragment();
                    peoplePicker.setTargetFragment(this, 123456);
                    peoplePicker.setContactAction(ContactAction.PickPeopleGroupMemberAdd);
                    peoplePicker.setPeopleGroup(currentGroup);
                    addFragment(peoplePicker, PeoplePickerFragment.TAG);
                } else {
                    PeoplePickerOrganFragment peoplePickerOrgan = new PeoplePickerOrganFragment();
                    peoplePickerOrgan.setTargetFragment(this, 123456);
                    peoplePickerOrgan.setContactAction(ContactAction.PickPeopleGroupMemberAdd);
                    peoplePickerOrgan.setPeopleGroup(currentGroup);
                    addFragment(peoplePickerOrgan, PeoplePickerOrganFragment.TAG);
                }
                break;
            // Both list option buttons open the same member picker.
            case R.id.people_list_option:
            case R.id.people_list_option2:
                PeoplePickerFragment peoplePickerFragment = new PeoplePickerFragment();
                peoplePickerFragment.setTargetFragment(this, 123456);
                peoplePickerFragment.setContactAction(ContactAction.PickPeopleGroupMemberAction);
                peoplePickerFragment.setPeopleGroup(currentGroup);
                addFragment(peoplePickerFragment, PeoplePickerFragment.TAG);
                break;

            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * This asks the server whether a board already exists for this group's folder. The reply
     * arrives as BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST, whose result code picks the message shown by
     * showCreateTalkGroupDialog.
     */
    private void sameBoardExist() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("groupId", currentGroup.getFolderId());
        PeopleSameBoardExistJob peopleSameBoardExitsJob = new PeopleSameBoardExistJob(getRequestUrl(R.string.url_people_same_board_exist), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleSameBoardExitsJob);
    }

    /**
     * Only chooses the message text of the forum-name dialog; result code 0 maps to NO_SAME_FORUM.
     */
    private enum Type {
        NO_SAME_FORUM,
        EXIST_SAME_FORUM
    }

    /**
     * The name field starts with the current folder name as a single line whose keyboard action is
     * Done. Both buttons and the Done key go through the same listener, so an empty or all-space
     * name shows a toast instead of creating a forum.
     */
    private void showCreateTalkGroupDialog(GroupMemberListFragment.Type type) {
        final LayoutInflater layoutInflater = getLayoutInflater();
        final View contentsView = layoutInflater.inflate(R.layout.view_alert_dialog_input, null);
        final EditText input = (EditText) contentsView.findViewById(R.id.view_alert_dialog_edit_input);
        input.setText(currentGroup.getFolderName());
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                final String folderName = input.getText().toString().trim();
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (!StringUtils.isEmpty(folderName)) {
                            createTalkGroup(folderName);
                            dialog.dismiss();

                        } else {
                            showShortToast(getLocalizedString("toast_filestorage_invalid_foldername"));
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? 2 : 3);
        builder.setMessage(Type.NO_SAME_FORUM == type ? getLocalizedString("pf_new_group_forum") : getLocalizedString("pf_duplicated_member_forum"));
        builder.setView(contentsView);

        final String string1 = getLocalizedString("btn_done");
        final String string2 = getLocalizedString("btn_cancel");
        builder.setPositiveButton(string1, listener);
        builder.setNegativeButton(string2, listener);

        // The positive button's click listener is replaced after show because AlertDialog closes
        // the dialog after its own button handler runs. With this override, the dialog stays open
        // on an invalid name and closes only through the explicit dismiss.
        final AlertDialog dialog = builder.show();
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });

        SoftKeyboardUtils.showSoftKeyBoardForView(input);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty field is swallowed here. Spaces-only text passes this check but is
                    // rejected by the trim in the shared listener.
                    if (v.length() == 0) return true;
                    listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The reply arrives as BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP, which opens the new board's topic
     * list when the response carries a board and reloads members when it does not.
     */
    private void createTalkGroup(String folderName) {
        showLoadingBar();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("title", folderName);
        params.put("groupId", currentGroup.getFolderId());
        PeopleCreateTalkGroupJob peopleCreateTalkGroupJob = new PeopleCreateTalkGroupJob(getRequestUrl(R.string.url_people_create_talk_group), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleCreateTalkGroupJob);
    }

    /**
     * Pull-to-refresh is turned off while a search keyword is present, so a reload cannot replace
     * the filtered rows, and turned back on when the keyword is cleared.
     */
    private void enableRefresh() {
        mSwipeRefreshLayout.setEnabled(true);
    }

    private void disableRefresh() {
        mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * Needs the fragment view and the floating menu from initBottombar. It wires the list, the
     * empty view, the map button and the search box, and its listeners all feed back into
     * loadPeoples or setSearchPeopleList.
     */
    private void initViews() {

        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.people_profile_list_swipe_layout);
        if (AllThemes.darkTheme)
            mSwipeRefreshLayout.setBackgroundResource(R.color.bk_background);

        mRecyclerView = (RecyclerView) getView().findViewById(R.id.people_profile_list);
        mListEmptyView = (LinearLayout) getView().findViewById(R.id.station_home_empty_view);
        mListEmptyViewTxt = (TextView) getView().findViewById(R.id.home_list_footer_title_txt);
        mListEmptyViewImg = (ImageView) getView().findViewById(R.id.home_list_footer_img);

        mLoctionBtn = (ImageView) getView().findViewById(R.id.action_save);
        mLoctionBtn.setImageResource(AllThemes.darkTheme ? R.drawable.d_ic_map : R.drawable.ic_map);
        // The map button uses the action_save id, which onControlClick routes to
        // moveWorkOnMapFragment; it is hidden unless the work-on flag from BaseFragment is set.
        if (isWorkOnChkLayoutFlag()) {
            mLoctionBtn.setVisibility(View.VISIBLE);
        } else {
            mLoctionBtn.setVisibility(View.GONE);
        }
        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_noresult_title", "검색된 결과가 없습니다."));
        mListEmptyViewImg.setImageResource(R.drawable.no_search_image);

        mSearchInput = (EditText) getView().findViewById(R.id.common_search);
        mSearchInput.setTextColor(getResources().getColor(
                AllThemes.darkTheme ? R.color.bk_calendar_daynames_text_color : R.color.calendar_daynames_text_color));
        mSearchInput.setHintTextColor(getResources().getColor(
                AllThemes.darkTheme ? R.color.bk_text_color_hint2 : R.color.textcolor_gray_level2));
        mSearchInput.setHint(getLocalizedString("cm_search"));
        initEditView();

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with no rows, so the empty-state check below shows the empty view
        // until loadPeoples switches to the list.
        mAdapter = new PeopleProfileGroupMemberAdapter(this, getSmartDateFormat(), new ArrayList<People>(), getThemeColor());

        // Slide the floating menu away while the list scrolls and bring it back when it stops
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                // finalY is the menu's scroll offset, not its translation. While dragging or
                // settling, each state change pushes the menu a further 400 pixels down, since
                // translationYBy is relative: a drag followed by a fling adds 800. On idle,
                // translationY sets an absolute value, which returns the menu to finalY however
                // many pushes happened.
                final int finalY = mFABtn_1.getScrollY();
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationYBy(400);
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationY(finalY);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
            }
        });

        if (!mAdapter.isEmpty()) {
            mListEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mListEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPeoples();
            }
        });
        // onTextChanged only toggles the clear button. afterTextChanged re-filters on every
        // keystroke, and when the field is emptied it turns refresh back on and restores the
        // sectioned list.
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() > 0) {
                    textClearBtnLay.setVisibility(View.VISIBLE);
                } else {
                    textClearBtnLay.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                String keyword = s.toString();
                if (keyword.length() == 0 || "".equals(keyword)) {
                    enableRefresh();

                    // When mPeoples is null or empty, the adapter keeps whatever rows the last
                    // filter produced, even after the keyword is cleared.
                    if (mPeoples != null && mPeoples.size() > 0) {

                        mAdapter.setDataSource(getSectionList(mPeoples));
                        mAdapter.notifyDataSetChanged();

                        if (!mAdapter.isEmpty()) {
                            mListEmptyView.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            mListEmptyView.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    disableRefresh();
                    setSearchPeopleList();
                }
            }
        });

        // The keyboard search action runs the filter again and hides the keyboard; other editor
        // actions return false so the default handling runs.
        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setSearchPeopleList();
                    SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);

                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Must run after mSearchInput is assigned, because it reads its text to set the clear button's
     * initial visibility. The clear button empties the field, and the text watcher then restores
     * the full list.
     */
    protected final void initEditView() {

        ((LinearLayout) getView().findViewById(R.id.search_bar_container)).setBackgroundResource(
                AllThemes.darkTheme ? R.color.bk_listbg : R.color.listbg);
        ((LinearLayout) getView().findViewById(R.id.search_field_parent_left_layout))
                .setBackgroundResource(AllThemes.darkTheme ? R.color.bk_listbg
                        : R.color.listbg);

        ((ImageButton) getView().findViewById(R.id.common_search_icon))
                .setImageResource(AllThemes.darkTheme ? R.drawable.bk_navi_search_icon_normal
                        : R.drawable.navi_search_icon_normal);

        textClearBtnLay = (LinearLayout) getView().findViewById(R.id.search_field_parent_right);

        ((ImageView) getView().findViewById(R.id.common_search_del))
                .setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_profile_edit_x_icon
                        : R.drawable.button_selector_profile_edit_x_icon);
        textClearBtnLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSearchInput.setText("");
                mSearchInput.requestFocus();
            }

        });

        if (mSearchInput.getText().length() > 0) {
            textClearBtnLay.setVisibility(View.VISIBLE);
        } else {
            textClearBtnLay.setVisibility(View.INVISIBLE);
        }

        ((ImageView) getView().findViewById(R.id.search_bar)).setBackgroundResource(
                AllThemes.darkTheme ? R.color.bk_search_bar
                        : R.color.search_bar);
        ((RelativeLayout) getView().findViewById(R.id.search_bar_container_bottom_view))
                .setBackgroundResource(
                        AllThemes.darkTheme ? R.color.bk_search_bar_bottom_view
                                : R.color.search_bar_bottom_view);

    }

    /**
     * Spaces are removed from the keyword and it is lowercased. A person matches when it appears
     * in first+middle+last or last+middle+first (also without spaces), the display name, the email
     * or a phone. For example, first "Ann", middle "", last "Lee" and the keyword "lee an" give
     * "leean", found in "leeann". An empty keyword matches everyone.
     */
    private void setSearchPeopleList() {

        String keyword = mSearchInput.getText().toString().replaceAll(" ", "").toLowerCase();
        if (keyword == null) {
            setSearchInputEnabled(true, false);
            keyword = "";
        }
        List<People> searchPeoples = new ArrayList<>();

        if (mPeoples != null && mPeoples.size() > 0) {
            for (int i = 0; i < mPeoples.size(); i++) {
                People people = mPeoples.get(i);
                boolean isCheck = ((people.getFirstName() + people.getMiddleName() + people
                        .getLastName()).replaceAll(" ", "").toLowerCase()
                        .contains(keyword) || (people.getLastName()
                        + people.getMiddleName() + people.getFirstName()).replaceAll(" ", "").toLowerCase()
                        .contains(keyword) || people.getDisplayName()
                        .replaceAll(" ", "").toLowerCase()
                        .contains(keyword) || people.getEmail().toLowerCase().contains(keyword)
                        || people.getMobilePhone().contains(keyword)
                        || people.getHomePhone().contains(keyword)
                        || people.getOfficePhone().contains(keyword));
                if (isCheck) {
                    searchPeoples.add(people);
                }
            }
        }

        if (mLeaders != null && mLeaders.size() > 0) {
            for (int i = 0; i < mLeaders.size(); i++) {
                People people = mLeaders.get(i);
                boolean isCheck = ((people.getFirstName() + people.getMiddleName() + people
                        .getLastName()).replaceAll(" ", "").toLowerCase()
                        .contains(keyword) || (people.getLastName()
                        + people.getMiddleName() + people.getFirstName()).replaceAll(" ", "").toLowerCase()
                        .contains(keyword) || people.getDisplayName()
                        .replaceAll(" ", "").toLowerCase()
                        .contains(keyword) || people.getEmail().contains(keyword)
                        || people.getMobilePhone().contains(keyword)
                        || people.getHomePhone().contains(keyword)
                        || people.getOfficePhone().contains(keyword));

                if (isCheck) {
                    searchPeoples.add(people);
                }
            }
        }

        // Search results are a flat list with no section headers, members first and leaders after
        // them, in the order of the stored lists.
        mAdapter.setDataSource(searchPeoples);
        mAdapter.notifyDataSetChanged();

        if (!mAdapter.isEmpty()) {
            mListEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mListEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * 그룹 멤버 리스트 정렬
     */
    private void sortSectionPeoples(List<People> peopleList) {
        for (People people : peopleList) {
            people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
        }
        // The sort happens in place, so the caller's list (mPeoples in every call here) keeps the
        // sorted order, which search results then follow.
        Collections.sort(peopleList);
    }

    /**
     * 멤버 리스트를 섹션하여 출력시키기 위한 작업.
     */
    private List<People> getSectionList(List<People> dataList) {
        List<People> list = new ArrayList<People>();
        List<People> koreaSectionList = new ArrayList<People>();
        List<People> englishSectionList = new ArrayList<People>();
        List<People> etcSectionList = new ArrayList<People>();


        Log.e(TAG, "*** call dataList size = " + (dataList == null ? 0 : dataList.size()));
        if (dataList != null) {
            sortSectionPeoples(dataList);
            // The NUL start value differs from any first letter of a non-empty name, so the first
            // person always opens a section.
            char tempChar = '\0';
            final String firstChar = getString(R.string.hangul_first_char);
            final String lastChar = getString(R.string.hangul_last_char);
            Language currentLanguage = getLanguagePackManager().getSelectedLanguage();
            if (currentLanguage == null)
                currentLanguage = Language.getAlternativeLanguage();
            // Korean sections are built only when the selected language pack's country code is
            // "KR"; otherwise those names fall into the "#" section.
            final boolean setKoreaSectionList = currentLanguage.getCountryCode().equals("KR");
            People etcSection = null;
            People people;
            char currentChar;
            for (int i = 0; i < dataList.size(); i++) {
                people = dataList.get(i);
                // NFKD splits a letter from its accent, so "É" gives 'E'. If the sorted names are
                // Bob, Eva, Émile, Bob opens "B", Eva opens "E", and Émile joins "E" without a new
                // header. The Hangul range bounds are normalized the same way, so both sides of
                // the comparison use the same form.
                currentChar = Normalizer.normalize(people.getDisplayName(), Normalizer.Form.NFKD)
                        .toUpperCase().charAt(0);
                if (tempChar != currentChar) {
                    // 앞의 단어와 다른경우 header를 붙인다.
                    People tempSection = new People();
                    tempSection.setSection(true);
                    tempSection.setSectionName(String.valueOf(currentChar));
                    if (currentChar >= 'A' && currentChar <= 'Z') {
                        englishSectionList.add(tempSection);
                        englishSectionList.add(people);
                    } else if (setKoreaSectionList && (currentChar >= Normalizer.normalize(firstChar, Normalizer.Form.NFKD).charAt(0)) && (currentChar <= Normalizer.normalize(lastChar, Normalizer.Form.NFKD).charAt(0))) {
                        koreaSectionList.add(tempSection);
                        koreaSectionList.add(people);
                    } else {
                        // Every name outside the Latin and Hangul ranges shares a single "#"
                        // header, created on first use, whatever its first character.
                        if (etcSection == null) {
                            etcSection = new People();
                            etcSection.setSection(true);
                            etcSection.setSectionName("#");
                            etcSectionList.add(etcSection);
                        }
                        etcSectionList.add(people);
                    }
                    tempChar = currentChar;
                } else {
                    // 앞의 단어와 같은경우 add한다.
                    if (tempChar >= 'A' && tempChar <= 'Z') {
                        englishSectionList.add(people);
                    } else if (setKoreaSectionList && (tempChar >= Normalizer.normalize(firstChar, Normalizer.Form.NFKD).charAt(0)) && (tempChar <= Normalizer.normalize(lastChar, Normalizer.Form.NFKD).charAt(0))) {
                        koreaSectionList.add(people);
                    } else {
                        etcSectionList.add(people);
                    }
                }
            }
        }

        boolean isExist = false;

        if (mLeaders != null && mLeaders.size() > 0) {
            People tempSection = new People();
            tempSection.setSection(true);
            tempSection.setSectionName(getLocalizedString("mb_name") + " "
                    + getLocalizedString("mb_administrator"));
            list.add(tempSection);

            for (People people : mLeaders) {
                // The leader flag is set here on every admin row, and showTopicOptions and its
                // click handler read it later to pick the leader options.
                people.setLeader(true);
                people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
                list.add(people);
            }
        }

        // An invited person is added to the "#" section with status "I" unless the same id already
        // appears in the Korean or Latin sections or among the leaders. Rows already in the "#"
        // section are not compared.
        if (mInvitePeoples != null && mInvitePeoples.size() > 0) {
            for (People people : mInvitePeoples) {
                isExist = false;
                for (People koreaSectionPeople : koreaSectionList) {
                    if (koreaSectionPeople.getId().equals(people.getId())) {
                        isExist = true;
                        break;
                    } else {
                        isExist = false;
                    }
                }

                if (!isExist) {
                    for (People englishSectionPeople : englishSectionList) {
                        if (englishSectionPeople.getId().equals(people.getId())) {
                            isExist = true;
                            break;
                        } else {
                            isExist = false;
                        }
                    }
                }

                if (!isExist) {
                    for (People leaderSectionPeople : mLeaders) {
                        if (leaderSectionPeople.getId().equals(people.getId())) {
                            isExist = true;
                            break;
                        } else {
                            isExist = false;
                        }
                    }
                }

                if (!isExist) {
                    people.setInviteStatus("I");
                    etcSectionList.add(people);
                }
            }
        }

        Log.e(TAG, "*** koreaSectionList : " + koreaSectionList);
        Log.e(TAG, "*** englishSectionList : " + englishSectionList);
        Log.e(TAG, "*** etcSectionList : " + etcSectionList);
        list.addAll(koreaSectionList);
        list.addAll(englishSectionList);
        list.addAll(etcSectionList);

        return list;
    }

    /**
     * The list is made visible right away, so the empty view stays hidden while the request runs.
     * The reply arrives as BUS_CONFIG_GROUP_MEMBER_LIST, and coworker=Y is added only in the
     * coworker view.
     */
    private void loadPeoples() {
        log("loadMembers......" + currentGroup.getFolderId());

        mListEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("folderId", currentGroup.getFolderId());
        if (isMyCoworker) {
            params.put("coworker", "Y");
        }
        GroupMemberListJob peopleListJob = new GroupMemberListJob(
                getRequestUrl(R.string.url_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleListJob);

    }

    /**
     * Group Member 를 삭제한다.
     *
     * @param memberId
     */
    protected void deleteGroupMember(String memberId) {
        showLoadingBar();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("memberId", memberId);
        PeopleGroupMemberDeleteJob peopleGroupMemberDeleteJob = new PeopleGroupMemberDeleteJob(getRequestUrl(R.string.url_people_member_delete), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleGroupMemberDeleteJob);
    }

    public synchronized void onEventMainThread(EventBuses.EventConfig payloadEvent) {
        // The loading bar is closed for every config event delivered here, including types this
        // switch does not handle.
        dismissLoadingBar();
        switch (payloadEvent.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_MEMBER_LIST: {
                Log.e(TAG, "*** BUS_CONFIG_GROUP_MEMBER_LIST");
                super.setFullyLoaded(true);
                isListLoaded = true;

                mSwipeRefreshLayout.setRefreshing(false);

                log("memberlist : " + payloadEvent.getResponse());
                GroupMemberListResponse response = JSONParser.parse(payloadEvent.getResponse(),
                        GroupMemberListResponse.class);
                // All three lists are assigned before getSectionList runs, because it reads
                // mLeaders and mInvitePeoples directly and receives only mPeoples as an argument.
                mLeaders = response.getAdminPeoples();
                mPeoples = response.getPeoples();
                mInvitePeoples = response.getInvitedPeoples();

                if (currentGroup == null)
                    currentGroup = new PeopleGroup();

                mAdapter.setDataSource(getSectionList(mPeoples));

                // Groups with an empty id or the default flag are shown in the adapter's default
                // mode.
                if (currentGroup == null || currentGroup.getId().length() == 0 || currentGroup.isDefault()) {
                    mAdapter.setIsDefault(true);
                } else {
                    mAdapter.setIsDefault(false);
                }

                mBoard = response.getBoard();
                // Ownership reaches the adapter only when the response includes a board; otherwise
                // the adapter keeps its previous setting.
                if (mBoard != null) {
                    //관리자 여부
                    mAdapter.setIsOwer(mBoard.isOwner());
                }

                mAdapter.notifyDataSetChanged();
                updateBottombar();

                // The badge counts only regular members. With 5 members and 2 leaders it shows 5,
                // while the title shows 7.
                currentGroup.setFolderBadge(mPeoples != null ? mPeoples.size() : 0);
                if (currentGroup.getId().isEmpty() && !isMyCoworker()) {
                    //마이 contatcs또는 default그룹의 머멤버는 제목 수정 변경 안됨
                } else {
                    updateActionBarTitle(currentGroup);
                }
            }
            break;
            // The add job's response text becomes the system message posted to the board, and this
            // fragment then closes itself.
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_ADD: {
                Log.e(TAG, "BUS_CONFIG_PEOPLE_GROUP_MEMBER_ADD");
                log("BUS_CONFIG_PEOPLE_GROUP_MEMBER_ADD : " + payloadEvent.getResponse());
                sendSystemMsg(payloadEvent.getResponse());
                finish();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_DELETE: {
                Log.e(TAG, "BUS_CONFIG_PEOPLE_GROUP_MEMBER_DELETE");
                loadPeoples();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST: {
                Log.e(TAG, "BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST");
                BaseResponse baseResponse = JSONParser.parse(payloadEvent.getResponse(), BaseResponse.class);
                // Result code 0 means no forum exists yet for these members; any other code shows
                // the duplicate-forum message. Either way, the name dialog opens.
                showCreateTalkGroupDialog(0 == baseResponse.getResultCode() ? GroupMemberListFragment.Type.NO_SAME_FORUM : GroupMemberListFragment.Type.EXIST_SAME_FORUM);
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP: {
                Log.e(TAG, "BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP");
                Toast.makeText(getBaseActivity(), getLocalizedString("toast_forum_created"), Toast.LENGTH_SHORT).show();
                Board createdBoard = new Board();
                PeopleCreateGroupResponse peopleCreateGroupResponse = JSONParser.parse(payloadEvent.getResponse(), PeopleCreateGroupResponse.class);
                // The new board is copied into a fresh Board before the topic list opens and this
                // fragment finishes. A response without a board just reloads the members.
                if (peopleCreateGroupResponse.getBoard() != null) {
                    createdBoard.copyFromOtherBoard(peopleCreateGroupResponse.getBoard());
                    GroupTopicListFragment groupTopicListFragment = new GroupTopicListFragment();
                    groupTopicListFragment.setBoard(createdBoard);
                    addFragment(groupTopicListFragment, GroupTopicListFragment.TAG);
                    finish();
                } else {
                    loadPeoples();
                }
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_GROUP_LEADER_CHANGE: {
                Log.e(TAG, "BUS_CONFIG_GROUP_LEADER_CHANGE");
                loadPeoples();
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE: {
                Log.e(TAG, "BUS_CONFIG_MESSAGE_BOARD_DELETE");
                loadPeoples();
                break;
            }
        }
    }

    /**
     * AddError clears the duplicate-run guard set in sendSystemMsg, so a later member add can post
     * its system message again.
     */
    public void onEventMainThread(MessageBoardAction messageBoardAction) {
        log("onEventMainThread, MessageBoardAction : " + messageBoardAction);
        switch (messageBoardAction) {
            case AddError:
                dismissLoadingBar();
                setDuplicateRunChk(false);
                break;
            default:
                break;
        }
    }

    /**
     * Switching groups empties mPeoples and the adapter before the new group is assigned and
     * loaded, so rows of the old group are not shown while the request runs.
     */
    public synchronized void onEventMainThread(PeopleGroup group) {
        log("moveToList( PeopleGroup [" + group.getName() + "," + group.getId() + "]");
        mPeoples.clear();
        mAdapter.clearDataSource();
        currentGroup = group;
        mAdapter.setIsDefault(currentGroup.isDefault());

        mAdapter.notifyDataSetChanged();
        log("moveToList( loadPeoples [" + group.getName() + "," + group.getId() + "]");
        loadPeoples();
    }

    public void refresh(PeopleGroup group) {
        currentGroup = group;
        refresh();
    }

    /**
     * 그룹별 멤버 리스트 갱신.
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
        loadPeoples();
    }

    /**
     * Only picker results with code 123456 add members. The tag is passed on as the folder id for
     * the add request, and an empty selection is only logged.
     */
    public void setPickedRecipient(List<Recipient> recipients, String tag, int requestCode) {
        if (requestCode == 123456) {
            if (recipients != null && recipients.size() > 0) {
                addPeopleGroupMember(recipients, tag);
            } else {

                log("dgpark null");

            }

        }
    }

    /**
     * Ids are comma-joined in picker order, so [a, b, c] gives "a,b,c". The invitation text
     * depends on the count i. One person gives name, honorific and invitation text. In English,
     * two people get both names and three or more get the first name and a count. For example,
     * four recipients give the first name and 3. Other languages with two or more also get the
     * first name and i - 1.
     */
    protected void addPeopleGroupMember(List<Recipient> recipients, String folderId) {
        String ids = "";
        String names = "";

        int i = 0;
        for (Recipient recipient : recipients) {
            if (i == 0) {
                ids += recipient.getId();
            } else {
                ids += "," + recipient.getId();
            }
            i++;
            log("dgpark " + recipient.getDiaplayName() + ":::" + recipient.getId());
        }
        // The English check uses the activity's locale, not the selected language pack used
        // elsewhere in this class.
        Locale language = getBaseActivity().getLocale();

        if (i == 1) {
            names = recipients.get(0).getDiaplayName() + getLocalizedString("txt_who_honorific") + getLocalizedString("txt_invitation_group");
        } else if (language.getLanguage().equals("en") && i > 1
                && 3 > i) {
            names = getLocalizedString("txt_invitation_group_peoples")
                    .replace("{name}", recipients.get(0).getDiaplayName())
                    + " "
                    + getLocalizedString("pf_text_and")
                    + " "
                    + recipients.get(1).getDiaplayName()
                    + " "
                    + getLocalizedString("mn_people");
        } else if (language.getLanguage().equals("en") && i > 1
                && 2 < i) {
            names = getLocalizedString("txt_invitation_group_peoples")
                    .replace("{name}", recipients.get(0).getDiaplayName())
                    + " "
                    + getLocalizedString("pf_text_and")
                    + " "
                    + (i - 1)
                    + " "
                    + getLocalizedString("txt_invitation_people");
        } else if (i > 1) {
            names = recipients.get(0).getDiaplayName()
                    + " "
                    + getLocalizedString("pf_text_and")
                    + " "
                    + (i - 1)
                    + getLocalizedString("txt_invitation_people")
                    + " "
                    + getLocalizedString("txt_invitation_group");
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("folderId", folderId);
        params.put("id", ids);

        showLoadingBar();
        GroupMemberAddJob peopleGroupMemberAddJob = new GroupMemberAddJob(
                getRequestUrl(R.string.url_people_member_add), params, names);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleGroupMemberAddJob);

    }

    public void sendGroupMail(List<Recipient> recipients, String tag) {
        EmailUtils.sendEmail(this, recipients);
    }

    /**
     * This posts a private system topic (sysmsg=Y, publicView=N) to the board from the last list
     * load, with the add job's response as its text. The duplicate-run guard stops a second post
     * while one is in flight; the AddError handler clears it. mBoard is read before the guard, so
     * a board must already be loaded.
     */
    private void sendSystemMsg(String memId) {

        int boardId = mBoard.getId();

        if (isDuplicateRunChk()) {
            return;
        }
        setDuplicateRunChk(true);
        showLoadingBar();

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("fslinks", "");
        params.put("location", "");
        params.put("message", memId);
        params.put("sysmsg", "Y");
        params.put("id", String.valueOf(boardId));
        params.put("publicView", "N");
        Language language = getLanguagePackManager().getSelectedLanguage();
        if (language == null)
            language = Language.getAlternativeLanguage();
        // The topic's language code comes from the selected language pack, or the alternative
        // language when none is selected.
        params.put("language", language.getLanguageCode());

        TopicAddJob topicAddJob = new TopicAddJob(getBaseActivity(),
                getRequestUrl(R.string.url_msgboard_topic_add), params, null);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicAddJob);
    }

    public void sendGroupSMS(String mobilePhone) {
        ContactUtils.smsSend(this, mobilePhone);
    }

    @Override
    public void refresh(RefreshBroadcast broadcast) {
        // Because && binds tighter than ||, the spinner shows for any Profile broadcast, or for
        // the top-fragment broadcast only while this fragment's TAG is on top.
        boolean top = getBaseActivity().peekTopFragment().equalsIgnoreCase(TAG);
        if ((ApplicationComponent.Profile == broadcast.component
                || RefreshBroadcast.INSTANCE_TOP_FRAGMENT == broadcast && top)
                && mRecyclerView != null) {
            // setRefreshing(true) on a SwipeRefreshLayout only shows the indicator; it does not
            // call the OnRefreshListener, so no reload starts here.
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * 팀장 변경 확인 팝업
     */
    protected void showLeaderChangeDialog(final List<People> People, boolean isChange) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? 2 : 3);
        builder.setMessage(isChange ? getLocalizedString("alert_confirm_group_leaderChange") : getLocalizedString("alert_confirm_group_leader_unassign", "관리자를 해제하시겠습니까?"));
        final String string1 = getLocalizedString("btn_done");
        final String string2 = getLocalizedString("btn_cancel");
        DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        changeLeader(People);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        break;
                }

            }
        };
        builder.setPositiveButton(string1, o);
        builder.setNegativeButton(string2, o);


        builder.show();

    }

    /**
     * Member ids and emails are comma-joined and the trailing comma is cut. For leaders with
     * member ids 11 and 12 and emails ea and eb, memberId is "11,12" and manageUser is "ea,eb". At
     * least one entry needs a member id and one an email, or substring gets an end index of -1 and
     * throws. The board id comes from currentGroup, and the reply arrives as
     * BUS_CONFIG_GROUP_LEADER_CHANGE, which reloads the list.
     */
    private void changeLeader(List<People> ppList) {

        String folderIds = "";
        String message = "";


        for (People leader : ppList) {
            if (leader != null && !StringUtils.isEmpty(leader.getMemberId())) {
                folderIds += leader.getMemberId() + ",";
            }
        }
        for (People people : ppList) {
            if (people != null && !StringUtils.isEmpty(people.getEmail())) {
                message += people.getEmail() + ",";
            }
        }

        showLoadingBar();
        folderIds = folderIds.substring(0, folderIds.length() - 1);

        message = message.substring(0, message.length() - 1);

        String sysMessage = getReaderChangeMessage(ppList);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("adminYN", "Y");
        params.put("memberId", folderIds);
        params.put("boardId", currentGroup.getId());
        params.put("manageUser", message);

        LeaderChangeJob leaderchangeJob = new LeaderChangeJob(
                getRequestUrl(R.string.url_group_admin_update), params, sysMessage);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), leaderchangeJob);

    }

    /**
     * Each person with a member id contributes "name(email), ", and the last two characters are
     * cut. Two leaders A and B give "A(ea), B(eb)", which replaces {name} in the localized
     * confirmation text. At least one person needs a member id, or substring gets a negative
     * index.
     */
    private String getReaderChangeMessage(List<People> ppList) {
        String name = "";


        for (People people : ppList) {
            if (people != null && !StringUtils.isEmpty(people.getMemberId())) {

                name += people.getDisplayName() + "(" + people.getEmail()
                        + ")" + ", ";
            }
        }
        name = name.substring(0, name.length() - 2);

        Language currentLanguage = LanguagePackManager.getInstance(getBaseActivity()).getSelectedLanguage();
        if (currentLanguage == null)
            currentLanguage = Language.getAlternativeLanguage();
        return getLocalizedString("alert_confirm_group_leaderChangeOk")
                .replace("{name}", name);
    }

    /**
     * Permission results are acted on only when they are tagged with this class's TAG and this
     * fragment is on top. A LOCATION result retries opening the map, and its checks run again
     * there.
     */
    public synchronized void onEventMainThread(PermissionPayload event) {
        if (!event.getFragmentTAG().equalsIgnoreCase(GroupMemberListFragment.TAG)) return;
        if (!sitsOnTop()) return;
        switch (event.getPermissionType()) {
            case LOCATION:
                moveWorkOnMapFragment();
                break;
            default:
                break;
        }
    }

}
