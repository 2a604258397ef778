/*
 * Shows the open-source license screen. It paints the containers with the theme background and
 * shows either the light-theme or the dark-theme license container according to
 * AllThemes.darkTheme, hiding the other. It also reports a screen view to the analytics tracker
 * when created, and tapping the cancel control closes the screen through finish().
 */
package com.syvivan.syvivan.component.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;

public class SettingsAboutLicenseFragment extends BaseFragment {

    public final static String TAG = SettingsAboutLicenseFragment.class.getCanonicalName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_about_license, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
    }

    /**
     * Needs the inflated view, so it runs from onActivityCreated, after onCreateView has returned
     * the layout.
     */
    public void initView() {
        LinearLayout parentLiearLayout = (LinearLayout) getView().findViewById(R.id.setting_about_license_parent_layout);

        parentLiearLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

        // This is the same view as lb_sLiearLayout below, since both look up
        // setting_about_license_linear; its background is set here and its visibility in the theme
        // branch.
        LinearLayout sLiearLayout = (LinearLayout) getView().findViewById(R.id.setting_about_license_linear);
        sLiearLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());



        // Exactly one of the two license containers is visible: with darkTheme false the regular
        // one shows and the dark-theme one is GONE, and the reverse otherwise.
        if(AllThemes.darkTheme == false)
        {
            final LinearLayout lb_sLiearLayout = (LinearLayout) getView().findViewById(R.id.setting_about_license_linear);
            lb_sLiearLayout.setVisibility(LinearLayout.VISIBLE);
            final LinearLayout lb_sLiearLayout_darktheme = (LinearLayout) getView().findViewById(R.id.setting_about_license_linear_darktheme);
            lb_sLiearLayout_darktheme.setVisibility(LinearLayout.GONE);
        }
        else
        {
            final LinearLayout lb_sLiearLayout = (LinearLayout) getView().findViewById(R.id.setting_about_license_linear);
            lb_sLiearLayout.setVisibility(LinearLayout.GONE);
            final LinearLayout lb_sLiearLayout_darktheme = (LinearLayout) getView().findViewById(R.id.setting_about_license_linear_darktheme);
            lb_sLiearLayout_darktheme.setVisibility(LinearLayout.VISIBLE);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A screen view hit is sent on every creation, so a re-created fragment is counted again.
        Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("SettingsAboutLicenseFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the stop report in onStop, so analytics follows this screen being started and
        // stopped.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();;
        updateActionBar();
    }

    @Override
    public void updateActionBar() {

        // Uses the same localized key as the license link on the About screen.
        updateActionBarTitle("txt_about_sourcelicense");
    }

    @Override
    public void onControlClick(View view) {
        super.onControlClick(view);
        switch (view.getId()) {
            case R.id.action_cancel:
                finish();
                break;
        }
    }

}
