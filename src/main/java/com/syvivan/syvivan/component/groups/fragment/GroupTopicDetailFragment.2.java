package com.syvivan.syvivan.component.groups.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.MyFirebaseMessagingService;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.LanguagePackManager;
import com.syvivan.syvivan.common.map.MapActivity;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileLikeListFragment2;
import java.util.ArrayList;

public class GroupTopicDetailFragment extends BaseFragment
{

	public static final String TAG = GroupTopicDetailFragment.class.getSimpleName();

	Language 		mLanguage;
	FusedLocationUtil mFusedLocationUtil;
	private Context mContext;

	private boolean memoMode = false;
	private boolean homeSearchMode = false;
	private boolean shareMode = false;

	private ArrayList<String> filePathArrays = new ArrayList<String>();

	private MessageBoardDetailAdapter 	mAdapter;
	private int 		startTopicId = -1;

	private boolean 	mDefaultBoard; 						//default browse mode
	private String   	mBoardTitle = ""; 					//board title
	private Board 		mBoard; 							// entire board
	private Topic 		mTopic; 							//topic
	private Board 		mBoardInfo = new Board();
	private boolean 	mHomeBoard = false;
	private int 		mFolderBoardId = -1;
	private CheckBox 	mTitleFavChk;
	private ImageButton commentTagMember;
	private boolean isKeyBoardVisible;
	private PopupWindow popupWindow;
	private MyFirebaseMessagingService myFirebaseMessagingService;

	private ImageButton rightMenu;
	private ImageView mLinkTipic;

	private SharedPreferences passcodeOffIfImages;

	public void setMemoMode(boolean memoMode) {
		this.memoMode = memoMode;
	}

	public boolean isHomeSearchMode() {
		return homeSearchMode;
	}

	public void setHomeSearchMode(boolean homeSearchMode) {
		this.homeSearchMode = homeSearchMode;
	}

	public boolean isShareMode() {
		return shareMode;
	}

	public void setShareMode(boolean shareMode) {
		this.shareMode = shareMode;
	}

	public ArrayList<String> getFilePathArrays() {
		return filePathArrays;
	}

	public void setFilePathArrays(ArrayList<String> filePathArrays) {
		this.filePathArrays = filePathArrays;
	}

	public void setStartTopicId(int startTopicId) {
		this.startTopicId = startTopicId;
	}

	public Topic getMTopic() {
		return mTopic;
	}
	public Board getMBoard() { return mBoard; }
	public void setMBoard(Board mBoard) { this.mBoard = mBoard; }
	public void setMBoardInfo(Board mBoardInfo) {this.mBoardInfo = mBoardInfo;}
	public Board getMBoardInfo() { return this.mBoardInfo; }
	public void setMLastItemPosionChk(boolean mLastItemPosionChk) {this.mLastItemPosionChk = mLastItemPosionChk;}
	public void setHasInBoundApiKey(String hasInBoundApiKey) {this.hasInBoundApiKey = hasInBoundApiKey;}
	public String getHasInBoundApiKey() {return hasInBoundApiKey;}
	boolean isUploading = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Tracker	tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		tracker.setScreenName(GroupTopicDetailFragment.class.getSimpleName());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

	}

	@Override
	public void onResume(){
		super.onResume();
		checkShareLocation();
	}

	@Override
	public void onStart() {
		super.onStart();

		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
		// Hands the current server, board and topic to the messaging service only when both board
		// and topic are set; onStop resets all three to 0.
		if(mBoard != null && mTopic != null) {
			if (myFirebaseMessagingService == null) myFirebaseMessagingService = new MyFirebaseMessagingService();
			myFirebaseMessagingService.setMdMessage(getThemeServerNo(), mBoard.getId(), mTopic.getId());
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		mFusedLocationUtil.closeShareLocation();
		mFusedLocationUtil.clearCurrentLocation();

		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());

		if(myFirebaseMessagingService == null) myFirebaseMessagingService = new MyFirebaseMessagingService();
		myFirebaseMessagingService.setMdMessage(0, 0, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_group_topic_detail2, container, false);

		return view;
	}

	View view;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mLanguage = LanguagePackManager.getInstance(mContext).getSelectedLanguage();
		// Falls back to an alternative language when no language pack is selected, so later
		// lookups never see a null mLanguage.
		if (mLanguage == null) mLanguage = Language.getAlternativeLanguage();


		EventBuses.BUS_COMPONENTS.register(this);
		passcodeOffIfImages = this.getActivity().getSharedPreferences("passcodeOffIfImages", Context.MODE_PRIVATE);
		super.dismissLoadingBar();

		isUploading = false;
		firstRun = true;
		if(!isMemoMode()) checkShareLocationFirstOpened();

		getSharePreferencesData();
		initViews();
		bottomViews();

		if(getBaseActivity().isTablet())
			getBaseActivity().loadFavoriteGroups();

		if(mTopic!=null) deleteNotificationItem(mTopic.getId(),true);
		getBaseActivity().clearNotificationPayload();

		passcodeIfImage("");
		SharedPreferences notificationSettingPreference = PreferenceManager.getDefaultSharedPreferences(getActivity());
		int talkNotification = notificationSettingPreference.getInt("talkNotification",0);
		NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// The stored value doubles as the notification id, so only notification 1 is cancelled;
		// the flag is then reset to 0 so this runs once per posted notification.
		if (talkNotification == 1 ) {
			nm.cancel(talkNotification);
			SharedPreferences.Editor edit = notificationSettingPreference.edit();
			edit.putInt("talkNotification", 0);
			edit.commit();
			getBaseActivity().clearNotificationPayload();
		}

	}

	public void passcodeIfImage(String path){
		SharedPreferences.Editor editor = passcodeOffIfImages.edit();
		editor.putString("image", path);
		editor.commit();
	}

	/**
	 * Checks run in a fixed order: voice layout, popup, keyboard, topic history, then the home
	 * board start topic. Each consumes the back press, and only when none applies does the
	 * activity handle it.
	 */
	@Override
	public boolean onBackPressed() {
		if (isVoiceLayVisible) {
			setVoiceMode(false);
			return true;
		}
		else if(popupWindow != null && popupWindow.isShowing()) {
			popupWindowDismiss();
			return true;
		}
		else if(isKeyBoardVisible) {
			keyboardIsOff();
			return true;
		}
		else if( mTopicIdList != null && mTopicIdList.size() > 1) {


			// Size is above 1 before this removal, so at least one entry remains and the previous
			// topic id can be read and reloaded.
			mTopicIdList.remove(mTopicIdList.size()-1);
			mTopic.setId(Integer.valueOf( mTopicIdList.get(mTopicIdList.size()-1)) );
			loadTopicDetail();
			// With one entry left there is no further history, so the list is dropped and the next
			// back press falls through to the later checks.
			if( mTopicIdList.size() == 1) {
				mTopicIdList = null;
				isAddTopicIdList = false;
			}
			return true;
		} else if (mHomeBoard && startTopicId != -1) {
			Topic mNextTopic = new Topic();
			mNextTopic.setId(startTopicId);

			this.mTopic.setId(startTopicId);
			loadTopicDetail();
			this.startTopicId = -1;

			return true;
		}

		return false;

	}

	private boolean isVoiceLayVisible;

	private boolean isCallViewer = false;

	/**
	 * The first resume after isCallViewer was set skips reloading and the action bar update.
	 */
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		if(isCallViewer){
			isCallViewer = false;
			return;
		}
		super.setSlideMenuEnabled(false);
		// The topic is not reloaded while an upload is in progress, nor after the fragment has
		// stopped.
		if(!hasStopped() && !isUploading) {
			loadTopicDetail();
		}
		setDuplicateRunChk(false);
        updateActionBar();

        // A stored value of exactly "image" is cleared on resume; other paths are kept.
        if("image".equals(passcodeOffIfImages.getString("image", ""))) passcodeIfImage("");
	}

	@Override
	public void onFragmentDrawerOpenStart() {
		popupWindowDismiss();
		super.onFragmentDrawerOpenStart();
	}

	@Override
	public void onFragmentStop() {
		popupWindowDismiss();
		super.onFragmentStop();
	}

	@Override
	public void onDestroyView() {
		EventBuses.BUS_COMPONENTS.unregister(this);
		passcodeIfImage("");
		// Passing true interrupts the running resample task as well as cancelling it.
		if(mResampleAsyncTask != null && !mResampleAsyncTask.isCancelled()){
			mResampleAsyncTask.cancel(true);
			mResampleAsyncTask = null;
		}

		if(mAdapter != null){
			mAdapter.clearAudio();
		}

		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items left by the previous fragment before the base class adds its own.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void updateActionBar() {

		// Memo mode sets only the title and returns before touching the topic views.
		if (isMemoMode()) {
			updateActionBarTitle("mn_memo");
			return;
		}

		if (mTopic == null) return;

		rightMenu.setVisibility(View.GONE);
		mLinkTipic.setVisibility(View.GONE);

		// Board type codes: P and O hide the people tag row; O, A and S hide comment tagging; P,
		// O, A and S hide the right menu, and any other non-empty type shows it. An empty type
		// hides it.
		if(!TextUtils.isEmpty(mBoardInfo.getType())) {
			if (mBoardInfo.getType().equalsIgnoreCase("P") || mBoardInfo.getType().equalsIgnoreCase("O")) {
				LinearLayout tagPeopleLayout = (LinearLayout) getView().findViewById(R.id.talk_write_bottom_tag_people_lay);
				if(tagPeopleLayout != null) tagPeopleLayout.setVisibility(View.GONE);
			}

			if (mBoardInfo.getType().equalsIgnoreCase("O") || mBoardInfo.getType().equalsIgnoreCase("A") || mBoardInfo.getType().equalsIgnoreCase("S")) {
				commentTagMember.setVisibility(View.GONE);
			} else {
				commentTagMember.setVisibility(View.VISIBLE);
			}

			if (mBoardInfo.getType().equalsIgnoreCase("P") || mBoardInfo.getType().equalsIgnoreCase("O") || mBoardInfo.getType().equalsIgnoreCase("A") || mBoardInfo.getType().equalsIgnoreCase("S")) {
				rightMenu.setVisibility(View.GONE);
			} else {

				if (mBoardInfo.getType().equalsIgnoreCase("D") || mBoardInfo.getType().equalsIgnoreCase("T")) {
					rightMenu.setVisibility(View.VISIBLE);
				} else {
					rightMenu.setVisibility(View.VISIBLE);
				}
			}
		} else {
			rightMenu.setVisibility(View.GONE);
		}
		// A delete status of 0 hides the right menu whatever the board type.
		if(mTopic.getDeleteStatus() == 0) {
			rightMenu.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(mBoardInfo.getFavoriteYN())) {
			if(mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")){
				mTitleFavChk.setChecked(true);
			}else {
				mTitleFavChk.setChecked(false);
			}
		}else{
			mTitleFavChk.setChecked(false);
		}

		if (mHomeBoard) {
			mTitleFavChk.setVisibility(View.GONE);
			if(StringUtils.isEmpty(mTopic.getPublicView())){
				updateActionBarTitle("", "");
			} else {

				if(mTopic.getPublicView().equals("Y")){
					// A public topic resets mFolderBoardId to 0, which the following "N" branches
					// then test.
					mFolderBoardId = 0;
					if (mDefaultBoard) {
						updateActionBarTitle("mn_default");
					} else {
						updateActionBarTitle("", mBoardTitle);
					}
				}else if(mFolderBoardId == 0 && mTopic.getPublicView().equals("N")) {
					if("ALL".equals(mBoardTitle)){
						updateActionBarTitle("mn_default");
					} else{
						updateActionBarTitle("", mBoardTitle);
					}
				}else if(mFolderBoardId != 0 && mTopic.getPublicView().equals("N")) {
					updateActionBarTitle("", mBoardTitle);
				}
			}

			if(!isMemoMode()) mLinkTipic.setVisibility(View.GONE);

		} else {
			if (mDefaultBoard) {
				updateActionBarTitle("mn_default");
			} else {
				if(!mDefaultBoard && mFolderBoardId == 0) {
					updateActionBarTitle("", mBoardTitle);
				}else{
					updateActionBarTitle("", mBoardTitle);
					StringUtils.isEmpty(mBoardTitle);
				}
			}
		}

		if (!isMemoMode()) {
			final TextView actionBarSub = (TextView) getView().findViewById(R.id.action_bar_sub);



			if(mTopic != null && !TextUtils.isEmpty(String.valueOf(mTopic.getId()))) {
				actionBarSub.setVisibility(View.VISIBLE);

				actionBarSub.setText("#" + String.valueOf(mTopic.getId()));


				// The topic number opens the topic list only when the delete status is 2 or the
				// deleting user's first name is empty.
				if (mTopic.getDeleteStatus() == 2 || mTopic.getDeleteUser().getFirstName().equals("")) {

					actionBarSub.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showTopicListFragment(String.valueOf(mTopic.getId()), false);
						}

					});


				} else {
					// swallow touches so the topic number is not clickable
					actionBarSub.setOnTouchListener(new View.OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});

				}
			} else {
				actionBarSub.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads the stored emoticon package and the upload limit in megabytes. If the stored limit is
	 * not a number, the previous limitsize (initially 1024) is kept.
	 */
	public void getSharePreferencesData() {
		SharedPreferences emoticonPack = getActivity().getSharedPreferences("emoticon_package", Context.MODE_PRIVATE);
		PackageName = emoticonPack.getString("emoticon_package_id", "");

		if(!PackageName.equals("")){
			loadEmoticonList(PackageName);
		}
		try {
			limitsize = Integer.valueOf(getBaseActivity().getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_UPLOAD_LIMIT", "1024"));
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "*** e : " + e);
		}
		// The long factor keeps the product from overflowing int: 1024 MB gives 1,073,741,824
		// bytes, while 2048 MB would already pass the int maximum.
		ATTACHMENT_LIMIT = limitsize * 1048576L;
	}

	public void openLinkedTopic(int mBoardId) {
		GroupLinkedTopicDetailFragment mNextFragment = new GroupLinkedTopicDetailFragment();
		mNextFragment.setLinkedId(mBoardId);
		mNextFragment.setTopic(mTopic, false);
		mNextFragment.setLastItemPosionChk(false);
		mNextFragment.setMemoMode(isMemoMode());
		addFragment(mNextFragment, GroupLinkedTopicDetailFragment.TAG);

		// Reset after opening a linked topic so this fragment does not keep the last-item position
		// flag.
		this.mLastItemPosionChk = false;
	}

	//In specific topic
	//Desc : Open people topic like list
	public void openPeopleLikeTopic() {
		if(mTopic != null && mTopic.getLikeCount() > 0){
			PeopleProfileLikeListFragment2 people = new PeopleProfileLikeListFragment2();
			// Set as target fragment so the like list can return its result here.
			people.setTargetFragment(GroupTopicDetailFragment.this, 32769);
			people.setTopic(mTopic);
			addFragment(people, PeopleProfileLikeListFragment2.TAG);
		}
	}

	/**
	 * Expects location as "lat lon" separated by a space. For example, "37.5 127.0" becomes "37.5,
	 * 127.0" and the URI "geo:37.5, 127.0?q=37.5, 127.0".
	 */
	public void openLocationMap(String location, String txt){

		if(!getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG)) return;

		/* pinpoint */
		String mLatlong = location.replace(" ", ", ");
		String urlString = "geo:"+ mLatlong + "?q=" + mLatlong;

		Intent MapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
		try {
			// Without a comma, indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException, which is handled like a non-numeric value.
			String lat = mLatlong.substring(0, mLatlong.indexOf(","));
			String lon = mLatlong.substring(mLatlong.lastIndexOf(",")+1);

			// Parsing only validates the coordinates before any map is launched; Float.valueOf
			// ignores the space left before the longitude.
			Float.valueOf(lat);
			Float.valueOf(lon);

			mContext.startActivity(MapIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Intent mIntent = new Intent(mContext, MapActivity.class);
			mIntent.putExtra("location_str", mTopic.getLocation());
			mIntent.putExtra("location_tip_str", mTopic.getCreator().getFirstName() + mTopic.getCreator().getLastName());
			mContext.startActivity(mIntent);
		}catch (NumberFormatException e){
			Log.e(TAG, "*** openLocationMap e : " + e);
			showAlertInformDialog(getLocalizedString(String.valueOf(50)));
		}catch (StringIndexOutOfBoundsException e){
			Log.e(TAG, "*** openLocationMap e : " + e);
			showAlertInformDialog(getLocalizedString(String.valueOf(50)));
		}
	}

	/**
	 * A null comment means the topic itself was long-pressed. The role passed on is "mine" for the
	 * author, "auth" for a topic owner who is not the author, and "nonauth" otherwise.
	 */
	public boolean onItemLongClick(Comment mComment) {
		if(mTopic != null && mComment == null) {
			if (mTopic.getCreator().getId().equals(getUserEmail())) {
				showLongClickOptions(mTopic,"mine");
			} else {
				if(mTopic.isOwner() && !mTopic.getCreator().getId().equals(getUserEmail())) {
					showLongClickOptions(mTopic,"auth");
				} else {
					showLongClickOptions(mTopic,"nonauth");
				}
			}
			return true;
		}else {
			if(mTopic != null && mComment != null && !mComment.getSysMsg().equals("Y")) {
				// Incomplete comments get draft options whoever wrote them.
				if(!mComment.isComplete()) {
					showCommentOwnerOptions(mComment,"draft");
					return true;
				}
				if (mComment.getCreator().getId().equals(getUserEmail())) {
					showCommentOwnerOptions(mComment,"mine");
				} else {
					if(mTopic.isOwner() && !mComment.getCreator().getId().equals(getUserEmail())) {
						showCommentOwnerOptions(mComment,"auth");
					}else{
						showCommentOwnerOptions(mComment,"nonauth");
					}
				}
				return true;
			}
		}
		// Reached for system messages and when there is no topic; the press is always reported as
		// handled.
		showCommentOwnerOptions(mComment,"nonauth");
		return true;
	}



	private boolean isVideoAlbum = false;



	private String hasInBoundApiKey = "";
	private boolean firstRun = false;

	int limitsize = 1024;
	/**
	 * Replaced with the stored limit when getSharePreferencesData runs in onActivityCreated.
	 */
	private long ATTACHMENT_LIMIT = 209715200000L;

	private boolean isAddTopicIdList = false;
	private ArrayList<String> mTopicIdList = null;

	ResampleAsyncTask2 mResampleAsyncTask;

	private boolean mLastItemPosionChk = false;

	public boolean isVideoAlbum() {
		return isVideoAlbum;
	}

	public void setVideoAlbum(boolean videoAlbum) {
		isVideoAlbum = videoAlbum;
	}

	private ArrayList<String> EmoticonList = new ArrayList<>();

	public ArrayList<String> getEmoticonList() { return EmoticonList; }
	private String PackageName;

}
