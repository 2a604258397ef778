/*
 * Shows one notice with its comments in a list, fetches the full notice over the network and lets
 * the user view or save its attachments. setTopic must supply a notice before onActivityCreated,
 * because loadTopicDetail sends only that notice's id and the full item comes back as a
 * NoticeDetailResponse event that replaces mTopic and refills the adapter. Each attachment method
 * records mAttachmentToSave, and save(currentDirectory) later reads it to fetch the file and
 * upload it over WebDAV. A private preference key "image" is set to "image" while a file fetch is
 * started and reset to empty on creation, on resume and when the view is destroyed.
 */
package com.syvivan.syvivan.component.notice.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.activity.BaseActivity;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.FileFetcherAndUploadTask;
import com.syvivan.syvivan.common.job.FileFetcherTask;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.filestorage.fragment.FileStoragePickerFragement;
import com.syvivan.syvivan.component.filestorage.webdav.WebDAVOperation;
import com.syvivan.syvivan.component.filestorage.webdav.WebDavActionType;
import com.syvivan.syvivan.component.groups.fragment.GroupImagePagerViewFragment;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.view.CustomPopupWindow;
import com.syvivan.syvivan.component.notice.adapter.NoticeBoardDetailAdapterTwo;
import com.syvivan.syvivan.component.notice.job.NoticeDetailJob;
import com.syvivan.syvivan.component.notice.model.Comment;
import com.syvivan.syvivan.component.notice.model.MessageBoardAction;
import com.syvivan.syvivan.component.notice.model.Notice;
import com.syvivan.syvivan.component.notice.model.NoticeDetailResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeDetailFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemLongClickListener {
    public final static String TAG = NoticeDetailFragment.class.getName();
    /**
     * Passed to the folder picker through setTargetFragment, so a picked folder can be matched to
     * this fragment.
     */
    public static final int REQUEST_CODE_PICK_FOLDER = 24;
    /**
     * Created in initViews during onActivityCreated, which runs before onFragmentResume and before
     * any response event can refill it.
     */
    private NoticeBoardDetailAdapterTwo mAdapter;
    private ListView mCommentList;
    /**
     * Starts as the notice handed to setTopic and is replaced by the server's full copy when the
     * detail response arrives.
     */
    private Notice mTopic;
    private boolean mDefaultBoard;

    private Context mContext;
    /**
     * Last attachment the user opened a menu for, viewed or chose to save; each attachment method
     * overwrites it and save() uploads whatever it holds.
     */
    private Attachment mAttachmentToSave;
    /**
     * Private preferences file whose "image" key flags that a file view was launched from here.
     */
    private SharedPreferences passcodeOffIfImages;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so initViews can give the adapter a context.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends one screen-view hit to the app tracker each time the fragment is created.
        Tracker t = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        t.setScreenName("NoticeDetailFragment");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so analytics sees the activity's visible span.
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_board_topic_detail, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before loadTopicDetail so the response event cannot arrive while this
        // fragment is not yet a subscriber.
        EventBuses.BUS_COMPONENTS.register(this);
        // Must be fetched before passcodeIfImage below, which writes into it.
        passcodeOffIfImages = getActivity().getSharedPreferences(("passcodeOffIfImages"), Context.MODE_PRIVATE);
        // Builds the adapter before the request is sent, because the response handler feeds it
        // directly.
        initViews();
        showLoadingBar();
        loadTopicDetail();
        getBaseActivity().clearNotificationPayload();
        passcodeIfImage("");
        // If the stored "talkNotification" value is 1, the notification with id 1 is cancelled and
        // the value reset to 0; any other value leaves notifications untouched.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int id = preferences.getInt("talkNotification",0);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if(id == 1){
            notificationManager.cancel(id);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("talkNotification", 0);
            // commit writes synchronously, so the reset is stored before the payload is cleared
            // again.
            editor.commit();
            getBaseActivity().clearNotificationPayload();
        }
    }

    /**
     * Writes the flag with a synchronous commit; "image" marks a started file view and "" clears
     * it.
     */
    public void passcodeIfImage(String image){
        SharedPreferences.Editor editor = passcodeOffIfImages.edit();
        editor.putString("image",image);
        editor.commit();
    }
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        updateActionBar();
        // Invalidates the list so rows are rebuilt, for example with theme or date text that
        // changed while another screen was shown.
        mAdapter.notifyDataSetInvalidated();
        // The flag lasts only from starting a file fetch until this fragment resumes, then it is
        // cleared.
        if ("image".equals(passcodeOffIfImages.getString("image", ""))) {
            passcodeIfImage("");
        }
    }

    @Override
    public void onFragmentStop() {
        super.onFragmentStop();
    }

    @Override
    public void onDestroyView() {
        // Clears the flag and stops bus delivery before the view goes away, so no response event
        // reaches a destroyed list.
        passcodeIfImage("");
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items other fragments added, leaving this screen with no menu actions of its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("mn_home_notice");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, SlideItemView footer, int position, long id) {
        // Consumes every long press without other action, so no default long-click behaviour
        // follows.
        return true;
    }

    @Override
    public boolean hasAuthority(AdapterView<?> parent, SlideItemView footer, int position, long id) {
        // Decides whether the slide-out delete control appears: row 1 and comments created by
        // another user get none. For row 3 whose creator id equals getUserName(), the delete view
        // is tagged with that comment and wired to the shared click listener, then true is
        // returned.
        Comment comment = (Comment) parent.getItemAtPosition(position);

        if (position == 1 || !getUserName().equals(comment.getCreator().getId())){
            return false;
        }

        View itemslide = footer.findViewById(R.id.list_item_slide_delete);
        // The tag tells the shared click handler which comment the delete belongs to.
        itemslide.setTag(comment);
        itemslide.setOnClickListener(getOnClickListener());
        return true;
    }
   @Override
   public void onControlClick(View view){
       super.onControlClick(view);
   }

    private void initViews() {
        mCommentList = (ListView) getView().findViewById(R.id.comment_list);
        // Starts empty; rows appear once the detail response calls setDataSource.
        mAdapter = new NoticeBoardDetailAdapterTwo(this, mContext, new ArrayList<>(), getSmartDateFormat(), getLocalizedString("cm_name_format"), getThemeColor());
        // The current user name is the key the adapter compares rows against.
        mAdapter.setCompareKey(getUserName());
        mCommentList.setAdapter(mAdapter);
        mCommentList.setOnItemClickListener(getOnItemClickListener());
    }

    public void setTopic(Notice topic) {
        this.mTopic = topic;
    }

    /**
     * Without a topic there is no id to ask for, so nothing is sent and the loading bar stays
     * shown.
     */
    public void loadTopicDetail() {
        if (mTopic == null) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("token", getToken());
        param.put("id", String.valueOf(mTopic.getId()));
        param.put("appId", getPackageName());
        NoticeDetailJob job = new NoticeDetailJob(getRequestUrl(R.string.url_notice_view), param);
        // The job's result returns asynchronously as a NoticeDetailResponse event handled below.
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Called by the event bus on the main thread; only LoadTopicDetail is acted on and other
     * actions are ignored.
     */
    public void onEventMainThread(NoticeDetailResponse response) {

        MessageBoardAction action = response.getAction();
        switch (action) {
            case LoadTopicDetail:
                dismissLoadingBar();
                mTopic = response.getItem();
                // Stored from the response alongside the refreshed notice.
                mDefaultBoard = response.isDefaultBoard();
                log("mTopic: " + mTopic.toString());
                updateActionBar();
                // The adapter takes the whole notice and builds its rows from it.
                mAdapter.setDataSource(mTopic);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Opens a pager over the given attachments, starting at attachmentIndex.
     */
    public void showAttachmentsOnViewPager(List<Attachment> inattachments, int attachmentIndex) {
        GroupImagePagerViewFragment fileViewFragment = new GroupImagePagerViewFragment();
        fileViewFragment.setInattachments(inattachments);
        fileViewFragment.setAttachmentIndex(attachmentIndex);
        addFragment(fileViewFragment, GroupImagePagerViewFragment.TAG);
    }

    public void showAttachmentFile(View attachmentBtn, Attachment attachment) {

        mAttachmentToSave = attachment;
        if (TextUtils.isEmpty(attachment.getName())) {
            // A missing name is taken from the content id's last path segment, so a content id
            // ending in "/files/report.pdf" gives "report.pdf".
            attachment.setName(Uri.parse(attachment.getContentId()).getLastPathSegment());
        }
        BaseActivity activity = getBaseActivity();
        ProgressDialog progressDialog = new ProgressDialog(activity);
        FileFetcherTask fetcherTask = new FileFetcherTask(this, attachment.getContentId(), progressDialog);
        fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
        fetcherTask.setFileSize(attachment.getSize());
        fetcherTask.setFileName(attachment.getName());
        fetcherTask.setErrorMessage(getLocalizedString("1"));
        // Fetches the file with a progress dialog titled by "cm_loading", using the size and name
        // set above.
        fetcherTask.execute();
        // Set after the fetch starts, so onFragmentResume can clear it when the user returns.
        passcodeIfImage("image");

    }

    public void saveAttachmentFile(View attachmentBtn, Attachment attachment) {
        mAttachmentToSave = attachment;

        if (TextUtils.isEmpty(attachment.getName())) {
            attachment.setName(Uri.parse(attachment.getContentId()).getLastPathSegment());
        }

        FileStoragePickerFragement fileStoragePickerFragement = new FileStoragePickerFragement();
        // The picker targets this fragment with REQUEST_CODE_PICK_FOLDER in UPLOAD mode; the
        // attachment to upload is already recorded in mAttachmentToSave.
        fileStoragePickerFragement.setTargetFragment(this, REQUEST_CODE_PICK_FOLDER);
        fileStoragePickerFragement.setActionType(WebDavActionType.UPLOAD);
        addFragment(fileStoragePickerFragement, FileStoragePickerFragement.TAG);

    }

    public CustomPopupWindow showOptionsForViewableFile(View v, final Attachment inattachment) {
        mAttachmentToSave = inattachment;

        if (TextUtils.isEmpty(inattachment.getName())) {
            inattachment.setName(Uri.parse(inattachment.getContentId()).getLastPathSegment());
        }

        // Two entries: position 0 views the file as showAttachmentFile does, position 1 opens the
        // folder picker as saveAttachmentFile does.
        String menu_word[] = {getLocalizedString("btn_view"),getLocalizedString("btn_save")};
        final BaseActivity activity = getBaseActivity();
        CustomPopupWindow fileOptionsMenu = new CustomPopupWindow(activity,menu_word);
        fileOptionsMenu.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {
            @Override
            public void onItemClick(CustomPopupWindow window, int position, long id) {
                switch(position){
                    case 0:
                        ProgressDialog progressDialog = new ProgressDialog(activity);
                        FileFetcherTask fetcherTask = new FileFetcherTask(NoticeDetailFragment.this, inattachment.getContentId(), progressDialog);
                        fetcherTask.setProgessTitle(getLocalizedString("cm_loading"));
                        fetcherTask.setFileSize(inattachment.getSize());
                        fetcherTask.setFileName(inattachment.getName());
                        fetcherTask.setErrorMessage(getLocalizedString("1"));
                        fetcherTask.execute();
                        passcodeIfImage("image");
                        break;
                    case 1:
                        FileStoragePickerFragement fileStoragePickerFragement = new FileStoragePickerFragement();
                        fileStoragePickerFragement.setTargetFragment(NoticeDetailFragment.this, REQUEST_CODE_PICK_FOLDER);
                        fileStoragePickerFragement.setActionType(WebDavActionType.UPLOAD);
                        addFragment(fileStoragePickerFragement, FileStoragePickerFragement.TAG);
                        break;
                }
                // Hidden after either choice; the popup is also returned so the caller keeps a
                // handle on it.
                window.hide();
            }
        });
        fileOptionsMenu.show(v);

        return fileOptionsMenu;
    }


    public CustomPopupWindow showOptionsForNonViewableFile(final View v, final Attachment attachment) {
        mAttachmentToSave = attachment;

        if (TextUtils.isEmpty(attachment.getName())) {
            attachment.setName(Uri.parse(attachment.getContentId()).getLastPathSegment());
        }

        // Single save entry, so any click opens the folder picker.
        String menu_word[] = {getLocalizedString("btn_save")};
        BaseActivity activity = getBaseActivity();
        CustomPopupWindow fileOptionsMenu = new CustomPopupWindow(activity, menu_word);
        fileOptionsMenu.setOnItemClickListener(new CustomPopupWindow.OnPopupItemClickListener() {
            @Override
            public void onItemClick(CustomPopupWindow window, int position, long id) {
                FileStoragePickerFragement fileStoragePickerFragement = new FileStoragePickerFragement();
                fileStoragePickerFragement.setTargetFragment(NoticeDetailFragment.this, REQUEST_CODE_PICK_FOLDER);
                fileStoragePickerFragement.setActionType(WebDavActionType.UPLOAD);
                addFragment(fileStoragePickerFragement, FileStoragePickerFragement.TAG);
                window.hide();
            }
        });
        fileOptionsMenu.show(v);
        return fileOptionsMenu;
    }

    public void save(String currentDirectory) {
        log("save (String currentDirectory)");
        // Returns quietly when no attachment has been recorded or the directory is null or empty,
        // so nothing is uploaded.
        if ( (mAttachmentToSave == null) || (currentDirectory == null) ) {
            return;
        }

        if (TextUtils.isEmpty(currentDirectory)) {
            return;
        }

        Map<String, String> requesterHeaders = new HashMap<>();
        // The storage session is sent as a cookie built from the current token.
        requesterHeaders.put("Cookie", "MLSTORAGE=" + getToken());

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        // The task fetches the attachment by content id and uploads it into currentDirectory
        // through a WebDAV operation carrying the cookie and the user's credentials.
        FileFetcherAndUploadTask fetcherTask = new FileFetcherAndUploadTask(mAttachmentToSave.getContentId(),
                currentDirectory, new WebDAVOperation(requesterHeaders, getUsernamePasswordCredentials()), progressDialog, this);
        fetcherTask.setFileSize(mAttachmentToSave.getSize());
        fetcherTask.execute();
        log("save   fetcherTask.execute ()");
    }
}
