/*
 * Shows a searchable list of time zones fetched from the server and hands the one the user taps
 * back over the config event bus. onActivityCreated styles the views and starts TimeZoneListJob.
 * The list arrives in onEventMainThread, which stores it, builds the adapter around the
 * preselected expression and only then wires the search input. Typing filters the stored list into
 * a fresh list for the adapter. A tap posts the item's expression, with a message chosen by edit
 * mode, and closes the fragment. setSelectedTimeZone must be called before the response arrives,
 * because the value is read only when the adapter is built.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.component.people.adapter.SettingFavsTimeZoneAdapter;
import com.syvivan.syvivan.component.people.job.TimeZoneListJob;
import com.syvivan.syvivan.component.people.model.TimeZone;
import com.syvivan.syvivan.component.people.model.TimeZoneListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsTimeZoneFragment extends BaseFragment {
    public static final String TAG = SettingsTimeZoneFragment.class.getName();
    /**
     * Full list from the last response; searchTimeZone reads it but never changes it, so clearing
     * the search text brings every entry back.
     */
    private List<TimeZone> timeZoneList = new ArrayList<>();
    private ListView mLangList;
    LinearLayout settingsLangListParentLayout;
    private SettingFavsTimeZoneAdapter mAdapter;
    /**
     * Passed to the adapter when it is created, then overwritten by the expression of a tapped
     * item.
     */
    private String selectedTimeZone;
    /**
     * Chooses which config message sendEdit posts; false unless setEditMode is called.
     */
    private boolean EditMode;
    private EditText mSearchInput;

    public void setSelectedTimeZone(String selectedTimeZone) {
        this.selectedTimeZone = selectedTimeZone;
    }

    public SettingsTimeZoneFragment() {
    }

    public boolean isEditMode() {
        return EditMode;
    }

    public void setEditMode(boolean editMode) {
        EditMode = editMode;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_settings_timezone, viewGroup, false);
    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("SettingsTimeZoneFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so this fragment receives bus events only
        // while its view exists.
        EventBuses.BUS_COMPONENTS.register(this);
        // initViews assigns mSearchInput and mLangList, which onEventMainThread dereferences, so
        // it has to run before the load is started.
        initViews();
        initEditView();
        loadTimeZoneList();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateActionBar();
    }

    @Override
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("txt_time_zone");
    }

    private void initViews() {
        settingsLangListParentLayout = (LinearLayout) getView().findViewById(R.id.settings_lang_list_parent_layout);
        settingsLangListParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
        mSearchInput = (EditText) getView().findViewById(R.id.common_search);
        mSearchInput.setHint(getLocalizedString("cm_search"));
        mSearchInput.setFocusable(true);
        mSearchInput.setFocusableInTouchMode(true);
        mLangList = (ListView) getView().findViewById(R.id.settings_lang_list);
        mLangList.setDivider(getResources().getDrawable(getColorManager().getDivider_Level1_1()));
        // ListView takes the divider height in pixels.
        mLangList.setDividerHeight(2);
    }

    protected final void initEditView() {
        LinearLayout searchBarParentLayout = (LinearLayout) getView().findViewById(R.id.search_bar_container);
        searchBarParentLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_listbg : R.color.listbg);
        LinearLayout leftLayout = (LinearLayout) getView().findViewById(R.id.search_field_parent_left_layout);
        leftLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_listbg : R.color.listbg);
        ImageButton mSearchIcon = (ImageButton) getView().findViewById(R.id.common_search_icon);
        mSearchIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_navi_search_icon_normal : R.drawable.navi_search_icon_normal);
        // This local variable finds the same view by the same id as the field, so the colours
        // apply to the field's EditText too.
        EditText mSearchInput = (EditText) getView().findViewById(R.id.common_search);
        mSearchInput.setTextColor(getColorManager().getTextColor_Level3_6());
        mSearchInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
        ImageView mSearchBar = (ImageView) getView().findViewById(R.id.search_bar);
        mSearchBar.setBackgroundResource(getColorManager().getDivider_Level4_4());
        RelativeLayout searchBarContainerBottomView = (RelativeLayout) getView().findViewById(R.id.search_bar_container_bottom_view);
        searchBarContainerBottomView.setBackgroundResource(getColorManager().getDivider_Level3_3());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mAdapter and this click listener are both set in onEventMainThread, so mAdapter is
        // non-null whenever a click arrives.
        TimeZone item = mAdapter.getItem(position);
        selectedTimeZone = item.getEXPRESSION();

        sendEdit(selectedTimeZone);
    }

    private void sendEdit(String timeZone) {
        // Edit mode posts the EDIT variant; otherwise the plain set message is posted.
        int msg = isEditMode() ? EventBuses.EventConfig.BUS_CONFIG_TIMEZONE_FAVS_SET_EIDT : EventBuses.EventConfig.BUS_CONFIG_TIMEZONE_FAVS_SET;
        EventBuses.EventConfig event = new EventBuses.EventConfig(msg);
        event.setResponse(timeZone);
        EventBuses.BUS_CONFIG.post(event);
        // The fragment closes right after posting, so one tap both delivers the choice and leaves
        // the screen.
        finish();
    }

    public void loadTimeZoneList() {
        // Only onEventMainThread dismisses this bar, and only when the response and its list are
        // non-null; otherwise the bar stays on screen.
        showLoadingBar();
        Map<String, String> params = new HashMap<String, String>();
        // The session token is the only request parameter.
        params.put("token", getDfToken());
        TimeZoneListJob job = new TimeZoneListJob(getRequestUrl(R.string.url_setting_timezone_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void onEventMainThread(TimeZoneListResponse response) {
        if (response != null && response.getTimeZonelList() != null) {
            dismissLoadingBar();
            // Clear and refill rather than replace, so the list object that searchTimeZone reads
            // stays the same.
            timeZoneList.clear();
            timeZoneList.addAll(response.getTimeZonelList());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // A new adapter is built for each response and picks up whatever selectedTimeZone
            // holds at that moment.
            mAdapter = new SettingFavsTimeZoneAdapter(inflater, this, selectedTimeZone);
            mAdapter.setData(timeZoneList);
            mLangList.setAdapter(mAdapter);
            mLangList.setOnItemClickListener(getOnItemClickListener());

            // Search is wired only after the adapter exists, because searchTimeZone dereferences
            // mAdapter.
            mSearchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Filters on every keystroke; an empty string matches every entry, so deleting
                    // the query restores the full list.
                    searchTimeZone(s.toString());
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // The IME search key only hides the keyboard, since filtering has already
                    // happened while typing; returning true consumes the action.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
                        return true;
                    }
                    return false;
                }
            });

        }
    }

    /**
     * Keeps entries whose city or country contains the query as typed, or whose all-lowercase or
     * all-uppercase form contains it. With the city "Seoul", the queries "Seou", "seoul" and
     * "SEOUL" all match, but "sEoul" matches none of the three forms.
     */
    public void searchTimeZone(final String query) {
        List<TimeZone> filteredTimeZoneList = new ArrayList<>();
        filteredTimeZoneList.clear();
        for( int i = 0; i < timeZoneList.size(); i++ ) {
            if (timeZoneList.get(i).getCITY().toString().contains(query)
                    || timeZoneList.get(i).getCITY().toString().toLowerCase().contains(query)
                    || timeZoneList.get(i).getCITY().toString().toUpperCase().contains(query)
                    || timeZoneList.get(i).getCOUNTRY().toString().contains(query)
                    || timeZoneList.get(i).getCOUNTRY().toString().toLowerCase().contains(query)
                    || timeZoneList.get(i).getCOUNTRY().toString().toUpperCase().contains(query)) {
                filteredTimeZoneList.add(timeZoneList.get(i));
            }
        }
        // The adapter gets the filtered copy while timeZoneList stays whole, so the next query
        // again searches every entry.
        mAdapter.setData(filteredTimeZoneList);
        mAdapter.notifyDataSetChanged();
    }

}
