package com.syvivan.syvivan.component.groups.fragment;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardTopicAdapterTwo;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.message.model.TopicFilterSearch;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.util.ArrayList;
import java.util.List;

/**
 * Topic list for one board, also run in memo, share and home-search modes. Dark theme switches to
 * a second set of list views, so every view must be looked up after the theme is known.
 */
public class GroupTopicListFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private MessageBoardTopicAdapterTwo mAdapter;

    private FloatingActionsMenu mFABtn_1;
    private FloatingActionButton mEditItem;

    private ImageButton mBtnLeftSlide;
    private LinearLayout mBtnRightSlide;
    private TextView mFilterTextView;
    private TextView mTitleTextView;
    private CheckBox mTitleFavChk;
    private ImageButton mFilterIcon;
    private ImageButton mSearchIcon;
    private EditText mSearchInput;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mListEmptyView;
    private TextView mListEmptyViewTxt;
    private ImageView mListEmptyViewImg;

    private LinearLayout mNewBtnLayout;
    private TextView mNewBtnTitle;

    private LinearLayout textClearBtnLay;

    private String searchWord = "";
    private TopicFilterSearch filter = new TopicFilterSearch();
    private ImageButton mBtnCloseSlide;

    /**
     * The two has-more flags arm the end-of-list load. The scroll listener sets each back to false
     * before it fires, so it only fires again once that flag is set to true again.
     */
    private boolean mHasmore = false;
    private boolean mloadMoreChk = false;
    private boolean mSearchloadMoreChk = false;
    private boolean mSearchHasmore = false;

    private Board mBoard = new Board();
    private Board mBoardInfo = new Board();

    private int mSearchCount = 0;

    /**
     * Only the topic is forwarded; the adapter position is dropped.
     */
    private MessageBoardTopicAdapterTwo.ItemLongClickListener itemLongClickListener = new MessageBoardTopicAdapterTwo.ItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, Topic item, int position) {
            ItemLongClick(item);
        }
    };

    private List<People> targetMembers = new ArrayList<People>();

    /**
     * Set to true by searchInputChk() as a side effect and never reset in this class.
     */
    boolean isFirstSearch = false;

    String peopleListTitle = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // Main View
    /////////////////////////////////////////////////////////////////////////////////////////

    private void moveFilterSetFragment() {
        Log.e(TAG, "*** moveFilterSetFragment");

        // The filter screen starts from a new, empty TopicFilterSearch. The keyword screen below
        // is handed the current filter object itself.
        PeopleGroup tgPg = new PeopleGroup();
        tgPg.setId("" + mBoard.getId());
        tgPg.setName(mBoard.getTitle());
        tgPg.setLoginId(getUserName());

        GroupTopicFilterSetFragment2 groupTopicFilterSetFragment = new GroupTopicFilterSetFragment2();
        groupTopicFilterSetFragment.setTargetFragment(this, 0);
        groupTopicFilterSetFragment.setFilter(new TopicFilterSearch());
        groupTopicFilterSetFragment.setHomeSearchMode(isHomeSearchMode());
        groupTopicFilterSetFragment.setTitle(mBoard.getTitle());
        groupTopicFilterSetFragment.setCurrentGroup(tgPg);
        groupTopicFilterSetFragment.setSearchWord(searchWord);
        groupTopicFilterSetFragment.setMemoMode(isMemoMode());

        groupTopicFilterSetFragment.setType(mBoardInfo.getType());
        groupTopicFilterSetFragment.setOwner(mBoardInfo.isOwner());
        groupTopicFilterSetFragment.setHasInBoundApiKey(getHasInBoundApiKey());
        // In home-search mode the to-do manager is always on. Otherwise it follows the board's
        // task option.
        groupTopicFilterSetFragment.setPodTodoManager(isHomeSearchMode() ? true : mBoardInfo.isTaskOption());

        addFragment(groupTopicFilterSetFragment, GroupTopicFilterSetFragment2.TAG);
    }

    private void moveKeywordSearchFragment() {
        Log.e(TAG, "*** moveKeywordSearchFragment");

        PeopleGroup tgPg = new PeopleGroup();
        tgPg.setId("" + mBoard.getId());
        tgPg.setLoginId(getUserName());

        // Chosen members are dropped every time the keyword screen opens.
        targetMembers.clear();

        GroupTopicFilterSetFragmentKeyword groupTopicFilterSetFragmentKeyword = new GroupTopicFilterSetFragmentKeyword();
        groupTopicFilterSetFragmentKeyword.setTargetFragment(this, 0);
        groupTopicFilterSetFragmentKeyword.setFilter(filter);
        groupTopicFilterSetFragmentKeyword.setHomeSearchMode(isHomeSearchMode());
        groupTopicFilterSetFragmentKeyword.setTitle(mBoard.getTitle());
        groupTopicFilterSetFragmentKeyword.setCurrentGroup(tgPg);
        groupTopicFilterSetFragmentKeyword.setSearchWord(searchWord);
        groupTopicFilterSetFragmentKeyword.setMemoMode(isMemoMode());
        groupTopicFilterSetFragmentKeyword.setHasInBoundApiKey(getHasInBoundApiKey());
        addFragment(groupTopicFilterSetFragmentKeyword, GroupTopicFilterSetFragmentKeyword.TAG);
    }

    private void initViews() {

        RelativeLayout title_bar = (RelativeLayout) getView().findViewById(R.id.layout_title_bar);
        if(title_bar != null) {
            title_bar.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_actionbar_bg : R.color.actionbar_bg);
        }

        mBtnLeftSlide = (ImageButton) getView().findViewById(R.id.action_left_slide);
        int img = AllThemes.darkTheme ? R.drawable.bk_button_selecter_left_navi_menu : R.drawable.button_selecter_left_navi_menu;
        mBtnLeftSlide.setImageResource(img);

        mBtnRightSlide = (LinearLayout) getView().findViewById(R.id.action_right_slide);

        // This lookup must stay before the id change below, so that it still gets the layout's own
        // close button and not the left button renamed to action_close.
        mBtnCloseSlide = (ImageButton) getView().findViewById(R.id.action_close);

        if (isMemoMode() || isShareMode()) {
            log("isShareMode");
            mBtnLeftSlide.setId(R.id.action_close);
            mBtnLeftSlide.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);
            mBtnRightSlide.setVisibility(View.GONE);
        }

        View v = (View) getView().findViewById(R.id.layout_title_bar_bottom_view);
        if (v != null){
            v.setBackgroundResource(getColorManager().getDivider_Level3_3());
        }

        LinearLayout msg_board_topic_list_parent_layout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_list_parent_layout);
        msg_board_topic_list_parent_layout.setBackgroundResource(getColorManager().getBackground_default_Level1_2());

        // Only the pair chosen here gets the adapter, refresh listener and scroll listener. The
        // other theme's pair stays as laid out.
        if (!AllThemes.darkTheme) {
            mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.msg_board_topic_list_swipe_layout);
            mRecyclerView = (RecyclerView) getView().findViewById(R.id.msg_board_topic_list);
        } else {
            mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.darktheme_msg_board_topic_list_swipe_layout);
            mRecyclerView = (RecyclerView) getView().findViewById(R.id.darktheme_msg_board_topic_list);
        }

        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        if (AllThemes.darkTheme) {
            mSwipeRefreshLayout.setBackgroundResource(R.color.bk_background);
        }

        mListEmptyView = (LinearLayout) getView().findViewById(R.id.station_home_empty_view);
        if (AllThemes.darkTheme) {
            mListEmptyView.setBackgroundResource(R.color.bk_background);
        }

        mListEmptyViewTxt = (TextView) getView().findViewById(R.id.home_list_footer_title_txt);
        mListEmptyViewImg = (ImageView) getView().findViewById(R.id.home_list_footer_img);

        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_timeline_title", "새 이슈가 없습니다."));
        mListEmptyViewImg.setImageResource(R.drawable.no_search_image);

        mFilterTextView = (TextView) getView().findViewById(R.id.action_bar_custom_base_filter_title);

        mTitleTextView = (TextView) getView().findViewById(R.id.action_bar_title);
        mTitleTextView.setTextColor(getColorManager().getTextColor_Level2_2());
        TextView mSubTextView = (TextView) getView().findViewById(R.id.action_bar_sub);

        mSubTextView.setTextColor(getColorManager().getTextColor_Level4_6());

        mTitleFavChk = (CheckBox) getView().findViewById(R.id.action_bar_like);
        if(!isMemoMode()) {
            mTitleFavChk.setVisibility(View.GONE);
        } else {
            mTitleFavChk.setVisibility(View.GONE);
        }

        mFilterIcon = (ImageButton) getView().findViewById(R.id.action_search_filter);
        img = AllThemes.darkTheme ? R.drawable.bk_button_selecter_navi_filter_icon : R.drawable.button_selecter_navi_filter_icon;
        mFilterIcon.setImageResource(img);
        // Starts disabled. It is hidden entirely in home-search mode or when the board type is "A"
        // (case-insensitive).
        mFilterIcon.setEnabled(false);

        if(isHomeSearchMode() || "A".equalsIgnoreCase(mBoardInfo.getType())) {
            mFilterIcon.setVisibility(View.GONE);
        }

        mSearchInput = (EditText) getView().findViewById(R.id.common_cancel_search);
        mSearchInput.setTextColor(getColorManager().getTextColor_Level3_6());
        mSearchInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());

        mSubTextView.setTextColor(getColorManager().getTextColor_Level4_6());

        //KeyPad Hide
        mSearchInput.setFocusable(false);
        mSearchInput.setFocusableInTouchMode(false);
        mSearchInput.setHint(getLocalizedString("cm_search"));

        mSearchIcon = (ImageButton) getView().findViewById(R.id.common_search_icon);

        // initEditView
        initEditView();

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts empty and holds the same mBoard object that updateActionBar() later
        // updates.
        mAdapter = new MessageBoardTopicAdapterTwo(getApplicationContext(), this, new ArrayList<Topic>(), mBoard, getSmartDateFormat(), getThemeColor(), isMemoMode(), getServerUrl());
        mAdapter.setTopicListFragment(this);
        mAdapter.setHomeSearchMode(isHomeSearchMode());
        mAdapter.setCompareKey(getUserName());

        if (!isMemoMode()) {
            mNewBtnLayout = (LinearLayout) getView().findViewById(R.id.NewBtn_Layout);
            mNewBtnLayout.setBackgroundResource(R.drawable.button_selector_topic_refresh);

            mNewBtnLayout.setVisibility(View.GONE);

            mNewBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isMemoMode()) {
                        // Both load-more paths are reset so the refresh starts from a fresh list,
                        // not from a paging state.
                        mSearchloadMoreChk = false;
                        mloadMoreChk = false;

                        TopicListRefresh();
                    }
                }
            });

            mNewBtnTitle = (TextView) getView().findViewById(R.id.NewBtn_Title);
            mNewBtnTitle.setText(getLocalizedString("mb_search_status_new"));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRecyclerView.setNestedScrollingEnabled(true);
        }

        mListEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(itemClickListener);
        mAdapter.setItemLongClickListener(itemLongClickListener);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int totalItemCount = mAdapter.getItemCount();

                // No items means no paging. This also returns before the end-of-list test, which
                // would otherwise pass as 0 + 0 == 0.
                if (totalItemCount == 0) {
                    return;
                }

                int lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = linearLayoutManager.getChildCount();

                // End of list when the first visible position plus the number of attached children
                // equals the item count. Example: first visible 15, 5 children, 20 items gives 15
                // + 5 = 20. Normal paging takes priority over search paging.
                if ((lastVisibleItem + visibleItemCount) == linearLayoutManager.getItemCount()) {
                    if (mHasmore) {
                        mHasmore = false;
                        loadMore();
                    } else if (mSearchHasmore) {
                        mSearchHasmore = false;
                        if(isHomeSearchMode()) {
                            searchHomeMessageBoardMore();
                        } else {
                            searchMessageBoardMore();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerVie, int newState) {
                // Read before any animation so the idle state can restore this offset.
                int scrollY = mFABtn_1.getScrollY();
                //Scrolling
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mFABtn_1.animate().cancel();
                    // Relative moves add up: each DRAGGING or SETTLING change pushes the buttons
                    // another 400 px down from wherever they are.
                    mFABtn_1.animate().translationYBy(400f);

                    mEditItem.animate().cancel();
                    mEditItem.animate().translationYBy(400f);
                }
                //Stop
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mFABtn_1.animate().cancel();
                    // An absolute target, so the buttons return no matter how many 400 px pushes
                    // came before.
                    mFABtn_1.animate().translationY(scrollY);

                    mEditItem.animate().cancel();
                    mEditItem.animate().translationY(scrollY);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // The search path is used when in home-search mode, when a search word is
                        // set, or when the filter toggle is on. searchInputChk() may also set
                        // isFirstSearch here.
                        if (isHomeSearchMode() || searchInputChk() || getFilter().isToggleChk()){
                            if (isHomeSearchMode()) {
                                searchHomeMessageBoard();
                            } else {
                                searchMessageBoard();
                            }
                        } else {
                            loadTopicList();
                        }
                    }
                }
        );

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        float dpi = displayMetrics.density;
        // Density is only passed on when positive.
        if (dpi > 0f) {
            mAdapter.setDpi(dpi);
        }

        // Outside home search, any existing word is replaced by the hashtag search value. In home
        // search the existing word is kept and shown in the input.
        if (!isHomeSearchMode()) {
            searchWord = getHashTagSearch();
            setSearchWord(searchWord);
        }else {
            if (!StringUtils.isEmpty(searchWord)) {
                mSearchInput.setText(searchWord);
                if (mSearchInput.getText().length() > 0) {
                    textClearBtnLay.setVisibility(View.VISIBLE);
                } else {
                    textClearBtnLay.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    protected final void initEditView() {
        RelativeLayout search_bar_container_relativelayout = (RelativeLayout) getView().findViewById(R.id.search_bar_container_relativelayout);
        search_bar_container_relativelayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_listbg: R.color.listbg);

        LinearLayout search_field_parent_layout = (LinearLayout) getView().findViewById(R.id.search_field_parent_layout);
        search_field_parent_layout.setBackgroundResource(!AllThemes.darkTheme ? R.color.listbg : R.color.bk_listbg);

        //search icon
        ImageButton common_search_icon = (ImageButton) getView().findViewById(R.id.common_search_icon);
        common_search_icon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_navi_search_icon_normal : R.drawable.navi_search_icon_normal);

        //Edittext Del
        textClearBtnLay = (LinearLayout) getView().findViewById(R.id.search_field_parent_right);

        ImageView common_search_del = (ImageView) getView().findViewById(R.id.common_search_del);
        common_search_del.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_profile_edit_x_icon: R.drawable.button_selector_profile_edit_x_icon);
        textClearBtnLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The word is read back from the emptied field, so searchWord ends up "" before
                // the keyword screen opens with it.
                mSearchInput.setText("");
                mSearchInput.requestFocus();

                searchWord = mSearchInput.getText().toString();
                moveKeywordSearchFragment();
            }
        });

        // INVISIBLE rather than GONE keeps the button's space, so the field width does not change
        // as text comes and goes.
        if (mSearchInput.getText().length() > 0) {
            textClearBtnLay.setVisibility(View.VISIBLE);
        } else {
            textClearBtnLay.setVisibility(View.INVISIBLE);
        }

        ImageView v2 = (ImageView) getView().findViewById(R.id.search_field_parent_bar);
        v2.setBackgroundResource(getColorManager().getDivider_Level3_3());

        RelativeLayout v3 = (RelativeLayout) getView().findViewById(R.id.search_bar_container_bottom_bar);
        v3.setBackgroundResource(getColorManager().getDivider_Level3_3());
    }

    /**
     * Returns true exactly when searchWord is non-empty; the input box text does not change the
     * result. As a side effect, it sets isFirstSearch when the input box is also non-empty. It can
     * run several times per action-bar update.
     */
    public boolean searchInputChk() {
        if (StringUtils.isEmpty(searchWord)) {
            return false;
        }else {
            if (!StringUtils.isEmpty(mSearchInput.getText().toString())) {
                isFirstSearch = true;
            }
        }
        return true;
    }

    /////////////////////////////////////////////////////////////////////////////////////////
    // Common
    /////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void updateActionBar() {
        View actionbar = getView();
        TextView mSubTextView = null;

        if (actionbar != null) {
            getBaseActivity().initActionBarPhotoView();
            ImageView profileThumb = (ImageView) getView().findViewById(R.id.action_right_slide_img);
            // The saved update time is used as the Glide signature, so a new time makes Glide
            // fetch the thumbnail again even when the URL is unchanged.
            String lastThumb = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB", "");
            String lastTime = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_UPDATE", "");

            if (profileThumb != null && !StringUtils.isEmpty(lastThumb) && !StringUtils.isEmpty(lastTime)) {
                Glide.with(this)
                        .load(getHeaderTokenUrl(lastThumb))
                        .apply(new RequestOptions().placeholder(R.drawable.ic_nop).transform(new RoundedCorners(20)).error(R.drawable.ic_nop).signature(new ObjectKey(lastTime)))
                        .into(profileThumb);
            } else {
                if (profileThumb != null) {
                    // An empty model leaves the placeholder showing when either saved value is
                    // missing.
                    Glide.with(this)
                            .load("")
                            .apply(new RequestOptions().placeholder(R.drawable.ic_nop).transform(new RoundedCorners(20)))
                            .into(profileThumb);
                }
            }

            mSubTextView = (TextView) getView().findViewById(R.id.action_bar_sub);
        }

        // Must run before getFolderName() is read below.
        mBoard.applyWellKnownFolder(this);

        if (searchInputChk() || getFilter().isToggleChk()) {
            if (mSubTextView != null) {
                mSubTextView.setVisibility(View.VISIBLE);
            }

            String searchNotify = "";
            // Sub-title formats: filter status plus word gives "<status>, <word> (<count>)", for
            // example "Open, bike (12)". Filter only gives "Open (12)". Word only gives "(12)".
            if (getFilter().isToggleChk() && searchInputChk()){
                searchNotify = String.format("%s, %s (%s)",
                        getLocalizedString(getFilter().getStatusLangText(isMemoMode())),
                        searchWord,
                        mSearchCount);
            } else if (getFilter().isToggleChk()) {
                searchNotify = String.format("%s (%s)",
                        getLocalizedString(getFilter().getStatusLangText(isMemoMode())),
                        mSearchCount);
            } else if (searchInputChk()) {
                searchNotify = String.format("(%s)", mSearchCount);
            } else {
                if (mSubTextView != null) {
                    mSubTextView.setVisibility(View.GONE);
                }
            }
            
            if (mSubTextView != null) {
                mSubTextView.setText(searchNotify);
            }

            peopleListTitle = mBoard.getFolderName();
        } else {
            // With no word and no filter, the count is cleared so an old result count is not shown
            // later.
            mSearchCount = 0;

            peopleListTitle = mBoard.getFolderName();
            if (mSubTextView != null) {
                mSubTextView.setVisibility(View.GONE);
            }
        }

        // Memo mode uses a fixed title key and skips setWorkspaceInfo(). Home search overwrites
        // the folder name with the all-pod search title.
        if (isMemoMode()) {
            updateActionBarTitle("mn_memo");
        } else {
            if (isHomeSearchMode()) {
                peopleListTitle = getLocalizedString("txt_title_search_all_pod");
            }

            setWorkspaceInfo();
        }
    }

}
