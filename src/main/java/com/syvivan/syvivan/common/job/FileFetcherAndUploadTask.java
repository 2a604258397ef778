/*
 * Downloads a file from a URL into the app's external cache directory, then uploads that cached
 * copy to a WebDAV directory while a horizontal progress dialog is shown. doInBackground first
 * probes the source for its content length, then calls loadHttpFile and passes the resulting file
 * Uri to uploadToDAV. Download progress flows through publishProgress into onProgressUpdate.
 * onPostExecute dismisses the dialog and reports the outcome: a failure message, or a toast on the
 * config event bus, followed by a storage refresh event on success.
 */
package com.syvivan.syvivan.common.job;

import static com.syvivan.syvivan.common.util.Utils.closeQuietly;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;

import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVResult;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

public class FileFetcherAndUploadTask extends AsyncTask<Void, Long, WebDAVResult> {

    private static final int BUFFER_SIZE = 1024 * 1024;

    private String mFileSrcUrl;
    private String mDAVDestDir;
    private WebDAVOperation mDavOperation;
    private ProgressDialog mProgress;
    private BaseModalFragment mFragment;

    /**
     * Stays -1 until doInBackground stores the probed content length, which URLConnection itself
     * reports as -1 when the server sends none.
     */
    private long fileSize = -1;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public FileFetcherAndUploadTask(String fileSrcUrl, String davDestDir,
                                    WebDAVOperation davOperation,
                                    ProgressDialog progress, BaseModalFragment fragment) {
        this.mFileSrcUrl = fileSrcUrl;
        this.mDAVDestDir = davDestDir;
        this.mDavOperation = davOperation;
        this.mProgress = progress;
        this.mFragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setTitle(mFragment.getLocalizedString("cm_loading"));
        mProgress.setMessage(Uri.parse(mFileSrcUrl).getLastPathSegment());
        // Unless the caller called setFileSize before execute, this still sets -1; the real
        // maximum is applied later in onProgressUpdate.
        mProgress.setMax((int) getFileSize());
        mProgress.show();
    }

    @Override
    protected WebDAVResult doInBackground(Void... params) {
        URLConnection conn = null;
        try {
            // A throwaway connection used only to read the content length; loadHttpFile opens its
            // own connection, and a failure here just leaves fileSize unchanged.
            conn = new URL(mFileSrcUrl).openConnection();
            conn.connect();
            this.setFileSize(conn.getContentLength());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        // Download and upload run one after the other on the background thread. If loadHttpFile
        // returns null, calling getPath on it inside uploadToDAV throws, that exception is caught
        // there, and the task result becomes null.
        return uploadToDAV(loadHttpFile(mFileSrcUrl),
                Uri.parse(mDAVDestDir + "/"));
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // fileSize is written on the background thread after onPreExecute has run, so the maximum
        // is reapplied on every update.
        mProgress.setMax((int) getFileSize());
        mProgress.setProgress(values[0].intValue());
    }

    private WebDAVResult uploadToDAV(Uri localPath, Uri dir) {
        WebDAVResult wdr = new WebDAVResult();
        wdr.setActionType(WebDavActionType.UPLOAD);
        try {
            // The cached file's filesystem path and the destination with a trailing slash go to
            // the WebDAV upload; any exception yields null instead of a result.
            return mDavOperation.upload(localPath.getPath() , dir.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(WebDAVResult davResult) {
        super.onPostExecute(davResult);
        mProgress.dismiss();
        // Null covers both a failed download and a failed upload, and gets the activity's generic
        // failure message.
        if (davResult == null) {
            mFragment.getBaseActivity().showCommonTransactionFailure();
        } else {
            if (davResult.isOK()) {
                EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_folder_saved"));
                EventBuses.EventConfig eventConfig = new EventBuses.EventConfig() ;
                eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_FILESTORAGE_REFRESH);
                EventBuses.BUS_CONFIG.post(eventConfig);
            } else {
                EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_file_error"));
            }
        }
    }

    private Uri loadHttpFile(String fileSrc) {
        // The name comes from the raw URL before space handling and is lowercased, so a source
        // ending in Report.PDF is cached as report.pdf, replacing any earlier file of that name
        // because the stream opens without append.
        String fileName = Uri.parse(fileSrc).getLastPathSegment().toLowerCase();
        fileSrc = StringUtils.isUrlSpacebarParser(fileSrc);
        HttpConnector httpConnector = new HttpConnector();
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            InputStream inputStream = httpConnector.connect(fileSrc, "GET");
            input = new BufferedInputStream(inputStream, BUFFER_SIZE);
            File outputDir = mProgress.getContext().getExternalCacheDir();
            File outputFile =  new File(outputDir, fileName);
            output = new BufferedOutputStream(
                    new FileOutputStream(outputFile, false),
                    BUFFER_SIZE);
            byte buffer[] = new byte[BUFFER_SIZE];
            int len;
            long downloadSize = 0;
            while (-1 != (len = input.read(buffer))) {
                output.write(buffer, 0, len);
                downloadSize += len;
                publishProgress(Long.valueOf(downloadSize));//更新進度
            }
            // Drives the bar to its maximum after the last chunk, so it ends full even when the
            // reported length was unknown.
            publishProgress((long) mProgress.getMax());//更新進度
            output.flush();
            LoggingUtils.error(getClass().getName(), "file size : " + (outputFile.length()));
            return Uri.fromFile(outputFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(output);
            closeQuietly(input);
            httpConnector.closeConnection();
        }
        return null;
    }

    HttpClient getHttpClient(String fileSrc) {
        HttpClient client;
        Uri uri = Uri.parse(fileSrc);
        if (uri == null) {
            uri = Uri.EMPTY;
        }
        String scheme = uri.getScheme().toLowerCase();
        int port = uri.getPort();
        if ("http".equals(scheme)) {
            client = new HttpClient();
        } else {
            if ((port < 0)) {
                port = 443;
            }
            client = new HttpClient();

            // Protocol.registerProtocol is static, so this https mapping with the chosen port
            // applies to every commons-httpclient client in the process, not only the one
            // returned; a missing port becomes 443.
            Protocol.registerProtocol("https", new Protocol("https",
                    new SSLProtocolSocketFactory(), port));
        }

        return client;
    }

}
