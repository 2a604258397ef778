/*
 * Lets the user type a new preset message and submit it. The text field's contents decide whether
 * the save button is enabled, and either the save button or the keyboard's Done action calls
 * addPresetMessage. That method strips surrounding whitespace while keeping inner line breaks,
 * then posts the text with the token and package name as a PresetAddJob. The reply comes back on
 * EventBuses.BUS_COMPONENTS, which is registered in onActivityCreated and unregistered in
 * onDestroyView, and a successful reply closes the fragment. The soft keyboard is shown on start
 * and resume and hidden when the view is destroyed.
 */
package com.syvivan.syvivan.component.preset.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.component.preset.jop.PresetAddJob;
import com.syvivan.syvivan.component.preset.model.PresetResponse;

import java.util.HashMap;
import java.util.Map;

public class PresetListAddFragment extends BaseFragment implements
        GoogleApiClient.ConnectionCallbacks,

        GoogleApiClient.OnConnectionFailedListener
{

    public static final String TAG = "com.syvivan.syvivan.component.preset.fragment.PresetListAddFragment";

    private EditText mPresetMessageInput;
    private ImageButton mSaveBtn;

    /**
     * True while the input is empty or only whitespace; it is the inverse of the save button's
     * enabled state as last set by enableSaveIfNotEmpty.
     */
    private boolean mEmptyChk = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preset_list_add, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get tracker.
        Tracker t = getSyvivanApplication().getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName("PresetListAddFragment");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registering here, after the view exists, pairs with the unregister in onDestroyView, so
        // the reply handler only runs while the view is alive.
        EventBuses.BUS_COMPONENTS.register(PresetListAddFragment.this);

        initViews();
    }

    private void initViews() {
        mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
        mPresetMessageInput = (EditText) getView().findViewById(R.id.preset_add_text);

        // initViews has to run before keyboardIsOn is used anywhere, because it assigns the input
        // field that keyboardIsOn focuses.
        keyboardIsOn();

        mPresetMessageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on an empty field is consumed without saving. On whitespace-only text
                // mEmptyChk is true, so the code falls through and returns false, which leaves the
                // editor to handle the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() ==0) {
                        return true;
                    }

                    if (mEmptyChk == false) {
                        addPresetMessage();
                        return true;
                    }
                }
                return false;
            }
        });

        mPresetMessageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                enableSaveIfNotEmpty(editable);
            }
        });
    }

    /**
     * Expects the input to hold at least one non-whitespace character, which is the state where
     * the save button is enabled and mEmptyChk is false; otherwise text2 would be empty.
     */
    private void addPresetMessage() {

        // The duplicate-run flag blocks a second submission while one is in flight; it is set
        // right after this check.
        if (isDuplicateRunChk() == true) {
            return;
        }

        setDuplicateRunChk(true);

        showLoadingBar();

        String text = mPresetMessageInput.getText().toString();

        // edtText에 공백만 입력시 에러 처리
        String text2 = mPresetMessageInput.getText().toString().trim().replaceAll("\\n|\\r", " ").trim();

        // The first and last characters of the trimmed text are then located in the raw text, so
        // the final substring keeps the inner newlines that text2 turned into spaces.
        char startString = text2.charAt(0);
        char endString = text2.charAt(text2.length() - 1);

        int startIndex = 0;
        int endIndex = text.length();

        // The first loop finds the first occurrence of the start character from the left, and the
        // second finds the last occurrence of the end character from the right. Each stops at its
        // first match, which exists because both characters came from the same text.
        boolean loop = true;
        int i = 0;
        int j = 1;

		/* 문자열 검색 */
        while (loop){
            if (text.charAt(i) == startString){
                startIndex = i;
                loop = false;
            }
            i++;
        }

        loop = true;
        i = text.length() - 1;
        while (loop){
            if (text.charAt(i) == endString){
                endIndex = i;
                loop = false;
            }
            i--;
        }

        // Example: raw text "  hi\nyo  " gives text2 "hi yo", startIndex 2 and endIndex 6, so max
        // is substring(2, 7), which is "hi\nyo".
        String max = text.substring(startIndex, endIndex + j);

        Map<String, String> params = new HashMap<String, String>();

                params.put("token", getToken());
        params.put("message", max);
        params.put("appId", getPackageName());

        log("Preset ADD Message : " + max);

        PresetAddJob job = new PresetAddJob(getRequestUrl(R.string.url_preset_add), params);

        // The handler below acts on the BUS_CONFIG_PRESET_ADD event type to finish or stay.
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // updateActionBar also re-evaluates the save button, so returning to this screen restores
        // the enabled state from the current text.
        updateActionBar();
        applyLanguage();

        keyboardIsOn();

        // ADJUST_RESIZE shrinks the window above the keyboard, which keeps the input in view.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onStart() {
        super.onStart();
        keyboardIsOn();


        //Google Analytics
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();

        //Google Analytics
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onDestroyView() {

        // Hides the keyboard before the view goes away, using the input's window token while the
        // input is still attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPresetMessageInput.getWindowToken(), 0);

        EventBuses.BUS_COMPONENTS.unregister(PresetListAddFragment.this);
        super.onDestroyView();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("freesetmessage_add_title");

        if (mPresetMessageInput != null) {
            enableSaveIfNotEmpty(mPresetMessageInput.getEditableText());
        }
    }

    private void keyboardIsOn() {
        mPresetMessageInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.showSoftInput(mPresetMessageInput, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onControlClick(View v) {
        switch (v.getId()) {
            case R.id.action_save:
                addPresetMessage();
                break;
            default:
                super.onControlClick(v);
        }
    }

    /**
     * The loading bar is dismissed for every EventConfig, but only a BUS_CONFIG_PRESET_ADD event
     * is parsed. A reply whose isOK is true closes the fragment; otherwise the raw response is
     * logged and the screen stays open.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig config) {
        dismissLoadingBar();

        if (config.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_PRESET_ADD) {
            PresetResponse presetResponse = JSONParser.parse(config.getResponse(), PresetResponse.class);

            if (presetResponse.isOK() == true) {
                finish();
            } else {
                Log.d(TAG, "Preset ADD Response Fail : " + config.getResponse());
            }
        }
    }

    /**
     * Enables save only when the text is non-empty and stays non-empty after trimming. For "   "
     * the length is 3 but the trimmed text is empty, so save is disabled and mEmptyChk becomes
     * true.
     */
    void enableSaveIfNotEmpty(Editable editable) {

        mSaveBtn.setEnabled(!(mPresetMessageInput.length() == 0) && !(mPresetMessageInput.getText().toString().trim().replaceAll("\\n|\\r", " ").length() == 0));

        mEmptyChk = mSaveBtn.isEnabled();
        mEmptyChk = !mEmptyChk;
    }

    private void applyLanguage() {
        mPresetMessageInput.setHint(getLocalizedString("freesetmessage_new_input"));
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
