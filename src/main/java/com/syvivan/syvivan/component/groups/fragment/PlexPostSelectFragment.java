/*
 * Two-option picker for who may post in a group: all members or managers only, applied to topics
 * or to comments depending on isTopic. setTopic and setPostAll seed the state before the view
 * exists, and initViews themes both rows and shows the check icon on the current option. Tapping a
 * row closes the fragment and posts a BUS_CONFIG event whose type is TOPIC_SELECT or
 * COMMENT_SELECT, chosen by isTopic, with "Y" for all members and "N" for managers. The close
 * control finishes without posting anything.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class PlexPostSelectFragment extends BaseFragment {

    public static final String TAG = PlexPostSelectFragment.class.getName();

    private RelativeLayout postAllLay, postManagerLay,postAllLine,postManagerLine;
    private TextView postAllText, postManagerText;
    private ImageView postAllChk, postManagerChk;
    /**
     * isPostAll decides only which check icon starts visible. isTopic picks the action bar title
     * and which config type the save methods post.
     */
    private boolean isPostAll, isTopic;

    /**
     * Read in updateActionBar and in both save methods, so it must be set before the fragment is
     * shown.
     */
    public void setTopic(boolean topic) {

        isTopic = topic;
    }

    /**
     * Read once, in initViews; setting it after the view is built has no visible effect.
     */
    public void setPostAll(boolean postAll)
    {

        isPostAll = postAll;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_folder_post_select, container, false);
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
        // Example: isTopic true shows the "post topic" title key, and false shows the "post
        // comment" key.
        if(isTopic)
        {
            updateActionBarTitle("txt_create_pod_post_topic");
        }
        else
        {
            updateActionBarTitle("txt_create_pod_post_comment");
        }
        
    }
    
    /**
     * A tap on either row commits at once and closes the picker; clicks on other ids do nothing.
     */
    public View.OnClickListener postClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.group_post_select_all_layout:
                    saveAllClick();
                    break;
                case R.id.group_post_select_manager_layout:
                    saveManagerClick();
                    break;
            }
        }
    };


    /**
     * Uses getView(), so it must run after onCreateView. Both check icons share one drawable
     * picked by the theme, and only their visibility marks the current choice.
     */
    private void initViews() {
        LinearLayout parent = (LinearLayout) getView().findViewById(R.id.group_post_select_parent_layout);
        parent.setBackgroundResource(getColorManager().getBackground_Level1_3());
        
        postAllLay = (RelativeLayout) getView().findViewById(R.id.group_post_select_all_layout);
        postAllLay.setBackgroundResource(getColorManager().getBackground_Level1_3());

        postAllText = (TextView) getView().findViewById(R.id.group_post_select_all_text);
        postAllText.setTextColor(getColorManager().getTextColor_Level2_4());
        postAllChk = (ImageView) getView().findViewById(R.id.group_post_select_all_chk);
        postAllChk.setImageResource(AllThemes.darkTheme
                ? R.drawable.bk_language_check_icon : R.drawable.language_check_icon);
        postAllLine = (RelativeLayout) getView().findViewById(R.id.group_post_select_all_line);
        postAllLine.setBackgroundResource(getColorManager().getDivider_Level2_2());

        postManagerLay = (RelativeLayout) getView().findViewById(R.id.group_post_select_manager_layout);
        postManagerLay.setBackgroundResource(getColorManager().getBackground_Level1_3());
        postManagerText = (TextView) getView().findViewById(R.id.group_post_select_manager_text);
        postManagerText.setTextColor(getColorManager().getTextColor_Level2_4());
        postManagerChk = (ImageView) getView().findViewById(R.id.group_post_select_manager_chk);
        postManagerChk.setImageResource(AllThemes.darkTheme
                ? R.drawable.bk_language_check_icon : R.drawable.language_check_icon);
        postManagerLine = (RelativeLayout) getView().findViewById(R.id.group_post_select_manager_line);
        postManagerLine.setBackgroundResource(getColorManager().getDivider_Level2_2());

        postAllText.setText(getLocalizedString("txt_create_pod_privileges_post_a"));
        postManagerText.setText(getLocalizedString("txt_create_pod_privileges_post_m"));

        postAllLay.setOnClickListener(postClickListener);
        postManagerLay.setOnClickListener(postClickListener);

        // Exactly one icon is visible. It is set once here and never updated on tap, because a tap
        // closes the fragment.
        if(isPostAll) {
            postAllChk.setVisibility(View.VISIBLE);
            postManagerChk.setVisibility(View.GONE);
        }else {
            postAllChk.setVisibility(View.GONE);
            postManagerChk.setVisibility(View.VISIBLE);
        }

    }

    public void saveAllClick()
    {
        // Finishing first does not stop the post below. Example: with isTopic true the event is
        // BUS_CONFIG_PLEX_POST_TOPIC_SELECT with "Y"; with isTopic false it is
        // BUS_CONFIG_PLEX_POST_COMMENT_SELECT with "Y".
        finish();
        if(isTopic) {
            EventBuses.EventConfig event = new EventBuses.EventConfig();
            event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PLEX_POST_TOPIC_SELECT);
            event.setResponse("Y");
            EventBuses.BUS_CONFIG.post(event);
        }
        else {
            EventBuses.EventConfig event = new EventBuses.EventConfig();
            event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PLEX_POST_COMMENT_SELECT);
            event.setResponse("Y");
            EventBuses.BUS_CONFIG.post(event);
        }
    }

    public void saveManagerClick()
    {
        // Same event types as saveAllClick, but the response is "N", meaning managers only.
        finish();
        if(isTopic) {
            EventBuses.EventConfig event = new EventBuses.EventConfig();
            event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PLEX_POST_TOPIC_SELECT);
            event.setResponse("N");
            EventBuses.BUS_CONFIG.post(event);
        }
        else {
            EventBuses.EventConfig event = new EventBuses.EventConfig();
            event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_PLEX_POST_COMMENT_SELECT);
            event.setResponse("N");
            EventBuses.BUS_CONFIG.post(event);
        }
    }

    @Override
    public void onControlClick(View v) {
        int id = v.getId();
        // Only action_close is handled, and it finishes without posting. Any other control id,
        // including action_save, falls through with no effect and is not passed to the base class.
        switch (id) {
            case R.id.action_close:
                finish();
                break;
        }
    }

}
