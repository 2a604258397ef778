package com.syvivan.syvivan.component.groups.fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.FileFetcherAndUploadTask2;
import com.syvivan.syvivan.common.job.FileFetcherMailTask;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.AndroidDevice;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement3;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.component.groups.model.TopicListResponse;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.view.CustomPopupWindow;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.util.ArrayList;
import java.util.List;

public class GroupTopicDetailFragment2 extends BaseFragment  {
	public static final String TAG = GroupTopicDetailFragment2.class.getSimpleName();
	private TextView topCommenterLike, topCommenterCmt;
	private CheckBox topCommenterLikeChkBox;
	private LinearLayout topCommentLikeBtn;
	private ImageButton commentLoca;

	private boolean isPickGallery;
	private boolean isPickLocal;
	private boolean isPickVideo;

	private Topic mTopic;
	private Board mBoard;
	private Board mBoardInfo = new Board();
	private RecyclerView mRecyclerView;
	private MessageBoardDetailAdapter mAdapter;
	private Attachment mAttachmentToSave;
	private LinearLayout mNewBtnLayout;
	private boolean mLastItemPosionChk = false;
	private boolean isLoadingbarVisible = false;
	private boolean isVisibleLastItem = false;
	private boolean isCallViewer = false;
	private boolean isFileAttach = false;
	private boolean isVideoFile = false;

	ArrayList<Attachment> shareAttachment;

	/**
	 * The path is used when a storage grant arrives with no pick pending.
	 */
	public void setDownLoadPath(String downLoadPath) {
		this.downLoadPath = downLoadPath;
	}

	public String downLoadPath = "";

	boolean isClickShareLocation = false; // 위치공유 클릭 유무
	boolean isShareLocationEnable = false; // 위치 공유 활성화, 비활성화

	public void onEventMainThread(final EventBuses.EventConfig event) {
		if (event.getConfigType() == 4116) {
			// This flag is set before the sitsOnTop check, so it is recorded even when another
			// fragment is on top.
			mLastItemPosionChk = true;
		}

		// Since EventBus is a singleton, only the top-most fragment in the
		// backstack should process the event
		if (!sitsOnTop())
			return;

		switch (event.getConfigType()) {
		case 4205:
			TopicListResponse response = JSONParser.parse(event.getResponse(),
					TopicListResponse.class);

			// Only the favorite flag is taken from a response for this same board. Responses for
			// other boards are ignored.
			if (mBoardInfo.getId() == response.getBoardInfo().getId()) {
				mBoardInfo.setFavoriteYN(response.getBoardInfo()
						.getFavoriteYN());
				updateActionBar();
			}

			break;

		case 4120:
			// The board id is compared as a string because the event response carries it as text.
			// The fragment closes after a 500 ms delay.
			String groupId = String.valueOf(mBoardInfo.getId());

			if (groupId.equals(event.getResponse())) {
				if (groupId.equals(event.getResponse()))
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							GroupTopicDetailFragment2.this.finish();
						}
					}, 500);
			}

			break;

		case 4134:
			sendAttachMessage(JSONParser.parse(event.getResponse(),
					MessageTopicListResponse.class));
			break;

		case 4255:
			Log.e(TAG, "*** BUS_CONFIG_CURRENT_GROUP_REFRESH");

			final NotificationPayload notificationPayload2 = JSONParser.parse(
					event.getResponse(), NotificationPayload.class);

			if (notificationPayload2 == null)
				return;

			if (notificationPayload2.getNotificationType().equalsIgnoreCase(
					"comment")) {

				// The payload id must be a numeric string, since Integer.parseInt throws
				// otherwise. The try block below covers only the branch where the last item is not
				// visible.
				if (mTopic.getId() == Integer
						.parseInt(notificationPayload2.getId())
						&& getBaseActivity().lastFragment() instanceof GroupTopicDetailFragment) {
					newCommentSound();

					// When the last item is visible, the change is applied at once. Otherwise the
					// list is left as it is until the user taps the new-content button.
					if (isVisibleLastItem) {
						loadSingleTopicDetail();

						switch (notificationPayload2.getActionKey()) {
						case "create":

							loadCommentList();

							break;
						case "delete":
							delSingleComment(notificationPayload2);
							break;
						case "update":
							loadCommentList();
							break;
						}

					} else if (!isVisibleLastItem) {

						try { // 새로고침
							// A notification that carries this device's own id is applied at once,
							// using the single-comment load. Changes from other devices only show
							// the new-content button and wait for a tap.
							if (!AndroidDevice.getDeviceId(getApplicationContext())
									.equals(notificationPayload2.getMacAddress())) {
								mNewBtnLayout.setVisibility(View.VISIBLE);

								// The listener captures this payload, so a later notification
								// replaces it and only the latest change is applied on tap.
								mNewBtnLayout
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												mNewBtnLayout
														.setVisibility(View.GONE);

												loadSingleTopicDetail();

												switch (notificationPayload2
														.getActionKey()) {
												case "create":

													loadCommentList();

													break;
												case "delete":
													delSingleComment(notificationPayload2);
													break;
												case "update":
													loadCommentList();
													break;
												}
											}
										});
							} else if (AndroidDevice
									.getDeviceId(getApplicationContext())
									.equals(notificationPayload2
											.getMacAddress())) {
								loadSingleTopicDetail();

								switch (notificationPayload2.getActionKey()) {
								case "create":

									loadSingleCommentList(notificationPayload2);

									break;
								case "delete":
									delSingleComment(notificationPayload2);
									break;
								case "update":
									loadSingleCommentList(notificationPayload2);
									break;
								}
							}
						} catch (Exception e) {
							// Any exception in this branch is logged and the notification is
							// dropped, leaving the list unchanged.
							e.printStackTrace();
						}
					}

				}
			} else if (notificationPayload2.getNotificationType()
					.equalsIgnoreCase("topic")) {
				if (mTopic.getId() == Integer.parseInt(notificationPayload2
						.getId())
						&& getBaseActivity().lastFragment() instanceof GroupTopicDetailFragment) {
					newCommentSound();

					if (isVisibleLastItem) {

						// A topic deletion closes this fragment, and an update reloads the whole
						// topic.
						switch (notificationPayload2.getActionKey()) {
						case "update":
							loadTopicDetail();
							break;
						case "delete":
							finish();
							break;
						}
					} else if (!isVisibleLastItem) {
						mNewBtnLayout.setVisibility(View.VISIBLE);

						mNewBtnLayout
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										mNewBtnLayout.setVisibility(View.GONE);

										switch (notificationPayload2
												.getActionKey()) {
										case "update":
											loadTopicDetail();
											break;
										case "delete":
											finish();
											break;
										}
									}
								});

					}

				}
			}

			break;
		case 4371:

			// Attachment state and unsent input are reset before the reload, so the next send
			// starts empty.
			isFileAttach = false;
			isVideoFile = false;
			mLastItemPosionChk = true;
			clearSendData();

			isLoadingbarVisible = true;
			loadTopicDetail();
			break;

		case 4220:

			if (JSONParser.parse(event.getResponse(), BaseResponse.class).isOK()) {
				loadSingleTopicDetail();
			}

			break;
		case 4386:
			// Concatenating with "" turns a null response into the string "null" instead of
			// failing. The result is used both as a localization key and as a code.
			String data = "" + event.getResponse();

			getBaseActivity().showAlertInformOutSideTouchDialog(
					getLocalizedString(data),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Codes "60" and "49" open a fresh StationHomeFragment. Any
									// other code just closes this fragment, 300 ms after the
									// dialog is dismissed.
									if ("60".equalsIgnoreCase(data)
											|| "49".equalsIgnoreCase(data)) {
										BaseFragment homeFragment = new StationHomeFragment();
										homeFragment
												.setShouldCloseMenuAfterCreate(true);
										homeFragment.setFullyLoaded(false);
										addFragment(homeFragment,
												StationHomeFragment.TAG);
									} else {
										finish();
									}
								}
							}, 300);
						}
					});
			break;

		case 4353:
			TopicCommentResponse commentResponse = JSONParser.parse(
					event.getResponse(), TopicCommentResponse.class);

			if (commentResponse.getItem() != null) {
				mAdapter.setDataSingleComment(commentResponse.getItem());
				mAdapter.notifyDataSetChanged();
				mRecyclerView.scrollToPosition(mAdapter.getItemCount()); // Comment 추가된 항목 보여주기
			}

			break;

		}

	}

	public synchronized void onEventMainThread(final MessagesRoomAction event) {

		// Only AddTopic shows the toast, and every other action is ignored.
		if (event == MessagesRoomAction.AddTopic) {
			getBaseActivity().showShortToast(
					getLocalizedString("txt_sent_files"));
		}

	}

	/**
	 * The like button is hidden for boards whose status is "Deleted" or "Archive". The checkbox is
	 * checked only when LikeYN is "Y" in any case, so null or empty leaves it unchecked.
	 */
	public void setTopCommenterLayout(Topic topic, Board boardInfo) {
		topCommenterLike.setText(topic.getLikeCount() + "");
		topCommenterCmt.setText(topic.getCommentCount() + "");

		if ("Deleted".equals(boardInfo.getStatus())
				|| "Archive".equals(boardInfo.getStatus())) {
			topCommentLikeBtn.setVisibility(View.GONE);
		} else {
			topCommentLikeBtn.setVisibility(View.VISIBLE);
		}

		topCommenterLikeChkBox.setChecked(!StringUtils.isEmpty(topic
				.getLikeYN()) && topic.getLikeYN().equalsIgnoreCase("Y"));
	}

	// 권한 요청 결과 처리.
	public synchronized void onEventMainThread(final PermissionPayload event) {
		if (!event.getFragmentTAG()
				.equalsIgnoreCase(TAG)) {
			return;
		}
		if (!sitsOnTop()) {
			return;
		}
		switch (event.getPermissionType()) {
		case CAMERA:
			if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
				// The video pick is handled before the photo pick, and both flags are cleared only
				// after a grant.
				if (isPickVideo) {
					takeVideo();
					setVideoAlbum(true);
				}

				if (isPickGallery) {
					takePhoto();
					setVideoAlbum(false);
				}
				isPickGallery = false;
				isPickVideo = false;
			}
			break;
		case LOCATION:
			if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
				// A tap on the share-location button toggles the flag and its icon. Any other
				// location request opens the map.
				if (isClickShareLocation) {
					if (isShareLocationEnable) {
						isShareLocationEnable = false;
						commentLoca.setImageResource(R.drawable.gw_place_off);
					} else {
						isShareLocationEnable = true;
						commentLoca.setImageResource(R.drawable.gw_place_on);
						showShortToast(getLocalizedString("toast_workspace_share_location"));
					}

				} else {
					openLocationMap();
				}

			}
			break;
		case STORAGE:
			// Pending picks are checked in a fixed order: video, then gallery, then local file.
			// With none pending, the grant is taken as being for the download at downLoadPath.
			if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
				if (isPickVideo) {
					takeVideoAlbum();
					setVideoAlbum(true);
				} else if (isPickGallery) {
					isCallViewer = true;
					PhotoFolderListFragment photoFolderListFragment = new PhotoFolderListFragment();
					photoFolderListFragment.setTargetFragment(this, 0);
					addFragment(photoFolderListFragment,
							PhotoFolderListFragment.TAG);
					setVideoAlbum(false);
				} else if (isPickLocal) {
					takeLocal();
				} else {
					isPickGallery = false;
					isPickVideo = false;
					isPickLocal = false;
					DownloadManagerRun(downLoadPath);
				}

			}
			break;
		case MICROPHONE:
			if (event.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
				setVoiceMode(true);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * A null attachment, or one from any other component, is ignored.
	 */
	public synchronized void onEventMainThread(final Attachment attachment) {
		if (attachment != null
				&& attachment.getApplicationComponent() == ApplicationComponent.Messages) {
			shareAttachment = new ArrayList<>();
			shareAttachment.add(attachment);

			// A group with an empty id, named after the board, is passed to the picker, and
			// request code 121212 is used for the reply.
			PeopleGroup peopleGroup = new PeopleGroup();
			peopleGroup.setId("");
			peopleGroup.setName(mBoard.getTitle());
			peopleGroup.setLoginId(getUserName());

			PeoplePickerDomainFragment peoplePickerFragment = new PeoplePickerDomainFragment();
			peoplePickerFragment.setTargetFragment(this, 121212);
			peoplePickerFragment
					.setContactAction(ContactAction.PickPeopleGroupMemberShare);
			peoplePickerFragment.setPeopleGroup(peopleGroup);
			addFragment(peoplePickerFragment, PeoplePickerDomainFragment.TAG);
		} else if (attachment != null
				&& attachment.getApplicationComponent() == ApplicationComponent.ShareTopic) {
			ArrayList<Attachment> attachments = new ArrayList<>();
			attachments.add(attachment);

			// The shared topic carries only this attachment, and the current topic id is passed as
			// the start topic.
			Topic shareTopic = new Topic();
			shareTopic.setFileAttachments(attachments);

			GroupListFragment groupListFragment = new GroupListFragment();
			groupListFragment.setTargetFragment(this, 0);
			groupListFragment.setPickerMode(true);
			groupListFragment.setStartTopicId(mTopic.getId());
			groupListFragment.setTopic(shareTopic);
			addFragment(groupListFragment, GroupListFragment.TAG);
		}
	}

	public void showAttachmentsOnViewPager(List<Attachment> attachments,
			int index) {
		// This flag is set before the viewer fragment is added on top.
		isCallViewer = true;

		GroupImagePagerViewFragment mGroupImagePagerViewFragment = new GroupImagePagerViewFragment();
		mGroupImagePagerViewFragment.setInattachments(attachments);
		mGroupImagePagerViewFragment.setAttachmentIndex(index);
		addFragment(mGroupImagePagerViewFragment,
				GroupImagePagerViewFragment.TAG);
	}

	public void showAttachmentFile(View anchorView, Attachment attachment) {
		isCallViewer = true;

		// The attachment is remembered so that a later save(String) can upload it.
		mAttachmentToSave = attachment;

		// If file name is not available, extract it from url last path segment
		if (TextUtils.isEmpty(attachment.getName())) {
			attachment.setName(Uri.parse(attachment.getContentId())
					.getLastPathSegment());
		}

		BaseActivity baseActivity = getBaseActivity();
		ProgressDialog progressDialog = new ProgressDialog(baseActivity);

		FileFetcherTask fetcherTask = new FileFetcherTask(this,
				attachment.getContentId(), progressDialog);

		fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
		fetcherTask.setFileSize(attachment.getSize());
		fetcherTask.setFileName(attachment.getName());
		fetcherTask.setErrorMessage(getLocalizedString("1"));

		fetcherTask.setDownloadProgress(true);
		fetcherTask.execute();
		passcodeIfImage("image");
	}

	public void snedMailAttachmentFile(View anchorView, Attachment attachment,
			ApplicationComponent applicationComponent) {

		Attachment newAttachment = new Attachment();

		newAttachment.setName(getFilenameFromUrl(attachment.getContentId()));
		newAttachment.setUri(attachment.getContentId());
		newAttachment.setSize(attachment.getSize());

		ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
		FileFetcherMailTask fetcherTask = new FileFetcherMailTask(this,
				newAttachment.getUri(), progressDialog, null,
				applicationComponent);

		fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));

		fetcherTask.setFileSize(newAttachment.getSize());
		fetcherTask.setFileName(newAttachment.getName());
		fetcherTask.setErrorMessage(getLocalizedString("1"));

		fetcherTask.execute();
	}

	private String getFilenameFromUrl(String url) {
		int i = url.lastIndexOf('/');
		if (i > 0) {
			return url.substring(i + 1);
		} else {
			return url;
		}
	}

	public void saveAttachmentFile(View anchorView, Attachment attachment) {
		mAttachmentToSave = attachment;

		// If file name is not available, extract it from url last path segment
		if (TextUtils.isEmpty(attachment.getName())) {
			attachment.setName(Uri.parse(attachment.getContentId())
					.getLastPathSegment());
		}

		FileStoragePickerFragement3 fileStoragePickerFragement = new FileStoragePickerFragement3();
		// All three save paths use request code 16 for the storage picker.
		fileStoragePickerFragement.setTargetFragment(this, 16);
		fileStoragePickerFragement.setActionType(WebDavActionType.UPLOAD);
		fileStoragePickerFragement.setFileName(attachment.getName());
		addFragment(fileStoragePickerFragement, FileStoragePickerFragement3.TAG);

	}

	public CustomPopupWindow showOptionsForViewableFile(View anchorView,
			final Attachment attachment) {
		mAttachmentToSave = attachment;

		// If file name is not available, extract it from url last path segment
		if (TextUtils.isEmpty(attachment.getName())) {
			attachment.setName(Uri.parse(attachment.getContentId())
					.getLastPathSegment());
		}

		final String[] optionsArray = { getLocalizedString("btn_view"),
				getLocalizedString("btn_save"), };

		BaseActivity baseActivity = getBaseActivity();
		final CustomPopupWindow popupWindow = new CustomPopupWindow(
				baseActivity, optionsArray);

		popupWindow
				.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {
					@Override
					public void onItemClick(CustomPopupWindow dialog,
							int eventId, long packedPosition) {
						// eventId follows the order of optionsArray, where 0 is view and 1 is
						// save.
						switch (eventId) {
						case 0:
							showAttachmentFile(null, attachment);
							break;
						case 1:
							FileStoragePickerFragement fileStoragePickerFragement = new FileStoragePickerFragement();
							fileStoragePickerFragement.setTargetFragment(
									GroupTopicDetailFragment2.this, 16);
							fileStoragePickerFragement
									.setActionType(WebDavActionType.UPLOAD);
							addFragment(fileStoragePickerFragement,
									FileStoragePickerFragement.TAG);
							break;
						}
						// The popup is hidden after either choice.
						dialog.hide();
					}
				});
		popupWindow.show(anchorView);

		return popupWindow;
	}
	
	public CustomPopupWindow showOptionsFoNonrViewableFile(View anchorView,
			final Attachment attachment) {
		mAttachmentToSave = attachment;

		// If file name is not available, extract it from url last path segment
		if (TextUtils.isEmpty(attachment.getName())) {
			attachment.setName(Uri.parse(attachment.getContentId())
					.getLastPathSegment());
		}

		final String[] optionsArray = { getLocalizedString("btn_save") };

		BaseActivity baseActivity = getBaseActivity();
		final CustomPopupWindow popupWindow = new CustomPopupWindow(
				baseActivity, optionsArray);

		popupWindow
				.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {
					@Override
					public void onItemClick(CustomPopupWindow dialog,
							int eventId, long packedPosition) {
						FileStoragePickerFragement fileStoragePickerFragement = new FileStoragePickerFragement();
						fileStoragePickerFragement.setTargetFragment(
								GroupTopicDetailFragment2.this, 16);
						fileStoragePickerFragement
								.setActionType(WebDavActionType.UPLOAD);
						addFragment(fileStoragePickerFragement,
								FileStoragePickerFragement.TAG);
						dialog.hide();
					}
				});
		popupWindow.show(anchorView);

		return popupWindow;
	}

	/**
	 * Uploads the remembered attachment into currentDirectory. With no remembered attachment, or a
	 * null or empty directory, nothing happens.
	 */
	public void save(String currentDirectory) {
		log("save (String currentDirectory) = " + currentDirectory);
		if (mAttachmentToSave == null) {
			return;
		}

		if (currentDirectory == null) {
			return;
		}

		if (TextUtils.isEmpty(currentDirectory)) {
			return;
		}

		getDfServerUrl().equals(getServerUrl());

		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		FileFetcherAndUploadTask2 fetcherTask = new FileFetcherAndUploadTask2(
				mAttachmentToSave.getContentId(), currentDirectory,
				getRequestUrl(R.string.url_storage_upload_file),
				progressDialog, this);

		fetcherTask.setFileSize(mAttachmentToSave.getSize());
		fetcherTask.execute();

		log("save   fetcherTask.execute ()");
	}

}
