/*
 * Turns the storage list into a picker that hands the chosen folder or file back to the fragment
 * that opened it. The constructor turns on picker-down mode. onActivityCreated reads any pending
 * shared-file payload from preferences and shows that file's name, with an icon looked up through
 * the extension map. What Save does depends on the action type and the target request code. MOVE
 * has the target list fragment, or this one, move the files. UPLOAD either uploads the payload
 * file through a job or has the target save into the current directory. In attachment mode the
 * checked files become Attachment objects. Event-bus handlers take the upload, refresh and
 * permission results, switch modes and either relist the folder or show a dialog that closes the
 * picker or the activity.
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
import android.widget.AdapterView;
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
import com.syvivan.syvivan.common.view.SlideItemView;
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
 * Listing, the adapter, the action-bar buttons and mActionType come from the base list fragment;
 * this subclass overrides the click, save and event handling so that browsing ends in a pick.
 */
public class FileStoragePickerFragement2 extends FileStorageListFragement2
{
    /**
     * Passed as the fragment tag when storage permission is requested, and compared in
     * onEventMainThread(PermissionPayload) so that only results meant for this picker are handled.
     */
    public static final String TAG = FileStoragePickerFragement2.class.getName();

    /**
     * Set when uploadFile starts, so that a storage-permission grant arriving later can run the
     * upload again; cleared after any storage permission result.
     */
    private boolean isPickFile;
    /**
     * Maps a lowercase extension to an icon drawable; the key "/" stands for a folder and the key
     * "" is the generic fallback.
     */
    private static Map<String, Integer> sFileTypeMapping = new HashMap<String, Integer>();

    /**
     * Runs once when the class loads, so the map is filled before any getFileExtension call or
     * icon lookup.
     */
    static
    {
        int code = R.drawable.ic_docx;
        sFileTypeMapping.put("doc", code);
        sFileTypeMapping.put("docx", code);

        code = R.drawable.ic_xlsx;
        sFileTypeMapping.put("xls", code);
        sFileTypeMapping.put("xlsx", code);

        code = R.drawable.ic_pptx;
        sFileTypeMapping.put("ppt", code);
        sFileTypeMapping.put("pptx", code);

        code = R.drawable.ic_pdf;
        sFileTypeMapping.put("pdf", code);

        code = R.drawable.ic_etc;
        sFileTypeMapping.put("txt", code);

        code = R.drawable.ic_music;
        sFileTypeMapping.put("mp3", code);
        sFileTypeMapping.put("raw", code);
        sFileTypeMapping.put("ogg", code);
        sFileTypeMapping.put("3gp", code);
        sFileTypeMapping.put("wav", code);
        sFileTypeMapping.put("wma", code);

        code = R.drawable.ic_video;
        sFileTypeMapping.put("3gp ", code);
        sFileTypeMapping.put("flv", code);
        sFileTypeMapping.put("mp4", code);
        sFileTypeMapping.put("ogv", code);
        sFileTypeMapping.put("ogx", code);
        sFileTypeMapping.put("rmv", code);
        sFileTypeMapping.put("rmvb", code);
        sFileTypeMapping.put("wmx", code);

        code = R.drawable.fs_image;
        sFileTypeMapping.put("png", code);
        sFileTypeMapping.put("jpg", code);
        sFileTypeMapping.put("jpeg", code);
        sFileTypeMapping.put("gif", code);
        sFileTypeMapping.put("tiff", code);

        sFileTypeMapping.put("zip", R.drawable.ic_zip);
        sFileTypeMapping.put("m4a", R.drawable.ic_voice);
        // getFileExtension returns only "/", "" or a key already in this map, so the icon lookup
        // in onActivityCreated always finds an Integer and never unboxes null.
        sFileTypeMapping.put("/", R.drawable.fs_folder);
        sFileTypeMapping.put("", R.drawable.ic_etc);
    }

    /**
     * Source URL for save(); under Constants.REQUEST_CODE_PICK_FOLDER, Save calls save only when
     * this is non-null and non-empty.
     */
    private String fileUrl;

    /**
     * Row that previews the picked attachment; it is assigned in onActivityCreated, so
     * hideAttachmentTarget must not run before that.
     */
    RelativeLayout target;

    /**
     * Folder the files are being moved out of; list() disables Save while the current directory
     * equals it, ignoring case.
     */
    private String moveFromDirectory;

    /**
     * A single file to move; when it is set, a MOVE Save passes the target a one-element list,
     * otherwise null.
     */
    private StorageFile moveStorageFile;

    /**
     * Cap on the checked files plus the attachments already added. Example: with 3 added, a second
     * checked file gives 5 and is allowed, while a third gives 6 and is rejected.
     */
    private final int ATTACHMENT_MAX_LIMIT = 5;

    public FileStoragePickerFragement2()
    {
        super();
        // Down mode starts on: hasAuthority returns false while it is set, and outside attachment
        // mode file taps are ignored. It is cleared when an upload starts or when an upload or
        // refresh event arrives.
        setPickerDownMode(true);
    }

    public String getMoveFromDirectory()
    {
        return moveFromDirectory;
    }

    public void setMoveFromDirectory(String moveFromDirectory)
    {
        this.moveFromDirectory = moveFromDirectory;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl)
    {
        this.fileUrl = fileUrl;
    }

    /**
     * Name shown in the attachment row; it defaults to "" so the generic icon is used, and is
     * replaced by the payload's link path when a shared payload exists.
     */
    private String fileName = "";

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public StorageFile getMoveStorageFile()
    {
        return moveStorageFile;
    }

    public void setMoveStorageFile(StorageFile moveStorageFile)
    {
        this.moveStorageFile = moveStorageFile;
    }

    @Override
    public void list(String dir)
    {
        // The base listing runs first; then, for a move destination, Save is enabled only when the
        // folder differs from the source.
        super.list(dir);
        if(getAdapter().isEditMode() || getActionType() == WebDavActionType.MOVE)
        {
            // equalsIgnoreCase(null) is false, so when no source folder was set, Save stays
            // enabled in every folder.
            if(getCurrentDirectory().equalsIgnoreCase(getMoveFromDirectory()))
            {
                mBtnSave.setEnabled(false);
            }
            else
            {
                mBtnSave.setEnabled(true);
            }
        }

        // UPLOADFINISH is set in onControlClick, so once a save has started, each listing under a
        // topic-detail target shows the saved toast and closes the picker.
        if(getTargetFragment() instanceof GroupTopicDetailFragment)
        {
            if(getActionType() == WebDavActionType.UPLOADFINISH)
            {
                ((GroupTopicDetailFragment)getTargetFragment()).showShortToast(getLocalizedString("toast_filestorage_folder_saved"));
                setShouldFinish(true);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sends one screen-view hit each time the fragment is created.
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("FileStoragePickerFragement");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with reportActivityStop in onStop, so the analytics session follows the visible
        // lifecycle.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }
    private TextView docName;
    private ImageView docType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The shared-file payload is stored as JSON under "SendFilePayLoad"; the empty default
        // means nothing is pending, and fileName keeps its current value.
        String attachmentLinkfileStr = getPreferenceManager().read("SendFilePayLoad", "");
        if(!StringUtils.isEmpty(attachmentLinkfileStr))
        {
            NotificationPayload payload = JSONParser.parse(attachmentLinkfileStr, NotificationPayload.class);
            // If the payload can't be parsed, the notification payload is cleared, the home
            // fragment is opened and the view setup below is skipped, which leaves target, docType
            // and docName unassigned.
            if (payload == null)
            {
                getBaseActivity().clearNotificationPayload();
                StationHomeFragment standardHomeFragment = new StationHomeFragment();
                standardHomeFragment.setShouldCloseMenuAfterCreate(true);
                standardHomeFragment.setFullyLoaded(false);
                addFragment(standardHomeFragment, StationHomeFragment.TAG);
                return;
            }
            // The link file path becomes the shown name, so both the label and the icon extension
            // come from that path.
            fileName = payload.getLinkFilePath();
        }

        target = (RelativeLayout)getView().findViewById(R.id.target_attachment);
        // The attachment row is hidden when picking attachments or choosing a move destination,
        // and shown when a single file is being saved or uploaded.
        if(isAttachmentPickerMode() || mActionType == WebDavActionType.MOVE)
        {
            target.setVisibility(View.GONE);
        }
        else
        {
            target.setVisibility(View.VISIBLE);
        }

        if(mActionType == WebDavActionType.UPLOAD) setNotUploadMode(true);
        docType           = (ImageView) getView().findViewById(R.id.file_type);
        docName           = (TextView)getView().findViewById(R.id.file_storage_file_name);
        docName.setText(getFileName());

        // Examples: "Report.PDF" gives "pdf" and the PDF icon, "song.flac" is not mapped so it
        // gives "" and the generic icon, and "docs/" gives "/" and the folder icon.
        String ext = getFileExtension(getFileName().toString());
        docType.setImageResource(sFileTypeMapping.get(ext));
    }

    @Override
    public void updateActionBar()
    {
        super.updateActionBar();
        // Save mode is applied after every base update; only outside attachment mode does the Save
        // button get the alternate icon.
        setSaveMode();
        if(!isAttachmentPickerMode())
        {
            mBtnSave.setImageResource(R.drawable.button_selector_save2);
        }
    }

    public void hideAttachmentTarget()
    {
        target.setVisibility(View.GONE);
    }

    /**
     * Lowercases the name, then returns "/" for a trailing slash, "" when there is no dot, and
     * otherwise the text after the last dot if it is a key in the map. Examples: null gives "",
     * "archive.ZIP" gives "zip", and "a.tar.gz" gives "gz", which is unmapped, so "".
     */
    public static final String getFileExtension(String fileName)
    {
        String newFileName = (fileName==null)? "" : fileName;
        newFileName = newFileName.toLowerCase();
        if(newFileName.endsWith("/"))
        {
            return "/";
        }
        else if (newFileName.lastIndexOf(".") < 0)
        {
            return "";
        }
        else
        {
            String ext = newFileName.substring(newFileName.lastIndexOf(".") + 1);
            if (sFileTypeMapping == null)
                return ext;
            else if (sFileTypeMapping.containsKey(ext))
                return ext;
        }
        return "";
    }


    @Override
    public void onDestroyView()
    {
        // Both shared-file preference keys are removed so that a later picker does not reuse this
        // payload, and the fragment stops receiving component-bus events before the base tears
        // down the view.
        getPreferenceManager().remove("SendFilePayLoad");
        getPreferenceManager().remove("SendFileMine");
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onFragmentResume()
    {
        super.onFragmentResume();
        // Attachment mode always shows Cancel; otherwise Cancel shows only after an upload or save
        // has started (mFromPicker is set in onControlClick), and Save shows before that.
        if(isAttachmentPickerMode())
        {
            log("picker onFragmentResume1");
            setCancelMode();
        }

        else
        {
            log("picker onFragmentResume2"+mFromPicker);
            if(mFromPicker)
            {
                setCancelMode();
            }
            else
            {
                setSaveMode();
            }

        }
    }
    private void changeViewMode()
    {
        // Hides Save after a notice save has been dispatched, so the button can't start a second
        // save.
        mBtnSave.setVisibility(View.GONE);
    }
    @Override
    public void onControlClick(View view)
    {
        int id = view.getId();
        // While editing, Cancel only leaves edit mode and the picker stays open; otherwise it
        // closes the picker.
        if (id == R.id.action_cancel)
        {
            if (getEditDode())
            {
                editModecancel();
            }
            else
            {
                setShouldFinish(true);
                finish();
            }
        }
        else if (id == R.id.action_save)
        {
            // Multi-select attachments: each checked file becomes an Attachment whose uri is its
            // storage path. Only a GroupTopicAddFragment target receives the list, but edit mode
            // ends and the picker closes for any target. The return skips the MOVE and UPLOAD
            // branches.
            if(isAttachmentPickerMode() && getAdapter().isEditMode())
            {
                ArrayList<Attachment> files = new ArrayList<Attachment>();
                List<StorageFile> checkedStorageFiles = mAdapter.getCheckedItems();
                for(StorageFile checkedStorageFile : checkedStorageFiles)
                {
                    Attachment attachment = new Attachment();
                    attachment.setName(checkedStorageFile.getFileName());
                    attachment.setUri(checkedStorageFile.getPath());
                    attachment.setSize(checkedStorageFile.getSize());
                    files.add(attachment);
                }

                if(getTargetFragment() instanceof GroupTopicAddFragment)
                {
                    ((GroupTopicAddFragment) getTargetFragment()).addFileStorageFiles(files);
                }
                mAdapter.setEditMode(false);
                setShouldFinish(true);
                finish();
                return;

            }
            // If the target is a list fragment, it performs the move into the current folder and
            // the picker closes; otherwise this fragment moves its own checked files and stays
            // open.
            if(WebDavActionType.MOVE == mActionType)
            {
                if (getTargetFragment() instanceof FileStorageListFragement2)
                {
                    FileStorageListFragement2 fragement  = (FileStorageListFragement2)getTargetFragment();
                    if(moveStorageFile != null)
                    {
                        List<StorageFile> movingFiles = new ArrayList<>();
                        // Inserting at index 0 of an empty list gives a list holding just this one
                        // file.
                        movingFiles.add(0, moveStorageFile);
                        fragement.move(getCurrentDirectory(), movingFiles);
                    }
                    else
                    {
                        fragement.move(getCurrentDirectory(), null);
                    }
                    setShouldFinish(true);
                    finish();
                }
                else
                {
                    move(getCurrentDirectory(), getMovecheckedFiles());

                    // After a move made inside picker-move mode, the action type goes back to
                    // UPLOAD so the next Save takes the upload branch.
                    if(isPickerMoveMode())
                    {
                        setActionType(WebDavActionType.UPLOAD);
                        setPickerMoveMode(false);
                    }
                }
            }

            else if(WebDavActionType.UPLOAD == mActionType)
            {
                // Closes any swiped-open row before leaving down mode.
                if(getMFileLisView().hasItemViewOpen())getMFileLisView().closeAnimation();
                setPickerDownMode(false);
                setMFromPicker(true);
                // Set before the dispatch below; list() checks it to toast and close for
                // topic-detail targets, and a BUS_CONFIG_FILE_UPLOAD_CANCEL event sets it back to
                // UPLOAD.
                mActionType = WebDavActionType.UPLOADFINISH;
                // dispatch on the request code the target fragment opened the picker with
                switch (getTargetRequestCode())
                {
                    //Message
                case MessageListFragment.REQUEST_CODE_PICK_FOLDER:
                    // When the activity's modeFileUpload flag is set, the payload file is uploaded
                    // into this folder; otherwise the target fragment saves into it.
                    if(getBaseActivity().modeFileUpload) uploadFile(getCurrentDirectory());
                    else ((MessageListFragment) getTargetFragment()).save(getCurrentDirectory());
                    break;
                //Notice
                case NoticeDetailFragment.REQUEST_CODE_PICK_FOLDER:
                    if(getBaseActivity().modeFileUpload) uploadFile(getCurrentDirectory());
                    else
                    {
                        ((NoticeDetailFragment) getTargetFragment()).save(getCurrentDirectory());
                        changeViewMode();
                    }

                    break;
                //Topic
                case GroupTopicDetailFragment.REQUEST_CODE_PICK_FOLDER:
                    if(getBaseActivity().modeFileUpload) uploadFile(getCurrentDirectory());
                    else ((GroupTopicDetailFragment)getTargetFragment()).save(getCurrentDirectory());
                    break;
                // Here the URL file is saved by this fragment itself, and nothing happens when
                // fileUrl is empty.
                case Constants.REQUEST_CODE_PICK_FOLDER:
                    if(fileUrl != null && fileUrl.length() > 0)save(getCurrentDirectory());
                    break;
                //Collect
                case CollectedTopicFileLinkListFragment2.REQUEST_CODE_PICK_FOLDER:
                    // Cancel mode is set before the upload or save for this request code only.
                    setCancelMode();
                    if(getBaseActivity().modeFileUpload) uploadFile(getCurrentDirectory());
                    else ((CollectedTopicFileLinkListFragment2) getTargetFragment()).save(getCurrentDirectory());
                    break;
                }
                // Cleared after every UPLOAD dispatch, including request codes that match no case,
                // so a flag set once drives at most one upload.
                getBaseActivity().modeFileUpload = false;
            }
        }
        else
        {
            super.onControlClick(view);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, SlideItemView view, int position, long id)
    {
        // The tapped StorageFile is taken from the adapter by position.
        final StorageFile storageFile = (StorageFile) parent.getAdapter().getItem(position);

        // In multi-select, tapping a file toggles its checkbox; tapping a folder also reaches the
        // return, so folders are not opened while editing.
        if(isAttachmentPickerMode() && mAdapter.isEditMode())
        {
            if(!storageFile.isDir())
            {
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.file_check);
                checkbox.toggle();

                // Checked after the toggle: if the total would exceed the cap and the box has just
                // been checked, it is unchecked again and the limit alert is shown.
                if(ATTACHMENT_MAX_LIMIT < getAdapter().getCheckedItems().size() + getAddedAttachmentCount())
                {
                    if(checkbox.isChecked())
                    {
                        checkbox.setChecked(false);
                        showAlertInformDialog(getLocalizedString("txt_photo_upload_limit"));
                        return;
                    }
                }
                // Save is enabled only while at least one file is checked.
                if(mAdapter.getCheckedItems().isEmpty())
                {
                    mBtnSave.setEnabled(false);
                }
                else
                {
                    mBtnSave.setEnabled(true);
                }
            }
            return;
        }
        else if(isAttachmentPickerMode() && !storageFile.isDir())
        {

            // Single-tap attachment pick: a file is handled by request code, while a folder skips
            // this whole chain and is handled by the base onItemClick.
            switch (getTargetRequestCode())
            {
                case Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE:
                    // When a notification payload is pending, the file's name, path and size go to
                    // FileSendActivity and the current activity finishes instead of returning an
                    // attachment.
                    if(getBaseActivity().getNotificationPayload()!= null)
                    {
                        Intent intent = new Intent(getBaseActivity(), FileSendActivity.class);
                        intent.putExtra("FileName", storageFile.getFileName());
                        intent.putExtra("FilePath", storageFile.getPath());
                        intent.putExtra("FileSize", storageFile.getSize());
                        startActivity(intent);
                        getBaseActivity().finish();
                        return;
                    }

                    // A cached copy is looked for in the external cache directory under the
                    // lowercased file name; an existing non-empty copy is attached directly, and
                    // otherwise the file is downloaded.
                    File tempDir = getApplicationContext().getExternalCacheDir();
                    File tempFile = new File(tempDir, storageFile.getFileName().toLowerCase());

                    if(tempFile!= null && tempFile.exists() && tempFile.length() >0)
                    {
                        Attachment attachment = new Attachment();
                        attachment.setName(storageFile.getFileName());
                        attachment.setUri(tempFile.getPath());
                        attachment.setSize(storageFile.getSize());
                        // The attachment goes to the first target type that matches; the picker
                        // closes even if none does.
                        if(getTargetFragment() instanceof GroupTopicAddFragment)
                        {
                            ((GroupTopicAddFragment) getTargetFragment()).addFileStorageFile(attachment);
                        }
                        else if(getTargetFragment() instanceof GroupTopicDetailFragment)
                        {
                            ((GroupTopicDetailFragment) getTargetFragment()).addFileStorageFile(attachment);
                        }
                        else if(getTargetFragment() instanceof GroupTopicEditFragment)
                        {
                            ((GroupTopicEditFragment) getTargetFragment()).addFileStorageFile(attachment);
                        }
                        else if(getTargetFragment() instanceof NoticeEditFragment)
                        {
                            ((NoticeEditFragment) getTargetFragment()).addFileStorageFile(attachment);
                        }
                        else if(getTargetFragment() instanceof MessageAddFragment)
                        {
                            ((MessageAddFragment) getTargetFragment()).addFileStorageFile(attachment);
                        }
                        else if(getTargetFragment() instanceof MessageListFragment)
                        {
                            ((MessageListFragment) getTargetFragment()).addFileStorageFile(attachment, false);
                        }
                        setShouldFinish(true);
                        finish();
                    }
                    else
                    {
                        // The attachment is built only so that its size and name can be passed to
                        // the download task.
                        Attachment attachment = new Attachment();
                        attachment.setName(storageFile.getFileName());
                        attachment.setUri(tempFile.getPath());
                        attachment.setSize(storageFile.getSize());

                        // The download request sends headers for the token, the current folder and
                        // the file name; the task gets this fragment, a progress dialog, the
                        // title, size, name, upload-pic mode and error text before it starts.
                        ProgressDialog progressDialog = new ProgressDialog(getBaseActivity());
                        Map<String, String> headerData = new HashMap<String, String>();
                        headerData.put("token", getToken());
                        headerData.put("path", getCurrentDirectory());
                        headerData.put("name", storageFile.getFileName());
                        showLoadingBar();
                        FileFetcherTask2 fetcherTask = new FileFetcherTask2(FileStoragePickerFragement2.this, getRequestUrl(R.string.url_storage_get_file), progressDialog, headerData);
                        fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
                        fetcherTask.setFileSize(attachment.getSize());
                        fetcherTask.setFileName(attachment.getName());
                        fetcherTask.setUploadPicMode(true);
                        fetcherTask.setErrorMessage(getLocalizedString("1"));
                        fetcherTask.execute();
                    }
                    // Returns so the base click never runs once a file is picked, whether it was
                    // cached or is downloading.
                    return;
                // ID-only pick: the target receives the StorageFile itself; if the target matches
                // none of these types, control leaves the switch and the base onItemClick runs.
                case Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE_ID:

                    if(getTargetFragment() instanceof MessageListFragment)
                    {
                        ((MessageListFragment) getTargetFragment()).addFileStorageId(storageFile);
                        setShouldFinish(true);
                        finish();
                        return;
                    }
                    else if(getTargetFragment() instanceof GroupTopicAddFragment)
                    {
                        ((GroupTopicAddFragment) getTargetFragment()).addFileStorageId(storageFile);
                        setShouldFinish(true);
                        finish();
                        return;
                    }
                    else if(getTargetFragment() instanceof GroupTopicDetailFragment)
                    {
                        ((GroupTopicDetailFragment) getTargetFragment()).addFileStorageId(storageFile);
                        setShouldFinish(true);
                        finish();
                        return;
                    }

            }
        } else if (!storageFile.isDir() && (isPickerDownMode() || isPickerMoveMode()))
        {
            return;
        }
        super.onItemClick(parent, view, position, id);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, SlideItemView view, int position, long id)
    {
        // Returning true marks every long press as handled, so long presses never trigger any
        // action here.
        return true;

    }

    @Override
    public boolean onBackPressed()
    {
        // In file-upload mode, back is left unhandled when "SendFileMine" is true; otherwise it
        // finishes the whole activity. Outside that mode it is always unhandled.
        if(getBaseActivity().modeFileUpload )
        {
            if(getPreferenceManager().read("SendFileMine", false))
            {
                return false;
            }
            getBaseActivity().finish();
            return true;
        }
        return false;
    }

    /**
     * Used by the upload-result dialogs: when "SendFileMine" is true only this picker closes,
     * otherwise the whole activity finishes.
     */
    DialogInterface.OnClickListener listentoFinishing = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int whichButton)
        {
            boolean backToHome = getBaseActivity().getPreferenceManager().read("SendFileMine", false);
            log("sendMine = "+backToHome);
            if(backToHome)
            {
                FileStoragePickerFragement2.this.finish();
                return;
            }
            getBaseActivity().finish();
        }
    };
    @Override
    public boolean hasAuthority(AdapterView<?> parent, SlideItemView view, int position, long id)
    {
        // Items never grant authority in down mode; otherwise the base decides.
        if(isPickerDownMode())
        {
            return false;
        }
        return super.hasAuthority(parent, view, position, id);
    }

    @Override
    public boolean shouldDismissLoadingOnDestroy()
    {
        return false;
    }

    public WebDavActionType getActionType()
    {
        return mActionType;
    }

    public void setActionType(WebDavActionType actionType)
    {
        this.mActionType = actionType;
    }

    /**
     * Needs a non-empty fileUrl and a non-null, non-empty folder. It builds a Cookie header from
     * getDfToken, wraps it with the username and password credentials in a WebDAVOperation, and
     * runs a FileStorageUrlFileSaveJob with this fragment.
     */
    public void save(String currentDir)
    {
        showLoadingBar();
        if(StringUtils.isEmpty(fileUrl) || currentDir == null)
        {
            return;
        }
        else
        {
            // This catches the empty string, which the null check above lets through.
            if(TextUtils.isEmpty(currentDir))
                return;
            HashMap<String, String> setHeader = new HashMap<String, String>();
            setHeader.put("Cookie", "MLSTORAGE=" + getDfToken());
            FileStorageUrlFileSaveJob job = new FileStorageUrlFileSaveJob(fileUrl, currentDir, new WebDAVOperation(setHeader, getUsernamePasswordCredentials()), this);
            job.execute();
            log("save   fetcherTask.execute ()");
        }

    }

    /**
     * isPickFile is set before the permission check, so if permission is not yet granted the
     * PermissionPayload handler can call this again with the current folder.
     */
    protected void uploadFile(String currentDir)
    {
        log("uploadFile curr "+currentDir);
        isPickFile = true;
        if(!getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG))
        {
            return;
        }
        showLoadingBar();
        // The payload JSON is read again from preferences; its link path is both the file that
        // gets uploaded and the source of the size header.
        NotificationPayload payload = JSONParser.parse(getPreferenceManager().read("SendFilePayLoad", null),NotificationPayload.class);
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", getToken());
        map.put("path", currentDir);
        File file = new File(payload.getLinkFilePath());
        // Sent as a decimal string; File.length() gives 0 for a file that does not exist, so "0"
        // is sent then.
        map.put("fileSize", ""+file.length());
        map.put("appId", getPackageName());
        StoragePickerUploadFileJob job = new StoragePickerUploadFileJob(getBaseActivity(),getRequestUrl(R.string.url_storage_upload_file), map, payload.getLinkFilePath());
        // The job goes to JobRunner.runIfConnectedToNetwork rather than being executed directly.
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    @Override
    public void onEventMainThread(PermissionPayload payload)
    {
        // Permission results tagged for other fragments are ignored.
        if(!payload.getFragmentTAG().equalsIgnoreCase(TAG)) return;
        switch (payload.getPermissionType())
        {
            case STORAGE:
                // The upload is retried only when permission was granted and an upload was
                // waiting; the flag is cleared either way, so each result answers one request.
                if(payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED && isPickFile) uploadFile(getCurrentDirectory());
                isPickFile = false;
                break;
            default:
                break;
        }
    }
    @Override
    public synchronized void onEventMainThread(EventBuses.EventConfig paramEventConfig)
    {
        switch (paramEventConfig.getConfigType())
        {
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_FILE_LIST:
                super.onEventMainThread(paramEventConfig);
                break;
            // A refresh and a finished storage upload both leave down mode, switch to view mode,
            // hide the attachment row and list the current folder again.
            case EventBuses.EventConfig.BUS_CONFIG_FILESTORAGE_REFRESH:
                setPickerDownMode(false);
                setPickerViewMode(true);
                hideAttachmentTarget();
                list(getCurrentDirectory());
                break;
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_PICKER_UPLOAD_FILE:
                setPickerDownMode(false);
                setPickerViewMode(true);
                hideAttachmentTarget();
                // A response of "0" shows the saved message and any other response shows the error
                // message; both dialogs use listentoFinishing to close.
                if(paramEventConfig.getResponse().equals("0"))
                {
                    getBaseActivity().showAlertInformDialog(getBaseActivity().getLocalizedString("toast_filestorage_folder_saved"), listentoFinishing, true);
                }
                else
                    getBaseActivity().showAlertInformDialog(getBaseActivity().getLocalizedString("toast_filestorage_file_error"), listentoFinishing, true);
                break;
            case EventBuses.EventConfig.BUS_CONFIG_STORAGE_UPLOAD_FILE:
                setPickerDownMode(false);
                setPickerViewMode(true);
                hideAttachmentTarget();
                list(getCurrentDirectory());
                break;
            case EventBuses.EventConfig.BUS_CONFIG_FILE_UPLOAD_CANCEL:
                // A cancelled upload restores UPLOAD, so the next Save runs the upload dispatch
                // again instead of staying in UPLOADFINISH.
                mActionType = WebDavActionType.UPLOAD;
                break;
        }
    }

    /**
     * A non-null Attachment event goes to the first matching target type and the picker then
     * closes; a null one is ignored and the picker stays open.
     */
    public void onEventMainThread(Attachment attachment)
    {
        if(attachment != null)
        {
            if (getTargetFragment() instanceof GroupTopicDetailFragment)
            {
                ((GroupTopicDetailFragment) getTargetFragment()).addFileStorageFile(attachment);
            }
            else if(getTargetFragment() instanceof GroupTopicAddFragment)
            {
                ((GroupTopicAddFragment) getTargetFragment()).addFileStorageFile(attachment);
            }
            else if(getTargetFragment() instanceof GroupTopicEditFragment)
            {
                ((GroupTopicEditFragment) getTargetFragment()).addFileStorageFile(attachment);
            }
            else if(getTargetFragment() instanceof NoticeEditFragment)
            {
                ((NoticeEditFragment) getTargetFragment()).addFileStorageFile(attachment);
            }
            else if(getTargetFragment() instanceof MessageAddFragment)
            {
                ((MessageAddFragment) getTargetFragment()).addFileStorageFile(attachment);
            }
            else if(getTargetFragment() instanceof MessageListFragment)
            {
                ((MessageListFragment) getTargetFragment()).addFileStorageFile(attachment, false);
            }
            setShouldFinish(true);
            finish();
        }
    }
    /**
     * Shows a message in a dialog whose button closes the picker or the activity, as decided in
     * listentoFinishing.
     */
    private void showAlert(String message)
    {
        getBaseActivity().showAlertInformDialog(message, listentoFinishing, true);
    }
    ProgressDialog progressDialog = null;

}
