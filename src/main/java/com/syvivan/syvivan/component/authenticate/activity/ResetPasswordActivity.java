/*
 * Lets the user choose a new password and submits it in encrypted form. The next button is enabled
 * only while both fields hold text. Tapping it checks the pair with isInvalidPassword and, if the
 * pair is acceptable, requests an RSA public key through RASEncryptionKeyJob. When the key arrives
 * on the component event bus, callResetPassword encrypts both entries with a fresh DES key, wraps
 * that key with RSA and sends everything plus the stored email to the password-change URL. A
 * success event shows a toast and returns to LoginActivity.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.DESEncrypter;
import com.syvivan.syvivan.common.util.RSAEncrypter;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.authenticate.job.ResetPasswordJob;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPasswordActivity extends BaseActivity {

    /**
     * Both fields are read at validation, at the rule check and again when the request is built,
     * so the values sent are whatever the fields hold when the key response arrives.
     */
    private EditText mPasswordInput,
            mConfirmInput;

    private RelativeLayout mParentLayout;

    private FloatingActionButton actionRegister;

    /**
     * Static map from each input's view id to the language-pack key for its hint; initViews
     * iterates it to localize the hints and attach a validation watcher to each field.
     */
    private final static Map<Integer, String> sIdLangKeyMappingForHints = new HashMap<>();

    static {
        sIdLangKeyMappingForHints.put(R.id.setpassword_password_edit, "txt_newpassword_input01");
        sIdLangKeyMappingForHints.put(R.id.setpassword_confirm_edit, "txt_newpassword_input02");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so onEventMainThread receives bus events
        // for the activity's whole lifetime, including the key and reset responses.
        EventBuses.BUS_COMPONENTS.register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate_set_password_new);
        getWindow().getDecorView().setBackgroundResource(R.drawable.background);
        this.setHasOptionsMenu(false);
        this.setSlideMenuEnabled(false);
        initViews();
        // One screen-view hit is sent per creation, named after this class.
        Tracker t = getSyvivanApplication().getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName(ResetPasswordActivity.class.getSimpleName());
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
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Posts an EventActivityDestructor naming SplashActivity on the lifecycle bus before the
        // normal back handling finishes this screen.
        EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(SplashActivity.class));
        super.onBackPressed();
    }

    private void initViews() {

        mParentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
        // Colors come from the color manager rather than the layout, so they follow the active
        // theme.
        mParentLayout.setBackgroundResource(this.getColorManager().getBackground_Level1_3());

        ((TextView) findViewById(R.id.password_setting_text_btn)).setTextColor(this.getColorManager().getTextColor_blue_Level2_2());
        ((TextView) findViewById(R.id.password_setting_welcome_txt)).setTextColor(this.getColorManager().getTextColor_Level1_2());
        // The same variable is reused to style the password field and then the confirmation field;
        // both fields are looked up again below to fill the members.
        EditText temp = (EditText) findViewById(R.id.setpassword_password_edit);
        temp.setTextColor(this.getColorManager().getTextColor_Level3_6());
        temp.setHintTextColor(this.getColorManager().getTextColor_gray_Level2_2());
        temp = (EditText) findViewById(R.id.setpassword_confirm_edit);
        temp.setTextColor(this.getColorManager().getTextColor_Level3_6());
        temp.setHintTextColor(this.getColorManager().getTextColor_gray_Level2_2());
        ((TextView) findViewById(R.id.password_setting_desc_txt)).setTextColor(this.getColorManager().getTextColor_Level3_4());

        mPasswordInput = (EditText) findViewById(R.id.setpassword_password_edit);
        mConfirmInput = (EditText) findViewById(R.id.setpassword_confirm_edit);

        Language selected = getLanguagePackManager().getSelectedLanguage();
        if (null == selected) {
            selected = Language.getAlternativeLanguage();
        }
        applyLocalizedLangauge(R.id.password_setting_text_btn, "txt_next");
        applyLocalizedLangauge(R.id.password_setting_welcome_txt, "txt_loss_newpassword_set");
        // The mail line from the layout is hidden on this screen.
        findViewById(R.id.password_setting_mail_txt).setVisibility(View.GONE);
        applyLocalizedLangauge(R.id.password_setting_desc_txt, "txt_loading13");

        actionRegister = (FloatingActionButton) findViewById(R.id.password_setting_next_btn);
        // Starts disabled; validateUserInput turns it on once both fields are non-empty.
        actionRegister.setEnabled(false);

        // Together with the per-field watchers added in the loop below, each field ends up with
        // two watchers that both call validateUserInput; the check only reads the fields and sets
        // the button, so running it twice gives the same result.
        mPasswordInput.addTextChangedListener(validateTester);
        mConfirmInput.addTextChangedListener(validateTester);

        for (Map.Entry<Integer, String> entry : sIdLangKeyMappingForHints.entrySet()) {
            TextView v = (TextView) findViewById(entry.getKey());
            v.setHint(getLocalizedString(entry.getValue()));

            v.addTextChangedListener(new TextWatcher() {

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
     * Enables the next button only when neither field is empty; length, match and character rules
     * are left to isInvalidPassword on click. For example "abc" and "" leaves it disabled, while
     * "abc" and "xyz" enables it.
     */
    void validateUserInput() {
        String passwordInputText = mPasswordInput.getText().toString();
        if (TextUtils.isEmpty(passwordInputText)) {
            actionRegister.setEnabled(false);
            return;
        }
        String confirmInputText = mConfirmInput.getText().toString();
        if (TextUtils.isEmpty(confirmInputText)) {
            actionRegister.setEnabled(false);
            return;
        }
        this.log("validated");
        actionRegister.setEnabled(true);
    }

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

    void highlight(boolean highlight) {
        ((RelativeLayout) findViewById(R.id.predomain_input_domain)).setSelected(highlight);
    }


    /**
     * Receives the RSA public key from the key response. When no default theme is loaded it
     * returns at once, without hiding the keyboard or sending anything.
     */
    protected void callResetPassword(String key) {

        if (null == this.getThemeManager().getDfTheme()) {
            return;
        }

        SoftKeyboardUtils.hideSoftKeyBoardForView(mConfirmInput);

        String email = loadEmail();

        String password = mPasswordInput.getText().toString();
        String passwordidentify = mConfirmInput.getText().toString();

        DESEncrypter DESdata = new DESEncrypter();
        // A 24-character string from StringUtils.asciiout serves as the DES key for this single
        // request.
        String DESkey = StringUtils.asciiout(24);
        boolean isSetKey = DESdata.encryptKeySet(DESkey);
        if (isSetKey) {
            password = DESdata.encrypt(password);
            passwordidentify = DESdata.encrypt(passwordidentify);
            this.log("Password DES Encrypter");
            // The DES key itself is then encrypted with the received public key and sent as
            // cryptKey alongside the DES-encrypted passwords.
            key = RSAEncrypter.encryptRSA(DESkey, key);
            this.log("PublicKey RSA Encrypter");
        } else {
            // Without a DES key nothing is sent in plain text
            password = "";
            passwordidentify = "";
            key = "";
        }

        Map<String, String> params = new HashMap<>();
        // Entries are put before the device id is read, so if getDeviceId throws IOException the
        // request still goes out with email, password, passwordIdentify and cryptKey but without
        // macAddress.
        try {
            params.put("email", email);
            params.put("password", password);
            params.put("passwordIdentify", passwordidentify);
            params.put("cryptKey", key);
            String macAddress = AndroidDevice.getDeviceId(getApplicationContext());
            params.put("macAddress", macAddress);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The job receives the preference manager; a BUS_CONFIG_RESETTED event, handled in
        // onEventMainThread, completes the flow.
        ResetPasswordJob resetPdwJob = new ResetPasswordJob(getRequestDfUrl(R.string.url_pwdchange), params, getPreferenceManager());
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), resetPdwJob);
        // The loading bar stays up until the BUS_CONFIG_RESETTED event dismisses it.
        this.showLoadingBar();
    }

    /**
     * Reads the email from the private "email_name" preferences and returns an empty string when
     * none was saved.
     */
    private String loadEmail() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
        String email = preferences.getString("email", "");

        return email;
    }

    /**
     * Returns true when the entries must be rejected: either is shorter than 8 characters, the two
     * differ, or the password fails the pattern. The pattern requires no whitespace, at least 8
     * characters, at least one letter or listed symbol, and at least one digit or listed symbol.
     * For example "abcdefgh" fails for lack of a digit or symbol, "12345678" fails for lack of a
     * letter or symbol, and "abcdefg1" passes.
     */
    public boolean isInvalidPassword() {
        if (mPasswordInput.getText().toString().length() < 8 || mConfirmInput.getText().toString().length() < 8)
            return true;

        if (!mPasswordInput.getText().toString().equals(mConfirmInput.getText().toString())) {
            return true;
        }

        String string = mPasswordInput.getText().toString();
        Pattern isPWD = Pattern.compile("^(?=.*[a-zA-Z0-9])(?=.*[a-zA-Z@#$%^&+=!])(?=.*[0-9@#$%^&+=!])(?=.*[a-zA-Z0-9@#$%^&+=!])(?=\\S+$).{8,}$");
        Matcher matcher = isPWD.matcher(string);
        boolean check = !(matcher.matches());
        return check;
    }

    /**
     * First step of submission: only after the local rules pass does it show the loading bar and
     * request the public key. The reset itself is sent later by callResetPassword when the key
     * event arrives. Rejected input shows a localized error dialog and sends nothing.
     */
    private void publicKeyRes() {
        if (!isInvalidPassword()) {
            try {

                Map<String, String> params = new HashMap<>();

                String macAddress = AndroidDevice.getDeviceId(getApplicationContext());
                params.put("macAddress", macAddress);

                this.showLoadingBar();
                RASEncryptionKeyJob rasKeyJob = new RASEncryptionKeyJob(
                        getRequestDfUrl(R.string.url_raskey_public),
                        params,
                        getSyvivanApplication(),
                        this);

                JobRunner.runIfConnectedToNetwork(
                        getApplicationContext(),
                        rasKeyJob
                );

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            this.showAlertInformDialog(this.getLocalizedString("txt_loading_error_password"));
        }

    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {

            // The floating button and the text button beside it both start the same submission.
            case R.id.password_setting_next_btn:
                publicKeyRes();
                break;
            case R.id.password_setting_text_btn:
                publicKeyRes();

                break;
            case R.id.password_setting_cancel_btn:
                finish();
                break;
            case R.id.password_setting_back_btn:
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

            // Clears only the confirmation so the user retypes it; the text watchers fire on the
            // change and disable the next button again.
            case EventBuses.EventConfig.BUS_CONFIG_PASSWORD_INVALID:
                mConfirmInput.setText("");
                break;
            case EventBuses.EventConfig.BUS_CONFIG_RESETPASSWORD_RAS_ENCRYPTION_KEYS:
                // The response carries the RSA public key
                this.callResetPassword(event.getResponse());
                break;

            case EventBuses.EventConfig.BUS_CONFIG_RESETTED:
                showShortToast(this.getLocalizedString("txt_pop_up_change_password"));
                this.dismissLoadingBar();
                // CLEAR_TOP brings an existing LoginActivity to the front and removes the
                // activities above it in the task.
                Intent i = new Intent(this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                this.finish();
                // Posts an EventActivityDestructor naming ProLoginAuthenticationMailSendActivity,
                // as onBackPressed does for SplashActivity.
                EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(ProLoginAuthenticationMailSendActivity.class));
                break;

            default:
                break;

        }

    }

}
