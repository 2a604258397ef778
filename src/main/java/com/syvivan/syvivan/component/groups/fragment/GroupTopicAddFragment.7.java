package com.syvivan.syvivan.component.groups.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.adapter.GroupTopicHashTagAdapter;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardBottomMenuAdapter;
import com.syvivan.syvivan.component.groups.adapter.MessageBoardEmoticonAdapter;
import com.syvivan.syvivan.component.groups.job.HashTagJob;
import com.syvivan.syvivan.component.groups.job.LinkComJob;
import com.syvivan.syvivan.component.groups.job.TopicDetailJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.GroupAutoSaveFileList;
import com.syvivan.syvivan.component.groups.model.HashTag;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GroupTopicAddFragment extends BaseFragment {

    public static final String TAG;

    public ImageButton mSaveBtn;
    View view;
    private EditText mTopicMessageInput;
    ImageButton chatMenuButton, locationButton;

    private ImageView mTagIcon;

    Language mLanguage;

    private TextView privateText;
    private LinearLayout mailAttachmentsParent;
    private MessageBoardAction mode;
    private RelativeLayout privateLayout;
    private boolean mFirstMessageSet = false;
    private Topic mTopic;
    private Comment mComment;
    private String privateStatus;
    private boolean isDetailMode = false;

    private LinearLayout bottomChatMenu;
    private int keyboardHeight;
    private View popUpView;
    private PopupWindow popupWindow;
    private ViewPager bottomViewPager;
    private ImageView bottomViewIndi1, bottomViewIndi2;
    public Fragment BaseFragment = new Fragment();
    private ArrayList<String> linkDatas;
    private MessageBoardEmoticonAdapter BoardEmoticonAdapter;
    private List<Attachment> mAttachments = new ArrayList<Attachment>();
    private ArrayList<GroupAutoSaveFileList> mUploadAttchList = new ArrayList<GroupAutoSaveFileList>();

    private boolean isShareLocationEnable = false;
    FusedLocationUtil mFusedLocationUtil;
    int previousHeightDiffrence = 0;
    private boolean isAttachFinished = true;
    boolean isLinkExist, isAutoSaveRun = false;
    boolean mDisabledInput;

    ListView mHashTagList;
    GroupTopicHashTagAdapter adapter;

    private ArrayList<String> AddEmoticonList = new ArrayList<String>();
    private List<TagList> mTags = new ArrayList<TagList>();

    private String groupType = "C";
    boolean isBackOwner = false;

    public boolean hasSoftKeys() {
        boolean hasSoftwareKeys = true;
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            Display d = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);
            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);
            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;
            // Soft keys are assumed when the real display is larger than the usable area in either
            // dimension, which means something such as a navigation bar takes space.
            hasSoftwareKeys = ((realWidth - displayWidth) > 0) || ((realHeight - displayHeight) > 0);
        } else {
            boolean hasMenuKey = ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // On API levels below 17, soft keys are assumed only when the device reports neither a
            // permanent menu key nor a back key.
            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }
        return hasSoftwareKeys;
    }

    private void popupWindowDismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Focus returns to the input even when the popup was not showing.
        mTopicMessageInput.requestFocus();
    }

    private void enablePopUpView() {
        bottomViewPager = (ViewPager) popUpView.findViewById(R.id.message_bottom_viewpager);
        bottomViewPager.setAdapter(new MessageBoardBottomMenuAdapter(getApplicationContext(), GroupTopicAddFragment.this));
        bottomViewIndi1 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_1);
        bottomViewIndi2 = (ImageView) popUpView.findViewById(R.id.message_bottom_indicator_2);
        bottomViewIndi1.setVisibility(View.GONE);
        bottomViewIndi2.setVisibility(View.GONE);


        RelativeLayout viewPagerLine = (RelativeLayout) popUpView.findViewById(R.id.message_bottom_viewpager_line);
        viewPagerLine.setBackgroundResource(getColorManager().getDivider_Level3_3());

        // create the popup window
        int windowWidth = WindowManager.LayoutParams.MATCH_PARENT;
        // The popup takes the last measured keyboard height so the menu covers the keyboard's
        // area. This is 0 until a height above the threshold has been seen.
        int windowHeight = keyboardHeight;
        popupWindow = new PopupWindow(popUpView, windowWidth, windowHeight, false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Dismissing the popup, by any path, hides the bottom menu and restores the attach
                // icon for the current theme.
                bottomChatMenu.setVisibility(View.GONE);
                chatMenuButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_mcing_menu_attach_normal : R.drawable.mcing_menu_attach);
            }
        });
    }

    public void loadUrlDatas(String linkUrl) {
        Map<String, String> args = new HashMap<>();
        args.put("link", linkUrl);
        // Memo mode uses the df token and the memo variant of the request URL. The same pattern
        // appears in the other requests here.
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        showLoadingBar();
        LinkComJob job = new LinkComJob(
                getRequestUrl(R.string.url_topic_meta_tag_data, isMemoMode()),
                args
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void loadTopicDetail() {
        if (mTopic == null) {
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        args.put("id", String.valueOf(mTopic.getId()));
        args.put("memoYN", isMemoMode() ? "Y" : "N");
        args.put("isWrite", "Y");
        showLoadingBar();
        TopicDetailJob job = new TopicDetailJob(
                getRequestUrl(R.string.url_msgboard_topic_view, isMemoMode()),
                args
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void setPrivateLayout() {
        if (!isMemoMode() && !isDetailMode) {
            privateLayout.setVisibility(View.VISIBLE);

            // For non-owners in "S" groups, the label is fixed, the arrow is hidden, and the click
            // handler below does nothing.
            if (!isBackOwner && groupType.equalsIgnoreCase("S")) {
                privateText.setText(getLocalizedString("txt_manager_tagged", "플래닛 관리자만"));
                ImageView privateArrow = (ImageView) getView().findViewById(R.id.msg_board_topic_edit_private_more);
                privateArrow.setVisibility(View.GONE);
                mTagIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag_red));
            } else {
                if (privateStatus != null && privateStatus.equalsIgnoreCase("Y")) {
                    privateText.setText(getLocalizedString("txt_privacy_tagged"));
                    mTagIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_tp_tag_red));
                } else {
                    privateText.setText(getLocalizedString("txt_privacy_all"));
                    mTagIcon.setImageDrawable(getResources().getDrawable(AllThemes.darkTheme ? R.drawable.bk_ic_tp_tag : R.drawable.ic_tp_tag));
                }
                // "O" and "A" groups hide the privacy row even though its text and icon were just
                // set.
                if (groupType.equalsIgnoreCase("O") || groupType.equalsIgnoreCase("A")) {
                    privateLayout.setVisibility(View.GONE);
                }
            }
        } else {
            privateLayout.setVisibility(View.GONE);
        }
        privateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBackOwner || !groupType.equalsIgnoreCase("S")) {
                    GroupTopicPrivacyFragment topicPrivacyFragment = new GroupTopicPrivacyFragment();
                    topicPrivacyFragment.setPrivacy(privateStatus.equalsIgnoreCase("Y")); // Pass private status for pre populating.
                    addFragment(topicPrivacyFragment, GroupTopicPrivacyFragment.TAG);
                }
            }
        });
    }

    public List<Recipient> getEditTagList(){
        List<Recipient> p = new ArrayList<Recipient>();
        for(int k = 0; k < mTags.size(); k++)
        {
            // Each tag becomes a recipient whose id is the member id, with the display name built
            // from the localized name format.
            Recipient toto = new Recipient(mTags.get(k).getDisplayName(getLocalizedString("cm_name_format")),mTags.get(k).getMemberId());
            toto.setId(mTags.get(k).getMemberId());
            p.add(toto);
        }

        return p;
    }

    public void setMode(MessageBoardAction mode) {
        this.mode = mode;
    }

    public MessageBoardAction getMode() {
        return mode;
    }

    private void loadTopicFromList(Topic topic) {
        mailAttachmentsParent.setVisibility(View.VISIBLE);
        LinearLayout talkAttachmentParent = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
        talkAttachmentParent.setVisibility(View.VISIBLE);
        // A null topic means a comment is being edited, so mComment must be set in that case.
        if (topic != null) {
                mFirstMessageSet = true;
                Spannable wordtoSpan = new SpannableStringBuilder(topic.getMessage());
                wordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(33, 138, 254)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Spannable edtContent = setUpHashTagColor(new SpannableStringBuilder(topic.getMessage(getLangStrings(), mLanguage)));
                mTopicMessageInput.setText(edtContent);
                mTopicMessageInput.setSelection(edtContent.length());
                keyboardIsOn();
            linkDatas = new ArrayList<>();
            linkDatas.add(topic.getLinkUrl());
            linkDatas.add(topic.getLinkImage());
            linkDatas.add(topic.getLinkTitle());
            linkDatas.add(topic.getLinkOrigin());
            linkDatas.add(topic.getUpdateDate());

            if (topic.getTagList() != null) {
                mTags.addAll(topic.getTagList());
                setPickedRecipient(getEditTagList(), 0);
            }
            // File attachments are copied only when the topic has no old data.
            if(StringUtils.isEmpty(topic.getOldData()))
                mAttachments.addAll(topic.getFileAttachments());
            if (topic.getPrivateYN() != null) {
                privateStatus = topic.getPrivateYN();
                setPrivateLayout();
            }
        } else {
            Spannable wordtoSpan = new SpannableStringBuilder(mComment.getDescription());
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.rgb(33, 138, 254)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String save = mComment.getDescription(getLangStrings(), mLanguage);

            if (save.contains("|^")) {
                // The text can only reach here if it contains "|^", so it has at least two
                // characters and this substring cannot go out of range. Java's split drops
                // trailing empty pieces, so this flag records whether the text ended with the
                // delimiter. The split alone cannot show that.
                boolean isLastEmoticon = save.substring(save.length()-2,save.length()).equals("|^") ? true : false;
                // Example: "hi|^^|em:x|^" splits into ["hi", "^|em:x"]. Because isLastEmoticon is
                // true, each piece gets "|^" back. The emoticon list then gains "x", and the
                // comment text becomes "hi|^".
                String[] strConversation = save.split("\\|\\^");
                // Text made only of delimiters, such as "|^" or "|^|^", splits to an empty array.
                // It falls through to the branches below.
                if (strConversation.length > 0) {
                    String strComment = "";

                    for (int emoticoni = 0; emoticoni < strConversation.length; emoticoni++) {

                        // When the text ended with "|^", every piece gets the delimiter back.
                        // Otherwise every piece except the last does, which matches where split
                        // removed it.
                        if (isLastEmoticon){
                            strConversation[emoticoni]= strConversation[emoticoni]+"|^";
                        }else if(emoticoni !=strConversation.length-1){
                            strConversation[emoticoni]= strConversation[emoticoni]+"|^";
                        }

                        // Pieces carrying the "^|em:" marker are taken out of the edit text and
                        // kept only in AddEmoticonList, with both markers stripped. All other
                        // pieces are joined back in their original order.
                        if (strConversation[emoticoni].contains("^|em:")) {
                            AddEmoticonList.add(strConversation[emoticoni].replace("^|em:", "").replace("|^", ""));
                        } else {
                            strComment = strComment + strConversation[emoticoni];
                        }
                    }
                    BoardEmoticonAdapter.mSetDatas(AddEmoticonList);
                    BoardEmoticonAdapter.notifyDataSetChanged();
                    save  = strComment;
                }else if (isLastEmoticon){
                    save  = "|^";
                }else {
                    save = "";
                }
            }

            Spannable edtcontent = setUpHashTagColor(new SpannableStringBuilder(save));
            mTopicMessageInput.setText(edtcontent);
            mTopicMessageInput.setSelection(edtcontent.length());
            linkDatas = new ArrayList<>();
            linkDatas.add(mComment.getLinkUrl());
            linkDatas.add(mComment.getLinkImage());
            linkDatas.add(mComment.getLinkTitle());
            linkDatas.add(mComment.getLinkOrigin());
            linkDatas.add(mComment.getUpdateDate());

            if (mComment.getTagList() != null) {
                mTags.addAll(mComment.getTagList());
                setPickedRecipient(getEditTagList(), 0);
            }
            if(mComment.getFileAttachments() != null && mComment.getFileAttachments().size() > 0)
                mAttachments.addAll(mComment.getFileAttachments());

        }

        // The link preview needs a URL, title and origin (indices 0, 2 and 3, in the order the
        // list was filled). The image and date may be empty. None of these entries may be null,
        // because equals is called on them.
        if(!linkDatas.get(0).equals("") && !linkDatas.get(2).equals("") && !linkDatas.get(3).equals("")) {
            showLinkAttachment(
                    getApplicationContext(),
                    R.layout.viewlet_group_link_frame_dismissable_topic_add,
                    mailAttachmentsParent,
                    linkDatas
            );
        }

        // The link button is usable only while the attachments parent has no children, so at most
        // one link preview is shown.
        if(mailAttachmentsParent.getChildCount() == 0)
            getView().findViewById(R.id.talk_write_bottom_link).setEnabled(true);
        else
            getView().findViewById(R.id.talk_write_bottom_link).setEnabled(false);
        if(mAttachments.size() > 0){

            int index = 0;
            for(Attachment a: mAttachments) {

                // An attachment without a name takes its name from the last path segment of its
                // content id, and that id becomes its uri. Each such attachment also bumps the
                // image upload order by one.
                if(TextUtils.isEmpty(a.getName())) {
                    a.setName(Uri.parse(a.getContentId()).getLastPathSegment());
                    a.setUri(a.getContentId());
                    setImageUploadOrder(getImageUploadOrder()+1);
                }
                GroupAutoSaveFileList uList = new GroupAutoSaveFileList();
                uList.setId(StringUtils.isEmpty(a.getId()) ? null : a.getId());
                uList.setName(a.getName());
                uList.setAttachment(a.getContentId());
                mUploadAttchList.add(uList);

                Message msg = handler.obtainMessage();

                GradientDrawable dw = new GradientDrawable();
                ImageRef r = new ImageRef(dw, a, null, "");
                // Only http/https content ids are checked by extension. Local ones always get arg1
                // 3. Mixed-case extensions such as "Jpg" are not in the list and also get 3.
                if(a.getContentId().startsWith("http://") || a.getContentId().startsWith("https://")) {
                    String urlName = getFilenameFromUrl(a.getContentId());
                    String fileType = fileType(urlName);
                    if (fileType.equals("jpg") || fileType.equals("png")
                            || fileType.equals("tif") || fileType.equals("gif")
                            || fileType.equals("bmp") || fileType.equals("jpeg") || fileType.equals("JPG")
                            || fileType.equals("PNG") || fileType.equals("TIF")
                            || fileType.equals("GIF") || fileType.equals("BMP") || fileType.equals("JPEG"))
                        msg.arg1 = 9;
                    else
                        msg.arg1 = 3;
                } else {
                    msg.arg1 = 3;
                }

                msg.what = 2;
                msg.arg2 = index;
                msg.obj = r;
                // handleMessage is called directly, not sent, so each attachment is handled at
                // once and in list order. arg2 carries the attachment's position.
                handler.handleMessage(msg);
                index++;
            }

            // This closing message goes out once after all attachments, and only when there was at
            // least one.
            Message msg = handler.obtainMessage();
            msg.arg1 = 7;
            msg.what = 2;
            handler.handleMessage(msg);
        }
        getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(true);
    }

    private Spannable setUpHashTagColor(Editable edt){
        // Matches '#' followed by a run of word characters or a run of non-word characters. In
        // "#tag hi" the colored part is "#tag". In "# x" it is "# ". Spans are set on the passed
        // object, and that same object is returned.
        Pattern p = Pattern.compile("#(\\w+|\\W+)");
        Matcher matcher = p.matcher(edt);
        Spannable wordToSpan = edt;
        while(matcher.find()) {
            int startIndexOfMatch = matcher.start();
            int index  = matcher.end();
            wordToSpan.setSpan(new ForegroundColorSpan(Color.rgb(33, 138, 254)), startIndexOfMatch, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return wordToSpan;
    }

    private void changeKeyboardHeight(int heightDiff) {

        // Threshold
        if (heightDiff > 100) {
            keyboardHeight = heightDiff;
            /* change the bottom menu layout */
            LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
            bottomChatMenu.setLayoutParams(localObject);
            previousHeightDiffrence = keyboardHeight;
        }
    }

    private void checkKeyboardHeight() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    private void clearAdapter() {
        ArrayList<HashTag> mHashTags = new ArrayList<>();
        // Clearing is done by installing a new adapter with an empty list and an empty key.
        adapter = new GroupTopicHashTagAdapter(getActivity(),this,mHashTags,"");
        mHashTagList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private String getCurrentHashWord(Editable s) {

        int currentCursor = mTopicMessageInput.getSelectionStart();
        ArrayList<int[]> spanList = getSpans(s.toString(), '#');

        for (int j = 0; j < spanList.size(); j++) {
            int[] span = spanList.get(j);
            int hashTagStart = span[0];
            int hashTagEnd = span[1];
            // Taking span[0] as the '#' index, as the +1 below implies, this matches only when the
            // cursor is exactly two past the '#'. Example: '#' at 4 and cursor at 6. The first
            // matching span wins. Without a match the result is "" and the hash-tag start is left
            // unchanged.
            if (currentCursor - hashTagStart == 2) {
                setHashTagStart(hashTagStart);
                return s.subSequence(hashTagStart + 1, hashTagEnd).toString();
            } else {
                continue;
            }
        }
        return "";
    }

    private String getCurrentHashWordBackspace(Editable s) {

        int currentCursor = mTopicMessageInput.getSelectionStart();
        ArrayList<int[]> spanList = getSpans(s.toString(), '#');

        for (int j = 0; j < spanList.size(); j++) {
            int[] span = spanList.get(j);
            int hashTagStart = span[0];
            int hashTagEnd = span[1];
            log("dev getSelectionStart " + currentCursor);
            log("dev hashTagStart " + hashTagStart);
            // Same lookup as getCurrentHashWord, but this one matches only a cursor exactly five
            // past the '#'. Example: '#' at 3 and cursor at 8.
            if (currentCursor - hashTagStart == 5) {
                setHashTagStart(hashTagStart);
                return s.subSequence(hashTagStart + 1, hashTagEnd).toString();
            } else {
                continue;
            }
        }
        return "";
    }

    void enableSaveIfNotEmpty() {
        mDisabledInput = false;
        isLinkExist   = false;

        if(linkDatas != null && !linkDatas.isEmpty() && !StringUtils.isEmpty(linkDatas.get(0)))
            isLinkExist = true;
        String strContent;
        strContent = mTopicMessageInput.getText().toString();
        // True when there is text, a link, an attachment or an emoticon. Untrimmed whitespace
        // counts as text here, unlike in isSaveMsgEmpty.
        mDisabledInput = ((mTopicMessageInput != null && !TextUtils.isEmpty(strContent)) || isLinkExist || mAttachments.size() > 0 || AddEmoticonList.size() > 0 );
        // While an attachment is still pending, save stays disabled whatever the content.
        if (isAttachFinished)
            mSaveBtn.setEnabled(mDisabledInput);
        else
            mSaveBtn.setEnabled(false);
        // Auto-save is scheduled only in add and draft modes, only with content present, and never
        // for group type "A". While isAutoSaveRun is set, later edits queue nothing more. So at
        // most one delayed message (what 1, 5000 ms) is pending from here.
        if ((MessageBoardAction.TopicAdd == getMode() || MessageBoardAction.CommentAdd == getMode() || MessageBoardAction.TopicDraft == getMode()|| MessageBoardAction.CommenDraft == getMode()) && mDisabledInput && !isAutoSaveRun && !"A".equalsIgnoreCase(groupType)) {
            isAutoSaveRun = true;
            Message msg  = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 5000);
        }
    }

    private void checkShareLocation() {

        if (isShareLocationEnable) {
            locationButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_on : R.drawable.gw_place_on);
        } else {
            locationButton.setImageResource(AllThemes.darkTheme ? R.drawable.bk_gw_place_off : R.drawable.gw_place_off);
        }

        locationButton.setEnabled(true);
        // A new location helper is created on every call, and it reports to the same handler. The
        // full-screen loading bar is shown before tracking starts.
        mFusedLocationUtil = new FusedLocationUtil(getBaseActivity(), handler);
        if (isShareLocationEnable) {
            showLoadingBarFullScreen();
            mFusedLocationUtil.start();
        } else {
            mFusedLocationUtil.closeShareLocation();
        }
    }

    private void loadHashTag(String hashKey) {
        Map<String, String> args = new HashMap<>();
        args.put("token", isMemoMode() ? getDfToken() : getToken());
        args.put("hashtag", hashKey);
        args.put("memoYN", isMemoMode() ? "Y" : "N");
        HashTagJob job = new HashTagJob(
                getRequestUrl(R.string.url_hash_tag, isMemoMode()),
                args
        );
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    private boolean isSaveMsgEmpty(){
        // Text counts as empty after trimming and removing CR and LF. This check uses the upload
        // list rather than mAttachments, and it uses isLinkExist as last set by
        // enableSaveIfNotEmpty.
        if(!isLinkExist && mUploadAttchList.isEmpty() && TextUtils.isEmpty(mTopicMessageInput.getText().toString().trim().replaceAll("\r","").replaceAll("\n","")) && AddEmoticonList.size() == 0){
            showAlertInformDialog(getLocalizedString("alert_topic_message_missing"));
            return true;
        }else{
            return  false;
        }
    }

}
