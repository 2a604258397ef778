/*
 * Lists a per-user remote file store, lets the user move through its folders, and starts list,
 * delete, move, upload and download requests for it. Network work is sent as jobs through
 * JobRunner or as fetcher tasks. Results come back on the event bus to the onEventMainThread
 * overloads, which refresh the adapter, the breadcrumb navigator and the empty view, and which
 * list the current directory again after create, rename, upload, delete and move results. The
 * static mCurrentDirectory, prevPath and the mOps counter are shared by list(), the breadcrumb
 * handler, back handling and the result handlers. Files to upload come from the camera, the
 * gallery, the video picker or the document picker through onActivityResult and permission events;
 * images may be resized first, and each file is sent as its own job. Mode flags (edit, picker
 * move/view/down, attachment picker) decide which toolbar buttons and floating actions are shown.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import static com.syvivan.syvivan.common.util.Utils.closeQuietly;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.FileFetcherMailTask2;
import com.syvivan.syvivan.common.job.FileFetcherTask2;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.model.ServerType;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.FilePathUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.filestorage.adapter.FileStorageAdapter2;
import com.syvivan.syvivan.component.filestorage.job.StorageDeleteFilesJob;
import com.syvivan.syvivan.component.filestorage.job.StorageListJob;
import com.syvivan.syvivan.component.filestorage.job.StorageMoveFileJob;
import com.syvivan.syvivan.component.filestorage.job.StorageUploadFileJob;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.filestorage.model.StorageFileListResponse;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVBoolResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVStringResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.helper.ForumHelper;
import com.syvivan.syvivan.component.mail.callback.OnAttachmentDeleteListener;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

/**
 * Receives slide-list item taps and long presses through the two listener interfaces. It is
 * registered on EventBuses.BUS_COMPONENTS from onCreateView until onDestroyView, so its
 * onEventMainThread overloads only receive results while a view exists.
 */
public class FileStorageListFragement2 extends BaseFragment
        implements SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideItemLongClickListener {

    public final static String TAG = FileStorageListFragement2.class.getName();
    /**
     * File whose download is waiting for storage permission. showTopicOptions sets it when
     * permission is not yet granted, and the STORAGE branch of the PermissionPayload handler
     * starts the download once the grant arrives.
     */
    public StorageFile downLoadPath;
    /**
     * Request codes matched in onActivityResult. The image capture code shares its branch with
     * Const.REQUEST_CODE_IMAGE_CAPTURE, and the two video codes are handled the same way.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2;
    static final int ALBUM_VIDEO_ACTIVITY_REQUEST_CODE = 3;
    static final int LOCAL_STORAGE_ACTIVITY_REQUEST_CODE = 4;
    /**
     * Static, so it keeps the MediaStore Uri created in takePhoto until the camera activity
     * returns. onActivityResult falls back to it when the result intent carries no data Uri.
     */
    static Uri lastCaptureImage;
    /**
     * Size threshold for showPhoto: 1024 * 1024 = 1,048,576 bytes. Larger images get the resize
     * dialog and smaller ones are uploaded as they are.
     */
    static final long IMAGE_SIZE = (long) 1024 * 1024;
    /**
     * Limit checked in showVideo: 200 * 1024 * 1024 * 1000 = 209,715,200,000 bytes. The leading
     * long cast makes the whole product long arithmetic, so it does not wrap around as int math
     * would.
     */
    private static final long ATTACHMENT_LIMIT = (long) 200 * 1024 * 1024 * 1000;
    private static final long VIDEO_FILE_LIMIT = (long) 10 * 1024 * 1024;//10MB
    private static final long FILE_MEGABYTE = (long) 1024 * 1024;
    /**
     * 1 megabyte in bytes
     */
    private static final long BYTES_IN_MEGABYTE = (long) 1024 * 1024;
    /**
     * Static, so the directory last passed to list() is kept across instances of this fragment. It
     * is also written by setUploadFileList and by move results, and is sent as the "path"
     * parameter of every list, upload and fetch request.
     */
    private static String mCurrentDirectory;
    protected FileStorageAdapter2 mAdapter;
    protected WebDavActionType mActionType;
    /**
     * Holds one "Cookie" header entry, filled in initView from getDfToken.
     */
    protected Map<String, String> mCookie = new HashMap<String, String>();
    RelativeLayout fileStorageListParenLlayout;
    ImageButton mBtnCancel;
    ImageButton mBtnSave;
    ImageView rootFolder;
    LinearLayout folderNavi;
    View fsNavigatorsParentBottomView;
    RelativeLayout mBottombarLayout;
    ImageButton mFolderBtn;
    private SlidePullToRefreshListView mFileLisView;
    private FrameLayout mFabBackLay;
    private FloatingActionsMenu mFABtn_1;
    private FloatingActionButton mFABtn_File_device;
    private FloatingActionButton mFABtn_Movi;
    private FloatingActionButton mFABtn_Movi_Album;
    private FloatingActionButton mFABtn_Photo;
    private FloatingActionButton mFABtn_Photo_Album;
    private OnAttachmentDeleteListener mAttachmentDeleteListener;
    private Attachment mAttachmentToSave;
    private boolean shouldFinish;
    private String mFileStorageUrl;
    private ServerType mServerType;
    private String mUserId;
    private boolean newfolder = false;
    private boolean pickerMoveMode = false;
    private boolean pickerViewMode;
    private boolean pickerDownMode;
    private boolean isAttachmentPickerMode;
    /**
     * setUploadFileList fills the path list and sets mFileListChk. onFragmentResume then lists
     * that directory and opens the resize dialog for those paths, and the dialog clears the flag
     * on any choice.
     */
    private ArrayList<String> mFilePathArray = new ArrayList<String>();
    private boolean mFileListChk = false;
    /**
     * One-shot flag set from outside. The next WebDAVResult shows the "folder saved" toast once
     * and then resets it.
     */
    public boolean mFileListTaskChk = false;
    private int mUploadFileCount = 0;
    private List<Attachment> mAttachments = new ArrayList<Attachment>();
    private List<StorageFile> movecheckedFiles = new ArrayList<StorageFile>();
    private boolean notUploadMode;
    ProgressDialog progressDialog = null;
    /**
     * Destination kept by move(). Both result handlers switch mCurrentDirectory to it and reset it
     * to "", so only the first result that sees it changes directory.
     */
    private String mMoveToDirectory;
    private int addedAttachmentCount = 0;
    public boolean mFromPicker = false;
    /**
     * Navigation guard. A folder tap or breadcrumb click increments it before calling list(), and
     * list or WebDAV results, a file tap, or a click on the breadcrumb for the shown directory
     * reset it to 0. While it is above 0, further folder taps and breadcrumb clicks are ignored,
     * so a second navigation cannot start before the listing arrives.
     */
    private AtomicInteger mOps = new AtomicInteger();
    /**
     * Records which action a permission request interrupted, so the PermissionPayload handler can
     * resume it once the grant arrives.
     */
    private boolean isFileDown;
    private boolean isPickGallery;
    private boolean isPickVideo;
    private boolean isPickLocal;
    /**
     * Preferences holding a single "image" key. It is set to "image" when a download or mail fetch
     * starts, and cleared to "" when the view is created or destroyed and on resume when it was
     * set.
     */
    private SharedPreferences passcodeOffIfImages;
    /**
     * Picked by the WebDAV action's ordinal in the WebDAVResult handler, so reordering either this
     * array or the enum changes which toast appears. Actions whose ordinal is at or beyond the
     * array length show no success toast.
     */
    private String[] mToastKeys = {
            "toast_filestorage_folder_created",
            "toast_filestorage_file_deleted",
            "toast_filestorage_file_moved",
            "toast_filestorage_file_renamed",
    };
    /**
     * Files being moved, added to by setFilesToMove. The adapter disables these rows, and
     * onItemClick ignores taps on them, matching by fid. Both this list and movecheckedFiles are
     * replaced with new empty lists after move() sends its jobs, and when back is pressed at the
     * root in move mode.
     */
    private List<StorageFile> mMoveFiles = new ArrayList<StorageFile>();
    /**
     * One full URL with a trailing slash for each breadcrumb level below the root, rebuilt by
     * updateFolderNavigators. Back handling and the breadcrumb list prevPath's second-to-last
     * entry as the parent. For example, with root .../u and current .../u/a/b, it holds [.../u/a/,
     * .../u/a/b/], and going back lists .../u/a/.
     */
    private ArrayList<String> prevPath = new ArrayList<String>();

    public SlidePullToRefreshListView getMFileLisView() {
        return mFileLisView;
    }

    public void setMFileLisView(SlidePullToRefreshListView mFileLisView) {
        this.mFileLisView = mFileLisView;
    }

    public FileStorageAdapter2 getMAdapter() {
        return mAdapter;
    }

    public void setMAdapter(FileStorageAdapter2 mAdapter) {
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

    public void setAttachmentPickerMode(boolean attachmentPickerMode) {
        isAttachmentPickerMode = attachmentPickerMode;
    }

    public List<StorageFile> getMovecheckedFiles() {
        return movecheckedFiles;
    }

    public void setMovecheckedFiles(List<StorageFile> movecheckedFiles) {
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
     * Reads the server type, user name and storage URL that getFileStorageRootUrl depends on, and
     * builds the adapter before super.onCreate runs. It then sends a screen view to the
     * application's analytics tracker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        SyvivanApplicaiton application = getSyvivanApplication();
        mServerType = application.getServerType();
        mUserId = application.getUsername();
        mFileStorageUrl = application.getFileStorageUrl();

        mAdapter = new FileStorageAdapter2(this,
                getLayoutInflater(), getThemeColor());

        super.onCreate(savedInstanceState);
        Tracker t = getSyvivanApplication()
                .getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("FileStorageListFragement");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports activity start and stop to Google Analytics so the session timing covers this
        // screen.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so bus results are delivered only
        // while the fragment has a view.
        EventBuses.BUS_COMPONENTS.register(this);
        return inflater.inflate(R.layout.fragment_file_list, container, false);
    }

    /**
     * initTop, initView and initBottom all look up views and must run after the view exists.
     * passcodeOffIfImages must be assigned before passcodeIfImage is called, because that method
     * writes through it. The fully-loaded flag stays false until a result handler sets it to true.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        log(" FileStorageListFragement onActivityCreated " + getFileStorageRootUrl());
        initTop();
        initView();
        initBottom();
        passcodeOffIfImages = getActivity()
                .getSharedPreferences("passcodeOffIfImages", Context.MODE_PRIVATE);
        passcodeIfImage("");

        // reset fully loaded flag
        setFullyLoaded(false);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        // Clears the "image" marker when the view goes away, so a marker set for a download does
        // not outlive the screen.
        passcodeIfImage("");
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * When an upload list is pending, resume relists that directory and opens the resize dialog
     * for the stored paths. Otherwise it lists the root, so each resume without a pending upload
     * returns to the top folder.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateActionBarTitle("mn_storage");

        // Resets the marker that a started download or mail fetch set to "image".
        if ("image".equals(passcodeOffIfImages.getString("image", ""))) {
            passcodeIfImage("");
        }

        if (mFileListChk) {
            list(getCurrentDirectory());
            sendFileList(mFilePathArray);
        } else {
            list(getFileStorageRootUrl());
        }
    }

    /**
     * Reports whether the adapter is in checkbox edit mode.
     */
    public boolean getEditDode() {
        return mAdapter.isEditMode();
    }

    /**
     * Later calls override earlier ones. Edit mode first hides save, and pending move files force
     * save visible. Then, unless picker-down mode is set, the picker-view chain or setUploadMode
     * runs last and decides the final visibility. For example, with move files pending but neither
     * picker mode set, setUploadMode hides save again.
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

        //파일삭제/이동 후 저장/삭제 일때
        if (!mMoveFiles.isEmpty()) {
            mBtnSave.setVisibility(View.VISIBLE);
        }

        if (!isPickerDownMode()) {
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
     * Back-press handling. It returns false whenever back was used up by this screen, in this
     * order: collapse an open FAB menu, close an open slide row, leave edit mode through a
     * synthetic action_cancel click, or, unless shouldFinish is set, go up one folder.
     */
    @Override
    public boolean isFinishEnabled() {
        if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
            return false;
        }
        if (mFileLisView.hasItemViewOpen()) {
            mFileLisView.closeAnimation();
            return false;
        }

        if (mAdapter.isEditMode()) {
            View tmp = new View(getApplicationContext());
            tmp.setId(R.id.action_cancel);
            onControlClick(tmp);
            return false;
        }

        if (isShouldFinish())
            return super.isFinishEnabled();
        {
            ViewGroup vg = (ViewGroup) getView().findViewById(R.id.file_storage_folder_navigator);
            vg.getChildCount();
            // At the root (prevPath empty), back first leaves picker move mode and clears all
            // pending move state. Only when not moving does it let the screen finish. Below the
            // root it lists the parent: with one crumb it lists the root, and with three it lists
            // prevPath[1].
            if (prevPath.size() == 0) {
                if (pickerMoveMode) {
                    setPickerMoveMode(false);
                    mMoveFiles = new ArrayList<StorageFile>();
                    movecheckedFiles = new ArrayList<StorageFile>();
                    mAdapter.setMoveFilesClear();
                    mAdapter.notifyDataSetChanged();
                    updateActionBar();
                    return false;
                }
                return true;
            } else {
                if (prevPath.size() == 0) {
                    list(getFileStorageRootUrl());
                } else if (prevPath.size() == 1) {
                    list(getFileStorageRootUrl());
                } else {
                    int max = prevPath.size() - 1;
                    list(prevPath.get(max - 1));
                }
                return false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Each theme uses its own set of menu and button ids (suffix 1 or 2), so the fields point at
     * whichever set is live. The listener shows the dimmed backdrop only while the menu is
     * expanded. In attachment picker mode the menu is hidden and the action buttons are never
     * looked up, which is why updateBottomMenu returns early in that mode.
     */
    private void initBottom() {
        mFabBackLay = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);
        if (AllThemes.darkTheme) {
            mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn2);
        } else {
            mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn1);
        }
        mFABtn_1.setVisibility(View.VISIBLE);

        mFABtn_1.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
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
            return;
        }

        if (AllThemes.darkTheme) {
            mFolderBtn = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_new_folder2);
            mFABtn_Photo = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_photo2);
            mFABtn_Photo_Album = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_photo_album2);
            mFABtn_Movi = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_movi2);
            mFABtn_Movi_Album = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_movi_album2);
            mFABtn_File_device = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_file_divice2);

            applyLocalizedLangaugeFab(R.id.file_storage_action_new_folder2, "btn_new_folder");
            applyLocalizedLangaugeFab(R.id.file_storage_action_photo2, "file_take_photo");
            applyLocalizedLangaugeFab(R.id.file_storage_action_photo_album2, "file_choose_from_album");
            applyLocalizedLangaugeFab(R.id.file_storage_action_movi2, "file_take_video");
            applyLocalizedLangaugeFab(R.id.file_storage_action_movi_album2, "file_video_choose_from_album");
            applyLocalizedLangaugeFab(R.id.file_storage_action_file_divice2, "file_choose_local_storage");
        } else {
            mFolderBtn = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_new_folder1);
            mFABtn_Photo = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_photo1);
            mFABtn_Photo_Album = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_photo_album1);
            mFABtn_Movi = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_movi1);
            mFABtn_Movi_Album = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_movi_album1);
            mFABtn_File_device = (FloatingActionButton) getView().findViewById(R.id.file_storage_action_file_divice1);

            applyLocalizedLangaugeFab(R.id.file_storage_action_new_folder1, "btn_new_folder");
            applyLocalizedLangaugeFab(R.id.file_storage_action_photo1, "file_take_photo");
            applyLocalizedLangaugeFab(R.id.file_storage_action_photo_album1, "file_choose_from_album");
            applyLocalizedLangaugeFab(R.id.file_storage_action_movi1, "file_take_video");
            applyLocalizedLangaugeFab(R.id.file_storage_action_movi_album1, "file_video_choose_from_album");
            applyLocalizedLangaugeFab(R.id.file_storage_action_file_divice1, "file_choose_local_storage");
        }
    }

    /**
     * Visibility table: edit mode and picker down/move modes hide the whole menu, not-upload mode
     * shows only the new-folder action, and every other case shows all six actions. Called after
     * edit mode changes and on the refresh-options bus event.
     */
    private void updateBottomMenu() {
        if (isAttachmentPickerMode()) {
            return;
        }
        boolean editMode = (mAdapter != null) ? mAdapter.isEditMode() : false;
        if (editMode) {
            mFABtn_1.setVisibility(View.GONE);
        } else if (isPickerDownMode() || isPickerMoveMode()) {
            mFABtn_1.setVisibility(View.GONE);
        } else if (isNotUploadMode()) {
            mFABtn_1.setVisibility(View.VISIBLE);
            mFolderBtn.setVisibility(View.VISIBLE);
            mFABtn_Photo.setVisibility(View.GONE);
            mFABtn_Photo_Album.setVisibility(View.GONE);
            mFABtn_Movi.setVisibility(View.GONE);
            mFABtn_Movi_Album.setVisibility(View.GONE);
            mFABtn_File_device.setVisibility(View.GONE);
        } else {
            mFABtn_1.setVisibility(View.VISIBLE);
            mFolderBtn.setVisibility(View.VISIBLE);
            mFABtn_Photo.setVisibility(View.VISIBLE);
            mFABtn_Photo_Album.setVisibility(View.VISIBLE);
            mFABtn_Movi.setVisibility(View.VISIBLE);
            mFABtn_Movi_Album.setVisibility(View.VISIBLE);
            mFABtn_File_device.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the save button gets a listener here, the base class's onMenuClickListener. The close
     * button is handled through onControlClick.
     */
    private void initTop() {
        mBtnCancel = (ImageButton) getView().findViewById(R.id.action_close);
        mBtnSave = (ImageButton) getView().findViewById(R.id.action_save);
        mBtnSave.setOnClickListener(onMenuClickListener);
    }

    /**
     * The four mode setters all show cancel, and only setSaveMode also shows save. This one alone
     * checks for null buttons, so list() can call it before initTop has run.
     */
    void setSlideMode() {
        if (mBtnCancel != null && mBtnSave != null) {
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

    private void initView() {
        // Gives the adapter the current list of files being moved so their rows render disabled.
        mAdapter.setFilesToDisable(mMoveFiles);
        TextView tv = (TextView) getView().findViewById(R.id.action_bar_title);
        tv.setText(getLocalizedStatus("mn_storage"));

        ImageButton actionClose = (ImageButton) getView().findViewById(R.id.action_close);
        if (actionClose != null) {
            actionClose.setImageResource(
                    AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);
        }

        View decorateView = getView().findViewById(R.id.layout_title_bar_bottom_view);
        if (decorateView != null) {
            decorateView.setBackgroundResource(getColorManager().getDivider_Level3_3());
        }

        fileStorageListParenLlayout = (RelativeLayout) getView()
                .findViewById(R.id.file_storage_list_parent_layout);
        fileStorageListParenLlayout.setBackgroundResource(
                AllThemes.darkTheme ? R.drawable.bk_button_selector_fs_navi : R.drawable.button_selector_fs_navi
        );

        mFileLisView = (SlidePullToRefreshListView) getView()
                .findViewById(R.id.file_storage_list);
        mFileLisView.setOnItemClickListener(getOnItemClickListener());

        setFileEmptyView();
        rootFolder = (ImageView) getView().findViewById(R.id.file_storeage_root);
        rootFolder.setImageResource(
                AllThemes.darkTheme ? R.drawable.bk_arrow_left_icon_press : R.drawable.arrow_left_icon_press
        );

        folderNavi = (LinearLayout) getView().findViewById(R.id.fs_navigators_parent);
        if (folderNavi != null) {
            folderNavi.setBackgroundResource(
                    AllThemes.darkTheme ? R.drawable.bk_button_selector_fs_navi : R.drawable.button_selector_fs_navi
            );
        }

        fsNavigatorsParentBottomView = getView().findViewById(R.id.fs_navigators_parent_bottom_view);
        if (fsNavigatorsParentBottomView != null) {
            fsNavigatorsParentBottomView.setBackgroundResource(getColorManager().getDivider_Level2_2());
        }

        ListView listView = mFileLisView.getRefreshableView();
        // 1px empty footer below the last item
        View view = new View(getBaseActivity().getApplicationContext());
        view.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 1));
        listView.addFooterView(view);

        listView.setAdapter(mAdapter);
        mFileLisView.setOnSlideItemClickListener(this);
        mFileLisView.setOnSlideItemLongClickListener(this);

        // During a touch scroll or fling, the menu is moved 400 px further down from its current
        // translation. When scrolling stops it is animated back to a translation equal to the
        // menu's own scroll offset, which puts it back in place when that offset is 0.
        mFileLisView.setOnSlideScrollListener(new SlidePullToRefreshListView.OnSlideScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                //Hide the button while scrolling and show it when scrolling stops
                if (mFABtn_1 == null)
                    return;
                int scrollY = mFABtn_1.getScrollY();


                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationYBy(400);
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationY(scrollY);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });

        // Pull-to-refresh lists the current directory again, hiding the empty view while the
        // request runs.
        mFileLisView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
                mFileLisView.setEmptyViewVisibile(false);
                list(getCurrentDirectory());
            }
        });

        // storage session cookie
        mCookie.put("Cookie", "MLSTORAGE=" + getDfToken());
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
     * Does nothing but close an open slide row if one is open. Otherwise it records the directory
     * in mCurrentDirectory before any response arrives, because the FILE_LIST handler builds the
     * breadcrumbs from that field. It then leaves edit mode and posts a StorageListJob with token,
     * path and appId, whose listing is handled by the BUS_CONFIG_STORAGE_FILE_LIST case.
     */
    public void list(String directory) {

        log(" FileStorageListFragement2 list " + directory);

        if (mFileLisView.hasItemViewOpen()) {
            mFileLisView.closeAnimation();
            return;
        }

        if (!mFileLisView.isRefreshing()) {
            showLoadingBar();
        }

        if (!isPickerDownMode()) {
            setSlideMode();
        }


        // After an upload-finished action, the toolbar stays in cancel mode instead of the slide
        // mode set just above.
        if (WebDavActionType.UPLOADFINISH == mActionType) {
            setCancelMode();
        }

        mCurrentDirectory = directory;
        mAdapter.setEditMode(false);
        setFolderNavigatorEnabled(true);

        log(" FileStorageListFragement FileStorageJob " + directory);

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", getToken());
        paramMap.put("path", directory);
        paramMap.put("appId", getPackageName());
        showLoadingBar();

        StorageListJob job = new StorageListJob(
                getRequestUrl(R.string.url_storage_file_list), paramMap);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }


    /**
     * Returns the text after the last dot, or the whole string when there is none. For example,
     * "movie.mp4" gives "mp4" and "a.tar.gz" gives "gz". Because split drops trailing empty
     * strings, "a." gives "a".
     */
    public static String fileType(String downloadUrl) {
        final String urlArray[] = downloadUrl.split("\\.");
        return urlArray[urlArray.length - 1];
    }

    /**
     * One StorageDeleteFilesJob per item, sending its path and file name; a null item sends
     * nothing. Each delete result lists the current directory again.
     */
    public void delete(StorageFile item) {
        if (item == null) return;

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", getToken());
        paramMap.put("path", item.getPath());
        paramMap.put("fileNames", item.getFileName());
        paramMap.put("appId", getPackageName());
        showLoadingBar();

        StorageDeleteFilesJob job = new StorageDeleteFilesJob(
                getRequestUrl(R.string.url_storage_delete_file), paramMap);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Chooses what to move. In picker move mode it uses the given list; otherwise it uses the
     * adapter's checked items and falls back to the given list when none are checked. Any folder
     * whose path plus name is a prefix of the destination rejects the whole batch. For example,
     * moving folder "docs" at "/u/" into "/u/docs/sub/" is refused before any job is sent.
     */
    public void move(String directory, List<StorageFile> file) {
        List<StorageFile> mv = new ArrayList<StorageFile>();
        log("mv to :" + directory);
        if (pickerMoveMode) {
            mv.addAll(file);
        } else {
            mv = mAdapter.getCheckedItems();
        }

        if (mv.isEmpty() && file != null) {
            mv.addAll(file);
        }

        log("mv :" + mv.toString());

        if (mv.isEmpty()) {
            return;
        }

        for (StorageFile f : mv) {
            if (f.isDir()) {
                String moveTo = directory;
                String moveFrom = f.getPath() + f.getFileName();
                if (moveTo.startsWith(moveFrom)) {
                    showAlertInformDialog("You cannot move folder into itself");
                    return;
                }
            }
        }

        mMoveToDirectory = directory;
        mAdapter.setEditMode(false);
        showLoadingBar();

        // Each entry's path and name are sent in its own job. The server target is
        // mCurrentDirectory, while the directory argument is kept in mMoveToDirectory so the
        // result handler can switch to it.
        for (StorageFile f : mv) {
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("token",
                    getToken());
            paramMap.put("path",
                    f.getPath());
            paramMap.put("fileNames",
                    "" + f.getFileName());
            paramMap.put("target",
                    "" + mCurrentDirectory);
            paramMap.put("appId", getPackageName());
            StorageMoveFileJob job = new StorageMoveFileJob(
                    getRequestUrl(R.string.url_storage_move_file), paramMap);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }

        // Move state is cleared as soon as the jobs are sent, whatever their results turn out to
        // be.
        mMoveFiles = new ArrayList<StorageFile>();
        movecheckedFiles = new ArrayList<StorageFile>();
        mAdapter.setMoveFilesClear();
    }

    public FileStorageAdapter2 getAdapter() {
        return mAdapter;
    }

    public String getCurrentDirectory() {
        return mCurrentDirectory;
    }

    /**
     * Appends the segment to the current directory as given, without percent-encoding it. For
     * example, ".../u/a" plus "b" gives ".../u/a/b".
     */
    Uri appendPath(String segment) {
        return Uri.parse(mCurrentDirectory).buildUpon()
                .appendEncodedPath(segment).build();
    }

    /**
     * Checks run in this order: blank or whitespace-only names, any dot in a folder name, the
     * single name ".", whether a file of that name can be created in the cache directory, each
     * character (trimmed) against StringUtils.disAllowedCharSet, and finally whether the name can
     * be appended to the current directory URI. The first failing check returns false.
     */
    boolean isValidPath(String path, boolean folder) {

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (TextUtils.isEmpty(path.trim())) {
            return false;
        }
        if (folder) {
            if (path.indexOf(".") >= 0) {
                return false;
            }
        }

        if (".".equalsIgnoreCase(path)) {
            return false;
        }

        if (!canCreateFile(path)) {
            return false;
        }

        final int len = path.length();

        for (int i = 0; i < len; i++) {
            char c = path.charAt(i);

            String temp = String.valueOf(c).trim();
            if (StringUtils.disAllowedCharSet.contains(temp)) {
                return false;
            }
        }
        try {
            Uri uri = appendPath(path);
            if (uri == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Probes the local file system. A name that already exists in the cache directory passes.
     * Otherwise an empty file is created and deleted at once, and a false result or an IOException
     * fails the name. For example, "a/b" fails when the cache directory has no subfolder "a".
     */
    boolean canCreateFile(String path) {

        File file = new File(getApplicationContext().getCacheDir(), path);
        if (file.exists()) {
            return true;
        }
        try {
            if (file.createNewFile()) {
                file.delete();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Rebuilds the breadcrumb bar and prevPath from a directory URL, and ignores an empty one.
     */
    void updateFolderNavigators(String directory) {

        if (TextUtils.isEmpty(directory)) {
            return;
        }

        // Shared click handler, attached here only to the back-arrow root image. It is blocked
        // while a navigation is pending or edit mode is on. If the directory shown differs from
        // the clicked tag, it goes up one level through prevPath, the same way back does. If they
        // match, it only resets mOps.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFileLisView.hasItemViewOpen()) {
                    mFileLisView.closeAnimation();
                    return;
                }
                if (mOps.intValue() > 0
                        || mAdapter.isEditMode()) {
                    return;
                }

                /*같은 파일 네비게이터 눌렀을때 다른 페이지로 넘어가지 않는거 막기*/
                String tag = (String) v.getTag();
                if (!tag.equals(directory)) {
                    mOps.incrementAndGet();
                    /*파일 네이비게이터 용*/
                    if (prevPath.size() == 0) {
                        list(getFileStorageRootUrl());
                    } else if (prevPath.size() == 1) {
                        list(getFileStorageRootUrl());
                    } else {
                        int max = prevPath.size() - 1;
                        list(prevPath.get(max - 1));
                    }
                } else {
                    mOps.set(0);
                }
            }
        };

        List<String> parentPathses = new ArrayList<String>();
        /*기본 파일 네비*/
        Uri tmp = Uri.parse(directory);
        parentPathses.addAll(tmp.getPathSegments());

        rootFolder = (ImageView) getView().findViewById(R.id.file_storeage_root);
        rootFolder.setImageResource(
                AllThemes.darkTheme ? R.drawable.bk_arrow_left_icon_press : R.drawable.arrow_left_icon_press
        );
        rootFolder.setTag(getFileStorageRootUrl());
        rootFolder.setOnClickListener(listener);

        ViewGroup parent = (ViewGroup) this.getView()
                .findViewById(R.id.file_storage_folder_navigator);
        parent.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();

        Uri uri = Uri.parse(getFileStorageRootUrl());

        parentPathses.subList(0, Math.min(getFileStorageRootPathSegments().size(), parentPathses.size())).clear();

        prevPath.clear();

        // At the root, a single storage label is shown and the back arrow is hidden. Below it,
        // only the last segment becomes a label, while prevPath still receives one URL per level,
        // such as ".../u/a/" and ".../u/a/b/".
        if (parentPathses.size() == 0) {
            LinearLayout container = (LinearLayout) inflater.inflate(
                    R.layout.viewlet_file_storage_folder_navigation, null);
            TextView text = (TextView) container
                    .findViewById(R.id.file_storage_navigator_middle_text);
            text.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.bk_bluegray : R.color.bluegray));
            text.setText(getLocalizedString("mn_storage"));
            container.findViewById(R.id.file_storage_navigator_right_arrow)
                    .setVisibility(View.GONE);
            container.findViewById(R.id.file_storage_navigator_right_arrow2)
                    .setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.shadow_width), 0, 0, 0);

            text.setLayoutParams(params);

            parent.addView(container);
            rootFolder.setVisibility(View.GONE);
        } else {
            rootFolder.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < parentPathses.size(); i++) {

            String text = parentPathses.get(i);
            uri = uri.buildUpon().appendEncodedPath(text).build();

            prevPath.add(uri.toString() + "/");

            if (i == parentPathses.size() - 1) {
                LinearLayout container = (LinearLayout) inflater.inflate(
                        R.layout.viewlet_file_storage_folder_navigation, null);
                TextView v = (TextView) container
                        .findViewById(R.id.file_storage_navigator_middle_text);
                v.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.bk_bluegray : R.color.bluegray));
                v.setText(parentPathses.get(i));
                container.findViewById(R.id.file_storage_navigator_right_arrow)
                        .setVisibility(View.GONE);
                container.findViewById(R.id.file_storage_navigator_right_arrow2)
                        .setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                v.setLayoutParams(params);

                parent.addView(container);
            }

        }

        final HorizontalScrollView scroller = (HorizontalScrollView) getView()
                .findViewById(R.id.fs_navigator_scroller);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                scroller.fullScroll(View.FOCUS_RIGHT);
            }
        };
        // Posted with a delay so the scroll runs after the views just added. Scrolling fully right
        // keeps the deepest crumb visible.
        scroller.postDelayed(runnable, 100);

    }

    /**
     * Also switches pull-to-refresh between PULL_FROM_START and DISABLED, so edit mode blocks
     * refreshing as well as navigation.
     */
    void setFolderNavigatorEnabled(boolean enabled) {
        rootFolder.setEnabled(enabled);
        folderNavi.setEnabled(enabled);

        mFileLisView.setMode(enabled ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * A plain "http" scheme gets a default client. Any other scheme registers a process-wide
     * "https" Protocol backed by SSLProtocolSocketFactory on the URL's port, or 443 when the URL
     * has none. A URL without a scheme fails at toLowerCase.
     */
    HttpClient getHttpClient(String url) {
        log("uri :" + url);

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme().toLowerCase();
        int port = uri.getPort();
        if ("http".equals(scheme)) {
            return new HttpClient();
        } else {
            if (port < 0) {
                port = 443;
            }
            HttpClient client = new HttpClient();
            Protocol.registerProtocol("https", new Protocol(
                    "https",
                    new SSLProtocolSocketFactory(),
                    port));
            return client;
        }
    }

    public String getFileStorageRootUrl() {
        if (ServerType.net != mServerType && mFileStorageUrl == null) {
            getSyvivanApplication();
            return "/";
        }
        return Uri.parse(mFileStorageUrl).buildUpon()
                .appendPath(mUserId).build().toString();
    }

    public String getFileStorageRootPath() {
        return Uri.parse(getFileStorageRootUrl()).getPath();
    }

    /**
     * Gives the root's path segments, such as [files, u] for "/files/u", or an empty list for "/".
     * The breadcrumb code strips this many leading segments from each directory.
     */
    public List<String> getFileStorageRootPathSegments() {
        return Uri.parse(getFileStorageRootPath()).getPathSegments();
    }

    /**
     * Every result ends the refresh spinner and the loading bar, marks the screen loaded, resets
     * mOps and shows the pending "folder saved" toast once. Bool results also show a success toast
     * chosen by action ordinal or an error toast, switch to a pending move destination and list
     * again. String results only refresh the breadcrumbs and the empty view.
     */
    public void onEventMainThread(WebDAVResult result) {
        log("WebDAVResult: " + result);
        mFileLisView.onRefreshComplete();
        dismissLoadingBar();

        setFullyLoaded(true);
        if (result instanceof WebDAVBoolResult) {
            if (((WebDAVBoolResult) result).isAllOkay()) {
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }

                WebDavActionType actionType = result.getActionType();
                if (actionType != null
                        && actionType.ordinal() < mToastKeys.length) {
                    EventBuses.BUS_CONFIG.post(new ToastPayload(mToastKeys[actionType.ordinal()]));
                }

            } else {
                EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_file_error"));
            }

            // In picker move mode, any action other than creating a folder returns from the down
            // picker to the view picker and disables the moving files again. A folder creation
            // only clears the newfolder flag.
            if (pickerMoveMode && !newfolder) {
                setPickerDownMode(false);
                setPickerViewMode(true);
                mAdapter.setFilesToDisable(mMoveFiles);
            } else if (newfolder) {
                newfolder = false;
            }

            if (!StringUtils.isEmpty(mMoveToDirectory)) {
                mCurrentDirectory = mMoveToDirectory;
                mMoveToDirectory = "";
            }

            list(mCurrentDirectory);

        }

        if (result instanceof WebDAVStringResult) {
            log(((WebDAVStringResult) result).getResults());

            updateFolderNavigators(mCurrentDirectory);
            mFileLisView
                    .setEmptyViewVisibile(mAdapter.isEmpty());

        }

        mOps.set(0);
        if (mFileListTaskChk) {
            Toast.makeText(getApplicationContext(), getLocalizedString("toast_filestorage_folder_saved"), Toast.LENGTH_LONG).show();
            mFileListTaskChk = false;
        }

    }

    /**
     * Handles storage job results. FILE_LIST parses the JSON response, replaces the adapter data
     * and builds the breadcrumbs from the mCurrentDirectory that list() set. Create, rename,
     * upload and delete each list the directory again, so uploading three files can trigger three
     * relists. Move results switch to the saved destination only on the first result that finds it
     * set.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {

        mFileLisView.onRefreshComplete();
        dismissLoadingBar();

        setFullyLoaded(true);
        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_FILE_LIST: {
                //디렉토리 불러오기
                StorageFileListResponse listResponse = JSONParser.parse(event.getResponse(),
                        StorageFileListResponse.class);
                mAdapter.updateDataSource(listResponse.getFileInfoList());

                updateFolderNavigators(mCurrentDirectory);
                mFileLisView
                        .setEmptyViewVisibile(mAdapter.isEmpty());

                mOps.set(0);
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_CREATE_DIR:
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_RENAME_FILES:
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_UPLOAD_FILE:
                list(mCurrentDirectory);
                break;
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_DELETE_FILES:
                list(mCurrentDirectory);
                break;
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_MOVE_FILE:
                if (!StringUtils.isEmpty(mMoveToDirectory)) {
                    mCurrentDirectory = mMoveToDirectory;
                    mMoveToDirectory = "";
                }
                list(mCurrentDirectory);
                break;
            default:
                break;
        }

    }

    /**
     * Only the refresh-options-menu id is acted on, by recomputing the floating menu's visibility.
     */
    public synchronized void onEventMainThread(Integer status) {
        switch (status) {
            case R.id.action_bar_action_refresh_options_menu:
                updateBottomMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Each click first closes any open slide row, collapses the floating menu and clears all
     * pending pick flags. This way a later permission grant resumes only the action chosen by this
     * click.
     */
    @Override
    public void onControlClick(View v) {

        mFileLisView.closeAnimation();
        if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
        }

        isPickGallery = isPickVideo = isPickLocal = false;
        switch (v.getId()) {
            case R.id.action_close:
                if (mAdapter != null && mAdapter.isEditMode()) {
                    editModecancel();
                } else {
                    super.onControlClick(v);
                }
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
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                break;
            // Asks for confirmation, then sends one delete request per checked item and leaves
            // edit mode at once. Deleted rows stay visible until the relist triggered by each
            // delete result.
            case R.id.file_storage_action_delete:
                DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            List<StorageFile> dels = mAdapter
                                    .getCheckedItems();
                            List<String> paths = new ArrayList<String>();
                            for (StorageFile item : dels) {
                                paths.add(item.getPath());
                                delete(item);
                            }
                            FileStorageListFragement2.this
                                    .setSlideMode();
                            mAdapter.setEditMode(false);
                            mAdapter.notifyDataSetChanged();
                            mFileLisView
                                    .setEmptyViewVisibile(mAdapter.isEmpty());
                        }
                    }
                };

                showAlertConfirmDialog(getLocalizedString("alert_confirm_global_delete"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), save);
                break;
            // Opens rename only when exactly one item is checked; any other count does nothing.
            case R.id.file_storage_action_rename: {
                List<StorageFile> items = mAdapter.getCheckedItems();
                if (items.size() == 1) {
                    FileStorageFolderAddFragment fragment = new FileStorageFolderAddFragment();
                    fragment.setActionType(WebDavActionType.RENAME);
                    fragment.setTitle(items.get(0).getFileName());
                    fragment.setCurrentDirectory(mCurrentDirectory);
                    addFragment(fragment,
                            FileStorageFolderAddFragment.TAG);
                }
            }
            break;
            case R.id.file_storage_action_new_folder1:
            case R.id.file_storage_action_new_folder2: {
                if (mAdapter == null) return;
                FileStorageFolderAddFragment2 fragment = new FileStorageFolderAddFragment2();
                fragment.setActionType(WebDavActionType.CREATE);
                fragment.setCurrentDirectory(mCurrentDirectory);
                fragment.setFiles(mAdapter.getAllItem());
                addFragment(fragment,
                        FileStorageFolderAddFragment2.TAG);
            }
            break;

            case R.id.file_storage_action_camera_gallery:
                showAttachmentOptions();
                break;
            // Each upload action sets its pick flag before checking permission. If permission
            // still has to be granted, the PermissionPayload handler reads the flag and starts the
            // same action later.
            case R.id.file_storage_action_photo1:
            case R.id.file_storage_action_photo2:
                isPickGallery = true;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    takePhoto();
                }
                break;
            case R.id.file_storage_action_photo_album1:
            case R.id.file_storage_action_photo_album2:
                isPickGallery = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    // Stores the current directory on the application so the gallery fragment
                    // opened next can read it.
                    getSyvivanApplication().setFilestorageUploadCurrentDirectory(mCurrentDirectory);
                    addFragment(new PhotoFolderListFragment(), PhotoFolderListFragment.TAG);
                }
                break;
            case R.id.file_storage_action_movi1:
            case R.id.file_storage_action_movi2:
                isPickVideo = true;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    takeVideo();
                }
                break;
            case R.id.file_storage_action_movi_album1:
            case R.id.file_storage_action_movi_album2:
                isPickVideo = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    takeVideoAlbum();
                }
                break;
            case R.id.file_storage_action_file_divice1:
            case R.id.file_storage_action_file_divice2:
                isPickLocal = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    takeLocal();
                }
                break;
            // Has no effect on an empty listing. In attachment picker mode, save is shown but
            // disabled. Folder navigation, pull-to-refresh and row clicks are switched off while
            // checkboxes are shown.
            case R.id.file_storage_action_edit_mode:

                if (mAdapter.isEmpty()) {
                    return;
                }

                if (isAttachmentPickerMode()) {
                    setSaveMode();
                    mBtnSave.setEnabled(false);
                } else {
                    setCancelMode();
                }

                setFolderNavigatorEnabled(false);
                mFileLisView.setClickable(false);
                mAdapter.setEditMode(true);
                mAdapter.notifyDataSetChanged();
                updateBottomMenu();
                break;

            // Checks the row's checkbox, found two parents above the slide button, then sends a
            // synthetic click carrying the move action id back through onControlClick. That id has
            // no case here, so it reaches the base class through default.
            case R.id.list_item_file_storage_slide_move: {
                View checkboxView = ((View) v.getParent().getParent())
                        .findViewById(R.id.file_check);
                if (checkboxView instanceof CompoundButton) {
                    ((CompoundButton) checkboxView).setChecked(true);
                    View t = new View(getApplicationContext());
                    t.setId(R.id.file_storage_action_move);
                    onControlClick(t);
                }
            }
            break;
            // The row position comes from the button's tag and is used to read the StorageFile
            // from the list's adapter.
            case R.id.list_item_file_storage_slide_rename: {
                Integer position = (Integer) v.getTag();
                StorageFile file = (StorageFile) mFileLisView
                        .getRefreshableView().getAdapter().getItem(position);

                FileStorageFolderAddFragment fragment1 = new FileStorageFolderAddFragment();
                fragment1.setTitle(file.getFileName());
                fragment1.setCurrentDirectory(mCurrentDirectory);
                addFragment(fragment1, FileStorageFolderAddFragment.TAG);
            }
            break;
            case R.id.list_item_file_storage_slide_share_qr: {
                Integer position = (Integer) v.getTag();
                StorageFile file = (StorageFile) mFileLisView
                        .getRefreshableView().getAdapter().getItem(position);

                // Builds "<path>?MLSTORAGE=<token>" for the QR code. The path is encoded except
                // for ':' and '/', and the token is fully encoded. For example, path "/u/a b.txt"
                // becomes "/u/a%20b.txt?MLSTORAGE=...".
                String url = String.format("%s?MLSTORAGE=%s",
                        Uri.encode(file.getPath(), ":/"),
                        Uri.encode(getDfToken()));
                log("qr url : " + url);
                FileStorageQrFragment fragment2 = new FileStorageQrFragment();
                fragment2.setQrData(url);
                addFragment(fragment2, FileStorageQrFragment.TAG);
            }
            break;
            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * Restores slide mode, navigation and row clicks. When the current action is MOVE, it also
     * returns from the down picker to the view picker.
     */
    public void editModecancel() {
        setSlideMode();
        isAttachmentPickerMode();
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
     * The option order sets the indices that performAttachmentOption switches on: 0 photo, 1
     * album, 2 video, 3 video album, 4 local file, 5 cancel. Touching outside the dialog does not
     * dismiss it.
     */
    void showAttachmentOptions() {

        final String[] options = {
                getLocalizedString("file_take_photo"),
                getLocalizedString("file_choose_from_album"),
                getLocalizedString("file_take_video"),
                getLocalizedString("file_video_choose_from_album"),
                getLocalizedString("file_choose_local_storage"),
                getLocalizedString("btn_cancel")
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        performAttachmentOption(which);
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /**
     * @param selection index of {@link #showAttachmentOptions()} 's options (list)
     * @see #showAttachmentOptions()
     */
    void performAttachmentOption(final int selection) {
        // Index 5 (cancel) matches no case, so choosing it only clears the pick flags.
        isPickGallery = isPickVideo = isPickLocal = false;
        switch (selection) {
            case 1:
                // gallery
                isPickGallery = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    getSyvivanApplication().setFilestorageUploadCurrentDirectory(mCurrentDirectory);
                    addFragment(new PhotoFolderListFragment(), PhotoFolderListFragment.TAG);
                }

                break;
            case 0:
                // camera
                isPickGallery = true;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    takePhoto();
                }
                break;
            case 2:
                // video
                isPickVideo = true;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    takeVideo();
                }
                break;

            case 4:
                isPickLocal = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    takeLocal();
                }
                break;
            case 3:
                isPickVideo = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    takeVideoAlbum();
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        log("reques code" + requestCode);

        // Cancelled or failed picks are ignored, and no flags are changed.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
            case Const.REQUEST_CODE_IMAGE_CAPTURE:
                // When the returned intent has no data Uri, the Uri that takePhoto passed as
                // EXTRA_OUTPUT is used instead.
                if (data == null || data.getData() == null) {
                    showPhoto(lastCaptureImage);
                } else {
                    showPhoto(data.getData());
                }
                break;
            case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null) {
                    showVideo(data.getData());
                }
                break;
            case ALBUM_VIDEO_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null) {
                    showVideo(data.getData());
                }

                break;
            case LOCAL_STORAGE_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null) {

                    Uri selectedFileUri = data.getData();
                    String str = data.getData().toString();
                    // Documents from these two content providers are first copied into the
                    // external cache and uploaded from there; every other Uri goes straight to
                    // showLocalFile.
                    if (str.startsWith("content://com.google.android.apps.docs.storage/document/") ||
                            str.startsWith("content://com.google.android.apps.photos.content")) {

                        Cursor cursor = null;
                        InputStream in = null;
                        OutputStream output = null;
                        try {
                            String mime = getContentResolver().getType(selectedFileUri);
                            String temp = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                            String filename;
                            cursor = getContentResolver().query(selectedFileUri, null, null, null, null);
                            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            cursor.moveToFirst();

                            Uri selectedFileUri2 = data.getData();
                            in = FileStorageListFragement2.this.getActivity().getContentResolver().openInputStream(selectedFileUri2);

                            // Here we append the extension to the filename if the file is coming
                            // from an external cloud storage service such as Google Drive.
                            String originalFilename = cursor.getString(nameIndex);
                            // The MIME extension is appended when the display name's extension
                            // differs. For example, "report" with application/pdf gives
                            // lastIndexOf -1, so substring(0) is "report", which does not match
                            // "pdf", and the name becomes "report.pdf". "scan.PDF" matches "pdf"
                            // ignoring case and is kept.
                            String suppliedFilenameExtension = originalFilename.substring(originalFilename.lastIndexOf('.') + 1);
                            if (suppliedFilenameExtension.equalsIgnoreCase(temp)) {
                                filename = originalFilename;
                            } else {
                                filename = originalFilename + "." + temp;
                            }

                            File cacheDir = getContext().getExternalCacheDir();
                            // cacheFileFor keeps only the last name component and refuses any name
                            // that would resolve outside the cache directory.
                            File localFile = cacheFileFor(cacheDir, filename);

                            BufferedInputStream bis = new BufferedInputStream(in);

                            output = new FileOutputStream(localFile, false);

                            byte[] buffer = new byte[1024];
                            int read;

                            while ((read = bis.read(buffer)) != -1) {

                                output.write(buffer, 0, read);
                            }

                            output.flush();
                            output.close();
                            bis.close();

                            cursor.close(); // a cursor must be closed

                            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(localFile).toString());

                            showLocalFile(Uri.fromFile(localFile));

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            closeQuietly(output);
                            closeQuietly(in);
                            if (cursor != null) cursor.close();
                        }
                        // Returns so the original content Uri is not also passed to showLocalFile
                        // after the copy.
                        return;
                    }
                    showLocalFile(data.getData());

                } else {
                    getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Needs a Uri scheme. It resolves the Uri to a real file path and uploads that file. A zero
     * length, which File.length also reports for a missing path, ends the method silently. An
     * IllegalStateException from path resolution, and before API 24 also a NullPointerException,
     * switches to copying the content in the background with SaveCacheFile.
     */
    private void showLocalFile(Uri selectedFile) {
        String filename = "";

        if (selectedFile.getScheme() == null) {
            getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try{
                log("nougat local file");
                File file = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), selectedFile));
                if (file.length() == 0) {
                    return;
                } else {
                    filename = file.getPath();
                }
                uploadFile(getCurrentDirectory(), filename);
            }catch(IllegalStateException e){
                log("nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(selectedFile).execute();
            }
        } else {
            try{
                log("not nougat local file");
                FilePathUtils.getPath(getBaseActivity(), selectedFile);
                FilePathUtils.getFileNameFromContentUri(selectedFile, getContentResolver());
                File file = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), selectedFile));
                if (file.length() == 0) {
                    return;
                } else {
                    filename = file.getPath();
                }
                uploadFile(getCurrentDirectory(), filename);
            }catch(IllegalStateException e){
                log("not nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(selectedFile).execute();
            }catch(NullPointerException e){
                e.printStackTrace();
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(selectedFile).execute();
            }
        }


    }

    /**
     * Needs a non-empty last path segment. It resolves the file path and its size: above
     * IMAGE_SIZE it offers resizing, and otherwise it uploads the file only if it decodes as a
     * bitmap.
     */
    private void showPhoto(Uri photoUri) {
        if (TextUtils.isEmpty(photoUri.getLastPathSegment())) {
            return;
        }
        String filename = Utils.getFilePathFromContentUri(photoUri,
                getContentResolver());

        long size = new File(filename).length();

        log("showPhoto" + filename);
        log("showPhoto length " + size);

        // offer resizing for images larger than 1MB
        if (size > IMAGE_SIZE) {
            showResizeOptions(filename, size);
        } else {
            bitmapChkToUpLoad(filename);
        }
    }

    /**
     * Takes the text after the last '/' only when that slash is not at index 0. So "/a.mp4" is
     * returned unchanged, while "/x/a.mp4" gives "a.mp4".
     */
    private static String getFilenameFromUrl(String url) {
        return (url.lastIndexOf('/') > 0) ? url.substring(url.lastIndexOf('/') + 1) : url;
    }

    /**
     * Strips any directory part with getName, then requires the canonical parent to be the
     * canonical cache directory. For example, "../../x.txt" becomes "x.txt", while ".." still
     * resolves outside the directory and throws IOException. A null dir resolves against the
     * working directory.
     */
    private static File cacheFileFor(File dir, String name) throws IOException {
        File file = new File(dir, new File(name).getName());
        File base = (dir != null ? dir : new File("")).getCanonicalFile();
        if (!base.equals(file.getCanonicalFile().getParentFile())) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Accepts only the extensions mp4, MP4, 3gp and 3GP, so a mixed-case "Mp4" is refused. Files
     * above ATTACHMENT_LIMIT get an alert whose limit text comes from the attch_limit resource;
     * all others are uploaded to the current directory.
     */
    private void showVideo(Uri videoUri) {
        if (TextUtils.isEmpty(videoUri.getLastPathSegment())) {
            return;
        }
        String filename = Utils.getFilePathFromContentUri(videoUri,
                getContentResolver());

        long size = new File(filename).length();

        String fileType = fileType(getFilenameFromUrl(filename));

        if (fileType.equals("mp4") ||
                fileType.equals("MP4") ||
                fileType.equals("3gp") ||
                fileType.equals("3GP")) {
            if (size > ATTACHMENT_LIMIT) {
                showAlertInformDialog(getLocalizedString("alert_file_exceed_limit").replace("{limit}",  getString(R.string.attch_limit)), null);

            } else {
                uploadFile(getCurrentDirectory(), filename);
            }
        } else {
            showAlertInformDialog(getLocalizedString("alert_unsupported_file_type"), null);
        }

    }


    /**
     * Stores paths for the next onFragmentResume. A null toDirectory keeps the current directory.
     */
    public void setUploadFileList(ArrayList<String> paths, String toDirectory) {
        mFilePathArray = paths;
        if (toDirectory != null) mCurrentDirectory = toDirectory;
        mUploadFileCount = 0;
        mFileListChk = true;
    }

    /**
     * Unlike showResizeOptions, the labels show no sizes. The last entry cancels, and the dialog
     * cannot be dismissed without a choice. Any choice clears mFileListChk so resume does not
     * reopen the dialog.
     */
    public void sendFileList(final ArrayList<String> paths) {
        final String[] options = {
                String.format("%s", getLocalizedString("cm_resize_image_small")),
                String.format("%s", getLocalizedString("cm_resize_image_medium")),
                String.format("%s", getLocalizedString("cm_resize_image_actual")),
                getLocalizedString("btn_cancel")
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mFileListChk = false;
                if (which != options.length - 1 && which >= 0) {
                    performResizeOption(paths, which);
                }
            }
        });

        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Indices 0, 1 and 2 map to scale factors 8, 4 and 1. Only results that decode as bitmaps are
     * kept, packed at the front of the array, and Arrays.copyOf trims the array to that count. For
     * example, with three paths where the second fails, two files are uploaded. Nothing is
     * uploaded when none decode.
     */
    void performResizeOption(final ArrayList<String> paths, final int selection) {

        String[] filePathArray = new String[paths.size()];
        int i = 0;
        for (String filename : paths) {
            String newFileName = null;
            switch (selection) {
                case 0:
                    // 1/8
                    newFileName = BitmapUtils.getResizedFileByScale(
                            getApplicationContext(), filename, 8, true);
                    log("scale by 8 " + newFileName);
                    break;
                case 1:
                    // 1/4
                    log("resize by 4");
                    newFileName = BitmapUtils.getResizedFileByScale(
                            getApplicationContext(), filename, 4, true);
                    log("resize by 4 " + newFileName);
                    break;
                case 2:
                    // FULL
                    newFileName = BitmapUtils.getResizedFileByScale(
                            getApplicationContext(), filename, 1, true);
                    break;
                case 3:
                    // cancel
                    return;
            }
            Bitmap bitmap = BitmapFactory
                    .decodeFile(newFileName);
            if (bitmap != null) {
                filePathArray[i] = newFileName;
                i++;
            }
        }
        // upload only the files that decoded successfully
        if (i > 0) {
            uploadFile(getCurrentDirectory(), Arrays.copyOf(filePathArray, i));
        }
    }

    /**
     * Same scale mapping for a single file, each result checked by bitmapChkToUpLoad. A selection
     * outside 0 to 2 does nothing.
     */
    void performResizeOption(final String filename, final int selection) {
        String newFileName = null;
        switch (selection) {
            case 0:
                // 1/8
                newFileName = BitmapUtils.getResizedFileByScale(
                        getApplicationContext(), filename, 8, true);
                log("scale by 8 " + newFileName);
                bitmapChkToUpLoad(newFileName);
                break;
            case 1:
                // 1/4
                log("resize by 4");
                newFileName = BitmapUtils.getResizedFileByScale(
                        getApplicationContext(), filename, 4, true);
                log("resize by 4 " + newFileName);
                bitmapChkToUpLoad(newFileName);
                break;
            case 2:
                // FULL
                bitmapChkToUpLoad(BitmapUtils.getResizedFileByScale(
                        getApplicationContext(), filename, 1, true));
                break;
        }
    }

    /**
     * The sizes shown are the original size divided by 8 and by 4, not measured results. For
     * example, 3,145,728 bytes shows 393,216 for small and 786,432 for medium. The dialog indices
     * match performResizeOption.
     */
    private void showResizeOptions(final String filename, long size) {
        final String full = ForumHelper.humanReadableByteCount(size, true);
        final String big = ForumHelper.humanReadableByteCount(size / 4, true);
        final String small = ForumHelper.humanReadableByteCount(size / 8, true);

        TextView f = new TextView(getBaseActivity());
        float fontSize = f.getTextSize();
        int padding = (int) ((int) (fontSize / 2) * 1.5);
        f.setPadding(padding, (int) fontSize, padding, (int) fontSize);

        final String[] options = {
                String.format("%s (%s)",
                        getLocalizedString("cm_resize_image_small"), small),
                String.format("%s (%s)",
                        getLocalizedString("cm_resize_image_medium"), big),
                String.format("%s (%s)",
                        getLocalizedString("cm_resize_image_actual"), full),
                getLocalizedString("btn_cancel")
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);

        builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == options.length - 1 || which < 0) {
                            return;
                        }
                        performResizeOption(filename, which);
                    }
                });

        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Decodes the whole file only as a check. Files that do not decode as a bitmap are skipped
     * without any message.
     */
    void bitmapChkToUpLoad(String filename) {
        Bitmap bitmap = BitmapFactory
                .decodeFile(filename);
        if (bitmap != null) {
            uploadFile(getCurrentDirectory(), filename);
        }
    }

    /**
     * Counts a file as attached only when the Uri matches ignoring case and the size matches
     * exactly.
     */
    boolean isFileAttached(List<Attachment> list, String filename, long size) {
        log("isFileAttached......." + list);
        for (Attachment item : list) {
            boolean nameChk = item.getUri().equalsIgnoreCase(filename);
            boolean sizeChk = item.getSize().longValue() == size;
            if (nameChk && sizeChk) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the options dialog and consumes the long press, except in attachment picker mode or
     * when the row has no item.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
        StorageFile file = (StorageFile) mFileLisView
                .getRefreshableView().getAdapter().getItem(position);

        if (file != null && !isAttachmentPickerMode()) {
            showTopicOptions(file);
            return true;
        }
        return false;
    }

    void showTopicOptions(StorageFile file) {
        CharSequence[] options = null;

        // Folders get four entries (move, edit, delete, cancel) and files get six (save locally,
        // move, edit, send mail, delete, cancel).
        if (file.isDir()) {
            options = new CharSequence[]{
                    getLocalizedString("btn_move"),
                    getLocalizedString("btn_edit"),
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel")
            };
        } else if (ThemeManager.getInstance(getApplicationContext()).getDfConnectTypeUntype()) {
            options = new CharSequence[]{
                    getLocalizedString("set_local_save"),
                    getLocalizedString("btn_move"),
                    getLocalizedString("btn_edit"),
                    getLocalizedString("txt_send_mail"),
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel")
            };
        } else {
            options = new CharSequence[]{
                    getLocalizedString("set_local_save"),
                    getLocalizedString("btn_move"),
                    getLocalizedString("btn_edit"),
                    getLocalizedString("txt_send_mail"),
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel")
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAdapter.clearCheckedItems();
                        // folders have no "save locally" entry, so shift to the file indices
                        if (file.isDir()) {
                            which += 1;
                        }
                        switch (which) {
                            case 0:
                                // Downloads at once when storage permission is held. Otherwise it
                                // stores the file for the permission handler, which starts the
                                // download after the grant.
                                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                                    fileDownloadRun(file);
                                } else {
                                    setFileDown(true);
                                    setDownLoadPath(file);
                                }
                                break;
                            case 1:
                                List<StorageFile> files = new ArrayList<StorageFile>();
                                files.add(file);
                                // Opens the move picker targeted at this fragment, with the
                                // current directory as the source and this single file as the move
                                // set.
                                FileStoragePickerFragement2 fragment = new FileStoragePickerFragement2();
                                fragment.setActionType(WebDavActionType.MOVE);
                                fragment.setTargetFragment(FileStorageListFragement2.this,
                                        0);
                                fragment.setMoveFromDirectory(getCurrentDirectory());
                                fragment.setFilesToMove(files);
                                fragment.setMoveStorageFile(file);
                                addFragment(fragment, FileStoragePickerFragement2.TAG);
                                break;
                            case 2:
                                FileStorageFolderAddFragment2 fragment1 = new FileStorageFolderAddFragment2();
                                fragment1.setActionType(WebDavActionType.RENAME);
                                fragment1.setTitle(file.getFileName());
                                fragment1.setCurrentDirectory(mCurrentDirectory);
                                fragment1.setFiles(mAdapter.getAllItem());
                                addFragment(fragment1, FileStorageFolderAddFragment2.TAG);
                                break;
                            case 3:

                                if (!file.isDir()) {

                                    Attachment attach = new Attachment();
                                    attach.setUri(file.getPath());
                                    attach.setSize(file.getSize());
                                    attach.setName(file.getFileName());
                                    snedMailAttachmentFile(attach);
                                } else {
                                    delete(file);
                                }
                                break;
                            case 4:
                                if (!file.isDir()) {
                                    delete(file);
                                }
                                break;
                        }
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /**
     * Inserts a MediaStore image row first to get an output Uri for the camera, and keeps that Uri
     * in lastCaptureImage for onActivityResult.
     */
    private void takePhoto() {
        String fileName = CreateFileName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION,
                "Image capture by camera");
        lastCaptureImage = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

    }

    private void takeVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // On MediaStore.EXTRA_VIDEO_QUALITY, 0 requests low quality and 1 high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    private void takeVideoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/video");
        startActivityForResult(intent, ALBUM_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    void takeLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any MIME type, and CATEGORY_OPENABLE limits the choice to content that can be
        // opened as a stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, LOCAL_STORAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Produces "P_" plus the time in yyyyMMdd_HHmmss pattern plus ".jpg", using the default locale
     * and time zone. Two calls within the same second return the same name.
     */
    String CreateFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = "P_"
                + dateFormat.format(new Date()) + ".jpg";
        return fileName;
    }

    String CreateVideoFileName() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = "P_"
                + dateFormat.format(new Date()) + ".jpg";
        return fileName;
    }

    /**
     * Fetches the file from the current directory by name through FileFetcherMailTask2 and shows a
     * progress dialog, then marks "image" in the preferences.
     */
    protected void snedMailAttachmentFile(Attachment attachment) {
        // show dialog for download
        ProgressDialog dialog = new ProgressDialog(getBaseActivity());
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", getToken());
        paramMap.put("path", mCurrentDirectory);
        paramMap.put("name", attachment.getName());


        FileFetcherMailTask2 task = new FileFetcherMailTask2(this, getRequestUrl(R.string.url_storage_get_file), dialog, paramMap);
        task.setProgessTitle(getLocalizedString("cm_loading"));
        task.setFileSize(attachment.getSize());
        task.setFileName(attachment.getName());
        task.setErrorMessage(getLocalizedString("1"));
        task.execute();
        passcodeIfImage("image");
    }

    /**
     * At least one path is required, since filepathList[0] is read for logging; an empty call
     * throws ArrayIndexOutOfBoundsException. Each path is sent as its own upload job.
     */
    protected void uploadFile(String targetDirectory, String... filepathList) {

        showLangPackLoadingBar("txt_file_saving");
        showLoadingBar();

        log("uploadfile = " + filepathList[0]);

        for (String filePath : filepathList) {

            fileAttach(filePath);

        }
    }

    public void fileAttach(String filePath) {

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", getToken());
        paramMap.put("path", mCurrentDirectory);
        // The size comes from File.length, which reports 0 for a missing file.
        paramMap.put("fileSize", "" + new File(filePath).length());

        StorageUploadFileJob uploadJob = new StorageUploadFileJob(getBaseActivity(), getRequestUrl(R.string.url_storage_upload_file), paramMap, filePath);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), uploadJob);

    }

    @Override
    public boolean hasAuthority(AdapterView<?> parent, SlideItemView view, int position, long id) {
        return false;
    }

    /**
     * In edit mode a tap only toggles the row's checkbox, and an open slide row is only closed.
     * Rows in the move set are ignored by fid. A folder tap lists the current directory plus the
     * folder name, unless mOps shows a navigation already pending. A file tap resets mOps and
     * fetches the file for viewing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, SlideItemView view, int position, long id) {
        if (mAdapter.isEditMode()) {
            CheckBox cb = (CheckBox) view.findViewById(R.id.file_check);
            cb.toggle();

            updateBottomMenu();
            return;
        }
        if (mFileLisView.hasItemViewOpen()) {
            mFileLisView.closeAnimation();
            return;
        }

        StorageFile item = (StorageFile) parent.getAdapter().getItem(position);
        boolean equalChk = false;
        for (StorageFile file : mMoveFiles) {
            if (file.getFid().equals(item.getFid())) {
                equalChk = true;
                break;
            }
        }

        if (equalChk) {
            return;
        }

        if (item.isDir()) {

            if (mOps.intValue() > 0) {
                return;
            }
            mOps.incrementAndGet();
            list(
                    appendPath(((StorageFile) mFileLisView
                            .getRefreshableView().getAdapter().getItem(position)).getFileName()).toString()
            );
        } else {
            mOps.set(0);

            Attachment attach = new Attachment();
            attach.setName(item.getFileName());
            attach.setUri(item.getPath());
            attach.setSize(item.getSize());

            // show dialog for download
            ProgressDialog dialog = new ProgressDialog(getBaseActivity());
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("token", getToken());
            paramMap.put("path", mCurrentDirectory);
            paramMap.put("name", item.getFileName());

            FileFetcherTask2 task = new FileFetcherTask2(this, getRequestUrl(R.string.url_storage_get_file), dialog, paramMap);
            task.setProgessTitle(getLocalizedString("cm_loading"));
            task.setFileSize(attach.getSize());
            task.setFileName(attach.getName());
            task.setErrorMessage(getLocalizedString("1"));
            task.execute();
            passcodeIfImage("image");

        }

    }

    /**
     * Appends to the move set. Rows are disabled only if picker move mode was already set, so that
     * mode should be set before this call.
     */
    public void setFilesToMove(List<StorageFile> files) {
        mMoveFiles.addAll(files);
        if (pickerMoveMode) {
            mAdapter.setFilesToDisable(mMoveFiles);
        }
        log("we are about to move files : " + mMoveFiles);
    }

    @Override
    public void refresh(RefreshBroadcast refreshBroadcast) {
        boolean topFragment = getBaseActivity().peekTopFragment()
                .equalsIgnoreCase(TAG);

        // && binds tighter than ||, so this reads Files || (INSTANCE_TOP_FRAGMENT && topFragment).
        // A Files broadcast refreshes even when this fragment is not on top.
        if (ApplicationComponent.Files == refreshBroadcast.component
                || RefreshBroadcast.INSTANCE_TOP_FRAGMENT == refreshBroadcast
                && topFragment) {
            if (mFileLisView != null)
                mFileLisView.setRefreshing();
        }
    }

    public void setFileDown(boolean fileDown) {
        isFileDown = fileDown;
    }

    public void setDownLoadPath(StorageFile path) {
        downLoadPath = path;
    }

    public StorageFile getDownLoadPath() {
        return downLoadPath;
    }


    //권한 확인 촬영 부분
    public void onEventMainThread(PermissionPayload permission) {

        // Ignores payloads addressed to other fragments. A storage grant resumes every pending
        // storage action (video album, gallery, local pick, download) and then clears all four
        // flags. A camera result clears only the gallery and video flags, even on denial.
        if (!permission.getFragmentTAG().equalsIgnoreCase(TAG)) {
            return;
        }

        switch (permission.getPermissionType()) {
            case STORAGE:
                if (permission.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                    if (isPickVideo) {
                        takeVideoAlbum();
                    }
                    if (isPickGallery) {
                        getSyvivanApplication().setFilestorageUploadCurrentDirectory(mCurrentDirectory);
                        addFragment(new PhotoFolderListFragment(), PhotoFolderListFragment.TAG);
                    }
                    if (isPickLocal) {
                        takeLocal();
                    }
                    if(isFileDown && getDownLoadPath() != null) {
                        fileDownloadRun(getDownLoadPath());
                    }
                    isFileDown = false;
                    isPickGallery = false;
                    isPickVideo = false;
                    isPickLocal = false;
                }

                break;
            case CAMERA:
                if (permission.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                    if (isPickVideo) {
                        takeVideo();
                    }
                    if (isPickGallery) {
                        takePhoto();
                    }
                    if (isPickLocal) {
                        takeLocal();
                    }
                }
                isPickGallery = false;
                isPickVideo = false;
                break;
            default:
                break;
        }

    }

    /**
     * Same request as tapping a file in onItemClick, but with down mode set on the task.
     */
    public void fileDownloadRun(StorageFile file) {
        // show dialog for download
        ProgressDialog dialog = new ProgressDialog(getBaseActivity());
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", getToken());
        paramMap.put("path", mCurrentDirectory);
        paramMap.put("name", file.getFileName());


        FileFetcherTask2 task = new FileFetcherTask2(this, getRequestUrl(R.string.url_storage_get_file), dialog, paramMap);
        task.setProgessTitle(getLocalizedString("cm_loading"));
        task.setFileSize(file.getSize());
        task.setFileName(file.getFileName());
        task.setDownMode(true);
        task.setErrorMessage(getLocalizedString("1"));
        task.execute();
        passcodeIfImage("image");
    }

    /**
     * Uses the title passed as the second argument when the localized title has no value. Called
     * from initView after mFileLisView is assigned, so the null check passes there.
     */
    public void setFileEmptyView() {
        View empty = LayoutInflater
                .from(getApplicationContext()).inflate(
                        R.layout.list_item_listview_empty_base, null);

        empty.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        ImageView iconImageView = (ImageView) empty
                .findViewById(R.id.home_list_footer_img);
        TextView titleTextView = (TextView) empty
                .findViewById(R.id.home_list_footer_title_txt);


        iconImageView.setImageResource(R.drawable.no_file_box_image);
        titleTextView.setText(getLocalizedString("txt_empty_page_storage_title", "파일함이 비어 있어요."));
        if (mFileLisView != null) {
            mFileLisView.setEmptyView(empty);
        }
    }

    /**
     * commit writes the preference synchronously before returning. Callers pass either "" or
     * "image".
     */
    public void passcodeIfImage(String image) {
        SharedPreferences.Editor editor = passcodeOffIfImages.edit();
        editor.putString("image", image);
        editor.commit();
    }

    /**
     * Copies a content Uri into the external cache in the background, then uploads the copy on the
     * main thread. The Uri comes from the constructor, and the execute arguments are not read.
     */
    class SaveCacheFile extends AsyncTask<Uri, Void, String> {

        private Uri selectedFile;

        public SaveCacheFile(Uri uri) {
            selectedFile = uri;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Names the cache file from the content's display name, cleaned by cacheFileFor. It
         * returns the file path, "" for an empty copy, or null after an I/O error. The copy loop
         * stops when read returns 0 or -1.
         */
        @Override
        protected String doInBackground(Uri... params) {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                FilePathUtils.getFileNameFromContentUri(selectedFile, getContentResolver());
                File cacheDir = getApplicationContext().getExternalCacheDir();
                File file = cacheFileFor(cacheDir, FilePathUtils.getFileNameFromContentUri(selectedFile, getContentResolver()));
                inputStream = getBaseActivity().getContentResolver().openInputStream(selectedFile);
                outputStream = new FileOutputStream(file);
                byte buffer[] = new byte[1024];
                int length = 0;

                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer,0,length);
                }

                outputStream.close();
                inputStream.close();

                if (file.length() == 0) {
                    return "";
                } else {
                    return file.getPath();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(outputStream);
                closeQuietly(inputStream);
            }
            return null;
        }

        /**
         * A null or empty result shows the invalid-file toast instead of uploading.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(result)) {
                uploadFile(getCurrentDirectory(), result);
            } else {
                showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));
            }
        }
    }

}
