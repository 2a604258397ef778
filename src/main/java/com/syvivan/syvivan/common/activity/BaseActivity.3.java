package com.syvivan.syvivan.common.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.NavigationAdapter;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.listener.OnSingleClickListener;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.MenuListItem;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.view.BottomActionBar;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.navigation.adapter.LeftNavigationAdapter;
import com.syvivan.syvivan.component.navigation.adapter.RightNavigationAdapter;
import com.syvivan.syvivan.component.navigation.helper.NavigationListener;
import com.syvivan.syvivan.component.navigation.helper.RightNavigationListener;
import com.syvivan.syvivan.component.settings.job.NotificationStatusJob;
import com.syvivan.syvivan.component.so.job.SOListJob;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class BaseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, SlidePullToRefreshListView.OnSlideItemClickListener,
        SlidePullToRefreshListView.OnSlideScrollListener, SlidePullToRefreshListView.OnSlideItemLongClickListener,
        View.OnClickListener{

    private String TAG = BaseActivity.class.getName();

    // Fragment stack
    public static Stack<String> mFragmentTags = new Stack<String>();

    private FragmentManager mFm;

    private BottomActionBar mBottomBar;

    // Slide Menu
    private DrawerLayout mDrawerLayout;

    private LinearLayout mDrawerMenuLeft;

    private LinearLayout mDrawerMenuLeftLand;

    private LinearLayout mDrawerMenuRight;

    View mMenuListHeader;

    View mMenuListFooter;

    private ListView mDrawerMenuList;

    private ListView mDrawerStatusList;

    private LinearLayout mDragListViewParent;

    private ListView mLeftNavigationView;

    private View mLeftNavigationViewFooter;

    private LinearLayout mLeftNavigationViewEmpty;

    private RelativeLayout mLeftNavigationViewParent;

    private RightNavigationAdapter mRightSlideAdapter;

    private LeftNavigationAdapter mLeftNavigationAdapter;

    private NavigationAdapter mSlideAdapter;

    // Slide header parent
    private ImageButton mChannelBtn;

    private LinearLayout mChannelTitleLayout;

    private TextView channelTitleView;

    private ImageView channelTitleImg;
    private boolean mAlarmStatus;
    private ImageView mAlarmBtn;
    private RelativeLayout mAlarmLay;
    private LinearLayout statusLayout;
    LinearLayout userPhotoParentLayout;

    private RelativeLayout mDragListViewSortBtn;
    private ImageView mDragListViewSortIcon;

    private LinearLayout sectionContentBtn;
    private ThemeManager mThemeManager;

    /**
     * Sends the SO list request, passing the app version name.
     */
    public void sendRequestSOList() {
        // version stays "" when the package lookup throws NameNotFoundException, and the request
        // is still sent.
        String pkg = getPackageName();
        String version = "";
        try {
            final PackageManager pm = getPackageManager();
            final PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
            version = packageInfo.versionName.trim();
        } catch (final PackageManager.NameNotFoundException e) {
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        // The list and download URLs come from string resources, and the token is the only request
        // parameter.
        SOListJob job = new SOListJob(getApplicationContext(), getRequestUrl(R.string.url_so_list),
                getRequestUrl(R.string.url_so_download), params, version);

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Reloads the profile and the favourite people.
     */
    public void sendRequestMessagePeople() {
        // The profile reload is started before the favourite people reload.
        loadProfile();
        loadFavoritePeoples();
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    /**
     * 0 is the folder id until setFolderId is called.
     */
    private int folderId = 0;

    public String getFolderKeyId() {
        return folderKeyId;
    }

    public void setFolderKeyId(String folderKeyId) {
        this.folderKeyId = folderKeyId;
    }

    private String folderKeyId;

    private void initVars() {
        mBottomBar = new BottomActionBar(getApplicationContext());
        mFm = getSupportFragmentManager();
    }

    /**
     * This returns null when the tag stack is empty, or when the top tag matches no fragment in
     * the fragment manager. A fragment found under that tag that is not a BaseFragment fails the
     * cast.
     */
    public BaseFragment lastFragment() {
        if (mFragmentTags.isEmpty()) {
            return null;
        }

        String lastFragmentTag = mFragmentTags.peek();
        return (BaseFragment) mFm.findFragmentByTag(lastFragmentTag);
    }

    /**
     * This returns the fragment just below the top. It needs at least two tags; for example, a
     * stack of [A, B, C] yields B. It returns null for fewer tags, or when the tag matches no
     * fragment in the manager.
     */
    public BaseFragment lastCutFragment() {
        if (mFragmentTags.isEmpty() || mFragmentTags.size() <= 1) {
            return null;
        }

        String lastFragmentTag = mFragmentTags.get(mFragmentTags.size() - 2);
        return (BaseFragment) mFm.findFragmentByTag(lastFragmentTag);
    }

    // Slide Drawer
    ImageView userDfaultPhoto = null;
    ImageView userPhoto = null;
    ImageView userPhotoShadow = null;

    /**
     * If the layout has no drawer_layout, this returns early and every drawer field stays null.
     * All other drawer views are then assumed present.
     */
    private void initDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (mDrawerLayout == null) {
            return;
        }

        mDrawerMenuLeft = (LinearLayout) findViewById(R.id.left_drawer);
        mDrawerMenuLeftLand = (LinearLayout) findViewById(R.id.left_drawer_land);
        // Exactly one left-drawer variant is expected. If the portrait one is missing, the
        // landscape one must exist.
        if (mDrawerMenuLeft != null) {
            mDrawerMenuLeft.setBackgroundResource(getColorManager().getBackground_Level1_3());
        } else {
            mDrawerMenuLeftLand.setBackgroundResource(getColorManager().getBackground_Level1_3());
        }

        mDrawerMenuRight = (LinearLayout) findViewById(R.id.right_drawer);
        mDrawerMenuRight.setBackgroundResource(getColorManager().getBackground_Level1_3());
        mDrawerMenuList = (ListView) findViewById(R.id.slide_menu_list);
        mDrawerStatusList = (ListView) findViewById(R.id.slide_status_list);
        mDragListViewParent = (LinearLayout) findViewById(R.id.slide_section_drag_list);

        mDragListViewSortBtn = (RelativeLayout) findViewById(R.id.section_left_sort_workspace);
        sectionContentBtn = (LinearLayout) findViewById(R.id.section_left_content_btn);
        sectionContentBtn.setBackgroundResource((AllThemes.darkTheme ? R.drawable.bk_button_selector_add_btn_box : R.drawable.button_selector_add_btn_box));
        mDragListViewSortIcon = (ImageView) findViewById(R.id.section_left_sort_workspace_icon);
        mDragListViewSortIcon.setImageResource((AllThemes.darkTheme ? R.drawable.bk_button_selecter_wrokspace_order_icon : R.drawable.button_selecter_wrokspace_order_icon));
        mDragListViewSortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortWorkspacePost();
            }
        });

        // User profile
        mMenuListHeader = getLayoutInflater().inflate(R.layout.slide_profile_header, null);
        userPhotoParentLayout = (LinearLayout)mMenuListHeader.findViewById(R.id.navi_user_parent_layout);
        userPhotoParentLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background2 : R.color.wt_background2);

        userPhotoShadow = (ImageView)mMenuListHeader.findViewById(R.id.navi_user_photo_shadow);
        // The shadow is fully transparent but still receives clicks, so it serves as an invisible
        // tap target that opens the detailed profile.
        userPhotoShadow.setAlpha(0f);
        userPhotoShadow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                openDetailProfile();
            }
        });
        userPhoto = (ImageView)mMenuListHeader.findViewById(R.id.navi_user_photo);
        userDfaultPhoto = (ImageView)mMenuListHeader.findViewById(R.id.navi_user_default_photo);
        mMenuListFooter =
                getLayoutInflater().inflate(R.layout.slide_left_list_workspace_add, null, false);
        mMenuListFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Configure the right menu
        setViewRightMenu();

        ((RelativeLayout) findViewById(R.id.slide_menu_header)).addView(mMenuListHeader);

        ImageButton statusCancelBtn = (ImageButton) findViewById(R.id.btn_status_cancel);
        mChannelBtn = (ImageButton) findViewById(R.id.btn_switch_channel);
        // The value 8 equals View.GONE, so the channel switch button is removed from layout, not
        // just made invisible.
        mChannelBtn.setVisibility(8);
        mAlarmBtn = (ImageView) findViewById(R.id.btn_switch_alarm);
        mAlarmBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_alarm_off_black : R.drawable.ic_alarm_off_black);
        mAlarmLay = (RelativeLayout) findViewById(R.id.btn_switch_alarm_lay);
        // Without a login token the alarm toggle is hidden, but its listener is still attached
        // below.
        if (getToken() == null) {
            mAlarmLay.setVisibility(8);
        }
        setAlarmStatus();
        mAlarmLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If notifications are off at the system level, the alarm state is left unchanged.
                // Instead, a dialog offers the app's system settings page, and any failure to open
                // that page is ignored.
                if(NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled() == true) {
                    SoundPoolManager.getInstance(getApplicationContext()).PalySiundPool(1);
                    // mAlarmStatus is flipped before the register or unregister call, so the field
                    // reflects the requested state, not a confirmed one.
                    if (mAlarmStatus) {
                        mAlarmStatus = false;
                        unRegisterNotification();
                    } else {
                        mAlarmStatus = true;
                        registerNotification();
                    }
                }else{
                    showAlertConfirmDialog(getLocalizedString("txt_pop_up_notification_off"), getLocalizedString("btn_done"),
                            getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        final Intent i = new Intent();
                                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        i.setData(Uri.parse("package:" + getPackageName()));
                                        startActivity(i);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                }
            }
        });
        statusLayout = (LinearLayout) findViewById(R.id.slide_status_layout);

        mSlideAdapter =
                new NavigationAdapter(getLayoutInflater(), getThemeColor(), this,
                        getSyvivanApplication().getLangStrings());

        mChannelTitleLayout = (LinearLayout) findViewById(R.id.slide_title_layout);
        mChannelTitleLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.wt_background);
        mChannelTitleLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Clearing the selected group makes no left-list row stay highlighted after
                // returning home.
                mLeftNavigationAdapter.setSelectedGroupItem(null);
                mLeftNavigationAdapter.notifyDataSetChanged();
                // Home is pushed only when it is not already on top. closeSlide() starts at once,
                // and the fragment is added 300 ms later. The new fragment is marked to close the
                // menu after it is created, and it starts as not fully loaded.
                if(!(lastFragment() instanceof StationHomeFragment)){
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BaseFragment fragment = new StationHomeFragment();
                            fragment.setShouldCloseMenuAfterCreate(true);
                            fragment.setFullyLoaded(false);
                            addFragment(fragment, StationHomeFragment.TAG);

                        }
                    }, 300);
                }

                closeSlide();
            }
        });

        channelTitleView = (TextView) findViewById(R.id.slide_channel_name);
        channelTitleView.setTextColor(getColorManager().getTextColor_Level1_3());
        // When no company name is stored, the fallback name is shown.
        channelTitleView.setText(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME",
                "Syvivan"));

        channelTitleImg = (ImageView) findViewById(R.id.slide_channel_home_img);
        // The home icon appears only when there is a token, the server URL equals the default
        // server URL ignoring case, and isHomeLess() is false. Every other case shows the visit
        // icon.
        if(getToken() != null && getDfServerUrl().equalsIgnoreCase(getServerUrl()) && !isHomeLess()){
            channelTitleImg.setImageResource((AllThemes.darkTheme ? R.drawable.bk_plex_ic_home : R.drawable.plex_ic_home));
        }else{
            channelTitleImg.setImageResource((AllThemes.darkTheme ? R.drawable.bk_ic_visit_plex : R.drawable.ic_visit_plex));
        }

        channelTitleView.setVisibility(View.VISIBLE);
        mLeftNavigationView = (ListView) findViewById(R.id.slide_section_list);
        mLeftNavigationView.setBackgroundResource( AllThemes.darkTheme ? R.color.bk_background : R.color.wt_background);

        mLeftNavigationViewParent = (RelativeLayout) findViewById(R.id.slide_section_list_parent);

        mLeftNavigationViewEmpty = (LinearLayout) findViewById(R.id.home_left_list_empty_layout);
        TextView center_txt = (TextView) findViewById(R.id.home_left_list_empty_txt);

        // The empty-list text falls back to "" when the localized key is missing.
        center_txt.setText(getLocalizedString("txt_pod_list_new_empty", ""));

        // The boolean passed to the adapter is true only when the current server URL equals the
        // default one, ignoring case.
        if (getSyvivanApplication().getDfServerUrl().equalsIgnoreCase(getSyvivanApplication().getServerUrl())) {
            mLeftNavigationAdapter = new LeftNavigationAdapter(BaseActivity.this, getThemeColor(), true,
                    mLeftNavigationViewEmpty, MenuListItem.defaultGroup(), MenuListItem.defaultPeople());
        } else {
            mLeftNavigationAdapter = new LeftNavigationAdapter(BaseActivity.this, getThemeColor(), false,
                    mLeftNavigationViewEmpty, MenuListItem.defaultGroup(), MenuListItem.defaultPeople());
        }

        if(getSyvivanApplication().getServerUrl() != null && getSyvivanApplication().getServerUrl().toLowerCase().contains("joins")) {
            mRightSlideAdapter = new RightNavigationAdapter(BaseActivity.this, getThemeColor());
        }else{
            mRightSlideAdapter = new RightNavigationAdapter(BaseActivity.this, getThemeColor());
        }

        mLeftNavigationViewFooter =
                getLayoutInflater().inflate(R.layout.slide_left_list_workspace_add, null, false);
        mLeftNavigationViewFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The footer is added before setAdapter. On older platform levels, ListView rejects
        // addFooterView once an adapter is set.
        mLeftNavigationView.addFooterView(mLeftNavigationViewFooter);
        mLeftNavigationViewFooter.setVisibility(View.VISIBLE);
        mLeftNavigationView.setAdapter(mLeftNavigationAdapter);
        mLeftNavigationView.setOnItemClickListener(new NavigationListener.OnNavigationItemClickListener(
                BaseActivity.this, mLeftNavigationAdapter));
        mLeftNavigationView.setOnItemLongClickListener(new NavigationListener.OnNavigationItemLongClickListener(
                BaseActivity.this, mLeftNavigationAdapter));
        mChannelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChannelView();
            }
        });

        statusCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.setVisibility(View.GONE);
                mDrawerStatusList.setVisibility(View.GONE);
                mDrawerMenuList.setVisibility(View.VISIBLE);
            }
        });

        // The theme manager reaches the right adapter only if it was set before initDrawer() runs.
        // A later assignment is not passed on here.
        if (mThemeManager != null) {
            mRightSlideAdapter.setThemeManager(mThemeManager);
        }

        mDrawerMenuList.setAdapter(mRightSlideAdapter);

        mDrawerMenuList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        mDrawerMenuList.setOnItemClickListener(new RightNavigationListener.OnNavigationItemClickListener(
                BaseActivity.this, mRightSlideAdapter));
        mDrawerMenuList.setOnItemLongClickListener(new RightNavigationListener.OnNavigationItemLongClickListener(
                BaseActivity.this, mRightSlideAdapter));

        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_top_navi, R.string.drawer_open, R.string.drawer_close) {
            boolean isOpen = false, isRightOpen = false;

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                log("onDrawerClosed");
                // The right drawer is recognised by identity, and any other view counts as the
                // left drawer. Closing the left drawer swaps the drag/sort list back to the normal
                // navigation list, so it reopens in list mode.
                if (view.equals(mDrawerMenuRight)) {
                    isRightOpen = false;
                } else {
                    isOpen = false;
                    if (mDragListViewParent.getVisibility() == View.VISIBLE) {
                        mDragListViewParent.setVisibility(View.GONE);
                        mLeftNavigationViewParent.setVisibility(View.VISIBLE);
                    }
                }
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View view) {
                log("onDrawerOpened");
                // This runs for every drawer that opens, so the right menu is rebuilt and the menu
                // list is requested again each time.
                setViewRightMenu();
                sendRequestMenuList();
                // The left branch runs only when the portrait left drawer exists and is the drawer
                // that opened. Any other drawer takes the else branch, including the landscape
                // left drawer, where mDrawerMenuLeft is null. Each branch calls the close method
                // for the other side.
                if (mDrawerMenuLeft != null && view.equals(mDrawerMenuLeft)) {
                    // The subscription status request is sent only with a login token. It carries
                    // both the token and the dfToken.
                    if (getToken() != null) {
                        String url = getRequestUrl(R.string.url_setting_subscription_status);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", getToken());
                        params.put("dfToken", getDfToken());
                        NotificationStatusJob job =
                                new NotificationStatusJob(url, params);
                        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
                    }
                    if(channelTitleView != null) {
                        channelTitleView
                                .setText(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME",
                                        "Syvivan"));
                    }
                    closeSlideRight();
                    loadFavoriteGroups();
                    isRightOpen = false;
                } else {
                    closeSlide();
                    sendRequestMessagePeople();
                    isOpen = false;
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // This runs on every slide step of either drawer. Each time, the top fragment
                // closes any swiped-open row in its slide list and hides the soft keyboard for its
                // focused view. If there are no tags, or the top tag matches no fragment, nothing
                // happens.
                if (!mFragmentTags.isEmpty()) {
                    BaseFragment lastFragment = (BaseFragment)mFm.findFragmentByTag(mFragmentTags.peek());
                    if (lastFragment == null) {
                        return;
                    } else {
                        SlidePullToRefreshListView listView = lastFragment.getSlidePullToRefreshListView();
                        if (listView != null) {
                            if (listView.hasItemViewOpen()) {
                                listView.closeAnimation();
                            }
                        }
                        View view = lastFragment.getView();
                        View focusView = null;
                        if (view != null) {
                            focusView = view.findFocus();
                        }
                        if (focusView != null) {
                            SoftKeyboardUtils.hideSoftKeyBoardForView(focusView);
                        }
                    }
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                log("onDrawerStateChanged " + newState);
                // Only STATE_DRAGGING, meaning the user started dragging, notifies a
                // GroupTopicDetailFragment on top. Opening a drawer from code goes through
                // STATE_SETTLING and skips this call. If the top tag has no attached fragment,
                // nothing is notified.
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    if (!mFragmentTags.isEmpty()) {
                        BaseFragment lastFragment = (BaseFragment)mFm.findFragmentByTag(mFragmentTags.peek());
                        if (lastFragment == null) {
                            return;
                        } else {
                            if (lastFragment instanceof GroupTopicDetailFragment) {
                                lastFragment.onFragmentDrawerOpenStart();
                            }
                        }
                    }
                }
            }
        };
        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(drawerToggle);
    }
}
