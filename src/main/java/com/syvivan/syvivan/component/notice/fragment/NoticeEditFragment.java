/*
 * Runs a screen that writes a new notice or edits an existing one from a title field, a message
 * field and a toggle for showing the notice on the home screen. Add mode also accepts image and
 * file attachments. Save is enabled only while both fields hold non-whitespace text. addNotice
 * then trims both fields and sends them through the job runner, as an edit job with the topic id
 * or as an add job with the attachment list. Camera, album and file-storage picks all end in
 * mAttachments, which is shared with the delete listener and capped by count and total local size.
 * Bus events close the screen or reopen it for another save attempt. setEditMode or setTopic must
 * run before the view is created, because initViews and updateTaskUI read mEdit and mTopic.
 */
package com.syvivan.syvivan.component.notice.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.mail.callback.OnAttachmentDeleteListener;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.notice.helper.NoticeHelper;
import com.syvivan.syvivan.component.notice.job.NoticeAddJob;
import com.syvivan.syvivan.component.notice.job.NoticeEditJob;
import com.syvivan.syvivan.component.notice.model.MessageBoardAction;
import com.syvivan.syvivan.component.notice.model.Notice;
import com.syvivan.syvivan.component.notice.model.NoticeDetailResponse;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also registered as Google API connection callbacks; only the failure callback does any work.
 */
public class NoticeEditFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
	public static final String TAG = NoticeEditFragment.class.getName();

	/**
	 * 1024 × 1024 bytes, used to build the 1 MB resize threshold IMAGE_SIZE.
	 */
	private static final long BYTES_IN_MEGABYTE = 1048576L;

	/**
	 * Cap in bytes on the summed size of local attachments; it equals 200000 × BYTES_IN_MEGABYTE.
	 */
	private static final long ATTACHMENT_LIMIT = 209715200000L;
	/**
	 * Set to -1 by setTopic, so it holds a board id only after setBoardId.
	 */
	private int mBoardId;

	/**
	 * Notice being edited, filled by setEditMode or setTopic; its id is sent with edit saves and
	 * setEvent copies into it.
	 */
	private Notice mTopic;
	private EditText mTopicTitleInput;

	private EditText mTopicMessageInput;

	private ImageButton mSaveBtn;
	/**
	 * Stored by setIsAll; no shown method reads it.
	 */
	private boolean isAll = false;

	/**
	 * True after setEditMode; it hides attachments, picks the empty action bar title and makes
	 * addNotice send an edit job.
	 */
	private boolean mEdit = false;

	/**
	 * Attachments that will be uploaded with a new notice; the same list goes to the delete
	 * listener, NoticeHelper and NoticeAddJob, so removals there show up here.
	 */
	private List<Attachment> mAttachments = new ArrayList<>();
	/**
	 * Passed to the delete listener together with mAttachments; no shown method here reads it.
	 */
	private List<Attachment> mRemovedAttachments = new ArrayList<>();
	private OnAttachmentDeleteListener mAttachmentDeleteListener;

	/**
	 * Its selected state is the home-view flag: addNotice sends "Y" when selected and "N"
	 * otherwise.
	 */
	ImageButton checkAllButton;
	ImageButton LocationButton;

	// GMS 관련
	GoogleApiClient mLocationClient = null;
	boolean isShareLocationEnable = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notice_board_topic_edit, container, false);
	}

	/**
	 * Every configuration change requests portrait orientation again, so the form stays in
	 * portrait.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Order matters: initViews must assign checkAllButton and the inputs before updateTaskUI fills
	 * them, and the view must exist before the delete listener looks up the attachment strip.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Registered here and unregistered in onDestroyView, so save results arrive only while the
		// view exists.
		EventBuses.BUS_COMPONENTS.register(this);

		initViews();
		updateTaskUI(mTopic);

		// The listener is given the live attachment lists and this fragment, so deleting a
		// thumbnail edits mAttachments directly.
		mAttachmentDeleteListener = new OnAttachmentDeleteListener((ViewGroup) getView().findViewById(R.id.talk_attachments_parent),
				mAttachments, mRemovedAttachments, this);
		mAttachmentDeleteListener.setAttachmentActionBar(getView().findViewById(R.id.talk_write_bottom_attach));
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// updateActionBar also re-evaluates the save button against the current field contents.
		updateActionBar();
		applyLanguage();

		keyboardIsOn();
		// ADJUST_RESIZE shrinks the window above the keyboard, so the bottom attachment bar stays
		// reachable.
		getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Reports one screen view to the app tracker each time the fragment is created.
		Tracker t = getSyvivanApplication().getTracker(
				SyvivanApplicaiton.TrackerName.APP_TRACKER);
		t.setScreenName("NoticeEditFragment");
		t.send(new HitBuilders.ScreenViewBuilder().build());

	}

	@Override
	public void onStart() {
		log("location onStart");
		super.onStart();
		keyboardIsOn();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
	}

	@Override
	public void onStop() {
		log("location onStop");
		super.onStop();
		// Disconnects the location client whenever the fragment stops.
		closeShareLocation();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
	}

	/**
	 * Does nothing when no client exists or it is not connected.
	 */
	private void closeShareLocation() {
		if( null != mLocationClient && mLocationClient.isConnected()){
			mLocationClient.disconnect();
		}
	}

	@Override
	public void onDestroyView() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before the view goes away, using the title field's window token.
		imm.hideSoftInputFromWindow(mTopicTitleInput.getWindowToken(), 0);
		EventBuses.BUS_COMPONENTS.unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears any inherited menu items; saving is driven by the action_edit button instead.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void updateActionBar() {
		/*如果是编辑状态*/
		if (mEdit) {

			/*更新actionbar title*/
			updateActionBarTitle("");
		} else {
			updateActionBarTitle("notice_add_title");
		}

		// The fields are null until initViews runs, so the save check is skipped when the action
		// bar updates early.
		if (mTopicMessageInput != null && mTopicTitleInput != null) {
			enableSaveIfNotEmpty(mTopicTitleInput.getEditableText());
			enableSaveIfNotEmpty(mTopicMessageInput.getEditableText());
		}
	}

	@Override
	public void onControlClick(View view) {

		switch (view.getId()) {
			/*如果是保存*/
			case R.id.action_edit:

				addNotice();
				break;
			/*如果是添加附件*/
			case R.id.talk_write_bottom_attach:

				showAttachmentOptions();
				break;
			/*如果是勾选全部*/
			case R.id.talk_write_bottom_check_all:

				// Flips the selection on each click; addNotice reads it at save time.
				if (checkAllButton.isSelected()) {
					checkAllButton.setSelected(false);
				} else {
					checkAllButton.setSelected(true);
				}
				break;
			default:
				super.onControlClick(view);
				break;
		}
	}

	/*打开键盘*/
	private void keyboardIsOn() {

		// Focuses the title field and asks for the soft keyboard without forcing it; onStart,
		// onFragmentResume and initViews all call this.
		mTopicTitleInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mTopicTitleInput, InputMethodManager.SHOW_IMPLICIT);
	}

	/*初始化视图*/
	private void initViews() {

		// Save starts disabled and is turned on only by the text watchers or enableSaveIfNotEmpty
		// once both fields have text.
		mSaveBtn = (ImageButton) getView().findViewById(R.id.action_edit);
		mSaveBtn.setEnabled(false);

		mTopicTitleInput = (EditText) getView().findViewById(R.id.msg_board_topic_edit_title_edit);

		mTopicMessageInput = (EditText) getView().findViewById(R.id.msg_board_topic_edit_message_edit);
		keyboardIsOn();

		/*给mTopicMessageInput设置onEditorAction事件*/
		mTopicMessageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				if (actionId == EditorInfo.IME_ACTION_DONE) {

					// A blank title or body on IME done does not save; returning true marks the
					// action consumed either way.
					if (v.getText().toString().trim().length() == 0
							|| mTopicTitleInput.getText().toString().trim().length() == 0) {
						return true;
					}
					addNotice();
					return true;
				}
				return false;
			}
		});

		//MB_SUBJECT에 addTextChangedListener 설정. 글자의 수가 변화하면 메소드 실행
		mTopicTitleInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				// Enables save when both trimmed fields are non-empty and disables it otherwise,
				// so this watcher always decides the state.
				if (!StringUtils.isEmpty(s.toString().trim()) &&
						!StringUtils.isEmpty(mTopicMessageInput.getText().toString().trim())) {
					mSaveBtn.setEnabled(true);
				} else if (StringUtils.isEmpty(s.toString().trim()) ||
						StringUtils.isEmpty(mTopicMessageInput.getText().toString().trim())) {
					mSaveBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		//MB_MESSAGE에 addTextChangedListener 설정. 글자의 수가 변화하면 메소드 실행
		mTopicMessageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

				/*메시지와 제목 입력창이 모두 비어있지 않으면 add 버튼 사용 가능..*/
				if (!StringUtils.isEmpty(s.toString().trim()) &&
						!StringUtils.isEmpty(mTopicTitleInput.getText().toString().trim())) {
					mSaveBtn.setEnabled(true);
				} else if (StringUtils.isEmpty(s.toString().trim()) &&
						!StringUtils.isEmpty(mTopicTitleInput.getText().toString())) {
					// This disable branch runs only when the message is blank while the title has
					// any characters; when both are empty this watcher leaves the button
					// unchanged.
					mSaveBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		/*如果是编辑状态，attch隐藏，不是编辑状态，attch显示*/
		if (mEdit) {
			// In edit mode the attach button is hidden; the edit job built in addNotice receives
			// no attachment list.
			getView().findViewById(R.id.talk_write_bottom_attach).setVisibility(View.GONE);
		} else {
			getView().findViewById(R.id.talk_write_bottom_attach).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.talk_write_bottom_attach).setOnClickListener(getOnClickListener());
		}

		((TextView) getView().findViewById(R.id.talk_write_bottom_text))
				.setText(getLocalizedString("notice_home_show"));
		checkAllButton = (ImageButton) getView().findViewById(R.id.talk_write_bottom_check_all);
		checkAllButton.setOnClickListener(getOnClickListener());
	}

	/*更新task UI*/
	private void updateTaskUI(Notice task) {
		// Nothing is filled without a topic; fields are filled only in edit mode, with HTML tags
		// stripped and whitespace trimmed.
		if (task == null) {
			return;
		}

		if (mEdit) {
			updateField(R.id.msg_board_topic_edit_title_edit, StringUtils.stripHtmlTags(task.getTitle()).trim());
			updateField(R.id.msg_board_topic_edit_message_edit, StringUtils.stripHtmlTags(task.getMessage()).trim());

			if (task.getHomeView().equals("Y")) {
				checkAllButton.setSelected(true);
			} else {
				checkAllButton.setSelected(false);
			}
		}
	}

	/*更新MB_SUBJECT and MB_MESSAGE的*/
	private void updateField(int resId, String value) {
		// Views that are not TextViews are left untouched.
		View v = getView().findViewById(resId);
		if (v instanceof TextView) {
			((TextView) v).setText(value);
		}
	}

	/***
	 * @param s s(s是view的值输入内容) 함수로 설정이 되어
	 */
	void enableSaveIfNotEmpty(Editable s) {

		// The argument is not used. Save is enabled only when both fields have non-whitespace
		// content, as in the text watchers.
		boolean enable = (mTopicTitleInput.length() == 0 || mTopicMessageInput.length() == 0) ||
				(mTopicTitleInput.getText().toString().trim().replaceAll("\\n|\\r", " ").length() == 0 ||
						mTopicMessageInput.getText().toString().trim().replaceAll("\\n|\\r", " ").length() == 0);

		// enable is true when either field is empty or blank, so the button receives its negation.
		mSaveBtn.setEnabled(!enable);
	}

	private void applyLanguage() {

		mTopicTitleInput.setHint(getLocalizedString("mail_subject"));
		mTopicMessageInput.setHint(getLocalizedString("mb_message"));
	}

	/**
	 * Precondition: both fields contain non-whitespace text, which the save button state and the
	 * IME check ensure; otherwise sword is empty and charAt(0) throws. The duplicate-run flag set
	 * here blocks further saves until an AddError event clears it.
	 */
	private void addNotice() {

		/*복제 겹침 현상 예방*/
		if (isDuplicateRunChk()) {
			return;
		}
		setDuplicateRunChk(true);

		showLoadingBar();
		String title;
		String message;
		String homeView;

		/**
		 * message 설정
		 */
		{
			// work is the raw text; sword is only used to find the first and last non-whitespace
			// characters.
			String work = mTopicMessageInput.getText().toString();

			String sword = mTopicMessageInput.getText().toString().trim().replaceAll("\\n|\\r", " ").trim();
			// trim removes every character up to space, so first and last are printable and their
			// first and last occurrences in work mark where the trimmed text begins and ends.
			char first = sword.charAt(0);
			char last = sword.charAt(sword.length() - 1);
			int firstIdx = 0;
			int lastIdx = work.length();

			//앞의 단어 찾기
			boolean chkFirst = true;
			// Stops at the first index holding first. Example: "  hi there \n" gives first 'h',
			// found at 2, and last 'e', found at 9, so the message is "hi there".
			for (int i = 0; chkFirst; i++) {
				if (work.charAt(i) == first) {
					firstIdx = i;
					chkFirst = false;
				}
			}

			//뒤의 단어 찾기
			boolean chkLast = true;
			for (int i = work.length() - 1; chkLast; i--) {
				if (work.charAt(i) == last) {
					lastIdx = i;
					chkLast = false;
				}
			}

			// Inner line breaks are kept, because the substring is taken from work, not from the
			// newline-replaced sword.
			message = work.substring(firstIdx, lastIdx + 1);
		}

		/**
		 * title 설정
		 */
		{
			// Same trimming as the message block, applied to the title.
			String work = mTopicTitleInput.getText().toString();

			String sword = mTopicTitleInput.getText().toString().trim().replaceAll("\\n|\\r", " ").trim();
			char first = sword.charAt(0);
			char last = sword.charAt(sword.length() - 1);
			int firstIdx = 0;
			int lastIdx = work.length();

			//앞의 단어 찾기
			boolean chkFirst = true;
			for (int i = 0; chkFirst; i++) {
				if (work.charAt(i) == first) {
					firstIdx = i;
					chkFirst = false;
				}
			}

			//뒤의 단어 찾기
			boolean chkLast = true;
			for (int i = work.length() - 1; chkLast; i--) {
				if (work.charAt(i) == last) {
					lastIdx = i;
					chkLast = false;
				}
			}

			title = work.substring(firstIdx, lastIdx + 1);
		}

		// Both jobs get the token, trimmed title, trimmed message and homeview flag.
		Map<String, String> param = new HashMap<>();
		param.put("token", getToken());
		param.put("title", title);
		param.put("message", message);
		/*checkAll의 상태가 true 일때*/
		if (checkAllButton.isSelected()) {
			param.put("homeview", "Y");
		} else {
			param.put("homeview", "N");
		}

		// An edit adds the topic id and sends no attachments; an add sends an empty fslinks value
		// plus mAttachments.
		if (mEdit) {
			param.put("id", String.valueOf(mTopic.getId()));
			NoticeEditJob addJob = new NoticeEditJob(getRequestUrl(R.string.url_notice_edit), param);
			JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);
		} else {
			param.put("fslinks", "");
			NoticeAddJob addJob = new NoticeAddJob(getBaseActivity(), getRequestUrl(R.string.url_notice_add), param, mAttachments);
			JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);
		}
	}

	/**
	 * Content URI of the pending camera image. It is static, so it is shared by every instance of
	 * this fragment.
	 */
	static Uri lastCaptureImage;

	/**
	 * Request code used by takePhoto; onActivityResult also accepts
	 * Const.REQUEST_CODE_IMAGE_CAPTURE, used by takePhoto0.
	 */
	static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;

	String mCurrentPhotoPath;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		log("reques code" + requestCode);
		/*如果resultcode不是正常结果*/
		if (resultCode != Activity.RESULT_OK) {
			// On a cancelled or failed capture the MediaStore row that takePhoto inserted is
			// deleted, so no empty image entry is left behind.
			if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && lastCaptureImage != null) {
				getContentResolver().delete(lastCaptureImage, null, null);
				lastCaptureImage = null;
			}
			return;
		}
		/*如果选择相册和拍照操作*/
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE || requestCode == Const.REQUEST_CODE_IMAGE_CAPTURE) {

			// Some camera apps return no Intent when EXTRA_OUTPUT was given; the image is then at
			// lastCaptureImage.
			if (data == null) {

				final Uri imageUri = lastCaptureImage;
				showPhoto(imageUri);
			} else {

				final Uri imageUri = data.getData() != null ? data.getData() : lastCaptureImage;
				showPhoto(imageUri);
			}

		}
	}

	/**
	 * Handles several picked files at once, offering the same three sizes as showResizeOptions but
	 * without size estimates.
	 */
	public void showFile(ArrayList<String> filePathArray) {

		if (filePathArray == null || filePathArray.size() == 0) {
			return;
		}

		// Index 3 is cancel; indexes 0 to 2 map to the divisors 8, 4 and 1 in performResizeOption.
		final String[] options = {
				String.format("%s",getLocalizedString("cm_resize_image_small")),
				String.format("%s",getLocalizedString("cm_resize_image_medium")),
				String.format("%s",getLocalizedString("cm_resize_image_actual")),
				getLocalizedString("btn_cancel")
		};

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		/*在对话框设定选项*/
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				/*如果取消事件*/
				if (which == options.length - 1) {
					return;
				}

				/*如果结果不在0~3之间*/
				if (which < 0) {
					return;
				}
				/*如果选择数据*/
				performResizeOption(filePathArray, which);
			}
		});
		// Not cancelable, so the dialog closes only when an item is picked.
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Resizes every path, keeps only those that decode as bitmaps, then adds each survivor unless
	 * it is already attached or would pass the size cap.
	 */
	void performResizeOption(ArrayList<String> filePathArray, int selectedOption) {

		String filePath;
		int divideBy;
		Bitmap bitmap;

		// Counts the decodable results, which are packed at the front of workPathArray. Example:
		// three files where the second fails to decode give workPathIdx 2 with the two good paths
		// in slots 0 and 1.
		int workPathIdx = 0;
		int attchSize = filePathArray.size();
		String[] workPathArray = new String[attchSize];

		//해당선택에 해당하는 이미지로 변경 처리
		for (String workFilePath : filePathArray) {

			filePath = workFilePath;

			// 0, 1 and 2 scale by 8, 4 and 1; 3 stops the whole batch.
			switch (selectedOption) {
				case 0:
					divideBy = 8;
					filePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath,
							divideBy, true);
					log("scale by " + divideBy + " " + filePath);
					break;
				case 1:
					//4분의 1로 강제 리사이즈
					divideBy = 4;
					log("resize by " + divideBy);
					filePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath,
							divideBy, true);
					log("resize by " + divideBy + " " + filePath);
					break;
				case 2:
					divideBy = 1;
					filePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath,
							divideBy, true);
					break;
				case 3:
					return;
				default:
					filePath = null;
					break;
			}

			/*
			* ------- decode file ----
			최종적으로 위에 정한방식대로 변환된 iamge를 디코드하여,
			bitmap이 정상적으로 생성된 이미지만 다음 단계 진행한다
			* */
			bitmap = BitmapFactory.decodeFile(filePath);

			/*bitmap이 생성되기 전*/
			if (bitmap == null) {
				// Files that do not decode as images are dropped without notice.
				continue;
			}

			// Drops the decoded bitmap, which was only needed to test the file.
			bitmap = null;
			workPathArray[workPathIdx] = filePath;
			workPathIdx++;
		}

		/*
		* attchSize : 니가 원하는거
		* workPathIdx : 니가 사용 가능한거
		* 처리 가능한 파일은
		*
		* 니가 원하는 것 보다 큰 경우에는 문제 없지만
		* 니가 원하는 것 보다 작은 경우에는 문제가 좀 있다
		* 같으면 좋을텐데
		*
		* attchSize : 0, 1, 2, 3 몇개가 들어 있는지
		* workPathIdx : 0, 1, 2 몇개가 사용가능한것인지
		*
		* attchSize : 3
		* workPathIdx : 3
		* */

		/*파일경로이름 저장공간에 위 변환작업을 거친 아이들을 넣어 두었다*/
		for (int i = 0; i < workPathIdx; i++) {
			// Only the first workPathIdx slots hold paths; later slots stay null.
			String workFilePath = workPathArray[i];
			File workFile = new File(workFilePath);
			long size = workFile.length();

			//이미 포함되어 있으면
			if (isFileAttached(mAttachments, workFilePath, size)) {
				continue;
			}

			//첨부 용량 제한 확인
			if (workFilePath.startsWith("/")) {
				// The first file that would pass the cap shows the limit alert and ends the loop,
				// so later files are not added.
				if (getLocalAttachmentSize() + size > ATTACHMENT_LIMIT) {
					String msg = getLocalizedString("alert_confirm_email_attachment_exceed_limit");
					msg = msg.replace("{limit}", getString(R.string.attch_limit));
					showAlertInformDialog(msg, null);
					return;
				}
			}
			//리스트에 추가
			showLocalAttachmentOnUi(workFilePath, size);
		}
	}

	/**
	 * Images above IMAGE_SIZE go through the resize dialog; smaller ones are attached at once.
	 */
	private void showPhoto(Uri u) {

		// A URI with no last path segment is ignored.
		if (TextUtils.isEmpty(u.getLastPathSegment()))
			return;

		// Resolves the content URI to a file path so its length and bitmap can be read.
		final String filePath = Utils.getFilePathFromContentUri(u, getContentResolver());
		log("showPhoto" + filePath);
		long fileSize = new File(filePath).length();
		log("showPhoto length " + fileSize);
		// Example: a 3,000,000-byte photo exceeds 1,048,576 bytes and opens the resize dialog.
		if (fileSize > IMAGE_SIZE) {

			showResizeOptions(filePath, fileSize);
		} else {

			showLocalAttachmentOnUi(filePath, new File(filePath).length());
		}
	}

	/**
	 * 1,048,576 bytes; photos larger than this are offered a resize.
	 */
	static final long IMAGE_SIZE = BYTES_IN_MEGABYTE * (long) 1;

	private void showResizeOptions(final String filePath, long fileSize) {

		// Estimates the result sizes as the full size, a quarter and an eighth. Example: for
		// 4,000,000 bytes they are 4,000,000, 1,000,000 and 500,000 bytes.
		String sizeScale2 = NoticeHelper.humanReadableByteCount(fileSize, true);
		String sizeScale4 = NoticeHelper.humanReadableByteCount(fileSize / 4, true);
		String sizeScale8 = NoticeHelper.humanReadableByteCount(fileSize / 8, true);

		TextView textView = new TextView(getBaseActivity());
		int gap = (int) (textView.getTextSize() / 2f);
		int padding1 = (int) (gap * 1.5);
		int padding2 = (int) textView.getTextSize();
		textView.setPadding(padding1, padding2, padding1, padding2);

		// Small shows the eighth estimate, medium the quarter and actual the full size, matching
		// divisors 8, 4 and 1.
		final String[] options = {
				String.format("%s (%s)", getLocalizedString("cm_resize_image_small"), sizeScale8),
				String.format("%s (%s)", getLocalizedString("cm_resize_image_medium"), sizeScale4),
				String.format("%s (%s)", getLocalizedString("cm_resize_image_actual"), sizeScale2),
				getLocalizedString("btn_cancel")
		};


		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		/*对话框设定选项*/
		builder.setItems(options, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				if (which == options.length - 1) {
					return;
				}

				if (which < 0) {
					return;
				}

				performResizeOption(filePath, which);
			}
		});

		// Not cancelable, so the user must pick a size or press cancel.
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Resizes one file by the chosen divisor and attaches the result; any option outside 0 to 2
	 * attaches nothing.
	 */
	void performResizeOption(final String filePath, int selectedOption) {

		int divideBy;
		String newFilePath;
		File newFile;

		switch (selectedOption) {
			case 0:
				divideBy = 8;
				newFilePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath,
						divideBy, true);
				log("scale by " + divideBy + " " + newFilePath);
				newFile = new File(newFilePath);
				showLocalAttachmentOnUi(newFilePath, newFile.length());
				break;
			case 1:
				//4분의 1로 강제 리사이즈
				divideBy = 4;
				log("resize by " + divideBy);
				newFilePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath,
						divideBy, true);
				log("resize by " + divideBy + " " + newFilePath);
				newFile = new File(newFilePath);
				showLocalAttachmentOnUi(newFilePath, newFile.length());
				break;
			case 2:
				int scale = 1;
				newFilePath = BitmapUtils.getResizedFileByScale(getApplicationContext(),
						filePath, scale, true);
				showLocalAttachmentOnUi(newFilePath, new File(newFilePath).length());
				break;
		}

	}

	/**
	 * Indexes 0 to 2 go to performAttachmentOption; cancel, index 3, falls through its switch and
	 * only closes the dialog.
	 */
	void showAttachmentOptions() {

		final String[] options = new String[]{
				getLocalizedString("file_take_photo"),
				getLocalizedString("file_choose_from_album"),
				getLocalizedString("mn_storage"),
				getLocalizedString("btn_cancel")
		};

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

				performAttachmentOption(i);
				dialogInterface.dismiss();
			}
		});
		final AlertDialog dialog = builder.create();
		// Touches outside do not close the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	void performAttachmentOption(int selectedOption) {

		switch (selectedOption) {
			case 0:

				takePhoto();
				break;
			case 1:

				// The album picker gets this fragment as target and the current attachment count.
				PhotoFolderListFragment fragment = new PhotoFolderListFragment();
				fragment.setTargetFragment(this, 0);
				fragment.setAddedAttachmentCount(mAttachments.size());
				addFragment(fragment, PhotoFolderListFragment.TAG);
				break;
			case 2:

				// The storage picker runs in attachment mode and gets the file-picker request
				// code.
				FileStoragePickerFragement fragment2 = new FileStoragePickerFragement();
				fragment2.setTargetFragment(this, Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE);
				fragment2.setAttachmentPickerMode(true);
				addFragment(fragment2, FileStoragePickerFragement.TAG);
				break;
		}
	}

	/**
	 * Captures to a timestamped PNG file in MyImages on external storage, using a file URI instead
	 * of a MediaStore row.
	 */
	private void takePhoto0() {

		Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String currentDateTime = sdf.format(new Date());
		File sdir = new File(Environment.getExternalStorageDirectory(), "MyImages");
		sdir.mkdirs();
		// Kept in the static field so onActivityResult can find the image when the camera returns
		// no data.
		lastCaptureImage = Uri.fromFile(new File(sdir, "P_" + currentDateTime + ".png"));
		i.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);

		startActivityForResult(i, Const.REQUEST_CODE_IMAGE_CAPTURE);
	}

	private void takePhoto() {

		/*인텐트 생성*/
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

		// The name becomes the MediaStore title of the new image.
		String photoFileName = CreateFileName();

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, photoFileName);
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		// Inserts an empty MediaStore row first so the camera writes into it; onActivityResult
		// deletes it if capture is cancelled.
		lastCaptureImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT makes the camera store the full-size image at the inserted URI.
		intent2.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);

		intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent2, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}


	/**
	 * Builds "P_" + the current time as yyyyMMdd_HHmmss + ".jpg", so two calls in the same second
	 * give the same name.
	 */
	String CreateFileName() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String currentDateTime = sdf.format(new Date());
		String fileName = "P_" + currentDateTime + ".jpg";
		return fileName;
	}

	/**
	 * Receives a file picked from file storage. Duplicates are detected by URI alone, not by size.
	 */
	public void addFileStorageFile(Attachment attachment) {

		log("file storage file : " + attachment);

		//이미 포함되어 있으면
		if (isFileStorageAttached(mAttachments, attachment.getUri())) {
			return;
		}

		//첨부 용량 제한 확인
		if (getLocalAttachmentSize() + attachment.getSize() > ATTACHMENT_LIMIT) {

			// Only local sizes count toward the cap, but the new file's size is always added,
			// whatever its name.
			String msg = getLocalizedString("alert_confirm_email_attachment_exceed_limit");
			msg = msg.replace("{limit}", getString(R.string.attch_limit));
			showAlertInformDialog(msg, null);
			return;
		}

		// The list is changed first and then the strip is redrawn, so the UI reflects
		// mAttachments.
		mAttachments.add(attachment);
		visualizeAttachments(mAttachments);

		// Raises the upload order counter once per accepted attachment.
		setImageUploadOrder(getImageUploadOrder() + 1);

		// The attach button stays enabled while the list holds at most 4 items, so adding a fifth
		// disables it.
		if (mAttachments.size() <= 4) {
			getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(true);
		} else {
			getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(false);
		}
	}

	/**
	 * Redraws the attachment strip from the given list, wiring each frame to the delete listener.
	 */
	void visualizeAttachments(List<Attachment> attachments) {

		//기존 첨부이미지 필름 영역 가져오기
		LinearLayout attchContainerUi = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);

		NoticeHelper.showAttachmentsOnUri(getApplicationContext(),
				R.layout.viewlet_mail_attachment_frame_dismissable_forum,
				attchContainerUi,
				attachments,
				mAttachmentDeleteListener,
				false);
	}

	/**
	 * Matches URIs ignoring case; the first hit returns true.
	 */
	boolean isFileStorageAttached(List<Attachment> attachments, String attchUri) {

		log("isFileAttached......." + attachments);
		/*attachments의 객체수 만큼 반복문 돌린다*/
		for (Attachment attachment : attachments) {
			/*attachment의 attchUri이 Attachment의 현재 Uri값과 같으면 True를 반환*/
			if (attachment.getUri().equalsIgnoreCase(attchUri)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds a local or content file as an attachment, then updates the attach button and redraws
	 * the strip.
	 */
	void showLocalAttachmentOnUi(String attchUri, long attchSize) {

		//이미 포함되어 있으면
		if (isFileAttached(mAttachments, attchUri, attchSize)) {
			// Same URI and same size means already attached; a changed size is treated as a new
			// file.
			return;
		}
		//첨부 용량 제한 확인
		boolean isLocal = false;
		// Only absolute paths count as local and are checked against the size cap.
		if (attchUri.startsWith("/")) {
			if (getLocalAttachmentSize() + attchSize > ATTACHMENT_LIMIT) {
				String msg = getLocalizedString("alert_confirm_email_attachment_exceed_limit");
				msg = msg.replace("{limit}", getString(R.string.attch_limit));
				showAlertInformDialog(msg, null);
				return;
			}
			isLocal = true;
		}

		//리스트에 추가
		Attachment attachment = new Attachment();
		/*로컬파일이면 True*/
		attachment.setFromLocalFile(isLocal);
		// The display name is the last path segment of the URI.
		Uri fileUri = Uri.parse(attchUri);
		attachment.setName(fileUri.getLastPathSegment());
		attachment.setSize(attchSize);
		attachment.setUri(attchUri);

		/*bitmap=decode(presentation)decode되면*/
		Bitmap bitmap = BitmapFactory.decodeFile(attachment.getUri());
		// Only files that decode as bitmaps are added, but the strip is redrawn either way.
		if (bitmap != null) {
			mAttachments.add(attachment);
			setImageUploadOrder(getImageUploadOrder() + 1);
		}

		// At most 4 items keep the attach button enabled; a fifth disables it.
		if (mAttachments.size() <= 4) {
			getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(true);
		} else {
			getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(false);
		}

		//기존 첨부이미지 필름 영역 가져오기
		LinearLayout attchContainerUi = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);

		NoticeHelper.showAttachmentsOnUri(getApplicationContext(),
				R.layout.viewlet_mail_attachment_frame_dismissable_forum,
				attchContainerUi,
				mAttachments,
				mAttachmentDeleteListener,
				false);
	}

	/**
	 * Both the case-insensitive URI and the exact size must match.
	 */
	boolean isFileAttached(List<Attachment> attachments, String attchUri, long attchSize) {

		log("isFileAttached......." + attachments);
		/*attachments객체의 개수만큼 반복문*/
		for (Attachment attachment : attachments) {

			boolean attchmentMatch = attachment.getUri().equalsIgnoreCase(attchUri);
			boolean sizeMatch = attachment.getSize() == attchSize;

			/*attchmentMatch and sizeMatch 가 모두 True면 True*/
			if (attchmentMatch && sizeMatch) {
				return true;
			}
		}
		return false;
	}

	/*로컬 첨부파일의 총 크기*/
	long getLocalAttachmentSize() {

		String name;
		long total = 0;
		for (Attachment attachment : mAttachments) {

			name = attachment.getName();
			if (name.startsWith("http://") || name.startsWith("https://")) {
				continue;
			}
			/*attachmnet의 파일 사이즈를 모두 더해서 total에 저장*/
			total += attachment.getSize();
		}
		return total;
	}

	/**
	 * Starts a new notice on a board and clears any topic.
	 */
	@SuppressWarnings("unused")
	public void setBoardId(int boardId) {

		this.mBoardId = boardId;
		this.mTopic = null;
	}

	/**
	 * Sets the topic and marks the board id as -1.
	 */
	@SuppressWarnings("unused")
	public void setTopic(Notice mTopic) {

		this.mTopic = mTopic;
		this.mBoardId = -1;
	}

	public void setIsAll(boolean isAll) {
		this.isAll = isAll;
	}

	/**
	 * Must be called before the view is created, since initViews and updateTaskUI read mEdit and
	 * mTopic.
	 */
	public void setEditMode(Notice task) {
		mTopic = task;
		mEdit = true;
	}

	/**
	 * Copies into the existing topic, so mTopic must already be set.
	 */
	public void setEvent(Notice notice) {
		mTopic.copy(notice);
		log("Notice data : " + mTopic);
	}

	/**
	 * A detail response closes the screen; the duplicate-run flag is left set because the fragment
	 * finishes.
	 */
	@SuppressWarnings("unused")
	/*공지 응답 수신*/
	public void onEventMainThread(NoticeDetailResponse response) {
		dismissLoadingBar();
		finish();
	}

	/**
	 * AddTopic closes the screen. AddError clears the duplicate-run flag so save can be pressed
	 * again. Other actions are ignored.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(MessageBoardAction action) {
		if (action == MessageBoardAction.AddTopic) {
			dismissLoadingBar();
			finish();
		} else if (action == MessageBoardAction.AddError) {
			dismissLoadingBar();
			setDuplicateRunChk(false);
		}

	}

	/*GMS 관련*/
	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Shows a location-unavailable alert without a title.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

		//Alert
		String title = getLocalizedString("alert_location_unavailable");
		String msg = getLocalizedString("alert_location_disabled");
		showAlertInformDialog(msg, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Dismissing the alert stores false for the share-location preference.
				getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION", false);
			}
		});
	}

}
