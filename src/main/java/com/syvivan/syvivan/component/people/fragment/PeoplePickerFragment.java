/*
 * Lets the user pick people from a favourite-people list, grouped into lettered sections, and
 * hands the chosen recipients to whichever fragment opened this one. The list arrives
 * asynchronously: setupPeopleContacts starts a PeopleFavoriteListJob, and the reply comes back
 * through onEventMainThread on EventBuses.BUS_COMPONENTS. It is then cleaned, sorted and sectioned
 * by getSectionList, and shown through PeoplePickerAdapter. A shared check-state listener keeps
 * the adapter, the strip of selected people and the title count in step. In photo modes it also
 * slides the list down or up as that strip gains or loses entries. The contact mode must be set
 * before onCreate, because the adapter is built there with it.
 */
package com.syvivan.syvivan.component.people.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.syvivan.syvivan.SyvivanApplicaiton;
import com.syvivan.syvivan.R;
import com.syvivan.syvivan.common.events.EventBuses;
import com.syvivan.syvivan.common.fragment.BaseFragment;
import com.syvivan.syvivan.common.job.JobRunner;
import com.syvivan.syvivan.common.manager.ThemeManager;
import com.syvivan.syvivan.common.model.Language;
import com.syvivan.syvivan.common.model.Theme;
import com.syvivan.syvivan.common.parser.JSONParser;
import com.syvivan.syvivan.common.util.EmailUtils;
import com.syvivan.syvivan.common.util.SoftKeyboardUtils;
import com.syvivan.syvivan.common.view.IndexedListView;
import com.syvivan.syvivan.common.view.SelectedPeopleViewGroup;
import com.syvivan.syvivan.component.contact.model.ContactAction;
import com.syvivan.syvivan.component.groups.job.GroupAddJob;
import com.syvivan.syvivan.component.mail.model.Recipient;
import com.syvivan.syvivan.component.people.adapter.PeoplePickerAdapter;
import com.syvivan.syvivan.component.people.job.PeopleFavoriteListJob;
import com.syvivan.syvivan.component.people.model.People;
import com.syvivan.syvivan.component.people.model.PeopleGroup;
import com.syvivan.syvivan.component.people.model.PeopleListResponse;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own TextWatcher for the search box and its own item-click listener for the
 * indexed list.
 */
public class PeoplePickerFragment  extends BaseFragment implements TextWatcher, AdapterView.OnItemClickListener{

	public static final String TAG = PeoplePickerFragment.class.getName();
	private PeoplePickerAdapter mAdapter;
	private IndexedListView mPeopleListView;
	private EditText mSearchInput;
	private SelectedPeopleViewGroup mSelectedViewGroup;
	private List<People> mMembers;
	private PeopleGroup mPeopleGroup;
	private People mLeader;

    private ImageButton mSaveBtn;
    private HorizontalScrollView mPickerScrollview;

	private LinearLayout peoplePickerListLayout;
	ImageButton boEmail, boSMS;
	Button bpPeople, bpLocal, bpContacts;

	/**
	 * This mode picks the bottom menus, the title text, whether the photo strip is used and where
	 * recipients are delivered.
	 */
	private ContactAction mBaseContactMode = ContactAction.DefaultContact;
	private ThemeManager mThemeManager;

	/**
	 * Tracks the photo-strip animation: ISCLOSE -> ISOPENING -> ISOPEN -> ISCLOSING -> ISCLOSE.
	 * updateAnimation only starts a new animation from one of the two rest states (ISCLOSE or
	 * ISOPEN).
	 */
	private int STATUS = ISCLOSE;
	static final int ISCLOSE = 1;
	static final int ISOPENING = 2;
	static final int ISOPEN = 3;
	static final int ISCLOSING = 4;
	/**
	 * When this is false, updateAnimation returns at once, so the list never slides for the
	 * selected-people strip.
	 */
	private boolean hasPhotoViewGroup = true;

	/**
	 * Must be called before onCreate: the adapter copies the mode when it is constructed there.
	 * The other methods read the field each time.
	 */
	public void setContactAction(ContactAction action){ 
		mBaseContactMode = action;
	}
	
	/**
	 * The group must be non-null, since its folder name is logged here. In
	 * PickPeopleGroupMemberAction its id is later passed along with group mail.
	 */
	public void setPeopleGroup(PeopleGroup group){  
		log("peoplegroup add " + group.getFolderName());
		mPeopleGroup = group;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
 
		// The adapter is created before super.onCreate and takes the mode as it is now.
		// mCheckStateChangeListener is already set by field initialisation at this point, so the
		// adapter gets a live listener.
		mAdapter = new PeoplePickerAdapter(this, new ArrayList<People>(), mCheckStateChangeListener, mBaseContactMode);
		super.onCreate(savedInstanceState);

		// Google Analytics
		Tracker tracker = getSyvivanApplication().getTracker(SyvivanApplicaiton.TrackerName.APP_TRACKER);
		// Each creation of the fragment sends one screen-view hit under a fixed screen name.
		tracker.setScreenName("PeoplePickerFragment");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Start and stop reports are paired with the fragment's own onStart/onStop. Activity-level
		// analytics therefore follow the time this picker is visible.
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStart(this.getBaseActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(getBaseActivity()).reportActivityStop(this.getBaseActivity());
	}


	@Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_people_picker, container, false);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		// Registering before any setup means a bus event cannot be missed once the load request
		// below is sent. onDestroyView and finishFragment unregister it.
		EventBuses.BUS_COMPONENTS.register(this);
		super.onActivityCreated(savedInstanceState);

		mThemeManager= new ThemeManager(getApplicationContext());
		// initSettingViews must run first: it finds mSelectedViewGroup and mPeopleListView, which
		// checkUseGroupView and the event handler use. setupPeopleContacts comes last so the reply
		// always finds the views ready.
		initSettingViews();
		initBottom();
		setSearchInputEnabled(true, false);
		showLoadingBar();
		setupPeopleContacts();
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();

		// In these two modes the save button is hidden, and sending is done from the email and SMS
		// buttons of the option menu instead.
		if(ContactAction.PickPeopleGroupMemberAction == mBaseContactMode || 
		   ContactAction.PickFavPeopleGroupMemberAction == mBaseContactMode) {
			mSaveBtn.setVisibility(View.INVISIBLE);
		}
		else {
			mSaveBtn.setVisibility(View.VISIBLE);
		}

		updateActionTitleCount();

		// resize check
		getBaseActivity().getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		// Here the bottom menus are only refreshed on API levels below JELLY_BEAN_MR2. On newer
		// devices they are refreshed by the check-state listener and the load handler.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			updateBottom();
		}
	}

	@Override
	public void onDestroyView() {
		// Unregistering stops list events from reaching views that are being torn down, and the
		// adapter's contents are cleared with them.
		EventBuses.BUS_COMPONENTS.unregister(this);
		mAdapter.clear();
		super.onDestroyView();

	}

	View optionMenu, pickerMenu;
	/**
	 * Must run before any updateBottom call, which dereferences optionMenu and pickerMenu without
	 * a null check. Both menu buttons share onMenuClickListener.
	 */
	private void initBottom()
	{
		optionMenu = getView().findViewById(R.id.menu_people_option);
		boEmail = (ImageButton) optionMenu.findViewById(R.id.people_group_email);
		boSMS = (ImageButton) optionMenu.findViewById(R.id.people_group_sms);
		pickerMenu = getView().findViewById(R.id.menu_contact_picker_view);

		boEmail.setOnClickListener(onMenuClickListener);
		boSMS.setOnClickListener(onMenuClickListener);
	}

	/**
	 * Chooses which of the two bottom menus is visible for the current mode.
	 */
	void updateBottom()
	{
		switch (mBaseContactMode) {
			// Favourite send modes (mail or SMS) hide both menus, because sending goes through the
			// save button.
			case PickFavPeopleGroupMemberSendMailAction:
			case PickFavPeopleGroupMemberSendSmsAction:
				optionMenu.setVisibility(View.GONE);
				pickerMenu.setVisibility(View.GONE);
				break;

			// These modes leave both menus as the layout left them.
			case PickPeopleForAddGroup:
			case PickPeopleGroupMemberAdd:
			case PickPeopleForLeaderChange:
				break;

			case PickPeopleGroupMemberAction:
			case PickRceivePeopleGroupMemberAction:
			case PickFavPeopleGroupMemberAction:
				optionMenu.setVisibility(View.VISIBLE);
				pickerMenu.setVisibility(View.GONE);
                break;

			default:
				pickerMenu.setVisibility(View.VISIBLE);
				optionMenu.setVisibility(View.GONE);
                break;
		}
	}

	/**
	 * Cached by updateActionTitleCount. It is read by the menu update and by the save handler,
	 * which does nothing while it is 0 or less.
	 */
	private int selectedItemCount;
	/**
	 * The null check covers calls made before initBottom. The dimmed or active icons apply only in
	 * PickPeopleGroupMemberAction; other modes return early.
	 */
	private void updateMenuBySelectedCount()
	{
		if(optionMenu == null)							return;
		if(mBaseContactMode != ContactAction.PickPeopleGroupMemberAction )	return;

		if(selectedItemCount > 0)
		{
			boEmail.setImageResource(R.drawable.button_selector_people_action_email);
			boSMS.setImageResource(R.drawable.button_selector_people_action_sms);
			boEmail.setEnabled(true);
			boSMS.setEnabled(true);
		}
		else
		{
			boEmail.setImageResource(R.drawable.ic_bt_email_dim);
			boSMS.setImageResource(R.drawable.ic_bt_sms_dim);
			boEmail.setEnabled(false);
			boSMS.setEnabled(false);
		}
	}

	/**
	 * Binds the views, applies theme colours and wires the search box. checkUseGroupView runs
	 * before setAdapter, so the adapter knows the display mode before its first draw.
	 */
	void initSettingViews() {

		mSaveBtn = (ImageButton)getView().findViewById(R.id.action_save);
		mPickerScrollview = (HorizontalScrollView)getView().findViewById(R.id.contact_people_picker_selected_scrollview);
		peoplePickerListLayout = (LinearLayout)getView().findViewById(R.id.people_picker_search_listviewset);

		// search field
		LinearLayout searchBarContainer = (LinearLayout)getView().findViewById(R.id.search_bar_container);
		searchBarContainer.setBackgroundResource(getColorManager().getBackground_Level1_3());
        LinearLayout searchFieldParentLeftLayout = (LinearLayout)getView().findViewById(R.id.search_field_parent_left_layout);
        searchFieldParentLeftLayout.setBackgroundResource(getColorManager().getBackground_Level1_3());

		mPeopleListView = (IndexedListView) getView().findViewById(R.id.contact_list);
		mPeopleListView.setBackgroundResource(getColorManager().getBackground_Level1_3());
        mPeopleListView.setDivider(getResources().getDrawable(getColorManager().getDivider_Level1_1()));
		mPeopleListView.setUpEmptyView(peoplePickerListLayout);

		// search field - edit search
		mSearchInput = (EditText) getView().findViewById(R.id.common_search);
		mSearchInput.setHint(getLocalizedString("cm_search"));
		mSearchInput.setTextColor(getColorManager().getTextColor_Level3_6());
		mSearchInput.setHintTextColor(getColorManager().getTextColor_gray_Level2_2());
		mSearchInput.addTextChangedListener(this);

		// line
		ImageView searchBar = (ImageView)getView().findViewById(R.id.search_bar);
		searchBar.setBackgroundResource(getColorManager().getDivider_Level4_4());

		RelativeLayout searchBarContainerBottomView = (RelativeLayout)getView().findViewById(R.id.search_bar_container_bottom_view);
		searchBarContainerBottomView.setBackgroundResource(getColorManager().getDivider_Level3_3());

		// Pressing the keyboard's search key filters at once and hides the keyboard. Returning
		// true marks the action as consumed; other actions fall through to the default handling.
		mSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					setSearchMemberList();
					SoftKeyboardUtils.hideSoftKeyBoardForView(mSearchInput);
					return true;
				}
				return false;
			}
		});

		mSelectedViewGroup = (SelectedPeopleViewGroup) getView().findViewById(R.id.contact_people_picker_selected_viewgroup);
		mSelectedViewGroup.setOnCheckStateChangeListener(mCheckStateChangeListener);

		checkUseGroupView(mBaseContactMode);
		mAdapter.setSelectedPeopleViewGroup(mSelectedViewGroup);
		
		mPeopleListView.setFastScrollEnabled(true);
		mPeopleListView.setOnItemClickListener(this);
		mPeopleListView.setAdapter(mAdapter);
		
		mSaveBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * One listener instance is shared by the adapter (passed in onCreate) and the selected-people
	 * strip. Whichever side changes, the title, menus and animation are updated the same way.
	 */
	private SelectedPeopleViewGroup.OnCheckStateChangeListener mCheckStateChangeListener = new SelectedPeopleViewGroup.OnCheckStateChangeListener(){ 

		@Override
		public void notifyPeopleDeleted(People people) {
			setChangeCheck(people);

			mAdapter.notifyDataSetChanged();
			updateAnimation();
			updateActionTitleCount();
			updateBottom();
		}

		@Override
		public void notifyPeopleChanged() {
			// Heights are measured lazily here and in the load handler. A value below 1 means the
			// layout had not been measured yet, so the measurement is tried again on the next
			// call.
			if(fullheight < 1){
				fullheight = peoplePickerListLayout.getMeasuredHeight();
				imageListHeight = mSelectedViewGroup.getMeasuredHeight();
			}
			updateAnimation();
			updateActionTitleCount();
			updateBottom();
		}

		// The count is re-checked when each animation ends, so a change made while a slide is
		// running is caught afterwards rather than ignored.
		private void updateAnimation() {
			if (!hasPhotoViewGroup) {
				return;
			}
			int count = mSelectedViewGroup.getTotalCount();
			if (count == 0 ) {
				if (STATUS == ISOPEN){
					closeAnimation();
				}
			} else if (count > 0 && STATUS == ISCLOSE) {
				openAnimation();
			}
		}

		@Override
		public List<People> getCheckedItems() {
			return mSelectedViewGroup.getCheckedItemList();
		}
	};

	/**
	 * Linear search by id that skips section headers and clears only the first match. mMembers
	 * must already be loaded.
	 */
	private void setChangeCheck(People p) {
		String selectedId = p.getId();
		for (int i=0; i<mMembers.size(); i++) {
			People people = mMembers.get(i);
			if (!people.isSection()) {
				if (selectedId.equals(people.getId())) {
					people.setSelected(false);
					break;
				}
			}
		}
	}
	
	/**
	 * Static, so the measured strip height is shared by every instance of this fragment and
	 * outlives it. It is the top margin of the open list and the slide distance; it stays -1 until
	 * first measured.
	 */
	static int imageListHeight = -1;
	private int fullheight = -1;
	/**
	 * Animation length in milliseconds, used for both open and close.
	 */
	private int ANIM_DURATION = 800;
	/**
	 * The layout is restored to full size first, and then the list is drawn offset by
	 * imageListHeight and slid back to 0. Example: with a height of 120 px, the list jumps to
	 * margin 0 but is drawn at +120, then moves to 0 over 800 ms.
	 */
	private void closeAnimation() {
		STATUS = ISCLOSING;
		peoplePickerListLayout.clearAnimation();
		mSelectedViewGroup.setVisibility(View.INVISIBLE);
		listViewUp();
		TranslateAnimation anim = new TranslateAnimation(
				Animation.ABSOLUTE,
				0f,
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, imageListHeight,
				Animation.ABSOLUTE, 0f);
		
		anim.setDuration(ANIM_DURATION);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				if (mPickerScrollview != null){
					// While the strip is closing, its background is made fully transparent.
					mPickerScrollview.setBackgroundColor(Color.parseColor("#00000000"));
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				peoplePickerListLayout.clearAnimation();
				finishedAnimation();
				// If people were picked again while the strip was closing, it reopens straight
				// away.
				STATUS = ISCLOSE;

				if(mSelectedViewGroup.getTotalCount() > 0){
					openAnimation();
				}
			}
		});
		peoplePickerListLayout.startAnimation(anim);
	}

	/**
	 * The reverse of closeAnimation: the strip is shown and the list slides from 0 down to
	 * imageListHeight. Only when the slide ends is the real top margin applied, so the final
	 * layout matches the last animated frame.
	 */
	private void openAnimation() {
		

		STATUS = ISOPENING;
		peoplePickerListLayout.clearAnimation();
		mSelectedViewGroup.setVisibility(View.VISIBLE);
		Animation anim = new TranslateAnimation(
				Animation.ABSOLUTE,
				0f,
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, imageListHeight);
		
		anim.setDuration(ANIM_DURATION);
		anim.setAnimationListener(new Animation.AnimationListener() {
			

			@Override
			public void onAnimationStart(Animation animation) { 
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mPickerScrollview != null){
					// The themed background is restored only once the strip is fully open.
					mPickerScrollview.setBackgroundResource(getColorManager().getBackground_Level3_6());
				}
				
				peoplePickerListLayout.clearAnimation();
				listViewDown();		
				finishedAnimation();
				// STATUS becomes ISOPEN only after the margin is set. finishedAnimation still sees
				// ISOPENING just before that, so it keeps the list down.
				STATUS = ISOPEN;
				// If the selection was emptied during the open slide, it closes again at once.
				if (mSelectedViewGroup.getTotalCount() == 0) {
					closeAnimation();
				}
			}
		});
		peoplePickerListLayout.startAnimation(anim);
	}
	
	
	
	/**
	 * Keeps the existing layout params and changes only the top margin. Example: 120 px puts the
	 * list just under a strip 120 px tall.
	 */
	public void listViewDown() {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) peoplePickerListLayout.getLayoutParams();
		params.setMargins(0, imageListHeight, 0, 0);
		peoplePickerListLayout.setLayoutParams(params);
	}
	
	/**
	 * Replaces the params with a fresh MATCH_PARENT pair, so the list again fills the parent with
	 * no top margin.
	 */
	public void listViewUp() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT , RelativeLayout.LayoutParams.MATCH_PARENT);
		peoplePickerListLayout.setLayoutParams(params);
	}
	
	/**
	 * ISOPENING keeps the list pushed down; every other state, including ISCLOSING, pulls it up.
	 */
	public synchronized void  finishedAnimation(){
		if(STATUS == ISOPENING){
			listViewDown();
		}else {
			listViewUp();
		}
	}

	/**
	 * The strip with photos is turned off for the group-action mode and the two favourite send
	 * modes. Both the strip and the adapter are told the result.
	 */
	private void checkUseGroupView(ContactAction baseContactMode) {
		if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode ||
			ContactAction.PickFavPeopleGroupMemberSendMailAction == mBaseContactMode ||
			ContactAction.PickFavPeopleGroupMemberSendSmsAction == mBaseContactMode) {
			hasPhotoViewGroup = false;
		} else {
			hasPhotoViewGroup = true;
		}

		mSelectedViewGroup.setDisplayMode(hasPhotoViewGroup);
		mAdapter.setHasPhotoViewGroup(hasPhotoViewGroup);
	}

	/**
	 * Sends the token and package name to the favourite-list URL. The reply is handled in
	 * onEventMainThread, and the empty view stays hidden until then.
	 */
	void setupPeopleContacts() {
		log("selectPeoples......" + mBaseContactMode);
		mPeopleListView.setEmptyViewVisibile(false);

		Map<String, String> params = new HashMap<String, String> ();
		params.put("token", getToken());
		params.put("appId", getPackageName());
		
		PeopleFavoriteListJob job = new PeopleFavoriteListJob(getRequestUrl(R.string.url_people_favourite_list), params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Events are ignored while the fragment is not visible. Both config types are handled the same
	 * way, and the loading bar is dismissed for any event that gets past the visibility check.
	 */
	public synchronized void onEventMainThread(EventBuses.EventConfig eventConfig) {
		if (!isVisible()) {
			return;
		}
		switch (eventConfig.getConfigType()) {
		case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_SELECT :
		case EventBuses.EventConfig.BUS_CONFIG_PEOPLE_FAVORITE_LIST :
			super.setFullyLoaded(false);
			log("peopleselect : " + eventConfig.getResponse());
			PeopleListResponse peopleResponse = JSONParser.parse(eventConfig.getResponse() , PeopleListResponse.class);
			setMemberData(peopleResponse.getPeoples());
			// A reload drops any earlier selection from the strip, so it cannot refer to people no
			// longer in the list.
			mSelectedViewGroup.removeAllPeople();
			if(fullheight < 1 ){ 
				fullheight = peoplePickerListLayout.getMeasuredHeight();
				imageListHeight = mSelectedViewGroup.getMeasuredHeight();
			}
			// getSectionList sorts mMembers in place, so later searches walk the sorted order.
			mAdapter.setDataSource(getSectionList(mMembers));
			updateActionTitleCount();
			updateBottom();
			mAdapter.notifyDataSetChanged();
			if (mMembers != null && mMembers.size() > 0) {
				mPeopleListView.setEmptyViewVisibile(false);
			} else {
				mPeopleListView.setEmptyViewVisibile(true);
			}
			break;
		}
		dismissLoadingBar();
	}

	/**
	 * Gives each person an indexed id and removes the signed-in user. The i-- keeps the next
	 * element from being skipped. Example: ids [a, me, b] with user "me" give aat0 and meat1, "me"
	 * is removed, then b becomes bat1.
	 */
	private void setMemberData(List<People> peoples) {
		mMembers = peoples;
		for (int i=0; i<mMembers.size(); i++) {
			People people = mMembers.get(i);
			people.setIndexedId(people.getId() + "at" + i);
			if (people.getId().equals(getUserName())) {
				mMembers.remove(i);
				i--;
			}
		}
	}

	/**
	 * Display names are rebuilt with the localized name format and locale, and the list is then
	 * sorted in place by People's natural order.
	 */
	private void sortSectionPeoples(List<People> peoples) {

		for(People p: peoples) {
			p.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
		}
    	
		Collections.sort(peoples);
	}
	/**
	 * Returns one flat list of section headers and people: the leader section first, then Korean,
	 * then A–Z, then everything else under a single "#" header. Headers are inserted whenever the
	 * first character changes. The input is sorted in place.
	 */
	private List<People> getSectionList(List<People> peoples) {
		sortSectionPeoples(peoples);
		List<People> sectionList = new ArrayList<People>();
		List<People> korList = new ArrayList<People>();
		List<People> engList = new ArrayList<People>();

		List<People> etcList = new ArrayList<People>();
		char prevFirstChar = 0;
		People etcSection = null;

		People section;
		String korStart = getString(R.string.hangul_first_char);
		String korEnd = getString(R.string.hangul_last_char);
		Language language = getLanguagePackManager().getSelectedLanguage();
		if(language == null){
			language = Language.getAlternativeLanguage();			
		} 
		boolean isKR = language.getCountryCode().equals("KR");
		
		for (int i=0; i<peoples.size(); i++) {

			People people = peoples.get(i);  
			// NFKD splits accented Latin letters into a base letter plus a mark, so "Émile" files
			// under E. It splits precomposed Hangul into jamo, so syllables compare by their
			// leading consonant. An empty display name would make charAt(0) throw.
			char firstChar = Normalizer.normalize(people.getDisplayName(), Normalizer.Form.NFKD).toUpperCase().charAt(0);
		 
			if (prevFirstChar != firstChar) {
				section = new People();
				section.setSection(true);
				section.setSectionName(String.valueOf(firstChar));
				if (firstChar >= 'A' && firstChar <= 'Z') {
					engList.add(section);
					engList.add(people);
				} else if (isKR && 
						firstChar >= Normalizer.normalize(korStart, Normalizer.Form.NFKD).charAt(0) && 
						firstChar <= Normalizer.normalize(korEnd, Normalizer.Form.NFKD).charAt(0)) {
					
					korList.add(section);
					korList.add(people);
				} else {
					// Every character outside the Latin and Korean ranges shares one "#" header,
					// created the first time one is seen.
					if (etcSection == null) {
						etcSection = new People();
						etcSection.setSection(true);
						etcSection.setSectionName("#");
						etcList.add(etcSection);
					}
					etcList.add(people);
				}
				// 이름이 첫글자와 성이 일치하지 않을경우 첫름자로 저장해주자 ( String 값이 눌림. )
				prevFirstChar = firstChar;								
			} else {

				// 이름이 첫글자와 성이 일치할경우 리스트에 추가한다.
				if (prevFirstChar >= 'A' && prevFirstChar <= 'Z') {
					engList.add(people);
				} else if (isKR && 
			   			prevFirstChar >= Normalizer.normalize(korStart, Normalizer.Form.NFKD).charAt(0) && 
			   			prevFirstChar <= Normalizer.normalize(korEnd, Normalizer.Form.NFKD).charAt(0)) {
					korList.add(people);
				} else {
					etcList.add(people);
				}
			}
		}
		
		// The leader, when set, is shown first under its own localized header and gets the same
		// name formatting as the rest.
		if (mLeader != null) {
			section = new People();
			section.setSection(true);
			section.setSectionName(getLocalizedString("mb_name")+ " " +getLocalizedString("mb_administrator"));
			sectionList.add(section);
			mLeader.arrangeDisplayName(getLocalizedString("cm_name_format"), getLocale());
			sectionList.add(mLeader);
		}
		sectionList.addAll(korList);
		sectionList.addAll(engList);
		sectionList.addAll(etcList);
		return sectionList;
	}

	@Override
	public void onControlClick(View v) {
		switch(v.getId()){
			case R.id.action_save:
				// Save does nothing until at least one person is selected, even in modes where the
				// button is enabled.
				if(selectedItemCount <= 0) {
					return;
				}
				else if (mBaseContactMode == ContactAction.PickFavPeopleGroupMemberSendSmsAction) {
					gatherRecipientsAndExit(R.id.people_group_sms);
				}
				else if (mBaseContactMode == ContactAction.PickFavPeopleGroupMemberSendMailAction) {
					// When the theme manager reports this connection type, addresses go to an
					// email app through EmailUtils. Otherwise the recipients are handed to the
					// target fragment.
					if(mThemeManager.getConnectTypeUntype()){
						EmailUtils.sendEmail(this, gatherEmailString());
					}
					else{
						gatherRecipientsAndExit(R.id.people_group_email);
					}
				}
				else {
					gatherRecipientsAndExit(R.id.action_save);
				}
				break;
			case R.id.people_group_email:
				if(mThemeManager.getConnectTypeUntype()){
					EmailUtils.sendEmail(this, gatherEmailString());
				}
				else{
					gatherRecipientsAndExit(R.id.people_group_email);
				}
				break;
				
			case R.id.people_group_sms :
				gatherRecipientsAndExit(R.id.people_group_sms);
				break;

			case R.id.common_search :
			case R.id.common_search_icon :
				super.setSearchInputEnabled(true, true);
				break;
 
			default:
				super.onControlClick(v);
				break;
			}
	}



	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString();
		if(key.length() == 0 || "".equals(key)) {
			if (mMembers != null && mMembers.size() > 0) {
				mAdapter.setDataSource(getSectionList(mMembers));
				mAdapter.notifyDataSetChanged();
				mPeopleListView.setEmptyViewVisibile(mAdapter.isEmpty());
			}
		} else {
			setSearchMemberList();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * The count is the larger of the adapter's and the strip's totals, which covers modes where
	 * only one side tracks selection. Example: adapter 2, strip 3 gives "(3)" in the title.
	 */
	void updateActionTitleCount() {
		selectedItemCount = mAdapter.getSelectedItemCount();
		if (mSelectedViewGroup != null) {
			int changedCount = mSelectedViewGroup.getTotalCount();
			if (changedCount > selectedItemCount) {
				selectedItemCount = changedCount;
			}
		}

		if (ContactAction.PickPeopleGroupMemberAction == mBaseContactMode ||  
			ContactAction.PickFavPeopleGroupMemberAction == mBaseContactMode) {
            String start = getLocalizedString("txt_starred");
            String end = String.format(" (%d)", selectedItemCount);

            if (selectedItemCount > 0) {
                updateActionBarTitle(start + end, start + end);
            } else {
                updateActionBarTitle(start, start);
            }

        } else if (ContactAction.PickFavPeopleGroupMemberSendMailAction == mBaseContactMode ||
                ContactAction.PickFavPeopleGroupMemberSendSmsAction == mBaseContactMode) {

            String action = "";
            if (ContactAction.PickFavPeopleGroupMemberSendMailAction == mBaseContactMode) {
                action = getLocalizedString("txt_send_mail");
            } else if (ContactAction.PickFavPeopleGroupMemberSendSmsAction == mBaseContactMode) {
                action = getLocalizedString("pf_sms");
            }
            String count = String.format("(%d)", selectedItemCount);

            if (selectedItemCount > 0) {
                updateActionBarTitle(action + count, action + count);
            } else {
                updateActionBarTitle(action, action);
            }
            // In the send modes, save stays enabled even at zero; the zero case is handled in
            // onControlClick instead.
            mSaveBtn.setEnabled(true);
        } else {
            if (mSelectedViewGroup != null && selectedItemCount > 0) {
                mSaveBtn.setEnabled(true);
            } else {
                mSaveBtn.setEnabled(false);
            }
            // Other modes enable save only when something is selected, then refresh the
            // option-menu icons.
            updateMenuBySelectedCount();
        }
	}

	/**
	 * Recipients are merged into a map keyed by string, so duplicate keys collapse. The returned
	 * list follows HashMap order, not selection order.
	 */
	private List<Recipient> gatherRecipients() {
		Map<String, Recipient> recipientMap = new HashMap<String, Recipient>();

		if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAction ||
			mBaseContactMode == ContactAction.PickFavPeopleGroupMemberAction ||
			mBaseContactMode == ContactAction.PickFavPeopleGroupMemberSendMailAction ||
			mBaseContactMode == ContactAction.PickFavPeopleGroupMemberSendSmsAction ||
			mBaseContactMode == ContactAction.PickRceivePeopleGroupMemberAction) {
			recipientMap.putAll(mAdapter.getCheckedRecipients());
		}
		else{
			recipientMap.putAll(mSelectedViewGroup.getCheckedRecipients());
		}
		return new ArrayList<Recipient>(recipientMap.values());
	}

	/**
	 * Routes the selection to the target fragment chosen for this mode; the cast requires the
	 * target to be of that type. An empty selection just closes the picker.
	 */
	private void gatherRecipientsAndExit(int action) {
		this.getTargetRequestCode();

		List<Recipient> selectedPeople = gatherRecipients();
		if (mBaseContactMode == ContactAction.PickPeopleGroupMemberAction) {
			if (selectedPeople.size() == 0){
				finishFragment();
				return;
			}

			Theme defaultTheme = mThemeManager.get();
			// A theme with OrgYN "N" targets PeopleProfileListFragment, and anything else targets
			// PeopleOrganProfileListFragment. Both need mPeopleGroup to have been set.
			if(defaultTheme != null && defaultTheme.getOrgYN().equals("N")){

				 PeopleProfileListFragment peopleListFragment =  (PeopleProfileListFragment) getTargetFragment();
				 if (action == R.id.people_group_email) {
					 peopleListFragment.sendGroupMail(selectedPeople, mPeopleGroup.getId());
				} 
				else if (action == R.id.people_group_sms) {
					String numbers = gatherMobilePhoneNumbers();
					peopleListFragment.sendGroupSMS(numbers);
				}
			}
			else{
				 PeopleOrganProfileListFragment organProfileListFragment =  (PeopleOrganProfileListFragment) getTargetFragment();
				 
				 if (action == R.id.people_group_email) {
					 organProfileListFragment.sendGroupMail(selectedPeople, mPeopleGroup.getId());
				} 
				else if (action == R.id.people_group_sms) {
					String numbers = gatherMobilePhoneNumbers();
					organProfileListFragment.sendGroupSMS(numbers);
				}
			}
			finishFragment();
		}
		else if (mBaseContactMode == ContactAction.PickFavPeopleGroupMemberAction ||
				 mBaseContactMode == ContactAction.PickFavPeopleGroupMemberSendMailAction ||
				 mBaseContactMode == ContactAction.PickFavPeopleGroupMemberSendSmsAction) {
			if (selectedPeople.size() == 0){

				finishFragment();
				return;
			}
			mThemeManager.get();

			PeopleFavsProfileListFragment favsProfileListFragment =  (PeopleFavsProfileListFragment) getTargetFragment();

			// In the favourite modes only the SMS branch closes this fragment here.
			if (action == R.id.people_group_email) {
				favsProfileListFragment.sendGroupMail(selectedPeople);
			}
			else if (action == R.id.people_group_sms) {
				String numbers = gatherMobilePhoneNumbers();
				favsProfileListFragment.sendGroupSMS(numbers);
				finishFragment();
			}
		}
 		else if (mBaseContactMode == ContactAction.PickRceivePeopleGroupMemberAction) {
			if (selectedPeople.size() == 0){

				finishFragment();
				return;
			}
			mThemeManager.get();

			PeopleProfileReceiveListFragment2 peopleReceiveListFragment =  (PeopleProfileReceiveListFragment2) getTargetFragment();
			if (action == R.id.people_group_email) {
				// The receive list has no group, so an empty id is passed.
				peopleReceiveListFragment.sendGroupMail(selectedPeople, "");
			}
			else if (action == R.id.people_group_sms) {
				String numbers = gatherMobilePhoneNumbers();
				peopleReceiveListFragment.sendGroupSMS(numbers);
			}
			finishFragment();
		}
	}

	/**
	 * Unregistering before finish stops further list events from reaching a fragment that is
	 * closing.
	 */
	private void finishFragment() {
		EventBuses.BUS_COMPONENTS.unregister(PeoplePickerFragment.this);
		finish();
	}

	private String[] gatherEmailString(){
		return mAdapter.getCheckedEmailAddr();
	}

	/**
	 * The adapter builds the single string of the selected mobile numbers.
	 */
	private String gatherMobilePhoneNumbers(){
		return mAdapter.getCheckedMobileNumbers();

	}

	/**
	 * Rejects null, empty or whitespace-only input, and the localized default title compared
	 * without regard to case. Example: "  " returns false.
	 */
	boolean isValidPath(String path)
	{
		String deafaultTitle	= getLocalizedString("mn_default");

		if (TextUtils.isEmpty(path)) {
			return false;
		}

		// 공백 문자일경우 리턴
		if ("".equals(path.trim())) {
			return false;
		}

		if (deafaultTitle.equalsIgnoreCase(path)) {
			// 기본명이 들어 온경우 오류
			getLocalizedString("alert_confirm_group_forum_delete");
			return false;

		}

		return true;
	}

	/**
	 * Sends the token, the title and the comma-joined recipient ids to the group-add URL through
	 * JobRunner, with the loading bar shown.
	 */
	protected void addForumGroup(String text, List<Recipient> checkedPeople) {

		// 추가 프로세스 
		showLoadingBar();

		Map<String,String> params = new HashMap<String,String>();
		params.put("token", getToken());
		params.put("title",text);
		params.put("id", getStringfrom(checkedPeople));

		GroupAddJob job = new GroupAddJob(getRequestUrl(R.string.url_groups_add) , params);
		JobRunner.runIfConnectedToNetwork(getApplicationContext(), job);
	}

	/**
	 * Joins ids with commas and no trailing separator. Example: [a, b, c] gives "a,b,c", and an
	 * empty list gives "". Each member is logged.
	 */
	private String getStringfrom(List<Recipient> checkedPeople) {

		int count = 0;
		String memberString = "";
		for(Recipient p : checkedPeople)
		{
			if(count == 0){
				memberString += p.getId();
			}else{
				memberString +="," + p.getId();
			}
			count ++;
			log("member: "+p.getDiaplayName()+":::"+p.getId());
		}

		return memberString;
	}

	/**
	 * An empty key re-enables the search input and returns. Members not loaded yet is a no-op.
	 * Otherwise matches are sectioned, and the leader section is still prepended.
	 */
	private void setSearchMemberList() {
		String key = mSearchInput.getText().toString();
		if(TextUtils.isEmpty(key)) {
			setSearchInputEnabled(true, false);
			return;
		}
		
		if (mMembers == null) {
			return;
		}
		List<People> searchMembers = new ArrayList<People>();
		int count = mMembers.size();
		for (int i=0; i<count; i++) {
			People people = mMembers.get(i);
			// Matching is case-sensitive substring. Spaces are stripped from the display name and
			// from the key for it, so "Kim Minsu" matches "KimMin" and "Kim Min". Every searched
			// field must be non-null, and mMembers must already be loaded.
			boolean isAdd = people.getDisplayName().replaceAll(" ", "").contains(key.replaceAll(" ", "")) ||
							people.getEmail().contains(key) ||
							people.getMobilePhone().contains(key) ||
							people.getHomePhone().contains(key) ||
							people.getOfficePhone().contains(key);
			if (isAdd == true) {
				searchMembers.add(people);
			}
				
		}
		mAdapter.setDataSource(getSectionList(searchMembers));
		mPeopleListView.setEmptyViewVisibile(mAdapter.isEmpty());

		mAdapter.notifyDataSetChanged();
	}
}
