/*
 * Shows one board's topics as a paged list so the user can pick a single topic and link it to the
 * thread whose id is `threadId`. The screen can also search and filter topics, toggle board
 * notifications and open group-management screens. `onActivityCreated` registers on the event bus,
 * resolves the board (from the cache when none was set) and calls `initViews`, which wires the
 * adapter, infinite scroll, pull-to-refresh and the search box. Every server request is posted as
 * a job through `JobRunner`, and its result comes back through one of the `onEventMainThread`
 * overloads. Those handlers update the shared paging flags and page counters and then fill or
 * append to the adapter. Picking a topic enables the save button, which asks for confirmation and
 * sends a comment carrying the link; the `AddComment` reply then closes the fragment.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardTopicAdapter;
import com.syvivan.syvivan.component.groups.job.BoardDeleteJob;
import com.syvivan.syvivan.component.groups.job.BoardListJob;
import com.syvivan.syvivan.component.groups.job.CommentAddJob;
import com.syvivan.syvivan.component.groups.job.GroupFavoriteJob;
import com.syvivan.syvivan.component.groups.job.GroupLikeJob;
import com.syvivan.syvivan.component.groups.job.GroupRenameJob;
import com.syvivan.syvivan.component.groups.job.MemberOutJob;
import com.syvivan.syvivan.component.groups.job.TopicAddJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.job.TopicSearchJob;
import com.syvivan.syvivan.component.groups.job.ToplicListJob;
import com.syvivan.syvivan.component.groups.model.CategoryTask;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.component.message.model.TopicFilterSearch;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.settings.job.NotificationJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Displays the Conversation list.
 *
 */
public class GroupTopicListThreadFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener,
		SlidePullToRefreshListView.OnSlideItemLongClickListener, View.OnClickListener {

	/**
	 * Used as the fragment tag and compared with the activity's top-fragment tag in `refresh` to
	 * decide whether a top-fragment broadcast applies here.
	 */
	public static final String TAG = GroupTopicListThreadFragment.class.getName();
	public static final String TAG_STACK = TAG + "_STACK";

	/**
	 * Static, so the value is shared by every instance of this fragment; written in
	 * `onActivityCreated`, `setDeleteFolder`, `switchFolder` and `newGroupSwitchFolder` (a cached
	 * board id of -1 is stored here as 1).
	 */
	static int mId = 0;
	static String mTitle = null;
	/**
	 * Static guard so a group-leader-change event posts its system message once; cleared again on
	 * resume and on each control click.
	 */
	static boolean sysmsgSended = false;

	private TextView mFilterTextView;
	private ImageButton mSaveBtn;
	private ImageButton mSearchIcon;
	private TextView mSearchInput;
	/**
	 * Topic currently picked for linking, or null when nothing is picked; `onItemClick` toggles it
	 * and both the save button state and the save action read it.
	 */
	private Topic mThreadSelect;

	private SlidePullToRefreshListView mTopicList;
	/**
	 * Set from each list reply's has-more flag and cleared by the scroll listener just before it
	 * calls `loadMore`, so repeated scroll callbacks at the bottom send one request per reply.
	 */
	private boolean mHasmore = false;
	/**
	 * Becomes true once a further page of the plain list has arrived; `TopicListRefresh` then
	 * requests the next page instead of restarting from page 1.
	 */
	private boolean mloadMoreChk = false;
	/**
	 * Search counterpart of `mloadMoreChk`: true after an extra search page arrived, so a refresh
	 * continues search paging.
	 */
	private boolean mSearchloadMoreChk = false;
	private boolean mNotificationSubscribed = false;
	/**
	 * Search counterpart of `mHasmore`, consumed by the scroll listener when `mHasmore` is false.
	 */
	private boolean mSearchHasmore = false;

	private MessageBoardTopicAdapter mAdapter;
	private List<Topic> mTopic;
	private Board mBoard = new Board();

	/**
	 * Set after opening edit or add screens and after a confirmed delete; sent as `refreshYN` on
	 * the next further-page request and passed to `appendDataSource`, then cleared when that page
	 * arrives.
	 */
	private boolean mRefreshYN = false;
	/**
	 * Id of the thread being linked; a topic with this id cannot be picked and cannot enable
	 * saving.
	 */
	private int threadId = 0;
	/**
	 * Next list page to request: `loadTopicList` resets it to 1, and each list reply sets it to
	 * the reply's page plus one (reply page 2 gives a next request for page 3).
	 */
	private int mPageNum = 1;
	/**
	 * Same rule as `mPageNum`, but for search results.
	 */
	private int mSearchPageNum = 1;

	private boolean memoMode = false;

	/**
	 * 
	 * Searching word
	 * 
	 */
	private String searchWord = "";

	private String categoryCode = "";

	private String statusCode = "";

	/**
	 * 
	 * Business code
	 * 
	 */
	private String bizTopic = "";

	/**
	 * 
	 * Tag
	 * 
	 */
	private String tagCode = "N";

	/**
	 * Defaults to "N", like `tagCode`; only read and written through its getter and setter here.
	 */
	private String generalTopic = "N";

	/**
	 * 
	 * #Topics to search
	 * 
	 */
	private String hashTagSearch = "";

	/**
	 * Filter
	 */
	private TopicFilterSearch filter = new TopicFilterSearch();

	/**
	 * 
	 * Filter category list in filtering
	 * 
	 */
	private List<CategoryTask> taskList = new ArrayList<CategoryTask>();
	/**
	 * Set through `isNewlyCreated`; the next `onFragmentResume` shows the created toast and posts
	 * a system message instead of refreshing, then clears it.
	 */
	private boolean isNew = false;
	boolean isActivityCreated = false;

	public Board getMBoard() {
		return mBoard;
	}

	public int getThreadId() {
		return threadId;
	}

	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}

	public boolean isMemoMode() {
		return memoMode;
	}

	public void setMemoMode(boolean memoMode) {
		this.memoMode = memoMode;
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getBizTopic() {
		return bizTopic;
	}

	public void setBizTopic(String bizTopic) {
		this.bizTopic = bizTopic;
	}

	public String getTagCode() {
		return tagCode;
	}

	public void setTagCode(String tagCode) {
		this.tagCode = tagCode;
	}

	public String getGeneralTopic() {
		return generalTopic;
	}

	public void setGeneralTopic(String generalTopic) {
		this.generalTopic = generalTopic;
	}

	public String getHashTagSearch() {
		return hashTagSearch;
	}

	public void setHashTagSearch(String hashTagSearch) {
		this.hashTagSearch = hashTagSearch;
	}

	public TopicFilterSearch getFilter() {
		return filter;
	}

	public void setFilter(TopicFilterSearch filter) {
		this.filter = filter;
	}

	public void setSearchloadMoreCh(boolean loadMoreCh) {
		this.mSearchloadMoreChk = loadMoreCh;
	}

	/**
	 * Removes the -1 category entries from the caller's own list through its iterator, so the
	 * argument itself is modified. It then replaces the held list with the remaining entries.
	 */
	public void setFilterCategotyList(List<CategoryTask> taskList) {
		this.taskList.clear();

		Iterator<CategoryTask> iterator = taskList.iterator();
		while (iterator.hasNext()) {
			// '-1' category will be removed in list.
			if (iterator.next().getId() == -1)
				iterator.remove();
		}

		getUserEmail();
		this.taskList.addAll(taskList);
	}

	public void setClearFilter() {
		this.taskList.clear();
	}

	public Board getBoard() {
		return mBoard;
	}

	public void setBoard(Board board) {
		this.mBoard = board;
	}

	/**
	 * Stores the word and copies it into the search box once the box exists. Before `initViews`
	 * runs, the box is null and the word is only stored.
	 */
	public void setSearchWord(String search) {
		this.searchWord = search;
		if (this.mSearchInput != null && search != null) {
			this.mSearchInput.setText(search);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_group_topic_list_thread, container, false);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		tracker.setScreenName("GroupTopicListThreadFragment");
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Registers on the bus first, so replies to jobs started here and by later calls are
	 * delivered. When no positive board id was set, the board is read from preferences, and a
	 * cached id of -1 (the ALL folder) is recorded as `mId` 1 with title "ALL".
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		EventBuses.BUS_COMPONENTS.register(this);
		if (mBoard.getId() <= 0) {
			mBoard.readFolderFromCache(getPreferenceManager());
			if (-1 == mBoard.getId()) {
				mId = 1;
				mTitle = "ALL";
			} else {
				mId = mBoard.getId();
				mTitle = "";
			}
		} else {
			mId = mBoard.getId();
			mTitle = "";
		}
		// Marks the screen as not loaded until the first plain list reply sets it back to true.
		setFullyLoaded(false);
		updateActionBar();
		initViews();
		// Reports the board id to the activity after views exist; a board read from cache carries
		// that cached id.
		getBaseActivity().setFolderId(mBoard.getId());
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Topic list refresh!
	 */
	public void TopicListRefresh() {
		// Chooses among four requests. With search text or an active filter toggle, it fetches the
		// next search page if search paging has started, otherwise it restarts the search. Without
		// either, it fetches the next list page if list paging has started, otherwise it clears
		// the box and reloads page 1.
		if (searchInputChk() || getFilter().isToggleChk()) {
			if (mSearchloadMoreChk) {
				searchMessageBoardMore();
			} else {
				searchMessageBoard();
			}
		} else if (mloadMoreChk) {
			this.loadMore();
		} else {
			this.resetSearchInput();
			this.loadTopicList();
		}
	}

	@Override
	public void onFragmentResume() {
		log("group topic list onFragmentResume ");
		// A just-created group shows a toast and posts a system message in place of the usual list
		// refresh.
		if (isNew) {
			Toast.makeText(getBaseActivity(), getLocalizedString("toast_group_created"), Toast.LENGTH_LONG).show();

			sendSystemMsg(getLocalizedString("toast_group_created"));
			isNew = false;
		} else {
			TopicListRefresh();
		}
		updateActionBar();

		// The board list is requested only outside memo mode.
		if (!isMemoMode()) {
			loadBoardList();
		}
		sysmsgSended = false;
		super.onFragmentResume();
	}

	void resetSearchInput() {
		if (this.mSearchInput != null && this.mSearchInput.length() > 0) {
			this.mSearchInput.setText("");
		}
	}

	@Override
	public boolean isFinishEnabled() {
		// Back handling in steps: an open slide row is closed first; otherwise an active search or
		// filter is cleared and page 1 is reloaded. Returning false keeps the fragment, and only
		// when neither case applies does the base class decide.
		if (mTopicList.hasItemViewOpen()) {
			mTopicList.closeAnimation();
			return false;
		}

		if (searchInputChk() || getFilter().isToggleChk()) {
			mSearchInput.setText("");
			getFilter().FilterSetClear();
			this.loadTopicList();
			return false;
		} else {
			return super.isFinishEnabled();
		}
	}

	@Override
	public void onDestroyView() {
		// Saves the current board so the next `onActivityCreated` without a board id restores it;
		// unregistering matches the registration in `onActivityCreated`.
		mBoard.saveFolderInCache(getPreferenceManager());
		EventBuses.BUS_COMPONENTS.unregister(this);
		super.onDestroyView();
	}

	public void onItemClick(Topic model) {
		// Only topics other than the current thread and not already linked (`linkedId` 0) can be
		// picked. Clicking the picked topic again deselects it, and the adapter receives -1. The
		// save button is re-evaluated even when the click was ignored.
		if (model.getId() != getThreadId() && model.getLinkedId() == 0) {
			if (mThreadSelect != null && mThreadSelect.getId() == model.getId()) {
				mThreadSelect = null;
				mAdapter.setThreadSelecId(-1);
				mAdapter.notifyDataSetChanged();
			} else {
				mThreadSelect = model;
				mAdapter.setThreadSelecId(model.getId());
				mAdapter.notifyDataSetChanged();
			}
		}
		enableSaveIfNotEmpty();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, SlideItemView slidelistView, int position, long id) {
		Topic model = (Topic) adapterView.getItemAtPosition(position);
		onItemClick(model);
	}

	void enableSaveIfNotEmpty() {
		boolean enabled = false;
		// Enabled only while a topic is picked and it differs from the thread; this is the same
		// test the save action uses.
		if (mThreadSelect != null && mThreadSelect.getId() != getThreadId()) {
			enabled = true;
		}
		mSaveBtn.setEnabled(enabled);
	}

	/**
	 * Confirmation before linking; only the positive button calls `connectThreadTopic`, and both
	 * buttons close the dialog.
	 */
	private void showThreadDialog(final Topic topic) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage("선택하신 주제와 연결하시겠습니까?");
		final String btnOkText = getLocalizedString("btn_done");
		final String btnCancelText = getLocalizedString("btn_cancel");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					connectThreadTopic(topic);
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};
		builder.setPositiveButton(btnOkText, listener);
		builder.setNegativeButton(btnCancelText, listener);
		builder.show();
	}

	/**
	 * Adds a comment to thread `threadId` whose `linkId` is the picked topic's id. Memo mode uses
	 * the DF token and `memoYN` Y. The reply arrives as a `TopicDetailResponse`, whose
	 * `AddComment` branch closes this screen.
	 */
	private void connectThreadTopic(final Topic topic) {

		Map<String, String> postbody = new HashMap<String, String>();
		postbody.put("token", isMemoMode() ? getDfToken() : getToken());
		postbody.put("id", "" + getThreadId());
		postbody.put("linkId", String.valueOf(topic.getId()));
		postbody.put("memoYN", isMemoMode() ? "Y" : "N");
		showLoadingBar();
		CommentAddJob job = new CommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add),
				postbody, new ArrayList<>());
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * The menu differs by link state. For an unlinked topic the items are 0 link, 1 edit, 2 delete
	 * and 3 cancel; for a linked topic they are 0 unlink, 1 edit and 2 cancel. The click handler
	 * maps indices separately per case, so reordering items here needs matching changes below.
	 */
	void showTopicOptions(final Topic topic) {
		String[] items;

		if (topic.getLinkedId() == 0) {
			items = new String[] { getLocalizedString("txt_link_topic"), getLocalizedString("btn_edit"),
					getLocalizedString("btn_delete"), getLocalizedString("btn_cancel") };
		} else {
			items = new String[] { getLocalizedString("txt_link_delete"), getLocalizedString("btn_edit"),
					getLocalizedString("btn_cancel") };
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// For an unlinked topic, index 0 and the cancel index fall through to a plain
				// dismiss.
				if (topic.getLinkedId() == 0) {
					if (item == 1) {
						editTopic(topic);
					} else if (item == 2) {
						deleteTopic(topic);
					}
				} else {
					if (item == 0) {
						deleteThreadTopic(topic);
					} else if (item == 1) {
						editTopic(topic);
					}
				}
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		// A touch outside the dialog does not close it, so one of the items must be chosen.
		alert.setCanceledOnTouchOutside(false);
		alert.show();
	}

	@Override
	public boolean hasAuthority(AdapterView<?> adapterView, SlideItemView slidelistView, int position, long id) {
		// Returns false for every row.
		return false;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, SlideItemView slidelistView, int position, long id) {
		return false;
	}

	/**
	 * Opens the edit screen for a topic. `isAll` follows the board's default folder, and
	 * `publicUpdate` follows the topic's "Y" flag. The topic counts as public only when the board
	 * id is 0 and the flag is "N"; otherwise a `PeopleGroup` with the board id and user is passed.
	 * `onControlClick` repeats this logic for the slide edit button, so both must change together.
	 */
	private void editTopic(Topic topic) {
		GroupTopicEditFragment fragment = new GroupTopicEditFragment();
		fragment.setTargetFragment(this, 0);
		fragment.setTopic(topic);

		if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName())
			fragment.setIsAll(true);
		else
			fragment.setIsAll(false);

		if (topic.getPublicViewUpdateYN().equals("Y"))
			fragment.setPublicUpdate(true);
		else
			fragment.setPublicUpdate(false);

		if (mBoard.getId() == 0 && topic.getPublicViewUpdateYN().equals("N"))
			fragment.setIsPublic(true);
		else {
			PeopleGroup group = new PeopleGroup();
			group.setId("" + mBoard.getId());
			group.setLoginId(getUserName());
			fragment.setCurrentGroup(group);
			fragment.setIsPublic(false);
		}

		addFragment(fragment, GroupTopicEditFragment.TAG);
		// Makes the next further-page request send `refreshYN` Y.
		mRefreshYN = true;
	}

	/**
	 * Returns the text before the first '|', or the whole text when there is none; for example,
	 * "Plan|v2" gives "Plan".
	 */
	private String getTitle(String topic) {
		if (topic.contains("|")) {
			String splits[] = topic.split("\\|");
			return splits[0];
		} else {
			return topic;
		}
	}

	@Override
	public void onControlClick(View v) {
		// Any open slide row is closed before the click is handled.
		if (mTopicList != null) {
			mTopicList.closeAnimation();
		}

		// Row buttons carry their topic as the view tag; the tag is only used by the row cases
		// below.
		final Topic topic = (Topic) v.getTag();
		sysmsgSended = false;
		switch (v.getId()) {
		// The right slide resets both load-more flags and the search box, so the next refresh
		// starts from page 1 before the base class handles the click.
		case R.id.action_right_slide:
			mloadMoreChk = false;
			mSearchloadMoreChk = false;
			mSearchInput.setText("");
			super.onControlClick(v);
			break;

		case R.id.action_bar_custom_base_title:
			break;

		case R.id.list_item_slide_delete:
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						// Flags a refresh before the delete request, so the next further page is
						// requested with `refreshYN` Y.
						mRefreshYN = true;
						deleteTopic(topic);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						break;
					default:
						break;
					}
				}
			};
			showAlertConfirmDialog(getLocalizedString("alert_delete_original_conversation"), getLocalizedString("btn_done"),
					getLocalizedString("btn_cancel"), listener);

			break;
		case R.id.common_search_icon:
			// Runs the same search-or-list choice as a resume; the box content and filter toggle
			// decide which request is sent.
			TopicListRefresh();
			SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
			break;
		case R.id.action_save:
			// Guarded by the same condition that enables the button, so a stale click without a
			// valid pick does nothing.
			if (mThreadSelect != null && mThreadSelect.getId() != getThreadId()) {
				showThreadDialog(mThreadSelect);
			}

			break;
		case R.id.list_item_slide_edit:
			GroupTopicEditFragment fragment = new GroupTopicEditFragment();
			fragment.setTargetFragment(this, 0);
			fragment.setTopic(topic);

			if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName())
				fragment.setIsAll(true);
			else
				fragment.setIsAll(false);

			if (topic.getPublicViewUpdateYN().equals("Y"))
				fragment.setPublicUpdate(true);
			else
				fragment.setPublicUpdate(false);

			if (mBoard.getId() == 0 && topic.getPublicViewUpdateYN().equals("N"))
				fragment.setIsPublic(true);
			else {
				PeopleGroup group = new PeopleGroup();
				group.setId("" + mBoard.getId());
				group.setLoginId(getUserName());
				fragment.setCurrentGroup(group);
				fragment.setIsPublic(false);
			}

			addFragment(fragment, GroupTopicEditFragment.TAG);
			mRefreshYN = true;
			break;
		// `common_search` is the search box's id, so a click on the box opens the filter screen.
		case R.id.common_search:
			moveFilterSetFragment();
			break;
		default:
			super.onControlClick(v);
			break;
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// Opens the member list for the current board; the group is built from the board's id,
		// which also serves as its folder id, and the board's title.
		case R.id.msg_board_people_group:
			PeopleGroup group = new PeopleGroup();
			group.setId("" + mBoard.getId());
			group.setFolderId("" + mBoard.getId());
			group.setName(mBoard.getTitle());
			group.setLoginId(getUserName());
			log("ownerGroup " + mBoard.getId());
			log("ownerGroup " + group.getId());
			GroupMemberListFragment fragment2 = new GroupMemberListFragment();

			addFragment(fragment2, GroupMemberListFragment.TAG);
			fragment2.setCurrentGroup(group);
			fragment2.setTargetFragment(this, 0);
			break;
		case R.id.common_search:
			moveFilterSetFragment();
			break;
		// Opens the group list with the current board marked and clears the load-more flags and
		// search box, so returning here restarts paging.
		case R.id.msg_board_topic_folder:
			GroupListFragment fragment = new GroupListFragment();
			fragment.setShownBoardId(mBoard.getId());
			addFragment(fragment, GroupListFragment.TAG);
			fragment.setTargetFragment(this, 0);
			mloadMoreChk = false;
			mSearchloadMoreChk = false;
			mSearchInput.setText("");
			break;

		case R.id.msg_board_notification:
			// The bell icon switches right away, while `mNotificationSubscribed` flips only in the
			// notification event handler. Two quick taps can therefore send the same request
			// twice.
			if (mNotificationSubscribed) {
				unRegisterNotification("mbCategory");
				notiItem.setImageResource(R.drawable.gt_menu_bell_off);
			} else {
				registerNotification("mbCategory");
				notiItem.setImageResource(R.drawable.gt_menu_bell_on);
			}
			break;
		// Opens the add-topic screen for the current board; board id 0 is treated as public. A
		// refresh is flagged and the paging flags and search box are reset.
		case R.id.msg_board_topic_add:
			GroupTopicAddFragment fragment3 = new GroupTopicAddFragment();
			fragment3.setBoardId(mBoard.getId());
			if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName())
				fragment3.setIsAll(true);
			else
				fragment3.setIsAll(false);
			if (mBoard.getId() == 0)
				fragment3.setIsPublic(true);
			else
				fragment3.setIsPublic(false);

			PeopleGroup group2 = new PeopleGroup();
			group2.setId("" + mBoard.getId());
			group2.setLoginId(getUserName());
			fragment3.setCurrentGroup(group2);
			addFragment(fragment3, GroupTopicAddFragment.TAG);
			mRefreshYN = true;

			mloadMoreChk = false;
			mSearchloadMoreChk = false;
			mSearchInput.setText("");
			break;

		}
	}

	@Override
	public SlidePullToRefreshListView getSlidePullToRefreshListView() {
		return mTopicList;
	}

	/**
	 * Bell button bound in `initViews`; its image is switched by the notification toggle.
	 */
	ImageButton notiItem;

	/**
	 * search filter fragment move
	 */
	private void moveFilterSetFragment() {
		PeopleGroup group2 = new PeopleGroup();
		group2.setId("" + mBoard.getId());
		group2.setLoginId(getUserName());
		GroupTopicFilterSetFragment2 fragment4 = new GroupTopicFilterSetFragment2();
		fragment4.setTargetFragment(this, 0);
		fragment4.setFilter(filter);
		fragment4.setTitle(mBoard.getTitle());
		fragment4.setCurrentGroup(group2);
		fragment4.setSearchWord(mSearchInput.getText().toString());
		fragment4.setMemoMode(isMemoMode());
		addFragment(fragment4, GroupTopicFilterSetFragment2.TAG);
	}

	/**
	 * Subscribes to board notifications. The push token is read from preferences and defaults to
	 * an empty string when nothing was stored.
	 */
	private void registerNotification(String folderName) {

		showLoadingBar();
		String pushToken = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_GCM_REGISTER_ID", "");
		final Map<String, String> postbody = new HashMap<String, String>();
		postbody.put("token", getToken());
		postbody.put("type", folderName);
		postbody.put("platform", "Android");
		postbody.put("push_token", pushToken);
		postbody.put("boardId", String.valueOf(mBoard.getId()));

		NotificationJob job = new NotificationJob(getRequestUrl(R.string.url_setting_subscribe_notification), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	private void unRegisterNotification(String folderName) {
		showLoadingBar();
		final Map<String, String> postbody = new HashMap<>();
		postbody.put("token", getToken());
		postbody.put("type", folderName);
		postbody.put("boardId", String.valueOf(mBoard.getId()));
		NotificationJob job = new NotificationJob(getRequestUrl(R.string.url_setting_unsubscribe_notification), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Must run after the view is inflated because it calls `getView()`; `onActivityCreated`
	 * provides that order. The search box is seeded with the hashtag search text.
	 */
	private void initViews() {

		mFilterTextView = (TextView) getView().findViewById(R.id.action_bar_custom_base_filter_title);
		mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
		mSaveBtn.setEnabled(false);
		mSearchInput = (EditText) getView().findViewById(R.id.common_search);
		mSearchInput.setHint(getLocalizedString("cm_search"));
		mSearchInput.setText(getHashTagSearch());

		mTopicList = (SlidePullToRefreshListView) getView().findViewById(R.id.msg_board_topic_list);
		mSearchIcon = (ImageButton) getView().findViewById(R.id.common_search_icon);
		notiItem = (ImageButton) getView().findViewById(R.id.msg_board_notification);
		bindListenerToView(R.id.msg_board_people_group, this);
		bindListenerToView(R.id.msg_board_topic_folder, this);
		bindListenerToView(R.id.msg_board_notification, this);
		bindListenerToView(R.id.msg_board_topic_add, this);

		// The adapter starts empty and is filled by the list and search reply events.
		mAdapter = new MessageBoardTopicAdapter(getApplicationContext(), this, new ArrayList<Topic>(), mBoard, getSmartDateFormat(),
				getThemeColor(), isMemoMode(), getServerUrl());
		mAdapter.setTopicListThreadFragment(this);
		mAdapter.setThreadId(getThreadId());
		mAdapter.setCompareKey(getUserName());
		mTopicList.setEmptyViewVisibile(false);
		mTopicList.setAdapter(mAdapter);
		mTopicList.setOnSlideItemClickListener(this);
		mTopicList.setOnSlideItemLongClickListener(this);

		SlidePullToRefreshListView.OnSlideScrollListener scroll = new SlidePullToRefreshListView.OnSlideScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// An empty adapter is skipped, so an empty first layout does not trigger a
				// further-page request.
				if (mAdapter.getCount() == 0)
					return;

				// The bottom is reached when first visible plus visible count equals the total,
				// for example 10 + 5 = 15 of 15. List paging is tried before search paging, and
				// each flag is cleared before its request so it fires once per reply.
				if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
					if (mHasmore) {
						mHasmore = false;
						loadMore();
					} else if (mSearchHasmore) {
						mSearchHasmore = false;
						searchMessageBoardMore();
					}

				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

		};

		mTopicList.setOnSlideScrollListener(scroll);

		// Set a listener to be invoked when the list should be refreshed.
		mTopicList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
				if (searchInputChk() || getFilter().isToggleChk()) {
					searchMessageBoard();
				} else {
					loadTopicList();
				}
			}
		});

		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// For the search key, non-empty text starts a new search. Empty text goes through
				// `TopicListRefresh`, which still searches when the filter toggle is on. The key
				// event is consumed either way.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (searchInputChk()) {
						searchMessageBoard();
					} else
						TopicListRefresh();
					SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
					return true;
				}
				return false;
			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen density is passed to the adapter only when positive.
		float dip = metrics.density;
		if (dip > 0) {
			mAdapter.setDpi(dip);
		}

		// Keeps `searchWord` and the box in step with the hashtag search text.
		searchWord = getHashTagSearch();
		setSearchWord(searchWord);
	}

	/**
	 * True when the search box holds text according to `StringUtils.isEmpty`. It needs `initViews`
	 * to have run, because it reads `mSearchInput` directly.
	 */
	public boolean searchInputChk() {

		String strSearch = mSearchInput.getText().toString();
		if (StringUtils.isEmpty(strSearch)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void updateActionBar() {
		// Lets the board apply its well-known-folder settings, then sets a fixed title string for
		// both arguments.
		mBoard.applyWellKnownFolder(this);
		updateActionBarTitle("연결 선택", "연결 선택");
	}

	/**
	 * Joins the non-empty parts with commas after the status. An empty status yields "" whatever
	 * the other values are; for example, ("A","","B") gives "A,B" and ("A","H","") gives "A,H".
	 */
	private String getAllFilters(String taskStaus, String importance, String relToMe) {

		if (taskStaus.equals("")) {
			return "";
		} else {
			if (importance.equals("")) {
				if (relToMe.equals("")) {
					return taskStaus;
				} else {
					return taskStaus + "," + relToMe;
				}
			} else {
				if (relToMe.equals("")) {
					return taskStaus + "," + importance;
				} else {
					return taskStaus + "," + importance + "," + relToMe;
				}
			}

		}
	}

	/**
	 * Restarts the list at page 1 with `refreshYN` N. A negative board id (such as -1 for ALL)
	 * leaves `id` out of the request. The reply replaces the adapter's rows in the topic-list
	 * event.
	 */
	public void loadTopicList() {
		mPageNum = 1;
		final Map<String, String> postbody = new HashMap<String, String>();
		postbody.put("token", isMemoMode() ? getDfToken() : getToken());
		if (mBoard.getId() >= 0) {
			postbody.put("id", String.valueOf(mBoard.getId()));
		}
		postbody.put("memoYN", isMemoMode() ? "Y" : "N");
		postbody.put("refreshYN", "N");
		postbody.put("pageNum", String.valueOf(mPageNum));
		showLoadingBar();
		ToplicListJob job = new ToplicListJob(getRequestUrl(R.string.url_msgboard_topic_list), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	public void groupFavoriteAdd(int boardId) {
		showLoadingBar();
		final Map<String, String> postbody = new HashMap<>();
		postbody.put("token", getToken());
		postbody.put("id", String.valueOf(boardId));

		GroupFavoriteJob job = new GroupFavoriteJob(getRequestUrl(R.string.url_groups_favorite_add), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	public void groupFavoriteDelete(int boardId) {
		showLoadingBar();
		final Map<String, String> postbody = new HashMap<>();
		postbody.put("token", getToken());
		postbody.put("id", String.valueOf(boardId));
		GroupFavoriteJob job = new GroupFavoriteJob(getRequestUrl(R.string.url_groups_favorite_delete), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	private void memberOutFromBoard(int boardId) {
		showLoadingBar();
		final Map<String, String> postbody = new HashMap<>();
		postbody.put("token", getToken());
		postbody.put("folderId", String.valueOf(boardId));
		postbody.put("login_id", getUserName());
		MemberOutJob job = new MemberOutJob(getRequestUrl(R.string.url_groups_member_out), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Requests page `mPageNum` as set by the previous reply, unlike `loadTopicList`, and sends the
	 * id even when it is negative. `refreshYN` reflects the pending refresh flag.
	 */
	public void loadMore() {

		final Map<String, String> postbody = new HashMap<String, String>();
		postbody.put("token", isMemoMode() ? getDfToken() : getToken());
		postbody.put("id", String.valueOf(mBoard.getId()));
		postbody.put("pageNum", String.valueOf(mPageNum));
		postbody.put("memoYN", isMemoMode() ? "Y" : "N");
		postbody.put("refreshYN", mRefreshYN ? "Y" : "N");

		showLoadingBar();
		ToplicListJob job = new ToplicListJob(getRequestUrl(R.string.url_msgboard_topic_list), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Uses the normal token without a memo flag; `onFragmentResume` calls it only outside memo
	 * mode.
	 */
	public void loadBoardList() {
		final Map<String, String> postbody = new HashMap<String, String>();
		postbody.put("token", getToken());

		BoardListJob job = new BoardListJob(getRequestUrl(R.string.url_groups_list), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Clears the adapter first so old rows disappear while the search runs, then requests search
	 * page 1 with every filter field, the keyword and `refreshYN` N.
	 */
	private void searchMessageBoard() {
		mTopicList.setEmptyViewVisibile(false);
		mAdapter.clearDataSource();
		mAdapter.notifyDataSetChanged();
		mSearchPageNum = 1;

		String search = mSearchInput.getText().toString();
		Map<String, String> postbody = new HashMap<>();
		postbody.put("myTopic", filter.getMyTopic());
		postbody.put("assignToMe", filter.getAssignToMe());
		postbody.put("relateToMe", filter.getRelateToMe());
		postbody.put("importance", filter.getImportance());
		postbody.put("schedule", filter.getSchedule());
		postbody.put("member", filter.getMemberString());
		postbody.put("taskStatus", filter.getTaskStatus());
		postbody.put("workReport", filter.getWorkReport());
		postbody.put("bizTopic", filter.getBizTopic());
		postbody.put("recent", filter.getRecent());

		postbody.put("token", isMemoMode() ? getDfToken() : getToken());
		postbody.put("id", String.valueOf(mBoard.getId()));
		postbody.put("keyword", search);
		postbody.put("refreshYN", "N");
		postbody.put("pageNum", String.valueOf(mSearchPageNum));
		postbody.put("memoYN", isMemoMode() ? "Y" : "N");

		showLoadingBar();
		TopicSearchJob job = new TopicSearchJob(getRequestUrl(R.string.url_msgboard_topic_search), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Same fields as `searchMessageBoard`, but it keeps the current rows, asks for
	 * `mSearchPageNum` and sends the pending refresh flag.
	 */
	private void searchMessageBoardMore() {
		showLoadingBar();

		String search = mSearchInput.getText().toString();
		Map<String, String> postbody = new HashMap<String, String>();
		postbody.put("myTopic", filter.getMyTopic());
		postbody.put("assignToMe", filter.getAssignToMe());
		postbody.put("relateToMe", filter.getRelateToMe());
		postbody.put("importance", filter.getImportance());
		postbody.put("schedule", filter.getSchedule());
		postbody.put("member", filter.getMemberString());
		postbody.put("bizTopic", filter.getBizTopic());
		postbody.put("taskStatus", filter.getTaskStatus());
		postbody.put("workReport", filter.getWorkReport());
		postbody.put("recent", filter.getRecent());

		postbody.put("token", isMemoMode() ? getDfToken() : getToken());
		postbody.put("id", String.valueOf(mBoard.getId()));
		postbody.put("keyword", search);
		postbody.put("refreshYN", mRefreshYN ? "Y" : "N");
		postbody.put("pageNum", String.valueOf(mSearchPageNum));
		postbody.put("memoYN", isMemoMode() ? "Y" : "N");

		TopicSearchJob job = new TopicSearchJob(getRequestUrl(R.string.url_msgboard_topic_search), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Removes a topic's link through the disconnect URL and sends the topic under the `topicId`
	 * key. `deleteTopic` instead sends `id` to the delete URL.
	 */
	private void deleteThreadTopic(Topic topic) {
		Map<String, String> postbody = new HashMap<String, String>();
		postbody.put("token", isMemoMode() ? getDfToken() : getToken());
		postbody.put("topicId", String.valueOf(topic.getId()));
		postbody.put("memoYN", isMemoMode() ? "Y" : "N");
		TopicDeleteJob job = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_thread_diss_connect), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	private void deleteTopic(Topic topic) {
		Map<String, String> postbody = new HashMap<String, String>();
		postbody.put("token", isMemoMode() ? getDfToken() : getToken());
		postbody.put("id", String.valueOf(topic.getId()));
		postbody.put("memoYN", isMemoMode() ? "Y" : "N");
		TopicDeleteJob job = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_delete), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	private void deleteBoardList(int boardId) {
		showLoadingBar();
		final Map<String, String> postbody = new HashMap<String, String>();
		postbody.put("token", getToken());
		postbody.put("id", String.valueOf(boardId));
		BoardDeleteJob job = new BoardDeleteJob(getRequestUrl(R.string.url_msgboard_delete_board), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	protected void renameGroup(int id, String groupName) {
		showLoadingBar();
		final Map<String, String> postbody = new HashMap<>();
		postbody.put("token", getToken());
		postbody.put("id", String.valueOf(id));
		postbody.put("boardName", groupName);
		GroupRenameJob job = new GroupRenameJob(getRequestUrl(R.string.url_msgboard_rename_board), postbody);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

	}

	/**
	 * Acts only when the deleted board is the one shown. In that case it switches to a new ALL
	 * board (id -1), caches it, clears the rows and reloads page 1; a different board's deletion
	 * is ignored here.
	 */
	public void setDeleteFolder(Board board) {
		log("setDeleteFolder Curr " + mBoard.getFolderName());
		log("setDeleteFolder " + board.getFolderName());
		if (mBoard.getId() == board.getId()) {
			mBoard = new Board();
			mBoard.setId(-1); // ALL folder
			mId = mBoard.getId();
			mTitle = "ALL";
			getBaseActivity().setFolderId(mBoard.getId());
			mBoard.saveFolderInCache(getPreferenceManager());
			updateActionBarTitle("mn_default");
			mAdapter.clearDataSource();
			mAdapter.notifyDataSetChanged();
			loadTopicList();
		}
	}

	/**
	 * Does nothing when the same board is chosen. `copyFrom` updates the existing `mBoard` instead
	 * of replacing it, keeping the same instance that was handed to the adapter; filters are then
	 * cleared and page 1 is reloaded.
	 */
	public void switchFolder(Board board) {

		if (mBoard.getId() == board.getId()) {
			return;
		}

		mBoard.copyFrom(board);
		mId = board.getId();
		updateActionBar();
		setClearFilter();
		loadTopicList();
	}

	/**
	 * Same switch as `switchFolder`, but it starts no reload and leaves the filters as they are;
	 * the next resume refreshes the list.
	 */
	public void newGroupSwitchFolder(Board board) {
		if (mBoard.getId() == board.getId()) {
			return;
		}

		mId = board.getId();
		mBoard.copyFrom(board);
	}

	public void onEventMainThread(MessageBoardAction action) {
		// Delete, enable and recover actions each trigger the same refresh choice as a resume.
		if (action == MessageBoardAction.DeleteTopic || action == MessageBoardAction.EnableTopic
				|| action == MessageBoardAction.RecoverTopic) {
			this.TopicListRefresh();
		}
	}

	/**
	 * `AddError` releases the duplicate-run guard set by `sendSystemMsg`. `AddComment` means the
	 * link comment was stored, so the screen closes and `PresetFinish` is broadcast. Other actions
	 * only dismiss the loading bar.
	 */
	public void onEventMainThread(TopicDetailResponse response) {
		MessageBoardAction action = response.getAction();
		dismissLoadingBar();
		switch (action) {
		case AddError:
			setDuplicateRunChk(false);
			break;
		case AddComment:
			finish();
			EventBuses.BUS_COMPONENTS.post(MessageBoardAction.PresetFinish);
			break;
		}
	}

	public void likeTopicJob(int topicId, String likeYN) {
		final Map<String, String> postbody = new HashMap<>();
		postbody.put("token", getToken());
		postbody.put("id", "" + topicId);
		postbody.put("likeYN", likeYN);
		JobRunner.run(new GroupLikeJob(getRequestUrl(R.string.url_groups_like), postbody));
	}

	/**
	 * Synchronized so event handling on this fragment runs one event at a time.
	 */
	public synchronized void onEventMainThread(EventBuses.EventConfig event) {
		String data;
		BaseResponse baseResponse;
		switch (event.getConfigType()) {

		// A failed or deleted list falls back to a new default board and reloads page 1.
		case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_FAIL:
		case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_DELETED:
			mBoard = Board.newDefaultBoard();
			this.loadTopicList();
			break;

		// A fresh list reply ends both load-more states. In memo mode only the items are shown,
		// and the paging and board fields are left unchanged; otherwise it copies the notification
		// state, paging, board id, title and owner flag from the reply.
		case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST:
			setFullyLoaded(true);
			mloadMoreChk = false;
			mSearchHasmore = false;
			mTopicList.onRefreshComplete();
			TopicListResponse response = JSONParser.parse(event.getResponse(), TopicListResponse.class);
			if (!isMemoMode()) {
				mNotificationSubscribed = response.isNotificationSubscribed();
				mHasmore = response.hasMore();
				mPageNum = response.getPageNum() + 1;
				mBoard.setId(response.getBoardId());
				mBoard.setTitle(response.getBoardTitle());
				mBoard.setOwner(response.isOwner());
				// The default folder becomes ALL only when the reply names it; any other name
				// leaves the previous value.
				if ("ALL".equalsIgnoreCase(response.getDefaultFolderName())) {
					mBoard.setDefaultFolderName(WellKnownFolderName.ALL);
				}
				mAdapter.setDataSource(response.getItems(), response.getBoardInfo());
				mAdapter.notifyDataSetChanged();
				getBaseActivity().invalidateOptionsMenu();
			} else {
				mAdapter.setDataSource(response.getItems());
				mAdapter.notifyDataSetChanged();
			}
			updateActionBar();
			dismissLoadingBar();

			break;
		case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_LIST_MORE:

			// Marks list paging as started, so a later refresh continues with `loadMore`; the
			// pending refresh flag is handed to the append and then cleared.
			mloadMoreChk = true;
			mTopicList.onRefreshComplete();
			TopicListResponse response2 = JSONParser.parse(event.getResponse(), TopicListResponse.class);
			mHasmore = response2.hasMore();
			mPageNum = response2.getPageNum() + 1;
			mAdapter.appendDataSource(mRefreshYN, response2.getItems());
			mAdapter.notifyDataSetChanged();
			dismissLoadingBar();
			mRefreshYN = false;
			break;

		case EventBuses.EventConfig.BUS_CONFIG_NOTIFICATION_MB_CATEGORY:

			dismissLoadingBar();
			// The reply carries no state, so the local flag is flipped and the matching toast is
			// shown; a failed request would still flip it.
			if (mNotificationSubscribed) {
				showShortToast(getLocalizedString("toast_forum_notification_unsubscribed"));
				mNotificationSubscribed = false;
			} else {
				showShortToast(getLocalizedString("toast_forum_notification_subscribed"));
				mNotificationSubscribed = true;
			}

			invalidateOptionsMenu();
			break;

		case EventBuses.EventConfig.BUS_CONFIG_GROUP_LEADER_CHANGE:
			data = event.getResponse();
			Toast.makeText(getBaseActivity(), data, Toast.LENGTH_LONG).show();

			// The toast appears for every event, but the system message is posted once until
			// `sysmsgSended` is reset.
			if (!sysmsgSended) {
				sendSystemMsg(event.getResponse());
				sysmsgSended = true;
			}

			break;

		case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_ADD:
			Toast.makeText(getBaseActivity(), event.getResponse(), Toast.LENGTH_LONG).show();
			break;

		case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_REFRESH:
			this.TopicListRefresh();
			break;

		// A new search result replaces the rows. It also clears `mHasmore`, so the scroll listener
		// continues with search pages instead of list pages.
		case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_SEARCH:
			mTopicList.onRefreshComplete();
			mSearchloadMoreChk = false;
			mHasmore = false;
			TopicListResponse response3 = JSONParser.parse(event.getResponse(), TopicListResponse.class);
			mSearchHasmore = response3.hasMore();
			mSearchPageNum = response3.getPageNum() + 1;
			mAdapter.setDataSource(response3.getItems());
			mAdapter.notifyDataSetChanged();
			dismissLoadingBar();
			break;
		case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_TOPIC_SEARCH_MORE:
			mTopicList.onRefreshComplete();
			mSearchloadMoreChk = true;
			TopicListResponse response4 = JSONParser.parse(event.getResponse(), TopicListResponse.class);

			mSearchHasmore = response4.hasMore();
			mSearchPageNum = response4.getPageNum() + 1;
			// Appends the page using the pending refresh flag, which is cleared after the append,
			// as on the list path.
			mAdapter.appendDataSource(mRefreshYN, response4.getItems());
			mAdapter.notifyDataSetChanged();
			dismissLoadingBar();
			mRefreshYN = false;
			break;

		case EventBuses.EventConfig.BUS_CONFIG_GROUP_LIKE:
			baseResponse = JSONParser.parse(event.getResponse(), BaseResponse.class);
			// A successful like reloads the list from page 1.
			if (baseResponse.isOK()) {
				this.loadTopicList();
			}

			break;

		}
	}

	@Override
	public void refresh(RefreshBroadcast broadcast) {
		boolean isTopFragment = getBaseActivity().peekTopFragment().equalsIgnoreCase(TAG);

		// Because `&&` binds tighter, this reads as "component is ForumTopics, or the broadcast is
		// the top-fragment instance and this fragment is on top". Either case starts
		// pull-to-refresh, which sends the request.
		if (ApplicationComponent.ForumTopics == broadcast.component || RefreshBroadcast.INSTANCE_TOP_FRAGMENT == broadcast && isTopFragment) {
			if (mTopicList != null) {
				mTopicList.setRefreshing();
			}
		}
	}

	public void isNewlyCreated(boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * Posts a non-public system topic into the current board. The duplicate-run guard makes any
	 * second call return until the guard is released, for example by the `AddError` branch above.
	 */
	private void sendSystemMsg(String msg) {
		int boardId = this.mBoard.getId();
		if (isDuplicateRunChk()) {
			return;
		}

		setDuplicateRunChk(true);
		showLoadingBar();

		final Map<String, String> postbody = new HashMap<>();
		postbody.put("token", getToken());
		postbody.put("fslinks", "");
		postbody.put("location", "");
		postbody.put("message", msg);
		postbody.put("sysmsg", "Y");
		postbody.put("id", String.valueOf(boardId));
		postbody.put("publicView", "N");
		TopicAddJob job = new TopicAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_topic_add), postbody, null);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Asks before deleting a board. The toast is shown as soon as the request is sent, before any
	 * reply.
	 */
	public void showDeleteDialog(final int id) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(getLocalizedString("alert_confirm_group_forum_delete"));

		final String btnOkText = getLocalizedString("btn_done");
		final String btnCancelText = getLocalizedString("btn_cancel");

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					deleteBoardList(id);
					Toast.makeText(getBaseActivity(), getLocalizedString("toast_group_deleted"), Toast.LENGTH_SHORT).show();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};

		builder.setPositiveButton(btnOkText, listener);
		builder.setNegativeButton(btnCancelText, listener);
		builder.show();

	}

	/**
	 * The input starts empty, with the current name as a hint. The positive button's click
	 * listener is replaced after `show()`, so an invalid name shows an alert while the dialog
	 * stays open.
	 */
	public void showRenameGroupDialog(final int groupId, String currentName) {

		final View view = getLayoutInflater().inflate(R.layout.view_alert_dialog_input, null);
		final EditText input = ((EditText) view.findViewById(R.id.view_alert_dialog_edit_input));
		input.setSingleLine(true);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		input.setHint(currentName);

		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newGroupName = input.getText().toString().trim();
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (!isValidPath(newGroupName)) {
						showAlertInformDialog(getLocalizedString("alert_group_invalid_name"));
						return;
					}
					renameGroup(groupId, newGroupName);
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(getLocalizedString("rename_the_group"));
		builder.setView(view);

		final String btnOkText = getLocalizedString("btn_done");
		final String btnCancelText = getLocalizedString("btn_cancel");

		builder.setPositiveButton(btnOkText, listener);
		builder.setNegativeButton(btnCancelText, listener);

		final AlertDialog dialog = builder.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});

		SoftKeyboardUtils.showSoftKeyBoardForView(input);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Done on an empty field is consumed without submitting.
					if (view.length() == 0) {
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
	 * Rejects null, empty and whitespace-only names, and names equal to the localized default
	 * folder name ignoring case; `showRenameGroupDialog` passes an already trimmed name.
	 */
	boolean isValidPath(String groupName) {
		String defaultFolderName = getLocalizedString("mn_default");
		if (TextUtils.isEmpty(groupName)) {
			return false;
		}
		if (TextUtils.isEmpty(groupName.trim())) {
			return false;
		}
		if (defaultFolderName.equalsIgnoreCase(groupName)) {
			getLocalizedString("alert_confirm_group_forum_delete");
			return false;
		}
		return true;
	}

	/**
	 * Asks before leaving the group. The confirmation toast is shown as soon as the request is
	 * sent.
	 */
	public void showOutDialog(final int id) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(getLocalizedString("alert_confirm_group_out"));

		final String btnOkText = getLocalizedString("btn_done");
		final String btnCancelText = getLocalizedString("btn_cancel");

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					memberOutFromBoard(id);
					Toast.makeText(getBaseActivity(), getLocalizedString("alert_confirm_group_outOk"), Toast.LENGTH_SHORT).show();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};

		builder.setPositiveButton(btnOkText, listener);
		builder.setNegativeButton(btnCancelText, listener);
		builder.show();
	}

}
