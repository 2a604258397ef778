/*
 * The constructor takes the activity, the application context and the destination from the
 * fragment, so the fragment must already be attached when the task is created. doInBackground runs
 * on a worker thread and sends the files one after another through the WebDAVOperation.
 * onPostExecute then runs on the UI thread with the last result alone. The upload step turns
 * exceptions into a null result, and that null then leads to the common transaction-failure
 * dialog.
 */
package com.syvivan.syvivan.component.filestorage.job;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.component.filestorage.fragment.FileStorageListFragement;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;

import java.util.ArrayList;

/**
 * Uploads each local path passed to execute into destinationUri on WebDAV, then either refreshes
 * the fragment's listing or shows a toast; a failed upload shows an error.
 */
public class FileStorageUploaderTask extends AsyncTask<String, Long, WebDAVResult> {
    private ArrayList<String> localFilePathArray = new ArrayList<String>();
    private String localFilePath;
    private String destinationUri;
    private String contentType;
    private long fileSize;
    private String fileName;
    private String progessTitle;
    private boolean isDAVfile;
    private String errorMessage;
    private Context mContext;
    private WebDAVOperation mDavOperation;
    private FileStorageListFragement mFragement;
    private BaseActivity mBaseActivity;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getProgessTitle() {
        return progessTitle;
    }

    public void setProgessTitle(String progessTitle) {
        this.progessTitle = progessTitle;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean isDAVfile() {
        return isDAVfile;
    }

    public void setDAVfile(boolean isDAVfile) {
        this.isDAVfile = isDAVfile;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    BaseActivity mActivity;

    public FileStorageUploaderTask(FileStorageListFragement fragement,
                                   String destinationUri) {
        this(fragement, destinationUri, null);
    }

    public FileStorageUploaderTask(FileStorageListFragement fragement,
                                   String destinationUri, WebDAVOperation operation) {
        super();
        // The activity is captured once here and used later in onPostExecute for the dialogs and
        // localized strings.
        mBaseActivity = fragement.getBaseActivity();
        mContext = fragement.getApplicationContext();
        mFragement = fragement;
        this.destinationUri = destinationUri;
        mDavOperation = operation;
        // isDAVfile only records whether a WebDAVOperation was supplied; with the two-argument
        // constructor it is false and mDavOperation stays null.
        setDAVfile(operation != null);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected WebDAVResult doInBackground(String... files) {
        WebDAVResult result = null;
        for (String file : files) {
            Log.e("upload ", file + " up " + destinationUri);
            // The trailing slash marks the destination as a folder; for example, /docs is passed
            // as /docs/.
            result = uploadToDAV(file, Uri.parse(destinationUri + "/"));
        }
        return result;
    }

    /**
     * The prefilled UPLOAD result is replaced by what upload returns, or by null when it throws,
     * for instance when no WebDAVOperation was given.
     */
    private WebDAVResult uploadToDAV(String uri, Uri destUri) {
        WebDAVResult result = new WebDAVResult();
        result.setActionType(WebDavActionType.UPLOAD);
        try {
            result = mDavOperation.upload(uri, destUri.toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;

    }

    @Override
    protected void onPostExecute(WebDAVResult result) {
        LoggingUtils.error(this.getClass().getName(), "cache file uri : " + destinationUri);
        // A result that is not OK shows the storage's file error.
        if (result == null) {
            mBaseActivity.showCommonTransactionFailure();
        } else if (result.isOK()) {
            // A fragment without a tag only gets a toast. A tagged fragment has its flag set
            // first, so it is in place when list reloads destinationUri.
            if (mFragement.getTag() == null) {
                Toast.makeText(mContext, mBaseActivity.getLocalizedString("toast_filestorage_folder_saved"),
                        Toast.LENGTH_LONG).show();
            } else {
                mFragement.mFileListTaskChk = true;
                mFragement.list(destinationUri);
            }
        } else {
            mBaseActivity.showAlertInformDialog(mBaseActivity.getLocalizedString("toast_filestorage_file_error"));
        }
    }
}
