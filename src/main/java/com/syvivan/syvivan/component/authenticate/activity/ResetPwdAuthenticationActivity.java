/*
 * Verifies through an emailed code that the user may reset their password, then hands over to
 * ResetPasswordActivity. On creation it immediately sends a validation-mail request built from the
 * saved user info. When a saved customer exists, that request also carries the customer's address,
 * the device time zone and the last known location. The user types the code and taps the text
 * button, which sends it with the stored email, and results arrive as bus events. A
 * BUS_CONFIG_RESETPASSWORD event, or a Policy.Stage that allows it, opens the set-password screen
 * and finishes this one, while server errors appear as localized dialogs.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.Policy;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.component.authenticate.job.ResetPwdValidateCodeJob;
import com.syvivan.syvivan.component.authenticate.job.SendValidationMailJob;
import com.syvivan.syvivan.component.authenticate.job.ValidateCodeJob;
import com.syvivan.syvivan.component.home.activity.HomeActivity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ResetPwdAuthenticationActivity extends BaseActivity {
    private EditText mAuthenNumInput;

    private FloatingActionButton btnSubmit;

    /**
     * Set when the user asks for the mail again and never cleared afterwards, so every later mail
     * or reset event shows the resend alert.
     */
    private boolean isResend;

    /**
     * Filled from saved user info by asyncGetValidationCode, which onCreate runs, so the code
     * check sends the stored email; it starts empty until then.
     */
    private String userEmail = "";

    /**
     * Elapsed-realtime value of the last accepted tap on the text button, used to debounce it.
     */
    private long mLastClickTime = 0;

    FusedLocationUtil mFusedLocationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before asyncGetValidationCode runs below, because that method reads its
        // location.
        mFusedLocationUtil = new FusedLocationUtil(this);
        EventBuses.BUS_COMPONENTS.register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate_email_new);
        super.setHasOptionsMenu(false);
        this.setSlideMenuEnabled(false);
        // Sent before the views are set up, so the mail request and its loading bar start as soon
        // as the screen opens.
        asyncGetValidationCode();
        initViews();
        Tracker t = getSyvivanApplication().getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName(ResetPwdAuthenticationActivity.class.getSimpleName());
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location sharing and drops the cached fix whenever the screen leaves the
        // foreground.
        if (mFusedLocationUtil != null) {
            mFusedLocationUtil.closeShareLocation();
            mFusedLocationUtil.clearCurrentLocation();
        }
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        btnSubmit = (FloatingActionButton) findViewById(R.id.email_authenticate_next_btn);
        applyLocalizedLangauge(R.id.email_authenticate_text_btn, "txt_next");
        applyLocalizedLangauge(R.id.email_authenticate_welcome_txt, "txt_loading3");
        applyLocalizedLangauge(R.id.email_authenticate_desc_txt_0, "txt_certification_number");

        // The resend link text is underlined over its full length.
        SpannableString content = new SpannableString(getLocalizedString("txt_loading9"));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        ((TextView)findViewById(R.id.email_authenticate_reask_button)).setText(content);
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.email_authenticate_text_btn:
                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The code is read directly from the input view on each tap.
                asyncResetPwdValidateCode(((EditText) findViewById(R.id.email_authenticate_input_num)).getText().toString());
                break;
            case R.id.email_authenticate_next_btn:
                // The floating button does nothing; submission goes only through the text button.
                break;

            case R.id.email_authenticate_reask_button:
                // Marks the request as a resend so the mail event shows the confirmation alert.
                isResend = true;
                asyncGetValidationCode();
                break;

            case R.id.email_authenticate_cancel_btn:
                finish();
                break;

            case R.id.email_authenticate_back_btn:
                this.finish();
                break;

            default:
                super.onControlClick(v);
                break;
        }
    }


    @Override
    public void onSoftKeyboardOpen() {
        super.onSoftKeyboardOpen();
    }

    @Override
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        super.onEventMainThread(event);
        switch (event.getConfigType()) {
            // Opens the set-password screen and then falls into the mail case, so the loading bar
            // is dismissed here as well.
            case EventBuses.EventConfig.BUS_CONFIG_RESETPASSWORD:
                goToSetPassword();
                // fall through
            case EventBuses.EventConfig.BUS_CONFIG_VALIDATION_MAIL:
                if (isResend) {
                    this.showAlertInformDialog(this.getLocalizedString("txt_alert_resend"));
                }
                this.dismissLoadingBar();
                break;
            default:
                break;
        }
    }


    /**
     * Shows the localized text whose key is the error's result code as a string; for example a
     * code of 5 looks up key "5". The positive button builds a bare View with id terms_agree and
     * passes it to onControlClick. No case there handles that id, so it reaches the base class
     * handler.
     */
    public void onEventMainThread(BaseResponse err) {
        this.showAlertInformDialog(this.getLocalizedString(String.valueOf(err.getResultCode())),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                View v = new View(getApplicationContext());
                                v.setId(R.id.terms_agree);
                                onControlClick(v);
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Opens HomeActivity flagged as a first app run and finishes this screen so back does not
     * return to it.
     */
    void goToHome() {
        Intent home = new Intent(this, HomeActivity.class);
        home.putExtra("com.syvivan.syvivan.EXTRA_FIRST_APP_RUN", true);
        startActivity(home);
        finish();
    }

    /**
     * Sends the typed code with userEmail to the reset-code verification URL; unlike the mail
     * requests, it does not show the loading bar.
     */
    void asyncResetPwdValidateCode(String validationCode) {
        Map<String, String> params = new HashMap<>();
        params.put("code", validationCode);
        params.put("email", userEmail);
        ResetPwdValidateCodeJob resetPwdValidationCodeJob = new ResetPwdValidateCodeJob(
                this.getRequestDfUrl(R.string.url_validate_pwd_verify),
                params);
        JobRunner.runIfConnectedToNetwork(
                getApplicationContext(),
                resetPwdValidationCodeJob
        );
    }

    /**
     * Variant of the mail request that sends only the email, app id, app name and device id. The
     * parsed user-info map is cleared after the email is taken and reused as the parameter map. If
     * getDeviceId throws, "android" is sent as macAddress.
     */
    void asyncResetPwdValidationCode() {
        String userInfoJson = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_INFO", "");
        Log.e("userInfo ", " userInfoJson" + userInfoJson);

        Type userInfoType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> userInfoMap = (Map<String, String>) JSONParser.parse(userInfoJson, userInfoType);
        userEmail = userInfoMap.get("email");

        userInfoMap.clear();
        userInfoMap.put("email", userEmail);
        userInfoMap.put("appId", getPackageName());
        userInfoMap.put("appName", getString(R.string.app_name));
        try {
            userInfoMap.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
            userInfoMap.put("macAddress", "android");
        }

        SendValidationMailJob sendValidationMailJob = new SendValidationMailJob(
                getRequestDfUrl(R.string.url_policy_validate),
                userInfoMap
        );

        JobRunner.runIfConnectedToNetwork(
                getApplicationContext(),
                sendValidationMailJob
        );
    }

    /**
     * Builds the validation-mail request from the saved user-info JSON. The parsed map itself
     * becomes the parameter map, so every stored user-info entry is sent along with the added
     * fields. Work, time zone and location fields start blank and are filled only when a saved
     * customer parses. Location then becomes "latitude,longitude", e.g. "37.5,127.0", and stays
     * blank without a fix. passwordChange is sent as "Y" on every call.
     */
    void asyncGetValidationCode() {

        // Set params for validate request
        Type userInfoType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> params = (Map<String, String>) JSONParser.parse(
                getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_INFO", ""), userInfoType);

        userEmail = params.get("email");

        Language selected = this.getLanguagePackManager().getSelectedLanguage();
        if (null == selected) {
            selected = Language.getAlternativeLanguage();
        }
        params.put("language", selected.getLanguageCode());
        params.put("company", "");
        params.put("website", "");
        params.put("message", getLocalizedStatus("1"));
        params.put("workCountry", "");
        params.put("workState", "");
        params.put("workCity", "");
        params.put("workStreet", "");
        params.put("workPostalCode", "");
        params.put("timezone", "");
        params.put("location", "");
        params.put("passwordChange","Y");
        params.put("appId", getPackageName());
        params.put("appName", getString(R.string.app_name));

        String customerJson = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CUSTOMER", "");
        // An empty or unparsable customer JSON keeps the blank defaults set above.
        if (!TextUtils.isEmpty(customerJson)) {
            CustomerResponse response = JSONParser.parse(customerJson, CustomerResponse.class);
            if (null != response) {
                String deviceTimezoneID = TimeZone.getDefault().getID();
                Customer customer = response.getCustomer();
                params.put("company", customer.getOrganization());
                params.put("website", customer.getWebsite());
                params.put("message", getLocalizedStatus("1"));
                params.put("workCountry", customer.getCountry());
                params.put("workState", customer.getStateProvince());
                params.put("workCity", customer.getCity());
                params.put("workStreet", customer.getStreet());
                params.put("workPostalCode", customer.getZip());
                params.put("timezone", deviceTimezoneID);
                Location location = mFusedLocationUtil.getLocation();
                if (location != null) {
                    params.put("location", location.getLatitude() + "," + location.getLongitude());
                }
                // Location sharing is closed once the fix is read, whether or not one was
                // available.
                mFusedLocationUtil.closeShareLocation();
            }
        }

        this.showLoadingBar();
        SendValidationMailJob sendValidationMailJob = new SendValidationMailJob(
                this.getRequestDfUrl(R.string.url_policy_validate),
                params
        );

        JobRunner.runIfConnectedToNetwork(
                getApplicationContext(),
                sendValidationMailJob
        );
    }

    /**
     * Sends the stored email and the device id to the validation-check URL. When the id cannot be
     * read it falls back to "android" as macAddress.
     */
    void asyncValidateCheck() {

        // Set params for validate request
        Type userInfoType = new TypeToken<Map<String, String>>() {
        }.getType();
        userEmail = ((Map<String, String>) JSONParser.parse(
                getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_INFO", ""), userInfoType)).get("email");

        Map<String, String> params = new HashMap<>();
        params.put("email", userEmail);
        try {
            String macAddress = AndroidDevice.getDeviceId(getApplicationContext());
            params.put("macAddress", macAddress);
        } catch (IOException e) {
            e.printStackTrace();
            params.put("macAddress", "android");
        }

        ValidateCodeJob validateCodeJob = new ValidateCodeJob(
                this.getRequestDfUrl(R.string.url_policy_validate_validation_check),
                params
        );

        JobRunner.runIfConnectedToNetwork(
                getApplicationContext(),
                validateCodeJob
        );
    }

    /**
     * Routes the server's policy stage: null is ignored and NeedToSetPassword goes straight to the
     * set-password screen. RuleBreak shows an error dialog that only closes itself.
     */
    public synchronized void onEventMainThread(Policy.Stage stage) {
        this.log("Policy.Stage: " + stage);
        if (null == stage) {
            return;
        }

        switch (stage) {
            case NeedToSetPassword:
                goToSetPassword();
                break;
            case Validated:
                // Validation is recorded in preferences before the policy decides the next step. A
                // moderate policy goes straight on, while a strict one first shows the waiting
                // alert, whose button also goes on. Any other policy stays on this screen.
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_VALIDATED", true);
                Theme theme = this.getThemeManager().get();
                if (Policy.moderate == theme.getPolicy()) {
                    goToSetPassword();
                } else if (Policy.strict == theme.getPolicy()) {
                    showStrictPolicyWaitingAlert();
                }
                break;
            case RuleBreak:
                this.showAlertInformDialog(this.getLocalizedString("txt_verification_error"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Finishes after starting ResetPasswordActivity, so back from there does not return to code
     * entry.
     */
    private void goToSetPassword() {
        Intent resetIntent = new Intent(this, ResetPasswordActivity.class);
        startActivity(resetIntent);
        finish();
    }

    /**
     * Light-themed alert with an empty title and a localized message; its only button leads to the
     * set-password screen.
     */
    private void showStrictPolicyWaitingAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        alert.setTitle("");
        alert.setMessage(this.getLocalizedString("6"));

        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToSetPassword();
            }
        };
        alert.setPositiveButton(this.getLocalizedString("btn_done"), ok);
        alert.create().show();
    }
}
