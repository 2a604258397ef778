/*
 * Shows the step before a validation email is sent. The title and text depend on two intent flags:
 * reset password, then first user. Next either opens the password reset screen or collects user,
 * customer, language and location data and sends a PreSendValidationMailJob while a loading bar
 * shows. The activity listens on BUS_COMPONENTS from onCreate to onDestroy, and when the
 * pre-validation mail event arrives it opens PreLoginAuthenticationActivity. onStart creates the
 * location helper that the request reads and onStop shuts it down.
 */
package com.syvivan.syvivan.component.authenticate.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.common.model.CustomerResponse;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.authenticate.job.PreSendValidationMailJob;

import java.util.Map;
import java.util.TimeZone;

public class ProLoginAuthenticationMailSendActivity extends BaseActivity {


    private static String TAG = ProLoginAuthenticationMailSendActivity.class.getName();

    /**
     * Both flags come from intent extras and default to false; isResetPassword is checked first,
     * so it wins when both are set.
     */
    private boolean isFirstUser = false;
    private boolean isResetPassword = false;
    FusedLocationUtil mFusedLocationUtil;
    /**
     * Time of the last accepted tap on the next button, in elapsedRealtime milliseconds, used to
     * drop repeated taps.
     */
    private long mLastClickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_authenticate_email_send);
        EventBuses.BUS_COMPONENTS.register(this);
        super.setHasOptionsMenu(false);
        setSlideMenuEnabled(false);
        isFirstUser = getIntent().getBooleanExtra("com.syvivan.syvivan.PREF_KEY_EMAIL_VALI_FIRST", false);
        isResetPassword = getIntent().getBooleanExtra("com.syvivan.syvivan.PREF_KEY_EMAIL_VALI_RESET", false);
        initView();
    }

    /**
     * Initialize view. Assign values to views.
     */
    private void initView() {
        applyLocalizedLangauge(R.id.prelogin_info_text_btn, "txt_next");
        if (isResetPassword) {
            applyLocalizedLangauge(R.id.prelogin_info_welcome_text, "txt_loading16_3_title");
            applyLocalizedLangauge(R.id.prelogin_info_desc_text, "txt_loading16_3_description");
        } else {
            if (isFirstUser) {
                applyLocalizedLangauge(R.id.prelogin_info_welcome_text, "pre_login_instruction1");
                applyLocalizedLangauge(R.id.prelogin_info_desc_text, "txt_loading16_1_description");
            } else {
                applyLocalizedLangauge(R.id.prelogin_info_welcome_text, "txt_loading16_2_title");
                applyLocalizedLangauge(R.id.prelogin_info_desc_text, "txt_loading16_2_description");
            }
        }
        String email = "";
        Context context = getApplicationContext();
        SharedPreferences sharedPref = context.getSharedPreferences("email_name", Context.MODE_PRIVATE);
        // The address is the one saved under "email", or empty when nothing is stored.
        email = sharedPref.getString("email", "");

        int nStart = email.indexOf(email); // if not find, return -1
        if (nStart != -1) {
            SpannableStringBuilder style = new SpannableStringBuilder(email);
            int nLen = nStart + email.length();
            style.setSpan(new StyleSpan(Typeface.BOLD), nStart, nLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) findViewById(R.id.prelogin_info_desc_mail_text)).setText(style);
        } else
            ((TextView) findViewById(R.id.prelogin_info_desc_mail_text)).setText(email);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new helper is made each time the screen starts, because onStop shuts down the previous
        // one.
        mFusedLocationUtil = new FusedLocationUtil(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mFusedLocationUtil != null) {
            // Stops location sharing and drops the cached fix when the screen leaves view.
            mFusedLocationUtil.closeShareLocation();
            mFusedLocationUtil.clearCurrentLocation();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the terms flag is set, back clears it and goes on to the email validation screen.
        if (getSyvivanApplication().isTermsInPlay()) {
            getSyvivanApplication().setTermsInPlay(false);
            Intent intent = new Intent(this, UserEmailValdateActivity.class);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.prelogin_info_back_btn:
                // With a DF server URL set, the state and the saved customer and base server URL
                // are cleared before going back.
                if (!StringUtils.isEmpty(getSyvivanApplication().getDfServerUrl())) {
                    getSyvivanApplication().clearState2();
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CUSTOMER", null);
                    getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_BASE_SERVER_URL", null);
                }
                onBackPressed();
                break;
            case R.id.prelogin_info_text_btn:
                // Taps less than 1000 ms apart are ignored: a tap at 5000 ms followed by one at
                // 5600 ms leaves only the first.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                if (isResetPassword) {
                    startActivity(new Intent(this, ResetPwdAuthenticationActivity.class));
                } else {
                    asyncGetValidationCode();
                }
                break;
            case R.id.prelogin_info_cancel_btn:
                onBackPressed();
                break;
            // Does the same as the next button, but without the repeat-tap check.
            case R.id.prelogin_info_submit_btn:
                if (isResetPassword) {
                    startActivity(new Intent(this, ResetPwdAuthenticationActivity.class));
                } else {
                    asyncGetValidationCode();
                }
                break;
            default:
                super.onControlClick(v);
        }
    }


    void asyncGetValidationCode() {

        // The request starts from the user info stored as a JSON object of string pairs, and the
        // fields below are added to it.
        Map<String, String> map = JSONParser.parse(
                getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_USER_INFO", ""),
                new TypeToken<Map<String, String>>() {
                }.getType());


        Language language = getLanguagePackManager().getSelectedLanguage();
        if (language == null) {
            // Falls back to the alternative language when none has been selected.
            language = Language.getAlternativeLanguage();
        }


        map.put("language", language.getLanguageCode());
        // The work fields are sent empty unless a customer has been stored, in which case they are
        // replaced below.
        map.put("company", "");
        map.put("website", "");
        map.put("message", getLocalizedStatus("1"));
        map.put("workCountry", "");
        map.put("workState", "");
        map.put("workCity", "");
        map.put("workStreet", "");
        map.put("workPostalCode", "");
        map.put("timezone", "");
        map.put("location", "");
        map.put("appId", getPackageName());
        map.put("appName", getString(R.string.app_name));
        String customerString = getPreferenceManager().read(
                "com.syvivan.syvivan.PREF_KEY_CUSTOMER", "");

        if (!TextUtils.isEmpty(customerString)) {
            CustomerResponse customerResponse = JSONParser.parse(
                    customerString, CustomerResponse.class);
            if (customerResponse != null) {
                TimeZone tz = TimeZone.getDefault();
                String timezone = tz.getID();
                Customer customer = customerResponse.getCustomer();
                map.put("company", customer.getOrganization());
                map.put("website", customer.getWebsite());
                map.put("message", getLocalizedStatus("1"));
                map.put("workCountry", customer.getCountry());
                map.put("workState", customer.getStateProvince());
                map.put("workCity", customer.getCity());
                map.put("workStreet", customer.getStreet());
                map.put("workPostalCode", customer.getZip());
                map.put("timezone", timezone);
                // Location is added only when the helper has a fix, as "latitude,longitude", for
                // example "35.1,129.0"; otherwise it stays empty.
                Location location = mFusedLocationUtil.getLocation();
                if (location != null) {
                    String location_positon = location.getLatitude() + "," + location.getLongitude();
                    map.put("location", location_positon);
                }
                mFusedLocationUtil.closeShareLocation();
            }
        }
        showLoadingBar();
        PreSendValidationMailJob job = new PreSendValidationMailJob(getRequestDfUrl(R.string.url_policy_validate), map);
        // The loading bar shown above stays up until the validation mail event dismisses it.
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }


    @Override
    public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {
        // The base class handles the event first, and this screen only acts on the pre-validation
        // mail type.
        super.onEventMainThread(eventConfig);
        if (eventConfig.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_VALIDATION_MAIL_PRE) {
            dismissLoadingBar();
            Intent intent = new Intent(this, PreLoginAuthenticationActivity.class);
            startActivity(intent);
        }
    }
}
