/*
 * Downloads a URL on a background thread into the app's external cache directory, showing progress
 * in a supplied ProgressDialog, then hands the saved file to the owning fragment. Callers set the
 * file name, size and title before execute, because onPreExecute uses them to choose a bar or a
 * spinner and to set the maximum. loadHttpFile streams the response in 1 MiB chunks and publishes
 * the running byte count. It returns a file Uri, or null after deleting any partial file.
 * onPostExecute wraps the file in an Attachment for MessageListFragment or the delegate, or posts
 * a toast when the file is empty.
 */
package com.syvivan.syvivan.common.job;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.fragment.GroupTopicDetailFragment;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioFileDownTask extends AsyncTask<Void, Long, Uri> {

    /**
     * Set only by the second constructor; onPostExecute uses it to deliver the attachment when the
     * fragment is a GroupTopicDetailFragment.
     */
    public AsyncResponse delegate = null;
    /**
     * 1048576 bytes, used for both buffered streams and the read buffer.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;
    private BaseFragment baseFragment;
    private String url;
    private ProgressDialog progressDialog;
    private String fileName;
    /**
     * Also used as the dialog's maximum and as the attachment size, so it must be set before
     * execute.
     */
    private long fileSize;
    private String fileLocalPath;
    private String progessTitle;
    private String errorMessage;
    /**
     * Set only by the first constructor; with the second it stays 0. It is passed to
     * MessageListFragment.setAudio.
     */
    private int position;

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

    public String getFileLocalPath() { return fileLocalPath; }

    public void  setFileLocalPath(String filePath) {
        this.fileLocalPath = filePath;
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

    /**
     * The file name must be set before execute: loadHttpFile lowercases it, and if it is null the
     * resulting exception makes the download return null.
     */
    public AudioFileDownTask(BaseFragment baseFragment, String url, ProgressDialog progressDialog, int pos) {
        this.baseFragment = baseFragment;
        this.url = url;
        this.progressDialog = progressDialog;
        this.position = pos;
        LoggingUtils.error(this.getClass().getName(), "url : " +url);
    }

    public AudioFileDownTask(BaseFragment baseFragment, String url, ProgressDialog progressDialog, AsyncResponse delegate) {
        this.delegate = delegate;
        this.baseFragment = baseFragment;
        this.url = url;
        this.progressDialog = progressDialog;
        LoggingUtils.error(this.getClass().getName(), "url : " +url);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // init progress dialog content
        if(this.fileSize > 1) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.setTitle(this.getProgessTitle());
        progressDialog.setMessage(this.getFileName());
        progressDialog.setMax((int) this.getFileSize());
        progressDialog.show();
    }
    @Override
    protected Uri doInBackground(Void... params) {
        return loadHttpFile();
    }


    private Uri loadHttpFile() {
        HttpConnector connector = new HttpConnector();
        BufferedOutputStream bos = null;
        try {
            // Uses a fresh connector owned by this task, closed in the finally block whatever the
            // outcome.
            InputStream is = connector.connect(StringUtils.isUrlSpacebarParser(this.url), "GET");

            BufferedInputStream bis = new BufferedInputStream(is, BUFFER_SIZE);
            File cacheDirectory =  progressDialog.getContext().getExternalCacheDir();
            // The saved name is lowercased, so "Voice.M4A" is stored as "voice.m4a".
            String fileName = this.getFileName().toLowerCase();

            File targetFile = new File(cacheDirectory, fileName);
            // Rejects names that resolve outside the cache directory, such as "../x.m4a". The
            // thrown IOException lands in the catch block, which returns null.
            if (!isInsideDirectory(cacheDirectory, targetFile)) {
                throw new IOException("Invalid file name: " + fileName);
            }

            // Recorded before the output stream opens, so that the catch block can delete a
            // partial file.
            fileLocalPath = targetFile.getPath();

            // Opened with append false, so an earlier file with the same name is overwritten.
            bos = new BufferedOutputStream(new FileOutputStream(targetFile, false), BUFFER_SIZE);

            //handle downloaded
            byte[] buffer = new byte[BUFFER_SIZE];
            int len = -1;
            long startSize = 0;

            while ( (len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);

                startSize += len;

                // Publishes the running total, not the chunk size; reads of 1048576 and then
                // 500000 bytes publish 1048576 and then 1548576.
                publishProgress(startSize);
            }
            // Moves the bar to its maximum at the end, even when the bytes received differ from
            // the declared size.
            publishProgress((long)progressDialog.getMax());
            bos.flush();
            bos.close();
            bis.close();

            LoggingUtils.error(this.getClass().getName(), "file size : " + targetFile.length());
            return Uri.fromFile(targetFile);


        } catch (Exception e ) {
            e.printStackTrace();
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
                // Deletes the partial file only if the output stream was opened; failures before
                // that point leave no file behind.
                new File(fileLocalPath).delete();
            }
            return null;
        } finally {
            connector.closeConnection();
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator keeps a sibling such
     * as "/cache2" from matching base "/cache". A null directory is compared against the current
     * working directory.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String base = (directory != null ? directory : new File("")).getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        // The byte count is cast to int, since the dialog tracks progress as an int.
        progressDialog.setProgress(values[0].intValue());
    }

    @Override
    protected void onPostExecute(Uri audioFileCachePath) {
        if (audioFileCachePath == null) {
            // On failure the dialog stays open and shows the file name with the error message on a
            // new line.
            String format = String.format("%s \n %s", this.getFileName(), this.getErrorMessage());
            progressDialog.setMessage(format);
        } else {
            LoggingUtils.error(this.getClass().getName(), "cache file uri : " +audioFileCachePath);
            // 进度对话框已关闭时，不再处理下载结果
            if (!progressDialog.isShowing())
            {
                return;
            }
            File file = new File(this.fileLocalPath);
            Attachment attachment = new Attachment();
            attachment.setName(this.fileName);
            attachment.setUri(this.fileLocalPath);
            attachment.setSize(this.fileSize);
            // A zero-length file is rejected with a toast instead of being handed on.
            if(file.length() != 0) {
                if(baseFragment instanceof MessageListFragment) {
                    ((MessageListFragment) baseFragment).setAudio(attachment, this.position);
                }else if(baseFragment instanceof GroupTopicDetailFragment) {

                    // Delivers the attachment through the delegate supplied to the second
                    // constructor.
                    delegate.processFinish(attachment);
                }
                // Dismissed for any fragment type, including ones that do not receive the
                // attachment.
                progressDialog.dismiss();
            } else {
                EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_invalid_file"));
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Callback through which the download's Attachment is delivered when the fragment is a
     * GroupTopicDetailFragment.
     */
    public interface AsyncResponse {
        void processFinish(Attachment attachment);
    }
}
