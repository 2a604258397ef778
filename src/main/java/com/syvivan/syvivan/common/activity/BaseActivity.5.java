package com.syvivan.syvivan.common.activity;
import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.adapter.Status;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.BottomActionBar;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement3;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupFolderAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupListFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicFilterSetFragmentKeyword;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.fragment.PeoplePickerFragment;
import com.syvivan.syvivan.component.groups.fragment.PeoplePickerOrganFragment;
import com.syvivan.syvivan.component.groups.model.Creator;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.message.fragment.MessageAddFragment;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailEditFragment;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.job.PeopleProfileStatusJob;
import com.syvivan.syvivan.component.people.model.People;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class BaseActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SlidePullToRefreshListView.OnSlideItemClickListener,
        SlidePullToRefreshListView.OnSlideScrollListener, SlidePullToRefreshListView.OnSlideItemLongClickListener, View.OnClickListener  {
    private String TAG = BaseActivity.class.getName();
    private String mInvitationYN ="";

    /**
     * Runs only inside HomeActivity. The person is stored as JSON in the application and read back
     * as a Creator.
     */
    public void setupSlideProfile(People people) {
        Log.e(TAG,"*** setupSlideProfile");

        if (this instanceof HomeActivity) {
        } else {
            return; // 만약 HomeActivity가 아니면 더 이상 진행하지 않습니다.
        }


        Gson gson = new Gson();

        String json = gson.toJson(people);

        getSyvivanApplication().setCreatorStr(json);

        myCreator = JSONParser.parse(getSyvivanApplication().getCreatorStr(), Creator.class);
        userWorkParentLayout = (LinearLayout) findViewById(R.id.navi_right_user_work_lay);
        userWorkParentLayout.setBackgroundResource(AllThemes.darkTheme?R.color.bk_background2:R.color.wt_background);

        userWorkOnImg = (ImageView) findViewById(R.id.navi_right_user_work_on_img);
        userWorkOnTxt = (TextView) findViewById(R.id.navi_right_user_work_on_txt);
        userWorkOnTxt.setText(getLocalizedString("txt_working", "업무중"));
        userWorkOnTxt.setTextColor(getColorManager().getTextColor_Level3_4());

        userWorkLocTxt = (TextView) findViewById(R.id.navi_right_user_work_loc_txt);
        userWorkLocTxt.setTextColor(getColorManager().getTextColor_Level3_4());

        userWorkOnChk = (CheckBox) findViewById(R.id.navi_right_user_work_on_chk);
        // The listener compares the new state with the stored preference. setChecked with the
        // stored value, as in setWorkOn, therefore does nothing.
        userWorkOnChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {

                boolean b = PreferenceManager.getInstance(BaseActivity.this).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF", false);

                if (on != b) {
                    if (!checkGPSSetting()) {
                        // This revert fires the listener again with the stored value, which
                        // matches the preference and falls into the no-op branch.
                        compoundButton.setChecked(!on);
                        return;
                    }


                    if (!checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG_IN)) {
                        compoundButton.setChecked(!on);
                        return;
                    }

                    loadLocation(false, on);
                } else {
                    return;
                }

            }
        });

        setWorkOn(people);

        userLayout = (LinearLayout)findViewById(R.id.slide_header_user_layout);
        userLayout.setBackgroundResource(AllThemes.darkTheme?R.color.bk_background3:R.color.wt_background2);

        userName = (TextView) mMenuListHeader.findViewById(R.id.navi_user_name);
        userName.setTextColor(getColorManager().getTextColor_Level2_2());
        userEmail = (TextView) mMenuListHeader.findViewById(R.id.navi_user_email);
        userEmail.setTextColor(getColorManager().getTextColor_Level4_4());

        naviParentView = mMenuListHeader.findViewById(R.id.navi_user_parent_view);

        naviParentView.setVisibility(AllThemes.darkTheme ? View.VISIBLE:View.GONE);
        userEmail.setText(getSyvivanApplication().getUserEmailaddr());

        log("setupSlideProfile () " + people + " at " + this.getClass().getSimpleName());
        // With no person, the header shows the application username and stops. The email set above
        // stays.
        if (people == null) {
            if (userName != null) {
                userName.setText(getSyvivanApplication().getUsername());
            }

            return;
        }

        people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());


        LinearLayout companyLayout = (LinearLayout) findViewById(R.id.navi_user_company_parent);
        TextView companyTxt = (TextView) findViewById(R.id.navi_user_company);

        companyLayout.setVisibility(View.GONE);


        try {
            URLEncoder.encode(getToken(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        // The signature ties the cached photo to the profile's last update, so a changed profile
        // loads a fresh image.
        Glide.with(this)
                .load(people.getPhoto())
                .apply(
                        new RequestOptions()
                                .placeholder(R.drawable.ic_nop)
                                .error(R.drawable.ic_nop)
                                .signature(new ObjectKey(people.getLastUpdate()))
                )
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        userPhoto.setBackground(null);
                        userPhoto.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        userPhoto.setBackgroundResource(R.drawable.ic_nop);
                    }
                });

        // A null status, the literal "null" (any case), "online" or an empty status all count as
        // online. A blank display name shows the email instead.
        if (people.getStatus() == null || people.getStatus().equalsIgnoreCase("null") || people.getStatus().toLowerCase().equals("online") || people.getStatus().toLowerCase().equals("")) {
            if (TextUtils.isEmpty(people.getDisplayName().trim())) {
                userName.setText(people.getEmail());
            } else {
                if (userName == null || people == null) {
                    return;
                }
                userName.setText(people.getDisplayName());
                getSyvivanApplication().setDisplayName(people.getDisplayName());
            }

            showStatus("online");
        } else {
            if (people.getStatus().toLowerCase().equals("offline")) {
                if (TextUtils.isEmpty(people.getDisplayName().trim())) {
                    userName.setText(people.getEmail());
                } else {
                    if (userName == null || people == null) {
                        return;
                    }
                    userName.setText(people.getDisplayName());
                    getSyvivanApplication().setDisplayName(people.getDisplayName());
                }
                showStatus("offline");
            } else {
                // Any other status code is passed through unchanged.
                showStatus(people.getStatus());
            }
        }

        // An empty invitation flag leaves the earlier value in place.
        if (!StringUtils.isEmpty(people.getIsInvitationYN())) {
            mInvitationYN = people.getIsInvitationYN();
            getSyvivanApplication().setUserInvitation(mInvitationYN);

        }
    }

    /**
     * Needs a non-null person.
     */
    public boolean isWorkOnChkLayoutFlag(People people) {
        return !people.isHomeless();
    }

    /**
     * The image and checkbox always follow the stored on/off preference. The work row appears only
     * for a person who is not homeless when both station flags are set.
     */
    private void setWorkOn(People people) {
        boolean isCheck = PreferenceManager.getInstance(this).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF", false);

        if (isCheck) {
            userWorkOnImg.setImageResource(R.drawable.ic_work_on);
        } else {
            userWorkOnImg.setImageResource(R.drawable.ic_work_off);
        }

        userWorkOnChk.setChecked(isCheck);

        if (people == null) {
            return;
        }

        boolean userWorkOnStationUseYn = PreferenceManager.getInstance(this).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_HOME_STATION_FLAG", false);
        boolean homeStationUseYn = PreferenceManager.getInstance(this).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_STATION_FLAG", false);
        if (!people.isHomeless() && (userWorkOnStationUseYn && homeStationUseYn)) {
            userWorkParentLayout.setVisibility(View.VISIBLE);

            // PREF_KEY_USER_WORK_ON_OFF_FLAG marks the first showing. Only that first time is the
            // work info checked, or the location loaded when work is already on.
            if (PreferenceManager.getInstance(this).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_FLAG", false)) {
            } else {
                PreferenceManager.getInstance(this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_FLAG", true);

                if (!isCheck) {
                    chkUserWorkInfo();
                } else {
                    loadLocation(true, true);
                }
            }
        } else {
            userWorkParentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The loading bar is dismissed on every path except when both station flags are set and the
     * person is not homeless. Then an update goes out only if work is on and a location is already
     * known.
     */
    private void updateAppExecution(People people) {
        Log.e(TAG,"*** updateAppExecution getServerUrl() : " + getServerUrl());
        boolean isCheck = PreferenceManager.getInstance(this).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF", false);

        if (people != null) {
            boolean userWorkOnStationUseYn = PreferenceManager.getInstance(this).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_HOME_STATION_FLAG", false);
            boolean homeStationUseYn = PreferenceManager.getInstance(this).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_STATION_FLAG", false);


            if (userWorkOnStationUseYn && homeStationUseYn) {

                if (isWorkOnChkLayoutFlag(people)) {
                    if (isCheck) {

                        if (mFusedLocationUtil == null || mFusedLocationUtil.getLocation() == null) {
                            return;
                        }

                        loadUpdateAppExecution(mFusedLocationUtil.getLocation());
                    }
                    return;
                } else {
                    dismissLoadingBar();
                    return;
                }
            }
        }

        dismissLoadingBar();
    }

    private void showStatus(Status status) {
        showStatus(status.getCode());
    }

    private void showStatus(String s) {
        if (!"offline".equals(s)) {
            "online".equals(s);
        }
    }

    private void setProfileStatus(String status) {
        String url = getRequestUrl(R.string.url_profile_status_set);
        Map<String, String> data = new HashMap<>();
        data.put("token", getToken());
        data.put("status", status);

        PeopleProfileStatusJob job = new PeopleProfileStatusJob(url, data);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * A result code of 0 opens the read-only profile and any other value opens the editor. If the
     * profile screen is already on top, it is reused and reloaded only when the login id differs,
     * ignoring case.
     */
    private void openDetailProfile() {
        if (mUserResultCode == 0) {
            if (PeopleProfileDetailFragment2.TAG.equals(peekTopFragment())) {
                PeopleProfileDetailFragment2 fragment = (PeopleProfileDetailFragment2) mFm.findFragmentByTag(peekTopFragment());
                if (!getUserName().equalsIgnoreCase(fragment.getLoginId())) {
                    fragment.setLoginId(getUserName());
                    fragment.reload();
                }
            } else {
                String s = getUserName();
                // "admin" or an empty name opens nothing and leaves the right slide open.
                if (s.equalsIgnoreCase("admin") || TextUtils.isEmpty(s)) {
                    return;
                }
                PeopleProfileDetailFragment2 fragment = new PeopleProfileDetailFragment2();
                fragment.setEditable(true);

                fragment.setLoginId(getUserName());
                addFragment(fragment, PeopleProfileDetailFragment2.TAG);
            }
        } else {
            PeopleProfileDetailEditFragment fragment = new PeopleProfileDetailEditFragment();
            addFragment(fragment, PeopleProfileDetailEditFragment.TAG);
        }
        closeSlideRight();
    }

    public void initAction(final int actionRightId) {

        // The right-action state is recorded only when a drawer exists.
        if (mDrawerLayout == null) return;

        ActionRightStatus = actionRightId;
    }

    public void updateActionBarTitle(String titleId) {
        applyLocalizedLangauge(R.id.action_bar_custom_base_title, titleId);
    }

    public void updateActionBarTitle(TextView title, String titleText, String defaultId) {
        if (title != null) {
            title.setTextColor(getColorManager().getTextColor_Level2_2());
        }
        String appliedTitle = "";

        // Empty or digits-only text such as "42" is not used as the title. An empty string goes on
        // together with defaultId.
        if (!TextUtils.isEmpty(titleText) && !TextUtils.isDigitsOnly(titleText)) {
            appliedTitle = titleText;
        }

        log("applyLocalizedLangauge" + title);
        applyLocalizedLangauge(title, appliedTitle, defaultId);
    }

    public void updateCustomBottomActionBar(Menu menu) {
        // Once IsMemoryReleased is set, the bottom bar is no longer attached.
        if (IsMemoryReleased) {
            // in case that memory already released
            return;
        }

        mBottomBar.attachToActivity(this, menu);
    }

    public void updateFragmentBackground() {
        RelativeLayout fragmentPlaceHolder = (RelativeLayout) findViewById(R.id.app_fragment_background);
        if (fragmentPlaceHolder == null) {
            return;
        }

        Drawable drawable = mThemeManager.getBackground(getApplicationContext());
        setViewBackground(fragmentPlaceHolder, drawable);
    }

    /**
     * A bitmap background repeats vertically only in portrait (width less than height). A square
     * screen, for example 1080 by 1080, counts as landscape. Other drawables are set as they are.
     */
    private void setViewBackground(View view, Drawable drawable) {
        if (drawable instanceof ColorDrawable) {
            view.setBackground(drawable);
        } else if (drawable instanceof BitmapDrawable) {
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            boolean portrait = dm.widthPixels < dm.heightPixels ? true : false;
            log("updateBackground " + portrait);

            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (portrait) {
                bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
            }
            view.setBackground(bitmapDrawable);
        } else {
            view.setBackground(drawable);
        }
    }

    public void enableLeftAction(boolean enabled) {
        mActionLeft.setEnabled(enabled);
    }

    public void enableRightAction(boolean enabled) {
        mActionRight.setEnabled(enabled);
    }


    /**
     * Without a drawer, both slide toggles do nothing.
     */
    public void setSlideMenuEnabled(boolean enabled) {
        if(mDrawerLayout !=null) {
            if (enabled) unlockDrawer();
            else lockDrawer();
        }
    }

    public void setRightSlideMenuEnabled(boolean enabled) {
        if(mDrawerLayout !=null) {
            if (enabled) unlockDrawerRight();
            else lockDrawerRight();
        }
    }


    /**
     * Fragments without a tag are never tracked, so peekTopFragment and addFragment cannot see
     * them.
     */
    public void pushFragmentTag(Fragment fragment) {
        if (TextUtils.isEmpty(fragment.getTag())) {
            return;
        }

        mFragmentTags.push(fragment.getTag());
        log("addFragment. tags :" + mFragmentTags.size() + ", top fragment :" + mFragmentTags.peek());
    }


    /**
     * Stack.remove(Object) drops only the first (lowest) matching entry. Then every other tracked
     * fragment is hidden, but only when two or more tags remain. Copies of the top tag lower in
     * the stack stay visible because the set holds each tag once.
     */
    public void removeFragmentByTag(String tag) {
        mFragmentTags.remove(tag);
        if (mFragmentTags.isEmpty()) {
            return;
        }
        String topTag = mFragmentTags.peek();

        if (!(mFragmentTags.size() > 1))
            return;
        Set<String> setTags = new HashSet<>(mFragmentTags);
        setTags.remove(topTag);

        FragmentTransaction transaction = mFm.beginTransaction();
        for (String s : setTags) {
            transaction.hide(mFm.findFragmentByTag(s));
        }
        try{
            transaction.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns "" rather than null on an empty stack, so callers can call equals on the result.
     */
    public static String peekTopFragment() {
        if (mFragmentTags.isEmpty()) {
            return "";
        }

        return mFragmentTags.peek();
    }

    /**
     * The new fragment is stacked on the current one by default. It returns without committing
     * when the top tag has no fragment in mFm, or when the top tag already equals tag. A tag
     * already in the stack is popped inclusively first, so the screen appears once.
     */
    public void addFragment(BaseFragment fragment, String tag, String removeTag) {
        topFragment = fragment;
        if (!mFragmentTags.isEmpty()) {
            Fragment precedFragment = mFm.findFragmentByTag(mFragmentTags.peek());
            if (precedFragment == null)
                return;
            BaseFragment precedingFragment = (BaseFragment) precedFragment;

            // A tag that is already stacked, while lastCutFragment() is a StationHomeFragment,
            // becomes a plain back press and nothing is added.
            if ((mFragmentTags.contains(tag)) && (lastCutFragment() instanceof StationHomeFragment)) {
                View v = new View(getApplicationContext());
                v.setId(R.id.action_left_slide);
                super.onBackPressed();

                return;
            }

            // Returning before onFragmentStop keeps the fragment on screen active when the same
            // tag is requested again.
            if (mFragmentTags.peek().equals(tag)) {
                View v = new View(getApplicationContext());
                v.setId(R.id.action_left_slide);
                return;
            }
            precedingFragment.onFragmentStop();

            // POP_BACK_STACK_INCLUSIVE also removes the entry named by tag. The earlier instance
            // goes, and the new one is added below in its place.
            if (mFragmentTags.contains(tag)) {
                mFm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                // A topic detail opened while both the group list and topic-add screens are
                // stacked discards everything from the group list upward.
                if (tag.contains(GroupTopicDetailFragment.TAG)) {

                    if (mFragmentTags.contains(GroupListFragment.TAG) && mFragmentTags.contains(GroupTopicAddFragment.TAG)) {
                        mFm.popBackStackImmediate(GroupListFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                }
                if (tag.contains(GroupTopicListFragment.TAG)) {
                    mFm.popBackStackImmediate(GroupFolderAddFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                if (mFragmentTags.contains(GroupTopicFilterSetFragmentKeyword.TAG)) {
                    mFm.popBackStackImmediate(GroupTopicFilterSetFragmentKeyword.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            }
        }
        FragmentTransaction transaction = mFm.beginTransaction();
        // Leaving the message composer for anything but a picker drops the history
        boolean disAllow = false;
        if (!mFragmentTags.isEmpty()) {
            String LastTag = mFragmentTags.peek();
            Log.e("tag","### CUR " + tag +" LAST "+LastTag);
            if(LastTag.equals(MessageAddFragment.TAG)) {
                if (tag.equals(PeoplePickerFragment.TAG) || tag.equals(PeoplePickerOrganFragment.TAG)
                        ||tag.equals(FileStoragePickerFragement.TAG) || tag.equals(FileStoragePickerFragement3.TAG)
                        ||tag.equals(PhotoFolderListFragment.TAG))
                {} else
                    disAllow = true;
            }
        }

        // A no-history screen replaces the placeholder content and removes every tracked fragment.
        // The HashSet copy visits each tag once even if it is stacked twice.
        if (sDisAllowHistories.contains(tag) || disAllow) {
            Set<String> setTags = new HashSet<>(mFragmentTags);
            transaction.disallowAddToBackStack();
            transaction.replace(R.id.app_fragment_placeholder, fragment, tag);
            for (String s : setTags) {
                transaction.remove(mFm.findFragmentByTag(s));
            }
        } else {
            Set<String> setTags = new HashSet<>(mFragmentTags);
            if (!TextUtils.isEmpty(removeTag)) {
                setTags.remove(removeTag);
            }

            // The keyword filter screen is added over the others without hiding them, so those
            // beneath it stay visible.
            if (!tag.equalsIgnoreCase(GroupTopicFilterSetFragmentKeyword.TAG)) {
                for (String s : setTags) {
                    transaction.hide(mFm.findFragmentByTag(s));
                }
            }
            transaction.add(R.id.app_fragment_placeholder, fragment, tag);
            transaction.addToBackStack(tag);
        }

        // This commit still runs after the activity state is saved; the change can be lost if that
        // state is later restored.
        transaction.commitAllowingStateLoss();
        return;
    }
    public void addFragment(BaseFragment fragment, String tag) {
        addFragment(fragment, tag, null);
    }

    public void showAlertInformDialog(String message) {
        showAlertInformDialog(message, null);
    }

    public void showAlertInformDialog(String message, DialogInterface.OnClickListener listener) {
        showAlertInformDialog(message, listener, false);
    }



    /**
     * Static, so every BaseActivity instance shares one tag stack and it outlives any single
     * activity. The top is the most recently pushed tag; a tag can appear more than once.
     */
    public static Stack<String> mFragmentTags = new Stack<>();

    BaseFragment topFragment;
    /**
     * Tags listed here replace the whole stack instead of joining the back stack.
     */
    private static Set<String> sDisAllowHistories = new HashSet<>();
    /**
     * Static, so the flag applies to every BaseActivity instance.
     */
    protected static boolean IsMemoryReleased = false;
    private DrawerLayout mDrawerLayout;

    private ImageButton mActionLeft;

    private LinearLayout mActionRight;

    private BottomActionBar mBottomBar;
    private FragmentManager mFm;
    private ThemeManager mThemeManager;

    /**
     * Request tag passed to checkPermission for the location permission.
     */
    private String TAG_IN = BaseActivity.class.getName() + "IN";

    private Creator myCreator;

    /**
     * 0 selects view mode in openDetailProfile; any other value selects edit mode.
     */
    private int mUserResultCode = 18;

    CheckBox userWorkOnChk;
    TextView userWorkOnTxt, userWorkLocTxt;
    ImageView userWorkOnImg;
    LinearLayout userWorkParentLayout;
    LinearLayout userLayout;

    View mMenuListHeader;
    ImageView userPhoto = null;
    TextView userName = null;
    TextView userEmail = null;
    View naviParentView;
    public FusedLocationUtil mFusedLocationUtil;

    /**
     * Changed only by initAction, and only when a drawer exists.
     */
    int ActionRightStatus = View.GONE;

}
