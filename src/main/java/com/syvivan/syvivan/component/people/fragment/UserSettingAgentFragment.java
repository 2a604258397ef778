/*
 * Builds a welcome screen from the current theme's agent and company data. It shows a greeting
 * with the agent's display name, a description with the company name in bold, two underlined
 * links, and the company logo when a logo URL is set and its file can be read from local storage.
 * onControlClick handles the links. Return home asks for confirmation, then stores the server URL
 * in preferences and relaunches the app. The other link opens profile editing for the profile
 * given through setProfile, flagged as a first user.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.FileManager;
import com.syvivan.syvivan.common.model.AgentInfo;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.component.people.model.People;

public class UserSettingAgentFragment extends BaseFragment {
    public static final String TAG = UserSettingAgentFragment.class.getName();

    /**
     * Not read by this screen itself; it is only handed to PeopleProfileDetailEditFragment.
     */
    private People profile;
    private RelativeLayout mParentLayout;
    private ImageView mCompanyLogo;
    private TextView mGreetings;
    private TextView mAgentDesc;
    private TextView mAgentNextDesc;
    private TextView mReturnHome;

    public UserSettingAgentFragment() {
    }

    public People getProfile() {
        return profile;
    }

    public void setProfile(People profile) {
        this.profile = profile;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_user_setting_agent,
                viewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView.
        EventBuses.BUS_COMPONENTS.register(this);
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        Theme mTheme = this.getBaseActivity().getThemeManager().get();
        AgentInfo agentInfo = mTheme.getAgentInfo();
        // Called before getDisplayName further down, with the localized name format and the
        // locale.
        agentInfo.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());

        mParentLayout = (RelativeLayout) getView().findViewById(R.id.parent_layout);
        mCompanyLogo = (ImageView) getView().findViewById(R.id.syvivan_img);
        mGreetings = (TextView) getView().findViewById(R.id.user_agent_greetings_txt);
        mAgentDesc = (TextView) getView().findViewById(R.id.user_agent_desc_txt);
        mAgentNextDesc = (TextView) getView().findViewById(R.id.user_agent_next_desc_txt);
        mReturnHome = (TextView) getView().findViewById(R.id.return_home_txt);

        mParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_2());
        mGreetings.setTextColor(getColorManager().getTextColor_Level1_1());
        mAgentDesc.setTextColor(getColorManager().getTextColor_Level4_4());
        mAgentNextDesc.setTextColor(getColorManager().getTextColor_Level4_4());
        mReturnHome.setTextColor(getColorManager().getTextColor_Level4_4());
        mGreetings.setText(agentInfo.getDisplayName(getLocalizedString("txt_profile_agent")));

        String companyName = mTheme.getCompany().getOrganization();
        // The "" prefix turns a null lookup into the text "null", which lacks the placeholder and
        // so falls to the empty branch.
        String welcomeDescription = "" + getLocalizedString("txt_welcome_description");
        // A description is shown only when the template has the {station_name} placeholder and the
        // company name is non-empty; otherwise it is blank.
        if (!TextUtils.isEmpty(welcomeDescription) && welcomeDescription.contains("{station_name}") && (!TextUtils.isEmpty(companyName))) {
            String replacedDescription = welcomeDescription.replace("{station_name}", companyName);
            SpannableStringBuilder spanStr = new SpannableStringBuilder(replacedDescription);
            // Bold covers the first occurrence of the company name. For the template "Welcome to
            // {station_name}!" and the name "Acme", the result is "Welcome to Acme!" with bold
            // over 11 to 15.
            spanStr.setSpan(new StyleSpan(Typeface.BOLD), replacedDescription.indexOf(companyName), replacedDescription.indexOf(companyName) + companyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAgentDesc.setText(spanStr);
        } else {
            mAgentDesc.setText("");
        }

        SpannableString agent_profile_setting = new SpannableString(getLocalizedString("txt_profile_setting"));
        // Underlines the whole link text; flag 0 leaves span behaviour at its default.
        agent_profile_setting.setSpan(new UnderlineSpan(), 0, agent_profile_setting.length(), 0);
        mAgentNextDesc.setText(agent_profile_setting);

        // The second argument is the text used when no localized value is found.
        SpannableString return_home = new SpannableString(getLocalizedString("txt_return_home", "홈으로 돌아가기"));
        return_home.setSpan(new UnderlineSpan(), 0, return_home.length(), 0);
        mReturnHome.setText(return_home);

        // The logo file name is the last path segment of the URL, read from the local "pictures"
        // folder. Any exception is only logged, and the logo keeps the state it has in the layout.
        if (!TextUtils.isEmpty(mTheme.getCompanyLogoUrl())) {
            try {
                String fileName = extractNameFromUri(mTheme.getCompanyLogoUrl());
                FileManager fileManager = new FileManager(getApplicationContext());
                Bitmap bitmap = fileManager.readAsBitmap("pictures", fileName);
                mCompanyLogo.setImageBitmap(bitmap);
                mCompanyLogo.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                log(e.getMessage());
            }
        }
    }

    /**
     * Returns the last path segment; for "/img/logo.png" it returns "logo.png".
     */
    public static String extractNameFromUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        return uri.getLastPathSegment();
    }

    @Override
    public void onControlClick(View view) {
        switch (view.getId()) {
            case R.id.return_home_txt:
                showAlertConfirmDialog(
                        getLocalizedString("txt_return_home_detail"),
                        getLocalizedString("cm_yes"),
                        getLocalizedString("cm_no"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // Only the positive button acts; any other button leaves
                                    // everything unchanged.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        String dfServerUrl = getSyvivanApplication().getDfServerUrl();
                                        // The URL is saved under the channel server key before the
                                        // relaunch, so the restarted app has it stored.
                                        getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_CHANNEL_SERVER_URL", dfServerUrl);
                                        SyvivanApplicaiton.relaunch(UserSettingAgentFragment.this.getContext());
                                        break;
                                }
                            }
                        }
                );
                break;
            case R.id.user_agent_next_desc_txt:
                PeopleProfileDetailEditFragment peopleProfileDetailFragment = new PeopleProfileDetailEditFragment();
                peopleProfileDetailFragment.setProfile(getProfile());
                // Marks the opened editor as being for a first user.
                peopleProfileDetailFragment.setFirstUser(true);
                addFragment(peopleProfileDetailFragment, PeopleProfileDetailEditFragment.TAG);
                break;
            default:
                // Clicks on any other view go to the base class.
                super.onControlClick(view);
                break;
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
