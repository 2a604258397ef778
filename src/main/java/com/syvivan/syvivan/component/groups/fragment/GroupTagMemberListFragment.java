/*
 * Shows a searchable, pull-to-refresh list of people in one of three modes, picked in
 * onActivityCreated from what the caller set beforehand: the readers or non-readers of a topic
 * (setTopic), the people tagged on a board topic or comment (setBoardId), or the members of a
 * people group (currentGroup). Each load method sends a network job through JobRunner, and the
 * replies come back as event-bus events handled in onEventMainThread, which stores the full list
 * in mPeoples and hands it to the adapter. Searching filters a copy of mPeoples without changing
 * it, so clearing the query restores the full list. Row taps and slide actions lead to messaging,
 * profile, call, SMS, mail and picker screens.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.IndexerScrollListView;
import com.syvivan.syvivan.Constants;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.ApplicationComponent;
import com.syvivan.syvivan.common.model.BaseResponse;
import com.syvivan.syvivan.common.model.Board;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.RefreshBroadcast;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.ContactUtils;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.common.view.SlideItemView;
import com.syvivan.syvivan.common.view.SlidePullToRefreshListView;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.model.Topic;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.message.fragment.MessageListFragment;
import com.syvivan.syvivan.component.message.fragment.MessagesRoomListFragment;
import com.syvivan.syvivan.component.people.adapter.PeopleProfileAdapter;
import com.syvivan.syvivan.component.people.fragment.PeopleProfileDetailFragment2;
import com.syvivan.syvivan.component.people.job.PeopleCreateTalkGroupJob;
import com.syvivan.syvivan.component.people.job.PeopleListJob;
import com.syvivan.syvivan.component.people.job.PeopleSameBoardExistJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleCreateGroupResponse;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupTagMemberListFragment extends BaseFragment implements SlidePullToRefreshListView.OnSlideItemClickListener, SlidePullToRefreshListView.OnSlideItemLongClickListener, TextWatcher {
	public static final String TAG_STACKABLE = GroupTagMemberListFragment.class.getName() + "_IN_STACK";
	public static final String TAG = GroupTagMemberListFragment.class.getName();
	/**
	 * Contact mode given by setContactAction; updateActionBar uses it to choose between the cancel
	 * button and the slide buttons.
	 */
	private ContactAction mBaseContactMode = ContactAction.DefaultContact;

	private SlidePullToRefreshListView mPeopleList;
	ImageButton menuBtn;
	private PeopleProfileAdapter mAdapter;
	private EditText						mSearchInput;
	private TextView						tvTitle;
	private ImageButton						mBtnCancel;
	private ThemeManager mThemeManager;
	private ImageButton mBtnLeftSlide;
	private LinearLayout mBtnRightSlide;
	/**
	 * Group whose members are listed; its id and default flag decide the folderId or id sent by
	 * the load methods, and its name feeds the action bar title.
	 */
	PeopleGroup currentGroup = new PeopleGroup();
	/**
	 * Full, unfiltered list from the last people-list reply; search results are built from it into
	 * new lists, so it stays intact while filtering.
	 */
	private List<People> mPeoples;
	private Board mBoard;
	private Topic mTopic;
	/**
	 * Read filter ("Y" or "N") last sent by loadTopicPeoples; pull-to-refresh and refresh() reuse
	 * it, and setUpEmptyView picks its empty text from it.
	 */
	private String mSelectRecevieBtnChk = "Y";
	/**
	 * Non-empty only after setBoardId; it selects tag mode in onActivityCreated and in the refresh
	 * listener, and becomes currentGroup's id.
	 */
	private String mTagId = "";
	/**
	 * In tag mode, true loads the topic-tag list and gives the picker PickPeopleTagListTopic;
	 * false uses the comment-tag list and PickPeopleTagListComment.
	 */
	private boolean mBoardType = false;
	private View mEmptyView;

	private Menu peopleMenu;

	/**
	 * Outcome of the same-board check; it chooses the message shown in the create-talk-group
	 * dialog.
	 */
	private static enum Type {
		NO_SAME_FORUM, EXIST_SAME_FORUM
	}

	public PeopleGroup getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentGroup(PeopleGroup currentGroup) {
		this.currentGroup = currentGroup;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_people_profile_list, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SyvivanApplicaiton application = getSyvivanApplication();
		Tracker t = application.getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		t.setScreenName(GroupTagMemberListFragment.class.getSimpleName());
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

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

	/**
	 * The bus is registered before any load starts so the reply event cannot arrive unheard.
	 * initViews must run before mAdapter.setGroupReceiveChk, because the adapter is created there.
	 * Topic mode wins over tag mode, and tag mode wins over plain group mode.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		EventBuses.BUS_COMPONENTS.register(this);

		initBottom();

		mThemeManager = new ThemeManager(getApplicationContext());

		showLoadingBar();
		setFullyLoaded(false);
		if(mTopic != null){

			initViews();

			groupReceiveUpdateActionBar();

			mAdapter.setGroupReceiveChk(true);
			loadTopicPeoples("Y");

		}else if(!StringUtils.isEmpty(mTagId)){

			// In tag mode the tag id stands in as the group id, so loadTopicTagPeoples and
			// loadTopicCommentTagPeoples send it as "id", as long as the group is not default.
			currentGroup.setId(mTagId);
			currentGroup.setName(getLocalizedString("txt_tag_member"));
			initViews();

			updateActionBar();
			mAdapter.setGroupReceiveChk(false);

			loadTopicTagPeopleList();

		}else{
			initViews();

			updateActionBar();
			mAdapter.setGroupReceiveChk(false);

			loadPeoples();
		}

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Tag mode uses two endpoints that differ only in URL; mBoardType, set by setBoardId, chooses
	 * between them.
	 */
	public void loadTopicTagPeopleList(){
		if(mBoardType){

			loadTopicTagPeoples();

		}else{

			loadTopicCommentTagPeoples();
		}

	}

	@Override
	public void onDestroyView() {

		// Restores the title that groupReceiveUpdateActionBar hides in topic mode before the view
		// goes away; the bus is unregistered so no more replies reach this fragment.
		groupReceiveBtnVisible();

		EventBuses.BUS_COMPONENTS.unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onFragmentResume() {
		if( mTopic != null ) {

			groupReceiveUpdateActionBar();

		}else{

			updateActionBar();
		}
		super.onFragmentResume();
		if( mSearchInput.getText().length() > 0 ) {
			setSearchPeopleList();
		}
	}

	@Override
	public void onPause() {

		groupReceiveBtnVisible();

		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		if( mTopic != null ) {

			groupReceiveUpdateActionBar();

		}else{

			updateActionBar();
		}

	}

	@Override
	public boolean isFinishEnabled() {

		// Back first closes an open slide row and returns false, so one back press closes the row
		// and a second one leaves the screen.
		if (mPeopleList != null && mPeopleList.hasItemViewOpen()) {
			mPeopleList.closeAnimation();

			return false;
		}

		return super.isFinishEnabled();
	}

	public void setTopic(Topic topic) {
		mTopic = topic;
	}

	/**
	 * Enables tag mode; it must be called before onActivityCreated, which reads mTagId to choose
	 * the loader.
	 */
	public void setBoardId(String id,boolean boardChk) {

		mTagId = id;
		mBoardType = boardChk;
	}

	public void groupReceiveBtnVisible() {

		// Only topic mode hides the title, so it is only shown again in that mode.
		if (mTopic != null) {
			tvTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Topic mode layout: the title and slide buttons are hidden, leaving the cancel button
	 * visible.
	 */
	public void groupReceiveUpdateActionBar() {

		tvTitle.setVisibility(View.GONE);
		mBtnCancel.setVisibility(View.VISIBLE);
		mBtnLeftSlide.setVisibility(View.GONE);
		mBtnRightSlide.setVisibility(View.GONE);

		setSelectRecevieBtn(mSelectRecevieBtnChk);
	}

	public void setSelectRecevieBtn(String type) {

	}

	@Override
	public void updateActionBar() {
		updateActionBarTitle( currentGroup );

		if(getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK){

			mBtnCancel.setVisibility(View.VISIBLE);
			mBtnLeftSlide.setVisibility(View.GONE);
			mBtnRightSlide.setVisibility(View.GONE);

		}else if(mBaseContactMode == ContactAction.PickPeopleTagPic) {

			mBtnCancel.setVisibility(View.VISIBLE);
			mBtnLeftSlide.setVisibility(View.GONE);
			mBtnRightSlide.setVisibility(View.GONE);

		}else {

			mBtnCancel.setVisibility(View.GONE);
			mBtnLeftSlide.setVisibility(View.VISIBLE);
			mBtnRightSlide.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void localize() {
		if (hasStopped() == true){
			updateActionBarTitle(currentGroup);
		}
		mSearchInput.setHint(getLocalizedString("cm_search"));
		super.localize();
	}

	public void setContactAction(ContactAction action) {
		mBaseContactMode = action;
	}

	/**
	 * A group with an empty folder name, or with any default folder name set, is renamed to the
	 * localized default label. The count comes from mPeoples: a folder "Sales" with 12 loaded
	 * people gives "Sales (12)", and with none loaded it gives just "Sales". The bar is only
	 * updated while the fragment is running or on top of the stack.
	 */
	public void updateActionBarTitle(final PeopleGroup group) {
		if (TextUtils.isEmpty(group.getFolderName()) || group.getDefaultFolderName() != null) {
			group.setName(getLocalizedString("mn_default"));
		}
		if( group == null ) {
			return;
		}

		int badge = mPeoples == null ? 0 : mPeoples.size();

		String title = "";
		if( badge > 0 ) {
			title = String.format("%s (%s)", group.getFolderName(), badge);
		}
		else {
			title = group.getFolderName();
		}

		if( hasStopped() == false || sitsOnTop() == true ) {
			updateActionBarTitle(title, title);
		}
	}

	/**
	 * The back button is always hidden and the option button opens the tag picker through
	 * onControlClick.
	 */
	void initBottom() {
		menuBtn = (ImageButton)getView().findViewById(R.id.people_list_option);
		ImageButton backBtn = (ImageButton)getView().findViewById(R.id.people_back_option);
		backBtn.setVisibility(View.GONE);

		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onControlClick(view);
			}
		});

		menuBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * The option button is shown only for a non-default group with an id and at least one loaded
	 * person; in every other case its visibility is left as it is.
	 */
	void updateBottom(){
		if (currentGroup == null || currentGroup.getId().isEmpty() || currentGroup.isDefault()) {
			return;
		}
		if (mPeoples == null || mPeoples.size() <= 0) {
			return;
		}

		menuBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, SlideItemView itemView, int position, long id) {

		// A tap while a slide row is open only closes that row, so the tap cannot open a screen
		// behind the opened actions.
		if (mPeopleList.hasItemViewOpen()) {
			mPeopleList.closeAnimation();
			return;
		}

		People people = (People) parent.getItemAtPosition(position);

		// In pick mode the chosen person is passed to a new message list and this screen finishes;
		// otherwise the profile opens unless the id is empty or "admin" in any letter case.
		if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {

			groupReceiveBtnVisible();

			MessageListFragment messageListFragment = new MessageListFragment();
			messageListFragment.setPeopleId(people);
			log("setPeopleId. getId " + people.getId());
			addFragment(messageListFragment, MessageListFragment.TAG);
			finish();

		} else {

			String loginId = people.getId();
			if (!loginId.equalsIgnoreCase("admin") && !TextUtils.isEmpty(loginId)) {

				groupReceiveBtnVisible();

				PeopleProfileDetailFragment2 peopleProfileFragment = new PeopleProfileDetailFragment2();
				peopleProfileFragment.setLoginId(people.getId());
				peopleProfileFragment.setTempName(people.getDisplayName());
				addFragment(peopleProfileFragment, PeopleProfileDetailFragment2.TAG);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, SlideItemView itemView, int position, long id) {
		return true;
	}

	@Override
	public boolean hasAuthority(AdapterView<?> parent, SlideItemView itemView, int position, long id) {
		People people = (People) parent.getItemAtPosition(position);
		itemView.setOnActionItemClickListener(getOnClickListener(), people);
		return true;
	}

	@Override
	public void onControlClick(View view) {

		// An open slide row is closed first for every control.
		if (mPeopleList != null) {
			mPeopleList.closeAnimation();
		}

		// The tag is only used by the SMS, call and mail cases, which read the person from it.
		People data = (People) view.getTag();

		switch (view.getId()) {
			case R.id.action_bar_custom_base_action_receive:

				// loadTopicPeoples stores the new read filter before setUpEmptyView runs, so the
				// empty text matches the chosen filter ("Y" gives the read text).
				showLoadingBar();
				loadTopicPeoples("Y");
				setUpEmptyView();
				break;

			case R.id.action_bar_custom_base_action_not_receive:

				showLoadingBar();
				loadTopicPeoples("N");
				setUpEmptyView();
				break;

			case R.id.common_search:
				super.setSearchInputEnabled(true, true);
				break;
			case R.id.common_search_icon:
				setSearchPeopleList();
				break;
			case R.id.list_item_slide_sms:

				groupReceiveBtnVisible();

				if (!StringUtils.isEmpty(data.getMobilePhone())) {
					ContactUtils.smsSend(GroupTagMemberListFragment.this, data.getMobilePhone());
				}
				break;
			case R.id.list_item_slide_call:

				groupReceiveBtnVisible();

				ContactUtils.showCallNumberDialog(GroupTagMemberListFragment.this, data);
				break;
			case R.id.list_item_slide_mail:

				groupReceiveBtnVisible();

				// Mail is only offered when the theme manager's connect-type flag is true; the
				// address goes in as a one-element EXTRA_EMAIL array, as ACTION_SEND expects.
				if (mThemeManager.getConnectTypeUntype()) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");

					intent.putExtra(Intent.EXTRA_EMAIL, new String[] { data.getEmail() });
					startActivity(Intent.createChooser(intent, "send mail"));
				}

				break;
			case R.id.people_list_option:

				groupReceiveBtnVisible();

				// Request code 123456 is the one setPickedRecipient accepts, so the picker's
				// result is only handled when it comes from this launch or from people_add_member.
				PeoplePickerFragment tagSetPeoplePickerFragment = new PeoplePickerFragment();
				tagSetPeoplePickerFragment.setTargetFragment(GroupTagMemberListFragment.this, 123456);

				if(mBoardType){

					tagSetPeoplePickerFragment.setContactAction(ContactAction.PickPeopleTagListTopic);

				}else {

					tagSetPeoplePickerFragment.setContactAction(ContactAction.PickPeopleTagListComment);
				}


				tagSetPeoplePickerFragment.setPeopleGroup( currentGroup );
				addFragment(tagSetPeoplePickerFragment, PeoplePickerFragment.TAG);
				break;

			case R.id.action_cancel:

				// In pick mode the target fragment is cast to MessagesRoomListFragment, so the
				// caller must have set one of that type; it is re-added before this screen
				// finishes.
				if (getTargetRequestCode() == Constants.REQEUST_CODE_PEOPLE_PICK) {

					groupReceiveBtnVisible();

					MessagesRoomListFragment fragment = (MessagesRoomListFragment)getTargetFragment();
					addFragment(fragment, MessagesRoomListFragment.TAG);
					finish();

				} else if (mTopic != null) {

					groupReceiveBtnVisible();

					getBaseActivity().onBackPressed();

				} else {

					groupReceiveBtnVisible();

					getBaseActivity().onBackPressed();
				}
				break;



			case R.id.people_add_member:

				groupReceiveBtnVisible();

				PeoplePickerFragment peoplePickerFragment = new PeoplePickerFragment();
				peoplePickerFragment.setTargetFragment(this, 123456);
				peoplePickerFragment.setContactAction(ContactAction.PickPeopleGroupMemberAction);
				peoplePickerFragment.setPeopleGroup(currentGroup);
				addFragment(peoplePickerFragment, PeoplePickerFragment.TAG);
				break;

			default:
				super.onControlClick(view);
				break;
		}
	}

	/**
	 * Asks the server whether a board already exists for currentGroup; the reply arrives as
	 * BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST and opens the create dialog.
	 */
	private void sameBoardExist(){
		Map<String, String> request = new HashMap<String, String>();
		request.put("token", getToken());
		request.put("groupId", currentGroup.getId());

		PeopleSameBoardExistJob peopleSameBoardExistJob = new PeopleSameBoardExistJob(getRequestUrl(R.string.url_people_same_board_exist), request);

		JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleSameBoardExistJob);
	}

	/**
	 * The input starts with the group's folder name. Empty or whitespace-only titles are refused
	 * with a toast and the dialog stays open.
	 */
	private void showCreateTalkGroupDialog(final Type type)
	{
		View views = getLayoutInflater().inflate(R.layout.view_alert_dialog_input, null);

		final EditText edittext = (EditText) views.findViewById(R.id.view_alert_dialog_edit_input);
		edittext.setText(currentGroup.getFolderName());
		edittext.setSingleLine(true);
		edittext.setImeOptions(EditorInfo.IME_ACTION_DONE);

		final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				String text = edittext.getText().toString().trim();

				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE:
					{
						if( StringUtils.isEmpty(text) ) {
							showShortToast( getLocalizedString("toast_filestorage_invalid_foldername") );
							return;
						}
						createTalkGroup(text);
						dialog.dismiss();
					}
					break;

					case DialogInterface.BUTTON_NEGATIVE:
					{
						dialog.dismiss();
					}
					break;
				}
			}
		};

		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		alertDialog.setMessage(Type.NO_SAME_FORUM == type ? getLocalizedString("pf_new_group_forum") : getLocalizedString("pf_duplicated_member_forum"));
		alertDialog.setView(views);

		String strDone = getLocalizedString("btn_done");
		String strCancel = getLocalizedString("btn_cancel");

		alertDialog.setPositiveButton(strDone, dialogListener);
		alertDialog.setNegativeButton(strCancel, dialogListener);

		final AlertDialog dialog = alertDialog.show();
		// The positive button's click listener is replaced after show() because AlertDialog closes
		// itself on a button click; with the replacement, an empty title keeps the dialog open and
		// only a valid title dismisses it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialogListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});

		SoftKeyboardUtils.showSoftKeyBoardForView(edittext);
		edittext.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				switch (actionId)
				{
					case EditorInfo.IME_ACTION_DONE:
					{
						// Done on an empty field is consumed without doing anything; text made
						// only of spaces still reaches the listener, which trims it and shows the
						// toast.
						if( v.length() == 0 ) {
							return true;
						}
						dialogListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * The reply arrives as BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP, where a returned board opens its
	 * topic list and a missing board reloads the people.
	 */
	private void createTalkGroup(String title) {

		showLoadingBar();

		Map<String, String> request = new HashMap<String, String>();
		request.put("token", getToken());
		request.put("title", title);
		request.put("groupId", currentGroup.getId());
		request.put("appId", getPackageName());

		PeopleCreateTalkGroupJob peopleCreateTalkGroupJob = new PeopleCreateTalkGroupJob(getRequestUrl(R.string.url_people_create_talk_group), request);

		JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleCreateTalkGroupJob);
	}

	@Override
	public SlidePullToRefreshListView getSlidePullToRefreshListView() {
		return mPeopleList;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * An empty query turns pull-to-refresh back on and shows the full mPeoples again, but only if
	 * it holds anyone. A non-empty query turns refresh off, because a reload would set the adapter
	 * back to the full list and lose the filter.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		String text = editable.toString();

		if(text.length() == 0 || "".equals(text)) {
			enableRefresh();
			if(mPeoples != null && mPeoples.size() > 0) {
				mAdapter.setDataSource(mPeoples);
				mAdapter.notifyDataSetChanged();
				mPeopleList.setEmptyViewVisibile(mAdapter.isEmpty());
			}
		} else {
			disableRefresh();
			setSearchPeopleList();
		}
	}

	private void enableRefresh()
	{
		mPeopleList.setPullToRefreshEnabled(true);
	}

	private void disableRefresh()
	{
		mPeopleList.setPullToRefreshEnabled(false);
	}

	/**
	 * Must run after the view exists, since every lookup goes through getView(). It creates the
	 * adapter with an empty list, which the first reply then fills.
	 */
	private void initViews() {

		mPeopleList = (SlidePullToRefreshListView) getView().findViewById(R.id.people_profile_list);
		tvTitle = (TextView)getView().findViewById(R.id.action_bar_title);
		mBtnCancel = (ImageButton)getView().findViewById(R.id.action_cancel);
		mBtnRightSlide = (LinearLayout)getView().findViewById(R.id.action_right_slide);
		mBtnLeftSlide = (ImageButton)getView().findViewById(R.id.action_left_slide);

		setUpEmptyView();

		mSearchInput = (EditText) getView().findViewById(R.id.common_search);
		mSearchInput.setHint(getLocalizedString("cm_search"));

		mAdapter = new PeopleProfileAdapter(this, getSmartDateFormat(), new ArrayList<People>(), getThemeColor());

		mPeopleList.setOnSlideItemClickListener(this);
		mPeopleList.setOnSlideItemLongClickListener(this);
		mPeopleList.setOnSlideScrollListener(null);
		mPeopleList.getRefreshableView().setFastScrollEnabled(true);
		mPeopleList.setEmptyViewVisibile(false);
		mPeopleList.setAdapter(mAdapter);

		mPeopleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<IndexerScrollListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<IndexerScrollListView> refreshView) {

				// Pull-to-refresh reloads whichever of the three sources onActivityCreated chose,
				// using the same checks in the same order.
				if(mTopic != null){

					loadTopicPeoples(mSelectRecevieBtnChk);

				}else if(!StringUtils.isEmpty(mTagId)) {

					loadTopicTagPeopleList();

				}else{

					loadPeoples();
				}
			}
		});

		mSearchInput.addTextChangedListener(this);
		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				switch (actionId)
				{
					case EditorInfo.IME_ACTION_SEARCH:
					{
						setSearchPeopleList();
						SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * The query is lowercased once and each name, text and web field is lowercased before
	 * matching. The display name also has its spaces removed, so "johnsmith" matches "John Smith".
	 * Phone fields are matched as they are. An empty query only changes the search input state,
	 * and nothing happens before a list has loaded. Matches go into a new list, so mPeoples keeps
	 * every person.
	 */
	private void setSearchPeopleList() {

		String filter = mSearchInput.getText().toString().toLowerCase();
		if( TextUtils.isEmpty(filter) == true) {
			setSearchInputEnabled(true, false);
		}
		else if (mPeoples != null) {
			List<People> peoples = new ArrayList<People>();
			int count = mPeoples.size();
			for (int i = 0; i < count; i++) {
				People people = mPeoples.get(i);
				boolean matched =
						people.getLastName().toLowerCase().contains(filter)
								|| people.getFirstName().toLowerCase().contains(filter)
								|| people.getMiddleName().toLowerCase().contains(filter)
								|| people.getDisplayName().toLowerCase().replaceAll(" ","").contains(filter)
								|| people.getMessage().toLowerCase().contains(filter)
								|| people.getEmail().toLowerCase().contains(filter)
								|| people.getMobilePhone().contains(filter)
								|| people.getHomePhone().contains(filter)
								|| people.getOfficePhone().contains(filter)
								|| people.getCompany().toLowerCase().contains(filter)
								|| people.getDepartment().toLowerCase().contains(filter)
								|| people.getJobTitle().toLowerCase().contains(filter)
								|| people.getWebsite().toLowerCase().contains(filter);
				if( matched == true ) {
					peoples.add(people);
				}
			}

			mAdapter.setDataSource(peoples);
			mPeopleList.setEmptyViewVisibile(mAdapter.isEmpty());
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Each display name is rebuilt with the localized name format and locale before sorting, so
	 * the sort uses the names shown on screen.
	 */
	private void sortSectionPeoples(List<People> values) {
		for (People people : values) {
			people.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
		}
		Collections.sort(values);
	}

	/**
	 * Sorts the list, then groups it by the first character of each display name after NFKD
	 * normalization and upper-casing; "élan" becomes "E", for example. A header row is added each
	 * time that character changes. Letters A–Z go to the English part, characters in the Hangul
	 * resource range go to the Korean part only when the selected language's country code is "KR",
	 * and everything else goes under one shared "#" header. The result is Korean, then English,
	 * then the rest. For a sorted Adam, Anna, Ben, 7up the result is A, Adam, Anna, B, Ben, #,
	 * 7up. Every display name must be non-empty, since charAt(0) is read.
	 */
	private List<People> getSectionList(List<People> list) {
		sortSectionPeoples(list);
		List<People> sectionedList = new ArrayList<People>();
		List<People> koreanList = new ArrayList<People>();
		List<People> englishList = new ArrayList<People>();
		List<People> etcList = new ArrayList<People>();

		String koreanStart = this.getString(R.string.hangul_first_char);
		String koreanEnd = this.getString(R.string.hangul_last_char);

		Language selectedLanguage = getLanguagePackManager().getSelectedLanguage();
		if (selectedLanguage == null) {
			selectedLanguage = Language.getAlternativeLanguage();
		}

		boolean isKor = selectedLanguage.getCountryCode().equals("KR");

		People etcSection = null;
		char lastHeader = '\0';

		for (int i = 0; i < list.size(); i++) {
			People item = list.get(i);
			String name = Normalizer.normalize(item.getDisplayName(), Normalizer.Form.NFKD).toUpperCase();
			char currentHeader = name.charAt(0);
			if (lastHeader != currentHeader)   //만약 이전것과 헤더가 달라지면
			{
				lastHeader = currentHeader;

				People header = new People();
				header.setSection(true);
				header.setSectionName(String.valueOf(currentHeader));
				//각 언어에 따라 다른 배치를 해줍니다.
				if (lastHeader >= 'A' && lastHeader <= 'Z') {
					englishList.add(header);
					englishList.add(item);
				} else if (isKor && lastHeader >= Normalizer.normalize(koreanStart, Normalizer.Form.NFKD).charAt(0) && lastHeader <= Normalizer.normalize(koreanEnd, Normalizer.Form.NFKD).charAt(0)) {//한국
					koreanList.add(header);
					koreanList.add(item);
				} else {
					// A single "#" header is created for all other characters, so a change between
					// two of them (say "7" then "$") adds no second header.
					if (etcSection == null) {
						etcSection = new People();
						etcSection.setSection(true);
						etcSection.setSectionName("#");
						etcList.add(etcSection);
					}
					etcList.add(item);
				}
			} else {
				if (lastHeader >= 'A' && lastHeader <= 'Z') {
					englishList.add(item);
				} else if (isKor && lastHeader >= Normalizer.normalize(koreanStart, Normalizer.Form.NFKD).charAt(0) && lastHeader <= Normalizer.normalize(koreanEnd, Normalizer.Form.NFKD).charAt(0)) {//한국
					koreanList.add(item);
				} else {
					etcList.add(item);
				}
			}
		}

		sectionedList.addAll(koreanList);
		sectionedList.addAll(englishList);
		sectionedList.addAll(etcList);


		return sectionedList;
	}

	/**
	 * A default group is requested without folderId, while any other group sends its id.
	 */
	private void loadPeoples() {

		log("loadPeoples Id : " + currentGroup.getId());
		mPeopleList.setEmptyViewVisibile(false);
		Map<String, String> request = new HashMap<String, String>();
		request.put("token", getToken());
		request.put("appId", getPackageName());
		if( currentGroup.isDefault() == false ) {
			request.put("folderId", currentGroup.getId());
		}

		PeopleListJob peopleListJob = new PeopleListJob(getRequestUrl(R.string.url_people_list), request);

		JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleListJob);
	}

	private void loadTopicTagPeoples() {

		log("loadPeoples TopicTag Id : " + currentGroup.getId());
		mPeopleList.setEmptyViewVisibile(false);
		Map<String, String> request = new HashMap<String, String>();
		request.put("token", getToken());
		request.put("appId", getPackageName());
		if( currentGroup.isDefault() == false ) {
			request.put("id", currentGroup.getId());
		}

		PeopleListJob peopleListJob = new PeopleListJob(getRequestUrl(R.string.url_topic_tag_people_list), request);

		JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleListJob);
	}

	private void loadTopicCommentTagPeoples() {

		log("loadPeoples TopicCommentTag Id : " + currentGroup.getId());
		mPeopleList.setEmptyViewVisibile(false);
		Map<String, String> request = new HashMap<String, String>();
		request.put("token", getToken());
		request.put("appId", getPackageName());
		if( currentGroup.isDefault() == false ) {
			request.put("id", currentGroup.getId());
		}

		PeopleListJob peopleListJob = new PeopleListJob(getRequestUrl(R.string.url_topic_comment_tag_people_list), request);

		JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleListJob);
	}

	/**
	 * mTopic must be set, since its id is read. The filter is recorded before the request so
	 * refreshes and the empty view reuse it.
	 */
	private void loadTopicPeoples(String checkValue){

		mPeopleList.setEmptyViewVisibile(false);

		mSelectRecevieBtnChk = checkValue;

		Map<String, String> request = new HashMap<String, String>();
		request.put("token", getToken());
		request.put("id", Integer.toString(mTopic.getId()));
		request.put("read", checkValue);
		request.put("appId", getPackageName());

		PeopleListJob peopleListJob = new PeopleListJob(getRequestUrl(R.string.url_topic_people_list), request);

		JobRunner.runIfConnectedToNetwork(getApplicationContext(), peopleListJob);
	}


	/**
	 * One handler serves every configured event, and the loading bar is dismissed after any of
	 * them, including ones with no case here. All three people loaders are read through the
	 * people-list case.
	 */
	public synchronized void onEventMainThread(EventBuses.EventConfig config)
	{
		switch (config.getConfigType()) {
			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_LIST: {

				super.setFullyLoaded(true);
				mPeopleList.onRefreshComplete();

				log("peoplelist : " + config.getResponse());

				PeopleListResponse response = JSONParser.parse(config.getResponse(), PeopleListResponse.class);
				// The reply list replaces mPeoples and goes straight to the adapter, so any active
				// search filter is dropped until setSearchPeopleList runs again.
				mPeoples = response.getPeoples();
				mAdapter.setDataSource(mPeoples);

				if (currentGroup == null || currentGroup.getId().length() == 0 || currentGroup.isDefault()) {
					mAdapter.setIsDefault(true);
				} else {
					mAdapter.setIsDefault(false);
				}
				mAdapter.notifyDataSetChanged();
				updateBottom();
				// The badge and title use the new count; the title is only refreshed for a group
				// with an id.
				currentGroup.setFolderBadge(mPeoples.size());
				if (!currentGroup.getId().isEmpty()) {
					updateActionBarTitle(currentGroup);
				}
				break;
			}
			case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_DELETE:
				loadPeoples();
				break;

			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_GROUP_MEMBER_DELETE:
				loadPeoples();
				break;

			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_CREATE_TALK_GROUP:

				Toast.makeText(getBaseActivity(), getLocalizedString("toast_forum_created"), 0).show();

				Board board = new Board();

				PeopleCreateGroupResponse response = JSONParser.parse(config.getResponse(), PeopleCreateGroupResponse.class);

				if( response.getBoard() != null ){

					board.copyFromOtherBoard(response.getBoard());

					GroupTopicListFragment	mMessagesFragment = new GroupTopicListFragment();
					mMessagesFragment.setBoard(board);
					addFragment( mMessagesFragment, GroupTopicListFragment.TAG );
					finish();

				}else {

					loadPeoples();
				}

				break;

			case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SAME_BOARD_EXIST: // 이미 생성되어 있는 포럼이 있는지

				Type type = null;

				BaseResponse mBaseResponse = JSONParser.parse(config.getResponse(), BaseResponse.class);

				// A result code of 0 is read as "no board yet" and any other code as "board
				// exists"; only the dialog message differs between the two.
				if(mBaseResponse.getResultCode() == 0){

					type = Type.NO_SAME_FORUM;
				}else{

					type = Type.EXIST_SAME_FORUM;
				}

				showCreateTalkGroupDialog(type);

				break;

			case EventBuses.EventConfig.BUS_CONFIG_MESSAGE_REQUEST:
				finish();
				break;

		}
		dismissLoadingBar();
	}

	/**
	 * Switches to another group sent over the bus and reloads its members. mPeoples is cleared
	 * first, so a list must already have loaded.
	 */
	public synchronized void onEventMainThread(PeopleGroup group)
	{
		log("moveToList( PeopleGroup [" + group.getName() + "," + group.getId() + "]");
		mPeoples.clear();
		mAdapter.clear();
		currentGroup = group;
		mAdapter.setIsDefault(group.isDefault());
		mAdapter.notifyDataSetChanged();

		log("moveToList( loadPeoples [" + group.getName() + "," + group.getId() + "]");
		loadPeoples();
	}


	public void refresh(PeopleGroup folder) {
		currentGroup = folder;
		refresh();
	}

	/**
	 * Clears the shown data and reloads. The topic mode keeps its last read filter, and every
	 * other case goes to loadPeoples.
	 */
	public void refresh() {
		showLoadingBar();
		log("moveToList( PeopleGroup [" + currentGroup.getName() + "," + currentGroup.getId() + "]");
		if(mPeoples != null) {
			mPeoples.clear();
		}
		if(mAdapter != null) {
			mAdapter.clearDataSource();
			mAdapter.notifyDataSetChanged();
		}

		if(mTopic != null){

			loadTopicPeoples(mSelectRecevieBtnChk);
		}else {

			loadPeoples();
		}
	}



	/**
	 * Only the picker launched with code 123456 is handled here. The recipient ids are joined with
	 * commas in order: ids a, b, c give "a,b,c". An empty or null list is only logged.
	 */
	public void setPickedRecipient(List<Recipient> recipients, String groupId, int requestCode) {
		if(requestCode == 123456 ) {
			if ( recipients != null && recipients.size() > 0) {
				String id = "";
				int counter = 0;
				for (Recipient recipient : recipients) {
					if ( counter == 0) {
						id += recipient.getId();
					}
					else {
						id += "," + recipient.getId();
					}
					counter++;
					log("tester " + recipient.getDiaplayName() + ":::" + recipient.getId());
				}
				addPeopleGroupMember(id, groupId);

			} else {
				log("tester null");
			}
		}
	}

	/**
	 * Shows the loading bar and builds the add-member request map from the comma-joined ids and
	 * folder id.
	 */
	protected void addPeopleGroupMember(String recipientId ,String folderId ){
		showLoadingBar();
		Map<String, String> request = new HashMap<String, String>();
		request.put("token", getToken());
		request.put("folderId", folderId);
		request.put("id", recipientId);
		request.put("appId", getPackageName());
	}

	public void sendGroupMail(List<Recipient> recipients, String groupId) {

	}

	public void sendGroupSMS(String phoneNumber) {
		ContactUtils.smsSend(GroupTagMemberListFragment.this, phoneNumber);
	}

	@Override
	public void refresh(RefreshBroadcast broadcast) {
		// The top fragment's tag is compared with TAG ignoring case. A Profile broadcast always
		// refreshes, and the top-fragment broadcast refreshes only when this screen is on top;
		// setRefreshing starts the pull-to-refresh reload set up in initViews.
		boolean sitsOnTop = getBaseActivity().peekTopFragment().equalsIgnoreCase(TAG);
		if( ApplicationComponent.Profile == broadcast.component || (RefreshBroadcast.INSTANCE_TOP_FRAGMENT == broadcast && sitsOnTop == true) ) {
			if( mPeopleList != null ) {
				mPeopleList.setRefreshing();
			}
		}
	}


	/**
	 * Inflates a fresh empty view, adds it to the list's parent and registers it with the list.
	 * Its text depends on mSelectRecevieBtnChk, so it must run after the read filter has changed.
	 */
	private void setUpEmptyView(){
		//create new view for listView
		mEmptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.common_list_empty_2, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mEmptyView.setLayoutParams(params);

		if(mSelectRecevieBtnChk.equals("Y")){

			String data = getLocalizedString("txt_read_non_members");
			TextView mEmptyTxt =  (TextView)mEmptyView.findViewById(R.id.common_list_empty_data2);
			mEmptyTxt.setText(data);

		}else{

			String data = getLocalizedString("txt_unread_non_members");
			TextView mEmptyTxt =  (TextView)mEmptyView.findViewById(R.id.common_list_empty_data2);
			mEmptyTxt.setText(data);
		}

		((ViewGroup) mPeopleList.getParent()).addView(mEmptyView);
		mPeopleList.setEmptyView(mEmptyView);



	}



}
