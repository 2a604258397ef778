/*
 * Drives the home screen: a header cover image that can grow into a pager of stations, a paged
 * topic list with a floating filter menu, long-press option dialogs for topics, and a
 * date-then-time picker for topic reminders. Requests are sent as jobs through JobRunner, and
 * their results come back as EventBuses events in the onEventMainThread handlers, which parse the
 * JSON and push items into the list adapter or the station pager adapter. Paging state (mPageNum,
 * mHasmore, mRefreshYN) is shared between the loaders, the scroll listener and the event handlers.
 * The header's expanded state is kept in the PREF_KEY_SAVE_HOME_IMAGE_SIZE preference, and two
 * readiness flags decide when the header collapses by itself. initViews must run before any load,
 * because the callbacks write straight into the views it looks up.
 */
package com.syvivan.syvivan.component.home.fragment;

import static com.syvivan.syvivan.common.model.AllThemes.darkTheme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.fork.FloatingActionsMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.job.ThemeJob;
import com.syvivan.syvivan.common.listener.OnSwipeTouchListener;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.ImageConvertUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.NestedScrollViewCustomTouch;
import com.syvivan.syvivan.common.view.ShowLinkOnWebView;
import com.syvivan.syvivan.common.view.SwipeRefreshLayoutCustomTouch;
import com.syvivan.syvivan.common.view.SwipeableViewPager;
import com.syvivan.syvivan.component.groups.fragment.GroupListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupShareListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.job.GroupUnReadJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.home.adapter.ExpandAnimation;
import com.syvivan.syvivan.component.home.adapter.StationHomeListAdapter2;
import com.syvivan.syvivan.component.home.adapter.StationHomeViewPagerAdapter;
import com.syvivan.syvivan.component.home.job.HomeFlexInfoJob;
import com.syvivan.syvivan.component.home.job.HomeGoodJob;
import com.syvivan.syvivan.component.home.job.HomeLikeJob;
import com.syvivan.syvivan.component.home.job.HomeListMessageBoardJob;
import com.syvivan.syvivan.component.home.job.HomeListWritePodJob;
import com.syvivan.syvivan.component.home.job.HomeSingleTopicDetailJob;
import com.syvivan.syvivan.component.home.job.ReminderSetJob;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.home.model.FlexInfoRespone;
import com.syvivan.syvivan.component.home.model.HomeCommonGetter;
import com.syvivan.syvivan.component.home.model.HomeGroupsGetter;
import com.syvivan.syvivan.component.home.model.HomeGroupsResponse;
import com.syvivan.syvivan.component.home.model.HomeImage;
import com.syvivan.syvivan.component.home.model.ReminderDelPayload;
import com.syvivan.syvivan.component.message.model.TopicFilterSearch;
import com.syvivan.syvivan.component.notice.model.Notice;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.plex.InviteStationAddActivity;
import com.syvivan.syvivan.component.plex.fragment.StationSelectFragment;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class StationHomeFragment2 extends BaseFragment {
    /**
     * Canonical class name, used as the log tag for this fragment's Log calls and as its fragment
     * tag.
     */
    public static final String TAG = StationHomeFragment2.class.getCanonicalName();
    /**
     * The only reader is ItemLongClick, which opens no option menu when this holds exactly "true".
     * With the initial "" value, long presses open the menu normally.
     */
    private String hasInBoundApiKey = "";

    public void setHasInBoundApiKey(String key) {
        hasInBoundApiKey = key;
    }

    public String getHasInBoundApiKey() {
        return hasInBoundApiKey;
    }

    /**
     * Seed values shared by datePicker and timePicker. month is zero-based, as Calendar returns
     * it. timePicker treats hours or minute equal to 0 as "not set" and falls back to the picker's
     * own current time, unless isModify says an existing reminder is being edited.
     */
    int year;
    int month;
    int day;
    int hours;
    int minute;
    int second;

    private Activity mActivity;
    private ImageView mLeftMenu;
    private LinearLayout mRightMenu;
    private ImageView mRightMenuStationAdd;
    private ImageView mSettingMenu;
    private ImageButton mSearcBtn;
    private RelativeLayout mHeaderParent;
    private SwipeableViewPager mViewPager;
    private ImageView mToolbarImageView;
    private LinearLayout mListEmptyView;
    private TextView mListEmptyViewTxt;
    private ImageView mListEmptyViewImg;
    private SwipeRefreshLayoutCustomTouch mSwipeRefreshLayout;
    private FloatingActionsMenu mFAB_Right_1;
    private FloatingActionButton mFaM_RecentTopic;
    private FloatingActionButton mFaM_AlertTopic;
    private FloatingActionButton mFaM_ToDo;
    private FloatingActionButton mFaM_InProg;
    private FloatingActionButton mFaM_Star;
    private FloatingActionButton mFaM_Reminder;
    private FloatingActionButton mFaM_WorkHis;
    private FloatingActionButton mFaM_All;
    private TextView mFabInfoTitle;
    private TextView mFabInfoDesc;
    private ImageView mImageViewLogo;
    private View mRecyclerViewTopMargin;
    private FrameLayout mFabBackLay;
    private RecyclerView mRecyclerView;
    private NestedScrollViewCustomTouch mNestedScrollView;
    private StationHomeListAdapter2 mHomeListAdapter;
    private DisplayMetrics displayMetrics;
    private CheckBox mStationMove;
    private View mHeaderShield;
    private StationHomeViewPagerAdapter mStationHomeViewPagerAdapter;
    /**
     * Read from ThemeManager in onActivityCreated. In topicRefresh, when this is true and another
     * page exists, a refresh re-requests through loadMoreTopicList instead of reloading from page
     * 1.
     */
    private boolean mConnectorType = false;

    /**
     * Cleared before each next-page request so repeated scroll events cannot start a second
     * request, and set again from each list response's hasMore value.
     */
    private boolean mHasmore = false;
    /**
     * Last page number returned by the server. loadMoreTopicList either repeats it (refresh) or
     * advances it by one.
     */
    private int mPageNum = 1;
    /**
     * Set to true by topic actions (read, unread, like, good, delete, opening a detail) and by
     * configuration changes. topicRefresh and loadMoreTopicList read it to decide between
     * refreshing the current page and a normal load. Every list response, list failure and full
     * reload resets it to false.
     */
    private boolean mRefreshYN = false;

    /**
     * Active list filter code set from the FAB menu ("V", "T", "N", "R", "L", "M"). Empty means no
     * filter and is sent to the server as "A". While it is non-empty, back presses clear the
     * filter first and the FAB shows its filtered background.
     */
    private String mChangeFlag;
    private View mListEnableView;
    /**
     * Last ViewPager scroll state. The station switch checkbox acts only while this is 0, the idle
     * state, so taps during a page swipe are ignored.
     */
    private int mPageState;
    /**
     * Set to -1 when an upward swipe on the pager returns it to the first page.
     */
    private int mPagePosition = -1;
    /**
     * Handler and runnable behind actionFlottingButton's delayed return of the FAB. The runnable
     * is created once and reposted on every scroll.
     */
    private Handler mHandler = new Handler();
    private Runnable mR;
    /**
     * Set by the station refresh event. It cancels exactly one automatic header collapse, either
     * in loadHomeImage or in the first-page list handler, and whichever one consumes it resets it.
     */
    private boolean isSetStationEdit = false;
    /**
     * Readiness flags. One is set when the first topic page has arrived, the other when the
     * composed header bitmap is shown. When both are true, an automatic header collapse runs and
     * the flag that triggered it is cleared.
     */
    private boolean mTopicListRadyChk, mToobarImageRadyChk;
    RelativeLayout stationHomeRvListParentLayout;
    /**
     * Total topic count from the latest list response. It replaces {number} in the FAB info text
     * and stays 0 until a response carries a total.
     */
    private int mFabBoardCount = 0;

    /**
     * The framework's Context overload of onAttach calls the Activity overload when the host is an
     * Activity, so calling super here keeps mActivity populated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * mActivity must be set before initViews runs, because initViews reads the display metrics
     * through it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers this fragment on the component bus, so the onEventMainThread overloads receive
        // job results. It runs each time the view is created.
        EventBuses.BUS_COMPONENTS.register(this);
        View view = inflater.inflate(R.layout.fragment_station_home2, container, false);
        return view;
    }

    /**
     * Sends one screen-view hit under a fixed screen name each time the fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("HomeFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Setup order matters here. The connector type is read first, views and listeners are built
     * next, the theme logo is shown, and only then does the header image load start, since its
     * callback writes into those views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mConnectorType = ThemeManager.getInstance(getApplicationContext()).getConnectTypeUntype();
        initViews();
        setCompanyLogoUi(null, true);
        // If the header was not left expanded, the topic list counts as ready and the slide menus
        // are enabled. When the image arrives, both readiness flags are true and loadHomeImage
        // shrinks the full-width header to half width. If it was left expanded, the slide menus
        // stay disabled.
        if (getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false) == false) {
            mTopicListRadyChk = true;
            super.setSlideMenuEnabled(true);
            super.setRightSlideMenuEnabled(true);
        } else {
            super.setSlideMenuEnabled(false);
            super.setRightSlideMenuEnabled(false);
        }
        loadHomeImage(false);

        // On API 24 and later, when the app has no active notifications, the notification sort key
        // preference is reset to a fixed value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.getActiveNotifications().length == 0) {
                PreferenceManager.getInstance(getApplicationContext()).save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_SORT_KEY", 2000000000);
            }
        }
    }

    /**
     * Ends the Analytics activity report that onStart begins.
     */
    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    /**
     * Each time the fragment comes back, this reloads the theme logo, profile, station pager
     * order, action bar photo and the first topic page. The dark-theme restart flag opens the
     * right slide menu once, and it is cleared right away so later resumes skip that step.
     */
    @Override
    public void onFragmentResume() {
        setCompanyLogoUi(null, true);
        getBaseActivity().loadProfile();
        loadFlexInfoList();
        getBaseActivity().initActionBarPhotoView();
        loadHomeList();
        if (PreferenceManager.getInstance(getBaseActivity()).read("com.syvivan.syvivan.PREF_KEY_DARK_THEME_APP_RESTART", false) && getBaseActivity() != null) {
            getBaseActivity().openSlideRight();
        }

        PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_DARK_THEME_APP_RESTART", false);

        super.onFragmentResume();

    }

    /**
     * Any pending FAB-return runnable is dropped along with its handler. actionFlottingButton
     * creates a new handler the next time it finds mHandler null.
     */
    @Override
    public void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());

        if (mHandler != null && mR != null) {
            mHandler.removeCallbacks(mR);
            mHandler = null;
        }
    }


    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    /**
     * Views are rebuilt so the new screen width applies, the header image is reloaded, and
     * mRefreshYN is set so topicRefresh refreshes data instead of only reloading when stopped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initViews();
        loadHomeImage(false);

        mRefreshYN = true;
        topicRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        return false;
    }

    /**
     * Back presses are handled in order: an active filter is cleared (which reloads the list),
     * then an open FAB menu is collapsed, then an expanded header returns to the first station and
     * shrinks. Each of these returns false to keep the fragment. Only when none applies does the
     * base decide.
     */
    @Override
    public boolean isFinishEnabled() {
        if (!StringUtils.isEmpty(mChangeFlag)) {
            setPadListFilter("");
            return false;
        }

        if (mFAB_Right_1 != null && mFAB_Right_1.isExpanded()) {
            mFAB_Right_1.toggle();
            return false;
        }

        boolean isSize = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false);
        if (isSize) {
            mStationHomeViewPagerAdapter.setIsPositionNon(false);
            mViewPager.setCurrentItem(0);
            // Shrinks from full width to half width. For example, on a 1080 px wide screen it
            // animates from 1080 to 540, after which the saved expanded flag is flipped to false.
            reSizeImage(mToolbarImageView, displayMetrics.widthPixels / 2, displayMetrics.widthPixels, isSize, false);
            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", !isSize);
            return false;
        }

        return super.isFinishEnabled();
    }

    /**
     * When the language changes, the adapter's text is refreshed and the FAB titles are re-read
     * from the localized strings.
     */
    @Override
    public void localize() {
        super.localize();
        if (mHomeListAdapter != null)
            mHomeListAdapter.langUpdate();

        initFABViews();

    }

    /**
     * When mRefreshYN is true, the connector type with more pages re-requests the current page,
     * and everything else reloads from page 1. When it is false, the list reloads only if the
     * fragment had been stopped.
     */
    private void topicRefresh() {
        if (mRefreshYN) {
            if (mConnectorType == true && mHasmore == true)
                loadMoreTopicList();
            else
                loadHomeList();
        } else {
            if (hasStopped())
                loadHomeList();
        }
    }


    /**
     * Debounces the FAB's return. Each call cancels the pending runnable and posts it again 700 ms
     * later, so the button comes back 700 ms after the last scroll event. A null handler is
     * recreated here.
     */
    private void actionFlottingButton() {
        if (mHandler != null && mR != null) {
            mHandler.removeCallbacks(mR);
        } else {
            mHandler = new Handler();
        }

        if (mR == null) {
            mR = new Runnable() {
                public void run() {

                    // The runnable may fire after the fragment has left its activity or before the
                    // FAB exists. In that case it does nothing, and isFabHide stays true until a
                    // later run.
                    if (getActivity() == null || getActivity().isFinishing() || mFAB_Right_1 == null) {
                        return;
                    }

                    // Clearing isFabHide lets the next scroll hide the FAB again.
                    isFabHide = false;
                    mFAB_Right_1.animate().cancel();//스크롤 했을 때 애니메이션
                    mFAB_Right_1.animate().translationY(mFAB_Right_1.getScrollY());
                }
            };
        }

        mHandler.postDelayed(mR, 700);

    }

    /**
     * Looks up every view and wires every listener. Because onConfigurationChanged calls it again,
     * listeners are replaced rather than stacked where that matters (the page change listeners are
     * cleared first).
     */
    private void initViews() {
        mToobarImageRadyChk = false;
        // Metrics are re-read on each call, so widthPixels, which sizes the header, the pager and
        // the resize animations, matches the current orientation.
        displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        mRecyclerViewTopMargin = getView().findViewById(R.id.station_home_rvList_top_margin);
        mHeaderShield = getView().findViewById(R.id.station_home_header_shield);
        mFabBackLay = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);
        mLeftMenu = (ImageView) getView().findViewById(R.id.action_left_slide);
        mRightMenu = getView().findViewById(R.id.action_right_slide);
        mRightMenuStationAdd = getView().findViewById(R.id.action_station_add);
        mSettingMenu = getView().findViewById(R.id.action_station_setting);

        mSwipeRefreshLayout = (SwipeRefreshLayoutCustomTouch) getView().findViewById(R.id.station_home_swipe_layout);
        mNestedScrollView = (NestedScrollViewCustomTouch) getView().findViewById(R.id.station_home_scroll_view);
        stationHomeRvListParentLayout = (RelativeLayout) getView().findViewById(R.id.station_home_rvList_parent_layout);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.station_home_rvList);
        mListEnableView = getView().findViewById(R.id.station_home_enable_view);
        // Overlay shown over the list while the header is expanded, with a darker tint in the dark
        // theme.
        mListEnableView.setBackgroundResource(darkTheme ? R.color.bk_transparent2 : R.color.transparent2);

        mHeaderParent = getView().findViewById(R.id.station_home_header_parent);
        mStationMove = getView().findViewById(R.id.home_list_item_station_move_btn);
        // The station switch checkbox stays hidden until reSizeImage expands the header.
        mStationMove.setVisibility(View.GONE);
        mListEmptyView = (LinearLayout) getView().findViewById(R.id.station_home_empty_view);
        mListEmptyViewTxt = (TextView) getView().findViewById(R.id.home_list_footer_title_txt);
        mListEmptyViewImg = (ImageView) getView().findViewById(R.id.home_list_footer_img);
        mListEmptyViewTxt.setText(getLocalizedString("txt_hometimeline_new_empty", "새 이슈가 없습니다."));
        mListEmptyViewImg.setImageResource(R.drawable.no_topic);
        mSearcBtn = getView().findViewById(R.id.common_search);

        // The FAB views must exist before the scroll listener below is attached, because that
        // listener animates mFAB_Right_1.
        initFABViews();

        mToolbarImageView = (ImageView) getView().findViewById(R.id.station_home_toolbar_image);
        // A swipe up on the header image collapses it only if the saved flag says it is expanded.
        // A swipe down, when it is collapsed, refreshes the first station's info, hides the
        // keyboard, saves the expanded state and grows the header.
        mToolbarImageView.setOnTouchListener(new OnSwipeTouchListener(getContext(), false) {
            public void onSwipeTop() {
                boolean isSize = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false);
                if (isSize) {
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", !isSize);
                    reSizeImage(mToolbarImageView, displayMetrics.widthPixels / 2, displayMetrics.widthPixels, isSize, false);
                }
                super.onSwipeTop();
            }

            public void onSwipeBottom() {
                boolean isSize = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false);
                ArrayList<FlexInfo> flexInfos = getFlexInfos();
                if (isSize == false) {
                    if (flexInfos != null && !flexInfos.isEmpty()) {
                        FlexInfo flexInfo = flexInfos.get(0);
                        loadFlexInfo(flexInfo.getServerUrl());
                    }

                    getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", !isSize);
                    // Grows from half width to full width with the pager shown afterwards. For a
                    // 1080 px screen it animates from 540 to 1080, and because 1080 > 540,
                    // scrolling is locked and the FAB is hidden.
                    reSizeImage(mToolbarImageView, displayMetrics.widthPixels, displayMetrics.widthPixels / 2, isSize, true);
                }
                super.onSwipeBottom();
            }
        });

        // A threshold of 120 dp in pixels. Once the list's top edge scrolls to or above this
        // screen y, the title bar switches to its gray, opaque look.
        float toobarPx = ImageConvertUtil.convertDpToPixel(120f, getContext());
        stationHomeRvListParentLayout.setBackgroundResource(getColorManager().getBackground_default_Level1_2());
        // Pull-to-refresh always reloads from page 1 and clears any pending refresh mark.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeList();
            }
        });

        if (darkTheme) mListEmptyView.setBackgroundResource(R.color.bk_app_background_color);
        mNestedScrollView.setBackgroundResource(getColorManager().getBackground_default_Level1_2());
        // The list sits inside this NestedScrollView, so paging and title bar colors are driven
        // here and not by the RecyclerView. The RecyclerView is found by a fixed child path (child
        // 0, its child 2, its child 0, its child 0). If the layout nesting changes, the instanceof
        // check fails and both paging and color changes stop.
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(final NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                ViewGroup mainLayout = (ViewGroup) v.getChildAt(0);
                ViewGroup layout = (ViewGroup) mainLayout.getChildAt(2);
                ViewGroup relativeLayout = (ViewGroup) layout.getChildAt(0);
                View listView = relativeLayout.getChildAt(0);
                if (listView instanceof RecyclerView) {
                    RecyclerView rv = (RecyclerView) listView;

                    if (v.getChildAt(v.getChildCount() - 1) != null) {
                        // The bottom is reached when scrollY is at least the content height minus
                        // the viewport height and the user is scrolling down. For example, with
                        // 3000 px of content and an 1800 px viewport, it fires from scrollY 1200.
                        if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) && scrollY > oldScrollY) {

                            int visibleItemCount = ((LinearLayoutManager) rv.getLayoutManager()).getChildCount();//현재 스크린에 보여지는 리스트 아이템수
                            int totalItemCount = ((LinearLayoutManager) rv.getLayoutManager()).getItemCount();//리스트뷰의 전체 아이템 수
                            int pastVisiblesItems = ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition();//현재 스크린에 보여지는 첫번째 리스트 아이템 번호

                            // The next page is requested only when the last item is on screen and
                            // the server reported more pages. mHasmore is cleared first, so
                            // further scroll events wait for the response.
                            if (mHasmore && (visibleItemCount + pastVisiblesItems >= totalItemCount)) {
                                mHasmore = false;
                                loadMoreTopicList();
                            }
                        }
                    }

                    // The list's top edge in screen coordinates goes to both custom views, which
                    // use it as the list's start.
                    int location[] = new int[2];
                    listView.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];

                    mSwipeRefreshLayout.setListTopLocation(y);
                    mNestedScrollView.setListTopLocation(y);

                    if (y <= toobarPx) {
                        setActionBarGrayColor();
                    } else if (y > toobarPx) {
                        setActionBarWhiteColor();
                    }
                }

                // Scrolling in either direction while the FAB is showing slides it 400 px down and
                // schedules its return. isFabHide blocks further hides until the runnable resets
                // it.
                if (scrollY > (oldScrollY + 0) && !isFabHide) {
                    isFabHide = true;
                    mFAB_Right_1.animate().cancel();
                    mFAB_Right_1.animate().translationYBy(400);
                    actionFlottingButton();
                } else if (scrollY < oldScrollY && !isFabHide) {
                    isFabHide = true;
                    mFAB_Right_1.animate().cancel();
                    mFAB_Right_1.animate().translationYBy(400);
                    actionFlottingButton();
                }
            }
        });

        mViewPager = (SwipeableViewPager) getView().findViewById(R.id.station_home_pager_view);
        mViewPager.setBackgroundResource(getColorManager().getBackground_default_Level1_2());
        // The pager adapter gets the display metrics, and reSizeImage later sets the pager's
        // height to the full screen width.
        mStationHomeViewPagerAdapter = new StationHomeViewPagerAdapter(getContext(), mViewPager, displayMetrics);
        mViewPager.setAdapter(mStationHomeViewPagerAdapter);
        mViewPager.setVisibility(View.VISIBLE);

        // The transformer is used as a per-frame hook. On every transform call, the logo is
        // redrawn from the station at the current item, without the theme fallback.
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                setCompanyLogoUi(mStationHomeViewPagerAdapter.getViewPageItem(mViewPager.getCurrentItem()), false);
            }
        });

        // Clearing first keeps a second initViews call from adding a duplicate listener.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The station switch checkbox is bound again to the newly selected station.
                setStationClick(position);
                FlexInfo flexInfo = getFlexInfos().get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 2 is ViewPager's settling state, so the sound plays once per page fling.
                // The stored state feeds the idle check in setStationClick.
                if (state == 2) {
                    SoundPoolManager.getInstance(getSyvivanApplication()).PlaySoundPool(0);
                }
                mPageState = state;
            }
        });

        // A swipe up on the pager goes back to the first station. In a posted task it then checks
        // whether that station's cover date still matches the theme's main image date. If it
        // differs, the theme is reloaded, and the theme event reloads the header image with
        // oneMore set, which collapses it. If it matches, the header collapses right away.
        mViewPager.setOnTouchListener(new OnSwipeTouchListener(getContext(), false) {
            public void onSwipeTop() {
                mStationHomeViewPagerAdapter.setIsPositionNon(false);
                mPagePosition = -1;
                mViewPager.setCurrentItem(0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishActivity()) return;
                        boolean isSize = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false);
                        if (isSize) {
                            FlexInfo flexInfo = getFlexInfos().get(0);
                            HomeImage homeImage = ThemeManager.getInstance(getApplicationContext()).get().getMainImage();
                            String firstUpdate = StringUtils.isEmpty(homeImage.getUpdateDate()) ? "" : homeImage.getUpdateDate();
                            if (!flexInfo.getCompanyCoverUpdateDate().equals(firstUpdate)) {
                                loadThemeInfo();
                            } else {
                                reSizeImage(mToolbarImageView, displayMetrics.widthPixels / 2, displayMetrics.widthPixels, isSize, false);
                                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", !isSize);
                            }
                        }
                    }
                }, 0);
                super.onSwipeTop();
            }
        });

        // Vertical scrolling is turned off so the RecyclerView lays out all rows inside the
        // NestedScrollView, which does the scrolling. The end-of-list check above therefore reads
        // positions from this layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts empty. The list events fill it with setData, appendData and setSingleData.
        mHomeListAdapter = new StationHomeListAdapter2(this, new ArrayList<>(), getServerUrl());
        mRecyclerView.setAdapter(mHomeListAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        setActionBarWhiteColor();//toolbar white
        // The work on/off preference is reset to false each time the views are built.
        PreferenceManager.getInstance(getContext()).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_FLAG", false);
    }


    /**
     * If the FAB menu was left open, its icons are restored to match the current filter and it is
     * collapsed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mFAB_Right_1 != null && mFAB_Right_1.isExpanded()) {
            if (!StringUtils.isEmpty(mChangeFlag)) {
                mFAB_Right_1.setBackgroundMenuNormal(R.drawable.my_filter_v_normal);
                mFAB_Right_1.setBackgroundMenuPressed(R.drawable.my_filter_v_press);
            } else {
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_text_filter);
                mFAB_Right_1.setBackgroundMenuNormal(darkTheme ? R.drawable.bk_fl_main_btn_normal : R.drawable.fl_main_btn_normal);
                mFAB_Right_1.setBackgroundMenuPressed(darkTheme ? R.drawable.bk_fl_main_btn_press : R.drawable.fl_main_btn_press);
            }
            mFAB_Right_1.toggle();
        }
    }

    private boolean isFabHide = false;

    /**
     * Only the menu variant that matches the theme is looked up and wired, and the item buttons
     * follow the same choice. The update listener shows the dim back layer while the menu is open
     * and swaps between the filtered and default menu backgrounds.
     */
    public void initFABViews() {

        if (!darkTheme) {
            mFAB_Right_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn);
        } else {
            mFAB_Right_1 = (FloatingActionsMenu) getView().findViewById(R.id.darktheme_bottom_fab_right_more_btn);
        }
        mFAB_Right_1.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                mFabBackLay.setVisibility(View.VISIBLE);
                if (!StringUtils.isEmpty(mChangeFlag)) {
                    mFAB_Right_1.setBackgroundMenuNormal(R.drawable.my_filter_v_normal);
                    mFAB_Right_1.setBackgroundMenuPressed(R.drawable.my_filter_v_press);
                }

            }

            @Override
            public void onMenuCollapsed() {
                mFabBackLay.setVisibility(View.GONE);
                mFAB_Right_1.setBackgroundMenuNormal(darkTheme ? R.drawable.bk_fl_main_btn_normal : R.drawable.fl_main_btn_normal);
                mFAB_Right_1.setBackgroundMenuPressed(darkTheme ? R.drawable.bk_fl_main_btn_press : R.drawable.fl_main_btn_press);
            }
        });
        mFabInfoTitle = getView().findViewById(R.id.home_fab_info_title);
        mFabInfoTitle.setTextColor(getColorManager().getTextColor_white_Level2_1());
        mFabInfoTitle.setText(getLocalizedString("txt_home_topic_filter"));
        mFabInfoDesc = getView().findViewById(R.id.home_fab_info_desc);
        mFabInfoDesc.setTextColor(getColorManager().getTextColor_white_Level1_3());
        // {number} is replaced with the current total count, which is 0 until a list response has
        // set it.
        mFabInfoDesc.setText(getLocalizedString("txt_home_my_topics").replace("{number}", String.valueOf(mFabBoardCount)));

        if (!darkTheme) {
            mFaM_RecentTopic = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_recent);
            mFaM_AlertTopic = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_todo_alert);
            mFaM_ToDo = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_todo);
            mFaM_Star = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_star);
            mFaM_Reminder = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_reminder);
            mFaM_WorkHis = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_work_his);
            mFaM_All = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_all);
        } else {
            mFaM_RecentTopic = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_recent2);
            mFaM_AlertTopic = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_todo_alert2);
            mFaM_ToDo = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_todo2);
            mFaM_Star = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_star2);
            mFaM_Reminder = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_reminder2);
            mFaM_WorkHis = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_work_his2);
            mFaM_All = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_all2);
        }
        mFaM_RecentTopic.setTitle(getLocalizedString("txt_recent_topic", "최근 토픽"));
        mFaM_AlertTopic.setTitle(getLocalizedString("txt_filter_alarmed"));
        mFaM_ToDo.setTitle(getLocalizedString("mb_search_status_requested"));
        mFaM_Star.setTitle(getLocalizedString("mb_search_order_my_importance"));
        mFaM_Reminder.setTitle(getLocalizedString("txt_filter_reminder"));
        mFaM_WorkHis.setTitle(getLocalizedString("txt_work_report"));
        mFaM_All.setTitle(getLocalizedString("task_all"));

    }

    /**
     * Reacts to Home-component broadcasts and to the top-fragment instance. The
     * mSwipeRefreshLayout check skips the refresh when initViews has not run yet.
     */
    @Override
    public void refresh(RefreshBroadcast refreshBroadcast) {
        if ((ApplicationComponent.Home == refreshBroadcast.component || RefreshBroadcast.INSTANCE_TOP_FRAGMENT == refreshBroadcast)) {
            if (mSwipeRefreshLayout != null) {
                topicRefresh();

            }
        }
    }

    /**
     * Rebinds the station switch checkbox to the station at this pager position. The checkbox is
     * reset first so the previous station's pressed look is not carried over.
     */
    private void setStationClick(int position) {

        if (mStationHomeViewPagerAdapter == null)
            return;

        FlexInfo flexInfo = mStationHomeViewPagerAdapter.getViewPageItem(position);
        if (flexInfo != null) {
            mStationMove.setChecked(false);
            mStationMove.setBackground(null);
            mStationMove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only while the pager is idle, and only for a station other than the current
                    // server, with a cover image set. The first toggle shows the door background.
                    // The next toggle, seeing that background, saves the station's company and
                    // server URL, clears the public flag and the stored theme, and restarts the
                    // app on that station.
                    if (mPageState == 0 && !flexInfo.getServerUrl().equals(getServerUrl())) {
                        if (!TextUtils.isEmpty(flexInfo.getCompanyCoverUrl())) {
                            if (!isChecked && buttonView.getBackground() != null) {
                                buttonView.setBackground(null);
                                if (TextUtils.isEmpty(flexInfo.getCompanyCoverUrl()) || getServerUrl().equals(flexInfo.getServerUrl())) {
                                    showAlertInformDialog(getLocalizedString("txt_popup_visit_notice"));
                                } else {
                                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", flexInfo.getCompany());
                                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", flexInfo.getServerUrl());
                                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_ISPUBLIC", "");
                                    getPreferenceManager().save(ThemeManager.PREF_THEME_KEY, null);

                                    getBaseActivity().toReStartApp(true);
                                }

                            } else {
                                buttonView.setBackgroundResource(R.drawable.button_selecter_station_door);
                            }
                            // Plays once for each accepted toggle, both when arming and when
                            // switching.
                            SoundPoolManager.getInstance(getApplicationContext()).PlaySoundPool(1);
                        }
                    }
                }
            });
        }
    }

    /**
     * The light and dark theme menus use separate ids that lead to the same filter. Each filter
     * item sets the FAB's main icon before setPadListFilter reloads the list.
     */
    @Override
    public void onControlClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_fab_back_lay:
                if (mFAB_Right_1 != null && mFAB_Right_1.isExpanded()) {
                    if (!StringUtils.isEmpty(mChangeFlag)) {
                        mFAB_Right_1.setBackgroundMenuNormal(R.drawable.my_filter_v_normal);
                        mFAB_Right_1.setBackgroundMenuPressed(R.drawable.my_filter_v_press);
                    } else {
                        mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_text_filter);
                        mFAB_Right_1.setBackgroundMenuNormal(darkTheme ? R.drawable.bk_fl_main_btn_normal : R.drawable.fl_main_btn_normal);
                        mFAB_Right_1.setBackgroundMenuPressed(darkTheme ? R.drawable.bk_fl_main_btn_press : R.drawable.fl_main_btn_press);
                    }
                    mFAB_Right_1.toggle();
                }
                break;
            // Opens the group list in picker mode with this fragment as target.
            case R.id.bottom_fab_btn_left_1:
                GroupListFragment fragment = new GroupListFragment();
                fragment.setTargetFragment(this, 0);
                fragment.setPickerMode(true);
                fragment.setPickerMode(true);
                addFragment(fragment, GroupListFragment.TAG);

                break;
            // Opens the topic list with an empty filter in home search mode.
            case R.id.common_search:
                GroupTopicListFragment fragmentList = new GroupTopicListFragment();
                TopicFilterSearch search = new TopicFilterSearch();

                fragmentList.setFilter(search);
                fragmentList.setHomeSearchMode(true);
                addFragment(fragmentList, GroupTopicListFragment.TAG);
                break;
            case R.id.fab_right_fam_recent:
            case R.id.fab_right_fam_recent2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.recently_ic);
                setPadListFilter("V");
                break;
            case R.id.fab_right_fam_todo:
            case R.id.fab_right_fam_todo2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.ic_task_request_1);

                setPadListFilter("T");
                break;
            case R.id.fab_right_fam_todo_alert:
            case R.id.fab_right_fam_todo_alert2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_filter_topic);

                setPadListFilter("N");
                break;
            case R.id.fab_right_fam_reminder:
            case R.id.fab_right_fam_reminder2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.reminder_icon);
                setPadListFilter("R");
                break;
            case R.id.fab_right_fam_star:
            case R.id.fab_right_fam_star2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_filter_starred);
                setPadListFilter("L");
                break;
            case R.id.fab_right_fam_work_his:
            case R.id.fab_right_fam_work_his2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.reminder_icon);
                setPadListFilter("M");
                break;
            // Choosing "all" clears the filter. setPadListFilter then restores the default FAB
            // icon and background.
            case R.id.fab_right_fam_all:
            case R.id.fab_right_fam_all2:
                setPadListFilter("");
                break;
            // Opens station selection, scrolls the list to the top and, when there is more than
            // one station, puts the pager back on the first one.
            case R.id.action_station_setting:
                StationSelectFragment selectFragment = new StationSelectFragment();
                selectFragment.setTargetFragment(this, 0);
                addFragment(selectFragment, StationSelectFragment.TAG);
                if (mNestedScrollView != null) {
                    mNestedScrollView.scrollTo(0, 0);
                }
                if (mViewPager != null && mStationHomeViewPagerAdapter != null && mStationHomeViewPagerAdapter.getCount() > 1) {
                    mViewPager.setCurrentItem(0);
                }
                break;
            // Starts the station invite screen with the user's email under the activity's TAG key
            // and with no transition animation.
            case R.id.action_station_add:
                setBypassesPasslock(true);
                String loginId = getUserEmail();
                Intent intent = new Intent(getContext(), InviteStationAddActivity.class);
                intent.putExtra(InviteStationAddActivity.TAG, loginId);
                intent.putExtra("INTENT_EXTRA_PRELOGIN_CHECK", false);
                getBaseActivity().startActivity(intent);
                getBaseActivity().overridePendingTransition(0, 0);

                break;
            default:
                super.onControlClick(view);
                break;

        }
    }

    /**
     * Stores the filter and reloads from page 1. A non-empty filter gets the filtered FAB
     * background, and an empty one restores the default icon and background. The menu collapses if
     * open or else just redraws, and the list scrolls to the top.
     */
    private void setPadListFilter(String changeFlag) {

        mChangeFlag = changeFlag;
        loadHomeList();
        if (!StringUtils.isEmpty(mChangeFlag)) {
            mFAB_Right_1.setBackgroundMenuNormal(R.drawable.my_filter_v_normal);
            mFAB_Right_1.setBackgroundMenuPressed(R.drawable.my_filter_v_press);
        } else {
            mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_text_filter);
            mFAB_Right_1.setBackgroundMenuNormal(darkTheme ? R.drawable.bk_fl_main_btn_normal : R.drawable.fl_main_btn_normal);
            mFAB_Right_1.setBackgroundMenuPressed(darkTheme ? R.drawable.bk_fl_main_btn_press : R.drawable.fl_main_btn_press);
        }

        if (mFAB_Right_1 != null && mFAB_Right_1.isExpanded()) {
            mFAB_Right_1.toggle();
        } else {
            mFAB_Right_1.updateBackground();
        }

        mNestedScrollView.scrollTo(0, 0);

    }

    /**
     * With isRooting true, the logo and website come from the current theme, and the method
     * returns early if there is no theme. With isRooting false, the logo comes from the given
     * station. A non-empty URL loads through Glide without disk caching. On success the logo
     * layout is shown; on failure the station's company name, or a fixed default name, is shown as
     * text. An empty URL shows that text only in station mode, so theme mode leaves the previous
     * logo in place.
     */
    private void setCompanyLogoUi(FlexInfo rooting, boolean isRooting) {
        String logoUrl = "";
        String logoUpdateDate = "";
        String website = "";
        if (rooting != null && !TextUtils.isEmpty(rooting.getCompanyLogoUrl())) {
            logoUrl = rooting.getCompanyLogoUrl();
        }

        if (isRooting) {
            Theme theme = ((BaseActivity) getActivity()).getThemeManager().get();
            if (theme == null) return;
            logoUrl = theme.getCompanyLogoUrl();
            logoUpdateDate = theme.getThemeLastUpdate();
            if (theme.getCompany() != null && !StringUtils.isEmpty(theme.getCompany().getWebsite()))
                website = theme.getCompany().getWebsite();
        }

        mImageViewLogo = (ImageView) getView().findViewById(R.id.home_img_company_logo);
        RelativeLayout mImageViewLogoTextParent = (RelativeLayout) getView().findViewById(R.id.home_img_company_logo_text_parent);
        TextView mImageViewLogoText = (TextView) getView().findViewById(R.id.home_img_company_logo_text);


        if (!TextUtils.isEmpty(logoUrl)) {
            mImageViewLogoTextParent.setVisibility(View.GONE);
            try {
                RelativeLayout logiLayout = (RelativeLayout) getView().findViewById(R.id.home_img_company_logo_layout);
                Glide.with(getContext())
                        .asBitmap()
                        .load(logoUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                logiLayout.setVisibility(View.VISIBLE);
                                mImageViewLogo.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                String name = "Examplia";
                                if (rooting != null) {
                                    name = rooting.getCompany();
                                }

                                mImageViewLogoTextParent.setVisibility(View.VISIBLE);
                                mImageViewLogoText.setText(name);
                                mImageViewLogo.setImageBitmap(null);
                                mImageViewLogo.setOnClickListener(null);
                            }
                        });

                // The click link is attached only in theme mode, since only then is website
                // filled.
                if (!StringUtils.isEmpty(website)) {
                    final String websiteUrl = website;
                    mImageViewLogo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String hyperLink = websiteUrl;
                            if (!StringUtils.isEmpty(hyperLink)) {
                                if (!hyperLink.startsWith("http://") && !hyperLink.startsWith("https://")) {
                                    hyperLink = "http://" + hyperLink;
                                    hyperLink = Uri.encode(hyperLink, "://");
                                }
                                setBypassesPasslock(true);
                                Intent intent = new Intent(getBaseActivity(), ShowLinkOnWebView.class);
                                intent.putExtra("url", hyperLink);
                                startActivity(intent);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                log(e.getMessage());
            }
        } else if (!isRooting) {
            String name = "Examplia";
            if (rooting != null) {
                name = rooting.getCompany();
            }
            mImageViewLogoTextParent.setVisibility(View.VISIBLE);
            mImageViewLogoText.setText(name);
            mImageViewLogo.setImageBitmap(null);
            mImageViewLogo.setOnClickListener(null);
        }
    }

    /**
     * Sends the screen size and the device id to the init-info URL. The final ThemeJob argument is
     * true when the current server is not the default server. The result comes back as the theme
     * bus event, which reloads the header image.
     */
    private void loadThemeInfo() {
        try {
            Display display = getBaseActivity().getWindowManager().getDefaultDisplay();

            Map<String, String> params = new HashMap<>();
            params.put("width", String.valueOf(display.getWidth()));
            params.put("height", String.valueOf(display.getHeight()));
            params.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));

            showLoadingBar();
            ThemeJob job = new ThemeJob(getApplicationContext(), getRequestUrl(R.string.url_init_info), params, getBaseActivity().getThemeManager(), getPreferenceManager(), !getServerUrl().equals(getDfServerUrl()));
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Full reload. Paging is reset to page 1 and any refresh mark is cleared before the request,
     * and the first-page event then replaces the whole adapter list.
     */
    public void loadHomeList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("changeFlag", StringUtils.isEmpty(mChangeFlag) ? "A" : mChangeFlag);
        mRefreshYN = false;
        mPageNum = 1;
        mHasmore = false;
        params.put("pageNum", String.valueOf(1));
        showLoadingBar();
        HomeListMessageBoardJob job = new HomeListMessageBoardJob(getRequestUrl(R.string.url_home_dashboard_group_new), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);


    }

    /**
     * In refresh mode the current page is requested again with refreshYN=Y. Otherwise the next
     * page is requested and mPageNum advances before the response arrives. For example, with
     * mPageNum at 3, a refresh asks for page 3 and a normal call asks for page 4.
     */
    public void loadMoreTopicList() {
        log(">>>>>>>>>>>>>>>>>>>>loadMoreTopicList");

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("changeFlag", StringUtils.isEmpty(mChangeFlag) ? "A" : mChangeFlag);
        int pageNum = mRefreshYN ? mPageNum : mPageNum + 1;
        if (!mRefreshYN)
            mPageNum = pageNum;
        params.put("pageNum", String.valueOf(pageNum));
        params.put("refreshYN", mRefreshYN ? "Y" : "N");
        showLoadingBar();
        HomeListMessageBoardJob job = new HomeListMessageBoardJob(getRequestUrl(R.string.url_home_dashboard_group_new), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    /**
     * Requests one topic without memo data. The single-topic event case below rebuilds a list row
     * from a detail response of this kind.
     */
    public void loadSingleTopicForList(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", id);
        params.put("memoYN", "N");
        HomeSingleTopicDetailJob job = new HomeSingleTopicDetailJob(getRequestUrl(R.string.url_msgboard_topic_view_for_list, false), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Unlike most loaders here, this runs the job without the network-connected check.
     */
    public void loadWritePodList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        HomeListWritePodJob job = new HomeListWritePodJob(getRequestUrl(R.string.url_msgboard_list_timeline), params);
        JobRunner.run(job);

    }

    /**
     * The station's server URL is put into the plex-info URL template, and the user's email goes
     * as loginId.
     */
    private void loadFlexInfo(String serverUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("loginId", getUserEmail());
        HomeFlexInfoJob job = new HomeFlexInfoJob(String.format(getString(R.string.url_plex_info), serverUrl), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * The cover comes from the first station when stations are known, and otherwise from the
     * theme's main image. Glide keys the request on the update date, so a changed date loads a
     * fresh image while disk caching stays off, with a 60 s timeout. oneMore forces the collapse
     * after the image is ready even if the topic list has not arrived.
     */
    private void loadHomeImage(boolean oneMore) {
        String firstUrl = "";
        String firstUpdate = "";

        ArrayList<FlexInfo> flexInfos = getFlexInfos();
        if (flexInfos == null || flexInfos.isEmpty()) {
            Theme theme = ThemeManager.getInstance(getApplicationContext()).get();


            // Without stations, there is nothing to load unless an activity, a theme and a main
            // image all exist.
            if (getBaseActivity() == null || theme == null || theme.getMainImage() == null)
                return;

            HomeImage homeImage = theme.getMainImage();
            firstUpdate = StringUtils.isEmpty(homeImage.getUpdateDate()) ? "" : homeImage.getUpdateDate();
            if (!StringUtils.isEmpty(homeImage.getImage()))
                firstUrl = homeImage.getImage();
        } else {
            firstUpdate = StringUtils.isEmpty(flexInfos.get(0).getCompanyCoverUpdateDate()) ? "" : flexInfos.get(0).getCompanyCoverUpdateDate();
            if (!StringUtils.isEmpty(flexInfos.get(0).getCompanyCoverUrl()))
                firstUrl = flexInfos.get(0).getCompanyCoverUrl();
        }

        Glide.with(getContext())
                .asBitmap()
                .load(firstUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).signature(new ObjectKey(firstUpdate)).timeout(60000))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap combinedImage = null;

                        try {
                            // RGB_565 halves memory per pixel compared with ARGB_8888, which suits
                            // the opaque side panels.
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inDither = true;
                            options.inPurgeable = true;
                            options.inSampleSize = 1;
                            String leftAsset = darkTheme ? "bk_plex_home_default_1.png" : "plex_home_default_1.png";
                            String rightAsset = darkTheme ? "bk_plex_home_default_2.png" : "plex_home_default_2.png";
                            InputStream inputStream = getBaseActivity().getAssets().open(leftAsset);
                            Bitmap lImage = BitmapFactory.decodeStream(inputStream, null, options);
                            inputStream.close();

                            // Each side panel is scaled to half the cover's width and its full
                            // height. For a 1000x500 cover, both sides become 500x500, placed
                            // either side of the cover.
                            lImage = Bitmap.createScaledBitmap(lImage, resource.getWidth() / 2, resource.getHeight(), true);

                            inputStream = getBaseActivity().getAssets().open(rightAsset);
                            Bitmap rImage = BitmapFactory.decodeStream(inputStream, null, options);
                            inputStream.close();

                            rImage = Bitmap.createScaledBitmap(rImage, resource.getWidth() / 2, resource.getHeight(), true);

                            combinedImage = BitmapUtils.combineImage(lImage, resource, rImage, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // If any asset fails to open or decode, nothing is shown and neither
                        // readiness flag changes.
                        if (combinedImage == null)
                            return;

                        mToolbarImageView.setImageBitmap(combinedImage);
                        // Makes the header full screen width tall before any collapse animation
                        // runs.
                        setToobarImageUi(true);
                        mRecyclerViewTopMargin.setVisibility(View.GONE);
                        mToolbarImageView.setVisibility(View.VISIBLE);

                        mToobarImageRadyChk = true;

                        // Collapses when the topic list is also ready, or when forced by oneMore.
                        // A pending station edit cancels this single collapse instead.
                        if ((mTopicListRadyChk && mToobarImageRadyChk) || oneMore) {
                            mToobarImageRadyChk = false;
                            if (isSetStationEdit) {
                                isSetStationEdit = false;
                                return;
                            }
                            // Animates from full width to half width, for example 1080 to 540 px.
                            reSizeImage(mToolbarImageView, displayMetrics.widthPixels / 2, displayMetrics.widthPixels, false, false);
                        }

                    }
                });
    }

    /**
     * Full width when isHeight is true, and half width otherwise. Only the half-width case moves
     * the refresh spinner and list offsets, since that is the collapsed layout.
     */
    public void setToobarImageUi(Boolean isHeight) {
        if (displayMetrics != null && displayMetrics.widthPixels > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbarImageView.getLayoutParams();
            if (isHeight)
                params.height = displayMetrics.widthPixels;
            else
                params.height = displayMetrics.widthPixels / 2;
            mToolbarImageView.setLayoutParams(params);
            if (!isHeight) {
                setToobarHeight();
            }
        }
    }

    /**
     * The spinner starts at the header's bottom edge and travels 150 px. With a 540 px header it
     * runs from 540 to 690, and the list top is set to 540.
     */
    private void setToobarHeight() {
        int height = mToolbarImageView.getLayoutParams().height;
        mSwipeRefreshLayout.setProgressViewOffset(false, height, height + 150);
        mSwipeRefreshLayout.setListTopLocation(height);
        mNestedScrollView.setListTopLocation(height);
    }

    public void shareTopic(Topic topic, Board board) {
        GroupShareListFragment f = new GroupShareListFragment();
        f.setShareTopic(topic);
        f.setMBoardInfo(board);
        addFragment(f, GroupShareListFragment.TAG);

    }

    /**
     * Marks a pending refresh so that the read event's topicRefresh refreshes data instead of only
     * reloading when stopped.
     */
    public void setTopicRead(int topicId, int boardId) {
        mRefreshYN = true;
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("boardId", String.valueOf(boardId));
        params.put("topicId", String.valueOf(topicId));
        GroupUnReadJob job = new GroupUnReadJob(getRequestUrl(R.string.url_group_topic_read), params, true);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);


    }

    /**
     * The unread request uses the "id" key, where the read request sends boardId and topicId.
     */
    public void setTopicUnread(int topicId) {
        mRefreshYN = true;
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", String.valueOf(topicId));
        GroupUnReadJob job = new GroupUnReadJob(getRequestUrl(R.string.url_group_topic_unread), params, false);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);


    }


    /**
     * Like and good run without the network check and mark a pending refresh. Their bus events
     * reload the topic whose id is held in mTopicId.
     */
    public void likeTopicJob(int topicId, String likeYn) {
        SoundPoolManager.getInstance(getApplicationContext()).PlaySoundPool(1);
        mRefreshYN = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("id", "" + topicId);
        params.put("likeYN", likeYn);
        JobRunner.run(new HomeLikeJob(getRequestUrl(R.string.url_groups_like), params));
    }

    public void goodTopicJob(int topicId, String goodYn) {
        SoundPoolManager.getInstance(getApplicationContext()).PlaySoundPool(1);
        mRefreshYN = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("id", "" + topicId);
        params.put("goodYN", goodYn);
        JobRunner.run(new HomeGoodJob(getRequestUrl(R.string.url_groups_good), params));
    }

    /**
     * schedule is the UTC "yyyy-MM-dd HH:mm:ss" string built by the time picker's save button. The
     * result arrives as the reminder-set event.
     */
    public void topicReminderSetJob(String topicId, String schedule) {
        SoundPoolManager.getInstance(getApplicationContext()).PlaySoundPool(1);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("topicId", "" + topicId);
        params.put("schedule", schedule);
        JobRunner.run(new ReminderSetJob(getRequestUrl(R.string.url_topic_reminder_set), params));
    }


    /**
     * After the user confirms, the topic is removed from the adapter at once, before the server
     * answers, and a refresh is marked. Cancelling does nothing.
     */
    private void deleteGroup(final Topic topic) {
        showAlertConfirmDialog(getLocalizedString("alert_confirm_global_delete"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (DialogInterface.BUTTON_POSITIVE == i) {
                    mRefreshYN = true;
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("token", getToken());
                    params.put("id", String.valueOf(topic.getId()));
                    showLoadingBar();
                    mHomeListAdapter.clearTopicSource(topic);
                    TopicDeleteJob job = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_delete), params);
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
                }
            }
        });
    }


    /**
     * Moves the station whose company matches the theme's organization to the front by swapping it
     * with index 0, so the order is not preserved. For example, [A, B, C] with C matching becomes
     * [C, B, A]. An exception, such as a null company, is swallowed and the list is used
     * unchanged.
     */
    private void loadFlexInfoList() {

        ArrayList<FlexInfo> flexInfos = getFlexInfos();
        if (flexInfos == null || flexInfos.isEmpty()) {
            return;
        }

        try {
            Theme theme = ThemeManager.getInstance(getApplicationContext()).get();

            if (theme == null) {
                return;
            }

            int i = 0;
            for (FlexInfo flexInfo : flexInfos) {
                if (flexInfo.getCompany().equals(theme.getCompany().getOrganization())) {
                    if (i == 0) {
                        break;
                    } else {
                        Collections.swap(flexInfos, 0, i);
                        break;
                    }

                }
                i++;
            }
        } catch (Exception e) {

        }

        mStationHomeViewPagerAdapter.setIsPositionNon(true);
        mStationHomeViewPagerAdapter.setData(flexInfos);

    }

    /**
     * Deleting, enabling or recovering a topic elsewhere triggers a refresh here. Other actions
     * are ignored.
     */
    public void onEventMainThread(MessageBoardAction boardAction) {
        switch (boardAction) {
            case DeleteTopic:
            case EnableTopic:
            case RecoverTopic:
                topicRefresh();
                break;
        }
    }

    /**
     * Receives job results and app events. The list cases stop the refresh spinner and the loading
     * bar, clear the refresh mark and parse the response.
     */
    public void onEventMainThread(EventBuses.EventConfig event) {

        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_THEME:
                dismissLoadingBar();
                // oneMore=true makes the reloaded header image collapse even if the topic list is
                // not ready.
                loadHomeImage(true);
                break;
            case EventBuses.EventConfig.BUS_CONFIG_STATION_FLEXINFO_LIST_COMPLETE_EVENT:
                mStationHomeViewPagerAdapter.setData(getFlexInfos());
                break;
            case EventBuses.EventConfig.BUS_CONFIG_SETTINGS_TOPIC_NUM_VIEW:
                mHomeListAdapter.notifyDataSetChanged();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_STATION_REFRESH:
                // Marks the station edit so the next automatic collapse is skipped, then rebuilds
                // the pager order.
                isSetStationEdit = true;
                loadFlexInfoList();
                break;
            case EventBuses.EventConfig.BUS_CONFIG_HOME_LIKE:
            case EventBuses.EventConfig.BUS_CONFIG_HOME_GOOD:
                if (!TextUtils.isEmpty(mTopicId)) {
                    loadSingleTopicForList(mTopicId);
                }
                break;
            //최초 Topic 조회
            case EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_MESSAGE_BOARD:
                // First-page response. It replaces the adapter contents and updates paging. The
                // total count is updated only when the page has items, and otherwise the empty
                // view is shown.
                mSwipeRefreshLayout.setRefreshing(false);
                dismissLoadingBar();
                mRefreshYN = false;
                HomeGroupsResponse listResponse = JSONParser.parse(event.getResponse(), HomeGroupsResponse.class);
                List<HomeGroupsResponse.HomeConversationItem> topicCreatedToday = listResponse.getTopicCreatedToday();
                mHasmore = listResponse.hasMore();
                mPageNum = listResponse.getPage();
                if (topicCreatedToday != null && !topicCreatedToday.isEmpty()) {
                    mListEmptyView.setVisibility(View.GONE);
                    mFabBoardCount = listResponse.getTotalCnt();
                    mFabInfoDesc.setText(getLocalizedString("txt_home_my_topics").replace("{number}", String.valueOf(mFabBoardCount)));
                } else {
                    mListEmptyView.setVisibility(View.VISIBLE);
                }
                // only topics whose delete status is 2 are listed
                List<HomeGroupsResponse.HomeConversationItem> visibleItems = new ArrayList<>();
                // A missing list is treated as empty, so the adapter is cleared.
                if (topicCreatedToday != null) {
                    for (HomeGroupsResponse.HomeConversationItem conversationItem : topicCreatedToday) {
                        if (conversationItem.getDeleteStatus() == 2) {
                            visibleItems.add(conversationItem);
                        }
                    }
                }
                mHomeListAdapter.setData(visibleItems);
                mTopicListRadyChk = true;

                // With the header image already shown and the pager visible, the collapse is
                // posted 300 ms later. It runs only if the saved flag is still false, sets it to
                // true and animates the header from full width to half width.
                if (mToobarImageRadyChk && mViewPager.isShown()) {
                    mTopicListRadyChk = false;
                    if (isSetStationEdit) {
                        isSetStationEdit = false;
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishActivity()) return;
                            if (!getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false)) {
                                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", true);
                                reSizeImage(mToolbarImageView, displayMetrics.widthPixels / 2, displayMetrics.widthPixels, false, false);
                            }
                        }
                    }, 300);
                }
                break;
            // next page of the topic list
            case EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_MESSAGE_BOARD_MORE:
                // Next-page response. Paging and the total count are updated, and the filtered
                // items are appended to the end of the list.
                mSwipeRefreshLayout.setRefreshing(false);
                mRefreshYN = false;
                dismissLoadingBar();
                HomeGroupsResponse groupsResponse = JSONParser.parse(event.getResponse(), HomeGroupsResponse.class);
                mHasmore = groupsResponse.hasMore();
                mPageNum = groupsResponse.getPage();
                mFabBoardCount = groupsResponse.getTotalCnt();
                mFabInfoDesc.setText(getLocalizedString("txt_home_my_topics").replace("{number}", String.valueOf(mFabBoardCount)));
                List<HomeGroupsResponse.HomeConversationItem> appendItems = new ArrayList<>();
                if (groupsResponse.getTopicCreatedToday() != null) {
                    for (HomeGroupsResponse.HomeConversationItem pageItem : groupsResponse.getTopicCreatedToday()) {
                        if (pageItem.getDeleteStatus() == 2) {
                            appendItems.add(pageItem);
                        }
                    }
                }
                mHomeListAdapter.appendData(appendItems);
                break;
            //스태이션 테마 정보 조회 Event
            case EventBuses.EventConfig.BUS_CONFIG_HOME_FLEXINFO:
                // Looks for the station with the same company and a different cover date, stores
                // the new date, saves the stations and refreshes the pager. The return leaves the
                // whole handler after the first match.
                FlexInfoRespone infoRespone = JSONParser.parse(event.getResponse(), FlexInfoRespone.class);
                FlexInfo mFlexInfo = infoRespone.getMChannel();

                if (mFlexInfo != null) {

                    ArrayList<FlexInfo> flexInfos = getFlexInfos();
                    for (FlexInfo f : flexInfos) {
                        if (f.getCompany().equals(mFlexInfo.getCompany())
                                && !f.getCompanyCoverUpdateDate().equals(mFlexInfo.getCompanyCoverUpdateDate())) {
                            f.setCompanyCoverUpdateDate(mFlexInfo.getCompanyCoverUpdateDate());
                            setFlexInfos(flexInfos);
                            mStationHomeViewPagerAdapter.setData(flexInfos);
                            mStationHomeViewPagerAdapter.notifyDataSetChanged();
                            return;
                        }
                    }

                }
                break;
            case EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_MESSAGE_BOARD_FAILED:
                mSwipeRefreshLayout.setRefreshing(false);
                mRefreshYN = false;
                dismissLoadingBar();
                break;
            // single topic reloaded into the list
            case EventBuses.EventConfig.BUS_CONFIG_CURRENT_SINGLE_TOPIC_LOAD_HOME:
                // Copies the detail response field by field into a new list row, and the adapter
                // puts it in place of the matching row.
                TAG.equals(getBaseActivity().lastFragment());
                TopicDetailResponse topicDetailResponse = JSONParser.parse(event.getResponse(), TopicDetailResponse.class);
                if (topicDetailResponse != null) {
                    HomeGroupsResponse.HomeConversationItem item = new HomeGroupsResponse.HomeConversationItem();
                    item.setBoard(topicDetailResponse.getBoardInfo());
                    item.setId(topicDetailResponse.getItem().getId());
                    item.setMessage(topicDetailResponse.getItem().getMessage());
                    item.setCreator(topicDetailResponse.getItem().getCreator());
                    item.setCreationDate(topicDetailResponse.getItem().getCreationDate());
                    item.setCommentCount(topicDetailResponse.getItem().getCommentCount());
                    item.setFileAttachments(topicDetailResponse.getItem().getFileAttachments());
                    item.setLocation(topicDetailResponse.getItem().getLocation());
                    item.setPublicView(topicDetailResponse.getItem().getPublicView());
                    item.setCategoryCode(topicDetailResponse.getItem().getCategoryCode());
                    item.setStatus(topicDetailResponse.getItem().getStatus());
                    item.setReadYn(topicDetailResponse.getItem().getReadYn());
                    item.setConfirmationYN(topicDetailResponse.getItem().getConfirmationYN());
                    item.setViewCnt(topicDetailResponse.getItem().getViewCnt());
                    item.setTotCnt(topicDetailResponse.getItem().getTotCnt());
                    item.setLinkUrl(topicDetailResponse.getItem().getLinkUrl());
                    item.setLinkImage(topicDetailResponse.getItem().getLinkImage());
                    item.setLinkTitle(topicDetailResponse.getItem().getLinkTitle());
                    item.setLinkOrigin(topicDetailResponse.getItem().getLinkOrigin());
                    item.setTagYN(topicDetailResponse.getItem().getTagYN());
                    item.setTagList(topicDetailResponse.getItem().getTagList());
                    item.setHandlerList(topicDetailResponse.getItem().getHandlerList());
                    item.setPublicViewUpdateYN(topicDetailResponse.getItem().getPublicViewUpdateYN());
                    item.setSchedule(topicDetailResponse.getItem().getSchedule());
                    item.setUpdateDate(topicDetailResponse.getItem().getUpdateDate());
                    item.setLastComment(topicDetailResponse.getItem().getLastComment());
                    item.setLinkedId(topicDetailResponse.getItem().getLinkedId());
                    item.setReminder(topicDetailResponse.getItem().getReminder());
                    item.setGoodCount(topicDetailResponse.getItem().getGoodCount());
                    item.setGoodYN(topicDetailResponse.getItem().getGoodYN());
                    item.setLikeCount(topicDetailResponse.getItem().getLikeCount());
                    item.setLikeYN(topicDetailResponse.getItem().getLikeYN());
                    item.setPrivateYN(topicDetailResponse.getItem().getPrivateYN());
                    item.setComplete(topicDetailResponse.getItem().isComplete());
                    item.setPushNoti(topicDetailResponse.getItem().isPushNoti());
                    item.setPin(topicDetailResponse.getItem().getPin());
                    mHomeListAdapter.setSingleData(item);
                }

                break;
            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_REMINDER_SET:
                Log.e(TAG, "*** BUS_CONFIG_TOPIC_REMINDER_SET");
                // On success, the topic picked in datePicker is reloaded and a toast confirms it.
                BaseResponse response = JSONParser.parse(event.getResponse(), BaseResponse.class);
                if (response.isOK()) {
                    loadSingleTopicForList(mTopicId);
                    showShortToast(getLocalizedString("txt_reminder_set"));
                }
                break;
            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_REMINDER_DEL:
                Log.e(TAG, "*** BUS_CONFIG_TOPIC_REMINDER_DEL event.getResponse()");
                // On success, with a topic id present, that topic is reloaded and the current
                // filter is applied again, which reloads the list from page 1. A reminder filter,
                // for example, then drops the topic. A toast confirms it.
                ReminderDelPayload delPayload = JSONParser.parse(event.getResponse(), ReminderDelPayload.class);
                if (delPayload.isOK() && !delPayload.getTopicId().isEmpty()) {
                    loadSingleTopicForList(delPayload.getTopicId());
                    setPadListFilter(mChangeFlag);
                    showShortToast(getLocalizedString("txt_reminder_disable"));
                }
                break;
            // The read and unread requests set mRefreshYN first, so this takes the refresh path of
            // topicRefresh.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_UNREAD:
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_READ:
                topicRefresh();
                break;
        }
    }


    /**
     * Notices and boards get no dialog, and a topic only when the user is its creator. In the
     * dialog, index 0 (delete) goes through the confirm step in deleteGroup, and any choice
     * dismisses it.
     */
    public void showHomeItemDeleteDialog(final Object object) {

        final CharSequence[] items = {getLocalizedColorString("btn_delete"), getLocalizedString("btn_cancel")};
        if (object instanceof Topic) {
            Topic topic = (Topic) object;
            if (!getUserName().equals(topic.getCreator().getId()))
                return;

        } else if (object instanceof Notice) {
            return;

        } else if (object instanceof Board) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), darkTheme ? 2 : 3);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (object instanceof Topic) {
                        Topic topicItem = (Topic) object;
                        deleteGroup(topicItem);
                    }
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * The "admin" login and empty ids open no profile.
     */
    public void openProfile(String loginId, String tempName) {
        if (!loginId.equalsIgnoreCase("admin") && !TextUtils.isEmpty(loginId)) {
            PeopleProfileDetailFragment2 f = new PeopleProfileDetailFragment2();
            f.setLoginId(loginId);
            f.setTempName(tempName);
            addFragment(f, PeopleProfileDetailFragment2.TAG);
        }
    }

    /**
     * A refresh is marked before leaving so the list updates on return. Only forum topics are
     * handled. A complete topic opens its detail view. An incomplete one reopens as a draft editor
     * locked to its board.
     */
    public void openDetail(HomeCommonGetter responseItem, boolean isLastItem) {
        if (mHomeListAdapter == null || responseItem == null || responseItem.getComponent() == null)
            return;
        mRefreshYN = true;
        switch (responseItem.getComponent()) {
            case ForumTopics:
                HomeGroupsGetter homeGroupsGetter = (HomeGroupsGetter) responseItem;
                Board board = homeGroupsGetter.getGroupBoard();
                Topic topic = homeGroupsGetter.getModifiedTopic();

                if (topic != null && topic.isComplete()) {
                    GroupTopicDetailFragment f = new GroupTopicDetailFragment();
                    topic.setDefaultBoard(homeGroupsGetter.getGroupBoard().isDefault());
                    f.setTopic(topic, false);
                    f.setHomeFrom(true);
                    f.setMBoard(homeGroupsGetter.getGroupBoard());
                    f.setMLastItemPosionChk(isLastItem);
                    addFragment(f, GroupTopicDetailFragment.TAG);
                } else if (topic != null) {

                    GroupTopicAddFragment groupTopicAddFragment = new GroupTopicAddFragment();
                    groupTopicAddFragment.setTargetFragment(this, 0);
                    groupTopicAddFragment.setTopic(topic, MessageBoardAction.TopicDraft);
                    groupTopicAddFragment.setMemoMode(false);

                    // 보드 고정
                    groupTopicAddFragment.setBoardId(board.getId());
                    // Board id 0 with publicViewUpdateYN "N" opens the draft as public. Every
                    // other case opens it in a group built from the board id and the user's name.
                    if (board.getId() == 0 && topic.getPublicViewUpdateYN().equals("N")) {
                        groupTopicAddFragment.setIsPublic(true);
                    } else {
                        PeopleGroup peopleGroup = new PeopleGroup();
                        peopleGroup.setId("" + board.getId());
                        peopleGroup.setLoginId(getUserName());
                        groupTopicAddFragment.setCurrentGroup(peopleGroup);
                        groupTopicAddFragment.setIsPublic(false);
                    }

                    addFragment(groupTopicAddFragment, GroupTopicAddFragment.TAG);
                }
                break;

        }
    }

    /**
     * Returns true on every path, so the long press is always consumed. The role is "mine" when
     * the creator id equals the user's email, "auth" when the user owns the board, and "other"
     * otherwise. The inbound key value "true" suppresses the menu.
     */
    public boolean ItemLongClick(HomeCommonGetter responseItem) {
        if (mHomeListAdapter == null || responseItem == null || responseItem.getComponent() == null)
            return true;

        mRefreshYN = true;
        HomeGroupsGetter homeGroupsGetter = (HomeGroupsGetter) responseItem;
        Board board = homeGroupsGetter.getGroupBoard();
        Topic topic = homeGroupsGetter.getModifiedTopic();
        if ("true".equals(getHasInBoundApiKey())) {
            return true;
        }
        if (topic.getCreator().getId().equals(this.getUserEmail())) {
            showTopicOptions(topic, board, "mine");
        } else {
            if (board.isOwner()) {
                showTopicOptions(topic, board, "auth");

            } else {
                showTopicOptions(topic, board, "other");
            }
        }
        return true;
    }

    /**
     * Builds the option list from board type, role, reminder state, the "N" filter and the read
     * state. Index 0 always copies the topic id, cancel is always last, and the reminder entry is
     * always second to last, which the click handler relies on. Incomplete topics, unlisted board
     * types, and non-owners on "O" and "P" boards get no dialog.
     */
    void showTopicOptions(final Topic topic, final Board board, final String isAuth) {
        CharSequence[] options;

        if (topic.isComplete() == false)
            return;
        switch (board.getType()) {
            case "C":
            case "D":
            case "S":
            case "T":
                if (isAuth.equals("mine")) {
                    // Reminder 설정되어있지 않으면
                    if (topic.getReminder().isEmpty()) {
                        // For the author without a reminder, the order is id, share, read toggle,
                        // set reminder, cancel. The read toggle offers "mark unread" when readYn
                        // is "Y" and "mark read" otherwise.
                        if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag) && topic.getReadYn().equalsIgnoreCase("Y")) {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        } else if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag)) {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                        getLocalizedString("txt_pod_share_post", "공유하기"),
                                        getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                        getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                        getLocalizedString("btn_cancel")};

                            } else {
                                options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                        getLocalizedString("txt_pod_share_post", "공유하기"),
                                        getLocalizedString("mail_read", "읽음 표시"),
                                        getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                        getLocalizedString("btn_cancel")};
                            }
                        }

                        //Reminder 설정되어있으면
                    } else {
                        // With a reminder set, share is dropped, so the read toggle moves to index
                        // 1 and "remove reminder" to index 2.
                        if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag) && topic.getReadYn().equalsIgnoreCase("Y")) {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        } else if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag)) {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        } else {
                            if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                        getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                        getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                        getLocalizedString("btn_cancel")};

                            } else {

                                options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                        getLocalizedString("mail_read", "읽은 상태로 표시"),
                                        getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                        getLocalizedString("btn_cancel")};
                            }
                        }
                    }

                    // 내 글이 아니면
                } else {
                    // Non-authors on these boards never get share, so the read toggle is at index
                    // 1 and the reminder entry at index 2.
                    if (topic.getReminder().isEmpty()) {
                        if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag) && topic.getReadYn().equalsIgnoreCase("Y")) {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        } else if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag)) {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        } else {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        }
                    } else {
                        if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag) && topic.getReadYn().equalsIgnoreCase("Y")) {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        } else if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag)) {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        } else {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        }
                    }

                }
                break;

            case "O":
            case "P":
                // On "O" and "P" boards only the author gets a menu, and it always includes share.
                // The reminder entry is set or removed depending on whether one exists.
                if (isAuth.equals("mine")) {
                    // Reminder 설정되어있지 않으면
                    if (topic.getReminder().isEmpty()) {
                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};

                        } else {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("mail_read", "읽음 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        }
                        //Reminder 설정되어있으면
                    } else {
                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};

                        } else {
                            options = new CharSequence[]{getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("mail_read", "읽음 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        }
                    }

                    // 내글이 아닌 경우
                } else {
                    options = new CharSequence[0];
                }

                break;

            default:
                options = null;
                break;
        }

        // Neither an empty nor a null list opens a dialog.
        if (options == null || options.length == 0)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), darkTheme ? 2 : 3);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            // Maps the tapped index back to an action using the same conditions that built the
            // list. The author without a reminder uses the share layout, where index 2 is the read
            // toggle. Every other case on these boards uses the layout without share, where index
            // 1 is the read toggle.
            public void onClick(DialogInterface dialog, int item) {
                switch (board.getType()) {
                    case "C":
                    case "D":
                    case "S":
                    case "T":
                        // An author with a reminder falls to the else branch, which matches the
                        // list built for that case: id, read toggle, remove reminder, cancel.
                        if (isAuth.equals("mine") && topic.getReminder().isEmpty()) {// 내가 작성한 글
                            if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag) && topic.getReadYn().equalsIgnoreCase("Y")) {
                                if (item == 0) {
                                    copyTopicId(topic.getId());

                                } else if (item == 1) {
                                    shareTopic(topic, board);
                                } else if (item == 2) {
                                    setTopicUnread(topic.getId());
                                }
                            } else if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag)) {
                                if (item == 0) {
                                    copyTopicId(topic.getId());

                                } else if (item == 1) {
                                    shareTopic(topic, board);
                                } else if (item == 2) {
                                    setTopicRead(topic.getId(), board.getId());
                                }
                            } else {
                                if (item == 0) {
                                    copyTopicId(topic.getId());

                                } else if (item == 1) {
                                    shareTopic(topic, board);
                                } else if (item == 2) {
                                    if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        setTopicUnread(topic.getId());
                                    } else {
                                        setTopicRead(topic.getId(), board.getId());
                                    }
                                }
                            }

                        } else {// 내가 작성한 글이 아닌 경우
                            if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag) && topic.getReadYn().equalsIgnoreCase("Y")) {

                                if (item == 0) {
                                    copyTopicId(topic.getId());

                                } else if (item == 1) {
                                    setTopicUnread(topic.getId());
                                }
                            } else if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag)) {
                                if (item == 0) {
                                    copyTopicId(topic.getId());

                                } else if (item == 1) {
                                    setTopicRead(topic.getId(), board.getId());
                                }
                            } else {
                                if (item == 0) {
                                    copyTopicId(topic.getId());

                                } else if (item == 1) {
                                    if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                        setTopicUnread(topic.getId());
                                    } else {
                                        setTopicRead(topic.getId(), board.getId());
                                    }
                                }

                            }
                        }

                        break;
                    case "O":
                    case "P":
                        // Only the author gets menu items on "O" and "P" boards, and index 2
                        // toggles read state.
                        if (isAuth.equals("mine")) {// 내가 작성한 글
                            if (item == 0) {
                                copyTopicId(topic.getId());

                            } else if (item == 1) {
                                shareTopic(topic, board);
                            } else if (item == 2) {
                                if (topic.getReadYn().equalsIgnoreCase("Y")) {
                                    setTopicUnread(topic.getId());
                                } else {
                                    setTopicRead(topic.getId(), board.getId());
                                }
                            }
                        }

                        break;
                }
                // Reminder 설정 / 삭제
                if (item == options.length - 2) {
                    // Second-to-last is the reminder entry. For example, in a 5-item menu it is
                    // index 3, and in a 4-item menu index 2. Without a reminder it opens the date
                    // picker, and with one it sends the delete request.
                    if (topic.getReminder().isEmpty()) {
                        datePicker(topic);
                    } else {
                        topicReminderDelJob(String.valueOf(topic.getId()));
                    }

                }

                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }


    /**
     * Used when the list is far from the top. The logo background is opaque, the title bar
     * background fully transparent and the divider hidden. Icons are set again for the current
     * theme.
     */
    public void setActionBarWhiteColor() { // 스크롤 했을 때 색 변하는 로직
        Drawable backDrawabe = getBaseActivity().getImageDrawabe(R.drawable.logo_bg);
        backDrawabe.setAlpha(255);
        Drawable navigationDrawable = getBaseActivity().getImageDrawabe(darkTheme ? R.drawable.bk_ic_bg_white : R.drawable.ic_bg_white);
        navigationDrawable.setAlpha(0);
        ((RelativeLayout)getView().findViewById(R.id.home_img_company_logo_layout)).setBackground(backDrawabe);
        ((RelativeLayout) getView().findViewById(R.id.layout_title_bar)).setBackground(navigationDrawable);
        getView().findViewById(R.id.actionbar_top_line).setVisibility(View.GONE);
        mLeftMenu.setImageResource(darkTheme ? R.drawable.button_selecter_station_setting_btn : R.drawable.button_selecter_left_navi_menu);
        mSettingMenu.setImageResource(darkTheme ? R.drawable.button_selecter_station_setting_btn : R.drawable.button_selecter_station_setting_btn);
        mRightMenuStationAdd.setImageResource(darkTheme ? R.drawable.button_selecter_home_station_add : R.drawable.button_selecter_home_station_add);
        mSearcBtn.setImageResource(darkTheme ? R.drawable.bk_ic_search_normal : R.drawable.ic_search);
    }

    /**
     * Used once the list reaches the title bar. The title bar becomes opaque with a divider line.
     * The logo background stays opaque in the dark theme and becomes transparent in the light
     * theme.
     */
    public void setActionBarGrayColor() {
        Drawable backDrawabe = getBaseActivity().getImageDrawabe(R.drawable.logo_bg);
        backDrawabe.setAlpha(darkTheme ? 255 : 0);
        Drawable navigationDrawable = getBaseActivity().getImageDrawabe(darkTheme ? R.drawable.bk_ic_bg_white : R.drawable.ic_bg_white);
        navigationDrawable.setAlpha(255);
        ((RelativeLayout)getView().findViewById(R.id.home_img_company_logo_layout)).setBackground(backDrawabe);
        ((RelativeLayout) getView().findViewById(R.id.layout_title_bar)).setBackground(navigationDrawable);
        getView().findViewById(R.id.actionbar_top_line).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.actionbar_top_line).setBackgroundResource(darkTheme ? R.color.bk_bottom_bar_color2 : R.color.bottom_bar_color2);

        mLeftMenu.setImageResource(darkTheme ? R.drawable.button_selecter_station_setting_btn : R.drawable.button_selecter_left_navi_menu);

        mSettingMenu.setImageResource(darkTheme ? R.drawable.button_selecter_station_setting_btn : R.drawable.button_selecter_station_setting_btn);
        mRightMenuStationAdd.setImageResource(darkTheme ? R.drawable.button_selecter_home_station_add : R.drawable.button_selecter_home_station_add);
        mSearcBtn.setImageResource(darkTheme ? R.drawable.bk_ic_search_normal : R.drawable.ic_search);
    }

    /**
     * Animates the header between two heights over 500 ms, and the state is switched when it ends.
     * When target > start (expanding), scrolling is locked and the FAB hidden at once; afterwards
     * the menus are hidden and the station controls and overlay shown. Collapsing restores all of
     * these and the list offsets. isViewPagerVisible swaps the image for the pager at the end.
     * Without it, the pager is hidden immediately and the theme logo is shown again at the end.
     */
    public void reSizeImage(final View view, final int targetHeight, final int startHeight, final boolean isView, final boolean isViewPagerVisible) {
        // Covers the header during the animation, and is removed when the delayed task finishes.
        mHeaderShield.setVisibility(View.VISIBLE);
        if (!isViewPagerVisible) {
            mViewPager.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
        if (targetHeight > startHeight) {
            mSwipeRefreshLayout.setDesableScoll(true);
            mNestedScrollView.setDesableScoll(true);
            mFAB_Right_1.setVisibility(View.INVISIBLE);
        }
        ExpandAnimation expandAni = new ExpandAnimation(view, targetHeight, startHeight, isView);
        expandAni.setDuration(500);
        view.startAnimation(expandAni);

        // The pager is always sized to a square of the screen width, its expanded size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        params.height = displayMetrics.widthPixels;
        mViewPager.setLayoutParams(params);
        mStationHomeViewPagerAdapter.notifyDataSetChanged();
        SoundPoolManager.getInstance(getSyvivanApplication()).PlaySoundPool(0);

        // The 500 ms delay matches the animation duration, so the final state is applied when the
        // animation completes. If the activity is finishing by then, nothing is applied.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishActivity()) return;
                if (isViewPagerVisible) {
                    mViewPager.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                    mImageViewLogo.setClickable(false);
                } else {
                    setCompanyLogoUi(null, true);
                    mImageViewLogo.setClickable(true);
                }
                if (targetHeight > startHeight) {
                    setSlideMenuEnabled(false);
                    setRightSlideMenuEnabled(false);
                    mLeftMenu.setVisibility(View.INVISIBLE);
                    mRightMenu.setVisibility(View.INVISIBLE);
                    mSearcBtn.setVisibility(View.INVISIBLE);
                    mRightMenuStationAdd.setVisibility(View.VISIBLE);
                    mSettingMenu.setVisibility(View.VISIBLE);
                    mListEnableView.setVisibility(View.VISIBLE);
                    mStationMove.setVisibility(View.VISIBLE);
                } else {
                    setSlideMenuEnabled(true);
                    setRightSlideMenuEnabled(true);
                    mSwipeRefreshLayout.setDesableScoll(false);
                    mNestedScrollView.setDesableScoll(false);
                    mLeftMenu.setVisibility(View.VISIBLE);
                    mRightMenu.setVisibility(View.VISIBLE);
                    mSearcBtn.setVisibility(View.VISIBLE);
                    mRightMenuStationAdd.setVisibility(View.GONE);
                    mSettingMenu.setVisibility(View.GONE);
                    mListEnableView.setVisibility(View.GONE);
                    mStationMove.setVisibility(View.GONE);
                    mFAB_Right_1.setVisibility(View.VISIBLE);
                    setToobarHeight();
                }


                mHeaderShield.setVisibility(View.GONE);
            }
        }, 500);
    }



    /**
     * Copies the id with a '#' prefix, so topic 42 becomes "#42", and shows it in a toast in place
     * of {Topic:id}.
     */
    public void copyTopicId(int topicId) {
        String copyTopicId;
        copyTopicId = "#" + topicId;
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", String.valueOf(copyTopicId));
        clipboard.setPrimaryClip(clip);
        String topicIdPopup = getLocalizedString("txt_topic_id_popup").replace("{Topic:id}", copyTopicId);
        showShortToast(topicIdPopup);


    }

    /**
     * Stores the topic id for the later save and reload. A new reminder defaults to the day after
     * today at 00:00. An existing one is parsed from "EEE MMM dd HH:mm:ss yyyy" with "UTC "
     * removed, then converted to local time. If parsing fails, the seed values from the previous
     * call stay. Past days cannot be picked, and choosing a date opens the time picker.
     */
    public void datePicker(Topic topic) {

        mTopicId = String.valueOf(topic.getId());
        Calendar now = Calendar.getInstance();
        if (topic.getReminder().isEmpty()) {
            isModify = false;
            GregorianCalendar calendar = new GregorianCalendar();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE) + 1;
            hours = 0;
            minute = 0;
            second = 0;
        } else {
            isModify = true;
            try {
                String date2 = topic.getReminder();
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
                Date date = dateFormat2.parse(date2.replace("UTC ", ""));

                Date currentTime = gmttoLocalDate(date);
                Log.e(TAG, "*** datePicker() date : " + currentTime);

                // The deprecated Date getters give the year minus 1900 and a zero-based month,
                // which is why 1900 is added back and the month is left as it is for
                // DatePickerDialog.
                year = currentTime.getYear() + 1900;
                month = currentTime.getMonth();
                day = currentTime.getDate();
                hours = currentTime.getHours();
                minute = currentTime.getMinutes();
                second = currentTime.getSeconds();
            } catch (Exception e) {
                Log.e(TAG, "*** datePicker() e : " + e);
            }
        }


        DatePickerDialog dialog = new DatePickerDialog(getBaseActivity(), dateSetListener, year, month, day);

        dialog.getDatePicker().setMinDate(now.getTimeInMillis());
        dialog.setOnCancelListener(dateCancelListener);
        dialog.setOnDismissListener(dateDismissListener);
        dialog.show();
    }

    /**
     * mData holds the picked date as "yyyy-MM-dd" (10 characters), which the time step extends to
     * "yyyy-MM-dd HH:mm:00". mDisplayData is the same date formatted for display. mReminderDate is
     * the value last sent to the server. isModify is true when an existing reminder is being
     * edited.
     */
    String mDisplayData = "";
    String mData = "";
    public String mTopicId;
    String mReminderDate = "";
    boolean isModify = false;

    /**
     * DatePicker months are zero-based, so 1 is added. Month and day are zero-padded, so month
     * index 2 with day 5 gives "03" and "05". Korea and China country codes display
     * year.month.day, and other locales month.day.year.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            month = month + 1;
            String sMonth = "";
            String sDay = "";

            if (month < 10) {
                sMonth = "0" + month;

            } else {
                sMonth = String.valueOf(month);
            }
            if (dayOfMonth < 10) {
                sDay = "0" + dayOfMonth;
            } else {
                sDay = String.valueOf(dayOfMonth);
            }

            Locale locale = getLocale();

            if (locale.getCountry().equalsIgnoreCase("kr") || locale.getCountry().equalsIgnoreCase("cn"))
                mDisplayData = year + "." + sMonth + "." + sDay;
            else
                mDisplayData = sMonth + "." + sDay + "." + year;
            mData = year + "-" + sMonth + "-" + sDay;
            timePicker();
        }
    };


    /**
     * Cancelling clears the picked date. Since onDateSet is not called, the time picker does not
     * open.
     */
    private DialogInterface.OnCancelListener dateCancelListener
            = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mData = "";
        }
    };

    private DialogInterface.OnDismissListener dateDismissListener
            = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    };

    /**
     * Opens a custom time dialog whose minute spinner uses 30-minute steps, so spinner index m
     * means m*30 minutes. The hour starts from the saved hour, or the picker's own hour when the
     * saved hour is 0.
     */
    private void timePicker() {
        final Dialog dialog = new Dialog(getBaseActivity());

        dialog.setContentView(R.layout.dialog_timepicker);

        dialog.show();

        TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.simpleTimePicker);
        timePicker.setIs24HourView(false); // used to display AM/PM mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hours != 0 ? hours : timePicker.getHour());
            int tmpMin = minute != 0 || isModify ? minute : timePicker.getMinute();
            // For a new reminder, the current time is rounded up to the next half hour. At 10:10,
            // m = 1 + 0 = 1, giving 10:30. At 10:40, m = 1 + 1 = 2, which wraps to index 0 with
            // the hour advanced, giving 11:00. At 10:00, m = 1, giving 10:30. When editing, minute
            // 30 gives m = 1 and minute 0 gives m = 0.
            int m = tmpMin != 0 ? (isModify ? 0 : 1) + (tmpMin / 30) : !isModify ? 1 : 0;
            Log.e(TAG, "*** onTimeChanged() minute : " + minute);
            Log.e(TAG, "*** onTimeChanged() tmpMin : " + tmpMin);
            Log.e(TAG, "*** onTimeChanged() m : " + m);
            setTimePickerInterval(timePicker);

            if (m >= 2) {
                m = 0;
                if (!isModify)
                    timePicker.setHour(timePicker.getHour() + 1);
            }

           timePicker.setMinute(m);

        } else {
            // The same rounding as above, using the pre-API-23 getters and setters.
            timePicker.setCurrentHour(hours != 0 ? hours : timePicker.getCurrentHour());
            int tmpMin = minute != 0 || isModify ? minute : timePicker.getCurrentMinute();
            int m = tmpMin != 0 ? (isModify ? 0 : 1) + (tmpMin / 30) : !isModify ? 1 : 0;
            Log.e(TAG, "*** onTimeChanged() minute : " + minute);
            Log.e(TAG, "*** onTimeChanged() tmpMin : " + tmpMin);
            Log.e(TAG, "*** onTimeChanged() m : " + m);
            setTimePickerInterval(timePicker);

            if (m >= 2) {
                m = 0;
                if (!isModify)
                    timePicker.setCurrentHour(timePicker.getCurrentHour() + 1);
            }
            timePicker.setCurrentMinute(m);


        }

        RelativeLayout buttonCancel = (RelativeLayout) dialog.findViewById(R.id.buttonCancel);
        TextView button_cancel_txt = (TextView) dialog.findViewById(R.id.button_cancel_txt);
        button_cancel_txt.setText(getLocalizedString("btn_cancel"));
        button_cancel_txt.setTextColor(getColorManager().getTextColor_Level2_2());
        RelativeLayout buttonDone = (RelativeLayout) dialog.findViewById(R.id.buttonOk);
        TextView button_ok_txt = (TextView) dialog.findViewById(R.id.button_ok_txt);
        button_ok_txt.setText(getLocalizedString("btn_save"));
        button_ok_txt.setTextColor(getColorManager().getTextColor_Level2_2());
        // Each change rebuilds mData from its first 10 characters (the date) plus the chosen time,
        // and compares it with now. A time strictly after now gets the normal save color, and now
        // or earlier gets gray.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // the minute spinner counts 30-minute steps
                String hours = String.valueOf(hourOfDay);
                // Spinner index 1 at hour 9 gives "9" and "30", which are padded to "09:30:00".
                // Index 0 gives "0", padded to "00".
                String minutes = String.valueOf(minute * 30);
                mData = mData.substring(0, 10);
                mData = mData + " " + (hours.length() > 1 ? hours : "0" + hours) + ":" + (minutes.length() > 1 ? minutes : "0" + minutes) + ":00";
                Date date1 = new Date(System.currentTimeMillis());
                Date date2 = null;
                try {
                    // Parsed in the device's default time zone, so the comparison with System time
                    // is local to local.
                    date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").parse(mData);
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
                    dateFormat2.format(date2);
                    Log.e(TAG, "*** onTimeChanged() mData : " + mData);
                    Log.e(TAG, "*** onTimeChanged() date1 : " + date1);
                    Log.e(TAG, "*** onTimeChanged() date2 : " + date2);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                boolean disabled = !date1.after(date2) && date1.compareTo(date2) != 0;
                if (disabled) {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_Level2_2());
                } else {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_gray_Level2_1());
                }

            }
        });

        final TimePicker finalTimePicker = timePicker;
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Rebuilds the date and time the same way, and saves only if the chosen time is strictly
        // after now with seconds zeroed. Otherwise the button turns gray and the dialog stays
        // open.
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                String hours = "";
                String minutes = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hours = String.valueOf(finalTimePicker.getHour());
                    minutes = String.valueOf(finalTimePicker.getMinute() * 30);
                } else {
                    hours = String.valueOf(finalTimePicker.getCurrentHour());
                    minutes = String.valueOf(finalTimePicker.getCurrentMinute() * 30);
                }
                mData = mData.substring(0, 10);
                mData = mData + " " + (hours.length() > 1 ? hours : "0" + hours) + ":" + (minutes.length() > 1 ? minutes : "0" + minutes) + ":00";

                Date date1 = null;
                Date date2 = null;
                String rDate = "";
                try {
                    date1 = new Date(System.currentTimeMillis());
                    date1.setSeconds(0);
                    // The local time is parsed, then formatted in UTC for the server. For example,
                    // "yyyy-MM-dd 09:30:00" picked on a UTC+9 device is sent as 00:30:00 UTC.
                    date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").parse(mData);
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    dateFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
                    rDate = dateFormat2.format(date2);
                } catch (ParseException e) {
                    Log.e(TAG, "*** setOnClickListener() topicReminderSetJob e : " + e);
                    e.printStackTrace();
                }

                Log.e(TAG, "*** onTimeChanged() mData : " + mData);
                Log.e(TAG, "*** onTimeChanged() date1 : " + date1);
                Log.e(TAG, "*** onTimeChanged() date2 : " + date2);

                if (!date1.after(date2) && date1.compareTo(date2) != 0) {

                    // The UTC string is sent, or the local mData string if formatting produced
                    // nothing.
                    if (!TextUtils.isEmpty(rDate)) {
                        mReminderDate = rDate;
                    } else {
                        mReminderDate = mData;
                    }
                    topicReminderSetJob(mTopicId, mReminderDate);
                    dialog.dismiss();
                } else {
                    button_ok_txt.setTextColor(getColorManager().getTextColor_gray_Level2_1());
                }
            }
        });

    }


    /**
     * Left empty, so base action bar updates do nothing here. The title bar look is handled by
     * setActionBarWhiteColor and setActionBarGrayColor.
     */
    @Override
    public void updateActionBar() {

    }
}
