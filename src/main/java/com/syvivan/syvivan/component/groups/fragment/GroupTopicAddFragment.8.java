package com.syvivan.syvivan.component.groups.fragment;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.media.ResampleAsyncTask2;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.ShowLinkDialog;
import com.syvivan.syvivan.component.groups.job.AttachmentAddJob;
import com.syvivan.syvivan.component.groups.job.AttachmentDelJob;
import com.syvivan.syvivan.component.groups.job.CommentAddJob;
import com.syvivan.syvivan.component.groups.job.CommentAutoSaveAddJob;
import com.syvivan.syvivan.component.groups.job.TopicAddJob;
import com.syvivan.syvivan.component.groups.job.TopicAutoSaveAddJob;
import com.syvivan.syvivan.component.groups.model.AnnonymousUser;
import com.syvivan.syvivan.component.groups.model.AnnonymousUsers;
import com.syvivan.syvivan.component.groups.model.CategoryStatus;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTopicAddFragment extends BaseFragment {
    /**
     * This field is static, so every instance of this fragment shares one tagged list.
     */
    private static List<Recipient> mTaggedList;
    ImageButton checkAllButton;
    boolean isLinkExist;
    private ArrayList<String> linkDatas;
    private int mBoardId;
    private Comment mComment;
    private String mTopicId;
    private Topic mTopic;
    private EditText mTopicMessageInput;
    FusedLocationUtil mFusedLocationUtil;

    public ImageButton mSaveBtn;
    private String privateStatus;
    private boolean memoMode = false;
    private Topic mCategoryTopic = new Topic();
    private String locationInfo = "N";
    ImageButton locationButton;

    private String groupType ="C";

    public Fragment BaseFragment = new Fragment();

    private List<CategoryStatus> mCategoryStatus = new ArrayList<>();

    private List<Attachment> mAttachments = new ArrayList<>();

    private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<>();
    private ArrayList<GroupAutoSaveFileList> mUploadingAttchList = new ArrayList<>();
    private ArrayList<Attachment> mStartUploadAttchList = new ArrayList<>();
    Map<String, ResampleAsyncTask2> resampleAsyncTasks = new HashMap<String, ResampleAsyncTask2>();

    private boolean isShareLocationEnable = false;
    ShowLinkDialog showLink = null;

    private boolean mAutoSaveFinish = false;
    private boolean isAttachFinished = true;

    private int videoResizeOption = 2;

    boolean isAutoSaveRun = false;

    private ArrayList<String> AddEmoticonList = new ArrayList<String>();
    private void addAutoSaveTopic(boolean isMenualSave) {
        // Auto-saves are skipped while another run is active. Nothing is saved without an input
        // view unless emoticons were picked.
        if ((!isMenualSave && isDuplicateRunChk()) || (mTopicMessageInput == null && AddEmoticonList.size() == 0)) {
            log("addAutoSaveTopic is return...\n isMenualSave = " + isMenualSave
                    + "\n isDuplicateRunChk() = " + isDuplicateRunChk()
                    + "\n mTopicMessageInput = " + (mTopicMessageInput == null ? null : mTopicMessageInput.getText().toString()));
            return;
        }

        // A manual save removes queued message 1 while an auto-save has run and not finished.
        if (isMenualSave && isAutoSaveRun) {
            if (!mAutoSaveFinish && handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
        }
        // This run flag stays set if the duplicate-post check below returns. In that case later
        // auto-saves return at the first check.
        setDuplicateRunChk(true);

        if (isDuplicatePostChk()) {
            log("addAutoSaveTopic is return... \n isDuplicatePostChk is true !!!");
            return;
        }
        if (isMenualSave) {
            keyboardIsOff();
            popupWindowDismiss();

            // Only manual saves mark a post as in progress, so further calls return at the
            // duplicate-post check.
            setDuplicatePostChk(true);
        }
        // The empty branch is deliberate. A link preview counts as content, so the empty-post
        // check below is skipped.
        if ((showLink != null && showLink.getLinkDatas() != null && showLink.getLinkDatas().isEmpty() == false)) {

        } else if (mAttachments == null || mAttachments.size() <= 0) {
            // Reached only with no link preview and no attachments. An empty manual save shows an
            // alert, and auto-saves return quietly.
            if (mTopicMessageInput.getText().length() <= 0 && !isLinkExist && AddEmoticonList.size() <= 0) {

                if (isMenualSave) {
                    showAlertInformDialog(getLocalizedString("alert_confirm_comment_missing"));
                }
                // Both flags are cleared so a later save is not blocked by this rejected one.
                setDuplicateRunChk(false);
                setDuplicatePostChk(false);
                return;
            }
        }

        sutoSaveTimerCancel();
        String text = "";
        if (mTopicMessageInput.getText().length() > 0 || AddEmoticonList.size() > 0) {
            text = mTopicMessageInput.getText().toString();
            String result = mTopicMessageInput.getText()
                    .toString()
                    .trim()
                    .replaceAll("\\n|\\r", " ")
                    .trim();

            if (result.length() > 0) {
                int first = result.charAt(0);
                // The forward and backward scans below find where the trimmed text starts and ends
                // inside the original text. That strips leading and trailing whitespace but keeps
                // interior line breaks. For "  hi\nthere \n", first is 'h' and last is 'e',
                // startIndex is 2, endIndex is 9, and the result is "hi\nthere". Both loops stop
                // because trim leaves only characters above a space at each end, and the first
                // match from either side is that end.
                int last = result.charAt(result.length()>0 ? (result.length()-1) : result.length());

                // locate the trimmed content inside the original text
                int startIndex = 0;
                boolean isFirstBreak = true;
                int f_check = 0;
                while (isFirstBreak) {
                    if (text.charAt(f_check) == first) {
                        startIndex = f_check;
                        isFirstBreak = false;
                    }
                    f_check++;
                }

                int endIndex = text.length();
                boolean isLastBreak = true;
                int l_check = text.length()-1;
                while (isLastBreak) {
                    if (text.charAt(l_check) == last) {
                        endIndex = l_check;
                        isLastBreak = false;
                    }
                    l_check--;
                }

                String replaceString = "";
                for (int i = 0; i < AddEmoticonList.size(); i++) {
                    // Spaces in emoticon names become %20, and the emoticons are placed before the
                    // text.
                    replaceString += setPrefixString(AddEmoticonList.get(i).replaceAll(" ", "%20"), "em");
                }
                text = replaceString + text.substring(startIndex, endIndex + 1);
            } else if (result.length() == 0) {
                if (AddEmoticonList.size() > 0) {
                    String emo = "";
                    for (int i = 0; i < AddEmoticonList.size(); i++) {
                        emo += setPrefixString(AddEmoticonList.get(i).replaceAll(" ", "%20"), "em");
                    }
                    text = emo;
                }
            }
        }

        Map<String, String> map = new HashMap<String, String>();
        map.put("token", isMemoMode()? getDfToken() : getToken());
        map.put("memoYN", isMemoMode()? "Y":"N");
        map.put("complete", isMenualSave ? "Y" : "N");

        if("A".equals(groupType)) {
            AnnonymousUsers annonymousUsers = new AnnonymousUsers(getPreferenceManager());
            AnnonymousUser annonymousUser = annonymousUsers.getAnnonymousUser(mBoardId);
            map.put("aNick",annonymousUser.getName());
            map.put("aImg",annonymousUser.getPhoto());
        }

        Language language = getLanguagePackManager().getSelectedLanguage();
        if (language == null) language = Language.getAlternativeLanguage();
        map.put("language", language.getLanguageCode());

        if (showLink != null) {
            linkDatas = showLink.getLinkDatas();
        }
        // A non-empty linkDatas is read as at least four entries, in order url, image, title and
        // origin. When showLink is null, the value from an earlier call is reused.
        if ( linkDatas != null && linkDatas.isEmpty() == false) {
            map.put("linkUrl", linkDatas.get(0));
            map.put("linkImage", linkDatas.get(1));
            map.put("linkTitle", linkDatas.get(2));
            map.put("linkOrigin", linkDatas.get(3));

            log("image url: " + linkDatas.get(1));
        }

        // Location is sent as "latitude,longitude", or as an empty string when sharing is off or
        // no fix exists. The toast appears only in the second case.
        if (isShareLocationEnable) {
            // input user location
            Location location = mFusedLocationUtil.getLocation();
            if (location != null) {
                // 정상처리.
                map.put("location", location.getLatitude() + "," + location.getLongitude());
            } else {
                // 알림처리
                map.put("location", "");
                Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
            }
        } else {
            // not input user location
            map.put("location", "");
        }
        if (mAttachments.size() > 0) {

            String attchList = "";
            for (Attachment attach : mAttachments) {
                // When any uploaded entries exist, ids come only from them, matched by file name.
                // An attachment missing from that list adds nothing, even if it has its own id.
                // Ids are joined with "::", so "12" and "34" give "12::34", and empty ids are
                // skipped.
                if (mUploadAttchList.size() > 0) {
                    for (GroupAutoSaveFileList saveFileList : mUploadAttchList) {
                        if (!TextUtils.isEmpty(saveFileList.getId()) && attach.getName().equals(saveFileList.getName())){
                            attchList = attchList + (StringUtils.isEmpty(attchList) ? "" : "::") + String.valueOf(saveFileList.getId());
                        }
                    }
                } else {

                    if (!StringUtils.isEmpty(attach.getId())) {
                        attchList = attchList + (StringUtils.isEmpty(attchList) ? "" : "::") + String.valueOf(attach.getId());
                    }
                }

            }

            map.put("attachId", attchList);
        } else {
            map.put("attachId", "");
        }


        showLoadingBar();

        // This is comment mode when a comment is being edited, when a non-memo post has no board,
        // or when the mode is CommentAdd. Otherwise it is topic mode.
        if (mComment != null
                || (!isMemoMode() && mBoardId <= 0)
                || MessageBoardAction.CommentAdd == getMode()) { // Comment Mode

            map.put("text", text);
            map.put("topicId", mTopicId);
            map.put("commentId", (StringUtils.isEmpty(getCommentRedirectId())) ? "" : String.valueOf(getCommentRedirectId()));
            map.put("publicView", "N");
            map.put("tagList", tagListResult());
            // Privacy comes from the comment, then the topic, and defaults to "N".
            if (mComment != null) {
                map.put("privateYN", mComment.getPrivateYN());
            } else if (mTopic != null) {
                map.put("privateYN", mTopic.getPrivateYN());
            } else {
                map.put("privateYN", "N");
            }

            // The last argument is true for auto-saves and false for manual saves.
            CommentAutoSaveAddJob addJob = new CommentAutoSaveAddJob(getRequestUrl(R.string.url_groups_comment_file_auto_save, isMemoMode()),
                    map,
                    !isMenualSave);

            JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);



        } else { // Topic Mode
            map.put("message", text);
            // Memo posts always go to board "0" and use getDfToken instead of getToken.
            map.put("boardId", (isMemoMode())? "0" :String.valueOf(mBoardId));
            map.put("topicId", (StringUtils.isEmpty(getTopicRedirectId())) ? "" : String.valueOf(getTopicRedirectId()));
            map.put("tagList", tagListResult());
            map.put("privateYN", privateStatus);
            map.put("publicView", "N");

            if (checkAllButton.isSelected()) {
            }

            // isAutoSaveRun is set only here, so the cancel step at the top of this method acts
            // only after a topic auto-save.
            if (!isMenualSave) { // Auto save topic
                isAutoSaveRun = true;
            }

            TopicAutoSaveAddJob addJob = new TopicAutoSaveAddJob(getRequestUrl(R.string.url_groups_topic_file_auto_save, isMemoMode()),
                    map,
                    !isMenualSave);

            JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);
        }
    }

    private void addAttachment(String boardID, Attachment file) {

        //start upload attch list
        for (Attachment mAttach : mStartUploadAttchList) {
            if (mAttach.getName().equals(file.getName())) return;
        }

        // Saving stays disabled while an upload is in progress. delAttachment sets
        // isAttachFinished back to true.
        mSaveBtn.setEnabled(false);
        isAttachFinished = false;
        mStartUploadAttchList.add(file);

        int type = 0;
        // Topic add, draft and edit upload as type "T". Every other mode uploads as "C".
        if (MessageBoardAction.TopicAdd == getMode() ||
                MessageBoardAction.TopicDraft == getMode() ||
                MessageBoardAction.TopicEdit == getMode()
                ) {
            type = 1;
        }

        Map<String, String> args = new HashMap<String, String>();
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        args.put("boardId", isMemoMode() ? "0" : boardID);
        args.put("type", type == 1 ? "T" : "C");

        Language language = getLanguagePackManager().getSelectedLanguage();
        if (language == null) language = Language.getAlternativeLanguage();
        args.put("language", language.getLanguageCode());

        // Storage fields are sent only for a file that already has a Fid. The thumb id is sent
        // only when one is present.
        if (!TextUtils.isEmpty(file.getFid())) {
            args.put("storageId", String.valueOf("" + file.getFid()));
            args.put("storageSize", String.valueOf(file.getSize()));
            if (!TextUtils.isEmpty(file.getThumbId())) {
                args.put("storageThumbId", file.getThumbId());
            }
        }
        // Videos are resampled with videoResizeOption on the thread pool before upload. The task
        // is keyed by file name, so a later file with the same name replaces the map entry.
        if (file.isVideo()) {
            String fileUri = Uri.encode(file.getUri());
            Uri uri = Uri.parse(fileUri);
            String fileName;
            String mainFilename;
            String path = file.getUri();
            fileName = path.substring(path.lastIndexOf('/') + 1);
            mainFilename = fileName.substring(0, fileName.lastIndexOf("."));

            ResampleAsyncTask2 resampleAsyncTask = new ResampleAsyncTask2(this.getContext(), videoResizeOption, fileName, uri, args);
            resampleAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            resampleAsyncTasks.put(fileName, resampleAsyncTask);
        } else {
            addAttachmentJobRun(args, file);
        }
    }

    public void addAttachmentJobRun(Map<String, String> args, Attachment file) {

        AttachmentAddJob attachmentAddJob = new AttachmentAddJob(
                getBaseActivity(),
                getRequestUrl(R.string.url_groups_topic_file_add, isMemoMode()),
                args,
                file
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), attachmentAddJob);

    }

    public void delAttachment(Attachment deleteFile) {
        //start upload attch list
        for (int j = 0; j < mStartUploadAttchList.size(); j++) {
            if (mStartUploadAttchList.get(j).getName().equals(deleteFile.getName())) {
                mStartUploadAttchList.remove(j);
                break;
            }
        }
        //  uploaded attch list
        GroupAutoSaveFileList mDelFile = null;
        int mNum = 0;
        // Removing from the list being iterated is only allowed because the loop breaks right
        // after the removal. Another pass of the for-each would throw
        // ConcurrentModificationException. Only the first entry with a matching name is removed.
        for (GroupAutoSaveFileList mFile : mUploadAttchList) {
            if (deleteFile.getName().equals(mFile.getName())) {
                mDelFile = mUploadAttchList.remove(mNum);
                break;
            }
            mNum++;
        }

        //  uploading attch list
        int ii = 0;
        for (GroupAutoSaveFileList mFile : mUploadingAttchList) {
            if (deleteFile.getName().equals(mFile.getName())) {
                mUploadingAttchList.remove(ii);
                break;
            }
            ii++;
        }

        // isAttachFinished becomes true again only once no upload is in flight. addAttachment
        // cleared it when the upload started.
        if (mUploadingAttchList.isEmpty()) {
            isAttachFinished = true;
        }

        // The server delete is sent only for a file that reached mUploadAttchList and so has a
        // server id. Files still uploading or never started are only dropped locally.
        if (mDelFile == null) {
            return;
        }

        Map<String, String> args = new HashMap<String, String>();
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        args.put("attachId", String.valueOf(mDelFile.getId()));

        AttachmentDelJob addJob = new AttachmentDelJob(getRequestUrl(R.string.url_groups_topic_file_del, isMemoMode()),
                args
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);

    }

    private void addTopic() {
        if (!isDuplicateRunChk() && mTopicMessageInput != null) {
            setDuplicateRunChk(true);
            bottomView();
            showLoadingBar();

            String text = mTopicMessageInput.getText().toString();
            if (mTopicMessageInput.getText().length() > 0) {
                String result = mTopicMessageInput.getText()
                        .toString()
                        .trim()
                        .replaceAll("\\n|\\r", " ")
                        .trim();
                // Same start/end scan as in addAutoSaveTopic. It relies on result holding at least
                // one character.
                int first = result.charAt(0);
                int last = result.charAt(result.length() - 1);

                // locate the trimmed content inside the original text
                int startIndex = 0;
                boolean isFirstBreak = true;
                int f_check = 0;
                while (isFirstBreak) {
                    if (text.charAt(f_check) == first) {
                        startIndex = f_check;
                        isFirstBreak = false;
                    }
                    f_check++;
                }

                int endIndex = text.length();
                boolean isLastBreak = true;
                int l_check = text.length() - 1;
                while (isLastBreak) {
                    if (text.charAt(l_check) == last) {
                        endIndex = l_check;
                        isLastBreak = false;
                    }
                    l_check--;
                }

                text = text.substring(startIndex, endIndex + 1);
            }

            Map<String, String> map = new HashMap<String, String>();

            map.put("token", isMemoMode() ? getDfToken() : getToken());
            map.put("fslinks", "");
            map.put("memoYN",  isMemoMode() ? "Y":"N");


            ShowLinkDialog showLink = this.showLink;
            if (showLink != null) {
                linkDatas = showLink.getLinkDatas();
            }
            if (linkDatas != null && linkDatas.isEmpty() == false) {
                map.put("linkUrl", linkDatas.get(0));
                map.put("linkImage", linkDatas.get(1));
                map.put("linkTitle", linkDatas.get(2));
                map.put("linkOrigin", linkDatas.get(3));

                log("image url: " + linkDatas.get(1));

            }

            if (isShareLocationEnable) {
                // input user location
                Location location = mFusedLocationUtil.getLocation();
                if (location != null) {
                    map.put("location", location.getLatitude() + "," + location.getLongitude());
                } else {
                    // 알림처리
                    map.put("location", "");
                    Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
                }
            } else {
                // not input user location
                map.put("location", "");
            }

            // With a topic loaded but no mTopicId, the text is posted as a comment on that topic.
            // Otherwise it is posted as a topic, or as a thread reply when mTopicId is set.
            if (mTopic != null && StringUtils.isEmpty(mTopicId)) {
                map.put("text", text);
                map.put("id", String.valueOf(mTopic.getId()));
                map.put("title", "");
                map.put("publicView", "N");

                map.put("tagList", tagListResult());

                map.put("privateYN", "Y".equals(mTopic.getPrivateYN())  ? "Y" : "N");

                CommentAddJob addJob = new CommentAddJob(getBaseActivity(),
                        getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()),
                        map,
                        mAttachments
                );
                JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);
            } else {
                map.put("message", text);
                map.put("id", String.valueOf(mBoardId));

                map.put("tagList", tagListResult());
                // A topic is marked private exactly when it has tags.
                map.put("privateYN", (StringUtils.isEmpty(tagListResult()) ? "N" : "Y"));

                if (!StringUtils.isEmpty(mTopicId)) {
                    map.put("topicId", mTopicId);
                    TopicAddJob topicAddJob = new TopicAddJob(getBaseActivity(),
                            getRequestUrl(R.string.url_msgboard_topic_thread_add, isMemoMode()),
                            map,
                            mAttachments);
                    map.put("title", "");
                    map.put("publicView", "N");
                    if (checkAllButton.isSelected()) {
                    }
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicAddJob);
                } else {
                    TopicAddJob topicAddJob = new TopicAddJob(getBaseActivity(),
                            getRequestUrl(R.string.url_msgboard_topic_add, isMemoMode()),
                            map,
                            mAttachments);
                    map.put("title", "");
                    map.put("publicView", "N");
                    if (checkAllButton.isSelected()) {
                    }
                    JobRunner.runIfConnectedToNetwork(getApplicationContext(), topicAddJob);
                }

            }
        }
    }

    private void addCommentToTopic(String text, String RecentMsgSeq) {

        showLoadingBar();

        Map<String, String> args = new HashMap<String, String>();
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        args.put("fslinks", "");
        args.put("tagList", tagListResult());
        args.put("linkUrl", "");
        args.put("linkImage", "");
        args.put("linkTitle", "");
        args.put("linkOrigin", "");
        args.put("location", "");
        // Plain comments always go out with category "1" and status "1", and with empty link and
        // location fields.
        args.put("category_code", "1");
        args.put("status", "1");
        args.put("text", text);
        args.put("id", RecentMsgSeq);
        args.put("title", "");
        args.put("publicView", "N");

        CommentAddJob addJob = new CommentAddJob(getBaseActivity(),
                getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()),
                args,
                mAttachments
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), addJob);
    }

    private void groupTaskStatusCommentAdd() {

        String text = "";

        text = getLocalizedString("txt_topic_status_Changed");
        String displayName = setNewPickedRecipient(mTaggedList);

        if (!StringUtils.isEmpty(tagListResult()) && !StringUtils.isEmpty(displayName)) {

            // The template's "xxx" and "yyy" are both replaced with the status name. When tags and
            // names exist, "yyy" also gets the names in parentheses, for example "Done(A,B)".
            text = text.replace("xxx", mCategoryTopic.getStatus(mCategoryStatus, "statusName", "")).replace("yyy", mCategoryTopic.getStatus(mCategoryStatus, "statusName", "") + "(" + displayName + ")");
        } else {
            text = text.replace("xxx", mCategoryTopic.getStatus(mCategoryStatus, "statusName", "")).replace("yyy", mCategoryTopic.getStatus(mCategoryStatus, "statusName", ""));
        }

        Map<String, String> args = new HashMap<String, String>();
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        args.put("fslinks", "");
        args.put("location", "");
        args.put("text", text);
        // Tags go in statusTagList, not tagList, for status-change comments.
        args.put("tagList", "");

        args.put("status", mCategoryTopic.getStatus());
        args.put("statusTagList", tagListResult());

        args.put("id", String.valueOf(mCategoryTopic.getId()));
        args.put("memoYN", isMemoMode()? "Y":"N");

        // Status-change comments are always sent with an empty attachment list.
        CommentAddJob job = new CommentAddJob(getBaseActivity(),
                getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()),
                args,
                (ArrayList<Attachment>) new ArrayList<Attachment>()
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }


    /**
     * Display names are joined with commas and no trailing comma, so ["A","B"] gives "A,B" and an
     * empty list gives "". The list must not be null.
     */
    public String setNewPickedRecipient(List<Recipient> list) {
        List<String> emailList = new ArrayList<>();
        String displayName = "";
        for (int i = 0; i < list.size(); i++) {
            emailList.add(i, list.get(i).getEmail());
            displayName += list.get(i).getDiaplayName();
            if (list.size() > i + 1) {
                displayName += ",";
            }
        }
        return displayName;
    }

    private void checkLocation() {
        locationInfo = ThemeManager.getInstance(getApplicationContext()).getLocationInfo() ? "Y" : "N";
        // The location button is shown when location info is on and the inbound API key flag is
        // not "true". In memo mode it is shown whenever location info is on.
        if (!"true".equals(getHasInBoundApiKey()) && locationInfo.equals("Y")) {
            locationButton.setVisibility(View.VISIBLE);
        } else if(isMemoMode() && locationInfo.equals("Y")){
            locationButton.setVisibility(View.VISIBLE);
        }else{
            locationButton.setVisibility(View.GONE);
        }
    }
}
