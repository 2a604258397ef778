package com.syvivan.syvivan.component.groups.fragment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.FilePathUtils;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.model.StorageFile;
import com.syvivan.syvivan.component.groups.job.SimpleCommentAddJob;
import com.syvivan.syvivan.component.groups.model.AnnonymousUser;
import com.syvivan.syvivan.component.groups.model.AnnonymousUsers;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTopicDetailFragment extends BaseFragment {
    public static final String TAG = GroupTopicDetailFragment.class
            .getSimpleName();
    private EditText commentInputEdit;
    private ImageView commentLoca;
    Language mLanguage;
    ResampleAsyncTask2 mResampleAsyncTask;

    private Topic mTopic;
    private Board mBoardInfo = new Board();
    private int mBoardId = 0;

    private boolean isCallViewer = false;
    private TagPeopleList mSimpleTagPeople = new TagPeopleList();
    private List<Attachment> mAttachments = new ArrayList<>();


    private void takeLocal() {
        // Set before the picker opens. The request code 114 identifies this pick when its result
        // comes back.
        isCallViewer = true;
        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 114);
    }

    String CreateFileName() {
        // The name has one-second resolution, so two calls within the same second return the same
        // name.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = timeStampFormat.format(new Date());
        return "P_" + timeStamp + ".jpg";
    }

    public void addComment() {
        // Stays empty when the input is only whitespace, and the request is still built and sent
        // with an empty text.
        String commentText = "";
        if (commentInputEdit.getText().toString().trim().length() > 0) {
            String str = commentInputEdit.getText().toString();
            String trimmed = commentInputEdit.getText().toString().trim();
            String encodeText = trimmed.replaceAll("\\n|\\r", " ").trim();
            if (encodeText.length() > 0) {
                char front = encodeText.charAt(0);
                char back = encodeText.charAt(encodeText.length() > 0 ? encodeText.length() - 1
                        : encodeText.length());
                // The two scans map the trimmed text back onto the raw input so that interior line
                // breaks survive. Only whitespace or control characters come before the first
                // non-whitespace character, so the first match of front is where the trim starts,
                // and the last match of back is where it ends. Both characters come from str, so
                // the loops always stop. Example: raw "  hi\nthere \n" gives i = 2 and j = 9, so
                // the text sent is "hi\nthere".
                int i = 0, j = str.length();
                boolean first = true;
                int t = 0;
                while (first) {
                    if (str.charAt(t) == front) {
                        i = t;
                        first = false;
                    }
                    t++;
                }
                t = str.length() - 1;
                first = true;
                while (first) {
                    if (str.charAt(t) == back) {
                        first = false;
                        j = t;
                    }
                    t--;
                }
                commentText = str.substring(i, j + 1);
            }

        }
        String outMsg = commentText;

        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("memoYN", "N");
        params.put("complete", "Y");
        // On boards of type "A", the per-board anonymous nickname and photo are sent instead of
        // the user's identity.
        if ("A".equals(mBoardInfo.getType())) {
            AnnonymousUser user = new AnnonymousUsers(getPreferenceManager()).getAnnonymousUser(mBoardId);
            params.put("aNick", user.getName());
            params.put("aImg", user.getPhoto());
        }
        
        // Share location
        if (isShareLocationEnable) {
            Location location = mFusedLocationUtil.getLocation();
            if (location != null) {
                params.put("location", location.getLatitude() + "," + location.getLongitude());
            } else {
                // An empty location is still sent, so the key is always present.
                params.put("location", "");

                Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
            }
            checkShareLocationFirstOpened();
            checkShareLocation();
        } else {
            params.put("location", "");
        }



        // A storage file is referenced by its id and only when that id is non-empty. It is cleared
        // below so that the next comment does not carry it.
        if (selectedStorageFile != null && !TextUtils.isEmpty(selectedStorageFile.getFid())) {
            params.put("attachId", selectedStorageFile.getFid() + "");
        }

        String tag_str = "";
        String tags[] = mSimpleTagList;
        // Tags are joined only while the tagged list is non-empty. For example, ["a@x", "b@y"]
        // gives "a@x,b@y".
        if (mSimpleTaggedList.size() > 0) {
            for (int index = 0; index < tags.length; index++) {
                tag_str += tags[index];
                if (index < tags.length - 1) {
                    tag_str += ",";
                }
            }
        }
        // When no attachment thread is running, earlier attachments are dropped and a placeholder
        // item is added. The flag is always reset afterwards.
        if (!isSimpleAttachThreading) {
            mAttachments = new ArrayList<>();
            addUploadingCommentItem(false, null);
        }
        isSimpleAttachThreading = false;
        params.put("text", outMsg);
        params.put("id", mTopic.getId() + "");
        params.put("commentId", "");
        params.put("publicView", "N");
        params.put("tagList", tag_str);
        params.put("language", mLanguage.getLanguageCode());
        if (mTopic != null) {
            params.put("privateYN", mTopic.getPrivateYN());
        } else {
            params.put("privateYN", "N");
        }

        // The params and a copy of the attachments are kept after the input is cleared, and
        // clearSendData discards them.
        tempParams = params;
        selectedStorageFile = null;
        commentInputEdit.setText("");
        tempAttachments.clear();
        tempAttachments.addAll(mAttachments);

        String toresampleFilePath = "";
        // Only a single attachment is ever resampled. With several attachments the path stays
        // empty and the job is sent directly.
        if (mAttachments != null && mAttachments.size() == 1) {
            toresampleFilePath = mAttachments.get(0).getUri();
        }

        // Only these four exact spellings match. A mixed-case extension such as "Mp4" takes the
        // direct job path.
        if (fileType(getFilenameFromUrl(toresampleFilePath)).equals("mp4")
                || fileType(getFilenameFromUrl(toresampleFilePath)).equals("MP4")
                || fileType(getFilenameFromUrl(toresampleFilePath)).equals("3gp")
                || fileType(getFilenameFromUrl(toresampleFilePath)).equals("3GP")) {


            // 10485760 bytes = 10 * 1024 * 1024. At or above this size the user picks a quality;
            // below it, quality index 2 (actual) is used.
            if (mAttachments.get(0).getSize() >= 10485760L) {
                final String filePath = toresampleFilePath;

                final String[] items = {getLocalizedString("cm_resize_image_small"),
                        getLocalizedString("cm_resize_image_medium"),
                        getLocalizedString("cm_resize_image_actual"),
                        getLocalizedString("btn_cancel")};

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), !AllThemes.darkTheme ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        dialog.dismiss();

                        // The last item is cancel. It stops any running resample task and reloads
                        // instead of sending.
                        if (item != items.length - 1 && item >= 0) {
                            // The new-comment sound plays once per picked video, and then the flag
                            // is reset.
                            if(isVideoFile) {
                                newCommentSound();
                                isVideoFile = false;
                            }

                            mResampleAsyncTask = new ResampleAsyncTask2(getContext(), item, Uri.parse(filePath).getLastPathSegment(), Uri.parse(filePath), params);
                            mResampleAsyncTask.execute();
                        } else {
                            if (mResampleAsyncTask != null) {
                                mResampleAsyncTask.cancel(true);
                            }
                            loadTopicDetail();
                        }
                    }
                });
                builder.setCancelable(false);
                AlertDialog popup = builder.create();
                popup.show();
            } else {
                mResampleAsyncTask = new ResampleAsyncTask2(getContext(), 2, Uri.parse(toresampleFilePath).getLastPathSegment(),
                        Uri.parse(toresampleFilePath), params);
                mResampleAsyncTask.execute();
            }
        } else {
            addCommentJobRun(params, mAttachments);
        }
    }

    public void addCommentJobRun(final Map<String, String> params, final List<Attachment> attachments) {
        SimpleCommentAddJob job = new SimpleCommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), params, attachments);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Resets every pending send state, including the comment auto-save.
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

    FusedLocationUtil mFusedLocationUtil;
    boolean isShareLocationEnable = false;

    private void checkShareLocationFirstOpened() {
        isShareLocationEnable = false;
    }

    private void checkShareLocation() {
        if (isShareLocationEnable) {
            commentLoca.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_on : R.drawable.gw_place_on);
        } else {
            commentLoca.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_off : R.drawable.gw_place_off);
        }
        commentLoca.setEnabled(true);

        // A new FusedLocationUtil is created on every call. When sharing is on, the loading bar
        // stays up while a fix is requested.
        mFusedLocationUtil = new FusedLocationUtil(getBaseActivity(), simpleHandler);
        if (isShareLocationEnable) {
            showLoadingBar();
            mFusedLocationUtil.start();
        } else {
            mFusedLocationUtil.closeShareLocation();
            mFusedLocationUtil.clearCurrentLocation();
        }
    }

    /**
     * These tag fields are static, so every instance of this fragment shares them.
     */
    private static String[] mSimpleTagList;
    private TextView mSimpleTagText;
    private ImageView mSimpleTagImg;
    private LinearLayout mSimpleTagLay;
    private static List<Recipient> mSimpleTaggedList;

    void moveToTagPicker(int requestcode) {
        // The current tags are passed in so the picker opens with them preselected. The result
        // comes back to this fragment under requestcode.
        mSimpleTagPeople.setTagPeople(mSimpleTaggedList);

        PeoplePickerFragment fragment = new PeoplePickerFragment();
        fragment.setTargetFragment(GroupTopicDetailFragment.this, requestcode);
        fragment.setContactAction(ContactAction.PickPeopleTag);
        fragment.setTopic(mTopic);

        PeopleGroup group = new PeopleGroup();
        group.setId(mBoardInfo.getId() + "");
        group.setTopicId(String.valueOf(mTopic.getId()));
        group.setLoginId(getUserName());
        fragment.setPeopleGroup(group);
        fragment.setTagMemberList(mSimpleTagPeople);
        addFragment(fragment, PeoplePickerFragment.TAG);
    }

    public void setSimplePickedRecipient(List<Recipient> members, int requestcode) {
        List<String> pickedRecipients = new ArrayList<>();
        mSimpleTaggedList.clear();
        mSimpleTaggedList.addAll(members);
        for (int index = 0; index < members.size(); index++) {
            pickedRecipients.add(index, members.get(index).getEmail());
        }
        // An empty member list leaves an empty array, and the tag bar is hidden.
        mSimpleTagList = pickedRecipients.toArray(new String[pickedRecipients.size()]);
        if (members.size() > 0) {
            String tagText = "";
            if (members.size() > 1) {
                // With three members this shows the first display name, the localized "and", then
                // 2.
                tagText = members.get(0).getDiaplayName() + " "
                        + getLocalizedString("pf_text_and") + " "
                        + (members.size() - 1);
            } else {
                tagText = members.get(0).getDiaplayName();
            }
            mSimpleTagText.setText(tagText);
            mSimpleTagLay.setVisibility(View.VISIBLE);
        } else {
            mSimpleTagLay.setVisibility(View.GONE);
        }
        // Private topics show the red tag icon.
        if (mTopic.getPrivateYN().equalsIgnoreCase("Y")) {
            mSimpleTagImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag_red));
        } else {
            mSimpleTagImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag));
        }

        keyboardIsOn();
    }

    private void showPhoto(Uri source) {
        // URIs without a last path segment are ignored.
        if (!TextUtils.isEmpty(source.getLastPathSegment())) {
            String filePath = Utils.getFilePathFromContentUri(source, getContentResolver());
            log("showPhoto" + filePath);
            log("showPhoto length " + new File(filePath).length());
            ArrayList<String> list = new ArrayList<>();
            list.add(filePath);
            attachSimpleAttachListThreadRun attRun = new attachSimpleAttachListThreadRun(list, -1, false);
            attRun.start();
        }
    }

    private void showVideo(Uri source) {
        if (!TextUtils.isEmpty(source.getLastPathSegment())) {
            String filePath = Utils.getFilePathFromContentUri(source, getContentResolver());

            long size = new File(filePath).length();

            if (fileType(getFilenameFromUrl(filePath)).equals("mp4")
                    || fileType(getFilenameFromUrl(filePath)).equals("MP4")
                    || fileType(getFilenameFromUrl(filePath)).equals("3gp")
                    || fileType(getFilenameFromUrl(filePath)).equals("3GP")) {

                // The size is read from the resolved path. A missing file reports 0 and passes
                // this check.
                if (size <= ATTACHMENT_LIMIT) {

                    ArrayList<String> list = new ArrayList<String>();
                    list.add(filePath);
                    // This flag makes sending play the new-comment sound.
                    isVideoFile = true;

                    attachSimpleAttachListThreadStart attRun = new attachSimpleAttachListThreadStart(list, -1, false);
                    attRun.start();
                } else
                    showAlertInformDialog(getLocalizedString("alert_file_exceed_limit")
                            .replace("{limit}", limitsize + "MB"), null);
            } else {
                showAlertInformDialog(getLocalizedString("alert_unsupported_file_type"), null);
            }
        }
    }

    public void showFile(final ArrayList<String> filePathArray) {

        if (filePathArray == null || filePathArray.size() == 0)
            return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePathArray.get(filePathArray.size() - 1), options);

        Log.e(TAG, "*** showFile filePathArray.get(filePathArray.size()-1).length() : " + String
                .valueOf(filePathArray.get(filePathArray.size() - 1).length()));
        Log.e(TAG, "*** options.outWidth : " + String.valueOf(options.outWidth));
        // Only the last path is measured, and both conditions test the path string's length and
        // decoded width. A file that cannot be decoded as a bitmap reports an outWidth of -1, so
        // it attaches at once with mode 4 and no resizing.
        if (filePathArray.get(filePathArray.size() - 1).length() < 1000000
                || options.outWidth < 1000) {
            Log.e(TAG, "*** attachSimpleAttachListThreadStart 1-2 ");
            attachSimpleAttachListThreadStart attRun = new attachSimpleAttachListThreadStart(filePathArray, 4, false);
            attRun.start();
            return;
        }
        final String[] items = {String.format("%s", getLocalizedString("cm_resize_image_small")),
                String.format("%s", getLocalizedString("cm_resize_image_medium")),
                String.format("%s", getLocalizedString("cm_resize_image_actual")),
                getLocalizedString("btn_cancel")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), !AllThemes.darkTheme ? AlertDialog.THEME_HOLO_LIGHT : AlertDialog.THEME_HOLO_DARK);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                // Indexes 0, 1 and 2 become resampling modes: scale by 8, scale by 4, or
                // unchanged. The last index cancels and reloads the topic.
                if (item != items.length - 1 && item >= 0) {
                    Log.e(TAG, "*** attachSimpleAttachListThreadStart 1-2 ");
                    attachSimpleAttachListThreadStart attRun = new attachSimpleAttachListThreadStart(filePathArray, item, false);
                    attRun.start();
                } else {
                    loadTopicDetail();
                }

            }
        });
        // The dialog cannot be dismissed without a choice, so every path either attaches or
        // reloads.
        builder.setCancelable(false);
        AlertDialog popup = builder.create();
        popup.show();

    }

    private void showFile(Uri source) {
        // URIs without a scheme are rejected before any path lookup.
        if (source.getScheme() == null) {
            getBaseActivity().showShortToast( getLocalizedString("alert_unsupported_file_type"));
            return;
        }
        // On N and later, an IllegalStateException while resolving a real path is treated as a
        // non-local source, and the content is copied through SaveCacheFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        	try {
        		log("nougat local file");
        		File file = new File(FilePathUtils
                        .getRealPathFromURI(getBaseActivity(), source));
        		
        		Attachment att = new Attachment();
        		att.setName(source.getLastPathSegment());
        		att.setUri(file.getPath());
        		att.setSize(file.length());
        		
        		addFileStorageFile(att);
        	} catch (IllegalStateException e) {
        		log("nougat not local file");
        		SaveCacheFile task = new SaveCacheFile(source);
        		task.execute();
        	}
            
        } else {
            try {
                log("not nougat local file");
                FilePathUtils.getPath(getBaseActivity(), source);
                FilePathUtils.getFileNameFromContentUri(source, getContentResolver());
                File file = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), source));
        		
        		Attachment att = new Attachment();
        		att.setName(source.getLastPathSegment());
        		att.setUri(file.getPath());
        		att.setSize(file.length());
        		
        		addFileStorageFile(att);
            } catch (IllegalStateException e) {
            	log("not nougat not local file");
                SaveCacheFile task = new SaveCacheFile(source);
                task.execute();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the text after the last dot. "a.tar.gz" gives "gz", a name without a dot is returned
     * whole, and "" gives "".
     */
    public static String fileType(String fn) {
        String[] token = fn.split("\\.");
        return token[token.length - 1];
    }

    /**
     * The L on the first operand makes the whole product long: 200 * 1024 * 1024 * 1000 =
     * 209,715,200,000 bytes. The int multiplications would overflow.
     */
    private long ATTACHMENT_LIMIT = 200L * 1024 * 1024 * 1000;
    int limitsize = 1024;
    private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<>();
    private ArrayList<GroupAutoSaveFileList> mUploadingAttchList = new ArrayList<>();
    private ArrayList<Attachment> mStartUploadAttchList = new ArrayList<>();

    public void attachSimpleAttachListThreadClass(final ArrayList<String> fileNameArray,
                                                  int resampling, boolean attachonly) {
        String filePath;
        String resultpath;
        String[] filePathArray = new String[fileNameArray.size()];

        int cnt = 0;
        for (String fileName : fileNameArray) {
            filePath = fileName;
            // Once a name containing ".gif" is seen, resampling stays 4 for every later file in
            // the same call, so those files are not resized either.
            if (filePath.toLowerCase().lastIndexOf(".gif") > -1)
                resampling = 4;
            switch (resampling) {
                case 0:
                    resultpath = BitmapUtils.getResizedFileByScale(getApplicationContext(), fileName,
                            8, true);
                    log("scale by 8 " + resultpath);
                    filePath = resultpath;
                    break;
                case 1:
                    resultpath = BitmapUtils.getResizedFileByScale(getApplicationContext(), fileName,
                            4, true);

                    filePath = resultpath;
                    break;
                case 2:
                    break;
                case 3:
                    // Mode 3 returns before anything is attached and before the handler is
                    // notified.
                    return;
                case 4:
                    break; // no resizing, e.g. gif

                // Modes outside 0 to 4, such as the -1 used by the pickers, re-encode the file at
                // scale 1.
                default:
                    resultpath = BitmapUtils.getResizedFileByScale(getApplicationContext(), fileName,
                            1, true);
                    filePath = resultpath;
                    break;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (options.outWidth > 0) {
                filePathArray[cnt++] = filePath;
            } else {
                filePathArray[cnt++] = filePath;
            }

        }// for loop

        for (String fileName : filePathArray) {
            long fileSize = new File(fileName).length();
            if (!isFileAttached(mAttachments, fileName, fileSize)) {
                // Only absolute paths count as local, and only local files are checked against the
                // size limit.
                boolean islocalPhoto = fileName.startsWith("/");
                if (islocalPhoto && fileSize > ATTACHMENT_LIMIT) {
                    showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                            .replace("{limit}", limitsize + "MB"), null);

                    // Files already added earlier in this call stay in mAttachments, and the
                    // handler message below is not sent.
                    return;
                }
                Attachment attachment = new Attachment();

                attachment.setFromLocalFile(islocalPhoto);
                String encode;
                try {
                    // The last path segment is URL-encoded, so "my photo.jpg" becomes
                    // "my+photo.jpg". If encoding throws, the name is left unset.
                    encode = URLEncoder.encode(
                            Uri.parse(fileName).getLastPathSegment(), "utf-8");
                    attachment.setName(encode);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                attachment.setSize(fileSize);
                attachment.setUri(fileName);
                if (!StringUtils.isEmpty(attachment.getUri()))
                    mAttachments.add(attachment);
            }
        }
        // Sent even when every file was skipped as a duplicate.
        isFileAttach = true;
        Message msg = simpleHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = 2;
        simpleHandler.sendMessage(msg);
    }

    private boolean isFileAttach = false;
    private boolean isVideoFile = false;
    boolean isSimpleAttachThreading = false;

    private StorageFile selectedStorageFile = null;

    /**
     * The input and tags are cleared before sending, so the comment carries only the storage
     * file's id.
     */
    public void addFileStorageId(StorageFile storageFile) {
        selectedStorageFile = storageFile;
        commentInputEdit.setText("");
        mSimpleTaggedList.clear();
        mSimpleTagLay.setVisibility(View.GONE);
        addComment();
    }

    public void addFileStorageFile(Attachment attachment) {
        log("file storage file : " + attachment);
        // Storage files are de-duplicated by URI alone (case-insensitive). isFileAttached also
        // requires an equal size.
        if (isFileStorageAttached(mAttachments, attachment.getUri())) {
            return;
        }
        if (attachment.getSize() > ATTACHMENT_LIMIT) {
            showAlertInformDialog(getLocalizedString("alert_confirm_email_attachment_exceed_limit")
                    .replace("{limit}", limitsize + "MB"), null);
            return;
        }

        ArrayList<String> list = new ArrayList<>();
        list.add(attachment.getUri());
        attachSimpleAttachListThreadRun attRun = new attachSimpleAttachListThreadRun(list, -1, false);
        attRun.start();
    }

    boolean isFileStorageAttached(List<Attachment> list, String path) {
        log("isFileAttached......." + list);
        for (Attachment att : list) {
            if (att.getUri().equalsIgnoreCase(path))
                return true;
        }
        return false;
    }

    boolean isFileAttached(List<Attachment> list, String path, long fileSize) {
        log("isFileAttached......." + list);
        for (Attachment att : list) {
            if (att.getUri().equalsIgnoreCase(path)
                    && att.getSize().longValue() == fileSize)
                return true;
        }
        return false;

    }

    Comment tempComment = null;
    Map<String, String> tempParams = null;
    private List<Attachment> tempAttachments = new ArrayList<>();

}
