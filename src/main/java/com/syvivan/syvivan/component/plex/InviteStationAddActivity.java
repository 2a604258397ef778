package com.syvivan.syvivan.component.plex;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.events.InvitePlexInfoEvent;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.component.home.model.Channel;
import com.syvivan.syvivan.component.home.model.ChannelList;
import com.syvivan.syvivan.component.home.model.FlexInfo;
import com.syvivan.syvivan.component.plex.job.InviteFlexInfoJob;
import com.syvivan.syvivan.component.plex.job.PlexAddDeleteJob;
import com.syvivan.syvivan.component.plex.job.ValidateInviteInfoJob;

import java.util.HashMap;
import java.util.Map;

/**
 * 초대 코드로 주소(스테이션)를 추가하는 activity
 */
public class InviteStationAddActivity extends BaseActivity {

    public static final String TAG = InviteStationAddActivity.class.getName();
    public static final String INTENT_EXTRA_PRELOGIN_CHECK = "INTENT_EXTRA_PRELOGIN_CHECK";
    private CustomerResponse mCustomerResponse;
    private String mUserEmail;
    private boolean mPreloginMode;

    private String finalChannelListStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered here and unregistered only in onDestroy. Bus events are
        // therefore delivered through the whole lifetime of the activity, including while it is
        // paused.
        EventBuses.BUS_COMPONENTS.register(this);
        // The launching intent must carry extras, or getExtras() returns null and this call
        // throws. The user email is stored under the TAG key and defaults to "".
        mUserEmail = getIntent().getExtras().getString(TAG, "");

        mPreloginMode = getIntent().getExtras().getBoolean(INTENT_EXTRA_PRELOGIN_CHECK, false);
        if( mPreloginMode ) {
            setContentView(R.layout.activity_pre_invite_station_add);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            chkNeedData(false);

            ((TextView) findViewById(R.id.invite_statioin_text)).setText(getLocalizedString("txt_homeless_title_code"));
            ((TextView) findViewById(R.id.invite_statioin_desc)).setText(getLocalizedString("txt_homeless_code_body"));

            RelativeLayout invite_station_layout = (RelativeLayout) findViewById(R.id.invite_station_layout);
            invite_station_layout.setBackgroundResource(getColorManager().getBackground_Level1_3());

            ImageButton cancelBtn = (ImageButton) findViewById(R.id.invite_statioin_cancel_btn);
            cancelBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selecter_arrow_left_icon : R.drawable.button_selecter_arrow_left_icon);
            TextView saveBtn = (TextView) findViewById(R.id.invite_statioin_text_btn);
            saveBtn.setTextColor(getColorManager().getTextColor_blue_Level2_2());
            saveBtn.setText(getLocalizedString("txt_next"));

            ((TextView)findViewById(R.id.invite_statioin_text)).setTextColor(getColorManager().getTextColor_Level1_2());
            ((TextView)findViewById(R.id.invite_statioin_desc)).setTextColor(getColorManager().getTextColor_Level4_4());

            EditText inviteCodeEdit = (EditText) findViewById(R.id.invite_statioin_edit);
            inviteCodeEdit.setTextColor(getColorManager().getTextColor_Level3_6());
            inviteCodeEdit.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
            inviteCodeEdit.setHint(getLocalizedString("txt_invitation_code_grey"));

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestValidateInviteInfo(inviteCodeEdit);
                }
            });

            inviteCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        requestValidateInviteInfo(inviteCodeEdit);
                        return true;
                    }
                    return false;
                }
            });

            SoftKeyboardUtils.showSoftKeyBoardForView(inviteCodeEdit);

        } else {
            setContentView(R.layout.activity_invite_station_add);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            chkNeedData(true);

            RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.layout_title_bar);
            titleBar.setBackgroundResource(getColorManager().getBackground_Level1_3());
            TextView titleTxt = (TextView) findViewById(R.id.action_bar_title);
            titleTxt.setTextColor(getColorManager().getTextColor_Level2_2());
            titleTxt.setText(getLocalizedString("txt_add_station_code_title"));

            ImageButton closeImageButton = (ImageButton) findViewById(R.id.action_close);
            closeImageButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);

            ImageButton saveImageButton = (ImageButton) findViewById(R.id.action_save);
            saveImageButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_group_send : R.drawable.button_selector_group_send);
            View layout_title_bar_bottom_view = findViewById(R.id.layout_title_bar_bottom_view);
            layout_title_bar_bottom_view.setBackgroundResource(getColorManager().getDivider_Level3_3());

            LinearLayout invite_station_layout = (LinearLayout) findViewById(R.id.invite_station_layout);
            invite_station_layout.setBackgroundResource(getColorManager().getBackground_Level1_3());

            ((TextView)findViewById(R.id.invite_statioin_text)).setTextColor(getColorManager().getTextColor_Level2_2());
            ((TextView)findViewById(R.id.invite_statioin_desc)).setTextColor(getColorManager().getTextColor_Level4_4());

            final EditText inviteCodeEdit = (EditText) findViewById(R.id.invite_statioin_edit);
            inviteCodeEdit.setTextColor(getColorManager().getTextColor_Level3_6());
            inviteCodeEdit.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
            inviteCodeEdit.setHint(getLocalizedString("txt_invitation_code_grey"));

            boolean darkTheme = AllThemes.darkTheme;
            inviteCodeEdit.setBackgroundResource(R.drawable.fr_input_box);

            ((TextView) findViewById(R.id.invite_statioin_text)).setText(getLocalizedString("txt_homeless_title_code"));
            ((TextView) findViewById(R.id.invite_statioin_desc)).setText(getLocalizedString("txt_homeless_code_body"));

            saveImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestValidateInviteInfo(inviteCodeEdit);
                }
            });

            closeImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            inviteCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // In this layout the Done key goes through the save button's click. The
                        // keyboard and the button therefore share one listener. The prelogin
                        // branch instead calls requestValidateInviteInfo directly.
                        saveImageButton.performClick();
                        return true;
                    }
                    return false;
                }
            });

            SoftKeyboardUtils.showSoftKeyBoardForView(inviteCodeEdit);

        }

    }

    @Override
    protected void onStart() {
        // This uses the same flag as onCreate, so the check repeats each time the activity becomes
        // visible again. It runs before super.onStart().
        if( mPreloginMode ) {
            chkNeedData(false);
        } else {
            chkNeedData(true);
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        setBypassesPasslock(true);
        super.onPause();
        overridePendingTransition(0,0); // 화면 전환 애니메이션 없음
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBuses.BUS_COMPONENTS.unregister(this);
    }

    private void requestValidateInviteInfo(EditText inviteCodeEdit) {
        String inviteCode = inviteCodeEdit.getText().toString();
        // Only an empty string is rejected. The code is not trimmed, so input made only of spaces
        // is still sent for validation.
        if (inviteCode.isEmpty()) {
            showAlertInformDialog(getLocalizedString("txt_empty_invitation_code"));
            return;
        }
        SoftKeyboardUtils.hideSoftKeyBoardForView(inviteCodeEdit);
        // request validate invite info
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("email", mUserEmail);
        paramMap.put("code", inviteCode);
        // The package name is URL-encoded before it is sent as MLKey. requestChannelAdd encodes it
        // the same way.
        paramMap.put("MLKey", Uri.encode(getPackageName()));
        showLoadingBar();
        ValidateInviteInfoJob validateInviteInfoJob = new ValidateInviteInfoJob(
                getRequestDfUrl(R.string.url_people_validate_invite_info), paramMap);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), validateInviteInfoJob);
    }

    /**
     * 초대받은 서버의 Flex 정보를 요청한다.
     * @param inviteUrl 서버 주소
     */
    private void requestInviteFlexInfo(String inviteUrl) {
        showLoadingBar();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("loginId", mUserEmail); // it must be user email
        InviteFlexInfoJob inviteFlexInfoJob = new InviteFlexInfoJob(
                String.format(getApplicationContext().getResources().getString(R.string.url_plex_info), inviteUrl), inviteUrl, paramMap);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), inviteFlexInfoJob);
    }

    /**
     * 주소 추가를 요청한다.
     * @param customer 추가할 스테이션 정보
     */
    private void requestChannelAdd(Customer customer) {
        showLoadingBar();

        Map<String, String> paramsMap = new HashMap<>();
        // The "" + prefix turns a null value into the four-character text "null", so every map
        // entry is a non-null string.
        paramsMap.put("token", "" + getDfToken());
        paramsMap.put("plexName", "" + customer.getOrganization());
        paramsMap.put("plexUrl", "" + customer.getMlServerUrl());
        paramsMap.put("plexDomain", "" + customer.getMlServerDomain());
        paramsMap.put("stationNo", "" + customer.getId());
        paramsMap.put("MLKey", Uri.encode(getPackageName()));

        PlexAddDeleteJob plexAddJob = new PlexAddDeleteJob(getRequestDfUrl(R.string.url_search_plex_add), paramsMap);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), plexAddJob);
    }


    /**
     * Both handlers are synchronized on this activity, so one event's handling finishes before the
     * other's begins.
     */
    @Override
    public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {
        switch (eventConfig.getConfigType()) {

            case EventBuses.EventConfig.BUS_CONFIG_VALIDATE_INVITE:
                dismissLoadingBar();
                mCustomerResponse = JSONParser.parse(eventConfig.getResponse(), CustomerResponse.class);

                // The literal is on the left of equals, so a null notDomain value is treated like
                // any value other than "Y" and processing continues.
                if( "Y".equals(mCustomerResponse.getNotDomain()) ) {
                    showAlertInformDialog(getLocalizedString("txt_homeless_error_code"));
                    return ;
                }

                boolean isExist = false;
                // A station counts as already registered when its server URL exactly equals the
                // server URL of a known FlexInfo. No other field is compared.
                for (FlexInfo flexInfo : getFlexInfos() ) {
                    if( mCustomerResponse.getCustomer().getMlServerUrl().equals(flexInfo.getServerUrl()) ) {
                        isExist = true;
                        break;
                    }
                }

                if( isExist ) {
                    // In prelogin mode an already-known station is not treated as an error. It
                    // takes the same 4401 post-and-finish route as a new station, but the
                    // preference list is not rewritten.
                    if( mPreloginMode ) {
                        final EventBuses.EventConfig eventConfig2 = new EventBuses.EventConfig();
                        eventConfig2.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PRELOGIN_CLOSE);
                        eventConfig2.setResponse(JSONParser.toJson(mCustomerResponse));
                        EventBuses.BUS_CONFIG.post(eventConfig2);
                        finish();
                    } else
                        showAlertInformDialog(getLocalizedString("txt_existing_station"));
                    return ;
                }

                // When no list can be parsed from the stored preference, the code starts from an
                // empty ChannelList. The new channel is then the only private channel.
                ChannelList channelList = JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_STATION_FLEXINFO_LIST", ""), ChannelList.class);
                if( channelList == null ) {
                    channelList = new ChannelList();
                }
                // The customer id must be a decimal integer string. Otherwise Integer.valueOf
                // throws NumberFormatException and nothing is saved or requested.
                Channel channel = new Channel(
                        Integer.valueOf(mCustomerResponse.getCustomer().getId()), mCustomerResponse.getCustomer().getOrganization(),
                        mCustomerResponse.getCustomer().getMlServerUrl(), mCustomerResponse.getCustomer().getMlServerDomain());

                channelList.getPrivateChannel().add(channel);

                // This field keeps the serialized list after the handler returns. In prelogin mode
                // it is saved right away. On the non-prelogin homeless path it is saved only when
                // the InvitePlexInfoEvent arrives. The requestChannelAdd path does not write it
                // here.
                finalChannelListStr = JSONParser.toJson(channelList);
                if( mPreloginMode ) {
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_STATION_FLEXINFO_LIST", finalChannelListStr);

                    final EventBuses.EventConfig eventConfig2 = new EventBuses.EventConfig();
                    eventConfig2.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PRELOGIN_CLOSE);
                    eventConfig2.setResponse(JSONParser.toJson(mCustomerResponse));
                    EventBuses.BUS_CONFIG.post(eventConfig2);
                    finish();

                } else {
                    // 주소 추가 동작
                    if( isHomeLess() ) {
                        requestInviteFlexInfo(channel.getServerUrl());
                    } else {
                        requestChannelAdd(mCustomerResponse.getCustomer());
                    }
                }
                break;

            case EventBuses.EventConfig.BUS_CONFIG_PLEX_ADD:
                Log.d(TAG, "onEventMainThread: EventBuses.EventConfig.BUS_CONFIG_PLEX_ADD");
                dismissLoadingBar();
                // The screen stays open until the user dismisses the confirmation.
                showAlertInformDialog(getLocalizedString("txt_station_add_toast"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * The pending channel list is written to preferences before the FlexInfo is checked. The list
     * is therefore stored even when this event carries no FlexInfo. In that case the method
     * returns without applying it, posting 4399 or showing the success dialog.
     */
    public synchronized void onEventMainThread(InvitePlexInfoEvent planexInfoEvent) {
        dismissLoadingBar();
        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_STATION_FLEXINFO_LIST", finalChannelListStr);

        FlexInfo flexInfo = planexInfoEvent.getFlexInfo();
        if( flexInfo == null ) {
            return ;
        }
        setFlexInfo(flexInfo);

        // The 4399 config event goes out on the components bus before the confirmation dialog
        // appears. The activity closes only after the dialog is acknowledged.
        EventBuses.BUS_COMPONENTS.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_STATION_REFRESH));
        showAlertInformDialog(getLocalizedString("txt_station_add_toast"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }
}
