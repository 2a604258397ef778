/*
 * Downloads a file with a POST request in the background, shows progress in the caller's
 * ProgressDialog and then opens, hands over or announces the result. The caller must set fileName
 * and fileSize before execute(): the name becomes the saved file's name and the size sets the
 * bar's style and maximum and is used for the cached-copy check. onPreExecute prepares the dialog,
 * doInBackground streams the body into DCIM (downMode) or the external cache dir, and
 * onPostExecute routes the file. An APK goes to the installer, and any other file goes through
 * openFileInViewer, whose result code picks a toast, an attachment event or a plain dismiss. The
 * dialog's cancel listener sets a flag that the worker thread polls while copying.
 */
package com.syvivan.syvivan.common.job;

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
import com.syvivan.syvivan.common.model.ToastPayload;
import com.syvivan.syvivan.common.util.LoggingUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.fragment.GroupImagePagerViewFragment;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.connector.HttpConnector;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * <pre>
 * 파일과 해당 첨부파일을 비동기 형태로 읽어 올 수 있는 클래스
 *  
 * Task flow
 *  1. onPreExecute()
 *  2. doInBackground()
 *  3. publishProgress()
 *  4. onProgressUpdate()
 *  5. onPostExecute()
 *  
 * </pre>
 */
public class FileFetcherTask2 extends AsyncTask<Void, Long, Uri> {

	private static final int BUFFER_SIZE = 1048576; // 1MB
	
	private BaseModalFragment mFragment;
	private String url;
	private ProgressDialog progressDialog;
	private Map<String, String> mParams;
	/**
	 * Expected size in bytes; read before the download to choose the progress style and maximum,
	 * and compared with an existing file's length to skip the download.
	 */
	private long fileSize;
	/**
	 * Must be non-null before execute(): its lower-cased form names the output file, and a null
	 * value throws inside the download's try block, so the task ends with a null result.
	 */
	private String fileName;
	/**
	 * Filled on the worker thread with the output file's path; the upload-mode branch of
	 * onPostExecute passes it on as the attachment URI.
	 */
	private String fileLocalPath;
	private String progessTitle;
	/**
	 * Holds the first exception's text unless the caller set a message beforehand; shown in the
	 * dialog on failure.
	 */
	private String errorMessage;
	private static String TAG = FileFetcherTask2.class.getName();
	/**
	 * Maps image extensions to one shared drawable resource, filled once in the static block.
	 */
	private static Map<String, Integer> sFileTypeMapping = new HashMap<String, Integer>();
	/**
	 * Written by the dialog's cancel listener on the UI thread and read by the copy loop on the
	 * worker thread, hence volatile.
	 */
	private volatile boolean isCancel;
	private boolean uploadPicMode = false;//업로드상태 플래그
	/**
	 * downMode is checked before uploadPicMode in openFileInViewer, so when both are set the
	 * download outcome wins.
	 */
	private boolean downMode = false;//외부저장소 다운로드 플래그

	static {
		Integer imageIcon = R.drawable.fs_image;
		sFileTypeMapping.put("png", imageIcon);
		sFileTypeMapping.put("jpg", imageIcon);
		sFileTypeMapping.put("jpeg", imageIcon);
		sFileTypeMapping.put("gif", imageIcon);
		sFileTypeMapping.put("titff", imageIcon);
	}

	public long getFileSize() { return fileSize; }
	public void setFileSize(long fileSize) { this.fileSize = fileSize; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getFileLocalPath() { return fileLocalPath; }
	public void setFileLocalPath(String fileLocalPath) { this.fileLocalPath = fileLocalPath; }
	public String getProgessTitle() { return progessTitle; }
	public void setProgessTitle(String progessTitle) { this.progessTitle = progessTitle; }
	public String getErrorMessage() { return errorMessage; }
	public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
	
	/**
	 * params may be null; the three-argument constructor passes null.
	 */
	public FileFetcherTask2(BaseModalFragment fragment, String url, ProgressDialog progressDialog, Map<String, String> params) {
		this.mFragment = fragment;
		this.url = url;
		this.progressDialog = progressDialog;
		this.mParams = params;
		LoggingUtils.error(getClass().getName(), "url : " + url);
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

	public FileFetcherTask2(BaseModalFragment fragment, String url, ProgressDialog progressDialog) {
		this(fragment, url, progressDialog, null);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Sizes of 0 or 1 get an indeterminate spinner, because no usable maximum is known for the
		// bar.
		if (getFileSize() > 1) {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		} else {
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		progressDialog.setTitle(getProgessTitle());
		progressDialog.setMessage(getFileName());
		progressDialog.setMax((int)getFileSize());
		// Cancelling only sets the flag; the copy loop notices it at its next chunk, deletes the
		// partial file and returns null.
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
		return loadGetStorageFile();
	}
	
	private Uri loadGetStorageFile() {
			HttpConnector connector = new HttpConnector();
		try {
				StringUtils.isUrlSpacebarParser(url); // url공백 파서
				// The request is sent before the cached-copy check, so a cache hit still makes the
				// request.
				HttpResponse httpResponse = connector.connectFile(
					url, 
					mParams, 
					"POST", 
					null
					); 
				
				File outDir;
				if ( downMode ) {//외부저장소 DCIM 이하폴더에 저장
					outDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM );
				}else {//외부 Cache 폴더에 저장
					outDir = progressDialog.getContext().getExternalCacheDir();
				}
				
				// Lower-casing means "Setup.APK" is saved as "setup.apk", so the later ".apk" and
				// extension checks see lower-case text.
				File outputfile = new File(outDir, getFileName().toLowerCase()); // 파일명을 소문자로 변경하여 처리
				
				fileLocalPath = outputfile.getPath();
				// A same-named file whose length equals fileSize counts as already downloaded; the
				// bar is set to full and no bytes are read.
				if ( outputfile.exists() && fileSize == outputfile.length() ) {//기존에 캐시저장된 파일과 사이즈동일한 경우 다운로드 스킵
					publishProgress((long)progressDialog.getMax());
					return Uri.fromFile(outputfile);
				}
						
				InputStream is = httpResponse.getEntity().getContent();		
				BufferedInputStream bis = new BufferedInputStream(is);
				OutputStream out = null;
				try {
				out = new FileOutputStream(outputfile, false);;//true:append false:덮어쓰기
		
				int read = 0;
				byte[] bytes = new byte[1024];
		
				long total = 0;
				// Copies in 1 KB chunks; the cancel flag is checked before each chunk is written.
				while ((read = bis.read(bytes)) != -1) {
					
					if ( isCancel ) {
						outputfile.delete();
						return null;
					}
					// Publishes the running byte total, e.g. 1024, then 2048, which
					// onProgressUpdate narrows to int.
					total += read;
					publishProgress(total);
					out.write(bytes, 0, read);
				}
				
				// Sets the bar to its maximum at the end, so it shows full even when the bytes
				// read differ from fileSize.
				publishProgress((long)progressDialog.getMax());
				out.flush();
				return Uri.fromFile(outputfile); //읽어온 파일을 반환
				} finally {
					if (out != null) out.close();
					bis.close();
				}
			} catch (Exception e) {
				// Keeps a message the caller set beforehand and records only the first exception
				// text.
				if (errorMessage == null) errorMessage = e.toString();
				Log.e("Error: ", String.valueOf(e.getMessage()), e);
				return null;
			} finally {
				connector.closeConnection(); //커넥션 단절 
			}
	}
	
	/**
	 * Runs on the UI thread; only the first published value is used.
	 */
	protected void onProgressUpdate (Long... progress) {
		
		progressDialog.setProgress(progress[0].intValue());
		
	}

	@Override
	protected void onPostExecute(Uri result) {
		// On failure the dialog is left open, showing the file name and the error message.
		if (result == null) {
			//파일 다운로드에 실패한 경우
			String message = String.format("%s \n %s", getFileName(), getErrorMessage());
			progressDialog.setMessage(message);
		}else {
			
			// Sets the base activity's pass-lock bypass before another screen is opened for the
			// file.
			if ( this.mFragment.getBaseActivity() != null ) {
				this.mFragment.getBaseActivity().setBypassesPasslock(true);//파일뷰어 호출처리후 패스락해제 
			}
			LoggingUtils.error(getClass().getName(), "cache file uri : " + result);
			
			// Nothing is opened if the dialog is no longer showing.
			if (progressDialog.isShowing()) {
				
				//apk 파일은 설치 화면으로 연다
				if ( !downMode && result.toString().endsWith(".apk") ) {

					boolean isOverNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
					if ( isOverNougat ) { // FileUriExposedException
	                    String filePathName = result.getLastPathSegment();
	                    
	                    File cache = new File(progressDialog.getContext().getExternalCacheDir(), filePathName);
	                    result = FileProvider.getUriForFile(mFragment.getBaseActivity(), 
	                    		mFragment.getApplicationContext().getPackageName() + ".FileProvider", 
	                    		cache
	                    );
					}
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(result, "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					progressDialog.dismiss();
					mFragment.startActivity(intent);
					return;
				}
				
				// Codes: -4 download finished, -3 upload pick, 0 opened, -1 no file, -2 no app for
				// the type; each branch dismisses the dialog.
				int passOutput = openFileInViewer(progressDialog.getContext(), result, uploadPicMode, downMode);
				
				switch (passOutput) {
						
						case -4:/* 다운로드모드 */		
								EventBuses.BUS_CONFIG.post(new ToastPayload("", "다운완료"));
								progressDialog.dismiss();
								break;	
						
						case -3:/* 업로드 파일선택 */		
								Attachment att = new Attachment();
								String fileNameSplit = fileName;
								att.setName(fileNameSplit);
								att.setUri(fileLocalPath);
								att.setSize(fileSize);
								
								EventBuses.BUS_CONFIG.post(att);
								progressDialog.dismiss();
								break;	
								
						case	0 :/* 외부 파일뷰어 처리 또는 이미지 뷰어 처리시 progress dismiss */
								 progressDialog.dismiss();
								 break;
						
						case -1 :/* 파일이 없는 경우 */	
								 EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_invalid_file"));
								 progressDialog.dismiss();	
								 break;
						case -2 :/* 지원하지않는 파일형식 */	
								 EventBuses.BUS_CONFIG.post(new ToastPayload("toast_filestorage_invalid_filetype"));
								 progressDialog.dismiss();	
								 break;
								 
						default  :/* 그 외 */	
								 progressDialog.dismiss();	
								 break;
				}
				
			}//end if
		}//end else
	}

	/**
	 * Returns a status code instead of acting on the dialog, so onPostExecute decides the toast or
	 * event; only the image and external-viewer paths actually open something.
	 */
	private int openFileInViewer(Context context, Uri path, boolean upLoadMode, boolean downMode) {
			
			if ( downMode ) return -4;//다운로드모드시 처리를..
			if ( upLoadMode ) return -3;//업로드모드시 첨부파일 추가 처리를..
			
			//파일이없는 경우
			if (path == null) return -1;
			
			//이미지 파일인 경우 이미지 뷰어로 표시
			if(checkFileType(path.toString()) == 1) {
				Attachment att = new Attachment();
				att.setContentId(path.toString());
				String fileName = path.getLastPathSegment();
				// Strips the extension from the displayed name, e.g. "photo.jpg" becomes "photo".
				att.setName(fileName.replace(fileName.substring(fileName.lastIndexOf("."), fileName.length()), ""));
				
				List<Attachment> attachments = new ArrayList<Attachment>();
				attachments.add(att);

				showAttachmentsOnViewPager(attachments, 0);
				return 0;
			}
		
			
			String filenameparts = path.getLastPathSegment();
			
			// With no dot, pos is 0 and the whole name is taken as the extension; "report.hwp"
			// gives "hwp".
			int pos = filenameparts.lastIndexOf(".") + 1;
			
			String fileExtenion = filenameparts.substring(pos, filenameparts.length()).toLowerCase();
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			
			String mimetype = mime.getMimeTypeFromExtension(fileExtenion);
			
			//확장자로 mimetype을 찾지 못한 경우 직접 지정
			if(mimetype == null){
				if(fileExtenion.equalsIgnoreCase("hwp")){ //한글파일 mimetype
					mimetype = "application/x-hwp";
				}
				
				if(fileExtenion.equalsIgnoreCase("xls") || fileExtenion.equalsIgnoreCase("xlsx") || fileExtenion.equalsIgnoreCase("xlsm")){ //엑셀파일 mimetype
					mimetype = "application/vnd.ms-excel";
				}
				
				if(fileExtenion.equalsIgnoreCase("doc") || fileExtenion.equalsIgnoreCase("docx")){ //워드파일 mimetype
					mimetype = "application/msword";
				}
				
				if(fileExtenion.equalsIgnoreCase("ppt") || fileExtenion.equalsIgnoreCase("pptx")){ //ppt 파일 mimetype
					mimetype = "application/vnd.ms-powerpoint";
				}
			}
		
			
			LoggingUtils.error("openFileInViewer", path.toString());
			LoggingUtils.error("openFileInViewer", "filename : " + filenameparts + ", fileExtenion : " + fileExtenion);
	
			Intent intent = new Intent(Intent.ACTION_VIEW);
            
            boolean needsEscapedPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
            if ( needsEscapedPath ) {
                String filePathName = path.getLastPathSegment();
                File cache = new File(this.progressDialog.getContext().getExternalCacheDir(), filePathName);
                path = FileProvider.getUriForFile(mFragment.getBaseActivity(), 
                		mFragment.getApplicationContext().getPackageName() + ".FileProvider", 
                		cache
                );
            }
            
            intent.setDataAndType(path, mimetype);
		
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// An ActivityNotFoundException means no installed app handles the type, reported as
			// -2.
			try{
				context.startActivity(intent);
			}catch(ActivityNotFoundException e){ //파일을 열 수 있는 앱이 없는 경우
				return -2;
			}
		
		return 0;
	}
	
	
	/**
	 * Hands the list and starting index to a pager fragment that the host fragment adds under the
	 * pager's tag.
	 */
	public void showAttachmentsOnViewPager(List<Attachment> inattachments, int position){
		//이미지 뷰어로 첨부파일 표시
		GroupImagePagerViewFragment t = new GroupImagePagerViewFragment();
		t.setInattachments(inattachments);
		t.setAttachmentIndex(position);
		mFragment.addFragment(t, GroupImagePagerViewFragment.TAG);
		
	}

	/**
	 * Maps an extension to a code from 1 to 12, or 0 for anything else; only all-lower or
	 * all-upper spellings match, so "Jpg" gives 0. Only code 1 is used in this class.
	 */
	private int checkFileType(String url){
		String fileName = fileType(getFilenameFromUrl(url));
		//이미지
		if ( fileName.equals("jpg") || fileName.equals("png") || fileName.equals("tif")
			||fileName.equals("gif") || fileName.equals("bmp") || fileName.equals("jpeg")
			||fileName.equals("JPG") || fileName.equals("PNG") || fileName.equals("TIF")
			||fileName.equals("GIF") || fileName.equals("BMP") || fileName.equals("JPEG")
		) {
			return 1;  //파일유형 1
		}else if (fileName.equals("docx") || fileName.equals("doc")
				||fileName.equals("DOCX") || fileName.equals("DOC")
		){  
			return 2;//파일유형2
		}else if (fileName.equals("xlsx") || fileName.equals("xls")
				||fileName.equals("XLSX") || fileName.equals("XLS")
		){  
			return 3;//파일유형 3
		}else if (fileName.equals("pptx") || fileName.equals("ppt")
				||fileName.equals("PPTX") || fileName.equals("PPT")
		){  
			return 4;//파일유형 4
		}else if (fileName.equals("pdf") || fileName.equals("PDF")
			
		){  
			return 5;//파일유형 5
		}else if (fileName.equals("txt") || fileName.equals("TXT")
		){
			return 6;//파일유형 6
		}else if (fileName.equals("mp3") || fileName.equals("MP3")
				||fileName.equals("wav") || fileName.equals("WAV")
				||fileName.equals("aiff") || fileName.equals("AIFF")
				||fileName.equals("flac") || fileName.equals("FLAC")
		){ 
			return 7;//파일유형 7
		}else if (fileName.equals("mp4") || fileName.equals("MP4")
				||fileName.equals("avi") || fileName.equals("AVI")
				||fileName.equals("mov") || fileName.equals("MOV")
				||fileName.equals("mpg") || fileName.equals("MPG")
				||fileName.equals("vob") || fileName.equals("VOB")
				||fileName.equals("m2ts") || fileName.equals("M2TS")
				||fileName.equals("3gp") || fileName.equals("3GP")
				||fileName.equals("mkv") || fileName.equals("MKV")
		){ 
			return 8;//파일유형 8
		}else if (fileName.equals("zip") || fileName.equals("ZIP")
		){  
			return 9;//파일유형 9
		}else if (fileName.equals("m4a") || fileName.equals("M4A")
		){  
			return 10;//파일유형 10
		}else if (fileName.equals("psd") || fileName.equals("PSD")
		){  
			return 11;//파일유형 11
		}else if (fileName.equals("ai") || fileName.equals("AI")	
		){  
			return 12;//파일유형 12
		}else {
			return 0; //그 외 파일유형
		}
	}

	/**
	 * Returns the text after the last slash; with no slash, or a slash only at index 0, the input
	 * is returned unchanged.
	 */
	private static String getFilenameFromUrl(String url){	
		String filename="";
		if (url.lastIndexOf('/')>0){
			filename=url.substring(url.lastIndexOf('/')+1);
		}else{
			filename=url;
		}
		return filename;		
	}
	
	/**
	 * Returns the text after the last dot, e.g. "a.tar.gz" gives "gz"; a name with no dot comes
	 * back whole.
	 */
	public static String fileType(String picUrl){		
		String filenameArray[] = picUrl.split("\\."); //점 기준으로 파일명을 배열로 쪼개고
		String extension = filenameArray[filenameArray.length-1]; //확장자는 항상 마지막
		return extension;
	}

}
