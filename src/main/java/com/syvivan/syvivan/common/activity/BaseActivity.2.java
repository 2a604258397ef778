package com.syvivan.syvivan.common.activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ColorManager;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.DateTimeUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.authenticate.activity.LoginActivity;
import com.syvivan.syvivan.component.authenticate.activity.PreLoginStationSelectActivity;
import com.syvivan.syvivan.component.authenticate.activity.TermsNConditionsActivity2;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicFilterSetFragmentKeyword;
import com.syvivan.syvivan.component.groups.job.BoardListJob;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.home.job.ChannelListJob;
import com.syvivan.syvivan.component.home.job.ChannelReadCountJob;
import com.syvivan.syvivan.component.home.job.FlexInfoJob;
import com.syvivan.syvivan.component.home.job.HomeCountJob;
import com.syvivan.syvivan.component.home.job.PlexInfoForDMJob;
import com.syvivan.syvivan.component.home.model.Channel;
import com.syvivan.syvivan.component.navigation.adapter.LeftNavigationAdapter;
import com.syvivan.syvivan.component.navigation.job.PeopleWithMessageFavoriteListJob;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.people.fragment.UserSettingAgentFragment;
import com.syvivan.syvivan.component.people.job.ProfileDetailJob;
import com.syvivan.syvivan.component.plex.InviteStationAddActivity;
import com.syvivan.syvivan.component.settings.activity.SettingsPasscodeLockActivity;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class BaseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideScrollListener, SlidePullToRefreshListView.OnSlideItemLongClickListener,View.OnClickListener {
    private boolean isBackPresseTwo = false;
    /**
     * This timer is the two-press exit window for HomeActivity. onTick does nothing; only the end
     * of the countdown matters.
     */
    public class killProcessTimer extends CountDownTimer{
        /**
         * The constructor raises isBackPresseTwo before start() is called, so the window opens as
         * soon as the timer is created. onFinish lowers it again once millisInFuture has passed.
         */
        public killProcessTimer(long millisInFuture, long countDownInterval) { super(millisInFuture, countDownInterval); isBackPresseTwo=true;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            isBackPresseTwo=false;
        }
    }
    //for screenlock
    public void goToPassLock() {
        Intent i = new Intent(BaseActivity.this, SettingsPasscodeLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
    }

    /**
     * stack for holding fragment tags on activity
     */
    public static Stack<String> mFragmentTags = new Stack<String>();
    /**
     * The value stays at 2.0f and TitleHeight stays at 0 until setContentView reads the real
     * display metrics.
     */
    protected float density = 2.0f;
    protected int TitleHeight = 0;

    /**
     * custom title bar layout
     */
    private View customTitleBar;

    /**
     * fragment manager instance of this activity
     */
    private FragmentManager mFm;

    public ColorManager mColorManager;

    /**
     * notification payload passed on to every activity started from here
     */
    private NotificationPayload notificationPayload;

    public void processNotificationPayload(Intent newIntent){
        String sendFiles = getPreferenceManager().read("SendFilePayLoad",null);
        String jsonPayload = newIntent.getStringExtra(NotificationPayload.INTENT_EXTRA);
            log("NotificationPayload jsonPayload is :" + jsonPayload);
        if(!TextUtils.isEmpty(jsonPayload)){
            // The payload is replaced only when the extra is non-empty. Otherwise the previous
            // payload is kept and still forwarded.
            notificationPayload =  JSONParser.parse(jsonPayload, NotificationPayload.class);
        }

        // File-upload mode is set only when the stored "SendFilePayLoad" value equals the incoming
        // payload string exactly. An empty value or the literal text "null" counts as unset.
        if(!sendFiles.isEmpty() && !sendFiles.equalsIgnoreCase("null") && sendFiles.equals(jsonPayload)){
            modeFileUpload = true;
            loadFavoriteGroups();
        }else{
            modeFileUpload = false;
        }
    }

    public void clearNotificationPayload(){
        log("NotificationPayload is clearNotificationPayload ");
        notificationPayload = null;
        // The extra is also removed from this activity's own intent, so a later
        // processNotificationPayload(getIntent()) cannot bring it back.
        this.getIntent().removeExtra(NotificationPayload.INTENT_EXTRA);
    }


    public void requiredLogin(){
                        // Choosing yes clears the later-login flag and stores the current company
                        // name and server URL. It then empties the public-server flag, resets the
                        // theme key to null and restarts the app.
                        showAlertConfirmDialog(getLocalizedString("txt_login_required", "로그인이 필요한 기능입니다. 로그인 하시겠습니까?"), getLocalizedString("cm_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LATER_LOGIN", false);
                                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", getCurrentCompanyName());
                                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", getServerUrl());
                                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_ISPUBLIC", "");
                                getPreferenceManager().save(ThemeManager.PREF_THEME_KEY, null);
                                toReStartApp(true);
                            }
                        });
    }

    @Override
    public void startActivity(Intent intent){
        if(notificationPayload != null){
            // Every activity started from here carries the current payload as JSON until
            // clearNotificationPayload runs.
            intent.putExtra(NotificationPayload.INTENT_EXTRA,JSONParser.toJson(notificationPayload));
        }
        super.startActivity(intent);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        density = getResources().getDisplayMetrics().density;
        TitleHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        initDrawer();
        initComponents();
    }

    public static AlertDialog errorCodeHelperDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are forwarded only to the fragment on top of the tag stack. With an empty stack
        // only the superclass sees them.
        if (mFragmentTags.isEmpty()) return;

        BaseFragment fragment = (BaseFragment) mFm.findFragmentByTag(mFragmentTags.peek());
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    public boolean modeFileUpload = false;
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onControlClick(view);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // With an empty tag stack this returns before super.onSaveInstanceState, so no state is
        // written to outState.
        if (mFragmentTags.isEmpty()) return;
        try {

            BaseFragment fragment = (BaseFragment) mFm.findFragmentByTag(mFragmentTags.peek());
            if (fragment != null) {
                fragment.onSaveInstanceState(outState);
            }
            // The top fragment writes into the same bundle before the superclass does. Exceptions
            // from either are printed and swallowed.
            super.onSaveInstanceState(outState);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (mFragmentTags.isEmpty()) return;
        if(savedInstanceState == null) {
            return;
        }
        BaseFragment fragment = (BaseFragment) mFm.findFragmentByTag(mFragmentTags.peek());
        fragment.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Receivers are stopped, buses unregistered and the loading bar dismissed before
        // super.onDestroy.
        DwonloadReeceiverStop();
        EventBuses.BUS_CONFIG.unregister(this);
        EventBuses.BUS_EXCEPTION.unregister(this);
        EventBuses.BUS_COMPONENTS_LIFE.unregister(this);
        dismissLoadingBar();

        // The dialog is static, so destroying any BaseActivity dismisses it if it is showing.
        if(errorCodeHelperDialog != null && errorCodeHelperDialog.isShowing()){
            errorCodeHelperDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        log("onBackPressed. tags : " + mFragmentTags);
        // The terms screen ignores the back key entirely.
        if(this instanceof TermsNConditionsActivity2){
            return;
        }

            // Back presses are consumed in this order: left drawer, right drawer, drop-down
            // window, top fragment, the home exit window, the return to station home, and finally
            // the default handling.
            if (mDrawerLayout != null && mDrawerMenuLeft != null && mDrawerLayout.isDrawerOpen(mDrawerMenuLeft)) {
                closeSlide();
                return;
            }
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerMenuRight)) {
            closeSlideRight();
            return;
        }

        /**
         *  capture drop down menu when activity has a drop down menu system like group list
         */
        if (mDropDownWindow != null && mDropDownWindow.isShowing()) {
            mDropDownWindow.dismiss();
            return;
        }

        /**
         * let the top fragment on the stack handle the back press first
         */
        if (!mFragmentTags.isEmpty()) {
            BaseFragment bf = (BaseFragment) mFm.findFragmentByTag(mFragmentTags.peek());
            if(bf != null){
                // A fragment returning true has consumed the press. A fragment that reports
                // isFinishEnabled() as false blocks it.
                if(bf.onBackPressed()){
                    return;
                } else if(!bf.isFinishEnabled()){
                    return;
                }
            }

            // This applies only to HomeActivity when StationHomeFragment or
            // UserSettingAgentFragment is on top. The first press shows a toast and opens the
            // window. A second press inside the window calls finishAffinity, which closes every
            // activity in this task's affinity.
            if(this  instanceof HomeActivity &&( StationHomeFragment.TAG.equalsIgnoreCase(peekTopFragment())|| UserSettingAgentFragment.TAG.equalsIgnoreCase(peekTopFragment()) )){
                if(!isBackPresseTwo) {
                    Toast.makeText(BaseActivity.this, getLocalizedString("txt_back_buttom"), Toast.LENGTH_SHORT).show();
                    // The window lasts 2000 ms. The 1 ms tick interval has no effect because
                    // onTick is empty.
                    killProcessTimer killProcess = new killProcessTimer(2000, 1);
                    killProcess.start();
                }else{
                    finishAffinity();
                }
            return;
            }else if(getClass().getName().equals(LoginActivity.class.getName())
                    || this instanceof PreLoginStationSelectActivity
                    || getClass().getName().equals(InviteStationAddActivity.class.getName())){
                // these screens fall through to the default back handling
            } else if((mFragmentTags.size() == 1) || (
                    GroupTopicFilterSetFragmentKeyword.TAG.equalsIgnoreCase(peekTopFragment()) && !SyvivanApplicaiton.isResultSearching())
            ) {

                // This branch runs when only one fragment remains, or when the keyword filter
                // screen is on top and no search result is active. Instead of leaving, it clears
                // the left menu selection and shows StationHomeFragment.
                if(mLeftNavigationAdapter != null){
                    mLeftNavigationAdapter.setSelectedGroupItem(null);
                    mLeftNavigationAdapter.notifyDataSetChanged();
                }

                addFragment(new StationHomeFragment(), StationHomeFragment.TAG);
                return;
            }
        }

        try {
            // After the default pop, the new top fragment is resumed by hand through onResume.
            super.onBackPressed();
            if (!mFragmentTags.isEmpty()) {
                BaseFragment vf = (BaseFragment) mFm.findFragmentByTag(mFragmentTags.peek());
                vf.onResume();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        log("onPrepareOptionsMenu :"+ this + ", size"+menu.size());
        // The custom bottom action bar is refreshed only while no fragment is on the tag stack.
        if(mFragmentTags.isEmpty()){
            updateCustomBottomActionBar(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        log("onCreateOptionsMenu :" + getClass());

        if (!mFragmentTags.isEmpty()) {
            String tag = mFragmentTags.peek();

            // initVars runs here when the menu is created before mFm is set.
            if(mFm == null) {
                initVars();
            }
            BaseFragment fragment = (BaseFragment) mFm.findFragmentByTag(tag);
            if (fragment != null) {
                if (fragment.hasStopped()) {
                    fragment.onFragmentResume();
                }
            }
        }

        // Returning false for an empty menu keeps it from being shown.
        return menu.size() > 0;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item is wrapped in a throwaway View carrying the item id, so onControlClick
        // handles toolbar buttons and menu items alike. The item is always reported as consumed.
        View view = new View(getApplicationContext());
        view.setId(item.getItemId());
        onControlClick(view);
        return true;
    }

    /**
     * MANAGERS AND HELPERS
     */
    /** custom action bar */
    private ImageButton mActionLeft;
    private LinearLayout mActionRight;
    private ImageButton mActionLeftClose;
    private ImageView mActionLogo;
    private TextView mActionReceive;
    private TextView mActionNotReceive;
    private TextView mActionTitle;
    /** preferences manager instance of this activity */
    private PreferenceManager mPreferenceManager;
    /** theme manager instance of this activity */
    private ThemeManager mThemeManager;

    /** left navigation adapter instance of this activity */
    private LeftNavigationAdapter mLeftNavigationAdapter;

    /** navigation drawer and its left and right menus */
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawerMenuLeft;
    private LinearLayout mDrawerMenuRight;

    public PopupWindow mDropDownWindow;


    /**
     * The application context is passed to each getInstance, so the managers hold no reference to
     * this activity.
     */
    private void initMgrs() {
        Context context = getApplicationContext();

        mLanguagePackManager = LanguagePackManager.getInstance(context);
        mPreferenceManager = PreferenceManager.getInstance(context);
        mThemeManager = ThemeManager.getInstance(context);
        mColorManager = ColorManager.getInstance(context);
    }

    private LanguagePackManager mLanguagePackManager;

    public boolean isTitleBarShowing(){
        if(customTitleBar == null){
            return false;
        }
        return customTitleBar.getVisibility() == View.VISIBLE;

    }
    public void hideTitleBar(){
        if(customTitleBar != null){
            customTitleBar.setVisibility(View.GONE);
        }
    }


    public void showTitleBar(){
        if(customTitleBar != null){
            customTitleBar.setVisibility(View.VISIBLE);
        }
    }

    public void initTitleBars(RelativeLayout customTitlebar) {
        this.customTitleBar = customTitlebar;
        log("customTitlebar"+ this.customTitleBar);
        if (this.customTitleBar != null) {
            mActionLogo = (ImageView) customTitlebar.findViewById(R.id.home_img_company_logo);
            mActionLeft = (ImageButton) customTitlebar.findViewById(R.id.action_left_slide);
            mActionRight = (LinearLayout) customTitlebar.findViewById(R.id.action_right_slide);
            mActionLeftClose = (ImageButton) customTitlebar.findViewById(R.id.action_close);
            // setupAction skips ids that are absent from the given title bar layout.
            setupAction(R.id.action_cancel);
            setupAction(R.id.action_close);
            setupAction(R.id.action_save);
            setupAction(R.id.action_edit);
            setupAction(R.id.action_edit_option);
            mActionReceive = (TextView) customTitlebar.findViewById(R.id.action_bar_custom_base_action_receive);
            mActionNotReceive = (TextView) customTitlebar.findViewById(R.id.action_bar_custom_base_action_not_receive);
            mActionTitle = (TextView) customTitlebar.findViewById(R.id.action_bar_custom_base_title);

            setUpActions();
        }
    }

    private void setupAction(int id) {
        View v = customTitleBar.findViewById(id);
        if (v != null) {
            v.setOnClickListener(actionClickListener);
        }
    }

    public void setReceiveTitle(int id ,String title){
        // mActionReceive and mActionNotReceive are assigned only in initTitleBars, so it must run
        // first. Ids other than the two receive ids are ignored.
        if(R.id.action_bar_custom_base_action_receive == id){
            mActionReceive.setText(title);
        }else if(R.id.action_bar_custom_base_action_not_receive == id){
            mActionNotReceive.setText(title);
        }
    }
    public void setReceiveTextColor(int id ,String color){
        if(R.id.action_bar_custom_base_action_receive == id){
            // Color.parseColor throws IllegalArgumentException for an unrecognized color string
            // such as "red1".
            mActionReceive.setTextColor(Color.parseColor(color));
        }else if(R.id.action_bar_custom_base_action_not_receive == id){
            mActionNotReceive.setTextColor(Color.parseColor(color));
        }
    }
    public void setSelctReceiveButton(int txt,boolean onof){
        if(txt == R.id.action_bar_custom_base_action_receive) {
            mActionReceive.setSelected(onof);
        } else if( txt == R.id.action_bar_custom_base_action_not_receive){
            mActionNotReceive.setSelected(onof);
        }
    }

    /**
     * These registrations are paired with the unregistrations in onDestroy.
     */
    private void initEventBus() {
        EventBuses.BUS_EXCEPTION.register(this);
        EventBuses.BUS_CONFIG.register(this);
        EventBuses.BUS_COMPONENTS_LIFE.register(this);
    }

    public void loadExternalDmAllowed(String pid){
        // An empty pid sends no request.
        if(StringUtils.isEmpty(pid)){
            return;
        }
        loadPlexInfoForDM(pid);
    }

    public void loadProfile() {
        Map<String, String> urlValues = new HashMap<String, String>();
        urlValues.put("token", getToken());
        urlValues.put("loginId", getUserName());
        urlValues.put("appId", getPackageName());
        ProfileDetailJob job = new ProfileDetailJob(getRequestUrl(R.string.url_profile_detail), urlValues,ApplicationComponent.Slide);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }//end get profile

    /**
     * get Plex configuration information for the current dm user
     *
     * @param pid e-mail of the dm user
     */

    private void loadPlexInfoForDM(String pid) {
        // DM info is requested only when the message menu flag is on.
        if(!getThemeManager().getMenuMsgYN()){
            return;
        }

        Map<String, String> urlValues = new HashMap<String, String>();
        urlValues.put("token", getDfToken());
        urlValues.put("email", pid);
        urlValues.put("appId", getPackageName());

        PlexInfoForDMJob job = new PlexInfoForDMJob(getRequestDfUrl(R.string.url_home_plexinfo_dm), urlValues);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }//end get plex information for DM

    public void loadChannelList(boolean isProgressbar) {
        Map<String, String> urlValues = new HashMap<String, String>();
        urlValues.put("token", getDfToken());
        // refreshYN is "Y" when the caller shows a progress bar.
        urlValues.put("refreshYN", isProgressbar ? "Y" : "N");
        urlValues.put("appId", getPackageName());
        // With no token the non-member channel list URL is used.
        String url = (getToken() != null) ? getRequestDfUrl(R.string.url_channel_list) : getRequestDfUrl(R.string.url_channel_list_non_member);

        ChannelListJob job = new ChannelListJob(url, urlValues);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void loadFlexInfo(int channelId, String resourceId) {
        Map<String, String> urlValues = new HashMap<String, String>();

        urlValues.put("loginId", getUserEmail());
        urlValues.put("channelId", channelId + "");
        urlValues.put("appId", getPackageName());
        // resourceId fills the format slot in url_plex_info.
        String requestUrl = String.format(getString(R.string.url_plex_info), resourceId);

        FlexInfoJob job = new FlexInfoJob(requestUrl, urlValues);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    void loadSlideMenuCount() {
        Map<String, String> urlValues = new HashMap<>();
        urlValues.put("token",getToken());

        Context applicationContext = getApplicationContext();
        Time time = new Time();
        time.setToNow();
        // The query window runs from 24 hours before now to 24 hours after, 48 hours in all, and
        // is sent as UTC. Here 24*60*60*1000 = 86,400,000 ms, which fits in an int.
        Date before24h = new Date(time.toMillis(false)-24*60*60*1000);
        Date after24h = new Date(time.toMillis(false)+24*60*60*1000);

        urlValues.put("fromDate", DateTimeUtils.utcFormatDateTime(applicationContext,before24h));
        urlValues.put("toDate", DateTimeUtils.utcFormatDateTime(applicationContext, after24h));
        HomeCountJob countJob = new HomeCountJob(getRequestUrl(R.string.url_home_dashboard_count),urlValues,ApplicationComponent.Slide);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), countJob);
    }

    public void loadFavoriteGroups(){
        Map<String, String> urlValues = new HashMap<String, String>();
        String url;
        urlValues.put("type","favorite");

        // The presence of a token chooses between the member and non-member group list.
        if(getToken() != null){
            urlValues.put("token",getToken());
            url = getRequestUrl(R.string.url_groups_list);
        }else{
            // non-member request
            url = getRequestUrl(R.string.url_groups_list_non_member);
        }
        BoardListJob countJob = new BoardListJob(url, urlValues);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), countJob);
    }
    void loadChannelReadCount(ArrayList<Channel> channels) {
        ArrayList<String> urls   = new ArrayList<>();
        ArrayList<String> server = new ArrayList<>();
        for (int x = 0; x < channels.size(); x++) {
            // urls and server are filled in step, so index x in both refers to the same channel.
            // An empty channel list produces a job with no URLs.
            urls.add(String.format(getApplicationContext().getString(R.string.url_widget_infomation), channels.get(x).getServerUrl()));
            server.add(channels.get(x).getServerUrl());
        }
        Map<String, String> urlValues = new HashMap<String, String>();
        urlValues.put("loginId", getUserName());

        Time now = new Time();
        now.setToNow();
        Date before24h = new Date(now.toMillis(false)-24*60*60*1000);
        Date after24h = new Date(now.toMillis(false)+24*60*60*1000);

        urlValues.put("fromDate", DateTimeUtils.utcFormatDateTime(getApplicationContext(),before24h));
        urlValues.put("toDate", DateTimeUtils.utcFormatDateTime(getApplicationContext(),after24h));
        ChannelReadCountJob  job = new ChannelReadCountJob (urls, urlValues,server);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    // 메세지 개인 즐겨찾기
    void loadFavoritePeoples() {
        // The favorites list is loaded only when the message menu flag is on.
        if(!getThemeManager().getMenuMsgYN()){
            return;
        }
        Map<String, String> urlValues = new HashMap<String, String>();
        urlValues.put("token", getDfToken());

        PeopleWithMessageFavoriteListJob job = new PeopleWithMessageFavoriteListJob(getRequestDfUrl(R.string.url_people_with_message_favorite_list), urlValues);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }//end get load favorite people information for DM
}
