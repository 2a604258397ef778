package com.syvivan.syvivan.common.activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.MenuMsgListItem;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicListFragment;
import com.syvivan.syvivan.component.groups.job.MemberOutJob;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.home.model.FlexInfoRespone;
import com.syvivan.syvivan.component.home.model.HomeCountResponse;
import com.syvivan.syvivan.component.home.model.Reminder;
import com.syvivan.syvivan.component.home.model.ReminderPayload;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.navigation.adapter.LeftNavigationAdapter;
import com.syvivan.syvivan.component.navigation.adapter.RightNavigationAdapter;
import com.syvivan.syvivan.component.navigation.model.PeopleListWithMessageResponse;
import com.syvivan.syvivan.component.navigation.model.PeopleWithMessage;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailEditFragment;
import com.syvivan.syvivan.component.people.fragment.UserSettingAgentFragment;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.ProfileDetailResponse;
import com.syvivan.syvivan.component.settings.fragment.SettingsImapFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideScrollListener,
        SlidePullToRefreshListView.OnSlideItemLongClickListener, View.OnClickListener {
    private String TAG = BaseActivity.class.getName();
    /**
     * Tag that permission payloads must carry to be handled by this activity.
     */
    private String TAG_IN = this.TAG + "IN";
    public FusedLocationUtil mFusedLocationUtil;
    CheckBox userWorkOnChk;
    private boolean mAlarmStatus;
    private int mUserResultCode = 18;
    private int messageTotalReadCount = 0;
    public People profile = null;
    public double mLatitude = 0.0;
    public double mLongitude = 0.0;
    private DrawerLayout mDrawerLayout;
    private LeftNavigationAdapter mLeftNavigationAdapter;
    private RightNavigationAdapter mRightSlideAdapter;
    private LinearLayout mDrawerMenuRight;
    private LinearLayout mDrawerMenuLeft;
    private Dialog dialog;


    public void initActionBarPhotoView() {
        ImageView mActionBarPhotoImgView = (ImageView) findViewById(R.id.action_right_slide_img);
        String thumb = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB", "");
        String thumbUpdate = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_UPDATE", "");
        // The photo loads only when both thumb URL and update stamp are stored; the stamp is the
        // Glide cache signature, so a new stamp reloads an unchanged URL.
        if (mActionBarPhotoImgView != null && !StringUtils.isEmpty(thumb) && !StringUtils.isEmpty(thumbUpdate)) {
            Glide.with(this).load(thumb)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_nop)
                            .transform(new RoundedCorners(20))
                            .error(R.drawable.ic_nop).signature(new ObjectKey(thumbUpdate))
                    ).into(mActionBarPhotoImgView);
        } else if (mActionBarPhotoImgView != null) {
            // Without a stored photo or stamp, the placeholder is shown instead of an earlier
            // image.
            Glide.with(this).load("")
                    .apply(new RequestOptions().placeholder(R.drawable.ic_nop)
                            .transform(new RoundedCorners(20))
                    ).into(mActionBarPhotoImgView);
        }
        // The unread badge and the photo share one spot, so visibility is set again after each
        // photo load.
        setActionbarReadCount();
    }

    public void setActionbarReadCount() {
        ImageView mActionBarPhotoImgView = (ImageView) findViewById(R.id.action_right_slide_img);
        ImageView mActionBarReadCountImgView = (ImageView) findViewById(R.id.common_readcount);
        if (mActionBarPhotoImgView != null && mActionBarReadCountImgView != null) {

            // A positive unread count shows the badge and hides the photo; zero does the reverse.
            // If either view is missing, neither changes.
            if (messageTotalReadCount > 0) {
                mActionBarReadCountImgView.setVisibility(View.VISIBLE);
                mActionBarPhotoImgView.setVisibility(View.GONE);

            } else {
                mActionBarReadCountImgView.setVisibility(View.GONE);
                mActionBarPhotoImgView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only payloads tagged with TAG_IN, compared ignoring case, are handled; others belong to
     * other screens.
     */
    public synchronized void onEventMainThread(PermissionPayload payload) {
        if (!payload.getFragmentTAG().equalsIgnoreCase(TAG_IN)) return;

        switch (payload.getPermissionType()) {
            case LOCATION:
                if (payload.getPermissionResult() == 0) {
                    // The box is checked when the stored work flag is false and unchecked when it
                    // is true; a missing flag reads as false.
                    userWorkOnChk.setChecked(PreferenceManager.getInstance(this).read("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF", false) ? false : true);
                }
                break;
            default:
                break;
        }
    }


    public void leaveGroupAction(String expierence, boolean isDelete) {

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        // The folder id is taken from the first argument.
        params.put("folderId", String.valueOf(expierence));
        params.put("login_id", getUserName());

        // forceYN is sent only for a forced leave; otherwise the key is absent.
        if (isDelete) params.put("forceYN", "Y");

        MemberOutJob job = new MemberOutJob(getRequestUrl(R.string.url_groups_member_out), params);
        JobRunner.runIfConnectedToNetwork(this.getApplicationContext(), job);
    }

    public synchronized void onEventMainThread(ReminderPayload payload) {
        // A null payload is ignored; setReminderAlarm never gets an empty list.
        if (payload == null) return;
        ArrayList<Reminder> items = new ArrayList<>();
        for (Reminder model : payload.getItems())
            items.add(model);

        if (items.size() == 0) return;
        setReminderAlarm(items);
    }

    /**
     * Handles bus config events by numeric type; synchronized, so it never runs at the same time
     * as the other synchronized handlers here.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        switch (event.getConfigType()) {
            case 4152:
                log("slideprofile");
                ProfileDetailResponse data = JSONParser.parse(event.getResponse(), ProfileDetailResponse.class);
                // The result code is kept whenever parsing succeeds, even when the profile itself
                // is not applied.
                if (data != null) mUserResultCode = data.getResultCode();
                // Only HomeActivity applies the profile; every other activity, or a missing
                // profile, clears the slide profile.
                if (this instanceof HomeActivity && data != null && data.getPeople() != null) {
                    People me = data.getPeople();
                    profile = data.getPeople();
                    // A missing work info becomes "" so the comparisons below need no null checks;
                    // only the exact, case-sensitive "IN" stores the flag as true.
                    String workInfo = null;

                    if (me.getWork_info() != null) {
                        workInfo = me.getWork_info().getWorkType();
                    } else workInfo = "";

                    if (!StringUtils.isEmpty(workInfo))
                        getSyvivanApplication().setWork_Info(me.getWork_info());

                    if (!StringUtils.isEmpty(workInfo) && workInfo.equals("IN")) {
                        PreferenceManager.getInstance(this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF", true);
                    } else {
                        PreferenceManager.getInstance(this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF", false);

                    }

                    // The full setup runs when the theme's org flag is "Y", or when the profile is
                    // complete: not deleted, a first or last name, a language and a photo.
                    // Otherwise the user is sent to setup screens instead.
                    if ("Y".equalsIgnoreCase(getThemeManager().get().getOrgYN())
                            || !(me.isDeletedFlag() || (StringUtils.isEmpty(me.getLastName()) && StringUtils.isEmpty(me.getFirstName()))
                            || StringUtils.isEmpty(me.getLanguage()) || StringUtils.isEmpty(me.getPhoto()))) {
                        SyvivanApplicaiton application = getSyvivanApplication();

                        // Only a level above 0 shows the pod add entry.
                        if (me.getLevel() > 0) {
                            mLeftNavigationAdapter.setVisiblePodAdd(true);
                        } else {
                            mLeftNavigationAdapter.setVisiblePodAdd(false);

                        }
                        if (isHomeLess()) {
                            mRightSlideAdapter.setHomelessUser(true);
                        } else {
                            mRightSlideAdapter.setHomelessUser(false);
                        }

                        // Both adapters are refreshed only after the pod-add and homeless flags
                        // are set.
                        mLeftNavigationAdapter.notifyDataSetChanged();
                        mRightSlideAdapter.notifyDataSetChanged();

                        application.setUserPlexLevel(me.getLevel());
                        application.setUserSyncOrg(me.getSyncOrg());
                        setStatus(me.getStatus());

                        setupSlideProfile(me);

                        // Thumb and update stamp are saved before initActionBarPhotoView, which
                        // reads them back from preferences; swapping the order would show the
                        // previous photo.
                        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LAST_LOCATION", data.getPeople().getLocation());
                        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB", data.getPeople().getThumb());
                        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LAST_USER_UPDATE", data.getPeople().getLastUpdate());
                        getPreferenceManager().save("getCompany", data.getPeople().getCompany());
                        initActionBarPhotoView();

                    } else {
                        // The editor is already on top, so another one is not stacked.
                        if (peekTopFragment().equalsIgnoreCase(PeopleProfileDetailEditFragment.TAG)) {
                            return;
                        }

                        // Without a name, open the user setting dialog; with a name but no photo, open the profile editor
                        if ((StringUtils.isEmpty(me.getLastName())
                                && StringUtils.isEmpty(me.getFirstName())) || !StringUtils.isEmpty(me.getPhoto())) {
                            // A named user who has a photo also lands here, when the deleted flag
                            // is set or the language is empty.
                            UserSettingAgentFragment userSettingAgentFragment = new UserSettingAgentFragment();
                            userSettingAgentFragment.setProfile(me);
                            addFragment(userSettingAgentFragment, UserSettingAgentFragment.TAG);
                        } else {
                            PeopleProfileDetailEditFragment fragment = new PeopleProfileDetailEditFragment();
                            fragment.setProfile(me);
                            fragment.setFirstUser(true);
                            addFragment(fragment, PeopleProfileDetailEditFragment.TAG);

                        }
                        // The slide profile stays empty while setup is pending.
                        setupSlideProfile(null);
                    }
                } else {
                    setupSlideProfile(null);
                }
                break;

            case 4212:
                // The toast names the opposite of the current status: anything but "online" shows
                // the online toast, and a null status shows the offline one. loadProfile then
                // refreshes the status.
                if (getStatus() != null && !getStatus().toLowerCase().equals("online"))
                    Toast.makeText(getApplicationContext(), getLocalizedString("toast_profile_status_online"), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(getApplicationContext(), getLocalizedString("toast_profile_status_offline"), Toast.LENGTH_SHORT).show();

                loadProfile();
                break;
            case 4153:
                HomeCountResponse homeCountResponse = JSONParser.parse(event.getResponse(), HomeCountResponse.class);
                if (mRightSlideAdapter != null) {
                    mRightSlideAdapter.updateMenuCounts(homeCountResponse);
                    mRightSlideAdapter.notifyDataSetChanged();
                }
                break;

            case 4107:
                localize();
                break;
            case 4110:
                // update setting
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGE_BOARD", Boolean.toString(mAlarmStatus));
                setAlarmStatus();
                break;

            case 4116:
                // This reload happens only on tablets.
                if (isTablet())
                    loadFavoriteGroups();
                break;
            case 4121:
            case 4205:
            case 4250:
                loadFavoriteGroups();
                break;
            case 4219:
                if (!(this instanceof HomeActivity)) return;
                addFragment(new SettingsImapFragment(), SettingsImapFragment.TAG);
                break;

            case 4124:
                //for open a group created
                log(TAG + " : BUS_CONFIG_GROUP_ADD : " + event.getResponse());
                // Favourite groups reload before the new group opens.
                loadFavoriteGroups();
                BaseResponse response = JSONParser.parse(event.getResponse(), BaseResponse.class);
                GroupTopicListFragment fragment = new GroupTopicListFragment();
                // redirectId must be numeric; parseInt throws NumberFormatException otherwise. The
                // response message becomes the board type.
                int boardId = Integer.parseInt(response.getRedirectId());
                Board board = new Board();
                board.setId(boardId);
                board.setType(response.getMsg());

                fragment.isNewlyCreated(true);
                fragment.newGroupSwitchFolder(board);
                addFragment(fragment, GroupTopicListFragment.TAG);
                break;

            case 4416:
                showAlertConfirmDialog(getLocalizedString("62"), getLocalizedString("btn_done"),
                        getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The forced leave, with forceYN "Y", is sent only after the user
                        // confirms.
                        leaveGroupAction(event.getResponse(), true);
                    }
                });
                break;

            case 4226:
                leaveGroupAction(event.getResponse(), false);
                break;
            case 4123:
                // If the open group list or topic shows the group just left, the drawer closes and
                // home opens; ids are compared as strings with the event response.
                if (lastFragment() instanceof GroupTopicListFragment) {
                    GroupTopicListFragment topicListFragment = (GroupTopicListFragment) lastFragment();
                    String expId = String.valueOf(topicListFragment.getMBoardInfo().getId());
                    if (expId.equals(event.getResponse())) {
                        closeSlide();
                        goHome();
                    }
                } else if (lastFragment() instanceof GroupTopicDetailFragment) {
                    GroupTopicDetailFragment groupTopicDetailFragment = (GroupTopicDetailFragment) lastFragment();
                    String expId = String.valueOf(groupTopicDetailFragment.getMBoardInfo().getId());
                    if (expId.equals(event.getResponse())) {
                        closeSlide();
                        goHome();
                    }
                }
                showShortToast(getLocalizedString("alert_confirm_group_outOk"));
                loadFavoriteGroups();
                break;

            case 4120:
                if (lastFragment() instanceof GroupTopicListFragment) {
                    GroupTopicListFragment currentExp = (GroupTopicListFragment) lastFragment();
                    String expId = String.valueOf(currentExp.getMBoardInfo().getId());
                    if (expId.equals(event.getResponse())) {
                        closeSlide();
                        goHome();
                    }
                } else if (lastFragment() instanceof GroupTopicDetailFragment) {
                    GroupTopicDetailFragment currentTopic = (GroupTopicDetailFragment) lastFragment();

                    String expId = String.valueOf(currentTopic.getMBoardInfo().getId());
                    if (expId.equals(event.getResponse())) {
                        closeSlide();
                        goHome();
                    }
                }
                showShortToast(getLocalizedString("toast_group_deleted"));
                // The deleted group can no longer stay selected in the left menu.
                mLeftNavigationAdapter.setSelectedGroupItem(null);
                loadFavoriteGroups();
                break;


            // for Topic Menu List
            case 4113:
                if (!(lastFragment() instanceof GroupTopicListFragment)) return;
                GroupTopicListFragment topicListFragment = (GroupTopicListFragment) lastFragment();
                // This assigns the board variable declared in case 4124, since all cases share one
                // switch scope; moving or renaming that declaration breaks this case.
                board = topicListFragment.getBoard();
                mLeftNavigationAdapter.setSelectedGroupItem(board);
                mLeftNavigationAdapter.notifyDataSetChanged();
                break;


            case 4224:
                PeopleListWithMessageResponse peopleListWithMessageResponse = JSONParser.parse(event.getResponse(), PeopleListWithMessageResponse.class);
                if (mLeftNavigationAdapter == null || peopleListWithMessageResponse == null) {
                    log("if(mLeftNavigationAdapter == null || response == null){");
                    return;
                }
                boolean menuMessage = getThemeManager().getMenuMsgYN();
                // With the menu message option off, both lists are passed as null.
                LinkedHashMap<String, PeopleWithMessage> sumUpMessage = PeopleWithMessage.sum(menuMessage ? peopleListWithMessageResponse.getGroupItems() : null, menuMessage ? peopleListWithMessageResponse.getPeoples() : null);
                List<PeopleWithMessage> unadd = new ArrayList<>();

                for (PeopleWithMessage item : sumUpMessage.values()) {
                    item.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
                    unadd.add(item);
                }

                // The top message id comes from the first summed entry; -1 marks an empty list.
                if (unadd.size() > 0)
                    setTopMsgUser(unadd.get(0).getMessage().getId());
                else
                    setTopMsgUser(-1);

                // Reset before summing so counts never carry over between events; read counts of
                // 2, 0 and 3 give 5, and the badge replaces the photo.
                messageTotalReadCount = 0;
                for (PeopleWithMessage user : unadd) {
                    messageTotalReadCount += user.getReadCnt();
                }
                setActionbarReadCount();

                mRightSlideAdapter.updateSectionList(MenuMsgListItem.defaultMessage(), unadd);
                mRightSlideAdapter.notifyDataSetChanged();
                break;

            case 4223:
            case 4385:
                dismissLoadingBar();
                loadFavoritePeoples();
                break;

            case 4228:
            case 4229:
                dismissLoadingBar();
                break;

            case 4248:
                // Groups reload when there is no left drawer or it is open.
                if (mDrawerMenuLeft == null || mDrawerLayout.isDrawerOpen(mDrawerMenuLeft))
                    loadFavoriteGroups();
                else if (mDrawerLayout.isDrawerOpen(mDrawerMenuRight))
                    loadFavoritePeoples();
                // This runs whatever the drawer state.
                loadFavoritePeoples();
                break;

            case 4355:
                Log.d("BaseActivity", "onEventMainThread: EventBuses.EventConfig.BUS_CONFIG_PLEX_ADD");
                loadChannelList(true);
                break;

            case 4381:
                // Nothing happens while the message list is on top.
                if(peekTopFragment().equals(MessageListFragment.TAG)){
                    return;
                }

                FlexInfoRespone flexInfo = JSONParser.parse(event.getResponse(), FlexInfoRespone.class);
                Theme currentTheme = getThemeManager().get();

                // A failed parse or no stored theme ends handling silently. The checks then run in
                // order: deleted user, own external DM policy, receiver's policy; each dialog goes
                // back on confirm.
                if (flexInfo == null || currentTheme == null) return;
                if (flexInfo.isDeletedFlag()) {
                    showAlertInformDialog(getLocalizedString("txt_profile_deleted_user"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
                    return;
                }
                FlexInfo channel = flexInfo.getMChannel();

                if (!currentTheme.isExternalDmAllowed()) {
                    showAlertInformDialog(getLocalizedString("txt_direct_message_my_policy"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
                    return;
                }
                if (!channel.isExternalDmAllowed()) {
                    showAlertInformDialog(getLocalizedString("txt_direct_message_reciever_policy"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
                    return;
                }
                break;
            case 4426:
                // Homeless users get their data cleared and the app restarted, and nothing else in
                // this case runs.
                if (isHomeLess()) {
                    getSyvivanApplication().clearApplicationData();
                    toReStartApp(true);
                    break;
                }
                String currentUrl = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", "");
                // With an empty base URL nothing is copied and no relaunch happens.
                if (!StringUtils.isEmpty(currentUrl)) {
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", currentUrl);
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_ISPUBLIC", "");

                    // The saved theme is cleared before relaunching.
                    getPreferenceManager().save(ThemeManager.PREF_THEME_KEY, null);
                    SyvivanApplicaiton.relaunch(this);
                }
                break;
            case 4454:
                Log.e(TAG, "*** BUS_CONFIG_WORK_ONOFF_STATUS_ON");
                dismissLoadingBar();
                Toast.makeText(this, getLocalizedString("txt_working_toast"), Toast.LENGTH_LONG).show();
                PreferenceManager.getInstance(this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF", true);
                // Work-on stores the coordinates from the fused location, while the status update
                // in 4456 stores mLatitude and mLongitude, which stay 0.0 until set.
                PreferenceManager.getInstance(this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_HIS_LAST_LATITUDE",
                        String.valueOf(mFusedLocationUtil.getLocation().getLatitude()));
                PreferenceManager.getInstance(this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_HIS_LAST_LONGITUDE",
                        String.valueOf(mFusedLocationUtil.getLocation().getLongitude()));
                loadProfile();
                break;
            case 4455:
                Log.e(TAG, "*** BUS_CONFIG_WORK_ONOFF_STATUS_OFF");
                dismissLoadingBar();
                // Only the work-off result dismisses the held dialog.
                if (dialog != null) dialog.dismiss();
                Toast.makeText(this, getLocalizedString("txt_work_finish_toast"), Toast.LENGTH_LONG).show();
                PreferenceManager.getInstance(this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF", false);
                loadProfile();
                break;
            case 4456:
                Log.e(TAG, "*** BUS_CONFIG_WORK_STATUS_UPDATE");
                dismissLoadingBar();
                PreferenceManager.getInstance(this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF", true);
                PreferenceManager.getInstance(this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_HIS_LAST_LATITUDE",
                        String.valueOf(mLatitude));
                PreferenceManager.getInstance(this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_HIS_LAST_LONGITUDE",
                        String.valueOf(mLongitude));
                setWorkOn(null);
                break;
            case 4473:
                Log.e(TAG, "*** BUS_CONFIG_WORK_STATUS_UPDATE_FAIL");
                dismissLoadingBar();
                setWorkOn(null);
                break;

            case 4361:
                showShortToast(getLocalizedString("txt_toast_workspace_archive"));
                loadFavoriteGroups();
                break;

            case 4362:
                // Config type 4409 is posted on the same bus before the toast.
                EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                eventConfig.setConfigType(4409);
                EventBuses.BUS_CONFIG.post(eventConfig);
                showShortToast(getLocalizedString("txt_archive_pod_restore"));
                loadFavoriteGroups();
                break;
            case 6516:
                showShortToast(getLocalizedString("txt_favorites_delete"));
                loadFavoritePeoples();
                break;
            default:
                break;
        }
    }
}
