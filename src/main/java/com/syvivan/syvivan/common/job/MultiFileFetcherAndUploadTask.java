/*
 * Background task that downloads each URL into the app's external cache directory and uploads that
 * cached file to a WebDAV folder, one file at a time. While it runs, a progress dialog shows the
 * name of the current file. The result is the last successful upload. After it finishes, the
 * dialog is dismissed and either a saved toast and a refresh event are posted, or a common failure
 * is shown when no upload succeeded.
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

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

/**
 * 下载文件，并上传到dav.
 */
public class MultiFileFetcherAndUploadTask extends AsyncTask<Void, Integer, WebDAVResult> {

    /**
     * 传递参数.
     */
    private String[] mFileSrcUrlArray;
    /**
     * 目标DAV文件夹路径.
     */
    private String mDAVDestDir;

    private WebDAVOperation mDavOperation;

    private ProgressDialog mProgress;
    /**
     * 解决国际化使用的Fragment.
     */
    private BaseModalFragment mFragment;

    /**
     * One mebibyte, used for both stream buffers and the copy array in loadHttpFile.
     */
    private static final int BUFFER_SIZE = 1024 * 1024; //1M byte[]

    public MultiFileFetcherAndUploadTask(String[] paramUriArray, String paramDAVPath,
                                         WebDAVOperation paramOperation, ProgressDialog progres, BaseModalFragment frag) {

        this.mDAVDestDir = paramDAVPath;
        this.mDavOperation = paramOperation;
        this.mProgress = progres;
        this.mFragment = frag;
        this.mFileSrcUrlArray = paramUriArray;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setTitle(mFragment.getLocalizedString("cm_loading"));
        // The dialog starts with the first file's name; onProgressUpdate replaces it as the loop
        // advances.
        mProgress.setMessage(Uri.parse(mFileSrcUrlArray[0]).getLastPathSegment());
        mProgress.setIndeterminate(true);
        mProgress.setProgressNumberFormat(null);
        // Nulling both formats hides the count and percent text, leaving only the title and
        // message.
        mProgress.setProgressPercentFormat(null);
        mProgress.show();
    }

    @Override
    protected WebDAVResult doInBackground(Void... paramArrayOfType) {

        WebDAVResult webDAVResult = null;

        if (mFileSrcUrlArray != null && mFileSrcUrlArray.length > 0) {
            int len = mFileSrcUrlArray.length;
            for (int i = 0; i < len; i++) {
                // Publishes the index before fetching, so the dialog names the file about to be
                // downloaded.
                publishProgress(i);
                Uri uri = loadHttpFile(mFileSrcUrlArray[i]);
                // If the download failed, the null Uri makes uploadToDAV throw inside its try, so
                // that file just yields a null result.
                WebDAVResult uploadResult = uploadToDAV(uri, Uri.parse(mDAVDestDir + "/"));

                // keep the last successful upload result
                if (uploadResult != null && uploadResult.isOK()) {
                    // Failed uploads never clear an earlier success, so the result is null only
                    // when no file was uploaded.
                    webDAVResult = uploadResult;
                }
            }
        }

        return webDAVResult;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mProgress.setMessage(Uri.parse(mFileSrcUrlArray[values[0]]).getLastPathSegment());
    }

    private WebDAVResult uploadToDAV(Uri mUri, Uri remoteDir) {

        new WebDAVResult().setActionType(WebDavActionType.UPLOAD);

        WebDAVResult result;
        try {
            // Any exception from the upload, including a null local Uri, becomes a null result.
            result = mDavOperation.upload(mUri.getPath(), remoteDir.toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(WebDAVResult davResult) {
        super.onPostExecute(davResult);
        mProgress.dismiss();

        // Null means the array was empty or no upload succeeded.
        if (davResult == null) {
            mFragment.getBaseActivity().showCommonTransactionFailure();
        } else if (davResult.isOK()) {
            EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_folder_saved"));

            EventBuses.EventConfig eventConfig = new EventBuses.EventConfig();
            eventConfig.setConfigType(EventBuses.EventConfig.BUS_CONFIG_FILESTORAGE_REFRESH);
            EventBuses.BUS_CONFIG.post(eventConfig);
        } else {
            EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_file_error"));
        }
    }

    private Uri loadHttpFile(String httpsUrl) {
        // The cache file is named from the original URL's last segment, while the request uses the
        // address returned by isUrlSpacebarParser.
        Uri uri = Uri.parse(httpsUrl);
        String fileNameStr = uri.getLastPathSegment();

        String url = StringUtils.isUrlSpacebarParser(httpsUrl);
        HttpConnector httpConnector = new HttpConnector();
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            InputStream inputStream = httpConnector.connect(url, "GET");
            bis = new BufferedInputStream(inputStream, BUFFER_SIZE);
            File cacheDir = mProgress.getContext().getExternalCacheDir();
            File cacheFile = new File(cacheDir, fileNameStr);
            bos = new BufferedOutputStream(
                    new FileOutputStream(cacheFile, false), BUFFER_SIZE);
            byte[] buf = new byte[BUFFER_SIZE];
            int len = -1;
            while ((len = bis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.flush();
            // The streams are closed here on success, and closeQuietly in the finally block covers
            // the failure path.
            bos.close();
            bis.close();
            LoggingUtils.error(this.getClass().getName(), "file size : " + cacheFile.length());
            // The Uri points at the cache file only after the whole body was copied; any exception
            // returns null instead.
            uri = Uri.fromFile(cacheFile);
        } catch (Exception e) {
            e.printStackTrace();
            uri = null;
        } finally {
            closeQuietly(bos);
            closeQuietly(bis);
            httpConnector.closeConnection();
        }
        return uri;
    }

    /**
     * 获取HttpClient.
     */
    HttpClient getHttpClient(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            uri = Uri.EMPTY;
        }

        // A plain client is returned for http. For any other scheme, a missing port becomes 443,
        // and "https" is registered with that port in the library's global protocol table before a
        // client is returned.
        String scheme = uri.getScheme().toLowerCase();
        int port = uri.getPort();

        if ("http".equals(scheme)) {
            return new HttpClient();
        }

        if (port < 0) {
            port = 443;
        }

        HttpClient client = new HttpClient();
        Protocol.registerProtocol("https", new Protocol("https", new SSLProtocolSocketFactory(),
                port));
        return client;
    }

}
