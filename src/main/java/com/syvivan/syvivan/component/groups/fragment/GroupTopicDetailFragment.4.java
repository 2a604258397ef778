package com.syvivan.syvivan.component.groups.fragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.view.swipebottomrefreshlayout.SwipeBottomRefreshLayout;
import com.syvivan.syvivan.component.filestorage.fragment.CollectedTopicFileLinkListFragment2;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.util.ArrayList;
import java.util.List;

public class GroupTopicDetailFragment extends BaseFragment {
	public static final String TAG;

	private Topic mTopic;
	private SwipeBottomRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecyclerView;
	private Board mBoard;

	//Tag
	private List<TagList> mTags = new ArrayList<>();
	/**
	 * Static, so these lists are shared by every instance of this fragment.
	 */
	private static List<Recipient> mTaggedList;
	private static List<Recipient> mSimpleTaggedList;
	private static String []mTagList;
	String mData = "";

	private boolean workflowDisable;

	// comment input edit
	private EditText commentInputEdit;

	// bottom buttons
	private FrameLayout mFabBackLay;
	private FloatingActionsMenu mFABtn_1;
	private FloatingActionButton mEditItem;

	private boolean mMyWorkYn = false;
	private Board mBoardInfo = new Board();

	// comment like
	private LinearLayout topCommenterLayout;
	private CheckBox topCommenterLikeChkBox;
	private TextView topCommenterLike;
	private int mFolderBoardId = -1;
	private int mBoardId = 0;
	private int mCurrantMyBoardId;
	private boolean runWigetChk = false;

	// simple comment
	private LinearLayout parentInputLayout;

	private boolean isFileAttach = false;

	private ImageView commentLoca;

	// emoticon
	private GridView AddEmoticonSelectMenuList;
	private ImageView commentAddEmoticon;
	private boolean addEmoticonMode = false;
	private ArrayList<String> EmoticonList = new ArrayList<>();
	private String PackageName;

	private boolean isKeyBoardVisible;

	boolean isClickShareLocation = false;
	boolean isShareLocationEnable = false;
	boolean isUploading = false;


	@Override
	public void onControlClick(View v) {
		// Any click ends the pull-to-refresh indicator before the click is handled.
		if (mRecyclerView !=null)
			mSwipeRefreshLayout.setRefreshing(false);

		// Only the slide delete and edit cases read this. Other views may carry no tag, and the
		// cast passes null through.
		final Comment comment = (Comment)v.getTag();

		switch (v.getId()) {
			case R.id.action_bar_title: {
				// The title links back to the topic list only when this screen was opened from the
				// station home or a widget.
				if (getBaseActivity().lastCutFragment() instanceof StationHomeFragment || runWigetChk) {
					GroupTopicListFragment fragment = new GroupTopicListFragment();
					Board mFolder = new Board();
					mFolder.setId(mBoardId);
					fragment.setMemoMode(false);
					fragment.newGroupSwitchFolder(mFolder);
					addFragment(fragment, GroupTopicListFragment.TAG);
				}
			}
			break;

			case R.id.action_bar_like: {
				// The local flag flips right after the request is issued, and the action bar is
				// redrawn from it. getFavoriteYN must not be null.
				if (mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")) {
					groupFavoriteDelete(mBoardInfo.getId());
					mBoardInfo.setFavoriteYN("N");
				}
				else {
					groupFavoriteAdd(mBoardInfo.getId());
					mBoardInfo.setFavoriteYN("Y");
				}
				updateActionBar();
			}
			break;

			case R.id.list_item_slide_delete:
				deleteComment(String.valueOf(comment.getId()));
				break;

			case R.id.list_item_slide_edit:
				GroupTopicEditFragment editFragment = new GroupTopicEditFragment();
				editFragment.setTargetFragment(this, 0);
				editFragment.setComment(comment);
				// A folder id of 0 opens the editor as public. Any other value, including the
				// initial -1, passes a group built from mCurrantMyBoardId and the login.
				if (mFolderBoardId == 0) {
					editFragment.setIsPublic(true);
				}
				else {
					PeopleGroup group = new PeopleGroup();
					group.setId(""+mCurrantMyBoardId);
					group.setLoginId(getUserName());
					editFragment.setCurrentGroup(group);
					editFragment.setIsPublic(false);
				}
				addFragment(editFragment, GroupTopicEditFragment.TAG);
				break;

			case R.id.bottom_fab_back_lay:
				if (mFABtn_1 != null && mFABtn_1.isExpanded())
					mFABtn_1.toggle();
				break;

			case R.id.msg_board_topic_comment_edit:
				GroupTopicAddFragment fragment = new GroupTopicAddFragment();
				fragment.setBoardId(mBoardInfo.getId());
				fragment.setTopic(mTopic, MessageBoardAction.CommentAdd);
				fragment.setPrivateStatusComment(mTopic.getPrivateYN());
				fragment.setMemoMode(isMemoMode());
				fragment.setHasInBoundApiKey(getHasInBoundApiKey());
				fragment.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
				fragment.setDetailMode(true);
				if (mFolderBoardId == 0) {
					fragment.setIsPublic(true);
				}
				else {
					PeopleGroup group = new PeopleGroup();
					group.setId(""+mCurrantMyBoardId);
					group.setLoginId(getUserName());
					fragment.setCurrentGroup(group);
					fragment.setIsPublic(false);
				}
				addFragment(fragment, GroupTopicAddFragment.TAG);
				break;

			case R.id.msg_board_topic_comment_layout:
				break;

			case R.id.msg_board_topic_simple_comment_add_detail: {
				// While a file attachment is pending, the simple comment cannot move to the
				// detailed editor.
				if (isFileAttach) {
					return;
				}

				fragment = new GroupTopicAddFragment();
				fragment.setBoardId(mBoardInfo.getId());
				fragment.setTopic(mTopic, MessageBoardAction.CommentAdd);
				fragment.setPrivateStatusComment(mTopic.getPrivateYN());
				fragment.setMemoMode(isMemoMode());
				fragment.setHasInBoundApiKey(getHasInBoundApiKey());
				fragment.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
				fragment.setBackOwner(isMemoMode() ? false : mBoardInfo.isOwner());
				fragment.setDetailMode(true);
				fragment.setSimpleCommentAddDetail(true);
				fragment.setShareLocationEnable(isShareLocationEnable);
				fragment.setPackageName(PackageName);
				fragment.setEmoticonList(EmoticonList);
				// These checks run after setShareLocationEnable, so the fragment receives the flag
				// as it stood before them.
				checkShareLocationFirstOpened();
				checkShareLocation();

				String inputText;
				if (commentInputEdit != null && commentInputEdit.getText().length() > 0) {
					inputText = commentInputEdit.getText().toString();
					fragment.setMSimpleInputText(inputText);
				}

				if (mSimpleTaggedList.size() > 0) {
					// The fragment gets its own copy, so it no longer depends on the static list
					// that is shared by every instance of this fragment.
					List<Recipient> users = (List<Recipient>) new ArrayList<Recipient>();
					users.addAll(mSimpleTaggedList);
					fragment.setSimpleTagList(users);
				}

				if (mFolderBoardId == 0) {
					fragment.setIsPublic(true);
				}
				else {
					PeopleGroup group = new PeopleGroup();
					group.setId(""+mCurrantMyBoardId);
					group.setLoginId(getUserName());
					fragment.setCurrentGroup(group);
					fragment.setIsPublic(false);
				}

				// This runs only after the input text and tags have been handed to the new
				// fragment.
				clearSendData();
				addFragment(fragment, GroupTopicAddFragment.TAG);
			}
			break;

			case R.id.msg_board_topic_simple_comment_add_emoticon: {
				if (addEmoticonMode) {
					commentAddEmoticon.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_dark_normal : R.drawable.ic_emoticon_normal);
					addEmoticonMode = false;
					AddEmoticonSelectMenuList.setVisibility(View.GONE);
				}
				else {
					addEmoticonMode = true;
					keyboardIsOff();
					// The mode is set even when the keyboard is still visible. In that case the
					// icon and panel stay unchanged.
					if (!isKeyBoardVisible) {
						commentAddEmoticon.setImageResource(AllThemes.darkTheme ? R.drawable.ic_emoticon_dark_press : R.drawable.ic_emoticon_press);
						AddEmoticonSelectMenuList.setVisibility(View.VISIBLE);
					}
				}
			}
			break;

			case R.id.home_list_item_like_lay:
				if (mTopic == null && (topCommenterLayout == null || !topCommenterLayout.isShown()))
					break;

				if (mTopic.getLikeYN().equals("Y")) {
					likeTopicJob(mTopic.getId(), "N");
					topCommenterLikeChkBox.setChecked(false);
					// The sum is computed before the string is appended, so a count of 5 shows "4"
					// when unliking and "6" when liking; mTopic itself keeps its old count and
					// like flag.
					topCommenterLike.setText(mTopic.getLikeCount() - 1 + "");
				} else {
					likeTopicJob(mTopic.getId(), "Y");
					topCommenterLikeChkBox.setChecked(true);
					topCommenterLike.setText(mTopic.getLikeCount() + 1 + "");
				}

				break;

			case R.id.group_top_creator_like_count_layout:
				openPeopleLikeTopic();
				break;

			case R.id.simple_tag_layout:
				popupWindowDismiss();
				keyboardIsOff();
				// Tapping the tag row behaves the same as the tag-people button.
				moveToTagPicker(R.id.talk_write_simple_bottom_tag_people);
				break;

			case R.id.talk_write_simple_bottom_tag_people:
				popupWindowDismiss();
				keyboardIsOff();
				moveToTagPicker(v.getId());
				break;

			case R.id.talk_write_bottom_camera:
				// The attachment buttons are ignored while an upload is in progress.
				if (!isUploading) {
					popupWindowDismiss();
					showImageOptions();
				}
				break;

			case R.id.talk_write_bottom_gallery_photo:
				if (!isUploading) {
					popupWindowDismiss();
					performAttachmentOption(1);
				}
				break;

			case R.id.talk_write_bottom_take_video:
				if (!isUploading) {
					popupWindowDismiss();
					performAttachmentOption(3);
				}
				break;

			case R.id.talk_write_bottom_attach:
				if (!isUploading) {
					popupWindowDismiss();
					showAttachmentOptions();
				}
				break;

			case R.id.talk_write_bottom_voice:
				if (!isUploading && getBaseActivity().checkPermission(android.Manifest.permission.RECORD_AUDIO, TAG)) {
					setVoiceMode(true);
				}
				break;

			case R.id.talk_write_bottom_share_location:
				// This is recorded before the permission check, so it stays set when the check
				// returns early.
				isClickShareLocation = true;
				if (!getBaseActivity().checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, TAG))
					return;

				if (isShareLocationEnable) {
					isShareLocationEnable = false;
					commentLoca.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_off : R.drawable.gw_place_off);
				} else {
					// Turning sharing on requires GPS. If the check fails, sharing stays off and
					// the icon is unchanged.
					if (!checkGPSSetting()) {
						return;
					}
					isShareLocationEnable = true;
					commentLoca.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_on : R.drawable.gw_place_on);
					showShortToast(getLocalizedString("toast_workspace_share_location"));
				}

				// Play Services is checked on both toggles. getErrorDialog may return null, and
				// then nothing is shown.
				Integer status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
				if (status == ConnectionResult.SUCCESS) {
					checkShareLocation();
				} else {
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), 0);
					if (dialog != null) {
						dialog.show();
					}
				}
				break;

            case R.id.message_topic_comment_voice:
				if (getBaseActivity().checkPermission(android.Manifest.permission.RECORD_AUDIO, TAG))
					setVoiceMode(true);
                break;

            case R.id.message_topic_comment_send:
                addComment();
                break;

			case R.id.message_topic_comment_workflow:
				if (!workflowDisable) {
					commentInputEdit.setEnabled(false);
					keyboardIsOff();
					// open the menu once the keyboard has closed
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mFABtn_1.expand();
							commentInputEdit.setEnabled(true);
						}
					}, 300);
				}
				break;

			case R.id.group_topic_preset_add_view:
				// With an inbound API key of "true", this button does nothing.
				if ("true".equals(getHasInBoundApiKey())) {

				}else {
					GroupTaskStatusListFragment taskStatusListFragment = new GroupTaskStatusListFragment();
					taskStatusListFragment.setTargetFragment(this, 0);
					taskStatusListFragment.setMemoMode(isMemoMode());
					// The task list opens as public only when the folder id is 0 and the topic's
					// public view update flag is "N". Otherwise it uses the current group.
					if (mFolderBoardId == 0 && mTopic.getPublicViewUpdateYN().equals("N")) {
						taskStatusListFragment.setIsPublic(true);
					}
					else {
						taskStatusListFragment.setIsPublic(false);
						PeopleGroup group = new PeopleGroup();
						group.setId(""+mCurrantMyBoardId);
						group.setLoginId(getUserName());
						taskStatusListFragment.setCurrentGroup(group);
					}
					taskStatusListFragment.setMyWorkYn(mMyWorkYn);
					taskStatusListFragment.setTopic(mTopic);
					taskStatusListFragment.setBoardId(mBoardId);
					taskStatusListFragment.setHasInBoundApiKey(getHasInBoundApiKey());
					addFragment(taskStatusListFragment, GroupTaskStatusListFragment.TAG);
				}
				break;

			case R.id.group_topic_commenter_file_layout: {
				CollectedTopicFileLinkListFragment2 fileLinkListFragment = new CollectedTopicFileLinkListFragment2();
				fileLinkListFragment.setBoard(mBoard);
				fileLinkListFragment.setMemoMode(isMemoMode());
				fileLinkListFragment.setTopicId(mTopic.getId());
				addFragment(fileLinkListFragment, CollectedTopicFileLinkListFragment2.TAG);
				// The file list is added first, then the menu is collapsed if it is open.
				if (mFABtn_1 != null && mFABtn_1.isExpanded())
					mFABtn_1.toggle();
			}
			break;

			default:
				super.onControlClick(v);
				break;
		}
	}

	/**
	 * Shows a single-choice list. Picking an entry opens a second dialog that shows the chosen
	 * name.
	 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle("Select One Name:-");
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_singlechoice);
		arrayAdapter.add("Alice");
		arrayAdapter.add("Bruno");
		arrayAdapter.add("Carla");
		arrayAdapter.add("Dmitri");
		arrayAdapter.add("Elena");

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
				AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
				builderInner.setMessage(strName);
				builderInner.setTitle("Your Selected Item is");
				builderInner.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builderInner.show();
			}
		});
		builder.show();
	}

	/**
	 * Binds the bottom buttons. Call this only after the view exists, since getView() is used
	 * directly.
	 */
	private void bottomViews() {
		mFabBackLay = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);

		mEditItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_comment_edit);

		// The edit button is visible only in memo mode.
		if (isMemoMode())
			mEditItem.setIcon(R.drawable.fl_write_pen_icon);
		else {
			mEditItem.setVisibility(View.GONE);
			mEditItem.setIcon(R.drawable.fl_write_icon);
		}

        // Dark and light themes use separate menu views, so mFABtn_1 refers to whichever matches
        // the theme.
        if (!AllThemes.darkTheme)
		    mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn);
        else
            mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bk_bottom_fab_right_more_btn);

		// The final visibility depends only on memo mode.
		mFABtn_1.setVisibility(View.VISIBLE);
		if (!isMemoMode())
			mFABtn_1.setVisibility(View.GONE);
		else
			mFABtn_1.setVisibility(View.VISIBLE);

		mFABtn_1.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
			@Override
			public void onMenuExpanded() {

				// Expanding the menu throws away pending tags and tag data. mTaggedList is static
				// and must be non-null here.
				mTags.clear();
				mTagList = null;
	            mTaggedList.clear();
				mData = "";

				mFabBackLay.setVisibility(View.VISIBLE);
				if (!isMemoMode()) {
					mFABtn_1.setVisibility(View.VISIBLE);
					parentInputLayout.setVisibility(View.GONE);
				}


				// This check comes after the visibility set above, so it hides the input even
				// outside memo mode.
				if(mTopic.getDeleteStatus() == 0 && !mTopic.getDeleteUser().getFirstName().equals("")){
					parentInputLayout.setVisibility(View.GONE);
				}

			}

			@Override
			public void onMenuCollapsed() {

				mFabBackLay.setVisibility(View.GONE);
				if (!isMemoMode()) {
					mFABtn_1.setVisibility(View.GONE);
					// Outside memo mode, the input comes back on collapse only when the board's
					// comment option is 1.
					if (mBoardInfo.getCommentOption() == 1)
						parentInputLayout.setVisibility(View.VISIBLE);
				}

				// This check comes last, so it overrides the input being shown just above.
				if(mTopic.getDeleteStatus() == 0 && !mTopic.getDeleteUser().getFirstName().equals("")){
					parentInputLayout.setVisibility(View.GONE);
				}

			}
		});
	}

}
