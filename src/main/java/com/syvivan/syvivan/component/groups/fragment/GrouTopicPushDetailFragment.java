/*
 * Shows one message-board topic with its comments and a floating menu of workflow status actions,
 * and posts, edits, deletes and copies comments from it. Data moves in a chain: resume calls
 * loadTopicDetail, and its TopicDetailResponse updates board and ownership fields, redraws the
 * action bar, requests the workflow list and, unless a like just triggered the reload, the comment
 * list. The workflow response is filtered into mini action buttons. Tapping one routes through
 * createNewComment to a date dialog, a people picker or a direct post, and each of these ends in
 * addCommentByStatus. Requests use the memo-mode token and URL whenever memo mode is on, results
 * return as event-bus events handled on the main thread, and tag selection lives in static fields
 * that are reset each time the action menu expands.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.FileFetcherAndUploadTask;
import com.syvivan.syvivan.common.job.FileFetcherMailTask;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.map.MapActivity;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardPushDetailAdapterTwo;
import com.syvivan.syvivan.component.groups.helper.AdapterBackClickListener;
import com.syvivan.syvivan.component.groups.job.CommentAddJob;
import com.syvivan.syvivan.component.groups.job.CommentDeleteJob;
import com.syvivan.syvivan.component.groups.job.CommentJob;
import com.syvivan.syvivan.component.groups.job.GroupLikeJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.job.TopicDetailJob;
import com.syvivan.syvivan.component.groups.job.WorkflowStatusJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.mail.view.CustomPopupWindow;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileLikeListFragment2;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileReceiveListFragment2;
import com.syvivan.syvivan.component.people.model.PeopleGroup;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Also serves as the long-click listener of the sliding comment list. List positions 0 and 1 are
 * treated as the topic itself rather than as a comment.
 */
public class GrouTopicPushDetailFragment extends BaseFragment
		implements SlidePullToRefreshListView.OnSlideItemLongClickListener {
	/**
	 * The permission handler ignores payloads whose fragment tag differs from this value, and
	 * openLocationMap passes it to checkPermission.
	 */
	public static final String TAG = GrouTopicPushDetailFragment.class.getName();
	
	public static final String TAG_STACK_MEMO = GrouTopicPushDetailFragment.class.getName() + "_STACK_MEMO";

	public static final String TAG_STACK_LINKED = GrouTopicPushDetailFragment.class.getName() + "_STACK_LINKED";
	
	/**
	 * When set, every request uses the token from getDfToken and the memo URL variant and sends
	 * memoYN=Y, and updateActionBar only sets the memo title before returning.
	 */
	private boolean memoMode = false;

	public boolean isMemoMode() {
		return memoMode;
	}

	public void setMemoMode(boolean memoMode) {
		this.memoMode = memoMode;
	}
	
	public Board getMBoard() {
		return mBoard;
	}

	public void setMBoard(Board mBoard) {
		this.mBoard = mBoard;
	}

	/**
	 * True when the current user's login appears in the tag list of a categorized topic; it is
	 * passed on to the status list screen.
	 */
	private boolean mMyWorkYn = false;

	private String mBoardTitle = "";

	/**
	 * Copied from each loaded topic; the value Y shows the receive-list button in the non-public
	 * folder cases of updateActionBar.
	 */
	private String confirmationYN = "N";

	/**
	 * Set by setHomeFrom; it selects the home-board branch of updateActionBar and decides whether
	 * hashtag searches carry mBoard.
	 */
	private boolean mHomeBoard = false;

	private SlidePullToRefreshListView mCommentList;
	private FloatingActionButton mEditItem;
	private FloatingActionsMenu mFABtn_1;
	/**
	 * -1 means not yet known, and the first detail response fills it from the board id. 0 is
	 * treated as the public case by the edit, picker and status screens, and updateActionBar
	 * forces it to 0 for topics whose public view is Y.
	 */
	private int mFolderBoardId = -1;
	/**
	 * Board id parsed from each detail response; it stays 0 until the first response arrives.
	 */
	private int mBoardId = 0;
	/**
	 * Id of the comment a more-comments request started from; the more-comments handler scrolls to
	 * the row with this id.
	 */
	private int mCommentLid;
	/**
	 * Group id handed to pickers and edit screens: the response board id when mFolderBoardId is 0,
	 * otherwise mFolderBoardId itself.
	 */
	private int mCurrantMyGroupId;
	private boolean mDefaultBoard;
	private FrameLayout mFabBackLay;
	private ImageButton rightMenu;

	private Context mContext;

	/**
	 * When true, tapping the action bar title opens the board's topic list even if the last cut
	 * fragment is not the station home.
	 */
	private boolean runWigetChk = false;

	/**
	 * One-shot flag: the next full comment load scrolls to the last row and clears it. It is set
	 * after adding a comment and on pull-to-refresh.
	 */
	private boolean mLastItemPosionChk = false;

	/**
	 * Set from each detail response's board info. The string true hides the action menu, blocks
	 * the preset status screen and removes the link-delete option.
	 */
	private String hasInBoundApiKey = "";

	public void setMLastItemPosionChk(boolean mLastItemPosionChk) {
		this.mLastItemPosionChk = mLastItemPosionChk;
	}

	public String getHasInBoundApiKey() {
		return hasInBoundApiKey;
	}

	public void setHasInBoundApiKey(String hasInBoundApiKey) {
		this.hasInBoundApiKey = hasInBoundApiKey;
	}

	/**
	 * Keeps the activity as the context used to resolve workflow icon names to drawable ids.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Sends one analytics screen view each time the fragment is created.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Obtain the shared Tracker instance.
		SyvivanApplicaiton application = getSyvivanApplication();
		Tracker mTracker = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		// Set screen name.
		mTracker.setScreenName("GroupTopicDetailFragment");

		// Send a screen view.
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Start and stop reporting are paired with the host activity's lifecycle through these two
		// callbacks.
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(this.getBaseActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(this.getBaseActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_group_topic_detail, container,
				false);
	}

	/**
	 * Order matters here: the preferences must exist before passcodeIfImage writes to them, and
	 * initViews and bottomViews must run before onFragmentResume calls updateActionBar, which
	 * reads mFABtn_1, rightMenu and mLinkTipic.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);


		// Undone in onDestroyView; the onEventMainThread methods below receive responses only
		// while this registration holds.
		EventBuses.BUS_COMPONENTS.register(this);

		passcodeOffIfImages = getActivity().getSharedPreferences("passcodeOffIfImages", 0);

		super.dismissLoadingBar();

		// Makes the first full comment load scroll to the top row.
		firstRun = true;

		initViews();
		bottomViews();
		getBaseActivity().clearNotificationPayload();

		passcodeIfImage("");

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int ID = prefs.getInt("talkNotification", 0);   // 0 is the default value.
		NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// A stored value of 1 cancels the notification with id 1 and resets the value to 0, so the
		// cancel happens once per stored flag.
		if (ID == 1) {
			nMgr.cancel(ID);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("talkNotification", 0);
			editor.commit();
			getBaseActivity().clearNotificationPayload();

		}

	}	private SharedPreferences passcodeOffIfImages;

	/**
	 * Writes the given marker under key image in the passcodeOffIfImages preferences. The string
	 * image is written when a file is fetched for viewing, and the empty string clears it on
	 * activity creation, on resume and on view destruction. commit writes synchronously.
	 */
	public void passcodeIfImage(String itegerCount) {
		SharedPreferences.Editor editor = passcodeOffIfImages.edit();
		editor.putString("image", itegerCount);
		editor.commit();
	}

	
	/**
	 * Reloads the topic on each resume unless hasStopped reports true, and clears the
	 * duplicate-tap guard so action buttons respond again. It also clears the image marker if a
	 * viewer left it set.
	 */
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		if (!hasStopped()) {
			loadTopicDetail();
		}

		getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setDuplicateRunChk(false);
		updateActionBar();

		if ("image".equals(passcodeOffIfImages.getString("image", ""))) {
			passcodeIfImage("");
		}

	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();


	}

	@Override
	public void onDestroyView() {
		// Stops adapter audio and unregisters from the bus before the view goes away, matching the
		// registration in onActivityCreated.
		passcodeIfImage("");
		EventBuses.BUS_COMPONENTS.unregister(this);
		if (mAdapter != null) {
			mAdapter.clearAudio();
		}
		
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first leaves no menu items from earlier fragments in the bar.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);

	}

	/**
	 * Picks the bar title and the visibility of the receive-list button and link icon from memo
	 * mode, home-board origin, the topic's public view flag, the folder id and confirmationYN. It
	 * returns early in memo mode and before a topic is set.
	 */
	@Override
	public void updateActionBar() {
		if("true".equals(getHasInBoundApiKey())){
			mFABtn_1.setVisibility(View.GONE);
		}else{
			mFABtn_1.setVisibility(View.VISIBLE);
		}

		if (isMemoMode()) {
			updateActionBarTitle("mn_memo");
			return;
		}

		if (mTopic == null) {
			return;
		}
		// Both are hidden first, and only the branches below show them again.
		rightMenu.setVisibility(View.GONE);
		mLinkTipic.setVisibility(View.GONE);

		// Home-board branch. An empty public view clears the title and returns. For public view Y
		// the folder id is reset to 0, which later makes comment edits and pickers use their
		// public variant.
		if (mHomeBoard) {
			if(StringUtils.isEmpty(mTopic.getPublicView())) {
				updateActionBarTitle("", "");
				return;
			}
			if (mTopic.getPublicView().equals("Y")) {
				mFolderBoardId = 0;
				if (mDefaultBoard) {
					updateActionBarTitle("mn_default");
				} else {
					updateActionBarTitle("", mBoardTitle);
				}
			} else if (mFolderBoardId == 0 && mTopic.getPublicView().equals("N")) {

				if("ALL".equals(mBoardTitle)) {
					updateActionBarTitle("mn_default");
				} else {
					updateActionBarTitle("", mBoardTitle);
				}
			} else if (mFolderBoardId != 0 && mTopic.getPublicView().equals("N")) {
				// A private topic in a specific folder shows the board title, and the receive-list
				// button follows confirmationYN. For example, folder 7 with confirmationYN Y shows
				// it.
				updateActionBarTitle("", mBoardTitle);
				if (confirmationYN.equals("Y")) { rightMenu.setVisibility(View.VISIBLE); } else { rightMenu.setVisibility(View.GONE); }
			}
			if (!isMemoMode()) { mLinkTipic.setVisibility(View.VISIBLE); }
		} else {
			// Non-home branch. The default board gets the default title. Otherwise the board title
			// is shown, and with a nonzero folder id and a non-empty title the receive-list button
			// follows confirmationYN.
			if (mDefaultBoard) {
				updateActionBarTitle("mn_default");
			} else {
				if (mDefaultBoard || mFolderBoardId !=0) {
					updateActionBarTitle("", mBoardTitle);
					if (!StringUtils.isEmpty(mBoardTitle)) { if (confirmationYN.equals("Y")) { rightMenu.setVisibility(View.VISIBLE); } else { rightMenu.setVisibility(View.GONE); } }
				} else {
					updateActionBarTitle("", mBoardTitle);
				}
			}
		}
	}

	/**
	 * Pushes a linked-topic screen that carries the current topic and memo mode. The last-item
	 * flag is cleared so that returning does not jump to the list end.
	 */
	public void openLinkedTopic(int linkedId) {
		GroupLinkedTopicDetailFragment fragment = new GroupLinkedTopicDetailFragment();
		fragment.setLinkedId(linkedId);
		fragment.setTopic(mTopic, false);
		fragment.setLastItemPosionChk(false);
		fragment.setMemoMode(isMemoMode());
		addFragment(fragment, GroupLinkedTopicDetailFragment.TAG);
		mLastItemPosionChk = false;
	}

	public void openPeopleLikeTopic() {
		// Opens the list of people who liked the topic only when there is at least one like.
		if (mTopic != null && mTopic.getLikeCount() > 0) {
			PeopleProfileLikeListFragment2 fragment = new PeopleProfileLikeListFragment2();
			fragment.setTargetFragment(this, Constants.REQEUST_CODE_GROUP_RECEIVE);
			fragment.setTopic(mTopic);
			addFragment(fragment, PeopleProfileLikeListFragment2.TAG);
		}
	}

	/**
	 * When checkPermission returns false the method stops. The LOCATION case of the permission
	 * payload handler calls it again once the result is PERMISSION_GRANTED. The tip string joins
	 * first and last name with no separator.
	 */
	public void openLocationMap() {
		if (!getBaseActivity().checkPermission("android.permission.ACCESS_FINE_LOCATION", TAG)) {
			return;
		}
		Intent intent = new Intent(getApplicationContext(), MapActivity.class);
		intent.putExtra("location_str", mTopic.getLocation());
		intent.putExtra("location_tip_str", mTopic.getCreator().getFirstName() + mTopic.getCreator().getLastName());
		startActivity(intent);
	}




	/**
	 * Attachment remembered by the view, save and option methods; save uploads this one to the
	 * folder it is given.
	 */
	private Attachment mAttachmentToSave;

	/**
	 * Must be called before loading, since every request reads mTopic's id. A board title of ALL
	 * is stored as an empty string.
	 */
	public void setTopic(Topic topic, boolean runWigetChk) {
		mTopic = topic;	
		if ("ALL".equals(topic.getBoardTitle())) mBoardTitle = "";  else  mBoardTitle = topic.getBoardTitle();	
		mDefaultBoard = topic.isDefaultBoard();
		this.runWigetChk = runWigetChk;
	}

	public void setHomeFrom(boolean homeFrom) {
		mHomeBoard = homeFrom;

	}

	public void setBoardId(int boardId) {
		mFolderBoardId = boardId;
	}

	/**
	 * Always uses the token from getDfToken and the getRequestDfUrl URL, with the package name
	 * URI-encoded as MLKey. The WorkFlowResponse handler builds the action buttons from the
	 * result.
	 */
	private void loadWorkflowList() {
		showLoadingBar();
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", getDfToken());
		params.put("MLKey", Uri.encode(getActivity().getPackageName()));
		params.put("appId", getPackageName());
		WorkflowStatusJob job = new WorkflowStatusJob(getRequestDfUrl(R.string.url_task_workflow), params);

		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	public void loadTopicDetail() {
		// Skipped until a topic is set. The result arrives as a TopicDetailResponse, which starts
		// the workflow and comment loads in turn.
		if (mTopic == null) { return; }
		Map<String, String> params = new HashMap<String, String>();
		if (isMemoMode()) {
			params.put("token", getDfToken());
		} else {
			params.put("token", getToken());
		}
		params.put("id", String.valueOf(mTopic.getId()));
		params.put("appId", getPackageName());
		showLoadingBar();
		TopicDetailJob job = new TopicDetailJob(getRequestUrl(R.string.url_msgboard_topic_view), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * The result arrives as a TopicCommentResponse and replaces the topic's comment list.
	 */
	public void loadCommentList() {
		if (mTopic == null) { return; }
		Map<String, String> params = new HashMap<String, String>();
		if (isMemoMode()) {
			params.put("token", getDfToken());
		} else {
			params.put("token", getToken());
		}
		params.put("id", String.valueOf(mTopic.getId()));
		params.put("appId", getPackageName());
		showLoadingBar();
		CommentJob job = new CommentJob(getRequestUrl(R.string.url_msgboard_commnent_list, isMemoMode()), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Requests comments relative to comment id lid. lid must be a decimal integer string, since
	 * parseInt runs before any request is built. The id is kept so the more-comments handler can
	 * scroll to that row.
	 */
	public void CommentMore(String lid) {
		if (mTopic == null) { return; }
		mCommentLid = Integer.parseInt(lid);
		Map<String, String> params = new HashMap<String, String>();
		if (isMemoMode()) {
			params.put("token", getDfToken());
		} else {
			params.put("token", getToken());
		}
		params.put("id", String.valueOf(mTopic.getId()));
		params.put("lid", lid);
		params.put("memoYN", isMemoMode()?"Y":"N");
		params.put("appId", getPackageName());
		showLoadingBar();
		CommentJob job = new CommentJob(getRequestUrl(R.string.url_msgboard_commnent_list, isMemoMode()), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Sends the comment id as id; the reply comes back on the bus.
	 */
	private void deleteComment(String id) {
		Map<String, String> params = new HashMap<String, String>();
		if (isMemoMode()) {
			params.put("token", getDfToken());
		} else {
			params.put("token", getToken());
		}
		params.put("id", id);
		params.put("memoYN", isMemoMode()?"Y":"N");
		params.put("appId", getPackageName());
		showLoadingBar();
		CommentDeleteJob job = new CommentDeleteJob(getRequestUrl(R.string.url_msgboard_commnent_delete, isMemoMode()), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Sends the comment id as commentId to the thread-disconnect URL. It is used by the
	 * link-delete option, which exists only for the user's own comments with a nonzero linked id.
	 */
	private void deleteThreadComment(Comment comment) {
		Map<String, String> params = new HashMap<String, String>();
		if (isMemoMode()) {
			params.put("token", getDfToken());
		} else {
			params.put("token", getToken());
		}
		params.put("commentId", "" + comment.getId());
		params.put("memoYN", isMemoMode()?"Y":"N");
		params.put("appId", getPackageName());
		showLoadingBar();
		CommentDeleteJob job = new CommentDeleteJob(getRequestUrl(R.string.url_msgboard_topic_thread_diss_connect, isMemoMode()), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Runs through JobRunner.run rather than the network-checked path the other requests use. The
	 * reply comes back as an EventConfig of type BUS_CONFIG_GROUP_LIKE.
	 */
	public void likeTopicJob(int topicId, String likeYn) {
		Map<String, String> params = new HashMap<String, String>();
		if (isMemoMode()) {
			params.put("token", getDfToken());
		} else {
			params.put("token", getToken());
		}
		params.put("id", "" + topicId);
		params.put("likeYN", likeYn);
		params.put("memoYN", isMemoMode()?"Y":"N");
		JobRunner.run(new GroupLikeJob(getRequestUrl(R.string.url_groups_like, isMemoMode()), params));
	}

	/**
	 * Pushes the edit screen for the topic, and the all-folder flag comes from mBoard, so mBoard
	 * must be set. publicViewUpdateYN drives two flags: Y allows a public update and makes the
	 * edit private under the user's login, and N makes it public. Any other value leaves public
	 * update off and goes private.
	 */
	private void editTopic(Topic topic) {
		GroupTopicEditFragment fragment = new GroupTopicEditFragment();
		fragment.setTargetFragment(this, 0);
		fragment.setTopic(topic);
		fragment.setMemoMode(isMemoMode());
		if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName()) { fragment.setIsAll(true); } else { fragment.setIsAll(false); }

		if (topic.getPublicViewUpdateYN().equals("Y")) { fragment.setPublicUpdate(true); }  else { fragment.setPublicUpdate(false); }
		if (topic.getPublicViewUpdateYN().equals("N")) { fragment.setIsPublic(true); }  else {
			PeopleGroup peopleGroup = new PeopleGroup();
			peopleGroup.setLoginId(getUserName());
			fragment.setCurrentGroup(peopleGroup);
			fragment.setIsPublic(false);

		}
		addFragment(fragment, GroupTopicEditFragment.TAG);
	}

	/**
	 * The edit is public when the folder id is 0. Otherwise the edit screen receives the current
	 * group id and the user's login.
	 */
	private void editComment(Comment comment) {
		GroupTopicEditFragment fragment = new GroupTopicEditFragment();
		fragment.setTargetFragment(this, 0);
		fragment.setComment(comment);
		fragment.setMemoMode(isMemoMode());
		if (mFolderBoardId == 0) { fragment.setIsPublic(true);  } else {
			PeopleGroup peopleGroup = new PeopleGroup();
			peopleGroup.setId(mCurrantMyGroupId + "");
			peopleGroup.setLoginId(getUserName());
			fragment.setCurrentGroup(peopleGroup);
			fragment.setIsPublic(false);
		}
		addFragment(fragment, GroupTopicEditFragment.TAG);
	}

	private void deleteTopic(final Topic topic) {
		// Nothing is sent unless the positive button is pressed; any other button only closes the
		// dialog.
		showAlertConfirmDialog(getLocalizedString("alert_delete_original_conversation"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (DialogInterface.BUTTON_POSITIVE == which) {
					Map<String, String> params = new HashMap<String, String>();
					if (isMemoMode()) {
						params.put("token", getDfToken());
					} else {
						params.put("token", getToken());
					}
					params.put("id", String.valueOf(topic.getId()));
					params.put("memoYN", isMemoMode()?"Y":"N");
					params.put("appId", getPackageName());
					TopicDeleteJob job = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_delete, isMemoMode()), params);
					JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
				}

			}
		});
	}

	/**
	 * Posting defers the selection until the current handler returns, so it applies to the rows
	 * just notified to the adapter.
	 */
	public void setListSelection(final int index) {
		mCommentList.post(new Runnable() {

			@Override
			public void run() {
				mCommentList.getRefreshableView().setSelection(index);

			}
		});
	}

	/**
	 * Rebuilds the mini action buttons from the workflow response, and is ignored while another
	 * fragment sits on top.
	 */
	public void onEventMainThread(WorkFlowResponse response) {

		if (!sitsOnTop()) {

			return;
		}

		dismissLoadingBar();
		if (response == null) { return; }
		String tidStatus = mTopic.getStatus();
		String categoryCode = mTopic.getCategoryCode();
		List<WorkFlowStatus> dataSet = new ArrayList<WorkFlowStatus>();
		Map<String, List<WorkFlowStatus> > workFlow = new HashMap<String, List<WorkFlowStatus> >();
		List<WorkFlowStatus> commonFlow = new ArrayList<WorkFlowStatus>();

		// Only non-null collections from the response are copied, so missing parts behave as empty
		// lists.
		if (response.getWorkFlow() != null) workFlow.putAll(response.getWorkFlow());
		if (response.getCommonFlow() != null) commonFlow.addAll(response.getCommonFlow());
		if (response.getAllWorkFlow() != null)  dataSet.addAll(response.getAllWorkFlow());

		List<WorkFlowStatus> filteredDataSet = new ArrayList<WorkFlowStatus>();
		// Steps are chosen in one of two ways. If the full list is non-empty and the topic status
		// is empty, 0, 4 or 3, it keeps entries marked start plus those with a login id.
		// Otherwise, when the category has its own flow and the status is not 4, it takes that
		// flow and stamps each entry with the category code.
		if (dataSet.size() > 0 && (StringUtils.isEmpty(tidStatus) || "0".equalsIgnoreCase(tidStatus) || "4".equalsIgnoreCase(tidStatus) || "3".equalsIgnoreCase(tidStatus))) {
			for (WorkFlowStatus workFlowStatus :dataSet) {
				if ("start".equalsIgnoreCase(workFlowStatus.getStartEnd())) {
					filteredDataSet.add(workFlowStatus);
				} else if (!TextUtils.isEmpty(workFlowStatus.getLoginId())) {
					filteredDataSet.add(workFlowStatus);
				}
			}
		} else if(workFlow.get(categoryCode) != null && !"4".equalsIgnoreCase(tidStatus)) {
			for (WorkFlowStatus workFlowStatus : workFlow.get(categoryCode)) {
				workFlowStatus.setCategoryCode(categoryCode);
				filteredDataSet.add(workFlowStatus);
			}
		}

		// Common steps are appended in full only when something is already chosen, the category is
		// set and the status is neither 4 nor 3. Otherwise only common start entries are added.
		// For example, status 1 with two category steps and three common steps yields five
		// buttons.
		if (commonFlow.size() > 0) {
			if (filteredDataSet.size() > 0 && !StringUtils.isEmpty(categoryCode) && !"4".equalsIgnoreCase(tidStatus) && !"3".equalsIgnoreCase(tidStatus)) {
				filteredDataSet.addAll(commonFlow);
				Log.e("vv", "filteredDataSet 3 size = "+filteredDataSet.size());
			} else {
				for (WorkFlowStatus workFlowStatus : commonFlow) {
					if ("start".equalsIgnoreCase(workFlowStatus.getStartEnd())) {
						filteredDataSet.add(workFlowStatus);
					}
				}
				Log.e("vv", "filteredDataSet 4 size = "+filteredDataSet.size());
			}
		}


		// Old buttons are removed from the menu and the list is cleared first, so repeated
		// responses do not stack duplicates.
		for (FloatingActionButton floatingActionButton : buttons) {
			mFABtn_1.removeButton(floatingActionButton);
		}

		buttons.clear();

		Log.e("vv", "filteredDataSet size = "+ filteredDataSet.size());


		final List<WorkFlowStatus> finalDataSet = filteredDataSet;
		for (final WorkFlowStatus data : finalDataSet) {
			FloatingActionButton actionC = new FloatingActionButton(getApplicationContext());

			// The image name is looked up as a drawable of this package. Exceptions are swallowed
			// so one bad entry does not stop the loop.
			if (!StringUtils.isEmpty(data.getImage())) {
				try {int iconId = mContext.getResources().getIdentifier(data.getImage(), "drawable", mContext.getPackageName());
					actionC.setIcon(iconId);
				} catch(Exception e) {}
			}
			actionC.setTitle(getLocalizedString(data.getDescription()));
			actionC.setColorNormal(getResources().getColor(R.color.fab_sub_color_d));
			actionC.setColorPressed(getResources().getColor(R.color.fab_sub_color_p));
			actionC.setSize(FloatingActionButton.SIZE_MINI);
			actionC.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The guard blocks a second tap until an add result, an add error, a date
					// dialog cancel or a resume clears it.
					if (isDuplicateRunChk()) return;
					setDuplicateRunChk(true);
					createNewComment(data);
				}
			});
			buttons.add(actionC);
			mFABtn_1.addButton(actionC);
		}

		if (response.isChargeOnlyChk(mTopic.getCategoryCode(), mTopic.getStatus()) && !mMyWorkYn) {
			isMemoMode();
		}
		Log.e("vv", "detail onEventMainThread wrok end");
	}

	/**
	 * Routes a chosen status by its option. Preset statuses, an empty option, me and cancel all
	 * post at once. date opens a date dialog, and tag posts at once in memo mode but otherwise
	 * opens the people picker with request code 123. link opens the add-topic screen and addlink
	 * opens the thread list.
	 */
	private void createNewComment(WorkFlowStatus status) {
		Log.e("vv", "createNewComment0");
		mStatus = status;
		if (mStatus == null) return;

		// The topic's existing tags are preloaded into the shared tag state, so a post made
		// without picking anyone still carries them.
		if (mTopic != null) {
			if (mTopic.getTagList() != null) {
				mTags.addAll(mTopic.getTagList());
				List<Recipient> to = getEditTagList();
				setPickedRecipient(to, 0);
			}
		}
		if (status.isPreset() || TextUtils.isEmpty(status.getOption())) {
			addCommentByStatus(status);
			return;
		}

		if (mStatus.getOption().equals("me") || mStatus.getOption().equals("cancel")) {
			addCommentByStatus(status);
		} else if (mStatus.getOption().equals("date")) {
			datePicker();
		} else if (mStatus.getOption().equals("tag")) {
			if (isMemoMode()) {
				addCommentByStatus(status);
			} else {
				moveToTagPicker(123);
			}
		} else if (mStatus.getOption().equals("link")) {

			PeopleGroup peopleGroup = new PeopleGroup();
			peopleGroup.setId(mCurrantMyGroupId+ "");
			peopleGroup.setLoginId(getUserName());

			GroupTopicAddFragment fragment = new GroupTopicAddFragment();
			// The back listener finishes this fragment when the add screen calls it.
			fragment.setBackListener(new BackListener4());
			fragment.setTargetFragment(GrouTopicPushDetailFragment.this, 0);
			fragment.setBoardId(mBoardId);
			fragment.setTopic( mTopic, MessageBoardAction.TopicAdd);
			fragment.setMemoMode(isMemoMode());
			fragment.setHasInBoundApiKey(getHasInBoundApiKey());
			fragment.setCurrentGroup(peopleGroup);
			addFragment(fragment, GroupTopicAddFragment.TAG);

		} else if (mStatus.getOption().equals("addlink")) {

			Board board = new Board();
			board.setId(mBoardId);
			GroupTopicListThreadFragment fragment = new GroupTopicListThreadFragment();
			fragment.setThreadId(mTopic.getId());
			fragment.setBoard(board);
			fragment.setMemoMode(isMemoMode());
			addFragment(fragment, GroupTopicListThreadFragment.TAG);

		}
	}

	/**
	 * Hands the people tagged so far to a picker. The organisation picker is used only when the
	 * theme's org flag is Y and the folder id is 0. Otherwise the group picker receives the
	 * current group id and the user's login.
	 */
	void moveToTagPicker(int reqCode) {
		TagPeopleList tagMemberList = new TagPeopleList();
		tagMemberList.setTagPeople(mTaggedList);

		Theme theme = getBaseActivity().getThemeManager().get();
		if (theme != null && theme.getOrgYN().equals("Y") && mFolderBoardId == 0) {
			PeoplePickerOrganFragment fragment = new PeoplePickerOrganFragment();
			fragment.setTargetFragment(this, reqCode);
			fragment.setEdit();
			fragment.setContactAction(ContactAction.PickPeopleGroupTaskTag);
			fragment.setTagMemberList(tagMemberList);
			addFragment(fragment, PeoplePickerOrganFragment.TAG);
		} else {
			PeopleGroup peopleGroup = new PeopleGroup();
			peopleGroup.setId(mCurrantMyGroupId + "");
			peopleGroup.setLoginId(getUserName());

			PeoplePickerFragment fragment = new PeoplePickerFragment();
			fragment.setTargetFragment(this, reqCode);
			fragment.setEdit();
			fragment.setContactAction(ContactAction.PickPeopleGroupTaskTag);
			fragment.setPeopleGroup(peopleGroup);
			fragment.setTagMemberList(tagMemberList);
			addFragment(fragment, PeoplePickerFragment.TAG);
		}
	}

	/**
	 * Starts the dialog on today's date. Cancelling clears the duplicate guard, and choosing a
	 * date fills mData and posts through dateSetListener.
	 */
	private void datePicker() {
		GregorianCalendar calendar = new GregorianCalendar();

		year     = calendar.get(GregorianCalendar.YEAR);
		month    = calendar.get(GregorianCalendar.MONTH); //0~11
		day      = calendar.get(GregorianCalendar.DAY_OF_MONTH);
		DatePickerDialog dialog = new DatePickerDialog(getBaseActivity(), dateSetListener, year, month, day);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				setDuplicateRunChk(false);
			}
		});
		dialog.show();
	}

	/**
	 * Formats the chosen date into mData and mDisplayData, then posts mStatus. month is
	 * zero-based, so 1 is added before padding, and displayDay actually holds the padded month.
	 * Example: month 2 and day 5 give 03 and 05, so mData becomes year-03-05 12:00:00.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int month,	int dayOfMonth) {
			String strMonth;
			String displayDay;
			int displayMonth =0;
			String _year =  String.valueOf(year);
			String _day    =  dayOfMonth<10?"0"+dayOfMonth:String.valueOf(dayOfMonth);
			if ((month+1)<10) {
				strMonth = "0";
				displayMonth = month+1;
				displayDay = strMonth + displayMonth;
			}else {
				displayMonth = month+1;
				displayDay = String.valueOf(displayMonth);
			}
			Locale currentLocal = getLocale();
			// Locales with country KR or CN show year.month.day, and all others show
			// month.day.year.
			if (currentLocal.getCountry().equalsIgnoreCase("kr") || currentLocal.getCountry().equalsIgnoreCase("cn")) {
				mDisplayData = _year + "." + displayDay + "." + _day;
			} else {
				mDisplayData = displayDay + "." + _day + "." + _year;
			}
			mData = _year + "-" + displayDay + "-" + _day + " 12:00:00";

			addCommentByStatus(mStatus);
		}
	};

	/**
	 * A back press first collapses an expanded action menu, then closes an open sliding row. Each
	 * of these returns false so the press is consumed, and only when neither applies does the base
	 * class decide.
	 */
	@Override
	public boolean isFinishEnabled() {
		if (mFABtn_1 != null) {
			if (mFABtn_1.isExpanded()) {
				mFABtn_1.toggle();
				return false;
			}
		}
		if (mCommentList != null) {
			if (mCommentList.hasItemViewOpen()) {
				mCommentList.closeAnimation();
				return false;
			}
		}
		return super.isFinishEnabled();
	}

	@Override
	public void onControlClick(View view) {
		// Every control tap closes an open sliding row first. The view tag is cast to Comment, but
		// only the slide delete and edit cases use it.
		if (mCommentList != null) {
			mCommentList.closeAnimation();
		}
		Comment comment = (Comment) view.getTag();
		switch (view.getId()) {
			case R.id.action_bar_title: {
				// Title taps navigate only when the last cut fragment is the station home or the
				// widget flag is set. The new list is switched to mBoardId with memo mode off.
				if (!(getBaseActivity().lastCutFragment() instanceof StationHomeFragment) && !runWigetChk) {
					break;
				}
				GroupTopicListFragment fragment = new GroupTopicListFragment();
				Board board = new Board();
				board.setId(mBoardId);
				fragment.setMemoMode(false);
				fragment.newGroupSwitchFolder(board);
				addFragment(fragment, GroupTopicListFragment.TAG);
				break;
			}
			case R.id.bottom_fab_back_lay:
				if (mFABtn_1 != null) {
					if (mFABtn_1.isExpanded()) {
						mFABtn_1.toggle();
					}
				}
				break;
			case R.id.group_topic_preset_add_view: {
				// Blocked for boards with the inbound flag. The status list is public only when
				// the folder id is 0 and the topic's public view update flag is N.
				if ("true".equals(getHasInBoundApiKey())) {
					break;
				}
				GroupTaskStatusListFragment fragment = new GroupTaskStatusListFragment();
				fragment.setTargetFragment(this, 0);
				fragment.setMemoMode(isMemoMode());
				if (mFolderBoardId == 0 && mTopic.getPublicViewUpdateYN().equals("N")) {
					fragment.setIsPublic(true);
				} else {
					fragment.setIsPublic(false);
					PeopleGroup peopleGroup = new PeopleGroup();
					peopleGroup.setId(mCurrantMyGroupId + "");
					peopleGroup.setLoginId(getUserName());
					fragment.setCurrentGroup(peopleGroup);
				}
				fragment.setMyWorkYn(mMyWorkYn);
				fragment.setTopic(mTopic);
				fragment.setBoardId(mBoardId);
				fragment.setBoardId(mFolderBoardId);
				fragment.setHasInBoundApiKey(getHasInBoundApiKey());
				addFragment(fragment, GroupTaskStatusListFragment.TAG);
				break;
			}
			// Slide delete sends the request right away, without a confirmation dialog.
			case R.id.list_item_slide_delete:
				deleteComment(String.valueOf(comment.getId()));
				break;
			case R.id.list_item_slide_edit: {
				GroupTopicEditFragment fragment = new GroupTopicEditFragment();
				fragment.setTargetFragment(this, 0);
				fragment.setComment(comment);
				if (mFolderBoardId == 0) { fragment.setIsPublic(true); } else {
					PeopleGroup peopleGroup = new PeopleGroup();
					peopleGroup.setId(mCurrantMyGroupId + "");
					peopleGroup.setLoginId(getUserName());
					fragment.setCurrentGroup(peopleGroup);
					fragment.setIsPublic(false);
				}
				addFragment(fragment, GroupTopicEditFragment.TAG);
				break;
			}
			// Opens the add screen in comment mode; it is public when the folder id is 0.
			case R.id.msg_board_topic_comment_edit: {
				GroupTopicAddFragment fragment = new GroupTopicAddFragment();
				fragment.setTopic(mTopic, MessageBoardAction.CommentAdd);
				if (mFolderBoardId == 0) { fragment.setIsPublic(true); } else {
					PeopleGroup peopleGroup = new PeopleGroup();
					peopleGroup.setId(mCurrantMyGroupId + "");
					peopleGroup.setLoginId(getUserName());
					fragment.setCurrentGroup(peopleGroup);
					fragment.setIsPublic(false);
				}
				addFragment(fragment, GroupTopicAddFragment.TAG);
				break;
			}
			case R.id.msg_board_topic_comment_layout:
				break;
			default:
				super.onControlClick(view);
				break;
		}
	}



	/**
	 * Appends the picked people to the shared tagged list, replaces mTagList with just their
	 * emails and builds a comma list of names, then posts mStatus. For example, names A and B give
	 * A,B. An empty pick leaves mTagList empty, so the post's tag list is empty.
	 */
	public void setNewPickedRecipients(List<Recipient> tos) {
		ArrayList<String> addr = new ArrayList<String>();
		mTagNameList = "";
		mTaggedList.addAll(tos);
		for (int i = 0; i < tos.size(); i++) {
			addr.add(i, tos.get(i).getEmail());
			mTagNameList += tos.get(i).getDiaplayName();
			if (tos.size() > i + 1) { mTagNameList += ","; }
		}
		mTagList = addr.toArray(new String[addr.size()]);

		addCommentByStatus(mStatus);

	}

	/**
	 * Behaves the same as setNewPickedRecipients; reqCode is not read.
	 */
	public void setNewPickedRecipient(List<Recipient> tos, int reqCode) {
		ArrayList<String> addr = new ArrayList<String>();
		mTagNameList = "";
		mTaggedList.addAll(tos);
		for (int i = 0; i < tos.size(); i++) {
			addr.add(i, tos.get(i).getEmail());
			mTagNameList += tos.get(i).getDiaplayName();
			if (tos.size() > (i+1) ) { mTagNameList += ","; }
		}
		mTagList = addr.toArray(new String[addr.size()]);

		addCommentByStatus(mStatus);

	}

	/**
	 * Static, so it reads tag state shared by every instance. It joins mTagList with commas only
	 * when the tagged list is non-empty: entries a and b give a,b, and an empty tagged list gives
	 * the empty string.
	 */
	public static String tagListResult() {
		List<Recipient> taggedList = mTaggedList;
		String result = "";
		String[] tagNameList = mTagList;
		if (taggedList.size() > 0) {
			for (int i = 0; i < tagNameList.length; i++) {
				result += tagNameList[i];
				if (i < tagNameList.length - 1) { result += ","; }
			}
		}
		return result;
	}

	/**
	 * Converts the topic tags collected in mTags into recipients using the localized name format,
	 * and also sets each member id as the recipient's id.
	 */
	public List<Recipient> getEditTagList() {
		List<Recipient> to = new ArrayList<Recipient>();
		for (int i = 0; i < mTags.size(); i++) {
			Recipient mRecipient =  new Recipient(mTags.get(i).getDisplayName(getLocalizedString("cm_name_format")), mTags.get(i).getMemberId());
			mRecipient.setId(mTags.get(i).getMemberId());
			to.add(mRecipient);
		}
		return to;
	}

	/**
	 * Preloads tag state without posting. The tagged list grows, while mTagList becomes only this
	 * call's emails.
	 */
	public void setPickedRecipient(List<Recipient> tos, int reqCode) {
		ArrayList<String> addr = new ArrayList<String>();

		mTaggedList.addAll(tos);
		for (int i = 0; i < tos.size(); i++) {
			addr.add(i, tos.get(i).getEmail());
		}
		mTagList = addr.toArray(new String[addr.size()]);
	}

	/**
	 * Builds and sends the comment post for a status. The me option tags the user's own email, and
	 * every other option uses the shared tag list.
	 */
	private void addCommentByStatus(WorkFlowStatus data) {
		String tagResult = "";
		if ("me".equalsIgnoreCase(data.getOption())) {
			tagResult = getSyvivanApplication().getUserEmailaddr();
		} else {
			tagResult = tagListResult();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("memoYN", isMemoMode() ? "Y" : "N");

		if (isMemoMode()) {
			params.put("token", getDfToken());
		} else {
			params.put("token", getToken());
		}

		params.put("fslinks", "");
		params.put("location", "");
		// mData stays empty unless a date was chosen since the menu last expanded.
		params.put("schedule", mData);

		// The text is the localized description, plus the date when one is set. Example: mData
		// year-03-05 12:00:00 is cut at the space and its dashes become dots, giving the
		// description followed by year.03.05.
		String text = "";
		if (data.getDescription() == null) {
			text = "";
		} else  if(StringUtils.isEmpty(mData)) {
			text = getLocalizedString(data.getDescription()) + " ";
		} else {
			String time = mData.substring(0, mData.indexOf(" ")).replaceAll("-", ".");
			text = getLocalizedString(data.getDescription()) + " " + time;
		}
		params.put("text", text);
		params.put("category_code", data.getCategoryCode());
		params.put("tagList", tagResult);
		// The status field is sent unless the status is preset with no option. A chosen date sends
		// an empty status; otherwise the status id is sent.
		if (!data.isPreset() || !TextUtils.isEmpty(data.getOption())) {
			if (!StringUtils.isEmpty(mData)) {
				params.put("status", "");
			} else {
				params.put("status", data.getId());
			}
		}
		params.put("statusTagList", tagResult);
		params.put("id", String.valueOf(mTopic.getId()));
		params.put("appId", getPackageName());

		CommentAddJob job = new CommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), params, new ArrayList<>());
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

	}

	/**
	 * Applies comment results only while this fragment is on top. AddError clears the duplicate
	 * guard so the user can retry.
	 */
	public void onEventMainThread(TopicCommentResponse response) {
		if (!sitsOnTop()) {
			return;
		}

		MessageBoardAction action = response.getAction();
		dismissLoadingBar();
		switch (action) {
			case AddError:
				dismissLoadingBar();
				setDuplicateRunChk(false);
				break;

			// A full load replaces the topic's comments and rebinds the adapter. The list then
			// scrolls to the last row if the one-shot flag is set, or to the top on the first load
			// only.
			case CommentList:
				mTopic.setComments(response.getItems());
				mHasmore = response.isHasMore();
				mAdapter.setDataSource(mTopic, mFolderBoardId, mHasmore);
				mAdapter.notifyDataSetChanged();
				if (mLastItemPosionChk) {
					mLastItemPosionChk = false;
					setListSelection( mAdapter.getCount() - 1);
				} else if (firstRun) {
					firstRun = false;
					setListSelection(0);
				}

				break;
			// More results are appended, and the list scrolls to the row whose id matches the
			// comment the request started from. If no row matches, the position is kept.
			case MoreCommentList:
				List<Comment> comments = new ArrayList<Comment>();
				comments.addAll(response.getItems());
				mHasmore = response.isHasMore();
				mAdapter.appendDataSource(comments, mHasmore);

				mAdapter.notifyDataSetChanged();
				for( int i = 0 ; i < mAdapter.getCount() ;i++ ) {
					Comment topic =  mAdapter.getItem(i);
					if (mCommentLid == topic.getId()) {
						setListSelection(i);
					}
				}
				break;
			default: break;
		}
	}

	/**
	 * Central step of the load chain. A detail result refreshes all topic state, while edit,
	 * delete and add results just reload the detail.
	 */
	public void onEventMainThread(TopicDetailResponse response) {

		MessageBoardAction action = response.getAction();
		dismissLoadingBar();

		switch (action) {
			case LoadTopicDetail:
				List<Comment> comments = new ArrayList<Comment>();
				mCommentList.onRefreshComplete();
				mTopic =response.getItem();
				mTopic.setOwner(response.isOwner());

				// The response's board id must be a decimal integer string, since parseInt throws
				// otherwise.
				mBoardId = Integer.parseInt(response.getBoardId());
				setHasInBoundApiKey(response.getBoardInfo() != null ? response.getBoardInfo().getHasInBoundApiKey() : "" );


				// Example: folder -1 with board 12 sets both the folder and group ids to 12,
				// folder 0 with board 12 gives group 12, and folder 7 keeps group 7.
				if (mFolderBoardId < 0) mFolderBoardId = Integer.parseInt(response.getBoardId());
				if (mFolderBoardId == 0) { mCurrantMyGroupId = Integer.parseInt(response.getBoardId()); } else { mCurrantMyGroupId = mFolderBoardId; }

				// Board title and default flag are taken from the response only when the topic was
				// not already known as a default board.
				if (!mDefaultBoard) {
					mBoardTitle = response.getBoardTitle();
					mDefaultBoard = response.isDefaultBoard(); 
				}

				confirmationYN =  mTopic.getConfirmationYN();

				// Applies only to categorized topics with tags. The flag becomes true on the first
				// tag whose member id equals the user name, and false if none match. Without a
				// category or a tag list, the previous value stays.
				if (!StringUtils.isEmpty(mTopic.getCategoryCode()) && mTopic.getTagList() != null) {
					List<TagList> tagList = mTopic.getTagList();
					for (TagList tagList1 : tagList) {
						if (tagList1.getMemberId().equals(getUserName())) {
							mMyWorkYn = true;
							break;
						}
						mMyWorkYn = false;
					}
				}

				// The bar is updated first, then the workflow buttons are requested. The comment
				// reload is skipped once after a like, so the existing list stays.
				updateActionBar();
				loadWorkflowList();

				if (refreshComment) {
					refreshComment = false;
				} else {
					loadCommentList();
				}

				break;
			case EditTopic:
				loadTopicDetail();
				break;
			case EditComment:
				loadTopicDetail();
				break;
			case DeleteComment:
				loadTopicDetail();
				break;
			// After an add, the guard is cleared, the menu collapses and the reload scrolls the
			// comment list to its end.
			case AddComment:
				setDuplicateRunChk(false);
				mLastItemPosionChk = true;
				if (mFABtn_1 != null) {
					if (mFABtn_1.isExpanded()) {
						mFABtn_1.toggle();
					}
				}
				loadTopicDetail();
				break;
			default: break;
		}
	}

	/**
	 * Switches on enum ordinals, so reordering or inserting MessageBoardAction constants changes
	 * which branch runs. Ordinal 9 closes this fragment, 12, 20 and 27 reload, and 19 and 33 clear
	 * the duplicate guard, with 33 also collapsing the menu.
	 */
	public void onEventMainThread(MessageBoardAction action) {
		if (!sitsOnTop()) { return; }
		dismissLoadingBar();
		// cases are MessageBoardAction ordinals
		switch (action.ordinal()) {
			case 19:
				setDuplicateRunChk(false);
				break;
			case 9:
				finish();
				break;
			case 12:
			case 20:
			case 27:
				loadTopicDetail();
				break;
			case 33:
				setDuplicateRunChk(false);
				FloatingActionsMenu mFABtn_1 = this.mFABtn_1;
				if (mFABtn_1 != null) {
					if (mFABtn_1.isExpanded()) {
						mFABtn_1.toggle();
					}
				}

				break;


			default: break;
		}
	}

	public void onEventMainThread(EventBuses.EventConfig eventConfig) {
		if (!sitsOnTop()) { return; }
		// A successful like reply sets refreshComment, so the detail reload that follows skips
		// reloading comments.
		if (eventConfig.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_GROUP_LIKE) {
			BaseResponse response = JSONParser.parse(eventConfig.getResponse(), BaseResponse.class);
			if (response.isOK() == true) {
				refreshComment = true;
				loadTopicDetail();
			}
		}
	}

	/**
	 * Path used when a storage permission result arrives granted.
	 */
	public String downLoadPath = "";
	public void setDownLoadPath(String downurl){
		downLoadPath = downurl;
	}

	public synchronized void onEventMainThread(final PermissionPayload payload) {
		// Only payloads tagged with this fragment's TAG are handled, and results other than
		// PERMISSION_GRANTED are ignored.
		if (!payload.getFragmentTAG().equalsIgnoreCase(TAG)) { return; }
		switch (payload.getPermissionType()) {
			case STORAGE :
				if(payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED){
					DownloadManagerRun(downLoadPath);
				}
				break;
			case LOCATION :
				if(payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED){
					openLocationMap();
				}
				break;
			default: break;
		}
	}

	/**
	 * Opens the image pager at the given index within the attachment list.
	 */
	public void showAttachmentsOnViewPager(List<Attachment> attachments, int position){
		GroupImagePagerViewFragment fragment = new GroupImagePagerViewFragment();
		fragment.setInattachments(attachments);
		fragment.setAttachmentIndex(position);
		addFragment(fragment, GroupImagePagerViewFragment.TAG);
	}

	/**
	 * An empty name is filled from the last path segment of the content id, so a content id ending
	 * in /files/a.pdf gives a.pdf. The file is fetched with a progress dialog, and then the image
	 * marker is set.
	 */
	public void showAttachmentFile(View view, Attachment attachment) {
		mAttachmentToSave = attachment;
		if (TextUtils.isEmpty(attachment.getName())) {
			attachment.setName(Uri.parse(attachment.getContentId()).getLastPathSegment());
		}
		BaseActivity baseActivity = getBaseActivity();
		ProgressDialog progressDialog = new ProgressDialog(baseActivity);
		FileFetcherTask fetcherTask = new FileFetcherTask(this, attachment.getContentId(), progressDialog);
		fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
		fetcherTask.setFileSize(attachment.getSize());
		fetcherTask.setFileName(attachment.getName());
		fetcherTask.setErrorMessage(getLocalizedString("1"));
		fetcherTask.execute();

		passcodeIfImage("image");
	}

	/**
	 * The local attachment shadows the field, so save is not affected. The storage cookie carries
	 * the token from getDfToken, and the fetch is tagged with the email component.
	 */
	public void snedMailAttachmentFile(View view, Attachment attachment) {

		Map<String, String> headers = new HashMap<String, String>();

		Attachment mAttachmentToSave = new Attachment();
		mAttachmentToSave.setName(getFilenameFromUrl(attachment.getContentId()));
		mAttachmentToSave.setUri(attachment.getContentId());
		mAttachmentToSave.setSize(attachment.getSize());
		headers.put("Cookie", "MLSTORAGE=" + getDfToken());

		WebDAVOperation webDAVOperation = new WebDAVOperation(headers, getUsernamePasswordCredentials());
		ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
		FileFetcherMailTask fetcherTask = new FileFetcherMailTask(this, mAttachmentToSave.getUri(), progressDialog, webDAVOperation, ApplicationComponent.Email);
		fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
		fetcherTask.setFileSize(mAttachmentToSave.getSize());
		fetcherTask.setFileName(mAttachmentToSave.getName());
		fetcherTask.setErrorMessage(getLocalizedString("1"));
		fetcherTask.execute();
	}

	/**
	 * Returns the text after the last slash. A slash at index 0 does not count, so /x is returned
	 * whole, while a/b.txt gives b.txt.
	 */
	private String getFilenameFromUrl( String url ) {
		String filename = url;
		if( url.lastIndexOf( '/' ) > 0 ) {
			filename = url.substring( url.lastIndexOf( '/' ) + 1 );
		}
		return filename;
	}


	/**
	 * Request code given to the folder picker when saving attachments.
	 */
	public static final int REQUEST_CODE_PICK_FOLDER = 16;

	/**
	 * Remembers the attachment and opens the folder picker in upload mode with the name prefilled;
	 * save later uploads the remembered attachment.
	 */
	public void saveAttachmentFile(final View view,final Attachment attachment) {
		mAttachmentToSave = attachment;
		if (TextUtils.isEmpty(attachment.getName())) {
			attachment.setName(Uri.parse(attachment.getContentId()).getLastPathSegment());
		}

		FileStoragePickerFragement fragment = new FileStoragePickerFragement();
		fragment.setTargetFragment(this, REQUEST_CODE_PICK_FOLDER);
		fragment.setActionType(WebDavActionType.UPLOAD);
		fragment.setFileName(attachment.getName());

		addFragment(fragment, FileStoragePickerFragement.TAG);
	}





	/**
	 * Two-item popup. Index 0 fetches and opens the file and sets the image marker, and index 1
	 * opens the folder picker without a prefilled name. The popup hides after either choice.
	 */
	public CustomPopupWindow showOptionsForViewableFile(final View anchor, final Attachment attachment) {
		mAttachmentToSave = attachment;
		if (TextUtils.isEmpty(attachment.getName())) {
			attachment.setName(Uri.parse(attachment.getContentId()).getLastPathSegment());
		}

		final String[] options = new String[2];
		options[0] = getLocalizedString("btn_view");
		options[1] = getLocalizedString("btn_save");
		final BaseActivity activity = getBaseActivity();
		CustomPopupWindow popupWindow = new CustomPopupWindow(activity, options);

		popupWindow.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {

			@Override
			public void onItemClick(CustomPopupWindow popupWindow, int position, long id) {
				switch(position){
					case 0: {
						ProgressDialog progressDialog = new ProgressDialog(activity);
						FileFetcherTask fetcherTask = new FileFetcherTask(GrouTopicPushDetailFragment.this, attachment.getContentId(), progressDialog);
						fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
						fetcherTask.setFileSize(attachment.getSize());
						fetcherTask.setFileName(attachment.getName());
						fetcherTask.setErrorMessage(getLocalizedString("1"));
						fetcherTask.execute();
						passcodeIfImage("image");
						break;
					}
					case 1: {
						FileStoragePickerFragement fragment = new FileStoragePickerFragement();
						fragment.setTargetFragment(GrouTopicPushDetailFragment.this, REQUEST_CODE_PICK_FOLDER);
						fragment.setActionType(WebDavActionType.UPLOAD);
						addFragment(fragment, FileStoragePickerFragement.TAG);
						break;
					}
				}
				popupWindow.hide();
			}
		});
		popupWindow.show(anchor);
		return popupWindow;
	}

	/**
	 * One-item popup; any tap opens the folder picker in upload mode and hides the popup.
	 */
	public CustomPopupWindow showOptionsForNonViewableFile(final View anchor, final Attachment attachment) {
		mAttachmentToSave = attachment;
		if (TextUtils.isEmpty(attachment.getName())) {
			attachment.setName(Uri.parse(attachment.getContentId()).getLastPathSegment());
		}
		final String[] options = new String[1];
		options[0] = getLocalizedString("btn_save");
		BaseActivity activity = getBaseActivity();
		final CustomPopupWindow popupWindow = new CustomPopupWindow(activity, options);

		popupWindow.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {

			@Override
			public void onItemClick(CustomPopupWindow popupWindow, int position, long id) {

				FileStoragePickerFragement fragment = new FileStoragePickerFragement();
				fragment.setTargetFragment(GrouTopicPushDetailFragment.this, REQUEST_CODE_PICK_FOLDER);
				fragment.setActionType(WebDavActionType.UPLOAD);
				addFragment(fragment, FileStoragePickerFragement.TAG);
				popupWindow.hide();
			}
		});
		popupWindow.show(anchor);
		return popupWindow;
	}

	/**
	 * Uploads the remembered attachment into the given folder over WebDAV. It returns without
	 * action when no attachment is remembered or the folder is null or empty.
	 */
	public void save(String currentDirectory) {
		log("save (String currentDirectory)");

		if (mAttachmentToSave == null) return;

		if (currentDirectory == null) return;

		if (TextUtils.isEmpty(currentDirectory)) {
			return;
		}

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Cookie", "MLSTORAGE=" + getDfToken());
		ProgressDialog progressDialog = new ProgressDialog(getActivity());

		FileFetcherAndUploadTask fetcherTask =
				new FileFetcherAndUploadTask(
						mAttachmentToSave.getContentId(),
						currentDirectory,
						new WebDAVOperation(headers, getUsernamePasswordCredentials()), progressDialog, this);

		fetcherTask.setFileSize(mAttachmentToSave.getSize());
		fetcherTask.execute();

		log("save   fetcherTask.execute ()");
	}

	public interface BackDetailListener {
		void onBackClick();
	}

	/**
	 * Single-callback interfaces. BackListener4 implements BackClickListener and is handed to the
	 * add screen opened for the link option.
	 */
	public interface BackClickListener {
		void onBackClick();
	}

	public class BackListener4 implements BackClickListener {
		@Override
		public void onBackClick() { GrouTopicPushDetailFragment.this.finish(); }
	}

	/**
	 * Plain row taps do nothing here.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

	}

	/**
	 * Positions 0 and 1 pass null, which the handler treats as a press on the topic itself; higher
	 * positions pass the row's comment.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, SlideItemView view, int i, long l) {
		return onItemLongClick((i > 1) ? (Comment) adapterView.getItemAtPosition(i) : null);
	}

	@Override
	public boolean hasAuthority(AdapterView<?> adapterView, SlideItemView view, int i, long l) {
		return false;
	}

	/**
	 * Chooses the option role: mine when the creator id equals the user's email, auth when the
	 * user owns the topic, and nonauth otherwise. Comments whose sysMsg is Y fall through to
	 * nonauth.
	 */
	public boolean onItemLongClick(Comment comment) {
		if (mTopic != null) {
			if (comment == null) {
				if (mTopic.getCreator().getId().equals( getUserEmail())) {
					showLongClickOptions(mTopic, "mine");
				} else if (mTopic.isOwner() && !mTopic.getCreator().getId().equals( getUserEmail())) {
					showLongClickOptions(mTopic, "auth");
				} else {
					showLongClickOptions(mTopic, "nonauth");
				}
				return true;
			}
		}

		if (mTopic != null && comment != null && !comment.getSysMsg().equals("Y")) {
			if (comment.getCreator().getId().equals( getUserEmail())) {

				showCommentOwnerOptions(comment, "mine");
			} else if (mTopic.isOwner() && !comment.getCreator().getId().equals( getUserEmail())) {
				showCommentOwnerOptions(comment, "auth");
			} else {
				showCommentOwnerOptions(comment, "nonauth");
			}
			return true;
		}
		showCommentOwnerOptions(comment, "nonauth");
		return true;
	}

	/**
	 * Every role gets the same items: copy and cancel, plus a share entry in second place when the
	 * server URL contains a particular substring. Example: with the substring the list has 3
	 * items, so tapping index 1 passes the length check and shares; without it, index 1 is cancel.
	 */
	void showLongClickOptions(final Topic topic, final String isAuth) {
		CharSequence[] items;
		if (isAuth.equals("mine")) {
			if(getSyvivanApplication().getServerUrl().toLowerCase().contains("joins")) {
				items = new CharSequence[]{getLocalizedString("txt_copy_text"), getLocalizedString("", "공유하기"), getLocalizedString("btn_cancel")};
			} else {
				items = new CharSequence[]{getLocalizedString("txt_copy_text"), getLocalizedString("btn_cancel")};
			}
		} else if ((isAuth.equals("auth"))) {
			if(getSyvivanApplication().getServerUrl().toLowerCase().contains("joins")) {
				items = new CharSequence[]{getLocalizedString("txt_copy_text"), getLocalizedString("", "공유하기"), getLocalizedString("btn_cancel")};
			} else {
				items = new CharSequence[]{getLocalizedString("txt_copy_text"), getLocalizedString("btn_cancel")};
			}
		} else {
			if(getSyvivanApplication().getServerUrl().toLowerCase().contains("joins")) {
				items = new CharSequence[]{getLocalizedString("txt_copy_text"), getLocalizedString("", "공유하기"), getLocalizedString("btn_cancel")};
			} else {
				items = new CharSequence[]{getLocalizedString("txt_copy_text"), getLocalizedString("btn_cancel")};
			}
		}

		final CharSequence[] finalItems = items;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						copyComment(topic.getMessage());
						break;
					case 1:
						if(getSyvivanApplication().getServerUrl().toLowerCase().contains("joins") && finalItems.length != 2) {
							shareJoinsTalk(topic);
						}
						break;
					case 2:
						if (!isAuth.equals("mine") && !isAuth.equals("auth")) {
							if(getSyvivanApplication().getServerUrl().toLowerCase().contains("joins") && finalItems.length != 3) {
								shareJoinsTalk(topic);
							}
						}
						break;
					case 3:
						if(getSyvivanApplication().getServerUrl().toLowerCase().contains("joins") && finalItems.length != 4) {
							shareJoinsTalk(topic);
						}
						break;
				}
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Copy is always offered. The link-delete entry appears only for the user's own comment with a
	 * nonzero linked id on a board without the inbound flag, and choosing index 1 then disconnects
	 * it. The other roles' dialogs can only copy.
	 */
	void showCommentOwnerOptions(final Comment comment, final String isAuth) {
		CharSequence[] items;
		if (isAuth.equals("mine")) {
			if ("true".equals(getHasInBoundApiKey())) {
				items = new CharSequence[]{getLocalizedString("txt_copy_text"), getLocalizedString("btn_cancel")};
			} else {
				if (comment.getLinkedId() == 0) {
					items = new CharSequence[]{getLocalizedString("txt_copy_text"), getLocalizedString("btn_cancel")};
				} else {
					items = new CharSequence[]{getLocalizedString("txt_copy_text"), getLocalizedString("txt_link_delete"), getLocalizedString("btn_cancel")};
				}
			}
		} else if (isAuth.equals("auth")) {
			items = new CharSequence[]{getLocalizedString("txt_copy_text"), getLocalizedString("btn_cancel")};
		} else {
			items = new CharSequence[]{getLocalizedString("txt_copy_text"), getLocalizedString("btn_cancel")};
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isAuth.equals("mine")) {
					if ("true".equals(getHasInBoundApiKey())) {
						if (which == 0) {
							copyComment(comment.getDescription(getLangStrings(), getLanguagePackManager().getSelectedLanguage()));
						}
					} else {
						if (comment.getLinkedId() == 0) {
							if (which == 0) {
								copyComment(comment.getDescription(getLangStrings(), getLanguagePackManager().getSelectedLanguage()));
							}
						} else {
							if (which == 0) {
								copyComment(comment.getDescription(getLangStrings(), getLanguagePackManager().getSelectedLanguage()));
							} else if (which == 1) {
								deleteThreadComment(comment);
							}
						}
					}
				} else if (isAuth.equals("auth")) {
					if (which == 0) {
						copyComment(comment.getDescription(getLangStrings(), getLanguagePackManager().getSelectedLanguage()));
					}
				} else {
					if (which == 0) {
						copyComment(comment.getDescription(getLangStrings(), getLanguagePackManager().getSelectedLanguage()));
					}
				}
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Sends the topic to a specific external messaging app through an explicit ACTION_SEND intent
	 * with title, content, link, department, time and writer extras. If that activity is missing,
	 * the app's launch intent is used instead. If the app is absent, a store app is opened when
	 * installed, otherwise a web store page.
	 */
	private void shareJoinsTalk(Topic topic) {
		if (Utils.getPackageList(getContext(), "ezq.android.JoinsTalk") && topic != null) {
			try {
				// By operator precedence, the joined string belongs only to the branch where the
				// topic has a board title; with an empty title, talkData is just mBoardTitle. It
				// is used only for logging.
				String talkData = StringUtils.isEmpty(topic.getBoardTitle()) ?
						mBoardTitle :
						(topic.getBoardTitle())
								+ " :: "
								+ topic.getMessage()
								+ " :: "
								+ topic.getLinkUrl()
								+ " :: "
								+ topic.getCreator().getDeptName()
								+ " :: "
								+ topic.getCreationDate()
								+ " :: "
								+ topic.getCreator().getDisplayName(getLocalizedString("cm_name_format"), getLanguagePackManager().getSelectedLanguage());
				Log.e("shareJoinsTalk", talkData);

				ComponentName name = new ComponentName("ezq.android.JoinsTalk", "ezq.android.JoinsTalk.Message.MessageSendActivity");
				final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// The title falls back to the fragment's board title when the topic has none.
				intent.putExtra("title", StringUtils.isEmpty(topic.getBoardTitle()) ?
						mBoardTitle :
						topic.getBoardTitle());
				intent.putExtra("content", topic.getMessage());
				intent.putExtra("link", topic.getLinkUrl());
				intent.putExtra("division", topic.getCreator().getDeptName());
				intent.putExtra("time", topic.getCreationDate());
				intent.putExtra("writer", topic.getCreator().getDisplayName(getLocalizedString("cm_name_format"), getLanguagePackManager().getSelectedLanguage()));
				intent.setType("text/plain");
				intent.setComponent(name);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				PackageManager pkm = getApplicationContext().getPackageManager();
				Intent intent = pkm.getLaunchIntentForPackage("ezq.android.JoinsTalk");
				intent.setAction(Intent.ACTION_MAIN);
				startActivity(intent);
			}
		} else if (Utils.getPackageList(getContext(), "com.joins.appstore")) {
			PackageManager pkm = getApplicationContext().getPackageManager();
			Intent intent = pkm.getLaunchIntentForPackage("com.joins.appstore");
			intent.setAction(Intent.ACTION_MAIN);
			startActivity(intent);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://appstore.example"));
			startActivity(intent);
		}
	}

	/**
	 * Puts the text on the clipboard as a plain-text clip labelled text.
	 */
	private void copyComment(String description) {
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("text", description);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Mini buttons currently added to the action menu, kept so the next workflow response can
	 * remove them.
	 */
	List<FloatingActionButton> buttons = new ArrayList<FloatingActionButton>();
	/**
	 * Today's date, used as the date dialog's initial selection.
	 */
	int year, month, day;
	String mDisplayData = "";
	/**
	 * Holds the chosen schedule as year-MM-dd 12:00:00, or empty; mDisplayData holds the localized
	 * display form.
	 */
	String mData = "";


	/**
	 * Static, so this tag state is shared by every instance of the fragment. It is cleared
	 * whenever the action menu expands.
	 */
	private static String[] mTagList;
	private static List<Recipient> mTaggedList = new ArrayList<Recipient>();
	private MessageBoardPushDetailAdapterTwo mAdapter;
	/**
	 * Status whose button was tapped last; the date and picker callbacks post it.
	 */
	private WorkFlowStatus mStatus;
	private String mTagNameList = "";
	/**
	 * Topic tags collected for the current action. It is cleared when the menu expands and
	 * refilled in createNewComment.
	 */
	private List<TagList> mTags = new ArrayList<TagList>();

	private Topic mTopic;
	private boolean mHasmore = false;
	private FrameLayout presetAddLayout;
	/**
	 * Set after a successful like, so the next detail load skips reloading comments.
	 */
	private boolean refreshComment = false;
	private boolean firstRun = false;

	/**
	 * Shows a single-choice list of fixed names, and choosing one opens a second dialog that
	 * echoes it.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle("Select One Name:-");
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
		arrayAdapter.add("Alex");
		arrayAdapter.add("Blake");
		arrayAdapter.add("Casey");
		arrayAdapter.add("Drew");
		arrayAdapter.add("Emery");
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});


		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strName = arrayAdapter.getItem(which);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(strName);
				builder.setTitle("Your Selected Item is");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		builder.show();
	}

	/**
	 * Looks up the action menu and its backdrop. Expanding the menu resets all tag and date state
	 * so each action starts clean, and shows the backdrop, whose tap collapses the menu;
	 * collapsing hides it.
	 */
	private void bottomViews() {
		mFabBackLay         = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);
		mEditItem           = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_comment_edit);
		mFABtn_1			= (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn);
		mFABtn_1.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
			@Override
			public void onMenuExpanded() {
				mTags.clear();
				mTagList = null;
				mTaggedList.clear();
				mData = "";
				mFabBackLay.setVisibility(View.VISIBLE);
			}

			@Override
			public void onMenuCollapsed() {
				mFabBackLay.setVisibility(View.GONE);
			}
		});

	}
	private ImageView mLinkTipic;
	/**
	 * Wires the comment list, its adapter, the receive-list button, and the scroll and refresh
	 * listeners.
	 */
	private void initViews() {
		mCommentList = (SlidePullToRefreshListView) getView().findViewById(R.id.comment_list);
		mLinkTipic = (ImageView) getView().findViewById(R.id.action_bar_link_tipic);
		rightMenu = (ImageButton) getView().findViewById(R.id.action_right_menu);
		rightMenu.setImageResource(R.drawable.button_selecter_action_recevie);
		// Opens the list of receivers for the current topic.
		rightMenu.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PeopleProfileReceiveListFragment2 fragment = new PeopleProfileReceiveListFragment2();
						fragment.setTargetFragment(GrouTopicPushDetailFragment.this, Constants.REQEUST_CODE_GROUP_RECEIVE);
						fragment.setTopic(mTopic);
						addFragment(fragment, PeopleProfileReceiveListFragment2.TAG_STACKABLE);
					}
				}
		);

		mAdapter = new MessageBoardPushDetailAdapterTwo(this, getBaseActivity(),
				new ArrayList<Comment>(), 
				getSmartDateFormat(),
				getLocalizedString("cm_name_format"),
				getThemeColor(),
				new AdapterBackClickListener() {

					@Override
					public void onBackClick(String backCode) {
						showTopicListFragment(backCode);
					}

				});

		mAdapter.setCompareKey(getUserName());
		// Pulling from the end triggers onRefresh, which reloads the topic and then scrolls to the
		// last comment.
		mCommentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mCommentList.setAdapter(mAdapter);
		mCommentList.setOnSlideItemLongClickListener(this);

		mCommentList.setOnSlideScrollListener(new SlidePullToRefreshListView.OnSlideScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mFABtn_1 == null || mEditItem == null) {
					return;
				}
				int scaledTouchSlop = mFABtn_1.getScrollY();
				// Touch scroll (1) and fling (2) push both buttons down by a further 400 pixels
				// each time. Idle moves them back to the menu's scroll offset.
				if (scrollState == 1 || scrollState == 2 ) {
					mFABtn_1.animate().cancel();
					mFABtn_1.animate().translationYBy(400);
					mEditItem.animate().cancel();
					mEditItem.animate().translationYBy(400);
				}
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					mFABtn_1.animate().cancel();
					mFABtn_1.animate().translationY(scaledTouchSlop);
					mEditItem.animate().cancel();
					mEditItem.animate().translationY(scaledTouchSlop);
				}

			}
		});
		mCommentList.setOnItemClickListener(getOnItemClickListener());
		mCommentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
				mLastItemPosionChk = true;
				loadTopicDetail();
			}
		});

		// The screen density factor is passed to the adapter only when positive.
		DisplayMetrics metrics = new DisplayMetrics();
		getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float dpi = metrics.density;
		if (dpi > 0) {
			mAdapter.setDpi(dpi);
		}
	}

	/**
	 * Searches topics for the code prefixed with #. The board is passed only for home-board
	 * topics, and memo mode carries over.
	 */
	public void showTopicListFragment(String backCode) {
		GroupTopicListFragment fragment = new GroupTopicListFragment();
		fragment.setHashTagSearch("#" + backCode);
		if (mHomeBoard) { fragment.setBoard(mBoard); }
		if (isMemoMode()) { fragment.setMemoMode(true); }
		addFragment(fragment, GroupTopicListFragment.TAG);
	}

	private Board mBoard;

	/**
	 * Clickable span drawn in a fixed opaque color.
	 */
	public class Hashtag extends ClickableSpan {

		TextPaint textPaint;
		Context context;
		public Hashtag(Context context){ 
			this.context=context;
		} 

		@Override
		public void updateDrawState(TextPaint ds) { 
			textPaint = ds;
			ds.setColor(ds.linkColor);
			// setARGB overrides the link color set on the line before it.
			ds.setARGB(255, 33, 138, 254);
		} 
		@Override
		public void onClick(View widget) { 
			TextView tv = (TextView) widget;
			Spanned s = (Spanned) tv.getText();
			// start+1 skips the span's first character.
			int start = s.getSpanStart(this);
			int end = s.getSpanEnd(this);
			String theWord = s.subSequence(start+1, end).toString();
		} 
	} 
}
