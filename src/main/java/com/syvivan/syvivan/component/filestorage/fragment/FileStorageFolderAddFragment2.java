/*
 * Screen for naming a new storage folder or renaming an existing file or folder, driven by
 * properties the caller sets before it is shown: the target directory, the current name, the
 * directory listing and the action type. On save, onControlClick validates the typed name, rejects
 * duplicates against the listing, then posts a create or rename job with a token and path. The
 * fragment registers on the components event bus while its view exists, and completion events
 * dismiss the loading bar and close it. A separate pair of WebDAV rename methods sends jobs with
 * the cookie built in initViews and reports back through WebDAVResult events.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.job.FileStorageJob;
import com.syvivan.syvivan.component.filestorage.job.StorageCreateDirJob;
import com.syvivan.syvivan.component.filestorage.job.StorageRenameFileJob;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVBoolResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the edit box and save button; actionType selects between the create and rename paths in
 * updateActionBar and onControlClick, so it must be set before the fragment resumes or is clicked.
 */
public class FileStorageFolderAddFragment2 extends BaseFragment {

    public static final String TAG = FileStorageFolderAddFragment2.class.getName();
    ScrollView msgBoardTopicEditMessageScrollview;
    LinearLayout msgBoardTopicEditMessageParentLayout;
    EditText mFolderTitle;
    View layoutTitleBarBottomView;
    ImageButton mSaveBtn;
    /**
     * Request header for the WebDAV jobs, filled in initViews with the storage token; the WebDAV
     * rename methods depend on initViews having run first.
     */
    protected Map<String, String> mCookie = new HashMap<>();


    /**
     * Parent directory sent as the "path" parameter and used as the base URI when isValidPath
     * test-builds a child path.
     */
    private String currentDirectory;

    public String getCurrentDirectory() {
        return currentDirectory;
    }

    public void setCurrentDirectory(String currentDirectory) {
        this.currentDirectory = currentDirectory;
    }

    /**
     * Existing name of the entry being renamed, as listed by the server; folder names end in "/",
     * which initViews strips for display.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<StorageFile> getFiles() {
        return files;
    }

    public void setFiles(List<StorageFile> files) {
        this.files = files;
    }

    /**
     * Listing of the current directory, used for the duplicate-name check and to find whether the
     * renamed entry is a folder.
     */
    private List<StorageFile> files = new ArrayList<>();

    public int getTargetFileIndex() {
        return targetFileIndex;
    }

    public void setTargetFileIndex(int targetFileIndex) {
        this.targetFileIndex = targetFileIndex;
    }

    /**
     * Position in files of the entry being renamed; set by the lookup in onControlClick, and left
     * unchanged if no entry matches title.
     */
    private int targetFileIndex = 0;

    public WebDavActionType getActionType() {
        return actionType;
    }

    public void setActionType(WebDavActionType actionType) {
        this.actionType = actionType;

    }
    private WebDavActionType actionType;

    public String getTitleExtension() {
        return titleExtension;
    }

    public void setTitleExtension(String titleExtension) {
        this.titleExtension = titleExtension;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }


    /**
     * Extension split off title in initViews; onControlClick re-appends it, so a rename cannot
     * change a file's type.
     */
    private String titleExtension = "";

    /**
     * title without its extension, shown for editing.
     */
    private String titleName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filestorage_folder_edit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBuses.BUS_COMPONENTS.register(this);
        initViews();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateActionBar();
        SoftKeyboardUtils.showSoftKeyBoardForView(mFolderTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("FileStorageFolderAddFragment");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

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
    public void onDestroyView() {
        SoftKeyboardUtils.hideSoftKeyBoardForView(mFolderTitle);
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void updateActionBar() {
        switch (actionType) {
            case CREATE:
                updateActionBarTitle("btn_new_folder");
                break;
            case RENAME:
                updateActionBarTitle("btn_edit");
                break;
        }
    }

    /**
     * Binds and themes the views, prefills the name from title, and leaves save disabled until the
     * text watcher sees non-blank input.
     */
    private void initViews() {
        msgBoardTopicEditMessageParentLayout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_edit_message_parent_layout);
        msgBoardTopicEditMessageParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
        msgBoardTopicEditMessageScrollview = (ScrollView) getView().findViewById(R.id.msg_board_topic_edit_message_scrollview);
        if (!AllThemes.darkTheme) {
            msgBoardTopicEditMessageScrollview.setBackgroundResource(R.drawable.bg_cell_home);
        }
        mFolderTitle = (EditText) getView().findViewById(R.id.file_storage_folder_edit_text);
        mFolderTitle.setTextColor(getColorManager().getTextColor_Level3_6());
        mFolderTitle.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
        // Files with a dot keep their extension apart: "notes.txt" gives titleExtension "txt" and
        // shows "notes". Names ending in "/" are folders and skip the split, so "a.b/" shows
        // "a.b".
        if (!StringUtils.isEmpty(getTitle())) {
            int index = getTitle().lastIndexOf(".");
            if (index >= 0 && !getTitle().endsWith("/")) {
                titleExtension = FileStorageFolderAddFragment2.fileType(getTitle());
                titleName = getTitle().substring(0, index);
                mFolderTitle.setText(titleName);
            } else {
                String title = getTitle();
                if (title.endsWith("/")) {
                    // replace removes every slash in the name, not only the trailing one.
                    title = title.replace("/", "");
                }
                mFolderTitle.setText(title);
            }

        }
        mFolderTitle.setHint(getLocalizedString("cm_add_folder_info"));
        mFolderTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableSaveIfNotEmpty(s);
            }
        });
        mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
        mSaveBtn.setImageResource(AllThemes.darkTheme ? R.drawable.bk_button_selector_group_send : R.drawable.button_selector_group_send);
        mSaveBtn.setEnabled(false);
        // Cookie value is rebuilt from the current storage token each time the views are
        // initialised.
        mCookie.put("Cookie", "MLSTORAGE=" + getDfToken());
    }

    /**
     * Ignores s and reads the field directly; text that is empty or only whitespace and line
     * breaks, such as "  \n", disables save.
     */
    void enableSaveIfNotEmpty(Editable s) {
        boolean isEmpty = mFolderTitle.length() == 0 || mFolderTitle.getText().toString().trim().replaceAll("\\n|\\r", " ").length() == 0;
        mSaveBtn.setEnabled(!isEmpty);
    }

    @Override
    public void onControlClick(View view) {
        switch (view.getId()) {
            case R.id.action_save:
                if (isDuplicateRunChk()) {
                    return;
                } else {
                    setDuplicateRunChk(true);
                }
                String name = mFolderTitle.getText().toString().trim();
                log("user input :" + name);
                String originName;
                switch (actionType) {
                    case CREATE:
                        // Create calls isValidPath with true, which rejects any name containing a
                        // dot, so "my.folder" is refused as a folder name here.
                        if (!isValidPath(name, true) || name.trim().length() == 0) {
                            showAlertInformDialog(getLocalizedString("toast_filestorage_invalid_foldername"));
                            setDuplicateRunChk(false);
                            return;
                        }
                        break;
                    case RENAME:
                        originName = getTitle();
                        // Looks up the renamed entry by its original name; with several matches
                        // the last one wins.
                        for (int i = 0; i < files.size(); i++) {
                            if (files.get(i).getFileName().equals(originName)) {
                                setTargetFileIndex(i);
                            }
                        }
                        // The entry's folder flag only chooses which invalid-name message to show;
                        // both branches apply the same check.
                        if (files.get(getTargetFileIndex()).isDir()) {
                            if (!isValidPath(name, false) || name.trim().length() == 0) {
                                showAlertInformDialog(getLocalizedString("toast_filestorage_invalid_foldername"));
                                setDuplicateRunChk(false);
                                return;
                            }
                        } else {
                            if (!isValidPath(name, false) || name.trim().length() == 0) {
                                showAlertInformDialog(getLocalizedString("toast_filestorage_invalid_filename"));
                                setDuplicateRunChk(false);
                                return;
                            }
                        }
                        break;
                }
                // Restores the hidden extension before the duplicate check, so typing "notes2" for
                // "notes.txt" tests and sends "notes2.txt".
                if (!getTitleExtension().isEmpty()) {
                    name = name + "." + getTitleExtension();
                }
                // Compared against listing names with slashes removed, so a new folder "docs"
                // clashes with an existing "docs/".
                if (fileExists(name)) {
                    showAlertInformDialog(getLocalizedString("toast_filestorage_duplicate_name"));
                    setDuplicateRunChk(false);
                    return;
                }
                SoftKeyboardUtils.hideSoftKeyBoardForView(mFolderTitle);
                switch (actionType) {
                    case CREATE:
                        // Folder names are sent with a trailing slash, matching how folders appear
                        // in the listing.
                        create(name + "/");
                        break;
                    case RENAME:
                        // Renamed folders keep their trailing slash; files get none.
                        String slash = files.get(getTargetFileIndex()).isDir() ? "/" : "";
                        rename(currentDirectory, getTitle(), name + slash);
                        break;
                }
                break;
            default:
                super.onControlClick(view);
                break;
        }
    }

    /**
     * Returns true when any listed entry, slashes removed, equals name exactly; the match is
     * case-sensitive.
     */
    public boolean fileExists(String name) {
        if (TextUtils.isEmpty(name) && getFiles() == null) {
            return false;
        }
        for (StorageFile file : getFiles()) {
            if (file.getFileName().replace("/", "").equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins name onto currentDirectory without re-encoding it; used only as a parse check in
     * isValidPath.
     */
    Uri appendPath(String name) {
        Uri currentDir = Uri.parse(getCurrentDirectory());
        return currentDir.buildUpon().appendEncodedPath(name).build();
    }

    /**
     * Posts a create-directory request carrying the token, parent path and new name; completion
     * arrives as an EventConfig of the create type.
     */
    public void create(String name) {
        this.showLoadingBar();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", this.getToken());
        params.put("path", this.getCurrentDirectory());
        params.put("name", name);
        showLoadingBar();
        StorageCreateDirJob job = new StorageCreateDirJob(this.getRequestUrl(
                R.string.url_storage_create_dir), params);
        JobRunner.runIfConnectedToNetwork(this.getApplicationContext(), job);
    }

    /**
     * Server-side rename within path from oldName to newName; completion arrives as an EventConfig
     * of the rename type.
     */
    public void rename(String path, String oldName, String newName) {

        log(String.format("rename from %s to %s", oldName, newName));
        this.showLoadingBar();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", this.getToken());
        params.put("path", path);
        params.put("original", oldName);
        params.put("target", newName);
        this.showLoadingBar();
        StorageRenameFileJob job = new StorageRenameFileJob(this.getRequestUrl(
                R.string.url_storage_rename_file), params);
        JobRunner.runIfConnectedToNetwork(this.getApplicationContext(), job);
    }

    /**
     * WebDAV rename between two full paths, sent with mCookie; the outcome comes back as a
     * WebDAVResult.
     */
    public void rename(String from, String to) {
        log(String.format("rename from %s to %s", from, to));
        this.showLoadingBar();
        FileStorageJob job = new FileStorageJob(mCookie, WebDavActionType.RENAME,
                FileStorageFolderAddFragment2.this);
        job.setDAVPathParameters(from, to);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Same WebDAV rename, but first requires both paths to share an extension: "a/x.pdf" to
     * "a/y.pdf" proceeds, "a/x.pdf" to "a/y.doc" shows an error and clears the duplicate-run flag.
     */
    public void renameWithDiffType(String from, String to) {
        log(String.format("rename from %s to %s", from, to));
        if (!extensionOf(from).equals(extensionOf(to))) {
            showAlertInformDialog(getLocalizedString("toast_filestorage_file_error"));
            setDuplicateRunChk(false);
            return;
        }
        this.showLoadingBar();
        FileStorageJob job = new FileStorageJob(mCookie, WebDavActionType.RENAME,
                FileStorageFolderAddFragment2.this);
        job.setDAVPathParameters(from, to);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Takes the last path segment and returns its extension, or "" when it has no dot:
     * "dir/file.tar.gz" gives "gz", "dir/readme" gives "".
     */
    private static String extensionOf(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.indexOf('.') >= 0 ? fileType(name) : "";
    }

    /**
     * Returns the text after the last dot; with no dot the whole string comes back, so callers
     * check for a dot first.
     */
    public static String fileType(String filePath) {
        String[] array = filePath.split("\\.");
        return array[array.length - 1];
    }

    /**
     * Only boolean WebDAV results are handled; the flag is cleared either way, but the screen
     * closes only when the result reports success.
     */
    public void onEventMainThread(WebDAVResult result) {
        if (result instanceof WebDAVBoolResult) {
            setDuplicateRunChk(false);
            WebDAVBoolResult boolResult = (WebDAVBoolResult) result;
            if (boolResult.isAllOkay()) {
                finish();
            }
        }
    }

    /**
     * Any config event hides the loading bar, while only create-directory and rename completions
     * close the screen.
     */
    public void onEventMainThread(EventBuses.EventConfig config) {
        this.dismissLoadingBar();

        int configType = config.getConfigType();
        if (configType == EventBuses.EventConfig.BUS_CONFIG_STORAGE_CREATE_DIR || configType == EventBuses.EventConfig.BUS_CONFIG_STORAGE_RENAME_FILES) {
            finish();
        }
    }

    /**
     * Checks run cheapest first; the local file test and the URI build come last, and any
     * exception from building the URI counts as invalid.
     */
    boolean isValidPath(String name, boolean isFile) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (TextUtils.isEmpty(name.trim())) {
            return false;
        }
        // Despite its name, isFile set to true means dots are forbidden; onControlClick passes
        // true for new folders and false for renames.
        if (isFile && !(name.indexOf(".") < 0)) {
            return false;
        }
        if (".".equalsIgnoreCase(name) || !canCreateFile(name)) {
            return false;
        }
        int length = name.length();
        for (int i = 0; i < length; i++) {
            char ch = name.charAt(i);
            // Each character is trimmed and looked up in the shared disallowed set, so a single
            // forbidden character rejects the whole name.
            if (StringUtils.disAllowedCharSet.contains(String.valueOf(ch).trim())) {
                return false;
            }
        }
        try {
            boolean valid = (appendPath(name) != null);
            if (!valid) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Probes the local filesystem by creating and deleting a file of that name in the app cache;
     * an existing file counts as creatable, and an IOException, such as for a name with a missing
     * subdirectory, returns false.
     */
    boolean canCreateFile(String name) {
        File testFile = new File(this.getApplicationContext().getCacheDir(), name);
        if (testFile.exists()) {
            return true;
        }
        try {
            if (testFile.createNewFile()) {
                testFile.delete();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
