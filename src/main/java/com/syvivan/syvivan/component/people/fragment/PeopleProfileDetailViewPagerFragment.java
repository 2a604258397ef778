/*
 * Shows a profile as a ViewPager of child pages: a detail page and an optional QR page, both
 * supplied by PeopleProfileDetailViewPagerAdapter. It also drives a shared top bar of cancel,
 * slide and save/edit buttons. Setup runs in onActivityCreated: initTop binds the buttons, then
 * initViews builds the adapter and indicator and attaches the adapter after a delay; when a
 * scanned URL is set, a ProfileDetailJob is also started after a delay. A People posted on the
 * components bus is handled by onEventMainThread(People), which decides editability, toggles the
 * QR page, pushes the profile into both pages and refreshes the buttons. Menu, result, state and
 * click calls are forwarded to whichever page is current.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.view.ViewPagerIndicator;
import com.syvivan.syvivan.component.people.adapter.PeopleProfileDetailViewPagerAdapter;
import com.syvivan.syvivan.component.people.job.ProfileDetailJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleProfileAction;

import java.util.HashMap;
import java.util.Map;

public class PeopleProfileDetailViewPagerFragment extends BaseFragment {
    /**
     * Defaults to empty, so reload() refuses to run until a login id has been set.
     */
    private String loginId = "";
    /**
     * Set by onEventMainThread(People) when the profile belongs to the current user;
     * updateActionBar then shows the edit button.
     */
    private boolean editable = false;
    /**
     * Takes priority over editable in updateActionBar. It is set from ModeStatusEdit events and
     * cleared by isFinishEnabled or by a MODE_EMPTY event.
     */
    private boolean modeForStatusEdit = false;
    private ImageButton mBtnCancel;
    private LinearLayout mBtnRightSlide;
    private ImageButton mBtnLeftSlide;
    private ImageButton mBtnSave;
    /**
     * Stays null until setProfile or a People event; updateActionBar shows the edit-option button
     * only when it is non-null.
     */
    private People mProfile = null;
    /**
     * While false, the edit button in editable mode is shown but disabled.
     */
    private boolean mResultComplete = false;

    public String getLoginId() {
        return loginId;
    }
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }
    public boolean isEditable() {
        return editable;
    }
    public void setEditable(boolean isMine) {
        this.editable = isMine;
    }

    public boolean isModeForStatusEdit() {
        return modeForStatusEdit;
    }

    public void setModeForStatusEdit(boolean modeForStatusEdit) {
        this.modeForStatusEdit = modeForStatusEdit;
    }

    /**
     * When non-empty, updateProfileDetailFragment loads the profile from this URL, and the detail
     * page is flagged with setSannerQrChk.
     */
    private String scannedUrl;

    public String getScannedUrl() {
        return scannedUrl;
    }
    public void setScannedUrl(String qrcodeUrl) {
        this.scannedUrl = qrcodeUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so the onEventMainThread handlers receive
        // events only while this view exists.
        EventBuses.BUS_COMPONENTS.register(this);
        View view = inflater.inflate(R.layout.fragment_people_profile_detail_view_pager, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset on each new view so the edit button stays disabled until a fresh profile event
        // arrives.
        mResultComplete = false;

        // initTop must run first: the delayed runnable in initViews calls updateActionBar, which
        // dereferences the buttons.
        initTop();
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyvivanApplicaiton application = getSyvivanApplication();
        // The screen-view hit is sent once per fragment creation, not on each resume.
        Tracker t = application.getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("PeopleProfileDetailViewPagerFragment");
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before initViews has run there is no adapter, so there are no pages to notify.
        if (mAdapter == null) {
            return;
        }
        PeopleProfileDetailFragment profileDetailFragment = (PeopleProfileDetailFragment)
                mAdapter.getItem(PeopleProfileDetailViewPagerAdapter.PROFILE_DETAIL_FRAGMENT);
        profileDetailFragment.onConfigurationChanged(newConfig);

        // The QR page is consulted only when enabled, and its result is still null-checked.
        if(mAdapter.isQrProfileEnabled()) {
            PeopleProfileDetailQrFragment profileDetailQrFragment = (PeopleProfileDetailQrFragment)
                    mAdapter.getItem(PeopleProfileDetailViewPagerAdapter.PROFILE_DETAIL_QR_FRAGMENT);
            if(profileDetailQrFragment != null) {
                profileDetailQrFragment.onConfigurationChanged(newConfig);
            }
        }
        // Re-applies the indicator layout for the new orientation; see setIndicatorParams.
        setIndicatorParams(newConfig);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing before super means that only the items super adds remain in the menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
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
        // Once stopped, the buttons are left untouched.
        if (hasStopped()) {
            return;
        }

        getBaseActivity().isSlideOpen();
        updateActionBarTitle("con_profile");

        // Buttons are chosen in priority order: status edit shows save; the user's own profile
        // shows edit, enabled only after a profile event; another loaded profile shows more
        // options while visible; otherwise the slide buttons show. For example, with editable true
        // and mResultComplete false, the edit icon appears disabled.
        if (isModeForStatusEdit()) {
            setSaveMode();
        } else if (editable) {
            setEditMode();
            mBtnSave.setEnabled(false);
            if(mResultComplete)
                mBtnSave.setEnabled(true);
        } else if(mProfile !=null &&isVisible()){
            setEditOptionMode();
        } else {
            setSlideMode();
        }
    }

    @Override
    public int getDropDownMenuLayoutId() {
        // Every delegating method below depends on getCurrentShownFragment, so it needs mAdapter
        // and mViewPager from initViews.
        return getCurrentShownFragment().getDropDownMenuLayoutId();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getCurrentShownFragment().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saving is delegated to whichever page is current at that moment.
        getCurrentShownFragment().onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        getCurrentShownFragment().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onControlClick(View view) {
        // Guards against the current page being null.
        if (getCurrentShownFragment() == null)
            return;

        getCurrentShownFragment().onControlClick(view);
    }

    /**
     * Tag strings for this fragment class; the second appends a _STACKABLE suffix.
     */
    public static final String TAG = PeopleProfileDetailViewPagerFragment.class.getName();
    public static final String TAG_STACKABLE =
            PeopleProfileDetailViewPagerFragment.class.getName() + "_STACKABLE";

    /**
     * Created in initViews and null before that; onConfigurationChanged checks for this.
     */
    private PeopleProfileDetailViewPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private ViewPagerIndicator mIndicator;


    private void initTop(){
        mBtnCancel = (ImageButton)getView().findViewById(R.id.action_cancel);
        mBtnRightSlide = (LinearLayout) getView().findViewById(R.id.action_right_slide);
        mBtnLeftSlide = (ImageButton) getView().findViewById(R.id.action_left_slide);
        mBtnSave = (ImageButton)getView().findViewById(R.id.action_save);
        // Only this button gets a listener here. The mode methods below swap its id between
        // action_save, action_edit and action_edit_option, so the click handler receives a view
        // whose id matches the current mode.
        mBtnSave.setOnClickListener(onMenuClickListener);
    }
    /**
     * Slide mode: only the two slide controls are visible.
     */
    void setSlideMode(){
        mBtnCancel.setVisibility(View.GONE);
        mBtnLeftSlide.setVisibility(View.VISIBLE);
        mBtnRightSlide.setVisibility(View.VISIBLE);
        mBtnSave.setVisibility(View.GONE);
    }
    /**
     * Cancel mode: only the cancel button is visible.
     */
    void setCancelMode(){
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnLeftSlide.setVisibility(View.GONE);
        mBtnRightSlide.setVisibility(View.GONE);
        mBtnSave.setVisibility(View.GONE);
    }
    /**
     * Restores the save icon and the action_save id, which setEditMode or setEditOptionMode may
     * have replaced.
     */
    void setSaveMode(){
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnLeftSlide.setVisibility(View.GONE);
        mBtnRightSlide.setVisibility(View.GONE);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setImageResource(R.drawable.button_selector_save);
        mBtnSave.setId(R.id.action_save);
    }
    /**
     * Reuses the save button as an edit button with a different icon and id.
     */
    void setEditMode(){
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnLeftSlide.setVisibility(View.GONE);
        mBtnRightSlide.setVisibility(View.GONE);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setImageResource(R.drawable.pro_edit);
        mBtnSave.setId(R.id.action_edit);
    }
    /**
     * Reuses the same button as a more-options button, with id action_edit_option.
     */
    private void setEditOptionMode(){
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnLeftSlide.setVisibility(View.GONE);
        mBtnRightSlide.setVisibility(View.GONE);
        mBtnSave.setVisibility(View.VISIBLE);
        mBtnSave.setImageResource(R.drawable.cv_more);

        mBtnSave.setId(R.id.action_edit_option);
    }
    private void initViews() {
        mViewPager = (ViewPager) getView().findViewById(R.id.people_profile_detail_view_pager);
        // Built on the child fragment manager, so the pages are nested under this fragment.
        mAdapter = new PeopleProfileDetailViewPagerAdapter(getChildFragmentManager());
        mIndicator = (ViewPagerIndicator) getView().findViewById(R.id.people_profile_detail_view_pager_indicator);

        // The indicator follows page changes and takes its page count from the adapter.
        mViewPager.setOnPageChangeListener(mIndicator);
        mIndicator.initialize(mAdapter);
        setIndicatorParams(getResources().getConfiguration());

        // Runs before the adapter is attached to the pager; it reaches the detail page through
        // getItem directly.
        updateProfileDetailFragment();


        // The adapter is attached after a short delay.
        mViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // updateActionBar runs after the attach, so the first button layout is chosen
                // here.
                mViewPager.setAdapter(mAdapter);
                updateActionBar();
            }
        }, 100);
    }

    /**
     * Portrait centres the indicator at the bottom with a 15dp margin. Landscape puts it at the
     * bottom right with a 10dp margin and a computed width. Any other orientation value is left
     * unchanged.
     */
    private void setIndicatorParams(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // dp is converted to pixels with the display density; for example, a density of 2.0
            // gives 30 px.
            int spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = spacing;
            mIndicator.setLayoutParams(params);

            mIndicator.requestLayout();
        } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int spacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.bottomMargin = spacing;
            mIndicator.setLayoutParams(params);

            // The indicator takes half of the width left beside the profile detail views.
            int profileDetailLayoutWidth = (getResources().getDisplayMetrics().widthPixels
                    - (PeopleProfileDetailFragment.getAdjustViewSize(getResources(), 2) * 3)
                    - (PeopleProfileDetailFragment.convertDpToPixels(getResources(), 10) * 2)
            );
            // Example: widthPixels 1920, an adjust size of 400 and 10dp as 20 px give 1920 − 1200
            // − 40 = 680, so the indicator width is 340 px.
            mIndicator.getLayoutParams().width = profileDetailLayoutWidth / 2;
            mIndicator.setGravity(Gravity.CENTER_HORIZONTAL);

            mIndicator.requestLayout();
        }
    }
    private BaseModalFragment getCurrentShownFragment() {
        // Every page the adapter returns must be a BaseModalFragment, or this cast fails.
        return (BaseModalFragment) mAdapter.getItem(mViewPager.getCurrentItem());
    }

    /**
     * Hands the login id to the detail page. When a scanned URL is set, it starts a delayed load
     * from that URL instead.
     */
    private void updateProfileDetailFragment() {
        PeopleProfileDetailFragment profileDetailFragment = (PeopleProfileDetailFragment)
                mAdapter.getItem(PeopleProfileDetailViewPagerAdapter.PROFILE_DETAIL_FRAGMENT);
        profileDetailFragment.setLoginId(loginId);
        if(!TextUtils.isEmpty(getScannedUrl())){
            // The loading bar is dismissed in onEventMainThread(People).
            showLoadingBar();
            final Handler handler = new Handler();
            final  Runnable r = new Runnable(){
                public void run(){
                    loadScannedProfile(getScannedUrl());
                }
            };
            // The runnable reads getScannedUrl() when it runs, 500 ms later, not when it is
            // posted; Handler() binds to the calling thread's looper.
            handler.postDelayed(r , 500);
        }
    }


    public void setProfile(People profile) {
        this.mProfile = profile;
    }

    /**
     * Only ReloadProfile triggers an action; other values are ignored.
     */
    public void onEventMainThread(PeopleProfileAction action) {
        switch (action) {
            case ReloadProfile:
                reload();
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(People profile) {
        // Events arriving after stop are dropped, and the loading bar is left as it is.
        if (hasStopped()) { return; }

        dismissLoadingBar();

        // Comparison ignores case, so a user name "ABC" matches a profile id "abc" and makes the
        // profile editable.
        if(getUserName().equalsIgnoreCase(profile.getId())){
            this.setEditable(true);
        } else {
            this.setEditable(false);
        }

        /* Show the QR panel if the profile has a QR code. */
        boolean isEnabledQrCodePanel = false;
        if(!TextUtils.isEmpty(profile.getQrCode())) {
            isEnabledQrCodePanel = true;
        }
        // notifyDataSetChanged and the indicator re-initialize pick up the new page count, with or
        // without the QR page.
        mAdapter.setQrProfileEnabled(isEnabledQrCodePanel);
        mAdapter.notifyDataSetChanged();

        mIndicator.initialize(mAdapter);

        PeopleProfileDetailFragment profileDetailFragment = (PeopleProfileDetailFragment)
                mAdapter.getItem(PeopleProfileDetailViewPagerAdapter.PROFILE_DETAIL_FRAGMENT);
        mProfile = profile;


        // The detail page switches to the loaded profile's id, which may differ from this
        // fragment's loginId when loaded by URL.
        profileDetailFragment.setLoginId(profile.getId());
        profileDetailFragment.setProfile(mProfile);
        if(!TextUtils.isEmpty(getScannedUrl())){
            profileDetailFragment.setSannerQrChk(true);
        }
        profileDetailFragment.updateProfileDetailUI(mProfile);

        // The QR page is fetched and updated even when the QR panel is disabled.
        PeopleProfileDetailQrFragment profileDetailQrFragment = (PeopleProfileDetailQrFragment)
                mAdapter.getItem(PeopleProfileDetailViewPagerAdapter.PROFILE_DETAIL_QR_FRAGMENT);
        profileDetailQrFragment.setProfile(mProfile);
        profileDetailQrFragment.updateUI();

        // Only at this point can updateActionBar enable the edit button.
        mResultComplete = true;
        updateActionBar();
        Glide.with(getApplicationContext())
                .load(profile.getPhoto())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_nop)
                        .error(R.drawable.ic_nop)
                        .signature(new ObjectKey(profile.getLastUpdate())));
    }

    public void onEventMainThread(ModeStatusEdit e) {
        // MODE_EDIT maps to true and any other value to false. This is recorded before the
        // editable check, so it also applies to other users' profiles.
        this.setModeForStatusEdit((ModeStatusEdit.MODE_EDIT==e.getModeEdit())?true:false);
        if (!this.isEditable()) {
            return ;
        }
        // MODE_EMPTY means the status editor was closed, so the detail page leaves status edit
        // mode.
        boolean isEditProfileClosed = e.getModeEdit()==ModeStatusEdit.MODE_EMPTY;
        if (isEditProfileClosed) {
            PeopleProfileDetailFragment profileDetailFragment = (PeopleProfileDetailFragment)
                    mAdapter.getItem(PeopleProfileDetailViewPagerAdapter.PROFILE_DETAIL_FRAGMENT);
            profileDetailFragment.cancelStatusEditMode();
            this.setModeForStatusEdit(false);
        }
    }

    /**
     * In status edit mode, the first finish request only cancels the edit and returns false; the
     * next request falls through to super.
     */
    public boolean isFinishEnabled() {
        if(isModeForStatusEdit()) {
            PeopleProfileDetailFragment profileDetailFragment = (PeopleProfileDetailFragment)
                    mAdapter.getItem(PeopleProfileDetailViewPagerAdapter.PROFILE_DETAIL_FRAGMENT);
            profileDetailFragment.cancelStatusEditMode();
            this.setModeForStatusEdit(false);
            return false;
        } else {
            return super.isFinishEnabled();
        }
    }

    /**
     * Uses this fragment's loginId, re-sending it to the detail page before loadProfile.
     */
    public void reload() {
        if (TextUtils.isEmpty(getLoginId())) {
            log("You need to provide a login ID to reload.");
            return;
        }
        PeopleProfileDetailFragment profileDetailFragment = (PeopleProfileDetailFragment)
                mAdapter.getItem(PeopleProfileDetailViewPagerAdapter.PROFILE_DETAIL_FRAGMENT);
        profileDetailFragment.setLoginId(getLoginId());
        profileDetailFragment.loadProfile();
    }

    private void loadScannedProfile(final String url) {
        // The request carries the session token and the package name as the token and appId
        // headers; the URL is passed unchanged.
        Map<String, String> headers = new HashMap<>();
        headers.put("token", getToken());
        headers.put("appId", getPackageName());
        ProfileDetailJob job = new ProfileDetailJob(url, headers);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }


    // Event
    public static class ModeStatusEdit{
        /**
         * MODE_EMPTY (0) is also the value the no-argument constructor leaves in modeEdit.
         */
        public static final int MODE_EMPTY = 0;
        public static final int MODE_EDIT = 1;
        private int modeEdit;

        public int getModeEdit() {
            return modeEdit;
        }

        public void setModeEdit(int modeEdit) {
            this.modeEdit = modeEdit;
        }
        /**
         * modeEdit stays 0, which is MODE_EMPTY.
         */
        public ModeStatusEdit() {
        }
        public ModeStatusEdit(int modeEdit) {
            setModeEdit(modeEdit);
        }
    }

}
