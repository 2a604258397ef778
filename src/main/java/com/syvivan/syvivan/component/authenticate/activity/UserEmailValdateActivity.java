/*
 * Collects an e-mail address at first launch, validates it and sends it with device details in a
 * pre-login request, or lets the user skip straight to a default server with "later". Requests are
 * handed to JobRunner as jobs, and their results come back as EventConfig events in
 * onEventMainThread, which chooses the next step: opening station selection, fetching a default
 * server URL for users without a domain, or loading channels after the theme arrives. The
 * validateInfo flag carries the validation result from validateUserInput to its callers. The
 * mLaterLogin flag tells the theme event which button started the flow.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.job.PreLoginJob;
import com.syvivan.syvivan.common.job.ServerUrlJob;
import com.syvivan.syvivan.common.job.ThemeJob;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.model.ServerUrlResponse;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.GCMUtil;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.ValidatorUtils;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UserEmailValdateActivity extends BaseActivity {
    private static String TAG = UserEmailValdateActivity.class.getSimpleName();

    private TextView mEmailTv;

    private RelativeLayout mParentLayout;

    /**
     * Set to true only by a passing validateUserInput and cleared by showValidateDialog and by
     * each caller before it sends a request, so every submission must validate again.
     */
    private boolean validateInfo = false;

    /**
     * Records which button started the flow; the BUS_CONFIG_THEME handler loads channels only when
     * this is true.
     */
    private Boolean mLaterLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bus is registered before any request can be sent, so no result event posted for this
        // screen is missed; onDestroy unregisters it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prelogin_email_valiedate);
        EventBuses.BUS_COMPONENTS.register(this);
        // Google Analytics
        SyvivanApplicaiton application = getSyvivanApplication();
        Tracker tracker = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName(UserEmailValdateActivity.class.getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        getWindow().getDecorView().setBackgroundResource(R.drawable.background);
        super.setHasOptionsMenu(false);
        setSlideMenuEnabled(false);
        // Delete the previous token
        SharedPreferences mySharedPreferences =
                getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", MODE_PRIVATE);
        // Any stored account token is overwritten with an empty string on each entry to this
        // screen; commit writes synchronously, so the clear is on disk before any request starts.
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("token", "");
        editor.commit();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closing this screen with back also posts a destructor event for SplashActivity on the
        // lifecycle bus.
        super.onBackPressed();
        EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(SplashActivity.class));
    }

    public void takingEmailName(String email) {
        String[] parts = email.split("@"); // local part and domain of the address
        String emailName = parts[0];
        String emailValidateDomain = parts[1];
        SharedPreferences preferences =
                this.getApplicationContext().
                        getSharedPreferences("email_name", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("email", email);
        editor.putString("emailName", emailName);
        editor.putString("emailValidateDomain", emailValidateDomain);
        editor.commit();
    }

    private void initViews() {
        mParentLayout = (RelativeLayout)findViewById(R.id.parent_layout);


        mParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
        mEmailTv = (TextView)findViewById(R.id.prelogin_input_email);

        mEmailTv.setTextColor(getColorManager().getTextColor_Level1_2());
        mEmailTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts either to the keyboard's Done action or to a hardware Enter key-down. The
                // event is null for IME actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                                && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    // Returning false for empty input or failed validation leaves the key to
                    // default handling; true consumes it once the request has been sent.
                    if (v.length() == 0) {
                        return false;
                    }
                    validateUserInput();
                    if (!validateInfo) {
                        return false;
                    }
                    validateInfo = false;
                    requestConnectorInfo();
                    return true;
                }
                return false;
            }
        });
        applyLocalizedLangauge(R.id.prelogin_welcome_text, "txt_loading1");
        applyLocalizedLangauge(R.id.prelogin_submit_text_later_btn, "btn_later");
        applyLocalizedLangauge(R.id.prelogin_submit_text_btn, "txt_next");
        applyLocalizedLangauge(R.id.prelogin_desc_text, "txt_loading2");

        ((TextView)findViewById(R.id.prelogin_submit_text_later_btn)).setTextColor(getColorManager().getTextColor_blue_Level2_2());
        ((TextView) findViewById(R.id.prelogin_submit_text_btn)).setTextColor(getColorManager().getTextColor_blue_Level2_2());
        ((TextView) findViewById(R.id.prelogin_welcome_text)).setTextColor(getColorManager().getTextColor_Level1_2());
        ((EditText)findViewById(R.id.prelogin_input_email)).setTextColor(getColorManager().getTextColor_Level3_6());
        ((TextView) findViewById(R.id.prelogin_desc_text)).setTextColor(getColorManager().getTextColor_Level4_4());

        mEmailTv.setHint(getLocalizedString("login_email"));


    }

    /**
     * Runs the whitespace check and then the e-mail format check. Either failure shows the same
     * localized dialog and puts focus back on the field; only full success sets validateInfo.
     */
    void validateUserInput() {
        if (!checkBlank()) {
            showValidateDialog(getLocalizedString("alert_contact_email_invalid"));
            ((EditText)findViewById(R.id.prelogin_input_email)).requestFocus();
            return;
        }

        if (!ValidatorUtils.isValidEmail(mEmailTv.getText().toString())) {
            showValidateDialog(getLocalizedString("alert_contact_email_invalid"));
            ((EditText)findViewById(R.id.prelogin_input_email)).requestFocus();
            return;
        }

        validateInfo = true;
        log("validated");
    }

    private boolean checkBlank() {
        String email = "" + mEmailTv.getText().toString();
        String email2 = "" + email.trim();
        if (email.length() == email2.length()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the pre-login request from device identity, push token, package name and the entered
     * address; phone and name fields are sent as empty strings.
     */
    private void requestConnectorInfo() {

        SoftKeyboardUtils.hideSoftKeyBoardForView(mEmailTv);

        Map<String, String> params = new HashMap<>();
        // If reading the device id throws, the literal "android" is sent in its place so the
        // request can still go out.
        try {
            params.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
            params.put("macAddress", "android");
        }
        params.put("deviceName", AndroidDevice.getDeviceName(getApplicationContext()));
        params.put("platform", "Android");
        params.put("push_token", GCMUtil.getGcmId(this));
        params.put("MLKey", Uri.encode(getPackageName()));
        params.put("appId", getPackageName());

        params.put("email", mEmailTv.getText().toString());
        params.put("phoneNumber", "");
        params.put("lastName", "");
        params.put("firstName", "");
        // The address parts are saved to preferences before the request is sent, so they are
        // stored whatever the server answers.
        takingEmailName(mEmailTv.getText().toString());

        showLoadingBar();
        PreLoginJob preLoginJob = new PreLoginJob(getRequestUrl(R.string.url_prelogin), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), preLoginJob);
    }

    /**
     * Requests the default station server URL for users with no matching domain, sending a fixed
     * id together with the app id; the reply is handled as BUS_CONFIG_GET_STATION_SERVER_URL.
     */
    private void loadHomelessServerUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("id", "109");
        params.put("appId", getPackageName());

        showLoadingBar();
        ServerUrlJob serverUrlJob = new ServerUrlJob(getRequestUrl(R.string.url_default_station_url), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), serverUrlJob);
    }

    private void loadThemeInfo() {
        try {
            showLoadingBar();
            // The display's pixel width and height go with the theme request.
            Display display = getWindowManager().getDefaultDisplay();
            Map<String, String> params = new HashMap<>();
            params.put("width", String.valueOf(display.getWidth()));
            params.put("height", String.valueOf(display.getHeight()));

            params.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
            params.put("appId", getPackageName());

            // The last ThemeJob argument is true when the current server URL differs from the
            // default one; on the "later" path both were just set to the same value, so it is
            // false there.
            ThemeJob themeJob = new ThemeJob(
                    getApplicationContext(), getRequestUrl(R.string.url_init_info), params,
                    getThemeManager(), getPreferenceManager(), !getServerUrl().equals(getDfServerUrl()));
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), themeJob);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.prelogin_submit_text_btn:
                // The later-login preference is saved as false before validation, so it is stored
                // even when the address is then rejected.
                mLaterLogin = false;
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LATER_LOGIN", mLaterLogin.booleanValue());
                validateUserInput();
                if (!validateInfo) {
                    return;
                }
                validateInfo = false;
                requestConnectorInfo();
                break;

            // The skip path sets both the default and the current server URL to the value from
            // getCnServerUrl, stores placeholder company and channel settings, then loads the
            // theme; the resulting BUS_CONFIG_THEME event continues to loadChannelList because
            // mLaterLogin is now true.
            case R.id.prelogin_submit_text_later_btn:
                // For Later Login Case
                mLaterLogin = true;
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_LATER_LOGIN", mLaterLogin.booleanValue());
                SyvivanApplicaiton syvivanApplicaiton = getSyvivanApplication();

                syvivanApplicaiton.setDfServerUrl(getCnServerUrl());
                syvivanApplicaiton.setServerUrl(getCnServerUrl());
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", "Demo Company");
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", getCnServerUrl());
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", getCnServerUrl());
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_ISPUBLIC", "");

                loadThemeInfo();
                break;


            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * Called on the main thread for config events. It is synchronized, so two events are never
     * handled at once on this instance.
     */
    @Override
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        switch (event.getConfigType()) {
            // Theme loaded
            case EventBuses.EventConfig.BUS_CONFIG_THEME:
                Log.e(TAG, "*** BUS_CONFIG_THEME mLaterLogin : " + mLaterLogin);
                if (mLaterLogin) {
                    // On the normal e-mail path the theme event does nothing further here.
                    loadChannelList(true);
                }

                break;
            case EventBuses.EventConfig.BUS_CONFIG_PRELOGIN_RETRY:
                ((EditText) findViewById(R.id.prelogin_input_email)).getText().clear();
                break;
            // The server found no domain for the address, so the user is marked homeless and the
            // default station server URL is requested instead.
            case EventBuses.EventConfig.BUS_CONFIG_NODOMAIN:
                dismissLoadingBar();
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_HOMELESS", true);
                loadHomelessServerUrl();
                break;
            // Default server URL received: repost it as a customer response
            case EventBuses.EventConfig.BUS_CONFIG_GET_STATION_SERVER_URL:
                dismissLoadingBar();
                // The server URL payload is wrapped as the customer of a CustomerResponse and
                // re-posted on BUS_CONFIG as PRELOGIN_CLOSE, so listeners receive it in the same
                // form as a pre-login result; this screen then finishes.
                ServerUrlResponse serverUrlResponse = JSONParser.parse(
                        event.getResponse(), ServerUrlResponse.class);
                CustomerResponse customerResponse = new CustomerResponse();
                customerResponse.setCustomer(serverUrlResponse.getData());

                EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
                eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PRELOGIN_CLOSE);
                eventConfig.setResponse(JSONParser.toJson(customerResponse));
                EventBuses.BUS_CONFIG.post(eventConfig);

                finish();
                break;
            // Customer lookup result for the entered e-mail
            case EventBuses.EventConfig.BUS_CONFIG_PRELOGIN_C:
                dismissLoadingBar();
                CustomerResponse response = JSONParser.parse(event.getResponse(), CustomerResponse.class);
                // A missing customer or an empty ML server URL marks the user homeless.
                if (response.getCustomer() == null ||
                        StringUtils.isEmpty(response.getCustomer().getMlServerUrl())) {
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_HOMELESS", true);
                }
                // The branch reads the stored preference, not just the check above, so a homeless
                // flag saved earlier (for example by BUS_CONFIG_NODOMAIN) also leads to the
                // default server URL request.
                if (getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_HOMELESS", false)) {

                    loadHomelessServerUrl();
                } else {
                    goToStationSelect(response);
                }
                break;
            // Keeps the loading bar up while a closing hand-off is in progress.
            case EventBuses.EventConfig.BUS_CONFIG_PRELOGIN_CLOSE:
                showLoadingBar();
                break;

        }
    }

    /**
     * Opens HomeActivity flagged as the first app run and closes this screen; dismissing the
     * loading bar first clears any pending progress UI.
     */
    void goToHome() {
        dismissLoadingBar();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.syvivan.syvivan.EXTRA_FIRST_APP_RUN", true);
        startActivity(intent);
        finish();
    }

    /**
     * Hands the customer lookup result and the entered address to station selection. This screen
     * is not finished, so back returns to it.
     */
    private void goToStationSelect(CustomerResponse response) {
        Intent intent = new Intent(this, PreLoginStationSelectActivity.class);
        intent.putExtra("ARG_CUSTOMER_LIST_DATA", response);
        intent.putExtra("ARG_USER_EMAIL_DATA", mEmailTv.getText().toString());
        startActivity(intent);
    }

    private void goToPreDomain() {
        Intent intent = new Intent(this, PreDomainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSoftKeyboardOpen() {
        super.onSoftKeyboardOpen();
    }

    private void showValidateDialog(String message) {


        // The dialog theme follows the global dark-theme setting.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        // Clearing the flag here means any failed check leaves validateInfo false, even if an
        // earlier call had set it.
        validateInfo = false;

        builder.setMessage(message);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The single OK button only dismisses the dialog; the user fixes the input in the
                // already focused field.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                }
            }
        };
        builder.setPositiveButton(getLocalizedString("btn_done"), okListener);
        builder.create().show();
    }

}
