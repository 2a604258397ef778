/*
 * Shows the people who liked the selected topic, with search filtering, a checkable mode and
 * per-person actions. Loading starts in onActivityCreated, which sends a request built from the
 * topic id. The reply arrives through onEventMainThread, which parses and sorts it into
 * mPeopleList. The adapter only ever receives getFilteredPeoples(), so the search word and the
 * loaded list together decide what is shown. mCheckMode decides what taps, long presses, the
 * action bar icon and back presses do. Entering check mode happens through the option control, and
 * isFinishEnabled leaves it.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BasePeopleProfileLikeListFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.CheckMode;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.people.adapter.CheckablePeopleListAdapter2;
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

public class PeopleProfileLikeListFragment2 extends BasePeopleProfileLikeListFragment<CheckablePeopleListAdapter2> {

    public static final String TAG = PeopleProfileLikeListFragment2.class.getCanonicalName();

    /**
     * Static, so every instance shares them; initView points them at this instance's listeners,
     * and onDestroyView clears them only if they still belong to this instance.
     */
    public static CheckablePeopleListAdapter2.ItemClickListener itemClickListener;
    public static CheckablePeopleListAdapter2.ItemLongClickListener itemLongClickListener;
    private CheckablePeopleListAdapter2.ItemClickListener mItemClickListener;
    private CheckablePeopleListAdapter2.ItemLongClickListener mItemLongClickListener;

    /**
     * Starts DISABLED; the option control sets ENABLED and a back press in isFinishEnabled resets
     * it.
     */
    private CheckMode mCheckMode = CheckMode.DISABLED;  //체크드모드
    private Topic mTopic = new Topic(); //선택된 topic
    /**
     * Holds the full sorted reply; the adapter receives a filtered view of it, so searching never
     * loses entries.
     */
    private List<People> mPeopleList = new ArrayList<>(); //사람 리스트

    public FrameLayout mListEmptyContainer;        //빈화면


    /**
     * Must be called before onActivityCreated, because loadTopicPeoples reads the topic id;
     * without it the id comes from a freshly constructed Topic.
     */
    public void setTopic(Topic topic) {
        mTopic = topic; //초기화 될 때 선택된 tpoic 설정
    }

    //==============================================================================================


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // initView must run before setSearchEmptyView, since it assigns mListEmptyContainer, which
        // setSearchEmptyView and setEmptyViewVisibile both use.
        super.onActivityCreated(savedInstanceState);

        //뷰만 생성
        initView();             //뷰 초기화 함수    ==> RecyclerView, SwipeRefreshLayout, 빈화면 설정
        setSearchEmptyView();   //빈화면 뷰 값 설정
        initActionBar();        //액션바 표시하려면 설정해야함   
        updateActionBarTitle("", "");   //빈화면이니까 텍스트도 비움
        initEditView();         //액션바 편집모드 뷰초기화
        setVisibleSearchLayout(true);
        updateBottomBarByMode();  //mode에 맞게 하단바 초기화

        //데이터 넣기
        loadTopicPeoples();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends one screen-view hit each time the fragment is created, separate from the start and
        // stop reports below.
        SyvivanApplicaiton application = getSyvivanApplication();
        Tracker tracker = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("PeopleProfileLikeListFragment2");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    //==============================================================================================


    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The identity check keeps a newer instance's listener in the static field when this older
        // view is destroyed later.
        if (itemClickListener == mItemClickListener) itemClickListener = null;
        if (itemLongClickListener == mItemLongClickListener) itemLongClickListener = null;
        mItemClickListener = null;
        mItemLongClickListener = null;
    }

    //==============================================================================================


    private void initView() {

        LinearLayoutManager llm = new LinearLayoutManager(getContext());        //선언 & 선언시 매개변수 context 넣어줘야함
        llm.setOrientation(LinearLayoutManager.VERTICAL);   //세로
        getRecyclerView().setLayoutManager(llm);            //세로[위], 가로 설정

        //adapter 설정
        setAdapter(new CheckablePeopleListAdapter2(this, new ArrayList<People>(), getThemeColor()));

        // Assigned here, before the setEmptyViewVisibile call below dereferences it.
        mListEmptyContainer = (FrameLayout) getView().findViewById(R.id.list_empty_container);  //빈화면

        getSwipeRefreshLayout().setVisibility(View.VISIBLE);    //swipe 보여야함

        //초기에는 빈화면이 아니다.
        setEmptyViewVisibile(false);

        //swipe refresh layout 설정
        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
             @Override
             public void onRefresh() {
                 // A pull to refresh repeats the full request; the reply handler stops the refresh
                 // spinner.
                 loadTopicPeoples();
             }
        });


        itemClickListener = mItemClickListener = new CheckablePeopleListAdapter2.ItemClickListener() {

            @Override
            public void onItemClick(View v, People people, int pos) {

                Log.e(TAG, "*** onItemClick");


/*

        1. 초기화가 되면 mCheckMode -> DISABLED가 된다.
        2. CheckMode.DIABLED 인 경우 default로 빠지면서(다른 케이스가 없으니) => 그 다음 로직 처리

        mCheckMode
            - DISABLED  : check 비활성화
            - ENABLED   : check 활성화
 */

                switch (mCheckMode) {

                    //check 활성화: 체크 토글
                    case ENABLED:
                        // The adapter's checked index is one less than the click position, so a
                        // click at pos 1 toggles item 0; a full refresh follows so the check mark
                        // redraws.
                        getAdapter().setToggleChecked(pos - 1);
                        getAdapter().notifyDataSetChanged();
                        break;

                    default:
                        // Ids that are empty or equal "admin" (ignoring case) open nothing; any
                        // other id opens the detail screen with the id and display name.
                        String loginId = people.getId();
                        if (!loginId.equalsIgnoreCase("admin") && !TextUtils.isEmpty(loginId)) {
                            PeopleProfileDetailFragment2 detailFragment2 = new PeopleProfileDetailFragment2();
                            detailFragment2.setLoginId(people.getId());
                            detailFragment2.setTempName(people.getDisplayName());
                            addFragment(detailFragment2, PeopleProfileDetailFragment2.TAG);
                        }
                        break;
                }

            }
        };

        itemLongClickListener = mItemLongClickListener = new CheckablePeopleListAdapter2.ItemLongClickListener() {

            @Override
            public void onItemLongClick(View v, People people, int position) {

                Log.e(TAG, "*** onItemLongClick");

                switch (mCheckMode) {

                    //check 활성화 중에는 메뉴 없음
                    case ENABLED:

                        // No context menu while checking, so a long press cannot interrupt a
                        // selection.
                        break;

                    default:
                        // A long press on the user's own entry, matched by comparing the id with
                        // the user's email ignoring case, shows no menu.
                        if (people.getId().equalsIgnoreCase(getUserEmail())) {
                            return;
                        }
                        PeopleContextMenu contextMenu = new PeopleContextMenu(PeopleProfileLikeListFragment2.this, getThemeManager());
                        contextMenu.showPeopleMenu(people);

                        break;

                }

            }

        };


    }


    //서버 요청
    private void loadTopicPeoples() {

        // The loading bar is dismissed by the BUS_CONFIG_PEOPLE_LIST branch of onEventMainThread
        // when the reply arrives.
        showLoadingBar(); //Progress 테두리부터 만들고

        //요청 파라미터
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("token", getToken());
        requestParams.put("dfToken", getDfToken());
        requestParams.put("id", Integer.toString(mTopic.getId())); //어떤 목록을 불러올 것인가?

        String url = getRequestUrl(R.string.url_topic_like_list);
        PeopleLikeListJob job = new PeopleLikeListJob(url, requestParams);
        // The job's result is delivered as an event, not as a return value.
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    //사람 수로 액션바 타이틀 갱신
    @Override
    public void updateActionBar() {

        // A null list counts as zero people.
        int size = (mPeopleList == null ? 0 : mPeopleList.size());

        // Exactly one person picks the singular key; zero or more than one picks the plural. For
        // example, 3 people picks "txt_starred_people", and any "{count}" in it becomes "3".
        String navTitle =
                (size == 1 ? getLocalizedString("txt_starred_person") : getLocalizedString("txt_starred_people"));

        //{count} 치환
        if( navTitle.indexOf("{count}") > -1 ){
            navTitle = navTitle.replace("{count}", String.valueOf(size));
        }

        // The same text is passed for both title arguments.
        updateActionBarTitle(navTitle, navTitle);
    }

    private void initActionBar() {

        View view = getLayoutInflater().inflate(R.layout.actionbar_back_only, null);
        View actionBack = view.findViewById(R.id.action_cancel);
        actionBack.setOnClickListener(onControlClickListener);

        View actionbarBottomLine = view.findViewById(R.id.action_bar_bottom_view);
        if (actionbarBottomLine != null)
            actionbarBottomLine.setBackgroundResource(getColorManager().getDivider_Level3_3());

        setActionBarContainer(view);
    }

    private void updateActionBarByMode() {

        // In check mode the back arrow becomes a cancel icon; updateActionBar then recounts the
        // title from mPeopleList.
        ImageButton actionImageButton = (ImageButton) getView().findViewById(R.id.action_cancel);
        boolean isCheckMode = (CheckMode.ENABLED == mCheckMode);
        actionImageButton.setImageResource(isCheckMode ? R.drawable.gl_cancel : R.drawable.button_selecter_arrow_left_icon);

        updateActionBar();
    }


    private void updateSearchBarByMode() {

        switch (mCheckMode) {

            case ENABLED:
                // Search input is turned off while checking and turned back on when check mode
                // ends.
                setSearchInputEnabled(false, false);
                break;

            default:
                setSearchInputEnabled(true, false);
                break;

        }
    }


    /**
     * 체크 비활성 상태의 하단바: 옵션 버튼만 노출
     */
    private View createCheckDisabledBottomBar() {

        // All three controls are hidden first; then only the option control is shown again and
        // wired to onControlClick.
        View view = getLayoutInflater().inflate(R.layout.bottombar_people_list3, null);

        view.findViewById(R.id.people_list_option).setVisibility(View.GONE);    //옵션
        view.findViewById(R.id.group_leader_change).setVisibility(View.GONE);   //리더 변경
        view.findViewById(R.id.people_add_member).setVisibility(View.GONE);     //멤버 추가


        View peopleListOption = view.findViewById(R.id.people_list_option);
        peopleListOption.setOnClickListener(onControlClickListener);
        peopleListOption.setVisibility(View.VISIBLE);

        return view;
    }


    private View createCheckEnabledBottomBar() {

        // Both the SMS and email buttons route to onControlClick, which sends to the adapter's
        // checked list.
        View view = getLayoutInflater().inflate(R.layout.bottombar_people_option2, null);
        View groupSMS = view.findViewById(R.id.people_group_sms);
        View groupEmail = view.findViewById(R.id.people_group_email);

        groupSMS.setOnClickListener(onControlClickListener);
        groupEmail.setOnClickListener(onControlClickListener);

        return view;
    }


    /**********************************************************************************************
     *
     *
     *                                      Event 처리
     *
     *
     *********************************************************************************************/


    //버튼 이벤트 처리
    @Override
    public void onControlClick(View v) {

        switch (v.getId()) {

            case R.id.common_search:

                // Tapping the search bar only changes the input state; it does no filtering,
                // because afterTextChanged filters as the user types.
                setSearchInputEnabled(true, true);
                break;

            case R.id.common_search_icon:

                setSearchInputEnabled(true, false);
                // The search icon applies the current word right away and swaps to the empty view
                // when nothing matches.
                getAdapter().setDataSource(getFilteredPeoples());
                getAdapter().notifyDataSetChanged();
                setEmptyViewVisibile(getAdapter().isEmpty());
                break;

            case R.id.people_group_email:

                // Only the checked people receive mail or SMS, so these buttons act only on the
                // selection made in check mode.
                PeopleActionHelper.mail(PeopleProfileLikeListFragment2.this, getAdapter().getCheckedList(), getThemeManager());
                break;

            case R.id.people_group_sms:

                PeopleActionHelper.sms(PeopleProfileLikeListFragment2.this, getAdapter().getCheckedList());
                break;

            case R.id.people_list_option:

                // Check mode is entered here and left in isFinishEnabled; both paths refresh the
                // action bar, search bar and bottom bar in the same order.
                mCheckMode = CheckMode.ENABLED;
                updateActionBarByMode();
                updateSearchBarByMode();
                updateBottomBarByMode();

                break;

            default:
                // Any other id, including the back control wired in initActionBar, goes to the
                // base handler.
                super.onControlClick(v);
                break;

        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        //검색어가 바뀔 때마다 다시 필터링한다.
        getAdapter().setDataSource(getFilteredPeoples());
        getAdapter().notifyDataSetChanged();
        setEmptyViewVisibile(getAdapter().isEmpty());
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // Only DONE and SEARCH are consumed, by returning true; any other action returns false and
        // is left to the default handling.
        switch (actionId) {

            //DONE and process 실행
            case EditorInfo.IME_ACTION_DONE:
            case EditorInfo.IME_ACTION_SEARCH:
                break;

            default:
                return false;

        }

        setSearchInputEnabled(true, false);
        setEmptyViewVisibile(getAdapter().isEmpty());

        return true;
    }


    //-----------------------------------------------------------------------------------
    // 서버 반환 후
    //-----------------------------------------------------------------------------------

    //좋아요 목록 응답 수신
    public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {

        switch (eventConfig.getConfigType()) {

            // Config types other than the people list are ignored.
            case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST: {

                Log.i(TAG, "resp ? " + eventConfig.getResponse());

                dismissLoadingBar();    //11. 로딩 끝
                // Stops the pull-to-refresh spinner whether the load came from onActivityCreated
                // or from a swipe.
                mSwipeRefreshLayout.setRefreshing(false);   //12.  swiperrefreshlayout 멈춘다.

                //결과 넣어줘야 한다.
                PeopleListResponse response = JSONParser.parse(eventConfig.getResponse(), PeopleListResponse.class); //13. JSONPARser 함수로 파싱
                //정렬
                mPeopleList = PeopleSortHelper.sort( this, response.getPeoples());    //14. 정렬된 peoplelist 저장

                // The fresh list is filtered with the current search word, so a refresh keeps the
                // active search applied.
                getAdapter().setDataSource(getFilteredPeoples());   //검색어로 필터링해서 표시
                getAdapter().notifyDataSetChanged();    // 15. 갱신만 한다.
                setEmptyViewVisibile(getAdapter().isEmpty());   //데이터 존재 여부 확인하는 함수 호출

                updateActionBarByMode(); //액션바 갱신
                updateBottomBarByMode();  //하단바 갱신
                break;
            }
        }
    }

    //backPress시. 초기대로 되돌린다.
    @Override
    public boolean isFinishEnabled() {

        // A back press undoes one state at a time: first it clears a search word, then it leaves
        // check mode, and only then does it return true to allow closing. For example, with a word
        // typed in check mode, it takes three presses to close.
        String searchWord = getSearchWord();
        if (!TextUtils.isEmpty(searchWord)) {
            setSearchWord("");
            return false;
        }

        switch (mCheckMode) {

            case ENABLED:

                mCheckMode = CheckMode.DISABLED;
                updateActionBarByMode();
                updateSearchBarByMode();
                updateBottomBarByMode();
                return false;

            default:
                return true;

        }

    }

    //*********************************************************************************************
    //                                      빈화면
    //*********************************************************************************************

    public void setSearchEmptyView() {
        //디자인
        View mEmptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
        // Stretches the placeholder to fill the empty container.
        mEmptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        ImageView img = (ImageView) mEmptyView.findViewById(R.id.home_list_footer_img);
        TextView title = (TextView) mEmptyView.findViewById(R.id.home_list_footer_title_txt);
        img.setImageResource(R.drawable.no_search_image);
        title.setTextColor(getColorManager().getTextColor_Level2_3());
        // The second argument is the fallback text used with the localized key.
        title.setText(getLocalizedString("txt_empty_page_noresult_title", "검색된 결과가 없습니다."));
        // The container is cleared before adding, so repeated calls never stack more than one
        // placeholder.
        mListEmptyContainer.removeAllViews();
        mListEmptyContainer.addView(mEmptyView);
    }

    /**
     * The empty container and the list are always shown one at a time, never both.
     */
    public void setEmptyViewVisibile(boolean isVisible) {
        if (isVisible) {
            mListEmptyContainer.setVisibility(View.VISIBLE);
            getRecyclerView().setVisibility(View.GONE);
        } else {
            mListEmptyContainer.setVisibility(View.GONE);
            getRecyclerView().setVisibility(View.VISIBLE);
        }
    }


    //*********************************************************************************************
    //                                      검색
    //*********************************************************************************************
    private List<People> getFilteredPeoples() {

        String word = getSearchWord();

        // With no word the full list is returned itself, not a copy.
        if (TextUtils.isEmpty(word)) return mPeopleList;

        List<People> filteredPeoples = new ArrayList<People>();

        // A person matches if any one of the name, email, or mobile, home or office phone contains
        // the word.
        for (int i = 0, size = mPeopleList.size(); i < size; i++) {

            People people = mPeopleList.get(i);
            boolean isMatch = false;

            // Spaces are removed from the display name and the word, and matching is
            // case-sensitive. For example, "HongGil" and "Hong Gil" match "Hong Gil Dong".
            isMatch = isMatch || people.getDisplayName().replaceAll(" ", "").contains(word.replaceAll(" ", ""));
            // Unlike the name check, these fields keep their spaces and are compared
            // case-sensitively.
            isMatch = isMatch || people.getEmail().contains(word);
            isMatch = isMatch || people.getMobilePhone().contains(word);
            isMatch = isMatch || people.getHomePhone().contains(word);
            isMatch = isMatch || people.getOfficePhone().contains(word);

            if (isMatch) {
                filteredPeoples.add(people);
            }
        }


        return filteredPeoples;
    }

    //이 화면에는 하단바가 없다.
    private void updateBottomBarByMode() {}
}
