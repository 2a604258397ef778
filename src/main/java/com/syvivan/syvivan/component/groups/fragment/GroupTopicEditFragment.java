/*
 * Edits an existing group topic or comment. It fills a message input with the stored text, link
 * preview, tagged people and file attachments, lets the user change them, and sends the result as
 * a TopicEditJob or CommentEditJob. When the target fragment is GroupTopicListFragment, it first
 * requests the full topic with TopicDetailJob and fills the form when the TopicDetailResponse
 * arrives on the event bus. Typing '#' opens a hashtag panel whose text is sent to HashTagJob, and
 * the chosen tag is spliced back into the message at the cursor index saved in
 * mMessageInputSelection. Attachments come from the camera, the album, video, file storage or the
 * device picker, and each is checked for duplicates and against the byte limit. Save results
 * arrive as MessageBoardAction events, which clear the duplicate-run flag and close the screen.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.Const;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.media.model.ResampleData;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.model.PermissionPayload;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.BitmapUtils;
import com.syvivan.syvivan.common.util.FilePathUtils;
import com.syvivan.syvivan.common.util.FusedLocationUtil;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.util.Utils;
import com.syvivan.syvivan.common.view.FontEditText;
import com.syvivan.syvivan.common.view.ShowLinkDialog;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.fragment.PhotoFolderListFragment;
import com.syvivan.syvivan.component.groups.adapter.GroupTopicHashTagAdapter;
import com.syvivan.syvivan.component.groups.helper.ForumHelper;
import com.syvivan.syvivan.component.groups.helper.ForumHelperEdit;
import com.syvivan.syvivan.component.groups.job.CommentEditJob;
import com.syvivan.syvivan.component.groups.job.HashTagJob;
import com.syvivan.syvivan.component.groups.job.TopicDetailJob;
import com.syvivan.syvivan.component.groups.job.TopicEditJob;
import com.syvivan.syvivan.component.groups.model.Category;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.HashTag;
import com.syvivan.syvivan.component.groups.model.HashTagResponse;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.mail.callback.OnAttachmentDeleteListener;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.settings.model.LocationResponse;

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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also acts as the connection callback and failure listener for the GoogleApiClient that
 * checkShareLocation builds while location sharing is on.
 */
public class GroupTopicEditFragment extends BaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Used as the back-stack tag when the fragment is added. It is also matched against
     * PermissionPayload.getFragmentTAG() and peekTopFragment(), so that only this screen reacts to
     * those events.
     */
    public static final String TAG = GroupTopicEditFragment.class.getName();

    /**
     * Topic being edited. It stays null when a comment is edited instead, and that null is what
     * routes loadTopicFromList and editTopic to the comment branch. setBoardId also clears it.
     */
    private Topic mTopic;
    private EditText mTopicMessageInput;
    /**
     * When true, requests use getDfToken() instead of getToken(), send memoYN=Y and use the memo
     * variant of each request URL. initViews also hides the tag-people row in this mode.
     */
    private boolean memoMode = false;
    /**
     * Read only in editTopic. When set and isPublicUpdate is false, publicView is sent as "Y" even
     * though the public check button is hidden.
     */
    private boolean isAll = false;
    /**
     * Chooses which people picker moveToTagPicker opens: the organisation picker when true, or the
     * group picker seeded with currentGroup when false.
     */
    private boolean isPublic = false;
    /**
     * When true and a topic is being edited, initViews shows the public-view check button and
     * preselects it from the topic's publicView value.
     */
    private boolean isPublicUpdate = false;
    /**
     * Holds "Y" or "N", taken from ThemeManager in checkLocation or from a location response
     * event. Only "Y" keeps LocationButton visible.
     */
    private String locationInfo ="N";

    /**
     * Bounds of a short hashtag span near the cursor, recorded by backHashTag. A value of -1 means
     * nothing has been recorded, and closeHashView2 then skips its span replacement.
     */
    int currentSpanStart = -1;
    int currentSpanEnd =-1;
    /**
     * End index of the last "#word" span found by backHashTag. closeHashView2 replaces the
     * recorded span only when the saved cursor is at or past this index.
     */
    int currentSpanLast= -1;
    public boolean isMemoMode() {
        return memoMode;
    }

    public void setMemoMode(boolean memoMode) {
        this.memoMode = memoMode;
    }
    public int getCurrentSpanStart() {
        return currentSpanStart;
    }

    public void setCurrentSpanStart(int currentSpanStart) {
        this.currentSpanStart = currentSpanStart;
    }


    public int getCurrentSpanEnd() {
        return currentSpanEnd;
    }

    public void setCurrentSpanEnd(int currentSpanEnd) {
        this.currentSpanEnd = currentSpanEnd;
    }

    public int getCurrentSpanLast() {
        return currentSpanLast;
    }

    public void setCurrentSpanLast(int currentSpanLast) {
        this.currentSpanLast = currentSpanLast;
    }


    private int mBoardId;

    /**
     * Comment being edited. It is used wherever mTopic is null: loadTopicFromList reads its
     * description, links and tags, and editTopic sends its id.
     */
    private Comment mComment;
    /**
     * Index that indicates where the input box had been tapped and its cursor.
     */
    private int mMessageInputSelection = 0;
    /** Set when the message text was set by the code, so that the next text change does not open the hashtag view.
     */
    private boolean mFirstMessageSet = false;
    /**
     * Request codes that let onActivityResult tell the capture, album, video and device-picker
     * results apart. The image branch also accepts Const.REQUEST_CODE_IMAGE_CAPTURE, which
     * takePhoto0 uses.
     */
    static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
    static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 2;
    static final int ALBUM_VIDEO_ACTIVITY_REQUEST_CODE = 3;
    static final int LOCAL_STORAGE_ACTIVITY_REQUEST_CODE = 4;

    /**
     * These flags remember which picker the user chose while a runtime permission request is
     * pending. The PermissionPayload handler reads them to resume that action once permission is
     * granted.
     */
    private boolean isPickGallery;
    private boolean isPickVideo;
    /**
     * Chooses how showLocalAttachmentOnUi makes its preview. When true it builds a video
     * thumbnail, and when false it decodes the file as an image.
     */
    private boolean isVideoAlbum = false;
    private boolean isPickLocal;

    /**
     * Output Uri handed to the camera through EXTRA_OUTPUT. onActivityResult falls back to it when
     * the camera returns no data Uri. It is static, so it keeps its value across instances of this
     * fragment.
     */
    static Uri lastCaptureImage = null;

    /**Image size in bytes above which the resize options are offered
     * */
    static final long IMAGE_SIZE = 1024*1024;

    /**
     * Byte cap. showVideo and showLocalAttachmentOnUi compare it against a single local file, and
     * addFileStorageFile and performResizeOption compare it against the sum of local attachments
     * plus the new file.
     */
    private static final long ATTACHMENT_LIMIT = 209715200000L;

    String mCurrentPhotoPath;

    /**
     * Link preview data as a five-element list in the order url, image, title, origin, update
     * date. editTopic sends only indexes 0 to 3. The remove button in showLinkAttachment empties
     * the list, and editTopic then skips every link field.
     */
    private ArrayList<String> linkDatas;

    /**
     * Only read and written through getTheWord and setTheWord.
     */
    private String theWord ="";
    /**
     * Group passed to the group people picker. If its id is "0" when topic detail arrives, the id
     * is replaced with the board id from the response.
     */
    PeopleGroup currentGroup = new PeopleGroup();

    /**
     * Wrapper handed to either picker. moveToTagPicker fills it with mTaggedList just before
     * opening a picker, so the picker starts from the current tags.
     */
    private TagPeopleList mTagPeople = new TagPeopleList();

    private Category mCategory = new Category();

    /**
     * Attachments currently shown and later uploaded. The list is shared with
     * OnAttachmentDeleteListener, which edits it when the user dismisses a frame. editTopic
     * removes the topic's original files from it before sending, so the job receives only newly
     * added files.
     */
    private List<Attachment> mAttachments = new ArrayList<Attachment>();

    /**
     * Filled by OnAttachmentDeleteListener. editTopic compares it with the topic's original files
     * to build the deleteFile parameter.
     */
    private List<Attachment> mRemovedAttachments = new ArrayList<Attachment>();


    /**
     * Tags loaded from the topic or comment. getEditTagList turns them into Recipients so the tag
     * label and tagList parameter start from the stored tags.
     */
    private List<TagList> mTags = new ArrayList<TagList>();


    private ImageButton mSaveBtn;


    private ImageView mTagIcon;


    FontEditText mHashTagEdit;

    private LinearLayout mTagLayout;

    private TextView mTopicTagList;
    private ImageView mTagListIcon;
    private final static long BYTES_IN_MEGABYTE = 1024*1024L;
    private OnAttachmentDeleteListener mAttachmentDeleteListener;
    /**
     * Static email array that setPickedRecipient rebuilds together with mTaggedList. tagListResult
     * joins it into the tagList request value.
     */
    private static String[] mTagList;
    /**
     * Current tagged people. It is static and therefore shared by every instance, so it is cleared
     * when the view is created and again before the screen closes after a save or a detail
     * failure.
     */
    private static List<Recipient> mTaggedList = new ArrayList<Recipient>();

    GroupTopicHashTagAdapter adapter;

    RelativeLayout mHashTagLayout;

    ListView mHashTagList;

    /**
     * 위치공유버튼
     */
    ImageButton LocationButton;

    /**
     * 전체공유버튼
     */
    ImageButton checkAllButton;

    private boolean backspace = false;

    /**
     * Link-input dialog while it is open. The link button opens a new ShowLinkDialog only while
     * this is null, and the dialog's finish callback resets it.
     */
    AlertDialog dialog = null;

    public void setBackspace(boolean backspace) {
        this.backspace = backspace;
    }

    public boolean getBackspace() {
        return backspace;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_board_topic_edit2, container, false);
    }

    /**
     * Sends one screen-view hit to the analytics tracker each time the fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker t = getSyvivanApplication().getTracker(
                SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("GroupTopicEditFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registration happens before initViews, because initViews may start a TopicDetailJob
        // whose response is delivered through this bus.
        EventBuses.BUS_COMPONENTS.register(this);
        mTaggedList.clear();

        // The delete listener must exist before initViews, because loadTopicFromList passes it to
        // ForumHelperEdit when it draws existing attachments. It also receives the
        // removed-attachment list that editTopic later reads.
        mAttachmentDeleteListener = new OnAttachmentDeleteListener((ViewGroup) getView().findViewById(R.id.talk_attachments_parent), mAttachments,mRemovedAttachments,this);

        mAttachmentDeleteListener.setAttachmentActionBar(getView().findViewById(R.id.talk_write_bottom_attach));

        initViews();

    }


    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Resize mode keeps the bottom action bar above the soft keyboard instead of letting the
        // keyboard cover it.
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setTopicCategoryEditVisible();
        updateActionBar();

        checkLocation();
        // Showing the keyboard is delayed by 500 ms, so the request comes after the window has
        // settled. The null check ends the runnable quietly if the input was never bound.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mTopicMessageInput == null){
                    return;
                }else{
                    keyboardIsOn();
                }
            }
        }, 500);


    }

    public void setTopicCategoryEditVisible() {
        if (mTopic != null) {
            StringUtils.isEmpty(mTopic.getCategoryName());
        }
    }



    @Override
    public void onResume() {
        super.onResume();
       // Re-applies the location-sharing state on each resume. onStop disconnects the client, and
       // this reconnects it when sharing is still enabled.
       checkShareLocation();

    }


    @Override
    public void onStart() {
        log("location onStart");
        super.onStart();

        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        log("location onStop");
        super.onStop();
        // Stops fused location updates and disconnects the API client while the screen is not
        // visible. The client object is kept, so checkShareLocation can reconnect it on the next
        // resume.
        if (mFusedLocationUtil != null) {
            mFusedLocationUtil.closeShareLocation();
            mFusedLocationUtil.clearCurrentLocation();
        }
        closeShareLocation();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    private void closeShareLocation() {
        if (mLocationClient != null)
            if (mLocationClient.isConnected()) {
                mLocationClient.disconnect();
            }
    }


    @Override
    public void onDestroyView() {
        SoftKeyboardUtils.hideSoftKeyBoardForView(mTopicMessageInput);

        EventBuses.BUS_COMPONENTS.unregister(this);

        // Re-enables the save button before the view is released.
        mSaveBtn.setEnabled(true);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the menu so the activity's or parent's items do not appear on this editing
        // screen.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("txt_post");
        mSaveBtn.setVisibility(View.VISIBLE);
        // Save stays disabled until the message holds something other than whitespace or line
        // breaks.
        if (mTopicMessageInput != null) {
            enableSaveIfNotEmpty(mTopicMessageInput.getEditableText());
        }

        // The red tag icons are used when a topic is edited, or when a comment is edited and its
        // getPrivateYN() is "Y". All other cases use the plain icons.
        if(this.mTopic!= null && this.mComment == null){
            mTagListIcon.setImageResource(R.drawable.button_selector_tag_member_red);
            mTagIcon.setImageResource(R.drawable.ic_tp_tag_red);
        }else if(this.mComment!= null && "Y".equals(this.mComment.getPrivateYN())){
            mTagListIcon.setImageResource(R.drawable.button_selector_tag_member_red);
            mTagIcon.setImageResource(R.drawable.ic_tp_tag_red);
        }else{
            mTagListIcon.setImageResource(R.drawable.button_selector_tag_member);
            mTagIcon.setImageResource(R.drawable.ic_tp_tag);
        }

    }

    @Override
    public void onControlClick(View view){
        switch(view.getId()){
            case R.id.action_close:
                // A confirmation is shown only when the input has content. When the text is blank
                // (mDisabledInput), the screen closes at once.
                if (!mDisabledInput) {
                    showAlertConfirmDialog(getLocalizedString("txt_post_cancel"), getLocalizedString("cm_yes"), getLocalizedString("cm_no"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                finish();
                            }
                        }
                    });
                } else {
                    finish();
                }
                break;

            case R.id.action_save:
                editTopic();

                break;

            case R.id.talk_write_bottom_share_location:

                // Without fine location permission this returns before toggling. When permission
                // is later granted, the PermissionPayload LOCATION case calls onControlClick with
                // LocationButton again and the toggle runs then.
                if (!getBaseActivity().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,TAG)) {
                    return;
                }

                // The flag and icon flip before Play services availability is checked, so the icon
                // follows the user's tap even when the error dialog is shown instead of
                // connecting.
                if(isShareLocationEnable){
                    isShareLocationEnable = false;
                    LocationButton.setImageResource(R.drawable.gw_place_off);
                }else{
                    isShareLocationEnable = true;
                    LocationButton.setImageResource(R.drawable.gw_place_on);
                }

                // Only a SUCCESS result leads to checkShareLocation connecting or disconnecting
                // the client. Any other result shows the Play services error dialog when one
                // exists.
                Integer result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
                if (result == ConnectionResult.SUCCESS) {
                    checkShareLocation();
                } else {
                    Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(result, getActivity(), 0);
                    if(errorDialog!=null) {
                        errorDialog.show();
                    }
                }
                break;
            case R.id.talk_write_bottom_attach:
                showAttachmentOptions();
                break;

            case R.id.talk_write_bottom_link:
                LinearLayout linkAttachmentLayout = (LinearLayout) getView().findViewById(R.id.talk_links_parent);
                // Only one link can be attached. The dialog is offered only while the links
                // container has no child.
                if(linkAttachmentLayout.getChildCount() == 0){
                    View tmp =  getLayoutInflater().inflate(R.layout.view_alert_dialog_link_input, null);
                    View target = getView().findViewById(R.id.talk_write_bottom_link);
                    FontEditText newName= (FontEditText) tmp.findViewById(R.id.view_alert_dialog_edit_input);
                    SoftKeyboardUtils.showSoftKeyBoardForView(newName);
                    String keyword2 = getLocalizedString("txt_link_url_failed_read");
                    String keyword3 = getLocalizedString("txt_try_again");

                    String loading = getLocalizedString("txt_link_url_input");
                    String done = getLocalizedString("btn_done");
                    String next = getLocalizedString("txt_next");
                    String add = getLocalizedString("txt_link_add");
                    // The localized strings are handed to ShowLinkDialog in this fixed order:
                    // read-failure text, retry text, input prompt, done, next, add.
                    ArrayList<String> languages = new ArrayList<String>();
                    languages.add(keyword2);
                    languages.add(keyword3);
                    languages.add(loading);
                    languages.add(done);
                    languages.add(next);
                    languages.add(add);
                    showLink = new ShowLinkDialog(getBaseActivity(),GroupTopicEditFragment.this, tmp,linkAttachmentLayout, target,languages);

                    // The null check keeps a second tap from stacking another dialog. The
                    // DialogResult callback clears the stored dialog once the link dialog
                    // finishes.
                    if(getDialog() == null){
                        showLink.showAddFolderDialog();
                        setDialog(showLink.getDialog());
                        showLink.setDialogResult(new ShowLinkDialog.DialogResult() {
                            @Override
                            public void finish(String url) {
                                setDialog(null);
                            }
                        });
                    }
                }

                break;
            case R.id.msg_board_topic_tag_people:
            case R.id.talk_write_bottom_tag_people:
                // Both tag controls open the picker. The clicked view id is used as the request
                // code given to setTargetFragment.
                moveToTagPicker(view.getId());
                break;
            case R.id.talk_write_bottom_check_all:
                // Flips the selected state, which editTopic reads as the publicView choice.
                if (checkAllButton.isSelected()) {
                    checkAllButton.setSelected( false);
                } else {
                    checkAllButton.setSelected( true);
                }
                break;
            default:
                super.onControlClick(view);
                break;
        }
    }

    private void keyboardIsOnHash() {
        mHashTagEdit.requestFocus();
    }

    /**
     * Hides the soft keyboard using the message input's window token.
     */
    private void keyboardIsOff() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTopicMessageInput.getWindowToken(), 0);
    }

    /**
     * Gives focus back to the message input and asks the keyboard to show for it implicitly.
     */
    private void keyboardIsOn() {
        mTopicMessageInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTopicMessageInput, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Builds both picker fragments and adds only one of them, chosen by isPublic. Each is targeted
     * at this fragment with the clicked view id, and each gets the current tags through
     * mTagPeople.
     */
    void moveToTagPicker(int id) {

        final PeoplePickerOrganFragment fragment = new PeoplePickerOrganFragment();
        fragment.setTargetFragment(this, id);

        fragment.setEdit();

        fragment.setContactAction(ContactAction.PickPeopleTag);



        final PeoplePickerFragment fragment2 = new PeoplePickerFragment();
        fragment2.setTargetFragment(this, id);

        fragment2.setEdit();

        fragment2.setContactAction(ContactAction.PickPeopleTag);


        mTagPeople.setTagPeople(mTaggedList);

        if(this.isPublic)
        {
            addFragment(fragment, PeoplePickerOrganFragment.TAG);
            fragment.setTagMemberList(mTagPeople);

       }else
        {
            fragment2.setPeopleGroup(this.currentGroup);
            fragment2.setTagMemberList(mTagPeople);
            addFragment(fragment2, PeoplePickerFragment.TAG);
        }


    }

    /**
     * Replaces the tagged list with the picker's choice and rebuilds the email array used for the
     * tagList parameter. The label shows a single name, or the first name followed by the
     * localized "and" text and the count of the rest. For example, three recipients give "A and
     * 2". An empty list hides the tag row. resultCode is not read here.
     */
    public void setPickedRecipient(List<Recipient> recipients, int resultCode) {

        List<String> emailList;
        mTaggedList.clear();
        mTaggedList.addAll(recipients);
        emailList = new ArrayList<String>();
        for(int i=0; i<recipients.size(); i++){
            emailList.add(i, recipients.get(i).getEmail());
        }
        mTagList = emailList.toArray(new String[emailList.size()]);

        if(recipients.size()>0)
        {
            String tagString = "";
            // The branch for exactly two recipients and the branch for more than two build the
            // same form. For two recipients, "A and 1" is shown.
            if (recipients.size() == 2) {
                tagString = recipients.get(0).getDiaplayName() +" "+ getLocalizedString("pf_text_and") +" "+(recipients.size()-1);

            } else if (recipients.size() > 2) {
                String one = recipients.get(0).getDiaplayName();
                tagString = one +" "+getLocalizedString("pf_text_and")+" "+ (recipients.size() -1);
            } else {
                tagString = recipients.get(0).getDiaplayName();
            }
            mTopicTagList.setText(tagString);
            mTagLayout.setVisibility(View.VISIBLE);
        }else
        {
            mTagLayout.setVisibility(View.GONE);
        }



    }



    /**
     * Joins the stored emails with commas and no trailing comma. For example, ["a@x","b@x"] gives
     * "a@x,b@x". The result is an empty string when nobody is tagged, and editTopic then sends
     * privateYN "N".
     */
    public String tagListResult() {
        String tagEmails = "";
        String[] tempEmails = mTagList;
        if (mTaggedList.size() > 0) {
            for (int i = 0; i < tempEmails.length; i++) {
                tagEmails += tempEmails[i];
                if (i < tempEmails.length - 1) {
                    tagEmails += ",";
                }
            }
        }
        return tagEmails;
    }

    /**
     * Turns the loaded TagList entries into Recipients. The display name comes from the localized
     * name format, and the member id is passed as the second constructor argument and also set as
     * the recipient id.
     */
    public List<Recipient> getEditTagList(){

        List<Recipient> tempList = new ArrayList<Recipient>();
        for (int i = 0; i < mTags.size(); i++) {
            Recipient tempRecipient = new Recipient(mTags.get(i).getDisplayName(getLocalizedString("cm_name_format")), mTags.get(i).getMemberId());
            tempRecipient.setId(mTags.get(i).getMemberId());
            tempList.add(tempRecipient);
        }

        return tempList;
    }

    public void setCategorySelec(boolean isChecker)
    {
        mCategory.setCategorySelector(isChecker);
    }
    public boolean getCategorySelec()
    {
       return mCategory.isCategorySelector();
    }


    /**
     * Fills the form from the topic, or from mComment when topic is null. It sets the localized
     * message with hashtags coloured, records the link data, loads tags through
     * setPickedRecipient, and adds and draws the attachments. Attachments are editable only for a
     * topic with no old data.
     */
    private void loadTopicFromList(Topic topic) {

        LinearLayout linkAttachmentLayout = (LinearLayout) getView().findViewById(R.id.talk_links_parent);
        linkAttachmentLayout.setVisibility(View.VISIBLE);
        LinearLayout attachmentLayout = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
        attachmentLayout.setVisibility(View.VISIBLE);

        if(topic != null) {
            // mFirstMessageSet is raised around the programmatic setText, so the message watcher's
            // onTextChanged does not treat a '#' in the loaded text as typing and open the hashtag
            // panel.
            mFirstMessageSet = true;
            SpannableStringBuilder spanTxt = new SpannableStringBuilder(topic.getMessage());
            spanTxt.setSpan(new ForegroundColorSpan(Color.rgb(33,138,254)), 0, spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable spannable =setUpHashTagColor(new SpannableStringBuilder(topic.getMessage(getLangStrings(),getLanguagePackManager().getSelectedLanguage())));
            mTopicMessageInput.setText(spannable);
            mTopicMessageInput.setSelection(spannable.length());
            mFirstMessageSet = false;

            keyboardIsOn();

            /** set link attachment */

            linkDatas = new ArrayList<String>();
            linkDatas.add(topic.getLinkUrl());
            linkDatas.add(topic.getLinkImage());
            linkDatas.add(topic.getLinkTitle());
            linkDatas.add(topic.getLinkOrigin());
            linkDatas.add(topic.getUpdateDate());

            // Stored tags are turned into recipients, so the tag label and the later tagList
            // parameter start from the saved tags.
            if (topic.getTagList() != null) {
                mTags.addAll(topic.getTagList());
                setPickedRecipient(getEditTagList(), 0);
            }
            // File attachments are loaded only when getOldData() is empty. Topics with old data
            // keep their files out of the editor, and the attach button stays disabled.
            if (StringUtils.isEmpty(topic.getOldData())) {
                mAttachments.addAll(topic.getFileAttachments());
            }


        }else {
            SpannableStringBuilder spanTxt = new SpannableStringBuilder(mComment.getDescription());
            spanTxt.setSpan(new ForegroundColorSpan(Color.rgb(33,138,254)), 0, spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable spannable =setUpHashTagColor(new SpannableStringBuilder(mComment.getDescription(getLangStrings(),getLanguagePackManager().getSelectedLanguage())));
            mTopicMessageInput.setText(spannable);
            mTopicMessageInput.setSelection(spannable.length());
            /** set link attachment */
            linkDatas = new ArrayList<String>();
            linkDatas.add(mComment.getLinkUrl());
            linkDatas.add(mComment.getLinkImage());
            linkDatas.add(mComment.getLinkTitle());
            linkDatas.add(mComment.getLinkOrigin());
            linkDatas.add(mComment.getUpdateDate());

            if (mComment.getTagList() != null) {
                mTags.addAll(mComment.getTagList());
                setPickedRecipient(getEditTagList(), 0);
            }
        }

        // The link preview is drawn only when the url, title and origin are all non-empty. The
        // image at index 1 may be empty.
        if(linkDatas.get(0).equals("")|| linkDatas.get(2).equals("")  || linkDatas.get(3).equals("")){



        }else{

            showLinkAttachment(getApplicationContext(), R.layout.viewlet_group_link_frame_dismissable_topic_add, linkAttachmentLayout, linkDatas);
        }



        //텍스트 링크 1개만 붙임
        if(linkAttachmentLayout.getChildCount() == 0){
            getView().findViewById(R.id.talk_write_bottom_link).setEnabled(true);
        }else{
            getView().findViewById(R.id.talk_write_bottom_link).setEnabled(false);
        }


        if(topic != null && StringUtils.isEmpty(topic.getOldData())) {
            if(mAttachments.size()>0)
            {
                for(Attachment item : mAttachments){
                    // Entries without a name get one from the last path segment of their content
                    // id, which also becomes their URI. editTopic matches original files against
                    // removals by this URI. Each such entry advances the image upload order by
                    // one.
                    if (TextUtils.isEmpty(item.getName())) {
                        item.setName(Uri.parse(item.getContentId()).getLastPathSegment());
                        item.setUri(item.getContentId());
                        setImageUploadOrder(getImageUploadOrder() + 1);

                    }
                }
                ForumHelperEdit.showAttachmentsOnUri(getApplicationContext(), R.layout.viewlet_mail_attachment_frame_dismissable_forum, attachmentLayout, mAttachments, mAttachmentDeleteListener, false);
            }

            // The button stays enabled up to four attachments. Adding a fifth disables it, so at
            // most five can be added through this screen.
            if(mAttachments.size() <= 4){
                getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(true);
            }else{
                getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(false);
            }
        }else{
            getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(false);
        }

    }
    /**
     * Colours every '#' followed by a run of word characters or a run of non-word characters. For
     * example, "hi #tag now" colours "#tag", while "# x" colours "# " because the \W+ branch
     * matches the space.
     */
    private Spannable setUpHashTagColor(Editable str) {
        Pattern pattern = Pattern.compile("#(\\w+|\\W+)");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            str.setSpan(new ForegroundColorSpan(Color.rgb(33, 138, 254)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }



    /**
     * Binds the views and wires the hashtag panel, its suggestion list and the message watcher. It
     * then either requests topic detail or fills the form directly, and sets up the bottom bar and
     * the public-view toggle.
     */
    private void initViews() {

        mTagListIcon = (ImageView) getView().findViewById(R.id.msg_board_topic_tag_people_img);

        mTagIcon = (ImageView) getView().findViewById(R.id.msg_board_topic_tag_people_img);
        mSaveBtn = (ImageButton) getView().findViewById(R.id.action_save);
        // Save starts disabled and is enabled by enableSaveIfNotEmpty once the message has
        // non-blank text.
        mSaveBtn.setEnabled(false);

        Utils.setImage(getView().findViewById(R.id.msg_board_topic_edit_line), getBaseActivity().getThemeManager().getBackground(getApplicationContext()));

        //태그아이콘 레이아웃을 감추고..
        LinearLayout tagPeople  = (LinearLayout)getView().findViewById(R.id.talk_write_bottom_tag_people_lay);

        if(isMemoMode()){//개이메모면...//안보이게...
            tagPeople.setVisibility(View.GONE);
        }else{
            tagPeople.setVisibility(View.VISIBLE);
        }



        mHashTagLayout = (RelativeLayout)getView().findViewById(R.id.msg_topic_edit_hash_tag);
        mHashTagLayout.setVisibility(View.GONE);

        mHashTagList =(ListView)getView().findViewById(R.id.msg_board_topic_hash_tag_list);
        mHashTagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Removes the single character just before the saved cursor, then inserts the
                // chosen hashtag and a space, leaving the cursor after that space. For example,
                // "hi #" with selection 4 becomes "hi " + tag + " ". This needs
                // mMessageInputSelection to be at least 1.
                String tempMessage = mTopicMessageInput.getText().toString();
                String hashTagWord = adapter.getItem(position).getHashtag();
                int selection = mMessageInputSelection;
                String leftGarbage = tempMessage.substring(0, selection - 1);


                String el1 = leftGarbage + hashTagWord + " ";
                String el2 = tempMessage.substring(selection, tempMessage.length());
                String resultMessage = el1+el2;

                mTopicMessageInput.setText(resultMessage);
                mTopicMessageInput.setSelection(el1.length());

                // Clearing the hash input also fires its watcher's empty branch, which records the
                // message cursor again and hides the panel.
                mHashTagEdit.setText("");
                clearAdapter();
                mHashTagLayout.setVisibility(View.GONE);
                keyboardIsOn();
                mSaveBtn.setVisibility(View.VISIBLE);


            }
        });



        mHashTagEdit = (FontEditText)getView().findViewById(R.id.msg_board_topic_edit_message_hashtag);
        mHashTagEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the hashtag keyboard commits the typed tag through closeHashView2
                // instead of waiting for a trailing space.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeHashView2();
                    return true;
                }
                return false;
            }
        });
        mHashTagEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty hash text means the panel is closing or being reset. The current message
                // cursor is stored as the insertion point, and focus goes back to the message.
                if(s.toString().length() == 0){
                    mMessageInputSelection = mTopicMessageInput.getSelectionStart();
                    mHashTagLayout.setVisibility(View.GONE);
                    keyboardIsOn();
                    mSaveBtn.setVisibility(View.VISIBLE);
                }else{
                    int length = s.length();

                    // A second '#' typed at the end is deleted. The deletion re-enters this
                    // watcher with the shorter text, so this call returns without doing anything
                    // else.
                    if(length > 1){
                        int lastWordIndex = length - 1;
                        if(s.charAt(lastWordIndex) == '#'){
                            s.delete(lastWordIndex, length);
                            return;
                        }
                    }

                    // A trailing space ends the tag, and closeHashView splices it into the
                    // message. Any other text keeps the panel open and asks the server for
                    // suggestions matching the whole hash text, including the leading '#'.
                    if(s.toString().endsWith(" ")){
                        closeHashView();
                    }else{
                        mHashTagLayout.setVisibility(View.VISIBLE);
                        keyboardIsOnHash();


                        clearAdapter();
                        if(s.toString().length() >= 1) {
                            loadHashTag(s.toString());
                        }
                    }
                }

                setHashTagColor(s);
            }
        });

        mTopicMessageInput = (EditText) getView().findViewById(R.id.msg_board_topic_edit_message_edit);
        mTagLayout = (LinearLayout) getView().findViewById(R.id.msg_board_topic_tag_layout);
        mTopicTagList = (TextView) getView().findViewById(R.id.msg_board_topic_tag_people);
        mTopicTagList.setOnClickListener(getOnClickListener());


        /** attach button disabled by default */
        getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(false);

        // When opened from the topic list, the full topic is fetched first. The input stays
        // invisible until the TopicDetailResponse handler shows it and fills the form.
        if(getTargetFragment() instanceof GroupTopicListFragment){
            loadTopicDetail();
            mTopicMessageInput.setVisibility(View.INVISIBLE);
        }
        else{
            loadTopicFromList(mTopic);
        }

        mTopicMessageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Blank messages are not sent.
                    if (v.length() == 0 || mDisabledInput) return true;
                    editTopic();
                    return true;
                }
                return false;
            }
        });
        mTopicMessageInput.addTextChangedListener(messageTextWatcher);


        getView().findViewById(R.id.talk_write_bottom_attach).setOnClickListener(getOnClickListener());
        LocationButton = (ImageButton)getView().findViewById(R.id.talk_write_bottom_share_location);
        LocationButton.setOnClickListener(getOnClickListener());
        getView().findViewById(R.id.talk_write_bottom_link).setOnClickListener(getOnClickListener());
        ImageButton imgBtnTag = (ImageButton) getView().findViewById(R.id.talk_write_bottom_tag_people);
        imgBtnTag.setOnClickListener(getOnClickListener());
        imgBtnTag.setVisibility(View.VISIBLE);
        TextView txtModifyPublic = (TextView) getView().findViewById(R.id.talk_write_bottom_text);
        txtModifyPublic.setText(getLocalizedString("mb_publicview"));//공개게시글수정
        checkAllButton = (ImageButton) getView().findViewById(R.id.talk_write_bottom_check_all);
        checkAllButton.setOnClickListener(getOnClickListener());


        // The public-view toggle appears only when a topic is edited with isPublicUpdate set. It
        // starts selected when the topic's getPublicView() is "Y". In every other case it is
        // hidden and unselected, so editTopic reads false from it.
        if(this.mTopic != null && isPublicUpdate){


           if(mTopic != null && mTopic.getPublicView().equals("Y")){
                checkAllButton.setSelected(true);
            }else{
                checkAllButton.setSelected(false);
            }

        }else{
            checkAllButton.setVisibility(View.GONE);
            txtModifyPublic.setVisibility(View.GONE);
            checkAllButton.setSelected(false);

        }

    }

    /**
     * Disables the bottom buttons while a save is running and enables them otherwise, with the
     * attach button following the attachment rule of loadTopicFromList. Returns
     * early if the view or any button is missing.
     */
    private void bottomView() {
        if (getView() == null) return;
        ImageButton imgBtnTag = (ImageButton) getView().findViewById(R.id.talk_write_bottom_tag_people);
        ImageButton imgbtnLink = (ImageButton) getView().findViewById(R.id.talk_write_bottom_link);
        ImageButton imgAttach = (ImageButton) getView().findViewById(R.id.talk_write_bottom_attach);
        if (imgBtnTag == null || imgbtnLink == null || imgAttach == null) return;
        // isDuplicateRunChk() is true from the start of editTopic until a MessageBoardAction event
        // or the permission early return clears it. Throughout that time the bottom buttons stay
        // disabled.
        if (isDuplicateRunChk()) {
            checkAllButton.setEnabled(false);
            LocationButton.setEnabled(false);
            imgBtnTag.setEnabled(false);
            imgbtnLink.setEnabled(false);
            imgAttach.setEnabled(false);
        } else {
            checkAllButton.setEnabled(true);
            LocationButton.setEnabled(true);
            imgBtnTag.setEnabled(true);
            imgbtnLink.setEnabled(true);
            imgAttach.setEnabled(mTopic != null && StringUtils.isEmpty(mTopic.getOldData()) && mAttachments.size() <= 4);
        }
    }

    /**
     * Replaces the suggestion list with a fresh empty adapter, so old results disappear before a
     * new query or after the panel closes.
     */
    private void clearAdapter() {
        ArrayList<HashTag> arrayList = new ArrayList<HashTag>();
        adapter = new GroupTopicHashTagAdapter(getActivity(), this, arrayList, "");
        mHashTagList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Commits the hash input when Done is pressed. If a short span was recorded and the saved
     * cursor is at or after the last span's end, every occurrence of that span's text is replaced
     * with the keyword and a space. If the message is no longer than the saved cursor, the keyword
     * is appended. A space is then added and the cursor moves to the end.
     */
    private void closeHashView2(){

            int selection = mMessageInputSelection;
            String tempMessage = mTopicMessageInput.getText().toString();
            String keyWord = mHashTagEdit.getText().toString();

            String el1;

        if (selection >= getCurrentSpanLast() && getCurrentSpanStart() != -1 && getCurrentSpanEnd() != -1) {
            String tempText = tempMessage.subSequence(getCurrentSpanStart(), getCurrentSpanEnd()).toString();
            tempMessage = tempMessage.replace(tempText, keyWord + " ");
        }

        if(tempMessage.length()<=selection) {
            el1 = tempMessage + keyWord;
        }else{
            el1 = tempMessage;
        }


        mTopicMessageInput.setText(el1+" ");
        mTopicMessageInput.setSelection(mTopicMessageInput.getText().length());

        clearAdapter();
            mHashTagLayout.setVisibility(View.GONE);
            keyboardIsOn();
            mSaveBtn.setVisibility(View.VISIBLE);



    }

    /**
     * Commits a tag that ended with a space. The text before the saved cursor loses its last
     * character, then the hash input text and a space are inserted before the rest of the message.
     * This needs 1 ≤ selection ≤ message length. The hash input is cleared afterwards, and that
     * clear fires the empty branch of its watcher.
     */
    private void closeHashView() {
        int selection = mMessageInputSelection;
        String tempMessage = mTopicMessageInput.getText().toString();
        String keyWord = mHashTagEdit.getText().toString();
        String leftGarbage = tempMessage.substring(0, selection - 1);//앞부분 구함, 자동으로 스페이스가 붙어서 지워지므로 1 뺌.
        String rightGarbage = tempMessage.substring(selection, tempMessage.length());//뒷부분 구함
        String el1 = leftGarbage + keyWord + " ";
        String resultMessage = el1+rightGarbage;

        mTopicMessageInput.setText(resultMessage);
        mTopicMessageInput.setSelection(el1.length());

        mHashTagEdit.setText("");
        clearAdapter();
        mHashTagLayout.setVisibility(View.GONE);
        keyboardIsOn();
        mSaveBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the message watcher after it has detached itself. Setting a plain String drops
     * the existing spans, so the cursor is restored and hashtags are coloured again. The watcher
     * is reattached only after setText, so this rewrite does not re-enter onTextChanged.
     */
    private void inputBlank() {
        int selection = mMessageInputSelection;
        String tempMessage = mTopicMessageInput.getText().toString();
        String el1 = "" + tempMessage ;
        mTopicMessageInput.setText(el1);
        mTopicMessageInput.setSelection(selection);
        mTopicMessageInput.addTextChangedListener(messageTextWatcher);
        setInputMessageHashTagColor();
    }

    private void openHashView() {

        mHashTagLayout.setVisibility(View.VISIBLE);
        SpannableStringBuilder str = new SpannableStringBuilder("#");
        str.setSpan(new ForegroundColorSpan(Color.rgb(33,138,254)), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This empty text runs the hash watcher's empty branch first. That branch stores the
        // message cursor, which now sits just after the typed '#', in mMessageInputSelection, so
        // the splice methods know where to insert.
        mHashTagEdit.setText("");//데이터를 초기화
        // Setting "#" then makes the watcher show the panel again and query suggestions for "#".
        mHashTagEdit.setText(str);
        mHashTagEdit.setSelection(mHashTagEdit.length());
        keyboardIsOnHash();
        // Save is hidden while the panel is open. Each path that closes the panel makes it visible
        // again.
        mSaveBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks for a "#x" span of exactly two characters that ends at selection and records its
     * bounds for closeHashView2. Whether or not one is found, the end of the last span is stored.
     * For example, with "a #b" and selection 4, the span [2,4] matches.
     */
    private boolean backHashTag(int selection,String spString) {
        boolean bool = false;

        String s = spString.toString();

        ArrayList<int[]> spans = getSpans(s, '#');
        int size = spans.size();
        for (int[] span : spans) {
            int spanStart = span[0];
            int spanEnd = span[1];

            /**
             * 해쉬태그와 같고 커서가 있으면  해쉬태그 입력 처리
             */
            if ((spanEnd - spanStart) == 2 && spanEnd == selection) {
                bool = true;
                setCurrentSpanStart(spanStart);
                setCurrentSpanEnd(spanEnd);
                break;
            }
        }
        if (size != 0) {
            setCurrentSpanLast(spans.get(size - 1)[1]);
        }

        return bool;
    }

    /**
     * Returns [start, end) pairs for each prefix followed by one or more word characters. The char
     * is concatenated into the pattern, so '#' gives "#\w+". For example, "x #ab #c" gives [2,5]
     * and [6,8].
     */
    public ArrayList<int[]> getSpans(String body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<int[]>();

        Pattern pattern = Pattern.compile(prefix + "\\w+");
        Matcher matcher = pattern.matcher(body);

        // Check all occurrences
        while (matcher.find()) {
            int[] currentSpan = new int[2];
            currentSpan[0] = matcher.start();
            currentSpan[1] = matcher.end();
            spans.add(currentSpan);
        }
        return spans;
    }

    /**
     * Returns the word, without its '#', of the first span that starts exactly three characters
     * before the cursor. For example, "#ab" with the cursor at 3 gives "ab". If no span qualifies,
     * the result is an empty string.
     */
    private String getCurrentHashWordBackspace(Editable s) {
        int selection = mTopicMessageInput.getSelectionStart();
        String sString = s.toString();
        ArrayList<int[]> spans = getSpans(sString, '#');
        String hashWord = "";
        for (int i = 0; i < spans.size(); i++) {
            int[] span = spans.get(i);
            int hashTagStart = span[0];
            int hashTagEnd = span[1];

            log("shamsun getSelectionStart " + selection);
            log("shamsun hashTagStart " + hashTagStart);

            if ((selection - hashTagStart) == 3) {
                hashWord = sString.subSequence(hashTagStart + 1, hashTagEnd)
                        .toString();
                break;
            }
        }

        return hashWord;
    }


    /**
     * Same as the backspace variant, but the span must start exactly two characters before the
     * cursor. For example, "#a" with the cursor at 2 gives "a". The returned word always runs to
     * the span's end, even past the cursor.
     */
    private String getCurrentHashWord(Editable s) {
        int selection = mTopicMessageInput.getSelectionStart();
        String sString = s.toString();
        ArrayList<int[]> spans = getSpans(sString, '#');
        String hashWord = "";
        for (int i = 0; i < spans.size(); i++) {
            int[] span = spans.get(i);
            int hashTagStart = span[0];
            int hashTagEnd = span[1];

            log("shamsun getSelectionStart " + selection);
            log("shamsun hashTagStart " + hashTagStart);

            if ((selection - hashTagStart) == 2) {
                hashWord = sString.subSequence(hashTagStart + 1, hashTagEnd)
                        .toString();
                break;
            }
        }

        return hashWord;
    }





    /**
     * Colours each "#word" in the message input's current text. Spans added earlier are not
     * removed first.
     */
    private void setInputMessageHashTagColor(){

            Spannable str = mTopicMessageInput.getText();
            Pattern pattern = Pattern.compile('#' + "\\w+");
            Matcher matcher = pattern.matcher(mTopicMessageInput.getText());
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                str.setSpan(new ForegroundColorSpan(Color.rgb(33,138,254)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }







    /**
     * Colours each "#word" in the given Editable. Both watchers call it from afterTextChanged, so
     * colouring follows every edit.
     */
    private void setHashTagColor(Editable str) {
        Pattern pattern = Pattern.compile('#' + "\\w+");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            str.setSpan(new ForegroundColorSpan(Color.rgb(33,138,254)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }



    /**
     * Splits on single spaces and rebuilds every piece except the last, each preceded by a space.
     * For example, "a b c" gives " a b". An empty string splits into one piece and gives "".
     */
    private String setHashTagText(String str){

        String tempHashTag="";
        String [] arr=null;
        arr= str.split(" ");

        if(arr.length != 0) {
            for (int i = 0; i < arr.length-1; i++) {
                tempHashTag+=" "+arr[i];
            }
        }
        return tempHashTag;
    }


    /**
     * Message length after the previous change. onTextChanged compares with it so that the hashtag
     * panel opens only when text grew, not when it was deleted.
     */
    int currentTextLeng = 0;

    TextWatcher messageTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // For a deletion at the end, start equals the length, so charAt throws. The empty
                // catch then ends the call without side effects.
                char iputWord = s.charAt(start);

                // A typed space detaches the watcher, saves the cursor and rewrites the text
                // through inputBlank. mFirstMessageSet is raised so the '#' check below is skipped
                // for this event.
                if(iputWord == ' '){
                    mTopicMessageInput.removeTextChangedListener(messageTextWatcher);
                    mMessageInputSelection = mTopicMessageInput.getSelectionStart();
                    mFirstMessageSet = true;
                    inputBlank();
                }

                if(!mFirstMessageSet){//입력시에만#
                    // The panel opens only for a '#' typed by the user while the text grew.
                    // Programmatic sets and deletions do not open it.
                    if ((iputWord == '#') && (s.length() > currentTextLeng)) {
                        openHashView();
                    }
                }

                if(mFirstMessageSet){//입력시에만#
                    mFirstMessageSet = false;
                }

            } catch (Exception e) {
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            mTopicMessageInput.getSelectionStart();
            // Records the new length for the next grow-or-shrink check, recolours hashtags and
            // refreshes the save button state.
            currentTextLeng = s.length();
            setHashTagColor(s);
            enableSaveIfNotEmpty(s);
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * Inflates one link frame showing the title and origin when they are non-empty. The image
     * view's tag carries the image URL. The frame's remove button empties linkDatas, clears the
     * container and enables the link button again, so a new link can be added.
     */
    public void showLinkAttachment(Context context, int frameLayoutId, LinearLayout layout, ArrayList<String> linkDatas) {
        View showLinkFrame = LayoutInflater.from(context).inflate(frameLayoutId, null);
        TextView linkTitle = (TextView) showLinkFrame.findViewById(R.id.tv_link_attachment_title);
        TextView linkUrl = (TextView) showLinkFrame.findViewById(R.id.tv_link_attachment_url);
        ImageView img = (ImageView) showLinkFrame.findViewById(R.id.imv_link_image);
        img.setVisibility(View.VISIBLE);
        img.setTag(linkDatas.get(1));

        if(!linkDatas.get(2).equals(""))
            linkTitle.setText(linkDatas.get(2));
        if(!linkDatas.get(3).equals(""))
            linkUrl.setText(linkDatas.get(3));

        ((ImageButton) showLinkFrame.findViewById(R.id.message_attachment_link_action)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GroupTopicEditFragment.this.linkDatas.clear();
                layout.removeAllViews();
                layout.setVisibility(View.GONE);
                getView().findViewById(R.id.talk_write_bottom_link).setEnabled(true);

            }
        });
        layout.addView(showLinkFrame);
    }
    /**
     * Returns the text after the last '/' when that slash is not the first character. For example,
     * "/sdcard/a.mp4" gives "a.mp4", while "a.mp4" and "/a.mp4" come back unchanged.
     */
    private static String getFilenameFromUrl(String url) {
        if (url.lastIndexOf('/') > 0) {
            url = url.substring(url.lastIndexOf('/') + 1);
        }
        return url;
    }

    /**
     * True while the message is empty or holds only whitespace and line breaks. Close then skips
     * its confirmation, and the Done key does not save.
     */
    boolean mDisabledInput;

    void enableSaveIfNotEmpty(Editable s) {
        // For example, "  \n " trims to an empty string, so save is disabled. " hi\n" keeps "hi",
        // so save is enabled. The argument itself is not read; the input's current text is used.
        mDisabledInput = mTopicMessageInput.length() == 0 ||

                mTopicMessageInput.getText().toString().trim().replaceAll("(\\n|\\r)", " ").length()==0;
        mSaveBtn.setEnabled(mDisabledInput ? false:true);
    }


    /**
     * Rebuilt on every checkShareLocation call. editTopic reads the current location from it when
     * sharing is on.
     */
    FusedLocationUtil mFusedLocationUtil;
    /**
     * Non-null only while sharing is enabled. checkShareLocation builds it lazily and drops it
     * when sharing is turned off.
     */
    GoogleApiClient mLocationClient = null;
    /**
     * Turned on by the location toggle, or by setTopic, setComment and the detail response when
     * the stored item already has a location. Turned off by the toggle or a connection failure.
     */
    boolean isShareLocationEnable = false;

    private void checkShareLocationFirstOpened() {
        // Reads the saved sharing preference, with false as the default when the key is absent.
        isShareLocationEnable = getPreferenceManager().read("com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION", false);

    }


   /**
    * Last link dialog opened. When non-null, editTopic takes its link data in place of the data
    * loaded from the topic.
    */
   ShowLinkDialog showLink = null;


    /**
     * Syncs the location icon with isShareLocationEnable and re-enables the button. When sharing
     * is on, it builds the client once and connects it if needed. When sharing is off, it
     * disconnects and discards the client, so editTopic sends an empty location.
     */
    private void checkShareLocation() {
        mFusedLocationUtil = new FusedLocationUtil(getBaseActivity());
        if (isShareLocationEnable) {
            LocationButton.setImageResource(R.drawable.gw_place_on);
        } else {
            LocationButton.setImageResource(R.drawable.gw_place_off);
        }
        LocationButton.setEnabled(true);

        if (isShareLocationEnable) {
            if (mLocationClient == null) {
                BaseActivity activity = getBaseActivity();
                mLocationClient = new GoogleApiClient.Builder(activity)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }
            if (!mLocationClient.isConnected()) {
                mLocationClient.connect();
            }
        } else {
            if (mLocationClient != null) {
                if (mLocationClient.isConnected()) {
                    mLocationClient.disconnect();
                }
                mLocationClient = null;
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        String keyword0 = getLocalizedString("alert_location_unavailable");
        String keyword1 = getLocalizedString("alert_location_disabled");
        // After the user acknowledges, sharing is switched off in memory and in preferences, and
        // checkShareLocation discards the client.
        showAlertInformDialog(keyword1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPreferenceManager().save("com.syvivan.syvivan.PREF_KEY_SHARE_LOCATION", false);
                isShareLocationEnable = false;
                checkShareLocation();
            }
        });

    }

    @Override
    public void onConnected(Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Builds the request from the trimmed message, token, links, location, attachment lists, tags
     * and public flag, then starts a topic or comment edit job. The duplicate-run flag blocks
     * repeat submits until a result event clears it.
     */
    private void editTopic() {
        if (isDuplicateRunChk()) return;
        setDuplicateRunChk(true);
        bottomView();
        showLoadingBar();
        String str = mTopicMessageInput.getText().toString();
        // el0 is never empty, because editTopic is only reached through the save button or the
        // Done key, and both are blocked for blank text. Its first and last characters are the
        // first and last non-blank characters of the raw text.
        String el0 = mTopicMessageInput.getText().toString().trim().replaceAll("(\\n|\\r)", " ").trim();
        char startStr = el0.charAt(0);
        char endStr = el0.charAt(el0.length()-1);
        int start = 0;
        int end = str.length();

        // Find the first and last non-blank characters of the raw message.
        boolean process = true;
        int i = 0;
        // These loops find where those characters sit in the raw text, so outer whitespace is cut
        // while inner line breaks are kept. For example, "  hi\n" gives start 2 and end 3, so "hi"
        // is sent. A match always exists, because both characters come from the same text.
        while(process) {
            if (str.charAt(i) == startStr) {
                start = i;
                process = false;
            }
            i++;
        }

        boolean process2 = true;
        i = str.length()-1;
        while(process2) {
            if (str.charAt(i) == endStr) {
                end = i;
                process2 = false;
            }

            i--;
        }

       String message = str.substring(start, end+1);

        Map<String, String> map = new HashMap<String, String>();

        map.put("token", isMemoMode()?getDfToken(): getToken());
        map.put("memoYN", isMemoMode() ?"Y":"N");
        // A link dialog opened in this session replaces the link data loaded from the topic or
        // comment.
        if(showLink != null){
            linkDatas = showLink.getLinkDatas();
        }
        if(linkDatas != null&&!linkDatas.isEmpty()){
            map.put("linkUrl", linkDatas.get(0));
            map.put("linkImage", linkDatas.get(1));
            map.put("linkTitle", linkDatas.get(2));
            map.put("linkOrigin", linkDatas.get(3));
            log("image url: " + linkDatas.get(1));
        }

        if(isShareLocationEnable && mLocationClient != null) {

            // Without either location permission, the save is abandoned before any request is
            // sent. The flag, the loading bar and the bottom buttons are restored so the user can
            // try again.
            if (ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                setDuplicateRunChk(false);
                dismissLoadingBar();
                bottomView();
                return;
            }

            Location location = mFusedLocationUtil.getLocation();
            // A missing fix only shows a toast. The save still goes ahead with no location key at
            // all, unlike the disabled case below, which sends an empty string.
            if(location != null) {
                map.put("location", location.getLatitude() + "," + location.getLongitude());
            }else{
                Toast.makeText(getActivity(), getLocalizedString("alert_location_unavailable"), Toast.LENGTH_LONG).show();
            }
        }else{
            map.put("location", "");
        }


        String topicInFile = "";
        String deleteFile = "";

        if(this.mTopic!=null ) {
            // Only topics without old data carry file lists. For each original file, its URI goes
            // into topicInFile when it is kept or into deleteFile when it is in the removed list,
            // each followed by "::". The contains and replace steps undo a keep recorded before a
            // later removed entry matched.
            if (StringUtils.isEmpty(mTopic.getOldData()) && this.mTopic.getFileAttachments().size() > 0) {
                for (Attachment item : this.mTopic.getFileAttachments()) {//파일들이면
                    if (this.mRemovedAttachments.size() > 0) {
                        for (Attachment removedItem : this.mRemovedAttachments) {
                            if (item.getUri().equals(removedItem.getUri())) {//지울 리스트에 있패..
                                deleteFile += removedItem.getUri() + "::";
                                if(topicInFile.contains(removedItem.getUri())){
                                    topicInFile = topicInFile.replace(removedItem.getUri()+"::", "");
                                }
                                break;
                            }else{
                                if(!topicInFile.contains(item.getUri())){
                                    topicInFile += item.getUri()+"::";
                                }
                            }
                        }
                    } else {//지울게 없음
                        if (!topicInFile.contains(item.getUri())) {
                            topicInFile += item.getUri() + "::";

                        }
                    }

                    // Drops every entry whose URI matches an original file, walking backwards so
                    // removal does not skip indexes. For example, with originals A and B, B
                    // removed and C added, topicInFile is "A::", deleteFile is "B::", and only C
                    // stays in mAttachments for upload.
                    for(int index=this.mAttachments.size(); index>0; index--){
                        if(item.getUri().equals(this.mAttachments.get(index-1).getUri())){
                            this.mAttachments.remove(index-1);
                        }
                    }
                }
                map.put("topicInFile", topicInFile);
                map.put("deleteFile", deleteFile);
            }
        }

        if(mTopic != null){
            map.put("id", String.valueOf(mTopic.getId()));
            map.put("message", message);
            map.put("category_code",mTopic.getCategoryCode());
            map.put("tagList", tagListResult());
            // The topic is marked private exactly when at least one person is tagged.
            map.put("privateYN",  StringUtils.isEmpty(tagListResult())?"N":"Y");//태그를 지웠다면..N 처리해야함

            // publicView is "Y" when the user selected the toggle, or when isAll is set and the
            // toggle was never offered because isPublicUpdate is false.
            if(checkAllButton.isSelected() || (isAll && !isPublicUpdate)){
                map.put("publicView","Y");
            }else{
                map.put("publicView","N");
            }




            TopicEditJob job = new TopicEditJob(getBaseActivity(),getRequestUrl(R.string.url_msgboard_topic_edit,isMemoMode()), map, mAttachments);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }else{
            // Comment edits send the text under "text" rather than "message" and carry no public,
            // private or file-list fields.
            map.put("text", message);
            map.put("id", String.valueOf(mComment.getId()));
            map.put("tagList", tagListResult());
            CommentEditJob job = new CommentEditJob(getBaseActivity(),getRequestUrl(R.string.url_msgboard_commnent_edit,isMemoMode()), map, mAttachments);
            JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
        }
    }

    public boolean isVideoAlbum() {
        return isVideoAlbum;
    }

    public void setVideoAlbum(boolean videoAlbum) {
        isVideoAlbum = videoAlbum;
    }

    public String getTheWord() {
        return theWord;
    }

    public void setTheWord(String theWord) {
        this.theWord = theWord;
    }

    public PeopleGroup getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(PeopleGroup currentGroup) {
        this.currentGroup = currentGroup;
    }

    /**
     * Does nothing without a topic. Otherwise it shows the loading bar and requests the topic by
     * id. The response comes back through onEventMainThread(TopicDetailResponse), which hides the
     * bar and fills the form.
     */
    public void loadTopicDetail() {
        if (mTopic == null) {
            return;
        }
        Map<String, String> args = new HashMap<String, String>();
        args.put("token", isMemoMode()?getDfToken(): getToken());
        args.put("id", String.valueOf(mTopic.getId()));
        args.put("memoYN", isMemoMode() ? "Y":"N");

        showLoadingBar();

        TopicDetailJob job = new TopicDetailJob(getRequestUrl(R.string.url_msgboard_topic_view,isMemoMode()), args);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }


    /**
     * Queries suggestions for the hash input's current text. The reply arrives as an EventConfig
     * with BUS_CONFIG_MESSAGE_BOARD_HASH_TAG, which builds a new list adapter.
     */
    private void loadHashTag(String word) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("token", isMemoMode()?getDfToken(): getToken());
        args.put("hashtag", word);
        args.put("memoYN", isMemoMode() ? "Y":"N");

        HashTagJob job = new HashTagJob(getRequestUrl(R.string.url_hash_tag,isMemoMode()), args);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Will check if the result is a success or failure using result code
        log("reques code"+requestCode);
        // Cancelled or failed results are ignored, so no attachment is added.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE || requestCode == Const.REQUEST_CODE_IMAGE_CAPTURE) {

            // With EXTRA_OUTPUT set, the camera may return no data Uri. The stored output Uri from
            // takePhoto or takePhoto0 is then used.
            if (data != null && data.getData() != null) {
                showPhoto(data.getData());
            } else {
                showPhoto(lastCaptureImage);
            }

        }else if(requestCode == CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE){
            if (data != null && data.getData() != null) {
                showVideo(data.getData());
            }
        }else if(requestCode == ALBUM_VIDEO_ACTIVITY_REQUEST_CODE){
            if (data != null && data.getData() != null) {
                showVideo(data.getData());
            }
        }else if(requestCode == LOCAL_STORAGE_ACTIVITY_REQUEST_CODE){
            if (data != null && data.getData() != null) {
                showFile(data.getData());
            }else{
                // Without a returned Uri, the picked item is reported as an unsupported type.
                getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
            }
        }
    }


    /**
     * Resolves the Uri to a path and accepts only mp4 or 3gp files in lower or upper case. Files
     * over the limit raise an alert. Accepted files go through showLocalAttachmentOnUi, which
     * builds a video thumbnail when isVideoAlbum is set.
     */
    private void showVideo(Uri filePath) {
        String msg = "";
        if (!TextUtils.isEmpty(filePath.getLastPathSegment())) {

            String realPath = Utils.getFilePathFromContentUri(filePath, getContentResolver());

            Long size =new File(realPath).length();

            String fileExtension =  fileType(getFilenameFromUrl(realPath));

            if (fileExtension.equals("mp4")|| fileExtension.equals("MP4")|| fileExtension.equals("3gp") || fileExtension.equals("3GP"))
            {
                if(size > ATTACHMENT_LIMIT){
                    msg = getLocalizedString("alert_file_exceed_limit");
                    msg = msg.replace("{limit}", getString(R.string.attch_limit));
                    showAlertInformDialog(msg, null);
                    return;
                }

                showLocalAttachmentOnUi(realPath, new File(realPath).length());

            }else
            {
                msg = getLocalizedString("alert_unsupported_file_type");
                showAlertInformDialog(msg, null);
            }



        }
    }

    /**
     * Returns the text after the last dot. For example, "a.b.mp4" gives "mp4", and a name with no
     * dot comes back whole.
     */
    public static String fileType(String fileName) {
            return fileName.split("\\.")[fileName.split("\\.").length - 1];
    }

    /**
     * Offers one resize choice for a batch of picked images. A null or empty list is ignored.
     * Choosing the last item, cancel, or a negative index closes the dialog without adding
     * anything.
     */
    public void showFile(ArrayList<String> filePath) {
        if(filePath == null || filePath.size() == 0){
            return;
        }

        final CharSequence[] resizeOptions = {
                String.format("%s", getLocalizedString("cm_resize_image_small")),
                String.format("%s", getLocalizedString("cm_resize_image_medium")),
                String.format("%s", getLocalizedString("cm_resize_image_actual")),
                getLocalizedString("btn_cancel")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), !AllThemes.darkTheme ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT : AlertDialog.THEME_DEVICE_DEFAULT_DARK);

        builder.setItems(resizeOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                if (which == resizeOptions.length - 1 || which < 0) {
                    return;
                }
                performResizeOption(filePath, which);

            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Resizes each path by the chosen scale (8, 4 or 1) and keeps only outputs that decode as
     * bitmaps. For example, if the second of three paths fails, count ends at 2. Each kept file is
     * then added unless it is already attached. An absolute path that would push local attachments
     * past the limit stops the loop, leaving earlier files added.
     */
    void performResizeOption(ArrayList<String> filePaths, int which) {
        int size = filePaths.size();

        String newPath = "";
        String[] processedPathArr = new String[size];
        int count = 0;
        for (String filePath : filePaths) {

        newPath = null;
        switch (which) {
            case 0:// 1/8
                newPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 8, true);

                log("scale by 8 " + newPath);
                break;
            case 1:// 1/4
                log("resize by 4");
                newPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 4, true);
                log("resize by 4 " + newPath);
                break;
            case 2:// 1/1
                newPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 1, true);
                break;
            case 3:
                return;
        }

            if (BitmapFactory.decodeFile(newPath) != null) {

                processedPathArr[count++] = newPath;
            }
       }

        int j = 0;
        // Only the paths that could be decoded were stored.
        while(j < count)
        {
            String processedPath = processedPathArr[j];
            long length = new File(processedPath).length();
            if (isFileAttached(mAttachments, processedPath, length)) {
                j++;
                continue;
            }
            if(processedPath.startsWith("/")) {

                // The total uses getLocalAttachmentSize, which already includes files added
                // earlier in this loop, because showLocalAttachmentOnUi appends to mAttachments as
                // it goes.
                long newLength = getLocalAttachmentSize() + length;
                if (newLength > ATTACHMENT_LIMIT) {
                    String   msg = getLocalizedString("alert_confirm_email_attachment_exceed_limit");
                    msg = msg.replace("{limit}", getString(R.string.attch_limit));
                    showAlertInformDialog(msg, null);
                    return;
                }

            }
            showLocalAttachmentOnUi(processedPath, length);
            j++;
        }

    }


    /**
     * Images over one megabyte go through the resize dialog, and smaller ones are attached as they
     * are. For example, a 3,145,728-byte photo is offered with labels for 786,432 bytes (one
     * quarter) and 393,216 bytes (one eighth).
     */
    private void showPhoto(Uri photoUri) {

        if (!TextUtils.isEmpty(photoUri.getLastPathSegment())) {
            String realPath = Utils.getFilePathFromContentUri(photoUri, getContentResolver());
            log("showPhoto"+realPath);

             Long size = new File(realPath).length();

            log("showPhoto length "+size);

            if(size > IMAGE_SIZE){
                showResizeOptions(realPath, size);
            }else{
                showLocalAttachmentOnUi(realPath, new File(realPath).length());
            }
        }
    }

    private void showFile(Uri filePath) {

        // A Uri without a scheme cannot be resolved, so it is rejected with the unsupported-type
        // toast.
        if(filePath.getScheme() == null){
            getBaseActivity().showShortToast(getLocalizedString("alert_unsupported_file_type"));
            return;
        }
        // Both branches first try to read the Uri as a local path. When that throws
        // IllegalStateException, they copy the content to the cache in the background. Before
        // Nougat, a NullPointerException while resolving the path is also caught and shown as an
        // invalid file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            try{
                log("nougat local file");
                File file = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), filePath));
                Attachment attachment = new Attachment();
                attachment.setName(filePath.getLastPathSegment());
                attachment.setUri(file.getPath());
                attachment.setSize(file.length());
                addFileStorageFile(attachment);
            }catch (IllegalStateException e){
                log("nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(filePath).execute();
            }

        }else{

            try {
                log("not nougat local file");
                String imagePath = FilePathUtils.getPath(getBaseActivity(), filePath);
                String fileName = FilePathUtils.getFileNameFromContentUri(filePath, getContentResolver());
                Log.e("vv", "filepath = " + imagePath);
                Log.e("vv", "filename = " + filePath.getLastPathSegment());

                File file = new File(FilePathUtils.getRealPathFromURI(getBaseActivity(), filePath));
                Attachment attachment = new Attachment();
                attachment.setName(filePath.getLastPathSegment());
                attachment.setUri(file.getPath());
                attachment.setSize(file.length());
                addFileStorageFile(attachment);
            }catch (IllegalStateException e){
                log("not nougat not local file");
                showLangPackLoadingBar("txt_file_saving");
                new SaveCacheFile(filePath).execute();
            } catch (NullPointerException e){
                e.printStackTrace();
                showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));
            }

        }

    }

    /**
     * Copies a content Uri into the external cache dir under its display name, then attaches the
     * copy. doInBackground returns the path on success, "" for an empty copy, and null when the
     * target's parent is not the cache dir or an I/O error occurs. The Uri given to the
     * constructor is used, not the execute arguments.
     */
    class SaveCacheFile extends AsyncTask<Uri,Void,String> {
        private Uri uri;

        public SaveCacheFile(Uri uri){
           this.uri = uri;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Uri... uris) {
            try {
                FilePathUtils.getFileNameFromContentUri(this.uri,getContentResolver());
                File fileDir = getApplicationContext().getExternalCacheDir();
                String displayName = new File(FilePathUtils.getFileNameFromContentUri(this.uri, getContentResolver())).getName();
                File file = new File(fileDir, displayName);
                // getName already strips directories, and the canonical parent check still refuses
                // any name whose resolved file would not sit directly in the cache dir.
                if (fileDir != null && !fileDir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                    return null;
                }
                InputStream in = getBaseActivity().getContentResolver().openInputStream(this.uri);
                OutputStream out = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.close();

                in.close();

                if(file.length() == 0){
                    return "";
                }

                return file.getPath();

            }  catch (FileNotFoundException ex) {
            ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path){
            super.onPostExecute(path);
            // Both null and empty results count as failure and show the invalid-file toast instead
            // of adding an attachment.
            if(!TextUtils.isEmpty(path)) {
                File file = new File(path);
                Attachment attachment = new Attachment();
                attachment.setName(file.getName());
                attachment.setUri(file.getPath());
                attachment.setSize(file.length());
                addFileStorageFile(attachment);
            } else {
                showShortToast(getLocalizedStatus("toast_filestorage_invalid_file"));
            }
        }
    }

    /**
     * Offers small, medium and actual size for one image. The labels show the original byte count
     * divided by 8, by 4 and by 1, as estimates passed to humanReadableByteCount. Choosing cancel,
     * the last item, adds nothing.
     */
    private void showResizeOptions(final String filePath, long fileSize) {

        String sizeOriginal = ForumHelper.humanReadableByteCount(fileSize, true);
        String sizeMedium = ForumHelper.humanReadableByteCount(fileSize / 4, true);
        String sizeSmall = ForumHelper.humanReadableByteCount(fileSize / 8, true);
        TextView textView=new TextView(getBaseActivity());
        int textMarginPx = (int)textView.getTextSize();
        int textMarginPx2 = (int)textView.getTextSize();
        textMarginPx2 /=2;
        double multiplyMargin = ((double)textMarginPx2*1.5);
        textMarginPx2 = (int) multiplyMargin;
        textView.setPadding(textMarginPx2, textMarginPx, textMarginPx2, textMarginPx);

        final CharSequence[] resizeOptions = {
                String.format("%s (%s)", getLocalizedString("cm_resize_image_small"), sizeSmall),
                String.format("%s (%s)", getLocalizedString("cm_resize_image_medium"), sizeMedium),
                String.format("%s (%s)", getLocalizedString("cm_resize_image_actual"), sizeOriginal),
                getLocalizedString("btn_cancel")};


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), !AllThemes.darkTheme ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT : AlertDialog.THEME_DEVICE_DEFAULT_DARK);

        builder.setItems(resizeOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Threat clicks on cancel button.
                if (which == resizeOptions.length - 1 || which < 0) {
                    return;
                }
                performResizeOption(filePath, which);
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Scales the file by 8, 4 or 1 and attaches the result through showLocalAttachmentOnUi. Index
     * 3, cancel, never reaches here because the dialog filters it, and no case matches it.
     */
    void performResizeOption(String filePath, int which) {
        String newPath;
        switch (which) {
            case 0:// 1/8
                newPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 8, true);

                log("scale by 8 " + newPath);
                showLocalAttachmentOnUi(newPath, new File(newPath).length());
                break;
            case 1:// 1/4
                log("resize by 4");
                newPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 4, true);
                log("resize by 4 " + newPath);
                showLocalAttachmentOnUi(newPath, new File(newPath).length());
                break;
            case 2:// 1/1
                newPath = BitmapUtils.getResizedFileByScale(getApplicationContext(), filePath, 1, true);
                showLocalAttachmentOnUi(newPath, new File(newPath).length());
                break;
        }
    }

    void showAttachmentOptions() {
        // The order of these labels defines the indexes that performAttachmentOption switches on.
        // Index 6, cancel, matches no case and only closes the dialog.
        final CharSequence[] resizeOptions = {getLocalizedString("file_take_photo"), getLocalizedString("file_choose_from_album"),getLocalizedString("file_take_video"),getLocalizedString("file_video_choose_from_album"), getLocalizedString("mn_storage"),getLocalizedString("file_choose_local_storage", "디바이스에서 선택"),getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), !AllThemes.darkTheme ? AlertDialog.THEME_DEVICE_DEFAULT_LIGHT : AlertDialog.THEME_DEVICE_DEFAULT_DARK);

        builder.setItems(resizeOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // add button pressed
                performAttachmentOption(which);
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

    }

    /**
     * Each permission-gated case sets its pending flag before checking. When permission is already
     * granted, the action runs at once. Otherwise the PermissionPayload handler reads the flag
     * after the user answers. File storage needs no permission and opens its picker directly.
     */
    void performAttachmentOption(int which) {
        switch (which) {
            case 0:
                isPickGallery = true;
                if(getBaseActivity().checkCameraPermission(TAG)){
                    isPickGallery = false;
                    takePhoto();
                    setVideoAlbum(false);
                }
                break;
            case 1:
                isPickGallery = true;
                if(getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)){
                    PhotoFolderListFragment photoFolderListFragment = new PhotoFolderListFragment();
                    photoFolderListFragment.setTargetFragment(this, 0);
                    // The picker is told how many files are already attached.
                    photoFolderListFragment.setAddedAttachmentCount(mAttachments.size());
                    addFragment(photoFolderListFragment, PhotoFolderListFragment.TAG);
                    setVideoAlbum(false);
                }
                break;
            case 2:
                isPickVideo = true;
                if(getBaseActivity().checkCameraPermission(TAG)){
                    isPickVideo = false;
                    takeVideo();
                    setVideoAlbum(true);
                }
                break;
            case 3:

                isPickVideo = true;
                if(getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)){
                    takeVideoAlbum();
                    setVideoAlbum(true);
                }
                break;

            case 4:
                FileStoragePickerFragement fileStorageFragment = new FileStoragePickerFragement();
                fileStorageFragment.setTargetFragment(this, Const.REQUEST_CODE_FILE_PICKER_FILE_STORAGE);
                fileStorageFragment.setAttachmentPickerMode(true);
                fileStorageFragment.setAddedAttachmentCount(mAttachments.size());
                addFragment(fileStorageFragment,FileStoragePickerFragement.TAG);
                break;
            case 5:
                isPickLocal = true;
                if(getBaseActivity().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, TAG)){
                    takeLocal();
                }
                break;

        }
    }

    /**
     * Captures to a timestamped PNG in a folder under external storage. The file Uri is kept in
     * lastCaptureImage, and the result arrives under Const.REQUEST_CODE_IMAGE_CAPTURE.
     */
    private void takePhoto0() {
        String str_Output;
        Intent itt_Camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File myDir = new File(Environment.getExternalStorageDirectory(), "MyImages");
        myDir.mkdirs();
        str_Output = "P_" + timeStamp + ".png";

        File fil_Output = new File(myDir, str_Output);
        Uri ut_Output = Uri.fromFile(fil_Output);

        itt_Camera.putExtra(MediaStore.EXTRA_OUTPUT, ut_Output);
        lastCaptureImage = ut_Output;
        startActivityForResult(itt_Camera, Const.REQUEST_CODE_IMAGE_CAPTURE);
    }

    /**
     * Inserts an empty MediaStore image row to get a content Uri for the camera to write into.
     * That Uri is kept in lastCaptureImage, because the camera result may carry no data.
     */
    private void takePhoto() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        String fileName = CreateFileName();

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "Image capture by camera");
        Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        lastCaptureImage = imageUri;
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private void takeVideo()
    {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

        // In MediaStore, a quality extra of 0 asks the camera for low-quality video.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE);
    }

    private void takeVideoAlbum()
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Picks from the video directory content type. The result arrives under
        // ALBUM_VIDEO_ACTIVITY_REQUEST_CODE.
        intent.setType("vnd.android.cursor.dir/video");
        startActivityForResult(intent, ALBUM_VIDEO_ACTIVITY_REQUEST_CODE);
    }



    private static final int GET_LOCATION_RESULT = 11;
    private static final int GET_LOCATION_RESULT_COMPLETE = 12;
    private static final int GET_LOCATION_RESULT_NOT_COMPLETE = -12;

    /**
     * Reads whether location info is on from ThemeManager and shows or hides the location button.
     * A location response event can later change this again.
     */
    private void checkLocation(){
        ThemeManager themeManager = ThemeManager.getInstance(getApplicationContext());

        locationInfo = themeManager.getLocationInfo()?"Y":"N";
        if(locationInfo.equals("Y")){
            LocationButton.setVisibility(View.VISIBLE);
        }else{
            LocationButton.setVisibility(View.GONE);
        }
    }

    private void takeLocal()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any MIME type, limited to openable content so the result can be read as a
        // stream.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, LOCAL_STORAGE_ACTIVITY_REQUEST_CODE);
    }



    /**
     * Builds "P_" plus a yyyyMMdd_HHmmss timestamp plus ".jpg", used as the MediaStore title in
     * takePhoto.
     */
    String CreateFileName() {
        String photoId = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String photoNAME = "P_" + photoId + ".jpg";

        return photoNAME;
    }


    /**
     * Adds an attachment picked from the file storage or saved from the device.
     *
     * @param attachment attachment to add.
     */
    public void addFileStorageFile(Attachment attachment) {

        log("file storage file : " + attachment);
        // Duplicates are found by URI alone, ignoring case, so the same file picked twice is
        // silently ignored.
        if (isFileStorageAttached(mAttachments, attachment.getUri())) {
            return;
        }

        // The limit applies to the local attachments' total plus the new file. Remote http and
        // https entries already in the list do not count.
        long newLength = getLocalAttachmentSize() + attachment.getSize();

        String msg = "";
        if(newLength > ATTACHMENT_LIMIT){
            msg = getLocalizedString("alert_confirm_email_attachment_exceed_limit");
            msg = msg.replace("{limit}", getString(R.string.attch_limit));
            showAlertInformDialog(msg, null);
            return;
        }

        mAttachments.add(attachment);
        visualizeAttachments(mAttachments);

        // Every added file advances the upload order by one. The attach button then follows the
        // same four-or-fewer rule as loadTopicFromList.
        setImageUploadOrder(getImageUploadOrder() + 1);

        if(mAttachments.size() <= 4){
            getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(true);
        }else{
            getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(false);
        }
    }


    /**
     * Redraws every attachment frame in the container through ForumHelperEdit, using the shared
     * delete listener.
     */
    void visualizeAttachments(List<Attachment> attachments) {
        LinearLayout attachmentLayout = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
        ForumHelperEdit.showAttachmentsOnUri(this.getApplicationContext(), R.layout.viewlet_mail_attachment_frame_dismissable_forum, attachmentLayout, attachments, mAttachmentDeleteListener, false);
    }


    /**
     * Case-insensitive URI match only, unlike isFileAttached, which also compares sizes.
     */
    boolean isFileStorageAttached(List<Attachment> attachmentList, String uri) {
        log("isFileAttached......." + attachmentList);
        for (Attachment item : attachmentList) {
            if (item.getUri().equalsIgnoreCase(uri)) {
                return true;
            }
        }
        return false;

    }

    /**Adds a local file as attachment, if it is not attached yet and within the size limit,
     * and shows the attachments.
     * */
    void showLocalAttachmentOnUi(String uri, long length) {
        if (isFileAttached(mAttachments, uri, length)) {
            return;
        }

        String msg = "";
        // A URI starting with "/" is a local path. Only local paths are checked against the
        // single-file limit here.
        boolean localFile = uri.startsWith("/");
        if(localFile) {
            if(length > ATTACHMENT_LIMIT){
                msg = getLocalizedString("alert_confirm_email_attachment_exceed_limit");
                msg = msg.replace("{limit}", getString(R.string.attch_limit));
                showAlertInformDialog(msg, null);
                return;
            }
        }
        Attachment attachment = new Attachment();
        attachment.setFromLocalFile(localFile);
        String name = Uri.parse(uri).getLastPathSegment();

        attachment.setName(name);
        attachment.setSize(length);
        attachment.setUri(uri);
        Bitmap decodeBmp;
        // The preview doubles as a check: an image that cannot be decoded, or a video with no
        // thumbnail, is not added. The list is still redrawn without it.
        if(!isVideoAlbum){
            decodeBmp = BitmapFactory.decodeFile(attachment.getUri());
        }else{
            decodeBmp =ThumbnailUtils.createVideoThumbnail(attachment.getUri(), MediaStore.Images.Thumbnails.MICRO_KIND);
        }

        if(decodeBmp != null) {
            mAttachments.add(attachment);
            setImageUploadOrder(getImageUploadOrder() + 1);
        }

        if(mAttachments.size() <= 4){
            getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(true);
        }else{
            getView().findViewById(R.id.talk_write_bottom_attach).setEnabled(false);
        }

        final LinearLayout attachmentLayout = (LinearLayout) getView().findViewById(R.id.talk_attachments_parent);
        ForumHelperEdit.showAttachmentsOnUri(this.getApplicationContext(), R.layout.viewlet_mail_attachment_frame_dismissable_forum, attachmentLayout, mAttachments, mAttachmentDeleteListener,false);


    }


    /**Verifies if the attachments list has a particular attachment
     * based on the URI.
     * @see #showPhoto(Uri)
     * @param attachments List of attachments.
     * @param uri Uri to check.
     * @return true when attachment being verified exists already.
     * */
    boolean isFileAttached(List<Attachment> attachments, String uri, long length) {
        log("isFileAttached......." + attachments);
        for (Attachment item : attachments) {
            // Both the URI, ignoring case, and the byte size must match. The same path with a
            // different size, such as a re-saved resize, counts as a new file.
            boolean isAttached = item.getUri().equalsIgnoreCase(uri);
            boolean isLengthMatched = item.getSize().longValue() == length;
            if (isAttached && isLengthMatched) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the sizes of attachments whose URI is not http or https. For example, a 3 MB local file
     * plus a 10 MB https entry gives 3 MB.
     */
    long getLocalAttachmentSize() {
        long size = 0;
        for (Attachment item : mAttachments) {
            String uri = item.getUri();
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                continue;
            }
            size += item.getSize();
        }
        return size;
    }

    /**
     * Selects a new-post board and clears any topic.
     */
    public void setBoardId(int boardId) {
        mBoardId = boardId;
        mTopic = null;
    }

    /**
     * Sets the topic to edit. A topic that already has a location starts with sharing enabled.
     * topic must not be null, since its location is read here.
     */
    public void setTopic(Topic topic) {
        mTopic = topic;
        mBoardId = -1;
        if(!StringUtils.isEmpty(topic.getLocation()))
            isShareLocationEnable = true;
    }

    /**
     * Sets the comment to edit. mTopic is left as it is, so it must be null for the comment
     * branches of loadTopicFromList and editTopic to run.
     */
    public void setComment(Comment comment) {
        mComment = comment;
        mBoardId = -1;
        if(!StringUtils.isEmpty(comment.getLocation()))
            isShareLocationEnable = true;
    }



    public synchronized void onEventMainThread(ResampleData  payload) {
        dismissLoadingBar();
        // Any resample result hides the loading bar. An empty output path shows an error toast.
        if (payload == null) return;
        if (StringUtils.isEmpty(payload.getStrPath())) {
            showShortToast(getLocalizedString("48"));
            return;
        }


    }



    public void onEventMainThread(TopicDetailResponse payload) {
        MessageBoardAction action = payload.getAction();
        switch (action) {
            case LoadTopicDetail:
                // Only the fragment on top of the back stack handles detail responses. Otherwise
                // the event returns without hiding the loading bar.
                if (!getBaseActivity().peekTopFragment().equalsIgnoreCase(TAG)) return;
                dismissLoadingBar();
                mTopic = payload.getItem();

                mTopicMessageInput.setVisibility(View.VISIBLE);

                // A stored location turns sharing on before checkShareLocation runs, so the client
                // connects and the icon shows the on state.
                if(!StringUtils.isEmpty(mTopic.getLocation()))
                    isShareLocationEnable = true;

                checkShareLocation();
                if(this.currentGroup != null && this.currentGroup.getId().equals("0")) {
                    this.currentGroup.setId(payload.getBoardId());
                }
                setTopicCategoryEditVisible();

                loadTopicFromList(mTopic);

                break;
            // Any other action ends editing: the shared tag list is cleared and the screen closes.
            default:
                dismissLoadingBar();
                mTaggedList.clear();
                finish();
        }

    }

    /**
     * AddError re-enables saving so the user can retry. A topic or comment edit result confirms,
     * clears the shared tags and closes the screen. bottomView then re-enables the bottom buttons,
     * since the flag is no longer set.
     */
    public void onEventMainThread(MessageBoardAction payload) {
        dismissLoadingBar();
        if (payload == MessageBoardAction.AddError) {
            setDuplicateRunChk(false);
        }else if(payload == MessageBoardAction.EditTopic){
            setDuplicateRunChk(false);
            showShortToast(getLocalizedString("txt_group_topic_update_ok"));
            mTaggedList.clear();
            finish();
        }else if(payload == MessageBoardAction.EditComment){
            setDuplicateRunChk(false);
            showShortToast(getLocalizedString("txt_group_topic_update_ok"));
            mTaggedList.clear();
            finish();
        }
        bottomView();
    }

    public synchronized void onEventMainThread(PermissionPayload payload) {
        // Permission results for other fragments are ignored.
        if (!payload.getFragmentTAG().equalsIgnoreCase(TAG)) return;
        switch (payload.getPermissionType()) {
            case STORAGE:
                    if (payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                        // The pending action is replayed for every flag that is set. Whether or
                        // not permission was granted, the storage flags are cleared afterwards.
                        if(isPickVideo){
                            takeVideoAlbum();
                            setVideoAlbum(true);
                        };
                        if(isPickGallery){
                            PhotoFolderListFragment photoFolderListFragment = new PhotoFolderListFragment();
                            photoFolderListFragment.setTargetFragment(this, 0);
                            addFragment(photoFolderListFragment, PhotoFolderListFragment.TAG);
                            setVideoAlbum(false);
                        }
                        if(isPickLocal){
                            takeLocal();
                        }

                    }
                isPickGallery = false;
                isPickVideo = false;
                isPickLocal = false;

                    break;
            case CAMERA:
                // On camera grant, the pending capture runs and the flags are cleared. On denial
                // they stay set until another result clears them.
                if (payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                    if(isPickVideo){
                        takeVideo();
                        setVideoAlbum(true);
                    }
                    if(isPickGallery){
                        takePhoto();
                        setVideoAlbum(false);
                    }
                    isPickGallery = false;
                    isPickVideo = false;
                }
                break;

            case LOCATION:
                if (payload.getPermissionResult() == PackageManager.PERMISSION_GRANTED) {
                    // Replays the location button tap, so the toggle that the permission check
                    // stopped now runs.
                    onControlClick(LocationButton);
                }
                break;

        }
    }

    public void onEventMainThread(EventBuses.EventConfig payload) {
        dismissLoadingBar();
        switch (payload.getConfigType()) {
            // Suggestions replace the list through a new adapter that also receives the hash
            // input's current text. Responses that fail to parse leave the old list in place.
            case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_HASH_TAG:
                log("hashtag  " + payload.toString());
                HashTagResponse response = JSONParser.parse(payload.getResponse(), HashTagResponse.class);
                if (response != null) {
                    log("hashtag respose:  " + response.getHashtagList().size());
                    adapter = new GroupTopicHashTagAdapter(getActivity(), this, response.getHashtagList(), mHashTagEdit.getText().toString());
                    mHashTagList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
                break;

            case EventBuses.EventConfig.BUS_CONFIG_LOCATION:
                log("location  " + payload.toString());
                LocationResponse locationResponse = JSONParser.parse(payload.getResponse(), LocationResponse.class);
                if (locationResponse != null) {
                    // The server's location setting overrides the ThemeManager value and shows or
                    // hides the location button to match.
                    locationInfo = locationResponse.getLocationInfo();

                    if(locationInfo.equals("Y")){
                        LocationButton.setVisibility(View.VISIBLE);
                    }else{
                        LocationButton.setVisibility(View.GONE);
                    }

                }
                break;

        }

    }

    /**
     * Configuration setters are read when the view is built or when saving, so they take effect
     * when called before the fragment is added.
     */
    public void setIsAll(boolean isAll) {
        this.isAll = isAll;
    }

    public void setIsPublic(boolean isPublic)
    {
        this.isPublic = isPublic;

    }
    public void setPublicUpdate(boolean isPublicUpdate){this.isPublicUpdate = isPublicUpdate;}


}
