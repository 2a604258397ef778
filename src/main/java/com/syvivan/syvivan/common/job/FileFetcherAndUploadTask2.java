/*
 * Downloads a file with a token-bearing POST into the external cache directory while a cancellable
 * horizontal progress dialog shows bytes received, then hands the cached file to a
 * StorageUploadFileJob. onPreExecute sets up the dialog and a cancel listener that raises the
 * volatile isCancel flag, which the background read loop polls. doInBackground only runs
 * loadHttpFile. onPostExecute receives the cached file Uri, or null after cancellation or failure;
 * on success it builds the upload parameters and starts the job through JobRunner.
 */
package com.syvivan.syvivan.common.job;

import static com.syvivan.syvivan.common.util.Utils.closeQuietly;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;

import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.job.StorageUploadFileJob;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.http.HttpResponse;

/**
 * Downloads a file into the cache directory, then starts a job that uploads it.
 */
public class FileFetcherAndUploadTask2 extends AsyncTask<Void, Long, Uri> {

    private static final int BUFFER_SIZE = 1024 * 1024;

    private String mFileSrcUrl;
    private String mDestDir , targetPath ;
    private ProgressDialog mProgress;
    private BaseModalFragment mFragment;

    /**
     * Left at -1 unless setFileSize is called before execute; nothing in this class assigns it
     * otherwise. It is both the dialog maximum and the size a cached file must match to be reused.
     */
    private long fileSize = -1;
    /**
     * Volatile because the cancel listener sets it on the UI thread while loadHttpFile reads it on
     * the background thread.
     */
    private volatile boolean isCancel;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public FileFetcherAndUploadTask2(String fileSrcUrl, String destDir , String taget_Path,
                                       ProgressDialog progress, BaseModalFragment fragment) {
        this.mFileSrcUrl = fileSrcUrl;
        this.mDestDir = destDir;
        this.targetPath = taget_Path ;
        this.mProgress = progress;
        this.mFragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            URLConnection conn = new URL(mFileSrcUrl).openConnection();
            conn.connect();
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setTitle(mFragment.getLocalizedString("cm_loading"));
        mProgress.setMessage(Uri.parse(mFileSrcUrl).getLastPathSegment());
        mProgress.setMax((int) getFileSize());
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // The cancel event goes out on the components bus at once, independent of the
                // download loop, which only notices the flag after its next read returns.
                EventBuses.BUS_COMPONENTS.post(new EventBuses.EventConfig(EventBuses.EventConfig.BUS_CONFIG_FILE_UPLOAD_CANCEL));
                isCancel = true;
            }
        });
        mProgress.show();
    }

    @Override
    protected Uri doInBackground(Void... params) {
        return loadHttpFile(mFileSrcUrl);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        mProgress.setProgress(values[0].intValue());
    }

    @Override
    protected void onPostExecute(Uri uri) {
        super.onPostExecute(uri);
        mProgress.dismiss();
        // Null means the download was cancelled or failed; the dialog is already gone and nothing
        // else is reported.
        if (uri == null) {
            return;
        }
        mFragment.getBaseActivity().showLoadingBar();

        Map<String, String> params = new HashMap<>();
        params.put("token", mFragment.getToken());
        params.put("path", mDestDir);
        File saveFile = new File(uri.getPath());
        // The size sent is the actual length of the cached file, not fileSize, so a -1 from an
        // unset fileSize never reaches the upload.
        params.put("fileSize", saveFile.length() + "");
        params.put("appId", mFragment.getPackageName());
        StorageUploadFileJob job = new StorageUploadFileJob(mFragment.getBaseActivity(), targetPath, params, uri.getPath());
        // The job is started only if JobRunner finds a network connection, and it is given the
        // application context.
        JobRunner.runIfConnectedToNetwork(mFragment.getBaseActivity().getApplicationContext(), job);
    }

    private Uri loadHttpFile(String fileSrc) {
        String fileName = Uri.parse(fileSrc).getLastPathSegment().toLowerCase();
        fileSrc = StringUtils.isUrlSpacebarParser(fileSrc);
        HttpConnector httpConnector = new HttpConnector();
        BufferedInputStream input = null;
        OutputStream out = null;
        try {

            Map<String, String> params = new HashMap<>();

            params.put("token", mFragment.getToken());

            InputStream inputStream;
            // The request is sent before the cache check below, so a cache hit still makes one
            // POST whose response body is never read.
            HttpResponse response = httpConnector.connectFile(fileSrc ,params, "POST" , null);

            File outputDir = mProgress.getContext().getExternalCacheDir();
            File outputFile = new File(outputDir, fileName);

            long total = outputFile.length();

            long downloadSize = 0;
            if( total > 0 ){
                // Reuse needs a non-empty cached file whose length equals fileSize: with fileSize
                // 2048 and a 2048-byte file the download is skipped, while the default -1 never
                // matches, so the file is fetched again.
                if ( fileSize == outputFile.length() ){ //如果存在代表已經下載過了
                    publishProgress((long) mProgress.getMax());//更新進度
                return Uri.fromFile(outputFile);
                }
            }
            inputStream = response.getEntity().getContent();
            input = new BufferedInputStream(inputStream);
            out    = new FileOutputStream(outputFile ,false);
            byte buffer[] = new byte[1024];
            int len;
            while (true) {
                len = input.read(buffer);
                if (len == -1) {
                    break;
                } else {
                    // Checked after each read and before the write: on cancel the partial file is
                    // closed and deleted so no partial copy stays in the cache, and null is
                    // returned.
                    if(isCancel){
                        out.close();
                        outputFile.delete();
                        return null;
                    }else {
                        downloadSize += len;
                        publishProgress(downloadSize);//更新進度
                    }
                    out.write(buffer, 0, len);
                }
            }

            publishProgress((long) mProgress.getMax());//更新進度
            out.flush();
            out.close();
            input.close();
            return Uri.fromFile(outputFile);

        } catch (Exception e) {
            // Any exception yields null without being logged, which onPostExecute treats the same
            // as a cancel.
            return null;
        } finally {
            closeQuietly(input);
            closeQuietly(out);
            httpConnector.closeConnection();
        }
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

            Protocol.registerProtocol("https", new Protocol("https",
                    new SSLProtocolSocketFactory(), port));
        }

        return client;
    }



}
