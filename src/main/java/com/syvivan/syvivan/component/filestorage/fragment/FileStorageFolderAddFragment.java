/*
 * Screen for naming a new WebDAV folder or renaming an existing entry in the current directory.
 * Before the fragment is shown, the caller sets the action type, the current directory and the
 * directory listing, and for a rename also the original title. initViews then splits that title
 * into a name shown for editing and an extension kept aside. Saving validates the typed name,
 * re-attaches the extension, rejects duplicates from the listing and queues a FileStorageJob with
 * the session cookie. Results come back over the components event bus, and a duplicate-run flag
 * blocks repeated saves until a boolean result arrives.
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

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.job.FileStorageJob;
import com.syvivan.syvivan.component.filestorage.model.DAVFile;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVBoolResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileStorageFolderAddFragment extends BaseFragment {

    public static final String TAG = FileStorageFolderAddFragment.class.getCanonicalName();

    /**
     * Single header entry built in initViews from the storage token and handed to every
     * FileStorageJob this screen starts.
     */
    protected Map<String, String> mCookie = new HashMap<String, String>();

    public String getCurrentDirectory() {
        return currentDirectory;
    }

    public void setCurrentDirectory(String currentDirectory) {
        this.currentDirectory = currentDirectory;
    }

    private String currentDirectory;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public List<DAVFile> getFiles() {
        return files;
    }

    public void setFiles(List<DAVFile> files) {
        this.files = files;
    }

    /**
     * Listing of the current directory; rename looks up the target here, and fileExists checks new
     * names against it.
     */
    private List<DAVFile> files = new ArrayList<DAVFile>();

    public int getTargetFileIndex() {
        return targetFileIndex;
    }

    public void setTargetFileIndex(int targetFileIndex) {
        this.targetFileIndex = targetFileIndex;
    }

    /**
     * Index into files of the entry being renamed; it keeps its previous value, 0 by default, when
     * no filename matches the title.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filestorage_folder_edit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // Registration comes before initViews and lasts until onDestroyView, so job results posted
        // while the view exists reach onEventMainThread.
        EventBuses.BUS_COMPONENTS.register(this);
        initViews();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        updateActionBar();
        // Relies on initViews having set mFolderTitle during onActivityCreated.
        SoftKeyboardUtils.showSoftKeyBoardForView(mFolderTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker t = getSyvivanApplication().getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("FileStorageFolderAddFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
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
        // The keyboard is hidden and the bus released before the view is torn down, since
        // mFolderTitle belongs to that view.
        SoftKeyboardUtils.hideSoftKeyBoardForView(mFolderTitle);
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void updateActionBar() {
        // actionType must be set before the fragment resumes, because switching on a null enum
        // throws NullPointerException; other action types leave the title unchanged.
        switch (actionType){
            case CREATE:
                updateActionBarTitle("btn_new_folder");
                break;
            case RENAME:
                updateActionBarTitle("btn_edit");
                break;
        }
    }

    EditText mFolderTitle;
    ImageButton mSaveBtn;

    private void initViews() {
        mFolderTitle = (EditText) getView().findViewById(R.id.file_storage_folder_edit_text);
        if (!StringUtils.isEmpty(getTitle())) {
            // Splits at the last dot: "report.final.pdf" shows "report.final" for editing and
            // keeps "pdf" as titleExtension, while a title without a dot is shown whole.
            int dot = getTitle().lastIndexOf(".");
            if (dot >= 0) {
                titleExtension = fileType(getTitle());
                titleName = getTitle().substring(0, dot);
                mFolderTitle.setText(titleName);
            } else {
                mFolderTitle.setText(getTitle());
            }
        }
        mFolderTitle.setHint(getLocalizedString("cm_add_folder_info"));

        // The listener is attached after the initial setText, so a pre-filled name leaves Save
        // disabled until the user edits the text.
        mFolderTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                enableSaveIfNotEmpty(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }
        });

        mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
        mSaveBtn.setEnabled(false);

        mCookie.put("Cookie", "MLSTORAGE=" + getDfToken());
    }

    void enableSaveIfNotEmpty(Editable s) {
        // Line breaks count as spaces and surrounding whitespace is trimmed, so a name made only
        // of spaces or newlines keeps Save disabled.
        boolean isEnable = (0 != mFolderTitle.length() &&
                0 != mFolderTitle.getText().toString().trim().replaceAll("\\n|\\r", " ").length());
        mSaveBtn.setEnabled(isEnable);
    }

    private String titleExtension = "";
    private String titleName = "";


    @Override
    public void onControlClick(View btn) {
        switch (btn.getId()) {
            case R.id.action_save: {
                // The flag stays set once a job is queued. It is cleared on every early return
                // below, or by onEventMainThread when the WebDAV result arrives.
                if (isDuplicateRunChk()) {return;}
                setDuplicateRunChk(true);
                String title = mFolderTitle.getText().toString().trim();
                log("user input :" + title);
                switch (actionType) {
                    case CREATE:
                        // Creation passes checkPeriod true, so any folder name containing a dot is
                        // rejected.
                        if (isValidPath(title, true) && title.trim().length() != 0) {
                            break;
                        } else {
                            showAlertInformDialog(getLocalizedString("toast_filestorage_invalid_foldername"));
                            setDuplicateRunChk(false);
                            return;
                        }
                    case RENAME:
                        // Scans the whole listing, so with repeated filenames the last match wins.
                        for (int i = 0; i < files.size(); i++) {
                            if (files.get(i).getFilename().equals(getTitle())) {
                                setTargetFileIndex(i);
                            }
                        }
                        if (files.get(getTargetFileIndex()).isFolder()) {
                            if (isValidPath(title, false) && title.trim().length() != 0) {
                                break;
                            } else {
                                showAlertInformDialog(getLocalizedString("toast_filestorage_invalid_foldername"));
                                setDuplicateRunChk(false);
                                return;
                            }
                        }else {
                            if (isValidPath(title, false) && title.trim().length() != 0) {
                                break;
                            } else {
                                showAlertInformDialog(getLocalizedString("toast_filestorage_invalid_filename"));
                                setDuplicateRunChk(false);
                                return;
                            }
                        }
                }
                // Restores the extension split off in initViews: editing "report.pdf" to "summary"
                // gives "summary.pdf". For a title without a dot the extension is empty and
                // nothing is added.
                if (!getTitleExtension().isEmpty()) {
                    title = title + "." + getTitleExtension();
                }
                // Checked after the extension is appended, so the comparison uses the final
                // filename.
                if (fileExists(title)) {
                    showAlertInformDialog(getLocalizedString("toast_filestorage_duplicate_name"));
                    setDuplicateRunChk(false);
                    return;
                }
                SoftKeyboardUtils.hideSoftKeyBoardForView(mFolderTitle);
                String endWithSlash = "";
                switch (actionType) {
                    case CREATE:
                        // The trailing slash makes the new path a collection; directory
                        // "/dav/docs" and name "new" give "/dav/docs/new/".
                        create(title + "/");
                        break;
                    case RENAME:
                        // Files get no trailing slash while folders get one, matching the form
                        // used for create.
                        if (!files.get(getTargetFileIndex()).isFolder()){
                            renameWithDiffType(files.get(getTargetFileIndex()).getPath(), appendPath(title) + (!files.get(getTargetFileIndex()).isFolder() ? endWithSlash : "/"));
                        }else {
                            rename(files.get(getTargetFileIndex()).getPath(), appendPath(title) + (!files.get(getTargetFileIndex()).isFolder() ? endWithSlash : "/"));
                        }
                        break;
                }
            }
            break;
            default: {
                super.onControlClick(btn);
            }
            break;
        }
    }

    public boolean fileExists(String title) {
        // Returns false early only when the title is empty and the listing is null; otherwise
        // matching is exact and case-sensitive on filename.
        if (TextUtils.isEmpty(title) && getFiles() == null) return false;
        for (DAVFile file : getFiles()) {
            if (file.getFilename().equals(title)) {
                return true;
            }
        }
        return false;
    }

    Uri appendPath(String filename) {
        // appendEncodedPath adds the name without percent-encoding it, so its characters are
        // passed through as typed.
        return Uri.parse(getCurrentDirectory()).buildUpon().appendEncodedPath(filename).build();
    }

    public void create(String foldername) {
        showLoadingBar();
        FileStorageJob j = new FileStorageJob(mCookie, getActionType(), this);
        j.setDAVPathParameters(appendPath(foldername).toString());
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), j);
    }

    public void rename(String oldName, String newName) {
        log(String.format("rename from %s to %s", oldName, newName));
        showLoadingBar();
        FileStorageJob j = new FileStorageJob(mCookie, WebDavActionType.RENAME, this);
        j.setDAVPathParameters(oldName, newName);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), j);
    }

    public void renameWithDiffType(String oldName, String newName) {
        log(String.format("rename from %s to %s", oldName, newName));
        // Both paths are reduced to their last segment before comparing, so /a/report.pdf to
        // /a/summary.pdf passes. A mismatch shows an error and releases the save guard.
        if(!extensionOf(oldName).equals(extensionOf(newName))) {
            showAlertInformDialog(getLocalizedString("toast_filestorage_file_error"));
            setDuplicateRunChk(false);
            return;
        }
        showLoadingBar();
        FileStorageJob j = new FileStorageJob(mCookie, WebDavActionType.RENAME, this);
        j.setDAVPathParameters(oldName, newName);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), j);
    }

    private static String extensionOf(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        // Names without a dot yield an empty extension instead of the whole name that fileType
        // would return.
        return name.indexOf('.') >= 0 ? fileType(name) : "";
    }

    public static String fileType(String file){
        // Returns the final piece of a split on dots: "a.tar.gz" gives "gz", and a name with no
        // dot is returned whole.
        String[] split = file.split("\\.");
        return split[split.length-1];
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(WebDAVResult result) {
        // Only boolean results are handled. The guard is released whether or not the job
        // succeeded, and the screen closes only on success.
        if (result instanceof WebDAVBoolResult) {
            setDuplicateRunChk(false);
            if (((WebDAVBoolResult) result).isAllOkay()) {
                FileStorageFolderAddFragment.this.finish();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventBuses.EventConfig event) {
        // The loading bar shown by create, rename and renameWithDiffType is dismissed on any
        // config event.
        dismissLoadingBar();
        event.getConfigType();
    }

    boolean isValidPath(String title, boolean checkPeriod) {
        // Checks run in this order: emptiness, whitespace-only, dots when requested, a lone ".",
        // the filesystem probe, forbidden characters, then URI building.
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        if (TextUtils.isEmpty(title.trim())) {
            return false;
        }
        if (checkPeriod && title.indexOf(".") >= 0) {
            return false;
        }
        if (".".equalsIgnoreCase(title)) {
            return false;
        }

        if(!canCreateFile(title)) {
            return false;
        }
        int length = title.length();
        for (int i = 0; i < length; i++) {
            char ch = title.charAt(i);
            // Each character is trimmed before lookup, so a whitespace character is tested as an
            // empty string.
            String check = String.valueOf(ch).trim();
            if (StringUtils.disAllowedCharSet.contains(check)) {
                return false;
            }
        }
        try {
            // Any exception from parsing the directory or building the URI makes the name invalid.
            return null != appendPath(title);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Probes whether the name is usable as a file name by creating it in the cache directory
    boolean canCreateFile(String title){
        File temp = new File(getApplicationContext().getCacheDir(), title);
        // An existing cache entry with that name counts as usable; otherwise a new file is created
        // and deleted again. A name whose parent folder is missing, such as "x/y", fails through
        // the IOException path.
        if (temp.exists()) return true;
        try {
            if (temp.createNewFile()) {
                temp.delete();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
