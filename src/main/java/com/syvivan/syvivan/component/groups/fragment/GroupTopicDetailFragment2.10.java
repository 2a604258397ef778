package com.syvivan.syvivan.component.groups.fragment;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.reflect.TypeToken;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.SoundPoolManager;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.FilePathUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.job.SimpleCommentAddJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.CommentAutoSave;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 상세보기-답글 전송 완료
 */
public class GroupTopicDetailFragment2 extends BaseFragment {

	private EditText commentInputEdit;

	private RecyclerView mRecyclerView;
	private MessageBoardDetailAdapter mAdapter;
	private static List<Recipient> mSimpleTaggedList;  //태그된 리스트
	private int mBoardId = 0;
	private Topic mTopic;

	public interface BackDetailListener {
		void onBackClick();
	}
	public class Hashtag extends ClickableSpan {
		Context context;
		TextPaint textPaint;
		public Hashtag(Context context) {
			this.context = context;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			textPaint = ds;
			ds.setColor(textPaint.linkColor);
			// setARGB overrides the link color set just above, so the span always draws in this
			// fixed blue.
			ds.setARGB(255, 33, 138, 254);
		}

		@Override
		public void onClick(View widget) {
			Spanned s = (Spanned) ((TextView) widget).getText();
			// The text is taken from one character after the span start. For example, a span over
			// "#tag" yields "tag".
			String hashtag = s.subSequence(s.getSpanStart(this) + 1, s.getSpanEnd(this)).toString();
		}
	}

	public class BackListener3 implements BackClickListener {
		@Override
		public void onBackClick() {
			finish();
		}
	}

	public interface BackClickListener {
		void onBackClick();
	}

	View view;

	public MediaPlayer mPlayer = null;

	private int recordTime=0;

	private TextView recordCount;


	public class RecordTimerTask extends TimerTask {

		public RecordTimerTask() {
			recordTime = 0;
		}

		@Override
		public void run() {
			try{
				String newtime = "";
				// The display text is m:ss built from the counter. For example, 7 gives "0:07", 45
				// gives "0:45" and 60 gives "1:00". The value 61 only stops the recording and is
				// never shown.
				if(recordTime == 60){
					newtime = "1:00";
				}
				else if(recordTime < 10){
					newtime = "0:0" + recordTime;
				}
				else {
					newtime = "0:" + recordTime;
				}
				// Past 60 the task cancels itself and stops the recording on the UI thread. The
				// counter is not advanced again, so stopRecording is reached once per task.
				if(recordTime == 61) {
					cancel();
					// TimerTask runs on the timer's thread, so view updates and stopRecording are
					// posted to the UI thread.
					getBaseActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							stopRecording();
						}
					});
				}
				else {
					final String fNewtime = newtime;
					getBaseActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							recordCount.setText(fNewtime);
						}
					});
					recordTime++;

				}
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public class RecordAudioTimeThread extends Thread {
		boolean isPlaying = true;
		boolean isStop = false;
		public void setStop() {
			this.isStop = true;
		}
		public void setPause() {
			this.isPlaying = false;
		}
		public void setResume() {
			this.isPlaying = true;
		}
		public void run() {

			// Only setStop ends this loop. setPause only suppresses label updates, and the thread
			// keeps waking every 500 ms.
			while (this.isStop == false) {
				// This polls every 500 ms and updates the label only while the player is playing
				// and the thread is not paused. For example, a position of 75300 ms gives thisSec
				// 75 and shows "1:15".
				if (this.isPlaying == true && mPlayer != null && mPlayer.isPlaying()) {
					int thisTime = mPlayer.getCurrentPosition();
					int thisSec = thisTime / 1000;

					int min = thisSec / 60;
					int sec = thisSec % 60;

					final String minStr = "" + min;
					final String secStr = (sec < 10 ? "0" : "") + sec;

					getBaseActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							recordCount.setText(minStr + ":" + secStr);
						}
					});
				}

				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private List<Attachment> mAttachments = new ArrayList<Attachment>();
	private boolean isFileAttach = false;
	private boolean isVideoFile = false;

	private StorageFile selectedStorageFile = null;

	public void addFileStorageFile(Attachment attachment)
	{
		log("file storage file : " + attachment);
		// Duplicates are matched by uri alone, ignoring case. Entries in the list must have a
		// non-null uri.
		if(isFileStorageAttached(mAttachments, attachment.getUri())) {
			return;
		}
		// 사이즈 처리
		if(attachment.getSize() > 209715200000L)
		{
			String alertMsg = getLocalizedString("alert_confirm_email_attachment_exceed_limit");
	    	alertMsg = alertMsg.replace("{limit}", getString(R.string.attch_limit));
	    	showAlertInformDialog(alertMsg, null);
		}
		else {
			ArrayList<String> urls = new ArrayList<>();
			urls.add(attachment.getUri());
			new attachSimpleAttachListThread(urls, -1, false).start();  // BitmapUtils.getResizedFileByScale 으로 처리
		}
	}

	boolean isFileStorageAttached(List<Attachment> existingAttachments, String uri) {
		log("isFileAttached......." + existingAttachments);
		for(Attachment info : existingAttachments) {
			if(info.getUri().equalsIgnoreCase(uri)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike isFileStorageAttached, this requires both the uri, ignoring case, and the byte size
	 * to match.
	 */
	boolean isFileAttached(List<Attachment> existingAttachments, String uri, long size) {
		log("isFileAttached......." + existingAttachments);
		for(Attachment info : existingAttachments) {
			if(info.getUri().equalsIgnoreCase(uri) &&
					info.getSize() == size) {
				return true;
			}
		}
		return false;
	}

	class attachSimpleAttachListThread extends Thread {
		ArrayList<String> mFilePathArray;
		ArrayList<String> mResultFilePathArray;
		ArrayList<Long> mResultFileSizeArray;
		int mItem;
		boolean mAppend;
		/**
		 * The constructor runs on the caller's thread and updates the adapter, so build this
		 * object where views may be touched. run() does the resizing and file reads.
		 */
		public attachSimpleAttachListThread(ArrayList<String> filePathArray, int item, boolean append) {
			this.mFilePathArray = filePathArray;
			this.mItem = item;
			this.mAppend = append;
			this.mResultFilePathArray = new ArrayList<String>();
			this.mResultFileSizeArray = new ArrayList<Long>();

			isSimpleAttachThreading = true;

			// Each batch replaces the previous attachments rather than adding to them.
			mAttachments.clear();

			if(isVideoFile == false) {
				newCommentSound();
			}

			addUploadingCommentItem(true, mFilePathArray);

		}
		public void run() {
			super.run();
			int theCount = mFilePathArray.size();
			String[] realPath = new String[theCount];
			int realPathIndex = 0;
			for (String filePath : mFilePathArray) {
				// a gif switches the rest of the list to "keep as is"
				if(filePath.toLowerCase().lastIndexOf(".gif") > -1) {
					mItem = 4;
				}
				int useItem = mItem;

				String thePath = null;
				boolean preResized = true;
				// Mode by mItem: 0 scales by 8, 1 by 4, 2 by 1, and 4 keeps the file as is. Any
				// other value, such as the -1 from addFileStorageFile, scales by 1. Mode 3 ends
				// the thread before anything is attached, and no message reaches simpleHandler.
				switch (useItem) {
					case 0:
						thePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 8, preResized);
						log("scale by 8 " + thePath);
						break;
					case 1:
						thePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 4, preResized);
						break;
					case 2:
						thePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 1, preResized);
						break;
					case 3:
						return;
					case 4:
						thePath = filePath;
						break;
					default:
						thePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 1, preResized);
						break;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Bounds-only decoding reads the image header without loading pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(thePath, options);

				if(options.outWidth > 0) {
					realPath[realPathIndex] = thePath;
				}
				else {
					realPath[realPathIndex] = thePath;
				}
				realPathIndex++;
			}
			// Every slot of realPath has been filled by the loop above, one per input path, in the
			// same order.
			for(String filePath : realPath) {
				long size;
				size = new File(filePath).length();

				if(isFileAttached(mAttachments, filePath, size) == false) {
					// Only paths starting with "/" count as local, and only local files are
					// size-checked here. Going over the limit ends the thread early, so
					// isFileAttach is not set and the handler gets no message.
					boolean local = filePath.startsWith("/");
					if (local && size > 209715200000L)
					{
						String alertMsg = getLocalizedString("alert_confirm_email_attachment_exceed_limit");
						alertMsg = alertMsg.replace("{limit}", getString(R.string.attch_limit));
						showAlertInformDialog(alertMsg, null);
						return;
					}
					Attachment attachment = new Attachment();
					attachment.setFromLocalFile(local);
					attachment.setName(Uri.parse(filePath).getLastPathSegment());
					attachment.setSize(size);
					attachment.setUri(filePath);

					if(StringUtils.isEmpty(attachment.getUri()) == false) {
						mAttachments.add(attachment);
					}
				}
			}

			isFileAttach = true;
			// 첨부 준비 완료를 핸들러에 알림
			Message mMsg = simpleHandler.obtainMessage();
			mMsg.what = 1;
			mMsg.arg1 = 2;
			simpleHandler.sendMessage(mMsg);
		}
	}

	/**
	 * Builds a preview comment with id 0 and shows it at the end of the list before the upload
	 * finishes. The creator object returned by getMyCreator has its email, department and company
	 * blanked.
	 */
	public void addUploadingCommentItem(boolean hasFileAttachment, ArrayList<String> filePathArray) {
		// uploading 중 표기
		com.syvivan.syvivan.component.groups.model.Creator creator = getBaseActivity().getMyCreator();
		if(creator != null) {
			if(!TextUtils.isEmpty(creator.getEmail())) {
				creator.setEmail("");
			}
			if(!TextUtils.isEmpty(creator.getDeptName())) {
				creator.setDeptName("");
			}
			if(!TextUtils.isEmpty(creator.getCompany())) {
				creator.setCompany("");
			}
		}
		tempComment = new Comment();
		tempComment.setId(0);
		tempComment.setComplete(true);
		tempComment.setCreator(creator);
		tempComment.setPreview(true);
		tempComment.setUploadFailed(false);
		Date date = new Date();
		date.setTime(System.currentTimeMillis());
		if(mTopic != null) {
			tempComment.setPrivateYN(mTopic.getPrivateYN());
		}
		else {
			tempComment.setPrivateYN("N");
		}

		String desc = "";
		if(commentInputEdit.getText().toString().trim().length() > 0) {
			desc = commentInputEdit.getText().toString();
			String trim_desc = commentInputEdit.getText().toString().trim().replaceAll("\\n|\\r", " ").trim(); // 엔터모드

			if(trim_desc.length() > 0) {
				// cut the raw text to the span between the first and last visible characters
				char start_c = trim_desc.charAt(0);
				// Raw text is cut to the span between the first and last visible characters, and
				// inner line breaks are kept. For example, "  a\nb \n" gives trim_desc "a b",
				// start_c 'a' and end_c 'b', so desc becomes "a\nb". Both loops end because
				// trim_desc is non-empty, so those characters exist in desc, and trim only drops
				// leading and trailing characters.
				char end_c = trim_desc.charAt(trim_desc.length() > 0 ? trim_desc.length()-1 : trim_desc.length());
				int start_pos = 0;
				int end_pos = desc.length();
				boolean end_pos_check = true, start_pos_check = true;
				for(int index=0; start_pos_check == true; index++) {
					if(desc.charAt(index) == start_c) {
						start_pos = index;
						start_pos_check = false;
					}
				}
				for(int index= desc.length()-1; end_pos_check; index--) {
					if(desc.charAt(index) == end_c) {
						end_pos = index;
						end_pos_check = false;
					}
				}
				desc = desc.substring(start_pos, end_pos + 1);
			}

		}


		if(hasFileAttachment == true) {
			List<Attachment> fileAttachments = new ArrayList<Attachment>();
			for(String filePath : filePathArray) {

				long size;
				size = new File(filePath).length();

				boolean local = filePath.startsWith("/");
				Attachment attachment = new Attachment();
				attachment.setName(Uri.parse(filePath).getLastPathSegment());
				attachment.setSize(size);
				attachment.setUri(filePath);

				// The file path doubles as the content id of each preview attachment.
				attachment.setContentId(filePath);

				if(StringUtils.isEmpty(attachment.getUri()) == false) {
					fileAttachments.add(attachment);
				}
			}
			tempComment.setFileAttachments(fileAttachments);
		}
		else {
			tempComment.setDescription(desc);

			List<TagList> tagList = new ArrayList<TagList>();
			// mSimpleTaggedList is static, so it is shared by every instance, and it must be
			// non-null here.
			for(int i=0; i<mSimpleTaggedList.size(); i++){
				TagList tag = new TagList();
				tag.setFirstName(mSimpleTaggedList.get(i).getFirstName());
				tag.setMiddleName(mSimpleTaggedList.get(i).getMiddleName());
				tag.setLastName(mSimpleTaggedList.get(i).getLastName());
				tagList.add(tag);
			}
			tempComment.setTagList(tagList);

			if(selectedStorageFile != null) {
				List<Attachment> fileAttachments = new ArrayList<Attachment>();

				Attachment attachment = new Attachment();
				attachment.setContentId(selectedStorageFile.getFileName());
				attachment.setName(selectedStorageFile.getFileName());
				attachment.setThumbId(selectedStorageFile.getThumbId());
				fileAttachments.add(attachment);

				tempComment.setFileAttachments(fileAttachments);
			}

		}

		mAdapter.setDataSingleComment(tempComment);
		mAdapter.notifyDataSetChanged();
		mRecyclerView.scrollToPosition(mAdapter.getItemCount());

	}

	Comment tempComment = null;
	Map<String, String> tempParams = null;
	private List<Attachment> tempAttachments = new ArrayList<Attachment>();
	public void resendAddComment() {
		mAdapter.setResend();
		// The resend reuses tempParams and tempAttachments from the previous send. They have to
		// still hold that data when this is called.
		SimpleCommentAddJob registJob = new SimpleCommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), tempParams, tempAttachments);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), registJob);
	}

	public void resendDelComment() {
		// 리스트 삭제 수정
		mAdapter.setDelSingleComment(0);
		mAdapter.notifyDataSetChanged();
		clearSendData();
	}


	public void resendPopup() {
		final CharSequence[] resendPopItems = {getLocalizedString("btn_resend"),
				getLocalizedString("btn_delete"),
				getLocalizedString("btn_cancel")};

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity(), AlertDialog.THEME_HOLO_LIGHT);

		builder.setItems(resendPopItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int itemId) {
				// Index 0 resends and 1 deletes. Index 2 (cancel) only dismisses.
				if (itemId == 0) {
					resendAddComment();

				} else if (itemId == 1) {
					resendDelComment();

				}
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		// A touch outside the dialog does not close it, so one of the three items must be chosen.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}


	public void newCommentSound() {
		SoundPoolManager.getInstance(getContext()).playDefaultRingTone();
	}

	/**
	 * Drafts are stored as one JSON list under a single preference key. Each entry is keyed by
	 * server url, board id and topic id. A matching entry is replaced, otherwise one is appended.
	 * mTopic must be non-null.
	 */
	public void setCommentAutoSave(String comment) {
		List<CommentAutoSave> listComment = new ArrayList<CommentAutoSave>();
		if(TextUtils.isEmpty(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""))) {
			CommentAutoSave commentAutoSave = new CommentAutoSave();
			commentAutoSave.setStation(getServerUrl());
			commentAutoSave.setBoardId(mBoardId);
			commentAutoSave.setTopicId(mTopic.getId());
			commentAutoSave.setComment(comment);

			listComment.add(commentAutoSave);
		}
		else {
			Type type = new TypeToken<ArrayList<CommentAutoSave>>() {
			}.getType();
			listComment = (ArrayList<CommentAutoSave>) JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""), type);

			CommentAutoSave commentAutoSave = new CommentAutoSave();
			commentAutoSave.setStation(getServerUrl());
			commentAutoSave.setBoardId(mBoardId);
			commentAutoSave.setTopicId(mTopic.getId());
			commentAutoSave.setComment(comment);

			boolean existed = false;
			for (int i=0 ; i<listComment.size() ; i++) {
				if(listComment.get(i).getStation().equals(getServerUrl())
						&& listComment.get(i).getBoardId() == mBoardId
						&& listComment.get(i).getTopicId() == mTopic.getId()) {
					listComment.set(i, commentAutoSave);
					existed = true;
					break;
				}
			}
			if(!existed) {
				listComment.add(commentAutoSave);
			}
		}

		String commentList = JSONParser.toJson(listComment);
		getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", commentList);
	}

	/**
	 * Returns "" when nothing is stored, no entry matches, or the matching entry's comment is
	 * empty. Only the first match is read.
	 */
	public String getCommentAutoSave() {
		List<CommentAutoSave> listComment = new ArrayList<CommentAutoSave>();

		Type type = new TypeToken<ArrayList<CommentAutoSave>>() {
		}.getType();
		listComment = (ArrayList<CommentAutoSave>) JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""), type);

		String comment = "";
		if(listComment != null && listComment.size() > 0) {
			for (int i = 0; i < listComment.size(); i++) {
				if (listComment.get(i).getStation().equals(getServerUrl())
						&& listComment.get(i).getBoardId() == mBoardId
						&& listComment.get(i).getTopicId() == mTopic.getId()) {
					if(!TextUtils.isEmpty(listComment.get(i).getComment())) {
						comment = listComment.get(i).getComment();
					}
					break;
				}
			}
		}
		return comment;
	}

	/**
	 * Removes only the first matching entry. The list is written back even when nothing matched,
	 * and nothing is written when the stored list is null or empty.
	 */
	public void removeCommentAutoSave() {
		List<CommentAutoSave> listComment = new ArrayList<CommentAutoSave>();

		Type type = new TypeToken<ArrayList<CommentAutoSave>>() {
		}.getType();
		listComment = (ArrayList<CommentAutoSave>) JSONParser.parse(getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", ""), type);

		if(listComment != null && listComment.size() > 0) {
			for (int i = 0; i < listComment.size(); i++) {
				if (listComment.get(i).getStation().equals(getServerUrl())
						&& listComment.get(i).getBoardId() == mBoardId
						&& listComment.get(i).getTopicId() == mTopic.getId()) {
					listComment.remove(i);
					break;
				}
			}

			String commentList = JSONParser.toJson(listComment);
			getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_COMMENT_AUTO_SAVE", commentList);
		}
	}



	class SaveCacheFile extends AsyncTask<Uri, Void, String> {
		private Uri uri;
		public SaveCacheFile(Uri uri) {
			this.uri = uri;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Uri... uris) {
			//copy temporary cache
			try {
				// The copy takes the uri given to the constructor, and the execute arguments are
				// not read.
				String fileName = new File(FilePathUtils.getFileNameFromContentUri(uri, getContentResolver())).getName();
				File cacheDir = getApplicationContext().getExternalCacheDir();
				File file = new File(cacheDir, fileName);
				// A name that would resolve outside the cache directory, such as one containing
				// "../", makes the task return null. When there is no external cache directory the
				// check is skipped.
				if (cacheDir != null
						&& !file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
					return null;
				}
				InputStream in = getBaseActivity().getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();

				// An empty copy returns "" and a failed copy returns null. onPostExecute treats
				// both as an invalid file.
				if(file.length() == 0) {
					return "";
				}
				else {
					return file.getPath();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String filePath) {
			super.onPostExecute(filePath);
			if(!TextUtils.isEmpty(filePath)) {
				File file = new File(filePath);
				Attachment appAttachment = new Attachment();
				appAttachment.setName(file.getName());
				appAttachment.setUri(file.getPath());
				appAttachment.setSize(file.length());
				addFileStorageFile(appAttachment);
			}
			else {
				showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));
			}
		}
	}

	private class ImageRef {
		public GradientDrawable gd;
		public Attachment attatchItem;
		public Bitmap bitmap;
		public int r;
		public int g;
		public int b;
		public String path;
		public ImageRef(GradientDrawable gd, Attachment attatchItem, Bitmap bitmap, int r, int g, int b, String path) {
			this.gd = gd;
			this.attatchItem = attatchItem;
			this.bitmap = bitmap;
			this.r = r;
			this.g = g;
			this.b = b;
			this.path = path;
		}
	}
	boolean isSimpleAttachThreading = false;
}
