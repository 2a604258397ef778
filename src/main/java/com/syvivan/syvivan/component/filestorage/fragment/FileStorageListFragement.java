package com.syvivan.syvivan.component.filestorage.fragment;

import static com.syvivan.syvivan.common.util.Utils.closeQuietly;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.syvivan.syvivan.component.filestorage.job.FileStorageUploaderTask;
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
 * Receives row taps and long presses from SlidePullToRefreshListView through onItemClick and
 * onItemLongClick, and swipe-button clicks through onControlClick.
 */
public class FileStorageListFragement extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideItemLongClickListener {
    public static final String TAG = FileStorageListFragement.class.getName();
    /**
     * Request codes passed to startActivityForResult by takePhoto, takeVideo, takeVideoAlbum and
     * takeLocal, and matched again in onActivityResult.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2;
    static final int ALBUM_VIDEO_ACTIVITY_REQUEST_CODE = 3;
    static final int LOCAL_STORAGE_ACTIVITY_REQUEST_CODE = 4;
    /**
     * One mebibyte: 1024 × 1024 = 1,048,576 bytes.
     */
    private static final long BYTES_IN_MEGABYTE = 1048576;
    private static final long FILE_MEGABYTE = 1048576;
    private static final long VIDEO_FILE_LIMIT = 10485760;
    /**
     * BYTES_IN_MEGABYTE is a long, so the whole product is computed in long arithmetic and does
     * not overflow int; showVideo compares the video's byte length against it.
     */
    private static final long ATTACHMENT_LIMIT = BYTES_IN_MEGABYTE * 200 * 1000;
    /**
     * Static, so every instance of this fragment shares one current directory. list(),
     * setUploadFileList and the move branch of the result handler write it; appendPath, the
     * dialogs, the breadcrumb and every upload read it.
     */
    private static String mCurrentDirectory;
    /**
     * MediaStore row URI created by takePhoto and passed to the camera as its output.
     * onActivityResult falls back to it when the camera returns no data URI, and being static it
     * is shared across fragment instances in the process.
     */
    static Uri lastCaptureImage;
    /**
     * Header map holding "Cookie" → "MLSTORAGE=<token>", filled in initView and rewritten before
     * downloads; every FileStorageJob built here receives this same map.
     */
    protected Map<String, String> mCookie = new HashMap<String, String>();
    /**
     * Compared against UPLOADFINISH in list(), where it forces cancel mode, and against MOVE in
     * editModecancel, where it returns the fragment to picker view mode.
     */
    protected WebDavActionType mActionType;
    private SlidePullToRefreshListView mFileLisView;
    protected FileStorageAdapter mAdapter;
    private String mFileStorageUrl;
    private ServerType mServerType;
    private String mUserId;
    /**
     * Photos larger than this 1,048,576-byte threshold get the resize dialog in showPhoto; smaller
     * ones are uploaded as they are.
     */
    static final long IMAGE_SIZE = (1024 * 1024);
    private boolean isAttachmentPickerMode;
    private boolean isFileDown;
    public DAVFile downLoadPath;
    private boolean pickerViewMode;
    private boolean notUploadMode;
    /**
     * Paths of a pending batch upload, stored by setUploadFileList and handed to sendFileList from
     * onActivityCreated when mFileListChk is set.
     */
    private ArrayList<String> mFilePathArray = new ArrayList<>();
    private boolean mFileListChk = false;
    /**
     * When true, the next WebDAV result shows the "folder saved" toast, and the flag is then
     * cleared.
     */
    public boolean mFileListTaskChk = false;
    ProgressDialog progressDialog = null;

    RelativeLayout mBottombarLayout;

    /**
     * Reset to zero by setUploadFileList when a new batch is stored.
     */
    private int mUploadFileCount = 0;
    private OnAttachmentDeleteListener mAttachmentDeleteListener;
    private Attachment mAttachmentToSave;
    private List<Attachment> mAttachments = new ArrayList<Attachment>();
    public SlidePullToRefreshListView getMFileLisView() {
        return mFileLisView;
    }

    public void setMFileLisView(SlidePullToRefreshListView mFileLisView) {
        this.mFileLisView = mFileLisView;
    }

    public FileStorageAdapter getMAdapter() {
        return mAdapter;
    }

    public void setMAdapter(FileStorageAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public Attachment getMAttachmentToSave() {
        return mAttachmentToSave;
    }

    /**
     * When this returns true, isFinishEnabled hands the back press to the base class instead of
     * walking up the breadcrumb.
     */
    public boolean isShouldFinish() {
        return shouldFinish;
    }

    public void setShouldFinish(boolean shouldFinish) {
        this.shouldFinish = shouldFinish;
    }

    private boolean shouldFinish;

    /**
     * Set by create() before the job runs; the result handler reads it to skip the picker-move
     * reset after a folder creation, and then clears it.
     */
    private boolean newfolder = false;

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

    /**
     * Hides the bottom action menu and keeps updateActionBar from switching the top buttons.
     */
    private boolean isPickerDownMode;

    /**
     * True while this fragment picks a move target; back at the root then leaves this mode instead
     * of finishing.
     */
    private boolean pickerMoveMode = false;
    /**
     * Record which picker the user asked for, so that the PermissionPayload handler can reopen it
     * after the permission is granted. onControlClick and performAttachmentOption clear all three
     * first.
     */
    private boolean isPickGallery;
    private boolean isPickLocal;
    private boolean isPickVideo;

    public List<DAVFile> getMovecheckedFiles() {
        return movecheckedFiles;
    }

    public void setMovecheckedFiles(List<DAVFile> movecheckedFiles) {
        this.movecheckedFiles = movecheckedFiles;
    }

    /**
     * Files chosen for a move while in picker move mode; move() uses them as its source list and
     * then replaces the list with an empty one.
     */
    private List<DAVFile> movecheckedFiles = new ArrayList<>();

    public boolean isPickerDownMode() {
        return isPickerDownMode;
    }

    public void setPickerDownMode(boolean pickerDownMode) {
        isPickerDownMode = pickerDownMode;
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

    private int addedAttachmentCount = 0;

    public int getAddedAttachmentCount() {
        return addedAttachmentCount;
    }

    public void setAddedAttachmentCount(int addedAttachmentCount) {
        this.addedAttachmentCount = addedAttachmentCount;
    }

    /**
     * In picker view mode this makes updateActionBar show cancel mode rather than slide mode.
     */
    public boolean mFromPicker = false;

    public boolean isMFromPicker() {
        return mFromPicker;
    }

    public void setMFromPicker(boolean fromPicker) {
        this.mFromPicker = fromPicker;
    }

    /**
     * Reads the server type, user name and storage URL from the application before super.onCreate,
     * and builds the adapter here so it exists before initView binds it in onActivityCreated. Also
     * reports a screen view to the analytics tracker.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SyvivanApplicaiton application = getSyvivanApplication();
        mServerType = application.getServerType();
        mUserId = application.getUsername();
        mFileStorageUrl = application.getFileStorageUrl();

        mAdapter = new FileStorageAdapter(this, getLayoutInflater(), getThemeColor());
        mAdapter.setServerType(mServerType);

        super.onCreate(savedInstanceState);

        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("FileStorageListFragement");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Activity start and stop are reported to analytics together with the fragment's own start
        // and stop.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    /**
     * Registers on BUS_COMPONENTS so that the onEventMainThread handlers receive job results and
     * permission payloads; onDestroyView unregisters it. This runs before onActivityCreated starts
     * the first listing, so its result has a receiver.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBuses.BUS_COMPONENTS.register(this);
        return inflater.inflate(R.layout.fragment_file_list, container, false);
    }

    /**
     * The view setup order matters: initTop binds the buttons that the mode setters use, and
     * initView binds the list view that list() reads. list() therefore has to come after both.
     * With a batch waiting from setUploadFileList, it lists the stored directory and opens the
     * batch resize dialog; otherwise it lists the root.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        log(" FileStorageListFragement onActivityCreated " + getFileStorageRootUrl());
        initTop();
        initView();
        initBottom();
        // Marked as not fully loaded until the first WebDAVResult arrives and sets it back to
        // true.
        setFullyLoaded(false);
        if (mFileListChk) {
            list(getCurrentDirectory());
            sendFileList(mFilePathArray);
        } else {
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
    public void onViewStateRestored(Bundle savedInstanceState) {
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

    /**
     * Reports whether the adapter is in multi-select edit mode.
     */
    public  boolean getEditDode() {
        return mAdapter.isEditMode();
    }

    /**
     * Chooses the top button state. Edit mode forces cancel mode and disables the breadcrumb, and
     * a non-empty move set shows save. Unless picker download mode is on, the nested branch then
     * runs last and can override both. For example, with pending moves in picker view mode but not
     * move mode and not from a picker, setSlideMode hides the save button that was just shown.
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
        if (!mMoveFiles.isEmpty()) {
            mBtnSave.setVisibility(View.VISIBLE);
        }
        // Outside picker view mode the upload layout is applied; picker download mode leaves
        // whatever the earlier steps set.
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
     * Back-press handler: returning false consumes the press. Each step undoes one layer, in
     * order: the expanded action menu, an open swiped row, edit mode, then breadcrumb navigation.
     * Only at the root outside picker move mode does it return true and let the screen finish.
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
            // A throwaway View with the close id sends the exit from edit mode through
            // onControlClick, so it takes the same editModecancel path as tapping the close
            // button.
            View cancelButton = new View(getApplicationContext());
            cancelButton.setId(R.id.action_close);
            onControlClick(cancelButton);
            return false;
        }
        if (isShouldFinish()) {
            return super.isFinishEnabled();
        }

        ((ViewGroup) getView().findViewById(R.id.file_storage_folder_navigator)).getChildCount();
        // An empty prevPath means the breadcrumb is at the root: a pending picker move is
        // abandoned there and its selection cleared, without closing the screen.
        if (prevPath.size() == 0) {
            if (pickerMoveMode) {
                setPickerMoveMode(false);
                mMoveFiles = new HashSet<String>();
                movecheckedFiles = new ArrayList<>();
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
                // Goes up one level. For example, prevPath [root/a, root/a/b] has size 2,
                // beforeIndex 1, and lists prevPath[0] = root/a; a single entry goes to the root.
                int beforeIndex = prevPath.size() - 1;
                list(prevPath.get(beforeIndex - 1));
            }

            return false;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private FloatingActionsMenu mFABtn_1;
    private FloatingActionButton mFABtn_File_device;
    private FloatingActionButton mFABtn_Photo;
    private FloatingActionButton mFABtn_Photo_Album;
    private FloatingActionButton mFABtn_Movi;
    private FloatingActionButton mFABtn_Movi_Album;
    private FrameLayout mFabBackLay;
    ImageButton mFolderBtn;

    /**
     * Binds one of two action menus, chosen by theme, each with its own button ids (suffix 1 or
     * 2), and onControlClick handles both sets. In attachment picker mode the menu is hidden and
     * its buttons stay unbound; updateBottomMenu returns before touching them in that mode.
     */
    private void initBottom() {

        mFabBackLay = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);

        if (AllThemes.darkTheme) {
            mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn2);
        } else {
            mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn1);
        }
        mFABtn_1.setVisibility(View.VISIBLE);

        // The backdrop layout is shown only while the menu is expanded; tapping it hits the
        // bottom_fab_back_lay case in onControlClick, which collapses the menu.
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

        if(isAttachmentPickerMode()) {
            mFABtn_1.setVisibility(View.GONE);
            return;
        }

        if (!AllThemes.darkTheme) {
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
        } else {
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
        }
    }

    /**
     * Hides the whole menu in edit mode and in picker download or move mode. In not-upload mode
     * only the new-folder button shows; otherwise all six buttons are visible.
     */
    private void updateBottomMenu() {
        if(isAttachmentPickerMode())
            return;

        boolean isEditMode = mAdapter != null && mAdapter.isEditMode();

        if (isEditMode) {
            mFABtn_1.setVisibility(View.GONE);
            return;
        }

        if (isPickerDownMode() || isPickerMoveMode()) {
            mFABtn_1.setVisibility(View.GONE);
            return;
        }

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

    ImageButton mBtnCancel;
    ImageButton mBtnSave;

    /**
     * The save button's clicks go to onMenuClickListener, while the cancel button is not given a
     * listener here.
     */
    private void initTop() {
        mBtnCancel = (ImageButton) getView().findViewById(R.id.action_close);
        mBtnSave = (ImageButton) getView().findViewById(R.id.action_save);
        mBtnSave.setOnClickListener(onMenuClickListener);
    }

    /**
     * Returns quietly if initTop has not bound the buttons yet; the other mode setters do not
     * check for this.
     */
    void setSlideMode() {
        if (mBtnCancel == null || mBtnSave == null)
            return;
        mBtnCancel.setVisibility(View.VISIBLE);
        mBtnSave.setVisibility(View.GONE);

    }

    /**
     * Cancel, slide and upload modes all leave cancel visible and save hidden; only setSaveMode
     * shows save.
     */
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
     * Binds the list, breadcrumb root icon and navigator, then installs the click, swipe, scroll
     * and refresh listeners. It also builds the storage cookie that later jobs send.
     */
    private void initView() {
        mAdapter.setFilesToDisable(mMoveFiles);
        TextView navigatorTitle = (TextView) getView().findViewById(R.id.action_bar_title);
        navigatorTitle.setText(getLocalizedStatus("mn_storage"));

        mFileLisView = (SlidePullToRefreshListView) getView().findViewById(R.id.file_storage_list);
        mFileLisView.setOnItemClickListener(getOnItemClickListener());
        setFileEmptyView();

        rootFolder = (ImageView) getView().findViewById(R.id.file_storeage_root);
        folderNavi = (LinearLayout) getView().findViewById(R.id.fs_navigators_parent);

        // Before API 19, ListView required footers to be added before setAdapter, so the footer
        // goes in first.
        IndexerScrollListView lv = mFileLisView.getRefreshableView();
        View footer = new View(getBaseActivity().getApplicationContext());
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        lv.addFooterView(footer);

        lv.setAdapter(mAdapter);
        mFileLisView.setOnSlideItemClickListener(this);
        mFileLisView.setOnSlideItemLongClickListener(this);
        // Only the scroll state is used; per-item scroll positions are ignored.
        mFileLisView.setOnSlideScrollListener(new SlidePullToRefreshListView.OnSlideScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (mFABtn_1 == null) {
                    return;
                }
                // Slide the menu out of the way while scrolling and bring it back when idle.
                float currentY = mFABtn_1.getScrollY();
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    mFABtn_1.animate().cancel();
                    // translationYBy adds 400 px each time scrolling starts. currentY comes from
                    // getScrollY, the menu's content scroll offset rather than its translation,
                    // and the idle branch animates translationY back to that value.
                    mFABtn_1.animate().translationYBy(400);
                }

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationY(currentY);
                }
            }
        });
        // A pull re-lists the current directory and hides the empty view while the listing loads.
        mFileLisView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {
                mFileLisView.setEmptyViewVisibile(false);
                list(getCurrentDirectory());
            }

        });

        // The session token from getDfToken is sent as the MLSTORAGE cookie on every listing and
        // change job.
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
     * Requests a listing of the given directory. If a swiped row is open, the call only closes it
     * and lists nothing, so callers such as the breadcrumb need a second tap. The new directory is
     * stored before the job runs, so the result handler and breadcrumb use it even while the
     * request is in flight.
     */
    public void list(String directory) {
        log(" FileStorageListFragement list " + directory);
        if (mFileLisView.hasItemViewOpen()) {
            mFileLisView.closeAnimation();
            return;
        }

        // During a pull-to-refresh the list shows its own indicator, so the loading bar is added
        // only for other listings.
        if (!mFileLisView.isRefreshing()) {
            showLoadingBar();
        }
        if (!isPickerDownMode())
            setSlideMode();

        if (WebDavActionType.UPLOADFINISH == mActionType) {
            setCancelMode();
        }
        mCurrentDirectory = directory;
        // Any listing leaves edit mode and re-enables the breadcrumb and pull-to-refresh.
        mAdapter.setEditMode(false);
        setFolderNavigatorEnabled(true);
        log(" FileStorageListFragement FileStorageJob " + directory);

        FileStorageJob job = new FileStorageJob(mCookie, WebDavActionType.LIST, this);
        job.setDAVPathParameters(directory);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Builds the new folder's path from the current directory. For example, "docs/" in ".../u1"
     * becomes ".../u1/docs/"; the trailing slash comes from the caller in showAddFolderDialog.
     */
    public void create(String folderName) {
        showLoadingBar();
        newfolder = true;
        FileStorageJob job = new FileStorageJob(mCookie, WebDavActionType.CREATE, this);
        job.setDAVPathParameters(appendPath(folderName).toString());
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Returns the text after the last dot: "clip.mp4" → "mp4". A name without a dot comes back
     * whole, and "a." gives "a" because split drops trailing empty strings.
     */
    public static String fileType(String fileName) {
        String[] strar = fileName.split("\\.");
        return strar[strar.length - 1];
    }

    /**
     * Looks only at the name after the last slash: "x/y.tar.gz" → "gz", and a name without a dot →
     * "".
     */
    private static String extensionOf(String path) {
        String name = getFilenameFromUrl(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public void rename(String from, String to) {
        log(String.format("rename from %s to %s", from, to));

        showLoadingBar();

        FileStorageJob job = new FileStorageJob(mCookie, WebDavActionType.RENAME, this);
        job.setDAVPathParameters(from, to);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Renames only when the extension stays the same: "a.jpg" → "b.jpg" runs the job, while
     * "a.jpg" → "a.png" returns with no loading bar, job or message.
     */
    public void renameWithDiffType(String from, String to) {
        log(String.format("rename from %s to %s", from, to));

        String f = extensionOf(from);
        String t = extensionOf(to);

        if (!f.equals(t)) {
            return;
        }

        showLoadingBar();

        FileStorageJob job = new FileStorageJob(mCookie, WebDavActionType.RENAME, this);
        job.setDAVPathParameters(from, to);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

     /**
      * Null or empty input does nothing. Otherwise the paths are copied into an array in the
      * collection's iteration order, and one DELETE job carries them all.
      */
     public void delete(Collection<String> davfileCollection) {
         if (davfileCollection == null || davfileCollection.isEmpty())
             return;

         String[] davfileArray = new String[davfileCollection.size()];
         int cnt = 0;
         for (String df : davfileCollection) {
             davfileArray[cnt] = df;
             cnt++;
         }
         showLoadingBar();
         FileStorageJob job = new FileStorageJob(mCookie, WebDavActionType.DELETE, this);
         job.setDAVPathParameters(davfileArray);
         JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
     }
    /**
     * Sources come from movecheckedFiles in picker move mode and from the adapter's checked rows
     * otherwise, with the passed list as fallback when that is empty. The target is kept in
     * mMoveToDirectory so the result handler can switch to it. Move state is cleared as soon as
     * the job is queued, not when it completes.
     */
    public void move(String to, List<DAVFile> movecheckedFiles) {
        List<DAVFile> checkedItems = new ArrayList<>();
        log("mv to :" + to);

        if (pickerMoveMode) {
            checkedItems.addAll(movecheckedFiles);
        } else {
            checkedItems = mAdapter.getCheckedItems();
        }

        if (checkedItems.isEmpty() && movecheckedFiles != null) {
            checkedItems.addAll(movecheckedFiles);
        }

        log("mv :" + checkedItems.toString());

        if (checkedItems.isEmpty())
            return;

        // A folder cannot be moved into itself or one of its subfolders.
        for (DAVFile df : checkedItems) {
            // A prefix test: a folder at ".../a/" and a target of ".../a/b" match, so the move is
            // refused.
            if (df.isFolder() && to.startsWith(df.getPath())) {
                showAlertInformDialog("You cannot move folder into itself");
                return;
            }
        }

        String[] from = new String[checkedItems.size()];
        int i = 0;
        for (DAVFile item : checkedItems) {
            from[i] = item.getPath();
            i++;
        }
        mMoveToDirectory = to;
        mAdapter.setEditMode(false);
        showLoadingBar();

        FileStorageJob job = new FileStorageJob(mCookie, WebDavActionType.MOVE, this);
        job.setDAVPathParameters(from);
        job.setMoveToDirectory(to);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

        mMoveFiles = new HashSet<>();
        this.movecheckedFiles = new ArrayList<>();
        mAdapter.setMoveFilesClear();
    }

    /**
     * Prompts for a folder name, validates it and calls create(). The positive button is disabled
     * until the field has text.
     */
    void showAddFolderDialog() {
        View view = getLayoutInflater().inflate(R.layout.view_alert_dialog_input, null);

        final EditText input = (EditText) view.findViewById(R.id.view_alert_dialog_edit_input);
        input.setBackgroundResource(R.drawable.button_selector_sys_edit_text);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Shared by the dialog buttons, the replaced positive-button handler and the keyboard's
        // Done key, so all of them validate the same way.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String name = input.getText().toString().trim();

                switch (whichButton) {
                    case DialogInterface.BUTTON_POSITIVE:
                        log("user input :" + name);

                        // Rejects names that fail isValidPath, which refuses any dot in a folder
                        // name, and names present in the current listing.
                        if (!isValidPath(name, true) || name.trim().length() == 0) {
                            showAlertInformDialog(getLocalizedString("toast_filestorage_invalid_foldername"));
                            return;
                        }
                        if (mAdapter.fileExists(name)) {
                            showAlertInformDialog(getLocalizedString("toast_filestorage_duplicate_name"));
                            return;
                        }
                        SoftKeyboardUtils.hideSoftKeyBoardForView(input);
                        // The trailing slash makes create() build a collection path.
                        FileStorageListFragement.this.create(name + "/");
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setMessage(getLocalizedString("cm_add_folder_info"));
        alertDialogBuilder.setView(view);

        String okButtonText = getLocalizedString("btn_done");
        String cancelButtonText = getLocalizedString("btn_cancel");

        alertDialogBuilder.setPositiveButton(okButtonText, listener);
        alertDialogBuilder.setNegativeButton(cancelButtonText, listener);

        final AlertDialog dialog = alertDialogBuilder.show();
        // Replacing the positive button's handler after show() keeps the dialog open when
        // validation fails, because AlertDialog's default handler dismisses on any click.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        SoftKeyboardUtils.showSoftKeyBoardForView(input);

        // Done on an empty field is consumed without submitting.
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() == 0) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* ignore */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { /* ignore */ }

            @Override
            public void afterTextChanged(Editable s) {
                boolean enable = s.length() > 0;
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enable);
            }
        });
    }

    /**
     * Prompts for a new name for one file or folder and sends it through rename or
     * renameWithDiffType. The field starts with the current name and the cursor at its end.
     */
    void showRenameDialog(final DAVFile entry) {
        View view = getLayoutInflater().inflate(R.layout.view_alert_dialog_input, null);

        final EditText input = (EditText) view.findViewById(R.id.view_alert_dialog_edit_input);
        input.setText(entry.getFilename());
        input.setSelection(input.length());

        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                String name = input.getText().toString();
                boolean isFolder = entry.isFolder();

                // For files every whitespace character is removed, so "my file.txt" becomes
                // "myfile.txt"; folder names keep their spaces.
                if (!isFolder) {
                    name = name.replaceAll("\\s", "");
                }

                switch (whichButton) {
                    case DialogInterface.BUTTON_POSITIVE:
                        log("user input :" + name);
                        // An unchanged name just closes the dialog without any request.
                        if (entry.getFilename().equals(name)) {
                            dialog.dismiss();
                            return;
                        }

                        // Besides isValidPath, an all-blank name and any '#' are refused, and the
                        // error text depends on whether the entry is a folder.
                        if (!isValidPath(name, entry.isFolder()) || name.trim().length() == 0 || name.contains("#")) {
                            if (entry.isFolder())
                                showAlertInformDialog(getLocalizedString("toast_filestorage_invalid_foldername"));
                            else
                                showAlertInformDialog(getLocalizedString("toast_filestorage_invalid_filename"));
                            return;
                        }

                        if (mAdapter.fileExists(name)) {
                            showAlertInformDialog(getLocalizedString("toast_filestorage_duplicate_name"));
                            return;
                        }

                        // appendEncodedPath does not re-encode the name: ".../u1" with "b.txt"
                        // becomes ".../u1/b.txt". Files then go through renameWithDiffType, so an
                        // extension change is dropped silently, while folders get a trailing
                        // slash.
                        String newName = Uri.parse(mCurrentDirectory).buildUpon().appendEncodedPath(name).build().toString();
                        if (!entry.isFolder()) {
                            renameWithDiffType(entry.getPath(), newName + (entry.isFolder() ? "/" : ""));
                        } else {
                            rename(entry.getPath(), newName + (entry.isFolder() ? "/" : ""));
                        }

                        dialog.dismiss();
                        mAdapter.setEditMode(false);
                        mAdapter.notifyDataSetChanged();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setMessage(getLocalizedString("btn_edit"));
        alertDialogBuilder.setView(view);

        String okButtonText = getLocalizedString("btn_save");
        String cancelButtonText = getLocalizedString("btn_cancel");

        alertDialogBuilder.setPositiveButton(okButtonText, listener);
        alertDialogBuilder.setNegativeButton(cancelButtonText, listener);

        final AlertDialog dialog = alertDialogBuilder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        SoftKeyboardUtils.showSoftKeyBoardForView(input);

        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.length() == 0) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { /* ignore */ }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { /* ignore */ }

            @Override
            public void afterTextChanged(Editable s) {
                // Save is enabled only when the text is non-empty and differs from the original
                // name.
                boolean enable = !(s.toString().equals(entry.getFilename())) && s.length() > 0;
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enable);
            }
        });
    }

    public FileStorageAdapter getAdapter() {
        return mAdapter;
    }

    public String getCurrentDirectory() {
        return mCurrentDirectory;
    }

    /**
     * appendEncodedPath inserts the name without percent-encoding it, so slashes in it add path
     * segments.
     */
    Uri appendPath(String name) {
        return Uri.parse(mCurrentDirectory).buildUpon().appendEncodedPath(name).build();
    }

    /**
     * Checks, in order: a non-blank name, no dot in folder names, not ".", creatable as a local
     * file, no character from StringUtils.disAllowedCharSet (each character is trimmed before the
     * lookup), and that appendPath does not throw.
     */
    boolean isValidPath(String folder, boolean isFolder) {
        if (TextUtils.isEmpty(folder))
            return false;
        if (TextUtils.isEmpty(folder.trim()))
            return false;
        if (isFolder && folder.indexOf(".") >= 0) { // folder names may not contain a dot
            return false;
        }
        if (".".equalsIgnoreCase(folder) || !canCreateFile(folder)) {
            return false;
        }

        int len = folder.length();

        for (int i = 0; i < len; i++) {
            char ch = folder.charAt(i);

            String check = String.valueOf(ch).trim();
            boolean contains = StringUtils.disAllowedCharSet.contains(check);

            if (contains) {
                return false;
            }
        }

        try {
            Uri uri = appendPath(folder);
            return uri != null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Checks the name against the local filesystem by creating it under the app cache directory
     * and deleting it again. An entry that already exists counts as creatable, while an
     * IOException or a false result from createNewFile rejects the name.
     */
    boolean canCreateFile(String folder) {
        File path = new File(getApplicationContext().getCacheDir(), folder);

        if (path.exists()) {
            return true;
        }

        try {
            if (path.createNewFile()) {
                path.delete();
                return true;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    ImageView rootFolder;
    LinearLayout folderNavi;
    private String mMoveToDirectory;

    void updateFolderNavigators(final String currDir) {
        if (TextUtils.isEmpty(currDir)) {
            return;
        }

        // Only the root icon gets this listener here. A tap while a row is open, a navigation is
        // pending or edit mode is on does nothing. Otherwise a tag that differs from currDir moves
        // up one level through prevPath, the same way as the back press; a tag equal to currDir
        // only resets mOps.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFileLisView.hasItemViewOpen()) {
                    mFileLisView.closeAnimation();
                    return;
                }
                if (mOps.intValue() > 0)
                    return;

                if (mAdapter.isEditMode()) {
                    return;
                }

                String path = (String) v.getTag();
                if (!path.equals(currDir)) {
                    mOps.incrementAndGet();
                    if (prevPath.size() == 0) {
                        list(getFileStorageRootUrl());
                    } else if (prevPath.size() == 1) {
                        list(getFileStorageRootUrl());
                    } else {
                        int beforeIndex = prevPath.size() - 1;
                        list(prevPath.get(beforeIndex - 1));
                    }
                } else {
                    mOps.set(0);
                }
            }
        };

        List<String> foldername = new ArrayList<>();
        foldername.addAll(Uri.parse(currDir).getPathSegments());

        rootFolder = (ImageView) getView().findViewById(R.id.file_storeage_root);
        rootFolder.setTag(getFileStorageRootUrl());
        rootFolder.setOnClickListener(clickListener);

        LinearLayout folderLayout = (LinearLayout) getView().findViewById(R.id.file_storage_folder_navigator);
        folderLayout.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();

        Uri uri = Uri.parse(getFileStorageRootUrl());

        // Removes as many leading segments as the root has, capped at the list size, so a currDir
        // shorter than the root leaves nothing.
        foldername.subList(0, Math.min(getFileStorageRootPathSegments().size(), foldername.size())).clear();

        // Cleared and refilled on every listing, so back navigation always follows the directory
        // most recently listed.
        prevPath.clear();
        if (foldername.size() == 0) {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.viewlet_file_storage_folder_navigation, null);
            TextView folderName = (TextView) view.findViewById(R.id.file_storage_navigator_middle_text);
            folderName.setText(getLocalizedString("mn_storage"));

            view.findViewById(R.id.file_storage_navigator_right_arrow).setVisibility(View.GONE);
            view.findViewById(R.id.file_storage_navigator_right_arrow2).setVisibility(View.GONE);

            LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            textlp.setMargins(getResources().getDimensionPixelSize(R.dimen.shadow_width), 0, 0, 0);
            folderName.setLayoutParams(textlp);
            folderLayout.addView(view);

            rootFolder.setVisibility(View.GONE);
        } else
            rootFolder.setVisibility(View.VISIBLE);

        for (int i = 0; i < foldername.size(); i++) {

            uri = uri.buildUpon().appendEncodedPath(foldername.get(i)).build();
            prevPath.add(uri.toString());

            if (i == foldername.size() - 1) {

                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.viewlet_file_storage_folder_navigation, null);
                TextView folderName = (TextView) view.findViewById(R.id.file_storage_navigator_middle_text);
                folderName.setText(foldername.get(i));
                view.findViewById(R.id.file_storage_navigator_right_arrow).setVisibility(View.GONE);
                view.findViewById(R.id.file_storage_navigator_right_arrow2).setVisibility(View.GONE);

                LinearLayout.LayoutParams textlp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                textlp.setMargins(0, 0, 0, 0);
                folderName.setLayoutParams(textlp);
                folderLayout.addView(view);

            }
        }

        final HorizontalScrollView scroller = (HorizontalScrollView) getView().findViewById(R.id.fs_navigator_scroller);

        // Waits 100 ms so the new label has been laid out before the navigator scrolls fully right
        // to show it.
        scroller.postDelayed(new Runnable() {
            @Override
            public void run() {
                scroller.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100L);
    }

    /**
     * Greater than zero while a folder navigation is in flight; folder taps and breadcrumb taps
     * are ignored until any WebDAVResult sets it back to 0.
     */
    private AtomicInteger mOps = new AtomicInteger();
    /**
     * Indexed by WebDavActionType.ordinal() in the result handler, so which toast appears depends
     * on the enum's declaration order; ordinals of 4 or more show no success toast.
     */
    private String[] mToastKeys =
            {"toast_filestorage_folder_created", "toast_filestorage_file_deleted", "toast_filestorage_file_moved", "toast_filestorage_file_renamed"};

    /**
     * Paths being moved: the adapter disables them, and onItemClick ignores taps on them.
     */
    private Set<String> mMoveFiles = new HashSet<>();
    private ArrayList<String> prevPath = new ArrayList<>();

    /**
     * Also switches pull-to-refresh between pull-from-start and disabled, so the list cannot
     * refresh while the breadcrumb is disabled in edit mode.
     */
    void setFolderNavigatorEnabled(boolean enable) {
        rootFolder.setEnabled(enable);
        folderNavi.setEnabled(enable);
        mFileLisView.setMode(enable ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
    }

    HttpClient getHttpClient(String uri) {
        log("uri :" + uri);
        Uri u = Uri.parse(uri);
        String protocol = u.getScheme().toLowerCase();
        int port = u.getPort();

        if ("http".equals(protocol))
            return new HttpClient();

        if (port < 0)
            port = 443;

        HttpClient client = new HttpClient();
        Protocol.registerProtocol("https", new Protocol("https", new SSLProtocolSocketFactory(), port));
        return client;
    }

    public String getFileStorageRootUrl() {
        if (ServerType.net == mServerType || mFileStorageUrl != null) {
            return Uri.parse(mFileStorageUrl).buildUpon().appendPath(mUserId).build().toString();
        }

        SyvivanApplicaiton application = getSyvivanApplication();
        String dfServerUrl = application.getDfServerUrl();
        dfServerUrl = String.format("%s/%s", dfServerUrl, "storage/");
        return dfServerUrl;
    }

    public String getFileStorageRootPath() {
        return Uri.parse(getFileStorageRootUrl()).getPath();
    }

    /**
     * The root's segments tell updateFolderNavigators how many leading segments to strip from a
     * directory URL.
     */
    public List<String> getFileStorageRootPathSegments() {
        return Uri.parse(getFileStorageRootPath()).getPathSegments();
    }

    /**
     * Handles job results from the components bus. WebDAVBoolResult answers a change: it shows a
     * toast, resets picker state, moves to a move target and calls list() again, whose listing
     * arrives as a second event. WebDAVStringResult answers a listing: it refills the adapter,
     * breadcrumb and empty view. Both end by resetting mOps.
     */
    public void onEventMainThread(WebDAVResult result) {
        log("WebDAVResult: " + result);
        mFileLisView.onRefreshComplete();
        dismissLoadingBar();
        setFullyLoaded(true);

        if (result instanceof WebDAVBoolResult) {
            WebDAVBoolResult boolResult = (WebDAVBoolResult) result;
            if (boolResult.isAllOkay()) {
                if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }

                WebDavActionType actionType = result.getActionType();
                if (actionType != null) {
                    int ordinal = actionType.ordinal();
                    // Guards the toast-key lookup, so action types past the fourth get no success
                    // toast.
                    if (ordinal < mToastKeys.length) {
                        EventBuses.BUS_CONFIG.post(new ToastPayload(mToastKeys[ordinal]));
                    }
                }
            } else {
                EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_file_error"));
            }

            // After a completed move in picker move mode the picker returns to view mode. A folder
            // just created inside the picker skips this, so the picker stays in move mode, and
            // newfolder is cleared.
            if (pickerMoveMode && !newfolder) {
                setPickerDownMode(false);
                setPickerViewMode(true);
                mAdapter.setFilesToDisable(mMoveFiles);
            } else if (newfolder) {
                newfolder = false;
            }

            // After a move the listing switches to the target directory; the target is emptied so
            // later results keep the current directory.
            if (!StringUtils.isEmpty(mMoveToDirectory)) {
                mCurrentDirectory = mMoveToDirectory;
                mMoveToDirectory = "";
            }

            list(mCurrentDirectory);
        }

        if (result instanceof WebDAVStringResult) {
            WebDAVStringResult strResult = (WebDAVStringResult) result;
            mAdapter.updateDataSource(strResult.getResults());
            log(strResult.getResults());
            updateFolderNavigators(mCurrentDirectory);

            // The empty view follows the adapter's contents after each listing.
            mFileLisView.setEmptyViewVisibile(mAdapter.isEmpty());
        }

        mOps.set(0);

        if (mFileListTaskChk) {
            Toast.makeText(getApplicationContext(), getLocalizedString("toast_filestorage_folder_saved"), Toast.LENGTH_LONG).show();
            mFileListTaskChk = false;
        }
    }

    /**
     * Only the refresh-options-menu id triggers work here, by refreshing the bottom menu; other
     * integers are ignored.
     */
    public synchronized void onEventMainThread(Integer request) {
        switch (request) {
            case R.id.action_bar_action_refresh_options_menu:
                updateBottomMenu();
                break;

            default:
        }
    }

    /**
     * Dispatches taps from swipe buttons, top buttons and action-menu buttons. Open rows and the
     * expanded menu are closed first, and the pick flags are cleared so a later permission grant
     * resumes only this tap's action.
     */
    @Override
    public void onControlClick(View v) {
        mFileLisView.closeAnimation();

        if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
        }

        isPickGallery = isPickVideo = isPickLocal = false;
        switch (v.getId()) {

            // Swipe delete ticks the row's checkbox, found two parents up from the button, and
            // then deletes whatever the adapter reports as checked. If the checkbox is not a
            // CompoundButton, nothing is deleted. The checked set is cleared right after the job
            // is queued.
            case R.id.list_item_file_storage_slide_delete: {
                View checkbox = ((View) v.getParent().getParent()).findViewById(R.id.file_check);

                if (checkbox instanceof CompoundButton) {
                    ((CompoundButton) checkbox).setChecked(true);
                } else {
                    return;
                }

                delete(mAdapter.getCheckedFilePath());
                mAdapter.clearCheckedItems();
                break;
            }

            // Swipe move ticks the row's checkbox, then re-enters this method with a synthetic
            // move view, which opens the move picker with the checked paths.
            case R.id.list_item_file_storage_slide_move: {
                View checkbox = ((View) v.getParent().getParent()).findViewById(R.id.file_check);
                if (checkbox instanceof CompoundButton) {
                    ((CompoundButton) checkbox).setChecked(true);
                } else {
                    return;
                }
                View viewmove = new View(getApplicationContext());
                viewmove.setId(R.id.file_storage_action_move);
                onControlClick(viewmove);
                break;
            }

            case R.id.list_item_file_storage_slide_rename:
                // The row position is stored as the button's tag and used to fetch the DAVFile
                // from the list adapter.
                Integer pos = (Integer) v.getTag();
                DAVFile item = (DAVFile) mFileLisView.getRefreshableView().getAdapter().getItem(pos);
                FileStorageFolderAddFragment fragment = new FileStorageFolderAddFragment();
                fragment.setTitle(item.getFilename());
                fragment.setCurrentDirectory(mCurrentDirectory);
                fragment.setFiles(mAdapter.getAllItem());
                addFragment(fragment, FileStorageFolderAddFragment.TAG);
                break;

            case R.id.list_item_file_storage_slide_share_qr:
                pos = (Integer) v.getTag();
                item = (DAVFile) mFileLisView.getRefreshableView().getAdapter().getItem(pos);
                // Percent-encodes the path while keeping ':' and '/', so the URL structure
                // survives, and fully encodes the token. For example, ".../u1/a b.pdf" becomes
                // ".../u1/a%20b.pdf?MLSTORAGE=<token>".
                String path = Uri.encode(item.getPath(), ":" + "/");
                String token = Uri.encode(getDfToken());
                String qrData = String.format("%s?MLSTORAGE=%s", path, token);

                log("qr url : " + path);
                FileStorageQrFragment qrFragment = new FileStorageQrFragment();
                qrFragment.setQrData(qrData);
                addFragment(qrFragment, FileStorageQrFragment.TAG);
                break;

            case R.id.action_close:
                if (mAdapter != null && mAdapter.isEditMode()) {
                    editModecancel();
                } else {
                    super.onControlClick(v);
                }
                break;

            case R.id.file_storage_action_camera_gallery:
                showAttachmentOptions();
                break;

            case R.id.file_storage_action_new_folder1:
            case R.id.file_storage_action_new_folder2:
                if (mAdapter == null) {
                    return;
                }

                FileStorageFolderAddFragment folderAddFragment = new FileStorageFolderAddFragment();
                folderAddFragment.setActionType(WebDavActionType.CREATE);
                folderAddFragment.setCurrentDirectory(mCurrentDirectory);
                folderAddFragment.setFiles(mAdapter.getAllItem());
                addFragment(folderAddFragment, FileStorageFolderAddFragment.TAG);

                break;

            case R.id.file_storage_action_rename:
                List<DAVFile> checkedItems = mAdapter.getCheckedItems();
                if (checkedItems.size() == 1) {
                    FileStorageFolderAddFragment folderRenameFragment = new FileStorageFolderAddFragment();
                    folderRenameFragment.setActionType(WebDavActionType.RENAME);
                    folderRenameFragment.setTitle(checkedItems.get(0).getFilename());
                    folderRenameFragment.setCurrentDirectory(mCurrentDirectory);
                    folderRenameFragment.setFiles(mAdapter.getAllItem());
                    addFragment(folderRenameFragment, FileStorageFolderAddFragment.TAG);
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

            case R.id.file_storage_action_photo1:
            case R.id.file_storage_action_photo2:
                isPickGallery= true;
                // If the camera permission check fails, isPickGallery stays set and the
                // PermissionPayload handler calls takePhoto once the permission is granted; the
                // other picker buttons follow the same pattern.
                if(getBaseActivity().checkCameraPermission(TAG)){
                    takePhoto();
                }
                break;

            case R.id.file_storage_action_movi1:
            case R.id.file_storage_action_movi2:
                isPickVideo = true;
                if(getBaseActivity().checkCameraPermission(TAG)){
                    takeVideo();
                }
                break;

            case R.id.file_storage_action_photo_album1:
            case R.id.file_storage_action_photo_album2:
                isPickGallery= true;
                if(getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)){
                    // The album picker fragment reads the upload target directory from the
                    // application, so it is stored before the fragment opens.
                    getSyvivanApplication().setFilestorageUploadCurrentDirectory(mCurrentDirectory);
                    addFragment(new PhotoFolderListFragment(), PhotoFolderListFragment.TAG);
                }
                break;

            case R.id.file_storage_action_movi_album1:
            case R.id.file_storage_action_movi_album2:
                isPickVideo = true;
                if(getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)){
                    takeVideoAlbum();
                }
                break;

            case R.id.file_storage_action_file_divice1:
            case R.id.file_storage_action_file_divice2:
                isPickLocal = true;
                if(getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)){
                    takeLocal();
                }
                break;

            case R.id.file_storage_action_move:
                // The picker gets this fragment as its target, the current directory as the move
                // source and the checked paths as the files to move.
                FileStoragePickerFragement pickerFragment = new FileStoragePickerFragement();
                pickerFragment.setActionType(WebDavActionType.MOVE);
                pickerFragment.setTargetFragment(this, 0);
                pickerFragment.setMoveFromDirectory(getCurrentDirectory());
                pickerFragment.setFilesToMove(mAdapter.getCheckedFilePath());
                addFragment(pickerFragment, FileStoragePickerFragement.TAG);
                break;

            // Ignored on an empty list. In attachment picker mode the save button shows disabled;
            // otherwise cancel mode is used. Row clicks, the breadcrumb and pull-to-refresh are
            // turned off while selecting.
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

            case R.id.file_storage_action_delete:
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Checked paths are collected before edit mode is left, so the
                            // selection is still there when they are read.
                            List<DAVFile> checkedItems = mAdapter.getCheckedItems();
                            List<String> files = new ArrayList<>();
                            for (DAVFile c : checkedItems)
                                files.add(c.getPath());

                            setSlideMode();
                            mAdapter.setEditMode(false);
                            mAdapter.notifyDataSetChanged();

                            mFileLisView.setEmptyViewVisibile(mAdapter.isEmpty());
                            delete(files);
                        }
                    }
                };

                String title = getLocalizedString("alert_confirm_global_delete");
                String ok = getLocalizedString("btn_done");
                String cancel = getLocalizedString("btn_cancel");
                showAlertConfirmDialog(title, ok, cancel, listener);
                break;

            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * Returns to browsing: slide mode, breadcrumb and row clicks enabled, edit mode off. When the
     * action type is MOVE, picker download mode is also turned off and picker view mode turned on.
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
     * The item order must match performAttachmentOption's cases 0–4; index 5, cancel, falls to its
     * default. Touching outside does not dismiss the dialog.
     */
    void showAttachmentOptions() {
        final String[] attachmentOptions = new String[]{
                getLocalizedString("file_take_photo"),
                getLocalizedString("file_choose_from_album"),
                getLocalizedString("file_take_video"),
                getLocalizedString("file_video_choose_from_album"),
                getLocalizedString("file_choose_local_storage"),
                getLocalizedString("btn_cancel")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        builder.setItems(attachmentOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                performAttachmentOption(which);
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Each case sets its pick flag before checking permission, so a denied check can be resumed by
     * the PermissionPayload handler.
     */
    void performAttachmentOption(int tag) {
        isPickGallery = isPickVideo = isPickLocal = false;
        switch (tag) {
            case 0: // Take Photo
                isPickGallery= true;
                if(getBaseActivity().checkCameraPermission(TAG)){
                    takePhoto();
                }
                break;

            case 1: // Choose from Album
                isPickGallery= true;

                if(getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)){
                    getSyvivanApplication().setFilestorageUploadCurrentDirectory(mCurrentDirectory);
                    addFragment(new PhotoFolderListFragment(), PhotoFolderListFragment.TAG);
                }
                break;

            case 2: // Take Video
                isPickVideo = true;
                if(getBaseActivity().checkCameraPermission(TAG)){
                    takeVideo();
                }
                break;

            case 3: // Video Choose from Album
                isPickVideo = true;
                if(getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)){
                    takeVideoAlbum();
                }
                break;

            case 4: // Local Storage
                isPickLocal = true;
                if(getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)){
                    takeLocal();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Any result other than RESULT_OK is dropped. Photo results use the returned data URI when
     * there is one and lastCaptureImage otherwise, since a camera given EXTRA_OUTPUT may return no
     * data. The image-capture case accepts both the shared Const code and this class's own code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("reques code" + requestCode);
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case Const.REQUEST_CODE_IMAGE_CAPTURE:
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                if (data == null || data.getData() == null)
                    showPhoto(lastCaptureImage);
                else
                    showPhoto(data.getData());
                break;

            case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null)
                    showVideo(data.getData());
                break;

            case ALBUM_VIDEO_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null)
                    showVideo(data.getData());
                break;

            // A document-picker result without a URI shows the unsupported-file toast.
            case LOCAL_STORAGE_ACTIVITY_REQUEST_CODE:
                if (data != null && data.getData() != null)
                    showLocalFile(data.getData());
                else
                    getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
                break;

            default:
                break;
        }
    }

    /**
     * Uploads a file picked through the document picker. A URI without a scheme is refused. If the
     * real path resolves, the file is uploaded from there and a zero-length file is silently
     * skipped. If resolving throws IllegalStateException, or NullPointerException below API 24,
     * the content is copied into the cache by SaveCacheFile and uploaded from the copy.
     */
    private void showLocalFile(Uri uri) {

        if (uri.getScheme() == null) {
            getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
            return;
        }

        String path;
        long length = 0;

        if (Build.VERSION.SDK_INT >= 24) {
            try {
                log("nougat local file");
                path = FilePathUtils.getRealPathFromURI(getBaseActivity(), uri);
                File tmp = new File(path);
                length = tmp.length();

                if (length == 0)
                    return;
                uploadFile(getCurrentDirectory(), tmp.getPath());

            } catch (IllegalStateException e) {
                log("nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(uri).execute();
            }
        } else {
            try {
                log("not nougat local file");
                path = FilePathUtils.getPath(getBaseActivity(), uri);
                String real_path = FilePathUtils.getFileNameFromContentUri(uri, getContentResolver());
                File tmp = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), uri));

                length = tmp.length();
                if (length == 0)
                    return;
                uploadFile(getCurrentDirectory(), tmp.getPath());

            } catch (IllegalStateException e) {
                log("not nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(uri).execute();
            }catch (NullPointerException e){
                e.printStackTrace();
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(uri).execute();
            }
        }
    }

    /**
     * A URI with an empty last segment is ignored. Files over IMAGE_SIZE open the resize choice:
     * 3,145,728 bytes (3 MiB) offers resizing, while 500,000 bytes goes straight to
     * bitmapChkToUpLoad.
     */
    private void showPhoto(Uri photo) {
        if (!TextUtils.isEmpty(photo.getLastPathSegment())) {
            String path = Utils.getFilePathFromContentUri(photo, getContentResolver());
            log("showPhoto" + path);
            long l = new File(path).length();
            log("showPhoto length " + l);
            if (l > IMAGE_SIZE) {
                showResizeOptions(path, l);
            } else {
                bitmapChkToUpLoad(path);
            }
        }
    }

    /**
     * Takes the text after the last slash when that slash is past index 0: "a/b.mp4" → "b.mp4". A
     * string with no slash, or whose only slash is first (such as "/x"), comes back unchanged.
     */
    private static String getFilenameFromUrl(String path) {
        return (path.lastIndexOf('/') > 0) ? path.substring(path.lastIndexOf('/') + 1) : path;
    }

    /**
     * Accepts only mp4 and 3gp extensions written all lower-case or all upper-case, so "Mp4" is
     * refused. Videos above ATTACHMENT_LIMIT are refused with the size message; others are
     * uploaded from their file path.
     */
    private void showVideo(Uri video) {
        if (!TextUtils.isEmpty(video.getLastPathSegment())) {
            String path = Utils.getFilePathFromContentUri(video, getContentResolver());
            long length = new File(path).length();
            String type = fileType(getFilenameFromUrl(path));
            if (!(type.equals("mp4") || type.equals("MP4") || type.equals("3gp") || type.equals("3GP"))) {
                showAlertInformDialog(getLocalizedString("alert_unsupported_file_type"), null);
                return;
            }
            // ATTACHMENT_LIMIT is 209,715,200,000 bytes. The message shows the
            // attch_limit resource text, not this number.
            if (length > ATTACHMENT_LIMIT) {
                String error = getLocalizedString("alert_file_exceed_limit")
                        .replace("{limit}", getString(R.string.attch_limit));
                showAlertInformDialog(error, null);
                return;
            }
            uploadFile(getCurrentDirectory(), path);
        }
    }

    /**
     * Stores a pending batch for onActivityCreated, so it has effect only when called before that
     * runs. A null position keeps the current directory.
     */
    public void setUploadFileList(ArrayList<String> filePathArray, String currposition) {
        mFilePathArray = filePathArray;
        if (currposition != null)
            mCurrentDirectory = currposition;

        mUploadFileCount = 0;
        mFileListChk = true;
    }

    /**
     * Same choice as showResizeOptions but without size estimates. Cancel (the last item) and
     * negative indexes do nothing, and the dialog cannot be dismissed by back or by touching
     * outside.
     */
    public void sendFileList(final ArrayList<String> filePathArray) {
        final String[] options = new String[]{

                String.format("%s",
                        getLocalizedString("cm_resize_image_small")),
                String.format("%s",
                        getLocalizedString("cm_resize_image_medium")),
                String.format("%s",
                        getLocalizedString("cm_resize_image_actual")),
                getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == options.length - 1 || which < 0)
                    return;
                performResizeOption(filePathArray, which);
            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The scale divisor is 8 for small, 4 for medium and 1 for actual. Images that fail to decode
     * after resizing are skipped, and only the decoded ones are uploaded.
     */
    void performResizeOption(ArrayList<String> path, int type) {
        String[] paths = new String[path.size()];
        int k = 0;
        for (String p : path) {
            String resizedPath = null;
            switch (type) {
                // Type 3 is cancel: it returns before any resize or upload, even though both
                // dialogs already filter it out.
                case 3:
                    return;
                case 2:
                    resizedPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), p, 1, true);
                    break;
                case 1:
                    log("resize by 4");
                    resizedPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), p, 4, true);
                    log("resize by 4 " + resizedPath);
                    break;
                case 0:
                    resizedPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), p, 8, true);
                    log("scale by 8 " + resizedPath);
                    break;
            }
            Bitmap resized = BitmapFactory.decodeFile(resizedPath);
            if (resized != null) {
                paths[k++] = resizedPath;
            }
        }
        // Only decodable results are kept. For example, with three paths of which the second
        // fails, k is 2 and the two good paths go up together in one upload.
        if (k > 0) uploadFile(getCurrentDirectory(), Arrays.copyOf(paths, k));
    }

    /**
     * For 'actual' (2) the original path is checked and uploaded after the scale-1 call; for
     * medium (1) and small (0) the path returned by getResizedFileByScale is uploaded instead.
     */
    void performResizeOption(String path, int type) {
        switch (type) {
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
     * Estimates the result sizes as length/4 for medium and length/8 for small: 4,000,000 bytes
     * shows 1,000,000 and 500,000 before formatting. The option order, small, medium, actual,
     * matches performResizeOption's types 0, 1 and 2.
     */
    private void showResizeOptions(final String path, final long length) {

        String actualSize = ForumHelper.humanReadableByteCount(length, true);
        String mediumSize = ForumHelper.humanReadableByteCount(length / 4, true);
        String smallSize = ForumHelper.humanReadableByteCount(length / 8, true);

        android.widget.TextView textView = new android.widget.TextView(getBaseActivity());
        float textSize = textView.getTextSize();
        int padding = (int) (textSize / 2);
        textView.setPadding((int) (1.5 * padding), (int) textSize, (int) (1.5 * padding), (int) textSize);
        final String[] options = new String[]{
                String.format("%s (%s)",
                        getLocalizedString("cm_resize_image_small"), smallSize),
                String.format("%s (%s)",
                        getLocalizedString("cm_resize_image_medium"), mediumSize),
                String.format("%s (%s)",
                        getLocalizedString("cm_resize_image_actual"), actualSize),
                getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == options.length - 1 || which < 0)
                    return;
                performResizeOption(path, which);
            }
        });

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Uploads only files that BitmapFactory can decode, so a non-image never goes up through this
     * path; the decoded bitmap is otherwise not used.
     */
    void bitmapChkToUpLoad(String path) {

        Bitmap resized = BitmapFactory.decodeFile(path);
        if (resized != null) {
            uploadFile(getCurrentDirectory(), path);
        }
    }

    /**
     * Matches an attachment only when the URI equals the path, ignoring case, and the size equals
     * the length exactly.
     */
    boolean isFileAttached(List<Attachment> attachments, String path, long length) {
        log("isFileAttached......." + attachments);
        for (Attachment a : attachments) {
            boolean equals = a.getUri().equalsIgnoreCase(path);
            boolean sizeCheck = a.getSize() == length;
            if (equals && sizeCheck)
                return true;
        }

        return false;
    }

    /**
     * A null item or attachment picker mode leaves the long press unhandled; otherwise the options
     * dialog opens and the press is consumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, SlideItemView slide, int i, long l) {

        DAVFile item = (DAVFile) mFileLisView.getRefreshableView().getAdapter().getItem(i);
        if (item == null || isAttachmentPickerMode())
            return false;

        showTopicOptions(item);
        return true;
    }

    @Override
    public boolean hasAuthority(AdapterView<?> adapterView, SlideItemView slide, int i, long l) {
        return false;
    }

    /**
     * Shows the per-item options. Files get six options: save, move, edit, mail, delete and
     * cancel. Folders get four, with no save or mail. A folder's index is raised by one, so move,
     * edit and delete line up with the file numbering. That puts folder delete at 3 and folder
     * cancel at 4, which matches no branch.
     */
    void showTopicOptions(final DAVFile file) {
        CharSequence[] options = null;
        if (file.isFolder())
            options = new CharSequence[]{
                    getLocalizedString("btn_move"),
                    getLocalizedString("btn_edit"),
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel")};
        else
            options = ThemeManager.getInstance(getApplicationContext()).getDfConnectTypeUntype() ? new CharSequence[]{
                    getLocalizedString("set_local_save"),
                    getLocalizedString("btn_move"),
                    getLocalizedString("btn_edit"),
                    getLocalizedString("txt_send_mail"),
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel")} : new CharSequence[]{
                    getLocalizedString("set_local_save"),
                    getLocalizedString("btn_move"),
                    getLocalizedString("btn_edit"),
                    getLocalizedString("txt_send_mail"),
                    getLocalizedColorString("btn_delete"),
                    getLocalizedString("btn_cancel")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAdapter.clearCheckedItems();
                // Folders have no "save locally" entry, so shift their indices to match files.
                if (file.isFolder()) {
                    which += 1;
                }

                // Without storage permission, the file and a flag are remembered, and the STORAGE
                // branch of the PermissionPayload handler starts the download after the grant.
                if (which == 0) {
                    if(getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)){
                        fileDownloadRun(file);
                    } else {
                        setFileDown(true);
                        setDownLoadPath(file);
                    }
                } else if (which == 1) {

                    Set<String> checkedItem = new HashSet<>();
                    checkedItem.add(file.getPath());
                    FileStoragePickerFragement picker = new FileStoragePickerFragement();
                    picker.setActionType(WebDavActionType.MOVE);
                    picker.setTargetFragment(FileStorageListFragement.this, 0);
                    picker.setMoveFromDirectory(getCurrentDirectory());
                    picker.setFilesToMove(checkedItem);
                    picker.setMoveDAVFile(file);
                    addFragment(picker, FileStoragePickerFragement.TAG);

                } else if (which == 2) {

                    FileStorageFolderAddFragment folderRenameFragment = new FileStorageFolderAddFragment();
                    folderRenameFragment.setActionType(WebDavActionType.RENAME);
                    folderRenameFragment.setTitle(file.getFilename());
                    folderRenameFragment.setCurrentDirectory(mCurrentDirectory);
                    folderRenameFragment.setFiles(mAdapter.getAllItem());
                    addFragment(folderRenameFragment, FileStorageFolderAddFragment.TAG);
                } else if (!file.isFolder() && which == 3) {
                    // Mailing runs only when the theme manager's connect-type flag is true;
                    // otherwise choosing the option just closes the dialog.
                    if(ThemeManager.getInstance(getApplicationContext()).getConnectTypeUntype()){
                        Attachment attachment = new Attachment();
                        attachment.setUri(file.getPath());
                        attachment.setSize(file.getFileSize());
                        attachment.setName(file.getFilename());
                        FileStorageListFragement.this.snedMailAttachmentFile(attachment);
                    }
                } else if ((file.isFolder() && which == 3) || (!file.isFolder() && which == 4)) {
                    List<String> pathToDelete = new ArrayList<>();
                    pathToDelete.add(file.getPath());
                    delete(pathToDelete);
                }
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Inserts an empty MediaStore image row first to get an output URI for the camera, and keeps
     * that URI in lastCaptureImage for onActivityResult's fallback.
     */
    private void takePhoto() {
        String photofileName = CreateFileName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, photofileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        lastCaptureImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(captureIntent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private void takeVideo() {
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_VIDEO_QUALITY 0 requests the low-quality video setting.
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(captureIntent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    private void takeVideoAlbum() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("vnd.android.cursor.dir/video");
        startActivityForResult(pickIntent, ALBUM_VIDEO_ACTIVITY_REQUEST_CODE);
    }


    /**
     * Accepts any MIME type, limited to openable content so the returned URI can be read through
     * openInputStream.
     */
    void takeLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, LOCAL_STORAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Produces "P_yyyyMMdd_HHmmss.jpg" in the default locale and time zone; two calls within the
     * same second give the same name.
     */
    String CreateFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String mImageName = "P_" + timeStamp + ".jpg";
        return mImageName;
    }

    String CreateVideoFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String mImageName = "P_" + timeStamp + ".jpg";
        return mImageName;
    }

    /**
     * Builds its own cookie map instead of using mCookie, then runs FileFetcherMailTask for the
     * Email component with the attachment's path, size and name.
     */
    protected void snedMailAttachmentFile(Attachment attachment) {

        Map<String, String> mCookie = new HashMap<String, String>();
        mCookie.put("Cookie", "MLSTORAGE=" + getDfToken());
        WebDAVOperation mOperation = new WebDAVOperation(mCookie, getUsernamePasswordCredentials());
        ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());

        FileFetcherMailTask task;
        task = new FileFetcherMailTask(this, attachment.getUri(), progressDialog, mOperation, ApplicationComponent.Email);
        task.setProgessTitle(getLocalizedString("cm_loading"));
        task.setFileSize(attachment.getSize());
        task.setFileName(attachment.getName());
        task.setErrorMessage(getLocalizedString("1"));
        task.execute();

    }

    /**
     * Takes any number of paths and hands them all to one FileStorageUploaderTask bound to the
     * given directory, with a fresh cookie built from the current token.
     */
    protected void uploadFile(String currentDirectory, String... path) {
        showLangPackLoadingBar("txt_file_saving");
        log("uploadFile curr " +currentDirectory);
        Map<String, String> cookie = new HashMap<String, String>();
        cookie.put("Cookie", "MLSTORAGE=" + getDfToken());
        WebDAVOperation operation = new WebDAVOperation(cookie, getUsernamePasswordCredentials());
        log("uploadFile path "+path);
        new FileStorageUploaderTask(this, currentDirectory, operation).execute(path);
    }

    /**
     * In edit mode a tap toggles the row's checkbox and refreshes the menu, and an open row is
     * closed first. Items being moved ignore taps. Folders navigate, guarded by mOps against
     * double taps before the listing returns; files are fetched through FileFetcherTask.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, SlideItemView slide, int i, long l) {
        if (mAdapter.isEditMode()) {
            CheckBox checkBox = (CheckBox) slide.findViewById(R.id.file_check);
            checkBox.toggle();
            updateBottomMenu();
            return;
        }

        if (mFileLisView.hasItemViewOpen()) {
            mFileLisView.closeAnimation();
            return;
        }

        DAVFile item = (DAVFile) adapterView.getAdapter().getItem(i);

        if (mMoveFiles.contains(item.getPath())) {
            return;
        }

        if (item.isFolder()) {
            if (mOps.intValue() > 0)
                return;
            mOps.incrementAndGet();

            DAVFile davFile = (DAVFile) mFileLisView.getRefreshableView().getAdapter().getItem(i);
            // The folder's display name is appended without encoding to build the child URL.
            Uri appendedUrl = appendPath(davFile.getFilename());
            list(appendedUrl.toString());

        } else {

            mOps.set(0);

            Attachment attachment = new Attachment();
            attachment.setName(item.getFilename());
            attachment.setUri(item.getPath());
            attachment.setSize(item.getFileSize());


            mCookie.put("Cookie", "MLSTORAGE=" + getDfToken());
            WebDAVOperation mOperation = new WebDAVOperation(mCookie, getUsernamePasswordCredentials());
            ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
            FileFetcherTask task = new FileFetcherTask(this, item.getPath(), progressDialog, mOperation);
            task.setProgessTitle(getLocalizedString("cm_loading"));
            task.setFileSize(attachment.getSize());
            task.setFileName(attachment.getName());
            task.setErrorMessage(getLocalizedString("1"));
            task.execute();
        }
    }

    /**
     * Adds to the existing set instead of replacing it; the adapter disables the paths only in
     * picker move mode.
     */
    public void setFilesToMove(Set<String> files) {
        mMoveFiles.addAll(files);

        if (pickerMoveMode)
            mAdapter.setFilesToDisable(mMoveFiles);

        log("we are about to move files : " + mMoveFiles);
    }

    @Override
    public void refresh(RefreshBroadcast broadcast) {
        // Because && binds tighter than ||, a broadcast for the Files component always refreshes,
        // while INSTANCE_TOP_FRAGMENT refreshes only when this fragment's tag is on top.
        boolean isTopFragment = BaseActivity.peekTopFragment().equalsIgnoreCase(TAG);
        if (ApplicationComponent.Files == broadcast.component || RefreshBroadcast.INSTANCE_TOP_FRAGMENT == broadcast
                && isTopFragment) {
            if (mFileLisView != null)
                mFileLisView.setRefreshing();
        }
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
     * Handles only payloads addressed to this fragment's TAG. A granted camera permission resumes
     * video, photo or local pick according to the flags. The gallery and video flags are cleared
     * after any camera result, granted or not. A granted storage permission resumes the album,
     * video or local pickers and any pending download, then clears all flags; a denied storage
     * permission leaves them set.
     */
    public void onEventMainThread(PermissionPayload payload) {
        if (!payload.getFragmentTAG().equalsIgnoreCase(TAG)) {
            return;
        }
        switch (payload.getPermissionType()) {

            case CAMERA:
                if (payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                    if (isPickVideo)
                        takeVideo();
                    if (isPickGallery)
                        takePhoto();
                    if (isPickLocal)
                        takeLocal();
                }
                isPickGallery = false;
                isPickVideo = false;
                break;

            case STORAGE:
                if (payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {

                    if (isPickVideo)
                        takeVideoAlbum( );

                    if (isPickGallery) {
                        getSyvivanApplication().setFilestorageUploadCurrentDirectory(mCurrentDirectory);
                        addFragment(new PhotoFolderListFragment(), PhotoFolderListFragment.TAG);
                    }

                    if (isPickLocal) {
                        takeLocal( );
                    }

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
     * Refreshes the cookie with the current token and runs FileFetcherTask in download mode for
     * the given file. The progress title is a localized lookup with a built-in fallback string.
     */
    public void fileDownloadRun(DAVFile file){

        mCookie.put("Cookie", "MLSTORAGE=" + getDfToken());
        WebDAVOperation mOperation = new WebDAVOperation(mCookie, getUsernamePasswordCredentials());
        ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
        FileFetcherTask task = new FileFetcherTask(this, file.getPath(), progressDialog, mOperation);
        task.setDownMode(true);
        task.setProgessTitle(getLocalizedString("", "\ub2e4\uc6b4\ub85c\ub4dc \uc911 ..."));
        task.setFileSize(file.getFileSize());
        task.setFileName(file.getFilename());
        task.setErrorMessage(getLocalizedString("1"));
        task.execute();
    }

    /**
     * Builds the empty-state view with the no-files icon and a localized title that has a built-in
     * fallback. It is attached only when the list view exists, which initView ensures by binding
     * the list first.
     */
    public void setFileEmptyView(){
        int emptyresid = R.layout.list_item_listview_empty_base;
        LayoutInflater inflater;
        inflater = LayoutInflater.from(getApplicationContext());
        View emptyBaseView = inflater.inflate(emptyresid, null);
        emptyBaseView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                )
        );
        ImageView imageViewIcon = ((ImageView) emptyBaseView.findViewById(R.id.home_list_footer_img));
        TextView home_list_footer_title_txt = ((TextView) emptyBaseView.findViewById(R.id.home_list_footer_title_txt));
        imageViewIcon.setImageResource(R.drawable.no_file_box_image);
        home_list_footer_title_txt.setText(getLocalizedString("txt_empty_page_storage_title",
                "\ud30c\uc77c\ud568\uc774 \ube44\uc5b4 \uc788\uc5b4\uc694."));
        if(mFileLisView != null)
         mFileLisView.setEmptyView(emptyBaseView);
    }


    /**
     * Keeps only the last name component: "../x/report.pdf" becomes dir/report.pdf. The canonical
     * result must then lie directly under the directory's canonical path plus a separator, or
     * FileNotFoundException is thrown; a bare ".." resolves to the parent and fails this check.
     */
    private static File cacheFileFor(File dir, String name) throws IOException {
        File file = new File(dir, new File(name).getName());
        String dirPath = new File(dir, ".").getCanonicalFile().getPath();
        if (!file.getCanonicalPath().startsWith(dirPath + File.separator)) {
            throw new FileNotFoundException(name);
        }
        return file;
    }

    /**
     * Copies a content URI into the app's external cache on a background thread and uploads the
     * copy when done. The URI comes from the constructor; the arguments given to execute() are
     * ignored.
     */
    class SaveCacheFile extends AsyncTask<Uri, Void, String> {
        private Uri uri;

        public SaveCacheFile(final Uri uri) {
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            String cache = null;
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                FilePathUtils.getFileNameFromContentUri(uri, getContentResolver());
                File cacheFile = cacheFileFor(getApplicationContext().getExternalCacheDir(), FilePathUtils.getFileNameFromContentUri(uri, getContentResolver()));
                inputStream = getBaseActivity().getContentResolver().openInputStream(uri);
                outputStream = new FileOutputStream(cacheFile);
                byte[] buf = new byte[1024];
                int len;
                // Copies in 1,024-byte chunks until read returns zero or -1.
                while ((len = inputStream.read(buf)) > 0) {
                    outputStream.write(buf, 0, len);
                }
                // The streams are closed before the copy's length is read. The finally block
                // closes them again quietly when an exception skipped these lines.
                outputStream.close();
                inputStream.close();
                // An empty copy gives "" and a failure leaves null; onPostExecute treats both as
                // an invalid file.
                cache = cacheFile.length() == 0 ? "" : cacheFile.getPath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(outputStream);
                closeQuietly(inputStream);
            }

            return cache;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Uploads the cached copy into the current directory, or shows the invalid-file toast.
            if (!TextUtils.isEmpty(s)) {
                uploadFile(getCurrentDirectory(), s);
            } else {
                showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));
            }
        }
    }
}
