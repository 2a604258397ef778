/*
 * Shows the list of people returned for one topic by the topic-like-list request, with search
 * filtering and a selection mode for group SMS or email. loadTopicPeoples sends the request
 * through a job, and the reply arrives later in onEventMainThread. That handler parses and sorts
 * the reply into mPeopleList, then rebinds the adapter through getFilteredPeoples. mCheckMode
 * switches between browsing and checking. In browsing, a tap opens a profile, a long press opens a
 * menu and pull-to-refresh reloads. In checking, a tap toggles a check box. isFinishEnabled takes
 * back presses in steps: first it clears the search, then it leaves check mode, and only then does
 * it let the screen close.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseChackableListFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.CheckMode;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.people.adapter.CheckablePeopleListAdapter;
import com.syvivan.syvivan.component.people.helper.PeopleActionHelper;
import com.syvivan.syvivan.component.people.helper.PeopleContextMenu;
import com.syvivan.syvivan.component.people.helper.PeopleSortHelper;
import com.syvivan.syvivan.component.people.job.PeopleLikeListJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleProfileLikeListFragment extends BaseChackableListFragment<CheckablePeopleListAdapter> {

    public static final String TAG = PeopleProfileLikeListFragment.class.getName();

    /**
     * Drives every mode switch below: DISABLED for browsing, ENABLED for selecting people.
     */
    private CheckMode mCheckMode = CheckMode.DISABLED;

    /**
     * setTopic must be called before onActivityCreated, because loadTopicPeoples reads this
     * topic's id there.
     */
    private Topic mTopic = new Topic();
    /**
     * Replaced whole on each server reply and never edited in place. getFilteredPeoples may hand
     * this same instance to the adapter.
     */
    private List<People> mPeopleList = new ArrayList<People>();

    public void setTopic(Topic topic) {
        mTopic = topic;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The action bar is built before its title is set. The title starts empty and is filled in
        // by updateActionBar once the reply arrives.
        initActionBar();
        updateActionBarTitle("", "");
        // The adapter starts with an empty list so that getAdapter() is not null when the reply
        // event or a search reaches this fragment.
        setAdapter(new CheckablePeopleListAdapter(this, new ArrayList<People>(),
                getThemeColor()));
        updateBottomBarByMode();
        loadTopicPeoples();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends one screen view hit each time the fragment is created. It does not send one on
        // every return to the screen.
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("PeopleProfileLikeListFragment");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this.getBaseActivity()).reportActivityStart(this.getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this.getBaseActivity()).reportActivityStop(this.getBaseActivity());
    }

    /**
     * Starts an asynchronous load and returns nothing. The loading bar shown here is dismissed
     * only in onEventMainThread when the reply comes back.
     */
    private void loadTopicPeoples() {
        showLoadingBar();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("dfToken", getDfToken());
        // Sends the topic id as a decimal string. For example, an id of 42 is sent as "42".
        params.put("id", Integer.toString(mTopic.getId()));
        params.put("appId", getPackageName());

        PeopleLikeListJob job = new PeopleLikeListJob(getRequestUrl(R.string.url_topic_like_list),
                params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);// 서버 API
    }

    @Override
    public void updateActionBar() {
        // A null list counts as zero people, which picks the plural text.
        int count = mPeopleList == null ? 0 : mPeopleList.size();
        String abTitle = "";

        if (count == 1) {
            abTitle = getLocalizedString("txt_starred_person");
        } else {
            abTitle = getLocalizedString("txt_starred_people");
        }

        // Only fills in the count when the localized text has the placeholder. For example, with 3
        // people the "{count}" in the plural text becomes "3".
        if (abTitle.indexOf("{count}") > -1) {
            abTitle = abTitle.replace("{count}", String.valueOf(count));
        }

        updateActionBarTitle(abTitle, abTitle);
    }

    private void initActionBar() {
        View sm = getLayoutInflater().inflate(R.layout.actionbar_back_only, null);

        int resId = R.id.action_cancel;

        setActionBarContainer(initActionBar(sm, resId));
    }

    /**
     * Wires the bar's left button to the shared control listener. updateActionBarByMode later
     * swaps the icon on this same button between back and cancel.
     */
    private View initActionBar(View actionBar, int leftBtnId) {
        actionBar.findViewById(leftBtnId).setOnClickListener(onControlClickListener);
        return actionBar;
    }

    private void updateActionBarByMode() {
        // The cancel icon shows only while selecting. The back arrow shows in every other mode.
        boolean editMode = CheckMode.ENABLED == mCheckMode;
        final ImageButton button = (ImageButton) getView().findViewById(R.id.action_cancel);
        final int resId = editMode
                ? R.drawable.gl_cancel
                : R.drawable.button_selecter_arrow_left_icon;

        button.setImageResource(resId);
        // Also refreshes the title, so the count shown follows the current mPeopleList.
        updateActionBar();
    }

    private void updateSearchBarByMode() {
        // The search input is switched off while selecting and switched on otherwise. The second
        // argument is false in every case, unlike the search button in onControlClick.
        switch (mCheckMode) {
            case DISABLED:
                setSearchInputEnabled(true, false);
                break;
            case ENABLED:
                setSearchInputEnabled(false, false);
                break;
            default:
                setSearchInputEnabled(true, false);
                break;
        }
    }

    private void updateListViewByMode() {
        // Pull-to-refresh is turned off while selecting, so a reload cannot replace the list under
        // the user's checks. The adapter's check mode is kept equal to the fragment's.
        switch (mCheckMode) {
            case DISABLED:
                getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                getAdapter().setCheckMode(CheckMode.DISABLED);
                break;
            case ENABLED:
                getListView().setMode(PullToRefreshBase.Mode.DISABLED);
                getAdapter().setCheckMode(CheckMode.ENABLED);
                break;
            default:
                getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                getAdapter().setCheckMode(CheckMode.DISABLED);
                break;
        }

        // Rebinds after the mode change so the adapter redraws its rows with the new check mode.
        getAdapter().setDataSource(getFilteredPeoples());
        getAdapter().notifyDataSetChanged();
    }

    private void updateBottomBarByMode() {
    }

    /**
     * Hides three buttons and then shows the option button again, so only that button ends up
     * visible. Its click takes the people_list_option branch of onControlClick, which enters check
     * mode.
     */
    private View createCheckDisabledBottomBar() {
        View bar = getLayoutInflater().inflate(R.layout.bottombar_people_list3, null);
        bar.findViewById(R.id.people_list_option).setVisibility(View.GONE);
        bar.findViewById(R.id.group_leader_change).setVisibility(View.GONE);
        bar.findViewById(R.id.people_add_member).setVisibility(View.GONE);

        View optionBtn = bar.findViewById(R.id.people_list_option);
        optionBtn.setOnClickListener(onControlClickListener);
        optionBtn.setVisibility(View.VISIBLE);

        return bar;
    }

    /**
     * Both buttons go to onControlClick, which passes the adapter's checked people to the SMS or
     * mail helper.
     */
    private View createCheckEnabledBottomBar() {
        View bar = getLayoutInflater().inflate(R.layout.bottombar_people_option2, null);

        View smsBtn = bar.findViewById(R.id.people_group_sms);
        View emailBtn = bar.findViewById(R.id.people_group_email);

        smsBtn.setOnClickListener(onControlClickListener);
        emailBtn.setOnClickListener(onControlClickListener);

        return bar;
    }

    public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
        loadTopicPeoples();
    }

    /**
     * Adapter indexes are one less than list positions here, so list position 1 maps to item 0.
     * The default branch covers DISABLED and any other mode.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mCheckMode) {
            default:
                final People people = getAdapter().getItem(position - 1);
                String loginId = people.getId();
                // Entries whose id is "admin" in any letter case, or is empty, do not open a
                // detail screen.
                if (!loginId.equalsIgnoreCase("admin") && !TextUtils.isEmpty(loginId)) {

                    PeopleProfileDetailFragment2 f = new PeopleProfileDetailFragment2();
                    f.setLoginId(people.getId());
                    f.setTempName(people.getDisplayName());
                    addFragment(f, PeopleProfileDetailFragment2.TAG);
                }
                break;
            case ENABLED:
                getAdapter().setToggleChecked(position - 1);
                getAdapter().notifyDataSetChanged();
                break;
        }
    }

    /**
     * A long press on the user's own entry, where the id equals the account email ignoring case,
     * is consumed without showing a menu. In check mode it returns false, so the long press is not
     * consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean consume = false;

        switch (mCheckMode) {
            default:
                final People people = getAdapter().getItem(position - 1);
                if (people.getId().equalsIgnoreCase(getUserEmail())) {
                    consume = true;
                } else {
                    PeopleContextMenu peopleContextMenu = new PeopleContextMenu(this,
                            getThemeManager());
                    peopleContextMenu.showPeopleMenu(people);
                    consume = true;
                }
                break;
            case ENABLED:
                consume = false;
                break;
        }

        return consume;
    }

    @Override
    public void onControlClick(View v) {
        // Entering check mode refreshes the action bar, the search bar, the list and the bottom
        // bar, in that order, from the new mCheckMode.
        switch (v.getId()) {
            case R.id.people_list_option:
                mCheckMode = CheckMode.ENABLED;
                updateActionBarByMode();
                updateSearchBarByMode();
                updateListViewByMode();
                updateBottomBarByMode();
                break;
            case R.id.people_group_sms:
                PeopleActionHelper.sms(PeopleProfileLikeListFragment.this,
                        getAdapter().getCheckedList());
                break;
            case R.id.people_group_email:
                PeopleActionHelper.mail(PeopleProfileLikeListFragment.this,
                        getAdapter().getCheckedList(), getThemeManager());
                break;
            case R.id.common_search:
                setSearchInputEnabled(true, true);
                break;
            // Closes the search input and re-filters the list. The empty view shows only when
            // nothing matches.
            case R.id.common_search_icon:
                setSearchInputEnabled(true, false);
                getAdapter().setDataSource(getFilteredPeoples());
                getAdapter().notifyDataSetChanged();
                getListView().setEmptyViewVisibile(getAdapter().isEmpty());
                break;
            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * The empty view stays hidden while typing. Its visibility is set again only when the search
     * is submitted or the search icon is pressed.
     */
    public void afterTextChanged(Editable s) {
        getAdapter().setDataSource(getFilteredPeoples());
        getAdapter().notifyDataSetChanged();
        getListView().setEmptyViewVisibile(false);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consume = false;

        // The search and done keyboard actions both finish the search in the same way. Any other
        // action is left for the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE) {
            setSearchInputEnabled(true, false);
            getListView().setEmptyViewVisibile(getAdapter().isEmpty());
            consume = true;
        }

        return consume;
    }

    /**
     * The response's type is checked first, because only a people-list config event carries this
     * reply. Pull-to-refresh is completed here, since onRefresh only starts the load.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        // 4142: topic like list response
        if (event.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST) {
            Log.i(TAG, "resp ? " + event.getResponse());
            dismissLoadingBar();
            if (getListView().isRefreshing()) {
                getListView().onRefreshComplete();
            }

            // The sorted result replaces the whole list. Rows that were checked before are not
            // carried over.
            mPeopleList = PeopleSortHelper.sort(this,
                    JSONParser.parse(event.getResponse(), PeopleListResponse.class).getPeoples());
            getAdapter().setDataSource(getFilteredPeoples());
            getAdapter().notifyDataSetChanged();
            getListView().setEmptyViewVisibile(getAdapter().isEmpty());
            // Runs after the new list is bound so the title count matches the reply.
            updateActionBarByMode();
            updateBottomBarByMode();
        }
    }

    /**
     * Returning false keeps the screen open. A back press during a search only clears the search
     * word, and a back press in check mode only returns to browsing. Only a back press with
     * neither active returns true.
     */
    @Override
    public boolean isFinishEnabled() {
        boolean enabled = false;

        if (!TextUtils.isEmpty(getSearchWord())) { // 검색 중 뒤로 눌렀을때 검색창이 사라지게
            setSearchWord("");
            return enabled;
        }

        switch (mCheckMode) {
            default:
                enabled = true;
                break;
            case ENABLED:
                mCheckMode = CheckMode.DISABLED;
                updateActionBarByMode();
                updateSearchBarByMode();
                updateListViewByMode();
                updateBottomBarByMode();
                enabled = false;
                break;
        }

        return enabled;
    }

    /**
     * An empty search word returns mPeopleList itself. Otherwise it builds a new list that keeps
     * the sorted order. For example, with "010" as the word, a person whose mobile number contains
     * "010" is kept even if the name does not match.
     */
    private List<People> getFilteredPeoples() {
        String keyword = getSearchWord();

        if (TextUtils.isEmpty(keyword)) {
            return mPeopleList;
        }

        List<People> set = new ArrayList<People>();
        for (int i = 0, len = mPeopleList.size(); i < len; i++) {
            People e = mPeopleList.get(i);

            boolean add = false;
            // Spaces are stripped from the display name and the keyword for the name check, so
            // "KimLee" and "Kim Lee" match either way. Email
            // and phone fields are compared as stored. All checks are case-sensitive.
            add = e.getDisplayName().replaceAll(" ", "").contains(keyword.replaceAll(" ", ""))
                    || e.getEmail().contains(keyword)
                    || e.getMobilePhone().contains(keyword)
                    || e.getHomePhone().contains(keyword)
                    || e.getOfficePhone().contains(keyword);

            if (add) {
                set.add(e);
            }
        }

        return set;
    }

}
