/*
 * Fetches one remote file to local storage and then installs it, opens it in a viewer, posts it as
 * an attachment, or just keeps it. doInBackground picks one of three loaders. loadFileProgress
 * (token header, POST, cancellable, reuses a copy whose length equals fileSize) runs when
 * downloadProgress is set. Otherwise loadDAVfile runs when a WebDAVOperation was given, and
 * otherwise loadHttpFile (token header, GET). Each loader writes to the external cache, or to a
 * public folder in down mode, records the path in fileLocalPath and returns a file URI or null.
 * onPostExecute installs .apk files directly, or maps openFileInViewer's result code to an action.
 * The ProgressDialog serves as Context, progress display and cancel signal throughout.
 */
package com.syvivan.syvivan.common.job;

import static com.syvivan.syvivan.common.util.Utils.closeQuietly;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.adapter.FileStorageAdapter;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

public class FileFetcherTask extends AsyncTask<Void, Long, Uri> {
    private static final int BUFFER_SIZE = 1024 * 1024;
    private BaseModalFragment mFragment;
    /**
     * Non-null only for WebDAV fetches. loadDAVfile reads the file through its get(url).
     */
    private WebDAVOperation mDavOperation;
    private String url;
    private long fileSize;
    private String errorMessage;
    private String fileName;
    private boolean isDAVfile;
    /**
     * Set by the dialog's cancel listener. Only loadFileProgress polls it, so the other two
     * loaders run to the end after a cancel.
     */
    volatile boolean isCancel = false;
    private boolean uploadPicMode = false;
    private boolean downMode = false;
    /**
     * Takes precedence over isDAVfile in doInBackground, routing even a WebDAV-constructed task to
     * the HTTP POST loader.
     */
    private boolean downloadProgress = false;
    private String fileLocalPath;
    private ProgressDialog progressDialog;
    private String progessTitle;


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

    public boolean isDAVfile() {
        return isDAVfile;
    }

    public void setDAVfile(boolean davfile) {
        isDAVfile = davfile;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    private static Map<String, Integer> sFileTypeMapping = new HashMap<String, Integer>();

    static {
        sFileTypeMapping.put("png", R.drawable.fs_image);
        sFileTypeMapping.put("jpg", R.drawable.fs_image);
        sFileTypeMapping.put("jpeg", R.drawable.fs_image);
        sFileTypeMapping.put("gif", R.drawable.fs_image);
        sFileTypeMapping.put("titff", R.drawable.fs_image);
    }

    /**
     * A non-null webDAVOperation selects the WebDAV loader unless downloadProgress is set later.
     */
    public FileFetcherTask(BaseModalFragment fragment, String url, ProgressDialog dialog,
                           WebDAVOperation webDAVOperation) {
        super();
        this.mFragment = fragment;
        this.url = url;
        this.progressDialog = dialog;
        this.mDavOperation = webDAVOperation;
        setDAVfile(webDAVOperation != null);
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

    public boolean isDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(boolean downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public FileFetcherTask(BaseModalFragment fragment, String url, ProgressDialog dialog) {
        this(fragment, url, dialog, null);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A size of 0 or 1 counts as unknown and gets a spinner. As with setMax below, sizes over
        // Integer.MAX_VALUE wrap when cast to int.
        if (fileSize > 1) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setTitle(getProgessTitle());
        progressDialog.setMessage(getFileName());
        progressDialog.setMax((int) getFileSize());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                isCancel = true;
            }
        });

        // Shows the dialog only when it is not already visible, so a dialog the caller has already
        // shown is reused as is.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    protected Uri doInBackground(Void... pVoid) {
        if (isDownloadProgress()) {
            return loadFileProgress();
        } else {
            if (isDAVfile()) {
                return loadDAVfile();
            } else {
                return loadHttpFile();
            }
        }
    }

    /**
     * Takes the on-disk name from the URL's last path segment, not from fileName. Down mode here
     * targets the public Downloads folder rather than DCIM.
     */
    private Uri loadDAVfile() {
        Uri uri = Uri.parse(url);

        String fileName = uri.getLastPathSegment();

        String fileExtenion = FileStorageAdapter.getFileExtension(url);
        // The looked-up id only feeds the reuse test below, where any nonzero id counts as a known
        // file type.
        int imageResourceId = FileStorageAdapter.sFileTypeMapping.get(fileExtenion);

        FileOutputStream cacheFileOut = null;

        File cacheFile;
        File root = null;
        if (downMode) {
            root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        } else {
            root = mFragment.getApplicationContext().getExternalCacheDir();
        }
        try {
            // A name escaping root is caught here and returned as null, before any network read.
            cacheFile = resolveInside(root, fileName.toLowerCase());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        fileLocalPath = cacheFile.getPath();
        // An existing non-empty file is reused when its extension has a nonzero id or BitmapUtils
        // accepts it as an image. Unlike the HTTP loaders, its length is not compared with
        // fileSize.
        if (cacheFile.exists()
                && cacheFile.length() > 0
                && (imageResourceId != 0 || BitmapUtils.LocalImageBitmapAvailable(cacheFile.toString()))) {
            publishProgress((long) progressDialog.getMax());

            LoggingUtils.error(getClass().getName(), "file size : " + cacheFile.length());
            return Uri.fromFile(cacheFile);
        }

        InputStream mInputStream = null;
        // A null stream from the WebDAV operation ends the load with a null result and no file
        // written.
        mInputStream = mDavOperation.get(url);

        if (null == mInputStream) {
            return null;
        }

        // Both sides use 1 MB buffers, so progress is published at most once per read of up to
        // BUFFER_SIZE bytes.
        mInputStream = new BufferedInputStream(mInputStream, BUFFER_SIZE);

        try {
            cacheFileOut = new FileOutputStream(cacheFile, false);
            BufferedOutputStream bos = new BufferedOutputStream(cacheFileOut, BUFFER_SIZE);

            byte data[] = new byte[BUFFER_SIZE];
            long totalReaded = 0;
            int nRead = 0;
            // This loop does not check isCancel.
            while (-1 != (nRead = mInputStream.read(data))) {
                bos.write(data, 0, nRead);
                totalReaded += nRead;
                publishProgress(Long.valueOf(totalReaded));
            }

            publishProgress((long) progressDialog.getMax());
            bos.flush();
            bos.close();
            mInputStream.close();

            LoggingUtils.error(getClass().getName(), "file size : " + cacheFile.length());
            return Uri.fromFile(cacheFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // On success the streams are already closed and these calls repeat the close. On an
            // exception they are the only close.
            closeQuietly(cacheFileOut);
            closeQuietly(mInputStream);
        }


        return null;
    }


    /**
     * Sends the fragment's token as a header rather than caller parameters. On failure it stores
     * e.toString() in errorMessage unless a message was already set, so onPostExecute can show the
     * cause.
     */
    private Uri loadFileProgress() {

        HttpConnector mConnector = new HttpConnector();
        BufferedInputStream mInputStream = null;
        OutputStream cacheFileOut = null;
        try {
            // The URL returned by isUrlSpacebarParser is the one actually requested.
            String requestUrl = StringUtils.isUrlSpacebarParser(url);

            // server 114 serves the file through its view variant
            if (ThemeManager.getInstance(mFragment.getContext()).get().getServerNo() == 114) {
                requestUrl += "?type=view";
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("token", mFragment.getToken());
            // The request is made before the reuse check below, so a reused copy still costs one
            // round trip.
            HttpResponse resp = mConnector.connectFile(requestUrl, headers, "POST", null);

            File cacheFile;
            String fileName = getFileName().toLowerCase();
            File root = null;
            if (downMode) {
                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            } else {
                root = progressDialog.getContext().getExternalCacheDir();
            }

            // The lowercased fileName becomes the on-disk name. An escaping name throws and is
            // reported through errorMessage.
            cacheFile = resolveInside(root, fileName);
            fileLocalPath = cacheFile.getPath();

            // reuse an already complete local copy
            if (cacheFile.exists() && this.fileSize == cacheFile.length()) {
                // Fills the bar before the early return. The finally block still closes the
                // connection.
                publishProgress((long) progressDialog.getMax());
                return Uri.fromFile(cacheFile);
            }

            InputStream contentStream = resp.getEntity().getContent();
            mInputStream = new BufferedInputStream(contentStream);

            cacheFileOut = new FileOutputStream(cacheFile, false);

            byte data[] = new byte[1024];

            long totalReaded = 0;
            int bytesRead = 0;

            while ((bytesRead = mInputStream.read(data)) != -1) {
                // Polled after each 1 KB read. A cancel deletes the partial file, and the finally
                // block closes streams and connection.
                if (isCancel) {
                    cacheFile.delete();
                    return null;
                } else {
                    totalReaded += bytesRead;

                    publishProgress(Long.valueOf(totalReaded));
                    cacheFileOut.write(data, 0, bytesRead);
                }
            }

            // Fills the bar to max even when fewer than fileSize bytes arrived.
            publishProgress((long) progressDialog.getMax());
            cacheFileOut.flush();
            cacheFileOut.close();

            mInputStream.close();

            return Uri.fromFile(cacheFile);
        } catch (Exception e) {
            if (errorMessage == null) errorMessage = e.toString();
            Log.e("Error: ", String.valueOf(e.getMessage()), e);
        } finally {
            closeQuietly(cacheFileOut);
            closeQuietly(mInputStream);
            mConnector.closeConnection();
        }

        return null;
    }


    /**
     * Has no reuse check: the target file is overwritten on every run. Any exception, including a
     * name leaving the folder, yields null with errorMessage left unchanged.
     */
    private Uri loadHttpFile() {
        HttpConnector mConnector = new HttpConnector();

        String requestUrl = StringUtils.isUrlSpacebarParser(url);
        InputStream rawStream = null;
        FileOutputStream cacheFileOut = null;
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("token", mFragment.getToken());
            // connect returns the response body directly as a stream.
            rawStream = mConnector.connect(requestUrl, headers, "GET");

            rawStream = new BufferedInputStream(rawStream, BUFFER_SIZE);
            File cacheFile;
            File root = null;

            if (downMode) {
                root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            } else {
                root = progressDialog.getContext().getExternalCacheDir();
            }

            // Same name rule as loadFileProgress: the lowercased fileName resolved under root.
            cacheFile = resolveInside(root, getFileName().toLowerCase());
            fileLocalPath = cacheFile.getPath();


            cacheFileOut = new FileOutputStream(cacheFile, false);
            BufferedOutputStream bos = new BufferedOutputStream(cacheFileOut, BUFFER_SIZE);

            byte data[] = new byte[BUFFER_SIZE];
            long totalReaded = 0;
            int nRead = 0;
            while (-1 != (nRead = rawStream.read(data))) {
                bos.write(data, 0, nRead);
                totalReaded += nRead;
                publishProgress(Long.valueOf(totalReaded));
            }

            // Reports the dialog's max so the bar shows full whatever the byte count.
            publishProgress((long) progressDialog.getMax());
            bos.flush();
            bos.close();
            rawStream.close();

            LoggingUtils.error(getClass().getName(), "file size : " + cacheFile.length());
            return Uri.fromFile(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // On success these repeat the closes above. On an exception they are the only close,
            // and the connection is released either way.
            closeQuietly(cacheFileOut);
            closeQuietly(rawStream);
            mConnector.closeConnection();
        }

        return null;
    }

    /**
     * Same containment rule as in the mail variant: the canonical target must start with the
     * canonical root plus a separator, e.g. "../x" under /cache throws. A null root falls back to
     * the current directory.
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
        // Narrows to int, matching the int max set in onPreExecute.
        progressDialog.setProgress(values[0].intValue());
    }

    @Override
    protected void onPostExecute(Uri pUri) {
        // The dialog stays open with the name and errorMessage. For loadFileProgress failures that
        // message is the exception text; otherwise it may print "null".
        if (pUri == null) {
            String errorMessage = String.format("%s \n %s", getFileName(),
                    getErrorMessage());
            progressDialog.setMessage(errorMessage);
            return;
        }

        LoggingUtils.error(getClass().getName(), "cache file uri : " + pUri);

        if (null != mFragment.getBaseActivity()) {
            mFragment.getBaseActivity().setBypassesPasslock(true);
        }
        // A cancelled or dismissed dialog stops all follow-up actions.
        if (!progressDialog.isShowing()) {
            return;
        }

        // Outside down mode, a URI ending in .apk skips openFileInViewer and launches the package
        // installer. From API 24 it is re-addressed through the FileProvider, using its name in
        // the external cache dir, where every loader writes when downMode is off.
        if (!downMode) {
            if (pUri.toString().endsWith(".apk")) {
                boolean useFileProvider = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
                if (useFileProvider) {
                    String cacheFileName = pUri.getLastPathSegment();
                    File root = progressDialog.getContext().getExternalCacheDir();
                    File cacheFile = new File(root, cacheFileName);

                    pUri = FileProvider.getUriForFile(mFragment.getBaseActivity(), mFragment.getApplicationContext().getPackageName() + ".FileProvider", cacheFile);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(pUri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The dialog is dismissed before the installer starts, and no toast or attachment
                // event is posted for this path.
                progressDialog.dismiss();
                mFragment.startActivity(intent);
                return;
            }
        }

        int result = openFileInViewer(progressDialog.getContext(), pUri, uploadPicMode, downMode);
        // -5 posts an Attachment that also carries the file URI as its PDF URI. -4 posts a toast
        // and falls through to the shared dismiss. -2 and -1 post error toasts. -3 posts a plain
        // Attachment.
        switch (result) {
            case -5:
                Attachment groupItem = new Attachment();
                groupItem.setName(this.fileName);
                groupItem.setUri(fileLocalPath);
                groupItem.setPdfUri(pUri);
                groupItem.setSize(fileSize);
                EventBuses.BUS_CONFIG.post(groupItem);
                progressDialog.dismiss();
                break;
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
     * <div>-2 : 여는 파일 타입에 해당되는 application을 찾을 수 없음.</div>
     * <div>-3 : 업로드 모드</div>
     * <div>-4 : 다운로드 모드</div>
     * <div>-5 : 114 서버의 PDF 파일</div>
     */
    private int openFileInViewer(Context pContext, Uri pLocalPath, boolean isUploadMode, boolean isDownMode) {
        // The mode flags are checked before the URI, so down mode wins when both are set.
        if (isDownMode) {
            return -4;
        }
        if (isUploadMode) {
            return -3;
        }

        if (pLocalPath == null) {
            return -1;
        }

        // The extension is whatever follows the last '.', lowercased: "Report.tar.GZ" gives "gz".
        // With no dot, lastIndexOf returns -1, so the whole name becomes the extension, e.g.
        // "readme" gives "readme".
        String cacheFileName = pLocalPath.getLastPathSegment();
        String fileExtenion = cacheFileName.substring(cacheFileName.lastIndexOf(".") + 1,
                cacheFileName.length()).toLowerCase();
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(fileExtenion);

        // The hard-coded types apply only when MimeTypeMap knows none. Any other unknown extension
        // leaves mimeType null, so the intent carries only the URI.
        if (mimeType == null) {
            if (fileExtenion.equalsIgnoreCase("hwp")) {
                mimeType = "application/x-hwp";
            }
            if (fileExtenion.equalsIgnoreCase("xls") || fileExtenion.equalsIgnoreCase("xlsx") || fileExtenion.equalsIgnoreCase("xlsm")) {
                mimeType = "application/vnd.ms-excel";
            }
            if (fileExtenion.equalsIgnoreCase("doc") || fileExtenion.equalsIgnoreCase("docx")) {
                mimeType = "application/msword";
            }
            if (fileExtenion.equalsIgnoreCase("ppt") || fileExtenion.equalsIgnoreCase("pptx")) {
                mimeType = "application/vnd.ms-powerpoint";
            }
        }
        LoggingUtils.error("openFileInViewer", pLocalPath.toString());
        LoggingUtils.error("openFileInViewer", "filename : " + cacheFileName + ", fileExtenion : "
                + fileExtenion);


        // With server number 114, a PDF is not opened here: -5 makes onPostExecute post it as an
        // Attachment instead.
        if (ThemeManager.getInstance(mFragment.getContext()).get().getServerNo() == 114 && fileExtenion.equals("pdf")) {
            return -5;
        }

        boolean useFileProvider = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (useFileProvider) {
            File root = progressDialog.getContext().getExternalCacheDir();
            File cacheFile = new File(root, cacheFileName);

            pLocalPath = FileProvider.getUriForFile(mFragment.getBaseActivity(), mFragment.getApplicationContext().getPackageName() + ".FileProvider", cacheFile);
        }

        intent.setDataAndType(pLocalPath, mimeType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // When no installed app handles this URI and type, the result is -2, which onPostExecute
        // shows as an invalid-file-type toast.
        try {
            pContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return -2;
        }

        return 0;
    }


}
