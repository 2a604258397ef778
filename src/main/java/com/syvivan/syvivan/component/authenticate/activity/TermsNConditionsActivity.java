/*
 * Shows the terms of use and, once the user agrees, sends a validation request to the server.
 * Agreeing calls asyncGetValidation, which builds the request from the stored user info, the
 * stored customer record and, when available, the current location, then runs
 * SendValidationMailJob. The reply comes back as an EventConfig on the component bus. It either
 * marks the user validated and opens login, or opens the mail-sent screen. A Policy.Stage event
 * handler and the code-entry dialog from showPolicyAlert cover validation by code, which sends the
 * entered code with ValidateCodeJob.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.LoadingbarBroadcast;
import com.syvivan.syvivan.common.model.Policy;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.view.FontEditText;
import com.syvivan.syvivan.component.authenticate.job.SendValidationMailJob;
import com.syvivan.syvivan.component.authenticate.job.ValidateCodeJob;
import com.syvivan.syvivan.component.authenticate.model.Validation;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TermsNConditionsActivity extends BaseActivity {
    /**
     * Email taken from the stored user info in asyncGetValidation. asyncValidateCode sends it with
     * the code, so it stays empty until agree has been pressed.
     */
    private String userEmail = "";
    /**
     * Code-entry dialog, kept so its text watcher can toggle the positive button and so it can be
     * dismissed on validation or on destroy.
     */
    private AlertDialog mValidationCodeAlert;
    /**
     * Created in each onStart and released in onStop; null before the first onStart.
     */
    FusedLocationUtil mFusedLocationUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate_terms_conditions_2);

        ((TextView) findViewById(R.id.terms_top_bar)).setText(getLocalizedString("cm_agreement_title"));
        ((TextView) findViewById(R.id.terms_disagree)).setText(getLocalizedString("btn_back"));
        ((TextView) findViewById(R.id.terms_agree)).setText(getLocalizedString("btn_agree"));

        // Registers for bus events only after the layout is set; paired with the unregister in
        // onDestroy.
        EventBuses.BUS_COMPONENTS.register(this);

        // Terms text is loaded into the WebView straight from the server URL rather than through a
        // job.
        asyncRequestTermsContent();

        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        // Set screen name.
        tracker.setScreenName("TermsNConditionsActivity");

        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new helper is made on every start, so each visit gets a fresh one after onStop closed
        // the previous one's sharing.
        mFusedLocationUtil = new FusedLocationUtil(this);
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(mFusedLocationUtil != null){
            mFusedLocationUtil.closeShareLocation();
            mFusedLocationUtil.clearCurrentLocation();
        }

        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Posts a hide broadcast on the config bus so a loading bar shown by asyncGetValidation
        // does not outlive this screen.
        EventBuses.BUS_CONFIG.post(LoadingbarBroadcast.newHideBroadcast());
        if (mValidationCodeAlert != null) {
            mValidationCodeAlert.dismiss();
        }
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onControlClick(View view) {
        switch (view.getId()) {
            case R.id.terms_agree:
                log("terms_agree");
                asyncGetValidation();
                break;
            case R.id.terms_disagree:
                onBackPressed();
                break;
        }
    }

    /**
     * Open policy marks the user validated and opens login; moderate and strict both open the
     * mail-sent screen. Any non-null policy then finishes this activity, while null returns before
     * anything happens.
     */
    void performPolicy(Policy policy) {
        if (policy == null) {
            return;
        }
        switch (policy) {
            case open:
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_VALIDATED", true);
                goToLogin();
                break;
            case moderate:
                startActivity(new Intent(this, ProLoginAuthenticationMailSendActivity.class));
                break;
            case strict:
                startActivity(new Intent(this, ProLoginAuthenticationMailSendActivity.class));
                break;
        }
        finish();
    }

    /**
     * Sends the entered code together with the email captured by asyncGetValidation.
     */
    void asyncValidateCode(String code) {
        Map<String, String> requestParms = new HashMap<String, String>();
        requestParms.put("code", code);
        requestParms.put("email", userEmail);
        ValidateCodeJob job = new ValidateCodeJob(getRequestDfUrl(R.string.url_policy_validate_validation_code), requestParms);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Starts from the map parsed from the stored user info JSON, so all of its keys, email
     * included, go into the request. Company, website, work address, time zone and location are
     * first set to empty strings, and message to localized status "1". If a stored customer record
     * parses, those fields are overwritten with its details, the default time zone ID (such as
     * "Europe/Paris") and the location.
     */
    void asyncGetValidation() {
        String userInfoStr = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_INFO", "");
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Map<String, String> requestParms = (Map<String, String>) JSONParser.parse(userInfoStr, type);
        userEmail = requestParms.get("email");

        Language lang = getLanguagePackManager().getSelectedLanguage();
        // Falls back to the alternative language when none is selected.
        lang = lang == null ? Language.getAlternativeLanguage() : lang;
        requestParms.put("language", lang.getLanguageCode());

        requestParms.put("company", "");
        requestParms.put("website", "");
        requestParms.put("message", getLocalizedStatus("1"));
        requestParms.put("workCountry", "");
        requestParms.put("workState", "");
        requestParms.put("workCity", "");
        requestParms.put("workStreet", "");
        requestParms.put("workPostalCode", "");
        requestParms.put("timezone", "");
        requestParms.put("location", "");
        requestParms.put("appId", getPackageName());
        requestParms.put("appName", getString(R.string.app_name));

        String customerStr = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CUSTOMER", "");
        if (!TextUtils.isEmpty(customerStr)) {
            CustomerResponse cp = JSONParser.parse(customerStr, CustomerResponse.class);
            if (cp != null) {
                // Device default zone ID, not a value taken from the customer record.
                String timezone = TimeZone.getDefault().getID();
                Customer customer = cp.getCustomer();
                requestParms.put("company", customer.getOrganization());
                requestParms.put("website", customer.getWebsite());
                requestParms.put("message", getLocalizedStatus("1"));
                requestParms.put("workCountry", customer.getCountry());
                requestParms.put("workState", customer.getStateProvince());
                requestParms.put("workCity", customer.getCity());
                requestParms.put("workStreet", customer.getStreet());
                requestParms.put("workPostalCode", customer.getZip());
                requestParms.put("timezone", timezone);

                // The location helper is only created in onStart.
                if (mFusedLocationUtil != null) {
                    Location location = mFusedLocationUtil.getLocation();
                    if(location != null){
                        // Formats as "latitude,longitude", so 48.5 and 2.25 give "48.5,2.25"; the
                        // field stays empty when no location is available.
                        requestParms.put("location", "" + location.getLatitude() + "," + location.getLongitude());
                    }
                    // Sharing is closed once the location has been read; the next onStart creates
                    // a new helper.
                    mFusedLocationUtil.closeShareLocation();
                }
            }
        }

        // Dismissed when the validation reply arrives, or by the hide broadcast in onDestroy.
        showLoadingBar();
        SendValidationMailJob job = new SendValidationMailJob(getRequestDfUrl(R.string.url_policy_validate), requestParms);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Unlike performPolicy and the event handler, this does not finish the activity itself.
     */
    void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Builds the code-entry dialog. moderateBtnText must hold at least three labels, used in order
     * for the positive, neutral and negative buttons. Positive sends the typed code, neutral
     * repeats asyncGetValidation, and negative only closes the dialog.
     */
    void showPolicyAlert(String title, String message, String hint, String[] moderateBtnText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        builder.setTitle(title);
        builder.setMessage(message);
        final FontEditText input = new FontEditText(this);
        // Masked text input with the keyboard set to capital letters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        input.setHint(hint);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mValidationCodeAlert != null) {
                    // Enables the positive button only while the trimmed text is non-empty, so a
                    // code made only of spaces cannot be sent.
                    mValidationCodeAlert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setEnabled(s.toString().trim().length() > 0);
                }
            }
        });
        builder.setView(input);
        SoftKeyboardUtils.showSoftKeyBoardForView(input);

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        asyncValidateCode(input.getText().toString());
                        break;
                    case AlertDialog.BUTTON_NEUTRAL:
                        asyncGetValidation();
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        builder.setPositiveButton(moderateBtnText[0], dialogClickListener);
        builder.setNeutralButton(moderateBtnText[1], dialogClickListener);
        builder.setNegativeButton(moderateBtnText[2], dialogClickListener);
        builder.setItems(moderateBtnText, dialogClickListener);
        mValidationCodeAlert = builder.create();
        mValidationCodeAlert.show();
        // Must run after show(), because the dialog's buttons are only available once it has been
        // shown; this starts the positive button disabled to match the empty field.
        mValidationCodeAlert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Always uses the light Holo theme; its only button leads to login.
     */
    void showStrictPolicyWaitingAlert() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("");
        String msg = getLocalizedString("6");
        builder.setMessage(msg);

        DialogInterface.OnClickListener dlgClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToLogin();
            }
        };
        builder.setPositiveButton(getLocalizedString("btn_done"), dlgClickListener);
        android.app.AlertDialog alertDlg = builder.create();
        alertDlg.show();
    }

    void asyncRequestTermsContent() {
        String webUrl = getRequestDfUrl(R.string.url_terms);
        WebView webview = (WebView) findViewById(R.id.term_content);
        webview.loadUrl(webUrl);
    }

    @Override
    public synchronized void onEventMainThread(EventBuses.EventConfig eventResponse) {
        // Null events are ignored, and the event is not passed on to the base class handler.
        if (eventResponse == null) {
            return;
        }
        int configType = eventResponse.getConfigType();
        switch (configType) {
            case EventBuses.EventConfig.BUS_CONFIG_VALIDATION_MAIL:
                dismissLoadingBar();
                // When the reply's next flag is "N", the user is marked validated and sent to
                // login; any other flag, including null, opens the mail-sent screen. This activity
                // finishes in both cases.
                Validation validation = JSONParser.parse(eventResponse.getResponse(), Validation.class);
                if ("N".equals(validation.getNextFlag())) {
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_VALIDATED", true);
                    goToLogin();
                } else {
                    startActivity(new Intent(this, ProLoginAuthenticationMailSendActivity.class));
                }
                finish();
                break;
        }
    }

    /**
     * Only the Validated stage acts: it marks the user validated, then the moderate policy opens
     * login while the strict policy closes the code dialog and shows the waiting dialog. Other
     * stages are only logged.
     */
    public synchronized void onEventMainThread(Policy.Stage stage) {
        log("Policy.Stage: " + stage);
        if (stage == null) {
            return;
        }
        switch (stage) {
            case Validated:
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_VALIDATED", true);
                Theme theme = getThemeManager().get();
                if (Policy.moderate == theme.getPolicy()) {
                    goToLogin();
                } else if (Policy.strict == theme.getPolicy()) {
                    if (mValidationCodeAlert != null) {
                        mValidationCodeAlert.dismiss();
                    }
                    showStrictPolicyWaitingAlert();
                }
                break;
        }
    }
}
