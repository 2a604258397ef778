/*
 * Collects an IMAP account (email address and password) for a fixed "Gmail" profile and stores it
 * through PreferenceManager. onActivityCreated gets the preference manager before wiring the
 * views, because the confirm button's listener depends on it. On confirm, the username is saved as
 * typed, the password is saved DES-encrypted, and the fragment finishes. The encryption key is
 * built from the logged-in user's email address followed by the theme's company logo URL.
 */
package com.syvivan.syvivan.component.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.util.DESEncrypter;

public class SettingsImapFragment extends BaseFragment {

    public static final String TAG = SettingsImapFragment.class.getName();
    PreferenceManager mPreferenceManager;
    /**
     * Defaults to Pod and is only logged by updateActionBar; setComponent replaces it.
     */
    ApplicationComponent component = ApplicationComponent.Pod;
    private EditText etEmailAddr;
    private EditText etPassword;
    private TextView tvMailType;
    private Button btnConfirm;
    /**
     * Fixed to "Gmail" and used only to build the "Mail Type" label and a log line.
     */
    private String profileType = "Gmail";

    public SettingsImapFragment() {
    }

    public void setComponent(ApplicationComponent component) {
        this.component = component;
        if (component == ApplicationComponent.Messages) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_imap, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get tracker.
        Tracker t = getSyvivanApplication().getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("SettingsImapFragment");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be assigned before initUI, whose confirm listener saves through mPreferenceManager.
        mPreferenceManager = PreferenceManager.getInstance(getBaseActivity());
        initViews();
        initUI();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateActionBar();
    }

    @Override
    public void updateActionBar() {
        log("component: " + component);
        updateActionBarTitle("set_location_share");

        log("profileType: " + profileType);
    }

    @Override
    public void localize() {
        super.localize();
    }

    private void initViews() {
        etEmailAddr = (EditText) getView().findViewById(R.id.setting_imap_email);
        etPassword = (EditText) getView().findViewById(R.id.setting_imap_password);
        tvMailType = (TextView) getView().findViewById(R.id.setting_mail_type);
        btnConfirm = (Button) getView().findViewById(R.id.setting_imap_confirm);
    }

    private void initUI() {
        tvMailType.setText("Mail Type : " + profileType);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text fields are read at click time, so whatever is typed at that moment is
                // saved, including empty strings.
                String usename = etEmailAddr.getText().toString();
                String pass = etPassword.getText().toString();

                // The username is stored unencrypted, while the password goes through
                // saveEncryptedPassword.
                mPreferenceManager.save("com.syvivan.syvivan.PREF_KEY_IMAP_USENAME", usename);
                saveEncryptedPassword(pass);
                // The fragment closes only after both values have been handed to the preference
                // manager.
                finish();
            }
        });
    }

    private void saveEncryptedPassword(String pass) {
        //first get the key part, company url
        String companyUrl = getBaseActivity().getThemeManager().get().getCompanyLogoUrl();

        //Get the other key part, user email address
        String email = ((SyvivanApplicaiton) getBaseActivity().getApplicationContext()).getUserEmailaddr();

        //create a encyrpter
        DESEncrypter em = new DESEncrypter(email + companyUrl);
        log("save Password");
        String encyptedPass = em.encrypt(pass);
        // Only the encrypted form is stored, under a key separate from the username's key.
        mPreferenceManager.save("com.syvivan.syvivan.PREF_KEY_IMAP_PASS", encyptedPass);
    }
}
