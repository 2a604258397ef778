/*
 * Downloads one service object into a directory named by its id under the SO directory. The tar
 * archive is extracted into an objects subfolder, then two icons are fetched, and finally the item
 * info is written as _obj.json with the archive's MD5 checksum and the downloaded flag set. A
 * progress dialog is configured before the work starts and is fed byte counts while the tar
 * downloads. On success the dialog is dismissed and the object is opened; on failure it stays
 * showing a failure message. SOListJob later reads these directory names and _obj.json files to
 * build its local list.
 */
package com.syvivan.syvivan.component.so.job;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.component.so.model.SOListResponse.SOItemInfo;
import com.syvivan.syvivan.component.so.utils.MD5Encrypter;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xeustechnologies.jtar.TarEntry;
import org.xeustechnologies.jtar.TarInputStream;

public class ServiceObjectDownloadTask extends AsyncTask<Void, Long, Boolean> {

	/**
	 * 1 MiB is used for both stream buffers and the read buffer in readInputStream.
	 */
	private static final int BUFFER_SIZE = 1 * 1024 * 1024;
	
	private BaseActivity mActivity;
	private SOItemInfo mItemInfo;
	private Map<String, String> mParams = new HashMap<>();
	private ProgressDialog mProgressDialog;
	
	public ServiceObjectDownloadTask(BaseActivity activity, SOItemInfo item, ProgressDialog progress) {
		this.mActivity = activity;
		this.mItemInfo = item;
		this.mProgressDialog = progress;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		setupProgressDialog();
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {

		//1. Get the ServiceObject file paths and directory.
		boolean ok = true;
		String tarFilePath = mItemInfo.getFilePath();
		String iconSmall = mItemInfo.getHomeIcon();
		String iconFilePath = mItemInfo.getIcon();

		// The directory name must stay the plain id string, because SOListJob deletes any
		// directory whose name is not a listed id.
		File objPath = new File(mActivity.getSODir(), String.valueOf(mItemInfo.getId()));
		if (!objPath.exists())
			objPath.mkdirs();

		//Connector.
		HttpConnector connector = new HttpConnector();
		InputStream stream;
		try {
			//Step0: DeleteTarFile First.
			File tarFile = new File(objPath, Uri.parse(tarFilePath).getLastPathSegment());
			Log.e(getClass().getName(), "current tar file path : " + tarFile.getPath());
			// An old archive is removed before downloading; if it cannot be removed, the task
			// fails at once.
			if(tarFile.exists() || tarFile.length() > 0){
				ok = deleteFile(tarFile);
				Log.e(getClass().getName(), "does file still exists ? " + tarFile.exists());
				if(!ok) return false;
			}
			//Step1: Download Service Object.
			stream = connector.connect(tarFilePath, mParams, "GET");
			ok = ok & readInputStream(stream, tarFile, true);
			Log.e(getClass().getName(), "so tar downloaded ok ?  " + tarFile.getPath() + " => " + ok);
			if(ok){
				//Step2: Make a new Objects Directory.
				File objPathChild = new File(objPath, "objects" + File.separator);
				if(objPathChild.exists()){
					ok = deleteFile(objPathChild);
					if(ok){
						Log.e(getClass().getName(), "file deleted : " + objPathChild.getPath());
					}
					Log.e(getClass().getName(), "file size after del : " + objPathChild.length());
				}
				
				//Step3: Untar the tar file.
				ok = untar(tarFile, objPathChild);
				// Icon results are only logged, so a failed icon download does not change the task
				// result, which depends on the tar download and extraction.
				if(ok){
					//Step4: Close First.
					connector.closeConnection();
					
					//Step5: Download Icon.
					stream = connector.connect(iconFilePath, mParams, "GET");
					File icon = new File(objPath, Uri.parse(iconFilePath).getLastPathSegment());
					boolean iconOK = readInputStream(stream, icon, false);
					Log.e(getClass().getName(), "so icon downloaded ok ? " + icon.getPath() + " => " + iconOK);
					
					//Step6: Download Home Icon.
					connector.closeConnection();
					stream = connector.connect(iconSmall, mParams, "GET");
					File smallIcon = new File(objPath, Uri.parse(iconSmall).getLastPathSegment());
					boolean smallIconOK = readInputStream(stream, smallIcon, false);
					Log.e(getClass().getName(), "so home icon downloaded ok ? " + smallIcon.getPath() + " => " + smallIconOK);
					
					//Step7: Save as Json file of item info.
					String chkSum = MD5Encrypter.getFileMD5String(tarFile);
					
					mItemInfo.setDownloaded(true);
					mItemInfo.setNewerVerionAvailable(false);
					mItemInfo.setChecksum(chkSum);
					
					String json = JSONParser.toJson(mItemInfo);
					File object = new File(objPath, "_obj.json");
					// Written through readInputStream with publish false, so the progress bar is
					// not touched.
					InputStream in = new ByteArrayInputStream(json.getBytes());
					boolean infoOK = readInputStream(in, object, false);
					Log.e(getClass().getName(), "so info saved as json ok ? " + object.getPath() + " => " + infoOK);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch(Exception e){
			e.printStackTrace();
			return false;
		} finally{
			// Closes the connector on every path, including the early return and the exception
			// paths.
			connector.closeConnection();
		}
		return ok;
	}
	
	/**
	 * Deletes children depth-first before the directory itself, since a non-empty directory cannot
	 * be removed. Individual child results are ignored, and the return value only reports whether
	 * the top file is gone, so a file that never existed counts as success.
	 */
	public static boolean deleteFile(File file){
		if(!file.exists()) return true;
		if(file.isDirectory()){
			for(File child : file.listFiles()){
				deleteFile(child);
			}
			file.delete();
		}else{
			file.delete();
		}
		return !file.exists();
	}
	
	/**
	 * Returns false when either argument is null, the archive is missing, or the destination
	 * exists with non-zero length. A file whose name does not end in .tar is not extracted, and
	 * true is returned.
	 */
	private boolean untar(File tarFile, File destFile){
		Log.d("untar", "tar file : " + tarFile.getPath() + ", untar to : " + destFile.getPath()); 
		boolean ok = true;
		if(tarFile != null && destFile != null){
			if(!tarFile.exists()) return false;
			if(destFile.exists()){
				if(destFile.length() > 0){
					Log.w("untar operation", "the directory we are untar to is not empty, please delete it before your untar operation.");
					return false;
				}
			}
			if(!destFile.exists()) destFile.mkdirs();
			
			if(tarFile.getName().toLowerCase().endsWith(".tar")){
				try {
					FileInputStream fis = new FileInputStream(tarFile);
					TarInputStream tis = new TarInputStream(new BufferedInputStream(fis));
					try {
					String destPath = destFile.getCanonicalPath() + File.separator;
					
					TarEntry entry;
					while((entry = tis.getNextEntry()) != null) {
						File outputFile = new File(destFile, entry.getName());
						// skip entries that would end up outside the destination directory
						if(!outputFile.getCanonicalPath().startsWith(destPath)){
							continue;
						}
						if(entry.isDirectory()){
							if(!outputFile.exists()){
								outputFile.mkdirs();
							}
							
						}else{
							int size;
							byte[] buffer = new byte[2048];
							FileOutputStream fos = new FileOutputStream(outputFile);
							BufferedOutputStream bos = new BufferedOutputStream(fos);
							try {
							
							// TarInputStream.read returns -1 at the end of the current entry, so
							// each loop copies exactly one entry's data.
							while ((size = tis.read(buffer)) != -1)
								bos.write(buffer, 0, size);
							
							/*Close streams*/
							bos.flush();
							} finally {
								bos.close();
							}
						}
					}
					} finally {
						tis.close();
					}
					
					Log.e(getClass().getName(), "file untar-ed. ls files :");
					for(File f : destFile.listFiles()){ 
						Log.e(getClass().getName(), f.getPath());
					}
				} catch (FileNotFoundException e) {
					ok = false;
					e.printStackTrace();
				} catch (IOException e) {
					ok = false;
					e.printStackTrace();
				}
			}
		}else{ok = false;}
		return ok;
	}
	
	@Override
	protected void onProgressUpdate(Long... values) {
		// Values are cumulative byte counts, truncated to int for the dialog.
		mProgressDialog.setProgress(values[0].intValue());
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		Log.e(getClass().getName(), "onPostExecute() : " + result);
		// On failure the dialog is kept open and only its message changes, so the user sees the
		// failure.
		if(result){
			mActivity.openSO(mItemInfo);
			mProgressDialog.dismiss();
		}else{
			//Notify user that downloading is failed.
			mProgressDialog.setMessage(mActivity.getLocalizedString("12"));
		}
	}
	
	void setupProgressDialog(){
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle(mActivity.getLocalizedString("cm_loading"));
		mProgressDialog.setMessage(mItemInfo.getName());
		// The maximum comes from the item size, while readInputStream publishes bytes written, so
		// the bar tracks the download proportionally only when that size is in bytes.
		mProgressDialog.setMax(mItemInfo.getSize());
		mProgressDialog.show();
	}
	//Read the response from inputStream.
	boolean readInputStream(InputStream in, File targetFile, boolean publish) {
		// Copies the stream into targetFile, overwriting it, and returns false on any IO failure.
		// With publish set, the running total is published after each chunk: reads of 1048576 and
		// 524288 bytes publish 1048576, then 1572864.
		BufferedInputStream buffIn = new BufferedInputStream(in, BUFFER_SIZE);
		BufferedOutputStream out = null;
		try {

			out = new BufferedOutputStream(
					new FileOutputStream(targetFile, false), BUFFER_SIZE);
			byte[] buffer = new byte[BUFFER_SIZE];
			int bytesRead = 0;
			long loaded = 0;			// written bytes count, used in progress bar setup
			while (true) {
				if (-1 == (bytesRead = buffIn.read(buffer))) {
					break;
				} else {
					out.write(buffer, 0, bytesRead);

					loaded += bytesRead;
					if(publish){
						publishProgress(loaded);
					}
				}
			}
			if(publish){
				// A final publish of the dialog maximum fills the bar even when the byte total
				// differs from the item size.
				publishProgress((long) mProgressDialog.getMax());
			}
			out.flush();
			out.close();
			buffIn.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closes again in finally to cover the exception paths; any IOException from these
			// closes is only logged.
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				buffIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LoggingUtils.error(getClass().getName(), "file size : " + targetFile.length());
		return true;
	}
}
