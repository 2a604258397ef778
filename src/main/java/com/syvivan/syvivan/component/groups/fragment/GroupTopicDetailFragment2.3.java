package com.syvivan.syvivan.component.groups.fragment;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.view.swipebottomrefreshlayout.SwipeBottomRefreshLayout;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.util.ArrayList;
import java.util.List;

public class GroupTopicDetailFragment2 extends BaseFragment {
	public static final String TAG;

	/**
	 * These static fields are shared by all instances of this fragment.
	 */
	private static String[] mTagList;
	private static List<Recipient> mSimpleTaggedList;
	private static List<Recipient> mTaggedList;

	private Board mBoardInfo = new Board();

	/**
	 * Starts at -1, which takes the non-public branches until a real id is set.
	 */
	private int mFolderBoardId = -1;

	private int mBoardId = 0;

	private SwipeBottomRefreshLayout mSwipeRefreshLayout;

	private RecyclerView mRecyclerView;

	private boolean runWigetChk = false;

	private int mCurrantMyGroupId; //로그인 한 유저의 메모관련

	private Topic mTopic;
	private boolean mMyWorkYn = false;
	private boolean isFileAttach = false;
	private List<TagList> mTags = new ArrayList<>();
	String mData = "";

	private FloatingActionsMenu mFABtn_1;
	private FloatingActionButton mEditItem;
	private EditText commentInputEdit = null;
	private ImageButton commentLoca = null;
	private LinearLayout parentInputLayout = null;
	private FrameLayout mFabBackLay = null;
	private LinearLayout topCommenterLayout = null;
	private CheckBox topCommenterLikeChkBox = null;
	private TextView topCommenterLike = null;

	@Override
	public void onControlClick(View view) {
		if (mRecyclerView != null) {
			mSwipeRefreshLayout.setRefreshing(false);
		}
		// The tag is cast for every click, so a view that reaches this method must carry a Comment
		// or no tag at all. Any other tag type throws ClassCastException here. Only the slide edit
		// and delete cases read it.
		Comment comment = (Comment) view.getTag();
		switch (view.getId()) {
			case R.id.action_bar_like:
				// Any value other than "Y" (in any case) counts as not favourite. The local flag
				// flips right after the request is issued, without waiting for its result.
				if (mBoardInfo.getFavoriteYN().equalsIgnoreCase("Y")) {
					groupFavoriteDelete(mBoardInfo.getId());
					mBoardInfo.setFavoriteYN("N");
				} else {
					groupFavoriteAdd(mBoardInfo.getId());
					mBoardInfo.setFavoriteYN("Y");
				}
				updateActionBar();
				break;
			case R.id.action_bar_title:
				if (getBaseActivity().lastCutFragment() instanceof StationHomeFragment || runWigetChk) {
					GroupTopicListFragment fragment = new GroupTopicListFragment();
					Board folderBoard = new Board();
					folderBoard.setId(mBoardId);
					fragment.setMemoMode(false);
					fragment.newGroupSwitchFolder(folderBoard);
					addFragment(fragment, GroupTopicListFragment.TAG);
				}
				break;
			case R.id.bottom_fab_back_lay:
				if (mFABtn_1 != null && mFABtn_1.isExpanded()) mFABtn_1.toggle();
				break;
			case R.id.home_list_item_like_lay:
				if (mTopic == null) {
					return;
				}
				// The count shown is always derived from the stored topic count, not from the
				// label. For example, a stored count of 5 shows 4 after unliking or 6 after
				// liking. mTopic is not updated here, so toggling again shows 5 again. Unlike the
				// favourite check, this comparison is case-sensitive.
				if (mTopic.getLikeYN().equals("Y")) {
					likeTopicJob(mTopic.getId(), "N");
					topCommenterLikeChkBox.setChecked(false);
					topCommenterLike.setText(""+(mTopic.getLikeCount()-1));
				} else {
					likeTopicJob(mTopic.getId(), "Y");
					topCommenterLikeChkBox.setChecked(true);
					topCommenterLike.setText(""+(mTopic.getLikeCount()+1));
				}

				break;
			case R.id.message_topic_comment_send:
				addComment();
				break;
			case R.id.list_item_slide_edit:
				GroupTopicEditFragment groupTopicEditFragment = new GroupTopicEditFragment();
				groupTopicEditFragment.setTargetFragment(this, 0);
				groupTopicEditFragment.setComment(comment);

				// A folder id of exactly 0 means public. Any other value, including the default
				// -1, sends the user's personal group built from mCurrantMyGroupId.
				if (mFolderBoardId == 0) {
					groupTopicEditFragment.setIsPublic(true);
				} else {
					PeopleGroup personalGroupInfo = new PeopleGroup();
					personalGroupInfo.setId(mCurrantMyGroupId+"");
					personalGroupInfo.setLoginId(getUserName());
					groupTopicEditFragment.setCurrentGroup(personalGroupInfo);
					groupTopicEditFragment.setIsPublic(false);
				}

				addFragment(groupTopicEditFragment, GroupTopicEditFragment.TAG);
				break;
			case R.id.list_item_slide_delete:
				deleteComment(String.valueOf(comment.getId()));
				break;
			case R.id.group_top_creator_like_count_layout:
				openPeopleLikeTopic();
				break;
			case R.id.msg_board_topic_comment_edit:
				GroupTopicAddFragment addCommentFragment = new GroupTopicAddFragment();
				addCommentFragment.setBoardId(mBoardInfo.getId());
				addCommentFragment.setTopic(mTopic, MessageBoardAction.CommentAdd);
				addCommentFragment.setPrivateStatusComment(mTopic.getPrivateYN());
				addCommentFragment.setMemoMode(isMemoMode());

				addCommentFragment.setHasInBoundApiKey(getHasInBoundApiKey());
				addCommentFragment.setGroupType(isMemoMode() ? "": mBoardInfo.getType());
				addCommentFragment.setDetailMode(true);

				if (mFolderBoardId == 0) {
					addCommentFragment.setIsPublic(true);
				} else {
					PeopleGroup personalGroupInfo = new PeopleGroup();
					personalGroupInfo.setId(mCurrantMyGroupId+"");
					personalGroupInfo.setLoginId(getUserName());
					addCommentFragment.setCurrentGroup(personalGroupInfo);
					addCommentFragment.setIsPublic(false);
				}

				addFragment(addCommentFragment, GroupTopicAddFragment.TAG);
				break;
			case R.id.msg_board_topic_comment_layout:
				break;
			case R.id.msg_board_topic_simple_comment_add_detail: //상세 입력
				// detail input is not opened while a file is attached
				if(isFileAttach) {
					return;
				}
				GroupTopicAddFragment simpleAddCmdfr = new GroupTopicAddFragment();
				simpleAddCmdfr.setBoardId(mBoardInfo.getId());
				simpleAddCmdfr.setTopic(mTopic, MessageBoardAction.CommentAdd);
				simpleAddCmdfr.setPrivateStatusComment(mTopic.getPrivateYN());
				simpleAddCmdfr.setMemoMode(isMemoMode());

				simpleAddCmdfr.setHasInBoundApiKey(getHasInBoundApiKey());
				simpleAddCmdfr.setGroupType(isMemoMode() ? "": mBoardInfo.getType());
				simpleAddCmdfr.setBackOwner(isMemoMode() ? false : mBoardInfo.isOwner());
				simpleAddCmdfr.setDetailMode(true);

				simpleAddCmdfr.setSimpleCommentAddDetail(true);

				if(commentInputEdit != null
						&& commentInputEdit.getText().length() > 0) simpleAddCmdfr.setMSimpleInputText(commentInputEdit.getText().toString());

				// The tags are copied into a new list, so the opened fragment does not hold the
				// shared static list.
				if(mSimpleTaggedList.size() > 0) {
					List<Recipient> taggedList = new ArrayList<>();
					taggedList.addAll(mSimpleTaggedList);
					simpleAddCmdfr.setSimpleTagList(taggedList);
				}

				if (mFolderBoardId == 0) {
					simpleAddCmdfr.setIsPublic(true);
				} else {
					PeopleGroup personalGroupInfo = new PeopleGroup();
					personalGroupInfo.setId(mCurrantMyGroupId+"");
					personalGroupInfo.setLoginId(getUserName());
					simpleAddCmdfr.setCurrentGroup(personalGroupInfo);
					simpleAddCmdfr.setIsPublic(false);
				}

				// This runs only after the input text and tags have been handed to the new
				// fragment above.
				clearSendData();
				addFragment(simpleAddCmdfr, GroupTopicAddFragment.TAG);
				break;
			case R.id.message_topic_comment_voice:
				// Voice mode is enabled only when the permission check returns true.
				if(getBaseActivity().checkPermission(Manifest.permission.RECORD_AUDIO, TAG)) setVoiceMode(true);
				break;
			case R.id.talk_write_bottom_share_location:
				// This is set before the permission check, so it stays true even when the check
				// fails and the method returns early.
				isClickShareLocation = true;
				if(!getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, TAG)) return;
				if(isShareLocationEnable) {
					isShareLocationEnable = false;
					commentLoca.setImageResource(R.drawable.gw_place_off);
				} else {
					isShareLocationEnable = true;
					commentLoca.setImageResource(R.drawable.gw_place_on);
					showShortToast(getLocalizedString("toast_workspace_share_location"));
				}

				// The availability check runs after every toggle, whether location sharing was
				// just turned on or off.
				Integer errStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
				if (errStatus == ConnectionResult.SUCCESS) {
					checkShareLocation();
				} else {
					// getErrorDialog can return null, hence the check below.
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errStatus, getActivity(), 0 /* requestCode */);
					if (dialog != null) {
						dialog.show();
					}
				}
				break;
			case R.id.message_topic_comment_workflow:
				// The input is disabled and the keyboard hidden first. The menu expands 300 ms
				// later, and only then is the input enabled again.
				commentInputEdit.setEnabled(false);
				keyboardIsOff();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mFABtn_1.expand();
						commentInputEdit.setEnabled(true);
					}
				}, 300);
				break;
			case R.id.group_topic_preset_add_view:

				// With the in-bound API key flag set to "true", the status list is not opened.
				if("true".equals(getHasInBoundApiKey())){
					break;
				}

				GroupTaskStatusListFragment statusFragment = new GroupTaskStatusListFragment();
				statusFragment.setTargetFragment(this, 0);
				statusFragment.setMemoMode(isMemoMode());
				// The status list is public only when the folder id is 0 and the topic's public
				// view update flag is "N". mTopic must be non-null here.
				if (mFolderBoardId == 0 && mTopic.getPublicViewUpdateYN().equals("N")) {
					statusFragment.setIsPublic(true);
				} else {
					statusFragment.setIsPublic(false);
					PeopleGroup personalGroupInfo = new PeopleGroup();
					personalGroupInfo.setId(mCurrantMyGroupId+"");
					personalGroupInfo.setLoginId(getUserName());
					statusFragment.setCurrentGroup(personalGroupInfo);
				}
				statusFragment.setMyWorkYn(mMyWorkYn);
				statusFragment.setTopic(mTopic);
				statusFragment.setBoardId(mBoardId);
				statusFragment.setBoardId(mFolderBoardId);
				statusFragment.setHasInBoundApiKey(getHasInBoundApiKey());

				addFragment(statusFragment, GroupTaskStatusListFragment.TAG);
				break;
			case R.id.simple_tag_layout:
				popupWindowDismiss();
				keyboardIsOff();
				// The tag area opens the same picker as the tag-people button by passing that
				// button's id.
				moveToTagPicker(R.id.talk_write_simple_bottom_tag_people);
				break;
			case R.id.talk_write_simple_bottom_tag_people:
				popupWindowDismiss();
				keyboardIsOff();
				moveToTagPicker(view.getId());
				break;
			default:
				super.onControlClick(view);
				break;

		}
	}

	/**
	 * Shows a single-choice list of fixed names. Choosing one opens a second dialog that displays
	 * the chosen name.
	 */
	public void showDialog() {
		// init dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle("Select One Name:-");

		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				getActivity(),
				android.R.layout.select_dialog_singlechoice);

		arrayAdapter.add("Avery");
		arrayAdapter.add("Blake");
		arrayAdapter.add("Casey");
		arrayAdapter.add("Devon");
		arrayAdapter.add("Emery");


		builder.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int position) {
						String strName = arrayAdapter.getItem(position);

						AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
						builderInner.setMessage(strName);
						builderInner.setTitle("Your Selected Item is");
						builderInner.setPositiveButton(
								"Ok",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builderInner.show();
					}
				});
		builder.show();
	}

	/**
	 * Uses getView(), so this must run only once the fragment's view exists. The edit button shows
	 * only in memo mode, and the menu is visible only in memo mode.
	 */
	private void bottomViews() {
		mFabBackLay = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);
		mEditItem = (FloatingActionButton) getView().findViewById(R.id.msg_board_topic_comment_edit);

		if (isMemoMode()) {
			mEditItem.setIcon(R.drawable.fl_write_pen_icon);
		} else {
			mEditItem.setVisibility(View.GONE);
			mEditItem.setIcon(R.drawable.fl_write_icon);
		}

		mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn);

		if (!isMemoMode()) {
			mFABtn_1.setVisibility(View.GONE);
		} else {
			mFABtn_1.setVisibility(View.VISIBLE);
		}

		mFABtn_1.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
			@Override
			public void onMenuExpanded() {
				// Expanding the menu discards pending tags and data. mTagList and mTaggedList are
				// static, so this also clears them for every other instance, and mTaggedList must
				// already be non-null.
				mTags.clear();
				mTagList = null;
				mTaggedList.clear();
				mData = "";
				mFabBackLay.setVisibility(View.VISIBLE);
				if (!isMemoMode()) {
					mFABtn_1.setVisibility(View.VISIBLE);
					parentInputLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onMenuCollapsed() {
				mFabBackLay.setVisibility(View.GONE);
				if (!isMemoMode()) {
					mFABtn_1.setVisibility(View.GONE);
					// On collapse, the input row comes back only when the board's comment option
					// is 1.
					if (mBoardInfo.getCommentOption() == 1)
						parentInputLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	boolean isClickShareLocation = false;
	boolean 			isShareLocationEnable = false; // 위치정보 서비스 사용 여부
}
