/*
 * Shows the user's message rooms in a sliding, pull-to-refresh list. It filters them locally by a
 * typed search term, pages in further rooms as the list scrolls, and lets the user leave a room
 * after a confirm dialog. Network requests are jobs handed to JobRunner. Their results come back
 * as RoomResponse and EventBuses.EventConfig events, which the onEventMainThread handlers receive
 * while the fragment is registered on the component bus (from onActivityCreated until
 * onDestroyView). mBoardItems keeps the full list from the last full load, while the adapter shows
 * either that list or a filtered copy of it. Leaving a room runs in steps: a system message
 * request, then a group system message event that starts the member-out request, and a member-out
 * config event that reloads the list.
 */
package com.syvivan.syvivan.component.message.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.message.adapter.MessageRoomListAdapter;
import com.syvivan.syvivan.component.message.job.MemberOutJob;
import com.syvivan.syvivan.component.message.job.MessageRoomDeleteJob;
import com.syvivan.syvivan.component.message.job.MessagesRoomListJob;
import com.syvivan.syvivan.component.message.job.SystemMsgAddJob;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.component.message.model.RoomResponse;
import com.syvivan.syvivan.component.people.fragment.PeopleOrganProfileListFragment;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileListFragment;
import com.syvivan.syvivan.component.settings.job.NotificationJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message rooms list fragment - search, open and leave message rooms
 */
public class MessagesRoomListFragment extends BaseFragment implements
		SlidePullToRefreshListView.OnSlideItemClickListener, //
		SlidePullToRefreshListView.OnSlideItemLongClickListener, SlidePullToRefreshListView.OnSlideScrollListener {

	/* logging */
	public static final String TAG = MessagesRoomListFragment.class.getName();

	/* has more rooms for next to load? */
	private boolean mHasmore = false;
	/**
	 * Set as soon as a subscribe or unsubscribe job is queued, without waiting for its result; its
	 * value is written to preferences when BUS_CONFIG_NOTIFICATION_MSG arrives.
	 */
	private boolean mNotificationSubscribed = false;
	private boolean mSearchHasmore = false;
	//get outgroup id to avoid duplicate system message
	static String outGroupId;
	
	/* UI : Main Params */
	private SlidePullToRefreshListView mFolderList;
	/**
	 * Holds either the full mBoardItems list or a filtered copy built by setSearchRoomList,
	 * depending on whether a search term is typed.
	 */
	private MessageRoomListAdapter mAdapter;
	private EditText mSearchInput;
	private boolean mSearchBy = false;

	/* Datasource : whole room list */
	private List<Board> mBoardItems = null;
	/**
	 * Read only once, in initViews, where it is handed to the adapter, so setShownBoardId must be
	 * called before the views are built to have any effect.
	 */
	private int mSelectedBoardId;

	/**
	 * Only inflates the layout; all view wiring waits for onActivityCreated, because initViews and
	 * initBottom look views up through getView(), which is set only after this returns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* layout inflate */
		View root = inflater.inflate(R.layout.fragment_base_folder_list, container, false);

		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One screen-view hit is sent per fragment creation, separate from the start/stop reports
		// in onStart and onStop.
		Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		t.setScreenName("MessagesRoomListFragment");
		t.send(new HitBuilders.ScreenViewBuilder().build());

	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics sees this screen's visible span.
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registration comes before the first loadBoardList so the RoomResponse it leads to can
		// reach this fragment; initViews must also run first, because the response handler uses
		// mFolderList and mAdapter.
		EventBuses.BUS_COMPONENTS.register(this);
		Log.e("EventBus", "EVMSG register ");
		super.onActivityCreated(savedInstanceState);
		initViews();

		// ========================// request data // =============================== //
		initBottom();
		// The loading bar is dismissed by the RoomResponse handler, or at once by loadBoardList
		// when the messages menu is turned off.
		showLoadingBar();
		loadBoardList();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		updateActionBar();

		// Reapplies a typed search term to mBoardItems on return to this screen, so the adapter
		// shows the filtered rooms rather than whatever it held before.
		if(mSearchInput.getText().length()>0){
			setSearchRoomList();
		}
	}
	
	@Override
	public void onDestroyView() {
		EventBuses.BUS_COMPONENTS.unregister(this);
		Log.e("EventBus", "EVMSG unregister ");
		super.onDestroyView();
	}

	@Override
	public void updateActionBar() {
		updateActionBarTitle("mb_message");
	}

	/**
	 * init bottom menu button - to start a new message
	 */
	private void initBottom() {
		ImageButton btnAdd = (ImageButton) getView().findViewById(R.id.btn_add_folder);
		// The button gets the message_send id so that the id switch in onControlClick routes its
		// clicks to the new-message branch.
		btnAdd.setId(R.id.message_send);
		btnAdd.setOnClickListener(onMenuClickListener);
		btnAdd.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
		// close an opened slide item instead of opening the room
		if (mFolderList.hasItemViewOpen()) {
			mFolderList.closeAnimation();
		} 
		else {
			// The row's Board is handed to MessageListFragment through setRoom before that
			// fragment is pushed.
			Board roomData = (Board) parent.getItemAtPosition(position);
			/* move to following screen */
			MessageListFragment messagesListFragment = new MessageListFragment();
			messagesListFragment.setRoom(roomData);
			log("roomData. getId " + roomData.getId());
			
			addFragment(messagesListFragment, MessageListFragment.TAG);
		}
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loading more starts only when the last row is visible, no search term is typed and the
		// previous response reported more rooms. mHasmore stays false until the next list response sets it again.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount && mHasmore && mSearchInput.length() == 0) {

			mHasmore = false; // do not load more twice

			/* load more call */
			loadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public SlidePullToRefreshListView getSlidePullToRefreshListView() {
		return mFolderList;
	}
	
	/**
	 * Initialize List Control for Folders
	 */
	private void initViews() {
		getView().findViewById(R.id.msg_board_folder_list_search).setVisibility(View.VISIBLE);
		mSearchInput = (EditText) getView().findViewById(R.id.common_search);
		mSearchInput.setHint(getLocalizedString("cm_search"));

		/* Room List */
		mFolderList = (SlidePullToRefreshListView) getView().findViewById(R.id.msg_board_folder_list);

		// The doubleTab preference defaults to false when it was never saved.
		boolean isDoubleTab = getPreferenceManager().read("doubleTab", false);
		// The adapter starts empty and gets its rows from the first LoadRoomList response.
		mAdapter = new MessageRoomListAdapter(getApplicationContext(), new ArrayList<Board>(), getSmartDateFormat(), getThemeColor());
		mAdapter.setDoubleTab(isDoubleTab);
		mAdapter.setSelectedBoardId(mSelectedBoardId);
		
		mFolderList.setAdapter(mAdapter);
		mFolderList.setOnSlideItemClickListener(this);
		mFolderList.setOnSlideScrollListener(this);
		mFolderList.setOnSlideItemLongClickListener(this);
		
		// A pull gesture reloads the whole list; the refresh indicator is stopped by
		// onRefreshComplete in the response handler or in the menu-disabled early return.
		mFolderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
				loadBoardList();
			}
		});
		
		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action filters; the return value of false leaves the
				// event unconsumed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					setSearchRoomList();
				}
				return false;
			}
		});

		mSearchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence chars, int start, int before, int count) {
				chars.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence chars, int start, int count, int after) {
				chars.toString();
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Empty text re-enables pull-to-refresh and restores the full list, but only when
				// mBoardItems holds at least one room; otherwise the adapter keeps its current
				// rows. Non-empty text turns pull-to-refresh off and filters again on every
				// change.
				String textString = arg0.toString();

				/* search keyword - validate */
				if (TextUtils.isEmpty(textString)) {
					
					/* reset items if no search done before */
					{
						enableRefresh();
						
						if (mBoardItems != null && mBoardItems.size() > 0) {
							mAdapter.setDataSource(mBoardItems);
							mAdapter.notifyDataSetChanged();
							mFolderList.setEmptyViewVisibile(mAdapter.isEmpty());
						}
					}
				} else {
					disableRefresh();
					setSearchRoomList();

				}
			}
		});
		
	}

	/**
	 * reset search input view for default state
	 */
	void resetSearchInput() {
		// Clearing the text fires afterTextChanged, which restores the full list; the following
		// loadBoardList then fetches a fresh copy.
		if (mSearchInput != null && mSearchInput.length() > 0) {
			
			mSearchInput.setText("");
			
			// default state
			setSearchInputEnabled(true, false);
			loadBoardList();
		}
	}
	
	private void enableRefresh(){
		mFolderList.setPullToRefreshEnabled(true);
	}
	private void disableRefresh(){
		mFolderList.setPullToRefreshEnabled(false);		
	}
	
	/**
	 * Case-insensitive substring match of the lowercased term against last name, first name, title
	 * and last message. For example, "an" keeps a room titled "Plan" and a room whose last message
	 * reads "Thanks". An empty term only resets the search input state and leaves the adapter as
	 * it is.
	 */
	private void setSearchRoomList(){
		String searchText = mSearchInput.getText().toString().toLowerCase();

		if(TextUtils.isEmpty(searchText)){
			setSearchInputEnabled(true, false);
			return;
		}
		
		// Matches go into a new list, so mBoardItems keeps the full room list for when the search
		// is cleared.
		List<Board> filterBoardItems = new ArrayList<Board>();

		// rooms may not be loaded yet
		for (int i = 0, size = mBoardItems != null ? mBoardItems.size() : 0; i < size; i++) {
			Board boardItem = mBoardItems.get(i);

			boolean isValid = boardItem.getLastName().toLowerCase().contains(searchText)
					|| boardItem.getFirstName().toLowerCase().contains(searchText)
					|| boardItem.getTitle().toLowerCase().contains(searchText)
					|| boardItem.getListMessage().toLowerCase().contains(searchText);

			if (isValid) {
				filterBoardItems.add(boardItem);
			}
		}

		// refresh items now
		mAdapter.setDataSource(filterBoardItems);
		// With no match the adapter is empty, so the list's empty view is shown.
		mFolderList.setEmptyViewVisibile(mAdapter.isEmpty());
		mAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Target Request URL : load list of message rooms
	 */
	private void loadBoardList() {
		
		// skip when the messages menu is disabled
		ThemeManager tm = ThemeManager.getInstance(getApplicationContext());
		// With the messages menu switched off, no request is sent; the spinner and the pull
		// indicator are stopped here instead.
		if(!tm.getMenuMsgYN()){
			dismissLoadingBar();
			mFolderList.onRefreshComplete();
			return;
		}

		mFolderList.setEmptyViewVisibile(false);
		// Clearing outGroupId lets a group system message for a group id already handled be
		// processed again after this reload.
		outGroupId = null;

		// A full load sends only token and appId and no lid, unlike loadMore, so the list starts
		// from the top.
		Map<String, String> params = new HashMap<String, String>();

		/* token val */
		params.put("token", getToken());
		params.put("appId", getPackageName());
		
		/* generate job for messages-room-list url */
		MessagesRoomListJob job = new MessagesRoomListJob(getRequestUrl(R.string.url_messages_list), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}
	
	/**
	 * Target Request URL : delete Message Room
	 */
	private void deleteBoardList(int idx) {
		// Sends the room id to the delete endpoint; it is reached from the positive button of
		// showDeleteDialog.
		showLoadingBar();;
		/* Request Data */

		Map<String, String> params = new HashMap<String, String>();

		/* token val */
		params.put("token", getToken());

		params.put("id", String.valueOf(idx));
		params.put("appId", getPackageName());
		
		/* generate job for room delete url */
		MessageRoomDeleteJob job = new MessageRoomDeleteJob(getRequestUrl(R.string.url_msgboard_delete_board),
				params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}
	
	/**
	 * Asks the server to remove the current login from the folder whose id came in the group
	 * system message event.
	 */
	private void memberOutFromRoom(String folderid) {
		showLoadingBar();;
		/* Request Data */

		Map<String, String> params = new HashMap<String, String>();

		/* token val */
		params.put("token", getToken());

		params.put("folderId", folderid);		
		
		params.put("login_id", getUserName());
		params.put("appId", getPackageName());
		
		/* generate job for member-out url */
		MemberOutJob job = new MemberOutJob(getRequestUrl(R.string.url_message_member_out),
				params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}	
	
	/**
	 * Posts a system message (sysmsg Y, publicView N, empty fslinks) to room idx. Its text is the
	 * given name followed by the localized honorific, a space and the localized leave text.
	 * groupId goes to SystemMsgAddJob as a separate argument.
	 */
	private void sendSystemMsg(int idx, int groupId, String name) {
		showLoadingBar();
		Map<String, String> params = new HashMap<String, String>();

		/* token val */
		params.put("token", getToken());
		params.put("sysmsg", "Y");
		params.put("message", name + getLocalizedString("txt_who_honorific") + " " + getLocalizedString("txt_message_outOk"));
		params.put("id", String.valueOf(idx));
		params.put("fslinks", "");
		params.put("publicView", "N");
		params.put("appId", getPackageName());

		SystemMsgAddJob job = new SystemMsgAddJob(getBaseActivity(), getRequestUrl(R.string.url_messages_topic_add),
				params, groupId);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
		
	}
	
	
	/**
	 * Target Request URL : next page of message rooms
	 */
	private void loadMore() {
		
		// skip when the messages menu is disabled
		ThemeManager tm = ThemeManager.getInstance(getApplicationContext());
		if(!tm.getMenuMsgYN()){
			return;
		}
		
		showLoadingBar();;

		// The id of the last row the adapter shows is sent as lid for the next page. onScroll
		// calls this only while no search term is typed, so that row comes from the unfiltered
		// list.
		MessageRoomListAdapter roomAdapter = mAdapter;
		Board room = roomAdapter.getItem(roomAdapter.getCount() - 1);

		int UrlType = R.string.url_messages_list;
		Map<String, String> params = new HashMap<String, String>();

		/* token val and last loaded room id */
		params.put("token", getToken());
		params.put("lid", String.valueOf(room.getId()));

		/* generate job for messages-room-list url */
		MessagesRoomListJob job = new MessagesRoomListJob(getRequestUrl(UrlType), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}
	
	/**
	 * Target Request URL : subscribe for messages notification
	 */
	private void registerNotification(String type) {

		/* Request URL Setup Now */
		showLoadingBar();;

		// The stored GCM registration id is read with an empty-string default and sent as
		// push_token.
		String GCM_PREF_KEY_REGISTER_ID = "com.syvivan.syvivan.PREF_KEY_GCM_REGISTER_ID";
		String registerId = getPreferenceManager().read(GCM_PREF_KEY_REGISTER_ID, "");

		Map<String, String> params = new HashMap<String, String>();

		/* token val */
		params.put("token", getToken());
		params.put("type", type);
		params.put("platform", "Android");
		params.put("push_token", registerId);

		/* subscribe notification manager job */
		NotificationJob job = new NotificationJob(getRequestUrl(R.string.url_setting_subscribe_notification), params);

		// The flag changes right after the job is queued, before any server reply.
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

		/* change notification value temporarly */
		mNotificationSubscribed = true;

	}

	/**
	 * Target Request URL : unsubscribe for messages notification
	 */
	private void unRegisterNotification(String type) {

		/* Request URL Setup Now */
		showLoadingBar();

		Map<String, String> params = new HashMap<String, String>();

		/* token val */
		params.put("token", getToken());
		params.put("type", type);

		/* unsubscribre notification manager job */
		NotificationJob job = new NotificationJob(getRequestUrl(R.string.url_setting_unsubscribe_notification), params);

		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

		/* change notification value temporarly */
		mNotificationSubscribed = false;

	}
	
	/**
	 * Must be called before the fragment's views are created, since initViews copies this value
	 * into the adapter only once.
	 */
	public void setShownBoardId(int id) {
		mSelectedBoardId = id;
	}

	/**
	 * Every response dismisses the loading bar and ends with notifyDataSetChanged. AddSysMsg does
	 * nothing beyond that.
	 */
	public void onEventMainThread(RoomResponse response) {
		dismissLoadingBar();
		MessagesRoomAction action = response.getAction();

		if (action == MessagesRoomAction.LoadRoomList) {
			mFolderList.onRefreshComplete();
			// A true hasMore re-arms paging in onScroll, which set mHasmore to false when it
			// started this load.
			mHasmore = response.hasMore();
			// mBoardItems is replaced only by a full list load; the filter is then reapplied if a
			// term is typed, otherwise the new rooms are shown directly.
			mBoardItems = response.getGroupItems();
			Log.e("leng ", "ggi " + response.getGroupItems().size());
			/* also previous searching term for validation */
			if (mSearchInput != null && mSearchInput.length() > 0) {
				setSearchRoomList();
			} else {
				mAdapter.setDataSource(response.getGroupItems());
			}

			// Rebuilds the options menu now that the room list has changed.
			getBaseActivity().invalidateOptionsMenu();
			
		} else if (action == MessagesRoomAction.LoadMoreRoomList) {
			mHasmore = response.hasMore();
			
			// Later pages are appended through the adapter from both item lists of the response;
			// mBoardItems is not reassigned here.
			mAdapter.appendDataSource(response.getItems(), response.getGroupItems());
		} else if (action == MessagesRoomAction.AddSysMsg) {

		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The delete, member-out and list-refresh config types all reload the full room list.
	 */
	public synchronized void onEventMainThread(EventBuses.EventConfig config) {
		switch (config.getConfigType()) {
		case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE:
			Log.e("config ", " board delete refresh " + config.getConfigType());
			loadBoardList();
			break;
		case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_MEMBER_OUT:
				Log.e("config ", " member out refresh ");
				loadBoardList();
			break;
		case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_LIST_REFRESH:
			loadBoardList();
			break;
		case EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_MSG:
			 /* notify change of notification state to parent */
			getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_NOTIFICATION_MESSAGES",
					Boolean.toString(mNotificationSubscribed));
			invalidateOptionsMenu();
			break;
		case EventBuses.EventConfig.BUS_CONFIG_GROUP_SYSTEM_MSG:
			Log.e("EventBus", "EVMSG onEventMainThread BUS_CONFIG_GROUP_SYSTEM_MSG");
			
			String groupId = config.getResponse();
			Log.e("config ", " EVMSG out sysmsg " + outGroupId + "vs" + groupId);
			// Ignores a repeat of the last handled group id. For example, two events carrying "7"
			// in a row start one member-out request only; after loadBoardList resets outGroupId to
			// null, the next "7" is handled again.
			if(groupId.equals(outGroupId)) return;
			Log.e("config ", " EVMSG out change to  " + groupId);
			outGroupId = groupId;
			memberOutFromRoom(groupId);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onControlClick(View v) {
		
		// Any click first closes an open slide item, then is still handled by the switch below.
		if (mFolderList != null && mFolderList.hasItemViewOpen()) {
			mFolderList.closeAnimation();
		} 
		
		switch (v.getId()) {
		case R.id.common_search_icon:
			setSearchRoomList();
			break;
		case R.id.common_search:
			/* initialize searching environment */
			super.setSearchInputEnabled(true, true);
			break;
		case R.id.message_send:{

            // pick members from the plain or the organization profile list
            Theme theme = getBaseActivity().getThemeManager().get();
            // Only a theme whose orgYN is "N" opens the plain profile picker; a null theme or any
            // other value opens the organization picker. Both register this fragment as target
            // with REQEUST_CODE_PEOPLE_PICK.
            if(theme != null && theme.getOrgYN().equals("N")){
                PeopleProfileListFragment peopleListFragment = new PeopleProfileListFragment();
                peopleListFragment.setTargetFragment(this, Constants.REQEUST_CODE_PEOPLE_PICK);
                addFragment(peopleListFragment, PeopleProfileListFragment.TAG);
            }else {
                PeopleOrganProfileListFragment peopleOrgan = new PeopleOrganProfileListFragment();
                peopleOrgan.setTargetFragment(this, Constants.REQEUST_CODE_PEOPLE_PICK);
                addFragment(peopleOrgan, PeopleOrganProfileListFragment.TAG);
            }
			break;
		}

		case R.id.list_item_msg_board_slide_out:{
			// The view tag holds the list position, and one is subtracted to index the adapter's
			// data source; a tag of 3 selects element 2. Only the upper bound is checked before
			// the lookup.
			Integer position = (Integer) v.getTag();
			if ((position - 1) < mAdapter.getCount()) {
				mDeleteBoard = mAdapter.getDataSource().get(position - 1);				
				// The room's id is passed as both the room index and the group id of the leave
				// flow.
				showOutDialog(mDeleteBoard.getId(), mDeleteBoard.getId());
			}
			break;
		}
		
		default:
			super.onControlClick(v);
			break;
		}
	}
	private Board mDeleteBoard;
	/**
	 * On confirm, the delete request is queued and the success toast is shown at once, before any
	 * server reply.
	 */
	private void showDeleteDialog(final int id) {
		/* confirm dialog */
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		alertDialog.setMessage(getLocalizedString("alert_confirm_group_forum_delete"));
		String doneString = getLocalizedString("btn_done");
		String cancelString = getLocalizedString("btn_cancel");

		DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				/* validate status choice */
				switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					deleteBoardList(id);
					Toast.makeText(getBaseActivity(), getLocalizedString("toast_forum_deleted"), Toast.LENGTH_SHORT).show();
					break;
				case AlertDialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		/* set button action & show dialog */
		alertDialog.setPositiveButton(doneString, dialogListener);
		alertDialog.setNegativeButton(cancelString, dialogListener);
		alertDialog.show();
	}
	
	/**
	 * Confirming only sends the leave system message and shows a toast; the member-out request
	 * itself follows when a BUS_CONFIG_GROUP_SYSTEM_MSG event arrives.
	 */
	private void showOutDialog(final int idx, final int groupId) {
		/* confirm dialog */
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		alertDialog.setMessage(getLocalizedString("alert_confirm_message_memberout"));
		String doneString = getLocalizedString("btn_done");
		String cancelString = getLocalizedString("btn_cancel");

		DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				/* validate status choice */
				switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					// send system message
					sendSystemMsg(idx, groupId, getDisplayName());
					Toast.makeText(getBaseActivity(), getLocalizedString("txt_message_outOk"), Toast.LENGTH_SHORT).show();
					break;
				case AlertDialog.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		/* set button action & show dialog */
		alertDialog.setPositiveButton(doneString, dialogListener);
		alertDialog.setNegativeButton(cancelString, dialogListener);
		alertDialog.show();
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, SlideItemView view, int position, long arg3) {
		// Attaches the fragment's click listener to the slide item's action buttons for this
		// position; returning true consumes the long click.
		view.setOnActionItemClickListener(getOnClickListener(), position);
		return true;
	}

	@Override
	public boolean hasAuthority(AdapterView<?> parent, SlideItemView view, int position, long arg3) {
		// Returns true only for rooms with a positive id; an id of zero or below reports no
		// authority.
		Board item = (Board) parent.getItemAtPosition(position);
		return item.getId() > 0;
	}
	

	@Override
	public boolean isFinishEnabled() {

		// A back press while a slide item is open only closes that item and keeps the fragment
		// from finishing.
		if (mFolderList != null && mFolderList.hasItemViewOpen()) {
			mFolderList.closeAnimation();
			return false;
		} else {
			return super.isFinishEnabled();
		}
	}


}
