/*
 * Lists search results from a server and lets the user add each entry to, or remove it from, their
 * set of channels. onActivityCreated builds the views and runs a first search with the current
 * (empty) keyword. Search results arrive on the component event bus as an EventConfig; they are
 * parsed, entries whose server url matches a known channel are flagged, the entry for the app's
 * own default server is dropped, and the rest go to the adapter. mChannelList holds those channel
 * urls and is shared by setChannelList, the result handler and the favourite toggle, which also
 * posts add or delete requests.
 */
package com.syvivan.syvivan.component.plex.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Customer;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.component.home.model.Channel;
import com.syvivan.syvivan.component.plex.adapter.SearchPlexAdapter;
import com.syvivan.syvivan.component.plex.job.PlexAddDeleteJob;
import com.syvivan.syvivan.component.plex.job.SearchPlexJob;
import com.syvivan.syvivan.component.plex.model.SearchPlexResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlexSearchListFragment extends BaseFragment {

	public static final String TAG = PlexSearchListFragment.class.getName();
	private SearchPlexAdapter mAdapter;
	private EditText mSearchInput;
	private ListView mPlexList;
	private ThemeManager mThemeManager;
	/**
	 * Server urls of channels the user already has, compared case-insensitively. setChannelList
	 * fills it and updateChannelList keeps it in step with toggles, so results can be flagged.
	 */
	private ArrayList<String> mChannelList = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_searchplex_list, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen-view hit is sent once per fragment creation, not on each resume.
		Tracker mTracker = getSyvivanApplication()
				.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		mTracker.setScreenName("PlexSearchListFragment");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(
				getBaseActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(
				getBaseActivity());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		mThemeManager = new ThemeManager(getApplicationContext());

		// updateActionBar and initViews both need getView(), which exists by now; searchPlex reads
		// mSearchInput, so it must run after initViews.
		updateActionBar();
		initViews();
		searchPlex();
		super.onActivityCreated(bundle);
		// Registering last means bus events reach this fragment only once the list and adapter
		// exist. The matching unregister in onDestroyView stops results from reaching a destroyed
		// view.
		EventBuses.BUS_COMPONENTS.register(this);
	}

	@Override
	public void onDestroyView() {
		EventBuses.BUS_COMPONENTS.unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onFragmentResume() {
		updateActionBar();
		super.onFragmentResume();
	}

	@Override
	public boolean isFinishEnabled() {
		// A non-empty field consumes the request: with text "abc" the field is cleared and false
		// keeps the fragment open. A second request with empty text falls through to the base
		// decision.
		if (mSearchInput.getText().length() > 0) {
			mSearchInput.setText("");
			return false;
		}
		return super.isFinishEnabled();
	}

	@Override
	public void updateActionBar() {
		TextView titleViews = (TextView) getView().findViewById(R.id.action_bar_title);
		titleViews.setText("Plex");
	}

	@Override
	public void onControlClick(View view) {
		switch (view.getId()) {
			case R.id.common_search:
				super.setSearchInputEnabled(true, true);
				break;
			default:
				super.onControlClick(view);
				break;
		}
	}

	private void initViews() {

		mPlexList = (ListView) this.getView().findViewById(R.id.search_plex_list);
		mAdapter = new SearchPlexAdapter(LayoutInflater.from(getApplicationContext()), this);
		mSearchInput = (EditText) this.getView().findViewById(R.id.common_search);
		mSearchInput.setHint(getLocalizedString("cm_search"));

		mSearchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				String newText = editable.toString();
				if (newText.length() != 0) {
					if (!"".equals(newText)) {

					}
				}
			}
		});
		// Only the IME search action runs a search and hides the keyboard; returning true consumes
		// it, and other actions return false so default handling continues.
		mSearchInput.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Search Plex
					searchPlex();
					// Hide keyboard
					SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Searches plex entries by the keyword in the search input.
	 */
	private void searchPlex() {
		// The keyword is the field's current text and MLKey is the URL-encoded package name.
		// Results are applied in onEventMainThread under BUS_CONFIG_PLEX_SEARHCH.
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", "" + mSearchInput.getText().toString());
		params.put("MLKey", Uri.encode(getActivity().getPackageName()));

		SearchPlexJob searchPlexJob = new SearchPlexJob(
				getRequestUrl(R.string.url_search_plex), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), searchPlexJob);

	}

	/**
	 * Replaces the whole list rather than appending, keeping only each channel's server url. An
	 * empty list leaves mChannelList empty.
	 */
	public void setChannelList(ArrayList<Channel> list) {
		mChannelList.clear();
		for (Channel channel : list) {
			String url = channel.getServerUrl();
			mChannelList.add(url);
		}

	}

	public synchronized void onEventMainThread(EventBuses.EventConfig config) {
		// Runs for every event type, before the type is checked.
		dismissLoadingBar();
		SearchPlexResponse response;

		switch (config.getConfigType()) {

			case EventBuses.EventConfig.BUS_CONFIG_PLEX_SEARHCH:
				response = JSONParser.parse(config.getResponse(), SearchPlexResponse.class);
				mPlexList.setAdapter(mAdapter);
				// Find own server to remove it from the list
				int DeleteIdx = -1;

				// Example: results [A, own, B] with B in mChannelList record index 1 for the own
				// server and flag B as already added; removal after the loop gives [A, B].
				// Removing after the scan keeps indices stable while looping. If several entries
				// match the own server, only the last index found is removed.
				for (int i = 0; i < response.getPlexList().size(); i++) {
					if (response.getPlexList().get(i).getMlServerUrl().equalsIgnoreCase(getSyvivanApplication().getDfServerUrl())) {
						DeleteIdx = i;
					}
					for (String ServerUrl : mChannelList) {
						if (response.getPlexList().get(i).getMlServerUrl().equalsIgnoreCase(ServerUrl)) {
							response.getPlexList().get(i).setAlready(true);
						}
					}
				}
				if (DeleteIdx != -1) {
					response.getPlexList().remove(DeleteIdx);
				}
				mAdapter.mSetDatas(response.getPlexList());
				mAdapter.notifyDataSetChanged();
				break;

			default:
				break;
		}
	}


	/**
	 * Toggles one entry. A flagged entry gets a delete request and leaves mChannelList; otherwise
	 * an add request is posted and the url joins the list. The flag and list change at once,
	 * without waiting for the server's reply.
	 */
	public void onPlexFavClick(int position) {

		Customer customer = mAdapter.getItem(position);
		if (customer.isAlready()) {
			postChannelDelete(customer);
			updateChannelList(customer.getMlServerUrl(), false);

			mAdapter.getItem(position).setAlready(false);
			mAdapter.notifyDataSetChanged();
		} else {
			postChannelAdd(customer);
			updateChannelList(customer.getMlServerUrl(), true);

			mAdapter.getItem(position).setAlready(true);
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Keeps the index of the last case-insensitive match. Adding skips a url already present, so
	 * no duplicates arise. Deleting removes one match, and does nothing if the url is absent.
	 */
	public void updateChannelList(String ServerUrl, boolean isadd) {
		int findidx = -1;
		for (int i = 0; i < mChannelList.size(); i++) {
			if (mChannelList.get(i).equalsIgnoreCase(ServerUrl)) {
				findidx = i;
			}
		}
		if (isadd) {
			//Add
			if (findidx == -1) {
				mChannelList.add(ServerUrl);
			}
		} else {
			//Delete
			if (findidx != -1) {
				mChannelList.remove(findidx);
			}
		}

	}

	/**
	 * Sends the token and the entry's organization, url and domain to the add endpoint built by
	 * getRequestDfUrl, not the getRequestUrl base used for searching. The "" + prefix turns a null
	 * value into the text null rather than a null map value.
	 */
	public void postChannelAdd(Customer customer) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", "" + getDfToken());
		params.put("plexName", "" + customer.getOrganization());
		params.put("plexUrl", "" + customer.getMlServerUrl());
		params.put("plexDomain", "" + customer.getMlServerDomain());

		PlexAddDeleteJob searchPlexJob = new PlexAddDeleteJob(
				getRequestDfUrl(R.string.url_search_plex_add), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), searchPlexJob);
	}

	/**
	 * Delete needs only the token and the entry's server url.
	 */
	public void postChannelDelete(Customer customer) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", "" + getDfToken());
		params.put("plexUrl", "" + customer.getMlServerUrl());

		PlexAddDeleteJob searchPlexJob = new PlexAddDeleteJob(
				getRequestDfUrl(R.string.url_search_plex_del), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), searchPlexJob);
	}
}
