/*
 * Offers a picker of extra profile fields. It hides a fixed set of sections and keeps the action
 * bar title on the "cm_add field" key. A click is mapped through visibleControlMapping to a field
 * id, which is passed to the target PeopleProfileDetailEditFragment before the picker closes.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseNewFieldFragment;

import java.util.Map;

public class PeopleProfileNewFieldFragment extends BaseNewFieldFragment {

    public static final String TAG = PeopleProfileNewFieldFragment.class.getCanonicalName();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These four sections are hidden in the people profile version of the picker.
        getView().findViewById(R.id.job_info_group).setVisibility(View.GONE);
        getView().findViewById(R.id.contactNoteEdit).setVisibility(View.GONE);
        getView().findViewById(R.id.contactNote_div_line).setVisibility(View.GONE);
        getView().findViewById(R.id.etcAddress3).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyvivanApplicaiton application = getSyvivanApplication();
        Tracker tracker = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("PeopleProfileNewFieldFragment");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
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
    public void onFragmentResume() {
        super.onFragmentResume();
        // The title is set again on resume and on localize, so it survives returning to this
        // screen and language changes.
        updateActionBarTitle("cm_add field");
    }

    @Override
    public void localize() {
        super.localize();
        updateActionBarTitle("cm_add field");
    }

    @Override
    public void onControlClick(View view) {
        super.onControlClick(view);
        int viewId = view.getId();

        // A zero result means no mapping entry matched. For example, an entry with key K whose
        // value starts with the clicked view's id sets K; any other click just closes the picker.
        int controlResourceId = 0;
        for (Map.Entry<Integer, int[]> entry : visibleControlMapping.entrySet()) {
            if (viewId == entry.getValue()[0]) {
                controlResourceId = entry.getKey();
                break;
            }
        }

        if (controlResourceId == 0) {
            finish();
            return;
        }

        // The target fragment must be a PeopleProfileDetailEditFragment, or this cast fails.
        PeopleProfileDetailEditFragment parentFragment = (PeopleProfileDetailEditFragment) getTargetFragment();
        parentFragment.showField(controlResourceId);
        finish();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is cleared before the base class adds its items, so nothing left over from the
        // previous screen stays in it.
        menu.clear();
        super.onCreateOptionsMenu(menu, menuInflater);
    }

}
