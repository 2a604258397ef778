/*
 * Fetches a file into the external cache directory, from WebDAV when a WebDAVOperation was
 * supplied and otherwise by a token-bearing HTTP POST, then passes it on according to the target
 * ApplicationComponent. Callers set the file name, size and dialog title through the setters
 * before execute, since onPreExecute and the cache checks read them. The dialog's cancel listener
 * sets the volatile isCancel flag, which only the HTTP read loop checks. onPostExecute gets an
 * outcome code from openEmail: ShareTopic, Pod and Messages each get an Attachment event on the
 * config bus, and other components get a send intent with the file attached.
 */
package com.syvivan.syvivan.common.job;

import static com.syvivan.syvivan.common.util.Utils.closeQuietly;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.ToastPayload;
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

public class FileFetcherMailTask extends AsyncTask<Void, Long, Uri> {

    private static final int BUFFER_SIZE = 1024 * 1024;
    private BaseModalFragment mFragment;

    private ProgressDialog progressDialog;
    private String url;
    private WebDAVOperation mDavOperation;
    /**
     * Defaults to 0 here; it drives the dialog style, the dialog maximum, the cache-reuse checks
     * and the size put on posted attachments.
     */
    private long fileSize;
    private String fileName;
    private String progessTitle;
    /**
     * Set by the constructor from whether a WebDAVOperation was given, and chooses the loader in
     * doInBackground.
     */
    private boolean isDAVfile;
    /**
     * Read only when the result is null; its value comes from setErrorMessage.
     */
    private String errorMessage;
    private volatile boolean isCancel;
    private ApplicationComponent component;
    private Uri mLocalPath;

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

    public void setDAVfile(boolean DAVfile) {
        isDAVfile = DAVfile;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public FileFetcherMailTask(BaseModalFragment fragment, String url, ProgressDialog progressDialog) {
        // Without a WebDAVOperation the task downloads over HTTP, and with a null component
        // openEmail falls through to the send intent.
        this(fragment, url, progressDialog, null, null);
    }

    public FileFetcherMailTask(BaseModalFragment fragment, String url, ProgressDialog progressDialog, WebDAVOperation webDAVOperation, ApplicationComponent component) {
        this.component = component;
        this.mFragment = fragment;
        this.url = url;
        this.progressDialog = progressDialog;
        this.mDavOperation = webDAVOperation;
        this.setDAVfile(webDAVOperation != null);
        LoggingUtils.error(getClass().getName(), "url : " + url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // A size above 1 byte gets a determinate horizontal bar; 0 or 1, such as the default 0,
        // gets a spinner.
        if (getFileSize() > 1) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setTitle(getProgessTitle());
        progressDialog.setMessage(getFileName());
        progressDialog.setMax((int) getFileSize());
        // Cancelling also dismisses the dialog, so onPostExecute, which checks isShowing, then
        // skips openEmail even when a file was downloaded.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isCancel = true;
            }
        });
        progressDialog.show();
    }

    @Override
    protected Uri doInBackground(Void... params) {
        return isDAVfile() ? loadDAVfile() : loadHttpFile();
    }

    private Uri loadDAVfile() {
        // The cache name is the URL's last segment lowercased, while the HTTP loader uses
        // getFileName instead.
        String fileName = Uri.parse(url).getLastPathSegment();
        String fileExtension = FileStorageAdapter.getFileExtension(url);
        int fileType = FileStorageAdapter.sFileTypeMapping.get(fileExtension);

        File outputDir = mFragment.getApplicationContext().getExternalCacheDir();
        File outputFile = new File(outputDir, fileName.toLowerCase());
        // An existing non-empty file whose length equals fileSize is returned without contacting
        // the server; with fileSize 5000 and a 5000-byte file the dialog jumps to its maximum and
        // the cached Uri comes back.
        if (outputFile.exists()) {
            if (outputFile.length() > 0) {
                if (getFileSize() == outputFile.length()) {
                    publishProgress((long) progressDialog.getMax());//更新進度
                    LoggingUtils.error(getClass().getName(), "file size : " + (outputFile.length()));
                    return Uri.fromFile(outputFile);
                }
            }
        }
        // A null stream from WebDAV ends the task with a null result, which onPostExecute shows
        // with the error message.
        InputStream input = mDavOperation.get(url);
        if (input == null) {
            return null;
        }
        BufferedInputStream inputStream = new BufferedInputStream(input, BUFFER_SIZE);

        BufferedOutputStream output = null;

        try {
            output = new BufferedOutputStream(new FileOutputStream(outputFile, false), BUFFER_SIZE);
            byte buffer[] = new byte[BUFFER_SIZE];
            int length;

            long loadedSize = 0;
            // This loop never reads isCancel, so a WebDAV transfer runs to completion after
            // cancellation.
            while (-1 != (length = inputStream.read(buffer))) {
                output.write(buffer, 0, length);
                loadedSize += length;
                publishProgress(loadedSize);//更新進度
            }
            publishProgress((long) progressDialog.getMax());//更新進度
            output.flush();
            output.close();
            inputStream.close();
            LoggingUtils.error(getClass().getName(), "file size : " + (outputFile.length()));
            return Uri.fromFile(outputFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again after the explicit closes covers the exception paths; an I/O error
            // here leaves the result null.
            closeQuietly(output);
            closeQuietly(inputStream);
        }
        return null;
    }


    private Uri loadHttpFile() {
        HttpConnector httpConnector = new HttpConnector();
        InputStream inputStream;
        BufferedInputStream input = null;
        OutputStream out = null;
        try {
            String fileSrc = url;
            fileSrc = StringUtils.isUrlSpacebarParser(fileSrc);
            Map<String, String> params = new HashMap<>();

            params.put("token", mFragment.getToken());

            // The POST carries the fragment's token and is made before the cache check, so a cache
            // hit still issues the request.
            HttpResponse response = httpConnector.connectFile(fileSrc ,params, "POST" , null);

            File outputDir = progressDialog.getContext().getExternalCacheDir();
            File outputFile = new File(outputDir, getFileName().toLowerCase());

            // Unlike the WebDAV path this needs only existence and equal length, so with fileSize
            // 0 an existing empty file is returned as is.
            if (outputFile.exists() && getFileSize() == outputFile.length()) {
                publishProgress((long) progressDialog.getMax());//更新進度
                return Uri.fromFile(outputFile);
            }

            inputStream = response.getEntity().getContent();
            input = new BufferedInputStream(inputStream);
            out    = new FileOutputStream(outputFile ,false);
            byte buffer[] = new byte[1024];
            int len;

            long loadedSize = 0;
            while (true) {
                len = input.read(buffer);
                if (len == -1) {
                    break;
                } else {
                    // On cancel the partial file is deleted and null returned; the output stream
                    // is still open here and is closed in finally.
                    if (isCancel) {
                        outputFile.delete();
                        return null;
                    } else {
                        loadedSize += len;
                        publishProgress(loadedSize);//更新進度
                    }
                    out.write(buffer, 0, len);
                }
            }
            publishProgress((long) progressDialog.getMax());//更新進度
            out.flush();
            out.close();
            input.close();

            return Uri.fromFile(outputFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(input);
            closeQuietly(out);
            httpConnector.closeConnection();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        progressDialog.setProgress(values[0].intValue());
    }

    @Override
    protected void onPostExecute(Uri uri) {
        if (uri == null) {
            // The dialog stays open with the file name over the error message, so the failure
            // replaces the progress view.
            String message = String.format("%s \n %s", getFileName(), getErrorMessage());
            progressDialog.setMessage(message);
        } else {

            if (mFragment.getBaseActivity() != null) {
                // Set on every successful download when the activity is present, before the dialog
                // check below.
                mFragment.getBaseActivity().setBypassesPasslock(true);
            }
            LoggingUtils.error(getClass().getName(), "cache file uri : " + uri);

            // If the dialog was cancelled or dismissed during the download, nothing is opened or
            // posted.
            if (progressDialog.isShowing()) {
                int status = openEmail(progressDialog.getContext(), uri, component);
                switch (status) {
                    // Codes -5, -4 and -3 come from ShareTopic, Messages and Pod, and each posts
                    // the same kind of Attachment built from the fileName field, the cached file's
                    // path, fileSize and the component.
                    case -5:
                        Attachment attachment = new Attachment();
                        attachment.setName(fileName);
                        attachment.setUri(uri.getPath().toString());
                        attachment.setSize(fileSize);
                        attachment.setApplicationComponent(component);
                        EventBuses.BUS_CONFIG.post(attachment);
                        progressDialog.dismiss();
                        break;
                    case -4:
                        Attachment attachment4 = new Attachment();
                        attachment4.setName(fileName);
                        attachment4.setUri(uri.getPath().toString());
                        attachment4.setSize(fileSize);
                        attachment4.setApplicationComponent(component);
                        EventBuses.BUS_CONFIG.post(attachment4);
                        progressDialog.dismiss();
                        break;
                    case -3:
                        Attachment attachment2 = new Attachment();
                        attachment2.setName(fileName);
                        attachment2.setUri(uri.getPath().toString());
                        attachment2.setSize(fileSize);
                        attachment2.setApplicationComponent(component);
                        EventBuses.BUS_CONFIG.post(attachment2);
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
                    // 0 is returned after the send intent has been started, so only the dialog
                    // needs closing.
                    case 0:
                    default:
                        progressDialog.dismiss();
                        break;
                }
            }
        }
    }

    /**
     * Component checks come before the null check, so those three components get their codes even
     * for a null uri; from onPostExecute the uri is never null.
     */
    private int openEmail(Context context, Uri uri, ApplicationComponent component) {
        if (component == ApplicationComponent.ShareTopic) {
            return -5;
        }
        if (component == ApplicationComponent.Pod) {
            return -3;
        }
        if (component == ApplicationComponent.Messages) {
            return -4;
        }
        if (uri == null) {
            return -1;
        }
        boolean needFileProvider = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
        if (needFileProvider) {
            String fileName = uri.getLastPathSegment();
            File outputDir = progressDialog.getContext().getExternalCacheDir();
            // The file is rebuilt from the Uri's last segment in the external cache directory,
            // which is where both loaders write.
            File file = new File(outputDir, fileName);
            Context context2 = mFragment.getApplicationContext();
            String authorities = context2.getPackageName()+".FileProvider";
            uri = FileProvider.getUriForFile(mFragment.getBaseActivity(), authorities, file);
        }

        // Grants the receiving app temporary read access to the content Uri.
        final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the matching activities to those that handle email.
        email.setType("message/rfc822");

        // any address
        email.putExtra(Intent.EXTRA_EMAIL, "");
        email.putExtra(Intent.EXTRA_STREAM, uri);
        email.addFlags(takeFlags);
        context.startActivity(email);
        return 0;
    }
}
