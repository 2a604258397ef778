/*
 * Browses a remote file store, and from it the user can create folders and rename, move, delete,
 * open, download, mail and upload files. Each request is queued as a network job through
 * JobRunner. Replies come back later through the event bus, which is registered while the view
 * exists, and the onEventMainThread overloads refresh the adapter, the breadcrumb bar and the
 * empty view from them. The static mCurrentDirectory holds shared state: list() sets it, and
 * uploads, downloads, mail fetches and move targets all read it. Uploads start from the camera,
 * the gallery, video or document pickers and end in onActivityResult; photos over IMAGE_SIZE first
 * go through a resize dialog. The mOps counter and several picker-mode flags decide which clicks
 * act and which buttons show.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import static com.syvivan.syvivan.common.util.Utils.closeQuietly;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.activity.BaseActivity;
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
import com.syvivan.syvivan.component.filestorage.adapter.FileStorageAdapter3;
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
 * Rows report taps through itemClickListener and itemLongClickListener. Toolbar and floating-menu
 * buttons arrive through onControlClick. Server replies arrive through the onEventMainThread
 * overloads. Together these three entry points drive every state change below.
 */
public class FileStorageListFragement3 extends BaseFragment {
    public static final String TAG = "com.syvivan.syvivan.component.filestorage.fragment.FileStorageListFragement3";
    /**
     * These are request codes for startActivityForResult. onActivityResult handles CAPTURE_IMAGE
     * together with Const.REQUEST_CODE_IMAGE_CAPTURE, and the two video codes also share one path.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2;
    static final int ALBUM_VIDEO_ACTIVITY_REQUEST_CODE = 3;
    static final int LOCAL_STORAGE_ACTIVITY_REQUEST_CODE = 4;
    /**
     * 1024 * 1024 = 1,048,576 bytes. A photo of 1,048,577 bytes or more goes to the resize dialog
     * in showPhoto. Smaller photos upload at once.
     */
    static final long IMAGE_SIZE = 1024 * 1024L;
    private static final long FILE_MEGABYTE = 1024 * 1024L;
    private static final long VIDEO_FILE_LIMIT = FILE_MEGABYTE * 10;
    /**
     * The long arithmetic gives 200 * 1024 * 1024 * 1000 = 209,715,200,000 bytes. Only showVideo
     * checks it, and only videos above it are refused.
     */
    private static final long ATTACHMENT_LIMIT = 200L * 1024L * 1024L * 1000L;
    private static final long BYTES_IN_MEGABYTE = 1024 * 1024;
    /**
     * takePhoto sets this before launching the camera. onActivityResult falls back to it when the
     * camera returns no data URI. Because it is static, every instance of this fragment shares one
     * value.
     */
    static Uri lastCaptureImage;
    protected FileStorageAdapter3 mAdapter;
    protected WebDavActionType mActionType;
    /**
     * initView fills this with a single "Cookie" header carrying the MLSTORAGE token.
     */
    protected Map<String, String> mCookie = new HashMap<String, String>();
    private String mFileStorageUrl;
    private String mUserId;
    private ServerType mServerType;
    private boolean isAttachmentPickerMode;
    private Attachment mAttachmentToSave;
    @SuppressWarnings("unused")
    private OnAttachmentDeleteListener mAttachmentDeleteListener;
    /**
     * The field is static, so any instance that calls list() changes the directory every other
     * instance uses for uploads, downloads and move targets.
     */
    private static String mCurrentDirectory;
    /**
     * setUploadFileList stages this batch, and sendFileList offers it for resizing on the next
     * onFragmentResume.
     */
    private ArrayList<String> mFilePathArray = new ArrayList<String>();
    /**
     * The flag is true from setUploadFileList until the user picks an option in sendFileList's
     * dialog. While it is set, each resume reopens that dialog.
     */
    private boolean mFileListChk = false;
    /**
     * When this is set, the next WebDAVResult shows the "folder saved" toast and clears the flag.
     * It is public so other code can request that toast.
     */
    public boolean mFileListTaskChk = false;
    private int mUploadFileCount = 0;
    private List<Attachment> mAttachments = new ArrayList<Attachment>();
    ProgressDialog progressDialog = null;
    /**
     * The flag marks that the last server action was a folder creation. A move-picker fragment
     * then stays in its current mode when the boolean result arrives.
     */
    private boolean newfolder = false;
    /**
     * In move-picker mode, move() takes its files from the argument rather than from the adapter's
     * checked rows. Back at the root also leaves this mode instead of closing.
     */
    private boolean pickerMoveMode = false;
    private boolean shouldFinish;
    /**
     * These are the rows checked for moving. isFinishEnabled and move() reset the list by
     * replacing it with a fresh one.
     */
    private List<StorageFile> movecheckedFiles = new ArrayList<>();

    public FileStorageAdapter3 getMAdapter() {
        return this.mAdapter;
    }

    public void setMAdapter(FileStorageAdapter3 mAdapter) {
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

    /**
     * pickerDownMode hides the floating menu. It also skips the whole picker/upload branch of
     * updateActionBar.
     */
    private boolean pickerDownMode;
    /**
     * With pickerViewMode on, updateActionBar picks cancel, save or slide buttons. With it off, it
     * picks upload mode.
     */
    private boolean pickerViewMode;
    /**
     * When notUploadMode is set, the floating menu shows only the new-folder button.
     */
    private boolean notUploadMode;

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

    private int addedAttachmentCount = 0;
    public boolean mFromPicker = false;
    ImageButton mFolderBtn;
    private FloatingActionButton mFABtn_Photo;
    private FloatingActionButton mFABtn_Photo_Album;
    private FloatingActionButton mFABtn_Movi;
    private FloatingActionButton mFABtn_Movi_Album;
    private FloatingActionButton mFABtn_File_device;
    /**
     * This counts navigations in flight. Folder taps and breadcrumb taps act only while it is 0.
     * It returns to 0 when a listing reply or a WebDAVResult arrives, so a second tap before the
     * reply is ignored.
     */
    public AtomicInteger mOps = new AtomicInteger();
    /**
     * The array is indexed by WebDavActionType ordinal. Ordinal 1 picks the second key, and
     * ordinals of 4 or more get no toast because of the bound check in the WebDAVResult handler.
     */
    private String[] mToastKeys = {"toast_filestorage_folder_created", "toast_filestorage_file_deleted", "toast_filestorage_file_moved", "toast_filestorage_file_renamed"};
    /**
     * These files are staged for a move. The adapter receives them to disable their rows, and
     * itemClickListener ignores taps on any file whose fid matches one of them.
     */
    private List<StorageFile> mMoveFiles = new ArrayList<>();
    /**
     * move() sets this destination, and the move reply and the next onFragmentResume read it. Both
     * readers treat empty or null as "no move pending".
     */
    private String mMoveToDirectory;

    /**
     * Server type, user name and storage URL are read before super.onCreate. getFileStorageRootUrl
     * needs all three, and every listing starts from that root.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SyvivanApplicaiton syvivanApplicaiton = getSyvivanApplication();
        mServerType = syvivanApplicaiton.getServerType();
        mUserId = syvivanApplicaiton.getUsername();
        mFileStorageUrl = syvivanApplicaiton.getFileStorageUrl();
        super.onCreate(savedInstanceState);

        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("FileStorageListFragement");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * These two methods report activity start and stop to the analytics library, paired with the
     * screen-view hit sent in onCreate.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment registers on the bus here and unregisters in onDestroyView, so replies are
        // delivered only while the view exists.
        EventBuses.BUS_COMPONENTS.register(this);

        return inflater.inflate(R.layout.fragment_file_list3, container, false);
    }

    /**
     * The order matters. initTop finds the cancel and save buttons that the mode setters use.
     * initView builds the adapter and the views that later calls dereference. The preference must
     * be opened before passcodeIfImage writes to it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        log(" FileStorageListFragement onActivityCreated " + getFileStorageRootUrl());
        initTop();
        initView();
        initBottom();
        // This private preference file holds one "image" entry. It is set to "image" when a
        // download or open starts and reset to empty here and in onDestroyView.
        passcodeOffIfImages = getActivity().getSharedPreferences("passcodeOffIfImages", Activity.MODE_PRIVATE);
        passcodeIfImage("");
        // The view counts as not loaded until the first reply handler calls setFullyLoaded(true).
        setFullyLoaded(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBuses.BUS_COMPONENTS.unregister(this);
        passcodeIfImage("");
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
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
        // When the flag left by a download launched from here reads "image", it is cleared on
        // return to this screen.
        if (passcodeOffIfImages.getString("image", "") == "image") {
            passcodeIfImage("");
        }
        // When a batch was staged by setUploadFileList, resume lists that directory and offers the
        // resize dialog for it. Otherwise it reloads the root, or after a move the folder moved to,
        // whether the move's reply (4369) came before or after this resume.
        if (mFileListChk == true) {
            String path = getCurrentDirectory();
            list(path);
            sendFileList(mFilePathArray);
        } else {
            list(StringUtils.isEmpty(mMoveToDirectory) ? getFileStorageRootUrl() : mMoveToDirectory);
            mMoveToDirectory = "";
        }
    }

    /**
     * This returns the adapter's edit state. It can only be called after initView has created
     * mAdapter.
     */
    public boolean getEditDode() {
        return mAdapter.isEditMode();
    }

    /**
     * Later calls override earlier ones. For example, when files are staged for a move but neither
     * picker mode is on, the save button shown at mMoveFiles is hidden again by setUploadMode. In
     * view-picker mode, edit mode wins over move mode, and move mode wins over the plain picker.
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
        if (!isPickerDownMode()) {
            if (isPickerViewMode()) {
                if (mAdapter.isEditMode()) {
                    setCancelMode();
                } else {
                    if (isPickerMoveMode()) {
                        setSaveMode();
                    } else {
                        if (mFromPicker) setCancelMode();
                        else setSlideMode();
                    }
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
     * Back handling runs in a fixed order. It collapses an open floating menu, then leaves edit
     * mode, then defers to the base class when shouldFinish is set, and otherwise navigates up one
     * folder. It returns true only at the root when not in move-picker mode.
     */
    @Override
    public boolean isFinishEnabled() {
        if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
            return false;
        }
        boolean backKey = false;
        // A synthetic view with id action_cancel goes to onControlClick. No case there matches
        // that id, so the default branch hands it to the base class.
        if (mAdapter.isEditMode()) {
            View v = new View(getApplicationContext());
            v.setId(R.id.action_cancel);
            onControlClick(v);
            return false;
        }
        if (isShouldFinish()) {
            return super.isFinishEnabled();
        }
        ViewGroup navigator = (ViewGroup) getView().findViewById(R.id.file_storage_folder_navigator);
        int cnt = navigator.getChildCount();
        // prevPath is empty only at the root. There, back first leaves move-picker mode by
        // discarding the staged files, and the next back closes.
        if (prevPath.size() == 0) {
            if (pickerMoveMode == true) {
                setPickerMoveMode(false);
                mMoveFiles = new ArrayList<StorageFile>();
                movecheckedFiles = new ArrayList<StorageFile>();
                mAdapter.setMoveFilesClear();
                mAdapter.notifyDataSetChanged();
                updateActionBar();
                return backKey;
            }

            return true;
        } else {
            // One segment below the root has the root as its parent. For n segments the parent is
            // prevPath[n-2]. For example, prevPath = ["…/u/a/", "…/u/a/b/"] lists "…/u/a/".
            if (prevPath.size() == 0) {
                list(getFileStorageRootUrl());
            } else if (prevPath.size() == 1) {
                list(getFileStorageRootUrl());
            } else {
                list(prevPath.get((prevPath.size() - 1) - 1));
            }
        }
        return backKey;
    }

    private FrameLayout mFabBackLay;

    @Override
    public void onResume() {
        super.onResume();
    }

    private FloatingActionsMenu mFABtn_1;

    /**
     * Two sets of floating-action views exist, and the theme picks one: ids ending in 2 for dark,
     * 1 for light. Only the chosen set is wired.
     */
    private void initBottom() {
        mFabBackLay = (FrameLayout) getView().findViewById(R.id.bottom_fab_back_lay);
        if (AllThemes.darkTheme) {
            mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn2);
        } else {
            mFABtn_1 = (FloatingActionsMenu) getView().findViewById(R.id.bottom_fab_right_more_btn1);
        }
        mFABtn_1.setVisibility(View.VISIBLE);
        // A backdrop layer shows while the menu is expanded. onControlClick collapses the menu
        // when that layer is tapped.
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
        // In attachment-picker mode the method returns before the action buttons are looked up, so
        // they stay null. updateBottomMenu returns early in that mode for the same reason.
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
     * The menu is hidden in edit mode and in down- or move-picker mode. Otherwise it shows, with
     * every upload source unless notUploadMode limits it to the new-folder button.
     */
    private void updateBottomMenu() {
        if (isAttachmentPickerMode()) {
            return;
        }

        boolean isEditMode = false;
        if (mAdapter != null) {
            isEditMode = mAdapter.isEditMode();
        }
        if (isEditMode) {
            mFABtn_1.setVisibility(View.GONE);
        } else {
            if (isPickerDownMode() == false && isPickerMoveMode() == false) {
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
            } else {
                mFABtn_1.setVisibility(View.GONE);
            }
        }
    }

    ImageButton mBtnCancel;
    ImageButton mBtnSave;

    /**
     * The save button uses onMenuClickListener from the base class, not onControlClick.
     */
    private void initTop() {
        mBtnCancel = (ImageButton) getView().findViewById(R.id.action_close);
        mBtnSave = (ImageButton) getView().findViewById(R.id.action_save);
        mBtnSave.setOnClickListener(onMenuClickListener);
    }

    /**
     * The four mode setters all show cancel, and only setSaveMode also shows save. Only this one
     * tolerates null buttons.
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


    RelativeLayout fileStorageListParenLlayout;
    LinearLayout folderNavi;
    View fsNavigatorsParentBottomView;

    ImageView rootFolder;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mListEmptyView;
    private ImageView mListEmptyViewImg;
    private TextView mListEmptyViewTxt;
    RelativeLayout mBottombarLayout;
    /**
     * The adapter gets mMoveFiles at creation so rows already staged for a move are disabled from
     * the first listing.
     */
    private void initView() {
        mAdapter = new FileStorageAdapter3(this, getLayoutInflater(), getThemeColor());
        mAdapter.setFilesToDisable(mMoveFiles);
        TextView txtActionBarTitle = (TextView) getView().findViewById(R.id.action_bar_title);
        txtActionBarTitle.setText(getLocalizedStatus("mn_storage"));

        ImageButton action_close = (ImageButton) getView().findViewById(R.id.action_close);
        if (action_close != null) {
            action_close.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_cancel : R.drawable.button_selector_cancel);
        }
        View titleBarbottomView = getView().findViewById(R.id.layout_title_bar_bottom_view);
        if (titleBarbottomView != null) {
            titleBarbottomView.setBackgroundResource(getColorManager().getDivider_Level3_3());
        }

        fileStorageListParenLlayout = (RelativeLayout) getView().findViewById(R.id.file_storage_list_parent_layout);
        fileStorageListParenLlayout.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_fs_navi : R.drawable.button_selector_fs_navi);
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.file_storage_list_swipe_layout);
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.file_storage_list);
        mListEmptyView = (LinearLayout) getView().findViewById(R.id.station_home_empty_view);
        if (AllThemes.darkTheme) mListEmptyView.setBackgroundResource(R.color.background_level1);
        mListEmptyViewTxt = (TextView) getView().findViewById(R.id.home_list_footer_title_txt);
        mListEmptyViewImg = (ImageView) getView().findViewById(R.id.home_list_footer_img);
        // setFileEmptyView, called just below, replaces this text and image with the
        // storage-specific ones.
        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_timeline_title", "새 이슈가 없습니다."));
        mListEmptyViewImg.setImageResource(R.drawable.no_search_image);

        setFileEmptyView();
        rootFolder = (ImageView) getView().findViewById(R.id.file_storeage_root);
        rootFolder.setImageResource(AllThemes.darkTheme ? R.drawable.bk_arrow_left_icon_press : R.drawable.arrow_left_icon_press);
        folderNavi = (LinearLayout) getView().findViewById(R.id.fs_navigators_parent);
        if (folderNavi != null) {
            folderNavi.setBackgroundResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_fs_navi : R.drawable.button_selector_fs_navi);
        }
        fsNavigatorsParentBottomView = getView().findViewById(R.id.fs_navigators_parent_bottom_view);
        if (fsNavigatorsParentBottomView != null)
            fsNavigatorsParentBottomView.setBackgroundResource(getColorManager().getDivider_Level2_2());

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(itemClickListener);
        mAdapter.setItemLongClickListener(itemLongClickListener);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        // The list starts visible. The first reply decides whether the empty view replaces it.
        setEmptyViewVisibile(false);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // hide the floating menu while the list scrolls and bring it back when it stops
                if (mFABtn_1 == null) return;
                // Each drag or settle event pushes the menu 400 px further down. Dragging and then
                // settling before idle gives 800 px. Idle sets an absolute translation equal to
                // the menu's scrollY, which undoes all the pushes at once.
                int scrollY = mFABtn_1.getScrollY();
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationYBy((float) (400));
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mFABtn_1.animate().cancel();
                    mFABtn_1.animate().translationY(scrollY);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

        // set refreshing listener for swipe layout
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setEmptyViewVisibile(false);
                list(getCurrentDirectory());
            }
        });
        // The cookie value is the storage token from getDfToken under the name MLSTORAGE. initView
        // sets it once, so a token that changes later is not reflected here.
        mCookie.put("Cookie", "MLSTORAGE=" + getDfToken());

    }

    @Override
    public void localize() {
        super.localize();
    }

    /**
     * mCurrentDirectory is updated before the request is sent. The listing reply handler then
     * builds the breadcrumb from it, even though the reply carries only file data. The job posts
     * BUS_CONFIG_STORAGE_FILE_LIST when it completes.
     */
    public void list(String path) {
        log(" FileStorageListFragement2 list " + path);
        // During a pull-to-refresh the swipe spinner already shows, so the extra loading bar is
        // skipped here.
        if (!mSwipeRefreshLayout.isRefreshing()) showLoadingBar();

        if (isPickerDownMode() == false) {
            setSlideMode();
        }
        // After an upload-finish action the bar is forced to cancel mode. This overrides the slide
        // mode set just above.
        if (WebDavActionType.UPLOADFINISH == mActionType) {
            setCancelMode();
        }
        mCurrentDirectory = path;
        mAdapter.setEditMode(false);
        setFolderNavigatorEnabled(true);
        log(" FileStorageListFragement FileStorageJob " + path);

        Map<String, String> args = new HashMap<String, String>();
        args.put("token", getToken());
        args.put("path", path);
        showLoadingBar();
        StorageListJob storageListJob = new StorageListJob(getRequestUrl(R.string.url_storage_file_list), args);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), storageListJob);

    }

    /**
     * The method returns the text after the last dot. For example, "clip.mp4" gives "mp4",
     * "a.tar.gz" gives "gz", and a name with no dot is returned whole. "name." gives "name",
     * because split drops trailing empty pieces.
     */
    public static String fileType(String apath) {
        String type = apath.split("\\.")[apath.split("\\.").length - 1];
        return type;
    }

    /**
     * Each call sends one file: its parent directory as path and its bare name as fileNames.
     * Deleting n files sends n requests, and each reply relists the current directory.
     */
    public void delete(StorageFile file) {
        if (file == null) return;

        Map<String, String> args = new HashMap<String, String>();
        args.put("token", getToken());
        args.put("path", file.getPath());
        args.put("fileNames", file.getFileName());
        showLoadingBar();
        StorageDeleteFilesJob storageDeleteFilesJob = new StorageDeleteFilesJob(getRequestUrl(R.string.url_storage_delete_file), args);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), storageDeleteFilesJob);
    }

    /**
     * The source files are chosen in order. In move-picker mode they come from the argument.
     * Otherwise they are the adapter's checked rows, with the argument as a fallback when none are
     * checked. An empty result sends nothing.
     */
    public void move(String path, List<StorageFile> moveFiles) {
        List<StorageFile> file = new ArrayList<>();
        log("mv to :" + path);
        if (pickerMoveMode) {
            file.addAll(moveFiles);
        } else {
            file = mAdapter.getCheckedItems();
        }

        if (file.isEmpty() && moveFiles != null) file.addAll(moveFiles);

        log("mv :" + file.toString());

        if (file.isEmpty()) return;

        // This blocks moving a folder into itself or a descendant. For example, folder "docs" with
        // path "/root/" gives the prefix "/root/docs", so a target of "/root/docs/sub/" is refused
        // with a dialog.
        for (StorageFile sf : file) {
            if (sf.isDir() && path.startsWith((sf.getPath() + sf.getFileName()))) {
                showAlertInformDialog("You cannot move folder into itself");
                return;
            }
        }

        // The destination is saved before the request so the move reply and the next resume both
        // switch to it.
        mMoveToDirectory = path;

        mAdapter.setEditMode(false);
        showLoadingBar();

        Map<String, String> args = new HashMap<String, String>();
        args.put("token", getToken());
        // Only the first file's directory is sent, so every file in one move must share that
        // directory.
        args.put("path", file.get(0).getPath());
        List<String> fileNames = new ArrayList<>();
        for (StorageFile sf : file) fileNames.add(sf.getFileName());
        // Names are sent comma-joined, for example "a.txt,b.png".
        args.put("fileNames", TextUtils.join(",", fileNames));
        // The target sent is mCurrentDirectory, not the path parameter. The destination must
        // already be the listed directory when this runs. path serves only the self-move check and
        // mMoveToDirectory.
        args.put("target", mCurrentDirectory + "");
        StorageMoveFileJob storageMoveFileJob = new StorageMoveFileJob(getRequestUrl(R.string.url_storage_move_file), args);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), storageMoveFileJob);
        // The staged lists are replaced right after the job is queued, and the adapter drops its
        // own copy, so the next picker session starts empty.
        mMoveFiles = new ArrayList<>();
        movecheckedFiles = new ArrayList<>();
        mAdapter.setMoveFilesClear();
    }

    /**
     * These are the breadcrumb URLs that updateFolderNavigators rebuilds, one per folder below the
     * root, from the root outward, each ending in "/". Back navigation and breadcrumb taps read
     * the second-to-last entry as the parent.
     */
    private ArrayList<String> prevPath = new ArrayList<>();

    public FileStorageAdapter3 getAdapter() {
        return mAdapter;
    }

    /**
     * Current directory displayed by the browser
     *
     * @return path of the current directory
     */
    public String getCurrentDirectory() {
        return mCurrentDirectory;
    }

    /**
     * Adds the given path segment to the current directory and returns the result
     *
     * @param pathSegment
     * @return the current directory uri + the path segment
     */
    Uri appendPath(String pathSegment) {

        return Uri.parse(mCurrentDirectory).buildUpon().appendEncodedPath(pathSegment).build();
    }

    /****
     * Validation of the path
     *****/
    boolean isValidPath(String path, boolean validateDots) {
        if (TextUtils.isEmpty(path)) return false;

        if (TextUtils.isEmpty(path.trim())) return false;

        if (validateDots && path.indexOf(".") >= 0) return false;

        if (".".equalsIgnoreCase(path) || !canCreateFile(path)) return false;

        final int N = path.length();
        char character;
        for (int i = 0; i < N; i++) {
            character = path.charAt(i);
            // Each character is tested as a one-character string after trim.
            if (StringUtils.disAllowedCharSet.contains(String.valueOf(character).trim())) {
                return false;
            }
        }
        try {
            if (appendPath(path) != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * The name is probed by creating and then deleting a file with it in the app cache directory.
     * An existing file counts as creatable. A name like "a/b" fails, because its parent does not
     * exist, createNewFile throws, and the method returns false.
     */
    boolean canCreateFile(String fileName) {
        File f = new File(getApplicationContext().getCacheDir(), fileName);
        if (f.exists()) return true;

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
     * The method rebuilds the breadcrumb and prevPath from the current URL. The root button is
     * tagged with the root URL and the handler compares that tag to the current path. Tapping it
     * inside a subfolder therefore goes up one level, not to the root, and at the root it only
     * resets mOps.
     */
    void updateFolderNavigators(String currentPath) {
        if (TextUtils.isEmpty(currentPath)) return;

        final String folderPath = currentPath;
        final String rootPath = getFileStorageRootUrl();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a navigation is in flight or while checkboxes are being
                // edited.
                if (mOps.intValue() > 0) return;

                if (mAdapter.isEditMode()) return;

                if (!((String) view.getTag()).equals(folderPath)) {
                    mOps.incrementAndGet();
                    if (prevPath.size() == 0) {
                        list(getFileStorageRootUrl());
                    } else if (prevPath.size() == 1) {
                        list(getFileStorageRootUrl());
                    } else {
                        list(prevPath.get((prevPath.size() - 1) - 1));
                    }
                } else {
                    mOps.set(0);
                    return;
                }
            }
        };

        List<String> paths = new ArrayList<>();
        paths.addAll(Uri.parse(currentPath).getPathSegments());
        rootFolder = (ImageView) getView().findViewById(R.id.file_storeage_root);
        rootFolder.setImageResource(AllThemes.darkTheme ? R.drawable.bk_arrow_left_icon_press : R.drawable.arrow_left_icon_press);
        rootFolder.setTag(rootPath);
        rootFolder.setOnClickListener(listener);

        ViewGroup navigator = (ViewGroup) getView().findViewById(R.id.file_storage_folder_navigator);
        navigator.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        Uri uri = Uri.parse(rootPath);

        // The leading root segments are dropped. What remains is the folder chain below the root.
        paths.subList(0, Math.min(getFileStorageRootPathSegments().size(), paths.size())).clear();
        prevPath.clear();
        // At the root, a single label shows the localized storage name and the up button is
        // hidden.
        if (paths.size() == 0) {
            LinearLayout folderNavi = (LinearLayout) inflater.inflate(R.layout.viewlet_file_storage_folder_navigation, null);
            TextView folderText = (TextView) folderNavi.findViewById(R.id.file_storage_navigator_middle_text);
            folderText.setTextColor(getColorManager().getTextColor_Level2_2());
            folderText.setText(getLocalizedString("mn_storage"));
            View rightArrow = folderNavi.findViewById(R.id.file_storage_navigator_right_arrow);
            rightArrow.setVisibility(View.GONE);
            View rightArrow2 = folderNavi.findViewById(R.id.file_storage_navigator_right_arrow2);
            rightArrow2.setVisibility(View.GONE);
            LinearLayout.LayoutParams textLayoutParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textLayoutParms.setMargins(getResources().getDimensionPixelSize(R.dimen.shadow_width), 0, 0, 0);
            folderText.setLayoutParams(textLayoutParms);
            navigator.addView(folderNavi);
            rootFolder.setVisibility(View.GONE);
        } else {
            rootFolder.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < paths.size(); i++) {


            uri = uri.buildUpon().appendEncodedPath(paths.get(i)).build();
            prevPath.add(uri.toString() + "/");

            if (i == paths.size() - 1) {
                LinearLayout folderNavi = (LinearLayout) inflater.inflate(R.layout.viewlet_file_storage_folder_navigation, null);
                TextView folderText = (TextView) folderNavi.findViewById(R.id.file_storage_navigator_middle_text);
                folderText.setTextColor(getColorManager().getTextColor_Level2_2());
                folderText.setText(paths.get(i));
                View rightArrow = folderNavi.findViewById(R.id.file_storage_navigator_right_arrow);
                rightArrow.setVisibility(View.GONE);
                View rightArrow2 = folderNavi.findViewById(R.id.file_storage_navigator_right_arrow2);
                rightArrow2.setVisibility(View.GONE);
                LinearLayout.LayoutParams textLayoutParms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                textLayoutParms.setMargins(0, 0, 0, 0);
                folderText.setLayoutParams(textLayoutParms);
                navigator.addView(folderNavi);
            }
        }
        final HorizontalScrollView scroll = (HorizontalScrollView) getView().findViewById(R.id.fs_navigator_scroller);
        // The scroll is posted with a 100 ms delay so it runs after the new label has been laid
        // out. The deepest folder stays in view.
        scroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    /**
     * This also turns pull-to-refresh on or off, so no reload can start while checkboxes are in
     * use.
     */
    void setFolderNavigatorEnabled(boolean enabled) {
        rootFolder.setEnabled(enabled);
        folderNavi.setEnabled(enabled);
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * A plain "http" scheme gets a default client. Any other scheme registers an "https" protocol
     * on the port given, or 443 when none is given, in commons-httpclient's static Protocol
     * registry. That registration applies to every HttpClient in the process.
     */
    HttpClient getHttpClient(String uriString) {
        log("uri :" + uriString);
        Uri uri = Uri.parse(uriString);

        String scheme = uri.getScheme().toLowerCase();
        int port = uri.getPort();
        HttpClient httpClient = null;
        if ("http".equals(scheme)) {
            httpClient = new HttpClient();
        } else {
            if (port < 0) port = 443;

            httpClient = new HttpClient();
            Protocol myhttps = new Protocol("https", new SSLProtocolSocketFactory(), port);
            Protocol.registerProtocol("https", myhttps);
        }
        return httpClient;
    }

    public String getFileStorageRootUrl() {
        if ((ServerType.net == mServerType || mFileStorageUrl != null)) {
            return Uri.parse(mFileStorageUrl).buildUpon().appendPath(mUserId).build().toString();
        }
        SyvivanApplicaiton application = getSyvivanApplication();
        return "/";
    }

    public String getFileStorageRootPath() {
        return Uri.parse(getFileStorageRootUrl()).getPath();
    }

    public List<String> getFileStorageRootPathSegments() {
        return Uri.parse(getFileStorageRootPath()).getPathSegments();
    }

    /**
     * Boolean results come from write actions. They show a success toast by action ordinal or an
     * error toast, adjust the picker modes, follow a pending move and relist. String results only
     * refresh the breadcrumb and empty view. Either kind resets mOps and may show the "folder
     * saved" toast.
     */
    public void onEventMainThread(WebDAVResult result) {
        log("WebDAVResult: " + result);
        mSwipeRefreshLayout.setRefreshing(false);
        dismissLoadingBar();
        setFullyLoaded(true);
        if (result instanceof WebDAVBoolResult) {
            if (((WebDAVBoolResult) result).isAllOkay()) {
                if (mFABtn_1 != null && mFABtn_1 != null && mFABtn_1.isExpanded()) {
                    mFABtn_1.toggle();
                }
                WebDavActionType webDavActionType = result.getActionType();
                if (webDavActionType != null && webDavActionType.ordinal() < mToastKeys.length) {
                    EventBuses.BUS_CONFIG.post(new ToastPayload(mToastKeys[webDavActionType.ordinal()]));
                }
            } else {
                EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_file_error"));
            }
            // In a move picker, a result other than folder creation switches to view mode and
            // disables the staged rows again. After a folder is created the flag is cleared and
            // the mode is kept.
            if (pickerMoveMode == true && newfolder != true) {
                setPickerDownMode(false);
                setPickerViewMode(true);
                mAdapter.setFilesToDisable(mMoveFiles);

            } else {
                if (newfolder) {
                    newfolder = false;
                }
            }
            // 파일이 move 된 후 현재 디렉토리를 이동된 위치로 바꾼다.
            if (!StringUtils.isEmpty(mMoveToDirectory)) {
                mCurrentDirectory = mMoveToDirectory;
                mMoveToDirectory = "";
            }
            list(mCurrentDirectory);
        }
        if (result instanceof WebDAVStringResult) {
            log(((WebDAVStringResult) result).getResults());
            updateFolderNavigators(mCurrentDirectory);
            setEmptyViewVisibile(mAdapter.isEmpty());
        }
        mOps.set(0);
        if (mFileListTaskChk == true) {
            Toast toast = Toast.makeText(getApplicationContext(), getLocalizedString("toast_filestorage_folder_saved"), Toast.LENGTH_LONG);
            toast.show();
            mFileListTaskChk = false;
        }
    }

    /**
     * Every config event first stops both spinners. A file-list reply refills the adapter,
     * breadcrumb, empty view and menu and releases mOps. Create, rename, upload and delete replies
     * relist the current directory, so n uploads produce n listings.
     */
    public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {
        mSwipeRefreshLayout.setRefreshing(false);
        dismissLoadingBar();
        setFullyLoaded(true);
        switch (eventConfig.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_FILE_LIST:
                // The reply JSON becomes a StorageFileListResponse, and its file list replaces the
                // adapter's data.
                StorageFileListResponse storageFileListResponse = JSONParser.parse(eventConfig.getResponse(), StorageFileListResponse.class);
                mAdapter.updateDataSource(storageFileListResponse.getFileInfoList());
                updateFolderNavigators(mCurrentDirectory);
                setEmptyViewVisibile(mAdapter.isEmpty());
                updateBottomMenu();
                mOps.set(0);
                break;
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_CREATE_DIR:
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_RENAME_FILES:
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_UPLOAD_FILE:
                list(mCurrentDirectory);
                break;
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_DELETE_FILES:
                list(mCurrentDirectory);
                break;
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_MOVE_FILE:
                // mMoveToDirectory is left for the resume that follows the move picker's close.
                if (!StringUtils.isEmpty(mMoveToDirectory)) {
                    mCurrentDirectory = mMoveToDirectory;
                }
                list(mCurrentDirectory);
                break;
            default:
                break;
        }
    }

    /**
     * A refresh-options event from the action bar re-evaluates which floating buttons show.
     */
    public synchronized void onEventMainThread(Integer actionResId) {
        switch (actionResId) {
            case R.id.action_bar_action_refresh_options_menu:
                updateBottomMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Any control click first collapses an open floating menu, so the chosen action never runs
     * under an expanded menu.
     */
    @Override
    public void onControlClick(View v) {
        if (mFABtn_1 != null) {
            if (mFABtn_1.isExpanded()) {
                mFABtn_1.toggle();
            }
        }

        switch (v.getId()) {
            case R.id.bottom_fab_back_lay:
                if (mFABtn_1 != null) {
                    if (mFABtn_1.isExpanded()) {
                        mFABtn_1.toggle();
                    }
                }
                return;
            case R.id.action_close:
                // The close button leaves edit mode when checkboxes are showing. Otherwise the
                // base class handles it.
                if (mAdapter != null && mAdapter.isEditMode()) {
                    editModecancel();
                } else {
                    super.onControlClick(v);
                }
                return;
            // Edit mode is left before the source dialog opens, so the upload targets a directory
            // with no rows checked.
            case R.id.action_photo_upload:
                setSlideMode();
                setFolderNavigatorEnabled(true);
                mRecyclerView.setClickable(true);
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
                updateBottomMenu();
                showAttachmentOptions();
                break;
            case R.id.file_storage_action_camera_gallery:
                showAttachmentOptions();
                return;
            case R.id.file_storage_action_new_folder1:
            case R.id.file_storage_action_new_folder2:
                if (mAdapter == null) {
                    return;
                }
                // The folder dialog gets the current directory and the full current listing.
                FileStorageFolderAddFragment2 fsfaf = new FileStorageFolderAddFragment2();
                fsfaf.setActionType(WebDavActionType.CREATE);
                fsfaf.setCurrentDirectory(mCurrentDirectory);
                fsfaf.setFiles(mAdapter.getAllItem());
                addFragment(fsfaf, FileStorageFolderAddFragment2.TAG);
                return;
            case R.id.file_storage_action_photo1:
            case R.id.file_storage_action_photo2:
                // The flag is set before the permission check. If permission is requested instead,
                // the PermissionPayload handler sees the flag and launches the camera once access
                // is granted.
                isPickGallery = true;
                if (getBaseActivity().checkCameraPermission(this.TAG)) {
                    takePhoto();
                }
                return;
            case R.id.file_storage_action_photo_album1:
            case R.id.file_storage_action_photo_album2:
                isPickGallery = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this.TAG)) {
                    // With storage access already held, the flag is cleared at once so a later
                    // storage grant does not open the album a second time. The application object
                    // keeps the upload directory for the photo folder screen.
                    isPickGallery = false;
                    getSyvivanApplication().setFilestorageUploadCurrentDirectory(mCurrentDirectory);
                    PhotoFolderListFragment pflf = new PhotoFolderListFragment();
                    pflf.setTargetFragment(this, 0);
                    addFragment(pflf, PhotoFolderListFragment.TAG);
                }
                return;
            case R.id.file_storage_action_movi1:
            case R.id.file_storage_action_movi2:
                isPickVideo = true;
                if (getBaseActivity().checkCameraPermission(this.TAG)) {
                    takeVideo();
                }
                return;
            case R.id.file_storage_action_movi_album1:
            case R.id.file_storage_action_movi_album2:
                isPickVideo = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this.TAG)) {
                    takeVideoAlbum();
                }
                return;
            case R.id.file_storage_action_file_divice1:
            case R.id.file_storage_action_file_divice2:
                isPickLocal = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this.TAG)) {
                    takeLocal();
                }
                return;
            // Edit mode needs at least one row. In attachment-picker mode, save shows but stays
            // disabled until something is checked.
            case R.id.file_storage_action_edit_mode:
                if (mAdapter.isEmpty()) return;
                if (isAttachmentPickerMode()) {
                    setSaveMode();
                    mBtnSave.setEnabled(false);
                } else {
                    setCancelMode();
                }
                setFolderNavigatorEnabled(false);
                mRecyclerView.setClickable(false);
                mAdapter.setEditMode(true);
                mAdapter.notifyDataSetChanged();
                updateBottomMenu();
                return;
            // Rename acts only when exactly one row is checked. Any other count does nothing.
            case R.id.file_storage_action_rename:
                List<StorageFile> checkedFiles = mAdapter.getCheckedItems();
                if (checkedFiles.size() == 1) {
                    FileStorageFolderAddFragment2 folderAddFragment = new FileStorageFolderAddFragment2();
                    folderAddFragment.setActionType(WebDavActionType.RENAME);
                    folderAddFragment.setTitle(checkedFiles.get(0).getFileName());
                    folderAddFragment.setCurrentDirectory(mCurrentDirectory);
                    folderAddFragment.setFiles(mAdapter.getAllItem());
                    addFragment(folderAddFragment, FileStorageFolderAddFragment2.TAG);
                }
                return;
            // The move picker receives this fragment as its target, the directory the files come
            // from, and the checked rows.
            case R.id.file_storage_action_move:
                FileStoragePickerFragement3 movePicker = new FileStoragePickerFragement3();
                movePicker.setActionType(WebDavActionType.MOVE);
                movePicker.setTargetFragment(this, 0);
                movePicker.setMoveFromDirectory(getCurrentDirectory());
                movePicker.setFilesToMove(mAdapter.getCheckedItems());
                addFragment(movePicker, FileStoragePickerFragement3.TAG);
                return;
            case R.id.file_storage_action_delete:
                // On confirm, one delete request goes out per checked file and edit mode ends at
                // once. The empty view is judged from the adapter before any reply arrives, and
                // each reply relists.
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            List<StorageFile> checked = mAdapter.getCheckedItems();
                            List<String> path = new ArrayList<>();
                            for (StorageFile sf : checked) {
                                path.add(sf.getPath());
                                delete(sf);
                            }
                            setSlideMode();
                            mAdapter.setEditMode(false);
                            mAdapter.notifyDataSetChanged();
                            setEmptyViewVisibile(mAdapter.isEmpty());
                        }
                    }
                };
                showAlertConfirmDialog(getLocalizedString("alert_confirm_global_delete"), getLocalizedString("btn_done"), getLocalizedString("btn_cancel"), listener);
                return;
            // The row's tag holds its adapter position. This path opens
            // FileStorageFolderAddFragment with no action type set, unlike the RENAME path, which
            // uses FileStorageFolderAddFragment2.
            case R.id.list_item_file_storage_slide_rename:
                Integer position = (Integer) v.getTag();
                StorageFile sf = mAdapter.getItem(position);
                FileStorageFolderAddFragment fsfa = new FileStorageFolderAddFragment();
                fsfa.setTitle(sf.getFileName());
                fsfa.setCurrentDirectory(mCurrentDirectory);
                addFragment(fsfa, FileStorageFolderAddFragment.TAG);
                return;
            case R.id.list_item_file_storage_slide_share_qr:
                Integer positionShareQr = (Integer) v.getTag();
                String path = mAdapter.getItem(positionShareQr.intValue()).getPath();
                String storageKey = getDfToken();
                String formmater = "%s" + "?MLSTORAGE=%s";
                String urlData = String.format(formmater, Uri.encode(path, ":/"), Uri.encode(storageKey));
                log("qr url : " + Uri.encode(path, ":/"));
                FileStorageQrFragment fileStorageQrFragment = new FileStorageQrFragment();
                fileStorageQrFragment.setQrData(urlData);
                addFragment(fileStorageQrFragment, FileStorageQrFragment.TAG);
                return;
            case R.id.list_item_file_storage_slide_move:
                // This walks two parents up to the list row, checks the row's checkbox, then sends
                // a synthetic action_move click, which opens the move picker.
                View chk = (View) v.getParent().getParent();
                chk = chk.findViewById(R.id.file_check);
                // The synthetic move click is sent only when the row view found is a checkable
                // button.
                if (chk instanceof CompoundButton) {
                    ((CompoundButton) chk).setChecked(true);
                    View view = new View(getApplicationContext());
                    view.setId(R.id.file_storage_action_move);
                    onControlClick(view);
                }
                return;
            default:
                super.onControlClick(v);
                break;
        }
    }

    /**
     * The method returns the toolbar, navigator and list to browsing. When the last action was
     * MOVE, it also restores picker view mode.
     */
    public void editModecancel() {
        setSlideMode();
        boolean isEditMode = false;
        if (isAttachmentPickerMode()) {
            isEditMode = isAttachmentPickerMode();
        }
        setFolderNavigatorEnabled(true);
        mRecyclerView.setClickable(true);
        mAdapter.setEditMode(false);
        if (WebDavActionType.MOVE == mActionType) {
            setPickerDownMode(false);
            setPickerViewMode(true);

        }

        mAdapter.notifyDataSetChanged();
        updateBottomMenu();
    }

    /**
     * The six labels line up with performAttachmentOption's cases 0 to 4. Cancel, at index 5,
     * falls to its default case and does nothing.
     */
    void showAttachmentOptions() {
        String[] itens = new String[]{
                getLocalizedString("file_take_photo"), getLocalizedString("file_choose_from_album"),
                getLocalizedString("file_take_video"), getLocalizedString("file_video_choose_from_album"),
                getLocalizedString("file_choose_local_storage"), getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(itens, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                performAttachmentOption(i);
                dialogInterface.dismiss();
            }
        });
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private boolean isPickGallery;
    private boolean isPickVideo;
    private boolean isPickLocal;

    /**
     * These cases repeat the floating-button cases in onControlClick. Each sets its pick flag
     * before the permission check so a later grant can resume the action.
     */
    void performAttachmentOption(int idx) {
        switch (idx) {
            case 0: { // take pic.
                isPickGallery = true;
                if (getBaseActivity().checkCameraPermission(this.TAG)) {
                    takePhoto();
                }
            }
            break;

            case 1: { // take album.
                isPickGallery = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this.TAG)) {
                    isPickGallery = false;
                    getSyvivanApplication().setFilestorageUploadCurrentDirectory(mCurrentDirectory);
                    PhotoFolderListFragment pflf = new PhotoFolderListFragment();
                    pflf.setTargetFragment(this, 0);
                    addFragment(pflf, PhotoFolderListFragment.TAG);
                }
            }
            break;

            case 2: { // take video.
                isPickVideo = true;
                if (getBaseActivity().checkCameraPermission(this.TAG)) {
                    takeVideo();
                }
            }
            break;

            case 3: { // video album
                isPickVideo = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this.TAG)) {
                    takeVideoAlbum();
                }
            }
            break;

            case 4: { // local device file upload
                isPickLocal = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this.TAG)) {
                    takeLocal();
                }
            }
            break;

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        log("reques code" + requestCode);
        // The action that waited for this result is done.
        isPickGallery = isPickVideo = isPickLocal = false;
        // Cancelled or failed results stop here. The pick flags have already been cleared just
        // above.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
            case Const.REQUEST_CODE_IMAGE_CAPTURE:
                // When EXTRA_OUTPUT was given, the camera may return no data. The photo is then
                // read from the MediaStore row that takePhoto inserted.
                if (intent == null || intent.getData() == null) {
                    showPhoto(lastCaptureImage);
                } else {
                    showPhoto(intent.getData());
                }
                break;
            case CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE:
                if (intent != null) {
                    if (intent.getData() != null)
                        showVideo(intent.getData());
                }
                break;
            case ALBUM_VIDEO_ACTIVITY_REQUEST_CODE:
                if (intent != null) {
                    if (intent.getData() != null)
                        showVideo(intent.getData());
                }
                break;
            case LOCAL_STORAGE_ACTIVITY_REQUEST_CODE:
                if (intent != null && intent.getData() != null) {
                    Uri selectedFileURI = intent.getData();
                    {
                        String uriString = intent.getData().toString();
                        // Documents from these two provider authorities are copied into the
                        // external cache first. The copy's file URI replaces the selected one, and
                        // the upload reads that copy.
                        if (uriString.startsWith("content://com.google.android.apps.docs.storage/document/") || uriString.startsWith("content://com.google.android.apps.photos.content")) {
                            // copy documents from these providers into the cache before uploading
                            Cursor returnCursor = null;
                            InputStream in = null;
                            OutputStream output = null;
                            try {
                                ContentResolver cR = getContentResolver();
                                String mime = cR.getType(intent.getData());
                                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                                returnCursor = getContentResolver().query(intent.getData(), null, null, null, null);
                                /*
                                 * Get the column indexes of the data in the Cursor,
                                 * move to the first row in the Cursor, get the data,
                                 * and display it.
                                 */
                                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                returnCursor.moveToFirst();
                                in = getActivity().getContentResolver().openInputStream(intent.getData());
                                String Name = returnCursor.getString(nameIndex);
                                // A missing extension is taken from the MIME type. For example,
                                // display name "report" with "application/pdf" becomes
                                // "report.pdf", while "report.pdf" is kept as is.
                                if (Name.substring(Name.lastIndexOf('.') + 1).equalsIgnoreCase(extension)) {
                                } else {
                                    Name += "." + extension;
                                }
                                File f = getContext().getExternalCacheDir();
                                // cacheFile keeps only the last name component, so the copy always
                                // lands directly in the cache directory.
                                File fil = cacheFile(f, Name);
                                BufferedInputStream inputStream = new BufferedInputStream(in);
                                output = new FileOutputStream(fil, false);
                                byte[] buffer = new byte[1024];
                                int bytesRead = 0;

                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    output.write(buffer, 0, bytesRead);
                                }

                                output.flush();
                                output.close();

                                inputStream.close();
                                returnCursor.close();
                                String type = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(fil).toString());
                                selectedFileURI = Uri.fromFile(fil);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                return;
                            } catch (IOException e) {
                                e.printStackTrace();
                                return;
                            } finally {
                                closeQuietly(output);
                                closeQuietly(in);
                                if (returnCursor != null) returnCursor.close();
                            }
                        }
                    }
                    showLocalFile(selectedFileURI);

                } else {
                    // A result with no data URI is reported as an unsupported file type.
                    getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
                }


                break;
            default:
                break;
        }
    }

    /**
     * On Nougat and later the URI is resolved to a real path. A zero-length result returns
     * silently, and File.length also gives 0 for a missing file. When resolving throws
     * IllegalStateException, the content is copied into the cache in the background by
     * SaveCacheFile. Older releases also fall back that way on NullPointerException.
     */
    private void showLocalFile(Uri localfile) {
        String fileType = null;

        if (localfile.getScheme() == null) {
            getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
            return;
        }
        long length = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                log("nougat local file");
                String path = FilePathUtils.getRealPathFromURI(getBaseActivity(), localfile);
                File aFile = new File(path);
                length = aFile.length();
                if (length == 0) return;
                uploadFile(getCurrentDirectory(), aFile.getPath());
            } catch (IllegalStateException e) {
                log("nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(localfile).execute();
            }
        } else {
            try {
                log("not nougat local file");
                String path = FilePathUtils.getPath(getBaseActivity(), localfile);
                String filename = FilePathUtils.getFileNameFromContentUri(localfile, getContentResolver());
                String realPath = FilePathUtils.getRealPathFromURI(getBaseActivity(), localfile);
                File aFile = new File(realPath);
                length = aFile.length();
                if (length == 0) return;
                uploadFile(getCurrentDirectory(), aFile.getPath());
            } catch (IllegalStateException e) {
                log("not nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(localfile).execute();
            } catch (NullPointerException e) {
                e.printStackTrace();
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(localfile).execute();
            }
        }

    }

    /**
     * For example, a 3,000,000-byte photo exceeds 1,048,576, so the resize dialog opens. A
     * 500,000-byte photo is decoded as a check and uploaded directly.
     */
    private void showPhoto(Uri photoUri) {
        if (!TextUtils.isEmpty(photoUri.getLastPathSegment())) {
            String realPath = Utils.getFilePathFromContentUri(photoUri, getContentResolver());
            log("showPhoto" + realPath);
            File aFile = new File(realPath);
            long length = aFile.length();

            log("showPhoto length " + length);
            if (length > IMAGE_SIZE) {
                showResizeOptions(realPath, length);
            } else {
                bitmapChkToUpLoad(realPath);
            }
        }
    }

    /**
     * Only the last path component is kept. "../x.jpg" becomes "x.jpg", and "a/.." gives "..". An
     * empty name, "." or ".." is refused with FileNotFoundException.
     */
    private static File cacheFile(File dir, String name) throws FileNotFoundException {
        String fileName = new File(name).getName();
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            throw new FileNotFoundException(name);
        }
        return new File(dir, fileName);
    }

    /**
     * The text after the last slash is taken only when that slash is past index 0.
     * "/sdcard/DCIM/v.mp4" gives "v.mp4", while "/v.mp4" is returned unchanged.
     */
    private static String getFilenameFromUrl(String url) {
        if (url.lastIndexOf('/') > 0) url = url.substring(url.lastIndexOf('/') + 1);
        return url;
    }

    /**
     * The extension must be exactly mp4, MP4, 3gp or 3GP, so "Mp4" is refused. Size is checked
     * after type.
     */
    private void showVideo(Uri videoToUrl) {
        if (!TextUtils.isEmpty(videoToUrl.getLastPathSegment())) {
            String realPath = Utils.getFilePathFromContentUri(videoToUrl, getContentResolver());
            File aFile = new File(realPath);
            long length = aFile.length();
            String filename = fileType(getFilenameFromUrl(realPath));
            if (filename.equals("mp4") || filename.equals("MP4") || filename.equals("3gp") || filename.equals("3GP")) {
            } else {
                showAlertInformDialog(getLocalizedString("alert_unsupported_file_type"), null);
                return;
            }
            if (length > ATTACHMENT_LIMIT) {
                // The {limit} placeholder in the message is filled from the attch_limit string
                // resource.
                showAlertInformDialog(getLocalizedString("alert_file_exceed_limit").replace("{limit}", getString(R.string.attch_limit)), null);
            } else {
                uploadFile(getCurrentDirectory(), realPath);
            }
        }
    }

    /**
     * The batch is staged for the next onFragmentResume, which lists path and opens the resize
     * dialog. A null path keeps the current directory.
     */
    public void setUploadFileList(ArrayList<String> filePath, String path) {
        mFilePathArray = filePath;
        if (path != null) mCurrentDirectory = path;
        mUploadFileCount = 0;
        mFileListChk = true;
    }

    /**
     * The dialog cannot be dismissed without a choice. Any choice, cancel included, clears
     * mFileListChk, so later resumes do not ask again.
     */
    public void sendFileList(ArrayList<String> filePath) {
        final ArrayList<String> filePathArray = filePath;
        String[] options = new String[]{String.format("%s", getLocalizedString("cm_resize_image_small")),
                                        String.format("%s", getLocalizedString("cm_resize_image_medium")),
                                        String.format("%s", getLocalizedString("cm_resize_image_actual")),
                                        getLocalizedString("btn_cancel")};

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);

        dialog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                mFileListChk = false;
                if (i == options.length - 1) {

                } else if (i >= 0) {
                    performResizeOption(filePathArray, i);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();

    }

    /**
     * Every image is scaled by the same factor: 8 for small, 4 for medium, 1 for actual. Results
     * that BitmapFactory cannot decode are dropped, and the survivors are compacted. For example,
     * 3 inputs with the second failing give path = [r1, r3, null], copied to [r1, r3]. Index 3
     * returns before anything uploads.
     */
    void performResizeOption(ArrayList<String> filePathArray, int idx) {
        int intPick = 0;
        String resizedPathImage;
        String path[] = new String[filePathArray.size()];
        for (String paths : filePathArray) {
            switch (idx) {
                case 0: {
                    resizedPathImage = BitmapUtils.getResizedFileByScale(getApplicationContext(), paths, 8, true);
                    log("scale by 8 " + resizedPathImage);
                }
                break;

                case 1: {
                    log("resize by 4");
                    resizedPathImage = BitmapUtils.getResizedFileByScale(getApplicationContext(), paths, 4, true);
                    log("resize by 4 " + resizedPathImage);
                }
                break;

                case 2: {
                    resizedPathImage = BitmapUtils.getResizedFileByScale(getApplicationContext(), paths, 1, true);
                }
                break;

                case 3: { // cancel

                }
                return;
                default:
                    resizedPathImage = null;
                    break;
            }
            Bitmap b = BitmapFactory.decodeFile(resizedPathImage);
            if (b != null) {
                path[intPick] = resizedPathImage;
                intPick++;
            }
        }
        // When no image survives, nothing is uploaded and no message is shown.
        if (intPick > 0) uploadFile(getCurrentDirectory(), Arrays.copyOf(path, intPick));
    }

    /**
     * This is the single-image form, with the same index-to-factor mapping. Each resized file
     * still has to pass bitmapChkToUpLoad before it uploads.
     */
    void performResizeOption(String prevImagePath, int idx) {
        String resizedPathImage;
        switch (idx) {
            case 0: {
                resizedPathImage = BitmapUtils.getResizedFileByScale(getApplicationContext(), prevImagePath, 8, true);
                log("scale by 8 " + resizedPathImage);
                bitmapChkToUpLoad(resizedPathImage);
            }
            break;

            case 1: {
                log("resize by 4");
                resizedPathImage = BitmapUtils.getResizedFileByScale(getApplicationContext(), prevImagePath, 4, true);
                log("resize by 4 " + resizedPathImage);
                bitmapChkToUpLoad(resizedPathImage);
            }
            break;

            case 2: {
                resizedPathImage = BitmapUtils.getResizedFileByScale(getApplicationContext(), prevImagePath, 1, true);
                bitmapChkToUpLoad(resizedPathImage);
            }
            break;

            case 3: { // cancel

            }
            return;
            default:
                resizedPathImage = "";
                break;
        }
    }

    /**
     * The labels show estimated sizes: length/8 for small and length/4 for medium. For example,
     * 4,000,000 bytes is shown as about 500,000 and 1,000,000. These are estimates, not sizes
     * measured after resizing.
     */
    private void showResizeOptions(String prevImagePath, long length) {

        String size = ForumHelper.humanReadableByteCount(length, true);
        String size1 = ForumHelper.humanReadableByteCount(length / 4, true);
        String size2 = ForumHelper.humanReadableByteCount(length / 8, true);

        TextView textView = new TextView(getBaseActivity());
        float fTextSize = textView.getTextSize();
        int calc = ((int) (fTextSize / 2));
        double d = calc * 1.5;
        int padding = (int) (fTextSize);
        textView.setPadding((int) d, padding, (int) d, padding);

        // Option order matches performResizeOption: 0 is small and scale 8, 1 is medium and scale
        // 4, 2 is actual and scale 1, and the last entry cancels.
        final String[] options = {String.format("%s (%s)", getLocalizedString("cm_resize_image_small"), size2),
                                  String.format("%s (%s)", getLocalizedString("cm_resize_image_medium"), size1),
                                  String.format("%s (%s)", getLocalizedString("cm_resize_image_actual"), size),
                                  getLocalizedString("btn_cancel")};
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);

        dialog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (i == options.length - 1) {

                } else if (i >= 0) {
                    performResizeOption(prevImagePath, i);
                }
            }
        });
        dialog.setCancelable(false);
        dialog.create().show();

    }

    /**
     * Only files BitmapFactory can decode are uploaded. Anything else is dropped without a
     * message.
     */
    void bitmapChkToUpLoad(String prevImagePath) {
        Bitmap b = BitmapFactory.decodeFile(prevImagePath);
        if (b != null) {
            uploadFile(getCurrentDirectory(), prevImagePath);
        }
    }

    /**
     * A match needs the same URI, ignoring case, and the exact same size. An empty list returns
     * false.
     */
    boolean isFileAttached(List<Attachment> attachments, String file, long size) {
        log("isFileAttached......." + attachments);
        boolean ret = false;
        for (Attachment attach : attachments) {
            boolean sameUri = attach.getUri().equalsIgnoreCase(file);
            boolean sameSize = attach.getSize().longValue() == size;
            ret = sameUri && sameSize;
            if (ret) break;
        }
        return ret;
    }

    /**
     * Folders get four items (move, edit, delete, cancel) and files get six (save, move, edit,
     * mail, delete, cancel).
     */
    void showTopicOptions(final StorageFile file) {
        final CharSequence[] items;
        if (file.isDir())
            items = new CharSequence[]{getLocalizedString("btn_move"), getLocalizedString("btn_edit"), getLocalizedColorString("btn_delete"), getLocalizedString("btn_cancel")};
        else items = ThemeManager.getInstance(getApplicationContext()).getDfConnectTypeUntype() ?
                new CharSequence[]{getLocalizedString("set_local_save")
                                 , getLocalizedString("btn_move")
                                 , getLocalizedString("btn_edit")
                                 , getLocalizedString("txt_send_mail")
                                 , getLocalizedColorString("btn_delete")
                                 , getLocalizedString("btn_cancel")} :
        new CharSequence[]{
                getLocalizedString("set_local_save")
                , getLocalizedString("btn_move")
                , getLocalizedString("btn_edit")
                , getLocalizedString("txt_send_mail")
                , getLocalizedColorString("btn_delete")
                , getLocalizedString("btn_cancel")
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mAdapter.clearCheckedItems();
                // For folders the tapped index is shifted up by one so it lines up with the file
                // menu. For example, folder "move" at 0 becomes 1, and folder "delete" at 2
                // becomes 3, which the delete branch accepts for folders. Cancel reaches no
                // branch.
                if (file.isDir()) ++i;
                if (i == 0) {
                    // Saving needs both write and read storage permission. When either is missing,
                    // the file is remembered through setFileDown and setDownLoadPath, and the
                    // STORAGE permission event starts the download later.
                    if (getBaseActivity().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, TAG)) {
                        if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                            fileDownloadRun(file);
                        } else {
                            setFileDown(true);
                            setDownLoadPath(file);
                        }
                    } else {
                        setFileDown(true);
                        setDownLoadPath(file);
                    }
                } else if (i == 1) {
                    List<StorageFile> filesToPick = new ArrayList<>();
                    filesToPick.add(file);
                    FileStoragePickerFragement3 fileStoragePickerFragement = new FileStoragePickerFragement3();
                    fileStoragePickerFragement.setActionType(WebDavActionType.MOVE);
                    fileStoragePickerFragement.setTargetFragment(FileStorageListFragement3.this, 0);
                    fileStoragePickerFragement.setMoveFromDirectory(getCurrentDirectory());
                    fileStoragePickerFragement.setFilesToMove(filesToPick);
                    fileStoragePickerFragement.setMoveStorageFile(file);
                    addFragment(fileStoragePickerFragement, FileStoragePickerFragement3.TAG);

                } else if (i == 2) {
                    FileStorageFolderAddFragment2 fsfaf = new FileStorageFolderAddFragment2();
                    fsfaf.setActionType(WebDavActionType.RENAME);
                    fsfaf.setTitle(file.getFileName());
                    fsfaf.setCurrentDirectory(mCurrentDirectory);
                    fsfaf.setFiles(mAdapter.getAllItem());
                    addFragment(fsfaf, FileStorageFolderAddFragment2.TAG);
                } else if (!file.isDir() && i == 3) {
                    // Only the name and size of this attachment reach snedMailAttachmentFile. The
                    // fetch path comes from mCurrentDirectory.
                    Attachment attachment = new Attachment();
                    attachment.setUri(file.getPath());
                    attachment.setSize(file.getSize());
                    attachment.setName(file.getFileName());
                    snedMailAttachmentFile(attachment);
                } else if ((file.isDir() && i == 3) || (!file.isDir() && i == 4)) {
                    delete(file);
                }
                dialogInterface.dismiss();
            }
        });
        AlertDialog mUserAlert = builder.create();
        mUserAlert.setCanceledOnTouchOutside(false);
        mUserAlert.show();
    }

    ///////////////////////////////////////Photo picker///////////////////////////////////////////
    private void takePhoto() {
        String fileName = CreateFileName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        lastCaptureImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent iCaptureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        iCaptureImage.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);
        iCaptureImage.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

        startActivityForResult(iCaptureImage, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    ///////////////////////////////////////Video picker///////////////////////////////////////////
    private void takeVideo() {
        // EXTRA_VIDEO_QUALITY 0 asks the recorder for low quality.
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    private void takeVideoAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/video");
        startActivityForResult(intent, ALBUM_VIDEO_ACTIVITY_REQUEST_CODE);

    }

    ///////////////////////////////////////Local File picker///////////////////////////////////////////
    void takeLocal() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, LOCAL_STORAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Names follow "P_yyyyMMdd_HHmmss.jpg" in the default locale, so two captures in the same
     * second get the same name.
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
     * The file is fetched from mCurrentDirectory by name, so it must be in the listed directory.
     * The passcode flag is set to "image" after the task starts.
     */
    protected void snedMailAttachmentFile(Attachment attacheddata) {
        String taskUrl = getRequestUrl(R.string.url_storage_get_file);
        ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
        Map<String, String> args = new HashMap<String, String>();
        args.put("token", getToken());
        args.put("path", mCurrentDirectory);
        args.put("name", attacheddata.getName());
        FileFetcherMailTask2 fileFetcherMailTask2 = new FileFetcherMailTask2(this, taskUrl, progressDialog, args);
        fileFetcherMailTask2.setProgessTitle(getLocalizedString("cm_loading"));
        fileFetcherMailTask2.setFileSize(attacheddata.getSize());
        fileFetcherMailTask2.setFileName(attacheddata.getName());
        fileFetcherMailTask2.setErrorMessage(getLocalizedString("1"));
        fileFetcherMailTask2.execute();
        passcodeIfImage("image");
    }

    /**
     * Each file becomes one upload job to mCurrentDirectory as fileAttach reads it. The first
     * element is logged, so at least one file is expected.
     */
    protected void uploadFile(String destPath, String... files) {
        showLangPackLoadingBar("txt_file_saving");
        showLoadingBar();
        log("uploadfile = " + files[0]);
        for (String file : files) {
            fileAttach(file);
        }
    }

    /**
     * The size sent is File.length, which is 0 for a missing file. Each job's reply triggers a
     * relist of the current directory.
     */
    public void fileAttach(String filename) {
        long length = new File(filename).length();
        Map<String, String> args = new HashMap<String, String>();
        args.put("token", getToken());
        args.put("path", mCurrentDirectory);
        args.put("fileSize", "" + length);
        StorageUploadFileJob storageUploadFileJob = new StorageUploadFileJob(getBaseActivity(), getRequestUrl(R.string.url_storage_upload_file), args, filename);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), storageUploadFileJob);
    }

    /**
     * Files are appended without removing duplicates. The adapter learns of them only in
     * move-picker mode.
     */
    public void setFilesToMove(List<StorageFile> filesToMove) {
        mMoveFiles.addAll(filesToMove);
        if (pickerMoveMode) mAdapter.setFilesToDisable(mMoveFiles);
        log("we are about to move files : " + mMoveFiles);
    }

    /**
     * This shows the refresh spinner when the Files component is refreshed, or when the
     * top-fragment broadcast arrives while this fragment is on top.
     */
    @Override
    public void refresh(RefreshBroadcast broadcast) {
        String topFragment = BaseActivity.peekTopFragment();
        boolean topFrag = topFragment.equalsIgnoreCase(TAG);
        if (ApplicationComponent.Files == broadcast.component
                || (RefreshBroadcast.INSTANCE_TOP_FRAGMENT == broadcast && topFrag)) {
            if (mRecyclerView != null)
                mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    public void setFileDown(boolean fileDown) {
        isFileDown = fileDown;
    }

    /**
     * This is set when a download waited for storage permission. The STORAGE permission event
     * reads it and clears it.
     */
    private boolean isFileDown;

    public void setDownLoadPath(StorageFile download) {
        this.downLoadPath = download;
    }

    public StorageFile getDownLoadPath() {
        return this.downLoadPath;
    }

    public StorageFile downLoadPath;

    /**
     * Only payloads tagged with this fragment's TAG are handled. A result of 0 resumes each action
     * whose flag is set. The CAMERA branch always clears the gallery and video flags but leaves
     * the local flag set. The STORAGE branch clears its flags only on result 0, so after a denial
     * they stay set until the next onActivityResult.
     */
    public void onEventMainThread(PermissionPayload permissionPayload) {


        if (!permissionPayload.getFragmentTAG().equalsIgnoreCase(TAG)) return;

        switch (permissionPayload.getPermissionType()) {
            case CAMERA:
                if (permissionPayload.getPermissionResult() == 0) {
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
            case STORAGE:
                if (permissionPayload.getPermissionResult() == 0) {
                    if (isPickVideo) {
                        takeVideoAlbum();
                    }
                    if (isPickGallery) {
                        getSyvivanApplication().setFilestorageUploadCurrentDirectory(mCurrentDirectory);
                        PhotoFolderListFragment pflf = new PhotoFolderListFragment();
                        pflf.setTargetFragment(this, 0);
                        addFragment(pflf, PhotoFolderListFragment.TAG);
                    }
                    if (isPickLocal) {
                        takeLocal();
                    }


                    if (isFileDown) {
                        if (getDownLoadPath() != null) {
                            fileDownloadRun(getDownLoadPath());
                        }
                    }
                    isFileDown = false;
                    isPickGallery = false;
                    isPickVideo = false;
                    isPickLocal = false;
                }
                break;

        }
    }


    /**
     * This works like opening a file from the list, but with download mode on. The path comes from
     * mCurrentDirectory.
     */
    public void fileDownloadRun(StorageFile file) {
        String taskUrl = getRequestUrl(R.string.url_storage_get_file);
        ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
        Map<String, String> args = new HashMap<String, String>();
        args.put("token", getToken());
        args.put("path", mCurrentDirectory);
        args.put("name", file.getFileName());
        FileFetcherTask2 fileFetcherTask2 = new FileFetcherTask2(this, taskUrl, progressDialog, args);
        fileFetcherTask2.setProgessTitle(getLocalizedString("cm_loading"));
        fileFetcherTask2.setFileSize(file.getSize());
        fileFetcherTask2.setFileName(file.getFileName());
        fileFetcherTask2.setDownMode(true);
        fileFetcherTask2.setErrorMessage(getLocalizedString("1"));
        fileFetcherTask2.execute();
        passcodeIfImage("image");
    }


    /**
     * The storage-specific image and text are installed, and the view references are fetched
     * again.
     */
    public void setFileEmptyView() {
        mListEmptyView = (LinearLayout) getView().findViewById(R.id.station_home_empty_view);
        if (AllThemes.darkTheme) mListEmptyView.setBackgroundResource(R.color.background_level1);
        mListEmptyViewImg = (ImageView) getView().findViewById(R.id.home_list_footer_img);
        mListEmptyViewTxt = (TextView) getView().findViewById(R.id.home_list_footer_title_txt);
        mListEmptyViewImg.setImageResource(R.drawable.no_file_box_image);
        mListEmptyViewTxt.setText(getLocalizedString("txt_empty_page_storage_title", "파일함이 비어 있어요."));
    }

    /**
     * The list and the empty view are never shown together.
     */
    public void setEmptyViewVisibile(boolean visibile) {
        if (visibile) {
            mListEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mListEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The options menu opens on long press only outside attachment-picker mode.
     */
    private FileStorageAdapter3.ItemLongClickListener itemLongClickListener = new FileStorageAdapter3.ItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, StorageFile clickedFile, int position) {
            if (clickedFile != null && !isAttachmentPickerMode())
                showTopicOptions(clickedFile);
        }
    };
    /**
     * A tap has four outcomes. In edit mode it toggles the checkbox and updates the menu. On a row
     * staged for a move it is ignored. On a folder it lists that folder when no navigation is in
     * flight. On a file it opens the file through a fetch task.
     */
    public FileStorageAdapter3.ItemClickListener itemClickListener = new FileStorageAdapter3.ItemClickListener() {
        @Override
        public void onItemClick(View view, StorageFile clickedFile, int position) {
            if (mAdapter.isEditMode()) {
                ((CheckBox) view.findViewById(R.id.file_check)).toggle();
                updateBottomMenu();
                return;
            }
            boolean contains = false;
            for (StorageFile sf : mMoveFiles) {
                if (sf.getFid().equals(clickedFile.getFid())) contains = true;
            }
            if (contains) return;

            if (clickedFile.isDir()) {
                // For example, a quick double tap on a folder raises mOps to 1 on the first tap,
                // and the second returns here. The listing reply sets mOps back to 0.
                if (mOps.intValue() > 0) return;
                mOps.incrementAndGet();
                // The folder URL is the current directory with the folder name appended unescaped.
                list(appendPath(clickedFile.getFileName()).toString());
            } else {
                mOps.set(0);
                Attachment attach = new Attachment();
                attach.setName(clickedFile.getFileName());
                attach.setUri(clickedFile.getPath());
                Log.e(TAG, "*** clickedFile.getPath() : " + clickedFile.getPath());
                attach.setSize(clickedFile.getSize());
                ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
                Map<String, String> args = new HashMap<String, String>();
                args.put("token", getToken());
                args.put("path", mCurrentDirectory);
                args.put("name", clickedFile.getFileName());
                FileFetcherTask2 fileFetcherTask2 = new FileFetcherTask2(FileStorageListFragement3.this, getRequestUrl(R.string.url_storage_get_file), progressDialog, args);
                fileFetcherTask2.setProgessTitle(getLocalizedString("cm_loading"));
                fileFetcherTask2.setFileSize(attach.getSize());
                fileFetcherTask2.setFileName(attach.getName());
                fileFetcherTask2.setErrorMessage(getLocalizedString("1"));
                fileFetcherTask2.execute();
                passcodeIfImage("image");
            }
        }
    };
    /**
     * commit writes synchronously, so the value is stored before any code that runs next can read
     * it.
     */
    public void passcodeIfImage(String command) {
        SharedPreferences.Editor editor = passcodeOffIfImages.edit();
        editor.putString("image", command);
        editor.commit();

    }

    private SharedPreferences passcodeOffIfImages;

    /**
     * The task copies a content URI into the external cache under the provider's display name and
     * then uploads the copy. It uses the URI given to the constructor, not execute's arguments.
     */
    class SaveCacheFile extends AsyncTask<Uri, Void, String> {
        private Uri uri;

        public SaveCacheFile(Uri localfile) {
            this.uri = localfile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Uri... pm) {
            InputStream in = null;
            OutputStream out = null;
            try {
                String name = FilePathUtils.getFileNameFromContentUri(uri, getContentResolver());
                File f = getApplicationContext().getExternalCacheDir();
                File file = cacheFile(f, FilePathUtils.getFileNameFromContentUri(uri, getContentResolver()));

                in = getBaseActivity().getContentResolver().openInputStream(uri);
                out = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len;
                // The stream is copied in 1 KB chunks until read returns -1.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.close();
                in.close();
                // An empty copy returns "", and an I/O error returns null. onPostExecute treats
                // both as invalid and shows the toast.
                if (file.length() == 0) return "";
                return file.getPath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(out);
                closeQuietly(in);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String realPath) {
            super.onPostExecute(realPath);
            // TextUtils.isEmpty is true for both null and "", so either failure reaches the toast
            // branch.
            if (!TextUtils.isEmpty(realPath)) {
                uploadFile(getCurrentDirectory(), realPath);
            } else {
                showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));
            }
        }
    }
}
