/*
 * Lets the user pick board members to tag and hands the picks back to the fragment that opened it.
 * onActivityCreated finds the views, sets the title and starts a GroupMemberListJob for the board
 * id; the reply arrives as a bus event in onEventMainThread, which merges admins and members,
 * sorts them and builds the list adapter. The save button is enabled only once an adapter exists
 * with at least one checked person. Pressing save passes the checked people to the target
 * fragment, which must be a GroupTaskStatusListFragment, and closes this screen.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.view.IndexedListView;
import com.syvivan.syvivan.component.groups.adapter.PickTaggedPeopleAdapter;
import com.syvivan.syvivan.component.groups.job.GroupMemberListJob;
import com.syvivan.syvivan.component.groups.model.GroupMemberListResponse;
import com.syvivan.syvivan.component.people.model.People;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupPickTaggedPeopleFragment extends BaseFragment {
	public static final String TAG = GroupPickTaggedPeopleFragment.class
			.getName();
	private LinearLayout peoplePickerListLayout;

	private IndexedListView mPeopleListView;
	private PickTaggedPeopleAdapter mAdapter;
	private ImageButton mSaveBtn;
	/**
	 * Sent as folderId when loading members; set it before the fragment's activity is created,
	 * since loading starts then.
	 */
	private String boardId = "";
	
	public String getBoardId() {
		return boardId;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pick_tagged_people, container, false);
	
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SyvivanApplicaiton application= getSyvivanApplication();
		Tracker mTracker = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		mTracker.setScreenName("GroupPickTaggedPeopleFragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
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
        EventBuses.BUS_COMPONENTS.register(this);
        // Views must be found before loadPeoples, because the reply handler fills mPeopleListView.
        initViews();
    	updateActionBar();
        loadPeoples();
    }
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Re-evaluates the save button against the adapter's current checks each time the fragment
		// resumes.
		setSaveBtnEnabled();
	}
	
	@Override
    public void updateActionBar() {
        updateActionBarTitle("txt_tag_member_select");
	}
	
	@Override
	public void onDestroyView() {
		EventBuses.BUS_COMPONENTS.unregister(this);
		super.onDestroyView();
	}

	
	/**
	 * Runs on the main thread for every EventConfig posted on the bus; only the member-list type
	 * builds the list, but the loading bar is dismissed for any event.
	 */
	public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        if (event.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_GROUP_MEMBER_LIST) {
            GroupMemberListResponse response = JSONParser.parse(event.getResponse(), GroupMemberListResponse.class);
            List<People> peoplesTotal = new ArrayList<People>();
            
			// Admins are added before ordinary members, and either list may be absent from the
			// response; the sort below then sets the final order.
			if(response.getAdminPeoples() != null){
            	peoplesTotal.addAll(response.getAdminPeoples());
            }        
			if(response.getPeoples() != null){
            	peoplesTotal.addAll(response.getPeoples());
            }            
            sortSectionPeoples(peoplesTotal);
        	mAdapter = new PickTaggedPeopleAdapter(this, peoplesTotal);
            mPeopleListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();    
        }
        dismissLoadingBar();
    } 
    
    @Override
    public void onControlClick(View view) {
        int id = view.getId();
    	switch(id) {
    	case R.id.action_save:
    		// Values of the adapter's checked-recipients map become the picked list handed to the
    		// target fragment.
    		ArrayList pickedMembers = new ArrayList<>(mAdapter.getCheckedRecipients().values());
    		((GroupTaskStatusListFragment) getTargetFragment()).setNewPickedRecipients(pickedMembers);
    		finish();
    		break;
    	default:
    		super.onControlClick(view);
    	}
    }
    
    /**
     * Disabled while no reply has arrived (no adapter) or nothing is checked; e.g. two checked
     * people enable it.
     */
    public void setSaveBtnEnabled() {
    	if (mAdapter == null) {
    		mSaveBtn.setEnabled(false);
    	} else {
    		ArrayList pickedMembers = new ArrayList<>(mAdapter.getCheckedRecipients().values());
    		if (pickedMembers.size() > 0) {
    			mSaveBtn.setEnabled(true);
    		} else {
    			mSaveBtn.setEnabled(false);
    		}
    	}
    }
    
    private void loadPeoples() {
    	showLoadingBar();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("folderId", getBoardId());
        GroupMemberListJob job = new GroupMemberListJob(getRequestUrl(R.string.url_people_list), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }
	
	void initViews() {
		peoplePickerListLayout = (LinearLayout) getView().findViewById(R.id.people_picker_search_listviewset);
		mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
		mPeopleListView = (IndexedListView) getView().findViewById(R.id.contact_list);
		mPeopleListView.setUpEmptyView(peoplePickerListLayout);
	}
	
	/**
	 * Each person's display name is arranged with the localized name format first, so the sort by
	 * People's natural order sees the arranged names.
	 */
	private void sortSectionPeoples(List<People> list) {
        for (People people : list) {
            people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
        }
        Collections.sort(list);
    }
}
