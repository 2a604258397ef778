/*
 * Shows the people tagged on a topic, or on one comment of a topic, in a sliding, pull-to-refresh
 * list with local search and per-person contact actions. A caller sets the topic, optional comment
 * and board type before the fragment is attached. onActivityCreated then registers on the
 * component event bus, builds the views and sends the first request. Requests go out as
 * PeopleListJob instances, and the shown list changes only when onEventMainThread receives a
 * BUS_CONFIG_PEOPLE_LIST event. That handler caches the parsed people in mPeoples, which the
 * search box then filters without further network calls. The read and unread buttons re-request
 * the topic's people with a "Y" or "N" flag, kept in mSelectRecevieBtnChk so that refresh() and
 * the empty-view message reuse it.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own TextWatcher for the search box and as the slide list's click and long-click
 * listener, so those callbacks all run against this fragment's shared fields.
 */
public class GroupTaggedMemberListFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideItemLongClickListener, TextWatcher {

    public static final String TAG_STACKABLE = GroupTaggedMemberListFragment.class.getName() + "_IN_STACK";
    /**
     * Compared case-insensitively with the activity's top fragment tag in
     * refresh(RefreshBroadcast).
     */
    public static final String TAG = GroupTaggedMemberListFragment.class.getName();

    private ThemeManager mThemeManager;
    /**
     * Only PickPeopleTagPic changes the action bar layout in updateActionBar; every other mode
     * shows the two slide buttons unless a pick request code is set.
     */
    private ContactAction mBaseContactMode = ContactAction.DefaultContact;
    /**
     * Starts as an empty group rather than null, so the log calls in the loaders and the badge
     * update after a list response can read it before any folder is chosen.
     */
    PeopleGroup currentGroup = new PeopleGroup();
    private EditText mSearchInput;
    private PeopleProfileAdapter mAdapter;
    private SlidePullToRefreshListView mPeopleList;
    /**
     * Full unfiltered list from the last people-list response; it is null until the first
     * response, and both the search filter and the empty-query restore read from it.
     */
    private List<People> mPeoples;
    private View mEmptyView;

    private LinearLayout searchLayout;
    private Menu peopleMenu;

    private Board mBoard;
    private Topic mTopic;
    private Comment mComment;

    private TextView tvTitle;
    private ImageButton mBtnCancel;
    private LinearLayout mBtnRightSlide;
    private ImageButton mBtnLeftSlide;
    /**
     * Read filter last sent to the topic people endpoint, "Y" or "N"; refresh() resends it and
     * setUpEmptyView picks its message from it.
     */
    private String mSelectRecevieBtnChk = "Y";

    private String mTagId = "";
    /**
     * When true, the tag-list requests send type "W"; otherwise they send an empty type.
     */
    private boolean mBoardType = false;

    public PeopleGroup getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(PeopleGroup currentGroup) {
        this.currentGroup = currentGroup;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people_profile_tagged_list, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One screen view is sent to the app tracker per fragment creation, not per resume.
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("GroupTaggedMemberListFragment");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees the host activity's visible
        // period while this fragment is started.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    /**
     * Order matters here. Registration precedes the load, so the list reply can be received.
     * initViews must run before updateActionBar and setGroupReceiveChk, because both use the
     * buttons and adapter it creates.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        EventBuses.BUS_COMPONENTS.register(this);
        mThemeManager = new ThemeManager(getApplicationContext());
        showLoadingBar();
        super.setFullyLoaded(false);
        initViews();
        updateActionBar();
        mAdapter.setGroupReceiveChk(false);
        // With no topic set, nothing is requested and the list stays empty.
        loadTopicTagPeopleList();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A topic alone selects the topic-tag endpoint, and a topic plus a comment selects the
     * comment-tag endpoint; a comment without a topic sends nothing. Pull-to-refresh also calls
     * this method, so refreshing repeats the same request.
     */
    public void loadTopicTagPeopleList() {
        if (mTopic != null && mComment == null) {
            loadTopicTagPeoples();
        } else if (mTopic != null && mComment != null) {
            loadTopicCommentTagPeoples();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistration mirrors the registration in onActivityCreated, so bus events stop
        // reaching a fragment whose views are gone.
        groupReceiveBtnVisible();
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Re-applies a non-empty search query when the fragment returns to the front, keeping the
     * shown list consistent with the text still in the box.
     */
    @Override
    public void onFragmentResume() {
        String title = getLocalizedString("txt_tag_member");
        updateActionBarTitle(title, title);
        super.onFragmentResume();
        if (mSearchInput.getText().length() > 0) {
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

        // With a topic, the bar is forced into cancel-only mode with the title hidden, overriding
        // what updateActionBar chose.
        if (mTopic != null) {
            groupReceiveUpdateActionBar();
        } else {
            updateActionBar();
        }

    }

    @Override
    public boolean isFinishEnabled() {
        // A back press first closes an open slide row and blocks the finish; only when no row is
        // open does the base decision apply.
        if (mPeopleList != null) {
            if (mPeopleList.hasItemViewOpen()) {
                mPeopleList.closeAnimation();
                return false;
            }
        }

        return super.isFinishEnabled();
    }

    public void setTopic(Topic topic) {
        mTopic = topic;
    }

    public void setComment(Comment comment) {
        mComment = comment;
    }

    /**
     * Only boardType affects requests made here; the id is just stored in mTagId.
     */
    public void setBoardId(String groupId, boolean boardType) {
        this.mTagId = groupId;
        this.mBoardType = boardType;
    }

    public void sendGroupMail(List<Recipient> recipients, String forumId) {
    }

    /**
     * Undoes the title hiding done by groupReceiveUpdateActionBar, and does nothing when no topic
     * is set, the only case in which the title was hidden.
     */
    public void groupReceiveBtnVisible() {
        if (mTopic != null) {
            tvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancel-only layout used for topics: the title and both slide buttons are hidden.
     */
    public void groupReceiveUpdateActionBar() {
        tvTitle.setVisibility(View.GONE);
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnLeftSlide.setVisibility(View.GONE);
        mBtnRightSlide.setVisibility(View.GONE);
    }

    @Override
    public void updateActionBar() {
        // Update action bar
        String title = getLocalizedString("txt_tag_member");
        updateActionBarTitle(title, title);

        // A people-pick request from the target fragment and the tag-picture pick mode both show
        // only the cancel button; the default mode shows the slide buttons instead.
        if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnLeftSlide.setVisibility(View.GONE);
            mBtnRightSlide.setVisibility(View.GONE);
        } else if (mBaseContactMode == ContactAction.PickPeopleTagPic) {
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnLeftSlide.setVisibility(View.GONE);
            mBtnRightSlide.setVisibility(View.GONE);
        } else {
            mBtnCancel.setVisibility(View.GONE);
            mBtnLeftSlide.setVisibility(View.VISIBLE);
            mBtnRightSlide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void localize() {
        mSearchInput.setHint(getLocalizedString("cm_search"));

        super.localize();
    }

    /**
     * An empty box restores the full sorted list. While any text is present, pull-to-refresh stays
     * off, since a list response would reset the adapter to the unfiltered people and drop the
     * filter.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if ((text.length() == 0) || "".equals(text)) {
            enableRefresh();

            // With nothing loaded yet, or an empty list, the adapter is left unchanged.
            if (mPeoples != null && mPeoples.size() > 0) {
                sortSectionPeoples(mPeoples);
                mAdapter.setDataSource(mPeoples);
                mAdapter.notifyDataSetChanged();
                mPeopleList.setEmptyViewVisibile(mAdapter.isEmpty());

            }
        } else {
            // Each keystroke re-filters the cached list locally.
            disableRefresh();
            setSearchPeopleList();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing!
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing!
    }

    public void setContactAction(ContactAction contactMode) {
        mBaseContactMode = contactMode;
    }


    @Override
    public SlidePullToRefreshListView getSlidePullToRefreshListView() {
        return mPeopleList;
    }

    /**
     * A tap while some row is slid open only closes that row and opens nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
        if (mPeopleList.hasItemViewOpen()) {
            mPeopleList.closeAnimation();
            return;
        }

        People people = (People) parent.getItemAtPosition(position);

        String peopleId = people.getId();
        // The "admin" row, matched in any case, and rows with an empty id have no profile to open,
        // so a tap does nothing.
        if (peopleId.equalsIgnoreCase("admin") || TextUtils.isEmpty(peopleId)) {
            return;
        }


        groupReceiveBtnVisible();
        PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();

        fragment.setLoginId(people.getId());
        fragment.setTempName(people.getDisplayName());
        addFragment(fragment, PeopleProfileDetailFragment2.TAG);

    }


    /**
     * The long press is reported as handled in every case. The signed-in user's own row, matched
     * by email, gets no options dialog.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
        People people = (People) parent.getItemAtPosition(position);
        if (people.getEmail().equals(getUserEmail())) {
            return true;
        }

        showTopicOptions(people);
        return true;
    }

    @Override
    public boolean hasAuthority(AdapterView<?> parent, SlideItemView view, int position, long id) {
        return false;
    }

    /**
     * The dialog has six entries when the message entry is offered and five otherwise. The handler
     * relies on indexes 0 to 3 being the same in both lists. Index 4 counts as "message" only
     * under the same condition, so in the five-entry list index 4 is cancel and falls through to a
     * plain dismiss.
     */
    void showTopicOptions(final People people) {
        CharSequence[] items;
        // The flag is forced to "N", so the second test below always holds and only the comparison
        // of id with the user email decides whether the message entry appears.
        people.setAnotherServerUser("N");
        if (!people.getId().equals(getUserEmail()) && !people.getAnotherServerUser().equals("Y")) {
            items = new CharSequence[]{getLocalizedString("txt_call"), getLocalizedString("txt_send_sms"), getLocalizedString("txt_send_mail"), getLocalizedString("txt_profile_view"), getLocalizedString("txt_message"), getLocalizedString("btn_cancel")};
        } else {
            items = new CharSequence[]{getLocalizedString("txt_call"), getLocalizedString("txt_send_sms"), getLocalizedString("txt_send_mail"), getLocalizedString("txt_profile_view"), getLocalizedString("btn_cancel")};
        }
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        adb.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                if (position == 0) {
                    ContactUtils.showCallNumberDialog(GroupTaggedMemberListFragment.this, people);

                } else if (position == 1) {
                    if (!StringUtils.isEmpty(people.getMobilePhone())) {
                        ContactUtils.smsSend(GroupTaggedMemberListFragment.this, people.getMobilePhone());

                    }
                } else if (position == 2) {
                    // Mail is sent only when the theme manager's connect-type check passes;
                    // otherwise the tap just dismisses the dialog.
                    if (mThemeManager.getConnectTypeUntype()) {
                        EmailUtils.sendEmail(GroupTaggedMemberListFragment.this, new String[]{people.getEmail()});
                    }
                } else if (position == 3) {
                    // The email is preferred as the profile key and the id is the fallback; with
                    // neither, only a log line is written.
                    if (!TextUtils.isEmpty(people.getEmail())) {
                        getBaseActivity().openPeopleMenu(people.getEmail());
                    } else if (!TextUtils.isEmpty(people.getId())) {
                        getBaseActivity().openPeopleMenu(people.getId());
                    } else {
                        log("프로필 보기를 위한 파라미터가 없습니다!!!");
                    }
                } else if (position == 4 && !people.getId().equals(getUserEmail()) && !people.getAnotherServerUser().equals("Y")) {
                    MessageListFragment fragment = new MessageListFragment();
                    fragment.setPeopleId(people);
                    addFragment(fragment, MessageListFragment.TAG);
                }
                // Runs after every choice, including cancel and the branches that do nothing.
                dialog.dismiss();
            }
        });

        AlertDialog alert = adb.create();
        // Outside taps do not close the dialog, so the user must pick an entry; cancel is one of
        // them.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Any control tap first closes an open slide row. peopleObj is read from the tag of every
     * clicked view, but only the slide call, mail and SMS cases use it.
     */
    @Override
    public void onControlClick(View view) {
        if (mPeopleList != null) {
            mPeopleList.closeAnimation();
        }

        People peopleObj = (People) view.getTag();
        switch (view.getId()) {
            case R.id.action_cancel:
                // In pick mode, the target fragment is added back as a MessagesRoomListFragment
                // before this one finishes, so the target must be of that type.
                if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {
                    groupReceiveBtnVisible();
                    MessagesRoomListFragment fragment = (MessagesRoomListFragment) getTargetFragment();
                    addFragment(fragment, MessagesRoomListFragment.TAG);
                    this.finish();
                } else if (mTopic != null) {
                    groupReceiveBtnVisible();
                    getBaseActivity().onBackPressed();
                } else {
                    groupReceiveBtnVisible();
                    getBaseActivity().onBackPressed();
                }
                break;
            case R.id.common_search:
                super.setSearchInputEnabled(true, true);
                break;
            case R.id.common_search_icon:
                setSearchPeopleList();
                break;

            case R.id.list_item_slide_call:
                groupReceiveBtnVisible();
                ContactUtils.showCallNumberDialog(this, peopleObj);
                break;

            case R.id.list_item_slide_mail:
                groupReceiveBtnVisible();
                if (mThemeManager.getConnectTypeUntype()) {
                    // Builds the send intent directly, with a plain-text type and the single
                    // address, and shows it through a chooser.
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{peopleObj.getEmail()});
                    startActivity(Intent.createChooser(i, "send mail"));
                }
                break;

            case R.id.list_item_slide_sms:
                groupReceiveBtnVisible();
                if (!StringUtils.isEmpty(peopleObj.getMobilePhone())) {
                    ContactUtils.smsSend(this, peopleObj.getMobilePhone());

                }
                break;

            // Both read-state buttons reload the topic's people and then rebuild the empty view.
            // This order is needed because loadTopicPeoples stores the new flag that
            // setUpEmptyView reads for its message.
            case R.id.action_bar_custom_base_action_receive:
                showLoadingBar();
                loadTopicPeoples("Y");

                // Show message for no data!
                setUpEmptyView();
                break;

            case R.id.action_bar_custom_base_action_not_receive:
                showLoadingBar();
                loadTopicPeoples("N");

                // Show message for no data!
                setUpEmptyView();
                break;

            default:
                super.onControlClick(view);
                break;

        }

    }


    private void enableRefresh() {
        mPeopleList.setPullToRefreshEnabled(true);
    }

    private void disableRefresh() {
        mPeopleList.setPullToRefreshEnabled(false);
    }

    /**
     * Every lookup goes through getView(), so this must run after onCreateView. It creates
     * mAdapter and the views that the action bar and search methods use afterwards.
     */
    private void initViews() {
        LinearLayout layout = (LinearLayout) getView().findViewById(R.id.people_profile_list_parent_layout);
        layout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.app_background_color);

        searchLayout = (LinearLayout) getView().findViewById(R.id.search_bar_container);
        // The search bar starts hidden.
        searchLayout.setVisibility(View.GONE);

        mPeopleList = (SlidePullToRefreshListView) getView().findViewById(R.id.people_profile_list);
        if (AllThemes.darkTheme)
            mPeopleList.setBackgroundResource(R.color.bk_background);

        tvTitle = (TextView) getView().findViewById(R.id.action_bar_title);
        mBtnCancel = (ImageButton) getView().findViewById(R.id.action_cancel);
        mBtnRightSlide = (LinearLayout) getView().findViewById(R.id.action_right_slide);
        mBtnLeftSlide = (ImageButton) getView().findViewById(R.id.action_left_slide);

        // Runs before the adapter is attached and reads mSelectRecevieBtnChk, which is still "Y"
        // here, so the read-members message is the first one shown.
        setUpEmptyView();

        mSearchInput = (EditText) getView().findViewById(R.id.common_search);
        mSearchInput.setHint(getLocalizedString("cm_search"));
        mAdapter = new PeopleProfileAdapter(this, getSmartDateFormat(), new ArrayList<People>(), getThemeColor());

        mPeopleList.setOnSlideItemClickListener(this);
        mPeopleList.setOnSlideItemLongClickListener(this);
        mPeopleList.setOnSlideScrollListener(null);

        mPeopleList.getRefreshableView().setFastScrollEnabled(true);
        // The empty view stays hidden until data arrives; each loader hides it again when a new
        // request starts.
        mPeopleList.setEmptyViewVisibile(false);
        mPeopleList.setAdapter(mAdapter);

        // Pull-to-refresh repeats the same tag-list request as the first load.
        mPeopleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {

                loadTopicTagPeopleList();
            }
        });


        mSearchInput.addTextChangedListener(this);
        // The keyboard search action filters at once and hides the keyboard, returning true so the
        // editor does no more with it; other actions are left to the default handling.
        mSearchInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search action from the soft keyboard
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setSearchPeopleList();
                    SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
                    return true;
                }
                return false;
            }

        });
    }

    /**
     * Filtering never touches the network. An empty query instead turns search input back on
     * through the base class, and before the first response nothing happens.
     */
    private void setSearchPeopleList() {
        // The query is lowercased. Phone fields are matched as they are, and the display name is
        // matched with spaces removed from it and the query, so "kim min" matches "Kim Min". Needs mPeoples loaded
        // and every matched getter returning non-null.
        String query = mSearchInput.getText().toString().toLowerCase();
        if (TextUtils.isEmpty(query)) {
            setSearchInputEnabled(true, false);
        } else if (mPeoples != null) {
            // A person is kept when any one field matches. For example, the query "dev" keeps
            // someone whose department is "Development" even when no name contains it.
            List<People> temp = new ArrayList<People>();

            for (int i = 0, size = mPeoples.size(); i < size; i++) {
                People item = mPeoples.get(i);
                boolean valid = item.getLastName().toLowerCase().contains(query)
                        || item.getFirstName().toLowerCase().contains(query)
                        || item.getMiddleName().toLowerCase().contains(query)
                        || item.getDisplayName().toLowerCase().replaceAll(" ", "").contains(query.replaceAll(" ", ""))
                        || item.getMessage().toLowerCase().contains(query)
                        || item.getEmail().toLowerCase().contains(query)
                        || item.getMobilePhone().contains(query)
                        || item.getHomePhone().contains(query)
                        || item.getOfficePhone().contains(query)
                        || item.getCompany().toLowerCase().contains(query)
                        || item.getDepartment().toLowerCase().contains(query)
                        || item.getJobTitle().toLowerCase().contains(query)
                        || item.getWebsite().toLowerCase().contains(query);
                if (valid) {
                    temp.add(item);
                }
            }

            // Matches are sorted like the full list, and the empty view is shown when nobody
            // matches.
            sortSectionPeoples(temp);
            mAdapter.setDataSource(temp);
            mPeopleList.setEmptyViewVisibile(mAdapter.isEmpty());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each display name is rebuilt from the localized name format and locale before the sort, so
     * the order follows People's natural ordering on the rearranged names. The passed list is
     * sorted in place.
     */
    private void sortSectionPeoples(List<People> peoples) {
        for (People item : peoples) {
            item.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
        }

        Collections.sort(peoples);
    }

    /**
     * Sorts the people, then splits them into three groups with header rows: the configured
     * character range first, then A to Z, then a single "#" group for everything else. A new
     * header row starts whenever the leading character changes from the previous person's.
     */
    private List<People> getSectionList(List<People> peoples) {
        sortSectionPeoples(peoples);

        List<People> sectionList = new ArrayList<People>();
        List<People> sectionKoList = new ArrayList<People>();
        List<People> sectionEnList = new ArrayList<People>();
        List<People> sectionEtcList = new ArrayList<People>();

        People etcSection = null;

        char firstCh = 0;
        int size = peoples.size();
        // Both bounds come from string resources. Each is NFKD-normalized and only its first
        // character is kept, the same way each display name's leading character is derived below.
        char KOFIRST = Normalizer.normalize(getString(R.string.hangul_first_char), Normalizer.Form.NFKD).charAt(0);
        char KOEND = Normalizer.normalize(getString(R.string.hangul_last_char), Normalizer.Form.NFKD).charAt(0);

        Language language = getLanguagePackManager().getSelectedLanguage();
        if (language == null) {
            language = Language.getAlternativeLanguage();
        }

        // Without a selected language, the alternative language decides. Outside country code KR,
        // every initial that is not A to Z goes to "#".
        boolean isKor = language.getCountryCode().equals("KR");

        for (int i = 0; i < size; i++) {
            People item = peoples.get(i);
            // Uppercasing after decomposition puts "anna" and "Anna" under "A". An accented "É"
            // decomposes to "E" plus a combining mark, so it also lands under "E".
            char nextCh = Normalizer.normalize(item.getDisplayName(), Normalizer.Form.NFKD).toUpperCase().charAt(0);
            // firstCh starts at 0, so the first person always opens a section.
            if (firstCh != nextCh) {
                firstCh = nextCh;

                People sectionItem = new People();
                sectionItem.setSection(true);
                sectionItem.setSectionName(String.valueOf(firstCh));

                // 65 to 90 is the ASCII range of the uppercase letters A to Z.
                if (firstCh >= 65 && firstCh <= 90) {
                    // English
                    sectionEnList.add(sectionItem);
                    sectionEnList.add(item);
                } else if (isKor && firstCh >= KOFIRST && firstCh <= KOEND) {
                    // Korean
                    sectionKoList.add(sectionItem);
                    sectionKoList.add(item);
                } else {
                    // Etc
                    if (etcSection == null) {
                        // Unlike the lettered groups, all remaining initials share one "#" header
                        // created once; names starting with "1" and with "_" both follow that
                        // single header.
                        etcSection = new People();
                        etcSection.setSection(true);
                        etcSection.setSectionName("#");

                        sectionEtcList.add(etcSection);
                    }
                    sectionEtcList.add(item);

                }

            } else {
                // The same leading character as the previous person joins the same group without a
                // new header.
                if (firstCh >= 65 && firstCh <= 90) {
                    // English
                    sectionEnList.add(item);
                } else if (isKor && firstCh >= KOFIRST && firstCh <= KOEND) {
                    // Korean
                    sectionKoList.add(item);
                } else {
                    // Etc
                    sectionEtcList.add(item);
                }
            }

        }

        // The groups are concatenated in this fixed order, whatever the sort put first.
        sectionList.addAll(sectionKoList);
        sectionList.addAll(sectionEnList);
        sectionList.addAll(sectionEtcList);

        return sectionList;
    }

    /**
     * Requests the people of currentGroup, and the default group sends no folderId. The shown list
     * is not updated here, only when a BUS_CONFIG_PEOPLE_LIST event arrives.
     */
    private void loadPeoples() {
        log("loadPeoples Id : " + currentGroup.getId());
        mPeopleList.setEmptyViewVisibile(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        if (!currentGroup.isDefault()) {
            params.put("folderId", currentGroup.getId());
        }

        PeopleListJob job = new PeopleListJob(getRequestUrl(R.string.url_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);


    }

    /**
     * Differs from loadTopicCommentTagPeoples only in where the id comes from and in the URL
     * resource. Both hide the empty view so its no-data message is not shown while the request is
     * pending.
     */
    private void loadTopicTagPeoples() {
        log("loadPeoples TopicTag Id : " + currentGroup.getId());
        mPeopleList.setEmptyViewVisibile(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("id", "" + mTopic.getId());
        params.put("type", mBoardType ? "W" : "");

        PeopleListJob job = new PeopleListJob(getRequestUrl(R.string.url_topic_tag_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void loadTopicCommentTagPeoples() {
        log("loadPeoples TopicCommentTag Id : " + currentGroup.getId());
        mPeopleList.setEmptyViewVisibile(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("id", "" + mComment.getId());
        params.put("type", mBoardType ? "W" : "");

        PeopleListJob job = new PeopleListJob(getRequestUrl(R.string.url_topic_comment_tag_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * The flag is stored before sending, so refresh() and setUpEmptyView reuse the last chosen
     * filter. mTopic must be non-null.
     */
    private void loadTopicPeoples(String recevieBtnChk) {
        mPeopleList.setEmptyViewVisibile(false);
        mSelectRecevieBtnChk = recevieBtnChk;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("id", Integer.toString(mTopic.getId()));
        //Y : 읽음, N : 미확인
        params.put("read", recevieBtnChk);
        PeopleListJob job = new PeopleListJob(getRequestUrl(R.string.url_topic_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Handles every config event from the bus. Whichever branch runs, the loading bar is dismissed
     * at the end, even for event types this fragment does not handle.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE:
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_DELETE:
                loadPeoples();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST:
                // Stop loading the tagged topic people list
                super.setFullyLoaded(true);
                // Ends any pull-to-refresh spinner, whether the user started it or
                // refresh(RefreshBroadcast) did.
                mPeopleList.onRefreshComplete();

                log("peoplelist : " + event.getResponse());

                // The response replaces mPeoples as a whole, and the adapter gets the full sorted
                // list, so text still in the search box is not reapplied here.
                final PeopleListResponse response = JSONParser.parse(event.getResponse(), PeopleListResponse.class);
                mPeoples = response.getPeoples();

                sortSectionPeoples(mPeoples);
                mAdapter.setDataSource(mPeoples);
                if (currentGroup == null) {
                    mAdapter.setIsDefault(true);
                } else {
                    mAdapter.setIsDefault(false);
                }

                mAdapter.notifyDataSetChanged();

                currentGroup.setFolderBadge(mPeoples.size()); // Update total number of people in the folder
                break;

            // When the reply carries a board, its topic list opens and this fragment finishes;
            // without a board, the current group's people are reloaded.
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP:
                Toast.makeText(getBaseActivity(), getLocalizedString("toast_forum_created"), Toast.LENGTH_SHORT).show();

                Board board = new Board();
                final PeopleCreateGroupResponse groupResponse = JSONParser.parse(event.getResponse(), PeopleCreateGroupResponse.class);
                if (groupResponse.getBoard() != null) {
                    board.copyFromOtherBoard(groupResponse.getBoard());
                    GroupTopicListFragment forumFragment = new GroupTopicListFragment();
                    forumFragment.setBoard(board);
                    addFragment(forumFragment, GroupTopicListFragment.TAG);
                    this.finish();
                } else {
                    loadPeoples();
                }
                break;

            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST:
                Type typeReason = Type.NO_SAME_FORUM;
                final BaseResponse forumResponse = JSONParser.parse(event.getResponse(), BaseResponse.class);
                if (forumResponse.getResultCode() == 0) {
                    // There's no same folder name
                } else {
                    typeReason = Type.EXIST_SAME_FORUM;
                }
                break;

            default:
                break;
        }

        dismissLoadingBar();
    }

    /**
     * Switching folders empties the cache and the adapter first, so the old folder's people are
     * not shown while the new request runs. mPeoples must already be non-null at this point.
     */
    public synchronized void onEventMainThread(PeopleGroup folder) {
        log("moveToList( PeopleGroup [" + folder.getName() + "," + folder.getId() + "]");

        mPeoples.clear();
        mAdapter.clear();
        currentGroup = folder;
        mAdapter.setIsDefault(folder.isDefault());
        mAdapter.notifyDataSetChanged();

        log("moveToList( loadPeoples [" + folder.getName() + "," + folder.getId() + "]");
        loadPeoples();
    }

    public void refresh(PeopleGroup folder) {
        currentGroup = folder;
        refresh();
    }

    /**
     * Clears the shown list, then reloads with the last read filter when a topic is set, or the
     * group list otherwise. Unlike the bus handler, it tolerates mPeoples and mAdapter not
     * existing yet.
     */
    public void refresh() {
        showLoadingBar();
        log("moveToList( PeopleGroup [" + currentGroup.getName() + "," + currentGroup.getId() + "]");

        if (mPeoples != null)
            mPeoples.clear();
        if (mAdapter != null) {
            mAdapter.clearDataSource();
            mAdapter.notifyDataSetChanged();
        }
        if (mTopic != null) {
            loadTopicPeoples(mSelectRecevieBtnChk);
        } else {
            loadPeoples();
        }
    }

    /**
     * Outcome of the same-board check in the event handler: result code 0 maps to NO_SAME_FORUM
     * and any other code to EXIST_SAME_FORUM.
     */
    private enum Type {
        NO_SAME_FORUM,
        EXIST_SAME_FORUM
    }

    /**
     * Only request code 123456 is handled. Ids are joined with commas in list order, so recipients
     * a, b and c give "a,b,c"; a null or empty list only writes a log line.
     */
    public void setPickedRecipient(List<Recipient> selectedPeopleTags, String forumId, int requestCode) {
        // Add one or more people into the tag of photo
        if (requestCode == 123456) {
            if (selectedPeopleTags != null && selectedPeopleTags.size() > 0) {
                String memberIds = "";
                int i = 0;

                for (Recipient eachRecipient : selectedPeopleTags) {
                    if (i == 0) {
                        memberIds += eachRecipient.getId();
                    } else {
                        memberIds += "," + eachRecipient.getId();
                    }
                    i++;
                    log("jsmith " + eachRecipient.getDiaplayName() + ":::" + eachRecipient.getId());
                }
                addPeopleGroupMember(memberIds, forumId);

            } else {
                log("jsmith null");

            }
        }
    }

    /**
     * Shows the loading bar and builds the request parameters: folderId is the forum id and id is
     * the comma-joined member list.
     */
    protected void addPeopleGroupMember(String memberIds, String forumId) {
        showLoadingBar();

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("folderId", forumId);
        params.put("id", memberIds);
    }

    public void sendGroupSMS(String mobilePhone) {
        ContactUtils.smsSend(this, mobilePhone);
    }

    @Override
    public void refresh(RefreshBroadcast broadcast) {
        // Puts the list into its refreshing state for every Profile broadcast. For the
        // top-fragment broadcast, it does so only when this fragment's TAG is on top of the
        // activity's stack.
        String topFragment = getBaseActivity().peekTopFragment();
        boolean isTopFragment = topFragment.equalsIgnoreCase(TAG);
        if (ApplicationComponent.Profile == broadcast.component || ((RefreshBroadcast.INSTANCE_TOP_FRAGMENT == broadcast) && isTopFragment)) {
            if (mPeopleList != null) {
                mPeopleList.setRefreshing();
            }
        }
    }

    /**
     * Each call inflates a new empty view and adds it to the list's parent. The message depends on
     * the current read filter: "Y" gives the read non-members text, and any other value the unread
     * one.
     */
    private void setUpEmptyView() {
        mEmptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_list_empty_2, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mEmptyView.setLayoutParams(params);

        String msg = "";
        if (mSelectRecevieBtnChk.equals("Y")) {
            msg = getLocalizedString("txt_read_non_members");
            ((TextView) mEmptyView.findViewById(R.id.common_list_empty_data2)).setText(msg);
        } else {
            msg = getLocalizedString("txt_unread_non_members");
            ((TextView) mEmptyView.findViewById(R.id.common_list_empty_data2)).setText(msg);
        }

        ((ViewGroup) mPeopleList.getParent()).addView(mEmptyView);
        mPeopleList.setEmptyView(mEmptyView);
    }
}
