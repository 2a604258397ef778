/*
 * Runs a home screen with three parts: a header that switches between a masked cover image and a
 * full-width pager of stations, a paged topic list inside a nested scroll view, and a floating
 * filter menu with per-topic long-press actions, including reminders picked through date and time
 * dialogs. Each request is built as a job and handed to JobRunner. The results come back as
 * EventBuses events, which onEventMainThread turns into adapter updates, paging state (mPageNum,
 * mHasmore, mRefreshYN) and header changes. The preference PREF_KEY_SAVE_HOME_IMAGE_SIZE records
 * whether the header is in station mode. Swipes, back presses and rotation flip that preference
 * and call reSizeImage, which animates the header and swaps the visible menus. The first header
 * resize waits until both the topic list and the cover image are ready, as tracked by
 * mTopicListRadyChk and mToobarImageRadyChk.
 */
package com.syvivan.syvivan.component.home.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.ThemeResponse;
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
import com.syvivan.syvivan.component.home.adapter.StationHomeListAdapter;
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

/**
 * The fragment is registered on EventBuses.BUS_COMPONENTS only between onCreateView and
 * onDestroyView. Any view or adapter touched from onEventMainThread must therefore already exist
 * by the time an event arrives after onCreateView.
 */
public class StationHomeFragment extends BaseFragment {
    public static final String TAG = StationHomeFragment.class.getName();

    RelativeLayout stationHomeRvListParentLayout;
    private SwipeRefreshLayoutCustomTouch mSwipeRefreshLayout;
    private NestedScrollViewCustomTouch mNestedScrollView;
    private RelativeLayout mHeaderParent;
    private View mHeaderShield;
    private RecyclerView mRecyclerView;
    private StationHomeListAdapter mHomeListAdapter;
    private FloatingActionsMenu mFAB_Right_1;
    private ImageView mRightMenuStationAdd, mSettingMenu, mImageViewLogo;
    private FloatingActionButton mFaM_RecentTopic, mFaM_AlertTopic;
    private FloatingActionButton mFaM_ToDo, mFaM_Star, mFaM_Reminder;
    private FloatingActionButton mFaM_WorkHis, mFaM_Tag, mFaM_All;
    private ImageButton mSearcBtn;

    private TextView mListEmptyViewTxt, mFabInfoTitle, mFabInfoDesc;
    private ImageView mListEmptyViewImg;
    private LinearLayout mListEmptyView;
    private View mRecyclerViewTopMargin;
    private View mListEnableView;
    private CheckBox mStationMove;
    private ImageView mLeftMenu;

    private FrameLayout mFabBackLay;
    /**
     * Current list filter key. Null or empty means no filter, and the requests then send "A" as
     * changeFlag. A non-empty value also makes the first back press clear the filter instead of
     * leaving the screen, and it selects the filter-styled menu background.
     */
    private String mChangeFlag;
    /**
     * Set to true before any user action that changes a topic (read, unread, like, good, delete,
     * opening a topic, long press). The next topicRefresh then reloads the list. List responses,
     * list failures and loadHomeList all reset it to false.
     */
    private boolean mRefreshYN = false;
    private DisplayMetrics displayMetrics;
    private Activity mActivity;
    /**
     * Base size for the header in pixels. It is the full display width when the left-menu view
     * exists in this layout, otherwise the display width minus the left sliding-menu width.
     * Station mode uses this value as the height; list mode uses half of it.
     */
    private int mWidthPixels;

    /**
     * Id of the topic whose reminder is being edited. datePicker sets it, the Save button of the
     * time dialog sends it, and the like, good and reminder-set events reload that single topic
     * from it.
     */
    public String mTopicId;
    /**
     * Readiness flags for the first header resize. The list response sets mTopicListRadyChk and
     * the image callback sets mToobarImageRadyChk. Whichever handler arrives second sees both
     * flags set, clears its own flag and starts the resize.
     */
    private boolean mTopicListRadyChk;
    private boolean mToobarImageRadyChk;

    private LinearLayout mRightMenu;
    private ImageView mToolbarImageView, mToolbarImageView2, mToolbarImageView3;
    private RelativeLayout mViewPagerParent;
    private SwipeableViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private StationHomeViewPagerAdapter mStationHomeViewPagerAdapter;

    /**
     * When this holds the string "true", ItemLongClick consumes the long press without showing any
     * options menu.
     */
    private String hasInBoundApiKey = "";

    public void setHasInBoundApiKey(String hasInBoundApiKey) {
        this.hasInBoundApiKey = hasInBoundApiKey;
    }

    public String getHasInBoundApiKey() {
        return hasInBoundApiKey;
    }

    private boolean mConnectorType = false;                    //  true : paging     false :  all list

    private boolean mHasmore = false;                        // moreLoad check
    /**
     * Both list response handlers overwrite mPageNum with the page number the server returns. A
     * later loadMoreTopicList counts on from the server's value, not from the local one.
     */
    private int mPageNum = 1;                                // moreLoad pageNumber

    /**
     * Last scroll state reported by the station pager. The station-switch checkbox acts only while
     * this is 0, so a tap during a drag or settle does nothing.
     */
    private int mPageState;
    private int mPagePosition = -1;
    /**
     * mHandler and mR together restore the floating menu after scrolling. onStart cancels any
     * pending mR and sets mHandler to null; actionFlottingButton creates a new Handler when it
     * finds one missing, and reuses the existing mR.
     */
    private Handler mHandler = new Handler();
    private Runnable mR;
    /**
     * Set by the station-refresh event. The next image-ready or list-ready path that would resize
     * the header clears this flag and skips that one resize.
     */
    private boolean isSetStationEdit = false;
    /**
     * Total topic count shown in the menu description in place of {number}. It stays 0 until a
     * list response carries a total.
     */
    private int mFabBoardCount = 0;
    /**
     * True while a scroll has pushed the floating menu down by 400 px. It stops further scroll
     * events from stacking more translations until mR runs and clears it.
     */
    private boolean isFabHide = false;
    private boolean isLandscape = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Keeps the activity so that initTopViews and onConfigurationChanged can read the window's
     * display metrics.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Unregisters from the bus, pairing with the register call in onCreateView. A recreated view
     * registers again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBuses.BUS_COMPONENTS.unregister(this);
    }

    /**
     * Registers for bus events and inflates the layout. Every findViewById call elsewhere depends
     * on the ids in this layout, including the fixed child order that the scroll listener walks.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        EventBuses.BUS_COMPONENTS.register(this);
        return inflater.inflate(R.layout.fragment_station_home2, container, false);
    }

    /**
     * Sends one analytics screen view each time the fragment is created, not on every resume.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("HomeFragment");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mConnectorType decides in topicRefresh whether a pending action re-requests the current
        // page (paging) or reloads the whole list.
        mConnectorType = ThemeManager.getInstance(getApplicationContext()).getConnectTypeUntype();

        ///////////////////////////////////////////////////////////////////////// 앱바 ui #S
        initTopViews();
        ///////////////////////////////////////////////////////////////////////// 앱바 ui #E
        initViews();
        // If the header was left in station mode, the slide menus stay disabled, matching what
        // reSizeImage sets when it enters station mode.
        if (!getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false)) {
            super.setSlideMenuEnabled(true);
            super.setRightSlideMenuEnabled(true);
        } else {
            super.setSlideMenuEnabled(false);
            super.setRightSlideMenuEnabled(false);
        }

        // Loads the header image without forcing a resize; the resize then waits for the list as
        // well. loadFlexInfoList next moves the current station to the front and fills the pager.
        loadHomeImage(false);
        loadFlexInfoList();

        // On API 24 and later, when the notification service reports no active notifications, a
        // fixed number is stored under the notification sort key.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            NotificationManager mManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (mManager != null && mManager.getActiveNotifications().length == 0) {
                PreferenceManager.getInstance(getApplicationContext())
                        .save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_SORT_KEY", 2000000000);
            }
        }
    }

    /**
     * Reports the activity stop to Google Analytics, pairing with reportActivityStart in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }


    /**
     * Runs each time the fragment comes back to the top. It shows the current theme's logo,
     * reloads the profile when logged in, refreshes the action-bar photo and reloads the list from
     * page 1.
     */
    @Override
    public void onFragmentResume() {
        setCompanyLogoUi(null, true);
        if (getToken() != null) {
            getBaseActivity().loadProfile();
        }
        getBaseActivity().initActionBarPhotoView();

        loadHomeList();

        if (getBaseActivity().isTablet()) {
            getBaseActivity().loadFavoriteGroups();
        }

        // The dark-theme restart flag works once: when it is set, the right slide menu opens, and
        // the flag is then cleared unconditionally so later resumes skip this step.
        if (PreferenceManager.getInstance(getBaseActivity()).read("com.syvivan.syvivan.PREF_KEY_DARK_THEME_APP_RESTART", false)) {
            if (getBaseActivity() != null) {
                getBaseActivity().openSlideRight();
            }
        }
        PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_DARK_THEME_APP_RESTART", false);
        super.onFragmentResume();
    }


    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
        // Cancels a pending menu-restore runnable and drops the handler. mR is kept, and
        // actionFlottingButton builds a new Handler the next time it runs.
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
     * On rotation the header is rebuilt: initTopViews recomputes mWidthPixels and creates a new
     * pager adapter, the stations are reloaded into it, and the image is fetched again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mWidthPixels = displayMetrics.widthPixels - (int) getResources().getDimension(R.dimen.slidingmenu_left_width);

        ///////////////////////////////////////////////////////////////////////// 앱바 ui #S
        initTopViews();
        ///////////////////////////////////////////////////////////////////////// 앱바 ui #E
        loadFlexInfoList();
        // Passing true makes the image callback resize the header to list mode as soon as the
        // image is ready, without waiting for the list.
        loadHomeImage(true);

        // Clears the station-mode flag so that the rotated screen and the forced resize above
        // agree on list mode.
        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false);
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        return false;
    }

    /**
     * Back presses are consumed in a fixed order: first an active filter is cleared, then an open
     * floating menu is collapsed, then station mode is left by returning the pager to page 0 and
     * animating back. Each step returns false so the fragment stays. Only when none of them
     * applies does the base class decide.
     */
    @Override
    public boolean isFinishEnabled() {
        if (!StringUtils.isEmpty(mChangeFlag)) {
            setPadListFilter("");
            return false;
        } else if (mFAB_Right_1 != null && mFAB_Right_1.isExpanded()) {
            mFAB_Right_1.toggle();
            return false;
        }
        // When station mode is on, reSizeImage gets half width to full width with positChk false,
        // and the flag is saved as false.
        boolean tempBool = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false);
        if (tempBool) {
            mStationHomeViewPagerAdapter.setIsPositionNon(false);
            mViewPager.setCurrentItem(0);

            reSizeImage(mWidthPixels / 2, mWidthPixels, !tempBool, false);
            getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", !tempBool);
            return false;
        }

        return super.isFinishEnabled();
    }

    /**
     * Re-applies localized text after a language change: the adapter refreshes its labels and
     * initFABViews resets every menu title and the count text.
     */
    @Override
    public void localize() {
        super.localize();
        if (mHomeListAdapter != null) {
            mHomeListAdapter.langUpdate();
        }
        initFABViews();
    }

    /**
     * When mRefreshYN is set and the list is paged with more pages available, loadMoreTopicList
     * re-requests the current page with refreshYN=Y. Otherwise the whole list is reloaded from
     * page 1. Without a pending action, the list is reloaded only if the fragment has been stopped
     * since it was shown.
     */
    private void topicRefresh() {
        if (mRefreshYN) {
            if (mConnectorType && mHasmore) {
                loadMoreTopicList();
            } else {
                loadHomeList();
            }
        } else if (hasStopped()) {
            loadHomeList();
        }
    }

    /**
     * Debounces restoring the floating menu. Each call cancels the pending restore and posts it
     * again 700 ms later, so the menu comes back only after scroll events have paused for 700 ms.
     */
    private void actionFlottingButton() {
        if (mHandler != null && mR != null) {
            mHandler.removeCallbacks(mR);
        } else {
            mHandler = new Handler();
        }
        // The runnable is created once and reused on later calls, so removeCallbacks always
        // targets the same instance.
        if (mR == null) {
            mR = new Runnable() {
                @Override
                public void run() {
                    // The runnable can fire after the activity is finishing or before the menu is
                    // bound; in those cases it does nothing.
                    if (getActivity() == null || getActivity().isFinishing() || mFAB_Right_1 == null) {
                        return;
                    }

                    isFabHide = false;
                    mFAB_Right_1.animate().cancel();
                    // The hide step adds 400 px with translationYBy, while this step sets an
                    // absolute translation equal to the menu's own scrollY.
                    mFAB_Right_1.animate().translationY(mFAB_Right_1.getScrollY());
                }
            };
        }
        // The 700 ms delay is the pause after the last scroll event before the menu returns.
        mHandler.postDelayed(mR, 700);
    }

    /**
     * Called from onActivityCreated and again on every configuration change. It re-finds the
     * header views, recomputes mWidthPixels, builds a new pager adapter with that width, and swaps
     * the page listener.
     */
    private void initTopViews() {
        mLeftMenu = (ImageView) getView().findViewById(R.id.action_left_slide);
        mRightMenu = (LinearLayout) getView().findViewById(R.id.action_right_slide);

        mRightMenuStationAdd = (ImageView) getView().findViewById(R.id.action_station_add);
        mSettingMenu = (ImageView) getView().findViewById(R.id.action_station_setting);

        ///////////////////////////////////////////////////////////////////////// 앱바 ui #S
        mToobarImageRadyChk = false;
        // Worked example: on a 1080 px wide display with a left menu 300 px wide, mWidthPixels
        // becomes 780 when the left-menu view is absent and 1080 when it is present. The list-mode
        // header is then 390 or 540 px.
        displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int orientation = Resources.getSystem().getConfiguration().orientation;
        isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (mLeftMenu == null) {
            mWidthPixels = displayMetrics.widthPixels - (int) getResources().getDimension(R.dimen.slidingmenu_left_width);
        } else {
            mWidthPixels = displayMetrics.widthPixels;
        }

        mRecyclerViewTopMargin = getView().findViewById(R.id.station_home_rvList_top_margin);

        mHeaderShield = getView().findViewById(R.id.station_home_header_shield);
        mHeaderParent = (RelativeLayout) getView().findViewById(R.id.station_home_header_parent);
        mToolbarImageView2 = (ImageView) getView().findViewById(R.id.station_home_toolbar_image2);
        mToolbarImageView3 = (ImageView) getView().findViewById(R.id.station_home_toolbar_image3);
        mToolbarImageView = (ImageView) getView().findViewById(R.id.station_home_toolbar_image);

        // Swipes on the header image switch modes: swiping up leaves station mode if it is on, and
        // swiping down enters it if it is off. The preference is flipped before the animation
        // starts.
        mToolbarImageView2.setOnTouchListener(new OnSwipeTouchListener(getContext(), false) {
            @Override
            public void onSwipeTop() {
                // The preference is read again on every swipe, so a swipe in the wrong direction
                // for the current mode does nothing.
                boolean tempBool = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false);
                if (tempBool) {
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", !tempBool);
                    reSizeImage(mWidthPixels / 2, mWidthPixels, !tempBool, false);
                }
                super.onSwipeTop();
            }

            @Override
            public void onSwipeBottom() {
                boolean tempBool = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false);
                if (!tempBool) {
                    // Entering station mode refreshes the first station's info (event 4436) when
                    // getFlexInfos() holds at least one station.
                    ArrayList<FlexInfo> swipeFlexInfos = getFlexInfos();
                    if (swipeFlexInfos != null && !swipeFlexInfos.isEmpty()) {
                        FlexInfo mainFlexInfo = swipeFlexInfos.get(0);
                        loadFlexInfo(mainFlexInfo.getServerUrl());
                    }

                    // Keeps the soft keyboard hidden while the station pager covers the header.
                    getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", !tempBool);
                    // With 780 px, this animates from 780 to 390 with positChk true.
                    // setVisionCompl true makes the finishing step show the pager and hide the
                    // three header images.
                    reSizeImage(mWidthPixels, mWidthPixels / 2, !tempBool, true);
                }
                super.onSwipeBottom();
            }
        });

        mViewPagerParent = (RelativeLayout) getView().findViewById(R.id.station_home_pager_view_parent);
        mViewPager = (SwipeableViewPager) getView().findViewById(R.id.station_home_pager_view);

        // The adapter gets the fragment and the pager so that it can call back into this fragment.
        // Its item width is the mWidthPixels computed above.
        mStationHomeViewPagerAdapter = new StationHomeViewPagerAdapter(getContext(), this, mViewPager, mWidthPixels);
        mViewPager.setAdapter(mStationHomeViewPagerAdapter);

        // initTopViews runs again after rotation, so the old listener is removed first; otherwise
        // each page change would be handled twice.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            //page가 scroll되는것을 감지
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                log("position : " + position + " , positionOffset : " + positionOffset + " , positionOffsetPixels : " + positionOffsetPixels + " , ");
            }

            //page가 선택되었을때 발생하는 callback
            @Override
            public void onPageSelected(int position) {
                log("position : " + position);
                // Each page change binds the shared checkbox to that page's station and shows that
                // station's logo instead of the main theme logo.
                setStationClick(position);
                FlexInfo curFlexInfo = getFlexInfos().get(position);
                setCompanyLogoUi(mStationHomeViewPagerAdapter.getViewPageItem(position), false);
            }

            //scroll 상태 변화 callback
            //   0 - SCROLL_STATE_IDLE
            //   1 - SCROLL_STATE_DRAGGING
            //   2 - SCROLL_STATE_SETTLING
            @Override
            public void onPageScrollStateChanged(int state) {
                log("state : " + state);
                // Scroll state 0 means idle, and only then does the station-switch checkbox act.
                mPageState = state;
            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        // Swiping up on the pager returns to page 0 and, in a posted runnable, leaves station
        // mode. If the first station's cover update date differs from the theme's main image date,
        // the theme is reloaded; the theme event then reloads the header image with a forced
        // resize. Otherwise the header is resized at once and the flag is cleared.
        mViewPager.setOnTouchListener(new OnSwipeTouchListener(getContext(), false) {
            @Override
            public void onSwipeTop() {
                mStationHomeViewPagerAdapter.setIsPositionNon(false);
                mPagePosition = -1;
                mViewPager.setCurrentItem(0);

                // Delay 0 posts the check to the next loop pass, after setCurrentItem(0) has been
                // handled. The runnable reads the flag again because the state may have changed in
                // between.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishActivity())
                            return;

                        boolean tempBool = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false);
                        if (tempBool) {
                            FlexInfo mainFlexInfo = getFlexInfos().get(0);
                            HomeImage homeImage = ThemeManager.getInstance(getApplicationContext()).get().getMainImage();
                            String imageUpdate = "";
                            if (!StringUtils.isEmpty(homeImage.getUpdateDate())) {
                                imageUpdate = homeImage.getUpdateDate();
                            }
                            // An empty or null main-image update date is compared as "", so a
                            // station with a non-empty cover date always triggers a theme reload.
                            if (!mainFlexInfo.getCompanyCoverUpdateDate().equals(imageUpdate)) {
                                loadThemeInfo();
                            } else {
                                reSizeImage(mWidthPixels / 2, mWidthPixels, !tempBool, false);
                                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", !tempBool);
                            }
                        }
                    }
                }, 0);
                super.onSwipeTop();
            }
        });
        ///////////////////////////////////////////////////////////////////////// 앱바 ui #E
    }

    /**
     * Binds the list area: pull-to-refresh, the nested scroll view that carries paging and menu
     * hiding, and a RecyclerView whose adapter starts empty.
     */
    private void initViews() {
        mFabBackLay = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);
        mSwipeRefreshLayout = (SwipeRefreshLayoutCustomTouch) getView().findViewById(R.id.station_home_swipe_layout);
        mNestedScrollView = (NestedScrollViewCustomTouch) getView().findViewById(R.id.station_home_scroll_view);
        stationHomeRvListParentLayout = (RelativeLayout) getView().findViewById(R.id.station_home_rvList_parent_layout);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.station_home_rvList);
        mListEnableView = getView().findViewById(R.id.station_home_enable_view);
        // The overlay becomes visible in station mode over the list; its background color depends
        // on the theme.
        mListEnableView.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_transparent2 : R.color.transparent2);

        mStationMove = (CheckBox) getView().findViewById(R.id.home_list_item_station_move_btn);
        // The station-switch checkbox stays hidden until reSizeImage enters station mode.
        mStationMove.setVisibility(View.GONE);

        mListEmptyView = (LinearLayout) getView().findViewById(R.id.station_home_empty_view);
        mListEmptyViewTxt = (TextView) getView().findViewById(R.id.home_list_footer_title_txt);
        mListEmptyViewImg = (ImageView) getView().findViewById(R.id.home_list_footer_img);
        mListEmptyViewTxt.setText(getLocalizedString("txt_hometimeline_new_empty", "새 이슈가 없습니다."));
        mListEmptyViewImg.setImageResource(R.drawable.no_topic);

        mSearcBtn = (ImageButton) getView().findViewById(R.id.common_search);
        initFABViews();

        // Threshold in pixels for the action-bar color: 120 dp, which is 360 px at density 3.0.
        // When the list's top edge on screen is at or above it, the bar turns gray; below it, the
        // bar turns white.
        float strH = ImageConvertUtil.convertDpToPixel(120, getContext());
        stationHomeRvListParentLayout.setBackgroundResource(getColorManager().getBackground_default_Level1_2());

        // Pull-to-refresh always reloads from page 1 with the current filter; it never appends.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadHomeList();
            }
        });

        if (AllThemes.darkTheme) {
            mListEmptyView.setBackgroundResource(R.color.bk_app_background_color);
        }

        mNestedScrollView.setBackgroundResource(getColorManager().getBackground_default_Level1_2());
        // The listener finds the list by fixed child indices: the scroll view's first child, that
        // child's third child, then its first child, whose first child must be a RecyclerView. If
        // the layout order changes, this cast chain fails, or the instanceof check skips paging
        // and color switching.
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(final NestedScrollView nestedScrollView, int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
                // 스크롤 뷰 안의 목록 RecyclerView 탐색
                final ViewGroup style1_layout = (ViewGroup) ((ViewGroup) ((ViewGroup) nestedScrollView.getChildAt(0)).getChildAt(2)).getChildAt(0);

                final View cView = style1_layout.getChildAt(0);
                if (cView instanceof RecyclerView) {
                    RecyclerView mRecyclerViews = (RecyclerView) cView;
                    int itemCount = 0;

                    // The bottom is reached when scrollY is at least the content height minus the
                    // viewport height while scrolling down. With 3000 px of content and an 1800 px
                    // viewport, that is scrollY of 1200 or more.
                    if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) != null) {
                        // 맨 아래까지 스크롤하면 다음 페이지 로드
                        if (scrollY >= (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) && scrollY > oldScrollY) {
                            // A page load starts when the laid-out child count plus the first
                            // visible position reaches the item count, for example 10 + 0 >= 10,
                            // and the server has reported more pages.
                            int lastVisibleItem = ((LinearLayoutManager) mRecyclerViews.getLayoutManager()).getChildCount();
                            itemCount = ((LinearLayoutManager) mRecyclerViews.getLayoutManager()).getItemCount();
                            int pastVisiblesItems = ((LinearLayoutManager) mRecyclerViews.getLayoutManager()).findFirstVisibleItemPosition();
                            if (mHasmore) {
                                if ((lastVisibleItem + pastVisiblesItems) >= itemCount) {
                                    // mHasmore is cleared before the request so that further
                                    // scroll events at the bottom do not fire duplicate page
                                    // loads. The response sets it again.
                                    mHasmore = false;
                                    loadMoreTopicList();
                                }
                            }
                        }
                    }
                    // The list's on-screen y position is shared with both custom touch views and
                    // compared against strH.
                    int[] f = new int[2];
                    cView.getLocationOnScreen(f);
                    int x = f[0];
                    int y = f[1];

                    mSwipeRefreshLayout.setListTopLocation(y);
                    mNestedScrollView.setListTopLocation(y);

                    if (y <= strH) {
                        setActionBarGrayColor();
                    } else if (y > strH) {
                        setActionBarWhiteColor();
                    }
                }
                //////////////////////////////////////     스크롤 시 FAB 메뉴 숨기기  #S
                if (((scrollY > (oldScrollY + 0)) && !isFabHide)) {
                    // A vertical scroll in either direction while the menu is shown pushes it 400
                    // px down and schedules its return. isFabHide blocks repeats until the return
                    // runs.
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
                //////////////////////////////////////     스크롤 시 FAB 메뉴 숨기기  #E
            }
        });

        // The layout manager refuses vertical scrolling, so the enclosing NestedScrollView does
        // all scrolling, and its listener is where paging is detected.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        // The adapter starts with an empty list. The list response replaces its data and more-load
        // responses append to it.
        mHomeListAdapter = new StationHomeListAdapter(this, new ArrayList<>(), getServerUrl());
        mRecyclerView.setAdapter(mHomeListAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        ///////////////////////////////////////////////////////////////////////// 앱바 ui #S
        setActionBarWhiteColor();
        ///////////////////////////////////////////////////////////////////////// 앱바 ui #E
    }

    /**
     * If the floating menu was left expanded, it is restyled to match the filter state and
     * collapsed when the fragment returns.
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
                mFAB_Right_1.setBackgroundMenuNormal(AllThemes.darkTheme ? R.drawable.bk_fl_main_btn_normal : R.drawable.fl_main_btn_normal);
                mFAB_Right_1.setBackgroundMenuPressed(AllThemes.darkTheme ? R.drawable.bk_fl_main_btn_press : R.drawable.fl_main_btn_press);
            }
            mFAB_Right_1.toggle();
        }
    }

    /**
     * Light and dark themes use different menu and button ids, picked here by AllThemes.darkTheme.
     * onControlClick therefore lists both ids for each filter item. This method also runs again
     * from localize.
     */
    public void initFABViews() {
        if (!AllThemes.darkTheme) {
            mFAB_Right_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn);
        } else {
            mFAB_Right_1 = (FloatingActionsMenu) getView().findViewById(R.id.darktheme_bottom_fab_right_more_btn);
        }

        // Expanding the menu shows the tap-to-close backdrop (bottom_fab_back_lay) and, with a
        // filter active, the filter background. Collapsing hides the backdrop and sets the default
        // theme background.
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
                mFAB_Right_1.setBackgroundMenuNormal(AllThemes.darkTheme ? R.drawable.bk_fl_main_btn_normal : R.drawable.fl_main_btn_normal);
                mFAB_Right_1.setBackgroundMenuPressed(AllThemes.darkTheme ? R.drawable.bk_fl_main_btn_press : R.drawable.fl_main_btn_press);
            }
        });

        mFabInfoTitle = (TextView) getView().findViewById(R.id.home_fab_info_title);
        mFabInfoTitle.setTextColor(getColorManager().getTextColor_white_Level2_1());
        mFabInfoTitle.setText(getLocalizedString("txt_home_topic_filter"));
        mFabInfoDesc = (TextView) getView().findViewById(R.id.home_fab_info_desc);
        mFabInfoDesc.setTextColor(getColorManager().getTextColor_white_Level1_3());
        // The description replaces {number} with the last known total, for example "… 42 …" after
        // a response with totalCnt 42.
        mFabInfoDesc.setText(getLocalizedString("txt_home_my_topics").replace("{number}", String.valueOf(mFabBoardCount)));

        if (!AllThemes.darkTheme) {
            mFaM_RecentTopic = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_recent);
            mFaM_AlertTopic = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_todo_alert);
            mFaM_ToDo = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_todo);
            mFaM_Star = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_star);
            mFaM_Reminder = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_reminder);
            mFaM_WorkHis = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_work_his);
            mFaM_Tag = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_tag);
            mFaM_All = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_all);
        } else {
            mFaM_RecentTopic = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_recent2);
            mFaM_AlertTopic = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_todo_alert2);
            mFaM_ToDo = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_todo2);
            mFaM_Star = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_star2);
            mFaM_Reminder = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_reminder2);
            mFaM_WorkHis = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_work_his2);
            mFaM_Tag = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_tag2);
            mFaM_All = (FloatingActionButton) getView().findViewById(R.id.fab_right_fam_all2);
        }

        mFaM_RecentTopic.setTitle(getLocalizedString("txt_recent_topic"));
        mFaM_AlertTopic.setTitle(getLocalizedString("txt_filter_alarmed"));
        mFaM_ToDo.setTitle(getLocalizedString("mb_search_status_requested"));
        mFaM_Star.setTitle(getLocalizedString("mb_search_order_my_importance"));
        mFaM_Reminder.setTitle(getLocalizedString("txt_filter_reminder"));
        mFaM_WorkHis.setTitle(getLocalizedString("txt_work_report"));
        mFaM_Tag.setTitle(getLocalizedString("my_tagged_topics"));
        mFaM_All.setTitle(getLocalizedString("task_all"));
    }

    /**
     * Reacts only to a Home broadcast or the top-fragment broadcast, and only once the views are
     * bound; mSwipeRefreshLayout being non-null is the check for that.
     */
    @Override
    public void refresh(RefreshBroadcast refreshBroadcast) {
        if ((ApplicationComponent.Home == refreshBroadcast.component || RefreshBroadcast.INSTANCE_TOP_FRAGMENT == refreshBroadcast) && mSwipeRefreshLayout != null) {
            topicRefresh();
        }
    }

    /**
     * Rebinds the shared checkbox to one station on each page change. The new listener replaces
     * the previous page's listener, and unchecking happens before the listener is set, so no
     * callback fires for it.
     */
    private void setStationClick(final int position) {
        if (mStationHomeViewPagerAdapter == null) {
            return;
        }
        FlexInfo flexInfo = mStationHomeViewPagerAdapter.getViewPageItem(position);
        if (flexInfo == null) {
            return;
        }

        // Clearing the checkbox and its background puts the two-tap switch below back to its first
        // step.
        mStationMove.setChecked(false);
        mStationMove.setBackground(null);
        mStationMove.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching needs an idle pager, a station other than the current server, and a
                // non-empty cover URL. The first tap (checked) only sets the door background; the
                // next tap (unchecked with that background) performs the switch.
                if (mPageState == 0 && !flexInfo.getServerUrl().equals(getServerUrl()))
                    if (!TextUtils.isEmpty(flexInfo.getCompanyCoverUrl())) {
                        if (!isChecked && buttonView.getBackground() != null) {
                            buttonView.setBackground(null);
                            if (!TextUtils.isEmpty(flexInfo.getCompanyCoverUrl()) && !getServerUrl().equals(flexInfo.getServerUrl())) {
                                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", flexInfo.getCompany());
                                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", flexInfo.getServerUrl());
                                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_ISPUBLIC", "");
                                // Saving the company, server URL and an empty public flag, and
                                // clearing the stored theme, makes the restarted app load the
                                // chosen station's theme.
                                getPreferenceManager().save(ThemeManager.PREF_THEME_KEY, null);

                                getBaseActivity().toReStartApp(true);
                            } else {
                                showAlertInformDialog(getLocalizedString("txt_popup_visit_notice"));
                            }
                        } else {
                            // First tap: the door image marks the station as armed for switching.
                            buttonView.setBackgroundResource(R.drawable.button_selecter_station_door);
                        }
                    }
            }
        });
    }

    /**
     * Routes clicks from the header buttons, search, station add and settings, the menu backdrop,
     * and every light and dark filter item. Unknown ids go to the base class.
     */
    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.action_station_add:
                // Called before leaving for another activity, as the logo link also does before
                // opening the web view.
                setBypassesPasslock(true);
                String userEmail = getUserEmail();
                Intent intent = new Intent(getContext(), InviteStationAddActivity.class);
                intent.putExtra(InviteStationAddActivity.TAG, userEmail);
                intent.putExtra("INTENT_EXTRA_PRELOGIN_CHECK", false);
                getBaseActivity().startActivity(intent);
                // Zero animation resources turn off the activity transition.
                getBaseActivity().overridePendingTransition(0, 0);
                break;


            case R.id.common_search:                                      // #Search
                GroupTopicListFragment mBottomSheetHomeSearchActivity = new GroupTopicListFragment();
                mBottomSheetHomeSearchActivity.setFilter(new TopicFilterSearch());
                mBottomSheetHomeSearchActivity.setHomeSearchMode(true);
                addFragment(mBottomSheetHomeSearchActivity, GroupTopicListFragment.TAG);
                break;

            case R.id.action_station_setting:
                StationSelectFragment selectFragment = new StationSelectFragment();
                // Setting this fragment as target lets the station selector report back to it.
                selectFragment.setTargetFragment(this, 0);
                addFragment(selectFragment, StationSelectFragment.TAG);
                if (mNestedScrollView != null) {
                    mNestedScrollView.scrollTo(0, 0);
                }
                //////////////////////////////////////    스테이션 전환시 ViewPager 처리 #S
                if (mViewPager != null) {
                    // Opening the selector scrolls the list to the top and returns the pager to
                    // its first page when there is more than one.
                    if (mStationHomeViewPagerAdapter != null && mStationHomeViewPagerAdapter.getCount() > 1) {
                        mViewPager.setCurrentItem(0);
                    }
                }
                //////////////////////////////////////    스테이션 전환시 ViewPager 처리 #E
                break;

            // Tapping the backdrop collapses an open menu and restores the icon and background
            // that fit the current filter.
            case R.id.bottom_fab_back_lay:
                if (mFAB_Right_1 != null && mFAB_Right_1.isExpanded()) {
                    if (!StringUtils.isEmpty(mChangeFlag)) {
                        mFAB_Right_1.setBackgroundMenuNormal(R.drawable.my_filter_v_normal);
                        mFAB_Right_1.setBackgroundMenuPressed(R.drawable.my_filter_v_press);
                    } else {
                        mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_text_filter);
                        mFAB_Right_1.setBackgroundMenuNormal(AllThemes.darkTheme ? R.drawable.bk_fl_main_btn_normal : R.drawable.fl_main_btn_normal);
                        mFAB_Right_1.setBackgroundMenuPressed(AllThemes.darkTheme ? R.drawable.bk_fl_main_btn_press : R.drawable.fl_main_btn_press);
                    }
                    mFAB_Right_1.toggle();
                }
                break;

            case R.id.bottom_fab_btn_left_1:
                GroupListFragment mBottomSheetGroupsActivity = new GroupListFragment();
                mBottomSheetGroupsActivity.setTargetFragment(this, 0);
                mBottomSheetGroupsActivity.setPickerMode(true);
                mBottomSheetGroupsActivity.setPickerMode(true);
                addFragment(mBottomSheetGroupsActivity, GroupListFragment.TAG);
                break;

            // Each filter item sets its icon on the main button and passes a fixed key, which is
            // sent to the server as changeFlag.
            case R.id.fab_right_fam_recent:
            case R.id.fab_right_fam_recent2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_filter_recently_topic);
                setPadListFilter("V");
                break;

            case R.id.fab_right_fam_todo_alert:
            case R.id.fab_right_fam_todo_alert2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_filter_reminder);
                setPadListFilter("N");
                break;

            case R.id.fab_right_fam_todo:
            case R.id.fab_right_fam_todo2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.icon_task_request);
                setPadListFilter("T");
                break;

            case R.id.fab_right_fam_star:
            case R.id.fab_right_fam_star2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_filter_attention);
                setPadListFilter("L");
                break;

            case R.id.fab_right_fam_reminder:
            case R.id.fab_right_fam_reminder2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_filter_notice);
                setPadListFilter("R");
                break;

            case R.id.fab_right_fam_work_his:
            case R.id.fab_right_fam_work_his2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_filter_business_record);
                setPadListFilter("M");
                break;

            case R.id.fab_right_fam_tag:
            case R.id.fab_right_fam_tag2:
                mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_filter_tagged);
                setPadListFilter("TAG");
                break;

            // The "all" item passes an empty key, which is sent as "A". setPadListFilter also
            // restores the default icon in this case.
            case R.id.fab_right_fam_all:
            case R.id.fab_right_fam_all2:
                setPadListFilter("");
                break;


            default:
                super.onControlClick(v);
        }
    }

    /**
     * Stores the key, reloads page 1 with it, styles the main button for filtered or unfiltered
     * state, collapses the menu or redraws its background, and scrolls the list to the top.
     */
    private void setPadListFilter(String key) {
        mChangeFlag = key;
        loadHomeList();
        if (!StringUtils.isEmpty(key)) {
            mFAB_Right_1.setBackgroundMenuNormal(R.drawable.my_filter_v_normal);
            mFAB_Right_1.setBackgroundMenuPressed(R.drawable.my_filter_v_press);
        } else {
            mFAB_Right_1.setHomeDefaultIcon(R.drawable.my_text_filter);
            mFAB_Right_1.setBackgroundMenuNormal(AllThemes.darkTheme ? R.drawable.bk_fl_main_btn_normal : R.drawable.fl_main_btn_normal);
            mFAB_Right_1.setBackgroundMenuPressed(AllThemes.darkTheme ? R.drawable.bk_fl_main_btn_press : R.drawable.fl_main_btn_press);
        }

        // When the menu is already collapsed, no collapse callback runs, so the background is
        // redrawn directly.
        if (mFAB_Right_1 != null && mFAB_Right_1.isExpanded()) {
            mFAB_Right_1.toggle();
        } else {
            mFAB_Right_1.updateBackground();
        }
        mNestedScrollView.scrollTo(0, 0);
    }

    /**
     * Shows the header logo. In main mode the logo and website come from the current theme and
     * flexInfo is ignored for the URL; otherwise flexInfo's logo is used. With no URL, a station
     * page shows the company name as text, while main mode leaves the logo unchanged.
     */
    private void setCompanyLogoUi(final FlexInfo flexInfo, boolean isMain) {

        String companyLogoUrl;
        String website = "";
        if (flexInfo != null && !TextUtils.isEmpty(flexInfo.getCompanyLogoUrl())) {
            companyLogoUrl = flexInfo.getCompanyLogoUrl();
        } else {
            companyLogoUrl = "";
        }

        // If no theme is loaded, main mode returns before touching any view.
        if (isMain) {
            Theme theme = ((BaseActivity) getActivity()).getThemeManager().get();
            if (theme == null) {
                return;
            }

            companyLogoUrl = theme.getCompanyLogoUrl();
            theme.getThemeLastUpdate();
            if (theme.getCompany() != null && !StringUtils.isEmpty(theme.getCompany().getWebsite())) {
                website = theme.getCompany().getWebsite();
            }
        }

        mImageViewLogo = (ImageView) getView().findViewById(R.id.home_img_company_logo);
        final RelativeLayout mImageViewLogoTextParent = (RelativeLayout) getView().findViewById(R.id.home_img_company_logo_text_parent);
        final TextView mImageViewLogoText = (TextView) getView().findViewById(R.id.home_img_company_logo_text);

        if (!TextUtils.isEmpty(companyLogoUrl)) {
            mImageViewLogoTextParent.setVisibility(View.GONE);
            try {
                final RelativeLayout relativeLayout = (RelativeLayout) getView().findViewById(R.id.home_img_company_logo_layout);
                Log.e(TAG, "*** companyLogoUrl : " + companyLogoUrl);
                // Glide loads through getHeaderTokenUrl with disk and memory caches off, so every
                // call fetches the logo again. On failure it falls back to the company name, which
                // is "Syvivan" when there is no flexInfo.
                Glide.with(getContext()).asBitmap()
                        .load(getHeaderTokenUrl(companyLogoUrl))

                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true))

                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                relativeLayout.setVisibility(View.VISIBLE);
                                mImageViewLogo.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // Without a FlexInfo (main mode), the fallback name is "Syvivan".
                                String companyName = "Syvivan";
                                if (flexInfo != null) {
                                    companyName = flexInfo.getCompany();
                                }
                                mImageViewLogoTextParent.setVisibility(View.VISIBLE);
                                mImageViewLogoText.setText(companyName);
                                mImageViewLogo.setImageBitmap(null);
                                mImageViewLogo.setOnClickListener(null);
                            }
                        });

                // Only main mode sets website, so the logo opens a link only for the current
                // station's theme.
                if (!StringUtils.isEmpty(website)) {
                    final String url = website;
                    mImageViewLogo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!StringUtils.isEmpty(url)) {
                                String web = url;
                                if (!web.startsWith("http://") && !web.startsWith("https://")) {
                                    web = Uri.encode("http://" + web, "://");
                                }

                                setBypassesPasslock(true);
                                Intent intent = new Intent(getBaseActivity(), ShowLinkOnWebView.class);
                                intent.putExtra("url", web);
                                startActivity(intent);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                log(e.getMessage());
            }
        } else if (!isMain) {
            // A station page without a logo URL shows its company name as text and clears the
            // image and click listener.
            String companyName = "Syvivan";
            if (flexInfo != null) {
                companyName = flexInfo.getCompany();
            }
            mImageViewLogoTextParent.setVisibility(View.VISIBLE);
            mImageViewLogoText.setText(companyName);
            mImageViewLogo.setImageBitmap(null);
            mImageViewLogo.setOnClickListener(null);
        }
    }

    /**
     * Requests theme info with display width, height and device id. The last argument is true when
     * the current server differs from the default one. The theme event reloads the header image.
     */
    private void loadThemeInfo() {
        try {
            Display display = getBaseActivity().getWindowManager().getDefaultDisplay();
            Map<String, String> params = new HashMap<String, String>();
            params.put("width", String.valueOf(display.getWidth()));
            params.put("height", String.valueOf(display.getHeight()));
            params.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));

            showLoadingBar();
            ThemeJob job;
            job = new ThemeJob(
                    getApplicationContext(),
                    getRequestUrl(R.string.url_init_info),
                    params,
                    getBaseActivity().getThemeManager(),
                    getPreferenceManager(),
                    !getServerUrl().equals(getDfServerUrl()));
            // The job runs only when a network connection is present, as all connectivity-checked
            // jobs here do.
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from page 1. It resets mPageNum, mHasmore and mRefreshYN before sending, so scroll
     * events cannot trigger a more-load until the response sets mHasmore again.
     */
    public void loadHomeList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        // With no filter set, changeFlag is sent as "A".
        params.put("changeFlag", StringUtils.isEmpty(mChangeFlag) ? "A" : mChangeFlag);
        mRefreshYN = false;
        mPageNum = 1;
        mHasmore = false;
        params.put("pageNum", String.valueOf(mPageNum));

        showLoadingBar();

        // Logged-in users get the dashboard URL; without a token, the non-member timeline URL is
        // used.
        String url = getToken() != null ? getRequestUrl(R.string.url_home_dashboard_group_new) : getRequestUrl(R.string.url_home_non_member_timeline);
        HomeListMessageBoardJob job = new HomeListMessageBoardJob(url, params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * In refresh mode the current page is sent again with refreshYN=Y. Otherwise the page number
     * is incremented first, so page 2 becomes a request for page 3 with refreshYN=N.
     */
    public void loadMoreTopicList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("changeFlag", StringUtils.isEmpty(mChangeFlag) ? "A" : mChangeFlag);
        int t = mPageNum;
        if (mRefreshYN) {
            t = mPageNum;
        } else {
            mPageNum = mPageNum + 1;
            t = mPageNum;
        }
        params.put("pageNum", String.valueOf(t));
        // refreshYN tells the server whether this is a re-fetch of a page already shown.
        params.put("refreshYN", mRefreshYN ? "Y" : "N");


        showLoadingBar();

        String url = getToken() != null ? getRequestUrl(R.string.url_home_dashboard_group_new) : getRequestUrl(R.string.url_home_non_member_timeline);
        HomeListMessageBoardJob job = new HomeListMessageBoardJob(url, params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Fetches one topic (memoYN N) so that a single list row can be replaced after a like, good or
     * reminder change. mTopicId or a payload id supplies the id.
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
     * Uses JobRunner.run, which skips the connectivity check used by the list requests.
     */
    public void loadWritePodList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());

        HomeListWritePodJob job = new HomeListWritePodJob(getRequestUrl(R.string.url_msgboard_list_timeline), params);
        JobRunner.run(job);
    }

    /**
     * The station's server URL is formatted into the url_plex_info template, and the login email
     * is sent as loginId.
     */
    private void loadFlexInfo(String url) {
        Map<String, String> params = new HashMap<>();
        String loginId = getUserEmail();
        params.put("loginId", loginId);
        // The template must contain one format slot for the server URL, or String.format throws.
        HomeFlexInfoJob job = new HomeFlexInfoJob(String.format(getString(R.string.url_plex_info), url), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Picks the header image source: the first station's cover when stations exist, otherwise the
     * theme's main image. The update date becomes the Glide signature, so a new date forces a new
     * fetch even for the same URL. Disk caching is off and the timeout is 60 seconds.
     */
    private void loadHomeImage(boolean reSizeImage) {
        String imageUrl = "";
        String imageUpdate = "";

        ArrayList<FlexInfo> flexInfoList = getFlexInfos();
        // Without stations, a missing theme or main image means nothing is loaded and the header
        // stays as it is.
        if (flexInfoList == null || flexInfoList.isEmpty()) {
            Theme theme = ThemeManager.getInstance(getApplicationContext()).get();
            if (theme == null || theme.getMainImage() == null) {
                return;
            }
            final HomeImage mainImage = theme.getMainImage();
            imageUpdate = StringUtils.isEmpty(mainImage.getUpdateDate()) ? "" : mainImage.getUpdateDate();
            if (!StringUtils.isEmpty(mainImage.getImage())) {
                imageUrl = mainImage.getImage();
            }
        } else {
            // Empty dates turn into "", so two images without dates share the same signature.
            if (!StringUtils.isEmpty(flexInfoList.get(0).getCompanyCoverUpdateDate())) {
                imageUpdate = flexInfoList.get(0).getCompanyCoverUpdateDate();
            } else {
                imageUpdate = "";
            }

            if (!StringUtils.isEmpty(flexInfoList.get(0).getCompanyCoverUrl())) {
                imageUrl = flexInfoList.get(0).getCompanyCoverUrl();

            }
        }
        Log.e(TAG, "*** imageUrl : " + imageUrl);
        // Passing reSizeImage true makes this callback resize the header as soon as the image is
        // ready, instead of waiting for the list.
        Glide.with(getContext()).asBitmap()
                .load(getHeaderTokenUrl(imageUrl))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .signature(new ObjectKey(imageUpdate))
                        .timeout((60 * 1000)))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ////////////////////////////////////////////// 마스크 이미지 처리 #S
                        Bitmap maskBitmap = null;
                        // The masks are decoded as RGB_565 from asset images at full size: one
                        // background, two side pieces and a second mask.
                        Bitmap maskBitmap2 = null;
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.RGB_565;
                            options.inDither = true;
                            options.inPurgeable = true;
                            options.inSampleSize = 1;

                            InputStream a = getBaseActivity().getAssets().open("untitled_1.png");
                            Bitmap mBackBitmap = BitmapFactory.decodeStream(a, null, options);
                            a.close();

                            a = getBaseActivity().getAssets().open("01.png");
                            Bitmap tmp = BitmapFactory.decodeStream(a, null, options);
                            a.close();
                            // Each side piece is scaled to half the background's width and its
                            // full height. For a 1000x500 background, both pieces are 500x500
                            // before combineImage joins them.
                            Bitmap leftMaskImage = Bitmap.createScaledBitmap(tmp, mBackBitmap.getWidth() / 2, mBackBitmap.getHeight(), true);

                            a = getBaseActivity().getAssets().open("02.png");
                            tmp = BitmapFactory.decodeStream(a, null, options);
                            a.close();
                            Bitmap rightMaskImage = Bitmap.createScaledBitmap(tmp, mBackBitmap.getWidth() / 2, mBackBitmap.getHeight(), true);

                            a = getBaseActivity().getAssets().open("untitled_3.png");
                            maskBitmap2 = BitmapFactory.decodeStream(a, null, options);
                            a.close();

                            // Any asset or decode failure is caught and leaves maskBitmap null,
                            // which aborts the rest of the callback.
                            maskBitmap = BitmapUtils.combineImage(leftMaskImage, mBackBitmap, rightMaskImage, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ////////////////////////////////////////////// 마스크 이미지 처리 #E
                        if (maskBitmap == null) {
                            // Without a mask the header keeps its previous images and the ready
                            // flag stays unset.
                            return;
                        }

                        // The mask goes into the first image view at full-width height. All three
                        // views are then hidden, and reSizeImage makes them visible when it
                        // animates.
                        mToolbarImageView.setImageBitmap(maskBitmap);
                        setToobarImageUi(true);

                        mRecyclerViewTopMargin.setVisibility(View.GONE);
                        mToolbarImageView.setVisibility(View.GONE);
                        mToolbarImageView2.setVisibility(View.GONE);
                        mToolbarImageView3.setVisibility(View.GONE);

                        mToolbarImageView2.setImageBitmap(resource);
                        mToolbarImageView3.setImageBitmap(maskBitmap2);
                        // Marks the image as ready. The resize runs when the list is also ready,
                        // or at once when the caller forced it.
                        mToobarImageRadyChk = true;
                        if ((mTopicListRadyChk && (mToobarImageRadyChk)) || reSizeImage) {
                            mToobarImageRadyChk = false;
                            // A pending station refresh consumes the flag and skips this one
                            // resize.
                            if (isSetStationEdit) {
                                isSetStationEdit = false;
                                return;
                            } else {
                                reSizeImage(mWidthPixels / 2, mWidthPixels, false, false);
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing until mWidthPixels is known. The big size is mWidthPixels; the small size is
     * half of it, and the refresh offsets then follow that height.
     */
    public void setToobarImageUi(Boolean toBigChk) {
        if (mWidthPixels > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mToolbarImageView.getLayoutParams();
            if (toBigChk) {
                params.height = mWidthPixels;
            } else {
                params.height = mWidthPixels / 2;
            }
            mToolbarImageView.setLayoutParams(params);

            if (!toBigChk) {
                setToobarHeight(mToolbarImageView.getLayoutParams().height);
            }
        }
    }

    /**
     * The refresh spinner starts at the header's bottom edge and ends 150 px lower, for example
     * from 390 to 540. Both custom touch views get the same list top.
     */
    private void setToobarHeight(int newHight) {
        mSwipeRefreshLayout.setProgressViewOffset(false, newHight, newHight + 150);
        mSwipeRefreshLayout.setListTopLocation(newHight);
        mNestedScrollView.setListTopLocation(newHight);
    }

    /**
     * Opens the share list for one topic together with its board.
     */
    public void shareTopic(Topic item, Board board) {
        GroupShareListFragment mBottomSheetHomeChannelForShareActivity = new GroupShareListFragment();
        mBottomSheetHomeChannelForShareActivity.setShareTopic(item);
        mBottomSheetHomeChannelForShareActivity.setMBoardInfo(board);
        addFragment(mBottomSheetHomeChannelForShareActivity, GroupShareListFragment.TAG);
    }

    /**
     * Marks a topic read. mRefreshYN is set so that the read event's topicRefresh re-fetches the
     * list.
     */
    public void setTopicRead(int id, int boardId) {
        mRefreshYN = true;

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("boardId", String.valueOf(boardId));
        params.put("topicId", String.valueOf(id));


        GroupUnReadJob job = new GroupUnReadJob(getRequestUrl(R.string.url_group_topic_read), params, true);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Marks a topic unread. The unread event triggers topicRefresh, which reloads because
     * mRefreshYN is set.
     */
    public void setTopicUnread(int id) {
        mRefreshYN = true;

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", String.valueOf(id));

        GroupUnReadJob job = new GroupUnReadJob(getRequestUrl(R.string.url_group_topic_unread), params, false);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Plays sound 1, sets the refresh flag and sends the like state. The like event then reloads
     * only mTopicId's row.
     */
    public void likeTopicJob(int id, String likeYN) {
        SoundPoolManager.getInstance(getApplicationContext()).PlaySoundPool(1);
        mRefreshYN = true;

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", "" + id);
        params.put("likeYN", likeYN);

        HomeLikeJob mReListItemLikeUpdateTask = new HomeLikeJob(getRequestUrl(R.string.url_groups_like), params);
        // Like and good requests use JobRunner.run without the connectivity check.
        JobRunner.run(mReListItemLikeUpdateTask);
    }


    /**
     * Same flow as likeTopicJob for the good flag; the good event reloads mTopicId's row.
     */
    public void goodTopicJob(int id, String goodYN) {
        SoundPoolManager.getInstance(getApplicationContext()).PlaySoundPool(1);
        mRefreshYN = true;

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("id", "" + id);
        params.put("goodYN", goodYN);

        HomeGoodJob mReListItemGoodUpdateTask = new HomeGoodJob(getRequestUrl(R.string.url_groups_good), params);
        JobRunner.run(mReListItemGoodUpdateTask);
    }


    /**
     * Sends the reminder time as given, which is UTC text from the time dialog. mRefreshYN is not
     * set; the success event reloads only the one topic.
     */
    public void topicReminderSetJob(String topicId, String date) {
        SoundPoolManager.getInstance(getApplicationContext()).PlaySoundPool(1);

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("topicId", "" + topicId);
        params.put("schedule", date);

        ReminderSetJob job = new ReminderSetJob(getRequestUrl(R.string.url_topic_reminder_set), params);
        JobRunner.run(job);
    }

    /**
     * Asks for confirmation first. Only the positive button deletes, and deletion removes the row
     * from the adapter before the server answers.
     */
    private void deleteGroup(final Topic topic) {
        showAlertConfirmDialog(getLocalizedString("alert_confirm_global_delete"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    mRefreshYN = true;

                    Map<String, String> params = new HashMap<>();
                    params.put("token", getToken());
                    params.put("id", String.valueOf(topic.getId()));

                    showLoadingBar();
                    // The row disappears at once. The delete event then reloads the list through
                    // topicRefresh.
                    mHomeListAdapter.clearTopicSource(topic);
                    TopicDeleteJob job = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_delete), params);
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
                }
            }
        });
    }

    /**
     * Moves the station whose company equals the theme's organization to index 0 by one swap, then
     * hands the list to the pager. For [A, B, C] with C current, idx reaches 2 and the list
     * becomes [C, B, A].
     */
    private void loadFlexInfoList() {
        ArrayList<FlexInfo> flexInfoList = getFlexInfos();
        if (flexInfoList == null || flexInfoList.isEmpty()) {
            return;
        }
        try {
            Theme theme = ThemeManager.getInstance(getApplicationContext()).get();
            if (theme == null) {
                return;
            }
            // 현재 스테이션을 목록 맨 앞으로 이동
            final int sIdx = 0;
            // idx counts non-matching items until the current station is found. A match at 0 needs
            // no swap; a list without a match stays unchanged.
            int idx = 0;
            for (FlexInfo item : flexInfoList) {
                if (!item.getCompany().equals(theme.getCompany().getOrganization())) {
                    idx++;
                    continue;
                }

                if (sIdx == idx) {
                    break;
                } else {
                    Collections.swap(flexInfoList, sIdx, idx);
                    break;
                }
            }
        } catch (Exception e) {

        }
        // Any exception in the search above, such as a null company, is swallowed, and the pager
        // still receives the list in its original order.
        mStationHomeViewPagerAdapter.setIsPositionNon(true);
        mStationHomeViewPagerAdapter.setData(flexInfoList);
    }

    /**
     * Topic delete, enable and recover actions refresh the list through topicRefresh, which
     * reloads only if an action was pending or the fragment was stopped.
     */
    public void onEventMainThread(MessageBoardAction event) {
        if (event == MessageBoardAction.DeleteTopic || event == MessageBoardAction.EnableTopic || event == MessageBoardAction.RecoverTopic) {
            topicRefresh();
        }
    }

    /**
     * Receives every job result sent on the bus and branches on its config type. Several cases do
     * nothing unless this fragment is the top one.
     */
    public void onEventMainThread(EventBuses.EventConfig event) {
        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_MESSAGE_BOARD:                                            // 홈 토픽 목록
                // Every list response stops the refresh spinner, clears the pending-action flag
                // and hides the loading bar before parsing.
                mSwipeRefreshLayout.setRefreshing(false);
                mRefreshYN = false;
                dismissLoadingBar();

                HomeGroupsResponse mHomeGroupsResponse = JSONParser.parse(event.getResponse(), HomeGroupsResponse.class);
                List<HomeGroupsResponse.HomeConversationItem> mTopicCreatedToday = mHomeGroupsResponse.getTopicCreatedToday();
                // Paging state comes from the server: hasMore decides whether scrolling to the
                // bottom loads more, and page is the base for the next request.
                mHasmore = mHomeGroupsResponse.hasMore();   //moreLoad 체크
                mPageNum = mHomeGroupsResponse.getPage();   //moreLoad pageNumber

                // An empty or missing list shows the empty view. The total count is updated only
                // when topics are present, so an empty page keeps the previous count.
                if (mTopicCreatedToday == null || mTopicCreatedToday.isEmpty()) {
                    mListEmptyView.setVisibility(View.VISIBLE);
                } else {
                    mListEmptyView.setVisibility(View.GONE);

                    mFabBoardCount = mHomeGroupsResponse.getTotalCnt();
                    mFabInfoDesc.setText(getLocalizedString("txt_home_my_topics").replace("{number}", String.valueOf(mFabBoardCount)));
                }
                // deleteStatus 2 인 토픽만 표시
                List<HomeGroupsResponse.HomeConversationItem> mListItems = new ArrayList<>();
                // The page is filtered into a new list, and setData replaces all adapter rows, so
                // earlier pages are dropped.
                for (int i = 0; mTopicCreatedToday != null && i < mTopicCreatedToday.size(); i++) {
                    if (mHomeGroupsResponse.getTopicCreatedToday().get(i).getDeleteStatus() == 2) {
                        mListItems.add(mHomeGroupsResponse.getTopicCreatedToday().get(i));

                    }
                }

                mHomeListAdapter.setData(mListItems);

                // Marks the list as ready. The resize runs here if the header image is ready and
                // the pager is on screen.
                mTopicListRadyChk = true;
                if (mToobarImageRadyChk && mViewPager.isShown()) {
                    mTopicListRadyChk = false;
                    if (isSetStationEdit) {
                        isSetStationEdit = false;
                        return;
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishActivity())
                                    return;

                                // After 300 ms the resize to list mode runs only if station mode
                                // was not entered in the meantime.
                                boolean tempBool = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SAVE_HOME_IMAGE_SIZE", false);
                                if (!tempBool) {
                                    reSizeImage(mWidthPixels / 2, mWidthPixels, false, false);
                                }
                            }
                        }, 300);
                    }
                }
                break;

            // A failed list load only stops the spinner and loading bar; rows already shown stay.
            case EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_MESSAGE_BOARD_FAILED:
                mSwipeRefreshLayout.setRefreshing(false);
                mRefreshYN = false;
                dismissLoadingBar();
                break;

            // A more-load keeps the rows already shown and appends this page's filtered items.
            // Paging state again comes from the response.
            case EventBuses.EventConfig.BUS_CONFIG_HOME_LIST_MESSAGE_BOARD_MORE:                                            // 홈 토픽 목록 더보기
                mSwipeRefreshLayout.setRefreshing(false);
                mRefreshYN = false;
                dismissLoadingBar();

                HomeGroupsResponse mHomeGroupsResponse2 = JSONParser.parse(event.getResponse(), HomeGroupsResponse.class);
                mHasmore = mHomeGroupsResponse2.hasMore();   //moreLoad 체크
                mPageNum = mHomeGroupsResponse2.getPage();   //moreLoad pageNumber

                // A more-load takes the server's totalCnt, as page 1 does.
                mFabBoardCount = mHomeGroupsResponse2.getTotalCnt();
                mFabInfoDesc.setText(getLocalizedString("txt_home_my_topics").replace("{number}", String.valueOf(mFabBoardCount)));

                List<HomeGroupsResponse.HomeConversationItem> mMoreItems = new ArrayList<>();
                for (int i = 0; mHomeGroupsResponse2.getTopicCreatedToday() != null && i < mHomeGroupsResponse2.getTopicCreatedToday().size(); i++) {
                    if (mHomeGroupsResponse2.getTopicCreatedToday().get(i).getDeleteStatus() == 2) {
                        mMoreItems.add(mHomeGroupsResponse2.getTopicCreatedToday().get(i));
                    }
                }
                // appendData adds to the end, so the rows of page 2 follow those of page 1.
                mHomeListAdapter.appendData(mMoreItems);
                break;

            // Read and unread results reload through topicRefresh; setTopicRead and setTopicUnread
            // set mRefreshYN beforehand.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_UNREAD:
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_READ:
                topicRefresh();
                break;

            // The new station list goes straight to the pager, without the reordering that
            // loadFlexInfoList applies.
            case EventBuses.EventConfig.BUS_CONFIG_STATION_FLEXINFO_LIST_COMPLETE_EVENT:
                mStationHomeViewPagerAdapter.setData(getFlexInfos());
                break;

            // Sets the skip flag before reloading the stations, so the next automatic header
            // resize is skipped.
            case EventBuses.EventConfig.BUS_CONFIG_STATION_REFRESH:
                isSetStationEdit = true;
                loadFlexInfoList();
                break;

            // Saves the work-on flag ("Y" gives true) and the upload limit when present, then
            // reloads the header image with a forced resize.
            case EventBuses.EventConfig.BUS_CONFIG_THEME:                                            // 테마 정보 로드
                ThemeResponse mThemeResponse2 = JSONParser.parse(event.getResponse(), ThemeResponse.class);
                if (mThemeResponse2.getWorkOn() != null) {
                    PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_STATION_FLAG", "Y".equals(mThemeResponse2.getWorkOn()));
                }
                if (mThemeResponse2.getUploadSize() != null) {
                    PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_UPLOAD_LIMIT", mThemeResponse2.getUploadSize());
                }
                ///////////////////////////////////////////////////////////////////////// 앱바 ui #S
                dismissLoadingBar();
                // Forced, so the header goes back to list mode as soon as the image arrives.
                loadHomeImage(true);
                ///////////////////////////////////////////////////////////////////////// 앱바 ui #E
                break;

            // When the returned station's cover date differs from the stored entry with the same
            // company, that date is updated, the list is saved and the pager is refreshed. The
            // next loadHomeImage then uses a new signature.
            case EventBuses.EventConfig.BUS_CONFIG_HOME_FLEXINFO:                                            // 스테이션 정보
                FlexInfoRespone response2 = JSONParser.parse(event.getResponse(), FlexInfoRespone.class);
                FlexInfo mainFlexInfo = response2.getMChannel();
                if (mainFlexInfo != null) {
                    ArrayList<FlexInfo> flexInfoList = getFlexInfos();
                    // Only the first matching station is updated; the handler then returns.
                    for (FlexInfo item : flexInfoList) {
                        if (item.getCompany().equals(mainFlexInfo.getCompany())
                                && !item.getCompanyCoverUpdateDate().equals(mainFlexInfo.getCompanyCoverUpdateDate())) {
                            item.setCompanyCoverUpdateDate(mainFlexInfo.getCompanyCoverUpdateDate());
                            setFlexInfos(flexInfoList);

                            mStationHomeViewPagerAdapter.setData(flexInfoList);
                            mStationHomeViewPagerAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
                break;


            // Redraws all rows after the topic-number display setting changes.
            case EventBuses.EventConfig.BUS_CONFIG_SETTINGS_TOPIC_NUM_VIEW:
                mHomeListAdapter.notifyDataSetChanged();
                break;
            // Like and good results are handled only while this fragment is on top, and then
            // reload just mTopicId's row.
            case EventBuses.EventConfig.BUS_CONFIG_HOME_LIKE: {
                if (!(getBaseActivity().lastFragment() instanceof StationHomeFragment)) return;
                if (!TextUtils.isEmpty(mTopicId)) {
                    loadSingleTopicForList(mTopicId);
                }
                break;
            }

            // Builds a list row from the detail response field by field, then replaces the
            // matching row in the adapter instead of reloading the page.
            case EventBuses.EventConfig.BUS_CONFIG_CURRENT_SINGLE_TOPIC_LOAD_HOME: {                                          // 단일 토픽 갱신
                if (!(getBaseActivity().lastFragment() instanceof StationHomeFragment)) return;
                TopicDetailResponse mTopicDetailResponse = JSONParser.parse(event.getResponse(), TopicDetailResponse.class);
                if (mTopicDetailResponse != null) {
                    HomeGroupsResponse.HomeConversationItem mItem = new HomeGroupsResponse.HomeConversationItem();

                    mItem.setBoard(mTopicDetailResponse.getBoardInfo());
                    mItem.setId(mTopicDetailResponse.getItem().getId());
                    mItem.setMessage(mTopicDetailResponse.getItem().getMessage());
                    mItem.setCreator(mTopicDetailResponse.getItem().getCreator());
                    mItem.setCreationDate(mTopicDetailResponse.getItem().getCreationDate());
                    mItem.setCommentCount(mTopicDetailResponse.getItem().getCommentCount());
                    mItem.setFileAttachments(mTopicDetailResponse.getItem().getFileAttachments());
                    mItem.setLocation(mTopicDetailResponse.getItem().getLocation());
                    mItem.setPublicView(mTopicDetailResponse.getItem().getPublicView());
                    mItem.setCategoryCode(mTopicDetailResponse.getItem().getCategoryCode());
                    mItem.setStatus(mTopicDetailResponse.getItem().getStatus());
                    mItem.setReadYn(mTopicDetailResponse.getItem().getReadYn());
                    mItem.setConfirmationYN(mTopicDetailResponse.getItem().getConfirmationYN());
                    mItem.setViewCnt(mTopicDetailResponse.getItem().getViewCnt());
                    mItem.setTotCnt(mTopicDetailResponse.getItem().getTotCnt());

                    mItem.setLinkUrl(mTopicDetailResponse.getItem().getLinkUrl());
                    mItem.setLinkImage(mTopicDetailResponse.getItem().getLinkImage());
                    mItem.setLinkTitle(mTopicDetailResponse.getItem().getLinkTitle());
                    mItem.setLinkOrigin(mTopicDetailResponse.getItem().getLinkOrigin());
                    mItem.setTagYN(mTopicDetailResponse.getItem().getTagYN());
                    mItem.setTagList(mTopicDetailResponse.getItem().getTagList());
                    mItem.setHandlerList(mTopicDetailResponse.getItem().getHandlerList());
                    mItem.setPublicViewUpdateYN(mTopicDetailResponse.getItem().getPublicViewUpdateYN());
                    mItem.setSchedule(mTopicDetailResponse.getItem().getSchedule());
                    mItem.setUpdateDate(mTopicDetailResponse.getItem().getUpdateDate());

                    mItem.setLastComment(mTopicDetailResponse.getItem().getLastComment());
                    mItem.setLinkedId(mTopicDetailResponse.getItem().getLinkedId());
                    mItem.setReminder(mTopicDetailResponse.getItem().getReminder());
                    mItem.setGoodCount(mTopicDetailResponse.getItem().getGoodCount());
                    mItem.setGoodYN(mTopicDetailResponse.getItem().getGoodYN());
                    mItem.setLikeCount(mTopicDetailResponse.getItem().getLikeCount());
                    mItem.setLikeYN(mTopicDetailResponse.getItem().getLikeYN());
                    mItem.setPrivateYN(mTopicDetailResponse.getItem().getPrivateYN());
                    mItem.setComplete(mTopicDetailResponse.getItem().isComplete());
                    mItem.setPushNoti(mTopicDetailResponse.getItem().isPushNoti());
                    mItem.setPin(mTopicDetailResponse.getItem().getPin());

                    // setSingleData swaps only the matching row, so scroll position and other rows
                    // stay as they are.
                    mHomeListAdapter.setSingleData(mItem);
                }
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_HOME_GOOD: {
                if (!(getBaseActivity().lastFragment() instanceof StationHomeFragment)) return;
                if (!TextUtils.isEmpty(mTopicId)) {
                    loadSingleTopicForList(mTopicId);
                }
                break;
            }

            // On success, the reminder change shows up in mTopicId's row and a toast is shown.
            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_REMINDER_SET: {                                          // 리마인더 설정
                Log.e(TAG, "*** BUS_CONFIG_TOPIC_REMINDER_SET");
                if (!(getBaseActivity().lastFragment() instanceof StationHomeFragment)) return;
                BaseResponse response = JSONParser.parse(event.getResponse(), BaseResponse.class);
                if (response.isOK()) {
                    loadSingleTopicForList(mTopicId);
                    showShortToast(getLocalizedString("txt_reminder_set"));

                }
                break;
            }

            // Reloads the topic named in the payload, then re-applies the current filter, which
            // reloads page 1. In the reminder filter, the topic can then drop out of the list.
            case EventBuses.EventConfig.BUS_CONFIG_TOPIC_REMINDER_DEL: {                                          // 리마인더 제거
                Log.e(TAG, "*** BUS_CONFIG_TOPIC_REMINDER_DEL event.getResponse()");
                if (!(getBaseActivity().lastFragment() instanceof StationHomeFragment)) return;
                ReminderDelPayload mReminderDelPayload = JSONParser.parse(event.getResponse(), ReminderDelPayload.class);
                if (mReminderDelPayload.isOK() && !mReminderDelPayload.getTopicId().isEmpty()) {
                    loadSingleTopicForList(mReminderDelPayload.getTopicId());
                    setPadListFilter(mChangeFlag);
                    showShortToast(getLocalizedString("txt_reminder_disable"));
                }
                break;
            }
        }
    }

    /**
     * Only the user's own topics get the delete dialog: the creator id must equal getUserName.
     * Notices and boards return with no dialog.
     */
    public void showHomeItemDeleteDialog(final Object object) {
        CharSequence[] items = new CharSequence[]{
                getLocalizedColorString("btn_delete"),
                getLocalizedString("btn_cancel")
        };
        if (object instanceof Topic) {
            final Topic topic = (Topic) object;

            // A topic by another user returns before any dialog is built.
            if (!getUserName().equals(topic.getCreator().getId())) {
                return;
            }

        } else if (object instanceof Notice) {
            return;
        } else if (object instanceof Board) {
            return;
        }
        // Item 0 deletes through the confirmation dialog; item 1 only closes. Touches outside the
        // dialog do not close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (object instanceof Topic) {
                        Topic topic = (Topic) object;
                        deleteGroup(topic);
                    }
                }
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Without a token the user is sent to login. The id "admin" (any case) and empty ids open
     * nothing.
     */
    public void openProfile(String loginId, String userName) {
        if (getToken() != null) {
            if (loginId.equalsIgnoreCase("admin") || TextUtils.isEmpty(loginId))
                return;
            PeopleProfileDetailFragment2 mBottomSheetPeopleProfileDetailActivity2 = new PeopleProfileDetailFragment2();
            mBottomSheetPeopleProfileDetailActivity2.setLoginId(loginId);
            mBottomSheetPeopleProfileDetailActivity2.setTempName(userName);
            addFragment(mBottomSheetPeopleProfileDetailActivity2, PeopleProfileDetailFragment2.TAG);
        } else {
            requiredLogin();
        }
    }

    /**
     * Requires login and a component. Only ForumTopics is handled: complete topics open the detail
     * view, and incomplete ones open the editor as a draft.
     */
    public void openDetail(HomeCommonGetter mTopicGetter, boolean mLastItemPosionChk) {
        if (mHomeListAdapter == null)
            return;

        if (getToken() != null) {
            if (mTopicGetter == null || mTopicGetter.getComponent() == null) return;

            // Set so that returning from the opened screen reloads the list through topicRefresh.
            mRefreshYN = true;
            switch (mTopicGetter.getComponent()) {
                case ForumTopics:
                    HomeGroupsGetter mForumTopicGetter = (HomeGroupsGetter) mTopicGetter;
                    Board may_mGroupBoard = mForumTopicGetter.getGroupBoard();
                    Topic may_mItem = mForumTopicGetter.getModifiedTopic();
                    if (may_mItem == null) {
                        return;
                    }

                    // A complete topic opens read-only detail, with the board's default flag
                    // copied onto the topic first.
                    if (may_mItem.isComplete()) {    //글 완료 여부
                        GroupTopicDetailFragment mBottomSheetGroupTopicItemActivity2 = new GroupTopicDetailFragment();

                        may_mItem.setDefaultBoard(mForumTopicGetter.getGroupBoard().isDefault());
                        mBottomSheetGroupTopicItemActivity2.setTopic(may_mItem, false);
                        mBottomSheetGroupTopicItemActivity2.setHomeFrom(true);
                        mBottomSheetGroupTopicItemActivity2.setMBoard(mForumTopicGetter.getGroupBoard());
                        mBottomSheetGroupTopicItemActivity2.setMLastItemPosionChk(mLastItemPosionChk);
                        addFragment(mBottomSheetGroupTopicItemActivity2, GroupTopicDetailFragment.TAG);
                    } else {
                        // An incomplete topic reopens in the editor as a draft with this fragment
                        // as target.
                        GroupTopicAddFragment mBottomSheetGroupTopicAddActivity = new GroupTopicAddFragment();
                        mBottomSheetGroupTopicAddActivity.setTargetFragment(this, 0);
                        mBottomSheetGroupTopicAddActivity.setTopic(may_mItem, MessageBoardAction.TopicDraft);
                        mBottomSheetGroupTopicAddActivity.setMemoMode(false);
                        mBottomSheetGroupTopicAddActivity.setBoardId(may_mGroupBoard.getId());

                        // Board id 0 with publicViewUpdateYN "N" opens as public. Otherwise a
                        // group with the board id and the user's name is set and the draft is not
                        // public.
                        if (may_mGroupBoard.getId() == 0 && may_mItem.getPublicViewUpdateYN().equals("N")) {
                            mBottomSheetGroupTopicAddActivity.setIsPublic(true);
                        } else {
                            PeopleGroup mGroup = new PeopleGroup();
                            mGroup.setId("" + may_mGroupBoard.getId());
                            mGroup.setLoginId(getUserName());
                            mBottomSheetGroupTopicAddActivity.setCurrentGroup(mGroup);
                            mBottomSheetGroupTopicAddActivity.setIsPublic(false);
                        }
                        addFragment(mBottomSheetGroupTopicAddActivity, GroupTopicAddFragment.TAG);
                    }
                    break;

                default:
                    break;
            }

        } else {
            requiredLogin();
        }
    }

    /**
     * Always returns true, so the long press is consumed even when no menu appears. The role
     * passed on is "mine" when the creator id equals the user email, "auth" for board owners, and
     * "other" for everyone else.
     */
    public boolean ItemLongClick(HomeCommonGetter mTopicGetter) {
        if (mHomeListAdapter == null)
            return true;

        if (getToken() != null) {
            if (mTopicGetter == null || mTopicGetter.getComponent() == null)
                return true;

            mRefreshYN = true;
            HomeGroupsGetter mForumTopicGetter = (HomeGroupsGetter) mTopicGetter;
            final Board mGroupBoard = mForumTopicGetter.getGroupBoard();
            final Topic mItem = mForumTopicGetter.getModifiedTopic();
            // The check on the stored "true" value comes after the refresh flag is set, so the
            // next topicRefresh still reloads.
            if ("true".equals(getHasInBoundApiKey())) {
                return true;
            }
            if (mItem.getCreator().getId().equals(getUserEmail())) {
                //MyTopic menu
                showTopicOptions(mItem, mGroupBoard, "mine");
            } else if (mGroupBoard.isOwner()) {
                //manager menu
                showTopicOptions(mItem, mGroupBoard, "auth");
            } else {
                //other menu
                showTopicOptions(mItem, mGroupBoard, "other");
            }
        } else {
            requiredLogin();
        }

        return true;
    }

    /**
     * Builds the long-press menu from the board type, role, reminder state and read state.
     * Incomplete topics get no menu.
     */
    void showTopicOptions(final Topic topic, final Board board,
                          final String isAuth) {
        CharSequence[] items = null;

        if (!topic.isComplete())
            return;

        // For types C, D, S and T, every role gets a menu. For O and P, only "mine" does; other
        // roles get an empty array and return below.
        switch (board.getType()) {
            case "C":
            case "D":
            case "S":
            case "T":


                if (isAuth.equals("mine")) {
                    // The full menu has five items: id, share, read toggle, reminder, cancel. It
                    // is given only to the author when the topic has no reminder. With a reminder,
                    // the share item is dropped, leaving four.
                    if (topic.getReminder().isEmpty()) {
                        if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag) && topic.getReadYn().equalsIgnoreCase("Y")) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        } else if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag)) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        } else {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("mail_read", "읽음 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        }
                    } else {
                        if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag) && topic.getReadYn().equalsIgnoreCase("Y")) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        } else if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag)) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        } else {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        }
                    }
                } else {
                    // Roles other than "mine" never get the share item: id, read toggle, reminder
                    // set or remove, cancel.
                    if (topic.getReminder().isEmpty()) {
                        if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag) && topic.getReadYn().equalsIgnoreCase("Y")) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        } else if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag)) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        } else {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        }
                    } else {
                        if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag) && topic.getReadYn().equalsIgnoreCase("Y")) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        } else if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag)) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        } else if (topic.getReadYn().equalsIgnoreCase("Y")) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        } else {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("mail_read", "읽은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        }
                    }
                }
                break;

            // For O and P the author always gets five items, share included; only the reminder
            // label changes.
            case "O":
            case "P":
                if (isAuth.equals("mine")) {
                    if (topic.getReminder().isEmpty()) {
                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        } else {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("mail_read", "읽음 표시"),
                                    getLocalizedString("txt_set_reminder", "리마인더 설정"),
                                    getLocalizedString("btn_cancel")};
                        }
                    } else {
                        if (topic.getReadYn().equalsIgnoreCase("Y")) {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("txt_workspace_mark_unread", "읽지 않은 상태로 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        } else {
                            items = new CharSequence[]{
                                    getLocalizedString("txt_topic_id_number").replace("{topic_id}", String.valueOf(topic.getId())),
                                    getLocalizedString("txt_pod_share_post", "공유하기"),
                                    getLocalizedString("mail_read", "읽음 표시"),
                                    getLocalizedString("txt_delete_reminder", "리마인더 제거"),
                                    getLocalizedString("btn_cancel")};
                        }
                    }
                } else {
                    items = new CharSequence[0];
                }
                break;

            default:
                break;
        }

        // An empty array means no options for this role, and no dialog is shown.
        if (items.length == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);

        // Kept so the click handler can find the reminder item by position.
        final CharSequence[] finalItems = items;
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (board.getType()) {
                    case "C":
                    case "D":
                    case "S":
                    case "T":
                        // Click indices follow the same branches as the menu. The author without a
                        // reminder uses 0 for id, 1 for share and 2 for the read toggle; all
                        // four-item menus use 0 for id and 1 for the read toggle.
                        if (isAuth.equals("mine") && topic.getReminder().isEmpty()) {
                            if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag) && topic.getReadYn().equalsIgnoreCase("Y")) {
                                if (which == 0) {
                                    copyTopicId(topic.getId());
                                } else if (which == 1) {
                                    shareTopic(topic, board);
                                } else if (which == 2) {
                                    setTopicUnread(topic.getId()); //post_unread
                                }
                            } else if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag)) {
                                if (which == 0) {
                                    copyTopicId(topic.getId());
                                } else if (which == 1) {
                                    shareTopic(topic, board);
                                } else if (which == 2) {
                                    setTopicRead(topic.getId(), board.getId()); //post_read
                                }
                            } else if (which == 0) {
                                copyTopicId(topic.getId());
                            } else if (which == 1) {
                                shareTopic(topic, board);
                            } else if (which == 2) {
                                if (topic.getReadYn().equalsIgnoreCase("Y"))
                                    setTopicUnread(topic.getId()); //post_unread
                                else
                                    setTopicRead(topic.getId(), board.getId()); //post_read
                            }
                        } else {
                            // Four-item menus have no share item, so index 1 toggles read state in
                            // the direction shown in its label.
                            if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag) && topic.getReadYn().equalsIgnoreCase("Y")) {
                                if (which == 0) {
                                    copyTopicId(topic.getId());
                                } else if (which == 1) {
                                    setTopicUnread(topic.getId()); //post_unread
                                }
                            } else if (!StringUtils.isEmpty(mChangeFlag) && "N".equalsIgnoreCase(mChangeFlag)) {
                                if (which == 0) {
                                    copyTopicId(topic.getId());
                                } else if (which == 1) {
                                    setTopicRead(topic.getId(), board.getId()); //post_read
                                }
                            } else if (which == 0) {
                                copyTopicId(topic.getId());
                            } else if (which == 1) {
                                if (topic.getReadYn().equalsIgnoreCase("Y"))
                                    setTopicUnread(topic.getId()); //post_unread
                                else
                                    setTopicRead(topic.getId(), board.getId()); //post_read
                            }
                        }
                        break;
                    case "O":
                    case "P":
                        // The O and P menus always include share, so indices 0 to 2 map as in the
                        // full C, D, S and T menu.
                        if (isAuth.equals("mine")) {
                            if (which == 0) {
                                copyTopicId(topic.getId());
                            } else if (which == 1) {
                                shareTopic(topic, board);
                            } else if (which == 2) {
                                if (topic.getReadYn().equalsIgnoreCase("Y"))
                                    setTopicUnread(topic.getId()); //post_unread
                                else
                                    setTopicRead(topic.getId(), board.getId()); //post_read
                            }
                        }
                        break;
                    default:
                        break;
                }
                // 뒤에서 두 번째 항목: 리마인더 설정/제거
                if (which == (finalItems.length - 2)) {
                    // In a five-item menu the reminder item is at index 3, in a four-item menu at
                    // index 2. An empty reminder opens the date picker; an existing one is
                    // removed.
                    if (topic.getReminder().isEmpty()) {
                        datePicker(topic);
                    } else {
                        topicReminderDelJob(String.valueOf(topic.getId()));
                    }
                }
                // The last item is cancel and only closes the dialog, as every other choice also
                // does after its action.
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        // Touches outside do not close the dialog; a choice has to be made.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Gives the header a transparent bar over the opaque logo background and hides the top line.
     * initViews calls it, and so does scrolling while the list top is below strH.
     */
    public void setActionBarWhiteColor() {
        Drawable mLayoutHomeImageLoop = getBaseActivity().getImageDrawabe(R.drawable.logo_bg);
        mLayoutHomeImageLoop.setAlpha(255);
        Drawable mLayoutTitle = getBaseActivity().getImageDrawabe(AllThemes.darkTheme ? R.drawable.bk_ic_bg_white : R.drawable.ic_bg_white);
        mLayoutTitle.setAlpha(0);

        ((RelativeLayout) getView().findViewById(R.id.home_img_company_logo_layout)).setBackground(mLayoutHomeImageLoop);
        ((RelativeLayout) getView().findViewById(R.id.layout_title_bar)).setBackground(mLayoutTitle);

        getView().findViewById(R.id.actionbar_top_line).setVisibility(View.GONE);

        if (mLeftMenu != null) mLeftMenu.setImageResource(R.drawable.button_selecter_station_setting_btn);

        mSettingMenu.setImageResource(AllThemes.darkTheme ? R.drawable.button_selecter_station_setting_btn : R.drawable.button_selecter_station_setting_btn);

        mRightMenuStationAdd.setImageResource(AllThemes.darkTheme ? R.drawable.button_selecter_home_station_add : R.drawable.button_selecter_home_station_add);

        mSearcBtn.setImageResource(R.drawable.bk_ic_search_press);
    }

    /**
     * Makes the bar background opaque and shows the top line. The logo background is transparent
     * in the light theme and opaque in the dark one, and the light theme swaps the left icon for
     * the navigation icon.
     */
    public void setActionBarGrayColor() {
        Drawable mLayoutHomeImageLoop = getBaseActivity().getImageDrawabe(R.drawable.logo_bg);
        mLayoutHomeImageLoop.setAlpha(AllThemes.darkTheme ? 255 : 0);
        Drawable mLayoutTitle = getBaseActivity().getImageDrawabe(AllThemes.darkTheme ? R.drawable.bk_ic_bg_white : R.drawable.ic_bg_white);
        mLayoutTitle.setAlpha(255);

        ((RelativeLayout) getView().findViewById(R.id.home_img_company_logo_layout)).setBackground(mLayoutHomeImageLoop);
        ((RelativeLayout) getView().findViewById(R.id.layout_title_bar)).setBackground(mLayoutTitle);

        getView().findViewById(R.id.actionbar_top_line).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.actionbar_top_line).setBackgroundResource(AllThemes.darkTheme ? R.color.bk_bottom_bar_color2 : R.color.bottom_bar_color2);

        if (mLeftMenu != null) mLeftMenu.setImageResource(AllThemes.darkTheme ? R.drawable.button_selecter_station_setting_btn : R.drawable.button_selecter_left_navi_menu);

        mSettingMenu.setImageResource(AllThemes.darkTheme ? R.drawable.button_selecter_station_setting_btn : R.drawable.button_selecter_station_setting_btn);

        mRightMenuStationAdd.setImageResource(AllThemes.darkTheme ? R.drawable.button_selecter_home_station_add : R.drawable.button_selecter_home_station_add);

        mSearcBtn.setImageResource(R.drawable.bk_ic_search_press);
    }

    /**
     * Animates the header from height sTopU to sBottU. positChk picks the reduction or expansion
     * animations, and setVisionCompl true ends in station mode with the pager shown. The animation
     * starts 800 ms after the call and runs 600 ms; the final state is applied at 1500 ms.
     */
    public void reSizeImage(final int sTopU, final int sBottU, final boolean positChk, final boolean setVisionCompl) {
        // The shield is visible for the whole transition and hidden in the finishing step.
        mHeaderShield.setVisibility(View.VISIBLE);
        // When not ending on the pager, the pager is hidden and the header images are shown right
        // away for the animation.
        if (!setVisionCompl) {
            mViewPagerParent.setVisibility(View.GONE);
            mToolbarImageView.setVisibility(View.VISIBLE);
            mToolbarImageView2.setVisibility(View.VISIBLE);
            mToolbarImageView3.setVisibility(View.INVISIBLE);
        }
        // Growing toward station mode (start larger than end) stops list scrolling and hides the
        // menu at once. Leaving station mode restores both only in the finishing step.
        if (sTopU > sBottU) {
            mSwipeRefreshLayout.setDesableScoll(true);
            mNestedScrollView.setDesableScoll(true);

            mFAB_Right_1.setVisibility(View.INVISIBLE);
        }
        // The header height moves between the two values; for example 390 to 780 when leaving
        // station mode with a 780 px width.
        ExpandAnimation expandAni = new ExpandAnimation(mHeaderParent, sTopU, sBottU, positChk);
        expandAni.setStartOffset(800);
        expandAni.setDuration(600);
        mHeaderParent.startAnimation(expandAni);

        // The second image gets the animation that matches the direction chosen by positChk.
        Animation anim2 = AnimationUtils.loadAnimation(getContext(), positChk ? R.anim.reduction_home_station_img : R.anim.expansion_home_station_img);
        mToolbarImageView2.setAnimation(anim2);

        if (positChk) {
            ////////////////////////////////////////////// 마스크 이미지 처리 #S
            Bitmap maskBitmap3 = null;
            // Entering station mode decodes the second mask asset again and animates it at once. A
            // decode failure leaves the image empty.
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                options.inPurgeable = true;
                options.inSampleSize = 1;

                InputStream a = getBaseActivity().getAssets().open("untitled_3.png");
                maskBitmap3 = BitmapFactory.decodeStream(a, null, options);
                a.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            mToolbarImageView3.setImageBitmap(maskBitmap3);

            Animation anim3 = AnimationUtils.loadAnimation(getContext(), positChk ? R.anim.reduction_home_station_img_2 : R.anim.expansion_home_station_img_2);
            mToolbarImageView3.setAnimation(anim3);
        } else
            new Handler().postDelayed(new Runnable() {
                // Leaving station mode starts the mask's animation 700 ms later, and the view is
                // made visible either way.
                @Override
                public void run() {
                    if (isFinishActivity())
                        return;
                    Animation anim3 = AnimationUtils.loadAnimation(getContext(), positChk ? R.anim.reduction_home_station_img_2 : R.anim.expansion_home_station_img_2);
                    mToolbarImageView3.setAnimation(anim3);
                    mToolbarImageView3.setVisibility(positChk ? View.VISIBLE : View.VISIBLE);
                }
            }, 700);

        // The pager is always sized to the full width, whichever mode follows.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        params.height = mWidthPixels;
        mViewPager.setLayoutParams(params);
        mStationHomeViewPagerAdapter.notifyDataSetChanged();

        // After 1500 ms, when the animations have finished, the final visibility for the chosen
        // mode is applied, unless the activity is finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishActivity())
                    return;
                // Station mode shows the pager, hides all three header images and makes the logo
                // non-clickable.
                if (setVisionCompl) {
                    mViewPagerParent.setVisibility(View.VISIBLE);
                    mToolbarImageView.setVisibility(View.GONE);
                    mToolbarImageView2.setVisibility(View.GONE);
                    mToolbarImageView3.setVisibility(View.GONE);
                    mImageViewLogo.setClickable(false);
                } else {
                    mImageViewLogo.setClickable(true);

                }
                // Station mode disables both slide menus, hides the left, right and search
                // buttons, and shows station add, settings, the list overlay and the switch
                // checkbox.
                if (sTopU > sBottU) {
                    setSlideMenuEnabled(false);
                    setRightSlideMenuEnabled(false);

                    if (mLeftMenu != null) {
                        mLeftMenu.setVisibility(View.INVISIBLE);
                    }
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

                    if (mLeftMenu != null) {
                        mLeftMenu.setVisibility(View.VISIBLE);
                    }
                    mRightMenu.setVisibility(View.VISIBLE);
                    mSearcBtn.setVisibility(View.VISIBLE);
                    mRightMenuStationAdd.setVisibility(View.GONE);
                    mSettingMenu.setVisibility(View.INVISIBLE);
                    mListEnableView.setVisibility(View.GONE);
                    mStationMove.setVisibility(View.GONE);

                    mFAB_Right_1.setVisibility(View.VISIBLE);
                    // List mode puts the refresh spinner and the list top back at the header
                    // height.
                    setToobarHeight(sTopU);
                }
                // Without a token, the menu, search and station add stay hidden in either mode.
                if (getToken() == null) {
                    mFAB_Right_1.setVisibility(View.GONE);
                    mSearcBtn.setVisibility(View.GONE);
                    mRightMenuStationAdd.setVisibility(View.GONE);
                }
                // Hiding the shield marks the end of the transition.
                mHeaderShield.setVisibility(View.GONE);

            }
        }, 1500);
    }

    /**
     * Copies the topic id with a leading '#' and shows a toast with that text in place of
     * {Topic:id}.
     */
    public void copyTopicId(int id) {
        // For id 123, both the clipboard and the toast get "#123".
        String id2 = "#" + id;
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("text", id2);   //label
        clipboard.setPrimaryClip(clip);
        showShortToast(getLocalizedString("txt_topic_id_popup").replace("{Topic:id}", id2));
    }

    //Reminder 설정 part
    int year, month, day;
    /**
     * Fields shared by the date and time dialogs. month is zero-based as in Calendar, and hours or
     * minute at 0 make the time dialog fall back to the picker's own values.
     */
    int hours, minute, second;

    /**
     * Date text in display order (year first or month first) for the selected locale.
     */
    String mDisplayData = "";
    /**
     * The date as "yyyy-MM-dd" first; the time dialog then appends " HH:mm:00". Its first 10
     * characters must always be that date.
     */
    String mData = "";
    String mReminderDate = "";
    /**
     * True when an existing reminder is being changed. It stops the time dialog from rounding the
     * minute up to the next half hour.
     */
    boolean isModify = false;

    /**
     * Turns the picked date into zero-padded text and then opens the time dialog.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int mYear, int mMonth, int mDay) {
            String yearStr = String.valueOf(mYear);

            // DatePicker months start at 0, so month index 2 becomes "03"; day 5 becomes "05".
            int mm = mMonth + 1;
            String mdStr;
            if (mm < 10) {
                mdStr = "0" + mm;
            } else {
                mdStr = String.valueOf(mm);
            }

            String dyStr;
            if (mDay < 10) {
                dyStr = "0" + mDay;
            } else {
                dyStr = String.valueOf(mDay);
            }

            Locale mLocale = getLocale();
            // Country codes kr and cn show year first (yyyy.MM.dd); all others show MM.dd.yyyy.
            if (mLocale.getCountry().equalsIgnoreCase("kr") || mLocale.getCountry().equalsIgnoreCase("cn")) {
                mDisplayData = yearStr + "." + mdStr + "." + dyStr;
            } else {
                mDisplayData = mdStr + "." + dyStr + "." + yearStr;
            }
            // This string format is what the time dialog cuts back to 10 characters before adding
            // a time.
            mData = yearStr + "-" + mdStr + "-" + dyStr;

            // The time dialog opens only after a date has been set; cancelling the date dialog
            // skips it.
            timePicker();
        }
    };

    /**
     * Cancelling clears the date string so that no stale date is kept.
     */
    private DialogInterface.OnCancelListener dateCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mData = "";
        }
    };
    private DialogInterface.OnDismissListener dateDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    };

    /**
     * Prepares the date dialog for topic's reminder. A new reminder starts at tomorrow's date with
     * time fields 0. An existing one is parsed, converted from GMT to local time, and used to
     * prefill all fields. The earliest selectable date is now.
     */
    public void datePicker(Topic topic) {
        mTopicId = String.valueOf(topic.getId());
        Calendar calendar = Calendar.getInstance();
        // An empty reminder string means none is set and the dialog is for creating one.
        if (topic.getReminder().isEmpty()) {
            isModify = false;
            GregorianCalendar gc = new GregorianCalendar();
            year = gc.get(Calendar.YEAR);
            month = gc.get(Calendar.MONTH);
            // The default day is today plus one.
            day = gc.get(Calendar.DAY_OF_MONTH) + 1;
            hours = 0;
            minute = 0;
            second = 0;
        } else {
            isModify = true;
            Date date = null;
            try {
                String mtime = topic.getReminder();
                // The stored reminder is read after removing "UTC " with the English pattern "EEE
                // MMM dd HH:mm:ss yyyy", then converted with gmttoLocalDate.
                SimpleDateFormat dateFormatGmt = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
                date = dateFormatGmt.parse(mtime.replace("UTC ", ""));
                date = gmttoLocalDate(date);

                Log.e(TAG, "*** datePicker() date : " + date);
                // Date's getters count years from 1900 and months from 0, matching what
                // DatePickerDialog expects for month.
                year = date.getYear() + 1900;
                month = date.getMonth();
                day = date.getDate();
                hours = date.getHours();
                minute = date.getMinutes();
                second = date.getSeconds();
            } catch (Exception e) {
                // If parsing fails, only a log line is written and the fields keep their previous
                // values.
                Log.e(TAG, "*** datePicker() e : " + e);
            }

        }
        // The listener runs on set, the cancel listener clears mData, and the dismiss listener has
        // no body.
        DatePickerDialog dialog = new DatePickerDialog(getBaseActivity(), dateSetListener, year, month, day);
        // Past dates cannot be chosen because the minimum is the current time.
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        dialog.setOnCancelListener(dateCancelListener);
        dialog.setOnDismissListener(dateDismissListener);
        dialog.show();
    }

    /**
     * Shows the time dialog with a 12-hour picker whose minute column has two values. It computes
     * the starting hour and minute index, greys Save while the chosen time is not in the future,
     * and on Save sends the time as UTC.
     */
    private void timePicker() {
        //커스텀 다이얼로그를 생성한다.
        Dialog dlg = new Dialog(getBaseActivity());
        dlg.setContentView(R.layout.dialog_timepicker);
        dlg.show();

        //커스텀 다이얼로그의 각 위젯들을 정의한다.
        final TimePicker timePicker = (TimePicker) dlg.findViewById(R.id.simpleTimePicker);
        // The picker shows a 12-hour clock, but getHour and setHour still work in 0 to 23.
        timePicker.setIs24HourView(false);
        // 분 선택은 30분 단위 (0: 00분, 1: 30분)
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // An hours value of 0 means "use the picker's current hour". For a new reminder that
            // is the current hour; for an existing one at hour 0, it is also the current hour.
            int h = hours == 0 ? timePicker.getHour() : hours;
            int mmin = minute;
            // A new reminder with minute 0 takes the picker's current minute as its base.
            if (mmin == 0 && !isModify) {
                mmin = timePicker.getMinute();
            }

            int m = 0;
            Log.e(TAG, "*** onTimeChanged() minute : " + minute);
            Log.e(TAG, "*** onTimeChanged() tmpMin : " + mmin);
            // A new reminder rounds up to the next half hour: 10:17 gives index 0 + 1 = 1 (10:30),
            // and 10:45 gives 1 + 1 = 2, which rolls to 11:00 below. At 10:00 it is index 1. An
            // edit keeps minute / 30, so 14:30 gives 1.
            if (mmin != 0) {
                m = (mmin / 30) + ((isModify)?0:1);
            } else if (!isModify) {
                m = 1;
            }
            Log.e(TAG, "*** onTimeChanged() m : " + m);

            timePicker.setHour(h);
            // Called after the hour is set, so the minute column works in interval indexes from
            // here on.
            setTimePickerInterval(timePicker);

            // Index 2 is past the last half hour, so it becomes index 0 and a new reminder moves
            // to the next hour.
            if (m >= 2) {
                if (!isModify)
                    timePicker.setHour(timePicker.getHour() + 1);
                m = 0;
            }
            timePicker.setMinute(m);
        } else {
            // Same computation as above for devices before API 23, using the older getter and
            // setter names.
            int h = hours == 0 ? timePicker.getCurrentHour() : hours;
            int mmin = minute;
            if (mmin == 0 && !isModify) {
                mmin = timePicker.getCurrentMinute();
            }
            int m = 0;
            Log.e(TAG, "*** onTimeChanged() minute : " + minute);
            Log.e(TAG, "*** onTimeChanged() tmpMin : " + mmin);
            if (mmin != 0) {
                m = (mmin / 30) + ((isModify)?0:1);
            } else if (!isModify) {
                m = 1;
            }

            Log.e(TAG, "*** onTimeChanged() m : " + m);
            timePicker.setCurrentHour(h);
            setTimePickerInterval(timePicker);

            if (m >= 2) {
                if (!isModify)
                    timePicker.setCurrentHour(timePicker.getCurrentHour() + 1);
                m = 0;
            }
            timePicker.setCurrentMinute(m);
        }
        RelativeLayout b1 = (RelativeLayout) dlg.findViewById(R.id.buttonCancel);
        TextView b1Txt = (TextView) dlg.findViewById((R.id.button_cancel_txt));
        b1Txt.setText(getLocalizedString("btn_cancel"));
        b1Txt.setTextColor(getColorManager().getTextColor_Level2_2());

        final RelativeLayout b2 = (RelativeLayout) dlg.findViewById(R.id.buttonOk);
        final TextView b2Txt = (TextView) dlg.findViewById(R.id.button_ok_txt);
        b2Txt.setText(getLocalizedString("btn_save"));
        b2Txt.setTextColor(getColorManager().getTextColor_Level2_2());

        // On every change, mData is rebuilt from its date part and compared with now. Save is
        // greyed when the time is not in the future; nothing is sent from this listener.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                String hoursStr = String.valueOf(i);
                // The picker reports the minute as an index, so index 1 becomes "30" and index 0
                // becomes "0", padded to "00" below.
                String minuteStr = String.valueOf(i1 * 30);
                //mData 포맷: yyyy-MM-dd HH:mm:00
                mData = mData.substring(0, 10);
                // Hour 9 at index 1 appends " 09:30:00" to the date.
                mData += " " + ((hoursStr.length() <= 1) ? ("0" + hoursStr) : hoursStr) + ":" + ((minuteStr.length() <= 1) ? ("0" + minuteStr) : minuteStr) + ":00";
                long now = System.currentTimeMillis();
                Date date1 = new Date(now);
                Date date2 = null;

                try {
                    // Parsed in the device's default time zone. The UTC formatting below is only
                    // logged, not stored.
                    date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").parse(mData);

                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));

                    format.format(date2);
                    Log.e(TAG, "*** onTimeChanged() mData : " + mData);
                    Log.e(TAG, "*** onTimeChanged() date1 : " + date1);
                    Log.e(TAG, "*** onTimeChanged() date2 : " + date2);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Equal or past times use the greyed color; only future times get the normal text
                // color.
                if (date1.after(date2) || date1.compareTo(date2) == 0) {//date1이 date2이후의 시간일 경우
                    b2Txt.setTextColor(getColorManager().getTextColor_gray_Level2_1());
                } else {
                    b2Txt.setTextColor(getColorManager().getTextColor_Level2_2());
                }
            }
        });

        //버튼에 대한 클릭 이벤트 리스너를 정의한다.
        b1.setOnClickListener(new View.OnClickListener() {
            // Cancel closes the dialog without changing any stored reminder state.
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        // Rebuilds the date-time string, converts it to UTC and sends it only if it is in the
        // future. Otherwise the button is greyed and the dialog stays open for another choice.
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hoursStr;
                String minuteStr;
                // The minute index is again multiplied by 30, as in the change listener.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    hoursStr = String.valueOf(timePicker.getHour());
                    minuteStr = String.valueOf(timePicker.getMinute() * 30);
                } else {
                    hoursStr = String.valueOf(timePicker.getCurrentHour());
                    minuteStr = String.valueOf(timePicker.getCurrentMinute() * 30);
                }
                //mData 포맷: yyyy-MM-dd HH:mm:00
                mData = mData.substring(0, 10);
                mData += " " + ((hoursStr.length() <= 1) ? ("0" + hoursStr) : hoursStr) + ":" + ((minuteStr.length() <= 1) ? ("0" + minuteStr) : minuteStr) + ":00";
                String strCurrentDate = "";
                long now = System.currentTimeMillis();
                Date date1 = new Date(now);
                Date date2 = null;

                try {
                    // Zeroing the seconds of now makes a time in the current minute count as not
                    // in the future.
                    date1.setSeconds(0);
                    date2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00").parse(mData);

                    // 서버 전송용 UTC 시간
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // The server gets UTC: at UTC+9, a local 09:30:00 is sent as 00:30:00 on the
                    // same date.
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    strCurrentDate = format.format(date2);
                } catch (ParseException e) {
                    Log.e(TAG, "*** setOnClickListener() topicReminderSetJob e : " + e);
                    e.printStackTrace();
                }

                Log.e(TAG, "*** onTimeChanged() mData : " + mData);
                Log.e(TAG, "*** onTimeChanged() date1 : " + date1);
                Log.e(TAG, "*** onTimeChanged() date2 : " + date2);
                // A time equal to or before now is rejected here, so a reminder cannot be set for
                // the past.
                if (date1.after(date2) || date1.compareTo(date2) == 0) {//date1이 date2이후의 시간일 경우
                    b2Txt.setTextColor(getColorManager().getTextColor_gray_Level2_1());
                } else {
                    // The local string is used only when formatting produced no UTC text.
                    if (!TextUtils.isEmpty(strCurrentDate)) {
                        mReminderDate = strCurrentDate;
                    } else {
                        mReminderDate = mData;
                    }
                    // mTopicId was set by datePicker, and the dialog closes only after the request
                    // has been sent.
                    topicReminderSetJob(mTopicId, mReminderDate);
                    dlg.dismiss();
                }
            }
        });
    }

    /**
     * Left empty; the home header's colors and icons are set by setActionBarWhiteColor and
     * setActionBarGrayColor instead.
     */
    @Override
    public void updateActionBar() {
    }
}
