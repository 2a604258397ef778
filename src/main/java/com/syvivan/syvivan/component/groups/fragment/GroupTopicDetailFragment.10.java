package com.syvivan.syvivan.component.groups.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement3;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardDetailAdapter;
import com.syvivan.syvivan.component.groups.adapter.TopicDetailBottomMenuAdapter;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.job.MessageRequestJob;
import com.syvivan.syvivan.component.message.job.MessagesAddJob;
import com.syvivan.syvivan.component.message.model.MessageTopicListResponse;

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
import java.util.Timer;

public class GroupTopicDetailFragment extends BaseFragment {
    public static final String TAG;
    View view;

    /**
     * Static, so the capture URI is shared by all instances of this fragment in the process. It is
     * set in takePhoto before the camera starts and read back when result 111 or 14082 has no
     * data.
     */
    static Uri lastCaptureImage;

    private RecyclerView mRecyclerView;
    private MessageBoardDetailAdapter mAdapter;

    private RelativeLayout commentTagArea;
    private EditText commentInputEdit;

    private int keyboardHeight = 0;
    private boolean isSoftKeyboardVisible = false;

    Language mLanguage;

    private View popUpView;
    private PopupWindow popupWindow;
    private ViewPager bottomViewPager;

    private LinearLayout bottomChatMenu;
    private LinearLayout bottomVoiceLay;
    private View bottomMenuLay;
    private ImageView bottomViewIndi1;
    private ImageView bottomViewIndi2;

    private boolean isVoiceLayVisible = false;

    private MediaRecorder mRecorder = null;
    private String recordAudioName = "";
    private TextView recordCount;
    private TextView recordReRecord;
    private TextView recordUse;
    private TextView recordPost;
    private ImageView recordStatus;
    private ImageView recordPlayStatus;
    private boolean isRecordPlayMode = false;
    private boolean isRecordPlaying = false;
    public MediaPlayer mPlayer = null;
    private RecordAudioTimeThread recordAudioTimeThread;
    private Timer audioTimer;
    List<Recipient> sharePeoples;
    ArrayList<Attachment> shareAttachment;

    private boolean isPickGallery;
    private boolean isPickLocal;
    private boolean isPickVideo;
    private boolean isCallViewer = false;
    private List<Attachment> mAttachments = new ArrayList<>();
    boolean isUploading = false;

    public void setNotiEvent() {
        // Does nothing until the adapter exists.
        if (mAdapter != null) {
            mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount());
        }
    }

    public void shareFileToMessage(List<Recipient> recipients) {
        // Does nothing when there are no attachments to share. The recipients are copied into a
        // new list.
        if (shareAttachment == null) return;
        if (shareAttachment.size() < 1) return;

        sharePeoples = new ArrayList<>();
        sharePeoples.addAll(recipients);
        checkSendUserRemainder();
    }

    public void sendAttachMessage(MessageTopicListResponse response) {

        // Only the first recipient whose id matches the responding user, ignoring case, is removed
        // from the pending list.
        int index = -1;
        for (int i = 0; i < sharePeoples.size(); i++) {
            if (sharePeoples.get(i).getId().equalsIgnoreCase(response.getUser().getId())) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            sharePeoples.remove(index);
        }

        // When getMenuMsgYN is true, the recipient is removed but no message with the attachments
        // is posted.
        if (!ThemeManager.getInstance(getApplicationContext()).getMenuMsgYN()) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", getDfToken());
        params.put("message", "");
        params.put("id", String.valueOf(response.getBoardId()));
        params.put("fslinks", "");
        params.put("timestamp", System.currentTimeMillis() + "");
        params.put("publicView", "N");
        params.put("language", mLanguage.getLanguageCode());

        // Posts an empty, non-public message carrying shareAttachment to the board in the
        // response.
        MessagesAddJob messagesAddJob = new MessagesAddJob(getBaseActivity(), getRequestUrl(R.string.url_messages_topic_add, true), params, shareAttachment);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), messagesAddJob);
    }

    public void checkSendUserRemainder() {
        isUploading = false;
        dismissLoadingBar();
        // When getMenuMsgYN is true, or no recipients are pending, only the sent toast is shown.
        // Otherwise one request job is sent per pending recipient.
        if (ThemeManager.getInstance(getApplicationContext()).getMenuMsgYN() || sharePeoples.size() <= 0) {
            getBaseActivity().showShortToast(getLocalizedString("txt_sent_files"));
            return;
        } else {
            for (int i = 0; i < sharePeoples.size(); i++) {
                Map<String, String> params = new HashMap<>();
                params.put("token", getDfToken());  //user token
                params.put("loginId", getUserName());
                params.put("memberId", sharePeoples.get(i).getId());
                MessageRequestJob messageRequestJob = new MessageRequestJob(getRequestUrl(R.string.url_message_request, true), params);
                JobRunner.runIfConnectedToNetwork(getApplicationContext(), messageRequestJob);
            }
        }
    }

    public void notiFinish() {
        finish();
    }

    private void popupWindowDismiss() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    private void enablePopUpView() {
        bottomViewPager = (ViewPager) popUpView.findViewById(R.id.message_bottom_viewpager);
        TopicDetailBottomMenuAdapter messageBottomMenuAdapter = new TopicDetailBottomMenuAdapter(getApplicationContext(), GroupTopicDetailFragment.this);
        bottomViewPager.setAdapter(messageBottomMenuAdapter);

        bottomViewIndi1 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_1);
        bottomViewIndi2 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_2);
        bottomViewIndi1.setVisibility(View.GONE);
        bottomViewIndi2.setVisibility(View.GONE);

        // The popup takes its height from keyboardHeight at creation time. Heights measured later
        // do not resize an existing popup.
        popupWindow = new PopupWindow(
                popUpView,
                RelativeLayout.LayoutParams.FILL_PARENT,
                keyboardHeight,
                false
        );
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The tag area is hidden before parentInputLayoutParams runs, because that method
                // picks its height from this visibility.
                bottomChatMenu.setVisibility(View.GONE);
                commentTagArea.setVisibility(View.GONE);
                parentInputLayoutParams();
            }
        });
    }

    private void removeRecordingFile() {
        File file = new File(recordAudioName);
        if (file.exists()) {
            file.delete();
        }
        // Clearing the name keeps later calls from acting on a file that has just been deleted.
        recordAudioName = "";
    }

    private void setVoiceMode(boolean isVoice) {
        if (isVoice) {
            keyboardIsOff();
            // Any playing preview is stopped and released before a new recording session begins.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
            isVoiceLayVisible = true;
            isRecordPlayMode = false;
            popupWindowDismiss();
            // The layout swap runs 200 ms after the keyboard-hide and popup-dismiss requests
            // above, not in the same pass.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomMenuLay.setVisibility(View.GONE);
                    bottomVoiceLay.setVisibility(View.VISIBLE);
                    recordUse.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.bk_voice_record_black : R.color.voice_record_black));
                    recordUse.setVisibility(View.VISIBLE);
                    recordStatus.setVisibility(View.VISIBLE);
                    recordStatus.setImageResource(R.drawable.voice_start);
                    recordPlayStatus.setVisibility(View.GONE);
                    recordReRecord.setVisibility(View.VISIBLE);
                    recordReRecord.setEnabled(false);
                    recordPost.setVisibility(View.VISIBLE);
                    recordPost.setEnabled(false);
                    recordCount.setVisibility(View.GONE);
                    recordUse.setText(getLocalizedString("txt_tap_to_record"));
                }
            }, 200);

        } else {
            bottomMenuLay.setVisibility(View.VISIBLE);
            bottomVoiceLay.setVisibility(View.GONE);
            isVoiceLayVisible = false;
        }
    }

    private void startRecording() {
        recordAudioName = getBaseActivity().getExternalCacheDir().getAbsolutePath();
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currTime = sdf.format(nowTime);
        // The file is named from the current time to the second, for example "yyyyMMdd_HHmmss.m4a"
        // in the external cache directory. Two recordings started within the same second get the
        // same path.
        recordAudioName += "/" + currTime + ".m4a";
        Log.e("Record", "recordAudioName = " + recordAudioName);
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare. setOutputFile and setAudioEncoder are only valid after
        // setOutputFormat.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(recordAudioName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                Log.e("Record", "OnInfoListener what : " + what + "  extra : " + extra);
            }
        });
        mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                Log.e("Record", "OnErrorListener");
            }
        });
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("Record", "prepare() failed");
        }
        recordCount.setVisibility(View.VISIBLE);
        recordUse.setVisibility(View.GONE);
        recordReRecord.setEnabled(false);
        recordPost.setEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recordCount.setTextColor(getResources().getColor(!AllThemes.darkTheme ? R.color.voice_record_red : R.color.bk_voice_record_red, null));
        } else {
            recordCount.setTextColor(getResources().getColor(!AllThemes.darkTheme ? R.color.voice_record_red : R.color.bk_voice_record_red));
        }

        audioTimer = new Timer();
        // Fires at once and then every 1000 ms, so the counter updates from the start of
        // recording.
        audioTimer.scheduleAtFixedRate(new RecordTimerTask(), 0, 1000);

        mRecorder.start();
        recordStatus.setImageResource(R.drawable.voice_stop);
    }

    public void setRecordedAudio() {
        // Preparation is asynchronous, so the duration is known only once audioOnPreparedListener
        // runs.
        mPlayer = new MediaPlayer();
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("t", getToken());
            mPlayer.setDataSource(getBaseActivity(), Uri.parse(recordAudioName), headers);
            mPlayer.setOnCompletionListener(audioOnCompletionListener);
            mPlayer.setOnPreparedListener(audioOnPreparedListener);
            mPlayer.setLooping(false);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("Audio", "prepare() failed");
        }
    }

    private void stopRecording() {
        // The recorder is stopped and released before setRecordedAudio opens the same file, so
        // playback reads the finished file rather than one still being written.
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;

        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }

        setRecordedAudio();
    }

    private void setRecordPlayMode() {
        recordPlayStatus.setVisibility(View.VISIBLE);
        recordStatus.setVisibility(View.GONE);
        recordPlayStatus.setImageResource(R.drawable.voice_play);
        // Re-record and post stay disabled from setVoiceMode and startRecording until this point,
        // when a recording exists.
        recordReRecord.setEnabled(true);
        recordPost.setEnabled(true);

        // getDuration needs a prepared player and returns milliseconds, shown here as m:ss. For
        // example, 75400 ms gives 75 s, shown as "1:15", and 9000 ms gives "0:09". Minutes are not
        // padded.
        int audioTime = mPlayer.getDuration() / 1000;
        int m = audioTime / 60;
        int s = audioTime % 60;
        String minute = m + "";
        String second = s < 10 ? "0" + s : s + "";
        recordCount.setText(minute + ":" + second);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recordCount.setTextColor(getResources().getColor(!AllThemes.darkTheme ? R.color.voice_record_black : R.color.bk_voice_record_black, null));
        } else {
            recordCount.setTextColor(getResources().getColor(!AllThemes.darkTheme ? R.color.voice_record_black : R.color.bk_voice_record_black));
        }

        isRecordPlayMode = true;
    }

    private void sendRecordingFile() {
        File audio = new File(recordAudioName);
        Attachment audioAttachment = new Attachment();
        audioAttachment.setName(audio.getName());
        audioAttachment.setUri(audio.getPath());
        audioAttachment.setSize(audio.length());

        newCommentSound();
        addFileStorageFile(audioAttachment);
        // Only the name is cleared and the file is kept, because the attachment added above still
        // points at its path.
        recordAudioName = "";
        setVoiceMode(false);
    }

    private void startRecordPlaying() {
        recordPlayStatus.setImageResource(R.drawable.voice_stop);
        // A new time thread is created on every play because stopRecordPlaying stops the old one
        // and drops it.
        recordAudioTimeThread = new RecordAudioTimeThread();
        if (!mPlayer.isPlaying()) {
            mPlayer.start();
        }
        recordAudioTimeThread.start();
        isRecordPlaying = true;
    }

    private void stopRecordPlaying() {
        recordPlayStatus.setImageResource(R.drawable.voice_play);
        recordAudioTimeThread.setStop();
        recordAudioTimeThread = null;
        // A stopped MediaPlayer cannot start again until it is prepared again. prepareAsync makes
        // the same recording replayable on the next play.
        mPlayer.stop();
        mPlayer.prepareAsync();
        isRecordPlaying = false;
    }

    private void parentInputLayoutParams() {
        LinearLayout.LayoutParams params;
        // With the tag area visible the bottom menu gets a fixed dimension height; otherwise it
        // wraps its content.
        if (commentTagArea.getVisibility() == View.VISIBLE) {
            float tagViewHeight = getResources().getDimension(R.dimen.input_layout_params);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) tagViewHeight);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        bottomMenuLay.setLayoutParams(params);
    }

    int previousHeightDiffrence = 0;

    private void changeKeyboardHeight(int height) {
        // Heights of 100 px or less are ignored, so a closed or nearly closed keyboard never
        // shrinks the menu.
        if (height > 100) {
            keyboardHeight = height;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight);
            bottomChatMenu.setLayoutParams(params);
            previousHeightDiffrence = keyboardHeight;
        }
    }

    private void checkKeyboardHeight() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private void keyboardIsOn() {
        // The keyboard is not shown while the voice-recording layout is visible.
        if (isVoiceLayVisible) return;

        commentInputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentInputEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    private void keyboardIsOff() {
        isSoftKeyboardVisible = false;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInputEdit.getWindowToken(), 0);
    }

    void showImageOptions() {
        final String[] attachmentOptions = new String[3];
        attachmentOptions[0] = getLocalizedString("file_take_photo");
        attachmentOptions[1] = getLocalizedString("file_take_video");
        attachmentOptions[2] = getLocalizedString("btn_cancel");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(attachmentOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                int selectedOption = item;
                // Maps dialog rows to performAttachmentOption codes: row 0 to 0 (take photo), row
                // 1 to 2 (take video), row 2 to 6 (cancel). No case handles 6, so choosing cancel
                // only dismisses the dialog.
                if (selectedOption == 1) {
                    selectedOption = 2;
                } else if (selectedOption == 2) {
                    selectedOption = 6;
                }
                performAttachmentOption(selectedOption);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    void showAttachmentOptions() {
        final String[] attachmentOptions = new String[3];
        attachmentOptions[0] = getLocalizedString("mn_storage");
        attachmentOptions[1] = getLocalizedString("file_choose_local_storage", "디바이스에서 선택");
        attachmentOptions[2] = getLocalizedString("btn_cancel");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(attachmentOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                int selectedOption = item;
                // Maps dialog rows to codes: 0 to 4 (storage picker), 1 to 5 (device picker), 2 to
                // 6 (cancel, handled by no case).
                if (selectedOption == 0) {
                    selectedOption = 4;
                } else if (selectedOption == 1) {
                    selectedOption = 5;
                } else if (selectedOption == 2) {
                    selectedOption = 6;
                }
                performAttachmentOption(selectedOption);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        // The dialog is not shown; the device picker opens directly.
        onSelectingForDevice();
    }

    void performAttachmentOption(int selectedOption) {
        // Each case sets its pick flag before the permission check, so the flag stays set even
        // when permission still has to be granted. Codes outside 0 to 5 do nothing.
        switch (selectedOption) {
            case 0:
                isPickGallery = true;
                if (getBaseActivity().checkCameraPermission(TAG)) {
                    takePhoto();
                    setVideoAlbum(false);
                }
                break;
            case 1:
                isPickGallery = true;
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    isCallViewer = true;
                    PhotoFolderListFragment photoFolderListFragment = new PhotoFolderListFragment();
                    photoFolderListFragment.setTargetFragment(GroupTopicDetailFragment.this, 0);
                    photoFolderListFragment.setAddedAttachmentCount(mAttachments.size());
                    addFragment(photoFolderListFragment, PhotoFolderListFragment.TAG);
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
                if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
                    takeVideoAlbum();
                    setVideoAlbum(true);
                }
                break;
            case 4:
                isCallViewer = true;
                FileStoragePickerFragement3 fileStoragePickerFragement3 = new FileStoragePickerFragement3();
                // The picker reports back to this fragment under request code 14081.
                fileStoragePickerFragement3.setTargetFragment(GroupTopicDetailFragment.this, 14081);
                fileStoragePickerFragement3.setAttachmentPickerMode(true);
                addFragment(fileStoragePickerFragement3, FileStoragePickerFragement3.TAG);
                break;
            case 5:
                onSelectingForDevice();
        }
    }

    private void onSelectingForDevice() {
        isPickLocal = true;
        if (getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)) {
            takeLocal();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled picker, is ignored for every
        // request code.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 111:
            case 14082:
                if (data != null && data.getData() != null) {
                    Uri captureImage = data.getData();
                    showPhoto(captureImage);

                } else {
                    // The camera may return no data URI when EXTRA_OUTPUT was given. In that case
                    // the photo sits at the MediaStore row that takePhoto inserted before
                    // launching the camera.
                    showPhoto(lastCaptureImage);
                }
                break;
            case 112:
                if (data != null && data.getData() != null) {
                    Uri video = data.getData();
                    showVideo(video);
                }
                break;
            case 113:
                if (data != null && data.getData() != null) {
                    Uri video = data.getData();
                    showVideo(video);
                }
                break;
            case 114:
                // The 114 result covers files picked from the device. Document and photo provider
                // URIs are first copied into the external cache and shared as file URIs; any other
                // URI is passed to showFile unchanged. A result without data shows the
                // unsupported-type toast.
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    String str = data.getData().toString();

                    // Files from these providers are copied to the cache directory first
                    if (str.startsWith("content://com.google.android.apps.docs.storage/document/") || str.startsWith("content://com.google.android.apps.photos.content")) {
                        try {
                            String type = getContentResolver().getType(uri);
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);

                            Cursor c = getContentResolver().query(uri, null, null, null, null);
                            int nameIndex = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            c.moveToFirst();

                            Uri uri2 = data.getData();

                            InputStream is = getActivity().getContentResolver().openInputStream(uri2);
                            String fName = new File(c.getString(nameIndex)).getName();
                            // When the name has no dot, lastIndexOf returns -1 and mName becomes
                            // the whole name. For example, "report" with type application/pdf
                            // gives mName "report", which does not match "pdf", so the file is
                            // saved as "report.pdf".
                            String mName = fName.substring(fName.lastIndexOf('.') + 1);
                            if (!mName.equalsIgnoreCase(extension)) {
                                fName = fName + "." + extension;
                            }
                            File aFile = new File(getContext().getExternalCacheDir(), fName);

                            BufferedInputStream inputStream = new BufferedInputStream(is);
                            // Passing false truncates the file, so an earlier cache copy with the
                            // same display name is overwritten.
                            OutputStream outputStream = new FileOutputStream(aFile, false);
                            byte data2[] = new byte[1024];

                            int count;
                            // Copies in 1024-byte chunks until read returns -1. The final chunk
                            // writes only the count bytes actually read.
                            while ((count = inputStream.read(data2)) != -1) {
                                outputStream.write(data2, 0, count);
                            }
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            c.close();

                            uri = Uri.fromFile(aFile);
                            showFile(uri);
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
        }
    }
    private void takePhoto() {
        isCallViewer = true;
        String filename = CreateFileName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        // Inserts an empty MediaStore image row first so the camera has a content URI to write
        // into.
        lastCaptureImage = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, lastCaptureImage);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, 111);
    }

    private void takeVideo() {
        isCallViewer = true;
        final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // A quality value of 1 asks the capture app for high quality. The result arrives under
        // request code 112.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(intent, 112);
    }

    private void takeVideoAlbum() {
        isCallViewer = true;
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Opens a picker limited to video entries. The result arrives under request code 113.
        intent.setType("vnd.android.cursor.dir/video");
        startActivityForResult(intent, 113);
    }
}
