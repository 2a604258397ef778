package com.syvivan.syvivan.component.groups.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.camera.CropImage;
import android.app.camera.Util;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.manager.PreferenceManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.FilePathUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.groups.helper.ForumHelperEdit;
import com.syvivan.syvivan.component.mail.callback.OnAttachmentDeleteListener;
import com.syvivan.syvivan.component.mail.model.Attachment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Add New Topic Screen
 */
public class GroupTopicAddFragment extends BaseFragment  {

    public static final String TAG = GroupTopicAddFragment.class.getSimpleName();
    private LinearLayout mailAttachmentsParent;
    private OnAttachmentDeleteListener mAttachmentDeleteListener;
    /**
     * 2 is the "actual size" menu index, used when no resize is chosen.
     */
    private int videoResizeOption = 2;
    public ImageButton mSaveBtn;


    View view;
    /**
     * Static, so the last capture URI is shared by every instance of this fragment and outlives
     * any single one.
     */
    static Uri lastCaptureImage;

    private boolean isVideoAlbum = false;
    public Fragment BaseFragment = new Fragment();

    /**
     * The MB figure put into the limit alert's {limit} placeholder.
     */
    int limitsize = 1024;

    /**
     * Compared in bytes against the file length.
     */
    private long ATTACHMENT_LIMIT = 209715200000L;

    /**
     * Order here defines the row order and the index tags given to the delete listener.
     */
    private List<Attachment> mAttachments = new ArrayList<>();

    /**
     * False from the moment an attach worker is started.
     */
    private boolean isAttachFinished = true;

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        log("reques code" + requestCode);
        // Any result other than RESULT_OK, including a cancelled picker, is dropped without
        // feedback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // Codes 14082 and 1 are both photo results. When the result carries no data URI, the
            // photo is taken from lastCaptureImage instead.
            case 14082:
                if (data != null && data.getData() != null) {
                    showPhoto(data.getData());
                } else {
                    showPhoto(lastCaptureImage);
                }
                break;

            case 1:
                if (data != null && data.getData() != null) {
                    showPhoto(data.getData());
                } else {
                    showPhoto(lastCaptureImage);
                }
                break;

            // Codes 2 and 3 are video results. With no data URI there is no fallback, so nothing
            // is attached.
            case 2:
                if (data != null && data.getData() != null) {
                    showVideo(data.getData());
                }
                break;

            case 3:
                if (data != null && data.getData() != null) {
                    showVideo(data.getData());
                }
                break;

            case 4:   // file
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();

                    String uritoCheckDrive = data.getData().toString();

                    // Documents from these two providers are first copied into the external cache
                    // dir, and the copy's file URI is attached. Every other URI goes straight to
                    // showFile.
                    if (uritoCheckDrive.startsWith("content://com.google.android.apps.docs.storage/document/") || uritoCheckDrive.startsWith("content://com.google.android.apps.photos.content")) {
                        // Copy the remote document into the cache dir before attaching it
                        try {
                            String mimetype = getContentResolver().getType(uri);
                            String mFileExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);

                            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            cursor.moveToFirst();

                            Uri mFileUri = data.getData();

                            File outputDirectory = getContext().getExternalCacheDir();

                            InputStream is = getActivity().getContentResolver().openInputStream(mFileUri);
                            final String fileName = new File(cursor.getString(nameIndex)).getName();
                            // Takes the text after the last '.'. With no dot, lastIndexOf gives
                            // -1, so the whole name is used. Example: "report" with a PDF mime
                            // type becomes "report.pdf", while "report.PDF" is kept because the
                            // comparison ignores case.
                            String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
                            String outputFileName;
                            if (!extension.equalsIgnoreCase(mFileExt)) {
                                outputFileName = fileName + "." + mFileExt;
                            } else {
                                outputFileName = fileName;
                            }
                            File outputFile = new File(outputDirectory, outputFileName);
                            BufferedInputStream in = new BufferedInputStream(is);
                            OutputStream out = null;

                            // false overwrites any earlier cached copy that has the same name.
                            out = new FileOutputStream(outputFile, false);


                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                            out.flush();
                            out.close();
                            in.close();
                            cursor.close();

                            // The copy has a file scheme, so showFile resolves it as a local path.
                            Uri fileStorageUri = Uri.fromFile(outputFile);

                            showFile(fileStorageUri);


                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showFile(uri);
                    }
                } else {
                    getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
                }
                break;

            default:
                break;
        }
    }

    public void showFile(ArrayList<String> filePathArray) {
        if (filePathArray != null && filePathArray.size() != 0) {
            log("filepatharraysize = " + filePathArray.size());

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Only the last path is probed. This is a bounds-only decode, so no pixels are
            // allocated; outWidth is -1 when the file is not a decodable image.
            BitmapFactory.decodeFile(filePathArray.get(filePathArray.size() - 1), options);
            Log.e(TAG, "*** showFile filePathArray.get(filePathArray.size()-1).length() : " + String.valueOf(filePathArray.get(filePathArray.size() - 1).length()));
            Log.e(TAG, "*** showFile options.outWidth : " + String.valueOf(options.outWidth));

            if (filePathArray.get(filePathArray.size() - 1).length() >= 1000 * 1000 && options.outWidth >= 1000) {
                // The menu index is passed on as `which`: 0 small, 1 medium, 2 actual size, 3
                // cancel.
                String[] mAppCategorizedItems = new String[4];
                mAppCategorizedItems[0] = String.format("%s", getLocalizedString("cm_resize_image_small"));
                mAppCategorizedItems[1] = String.format("%s", getLocalizedString("cm_resize_image_medium"));
                mAppCategorizedItems[2] = String.format("%s", getLocalizedString("cm_resize_image_actual"));
                mAppCategorizedItems[3] = getLocalizedString("btn_cancel");
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                        AllThemes.darkTheme == false ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK);
                builder.setItems(mAppCategorizedItems, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == mAppCategorizedItems.length - 1) {
                            return;
                        }
                        if (which < 0) {
                            return;
                        }

                        // Saving is disabled and isAttachFinished cleared before the worker
                        // starts, so the topic cannot be saved while files are being attached.
                        mSaveBtn.setEnabled(false);
                        isAttachFinished = false;
                        Log.e(TAG, "*** attachLocalUiThread 1-2 ");
                        new attachLocalUiThread(filePathArray, which, false).start();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            } else {
                mSaveBtn.setEnabled(false);
                isAttachFinished = false;

                // 4 lies outside the menu's 0–3 range and marks the path that skips the dialog.
                // showPhoto and showVideo pass -1 instead.
                new attachLocalUiThread(filePathArray, 4, false).start();

            }
        }
    }

    /**
     * Maps `which` to a scale: 0 gives 8, 1 gives 4, and 2 gives 1 (still rewritten by the resize
     * utility). 3 returns from the whole method, so no file in the list is attached.
     */
    void performResizeOption(ArrayList<String> filePathArray, int which) {
        Log.e(TAG, "*** performResizeOption ");
        int size = filePathArray.size();
        // Sized for every input, but only the first attachedCount slots are filled, holding the
        // files that decoded as images.
        String[] resizedFilePathArray = new String[size];
        int attachedCount = 0;
        for (String f : filePathArray) {
            String fileFullPath = null;
            switch (which) {
                case 0:
                    fileFullPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), f, 8, true);
                    log("scale by 8 " + fileFullPath);
                    break;

                case 1:
                    fileFullPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), f, 4, true);
                    log("resize by 4 " + fileFullPath);
                    break;

                case 2:
                    fileFullPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), f, 1, true);
                    break;

                case 3:
                    return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileFullPath, options);

            // Keep only the files that decoded as images
            if (options.outWidth > 0) {

                resizedFilePathArray[attachedCount] = fileFullPath;
                attachedCount = attachedCount + 1;
            }
        }
        for (int i = 0; i < attachedCount; i++) {
            String fileFullPath = resizedFilePathArray[i];

            long size2 = new File(fileFullPath).length();

            // The stored size tracks the file being processed and is reset to 0 when the limit
            // alert is shown.
            PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(size2));

            // Duplicates are matched on both path and size and are skipped quietly.
            if (isFileAttached(mAttachments, fileFullPath, size2)) {
                continue;
            }

            // The limit applies only to absolute local paths. Hitting it returns, so the remaining
            // files in the batch are not attached.
            if (fileFullPath.startsWith("/") && size2 > ATTACHMENT_LIMIT) {
                showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                        .replace("{limit}", limitsize + "MB"), null);
                PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
                return;
            }

            showLocalAttachmentOnUi(fileFullPath, size2);
        }
    }

    /**
     * Adds one attachment if it is new and within the limit, then rebuilds every attachment row
     * from mAttachments.
     */
    void showLocalAttachmentOnUi(String fileFullPath, long size) {
        log("showLocalAttachmentOnUi(String fileFullPath, long size)");
        if (isFileAttached(mAttachments, fileFullPath, size)) {
            return;
        }

        boolean isFromLocal = fileFullPath.startsWith("/");

        PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(size));

        if (isFromLocal && size > ATTACHMENT_LIMIT) {
            showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                    .replace("{limit}", limitsize + "MB"), null);
            PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
            return;
        }


        final Attachment attachment = new Attachment();
        attachment.setFromLocalFile(isFromLocal);
        attachment.setName(fileFullPath.substring(fileFullPath.lastIndexOf("/") + 1));
        attachment.setSize(size);
        attachment.setUri(fileFullPath);




        // The attachment is kept only if it decodes, as a bitmap or as a video micro thumbnail
        // depending on isVideoAlbum. The list is redrawn either way.
        Bitmap theBitMap = null;
        if(!isVideoAlbum) {
            theBitMap = BitmapFactory.decodeFile(attachment.getUri());
        } else {
            theBitMap = ThumbnailUtils.createVideoThumbnail(attachment.getUri(), MediaStore.Images.Thumbnails.MICRO_KIND);
        }
        if (theBitMap != null) {
            mAttachments.add(attachment);
            // Each accepted attachment advances the upload order by one.
            setImageUploadOrder(getImageUploadOrder() + 1);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (mAttachments == null || mAttachments.isEmpty()) {
            mailAttachmentsParent.setVisibility(View.GONE);
            return;
        }

        // Rows are rebuilt from scratch, so each row's index always matches its position in
        // mAttachments.
        mailAttachmentsParent.removeAllViews();

        int index = 0;
        // 15dp in pixels. For example, at a density of 2.0 this is 30px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getContext().getResources().getDisplayMetrics());
        for (Attachment attatchItem : mAttachments) {
            View frameItemView = inflater.inflate(R.layout.viewlet_mail_attachment_frame_dismissable_forum, null);
            ImageView mailAttachImagePreviewView = (ImageView) frameItemView.findViewById(R.id.forum_selected_attachment_img_user_photo);
            TextView forumattachmentsDownload = (TextView) frameItemView.findViewById(R.id.forum_attachent_from_mdrive);

            Log.e(TAG, "*** fileType getFilenameFromUrl(attatchItem.getUri() 5 : " + getFilenameFromUrl(attatchItem.getUri()));
            String ext = fileType(getFilenameFromUrl(attatchItem.getUri()));
            GradientDrawable shape;
            shape = new GradientDrawable();


            // Any URI that is not http(s) takes this branch, whatever its extension, and is
            // previewed as an image if it decodes.
            if (!attatchItem.getUri().startsWith("http://") && !attatchItem.getUri().startsWith("https://")) { // Local
                try {
                    Bitmap bitmap = null;

                    // The preview is scaled to width 1024, then rotated by the orientation read
                    // from the file.
                    bitmap = BitmapUtils.resizeImageByWidth(attatchItem.getUri(), 1024);

                    int orientation = CropImage.rotationForImage(getContext(), Uri.fromFile(new File(attatchItem.getUri())));

                    if (orientation != 0) {
                        bitmap = Util.rotateImage(bitmap, orientation);
                    }

                    if (bitmap != null) {
                        ForumHelperEdit.setBackgroundAndBorderColor(shape, mailAttachImagePreviewView, 255, 255, 255);
                        mailAttachImagePreviewView.setPadding(2, 2, 2, 2);
                        if (bitmap.getHeight() < 4096 && bitmap.getWidth() < 4096) {
                            mailAttachImagePreviewView.setImageBitmap(bitmap);
                        } else {
                            mailAttachImagePreviewView.setImageBitmap(bitmap);
                        }
                    } else {
                        // Local files that give no bitmap get the orange file-name tile instead of
                        // a preview.
                        shape.setStroke(2, Color.rgb(255, 255, 255));
                        ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 229, 140, 0);
                        ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            } else if ((ext.equals("xlsx")) || (ext.equals("xls")) || (ext.equals("XLSX")) || (ext.equals("XLS"))) {
                ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 73, 121, 46);
                ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
            } else if ((ext.equals("pptx")) || (ext.equals("ppt")) || (ext.equals("PPTX")) || (ext.equals("PPT"))) {
                ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 230, 80, 14);
                ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
            } else if ((ext.equals("pdf")) || (ext.equals("PDF"))) {
                ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 213, 23, 23);
                ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
            } else if ((ext.equals("docx")) || (ext.equals("doc")) || (ext.equals("DOCX")) || (ext.equals("DOC"))) {
                ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 19, 136, 219);
                ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
            } else if ((ext.equals("jpg")) || (ext.equals("png")) || (ext.equals("tif")) || (ext.equals("gif")) || (ext.equals("bmp")) || (ext.equals("jpeg"))
                    || (ext.equals("JPG")) || (ext.equals("PNG")) || (ext.equals("TIF")) || (ext.equals("GIF")) || (ext.equals("BMP")) || (ext.equals("JPEG"))) {
                // Remote image: preview from a cached copy if there is one
                File ext2 = new File(getContext().getExternalCacheDir(), attatchItem.getName().toLowerCase());
                if (ext2.exists() && ext2.length() > 0) {
                    String filepathpdf = BitmapUtils.getResizedFileByWidth(getContext(), ext2.getPath(), 147);

                    if (filepathpdf != null) {
                        // Clearing first makes the view reload even when the new URI equals the
                        // one it already shows.
                        mailAttachImagePreviewView.setImageURI(null);
                        mailAttachImagePreviewView.setImageURI(Uri.parse(filepathpdf));
                    } else {
                        ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 229, 140, 0);
                        ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
                    }

                } else {
                    ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 229, 140, 0);
                    ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);

                }
            } else {
                ForumHelperEdit.setBackgroundAndBorderColor(shape, forumattachmentsDownload, 96, 96, 96);
                ForumHelperEdit.setFileNameAndType(attatchItem, forumattachmentsDownload);
            }


            View mailAttachmentAction = frameItemView.findViewById(R.id.mail_attachment_action);
            mailAttachmentAction.setOnClickListener(mAttachmentDeleteListener);

            // The delete listener gets the row index under its tag key and the attachment as JSON
            // in the default tag.
            mailAttachmentAction.setTag(R.id.tag_key_attachment_index, index);
            mailAttachmentAction.setTag(JSONParser.toJson(attatchItem));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = px;
            mailAttachmentsParent.addView(frameItemView, layoutParams);
            index++;
        }
        mailAttachmentsParent.setVisibility(View.VISIBLE);

    }
    private void showPhoto(Uri uri) {

        // URIs with an empty last path segment are ignored without any message.
        if (!TextUtils.isEmpty(uri.getLastPathSegment())) {
            String realPath = Utils.getFilePathFromContentUri(uri, getContentResolver());
            log("showPhoto" + realPath);
            File imgpath = new File(realPath);
            long size = imgpath.length();
            log("showPhoto length " + size);

            ArrayList<String> mFileList = new ArrayList<String>();
            mFileList.add(realPath);
            Log.e(TAG, "*** attachLocalUiThread 1-3 ");
            new attachLocalUiThread(mFileList, -1, false).start();
        }

    }

    private void showVideo(Uri uri) {
        if (!TextUtils.isEmpty(uri.getLastPathSegment())) {
            final String filePath = Utils.getFilePathFromContentUri(uri, getContentResolver());

            final long size = new File(filePath).length();
            PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(size));

            Log.e(TAG, "*** fileType getFilenameFromUrl(filePath 6 : " + getFilenameFromUrl(filePath));
            String ext = fileType(getFilenameFromUrl(filePath));

            // Only mp4 and 3gp are accepted, in all-lower or all-upper case. Anything else gets
            // the unsupported-type alert.
            if ((ext.equals("mp4"))
                    || (ext.equals("MP4"))
                    || (ext.equals("3gp"))
                    || (ext.equals("3GP"))) {

                // The limit is checked before any resize prompt, so an oversized video never
                // reaches the menu.
                if (size > ATTACHMENT_LIMIT) {
                    showAlertInformDialog(getLocalizedString("alert_file_exceed_limit")
                            .replace("{limit}", limitsize + "MB"), null);
                    PreferenceManager.getInstance(getBaseActivity()).save("com.syvivan.syvivan.PREF_KEY_FILEXIZE", String.valueOf(0));
                    return;
                }

                // At 10 MiB or more (10,485,760 bytes) the user picks a size. The chosen index,
                // 0–2, is kept in videoResizeOption.
                if (size >= 10 * 1024 * 1024) {
                    String[] mAppCategorizedItems = new String[4];
                    mAppCategorizedItems[0] = getLocalizedString("cm_resize_image_small");
                    mAppCategorizedItems[1] = getLocalizedString("cm_resize_image_medium");
                    mAppCategorizedItems[2] = getLocalizedString("cm_resize_image_actual");
                    mAppCategorizedItems[3] = getLocalizedString("btn_cancel");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                            AllThemes.darkTheme == false ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK);
                    builder.setItems(mAppCategorizedItems, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == mAppCategorizedItems.length - 1) {
                                return;
                            }
                            if (which < 0) {
                                return;
                            }

                            videoResizeOption = which;

                            ArrayList<String> mFileList = new ArrayList<String>();
                            mFileList.add(filePath);
                            Log.e(TAG, "*** attachLocalUiThread 1-4 ");
                            new attachLocalUiThread(mFileList, -1, false).start();
                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    // Below the threshold the video goes as-is, using index 2, "actual".
                    videoResizeOption = 2;
                    ArrayList<String> mFileList = new ArrayList<String>();
                    mFileList.add(filePath);
                    Log.e(TAG, "*** attachLocalUiThread 1-5 ");
                    new attachLocalUiThread(mFileList, -1, false).start();
                }
            } else {
                showAlertInformDialog(getLocalizedString("alert_unsupported_file_type"), null);
            }

        }

    }

    private void showFile(Uri uri) {
        // A URI with no scheme cannot be resolved to a path and is rejected with a toast.
        if (uri.getScheme() == null) {
            getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
            return;
        }

        // Both branches resolve the URI to a real path. An IllegalStateException sends it to
        // SaveCacheFile instead, which runs with the saving loading bar shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                log("nougat local file");

                String filePath = FilePathUtils.getRealPathFromURI(getBaseActivity(), uri);
                File imgpath = new File(filePath);
                Attachment attachment = new Attachment();
                // The name comes from the original URI's last segment, not from the resolved file.
                attachment.setName(uri.getLastPathSegment());
                attachment.setUri(imgpath.getPath());
                attachment.setSize(imgpath.length());

                addFileStorageFile(attachment);

            } catch (IllegalStateException e) {
                log("nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(uri).execute();
            }
        } else {
            try {
                log("not nougat local file");

                FilePathUtils.getPath(getBaseActivity(), uri);
                FilePathUtils.getFileNameFromContentUri(uri, getContentResolver());
                String filePath = FilePathUtils.getRealPathFromURI(getBaseActivity(), uri);
                File imgpath = new File(filePath);
                Attachment attachment = new Attachment();
                attachment.setName(uri.getLastPathSegment());
                attachment.setUri(imgpath.getPath());
                attachment.setSize(imgpath.length());

                addFileStorageFile(attachment);
            } catch (IllegalStateException e) {
                log("not nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(uri).execute();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text after the last '/'. When there is no slash, or the only slash is at index
     * 0, the input comes back unchanged. Example: "dir/a.jpg" gives "a.jpg", "/a.jpg" stays
     * "/a.jpg", and null gives null.
     */
    private static String getFilenameFromUrl(String url) {
        return (url != null && url.lastIndexOf('/') > 0) ? url.substring(url.lastIndexOf('/') + 1) : url;
    }

    /**
     * Returns the text after the last '.', or the whole name when there is no dot. Example:
     * "archive.tar.gz" gives "gz". Null or empty gives "".
     */
    public static String fileType(String fileName) {
        Log.e(TAG, "*** fileType fileName : " + fileName);

        if (fileName == null || "".equals(fileName)) {
            return "";
        }

        String[] splits = fileName.split("\\.");
        return splits[splits.length - 1];
    }

    /**
     * Each label shows the size expected after scaling. For example, 8,000,000 bytes shows as
     * actual, 2,000,000 for medium (/4) and 1,000,000 for small (/8).
     */
    private void showResizeOptions(final String fileFullPath, final long size) {
        String size1 = ForumHelperEdit.humanReadableByteCount(size, true);
        String size2 = ForumHelperEdit.humanReadableByteCount(size / 4, true);
        String size3 = ForumHelperEdit.humanReadableByteCount(size / 8, true);

        TextView msgTv = new TextView(getBaseActivity());
        float px = msgTv.getTextSize();
        // Padding is derived from the text size. For example, a 42px text size gives a border of
        // 21, horizontal padding of 31 and vertical padding of 42.
        int pxBorder = (int) (px / 2);

        int padding = (int) (pxBorder * 1.5);
        msgTv.setPadding(padding, (int) px, padding, (int) px);

        String[] mAppCategorizedItems = new String[4];

        mAppCategorizedItems[0] = String.format("%s (%s)", getLocalizedString("cm_resize_image_small"), size3);
        mAppCategorizedItems[1] = String.format("%s (%s)", getLocalizedString("cm_resize_image_medium"), size2);
        mAppCategorizedItems[2] = String.format("%s (%s)", getLocalizedString("cm_resize_image_actual"), size1);
        mAppCategorizedItems[3] = getLocalizedString("btn_cancel");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AllThemes.darkTheme == false ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK);
        builder.setItems(mAppCategorizedItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == mAppCategorizedItems.length - 1) {
                    return;
                }
                if (which < 0) {
                    return;
                }

                performResizeOption(fileFullPath, which);
            }
        });
        builder.create().show();
    }

}
