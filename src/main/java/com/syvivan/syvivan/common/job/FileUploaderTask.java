/*
 * Uploads one local file to a WebDAV destination in the background through a WebDAVOperation,
 * showing a horizontal progress dialog sized to the file. The constructor derives the file name
 * and size from the local path. setContext must supply the activity before execution, because
 * onPostExecute and the finishing listener call it. onPostExecute shows a success, error or
 * common-failure dialog. setFirstRunChk chooses between picker mode, which finishes the activity
 * or picker after the user confirms, and list mode, which refreshes the listing of the
 * destination. OnProgressListener turns chunk counts into cumulative progress updates.
 */
package com.syvivan.syvivan.common.job;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.fragment.BaseFragment;

import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.component.filestorage.fragment.FileStorageListFragement;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;

import java.io.File;
import java.util.Collections;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

/**
 * <pre>
 * 파일을 비동기 형태로 WebDAV 저장소에 업로드하는 클래스
 * <p/>
 * <p/>
 * Task flow
 * 1. onPreExecute()
 * 2. doInBackground()
 * 3. publishProgress()
 * 4. onProgressUpdate()
 * 5. onPostExecute()
 * <p/>
 * <p/>
 * </pre>
 *
 * @see FileStoragePickerFragement
 */

public class FileUploaderTask extends AsyncTask<Void, Long, WebDAVResult> {

    private static final int BUFFER_SIZE = 1048576; // 1MB
    /**
     * Only assigned through setContext; it stays null if setContext is not called.
     */
    BaseActivity mActivity;
    BaseFragment mFragment;
    private String destinationUri;
    private WebDAVOperation mDavOperation;
    private String localFilePath;
    private ProgressDialog progressDialog;
    private long fileSize;
    private String fileName;
    private String progessTitle;
    private String contentType;
    private boolean isDAVfile;
    private String errorMessage;
    /**
     * Listing fragment whose list(destinationUri) refreshes the view; in picker mode the listener
     * casts it to the picker fragment.
     */
    private FileStorageListFragement mFragement;
    private boolean mFileStoragePickerRunChk = true;//픽커의 처리완료후 액티비티를 닫거나 리스트를 리프레쉬 할지 선택
    /**
     * Passed as the third argument of showAlertInformDialog; setFirstRunChk sets it together with
     * mFileStoragePickerRunChk.
     */
    private boolean mFinishOnCancel = true; //픽커의 처리완료후 액티비티를 닫거나 리스트를 리프레쉬 할지 선택

    /**
     * Builds the WebDAV operation from the fragment's token, sent as a "MLSTORAGE=" cookie header,
     * and from its username and password credentials.
     */
    public FileUploaderTask(FileStorageListFragement fileStorageListPickerFragement, String localFilePath, String destinationUri, ProgressDialog progressDialog) {
        this(fileStorageListPickerFragement, localFilePath, destinationUri, progressDialog, new WebDAVOperation(
                Collections.singletonMap("Cookie", "MLSTORAGE=" + fileStorageListPickerFragement.getDfToken()),
                fileStorageListPickerFragement.getUsernamePasswordCredentials()));
    }

    public FileUploaderTask(FileStorageListFragement fileStorageListFragement, String localFilePath, String destinationUri, ProgressDialog progressDialog, WebDAVOperation davOperation) {

        this.mFragement = fileStorageListFragement;
        this.destinationUri = destinationUri;
        this.progressDialog = progressDialog;
        this.mDavOperation = davOperation;

        File file = new File(localFilePath);

        this.localFilePath = localFilePath;
        // Takes the text after the last '/', e.g. "/sdcard/docs/b.pdf" gives "b.pdf"; a path with
        // no slash is used whole.
        fileName = localFilePath.substring( localFilePath.lastIndexOf('/') + 1);

        // File.length() returns 0 for a missing file, which makes the dialog's maximum 0.
        fileSize = file.length();

        setDAVfile(davOperation != null);

        LoggingUtils.error(getClass().getName(), "filePath : " + localFilePath);

    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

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

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getProgessTitle());
        progressDialog.setMessage(getFileName());
        // The maximum is the byte count taken in the constructor, matching the byte totals sent by
        // OnProgressListener.
        progressDialog.setMax((int) getFileSize());
        progressDialog.show();
    }

    @Override
    protected WebDAVResult doInBackground(Void... params) {
        Log.e("upload ", localFilePath + " up " + destinationUri);
        // A trailing "/" is appended, so the destination is passed as a folder path.
        return uploadToDAV(localFilePath, Uri.parse(destinationUri + "/"));
    }

    /**
     * The preset UPLOAD result is replaced by whatever upload returns; any exception yields null,
     * which onPostExecute reports as a common failure.
     */
    private WebDAVResult uploadToDAV(String localPath, Uri destinationUri) {

        WebDAVResult result = new WebDAVResult();
        result.setActionType(WebDavActionType.UPLOAD);

        try {

            result = mDavOperation.upload(localPath, destinationUri.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Long... progress) {

        progressDialog.setProgress(progress[0].intValue());

    }

    @Override
    protected void onPostExecute(WebDAVResult result) {

        // The branch depends on the constructor's destination field, not on the upload result;
        // with no destination the dialog stays open with the name and message.
        if (destinationUri == null) {
            //업로드 대상 경로가 없는 경우
            String message = String.format("%s \n %s", getFileName(), getErrorMessage());
            progressDialog.setMessage(message);
        } else {

            LoggingUtils.error(getClass().getName(), "cache file uri : " + destinationUri);

            progressDialog.dismiss();

            // In picker mode the Back key finishes the activity; any other key, or any key outside
            // picker mode, refreshes the listing.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    if (mFileStoragePickerRunChk && keyCode == KeyEvent.KEYCODE_BACK) {//픽커런중 and  onKey 이벤트 Back 키

                        mActivity.finish();
                        return true;
                    } else {
                        mFragement.list(destinationUri);//list 목록 refresh 처리
                    }
                    return false;
                }
            });

            // A null result means an exception; a non-null result that is not OK gets the
            // file-error dialog.
            if (result == null) {//실패케이스 처리
                mActivity.showCommonTransactionFailure();
            } else if (result.isOK() == true) {//성공케이스 처리
                mActivity.showAlertInformDialog(mActivity.getLocalizedString("toast_filestorage_folder_saved"), listentoFinishing, mFinishOnCancel);//파일저장소에 파일이 저장되었습니다. 
            } else {
                mActivity.showAlertInformDialog(mActivity.getLocalizedString("toast_filestorage_file_error"), listentoFinishing, mFinishOnCancel);//파일저장소에 파일 에러났습니다. 
            }

            // List mode refreshes right away; picker mode leaves the next step to
            // listentoFinishing.
            if (!mFileStoragePickerRunChk) {
                mFragement.list(destinationUri);//list 목록 refresh 처리
            }
        }

    }

    /**
     * Returns a plain client for "http"; for any other scheme it registers a global "https"
     * protocol whose port is the Uri's port, or 443 when none is given.
     */
    HttpClient getHttpClient(String uri) {
        Uri destUri = Uri.parse(uri);
        if (destUri == null) {
            destUri = Uri.EMPTY;
        }

        String protocol = destUri.getScheme().toLowerCase();
        int port = destUri.getPort();

        if ("http".equals(protocol)) {
            return new HttpClient();
        } else {
            if (port < 0) {
                port = 443;
            }
            HttpClient httpClient = new HttpClient();
            Protocol https = new Protocol("https", new SSLProtocolSocketFactory(), port);
            Protocol.registerProtocol("https", https);

            return httpClient;
        }
    }

    /**
     * Keeps a running total, so counts of 1024 and then 512 publish 1024 and then 1536;
     * showProgress instead publishes the given total as is.
     */
    public class OnProgressListener {
        long currSize = 0;

        OnProgressListener() {
            currSize = 0;
        }

        public void OnProgress(int count) {
            currSize += count;
            publishProgress(currSize);
        }

        public void showProgress(long currSize) {
            publishProgress(currSize);
        }
    }

    //픽커 처리완료 후 액티비티 종료 및 리스트 refresh 를 핸들링한다. 
    DialogInterface.OnClickListener listentoFinishing = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // In picker mode a true "SendFileMine" preference closes the picker fragment without a
            // refresh; otherwise the activity is finished and the listing is still refreshed.
            if (mFileStoragePickerRunChk) {
                if (mActivity.getPreferenceManager().read("SendFileMine", false)) {
                    ((FileStoragePickerFragement) mFragement).finish();
                    return;
                } else {
                    mActivity.finish();
                }
            }
            mFragement.list(destinationUri);//list 목록 refresh 처리

        }
    };

    /**
     * Must be called before execute(), since onPostExecute uses the activity.
     */
    public void setContext(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }


    /**
     * Sets both the picker-mode flag and the flag passed to the alert dialog.
     */
    public void setFirstRunChk(boolean firstRunChk) {
        mFileStoragePickerRunChk = firstRunChk;
        mFinishOnCancel = firstRunChk;
    }
}
