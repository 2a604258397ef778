/*
 * Two-row picker for a topic's privacy: all members or tagged members only. setPrivacy seeds the
 * state before the view exists, and initViews themes the rows and check boxes and ticks one of
 * them through setChkToggle. Tapping a row sets isPrivacy and calls saveClick, which closes the
 * fragment and posts BUS_CONFIG_MESSAGE_BOARD_TOPIC_PRIVACY carrying "Y" for tagged only and "N"
 * for all members. The action_save branch of onControlClick posts the same event, and action_close
 * closes without posting.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;

public class GroupTopicPrivacyFragment extends BaseFragment {

    public static final String TAG = GroupTopicPrivacyFragment.class.getName();

    private RelativeLayout allMemberLay, privacyLay;
    private TextView allMemberText, privacyText;
    private CheckBox allMemberChk, privacyChk;
    /**
     * True selects the second, tagged-only row; false selects the all-members row. Sent as "Y" or
     * "N".
     */
    private boolean isPrivacy;

    /**
     * Must be called before onActivityCreated, because setChkToggle reads the value only once,
     * inside initViews; later calls change what is posted but not which box is ticked.
     */
    public void setPrivacy(boolean privacy)
    {

        isPrivacy = privacy;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_board_topic_privacy, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyvivanApplicaiton syvivanApplicaiton = getSyvivanApplication();
        // Obtain the shared Tracker instance.
        Tracker t = syvivanApplicaiton.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("GroupTopicPrivacyFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
    
    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateActionBar();
        setDuplicateRunChk(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onDestroyView() {
        super.setHasOptionsMenu(true);
        super.onDestroyView();
    }

    @Override
    public void updateActionBar() {
        // The title is blank and the save button is hidden, so a choice is normally made by
        // tapping a row.
        updateActionBarTitle("");
        ImageButton mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
        mSaveBtn.setVisibility(View.GONE);
    }
    
    /**
     * A tap commits at once: the flag is set and the event posted without re-ticking the boxes
     * first. Clicks on other view ids are ignored.
     */
    public View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.msg_board_topic_privacy_1_layout:
                    isPrivacy = false;
                    saveClick();
                    break;
                case R.id.msg_board_topic_privacy_2_layout:
                    isPrivacy = true;
                    saveClick();
                    break;
            }
        }
    };


    /**
     * Uses getView(), so it must run after onCreateView; both rows get the same click listener,
     * and the boxes are ticked last so they show the state passed to setPrivacy.
     */
    private void initViews() {
        LinearLayout parent = (LinearLayout) getView().findViewById(R.id.msg_board_topic_privacy_parent_layout);
        parent.setBackgroundResource(getColorManager().getBackground_Level1_3());
        
        allMemberLay = (RelativeLayout) getView().findViewById(R.id.msg_board_topic_privacy_1_layout);
        allMemberLay.setBackgroundResource(getColorManager().getBackground_Level1_3());
        allMemberText = (TextView) getView().findViewById(R.id.msg_board_topic_privacy_1_text);
        allMemberText.setTextColor(getColorManager().getTextColor_Level3_6());
        allMemberChk = (CheckBox) getView().findViewById(R.id.msg_board_topic_privacy_1_chk);
        if(!AllThemes.darkTheme){
            allMemberChk.setButtonDrawable(R.drawable.pressed_selector_common);
        }
        else
        {
            allMemberChk.setButtonDrawable(R.drawable.bk_pressed_selector_common);
        }
        RelativeLayout line = (RelativeLayout) getView().findViewById(R.id.msg_board_topic_privacy_1_line);
        line.setBackgroundResource(getColorManager().getDivider_Level2_2());
        
        privacyLay = (RelativeLayout) getView().findViewById(R.id.msg_board_topic_privacy_2_layout);
        privacyLay.setBackgroundResource(getColorManager().getBackground_Level1_3());
        privacyText = (TextView) getView().findViewById(R.id.msg_board_topic_privacy_2_text);
        privacyText.setTextColor(getColorManager().getTextColor_Level3_6());
        privacyChk = (CheckBox) getView().findViewById(R.id.msg_board_topic_privacy_2_chk);
        if(!AllThemes.darkTheme){
            privacyChk.setButtonDrawable(R.drawable.pressed_selector_common);
        }
        else
        {
            privacyChk.setButtonDrawable(R.drawable.bk_pressed_selector_common);
        }
        RelativeLayout line2 = (RelativeLayout) getView().findViewById(R.id.msg_board_topic_privacy_2_line);
        line2.setBackgroundResource(getColorManager().getDivider_Level2_2());

        allMemberText.setText(getLocalizedString("txt_privacy_all"));
        privacyText.setText(getLocalizedString("txt_privacy_tagged"));

        
        allMemberLay.setOnClickListener(privacyClickListener);
        privacyLay.setOnClickListener(privacyClickListener);

        setChkToggle();

    }

    public void saveClick()
    {
        // finish() is called before the event is posted, but the method keeps running, so the
        // event is still sent with the current isPrivacy.
        finish();
        EventBuses.EventConfig event = new EventBuses.EventConfig();
        event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_PRIVACY);
        // The choice travels as a string, not a boolean: true becomes "Y" and false becomes "N".
        event.setResponse(isPrivacy ? "Y" : "N");
        EventBuses.BUS_CONFIG.post(event);
    }

    @Override
    public void onControlClick(View v) {
        int id = v.getId();
        switch (id) {
            // Closing posts no event, so whatever listens keeps its previous privacy value.
            case R.id.action_close:
                finish();
                break;
            case R.id.action_save:
                finish();
                EventBuses.EventConfig event = new EventBuses.EventConfig();
                event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_PRIVACY);
                event.setResponse(isPrivacy ? "Y" : "N");
                EventBuses.BUS_CONFIG.post(event);
                break;
        }
    }

    /**
     * Keeps exactly one of the two boxes checked, matching isPrivacy.
     */
    private void setChkToggle()
    {
        if(isPrivacy){
            allMemberChk.setChecked(false);
            privacyChk.setChecked(true);
        }
        else{
            allMemberChk.setChecked(true);
            privacyChk.setChecked(false);
        }
    }

}
