/*
 * Shows one linked topic with its comment thread, and lets the user add status comments, copy,
 * edit or delete comments, and open or save attachments. Each resume starts two network jobs, one
 * for the topic detail and one for the workflow list. Their results come back through EventBuses
 * as onEventMainThread calls, and the detail result then requests the comments. Workflow entries
 * become mini floating buttons, and a tap runs createNewComment, which may first ask for a date or
 * tagged people. addCommentByStatus then posts the comment, and a reload follows. Tag state sits
 * in static fields that every instance shares, and is reset whenever the button menu expands.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.FileFetcherAndUploadTask;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.adapter.GroupLinkedTopicDetailAdapter;
import com.syvivan.syvivan.component.groups.helper.AdapterBackClickListener;
import com.syvivan.syvivan.component.groups.job.CommentDeleteJob;
import com.syvivan.syvivan.component.groups.job.CommentJob;
import com.syvivan.syvivan.component.groups.job.GroupLikeJob;
import com.syvivan.syvivan.component.groups.job.LinkedCommentAddJob;
import com.syvivan.syvivan.component.groups.job.LinkedCommentJob;
import com.syvivan.syvivan.component.groups.job.LinkedTopicDetailJob;
import com.syvivan.syvivan.component.groups.job.WorkflowStatusJob;
import com.syvivan.syvivan.component.groups.model.Comment;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicCommentResponse;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.home.fragment.StationHomeFragment;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.mail.view.CustomPopupWindow;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileReceiveListFragment2;
import com.syvivan.syvivan.component.people.model.PeopleGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Topic detail view fragment
 */
public class GroupLinkedTopicDetailFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemLongClickListener {
    /**
     * Used as the back-stack tag when this fragment is added.
     */
    public final static String TAG = GroupLinkedTopicDetailFragment.class.getName();
    /**
     * Pull-to-refresh list whose rows can slide open. Pulling at the end reloads the topic, and a
     * long press reaches onItemLongClick.
     */
    private SlidePullToRefreshListView mCommentList;
    /**
     * Floating menu that holds one button per workflow status. The buttons are rebuilt on every
     * WorkFlowResponse.
     */
    private FloatingActionsMenu mFABtn_1;
    /**
     * Draws the topic and its comments. It starts empty and is filled by the LinkedCommentList and
     * MoreLinkedCommentList events.
     */
    private GroupLinkedTopicDetailAdapter mAdapter;
    private ImageView mPresetImage;
    private Board mBoard;

    /**
     * Null until setTopic is called or the detail response arrives. Most actions, and
     * updateActionBar, return early or depend on it being set.
     */
    private Topic mTopic;
    private Context mContext;
    /**
     * Once true, the detail response no longer overwrites mBoardTitle or this flag.
     */
    private boolean mDefaultBoard; //default Forum Flag
    private String mBoardTitle = "";
    /**
     * Copied from the loaded topic. When it is "Y", updateActionBar can show rightMenu for
     * non-public folders.
     */
    private String confirmationYN = "N";
    /**
     * Set by setHomeFrom. It makes updateActionBar look at the topic's public-view value before
     * its general title rules.
     */
    private boolean mHomeBoard = false; // public folder Flag
    /**
     * In memo mode, requests use getDfToken instead of getToken, send memoYN "Y", and the title is
     * always "mn_memo".
     */
    private boolean memoMode = false;
    /**
     * Set by a pull from the end, and consumed by the next LinkedCommentList event so the list
     * jumps to its last row.
     */
    private boolean lastItemPosionChk = false;
    /**
     * Last hasMore value from the server, passed to the adapter so it can offer loading more
     * comments.
     */
    private boolean mHasmore = false;
    /**
     * Id sent by loadTopicDetail. The topic detail is fetched by this value, while the comment
     * requests use mTopic.getId().
     */
    private int linkedId = 0;
    /**
     * -1 means not yet known, and the first detail response fills it from the board id. 0 selects
     * the public variants of the add, edit and status screens, and the org picker when the theme
     * allows it.
     */
    private int mFolderBoardId = -1; //currant Folder Id
    /**
     * Board id from the last detail response. It is passed to the status, link and thread screens.
     */
    private int mBoardId = 0;
    /**
     * Group id given to child screens: the response board id when mFolderBoardId is 0, otherwise
     * mFolderBoardId.
     */
    private int mCurrantMyGroupId;

    /**
     * Action-bar button that opens the receiver list for this topic. updateActionBar decides
     * whether it is visible.
     */
    ImageButton rightMenu;
    /**
     * Together with a StationHomeFragment underneath, this lets a tap on the action-bar title open
     * the board's topic list.
     */
    private boolean runWigetChk = false;
    private String hasInBoundApiKey = "";
    /**
     * True from onActivityCreated until the first LinkedCommentList event, which then scrolls to
     * row 0 once.
     */
    private boolean firstRun = false;
    /**
     * Private preferences file holding one "image" string. It is set to "image" while an
     * attachment is being opened, and to empty otherwise.
     */
    private SharedPreferences passcodeOffIfImages;
    /**
     * Workflow buttons currently inside mFABtn_1, kept so the next WorkFlowResponse can remove
     * them before adding new ones.
     */
    List<FloatingActionButton> buttons = new ArrayList<FloatingActionButton>();

    public Board getMBoard() {
        return mBoard;
    }

    public void setMBoard(Board mBoard) {
        this.mBoard = mBoard;
    }

    public boolean isMemoMode() {
        return memoMode;
    }

    public void setMemoMode(boolean memoMode) {
        this.memoMode = memoMode;
    }


    public boolean isLastItemPosionChk() {
        return lastItemPosionChk;
    }

    public void setLastItemPosionChk(boolean lastItemPosionChk) {
        this.lastItemPosionChk = lastItemPosionChk;
    }

    /**
     * The id that loadTopicDetail requests. Set it before the fragment resumes, because the first
     * load runs in onFragmentResume.
     */
    public int getLinkedId() {
        return linkedId;
    }

    public void setLinkedId(int linkedId) {
        this.linkedId = linkedId;
    }

    /**
     * Passed on to the add screen opened by the "link" workflow option.
     */
    public String getHasInBoundApiKey() {
        return hasInBoundApiKey;
    }

    public void setHasInBoundApiKey(String hasInBoundApiKey) {
        this.hasInBoundApiKey = hasInBoundApiKey;
    }

    /**
     * Keeps the activity as the context for the adapter and for icon lookups in the workflow
     * handler.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Sends one screen-view hit to the application's shared analytics tracker each time the
     * fragment is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // [START shared_tracker]
        // Obtain the shared Tracker instance.
        Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        tracker.setScreenName("GroupLinkedTopicDetailFragment");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // [END shared_tracker]
    }

    /**
     * Start and stop are paired with the analytics activity reports so that session timing follows
     * this screen.
     */
    @Override
    public void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_group_topic_detail, container, false);
        return v;
    }

    /**
     * The bus is registered here, before any job is started, so no result event is missed.
     * onDestroyView unregisters it. The view setup needs getView, which is only set after
     * onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBuses.BUS_COMPONENTS.register(this);
        // Opened before passcodeIfImage is called at 217, which writes to it.
        passcodeOffIfImages =  getActivity().getSharedPreferences("passcodeOffIfImages", Context.MODE_PRIVATE);
        // Makes the first comment load scroll to the top.
        firstRun = true;
        initViews();
        bottomViews();
        getBaseActivity().clearNotificationPayload();
        passcodeIfImage("");
        // A "talkNotification" value of 1 cancels the notification with that same id. The value is
        // then reset to 0 so this runs only once per posted value.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int tempInt =prefs.getInt("talkNotification", 0);
        NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if(tempInt == 1){
            nm.cancel(tempInt);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("talkNotification", 0);
            // commit writes the value synchronously, so the reset is stored before anything reads
            // it again.
            editor.commit();
            getBaseActivity().clearNotificationPayload();
        }
    }

    /**
     * Stores temp under the "image" key. It is called with "image" when an attachment is opened,
     * and with "" on creation, resume and destroy.
     */
    public void passcodeIfImage(String temp) {
        SharedPreferences.Editor editor = passcodeOffIfImages.edit();
        editor.putString("image", temp);
        editor.commit();
    }

    /**
     * Runs on every return to this screen. It reloads the topic and the workflow buttons, and
     * clears the double-tap flag that the status buttons set.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Resize mode shrinks the window above the soft keyboard instead of covering the list.
        getBaseActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Clears a flag left set by a status action that never finished, so the buttons respond
        // again.
        setDuplicateRunChk(false);
        updateActionBar();
        loadTopicDetail();
        loadWorkflowList();
        // Clears the flag left by an attachment viewer, so it is set only while such a viewer is
        // open.
        if("image".equals(passcodeOffIfImages.getString("image", "")))
            passcodeIfImage("");
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    /**
     * Unregisters from the bus before the view goes away, so no event handler runs against a
     * missing view.
     */
    @Override
    public void onDestroyView() {
        passcodeIfImage("");
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items that earlier fragments added, so this screen shows no options-menu
        // entries.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sets the title and rightMenu from the flags and the loaded topic. For a home board whose
     * public view is "N", the inner block does not return, so the general rules below run
     * afterwards and can override what it set.
     */
    @Override
    public void updateActionBar() {

        // Memo mode always shows the memo title, whatever state the topic or board is in.
        if (isMemoMode()) {
            updateActionBarTitle("mn_memo");
            return;
        }
        if (mTopic == null) return;    // You can't do any action before topic load.
        // Hidden by default. Only the branches below that check confirmationYN can show it again.
        rightMenu.setVisibility(View.GONE);
        if (mHomeBoard) {
            // An empty public-view value on a home board gives an empty title and stops here.
            if (StringUtils.isEmpty(mTopic.getPublicView())) {
                updateActionBarTitle("", "");
                return;
            }
            if (mTopic.getPublicView().equals("Y")) {
                // A public topic always counts as folder 0, which the add, edit and status screens
                // later treat as public.
                mFolderBoardId = 0;
                if (mDefaultBoard)
                    updateActionBarTitle("mn_default");
                else
                    updateActionBarTitle("", mBoardTitle);
                return;
            }
            // Folder 0 only gets the board title. A non-zero folder also lets confirmationYN "Y"
            // show rightMenu.
            if (mFolderBoardId == 0 && mTopic.getPublicView().equals("N"))
                updateActionBarTitle("", mBoardTitle);
            else if (mFolderBoardId != 0 && mTopic.getPublicView().equals("N")) {
                updateActionBarTitle("", mBoardTitle);
                if(confirmationYN.equals("Y"))
                    rightMenu.setVisibility(View.VISIBLE);
                else
                    rightMenu.setVisibility(View.GONE);
            }

        }
        // General rules: a default board uses the "mn_default" title, folder 0 uses the board
        // title, and any other folder uses the board title plus rightMenu when the title is
        // non-empty and confirmationYN is "Y".
        if (mDefaultBoard)
            updateActionBarTitle("mn_default");
        else if (!mDefaultBoard && mFolderBoardId == 0)
            updateActionBarTitle("", mBoardTitle);
        else {
            updateActionBarTitle("", mBoardTitle);
            if (!StringUtils.isEmpty(mBoardTitle)) {
                if (confirmationYN.equals("Y"))
                    rightMenu.setVisibility(View.VISIBLE);
                else
                    rightMenu.setVisibility(View.GONE);
            }
        }
    }

    public void openLinkedTopic(int tid) {
        finish();
    }

    /**
     * Positions 0 and 1 pass null, which the overload below treats as a long press on the topic.
     * Higher positions are taken as Comment rows from the adapter.
     */
    @Override
    public boolean onItemLongClick(final AdapterView<?> adapterView, final SlideItemView slideItemView, final int position, final long id) {
        Comment item = null;

        if (position > 1) {
            item = (Comment) adapterView.getItemAtPosition(position);
        }
        return onItemLongClick(item);
    }

    /**
     * Always returns true, so the long press counts as handled. A null comment with a loaded topic
     * offers to copy the topic message in the selected language.
     */
    public boolean onItemLongClick(final Comment comment) {

        if (mTopic != null && comment == null) {
            final String text = mTopic.getMessage(getLangStrings(), getLanguagePackManager().getSelectedLanguage());
            showTextCopyOptions(text);
            return true;
        }

        // The current user's own comments, unless the system flag is "Y", get the owner menu,
        // which can remove a link. Every other comment gets only the copy option.
        if (comment != null && comment.getCreator().getId().equals(getUserEmail()) && !comment.getSysMsg().equals("Y")) {
            showCommentOwnerOptions(comment);
            return true;
        }

        final String text = comment.getDescription(getLangStrings(), getLanguagePackManager().getSelectedLanguage());
        showTextCopyOptions(text);
        return true;
    }

    /**
     * Two-item dialog: index 0 copies the text and index 1 cancels. The dialog closes after any
     * choice and ignores touches outside it.
     */
    void showTextCopyOptions(final String text) {
        String[] items = {getLocalizedString("txt_copy_text"), getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    copyComment(text);
                }
                dialog.dismiss();
            }
        });
        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Puts the text on the system clipboard as plain text labelled "text", replacing what was
     * there.
     */
    private void copyComment(final String text) {
        final FragmentActivity activity = getActivity();
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * A comment with linkedId 0 gets copy and cancel. A linked comment also gets "txt_link_delete"
     * at index 1, which unlinks it through deleteThreadComment.
     */
    void showCommentOwnerOptions(final Comment comment) {
        String[] items;
        if (comment.getLinkedId() == 0)
            items = new String[]{getLocalizedString("txt_copy_text"), getLocalizedString("btn_cancel")};
        else
            items = new String[]{getLocalizedString("txt_copy_text"), getLocalizedString("txt_link_delete"), getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (comment.getLinkedId() == 0) {
                    if (which == 0) {
                        copyComment(comment.getDescription(getLangStrings(), getLanguagePackManager().getSelectedLanguage()));
                    }
                } else {
                    if (which == 0) {
                        copyComment(comment.getDescription(getLangStrings(), getLanguagePackManager().getSelectedLanguage()));
                    } else if (which == 1) {
                        deleteThreadComment(comment);
                    }
                }
                dialog.dismiss();
            }
        });
        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Indexes depend on linkedId. For 0: index 0 deletes, 1 edits, 2 cancels. For any other value:
     * index 0 unlinks, 1 copies, 2 edits, 3 cancels.
     */
    void showCommentsOptions(final Comment comment) {
        String[] items;
        if (comment.getLinkedId() == 0)
            items = new String[]{getLocalizedString("btn_delete"), getLocalizedString("btn_edit"), getLocalizedString("btn_cancel")};
        else
            items = new String[]{getLocalizedString("txt_link_delete"),getLocalizedString("txt_copy_text"), getLocalizedString("btn_edit"), getLocalizedString("btn_cancel")};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (comment.getLinkedId() == 0) {
                    if (which == 0) {
                        deleteComment(String.valueOf(comment.getId()));
                    } else if (which == 1) {
                        editComment(comment);
                    }
                } else {
                    if (which == 0) {
                        deleteThreadComment(comment);
                    } else if (which == 1) {
                        copyComment(comment.getDescription(getLangStrings(), getLanguagePackManager().getSelectedLanguage()));
                    } else if (which == 2) {
                        editComment(comment);
                    }
                }
                dialog.dismiss();
            }
        });
        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * Unlinks a comment from the thread. It uses the thread-disconnect URL and sends "commentId",
     * while deleteComment sends "id" and "memoYN". The result arrives as a bus event.
     */
    private void deleteThreadComment(Comment comment) {
        showLoadingBar();
        final Map<String, String> values = new HashMap<String, String>();
        values.put("token", this.isMemoMode() ? getDfToken() : getToken());
        values.put("commentId", comment.getId() + "");
        values.put("appId", getPackageName());

        showLoadingBar();

        final CommentDeleteJob job = new CommentDeleteJob(getRequestUrl(R.string.url_msgboard_topic_thread_diss_connect, isMemoMode()), values);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Back press closes things in order: first the expanded button menu, then an open slide row.
     * Only when neither is open does the base decide whether the fragment finishes.
     */
    @Override
    public boolean isFinishEnabled() {

        if (mFABtn_1 != null && mFABtn_1.isExpanded()) {
            mFABtn_1.toggle();
            return false;
        }
        if (mCommentList != null && mCommentList.hasItemViewOpen()) {
            mCommentList.closeAnimation();
            return false;
        }

        return super.isFinishEnabled();
    }

    /**
     * Every tap first closes any open slide row. The view tag is cast to Comment, and only the
     * slide delete and edit cases use it.
     */
    @Override
    public void onControlClick(View v) {

        if (mCommentList != null) {
            mCommentList.closeAnimation();
        }

        final Comment option = (Comment) v.getTag();

        switch (v.getId()) {
            case R.id.msg_board_topic_comment_layout:

                break;
            case R.id.action_bar_title:
                // The topic list opens only when a StationHomeFragment sits below or runWigetChk
                // is set. Otherwise the tap does nothing.
                if (getBaseActivity().lastCutFragment() instanceof StationHomeFragment || runWigetChk) {
                    final GroupTopicListFragment fragment = new GroupTopicListFragment();
                    final Board b = new Board();
                    b.setId(mBoardId);
                    fragment.newGroupSwitchFolder(b);
                    addFragment(fragment, GroupTopicListFragment.TAG);
                }
                break;
            case R.id.msg_board_topic_comment_edit:

                // Opens the comment-add screen for this topic. Folder 0 marks it public; any other
                // folder passes a group built from mCurrantMyGroupId and the login name.
                final GroupTopicAddFragment fragment2 = new GroupTopicAddFragment();
                fragment2.setTopic(mTopic, MessageBoardAction.CommentAdd);
                fragment2.setMemoMode(this.isMemoMode());
                if (mFolderBoardId == 0) {
                    fragment2.setIsPublic(true);
                } else {
                    final PeopleGroup group = new PeopleGroup();
                    group.setId(mCurrantMyGroupId + "");
                    group.setLoginId(getUserName());
                    fragment2.setCurrentGroup(group);
                    fragment2.setIsPublic(false);
                }
                addFragment(fragment2, GroupTopicAddFragment.TAG);
                break;

            // Deletes the comment whose slide row was tapped, using the Comment stored as the view
            // tag.
            case R.id.list_item_slide_delete:
                deleteComment(String.valueOf(option.getId()));
                break;
            case R.id.list_item_slide_edit:

                final GroupTopicEditFragment fragment1 = new GroupTopicEditFragment();
                fragment1.setTargetFragment(this, 0);
                fragment1.setComment(option);
                if (mFolderBoardId == 0) {
                    fragment1.setIsPublic(true);
                } else {
                    final PeopleGroup group = new PeopleGroup();
                    group.setId(mCurrantMyGroupId + "");
                    group.setLoginId(getUserName());
                    fragment1.setCurrentGroup(group);
                    fragment1.setIsPublic(false);
                }
                addFragment(fragment1, GroupTopicEditFragment.TAG);
                break;


            case R.id.group_topic_preset_add_view:

                // The status list is public only when the folder is 0 and the topic's
                // public-view-update value is "N". Every other case passes the current group.
                // mTopic must already be loaded.
                final GroupTaskStatusListFragment fragment4 = new GroupTaskStatusListFragment();
                fragment4.setTargetFragment(this, 0);
                fragment4.setMemoMode(this.isMemoMode());
                if (mFolderBoardId == 0 && mTopic.getPublicViewUpdateYN().equals("N")) {
                    fragment4.setIsPublic(true);
                } else {
                    fragment4.setIsPublic(false);
                    final PeopleGroup group = new PeopleGroup();
                    group.setId(mCurrantMyGroupId + "");
                    group.setLoginId(getUserName());
                    fragment4.setCurrentGroup(group);
                }
                fragment4.setTopic(mTopic);
                fragment4.setBoardId(mBoardId);
                addFragment(fragment4, GroupTaskStatusListFragment.TAG);

                break;

            default:
                super.onControlClick(v);
                break;
        }
    }
    public void showDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Select One Name:-");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("Ava");
        arrayAdapter.add("Ben");
        arrayAdapter.add("Cleo");
        arrayAdapter.add("Dario");
        arrayAdapter.add("Elin");


        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                AlertDialog.Builder builderInner = new AlertDialog.Builder(getActivity());
                builderInner.setMessage(strName);
                builderInner.setTitle("Your Selected Item is");
                builderInner.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                    }
                });
                builderInner.show();
            }
        });
        builder.show();
    }
    /**
     * Wires the list, adapter and action-bar buttons once per view. It needs getView, so it runs
     * from onActivityCreated.
     */
    private void initViews() {
        final View view = getView();

        view.findViewById(R.id.msg_board_topic_comment_edit).setOnClickListener(getOnClickListener());

        mCommentList = (SlidePullToRefreshListView) view.findViewById(R.id.comment_list);
        mPresetImage = (ImageView) view.findViewById(R.id.group_topic_preset_add_view);
        final ImageButton button = (ImageButton) view.findViewById(R.id.action_cancel);
        button.setImageResource(R.drawable.button_selecter_arrow_left_icon);

        rightMenu = (ImageButton) view.findViewById(R.id.action_right_menu);
        rightMenu.setImageResource(R.drawable.button_selecter_action_recevie);
        // rightMenu opens the receiver list for the loaded topic, with this fragment as its
        // target.
        rightMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final PeopleProfileReceiveListFragment2 fragment = new PeopleProfileReceiveListFragment2();
                fragment.setTargetFragment(GroupLinkedTopicDetailFragment.this, 0x8001);
                fragment.setTopic(mTopic);
                addFragment(fragment, PeopleProfileReceiveListFragment2.TAG_STACKABLE);

            }
        });

        final List<Comment> _comments = new ArrayList<Comment>();
        // Starts with an empty list. The adapter's back-click callback opens a topic list searched
        // by the clicked tag.
        mAdapter = new GroupLinkedTopicDetailAdapter(this,
                mContext,
                _comments,
                getSmartDateFormat(),
                getLocalizedString("cm_name_format"),
                getThemeColor(),
                new AdapterBackClickListener() {
                    @Override
                    public void onBackClick(String tag) {
                        showTopicListFragment(tag);
                    }
                });

        // The adapter compares items against this login name.
        mAdapter.setCompareKey(getUserName());

        // Only pulling at the end triggers a refresh. The refresh marks the list to jump to its
        // last row once the comments reload.
        mCommentList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mCommentList.setAdapter(mAdapter);
        mCommentList.setOnSlideItemLongClickListener(this);
        mCommentList.setOnSlideScrollListener(new SlidePullToRefreshListView.OnSlideScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // While the list is dragged or flung, the menu and edit buttons each slide 400
                // pixels down. When idle, they animate back to the menu's scrollY. Earlier
                // animations are cancelled so a new state starts from the current position.
                if (mFABtn_1 != null && mEditItem != null) {
                    int defTransY = mFABtn_1.getScrollY();
                    // Slide the buttons away while scrolling and back when idle
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        mFABtn_1.animate().cancel();
                        mFABtn_1.animate().translationYBy(400);
                        mEditItem.animate().cancel();
                        mEditItem.animate().translationYBy(400);
                    }
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        mFABtn_1.animate().cancel();
                        mFABtn_1.animate().translationY(defTransY);
                        mEditItem.animate().cancel();
                        mEditItem.animate().translationY(defTransY);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });

        mCommentList.setOnItemClickListener(getOnItemClickListener());
        mCommentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<IndexerScrollListView> refreshView) {

                setLastItemPosionChk(true);
                loadTopicDetail();
            }
        });


        DisplayMetrics metrics = new DisplayMetrics();
        getBaseActivity()
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);
        // The screen density is passed to the adapter only when it is positive.
        final float dpi = metrics.density;

        if (dpi > 0) {
            mAdapter.setDpi(dpi);
        }

    }

    private FrameLayout mFabBackLay;
    private FloatingActionButton mEditItem;

    /**
     * Finds the floating buttons and the backdrop behind them. It runs after initViews, which
     * reads mEditItem in its scroll listener.
     */
    private void bottomViews() {
        final View view = getView();

        mFabBackLay = (FrameLayout) view.findViewById(R.id.bottom_fab_back_lay);
        mEditItem = (FloatingActionButton) view.findViewById(R.id.msg_board_topic_comment_edit);
        mFABtn_1 = (FloatingActionsMenu) view.findViewById(R.id.bottom_fab_right_more_btn);
        mFABtn_1.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            // Expanding the menu starts a fresh status action: cached tags, the static tag lists
            // and the chosen date are all cleared, and the backdrop is shown.
            @Override
            public void onMenuExpanded() {
                mTags.clear();
                mTagList = null;
                mTaggedList.clear();
                mData = "";
                mFabBackLay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                mFabBackLay.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Prefixes "#" to the tag so the opened topic list searches by hashtag.
     */
    public void showTopicListFragment(String title) {
        final GroupTopicListFragment fragment = new GroupTopicListFragment();
        fragment.setHashTagSearch("#" + title);
        addFragment(fragment, GroupTopicListFragment.TAG);
    }


    /**
     * Must be given a non-null topic. The board title and default flag are seeded from it until
     * the detail response arrives.
     */
    public void setTopic(final Topic topic, final boolean runWigetChk) {
        mTopic = topic;
        mBoardTitle = topic.getBoardTitle();
        mDefaultBoard = topic.isDefaultBoard();
        this.runWigetChk = runWigetChk;
    }

    public void setHomeFrom(boolean mFrom) { //set Public Folder Flag
        mHomeBoard = mFrom;
    }

    public void setGroupId(int id) {
        mFolderBoardId = id;
    }

    /**
     * Requests the topic by linkedId. The answer arrives as a TopicDetailResponse with action
     * LoadLinkedTopicDetail, which goes on to load the comments.
     */
    public void loadTopicDetail() {
        final Map<String, String> values = new HashMap<String, String>();
        values.put("token", this.isMemoMode() ? getDfToken() : getToken());
        values.put("id", String.valueOf(getLinkedId()));
        values.put("memoYN", this.isMemoMode() ? "Y" : "N");
        values.put("appId", getPackageName());

        showLoadingBar();
        final LinkedTopicDetailJob job = new LinkedTopicDetailJob(getRequestUrl(R.string.url_msgboard_topic_view, isMemoMode()), values);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Needs a loaded topic. The answer is handled in the LinkedCommentList case, which replaces
     * the adapter data.
     */
    public void loadCommentList() {
        if (mTopic == null) return;
        final Map<String, String> values = new HashMap<String, String>();
        values.put("token", this.isMemoMode() ? getDfToken() : getToken());
        values.put("id", String.valueOf(mTopic.getId()));
        values.put("memoYN", this.isMemoMode() ? "Y" : "N");
        values.put("appId", getPackageName());

        showLoadingBar();
        final LinkedCommentJob job = new LinkedCommentJob(getRequestUrl(R.string.url_msgboard_commnent_list, isMemoMode()), values);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }
    /**
     * Id of the comment that started CommentMore. After more comments are appended, the row with
     * this id is selected.
     */
    private int mCommentLid;

    /**
     * Throws NumberFormatException when lid is not an integer. The lid is stored before the
     * request so the append handler can scroll to that comment.
     */
    public void CommentMore(String lid) {
        if (mTopic == null) return;
        mCommentLid = Integer.parseInt(lid);
        final Map<String, String> values = new HashMap<String, String>();
        values.put("token", this.isMemoMode() ? getDfToken() : getToken());
        values.put("id", String.valueOf(mTopic.getId()));
        values.put("lid", lid);
        values.put("memoYN", this.isMemoMode() ? "Y" : "N");
        values.put("appId", getPackageName());

        showLoadingBar();
        final CommentJob job = new CommentJob(getRequestUrl(R.string.url_msgboard_commnent_list, isMemoMode()), values);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Deletes a comment by id. The DeleteComment case of the TopicDetailResponse handler shows a
     * toast and reloads the topic.
     */
    private void deleteComment(final String cid) {
        showLoadingBar();
        final Map<String, String> values = new HashMap<String, String>();
        values.put("token", this.isMemoMode() ? getDfToken() : getToken());
        values.put("id", cid);
        values.put("memoYN", this.isMemoMode() ? "Y" : "N");
        values.put("appId", getPackageName());

        showLoadingBar();
        final CommentDeleteJob job = new CommentDeleteJob(getRequestUrl(R.string.url_msgboard_commnent_delete, isMemoMode()), values);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Opens the edit screen with this fragment as its target. It uses the same public-or-group
     * rule as the add screen: folder 0 is public.
     */
    private void editComment(final Comment comment) {
        final GroupTopicEditFragment fragment1 = new GroupTopicEditFragment();
        fragment1.setTargetFragment(this, 0);
        fragment1.setComment(comment);
        fragment1.setMemoMode(this.isMemoMode());
        if (mFolderBoardId == 0) {
            fragment1.setIsPublic(true);
        } else {
            final PeopleGroup group = new PeopleGroup();
            group.setId(mCurrantMyGroupId + "");
            group.setLoginId(getUserName());
            fragment1.setCurrentGroup(group);
            fragment1.setIsPublic(false);
        }
        addFragment(fragment1, GroupTopicEditFragment.TAG);
    }

    /**
     * The status whose button was tapped last. It is kept for the date and tag-picker paths, which
     * post the comment later.
     */
    private WorkFlowStatus mStatus;
    private List<TagList> mTags = new ArrayList<TagList>();
    /**
     * Emails of the tagged people, joined by tagListResult. Because it is static, it is shared by
     * every instance of this fragment.
     */
    private static String[] mTagList;
    /**
     * Static, so the tagged people outlive a single instance. Entries are only appended until the
     * button menu expands and clears the list.
     */
    private static List<Recipient> mTaggedList = new ArrayList<Recipient>();
    private String mTagNameList = "";
    String mDisplayData = "";


    /**
     * Always uses getDfToken and the Df URL, even outside memo mode. The result arrives as a
     * WorkFlowResponse event.
     */
    private void loadWorkflowList() {

        showLoadingBar();
        final Map<String, String> values = new HashMap<String, String>();
        values.put("token", getDfToken());
        values.put("MLKey", Uri.encode(getActivity().getPackageName()));
        values.put("appId", getPackageName());

        final WorkflowStatusJob job = new WorkflowStatusJob(getRequestDfUrl(R.string.url_task_workflow), values);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }


    /**
     * Posts a comment that records the chosen status. mTopic must be loaded, and mData holds
     * either the picked date or an empty string.
     */
    private void addCommentByStatus(final WorkFlowStatus status) {
        String tagListStr;
        // Option "me" tags only the current user's email. Every other option tags the joined
        // mTagList.
        if ("me".equalsIgnoreCase(status.getOption())) {
            tagListStr = getSyvivanApplication().getUserEmailaddr();
        } else {
            tagListStr = tagListResult();
        }
        final Map<String, String> values = new HashMap<String, String>();
        values.put("memoYN", this.isMemoMode() ? "Y" : "N");
        values.put("token", this.isMemoMode() ? getDfToken() : getToken());
        values.put("fslinks", "");
        values.put("location", "");
        values.put("schedule", this.mData);
        // A null description sends empty text. Otherwise the text is the localized description, a
        // space, and the date part of mData with dashes turned to dots. Example: "<year>-03-07
        // 12:00:00" becomes "<year>.03.07". With no date, only the trailing space follows.
        String statusTxt =  status.getDescription() == null ? "" : getLocalizedString(status.getDescription()) + " " + (StringUtils.isEmpty(mData) ? "": mData.substring(0, mData.indexOf(" ")).replaceAll("-", "."));
        values.put("text", statusTxt);
        values.put("category_code", status.getCategoryCode());
        values.put("tagList", tagListStr);
        values.put("appId", getPackageName());

        // A preset status with an empty option sends no "status" key. In every other case, the
        // status id is sent when no date was picked, and an empty value when one was.
        if (!status.isPreset() || !TextUtils.isEmpty(status.getOption())) {

            if (StringUtils.isEmpty(this.mData))
                values.put("status", status.getId());
            else
                values.put("status", "");

        }
        values.put("statusTagList", tagListStr);
        values.put("id", String.valueOf(mTopic.getId()));

        final LinkedCommentAddJob job = new LinkedCommentAddJob(getBaseActivity(), getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), values, new ArrayList<Attachment>());
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Stores the status for later callbacks and returns on null. The topic's tags are merged into
     * the tag lists first, so existing members stay tagged.
     */
    private void createNewComment(final WorkFlowStatus status) {
        mStatus = status;
        if (status == null) {
            return;
        }

        if (mTopic != null && mTopic.getTagList() != null) {
            mTags.addAll(mTopic.getTagList());
            setPickedRecipient(getEditTagList(), 0);
        }

        // Only non-preset statuses with an option branch here. "me" and "cancel" post at once,
        // "date" waits for the date picker, and "tag" opens a people picker except in memo mode.
        // "link" and "addlink" open other screens and post nothing here. Any other option string
        // does nothing. Presets, and statuses without an option, post directly.
        if (!status.isPreset() && !TextUtils.isEmpty(status.getOption())) {

            if (status.getOption().equals("me") || status.getOption().equals("cancel"))
                addCommentByStatus(status);
            else if (status.getOption().equals("date")) {
                datePicker();
            } else if (status.getOption().equals("tag")) {

                if (isMemoMode()) {
                    addCommentByStatus(status);
                } else {
                    moveToTagPicker(123);
                }
            } else if (status.getOption().equals("link")) {

                // "link" opens the add screen for a new topic in the current group. Its back
                // listener closes this fragment.
                final PeopleGroup group = new PeopleGroup();
                group.setId(mCurrantMyGroupId + "");
                group.setLoginId(getUserName());

                GroupTopicAddFragment fragment2 = new GroupTopicAddFragment();
                fragment2.setBackListener(new BackListener3());
                fragment2.setTargetFragment(this, 0);
                fragment2.setBoardId(mBoardId);
                fragment2.setTopic(mTopic, MessageBoardAction.TopicAdd);
                fragment2.setMemoMode(isMemoMode());
                fragment2.setHasInBoundApiKey(getHasInBoundApiKey());
                fragment2.setCurrentGroup(group);
                addFragment(fragment2, GroupTopicAddFragment.TAG);
            } else if (status.getOption().equals("addlink")) {
                // "addlink" opens the thread list for this topic, where existing topics can be
                // linked.
                Board b = new Board();
                b.setId(mBoardId);
                GroupTopicListThreadFragment fragment2 = new GroupTopicListThreadFragment();
                fragment2.setThreadId(mTopic.getId());
                fragment2.setBoard(b);
                fragment2.setMemoMode(isMemoMode());
                addFragment(fragment2, GroupTopicListThreadFragment.TAG);
            }
        } else {
            addCommentByStatus(status);
        }
    }

    /**
     * Callback for the chosen people. New recipients are appended to mTaggedList, but mTagList is
     * rebuilt from this call's list only. mTagNameList gets their display names joined by commas,
     * so names A, B and C give "A,B,C". The comment is then posted with the stored status.
     */
    public void setNewPickedRecipient(
            final List<Recipient> recipientsPeople,
            int requestCode) {
        final List<String> tagStringList = new ArrayList<String>();
        mTagNameList = "";
        mTaggedList.addAll(recipientsPeople);
        for (int i = 0; i < recipientsPeople.size(); i++) {
            tagStringList.add(i, recipientsPeople.get(i).getEmail());
            mTagNameList += recipientsPeople.get(i).getDiaplayName();
            if (recipientsPeople.size() > i + 1) {
                mTagNameList += ",";
            }
        }
        mTagList = tagStringList.toArray(new String[tagStringList.size()]);

        addCommentByStatus(mStatus);
    }

    /**
     * Given to the add screen by the "link" option, so that screen's back action closes this
     * detail fragment.
     */
    public class BackListener3 implements BackClickListener {

        @Override
        public void onBackClick() {
            finish();
        }
    }

    /**
     * Passes the currently tagged people as preselected members. An organisation picker is used
     * when the theme's orgYN is "Y" and the folder is 0; otherwise a picker scoped to the current
     * group is used. requestCode is passed on as the target request code.
     */
    void moveToTagPicker(int requestCode) {
        TagPeopleList personalContactList = new TagPeopleList();
        personalContactList.setTagPeople(mTaggedList);

        Theme theme = getBaseActivity().getThemeManager().get();

        if (theme != null && theme.getOrgYN().equals("Y") && mFolderBoardId == 0) {
            final PeoplePickerOrganFragment fragment = new PeoplePickerOrganFragment();
            fragment.setTargetFragment(this, requestCode);
            fragment.setEdit();
            fragment.setContactAction(ContactAction.PickPeopleLinkedGroupTaskTag);
            fragment.setTagMemberList(personalContactList);
            addFragment(fragment, PeoplePickerOrganFragment.TAG);
        } else {
            PeopleGroup group = new PeopleGroup();
            group.setId(mCurrantMyGroupId + "");
            group.setLoginId(getUserName());
            final PeoplePickerFragment fragment = new PeoplePickerFragment();
            fragment.setTargetFragment(this, requestCode);
            fragment.setEdit();
            fragment.setContactAction(ContactAction.PickPeopleLinkedGroupTaskTag);
            fragment.setPeopleGroup(group);
            fragment.setTagMemberList(personalContactList);
            addFragment(fragment, PeoplePickerFragment.TAG);
        }
    }

    /**
     * Today's date, used as the picker's starting value.
     */
    int year;
    int month;
    int day;

    /**
     * The picked date as "yyyy-MM-dd 12:00:00", or empty when none was picked. Its emptiness
     * decides both the status key and the text in addCommentByStatus.
     */
    String mData = "";
    /**
     * True when the current user is among the topic's tagged members. It is recomputed by each
     * detail response whose topic has a category code and a tag list.
     */
    private boolean mMyWorkYn = false;

    /**
     * Shows a date picker that starts at today. Picking a date posts the comment through
     * dateSetListener.
     */
    private void datePicker() {
        // Use the current date as the default date in the date picker
        GregorianCalendar calendar = new GregorianCalendar();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getBaseActivity(),
                dateSetListener, year, month, day);
        datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing without a date clears the double-tap flag, so the status buttons work
                // again.
                if (StringUtils.isEmpty(mData))
                    setDuplicateRunChk(false);
            }
        });
        datePickerDialog.show();
    }

    /**
     * The month from the picker is zero-based, so 1 is added before padding: month index 2 and day
     * 7 give "03" and "07". Country "kr" or "cn" shows year.month.day, and other countries show
     * month.day.year. The stored value always uses a fixed 12:00:00 time.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {

            String _year = String.valueOf(selectedYear);
            String _month = "";
            String _day = "";
            monthOfYear = monthOfYear + 1;
            if (monthOfYear < 10) {
                _month = "0" + monthOfYear;
            } else {
                _month = String.valueOf(monthOfYear);
            }
            if (dayOfMonth < 10) {
                _day = "0" + dayOfMonth;
            } else {
                _day = String.valueOf(dayOfMonth);
            }
            Locale l = getLocale();

            if (l.getCountry().equalsIgnoreCase("kr") || l.getCountry().equalsIgnoreCase("cn"))
                mDisplayData = _year + "." + _month + "." + _day;
            else
                mDisplayData = _month + "." + _day + "." + _year;

            mData = _year + "-" + _month + "-" + _day + " 12:00:00";
            addCommentByStatus(mStatus);
        }
    };

    /**
     * Joins the static email array with commas, so emails u1 and u2 give "u1,u2". It returns an
     * empty string whenever mTaggedList is empty, whatever mTagList holds.
     */
    public static String tagListResult() {
        String[] transferedList = mTagList;
        String result = "";
        int size = mTaggedList.size();
        if (size > 0) {
            for (int i = 0; i < transferedList.length; i++) {
                result += transferedList[i];
                if (i < transferedList.length - 1) {
                    result += ",";
                }
            }
        }
        return result;
    }

    /**
     * Turns each cached TagList into a Recipient. The display name uses the "cm_name_format"
     * pattern, and the member id is both the second constructor argument and the id.
     */
    public List<Recipient> getEditTagList() {
        List<Recipient> recipients = new ArrayList<Recipient>();
        for (int i = 0; i < mTags.size(); i++) {
            Recipient rec = new Recipient(mTags.get(i).getDisplayName(getLocalizedString("cm_name_format")), mTags.get(i).getMemberId());
            rec.setId(mTags.get(i).getMemberId());
            recipients.add(rec);
        }
        return recipients;
    }

    /**
     * Appends the given recipients to mTaggedList and replaces mTagList with their emails. It
     * posts nothing, unlike setNewPickedRecipient.
     */
    public void setPickedRecipient(
            final List<Recipient> recipientsPeople,
            int requestCode) {
        final List<String> tagStringList = new ArrayList<String>();
        mTaggedList.addAll(recipientsPeople);

        for (int i = 0; i < recipientsPeople.size(); i++) {
            tagStringList.add(i, recipientsPeople.get(i).getEmail());
        }
        mTagList = tagStringList.toArray(new String[tagStringList.size()]);
    }

    /**
     * A workflow result that arrived before the topic. It is replayed by the LoadLinkedTopicDetail
     * case once mTopic is set.
     */
    private WorkFlowResponse mPendingWorkFlow;

    /**
     * Builds the status buttons from the workflow response and the topic's status and category.
     * With no topic yet, the response is parked and the method returns.
     */
    public void onEventMainThread(final WorkFlowResponse response) {
        dismissLoadingBar();
        if (response == null) {
            return;
        }
        if (mTopic == null) {
            mPendingWorkFlow = response;
            return;
        }
        mPendingWorkFlow = null;
        String mstatus = mTopic.getStatus();
        String categoryCode = mTopic.getCategoryCode();
        List<WorkFlowStatus> workFlowStatusTempList = new ArrayList<WorkFlowStatus>();
        Map<String, List<WorkFlowStatus>> workFlowStatusList = new HashMap<String, List<WorkFlowStatus>>();
        List<WorkFlowStatus> commonFlow = new ArrayList<WorkFlowStatus>();

        if (response.getWorkFlow() != null)
            workFlowStatusList.putAll(response.getWorkFlow());
        if (response.getCommonFlow() != null)
            commonFlow.addAll(response.getCommonFlow());
        if (response.getAllWorkFlow() != null)
            workFlowStatusTempList.addAll(response.getAllWorkFlow());

        List<WorkFlowStatus> workFlowStatusList2 = new ArrayList<WorkFlowStatus>();
        // When the full list is non-empty and the topic status is empty or one of "0", "3" or "4",
        // the entries marked "start" and the entries with a login id are used. Otherwise, when the
        // status is not "4", the entries for the topic's category are used, each stamped with that
        // category code.
        if (workFlowStatusTempList.size() > 0 && (StringUtils.isEmpty(mstatus) || "0".equalsIgnoreCase(mstatus) || "4".equalsIgnoreCase(mstatus) || "3".equalsIgnoreCase(mstatus))) {
            for (WorkFlowStatus stus : workFlowStatusTempList) {
                if ("start".equalsIgnoreCase(stus.getStartEnd())) {
                    workFlowStatusList2.add(stus);
                }
                else if (!TextUtils.isEmpty(stus.getLoginId())) {
                    workFlowStatusList2.add(stus);
                }
            }
        } else if (workFlowStatusList.size() > 0 && workFlowStatusList.get(categoryCode) != null && !"4".equalsIgnoreCase(mstatus)) {
            for (WorkFlowStatus stus : workFlowStatusList.get(categoryCode)) {
                stus.setCategoryCode(categoryCode);
                workFlowStatusList2.add(stus);
            }
        }
        // Common entries are all added when statuses were found, the category is non-empty and the
        // status is neither "3" nor "4". Otherwise only the common entries marked "start" are
        // added. Example: status "1" with category entries keeps them all and adds every common
        // entry.
        if (commonFlow.size() > 0) {
            if (workFlowStatusList2.size() > 0 && !StringUtils.isEmpty(categoryCode) && !"4".equalsIgnoreCase(mstatus) && !"3".equalsIgnoreCase(mstatus))
                workFlowStatusList2.addAll(commonFlow);
            else {
                for (WorkFlowStatus stus : commonFlow) {
                    if ("start".equalsIgnoreCase(stus.getStartEnd())) {
                        workFlowStatusList2.add(stus);
                    }
                }
            }
        }
        // This handler runs after every resume, so the old buttons are removed first. Without this
        // step the menu would hold duplicates.
        for (final FloatingActionButton button : buttons) {
            mFABtn_1.removeButton(button);
        }
        buttons.clear();
        for (final WorkFlowStatus data : workFlowStatusList2) {
            final FloatingActionButton button = new FloatingActionButton(getApplicationContext());
            if (!StringUtils.isEmpty(data.getImage()))
                try {
                    // The icon is looked up as a drawable resource by the status's image name in
                    // this package.
                    button.setIcon(mContext.getResources().getIdentifier(data.getImage(), "drawable", mContext.getPackageName()));
                } catch (Exception e) {
                    // the button is shown without an icon
                }
            button.setTitle(getLocalizedString(data.getDescription()));
            button.setColorNormal(getResources().getColor(R.color.fab_sub_color_d));
            button.setColorPressed(getResources().getColor(R.color.fab_sub_color_p));
            button.setSize(FloatingActionButton.SIZE_MINI);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against double taps. The flag is cleared again by AddLinkedComment,
                    // by AddError, when the date picker closes without a date, and on every
                    // onFragmentResume.
                    if (isDuplicateRunChk())
                        return;
                    setDuplicateRunChk(true);
                    createNewComment(data);
                }

            });
            buttons.add(button);
            mFABtn_1.addButton(button);
        }
        if ((!response.isChargeOnlyChk(mTopic.getCategoryCode(), mTopic.getStatus()) || !mMyWorkYn)
                && response.isChargeOnlyChk(mTopic.getCategoryCode(), mTopic.getStatus())) {
            isMemoMode();
        }
    }

    /**
     * Posted to the list's queue so the selection is applied after the adapter change has been
     * laid out.
     */
    public void setListSelection(final int selection) {
        mCommentList.post(new Runnable() {
            @Override
            public void run() {
                IndexerScrollListView l = mCommentList.getRefreshableView();
                l.setSelection(selection);
            }
        });
    }

    /**
     * Ignored unless this fragment is on top, so a hidden instance does not react to comment
     * events.
     */
    public void onEventMainThread(final TopicCommentResponse response) {
        if (!sitsOnTop())
            return;
        MessageBoardAction action = response.getAction();
        dismissLoadingBar();
        switch (action) {
            // Replaces the topic's comments and refreshes the adapter. After a pull from the end
            // it jumps to the last row; otherwise only the first load after view creation scrolls
            // to row 0.
            case LinkedCommentList:
                mTopic.setComments(response.getItems());
                mHasmore = response.isHasMore();
                mAdapter.setDataSource(mTopic, mFolderBoardId, mHasmore);
                mAdapter.notifyDataSetChanged();
                if (isLastItemPosionChk()) {
                    setLastItemPosionChk(false);
                    setListSelection(mAdapter.getCount() - 1);
                }else{
                    if (firstRun) {
                        firstRun = false;
                        setListSelection(0);
                    }
                }
                break;
            // Appends the extra comments, then selects the row whose id matches the one that
            // CommentMore was called with. If several rows match, the last one wins.
            case MoreLinkedCommentList:
                final List<Comment> itemsa = new ArrayList<Comment>();
                itemsa.addAll(response.getItems());

                mHasmore = response.isHasMore();
                mAdapter.appendDataSource(itemsa, mHasmore);
                mAdapter.notifyDataSetChanged();
                for (int i = 0; mAdapter.getCount() > i; i++) {
                    Comment item = mAdapter.getItem(i);

                    if (mCommentLid == item.getId()) {
                        setListSelection(i);
                    }
                }
                break;
            // A failed add clears the double-tap flag, so the user can try again.
            case AddError:
                dismissLoadingBar();
                setDuplicateRunChk(false);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the comment handler, this one runs whether or not the fragment is on top.
     */
    public void onEventMainThread(final TopicDetailResponse response) {
        MessageBoardAction action = response.getAction();
        dismissLoadingBar();
        switch (action) {
            case LoadLinkedTopicDetail:

                List<Comment> comments = new ArrayList<Comment>();
                // Ends the pull-to-refresh animation started by a pull from the end.
                mCommentList.onRefreshComplete();
                mTopic = response.getItem();
                // Throws NumberFormatException when the response board id is not numeric. The
                // folder id is taken from it only while still unset (-1).
                mBoardId = Integer.parseInt(response.getBoardId());

                if (mFolderBoardId < 0)
                    mFolderBoardId = Integer.parseInt(response.getBoardId());
                if (mFolderBoardId == 0) {
                    mCurrantMyGroupId = Integer.parseInt(response.getBoardId());
                } else {
                    mCurrantMyGroupId = mFolderBoardId;
                }

                // Once the board is default, the response no longer changes the title or the flag.
                if (!mDefaultBoard) {
                    mBoardTitle = response.getBoardTitle();
                    mDefaultBoard = response.isDefaultBoard();
                }
                confirmationYN = mTopic.getConfirmationYN();
                // The user counts as assigned if any tagged member id equals the login name. The
                // loop stops at the first match, and without a match the flag ends false.
                if (!StringUtils.isEmpty(mTopic.getCategoryCode()) && mTopic.getTagList() != null)
                    for (TagList p : mTopic.getTagList()) {
                        if (p.getMemberId().equals(getUserName())) {
                            mMyWorkYn = true;
                            break;
                        } else
                            mMyWorkYn = false;
                    }
                updateActionBar();
                // Replays a workflow result that arrived first, now that mTopic is available.
                if (mPendingWorkFlow != null)
                    onEventMainThread(mPendingWorkFlow);
                loadCommentList();
                break;

            // A successful add closes the button menu, clears the double-tap flag and reloads the
            // topic, which in turn reloads the comments.
            case AddLinkedComment:
                setDuplicateRunChk(false);
                if (mFABtn_1 != null && mFABtn_1.isExpanded())
                    mFABtn_1.toggle();
                showShortToast(getLocalizedString("toast_msgboard_comment_created"));
                loadTopicDetail();
                break;

            case DeleteComment:
                showShortToast(getLocalizedString("toast_msgboard_comment_deleted"));
                loadTopicDetail();
                break;

            default:
                break;
        }
    }

    /**
     * Reloads the topic after a group-like config event whose response parses as OK.
     */
    public void onEventMainThread(final EventBuses.EventConfig event) {
        // Reload the topic after a successful config event of type 4220
        if (event.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_GROUP_LIKE && JSONParser.parse(event.getResponse(), BaseResponse.class).isOK()) {
            loadTopicDetail();
        }
    }

    /**
     * Sends the like flag for a topic. It uses JobRunner.run directly instead of
     * runIfConnectedToNetwork.
     */
    public void likeTopicJob(final int currentTopicId, final String likeYN) {
        final Map<String, String> values = new HashMap<String, String>();
        values.put("token", this.isMemoMode() ? getDfToken() : getToken());
        values.put("id", currentTopicId + "");
        values.put("likeYN", likeYN);
        JobRunner.run(new GroupLikeJob(getRequestUrl(R.string.url_groups_like, isMemoMode()), values));
    }

    /**
     * Restarts the looping indicator animation and shows the bottom loading bar with the localized
     * loading text. It needs the fragment's view to exist.
     */
    @Override
    public void showLoadingBar() {
        final View v = getView();
        final View loadingBar = v.findViewById(R.id.comment_loading_bar_bottom);
        final View loadingIndicator = loadingBar.findViewById(R.id.global_loading_indicator);
        final TextView loadingText = (TextView) loadingBar.findViewById(R.id.global_loading_bar_bottom_text);

        AnimationDrawable animation = (AnimationDrawable) loadingIndicator.getBackground();
        animation.setVisible(true, true);
        animation.setOneShot(false);
        animation.start();

        loadingText.setText(getLocalizedString("cm_loading")); //change loading text

        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bottom loading bar if it is in the layout. Every event handler calls it before
     * doing anything else.
     */
    @Override
    public void dismissLoadingBar() {
        final View v = getView().findViewById(R.id.comment_loading_bar_bottom);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    public interface BackDetailListener {
        public void onBackClick();
    }

    public interface BackClickListener {
        public void onBackClick();
    }

    /**
     * Opens the image pager over the given attachments, starting at focusedIndex.
     */
    public void showAttachmentsOnViewPager(final List<Attachment> attachmentList, final int focusedIndex) {
        final GroupImagePagerViewFragment imageViewer;
        imageViewer = new GroupImagePagerViewFragment();
        imageViewer.setInattachments(attachmentList);
        imageViewer.setAttachmentIndex(focusedIndex);
        addFragment(imageViewer, GroupImagePagerViewFragment.TAG);
    }

    public class Hashtag extends ClickableSpan {
        Context context;
        TextPaint textPaint;

        public Hashtag(Context context) {
            this.context = context;
        }

        /**
         * Draws the span in a fixed opaque blue, RGB 33, 138, 254, which replaces the link colour
         * set just before.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            textPaint = ds;
            ds.setColor(ds.linkColor);
            ds.setARGB(255, 33, 138, 254);
        }

        @Override
        public void onClick(View widget) {
            final TextView tv = (TextView) widget;
            final Spanned s = (Spanned) tv.getText();
            int start = s.getSpanStart(this);
            int end = s.getSpanEnd(this);
            String theWord = s.subSequence(start + 1, end).toString();
        }
    }

    private Attachment mAttachmentToSave;

    /**
     * Uses the last path segment of the content id as a file name when the attachment has none. It
     * downloads the file with a progress dialog and marks the "image" preference until the next
     * resume.
     */
    public void showAttachmentFile(final View view, final Attachment attachment) {  // show Attachment file
        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(attachment.getName())) {
            Uri uri = Uri.parse(attachment.getContentId());
            attachment.setName(uri.getLastPathSegment());
        }
        final BaseActivity activity = getBaseActivity();
        final ProgressDialog dialog = new ProgressDialog(activity);

        final FileFetcherTask task = new FileFetcherTask(this, attachment.getContentId(), dialog);
        task.setProgessTitle(getLocalizedString("cm_loading"));
        task.setFileSize(attachment.getSize());
        task.setFileName(attachment.getName());
        task.setErrorMessage(getLocalizedString("1"));
        task.execute();
        passcodeIfImage("image");
    }

    /**
     * Request code given to the folder picker, so its result can be told apart.
     */
    public static final int REQUEST_CODE_PICK_FOLDER = 16;

    /**
     * Remembers the attachment for save, then opens the storage folder picker in upload mode with
     * the file name filled in.
     */
    public void saveAttachmentFile(final View view, final Attachment attachment) { // show Attachment and save in cloud
        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(attachment.getName())) {
            Uri uri = Uri.parse(attachment.getContentId());
            attachment.setName(uri.getLastPathSegment());
        }

        final FileStoragePickerFragement fragment = new FileStoragePickerFragement();
        fragment.setTargetFragment(this, REQUEST_CODE_PICK_FOLDER);
        fragment.setActionType(WebDavActionType.UPLOAD);
        fragment.setFileName(attachment.getName());
        addFragment(fragment, FileStoragePickerFragement.TAG);
    }


    /**
     * Offers two choices: view, which downloads as showAttachmentFile does, and save, which opens
     * the folder picker. This picker gets no file name. The popup hides after any choice and is
     * returned to the caller.
     */
    public CustomPopupWindow showOptionsForViewableFile(final View view, final Attachment attachment) {
        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(attachment.getName())) {
            Uri uri = Uri.parse(attachment.getContentId());
            attachment.setName(uri.getLastPathSegment());
        }

        final String options[] = new String[]{getLocalizedString("btn_view"), getLocalizedString("btn_save")};
        final BaseActivity activity = getBaseActivity();
        final CustomPopupWindow popup = new CustomPopupWindow(activity, options);

        popup.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {
            @Override
            public void onItemClick(final CustomPopupWindow window, final int position, final long id) {
                switch (position) {
                    case 0:
                        final ProgressDialog dialog = new ProgressDialog(activity);
                        final FileFetcherTask task = new FileFetcherTask(GroupLinkedTopicDetailFragment.this, attachment.getContentId(), dialog);
                        task.setProgessTitle(getLocalizedString("cm_loading"));
                        task.setFileSize(attachment.getSize());
                        task.setFileName(attachment.getName());
                        task.setErrorMessage(getLocalizedString("1"));
                        task.execute();
                        passcodeIfImage("image");
                        break;
                    case 1:
                        final FileStoragePickerFragement fragment = new FileStoragePickerFragement();
                        fragment.setTargetFragment(GroupLinkedTopicDetailFragment.this, REQUEST_CODE_PICK_FOLDER);
                        fragment.setActionType(WebDavActionType.UPLOAD);
                        addFragment(fragment, FileStoragePickerFragement.TAG);
                        break;
                    default:
                        break;
                }
                window.hide();
            }
        });
        popup.show(view);
        return popup;
    }

    /**
     * Offers only save. Any tap on the popup opens the folder picker for the remembered
     * attachment.
     */
    public CustomPopupWindow showOptionsForNonViewableFile(final View view, final Attachment attachment) {
        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(attachment.getName())) {
            Uri uri = Uri.parse(attachment.getContentId());
            attachment.setName(uri.getLastPathSegment());
        }

        final String options[] = new String[]{getLocalizedString("btn_save")};
        final BaseActivity activity = getBaseActivity();
        final CustomPopupWindow popup = new CustomPopupWindow(activity, options);

        popup.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {
            @Override
            public void onItemClick(final CustomPopupWindow window, final int position, final long id) {

                final FileStoragePickerFragement fragment = new FileStoragePickerFragement();
                fragment.setTargetFragment(GroupLinkedTopicDetailFragment.this, REQUEST_CODE_PICK_FOLDER);
                fragment.setActionType(WebDavActionType.UPLOAD);
                addFragment(fragment, FileStoragePickerFragement.TAG);


                window.hide();
            }
        });
        popup.show(view);
        return popup;
    }

    /**
     * Uploads the remembered attachment into currentDirectory over WebDAV. The storage token is
     * sent as a cookie and the user's credentials are attached. It does nothing when there is no
     * attachment or the directory is null or empty.
     */
    public void save(final String currentDirectory) {

        log("save (String currentDirectory)");
        if (mAttachmentToSave != null && currentDirectory != null) {

            if (TextUtils.isEmpty(currentDirectory)) {
                return;
            }

            final Map<String, String> header = new HashMap<String, String>();
            header.put("Cookie", "MLSTORAGE=" + getDfToken());

            final ProgressDialog dialog = new ProgressDialog(getActivity());
            final FileFetcherAndUploadTask task = new FileFetcherAndUploadTask(
                    mAttachmentToSave.getContentId(),
                    currentDirectory,
                    new WebDAVOperation(header, getUsernamePasswordCredentials()),
                    dialog,
                    this);
            task.setFileSize(mAttachmentToSave.getSize());
            task.execute();
        }
    }

    /**
     * Returns false for every slide row.
     */
    @Override
    public boolean hasAuthority(AdapterView<?> adapterView, SlideItemView slideItemView, int position, long id) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

}
