package com.syvivan.syvivan.component.groups.fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.WellKnownFolderName;
import com.syvivan.syvivan.common.util.FilePathUtils;
import com.syvivan.syvivan.component.groups.job.GroupUnReadJob;
import com.syvivan.syvivan.component.groups.job.TopicEnableJob;
import com.syvivan.syvivan.component.groups.job.TopicPinJob;
import com.syvivan.syvivan.component.groups.job.TopicRecoverJob;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class GroupTopicDetailFragment extends BaseFragment {

    private Board mBoardInfo = new Board();
    private Board mBoard;

    View view;


    private void editTopic(Topic topic, MessageBoardAction action) {
        GroupTopicAddFragment fragment = new GroupTopicAddFragment();
        fragment.setTargetFragment(this, 0);
        fragment.setTopic(topic, action);
        fragment.setMemoMode(isMemoMode());
        fragment.setBoardId(mBoard.getId());
        // In memo mode the group type is always empty.
        fragment.setGroupType(isMemoMode() ? "" : mBoardInfo.getType());
        if (WellKnownFolderName.ALL == mBoard.getDefaultFolderName()) {
            fragment.setIsAll(true);
        } else {
            fragment.setIsAll(false);
        }

        // The call is short-circuited, so getPublicViewUpdateYN() is read only for board id 0 and
        // must be non-null there. Every other case edits within a group built from the board id
        // and the login.
        if (mBoard.getId() == 0 && topic.getPublicViewUpdateYN().equals("N")) {
            fragment.setIsPublic(true);
        } else {
            PeopleGroup peopleGroup = new PeopleGroup();
            peopleGroup.setId(mBoard.getId() + "");
            peopleGroup.setLoginId(getUserName());
            fragment.setCurrentGroup(peopleGroup);
            fragment.setIsPublic(false);
        }

        addFragment(fragment, GroupTopicAddFragment.TAG);
    }

    public void postTopicPinStatus(Topic topic) {
        Map<String, String> bodys = new HashMap<>();
        // Memo mode switches the token, the memoYN flag and the request URL together, and all
        // three must stay in step.
        bodys.put("token", isMemoMode() ? getDfToken() : getToken());
        // A pin order of 1 means the request sends "N", and any other order or a null pin sends
        // "Y". The same endpoint therefore toggles the pin.
        bodys.put("fixedYN", topic.getPin() != null && topic.getPin().getPinOrder() == 1 ? "N" : "Y");
        bodys.put("memoYN", isMemoMode() ? "Y" : "N");
        bodys.put("id", topic.getId() + "");

        TopicPinJob topicPinJob = new TopicPinJob(getRequestUrl(R.string.url_pod_pin_set, isMemoMode()), bodys, false);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicPinJob);
    }

    private void enableTopic(Topic topic) {
        // This asks for the delete confirmation and posts to the delete URL with forceYN "N".
        // Nothing is sent unless the positive button is pressed.
        showAlertConfirmDialog(getLocalizedString("txt_delete_topic_confirm"), getLocalizedString("cm_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Map<String, String> bodys = new HashMap<>();

                    bodys.put("token", isMemoMode() ? getDfToken() : getToken());
                    bodys.put("id", String.valueOf(topic.getId()));
                    bodys.put("memoYN", isMemoMode() ? "Y" : "N");
                    bodys.put("forceYN", "N");

                    TopicEnableJob topicEnableJob = new TopicEnableJob(getRequestUrl(R.string.url_msgboard_topic_delete, isMemoMode()), bodys);
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicEnableJob);
                }
            }
        });
    }


    CharSequence[] getSettingOptions(Topic mainTopic, String[] options) {
        // There is one extra slot, so "btn_cancel" is always the last item. For example, three
        // options give four items.
        CharSequence[] items = new CharSequence[options.length + 1];

        for (int i = 0; i < options.length; i++) {
            if (options[i].equals("btn_delete")) {
                items[i] = getLocalizedColorString("btn_delete");
            } else if (options[i].equals("btn_del_forever")) {
                items[i] = getLocalizedColorString("btn_del_forever");
            } else if (options[i].equals("txt_topic_id_number")) {
                items[i] = getLocalizedString("txt_topic_id_number").replace("{topic_id}", mainTopic.getId() + "");
            } else if (options[i].equals("REMINDER")) {
                // getReminder() must be non-null here. An empty reminder offers "set", and any
                // other value offers "delete".
                items[i] = getLocalizedString(mainTopic.getReminder().isEmpty() ? "txt_set_reminder" : "txt_delete_reminder");
            } else {
                // Names not listed in getStringOption give a null item.
                items[i] = getStringOption(options[i]);

            }
        }

        items[options.length] = getLocalizedString("btn_cancel");

        return items;
    }

    String getStringOption(String name) {
        switch (name) {
            case "btn_edit":
                // Each key is passed with its own default text. Keys without a case return null.
                return getLocalizedString(name, "수정");
            case "txt_topic_pin":
                return getLocalizedString(name, "공지 하기");
            case "txt_topic_pin_personal":
                return getLocalizedString(name, "핀 하기");
            case "txt_topic_unpin":
                return getLocalizedString(name, "공지 내리기");
            case "txt_topic_unpin_personal":
                return getLocalizedString(name, "핀 해제");
            case "REMINDER":
                return getLocalizedString(name, "리마인더");
            case "txt_set_reminder":
                return getLocalizedString(name, "리마인더 설정");
            case "txt_delete_reminder":
                return getLocalizedString(name, "리마인더 제거");
            case "mail_read":
                return getLocalizedString(name, "읽은 상태로 표시");
            case "txt_workspace_mark_unread":
                return getLocalizedString(name, "읽지않는상태로 표시");
            case "txt_pod_share_post":
                return getLocalizedString(name, "공유하기");
            case "btn_restore":
                return getLocalizedString(name, "복구");
            default:
                return null;
        }
    }

    public void postTopicNoticeStatus(Topic topic) {
        Map<String, String> bodys = new HashMap<>();
        bodys.put("token", isMemoMode() ? getDfToken() : getToken());
        bodys.put("noticeYN", "Y");
        // Notices use pin order 2 and send noticeYN "Y". The trailing true in the job constructor
        // separates them from the personal pin.
        bodys.put("fixedYN", topic.getPin() != null && topic.getPin().getPinOrder() == 2 ? "N" : "Y");
        bodys.put("memoYN", isMemoMode() ? "Y" : "N");
        bodys.put("id", topic.getId() + "");

        TopicPinJob topicPinJob = new TopicPinJob(getRequestUrl(R.string.url_pod_pin_set, isMemoMode()), bodys, true);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicPinJob);

        topic.getReminder();
    }

    public void copyTopicId(int topicId) {
        // A topicId of 17 copies "#17", and the same text fills {Topic:id} in the toast.
        String textToCopy = "#" + topicId;
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
                getActivity().CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", textToCopy);
        clipboard.setPrimaryClip(clip);
        showShortToast(getLocalizedString("txt_topic_id_popup").replace("{Topic:id}", textToCopy));
    }

    public void shareTopic(Topic selectedTopic) {
        GroupShareListFragment fragment = new GroupShareListFragment();
        fragment.setShareTopic(selectedTopic);
        fragment.setMBoardInfo(mBoardInfo);
        addFragment(fragment, GroupShareListFragment.TAG);
    }

    public void setTopicUnread(Topic topic) {
        Map<String, String> bodys = new HashMap<>();
        bodys.put("token", isMemoMode() ? getDfToken() : getToken());
        bodys.put("id", String.valueOf(topic.getId()));

        // Marking as unread sends only the topic id. Marking as read below also needs the board
        // id.
        GroupUnReadJob groupUnReadJob = new GroupUnReadJob(getRequestUrl(R.string.url_group_topic_unread, isMemoMode()), bodys, false);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), groupUnReadJob);
    }

    public void setTopicRead(Topic topic) {
        // In home search mode the board is taken from the topic itself instead of mBoard.
        Board targetBoard = isHomeSearchMode() ? topic.getBoard() : mBoard;
        int boardId = targetBoard.getId();

        Map<String, String> bodys = new HashMap<>();
        bodys.put("token", isMemoMode() ? getDfToken() : getToken());
        bodys.put("boardId", String.valueOf(boardId));
        bodys.put("topicId", String.valueOf(topic.getId()));

        GroupUnReadJob groupUnReadJob = new GroupUnReadJob(getRequestUrl(R.string.url_group_topic_read, isMemoMode()), bodys, true);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), groupUnReadJob);
    }

    private void restoreTopic(Topic topic) {
        showAlertConfirmDialog(getLocalizedString("txt_topic_restore_confirm"), getLocalizedString("cm_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    Map<String, String> bodys = new HashMap<>();

                    bodys.put("token", isMemoMode() ? getDfToken() : getToken());
                    bodys.put("id", String.valueOf(topic.getId()));

                    TopicRecoverJob topicRecoverJob = new TopicRecoverJob(getRequestUrl(R.string.url_msgboard_topic_recover, isMemoMode()), bodys);
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicRecoverJob);
                }
            }
        });

    }

    private class ImageRef {
        public GradientDrawable gd;
        public Attachment attatchItem;
        public Bitmap bitmap;
        public int r, g, b;
        public String path;

        public ImageRef(GradientDrawable gradientDrawable1, Attachment attachment, Bitmap bitmap, int r, int g, int b, String path) {
            this.gd = gradientDrawable1;
            this.attatchItem = attachment;
            this.bitmap = bitmap;
            this.r = r;
            this.g = g;
            this.b = b;
            this.path = path;
        }
    }


    public interface BackDetailListener {
        public void onBackClick();
    }

    public class Hashtag extends ClickableSpan {
        TextPaint textpaint;
        Context context;

        public Hashtag(Context c) {
            context = c;
        }

        @Override
        public void updateDrawState(TextPaint textpaint) {
            this.textpaint = textpaint;
            textpaint.setColor(textpaint.linkColor);
            // setARGB runs after the link color is applied, so the fixed blue is what is drawn.
            textpaint.setARGB(255, 33, 138, 254);
        }

        @Override
        public void onClick(View widget) {
            Spanned sp = (Spanned) ((TextView) widget).getText();
            int start = sp.getSpanStart(this);
            int end = sp.getSpanEnd(this);
            // The text is taken without the span's first character.
            sp.subSequence(start + 1, end).toString();
        }
    }

    public class RecordAudioTimeThread extends Thread {

        boolean isPlaying = true;
        boolean isStop = false;

        public void setStop() {
            isStop = true;
        }

        public void setPause() {
            isPlaying = false;
        }

        public void setResume() {
            isPlaying = true;
        }

        @Override
        public void run() {

            // The loop polls every 500 ms until setStop(). While paused the thread stays alive but
            // skips updates.
            while (!isStop) {
                if (isPlaying) {
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        // A position of 125000 ms gives 125 s, which is shown as "2:05". Minutes
                        // are not padded and seconds are padded to two digits.
                        int recTime = mPlayer.getCurrentPosition() / 1000;
                        int min = recTime / 60;
                        int sec = recTime % 60;

                        final String minStr = min + "";
                        final String secStr = (sec < 10 ? "0" : "") + sec;

                        getBaseActivity().runOnUiThread(new Runnable() {
                            @Override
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

    public MediaPlayer mPlayer = null;
    private int recordTime = 0;
    private TextView recordCount;

    public class RecordTimerTask extends TimerTask {

        /**
         * This writes the fragment's shared recordTime, so creating a new task restarts the count
         * for any task still scheduled.
         */
        public RecordTimerTask() {
            recordTime = 0;
        }

        public void run() {
            try {
                // One tick per run gives 5 -> "0:05", 42 -> "0:42" and 60 -> "1:00". At 61 the
                // task cancels itself and stops recording on the UI thread, so the label ends at
                // "1:00".
                final String lastTime = recordTime == 60 ? "1:00" : (recordTime < 10 ? "0:0" + recordTime : "0:" + recordTime);

                if (recordTime == 61) {
                    cancel();
                    getBaseActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            stopRecording();
                        }
                    });
                    return;
                }

                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordCount.setText(lastTime);
                    }
                });
                // The counter is incremented after posting, so the first tick shows "0:00".
                recordTime++;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private List<Attachment> mAttachments = new ArrayList<>();
    private boolean isVideoFile = false;


    public class BackListener2 implements BackClickListener {
        public BackListener2() {
        }

        @Override
        public void onBackClick() {
            finish();
        }
    }

    public interface BackClickListener {
        public void onBackClick();
    }


    boolean isSimpleAttachThreading = false;
    class attachSimpleAttachListThreadStart extends Thread {
        ArrayList<String> mFilePathArray = null;
        int mItem = 0;
        boolean mAppend = false;

        ArrayList<String> mResultFilePathArray = null;
        ArrayList<Long> mResultFileSizeArray = null;

        public attachSimpleAttachListThreadStart(ArrayList<String> files, int type, boolean bAppend) {
            mFilePathArray = files;
            mItem = type;
            mAppend = bAppend;

            mResultFilePathArray = new ArrayList<>();
            mResultFileSizeArray = new ArrayList<>();

            // Creating either attach thread clears mAttachments and raises isSimpleAttachThreading
            // before anything is started. The sound plays only for non-video attachments.
            isSimpleAttachThreading = true;
            mAttachments.clear();
            if(!isVideoFile) newCommentSound();
            addUploadingCommentItem(true, mFilePathArray);
            showLoadingBar();
        }

        @Override
        public void start() {
            // run() is not overridden, so the started thread has nothing to do. The attach work
            // below runs on whichever thread called start().
            super.start();
            attachSimpleAttachListThreadClass(mFilePathArray, mItem, mAppend);
        }
    }

    class attachSimpleAttachListThreadRun extends Thread {
        ArrayList<String> mFilePathArray = null;
        int mItem = 0;
        boolean mAppend = false;

        ArrayList<String> mResultFilePathArray = null;
        ArrayList<Long> mResultFileSizeArray = null;

        public attachSimpleAttachListThreadRun(ArrayList<String> files, int type, boolean bAppend) {
            mFilePathArray = files;
            mItem = type;
            mAppend = bAppend;

            mResultFilePathArray = new ArrayList<>();
            mResultFileSizeArray = new ArrayList<>();

            isSimpleAttachThreading = true;
            mAttachments.clear();
            if(!isVideoFile) newCommentSound();
            addUploadingCommentItem(true, mFilePathArray);
            showLoadingBar();
        }

        @Override
        public void run() {
            // Here the attach work runs on the new thread. The constructor's UI calls still run on
            // the thread that created this object.
            super.run();
            attachSimpleAttachListThreadClass(mFilePathArray, mItem, mAppend);
        }
    }

    class SaveCacheFile extends AsyncTask<Uri, Void, String> {

        private Uri uri;
        public SaveCacheFile(Uri uri) {
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            InputStream sourceStream = null;
            try{

                String filename = FilePathUtils.getFileNameFromContentUri(uri, getContentResolver());

                File exCacheDir = getApplicationContext().getExternalCacheDir();
                File cacheFile = new File(exCacheDir, filename);
                File baseDir = (exCacheDir != null ? exCacheDir : new File("")).getCanonicalFile();
                // The canonical path must lie strictly inside the cache directory, so a file name
                // such as "../a.txt" resolves outside it and gives "". When getExternalCacheDir()
                // returns null, the base falls back to the canonical working directory.
                if (!cacheFile.getCanonicalPath().startsWith(baseDir.getPath() + File.separator)) {
                    return "";
                }
                sourceStream= getBaseActivity().getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(cacheFile);

                byte[] buf = new byte[1024];
                int len;
                // The loop stops when read() returns -1 at end of stream.
                while ((len = sourceStream.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

                out.close();
                sourceStream.close();

                // An empty copy gives "" and an IOException gives null. onPostExecute treats both
                // the same through TextUtils.isEmpty and shows the invalid-file toast.
                if(cacheFile.length() == 0) return "";
                return cacheFile.getPath();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            if(!TextUtils.isEmpty(path)) {

                File attachment = new File(path);
                Attachment attachment1 = new Attachment();
                attachment1.setName(attachment. getName());
                attachment1.setUri(attachment.getPath());
                attachment1.setSize(attachment.length());

                addFileStorageFile(attachment1);

            } else {
                showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));
            }
        }
    }
}
