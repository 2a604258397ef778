package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.media.model.ResampleData;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement3;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.groups.helper.ForumHelperEdit;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.callback.OnAttachmentDeleteListener;
import com.syvivan.syvivan.component.mail.model.Attachment;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupTopicAddFragment extends BaseFragment {
	public final static String TAG;

	public Fragment BaseFragment = new Fragment();

	private int mBoardId;

	private OnAttachmentDeleteListener mAttachmentDeleteListener;

	private List<Attachment> mAttachments = new ArrayList<Attachment>();

	private boolean isShareLocationEnable = false;

	private Topic mTopic;
	private Comment mComment;
	private String mTopicId;

	private boolean isPickVideo;
	private boolean isPickGallery;
	private boolean isPickLocal;

	/**
	 * pos 0 scales by 8, 1 by 4 and 2 by 1. Any other pos shows nothing.
	 */
	void performResizeOption(String file, int pos) {
		String resized;
		switch(pos) {
			case 0:
				resized = BitmapUtils.getResizedFileByScale(getApplicationContext(), file,8, true);
				log("scale by 8 " + resized);
				showLocalAttachmentOnUi(resized, new File(resized).length());
				break;
			case 1:
				log("resize by 4");
				resized = BitmapUtils.getResizedFileByScale(getApplicationContext(), file,4, true);
				log("resize by 4 " +  resized);
				showLocalAttachmentOnUi(resized, new File(resized).length());
				break;
			case 2:
				resized = BitmapUtils.getResizedFileByScale(getApplicationContext(), file, 1, true);
				// Unlike the other cases, this reports the size of the source file rather than the
				// resized one.
				showLocalAttachmentOnUi(resized, new File(file).length());
				break;
		}
	}

	void showImageOptions() {
		String[] b = {
				getLocalizedString("file_take_photo"),
				getLocalizedString("file_take_video"),
				getLocalizedString("btn_cancel")
		};
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? 2 : 3);

		builder.setItems(b, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Dialog rows map onto performAttachmentOption codes: row 0 stays 0 (camera
				// photo), row 1 becomes 2 (video capture), and row 2 becomes 6, which matches no
				// case there, so Cancel only dismisses.
				if (which == 1) {
					which = 2;
				} else if (which == 2) {
					// Cancel selection
					which = 6;
				}
				performAttachmentOption(which);
				dialogInterface.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}

	void showAttachmentOptions() {
		CharSequence[] b =
				new CharSequence[2];

		b[0] = getLocalizedString("file_choose_local_storage", "디바이스에서 선택");
		b[1] = getLocalizedString("btn_cancel");

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? 2 : 3);

		builder.setItems(b, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// Row 0 becomes code 5 (device storage) and row 1 becomes 6, which
				// performAttachmentOption ignores.
				if (which == 0) {
					// Local Storage
					which = 5;
				}
				else if (which == 1) {
					which = 6;
				}
				performAttachmentOption(which);
				dialogInterface.dismiss();
			}
		});

		// The dialog is built but not shown; device selection starts directly.
		builder.create().setCanceledOnTouchOutside(false);
		onSelectingForDevice();
	}

	void performAttachmentOption(int AttachmentType) {
		// Codes with no case here, such as 6, do nothing. The pick flags are set before the
		// permission check, so they stay set even when permission is not yet granted.
		switch (AttachmentType) {
			case 0:
				// Camera photo
				isPickGallery = true;
				if (getBaseActivity().checkCameraPermission(TAG)) {
					takePhoto();
					setVideoAlbum(false);
				}
				break;
			case 1:
				// Gallery
				isPickGallery = true;
				if (getBaseActivity().checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
					PhotoFolderListFragment photoFolderPickerFragment = new PhotoFolderListFragment();
					photoFolderPickerFragment.setTargetFragment(GroupTopicAddFragment.this, 0);
					photoFolderPickerFragment.setAddedAttachmentCount(mAttachments.size());
					addFragment(photoFolderPickerFragment, PhotoFolderListFragment.TAG);
					setVideoAlbum(false);
				}
				break;
			case 2:
				isPickVideo = true;
				if (getBaseActivity().checkCameraPermission(TAG)) {
					takeVideo();
					setVideoAlbum(true);
				}
				break;
			case 3:
				isPickVideo = true;
				if (getBaseActivity().checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
					takeVideoAlbum();
					setVideoAlbum(true);
				}
				break;
			case 4:
				// The two branches differ only in request code, so the returned result can tell
				// whether getServerUrl() matched getDfServerUrl().
				if (getServerUrl().equals(getDfServerUrl()))
				{
					FileStoragePickerFragement3 fragment = new FileStoragePickerFragement3();
					fragment.setTargetFragment(GroupTopicAddFragment.this, 14082);
					fragment.setAttachmentPickerMode(true);
					fragment.setAddedAttachmentCount(mAttachments.size());
					addFragment(fragment, FileStoragePickerFragement3.TAG);
				}
				else
				{
					FileStoragePickerFragement3 fragment = new FileStoragePickerFragement3();
					fragment.setTargetFragment(GroupTopicAddFragment.this, 14081);
					fragment.setAttachmentPickerMode(true);
					fragment.setAddedAttachmentCount(mAttachments.size());
					addFragment(fragment, FileStoragePickerFragement3.TAG);
				}
				break;
			// Last case, so the missing break has no effect.
			case 5:
				onSelectingForDevice();
		}
	}

	private void onSelectingForDevice() {
		isPickLocal = true;
		if (getBaseActivity().checkPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
			takeLocal();
		}
	}

	/**
	 * A MediaStore row is inserted first so the camera writes into that Uri. The result code is 1
	 * here, and 2 to 4 in the methods below.
	 */
	private void takePhoto() {

		String fname = CreateFileName();

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fname);
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		lastCaptureImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, 1);
	}

	private void takeVideo() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, 2);
	}

	private void takeVideoAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/video");
		startActivityForResult(intent, 3);
	}

	private void takeLocal() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 4);
	}

	String CreateFileName()
	{
		// Gives names like "P_yyyyMMdd_HHmmss.jpg" with one-second resolution, so two captures
		// within the same second get the same title.
		String s = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());

		return "P_" + s + ".jpg";
	}

	/**
	 * Static, so it is shared by every instance of this fragment and outlives any one of them
	 * within the process.
	 */
	static Uri lastCaptureImage;


	int limitsize = 1024; // MB
	private long ATTACHMENT_LIMIT = 209715200000L;

	/**
	 * Duplicates are detected by fid alone. The recorded size is reset to "0" when the file is
	 * rejected for size.
	 */
	public void addFileStorageId(StorageFile file) {
		if (isFileStorageAttached(mAttachments, file.getFid())) {
			// ALREADY ATTACHED
			return;
		}

		PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(file.getSize()));

		if (file.getSize() > ATTACHMENT_LIMIT) {
			// EXCEEDED ATTACHMENT LIMIT
			String msg = getLocalizedString("alert_confirm_email_attachment_exceed_limit").replace("{limit}", limitsize + "MB");
			showAlertInformDialog(msg, null);
			PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
			return;
		}

		ArrayList<String> localAttachments = new ArrayList<String>();
		localAttachments.add(file.getFid());

		// This is the only caller here that passes the StorageFile itself to the thread.
		new attachLocalUiThread(localAttachments, -1, false, file).start();
	}

	public void addFileStorageFile(Attachment file) {
		log("file storage file : " + file);
		if (isFileStorageAttached(mAttachments, file.getUri())) {
			// ALREADY ATTACHED
			return;
		}

		PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(file.getSize()));

		if (file.getSize() > ATTACHMENT_LIMIT) {
			// EXCEEDED ATTACHMENT LIMIT
			String msg = getLocalizedString("alert_confirm_email_attachment_exceed_limit").replace("{limit}", limitsize + "MB");
			showAlertInformDialog(msg, null);
			PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
			return;
		}

		ArrayList<String> localAttachments = new ArrayList<String>();
		localAttachments.add(file.getUri());

		Log.e(TAG, "*** attachLocalUiThread 1-6 ");
		new attachLocalUiThread(localAttachments, -1, false).start();
	}

	/**
	 * Each accepted file starts its own thread. An oversize file returns from the whole method, so
	 * files after it are skipped, while files before it are already being attached.
	 */
	public void addFileStorageFiles(ArrayList<Attachment> files) {

		for (Attachment file : files) {
			log("file storage file : " + file);
			if (isFileStorageAttached(mAttachments, file.getUri())) {
				// ALREADY ATTACHED
				continue;
			}

			PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(file.getSize()));

			if (file.getSize() > ATTACHMENT_LIMIT) {
				// EXCEEDED ATTACHMENT LIMIT
				String msg = getLocalizedString("alert_confirm_email_attachment_exceed_limit").replace("{limit}", limitsize + "MB");
				showAlertInformDialog(msg, null);
				PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
				return;
			}

			ArrayList<String> localAttachments = new ArrayList<String>();
			localAttachments.add(file.getUri());

			Log.e(TAG, "*** attachLocalUiThread 1-7 ");
			new attachLocalUiThread(localAttachments, -1, false).start();
		}
	}

	void visualizeAttachments(List<Attachment> attachments) {
		LinearLayout attachmentLayout = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
		ForumHelperEdit.showAttachmentsOnUri(getApplicationContext(), R.layout.viewlet_mail_attachment_frame_dismissable_forum, attachmentLayout, attachments, mAttachmentDeleteListener, false);
		// Re-rendering the list also re-checks whether saving should be enabled.
		enableSaveIfNotEmpty();
	}

	/**
	 * Matching is by Uri only and ignores case, so Uris differing only in letter case count as the
	 * same file.
	 */
	boolean isFileStorageAttached(List<Attachment> attachments, String file) {
		log("isFileAttached......." + attachments);
		for (Attachment s : attachments) {
			if (s.getUri().equalsIgnoreCase(file)) return true;
		}

		return false;
	}

	/**
	 * Both the Uri (case-insensitive) and the exact size must match.
	 */
	boolean isFileAttached(List<Attachment> attachments, String file, long fileSize) {
		log("isFileAttached......." + attachments);
		for (Attachment s : attachments) {
			if (s.getUri().equalsIgnoreCase(file) && s.getSize() == fileSize) return true;
		}

		return false;
	}

	/**
	 * Only attachments whose name is not an http or https URL count toward the total. An empty
	 * list gives 0.
	 */
	long getLocalAttachmentSize() {
		long total_size = 0;

		for (Attachment attachment : mAttachments) {
			String uri = attachment.getName();
			if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
				total_size += attachment.getSize();
			}
		}

		return total_size;
	}

	public void setBoardId(int boardId) {
		mBoardId = boardId;
	}

	/**
	 * A topic id of 0 is treated as having no id, and the redirect id becomes "". A null topic
	 * leaves mTopicId unchanged.
	 */
	public void setTopic(Topic topic, MessageBoardAction mode) {
		this.mTopic = topic;
		setMode(mode);
		if (mTopic != null) {
			if (0 != mTopic.getId()) {
				mTopicId = String.valueOf(mTopic.getId());
				setTopicRedirectId(String.valueOf(mTopic.getId()));
			} else {
				mTopicId = "";
				setTopicRedirectId("");
			}
		}
	}

	public void setComment(int topicId, Comment comment, MessageBoardAction mode) {
		this.mComment = comment;
		setMode(mode);

		if (!StringUtils.isEmpty(mComment.getLocation())) {
			isShareLocationEnable = true;
		}

		if (null != comment) {
			mTopicId = String.valueOf(topicId);
		}

		setCommentRedirectId(String.valueOf(mComment.getId()));
	}

	/**
	 * 사진 ResampleImage Event
	 */
	public void onEventMainThread(ResampleData event) {
		if (null == event) {
			return;
		}

		// The loading bar is dismissed for every non-null event, whether or not a path came back.
		dismissLoadingBar();

		if (StringUtils.isEmpty(event.getStrPath())) {
			showShortToast(getLocalizedString("48"));
		}

		Attachment attachment = new Attachment();
		attachment.setUri(event.getStrPath());

		addAttachmentJobRun(event.getParams(), attachment);
	}

}
