/*
 * A storage browser reused as a picker: it relies on the parent list fragment for directory
 * listing and changes what item taps and the save and cancel controls do, based on the action type
 * (move, upload) and the target request code. Picked files go back to the target fragment as
 * Attachment objects or as StorageFile entries. A picked file is handed over at once when a cached
 * copy exists; otherwise a FileStorage download is started, and onEventMainThread(Attachment)
 * forwards any posted Attachment. Picking a folder ends in one of three ways: a save call on the
 * target, a URL-to-storage save job, or an upload of the file named in the "SendFilePayLoad"
 * preference. The preference keys "SendFilePayLoad" and "SendFileMine" are read during creation,
 * back presses and dialog dismissal, and removed in onDestroyView.
 */
package com.syvivan.syvivan.component.filestorage.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.job.FileFetcherTask2;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.adapter.FileStorageAdapter3;
import com.syvivan.syvivan.component.filestorage.job.FileStorageUrlFileSaveJob;
import com.syvivan.syvivan.component.filestorage.job.StoragePickerUploadFileJob;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicAddFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicEditFragment;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.message.fragment.MessageAddFragment;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.notice.fragment.NoticeDetailFragment;
import com.syvivan.syvivan.component.notice.fragment.NoticeEditFragment;
import com.syvivan.syvivan.component.notification.NotificationPayload;
import com.syvivan.syvivan.component.splash.activity.FileSendActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works on state inherited from FileStorageListFragement3 (mAdapter, mBtnSave, mActionType, mOps,
 * mFromPicker); this subclass only rewires the adapter listeners, the action-bar buttons and the
 * event handling.
 */
public class FileStoragePickerFragement3 extends FileStorageListFragement3 {

    public static final String TAG = FileStoragePickerFragement3.class.getName();
    /**
     * Single entry being moved; when set, a MOVE confirmation passes it to the target list
     * fragment as a one-element list, otherwise null is passed.
     */
    private StorageFile moveStorageFile;

    /**
     * Directory the move started from; list() disables save while the current directory equals it,
     * compared case-insensitively, so a move into the same folder cannot be confirmed.
     */
    private String moveFromDirectory;

    /**
     * Picker-down mode makes taps on plain files do nothing outside attachment-picker mode (see
     * the early return in the item click listener), so only folders can be opened.
     */
    public FileStoragePickerFragement3() {
        setPickerDownMode(true);
    }

    public String getMoveFromDirectory() {
        return moveFromDirectory;
    }

    public void setMoveFromDirectory(String moveFromDirectory) {
        this.moveFromDirectory = moveFromDirectory;
    }

    /**
     * Source URL for save(); the Constants.REQUEST_CODE_PICK_FOLDER branch calls save only when
     * this is non-empty.
     */
    private String fileUrl;

    /**
     * Set by uploadFile before the storage-permission check so that a later STORAGE grant event
     * can retry the upload; the permission handler clears it after any STORAGE result.
     */
    private boolean isPickFile;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * Name shown in the attachment header; onActivityCreated replaces it with the stored payload's
     * link file path when a payload is present.
     */
    private String fileName="";

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public StorageFile getMoveStorageFile() {
        return moveStorageFile;
    }

    public void setMoveStorageFile(StorageFile moveStorageFile) {
        this.moveStorageFile = moveStorageFile;
    }


    private TextView docName;

    private ImageView docType;



    /**
     * Lower-case extension to drawable, used for the header icon; getFileExtension also consults
     * it, so only extensions listed here are ever returned as-is.
     */
    private static Map<String, Integer> sFileTypeMapping;

    static {
        sFileTypeMapping = new HashMap<String, Integer>();

        Integer docIcon = R.drawable.ic_docx;
        sFileTypeMapping.put("doc", docIcon);
        sFileTypeMapping.put("docx", docIcon);

        Integer sheetIcon = R.drawable.ic_xlsx;
        sFileTypeMapping.put("xls", sheetIcon);
        sFileTypeMapping.put("xlsx", sheetIcon);

        Integer slideIcon = R.drawable.ic_pptx;
        sFileTypeMapping.put("ppt", slideIcon);
        sFileTypeMapping.put("pptx", slideIcon);

        sFileTypeMapping.put("pdf", R.drawable.ic_pdf);

        Integer etcIcon = R.drawable.ic_etc;
        sFileTypeMapping.put("txt", etcIcon);

        Integer musicIcon = R.drawable.ic_music;
        sFileTypeMapping.put("mp3", musicIcon);
        sFileTypeMapping.put("raw", musicIcon);
        sFileTypeMapping.put("ogg", musicIcon);
        sFileTypeMapping.put("3gp", musicIcon);
        sFileTypeMapping.put("wav", musicIcon);
        sFileTypeMapping.put("wma", musicIcon);

        Integer videoIcon = R.drawable.ic_video;
        sFileTypeMapping.put("3gp ", videoIcon);
        sFileTypeMapping.put("flv", videoIcon);
        sFileTypeMapping.put("mp4", videoIcon);
        sFileTypeMapping.put("ogv", videoIcon);
        sFileTypeMapping.put("ogx", videoIcon);
        sFileTypeMapping.put("rmv", videoIcon);
        sFileTypeMapping.put("rmvb", videoIcon);
        sFileTypeMapping.put("wmx", videoIcon);
        Integer imageIcon = R.drawable.fs_image;
        sFileTypeMapping.put("png", imageIcon);
        sFileTypeMapping.put("jpg", imageIcon);
        sFileTypeMapping.put("jpeg", imageIcon);
        sFileTypeMapping.put("gif", imageIcon);
        sFileTypeMapping.put("tiff", imageIcon);
        sFileTypeMapping.put("zip", R.drawable.ic_zip);
        sFileTypeMapping.put("m4a", R.drawable.ic_voice);
        // Key returned by getFileExtension for any name ending in a slash, giving folders their
        // own icon.
        sFileTypeMapping.put("/", R.drawable.fs_folder);

        // Fallback key: getFileExtension returns "" for missing or unlisted extensions, so every
        // value it can return after this block is a key here and the icon lookup in
        // onActivityCreated finds an entry.
        sFileTypeMapping.put("", etcIcon);
    }

    /**
     * Counts checked files plus attachments already on the target; e.g. with 3 already added and 2
     * checked, checking a third makes 6 > 5, so the box is unchecked again and an alert is shown.
     */
    private final int ATTACHMENT_MAX_LIMIT = 5;

    RelativeLayout target;

    /**
     * Registered in onActivityCreated with an empty body, so long presses in this picker have no
     * effect.
     */
    private FileStorageAdapter3.ItemLongClickListener itemLongClickListener = new FileStorageAdapter3.ItemLongClickListener() {
        @Override
        public void onItemLongClick(View view, StorageFile entry, int position) {
        }
    };

    /**
     * Runs the parent listing first so getCurrentDirectory reflects the new folder before the move
     * check; a null move source never equals the current directory, so save stays enabled in that
     * case.
     */
    @Override
    public void list(String directory) {
        super.list(directory);
        if (getAdapter().isEditMode() || getActionType() == WebDavActionType.MOVE) {
            if (!getCurrentDirectory().equalsIgnoreCase(getMoveFromDirectory()))
                mBtnSave.setEnabled(true);
            else {
                mBtnSave.setEnabled(false);
            }
        }

        // UPLOADFINISH is set when an upload is confirmed, so the first listing after that
        // confirmation shows the saved toast and closes the picker for a GroupTopicDetailFragment
        // target.
        if (getTargetFragment() instanceof GroupTopicDetailFragment && getActionType() == WebDavActionType.UPLOADFINISH) {
            ((GroupTopicDetailFragment) getTargetFragment()).showShortToast(getLocalizedString("toast_filestorage_folder_saved"));
            setShouldFinish(true);
            finish();
        }

    }

    /**
     * Branches are tried in order: multi-select in attachment-picker mode, single attachment pick,
     * ignoring files in down or move mode, then the generic folder-open or file-download path.
     */
    private FileStorageAdapter3.ItemClickListener itemClickListener = new FileStorageAdapter3.ItemClickListener() {
        @Override
        public void onItemClick(View view, StorageFile entry, int position) {

            // Multi-select mode: folder taps are ignored here and the return below keeps them from
            // navigating.
            if (isAttachmentPickerMode() && getAdapter().isEditMode()) {
                if (!entry.isDir()) {
                    CheckBox box = (CheckBox) view.findViewById(R.id.file_check);
                    // The box is toggled before the limit check so only a box that has just become
                    // checked can exceed the limit; unchecking is always allowed.
                    box.toggle();
                    if (ATTACHMENT_MAX_LIMIT < (getAdapter().getCheckedItems().size()
                            + getAddedAttachmentCount()) && box.isChecked()) {
                        box.setChecked(false);
                        showAlertInformDialog(getLocalizedString("txt_photo_upload_limit"));
                        return;
                    }
                    // Save stays enabled only while at least one file is checked.
                    if (mAdapter.getCheckedItems().isEmpty()) {
                        mBtnSave.setEnabled(false);
                    } else mBtnSave.setEnabled(true);

                }
                return;

            } else if (isAttachmentPickerMode() && !entry.isDir()) {

                // Single pick; the target request code decides whether the target gets an
                // Attachment or the StorageFile entry itself.
                int requestCode = getTargetRequestCode();
                if (requestCode == Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE) {
                    // With a notification payload present, the file's name, path and size go to
                    // FileSendActivity and the hosting activity is closed instead of returning to
                    // a target fragment.
                    if (getBaseActivity().getNotificationPayload() != null) {

                        Intent intent = new Intent(getBaseActivity(), FileSendActivity.class);
                        intent.putExtra("FileName", entry.getFileName());
                        intent.putExtra("FilePath", entry.getPath());
                        intent.putExtra("FileSize", entry.getSize());
                        startActivity(intent);
                        getBaseActivity().finish();

                    } else {
                        // Looks for a cached copy named with the lower-cased file name in the
                        // external cache dir; a missing or zero-length file triggers a download
                        // instead.
                        File parent = getApplicationContext().getExternalCacheDir();
                        File file = new File(parent, entry.getFileName().toLowerCase());
                        if (!file.exists() || file.length() <= 0) {
                            Attachment attachment = new Attachment();
                            attachment.setName(entry.getFileName());
                            attachment.setUri(file.getPath());
                            attachment.setSize(entry.getSize());
                            ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
                            Map<String, String> formData = new HashMap<String, String>();
                            formData.put("token", getToken());
                            formData.put("path", getCurrentDirectory());
                            formData.put("name", entry.getFileName());
                            showLoadingBar();
                            // The Attachment built above only supplies size and name to the task
                            // and is not passed to the target here; the request carries token,
                            // current directory and file name.
                            FileFetcherTask2 fetcherTask = new FileFetcherTask2(FileStoragePickerFragement3.this, getRequestUrl(R.string.url_storage_get_file),
                                    progressDialog, formData);
                            fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
                            fetcherTask.setFileSize(attachment.getSize());
                            fetcherTask.setFileName(attachment.getName());
                            fetcherTask.setUploadPicMode(true);
                            fetcherTask.setErrorMessage(getLocalizedString("1"));
                            fetcherTask.execute();
                        } else {
                            // Cached copy found: the attachment points at the cached file and goes
                            // to the target by its type, and MessageListFragment gets an extra
                            // false argument; the picker closes even when the target matches none
                            // of these types.
                            Attachment attachment = new Attachment();
                            attachment.setName(entry.getFileName());
                            attachment.setUri(file.getPath());
                            attachment.setSize(entry.getSize());
                            if (getTargetFragment() instanceof GroupTopicAddFragment) {
                                ((GroupTopicAddFragment) getTargetFragment()).addFileStorageFile(attachment);
                            } else if (getTargetFragment() instanceof GroupTopicDetailFragment) {

                                ((GroupTopicDetailFragment) getTargetFragment()).addFileStorageFile(attachment);

                            } else if (getTargetFragment() instanceof GroupTopicEditFragment) {

                                ((GroupTopicEditFragment) getTargetFragment()).addFileStorageFile(attachment);

                            } else if (getTargetFragment() instanceof NoticeEditFragment) {

                                ((NoticeEditFragment) getTargetFragment()).addFileStorageFile(attachment);

                            } else if (getTargetFragment() instanceof MessageAddFragment) {

                                ((MessageAddFragment) getTargetFragment()).addFileStorageFile(attachment);

                            } else if (getTargetFragment() instanceof MessageListFragment) {

                                ((MessageListFragment) getTargetFragment()).addFileStorageFile(attachment, false);

                            }
                            setShouldFinish(true);
                            finish();
                        }
                    }
                    // Returning keeps a picked file from falling through to the generic download
                    // below.
                    return;

                } else if (requestCode == Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE_ID) {
                    if (getTargetFragment() instanceof MessageListFragment) {

                        ((MessageListFragment) getTargetFragment()).addFileStorageId(entry);
                        setShouldFinish(true);
                        finish();
                        return;

                    } else if (getTargetFragment() instanceof GroupTopicAddFragment) {

                        ((GroupTopicAddFragment) getTargetFragment()).addFileStorageId(entry);
                        setShouldFinish(true);
                        finish();
                        return;

                    } else if (getTargetFragment() instanceof GroupTopicDetailFragment) {
                        ((GroupTopicDetailFragment) getTargetFragment()).addFileStorageId(entry);
                        setShouldFinish(true);
                        finish();
                        return;
                    }
                }


            } else if (!entry.isDir() && (isPickerDownMode() || isPickerMoveMode())) {
                return;
            }


            if (entry.isDir() ) {
                // The mOps counter blocks a second folder open while it is above zero; it is
                // incremented before list is called.
                if (mOps.intValue() > 0) {
                    return;
                }
                mOps.incrementAndGet();
                list(appendPath(entry.getFileName()).toString());

            } else {

                // Generic file tap: resets the counter, downloads without upload-pic mode, then
                // calls passcodeIfImage with "image".
                mOps.set(0);
                Attachment attachment = new Attachment();
                attachment.setName(entry.getFileName());
                attachment.setUri(entry.getPath());
                attachment.setSize(entry.getSize());
                ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
                Map<String, String> formData = new HashMap<String, String>();
                formData.put("token", getToken());
                formData.put("path", getCurrentDirectory());
                formData.put("name", entry.getFileName());
                FileFetcherTask2 fetcherTask = new FileFetcherTask2(FileStoragePickerFragement3.this, getRequestUrl(R.string.url_storage_get_file),
                        progressDialog, formData);
                fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
                fetcherTask.setFileSize(attachment.getSize());
                fetcherTask.setFileName(attachment.getName());
                fetcherTask.setErrorMessage(getLocalizedString("1"));
                fetcherTask.execute();
                passcodeIfImage("image");
            }

        }

    };
    ProgressDialog progressDialog = null;

    /**
     * Screen views are reported under the name "FileStoragePickerFragement", without the trailing
     * 3.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("FileStoragePickerFragement");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so the analytics session follows the fragment's
        // visible lifetime.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    /**
     * A stored payload that fails to parse clears the activity's notification payload and opens
     * StationHomeFragment; the early return means the header and adapter listeners are not set up
     * in that case.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String payloadJson = getPreferenceManager().read("SendFilePayLoad", "");
        if (!StringUtils.isEmpty(payloadJson)) {
            NotificationPayload nPayload = JSONParser.parse(payloadJson, NotificationPayload.class);

            if (nPayload == null) {
                getBaseActivity().clearNotificationPayload();
                StationHomeFragment frag = new StationHomeFragment();
                frag.setShouldCloseMenuAfterCreate(true);
                frag.setFullyLoaded(false);
                addFragment(frag, StationHomeFragment.TAG);
                return;
            } else
                fileName = nPayload.getLinkFilePath();
        }

        // The attachment header is hidden in attachment-picker and MOVE modes and shown otherwise;
        // UPLOAD additionally turns on not-upload mode.
        target = (RelativeLayout) getView().findViewById(R.id.target_attachment);
        if (isAttachmentPickerMode() || mActionType == WebDavActionType.MOVE)
            target.setVisibility(View.GONE);
        else
            target.setVisibility(View.VISIBLE);
        if (mActionType == WebDavActionType.UPLOAD)
            setNotUploadMode(true);

        docType = (ImageView) getView().findViewById(R.id.file_type);
        docName = (TextView) getView().findViewById(R.id.file_storage_file_name);
        docName.setText(getFileName());
        // The icon comes from the extension key; e.g. "Report.PDF" gives "pdf" and the PDF icon,
        // "notes.md" gives "" and the generic icon.
        String filetype = getFileExtension(getFileName().toString());
        docType.setImageResource(sFileTypeMapping.get(filetype));

        // Listeners are attached after the mode-dependent view setup, replacing the item taps with
        // this picker's routing.
        getAdapter().setItemClickListener(itemClickListener);
        getAdapter().setItemLongClickListener(itemLongClickListener);
    }

    /**
     * Save mode is set on every action-bar update; outside attachment-picker mode the save button
     * also gets the save2 selector image.
     */
    @Override
    public void updateActionBar() {
        super.updateActionBar();
        setSaveMode();
        if (!isAttachmentPickerMode()) {
            mBtnSave.setImageResource(R.drawable.button_selector_save2);
        }
    }

    /**
     * Relies on target being assigned in onActivityCreated; the refresh and upload events call
     * this to drop the header when switching to view mode.
     */
    public void hideAttachmentTarget() {
        target.setVisibility(View.GONE);
    }

    /**
     * Lower-cases the name and returns "/" for a trailing slash, "" when there is no dot or the
     * extension is not a mapping key, else the extension; e.g. null gives "", "a/" gives "/",
     * "b.tar.gz" gives "gz", which is unlisted, so "".
     */
    public static final String getFileExtension(String fname) {
        if (fname == null) fname = "";
        fname = fname.toLowerCase();
        if (fname.endsWith("/")) {
            return "/";
        }
        if (fname.lastIndexOf(".") < 0) {
            return "";
        }
        String ext = fname.substring(fname.lastIndexOf(".") + 1);
        return sFileTypeMapping == null ? ext : (sFileTypeMapping.containsKey(ext) ? ext : "");
    }

    /**
     * Removes both send-file keys so a later picker does not reuse this payload, and unregisters
     * from the component bus before the parent tears down the view.
     */
    @Override
    public void onDestroyView() {
        getPreferenceManager().remove("SendFilePayLoad");
        getPreferenceManager().remove("SendFileMine");

        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    /**
     * Attachment pickers always show cancel; other modes show cancel once mFromPicker has been set
     * by an upload confirmation, and save before that.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (isAttachmentPickerMode()) {
            log("picker onFragmentResume1");
            setCancelMode();
        } else {
            log("picker onFragmentResume2" + mFromPicker);
            if (mFromPicker) {
                setCancelMode();

            } else {
                setSaveMode();
            }
        }
    }

    /**
     * Hides the save button; called only after the NoticeDetailFragment save path.
     */
    private void changeViewMode() {
        mBtnSave.setVisibility(View.GONE);
    }

    @Override
    public void onControlClick(View view) {
        final int key = view.getId();
        switch (key) {
            case R.id.action_save: {
                // Confirming a multi-select turns each checked file into an Attachment; only a
                // GroupTopicAddFragment target receives the list, but edit mode is cleared and the
                // picker closes for any target.
                if (isAttachmentPickerMode() && getAdapter().isEditMode()) {
                    ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();
                    for (StorageFile file : mAdapter.getCheckedItems()) {
                        Attachment attachment = new Attachment();
                        attachment.setName(file.getFileName());
                        attachment.setUri(file.getPath());
                        attachment.setSize(file.getSize());
                        attachmentList.add(attachment);
                    }
                    if (getTargetFragment() instanceof GroupTopicAddFragment) {
                        ((GroupTopicAddFragment) getTargetFragment()).addFileStorageFiles(attachmentList);
                    }
                    mAdapter.setEditMode(false);
                    setShouldFinish(true);
                    finish();
                } else {
                    // When the target is itself a list fragment, the move is delegated to it with
                    // the current directory as destination; otherwise this fragment moves its own
                    // checked files, and in picker-move mode the action reverts to UPLOAD
                    // afterwards.
                    if (WebDavActionType.MOVE == mActionType) {

                        if (getTargetFragment() instanceof FileStorageListFragement3) {

                            FileStorageListFragement3 pickerFragment = (FileStorageListFragement3) getTargetFragment();
                            if (moveStorageFile != null) {
                                List<StorageFile> storageFiles = new ArrayList<StorageFile>();
                                storageFiles.add(0, moveStorageFile);
                                pickerFragment.move(getCurrentDirectory(), storageFiles);
                            } else {
                                pickerFragment.move(getCurrentDirectory(), null);
                            }
                            setShouldFinish(true);
                            finish();

                        } else {

                            move(getCurrentDirectory(), getMovecheckedFiles());
                            if(isPickerMoveMode()) {
                                setActionType(WebDavActionType.UPLOAD);
                                setPickerMoveMode(false);
                            }
                        }


                    } else if (WebDavActionType.UPLOAD == mActionType) {
                        setPickerDownMode(false);
                        setMFromPicker(true);
                        mActionType = WebDavActionType.UPLOADFINISH;
                        switch (getTargetRequestCode()) {
                            case GroupTopicDetailFragment.REQUEST_CODE_PICK_FOLDER:
                                if (getBaseActivity().modeFileUpload) {
                                    uploadFile(getCurrentDirectory());
                                } else {
                                    ((GroupTopicDetailFragment) getTargetFragment()).save(getCurrentDirectory());
                                }
                                break;
                            // Saves the URL into the current folder only when fileUrl is
                            // non-empty; otherwise this case changes nothing besides the state set
                            // above.
                            case Constants.REQUEST_CODE_PICK_FOLDER:
                                if (fileUrl != null && fileUrl.length() > 0) {
                                    save(getCurrentDirectory());
                                }
                                break;
                            case CollectedTopicFileLinkListFragment2.REQUEST_CODE_PICK_FOLDER:
                                setCancelMode();
                                if (getBaseActivity().modeFileUpload) {
                                    uploadFile(getCurrentDirectory());
                                } else {
                                    ((CollectedTopicFileLinkListFragment2) getTargetFragment()).save(getCurrentDirectory());
                                }
                                break;
                            case NoticeDetailFragment.REQUEST_CODE_PICK_FOLDER:
                                if (getBaseActivity().modeFileUpload) {
                                    uploadFile(getCurrentDirectory());
                                } else {
                                    ((NoticeDetailFragment) getTargetFragment()).save(getCurrentDirectory());
                                    changeViewMode();
                                }
                                break;
                            case MessageListFragment.REQUEST_CODE_PICK_FOLDER:
                                if (getBaseActivity().modeFileUpload) {
                                    uploadFile(getCurrentDirectory());
                                } else {
                                    ((MessageListFragment) getTargetFragment()).save(getCurrentDirectory());
                                }
                                break;
                        }
                        // Cleared after the switch whatever case ran, including request codes that
                        // match no case.
                        getBaseActivity().modeFileUpload = false;
                    }
                }
               break;

            }
            // In edit mode cancel only leaves edit mode and keeps the picker open; otherwise the
            // picker closes.
            case R.id.action_cancel: {
                if (getEditDode()) {
                    editModecancel();
                } else {
                    setShouldFinish(true);
                    finish();
                }
                break;
            }
            default:
                super.onControlClick(view);
                break;
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * During a file upload, a true "SendFileMine" value leaves the back press to default handling;
     * otherwise the whole activity finishes and the press is reported as handled. Outside upload
     * mode the press is never consumed here.
     */
    @Override
    public boolean onBackPressed() {
        if (getBaseActivity().modeFileUpload) {
            if (getPreferenceManager().read("SendFileMine", false)) {
                return false;
            } else {
                getBaseActivity().finish();
                return true;
            }

        } else {
            return false;
        }

    }

    public WebDavActionType getActionType() {
        return mActionType;
    }

    /**
     * Used by the move branch to switch back to UPLOAD once a picker move has been issued.
     */
    public void setActionType(WebDavActionType mActionType) {
        this.mActionType = mActionType;
    }

    public void save(String path) {
        showLoadingBar();
        // Requires a non-empty fileUrl and a non-empty path; the job gets the current storage
        // token as an MLSTORAGE cookie plus the username and password credentials, and reports
        // back to this fragment.
        if (!StringUtils.isEmpty(fileUrl) && path != null) {
            if (TextUtils.isEmpty(path))
                return;
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Cookie", "MLSTORAGE=" + getDfToken());

            new FileStorageUrlFileSaveJob(fileUrl, path, new WebDAVOperation(headers, getUsernamePasswordCredentials()), this).execute();
            log("save   fetcherTask.execute ()");
        }
    }

    @Override
    public boolean shouldDismissLoadingOnDestroy() {
        return false;
    }

    /**
     * isPickFile is set before the permission check so that, if permission must be requested, the
     * STORAGE grant event can call this again with the current directory.
     */
    protected void uploadFile(String curr) {
        log("uploadFile curr " + curr);
        isPickFile = true;
        if (!getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
            return;
        }
        showLoadingBar();

        // The local file path comes from the stored payload; its length on disk is sent as text,
        // e.g. a 2048-byte file gives "2048", and the job is handed to
        // JobRunner.runIfConnectedToNetwork.
        NotificationPayload payload = JSONParser.parse(getPreferenceManager().read("SendFilePayLoad", null), NotificationPayload.class);

        Map<String, String> formData = new HashMap<String, String>();
        formData.put("token", getToken());
        formData.put("path", curr);
        File dfile = new File(payload.getLinkFilePath());
        long fileSize = dfile.length();
        formData.put("fileSize", fileSize + "");

        StoragePickerUploadFileJob job = new StoragePickerUploadFileJob(getBaseActivity(), getRequestUrl(R.string.url_storage_upload_file), formData, payload.getLinkFilePath());
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    @Override
    public void onEventMainThread(PermissionPayload payload) {
        // Permission results for other fragments are skipped by comparing tags case-insensitively.
        if (!payload.getFragmentTAG().equalsIgnoreCase(TAG)) {
            return;
        }
        switch (payload.getPermissionType()) {
            case STORAGE:
                if (payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                    if (isPickFile) {
                        uploadFile(getCurrentDirectory());
                    }
                }
                // Cleared after any STORAGE result, granted or not; this runs after the retry,
                // which sets the flag again before its own check.
                isPickFile = false;
                break;
        }
    }

    /**
     * A cancel event reverts UPLOADFINISH to UPLOAD so another upload can be confirmed; list
     * events go to the parent; refresh and upload-complete events switch to view mode and list the
     * current folder again.
     */
    @Override
    public synchronized void onEventMainThread(EventBuses.EventConfig event) {
        switch (event.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_FILE_UPLOAD_CANCEL:
                mActionType = WebDavActionType.UPLOAD;
                break;
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_FILE_LIST: {
                super.onEventMainThread(event);
                break;
            }

            case EventBuses.EventConfig.BUS_CONFIG_FILESTORAGE_REFRESH:
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_UPLOAD_FILE: {
                setPickerDownMode(false);
                setPickerViewMode(true);
                hideAttachmentTarget();
                list(getCurrentDirectory());
                break;
            }
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_PICKER_UPLOAD_FILE:
            {

                setPickerDownMode(false);
                setPickerViewMode(true);
                hideAttachmentTarget();
                // A response of "0" shows the folder-saved text, any other response the file-error
                // text; both dialogs use listentoFinishing to decide what closes.
                if (event.getResponse().equals("0")) {
                    getBaseActivity().showAlertInformDialog(getBaseActivity().getLocalizedString("toast_filestorage_folder_saved"), listentoFinishing, true);
                } else {
                    getBaseActivity().showAlertInformDialog(getBaseActivity().getLocalizedString("toast_filestorage_file_error"), listentoFinishing, true);
                }
                break;
            }
        }

    }

    /**
     * With "SendFileMine" true only this fragment finishes; otherwise the hosting activity
     * finishes.
     */
    DialogInterface.OnClickListener listentoFinishing = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            boolean send_mine = getBaseActivity().getPreferenceManager().read("SendFileMine", false);
            log("sendMine = " + send_mine);
            if (send_mine) {
                finish();
            } else {
                getBaseActivity().finish();
            }
        }
    };

    /**
     * Null is ignored; a non-null attachment goes to the target by type, with
     * GroupTopicDetailFragment checked first, and the picker closes even if no type matches.
     */
    public void onEventMainThread(Attachment attachment) {
        if (attachment != null) {
            if (getTargetFragment() instanceof GroupTopicDetailFragment) {
                ((GroupTopicDetailFragment) getTargetFragment()).addFileStorageFile(attachment);
            } else if (getTargetFragment() instanceof GroupTopicAddFragment) {
                ((GroupTopicAddFragment) getTargetFragment()).addFileStorageFile(attachment);
            } else if (getTargetFragment() instanceof GroupTopicEditFragment) {
                ((GroupTopicEditFragment) getTargetFragment()).addFileStorageFile(attachment);
            } else if (getTargetFragment() instanceof NoticeEditFragment) {
                ((NoticeEditFragment) getTargetFragment()).addFileStorageFile(attachment);
            } else if (getTargetFragment() instanceof MessageAddFragment) {
                ((MessageAddFragment) getTargetFragment()).addFileStorageFile(attachment);
            } else if (getTargetFragment() instanceof MessageListFragment) {
                ((MessageListFragment) getTargetFragment()).addFileStorageFile(attachment, false);
            }
            setShouldFinish(true);
            finish();
        }
    }

    /**
     * Shows an information dialog whose dismissal follows the same rules as listentoFinishing.
     */
    private void showAlert(String message) {
        getBaseActivity().showAlertInformDialog(message, listentoFinishing, true);
    }
}
