/*
 * Downloads one file by POSTing to a URL and saves it in the app's external cache, or in the
 * public DCIM folder in down mode. It then hands the file to a mail app, posts it as an attachment
 * in upload mode, or just confirms the download. The work follows the AsyncTask order.
 * onPreExecute sets up and shows the caller's ProgressDialog, doInBackground streams the body to
 * disk while publishing byte counts, onProgressUpdate moves the bar, and onPostExecute chooses the
 * follow-up from openEmail's result code. The dialog is shared state: it supplies the Context for
 * folders and intents, its max marks completion, and cancelling it sets isCancel, which the copy
 * loop polls. The file name must be set before execute(), because the target path is built from
 * it.
 */
package com.syvivan.syvivan.common.job;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

public class FileFetcherMailTask2 extends AsyncTask<Void, Long, Uri> {

    private static final int BUFFER_SIZE = 1024 * 1024;
    private static Map<String, Integer> sFileTypeMapping = new HashMap<String, Integer>();
    private BaseModalFragment mFragment;

    private String url;
    /**
     * Expected byte count. It sets the dialog's max, picks the bar style, and is compared with an
     * existing file's length to decide whether that copy can be reused.
     */
    private long fileSize;
    private String errorMessage;
    private String fileName;
    private boolean uploadPicMode = false;
    /**
     * When both flags are set, downMode wins in openEmail. It also moves the target folder from
     * the external cache to public DCIM.
     */
    private boolean downMode = false;
    /**
     * Overwritten in the background with the resolved target path. In upload mode it becomes the
     * posted Attachment's URI.
     */
    private String fileLocalPath;
    private ProgressDialog progressDialog;
    private String progessTitle;
    private Map<String, String> mParams;

    /**
     * Written on the UI thread by the dialog's cancel listener and read on the worker thread
     * inside the copy loop, hence volatile.
     */
    private volatile boolean isCancel;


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

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public String getProgessTitle() {
        return progessTitle;
    }

    public void setProgessTitle(String progessTitle) {
        this.progessTitle = progessTitle;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }



    static {
        sFileTypeMapping.put("png", R.drawable.fs_image);
        sFileTypeMapping.put("jpg", R.drawable.fs_image);
        sFileTypeMapping.put("jpeg", R.drawable.fs_image);
        sFileTypeMapping.put("gif", R.drawable.fs_image);
        sFileTypeMapping.put("titff", R.drawable.fs_image);
    }

    /**
     * pParams is forwarded unchanged as the map argument of connectFile. The three-argument
     * constructor passes null.
     */
    public FileFetcherMailTask2(BaseModalFragment fragment, String url, ProgressDialog dialog,
                                Map<String, String> pParams) {
        super();
        this.mFragment = fragment;
        this.url = url;
        this.progressDialog = dialog;
        this.mParams = pParams;
        LoggingUtils.error(getClass().getName(), "url : " + this.url);
    }

    public boolean isUploadPicMode() {
        return uploadPicMode;
    }

    public void setUploadPicMode(boolean uploadPicMode) {
        this.uploadPicMode = uploadPicMode;
    }

    public boolean isDownMode() {
        return downMode;
    }

    public void setDownMode(boolean downMode) {
        this.downMode = downMode;
    }

    public FileFetcherMailTask2(BaseModalFragment fragment, String url, ProgressDialog dialog) {
        this(fragment, url, dialog, null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A size of 0 or 1 counts as unknown, so an indeterminate spinner is shown instead of a
        // bar.
        if (fileSize > 1) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setTitle(getProgessTitle());
        progressDialog.setMessage(getFileName());
        // Casting to int makes the max, and each progress value in onProgressUpdate, wrap for
        // files larger than Integer.MAX_VALUE bytes.
        progressDialog.setMax((int) getFileSize());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isCancel = true;
            }
        });
        progressDialog.show();

    }

    @Override
    protected Uri doInBackground(Void... pVoid) {
        return loadGetStorageFile();

    }

    /**
     * Returns a file URI on success. It returns null when the user cancels or any exception
     * occurs; the stack trace is printed and errorMessage is left as it was, so onPostExecute
     * shows the failure text.
     */
    private Uri loadGetStorageFile() {
        HttpConnector mConnector = new HttpConnector();
        try {
            StringUtils.isUrlSpacebarParser(url);
            // The request is sent before the reuse check, so even a reused local copy costs one
            // round trip. The outer finally releases the connection on every path.
            HttpResponse resp = mConnector.connectFile(url, mParams, "POST", null);

            // The lowercased name is the on-disk name, so "Report.PDF" and "report.pdf" resolve to
            // the same file.
            String fileName = getFileName().toLowerCase();
            File root = null;
            if (downMode) {
                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            } else {
                root = progressDialog.getContext().getExternalCacheDir();
            }

            // A name that canonicalizes outside root throws IOException here, which the outer
            // catch turns into a null result.
            File cacheFile = resolveInside(root, fileName);
            fileLocalPath = cacheFile.getPath();

            // reuse an already complete local copy
            if (cacheFile.exists() && this.fileSize == cacheFile.length()) {
                // Reports the dialog's max so the bar shows full before the early return.
                publishProgress((long) progressDialog.getMax());
                return Uri.fromFile(cacheFile);
            }

            InputStream contentStream = resp.getEntity().getContent();
            BufferedInputStream mInputStream = new BufferedInputStream(contentStream);

            OutputStream cacheFileOut = null;
            try {
                cacheFileOut = new FileOutputStream(cacheFile, false);

                byte data[] = new byte[1024];

                long totalReaded = 0;
                int bytesRead = 0;

                while ((bytesRead = mInputStream.read(data)) != -1) {
                    // Cancellation is noticed only after a read returns. The partial file is
                    // deleted, and the finally blocks still close both streams and the connection.
                    if (isCancel) {
                        cacheFile.delete();
                        return null;
                    }

                    totalReaded += bytesRead;

                    publishProgress(Long.valueOf(totalReaded));
                    cacheFileOut.write(data, 0, bytesRead);

                }


                // Fills the bar to max whatever byte count arrived, for example when the server
                // sent fewer bytes than fileSize.
                publishProgress((long) progressDialog.getMax());
                cacheFileOut.flush();
            } finally {
                // The nested finally closes the input stream even when closing the output stream
                // throws.
                try {
                    if (cacheFileOut != null) {
                        cacheFileOut.close();
                    }
                } finally {
                    mInputStream.close();
                }
            }


            return Uri.fromFile(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mConnector.closeConnection();
        }

        return null;
    }

    /**
     * Builds root/name and throws IOException unless the canonical path starts with root's
     * canonical path plus a separator. For example, root /cache with name "../x" canonicalizes to
     * /x, which does not start with "/cache/", so it throws. The trailing separator keeps a
     * sibling such as /cache2/x from matching /cache. A null root falls back to the canonical
     * current directory.
     */
    private static File resolveInside(File root, String name) throws IOException {
        File file = new File(root, name);
        String base = (root != null ? root : new File("")).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("File name leaves the target folder: " + name);
        }
        return file;
    }


    @Override
    protected void onProgressUpdate(Long... values) {
        progressDialog.setProgress(values[0].intValue());
    }

    @Override
    protected void onPostExecute(Uri pUri) {
        // On failure the dialog stays open showing the name and errorMessage. String.format prints
        // "null" when no message was set, and the user has to dismiss the dialog.
        if (pUri == null) {
            String errorMessage = String.format("%s \n %s", getFileName(),
                    getErrorMessage());
            progressDialog.setMessage(errorMessage);
            return;
        }

        // Set before any external activity is started below.
        if (null != mFragment.getBaseActivity()) {
            mFragment.getBaseActivity().setBypassesPasslock(true);
        }

        LoggingUtils.error(getClass().getName(), "cache file uri : " + pUri);

        // If the dialog was cancelled or dismissed meanwhile, nothing is opened or posted.
        if (!progressDialog.isShowing()) {
            return;
        }

        int result = openEmail(progressDialog.getContext(), pUri, uploadPicMode, downMode);
        // -4 posts a toast and then falls through to the dismiss shared with 0 and default. -3
        // posts an Attachment carrying the name, the resolved path and the expected size.
        switch (result) {
            case -4:
                EventBuses.BUS_CONFIG.post(new ToastPayload("", "다운완료"));
            case 0:
            default:
                progressDialog.dismiss();
                break;
            case -2:
                EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_invalid_filetype"));
                progressDialog.dismiss();
                break;
            case -1:
                EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_invalid_file"));
                progressDialog.dismiss();
                break;
            case -3:

                Attachment attachmentAdapter = new Attachment();
                attachmentAdapter.setName(this.fileName);
                attachmentAdapter.setUri(fileLocalPath);
                attachmentAdapter.setSize(fileSize);
                EventBuses.BUS_CONFIG.post(attachmentAdapter);
                progressDialog.dismiss();
        }


    }

    /**
     * @return <div>0 : 성공</div>
     * <div>-1 : 파일 URI가 없음</div>
     * <div>-3 : 업로드 모드</div>
     * <div>-4 : 다운로드 모드</div>
     */
    private int openEmail(Context pContext, Uri pLocalPath, boolean isUploadMode, boolean isDownMode) {
        // The mode flags are checked before the URI, so with both set the result is -4.
        if (isDownMode) {
            return -4;
        }
        if (isUploadMode) {
            return -3;
        }

        if (pLocalPath == null) {
            return -1;
        }

        boolean useFileProvider = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        if (useFileProvider) {
            String cacheFileName = pLocalPath.getLastPathSegment();
            File root = progressDialog.getContext().getExternalCacheDir();
            File cacheFile = new File(root, cacheFileName);

            pLocalPath = FileProvider.getUriForFile(mFragment.getBaseActivity(), mFragment.getApplicationContext().getPackageName() + ".FileProvider", cacheFile);
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        // This type makes only apps that handle email messages match the send intent, with the
        // file attached as EXTRA_STREAM.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_STREAM, pLocalPath);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        pContext.startActivity(emailIntent);
        return 0;
    }


}
