/*
 * Saves a file found at a web URL into WebDAV storage in two background steps: loadHttpFile
 * downloads it into the app's external cache directory, and uploadToDAV then sends that local copy
 * to mDAVDestDir. onPostExecute runs on the UI thread. A null result shows the common
 * transaction-failure dialog. An OK result posts a saved toast and a refresh event on BUS_CONFIG,
 * and a non-OK result posts an error toast. A failed download returns a null Uri; uploadToDAV then
 * throws while reading its path, catches the exception and returns null, so it ends in the same
 * failure dialog.
 */
package com.syvivan.syvivan.component.filestorage.job;

import static com.syvivan.syvivan.common.util.Utils.closeQuietly;

import android.content.Context;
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

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

public class FileStorageUrlFileSaveJob extends AsyncTask<Void, Long, WebDAVResult> {

    private Context mContext;
    private BaseModalFragment mFragment;

    private String mFileUrl;
    private String mDAVDestDir;
    private WebDAVOperation mDavOperation;

    /**
     * One MiB, used both as the stream buffer size and as the size of the read chunk; for example,
     * a 3.5 MiB file is read in four chunks.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    /**
     * -1 is the starting value and changes only through setFileSize; the download loop keeps its
     * running total in a separate local variable.
     */
    private long fileSize = -1;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public FileStorageUrlFileSaveJob(String fileUrl, String davDestDir, WebDAVOperation operation, BaseModalFragment fragment) {
        mContext = fragment.getApplicationContext();
        mFileUrl = fileUrl;
        mDAVDestDir = davDestDir;
        mDavOperation = operation;
        mFragment = fragment;
    }

    @Override
    protected WebDAVResult doInBackground(Void... params) {
        // The download has to finish before the upload starts, because the upload reads the cached
        // file from local storage.
        Uri resultUri = loadHttpFile(mFileUrl);
        return uploadToDAV(resultUri, Uri.parse(mDAVDestDir + "/"));
    }

    private WebDAVResult uploadToDAV(Uri fileUri, Uri destUri) {
        WebDAVResult result = new WebDAVResult();
        result.setActionType(WebDavActionType.UPLOAD);
        try {
            result = mDavOperation.upload(fileUri.getPath(), destUri.toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;

    }

    @Override
    protected void onPostExecute(WebDAVResult result) {
        // The bus posts happen here because this callback runs on the UI thread after
        // doInBackground returns.
        super.onPostExecute(result);
        if (result == null) {
            mFragment.getBaseActivity().showCommonTransactionFailure();
        } else if (result.isOK()) {
            EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_folder_saved"));
            EventBuses.EventConfig event = new EventBuses.EventConfig();
            event.setConfigType(EventBuses.EventConfig.BUS_CONFIG_FILESTORAGE_REFRESH);
            EventBuses.BUS_CONFIG.post(event);
        } else {
            EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_file_error"));
        }
    }

    private Uri loadHttpFile(String loc) {

        // The cache file name comes from the URL as given, before isUrlSpacebarParser rewrites it.
        // A URL with no path segment yields no file.
        String lastSegment = Uri.parse(loc).getLastPathSegment();
        if (lastSegment == null) {
            return null;
        }
        String fileLocation = new File(lastSegment.toLowerCase()).getName();
        loc = StringUtils.isUrlSpacebarParser(loc);

        HttpConnector connector = new HttpConnector();

        BufferedOutputStream resultFile = null;
        BufferedInputStream inputStream = null;
        try {
            // The rewritten URL is the one fetched, while the cache name was taken from the URL as
            // it was passed in.
            InputStream file = connector.connect(loc, "GET");
            inputStream = new BufferedInputStream(file, BUFFER_SIZE);

            File cacheFile = mContext.getExternalCacheDir();
            File resultFileUri = new File(cacheFile, fileLocation);
            // append is false, so a cached file with the same name is overwritten instead of added
            // to.
            resultFile = new BufferedOutputStream(new FileOutputStream(resultFileUri, false), BUFFER_SIZE);
            byte[] buffer = new byte[BUFFER_SIZE];
            int readByte = 0;
            long fileSize = 0;

            // publishProgress receives the running total of bytes, for example 1048576 after the
            // first full chunk and 2097152 after the second.
            while (-1 != (readByte = inputStream.read(buffer))) {
                resultFile.write(buffer, 0, readByte);
                fileSize += readByte;
                publishProgress(fileSize);
            }
            resultFile.flush();
            resultFile.close();
            inputStream.close();

            // The size is measured on disk after the streams are closed, so it includes every
            // flushed byte.
            LoggingUtils.error(this.getClass().getName(), "file size : " + resultFileUri.length());

            Uri uri = Uri.fromFile(resultFileUri);
            return uri;

        } catch (final Exception e) {
            e.printStackTrace();
            closeQuietly(resultFile);
            closeQuietly(inputStream);
            return null;
        } finally {
            connector.closeConnection();
        }
    }

    HttpClient getHttpClient(final String loc) {
        Uri uri = Uri.parse(loc);
        if (uri == null)
            uri = Uri.EMPTY;
        final String scheme = uri.getScheme().toLowerCase();
        int port = uri.getPort();
        if ("http".equals(scheme)) {
            return new HttpClient();
        } else {
            if (port < 0)
                port = 443;
            final HttpClient client = new HttpClient();
            final Protocol https = new Protocol("https", new SSLProtocolSocketFactory(), port);
            Protocol.registerProtocol("https", https);
            return client;
        }
    }
}
