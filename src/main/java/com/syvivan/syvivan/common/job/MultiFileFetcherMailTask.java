/*
 * Downloads a list of mail attachments into the app's external cache directory on a background
 * thread, then opens an email intent with all of them attached. The constructor picks the source:
 * with a WebDAVOperation, doInBackground runs loadDAVfile; without one it runs loadHttpFile. The
 * caller's ProgressDialog is shown in onPreExecute and fed by publishProgress triples of bytes
 * received, file size and an "(i/n) name" label. onPostExecute then either leaves the dialog open
 * with an error text or dismisses it. The title, file name and error message setters must run
 * before execute for the dialog texts to use them.
 */
package com.syvivan.syvivan.common.job;

import static com.syvivan.syvivan.common.util.Utils.closeQuietly;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseModalFragment;
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.adapter.FileStorageAdapter;
import com.syvivan.syvivan.component.filestorage.fragment.CollectedTopicFileLinkListFragment2;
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
import java.util.ArrayList;

public class MultiFileFetcherMailTask extends
		AsyncTask<Void, String, ArrayList<Uri>> {
	
	/**
	 * Input attachments, read by index in both loaders; the loader-local lists with the same name
	 * shadow this field.
	 */
	private ArrayList<Attachment> files;
	@SuppressWarnings("unused")
	private String TAG = getClass().getSimpleName();
	/**
	 * One mebibyte, used both as the stream buffer size and as the copy buffer in each loader.
	 */
	private static final int BUFFER_SIZE = 1024*1024;
	private ProgressDialog progressDialog;
	/**
	 * Set from whether the constructor received a WebDAVOperation, and decides which loader
	 * doInBackground runs.
	 */
	private boolean isDAVfile;
	private long fileSize;
	/**
	 * Together with errorMessage, only read by onPostExecute to build the failure text when a
	 * loader returns null.
	 */
	private String fileName;
	private String progessTitle;
	private String errorMessage;
	private BaseModalFragment mFragment;
	private WebDAVOperation mDavOperation;
	/**
	 * When true, openEmail returns -3 without building an intent, so the dialog is just dismissed
	 * after the download.
	 */
	private boolean groupPicMode=false;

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

	public boolean isGroupPicMode() {
		return groupPicMode;
	}

	public void setGroupPicMode(boolean groupPicMode) {
		this.groupPicMode = groupPicMode;
	}

	/**
	 * Without a WebDAVOperation the task downloads every attachment over HTTP.
	 */
	public MultiFileFetcherMailTask(BaseModalFragment fragment, ArrayList<Attachment> files, ProgressDialog progressDialog) {
		this(fragment, files, progressDialog, null);
	}

	public MultiFileFetcherMailTask(BaseModalFragment fragment, ArrayList<Attachment> files, ProgressDialog progressDialog, WebDAVOperation mDavOperation) {
		this.mFragment = fragment;
		this.files = files;
		this.progressDialog = progressDialog;
		this.mDavOperation = mDavOperation;
		setDAVfile(mDavOperation!=null);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setTitle(this.getProgessTitle());
		this.progressDialog.show();
	}

	@Override
	protected ArrayList<Uri> doInBackground(Void... params) {
		if(isDAVfile()) {
			return this.loadDAVfile();
		} else {
			return this.loadHttpFile();
		}
	}
	
	/**
	 * Each file is cached under the lowercased last segment of its URI, and a cached file with
	 * non-zero length is reused without contacting the server. Returns null as soon as the WebDAV
	 * get yields no stream, dropping files already fetched, which makes onPostExecute show the
	 * error text. On an IOException the partial file is deleted and left out of the list.
	 */
	private ArrayList<Uri> loadDAVfile() {
		ArrayList<Uri> files = new ArrayList<Uri>();
		for(int i=0;i<this.files.size();i++) {
			String filename = Uri.parse(this.files.get(i).getUri()).getLastPathSegment();
			String fileType = FileStorageAdapter.getFileExtension(this.files.get(i).getUri());
			int fileTypeIcon = FileStorageAdapter.sFileTypeMapping.get(fileType);
			File filesDir = mFragment.getApplicationContext().getExternalCacheDir();
			File file = new File(filesDir, filename.toLowerCase());
			this.publishProgress(Integer.toString(0), Long.toBinaryString(this.files.get(i).getSize()), "("+(i+1)+"/"+this.files.size()+") "+this.files.get(i).getName());
			// Example: if a.pdf is already cached at 2048 bytes, progress jumps to the dialog
			// maximum and its file URI is added directly.
			if(file.exists() && file.length() > 0) {
				this.publishProgress(Long.toString(this.progressDialog.getMax()), Long.toBinaryString(this.files.get(i).getSize()), "("+(i+1)+"/"+this.files.size()+") "+this.files.get(i).getName());
				
				LoggingUtils.error(getClass().getName(), "file size : "+file.length());
				files.add(Uri.fromFile(file));
			} else {
				InputStream input = this.mDavOperation.get(this.files.get(i).getUri());
				if(input==null) {
					return null;
				}
				
				BufferedInputStream bufferInput = new BufferedInputStream(input, BUFFER_SIZE);
				BufferedOutputStream bufferOutput = null;
				try {
					// Passing false opens the file for overwrite, so an empty cache file left from
					// an earlier attempt is replaced.
					bufferOutput = new BufferedOutputStream(new FileOutputStream(file, false), BUFFER_SIZE);
					
					byte[] buf = new byte[BUFFER_SIZE];
					int len = 0;
					long recievedSize = 0;
					
					// Each chunk reports the running total; a 3 MiB file whose reads each fill the
					// buffer reports 1048576, 2097152 and then 3145728.
					while(-1 != (len=bufferInput.read(buf))) {
						bufferOutput.write(buf, 0, len);
						recievedSize += len;
						
						this.publishProgress(Long.toString(recievedSize), Long.toBinaryString(this.files.get(i).getSize()), "("+(i+1)+"/"+this.files.size()+") "+this.files.get(i).getName());
					}
					// Setting progress to the dialog maximum makes the display end full even when
					// the declared size differs from the bytes received.
					this.publishProgress(Long.toString(this.progressDialog.getMax()), Long.toBinaryString(this.files.get(i).getSize()), "("+(i+1)+"/"+this.files.size()+") "+this.files.get(i).getName());
					
					bufferOutput.flush();
					bufferOutput.close();
					bufferInput.close();
					LoggingUtils.error(getClass().getName(), "file size : "+file.length());
					files.add(Uri.fromFile(file));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// The output is closed before the delete so the partial file is not still open
					// when it is removed.
					closeQuietly(bufferOutput);
					file.delete();
				} finally {
					// Runs on success as well, after the explicit closes, so the streams are
					// closed on every path.
					closeQuietly(bufferOutput);
					closeQuietly(bufferInput);
				}
			}
		}
		return files;
	}
	
	/**
	 * On any exception the file is only logged and left out, so the list may be shorter than the
	 * input but is never null. The cache file is named from the attachment name, lowercased.
	 */
	private ArrayList<Uri> loadHttpFile() {
		HttpConnector connector = new HttpConnector();
		ArrayList<Uri> files = new ArrayList<Uri>();
		
		for(int i=0;i<this.files.size();i++) {
			// The maximum is the attachment's declared size truncated to int, so progress counts
			// raw bytes of the current file.
			this.progressDialog.setMax(this.files.get(i).getSize().intValue());
			this.publishProgress(Integer.toString(0), Long.toBinaryString(this.files.get(i).getSize()), "("+(i+1)+"/"+this.files.size()+") "+this.files.get(i).getName());
			BufferedInputStream bufferInput = null;
			BufferedOutputStream bufferOutput = null;
			try {
				// The download path is the attachment URI passed through
				// StringUtils.isUrlSpacebarParser.
				String path = StringUtils.isUrlSpacebarParser(this.files.get(i).getUri());
				InputStream input = connector.connect(path, "GET");
				bufferInput = new BufferedInputStream(input, BUFFER_SIZE);
				// Named from the attachment name rather than from the URI, unlike loadDAVfile.
				File file = new File(this.progressDialog.getContext().getExternalCacheDir(), this.files.get(i).getName().toLowerCase());
				bufferOutput = new BufferedOutputStream(new FileOutputStream(file, false), BUFFER_SIZE);
				
				byte[] buf = new byte[BUFFER_SIZE];
				int len = 0;
				long recievedSize = 0;
				
				while(-1 != (len=bufferInput.read(buf))) {
					bufferOutput.write(buf, 0, len);
					recievedSize += len;
					this.publishProgress(Long.toString(recievedSize), Long.toBinaryString(this.files.get(i).getSize()), "("+(i+1)+"/"+this.files.size()+") "+this.files.get(i).getName());
				}
				this.publishProgress(Long.toString(this.progressDialog.getMax()), Long.toBinaryString(this.files.get(i).getSize()), "("+(i+1)+"/"+this.files.size()+") "+this.files.get(i).getName());
				
				bufferOutput.flush();
				bufferOutput.close();
				bufferInput.close();
				LoggingUtils.error(getClass().getName(), "file size : "+file.length());
				files.add(Uri.fromFile(file));
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				closeQuietly(bufferOutput);
				closeQuietly(bufferInput);
				// One connector serves every file, so it is closed after each download.
				connector.closeConnection();
			}
		}
		return files;
	}


	@Override
	protected void onProgressUpdate(String... values) {
		// Only values[0] (bytes so far) and values[2] (the label) are used here; values[1] is not
		// read.
		this.progressDialog.setProgress(Integer.parseInt(values[0]));
		this.progressDialog.setMessage(values[2]);
	}

	@Override
	protected void onPostExecute(ArrayList<Uri> files) {
		// Null comes only from loadDAVfile's failed get. The dialog stays open, showing the file
		// name and error message on separate lines.
		if(files == null) {
			String message = String.format("%s \n %s", this.getFileName(), this.getErrorMessage());
			this.progressDialog.setMessage(message);
		} else {
			LoggingUtils.error(getClass().getName(), "cache file uri : "+files);
			
			// If the dialog was dismissed during the download, no email is opened and the cached
			// files stay in place.
			if(!progressDialog.isShowing()) {
				return;
			}
			int result = openEmail(progressDialog.getContext(), files, groupPicMode);
			// Every result ends with the dialog dismissed. -1 and -2 also post a toast key on the
			// config bus, and -3 from group picture mode falls through to default.
			switch(result) {
				case 0 :
					this.progressDialog.dismiss();
				break;
				case -1 : 
					EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_invalid_file"));
					this.progressDialog.dismiss();
				break;
				case -2 :
					EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_invalid_filetype"));
					this.progressDialog.dismiss();
				break;
				
				default : 
					this.progressDialog.dismiss();
			}
		}
	}

	/**
	 * Returns 0 once the intent is built, -3 in group picture mode and -1 for a null list, and
	 * rewrites the list in place. The activity starts only when the fragment is a
	 * CollectedTopicFileLinkListFragment2; otherwise the method still returns 0.
	 */
	private int openEmail(Context context, ArrayList<Uri> files, boolean groupPicMode) {
		if (groupPicMode) {
			return -3;
		}
		if(files == null) {
			return -1;
		}
		
		boolean isAndroid7 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

		if(isAndroid7) {
			// Android 7+ forbids file:// uris in intents, so share them through the FileProvider
			for(int i=0;i<files.size();i++) {
				// Rebuilds the cache File from the URI's last segment, which works because both
				// loaders write directly into the external cache directory.
				String filename_hashed = files.get(i).getLastPathSegment();
				File value = new File(this.progressDialog.getContext().getExternalCacheDir(),filename_hashed);
				// The authority is the package name plus ".FileProvider" and has to match the
				// provider the app declares.
				files.set(i, FileProvider.getUriForFile(mFragment.getBaseActivity(), mFragment.getApplicationContext().getPackageName() + ".FileProvider", value));
			}
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, "");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		// The read grant lets the receiving mail app open the content URIs.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (mFragment instanceof CollectedTopicFileLinkListFragment2) {
			mFragment.startActivityForResult(intent, CollectedTopicFileLinkListFragment2.REQUEST_CODE_SEND_EMAIL);
		}
		
		return 0;
	}
}
