/*
 * Screen that takes an emailed validation code and drives the validation requests that follow. The
 * stored user-info JSON supplies the email for each request: asyncValidateCode sends the typed
 * code, asyncValidateCheck sends the email with a device id, and asyncGetValidationCode asks for a
 * new mail with profile, customer and location fields. Each request runs as a job, and its outcome
 * comes back through the component event bus as a Policy.Stage, a BaseResponse or an EventConfig.
 * The onEventMainThread overloads turn these into navigation or alert dialogs. The location helper
 * is created in onStart and closed in onStop.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.syvivan.syvivan.component.authenticate.job.SendValidationMailJob;
import com.syvivan.syvivan.component.authenticate.job.ValidateCodeJob;
import com.syvivan.syvivan.component.home.activity.HomeActivity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@SuppressWarnings("deprecation")
public class PreLoginAuthenticationActivity extends BaseActivity {

    private EditText mAuthenNumInput;
    private FloatingActionButton btnSubmit;
    /**
     * Set to true when the user confirms the resend dialog. Nothing here resets it, so once set,
     * every later validation-mail event shows the resend notice.
     */
    private boolean isResend;
    /**
     * Email of the stored user, refreshed from preferences by each request method before it builds
     * its parameters.
     */
    private String userEmail = "";

    /**
     * Created anew in each onStart and closed in onStop, so each visible period has its own
     * instance; asyncGetValidationCode reads a location from it.
     */
    FusedLocationUtil mFusedLocationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_authenticate_email_new);
        getWindow().getDecorView().setBackgroundResource(R.drawable.background);
        // Registered after setContentView and unregistered in onDestroy; events arriving between
        // the two reach the onEventMainThread overloads.
        EventBuses.BUS_COMPONENTS.register(this);
        super.setHasOptionsMenu(false);
        this.setSlideMenuEnabled(false);
        initViews();
        /**** Tracker ****/
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("PreLoginAuthenticationActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        mFusedLocationUtil = new FusedLocationUtil(this);
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops location sharing whenever the screen leaves view, pairing with the creation in
        // onStart.
        mFusedLocationUtil.closeShareLocation();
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
        applyLocalizedLangauge(R.id.email_authenticate_welcome_txt, "txt_loading3");
        applyLocalizedLangauge(R.id.email_authenticate_text_btn, "txt_next");
        applyLocalizedLangauge(R.id.email_authenticate_desc_txt_0, "txt_certification_number");
        SpannableString content = new SpannableString(getLocalizedString("txt_loading9"));
        // Underlines every character of the resend label, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        TextView reSendBtn = (TextView) findViewById(R.id.email_authenticate_reask_button);
        reSendBtn.setText(content);
        mAuthenNumInput = (EditText) findViewById(R.id.email_authenticate_input_num);
        Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
        if (selectedLanguage == null) {
            selectedLanguage = Language.getAlternativeLanguage();
        }
        mAuthenNumInput.setHint(getLocalizedString("txt_loading4"));
        mAuthenNumInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (null != btnSubmit) {
                    btnSubmit.setEnabled(true);
                }
            }
        });
        mAuthenNumInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's Done action or on a hardware Enter key-down; the
                // matching key-up falls through and returns false, so one press sends one request.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Returning true with an empty field consumes the action without sending any
                    // request.
                    if (v.length() == 0) {
                        return true;
                    }
                    asyncValidateCode(mAuthenNumInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.email_authenticate_back_btn:
                finish();
                break;
            case R.id.email_authenticate_cancel_btn:
                finish();
                break;
            // The next button and its text label both run asyncValidateCheck, which does not send
            // the typed code.
            case R.id.email_authenticate_next_btn:
                asyncValidateCheck();
                break;
            // The resend link first asks for confirmation in a dialog rather than sending at once.
            case R.id.email_authenticate_reask_button:
                getValidationDialog();
                break;
            case R.id.email_authenticate_text_btn:
                asyncValidateCheck();
                break;
            default:
                super.onControlClick(v);
        }
    }

    @Override
    public void onSoftKeyboardOpen() {
        super.onSoftKeyboardOpen();
    }

    @Override
    public synchronized void onEventMainThread(EventBuses.EventConfig config) {
        super.onEventMainThread(config);
        int config_type = config.getConfigType();
        if (config_type == EventBuses.EventConfig.BUS_CONFIG_RESETPASSWORD) {
            // A reset-password config replaces this screen with ResetPasswordActivity.
            startActivity(new Intent(PreLoginAuthenticationActivity.this, ResetPasswordActivity.class));
            finish();
        } else if (config_type == EventBuses.EventConfig.BUS_CONFIG_VALIDATION_MAIL) {
            if (isResend) {
                showAlertInformDialog(getLocalizedString("txt_alert_resend"));
            }
            dismissLoadingBar();
        }
    }

    void goToHome() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // Starts home with the first-app-run extra set to true, then finishes this screen.
        homeIntent.putExtra("com.syvivan.syvivan.EXTRA_FIRST_APP_RUN", true);
        startActivity(homeIntent);
        finish();
    }

    void goToLogin() {
        startActivity(new Intent(PreLoginAuthenticationActivity.this, LoginActivity.class));
        finish();
    }

    private void goToSetPassword() {
        startActivity(new Intent(PreLoginAuthenticationActivity.this, SetPasswordActivity.class));
        finish();
    }

    void asyncValidateCode(String validateCode) {
        // Reads the saved user-info JSON, with an empty default, and parses it into a string map;
        // the anonymous TypeToken subclass keeps the Map<String, String> type available to the
        // parser at runtime.
        String json = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_INFO", "");
        Type collectionType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> user = JSONParser.parse(json, collectionType);
        userEmail = user.get("email");
        Map<String, String> params = new HashMap<>();
        // The request carries the typed code and the stored email; the result arrives later as a
        // bus event, not as a return value.
        params.put("code", validateCode);
        params.put("email", userEmail);
        String url = getRequestDfUrl(R.string.url_policy_validate_validation_code);
        ValidateCodeJob job = new ValidateCodeJob(url, params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    void asyncValidateCheck() {
        String json = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_INFO", "");
        Type collectionType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> user = JSONParser.parse(json, collectionType);
        userEmail = user.get("email");
        Map<String, String> params = new HashMap<>();
        params.put("email", userEmail);

        try {
            // Sends the device id under the macAddress key. If reading it throws IOException, the
            // literal "android" is sent instead, so the key is always present.
            params.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
        } catch (IOException e) {
            e.printStackTrace();
            params.put("macAddress", "android");
        }
        String url = getRequestDfUrl(R.string.url_policy_validate_validation_check);
        ValidateCodeJob job = new ValidateCodeJob(url, params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    void getValidationDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(PreLoginAuthenticationActivity.this,
                AlertDialog.THEME_HOLO_LIGHT);
        alert.setTitle("");
        alert.setMessage(getLocalizedString("txt_email_resend_popup"));
        // Both buttons share one listener, but only the positive button marks a resend and
        // requests a new mail; the negative button just closes the dialog.
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    isResend = true;
                    asyncGetValidationCode();
                }
            }
        };
        alert.setPositiveButton(getLocalizedString("btn_done"), buttonListener);
        alert.setNegativeButton(getLocalizedString("btn_cancel"), buttonListener);
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    void asyncGetValidationCode() {
        String json = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_INFO", "");
        Type collectionType = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> params = JSONParser.parse(json, collectionType);
        userEmail = params.get("email");
        // params is the parsed user map. Every stored user field is sent as well, and the
        // puts below overwrite any keys with the same names. The map is local and is not saved
        // back.
        Language language = getLanguagePackManager().getSelectedLanguage();
        // Falls back to the alternative language when none is selected, so a language code is
        // always sent.
        if (language == null) {
            language = Language.getAlternativeLanguage();
        }
        String languageCode = language.getLanguageCode();
        params.put("language", languageCode);
        // Blank defaults keep every profile key present even when no customer is stored; the
        // customer branch below overwrites them.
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
        params.put("passwordChange", "N");
        String packageName = getPackageName();
        String appName = getString(R.string.app_name);
        params.put("appId", packageName);
        params.put("appName", appName);
        String jsonCustomer = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CUSTOMER", "");
        // Customer fields, the device time zone id and the location are added only when stored
        // customer JSON exists and parses to a non-null response.
        if (!TextUtils.isEmpty(jsonCustomer)) {
            CustomerResponse response = JSONParser.parse(jsonCustomer, CustomerResponse.class);
            if (null != response) {
                String timezone = TimeZone.getDefault().getID();
                Customer customer = response.getCustomer();
                params.put("company", customer.getOrganization());
                params.put("website", customer.getWebsite());
                params.put("message", getLocalizedStatus("1"));
                params.put("workCountry", customer.getCountry());
                params.put("workState", customer.getStateProvince());
                params.put("workCity", customer.getCity());
                params.put("workStreet", customer.getStreet());
                params.put("workPostalCode", customer.getZip());
                params.put("timezone", timezone);
                Location location = mFusedLocationUtil.getLocation();
                if (null != location) {
                    // Location is sent as "latitude,longitude", for example 37.5 and 127.0 become
                    // "37.5,127.0"; when no location is available the blank default stays.
                    params.put("location", location.getLatitude() + "," + location.getLongitude());
                }
                // Sharing is closed as soon as the value is read, before onStop would close it.
                mFusedLocationUtil.closeShareLocation();
            }
        }
        // The loading bar shown here is dismissed when the validation-mail config event arrives.
        showLoadingBar();
        String url = getRequestDfUrl(R.string.url_policy_validate);
        SendValidationMailJob job = new SendValidationMailJob(url, params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public synchronized void onEventMainThread(final Policy.Stage stage) {
        log("Policy.Stage: " + stage);
        // A null stage is logged and then ignored, and so is any stage without a case below.
        if (null == stage) {
            return;
        }
        switch (stage) {
            case Validated:
                // The validated flag is saved before the theme policy is checked. It is therefore
                // stored even for a policy that is neither moderate nor strict, and in that case
                // the screen stays open.
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_VALIDATED", true);
                Theme theme = getThemeManager().get();
                if (Policy.moderate == theme.getPolicy()) {
                    goToLogin();
                } else if (Policy.strict == theme.getPolicy()) {
                    showStrictPolicyWaitingAlert();
                }
                break;
            case ValidationError:
                // On OK, a throwaway view with the terms_agree id is passed to onControlClick;
                // this class has no case for that id, so it reaches the base class handler.
                showAlertInformDialog(getLocalizedString("alert_invalid_validation_code"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            View v = new View(getApplicationContext());
                            v.setId(R.id.terms_agree);
                            onControlClick(v);
                            dialog.dismiss();
                        }
                    }
                });
                break;
            case RuleBreak:
                // A rule break only shows the message; closing the dialog leaves the user on this
                // screen.
                showAlertInformDialog(getLocalizedString("txt_verification_error"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case NeedToSetPassword:
                goToSetPassword();
                break;
            case ValidationDeviceFull:
                // Works like the validation-error path, except that the screen also finishes after
                // the base handler runs; the message comes from localized key "5".
                showAlertInformDialog(getLocalizedString("5"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            View v = new View(getApplicationContext());
                            v.setId(R.id.terms_agree);
                            onControlClick(v);
                            dialog.dismiss();
                            finish();
                        }
                    }
                });
                break;
        }
    }

    public void onEventMainThread(BaseResponse response) {
        // The numeric result code becomes the localized string key, so result code 5 looks up key
        // "5", the same text used for ValidationDeviceFull.
        showAlertInformDialog(getLocalizedString(response.getResultCode() + ""), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (DialogInterface.BUTTON_POSITIVE == which) {
                    View v = new View(getApplicationContext());
                    v.setId(R.id.terms_agree);
                    onControlClick(v);
                    dialog.dismiss();
                }
            }
        });
    }

    void showStrictPolicyWaitingAlert() {
        // Shown under the strict policy after validation. Only a positive button exists, and
        // pressing it goes to login.
        AlertDialog.Builder alert = new AlertDialog.Builder(PreLoginAuthenticationActivity.this,
                AlertDialog.THEME_HOLO_LIGHT);
        alert.setTitle("");
        alert.setMessage(getLocalizedString("6"));
        DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                goToLogin();
            }
        };
        alert.setPositiveButton(getLocalizedString("btn_done"), buttonListener);
        AlertDialog dialog = alert.create();
        dialog.show();
    }
}
