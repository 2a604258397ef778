/*
 * Shows the workflow statuses and user presets that can be applied to one topic, and posts the
 * tapped one as a comment through CommentAddJob. Each resume runs two jobs, a preset list and the
 * default workflow statuses; their WorkFlowPresetResponse and WorkFlowResponse events can arrive
 * in either order. Two ready flags hold the final filter-and-refresh until both have arrived. A
 * tap may first open a date picker, a people picker or another screen, and that screen's callback
 * then posts using the status saved in mStatus. A duplicate-run guard blocks repeat taps until a
 * result event, a cancel or the next resume clears it. Tag state is kept in static fields shared
 * by every instance, which tagListResult reads.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.TagList;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.util.NetworkConnectivityUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.adapter.GroupTaskListAdapter;
import com.syvivan.syvivan.component.groups.job.CommentAddJob;
import com.syvivan.syvivan.component.groups.job.WorkflowStatusJob;
import com.syvivan.syvivan.component.groups.model.MessageBoardAction;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowPresetResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowResponse;
import com.syvivan.syvivan.component.groups.model.WorkFlowStatus;
import com.syvivan.syvivan.component.mail.model.Attachment;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.preset.fragment.PresetListAddFragment;
import com.syvivan.syvivan.component.preset.jop.PresetDeleteJob;
import com.syvivan.syvivan.component.preset.jop.PresetListJob;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("unused")
public class GroupTaskStatusListFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideItemLongClickListener,SlidePullToRefreshListView.OnSlideScrollListener {

    public static final String TAG = GroupTaskStatusListFragment.class.getName();
    private SlidePullToRefreshListView mPresetPTRListView;
    private GroupTaskListAdapter mAdapter;
    private boolean isPublic = false;
    private String hasInBoundApiKey = "";
    private int boardId;

    /**
     * The status tapped most recently. The date listener and the picker callbacks read it later,
     * so it must stay set until they post.
     */
    private WorkFlowStatus mStatus;
    /**
     * Today's date, filled by datePicker to open the dialog. The month is 0-based, as
     * Calendar.MONTH returns it.
     */
    int year, month, day;
    PeopleGroup currentGroup = new PeopleGroup();
    private boolean myWorkYn = false;

    /**
     * Wraps the current tagged recipients so the people picker opens with them already selected.
     */
    private TagPeopleList mTagPeople = new TagPeopleList();
    /**
     * Picked display names joined with commas, for example "A,B" for two recipients named A and B.
     */
    private String mTagNameList = "";

    /**
     * Static, so one tag selection is shared by all instances of this fragment. It stays null
     * until a picker callback or setPickedRecipient assigns it.
     */
    private static String[] mTagList;
    /**
     * tagListResult checks this list's size before it reads mTagList, so an empty list yields an
     * empty tag string.
     */
    private static List<Recipient> mTaggedList = new ArrayList<Recipient>();

    /**
     * Passed as the attachment list of each CommentAddJob built here.
     */
    private final List<Attachment> mAttachments = new ArrayList<Attachment>();
    /**
     * Copied from the topic's tag list in onActivityCreated and turned into recipients by
     * getEditTagList.
     */
    private final List<TagList> mTags = new ArrayList<TagList>();

    /**
     * Set through setTopic or setPresetTopic before the view is created. Its id is the comment
     * target, and its category code and status drive filtering, so it must be non-null by the time
     * responses arrive or a status is tapped.
     */
    private Topic mTopic;
    /**
     * Read only by groupTaskStatusCommentAdd, which calls equals on it, so it must be assigned
     * before that method runs.
     */
    private String mNewStatus;

    /**
     * In memo mode the DF token and the memo variant of each request URL are used, memoYN is sent
     * as "Y", and "tag" statuses post without opening a picker.
     */
    private boolean memoMode = false;

    public String getHasInBoundApiKey() {
        return hasInBoundApiKey;
    }

    public void setHasInBoundApiKey(String hasInBoundApiKey) {
        this.hasInBoundApiKey = hasInBoundApiKey;
    }

    public int getBoardId() {return boardId;}

    public void setBoardId(int boardId) {this.boardId = boardId;}

    public PeopleGroup getCurrentGroup() {return currentGroup;}

    public void setCurrentGroup(PeopleGroup currentGroup) {this.currentGroup = currentGroup;}

    public boolean isMyWorkYn() {return myWorkYn;}

    public void setMyWorkYn(boolean myWorkYn) {this.myWorkYn = myWorkYn;}

    public boolean isMemoMode() {
        return memoMode;
    }

    public void setMemoMode(boolean memoMode) {
        this.memoMode = memoMode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the preset list layout. The list and the bottom buttons are looked up later, in
        // onActivityCreated.
        View view=inflater.inflate(R.layout.fragment_preset_list, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Sends one screen-view hit each time the fragment is created.
        Tracker mTracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
        mTracker.setScreenName("GroupTaskStatusListFragment");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for bus events before the views exist. The response handlers use mAdapter, so
        // responses must not arrive before initViews has run.
        EventBuses.BUS_COMPONENTS.register(this);

        if(mTopic != null && mTopic.getTagList() != null){
            mTags.addAll(mTopic.getTagList());
            // Seeds the static tag state with the topic's existing tags, so tagListResult already
            // returns them if the user never opens the picker.
            setPickedRecipient(getEditTagList(), 0);
        }
        initViews();
        initBottom();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        updateActionBar();
        // Reloads both lists on every resume, including the return from a picker or topic screen.
        loadStatusList2();
        // Clears the tap guard left set while a "link", "addlink" or picker screen was open.
        setDuplicateRunChk(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
    }

    @Override
    public void onDestroyView() {
        super.setHasOptionsMenu(true);
        // Unregisters so bus events stop reaching handlers that touch the destroyed list view.
        EventBuses.BUS_COMPONENTS.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void updateActionBar() {
        updateActionBarTitle("freesetmessage_default_title");
    }

    ImageButton baAdd;
    ImageButton baFolder;

    private void initBottom() {
        baAdd = (ImageButton)getView().findViewById(R.id.menu_common_add);
        baFolder = (ImageButton)getView().findViewById(R.id.menu_common_folder);
        // Only the add button stays visible. Its id is the one onControlClick handles.
        baFolder.setVisibility(View.INVISIBLE);
        baAdd.setOnClickListener(onMenuClickListener);
        baFolder.setOnClickListener(onMenuClickListener);
    }


    public void setTopic(Topic topic) {
        mTopic = topic;
    }

    private void loadStatusList2() {
        // Resets both ready flags so the merge waits for fresh copies of both responses, not a
        // leftover from an earlier load.
        mWorkMessageReady = false;
        mUserMessageReady = false;

        showLoadingBar();
        mPresetPTRListView.setEmptyViewVisibile(false);

        Map<String, String> params = new HashMap<String, String>();
        // Presets use the user token normally and the DF token in memo mode. The workflow request
        // below always uses the DF token.
        params.put("token", isMemoMode()? getDfToken() : getToken());
        params.put("appId", getPackageName());
        final PresetListJob job = new PresetListJob(getRequestUrl(R.string.url_preset_list, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);


        // load default status
        Map<String, String> paramsStatus = new HashMap<String, String>();
        paramsStatus.put("token",getDfToken());
        // The package name is URI-encoded because it is sent as the MLKey parameter.
        paramsStatus.put("MLKey", Uri.encode(getActivity().getPackageName()));
        WorkflowStatusJob jobStatus = new WorkflowStatusJob(getRequestDfUrl(R.string.url_task_workflow), paramsStatus);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), jobStatus);
    }

    private void initViews() {
        mPresetPTRListView = (SlidePullToRefreshListView) getView().findViewById(R.id.preset_list);
        // Starts empty. The WorkFlowResponse and WorkFlowPresetResponse handlers fill it.
        mAdapter = new GroupTaskListAdapter(getApplicationContext(), new ArrayList<>(), getThemeColor());
        mPresetPTRListView.setEmptyViewVisibile(false);
        mPresetPTRListView.setAdapter(mAdapter);
        mPresetPTRListView.setOnSlideItemClickListener(this);
        mPresetPTRListView.setOnSlideScrollListener(this);
        mPresetPTRListView.setOnSlideItemLongClickListener(this);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, SlideItemView view,
                                   int position, long id) {

        // Only items with a login id, which are user-owned presets, offer deletion. The event is
        // consumed either way.
        WorkFlowStatus status = (WorkFlowStatus) parent.getItemAtPosition(position);
        if (!StringUtils.isEmpty(status.getLoginId())) {
            showDeleteOptions(status.getId());
        }
        return true;
    }

    void showDeleteOptions(final String id) {
        // Index 0 deletes. Index 1, cancel, falls through the switch and only dismisses.
        String[] items = {getLocalizedString("btn_delete"), getLocalizedString("btn_cancel")};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),android.app.AlertDialog.THEME_HOLO_LIGHT);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0: deletePreset(id); break;
                } dialog.dismiss();

            }
        });

        AlertDialog conatainer = builder.create();
        // Closes only through one of the two items, not by a touch outside.
        conatainer.setCanceledOnTouchOutside(false);
        conatainer.show();
    }

    /**
     * Sends the delete request. The EventConfig handler reloads the list when the preset-delete
     * event arrives.
     */
    private void deletePreset(final String id) {
        showLoadingBar();
        mPresetPTRListView.setEmptyViewVisibile(false);

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", isMemoMode()? getDfToken() : getToken());
        params.put("id", id);
        params.put("appId", getPackageName());
        final PresetDeleteJob job = new PresetDeleteJob(getRequestUrl(R.string.url_preset_delete, isMemoMode()), params);
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void setIsPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }


    @Override
    public boolean hasAuthority(AdapterView<?> parent, SlideItemView view,
                                int position, long id) {
        // Returns false for every item.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, SlideItemView view,
                            int position, long id) {
        // Blocks a second tap while a post is in flight. The guard is cleared on resume, when
        // nothing is posted, on AddComment, on PresetFinish and on AddError.
        if (isDuplicateRunChk()) return;

        setDuplicateRunChk(true);
        createNewComment((WorkFlowStatus) parent.getItemAtPosition(position));
    }

    /**
     * Chooses how a tapped status is posted. Presets and empty, "me" or "cancel" options post at
     * once. "date" posts from the date listener. "tag" posts from the picker callback, or at once
     * in memo mode. "link" and "addlink" open other screens. Any other option only releases the
     * guard.
     */
    private void createNewComment(WorkFlowStatus mStatus) {

        this.mStatus=mStatus;
        // Clears any date from an earlier tap so it is not sent as the schedule.
        mData = "";
        if(mStatus == null) return;

        if(mStatus.isPreset() || TextUtils.isEmpty(mStatus.getOption())) {
            addCommentByStatus(mStatus);
        } else {
            if (mStatus.getOption().equals("me") || mStatus.getOption().equals("cancel")) {
                addCommentByStatus(mStatus);
            } else if (mStatus.getOption().equals("date")) {
                datePicker();
            } else if (mStatus.getOption().equals("tag")) {
                if (isMemoMode()) {
                    addCommentByStatus(mStatus);
                } else {
                    // Request code 123 is passed to the picker as its target request code.
                    moveToTagPicker(123);
                }
            } else if (mStatus.getOption().equals("link")) {
                // Opens the topic add screen for the current board and topic, targeted back at
                // this fragment.
                GroupTopicAddFragment topicAddFragment = new GroupTopicAddFragment();
                topicAddFragment.setTargetFragment(this, 0);

                topicAddFragment.setBoardId(getBoardId());
                topicAddFragment.setTopic(mTopic, MessageBoardAction.TopicAdd);
                topicAddFragment.setMemoMode(isMemoMode());
                topicAddFragment.setHasInBoundApiKey(getHasInBoundApiKey());
                topicAddFragment.setCurrentGroup(currentGroup);

                addFragment(topicAddFragment, GroupTopicAddFragment.TAG);
            } else if (mStatus.getOption().equals("addlink")) {
                Board board = new Board();
                board.setId(getBoardId());

                GroupTopicListThreadFragment topicListThreadFragment = new GroupTopicListThreadFragment();
                // The thread list is opened for the current topic's id, with a board that carries
                // only the board id.
                topicListThreadFragment.setThreadId(mTopic.getId());
                topicListThreadFragment.setBoard(board);
                topicListThreadFragment.setMemoMode(isMemoMode());

                addFragment(topicListThreadFragment, GroupTopicListThreadFragment.TAG);
            } else {
                // No handler matches the option, so the guard is released and the next tap can
                // run.
                setDuplicateRunChk(false);
            }
        }
    }
    /**
     * Builds and sends the comment for a status. It needs mTopic and mStatus non-null, and it
     * reads mData and the static tag state set by the callbacks.
     */
    private void addCommentByStatus(WorkFlowStatus mStatus) {
        String tagList = "";

        if("me".equalsIgnoreCase(mStatus.getOption())){
            // "me" tags the signed-in user's email address. Any other option sends the
            // comma-joined tag list.
            tagList = getSyvivanApplication().getUserEmailaddr();
        }else{
            tagList = tagListResult();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("memoYN", isMemoMode()? "Y" : "N");
        params.put("token", isMemoMode()? getDfToken() : getToken());
        params.put("fslinks", "");
        params.put("location", "");
        params.put("schedule", mData);
        // With mData "YYYY-03-05 12:00:00" the part before the first space becomes "YYYY.03.05"
        // and is appended after the description. A null description sends empty text and drops the
        // date.
        params.put("text", mStatus.getDescription() == null ? "" : mStatus.getDescription() + " " + (StringUtils.isEmpty(mData)?"":mData.substring(0, mData.indexOf(" ")).replaceAll("-", ".")));
        params.put("category_code", mStatus.getCategoryCode());
        params.put("tagList", tagList);
        // The status field is left out only for a preset with no option. A picked date sends an
        // empty status, and otherwise the status id is sent.
        if(!mStatus.isPreset() || !TextUtils.isEmpty(mStatus.getOption())){
            if(!StringUtils.isEmpty(mData)){
                params.put("status", "");
            }else{
                params.put("status", mStatus.getId());
            }
        }
        params.put("statusTagList", tagList);
        params.put("id", String.valueOf(mTopic.getId()));
        params.put("appId", getPackageName());

        final CommentAddJob job = new CommentAddJob(getBaseActivity(),
                getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), params,
                mAttachments);

        // With no network the guard is released here, so the user can tap again.
        if (!NetworkConnectivityUtils.isConnectedToNetwork(getApplicationContext())) {
            setDuplicateRunChk(false);
        }
        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    /**
     * Replaces the static tag state with the picked recipients and posts the saved status with
     * them. The comma is added only while more recipients remain after ++index, so two recipients
     * give "A,B".
     */
    public void setNewPickedRecipients(List<Recipient>  recipients) {
        int index = 0;
        final ArrayList<String> mtaglists = new ArrayList<String>();
        mTagNameList = "";
        mTaggedList.clear();

        mTaggedList.addAll(recipients);


        while (index < recipients.size()) {
            mtaglists.add(index, recipients.get(index).getEmail());
            mTagNameList += recipients.get(index).getDiaplayName();
            if ((recipients.size() > ++index)) {
                mTagNameList += ",";
            }
        }
        mTagList = mtaglists.toArray(new String[mtaglists.size()]);
        addCommentByStatus(mStatus);
    }

    /**
     * Same result as setNewPickedRecipients. The id argument is not read.
     */
    public void setNewPickedRecipient(List<Recipient> recipients, int id) {
        int index = 0;
        final ArrayList<String> mtaglists = new ArrayList<String>();
        mTagNameList = "";
        mTaggedList.clear();

        mTaggedList.addAll(recipients);

        while (index < recipients.size()) {
            mtaglists.add(index, recipients.get(index).getEmail());
            mTagNameList += recipients.get(index).getDiaplayName();
            if ((recipients.size() > ++index)) {
                mTagNameList += ",";
            }
        }
        mTagList = mtaglists.toArray(new String[mtaglists.size()]);
        addCommentByStatus(mStatus);
    }

    private void datePicker() {

        // The dialog opens on today's date. Cancelling it releases the tap guard, and picking a
        // date posts through dateSetListener.
        Calendar c = new GregorianCalendar();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(getBaseActivity(), dateSetListener, year, month, day);
        dpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setDuplicateRunChk(false);
            }
        });
        dpd.show();
    }

    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // Pads month and day to two digits. monthOfYear 2 and dayOfMonth 5 give "03" and
                // "05", because the picker's month is 0-based.
                public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                    String dateYear = String.valueOf(year);
                    String dateMonth = String.valueOf(monthOfYear + 1);
                    if(monthOfYear+1 < 10) {
                        dateMonth = "0"+(monthOfYear + 1);
                    }
                    String dateDay = String.valueOf(dayOfMonth);
                    if(dayOfMonth < 10){
                        dateDay = "0"+dayOfMonth;
                    }

                    Locale locale = getLocale();
                    // Country codes "kr" and "cn", matched in any case, get year-first display.
                    // All others get month.day.year.
                    if (locale.getCountry().equalsIgnoreCase("kr") || locale.getCountry().equalsIgnoreCase("cn")) {
                        mDisplayData = dateYear + "." + dateMonth + "." + dateDay;
                    } else {
                        mDisplayData = dateMonth + "." + dateDay + "." + dateYear;
                    }
                    // Noon is fixed as the time. addCommentByStatus keeps only the text before the
                    // space, so the time never reaches the comment text.
                    mData = dateYear + "-" + dateMonth + "-" + dateDay+" 12:00:00";
                    addCommentByStatus(mStatus);

                }
            };

    @Override
    public void onControlClick(View view) {
        // An open swipe item is closed before any button action runs.
        if(mPresetPTRListView !=null && mPresetPTRListView.hasItemViewOpen()) {
            mPresetPTRListView.closeAnimation();
        }

        switch (view.getId()) {
            case R.id.menu_common_add:
                addFragment(new PresetListAddFragment(), PresetListAddFragment.TAG);
                break;
            default:
                super.onControlClick(view);
        }
    }


    private void openTaggedList() {
        GroupPickTaggedPeopleFragment tagged = new GroupPickTaggedPeopleFragment();

        addFragment(tagged, GroupPickTaggedPeopleFragment.TAG);
        // The board id is passed as a string, and the tagged-people list returns to this fragment
        // as its target.
        tagged.setBoardId(""+getBoardId());
        tagged.setTargetFragment(this, 0);
    }

    /**
     * Opens the organization picker when the theme's orgYN is "Y" and no board is set (id 0).
     * Otherwise it opens the plain picker scoped to the current group. Both start from the current
     * tags and return results with the given request code.
     */
    void moveToTagPicker(int id) {
        mTagPeople.setTagPeople(mTaggedList);
        Theme theme = getBaseActivity().getThemeManager().get();

        if(theme != null && theme.getOrgYN().equals("Y") && getBoardId() == 0){
            PeoplePickerOrganFragment picker = new PeoplePickerOrganFragment();
            picker.setTargetFragment(this, id);
            picker.setEdit();
            picker.setContactAction(ContactAction.PickPeopleGroupTaskTag);
            picker.setTagMemberList(mTagPeople);

            addFragment(picker,PeoplePickerOrganFragment.TAG);
        } else {
            PeoplePickerFragment picker = new PeoplePickerFragment();
            picker.setTargetFragment(this, id);
            picker.setEdit();
            picker.setContactAction(ContactAction.PickPeopleGroupTaskTag);
            picker.setPeopleGroup(currentGroup);
            picker.setTagMemberList(mTagPeople);

            addFragment(picker,PeoplePickerFragment.TAG);
        }

    }

    public List<Recipient> getEditTagList() {
        List<Recipient> recipients = new ArrayList<Recipient>();
        for (int i = 0; i < mTags.size(); i++) {
            // The display name uses the localized name format, and the member id serves as both
            // the address and the id.
            Recipient recipient = new Recipient(mTags.get(i).getDisplayName(getLocalizedString("cm_name_format")), mTags.get(i).getMemberId());
            recipient.setId(mTags.get(i).getMemberId());
            recipients.add(recipient);
        }
        return recipients;
    }

    /**
     * Seeds the static tag state without building display names and without posting. The id
     * argument is not read.
     */
    public void setPickedRecipient(List<Recipient> recipients, int id) {

        final ArrayList<String> mtaglists = new ArrayList<String>();
        int index = 0;

        mTaggedList.clear();

        mTaggedList.addAll(recipients);

        while (index < recipients.size()) {
            mtaglists.add(index, recipients.get(index).getEmail());
            index++;
        }
        mTagList = mtaglists.toArray(new String[mtaglists.size()]);
    }
    /**
     * Joins mTagList with commas. ["a","b","c"] gives "a,b,c", and it returns "" while no
     * recipients are tagged.
     */
    public static String tagListResult() {
        String result = "";
        String[] tagList = mTagList;

        if (mTaggedList.size() > 0) {
            for (int x = 0; x < tagList.length; x++) {

                result += tagList[x];
                if (x < tagList.length - 1) {
                    result += ",";
                }
            }
        }
        return result;
    }


    private String getTitle(String content) {
        // Returns the text before the first "|". "T|body" gives "T", and text without a pipe comes
        // back whole.
        String[] titleContent =  content.split("\\|");

        return titleContent[0];
    }
    /**
     * A second posting path that sends mNewStatus with a fixed category code "1". The local
     * mTagList hides the static field of the same name, and tagListResult still reads the static
     * one.
     */
    public void groupTaskStatusCommentAdd(){
        showLoadingBar();
        String content;
        String mDataPickerData = "", mTagList = "", mStatusTagList = "";

        // "0" is turned into an empty status first. A "cancel" option then sets it back to "0"
        // below.
        if(mNewStatus.equals("0")){
            mNewStatus = "";
        }

        if(mStatus.getOption().equals("tag")) {
            if (StringUtils.isEmpty(mNewStatus)) {
                content = mStatus.getDescription();
                mTagList = tagListResult();
            } else {
                content = mStatus.getDescription();
                mTagList = tagListResult();
                mStatusTagList = mTagList;
            }
        } else if(mStatus.getOption().equals("date")) {
            // Builds the deadline text from the date part of mData plus the localized deadline
            // phrase, and sends the full mData as the schedule.
            content = this.mData.substring(0, this.mData.indexOf(" "))+ " " + getLocalizedString("txt_add_deadline", "완료예정입니다.");
            mDataPickerData = this.mData;
        } else if(mStatus.getOption().equals("me")){
            content = mStatus.getDescription();
            mTagList = getSyvivanApplication().getUserEmailaddr();
            mStatusTagList = mTagList;
        } else if (mStatus.getOption().equals("cancel")) {
            content = mStatus.getDescription();
            mNewStatus = "0";
        } else {
            content = mStatus.getDescription();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", isMemoMode()? getDfToken() : getToken());
        params.put("fslinks", "");
        params.put("location", "");
        params.put("schedule", mDataPickerData);
        params.put("text", content);
        params.put("category_code", "1");
        params.put("tagList", mTagList);
        params.put("status", mNewStatus);
        params.put("statusTagList", mStatusTagList);
        params.put("id", String.valueOf(mTopic.getId()));
        params.put("appId", getPackageName());

        final CommentAddJob job = new CommentAddJob(getBaseActivity(),
                getRequestUrl(R.string.url_msgboard_commnent_add, isMemoMode()), params,
                mAttachments);

        JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
    }

    public void setPresetTopic(Topic topic) {
        mTopic = topic;
    }


    @Override
    public boolean isFinishEnabled() {
        // A back press first closes an open swipe item and is consumed. The next press finishes as
        // usual.
        if(mPresetPTRListView !=null && mPresetPTRListView.hasItemViewOpen()) {
            mPresetPTRListView.closeAnimation();
            return false;
        } else {
            return super.isFinishEnabled();
        }
    }

    public synchronized void onEventMainThread(final EventBuses.EventConfig eventConfig) {
        // The loading bar is dismissed for every config event. Only preset add and delete reload
        // the list.
        dismissLoadingBar();

        switch (eventConfig.getConfigType()) {
            case EventBuses.EventConfig.BUS_CONFIG_PRESET_ADD:
            case EventBuses.EventConfig.BUS_CONFIG_PRESET_DELETE:
                loadStatusList2();
                break;
        }
    }

    public void onEventMainThread(final TopicDetailResponse event) {

        final MessageBoardAction action = event.getAction();

        dismissLoadingBar();
        switch (action) {
            // A posted comment releases the guard and closes this screen.
            case AddComment:
                setDuplicateRunChk(false);
                finish();
                break;
        }
    }

    /**
     * Set by the WorkFlowResponse handler. The final refresh runs only once this flag and
     * mUserMessageReady are both true.
     */
    boolean mWorkMessageReady = false;
    boolean mUserMessageReady = false;
    /**
     * The picked date in display form, year-first or month-first depending on country.
     */
    String mDisplayData = "";
    /**
     * The picked date as "yyyy-MM-dd 12:00:00", or "" when no date was picked.
     */
    String mData = "";
    public void onEventMainThread(final MessageBoardAction action) {

        dismissLoadingBar();
        switch (action) {
            // A finished preset action closes the screen. AddError only releases the guard so a
            // retry is possible.
            case PresetFinish:
                setDuplicateRunChk(false);
                finish();
                break;
            case AddError:
                setDuplicateRunChk(false);
                break;
        }
    }

    public void onEventMainThread(final WorkFlowResponse response) {
        if (response == null) {
            return;
        }

        // 업무공유방 담당업무 메시지를 추가하고, mine 메시지를 추가한다.
        if (response.isChargeOnlyChk(mTopic.getCategoryCode(),mTopic.getStatus())&&isMyWorkYn()) {
            mAdapter.updateCategoryWorkFlow(response.getWorkFlow());
            mAdapter.updateCommonWorkFlow(response.getCommonFlow());
            mAdapter.updateData(response.getAllWorkFlow());
        } else if (!response.isChargeOnlyChk(mTopic.getCategoryCode(),mTopic.getStatus()) || isMemoMode()) { // 담당업무 Only 설정은 일반게시물에 적용한다.
            mAdapter.updateCategoryWorkFlow(response.getWorkFlow());
            mAdapter.updateCommonWorkFlow(response.getCommonFlow());
            mAdapter.updateData(response.getAllWorkFlow());
        }

        // The common flow is stored even when neither branch above matched.
        mAdapter.updateCommonWorkFlow(response.getCommonFlow());

        mWorkMessageReady = true;
        boolean chkWorkFlow = true;

        // If the preset response came first, this handler finishes the merge. It filters by the
        // topic's category, status and my-work flag, applies language strings, refreshes, and
        // resets both flags for the next load.
        if (chkWorkFlow && mUserMessageReady) {
            dismissLoadingBar();
            mWorkMessageReady = false;
            mUserMessageReady = false;
            mAdapter.filterData(mTopic.getCategoryCode(),mTopic.getStatus(),isMyWorkYn());
            mAdapter.updateDataLanguagePack(this);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(final WorkFlowPresetResponse response) {
        if (response == null) {
            return;
        }

        // Stores the user presets and marks them ready. The final step runs here only if the
        // workflow response has already arrived.
        mAdapter.updatePresetMessages(response.getMessageUser());
        mUserMessageReady = true;

        if (mWorkMessageReady && true) {
            dismissLoadingBar();
            mWorkMessageReady = false;
            mUserMessageReady = false;
            mAdapter.filterData(mTopic.getCategoryCode(),mTopic.getStatus(),isMyWorkYn());
            mAdapter.updateDataLanguagePack(this);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    /**
     * Handles a back click by closing this fragment.
     */
    class BackListener implements BackClickListener {

        @Override
        public void onBackClick() {
            finish();
        }
    }

    public interface BackClickListener {

        public void onBackClick();
    }
}
