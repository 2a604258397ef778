/*
 * Shows the user's message boards in a slide-enabled pull-to-refresh list and decides what a tap
 * on a board opens. The choice depends on picker, share or plain mode. Listing, renaming,
 * deleting, favorite changes and leaving a board are each sent as a job through JobRunner. Results
 * come back on EventBuses.BUS_COMPONENTS to the onEventMainThread handlers, which fill the
 * adapter, extend it, or reload the list. The setters for mode, topic, in-bound key and shown
 * board id are read by initViews and loadBoardList, so they need to be called before
 * onActivityCreated. When the server URL contains "joins", boards are kept only if their in-bound
 * key flag matches this fragment's key.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardAdapter;
import com.syvivan.syvivan.component.groups.job.BoardDeleteJob;
import com.syvivan.syvivan.component.groups.job.BoardListJob;
import com.syvivan.syvivan.component.groups.job.GroupFavoriteJob;
import com.syvivan.syvivan.component.groups.job.GroupRenameJob;
import com.syvivan.syvivan.component.groups.job.MemberOutJob;
import com.syvivan.syvivan.component.groups.job.TopicAddJob;
import com.syvivan.syvivan.component.groups.model.BoardResponse;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.PeopleGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * initViews registers this fragment as the list's slide-item click listener and slide scroll
 * listener, so row taps and scroll-to-end paging arrive here.
 */
public class GroupListFragment extends BaseFragment implements
		SlidePullToRefreshListView.OnSlideItemClickListener,
		SlidePullToRefreshListView.OnSlideScrollListener {

	public static final String TAG = GroupListFragment.class.getName();
	private SlidePullToRefreshListView mFolderList;
	private LinearLayout mParentLayout;
	private LinearLayout mBottomLayout;
	private MessageBoardAdapter mAdapter;
	/**
	 * Zero means no board id was given. In that case initViews falls back to the value saved in
	 * preferences, then hands the id to the adapter as the selected board.
	 */
	private int mSelectedBoardId;
	/**
	 * Gates paging. It is set from each list response's hasMore and cleared by onScroll just
	 * before loadMore, so one scroll to the end sends at most one page request until the next
	 * response arrives.
	 */
	private boolean mHasmore = false;

	/**
	 * The board picked through the slide delete control. The config-event handler compares it with
	 * the target topic list's board, and showOutDialog reads its title.
	 */
	private Board mDeleteBoard;

	private boolean pickerMode;
	private boolean shareMode;

	boolean switchFolderChk = false;

	/**
	 * Passed unchanged to every GroupTopicAddFragment opened from a board tap; -1 is the value
	 * when it was never set.
	 */
	public void setStartTopicId(int startTopicId) {
		this.startTopicId = startTopicId;
	}

	private int startTopicId = -1;

	public boolean isPickerMode() {
		return pickerMode;
	}

	/**
	 * onItemClick and loadBoardList test picker mode before share mode, so if both flags are set,
	 * picker behaviour wins.
	 */
	public void setPickerMode(boolean pickerMode) {
		this.pickerMode = pickerMode;
	}

	public boolean isShareMode() {
		return shareMode;
	}

	public void setShareMode(boolean shareMode) {
		this.shareMode = shareMode;
	}

	private List<Recipient> recipients =null;

	/**
	 * Only the exact string "true" counts as set. The empty default and any other value select the
	 * boards flagged "false" on a joins server.
	 */
	private String hasInBoundApiKey="";

	public String getHasInBoundApiKey() {
		return hasInBoundApiKey;
	}

	public void setHasInBoundApiKey(String hasInBoundApiKey) {
		this.hasInBoundApiKey = hasInBoundApiKey;
	}

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	/**
	 * When set, its file attachments are forwarded as shared attachments to the topic add or topic
	 * list fragment opened from a board tap; when null, that step is skipped.
	 */
	private Topic topic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_base_folder_list_group,
				container, false);
	}

	/**
	 * Sends one screen view to the app tracker each time the fragment is created. This is separate
	 * from the activity start and stop reports made in onStart and onStop.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set screen name.
		Tracker t = getSyvivanApplication()
				.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		t.setScreenName("GroupListFragment");

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());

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

	/**
	 * Registers on the bus before the first load request is queued, so the BoardResponse handler
	 * is in place when the reply is posted. The matching unregister is in onDestroyView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		EventBuses.BUS_COMPONENTS.register(this);
		super.onActivityCreated(savedInstanceState);
		initViews();
		showLoadingBar();
		loadBoardList();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		updateActionBar();

		// Hides the bottom bar when the key is "true" or in picker or share mode. Nothing in this
		// class makes it visible again.
		if("true".equals(getHasInBoundApiKey())||isPickerMode()||isShareMode()){

			mBottomLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroyView() {
		EventBuses.BUS_COMPONENTS.unregister(this);

		super.onDestroyView();
	}

	@Override
	public void updateActionBar() {

		// On a joins server, key "true" titles the screen with "txt_board". Every other case uses
		// "txt_hometimeline_new_topic".
		if(getSyvivanApplication().getServerUrl().toLowerCase().contains("joins")){
			if("true".equals(getHasInBoundApiKey())) {
				updateActionBarTitle("txt_board");

			}else{
				updateActionBarTitle("txt_hometimeline_new_topic");

			}

		}else{

			updateActionBarTitle("txt_hometimeline_new_topic");

		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView,
			SlideItemView slideItemView, final int position, long id) {

		// While a row's slide controls are open, a tap only closes them and does not open the
		// board.
		if (mFolderList.hasItemViewOpen()) {
			mFolderList.closeAnimation();
			return;
		}

		final Board board = (Board) adapterView.getItemAtPosition(position);

		// Picker mode opens the topic composer directly on the tapped board.
		if (isPickerMode()) {

			GroupTopicAddFragment topicAddFragment = new GroupTopicAddFragment();

			topicAddFragment.setBoardId(board.getId());
			topicAddFragment.setMemoMode(false);

			topicAddFragment.setStartTopicId(startTopicId);

			topicAddFragment.setTopic(getTopic(),
					MessageBoardAction.TopicAdd);


			if(getTopic()!=null)
				topicAddFragment.setMShareAttachments(topic.getFileAttachments());

			topicAddFragment.setHasInBoundApiKey(getHasInBoundApiKey());

			topicAddFragment.setFabMode(isPickerMode());

			// A board whose default folder is ALL marks the composer as "all". Board id 0 marks it
			// public, so id 0 gives setIsPublic(true) and any other id gives false.
			if (WellKnownFolderName.ALL == board.getDefaultFolderName()) {
				topicAddFragment.setIsAll(true);
			} else {
				topicAddFragment.setIsAll(false);
			}

			if (board.getId() == 0) {
				topicAddFragment.setIsPublic(true);
			} else {
				topicAddFragment.setIsPublic(false);
			}

			// The composer's current group carries the board id as a string together with the
			// logged-in user name.
			PeopleGroup group = new PeopleGroup();
			group.setId(board.getId() + "");
			group.setLoginId(getUserName());
			topicAddFragment.setCurrentGroup(group);

			addFragment(topicAddFragment, GroupTopicAddFragment.TAG);

		} else if (isShareMode()) {

			// Show Confirmation Dialog

			showAlertConfirmDialog(getLocalizedString("txt_share_newtopic"),
					// OK Button
					getLocalizedString("txt_share_yes"),
					// Cancel Button
					getLocalizedString("txt_share_cancel"),
					// Comment Button
					getLocalizedString("txt_share_comment"),

					
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								// The cancel-labelled button opens the composer on this board,
								// built the same way as in picker mode, with fab mode taken from
								// share mode.
								GroupTopicAddFragment topicAddFragment = new GroupTopicAddFragment();

								topicAddFragment.setBoardId(board.getId());
								topicAddFragment.setMemoMode(false);

								topicAddFragment
										.setStartTopicId(startTopicId);

								topicAddFragment.setTopic(getTopic(),
										MessageBoardAction.TopicAdd);

								if (getTopic() != null)
									topicAddFragment
											.setMShareAttachments(topic
													.getFileAttachments());

								topicAddFragment
										.setHasInBoundApiKey(getHasInBoundApiKey());
								topicAddFragment.setFabMode(isShareMode());
								if (WellKnownFolderName.ALL == board
										.getDefaultFolderName()) {
									topicAddFragment.setIsAll(true);
								} else {
									topicAddFragment.setIsAll(false);
								}

								if (board.getId() == 0) {
									topicAddFragment.setIsPublic(true);
								} else {
									topicAddFragment.setIsPublic(false);
								}

								PeopleGroup group = new PeopleGroup();
								group.setId(board.getId() + "");
								group.setLoginId(getUserName());
								topicAddFragment
										.setCurrentGroup(group);

								addFragment(topicAddFragment,
										GroupTopicAddFragment.TAG);

								break;
							case DialogInterface.BUTTON_NEUTRAL:

								// The comment-labelled button opens the board's topic list in
								// share mode. It carries the topic's attachments when a topic is
								// set.
								GroupTopicListFragment topicListFragment = new GroupTopicListFragment();
								topicListFragment.setBoard(board);
								topicListFragment.setMemoMode(false);
								topicListFragment
										.setShareMode(true);

								if (getTopic() != null) {
									topicListFragment.setMShareAttachments(topic
											.getFileAttachments());
								}
								addFragment(topicListFragment,
										GroupTopicListFragment.TAG);
								break;

							}

						}
					});

		} else {

			// Plain mode opens the board's topic list without any share data.
			GroupTopicListFragment topicListFragment = new GroupTopicListFragment();
			topicListFragment.setBoard(board);
			topicListFragment.setMemoMode(false);
			addFragment(topicListFragment, GroupTopicListFragment.TAG);
			int boardId = board.getId();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the last row is visible; for example, first 10 plus 5 visible equals a total
		// of 15. mHasmore is cleared before loading, so later scroll callbacks that arrive before
		// the response do not ask for the same page again.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			if (mHasmore) {
				mHasmore = false;
				loadMore();
			}
		}
	}

	/**
	 * Returns null until initViews has run.
	 */
	@Override
	public com.syvivan.syvivan.common.view.SlidePullToRefreshListView getSlidePullToRefreshListView() {
		return mFolderList;
	}

	private void initViews() {

		// Uses getView(), so this method can only run after onCreateView has inflated the layout,
		// which is why it is called from onActivityCreated.
		mParentLayout = (LinearLayout) getView().findViewById(R.id.parent_layout);
		mParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_2());

		mFolderList = (SlidePullToRefreshListView) getView().findViewById(
				R.id.msg_board_folder_list);
		mBottomLayout = (LinearLayout) getView().findViewById(
				R.id.fragment_bottom);
		// The adapter starts with an empty list; rows arrive through setDataSource when the first
		// list response is handled.
		mAdapter = new MessageBoardAdapter(this, new ArrayList<Board>(), getThemeColor());

		// 获取当前选中的group列表
		if (mSelectedBoardId == 0) {
			mSelectedBoardId = getPreferenceManager().read(
					"com.syvivan.syvivan.PREF_KEY_SAVE_GROUP_LIST_INDEX", 0);
		}

		mAdapter.setSelectedBoardId(mSelectedBoardId);

		mFolderList.setAdapter(mAdapter);
		mFolderList.setOnSlideItemClickListener(this);
		mFolderList.setOnSlideScrollListener(this);
		// Pull-to-refresh reloads the first page. The refresh indicator is stopped when the
		// LoadBoardList response is handled.
		mFolderList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<IndexerScrollListView> refreshView) {
						loadBoardList();
					}
				});

		((ImageButton)getView().findViewById(R.id.btn_add_folder)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null board opens the add screen with no board. The owner menu's edit entry
				// passes the tapped board instead.
				addNewFolder(null);
			}
		});

	}

	@Override
	public void onResume() {

		super.onResume();

	}

	protected void addNewFolder(Board board) {
		GroupFolderAddFragment groupFolderAddFragment = new GroupFolderAddFragment();
		groupFolderAddFragment.setRecipients(new ArrayList<Recipient>());

		if (board!=null){
			groupFolderAddFragment.setBoard(board);
		}

		addFragment(groupFolderAddFragment, GroupFolderAddFragment.TAG);
	}

	private void loadBoardList() {

		// Hides the empty view before each request. Picker mode then lists from the timeline URL;
		// otherwise a null token selects the non-member list URL.
		mFolderList.setEmptyViewVisibile(false);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());

		if (isPickerMode()) {
			BoardListJob boardListJob = new BoardListJob(
					getRequestUrl(R.string.url_msgboard_list_timeline), params);
			JobRunner.runIfConnectedToNetwork(getApplicationContext(),
					boardListJob);
		}

		else {

			String url = (getToken() != null) ? getRequestUrl(R.string.url_groups_list)
					: getRequestUrl(R.string.url_groups_list_non_member);
			BoardListJob boardListJob = new BoardListJob(url, params);
			JobRunner.runIfConnectedToNetwork(getApplicationContext(),
					boardListJob);
		}

	}

	protected void renameGroup(int id, String boardName) {

		// Shows the loading bar, as the other request methods do. In this class only the
		// BoardResponse handler dismisses it.
		showLoadingBar();

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("id", String.valueOf(id));
		params.put("boardName", boardName);

		GroupRenameJob groupRenameJob = new GroupRenameJob(
				getRequestUrl(R.string.url_msgboard_rename_board), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(),
				groupRenameJob);

	}

	private void deleteBoardList(int id) {

		showLoadingBar();

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("id", String.valueOf(id));

		BoardDeleteJob boardDeleteJob = new BoardDeleteJob(
				getRequestUrl(R.string.url_msgboard_delete_board), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(),
				boardDeleteJob);
	}

	private void groupFavoriteAdd(int id) {

		showLoadingBar();

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("id", String.valueOf(id));

		GroupFavoriteJob groupFavoriteJob = new GroupFavoriteJob(
				getRequestUrl(R.string.url_groups_favorite_add), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(),
				groupFavoriteJob);

	}

	private void groupFavoriteDelete(int id) {

		showLoadingBar();

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("id", String.valueOf(id));

		GroupFavoriteJob groupFavoriteJob = new GroupFavoriteJob(
				getRequestUrl(R.string.url_groups_favorite_delete), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(),
				groupFavoriteJob);

	}

	// group out
	private void memberOutFromBoard(int id) {

		showLoadingBar();

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("folderId", String.valueOf(id));
		params.put("login_id", getUserName());

		MemberOutJob memberOutJob = new MemberOutJob(
				getRequestUrl(R.string.url_groups_member_out), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), memberOutJob);

	}

	private void loadMore() {
		// The id of the last loaded board is sent as "lid", so the server returns the page after
		// it. With no board loaded there is no last id, so no page is requested.
		if (mAdapter.getCount() == 0) {
			return;
		}
		showLoadingBar();

		Board board = mAdapter.getItem(mAdapter.getCount() - 1);

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("lid", String.valueOf(board.getId()));

		// The URL is chosen by the same rules as in loadBoardList, so the next page comes from the
		// list that is already shown; for example, a last board with id 42 sends lid "42".
		String url = isPickerMode() ? getRequestUrl(R.string.url_msgboard_list_timeline)
				: (getToken() != null) ? getRequestUrl(R.string.url_groups_list)
				: getRequestUrl(R.string.url_groups_list_non_member);
		BoardListJob boardListJob = new BoardListJob(url, params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), boardListJob);

	}

	/**
	 * Posts a system topic to the board: the localized text with {name} replaced by the display
	 * name, flagged sysmsg "Y" and publicView "N", with empty links and location. Both leave paths
	 * queue it before the member-out request.
	 */
	private void sendSystemMsg(int boardId) {

		String sysMsg = getLocalizedString("txt_leave_group_people");

		sysMsg = sysMsg.replace("{name}", getDisplayName());

		showLoadingBar();

		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getToken());
		params.put("fslinks", "");
		params.put("location", "");
		params.put("message", sysMsg);
		params.put("sysmsg", "Y");
		params.put("id", String.valueOf(boardId));
		params.put("publicView", "N");

		TopicAddJob topicAddJob = new TopicAddJob(getBaseActivity(),
				getRequestUrl(R.string.url_msgboard_topic_add), params, null);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicAddJob);

	}

	/**
	 * Affects the adapter's selected board only if called before initViews. A non-zero value also
	 * skips the preference fallback.
	 */
	public void setShownBoardId(int boardId) {
		mSelectedBoardId = boardId;
	}

	public void onEventMainThread(BoardResponse data) {

		// Dismisses the loading bar for every action, then branches on the action. A first page
		// replaces the adapter data and stops the refresh indicator; a further page appends to it.
		// Any other action only dismisses and notifies.
		dismissLoadingBar();

		MessageBoardAction action = data.getAction();

		if (action == MessageBoardAction.LoadBoardList) {

			mFolderList.onRefreshComplete();

			List<Board> items = new ArrayList<Board>();
			// On the first page this group list stays empty, and only board items reach
			// setDataSource.
			List<Board> groupItems = new ArrayList<Board>();

			// 根据不同的ServerUrl获取文件列表

			if(getSyvivanApplication().getServerUrl().toLowerCase().contains("joins")){


				// Filter example: with key "true" and boards flagged "TRUE", "false" and null,
				// only the first is kept. Any other key keeps only the second. A null flag never
				// matches either side.
				if("true".equals(getHasInBoundApiKey())){
				for (int i = 0; i < data.getItems().size(); i++) {
					Board board = data.getItems().get(i);
					if("true".equalsIgnoreCase(board.getHasInBoundApiKey())){
						items.add(board);
					}
				}


				}else{
					for (int i = 0; i < data.getItems().size(); i++) {
						Board board = data.getItems().get(i);
						if("false".equalsIgnoreCase(board.getHasInBoundApiKey())){
							items.add(board);
						}
					}

				}



			}

			else {
				// On other servers the response list is used as is, with no filtering.
				items = data.getItems();
			}



			// Reset from every first-page response, so a pull-to-refresh turns paging back on when
			// the server reports more boards.
			mHasmore = data.hasMore();

			mAdapter.setDataSource(items, groupItems);

		} else if (action == MessageBoardAction.LoadMoreBoardList) {

			mHasmore = data.hasMore();

			List<Board> items = new ArrayList<Board>();
			List<Board> groupItems = new ArrayList<Board>();

			if(getSyvivanApplication().getServerUrl().toLowerCase().contains("joins")){

				for (int i = 0; i < data.getItems().size(); i++) {
					Board board = data.getItems().get(i);
					// As on the first page, the key "true" keeps boards flagged "true" and any
					// other key value keeps boards flagged "false".
					if("true".equals(getHasInBoundApiKey())){
						if("true".equalsIgnoreCase(board.getHasInBoundApiKey())){
							items.add(board);
						}
					}else{
						if("false".equalsIgnoreCase(board.getHasInBoundApiKey())){
							items.add(board);
						}

					}
				}


				// Group items from a further page are filtered by the same key rule as the boards
				// above.
				for (int i = 0; i < data.getGroupItems().size(); i++) {
					Board board = data.getGroupItems().get(i);
					if("true".equals(getHasInBoundApiKey())){
						if("true".equalsIgnoreCase(board.getHasInBoundApiKey())){
							groupItems.add(board);
						}
					}else{
						if("false".equalsIgnoreCase(board.getHasInBoundApiKey())){
							groupItems.add(board);
						}

					}
				}


			}else{

				items = data.getItems();
				groupItems = data.getGroupItems();

			}
			// New rows go after the existing ones, so loadMore's next cursor becomes the last
			// board of this page.
			mAdapter.appendDataSource(items, groupItems);
		}

		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Rename, delete, leave and favorite events reload the first page. A group-add event is only
	 * logged.
	 */
	public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {
		int configType = eventConfig.getConfigType();

		if (configType == EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_RENAME) {

			loadBoardList();

		} else if (configType == EventBuses.EventConfig.BUS_CONFIG_GROUP_ADD) {

			log("BoardResponse BUS_CONFIG_GROUP_ADD : ");

		} else if (configType == EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE
				|| configType == EventBuses.EventConfig.BUS_CONFIG_GROUP_MEMBER_OUT
				|| configType == EventBuses.EventConfig.BUS_CONFIG_GROUP_FAVORITE) {

			loadBoardList();

			// Tells the target topic list about the board chosen by slide delete when both board
			// ids match. If there is no target, or no board was picked that way, this step is
			// skipped.
			GroupTopicListFragment topicListFragment = (GroupTopicListFragment) getTargetFragment();

			if (topicListFragment != null && mDeleteBoard != null
					&& topicListFragment.getBoard().getId() == mDeleteBoard
							.getId()) {
				topicListFragment.setDeleteFolder(mDeleteBoard);
			}

		}

	}

	/**
	 * A favorite flag of "Y" in any case removes the favorite; any other value, including null,
	 * adds it.
	 */
	public void clickFavorite(Board board) {

		if ("Y".equalsIgnoreCase(board.getFavoriteYN())) {

			groupFavoriteDelete(board.getId());

		} else {

			groupFavoriteAdd(board.getId());

		}

	}

	/**
	 * Any open slide row is closed first; then the control id picks the action.
	 */
	@Override
	public void onControlClick(View v) {
		log("GroupList onControlClcik" + v.getId());
		if (mFolderList != null && mFolderList.hasItemViewOpen()) {
			mFolderList.closeAnimation();
		}

		switch (v.getId()) {

		case R.id.list_item_groups_slide_edit:

			// The tag is read as a position one past the data-source index, so tag 3 edits entry
			// 2.
			Integer editPosition = (Integer) v.getTag();

			if (editPosition - 1 < mAdapter.getCount()) {

				Board board = mAdapter.getDataSource().get(
						editPosition - 1);

				showRenameGroupDialog(board.getId(), board.getFolderName());

			}

			break;
		case R.id.list_item_groups_slide_delete:

			Integer deletePosition = (Integer) v.getTag();
			if (deletePosition - 1 < mAdapter.getCount()) {

				Board board = mAdapter.getDataSource().get(
						deletePosition - 1);

				// Stored before the confirmation dialog so the config-event handler can match it
				// once the delete reply arrives.
				mDeleteBoard = board;

				showDeleteDialog(board.getId());
			}

			break;

		case R.id.action_close:

			// Share mode removes the "SendFilePayLoad" preference and ends the whole task:
			// finishAndRemoveTask on API 21 and above, finishAffinity below that. Other modes just
			// call finish.
			if (isShareMode()) {
				getPreferenceManager().remove("SendFilePayLoad");

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					getBaseActivity().finishAndRemoveTask();
				} else {
					getBaseActivity().finishAffinity();
				}
			} else {

				finish();

			}

			break;

		case R.id.list_item_groups_slide_favorite:

			Integer favoritePosition = (Integer) v.getTag();
			if (favoritePosition - 1 < mAdapter.getCount()) {

				Board board = mAdapter.getDataSource().get(
						favoritePosition - 1);

				clickFavorite(board);

			}

			break;

		default:
			super.onControlClick(v);
		}

	}

	public void setPickedRecipient(List<Recipient> recipients, int id) {
		this.recipients = recipients;
	}

	/**
	 * The old name is shown only as a hint, so the field starts empty. The trimmed text is
	 * validated before any rename request is sent.
	 */
	public void showRenameGroupDialog(final int id,
                                      final String boardName) {

		LayoutInflater inflater = getLayoutInflater();

		View view = inflater.inflate(R.layout.view_alert_dialog_input, null);
		final EditText input = (EditText) view.findViewById(R.id.view_alert_dialog_edit_input);
		input.setSingleLine(true);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		input.setHint(boardName);

		// 点击监听
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				String editFolderName = input.getText().toString().trim();

				switch (which) {
				case DialogInterface.BUTTON_POSITIVE: {

					// An invalid name shows an inform dialog and returns without dismissing, so
					// the user can correct the input.
					if (!isValidPath(editFolderName)) {

						showAlertInformDialog(getLocalizedString("alert_group_invalid_name"));

						return;
					} else {
						// 修改群组名称
						renameGroup(id, editFolderName);
						dialog.dismiss();
					}

					break;

				}

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(getLocalizedString("rename_the_group"));

		// EditText
		builder.setView(view);


		String okLabel = getLocalizedString("btn_done");
		String cancelLabel = getLocalizedString("btn_cancel");

		builder.setPositiveButton(okLabel, listener);

		builder.setNegativeButton(cancelLabel, listener);

		final AlertDialog dialog = builder.show();

		// Keep the dialog open when the entered name is invalid
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// Normally AlertDialog dismisses itself after any button click. Replacing the positive
		// button's view listener after show() sends the click through the listener without that
		// automatic dismiss. getButton only returns the button once the dialog is shown.
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

			}

		});

		SoftKeyboardUtils.showSoftKeyBoardForView(input);

		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// The keyboard's done action does nothing when the field is empty. Otherwise it
				// takes the same positive path as the button, and returning true consumes the
				// action.
				if (actionId == EditorInfo.IME_ACTION_DONE) {

					if (v.length() == 0) {

						return true;
					}

					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

					return true;
				}

				return false;
			}
		});

	}

	/**
	 * Rejects null, empty and whitespace-only text, and the localized "mn_default" label compared
	 * regardless of case.
	 */
	boolean isValidPath(String path) {

		String defaultLabel = getLocalizedString("mn_default");

		if (TextUtils.isEmpty(path)) {
			return false;// 不能为空
		}

		if (TextUtils.isEmpty(path.trim())) {
			return false;// 不能为空
		}

		if (defaultLabel.equalsIgnoreCase(path)) {

			getLocalizedString("alert_confirm_group_forum_delete");

			return false;// 不能与默认名称相同
		}

		return true;

	}



	// group delete
	private void showDeleteDialog(final int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(getLocalizedString("alert_confirm_group_forum_delete"));

		String okLabel = getLocalizedString("btn_done");
		String cancelLabel = getLocalizedString("btn_cancel");

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case DialogInterface.BUTTON_POSITIVE: {

					deleteBoardList(id);

					Toast toast = Toast
							.makeText(
									getBaseActivity(),
									getLocalizedString("toast_group_deleted"),
									Toast.LENGTH_SHORT);

					toast.show();

					break;

				}

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		builder.setPositiveButton(okLabel, listener);

		builder.setNegativeButton(cancelLabel, listener);

		builder.show();

	}

	// group out
	private void showOutDialog(final int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

		builder.setMessage(getLocalizedString("alert_confirm_group_out").replace("{groupname}", mDeleteBoard.getTitle()));

		String okLabel = getLocalizedString("btn_done");
		String cancelLabel = getLocalizedString("btn_cancel");

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case DialogInterface.BUTTON_POSITIVE: {

					memberOutFromBoard(id);

					Toast toast = Toast
							.makeText(
									getBaseActivity(),
									getLocalizedString("alert_confirm_group_outOk"),
									Toast.LENGTH_SHORT);

					toast.show();

					break;

				}

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		builder.setPositiveButton(okLabel, listener);

		builder.setNegativeButton(cancelLabel, listener);

		builder.show();

	}

	/**
	 * Offers four entries by index: edit, favorite toggle, close (through a delete confirmation),
	 * and cancel. Because the dialog is not cancelable, the user must pick one of them.
	 */
	public void showOwnerOptionMenu(final Board data) {

		String favoriteLabel = "Y".equalsIgnoreCase(data.getFavoriteYN()) ? getLocalizedString("txt_group_favorite_delete", "즐겨찾기 해제") : getLocalizedString("txt_favorites_button_add", "즐겨찾기에 추가");

		final CharSequence[] options = new CharSequence[]{
				getLocalizedString("txt_group_edit", "그룹명 수정"),
				favoriteLabel,
				getLocalizedColorString("txt_group_close"),
				getLocalizedString("btn_cancel", "취소")
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				// Cancel is always the last entry, so its index equals options.length - 1, which
				// is 3 in this menu.
				if (which == (options.length - 1)) {// 退出按钮
					return;

				}

				if (which < 0) {

					return;
				}

				switch (which) {
				case 0:
					addNewFolder(data);
					break;
				case 1:

					clickFavorite(data);
					break;

				case 2:
					showAlertDeleteGroup(data);
					break;
				default:

					break;
				}
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Offers three entries for a member: favorite toggle at 0, leave through a confirmation at 1,
	 * and cancel at 2.
	 */
	public void showOptionMenu(final Board data) {

		String favoriteLabel = "Y".equalsIgnoreCase(data.getFavoriteYN()) ? getLocalizedString("txt_group_favorite_delete", "즐겨찾기 해제") : getLocalizedString("txt_favorites_button_add", "즐겨찾기에 추가");

		final CharSequence[] options = new CharSequence[]{
				favoriteLabel,
				getLocalizedColorString("txt_group_leave"),
				getLocalizedString("btn_cancel", "취소")
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (which == (options.length - 1)) {// 退出按钮
					return;

				}

				if (which < 0) {

					return;
				}

				switch (which) {
				case 0:

					clickFavorite(data);

					break;
				case 1:

					showAlertLeaveGroup(data);

					break;

				default:
					break;
				}
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Offers two entries: the favorite toggle at 0 and cancel at 1.
	 */
	public void showPublicOptionMenu(final Board data) {

		String favoriteLabel = "Y".equalsIgnoreCase(data.getFavoriteYN()) ? getLocalizedString("txt_group_favorite_delete", "즐겨찾기 해제") : getLocalizedString("txt_favorites_button_add", "즐겨찾기에 추가");


		final CharSequence[] options = new CharSequence[]{
				favoriteLabel,
				getLocalizedString("btn_cancel", "취소")
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				if (which == (options.length - 1)) {// 退出按钮
					return;

				}

				if (which < 0) {

					return;
				}

				switch (which) {
				case 0:

					clickFavorite(data);

					break;
				case 1:

					sendSystemMsg(data.getId());

					memberOutFromBoard(data.getId());

					Toast toast = Toast
							.makeText(
									getBaseActivity(),
									getLocalizedString("alert_confirm_group_outOk"),
									Toast.LENGTH_SHORT);

					toast.show();

					break;

				default:
					break;
				}
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Sends the same delete request and toast as showDeleteDialog, but dismisses explicitly and
	 * cannot be cancelled with back or outside taps.
	 */
	private void showAlertDeleteGroup(final Board data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

		builder.setMessage(getLocalizedString("alert_confirm_group_forum_delete"));

		String okLabel = getLocalizedString("btn_done");
		String cancelLabel = getLocalizedString("btn_cancel");

		builder.setPositiveButton(okLabel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						deleteBoardList(data.getId());

						Toast toast = Toast
								.makeText(
										getBaseActivity(),
										getLocalizedString("toast_group_deleted"),
										Toast.LENGTH_SHORT);

						toast.show();

						dialog.dismiss();

					}
				});

		builder.setNegativeButton(cancelLabel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setCancelable(false);

		builder.create().show();
	}

	/**
	 * Fills {groupname} with the board title. On confirm it queues the system message, then the
	 * member-out request, and shows the toast.
	 */
	private void showAlertLeaveGroup(final Board data) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

		String text = getLocalizedString("alert_confirm_group_out");
		builder.setMessage(text.replace("{groupname}", data.getTitle()));

		String okLabel = getLocalizedString("btn_done");
		String cancelLabel = getLocalizedString("btn_cancel");

		builder.setPositiveButton(okLabel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						sendSystemMsg(data.getId());

						memberOutFromBoard(data.getId());

						Toast toast = Toast
								.makeText(
										getBaseActivity(),
										getLocalizedString("alert_confirm_group_outOk"),
										Toast.LENGTH_SHORT);

						toast.show();

						dialog.dismiss();

					}
				});

		builder.setNegativeButton(cancelLabel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setCancelable(false);

		builder.create().show();
	}

	/**
	 * While a slide row is open, a close request only closes that row and returns false. The next
	 * request is decided by the base class.
	 */
	@Override
	public boolean isFinishEnabled() {
		// 点击关闭，关闭编辑状态
		if (mFolderList != null && mFolderList.hasItemViewOpen()) {

			mFolderList.closeAnimation();
			return false;

		}

		return super.isFinishEnabled();
	}

}
