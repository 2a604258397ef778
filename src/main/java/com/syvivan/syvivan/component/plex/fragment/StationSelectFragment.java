/*
 * Shows the user's stations from getFlexInfos() in a list that can be filtered by company name.
 * Tapping a station opens a dialog that can show its details, start a drag-to-reorder mode, or
 * delete it. myStationList holds the full list and feeds the normal list, the search filter and
 * the drag list. isDragMode decides which list is visible and what the title-bar close and save
 * buttons do. Events posted on BUS_COMPONENTS reach onEventMainThread, which reloads the list or
 * starts follow-up requests, so views must be bound before the bus can deliver.
 */
package com.syvivan.syvivan.component.plex.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.GCMUtil;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.home.dragpods.DragListView;
import com.syvivan.syvivan.component.home.model.Channel;
import com.syvivan.syvivan.component.home.model.ChannelList;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.plex.InviteStationAddActivity;
import com.syvivan.syvivan.component.plex.adapter.StationListOrderAdapter;
import com.syvivan.syvivan.component.plex.adapter.StationSelectListAdapter;
import com.syvivan.syvivan.component.plex.job.PlexAddDeleteJob;
import com.syvivan.syvivan.component.plex.job.StationOrderJob;
import com.syvivan.syvivan.component.plex.job.StationPushRemoveJob;
import com.syvivan.syvivan.component.plex.model.StationCustomDragItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StationSelectFragment extends BaseFragment {
    public static final String TAG = StationSelectFragment.class.getName();

    private LinearLayout mDragListViewParent;

    /**
     * Full, unfiltered station list. Search builds separate lists and never edits it. loadData
     * replaces it with a new list, and refreshData clears and refills the same instance.
     */
    private ArrayList<FlexInfo> myStationList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_station_select2, container, false);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // and its bound widgets exist.
        EventBuses.BUS_COMPONENTS.register(this);

        updateActionBarTitle("txt_my_station", "My Station");

        mLayoutTitleBar = (RelativeLayout)getView().findViewById(R.id.layout_title_bar);
        mLayoutTitleBar.setBackgroundResource(getColorManager().getBackground_Level1_3());
        mActionBarTitle = (TextView) getView().findViewById(R.id.action_bar_title);
        mActionBarTitle.setTextColor(getColorManager().getTextColor_Level2_2());
        mBackBtn = (ImageButton)getView().findViewById(R.id.action_close);
        mBackBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);
        mSaveBtn = (ImageButton)getView().findViewById(R.id.action_save);
        mSaveBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_pluse_ic : R.drawable.button_selector_pluse_ic);

        // The same button is the add button normally and the confirm button in drag mode. Hiding
        // it without a token removes both actions, so a reorder can then only be discarded.
        if(getToken() == null){
            mSaveBtn.setVisibility(View.GONE);
        }

        mLayoutTitleBarBottomView = getView().findViewById(R.id.layout_title_bar_bottom_view);
        mLayoutTitleBarBottomView.setBackgroundResource(getColorManager().getDivider_Level3_3());

        stationSelectSwipeParentLayout = (LinearLayout)getView().findViewById(R.id.station_select_swipe_parent_layout);
        stationSelectSwipeParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
        mSwipeRefreshLayout = (SwipeRefreshLayout)getView().findViewById(R.id.station_select_swipe_layout);
        if(AllThemes.darkTheme){
            mSwipeRefreshLayout.setBackgroundResource(R.color.bk_background);
        }
        // Looks up the same id as mLayoutTitleBar, so both fields point at the same title bar
        // view.
        rlTitleBar = (RelativeLayout)getView().findViewById(R.id.layout_title_bar);
        llSearchBarContainer = (LinearLayout)getView().findViewById(R.id.search_bar_container);
        llSearchBarContainer.setBackgroundResource(getColorManager().getBackground_Level1_3());
        llSearchFieldParentLeftLayout = (LinearLayout)getView().findViewById(R.id.search_field_parent_left_layout);
        llSearchFieldParentLeftLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
        ibCommonSearchIcon = (ImageButton)getView().findViewById(R.id.common_search_icon);
        ibCommonSearchIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_navi_search_icon_normal : R.drawable.navi_search_icon_normal);

        mRecyclerView = (RecyclerView)getView().findViewById(R.id.station_select_recyclerview);
        mListEmptyView = (LinearLayout) getView().findViewById(R.id.station_home_empty_view);
        mListEmptyViewTxt = (TextView) getView().findViewById(R.id.home_list_footer_title_txt);
        mListEmptyViewImg = (ImageView) getView().findViewById(R.id.home_list_footer_img);
        // Label shown in the empty view when a search or the station list has no entries.
        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_noresult_title", "검색된 결과가 없습니다."));
        mListEmptyViewImg.setImageResource(R.drawable.no_pod_image);

        mSearchInput = (EditText)getView().findViewById(R.id.common_search);
        mSearchInput.setHint(getLocalizedString("cm_search"));
        mSearchInput.setTextColor(getColorManager().getTextColor_Level3_6());
        mSearchInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
        mSearchBar = (ImageView)getView().findViewById(R.id.search_bar);
        mSearchBar.setBackgroundResource(getColorManager().getDivider_Level4_4());
        mSearchBarContainerBottomView = (RelativeLayout)getView().findViewById(R.id.search_bar_container_bottom_view);
        mSearchBarContainerBottomView.setBackgroundResource(getColorManager().getDivider_Level3_3());

        // Order matters: initListView creates mListAdapter, which loadData and the search watcher
        // both use. Calling loadData first would dereference a null adapter.
        initListView();
        initSearchBarView();
        loadData();
    }

    /**
     * Takes a fresh copy of getFlexInfos() and hands it to the adapter. Unlike refreshData, it
     * leaves the empty-view and list visibility as they are.
     */
    private void loadData(){
        myStationList = new ArrayList<>();

        myStationList.addAll(getFlexInfos());

        mListAdapter.setDataSouce(myStationList);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 워크스페이스 정렬
     */
    public void workspaceSort(){

        // setupDragListView assigns mDragListViewParent, so it must run before the visibility
        // change below. On the first call that field is still null until this line completes.
        setupDragListView();
        isDragMode = true;
        mDragListViewParent.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

    }

    private DragListView mDragListView;
    /**
     * Pairs of station id and station for the drag list. Only stations with a positive id are
     * included. sortWorkspacePost reads this list's order as the new order.
     */
    private ArrayList<Pair<Long, FlexInfo>> mItemList;

    private void setupDragListView(){
        mDragListViewParent = (LinearLayout)getView().findViewById(R.id.slide_section_drag_list);
        mDragListView = (DragListView)getView().findViewById(R.id.drag_listview);
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        mDragListView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // Only a drag that actually moves an item records its drop position. Dropping an
                // item back in place changes nothing.
                if (fromPosition != toPosition) {

                    StringBuilder sb = new StringBuilder();

                    for(Pair<Long, FlexInfo> pair : mItemList){
                        sb.append(pair.first);
                    }

                    mToPosition = toPosition;
                }
            }

            @Override
            public void onItemDragStarted(int position) {
            }

        });

        mBackBtn.setImageResource(R.drawable.button_selecter_arrow_left_icon);
        mSaveBtn.setImageResource(R.drawable.button_selector_group_send);
        mToPosition = 0;

        mItemList = new ArrayList<Pair<Long, FlexInfo>>();
        for(int i=0; i<myStationList.size(); i++){
            // The station whose server URL equals the current one is pinned: it cannot be dragged,
            // and no item may be dropped above the top item. For example, with [A(current), B, C],
            // only B and C move and neither can pass A. The flag is only ever set true here, never
            // reset.
            if(!TextUtils.isEmpty(myStationList.get(i).getServerUrl()) && myStationList.get(i).getServerUrl().equals(getServerUrl())){
                myStationList.get(i).setDragMove(false);
                mDragListView.setCanNotDragAboveTopItem(true);
            }else{
                myStationList.get(i).setDragMove(true);
            }
            // Stations with id 0 or less are left out of mItemList. Because sortWorkspacePost
            // rebuilds the stored list from mItemList alone, they are not kept after a saved
            // reorder.
            if(myStationList.get(i).getId() > 0){
                mItemList.add(new Pair<Long, FlexInfo>((long)myStationList.get(i).getId(), myStationList.get(i)));
            }
        }

        mDragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        StationListOrderAdapter listAdapter = new StationListOrderAdapter(getContext(), StationSelectFragment.this, mItemList, R.layout.list_item_station, R.id.station_move_img, false);
        // The drag list uses horizontal dragging off and a custom drag item built from the same
        // row layout as the adapter.
        mDragListView.setAdapter(listAdapter, true);

        mDragListView.setCanDragHorizontally(false);
        mDragListView.setCustomDragItem(new StationCustomDragItem(getContext(), R.layout.list_item_station));

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {

            }
        };
        handler.postDelayed(r, 100);
    }

    /**
     * Switches the visible list and restores the title bar icons.
     */
    private void cancelStationSort(){
        // Expects workspaceSort to have run at least once, because mDragListViewParent is only
        // assigned there. Callers reach this only while isDragMode is true, or from
        // sortWorkspacePost, which is itself only called in drag mode.
        mSaveBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_pluse_ic : R.drawable.button_selector_pluse_ic);
        mBackBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);
        isDragMode = false;
        mDragListViewParent.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * ret true saves the dragged order and false discards it. Both paths end by leaving drag mode
     * and restoring the normal title-bar icons. With no mItemList there is nothing to save, so it
     * just leaves drag mode.
     */
    public void sortWorkspacePost(boolean ret){

        if(ret){
            if(mItemList == null){
                cancelStationSort();
                return;
            }

            ArrayList<FlexInfo> flexInfoList = new ArrayList<>();
            for(int j = 0; j< mItemList.size(); j++){
                flexInfoList.add(mItemList.get(j).second);
            }
            // Stores the new order locally and reloads the list first, so the main list shows it
            // before any server reply.
            setFlexInfos(flexInfoList);
            loadData();

            StringBuilder strBuilder = new StringBuilder();

            // Joins the ids with "::" and puts no separator after the last index. For example, ids
            // [12, 7, 30] give "12::7::30". The id >= 1 check holds for every entry, since
            // setupDragListView only adds positive ids.
            for(int i = 0; i< mItemList.size(); i++){

                if(mItemList.get(i).first >= 1){
                    strBuilder.append(mItemList.get(i).first);

                    if(i != mItemList.size() -1){
                        strBuilder.append("::");
                    }
                }
            }

            // An empty order string happens only when mItemList is empty. In that case no request
            // is sent.
            if(TextUtils.isEmpty(strBuilder.toString())){
                cancelStationSort();
                return;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("token", getDfToken());
            params.put("order", strBuilder.toString());

            // In this class, the loading bar is only dismissed from onEventMainThread, on the
            // list-complete and station-refresh events.
            showLoadingBar();
            StationOrderJob job = new StationOrderJob(getRequestDfUrl(R.string.url_channel_order), params);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }

        mSaveBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_pluse_ic : R.drawable.button_selector_pluse_ic);
        mBackBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);

        cancelStationSort();
    }

    @Override
    public boolean isFinishEnabled(){
        boolean ret = true;
        if(isDragMode){
            cancelStationSort();
            ret = false;
        }else{
            ret= super.isFinishEnabled();
        }

        return ret;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBuses.BUS_COMPONENTS.unregister(this);
    }

    RelativeLayout mLayoutTitleBar;
    TextView mActionBarTitle;
    View mLayoutTitleBarBottomView;
    ImageButton mBackBtn;
    ImageButton mSaveBtn;

    private LinearLayout llSearchBarContainer;
    private LinearLayout llSearchFieldParentLeftLayout;
    ImageButton ibCommonSearchIcon;

    private EditText mSearchInput;

    private StationSelectListAdapter mListAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout mListEmptyView;
    private TextView mListEmptyViewTxt;
    private ImageView mListEmptyViewImg;
    LinearLayout stationSelectSwipeParentLayout;
    ImageView mSearchBar;
    RelativeLayout mSearchBarContainerBottomView;
    private RelativeLayout rlTitleBar;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Set to the drop position when a drag moves an item, and reset to 0 each time the drag list
     * is set up.
     */
    int mToPosition = 0;

    private SlidePullToRefreshListView mStationListView;

    /**
     * True from workspaceSort until cancelStationSort. It switches the close, save and back
     * actions between discard/confirm and their normal meanings.
     */
    private boolean isDragMode;

    @Override
    public void onControlClick(View view) {
        // In drag mode, close discards the reorder and save confirms it. Outside drag mode, save
        // opens the add-station screen, and close falls through to the base handling.
        switch (view.getId()){
            case R.id.action_close:
                if(isDragMode){
                    sortWorkspacePost(false);
                }else{
                    super.onControlClick(view);
                }
                break;

            case R.id.action_save:
                if(isDragMode){
                    sortWorkspacePost(true);
                }else{
                    setBypassesPasslock(true);
                    String userEmail = getUserEmail();

                    Intent intent = new Intent(getContext(), InviteStationAddActivity.class);
                    // The user email is passed under InviteStationAddActivity.TAG as its key. The
                    // zero transitions that follow start the activity with no animation.
                    intent.putExtra(InviteStationAddActivity.TAG, userEmail);
                    intent.putExtra("INTENT_EXTRA_PRELOGIN_CHECK", false);
                    getBaseActivity().startActivity(intent);
                    getBaseActivity().overridePendingTransition(0,0);

                }
                break;
            case R.id.common_search:
                super.setSearchInputEnabled(true, true);
                break;
            default:
                super.onControlClick(view);
                break;
        }
    }

    private void initListView(){
        LinearLayoutManager llm = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);

        // The adapter reports row taps to clickListener, which routes them to the options dialog
        // or the detail screen.
        mListAdapter = new StationSelectListAdapter(getApplicationContext(), this, getThemeColor());
        mListAdapter.setClickListener(clickListener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRecyclerView.setNestedScrollingEnabled(true);
        }

        mListEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        mRecyclerView.setAdapter(mListAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh asks the activity to reload channels. The spinner is
                        // stopped in onEventMainThread when the list-complete or station-refresh
                        // event arrives.
                        getBaseActivity().loadChannelList(true);
                    }
                }
        );
    }

    private void initSearchBarView(){
        mSearchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query restores the full list and shows the empty view only if there are
                // no stations at all. Any other text re-runs the filter on every edit.
                String content = s.toString();
                if (content.length() == 0 || TextUtils.isEmpty(content)) {
                    mListAdapter.setDataSouce(myStationList);
                    mListAdapter.notifyDataSetChanged();
                    if(myStationList.size() > 0){
                        mListEmptyView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }else{
                        mListEmptyView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }

                } else {
                    searchStationList();
                }
            }
        });

        mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action filters and closes the keyboard, returning true to
                // consume the action. Other actions return false so the default handling still
                // applies.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchStationList();
                    SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
                    return true;
                }

                return false;
            }
        });
    }

    private void searchStationList(){
        // Matching is a lowercase substring test on the company name. For example, the query "Ab"
        // becomes "ab" and matches "Lab Works", whose lowercase form "lab works" contains it.
        String content = mSearchInput.getText().toString().toLowerCase();
        // An empty query re-enables the search input through the base class and leaves the shown
        // list as it is.
        if(TextUtils.isEmpty(content)){
            super.setSearchInputEnabled(true, false);
            return;
        }

        // A new list is built on each search, so myStationList keeps every station and clearing
        // the query can restore it.
        ArrayList<FlexInfo> searchList = new ArrayList<>();
        searchList.clear();

        for (FlexInfo stationInfo : myStationList) {
            if (stationInfo.getCompany().toLowerCase().contains(content)) {
                searchList.add(stationInfo);
            }
        }

        mListAdapter.setDataSouce(searchList);
        mListAdapter.notifyDataSetChanged();

        if(searchList.size() > 0){
            mListEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            mListEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private StationSelectListAdapter.ClickListener clickListener = new StationSelectListAdapter.ClickListener() {
        @Override
        public void onClick(View view, int position, FlexInfo stationInfo) {

            // The keyboard is hidden first, so it closes even when the tap then does nothing.
            SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);

            switch (view.getId()){
                case R.id.station_item_parent:
                    // Tapping the current station does nothing, so it can be neither reordered nor
                    // deleted from here.
                    if(stationInfo.getServerUrl().equals(getServerUrl())){
                        return;
                    }

                    // Tenant stations, flagged either on the station or as "Y" on its channel, get
                    // the options without delete. All other stations get delete.
                    if(stationInfo.isTenant()){
                        showFlexOptions(position, stationInfo, null, false);
                    }else{
                        if(stationInfo.getChannel() != null && !TextUtils.isEmpty(stationInfo.getChannel().getTenant()) && stationInfo.getChannel().getTenant().equals("Y")){
                            showFlexOptions(position, stationInfo, null, false);
                        }else {

                            if (isHomeLess()) {
                                // In homeless mode, delete is offered only if the stored channel
                                // list has a private channel with the same server URL. That
                                // channel is passed on so the dialog can remove it. If the stored
                                // JSON does not parse, no dialog is shown.
                                ChannelList channelList = JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_STATION_FLEXINFO_LIST", ""), ChannelList.class);
                                if (channelList != null) {

                                    Channel selItem = null;
                                    for (Channel item : channelList.getPrivateChannel()) {
                                        if (stationInfo.getServerUrl().equals(item.getServerUrl())) {
                                            selItem = item;
                                            break;
                                        }
                                    }

                                    // No options without a matching stored channel
                                    if (selItem != null) {
                                        showFlexOptions(position, stationInfo, selItem, true);
                                    }
                                }
                            } else {
                                showFlexOptions(position, stationInfo, null, true);
                            }
                        }
                    }
                    break;
                case R.id.station_main_img:
                    // The detail screen needs a cover, description and logo. A station missing any
                    // of them ignores taps on its image.
                    if(stationInfo.getCompanyCoverUrl().isEmpty() || stationInfo.getCompanyDescription().isEmpty() || stationInfo.getCompanyLogoUrl().isEmpty()){
                        return;
                    }

                    // The detail fragment gets this fragment as its target and the tapped station,
                    // then is added under its own tag.
                    StationDetailFragment fragment = new StationDetailFragment();
                    fragment.setTargetFragment(StationSelectFragment.this, 0);
                    fragment.setMFlexInfo(stationInfo);
                    addFragment(fragment, StationDetailFragment.TAG);
                    break;
            }
        }
    };

    private void refreshData(){
        // Clearing the text fires afterTextChanged straight away, which resets the adapter to
        // myStationList before it is refilled below.
        mSearchInput.setText("");
        myStationList.clear();
        myStationList.addAll(getFlexInfos());

        mListAdapter.setDataSouce(myStationList);
        mListAdapter.notifyDataSetChanged();
        if(myStationList.size() > 0){
            mListEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            mListEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void stationPushTokenDel(String plexUrl){
        Map<String, String> params = new HashMap<String, String>();
        // The device's push id is sent in the body, and the station URL is filled into the request
        // path.
        params.put("pushToken", GCMUtil.getGcmId(this.getBaseActivity()));

        StationPushRemoveJob job = new StationPushRemoveJob(String.format(getString(R.string.url_station_push_del), plexUrl), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void requestChannelDel(FlexInfo flexInfo){
        showLoadingBar();

        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns a null token or URL into the text "null" instead of failing.
        map.put("token", "" + getDfToken());
        map.put("plexUrl", "" + flexInfo.getServerUrl());

        PlexAddDeleteJob job = new PlexAddDeleteJob(getRequestDfUrl(R.string.url_search_plex_del), map, true);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    //<editor-fold desc="Flex Options">
    private void showFlexOptions(final int position, final FlexInfo stationInfo, final Channel channel, boolean isDeleteButton){
        AlertDialog.Builder alertBuilder;
        AlertDialog alertDialog;

        if(!isDeleteButton){
            if(stationInfo.getCompanyCoverUrl().isEmpty() || stationInfo.getCompanyDescription().isEmpty() || stationInfo.getCompanyLogoUrl().isEmpty()) {
                final CharSequence[] menu = {
                        getLocalizedString("btn_move"),
                        getLocalizedString("btn_cancel"),
                };
                alertBuilder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
                alertBuilder.setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // In this menu, index 0 is move, and any other choice, i.e. cancel, just
                        // closes the dialog.
                        switch (which){
                            case 0:
                                workspaceSort();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                });
            }else {
                final CharSequence[] menu = {
                        getLocalizedString("txt_enter_station"),
                        getLocalizedString("btn_move"),
                        getLocalizedString("btn_cancel"),
                };
                alertBuilder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
                alertBuilder.setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                //Station Detail
                                StationDetailFragment fragment = new StationDetailFragment();
                                fragment.setTargetFragment(StationSelectFragment.this, 0);
                                fragment.setMFlexInfo(stationInfo);
                                addFragment(fragment, StationDetailFragment.TAG);
                                break;
                            case 1:
                                workspaceSort();
                                break;
                            default:
                                break;
                        }

                        dialog.dismiss();
                    }
                });
            }
        }else{
            if(stationInfo.getCompanyCoverUrl().isEmpty() || stationInfo.getCompanyDescription().isEmpty() || stationInfo.getCompanyLogoUrl().isEmpty()){
                final CharSequence[] menu = {
                        getLocalizedString("btn_move"),
                        getLocalizedColorString("btn_delete"),
                        getLocalizedString("btn_cancel"),
                };
                alertBuilder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
                alertBuilder.setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                workspaceSort();
                                break;
                            case 1:
                                if (isHomeLess()) {
                                    // Homeless delete happens locally. It removes the matching
                                    // private channel (the last match wins, since the loop does
                                    // not break) and the station, then saves the channel list back
                                    // as JSON. It then posts STATION_REFRESH, which this fragment
                                    // handles by reloading its list.
                                    ChannelList channelList = JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_STATION_FLEXINFO_LIST", ""), ChannelList.class);
                                    if (channelList != null) {
                                        Channel selItem = null;
                                        for (Channel item : channelList.getPrivateChannel()) {
                                            // channel is the stored channel matched in
                                            // clickListener when isHomeLess() was true there. On
                                            // this path it is expected to be non-null.
                                            if (item.getServerUrl().equals(channel.getServerUrl())) {
                                                selItem = item;
                                            }
                                        }

                                        if (selItem != null) {
                                            channelList.getPrivateChannel().remove(selItem);
                                        }

                                        removeFlexInfo(stationInfo);

                                        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_STATION_FLEXINFO_LIST", new Gson().toJson(channelList));
                                        EventBuses.BUS_COMPONENTS.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_STATION_REFRESH));
                                    }
                                } else {
                                    // Otherwise the server is asked to delete the station, with
                                    // the loading bar shown until a later event dismisses it.
                                    requestChannelDel(stationInfo);
                                }
                                break;
                            default:
                                break;
                        }

                        dialog.dismiss();
                    }
                });
            }else{
                final CharSequence[] menu = {
                        getLocalizedString("txt_enter_station"),
                        getLocalizedString("btn_move"),
                        getLocalizedColorString("btn_delete"),
                        getLocalizedString("btn_cancel"),
                };
                alertBuilder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
                alertBuilder.setItems(menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                //Station Detail
                                StationDetailFragment fragment = new StationDetailFragment();
                                fragment.setTargetFragment(StationSelectFragment.this, 0);
                                fragment.setMFlexInfo(stationInfo);
                                addFragment(fragment, StationDetailFragment.TAG);
                                break;
                            case 1:
                                workspaceSort();
                                break;
                            case 2:
                                // Same local delete as the shorter menu, here at index 2 because
                                // "enter station" takes index 0.
                                if (isHomeLess()) {
                                    ChannelList channelList = JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_STATION_FLEXINFO_LIST", ""), ChannelList.class);
                                    if (channelList != null) {
                                        Channel selItem = null;
                                        for (Channel item : channelList.getPrivateChannel()) {
                                            if (item.getServerUrl().equals(channel.getServerUrl())) {
                                                selItem = item;
                                            }
                                        }

                                        if (selItem != null) {
                                            channelList.getPrivateChannel().remove(selItem);
                                        }

                                        removeFlexInfo(stationInfo);

                                        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_STATION_FLEXINFO_LIST", new Gson().toJson(channelList));
                                        EventBuses.BUS_COMPONENTS.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_STATION_REFRESH));
                                    }
                                } else {
                                    requestChannelDel(stationInfo);
                                }
                                break;
                            default:
                                break;
                        }

                        dialog.dismiss();
                    }
                });
            }
        }

        alertDialog = alertBuilder.create();
        // A tap outside the dialog does not close it, so a choice or cancel is needed.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
    //</editor-fold>

    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        // Together, these cases can chain: a plex-delete event removes the push token, a
        // token-removal event reloads channels, and the list-complete event refreshes the shown
        // list. Both refresh cases stop the pull spinner and loading bar before reloading.
        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_STATION_FLEXINFO_LIST_COMPLETE_EVENT:
                mSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingBar();

                refreshData();

                break;

            case EventBuses.EventConfig.BUS_CONFIG_PLEX_DELETE:
                // The event's response is used as the station URL whose push token is removed.
                stationPushTokenDel(event.getResponse());

                break;

            case EventBuses.EventConfig.BUS_CONFIG_STATION_PUSH_TOKEN_REMOVE:
                getBaseActivity().loadChannelList(true);
                break;

            case EventBuses.EventConfig.BUS_CONFIG_STATION_REFRESH:
                mSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingBar();
                refreshData();
                break;

            case EventBuses.EventConfig.BUS_CONFIG_STATION_LIST_REFRESH:
                getBaseActivity().loadChannelList(true);
                break;

            default: break;
        }
    }
}
