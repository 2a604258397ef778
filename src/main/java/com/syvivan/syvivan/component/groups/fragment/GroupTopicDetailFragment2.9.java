package com.syvivan.syvivan.component.groups.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.FilePathUtils;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement3;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.groups.job.SimpleCommentAddJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.PeopleGroup;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Fragment that handles topic detail and comments: attachment choice (camera, video,
 * gallery and local storage), handling of picked files and photos, location and
 * people tagging, and sending a comment.
 */
public class GroupTopicDetailFragment2 extends BaseFragment {
    public static final String TAG;

    private TextView mSimpleTagText;

    /**
     * Static and shared across instances. It is kept in the same order as mSimpleTagList by
     * setSimplePickedRecipient.
     */
    private static List<Recipient> mSimpleTaggedList;

    private ImageView mSimpleTagImg;

    private static String[] mSimpleTagList;
    private LinearLayout mSimpleTagLay;
    private Topic mTopic;
    private EditText commentInputEdit;
    private ImageButton commentLoca;
    private boolean isCallViewer = false;
    private TagPeopleList mSimpleTagPeople = new TagPeopleList();
    private List<Attachment> mAttachments = new ArrayList<>();
    private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<>();
    private ArrayList<GroupAutoSaveFileList> mUploadingAttchList = new ArrayList<>();
    private ArrayList<Attachment> mStartUploadAttchList = new ArrayList<>();
    private boolean isVideoFile = false;
    private StorageFile selectedStorageFile = null;
    ResampleAsyncTask2 mResampleAsyncTask;
    boolean isShareLocationEnable = false;
    FusedLocationUtil mFusedLocationUtil;
    Comment tempComment = null;
    Map<String, String> tempParams = null;
    private boolean isPickVideo;
    private boolean isPickLocal;
    private boolean isPickGallery;
    /**
     * Because this is static, the pending capture URI is shared by every instance of the fragment.
     */
    static Uri lastCaptureImage;
    private List<Attachment> tempAttachments = new ArrayList<>();
    boolean isSimpleAttachThreading = false;

    void showAttachmentOptions() {
        String[] options = {getLocalizedString("mn_storage"),
                getLocalizedString("file_choose_local_storage", "디바이스에서 선택"),
                getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Map the dialog rows onto the options of performAttachmentOption
                if (which == 0) {
                    which = 4;
                } else if (which == 1) {
                    which = 5;
                } else if (which == 2) {
                    which = 6;
                }
                // The cancel row maps to 6, which falls to the default case, so it only dismisses
                // the dialog.
                performAttachmentOption(which);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    void performAttachmentOption(int which) {
        switch (which) {
            case 0:
                // The flag is set before the permission check, so it stays set even when
                // permission is missing and nothing is launched.
                isPickGallery = true;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    takePhoto();
                    setVideoAlbum(false);
                }
                break;
            case 1:
                isPickGallery = true;
                if (getBaseActivity().checkPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    isCallViewer = true;
                    PhotoFolderListFragment fragment = new PhotoFolderListFragment();
                    fragment.setTargetFragment(this, 0);
                    fragment.setAddedAttachmentCount(mAttachments.size());
                    addFragment(fragment, PhotoFolderListFragment.TAG);
                    setVideoAlbum(false);
                }
                break;
            case 2:
                isPickVideo = true;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    takeVideo();
                    setVideoAlbum(true);
                }
                break;
            case 3:
                isPickVideo = true;
                if (getBaseActivity().checkPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    takeVideoAlbum();
                    setVideoAlbum(true);
                }
                break;
            case 4:
                isCallViewer = true;
                FileStoragePickerFragement3 fragment = new FileStoragePickerFragement3();
                // 14081 is the request code that the picker reports back with.
                fragment.setTargetFragment(this, 14081);
                fragment.setAttachmentPickerMode(true);
                addFragment(fragment, FileStoragePickerFragement3.TAG);
                break;
            case 5:
                isPickLocal = true;
                if (getBaseActivity().checkPermission(
                        Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    takeLocal();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything but RESULT_OK, including user cancel, is ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 111:
                if (data != null && data.getData() != null) {
                    showPhoto(data.getData());
                } else {
                    // The camera may return no data when EXTRA_OUTPUT was given. The fallback is
                    // the MediaStore row that takePhoto created before launching.
                    showPhoto(lastCaptureImage);
                }
                break;
            case 112:
                if (data != null && data.getData() != null) {
                    showVideo(data.getData());
                } else {
                    // A video result without data attaches nothing.
                    return;
                }
                break;
            case 113:
                if (data != null && data.getData() != null) {
                    showVideo(data.getData());
                } else {
                    return;
                }
                break;
            case 14082:
                if (data != null && data.getData() != null) {
                    showPhoto(data.getData());
                } else {
                    showPhoto(lastCaptureImage);
                }

                break;

            case 114:
                if(data != null && data.getData() != null) {
					String uriTest = data.getData().toString();
					// Files from Google Drive / Google Photos are copied into the cache dir first
					if ( uriTest.startsWith("content://com.google.android.apps.docs.storage/document/")
							|| uriTest.startsWith("content://com.google.android.apps.photos.content")){
                        InputStream inputStream = null;
                        FileOutputStream outputStream = null;

                        try {
                            String mimeType = getContentResolver().getType(data.getData());
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

                            Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                            int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                            cursor.moveToFirst();

                            inputStream = getActivity().getContentResolver().openInputStream(data.getData());

                            String fileName = new File(cursor.getString(nameIndex)).getName();
                            // This is the text after the last dot, or the whole name when there is
                            // no dot. For example, "report" with type application/pdf becomes
                            // "report.pdf", while "a.PDF" stays as it is because the comparison
                            // ignores case.
                            String thumbFileName = fileName.substring(fileName.lastIndexOf('.') + 1);
                            if (!thumbFileName.equalsIgnoreCase(extension)) {
                                fileName += "." + extension;
                            }

                            File outputFile = new File(getContext().getExternalCacheDir(), fileName);

                            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                            // append is false, so a cached file with the same name is overwritten.
                            outputStream = new FileOutputStream(outputFile, false);

                            byte[] buf = new byte[1024];
                            int len = -1;
                            while ((len = bufferedInputStream.read(buf)) != -1) {
                                outputStream.write(buf, 0, len);
                            }

                            outputStream.flush();
                            outputStream.close();
                            bufferedInputStream.close();

                            cursor.close();

                            showFile(Uri.fromFile(outputFile));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
					else {
						showFile(data.getData());
					}
                } else {
                    getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
                }
    			
    			break;
        }
    }

    private void takePhoto() {
        isCallViewer = true;

        String timeStamp = CreateFileName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, timeStamp);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        // The MediaStore row is created before capture so the camera writes into it. The URI is
        // kept for the no-data case in onActivityResult.
        lastCaptureImage = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);
        // A videoQuality value of 1 asks for high quality.
        intent.putExtra("android.intent.extra.videoQuality", 1);
        startActivityForResult(intent, 111);
    }

    private void takeVideo() {
        isCallViewer = true;
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        intent.putExtra("android.intent.extra.videoQuality", 1);
        startActivityForResult(intent, 112);
    }

    private void takeVideoAlbum() {
        isCallViewer = true;
        Intent videoPickerIntent = new Intent(Intent.ACTION_PICK);
        videoPickerIntent.setType("vnd.android.cursor.dir/video");
        startActivityForResult(videoPickerIntent, 113);
    }

    private void takeLocal() {
        isCallViewer = true;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 114);
    }

    /**
     * This produces "P_" + yyyyMMdd_HHmmss + ".jpg" in the default time zone. With second
     * resolution, two captures in the same second get the same title.
     */
    String CreateFileName() {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyyMMdd_HHmmss");
        Date now = new Date();
        String fileName = "P_" + timeStampFormat.format(now) + ".jpg";
        return fileName;
    }

    public void addComment() {

        String commentText = "";
        int commentTextLength = commentInputEdit.getText().toString().trim().length();
        if (commentTextLength > 0) {
            commentText = commentInputEdit.getText().toString();

            String only_white_trim_str = commentInputEdit.getText().toString().trim();
            // This copy only supplies the first and last non-blank characters. The text that is
            // sent is cut from commentText below, so inner newlines survive.
            String cleansedoff_str = only_white_trim_str.replaceAll("\\n|\\r", " ");
            cleansedoff_str = cleansedoff_str.trim();

            int len_cleansedoff_str = cleansedoff_str.length();
            int len_commentText = commentText.length();

            if (len_cleansedoff_str > 0) {
                char firstChar = cleansedoff_str.charAt(0);
                // len_cleansedoff_str is already known to be positive, so this is always the last
                // index.
                char finChar = cleansedoff_str.charAt(len_cleansedoff_str > 0 ? len_cleansedoff_str - 1 : len_cleansedoff_str);

                // Cut the original text from the first to the last non-blank character
                int stIdx = 0;
                int finIdx = len_commentText;
                int index = 0;
                boolean flagfirst = true;
                while (flagfirst) {
                    char curChar = commentText.charAt(index);
                    if (curChar == firstChar) {
                        stIdx = index;
                        flagfirst = false;
                    }
                    index++;
                }

                index = commentText.length() - 1;
                boolean flaglsat = true;
                while (flaglsat) {
                    char curChar = commentText.charAt(index);
                    if (curChar == finChar) {
                        finIdx = index;
                        flaglsat = false;
                    }
                    index--;
                }


                commentText = commentText.substring(stIdx, finIdx + 1);
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", getToken());
        params.put("memoYN", "N");
        params.put("complete", "Y");

        // The location is always sent, as "lat,lng" when a fix exists, and as an empty string when
        // sharing is off or no fix is available.
        if(isShareLocationEnable) {
            Location location = mFusedLocationUtil.getLocation();
            if(location != null) {
                params.put("location", location.getLatitude() + "," + location.getLongitude());
            }
            else {
                params.put("location", "");
                Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
            }
        }
        else {
            params.put("location", "");
        }

        // attachId is added only when a storage file with a non-empty fid was picked.
        if (selectedStorageFile != null && !TextUtils.isEmpty(selectedStorageFile.getFid()))
            params.put("attachId", "" + selectedStorageFile.getFid());

        String[] separateds = mSimpleTagList;

        // The emails are joined only when someone is tagged. For example, tags e1 and e2 give
        // "e1,e2", and no tags give "".
        int i, len = mSimpleTaggedList.size();
        String recipientEmail = "";
        if (len > 0) {
            for (i = 0; i < separateds.length; i++) {
                recipientEmail += separateds[i];
                if (i < separateds.length - 1) {
                    recipientEmail += ",";
                }
            }
        }

        // The flag is cleared on every call, so a send that is not marked as attaching always
        // starts from an empty attachment list plus an uploading placeholder.
        if (isSimpleAttachThreading == false) {
            mAttachments = new ArrayList<>();
            addUploadingCommentItem(false, null);
        }
        isSimpleAttachThreading = false;

        params.put("text", commentText);
        params.put("id", "" + mTopic.getId());
        params.put("commentId", "");
        params.put("publicView", "N");
        params.put("tagList", recipientEmail);

        Language language = getLanguagePackManager().getSelectedLanguage();
        if(language == null)
            language = Language.getAlternativeLanguage();
        params.put("language", language.getLanguageCode());

        // Any value other than exactly "Y" is sent as "N".
        if (mTopic != null) params.put("privateYN", "Y".equals(mTopic.getPrivateYN()) ? "Y" : "N");
        else params.put("privateYN", "N");

        // Keep the params and a copy of the attachments for this send before the input is cleared.
        tempParams = params;
        selectedStorageFile = null;
        commentInputEdit.setText("");
        tempAttachments.clear();
        tempAttachments.addAll(mAttachments);
        String filename = "";
        // A file name is only taken when there is exactly one attachment. Otherwise the type check
        // below runs on an empty name.
        if (mAttachments != null && mAttachments.size() == 1) {
            filename = mAttachments.get(0).getUri();
        }

        String fileType = fileType(getFilenameFromUrl(filename));
        if ((fileType.equals("mp4") || fileType.equals("MP4")) ||
                (fileType.equals("3gp") || fileType.equals("3GP"))) {
            // Videos of 10 MiB (10,485,760 bytes) or more ask for a quality first. The last option
            // cancels, and which < 0 is treated like cancel.
            if (mAttachments.get(0).getSize() >= (10 * 1024 * 1024)) {
                String[] options = {getLocalizedString("cm_resize_image_small"), getLocalizedString("cm_resize_image_medium"),
                        getLocalizedString("cm_resize_image_actual"), getLocalizedString("btn_cancel")};
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                final String finalFilePath = filename;
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which != (options.length - 1) && which >= 0) {
                            if (isVideoFile) {
                                newCommentSound();
                                isVideoFile = false;
                            }
                            // The chosen row index (0 small, 1 medium, 2 actual) is passed as the
                            // resample option.
                            mResampleAsyncTask = new ResampleAsyncTask2(getContext(), which,
                                    Uri.parse(finalFilePath).getLastPathSegment(), Uri.parse(finalFilePath), params);
                            mResampleAsyncTask.execute();
                        } else {
                            // Cancelling stops an earlier resample task, if any, and reloads the
                            // topic.
                            if (mResampleAsyncTask != null) mResampleAsyncTask.cancel(true);
                            loadTopicDetail();
                        }
                    }
                });
                builder.setCancelable(false);
                AlertDialog dlg = builder.create();
                dlg.show();
                return;
            }
            // Smaller videos are resampled with option 2, the third dialog row, without asking.
            // The comment is not sent through addCommentJobRun on this path; params goes to the
            // resample task instead.
            mResampleAsyncTask = new ResampleAsyncTask2(getContext(), 2,
                    Uri.parse(filename).getLastPathSegment(), Uri.parse(filename), params);
            mResampleAsyncTask.execute();
            return;
        }
        addCommentJobRun(params, mAttachments);
    }

    public void addCommentJobRun(Map<String, String> params, List<Attachment> attachments) {

        SimpleCommentAddJob newJobRequest = new SimpleCommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), params, attachments);
        // The job is handed to JobRunner.runIfConnectedToNetwork and is not run directly here.
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), newJobRequest);
    }

    /**
     * Resets every piece of pending comment state, including the shared tag list and the saved
     * draft.
     */
    public void clearSendData() {
        tempComment = null;
        tempParams = null;
        selectedStorageFile = null;
        commentInputEdit.setText("");
        mSimpleTaggedList.clear();
        mSimpleTagLay.setVisibility(View.GONE);
        mUploadAttchList.clear();
        mUploadingAttchList.clear();
        mStartUploadAttchList.clear();
        mAttachments.clear();
        tempAttachments.clear();
        removeCommentAutoSave();
    }

    private void checkShareLocationFirstOpened() {
        // Location sharing starts off each time this is called.
        isShareLocationEnable = false;
    }

    private void checkShareLocation() {
        if(isShareLocationEnable)
            commentLoca.setImageResource(R.drawable.gw_place_on);
        else
            commentLoca.setImageResource(R.drawable.gw_place_off);

        commentLoca.setEnabled(true);

        // A new location helper is created on every call. Its updates are delivered through
        // simpleHandler, with the loading bar shown while a fix is requested.
        mFusedLocationUtil = new FusedLocationUtil(getBaseActivity(), simpleHandler);
        if(isShareLocationEnable) {
            showLoadingBar();
            mFusedLocationUtil.start();
        } else {
            mFusedLocationUtil.closeShareLocation();
        }
    }

    void moveToTagPicker(int which) {

        mSimpleTagPeople.setTagPeople(mSimpleTaggedList);
        PeoplePickerFragment fragment = new PeoplePickerFragment();
        // which is passed on as the request code, and the picker is seeded with the people tagged
        // so far.
        fragment.setTargetFragment(this, which);
        fragment.setContactAction(ContactAction.PickPeopleTag);
        PeopleGroup people = new PeopleGroup();

        people.setTopicId(String.valueOf(mTopic.getId()));
        people.setLoginId(getUserName());

        fragment.setPeopleGroup(people);
        fragment.setTagMemberList(mSimpleTagPeople);
        addFragment(fragment, PeoplePickerFragment.TAG);
    }

    /**
     * Receives the people picked as tags for the comment.
     *
     * @param tagPeople
     */
    public void setSimplePickedRecipient(List<Recipient> tagPeople, int which) {

        ArrayList<String> tagEmails = new ArrayList<>();

        mSimpleTaggedList.clear();
        mSimpleTaggedList.addAll(tagPeople);
        for (int i = 0; i < tagPeople.size(); i++) {
            tagEmails.add(i, tagPeople.get(i).getEmail());
        }

        // The list is rebuilt from scratch in the same order as mSimpleTaggedList, which
        // addComment relies on when joining emails.
        mSimpleTagList = tagEmails.toArray(new String[tagEmails.size()]);


        if (tagPeople.size() > 0) {
            String text = "";
            // Several tags show the first name plus a count of the others. For example, three
            // people show "<first> and 2".
            if (tagPeople.size() > 1)
                text = tagPeople.get(0).getDiaplayName()
                        + " " + getLocalizedString("pf_text_and") + " " + (tagPeople.size() - 1);
            else
                text = tagPeople.get(0).getDiaplayName();

            mSimpleTagText.setText(text);
            mSimpleTagLay.setVisibility(View.VISIBLE);
        }
        else {
            mSimpleTagLay.setVisibility(View.GONE);
        }

        // Private topics use the red tag icon.
        if(mTopic.getPrivateYN().equalsIgnoreCase("Y"))
            mSimpleTagImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag_red));
        else
            mSimpleTagImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag));

        keyboardIsOn();
    }

    private void showPhoto(final Uri selectedImageUri) {
        // URIs with an empty last path segment are ignored.
        if (!TextUtils.isEmpty(selectedImageUri.getLastPathSegment())) {

            String filePath = Utils.getFilePathFromContentUri(selectedImageUri,
                    getContentResolver());
            log("showPhoto" + filePath);
            log("showPhoto length " + new File(filePath).length());


            ArrayList<String> filePathArray = new ArrayList<String>();
            filePathArray.add(filePath);
            // -1 means no resize option was chosen. Photos from camera or gallery skip the quality
            // dialog.
            attachSimpleAttachListThread mAttachSimpleAttachListThread = new attachSimpleAttachListThread(filePathArray, -1, false);
            mAttachSimpleAttachListThread.start();
        }
    }

    private void showVideo(Uri selectedVideoUri) {
        if (!TextUtils.isEmpty(selectedVideoUri.getLastPathSegment())) {
            String filePath = Utils.getFilePathFromContentUri(selectedVideoUri,
                    getContentResolver());

            long totalSize = new File(filePath).length();
            String fileType = fileType(getFilenameFromUrl(filePath));
            // The comparison is case-sensitive for these two spellings only, so "Mp4" is rejected
            // as unsupported.
            if ((fileType.equals("mp4") || fileType.equals("MP4")) ||
                    (fileType.equals("3gp") || fileType.equals("3GP"))) {
                // The long suffix keeps the product from overflowing int: 200 × 1000 × 1024 × 1024
                // = 209,715,200,000 bytes. Only mp4 and 3gp files reach this check.
                if (totalSize > 200L * 1000 * 1024 * 1024) {
                    showAlertInformDialog(getLocalizedString("alert_file_exceed_limit")
                            .replace("{limit}", getString(R.string.attch_limit)), null);
                    return;
                }
                ArrayList<String> filePathArray = new ArrayList<>();
                filePathArray.add(filePath);
                // This is read later by the size dialog in addComment to play the new-comment
                // sound once.
                isVideoFile = true;
                attachSimpleAttachListThread mAttachSimpleAttachListThread = new attachSimpleAttachListThread(filePathArray, -1, false);
                mAttachSimpleAttachListThread.start();
            } else {
                showAlertInformDialog(getLocalizedString("alert_unsupported_file_type"), null);
            }
        }
    }

    public void showFile(final ArrayList<String> filePathArray) {
        // A null or empty list shows no dialog.
        if (filePathArray == null || filePathArray.size() == 0)
            return;

        String[] options = {String.format("%s", getLocalizedString("cm_resize_image_small")),
                String.format("%s", getLocalizedString("cm_resize_image_medium")),
                String.format("%s", getLocalizedString("cm_resize_image_actual")), getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(
                getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Rows 0 to 2 are resize options passed to the attach thread. Cancel or a negative
                // index reloads the topic instead.
                if (which != (options.length - 1) && which >= 0) {
                    attachSimpleAttachListThread mAttachSimpleAttachListThread = new attachSimpleAttachListThread(filePathArray, which, false);
                    mAttachSimpleAttachListThread.start();
                } else {
                    loadTopicDetail();
                }
            }
        });
        // The dialog can't be dismissed with back, so one of the rows always runs.
        builder.setCancelable(false);
        AlertDialog dlg = builder.create();
        dlg.show();
    }


    /* Resolves the picked file's name, full path and size and passes them to
       addFileStorageFile(Attachment); files that are not local are cached first. */

    private void showFile(final Uri selectedFileUri) {
        // A URI without a scheme can't be resolved, so it is rejected as unsupported.
        if(selectedFileUri.getScheme() == null) {
            getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
            return;
        }
        
        // SDK 24 is Android 7.0. In both branches an IllegalStateException from path resolution
        // means the URI is not a local file, and it is cached through SaveCacheFile instead.
        if (Build.VERSION.SDK_INT >= 24) {
            try {

                log("nougat local file");

                File fMyFile = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), selectedFileUri));

                Attachment tempAttachment = new Attachment();
                tempAttachment.setName(selectedFileUri.getLastPathSegment());
                tempAttachment.setUri(fMyFile.getPath());
                tempAttachment.setSize(fMyFile.length());

                addFileStorageFile(tempAttachment);
            } catch (IllegalStateException e) {//Not local file

                log("nougat not local file");
                new SaveCacheFile(selectedFileUri).execute();

            }
        } else {
            try {

                log("not nougat local file");

                FilePathUtils.getPath(getBaseActivity(), selectedFileUri);
                FilePathUtils.getFileNameFromContentUri(selectedFileUri, getContentResolver());
                File fMyFile = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), selectedFileUri));
                Attachment tempAttachment = new Attachment();
                tempAttachment.setName(selectedFileUri.getLastPathSegment());
                tempAttachment.setUri(fMyFile.getPath());
                tempAttachment.setSize(fMyFile.length());
                addFileStorageFile(tempAttachment);
            } catch (IllegalStateException e) {//Not local file

                log("not nougat not local file");

                new SaveCacheFile(selectedFileUri).execute();

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * This returns the text after the last dot. "clip.final.mp4" gives "mp4", a name without a dot
     * is returned whole, and "a." gives "a" because split drops trailing empty strings.
     */
    public static String fileType(String fName) {
        String[] strArray = fName.split("\\.");
        return strArray[strArray.length - 1];
    }

    public void addFileStorageId(StorageFile storageFile) {
        // This sends at once with the storage file's fid as attachId. addComment clears
        // selectedStorageFile afterwards, and the text and tags are cleared first.
        selectedStorageFile = storageFile;
        commentInputEdit.setText("");
        mSimpleTaggedList.clear();
        mSimpleTagLay.setVisibility(View.GONE);
        addComment();
    }
}
