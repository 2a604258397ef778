package com.syvivan.syvivan.component.groups.fragment;

import android.app.camera.CropImage;
import android.app.camera.Util;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.FilePathUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardEmoticonAdapter;
import com.syvivan.syvivan.component.mail.model.Attachment;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class GroupTopicAddFragment extends BaseFragment {

    public static final String TAG;

    private TextView recordCount;
    private MessageBoardEmoticonAdapter BoardEmoticonAdapter;
    private boolean isVideoAlbum = false;
    public Fragment BaseFragment = new Fragment();
    public MediaPlayer mPlayer = null;
    private int recordTime = 0;
    int limitsize = 1024;
    /**
     * The cast applies to the first factor, so the whole product is computed in long: 1024 * 1024
     * * 200 * 1000 = 209,715,200,000 bytes. In int arithmetic it would overflow before widening.
     */
    private long ATTACHMENT_LIMIT = (long) 1024 * 1024 * 200 * 1000;
    private List<Attachment> mAttachments = new ArrayList<>();

    public class RecordAudioTimeThread extends Thread {
        boolean isPlaying = true, isStop = false;

        public void setStop() {
            isStop = true;
        }

        public void setPause() {
            isPlaying = false;
        }

        public void setResume() {
            isPlaying = true;
        }

        /**
         * Polls every 500 ms while the player is playing and formats the position as m:ss, e.g.
         * 75,300 ms gives "1:15". An interrupt is caught and the loop continues, so only setStop
         * ends the thread.
         */
        public void run() {
            while (!isStop) {
                if (isPlaying) {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        int position = mPlayer.getCurrentPosition();
                        int musicMinuteDuration = position / 1000 / 60; //分
                        int musicSecondDuration = (position / 1000) % 60; //秒

                        final String minStr = ""+ musicMinuteDuration;
                        final String secStr = musicSecondDuration < 10 ? "0"+ musicSecondDuration : musicSecondDuration+"";

                        getBaseActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                recordCount.setText(minStr + ":" + secStr);
                            }
                        });
                    }
                }
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class RecordTimerTask extends TimerTask {

        /**
         * Resets the shared recordTime, so creating a new task also restarts the count seen by any
         * task still scheduled.
         */
        public RecordTimerTask() {
            recordTime = 0;
        }

        @Override
        public void run() {
            try {
                String time = "";
                if (recordTime == 60) {
                    time = "1:00";
                } else if (recordTime < 10) {
                    time = "0:0" + recordTime;
                } else {
                    time = "0:" + recordTime;
                }

                final String finalTime;
                if (recordTime == 61) {
                    this.cancel();
                    getBaseActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            stopRecording();
                        }
                    });
                    return;
                } else {
                    finalTime = time;
                    getBaseActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            recordCount.setText(finalTime);
                        }
                    });
                }

                recordTime++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the content uri into the external cache dir and hands the copy to addFileStorageFile.
     * The uri comes from the constructor, and the arguments passed to execute() are ignored.
     */
    class SaveCacheFile extends AsyncTask<Uri, Void, String> {
        private Uri uri = null;

        public SaveCacheFile(Uri uri){
            this.uri = uri;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Uri... params) {

            try {

                String fileName = FilePathUtils.getFileNameFromContentUri(uri, getContentResolver());
                File picture_dir = getApplicationContext().getExternalCacheDir();
                File file = new File(picture_dir, fileName);
                // The file name comes from the content provider, so a name like "../x" could point
                // outside the cache. Such a name yields null, and onPostExecute then shows the
                // invalid-file toast.
                if (!isInsideDir(picture_dir, file)) {
                    return null;
                }
                // 2、保存文件
                InputStream fis = getBaseActivity().getContentResolver().openInputStream(uri);
                OutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int byteread = 0;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((byteread = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, byteread);
                }
                fos.close();
                fis.close();

                // 3、获取url
                if(file.length()==0){
                    return "";
                }
                return file.getPath();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Canonical paths resolve "..", "." and symbolic links before the comparison. The trailing
         * separator keeps a sibling such as ".../cache2/x" from matching a base of ".../cache". A
         * null dir falls back to the working directory.
         */
        private boolean isInsideDir(File dir, File file) throws IOException {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(!TextUtils.isEmpty(s)){
                File file = new File(s);
                Attachment attachment = new Attachment();
                attachment.setName(file.getName());
                attachment.setUri(file.getPath());
                attachment.setSize(file.length());

                addFileStorageFile(attachment);

            }else{
                showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));

            }


        }
    }

    private class ImageRef {

        public GradientDrawable gd;
        public Attachment attatchItem;
        public Bitmap bitmap;
        public int r,g,b;
        public String path;

        /**
         * Colors are stored as given, and the second argument is used as r.
         */
        public ImageRef(GradientDrawable GradientDrawable, Attachment attatchItem, Bitmap bitmap,int rbg ,int g, int b, String path) {
            this.gd = GradientDrawable;
            this.attatchItem = attatchItem;
            this.bitmap = bitmap;
            this.r = rbg;
            this.g = g;
            this.b = b;
            this.path = path;
        }
        /**
         * Colors the icon by extension: spreadsheets, presentations, PDF and documents each get
         * their own color, and anything else gets gray 96. Only all-lower or all-upper spellings
         * match, so "Pdf" falls to gray.
         */
        public ImageRef(GradientDrawable GradientDrawable, Attachment attatchItem, Bitmap bitmap, String path) {
            this.gd = GradientDrawable;
            this.attatchItem = attatchItem;
            this.bitmap = bitmap;
            this.path = path;
            // Uris beginning with "s" take the extension from the attachment name; others take it
            // from the uri itself.
            if(attatchItem.getUri().startsWith("s")){
                Log.e(TAG, "*** fileType getFilenameFromUrl(attatchItem.getName() 3 : "+getFilenameFromUrl(attatchItem.getName()));
                String kind = fileType(getFilenameFromUrl(attatchItem.getName()));
                if(kind.equals("xlsx")||kind.equals("xls") || kind.equals("XLSX")||kind.equals("XLS")) {
                    this.r = 73;
                    this.g = 121;
                    this.b = 46;
                }else if(kind.equals("pptx")||kind.equals("ppt") || kind.equals("PPTX")||kind.equals("PPT")) {
                    this.r = 230;
                    this.g = 80;
                    this.b = 14;
                }else if(kind.equals("pdf") || kind.equals("PDF")) {
                    this.r = 213;
                    this.g = 23;
                    this.b = 23;
                }else if(kind.equals("docx") ||kind.equals("doc") || kind.equals("DOCX") ||kind.equals("DOC")) {
                    this.r = 19;
                    this.g = 136;
                    this.b = 219;
                }else {
                    this.r = 96;
                    this.g = 96;
                    this.b = 96;
                }

            }else {
                Log.e(TAG, "*** fileType getFilenameFromUrl(attatchItem.getUri() 4 : "+getFilenameFromUrl(attatchItem.getUri()));
                String kind = fileType(getFilenameFromUrl(attatchItem.getUri()));
                if(kind.equals("xlsx")||kind.equals("xls") || kind.equals("XLSX")||kind.equals("XLS")) {
                    this.r = 73;
                    this.g = 121;
                    this.b = 46;
                }else if(kind.equals("pptx")||kind.equals("ppt") || kind.equals("PPTX")||kind.equals("PPT")) {
                    this.r = 230;
                    this.g = 80;
                    this.b = 14;
                }else if(kind.equals("pdf") || kind.equals("PDF")) {
                    this.r = 213;
                    this.g = 23;
                    this.b = 23;
                }else if(kind.equals("docx") ||kind.equals("doc") || kind.equals("DOCX") ||kind.equals("DOC")) {
                    this.r = 19;
                    this.g = 136;
                    this.b = 219;
                }else {
                    this.r = 96;
                    this.g = 96;
                    this.b = 96;
                }

            }




        }
    }
    class attachLocalUiThread extends Thread {

        ArrayList<String> mResultFilePathArray;
        ArrayList<String> mFilePathArray;
        ArrayList<Long> mResultFileSizeArray;
        int mItem;
        boolean mAppend;
        boolean isStorage = false;
        StorageFile storageFile;

        /**
         * Both constructors hide the attachment list and show the progress bar, so they must run
         * on the UI thread. Only run() belongs on the worker thread.
         */
        public attachLocalUiThread(ArrayList<String> mFilePathArray, int mItem, boolean mAppend) {
            Log.e(TAG, "*** attachLocalUiThread 1 ");
            this.mFilePathArray = mFilePathArray;
            this.mItem = mItem;
            this.mAppend = mAppend;
            mResultFilePathArray = new ArrayList<>();
            mResultFileSizeArray = new ArrayList<>();
            mAttachmentsParent.setVisibility(View.GONE);
            mAttachmentsProgress.setVisibility(View.VISIBLE);
        }

        public attachLocalUiThread(ArrayList<String> mFilePathArray, int mItem, boolean mAppend,StorageFile storageFile) {
            Log.e(TAG, "*** attachLocalUiThread 2 ");
            this.mFilePathArray = mFilePathArray;
            this.mItem = mItem;
            this.mAppend = mAppend;
            mResultFilePathArray = new ArrayList<>();
            mResultFileSizeArray = new ArrayList<>();

            // Storage mode needs a non-null file with a non-empty fid. Otherwise the paths are
            // handled as local files.
            if (storageFile != null && !TextUtils.isEmpty(storageFile.getFid())) {
                this.storageFile = storageFile;
                isStorage = true;
            }

            mAttachmentsParent.setVisibility(View.GONE);
            mAttachmentsProgress.setVisibility(View.VISIBLE);
        }

        public void run() {
            super.run();
            // With an empty list the run keeps going after this message, so the handler also
            // receives the final arg1 7.
            if (mFilePathArray != null && mFilePathArray.size() == 0) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.arg1 = 6;
                handler.sendMessage(msg);
            }

            int len = mFilePathArray.size();
            String[] _FilePathArray = new String[len];

            int i = 0;
            for (String mFilePath : mFilePathArray) {
                Log.e(TAG, "*** filePath : " + mFilePath);
                String filePath = mFilePath;


                // This matches ".gif" anywhere in the path, not only as the extension. mItem is a
                // field, so once it is set to 4 it stays 4 for every later path in this run.
                if (filePath.toLowerCase().lastIndexOf(".gif") > -1)
                    mItem = 4;

                // mItem picks the scale factor passed to BitmapUtils: 0 gives 8, 1 gives 4, and
                // any value other than 0 to 4 passes 1. 2 and 4 keep the file as it is. 3 ends the
                // run without sending any message.
                switch (mItem) {
                    case 0:
                        filePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 8, true);

                        log("scale by 8 " + filePath);
                        break;
                    case 1:
                        filePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 4, true);
                        break;
                    case 2:
                        break;
                    case 3:
                        return;
                    case 4:
                        break;
                    default:
                        filePath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 1, true);
                }
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);

                if (options.outWidth > 0) {
                    _FilePathArray[i] = filePath;
                } else {
                    _FilePathArray[i] = filePath;
                }
                i++;
            }

            for (i = 0; i < len; i++) {
                String filePath = _FilePathArray[i];
                long fileSize = 0l;
                if (!isStorage) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        fileSize = file.length();
                    } else {
                        Log.e(TAG, "*** file not exist");
                    }
                    // A local file is skipped when isFileAttached reports that its path and size
                    // are already present.
                    if (isFileAttached(mAttachments, filePath, fileSize)) {
                        continue;
                    }
                } else {
                    fileSize = storageFile.getSize();

                }
                // The size is saved under the preference key before the limit check, for both
                // local and storage files.
                PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(fileSize));
                // Only absolute paths count as local, and the size limit is checked for them
                // alone.
                boolean isLocal = filePath.startsWith("/");
                if (isLocal) {
                    if (fileSize > ATTACHMENT_LIMIT) {
                        final String message = getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                                .replace("{limit}", limitsize + "MB");
                        showAlertInformDialog(message, null);
                        PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
                        // Returning here drops the remaining paths and skips the final arg1 7
                        // message. The stored size has already been reset to 0.
                        return;
                    }
                }
                Attachment attachment = new Attachment();
                if (!isStorage) {
                    attachment.setFromLocalFile(isLocal);
                    attachment.setName(filePath.substring(filePath.lastIndexOf("/") + 1));
                    attachment.setSize(fileSize);
                    String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
                    String encoded = Uri.encode(fileName);
                    encoded = filePath.replace(fileName, "") + encoded;
                    attachment.setUri(filePath);
                } else {

                    attachment.setSize(storageFile.getSize());
                    if (!TextUtils.isEmpty(storageFile.getThumbId())) {
                        attachment.setUri(storageFile.getFid());
                        attachment.setThumbId(storageFile.getThumbId());

                    } else {
                        attachment.setUri(storageFile.getFid());
                    }
                    attachment.setFid(storageFile.getFid());
                    attachment.setId(storageFile.getFid());

                }

                Bitmap bitmap = null;

                if(!isVideoAlbum) {
                    bitmap = BitmapFactory.decodeFile(attachment.getUri());
                } else {
                    bitmap = ThumbnailUtils.createVideoThumbnail(attachment.getUri(), MediaStore.Video.Thumbnails.MICRO_KIND);
                }

                if (bitmap == null)
                    bitmap = ThumbnailUtils.createVideoThumbnail(attachment.getUri(), MediaStore.Video.Thumbnails.MICRO_KIND);

                // An attachment is kept when a thumbnail decoded or its uri is non-empty. Each
                // kept attachment advances the image upload order by one.
                if ((bitmap != null) || ((!StringUtils.isEmpty(attachment.getUri())))) {

                    mAttachments.add(attachment);

                    setImageUploadOrder(getImageUploadOrder() + 1);
                }

                if ((mAttachments == null) || (mAttachments.isEmpty())) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = 6;
                    handler.sendMessage(msg);
                    return;
                }



                // Without append, the handler receives arg1 8 before the items are re-posted.
                if (!mAppend) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.arg1 = 8;
                    handler.sendMessage(msg);
                }
                int index = 0;
                // Every attachment collected so far is re-posted on each pass of the outer loop,
                // not only the one just added. arg2 carries its position in mAttachments.
                for (Attachment attachItem : mAttachments) {
                    Message msg = handler.obtainMessage();
                    ImageRef imageRef = null;
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    Log.e(TAG, "*** fileType getFilenameFromUrl(attatchItem.getUri() 2 : "+getFilenameFromUrl(attachItem.getUri()));
                    String kind = fileType(getFilenameFromUrl(attachItem.getUri()));

                    // For remote urls the message code depends on the extension. Office and PDF
                    // files get 3. Images get 4 when a resized cached copy exists, 3 when resizing
                    // fails, and 9 when no non-empty cached copy exists. Other kinds get 3.
                    if (attachItem.getUri().startsWith("http://") || attachItem.getUri().startsWith("https://")) {

                        if (kind.equals("xlsx")||kind.equals("xls") || kind.equals("XLSX")||kind.equals("XLS")) {
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = 3;
                        }else if(kind.equals("pptx")||kind.equals("ppt") || kind.equals("PPTX")||kind.equals("PPT")) {
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = 3;
                        }else if(kind.equals("pdf") || kind.equals("PDF")) {
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = 3;
                        }else if(kind.equals("docx") ||kind.equals("doc") || kind.equals("DOCX") ||kind.equals("DOC")) {
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = 3;
                        }else if(kind.equals("jpg") ||kind.equals("png") || kind.equals("tif") || kind.equals("gif") || kind.equals("bmp") || kind.equals("jpeg")  ||
                                kind.equals("JPG") ||kind.equals("PNG") || kind.equals("TIF") || kind.equals("GIF") || kind.equals("BMP") || kind.equals("JPEG")){

                            // The cached copy is looked up by the lower-cased attachment name and
                            // resized to width 147.
                            File picture_dir = getContext().getExternalCacheDir();
                            File file = new File(picture_dir, attachItem.getName().toLowerCase());
                            if(file.exists() &&file.length()>0){
                                String filePath1 = BitmapUtils.getResizedFileByWidth(getContext(),file.getPath(),147);
                                if(filePath1==null){
                                    imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                                    msg.arg1 = 3;
                                }else {
                                    imageRef = new ImageRef(gradientDrawable, attachItem, null, filePath1);
                                    msg.arg1 = 4;
                                }

                            }else{
                                imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                                msg.arg1 = 9;
                            }

                        }else{
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = 3;
                        }



                    } else if (!TextUtils.isEmpty(attachItem.getFid())){
                        if (!TextUtils.isEmpty(attachItem.getThumbId())){
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = 10;
                        }else {
                            imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                            msg.arg1 = 3;
                        }

                    } else {

                        try {

                            final BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(attachItem.getUri(), options);

                            Log.e(TAG, "*** else options.outWidth : "+String.valueOf(options.outWidth));

                            bitmap = null;
                            if (kind.equals("mp4") ||kind.equals("MP4") || kind.equals("3gp") ||kind.equals("3GP")) {
                                attachItem.setVideo(true);
                                bitmap = ThumbnailUtils.createVideoThumbnail(attachItem.getUri(), MediaStore.Video.Thumbnails.MICRO_KIND);

                            } else {
                                bitmap = BitmapFactory.decodeFile(attachItem.getUri());
                            }

                            // The rotation read from the file is applied to whichever bitmap was
                            // produced, including a video thumbnail.
                            int degree = CropImage.rotationForImage(getContext(), Uri.fromFile(new File(attachItem.getUri())));

                            if (degree != 0) {
                                bitmap = Util.rotateImage(bitmap, degree);
                            }

                            if (bitmap != null) {
                                imageRef = new ImageRef(gradientDrawable, attachItem, bitmap, "");
                                msg.arg1 = 5;

                            }else if (!TextUtils.isEmpty(attachItem.getFid())){
                                if (!TextUtils.isEmpty(attachItem.getContentId())){

                                    if(fileImageCheck(attachItem.getContentId())){
                                        gradientDrawable.setStroke(2, Color.rgb(255, 255, 255));
                                        imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                                        msg.arg1 = 10;
                                    }else{
                                        gradientDrawable.setStroke(2, Color.rgb(255, 255, 255));
                                        imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                                        msg.arg1 = 3;
                                    }

                                }else {
                                    gradientDrawable.setStroke(2, Color.rgb(255, 255, 255));
                                    imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                                    msg.arg1 = 3;
                                }

                            }else {
                                gradientDrawable.setStroke(2, Color.rgb(255, 255, 255));
                                imageRef = new ImageRef(gradientDrawable, attachItem, null, "");
                                msg.arg1 = 3;
                            }
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                    }

                    msg.what = 2;
                    msg.arg2 = index++;
                    msg.obj = imageRef;
                    // Calls handleMessage directly instead of sending the message, so each item is
                    // handled synchronously on this worker thread. The arg1 6, 7 and 8 messages go
                    // through sendMessage and are handled on the handler's thread.
                    handler.handleMessage(msg);
                }
            }

            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.arg1 = 7;
            handler.sendMessage(msg);
        }
    }

    /**
     * Clears the list it was given, which is the same list object the caller holds, then refreshes
     * the adapter and re-checks whether save can be enabled. A null or empty list does nothing.
     */
    private class EmoticonItemClickListener implements View.OnClickListener {

        ArrayList<String> item;

        public EmoticonItemClickListener(ArrayList<String> item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (item != null && item.size() > 0) {
                item.clear();
                BoardEmoticonAdapter.mSetDatas(item);
                BoardEmoticonAdapter.notifyDataSetChanged();
                enableSaveIfNotEmpty();
            }
        }
    }

    private LinearLayout mAttachmentsParent;
    private ProgressBar mAttachmentsProgress;
}
