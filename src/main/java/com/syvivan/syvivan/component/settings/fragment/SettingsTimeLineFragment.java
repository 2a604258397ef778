/*
 * Offers three mutually exclusive timeline ranges of 24, 48 and 72 hours as checkboxes. The chosen
 * number is stored under the "timeLineHours" preference, with 0 meaning none is chosen. Tapping a
 * row toggles its box, and the shared onCheckedChanged listener saves the new range and unchecks
 * the other two boxes, or stores 0 once all three are off. initUI restores the stored range and
 * falls back to 24 for any other value.
 */
package com.syvivan.syvivan.component.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;

public class SettingsTimeLineFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener {

    public static final String TAG = SettingsTimeLineFragment.class.getName();

    /**
     * Boxes 1 to 3 map to 24, 48 and 72 hours in that order, both for their labels and for the
     * saved values.
     */
    private CheckBox mTimeLineCheck1;
    private CheckBox mTimeLineCheck2;
    private CheckBox mTimeLineCheck3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_timeline,
                container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("SettingsTimeLineFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Google Analytics
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();

        // Google Analytics
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // Listeners are attached in initViews before initUI sets the boxes, so restoring a state
        // also runs onCheckedChanged and saves that state again.
        initViews();
        initUI();

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        updateActionBar();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("mn_home");
    }

    @Override
    public void localize() {
        super.localize();

        applyLocalizedLangauge(R.id.setting_timeline_instruction_text,
                "set_timeline_range");
    }

    private void initViews() {

        ((TextView) getView().findViewById(R.id.setting_timeline_text_1))
                .setText("24" + getLocalizedString("set_timeline_hours"));
        ((TextView) getView().findViewById(R.id.setting_timeline_text_2))
                .setText("48" + getLocalizedString("set_timeline_hours"));
        ((TextView) getView().findViewById(R.id.setting_timeline_text_3))
                .setText("72" + getLocalizedString("set_timeline_hours"));

        mTimeLineCheck1 = (CheckBox) getView().findViewById(
                R.id.setting_timeline_check_1);
        mTimeLineCheck2 = (CheckBox) getView().findViewById(
                R.id.setting_timeline_check_2);
        mTimeLineCheck3 = (CheckBox) getView().findViewById(
                R.id.setting_timeline_check_3);

        mTimeLineCheck1.setOnCheckedChangeListener(this);
        mTimeLineCheck2.setOnCheckedChangeListener(this);
        mTimeLineCheck3.setOnCheckedChangeListener(this);

        bindListenerToView(R.id.setting_timeline_linear_1, getOnClickListener());
        bindListenerToView(R.id.setting_timeline_linear_2, getOnClickListener());
        bindListenerToView(R.id.setting_timeline_linear_3, getOnClickListener());
    }

    private void initUI() {

        // Read with default 0, so a missing preference lands in the else branch.
        int timeline_hours = getPreferenceManager().read(
                "timeLineHours", 0);
        if (timeline_hours == 24) {
            mTimeLineCheck1.setChecked(true);
        } else if (timeline_hours == 48) {
            mTimeLineCheck2.setChecked(true);
        } else if (timeline_hours == 72) {
            mTimeLineCheck3.setChecked(true);
        } else {
            mTimeLineCheck1.setChecked(true);
            mTimeLineCheck2.setChecked(false);
            mTimeLineCheck3.setChecked(false);
        }
    }

    private void setTimeLineHours(int timeline_hours) {
        getPreferenceManager().save("timeLineHours",
                timeline_hours);
    }

    /**
     * 0 marks no range chosen; initUI treats it like any unknown value.
     */
    private void resetTimeLineHours() {
        getPreferenceManager().save("timeLineHours", 0);
    }

    /**
     * A row tap flips its box and leaves the saving to onCheckedChanged. Every row tap, whichever
     * row, also posts the language-set config event.
     */
    @Override
    public void onControlClick(View v) {
        super.onControlClick(v);

        if (v.getId() == R.id.setting_timeline_linear_1) {
            mTimeLineCheck1.setChecked(!mTimeLineCheck1.isChecked());
        } else if (v.getId() == R.id.setting_timeline_linear_2) {
            mTimeLineCheck2.setChecked(!mTimeLineCheck2.isChecked());
        } else if (v.getId() == R.id.setting_timeline_linear_3) {
            mTimeLineCheck3.setChecked(!mTimeLineCheck3.isChecked());
        }

        EventBuses.BUS_CONFIG.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_LANGUAGE_SET_NEW));
    }

    /**
     * Shared by all three boxes. A check saves its hours and unchecks the other two, which
     * re-enter this method with isChecked false and only reach the all-off test. That test then
     * finds the newly checked box on and skips the reset. For example, with box 1 on, checking box
     * 3 saves 72, clears box 1, and resets nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.setting_timeline_check_1:
                if (isChecked) {
                    setTimeLineHours(24);

                    mTimeLineCheck2.setChecked(false);
                    mTimeLineCheck3.setChecked(false);
                }
                break;

            case R.id.setting_timeline_check_2:
                if (isChecked) {
                    setTimeLineHours(48);

                    mTimeLineCheck1.setChecked(false);
                    mTimeLineCheck3.setChecked(false);
                }
                break;

            case R.id.setting_timeline_check_3:
                if (isChecked) {
                    setTimeLineHours(72);

                    mTimeLineCheck1.setChecked(false);
                    mTimeLineCheck2.setChecked(false);
                }
                break;

            default:
                break;
        }

        // Reached with all three off when the user unchecks the only checked box, so 0 is saved
        // instead of the old range staying stored.
        if (!mTimeLineCheck1.isChecked() && !mTimeLineCheck2.isChecked()
                && !mTimeLineCheck3.isChecked()) {
            resetTimeLineHours();
        }
    }
}
