package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.job.CommentDeleteJob;
import com.syvivan.syvivan.component.groups.job.TopicDeleteJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Attachment;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class GroupTopicAddFragment extends BaseFragment {

    public static final String TAG;

    public MediaPlayer mPlayer = null;
    private MediaRecorder mRecorder = null;

    private Timer audioTimer;
    private TextView recordCount;
    private String recordAudioName = "";

    private boolean isRecordPlaying; // true while the recorded audio is playing

    private ImageView recordStatus; // Recording status icon button (start / stop)
    private ImageView recordPlayStatus; // Record Play status icon button (playing / stop)
    private TextView recordUse; // Bottom title
    private TextView recordReRecord, recordPost;

    private LinearLayout bottomVoiceLay;
    private View bottomMenuLay;

    private RecordAudioTimeThread recordAudioTimeThread;

    private boolean isVoiceLayVisible;
    private boolean isRecordPlayMode; // Record Play Mode : true ; Recording Mode : false

    private Comment mComment;
    private Topic mTopic;

    private LinearLayout mAttachmentsParent;

    private ArrayList<String> linkDatas;
    boolean mDisabledInput;
    private boolean isShareMode = false;
    public Fragment BaseFragment = new Fragment();
    private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<>();
    private boolean mAutoSaveFinish = false;
    private ArrayList<String> AddEmoticonList = new ArrayList<>();
    boolean isCallDeleteComment = false;

    private void setVoiceMode(boolean isVoiceMode) {

        if (isVoiceMode) {
            // Voice (Sound) 모드
            keyboardIsOff();
            // Any player left from an earlier recording is stopped and released. A new one is
            // built only after the next recording stops.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }

            isVoiceLayVisible = true;
            isRecordPlayMode = false; // 녹음 준비 모드
            popupWindowDismiss();
            // The layout swap runs 200 ms later, after the keyboard is hidden and the popup is
            // dismissed. The flags above are already set by then, so isVoiceLayVisible is true
            // before the voice panel is actually visible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomMenuLay.setVisibility(View.GONE);
                    bottomVoiceLay.setVisibility(View.VISIBLE);
                    recordUse.setTextColor(getColorManager().getTextColor_Level3_6());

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
            }, 200L);
        } else {
            // UnVoice (Sound) Mode
            bottomMenuLay.setVisibility(View.VISIBLE);
            bottomVoiceLay.setVisibility(View.GONE);
            isVoiceLayVisible = false;
        }
    }

    private void startRecording() {

        // The file name uses a per-second timestamp, for example eight date digits, an underscore,
        // six time digits and ".m4a". Two recordings started within the same second get the same
        // path.
        recordAudioName = getBaseActivity().getExternalCacheDir().getAbsolutePath();

        long mNow = System.currentTimeMillis();
        Date mReDate = new Date(mNow);
        SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String mTime = mFormat.format(mReDate);
        recordAudioName += "/" + mTime + ".m4a";

        Log.e("Record", "recordAudioName = " + recordAudioName);

        // MediaRecorder setup must follow this order: audio source, output format, then encoder
        // and output file, then prepare() before start(). The encoder call is rejected if it comes
        // before setOutputFormat.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(recordAudioName);

        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
                Log.e("Record", "OnInfoListener what : " + i + "  extra : " + i1);
            }
        });
        mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mediaRecorder, int i, int i1) {
                Log.e("Record", "OnErrorListener");
            }
        });

        // A failed prepare() is only logged. Execution still continues to the UI changes and to
        // start().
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
            recordCount.setTextColor(
                    getResources().getColor(R.color.textcolor_red_level2, null));
        } else {
            recordCount.setTextColor(
                    getResources().getColor(R.color.textcolor_red_level2));
        }

        // The first tick fires at once (delay 0), then one tick every 1000 ms until stopRecording
        // cancels the timer.
        audioTimer = new Timer();
        audioTimer.scheduleAtFixedRate(new RecordTimerTask(), 0, 1000);

        mRecorder.start();
        recordStatus.setImageResource(R.drawable.voice_stop);
    }

    private void stopRecording() {

        // Call this only while mRecorder is recording. The reference is cleared so that the next
        // recording builds a fresh recorder.
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;

        if (audioTimer != null) {
            audioTimer.cancel();
            audioTimer = null;
        }

        // After recording stops, the same file is loaded into a new MediaPlayer for preview.
        setRecordedAudio();
    }

    public void setRecordedAudio() {

        mPlayer = new MediaPlayer();

        try {
            // The session token is sent as header "t" with the data source request.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("t", getToken());
            mPlayer.setDataSource(getBaseActivity(), Uri.parse(recordAudioName), headers);
            mPlayer.setOnCompletionListener(audioOnCompletionListener);
            mPlayer.setOnPreparedListener(audioOnPreparedListener);
            mPlayer.setLooping(false); // Set looping
            // Preparation is asynchronous. getDuration() and start() on mPlayer are only
            // meaningful after the prepared listener has run.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("Audio", "prepare() failed");
        }

    }

    private void startRecordPlaying() {

        recordPlayStatus.setImageResource(R.drawable.voice_stop);

        recordAudioTimeThread = new RecordAudioTimeThread();

        // start() is skipped if the player is already playing. A new time thread is still created
        // and started each time.
        if (mPlayer.isPlaying()) {
            // Nothing
        } else {
            mPlayer.start();
        }
        recordAudioTimeThread.start();

        isRecordPlaying = true;
    }

    private void stopRecordPlaying() {

        recordPlayStatus.setImageResource(R.drawable.voice_play);

        // Requires a prior startRecordPlaying(), because recordAudioTimeThread is null otherwise.
        recordAudioTimeThread.setStop();
        recordAudioTimeThread = null;

        // A stopped MediaPlayer cannot start again until it is prepared again. prepareAsync()
        // readies it for the next play tap.
        mPlayer.stop();
        mPlayer.prepareAsync();

        isRecordPlaying = false;
    }

    private void setRecordPlayMode() {

        recordPlayStatus.setVisibility(View.VISIBLE);
        recordStatus.setVisibility(View.GONE);
        recordPlayStatus.setImageResource(R.drawable.voice_play);

        recordReRecord.setEnabled(true);
        recordPost.setEnabled(true);

        // Milliseconds are truncated to whole seconds. Minutes are not padded and seconds are
        // padded to two digits: 75400 ms gives "1:15", and 5000 ms gives "0:05".
        int duration = mPlayer.getDuration() / 1000;
        int duraMinute = duration  / 60;
        int duraSecond = duration % 60;
        String minute = duraMinute + "";
        String second = (duraSecond < 10) ? ("0" + duraSecond) : ("" + duraSecond);
        recordCount.setText(minute + ":" + second);
        recordCount.setTextColor(getColorManager().getTextColor_Level3_6());

        isRecordPlayMode = true;
    }

    /**
     * The name is cleared even when no file exists, so a later send or delete never reuses the old
     * path.
     */
    private void removeRecordingFile() {
        File file = new File(recordAudioName);
        if (file.exists()) {
            file.delete();
        }
        recordAudioName = "";
    }

    /**
     * The size is read from disk at send time. An empty name resolves to a path relative to the
     * working directory.
     */
    private void sendRecordingFile() {

        File file = new File(recordAudioName);

        Attachment attachment = new Attachment();
        attachment.setName(file.getName());
        attachment.setUri(file.getPath());
        attachment.setSize(file.length());

        addFileStorageFile(attachment);

        // The name is cleared and voice mode is left, so the next recording starts from a blank
        // state.
        recordAudioName = "";

        setVoiceMode(false);
    }

    /**
     * linkData positions: 1 is the image URL, 2 the title, 3 the URL text, and 4 an optional Glide
     * cache signature. At least four entries are required.
     */
    public void showLinkAttachment(Context context, int viewResId, final LinearLayout parent, ArrayList<String> linkData) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View attachmentView = layoutInflater.inflate(viewResId, null);

        TextView title = (TextView) attachmentView.findViewById(R.id.tv_link_attachment_title);

        TextView contents = (TextView) attachmentView.findViewById(R.id.tv_link_attachment_url);

        ImageView imageView = (ImageView) attachmentView.findViewById(R.id.imv_link_image);
        imageView.setVisibility(View.VISIBLE);

        // No image load is started once isFinishActivity() reports true.
        if (!isFinishActivity()) {
            // The signature is used only when a fifth entry exists. It keys Glide's cache so that
            // a changed value reloads the image.
            if(linkData.size() > 4) {
                Glide.with(GroupTopicAddFragment.this)
                        .load(linkData.get(1))
                        .apply(new RequestOptions().signature(new ObjectKey(linkData.get(4))))
                        .into(imageView);
            } else {
                Glide.with(GroupTopicAddFragment.this)
                        .load(linkData.get(1))
                        .into(imageView);
            }
        }

        // An empty title or URL text leaves the layout's default text in place.
        if(!linkData.get(2).equals("")) {
            title.setText(linkData.get(2));
        }
        if(!linkData.get(3).equals("")) {
            contents.setText(linkData.get(3));
        }

        ImageButton buttonCancel = (ImageButton) attachmentView.findViewById(R.id.message_attachment_link_action);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling clears the fragment's linkDatas, not the linkData argument, and
                // re-enables the link button.
                linkDatas.clear();
                parent.removeAllViews();
                parent.setVisibility(View.GONE);
                getView().findViewById(R.id.talk_write_bottom_link).setEnabled(true);
            }
        });

        // The parent holds at most one link preview, so any earlier one is replaced.
        parent.removeAllViews();
        parent.addView(attachmentView);
    }

    void showDraftOptionsDialog() {

        // Item order fixes the switch cases: 0 is save, 1 is discard, 2 is cancel.
        CharSequence[] items = new CharSequence[] {getLocalizedString("mail_draft_save"), getLocalizedColorString("mail_draft_delete"), getLocalizedString("btn_cancel")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), (AllThemes.darkTheme ? AlertDialog.THEME_HOLO_DARK : AlertDialog.THEME_HOLO_LIGHT));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0 :
                        // Save

                        if (isSaveMsgEmpty()) {
                            // This early return also skips dialogInterface.dismiss() below.
                            return;
                        }

                        // Pending callbacks on handler are dropped so that nothing queued runs
                        // after this explicit save.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }

                        keyboardIsOff();
                        // mAutoSaveFinish is set before addAutoSaveTopic runs.
                        mAutoSaveFinish = true;
                        addAutoSaveTopic(false);
                        break;

                    case 1 :
                        // Discard
                        mAutoSaveFinish = true;
                        mDisabledInput = false;
                        keyboardIsOff();

                        if (AddEmoticonList != null && AddEmoticonList.size() > 0) {
                            AddEmoticonList.clear();
                        }

                        // Discard order: redirect ids are checked before the ids of mTopic or
                        // mComment. In add modes, an existing redirect id is deleted too. With no
                        // id at all, the screen simply closes after 300 ms.
                        if (!StringUtils.isEmpty(getTopicRedirectId()) && (MessageBoardAction.TopicEdit == getMode() || MessageBoardAction.TopicDraft == getMode())) {
                            deleteTopic(getTopicRedirectId());
                        } else if (!StringUtils.isEmpty(getCommentRedirectId()) && (MessageBoardAction.CommentEdit == getMode() || MessageBoardAction.CommenDraft == getMode())) {
                            deleteComment(getCommentRedirectId());
                        } else if (mTopic != null && (MessageBoardAction.TopicEdit == getMode() || MessageBoardAction.TopicDraft == getMode())) {
                            deleteTopic(String.valueOf(mTopic.getId()));
                        } else if (mComment != null && (MessageBoardAction.CommentEdit == getMode() || MessageBoardAction.CommenDraft == getMode())) {
                            deleteComment(String.valueOf(mComment.getId()));
                        } else if (MessageBoardAction.CommentAdd == getMode() && (!StringUtils.isEmpty(getCommentRedirectId()))) {
                            deleteComment(getCommentRedirectId());
                        } else if (MessageBoardAction.TopicAdd == getMode() && (!StringUtils.isEmpty(getTopicRedirectId()))) {
                            deleteTopic(getTopicRedirectId());
                        } else {
                            // The cast requires getBaseFragment() to be a GroupTopicListFragment
                            // while share mode is on.
                            if (isShareMode) {
                                ((GroupTopicListFragment) getBaseFragment()).setShareMode(true);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 300);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 300);
                            }
                        }
                        break;

                    case 2 :
                        // Cancel
                        break;
                }
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialogAlert = builder.create();
        // A tap outside does not cancel. The user must pick one of the three items.
        dialogAlert.setCanceledOnTouchOutside(false);
        dialogAlert.show();
    }

    private void deleteComment(String id) {
        // Only comment deletion sets this flag and shows the loading bar. deleteTopic does
        // neither.
        isCallDeleteComment = true;

        Map<String, String> params = new HashMap<String, String>();
        // Memo mode sends the df token and memoYN "Y". Otherwise it sends the normal token and
        // "N".
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("id", id);
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        showLoadingBar();
        CommentDeleteJob job = new CommentDeleteJob(getRequestUrl(R.string.url_msgboard_commnent_delete, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private void deleteTopic(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", (isMemoMode()) ? getDfToken() : getToken());
        params.put("id", id);
        params.put("memoYN", isMemoMode() ? "Y" : "N");

        TopicDeleteJob job = new TopicDeleteJob(getRequestUrl(R.string.url_msgboard_topic_delete, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void showAttachmentFile(Attachment attachment) {
        if (TextUtils.isEmpty(attachment.getName())) {
            // With no name, the last path segment of the content id is used. For example,
            // ".../files/a.mp4" gives "a.mp4".
            attachment.setName(Uri.parse(attachment.getContentId()).getLastPathSegment());
        }
        BaseActivity baseActivity = getBaseActivity();
        ProgressDialog progressDialog = new ProgressDialog(baseActivity);
        FileFetcherTask fetcherTask = new FileFetcherTask(this, attachment.getContentId(), progressDialog);
        fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
        // The size is passed as 0.
        fetcherTask.setFileSize(0L);
        fetcherTask.setFileName(attachment.getName());
        fetcherTask.setErrorMessage(getLocalizedString("1"));
        fetcherTask.execute();
    }

    public void showAttachmentsOnViewPager(int attachmentIndex){
        // An empty list, a bad index, or any failure while reading the file type ends the call
        // silently.
        if(mUploadAttchList.size() == 0){
            return;
        }
        String attachmentUrl = "";
        String fileTypeStr = "";
        try {
            attachmentUrl = mUploadAttchList.get(attachmentIndex).getAttachment();
            Log.e(TAG, "*** fileType getFilenameFromUrl(mUploadAttchList.get(attachmentIndex).getAttachment() 7 : " + getFilenameFromUrl(mUploadAttchList.get(attachmentIndex).getAttachment()));
            fileTypeStr = fileType(getFilenameFromUrl(mUploadAttchList.get(attachmentIndex).getAttachment()));
        } catch (Exception e){
            return;
        }
        List<Attachment> images = new ArrayList<>();
        // The match is case-sensitive on exact forms: "jpg" and "JPG" match, but "Jpg" does not.
        if (fileTypeStr.equals("jpg") || fileTypeStr.equals("png") ||fileTypeStr.equals("tif") || fileTypeStr.equals("gif") ||fileTypeStr.equals("bmp") ||fileTypeStr.equals("jpeg") ||
                fileTypeStr.equals("JPG") || fileTypeStr.equals("PNG") ||fileTypeStr.equals("TIF") || fileTypeStr.equals("GIF") ||fileTypeStr.equals("BMP") ||fileTypeStr.equals("JPEG")) {
            // Only remote images (http or https) go into the pager. Local images are left out.
            for (int i = 0; i < mUploadAttchList.size(); i++) {
                if(mUploadAttchList.get(i).getAttachment().startsWith("http://") || mUploadAttchList.get(i).getAttachment().startsWith("https://")) {
                    Log.e(TAG, "*** fileType getFilenameFromUrl(mUploadAttchList.get(i).getAttachment() 8 : " + getFilenameFromUrl(mUploadAttchList.get(i).getAttachment()));
                    String fileType = fileType(getFilenameFromUrl(mUploadAttchList.get(i).getAttachment()));

                    if (fileType.equals("jpg") || fileType.equals("png") || fileType.equals("tif") || fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg") ||
                            fileType.equals("JPG") || fileType.equals("PNG") || fileType.equals("TIF") || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG")) {
                        Attachment attachment = new Attachment();
                        attachment.setContentId(mUploadAttchList.get(i).getAttachment());
                        images.add(attachment);
                    }
                }
            }
        } else if(fileTypeStr.equals("mp4") ||  fileTypeStr.equals("MP4") ||  fileTypeStr.equals("3gp") ||  fileTypeStr.equals("3GP")){
            Attachment attachment = new Attachment();
            attachment.setContentId(mUploadAttchList.get(attachmentIndex).getAttachment());
            showAttachmentFile(attachment);
            return;
        } else {
            return;
        }

        // If the tapped URL is not among the remote images, the pager opens at the first image.
        int attachmentIndex_ = 0;
        for(int i = 0; i < images.size(); ++i){
            if(images.get(i).getContentId().equals(attachmentUrl)){
                attachmentIndex_ = i;
                break;
            }
        }
        if(images.size() > 0 && !TextUtils.isEmpty(attachmentUrl)) {
            GroupImagePagerViewFragment pagerViewFragment = new GroupImagePagerViewFragment();
            pagerViewFragment.setInattachments(images);
            pagerViewFragment.setAttachmentIndex(attachmentIndex_);
            addFragment(pagerViewFragment, GroupImagePagerViewFragment.TAG);
        }

    }

    /**
     * Uses the same case-sensitive extension list as showAttachmentsOnViewPager.
     */
    public boolean fileImageCheck(String path){
        Log.e(TAG, "*** fileType getFilenameFromUrl(path) 9 : " + getFilenameFromUrl(path));
        String fileType = fileType(getFilenameFromUrl(path));
        return fileType.equals("jpg") || fileType.equals("png") || fileType.equals("tif") || fileType.equals("gif") || fileType.equals("bmp") || fileType.equals("jpeg") ||
                fileType.equals("JPG") || fileType.equals("PNG") || fileType.equals("TIF") || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG");
    }

    public void updateAttachImage(int position, Attachment attachment) {
        Log.e(TAG, " *** updateAttachImage()");

        // Each guard returns without changing the row: no thumbnail id, no parent, no child at
        // position, or no tag.
        if(TextUtils.isEmpty(attachment.getThumbId())) return;
        if(mAttachmentsParent == null) return;

        View child = mAttachmentsParent.getChildAt(position);
        if(child == null) return;
        String tag = (String) child.getTag();
        if(StringUtils.isEmpty(tag)) return;

        // The row tag must equal the attachment name, so a row that has moved to another position
        // is not updated.
        if(tag.equals(attachment.getName())){
            final ImageView imageView = child.findViewById(R.id.forum_selected_attachment_img_user_photo);
            final TextView fileView = child.findViewById(R.id.forum_attachent_from_mdrive);
            final ProgressBar pbLoading = child.findViewById(R.id.forum_attachent_from_prog);

            // The spinner and file label are hidden before loading. The result callback then shows
            // either the image or the file label.
            pbLoading.setVisibility(View.GONE);
            fileView.setVisibility(View.GONE);

            String thumbId = getHeaderTokenUrl(attachment.getThumbId());
            Glide.with(getBaseActivity())
                    .asBitmap()
                    .load(thumbId)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(resource);
                        }
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // On failure the file label is shown again in place of the image.
                            fileView.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    private void applyLanguage() {

    }
}
