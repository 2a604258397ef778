package com.syvivan.syvivan.component.groups.fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.helper.ForumHelperEdit;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.mail.callback.OnAttachmentDeleteListener;
import com.syvivan.syvivan.component.mail.model.Attachment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Composes a group topic: message text with hashtag suggestions, link detection on new lines,
 * attachment frames built via the main-thread handler, and auto-save.
 */
public class GroupTopicAddFragment extends BaseFragment {
	public static final String TAG;

	private EditText mTopicMessageInput;
	private LinearLayout mAttachmentsParent;
	private ProgressBar mAttachmentsProgress;
	private int mMessageInputSelection = 0;
	private int mBoardId ;
	private boolean mFirstMessageSet = false;
	RelativeLayout mHashTagLayout;
	View view;
	
	// url address variable
	private ArrayList<String> linkDatas;
	private int currentTextLeng;
	
	public Fragment BaseFragment = new Fragment();

	private List<Attachment> mAttachments = new ArrayList<Attachment>();
	/**
	 * An attachment whose name matches an entry here is treated as already uploaded.
	 */
	private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<>();
	private List<Attachment> mRemovedAttachments = new ArrayList<Attachment>();
	Map<String, ResampleAsyncTask2> resampleAsyncTasks = new HashMap<String, ResampleAsyncTask2>();

	private OnAttachmentDeleteListener mAttachmentDeleteListener;
	public ImageButton mSaveBtn;

	/**
	 * False while an attachment frame is loading or uploading. It is kept in step with the save
	 * button's enabled state.
	 */
	private boolean isAttachFinished = true;
	boolean isAutoSaveRun = false;


	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages can arrive after the view is torn down. A null input field means there is
			// no UI to update.
			if (mTopicMessageInput == null) {
				return;
			}
			switch (msg.what) {
				case 11:
					int error = msg.arg1;
					// Arg1 12 skips the toast and location re-checks. The loading bar is dismissed
					// for every result.
					if (error != 12) {
						Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
						checkShareLocationFirstOpened();
						checkShareLocation();
					}
					dismissLoadingBar();
					break;

				case 2:
					int index = msg.arg2;
					if ( msg == null )
						return;

					if ( getContext() == null )
						return;

					// 15dp converted to pixels for the gap above each frame; at density 2.0 this
					// is 30px.
					int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
					final View attachementFrame = getLayoutInflater().inflate(R.layout.viewlet_mail_attachment_frame_dismissable_forum, null);
					final ImageView imageView = (ImageView) attachementFrame.findViewById(R.id.forum_selected_attachment_img_user_photo);
					final TextView fileView = (TextView) attachementFrame.findViewById(R.id.forum_attachent_from_mdrive);
					final ProgressBar progView = (ProgressBar) attachementFrame.findViewById(R.id.forum_attachent_from_prog);
					final ImageRef ref  = (ImageRef) msg.obj;

					// Codes 6, 7 and 8 only change list or save state and return before a frame is
					// added. Codes 3, 4, 5, 9 and 10 fill a frame and fall through to add it.
					if (msg.arg1 == 6) {
						mAttachmentsParent.setVisibility(View.GONE);
						mAttachmentsProgress.setVisibility(View.GONE);
						mSaveBtn.setEnabled(true);
						isAttachFinished = true;
						return;
					}else if(msg.arg1 == 3) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ForumHelperEdit.setBackgroundAndBorderColor(ref.gd,fileView,ref.r, ref.g, ref.b);
								ForumHelperEdit.setFileNameAndType(ref.attatchItem,fileView);

								// The flag is true when the name is not yet in mUploadAttchList,
								// meaning the upload is still pending. Then the spinner shows and
								// saving is blocked until a later message reports it done.
								boolean isUploaded = true;
								ArrayList<GroupAutoSaveFileList> uploadFile = mUploadAttchList;
								for(GroupAutoSaveFileList item : uploadFile){
									if(ref.attatchItem.getName().equals(item.getName())){
										isUploaded = false;
									}
								}
								if(isUploaded){
									progView.setVisibility(View.VISIBLE);
									mSaveBtn.setEnabled(false);
									isAttachFinished = false;
								}else {
									progView.setVisibility(View.GONE);
									mSaveBtn.setEnabled(true);
									isAttachFinished = true;
								}

								attachementFrame.setTag(ref.attatchItem.getName());
							}
						});
					}else if(msg.arg1 == 4) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageURI(null);
								imageView.setImageURI(Uri.parse(ref.path));
								boolean isUploaded = true;
								ArrayList<GroupAutoSaveFileList> uploadFile = mUploadAttchList;
								for(GroupAutoSaveFileList item : uploadFile){
									if(ref.attatchItem.getName().equals(item.getName())){
										isUploaded = false;
									}
								}
								if(isUploaded){
									progView.setVisibility(View.VISIBLE);
									mSaveBtn.setEnabled(false);
									isAttachFinished = false;
								}else {
									progView.setVisibility(View.GONE);
									mSaveBtn.setEnabled(true);
									isAttachFinished = true;
								}

								attachementFrame.setTag(ref.attatchItem.getName());
							}
						});
					}
					else if(msg.arg1 == 5) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ForumHelperEdit.setBackgroundAndBorderColor(ref.gd,imageView,ref.r, ref.g, ref.b);
								imageView.setPadding(2, 2, 2, 2);
								imageView.setImageBitmap(ref.bitmap);
								boolean isUploaded = true;
								ArrayList<GroupAutoSaveFileList> uploadFile = mUploadAttchList;
								for(GroupAutoSaveFileList item : uploadFile){
									if(ref.attatchItem.getName().equals(item.getName())){
										isUploaded = false;
									}
								}
								if(isUploaded){
									progView.setVisibility(View.VISIBLE);
									mSaveBtn.setEnabled(false);
									isAttachFinished = false;
								}else {
									progView.setVisibility(View.GONE);
									mSaveBtn.setEnabled(true);
									isAttachFinished = true;
								}

								attachementFrame.setTag(ref.attatchItem.getName());
							}
						});
					}
					else if(msg.arg1 == 9)
					{
						handler.post(new Runnable() {
							@Override
							public void run() {

								Glide.with(getApplicationContext())
										.load(ref.attatchItem.getThumbId())
										.into(new SimpleTarget<Drawable>() {
											@Override
											public void onLoadStarted(@Nullable Drawable placeholder) {
												super.onLoadStarted(placeholder);
												progView.setVisibility(View.VISIBLE);
												mSaveBtn.setEnabled(false);
												isAttachFinished = false;
											}

											@Override
											public void onLoadFailed(@Nullable Drawable errorDrawable) {
												super.onLoadFailed(errorDrawable);
												ForumHelperEdit.setBackgroundAndBorderColor(ref.gd,fileView,ref.r, ref.g, ref.b);
												ForumHelperEdit.setFileNameAndType(ref.attatchItem,fileView);
												progView.setVisibility(View.GONE);
												mSaveBtn.setEnabled(true);
												isAttachFinished = true;
											}

											@Override
											public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
												progView.setVisibility(View.GONE);
												imageView.setImageDrawable(resource);
												mSaveBtn.setEnabled(true);
												isAttachFinished = true;
											}

											@Override
											public void onLoadCleared(@Nullable Drawable placeholder) {
												super.onLoadCleared(placeholder);
												progView.setVisibility(View.GONE);
												mSaveBtn.setEnabled(true);
												isAttachFinished = true;
											}
										});

								attachementFrame.setTag(ref.attatchItem.getName());
							}
						});
					}
					else if(msg.arg1 == 10){
						handler.post(new Runnable() {
							@Override
							public void run() {
								progView.setVisibility(View.GONE);
								mSaveBtn.setEnabled(true);
								isAttachFinished = true;
								Glide.with(getBaseActivity())
										.asBitmap()
										.load(getHeaderTokenUrl(ref.attatchItem.getThumbId()))
										.into(new SimpleTarget<Bitmap>() {
											@Override
											public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
												imageView.setVisibility(View.VISIBLE);
												imageView.setImageBitmap(resource);
											}

											@Override
											public void onLoadFailed(@Nullable Drawable errorDrawable) {
												ForumHelperEdit.setBackgroundAndBorderColor(ref.gd,fileView,ref.r, ref.g, ref.b);
												ForumHelperEdit.setFileNameAndType(ref.attatchItem,fileView);
												imageView.setVisibility(View.GONE);
												fileView.setVisibility(View.VISIBLE);
											}
										});
								attachementFrame.setTag(ref.attatchItem.getName());
							}
						});
					}else if(msg.arg1 == 7) {
						mAttachmentsParent.setVisibility(View.VISIBLE);
						mAttachmentsProgress.setVisibility(View.GONE);
						mSaveBtn.setEnabled(true);
						isAttachFinished = true;
						enableSaveIfNotEmpty();
						keyboardIsOn();
						boolean isUploaded = true;
						ArrayList<GroupAutoSaveFileList> uploadFile = mUploadAttchList;

						// upload the first attachment that is not in the uploaded list yet
						List<Attachment> attachList = mAttachments;
						// At most one attachment is uploaded per message 7: the loop stops at the
						// first attachment whose name is not yet in mUploadAttchList.
						for (Attachment attachItem : attachList) {
							isUploaded = true;
							for(GroupAutoSaveFileList item : uploadFile){
								if(attachItem.getName().equals(item.getName())){
									isUploaded = false;
								}
							}
							if(isUploaded){
								addAttachment(String.valueOf(mBoardId), attachItem);
								break;
							}
						}
						return;
					}else if(msg.arg1 == 8) {
						// Clears all frames and shows the progress bar before the list is rebuilt.
						mAttachmentsParent.removeAllViews();
						mAttachmentsProgress.setVisibility(View.VISIBLE);
						return;
					}

					attachementFrame.findViewById(R.id.forum_selected_attachment_img_lay).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							showAttachmentsOnViewPager(index);
						}
					});

					// A single listener is created lazily and shared by all frames. It keeps
					// references to the live attachment, removed-attachment and resample-task
					// collections.
					if (mAttachmentDeleteListener == null) {
						mAttachmentDeleteListener = new OnAttachmentDeleteListener(mAttachmentsParent, mAttachments, mRemovedAttachments, resampleAsyncTasks,GroupTopicAddFragment.this);
					}

					final View attachAction = attachementFrame.findViewById(R.id.mail_attachment_action);
					attachAction.setOnClickListener(mAttachmentDeleteListener);
					// The index goes under its own key, and the attachment's JSON becomes the
					// view's plain tag, so the delete listener can read both.
					attachAction.setTag(R.id.tag_key_attachment_index, msg.arg2);
					attachAction.setTag(JSONParser.toJson(ref.attatchItem));



					final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					llp.topMargin = padding;
					// Posted to the same main looper after the fill runnable above, so the frame
					// is populated before it is added. Both run after handleMessage returns.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mAttachmentsParent.addView(attachementFrame, llp);
						}
					});
					break;

				case 1:
					addAutoSaveTopic(false);
					// Cleared after saving so that another auto-save can be scheduled.
					isAutoSaveRun = false;
					break;
				case 0:
					if(mTopicMessageInput == null){
						return;
					}
					// The keyboard is raised only while this fragment is on top of the back stack.
					if(getBaseActivity().peekTopFragment().equalsIgnoreCase(TAG)) {
						keyboardIsOn();
					}
					break;
			}

		}
	};


	TextWatcher messageTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Log.e(TAG,"*** onTextChanged messageTextWatcher : "+ s +", "+start + ", " + before + ", " + count);
			try {
				String unlan = s.toString();
				// Removes every Unicode separator, so text made only of spaces counts as empty and
				// no link lookup runs.
				String sss = unlan.replaceAll("\\p{Z}","");
				// When text is deleted at the end, start equals the new length and charAt throws.
				// The empty catch then skips the link and hashtag handling for that change.
				char ch = s.charAt(start);

				if (!StringUtils.isEmpty(sss)) {
					// A link is looked up only when the change starts with a newline. Results
					// containing "@" are ignored.
					if (sss.length() > 0 && ch == '\n'){
						String urlLink = UrlHtml(unlan);
						Log.e(TAG, "*** onTextChanged urlLink = "+urlLink);
						if (StringUtils.isEmpty(urlLink) || urlLink.contains("@")) {
							return;
						}
						if (urlLink.startsWith("http://") || urlLink.startsWith("https://")) {
							CkUrlDomain(urlLink);
							if (linkDatas != null) {
								// Data is reloaded only when the link differs from the first entry
								// of linkDatas, so pressing Enter again on the same link does
								// nothing.
								if (!urlLink.equals(linkDatas.get(0))){
									loadUrlDatas(urlLink);
								}
							}else {
								loadUrlDatas(urlLink);
							}
						}
					}
				}

				if (s.charAt(start) == '#' && count <= 1) {
					mMessageInputSelection = mTopicMessageInput.getSelectionStart();
					if (s.length() == 1 && s.charAt(start) == '#' && start == 0 && before == 0 && getMode() == MessageBoardAction.TopicDraft || getMode() == MessageBoardAction.CommenDraft) {
						return;
					} else {
						openHashView();
					}
				}

				// The flag is cleared on the first edit after it was set.
				if (mFirstMessageSet)
					mFirstMessageSet = false;
			} catch (Exception e) {
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Hashtag handling is skipped when the text is only whitespace or line breaks. The
			// save button state is re-evaluated on every change.
			if (!TextUtils.isEmpty(s.toString().trim().replaceAll("\r", "").replaceAll("\n", ""))) {
				String hashtextResult = s.toString();
				int currentCursor = mTopicMessageInput.getSelectionStart();
				backHashTag(currentCursor, hashtextResult);
				currentTextLeng = s.length();
				setHashTagColor(s);
			}
			enableSaveIfNotEmpty();
		}
	};


	boolean hashTagEdit = false;
	TextWatcher mHashTagTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Emptying the field after an edit has started closes the panel. A dangling '#' at the
			// end of the message is removed, and the cursor moves to the end.
			if (hashTagEdit && (s.toString().length() == 0)) {
				mMessageInputSelection = mTopicMessageInput.getSelectionStart();
				if (mTopicMessageInput.getText().toString().endsWith("#")) {
					mTopicMessageInput.setText(mTopicMessageInput.getText().toString().substring(0, mTopicMessageInput.getText().toString().lastIndexOf("#")));
					mTopicMessageInput.setSelection(mTopicMessageInput.length());
				}
				mHashTagLayout.setVisibility(View.GONE);
				keyboardIsOn();
				 mSaveBtn.setVisibility(View.VISIBLE);
				hashTagEdit = false;
			} else {

				hashTagEdit = true;
				final int length = s.length();
				// A second '#' typed into the hashtag field is removed. The delete re-enters this
				// watcher, and the return stops this pass.
				if ((length > 1) && (s.charAt(length - 1) == '#')) {
					s.delete(length - 1, length);
					return;
				} else if (s.toString().endsWith(" ")) {
					closeHashView();
				} else {
					mHashTagLayout.setVisibility(View.VISIBLE);
					keyboardIsOnHash();
					clearAdapter();
					if (s.toString().length() >= 1)
						loadHashTag(s.toString());
				}
			}

			// Paint the hashtag strings with a different color
			setHashTagColor(s);
		}
	};

	public View.OnClickListener bottomClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.talk_write_bottom_attach:
					popupWindowDismiss();
					showAttachmentOptions();
					break;
				case R.id.talk_write_bottom_camera:
					popupWindowDismiss();
					showImageOptions();
					break;
				case R.id.talk_write_bottom_gallery_photo:
					popupWindowDismiss();
					performAttachmentOption(1);
					break;
				case R.id.talk_write_bottom_take_video:
					popupWindowDismiss();
					performAttachmentOption(3);
					break;
				case R.id.talk_write_bottom_voice:
					// Voice mode starts only when the record-audio permission check passes.
					if (getBaseActivity().checkPermission("android.permission.RECORD_AUDIO", TAG)) {
						setVoiceMode(true);
					}
					break;
				default:
					break;
			}
		}
	};

	private List<TagList> mTags = new ArrayList<>();

}
