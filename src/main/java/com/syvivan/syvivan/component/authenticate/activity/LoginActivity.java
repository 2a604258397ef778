/*
 * Drives the sign-in screen. It shows the company name, the logo and the remembered email, then
 * runs a chain of network jobs when the login button is pressed. If the email differs from the one
 * saved in the "email_name" preferences, the chain starts with a pre-login request, then loads the
 * theme, checks the allowed email, fetches a public key, authenticates, verifies the user, loads
 * the workflow and the channel list, and finally opens HomeActivity. If the email is the same, the
 * chain starts at the allowed-email check or at the public key. Each step is started from a bus
 * event handler, and fields such as mUserEmail, mAccount, connectorParams and isChangedUser carry
 * state between the handlers. Tokens, the account JSON and user details are written to
 * SharedPreferences and the PreferenceManager along the way.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.account.Account;
import com.syvivan.syvivan.common.account.AccountProvider;
import com.syvivan.syvivan.common.account.ExchangeAccount;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.BaseExceptionEvent;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.exception.NetworkConnectionException;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.job.LoginAllowedEmailJob;
import com.syvivan.syvivan.common.job.LoginThemeJob;
import com.syvivan.syvivan.common.job.PreLoginJob;
import com.syvivan.syvivan.common.job.RASEncryptionKeyJob;
import com.syvivan.syvivan.common.manager.AutoLoginManager;
import com.syvivan.syvivan.common.manager.FileManager;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.model.ExchangeLoginResponse;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.Policy;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.ServerType;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.WorkFlowData;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.DESEncrypter;
import com.syvivan.syvivan.common.util.GCMUtil;
import com.syvivan.syvivan.common.util.NetworkConnectivityUtils;
import com.syvivan.syvivan.common.util.RSAEncrypter;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.ValidatorUtils;
import com.syvivan.syvivan.common.view.CustomAlertDialog;
import com.syvivan.syvivan.component.authenticate.job.ResetPwdValidateCodeJob;
import com.syvivan.syvivan.component.authenticate.job.SendValidationMailJob;
import com.syvivan.syvivan.component.authenticate.job.TermsAgree;
import com.syvivan.syvivan.component.groups.job.WorkflowStatusJob;
import com.syvivan.syvivan.component.groups.model.WorkFlowResponse;
import com.syvivan.syvivan.component.home.activity.HomeActivity;
import com.syvivan.syvivan.component.home.job.ChkVerifyUserJob;
import com.syvivan.syvivan.component.home.model.ChkVerifyUser;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.ProfileDetailResponse;
import com.syvivan.syvivan.component.splash.activity.SplashActivity;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {
	static final String TAG = "LoginActivity";

	/**
	 * Parsed in the pre-login handler and saved as PREF_KEY_CUSTOMER only in the theme handler.
	 * The pre-login handler wipes all preferences before it parses this value.
	 */
	private CustomerResponse mCustomerResponse;
	/**
	 * Holds the prefilled or typed email; the login click copies its text into mUserEmail.
	 */
	private TextView mIdInput;
	private EditText mPasswordInput;

	private Account mAccount;
	private String mAccountType;
	/**
	 * initViews sets this to true at its end whatever the saved account says. The verify-user
	 * handler therefore stores the token and the encrypted password in the account.
	 */
	private boolean mAutoLoginCheck;

	/**
	 * Elapsed-realtime stamp of the last accepted password-help click, used for a one-second
	 * debounce.
	 */
	private long mLastClickTime = 0;

	// User 이메일
	private String mUserEmail = "";
	/**
	 * Text before the first '@' of the email, or the whole input when it has no '@'. It is sent as
	 * login_id when the theme's fullEmailYN is "N".
	 */
	private String mUserId = "";

	private RelativeLayout mParentLayout;

	private ImageView mUserPhoto;

	private AlertDialog mValidationCodeAlert;

	/**
	 * Set by the login click when the typed email differs from the saved one. The exchange-login
	 * handler clears it after it persists the new email, its domain and mUserId.
	 */
	private boolean isChangedUser = false;

	/**
	 * Filled by requestConnectorInfo and persisted as PREF_KEY_USER_INFO by the pre-login handler.
	 * asyncResetPwdValidationCode later reads the email back from that JSON. Each call overwrites
	 * the same keys.
	 */
	private Map<String, String> connectorParams = new HashMap<String, String>();

	/**
	 * Last key delivered by the RSA key event, passed straight into login.
	 */
	private String mPublicKey = "";

    /**
     * Set to true by validateUserInput only when both fields pass their checks.
     */
    private boolean validateInfo = false;


    // Event Listener
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration on the components bus is undone in onDestroy. The EventConfig,
        // ChkVerifyUser and WorkFlowResponse handlers below receive their events through this bus.
        EventBuses.BUS_COMPONENTS.register(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authenticate_login_new);

        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName(TAG);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        if( getThemeManager().getBackground(getApplicationContext()) == null ) {
            getWindow().getDecorView().setBackgroundResource(R.drawable.background);
        }
        else {
            getWindow().getDecorView().setBackgroundDrawable(getThemeManager().getBackground(getApplicationContext()));
        }

        super.setHasOptionsMenu(false);
        setSlideMenuEnabled(false);

        // The account implementation is chosen from the default connector type. initAppTheme may
        // replace both values once the theme arrives.
        mAccountType = getSyvivanApplication().getDfConnectorType();
        mAccount = AccountProvider.getAccount(mAccountType);

        // Each creation overwrites the stored token with an empty string. The verify-user handler
        // writes a new token after a successful check.
        SharedPreferences sharedPref = getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("token", "");
        editor.commit();

        initViews();
    }

    @Override
    public void onStart() {

        // When the application holds no language status entries, the app is restarted with
        // toReStartApp(true). super.onStart and the analytics call still run in either case.
        if(getApplicationContext() == null
                || getSyvivanApplication().getLangStatus().size() == 0
                ) {
            log("Forground ReStart");
            toReStartApp(true);
            log("toReStartApp  is called in onStart");
        }
            super.onStart();
             GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    protected void onResume() {
        super.onResume();

        if (!getSyvivanApplication().isAppStateOK())
            reinitAppState();

        // Posts one destructor event per listed activity class on the lifecycle bus while the
        // login screen is visible.
        EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(UserEmailValdateActivity.class));
        EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(UserInfoInputActivity.class));

        EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(SplashActivity.class));
        EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(ProLoginAuthenticationMailSendActivity.class));
        EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(ResetPwdAuthenticationActivity.class));

        // If the intent carries the logout notification extra, a timed loading bar is shown.
        // initViews has already cleared the password and tokens for this case.
        if (getIntent().getIntExtra("notification_logout_success", -1) == EventBuses.EventConfig.BUS_CONFIG_LOGOUT) {
            logOutLoading();
        }
        showSoftkeybordDelayed();
    }

    /**
     * Asks for the soft keyboard on the password field 500 ms later. The checks skip the request
     * when the field is missing or the activity is finishing. The invalid-password handler reuses
     * this.
     */
    private void showSoftkeybordDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPasswordInput == null || isFinishing()) return;
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mPasswordInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 500);
    }

	/**
	 * Shows the loading bar for 2500 ms after a logout, then hides it unless the activity is
	 * finishing by then.
	 */
	private void logOutLoading() {
		showLoadingBar();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				if (LoginActivity.this.isFinishing())
					return;

				dismissLoadingBar();
			}
		}, 2500);
	}

    @Override
    protected void onDestroy() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroy();
    }

	/**
	 * Clears the typed password and opens the mail-send screen with the reset extra set to true.
	 */
	private void resetPassword() {

		mPasswordInput.setText("");

        Intent intent = new Intent(LoginActivity.this, ProLoginAuthenticationMailSendActivity.class);
        intent.putExtra("com.syvivan.syvivan.PREF_KEY_EMAIL_VALI_RESET", true);
        startActivity(intent);
	}

	/**
	 * Reads the email from the PREF_KEY_USER_INFO JSON that the pre-login handler saved. It keeps
	 * the email in mUserEmail for asyncResetPwdValidateCode, then reuses the same map for the
	 * request.
	 */
	void asyncResetPwdValidationCode() {

		String str = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_INFO", "");

		Log.e("userInfo ", " userInfoJson" + str);

		Type type = new TypeToken<Map<String, String>>() {}.getType();

		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) JSONParser.parse(str, type);
		mUserEmail = map.get("email");

		// Clearing drops every other stored connector field, so only email, appId, appName and
		// macAddress are sent.
		map.clear();

		map.put("email", mUserEmail);
		map.put("appId", this.getPackageName());
        map.put("appName", getString(R.string.app_name));
		try {
			// Falls back to "android" when the device id cannot be read.
			map.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
			map.put("macAddress", "android");
		}

		SendValidationMailJob sendValidationMailJob = new SendValidationMailJob(getRequestDfUrl(R.string.url_validate_pwd_request), map);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), sendValidationMailJob);
	}

	/**
	 * Sends the code together with mUserEmail, which asyncResetPwdValidationCode sets from the
	 * stored user info.
	 */
	void asyncResetPwdValidateCode(String code) {

		Map<String, String> map = new HashMap<String, String>();

		map.put("code", code);
		map.put("email", mUserEmail);

		ResetPwdValidateCodeJob resetPwdValidateCodeJob = new ResetPwdValidateCodeJob(getRequestDfUrl(R.string.url_validate_pwd_verify), map);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), resetPwdValidateCodeJob);

	}

	/**
	 * Sends the auth token from the login response to the channel-user check, along with device,
	 * push, package and language data. The ChkVerifyUser handler below continues the chain.
	 */
	private void verifyUser(String token) {

		Map<String, String> map = new HashMap<String, String>();

		map.put("authToken", token);
		map.put("email", getUserEmail());

		map.put("device_name", AndroidDevice.getDeviceName(getApplicationContext()));
		map.put("device_platform", "Android");
		map.put("push_token", GCMUtil.getGcmId(this));
		map.put("appId", this.getPackageName());
        map.put("appName", getString(R.string.app_name));

        Language language = this.getLanguagePackManager().getSelectedLanguage();
        // Falls back to the alternative language so that a language code is always sent.
        if (language == null) {
            language = Language.getAlternativeLanguage();
        }

		map.put("language", language.getLanguageCode());
		// On an IOException the mac_address entry is left out of the map.
		try {
			map.put("mac_address", AndroidDevice.getDeviceId(getApplicationContext()));
		} catch (IOException e) {
			e.printStackTrace();
		}


		ChkVerifyUserJob chkVerifyUserJob = new ChkVerifyUserJob(getRequestUrl(R.string.url_channel_user_chk), map);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), chkVerifyUserJob);
	}

    /**
     * Final authentication step, called with the public key from the key event. It stops early
     * when a field is empty, when there is no network (posting a NetworkConnectionException) or
     * when no theme is found. Otherwise it builds two encrypted forms of the password and passes
     * the parameters to mAccount.authenticate.
     */
    private void login( String publicKey ) {

        if (isUserPasswordEmpty())
            return;

        if (!NetworkConnectivityUtils.isConnectedToNetwork(getApplicationContext())) {

            EventBuses.BUS_EXCEPTION.post(
                    new BaseExceptionEvent(
                            new NetworkConnectionException()));

            return;
        }

        // In homeless mode the current theme is used. Otherwise the default theme is preferred,
        // and the current theme is the fallback.
        Theme theme = null;
        if( isHomeLess() ) {
            theme = getThemeManager().get();
        }
        else {
            if( getThemeManager().getDfTheme() != null ) {
                theme = getThemeManager().getDfTheme();
            }
            else {
                theme = getThemeManager().get();
            }
        }

        if( theme == null ) {
            return;
        }

        String userLogId;

        // A fullEmailYN of "N" sends only mUserId as login_id; an empty value or any other value
        // sends the full email. For input a@b, "N" gives the login_id a.
        if( !StringUtils.isEmpty(theme.getFullEmailYN()) && theme.getFullEmailYN().equalsIgnoreCase("N") ) {
            userLogId = mUserId;
        }
        else {
            userLogId = mUserEmail;
        }

        String userFullId = mUserEmail;

        String passwordOrg = mPasswordInput.getText().toString();
        // The company logo URL is extra key material. The verify-user handler combines the same
        // email and logo URL again to produce the stored password.
        String dfkey = theme.getCompanyLogoUrl();

        log("CompanyLogoUrl :  " + dfkey);

        String encryptoPw = passwordOrg;
        String encryptoSavePw = "";
        String encryptoKey = "";
        String plainKey = "";

        DESEncrypter desEncrypter = new DESEncrypter();

        // Save password: DES under a key set from the MD5 of the email plus the logo URL. It stays
        // empty if encryptMD5KeySet returns false.
        if( desEncrypter.encryptMD5KeySet(userFullId + dfkey)) {
            encryptoSavePw = desEncrypter.encrypt(passwordOrg);
        }

        // Transport password: DES under a 24-character key from StringUtils.asciiout. That key is
        // itself RSA-encrypted with the received public key and sent as cryptKey.
        plainKey = StringUtils.asciiout( 24 );
        if( desEncrypter.encryptKeySet(plainKey)) {
            encryptoPw = desEncrypter.encrypt(encryptoPw);
            encryptoKey = RSAEncrypter.encryptRSA(plainKey, publicKey);
        }

        // The application account is replaced before the request, so later handlers read this
        // user. The exchange-login and verify handlers both work on mAccount.
        ExchangeAccount exchangeAccount = new ExchangeAccount();
        exchangeAccount.setUser(userFullId);
        exchangeAccount.setPassword(encryptoSavePw);

        getSyvivanApplication().setAccount(exchangeAccount);
        mAccount = exchangeAccount;

        Map<String, String> params = new HashMap<String, String>();
        params.put("login_id", userLogId);
        params.put("login_fullid", userFullId);
        params.put("password", encryptoPw);
        params.put("savepassword", encryptoSavePw);

        params.put("device_name", AndroidDevice.getDeviceName(getApplicationContext()));
        params.put("device_platform", "Android");
        params.put("push_token", GCMUtil.getGcmId(this));
        params.put("cryptKey", encryptoKey);

        // authorityUrl2 is added only outside homeless mode, and only when the current server URL
        // differs from the default one (compared case-insensitively).
        params.put("authorityUrl", getDfServerUrl());
        if( !isHomeLess() && !getServerUrl().equalsIgnoreCase(getDfServerUrl())) {
            params.put("authorityUrl2", getServerUrl());
        }

        try {
            params.put("mac_address", AndroidDevice.getDeviceId(getApplicationContext()));
        } catch (IOException e) {
            // mac_address is sent as an empty string when the device id cannot be read.
            e.getStackTrace();
            params.put("mac_address", "");
        }

        mAccount.authenticate(getRequestDfUrl(R.string.url_login), params);
    }

	/**
	 * Shows the organization name and logo from the current theme, and records the logo file name
	 * under "logo" in the token preferences. The bitmap is read from the "pictures" directory. An
	 * empty name leaves the image unchanged, and read errors are only logged.
	 */
	private void companyLogoSet() {

		String companyLogoFileName;

		Theme theme = getThemeManager().get();

		companyLogoFileName = SplashActivity.extractNameFromUri(theme.getCompanyLogoUrl());

		SharedPreferences sharedPref = getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putString("logo", companyLogoFileName);
		editor.commit();

		TextView companyTxt = (TextView) findViewById(R.id.login_company_txt);
		companyTxt.setTextColor(getColorManager().getTextColor_gray_Level1_1());
		companyTxt.setText(theme.getCompany().getOrganization());

		if (!StringUtils.isEmpty(companyLogoFileName)) {

			ImageView companyLogoImg = (ImageView) findViewById(R.id.login_company_logo);

			getWindowManager().getDefaultDisplay();

			try {
				FileManager fileManager = new FileManager(getApplicationContext());

				Bitmap bitmap = fileManager.readAsBitmap("pictures", companyLogoFileName);

				companyLogoImg.setImageBitmap( bitmap );

			}
			catch (Exception e) {
				log(e.getMessage());
			}
		}
	}

	/**
	 * Binds the views and fills the ID field from the "email_name" preferences. On a logout
	 * notification it also strips the password and access token from both the in-memory account
	 * and the saved account.
	 */
	private void initViews() {

		companyLogoSet();

		getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_THUMB", "");
		getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_LAST_USER_UPDATE", "");

		mParentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
		mParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

		mIdInput = (TextView) findViewById(R.id.login_id_edit);

        getThemeManager().get().getCompany().getOrganization();
		getLocalizedString("txt_login_station_name");


        Button okButton = (Button) findViewById(R.id.login_btn);
		okButton.setTextColor(getColorManager().getTextColor_gray_Level1_1());
		okButton.setText(getLocalizedString("btn_login") + "");

		mPasswordInput = (EditText) findViewById(R.id.login_password_edit);

		mPasswordInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			    // Done, or an Enter key-down, takes the same path as the login button. An empty
			    // password is consumed without action, and returning true stops further key
			    // handling.
			    if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                        ) {

					if( v.length() == 0) return true;
                    onControlClick(findViewById(R.id.login_btn));

			        return true;
			    }

				return false;
			}
		});

		// These are the email and local part that the exchange-login handler writes after a user
		// change.
		SharedPreferences sp1 = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
		mUserEmail = sp1.getString("email", "");
		mUserId = sp1.getString("emailName", "");

		TextView tv = (TextView) findViewById(R.id.login_password_help_text);
		tv.setTextColor(getColorManager().getTextColor_Level1_2());
		((TextView) findViewById(R.id.login_change_text)).setText(Html.fromHtml("<u>" + getLocalizedString("txt_push_different_account") + "<u>"));

		// The password-help link is shown only for the untype server type; for other types it is
		// removed from the layout.
		if (ServerType.untype.toString().equals(mAccountType)) {
			tv.setText( Html.fromHtml( "<u>" + getLocalizedString("txt_confirm_losspassword") + "<u>") );
			tv.setEnabled(true);
		}
		else {
			tv.setVisibility(View.GONE);
		}

		Theme theme = getThemeManager().getDfTheme();
		String str = "";

		if( !StringUtils.isEmpty(str) && theme.getPolicy().equals(Policy.open) ) {
			mIdInput.setText(mUserId);
		}
		else {
			mIdInput.setText(mUserEmail);
		}

		mIdInput.setTextColor(getColorManager().getTextColor_Level1_2());
		mPasswordInput.setTextColor(getColorManager().getTextColor_Level3_6());
		mPasswordInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
		mPasswordInput.setHint(getLocalizedString("login_pwd"));

		Account account = null;
		
		// Logout case: the application account keeps its user and email but loses the password and
		// access token, and the app token is blanked. The JSON saved under PREF_KEY_ACCOUNT is
		// rewritten the same way.
		if (getIntent().getIntExtra("notification_logout_success", -1) == EventBuses.EventConfig.BUS_CONFIG_LOGOUT) {

			Account savedAccount = JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_ACCOUNT", ""), ExchangeAccount.class);
			
			if (getSyvivanApplication().getAccount() != null) {

				ExchangeAccount tempAccount = new ExchangeAccount();
				tempAccount.setUser(getSyvivanApplication().getAccount().getUser());
				tempAccount.setEmail(getSyvivanApplication().getAccount().getEmail());
				tempAccount.setPassword("");
				tempAccount.setAccessToken("");

				getSyvivanApplication().setAccount(tempAccount);
				getSyvivanApplication().setToken("");
			}
		
			if (savedAccount != null) {
				savedAccount.setPassword("");
				savedAccount.setAccessToken("");
				getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_ACCOUNT", JSONParser.toJson(savedAccount));
			}
		}

		//auto login
		if ("exchange".equalsIgnoreCase(mAccountType)) {
			// For the exchange connector, the saved account's user becomes the app username. If
			// that account has auto-login enabled, its user also replaces mUserEmail.
			account = JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_ACCOUNT", ""), ExchangeAccount.class);
			if (account != null) {
				getSyvivanApplication().setUsername(account.getUser());
			}
		}
		if (account != null) {
			if (account.isAutoLogin()) {
				mUserEmail = account.getUser();
				mAutoLoginCheck = account.isAutoLogin();
			}
		}

        // Overrides the saved setting, so auto-login is on for every login made from this screen.
        mAutoLoginCheck = true;


		// When the ID field is already filled, focus moves to the password field.
		if (!StringUtils.isEmpty(mIdInput.getText().toString()))
			((EditText) findViewById(R.id.login_password_edit)).requestFocus();
	}

    // allowed email
    private void allowedEmail(String email) {

        Log.e(TAG, " *** allowedEmail");

        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("appId", this.getPackageName());
        params.put("device_platform", "Android");

        LoginAllowedEmailJob loginAllowedEmailJob = new LoginAllowedEmailJob(getRequestDfUrl(R.string.url_allowed_email), params, "Y", this.mAccountType);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), loginAllowedEmailJob);
    }

	/**
	 * Sends agreement "Y" for both term kinds with empty versions, using the token stored by the
	 * verify handler. The TERMS_OF_USER_AGREE handler then loads the workflow.
	 */
	private void requestTermsStationAgree() {

		Map<String, String> params = new HashMap<String, String>();

		params.put("sagree", "Y");
        params.put("sver", "");
		params.put("pagree", "Y");
        params.put("pver", "");
		params.put("token", getToken());

		TermsAgree job = new TermsAgree(getRequestUrl(R.string.url_term_agree), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Requests the RSA public key, keyed by the device id. If reading the id throws, no request is
	 * sent.
	 */
	private void publicKeyRes() {

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
			RASEncryptionKeyJob job = new RASEncryptionKeyJob(getRequestDfUrl(R.string.url_raskey_public), params, getSyvivanApplication());
			JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true and shows an alert when a field is empty. The ID is checked before the
	 * password, so only one message appears; for example, when both are empty the ID message is
	 * shown.
	 */
	private boolean isUserPasswordEmpty() {
		String errorMessage = null;

		if (TextUtils.isEmpty(mIdInput.getText())) {
			errorMessage = getLocalizedString("alert_confirm_id_missing");
		} else if (TextUtils.isEmpty(mPasswordInput.getText())) {
			errorMessage = getLocalizedString("alert_confirm_password_missing");
		}

		if (!TextUtils.isEmpty(errorMessage)) {
			showAlertInformDialog(errorMessage, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					focusOnFirstEmptyInput(mPasswordInput);
				}
			});
			return true;
		}

		return false;
	}

	@Override
	public synchronized void onEventMainThread(EventBuses.EventConfig event) {

        // Events that arrive while the activity is finishing are ignored.
        if(isFinishing() || !(this instanceof LoginActivity))
        {
            return;

        }

		switch (event.getConfigType()) {

			case EventBuses.EventConfig.BUS_CONFIG_TERMS_OF_USER_AGREE : //term
			// Clears the terms-agree flag before loading the workflow.
			getSyvivanApplication().setTermsAgree(false);
			loadWorkflow();
			break;

			case EventBuses.EventConfig.BUS_CONFIG_STATION_FLEXINFO_LIST_COMPLETE_EVENT: {
				// A completed channel list ends the chain at HomeActivity.
				goToHome();
				break;
			}

			// public key received
			case EventBuses.EventConfig.BUS_CONFIG_RAS_ENCRYPTION_KEYS :
			// Stores the key in mPublicKey and logs in with it in one step.
			login(mPublicKey = event.getResponse());
			break;

			case EventBuses.EventConfig.BUS_CONFIG_NODOMAIN :
			// Hides the loading bar started by the click, then posts an exception event with error
			// code 13.
			dismissLoadingBar();
			EventBuses.BUS_EXCEPTION.post(BaseExceptionEvent.eventWithErrorCode(13));
			break;

			//getPeople
			case EventBuses.EventConfig.BUS_CONFIG_ALLOWED_EMAIL_LOGIN: {
				// Profile fields, including the email, overwrite the "email_name" preferences. The
				// public key request follows even when no profile came back.
				People people = JSONParser.parse(event.getResponse(), ProfileDetailResponse.class).getPeople();

				if (people != null) {
					SharedPreferences sp1 = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp1.edit();
					editor.putString("phoneNumber", people.getMobilePhone());
					editor.putString("firstName", people.getFirstName());
					editor.putString("lastName", people.getLastName());
					editor.putString("email", people.getEmail());
					editor.commit();
				}
				//RAS key encryption
				 publicKeyRes();

				break;
			}
			default:
			break;
		}

	}

	/**
	 * Handles the theme, exchange-login, pre-login and invalid-password steps. Other config types
	 * pass through the switch unhandled.
	 */
	public void onEvent(EventBuses.EventConfig event) {

		SyvivanApplicaiton app = getSyvivanApplication();

		switch (event.getConfigType()) {
			// theme ready
			case EventBuses.EventConfig.BUS_CONFIG_THEME_LOGIN: {
				log("theme ready");
				// initAppTheme runs before allowedEmail because it replaces mAccountType, which
				// allowedEmail sends.
				initAppTheme();
				app.setThemeReady(true);

				// Saved here because the pre-login handler wiped the preferences;
				// initConnectorInfo reads it right back.
				if (mCustomerResponse != null) {
					getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CUSTOMER", JSONParser.toJson(mCustomerResponse));
				}
				initConnectorInfo();
                allowedEmail(mUserEmail);
				break;
			}
			// login completed
			case EventBuses.EventConfig.BUS_CONFIG_EXCHANGE_LOGIN : {

					if( isHomeLess() ) {
						getThemeManager().get();
					}
					else {
						getThemeManager().getDfTheme();
					}

					// Only after a user change are the new email, its domain and mUserId
					// persisted, and the logo refreshed. The domain is the second '@' segment, so
					// "a@b@c" gives "b".
					if( isChangedUser ) {
						isChangedUser = false;

						SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPref.edit();
						if( mUserEmail.contains("@") ) {
							editor.putString("emailValidateDomain",  mUserEmail.split("@")[1]);
						}
						editor.putString("email", mUserEmail);
						editor.putString("emailName", mUserId);
						editor.commit();

						companyLogoSet();
					}


					// The customer value is used only in the log line below.
					Customer customer = JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CUSTOMER", ""), CustomerResponse.class).getCustomer();
					// Without an account user the chain stops here, and no verify request is sent.
					if (mAccount == null || mAccount.getUser() == null) {
						log("for some reason, we could not proceed. EventConfig: + " + event + ", customer info: " + customer);
						return;
					}

					ExchangeLoginResponse resp = JSONParser.parse(event.getResponse(), ExchangeLoginResponse.class);
					String token = resp.getAuthToken();

					// A workOn of "Y" stores true and any other non-null value stores false. A
					// null value leaves the saved flag untouched.
					if( resp.getWorkOn() != null) {
						PreferenceManager.getInstance(this).save("com.syvivan.syvivan.PREF_KEY_USER_WORK_ON_OFF_HOME_STATION_FLAG", "Y".equals(resp.getWorkOn()));
					}

					app.setUsername(mAccount.getUser().trim());
					app.setUserEmailaddr(app.getUsername());

					verifyUser(token);
				break;
			}
			// customer info received
			case EventBuses.EventConfig.BUS_CONFIG_PRELOGIN:
                // All preferences are removed first, so the saves that follow are the only entries
                // this handler leaves behind.
                getPreferenceManager().removeAll();

				app.clearState2();

				getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_INFO", JSONParser.toJson(connectorParams));

				String response = event.getResponse();
				mCustomerResponse = JSONParser.parse(response, CustomerResponse.class);

				getSyvivanApplication().init(response);
				app.setServerInfoReady(true);

				String serverUrl = mCustomerResponse.getCustomer().getMlServerUrl();
				String serverType = mCustomerResponse.getCustomer().getMlConnectorType().getType();

					SharedPreferences sharedPref = getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPref.edit();

					// Server URL and type are written only when the customer response supplies
					// them.
					if (serverUrl != null) {
						editor.putString("serverurl", serverUrl);
					}
					if (serverType != null) {
						editor.putString("servertype", serverType);
					}
					editor.commit();


                // The theme request comes last, after the application has been initialised from
                // this response.
                loadThemeInfo();

			break;

			// clear the password input
			case EventBuses.EventConfig.BUS_CONFIG_PASSWORD_INVALID:
				// An invalid password clears the field and brings the keyboard back.
				mPasswordInput.setText("");
				showSoftkeybordDelayed();
			break;
		}

	}

	/**
	 * Continues only when the result carries a token. A null result or an empty token hides the
	 * loading bar and stops the chain.
	 */
	public synchronized void onEventMainThread(ChkVerifyUser chkVerifyUser) {


		SyvivanApplicaiton app = getSyvivanApplication();

		if (chkVerifyUser != null && !StringUtils.isEmpty(chkVerifyUser.getToken())) {

			// When the user's agreed version is below the current one (for example 1 < 2),
			// PREF_KEY_TERMS_SHOW becomes true unless the app's terms-agree flag is set. Equal
			// versions leave the preference unchanged.
			int userVer = chkVerifyUser.getTermInfo().getAgreeTSVer();
			int appVer = chkVerifyUser.getTermInfo().getTermSVer();

			if (userVer < appVer) {
				if (!app.isTermsAgree()) {
					getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_TERMS_SHOW", true);
				}
				else
					getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_TERMS_SHOW", false);
			}

			// The same token becomes both the default token and the current token, in memory and
			// in the token preferences.
			String token = chkVerifyUser.getToken();
			app.setDfToken(token);
			app.setToken(token);

			SharedPreferences sharedPref = getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();

			editor.putString("token", token);
			editor.putString("dfToken", app.getDfToken());
			editor.putString("serverurl", app.getServerUrl());
			editor.putString("user_email", mUserEmail);
			editor.commit();

			app.setUsername(mAccount.getUser().trim());
			app.setUserEmailaddr(app.getUsername());

			// With auto-login, the account stores the token and a DES-encrypted password keyed
			// from the email plus logo URL, as in login. In homeless mode, AutoLoginManager also
			// records that password for the current server.
			mAccount.setAutoLogin(mAutoLoginCheck);
			if (mAutoLoginCheck) {
				mAccount.setAccessToken(token);
				mAccount.setAccessDfToken(token);

                Theme theme = null;
                if( isHomeLess() ) {
                    theme = getThemeManager().get();
                }
                else {
                    theme = getThemeManager().getDfTheme();
                }

                if( theme != null ) {
                    String passwordOrg = mPasswordInput.getText().toString();
                    String dfkey = theme.getCompanyLogoUrl();
                    String encryptoSavePw = new DESEncrypter(mUserEmail + dfkey).encrypt(passwordOrg);
                    mAccount.setPassword(encryptoSavePw);

                    if( isHomeLess() ) {
                        // 간편로그인 유닛, 패스워드 저장
                        AutoLoginManager.getInstance(this).putAutoLoginInfo(getServerUrl(), encryptoSavePw);
                    }
                }
			}
			else {
				mAccount.setAccessToken("");
			}

			// The account JSON, now carrying the email, is what initViews reads on a later start.
			getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_VALIDATED", true);
			mAccount.setEmail(mUserEmail);
			getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_ACCOUNT", JSONParser.toJson(mAccount));

			GCMUtil.getGcmId(this);
		}
		else {
			dismissLoadingBar();
			return;
		}

        // When the terms-agree flag is set, the agreement is sent first and its handler then loads
        // the workflow, so both paths reach loadWorkflow.
        if( app.isTermsAgree() ) {
            requestTermsStationAgree();
        }
        else {
            loadWorkflow();
        }

	}

    void goToTermsConditions(final String title, final String html) {
		Intent intent = new Intent(this, TermsNConditionsActivity2.class);
		startActivity(intent);
    }

    /**
     * Stores the token and account in the same way as the ChkVerifyUser handler, but skips the
     * terms check and always loads the workflow.
     */
    private void saveVerifyUser(String token) {

        SyvivanApplicaiton app = getSyvivanApplication();

        app.setDfToken(token);
        app.setToken(token);

        SharedPreferences sharedPref = getSharedPreferences("com.syvivan.syvivan.PREF_KEY_ACCOUNT_TOKEN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putString("token", token);
        editor.putString("dfToken", app.getDfToken());
        editor.putString("serverurl", app.getServerUrl());
        editor.putString("user_email", mUserEmail);
        editor.commit();

        app.setUsername(mAccount.getUser().trim());
        app.setUserEmailaddr(app.getUsername());

        mAccount.setAutoLogin(mAutoLoginCheck);
        if (mAutoLoginCheck) {
            mAccount.setAccessToken(token);
            mAccount.setAccessDfToken(token);

            Theme theme = null;
            if( isHomeLess() ) {
                theme = getThemeManager().get();
            }
            else {
                theme = getThemeManager().getDfTheme();
            }

            if( theme != null ) {
                String passwordOrg = mPasswordInput.getText().toString();
                String dfkey = theme.getCompanyLogoUrl();
                String encryptoSavePw = new DESEncrypter(mUserEmail + dfkey).encrypt(passwordOrg);
                mAccount.setPassword(encryptoSavePw);

                if( isHomeLess() ) {
                    // 간편로그인 유닛, 패스워드 저장
                    AutoLoginManager.getInstance(this).putAutoLoginInfo(getServerUrl(), encryptoSavePw);
                }
            }
        }
        else {
            mAccount.setAccessToken("");
        }

        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_USER_VALIDATED", true);
        mAccount.setEmail(mUserEmail);
        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_ACCOUNT", JSONParser.toJson(mAccount));

        GCMUtil.getGcmId(this);

        loadWorkflow();

    }

	/**
	 * Stores the common flow and task flow when present, refreshes the top fragment and loads the
	 * channel list. A null response still goes on to the channel list. The loading bar is hidden
	 * and then shown again around that request.
	 */
	public void onEventMainThread(WorkFlowResponse response) {
		dismissLoadingBar();


			if (response != null) {
				WorkFlowData workFlowData = new WorkFlowData();
				workFlowData.setCommonFlow(response.getCommonFlow());
				workFlowData.setWorkFlow(response.getWorkFlow());
				getSyvivanApplication().setWorkFlowData(workFlowData);
			}

			EventBuses.BUS_COMPONENTS.post(RefreshBroadcast.INSTANCE_TOP_FRAGMENT);
			showLoadingBar();
			loadChannelList(true);

	}

	/**
	 * Starts home with the first-run extra, then finishes this screen so it is removed from the
	 * back stack.
	 */
	void goToHome() {

		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("com.syvivan.syvivan.EXTRA_FIRST_APP_RUN", true);
		startActivity(intent);
		finish();
	}

	private void showValidateDialog(String message) {

		// Uses the holo dark dialog theme when AllThemes.darkTheme is set, and holo light
		// otherwise. The only button dismisses the dialog.
		int theme = AlertDialog.THEME_HOLO_LIGHT;
		if (AllThemes.darkTheme) {
			theme = AlertDialog.THEME_HOLO_DARK;
		}

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this, theme);
		builderSingle.setMessage(message);

		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {

					case AlertDialog.BUTTON_POSITIVE:
					dialog.dismiss();
					break;

					default:
					break;
				}
			}
		};

		builderSingle.setPositiveButton(getLocalizedString("btn_done"), clickListener);
		builderSingle.create().show();
	}

	/**
	 * Checks the email format, then that the password is not empty. A failure shows a dialog and
	 * focuses the failing field. validateInfo is set only when both checks pass.
	 */
	void validateUserInput() {

        getThemeManager().get();

        if (mIdInput != null && !ValidatorUtils.isValidEmail(mIdInput.getText().toString())) {
            showValidateDialog(getLocalizedString("alert_confirm_id_missing"));
            ((EditText) findViewById(R.id.login_id_edit)).requestFocus();
            return;
        }

        if (mPasswordInput != null && TextUtils.isEmpty(mPasswordInput.getText())) {
            showValidateDialog(getLocalizedString("alert_confirm_password_missing"));
            ((EditText) findViewById(R.id.login_password_edit)).requestFocus();
            return;
        }

        validateInfo = true;

        log("validated");


	}

	@Override
	public void onControlClick(View view) {

		switch (view.getId()) {

			case R.id.login_btn:
			{
				// The previously saved email, compared with the typed one to choose which flow to
				// start.
				SharedPreferences sp1 = getApplicationContext().getSharedPreferences("email_name", Context.MODE_PRIVATE);
				String userEmail = sp1.getString("email", "");

				mUserEmail = mIdInput.getText().toString();

				// The text before the first '@' becomes mUserId, so "a@b" gives "a". Input without
				// '@' is used whole.
				if( mUserEmail.contains("@") ) {
					mUserId  = mUserEmail.split("@")[0];
				}
				else {
					mUserId = mUserEmail;
				}


                    // A different email restarts from the pre-login request. The break leaves the
                    // switch and the else branch returns, so neither falls into the change-account
                    // case.
                    if( !userEmail.equals(mUserEmail) ) {
                        isChangedUser = true;
                        requestConnectorInfo();
						break;
                    }
                    else {
                        Theme theme = null;
                        if( getThemeManager().getDfTheme() != null ) {
                            theme = getThemeManager().getDfTheme();
                        }
                        else {
                            theme = getThemeManager().get();
                        }
                        // A closedAuthYN of "y" (in any case) checks the allowed email first;
                        // otherwise the flow goes straight to the public key request.
                        boolean allowState = "y".equalsIgnoreCase(theme.getClosedAuthYN());

                        if( allowState ) {
                            allowedEmail(mUserEmail);
                            showLoadingBar();
                        }
                        else {
                            publicKeyRes();
                            showLoadingBar();
                        }

                        return;
                    }
			}

			case R.id.login_change_text:
			case R.id.login_change_lay:
			// Confirming wipes the preferences and app state and then restarts the app. Cancel
			// does nothing.
			CustomAlertDialog.createConfirmDialog(this, "", getLocalizedString("txt_confirm_different_account")
			, getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					getPreferenceManager().removeAll();
					getSyvivanApplication().clearState2();
					getSyvivanApplication().oderSharedPreferencesClear();
					
					//save not show guide on first login
					PreferenceManager.getInstance(getApplicationContext()).save("com.syvivan.syvivan.PREF_KEY_SAVE_ONBOARDING_GUIDE_CHK", true);
					
					toReStartApp(false);
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}, -1).show();
			break;

			case R.id.login_password_help_lay:
			case R.id.login_password_help_text:
			// Clicks less than 1000 ms after the last accepted one are dropped. With a click
			// accepted at 5000, a click at 5600 is ignored and a click at 6100 passes.
			if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
				return;
			}
			mLastClickTime = SystemClock.elapsedRealtime();

			resetPassword();
			break;
			default:
			super.onControlClick(view);
		}
	}

	@Override
	public void onBackPressed() {
		// Posts a destructor event for HomeActivity before the default back handling.
		EventBuses.BUS_COMPONENTS_LIFE.post(new EventBuses.EventActivityDestructor(HomeActivity.class));
		super.onBackPressed();
	}

    /**
     * Starts the chain for a new user by sending device, push and package data plus the email to
     * the pre-login endpoint. The loading bar stays up until a later handler hides it.
     */
    protected void requestConnectorInfo() {
		try {
			connectorParams.put("macAddress", AndroidDevice.getDeviceId(getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
			connectorParams.put("macAddress", "android");
		}
		connectorParams.put("deviceName", AndroidDevice.getDeviceName(getApplicationContext()));
		connectorParams.put("platform", "Android");
		connectorParams.put("push_token", GCMUtil.getGcmId(this));
		connectorParams.put("MLKey", Uri.encode( this.getPackageName()));
		// Unicode space separators (\p{Z}) are stripped from the email before it is sent.
		connectorParams.put("email", mUserEmail.replaceAll("/(\\s*)/g|\\p{Z}", ""));

        showLoadingBar();
		PreLoginJob preLoginJob = new PreLoginJob(getRequestDfUrl(R.string.url_prelogin), connectorParams);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), preLoginJob);
	}

	/**
	 * Requests the workflow status with the current token. The WorkFlowResponse handler takes the
	 * result.
	 */
	private void loadWorkflow() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("MLKey", Uri.encode( getPackageName() ));
		WorkflowStatusJob workflowStatusJob = new WorkflowStatusJob(getRequestDfUrl(R.string.url_task_workflow), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), workflowStatusJob);

	}

	/**
	 * Sends the default display's pixel width and height to the init-info endpoint. The last job
	 * argument is true when the current server URL differs from the default one; this comparison
	 * is case-sensitive, unlike the one in login.
	 */
	private void loadThemeInfo() {

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		Map<String, String> params = new HashMap<String, String>();
		params.put("width", String.valueOf(width));
		params.put("height", String.valueOf(height));

		LoginThemeJob loadingThemeJob = new LoginThemeJob(getApplicationContext()
				, getRequestDfUrl(R.string.url_init_info)
			, params
				, this.getThemeManager()
				, this.getPreferenceManager()
                , !getServerUrl().equals(getDfServerUrl())
                );

		JobRunner.runIfConnectedToNetwork(getApplicationContext(), loadingThemeJob);
	}

	/**
	 * Copies the storage URL, server type and connector types from the current theme, and rebuilds
	 * mAccount from the default theme's connector type. dfTheme is dereferenced without a check,
	 * so it must be loaded whenever theme is. With no theme, nothing changes.
	 */
	private void initAppTheme() {

		SyvivanApplicaiton app = getSyvivanApplication();

		Theme theme = getThemeManager().get();
        Theme dfTheme = getThemeManager().getDfTheme();

		log("theme : " + theme);

		if (theme != null) {

			app.setFileStorageUrl(theme.getFileStorage());

			app.setServerType(theme.getServerType());
			app.setConnectorType(theme.getConnectorType().toString());
			app.setDfConnectorType(dfTheme.getConnectorType().toString());

			// set account
			mAccountType = dfTheme.getConnectorType().toString();
			mAccount = AccountProvider.getAccount(mAccountType);

			// set company name
			getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMPANY_NAME", theme.getCompany().getOrganization());
		}
	}

	/**
	 * Re-initialises the application from the saved customer JSON and records the resulting server
	 * URL as the base server URL. An empty preference leaves everything as it was.
	 */
	private void initConnectorInfo() {

		SyvivanApplicaiton app = getSyvivanApplication();

		String customer = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_CUSTOMER", "");

		if (!customer.isEmpty()) {
			getSyvivanApplication().init(customer);
			app.setServerInfoReady(true);
			getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", getSyvivanApplication().getServerUrl());
		}

	}
}
