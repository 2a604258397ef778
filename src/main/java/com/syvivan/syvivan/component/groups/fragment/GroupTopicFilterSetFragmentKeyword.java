/*
 * Shows a keyword search field above a list of filter rows for a topic list. Tapping a row writes
 * fields into the shared TopicFilterSearch, then closes the screen and hands the search word and
 * filter to the target fragment, which reloads its list. Typing '#' in the search field opens a
 * separate hashtag panel. Text typed there sends suggestion requests, and the results arrive
 * through the event bus and fill a list. Choosing a suggestion, pressing done or typing a space
 * copies the tag into the search field. Every public setter must be called before
 * onActivityCreated, because initViews and initViews2 read the modes, the search word, the filter,
 * the inbound key and the task-manager flag only once.
 */
package com.syvivan.syvivan.component.groups.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.model.AllThemes;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.util.StringUtils;
import com.syvivan.syvivan.component.groups.adapter.GroupTopicHashTagAdapter;
import com.syvivan.syvivan.component.groups.job.HashTagJob;
import com.syvivan.syvivan.component.groups.model.HashTag;
import com.syvivan.syvivan.component.groups.model.HashTagResponse;
import com.syvivan.syvivan.component.groups.model.TagPeopleList;
import com.syvivan.syvivan.component.groups.model.TopicDetailResponse;
import com.syvivan.syvivan.component.message.model.MessagesRoomAction;
import com.syvivan.syvivan.component.message.model.TopicFilterSearch;
import com.syvivan.syvivan.component.people.model.PeopleGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A fragment that is also the click listener for every filter row, so one onClick switch on the
 * view id handles every tap. onCheckedChanged does nothing.
 */
public class GroupTopicFilterSetFragmentKeyword extends BaseFragment implements CompoundButton.OnCheckedChangeListener , View.OnClickListener{

	public static final String TAG = GroupTopicFilterSetFragmentKeyword.class.getName();

	/**
	 * In memo mode the hashtag lookup uses the other token, URL and memoYN flag. Several rows are
	 * also hidden and some labels use note-specific keys.
	 */
	private boolean memoMode = false;
	/**
	 * Decides which layout initViews shows: the filter scroll when true, the no-filter placeholder
	 * when false. It also sets the global searching flag that onFragmentResume applies.
	 */
	private boolean homeSearchMode = false;
	/**
	 * Read only once, into the search input in initViews. Later typing does not write back to this
	 * field.
	 */
	private String searchWord = "";
	private String title = "";
	private PeopleGroup currentGroup = new PeopleGroup();
	private TagPeopleList mTagPeople = new TagPeopleList();

	/**
	 * Only the exact string "true" hides the whole filter root in filterUiVisible. Empty, null or
	 * any other value leaves it visible.
	 */
	private String hasInBoundApiKey = "";

	/**
	 * Assigned in initViews2 and read in filterUiVisible, so filterUiVisible must not run before
	 * initViews2.
	 */
	private LinearLayout mRootLayout;

	public boolean isMemoMode() {
		return memoMode;
	}

	public void setMemoMode(boolean memoMode) {
		this.memoMode = memoMode;
	}

	public boolean isHomeSearchMode() {
		return homeSearchMode;
	}

	public void setHomeSearchMode(boolean homeSearchMode) {
		this.homeSearchMode = homeSearchMode;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	public String getSearchWord() {
		return searchWord;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public PeopleGroup getCurrentGroup() {
		return currentGroup;
	}

	public void setCurrentGroup(PeopleGroup currentGroup) {
		this.currentGroup = currentGroup;
	}

	public void setHasInBoundApiKey(String hasInBoundApiKey) {
		this.hasInBoundApiKey = hasInBoundApiKey;
	}

	public String getHasInBoundApiKey() {
		return hasInBoundApiKey;
	}

	/**
	 * The single filter object that this screen mutates. It is the instance passed to the target
	 * fragment's setFilter on every delivery path.
	 */
	private TopicFilterSearch filter = new TopicFilterSearch();

	public TopicFilterSearch getFilter() {
		return filter;
	}

	/**
	 * Set this before onActivityCreated so that initViews2 can mark the checkboxes from its
	 * current values.
	 */
	public void setFilter(TopicFilterSearch filter) {
		this.filter = filter;
	}

	/**
	 * Left empty, so this screen makes no action bar changes.
	 */
	@Override
	public void updateActionBar() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every findViewById in initViews and initViews2 relies on ids in this layout. A missing
		// id would give null and fail on first use.
		return inflater.inflate(R.layout.fragment_group_filter_set4, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get tracker.
		Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		// Each time the fragment is created, a screen view hit is sent to the app tracker under
		// this screen name.
		tracker.setScreenName("GroupTopicFilterSetFragment2");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Instance Hit for Auto-Tracking analytics
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(getBaseActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registering here lets the onEventMainThread methods below receive hashtag results and
		// the topic-detail and room-action events. onDestroyView unregisters.
		EventBuses.BUS_COMPONENTS.register(this);

		// The order matters. initViews2 assigns mRootLayout, which filterUiVisible reads next.
		// Swapping these calls would dereference a null layout.
		initViews();
		initViews2();
		filterUiVisible();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// A home search clears the app-wide searching flag on resume, and any other entry sets it.
		// onDestroyView always clears it again.
		if(homeSearchMode) {
			SyvivanApplicaiton.resultSearchingFalse();
		}else{
			SyvivanApplicaiton.resultSearchingTrue();
		}

		// Resizing the window for the keyboard keeps the bottom of the layout, including the
		// hashtag list, above the soft input.
		getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Instance Hit for Auto-Tracking analytics
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(getBaseActivity());
	}

	@Override
	public void onDestroyView() {
		// Clears the global flag and leaves the bus before super tears the view down, so bus
		// events no longer reach this fragment.
		SyvivanApplicaiton.resultSearchingFalse();
		EventBuses.BUS_COMPONENTS.unregister(this);
		super.onDestroyView();
	}

	/**
	 * The clear button's container. It is visible only while the search field holds text, as set
	 * at setup and by messageTextWatcher.
	 */
	private LinearLayout searchInput_clear;
	private EditText searchInput;
	private int currentTextLeng;
	/**
	 * Applies theme colors, sets up scroll-to-hide-keyboard and mode visibility, and wires the
	 * search field listeners. It also builds the hashtag panel with its list, edit field and
	 * watcher.
	 */
	private void initViews() {

		//배경색
		LinearLayout searchParentLayout = (LinearLayout) getView().findViewById(R.id.search_parent_layout);
		searchParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());
		RelativeLayout searchBarBoxLayout = (RelativeLayout) getView().findViewById(R.id.search_bar_container_relativelayout);
		searchBarBoxLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

		LinearLayout searchFieldParentLayout = (LinearLayout) getView().findViewById(R.id.search_field_parent_layout);
		searchFieldParentLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

		ImageButton searchIcon = (ImageButton) getView().findViewById(R.id.common_search_icon);
		// Dark theme picks the bk_ drawable and color variants. The same ternary pattern repeats
		// for every themed view in both init methods.
		int searchIconId = AllThemes.darkTheme ? R.drawable.bk_navi_search_icon_normal : R.drawable.navi_search_icon_normal;
		searchIcon.setImageResource(searchIconId);

		// This is the same view that searchInput looks up below, where the color-manager colors
		// set there replace these two colors.
		EditText searchInputText = (EditText) getView().findViewById(R.id.common_cancel_search);

		int searchInputColorId = getResources().getColor(AllThemes.darkTheme ? R.color.bk_calendar_daynames_text_color:R.color.calendar_daynames_text_color);
		searchInputText.setTextColor(searchInputColorId);

		int searchInputHintColorId = getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white9:R.color.textcolor_gray_level2);
		searchInputText.setHintTextColor(searchInputHintColorId);

		ImageView searchDeleteButton = (ImageView) getView().findViewById(R.id.common_search_del);
		int searchDeleteButtonId = AllThemes.darkTheme ? R.drawable.bk_button_selector_profile_edit_x_icon : R.drawable.button_selector_profile_edit_x_icon;
		searchDeleteButton.setImageResource(searchDeleteButtonId);

		ImageView searchBorderLine = (ImageView) getView().findViewById(R.id.search_field_parent_bar);
		searchBorderLine.setBackgroundResource(getColorManager().getDivider_Level4_4());

		NestedScrollView layout = (NestedScrollView) getView().findViewById(R.id.filter_set_scroll_lay);
		// Any scroll hides the keyboard once, then clears isKeyboardShow. The keyboard is not
		// hidden again until a tap on the search field sets the flag back in onControlClick.
		layout.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			@Override
			public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
				log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> isFocused : " + mHashTagEdit.isFocused());
				log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> isFocusable : " + mHashTagEdit.isFocusable());

				if (isKeyboardShow) {
					isKeyboardShow = false;
					SoftKeyboardUtils.hideSoftKeyBoardForView(mHashTagEdit);
				}
			}
		});

		RelativeLayout no_filter_set_lay = (RelativeLayout) getView().findViewById(R.id.no_filter_set_lay);
		no_filter_set_lay.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_app_background_color2 : R.color.app_background_color2);

		// Home search shows the filter rows. Otherwise only the placeholder layout is visible and
		// the rows stay hidden.
		if(homeSearchMode) {
			no_filter_set_lay.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		} else {
			no_filter_set_lay.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
		}

		searchInput_clear = (LinearLayout) getView().findViewById(R.id.search_field_parent_right);
		searchInput = (EditText) getView().findViewById(R.id.common_cancel_search);
		searchInput.setTextColor(getColorManager().getTextColor_Level3_6());
		searchInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
		searchInput.setHint(getLocalizedString("cm_search"));
		// Clearing first, then keyboardIsOn, focuses an empty field and forces the keyboard up
		// before the stored search word is put in below.
		searchInput.setText("");
		//foucus 강제로직 조심!!
		keyboardIsOn();

		RelativeLayout bottomLine = (RelativeLayout) getView().findViewById(R.id.search_bar_container_bottom_bar);
		bottomLine.setBackgroundResource(getColorManager().getDivider_Level3_3());
		// The clear button empties the field and returns focus. It asks for the keyboard with
		// SHOW_IMPLICIT, unlike the forced request in keyboardIsOn.
		searchInput_clear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						searchInput.setText("");
						searchInput.requestFocus();
						//foucus 강제로직 조심!!
						((InputMethodManager)getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
					}
				});
		// For any editor action the fragment sets the searching flag and finishes first. Only
		// IME_ACTION_SEARCH then delivers the keyword and returns true.
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				SyvivanApplicaiton.resultSearchingTrue();
				finish();

				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Delivery depends on the target fragment's class. If it is neither list type,
					// nothing is delivered, even though finish has already been called.
					if(getTargetFragment() instanceof GroupTopicListFragment) {
						GroupTopicListFragment targetFragment = (GroupTopicListFragment) getTargetFragment();
						if(targetFragment == null) {
							GroupTopicListFragment fr = new GroupTopicListFragment();
							fr.setSearchWord(searchInput.getText().toString());
							// A keyword search from the keyboard clears every filter selection
							// before handing the filter on. The row taps below keep their
							// selections.
							filter.FilterSetClear();
							fr.setFilter(filter);
							addFragment(fr, GroupTopicListFragment.TAG);
						}else{
							targetFragment.setSearchWord(searchInput.getText().toString());
							filter.FilterSetClear();
							targetFragment.setFilter(filter);
							// setSearchloadMoreCh(false) followed by TopicListRefresh is the
							// reload sequence shared by every delivery path in this class.
							targetFragment.setSearchloadMoreCh(false);
							targetFragment.TopicListRefresh();
						}
					}else if(getTargetFragment() instanceof GroupTopicListThreadFragment) {
						GroupTopicListThreadFragment targetFragment = (GroupTopicListThreadFragment) getTargetFragment();
						if(targetFragment == null) {
							GroupTopicListThreadFragment fr = new GroupTopicListThreadFragment();
							fr.setSearchWord(searchInput.getText().toString());
							filter.FilterSetClear();
							fr.setFilter(filter);
							addFragment(fr, GroupTopicListThreadFragment.TAG);
						}else{
							targetFragment.setSearchWord(searchInput.getText().toString());
							filter.FilterSetClear();
							targetFragment.setFilter(filter);
							targetFragment.setSearchloadMoreCh(false);
							targetFragment.TopicListRefresh();
						}
					}
					return true;
				}

				return false;
			}
		});

		// The stored word is set before messageTextWatcher is attached, so a prefilled '#' or
		// space does not open the hashtag panel.
		searchInput.setText(searchWord);
		// The watcher only reacts to later edits, so the clear button's visibility for the
		// prefilled text is set here by hand.
		if (searchInput.getText().length() > 0) {
			searchInput_clear.setVisibility(View.VISIBLE);
		} else {
			searchInput_clear.setVisibility(View.INVISIBLE);
		}

		searchInput.addTextChangedListener(messageTextWatcher);

		mHashTagLayout = (RelativeLayout) getView().findViewById(R.id.msg_topic_edit_hash_tag);
		mHashTagLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.white);
		// The hashtag panel starts hidden. It is shown by openHashView or by text typed in its own
		// edit field.
		mHashTagLayout.setVisibility(View.GONE);

		mHashTagList = (ListView) getView().findViewById(R.id.msg_board_topic_hash_tag_list);
		// A picked suggestion replaces the whole search text, with the cursor at the end. Clearing
		// the hashtag edit runs that watcher's empty branch, which hides the panel and refocuses
		// the search field; the steps after it repeat that hide and refocus.
		mHashTagList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashTag hashTagObj = adapter.getItem(position);
				String hashTag = hashTagObj.getHashtag();

				searchInput.setText(hashTag);
				searchInput.setSelection(hashTag.length());

				mHashTagEdit.setText("");
				clearAdapter();
				mHashTagLayout.setVisibility(View.GONE);
				keyboardIsOn();
			}
		});

		mHashTagEdit = (EditText) getView().findViewById(R.id.msg_board_topic_edit_message_hashtag);
		mHashTagEdit.setHint(getLocalizedString("cm_search"));
		// Pressing done in the hashtag edit commits its text to the search field through
		// closeHashView.
		mHashTagEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if( actionId == EditorInfo.IME_ACTION_DONE){
					closeHashView();
					return true;
				}
				return false;
			}
		});
		mHashTagLine = (TextView) getView().findViewById(R.id.msg_board_topic_edit_message_line);
		mHashTagLine.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_divider : R.color.wt_divider3);

		mHashTagEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty hashtag edit means the user deleted the leading '#'. The stray '#' that
				// opened the panel is then removed from the search field by cutting just before
				// the cursor: with "abc#" and the cursor at 4, the field becomes "abc".
				if(s.toString().length() == 0){
					mMessageInputSelection = searchInput.getSelectionStart();

					if(searchInput.getText().toString().endsWith("#")) {
						if(mMessageInputSelection > 0) {
							String chatMsg = searchInput.getText().toString();
							String newMsg = chatMsg.substring(0,mMessageInputSelection - 1);
							searchInput.setText(newMsg);
							searchInput.setSelection(searchInput.length());
						}
					}

					mHashTagLayout.setVisibility(View.GONE);
					keyboardIsOn();
				} else {
					// A second '#' at the end is deleted again. For example, "#ab#" becomes "#ab".
					// That delete calls this watcher once more with the shorter text, so return
					// here avoids handling the same edit twice.
					int editLeng = s.length();
					if (editLeng > 1 && s.charAt(editLeng -1) == '#') {
						s.delete(editLeng -1,editLeng);
						return;
					}

					// A trailing space ends the tag. closeHashView replaces the search text with
					// the tag, so "#foo " overwrites anything typed before it.
					if(s.toString().endsWith(" ")){
						//send #message done
						closeHashView();
					}else{
						//send #message
						mHashTagLayout.setVisibility(View.VISIBLE);
						keyboardIsOnHash();

						clearAdapter();
						if(s.toString().length() >= 1) {
							loadHashTag(s.toString());
						}
					}

				}
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int i1, int count) {
			}
		});

	}

	/**
	 * Defaults to true. When it is set false outside memo mode, initViews2 hides the my-task row,
	 * the four status rows and the completion-date ordering row.
	 */
	private boolean isPodTodoManager = true;

	public boolean isPodTodoManager() {
		return isPodTodoManager;
	}

	public void setPodTodoManager(boolean podTodoManager) {
		isPodTodoManager = podTodoManager;
	}

	/**
	 * Hides the whole filter root when the inbound key string is exactly "true", and shows it
	 * otherwise.
	 */
	private void filterUiVisible() {
		if("true".equals(getHasInBoundApiKey())){
			mRootLayout.setVisibility(View.GONE);
		}else{
			mRootLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * initViews2 sets every one of these checkboxes to GONE, then sets their checked state from
	 * the filter. Taps reach onClick through the row layouts, not through these boxes.
	 */
	private CheckBox checkTagMe;
	private CheckBox checkTagMeEdit;
	private CheckBox checkTagMyTask;
	private CheckBox checkImpor;
	private CheckBox checkImporOder;
	private CheckBox checkImporComplete;
	private CheckBox checkImporDraft;
	private CheckBox checkImporPrivate;

	private CheckBox checkTagStatus1;
	private CheckBox checkTagStatus3;
	private CheckBox checkTagStatus4;
	private CheckBox checkTagStatus5;

	/**
	 * Row containers. Each of them registers this fragment as its click listener in initViews2,
	 * and onClick tells them apart by view id.
	 */
	LinearLayout checkTagMeLay;
	LinearLayout checkTaggedMeLay;
	LinearLayout checkUnreadLay;
	LinearLayout checkTagMeEditLay;
	LinearLayout checkTagMyTaskLay;
	LinearLayout checkImporLay;
	LinearLayout checkImporOderLay;
	LinearLayout checkImporCompleteLay;
	LinearLayout checkImporDraftLay;
	LinearLayout checkImporPrivateLay;

	LinearLayout checkTagStatus1Lay;
	LinearLayout checkTagStatus3Lay;
	LinearLayout checkTagStatus4Lay;
	LinearLayout checkTagStatus5Lay;

	LinearLayout checkAlarmLay;
	LinearLayout checkWorkHis;
	LinearLayout checkRecent;

	/**
	 * Looks up the filter rows and wires their clicks. It applies memo and task-manager
	 * visibility, themes icons, labels and dividers, then marks the checkboxes from the incoming
	 * filter.
	 */
	private void initViews2() {

		mRootLayout = (LinearLayout) getView().findViewById(R.id.filter_set_root_lay);
		mRootLayout.setBackgroundResource(AllThemes.darkTheme ? R.color.bk_background : R.color.wt_background);

		checkTagMe = (CheckBox) getView().findViewById(R.id.filter_set_tag_me_check);
		checkTagMeEdit = (CheckBox) getView().findViewById(R.id.filter_set_tag_me_edit_check);
		checkTagMyTask = (CheckBox) getView().findViewById(R.id.filter_set_tag_my_task_check);
		checkImpor = (CheckBox) getView().findViewById(R.id.filter_set_inpo_posts_check);
		checkImporOder = (CheckBox) getView().findViewById(R.id.filter_set_inpo_order_check);
		checkImporComplete = (CheckBox) getView().findViewById(R.id.filter_set_date_complete_check);
		checkImporDraft = (CheckBox) getView().findViewById(R.id.filter_set_draft_check);
		checkImporPrivate = (CheckBox) getView().findViewById(R.id.filter_set_private_check);

		checkTagStatus1 = (CheckBox) getView().findViewById(R.id.filter_set_tag_status_check1);
		checkTagStatus3 = (CheckBox) getView().findViewById(R.id.filter_set_tag_status_check3);
		checkTagStatus4 = (CheckBox) getView().findViewById(R.id.filter_set_tag_status_check4);
		checkTagStatus5 = (CheckBox) getView().findViewById(R.id.filter_set_tag_status_check5);

		checkTagMeLay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_me_lay);
		checkTaggedMeLay = (LinearLayout) getView().findViewById(R.id.filter_set_tagged_me_lay);
		checkUnreadLay = (LinearLayout) getView().findViewById(R.id.filter_set_unread_lay);
		checkTagMeEditLay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_me_edit_lay);
		checkTagMyTaskLay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_my_task_lay);
		checkImporLay = (LinearLayout) getView().findViewById(R.id.filter_set_inpo_posts_lay);
		checkImporOderLay = (LinearLayout) getView().findViewById(R.id.filter_set_inpo_order_lay);
		checkImporCompleteLay = (LinearLayout) getView().findViewById(R.id.filter_set_date_complete_lay);
		checkImporDraftLay = (LinearLayout) getView().findViewById(R.id.filter_set_draft_lay);
		checkImporPrivateLay = (LinearLayout) getView().findViewById(R.id.filter_set_private_lay);
		checkTagStatus1Lay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_status_txt1_lay);
		checkTagStatus3Lay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_status_txt3_lay);
		checkTagStatus4Lay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_status_txt4_lay);
		checkTagStatus5Lay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_status_txt5_lay);

		checkAlarmLay = (LinearLayout) getView().findViewById(R.id.filter_set_alarm_lay);
		checkWorkHis = (LinearLayout) getView().findViewById(R.id.filter_set_work_his_txt_lay);
		checkRecent = (LinearLayout) getView().findViewById(R.id.filter_set_recent_txt_lay);


		checkTagMeLay.setOnClickListener(this);
		checkTaggedMeLay.setOnClickListener(this);
		checkUnreadLay.setOnClickListener(this);
		checkTagMeEditLay.setOnClickListener(this);
		checkTagMyTaskLay.setOnClickListener(this);
		checkImporLay.setOnClickListener(this);
		checkImporOderLay.setOnClickListener(this);
		checkImporCompleteLay.setOnClickListener(this);
		checkImporDraftLay.setOnClickListener(this);
		checkImporPrivateLay.setOnClickListener(this);
		checkTagStatus1Lay.setOnClickListener(this);
		checkTagStatus3Lay.setOnClickListener(this);
		checkTagStatus4Lay.setOnClickListener(this);
		checkTagStatus5Lay.setOnClickListener(this);

		checkAlarmLay.setOnClickListener(this);
		checkWorkHis.setOnClickListener(this);
		checkRecent.setOnClickListener(this);

		checkTagMe.setVisibility(View.GONE);
		checkTagMeEdit.setVisibility(View.GONE);
		checkTagMyTask.setVisibility(View.GONE);
		checkImpor.setVisibility(View.GONE);
		checkImporOder.setVisibility(View.GONE);
		checkImporComplete.setVisibility(View.GONE);
		checkImporDraft.setVisibility(View.GONE);
		checkImporPrivate.setVisibility(View.GONE);
		checkTagStatus1.setVisibility(View.GONE);
		checkTagStatus3.setVisibility(View.GONE);
		checkTagStatus4.setVisibility(View.GONE);
		checkTagStatus5.setVisibility(View.GONE);

		// Memo mode hides the tag, importance-order, second-status, alarm and private rows
		// together with their divider lines.
		if (isMemoMode()) {
			LinearLayout tag_line = (LinearLayout) getView().findViewById(R.id.filter_set_tag_lay);
			LinearLayout inpo_order_line = (LinearLayout) getView().findViewById(R.id.filter_set_inpo_order_lay);
			LinearLayout tag_status_txt2_lay = (LinearLayout) getView().findViewById(R.id.filter_set_tag_status_txt2_lay);
			LinearLayout alarm_line = (LinearLayout) getView().findViewById(R.id.filter_set_alarm_lay);

			getView().findViewById(R.id.filter_set_tag_status_todo_progess_lay_line).setVisibility(View.GONE);
			checkImporPrivateLay.setVisibility(View.GONE);
			getView().findViewById(R.id.filter_set_private_line).setVisibility(View.GONE);
			getView().findViewById(R.id.filter_set_tag_status_txt2_lay_line).setVisibility(View.GONE);
			getView().findViewById(R.id.filter_set_alarm_line).setVisibility(View.GONE);

			tag_line.setVisibility(View.GONE);
			inpo_order_line.setVisibility(View.GONE);
			tag_status_txt2_lay.setVisibility(View.GONE);
			alarm_line.setVisibility(View.GONE);
		}

		//imageIcon
		ImageView alarmIcon = (ImageView) getView().findViewById(R.id.filter_set_alarm_icon);
		alarmIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_f_alerts : R.drawable.ic_f_alerts);
		ImageView tagToMeIcon = (ImageView) getView().findViewById(R.id.filter_set_tagged_icon);
		tagToMeIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_f_tagged : R.drawable.ic_f_tagged);
		ImageView unReadIcon = (ImageView) getView().findViewById(R.id.filter_set_unread_icon);
		unReadIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_f_unread : R.drawable.ic_f_unread);
		ImageView myTaskIcon = (ImageView) getView().findViewById(R.id.filter_set_tag_my_task_icon);
		myTaskIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_f_mytasks : R.drawable.ic_f_mytasks);
		ImageView importIcon = (ImageView) getView().findViewById(R.id.filter_set_inpo_posts_icon);
		importIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_f_interests : R.drawable.ic_f_interests);
		ImageView myTopicIcon = (ImageView) getView().findViewById(R.id.filter_set_tag_me_edit_icon);
		myTopicIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_f_mytopics : R.drawable.ic_f_mytopics);
		ImageView tempIcon = (ImageView) getView().findViewById(R.id.filter_set_draft_icon);
		tempIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_f_drafts : R.drawable.ic_f_drafts);
		ImageView privateIcon = (ImageView) getView().findViewById(R.id.filter_set_private_icon);
		privateIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_f_privates : R.drawable.ic_f_privates);

		ImageView todoRequestIcon = (ImageView) getView().findViewById(R.id.filter_set_tag_status_icon1);
		todoRequestIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_f_request : R.drawable.ic_f_request);
		ImageView todoOvertimeIcon = (ImageView) getView().findViewById(R.id.filter_set_tag_status_icon3);
		todoOvertimeIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_f_overdue : R.drawable.ic_f_overdue);
		ImageView todoRatioIcon = (ImageView) getView().findViewById(R.id.filter_set_tag_status_icon4);
		todoRatioIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_f_onhold : R.drawable.ic_f_onhold);
		ImageView todoDoneIcon = (ImageView) getView().findViewById(R.id.filter_set_tag_status_icon5);
		todoDoneIcon.setImageResource(AllThemes.darkTheme ? R.drawable.bk_ic_f_done : R.drawable.ic_f_done);

		ImageView workHisIcon = (ImageView) getView().findViewById(R.id.filter_set_work_his_icon);
		workHisIcon.setImageResource(AllThemes.darkTheme ? R.drawable.d_ic_f_todays_record : R.drawable.ic_f_todays_record);
		ImageView recentIcon = (ImageView) getView().findViewById(R.id.filter_set_recent_icon);
		recentIcon.setImageResource(AllThemes.darkTheme ? R.drawable.d_ic_f_recently : R.drawable.ic_f_recently);

		//setText
		TextView alarmText = (TextView)getView().findViewById(R.id.filter_set_alarm_txt);
		alarmText.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black));
		alarmText.setText(getLocalizedString("txt_filter_alarmed", "알림"));

		TextView unreadText = (TextView)getView().findViewById(R.id.filter_set_unread_txt);
		unreadText.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black));
		unreadText.setText(getLocalizedString("txt_search_unread", "읽지 않음"));

		TextView mytaskText = (TextView)getView().findViewById(R.id.filter_set_tag_my_task_txt);
		mytaskText.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black));
		mytaskText.setText(getLocalizedString("mb_search_assigned", "내 담당 토픽"));

		TextView impoText = (TextView)getView().findViewById(R.id.filter_set_inpo_posts_txt);
		impoText.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black));

		// Memo mode labels this row as starred notes under a note-specific key. The same pattern
		// applies to the request and done labels below.
		if(isMemoMode()) {
			impoText.setText(getLocalizedString("txt_note_filter_starred", "중요 메모"));
		}else{
			impoText.setText(getLocalizedString("mb_search_order_my_importance", "관심 토픽"));
		}

		TextView myTopicEditText = (TextView)getView().findViewById(R.id.filter_set_tag_me_edit_txt);
		myTopicEditText.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black));
		myTopicEditText.setText(getLocalizedString("mb_search_my_topic", "내 토픽"));

		TextView draftText = (TextView)getView().findViewById(R.id.filter_set_draft_txt);
		draftText.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black));
		draftText.setText(getLocalizedString("txt_note_filter_drafts", "임시저장"));

		TextView privateText = (TextView)getView().findViewById(R.id.filter_set_private_txt);
		privateText.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black));
		privateText.setText(getLocalizedString("txt_topic_tagged_people", "비공개"));

		TextView todoRequestText = (TextView)getView().findViewById(R.id.filter_set_tag_status_txt1);
		todoRequestText.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black));
		if(isMemoMode()) {
			todoRequestText.setText(getLocalizedString("txt_note_work_todo", "요청"));
		}else{
			todoRequestText.setText(getLocalizedString("mb_search_status_requested", "요청"));
		}
		TextView todoOvertimeText = (TextView)getView().findViewById(R.id.filter_set_tag_status_txt3);
		todoOvertimeText.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black));
		todoOvertimeText.setText(getLocalizedString("mb_search_status_task_overdue", "지연"));
		TextView todoRatioText = (TextView)getView().findViewById(R.id.filter_set_tag_status_txt4);
		todoRatioText.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black));
		todoRatioText.setText(getLocalizedString("mb_search_status_task_pended", "보류"));
		TextView todoDoneText = (TextView)getView().findViewById(R.id.filter_set_tag_status_txt5);
		todoDoneText.setTextColor(getResources().getColor(AllThemes.darkTheme ? R.color.textcolor_white5 : R.color.textcolor_black));

		if(isMemoMode()) {
			todoDoneText.setText(getLocalizedString("txt_note_work_done", "완료"));
		}else{
			todoDoneText.setText(getLocalizedString("mb_search_status_task_completed", "완료"));
		}

		//btn2
		TextView workHisText = (TextView)getView().findViewById(R.id.filter_set_work_his_txt);
		workHisText.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
		workHisText.setText(getLocalizedString("txt_work_report", "업무 기록"));
		TextView recentText = (TextView)getView().findViewById(R.id.filter_set_recent_txt);
		recentText.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());
		recentText.setText(getLocalizedString("txt_recent_topic", "최근 토픽"));

		TextView myTag = (TextView)getView().findViewById(R.id.filter_set_tag_me_txt);
		TextView taggedMe = (TextView)getView().findViewById(R.id.filter_set_tagged_me_txt);
		TextView tagMe = (TextView)getView().findViewById(R.id.filter_set_tag_member_selec_txt);

		myTag.setText(getLocalizedString("mb_search_related", "나와 관련된 글"));
		taggedMe.setText(getLocalizedString("my_tagged_topics", "내가 태그된 토픽"));
		tagMe.setText(getLocalizedString("mb_search_member_select", "담당자 선택"));

		taggedMe.setTextColor(getBaseActivity().getColorManager().getTextColor_Level2_2());


		//btn3
		TextView order = (TextView)getView().findViewById(R.id.filter_set_inpo_order_txt);
		TextView dateComp = (TextView)getView().findViewById(R.id.filter_set_date_complete_txt);

		order.setText(getLocalizedString("mb_search_order_importance", "중요도 높은 순으로"));
		dateComp.setText(getLocalizedString("mb_search_order_schedule", "완료 예정일 순으로"));

		//setLine 색상
		getView().findViewById(R.id.filter_set_alarm_line).setBackgroundResource(getColorManager().getDivider_Level1_1());
		getView().findViewById(R.id.filter_set_my_tagged_line).setBackgroundResource(getColorManager().getDivider_Level1_1());
		getView().findViewById(R.id.filter_set_unread_line).setBackgroundResource(getColorManager().getDivider_Level1_1());
		getView().findViewById(R.id.filter_set_tag_my_task_lay_line).setBackgroundResource(getColorManager().getDivider_Level1_1());

		getView().findViewById(R.id.filter_set_inpo_posts_line).setBackgroundResource(getColorManager().getDivider_Level1_1());
		getView().findViewById(R.id.filter_set_tag_me_edit_line).setBackgroundResource(getColorManager().getDivider_Level1_1());
		getView().findViewById(R.id.filter_set_draft_line).setBackgroundResource(getColorManager().getDivider_Level1_1());
		getView().findViewById(R.id.filter_set_private_line).setBackgroundResource(getColorManager().getDivider_Level1_1());

		getView().findViewById(R.id.filter_set_tag_status_txt1_lay_line).setBackgroundResource(getColorManager().getDivider_Level1_1());
		getView().findViewById(R.id.filter_set_tag_status_txt3_lay_line).setBackgroundResource(getColorManager().getDivider_Level1_1());
		getView().findViewById(R.id.filter_set_tag_status_txt4_lay_line).setBackgroundResource(getColorManager().getDivider_Level1_1());
		getView().findViewById(R.id.filter_set_tag_status_txt5_lay_line).setBackgroundResource(getColorManager().getDivider_Level1_1());

		getView().findViewById(R.id.filter_set_work_his_txt_lay_line).setBackgroundResource(getColorManager().getDivider_Level1_1());
		getView().findViewById(R.id.filter_set_recent_txt_lay_line).setBackgroundResource(getColorManager().getDivider_Level1_1());

		//필터설정 : 메모모드 아니고, isPodTodoManager 아닐경우 업무알림관련 정보 노출 금지
		if(!isMemoMode() && !isPodTodoManager) {
			checkTagMyTaskLay.setVisibility(View.GONE);
			getView().findViewById(R.id.filter_set_tag_my_task_lay_line).setVisibility(View.GONE);
			checkTagStatus1Lay.setVisibility(View.GONE);
			getView().findViewById(R.id.filter_set_tag_status_txt1_lay_line).setVisibility(View.GONE);
			checkTagStatus3Lay.setVisibility(View.GONE);
			getView().findViewById(R.id.filter_set_tag_status_txt3_lay_line).setVisibility(View.GONE);
			checkTagStatus4Lay.setVisibility(View.GONE);
			getView().findViewById(R.id.filter_set_tag_status_txt4_lay_line).setVisibility(View.GONE);
			checkTagStatus5Lay.setVisibility(View.GONE);
			getView().findViewById(R.id.filter_set_tag_status_txt5_lay_line).setVisibility(View.GONE);

			checkImporCompleteLay.setVisibility(View.GONE);
			getView().findViewById(R.id.filter_set_date_complete_lay_line).setVisibility(View.GONE);
		}

		// taskStatus is a "::"-joined list of codes. Code 1 marks status box 1, code 3 marks box 4
		// and code 4 marks box 5, while code 2 has no box. For example, "1::3::" splits to
		// ["1","3"], because split drops trailing empty strings, and so marks boxes 1 and 4.
		String taskStatus = filter.getTaskStatus();
		if(!StringUtils.isEmpty(taskStatus)) {
			String[] allSelectedStatus = taskStatus.split("::");
			for(int i=0;i<allSelectedStatus.length;i++) {
				if("1".equals(allSelectedStatus[i])) {
					checkTagStatus1.setChecked(true);
				}else if("2".equals(allSelectedStatus[i])) {
					// status 2 has no checkbox
				}else if("3".equals(allSelectedStatus[i])) {
					checkTagStatus4.setChecked(true);
				}else if("4".equals(allSelectedStatus[i])) {
					checkTagStatus5.setChecked(true);
				}
			}
		}

		// The overdue row (status box 3) is shown through the bizTopic value "D" rather than a
		// status code, matching its onClick case.
		if(filter.getBizTopic().equals("D")){
			checkTagStatus3.setChecked(true);
		}

		// An else-if chain, so at most one of these three boxes gets checked: relate-to-me first,
		// then my-topic, then assigned-to-me.
		if(filter.getRelateToMe().equals("Y")){
			checkTagMe.setChecked(true);
		}else if(filter.getMyTopic().equals("Y")){
			checkTagMeEdit.setChecked(true);
		}else if(filter.getAssignToMe().equals("Y")){
			checkTagMyTask.setChecked(true);
		}

		// Importance "C" and "O" share one field, so they cannot both be set. Schedule is only
		// checked when importance is neither of them.
		if(filter.getImportance().equals("C")){
			checkImpor.setChecked(true);
		}else if(filter.getImportance().equals("O")){
			checkImporOder.setChecked(true);
		}else if(filter.getSchedule().equals("Y")){
			checkImporComplete.setChecked(true);
		}
	}

	/**
	 * Status codes picked in this fragment instance. The set starts empty and is not filled from
	 * the incoming taskStatus, so the first status tap rewrites taskStatus with only the codes
	 * picked here.
	 */
	private Set<Integer> statusSet = new HashSet<>();
	/**
	 * Adds or removes a code, then rebuilds taskStatus as each code followed by "::" in the set's
	 * iteration order. For example, {1, 2} gives "1::2::", which the split in initViews2 reads
	 * back.
	 */
	private void resetStatuValus(Integer stValues, boolean isChecked) {

		if(isChecked) {
			if(!statusSet.contains(stValues)) {
				statusSet.add(stValues);
			}
		}else{

			if(statusSet.contains(stValues)) {
				statusSet.remove(stValues);
			}
		}

		String newValues = "";
		Iterator it = statusSet.iterator();
		while(it.hasNext()) {
			Integer statusVal = (Integer)it.next();
			newValues += statusVal +"::";
		}
		filter.setTaskStatus(newValues);
	}

	/**
	 * The scope rows (related, tagged, unread, my task, my topic, alarm, work report, recent) each
	 * set their own field to "Y" and clear the other seven, so only one scope is active. The
	 * remaining rows set a single field and leave the others, so they combine.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.filter_set_tag_me_lay:
				filter.setRelateToMe("Y");
				filter.setMyTopic("");
				filter.setAssignToMe("");
				filter.setUnRead("");
				filter.setTagToMe("");
				filter.setAlarmToMe("");
				filter.setWorkReport("");
				filter.setRecent("");
				break;
			case R.id.filter_set_tagged_me_lay:
				filter.setRelateToMe("");
				filter.setMyTopic("");
				filter.setAssignToMe("");
				filter.setUnRead("");
				filter.setTagToMe("Y");
				filter.setAlarmToMe("");
				filter.setWorkReport("");
				filter.setRecent("");
				break;
			case R.id.filter_set_unread_lay:
				filter.setRelateToMe("");
				filter.setMyTopic("");
				filter.setAssignToMe("");
				filter.setUnRead("Y");
				filter.setTagToMe("");
				filter.setAlarmToMe("");
				filter.setWorkReport("");
				filter.setRecent("");
				break;
			case R.id.filter_set_tag_my_task_lay:
				filter.setRelateToMe("");
				filter.setMyTopic("");
				filter.setAssignToMe("Y");
				filter.setUnRead("");
				filter.setTagToMe("");
				filter.setAlarmToMe("");
				filter.setWorkReport("");
				filter.setRecent("");
				break;
			case R.id.filter_set_tag_me_edit_lay:
				filter.setRelateToMe("");
				filter.setMyTopic("Y");
				filter.setAssignToMe("");
				filter.setUnRead("");
				filter.setTagToMe("");
				filter.setAlarmToMe("");
				filter.setWorkReport("");
				filter.setRecent("");
				break;
			case R.id.filter_set_inpo_posts_lay:
				filter.setImportance("C");
				break;
			case R.id.filter_set_inpo_order_lay:
				// This row sets importance to the ordering code "O".
				filter.setImportance("O");
				break;
			case R.id.filter_set_date_complete_lay:
				filter.setSchedule("Y");
				break;
			case R.id.filter_set_draft_lay:
				filter.setTemporary("Y");
				break;
			case R.id.filter_set_private_lay:
				filter.setPrivateYN("Y");
				break;
			// The in-progress row adds both codes 1 and 2 at once, so taskStatus gains both.
			case R.id.filter_set_tag_status_todo_progess_lay:
				resetStatuValus(1,true);
				resetStatuValus(2,true);
				break;
			case R.id.filter_set_tag_status_txt1_lay:
				resetStatuValus(1,true);
				break;
			case R.id.filter_set_tag_status_txt2_lay:
				resetStatuValus(2,true);
				break;
			case R.id.filter_set_tag_status_txt3_lay:
				// The overdue row sets bizTopic "D" instead of a status code, the same value that
				// initViews2 reads back for box 3.
				filter.setBizTopic("D");
				break;
			case R.id.filter_set_tag_status_txt4_lay:
				// Row 4 adds code 3 and row 5 adds code 4. The offset mirrors the mapping in
				// initViews2.
				resetStatuValus(3,true);
				break;
			case R.id.filter_set_tag_status_txt5_lay:
				resetStatuValus(4,true);
				break;
			case R.id.filter_set_alarm_lay:
				filter.setRelateToMe("");
				filter.setMyTopic("");
				filter.setAssignToMe("");
				filter.setUnRead("");
				filter.setTagToMe("");
				filter.setAlarmToMe("Y");
				filter.setWorkReport("");
				filter.setRecent("");
				break;
			case R.id.filter_set_work_his_txt_lay:
				filter.setRelateToMe("");
				filter.setMyTopic("");
				filter.setAssignToMe("");
				filter.setUnRead("");
				filter.setTagToMe("");
				filter.setAlarmToMe("");
				filter.setWorkReport("Y");
				filter.setRecent("");
				break;
			case R.id.filter_set_recent_txt_lay:
				filter.setRelateToMe("");
				filter.setMyTopic("");
				filter.setAssignToMe("");
				filter.setUnRead("");
				filter.setTagToMe("");
				filter.setAlarmToMe("");
				filter.setWorkReport("");
				filter.setRecent("Y");
				break;
		}

		// Every tap closes the screen and delivers at once, so each tap applies a single change
		// and no separate confirm step is needed. finish is called before delivery, and the search
		// text is still read from the field.
		SyvivanApplicaiton.resultSearchingTrue();
		finish();

		// The same delivery as the keyboard search, except that the filter is not cleared, so the
		// selection just made is passed on.
		if(getTargetFragment() instanceof GroupTopicListFragment) {
			GroupTopicListFragment targetFragment = (GroupTopicListFragment) getTargetFragment();
			if(targetFragment == null) {
				GroupTopicListFragment fr = new GroupTopicListFragment();
				fr.setSearchWord(searchInput.getText().toString());
				fr.setFilter(filter);
				addFragment(fr, GroupTopicListFragment.TAG);
			}else{
				targetFragment.setSearchWord(searchInput.getText().toString());
				targetFragment.setFilter(filter);
				targetFragment.setSearchloadMoreCh(false);
				targetFragment.TopicListRefresh();
			}
		}else if(getTargetFragment() instanceof GroupTopicListThreadFragment) {
			GroupTopicListThreadFragment targetFragment = (GroupTopicListThreadFragment) getTargetFragment();
			if(targetFragment == null) {
				GroupTopicListThreadFragment fr = new GroupTopicListThreadFragment();
				fr.setSearchWord(searchInput.getText().toString());
				fr.setFilter(filter);
				addFragment(fr, GroupTopicListThreadFragment.TAG);
			}else{
				targetFragment.setSearchWord(searchInput.getText().toString());
				targetFragment.setFilter(filter);
				targetFragment.setSearchloadMoreCh(false);
				targetFragment.TopicListRefresh();
			}
		}
	}

	/**
	 * Handles taps routed to onControlClick. A tap on the search field sets the flag that allows
	 * the next scroll to hide the keyboard; the other cases go back, or apply the filter before
	 * finishing.
	 */
	@Override
	public void onControlClick(View view) {
		switch (view.getId()) {
			case R.id.common_cancel_search:
				log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> isKeyboardShow : " + isKeyboardShow);

				if (!isKeyboardShow) {
					isKeyboardShow = true;
				}

				super.setSearchInputCancelEnabled(true,true);
				break;
			case R.id.empty_layout_view:	// 필터설정 빈화면 클릭시 뒤로가기
				finish();
				break;
			case R.id.group_action_filter_done:

				// The filter-done control delivers the current word and filter before calling
				// finish, the reverse of the order used in onClick.
				if(getTargetFragment() instanceof GroupTopicListFragment) {
					GroupTopicListFragment targetFragment = (GroupTopicListFragment) getTargetFragment();
					if(targetFragment == null) {
						GroupTopicListFragment fr = new GroupTopicListFragment();
						fr.setSearchWord(searchInput.getText().toString());
						fr.setFilter(filter);
						addFragment(fr, GroupTopicListFragment.TAG);
					}else{
						targetFragment.setSearchWord(searchInput.getText().toString());
						targetFragment.setFilter(filter);
						targetFragment.setSearchloadMoreCh(false);
						targetFragment.TopicListRefresh();
					}
				}else if(getTargetFragment() instanceof GroupTopicListThreadFragment) {
					GroupTopicListThreadFragment targetFragment = (GroupTopicListThreadFragment) getTargetFragment();
					if(targetFragment == null) {
						GroupTopicListThreadFragment fr = new GroupTopicListThreadFragment();
						fr.setSearchWord(searchInput.getText().toString());
						fr.setFilter(filter);
						addFragment(fr, GroupTopicListThreadFragment.TAG);
					}else{
						targetFragment.setSearchWord(searchInput.getText().toString());
						targetFragment.setFilter(filter);
						targetFragment.setSearchloadMoreCh(false);
						targetFragment.TopicListRefresh();
					}
				}
				finish();

				break;
			default:
				super.onControlClick(view);
		}
	}

	/**
	 * Required by the implemented listener interface. No checkbox in this class is given this
	 * listener, and the body is empty.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Any config event dismisses the loading bar, but only the hashtag type is handled. The
	 * response is parsed, and a fresh adapter is built from its list and the current hashtag text.
	 * If parsing returns null, the current adapter stays.
	 */
	public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {
		dismissLoadingBar();

		// hashtag search result
		if (eventConfig.getConfigType() == EventBuses.EventConfig.BUS_CONFIG_MESSAGE_BOARD_HASH_TAG) {

			log("hashtag  " + eventConfig.toString());

			HashTagResponse hashtagResponse = JSONParser.parse(eventConfig.getResponse(), HashTagResponse.class);

			if (hashtagResponse != null) {
				log("hashtag respose:  " + hashtagResponse.getHashtagList().size());

				adapter = new GroupTopicHashTagAdapter(getActivity(), this,  hashtagResponse.getHashtagList(), mHashTagEdit.getText().toString());
				mHashTagList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * A topic-detail response or a room action closes this screen after dismissing the loading
	 * bar.
	 */
	public void onEventMainThread(TopicDetailResponse response) {
		dismissLoadingBar();
		this.finish();
	}

	public void onEventMainThread(MessagesRoomAction response) {
		dismissLoadingBar();
		this.finish();
	}



	//hashtag
	ListView mHashTagList;
	RelativeLayout mHashTagLayout;
	GroupTopicHashTagAdapter adapter;
	EditText mHashTagEdit;
	TextView mHashTagLine;
	private int mMessageInputSelection = 0;

	/**
	 * Starts true, so the first scroll hides the keyboard that keyboardIsOn forced open during
	 * setup.
	 */
	boolean isKeyboardShow = true;

	/**
	 * Clearing the edit first runs the hashtag watcher's empty branch. Setting "#" then runs its
	 * non-empty branch: length 1 skips the double-'#' rule and has no trailing space, so the panel
	 * is shown, focused and cleared, and a lookup is sent for "#".
	 */
	private void openHashView() {
		this.mHashTagLayout.setVisibility(View.VISIBLE);

		SpannableStringBuilder editTxt = new SpannableStringBuilder("#");
		mHashTagEdit.setText("");
		mHashTagEdit.setText(editTxt);
		mHashTagEdit.setSelection(mHashTagEdit.length());
		keyboardIsOnHash();
	}

	/**
	 * Only moves focus to the hashtag edit. It does not toggle the keyboard as keyboardIsOn does.
	 */
	private void keyboardIsOnHash() {
		mHashTagEdit.requestFocus();
	}

	/**
	 * Copies the tag into the search field before clearing the hashtag edit, so the text survives
	 * the clear. The cursor goes to the tag's length, which is the new end of the search text.
	 * Clearing then runs the empty branch, which removes a trailing '#' from the search field and
	 * refocuses it.
	 */
	private void closeHashView() {
		this.clearAdapter();
		this.mHashTagLayout.setVisibility(View.GONE);

		searchInput.setText(mHashTagEdit.getText());
		searchInput.setSelection(mHashTagEdit.getText().length());
		mHashTagEdit.setText("");

		keyboardIsOn();
	}

	/**
	 * Empties the suggestions by installing a new adapter over an empty list with empty query
	 * text, rather than clearing the old adapter's data.
	 */
	private void clearAdapter() {
		ArrayList<HashTag> mAddList = new ArrayList<HashTag>();
		adapter =new GroupTopicHashTagAdapter(getActivity(), this, mAddList, "");
		mHashTagList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Makes the search field focusable again, focuses it, puts the caret at the end and toggles
	 * the soft input with SHOW_FORCED.
	 */
	public void keyboardIsOn() {
		searchInput.setFocusable(true);
		searchInput.setFocusableInTouchMode(true);
		searchInput.requestFocus();
		searchInput.setSelection(searchInput.length());
		((InputMethodManager)getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
	}


	/**
	 * Watches the main search field. It shows or hides the clear button by length, treats an
	 * inserted space or newline as a point to re-apply the text, and opens the hashtag panel when
	 * '#' is inserted.
	 */
	TextWatcher messageTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			try {
				if (charSequence.length() > 0) {
					searchInput_clear.setVisibility(View.VISIBLE);
				} else {
					searchInput_clear.setVisibility(View.INVISIBLE);
				}

				charSequence.toString().replaceAll("\\p{Z}", "");
				// In onTextChanged, i is the start of the change and i2 the inserted count. After
				// a deletion at the end, i equals the new length, so charAt throws and the empty
				// catch ends the callback.
				char chatStr = charSequence.charAt(i);

				// The watcher is detached before inputBlank calls setText, so that setText does
				// not call this method again. inputBlank attaches it afterwards.
				if(chatStr == ' ' || chatStr == '\n') {
					searchInput.removeTextChangedListener(messageTextWatcher);
					mMessageInputSelection = searchInput.getSelectionStart();
					inputBlank();
				}

				char hashTag = charSequence.charAt(i);
				// Only an insertion (i2 > 0) whose first new character is '#' opens the panel.
				// Deleting text around a '#' does not.
				if(i2 > 0 && hashTag == '#') {
					openHashView();
					return;
				}
			}catch(Exception e){}
		}

		@Override
		public void afterTextChanged(Editable editable) {
			currentTextLeng = editable.length();

		}
	};

	int mScrollX = 0;
	/**
	 * Writes the same text back and restores the cursor saved just before detaching, then
	 * reattaches the watcher. For example, "ab c" with the cursor at 4 keeps that text and cursor
	 * 4.
	 */
	private void inputBlank() {
		int selectionNo = mMessageInputSelection;

		String currString = searchInput.getText().toString();

		searchInput.setText("" + currString);
		searchInput.setSelection(selectionNo);
		searchInput.addTextChangedListener(messageTextWatcher);
	}


	/**
	 * Builds the lookup request: the memo-mode token and the "Y" flag in memo mode, otherwise the
	 * normal token and "N", plus the typed text including '#'. The job goes to JobRunner with the
	 * URL matching the mode, and results are consumed by the hashtag branch of the EventConfig
	 * handler.
	 */
	private void loadHashTag(String hashTag) {
		Map<String, String> dataMap = new HashMap<>();
		dataMap.put("token", isMemoMode() ? getDfToken() : getToken());
		dataMap.put("hashtag", hashTag);
		dataMap.put("memoYN", isMemoMode() ? "Y" : "N");

		HashTagJob job = new HashTagJob(getRequestUrl(R.string.url_hash_tag, isMemoMode()), dataMap);

		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}
}
