/*
 * Collects a phone number and a first and last name on a pre-login screen, checks them, stores
 * them with device details, and then opens the terms screen. The submit button and the keyboard
 * Done action on the phone field run the same sequence: validateUserInput, then
 * requestConnectorInfo, then goToTermsConditions. validateUserInput sets the validateInfo flag to
 * true only when every field passes, and showValidateDialog resets it to false. Callers also reset
 * the flag before saving, so each submit starts unvalidated. If the activity is destroyed while
 * the user-validated preference is still false, all stored preferences and application state are
 * cleared.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.GCMUtil;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.ValidatorUtils;
import com.syvivan.syvivan.component.authenticate.view.UserContactNameInput;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserInfoInputActivity extends BaseActivity {

    /**
     * Maps each input view id to the language key for its hint. Insertion order fixes the check
     * order in validateUserInput: phone, then last name, then first name.
     */
    private static final LinkedHashMap<Integer, String> sIdLangKeyMappingForHints = new LinkedHashMap<>();
    /**
     * Maps the same view ids to the parameter names under which requestConnectorInfo stores the
     * field text, in the same order.
     */
    private static final LinkedHashMap<Integer, String> sIdParamKeyMapping;
    private EditText mPhoneInput;
    private UserContactNameInput mNameInput;
    /**
     * Becomes true only when validateUserInput checks every field without a failure. It is set
     * back to false by a failed check, by the validation dialog and by each caller before saving.
     */
    private boolean validateInfo = false;


    static {
        sIdLangKeyMappingForHints.put(R.id.prelogin_input_phonenumber, "con_mobile_number");
        sIdLangKeyMappingForHints.put(R.id.prelogin_last_name, "con_last_name");
        sIdLangKeyMappingForHints.put(R.id.prelogin_first_name, "con_first_name");
        sIdParamKeyMapping = new LinkedHashMap<>();
        sIdParamKeyMapping.put(R.id.prelogin_input_phonenumber, "phoneNumber");
        sIdParamKeyMapping.put(R.id.prelogin_last_name, "lastName");
        sIdParamKeyMapping.put(R.id.prelogin_first_name, "firstName");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate_user_valid);
        getWindow().getDecorView().setBackgroundResource(R.drawable.background);
        super.setHasOptionsMenu(false);//  hide the overflow part from Action bar.
        setSlideMenuEnabled(false);
        initViews();

        // Obtain the shared Tracker instance.
        SyvivanApplicaiton application = getSyvivanApplication();
        // Sends one screen-view hit for each onCreate, so recreating the activity, for example on
        // rotation, reports the screen again.
        Tracker mTracker = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("UserInfoInputActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so Analytics sees matching start and stop
        // calls for each visible period.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // Leaving without a validated user drops all stored state.
        if (!getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_VALIDATED", false)) {
            log("UserInfoInputActivity, removeAll() : clearState()");
            // These clears run before super.onDestroy, while the preference manager and
            // application are still reachable from this activity.
            getPreferenceManager().removeAll();
            getSyvivanApplication().clearState2();
        }

        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        Button submit = (Button) findViewById(R.id.prelogin_submit_text_button);
        Button cancel = (Button) findViewById(R.id.prelogin_cancel_text_button);
        submit.setEnabled(true);
        cancel.setEnabled(true);

        // Hide email
        findViewById(R.id.prelogin_input_email).setVisibility(View.GONE);
        findViewById(R.id.prelogin_input_email_underline).setVisibility(View.GONE);

        // Phone number Input
        mPhoneInput = (EditText) findViewById(R.id.prelogin_input_phonenumber);
        // Formats the number as the user types, so the text may contain separators;
        // requestConnectorInfo later strips space characters before saving.
        mPhoneInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        mNameInput = (UserContactNameInput) findViewById(R.id.prelogin_contact_name_input_parent);
        Language language = getLanguagePackManager().getSelectedLanguage();

        // When no language is selected, the alternative language is used, so the tag checks below
        // never run on a null language.
        if (language == null)
            language = Language.getAlternativeLanguage();

        // The tags "ko", "jp", "zh-Hans" and "zh-Hant" choose layout(false); every other tag,
        // including the fallback language, chooses layout(true).
        if ("ko".equalsIgnoreCase(language.getTag())
                || "jp".equalsIgnoreCase(language.getTag())
                || "zh-Hans".equalsIgnoreCase(language.getTag())
                || "zh-Hant".equalsIgnoreCase(language.getTag())) {
            mNameInput.layout(false);
        } else {
            mNameInput.layout(true);
        }

        // Both name fields share handleFocusChange, so the common wrapper's selected state follows
        // focus across the pair.
        mNameInput.getFirstName().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleFocusChange(v, hasFocus);
            }
        });
        mNameInput.getLastName().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                handleFocusChange(v, hasFocus);
            }
        });

        mPhoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard Done action requires a non-empty phone field and then runs
                // validateUserInput. Returning true consumes the action even when the field is empty.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() == 0)
                        return true;

                    validateUserInput();
                    if (!validateInfo)
                        return true;

                    // Cleared before saving so that a later Done press must validate again, even
                    // if saving fails below.
                    validateInfo = false;
                    if (requestConnectorInfo())
                        goToTermsConditions();

                    return true;
                }
                return false;
            }
        });
        // localized language
        applyLocalizedLangauge(R.id.prelogin_submit_text_button, "btn_register");
        applyLocalizedLangauge(R.id.prelogin_cancel_text_button, "btn_cancel");
        applyLocalizedLangauge(R.id.prelogin_welcome_text, "pre_login_info");

        // Sets each field's hint from the language pack. The watchers added here have empty bodies
        // and do not change the text.
        for (Map.Entry<Integer, String> input : sIdLangKeyMappingForHints.entrySet()) {
            TextView tv = (TextView) findViewById(input.getKey());
            tv.setHint(getLocalizedString(input.getValue()));
            tv.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

    }

    /**
     * Checks fields in map order and stops at the first failure: it shows a localized dialog,
     * moves focus to that field and returns without setting validateInfo. For example, with a
     * valid phone and an empty last name, "cm_no_name" is shown, focus goes to the last name, and
     * the first name is not checked.
     */
    void validateUserInput() {
        for (Map.Entry<Integer, String> input : sIdLangKeyMappingForHints.entrySet()) {
            TextView tv = (TextView) findViewById(input.getKey());

            // The phone is judged by ValidatorUtils.isValidPhoneNumber on the formatted text. The
            // two name fields only have to be non-empty.
            if (R.id.prelogin_input_phonenumber == input.getKey()) {
                if (!ValidatorUtils.isValidPhoneNumber(tv.getText().toString())) {
                    showValidateDialog(getLocalizedString("alert_contact_phone_invalid"));
                    EditText temp = (EditText) findViewById(R.id.prelogin_input_phonenumber);
                    temp.requestFocus();
                    return;
                }
            } else if (R.id.prelogin_last_name == input.getKey()) {
                if (TextUtils.isEmpty(tv.getText())) {
                    showValidateDialog(getLocalizedString("cm_no_name"));
                    EditText temp = (EditText) findViewById(R.id.prelogin_last_name);
                    temp.requestFocus();
                    return;
                }
            } else if (R.id.prelogin_first_name == input.getKey()) {
                if (TextUtils.isEmpty(tv.getText())) {
                    showValidateDialog(getLocalizedString("cm_no_name"));
                    EditText temp = (EditText) findViewById(R.id.prelogin_first_name);
                    temp.requestFocus();
                    return;
                }
            }
        }
        // Reached only when no check returned early, so true here means all three fields passed.
        validateInfo = true;
        log("validated");
    }

    /**
     * Builds a parameter map from device details and the three fields, and writes the fields
     * twice. It writes them into the "email_name" preferences and as a JSON string under
     * PREF_KEY_USER_INFO. It returns true only if both writes report success.
     */
    private boolean requestConnectorInfo() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("email_name",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        boolean success = true;

        // Hides the keyboard before the screen changes, whichever trigger started the save.
        SoftKeyboardUtils.hideSoftKeyBoardForView(mPhoneInput);

        HashMap<String, String> params = new HashMap<>();
        // If reading the device id throws, the literal "android" is stored instead, so the key is
        // always present.
        try {
            params.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
            params.put("macAddress", "android");
        }
        params.put("deviceName", AndroidDevice.getDeviceName(getApplicationContext()));
        params.put("platform", "Android");
        params.put("push_token", GCMUtil.getGcmId(this));
        // The email comes from the "email_name" preferences. It defaults to an empty string when
        // none is stored.
        params.put("email", pref.getString("email", ""));
        for (Map.Entry<Integer, String> mapping : sIdParamKeyMapping.entrySet()) {
            TextView tv = (TextView) findViewById(mapping.getKey());
            // Each value is stored without Unicode separator characters (\p{Z}). For example, "010
            // 1234 5678" is saved as "01012345678", while dashes are kept.
            params.put(mapping.getValue(), tv.getText().toString()
                    .replaceAll("/(\\s*)/g|\\p{Z}", ""));
            editor.putString(mapping.getValue(), tv.getText().toString()
                    .replaceAll("/(\\s*)/g|\\p{Z}", ""));
        }
        // commit writes synchronously and returns false if the write fails. Both writes still run,
        // because the JSON save below is not skipped when this one fails.
        success = editor.commit();
        boolean saved = getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_INFO",
                JSONParser.toJson(params));
        success = success && saved;
        return success;
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.prelogin_cancel_text_button:
                finish();
                break;
            // Same sequence as the Done action: validate, stop on failure, reset the flag, save,
            // and open the terms screen only if both writes succeeded.
            case R.id.prelogin_submit_text_button:
                validateUserInput();
                if (!validateInfo)
                    break;

                validateInfo = false;
                if (requestConnectorInfo()) {
                    goToTermsConditions();
                }

                break;
            default:
                super.onControlClick(v);
        }
    }

    void goToTermsConditions() {
        Intent intent = new Intent(this, TermsNConditionsActivity.class);
        startActivity(intent);
    }

    @Override
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        super.onEventMainThread(event);
        switch (event.getConfigType()) {
            // A retry event clears the email field's text, even though initViews hides that field.
            case EventBuses.EventConfig.BUS_CONFIG_PRELOGIN_RETRY:
                 ((EditText) findViewById(R.id.prelogin_input_email)).getText().clear();
                 break;
            // With no domain, the loading bar is dismissed before the domain screen opens.
            case EventBuses.EventConfig.BUS_CONFIG_NODOMAIN:
                dismissLoadingBar();
                goToPreDomain();
                break;
            default:
                break;

        }

    }

    private void goToPreDomain() {
        Intent intent = new Intent(this, PreDomainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSoftKeyboardOpen() {
        super.onSoftKeyboardOpen();
        // The scroll is posted so that it runs after the current layout pass, once the keyboard
        // has resized the window. It then moves the content 400 pixels down.
        final ScrollView scrollView = (ScrollView) findViewById(R.id.prelogin_scroll_parent);
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.scrollBy(0, 400);
            }
        });
    }

    /**
     * The check is posted so that it runs after the focus change has completed, when hasFocus on
     * the other name field reflects the new focus.
     */
    void handleFocusChange(View view, final boolean hasFocus) {
        view.post(new Runnable() {

            @Override
            public void run() {
                if (hasFocus) {
                    highlight(true);
                } else {
                    // On losing focus, the wrapper stays highlighted only if both name fields
                    // report focus at that moment.
                    highlight(mNameInput.getFirstName().hasFocus()
                            && mNameInput.getLastName().hasFocus());
                }
            }
        });
    }

    /**
     * Highlighting is shown through the selected state of the shared wrapper around both name
     * fields, not on the single field.
     */
    void highlight(boolean hightlight) {
        findViewById(R.id.prelogin_contact_name_input_wrapper).setSelected(hightlight);
    }

    /**
     * Shows a localized message with one done button that only dismisses the dialog; the field
     * that failed keeps the focus it was given.
     */
    private void showValidateDialog(final String message) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        // Reset here so that any failed check leaves the flag false, even if it had been true from
        // an earlier submit.
        validateInfo = false;

        dialog.setMessage(message);
        DialogInterface.OnClickListener btnClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        dialog.setPositiveButton(getLocalizedString("btn_done"), btnClick);
        dialog.create().show();
    }
}
