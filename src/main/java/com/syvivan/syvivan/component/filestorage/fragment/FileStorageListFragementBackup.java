/*
 * A fragment that browses a WebDAV file store. It lists a directory, shows breadcrumb navigation,
 * and lets the user create, rename, move, delete, download, mail and upload files. Listing,
 * create, rename, move and delete are each built as a FileStorageJob carrying the cookie map and
 * run through JobRunner; their outcome arrives on the component event bus as a WebDAVResult, which
 * either fills the adapter or triggers a relist. Uploads start from the camera, gallery, video
 * album or document picker through startActivityForResult, then pass size and type checks and
 * optional image resizing before reaching uploadFile. Because permission prompts are asynchronous,
 * pick flags set before each check let the PermissionPayload handler resume the chosen action.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.FileFetcherMailTask;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.ServerType;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.FilePathUtils;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.filestorage.adapter.FileStorageAdapter;
import com.syvivan.syvivan.component.filestorage.job.FileStorageJob;
import com.syvivan.syvivan.component.filestorage.model.DAVFile;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVBoolResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVStringResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.helper.ForumHelper;
import com.syvivan.syvivan.component.mail.callback.OnAttachmentDeleteListener;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

/**
 * The list view reports slide-item taps and long presses back to this fragment through the two
 * listener interfaces. The host sets the mode flags below (picker down, picker view, picker move,
 * attachment picker, not-upload) before the fragment is shown. Those flags decide which buttons,
 * menus and actions appear.
 */
public class FileStorageListFragementBackup extends BaseFragment implements
		SlidePullToRefreshListView.OnSlideItemClickListener,SlidePullToRefreshListView.OnSlideItemLongClickListener {
	ProgressDialog progressDialog = null;
	public final static String TAG = FileStorageListFragementBackup.class.getName();
	private static final long BYTES_IN_MEGABYTE = 1048576L;
	private static final long FILE_MEGABYTE = 1048576L;
	/**
	 * The largest video that showVideo accepts. The int product 200*1024*1024 is 209,715,200,
	 * which still fits in an int. Multiplying by 1000L widens it to long, giving 209,715,200,000
	 * bytes.
	 */
	private static final long ATTACHMENT_LIMIT = 200 * 1024 * 1024 * 1000L;
	private static final long VIDEO_FILE_LIMIT = 10 * 1024 * 1024;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult. If one equalled
	 * Const.REQUEST_CODE_IMAGE_CAPTURE, the duplicate case label there would not compile.
	 */
	static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
	static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2;
	static final int ALBUM_VIDEO_ACTIVITY_REQUEST_CODE = 3;
	static final int LOCAL_STORAGE_ACTIVITY_REQUEST_CODE = 4;
	/**
	 * MediaStore row created by takePhoto before the camera opens. onActivityResult falls back to
	 * it when the camera returns no data URI. Being static, it is shared by every instance of this
	 * fragment.
	 */
	static Uri lastCaptureImage;

	private FloatingActionsMenu mFABtn_1;
	private FrameLayout mFabBackLay;
	private FloatingActionButton mFABtn_Photo,
	mFABtn_Photo_Album, mFABtn_Movi, mFABtn_Movi_Album,mFABtn_File_device;
	ImageButton mFolderBtn;

	/**
	 * Threshold used by showPhoto. A photo of exactly 1,048,576 bytes uploads directly; one byte
	 * more opens the resize choices.
	 */
	static final long IMAGE_SIZE = 1048576L;//1M
	RelativeLayout mBottombarLayout;
	ImageButton  mBtnCancel, mBtnSave;
	LinearLayout folderNavi;
	ImageView rootFolder;
	protected WebDavActionType mActionType;
	protected FileStorageAdapter mAdapter;
	/**
	 * Paths of items the user is moving. initView hands this set to the adapter as its files to
	 * disable, and onItemClick ignores taps on these paths.
	 */
	private Set<String> mMoveFiles = new HashSet<String>();
	public DAVFile downLoadPath;
	private boolean isAttachmentPickerMode;
	private Attachment mAttachmentToSave;
	private ServerType mServerType;
	private String mFileStorageUrl;
	private String mUserId;
	private OnAttachmentDeleteListener mAttachmentDeleteListener;
	private boolean shouldFinish;
	private boolean pickerDownMode;
	private boolean pickerViewMode;
	private boolean notUploadMode;
	private int addedAttachmentCount = 0;
	/**
	 * These record which upload source the user picked while a permission prompt may still be
	 * pending. onControlClick and performAttachmentOption clear all three before setting one, and
	 * onEventMainThread(PermissionPayload) reads them to resume the action.
	 */
	private boolean isPickGallery;
	private boolean isPickVideo;
	private boolean isPickLocal;
	/**
	 * Set together with downLoadPath when a download was blocked by the storage permission, so the
	 * STORAGE branch of the permission handler can start it afterwards.
	 */
	private boolean isFileDown;
	/**
	 * In picker view mode, updateActionBar shows the cancel layout when this is set and neither
	 * edit mode nor move mode is active.
	 */
	public boolean mFromPicker  = false;
	/**
	 * When set, the next WebDAVResult shows the folder-saved toast once and clears the flag.
	 */
	public boolean mFileListTaskChk  = false;
	private List<Attachment> mAttachments = new ArrayList<Attachment>();

	public SlidePullToRefreshListView  getMFileLisView() {
		return mFileLisView;
	}
	/**
	 * The long press is consumed only outside attachment picker mode and only when the row maps to
	 * a DAVFile. The options dialog then acts on that single file.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, SlideItemView itemView, int position, long id) {
		DAVFile davFile = (DAVFile) mFileLisView.getRefreshableView().getAdapter().getItem(position);
		if(davFile != null && !isAttachmentPickerMode()){
			showTopicOptions(davFile);
			return true;
		}
		return false;
	}

	@Override
	public boolean hasAuthority(AdapterView<?> adapterView, SlideItemView itemView, int position, long id) {
		return false;
	}

	public void setMFileLisView(SlidePullToRefreshListView mFileLisView) {
		this.mFileLisView = mFileLisView;
	}

	public FileStorageAdapter  getMAdapter() {
		
		return mAdapter;
	}
	
	public void setMAdapter(FileStorageAdapter mAdapter) {
		this.mAdapter = mAdapter;
	}

	public Attachment getMAttachmentToSave() {
		return mAttachmentToSave;
	}


	public boolean isShouldFinish() {
		return shouldFinish;
	}
	public void setShouldFinish(boolean shouldFinish) {
		this.shouldFinish = shouldFinish;
	}
	
	public boolean isNewfolder() {
		return newfolder;
	}
	
	public void setNewfolder(boolean newfolder) {
		this.newfolder = newfolder;
	}

	public boolean isPickerMoveMode() {
		return pickerMoveMode;
	}
	public void setPickerMoveMode(boolean pickerMoveMode) {
		this.pickerMoveMode = pickerMoveMode;
	}
	
	public boolean isAttachmentPickerMode() {
		return isAttachmentPickerMode;
	}
	public void setAttachmentPickerMode(boolean isAttachmentPickerMode) {
		this.isAttachmentPickerMode = isAttachmentPickerMode;
	}
	
	public List<DAVFile> getMovecheckedFiles() {
		return movecheckedFiles;
	}

	public void setMovecheckedFiles(List<DAVFile> movecheckedFiles) {
		this.movecheckedFiles = movecheckedFiles;
	}

	public boolean isPickerDownMode() {
		return pickerDownMode;
	}
	public void setPickerDownMode(boolean pickerDownMode) {
		this.pickerDownMode = pickerDownMode;
	}
	
	public boolean isPickerViewMode() {
		return pickerViewMode;
	}
	public void setPickerViewMode(boolean pickerViewMode) {
		this.pickerViewMode = pickerViewMode;
	}
	
	public boolean isNotUploadMode() {
		return notUploadMode;
	}
	public void setNotUploadMode(boolean notUploadMode) {
		this.notUploadMode = notUploadMode;
	}

	public int getAddedAttachmentCount() {
		return addedAttachmentCount;
	}
	public void setAddedAttachmentCount(int addedAttachmentCount) {
		this.addedAttachmentCount = addedAttachmentCount;
	}

	public boolean isMFromPicker() {
		return mFromPicker;
	}

	public void setMFromPicker(boolean mFromPicker) {
		this.mFromPicker = mFromPicker;
	}
	

	/**
	 * mAdapter must already be set through setMAdapter, because it is used here before anything
	 * else creates it. Server type, user id and storage URL are read from the application once,
	 * and getFileStorageRootUrl depends on them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		SyvivanApplicaiton syvivanApplicaiton = getSyvivanApplication();
		this.mServerType = syvivanApplicaiton.getServerType();
		this.mUserId = syvivanApplicaiton.getUsername();
		this.mFileStorageUrl = syvivanApplicaiton.getFileStorageUrl();
		mAdapter.setServerType(mServerType);
		super.onCreate(savedInstanceState);
		// Obtain the shared Tracker instance.
		Tracker tracker = getSyvivanApplication()
				.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		tracker.setScreenName("FileStorageListFragement");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(
				getBaseActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(
				getBaseActivity());
	}
	/**
	 * Registration here is paired with unregistering in onDestroyView. The bus handlers for
	 * WebDAVResult, PermissionPayload and Integer therefore run only while the view exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		EventBuses.BUS_COMPONENTS.register(this);
		
		View v = inflater.inflate(R.layout.fragment_file_list, container, false);
		return v;
	}

	/**
	 * The order matters. initTop finds the buttons that the mode setters use, and initView creates
	 * mFileLisView, which list and the navigator code dereference. Only after that can the first
	 * listing start.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		log(" FileStorageListFragement onActivityCreated " + getFileStorageRootUrl() );
		initTop();
		initView();
		initBottom();
		
		setFullyLoaded(false);
		// After setUploadFileList, the fragment reopens the directory chosen for the batch and
		// immediately offers resize sizes for the pending files. Otherwise it starts at the
		// storage root.
		if(mFileListChk){
			list(getCurrentDirectory());
			sendFileList(mFilePathArray);
		}else {
			list(getFileStorageRootUrl());
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		EventBuses.BUS_COMPONENTS.unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onViewStateRestored(Bundle  savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		updateActionBarTitle("mn_storage");

	}

	public boolean getEditDode(){
		return mAdapter.isEditMode();
	}
	/**
	 * The checks run in sequence, and a later setter overrides an earlier one. For example,
	 * outside picker down mode with picker view and picker move set and edit mode off, the slide
	 * layout is first applied and then replaced by setSaveMode. The save button is also forced
	 * visible whenever move paths are pending.
	 */
	@Override
	public void updateActionBar() {
		updateActionBarTitle("mn_storage");
		if (mAdapter.isEditMode()) {
			setFolderNavigatorEnabled(false);
			setCancelMode();
		} else {
			setSlideMode();
		}
		if(!mMoveFiles.isEmpty()){
			mBtnSave.setVisibility(View.VISIBLE);
		}
		if(!isPickerDownMode()) {
			if (isPickerViewMode()) {
				if (mAdapter.isEditMode()) {
					setCancelMode();
				} else if (isPickerMoveMode()) {
					setSaveMode();
				} else if (mFromPicker) {
					setCancelMode();
				} else {
					setSlideMode();
				}
			} else {
				setUploadMode();
			}
		}
	}

	@Override
	public void onFragmentStop() {
		super.onFragmentStop();
	}

	/**
	 * Handles the back press; returning false consumes it. Undo steps run in a fixed priority:
	 * collapse an open FAB menu, close an open slide row, then leave edit mode. After that, unless
	 * shouldFinish is set, the fragment climbs one folder in the breadcrumb.
	 */
	@Override
	public boolean isFinishEnabled() {
		if(mFABtn_1!=null) {
			if (mFABtn_1.isExpanded()) {
				mFABtn_1.toggle();
				return false;
			}
		}
		if (mFileLisView.hasItemViewOpen()) {
			mFileLisView.closeAnimation();
			return false;
		}
		if (mAdapter.isEditMode()) {
			// A throwaway view carrying the action_cancel id routes the exit through
			// onControlClick, the same path a button tap takes.
			View v = new View(getApplicationContext());
			v.setId(R.id.action_cancel);
			onControlClick(v);
			return false;
		}
		if (shouldFinish) {
			return super.isFinishEnabled();
		}
		ViewGroup folderGroup = (ViewGroup)getView().findViewById(R.id.file_storage_folder_navigator);
		int childCount = folderGroup.getChildCount();
		// With no breadcrumbs the user is at the root. In move mode, the back press cancels the
		// pending move and clears its state instead of closing. Otherwise it returns true so the
		// host may finish.
		if (childCount == 0) {
			if(pickerMoveMode){
				setPickerMoveMode(false);
				mMoveFiles = new HashSet<String>();
				movecheckedFiles = new ArrayList<DAVFile>();
				mAdapter.setMoveFilesClear();
				mAdapter.notifyDataSetChanged();
				updateActionBar();
				return false;
			}
			return true;
		}
		// The last breadcrumb is the current folder, so the target is the second to last. For
		// example, crumbs docs, docs/a and docs/a/b give index 1 and list docs/a. A single crumb
		// gives index -1 and lists the root.
		int index = childCount - 1;
		index = index - 1;
		if (index < 0) {
			list(getFileStorageRootUrl());
		} else {
			String path = (String)folderGroup.getChildAt(index).getTag();
			log("back to path : " + path);
			list(path);
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Collapsing the FAB menu hides the backdrop layout that appears while it is expanded. In
	 * attachment picker mode the menu is hidden and the action buttons are never looked up.
	 */
	private void initBottom(){
		mFabBackLay =(FrameLayout)getView().findViewById(R.id.bottom_fab_back_lay);
		mFABtn_1 = (FloatingActionsMenu) getView()
				.findViewById(R.id.bottom_fab_right_more_btn);
		mFABtn_1
				.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {

					@Override
					public void onMenuExpanded() {
						mFabBackLay.setVisibility(View.VISIBLE);
					}

					@Override
					public void onMenuCollapsed() {
						mFabBackLay.setVisibility(View.GONE);
					}
				});
		if (isAttachmentPickerMode()) {
			mFABtn_1.setVisibility(View.GONE);
		} else {
			// The layout holds two sets of action buttons, suffixed 1 and 2. The theme flag
			// decides which set is bound and localized, and onControlClick accepts the ids of both
			// sets.
			if(!AllThemes.darkTheme){
				mFolderBtn = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_new_folder1);
				mFABtn_Photo = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_photo1);
				mFABtn_Photo_Album = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_photo_album1);
				mFABtn_Movi = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_movi1);
				mFABtn_Movi_Album = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_movi_album1);
				mFABtn_File_device = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_file_divice1);
				applyLocalizedLangaugeFab(R.id.file_storage_action_new_folder1,"con_new_folder");
				applyLocalizedLangaugeFab(R.id.file_storage_action_photo1,"file_take_photo");
				applyLocalizedLangaugeFab(R.id.file_storage_action_photo_album1,"file_choose_from_album");
				applyLocalizedLangaugeFab(R.id.file_storage_action_movi1,"file_take_video");
				applyLocalizedLangaugeFab(R.id.file_storage_action_movi_album1,"file_video_choose_from_album");
				applyLocalizedLangaugeFab(R.id.file_storage_action_file_divice1,"file_choose_local_storage");
			}else{
				mFolderBtn = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_new_folder2);
				mFABtn_Photo = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_photo2);
				mFABtn_Photo_Album = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_photo_album2);
				mFABtn_Movi = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_movi2);
				mFABtn_Movi_Album = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_movi_album2);
				mFABtn_File_device = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_file_divice2);
				applyLocalizedLangaugeFab(R.id.file_storage_action_new_folder2,"con_new_folder");
				applyLocalizedLangaugeFab(R.id.file_storage_action_photo2,"file_take_photo");
				applyLocalizedLangaugeFab(R.id.file_storage_action_photo_album2,"file_choose_from_album");
				applyLocalizedLangaugeFab(R.id.file_storage_action_movi2,"file_take_video");
				applyLocalizedLangaugeFab(R.id.file_storage_action_movi_album2,"file_video_choose_from_album");
				applyLocalizedLangaugeFab(R.id.file_storage_action_file_divice2,"file_choose_local_storage");
			}
		}
	}

	/**
	 * Does nothing in attachment picker mode, where initBottom left the action button fields
	 * unset. The whole FAB menu is hidden during edit mode, picker down mode and picker move mode.
	 * In not-upload mode only the new-folder action stays visible.
	 */
	private void updateBottomMenu(){
		boolean isEditMode = false;
		if (isAttachmentPickerMode()) {
			return;
		}
		if (mAdapter != null && mAdapter.isEditMode()) {// edit mode Edit is current Action
			isEditMode = true;
		}
		if(isEditMode){
			mFABtn_1.setVisibility(View.GONE);

		} else  {
			if (isPickerDownMode() || isPickerMoveMode()) {//disp None
				mFABtn_1.setVisibility(View.GONE);
			}else{
				mFABtn_1.setVisibility(View.VISIBLE);
				if (isNotUploadMode()) {
					mFolderBtn.setVisibility(View.VISIBLE);
					mFABtn_Photo.setVisibility(View.GONE);
					mFABtn_Photo_Album.setVisibility(View.GONE);
					mFABtn_Movi.setVisibility(View.GONE);
					mFABtn_Movi_Album.setVisibility(View.GONE);
					mFABtn_File_device.setVisibility(View.GONE);
				} else {
					mFolderBtn.setVisibility(View.VISIBLE);
					mFABtn_Photo.setVisibility(View.VISIBLE);
					mFABtn_Photo_Album.setVisibility(View.VISIBLE);
					mFABtn_Movi.setVisibility(View.VISIBLE);
					mFABtn_Movi_Album.setVisibility(View.VISIBLE);
					mFABtn_File_device.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void initTop(){
		mBtnCancel = (ImageButton) getView().findViewById(R.id.action_close);
		mBtnSave = (ImageButton) getView().findViewById(R.id.action_save);
		mBtnSave.setOnClickListener(onMenuClickListener);
	}
	/**
	 * This is the only mode setter that checks for null buttons. setSlideMode, setCancelMode and
	 * setUploadMode all leave cancel visible and save hidden; only setSaveMode shows both buttons.
	 */
	void setSlideMode() {
		if(mBtnCancel!=null && mBtnSave!=null){
			mBtnCancel.setVisibility(View.VISIBLE);
			mBtnSave.setVisibility(View.GONE);
		}
	}
	void setCancelMode() {
		mBtnCancel.setVisibility(View.VISIBLE);
		mBtnSave.setVisibility(View.GONE);

	}
	void setSaveMode() {
		mBtnCancel.setVisibility(View.VISIBLE);
		mBtnSave.setVisibility(View.VISIBLE);
	}
	void setUploadMode() {
		mBtnCancel.setVisibility(View.VISIBLE);
		mBtnSave.setVisibility(View.GONE);
	}
	/**
	 * Wires the list view and must run after initTop. The adapter receives the same set object as
	 * mMoveFiles, so disabled rows follow that set until the field is replaced.
	 */
	private void initView() {
		mAdapter.setFilesToDisable(mMoveFiles);
		TextView actionBarTitle = (TextView)getView().findViewById(R.id.action_bar_title);
		actionBarTitle.setText(getLocalizedStatus("mn_storage"));

		mFileLisView = (SlidePullToRefreshListView) getView().findViewById(R.id.file_storage_list);
		mFileLisView.setOnItemClickListener(getOnItemClickListener());
		setFileEmptyView();
		rootFolder  = (ImageView)getView().findViewById(R.id.file_storeage_root);
		folderNavi =  (LinearLayout)getView().findViewById(R.id.fs_navigators_parent);
		ListView list = mFileLisView.getRefreshableView();
		// A one-pixel footer view is added before setAdapter, which is where the list accepts
		// footers.
		View footer = new View(getBaseActivity().getApplicationContext());
		ListView.LayoutParams params = null;
		params = new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,1);
		footer.setLayoutParams(params);
		list.addFooterView(footer);
		list.setAdapter(mAdapter);
		mFileLisView.setOnSlideItemClickListener(this);
		mFileLisView.setOnSlideItemLongClickListener(this);
		// While the list is dragged or flung, the FAB menu slides down by 400 pixels. When
		// scrolling stops, it animates back to the scroll offset read at the start of the
		// callback. The pending animation is cancelled first so the two animations don't fight.
		mFileLisView.setOnSlideScrollListener(new SlidePullToRefreshListView.OnSlideScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(mFABtn_1==null) {
					return ;
				}
				int scrollY = mFABtn_1.getScrollY();
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
					mFABtn_1.animate().cancel();
					mFABtn_1.animate().translationYBy(400);
				}
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					mFABtn_1.animate().cancel();
					mFABtn_1.animate().translationY(scrollY);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// Pull to refresh hides the empty view and reloads the current directory. The spinner
		// stops in onEventMainThread(WebDAVResult) through onRefreshComplete.
		mFileLisView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
				mFileLisView.setEmptyViewVisibile(false);
				list(getCurrentDirectory());
			}
		});
		// The storage token is sent as a cookie header on every FileStorageJob built from this
		// map. Download paths refresh the token before each use.
		mCookie.put("Cookie", "MLSTORAGE="+ getDfToken());
		mFileLisView.setEmptyViewVisibile(false);
	}
	@Override
	public void localize() {
		super.localize();
	}

	@Override
	public SlidePullToRefreshListView getSlidePullToRefreshListView() {
		return mFileLisView;
	}

	/**
	 * Request headers shared by all list, create, rename, delete and move jobs. The only key used
	 * is Cookie.
	 */
	protected Map<String, String> mCookie = new HashMap<String, String>();
	private SlidePullToRefreshListView mFileLisView;
	/**
	 * Local image paths waiting to be uploaded as a batch, set by setUploadFileList and offered
	 * for resizing in onActivityCreated.
	 */
	private ArrayList<String>  mFilePathArray = new ArrayList<String>();

	private boolean mFileListChk = false;
	private int mUploadFileCount = 0;
	/**
	 * Starts an asynchronous listing, whose result arrives in onEventMainThread(WebDAVResult). If
	 * a slide row is open, the tap only closes it, and neither the current directory nor the list
	 * changes. The loading bar is skipped when the pull-to-refresh spinner is already showing.
	 */
	public void list(String uri) {
		log(" FileStorageListFragement list " + uri );
		if (mFileLisView.hasItemViewOpen()) {
			mFileLisView.closeAnimation();
			return;
		} else{
			if(!mFileLisView.isRefreshing()) {
				showLoadingBar();
			}
			if(!isPickerDownMode()) {
				setSlideMode();
			}
			if(WebDavActionType.UPLOADFINISH==mActionType){
				setCancelMode();
			}
		}

		// The current directory is updated before the job runs. The result handler, breadcrumb
		// builder, appendPath and uploads all read it.
		mCurrentDirectory = uri;
		mAdapter.setEditMode(false);
		setFolderNavigatorEnabled(true);
		log(" FileStorageListFragement FileStorageJob " + uri );
		FileStorageJob list = new FileStorageJob(
				mCookie, WebDavActionType.LIST, this);
		list.setDAVPathParameters(uri);
				// JobRunner runs the job only when the device is connected.
				JobRunner.runIfConnectedToNetwork(getApplicationContext(),list);

	}
	/**
	 * Sets newfolder so the result handler skips the move-mode reset for this one result and
	 * clears the flag instead. The caller supplies the trailing slash, for example "reports/",
	 * which appendPath joins onto the current directory.
	 */
	public void create(String newFolder) {
		showLoadingBar();
		newfolder = true;
		FileStorageJob create = new FileStorageJob(
				mCookie, WebDavActionType.CREATE, this);
		create.setDAVPathParameters(appendPath(newFolder).toString());
		JobRunner.runIfConnectedToNetwork(getApplicationContext(),create);

	}

	/**
	 * Returns the text after the last dot, or the whole name when there is none. For example,
	 * "a.tar.gz" gives "gz". String.split drops trailing empty parts, so "file." gives "file".
	 */
	public static String fileType(String filename) {
		String[] split = filename.split("\\.");
		return split[split.length-1];
	}

	/**
	 * Unlike fileType, a name with no dot yields an empty string. For example, "/s/u/a.jpg" gives
	 * "jpg" and "/s/u/notes" gives "".
	 */
	private static String extensionOf(String path) {
		String name = getFilenameFromUrl(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
	/**
	 * Both arguments are full paths, the second being the new location. showRenameDialog sends
	 * folders here with a trailing slash.
	 */
	public void rename(String file, String newFolder) {
		log(String.format("rename from %s to %s", file, newFolder));
		showLoadingBar();
		FileStorageJob create = new FileStorageJob(
				mCookie, WebDavActionType.RENAME, this);
		create.setDAVPathParameters(file, newFolder);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(),create);
	}
	public void renameWithDiffType(String file, String newFolder) {
		log(String.format("rename from %s to %s", file, newFolder));
		// A rename that changes the extension is dropped here with no loading bar and no message,
		// e.g. a.jpg to a.png. Both arguments are full paths, so the comparison is on the text
		// after the last dot of each file name, empty when there is none.
		if(!extensionOf(file).equals(extensionOf(newFolder))){
			return;
		}
		showLoadingBar();
		FileStorageJob create = new FileStorageJob(
				mCookie, WebDavActionType.RENAME, this);
		create.setDAVPathParameters(file, newFolder);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(),create);
	}

	/**
	 * An empty or null collection returns before the loading bar appears, so no job is sent. The
	 * paths are copied into an array because the job takes varargs.
	 */
	public void delete(Collection<String> paths) {
		if (paths == null || paths.isEmpty()) {
			return ;
		}
		String[] pathArray = new String[paths.size()];
		int i = 0;
		for (String path : paths) {
			pathArray[i++] = path;
		}
		showLoadingBar();
		FileStorageJob create = new FileStorageJob(
				mCookie, WebDavActionType.DELETE, this);
		create.setDAVPathParameters(pathArray);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(),create);

	}

	/**
	 * The move destination, remembered so the result handler lists it after a successful move and
	 * then resets it to an empty string.
	 */
	private String mMoveToDirectory;
	private List<DAVFile> movecheckedFiles = new ArrayList<DAVFile>();
	/**
	 * In picker move mode the given list is the source; otherwise the adapter's checked rows are.
	 * If that choice is empty, a non-null toMove is used as a fallback, and with nothing left the
	 * call returns silently.
	 */
	public void move(String destination,List<DAVFile> toMove) {
		List<DAVFile> files = new ArrayList<DAVFile>();
		log("mv to :" + destination);
		if(pickerMoveMode){

			files.addAll(toMove);
		}else {
			files = mAdapter.getCheckedItems();
		}
		if(files.isEmpty() && toMove !=null){
			files.addAll(toMove);
		}
		log("mv :" + files.toString());
		if (files.isEmpty()) {
			return;
		}

		// A folder may not be moved below itself. For example, folder path "/s/u/a/" and
		// destination "/s/u/a/b/" match the prefix, so the whole move is refused with a dialog.
		for (DAVFile davFile : files) {
			if(davFile.isFolder() && destination.startsWith(davFile.getPath())){
				showAlertInformDialog("You cannot move folder into itself");
				return;
			}
		}
		String[] path = new String[files.size()];

		int i = 0;
		for (DAVFile davFile : files) {
			path[i] = davFile.getPath();
			i++;
		}
		mMoveToDirectory =  destination;
		mAdapter.setEditMode(false);
		showLoadingBar();
		FileStorageJob file_move = new FileStorageJob(
				mCookie, WebDavActionType.MOVE, this);
		file_move.setDAVPathParameters(path);
		file_move.setMoveToDirectory(destination);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), file_move);
		// Move state is cleared as soon as the job is queued, before its result arrives, so a
		// failed move also leaves nothing pending. New set and list objects replace the old ones
		// instead of clearing them.
		mMoveFiles = new HashSet<String>();
		movecheckedFiles = new ArrayList<DAVFile>();
		mAdapter.setMoveFilesClear();
	}


	
	/**
	 * Marks the next WebDAVResult as belonging to a folder creation; the result handler then
	 * resets it.
	 */
	private boolean newfolder = false;
	/**
	 * True while this fragment serves as the move destination picker. It changes the move source,
	 * the back behaviour and the save button state.
	 */
	private boolean pickerMoveMode  = false;

	/**
	 * Prompts for a folder name. The positive button starts disabled and is enabled only while the
	 * field has text.
	 */
	void showAddFolderDialog() {
		View view = getLayoutInflater().inflate(R.layout.view_alert_dialog_input, null);
		final EditText input = (EditText) view.findViewById(R.id.view_alert_dialog_edit_input);
		input.setBackgroundResource(R.drawable.button_selector_sys_edit_text);
		input.setSingleLine(true);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {       
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newFolder = input.getText().toString().trim();
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE: {
						log("user input :" + newFolder);
						// A folder name is rejected if it contains a dot, can't be created as a
						// cache file, or contains a disallowed character. Names that already exist
						// in the current listing are rejected too.
						if(!isValidPath(newFolder, true) || newFolder.trim().length()==0){
							showAlertInformDialog(getLocalizedString("toast_filestorage_invalid_foldername"));
							return;
						}
						if(mAdapter.fileExists(newFolder)){
							showAlertInformDialog(getLocalizedString("toast_filestorage_duplicate_name"));
							return;
						}
						SoftKeyboardUtils.hideSoftKeyBoardForView(input);
						// The trailing slash marks the path as a collection for the create
						// request.
						create(newFolder + "/");
						dialog.dismiss();
				}
					break;
					case DialogInterface.BUTTON_NEGATIVE:{
						dialog.dismiss();
					break;
					}
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(getLocalizedString("cm_add_folder_info"));
		builder.setView(view);
		String positive = getLocalizedString("btn_done");
		String negative = getLocalizedString("btn_cancel");
		builder.setPositiveButton(positive, listener);
		builder.setNegativeButton(negative, listener);
		final	AlertDialog dialog = builder.show();
		// Replacing the button's click listener after show() keeps the dialog open on invalid
		// input. The builder's own handler would dismiss the dialog on any press.
		dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
		SoftKeyboardUtils.showSoftKeyBoardForView(input);//처음부터 키보드 노출
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard Done action runs the same validation as the button. On an empty
				// field the key is consumed and nothing happens.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if(v.length() == 0){
						return true;
					}
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					return true;
				}
				return false;
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean enabled = s.length() > 0 ;
				dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(enabled);
			}
		});
	}

	/**
	 * Renames a file or folder in the current directory. Save is enabled only when the text is
	 * non-empty and differs from the old name.
	 */
	void showRenameDialog(final  DAVFile file) {
		View view = getLayoutInflater().inflate(R.layout.view_alert_dialog_input, null);
		final EditText input = (EditText) view.findViewById(R.id.view_alert_dialog_edit_input);
		input.setText(file.getFilename());
		input.setSelection(input.length());
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {       
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newName = input.getText().toString();
				// file names are sent without whitespace
				if (!file.isFolder()) {
					newName = newName.replaceAll("\\s", "");
				}
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					log("user input :" + newName);
					// Comparing after whitespace removal means a file name that differs only by
					// spaces counts as unchanged and simply closes the dialog.
					if(file.getFilename().equals(newName)){
						dialog.dismiss();
						return;
					}
					// Besides the isValidPath rules, a name made only of spaces or containing '#'
					// is refused. The message names a folder or a file to match the item.
					if (!isValidPath(newName, file.isFolder())|| newName.trim().length()==0 || newName.contains("#")) {//trim end or tail is zero length
						if(file.isFolder()){
							showAlertInformDialog(getLocalizedString("toast_filestorage_invalid_foldername"));
						}else{
							showAlertInformDialog(getLocalizedString("toast_filestorage_invalid_filename"));
						}
						return;
					}
					if (mAdapter.fileExists(newName)) {
						showAlertInformDialog(getLocalizedString("toast_filestorage_duplicate_name"));
						return;
					}

					newName = Uri.parse(mCurrentDirectory).buildUpon().appendEncodedPath(newName).build().toString();
					// Files go through renameWithDiffType, which silently drops a change of
					// extension. Folders go through rename with a trailing slash added.
					if(!file.isFolder()) {
						renameWithDiffType(file.getPath(), newName + (file.isFolder() ? "/" : ""));
					}else{
						rename(file.getPath(), newName + (file.isFolder() ? "/" : ""));
						}
					dialog.dismiss();
					mAdapter.setEditMode(false);
					mAdapter.notifyDataSetChanged();
				
				break;
				case DialogInterface.BUTTON_NEGATIVE://cancel btn
					dialog.dismiss();
				break;
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage(getLocalizedString("btn_edit"));
		builder.setView(view);
		String positive = getLocalizedString("btn_save");
		String negative = getLocalizedString("btn_cancel");
		builder.setPositiveButton(positive, listener);
		builder.setNegativeButton(negative, listener);
		final AlertDialog dialog = builder.show();
		dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
		SoftKeyboardUtils.showSoftKeyBoardForView(input);//처음부터 키보드 노출
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if(v.length() == 0){
						return true;
					}
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
					return true;
				}
				return false;
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean enabled =  !(s.toString().equals(file.getFilename()))  && s.length() > 0 ;
				dialog.getButton(Dialog.BUTTON_POSITIVE).setEnabled(enabled);
			}
		});
	}

	public FileStorageAdapter getAdapter() {
		return mAdapter;
	}
	/**
	 * Static, so every instance of this fragment, and setUploadFileList calls made before the view
	 * exists, all share one current directory.
	 */
	private static String mCurrentDirectory;
	public String getCurrentDirectory(){return mCurrentDirectory;}

	Uri appendPath(String dirName) {
		return Uri.parse(mCurrentDirectory).buildUpon().appendEncodedPath(dirName).build();
	}

	/**
	 * Returns false for empty or blank input. For directories it also rejects any dot, so "v1.2"
	 * is refused as a folder name but allowed for a file.
	 */
	boolean isValidPath(String dirname, boolean isDir) {
		if (TextUtils.isEmpty(dirname)) {
			return false;
		}
		if (TextUtils.isEmpty(dirname.trim())) {
			return false;
		}
		if (isDir && dirname.indexOf(".") >= 0 ) {
			return false;
		}
		// A name the local file system refuses in the cache directory is treated as invalid for
		// the server too.
		if (".".equalsIgnoreCase(dirname) || !canCreateFile(dirname)) {
			return false;
		}
		int length = dirname.length();
		// Each character is checked on its own against StringUtils.disAllowedCharSet. A whitespace
		// character trims to an empty string before the lookup.
		for (int i = 0; i < length; i++) {
			char c = dirname.charAt(i);
			String s = String.valueOf(c);
			if(StringUtils.disAllowedCharSet.contains(s.trim())){
				return false;
			}
		}
		// Only an exception from building the URI counts as a failure here; any URI that builds
		// passes.
		try {
			// we just concerned about exceptions
			return appendPath(dirname) != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Probes the name by creating an empty file in the app cache directory and deleting it at
	 * once. An existing file of that name passes without the probe, and an IOException or a
	 * refused create fails.
	 */
	boolean canCreateFile(String filename) {
		File f = new File(getApplicationContext().getCacheDir(), filename);
		if (f.exists()) {
			return true;
		}
		try {
			if (f.createNewFile()) {
				f.delete();
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	 /**
	  * Rebuilds the breadcrumb bar for currDir. An empty value leaves the bar unchanged.
	  */
	 void updateFolderNavigators(final String currDir) {
		if (TextUtils.isEmpty(currDir)) {
			return;
		}
		// Tapping a breadcrumb first closes an open slide row. It is ignored while a navigation is
		// in flight or edit mode is on. Tapping the current folder just resets the in-flight
		// counter.
		final View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFileLisView.hasItemViewOpen()) {
					mFileLisView.closeAnimation();
					return;
				}
				if (mOps.intValue() > 0) {
					return;
				}						
				if (mAdapter.isEditMode()) {//edit mode block
					return;
				}
				String path = (String) v.getTag();
				if (!path.equals(currDir)) {
					mOps.incrementAndGet();
					list((String) v.getTag());
				} else {
					mOps.set(0);
				}
			}
		};
		List<String> paths = new ArrayList<String>();

		// Uri path segments omit empty parts, so a trailing slash on currDir leaves no empty
		// breadcrumb.
		paths.addAll(Uri.parse(currDir).getPathSegments());
		rootFolder  = (ImageView)getView().findViewById(R.id.file_storeage_root);
		rootFolder.setTag(getFileStorageRootUrl());
		rootFolder.setOnClickListener(onClick);


		LinearLayout ll = (LinearLayout)getView().findViewById(R.id.file_storage_folder_navigator);
		ll.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		Uri.Builder builder = Uri.parse(getFileStorageRootUrl()).buildUpon();
		List<String> rootSegments = getFileStorageRootPathSegments();
		// The root URL's own segments are dropped when they are a prefix of the current path. For
		// example, a root with segments [s, u1] and a current path [s, u1, docs, 2020] leave docs
		// and 2020. Their tags become the root plus "/docs" and the root plus "/docs/2020".
		if (paths.size() >= rootSegments.size() && paths.subList(0, rootSegments.size()).equals(rootSegments)) {
			paths.subList(0, rootSegments.size()).clear();
		}
		for (String p : paths) {
			builder = builder.appendEncodedPath(p);
			Uri u = builder.build();
			LinearLayout  view  = (LinearLayout)inflater.inflate(R.layout.viewlet_file_storage_folder_navigation, null);
			view.setTag(u.toString());
			view.setOnClickListener(onClick);
			TextView textView = (TextView) view.findViewById(R.id.file_storage_navigator_middle_text);
			textView.setText(p);
			
			view.findViewById(R.id.file_storage_navigator_right_arrow).setVisibility(View.GONE);
			
			ll.addView(view);
		}
		final HorizontalScrollView folderScroller = (HorizontalScrollView)getView().findViewById(R.id.fs_navigator_scroller);
		// The scroll to the right end is delayed so the newly added crumbs are laid out first,
		// which keeps the current folder in view.
		folderScroller.postDelayed(new Runnable() {
			@Override
			public void run() {
				folderScroller.fullScroll(View.FOCUS_RIGHT);
			}
		}, 100);

	}
	/**
	 * Disabling also turns off pull to refresh, so no reload starts while rows are being checked
	 * in edit mode.
	 */
	void setFolderNavigatorEnabled(boolean enabled) {
		rootFolder.setEnabled(enabled);
		folderNavi.setEnabled(enabled);
		mFileLisView.setMode(enabled ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
	}

	/**
	 * For any scheme other than "http", an "https" protocol is registered with a socket factory
	 * and the URI's port. An absent port (-1) becomes 443. Protocol.registerProtocol is
	 * process-wide in Commons HttpClient, so the registration affects every HttpClient, not just
	 * the one returned.
	 */
	HttpClient getHttpClient(String url) {
		log("uri :" + url);
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme().toLowerCase();
		int port = uri.getPort();
		HttpClient httpClient = null;
		if ("http".equals(scheme)) {
			httpClient = new HttpClient();
		} else {
			if (port < 0) {
				port = 443;
			}
			final Protocol https = new Protocol("https", new SSLProtocolSocketFactory(), port);
			httpClient = new HttpClient();
			Protocol.registerProtocol("https", https);
		}
		return httpClient;
	}

	@Override
	public void onControlClick(final View v) {
		mFileLisView.closeAnimation();
		if (mFABtn_1 != null && mFABtn_1.isExpanded() ) {
			mFABtn_1.toggle();
		}
		// All pick flags are cleared first, so a flag left over from an earlier prompt can't
		// trigger a second action in the permission handler.
		isPickGallery = isPickVideo = isPickLocal = false;
		switch (v.getId()) {
			// When rows are checked in edit mode, close only leaves edit mode; otherwise the base
			// class handles it.
			case R.id.action_close:
				if (mAdapter != null && mAdapter.isEditMode()) {//cancel check
					editModecancel();
					break;
				}
				super.onControlClick(v);
				break;
			case R.id.action_photo_upload:
				setSlideMode();
				setFolderNavigatorEnabled(true);
				mFileLisView.setClickable(true);
				mAdapter.setEditMode(false);
				mAdapter.notifyDataSetChanged();
				updateBottomMenu();
				showAttachmentOptions();
				break;
			case R.id.bottom_fab_back_lay:
				if (mFABtn_1 != null && mFABtn_1.isExpanded() ) {
					mFABtn_1.toggle();
				}
				break;
			// New folder opens FileStorageFolderAddFragment with the current listing, which it
			// receives for its own name checks, rather than using showAddFolderDialog.
			case R.id.file_storage_action_new_folder1:
			case R.id.file_storage_action_new_folder2:
				if (mAdapter == null) {
					return;
				}
				FileStorageFolderAddFragment addFragmentBackup = new FileStorageFolderAddFragment();
				addFragmentBackup.setActionType(WebDavActionType.CREATE);
				addFragmentBackup.setCurrentDirectory(mCurrentDirectory);
				List<DAVFile>	allFiles = mAdapter.getAllItem();
				addFragmentBackup.setFiles(allFiles);
				addFragment(addFragmentBackup, FileStorageFolderAddFragment.TAG);

				break;
			case R.id.file_storage_action_photo1:
			case R.id.file_storage_action_photo2:
					// The flag is set before the permission check. If the check prompts instead of
					// passing, onEventMainThread(PermissionPayload) starts the camera once
					// permission arrives.
					isPickGallery = true;
					if(getBaseActivity().checkCameraPermission(TAG)) {
						takePhoto();//take
					}
					break;
			case R.id.file_storage_action_photo_album1:
			case R.id.file_storage_action_photo_album2:
				isPickGallery = true;
					if(getBaseActivity().checkPermission("android.permission.READ_EXTERNAL_STORAGE", TAG)) {
						// The upload directory is stored on the application object because
						// PhotoFolderListFragment is a separate fragment that needs it.
						getSyvivanApplication().setFilestorageUploadCurrentDirectory(mCurrentDirectory);
						PhotoFolderListFragment picFragment = new PhotoFolderListFragment();
						addFragment(picFragment, PhotoFolderListFragment.TAG);
					}
				break;
			case R.id.file_storage_action_movi1:
			case R.id.file_storage_action_movi2:
				isPickVideo = true;
				if(getBaseActivity().checkCameraPermission(TAG)) {
					takeVideo();
				}
				break;
			case R.id.file_storage_action_movi_album1:
			case R.id.file_storage_action_movi_album2:
				isPickVideo = true;
				if(getBaseActivity().checkPermission("android.permission.READ_EXTERNAL_STORAGE", TAG)) {
					takeVideoAlbum();
				}
				break;

			case R.id.file_storage_action_file_divice1:
			case R.id.file_storage_action_file_divice2:
				isPickLocal = true;
				if(getBaseActivity().checkPermission("android.permission.READ_EXTERNAL_STORAGE", TAG)) {
					takeLocal();
				}
				break;

			case R.id.file_storage_action_camera_gallery:
				showAttachmentOptions();
				break;
			// Enters edit mode unless the list is empty. In attachment picker mode the save button
			// is shown but stays disabled until something enables it.
			case R.id.file_storage_action_edit_mode://FILE CHECKER
				if(mAdapter.isEmpty()){
					return;
				}
				if(isAttachmentPickerMode()){
					setSaveMode();
					mBtnSave.setEnabled(false);
				}else {
					setCancelMode();
				}
				setFolderNavigatorEnabled(false);
				mFileLisView.setClickable(false);
				mAdapter.setEditMode(true);
				mAdapter.notifyDataSetChanged();
				updateBottomMenu();
				break;
			// Confirms, then deletes the paths of all checked rows. Edit mode is left before the
			// delete job is queued.
			case R.id.file_storage_action_delete:
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (which == DialogInterface.BUTTON_POSITIVE) {

						List<DAVFile> toDelete = mAdapter
								.getCheckedItems();
							List<String> paths = new ArrayList<String>();
							for (DAVFile check : toDelete) {
								paths.add(check.getPath());
							}
							setSlideMode();
							mAdapter.setEditMode(false);
							mAdapter.notifyDataSetChanged();
							mFileLisView.setEmptyViewVisibile(mAdapter.isEmpty());

							delete(paths);

					}
				}
			};
			showAlertConfirmDialog(getLocalizedString("alert_confirm_global_delete"),
					getLocalizedString("btn_done"),
					getLocalizedString("btn_cancel"), listener);

			break;
			// Opens the destination picker with this fragment as its target and the checked paths
			// as the files to move.
			case R.id.file_storage_action_move:
				FileStoragePickerFragement toMoveFragement = new FileStoragePickerFragement();
				toMoveFragement.setActionType(WebDavActionType.MOVE);
				toMoveFragement.setTargetFragment(FileStorageListFragementBackup.this, 0);
				toMoveFragement.setMoveFromDirectory(getCurrentDirectory());
				toMoveFragement.setFilesToMove(mAdapter.getCheckedFilePath());
				addFragment(toMoveFragement, FileStoragePickerFragement.TAG);
				break;
			// Rename works only when exactly one row is checked; any other count returns without a
			// message.
			case R.id.file_storage_action_rename:
				List<DAVFile> files = mAdapter.getCheckedItems();
				if(files.size()!=1){
					return;
				}
				FileStorageFolderAddFragment Fragment = new FileStorageFolderAddFragment();
				Fragment.setActionType(WebDavActionType.RENAME);
				Fragment.setTitle(files.get(0).getFilename());
				Fragment.setCurrentDirectory(mCurrentDirectory);
				Fragment.setFiles(mAdapter.getAllItem());
				addFragment(Fragment, FileStorageFolderAddFragment.TAG);
				break;
			// The slide button's tag holds the row position. The QR payload is the file path
			// encoded with ':' and '/' kept literal, followed by the encoded storage token as the
			// MLSTORAGE query parameter.
			case R.id.list_item_file_storage_slide_share_qr:
				Integer tag1 = (Integer) v.getTag();
				SlidePullToRefreshListView slistview = mFileLisView;
				ListView listView = slistview.getRefreshableView();
				ListAdapter adapter = listView.getAdapter();
				DAVFile davFile = (DAVFile) adapter.getItem(tag1);
				String file = Uri.encode(davFile.getPath(), ":/")+ "?MLSTORAGE=" + Uri.encode(getDfToken());
				log("qr url : " + Uri.encode(davFile.getPath(), ":/"));
				FileStorageQrFragment actionableFragment = new FileStorageQrFragment();
				actionableFragment.setQrData(file);
				addFragment(actionableFragment, FileStorageQrFragment.TAG);

				break;
			case R.id.list_item_file_storage_slide_rename:
				Integer tag = (Integer) v.getTag();
				SlidePullToRefreshListView listview = mFileLisView;
				ListView listView1 = listview.getRefreshableView();
				ListAdapter adapter1 = listView1.getAdapter();
				DAVFile davFile1 = (DAVFile) adapter1.getItem(tag);
				FileStorageFolderAddFragment folderFragement = new FileStorageFolderAddFragment();
				folderFragement.setTitle(davFile1.getFilename());
				folderFragement.setCurrentDirectory(mCurrentDirectory);
				folderFragement.setFiles(mAdapter.getAllItem());
				addFragment(folderFragement, FileStorageFolderAddFragment.TAG);
				break;
			// The slide delete finds the row's checkbox two parents up and checks it. It then
			// deletes every checked path, which includes rows checked earlier.
			case R.id.list_item_file_storage_slide_delete:
				View rootView = (View)v.getParent().getParent();
				View fileView = rootView.findViewById(R.id.file_check);
				if (fileView instanceof CompoundButton){
					((CompoundButton)fileView).setChecked(true);
					delete(mAdapter.getCheckedFilePath());
					mAdapter.clearCheckedItems();
				}
				break;
			// The slide move checks the row and then re-dispatches as the toolbar move action by
			// using a synthetic view with that id.
			case R.id.list_item_file_storage_slide_move:
				View rootView1 = (View)v.getParent().getParent();
				View fileView1 = rootView1.findViewById(R.id.file_check);
				if (fileView1 instanceof CompoundButton){
					((CompoundButton)fileView1).setChecked(true);
					View view = new View(getApplicationContext());
					view.setId(R.id.file_storage_action_move);
					onControlClick(view);
				}
				break;
			default:
				super.onControlClick(v);
		}
	}
	/**
	 * Restores browsing: navigation, pull to refresh and row clicks are enabled again and edit
	 * mode is cleared. When the action type is MOVE, the picker also returns from down mode to
	 * view mode.
	 */
	public void editModecancel() {
		setSlideMode();
		if (isAttachmentPickerMode()) {
		}
		setFolderNavigatorEnabled(true);
		mFileLisView.setClickable(true);
		mAdapter.setEditMode(false);
		if (WebDavActionType.MOVE == mActionType) {
			setPickerDownMode(false);
			setPickerViewMode(true);
		}
		mAdapter.notifyDataSetChanged();
		updateBottomMenu();
	}

	/**
	 * The dialog item indices 0 to 4 map to the cases in performAttachmentOption. Index 5, cancel,
	 * matches no case and just closes the dialog.
	 */
	void showAttachmentOptions() {//add file
		final String[] options = {
				getLocalizedString("file_take_photo"),
				getLocalizedString("file_choose_from_album"),
				getLocalizedString("file_take_video"),
				getLocalizedString("file_video_choose_from_album"),
				getLocalizedString("file_choose_local_storage"),
				getLocalizedString("btn_cancel"),
		};
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				performAttachmentOption(which);
				dialog.dismiss();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(options, listener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Mirrors the upload actions in onControlClick, but is keyed by dialog index instead of view
	 * id.
	 */
	void performAttachmentOption(int option) {
		isPickGallery = isPickVideo = isPickLocal = false;
		switch (option) {
			case 0:
				isPickGallery = true;
				if(getBaseActivity().checkCameraPermission(TAG)) {
					takePhoto();
				}
				break;
			case 1:
				isPickGallery = true;
				if(getBaseActivity().checkPermission("android.permission.READ_EXTERNAL_STORAGE", TAG)) {
					getSyvivanApplication().setFilestorageUploadCurrentDirectory(mCurrentDirectory);
					PhotoFolderListFragment picFragment = new PhotoFolderListFragment();
					addFragment(picFragment, PhotoFolderListFragment.TAG);

				}
			break;
			case 2:
				isPickVideo = true;
				if(getBaseActivity().checkCameraPermission(TAG)) {
					takeVideo();
				}
			break;
			case 3:
				isPickVideo = true;
				if(getBaseActivity().checkPermission("android.permission.READ_EXTERNAL_STORAGE", TAG)) {
					takeVideoAlbum();
				}
				break;
			case 4:
				isPickLocal = true;
				if(getBaseActivity().checkPermission("android.permission.READ_EXTERNAL_STORAGE", TAG)) {
					takeLocal();
				}
				break;
		}
	}

	/**
	 * Resolves the content URI to a file path and checks its size. Files over IMAGE_SIZE go to the
	 * resize dialog; smaller ones upload only if they decode as a bitmap.
	 */
	private void showPhoto(Uri photoUri) {
		if (!TextUtils.isEmpty(photoUri.getLastPathSegment())){
			String pathString = Utils.getFilePathFromContentUri(photoUri, getContentResolver());
			log("showPhoto" + pathString);
			File file = new File(pathString);
			long size = file.length();
			log("showPhoto length " + size);

			if (size > IMAGE_SIZE) {
				showResizeOptions(pathString, size);
				return;
			}
			bitmapChkToUpLoad(pathString);
		}
	}

	/**
	 * Returns the text after the last slash. A slash only at index 0 is not treated as a
	 * separator, so "/a.txt" comes back unchanged, and "a/b/" gives "".
	 */
	private static String getFilenameFromUrl(String url) {
		int start = url.lastIndexOf('/');
		if (start > 0) {
			return url.substring(start + 1);
		}
		return url;
	}

	/**
	 * @param videoUri
	 *            local Uri
	 */
	private void showVideo(Uri videoUri) {//gallery take video
		// A URI with an empty last segment is ignored.
		if (!TextUtils.isEmpty(videoUri.getLastPathSegment())) {
			String pathString = Utils.getFilePathFromContentUri(videoUri, getContentResolver());
			File file = new File(pathString);
			long size = file.length();
			String type = fileType(getFilenameFromUrl(pathString));
			// Only mp4 and 3gp are accepted, in all-lower or all-upper case, so "clip.Mp4" is
			// reported as unsupported.
			if((type.equals("mp4") || type.equals("MP4") || type.equals("3gp") || type.equals("3GP"))){
				if (size > ATTACHMENT_LIMIT) {
					String message = getLocalizedString("alert_file_exceed_limit");
					// The alert text's {limit} placeholder is filled from a string resource.
					message = message.replace("{limit}", getString(R.string.attch_limit));
					showAlertInformDialog(message, null);
					return;
				}

				uploadFile(getCurrentDirectory(), pathString);
			} else {
				String message = getLocalizedString("alert_unsupported_file_type");
				showAlertInformDialog(message, null);
			}
		}
	}

	/**
	 * Anything but RESULT_OK, including a cancelled picker, is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("reques code" + requestCode);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case Const.REQUEST_CODE_IMAGE_CAPTURE:
			case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
				// The camera may return no data URI when EXTRA_OUTPUT was given. In that case the
				// MediaStore row that takePhoto created is used.
				if (data == null || data.getData() == null){
					showPhoto(lastCaptureImage);
				} else {
					showPhoto(data.getData());
				}
				break;
			case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE: {
				Uri videoUri;
				if (data != null && data.getData() != null) {
					videoUri = data.getData();
					showVideo(videoUri);
				}
				break;
		}
		case ALBUM_VIDEO_ACTIVITY_REQUEST_CODE: {
			Uri videoUri;
			if (data != null && data.getData() != null) {
				videoUri = data.getData();
				showVideo(videoUri);
			}
			break;
		}
		case LOCAL_STORAGE_ACTIVITY_REQUEST_CODE: {//local file
			if (data != null && data.getData() != null) {
				showLocalFile(data.getData());
			} else {
				getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
			}
			break;
		}
	}
	}

	/**
	 * A URI without a scheme is rejected. On API 24 and above, and below it, the code first tries
	 * a real file path. If path resolution throws, the content is copied into the cache by
	 * SaveCacheFile and uploaded from there.
	 */
	private void showLocalFile(Uri uri) {
		if(uri.getScheme()==null){
			getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
			return;
		}
		if(Build.VERSION.SDK_INT >= 24){
			try {
			log("nougat local file");
			File getFile = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(),uri));
			// A file that is empty or missing has length 0 and is dropped without a message.
			if(getFile.length() == 0){
				return;
			}
			uploadFile(getCurrentDirectory(), getFile.getPath());
			}catch (IllegalStateException ie){
				log("nougat not local file");
				showLangPackLoadingBar("txt_file_saving");
				new SaveCacheFile(uri).execute();
			}
		}else {
			try {
				log("not nougat local file");
				String path = FilePathUtils.getPath(getBaseActivity(), uri);
				String fileName = FilePathUtils.getFileNameFromContentUri(uri, getContentResolver());
				Log.e("vv", "filepath = " + path);
				Log.e("vv", "filename = " + uri.getLastPathSegment());


				File getFile = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(),uri));
				if(getFile.length() == 0){
					return;
				}
				uploadFile(getCurrentDirectory(), getFile.getPath());
			} catch (IllegalStateException e) {
				log("not nougat not local file");
				showLangPackLoadingBar("txt_file_saving");
				new SaveCacheFile(uri).execute();
			} catch (NullPointerException e) {
				e.printStackTrace();
				showLangPackLoadingBar("txt_file_saving");
				new SaveCacheFile(uri).execute();
			}
		}

	}

	/**
	 * Must be called before onActivityCreated, which reads mFileListChk to reopen the given
	 * directory and offer resizing for the batch. A null directory keeps the current one.
	 */
	public void setUploadFileList(ArrayList<String> filePathArray, String currentDirectory){
		mFilePathArray = filePathArray;
		if (currentDirectory != null) {
			mCurrentDirectory = currentDirectory;
		}
		mUploadFileCount =0;
		mFileListChk = true;
	}



	/**
	 * Offers one size for the whole batch. The last index, cancel, and a negative index do
	 * nothing.
	 */
	public void sendFileList(final ArrayList<String> filePathArray){
		final String[] options = {
				String.format("%s", getLocalizedString("cm_resize_image_small")),
				String.format("%s", getLocalizedString("cm_resize_image_medium")),
				String.format("%s", getLocalizedString("cm_resize_image_actual")),
				getLocalizedString("btn_cancel"),
		};
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which != options.length - 1) {
					if (which < 0) {
						return;
					}
					performResizeOption(filePathArray, which);
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(options, listener);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Option 0 scales by 8, 1 by 4 and 2 by 1, each through BitmapUtils.
	 */
	void performResizeOption(ArrayList<String> fileList, int option) {
		String[] filepath = new String[fileList.size()];
		int count =0;
		for (String file:fileList) {
			String path =null;
			switch (option) {
				// Option 3, cancel, returns before any upload.
				case 3:
					return;
				case 2:
					path = BitmapUtils.getResizedFileByScale(getApplicationContext(), file, 1, true);
					break;
				case 1:
					log("resize by 4");
					path = BitmapUtils.getResizedFileByScale(getApplicationContext(), file, 4, true);
					log("resize by 4 " + path);
					break;
				case 0:
					path = BitmapUtils.getResizedFileByScale(getApplicationContext(), file, 8, true);
					log("scale by 8 " + path);
					break;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap == null) {
				continue;
			}
			// Only decodable results are stored, and they are packed to the front; only those are
			// uploaded. With 3 files and 1 failure the upload gets [p1, p2].
			filepath[count] = path;
			count ++;
		}
		if (count > 0) uploadFile(getCurrentDirectory(), Arrays.copyOf(filepath, count));
	}

	/**
	 * Same option numbering as the batch version, but for a single image: each chosen size goes
	 * through bitmapChkToUpLoad.
	 */
	void performResizeOption(String path, int option) {
		switch (option) {
			case 3:
				break ;
			case 2:
				BitmapUtils.getResizedFileByScale(getApplicationContext(), path, 1, true);
				bitmapChkToUpLoad(path);
				break;
			case 1:
				log("resize by 4");
				path = BitmapUtils.getResizedFileByScale(getApplicationContext(), path, 4, true);
				log("resize by 4 " + path);
				bitmapChkToUpLoad(path);
				break;
			case 0:
				path = BitmapUtils.getResizedFileByScale(getApplicationContext(), path, 8, true);
				log("scale by 8 " + path);
				bitmapChkToUpLoad(path);
				break;
		}

	}



	/**
	 * The labels show the estimated size for each choice. For a 4,194,304-byte photo, small is
	 * based on 524,288 bytes, medium on 1,048,576 and actual on 4,194,304, each formatted by
	 * ForumHelper.
	 */
	private void showResizeOptions(final String path, final long size) {
		String fileSizeFull = ForumHelper.humanReadableByteCount(size, true);
		String fileSizeQuarter = ForumHelper.humanReadableByteCount(size / 4, true);
		String fileSize8th = ForumHelper.humanReadableByteCount(size / 8, true);
		final TextView tv = new TextView(getBaseActivity());
		float pixels = tv.getTextSize();
		int hpadding = (int) ((int) (pixels / 2) * 1.5);
		int vpadding = (int) (pixels);
		tv.setPadding(hpadding, vpadding, hpadding, vpadding);
		final String[] options = {
				String.format("%s (%s)", getLocalizedString("cm_resize_image_small"), fileSize8th),
				String.format("%s (%s)", getLocalizedString("cm_resize_image_medium"), fileSizeQuarter),
				String.format("%s (%s)", getLocalizedString("cm_resize_image_actual"), fileSizeFull),
				getLocalizedString("btn_cancel"),
		};
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which != options.length - 1) {
					if (which < 0) {
						return;
					}
					performResizeOption(path, which);
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(options, listener);
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Uploads only when the file decodes as a bitmap, so a path from a failed resize is skipped
	 * silently.
	 */
	void bitmapChkToUpLoad(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if(bitmap == null){
			return;
		}
		uploadFile(getCurrentDirectory(), path);
	}




	/**
	 * A match needs both a case-insensitive URI match and an exactly equal size.
	 */
	boolean isFileAttached(List<Attachment> attachments, String uri, long fileSize) {
		log("isFileAttached......." + attachments);
		for (Attachment attachment : attachments) {
			boolean isSameUri = attachment.getUri().equalsIgnoreCase(uri);
			boolean isSameSize = (attachment.getSize() == fileSize);
			if (isSameUri && isSameSize) {
				return true;
			}
		}
		return false;
	}



	/**
	 * In edit mode, a tap toggles the row's checkbox and refreshes the FAB visibility.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, SlideItemView view, int pos, long id) {
		if (mAdapter.isEditMode()) {
			View v = view.findViewById(R.id.file_check);
			((CheckBox)v).toggle();
			updateBottomMenu();
		} else {
			if (mFileLisView.hasItemViewOpen()) {
				mFileLisView.closeAnimation();
				return;
			}
			DAVFile file = (DAVFile) parent.getAdapter().getItem(pos);
			// Items being moved can't be opened, so a folder can't be entered while it is the item
			// being moved.
			if (mMoveFiles.contains(file.getPath())) {
				return;
			}
			if (file.isFolder()) {
				// mOps lets only one folder tap through until a result arrives and resets it. The
				// tapped folder's name is joined to the current directory with a trailing slash.
				if (mOps.intValue() > 0) {
					return;
				}
				mOps.incrementAndGet();
				list(appendPath(((DAVFile) mFileLisView.getRefreshableView().getAdapter()
						.getItem(pos)).getFilename()).toString() + "/");
			} else {
				// A file tap resets the counter and fetches the file through FileFetcherTask, with
				// a fresh token in the shared cookie map.
				mOps.set(0);


				Attachment  attachment = new  Attachment();
				attachment.setName(file.getFilename());
				attachment.setUri(file.getPath());
				attachment.setSize(file.getFileSize());
				mCookie.put("Cookie", "MLSTORAGE="+ getDfToken());
				WebDAVOperation mWebDAV = new WebDAVOperation(mCookie, getUsernamePasswordCredentials());
						ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());

				FileFetcherTask downloadTask = new FileFetcherTask(this, file.getPath(), progressDialog, mWebDAV);
				downloadTask.setProgessTitle(getLocalizedString("cm_loading"));
				downloadTask.setFileSize(attachment.getSize());
				downloadTask.setFileName(attachment.getName());
				downloadTask.setErrorMessage(getLocalizedString("1"));
				downloadTask.execute();
			}
		}
	}

	/**
	 * Paths are added to the set, never replacing it. The adapter is told to disable them only in
	 * picker move mode.
	 */
	public void setFilesToMove(Set<String> paths) {
		mMoveFiles.addAll(paths);
		if (pickerMoveMode) {
			mAdapter.setFilesToDisable(mMoveFiles);
		}
		log("we are about to move files : " + mMoveFiles);
	}

	/**
	 * Reacts to a Files broadcast, or to the top-fragment broadcast when this fragment is on top.
	 * setRefreshing starts the pull-to-refresh state, whose listener from initView reloads the
	 * current directory.
	 */
	@Override
	public void refresh(RefreshBroadcast broadcast) {
		boolean isTopFragment =BaseActivity.peekTopFragment().equalsIgnoreCase(TAG);
		if (ApplicationComponent.Files == broadcast.component || ((RefreshBroadcast.INSTANCE_TOP_FRAGMENT == broadcast) && isTopFragment)) {
			if(mFileLisView != null){
					mFileLisView.setRefreshing();
			}
		}
	}

	/**
	 * Handles every job result on the main thread. It always stops the spinner and the loading bar
	 * and marks the fragment as fully loaded before branching on the result type.
	 */
	public void onEventMainThread(WebDAVResult event) {
		log("WebDAVResult: " + event);
		mFileLisView.onRefreshComplete();
		dismissLoadingBar();
		setFullyLoaded(true);
		if (event instanceof WebDAVBoolResult) {
			boolean result = ((WebDAVBoolResult) event).isAllOkay();
			if (result) {
				if (mFABtn_1!= null && mFABtn_1.isExpanded() ) {
					mFABtn_1.toggle();
				}
				WebDavActionType actionType =  event.getActionType();
				// The toast key is looked up by the action type's ordinal, so mToastKeys must
				// follow the enum's declaration order. An ordinal past the end of the array shows
				// no toast.
				if (actionType != null && actionType.ordinal() < mToastKeys.length) {
					String key = mToastKeys[actionType.ordinal()];
					EventBuses.BUS_CONFIG.post(new ToastPayload(key));
				}
			} else {
				EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_file_error"));
			}
			// After a move-mode action other than folder creation, the picker returns to view mode
			// and disables the moving paths again. A folder creation only clears newfolder.
			if(pickerMoveMode && !newfolder) {
				setPickerDownMode(false);
				setPickerViewMode(true);
				mAdapter.setFilesToDisable(mMoveFiles);
			}else if(newfolder){
				newfolder = false;
			}
			// After a move, the listing jumps to the destination. In every other case the current
			// directory is simply reloaded.
			if(!StringUtils.isEmpty(mMoveToDirectory)){
			  mCurrentDirectory = mMoveToDirectory;
				mMoveToDirectory="";
			}
			list(mCurrentDirectory);
		}
		// A listing result replaces the adapter data and rebuilds the breadcrumbs from the
		// directory list() stored, then shows the empty view if nothing came back.
		if (event instanceof WebDAVStringResult) {
			List<DAVFile> response = ((WebDAVStringResult) event).getResults();
			mAdapter.updateDataSource(response);
			log(response);
			updateFolderNavigators(mCurrentDirectory);
			mFileLisView.setEmptyViewVisibile(mAdapter.isEmpty());
		}
		// Resetting here reopens folder and breadcrumb taps that onItemClick and the navigator
		// blocked while the request ran.
		mOps.set(0);
		if(mFileListTaskChk){
			Toast.makeText(getApplicationContext(),getLocalizedString("toast_filestorage_folder_saved"),Toast.LENGTH_LONG).show();
			mFileListTaskChk = false;
		}
	}


	/**
	 * Counts navigations in flight. Taps are ignored while it is above 0, and every WebDAVResult
	 * resets it to 0.
	 */
	private AtomicInteger mOps = new AtomicInteger();
	/**
	 * Indexed by WebDavActionType ordinal in the result handler.
	 */
	private String[] mToastKeys = new String[] {
			"toast_filestorage_folder_created",
			"toast_filestorage_file_deleted",
			"toast_filestorage_file_moved",
			"toast_filestorage_file_renamed",
	};

	/**
	 * Another component can ask this fragment to refresh its FAB visibility by posting this menu
	 * id on the bus.
	 */
	public synchronized void onEventMainThread(Integer id) {
			if (R.id.action_bar_action_refresh_options_menu == id) {
				updateBottomMenu();
			}
	}

	public List<String> getFileStorageRootPathSegments(){
		return Uri.parse(getFileStorageRootPath()).getPathSegments();
	}
	public String getFileStorageRootPath(){
		return Uri.parse(getFileStorageRootUrl()).getPath();
	}
	public String  getFileStorageRootUrl(){
		if (ServerType.net == mServerType
				|| null != mFileStorageUrl) {
			return Uri.parse(mFileStorageUrl)
					.buildUpon()
					.appendPath(mUserId)
					.build()
					.toString();
		} else {
			return String.format("%s/%s",getSyvivanApplication().getDfServerUrl(),"storage/");
		}
	}

	/**
	 * Long-press menu. Folders get move, edit, delete and cancel; files also get save-locally at
	 * the top and send-mail before delete.
	 */
	void showTopicOptions(final DAVFile file) {
		CharSequence[] options;
		boolean share = false;
		share = ThemeManager.getInstance(getApplicationContext()).getDfConnectTypeUntype();
		if(file.isFolder()){
			options = new CharSequence[] {
					getLocalizedString("btn_move"),
					getLocalizedString("btn_edit"),
					getLocalizedColorString("btn_delete"),
					getLocalizedString("btn_cancel"),
			};
		}else {
			if(share){
				options = new CharSequence[]{
						getLocalizedString("set_local_save"),
						getLocalizedString("btn_move"),
						getLocalizedString("btn_edit"),
						getLocalizedString("txt_send_mail"),
						getLocalizedColorString("btn_delete"),
						getLocalizedString("btn_cancel"),
				};
			}else {
				options = new CharSequence[]{
						getLocalizedString("set_local_save"),
						getLocalizedString("btn_move"),
						getLocalizedString("btn_edit"),
						getLocalizedString("txt_send_mail"),
						getLocalizedColorString("btn_delete"),
						getLocalizedString("btn_cancel"),
				};
			}
		}
		final CharSequence[] finalOptions = options;
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mAdapter.clearCheckedItems();
				// folders have no "save locally" entry, so shift the index
				if(file.isFolder()){
					which++;
				}
				if (which == 0) {
					// Without storage permission, the file is remembered so the STORAGE branch of
					// the permission handler can download it once access is granted.
					if(getBaseActivity().checkPermission("android.permission.READ_EXTERNAL_STORAGE", TAG)) {
						fileDownloadRun(file);
					}else{
						setFileDown(true);
						setDownLoadPath(file);
					}
				} else if (which == 1) {
					Set<String> move = new HashSet<String>();
					move.add(file.getPath());
					FileStoragePickerFragement toMoveFragement = new FileStoragePickerFragement();
					toMoveFragement.setActionType(WebDavActionType.MOVE);
					toMoveFragement.setTargetFragment(FileStorageListFragementBackup.this, 0);
					toMoveFragement.setMoveFromDirectory(getCurrentDirectory());
					toMoveFragement.setFilesToMove(move);
					toMoveFragement.setMoveDAVFile(file);
					addFragment(toMoveFragement, FileStoragePickerFragement.TAG);
				} else if (which == 2) {
					FileStorageFolderAddFragment actionableFragment = new FileStorageFolderAddFragment();
					actionableFragment.setActionType(WebDavActionType.RENAME);
					actionableFragment.setTitle(file.getFilename());
					actionableFragment.setCurrentDirectory(mCurrentDirectory);
					actionableFragment.setFiles(mAdapter.getAllItem());
					addFragment(actionableFragment, FileStorageFolderAddFragment.TAG);
				} else if(!file.isFolder() && which == 3){
					if(ThemeManager.getInstance(getApplicationContext()).getConnectTypeUntype()) {
						Attachment attachment = new Attachment();
						attachment.setUri(file.getPath());
						attachment.setSize(file.getFileSize());
						attachment.setName(file.getFilename());
						snedMailAttachmentFile(attachment);
					}
				}else if (file.isFolder() && which ==3
						|| !file.isFolder() && which ==4) {
					List<String> path = new ArrayList<String>();
					path.add(file.getPath());
					delete(path);
				}
				dialog.dismiss();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		builder.setItems(finalOptions, listener);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * A MediaStore row is inserted first and passed as EXTRA_OUTPUT, so the camera writes into it.
	 * Its URI is kept in lastCaptureImage for the result fallback.
	 */
	private void takePhoto() {
		String fileName = CreateFileName();//file save photo
		final ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
		lastCaptureImage = getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,  lastCaptureImage);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,1);
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	private void takeVideo() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// EXTRA_VIDEO_QUALITY 0 requests low-quality capture.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY,0);
		startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Picks from the video collection. The result comes back under
	 * ALBUM_VIDEO_ACTIVITY_REQUEST_CODE and goes through the same checks as a captured video.
	 */
	private void takeVideoAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/video");
		startActivityForResult(intent, ALBUM_VIDEO_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * Any MIME type may be picked, but CATEGORY_OPENABLE limits the picker to items that can be
	 * opened as a stream, which SaveCacheFile relies on.
	 */
	void takeLocal() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, LOCAL_STORAGE_ACTIVITY_REQUEST_CODE);
	}
	/**
	 * The name is "P_" followed by the date and time in yyyyMMdd_HHmmss format and ".jpg". It is
	 * used as the MediaStore title.
	 */
	String CreateFileName() {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return "P_" + timeStamp + ".jpg";
	}
	String CreateVideoFileName() {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return "P_" + timeStamp + ".jpg";
	}

	/**
	 * Uses its own cookie map with the current token rather than the shared one. The fetcher is
	 * tagged with the Email component.
	 */
	protected void snedMailAttachmentFile( Attachment attachment) {
		Map<String, String> cookie =  new HashMap<String, String>();
		cookie.put("Cookie", "MLSTORAGE="+ getDfToken());
		WebDAVOperation webDAV = new WebDAVOperation(cookie, getUsernamePasswordCredentials());
		ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
		FileFetcherMailTask downloadTask = new FileFetcherMailTask(this, attachment.getUri(), progressDialog, webDAV, ApplicationComponent.Email);
		downloadTask.setProgessTitle(getLocalizedString("cm_loading"));
		downloadTask.setFileSize(attachment.getSize());
		downloadTask.setFileName(attachment.getName());
		downloadTask.setErrorMessage(getLocalizedString("1"));
		downloadTask.execute();
	}
	/**
	 * Takes one or more local paths as varargs, so single-file callers and the batch resize both
	 * use it. It shows the saving indicator and builds a cookie map with the current token.
	 */
	protected void uploadFile(String destination,String... path) {
		showLangPackLoadingBar("txt_file_saving");
		log("uploadFile curr " + destination);
		Map<String, String> cookie =  new HashMap<String, String>();
		cookie.put("Cookie", "MLSTORAGE="+ getDfToken());

		WebDAVOperation webDAV = new WebDAVOperation(cookie, getUsernamePasswordCredentials());
		log("uploadFile path " + path);
	}
	public void setFileDown(boolean fileDown) {
		isFileDown = fileDown;
	}
	
	public DAVFile getDownLoadPath() {
		return downLoadPath;
	}

	public void setDownLoadPath(DAVFile downLoadPath) {
		this.downLoadPath = downLoadPath;
	}
	/**
	 * Ignores results aimed at other fragments. A permission result of 0 resumes whichever action
	 * the pick flags recorded.
	 */
	public void onEventMainThread(PermissionPayload permissionPayload) {

		if (!permissionPayload.getFragmentTAG().equalsIgnoreCase(TAG)) {
			return;
		}
		switch (permissionPayload.getPermissionType()) {
			case CAMERA:
				if (permissionPayload.getPermissionResult() == 0) {
					if (isPickVideo) {
						takeVideo();
					}
					if (isPickGallery) {
						takePhoto();
					}
					if(isPickLocal){
						takeLocal();
					}
				}
				// In the camera branch, the gallery and video flags are cleared whatever the
				// result, while the local flag is left as it is.
				isPickGallery = false;
				isPickVideo = false;
				break;
			case STORAGE:
				if (permissionPayload.getPermissionResult() == 0) {
					if (isPickVideo) {
						takeVideoAlbum();
					}
					if (isPickGallery) {
						getSyvivanApplication().setFilestorageUploadCurrentDirectory(mCurrentDirectory);
						PhotoFolderListFragment photoFragment = new PhotoFolderListFragment();
						addFragment(photoFragment, PhotoFolderListFragment.TAG);
					}
					if(isPickLocal){
						takeLocal();
					}
					// A download deferred by showTopicOptions runs here. In this branch all flags
					// are cleared only when the result is 0.
					if (isFileDown && getDownLoadPath() != null) {
						fileDownloadRun(getDownLoadPath());
					}
					isFileDown = false;
					isPickGallery = false;
					isPickVideo = false;
					isPickLocal = false;
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Refreshes the token in the shared cookie map, then fetches the file in down mode, which the
	 * fetcher uses to save it locally.
	 */
	public void fileDownloadRun(DAVFile davFile) {
		mCookie.put("Cookie", "MLSTORAGE=" + getDfToken());
		WebDAVOperation mWebDAV = new WebDAVOperation(mCookie, getUsernamePasswordCredentials());
		ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());

		FileFetcherTask downloadTask = new FileFetcherTask(this, davFile.getPath(), progressDialog, mWebDAV);
		downloadTask.setDownMode(true);//down mode on
		downloadTask.setProgessTitle(getLocalizedString("", "다운로드 중 ..."));
		downloadTask.setFileSize(davFile.getFileSize());
		downloadTask.setFileName(davFile.getFilename());
		downloadTask.setErrorMessage(getLocalizedString("1"));
		downloadTask.execute();
	}

	/**
	 * Builds the empty-state view that fills the list area. It is attached only if the list view
	 * already exists, which initView ensures by calling this after finding the list.
	 */
	public void setFileEmptyView(){
		View noListView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_listview_empty_base, null);
		noListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));//ListView 자체 영역을 empty view로 사용
		ImageView noListImageView = (ImageView) noListView.findViewById(R.id.home_list_footer_img);
		TextView noListTextView = (TextView) noListView.findViewById(R.id.home_list_footer_title_txt);
		noListImageView.setImageResource(R.drawable.no_file_box_image);
		noListTextView.setText(getLocalizedString("txt_empty_page_storage_title", "파일함이 비어 있어요."));
		if (mFileLisView != null) {
			mFileLisView.setEmptyView(noListView);
		}
	}

	/**
	 * Reduces a provider-supplied name to its last path component, so "a/b/c.txt" becomes "c.txt".
	 * Null, empty, "." and ".." return null, so the copy never resolves outside the cache
	 * directory.
	 */
	private static String toCacheFileName(String name) {
		if (name == null) {
			return null;
		}
		String baseName = new File(name).getName();
		if (baseName.length() == 0 || ".".equals(baseName) || "..".equals(baseName)) {
			return null;
		}
		return baseName;
	}

	/**
	 * Copies picker content that has no real file path into the external cache on a background
	 * thread, then uploads the copy. The URI comes from the constructor, and execute is called
	 * with no arguments.
	 */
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
		protected String doInBackground(Uri... params) {
			try {
				// A name that can't be read or reduced ends the task with null, which
				// onPostExecute reports as an invalid file.
				String name =  toCacheFileName(FilePathUtils.getFileNameFromContentUri(uri, getContentResolver()));
				if (name == null) {
					return null;
				}
				File mCacheDir = getApplicationContext().getExternalCacheDir();
				File mOutFile = new File(mCacheDir, name);
				InputStream is = getBaseActivity().getContentResolver().openInputStream(uri);
				try {
					OutputStream os = new FileOutputStream(mOutFile);
					try {
						byte [] buffer = new byte [1024];
						int read = 0;
						// Copies in 1,024-byte chunks until read returns 0 or -1. The output
						// stream closes before the input stream, even when an exception is thrown.
						while ((read = is.read(buffer)) > 0) {
							os.write(buffer,0, read);
						}
					} finally {
						os.close();
					}
				} finally {
					is.close();
				}
				// An empty copy returns "" and an IOException returns null; onPostExecute treats
				// both as failure.
				if(mOutFile.length() == 0){
					return "";
				}
				return mOutFile.getPath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the main thread. Any non-empty path is uploaded to the current directory;
		 * otherwise a toast reports an invalid file.
		 */
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);

			if(!TextUtils.isEmpty(s)){
				uploadFile(getCurrentDirectory(), s);
			}else{
				showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));
			}

		}
	}
}
