/*
 * Lets the user walk an organization's department tree and pick one department, which is handed to
 * the fragment that opened this one. onActivityCreated reads the stored company name, sets up the
 * list and calls loadPeoples, which starts a DepartmentListJob. The result comes back as a
 * DepartmentResponse on the components event bus, and onEventMainThread uses it to fill the list,
 * set the root icon and set the navigator title. The fragment is registered on that bus from
 * onCreateView until onDestroyView. Tapping the root icon reloads the parent level, and tapping a
 * row returns that department and closes the screen.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.people.adapter.PeopleDepartmentAdapter;
import com.syvivan.syvivan.component.people.job.DepartmentListJob;
import com.syvivan.syvivan.component.people.model.DepartmentOrgan;
import com.syvivan.syvivan.component.people.model.DepartmentResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeopleProfileDepartmentListFragment extends BaseFragment {

	public static final String TAG = PeopleProfileDepartmentListFragment.class.getName();

	private ImageView mNavigationRoot;
	private ListView mDepartmentList;
	private PeopleDepartmentAdapter mAdapter;
	/**
	 * The list from the last DepartmentResponse that carried one. It is null until such a response
	 * arrives, and onItemClick indexes into it by row position.
	 */
	private List<DepartmentOrgan> mDepts;
	/**
	 * The parent of the level on screen, taken from the last response. Null marks the top level:
	 * the root icon shows the building image and tapping it does nothing.
	 */
	private DepartmentOrgan mUpperDept;
	private DepartmentOrgan mOrganization;
	/**
	 * Company name read from preferences, defaulting to "/". It becomes the navigator title
	 * whenever a response has no organization id.
	 */
	private String getCompany = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		tracker.setScreenName("PeopleProfileDepartmentListFragment");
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		EventBuses.BUS_COMPONENTS.register(this);
		View view = inflater.inflate(R.layout.fragment_people_department_list,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Read before the first request so the title fallback is ready when the response arrives.
		this.getCompany =getPreferenceManager().read("getCompany", "/");
		updateActionBar();
		initViews();
		// The first request uses an empty department id. The response's upper department then
		// decides whether up-navigation is offered.
		loadPeoples("");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onFragmentResume() {
		// onActivityCreated already set the title on first display, so it is refreshed only when
		// hasStopped reports a stop.
		if (hasStopped()) {
			updateActionBar();
		}
		super.onFragmentResume();
	}

	@Override
	public boolean isFinishEnabled() {
		return super.isFinishEnabled();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the register call in onCreateView. Removing either call breaks the pairing,
		// so bus events could reach a fragment with no view.
		EventBuses.BUS_COMPONENTS.unregister(this);
		super.onDestroyView();
	}

	public void initViews() {
		mNavigationRoot = (ImageView) getView().findViewById(R.id.department_root);
		mDepartmentList = (ListView) getView().findViewById(R.id.department_list);
		// The adapter starts empty. onEventMainThread swaps in each response's list through
		// setDataSource.
		mAdapter = new PeopleDepartmentAdapter(getLayoutInflater(),
				new ArrayList<DepartmentOrgan>());
		mDepartmentList.setAdapter(mAdapter);
		mDepartmentList.setOnItemClickListener(getOnItemClickListener());
		// Navigates one level up when an upper department exists
		mNavigationRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUpperDept != null) {
					// The old level's rows are cleared and the adapter refreshed before the parent
					// level is requested.
					mDepts.clear();
					mAdapter.notifyDataSetChanged();
					loadPeoples(mUpperDept.getId());
				}
			}
		});
	}
	@Override
	public void onControlClick(View v) {
		switch (v.getId()) {
		case R.id.action_cancel:
			finish();
			break;
		case R.id.people_department_list_lay:
			DepartmentOrgan profile = (DepartmentOrgan)v.getTag();
			if (profile == null) {
				return;
			}
			// Drills into the tapped department only when getLowDeptYN returns exactly "Y". Any
			// other value leaves the current level as it is.
			if (profile.getLowDeptYN().equals("Y")) {
				loadPeoples(profile.getId());
			}
			break;
		default:
			super.onControlClick(v);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		// The row position indexes mDepts, which was passed to the adapter by the same response.
		DepartmentOrgan dept = mDepts.get(position);

		// The target is cast to PeopleProfileDetailEditFragment, so this screen must be opened
		// with such a fragment as its target. The screen finishes whether or not a department was
		// passed.
		PeopleProfileDetailEditFragment frag = (PeopleProfileDetailEditFragment) getTargetFragment();
		if (dept != null) {
			frag.setDepartmentView(dept);
		}
		finish();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void updateActionBar() {
		updateActionBarTitle("txt_organization");
	}

	public void onEventMainThread(EventBuses.EventConfig event) {
		switch (event.getConfigType()) {
			case EventBuses.EventConfig.BUS_CONFIG_PROFILE_EDIT:
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Applies a response. The upper department and organization are always overwritten, even with
	 * null, but the list is replaced only when the response carries one. For example, a response
	 * with no upper department and an organization with an empty id shows the building icon and
	 * the stored company name.
	 */
	public synchronized void onEventMainThread(DepartmentResponse response) {
		dismissLoadingBar();
		mUpperDept = response.getUpperDept();
		mOrganization = response.getOrganization();
		List<DepartmentOrgan> depts = response.getDepts();
		if (depts != null) {
			mDepts = depts;
			mAdapter.setDataSource(mDepts);
			mAdapter.notifyDataSetChanged();
		}
		if (mUpperDept == null) {
			mNavigationRoot.setImageResource(R.drawable.ph_building);
		}else{
			mNavigationRoot.setImageResource(R.drawable.pd_back);
		}
		// Falls back to the company name at the top level
		if (mOrganization == null || StringUtils.isEmpty(mOrganization.getId())) {
			setNavigationBar(this.getCompany);
		}else{
			setNavigationBar(mOrganization.getName());
		}
		log("mUpperDept : " + mUpperDept);
		log("mOrganization : " + mOrganization);
		log("mDepts : " + mDepts);
	}

	/**
	 * Rebuilds the navigator strip with a single entry. All old views are removed first so
	 * repeated responses don't stack titles, and the inflated item gets name as both its tag and
	 * its text.
	 */
	private void setNavigationBar(String name) {
		LayoutInflater inflater = getLayoutInflater();
		LinearLayout navigator = (LinearLayout) getView().findViewById(
				R.id.department_navigator);
		navigator.removeAllViews();
		LinearLayout navigationDept = (LinearLayout) inflater.inflate(
				R.layout.viewlet_file_storage_folder_navigation_organ, null);
		navigationDept.setTag(name);
		TextView title = (TextView) navigationDept.findViewById(R.id.file_storage_navigator_middle_text_organ);
		title.setText(name);
		navigator.addView(navigationDept);
	}

	/**
	 * Sends the department id, token and package name as the query. The loading bar shown here is
	 * dismissed in onEventMainThread when the DepartmentResponse arrives.
	 */
	private void loadPeoples(String deptId) {
		Map<String, String> queryMap = new HashMap<String, String>();
		queryMap.put("id", deptId);
		queryMap.put("token", getToken());
		queryMap.put("appId",getPackageName());
		showLoadingBar();
		DepartmentListJob job = new DepartmentListJob(getRequestUrl(R.string.url_people_department_list),
				queryMap);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}
}
