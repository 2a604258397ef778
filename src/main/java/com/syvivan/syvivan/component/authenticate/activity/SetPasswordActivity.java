/*
 * Collects a new password and its confirmation, checks them, and sends them to the server in
 * encrypted form. Each edit in either field re-runs validateUserInput, which enables the next
 * button once both fields hold text. Pressing next or the text button calls publicKeyRes, which
 * applies the stricter password rule and then requests a server public key. That key arrives as an
 * EventConfig on the component bus and drives callSetPassword, which sends the request. The second
 * EventConfig reply marks the user validated and leads to the login screen, or first to a waiting
 * dialog under the strict policy.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.job.RASEncryptionKeyJob;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.Policy;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.DESEncrypter;
import com.syvivan.syvivan.common.util.RSAEncrypter;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.authenticate.job.SetPasswordJob;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPasswordActivity extends BaseActivity {
    /**
     * Maps each input field's view ID to the localization key of its hint; initViews walks this
     * map to set the hints and attach extra watchers.
     */
    private static final Map<Integer, String> sIdLangKeyMappingForHints = new HashMap<Integer, String>();

    static {
        sIdLangKeyMappingForHints.put(R.id.setpassword_password_edit, "txt_loading11");
        sIdLangKeyMappingForHints.put(R.id.setpassword_confirm_edit, "txt_loading12");
    }

    private EditText mPasswordInput;

    private EditText mConfirmInput;

    /**
     * Next button, kept disabled until validateUserInput sees text in both fields.
     */
    FloatingActionButton actionRegister;

    /**
     * Shared watcher attached to both inputs so that any edit re-checks whether the next button
     * may be enabled.
     */
    private TextWatcher validateTester = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            validateUserInput();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribes this activity to the component bus so the key and set-password replies reach
        // onEventMainThread; paired with the unregister in onDestroy.
        EventBuses.BUS_COMPONENTS.register(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authenticate_set_password_new);
        getWindow().getDecorView().setBackgroundResource(R.drawable.background);
        super.setHasOptionsMenu(false);
        setSlideMenuEnabled(false);
        initViews();

        // Get tracker.
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        // Set screen name.
        tracker.setScreenName("SetPasswordActivity");

        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with reportActivityStop in onStop for Google Analytics activity tracking.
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
        super.onBackPressed();
    }

    private void initViews() {
        mPasswordInput = (EditText) (findViewById(R.id.setpassword_password_edit));
        mConfirmInput = (EditText) (findViewById(R.id.setpassword_confirm_edit));
        // Back and cancel are hidden here, which leaves next and the text button as the visible
        // ways forward.
        FloatingActionButton backBtn = (FloatingActionButton) findViewById(R.id.password_setting_back_btn);
        backBtn.setVisibility(View.GONE);
        ImageButton cancelBtn = (ImageButton) findViewById(R.id.password_setting_cancel_btn);
        cancelBtn.setVisibility(View.GONE);


        Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
        if (selectedLanguage == null) {
            selectedLanguage = Language.getAlternativeLanguage();
        }
        applyLocalizedLangauge(R.id.password_setting_text_btn, "txt_next");
        applyLocalizedLangauge(R.id.password_setting_welcome_txt, "txt_exact_password");
        // Passes the address stored under "email" in the "email_name" preferences, or an empty
        // string if none was saved.
        applyLocalizedLangauge(R.id.password_setting_mail_txt, "", getApplicationContext().getSharedPreferences("email_name", MODE_PRIVATE)
                .getString("email", ""));
        applyLocalizedLangauge(R.id.password_setting_desc_txt, "txt_loading13");

        actionRegister = (FloatingActionButton) findViewById(R.id.password_setting_next_btn);
        // Starts disabled because both fields are empty when the screen opens.
        actionRegister.setEnabled(false);
        mPasswordInput.addTextChangedListener(validateTester);
        mConfirmInput.addTextChangedListener(validateTester);
        // Sets each field's localized hint and attaches one more watcher that also calls
        // validateUserInput.
        for (Map.Entry<Integer, String> entry : sIdLangKeyMappingForHints.entrySet()) {
            TextView edt = (TextView) findViewById(entry.getKey());
            edt.setHint(getLocalizedString(entry.getValue()));
            edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    validateUserInput();
                }
            });
        }
    }

    /**
     * Enables the next button only when both fields are non-empty; length, match and character
     * rules wait for isInvalidPassword on click. For example, password "abc" with an empty
     * confirmation leaves the button disabled.
     */
    void validateUserInput() {
        if (TextUtils.isEmpty(mPasswordInput.getText().toString())) {
            actionRegister.setEnabled(false);
            return;
        }

        if (TextUtils.isEmpty(mConfirmInput.getText().toString())) {
            actionRegister.setEnabled(false);
            return;
        }

        log("validated");
        actionRegister.setEnabled(true);
    }

    /**
     * Called with the public key from the key reply. Encrypts both passwords with DES under a
     * 24-character key from StringUtils.asciiout, encrypts that key with RSA using publicKey, and
     * sends email, both ciphertexts, the wrapped key and the device ID in a SetPasswordJob.
     * Returns without sending when the theme manager has no theme.
     */
    protected void callSetPassword(String publicKey) {
        if (getThemeManager().get() == null) {
            return;
        }
        SoftKeyboardUtils.hideSoftKeyBoardForView(mConfirmInput);
        String email = loadEmail();


        String password = mPasswordInput.getText().toString();
        String cPassword = mConfirmInput.getText().toString();

        DESEncrypter des = new DESEncrypter();
        String encryptKey = StringUtils.asciiout(24);
        // If the DES key cannot be set, the password, confirmation and key fields are sent as
        // empty strings.
        boolean isEncryptKeySet = des.encryptKeySet(encryptKey);
        String desPassword = "", desCPassword = "", rsaKey = "";
        if (isEncryptKeySet) {
            desPassword = des.encrypt(password);
            desCPassword = des.encrypt(cPassword);
            log("Password DES Encrypter");
            rsaKey = RSAEncrypter.encryptRSA(encryptKey, publicKey);
            log("PublicKey RSA Encrypter");
        }

        final Map<String, String> requestParms = new HashMap<String, String>();
        try {
            requestParms.put("email", email);
            requestParms.put("password", desPassword);
            requestParms.put("passwordIdentify", desCPassword);
            requestParms.put("cryptKey", rsaKey);
            // Only getDeviceId can throw here, so on failure the map holds every entry except
            // macAddress and the job is still created and run.
            requestParms.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        final SetPasswordJob setPasswordJob = new SetPasswordJob(getRequestDfUrl(R.string.url_pwdset), requestParms, getPreferenceManager());
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), setPasswordJob);
    }

    /**
     * Returns the address saved under "email" in the "email_name" preferences, or an empty string
     * when none is stored.
     */
    private String loadEmail() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("email_name", MODE_PRIVATE);
        String email_address = sharedPreferences.getString("email", "");
        return email_address;
    }


    /**
     * Returns true when the password is rejected: either field shorter than 8 characters, the two
     * differing, or the pattern failing. The pattern requires no whitespace, at least 8
     * characters, a letter or digit, a letter or one of @#$%^&+=!, and a digit or one of those
     * symbols. So "abcd1234" passes and returns false. "abcdefgh" lacks a digit or symbol,
     * "12345678" lacks a letter or symbol, and "abcd 1234" contains a space; each of these returns
     * true.
     */
    public boolean isInvalidPassword() {
        if (mPasswordInput.getText().toString().length() >= 8 && mConfirmInput.getText().toString().length() >= 8) {
            if (mPasswordInput.getText().toString().equals(mConfirmInput.getText().toString())) {
                String check = mPasswordInput.getText().toString();

                Pattern p = Pattern.compile("^(?=.*[a-zA-Z0-9])(?=.*[a-zA-Z@#$%^&+=!])(?=.*[0-9@#$%^&+=!])(?=.*[a-zA-Z0-9@#$%^&+=!])(?=\\S+$).{8,}$");
                Matcher m = p.matcher(check);
                if (!m.matches()) {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Triggered by next or the text button. Shows an error dialog for an invalid password.
     * Otherwise it shows the loading bar and requests the server public key with the device ID.
     */
    private void publicKeyRes() {
        if (isInvalidPassword()) {
            showAlertInformDialog(getLocalizedString("txt_loading_error_password"));
        } else {
            try {
                Map<String, String> requestParms = new HashMap<String, String>();
                requestParms.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));

                showLoadingBar();
                final RASEncryptionKeyJob job = new RASEncryptionKeyJob(getRequestDfUrl(R.string.url_raskey_public), requestParms, getSyvivanApplication(), this);
                JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onControlClick(View view) {
        switch (view.getId()) {
            case R.id.password_setting_back_btn:
                finish();
                break;
            case R.id.password_setting_cancel_btn:
                finish();
                break;
            case R.id.password_setting_next_btn:
                publicKeyRes();
                break;
            case R.id.password_setting_text_btn:
                publicKeyRes();
                break;
            default:
                super.onControlClick(view);
        }
    }

    @Override
    public void onSoftKeyboardOpen() {
        super.onSoftKeyboardOpen();
    }

    @Override
    public synchronized void onEventMainThread(EventBuses.EventConfig eventResponse) {
        super.onEventMainThread(eventResponse);

        int configType = eventResponse.getConfigType();
        switch (configType) {
            case EventBuses.EventConfig.BUS_CONFIG_SETPASSWORD_RAS_ENCRYPTION_KEYS:
                callSetPassword(eventResponse.getResponse());
                break;
            case EventBuses.EventConfig.BUS_CONFIG_SETPASSWORD:
                dismissLoadingBar();
                // Marks the user validated before leaving. With no theme, or under the moderate
                // policy, it goes straight to login; the strict policy first shows a waiting
                // dialog, and any other policy stays on this screen.
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_VALIDATED", true);

                Theme theme = getThemeManager().get();
                if (theme != null) {
                    if (Policy.moderate == theme.getPolicy()) {
                        goToLogin();
                    } else if (Policy.strict == theme.getPolicy()) {
                        showStrictPolicyWaitingAlert();
                    }
                } else {
                    goToLogin();
                }
                break;
        }
    }

    void showStrictPolicyWaitingAlert() {
        // Picks the dark or light Holo dialog theme from AllThemes.darkTheme.
        int theme = (AllThemes.darkTheme == true) ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, theme);
        builder.setTitle("");
        String msg = getLocalizedString("6");
        builder.setMessage(msg);

        DialogInterface.OnClickListener dlgClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Done is the only button; it leads to login, which also finishes this activity.
                goToLogin();
            }
        };
        builder.setPositiveButton(getLocalizedString("btn_done"), dlgClickListener);
        android.app.AlertDialog alertDlg = builder.create();
        alertDlg.show();
    }

    /**
     * Opens login and finishes this screen so that back does not return to it.
     */
    void goToLogin() {
        Intent intent = new Intent(SetPasswordActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    void highlight(boolean selected) {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.predomain_input_domain);
        layout.setSelected(selected);
    }
}
