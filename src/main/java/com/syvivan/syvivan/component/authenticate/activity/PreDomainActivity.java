/*
 * Collects a domain from the user, keeps the submit button enabled only while the text passes
 * domain validation, and sends the domain to the server as a background job. Each edit reruns
 * validateUserInput. A submit click hands the field's text to callPreDomain, which saves it to
 * preferences, hides the keyboard, shows the loading bar and queues a PreDomainJob. The activity
 * stays registered on the component event bus from creation to destruction, and a prelogin or
 * prelogin-retry config event closes it.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.ValidatorUtils;
import com.syvivan.syvivan.component.authenticate.job.PreDomainJob;

import java.util.HashMap;
import java.util.Map;

public class PreDomainActivity extends BaseActivity {
    private EditText mDomainInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so config events reach
        // onEventMainThread for the whole life of the activity.
        EventBuses.BUS_COMPONENTS.register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authenticate_pre_domain);
        getWindow().getDecorView().setBackgroundResource(R.drawable.background);
        // Turns off both the options menu and the slide menu for this screen.
        super.setHasOptionsMenu(false);
        this.setSlideMenuEnabled(false);
        initViews();
        /**** Tracker ****/
        Tracker t = getSyvivanApplication()
                .getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        // One screen-view hit is sent per creation, so a rotation or other recreation is counted
        // again.
        t.setScreenName("PreDomainActivity");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees the span in which the
        // activity is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initViews() {
        mDomainInput = (EditText) findViewById(R.id.predomain_input_domain);
        Language selectedLanguage = getLanguagePackManager()
                .getSelectedLanguage();
        if (selectedLanguage == null) {
            selectedLanguage = Language.getAlternativeLanguage();
        }
        TextView topTv = (TextView) findViewById(R.id.predomain_email_authen_top_bar);
        topTv.setText(getLocalizedString("txt_domain_certification"));
        applyLocalizedLangauge(R.id.predomain_welcome_text,
                "txt_domain_infomessage");
        applyLocalizedLangauge(R.id.predomain_submit_text_button, "btn_register");
        applyLocalizedLangauge(R.id.predomain_cancel_text_button, "btn_cancel");
        // Only afterTextChanged does work: each edit, typed or pasted, reruns validation so the
        // submit button follows the current text.
        mDomainInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateUserInput();
            }
        });

    }

    /**
     * Looks up the submit button on every call and enables it only when ValidatorUtils accepts the
     * whole current text, disabling it again as soon as the text stops matching.
     */
    void validateUserInput() {
        Button mButton = (Button) findViewById(R.id.predomain_submit_text_button);
        String domainInput = mDomainInput.getText().toString();
        if (!ValidatorUtils.isValidDomain(domainInput)) {
            mButton.setEnabled(false);
            return;
        }
        log("validated");
        mButton.setEnabled(true);
    }

    protected void callPreDomain(String domain) {
        SharedPreferences userPref;
        SharedPreferences.Editor userPrefEdit;

        // Writes the domain to the private "email_name" preferences under "DomainInput"; commit
        // writes synchronously, so the value is stored before the request is queued.
        userPref = getApplicationContext().getSharedPreferences("email_name",
                MODE_PRIVATE);
        userPrefEdit = userPref.edit();
        userPrefEdit.putString("DomainInput", domain);
        userPrefEdit.commit();

        SoftKeyboardUtils.hideSoftKeyBoardForView(mDomainInput);

        // MLKey carries the app's package name, URL-encoded with Uri.encode, alongside the raw
        // domain.
        Map<String, String> params = new HashMap<String, String>();
        params.put("domain", domain);
        params.put("MLKey", Uri.encode(getPackageName()));
        // This class has no code that dismisses the loading bar; the config events handled below
        // end the screen with finish instead.
        showLoadingBar();
        PreDomainJob job = new PreDomainJob(getRequestUrl(R.string.url_predomain),
                params, getPreferenceManager());
        // The job is handed to JobRunner with the application context, so it does not hold this
        // activity's context.
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.predomain_submit_text_button: {
                // Reads the input through its id, which is the same view held in mDomainInput.
                TextView mTextView = (TextView) findViewById(R.id.predomain_input_domain);
                String domainInput = mTextView.getText().toString();
                callPreDomain(domainInput);
            }
            break;
            case R.id.predomain_cancel_text_button:
                finish();
                break;
            default:
                super.onControlClick(v);
        }

    }

    @Override
    public void onSoftKeyboardOpen() {
        super.onSoftKeyboardOpen();
        final ScrollView v = (ScrollView) findViewById(R.id.prelogin_scroll_parent);
        // Posting defers the 400-pixel scroll to a later turn of the main-thread queue instead of
        // running it inside the keyboard callback.
        v.post(new Runnable() {

            @Override
            public void run() {
                v.scrollBy(0, 400);

            }
        });
    }

    @Override
    public synchronized void onEventMainThread(EventBuses.EventConfig config) {
        super.onEventMainThread(config);
        int config_type = config.getConfigType();
        // Prelogin and prelogin-retry configs both close this screen the same way; other config
        // types get only the base class handling.
        if (config_type == EventBuses.EventConfig.BUS_CONFIG_PRELOGIN) {
            finish();
        } else if (config_type == EventBuses.EventConfig.BUS_CONFIG_PRELOGIN_RETRY) {
            finish();
        }
    }

    void highlight(boolean isHighlight) {
        View layout = findViewById(R.id.predomain_input_domain);
        layout.setSelected(isHighlight);
    }
}
